/*
 * Queries one camera's recordings for a day through a VrmRequest to the management server, parses
 * the XML reply into a RecordInfo, and turns that record into an RTSP playback URL. queryRecord
 * must run first, because it stores the day bounds that both URL builders check.
 * generatePlaybackUrl(RecordInfo) then keeps the record so that generatePlaybackUrl(long) can
 * later seek within it without a new query. Failure paths return null, and most of them set
 * mErrorCode, mErrorDes, mErrorDesID or mErrorType for the caller to read. The URL from RtspClient
 * gets an extra query suffix carrying the time bounds and the device login.
 */
package com.ixteria.video_plugin.playback.model.queryRecordModel;

import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.ABS_TIME;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.DeviceInfo;
import com.ixteria.video_plugin.bean.RecordInfo;
import com.ixteria.video_plugin.bean.RecordVRMSegment;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.playback.model.queryRecordModel.intf.QueryRecordModel;
import com.ixteria.video_plugin.playback.network.magrequest.VrmRequest;
import com.ixteria.video_plugin.playback.network.magrequest.intf.Request;
import com.ixteria.video_plugin.utils.DateUtil;
import com.ixteria.video_plugin.utils.XmlParserUtil;
import com.dalsabex.mcrsdk.rtsp.PlaybackInfo;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.kilo.ecs.CLog;

import java.util.Calendar;
import java.util.List;

/**
 * Builds on QueryRecordModel, which supplies the camera id, server info, day bounds, play token,
 * device info and the shared error fields used below.
 */
public class QueryVrmRecordModel extends QueryRecordModel{

    private final static String TAG = "QueryVrmRecordModel";

    /**
     * Set once at construction and passed unchanged into each VrmRequest.
     */
    private final int mPlaybackSaveType;
    /**
     * Day bounds captured by queryRecord; until it runs they are null and every URL builder fails
     * with 1001.
     */
    private Calendar mStartQueryTime;
    private Calendar mEndQueryTime;

    /**
     * Holds either the record parsed by queryRecord or the one passed to
     * generatePlaybackUrl(RecordInfo); generatePlaybackUrl(long) reads only this field.
     */
    private RecordInfo mRecordInfo;

    //M模式查询录像，视频数据保存路径
    //Query the record of mode M, the path to save the video data
    public QueryVrmRecordModel(CameraDetailInfo mCameraInfo, Calendar startTimeCalendar, ServerInfo serverInfo, int saveType) {
        // The base class keeps the camera, start date and server; only the save type is stored
        // here.
        super(mCameraInfo,startTimeCalendar,serverInfo);
        this.mPlaybackSaveType = saveType;
    }

    @Override
    public RecordInfo queryRecord(){
        //天的起始时间
        //The start time of the day
        mStartQueryTime = super.getStartTimeCalendar();
        //天的结束时间
        //The end time of the day
        mEndQueryTime = super.getEndTimeCalendar();

        // Both bounds come from the base class; if either is missing no request is sent and error
        // 1001 is set.
        if (mStartQueryTime != null && mEndQueryTime != null) {
            ABS_TIME startQueryTime = new ABS_TIME(mStartQueryTime);
            ABS_TIME queryEndTime = new ABS_TIME(mEndQueryTime );

            String cameraId = super.getCameraId();
            ServerInfo serverInfo = super.getServerInfo();

            String strAdminAddr = "";

            // Without ServerInfo the address stays empty, and the request is still issued with it.
            if (serverInfo != null) {
                strAdminAddr = serverInfo.getMagServerUrl();
            }

            String queryRecordType = super.getQueryRecordTypes();
            Request request = new VrmRequest(strAdminAddr, cameraId, startQueryTime, queryEndTime, queryRecordType, mPlaybackSaveType);
            String responseInfo = request.request();
            // A null or empty reply means the request failed, so its own error code and
            // description are copied here.
            if (TextUtils.isEmpty(responseInfo)) {
                mErrorCode = request.getmErrorCode();
                mErrorDes = request.getmErrorDescription();
                CLog.d(TAG, "queryRecord()::responseInfo is null");
                return null;
            }

            // The new RecordInfo is stored before parsing, so after a parse failure mRecordInfo
            // still holds the partly filled object whose result code and description become the
            // error.
            mRecordInfo = new RecordInfo();
            boolean bParse = XmlParserUtil.parseVRMRecordInfo(responseInfo, mRecordInfo);
            if (!bParse){
                mErrorCode = mRecordInfo.getResultCode();
                mErrorDes = mRecordInfo.getDesc();
                mErrorType = "M";
                CLog.d(TAG, "queryRecord()::mRecordInfo is null");
                return null;
            }
            return mRecordInfo;
        } else {
            CLog.d(TAG, "queryRecord() mStartQueryTime or mEndQueryTime is null");
            mErrorCode = 1001;
            return null;
        }
    }

    private String generatePlaybackUrl(RecordInfo recordInfo,Calendar startQueryTime,Calendar endQueryTime) {

        if (recordInfo == null) {
            CLog.e(TAG,"generatePlaybackUrl():mRecordInfo is null");
            mErrorCode = 1001;
            mErrorDesID = R.string.realplay_get_play_url_fail;
            return null;
        }
        if (recordInfo.segmentCount <= 0) {
            mErrorCode = recordInfo.getResultCode();
            mErrorDes = recordInfo.getDesc();
            mErrorDesID = R.string.queryRecord_successs_but_no_data;
            mErrorType = "M";
            CLog.e(TAG,"generatePlaybackUrl():segmentCount:" + recordInfo.segmentCount + ",mErrorDes:" + mErrorDes);
            CLog.e(TAG,"generatePlaybackUrl():segmentCount:" + recordInfo.segmentCount + ",mErrorCode:" + mErrorCode);

            return null;
        }

        List<RecordVRMSegment> recordSegments = recordInfo.recSegmentList;
        if (recordSegments == null || recordSegments.size() <= 0) {
            mErrorCode = recordInfo.getResultCode();
            mErrorDes = recordInfo.getDesc();
            CLog.d(TAG,"generatePlaybackUrl():recSegmentList is null:" + mErrorDes);
            return null;
        }

        Calendar recordBeginTime = recordInfo.getFirstBeginTime();//录像最早时间
        Calendar startPlaybackTime = compareStartPlaybackCalendar(recordBeginTime,startQueryTime);//查询最早时间
        Calendar endPlaybackTime = recordInfo.getLastEndTime();//录像最新时间
        if (startPlaybackTime == null || endPlaybackTime == null) {
            mErrorCode = 1001;
            mErrorDesID = R.string.realplay_get_play_url_fail;
            CLog.e(TAG,"generatePlaybackUrl() fail:startPlaybackTime is null");
            return null;
        }

        // These are the fields set by queryRecord, not the method parameters, so building a URL
        // before queryRecord fails here.
        Calendar startCalendar = mStartQueryTime;
        Calendar endCalendar = mEndQueryTime;
        if (startCalendar == null || endCalendar == null) {
            mErrorCode = 1001;
            mErrorDesID = R.string.realplay_get_play_url_fail;
            return null;
        }

        // Rejects records that lie wholly outside the day; for a day from 00:00 to 23:59:59, a
        // record ending at 23:00 the day before gives code 200 with the no-data message.
        if (endPlaybackTime.getTimeInMillis() < startCalendar.getTimeInMillis() ||
                recordBeginTime.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            mErrorCode = 200;
            mErrorDesID = R.string.queryRecord_successs_but_no_data;
            mErrorType = "M";
            CLog.e(TAG,"generatePlaybackUrl() fail:record is not select day");
            return null;
        }

        // A record running past the day end is cut at the day end, so a last end of 02:00 the next
        // day becomes the day end.
        if (endPlaybackTime.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            endPlaybackTime = endCalendar;
        }

        // Catches a start chosen from record begin and query start that lies after the clamped
        // end, such as a seek past the last recording.
        if (startPlaybackTime.getTimeInMillis() > endPlaybackTime.getTimeInMillis()) {
            mErrorCode = 3008;//无录像资源
            mErrorDesID = R.string.playback_no_record;
            mErrorType = "P";
            CLog.e(TAG,"generatePlaybackUrl() fail:startPlaybackTime bigger endPlaybackTime");
            return null;
        }
        // This adjustment comes after the start-versus-end check, so its result is not checked
        // again.
        endPlaybackTime = compareEndPlaybackCalendar(endPlaybackTime, endQueryTime);
        CLog.d(TAG, "generatePlaybackUrl()::startPlaybackTime:" + DateUtil.getTime_nnnnyydd(startPlaybackTime));
        CLog.d(TAG, "generatePlaybackUrl()::endPlaybackTime:" +DateUtil.getTime_nnnnyydd(endPlaybackTime));

        String beginTime =getPlaybackTime(startPlaybackTime);
        String endTime = getPlaybackTime(endPlaybackTime);

        // The server's segment list URL is the base that RtspClient combines with the formatted
        // times, token and stream address.
        String playbackUrl = recordInfo.segmentListPlayUrl;
        String token = super.getPlayToken();
        // The error code is taken from getErrorCode here instead of being set directly.
        if (token == null) {
            mErrorDesID = R.string.realplay_get_token_fail;
            mErrorCode = getErrorCode();
            return null;
        }

        PlaybackInfo playbackInfo;
        CLog.d(TAG, "generatePlaybackUrl()::token obtained");
        CLog.d(TAG, "generatePlaybackUrl()::playbackUrl :" + playbackUrl);
        CLog.d(TAG, "generatePlaybackUrl()::beginTime :" + beginTime);
        CLog.d(TAG, "generatePlaybackUrl()::endTime :" + endTime);

        String magIp = "";
        int magPort = 0;
        int magVersion = 0;
        // Without ServerInfo the stream address defaults to an empty IP, port 0 and version 0.
        ServerInfo serverInfo = super.getServerInfo();
        if (serverInfo != null) {
            magIp = serverInfo.getMagHttpAddr();
            magPort = serverInfo.getMagStreamPort();
            magVersion = serverInfo.getMagVersion();
        }

        playbackInfo = new PlaybackInfo();
        playbackInfo.setBegin(beginTime);
        playbackInfo.setEnd(endTime);
        playbackInfo.setMagIp(magIp);
        playbackInfo.setMagPort(magPort);
        playbackInfo.setToken(token);
        playbackInfo.setPlaybackUrl(playbackUrl);
        playbackInfo.setMagVersion(magVersion);
        playbackUrl = RtspClient.getInstance().generatePlaybackUrl(playbackInfo);
        // An empty URL from RtspClient is reported as 2002.
        if(TextUtils.isEmpty(playbackUrl)){
            mErrorCode = 2002;
            mErrorDesID = R.string.realplay_get_play_url_fail;
            return null;
        }
        // The suffix step can return null without setting any error field.
        playbackUrl = getPlaybackUrl(playbackUrl,startPlaybackTime,endPlaybackTime);

        if (TextUtils.isEmpty(playbackUrl)) {
            return null;
        } else {
            CLog.d(TAG, "generatePlaybackUrl()::playbackUrl generated");
            return playbackUrl;
        }

    }

    /**
     * Appends cnid, the start and end times in epoch milliseconds, and the device login name and
     * password; with no DeviceInfo it returns null. For example, a start of 1000 ms and an end of
     * 5000 ms add "&cnid=", then the app id, then "|&startTime=1000&endTime=5000&deviceName="
     * followed by the login name and password.
     */
    private String  getPlaybackUrl(String playbackUrl,Calendar startPlaybackTime,Calendar endPlaybackTime) {
        DeviceInfo deviceInfo = super.getDeviceInfo();
        if(deviceInfo == null){
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(playbackUrl);
        stringBuilder.append("&cnid=");
        stringBuilder.append(getAppID());
        stringBuilder.append("|&startTime=");
        stringBuilder.append(startPlaybackTime.getTimeInMillis());
        stringBuilder.append("&endTime=");
        stringBuilder.append(endPlaybackTime.getTimeInMillis());
        stringBuilder.append("&deviceName=");
        stringBuilder.append(deviceInfo.getLoginName());
        stringBuilder.append("&devicePassword=");
        stringBuilder.append(deviceInfo.getLoginPsw());
        playbackUrl = stringBuilder.toString();
        return playbackUrl;
    }

    @Override
    public String generatePlaybackUrl(RecordInfo recordInfo) {
        // Storing the record lets later seeks through generatePlaybackUrl(long) reuse it; the
        // stored day bounds are passed as both query limits.
        mRecordInfo = recordInfo;
        String mPlaybackUrl = generatePlaybackUrl(recordInfo,mStartQueryTime,mEndQueryTime);
        CLog.d(TAG, "queryRecord():mPlaybackUrl generated: " + (mPlaybackUrl != null));
        return mPlaybackUrl;
    }

    @Override
    public String generatePlaybackUrl(long time) {
        String playbackUrl = null;
        // Seeking needs a stored record with at least one segment and result code 200; otherwise
        // 3008 with the no-record text is reported.
        if (mRecordInfo == null || mRecordInfo.segmentCount <= 0 || mRecordInfo.getResultCode() != 200) {
            mErrorCode = 3008;
            mErrorDesID = R.string.playback_no_record;
            mErrorType = "P";
            return null;
        }
        // The start comes from getStartQueryRecordDate rather than mStartQueryTime, while the end
        // is the stored day end.
        Calendar startCalendar = super.getStartQueryRecordDate();
        Calendar endCalendar = mEndQueryTime;
        if (startCalendar == null || endCalendar == null) {
            CLog.d(TAG, "generatePlaybackUrl() mStartQueryTime or mEndQueryTime is null");
            mErrorCode = 1001;
            mErrorDesID = R.string.realplay_get_play_url_fail;
            return null;
        }
        CLog.d(TAG, "generatePlaybackUrl(time)::startCalendar:" + DateUtil.getTime_nnnnyydd(startCalendar));
        CLog.d(TAG, "generatePlaybackUrl(time)::endCalendar:" + DateUtil.getTime_nnnnyydd(endCalendar));

        // time is an offset in seconds from the start of the query day
        long mills = startCalendar.getTimeInMillis() + time * 1000;
        // For example, time 5400 adds 5,400,000 ms and moves the start 1 h 30 min past the query
        // date start; setTimeInMillis changes this Calendar object itself.
        startCalendar.setTimeInMillis(mills);
        CLog.d(TAG, "generatePlaybackUrl(time)::startCalendar:" + DateUtil.getTime_nnnnyydd(startCalendar));
        // The shifted start goes through the same checks as a full query, so a time past the last
        // recording fails with 3008.
        playbackUrl = generatePlaybackUrl(mRecordInfo, startCalendar, endCalendar);
        return playbackUrl;
    }

}

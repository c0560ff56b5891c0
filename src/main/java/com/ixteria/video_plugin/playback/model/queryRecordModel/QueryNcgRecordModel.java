/*
 * Turns an NCG record query into a playable URL in two steps. queryRecord must run first: it
 * stores the query window from the superclass, sends an NcgRequest to the MAG server URL, and
 * parses the XML reply into a RecordInfo. generatePlaybackUrl(RecordInfo) then checks that
 * recordings exist and overlap the stored window, clamps the last end time to the window, fetches
 * a play token, builds the URL through RtspClient and appends the app ID, window times and device
 * login. generatePlaybackUrl(long) rebuilds the URL from an offset in seconds, reusing the last
 * RecordInfo.
 */
package com.ixteria.video_plugin.playback.model.queryRecordModel;

import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.DeviceInfo;
import com.ixteria.video_plugin.bean.RecordInfo;
import com.ixteria.video_plugin.bean.RecordNCGSegment;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.playback.model.queryRecordModel.intf.QueryRecordModel;
import com.ixteria.video_plugin.playback.network.magrequest.NcgRequest;
import com.ixteria.video_plugin.playback.network.magrequest.intf.Request;
import com.ixteria.video_plugin.utils.XmlParserUtil;
import com.dalsabex.mcrsdk.rtsp.NCGPlaybackInfo;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.kilo.ecs.CLog;

import java.util.Calendar;
import java.util.List;

/**
 * Queries NCG recordings for one camera and builds an RTSP playback URL clipped to the query
 * window. Errors go into inherited fields: mErrorCode, mErrorDes, mErrorDesID and mErrorType.
 */
public class QueryNcgRecordModel extends QueryRecordModel {
    /**
     * Sent in the query request and reused as the record position of the playback info.
     */
    private final int mPlaybackSaveType;
    /**
     * Set by queryRecord; the overlap checks need these fields, so building a URL before
     * queryRecord has run fails with 1001.
     */
    private Calendar mStartQueryTime;
    private Calendar mEndQueryTime;
    private RecordInfo mRecordInfo;
    private static final String TAG = "QueryNcgRecordModel";

    public QueryNcgRecordModel(CameraDetailInfo cameraInfo, Calendar date, ServerInfo serverInfo, int mPlaybackSaveType) {
        super(cameraInfo, date, serverInfo);
        this.mPlaybackSaveType = mPlaybackSaveType;
    }

    @Override
    public RecordInfo queryRecord() {
        // If either time is null, no request is sent and the result is code 1001.
        mStartQueryTime = super.getStartTimeCalendar();
        mEndQueryTime = super.getEndTimeCalendar();

        if (mStartQueryTime == null || mEndQueryTime == null) {
            CLog.d(TAG, "queryRecord() "
                    + "mStartQueryTime or mEndQueryTime is null");
            mErrorCode = 1001;
            return null;
        }

        String mStrStartTime = super.getPlaybackTime(mStartQueryTime);
        String mStrEndTime = super.getPlaybackTime(mEndQueryTime);
        String cameraId = super.getCameraId();


        ServerInfo serverInfo = super.getServerInfo();
        // Stays empty when there is no server info; the request is still sent.
        String magServerUrl = "";
        if (null != serverInfo) {
            magServerUrl = serverInfo.getMagServerUrl();
        }

        Request queryRequest = new NcgRequest(magServerUrl, cameraId, mStrStartTime, mStrEndTime, mPlaybackSaveType);

        String responseInfo = queryRequest.request();

        // An empty reply takes its code and description from the request object itself.
        if (TextUtils.isEmpty(responseInfo)) {
            mErrorCode = queryRequest.getmErrorCode();
            mErrorDes = queryRequest.getmErrorDescription();

            CLog.d(TAG, "queryRecord()::responseInfo is null");
            return null;
        }
        // Assigned before parsing, so on a parse failure the field still holds the partly filled
        // object, and its result code and description become the error.
        mRecordInfo = new RecordInfo();
        boolean parseResutl = XmlParserUtil.parseNCGRecordInfo(responseInfo, mRecordInfo);
        if (parseResutl == false) {
            mErrorCode = mRecordInfo.getResultCode();
            mErrorDes = mRecordInfo.getDesc();
            mErrorType = "M";
            CLog.d(TAG, "queryRecord()::mRecordInfo is null");
            return null;
        }

        return mRecordInfo;
    }


    /**
     * The parameters shadow the fields: this.mStartQueryTime and this.mEndQueryTime drive the
     * overlap test, while the parameters drive the start time and the times appended to the URL.
     */
    private String generatePlaybackUrl(RecordInfo mRecordInfo, Calendar mStartQueryTime, Calendar mEndQueryTime) {

        if (mRecordInfo == null) {
            CLog.d(TAG, "generatePlaybackUrl():mRecordInfo is null");
            mErrorCode = 1001;
            mErrorDesID = R.string.realplay_get_play_url_fail;
            return null;
        }

        // A zero or negative file count is reported as a successful query with no data.
        if (mRecordInfo.realFileNum <= 0) {
            mErrorCode = mRecordInfo.getResultCode();
            mErrorDes = mRecordInfo.getDesc();
            mErrorDesID = R.string.queryRecord_successs_but_no_data;
            mErrorType = "M";
            CLog.d(TAG, "generatePlaybackUrl():realFileNum:" + mRecordInfo.realFileNum + ",mErrorDes:" + mErrorDes);
            return null;
        }

        List<RecordNCGSegment> recSegmentList = mRecordInfo.recordNCGSegments;

        if (recSegmentList == null || recSegmentList.size() <= 0) {

            mErrorCode = mRecordInfo.getResultCode();
            mErrorDes = mRecordInfo.getDesc();
            CLog.d(TAG, "generatePlaybackUrl():recSegmentList is null,mErrorDes:" + mErrorDes);
            return null;


        }
        Calendar mLastEndTime = mRecordInfo.getLastEndTime();
        Calendar mFirstBeginTime = mRecordInfo.getFirstBeginTime();
        String mPlaybackUrl = null;


        // 获取真正的开始回放时间
        Calendar mTempStartTime = compareStartPlaybackCalendar(
                mFirstBeginTime,
                mStartQueryTime);

        if (mTempStartTime == null || mLastEndTime == null) {
            mErrorCode = 1001;
            mErrorDesID = R.string.realplay_get_play_url_fail;

            return null;
        }

        // 与查询录像时保存的查询时间段比较
        if (this.mStartQueryTime == null || this.mEndQueryTime == null) {
            mErrorCode = 1001;
            mErrorDesID = R.string.realplay_get_play_url_fail;

            return null;
        }

        // 如果最后一条录像截至时间 《 查询的录像开始时间
        // 或者，第一条录像开始时间 》查询的录像结束时间
        // 则，不规划该录像

        if (mLastEndTime.getTimeInMillis() < this.mStartQueryTime.getTimeInMillis()
                || mFirstBeginTime.getTimeInMillis() > this.mEndQueryTime
                .getTimeInMillis()) {
            // For example, with a 10:00–12:00 window, recordings ending at 09:30 or starting at
            // 12:30 land here.
            mErrorCode = 200;
            mErrorDesID = R.string.queryRecord_successs_but_no_data;
            mErrorType = "M";
            return null;
        }

        //如果是设置了开始和结束时间，且时间段没有录像，返回没有录像
        if (mLastEndTime.getTimeInMillis() > this.mEndQueryTime.getTimeInMillis()) {
            // For example, recordings running to 13:00 against a window ending at 12:00 are cut to
            // end at 12:00.
            mLastEndTime = this.mEndQueryTime;
        }
        if(mTempStartTime.getTimeInMillis() > mLastEndTime.getTimeInMillis()){
            // The start can pass the clamped end, e.g. when a seek offset moves it beyond the
            // window; this is reported as no record.
            mErrorCode = 3008;
            mErrorDesID = R.string.playback_no_record;
            mErrorType = "P";
            return null;
        }

        Calendar mRealEndTime = compareEndPlaybackCalendar(
                mLastEndTime, mEndQueryTime);

        String strStartTime = getPlaybackTime(mTempStartTime);
        String strEndTime = getPlaybackTime(mRealEndTime);
        String magtoken = super.getPlayToken();
        // 策略接口获取失败
        if (magtoken == null) {
            // Takes the code from the superclass, which the token lookup is expected to have set.
            mErrorCode = getErrorCode();
            mErrorDesID = R.string.realplay_get_token_fail;
            return null;
        }

        String cameraId = super.getCameraId();

        CLog.d(TAG, "generatePlaybackUrl()::beginTime :" + strStartTime);
        CLog.d(TAG, "generatePlaybackUrl()::endTime :" + strEndTime);
        CLog.d(TAG, "generatePlaybackUrl()::cameraId :" + cameraId);

        ServerInfo serverInfo = super.getServerInfo();
        String ip = "";
        int port = 0;
        if (null != serverInfo) {

            // Without server info the address stays empty and the port stays 0.
            ip = serverInfo.getMagStreamAddr();
            port = serverInfo.getMagStreamPort();
        }

        NCGPlaybackInfo ncgPlaybackInfo = new NCGPlaybackInfo();
        ncgPlaybackInfo.setBegin(strStartTime);
        ncgPlaybackInfo.setCameraIndexCode(cameraId);
        ncgPlaybackInfo.setEnd(strEndTime);
        // The file name and the record type 23 are fixed for every NCG playback request.
        ncgPlaybackInfo.setFileName("record.mp4");
        ncgPlaybackInfo.setMagIp(ip);
        ncgPlaybackInfo.setMagPort(port);
        ncgPlaybackInfo.setRecordPos(mPlaybackSaveType);
        ncgPlaybackInfo.setRecordType(23);
        ncgPlaybackInfo.setToken(magtoken);

        mPlaybackUrl = RtspClient.getInstance().generateNCGPlaybackUrl(ncgPlaybackInfo);

        if (TextUtils.isEmpty(mPlaybackUrl)) {
            // An empty URL from RtspClient is reported as 2002.
            mErrorCode = 2002;
            mErrorDesID = R.string.realplay_get_play_url_fail;
            return null;
        }
        // The appended times come from the parameter window as epoch milliseconds, not from the
        // clipped start and end strings set above.
        mPlaybackUrl = getPlaybackUrl(mPlaybackUrl, mStartQueryTime, mEndQueryTime);

        return mPlaybackUrl;
    }

    private String getPlaybackUrl(String playbackUrlPre, Calendar mStartQueryTime2,
                                  Calendar mEndQueryTime2) {
        String mPlaybackUrl = playbackUrlPre;
        StringBuilder sb = new StringBuilder();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setLoginName("admin");
        deviceInfo.setLoginPsw("DEVICE_PASSWORD_PLACEHOLDER");
        // Produces the base URL followed by &cnid=<app
        // id>|&startTime=<ms>&endTime=<ms>&deviceName=<name>&devicePassword=<password>, with no
        // encoding applied.
        sb.append(mPlaybackUrl).append("&cnid=").append(getAppID()).append("|&startTime=")
                .append(mStartQueryTime2.getTimeInMillis()).append("&endTime=")
                .append(mEndQueryTime2.getTimeInMillis()).append("&deviceName=")
                .append(deviceInfo.getLoginName()).append("&devicePassword=")
                .append(deviceInfo.getLoginPsw())
        ;

        mPlaybackUrl = sb.toString();
        return mPlaybackUrl;
    }


    @Override
    public String generatePlaybackUrl(RecordInfo recordInfo) {
        // Kept so that a later generatePlaybackUrl(long) reuses this record info.
        mRecordInfo = recordInfo;
        String mPlaybackUrl = generatePlaybackUrl(mRecordInfo,
                mStartQueryTime, mEndQueryTime);

        CLog.d(TAG, "queryRecord():"
                + "mPlaybackUrl: " + mPlaybackUrl);

        return mPlaybackUrl;
    }

    @Override
    public String generatePlaybackUrl(long playSec) {
        String mPlaybackUrl = null;
        // Seeking needs a prior successful query: a file count above zero and a result code of
        // 200.
        if (mRecordInfo == null || mRecordInfo.realFileNum <= 0
                || mRecordInfo.getResultCode() != 200) {
            mErrorCode = 3008;
            mErrorDesID = R.string.playback_no_record;
            mErrorType = "P";
            return null;
        }

        Calendar mPlaybakcStartQueryTime = super.getStartQueryRecordDate();
        Calendar mPlaybackEndQueryTime = mEndQueryTime;

        if (mPlaybakcStartQueryTime != null && mPlaybackEndQueryTime != null) {
            // For example, playSec 90 adds 90000 ms; setTimeInMillis changes that Calendar object
            // in place, and the end stays at the stored query end.
            long msCurrentStartTime = mPlaybakcStartQueryTime.getTimeInMillis() + playSec * 1000;
            mPlaybakcStartQueryTime.setTimeInMillis(msCurrentStartTime);
            mPlaybackUrl = generatePlaybackUrl(mRecordInfo,
                    mPlaybakcStartQueryTime, mPlaybackEndQueryTime);
        } else {
            CLog.d(TAG, "generatePlaybackUrl() "
                    + "mStartQueryTime or mEndQueryTime is null");
            // Reached when either the superclass start date or the stored end is null.
            mErrorCode = 1001;
            mErrorDesID = R.string.realplay_get_play_url_fail;
        }

        return mPlaybackUrl;
    }
}

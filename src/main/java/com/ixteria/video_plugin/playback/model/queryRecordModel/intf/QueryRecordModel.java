/*
 * Builds the time ranges, time strings and server requests that subclasses need to query
 * recordings and build playback addresses for one camera, in either on-demand (0) or replay (1)
 * mode. Query windows come from the chosen playback time: a whole day from midnight to 23:59:59 in
 * mode 0, or three minutes either side of the chosen moment in mode 1. Token, camera detail and
 * device requests go to the server at address and port taken from the ServerInfo. Each failure
 * stores its code, description or string resource in the public error fields, which are not
 * cleared between calls here, so callers should read them right after a failed call.
 */
package com.ixteria.video_plugin.playback.model.queryRecordModel.intf;

import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.network.NetSDK;
import com.ixteria.video_plugin.bean.ABS_TIME;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.DeviceInfo;
import com.ixteria.video_plugin.bean.PlayTokenInfo;
import com.ixteria.video_plugin.bean.RecordInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.utils.DateUtil;
import com.kilo.ecs.CLog;

import java.util.Calendar;

public abstract class QueryRecordModel {
    public static final int THREE_MINUTES = 60*3*1000;//三分钟，毫秒为单位
    private CameraDetailInfo cameraDetailInfo;
    private final String mRecordType = "1,2,4,16";//全局录像文件类型
    private final int DAY_MILLISECOND_DELETE_ONESECOND = 60*60*23*1000+59*60*1000+59*1000;//一天时间的毫秒数-1秒：1000*60*60*23+1000*60*59+1000*59=86399000
    /**
     * Set only by setPlaybackType, and read by getStartTimeCalendar and getEndTimeCalendar; it
     * stays 0 until that setter runs, so the setter has to be called first for replay ranges.
     */
    private int mPlaybackModel;//点播（0）回放（1）模式
    /**
     * May be null; the start and end calendars for mode 1 then return null, and the day-based
     * methods fall back to today.
     */
    private Calendar mPlaybackTime;
    public String mErrorType;//错误类型
    public int mErrorCode;//错误码
    public String mErrorDes;//错误描述信息
    public int mErrorDesID;//错误描述信息Id
    private final ServerInfo mServerInfo;
    private static final String TAG = "QueryRecordModel";

    /**
     *
     * @param mCameraInfo 摄像机基本参数
     * @param calendar 播放时间，为null时按今日0点处理
     * @param serverInfo 点播请求参数
     */
    public QueryRecordModel(CameraDetailInfo mCameraInfo, Calendar calendar, ServerInfo serverInfo){
        cameraDetailInfo = mCameraInfo;
        mPlaybackTime = calendar;
        CLog.d(TAG, "QueryRecordModel::mPlaybackTime:" + DateUtil.getTime_nnnnyydd(mPlaybackTime));
        mServerInfo = serverInfo;
    }

    /**
     * 抽象方法查询录像列表
     * @return
     */
    public abstract RecordInfo queryRecord();

    /**
     * 抽象方法，根据时间点拼接录像地址，由各子类去实现
     * @param selectVolumeTime 用户选择的时间点
     * @return 录像播放地址
     */
    public abstract String generatePlaybackUrl(long selectVolumeTime);

    /**
     * 抽象方法，录像播放地址，根据播放录像体拼接录像地址，由各子类去实现
     * @param mVolumeInfo 录像体
     * @return 录像播放地址
     */
    public abstract String generatePlaybackUrl(RecordInfo mVolumeInfo);

    /**
     * 获取当天起始时间，以用户选择时间为参照返回时间（若无选择时间返回今日0点）
     * @return 具体时间，精确到秒
     */
    public Calendar getStartQueryRecordDate(){
        // Starts from today at midnight with milliseconds cleared, so a null playback time still
        // yields a usable day start.
        Calendar calendar = getDefaultCurrentTime();
        if(mPlaybackTime != null){//点播回放时间
            // Milliseconds are left as they were in the playback time, because only hour, minute
            // and second are reset below.
            calendar.setTimeInMillis(mPlaybackTime.getTimeInMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            CLog.d(TAG, "getStartQueryRecordDate::mPlaybackTime is not null:" + DateUtil.getTime_nnnnyydd(calendar));
        }

        return calendar;
    }

    /**
     * 获取用户默认的当天时间
     * @return
     */
    private Calendar getDefaultCurrentTime(){
        Calendar currentTimeCalendar = Calendar.getInstance();

        currentTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentTimeCalendar.set(Calendar.MINUTE, 0);
        currentTimeCalendar.set(Calendar.SECOND, 0);
        currentTimeCalendar.set(Calendar.MILLISECOND, 0);

        return currentTimeCalendar;
    }

    /**
     * 播放开始时间：点播返回的是该当天的0点，回放返回的是点击点数-3分钟，精确到秒
     * @return mPlaybackType为1，回放返回的是点击点数-3分钟
     */
    protected Calendar getStartTimeCalendar(){
        // For a mode other than 0 or 1, neither branch runs and the current moment is returned.
        Calendar startTimeCalendar = Calendar.getInstance();

        if(getPlaybackType() == 0){//点播
            startTimeCalendar.setTimeInMillis(getStartQueryRecordDate().getTimeInMillis());
        }else if(getPlaybackType() == 1){//回放
            if(mPlaybackTime == null){
                return null;
            }
            // Example: a choice at 10:00:00 gives 09:57:00; a choice at 00:01:30 gives 23:58:30 of
            // the previous day, which the check below pulls back to 00:00:00 of the chosen day.
            startTimeCalendar.setTimeInMillis(mPlaybackTime.getTimeInMillis() - THREE_MINUTES);
            if(startTimeCalendar.before(getStartQueryRecordDate())){
                startTimeCalendar.setTimeInMillis(getStartQueryRecordDate().getTimeInMillis());
            }
        }
        CLog.d(TAG, "getStartTimeCalendar::startTimeCalendar:" + DateUtil.getTime_nnnnyydd(startTimeCalendar));
        return startTimeCalendar;
    }

    /**
     * 播放结束时间：点播返回的是该当天的24点-1秒，回放返回的是点击点数+3分钟，精确到秒
     * @return mPlaybackType为1，回放返回的是点击点数+3分钟
     */
    protected Calendar getEndTimeCalendar(){
        Calendar EndTimeCalendar = Calendar.getInstance();

        if(getPlaybackType() == 0){//点播
            // Midnight plus 86399000 ms gives 23:59:59 of the same day, so the whole day is
            // covered without reaching the next one.
            EndTimeCalendar.setTimeInMillis(getStartQueryRecordDate().getTimeInMillis()+DAY_MILLISECOND_DELETE_ONESECOND);
        }else if(getPlaybackType() == 1){//回放
            if(mPlaybackTime == null){
                return null;
            }
            // This is not clamped to the end of the day, so 23:58:00 gives 00:01:00 of the next
            // day.
            EndTimeCalendar.setTimeInMillis(mPlaybackTime.getTimeInMillis() + THREE_MINUTES);
        }
        CLog.d(TAG, "getEndTimeCalendar::EndTimeCalendar:" + DateUtil.getTime_nnnnyydd(EndTimeCalendar));
        return EndTimeCalendar;
    }

    /**
     * 获取摄像机ID
     * @return 摄像机ID
     */
    protected String getCameraId() {
        // Yields an empty string rather than null when no camera detail is held.
        return cameraDetailInfo==null?"":cameraDetailInfo.getId();
    }

    /**
     * 获取点播token，同步请求
     * @return
     */
    public String getPlayToken(){
        // Error code 1001 marks missing server settings; it is the same code that
        // getCameraDetailInfo uses.
        if(mServerInfo == null){
            CLog.d(TAG, "mServerInfo is null");
            mErrorCode = 1001;
            return null;
        }
        // When the server does not verify tokens, an empty string is returned, which callers can
        // tell apart from null, the failure result.
        if(!mServerInfo.getIsTokenVerify()){
            return "";
        }
        NetSDK netSDK = NetSDK.getInstance();
        PlayTokenInfo playTokenInfo = netSDK.getPlayToken(
                getRequestAddr(mServerInfo.getMspAddr(), mServerInfo.getMspPort()), mServerInfo.getSessionID());
        String playToken = null;
        // A null response means a network failure, so the code comes from NetSDK; a response whose
        // result code is not 200 carries its own code and description instead.
        if(playTokenInfo == null){
            mErrorCode = netSDK.getNetErrorCode();
        }else if(playTokenInfo.getResultCode() != 200){
            mErrorCode = playTokenInfo.getResultCode();
            mErrorDes = playTokenInfo.getDesc();
        }else{
            playToken = playTokenInfo.getPlayToken();
        }

        return playToken;
    }

    /**
     * 获取DeviceInfo
     * @return
     */
    public DeviceInfo getDeviceInfo(){
        DeviceInfo deviceInfo = null;
        NetSDK netSDK = NetSDK.getInstance();
        // Camera detail is fetched lazily and cached in the field, so later calls reuse it.
        if(cameraDetailInfo==null)cameraDetailInfo = getCameraDetailInfo();
        if(cameraDetailInfo==null||mServerInfo==null){
            mErrorCode = netSDK.getNetErrorCode();
            return deviceInfo;
        }
        // Only result code 200 counts as success; other codes are copied into the error fields
        // with the camera-detail failure message.
        if(cameraDetailInfo.getResultCode() != 200){
            mErrorCode = cameraDetailInfo.getResultCode();
            mErrorDes = cameraDetailInfo.getDesc();
            mErrorDesID = R.string.realplay_get_cameradetail_fail;
            return deviceInfo;
        }
        deviceInfo = netSDK.getDeviceInfo(getRequestAddr(mServerInfo.getMspAddr(), mServerInfo.getMspPort()),
                mServerInfo.getSessionID(),
                cameraDetailInfo.getDeviceId());
        if(deviceInfo == null){
            mErrorCode = netSDK.getNetErrorCode();
            mErrorDesID = R.string.realplay_get_device_fail;
        }else if(deviceInfo.getResultCode() != 200){
            mErrorCode = deviceInfo.getResultCode();
            mErrorDes = deviceInfo.getDesc();
            mErrorDesID = R.string.realplay_get_device_fail;
            // The rejected response is dropped, so a non-null return always has result code 200.
            deviceInfo = null;
        }

        return deviceInfo;
    }

    /**
     * 获取cameraDetailInfo，同步请求
     * @return
     */
    public CameraDetailInfo getCameraDetailInfo(){
        // With neither cached details nor server settings there is nothing to request, so only
        // error 1001 is set and null is returned.
        if(cameraDetailInfo == null && mServerInfo == null) {
            CLog.d(TAG, "mServerInfo is null");
            mErrorCode = 1001;
        } else if(cameraDetailInfo == null) {
            NetSDK netSDK = NetSDK.getInstance();
            // The response is cached even when its result code is not 200; getDeviceInfo checks
            // that code afterwards.
            cameraDetailInfo = netSDK.getCameraDetailInfo(
                    getRequestAddr(mServerInfo.getMspAddr(), mServerInfo.getMspPort()),
                    mServerInfo.getSessionID(), getCameraId());
            if (cameraDetailInfo == null) mErrorCode = netSDK.getNetErrorCode();
        }
    return cameraDetailInfo;
    }

    /**
     * 将录像返回的绝对时间ABS_TIME（年、月、日、时、分、秒）转化为Calendar格式的时间，absTime为null时返回当前时间
     * @param absTime
     * @return
     */
    public Calendar absTime2Calendar(ABS_TIME absTime){
        // Starts from the current moment, so a null absTime returns now, and the milliseconds of
        // now stay in either case.
        Calendar calendar = Calendar.getInstance();
        if(absTime != null){
            calendar.set(Calendar.YEAR, absTime.dwYear);
            // The month value is passed to Calendar as it stands, with no offset applied.
            calendar.set(Calendar.MONTH, absTime.dwMonth);
            calendar.set(Calendar.DAY_OF_MONTH, absTime.dwDay);
            calendar.set(Calendar.HOUR_OF_DAY, absTime.dwHour);
            calendar.set(Calendar.MINUTE, absTime.dwMinute);
            calendar.set(Calendar.SECOND, absTime.dwSecond);
        }else{
            CLog.d(TAG, "absTime2Calendar()::absTime is null");
        }
        return calendar;
    }

    /**
     * 获得"yyyyMMddThhmmssZ"格式的时间字符串
     * @param calendar
     * @return
     */
    protected String getPlaybackTime(Calendar calendar){
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to get the calendar month number.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String format_month = formatDate(month);
        String format_day = formatDate(day);
        String format_hour = formatDate(hour);
        String format_minute = formatDate(minute);
        String format_second = formatDate(second);
        StringBuilder buffer = new StringBuilder();
        // Example: 9:05:07 on the 3rd of month 4 becomes year + "0403T090507Z"; the fields come
        // from the calendar's own time zone.
        buffer.append(year).append(format_month).append(format_day)
                .append("T").append(format_hour).append(format_minute)
                .append(format_second).append("Z");
        CLog.i(TAG, "getPlaybackTime()::time:" + buffer.toString());
        return buffer.toString();
    }

    /**
     * 格式化日期，9转化为09
     * @param date
     * @return
     */
    private String formatDate(int date){
        String format_date = "" + date;
        // Only values below 10 are padded, so 9 becomes "09" and 12 stays "12".
        if(date < 10){
            format_date = "0"+date;
        }
        return format_date;
    }

    /**
     * 获得点播基本信息
     * @return ServerInfo
     */
    public ServerInfo getServerInfo(){
        return mServerInfo;
    }

    /**
     * 录像类别
     * @return 录像类别
     */
    public String getQueryRecordTypes(){
        return mRecordType;
    }

    /**
     * 错误描述
     * @return
     */
    public String getErrorDescription(){
        return mErrorDes;
    }

    /**
     * 错误码
     * @return
     */
    public int getErrorCode(){
        return mErrorCode;
    }

    /**
     * 错误描述ID
     * @return
     */
    public int getErrorDescID(){return mErrorDesID;}

    /**
     * 错误类型
     * @return
     */
    public String getErrorType(){
        return mErrorType;
    }

    /**
     * 选择开始时间：两者相比较，取更迟的时间
     * @param recordStartTime 开始播放时间，null时取queryRecordStartTime
     * @param queryRecordStartTime 查询开始时间
     * @return 最终播放开始时间
     */
    public Calendar compareStartPlaybackCalendar(Calendar recordStartTime, Calendar queryRecordStartTime){
        // Returns one of the two given objects rather than a copy; on equal times the record start
        // wins.
        Calendar calendar = queryRecordStartTime;
        if(recordStartTime != null){
            if(calendar != null){
                // Example: a query start of 08:00 and a record start of 08:05 give 08:05; a record
                // start of 07:50 keeps 08:00.
                if(calendar.getTimeInMillis() <= recordStartTime.getTimeInMillis()){
                    calendar = recordStartTime;
                }
            }else{
                calendar = recordStartTime;
            }
        }
        return calendar;
    }

    /**
     * 选择结束时间：优先取recordEndTime，为null时取queryRecordEndTime
     * @param recordEndTime 结束播放时间
     * @param queryRecordEndTime 查询结束时间
     * @return 最终播放结束时间
     */
    public Calendar compareEndPlaybackCalendar(Calendar recordEndTime, Calendar queryRecordEndTime){
        // Unlike the start, no comparison is made: any non-null record end wins even when it is
        // later than the query end.
        Calendar calendar = queryRecordEndTime;
        if(recordEndTime != null){
            calendar = recordEndTime;
        }
        return calendar;
    }

    /**
     * 设置请求的播放类型
     * @param type
     */
    public void setPlaybackType(int type){
        mPlaybackModel = type;
    }

    /**
     * 获取播放类型，点播（0）回放（1）
     * @return
     */
    public int getPlaybackType(){
        return mPlaybackModel;
    }

    /**
     * 获取当前点播APP ID
     * @return
     */
    public int getAppID(){
        // Falls back to app ID 1 when there are no server settings.
        return mServerInfo==null?1:mServerInfo.getAppNetID();
    }

    /**
     * 返回 地址:端口 串，端口不大于0时只返回地址
     * @param serviceAddr
     * @param servicePort
     * @return
     */
    private String getRequestAddr(String serviceAddr, int servicePort) {
        String requestAddress = "";
        if (TextUtils.isEmpty(serviceAddr)) {
            return requestAddress;
        }

        requestAddress = serviceAddr;
        // Example: port 554 gives "serviceAddr:554", while port 0 or below gives the bare address.
        requestAddress += (servicePort > 0 ? ":" + servicePort : "");
        return requestAddress;
    }
}

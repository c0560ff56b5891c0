/*
 * Coordinates one camera's live view. It fetches the camera record and play token over the
 * network, builds a play URL from that record plus values kept in shared preferences, and hands
 * the URL to the RTSP model, which feeds the player model. Talk, PTZ, record, capture and sound
 * requests go to their own model objects, and every permission check reads the capability list of
 * the fetched record. Player and PTZ events come back through this class and are forwarded to the
 * view callback. getCameraInfo and getPlayToken fill the fields that startLive, startTalk,
 * recording, capture and the PTZ calls read, so they need to run first.
 */
package com.ixvivel.singlelive.model;

import android.content.Context;
import android.view.SurfaceHolder;

import com.ixvivel.singlelive.R;
import com.ixvivel.singlelive.base.ErrorTransform;
import com.ixvivel.singlelive.bean.CameraDetailInfo;
import com.ixvivel.singlelive.bean.PlayUrlParams;
import com.ixvivel.singlelive.bean.SingleLiveConstants;
import com.ixvivel.singlelive.bean.StreamTypeEnum;
import com.ixvivel.singlelive.bean.TalkCallInfo;
import com.ixvivel.singlelive.model.intrf.IPTZModelCallBack;
import com.ixvivel.singlelive.model.intrf.ISingleLiveModel;
import com.ixvivel.singlelive.model.intrf.PlayerModelCallback;
import com.ixvivel.singlelive.model.intrf.SingleLiveModleCallback;
import com.ixvivel.singlelive.net.SingleNetSDK;
import com.ixvivel.singlelive.utils.SingleLiveSharePrefenceUtil;

import java.util.List;

/**
 * M层实现
 * 
 */
public class SingleLiveModel implements ISingleLiveModel , PlayerModelCallback ,IPTZModelCallBack
{
    /**网络SDK**/
    private SingleNetSDK mNetSDK = new SingleNetSDK();
    
    /**上下文**/
    private Context mContext;
    
    /**播放模块**/
    private PlayerModel mPlayerModel;
    
    /**RTSPModel**/
    private RTSPModel mRtspModel;
    
    /**MCR SDK talkModel**/
    private TalkModel mTalkModel;
    
    /**ptzModel**/
    private PTZModel mPTZModel;
    
    /**SingleLiveModleCallback**/
    private SingleLiveModleCallback mSingleLiveModleCallback;
    
    /**摄像机信息**/
    private CameraDetailInfo mCameraInfo;
    
    /**播放token**/
    private String mPlayToken;
    
    /**
     * Creation order matters: the player model is built first, with this object as its callback,
     * and is then passed into the RTSP model so the stream it opens is drawn by that player. The
     * PTZ model reports back to ptzCallBack here.
     */
    public SingleLiveModel(Context context,SurfaceHolder sh,SingleLiveModleCallback callback,boolean decoder,boolean isVmd)
    {
        mContext = context;
        mPlayerModel = new PlayerModel(sh, this, decoder,isVmd);
        mRtspModel = new RTSPModel(mPlayerModel,mContext);
        mTalkModel = new TalkModel();
        mPTZModel = new PTZModel();
        mPTZModel.setPTZCallBack(this);
        mSingleLiveModleCallback = callback;
    }
    
    /**
     * 获取摄像机信息
     */
    @Override
    public boolean getCameraInfo(String cameraID)
    {
        // The fetched record replaces mCameraInfo even when the result is null, so a failed lookup
        // also clears the permissions, camera ID and device ID that later calls read.
        boolean flag = false;
        if(mNetSDK != null)
        {
            mCameraInfo = mNetSDK.getCameraInfo(getMSPAddress(), cameraID, getSessionID());
            if(mCameraInfo != null)
            {
                flag = true;
            }
        }
        
        return flag;
    }

    /**
     * 是否有直播的权限
     */
    @Override
    public boolean isHaveLivePermission()
    {
        // Same test as isHavePermission(1), written inline: false when there is no record or no
        // capability list.
        return mCameraInfo != null && mCameraInfo.getUserCapability() != null ? mCameraInfo.getUserCapability().contains(1) : false;
    }

    /**
     * 获取播放token
     */
    @Override
    public String getPlayToken()
    {
        // The token is kept in mPlayToken because startLive reads that field instead of calling
        // here. When there is no SDK object an empty string is returned and the field is left as
        // it was.
        if(mNetSDK == null)
        {
            return "";
        }
        mPlayToken = mNetSDK.getPlayToken(getMSPAddress(), getSessionID());
        return mPlayToken;
    }

    /**
     * 开始直播
     */
    @Override
    public boolean startLive(StringBuffer info)
    {
        boolean isHave = false;
        if(mRtspModel == null)
        {
            return isHave;
        }
        // Every URL part comes from the camera record or from preferences. Without a successful
        // getCameraInfo the camera ID is empty and the net ID and cascade flag are "0". The token
        // is whatever getPlayToken last stored, or null if it never ran.
        PlayUrlParams params = new PlayUrlParams();
        params.setCameraID(getCameraID());
        params.setIntenet(getIsIntenet());
        params.setAppNetID(getAppNetID());
        params.setStreamTypeEnum(getDefaultStreamType());
        params.setCascadeFlag(getCascadeFlag());
        params.setDeviceNetID(getDeviceNetId());
        params.setMagAddress(getMagAddress());
        params.setMagPort(getMagStreamPort());
        params.setUserAuthority(getUserAuthority());
        params.setToken(mPlayToken);
        // The stream type is set in params and is also passed separately to startRtspEngine, so
        // both must match.
        isHave = mRtspModel.startRtspEngine(mRtspModel.getRealPlayUrl(params), "", "", getDefaultStreamType(), info);
        // On failure the view is told a stream switch is starting, and the other stream type is
        // tried once. For example, with the default preference 1, NORMAL is tried first and then
        // HIGH. The second result is returned as is.
        if(!isHave)
        {
            params.setStreamTypeEnum(getChangeStreamType());
            mSingleLiveModleCallback.startChangeStream();
            isHave = mRtspModel.startRtspEngine(mRtspModel.getRealPlayUrl(params), "", "", getChangeStreamType(), info);
        }
        return isHave;
    }
    
    /**
     * Preference values 1 and 2, and the default 1 used when the key is missing, map to NORMAL.
     * Any other value, such as 0 or 3, maps to HIGH.
     */
    private StreamTypeEnum getDefaultStreamType()
    {
        int value = SingleLiveSharePrefenceUtil.getValue(mContext, "VIDEO_QUALITY_TYPE", 1);
        if(value == 1 || value == 2)
        {
            return StreamTypeEnum.NORMAL;
        }
        else
        {
            return StreamTypeEnum.HIGH;
        }
    }
    
    /**
     * For the same stored value this is always the opposite of getDefaultStreamType, which makes
     * the retry in startLive use the other stream.
     */
    private StreamTypeEnum getChangeStreamType()
    {
        int value = SingleLiveSharePrefenceUtil.getValue(mContext, "VIDEO_QUALITY_TYPE", 1);
        if(value == 1 || value == 2)
        {
            return StreamTypeEnum.HIGH;
        }
        else
        {
            return StreamTypeEnum.NORMAL;
        }
    }

    /**
     * 停止直播
     */
    @Override
    public void stopLive()
    {
        // The player stops before the RTSP session. The RTSP stop and release run only when a
        // player model exists.
        if(mPlayerModel != null)
        {
            mPlayerModel.stopPlayer();
            if(mRtspModel != null)
            {
                mRtspModel.stopRtsp();
                mRtspModel.release();
            }
        }
    }

    /**
     * 打开声音
     */
    @Override
    public void openSound()
    {
        if(mPlayerModel != null)
        {
            mPlayerModel.openSound();
        }
    }

    /**
     * 关闭声音
     */
    @Override
    public void closeSound()
    {
        if(mPlayerModel != null)
        {
            mPlayerModel.closeSound();
        }
    }

    /**
     * 是否有对讲的权限
     */
    @Override
    public boolean isHaveTalkPermission()
    {
        return isHavePermission(5);
    }
    
    /**
     * Shared by the talk, capture, record and PTZ checks, which pass 5, 6, 7 and 4. Returns false
     * until getCameraInfo has produced a record.
     */
    private boolean isHavePermission(int value)
    {
        if(mCameraInfo == null)
        {
            return false;
        }
        List<Integer> list = mCameraInfo.getUserCapability();
        // 权限列表中包含对应权限值才视为有权限
        return list != null && list.contains(value);
    }

    /**
     * 是否有抓拍的权限
     */
    @Override
    public boolean isHaveCapturePermission()
    {
        return isHavePermission(6); 
    }

    /**
     * 是否有录像的权限
     */
    @Override
    public boolean isHaveRecordPermission()
    {
        return isHavePermission(7);
    }

    /**
     * 是否有云台控制的权限
     */
    @Override
    public boolean isHavePTZPermission()
    {
        return isHavePermission(4);
    }

    /**
     * 是否使用硬解码
     */
    @Override
    public boolean isUseHardDecord()
    {
        // Returns false when there is no player model. Otherwise the answer comes from the player
        // model, which got the decoder flag at construction.
        if(mPlayerModel == null)
        {
            return false;
        }
        return mPlayerModel.isUseHardDecord();
    }

    /**
     * 开始云台控制
     */
    @Override
    public void startPTZCMD(int action)
    {
        if(mPTZModel != null)
        {
            // Port and cascade flag are stored as strings and must be parsed to int. Example: an
            // unset MAG_HTTP_PORT preference gives "", and Integer.parseInt("") throws. A missing
            // camera record still gives cascade flag "0", which parses.
            int port = 0;
            int flag = 0;
            try
            {
                // Both values are parsed in one try block. If the port fails to parse, the flag is
                // never read, no command is sent and the failure is reported.
                port = Integer.parseInt(getMagHttpPort());
                flag = Integer.parseInt(getCascadeFlag());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                // Reports NETWORK_PARAM_ERROR through the same method the PTZ model calls, so the
                // view receives the generic PTZ failure text.
                ptzCallBack(SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR, "");
                return;
            }
            // The RTSP model's current session ID is sent along with the address, port, camera ID,
            // flag and action.
            mPTZModel.startPTZCmd(getMagAddress(), port,getRtspSessionID(), getCameraID(),flag, action);
        }
    }
    
    private String getRtspSessionID()
    {
        // Empty string when no RTSP model exists.
        return mRtspModel == null ? "" : mRtspModel.getRtspSessionID();
    }

    /**
     * 停止云台控制
     */
    @Override
    public void stopPTZCMD(int action)
    {
        if(mPTZModel != null)
        {
            int port = 0;
            int flag = 0;
            try
            {
                // Parsed the same way as in startPTZCMD: an unparsable port sends no stop command.
                port = Integer.parseInt(getMagHttpPort());
                flag = Integer.parseInt(getCascadeFlag());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                // Unlike startPTZCMD, a parse failure here only logs and returns, and the view
                // callback is not notified.
                return;
            }
            mPTZModel.stopPTZCmd(getMagAddress(), port,getRtspSessionID(), getCameraID(),flag, action);
        }
    }

    /**
     * 关闭对讲
     */
    @Override
    public boolean stopTalk(StringBuffer info)
    {
        boolean flag = false;
        if(mTalkModel == null)
        {
            return flag;
        }
        // TalkModel.stopTalk always returns true, so flag is true whenever a talk model exists.
        flag = mTalkModel.stopTalk();
        if(info != null)
        {
            // The message is appended whenever a buffer is passed, whatever flag is, and is built
            // from the talk model's last stored error code.
            info.append(ErrorTransform.transformTalkError(mContext, R.string.single_play_talk_close_fail, mTalkModel.getErrorCode(),""));
        }
        return flag;
    }

    /**
     * 开启对讲
     */
    @Override
    public boolean startTalk(StringBuffer info)
    {
        boolean isOpen = false;
        // A camera record is required because its device ID is the called party. The talk port
        // stays a string here and is parsed inside TalkModel.
        if(mTalkModel == null || mCameraInfo == null )
        {
            return isOpen;
        }
        TalkCallInfo talkInfo = new TalkCallInfo();
        talkInfo.setMagServerIP(getMagTalkAddress());
        talkInfo.setMagServerPort(getMagTalkPort());
        // The platform session ID serves as the caller's user ID.
        talkInfo.setUserID(getSessionID());
        talkInfo.setToUserID(mCameraInfo.getDeviceId());
        isOpen = mTalkModel.startTalk(talkInfo);
        if(info != null)
        {
            // As in stopTalk, text is appended even when the talk opened, so callers check isOpen
            // before showing it.
            info.append(ErrorTransform.transformTalkError(mContext, R.string.single_play_talk_open_fail, mTalkModel.getErrorCode(),""));
        }
        return isOpen;
    }

    /**
     * 结束录像
     */
    @Override
    public void stopRecord()
    {
        if(mPlayerModel != null)
        {
            mPlayerModel.stopRecord();
        }
    }

    /**
     * 开始录像
     */
    @Override
    public void startRecord()
    {
        // Recording needs the camera record because its name is passed to the player model
        // together with the context.
        if(mPlayerModel != null && mCameraInfo != null)
        {
            mPlayerModel.startRecord(mCameraInfo.getName(), mContext);
        }
    }

    /**
     * 开始抓拍
     */
    @Override
    public void startCapture()
    {
        // Same precondition as startRecord: nothing happens before getCameraInfo succeeds.
        if(mPlayerModel != null && mCameraInfo != null)
        {
            mPlayerModel.startCapture(mCameraInfo.getName(), mContext);
        }
    }
    
    /**
     * 获取MSP平台地址
     * @return
     */
    private String getMSPAddress()
    {
        String address = SingleLiveSharePrefenceUtil.getValue(mContext, "SP_ADDRESS", "");
        if(!address.contains("http"))
        {
            if(SingleLiveSharePrefenceUtil.getValue(mContext, "SP_IS_HTTP_PLATFORM", true))
            {
                address = "http://" + address;
            }
            else
            {
                address = "https://" + address;
            }
        }
        return address;
    }
    
    /**
     * 获取用户权限值
     * @return
     */
    private String getUserAuthority()
    {
        return SingleLiveSharePrefenceUtil.getValue(mContext, "SP_USER_AUTHORITY", "");
    }
    
    /**
     * 获取会话ID
     * @return
     */
    private String getSessionID()
    {
        return SingleLiveSharePrefenceUtil.getValue(mContext, "SP_SESSION_ID", "");
    }
    
    /**
     * 获取地址
     * @return
     */
    private String getMagAddress()
    {
        return SingleLiveSharePrefenceUtil.getValue(mContext, "MAG_STREAM_ADDR", "");
    }
    
    /**
     * 获取端口
     * @return
     */
    private String getMagStreamPort()
    {
        return SingleLiveSharePrefenceUtil.getValue(mContext, "MAG_STREAM_PORT", "");
    }
    
    /**
     * 获取MAG端口
     * @return
     */
    private String getMagHttpPort()
    {
        return SingleLiveSharePrefenceUtil.getValue(mContext, "MAG_HTTP_PORT", "");
    }
    
    /**
     * 获取appNetID
     * @return
     */
    private String getAppNetID()
    {
        return SingleLiveSharePrefenceUtil.getValue(mContext, "SP_APP_NET_ID", "");
    }
    
    /**
     * 获取MAG对讲端口
     * @return
     */
    private String getMagTalkPort()
    {
        return SingleLiveSharePrefenceUtil.getValue(mContext, "MAG_TALK_PORT", "");
    }
    
    /**
     * 获取地址
     * @return
     */
    private String getMagTalkAddress()
    {
        return SingleLiveSharePrefenceUtil.getValue(mContext, "MAG_TALK_ADDR", "");
    }
    
    /**
     * 获取cameraID
     * @return
     */
    private String getCameraID()
    {
        // Empty string until a camera record has been fetched.
        return mCameraInfo == null ? "" : mCameraInfo.getID();
    }
    
    /**
     * 获取摄像机netID
     * @return
     */
    private String getDeviceNetId()
    {
        // The record's value is turned into text by string concatenation. Without a record the
        // result is "0".
        return mCameraInfo == null ? "0" : mCameraInfo.getDeviceNetId() + "";
    }
    
    /**
     * 获取CascadeFlag
     * @return
     */
    private String getCascadeFlag()
    {
        // The PTZ calls parse this back to int, so the "0" fallback keeps them parsable without a
        // record.
        return mCameraInfo == null ? "0" : mCameraInfo.getCascadeFlag()+"";
    }
    
    /**
     * 是否是内外网
     * @return
     */
    private boolean getIsIntenet()
    {
        // Only the exact string "1" counts as true. The default "0", and any other value, gives
        // false.
        String value = SingleLiveSharePrefenceUtil.getValue(mContext, "IS_INTERNET", "0");
        return "1".equals(value);
    }

    /**
     * 回调函数
     */
    @Override
    public void displaySuccess()
    {
        // Player events are forwarded only while a view callback is set. With a null callback they
        // are dropped without notice.
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.displaySuccess();
        }
    }

    @Override
    public void captureSuccess(String path)
    {
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.captureSuccess(path);
        }
    }

    @Override
    public void stopRecordSuccess(String path)
    {
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.stopRecordSuccess(path);
        }
    }

    @Override
    public void startSoundSuccess()
    {
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.startSoundSuccess();
        }
    }

    @Override
    public void startSoundFail()
    {
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.startSoundFail();
        }
    }

    @Override
    public void stopSoundSuccess()
    {
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.stopSoundSuccess();
        }
    }

    @Override
    public void stopSoundFail()
    {
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.stopSoundFail();
        }
    }

    @Override
    public void startRecordFail()
    {
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.startRecordFail();
        }
    }

    @Override
    public void startRecordSuccess()
    {
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.startRecordSuccess();
        }
    }

    /**
     * result and object are ignored. Every call, including the NETWORK_PARAM_ERROR report from
     * startPTZCMD, delivers the same PTZ failure string resource.
     */
    @Override
    public void ptzCallBack(int result, Object object)
    {
        if(mSingleLiveModleCallback != null)
        {
            mSingleLiveModleCallback.ptzCallBack(mContext.getResources().getString(R.string.single_live_ptz_fail));
        }
    }

}

/*
 * Drives an alarm message detail screen: builds a model from stored server info, runs the model's
 * calls on ThreadPool, and passes results to the view. The model reports alarm detail back through
 * the AlarmMsgDetailCallback methods, which store the detail that later permission checks and
 * linked-camera reloads read. Picture values become download URLs built from the server's file
 * address and a token that getMsgDetailInfo fetches first, so URLs built before that run carry a
 * null token. Linked-camera loading records its progress in a string state that callers can read.
 */
package com.ixvivel.message.detail.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.message.R;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.base.ServerInfo;
import com.ixvivel.message.base.ThreadPool;
import com.ixvivel.message.base.UserCapability;
import com.ixvivel.message.detail.model.AlarmMsgDetailModel;
import com.ixvivel.message.detail.model.bean.CameraDetailInfo;
import com.ixvivel.message.detail.model.intf.AlarmMsgDetailCallback;
import com.ixvivel.message.detail.model.intf.IAlarmDetailModel;
import com.ixvivel.message.detail.view.intf.IAlarmDetailView;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.Trigger;
import com.ixvivel.message.utils.ServerInfoUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AlarmMsgDetailPresenter implements AlarmMsgDetailCallback
{
    private static final String TAG = "AlarmMsgDetailPresenter";
    private Context mContext;
    private MessageDetailInfo mMessageDetailInfo;
    private final MessageInfo mMessageInfo;

    private IAlarmDetailModel mAlarmDetailModel;

    private IAlarmDetailView mAlarmDetailView;

    private ServerInfo mServerInfo;

    /**
     * Written on a worker thread in getMsgDetailInfo and appended to file download URLs by
     * getRealUrl; stays null until that request runs.
     */
    private String mKmsToken;

    /**
     * Holds GET_LINKAGE_FAIL, GET_LINKAGE_ING or GET_LINKAGE_SUCCESS as set in this class. It
     * starts as failure until a load begins.
     */
    private String linkageCameraGetResult = "GET_LINKAGE_FAIL";

    /**
     * Builds the model and shows the message title immediately. If no server info can be found,
     * the model stays null and later requests report failure to the view.
     */
    public AlarmMsgDetailPresenter(Context context, IAlarmDetailView view, MessageInfo messageInfo)
    {
        mContext = context;
        mAlarmDetailView = view;
        mMessageInfo = messageInfo;
        initModel();
        setTitleToView();
    }

    /**
     * Creates a presenter with no context, view or model; the model, server info and detail must
     * come from the setters below.
     */
    public AlarmMsgDetailPresenter(MessageInfo messageInfo)
    {
        mMessageInfo = messageInfo;
    }

    public void setAlarmDetailModel(AlarmMsgDetailModel alarmDetailModel)
    {
        mAlarmDetailModel = alarmDetailModel;
    }

    public void setServerInfo(ServerInfo serverInfo)
    {
        mServerInfo = serverInfo;
    }

    public void setMessageDetailInfo(MessageDetailInfo messageDetailInfo)
    {
        mMessageDetailInfo = messageDetailInfo;
    }

    /**
     * 将消息标题设置到界面
     */
    private void setTitleToView()
    {
        if (null != mAlarmDetailView && null != mMessageInfo)
        {
            mAlarmDetailView.setTitleToView(mMessageInfo.getMsgTitle());
        }
    }

    private void initModel()
    {
        // Uses cached server info when present; otherwise asks ServerInfoUtil to load it from the
        // context and reads the cache again.
        mServerInfo = ServerInfoUtil.getServerInfo();
        if (null == mServerInfo)
        {
            ServerInfoUtil.setServerInfo(mContext);
            mServerInfo = ServerInfoUtil.getServerInfo();
        }
        if (null != mServerInfo)
        {
            String serverAddr = mServerInfo.getMspAddr();
            String sessionId = mServerInfo.getSessionID();
            int port = mServerInfo.getMspPort();
            // The model gets a host:port request address and the session id, and reports results
            // back to this presenter as its callback.
            mAlarmDetailModel = new AlarmMsgDetailModel(this,
                    getRequestAddr(serverAddr, port), sessionId);
        }
        else
        {
            CLog.e(TAG, "mServerInfo is null");
        }
    }

    /**
     * 获取请求地址
     *
     * @param url
     * @param port
     * @return String
     */
    private String getRequestAddr(String url, int port)
    {
        String serverAddr = "";

        // Example: url host with port 8443 gives host:8443. A port of 0 or below gives just host,
        // and a null or empty url gives an empty string.
        if (TextUtils.isEmpty(url))
        {
            serverAddr = "";
        }
        else
        {
            serverAddr = url;
            if (port > 0)
            {
                serverAddr += ":" + port;
            }
        }
        return serverAddr;
    }

    @Override
    public void onError(int errorCode)
    {
        if (null != mAlarmDetailView)
        {
            mAlarmDetailView.requestMsgDetailFail(errorCode);
        }
    }

    @Override
    public void getMsgDetailInfoSuccess(MessageDetailInfo messageDetailInfo)
    {
        // Stored before the view is notified, so the getters, permission checks and
        // reLoadLinkageCamera read the new detail.
        mMessageDetailInfo = messageDetailInfo;
        if (null != mAlarmDetailView)
        {
            mAlarmDetailView.requestMsgDetailSuccess(messageDetailInfo);
        }
    }

    /**
     * 获取详情的消息
     */
    public void getMsgDetailInfo()
    {
        if (null != mAlarmDetailModel && null != mMessageInfo)
        {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run()
                {
                    // The token is fetched before the detail request on the same worker thread. It
                    // is therefore already assigned when the detail request starts.
                    mKmsToken = mAlarmDetailModel.getKmsToken(mServerInfo.getMagFileAddr(),
                            mServerInfo.getMagFilePort());
                    mAlarmDetailModel.getAlarmMsgDetail(mMessageInfo.getMsgId());
                }
            });
        }
        else if (null != mAlarmDetailView)
        {
            // A missing model or message info is reported to the view as a request parameter error
            // without any network call.
            mAlarmDetailView.requestMsgDetailFail(Constants.LocalError.REQUEST_PARAM_ERROR);
        }
    }

    /**
     * 拼接完整Url
     *
     * @param pictureUrlList
     */
    public List<String> getRealUrlList(List<String> pictureUrlList)
    {
        List<String> tempUrlList = null;
        // Returns null rather than an empty list for null or empty input. Individual entries can
        // be null where getRealUrl cannot build a URL.
        if (null != pictureUrlList && 0 != pictureUrlList.size())
        {
            tempUrlList = new ArrayList<>();
            for (String url : pictureUrlList)
            {
                tempUrlList.add(getRealUrl(url));
            }
        }
        return tempUrlList;
    }

    /**
     * 根据返回的图片URL生成完整的下载地址
     * 
     * @param pictureUrl 图片URL
     * @return String
     */
    private String getRealUrl(String pictureUrl)
    {
        // Stays null when no server info is set or when the value is null or shorter than the
        // seven characters of the x.x.x.x pattern.
        String loadUrl = null;
        if (null != mServerInfo)
        {
            CLog.d(TAG, "getRealUrl,pictureUrl:" + pictureUrl);
            int headLength = "x.x.x.x".length();
            if (null != pictureUrl && pictureUrl.length() >= headLength)
            {
                String webAddr = mServerInfo.getMagFileAddr();
                int webPort = mServerInfo.getMagFilePort();
                if (!pictureUrl.contains("ftp://"))
                {
                    if (!(null == webAddr))
                    {
                        loadUrl = "https://" + webAddr + ":" + webPort
                                + "/kms/services/rest/dataInfoService/downloadFile?id=" + pictureUrl
                                + "&token=" + mKmsToken;
                    }
                    else
                    {
                        loadUrl = pictureUrl;
                    }
                    CLog.d(TAG, "getRealUrl()::loadUrl:" + pictureUrl);
                }
                else
                {
                    int startIndex = pictureUrl.indexOf("/",
                            String.valueOf("ftp://").length());
                    if (startIndex != -1)
                    {
                        String tempPictureUrl = pictureUrl.substring(startIndex + 1);
                        CLog.d(TAG, "getRealUrl, after hanlde pictureUrl:" + tempPictureUrl);
                        if (null != webAddr)
                        {
                            loadUrl = "https://" + webAddr + ":" + webPort + "/mag/download?ftpPath="
                                    + tempPictureUrl;
                        }
                        else
                        {
                            loadUrl = pictureUrl;
                        }
                        CLog.d(TAG, "getRealUrl,loadUrl:" + loadUrl);
                    }
                }
            }
        }
        return loadUrl;
    }

    /**
     * 设置联动摄像机信息
     *
     * @param trigger
     */
    public void setCameraInfo(final List<Trigger> trigger)
    {
        // Needs a non-empty trigger list and a model. Otherwise failure is recorded and the view
        // is told at once, without a worker thread.
        if (null != trigger && 0 != trigger.size() && mAlarmDetailModel != null)
        {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run()
                {
                    // Marks the load as in progress before any camera request, so a caller reading
                    // the state sees it is running.
                    setLinkageCameraGetResult("GET_LINKAGE_ING");
                    // Works on a copy so that triggers without camera details can be removed
                    // during iteration without changing the caller's list. The Trigger objects
                    // themselves are shared and updated in place.
                    List<Trigger> iteratorsTemp = copyToTempList(trigger);
                    Iterator<Trigger> iterator = iteratorsTemp.iterator();
                    while (iterator.hasNext())
                    {
                        Trigger item = iterator.next();
                        // One request per trigger, in order. Example: with three triggers and one
                        // failed lookup, two filled-in triggers reach the view.
                        CameraDetailInfo cameraDetailInfo = mAlarmDetailModel
                                .getCameraDetailInfo(item.getIndex());
                        if (null != cameraDetailInfo)
                        {
                            item.setCameraName(cameraDetailInfo.getName());
                            item.setCameraType(cameraDetailInfo.getType());
                            item.setOnline(cameraDetailInfo.getIsOnline());
                        }
                        else
                        {
                            iterator.remove();
                        }
                    }
                    // When there is no view, the state stays GET_LINKAGE_ING after the loop.
                    if (null != mAlarmDetailView)
                    {
                        if (iteratorsTemp.isEmpty())
                        {
                            setLinkageCameraGetResult("GET_LINKAGE_FAIL");
                            mAlarmDetailView.refreshLinkageCameraFail();
                        }
                        else
                        {
                            setLinkageCameraGetResult("GET_LINKAGE_SUCCESS");
                            mAlarmDetailView.refreshLinkageCameraData(iteratorsTemp);
                        }
                    }
                }
            });
        }
        else if (null != mAlarmDetailView)
        {
            setLinkageCameraGetResult("GET_LINKAGE_FAIL");
            mAlarmDetailView.refreshLinkageCameraFail();
        }
    }

    /**
     * Shallow copy; a null input gives an empty list.
     */
    private List<Trigger> copyToTempList(List<Trigger> trigger)
    {
        List<Trigger> iteratorsTemp = new ArrayList<Trigger>();
        if (trigger != null)
        {
            iteratorsTemp.addAll(trigger);
        }
        return iteratorsTemp;
    }

    /**
     * 将逗号分割的字符串转为数组
     * 
     * @param urlStr
     * @return
     */
    public List<String> strFormatToArray(String urlStr)
    {
        List<String> urlList = null;
        // Returns null for null or empty input. Arrays.asList gives a fixed-size list backed by
        // the split array, so calling add or remove on it throws. split drops trailing empty
        // parts, so both a,b and a,b, give [a, b].
        if (TextUtils.isEmpty(urlStr))
        {
            CLog.e(TAG, "strFormatToArray()::urlStr is null");
        }
        else
        {
            String[] url = urlStr.split(",");
            urlList = Arrays.asList(url);
        }
        return urlList;
    }

    /**
     * 按消息id查看消息
     */
    public void checkMsg()
    {
        // Runs the request in the background. Nothing is reported back, and a missing model or
        // message info is ignored without notice.
        if (null != mAlarmDetailModel && null != mMessageInfo)
        {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run()
                {
                    mAlarmDetailModel.checkMsgById(mMessageInfo.getMsgId());
                }
            });
        }
    }

    /**
     * 获取当前点位的摄像机的id
     *
     * @return String
     */
    public String getCurrentSelectID()
    {
        // These getters return an empty string or zero until a detail has been stored.
        return mMessageDetailInfo == null ? "" : mMessageDetailInfo.getCameraID();
    }

    /**
     * 获取当前消息的标题
     *
     * @return String
     */
    public String getCurrentName()
    {
        return mMessageDetailInfo == null ? "" : mMessageDetailInfo.getMsgTitle();
    }

    /**
     * 获取当前消息的创建时间
     *
     * @return long
     */
    public long getCreateTime()
    {
        return mMessageDetailInfo == null ? 0 : mMessageDetailInfo.getCreateTime();
    }

    public void setLinkageCameraGetResult(String getResult)
    {
        linkageCameraGetResult = getResult;
    }

    public String getLinkageCameraGetResult()
    {
        return linkageCameraGetResult;
    }

    /**
     * 重新加载联动摄像机信息
     */
    public void reLoadLinkageCamera()
    {
        // Reloads from the stored detail's trigger list. Without a detail or its event info,
        // failure is recorded and shown.
        if (mMessageDetailInfo != null && mMessageDetailInfo.getEventInfo() != null)
        {
            CLog.d(TAG, "reLoadLinkageCamera() is call");
            setCameraInfo(mMessageDetailInfo.getEventInfo().getTriggerList());
        }
        else if (null != mAlarmDetailView)
        {
            setLinkageCameraGetResult("GET_LINKAGE_FAIL");
            mAlarmDetailView.refreshLinkageCameraFail();
        }
    }

    /**
     * 用户是否拥有播放的权限（实时播放和录像回放），播放前校验摄像机详情请求的用户权限是否完整
     */
    public void checkUserPlayPermission(final String playStyle)
    {
        // A missing detail, camera id or model each ends in check_permission_fail without any
        // request being made.
        if (mMessageDetailInfo == null)
        {
            if (null != mAlarmDetailView)
            {
                mAlarmDetailView.goToPlayFail(R.string.check_permission_fail);
            }
        }
        else if (TextUtils.isEmpty(mMessageDetailInfo.getCameraID()))
        {
            mAlarmDetailView.goToPlayFail(R.string.check_permission_fail);
        }
        else if (mAlarmDetailModel == null)
        {
            mAlarmDetailView.goToPlayFail(R.string.check_permission_fail);
        }
        else
        {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run()
                {
                    // Camera details are fetched fresh on a worker thread, so capability changes
                    // since the detail loaded are seen; a null result is shown as a network error.
                    CameraDetailInfo cameraDetailInfo = mAlarmDetailModel
                            .getCameraDetailInfo(mMessageDetailInfo.getCameraID());
                    // 校验播放权限
                    if (cameraDetailInfo == null)
                    {
                        mAlarmDetailView.goToPlayFail(R.string.network_error);
                    }
                    else
                    {
                        // GO_TO_PLAYBACK needs the playback capability and GO_TO_LIVE needs the
                        // real-play capability. Any other playStyle leads to no view call at all.
                        if ("GO_TO_PLAYBACK".equals(playStyle))
                        {
                            if (!cameraDetailInfo.getUserCapability()
                                    .contains(UserCapability.PLAYBACK_CAPABILITY.getValue()))
                            {
                                mAlarmDetailView.goToPlayFail(R.string.user_no_permission);
                            }
                            else
                            {
                                mAlarmDetailView.goToPlayback();
                            }
                        }
                        else if ("GO_TO_LIVE".equals(playStyle))
                        {
                            if (!cameraDetailInfo.getUserCapability()
                                    .contains(UserCapability.REALPLAY_CAPABILITY.getValue()))
                            {
                                mAlarmDetailView.goToPlayFail(R.string.user_no_permission);
                            }
                            else
                            {
                                mAlarmDetailView.goToLive();
                            }
                        }
                    }
                }
            });
        }
    }
}

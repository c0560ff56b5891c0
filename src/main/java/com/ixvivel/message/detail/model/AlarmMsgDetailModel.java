package com.ixvivel.message.detail.model;

import android.text.TextUtils;
import android.util.Xml;

import com.ixvivel.message.base.BaseResultInfo;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.detail.model.bean.CameraDetailInfo;
import com.ixvivel.message.detail.model.bean.KmsInfo;
import com.ixvivel.message.detail.model.intf.AlarmMsgDetailCallback;
import com.ixvivel.message.detail.model.intf.IAlarmDetailModel;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.utils.HttpUtil;
import com.ixvivel.message.utils.XMLParserUtil;
import com.ixvivel.message.utils.xutils.XUtils;
import com.ixvivel.message.utils.xutils.XUtilsCallBack;
import com.kilo.ecs.CLog;
import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * 主要用于告警消息详情的数据处理层
 */

public class AlarmMsgDetailModel implements IAlarmDetailModel{
    private static final String TAG = "AlarmMsgDetailModel";
    /**
     * Receives both parsed message details and error codes. It may be null, and then results and
     * errors are dropped after logging.
     */
    private final AlarmMsgDetailCallback mAlarmMsgDetailCallback;
    private final String mServerAddress;
    private final String mSessionID;

    public AlarmMsgDetailModel(AlarmMsgDetailCallback alarmMsgDetailCallback, String serverAddress, String sessionID) {
        this.mAlarmMsgDetailCallback = alarmMsgDetailCallback;
        this.mServerAddress = getServerAddrWithHead(serverAddress);
        this.mSessionID = sessionID;
    }

    private String getServerAddrWithHead(String serverAddress){
        String address = "";
        if(!TextUtils.isEmpty(serverAddress)){
            CLog.d(TAG, "getServerAddrWithHead()::serverAddress:"+serverAddress);
            String[] split = null;
            String addressHead = "";
            String splitAddress = null;
            String serverAddressTemp = "";
            if(serverAddress.contains("http://") || serverAddress.contains("https://")){
                split = serverAddress.split("//");
                if(split.length >= 2){
                    splitAddress = split[1];
                }
            }else{
                splitAddress = serverAddress;
            }
            addressHead = "https://";
            serverAddressTemp = addressHead + splitAddress;
            address = serverAddressTemp;
        }
        return address;
    }

    /**
     * 获取告警消息详情
     * @param msgID 消息ID
     */
    @Override
    public void getAlarmMsgDetail(final String msgID) {
        // Each of the three checks runs before any network call and reports REQUEST_PARAM_ERROR
        // through the callback. The request itself is asynchronous, so this method returns before
        // the result arrives, and the outcome reaches the caller only through the callback.
        if(TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"getAlarmMsgDetail():: sessionID is "+mSessionID);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }
        if(TextUtils.isEmpty(msgID)){
            CLog.e(TAG,"getAlarmMsgDetail():: msgID is null");
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }
        if(TextUtils.isEmpty(mServerAddress)){
            CLog.e(TAG,"getAlarmMsgDetail():: mServerAddress is "+mServerAddress);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }
        String url = mServerAddress + "/mobile/getMsgDetail";
        CLog.d(TAG,"getAlarmMsgDetail()::url+"+url);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID", mSessionID);
        paramsMap.put("msgID", msgID);
        // Created before posting so the anonymous callback can capture it. The parser writes the
        // server's result code and description into it.
        final BaseResultInfo baseResultInfo = new BaseResultInfo();
        XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.d(TAG,"getAlarmMsgDetail()::result:"+result);
                MessageDetailInfo messageDetailInfo = XMLParserUtil.parseMsgDetail(result, baseResultInfo);
                // A failure code from the server is passed on as the error instead of any parsed
                // details.
                if(baseResultInfo.getResultCode() != Constants.RESULT_OK){
                    sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL,baseResultInfo.getResultCode(),baseResultInfo.getDescribe());
                }else{
                    // An OK result with no parsed details, or with no callback to deliver to, is
                    // reported as NOT_KNOW_ERROR.
                    if(mAlarmMsgDetailCallback != null && messageDetailInfo != null){
                        mAlarmMsgDetailCallback.getMsgDetailInfoSuccess(messageDetailInfo);
                    }else{
                        sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL,Constants.LocalError.NOT_KNOW_ERROR,"");
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                CLog.e(TAG,"onError()::throwable:"+throwable.toString());
                // Every transport failure maps to NET_ERROR, whatever the type of the throwable.
                sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL,Constants.NetWorkError.NET_ERROR,"");
            }
        });
    }

    /**
     * Waits for HttpUtil's response and returns the token. It returns null when the address is
     * empty, the response is empty, or the parser gives no KmsInfo. A non-OK result code is only
     * logged, so a token is still returned if the parser produced a KmsInfo. Unlike the session
     * requests, it uses the MAG address and port passed in, not mServerAddress, and sends an XML
     * body instead of form fields.
     */
    @Override
    public String getKmsToken(String magFileAddr, int magFilePort) {
        String kmsToken = null;
        if(TextUtils.isEmpty(magFileAddr)){
            CLog.e(TAG,"getKmsToken():: magFileAddr is "+magFileAddr);
            return kmsToken;
        }
        String magHttpsRequestAddrHead = getMagHttpsRequestAddrHead(magFileAddr, magFilePort);
        String urlTemp = magHttpsRequestAddrHead + "/mag/getKmsInfo";
        CLog.d(TAG, "getKmsToken()::url:" + urlTemp);
        String requestData = getKmsInfoRequestData();
        String xmlResult = HttpUtil.httpsPostRequest(urlTemp, requestData);
        if(TextUtils.isEmpty(xmlResult)){
            CLog.e(TAG,"getKmsToken() is fail");
        }else{
            BaseResultInfo baseResultInfo = new BaseResultInfo();
            KmsInfo kmsInfo = XMLParserUtil.parseKmsInfo(xmlResult, baseResultInfo);
            if(baseResultInfo.getResultCode() != Constants.RESULT_OK){
                CLog.e(TAG,"getKmsToken() is fail");
            }
            if(kmsInfo != null){
                kmsToken = kmsInfo.getKmsToken();
            }
        }
        return kmsToken;
    }

    /**
     * 获取KMS请求数据
     * @return 返回KMS请求数据
     */
    private String getKmsInfoRequestData() {
        // Builds a MagMessage document holding the four header tags and an empty Params element.
        // The XML declaration is added by hand because startDocument is never called. If
        // serialization throws, the exception is printed and whatever was written so far is still
        // returned.
        StringWriter writer = new StringWriter();
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag(null, "MagMessage");
            //添加前四个标签
            insertXMLRequestExplain(xmlSerializer);
            xmlSerializer.startTag(null, "Params");
            xmlSerializer.endTag(null, "Params");
            xmlSerializer.endTag(null, "MagMessage");
            xmlSerializer.endDocument();
            xmlSerializer.flush();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String requestData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + writer.toString();
        CLog.d(TAG, "getRequestData,requestdata:" + requestData);
        return requestData;
    }

    /**
     * 给body中插入前四个标签
     *
     * @param xmlSerializer 向xml中写入的对象
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    private void insertXMLRequestExplain(XmlSerializer xmlSerializer) throws IllegalArgumentException,
            IllegalStateException, IOException {
        // Writes Version, Sequence, CommandType and Command, in that order, as children of the
        // open MagMessage tag. So it must run after startTag for MagMessage and before Params is
        // opened. All four values are fixed literals.
        xmlSerializer.startTag(null, "Version");
        xmlSerializer.text("0.1");
        xmlSerializer.endTag(null, "Version");
        xmlSerializer.startTag(null, "Sequence");
        xmlSerializer.text("1");
        xmlSerializer.endTag(null, "Sequence");
        xmlSerializer.startTag(null, "CommandType");
        xmlSerializer.text("0");
        xmlSerializer.endTag(null, "CommandType");
        xmlSerializer.startTag(null, "Command");
        xmlSerializer.text("14");
        xmlSerializer.endTag(null, "Command");
    }

    /**
     * Waits for HttpUtil's response. It returns null on a missing session, camera ID or server
     * address, on an empty response, or on any non-OK result code other than SESSION_ERROR. A
     * SESSION_ERROR is instead reported through the callback as a camera-detail error, and the
     * parser's result is returned as it is.
     */
    @Override
    public CameraDetailInfo getCameraDetailInfo(String cameraId) {
        CameraDetailInfo cameraDetailInfo = null;
        if(TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"getCameraDetailInfo():: sessionID is "+mSessionID);
            return cameraDetailInfo;
        }
        if(TextUtils.isEmpty(cameraId)){
            CLog.e(TAG,"getCameraDetailInfo():: msgID is null");
            return cameraDetailInfo;
        }
        if(TextUtils.isEmpty(mServerAddress)){
            CLog.e(TAG,"getCameraDetailInfo():: mServerAddress is "+mServerAddress);
            return cameraDetailInfo;
        }
        final String url = mServerAddress + "/mobile/getCameraInfo";
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionID", mSessionID);
        params.addBodyParameter("cameraID", cameraId);
        CLog.d(TAG,"getCameraDetailInfo()::url:"+url);
        // The body is sent as a hand-built form string, for example sessionID=abc&cameraID=42,
        // rather than through the RequestParams object.
        StringBuilder paramsTemp = new StringBuilder();
        paramsTemp.append("sessionID=");
        paramsTemp.append(mSessionID);
        paramsTemp.append("&cameraID=");
        paramsTemp.append(cameraId);
        String xmlResult = HttpUtil.httpsPostRequest(url, paramsTemp.toString());
        if(TextUtils.isEmpty(xmlResult)){
            CLog.e(TAG,"getCameraDetailInfo() is fail");
        }else{
            CLog.d(TAG,"getCameraDetailInfo()::result:"+ xmlResult);
            BaseResultInfo baseResultInfo = new BaseResultInfo();
            cameraDetailInfo = XMLParserUtil.parseCameraDetail(xmlResult, baseResultInfo);
            if(baseResultInfo.getResultCode() == Constants.NetWorkError.SESSION_ERROR){
                CLog.e(TAG,"getCameraDetailInfo() is fail");
                sendMessageToPresent(Constants.ErrorType.GET_CAMERA_DETAIL,baseResultInfo.getResultCode(),baseResultInfo.getDescribe());
            }else if(baseResultInfo.getResultCode() != Constants.RESULT_OK){
                cameraDetailInfo = null;
            }
        }
        return cameraDetailInfo;
    }

    @Override
    public void checkMsgById(String msgId) {
        // Fire and forget: invalid input returns silently, and neither the server's reply nor a
        // network error reaches the callback. The reply is only logged.
        if(TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"checkMsgById():: sessionID is "+mSessionID);
            return;
        }
        if(TextUtils.isEmpty(msgId)){
            CLog.e(TAG,"checkMsgById():: msgID is null");
            return;
        }
        if(TextUtils.isEmpty(mServerAddress)){
            CLog.e(TAG,"checkMsgById():: mServerAddress is "+mServerAddress);
            return;
        }
        final String url = mServerAddress + "/mobile/checkMsg";
        CLog.d(TAG,"checkMsgById()::url:"+url);
        CLog.d(TAG,"checkMsgById()::msgID:"+msgId);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID", mSessionID);
        paramsMap.put("msgID", msgId);
        XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.d(TAG,"checkMsgById()::result:"+result);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * @param magHttpSerAddr 服务地址
     * @param magHttpSerPort 服务端口
     * @return 带端口号的https://magHttpSerAddr:magHttpSerPort，地址为空时返回null
     */
    private String getMagHttpsRequestAddrHead(String magHttpSerAddr, int magHttpSerPort) {
        String magHttpsRequestAddressHead = null;
        if (magHttpSerAddr == null || magHttpSerAddr.equals("")) {
            return magHttpsRequestAddressHead;
        }
        String tempmagHttpSerAddr = null;
        StringBuilder buffer = null;
        if (magHttpSerAddr.startsWith("https://")) {
            tempmagHttpSerAddr = magHttpSerAddr.substring("https://".length());
        } else if (magHttpSerAddr.startsWith("http://")) {
            tempmagHttpSerAddr = magHttpSerAddr.substring("http://".length());
        } else {
            tempmagHttpSerAddr = magHttpSerAddr;
        }
        buffer = new StringBuilder();
        buffer.append("https://");
        buffer.append(tempmagHttpSerAddr);
        if (magHttpSerPort > 0) {
            buffer.append(":");
            buffer.append(magHttpSerPort);
        }
        magHttpsRequestAddressHead = buffer.toString();
        return magHttpsRequestAddressHead;
    }

    /**
     * 通过回调将错误码通知给上层
     * @param messageCode 消息类型
     * @param errorCode 错误码
     * @param msgObj 错误描述
     */
    private void sendMessageToPresent(int messageCode, int errorCode, String msgObj){
        // Every error path in this class ends here. With no callback, the error is dropped after
        // logging.
        CLog.d(TAG,"sendMessageToPresent()::is call" );
        if(mAlarmMsgDetailCallback != null){
            mAlarmMsgDetailCallback.onError(errorCode);
        }
    }
 }

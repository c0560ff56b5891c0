/*
 * Base class for the XML-over-HTTP queries. Subclasses supply the address, the body and the header
 * through overrides, and request() runs them in a fixed order: it gets the address, then the body,
 * checks that both are non-empty, then posts through HttpUtil and returns the response text.
 * Failures do not throw. request() returns null and leaves a code, and sometimes a description, in
 * fields the caller reads afterwards. The comma-separated record-type parser lives here for
 * subclasses to use in their constructors.
 */
package com.ixteria.video_plugin.playback.network.magrequest.intf;

import android.text.TextUtils;

import com.ixteria.video_plugin.utils.HttpUtil;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public abstract class Request {
    private static final String TAG = "Request";

    /**
     * Holds 1001 for local failures (bad address or body), or HttpUtil's code when the response is
     * empty. It is only written on failure and never cleared, so read it only after request()
     * returns null.
     */
    private int mErrorCode;

    private String mErrorDescription;

    private HttpUtil mHttpsUtil;

    public Request() {
        mHttpsUtil = new HttpUtil();
    }

    /**
     * The address is fetched before the body, and both are always built even if the address is
     * empty. A non-empty response is returned as is. An empty or null response becomes null, with
     * the error code and description copied from HttpUtil.
     */
    public String request(){
        String requestBack = null;
        if (mHttpsUtil == null){
            CLog.d(TAG, "request:: mHttpsUtil is null");
            mErrorCode = 1001;
        }else{
            String requestAddr = getRequestAddr();
            String requestData = getRequestData();
            boolean isParamOk = isParamOk(requestAddr, requestData);
            if (!isParamOk){
                mErrorCode = 1001;
            }else{
                requestBack = mHttpsUtil.httpsPostRequest(requestAddr, requestData);
                CLog.d(TAG, "request()::requestBack :" + requestBack);
                if (TextUtils.isEmpty(requestBack)){
                    mErrorCode = mHttpsUtil.getErrorCode();
                    mErrorDescription = mHttpsUtil.getErrorDescr();
                    requestBack = null;
                }
            }
        }
        return requestBack;
    }

    /**
     * The address is checked first, so when both are empty only the address problem is logged.
     */
    private boolean isParamOk(String requestAddr, String requestData) {
        boolean isParamOk = false;
        if (TextUtils.isEmpty(requestAddr)){
            CLog.d(TAG, "isParamOk()::requestAddr is null or '' ");
        }else if (TextUtils.isEmpty(requestData)){
            CLog.d(TAG, "isParamOk()::requestData is null or ''");
        }else{
            isParamOk = true;
        }
        return isParamOk;
    }

    protected abstract String getRequestAddr();

    protected abstract String getRequestData();

    /**
     * Writes fixed header elements, Version 0.1, Sequence 1 and CommandType 0, at the serializer's
     * current position. Overrides call this first and then append their Command element.
     */
    protected void insertXMLRequestExplain(XmlSerializer xmlSerializer)
            throws IllegalArgumentException, IllegalStateException,IOException{
        xmlSerializer.startTag(null, "Version");
        xmlSerializer.text("0.1");
        xmlSerializer.endTag(null, "Version");

        xmlSerializer.startTag(null, "Sequence");
        xmlSerializer.text("1");
        xmlSerializer.endTag(null, "Sequence");

        xmlSerializer.startTag(null, "CommandType");
        xmlSerializer.text("0");
        xmlSerializer.endTag(null, "CommandType");
    }

    /**
     * Returns null for null or empty input, or when any token is not an integer. The
     * NumberFormatException is caught here, so the constructor that calls this never throws for a
     * malformed string. Example: "1, 2" gives the tokens "1" and " 2"; parseInt(" 2") throws, so
     * the whole result is null.
     */
    protected List<Integer> parseRecTypes(String recTypesStr) {
        List<Integer> list = null;
        CLog.i(TAG,"parseRecTypes::recTypesStr:" + recTypesStr);
        if (!TextUtils.isEmpty(recTypesStr)){
            try {
                list = parseStrToIntByComma(recTypesStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CLog.e(TAG,"parseRecTypes,parseStrToIntByComma NumberFormatException.");
            }
        }


        return list;
    }

    /**
     * Only the outer string is trimmed, never each token. "7" gives [7] through the no-comma
     * branch. "1,2,3" gives [1,2,3]. "1,2," gives [1,2] because split drops trailing empty tokens.
     * "1,,2" throws on the empty middle token.
     */
    private static ArrayList<Integer> parseStrToIntByComma(String src) throws NumberFormatException{
        ArrayList<Integer> intList = null;
        if (src == null || src.length() <= 0 ) {
            CLog.d(TAG,"parseStrToIntByComma,param is null or empty.");
        } else {
            String normalInput = src.trim();
            CLog.d(TAG,"parseStrToIntByComma,normalInput:" + normalInput);
            intList = new ArrayList<Integer>();
            if (!normalInput.contains(",")) {
                Integer tempInt =Integer.parseInt(normalInput);
                intList.add(tempInt);
            } else {
                String[] index = normalInput.split(",");
                for (int i = 0; i < index.length; i++) {
                    String tempStr = index[i];
                    CLog.d(TAG,"parseStrToIntByComma()::tempStr:" + tempStr);
                    int tempInteger =Integer.parseInt(tempStr);
                    intList.add(tempInteger);
                }
            }
        }

        return intList;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }

    public String getmErrorDescription() {
        return mErrorDescription;
    }
}

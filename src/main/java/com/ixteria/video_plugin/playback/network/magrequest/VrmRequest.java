/*
 * Builds the XML body and address for a recording query sent to the server's queryVrmRecording
 * endpoint. It follows the same pattern as NcgRequest. Request.request() pulls the address and
 * body from here and posts them. The record types come in as a comma-separated string and are
 * parsed once, in the constructor, by Request.parseRecTypes. The body carries a header with
 * Command 0 and a QueryCondition with camera, times, an optional store device type and one recType
 * element per parsed type.
 */
package com.ixteria.video_plugin.playback.network.magrequest;

import android.text.TextUtils;
import android.util.Xml;

import com.ixteria.video_plugin.bean.ABS_TIME;
import com.ixteria.video_plugin.playback.network.magrequest.intf.Request;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class VrmRequest extends Request {
    private static final String TAG = "VrmRequest";
    private String serverHead;
    private String cameraIndexCode;
    private ABS_TIME beginTime;
    private ABS_TIME endTime;
    private List<Integer> recordType;
    /**
     * Written into the query only when it equals 57; any other value leaves no trace in the XML.
     */
    private final int saveType;

    /**
     * Parsing happens here, not when the request is sent. A null, empty or malformed recordType
     * string leaves the list null, and every later getRequestData() call returns null.
     */
    public VrmRequest(String serverHead, String cameraIndexCode, ABS_TIME beginTime, ABS_TIME endTime, String recordType, int saveType) {
        this.serverHead = serverHead;
        this.cameraIndexCode = cameraIndexCode;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.recordType = parseRecTypes(recordType);
        this.saveType = saveType;
    }

    @Override
    protected String getRequestData() {
        String requestData = null;
        // A null recordType list means parsing failed or got no input; like the other checks, it
        // yields a null body, so request() reports 1001.
        if (TextUtils.isEmpty(cameraIndexCode) || beginTime == null || endTime == null || recordType == null) {
            CLog.e(TAG, "getRequestData()::param error.beginTime:" + beginTime + "endTime:" + endTime);
            CLog.e(TAG, "getRequestData()::param error.cameraIndexCode:" + cameraIndexCode);
        } else {
            StringWriter stringWriter = new StringWriter();
            XmlSerializer xmlSerializer = Xml.newSerializer();
            try {
                xmlSerializer.setOutput(stringWriter);

                xmlSerializer.startTag(null, "MagMessage");

                insertXMLRequestExplain(xmlSerializer);

                xmlSerializer.startTag(null, "Params");
                xmlSerializer.startTag(null, "QueryCondition");
                xmlSerializer.startTag(null, "cameraindexcode");
                xmlSerializer.text(cameraIndexCode);
                xmlSerializer.endTag(null, "cameraindexcode");

                xmlSerializer.startTag(null, "netzone");
                // netzone is always sent as 0.
                xmlSerializer.text(Integer.toString(0));
                xmlSerializer.endTag(null, "netzone");

                xmlSerializer.startTag(null, "beginTime");
                // The times are written with ABS_TIME.toString(true), so their text form depends
                // on that class.
                xmlSerializer.text(beginTime.toString(true));
                xmlSerializer.endTag(null, "beginTime");

                xmlSerializer.startTag(null, "endTime");
                xmlSerializer.text(endTime.toString(true));
                xmlSerializer.endTag(null, "endTime");

                // storeDeviceType appears only when saveType is 57; for any other saveType the
                // element is omitted entirely.
                if (57 == saveType)
                {
                    xmlSerializer.startTag(null, "storeDeviceType");
                    xmlSerializer.text(""+saveType);
                    xmlSerializer.endTag(null, "storeDeviceType");
                }

                // One recType child is written per parsed value, in input order. For "1,2" the
                // result is <recTypes><recType>1</recType><recType>2</recType></recTypes>. An
                // input of only commas parses to an empty list, which gives an empty recTypes
                // element.
                xmlSerializer.startTag(null, "recTypes");
                for (Integer type :
                        recordType) {
                    xmlSerializer.startTag(null, "recType");
                    xmlSerializer.text(Integer.toString(type));
                    xmlSerializer.endTag(null, "recType");
                }
                xmlSerializer.endTag(null, "recTypes");

                xmlSerializer.endTag(null, "QueryCondition");

                xmlSerializer.endTag(null, "Params");

                xmlSerializer.endTag(null, "MagMessage");
                xmlSerializer.endDocument();
                xmlSerializer.flush();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // No startDocument call was made, so the declaration is prepended here.
            requestData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + stringWriter.toString();
            CLog.i(TAG,"getRequestData()::requestData:" + requestData);
        }
        return requestData;
    }

    @Override
    protected String getRequestAddr() {
        String requestUrl = "";
        // An empty address makes Request.isParamOk fail, so nothing is posted.
        if (serverHead == null || serverHead.isEmpty()) {
            CLog.d(TAG, "getRequestData()::serverHead is null");
        } else {
            // For serverHead "h" the address is "h/queryVrmRecording".
            requestUrl = serverHead + "/queryVrmRecording";
            CLog.d(TAG, "getRequestData()::requestUrl is " + requestUrl);
        }
        return requestUrl;
    }

    @Override
    protected void insertXMLRequestExplain(XmlSerializer xmlSerializer) throws IllegalArgumentException, IllegalStateException,IOException{
        // Shared header first, then Command 0; NcgRequest uses the same layout with Command 10.
        super.insertXMLRequestExplain(xmlSerializer);

        xmlSerializer.startTag(null, "Command");
        xmlSerializer.text("0");
        xmlSerializer.endTag(null, "Command");
    }
}

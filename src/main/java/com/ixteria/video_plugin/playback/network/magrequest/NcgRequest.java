/*
 * Builds the XML body and address for a recording query sent to the server's queryNcgRecording
 * endpoint. It plugs into Request: Request.request() calls getRequestAddr() and getRequestData(),
 * and posts only when both are non-empty. getRequestData() writes the MagMessage element. It opens
 * with the shared header from insertXMLRequestExplain, then adds a QueryCondition built from the
 * constructor values and three fixed values. Any missing input or serializer error makes the body
 * null, so request() records error 1001 and sends nothing.
 */
package com.ixteria.video_plugin.playback.network.magrequest;

import android.text.TextUtils;
import android.util.Xml;

import com.ixteria.video_plugin.playback.network.magrequest.intf.Request;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;


public class NcgRequest extends Request {
    private static final String TAG = "VrmRequest";
    private String serverHead;
    private String cameraIndexCode;
    /**
     * Fixed RecordType value written into every query; no constructor argument changes it.
     */
    private final int recType = 23;
    private int recPos = 0;
    private String beginTime;
    private String endTime;
    /**
     * FromIndex and ToIndex are fixed at 1 and 10 in every query built by this class.
     */
    private final int fromIndex = 1;
    private final int toIndex = 10;


    public NcgRequest(String serverHead, String cameraIndexCode, String beginTime, String endTime, int recPos) {
        this.serverHead = serverHead;
        this.cameraIndexCode = cameraIndexCode;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.recPos = recPos;
    }

    @Override
    protected String getRequestData(){
        String requestData = null;
        // recPos is not checked here; only the camera code and the two time strings can make the
        // body null, and a null body stops Request.request() before any post.
        if (TextUtils.isEmpty(cameraIndexCode)|| beginTime == null || endTime == null){
            CLog.e(TAG, "getRequestData()::param error.beginTime:" +beginTime+"endTime:"+ endTime);
            CLog.e(TAG, "getRequestData()::param error.cameraIndexCode:" +cameraIndexCode);
        }else{
            StringWriter stringWriter = new StringWriter();
            XmlSerializer xmlSerializer = Xml.newSerializer();
            try {
                // startDocument is never called, so the serializer writes no XML declaration; it
                // is added by hand after serialization.
                xmlSerializer.setOutput(stringWriter);

                xmlSerializer.startTag(null, "MagMessage");

                // The header must go right after MagMessage opens and before Params, so Version,
                // Sequence, CommandType and Command come first in the message.
                insertXMLRequestExplain(xmlSerializer);

                xmlSerializer.startTag(null, "Params");
                xmlSerializer.startTag(null, "QueryCondition");
                xmlSerializer.startTag(null, "CameraIndexcode");
                xmlSerializer.text(cameraIndexCode);
                xmlSerializer.endTag(null, "CameraIndexcode");

                xmlSerializer.startTag(null, "BeginTime");
                xmlSerializer.text(beginTime);
                xmlSerializer.endTag(null, "BeginTime");

                xmlSerializer.startTag(null, "EndTime");
                xmlSerializer.text(endTime);
                xmlSerializer.endTag(null, "EndTime");

                xmlSerializer.startTag(null, "RecordPos");
                // recPos is written as its decimal text, e.g. 0 becomes <RecordPos>0</RecordPos>.
                xmlSerializer.text(recPos+"");
                xmlSerializer.endTag(null, "RecordPos");

                xmlSerializer.startTag(null, "RecordType");
                xmlSerializer.text(recType+"");
                xmlSerializer.endTag(null, "RecordType");

                xmlSerializer.startTag(null,"FromIndex");
                xmlSerializer.text(fromIndex+"");
                xmlSerializer.endTag(null,"FromIndex");

                xmlSerializer.startTag(null,"ToIndex");
                xmlSerializer.text(toIndex+"");
                xmlSerializer.endTag(null,"ToIndex");

                xmlSerializer.endTag(null, "QueryCondition");
                xmlSerializer.endTag(null, "Params");

                xmlSerializer.endTag(null, "MagMessage");
                // endDocument finishes the output and flush pushes it into the StringWriter, so
                // toString below holds the whole message.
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
            // With camera code "c1" the result starts with the declaration, then
            // <MagMessage><Version>0.1</Version>…<Command>10</Command><Params><QueryCondition><CameraIndexcode>c1</CameraIndexcode>…<RecordType>23</RecordType><FromIndex>1</FromIndex><ToIndex>10</ToIndex></QueryCondition></Params></MagMessage>.
            requestData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+stringWriter.toString();
            CLog.d(TAG,"getRequestData,requestData:" + requestData);
        }
        return requestData;
    }

    @Override
    protected String getRequestAddr() {
        String requestUrl = "";
        // An empty address is returned when serverHead is null or empty, and Request.isParamOk
        // rejects it.
        if (TextUtils.isEmpty(serverHead)){
            CLog.d(TAG,"getRequestData()::serverHead is null");
        }else{
            // For serverHead "h" the address is "h/queryNcgRecording"; serverHead is used as
            // given, so it must not end in a slash.
            requestUrl = serverHead +"/queryNcgRecording";
            CLog.d(TAG,"getRequestData()::requestUrl is " + requestUrl);
        }
        return requestUrl;
    }

    @Override
    protected void insertXMLRequestExplain(XmlSerializer xmlSerializer)
            throws IllegalArgumentException, IllegalStateException,IOException{
        // The base class writes Version, Sequence and CommandType first; Command 10 is appended
        // after them.
        super.insertXMLRequestExplain(xmlSerializer);

        xmlSerializer.startTag(null, "Command");
        xmlSerializer.text("10");
        xmlSerializer.endTag(null, "Command");
    }
}

/*
 * Holds the fields of a push notification IQ and turns them into the child element XML that Smack
 * places inside the IQ stanza, one escaped sub-element per field that is set.
 */
package com.lordetor.push.notif;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The push server's notification IQ (namespace androidpn:iq:notification): notification id, api
 * key, message and the comma-separated ext "msgId,type,typeDesc,createTime[,a:pluginId]".
 */
public class NotificationIQ extends IQ {

    private String id;
    private String apiKey;
    private String message;
    private String ext;

    @Override
    public String getChildElementXML() {
        // Fields are written in the fixed order id, apiKey, message, ext; a null field produces no
        // element at all rather than an empty one.
        StringBuilder buf = new StringBuilder();
        buf.append("<notification xmlns=\"androidpn:iq:notification\">");
        append(buf, "id", id);
        append(buf, "apiKey", apiKey);
        append(buf, "message", message);
        append(buf, "ext", ext);
        buf.append("</notification>");
        return buf.toString();
    }

    private static void append(StringBuilder buf, String name, String value) {
        if (value != null) {
            // Values are XML-escaped, so a message such as a<b is written as a&lt;b and cannot
            // break the element structure.
            buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value)).append("</").append(name).append(">");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}

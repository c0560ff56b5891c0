/*
 * Turns the elements of a notification IQ into a NotificationIQ. It walks the pull parser's events
 * and copies the text of the id, apiKey, message and ext children into the matching setters. It
 * returns once the closing notification tag or the end of the document is reached.
 */
package com.lordetor.push.notif;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the child element of a notification IQ into a NotificationIQ; unknown children are skipped.
 */
public class NotificationIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        NotificationIQ notification = new NotificationIQ();
        // The loop has no exit condition of its own; only the two return branches end it.
        for (int event = parser.next(); ; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("id".equals(name)) {
                    // nextText reads the element's text and leaves the parser on that element's
                    // end tag, so the following event is the next sibling.
                    notification.setId(parser.nextText());
                } else if ("apiKey".equals(name)) {
                    notification.setApiKey(parser.nextText());
                } else if ("message".equals(name)) {
                    notification.setMessage(parser.nextText());
                } else if ("ext".equals(name)) {
                    notification.setExt(parser.nextText());
                }
            } else if (event == XmlPullParser.END_TAG && "notification".equals(parser.getName())) {
                return notification;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return notification;
            }
        }
    }
}

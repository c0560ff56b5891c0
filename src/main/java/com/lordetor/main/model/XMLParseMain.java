/*
 * Turns XML response strings into result beans using the XmlPullParser streaming API. Each public
 * entry point builds a fresh namespace-aware parser over the whole string and walks its events
 * until the end of the document. It picks out elements by name and copies their text into setters.
 * For plugin lists, each PlugInfo element and the AppInfo element go to a private helper that
 * takes over the same parser on the element's start tag and returns on its matching end tag, so
 * the outer loop resumes just past that element. On failure the list parser returns null, while
 * the keep-alive parser returns a filled-in error result.
 */
package com.lordetor.main.model;

import com.lordetor.main.model.bean.AppInfo;
import com.lordetor.main.model.bean.KeepLiveResultInfo;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.main.model.bean.PlugListResultInfo;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods and one constant. Each call creates its own parser, so calls share no
 * parser state.
 */
public class XMLParseMain
{
    
    private static final String TAG = "XMLParseMain";
    
    /**
     * Returns a result holding the status, description, AppInfo and each PlugInfo found anywhere
     * in the document, or null if parsing fails. Names are matched wherever they occur, not by
     * position, so a later Status, Description or AppInfo overwrites an earlier one. For example,
     * a body with Status 0 and two PlugInfo blocks yields result code "0" and a plug list of two
     * entries in document order.
     */
    public static PlugListResultInfo parsePluginListInfo(String responseString)
    {
        CLog.d(TAG, "parsePluginListInfo() responseString is " + responseString);
        PlugListResultInfo result = new PlugListResultInfo();
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            
            XmlPullParser xmlPullParser = factory.newPullParser();
            // A null responseString makes the StringReader constructor throw NullPointerException,
            // which the catch below turns into a null result.
            xmlPullParser.setInput(new StringReader(responseString));
            // The first event is START_DOCUMENT, whose name is null; the literals are the
            // receivers of equals, so a null name never throws.
            int eventType = xmlPullParser.getEventType();
            String tempString = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                tempString = xmlPullParser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Only Status is matched ignoring case; the other names must match
                        // exactly. nextText returns the element's text and leaves the parser on
                        // its end tag, and it throws if the element holds child elements, which
                        // aborts the whole parse.
                        if ("Status".equalsIgnoreCase(tempString))
                        {
                            String statusStr = xmlPullParser.nextText();
                            result.setResultCode(statusStr);
                        }
                        else if ("Description".equals(tempString))
                        {
                            String descStr = xmlPullParser.nextText();
                            result.setDesrc(descStr);
                        }
                        else if ("PlugInfo".equals(tempString))
                        {
                            // The helper consumes everything up to the PlugInfo end tag. A null
                            // return is left out, so the list holds only entries that parsed.
                            PlugInfo appInfo = parsePlugInfo(xmlPullParser);
                            if (appInfo != null)
                            {
                                result.getPlugList().add(appInfo);
                            }
                        }
                        else if ("AppInfo".equals(tempString))
                        {
                            // Unlike PlugInfo, a null from the helper is stored as is, and a
                            // second AppInfo element replaces the first.
                            AppInfo appInfo = parseAppInfo(xmlPullParser);
                            result.setAppInfo(appInfo);
                        }
                }
                // After nextText or a helper returns, the parser sits on an end tag, and next
                // moves past it. Text and end tags are otherwise ignored, because only START_TAG
                // is handled.
                eventType = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            // Any of the four failures throws away everything parsed so far, so callers must
            // handle a null result.
            result = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = null;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            result = null;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    
    // Reads the children of an <AppInfo> element; returns once its end tag is reached.
    private static AppInfo parseAppInfo(XmlPullParser xmlPullParser)
    {
        // Fields with no matching child element keep whatever value the AppInfo constructor gives
        // them.
        AppInfo appinfo = new AppInfo();
        String tempString;
        try
        {
            // A null namespace accepts any namespace. If the parser is not on an AppInfo start
            // tag, this throws, and null is returned.
            xmlPullParser.require(XmlPullParser.START_TAG, null, "AppInfo");
            // The loop starts on the AppInfo start tag itself, which matches none of the child
            // names and is passed over.
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                tempString = xmlPullParser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        CLog.d(TAG, "parseAppInfo() START_TAG is " + tempString);
                        // A child with any other name is skipped: its start tag matches nothing,
                        // and next steps over its text and end tag. Grandchildren with a listed
                        // name are still read, because matching goes by name, not depth.
                        if ("PackageName".equals(tempString))
                        {
                            String packageName = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() packageName is " + packageName);
                            appinfo.setPackageName(packageName);
                        }
                        else if ("DisplayName".equals(tempString))
                        {
                            String displayName = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() displayName is " + displayName);
                            appinfo.setAppName(displayName);
                        }
                        else if ("Icon".equals(tempString))
                        {
                            String icon = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() icon is " + icon);
                            appinfo.setIconUrl(icon);
                        }
                        else if ("VersionCode".equals(tempString))
                        {
                            String versionCode = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() VersionCode is " + versionCode);
                            appinfo.setAppVersionCode(versionCode);
                        }
                        else if ("VersionName".equals(tempString))
                        {
                            String versionName = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() VersionName is " + versionName);
                            appinfo.setAppVersionName(versionName);
                        }
                        else if ("Address".equals(tempString))
                        {
                            String address = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() Address is " + address);
                            appinfo.setDownLoadUrl(address);
                        }
                        else if ("PlugfileMD5".equals(tempString))
                        {
                            // This branch exists only here; parsePlugInfo has no PlugfileMD5 case.
                            String md5 = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() PlugfileMD5 is " + md5);
                            appinfo.setMD5String(md5);
                        }
                        else if ("Size".equals(tempString))
                        {
                            String size = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() size is " + size);
                            appinfo.setAppSize(size);
                        }
                        else if ("UpdateInfo".equals(tempString))
                        {
                            String updateInfo = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() updateInfo is " + updateInfo);
                            appinfo.setUpdateInfo(updateInfo);
                        }
                        else if ("PlugDetail".equals(tempString))
                        {
                            String PlugDetail = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() PlugDetail is " + PlugDetail);
                            appinfo.setAppDesrc(PlugDetail);
                        }
                        else if ("UpdateTime".equals(tempString))
                        {
                            String UpdateTime = xmlPullParser.nextText();
                            CLog.d(TAG, "parseAppInfo() UpdateTime is " + UpdateTime);
                            appinfo.setPublishTime(UpdateTime);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the AppInfo end tag ends the method. Child end tags fall through to
                        // default, and the loop carries on.
                        if ("AppInfo".equals(tempString))
                        {
                            return appinfo;
                        }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            // After a parse error null is returned, so a partly filled object is never used.
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            // An I/O or number-format failure is only logged and falls to the final return. The
            // caller then gets the object with the fields read before the failure.
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        // Also reached if the document ends before the AppInfo end tag, returning whatever was
        // read so far.
        return appinfo;
    }
    
    // Reads the children of a <PlugInfo> element; returns once its end tag is reached.
    private static PlugInfo parsePlugInfo(XmlPullParser xmlPullParser)
    {
        // Walks the PlugInfo element the same way parseAppInfo walks AppInfo, with the same child
        // names except PlugfileMD5, which is skipped here.
        PlugInfo appinfo = new PlugInfo();
        String tempString;
        try
        {
            // Same contract as parseAppInfo: it must start on the PlugInfo start tag, and it
            // returns null after a parse error.
            xmlPullParser.require(XmlPullParser.START_TAG, null, "PlugInfo");
            // The loop begins on the PlugInfo start tag, which matches no child name.
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                tempString = xmlPullParser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        CLog.d(TAG, "parsePlugInfo() START_TAG is " + tempString);
                        if ("PackageName".equals(tempString))
                        {
                            String packageName = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() packageName is " + packageName);
                            appinfo.setPackageName(packageName);
                        }
                        else if ("DisplayName".equals(tempString))
                        {
                            String displayName = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() displayName is " + displayName);
                            appinfo.setAppName(displayName);
                        }
                        else if ("Icon".equals(tempString))
                        {
                            String icon = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() icon is " + icon);
                            appinfo.setIconUrl(icon);
                        }
                        else if ("VersionCode".equals(tempString))
                        {
                            String versionCode = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() VersionCode is " + versionCode);
                            appinfo.setAppVersionCode(versionCode);
                        }
                        else if ("VersionName".equals(tempString))
                        {
                            String versionName = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() VersionName is " + versionName);
                            appinfo.setAppVersionName(versionName);
                        }
                        else if ("Address".equals(tempString))
                        {
                            String address = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() Address is " + address);
                            appinfo.setDownLoadUrl(address);
                        }
                        else if ("Size".equals(tempString))
                        {
                            String size = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() size is " + size);
                            appinfo.setAppSize(size);
                        }
                        else if ("UpdateInfo".equals(tempString))
                        {
                            String updateInfo = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() updateInfo is " + updateInfo);
                            appinfo.setUpdateInfo(updateInfo);
                        }
                        else if ("PlugDetail".equals(tempString))
                        {
                            String PlugDetail = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() PlugDetail is " + PlugDetail);
                            appinfo.setAppDesrc(PlugDetail);
                        }
                        else if ("UpdateTime".equals(tempString))
                        {
                            String UpdateTime = xmlPullParser.nextText();
                            CLog.d(TAG, "parsePlugInfo() UpdateTime is " + UpdateTime);
                            appinfo.setPublishTime(UpdateTime);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Returning on this end tag leaves the parser there, so the caller's next
                        // call moves to the sibling after this PlugInfo.
                        if ("PlugInfo".equals(tempString))
                        {
                            return appinfo;
                        }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            // The caller drops this null, so a malformed entry just goes missing from the list.
            return null;
        }
        catch (IOException e)
        {
            // As in parseAppInfo, an I/O or number-format failure returns the partly filled object
            // rather than null.
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        // Also reached when the document ends before the PlugInfo end tag.
        return appinfo;
    }
    
    /**
     * Reads only Status and Description into a KeepLiveResultInfo and never returns null. On a
     * parse, I/O or null-pointer failure it returns code "100" with a fixed error description
     * instead, overwriting any status read before the failure. A NumberFormatException is not
     * caught here and reaches the caller.
     */
    public static KeepLiveResultInfo parseKeepLive(String responseString)
    {
        KeepLiveResultInfo result = new KeepLiveResultInfo();
        
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            
            XmlPullParser xmlPullParser = factory.newPullParser();
            // A null responseString throws NullPointerException here, which the last catch turns
            // into the "100" result.
            xmlPullParser.setInput(new StringReader(responseString));
            int eventType = xmlPullParser.getEventType();
            String tempString = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                tempString = xmlPullParser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Uses the same matching rules as the plugin-list parser: Status ignoring
                        // case, Description exactly. All other elements, PlugInfo and AppInfo
                        // included, are passed over.
                        if ("Status".equalsIgnoreCase(tempString))
                        {
                            String statusStr = xmlPullParser.nextText();
                            result.setResultCode(statusStr);
                        }
                        else if ("Description".equals(tempString))
                        {
                            String descStr = xmlPullParser.nextText();
                            result.setDesrc(descStr);
                        }
                }
                // nextText leaves the parser on the end tag, and this call steps past it; no other
                // event is acted on.
                eventType = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            // All three catches set the same code and description, so the caller cannot tell which
            // kind of failure occurred.
            result.setResultCode("100");
            result.setDesrc("解析XML错误");
            e.printStackTrace();
        }
        catch (IOException e)
        {
            result.setResultCode("100");
            result.setDesrc("解析XML错误");
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            result.setResultCode("100");
            result.setDesrc("解析XML错误");
            e.printStackTrace();
        }
        return result;
    }
}

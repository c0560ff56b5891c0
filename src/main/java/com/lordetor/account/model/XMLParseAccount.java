/*
 * Turns the server's XML replies for password change, verification code and login into result
 * beans using XmlPullParser. Each method builds a namespace-aware parser over the whole string,
 * walks the event stream, and on each start tag copies the text of the elements it knows into a
 * fresh bean. Parse, I/O and null-pointer failures are caught and become result code "100", so
 * every method returns a bean instead of throwing. The login parser also starts a second parser
 * over the same string whenever it meets a PushServer or MAGServer tag. The methods share nothing
 * but the log tag.
 */
package com.lordetor.account.model;

import com.lordetor.account.model.bean.ChangePwdResult;
import com.lordetor.account.model.bean.VerificationCodeResult;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.bean.MAGServerInfo;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParseAccount {
  private final static String TAG = "XMLParseAccount";

  /**
   * Fills a ChangePwdResult from the Status and Description elements and returns it, never null; a
   * null xml makes the StringReader constructor throw, which lands in the NullPointerException
   * handler below.
   */
  public static ChangePwdResult parseChangePwd(String xml) {

    CLog.d(TAG, "parseChangePwd() xml is " + xml);
    ChangePwdResult info = new ChangePwdResult();
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      // With namespaces on, getName gives the local name, so a prefixed tag such as ns:Status
      // still matches the plain names below.
      factory.setNamespaceAware(true);
      XmlPullParser xmlPullParser = factory.newPullParser();
      xmlPullParser.setInput(new StringReader(xml));

      // The first event is START_DOCUMENT, where getName is null; the literal-first equals calls
      // below keep that from throwing.
      int eventType = xmlPullParser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String nodeName = xmlPullParser.getName();
        switch (eventType) {
        // 开始元素事件
        case XmlPullParser.START_TAG:
          // Status is matched ignoring case but Description exactly, so <status>0</status> sets
          // the code while <description> is skipped.
          if ("Status".equalsIgnoreCase(nodeName)) {
            // nextText leaves the parser on the matching end tag, which the next() call below then
            // steps past; if Status appears twice, the later value wins.
            String status = xmlPullParser.nextText();
            info.setResultCode(status);
          } else if ("Description".equals(nodeName)) {

            String description = xmlPullParser.nextText();
            info.setDesrc(description);

          }
          break;
        default:
        break;
        }
        // Moves to the following event; the loop ends once END_DOCUMENT is reached.
        eventType = xmlPullParser.next();
      }
    } catch (XmlPullParserException e) {
      // On failure both fields are overwritten with code "100" and a fixed error text, so no
      // half-read status reaches the caller.
      info.setResultCode("100");
      info.setDesrc("解析XML错误");
      e.printStackTrace();
    } catch (IOException e) {
      info.setResultCode("100");
      info.setDesrc("解析XML错误");
      e.printStackTrace();
    } catch (NullPointerException e) {
      info.setResultCode("100");
      info.setDesrc("解析XML错误");
      e.printStackTrace();
    }
    return info;
  }

  /**
   * Same walk as parseChangePwd: only Status and Description are read into the
   * VerificationCodeResult, and its verification code field is not set here.
   */
  public static VerificationCodeResult parseVerCode(String xml) {
    CLog.d(TAG, "parseVerCode() xml is " + xml);
    VerificationCodeResult info = new VerificationCodeResult();
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser xmlPullParser = factory.newPullParser();
      xmlPullParser.setInput(new StringReader(xml));

      int eventType = xmlPullParser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String nodeName = xmlPullParser.getName();
        switch (eventType) {
        // 开始元素事件
        case XmlPullParser.START_TAG:
          if ("Status".equalsIgnoreCase(nodeName)) {
            String status = xmlPullParser.nextText();
            info.setResultCode(status);
          } else if ("Description".equals(nodeName)) {

            String description = xmlPullParser.nextText();
            info.setDesrc(description);

          }
          break;
        default:
          break;
        }
        eventType = xmlPullParser.next();
      }
    } catch (XmlPullParserException e) {
      info.setResultCode("100");
      info.setDesrc("解析XML错误");
      e.printStackTrace();
    } catch (IOException e) {
      info.setResultCode("100");
      info.setDesrc("解析XML错误");
      e.printStackTrace();
    } catch (NullPointerException e) {
      info.setResultCode("100");
      info.setDesrc("解析XML错误");
      e.printStackTrace();
    }

    return info;
  }

  /**
   * Builds a LoginResultInfo from the session, lifetime, server address and network flag elements,
   * plus push and MAG server details. The outer loop reads the flat fields; PushServer and
   * MAGServer each trigger a nested scan described below.
   */
  public static LoginResultInfo parseLogin(String xml) {

    // 登录报文含会话和密码，不写入日志
    CLog.d(TAG, "parseLogin()");
    LoginResultInfo resultInfo = new LoginResultInfo();
    MAGServerInfo magServer;
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser xmlPullParser = factory.newPullParser();
      xmlPullParser.setInput(new StringReader(xml));

      int eventType = xmlPullParser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String nodeName = xmlPullParser.getName();
        switch (eventType) {
        // 开始元素事件
        case XmlPullParser.START_TAG:
          if ("Status".equalsIgnoreCase(nodeName)) {
            String status = xmlPullParser.nextText();
            resultInfo.setResultCode(status);
          } else if ("Description".equals(nodeName)) {
            String description = xmlPullParser.nextText();
            resultInfo.setDesrc(description);

          } else if ("SessionID".equals(nodeName)) {
            String sessionID = xmlPullParser.nextText();
            resultInfo.setSessionID(sessionID);

          } else if ("AutoSession".equals(nodeName)) {
            String autoSession = xmlPullParser.nextText();
            resultInfo.setAutoSession(autoSession);

          } else if ("LifeTime".equals(nodeName)) {
            String lifeTime = xmlPullParser.nextText();
            resultInfo.setLifeTime(lifeTime);

          } else if ("AppServerAPIAddr".equals(nodeName)) {
            String appServerAddr = xmlPullParser.nextText();
            resultInfo.setAppPlatformAddress(appServerAddr);
          } else if ("IsInternet".equals(nodeName)) {
            String internet = xmlPullParser.nextText();
            resultInfo.setIsInternet(internet);

          } else if ("PushServer".equals(nodeName)) {
            // This second parser starts from the top of the whole string, not at the PushServer
            // element, so PushServerAddr and PushServerPort are taken wherever they occur in the
            // reply. The outer parser stays on the PushServer start tag and afterwards walks its
            // children too, matching none of its own names.
            XmlPullParser pushXmlPullParser = factory.newPullParser();
            pushXmlPullParser.setInput(new StringReader(xml));
            int pushEventType = pushXmlPullParser.getEventType();

            while (pushEventType != XmlPullParser.END_DOCUMENT) {
              String pushNodeName = pushXmlPullParser.getName();
              switch (pushEventType) {
              // 开始元素事件
              case XmlPullParser.START_TAG:
                if ("PushServerAddr".equals(pushNodeName)) {
                  String pushAddr = pushXmlPullParser.nextText();
                  // If getPushServerInfo returns null, the resulting exception ends parsing
                  // through the NullPointerException handler with code "100".
                  resultInfo.getPushServerInfo().setPushServerAddr(pushAddr);
                } else if ("PushServerPort".equals(pushNodeName)) {
                  String pushPort = pushXmlPullParser.nextText();
                  resultInfo.getPushServerInfo().setPushServerPort(pushPort);
                }
                break;
              default:
                break;
              }
              pushEventType = pushXmlPullParser.next();

            }
          } else if ("MAGServer".equals(nodeName)) {
            XmlPullParser magXmlPullParser = factory.newPullParser();
            magXmlPullParser.setInput(new StringReader(xml));
            int magEventType = magXmlPullParser.getEventType();
            // A fresh MAGServerInfo is made for each MAGServer tag and filled by another scan of
            // the whole string; names it never finds keep the bean's defaults. It is attached to
            // the result only after that scan reaches the end of the document.
            magServer = new MAGServerInfo();
            while (magEventType != XmlPullParser.END_DOCUMENT) {
              String magNoteName = magXmlPullParser.getName();
              switch (magEventType) {
              // 开始元素事件
              case XmlPullParser.START_TAG:
                if ("MAGStreamSerAddr".equals(magNoteName)) {
                  String mAGStreamSerAddr = magXmlPullParser.nextText();
                  magServer.setMAGStreamAddr(mAGStreamSerAddr);

                } else if ("MAGStreamSerPort".equals(magNoteName)) {
                  String mAGStreamSerPort = magXmlPullParser.nextText();
                  magServer.setMAGStreamPort(mAGStreamSerPort);

                } else if ("MAGFileSerAddr".equals(magNoteName)) {
                  String mAGFileSerAddr = magXmlPullParser.nextText();
                  magServer.setMAGFileSerAddr(mAGFileSerAddr);

                } else if ("MAGFileSerPort".equals(magNoteName)) {
                  String mAGFileSerPort = magXmlPullParser.nextText();
                  magServer.setMAGFileSerPort(mAGFileSerPort);

                } else if ("UserName".equals(magNoteName)) {
                  String userName = magXmlPullParser.nextText();
                  magServer.setUserName(userName);
                } else if ("Password".equals(magNoteName)) {
                  String Password = magXmlPullParser.nextText();
                  magServer.setPassword(Password);
                } else if ("MAGHttpSerAddr".equals(magNoteName)) {
                  String mAGHttpSerAddr = magXmlPullParser.nextText();
                  magServer.setMAGHttpSerAddr(mAGHttpSerAddr);
                } else if ("MAGHttpSerPort".equals(magNoteName)) {
                  String mAGHttpSerPort = magXmlPullParser.nextText();
                  magServer.setMAGHttpSerPort(mAGHttpSerPort);
                } else if ("MAGNotifyAddr".equals(magNoteName)) {
                  String mAGNotifyAddr = magXmlPullParser.nextText();
                  magServer.setMAGNotifyAddr(mAGNotifyAddr);
                } else if ("MAGNotifyPort".equals(magNoteName)) {
                  String mAGNotifyPort = magXmlPullParser.nextText();
                  magServer.setMAGNotifyPort(mAGNotifyPort);
                } else if ("MAGTalkAddr".equals(magNoteName)) {
                  String mAGTalkAddr = magXmlPullParser.nextText();
                  magServer.setMAGTalkAddr(mAGTalkAddr);
                } else if ("MAGTalkPort".equals(magNoteName)) {
                  String mAGTalkPort = magXmlPullParser.nextText();
                  magServer.setMAGTalkPort(mAGTalkPort);
                }
                break;
              default:
                break;
              }
              magEventType = magXmlPullParser.next();

            }
            // 给接口返回的结果赋值
            resultInfo.setMAGServerInfo(magServer);
          }
          break;
        default:
          break;
        }
        eventType = xmlPullParser.next();
      }
    } catch (XmlPullParserException e) {
      // Here failure sets only the code to "100" (the null-pointer case also sets the description
      // to "100"); fields read before the error, such as SessionID, stay in the returned bean.
      resultInfo.setResultCode("100");
      e.printStackTrace();
    } catch (IOException e) {
      resultInfo.setResultCode("100");
      e.printStackTrace();
    } catch (NullPointerException e) {
      resultInfo.setResultCode("100");
      resultInfo.setDesrc("100");
      e.printStackTrace();
    }
    return resultInfo;
  }
}

/*
 * Turns backend XML response strings into login-related result beans using the XmlPull pull
 * parser. Each public static method builds its own namespace-aware parser over the whole string.
 * It walks START_TAG events and copies the text of recognised element names into a bean through
 * setters, so tag order does not matter and a repeated tag reaches the setter again with the later
 * text. When parseLogin meets PushServer or MAGServer, it rescans the entire document with a
 * second parser to fill in server details. Parse, I/O and null-input failures are caught and
 * turned into result code "100" or an empty string rather than thrown.
 */
package com.lordetor.login.model;

import com.lordetor.login.model.bean.AutoSessionResultInfo;
import com.lordetor.login.model.bean.BRVersionInfo;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.bean.MAGServerInfo;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParseLogin {

	private static final String TAG = "XMLParseLogin";

	// Description : 解析XML字符串
	public static LoginResultInfo parseLogin(String xml) {
		// 返回内容含会话ID和密码，只记录长度
		CLog.d(TAG, "parseLogin():: xml length is " + (xml == null ? 0 : xml.length()));

		// Created before the try so that fields already filled when a parse error occurs are still
		// returned alongside code "100".
		LoginResultInfo resultInfo = new LoginResultInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			// A null xml makes the StringReader constructor throw NullPointerException, which the
			// last catch below turns into code "100".
			xmlPullParser.setInput(new StringReader(xml));
			int eventType = xmlPullParser.getEventType();
			String nodeName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is read on every event but compared only in the START_TAG case, where it
				// holds the element name.
				nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Only Status is matched ignoring case, so "STATUS" also counts, while every
					// other name must match exactly. nextText returns the element's text and
					// leaves the parser on its END_TAG. An element that holds child elements makes
					// nextText throw, which ends the parse with code "100".
					if ("Status".equalsIgnoreCase(nodeName)) {
						String status = xmlPullParser.nextText();
						resultInfo.setResultCode(status);

					} else if ("Description".equals(nodeName)) {
						String description = xmlPullParser.nextText();
						resultInfo.setDesrc(description);
					} else if ("AppNetID".equals(nodeName)) {
						String appNetID = xmlPullParser.nextText();
						resultInfo.setAppNetID(appNetID);
					} else if ("login_modify_password_id".equals(nodeName)) {
						String loginModifyPasswordID = xmlPullParser
								.nextText();
						resultInfo.setLoginModifyPasswordID(loginModifyPasswordID);
					} else if ("platform_password_level".equals(nodeName)) {
						String platformPasswordLevel = xmlPullParser
								.nextText();
						resultInfo
								.setPlatformPasswordLevel(platformPasswordLevel);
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
					} else if ("UserAuthority".equals(nodeName)) {
						String userAuthority = xmlPullParser.nextText();
						resultInfo.setUserAuthority(userAuthority);
					} else if ("IsTokenVerify".equals(nodeName)) {
						String tokenVerify = xmlPullParser.nextText();
						resultInfo.setIsTokenVerify(tokenVerify);
					} else if ("IsHttpPlatform".equals(nodeName)) {
						String type = xmlPullParser.nextText();
						// Only the exact text "1" sets true; "true", " 1" or an empty element all
						// give false.
						if (type.equals("1")) {
							resultInfo.setIsHttpPlatform(true);
						} else {
							resultInfo.setIsHttpPlatform(false);
						}
					} else if ("PushServer".equals(nodeName)) {
						// 用新的解析器从头扫描整个文档
						XmlPullParser pushXmlPullParser = factory
								.newPullParser();
						// This parser starts from the document root, not from the PushServer
						// element, so PushServerAddr and PushServerPort are picked up wherever
						// they appear. The outer parser keeps its own position and later passes
						// these child tags without effect, because its chain does not name them.
						pushXmlPullParser.setInput(new StringReader(xml));
						int pushEventType = pushXmlPullParser.getEventType();
						while (pushEventType != XmlPullParser.END_DOCUMENT) {
							String pushNodeName = pushXmlPullParser.getName();
							switch (pushEventType) {
							case XmlPullParser.START_TAG:
								if ("PushServerAddr".equals(pushNodeName)) {
									String pushAddr = pushXmlPullParser
											.nextText();
									// Writes into the push-server object already held by the
									// result instead of creating a new one.
									resultInfo.getPushServerInfo()
											.setPushServerAddr(pushAddr);
								} else if ("PushServerPort"
										.equals(pushNodeName)) {
									String pushPort = pushXmlPullParser
											.nextText();
									resultInfo.getPushServerInfo()
											.setPushServerPort(pushPort);
								}
								break;
							default:
								break;
							}
							pushEventType = pushXmlPullParser.next();
						}
					} else if ("MAGServer".equals(nodeName)) {
						// 用新的解析器从头扫描整个文档
						XmlPullParser magXmlPullParser = factory
								.newPullParser();
						// This is again a full-document scan, so every MAG tag below matches
						// anywhere in the XML, including UserName and Password outside MAGServer.
						magXmlPullParser.setInput(new StringReader(xml));
						int magEventType = magXmlPullParser.getEventType();
						// A fresh object is built for each MAGServer element met by the outer
						// loop. If there were two such elements, the second scan would read the
						// same whole document and replace the first object.
						MAGServerInfo magServer = new MAGServerInfo();
						while (magEventType != XmlPullParser.END_DOCUMENT) {
							String magNoteName = magXmlPullParser.getName();
							switch (magEventType) {
							case XmlPullParser.START_TAG:
								if ("MAGStreamSerAddr".equals(magNoteName)) {
									String mAGStreamSerAddr = magXmlPullParser
											.nextText();
									magServer.setMAGStreamAddr(mAGStreamSerAddr);
								} else if ("MAGStreamSerPort"
										.equals(magNoteName)) {
									String mAGStreamSerPort = magXmlPullParser
											.nextText();
									magServer.setMAGStreamPort(mAGStreamSerPort);
								} else if ("MAGFileSerAddr"
										.equals(magNoteName)) {
									String mAGFileSerAddr = magXmlPullParser
											.nextText();
									magServer.setMAGFileSerAddr(mAGFileSerAddr);
								} else if ("MAGFileSerPort"
										.equals(magNoteName)) {
									String mAGFileSerPort = magXmlPullParser
											.nextText();
									magServer.setMAGFileSerPort(mAGFileSerPort);
								} else if ("UserName".equals(magNoteName)) {
									String userName = magXmlPullParser
											.nextText();
									magServer.setUserName(userName);
								} else if ("Password".equals(magNoteName)) {
									String Password = magXmlPullParser
											.nextText();
									magServer.setPassword(Password);
								} else if ("MAGHttpSerAddr"
										.equals(magNoteName)) {
									String mAGHttpSerAddr = magXmlPullParser
											.nextText();
									magServer.setMAGHttpSerAddr(mAGHttpSerAddr);
								} else if ("MAGHttpSerPort"
										.equals(magNoteName)) {
									String mAGHttpSerPort = magXmlPullParser
											.nextText();
									magServer.setMAGHttpSerPort(mAGHttpSerPort);
								} else if ("MAGNotifyAddr"
										.equals(magNoteName)) {
									String mAGNotifyAddr = magXmlPullParser
											.nextText();
									magServer.setMAGNotifyAddr(mAGNotifyAddr);
								} else if ("MAGNotifyPort"
										.equals(magNoteName)) {
									String mAGNotifyPort = magXmlPullParser
											.nextText();
									magServer.setMAGNotifyPort(mAGNotifyPort);
								} else if ("MAGTalkAddr".equals(magNoteName)) {
									String mAGTalkAddr = magXmlPullParser
											.nextText();
									magServer.setMAGTalkAddr(mAGTalkAddr);
								} else if ("MAGTalkPort".equals(magNoteName)) {
									String mAGTalkPort = magXmlPullParser
											.nextText();
									magServer.setMAGTalkPort(mAGTalkPort);
								}
								break;
							default:
								break;
							}
							magEventType = magXmlPullParser.next();
						}
						// Attached only after the scan completes, so an exception during this scan
						// leaves the result without MAG details.
						resultInfo.setMAGServerInfo(magServer);
					}

					break;
				default:
					break;
				}
				// Advances the outer parser; after a nextText branch this steps past that
				// element's END_TAG.
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			resultInfo.setResultCode("100");
			e.printStackTrace();
		} catch (IOException e) {
			resultInfo.setResultCode("100");
			e.printStackTrace();
		} catch (NullPointerException e){
			resultInfo.setResultCode("100");
			resultInfo.setDesrc("100");
			e.printStackTrace();
		}
		return resultInfo;
	}

	// Description ： 解析传递过来的申请Token的XML字符串
	public static AutoSessionResultInfo parseApplyToken(String xml) {
		// Uses the same scan as parseLogin, but reads the token from a Token element and stores it
		// through setAutoSession. On failure the bean is still returned, with code "100" and a
		// parse-error description, so callers must check the result code.
		AutoSessionResultInfo info = new AutoSessionResultInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			int eventType = xmlPullParser.getEventType();
			String nodeName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Status is matched ignoring case here too; Description and Token need exact
					// names.
					if ("Status".equalsIgnoreCase(nodeName)) {
						String status = xmlPullParser.nextText();
						info.setResultCode(status);
					} else if ("Description".equals(nodeName)) {
						String description = xmlPullParser.nextText();
						info.setDesrc(description);
					} else if ("Token".equals(nodeName)) {
						String autoSession = xmlPullParser.nextText();
						info.setAutoSession(autoSession);
					}
					break;
				default:
					break;
				}
				// Moves to the next event; a nextText call has already consumed the element text,
				// so this steps past its END_TAG.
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
		} catch (NullPointerException e){
			info.setResultCode("100");
			info.setDesrc("解析XML错误");
			e.printStackTrace();
		}
		return info;
	}

	// Description ： 解析传递过来的自动登陆的XML字符串
	public static String parseAutoSession(String xml) {
		// Status and Description are gathered into this bean, but only the AutoSession text leaves
		// the method.
		AutoSessionResultInfo info = new AutoSessionResultInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			int eventType = xmlPullParser.getEventType();
			String nodeName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("Status".equalsIgnoreCase(nodeName)) {
						String status = xmlPullParser.nextText();
						info.setResultCode(status);
					} else if ("Description".equals(nodeName)) {
						String description = xmlPullParser.nextText();
						info.setDesrc(description);
					} else if ("AutoSession".equals(nodeName)) {
						String autoSession = xmlPullParser.nextText();
						info.setAutoSession(autoSession);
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
			// Every caught failure returns "", so callers see no error code; an empty string is
			// the only failure signal.
			return "";
		} catch (IOException e) {
			info.setResultCode("100");
			info.setDesrc("解析XML错误");
			e.printStackTrace();
			return "";
		} catch (NullPointerException e) {
			info.setResultCode("100");
			info.setDesrc("解析XML错误");
			e.printStackTrace();
			return "";
		}
		// Returns whatever the bean holds for AutoSession, which is the value of the last
		// AutoSession element seen.
		return info.getAutoSession();
	}

	/**
	 * 解析后台返回的BR版本
	 * @param xml 后台返回的XML字符串
	 * @return BR版本，解析失败时返回空字符串
	 */
	public static String parseGetBRVersion(String xml) {
		// Status and Description are collected into the bean as well, yet only the Version text is
		// returned.
		BRVersionInfo info = new BRVersionInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(xml));
			int eventType = xmlPullParser.getEventType();
			String nodeName;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Status is matched ignoring case, as in the other methods; the result code it
					// stores is not returned by this method.
					if ("Status".equalsIgnoreCase(nodeName)) {
						String status = xmlPullParser.nextText();
						info.setResultCode(status);
					} else if ("Description".equals(nodeName)) {
						String description = xmlPullParser.nextText();
						info.setDesrc(description);
					} else if ("Version".equals(nodeName)) {
						String brVersion = xmlPullParser.nextText();
						info.setBRVersion(brVersion);
					}
					break;
				default:
					break;
				}
				// Same stepping as the other loops, past the END_TAG left by nextText.
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			info.setResultCode("100");
			info.setDesrc("解析XML错误");
			e.printStackTrace();
			// Parse, I/O and null-input failures all collapse to the empty string described in the
			// Javadoc.
			return "";
		} catch (IOException e) {
			info.setResultCode("100");
			info.setDesrc("解析XML错误");
			e.printStackTrace();
			return "";
		} catch (NullPointerException e) {
			info.setResultCode("100");
			info.setDesrc("解析XML错误");
			e.printStackTrace();
			return "";
		}
		// Reached only when the scan hit END_DOCUMENT without an exception.
		return info.getBRVersion();
	}

}

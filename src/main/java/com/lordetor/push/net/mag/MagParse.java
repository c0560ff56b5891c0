/*
 * Turns the XML replies to register and logout into result objects using a namespace-aware pull
 * parser. Each parse walks start tags to the end of the document. A Status of 200 sets success;
 * any other value sets failure and is stored as the result code. The boolean return only says
 * whether the XML could be read. A parser, I/O, number-format or null-pointer exception stores
 * PARSE_FAIL and returns false.
 */
package com.lordetor.push.net.mag;

import com.lordetor.push.net.mag.result.MagLogoutResult;
import com.lordetor.push.net.mag.result.MagRegistResult;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MagParse {

	private static final String TAG = "MagParse";
	/**
	 * Result code stored when parsing throws, as opposed to a Status value read from the reply.
	 */
	private static final int PARSE_FAIL = 999;

	public static boolean parseRegist(String xmlStr, MagRegistResult result) {
		CLog.i(TAG, "parseRegist() xml is " + xmlStr);

		boolean isSuccess = true;
		do {
			// Empty input returns false without touching result, so its fields keep their earlier
			// values.
			if (xmlStr == null || xmlStr.equals("")) {
				CLog.e(TAG, "parseRegist():: xml is error");
				isSuccess = false;
				break;
			}

			try {

				XmlPullParserFactory pullParserFac = XmlPullParserFactory
						.newInstance();

				pullParserFac.setNamespaceAware(true);

				XmlPullParser xmlParser = pullParserFac.newPullParser();

				xmlParser.setInput(new StringReader(xmlStr));// 设置需要被解析的xml字符串

				int eventType = xmlParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					// getName is null for non-tag events such as text. With the literal first,
					// equals simply fails to match a null name.
					String nodeName = xmlParser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("Status".equalsIgnoreCase(nodeName)) {
							String status = xmlParser.nextText();
							// Status is matched case-insensitively. Text that isn't a number
							// becomes 0 in getIntFromString, so a Status of "OK" records failure
							// with result code 0.
							int statusCode = getIntFromString(status);
							// 200 means success
							if (statusCode == 200) {
								result.setIsSuccess(true);
							} else {
								result.setIsSuccess(false);
								result.setResultCode(statusCode);
								break;
							}
						} else if ("Params".equals(nodeName)) {
							// A second parser re-reads the whole string from its start, so
							// MagVersion, Ability and Timeout are taken wherever they appear in
							// the document. The outer parser then carries on from its own
							// position.
							XmlPullParser xmlParser1 = pullParserFac
									.newPullParser();

							xmlParser1.setInput(new StringReader(xmlStr));

							int eventType1 = xmlParser1.getEventType();
							while (eventType1 != XmlPullParser.END_DOCUMENT) {
								String nodeName1 = xmlParser1.getName();
								switch (eventType1) {
								case XmlPullParser.START_TAG:

									if ("MagVersion".equals(nodeName1)) {
										String MagVersion = xmlParser1
												.nextText();
										result.setMagVersion(MagVersion);
									} else if ("Ability".equals(nodeName1)) {

										String ability = xmlParser1.nextText();
										result.setAbility(ability);
									} else if ("Timeout".equals(nodeName1)) {

										String timeout = xmlParser1.nextText();
										// Timeout falls back to 0 when its text is not an integer.
										result.setTimeOut(getIntFromString(timeout));
									}
									break;
								}

								eventType1 = xmlParser1.next();
							}
						}
						break;
					}
					// nextText leaves the parser on the element's end tag, so next() moves on past
					// that element.
					eventType = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				isSuccess = false;
				result.setResultCode(PARSE_FAIL);
				e.printStackTrace();
			} catch (IOException e) {
				isSuccess = false;
				result.setResultCode(PARSE_FAIL);
				e.printStackTrace();
			} catch (NumberFormatException e) {
				isSuccess = false;
				result.setResultCode(PARSE_FAIL);
				e.printStackTrace();
			} catch (NullPointerException e) {
				isSuccess = false;
				result.setResultCode(PARSE_FAIL);
				e.printStackTrace();
			}

		} while (false);
		return isSuccess;
	}

	/**
	 * Returns 0 and logs on any NumberFormatException, including null or empty text, so callers
	 * can't tell a literal 0 from bad input.
	 */
	private static int getIntFromString(String str) {
		int reInt = 0;
		try {
			reInt = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			CLog.e(TAG, "getIntFromString error");
		}
		return reInt;
	}

	/**
	 * Same structure as parseRegist but reads only the Status element.
	 */
	public static boolean parseLogout(String xmlStr, MagLogoutResult result) {
		CLog.i(TAG, "parseLogout() xml is " + xmlStr);

		boolean isSuccess = true;
		do {
			if (xmlStr == null || xmlStr.equals("")) {
				CLog.e(TAG, "parseLogout():: xml is error");
				isSuccess = false;
				break;
			}

			try {

				XmlPullParserFactory pullParserFac = XmlPullParserFactory
						.newInstance();

				pullParserFac.setNamespaceAware(true);

				XmlPullParser xmlParser = pullParserFac.newPullParser();

				xmlParser.setInput(new StringReader(xmlStr));

				int eventType = xmlParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = xmlParser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("Status".equalsIgnoreCase(nodeName)) {
							String status = xmlParser.nextText();
							int statusCode = getIntFromString(status);
							// 200 means success
							if (statusCode == 200) {
								result.setIsSuccess(true);
							} else {
								result.setIsSuccess(false);
								result.setResultCode(statusCode);
							}

						}
						break;

					}
					eventType = xmlParser.next();
				}
			} catch (XmlPullParserException e) {
				isSuccess = false;
				result.setResultCode(PARSE_FAIL);
				e.printStackTrace();
			} catch (IOException e) {
				isSuccess = false;
				result.setResultCode(PARSE_FAIL);
				e.printStackTrace();
			} catch (NumberFormatException e) {
				isSuccess = false;
				result.setResultCode(PARSE_FAIL);
				e.printStackTrace();
			} catch (NullPointerException e) {
				isSuccess = false;
				result.setResultCode(PARSE_FAIL);
				e.printStackTrace();
			}

		} while (false);
		return isSuccess;
	}
}

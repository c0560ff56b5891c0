/*
 * Builds the URLs and XML bodies for the register and logout calls from parameter objects. Each
 * body is a MagMessage root holding a fixed header and a Params element. Android's XmlSerializer
 * writes it into a StringWriter, and the XML declaration is added in front as text. Both URL
 * builders produce https, an optional port and a /mag/ path ending in register or logout. Every
 * method signals rejection by returning an empty string, which MagNetSDK checks before posting.
 */
package com.lordetor.push.net.mag.request;

import android.util.Xml;

import com.lordetor.push.net.mag.MagConstants;
import com.lordetor.push.net.mag.params.MagLogoutParams;
import com.lordetor.push.net.mag.params.MagRegistParams;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RequestData {
	private static final String TAG = "RequestData";
	public static final String REDIRECT_NONEEDED = "0";
	public static final String REDIRECT_NEEDED = "1";
	private static final String HTTPS_OR_HTTP = "https://";

	public RequestData() {
	}

	/**
	 * Writes the header both bodies share: Version, Sequence and CommandType are fixed text, and
	 * only Command varies (7 for register, 8 for logout). The root start tag must already be open
	 * when this is called.
	 */
	private void insertXMLRequestExplain(XmlSerializer serializer,
			String command) throws IllegalArgumentException,
			IllegalStateException, IOException {
		serializer.startTag(null, "Version");
		serializer.text("0.1");
		serializer.endTag(null, "Version");

		serializer.startTag(null, "Sequence");
		serializer.text("1");
		serializer.endTag(null, "Sequence");

		serializer.startTag(null, "CommandType");
		serializer.text("0");
		serializer.endTag(null, "CommandType");

		serializer.startTag(null, "Command");
		serializer.text(command);
		serializer.endTag(null, "Command");
	}

	// <?xml version="1.0" encoding="UTF-8"?>
	// <MagMessage>
	//
	// <Version>0.1</Version>
	// <Sequence>1</Sequence>
	// <CommandType>0</CommandType>
	// <Command>7</Command>
	//
	// <Params>
	//
	// <Redirect>0</Redirect>
	// <SID>...</SID>
	// <PID>...</PID>
	// <UserName>...</UserName>
	// <McuType>...</McuType>
	// </Params>
	// </MagMessage>
	public String getRegistMagData(MagRegistParams mrParams) {
		// Returns "" when the SID is empty, when a non-redirect request lacks PID, UserName or
		// McuType, or when serialization throws.
		String requestData = "";
		do {
			if (mrParams.getSID() == null || mrParams.getSID().length() <= 0) {
				CLog.e(TAG, "getRegistMagData,param error.sid:"
						+ mrParams.getSID());
				break;
			}

			if (mrParams.getIsRedirect()) {
				if (mrParams.getSID() == null || mrParams.getSID().length() <= 0) {
					CLog.e(TAG, "getRegistMagData,param error sid:"
							+ mrParams.getSID());
					break;
				}
			} else {
				if (mrParams.getPID() == null || mrParams.getPID().length() <= 0
						|| mrParams.getUserName() == null
						|| mrParams.getUserName().length() <= 0
						|| mrParams.getMcuType() == null
						|| mrParams.getMcuType().length() <= 0) {
					CLog.e(TAG, "getRegistMagData,param error.pid:"
							+ mrParams.getPID() + ",userName:"
							+ mrParams.getUserName() + ",mcuType:"
							+ mrParams.getMcuType());
					break;
				}
			}

			StringWriter writer = new StringWriter();

			// android.util.Xml ties this class to the Android runtime.
			XmlSerializer serializer = Xml.newSerializer();

			try {
				serializer.setOutput(writer);

				// No startDocument call comes before this, so the serializer's output starts
				// directly with the root element.
				serializer.startTag(null, "MagMessage");

				insertXMLRequestExplain(serializer,
						MagConstants.COMMAND_REGISTER_MAG);

				serializer.startTag(null, "Params");

				serializer.startTag(null, "Redirect");
				if (mrParams.getIsRedirect() == false) {
					serializer.text("0");
				} else {
					serializer.text("1");
				}
				serializer.endTag(null, "Redirect");

				serializer.startTag(null, "SID");
				serializer.text(mrParams.getSID());
				serializer.endTag(null, "SID");
				// With redirect set, Params carries only Redirect and SID.
				if (mrParams.getIsRedirect() == false) {
					serializer.startTag(null, "PID");
					serializer.text(mrParams.getPID());
					serializer.endTag(null, "PID");
					serializer.startTag(null, "UserName");
					serializer.text(mrParams.getUserName());
					serializer.endTag(null, "UserName");
					serializer.startTag(null, "McuType");
					serializer.text(mrParams.getMcuType());
					serializer.endTag(null, "McuType");
				}
				serializer.endTag(null, "Params");
				serializer.endTag(null, "MagMessage");

				// endDocument closes any still-open tags and flushes, so the writer is read only
				// after this.
				serializer.endDocument();
				serializer.flush();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				break;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}

			// the XML declaration is prepended by hand
			requestData = MagConstants.XML_BEGIN_DOC + writer.toString();

			CLog.i(TAG, "getRequestData,requestdata length:" + requestData.length());
		} while (false);

		return requestData;
	}

	public String getRegistMagUrl(MagRegistParams params) {
		String registMagUrl = "";
		do {
			if (params == null) {
				registMagUrl = "";
				CLog.e(TAG, "getRegistMagUrl:: fail params is null");
				break;
			}
			if (params.getMagAddr() == null || params.getMagAddr().equals("")) {
				CLog.e(TAG, "getRegistMagUrl:: fail magaddr is null");
				break;
			}

			String addr = "";

			// startsWith is case-sensitive, so only lowercase scheme prefixes are removed.
			if (params.getMagAddr().startsWith(HTTPS_OR_HTTP) == true) {
				addr = params.getMagAddr().substring(HTTPS_OR_HTTP.length());
			} else if (params.getMagAddr().startsWith("http://")) {
				addr = params.getMagAddr().substring("http://".length());
			} else
				addr = params.getMagAddr();

			StringBuilder sb = new StringBuilder();
			sb.append(HTTPS_OR_HTTP);
			sb.append(addr);
			if (params.getMagPort() > 0) {
				sb.append(":");
				sb.append(params.getMagPort());
			}
			sb.append("/mag/");
			sb.append(MagConstants.MAG_REGIST);
			registMagUrl = sb.toString();

			CLog.i(TAG, "getRegistMagUrl::registMagUrl:" + registMagUrl);
		} while (false);

		return registMagUrl;
	}

	/**
	 * Checks the SID rather than the address, then builds the same URL shape as getRegistMagUrl,
	 * ending in /mag/logout; returns "" for an empty or null SID.
	 */
	public String getLogoutMagUrl(MagLogoutParams logoutParam) {
		String logoutMagUrl = "";
		do {
			if (logoutParam.getSID() == null || logoutParam.getSID().equals("")) {
				CLog.e(TAG,
						"getLogoutMagUrl:: fail sid is "
								+ logoutParam.getSID());
				break;
			}

			String addr = "";
			if (logoutParam.getMagAddr().startsWith(HTTPS_OR_HTTP) == true) {
				addr = logoutParam.getMagAddr().substring(
						HTTPS_OR_HTTP.length());
			} else if (logoutParam.getMagAddr().startsWith("http://")) {
				addr = logoutParam.getMagAddr().substring("http://".length());
			} else
				addr = logoutParam.getMagAddr();
			StringBuilder sb = new StringBuilder();
			sb.append(HTTPS_OR_HTTP);
			sb.append(addr);
			if (logoutParam.getMagPort() > 0) {
				sb.append(":");
				sb.append(logoutParam.getMagPort());
			}
			sb.append("/mag/");
			sb.append(MagConstants.MAG_LOGOUT);
			logoutMagUrl = sb.toString();
			CLog.i(TAG, "getLogoutMagUrl::logoutMagUrl:" + logoutMagUrl);
		} while (false);
		return logoutMagUrl;
	}

	// <?xml version="1.0" encoding="UTF-8"?>
	// <MagMessage>
	//
	// <Version>0.1</Version>
	// <Sequence>1</Sequence>
	// <CommandType>0</CommandType>
	// <Command>8</Command>
	//
	// <Params>
	// <SID>...</SID>
	// </Params>
	// </MagMessage>
	public String getLogoutMagData(MagLogoutParams logoutParams) {
		// Returns "" when the SID is null or empty or serialization throws; otherwise the Params
		// element holds only the SID.
		String requestData = "";
		do {
			if (logoutParams.getSID() == null
					|| logoutParams.getSID().length() <= 0) {
				CLog.e(TAG, "getRegistMagData,param error.sid:"
						+ logoutParams.getSID());
				break;
			}

			StringWriter writer = new StringWriter();

			XmlSerializer serializer = Xml.newSerializer();

			try {
				serializer.setOutput(writer);

				serializer.startTag(null, "MagMessage");

				insertXMLRequestExplain(serializer,
						MagConstants.COMMAND_LOGOUT_MAG);

				serializer.startTag(null, "Params");

				serializer.startTag(null, "SID");
				serializer.text(logoutParams.getSID());
				serializer.endTag(null, "SID");

				serializer.endTag(null, "Params");
				serializer.endTag(null, "MagMessage");

				serializer.endDocument();
				serializer.flush();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				break;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}

			// the XML declaration is prepended by hand
			requestData = MagConstants.XML_BEGIN_DOC + writer.toString();

			CLog.i(TAG, "getLogoutMagData,requestdata length:" + requestData.length());
		} while (false);
		return requestData;
	}
}

/*
 * Builds the request bodies and HTTPS URLs that MagNetSDK posts to a MAG server. getPTZXml
 * serialises a PTZParams into a MagMessage XML document whose fields depend on the cascade flag
 * and on the PTZ command number. The static need* predicates decide, per command number, which
 * optional fields carry values and which are written as empty tags. getPTZUrl and
 * getRequestVideoURL turn the server address into an https URL with an optional port.
 * getRequestVideoParams forms a query-style body for the HLS URL request.
 */
package com.ixvivel.singlelive.net;

import android.util.Xml;

import com.ixvivel.singlelive.bean.PTZParams;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RequestData {
	private static final String TAG = "RequestData";

	/**
	 * Prepended by hand in getPTZXml, because the serializer is never given startDocument and so
	 * writes no declaration itself.
	 */
	public static final String XML_BEGIN_DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/**
	 * Endpoint paths: ptz for cascade flag 0, ncgPtz for any other flag.
	 */
	private static final String VAG_PTZ = "/mag/ptz";
	private static final String NCG_PTZ = "/mag/ncgPtz";
	
	/**
	 * Values placed in the header's Command tag: 17 when the cascade flag is 1, otherwise 1.
	 */
	private static final String PTZ_VAG_COMMAND = "1";
	private static final String PTZ_NCG_COMMAND = "17";
	
	
	/**
	 * Template filled by String.format with type, camera id and stream type; the third slot is %d
	 * and needs an integral value.
	 */
	private static final String HLS_VIDEO_URL = "/mag/queryHlsUrl/%s/%s/%d";
	
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";

	/**
	 * Writes the fixed header tags in the order Version, Sequence, CommandType, Command. Only
	 * Command varies, and the call must come after MagMessage is opened so these tags land inside
	 * it.
	 */
	private void insertXMLRequestExplain(XmlSerializer xmlSerializer,
			String command) throws IllegalArgumentException,
			IllegalStateException, IOException {
		xmlSerializer.startTag(null, "Version");
		xmlSerializer.text("0.1");
		xmlSerializer.endTag(null, "Version");

		xmlSerializer.startTag(null, "Sequence");
		xmlSerializer.text("1");
		xmlSerializer.endTag(null, "Sequence");

		xmlSerializer.startTag(null, "CommandType");
		xmlSerializer.text("0");
		xmlSerializer.endTag(null, "CommandType");

		xmlSerializer.startTag(null, "Command");
		xmlSerializer.text(command);
		xmlSerializer.endTag(null, "Command");
	}
	
	
	/**
	 * params must not be null: the first getCascadeFlag call would throw NullPointerException,
	 * which none of the catch blocks handle. Returns null when serialisation throws.
	 */
	public String getPTZXml(PTZParams params) {

		String requestData = null;
		StringWriter writer = new StringWriter();
		XmlSerializer xmlSerializer = Xml.newSerializer();

		try {
			xmlSerializer.setOutput(writer);

			xmlSerializer.startTag(null, "MagMessage");
			
			// Flag 1 picks command 17 and any other value picks command 1; the field blocks below
			// instead test the flag against 0.
			String command = PTZ_VAG_COMMAND;
			if (params.getCascadeFlag() == 1) {
				command = PTZ_NCG_COMMAND;
			}
			insertXMLRequestExplain(xmlSerializer, command);

			xmlSerializer.startTag(null, "Params");

			xmlSerializer.startTag(null, "PTZControl");

            // Only the non-cascade form (flag 0) carries SessionId, IIndex, IUserId and the
            // lock-time and cruise tags.
            if(params.getCascadeFlag() == 0){
                xmlSerializer.startTag(null, "SessionId");
                xmlSerializer.text(params.getSessionID());
                xmlSerializer.endTag(null, "SessionId");
            }

			xmlSerializer.startTag(null, "SzCamIndexCode");
			xmlSerializer.text(params.getCameraID());
			xmlSerializer.endTag(null, "SzCamIndexCode");

			xmlSerializer.startTag(null, "IPtzCommand");
			xmlSerializer.text(Integer.toString(params.getPtzCommand()));
			xmlSerializer.endTag(null, "IPtzCommand");
			
			xmlSerializer.startTag(null, "IAction");
			// IAction is always written, but it holds the start/stop value only for speed commands
			// or commands 2 to 7; e.g. command 12 writes the value, while command 8 writes an
			// empty tag.
			if (needActionParam(params.getPtzCommand())) {
				xmlSerializer.text(Integer.toString(params.getPtzStartOrStop()));
			} else {
				xmlSerializer.text("");
			}
			xmlSerializer.endTag(null, "IAction");

            if(params.getCascadeFlag() == 0) {
                xmlSerializer.startTag(null, "IIndex");
                // Preset index text is written only for commands 8, 9, 31, 32 and 37 to 39.
                if (needIndexParam(params.getPtzCommand())) {
                    xmlSerializer.text(params.getPtzYuzhidianNum());
                } else {
                    xmlSerializer.text("");
                }
                xmlSerializer.endTag(null, "IIndex");
            }

			xmlSerializer.startTag(null, "ISpeed");
			// Speed is sent for commands 11 to 16 and 21 to 29; e.g. 23 carries
			// getPtzControlSpeed, while 5 gets an empty ISpeed.
			if (needSpeedParam(params.getPtzCommand())) {
				xmlSerializer.text(Integer.toString(params.getPtzControlSpeed()));
			} else {
				xmlSerializer.text("");
			}
			xmlSerializer.endTag(null, "ISpeed");

			xmlSerializer.startTag(null, "IPriority");
			xmlSerializer.text(Integer.toString(params.getPtzPriority()));
			xmlSerializer.endTag(null, "IPriority");
			
            if(params.getCascadeFlag() == 0) {
                xmlSerializer.startTag(null, "IUserId");
                xmlSerializer.text(params.getPtzUserId());
                xmlSerializer.endTag(null, "IUserId");
            }

			// These two tags are always present and always empty.
			xmlSerializer.startTag(null, "IMatrixCameraId");
			xmlSerializer.text("");
			xmlSerializer.endTag(null, "IMatrixCameraId");
			xmlSerializer.startTag(null, "IMonitorId");
			xmlSerializer.text("");
			xmlSerializer.endTag(null, "IMonitorId");
			
			// need is computed once for the two cruise tags and reused for both; it is reassigned
			// further down for the Param tags.
			boolean need = needIPtzCruisePointAndIPtzCruiseInput(params.getPtzCommand());
			if(params.getCascadeFlag() == 0) {
				xmlSerializer.startTag(null, "ILockTime");
				// Lock time is written only for command 200, turned into text by string
				// concatenation.
				if (needLockTime(params.getPtzCommand())) {
					xmlSerializer.text(params.getPtzLockTime() + "");
				} else {
					xmlSerializer.text("");
				}
				xmlSerializer.endTag(null, "ILockTime");
				xmlSerializer.startTag(null, "IPtzCruisePoint");
				if (need) {
					xmlSerializer.text(params.getPtzCruisePoint());
				} else {
					xmlSerializer.text("");
				}
				xmlSerializer.endTag(null, "IPtzCruisePoint");
				xmlSerializer.startTag(null, "IPtzCruiseInput");
				if (need) {
					xmlSerializer.text(params.getPtzCruiseInput());
				} else {
					xmlSerializer.text("");
				}
				xmlSerializer.endTag(null, "IPtzCruiseInput");
			}else{
				// The cascade form sends the preset number under IPresetIndex instead of IIndex,
				// using the same command test.
				xmlSerializer.startTag(null, "IPresetIndex");
                if (needIndexParam(params.getPtzCommand())) {
                    xmlSerializer.text(params.getPtzYuzhidianNum());
                } else {
                    xmlSerializer.text("");
                }
				xmlSerializer.endTag(null, "IPresetIndex");
			}
			
		

            // Only command 99 fills Param1 to Param4 with start X, start Y, end X and end Y; for
            // any other command all four are empty tags.
            need = needEnlargeParam(params.getPtzCommand());

			xmlSerializer.startTag(null, "Param1");
			if (need) {
				xmlSerializer.text(params.getPtzStartX());
			} else {
				xmlSerializer.text("");
			}
			xmlSerializer.endTag(null, "Param1");
			
			xmlSerializer.startTag(null, "Param2");
			if (need) {
				xmlSerializer.text(params.getPtzStartY());
			} else {
				xmlSerializer.text("");
			}
			xmlSerializer.endTag(null, "Param2");
			
			xmlSerializer.startTag(null, "Param3");
			if (need) {
				xmlSerializer.text(params.getPtzEndX());
			} else {
				xmlSerializer.text("");
			}
			xmlSerializer.endTag(null, "Param3");
			
			xmlSerializer.startTag(null, "Param4");
			if (need) {
				xmlSerializer.text(params.getPtzEndY());
			} else {
				xmlSerializer.text("");
			}
			xmlSerializer.endTag(null, "Param4");

			xmlSerializer.endTag(null, "PTZControl");

			xmlSerializer.endTag(null, "Params");

			xmlSerializer.endTag(null, "MagMessage");
			// endDocument closes any open tags, and flush pushes buffered output into the
			// StringWriter before toString reads it.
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
		
		requestData = XML_BEGIN_DOC + writer.toString();
		CLog.i(TAG, "getRequestData,requestdata:"+requestData);
		return requestData;
	}
	 

	public String getPTZUrl(PTZParams params) {
		String registMagUrl = "";
		String magIp = "";
		if ( null == params ) {
			CLog.e(TAG, "getPTZUrl:: fail params is null");
			return "";
		}
		if (null == params.getServAddr() || params.getServAddr().equals("")) {
			CLog.e(TAG, "getPTZUrl:: fail magaddr is null");
			return "";
		}else{
			if (params.getServAddr().startsWith(HTTPS)) {
				magIp = params.getServAddr().substring(HTTPS.length());
			} else {
				magIp = params.getServAddr();
			}
			StringBuilder builder = new StringBuilder();
			builder.append(HTTPS);
			builder.append(magIp);
			if (params.getPort() > 0 ) {
				builder.append(":");
				builder.append(params.getPort());
			}
			if (params.getCascadeFlag() == 0) {
				builder.append(VAG_PTZ);
			}else{
				builder.append(NCG_PTZ);
			}
			
			registMagUrl = builder.toString();
			CLog.i(TAG, "getRegistMagUrl::registMagUrl:"+registMagUrl);
		}
		return registMagUrl;
	}
	
    public String getRequestVideoURL(MAGRequestParams params){
		String strRequestVideoURL = "";
		String magIp = "";
		if (params == null) {
			CLog.e(TAG, "getRequestVideoURL:: fail params is null");
			return "";
		}
		if (null == params.getServAddr() || params.getServAddr().equals("")) {
			CLog.e(TAG, "getRequestVideoURL:: fail magaddr is null");
			return "";
		}else{
			if (params.getServAddr().startsWith(HTTPS)) {
				magIp = params.getServAddr().substring(HTTPS.length());
			} else {
				magIp = params.getServAddr();
			}
			StringBuilder builder = new StringBuilder();
			builder.append(HTTPS);
			builder.append(magIp);
			if (params.getPort() > 0 ) {
				builder.append(":");
				builder.append(params.getPort());
			}
			builder.append(HLS_VIDEO_URL);
			
			String registMagUrl = builder.toString();
			
			strRequestVideoURL = String.format(registMagUrl, params.getType(), params.getCameraId(), params.getStreamType());
			CLog.i(TAG, "getRequestVideoURL::registMagUrl:"+strRequestVideoURL);
		}
		return strRequestVideoURL;
    }
    
	/**
	 * Returns null for null params, else cnid=..&pnid=..&auth=.. with the values appended as they
	 * are, without URL encoding.
	 */
	public String getRequestVideoParams(MAGRequestParams params) {

		if (null == params) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder("");
		builder.append("cnid=").append(params.getCnid()).append("&pnid=")
				.append(params.getPnid()).append("&auth=")
				.append(params.getAuth());

		return builder.toString();
	}
	

	/**
	 * True for every speed command plus commands 2 through 7; e.g. 4 and 15 are true, while 8 and
	 * 99 are false.
	 */
	public static boolean needActionParam(int iPtzCommand) {
		
		if (needSpeedParam(iPtzCommand)) {
			return true;
		}

		if (iPtzCommand >= 2 && iPtzCommand <= 7) {
			return true;
		}

		
		return false;
	}
	
	/**
	 * Only command 99 uses the four enlarge coordinates.
	 */
	public static boolean needEnlargeParam(int iPtzCommand) {
		
		if (iPtzCommand == 99) {
			return true;
		}
		
		return false;
	}

	/**
	 * Two inclusive ranges, 11 to 16 and 21 to 29; 17 to 20 return false.
	 */
	public static boolean needSpeedParam(int iPtzCommand) {
		// 云台转速控制
		if ((iPtzCommand >= 21 && iPtzCommand <= 29)
				|| (iPtzCommand >= 11 && iPtzCommand <= 16)) {
			return true;
		}

		return false;
	}

	/**
	 * Exactly seven values pass: 8, 9, 31, 32, 37, 38 and 39.
	 */
	public static boolean needIndexParam(int iPtzCommand) {
		// 调用预置点/轨迹/自动巡航的功能时需要用到
		if (iPtzCommand == 8 || iPtzCommand == 9 || iPtzCommand == 31
				|| iPtzCommand == 32
				|| (iPtzCommand >= 37 && iPtzCommand <= 39)) {
			return true;
		}

		return false;
	}

	public static boolean needLockTime(int iPtzCommand) {
		// 切视频流的时候才需要输入锁时时间
		if (iPtzCommand == 200) {
			return true;
		}
		return false;
	}

	/**
	 * 31 and 32 also pass needIndexParam, so those commands send both the index and the cruise
	 * point and input.
	 */
	public static boolean needIPtzCruisePointAndIPtzCruiseInput(
			int iPtzCommand) {
		// 轨迹巡航需要用到
		if (iPtzCommand == 31 || iPtzCommand == 32) {
			return true;
		}

		return false;
	}

}

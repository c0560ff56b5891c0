/*
 * Turns XML reply strings into app values: camera details, a play token, and the fields of a PTZ
 * command reply. Each public method encodes the string as UTF-8, builds a DOM with a new
 * DocumentBuilder and walks only the direct element children of the root, matching them by tag
 * name. Camera details and the token come from the elements inside a Params child, while PTZ
 * fields sit directly under the root. Text is read through getNodeValue and numbers through
 * parseStringToInt or parseStrToIntByComma, which fail differently: the first returns ERROR_INT,
 * the second throws. The class keeps no state between calls, only constants.
 */
package com.ixvivel.singlelive.utils;

import android.text.TextUtils;

import com.ixvivel.singlelive.bean.CameraDetailInfo;
import com.ixvivel.singlelive.bean.PTZResult;
import com.kilo.ecs.CLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
* @ClassName: ParseXML 
* @Description: 解析xml的类
*
 */
public class ParseXML {
    /**
     * Value parseStringToInt returns when the text is empty or not a valid int, so integer fields
     * such as ChannelNo or Status read -100 instead of the parse throwing.
     */
    private static final int ERROR_INT = -100; // 解析错误
    private static final int PARSE_FAIL = 99; // 解析错误
    private static final String TAG = "XmlParser";
    /**
     * Tag names compared against node names exactly and case-sensitively, so an element written as
     * "status" or with a namespace prefix matches none of the branches below.
     */
    private static final String STATUS = "Status";
    private static final String DESCRIPTION = "Description";
    private static final String PARAMS = "Params";
    private static final String VERSION = "Version";
    private static final String SEQUENCE = "Sequence";
    private static final String COMMANDTYPE = "CommandType";
    private static final String COMMAND = "Command";
    /**
     * 
     * @Title: parseGetCameraDetailInfo 
     * @Description: 解析设备详情
     * @param @param xml
     * @param @return
     * @return CameraDetailInfo
     * @throws
     */
    public static CameraDetailInfo parseGetCameraDetailInfo(String xml) {
        CLog.d(TAG, "parseGetCameraDetailInfo():: xml is " + xml);
        // The result object is made before the input check so the Params loop can fill it
        // directly; every failure path below sets it back to null, so callers get either a filled
        // object or null.
        CameraDetailInfo cameraDetailInfo = new CameraDetailInfo();
        if (TextUtils.isEmpty(xml)) {
            CLog.e(TAG, "parseGetCameraDetailInfo::xml is null");
            cameraDetailInfo = null;
        } else {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(
                        xml.getBytes("UTF-8"));
                Document xmlDoc = null;
                xmlDoc = builder.parse(inputStream);
                Element documentElement = xmlDoc.getDocumentElement();
                // Only the root's direct children are examined; a Params element nested any deeper
                // is not found and the result comes back with no fields set.
                NodeList childNodes = documentElement.getChildNodes();
                CLog.d(TAG, "parseGetCameraDetailInfo::childNode length:"
                        + childNodes.getLength());
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node childNode = childNodes.item(i);
                    // getChildNodes also returns whitespace text nodes between tags, such as the
                    // line breaks in indented XML, and this check skips them before the cast to
                    // Element.
                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element childNodeElement = (Element) childNode;
                        // Status and Description are matched but left empty, so the reply's status
                        // is not checked; a reply with an error status still yields an object
                        // built from whatever Params holds.
                        if (STATUS.equals(childNodeElement.getNodeName())) {
                        } else if (DESCRIPTION.equals(childNodeElement
                                .getNodeName())) {
                        } else if (PARAMS
                                .equals(childNodeElement.getNodeName())) {
                            // Each recognised tag inside Params sets one field; if a tag appears
                            // twice the later value wins, and tags missing from the reply leave
                            // that field as the new object has it.
                            NodeList paramChildNodes = childNodeElement
                                    .getChildNodes();
                            for (int j = 0; j < paramChildNodes.getLength(); j++) {
                                Node paramChildNode = paramChildNodes.item(j);
                                if (paramChildNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element paramChildNodeElement = (Element) paramChildNode;
                                    if ("ID".equals(paramChildNodeElement
                                            .getNodeName())) {
                                        cameraDetailInfo
                                                .setID(getNodeValue(paramChildNodeElement));
                                        CLog.d(TAG,
                                                "parseGetCameraDetailInfo::ID:"
                                                        + getNodeValue(paramChildNodeElement));
                                    } else if ("Name"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                        cameraDetailInfo
                                                .setName(getNodeValue(paramChildNodeElement));
                                        CLog.d(TAG,
                                                "parseGetCameraDetailInfo::Name:"
                                                        + getNodeValue(paramChildNodeElement));
                                    } else if ("DeviceID"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                        cameraDetailInfo
                                                .setDeviceId(getNodeValue(paramChildNodeElement));
                                        CLog.d(TAG,
                                                "parseGetCameraDetailInfo::DeviceID:"
                                                        + getNodeValue(paramChildNodeElement));
                                    } else if ("DeviceNetID"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                        // DeviceNetID goes through parseStringToInt, so bad text
                                        // such as "abc" stores -100 rather than failing the whole
                                        // parse.
                                        cameraDetailInfo
                                                .setDeviceNetId(parseStringToInt(getNodeValue(paramChildNodeElement)));
                                        CLog.d(TAG,
                                                "parseGetCameraDetailInfo::DeviceNetID:"
                                                        + getNodeValue(paramChildNodeElement));
                                    } else if ("ChannelNo"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                        cameraDetailInfo
                                                .setChannelNo(parseStringToInt(getNodeValue(paramChildNodeElement)));
                                        CLog.d(TAG,
                                                "parseGetCameraDetailInfo::ChannelNo:"
                                                        + getNodeValue(paramChildNodeElement));
                                    } else if ("Type"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                        cameraDetailInfo
                                                .setType(getNodeValue(paramChildNodeElement));
                                        CLog.d(TAG,
                                                "parseGetCameraDetailInfo::Type:"
                                                        + getNodeValue(paramChildNodeElement));
                                    } else if ("IsOnline"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                    } else if ("UserCapability"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                        // Unlike the int fields, the capability list can throw
                                        // NumberFormatException, for example for "1,x", which is
                                        // caught below and makes the whole result null; an empty
                                        // element stores a null list.
                                        cameraDetailInfo.setUserCapability(parseStrToIntByComma(getNodeValue(paramChildNodeElement)));
                                    } else if ("CollectedFlag"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                    } else if ("GroupID"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                    } else if ("CascadeFlag"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                        cameraDetailInfo
                                                .setCascadeFlag(parseStringToInt(getNodeValue(paramChildNodeElement)));
                                        CLog.d(TAG,
                                                "parseGetCameraDetailInfo::CascadeFlag:"
                                                        + getNodeValue(paramChildNodeElement));
                                    } else if ("Longitude"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                    } else if ("Latitude"
                                            .equals(paramChildNodeElement
                                                    .getNodeName())) {
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // Reached only through the capability list, since parseStringToInt catches its own
                // number errors.
                CLog.e(TAG, "parseGetCameraDetailInfo::NumberFormatException");
                cameraDetailInfo = null;
            } catch (ParserConfigurationException e) {
                CLog.e(TAG,
                        "parseGetCameraDetailInfo::ParserConfigurationException");
                e.printStackTrace();
                cameraDetailInfo = null;
            } catch (SAXException e) {
                CLog.e(TAG, "parseGetCameraDetailInfo::SAXException");
                e.printStackTrace();
                cameraDetailInfo = null;
            } catch (IOException e) {
                CLog.e(TAG, "parseGetCameraDetailInfo::IOException");
                e.printStackTrace();
                cameraDetailInfo = null;
            }
        }
        // Null for empty input, a parse or encoding error, or a bad capability list; otherwise the
        // filled object.
        return cameraDetailInfo;
    }

    
    /**
     * Returns the text of a Token element inside Params, or "" when the input is empty, the
     * document cannot be parsed, or no Token is present, so callers test for an empty string
     * rather than null.
     */
    public static String parseGetPlayToken(String xml) {
        String  token = "";
        if (TextUtils.isEmpty(xml)) {
        	CLog.e(TAG, "parseGetPlayToken::xml is null");
        	token = "";
        } else {
        	try {
    			DocumentBuilderFactory factory = DocumentBuilderFactory
    					.newInstance();
    			DocumentBuilder builder = factory.newDocumentBuilder();
    			// Encoding with getBytes("UTF-8") can only throw UnsupportedEncodingException, an
    			// IOException, which lands in the catch below like a read error.
    			InputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
    			Document xmlDoc = null;
    			xmlDoc = builder.parse(inputStream);
    			Element documentElement = xmlDoc.getDocumentElement();
    			NodeList childNodes = documentElement.getChildNodes();
    			CLog.d(TAG, "parseGetPlayToken::childNode length:"+childNodes.getLength());
    			for (int i = 0; i < childNodes.getLength(); i++) {
    				Node childNode =childNodes.item(i);
    				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
    					Element childNodeElement = (Element) childNode;
    					if (STATUS.equals(childNodeElement.getNodeName())) {
    					} else if (DESCRIPTION.equals(childNodeElement.getNodeName())) {						
    					} else if (PARAMS.equals(childNodeElement.getNodeName())) {
    						NodeList paramChildNodes = childNodeElement.getChildNodes();
    						for (int j = 0; j < paramChildNodes.getLength(); j++) {
    							Node paramChildNode = paramChildNodes.item(j);
    							if (paramChildNode.getNodeType() == Node.ELEMENT_NODE) {
    								Element paramChildNodeElement = (Element) paramChildNode;
    								if ("Token".equals(paramChildNodeElement.getNodeName())) {
										// If several Token elements appear, the last one read is
										// returned; the log line records only that a token was
										// found, not its value.
										token = getNodeValue(paramChildNodeElement);
										CLog.d(TAG, "parseGetPlayToken::Token parsed");
									}
    							}
    						}
    					}
    				}
    			}
        	} catch (ParserConfigurationException e) {
        		e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
        // On a caught exception token still holds "", because the assignment happens only inside
        // the loop after parsing has succeeded.
        return token;
    }
    
    /**
     * Fills the caller's PTZResult from Version, Sequence, CommandType, Command and Status
     * elements directly under the root and reports whether the XML could be read.
     */
    public static boolean parsePTZ(String xml, PTZResult playTokenInfo) {
        boolean parseResult = false;
        if (TextUtils.isEmpty(xml)) {
            CLog.e(TAG, "parsePTZ::xml is null");
            parseResult = false;
        } else {
        	// A null target is refused before parsing so the setters below never run against null.
        	if (playTokenInfo == null) {
        		CLog.e(TAG, "parsePTZ::playTokenInfo is null");
				parseResult = false;
			} else {
				try {
		            DocumentBuilderFactory factory = DocumentBuilderFactory
		                    .newInstance();
		            DocumentBuilder builder = factory.newDocumentBuilder();
		            InputStream inputStream = new ByteArrayInputStream(
		                    xml.getBytes("UTF-8"));
		            Document xmlDoc = null;
		            xmlDoc = builder.parse(inputStream);
		            Element documentElement = xmlDoc.getDocumentElement();
		            NodeList childNodes = documentElement.getChildNodes();
		            CLog.d(TAG, "parsePTZ::childNode length:" + childNodes.getLength());
		            // The checked exceptions all come from encoding or builder.parse, which run
		            // before this loop, so on a false return from a catch no setter has touched
		            // playTokenInfo.
		            for (int i = 0; i < childNodes.getLength(); i++) {
		                Node childNode = childNodes.item(i);
		                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
		                    Element childNodeElement = (Element) childNode;
		                    if (VERSION.equals(childNodeElement.getNodeName())) {
								playTokenInfo.setVersion(getNodeValue(childNodeElement));
								CLog.d(TAG, "parsePTZ::Version:" + getNodeValue(childNodeElement));
							} else if (SEQUENCE.equals(childNodeElement.getNodeName())) {
								playTokenInfo.setSequence(getNodeValue(childNodeElement));
								CLog.d(TAG, "parsePTZ::Sequence:" + getNodeValue(childNodeElement));
							} else if (COMMANDTYPE.equals(childNodeElement.getNodeName())) {
								playTokenInfo.setCommandType(getNodeValue(childNodeElement));
								CLog.d(TAG, "parsePTZ::CommandType:" + getNodeValue(childNodeElement));
							} else if (COMMAND.equals(childNodeElement.getNodeName())) {
								playTokenInfo.setCommand(getNodeValue(childNodeElement));
								CLog.d(TAG, "parsePTZ::Command:" + getNodeValue(childNodeElement));
							} else if (STATUS.equals(childNodeElement.getNodeName())) {
								// Status is the only numeric field; non-numeric or empty text sets
								// it to ERROR_INT, for example "<Status>ok</Status>" gives -100,
								// while the method still returns true.
								playTokenInfo.setStatus(parseStringToInt(getNodeValue(childNodeElement)));
								CLog.d(TAG, "parsePTZ::Status:" + getNodeValue(childNodeElement));
							}
		                }
		            }
		            // True means the document parsed, not that any field matched; a root with no
		            // known children still returns true and leaves playTokenInfo unchanged.
		            parseResult = true;
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					parseResult = false;
				} catch (SAXException e) {
					e.printStackTrace();
					parseResult = false;
				} catch (IOException e) {
					e.printStackTrace();
					parseResult = false;
				}		            
			}
		}
        return parseResult;
    }
    
    /***********************以下为工具类************************/
    /**
     * 
     * @Title: parseStrToIntByComma 
     * @Description: 将字符串解析为int型，字符串中的中间间隔是","（逗号）
     * @param @param param
     * @param @return
     * @return ArrayList<Integer>
     * @throws
     */
    private static ArrayList<Integer> parseStrToIntByComma(String param)throws NumberFormatException {
    	// Returns null for null or empty input; any other input gives a non-empty list or throws.
    	ArrayList<Integer> mList = null;
    	if (TextUtils.isEmpty(param)) {
			CLog.e(TAG, "parseStrToIntByComma::param is null or empty.");
			mList = null;
		} else {
			String normalInput = param.trim();
			CLog.d(TAG, "parseStrToIntByComma::normalInput:" + normalInput);
			mList = new ArrayList<Integer>();
			// Only the whole string is trimmed; each piece between commas is parsed as it stands.
			if (normalInput.contains(",")) {
				String[] strArray = null; 
				// String.split drops trailing empty strings, so "1,2," gives two pieces, but an
				// empty piece inside, as in "1,,2", reaches parseInt and throws.
				strArray = normalInput.split(","); 
				for (int i = 0; i < strArray.length; i++) {
					String tempStr = strArray[i];
					CLog.d(TAG, "parseStrToIntByComma::tempStr:" + tempStr);
					// Example: "1,4,7" yields [1, 4, 7]; the first piece that is not an int throws
					// NumberFormatException out of this method to the caller.
					Integer tempInteger = Integer.parseInt(tempStr);
					mList.add(tempInteger);
				}
			} else {
				// Input with no comma is a single value, for example "5" gives [5].
				Integer tempInt = Integer.parseInt(normalInput);
				mList.add(tempInt);
			}
		}
    	return mList;
    }
    
    /**
     * 
     * @Title: parseStringToInt 
     * @Description: 把String解析成为Int
     * @param @param param
     * @param @return
     * @return int
     * @throws
     */
    private static int parseStringToInt(String param) {
        // Starts at ERROR_INT so both the empty case and a caught parse failure return -100
        // without another assignment.
        int returnResult = ERROR_INT;
        if (TextUtils.isEmpty(param)) {
            CLog.e(TAG, "parseStringToInt::param is null or empty.");
        } else {
            try {
                // Example: "12" gives 12, while "12.5" or "99999999999" throw here and leave -100.
                returnResult = Integer.parseInt(param);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CLog.e(TAG, "parseStringToInt::NumberFormatException.");
            }
        }
        return returnResult;
    }

    /**
     * 
     * @Title: getNodeValue 
     * @Description: 获取节点的值
     * @param @param param
     * @param @return
     * @return String
     * @throws
     */
    private static String getNodeValue(Element param) {
        // Returns "" when the element is null or has no children, as for <Name/>, so callers can
        // concatenate or store the result without a null check on those cases.
        String returnValue = "";
        if (param == null) {
            CLog.e(TAG, "getNodeValue::param is null or empty.");
        } else {
            // Only the first child is read; for plain text content such as <Name>Cam1</Name> that
            // child is the text node holding "Cam1".
            Node firstChild = param.getFirstChild();
            if (firstChild == null) {
                CLog.e(TAG, "getNodeValue::first child is null or empty.");
            } else {
                // For a text or CDATA child this is its text; if the first child is itself an
                // element, DOM defines its node value as null, and that null is returned.
                returnValue = firstChild.getNodeValue();
            }
        }
        return returnValue;
    }
}

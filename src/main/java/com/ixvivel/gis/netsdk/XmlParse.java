/*
 * Turns the MSP server-node XML reply into a GisServerResult. It parses the string with a DOM
 * parser configured to reject DOCTYPE declarations. It takes the first Params element found
 * anywhere under the root and copies the text of its Ip and Port children into the result. Null or
 * empty input, a document without Params, and any parse error all yield null. When Params has no
 * matching children, the result is returned with its fields unset.
 */
package com.ixvivel.gis.netsdk;

import com.ixvivel.gis.netsdk.bean.results.GisServerResult;
import com.dalsabex.mcrsdk.util.CLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * xml解析类.
 */
public class XmlParse {

    private final static String TAG = "XmlParse";

    public static GisServerResult parseGisServerXML(String xml) {
        CLog.e(TAG, "parseGisServerXML is xml" + xml);
        GisServerResult gisServerInfo = null;
        // Empty input returns null before any parser is built.
        if (null == xml || xml.length() <= 0) {
            return gisServerInfo;
        }
        // Created before parsing, so a Params element without Ip or Port children still returns
        // this object with no address or port set.
        gisServerInfo = new GisServerResult();
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE及外部实体，解析器不支持该特性时沿用默认配置
        try {
            // If the feature is accepted, a reply that contains a DOCTYPE fails to parse and ends
            // in the catch below, returning null.
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        builderFactory.setExpandEntityReferences(false);
        DocumentBuilder builder;
        Document document;
        Element root;
        NodeList nodeList;
        int childNodesCount;
        Node childNode;
        String nodeName;
        try {
            builder = builderFactory.newDocumentBuilder();
            InputStream is = string2InputStream(xml);
            document = builder.parse(is);
            root = document.getDocumentElement();
            // getElementsByTagName searches all descendants in document order, so a nested Params
            // also matches; only the first match is used.
            nodeList = root.getElementsByTagName("Params");
            childNodesCount = nodeList.getLength();
            if (childNodesCount <= 0) {
                return null;
            }
            // Only the direct children of that Params element are scanned; whitespace text nodes
            // are named "#text" and match neither branch.
            nodeList = nodeList.item(0).getChildNodes();
            childNodesCount = nodeList.getLength();
            for (int i = 0; i < childNodesCount; i++) {
                childNode = nodeList.item(i);
                if (null != childNode) {
                    nodeName = childNode.getNodeName();
                    // Names are matched ignoring case, so "IP" or "ip" also counts; if Ip appears
                    // twice, the later value overwrites the earlier one.
                    if (nodeName.equalsIgnoreCase("Ip")) {
                        String valueIp = getNodeValue(childNode);
                        gisServerInfo.setAddress(valueIp);
                    } else if (nodeName.equalsIgnoreCase("Port")) {
                        String valuePort = getNodeValue(childNode);
                        gisServerInfo.setPort(valuePort);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as malformed XML, discards the partly filled result and returns
            // null.
            return gisServerInfo = null;
        }
        return gisServerInfo;
    }

    private static String getNodeValue(Node node) {
        if (null == node) {
            return null;
        }
        // Only the first child is read. For <Port>8080</Port> this gives "8080"; an empty element
        // such as <Ip></Ip> has no child and gives null.
        Node tmp_node = node.getFirstChild();
        if (null == tmp_node) {
            return null;
        }

        return tmp_node.getNodeValue();
    }

    public static InputStream string2InputStream(String str) {
        ByteArrayInputStream stream = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch that would
            // return a null stream is not reached in practice.
            stream = new ByteArrayInputStream(str.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stream;
    }
}

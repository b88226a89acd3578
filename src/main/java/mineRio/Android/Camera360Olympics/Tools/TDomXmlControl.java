/*
 * Wraps a DOM parser: loading XML from a stream, string or file sets mRootElement, and the getters
 * then read attributes and first matching elements from it. A load must succeed before the
 * root-based getters are used, since they work on mRootElement. Parse failures are logged and
 * reported as false rather than thrown.
 */
package mineRio.Android.Camera360Olympics.Tools;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import mineRio.Android.GPhoto.MyLog;

public class TDomXmlControl {
	private DocumentBuilder mDocBuilder;
	private Document mDoc;
	public Element mRootElement;

	public TDomXmlControl() {
		mDocBuilder = null;
		mDoc = null;
		mRootElement = null;

		DocumentBuilderFactory mDocBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			// Turns off external entity resolution when the parser supports it.
			mDocBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			mDocBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; it keeps its defaults
		}
		try {
			// If this fails, mDocBuilder stays null and every later load throws
			// NullPointerException.
			mDocBuilder = mDocBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
	}

	public boolean LoadXmlFromInputStream(InputStream inStream) {
		InputSource myInputSource;
		myInputSource = new InputSource(inStream);
		try {
			mDoc = mDocBuilder.parse(myInputSource);
		} catch (SAXException e) {
			// On failure, mRootElement keeps whatever an earlier successful load set.
			mDoc = null;
			e.printStackTrace();
			MyLog.err(e);
		} catch (IOException e) {
			mDoc = null;
			e.printStackTrace();
			MyLog.err(e);
		}
		if (mDoc != null) {
			mRootElement = mDoc.getDocumentElement();
			return true;
		} else {
			return false;
		}
	}

	public boolean LoadXmlFromString(String xmlInfo) {
		// getBytes uses the platform default charset, so the encoding in the XML declaration
		// should agree with it.
		ByteArrayInputStream inStream = new ByteArrayInputStream(xmlInfo.getBytes());
		return LoadXmlFromInputStream(inStream);
	}

	public boolean LoadXmlFromFile(String xmlFile) {
		FileInputStream myInputStream = null;
		try {
			// A missing file is logged, and the null stream is still handed on to the parse step.
			myInputStream = new FileInputStream(xmlFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		try {
			return LoadXmlFromInputStream(myInputStream);
		} finally {
			// Closes the stream after parsing, whether parsing succeeded or not.
			if (myInputStream != null) {
				try {
					myInputStream.close();
				} catch (IOException e) {
					MyLog.err(e);
				}
			}
		}
	}

	public String GetElementParam(Element aElement, String strKey) {
		String strValue = null;
		try {
			// DOM returns an empty string for an absent attribute. Any exception, such as one from
			// a null element, yields null instead.
			strValue = aElement.getAttribute(strKey);
		} catch (Exception e) {
			e.printStackTrace(); MyLog.err(e);
		}
		return strValue;
	}

	public String GetParamFromRoot(String strKey) {
		String strValue = null;
		strValue = GetElementParam(mRootElement, strKey);
		return strValue;
	}

	public Element GetNodeWithName(Element aElement, String NodeName) {
		Element myElement = null;
		// Searches all descendants in document order, not just direct children. item(0) gives null
		// when none match.
		NodeList myNodeList = aElement.getElementsByTagName(NodeName);
		if (myNodeList != null) {
			myElement = (Element) myNodeList.item(0);
		}
		return myElement;
	}

	public Element GetNodeWithNameFromRoot(String NodeName) {
		// Throws NullPointerException if nothing has been loaded yet, because the root is null.
		return GetNodeWithName(mRootElement, NodeName);
	}

	public String getNodeParam(Node node, String paraName) {
		String paramValue = "";

		NamedNodeMap attri = node.getAttributes();
		// getAttributes is null for non-element nodes, and getNamedItem is null for an absent
		// name; either case throws NullPointerException here.
		paramValue = attri.getNamedItem(paraName).getNodeValue();
		return paramValue;
	}
}

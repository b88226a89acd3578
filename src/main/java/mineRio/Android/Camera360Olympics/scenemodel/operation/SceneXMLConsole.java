/*
 * Loads a downloaded XML file into a DOM and turns its records into maps of named fields.
 * getXMLFile parses the file and returns the root element, or null if the file is missing or
 * parsing fails. getXMLParent collects the child lists of the root's direct children.
 * getXMLInformation flattens record nodes into maps, and can skip records whose child id or logo
 * file name is already known.
 */
package mineRio.Android.Camera360Olympics.scenemodel.operation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import mineRio.Android.GPhoto.MyLog;

public class SceneXMLConsole
{
	/**
	 * Linear scan returning true on the first element equal to n; an empty array gives false.
	 */
	private boolean isExists(int n,int[] list)
	{
		boolean	ret = false;
		for(int i=0,nLength = list.length;i<nLength;i++)
		{
			if(list[i] == n)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Matches either exactly or after removing every "_ef" from both names, so "a_ef.png" and
	 * "a.png" count as the same file.
	 */
	private boolean isFileExists(String str,String[] list)
	{
		boolean	ret = false;
		String strFind = str.replace("_ef", "");
		for(int i=0,nLength = list.length;i<nLength;i++)
		{
			String strValue = list[i].replace("_ef", "");
			if(list[i].equals(str) || strValue.equals(strFind))
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Reads the first seven children of each record by position, not by tag name, in this order:
	 * ChildId, TemplateId, Title, DetailLogo, DownloadCount, NeedPay, Hot. Any whitespace text
	 * nodes in between would therefore shift the fields.
	 */
	public List<Map<String, String>> getXMLInformation(NodeList  nodeList,int[] childIds, String[] files)
	{
		List<Map<String, String>>  list = new ArrayList<Map<String,String>>();
		
		int nLength = nodeList.getLength();
		// With neither filter given, every record is kept unchanged.
		if(childIds == null && files == null)
		{
			for(int i=0;i<nLength;i++)
			{
				Node node = nodeList.item(i);
				NodeList childNodes = node.getChildNodes();
				Map<String, String>  mapNode = new HashMap<String, String>();
				mapNode.put("ChildId", childNodes.item(0).getTextContent());
				mapNode.put("TemplateId", childNodes.item(1).getTextContent());
				mapNode.put("Title", childNodes.item(2).getTextContent());
				mapNode.put("DetailLogo", childNodes.item(3).getTextContent());
				mapNode.put("DownloadCount", childNodes.item(4).getTextContent());
				mapNode.put("NeedPay", childNodes.item(5).getTextContent());
				mapNode.put("Hot", childNodes.item(6).getTextContent());
				list.add(mapNode);
			}
		}
		else
		{
			for(int i=0;i<nLength;i++)
			{
				Node node = nodeList.item(i);
				NodeList childNodes = node.getChildNodes();
				// Integer.valueOf throws NumberFormatException if the first child's text is not an
				// integer.
				int nChildId = Integer.valueOf(childNodes.item(0).getTextContent());
				if(childIds == null || !isExists(nChildId, childIds))
				{
					String str = childNodes.item(3).getTextContent();
					// Keeps the text after the last '/', so a logo ".../img/x_ef.png" becomes
					// "x_ef.png", which is then compared with the names in files.
					str = str.substring(str.lastIndexOf('/') + 1,str.length());
					if(files == null || !isFileExists(str,files))
					{
						Map<String, String>  mapNode = new HashMap<String, String>();
						mapNode.put("ChildId", childNodes.item(0).getTextContent());
						mapNode.put("TemplateId", childNodes.item(1).getTextContent());
						mapNode.put("Title", childNodes.item(2).getTextContent());
						mapNode.put("DetailLogo", childNodes.item(3).getTextContent());
						mapNode.put("DownloadCount", childNodes.item(4).getTextContent());
						mapNode.put("NeedPay", childNodes.item(5).getTextContent());
						mapNode.put("Hot", childNodes.item(6).getTextContent());
						list.add(mapNode);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns null when the element has no children; otherwise returns one NodeList per direct
	 * child, text nodes included, in document order.
	 */
	public List<NodeList> getXMLParent(Element element)
	{
			NodeList nodeList = element.getChildNodes();
			List<NodeList> nodeChild = null;
			int nLength = 0;
			if((nLength = nodeList.getLength()) == 0)
			{
				return nodeChild;
			}
			nodeChild = new ArrayList<NodeList>();
			nodeChild.clear();
			for(int i=0;i<nLength;i++)
			{
				Node node = nodeList.item(i);
				NodeList subNodeList = node.getChildNodes();
				nodeChild.add(subNodeList);
			}
			return nodeChild;
	}
	
	/**
	 * Returns null when the file is absent or any parse step fails; errors are logged, not thrown.
	 */
	public Element getXMLFile(String strFilePath)
	{
		Element element = null;
		File file = new File(strFilePath);
		if(!file.exists())
			return element;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try
		{
			// Turns off external entity resolution where the parser supports it; if a feature is
			// unsupported, parsing goes on with the parser's defaults.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser may not support these features
		}
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dt = db.parse(file);
			element = dt.getDocumentElement();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (SAXException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		return element;
	}
}

/*
 * Parses a SAX stream for an rsp response into location beans. The root rsp element's stat
 * attribute, compared case-insensitively with "ok", sets the success flag. Each item element
 * starts a fresh bean, and text inside its id, name, address and distance children goes to the
 * matching bean field. The bean joins the list when its item closes. Read isOK and getList only
 * after parsing ends; getList stays null when no item appeared.
 */
package mineRio.Android.Camera360Olympics.Gps;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetLocationSax extends DefaultHandler {
	private boolean isOK;
	private List<LocationBean> list ;
	private LocationBean templb;
	/**
	 * Name of the element whose text is being collected; it is null between elements, so text
	 * found there is dropped.
	 */
	private String mName;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("rsp")) {
			String stat = attributes.getValue("stat");
			if (stat.toLowerCase().equals("ok")) {
				isOK = true;
			}
		} else if(localName.equals("item")){
			if(list==null){
				list = new ArrayList<LocationBean>();
			}
			templb = new LocationBean();
		} else if(localName.equals("items")){
			// do nothing
		} else {
			// Any other element name becomes the target for the text that follows, and stays so
			// until the next end tag.
			mName = localName;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(mName == null){
			return;
		}
		if(mName.equals("id")){
			templb.setId(append(templb.getId(), ch, start, length));
		} else if (mName.equals("name")) {
			templb.setName(append(templb.getName(), ch, start, length));
		} else if (mName.equals("address")) {
			templb.setAddress(append(templb.getAddress(), ch, start, length));
		} else if (mName.equals("distance")) {
			templb.setDistance(append(templb.getDistance(), ch, start, length));
		}
	}
	
	/**
	 * SAX may split one text node across several characters calls, so each piece is added to what
	 * came before: "Ca" then "fe" gives "Cafe".
	 */
	private static String append(String prev, char[] ch, int start, int length) {
		String s = new String(ch, start, length);
		return prev == null ? s : prev + s;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing this first means text after any closing tag, such as indentation, is ignored
		// until the next start tag.
		mName = null;
		if(localName.equals("item")){
			list.add(templb);
		}
	}
	
	public List<LocationBean> getList(){
		return list;
	}
	
	public boolean isOK() {
		return isOK;
	}
	
	public static class LocationBean {
		private String address;
		private String name;
		private String distance;
		private String id;
		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}

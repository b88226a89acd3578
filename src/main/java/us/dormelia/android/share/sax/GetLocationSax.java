/*
 * SAX handler that turns a location reply into a list of LocationBean, one per item element, and
 * records whether the rsp element's stat attribute was ok in any case. Inside an item, the text of
 * id, name, address and distance elements goes into the matching bean field; endElement clears the
 * current field name and adds the bean to the list when its item closes.
 */
package us.dormelia.android.share.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @decription: 获取地址的解析
 */
public class GetLocationSax extends DefaultHandler
{
	/**
	 * Stays null until the first item starts, so getList returns null for a reply with no items.
	 */
	private List<LocationBean> list;

	private LocationBean templb;

	private String mName;

	private boolean isOK;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		// Elements are matched on localName, which SAX fills only when the parser is
		// namespace-aware.
		if (localName.equals("rsp"))
		{
			String stat = attributes.getValue("stat");
			if (stat.toLowerCase().equals("ok"))
			{
				isOK = true;
			}
		}
		else if (localName.equals("item"))
		{
			if (list == null)
			{
				list = new ArrayList<LocationBean>();
			}
			templb = new LocationBean();
		}
		else if (!localName.equals("items"))
		{
			mName = localName;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		if (mName == null)
		{
			// After any end tag mName is null, so whitespace between elements is skipped.
			return;
		}
		if (mName.equals("id"))
		{
			templb.setId(append(templb.getId(), ch, start, length));
		}
		else if (mName.equals("name"))
		{
			templb.setName(append(templb.getName(), ch, start, length));
		}
		else if (mName.equals("address"))
		{
			templb.setAddress(append(templb.getAddress(), ch, start, length));
		}
		else if (mName.equals("distance"))
		{
			templb.setDistance(append(templb.getDistance(), ch, start, length));
		}
	}

	/**
	 * SAX may split one text node across several calls, so chunks are joined, e.g. "Main " then
	 * "St" gives "Main St".
	 */
	private static String append(String old, char[] ch, int start, int length)
	{
		String s = new String(ch, start, length);
		return old == null ? s : old + s;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		mName = null;
		if (localName.equals("item"))
		{
			list.add(templb);
		}
	}

	public List<LocationBean> getList()
	{
		return list;
	}

	public boolean isOK()
	{
		return isOK;
	}

	public static class LocationBean
	{

		private String name;

		private String address;

		private String id;

		private String distance;

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getDistance()
		{
			return distance;
		}

		public void setDistance(String distance)
		{
			this.distance = distance;
		}

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}
	}
}

/*
 * SAX handler that fills one GetUrlBean from element attributes alone: the rsp element supplies
 * the status and the suc element supplies svid, socket and the paired _cn and _us values. Text
 * content is ignored, and every getGetUrlBean call returns the same bean instance.
 */
package us.dormelia.android.share.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @decription: 通过通讯从后台返回的上传地址的解析器
 * 
 */
public class GetUrlSax extends DefaultHandler
{

	/**
	 * Created with the handler, so parsing twice with one handler overwrites this bean rather than
	 * starting a new one.
	 */
	private GetUrlBean geturlbean = new GetUrlBean();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		// Elements are matched on localName, which the parser fills only when namespace-aware.
		if (localName.equals("rsp"))
		{
			geturlbean.setStatus(attributes.getValue("status"));
		}
		else if (localName.equals("suc"))
		{
			// Attributes.getValue returns null for a missing attribute, so each absent attribute
			// leaves its field null, even if an earlier suc element had set it.
			geturlbean.setSvid(attributes.getValue("svid"));
			geturlbean.setUpsv_cn(attributes.getValue("upsv_cn"));
			geturlbean.setIfsv_cn(attributes.getValue("ifsv_cn"));
			geturlbean.setOfsv_cn(attributes.getValue("ofsv_cn"));
			geturlbean.setSsv_cn(attributes.getValue("ssv_cn"));
			geturlbean.setDsv_cn(attributes.getValue("dsv_cn"));
			geturlbean.setUpsv_us(attributes.getValue("upsv_us"));
			geturlbean.setIfsv_us(attributes.getValue("ifsv_us"));
			geturlbean.setOfsv_us(attributes.getValue("ofsv_us"));
			geturlbean.setSsv_us(attributes.getValue("ssv_us"));
			geturlbean.setDsv_us(attributes.getValue("dsv_us"));
			geturlbean.setSocket(attributes.getValue("socket"));
		}
	}

	public GetUrlBean getGetUrlBean()
	{
		return geturlbean;
	}

	/**
	 * Holds the attribute strings exactly as read, with no parsing or checks; any field whose
	 * attribute never appeared is null.
	 */
	public static class GetUrlBean
	{
		private String svid;

		private String status;

		private String upsv_cn;

		private String ifsv_cn;

		private String ofsv_cn;

		private String ssv_cn;

		private String dsv_cn;

		private String upsv_us;

		private String ifsv_us;

		private String ofsv_us;

		private String ssv_us;

		private String dsv_us;

		private String socket;

		public String getUpsv_cn()
		{
			return upsv_cn;
		}

		public void setUpsv_cn(String upsvCn)
		{
			upsv_cn = upsvCn;
		}

		public String getIfsv_cn()
		{
			return ifsv_cn;
		}

		public void setIfsv_cn(String ifsvCn)
		{
			ifsv_cn = ifsvCn;
		}

		public String getOfsv_cn()
		{
			return ofsv_cn;
		}

		public void setOfsv_cn(String ofsvCn)
		{
			ofsv_cn = ofsvCn;
		}

		public String getSsv_cn()
		{
			return ssv_cn;
		}

		public void setSsv_cn(String ssvCn)
		{
			ssv_cn = ssvCn;
		}

		public String getDsv_cn()
		{
			return dsv_cn;
		}

		public void setDsv_cn(String dsvCn)
		{
			dsv_cn = dsvCn;
		}

		public String getUpsv_us()
		{
			return upsv_us;
		}

		public void setUpsv_us(String upsvUs)
		{
			upsv_us = upsvUs;
		}

		public String getIfsv_us()
		{
			return ifsv_us;
		}

		public void setIfsv_us(String ifsvUs)
		{
			ifsv_us = ifsvUs;
		}

		public String getOfsv_us()
		{
			return ofsv_us;
		}

		public void setOfsv_us(String ofsvUs)
		{
			ofsv_us = ofsvUs;
		}

		public String getSsv_us()
		{
			return ssv_us;
		}

		public void setSsv_us(String ssvUs)
		{
			ssv_us = ssvUs;
		}

		public String getDsv_us()
		{
			return dsv_us;
		}

		public void setDsv_us(String dsvUs)
		{
			dsv_us = dsvUs;
		}

		/**
		 * The rsp status text as received; nothing here compares it to any value.
		 */
		public String getStatus()
		{
			return status;
		}

		public void setStatus(String status)
		{
			this.status = status;
		}

		public String getSvid()
		{
			return svid;
		}

		public void setSvid(String svid)
		{
			this.svid = svid;
		}

		public String getSocket()
		{
			return socket;
		}

		public void setSocket(String socket)
		{
			this.socket = socket;
		}
	}
}

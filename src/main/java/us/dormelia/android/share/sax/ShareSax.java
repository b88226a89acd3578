/*
 * SAX handler that builds a ShareSaxBean from a share reply: the rsp and cn elements give overall
 * statuses, and each element whose local name equals a Bind.WebSite constant's name becomes a
 * ShareWebBean holding that element's status, id and msg attributes. Results whose status contains
 * ok are counted and put at the front of the list, others at the back.
 */
package us.dormelia.android.share.sax;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import us.dormelia.android.share.bind.Bind;

/**
 * @decription: 通过通讯从后台返回的分享结果的解析器
 */
public class ShareSax extends DefaultHandler
{
	private ShareSaxBean sharesaxbean = new ShareSaxBean();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		if (localName.equals("rsp"))
		{
			sharesaxbean.setStatus(attributes.getValue("status"));
		}
		else if (localName.equals("cn"))
		{
			sharesaxbean.setCnstatus(attributes.getValue("status"));
		}
		else
		{
			// Names are compared exactly and case-sensitively with the enum constant names; an
			// element matching none is ignored.
			Bind.WebSite[] webarray = Bind.WebSite.values();
			for (Bind.WebSite w : webarray)
			{
				if (localName.equals(w.name()))
				{
					setShareWebBean(w, attributes);
				}
			}
		}
	}

	public ShareSaxBean getShareSaxBean()
	{
		return sharesaxbean;
	}

	private void setShareWebBean(Bind.WebSite w, Attributes attributes)
	{
		ShareSaxBean.ShareWebBean sharewebbean = new ShareSaxBean.ShareWebBean();
		sharewebbean.setWeb(w);
		sharewebbean.setStatus(attributes.getValue("status"));
		sharewebbean.setId(attributes.getValue("id"));
		sharewebbean.setMsg(attributes.getValue("msg"));
		// Any status containing "ok" in any case counts as success. With A ok, B failed and C ok
		// in document order the list becomes C, A, B and succount is 2, since each success goes
		// before the earlier ones.
		if (sharewebbean.getStatus().toLowerCase().indexOf("ok") != -1)
		{
			sharesaxbean.setSuccount(sharesaxbean.getSuccount() + 1);
			sharesaxbean.getList().addFirst(sharewebbean);
		}
		else
		{
			sharesaxbean.getList().addLast(sharewebbean);
		}
	}

	public static class ShareSaxBean
	{
		private String status;

		private String cnstatus;

		private int succount;

		/**
		 * The parser adds through getList, so after setList its entries go into the replaced list.
		 */
		private LinkedList<ShareWebBean> list = new LinkedList<ShareWebBean>();

		public String getStatus()
		{
			return status;
		}

		public void setStatus(String status)
		{
			this.status = status;
		}

		public LinkedList<ShareWebBean> getList()
		{
			return list;
		}

		public void setList(LinkedList<ShareWebBean> list)
		{
			this.list = list;
		}

		public int getSuccount()
		{
			return succount;
		}

		public void setSuccount(int succount)
		{
			this.succount = succount;
		}

		public String getCnstatus()
		{
			return cnstatus;
		}

		public void setCnstatus(String cnstatus)
		{
			this.cnstatus = cnstatus;
		}

		public void addSuccount()
		{
			succount++;
		}

		public static class ShareWebBean
		{
			private Bind.WebSite web;

			private String status;

			private String id;

			private String msg;

			public Bind.WebSite getWeb()
			{
				return web;
			}

			public void setWeb(Bind.WebSite web)
			{
				this.web = web;
			}

			public String getStatus()
			{
				return status;
			}

			public void setStatus(String status)
			{
				this.status = status;
			}

			public String getId()
			{
				return id;
			}

			public void setId(String id)
			{
				this.id = id;
			}

			public String getMsg()
			{
				return msg;
			}

			public void setMsg(String msg)
			{
				this.msg = msg;
			}
		}
	}
}

package us.dormelia.android.share.xml;

import java.io.Serializable;

/** Where an interrupted upload stands: its id on the server and the bytes sent. */
public class ContinueUploadXml implements Serializable {
	private String id;
	private int offset;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}

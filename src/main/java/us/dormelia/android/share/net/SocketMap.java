/*
 * Ordered map of byte-array socket fields that keeps a running total of each key's length plus 8
 * plus the value's length; putFile records a single file range and adds its count to the total.
 */
package us.dormelia.android.share.net;

import java.util.LinkedHashMap;

@SuppressWarnings("serial")
public class SocketMap extends LinkedHashMap<String, byte[]> {

	private String mKey;
	private int mStart, mCount;

	private long AllLength;

	public long getAllLength() {
		return AllLength;
	}

	@Override
	public byte[] put(String key, byte[] value) {
		   	AllLength += key.length()+8+value.length;

		return super.put(key, value);
	}

	public void putFile(String key, int start, int count) {
		mKey = key;
		mStart = start;
		mCount = count;
		   	AllLength += key.length()+8+count;
	}

	public String getmKey() {
		return mKey;
	}

	public int getmStart() {
		return mStart;
	}

	public int getmCount() {
		return mCount;
	}

}

/*
 * Builds the key/value request maps for a chunked socket upload (a create request, numbered
 * send_data chunks, an end request and a continue request after a dropped connection), then
 * encodes a map into one length-prefixed binary frame and decodes reply frames back into string
 * maps. All callers share one instance whose mFile holds the whole file being sent, so setmFile
 * must run before getUploadSecond or before encoding any map that carries a file range. Integers
 * on the wire are little-endian: 8 bytes for the frame length and 4 for each key and value length.
 */
package us.dormelia.android.share.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import us.dormelia.android.share.bean.SocketUploadFirstBean;
import us.dormelia.android.share.tool.MD5;
import us.dormelia.android.share.xml.ContinueUploadXml;

/**
 * 分享socket 分段
 */
public class SocketValueManager
{
	private static final String FILE_SIZE = "file_size";

	/**
	 * Reused by each writeInt call; encode writes its bytes out before the next call refills it.
	 */
	private byte[] mFourByte = new byte[4];

	private static final String DATA = "data";

	private static final String LENGTH = "length";

	public static final String OFFSET = "offset";

	private static final String MD5_2 = "md5";

	private static final String FILE_NAME = "file_name";

	/**
	 * Read on every getUploadSecond call, so changing it mid-upload shifts the offsets of later
	 * chunks.
	 */
	public static int net_size = 8196;

	public static final int WIFI = 1024 * 30;

	public static final int GPRS = 8196;

	private static SocketValueManager mSVM = new SocketValueManager();

	public static final String TYPE = "method";

	public static final String ID = "id";

	public static final String MESSAGE = "message";

	public static final String SEND_SERIAL = "sendserial";

	public static final String HOST = "host";

	public static final String STATUS = "status";

	private byte[] mFile;

	private SocketValueManager()
	{
	}

	/**
	 * 得到socket实力
	 * 
	 * @return socketValueManager
	 */
	public static SocketValueManager getSocketValueManager()
	{
		return mSVM;
	}

	/**
	 * 上传第一步
	 * 
	 * @param sufb
	 * @return 上传的数据流
	 * @throws IOException
	 */
	public SocketMap getUploadFirst(SocketUploadFirstBean sufb)
			throws IOException
	{
		SocketMap sm = new SocketMap();
		sm.put(TYPE, "create".getBytes());
		String name = sufb.getFilename();
		// A missing name becomes the current time in milliseconds and is written back into the
		// bean.
		if (name == null)
		{
			name = System.currentTimeMillis() + "";
			sufb.setFilename(name);
		}
		String filelength = "" + sufb.getFilearray().length;
		sm.put(FILE_NAME, sufb.getFilename().getBytes("utf-8"));
		sm.put(FILE_SIZE, filelength.getBytes());
		sm.put(MD5_2, sufb.getMd5().getBytes());
		return sm;
	}

	/**
	 * 上传第二部
	 * 
	 * @param sendserial
	 * @param id
	 * @param time
	 * @return 上传的数据流
	 * @throws IOException
	 */
	public SocketMap getUploadSecond(String sendserial, String id, int time)
			throws IOException
	{
		SocketMap sm = new SocketMap();
		sm.put(TYPE, "send_data".getBytes());
		sm.put(ID, id.getBytes());
		sm.put("send_serial", sendserial.getBytes());
		// time is the 1-based chunk number: with net_size 8196 and a 20000-byte mFile, time 3
		// gives offset 16392 and length 20000 - 16392 = 3608, the short last chunk.
		int offsetint = (time - 1) * net_size;
		String offset = "" + offsetint;
		sm.put(OFFSET, offset.getBytes());
		int lengthint = mFile.length - offsetint;
		if (lengthint > net_size)
		{
			lengthint = net_size;
		}
		String length = "" + lengthint;
		sm.put(LENGTH, length.getBytes());
		// encode later reads this chunk's bytes from mFile, so mFile must hold the same file until
		// the map is encoded.
		sm.putFile(DATA, offsetint, lengthint);
		return sm;
	}

	/**
	 * 上传最后一步
	 * 
	 * @param sendserial
	 * @param id
	 * @return 上传的数据流
	 * @throws IOException
	 */
	public SocketMap getUploadEnd(String sendserial, String id)
			throws IOException
	{
		SocketMap sm = new SocketMap();
		sm.put(TYPE, "end".getBytes());
		sm.put(ID, id.getBytes());
		sm.put("send_serial", sendserial.getBytes());
		return sm;
	}

	/**
	 * 当断网之后 再次获取send的第一步
	 * 
	 * @param cux
	 * @param sufb
	 * @return 上传的数据流
	 * @throws IOException
	 */
	public SocketMap getUploadContinue(ContinueUploadXml cux,
			SocketUploadFirstBean sufb) throws IOException
	{
		SocketMap sm = new SocketMap();
		sm.put(TYPE, "continue".getBytes());
		sm.put(ID, cux.getId().getBytes());
		return sm;
	}

	/**
	 * 把该对象编码写入输出流(数据流发送必须有长度)
	 * 
	 * @param os
	 * @param m
	 * @throws IOException
	 */
	public void encode(ByteArrayOutputStream os, SocketMap m) throws IOException
	{
		// Frame layout: an 8-byte little-endian total length, then for each entry a 4-byte
		// little-endian key length, the key, a 4-byte little-endian value length and the value.
		// A file range adds the md5 field written below to the total, besides the data field.
		String md5 = m.getmKey() == null ? null : MD5.getMD5(mFile, m.getmStart(), m.getmCount());
		// The md5 field adds 3 key bytes, two 4-byte length prefixes and the digest, e.g. 3 + 8 +
		// 32 = 43 for a 32-character digest, so the digest is computed before the total is
		// written.
		os.write(writeLong(m.getAllLength() + (md5 == null ? 0 : MD5_2.length() + 8 + md5.length())));
		for (String str : m.keySet())
		{
			os.write(writeInt(str.length(), mFourByte));
			os.write(str.getBytes());
			byte[] strvalue = (byte[]) m.get(str);
			os.write(writeInt(strvalue.length, mFourByte));
			os.write(strvalue);
		}
		if (m.getmKey() != null)
		{
			os.write(writeInt(MD5_2.length(), mFourByte));
			os.write(MD5_2.getBytes());
			os.write(writeInt(md5.length(), mFourByte));
			os.write(md5.getBytes());
			os.write(writeInt(m.getmKey().length(), mFourByte));
			os.write(m.getmKey().getBytes());
			int length = m.getmCount();
			os.write(writeInt(length, mFourByte));
			os.write(mFile, m.getmStart(), length);
		}
	}

	/**
	 * 接受这个socket返回的值
	 * 
	 * @param is
	 * @throws IOException
	 */
	public Map<String, String> decode(InputStream is) throws IOException
	{
		byte[] templong = new byte[8];
		new DataInputStream(is).readFully(templong);
		// A negative length or one above Integer.MAX_VALUE is rejected before anything is
		// buffered.
		long length = readLong(templong);
		if (length < 0 || length > Integer.MAX_VALUE)
		{
			throw new IOException("invalid length: " + length);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		long remaining = length;
		// If the stream ends early the loop stops and only the bytes received are parsed, so a
		// short frame can surface as one of the IOExceptions below.
		while (remaining > 0)
		{
			int n = is.read(buf, 0, (int) Math.min(buf.length, remaining));
			if (n == -1)
			{
				break;
			}
			bos.write(buf, 0, n);
			remaining -= n;
		}
		byte[] allarray = bos.toByteArray();
		int start = 0;
		// Odd counts are keys and even counts their values; a trailing key with no value is
		// dropped, and a repeated key keeps its last value.
		int count = 1;
		String key = null;
		Map<String, String> m = new HashMap<String, String>();
		while (start < allarray.length)
		{
			if (allarray.length - start < 4)
			{
				throw new IOException("truncated data");
			}
			// readInt reads backwards from the index given, so start + 3 decodes the little-endian
			// prefix at start..start+3: bytes 05 00 00 00 give 5.
			int intcount = readInt(allarray, start + 3);
			start += 4;
			if (intcount < 0 || intcount > allarray.length - start)
			{
				throw new IOException("invalid field length: " + intcount);
			}
			String temp = new String(allarray, start, intcount);
			if (count % 2 == 0)
			{
				m.put(key, temp);
			}
			else
			{
				key = temp;
			}
			start += intcount;
			count++;
		}
		return m;
	}

	public byte[] getmFile()
	{
		return mFile;
	}

	/**
	 * Stores the caller's array itself, so later changes to it show in chunks encoded afterwards.
	 */
	public void setmFile(byte[] mFile)
	{
		this.mFile = mFile;
	}

	/**
	 * Least significant byte first: 1 becomes 01 followed by seven zero bytes.
	 */
	private byte[] writeLong(long v)
	{
		byte[] writeBuffer = new byte[8];
		writeBuffer[7] = (byte) (v >>> 56);
		writeBuffer[6] = (byte) (v >>> 48);
		writeBuffer[5] = (byte) (v >>> 40);
		writeBuffer[4] = (byte) (v >>> 32);
		writeBuffer[3] = (byte) (v >>> 24);
		writeBuffer[2] = (byte) (v >>> 16);
		writeBuffer[1] = (byte) (v >>> 8);
		writeBuffer[0] = (byte) (v >>> 0);
		return writeBuffer;
	}

	private byte[] writeInt(int v, byte[] writeBuffer)
	{
		writeBuffer[3] = (byte) (v >>> 24);
		writeBuffer[2] = (byte) (v >>> 16);
		writeBuffer[1] = (byte) (v >>> 8);
		writeBuffer[0] = (byte) (v >>> 0);
		return writeBuffer;
	}

	private long readLong(byte[] readBuffer)
	{
		// i1 is the high word from bytes 7..4 and i2 the low word from bytes 3..0; masking i2
		// stops its sign bit spreading into the high word.
		int i1 = (((readBuffer[7] & 0xFF) << 24)
				| ((readBuffer[6] & 0xFF) << 16)
				| ((readBuffer[5] & 0xFF) << 8) | ((readBuffer[4] & 0xFF) << 0));
		int i2 = (((readBuffer[3] & 0xFF) << 24)
				| ((readBuffer[2] & 0xFF) << 16)
				| ((readBuffer[1] & 0xFF) << 8) | ((readBuffer[0] & 0xFF) << 0));
		return ((long) i1 << 32L) | ((long) i2 & 0xFFFFFFFFL);
	}

	/**
	 * start indexes the most significant byte and the three lower bytes sit before it, so start
	 * must be at least 3.
	 */
	public static int readInt(byte[] readBuffer, int start) throws IOException
	{
		int ch1 = 0xff & readBuffer[start];
		int ch2 = 0xff & readBuffer[start - 1];
		int ch3 = 0xff & readBuffer[start - 2];
		int ch4 = 0xff & readBuffer[start - 3];
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}
}

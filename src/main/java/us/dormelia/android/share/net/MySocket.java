/*
 * Uploads a file's bytes to a server over one TCP connection on port 8010, in three stages: a
 * create request, numbered chunk requests, and a finishing request that yields the upload id.
 * Every request passes through wirteandread, which encodes a SocketMap with the shared
 * SocketValueManager, writes it, decodes the reply, and reconnects and resends on an I/O error or
 * a non-200 status. When a chunk fails, the id and offset are saved under the file's MD5, so a
 * later upload with the same MD5 resumes at the following chunk. The three older methods each send
 * one request and return its decoded reply.
 */
package us.dormelia.android.share.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import us.dormelia.android.share.Share;
import us.dormelia.android.share.bean.SocketUploadFirstBean;
import us.dormelia.android.share.tool.MD5;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.ToolUtil;
import us.dormelia.android.share.xml.ContinueUploadXml;

public class MySocket {

	private Socket mSocket;

	/**
	 * Static, so each new instance overwrites it, and every reconnect in init uses the address
	 * stored last.
	 */
	private static String mAddress;

	private static SocketAddress sa;

	private boolean isclose;

	private InputStream is;

	private OutputStream ops;

	private static final int RESET_TIME = 0;

	private Context mContext;

	private SocketValueManager mSVM;

	/**
	 * Reply of the create or continue request; the chunk and end steps read its "sendserial" and
	 * "id", so uploadfirst or uploadcontinue must run before them.
	 */
	private Map<String, String> mUploadReturnMap;

	public MySocket(Context c, String address) throws UnknownHostException, IOException {
		mAddress = address;
		mContext = c;
		mSVM = SocketValueManager.getSocketValueManager();
		init();
	}

	private void init() throws IOException {
		mSocket = new Socket(mAddress, 8010);
		is = mSocket.getInputStream();
		ops = mSocket.getOutputStream();
		// Reads that wait longer than 30 seconds fail with an IOException, which the retry logic
		// in wirteandread treats like a dropped connection.
		mSocket.setSoTimeout(30000);
		if (ToolUtil.isWifi(mContext)) {// Wifi下修改每次传递的byte大小
			// The chunk size is static and shared, so every chunk count and resume offset below
			// divides by it; on Wi-Fi it becomes 30720 bytes.
			SocketValueManager.net_size = 1024 * 30;
		}
	}

	/**
	 * 上传
	 * 
	 * @param sufb
	 * @return
	 */
	public String upload(SocketUploadFirstBean sufb) {
		String picid = null;
		try {

			byte[] filearray;
			filearray = sufb.getFilearray();
			if (filearray == null) {
				filearray = ToolUtil.getByteForFile(sufb.getFilename());
				if (filearray == null) {
					throw new IOException("文件读取失败");
				}
				// The bytes are cached on the bean because uploadsecond reads them back through
				// getFilearray.
				sufb.setFilearray(filearray);
			}
			mSVM.setmFile(filearray);
			// The MD5 is the key of the stored resume map.
			String md5 = MD5.getMD5(filearray, 0, filearray.length);
			sufb.setMd5(md5);
			if (ShareInfoUtil.getShareInfo(mContext).getContinueUploadMap() != null) {
				ContinueUploadXml cux =ShareInfoUtil.getShareInfo(mContext).getContinueUploadMap().get(md5);
				if (cux != null) {
					// time stays -1 when the continue request fails; the stale entry is then
					// dropped and a fresh upload follows.
					int time = -1;
					try {
						time = uploadcontinue(sufb, cux);
					} catch (IOException e) {
						e.printStackTrace();
						Map<String, ContinueUploadXml> map = ShareInfoUtil.getShareInfo(mContext).getContinueUploadMap();
						map.remove(md5);
						ShareInfoUtil.getShareInfo(mContext).saveContinueUploadMap(map);
					}
					if (time > 0) {
						uploadsecond(sufb,time);
						// Passing the MD5 makes uploadend delete the resume entry once the upload
						// finishes.
						picid = uploadend(md5);
						return picid;
					}
				}
			}
			uploadfirst(sufb);
			uploadsecond(sufb,-1);
			// null leaves the resume map untouched, since a fresh upload has no entry to clear.
			picid = uploadend(null);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return picid;
	}

	/**
	 * 老的图片上传
	 * 
	 * @param sm
	 * @return
	 * @throws IOException
	 */
	public Map<String, String> oldupload(SocketMap sm) throws IOException {
		Map<String, String> m = wirteandread(sm);
		MyLogUtil.logForShare("老的上传文件");
		return m;
	}

	/**
	 * 老的uniqueid
	 * 
	 * @param sm
	 * @return
	 * @throws IOException
	 */
	public Map<String, String> OldUniqueid(SocketMap sm) throws IOException {
		Map<String, String> m = wirteandread(sm);
		MyLogUtil.logForShare("得到uniqueid");
		return m;
	}

	/**
	 * 老的分享
	 * 
	 * @param sm
	 * @return
	 * @throws IOException
	 */
	public Map<String, String> oldshare(SocketMap sm) throws IOException {
		Map<String, String> m = wirteandread(sm);
		MyLogUtil.logForShare("老的分享");
		return m;
	}

	/**
	 * 上传分为三步
	 * 
	 * @param sufb
	 * @throws IOException
	 */
	private void uploadfirst(SocketUploadFirstBean sufb) throws IOException {
		SocketMap sm = mSVM.getUploadFirst(sufb);
		mUploadReturnMap = wirteandread(sm);
		MyLogUtil.logForShare("上传创建");
	}

	private void uploadsecond(SocketUploadFirstBean sufb,int time) throws IOException {
		if(time<1){time=1;}
		String sendserial = mUploadReturnMap.get("sendserial");
		String id = mUploadReturnMap.get("id");
		int alltime = 0;
		// alltime is the ceiling of length divided by chunk size: 70000 bytes at 30720 gives 2
		// with remainder 8560, so 3 chunks.
		if (sufb.getFilearray().length % SocketValueManager.net_size == 0) {
			alltime = sufb.getFilearray().length / SocketValueManager.net_size;
		} else {
			alltime = sufb.getFilearray().length / SocketValueManager.net_size + 1;
		}
		// An empty file gives alltime 0, so no chunks are sent and the progress unit is 0.
		int addnm = alltime == 0 ? 0 : Share.mUploadNum / alltime;// 上传时表示界面显示进度的单位
		// Chunks are numbered from 1; a resume starts at the chunk number returned by
		// uploadcontinue.
		for (; time <= alltime; time++) {
			SocketMap sm = mSVM.getUploadSecond(sendserial, id, time);
			try {
				wirteandread(sm);
			} catch (IOException e) {
				ContinueUploadXml cux = new ContinueUploadXml();
				cux.setId(id);
				// The offset is taken from the failed request's own "offset" field, so a resume
				// starts from what that request carried.
				cux.setOffset(Integer.parseInt(new String(sm.get("offset"))));
				Map<String, ContinueUploadXml> map;
				if(ShareInfoUtil.getShareInfo(mContext).getContinueUploadMap()==null){
					map = new HashMap<String, ContinueUploadXml>();
				}else{
					map = ShareInfoUtil.getShareInfo(mContext).getContinueUploadMap();
				}
				map.put(sufb.getMd5(), cux);
				ShareInfoUtil.getShareInfo(mContext).saveContinueUploadMap(map);
				e.printStackTrace();
				// Rethrowing makes upload log the error and return null.
				throw new IOException("上传第二步" + time);
			}
			MyLogUtil.logForShare("上传第二步" + time);
			if(Share.mIsUploadnm){
				Share.setNH(addnm*time);
			}
		}
	}

	/**
	 * 继续上传,返回接着要发送的分块序号
	 * 
	 * @param sufb
	 * @param cux
	 * @return
	 * @throws IOException
	 */
	private int uploadcontinue(SocketUploadFirstBean sufb, ContinueUploadXml cux) throws IOException {
		SocketMap sm = mSVM.getUploadContinue(cux, sufb);
		mUploadReturnMap = wirteandread(sm);
		mUploadReturnMap.put("id", cux.getId());
		MyLogUtil.logForShare("上传继续");
		// Turns the saved byte offset into a 1-based chunk number: offset 61440 with 30720-byte
		// chunks gives 61440 / 30720 + 1 = 3.
		return cux.getOffset() / SocketValueManager.net_size + 1;
	}

	/**
	 * 上传最后一部分
	 * 
	 * @param md5
	 * @return
	 * @throws IOException
	 */
	private String uploadend(String md5) throws IOException {
		String sendserial = mUploadReturnMap.get("sendserial");
		String id = mUploadReturnMap.get("id");
		SocketMap sm = mSVM.getUploadEnd(sendserial, id);
		// The returned id comes from the create or continue reply, not from this reply.
		wirteandread(sm);
		if(md5!=null){
			Map<String, ContinueUploadXml> map1 =ShareInfoUtil.getShareInfo(mContext).getContinueUploadMap();
			map1.remove(md5);
			ShareInfoUtil.getShareInfo(mContext).saveContinueUploadMap(map1);
		}
		MyLogUtil.logForShare("上传结束,id:" + id);
		return id;
	}

	/**
	 * 发送数据
	 * 
	 * @param baos
	 * @throws IOException
	 */
	private void wirte(ByteArrayOutputStream baos) throws IOException {
		byte[] temparray = baos.toByteArray();
		ops.write(temparray);
		ops.flush();
	}

	/**
	 * 读取返回值
	 * 
	 * @return
	 * @throws IOException
	 */
	private Map<String, String> read() throws IOException {
		Map<String, String> m = mSVM.decode(is);
		return m;
	}

	public void close() throws IOException {
		is.close();
		ops.flush();
		ops.close();
		mSocket.close();
		isclose = true;
	}

	private boolean isSend = false;

	/**
	 * 发送和接收
	 * 
	 * @param sm
	 * @param time
	 * @return
	 * @throws IOException
	 */
	private Map<String, String> wirteandread(SocketMap sm, int time)
			throws IOException {
		isSend = true;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Map<String, String> m;
		// The request is encoded once, so each retry resends the same bytes; toByteArray still
		// works after baos.close(), as closing a ByteArrayOutputStream has no effect.
		mSVM.encode(baos, sm);
		try {
			wirte(baos);
			m = read();
		} catch (IOException e) {// 发送的时候如果信息中断,那么网络可能是断了,再来一次
			e.printStackTrace();
			close();
			init();
			wirte(baos);
			m = read();
		}
		baos.close();
		isSend = false;

		// A non-200 reply triggers one more reconnect and resend of the same request; a second
		// non-200 throws with that status in the message.
		if (!"200".equals(m.get("status"))) {
			close();
			init();
			wirte(baos);
			m = read();
			if (!"200".equals(m.get("status"))) {
				throw new IOException("异常：" + m.get("status"));
			}

		}
		return m;
	}

	/**
	 * 发送和接收
	 * 
	 * @param sm
	 * @return
	 * @throws IOException
	 */
	private Map<String, String> wirteandread(SocketMap sm) throws IOException {
		return wirteandread(sm, 0);
	}

}

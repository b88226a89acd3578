/*
 * Collects log lines in memory and writes them to a file in one go. write replaces any existing
 * file and empties the buffer whether or not the write succeeded.
 */
package mineRio.Android.Camera360Olympics.Tools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mineRio.Android.GPhoto.MyLog;

public class LogWriter {

	private StringBuffer sb = new StringBuffer();

	private void writeStringToSDCard(String filePath, String detail) {
		try {
			File file = new File(filePath);
			if (file.exists())
				file.delete();
			file.createNewFile();

			FileOutputStream fileoutputstream;
			// 打开指定文件对应的输出流
			fileoutputstream = new FileOutputStream(filePath);
			// 构建数据输出流辅助类
			DataOutputStream dataout = new DataOutputStream(fileoutputstream);

			// 调用DataOutputStream对象的写UTF及其他方法对文件进行写操作
			try {
				// writeUTF adds a two-byte length prefix and uses modified UTF-8, so the file must
				// be read back with readUTF. Text that encodes to more than 65535 bytes throws,
				// and the exception is logged.
				dataout.writeUTF(detail);
			} finally {
				dataout.close();
				fileoutputstream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}

	}

	public void addLog(String log) {
		if (log.length() > 0)
			sb.append(log + "\n");
	}

	public void write(String filePath) {
		writeStringToSDCard(filePath, sb.toString());
		sb.setLength(0);
	}
	
	public void clearLog(){
		sb.setLength(0);
	}
}

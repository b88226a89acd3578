/*
 * Carries one upload between callers through plain setters and getters; the byte array is stored
 * and handed back as the same reference, and nothing checks that the MD5 matches it.
 */
package us.dormelia.android.share.bean;

/** The photo to upload: its bytes, file name and MD5. */
public class SocketUploadFirstBean {
	private byte[] filearray;
	private String filename;
	private String md5;

	public byte[] getFilearray() {
		return filearray;
	}

	public void setFilearray(byte[] filearray) {
		this.filearray = filearray;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}

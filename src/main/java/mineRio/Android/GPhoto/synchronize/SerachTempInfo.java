package mineRio.Android.GPhoto.synchronize;

/** A finished photo to look for on the storage: its stored path, its time and its row id. */
public class SerachTempInfo {
	private final String path;
	private final long time;
	private final int id;

	public SerachTempInfo(String path, long time, int id) {
		this.path = path;
		this.time = time;
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public long getTime() {
		return time;
	}

	public int getId() {
		return id;
	}
}

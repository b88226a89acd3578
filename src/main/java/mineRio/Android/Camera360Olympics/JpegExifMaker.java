/*
 * Collects EXIF tags in three sorted maps, one per directory, and after every change re-encodes
 * the whole payload into mData, so the field is ready after any public call. Each map entry pairs
 * a TIFF type code with its values: NUL-ended bytes for ASCII, a long array for the rest, with
 * each rational stored as a numerator and denominator pair. build puts the main directory at
 * offset 8, then the Exif and GPS directories, each followed by its own longer values, and points
 * to them from the main directory. Adding a tag twice replaces the earlier value.
 */
package mineRio.Android.Camera360Olympics;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import mineRio.Android.Camera360Olympics.Bean.ExifInformation;
import renbenix.common.api.MathUitls;
import renbenix.common.api.SandBox.PhotoProject;

/**
 * Builds the EXIF block of a photo: mData always holds the whole APP1 payload ("Exif\0\0" and
 * a big-endian TIFF structure with the main, Exif and GPS directories) for the tags added so
 * far. GPhotoJNI writes it into JPEG files.
 */
public class JpegExifMaker {
	/**
	 * Main-directory tags whose LONG value is the offset of the Exif or GPS directory; build adds
	 * them or removes them as those maps fill or empty.
	 */
	private static final int TAG_EXIF_IFD_POINTER = 0x8769;
	private static final int TAG_GPS_IFD_POINTER = 0x8825;
	private static final int BYTE = 1, ASCII = 2, SHORT = 3, LONG = 4, RATIONAL = 5;
	/**
	 * Bytes per value, indexed by the type codes above; RATIONAL is 8, two 4-byte longs.
	 */
	private static final int[] TYPE_SIZE = { 0, 1, 1, 2, 4, 8 };

	public byte[] mData;

	/**
	 * TreeMap gives entries in ascending tag order, the order in which TIFF directories list them.
	 */
	private final TreeMap<Integer, Object[]> mMain = new TreeMap<Integer, Object[]>();
	private final TreeMap<Integer, Object[]> mExif = new TreeMap<Integer, Object[]>();
	private final TreeMap<Integer, Object[]> mGps = new TreeMap<Integer, Object[]>();

	/** A block with the device's make and model. */
	public JpegExifMaker() {
		this(true);
	}

	/** withDevice false: a bare block, with nothing until tags are added. */
	public JpegExifMaker(boolean withDevice) {
		if (withDevice) {
			putAscii(mMain, ExifInformation.TAG_EXIF_MAKE, Build.MANUFACTURER);
			putAscii(mMain, ExifInformation.TAG_EXIF_MODEL, Build.MODEL);
		}
		// Builds at once, so mData is valid even before any tag is added.
		build();
	}

	/** Date, place, orientation, camera model and size of a photo project. */
	public void addAll(PhotoProject project, Context context) {
		addAllExceptDirect(project, context);
		// Replaces the orientation 1 set a step earlier.
		AddDirect(toOrientation(project.getDirect()));
	}

	/** As addAll, for a picture whose pixels are turned instead: orientation 1, upright. */
	public void addAllExceptDirect(PhotoProject project, Context context) {
		addAllForEdit(project, context);
		AddDirect(1);
		// The size tags go in only when both sides are positive.
		if (project.getWidth() > 0 && project.getHeight() > 0) {
			put(mMain, ExifInformation.TAG_EXIF_IMAGEWIDTH, LONG, new long[] { project.getWidth() });
			put(mMain, ExifInformation.TAG_EXIF_IMAGELENGTH, LONG, new long[] { project.getHeight() });
			build();
		}
	}

	/** Date, place and model of a project whose file is edited; the caller adds the orientation. */
	public void addAllForEdit(PhotoProject project, Context context) {
		// A token time of -1 adds no date tags.
		if (project.getTokenMillis() != -1) {
			AddDateTime(project.getTokenMillis());
		}
		if (project.isGpsValid()) {
			AddGpsInfo(project.getLat(), project.getLon());
		}
		if (project.getModel() != null) {
			// Replaces the device model written by the constructor.
			putAscii(mMain, ExifInformation.TAG_EXIF_MODEL, project.getModel());
			build();
		}
	}

	/** EXIF orientation: 1 upright, 6 turned 90, 3 turned 180, 8 turned 270 degrees. */
	public void AddDirect(int orientation) {
		put(mMain, ExifInformation.TAG_EXIF_ORIENTATION, SHORT, new long[] { orientation });
		build();
	}

	public void AddGpsInfo(double lat, double lon) {
		// Four BYTE values, four bytes in all, so they fit inside the entry itself.
		put(mGps, ExifInformation.TAG_EXIF_GPSVERSIONID, BYTE, new long[] { 2, 2, 0, 0 });
		putAscii(mGps, ExifInformation.TAG_EXIF_GPSLATITUDEREF, lat < 0 ? "S" : "N");
		put(mGps, ExifInformation.TAG_EXIF_GPSLATITUDE, RATIONAL, toDegrees(Math.abs(lat)));
		putAscii(mGps, ExifInformation.TAG_EXIF_GPSLONGITUDEREF, lon < 0 ? "W" : "E");
		put(mGps, ExifInformation.TAG_EXIF_GPSLONGITUDE, RATIONAL, toDegrees(Math.abs(lon)));
		build();
	}

	public void AddDateTime(long millis) {
		// The colon-separated EXIF form, formatted in the default time zone.
		String date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(millis));
		putAscii(mMain, ExifInformation.TAG_EXIF_DATETIME, date);
		putAscii(mExif, ExifInformation.TAG_EXIF_DATETIMEORIGINAL, date);
		putAscii(mExif, ExifInformation.TAG_EXIF_DATETIMEDIGITIZED, date);
		build();
	}

	/** The device degree of a shot as the EXIF orientation of its picture. */
	private static int toOrientation(int deviceDegree) {
		// 90, 180 and 270 become EXIF rotations; any other angle counts as upright.
		switch (MathUitls.getAngleFromDeviceDegree(deviceDegree)) {
		case 90:
			return 6;
		case 180:
			return 3;
		case 270:
			return 8;
		default:
			return 1;
		}
	}

	/** Degrees, minutes and seconds (to 1/1000) as three rationals. */
	private static long[] toDegrees(double value) {
		// E.g. 35.6895 gives degrees 35, rest 41.37, minutes 41 and seconds round(0.37 * 60000) =
		// 22200, read as 22200/1000 = 22.2 s.
		long degrees = (long) value;
		double rest = (value - degrees) * 60;
		long minutes = (long) rest;
		long seconds = Math.round((rest - minutes) * 60 * 1000);
		return new long[] { degrees, 1, minutes, 1, seconds, 1000 };
	}

	private static void putAscii(Map<Integer, Object[]> ifd, int tag, String text) {
		// The NUL terminator is part of the bytes and so of the count.
		ifd.put(tag, new Object[] { ASCII, (text + "\0").getBytes(StandardCharsets.US_ASCII) });
	}

	private static void put(Map<Integer, Object[]> ifd, int tag, int type, long[] values) {
		ifd.put(tag, new Object[] { type, values });
	}

	private void build() {
		// Placeholder pointers go in first, so the main directory's size already counts them; they
		// are 4-byte LONGs stored inline, so the real offsets put in later leave that size
		// unchanged.
		if (mExif.isEmpty()) {
			mMain.remove(TAG_EXIF_IFD_POINTER);
		} else {
			put(mMain, TAG_EXIF_IFD_POINTER, LONG, new long[] { 0 });
		}
		if (mGps.isEmpty()) {
			mMain.remove(TAG_GPS_IFD_POINTER);
		} else {
			put(mMain, TAG_GPS_IFD_POINTER, LONG, new long[] { 0 });
		}
		// offsets count from the TIFF header; each directory is followed by its own values
		int mainSize = ifdSize(mMain);
		// E.g. after AddDateTime on a bare block the main directory has DateTime (20 bytes) and
		// the Exif pointer: 2 + 24 + 4 + 20 = 50, so exifOffset is 58; the Exif directory's two
		// 20-byte dates make 70, so gpsOffset is 128.
		int exifOffset = 8 + mainSize;
		int gpsOffset = exifOffset + ifdSize(mExif);
		if (!mExif.isEmpty()) {
			put(mMain, TAG_EXIF_IFD_POINTER, LONG, new long[] { exifOffset });
		}
		if (!mGps.isEmpty()) {
			put(mMain, TAG_GPS_IFD_POINTER, LONG, new long[] { gpsOffset });
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('E');
		out.write('x');
		out.write('i');
		out.write('f');
		out.write(0);
		out.write(0);
		ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		// "MM" and 42 mark big-endian TIFF; the 8 is the first directory's offset, just after this
		// header.
		tiff.write('M');
		tiff.write('M');
		writeInt(tiff, 42, 2);
		writeInt(tiff, 8, 4);
		writeIfd(tiff, mMain, 8);
		if (!mExif.isEmpty()) {
			writeIfd(tiff, mExif, exifOffset);
		}
		if (!mGps.isEmpty()) {
			writeIfd(tiff, mGps, gpsOffset);
		}
		byte[] body = tiff.toByteArray();
		out.write(body, 0, body.length);
		mData = out.toByteArray();
	}

	private static int valueSize(Object[] entry) {
		int type = (Integer) entry[0];
		// ASCII counts bytes and the other types count longs; a rational uses two longs, hence the
		// halving.
		int count = type == ASCII ? ((byte[]) entry[1]).length : ((long[]) entry[1]).length;
		if (type == RATIONAL) {
			count /= 2;
		}
		return TYPE_SIZE[type] * count;
	}

	private static int ifdSize(Map<Integer, Object[]> ifd) {
		if (ifd.isEmpty()) {
			return 0;
		}
		int size = 2 + 12 * ifd.size() + 4;
		for (Object[] entry : ifd.values()) {
			int n = valueSize(entry);
			if (n > 4) {
				// Only values over 4 bytes are stored after the entries, padded to an even length
				// as writeIfd pads them; e.g. 5 bytes take 6.
				size += n + (n & 1);
			}
		}
		return size;
	}

	private static void writeIfd(ByteArrayOutputStream out, Map<Integer, Object[]> ifd, int offset) {
		ByteArrayOutputStream extra = new ByteArrayOutputStream();
		// The longer values start after the count, the 12-byte entries and the 4-byte next link.
		int extraOffset = offset + 2 + 12 * ifd.size() + 4;
		writeInt(out, ifd.size(), 2);
		for (Map.Entry<Integer, Object[]> e : ifd.entrySet()) {
			int type = (Integer) e.getValue()[0];
			ByteArrayOutputStream value = new ByteArrayOutputStream();
			int count;
			if (type == ASCII) {
				byte[] text = (byte[]) e.getValue()[1];
				value.write(text, 0, text.length);
				count = text.length;
			} else {
				long[] values = (long[]) e.getValue()[1];
				for (long v : values) {
					// Each half of a rational is a 4-byte long; the other types use their own
					// size.
					writeInt(value, v, type == RATIONAL ? 4 : TYPE_SIZE[type]);
				}
				count = type == RATIONAL ? values.length / 2 : values.length;
			}
			writeInt(out, e.getKey(), 2);
			writeInt(out, type, 2);
			writeInt(out, count, 4);
			byte[] bytes = value.toByteArray();
			// Up to 4 bytes sit in the value field, left-aligned and zero-padded; longer values
			// get an offset into extra.
			if (bytes.length <= 4) {
				out.write(bytes, 0, bytes.length);
				for (int i = bytes.length; i < 4; i++) {
					out.write(0);
				}
			} else {
				writeInt(out, extraOffset + extra.size(), 4);
				extra.write(bytes, 0, bytes.length);
				if ((bytes.length & 1) == 1) {
					extra.write(0);
				}
			}
		}
		// A zero next link means no directory follows this one in the chain.
		writeInt(out, 0, 4);
		byte[] bytes = extra.toByteArray();
		out.write(bytes, 0, bytes.length);
	}

	private static void writeInt(ByteArrayOutputStream out, long value, int size) {
		// Big-endian: the highest of the size bytes goes first, e.g. 42 in 2 bytes is 00 2A.
		for (int i = size - 1; i >= 0; i--) {
			out.write((int) (value >> (8 * i)) & 0xff);
		}
	}
}

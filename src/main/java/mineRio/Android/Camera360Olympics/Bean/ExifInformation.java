package mineRio.Android.Camera360Olympics.Bean;

/**
 * 
 * Exif信息类
 * 
 *
 */
public class ExifInformation {
	
	/**
	 * This class only holds values. Nothing in it parses or checks them, and unset fields read as
	 * 0 or null. These are compile-time constants, so callers inline them and need rebuilding if a
	 * value changes.
	 */
	public static final int TAG_EXIF_GPSVERSIONID = 0; // byte[]; //GPS tag version;
	/**
	 * GPS tag IDs 0 to 4 are numbered within the GPS directory, not the main one, so a lookup by
	 * number must also know which directory the tag came from.
	 */
	public static final int TAG_EXIF_GPSLATITUDEREF = 1; // string; //Latitude：纬度信息最主要的信息，也是我们读取和计算里面最复杂的部分；GPSLatitudeRef：String，N表示北纬，S表示南纬；
	/**
	 * In EXIF, latitude and longitude are each three rationals (degrees, minutes, seconds), each
	 * with a numerator and a denominator.
	 */
	public static final int TAG_EXIF_GPSLATITUDE = 2; // long[2][3]; //Latitude
	public static final int TAG_EXIF_GPSLONGITUDEREF = 3; // string; //Longitude
															// GPSLongitudeRef：String，E表示东经，W表示西经；
	public static final int TAG_EXIF_GPSLONGITUDE = 4; // long[2][3];

	/**
	 * The trailing comments give the decimal ID, for example 0x100 = 256, 0x11A = 282 and 0x829A =
	 * 33434.
	 */
	public static final int TAG_EXIF_IMAGEWIDTH = 0x100; // 256 unsigned short
															// 影像宽
															// Short

	public static final int TAG_EXIF_IMAGELENGTH = 0x101; // 257 unsigned short
															// 影像高
															// Short

	public static final int TAG_EXIF_ORIENTATION = 0x112; // 274; unsigned short
															// 图像产生的方向
															// Short

	public static final int TAG_EXIF_XRESOLUTION = 0x11A; // 282; unsigned long
															// 图像水平方向解析度
															// Rational

	public static final int TAT_EXIF_YRESOLUTION = 0x11B; // 283; unsigned long
															// 图像垂直方向解析度
															// Rational

	public static final int TAG_EXIF_RESOLUTIONUNIT = 0x128; // 296; unsigned short
														// 解析度单位

	public static final int TAG_EXIF_SOFTWARE = 0x131; // 305; UCHAR*
														// 图像产生软件
														// ASCII

	public static final int TAG_EXIF_DATETIME = 0x132; // 306;
														// 图像产生或修改的日期/时间
														// ASCII

	public static final int TAG_EXIF_COMPRESSION = 0x103; // 259; unsigned
															// short
															// 压缩格式
															// Short

														
	public static final int TAG_EXIF_MAKE = 0x10F; // 271;
														// the manufacturer of
														// the equipment used
														// to record the
														// uncompressed data

	public static final int TAG_EXIF_MODEL = 0x110; // 272;
														// the model name or
														// model
														// number of the
														// equipment

	public static final int TAG_EXIF_IMG_DESC = 0x10E; // 270; ASCII any
														// character string
														// describing image.

	public static final int TAG_EXIF_ARTIST = 0x13B; // 315
														// 摄影家名称
														// ASCII

	

	public static final int TAG_EXIF_EXPOSEURETIME = 0x829A; // 33434; unsigned
																// short
																// 曝光时间
																// (快门速度)
																// Rational
		

	public final static int TAG_EXIF_FNUMBER = 0x829D; // 33437; unsigned short
														// 光圈值
														// (档次)
														// Rational
														

	public final static int TAG_EXIF_EXPOSUREPROGRAM = 0x8822; // 34850; unsigned
																// short
																// 曝光模式 (PSAM)
																// Short
																


	public final static int TAG_EXIF_ISOSPEEDRATINGS = 0x8827; // 34855;
																// unsigned
																// short
																// ISO感光度
																// Short
																

	public final static int TAG_EXIF_EXIFVERSION = 0x9000; // 36864 UCHAR[4]
															// EXIF版本
															// Undefined

	public final static int TAG_EXIF_DATETIMEORIGINAL = 0x9003; // 36867
																// UCHAR[20]
																// 底片产生日期/时间
																// ASCII

	public final static int TAG_EXIF_DATETIMEDIGITIZED = 0x9004; // 36868
																	// UCHAR[20]
																	// 数字化日期/时间
																	// ASCII

	public final static int TAG_EXIF_COMPRESSEDBITSPERPIXEL = 0x9102; // 37122

	/**
	 * The signed rational in this list. Its field is a float, so a negative fraction such as -1/3
	 * is kept as about -0.33.
	 */
	public final static int TAG_EXIF_EXPOSUREBIASVALUE = 0x9204; // 37380;
																	// long
																	// 曝光偏移
																	// SRATIONAL
																	

	public final static int TAG_EXIF_MAXAPERTUREVALUE = 0x9205; // 37381;
																// unsigned
																// short
																// 最大光圈
																// Rational
																

	public final static int TAG_EXIF_METERINGMODE = 0x9207; // 37383;
															// unsigned short
															// 不同測光模式 Short
															

	public final static int TAG_EXIF_LIGHTSOURCE = 0x9208; // 37384;
															// unsigned short
															// 光源種類 Short
															

	public final static int TAG_EXIF_FLASH = 0x9209; // 37385; unsigned short
														// 閃光灯
														// Short
														

	public final static int TAG_EXIF_FOCALLENGTH = 0x920A; // 37386; unsigned
															// short
															// 焦距
															// Rational
													

	public final static int TAG_EXIF_MAKERNOTE = 0x927C; // 37500; UCHAR*
															// 制造商备注
															// Undefined

	

	public final static int TAG_EXIF_FILESOURCE = 0xA300; // 41728; UCHAR[1]
															// 文件源码
															// Undefined


	/**
	 * GPS or other means
	 */
	private byte exifGPSVersionID;// 0|GPS tag ;version
	/**
	 * Each axis is a hemisphere string plus one double, so degree, minute and second rationals
	 * must be combined before setting. For example 31/1, 12/1 and 36/1 give 31 + 12/60 + 36/3600 =
	 * 31.21.
	 */
	private String exifGPSLatitudeRef ;// 1 string ;Latitude;最主要的信息之一，是Latitude的方向，取值为
										// "N"/"S"，分别代表北纬和南纬。
	private double exifGPSLatitude ; // 2 long[2][3] ;Latitude///几个书写方式都是以度、分、秒为单位，（小数点后面可以形式表述，但也是秒后面的位数），读数据的时候，要用分子除以分母。
	private String exifGPSLongitudeRef ;// 3: string ;Longitude,Longitude
										// Ref，取值为"E"/"W"，分别代表东经和西经。同样以度、分、秒为单位。
	private double exifGPSLongitude ; // 4 long[2][3] ;Longitude
	

	/**
	 * Unsigned shorts are kept in Java's signed short, so a value above 32767 reads back negative
	 * and needs & 0xFFFF to recover. For example, 40000 is stored as -25536.
	 */
	private short exifResolutionUnit ; // 解析度单位 0x128/296 unsigned short

	/**
	 * Exposure time, F-number and focal length are rationals in EXIF but are held as short here.
	 * Only whole or pre-scaled numbers can be stored, and the class does no conversion.
	 */
	private short exifExposureTime ; // 曝光时间 0x829A/33434 unsigned short
										// Rational
										

	private short exifFNumber ; // 光圈值 0x829D/33437 unsigned short
										// Rational
										

	private short exifExposureProgram ; // 曝光模式 0x8822/34850 unsigned short
											// Short
											

	private short exifISOSpeedRatings ; // ISO感光度 0x8827/34855 unsigned short
											// Short
											

	private int exifExifVersion; // EXIF版本 0x9000/36864 UCHAR[4]
											// 定义了Exif的版本
											// Undefined
	private String exifDateTimeDigitized;// 數位化時間 0x9004/36868 UCHAR[20] 影像製作時間
											// ASCII

	private short exifCompressedBitsPerPixel; // 像素密度 0x9102/37122
														// Rational
														

	private float exifExposureBiasValue ; // 曝光偏移。 0x9204/37380 long
											// SRATIONAL
										

	private float eixfMaxApertureValue ; // 最大光圈。 0x9205/37381 unsigned short
											// Rational
											

	private short exifMeteringMode ; // 不同測光模式。 0x9207/37383 unsigned short  Short
										

	private short exifLightsource ; // 光源種類。 0x9208/37384 unsigned short Short
										

	private short exifFlash ; // 闪光灯。 0x9209/37385 unsigned short Short
										

	private short exifFocalLength ; // 焦距。 0x920A/37386 unsigned short 焦距
										// Rational
										

	private short exifFileSource ; // 文件源码 0xA300/41728 UCHAR[1] Undefined
											

	private long exifMakerNote ; // 制造商备注 0x927C/37500 UCHAR*
										// Undefined
										
	

	private String exifMake; // 製造商 ASCII 影像輸入設備的製造商名稱
	private String exifModel ; // 型號 ASCII 影像輸入設備的機種型號
	private String exifArtist ; // 攝影者 ASCII 拍攝者編輯後記載
	/**
	 * The EXIF orientation value runs 1 to 8. 1 means no rotation, and 6 means the image must be
	 * turned 90 degrees clockwise to display upright.
	 */
	private short exifOrientation ; // 影像方向 Short 影像產生的方向 [Orientation Tag]
	/**
	 * The unit for both resolutions comes from exifResolutionUnit, where 2 means inch and 3 means
	 * centimetre.
	 */
	private int exifXResolution ; // 影像x方向解析度 Rational 與影像長度單位相同
	private int exifYResolution ; // 影像y方向解析度 Rational 與影像高度單位相同
	private String exifSoftware ; // 編輯軟體 ASCII 拍攝時固件軟體版本, 影像編輯後則
	private String exifDateTime ; // 影像修改日期和時間 ASCII 影像產生或修改之日期時間

	private int exifDateTimeOriginal ; // 原始影像資料產生
	
	private String exifImageDescription ; // 影像描述和註解 ASCII 說明影像。如 "Beautiful landscape"等。

	/**
	 * EXIF allows Short or Long here. Long is an unsigned 32-bit value, so a Java long holds up to
	 * 4294967295 without turning negative, which an int could not.
	 */
	private long exifImageWidth ; // Image Width 影像寬度 Short/Long
										// Valid影像寬度，單位為像素
										

	private long exifImageLength ; // Image Height 影像高度 Short/Long
											// Valid影像長度，單位為像素
											

	private short exifCompression ; // Compression Scheme， 壓縮模式 Short 影像之壓縮模式
											// [Compression Tag]
											

	

	public String getExifMake() {
		return exifMake;
	}

	public void setExifMake(String exifMake) {
		this.exifMake = exifMake;
	}

	public String getExifModel() {
		return exifModel;
	}

	public void setExifModel(String exifModel) {
		this.exifModel = exifModel;
	}

	public String getExifArtist() {
		return exifArtist;
	}

	public void setExifArtist(String exifArtist) {
		this.exifArtist = exifArtist;
	}

	public short getExifOrientation() {
		return exifOrientation;
	}

	public void setExifOrientation(short exifOrientation) {
		this.exifOrientation = exifOrientation;
	}

	public int getExifXResolution() {
		return exifXResolution;
	}

	public void setExifXResolution(int exifXResolution) {
		this.exifXResolution = exifXResolution;
	}

	public int getExifYResolution() {
		return exifYResolution;
	}

	public void setExifYResolution(int exifYResolution) {
		this.exifYResolution = exifYResolution;
	}

	public String getExifSoftware() {
		return exifSoftware;
	}

	public void setExifSoftware(String exifSoftware) {
		this.exifSoftware = exifSoftware;
	}

	public String getExifDateTime() {
		return exifDateTime;
	}

	public void setExifDateTime(String exifDateTime) {
		this.exifDateTime = exifDateTime;
	}

	public int getExifDateTimeOriginal() {
		return exifDateTimeOriginal;
	}

	public void setExifDateTimeOriginal(int exifDateTimeOriginal) {
		this.exifDateTimeOriginal = exifDateTimeOriginal;
	}

	public String getExifImageDescription() {
		return exifImageDescription;
	}

	public void setExifImageDescription(String exifImageDescription) {
		this.exifImageDescription = exifImageDescription;
	}

	public byte getExifGPSVersionID() {
		return exifGPSVersionID;
	}

	public void setExifGPSVersionID(byte exifGPSVersionID) {
		this.exifGPSVersionID = exifGPSVersionID;
	}

	public String getExifGPSLatitudeRef() {
		return exifGPSLatitudeRef;
	}

	public void setExifGPSLatitudeRef(String exifGPSLatitudeRef) {
		this.exifGPSLatitudeRef = exifGPSLatitudeRef;
	}

	public double getExifGPSLatitude() {
		return exifGPSLatitude;
	}

	public void setExifGPSLatitude(double exifGPSLatitude) {
		this.exifGPSLatitude = exifGPSLatitude;
	}

	public String getExifGPSLongitudeRef() {
		return exifGPSLongitudeRef;
	}

	public void setExifGPSLongitudeRef(String exifGPSLongitudeRef) {
		this.exifGPSLongitudeRef = exifGPSLongitudeRef;
	}

	public double getExifGPSLongitude() {
		return exifGPSLongitude;
	}

	public void setExifGPSLongitude(double exifGPSLongitude) {
		this.exifGPSLongitude = exifGPSLongitude;
	}

	public short getExifResolutionUnit() {
		return exifResolutionUnit;
	}

	public void setExifResolutionUnit(short exifResolutionUnit) {
		this.exifResolutionUnit = exifResolutionUnit;
	}

	public short getExifExposureTime() {
		return exifExposureTime;
	}

	public void setExifExposureTime(short exifExposureTime) {
		this.exifExposureTime = exifExposureTime;
	}

	public short getExifFNumber() {
		return exifFNumber;
	}

	public void setExifFNumber(short exifFNumber) {
		this.exifFNumber = exifFNumber;
	}

	public short getExifExposureProgram() {
		return exifExposureProgram;
	}

	public void setExifExposureProgram(short exifExposureProgram) {
		this.exifExposureProgram = exifExposureProgram;
	}

	public short getExifISOSpeedRatings() {
		return exifISOSpeedRatings;
	}

	public void setExifISOSpeedRatings(short exifISOSpeedRatings) {
		this.exifISOSpeedRatings = exifISOSpeedRatings;
	}

	public int getExifExifVersion() {
		return exifExifVersion;
	}

	public void setExifExifVersion(int exifExifVersion) {
		this.exifExifVersion = exifExifVersion;
	}

	public String getExifDateTimeDigitized() {
		return exifDateTimeDigitized;
	}

	public void setExifDateTimeDigitized(String exifDateTimeDigitized) {
		this.exifDateTimeDigitized = exifDateTimeDigitized;
	}

	public short getExifCompressedBitsPerPixel() {
		return exifCompressedBitsPerPixel;
	}

	public void setExifCompressedBitsPerPixel(short exifCompressedBitsPerPixel) {
		this.exifCompressedBitsPerPixel = exifCompressedBitsPerPixel;
	}

	public float getExifExposureBiasValue() {
		return exifExposureBiasValue;
	}

	public void setExifExposureBiasValue(float exifExposureBiasValue) {
		this.exifExposureBiasValue = exifExposureBiasValue;
	}

	public float getEixfMaxApertureValue() {
		return eixfMaxApertureValue;
	}

	public void setEixfMaxApertureValue(float eixfMaxApertureValue) {
		this.eixfMaxApertureValue = eixfMaxApertureValue;
	}

	public short getExifMeteringMode() {
		return exifMeteringMode;
	}

	public void setExifMeteringMode(short exifMeteringMode) {
		this.exifMeteringMode = exifMeteringMode;
	}

	public short getExifLightsource() {
		return exifLightsource;
	}

	public void setExifLightsource(short exifLightsource) {
		this.exifLightsource = exifLightsource;
	}

	public short getExifFlash() {
		return exifFlash;
	}

	public void setExifFlash(short exifFlash) {
		this.exifFlash = exifFlash;
	}

	public short getExifFocalLength() {
		return exifFocalLength;
	}

	public void setExifFocalLength(short exifFocalLength) {
		this.exifFocalLength = exifFocalLength;
	}

	public long getExifImageWidth() {
		return exifImageWidth;
	}

	public void setExifImageWidth(long exifImageWidth) {
		this.exifImageWidth = exifImageWidth;
	}

	public long getExifImageLength() {
		return exifImageLength;
	}

	public void setExifImageLength(long exifImageLength) {
		this.exifImageLength = exifImageLength;
	}

	public short getExifCompression() {
		return exifCompression;
	}

	public void setExifCompression(short exifCompression) {
		this.exifCompression = exifCompression;
	}

	public short getExifFileSource() {
		return exifFileSource;
	}

	public void setExifFileSource(short exifFileSource) {
		this.exifFileSource = exifFileSource;
	}

	public long getExifMakerNote() {
		return exifMakerNote;
	}

	public void setExifMakerNote(long exifMakerNote) {
		this.exifMakerNote = exifMakerNote;
	}

}

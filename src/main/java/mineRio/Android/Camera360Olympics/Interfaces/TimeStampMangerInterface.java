package mineRio.Android.Camera360Olympics.Interfaces;

/**
 * Time stamp settings: where it is drawn, its date format, and whether 24-hour time is used.
 */
public interface TimeStampMangerInterface {
	public static enum Position {
		BOTTOM_LEFT, 
		BOTTOM_MIDDLE, 
		BOTTOM_RIGHT,
		}
	
	public static enum Format {
		ZN_LOCALE, 
		ZN_I18L,
		EN_US,
		EN_ENGLAND,
		EN_I18L,
	}
	
	public Format getFormatType();
	
	public void setFormateType(Format type);
	
	/**
	 * Formats the given time with the format passed in, not the stored format type.
	 */
	public String getString(long timestemp, Format format);
	
	public Position getPositionType();
	
	public void setPositionType(Position pt);
	
	public boolean isEnable();
	
	public boolean isEnable24HR();
}

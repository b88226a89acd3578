/*
 * Reads timestamp settings from the "SetTimestampPerferenceActivity" preferences and turns a
 * millisecond time into display text. One instance is built from the first Context given to
 * getInstance. That call loads the preferences and two resource string arrays, and each later call
 * only replaces the static context used to resolve key names. The getters re-read the preferences
 * on every call and map the stored string to an enum by its position in an array. getString then
 * picks a SimpleDateFormat pattern for the requested Format.
 */
package mineRio.Android.Camera360Olympics.Bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mineRio.Android.Camera360Olympics.Interfaces.TimeStampMangerInterface;
import mineRio.Android.Camera360Olympics.R;

public class TimeStampManger implements TimeStampMangerInterface
{

	/**
	 * The null check runs again inside the class lock, so two threads that both pass the first
	 * check still build only one instance.
	 */
	private static TimeStampManger MANAGER;

	private boolean isEnabled;

	private boolean isEnable24HR;

	private Position mPositionType;

	private Format mFormatType;

	private String[] typeOfTimestamp;

	private String[] showPlaceTimestamp;

	private SharedPreferences mPref;

	/**
	 * Every getInstance call overwrites this, so key names resolve through the most recently
	 * passed Context.
	 */
	private static Context context;

	private TimeStampManger(Context context)
	{
		mPref = context.getSharedPreferences(
				"SetTimestampPerferenceActivity", Context.MODE_PRIVATE);

		typeOfTimestamp = context.getResources().getStringArray(
				R.array.types_of_timestamp_value);
		showPlaceTimestamp = context.getResources().getStringArray(
				R.array.place_show_timestamp_value);
	}

	public static TimeStampManger getInstance(Context context)
	{
		if (MANAGER == null)
		{
			synchronized (TimeStampManger.class)
			{
				if (MANAGER == null)
				{
					MANAGER = new TimeStampManger(context);
				}
			}
		}

		TimeStampManger.context = context;

		return MANAGER;
	}

	@Override
	public boolean isEnable()
	{
		String addTimestamp = getStringFromId(R.string.addTimestampKey);

		// This reads the preferences again on each call and defaults to false when the key is
		// absent.
		isEnabled = mPref.getBoolean(addTimestamp, false);

		return isEnabled;
	}

	@Override
	public boolean isEnable24HR()
	{
		String use24Type = getStringFromId(R.string.use24TypeKey);

		isEnable24HR = mPref.getBoolean(use24Type, false);

		return isEnable24HR;
	}

	@Override
	public void setPositionType(Position type)
	{

	}

	@Override
	public Position getPositionType()
	{
		String placeShowTimestamp = getStringFromId(R.string.placeShowTimestampKey);

		// An absent value falls back to entry 0, which gives BOTTOM_RIGHT. A value matching none
		// of the three entries returns mPositionType as last set, which is null before any match.
		String placeValue = mPref.getString(placeShowTimestamp,
				showPlaceTimestamp[0]);

		if (showPlaceTimestamp[0].equals(placeValue))
		{
			mPositionType = Position.BOTTOM_RIGHT;
		}
		else if (showPlaceTimestamp[1].equals(placeValue))
		{
			mPositionType = Position.BOTTOM_MIDDLE;
		}
		else if (showPlaceTimestamp[2].equals(placeValue))
		{
			mPositionType = Position.BOTTOM_LEFT;
		}
		return mPositionType;
	}

	@Override
	public void setFormateType(Format type)
	{
	}

	@Override
	public Format getFormatType()
	{
		String typeOfTheTiemstamp = getStringFromId(R.string.typeOfTheTiemstampKey);

		Locale locale = Locale.getDefault();

		// 获取默认格式
		String defaultValue = "";

		String defaultLanguage = "";

		String localeName = String.format("%s-%s", locale.getLanguage(),
				locale.getCountry());

		// localeName joins language and country, e.g. "zh-CN" or "en-GB". Only "zh-CN" gets entry
		// 0 as its default; every other locale gets entry 2.
		if (localeName.equals("zh-CN"))
		{
			defaultValue = typeOfTimestamp[0];
			defaultLanguage = "zh-CN";
		}
		else
		{
			defaultValue = typeOfTimestamp[2];
			defaultLanguage = "en-US";
		}

		// 根据当前语言和preference的语言来得到preference的format
		String timestampValue;

		// The stored format is used only when "now_language" equals localeName. On a "fr-FR"
		// device with "now_language" unset, the fallback "en-US" differs, so the result is EN_US
		// whatever format is stored.
		if (!localeName.equals(mPref.getString("now_language", defaultLanguage)))
		{
			// 初始化
			timestampValue = defaultValue;
		}
		else
		{
			timestampValue = mPref.getString(typeOfTheTiemstamp, defaultValue);
		}

		// 根据Preference值获取得到当前format
		if (typeOfTimestamp[0].equals(timestampValue))
		{
			mFormatType = Format.ZN_LOCALE;
		}
		else if (typeOfTimestamp[1].equals(timestampValue))
		{
			mFormatType = Format.ZN_I18L;
		}
		else if (typeOfTimestamp[2].equals(timestampValue))
		{
			mFormatType = Format.EN_US;
		}
		else if (typeOfTimestamp[3].equals(timestampValue))
		{
			mFormatType = Format.EN_ENGLAND;
		}
		else if (typeOfTimestamp[4].equals(timestampValue))
		{
			mFormatType = Format.EN_I18L;
		}

		// A value matching none of the five entries returns the previous mFormatType, which is
		// null on first use.
		return mFormatType;
	}

	/**
	 * month comes from Date.getMonth and is zero-based, and day runs from 1 to 31. M and d print
	 * every digit, so October (9) takes the M branch yet shows 10, and each branch prints month
	 * and day unpadded.
	 */
	private String getZnLocaleFormat(int hours, int day, int month)
	{
		String timeFormat = "";

		// 中文本地格式
		if (isEnable24HR())
		{
			// 24-hour mode is checked first, so the hour ranges below apply only in 12-hour mode.
			if (month < 10)
			{
				if (day < 10)
				{
					timeFormat = "yyyy年M月d日 HH:mm";
				}
				else
				{

					timeFormat = "yyyy年M月dd日 HH:mm";
				}
			}
			else
			{
				if (day < 10)
				{
					timeFormat = "yyyy年MM月d日 HH:mm";
				}
				else
				{

					timeFormat = "yyyy年MM月dd日 HH:mm";
				}
			}
		}
		else if (hours <= 12 && hours > 6)
		{

			// Hours 7 to 12 arrive here and print with hh, so 12:30 shows as 12:30.
			if (month < 10)
			{
				if (day < 10)
				{
					timeFormat = "yyyy年M月d日 '上午' hh:mm";
				}
				else
				{

					timeFormat = "yyyy年M月dd日 '上午' hh:mm";
				}
			}
			else
			{

				if (day < 10)
				{
					timeFormat = "yyyy年MM月d日 '上午' hh:mm";
				}
				else
				{

					timeFormat = "yyyy年MM月dd日 '上午' hh:mm";
				}
			}

		}
		else if (hours >= 0 && hours <= 6)
		{
			// Hours 0 to 6 use KK, the 0 to 11 hour field, so 00:15 shows as 00:15.
			if (month < 10)
			{
				if (day < 10)
				{
					timeFormat = "yyyy年M月d日 '凌晨' KK:mm";
				}
				else
				{

					timeFormat = "yyyy年M月dd日 '凌晨' KK:mm";
				}
			}
			else
			{

				if (day < 10)
				{
					timeFormat = "yyyy年MM月d日 '凌晨' KK:mm";
				}
				else
				{

					timeFormat = "yyyy年MM月dd日 '凌晨' KK:mm";
				}
			}

		}
		else if (hours > 12 && hours <= 23)
		{

			// Hours 13 to 23 use hh, so 18:05 shows as 06:05.
			if (month < 10)
			{
				if (day < 10)
				{
					timeFormat = "yyyy年M月d日 '下午' hh:mm";
				}
				else
				{
					timeFormat = "yyyy年M月dd日 '下午' hh:mm";
				}
			}
			else
			{
				if (day < 10)
				{
					timeFormat = "yyyy年MM月d日 '下午' hh:mm";
				}
				else
				{
					timeFormat = "yyyy年MM月dd日 '下午' hh:mm";
				}
			}
		}

		return timeFormat;
	}

	private String getZnI18lFormat(int hours)
	{
		String timeFormat = "";
		// Only isEnable24HR picks the pattern. The a field prints the default locale's AM/PM
		// marker.
		if (isEnable24HR())
		{
			timeFormat = "yyyy/MM/dd HH:mm";
		}
		else
		{
			timeFormat = "yyyy/MM/dd a hh:mm";
		}
		return timeFormat;
	}

	private String getEnUsFormat(int hours)
	{
		String timeFormat = "";
		// Quoted text is literal, and a comma prints the same inside or outside the quotes, so
		// both branches put "th," before the year.
		if (isEnable24HR())
		{

			timeFormat = "MMM dd'th',yyyy HH:mm";

		}
		else
		{
			timeFormat = "MMM dd'th,'yyyy a hh:mm";

		}

		return timeFormat;
	}

	private String getEnEnglandFormat(int hours)
	{
		String timeFormat;
		if (isEnable24HR())
		{

			timeFormat = "dd'th' MMM','yyyy HH:mm";

		}
		else
		{

			timeFormat = "dd'th' MMM','yyyy a hh:mm";
		}

		return timeFormat;
	}

	private String getEnI18lFormat(int hours)
	{
		String timeFormat;
		if (isEnable24HR())
		{
			timeFormat = "dd/MM/yyyy HH:mm";

		}
		else
		{
			timeFormat = "dd/MM/yyyy a hh:mm";

		}

		return timeFormat;
	}

	@Override
	public String getString(long timeStamp, Format type)
	{
		String timeFormat = "";

		// Date's getters use the default time zone, as SimpleDateFormat does, so the chosen branch
		// and the printed hour agree.
		Date date = new Date(timeStamp);

		int day = date.getDate();

		int hours = date.getHours();

		int month = date.getMonth();

		// type must not be null, because equals is called on it.
		if (type.equals(Format.ZN_LOCALE))
		{
			timeFormat = getZnLocaleFormat(hours, day, month);
		}
		else if (type.equals(Format.ZN_I18L))
		{
			timeFormat = getZnI18lFormat(hours);
		}
		else if (type.equals(Format.EN_US))
		{
			timeFormat = getEnUsFormat(hours);

		}
		else if (type.equals(Format.EN_ENGLAND))
		{
			timeFormat = getEnEnglandFormat(hours);

		}
		else if (type.equals(Format.EN_I18L))
		{
			timeFormat = getEnI18lFormat(hours);
		}

		// The formatter is created on each call with the default locale, which sets month names
		// and AM/PM text.
		return new SimpleDateFormat(timeFormat).format(date);
	}

	private String getStringFromId(int id)
	{
		return context.getResources().getString(id);
	}

}

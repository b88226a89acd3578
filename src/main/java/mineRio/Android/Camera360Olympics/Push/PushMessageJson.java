/*
 * Parses the push server's JSON reply into a list of PushMessageStruct entries and serves them by
 * index. getJsonData walks the top-level object with a streaming JsonReader, skips status and
 * message, and hands each element of adv_list to getSubJsonData. getSubJsonData fills one struct
 * from its fields and from nested objects and arrays. Keys are lowercased and trimmed before
 * matching, and unknown keys are passed over with skipValue. Numeric fields are read as strings
 * and parsed, so a value that does not parse fails the whole call; the list is the only state and
 * is rebuilt on each getJsonData call.
 */
package mineRio.Android.Camera360Olympics.Push;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class PushMessageJson {
	private static final String STATUS_NAME = "status";
	private static final String MESSAGE_NAME = "message";
	private static final String ADV_LIST_NAME = "adv_list";
	private static final String ID_NAME = "id";
	private static final String ADV_ID_NAME = "adv_id";
	private static final String IMAGE_NAME = "image";
	private static final String TEXT_NAME = "text";
	private static final String ROWS_NAME = "rows";
	private static final String LEFT_UP_NAME = "left_up";
	private static final String RIGHT_DOWN_NAME = "right_down";
	private static final String X_NAME = "x";
	private static final String Y_NAME = "y";
	private static final String DURATION_NAME = "duration";
	private static final String END_DATE_NAME = "end_date";
	private static final String FONT_NAME = "font";
	private static final String COLOR_NAME = "color";
	private static final String SIZE_NAME = "size";
	private static final String BGCOLOR_NAME = "bgcolor";
	private static final String ALIGN_NAME = "align";
	private static final String START_NAME = "start";
	private static final String END_NAME = "end";
	private static final String SUPPORT_RESOLUTIONS_NAME = "support_resolutions";
	private static final String SUPPORT_RESOLUTIONS_IMAGE = "image";
	private static final String SUPPORT_RESOLUTIONS_WIDTH_NAME = "width";
	private static final String SUPPORT_RESOLUTIONS_HEIGHT_NAME = "height";
	
	/**
	 * Filled by getJsonData in adv_list order, so index i of getPushMessageStruct is the i-th
	 * array element.
	 */
	private List<PushMessageStruct> list = new ArrayList<PushMessageStruct>();
	
	/**
	 * Returns null for any index outside 0..getListCount()-1 instead of throwing.
	 */
	public PushMessageStruct getPushMessageStruct(int nId) {
		if (nId < 0 || nId >= list.size()) {
			return null;
		}

		return list.get(nId);
	}

	public int getListCount() {
		return list.size();
	}
	
	/**
	 * Expects the reader at the start of one adv_list object and, on success, leaves it just past
	 * that object's end. Fields absent from the JSON keep the struct defaults of 0 or null.
	 */
	private PushMessageStruct getSubJsonData(JsonReader reader) {
		PushMessageStruct m = new PushMessageStruct();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String strTagName = reader.nextName().toLowerCase().trim();
				if (strTagName.equals(ID_NAME)) {
					// nextString also returns a JSON number token as text, so both "id":"5" and
					// "id":5 parse to 5.
					m.setId(Integer.parseInt(reader.nextString()));
					continue;
				}
				
				if (strTagName.equals(ADV_ID_NAME)) {
					m.setAdvId(Integer.parseInt(reader.nextString()));
					continue;
				}
				
				if (strTagName.equals(IMAGE_NAME)) {
					m.setImageName(reader.nextString());
					continue;
				}
				
				if (strTagName.equals(TEXT_NAME)) {
					m.setText(reader.nextString());
					continue;
				}
				
				if (strTagName.equals(ROWS_NAME)) {
					m.setRows(Integer.parseInt(reader.nextString()));
					continue;
				}

				if (strTagName.equals(LEFT_UP_NAME)) {
					reader.beginObject();
					// x and y default to 0 when missing, and setLeftTop runs only after the inner
					// object is read, so a repeated key's last value wins.
					int x = 0;
					int y = 0;
					while (reader.hasNext()) {
						strTagName = reader.nextName().toLowerCase().trim();
						if (strTagName.equals(X_NAME)) {
							x = Integer.parseInt(reader.nextString());
							continue;
						}
						
						if (strTagName.equals(Y_NAME)) {
							y = Integer.parseInt(reader.nextString());
							continue;
						}
						
						reader.skipValue();
					}
					
					m.setLeftTop(x, y);
					reader.endObject();
					continue;
				}
				
				if (strTagName.equals(RIGHT_DOWN_NAME)) {
					reader.beginObject();
					int x = 0;
					int y = 0;
					while (reader.hasNext()) {
						strTagName = reader.nextName().toLowerCase().trim();
						if (strTagName.equals(X_NAME)) {
							x = Integer.parseInt(reader.nextString());
							continue;
						}
						
						if (strTagName.equals(Y_NAME)) {
							y = Integer.parseInt(reader.nextString());
							continue;
						}	
						
						reader.skipValue();
					}
					
					m.setRightBottom(x, y);
					reader.endObject();
					continue;
				}
				
				if (strTagName.equals(DURATION_NAME)) {
					reader.beginArray();
					while (reader.hasNext()) {
						reader.beginObject();
						String strStartTime = null;
						String strEndTime = null;
						while (reader.hasNext()) {
							strTagName = reader.nextName().toLowerCase().trim();
							if (strTagName.equals(START_NAME)) {
								strStartTime = reader.nextString();															
								continue;
							}
							
							if (strTagName.equals(END_NAME)) {
								strEndTime = reader.nextString();
								continue;
							}
							
							reader.skipValue();
						}
						// start and end stay null when absent; addDuration then rejects the pair
						// and its false result is ignored, so the entry just gets no time window.
						m.addDuration(strStartTime, strEndTime);
						reader.endObject();
					}
					reader.endArray();
					continue;
				}
				
				if (strTagName.equals(END_DATE_NAME)) {
					m.setEndTime(reader.nextString());
					continue;
				}
				
				if (strTagName.equals(FONT_NAME)) {
					reader.beginObject();
					while (reader.hasNext()) {
						strTagName = reader.nextName().toLowerCase().trim();
						if (strTagName.equals(COLOR_NAME)) {
							// Colors are parsed as hexadecimal: "ffffff" gives 16777215
							// (0x00FFFFFF), with no alpha byte added.
							m.setFontColor(Integer.parseInt(reader.nextString(), 16));
							continue;
						}
						
						if (strTagName.equals(SIZE_NAME)) {
							m.setFontSize(Integer.parseInt(reader.nextString()));
							continue;
						}
						
						if (strTagName.equals(BGCOLOR_NAME)) {
							m.setBackgroundColor(Integer.parseInt(reader.nextString(), 16));
							continue;
						}
						
						if (strTagName.equals(ALIGN_NAME)) {
							m.setAlign(Integer.parseInt(reader.nextString()));
							continue;
						}
						
						reader.skipValue();
					}
					reader.endObject();
					continue;
				}	
				
				if (strTagName.equals(SUPPORT_RESOLUTIONS_NAME)) {
					reader.beginArray();
			
					while (reader.hasNext()) {
						reader.beginObject();
						String strTmpUrl = null;
						int nTmpWidth = 0;
						int nTmpHeight = 0;
						
						while (reader.hasNext()) {
							strTagName = reader.nextName().toLowerCase().trim();
							if (strTagName.equals(SUPPORT_RESOLUTIONS_WIDTH_NAME)) {
								nTmpWidth = Integer.parseInt(reader.nextString());
								continue;
							}
							
							if (strTagName.equals(SUPPORT_RESOLUTIONS_HEIGHT_NAME)) {
								nTmpHeight = Integer.parseInt(reader.nextString());
								continue;
							}
							
							if (strTagName.equals(SUPPORT_RESOLUTIONS_IMAGE)) {
								strTmpUrl = reader.nextString();
								continue;
							}

							reader.skipValue();
						}
						// A resolution is added even when width, height or image is missing, with
						// 0 or null in its place.
						m.addResolutions(strTmpUrl, nTmpWidth, nTmpHeight);
						reader.endObject();						
					}
					reader.endArray();
					continue;
				}
				
				reader.skipValue();
			}
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return null;
		}
		return m;
	}

	@SuppressWarnings("resource")
	public boolean getJsonData(String strData) {
		try {
			// Cleared first, so after a failure the list keeps only the entries parsed before the
			// failing one.
			list.clear();
			JsonReader reader = new JsonReader(new StringReader(strData));
			reader.beginObject();
			while (reader.hasNext()) {
				String strTagName = reader.nextName().toLowerCase().trim();
				if (strTagName.equals(STATUS_NAME)) {
					// status and message values are consumed but not kept.
					reader.nextString();
					continue;
				}

				if (strTagName.equals(MESSAGE_NAME)) {
					reader.nextString();
					continue;
				}

				if (strTagName.equals(ADV_LIST_NAME)) {

					reader.beginArray();

					while (reader.hasNext()) {
						// getSubJsonData returns null when an entry fails; the reader is then
						// left inside that entry, so parsing stops there.
						PushMessageStruct struct = getSubJsonData(reader);
						if (struct == null) {
							return false;
						}
						list.add(struct);
					}
					reader.endArray();

					continue;
				}

				reader.skipValue();
			}

			// Keys after adv_list are still read; a top-level value that is not an object throws
			// IllegalStateException at beginObject, caught below as failure.
			reader.endObject();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

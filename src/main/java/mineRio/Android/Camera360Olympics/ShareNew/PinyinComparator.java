/*
 * Orders followed users by nick: each nick becomes a key in which a Chinese character turns into
 * its first pinyin reading and any other character is lowercased, and the keys are compared as
 * plain strings.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按昵称的拼音排序: 汉字取它的第一个读音(如"张"为zhang1), 其它字符按小写比较
 */
public class PinyinComparator implements Comparator<AttentionBean> {

	public int compare(AttentionBean a, AttentionBean b) {
		return pinyin(a.getNick()).compareTo(pinyin(b.getNick()));
	}

	private static String pinyin(String nick) {
		StringBuilder sb = new StringBuilder();
		// A null nick gives an empty key, which sorts before any other.
		if (nick != null) {
			for (int i = 0; i < nick.length(); i++) {
				char c = nick.charAt(i);
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
				if (readings != null && readings.length > 0) {
					sb.append(readings[0]);
				} else {
					sb.append(Character.toLowerCase(c));
				}
			}
		}
		return sb.toString();
	}
}

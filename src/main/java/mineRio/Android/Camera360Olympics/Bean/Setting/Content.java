/*
 * Holds a panel's parallel arrays of labels and icons; icons is null for text-only content.
 */
package mineRio.Android.Camera360Olympics.Bean.Setting;

import android.graphics.drawable.Drawable;

/**
 * 对应的是camera设置小面板中按钮或列表的内容
 */
public class Content {
	
	public final String[] texts;
	public final Drawable[] icons;

	public Content(String[] texts, Drawable[] icons) {
		this.texts = texts;
		this.icons = icons;
	}

}

/*
 * A Button that holds the ThemeXMLStruct it was bound to, so a click listener can get the item
 * back from the clicked view.
 */
package mineRio.Android.Camera360Olympics.ShareNew.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ThemeButton extends Button {
    private ThemeXMLStruct select;

    public void setSelect(ThemeXMLStruct select) {
        this.select = select;
    }

    public ThemeXMLStruct getSelect() {
        return select;
    }


    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}

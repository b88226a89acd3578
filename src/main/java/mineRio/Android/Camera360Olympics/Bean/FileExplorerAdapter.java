/*
 * Adapter that binds each row map's name entry to the item's text view, using a fixed layout and
 * fixed id arrays; obtain builds one from a context and a list. adaptiveData2View returns true
 * when it set text on a TextView and false for any other view type.
 */
package mineRio.Android.Camera360Olympics.Bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import mineRio.Android.Camera360Olympics.Abs.AbsCommonAdapter;
import mineRio.Android.Camera360Olympics.R;

public class FileExplorerAdapter extends AbsCommonAdapter {

    public static final String NAME = "name";
    public static final String PATH = "path";
    /**
     * FROM and TO are paired by index, so NAME fills list_file_explorer_item_name. PATH is not
     * mapped here.
     */
    public static final String[] FROM = {
        NAME
    };

    public static final int LAYOUT = R.layout.list_file_explorer_item;
    public static final int[] TO = new int[] {
            R.id.list_file_explorer_item_name
    };

    public static FileExplorerAdapter obtain(Context context, List<? extends Map<String, ?>> mapList) {
        return new FileExplorerAdapter(context, mapList, LAYOUT, FROM, TO);
    }

    @Override
    protected boolean adaptiveData2View(Object rawData, String text, View view, View parent) {
        boolean result = true;
        if (view instanceof TextView) {
            result = true;
            TextView textView = (TextView)view;
            textView.setText(text);
        } else {
            result = false;
        }
        return result;
    }

    public FileExplorerAdapter(Context context, List<? extends Map<String, ?>> mapList, int layout,
            String[] from, int[] to) {
        super(context, mapList, layout, from, to);
    }

}

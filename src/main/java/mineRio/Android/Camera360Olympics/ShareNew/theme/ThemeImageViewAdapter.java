/*
 * Lists theme templates as rows of thumbnail, title and button, each row bound to one
 * ThemeXMLStruct from the supplied list. getView stores the row's image, text and button views on
 * the item itself. It takes the thumbnail from the file named by the item's small name under
 * ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH, or falls back to a loading or a load-failure drawable
 * when that file is absent. A button click posts the item to the handler as an
 * ALERT_DIALOG_NET_WORK message, so the handler acts on the choice, not the adapter.
 */
package mineRio.Android.Camera360Olympics.ShareNew.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import mineRio.Android.Camera360Olympics.R;

//相框选取适配器
public class ThemeImageViewAdapter extends BaseAdapter {


    /**
     * Held by reference, not copied, and getCount and getItem read it on every call.
     */
    private List<ThemeXMLStruct> list;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Receives one message per accepted button click, delivered on the handler's own looper
     * thread.
     */
    private Handler mHandler;

    /**
     * 相框选取适配器
     *
     * @param context 上下文
     */
    public ThemeImageViewAdapter(Context context, Handler handler, List<ThemeXMLStruct> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.mHandler = handler;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * For a new row, the item's state picks one of three paths, and a recycled row takes the
     * combined path below. On every path, the item's view fields are overwritten with this row's
     * views and the button gets a fresh listener.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_item, null);
            ThemeXMLStruct o = list.get(position);
            // Rebinds the item to the views of the row it is drawn in, so afterwards the item's
            // getters return this row's views.
            o.setImageView((ImageView) convertView.findViewById(R.id.theme_item_image_view));
            o.setTextView((TextView) convertView.findViewById(R.id.theme_item_text_view));
            o.setThemeButton((ThemeButton) convertView.findViewById(R.id.theme_item_button));
            Bitmap bmImage;
            // A locally available item is marked downloaded and shows its saved thumbnail, or the
            // load-failure image if the file is missing.
            if (o.getLocalInfo()) {
                o.setDownloaded();
                // The path is the save directory, a slash, then the item's small name.
                String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" + o.getSmall();
                File fileImage = new File(strFileName);
                if (fileImage.exists()) {
                    // The bitmap is decoded on the UI thread inside getView, once for each bind.
                    bmImage = BitmapFactory.decodeFile(strFileName);
                } else {
                    bmImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_template_load_fail);
                }
                o.getImageView().setImageBitmap(bmImage);
                o.getTextView().setText(o.getTitle());
                final ThemeButton button = o.getThemeButton();
                button.setSelect(o);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ThemeButton b = (ThemeButton) view;
                        // Disabling the button before sending means a second tap is ignored, so
                        // this button sends only one message until it is made clickable again.
                        if (b.isClickable()) {
                            b.setClickable(false);
                            // The message carries the item stored on the button, which is the item
                            // that last bound this button.
                            Message msg = mHandler.obtainMessage(ThemeModelActivity.ALERT_DIALOG_NET_WORK, b.getSelect());
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            } else {
                // An item awaiting an update shows the loading image until its file appears; once
                // the file is found, disneedUpdate is called on the item.
                if (o.getNeedUpdate()) {
                    String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" + o.getSmall();
                    File fileImage = new File(strFileName);
                    if (fileImage.exists()) {
                        bmImage = BitmapFactory.decodeFile(strFileName);
                        //更新
                        o.disneedUpdate();
                    } else {
                        bmImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_template_loading);
                    }
                    o.getImageView().setImageBitmap(bmImage);
                } else {
                    // For an item that is neither local nor awaiting an update: it is marked
                    // downloaded, then shows the saved file or the load-failure image.
                    o.setDownloaded();
                    String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" + o.getSmall();
                    File fileImage = new File(strFileName);
                    if (fileImage.exists()) {
                        bmImage = BitmapFactory.decodeFile(strFileName);
                    } else {
                        bmImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_template_load_fail);
                    }
                    o.getImageView().setImageBitmap(bmImage);
                }
                o.getTextView().setText(o.getTitle());
                final ThemeButton button = o.getThemeButton();
                button.setSelect(o);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ThemeButton b = (ThemeButton) view;
                        if (b.isClickable()) {
                            b.setClickable(false);
                            Message msg = mHandler.obtainMessage(ThemeModelActivity.ALERT_DIALOG_NET_WORK, b.getSelect());
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        } else {
            // A recycled row shows the saved thumbnail, or the loading image while an update is
            // pending, or else the load-failure image.
            ThemeXMLStruct o = list.get(position);
            o.setImageView((ImageView) convertView.findViewById(R.id.theme_item_image_view));
            o.setTextView((TextView) convertView.findViewById(R.id.theme_item_text_view));
            o.setThemeButton((ThemeButton) convertView.findViewById(R.id.theme_item_button));
            Bitmap bmImage;
            String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" + o.getSmall();
            File fileImage = new File(strFileName);
            // Unlike the new-row path, an item already marked downloaded does not count as pending
            // here. For example, an item that is not local, needs an update and has no file shows
            // the loading image while not downloaded, but the failure image once downloaded.
            boolean pending = !o.getLocalInfo() && o.getNeedUpdate() && !o.getDownloaded();
            if (fileImage.exists()) {
                bmImage = BitmapFactory.decodeFile(strFileName);
                // Finding the file ends the pending state, as on the new-row path.
                if (pending) {
                    //更新
                    o.disneedUpdate();
                }
            } else {
                bmImage = BitmapFactory.decodeResource(mContext.getResources(),
                        pending ? R.drawable.theme_template_loading : R.drawable.theme_template_load_fail);
            }
            o.getImageView().setImageBitmap(bmImage);
            o.getTextView().setText(o.getTitle());
            final ThemeButton button = o.getThemeButton();
            button.setSelect(o);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThemeButton b = (ThemeButton) view;
                    if (b.isClickable()) {
                        b.setClickable(false);
                        Message msg = mHandler.obtainMessage(ThemeModelActivity.ALERT_DIALOG_NET_WORK, b.getSelect());
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
        // Returns the inflated or recycled row, and the item's own view fields now point into it.
        return convertView;
    }
}

/*
 * Builds the sandbox photo screen from its layout and holds the view references that the activity,
 * the list adapter and ThumbImage read directly. The constructor reads screen size, finds the
 * views, attaches a new UI_Sandbox_ListView_Adapter to the list, then wires the buttons and hands
 * itself to the fast-scroll thumb. The multi-select button swaps in the edit button bar and shows
 * checkboxes; cancelEdit swaps back and clears every selection. The getscreen methods turn screen
 * height and row height into the row and screen counts ThumbImage uses.
 */
package mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;

import renbenix.common.api.SandBox;

import us.renbenix.sample.dialog.dialog.PgProgressDialog;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxFiveActivity;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.bean.TimeandCountBean;

public class UI_Sandbox {

    public TextView could_tooltip_textview;
    public TextView list_content_text;
    public ListView listview;
    /**
     * Static, so one flag for all instances; true from the multi-select tap until cancelEdit.
     */
    public static boolean isEdit = false;
    public ImageView plus_sandbox_cloud;
    public Button plus_sandbox_btn_lotsof;
    public Button plus_sandbox_btn_camera;
    public Button plus_sandbox_btn_delete;
    public Button plus_sandbox_btn_saveout;
    public Button plus_sandbox_btn_cancel;
    private LinearLayout plus_sandbox_btn_views_normal;
    private LinearLayout plus_sandbox_btn_views_edit;
    public ViewGroup mainBody;
    public UI_Sandbox_ListView_Adapter mAdapter;
    private TextView plus_sandbox_title;
    public ThumbImage list_content_text_fastscroll;
    private SandBoxFiveActivity context;
    public View plus_sandbox_five_top;
    private boolean mIsFromIntent = false;
    /**
     * Row height in pixels, filled in only when getscreenListNum runs. Until then the scroll and
     * content-height getters return 0.
     */
    public int itemHeight;
    private int screenHeight;
    private float density;
    public Button advertising_good;

    public PgProgressDialog copyDialog;

    public UI_Sandbox(SandBoxFiveActivity context, boolean isFromIntent) {
        this.context = context;
        mIsFromIntent = isFromIntent;
        DisplayMetrics metric = new DisplayMetrics();

        WindowManager manage = context.getWindowManager();
        Display display = manage.getDefaultDisplay();
        display.getMetrics(metric);
        screenHeight = display.getHeight();
        // Used to turn the 35 and 46 bar sizes in getscreenListNum into pixels.
        density = metric.density;
        // addHeader creates mAdapter, which the button handlers and the getscreen methods use.
        // setOnClickListener links the thumb that findViews looked up.
        findViews();
        addHeader();
        setOnClickListener();

        copyDialog = new PgProgressDialog(context, 0);
        copyDialog.setProgressStyle(1);
    }

    private void findViews() {
        // Inflated without a parent, so mainBody is attached nowhere by this class.
        mainBody = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.plus_sandbox_main, null);
        plus_sandbox_btn_views_normal = (LinearLayout) mainBody.findViewById(R.id.plus_sandbox_btn_views_normal);
        plus_sandbox_btn_views_edit = (LinearLayout) mainBody.findViewById(R.id.plus_sandbox_btn_views_edit);
        plus_sandbox_title = (TextView) mainBody.findViewById(R.id.plus_sandbox_title);
        plus_sandbox_cloud = (ImageView) mainBody.findViewById(R.id.plus_sandbox_cloud);
        plus_sandbox_cloud.setVisibility(View.INVISIBLE);
        plus_sandbox_btn_lotsof = (Button) mainBody.findViewById(R.id.plus_sandbox_btn_lotsof);
        plus_sandbox_btn_camera = (Button) mainBody.findViewById(R.id.plus_sandbox_btn_camera);
        plus_sandbox_btn_delete = (Button) mainBody.findViewById(R.id.plus_sandbox_btn_delete);
        plus_sandbox_btn_saveout = (Button) mainBody.findViewById(R.id.plus_sandbox_btn_saveout);
        plus_sandbox_btn_cancel = (Button) mainBody.findViewById(R.id.plus_sandbox_btn_cancel);
        could_tooltip_textview = (TextView) mainBody.findViewById(R.id.could_tooltip_textview);
        could_tooltip_textview.setVisibility(View.GONE);
        plus_sandbox_five_top = mainBody.findViewById(R.id.plus_sandbox_five_top);
        list_content_text = (TextView) mainBody.findViewById(R.id.list_content_text);
        list_content_text_fastscroll =  (ThumbImage) mainBody.findViewById(R.id.list_content_text_fastscroll);
        advertising_good = (Button) mainBody.findViewById(R.id.plus_advertising_good);
        advertising_good.setVisibility(View.GONE);
        set_plus_sandbox_title_string();
    }

    private void setCheckboxVisible(int state) {
        // Stores a View visibility constant on the adapter and refreshes the list so the adapter
        // can apply it.
        mAdapter.checkbox_show = state;
        mAdapter.notifyDataSetChanged();
    }

    private void setOnClickListener() {
        plus_sandbox_btn_lotsof.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                plus_sandbox_btn_views_normal.setVisibility(View.GONE);
                plus_sandbox_btn_views_edit.setVisibility(View.VISIBLE);

                setCheckboxVisible(View.VISIBLE);
                plus_sandbox_title.setText(R.string.plus_sandbox_btn_lotsof);
                isEdit = true;
            }
        });

        plus_sandbox_btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelEdit();
            }
        });
        list_content_text_fastscroll.setListView(this);
        plus_sandbox_cloud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    public void set_plus_sandbox_title_string() {
        String str = context.getResources().getString(R.string.plus_sandbox_title);
        str += "(" + mAdapter.AllImageCount + ")";
        plus_sandbox_title.setText(str);
    }

    public void cancelEdit() {
        plus_sandbox_btn_views_edit.setVisibility(View.GONE);
        plus_sandbox_btn_views_normal.setVisibility(View.VISIBLE);

        setCheckboxVisible(View.INVISIBLE);
        set_plus_sandbox_title_string();
        clearSelected();
        isEdit = false;
    }

    private void clearSelected() {
        // Resets tempchecked on each selected project before emptying the map; clearing the map
        // alone would leave those flags set.
        Iterator<Map.Entry<Long, SandBox.PhotoProject>> iter =
                context.mFiveAdapter.pp_selected.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, SandBox.PhotoProject> entry = iter.next();
            Object key = entry.getKey();
            context.mFiveAdapter.pp_selected.get((Long) key).tempchecked = false;
        }
        context.mFiveAdapter.pp_selected.clear();

        Iterator<Map.Entry<Integer, TimeandCountBean>> iterr = mAdapter.mAllmap.entrySet().iterator();
        while (iterr.hasNext()) {
            Map.Entry<Integer, TimeandCountBean> entry = iterr.next();
            Object key = entry.getKey();
            TimeandCountBean tcb = mAdapter.mAllmap.get(key);
            // Only entries that have a week value get their select-all-by-date flag reset.
            if (tcb != null && tcb.getWeek() != null) {
                tcb.selAllByDate = false;
            }
        }
        // Only the activity's adapter is refreshed here; cancelEdit already refreshed mAdapter
        // through setCheckboxVisible.
        context.mFiveAdapter.notifyDataSetChanged();
    }

    private void addHeader() {
        listview = (ListView) mainBody.findViewById(R.id.list_content);
        listview.setDividerHeight(0);
        // A cache colour hint of 0 is transparent, so the background drawable stays visible while
        // scrolling.
        listview.setCacheColorHint(0);
        listview.setBackgroundResource(R.drawable.plus_sandbox_listview_item_bg);
        listview.setFadingEdgeLength(0);
        setListview();
    }

    private int getIntRes(int id) {
        int re = (int) context.getResources().getDimension(id);
        return re;
    }

    private void setListviewListener() {


    }
    private void setListview() {

        mAdapter = new UI_Sandbox_ListView_Adapter(context);
        mAdapter.setIsFromIntent(mIsFromIntent);
        listview.setAdapter(mAdapter);

    }

    private int getColorRes(int id) {
        int re = context.getResources().getColor(id);
        return re;
    }

    public int getscreenListNum() {
        // Also sets itemHeight for the other getters. Example: screenHeight 1920 and density 3
        // give bars of 105 and 138 px, which leaves 1677 px. With itemHeight 300 that is 5.59,
        // truncated to 5 rows.
        itemHeight = getIntRes(R.dimen.plus_sandbox_list_item_item_width_height);
        int topHeight = (int) (35f*density);
        int buttomHeight = (int) (46f*density);
        int re = (int) (((float) (screenHeight - topHeight - buttomHeight)) / itemHeight);
        Log.w("L", "getscreenListNum...."+re+"  "+itemHeight);
        return re;
    }

    public int getListViewScrollY() {
        // Ignores how far the first visible row is scrolled, so first row 7 at 300 px gives 2100
        // whatever that row's offset is.
        return listview.getFirstVisiblePosition() * itemHeight;
    }

    public float getListViewContentHeightForFastScroll() {
        // Total list height, taking every row as itemHeight tall.
        return mAdapter.getCount() * itemHeight;
    }

    public int getscreenListScreensNum() {
        // Counts whole screens only, so 23 rows at 5 per screen gives 4. getscreenListNum must not
        // return 0, since integer division by zero throws.
        int re=mAdapter.getCount() / getscreenListNum();
        Log.w("L", "getscreenListScreensNum...."+re);
        return re;
    }
}

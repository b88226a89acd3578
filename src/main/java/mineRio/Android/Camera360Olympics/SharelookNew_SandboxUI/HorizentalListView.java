/*
 * Shows a horizontally scrolling strip of effect tiles, each a bitmap with its caption laid over
 * the image's lower edge. addViews rebuilds every tile from an EffectParam and then highlights
 * BigActivity.effectPosition. A tap sends the tile's index to the registered listener and moves
 * the highlight through selectById, which sets both the selected state and the caption colour.
 * Tiles sit in one LinearLayout, so a tile's child index, its tag and its effect position are the
 * same number.
 */
package mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.BigActivity;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.PlusEffectSmallImage;

/**
 * 
 * @Desc 效果名称,横向列表
 * 
 */
public class HorizentalListView extends HorizontalScrollView implements View.OnClickListener {

    /**
     * The scroll view's only child, with tile i at child index i; selectById and removeViews rely
     * on that.
     */
    private LinearLayout linear;
    /**
     * Pixel size used three ways: top and bottom padding of the strip, padding inside each tile,
     * and the gap between tiles.
     */
    private int margin = 0;
    private HorizentalListViewOnImtemClickListener mItemClick;
    Context context;

    /**
     * Every tile reuses these two ids for its image and caption, so lookups go through
     * findViewById on one tile, never on the whole strip.
     */
    private final int imageId = 123;
    private final int textId = 124;
    private int textColorNomarl, textColorSel;

    public interface HorizentalListViewOnImtemClickListener {
        void OnImtemClick(int position);
    }

    public HorizentalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linear = new LinearLayout(context);
        margin = (int) context.getResources().getDimension(R.dimen.plus_sandbox_effects_thumbWH_margin);
        linear.setPadding(0, margin, 0, margin);
        this.setHorizontalScrollBarEnabled(false);
        addView(linear);
        // getColorRes reads this field, so it has to be set before the colour lookups below.
        this.context = context;

        textColorNomarl = getColorRes(R.color.effect_class_text_normal);
        textColorSel = getColorRes(R.color.effect_class_text_on);
        setFadingEdgeLength(0);
    }

    /**
     * Detaches and recycles each tile's bitmap before removing the tiles, so the bitmaps passed to
     * addViews can't be drawn again. The cast assumes every image holds a BitmapDrawable.
     */
    public void removeViews() {
        for (int i = 0; i < linear.getChildCount(); i++) {
            ImageView im = ((ImageView) ((ViewGroup) linear.getChildAt(i)).findViewById(imageId));
            Bitmap bmp = ((BitmapDrawable) im.getDrawable()).getBitmap();
            im.setImageBitmap(null);
            bmp.recycle();
        }
        linear.removeAllViews();
    }

    private int getColorRes(int id) {
        return context.getResources().getColor(id);
    }

    public void addViews(PlusEffectSmallImage.EffectParam paramNow) {
        // Drops old tiles without recycling them; texts needs at least as many entries as bmps.
        linear.removeAllViews();
        for (int i = 0; i < paramNow.bmps.length; i++) {
            RelativeLayout re = new RelativeLayout(context);
            re.setClickable(true);
            ImageView image = new ImageView(context);
            image.setImageBitmap(paramNow.bmps[i]);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            re.setTag(i);
            re.setOnClickListener(this);
            image.setId(imageId);
            re.addView(image);

            TextView tx = new TextView(context);
            tx.setId(textId);
            tx.setTextSize(11f);
            tx.setSingleLine();
            tx.setText(paramNow.texts[i]);
            tx.setBackgroundColor(getColorRes(R.color.effect_class_text_bg));
            tx.setTextColor(textColorNomarl);

            // The caption is as wide as the bitmap and bottom-aligned to the image, so it covers
            // the image's lower strip instead of sitting below it.
            RelativeLayout.LayoutParams txPara = new RelativeLayout.LayoutParams(paramNow.bmps[i].getWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txPara.addRule(RelativeLayout.ALIGN_BOTTOM, imageId);
            tx.setGravity(Gravity.CENTER_HORIZONTAL);
            re.addView(tx, txPara);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            re.setBackgroundResource(R.drawable.effect_class_bg);
            re.setPadding(margin, margin, margin, margin);
            //每个item 的间隔
            if (i != 0) {
                // Only tiles after the first get the left margin, so gaps fall between tiles and
                // none comes before tile 0.
                param.leftMargin = margin;
            } else {
                tx.setTextColor(textColorSel);
                re.setSelected(true);
            }
            linear.addView(re, param);
        }
        // Overrides tile 0's initial highlight; effectPosition must be a valid tile index, since
        // getChildAt returns null otherwise.
        this.selectById(BigActivity.effectPosition);
    }

    private int getIntRes(int id) {
        int re = (int) context.getResources().getDimension(id);
        return re;
    }

    public void setOnItemClickListener(HorizentalListViewOnImtemClickListener mItemClick) {
        this.mItemClick = mItemClick;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap changes nothing, not even the highlight.
        if (mItemClick != null) {
            int position = (Integer) v.getTag();
            mItemClick.OnImtemClick(position);
            selectById(position);
        }
    }

    /**
     * Resets every tile to unselected with the normal caption colour, then highlights the one at
     * position.
     */
    public void selectById(int position) {
        for (int i = 0; i < linear.getChildCount(); i++) {
            View view = linear.getChildAt(i);
            view.setSelected(false);
            TextView tx = (TextView) view.findViewById(textId);
            tx.setTextColor(textColorNomarl);
        }
        View v = linear.getChildAt(position);
        TextView tx = (TextView) v.findViewById(textId);
        tx.setTextColor(textColorSel);
        v.setSelected(true);
    }
}

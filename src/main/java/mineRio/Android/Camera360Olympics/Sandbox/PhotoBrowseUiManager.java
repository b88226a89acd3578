/*
 * Holds the photo-browse screen's views and switches them between browse, edit and full-screen
 * states. initUi must run first: it finds the views on the context's activity, adds a code-built
 * NoFilingGallery to the middle layout and a HorStillGallery to its holder, and relabels both
 * share buttons when the screen was opened from an intent. initLogic then tags each button with a
 * PhotoBrowseEventPoint and routes clicks, touches, double clicks, item selection and effect-class
 * clicks to one PhotoBrowseEnvent handler. The remaining methods toggle visibility and window
 * flags, and read or replace the selected gallery bitmap.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renbenix.common.api.view.RotateImageView;

import mineRio.Android.Camera360Olympics.Bean.EnumSet;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Views.NoFilingGallery;

public class PhotoBrowseUiManager
{
    /**
     * Root of the screen; fullScreen and exitFullScreen cast its context to Activity to reach the
     * window, so it must be inflated by an activity.
     */
    private View                mRoot;
    
    /**
     * Bottom and title containers, both hidden as a whole in full screen.
     */
    private View                mLayoutBottomHolder;
    private View                mLayoutTopHolder;
    
    //global
    protected ViewGroup         mLayoutBottom;

    /**
     * Browse-mode buttons, all inside mLayoutBottom.
     */
    protected Button            mBtnCamera;
    protected Button            mBtnDelete;
    protected Button            mBtnEdit;
    protected Button            mBtnShare;
    
    //edit
    protected ViewGroup         mLayoutEdit;
    /**
     * Edit-mode buttons, inside mLayoutEdit; the rotate control is typed as a plain View because
     * only its visibility, tag and listener are used.
     */
    protected Button            mBtnSave;
    protected Button            mBtnEffect;
    protected Button            mBtnShareInEdit;
    protected View      		mBtnRotatePhoto;

    /**
     * Edit preview image; it receives raw touch events, and its bitmap is dropped on leaving edit
     * mode.
     */
    protected RotateImageView   mIvPhotoPre;
    protected NoFilingGallery   mImageGallery;
    

    /**
     * Effect-class strip; it is shown and hidden through mEftClassHolder, not directly.
     */
    protected HorStillGallery   mEeffectClass;
    private ViewGroup           mEftClassHolder;
    
    protected TextView          mTvTitle;

    
    /**
     * Looks up every view by id, so it must run after the activity has set its content layout and
     * before any other method here.
     */
    public void initUi(PhotoBrowseActivityBase.PhotoBrowseContext context)
    {
        Activity activity = context.activity;
        
        mLayoutEdit = (ViewGroup) activity.findViewById(R.id.browse_layout_bottom_edit);
        mLayoutBottom = (ViewGroup) activity.findViewById(R.id.browse_layout_bottom);
        
        mBtnCamera = (Button) activity.findViewById(R.id.browse_btn_camera);
        mBtnDelete = (Button) activity.findViewById(R.id.browse_btn_delete);
        mBtnEdit = (Button) activity.findViewById(R.id.browse_btn_edit);
        mBtnShare = (Button) activity.findViewById(R.id.browse_btn_share);
        mBtnSave = (Button) activity.findViewById(R.id.browse_btn_save);
        mBtnEffect = (Button) activity.findViewById(R.id.browse_btn_effect);
        mBtnShareInEdit = (Button) activity.findViewById(R.id.browse_btn_share_in_edit);
        mIvPhotoPre = (RotateImageView) activity.findViewById(R.id.browse_iv_photo);
        mBtnRotatePhoto = (View)activity.findViewById(R.id.browse_rotate_photo);
        mTvTitle = (TextView) activity.findViewById(R.id.browse_tv_title);

        // The gallery is built in code rather than inflated, so it only exists once this line has
        // run.
        mImageGallery = new NoFilingGallery(activity);

        // Sets the gallery's delay tool to 500 ms; the spacing below is 10.
        mImageGallery.getDelayTool().setDelayMillis(500);
        mImageGallery.setSpacing(10);
        
        /* No fading edge while scrolling. */
        mImageGallery.setHorizontalFadingEdgeEnabled(false);

        ViewGroup vg = (ViewGroup) activity.findViewById(R.id.browse_layout_middle);
        // -1 is MATCH_PARENT, so the gallery fills the middle layout both ways.
        vg.addView(mImageGallery, new LinearLayout.LayoutParams(-1, -1));

        mEeffectClass = new HorStillGallery(activity);
        mEeffectClass.setBackground(R.color.plus_sandbox_effects_bg);
        mEftClassHolder = (ViewGroup) activity.findViewById(R.id.brose_eft_class_holder);
        // The strip's own root view is what goes into the holder; hideEftClass and showEftClass
        // act on the holder.
        mEftClassHolder.addView(mEeffectClass.getRootView());
        
        
        mLayoutBottomHolder = activity.findViewById(R.id.browse_layout_bottom_holder);
        mLayoutTopHolder= activity.findViewById(R.id.browse_layout_title);
        mRoot = activity.findViewById(R.id.photo_browse_root);

        // Only text and the top icon change; the buttons keep their SHARE and SHARE_IN_EDIT tags.
        if (context.isFromIntent)
        {
            mBtnShare.setText(R.string.eff_show_bottom_btn_intent);
            mBtnShareInEdit.setText(R.string.eff_show_bottom_btn_intent);
            mBtnShare.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sandboxbig_change_save, 0, 0);
            mBtnShareInEdit.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sandboxbig_change_save, 0, 0);
        }
    }
    
   
    
    /**
     * Needs initUi first, since every field used here is null until then.
     */
    public void initLogic(PhotoBrowseActivityBase.PhotoBrowseEnvent e)
    {

        // The keyed setTag form needs an app resource id as its key, so the layout id serves as
        // the key; every tag here uses that same key.
        mBtnCamera.setTag(R.layout.sandbox_browse_main, EnumSet.PhotoBrowseEventPoint.BACK_CAMERA);
        mBtnCamera.setOnClickListener(e);

        mBtnDelete.setTag(R.layout.sandbox_browse_main, EnumSet.PhotoBrowseEventPoint.DELETE);
        mBtnDelete.setOnClickListener(e);

        mBtnEdit.setTag(R.layout.sandbox_browse_main, EnumSet.PhotoBrowseEventPoint.EDIT);
        mBtnEdit.setOnClickListener(e);

        mBtnShare.setTag(R.layout.sandbox_browse_main, EnumSet.PhotoBrowseEventPoint.SHARE);
        mBtnShare.setOnClickListener(e);

        mBtnSave.setTag(R.layout.sandbox_browse_main, EnumSet.PhotoBrowseEventPoint.SAVE_PROJECT);
        mBtnSave.setOnClickListener(e);

        mBtnEffect.setTag(R.layout.sandbox_browse_main, EnumSet.PhotoBrowseEventPoint.EFFECT);
        mBtnEffect.setOnClickListener(e);

        mBtnShareInEdit.setTag(R.layout.sandbox_browse_main, EnumSet.PhotoBrowseEventPoint.SHARE_IN_EDIT);
        mBtnShareInEdit.setOnClickListener(e);
        
        mBtnRotatePhoto.setTag(R.layout.sandbox_browse_main, EnumSet.PhotoBrowseEventPoint.EDIT_ROTATE);
        mBtnRotatePhoto.setOnClickListener(e);

        // The preview takes a touch listener rather than a click listener, so the handler sees
        // every touch event on it.
        mIvPhotoPre.setOnTouchListener(e);
        mImageGallery.setOnDoubleClickListener(e);
        
        mImageGallery.setOnItemSelectedListener(e);

        mEeffectClass.setOnItemClickListener(e);

    }
    
   
    /**
     * INVISIBLE keeps each view's space in the layout, so the screen does not reflow when modes
     * swap.
     */
    public void enterEditPage()
    {
        mLayoutBottom.setVisibility(View.INVISIBLE);
        mLayoutEdit.setVisibility(View.VISIBLE);
        mBtnRotatePhoto.setVisibility(View.VISIBLE);

        mImageGallery.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Undoes enterEditPage, then also clears the preview bitmap and hides the effect strip, which
     * enterEditPage never shows itself.
     */
    public void exitEditPage()
    {
        mLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutEdit.setVisibility(View.INVISIBLE);
        mBtnRotatePhoto.setVisibility(View.INVISIBLE);

        mImageGallery.setVisibility(View.VISIBLE);
        
        mIvPhotoPre.setImageBitmap(null);
        
        
        hideEftClass();
    }
    
    /**
     * GONE, unlike the INVISIBLE used elsewhere, also frees the holder's layout space.
     */
    public void hideEftClass()
    {
        mEftClassHolder.setVisibility(View.GONE);
    }
    public void showEftClass()
    {
        mEftClassHolder.setVisibility(View.VISIBLE);
    }
    
    public void setTitle(String t)
    {
        mTvTitle.setText(t);
    }
    public void setTitle(int res)
    {
        mTvTitle.setText(res);
    }
    
    /**
     * Needs a selected gallery item whose R.id.preview ImageView holds a BitmapDrawable; with no
     * selection, getSelectedView returns null and the lookup throws.
     */
    public Bitmap getCurrBitmap()
    {
      //TODO:adapter interface
        ImageView iv = (ImageView) mImageGallery.getSelectedView().findViewById(R.id.preview);
        BitmapDrawable md = (BitmapDrawable) iv.getDrawable();
        return md.getBitmap();
    }
    
    /**
     * Sets the bitmap on the visible item and also stores it in the adapter at the selected
     * position; the adapter must be a PhotoBrowseAdapterEasy or the cast throws.
     */
    public void setGalleryBitmap(Bitmap bitmap)
    {
      //TODO:adapter interface
        ImageView iv = (ImageView) mImageGallery.getSelectedView().findViewById(R.id.preview);
        iv.setImageBitmap(bitmap);
        PhotoBrowseAdapterEasy pae = (PhotoBrowseAdapterEasy) mImageGallery.getAdapter();
        pae.setPhoto(mImageGallery.getSelectedItemPosition(), bitmap);
    }
    
    /**
     * setClickable only stops clicks, without greying the buttons; a later setOnClickListener
     * call, as in initLogic, makes them clickable again.
     */
    public void disableShareBtn()
    {
        mBtnShare.setClickable(false);
        mBtnShareInEdit.setClickable(false);
    }
    
    public void enableShareBtn()
    {
        mBtnShare.setClickable(true);
        mBtnShareInEdit.setClickable(true);
    }
    
    /**
     * Hides both bars on a black background, then changes window flags.
     */
    public void fullScreen()
    {
        mRoot.setBackgroundColor(Color.BLACK);
        mLayoutTopHolder.setVisibility(View.GONE);
        mLayoutBottomHolder.setVisibility(View.GONE);

        final Activity condext = (Activity) mRoot.getContext();
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it has to be cleared for the
        // full-screen flag to take effect.
        condext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        condext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    public void exitFullScreen()
    {
        // Restores the normal background from the color resource, then swaps the two flags back in
        // reverse order.
        mRoot.setBackgroundColor(mRoot.getResources().getColor(R.color.photo_browse_main_bg));
        mLayoutTopHolder.setVisibility(View.VISIBLE);
        mLayoutBottomHolder.setVisibility(View.VISIBLE);

        final Activity condext = (Activity) mRoot.getContext();
        condext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        condext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}

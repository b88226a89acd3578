/*
 * Builds the share screen for Share_Main. The constructor inflates plus_share_main and caches its
 * child views in public fields that the activity reads and drives. It wires the tag-insert button
 * and fills the site grid, choosing the sites by build variant and locale. Other methods edit the
 * #tag# text in the message box and switch template mode on or off, which also writes the
 * activity's styleid. toGrayscale is a standalone bitmap helper.
 */
package mineRio.Android.Camera360Olympics.ShareNew.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import us.dormelia.android.share.util.ToolUtil;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;
import mineRio.Android.GPhoto.VersionControl;

public class UI_Share {
	/**
	 * Shown when template mode is off and hidden when it is on; see setMobanActive.
	 */
	private View mask_view;
	public UI_Share_GridView_Adapter adapter;
	/**
	 * The owning activity; setMobanActive calls its getModel and writes its styleid.
	 */
	private Share_Main context;
	public EditText plus_share_edittext;
	public ViewGroup mBody, body_1, body_2, body_5, body_5_01, body_5_02;
	ViewGroup plus_share_go_gallery_image_linear, plus_share_go_gallery_image_linear_out;
	public TextView plus_share_lomo_name,plus_share_count_tv,plus_share_mylocation,
	plus_share_exchange_text,plus_share_exchange_text_sub;
	public ImageView plus_share_go_gallery_image, plus_share_person,
			supportSitesSina, supportSitesRenRen, supportSitesTencent, supportSitesKaixin,
			supportSitesQZone,supportSitesJiePang,
			plus_share_two_history_edittext, plus_share_two_history_location,plus_share_five_exchage;
	public Button plus_share_myshare, plus_share_othershare,plus_share_tap_edit,
			 plus_share_two_location, plus_share_share,
			plus_share_setting_count,plus_share_exchange_btn,plus_share_a_b,
			plus_share_go_gallery;
	public GridView plus_share_share_gridview;
	public View no_location_hide_group;
	private boolean mobanActive = false;
	/**
	 * The array order is the grid order: Simplified Chinese lists the domestic sites first, the
	 * English list starts with facebook and flickr, and both end with more.
	 */
	ShareSites[] sitesCN = { ShareSites.tencent,
			ShareSites.sina, ShareSites.qzone, ShareSites.renren,
			ShareSites.kaixin,ShareSites.jiepang,ShareSites.facebook,
			ShareSites.flickr,
			ShareSites.more };
	ShareSites[] sitesEN = { 
			ShareSites.facebook,ShareSites.flickr,ShareSites.tencent,ShareSites.sina,
			ShareSites.qzone, ShareSites.renren,
			ShareSites.kaixin,ShareSites.jiepang,ShareSites.more };

	/**
	 * Used only for the Lenovo_Racer_A build; it leaves out qzone, jiepang and facebook.
	 */
	ShareSites[] sites_Lenovo_Racer_A = {  ShareSites.sina, ShareSites.tencent, ShareSites.renren,
			ShareSites.kaixin,
			ShareSites.flickr,
			ShareSites.more };


	public static enum ShareSites {
		sina, tencent, qzone, renren, kaixin, jiepang,facebook,flickr,twitter,more
	}

	public  UI_Share(Share_Main context) {
		this.context = context;
		// findView must run first, because setGrid uses the grid view it looks up.
		findView();
		setGrid();
	}
	private void findView() {
		// Inflated with a null parent, so mBody is not attached anywhere; the activity has to add
		// it to its own layout.
		mBody = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.plus_share_main, null);
		no_location_hide_group = mBody.findViewById(R.id.no_location_hide_group);
		plus_share_two_history_location = (ImageView) mBody.findViewById(R.id.plus_share_two_history_location);
		plus_share_two_history_edittext = (ImageView) mBody.findViewById(R.id.plus_share_two_history_edittext);
		plus_share_myshare = (Button) mBody.findViewById(R.id.plus_share_myshare);
		plus_share_share = (Button) mBody.findViewById(R.id.plus_share_share);
		plus_share_othershare = (Button) mBody.findViewById(R.id.plus_share_othershare);
		plus_share_edittext = (EditText) mBody.findViewById(R.id.plus_share_edittext);
		plus_share_person = (ImageView) mBody.findViewById(R.id.plus_share_person);
		plus_share_mylocation = (TextView) mBody.findViewById(R.id.plus_share_mylocation);
		plus_share_tap_edit = (Button) mBody.findViewById(R.id.plus_share_tap_edit);
		plus_share_setting_count = (Button) mBody.findViewById(R.id.plus_share_setting_count);
		plus_share_go_gallery = (Button) mBody.findViewById(R.id.plus_share_go_gallery);
		plus_share_go_gallery_image = (ImageView) mBody.findViewById(R.id.plus_share_go_gallery_image);
		plus_share_share_gridview = (GridView) mBody.findViewById(R.id.plus_share_share_gridview);
		plus_share_two_location = (Button) mBody.findViewById(R.id.plus_share_two_location);
		plus_share_lomo_name=(TextView)mBody.findViewById(R.id.plus_share_lomo_name);
		body_1= (ViewGroup) mBody.findViewById(R.id.body_1);
		body_2= (ViewGroup) mBody.findViewById(R.id.body_2);
		body_5= (ViewGroup) mBody.findViewById(R.id.body_5);
		body_5_01= (ViewGroup) mBody.findViewById(R.id.body_5_01);
		body_5_02= (ViewGroup) mBody.findViewById(R.id.body_5_02);
		mask_view= mBody.findViewById(R.id.mask_view);
		supportSitesSina=(ImageView)mBody.findViewById(R.id.supportSitesSina);
		supportSitesRenRen=(ImageView)mBody.findViewById(R.id.supportSitesRenRen);
		supportSitesTencent=(ImageView)mBody.findViewById(R.id.supportSitesTencent);
		supportSitesKaixin=(ImageView)mBody.findViewById(R.id.supportSitesKaixin);
		supportSitesQZone=(ImageView)mBody.findViewById(R.id.supportSitesQZone);
		supportSitesJiePang=(ImageView)mBody.findViewById(R.id.supportSitesJiePang);
		plus_share_exchange_btn=(Button)mBody.findViewById(R.id.plus_share_exchange_btn);
		plus_share_exchange_text=(TextView)mBody.findViewById(R.id.plus_share_exchange_text);
		plus_share_exchange_text_sub=(TextView)mBody.findViewById(R.id.plus_share_exchange_text_sub);
		plus_share_go_gallery_image_linear=(ViewGroup)mBody.findViewById(R.id.plus_share_go_gallery_image_linear);
		plus_share_five_exchage=(ImageView)mBody.findViewById(R.id.plus_share_five_exchage);
		plus_share_a_b =(Button)mBody.findViewById(R.id.plus_share_a_b);
		plus_share_count_tv = (TextView)mBody.findViewById(R.id.plus_share_count_tv);
		setMore();
		// Only a screen height of exactly 1280 gets the larger sizes.
		if(Share_Main.screenHeight==1280){
			setForNote();
		}
		int textHeigth = (int) (context.getResources().getDimension(R.dimen.plus_share_fifth_image_layoutwidth)-context.getResources().getDimension(R.dimen.plus_share_fifth_image_width));
	}
	/**
	 * 特定手机适配 大图
	 */
	private void setForNote() {
		// Raw pixel sizes, not dp: the exchange image becomes 280 wide and 200 high.
		int fiveWH = 200;
		int fiveOutWH = 280;
		ViewGroup.LayoutParams plus_share_five_exchagepara= plus_share_five_exchage.getLayoutParams();
		plus_share_five_exchagepara.width= fiveOutWH;
		plus_share_five_exchagepara.height= fiveWH;
	}

	private void setMore() {
		plus_share_tap_edit
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String tem = plus_share_edittext.getText().toString();
						int index = plus_share_edittext.getSelectionStart();
						// Inserts "##" at the cursor and puts the cursor between the two marks,
						// e.g. "abc" with the cursor at 3 becomes "abc##" with the cursor at 4.
						// The keyboard is then toggled so the user can type the tag.
						plus_share_edittext.getText().insert(index, "##");
						plus_share_edittext.setSelection(index + 1);
						((InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(0,
										InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
				});
	}

	/**
	 * Only one tag is kept: the old tag span is removed first, then the new one is added to the
	 * end. For example, "hi #old# there" becomes "hi  there" and then "hi  there#new#", with the
	 * cursor moved to the end.
	 */
	public void add(String tag) {
		removeTag();
		String string = plus_share_edittext.getText().toString();
		String addstr = "#"+tag+"#";
		if (string.indexOf(addstr) < 0) {
			string+=addstr;
			plus_share_edittext.setText(string);
			plus_share_edittext.setSelection(string.length());
		}
	}
	public void removeTag(){
		String string = plus_share_edittext.getText().toString();
		if(string.length()==0){
			return;	
		}
		// Cuts from the first '#' to the last '#', both included, so any text between two separate
		// tags goes too: "a#x#b#y#c" becomes "ac". A single '#' removes only that character, and
		// text without '#' is left as it is.
		int first = string.indexOf("#");
		int end =string.lastIndexOf("#");
		if(first==-1||end==-1)return;
		plus_share_edittext.setText(string.substring(0, first) 
			+ string.substring(end+1));
	}
	private void setGrid() {
		ShareSites[] sites;
		// The build variant takes priority over the locale check.
		if(VersionControl.NAME==VersionControl.Name.Lenovo_Racer_A){
			sites =sites_Lenovo_Racer_A;
		}else{
			sites = ToolUtil.isZhCn() ? sitesCN : sitesEN;
		}
			adapter = new UI_Share_GridView_Adapter(context, sites);
			plus_share_share_gridview.setAdapter(adapter);
	}

	public void setMobanActive(boolean is) {
			mobanActive = is;
			// Both the image and the background are cleared first, so neither mode keeps the other
			// mode's picture.
			plus_share_go_gallery_image.setImageBitmap(null);
			plus_share_go_gallery_image.setBackgroundResource(0);
			if (is) {
				mask_view.setVisibility(View.GONE);
				context.getModel();
			} else {
				// Turning template mode off sets this fixed style id, shows the mask and puts back
				// the default theme image and name.
				context.styleid="99999";
				mask_view.setVisibility(View.VISIBLE);
				plus_share_go_gallery_image
				.setBackgroundResource(R.drawable.share_style_simple_theme_share);
				plus_share_lomo_name.setText(R.string.plus_share_text_moban_lomo);
			}
	}
	
	public void setBackground() {
	}

	public void clearBackground(){
	}
	/**
	 * Draws the source through a colour matrix with saturation 0 onto a new bitmap of the same
	 * size. RGB_565 has no alpha channel, so any transparency is lost. The source is not recycled;
	 * the caller owns both bitmaps.
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		int height = bmpOriginal.getHeight();
		int width = bmpOriginal.getWidth();

		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();

		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(
				cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}
}

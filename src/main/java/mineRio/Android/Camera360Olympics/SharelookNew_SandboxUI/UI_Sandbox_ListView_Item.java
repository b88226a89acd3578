/*
 * A single photo cell built in code as a RelativeLayout. A padded ImageView fills the cell, and a
 * checkbox is pinned to its bottom-right corner, hidden at first. Sizes and margins are read from
 * dimension resources. Other classes set the image, the checkbox state and hasImage directly
 * through the public fields.
 */
package mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mineRio.Android.Camera360Olympics.R;

public class UI_Sandbox_ListView_Item extends RelativeLayout {

	public  ImageView imageview;
	public  CheckBox checkBox;
	
	public boolean hasImage;
	
	/**
	 * Takes an AttributeSet because the cell is inflated from the row layout and then found by id.
	 */
	public UI_Sandbox_ListView_Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		imageview = new ImageView(context);
		int imagePadding = this.getIntRes(R.dimen.plus_sandbox_list_item_item_padding);
		imageview.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
		RelativeLayout.LayoutParams paraImage = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(imageview , paraImage);
		imageview.setBackgroundResource(R.drawable.plus_sandbox_listview_item_item_bg);
		
		
		checkBox = new CheckBox(context);
		checkBox.setButtonDrawable(R.drawable.plus_sandbox_listview_item_checkbox);
		checkBox.setVisibility(View.INVISIBLE);
		// Being non-clickable, the checkbox leaves taps to the image's click listener, and its
		// state is only set through setChecked.
		checkBox.setClickable(false);
		int checkbox_size = this.getIntRes(R.dimen.plus_sandbox_list_item_item_checkbox_size);
		int checkbox_marginright = this.getIntRes(R.dimen.plus_sandbox_list_item_item_checkbox_margin_right);
		int checkbox_marginbottom = this.getIntRes(R.dimen.plus_sandbox_list_item_item_checkbox_margin_bottom);
		
		RelativeLayout.LayoutParams paraCheckbox = new RelativeLayout.LayoutParams(checkbox_size,checkbox_size);
		paraCheckbox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paraCheckbox.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paraCheckbox.rightMargin = checkbox_marginright;
		paraCheckbox.bottomMargin = checkbox_marginbottom;
		this.addView(checkBox, paraCheckbox);
		
		
		int reBorder = this.getIntRes(R.dimen.plus_sandbox_list_item_item_border);
		// The cell's own padding leaves a border around the image background.
		this.setPadding(reBorder, reBorder, reBorder, reBorder);
	}

	/**
	 * getDimension returns pixels as a float, and the cast drops the fraction.
	 */
	private int getIntRes(int id) {
		int re = (int) this.getResources().getDimension(id);
		return re;
	}
}

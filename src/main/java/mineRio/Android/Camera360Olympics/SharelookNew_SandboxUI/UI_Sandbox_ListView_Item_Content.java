/*
 * Holds the views of one list row, inflated from a layout that has both a date-header section and
 * a photo section with four cells; the adapter shows one section and hides the other. It is also
 * the click listener for the header's select-all icon and for every photo image, and onClick tells
 * them apart by which section is visible. Outside edit mode, a photo tap opens the photo browser
 * and sends the bitmap map to the activity's handler for recycling. In edit mode, a tap toggles
 * the photo in the adapter's pp_selected and updates the header flag for that date. It reads the
 * adapter's static row map directly.
 */
package mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Sandbox.PhotoBrowseActivityBase;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxFiveActivity;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.bean.TimeandCountBean;

public class UI_Sandbox_ListView_Item_Content implements View.OnClickListener{

	
	public TextView num ;
	public TextView date;
	public TextView what_day;
	public  LinearLayout linear_date;   
	public  LinearLayout linear_date_content_linear;   
	public  LinearLayout linear_pic;
	public ImageView all_sel_date;
	public  ViewGroup mBody;
	
	/**
	 * The bean last bound by setText; onClick uses its row and time.
	 */
	public  TimeandCountBean data;
	  
	private  SandBoxFiveActivity context;
	UI_Sandbox_ListView_Adapter adapter = null;
	private  UI_Sandbox_ListView_Item item01;
	private  UI_Sandbox_ListView_Item item02;
	private  UI_Sandbox_ListView_Item item03;
	private  UI_Sandbox_ListView_Item item04;
	
	private boolean mIsFromIntent = false;

	
	/**
	 * The adapter's mContext must already be set, because it is used to inflate the layout.
	 */
	public UI_Sandbox_ListView_Item_Content(UI_Sandbox_ListView_Adapter adapter)
	{
		
		context = adapter.mContext;
		this.adapter = adapter;
		
		mBody = (ViewGroup) View.inflate(context, R.layout.plus_sandbox_list_item_date, null);
		
		 num = (TextView) mBody.findViewById(R.id.num);
		 date = (TextView) mBody.findViewById(R.id.date);
		 what_day = (TextView) mBody.findViewById(R.id.what_day);
		 linear_date = (LinearLayout) mBody.findViewById(R.id.linear_date);
		 linear_date_content_linear = (LinearLayout) mBody.findViewById(R.id.content_linear);
		 linear_pic = (LinearLayout) mBody.findViewById(R.id.linear_pic);
		 all_sel_date = (ImageView) mBody.findViewById(R.id.all_sel_date);
		 
	
		 
         item01 = (UI_Sandbox_ListView_Item) mBody.findViewById(R.id.plus_sandbox_imageview01);
         item02 = (UI_Sandbox_ListView_Item) mBody.findViewById(R.id.plus_sandbox_imageview02);
         item03 = (UI_Sandbox_ListView_Item) mBody.findViewById(R.id.plus_sandbox_imageview03);
         item04 = (UI_Sandbox_ListView_Item) mBody.findViewById(R.id.plus_sandbox_imageview04);
     
         
         // Listeners for the photo images are attached later, each time setImageBmp fills a slot.
         all_sel_date.setOnClickListener(this);
		
	}

	public void setIsFromIntent(boolean isFromIntent) {
		mIsFromIntent = isFromIntent;
	}
	
	public void setFirstDateItem(boolean isFirst)
	{
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) linear_date.getLayoutParams();
		if(isFirst)
		{
			para.topMargin = 0;
		}else
		{
			para.topMargin = getIntRes(R.dimen.plus_sandbox_list_date_margin);
		}
		
		linear_date.setLayoutParams(para);
	}
	public void setLastPicItem(boolean isLast)
	{
		LinearLayout.LayoutParams paraPic = (LinearLayout.LayoutParams) linear_pic.getLayoutParams();
		if(isLast)
		{
			// Half the date margin, so the last photo row has some space below it.
			paraPic.bottomMargin = getIntRes(R.dimen.plus_sandbox_list_date_margin) / 2 ;
		}else
		{
			paraPic.bottomMargin = 0;
		}
		linear_pic.setLayoutParams(paraPic);
	}
	

	private int getIntRes(int id) {
		int re = (int) context.getResources().getDimension(id);
		return re;
	}
	
	/**
	 * Maps slots 0 to 3 to the four cells and returns null for any other value.
	 */
	private UI_Sandbox_ListView_Item getItemById(int position)
	{
		UI_Sandbox_ListView_Item item = null;
		switch (position)
		{
		case 0:
			item = item01;
			break;
		case 1:
			item = item02;
			break;
		case 2:
			item = item03;
			break;
		case 3:
			item = item04;
			break;
		}
		
		return item;
	}
	
	public  void setText(TimeandCountBean data)
	{
		this.data = data;
		
		num.setText(String.valueOf(data.getCount()));
		date.setText(data.getTime());
		what_day.setText(data.getWeek());
	}
	/**
	 * row is the adapter position and position is the slot. Tagging the image with its
	 * PhotoProject lets onClick find the photo that was tapped.
	 */
	public  void setImageBmp(int row, int position,  Bitmap bmp,int checkbox_show)
	{
		UI_Sandbox_ListView_Item	imageview = this.getItemById(position);
		imageview.setVisibility(View.VISIBLE);
		imageview.imageview.setClickable(true);
		imageview.imageview.setOnClickListener(this);
		
		SandBox.PhotoProject pp = UI_Sandbox_ListView_Adapter.mAllmap.get(row).getArraypp().get(position);
		imageview.imageview.setTag(pp);
		imageview.checkBox.setVisibility(adapter.checkbox_show);
		imageview.checkBox.setChecked(pp.tempchecked);
		
		// A null bitmap shows the loading placeholder and marks the cell as having no image.
		if(bmp != null)
		{
			imageview.imageview.setImageBitmap(bmp);
			imageview.hasImage = true;
		}else
		{
			imageview.hasImage = false;
			imageview.imageview.setImageResource(R.drawable.plus_sandbox_loading_image);
		}
		
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the empty slots' space, so cells stay in their columns.
	 */
	public  void setInvisible(int position)
	{
		UI_Sandbox_ListView_Item	imageview = this.getItemById(position);
		imageview.setVisibility(View.INVISIBLE);
	
	}

	@Override
	public void onClick(View v) {
		
		// The header and photo sections are never both visible, so a hidden photo section means
		// the select-all icon was clicked.
		if(linear_pic.getVisibility() != View.VISIBLE)
		{
			// Updates the bean's select-all flag and then applies that flag to every photo row
			// after the header that shares its date.
			this.data.setCheckSelAllByDate();
			adapter.getAllForDate(data.selAllByDateRow, data.selAllByDate);
			adapter.notifyDataSetChanged();
			
		}else
		{
			SandBox.PhotoProject pp = (SandBox.PhotoProject) v.getTag();
			Log.w("L", "pp click...." + pp.tempRow + "   " + pp.tempCount);
			// Uses a static edit-mode flag: false means browse, true means select.
			if(!UI_Sandbox.isEdit)
			{
				Intent i = new Intent();
				i .setClass(context, PhotoBrowseActivityBase.class);
				i.putExtra("allcount", UI_Sandbox_ListView_Adapter.AllImageCount);
				// nowcount is 1-based; a photo with tempCount 0 is sent as 1.
				i.putExtra("nowcount", pp.tempCount + 1);
				i.putExtra("is_from_intent", mIsFromIntent);
				context.startActivityForResult(i, 0);
				
				
				// Hands the bitmap map to the activity's handler as RECYCLE, DELAYED ms after the
				// browser is started.
				Message message = context.myHandler.obtainMessage();
				message.what = SandBoxFiveActivity.RECYCLE;
				message.obj = UI_Sandbox_ListView_Adapter.mGetviewmap;
				context.myHandler.sendMessageDelayed(message, SandBoxFiveActivity.DELAYED);
			}else
			{
				
				boolean cannot = cannotSaveOut(context,pp);
				
				if(cannot && pp.tempchecked )
				{
				}
				
				// Toggles the photo and keeps pp_selected matching its tempchecked flag.
				if(pp.tempchecked)
				{
					pp.tempchecked = false;
					
					adapter.pp_selected.remove(pp.getTokenMillis());
				}else
				{
					pp.tempchecked = true;
					adapter.pp_selected.put(pp.getTokenMillis(),pp);
					
				}
				// Recomputes the date header's select-all flag before the list is redrawn.
				adapter.checkAllSelected(data.getTime());
				adapter.notifyDataSetChanged();
				
			}
		}
	}
	
	
	/**
	 * Returns true when the original photo file for this token is not found at its sandbox path,
	 * and false when it exists.
	 */
	public static boolean cannotSaveOut(Context context,SandBox.PhotoProject pp)
	{
		boolean re = false;
		String photoorg_path = SandBox.getSandBoxPath(SandBox.Type.photo_org, pp.getTokenMillis());
		File org_photo = new File(photoorg_path);
		if(org_photo.exists())
		{
			
		}else
		{
			re = true;
		}
		
		return re;
	}

}

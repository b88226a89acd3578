/*
 * Shows the previously used scene templates from SceneMore in a grid and lets the user either pick
 * one or delete several. In normal mode a tap records the choice, reads the template's XML and
 * returns its PNG path and params to the caller, then finishes. The delete button toggles bDelete:
 * the first press enables marking, taps then mark or unmark items, and the second press asks for
 * confirmation before SceneMore deletes the selected templates. The adapter's list of
 * SceneImageView items is the state shared by the grid, the button and the dialog.
 */
package mineRio.Android.Camera360Olympics.scenemodel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import us.renbenix.sample.dialog.dialog.PgAlertDialog;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.scenemodel.builder.SceneMore;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneImageViewAdapter;
import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneImageView;

public class SceneMoreActivity extends Activity {

	private Context mContext;
	private SceneMore mMore;

	private GridView mLocalMoreGridView;
	private SceneImageViewAdapter adapter;

	private Button mButton;
	
	private TextView mTextView;
	
	private boolean bDelete =false;
	
	/**
	 * The builder is made once in onCreate; each show() creates a new dialog from it, and the
	 * previous dialog is dismissed first so only one is open.
	 */
	private PgAlertDialog mDeleteAlertDialog = null;
	private PgAlertDialog.Builder mDeleteAlertDialogBuilder = null;
	private void createDownloadAlertDialog() {
		mDeleteAlertDialogBuilder = new PgAlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.scene_more_delete_title));
		mDeleteAlertDialogBuilder.setMessage(mContext.getResources().getString(R.string.scene_more_delete_warring));
		mDeleteAlertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.scene_more_delete_btn), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both dialog buttons end delete mode the same way, since bDelete was already
				// cleared when the dialog opened.
				mButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scene_delete_btn));
				adapter.disableUseDelete();
				// 确认后删除选中的模版
				mMore.deleteSelectTemplate(adapter.getList(), mTextView);
				adapter.notifyDataSetChanged();
				// hide keeps the dialog object alive; onDestroy dismisses it.
				mDeleteAlertDialog.hide();
			}
		});
		mDeleteAlertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.scene_more_delete_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scene_delete_btn));
				adapter.disableUseDelete();
				adapter.notifyDataSetChanged();
				mDeleteAlertDialog.hide();
			}
		});
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(mDeleteAlertDialog != null)
		{
			mDeleteAlertDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.scene_local_more);
		mContext = this;
		MobclickAgent.onEvent(this, "d1010");
		createDownloadAlertDialog();
		
		mMore = new SceneMore(this);
		
		mLocalMoreGridView = (GridView) findViewById(R.id.mLocalMoreGirdView);

		adapter = mMore.getRecord();
		// The marker bitmaps are static on the adapter, so they are decoded only once and then
		// reused when this screen opens again.
		if(SceneImageViewAdapter.getBitmapDel()==null)
		{
			SceneImageViewAdapter.setBitmapDel(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.scene_del_flag_nor));
		}
		if(SceneImageViewAdapter.getBitmapDelSel()==null)
		{
			SceneImageViewAdapter.setBitmapDelSel(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.scene_del_flag));
		}
		
		if(SceneImageViewAdapter.getBitmapError()==null)
		{
			SceneImageViewAdapter.setBitmapError(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.scene_load_fail));
		}
		
		// Highlight the currently selected template before the grid is attached.
		adapter.setSelect(mMore.getSelectTemplate());
		mLocalMoreGridView.setAdapter(adapter);
		mLocalMoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the adapter supplying SceneImageView items.
				SceneImageView mIV = (SceneImageView) view;
				if(!bDelete)
				{
					int nChildId = Integer.valueOf(mIV.getChildID());
					// Every entry is named after its thumbnail "a_ef.jpg"; the "_ef" is removed to
					// find the real XML and PNG, e.g. "a_ef.xml" becomes "a.xml".
					if(nChildId != 0)
					{
						// Both branches do the same: record the choice, read the template XML for
						// its "param" entry, and return the PNG path and params with result code
						// 99 before closing.
						mMore.select(mIV.getFileName());
						
						Intent data = new Intent();
						String xmlFile = mIV.getFilePath()+"/"+mIV.getXMLFileName().replace("_ef", "");
						HashMap<String, String> hashMap = SceneModelActivity
								.getTemplateInfo(xmlFile);
						String pngPath = mIV.getFilePath()+"/"+mIV.getModelFileName().replace("_ef", "");
						String params = hashMap.get("param");
						data.putExtra("template_png", pngPath);
						data.putExtra("template_params", params);
						setResult(99, data);
						finish();
					}
					else
					{
						mMore.select(mIV.getFileName());
						
						Intent data = new Intent();
						String xmlFile = mIV.getFilePath()+"/"+mIV.getXMLFileName().replace("_ef", "");
						HashMap<String, String> hashMap = SceneModelActivity
								.getTemplateInfo(xmlFile);
						String pngPath = mIV.getFilePath()+"/"+mIV.getModelFileName().replace("_ef", "");
						String params = hashMap.get("param");
						data.putExtra("template_png", pngPath);
						data.putExtra("template_params", params);
						setResult(99, data);
						finish();
					}
				}
				else
				{
					// The default template can never be marked for deletion; a toast explains this
					// instead.
					if(mIV.getFileName().equals("test_template_ef.jpg"))
					{
						Common.showToast(mContext, R.string.scene_more_delete_default);
					}
					else
					{
					// The marker drawn is the opposite of the current state, and setDelSelect then
					// flips the state to match, so each tap toggles one item.
					if (mIV.getDelSelect()) {
						mIV.drawDeleteBtn(SceneImageViewAdapter.getBitmapDel());
					}
					else
					{
						mIV.drawDeleteBtn(SceneImageViewAdapter.getBitmapDelSel());
					}
					mIV.setDelSelect();
					}
					
				}
			}
		});
		// The title shows the record count; for example, 5 templates give the title text followed
		// by "(5)".
		int nCount = adapter.getCount();
		mTextView = (TextView) findViewById(R.id.mLocalTitle);
		mTextView.setText(mContext.getResources().getString(R.string.scene_main_shiyongguodemoban)+"("+nCount+")");
		
		mButton = (Button) findViewById(R.id.scene_local_more_del_btn);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bDelete)
				{
					// Second press: open the confirm dialog only if at least one item is marked,
					// otherwise leave delete mode at once.
					boolean bShow = false;
					List<SceneImageView> mList = adapter.getList();
					for(SceneImageView m : mList)
					{
						if(m.getDelSelect())
						{
							bShow = true;
							break;
						}
					}
					if (bShow) {
						if(mDeleteAlertDialog != null)
						{
							mDeleteAlertDialog.dismiss();
						}
						mDeleteAlertDialog = mDeleteAlertDialogBuilder.show();
					}
					else
					{
					mButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scene_delete_btn));
					adapter.disableUseDelete();
					adapter.notifyDataSetChanged();
					if(mDeleteAlertDialog != null)
					{
						mDeleteAlertDialog.hide();
					}
					}
				}
				else
				{
					// First press: switch the button image, allow marking and clear marks left
					// from an earlier round.
					mButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.scene_delete_btn_select));
					adapter.enableUseDelete();
					List<SceneImageView> mList = adapter.getList();
					for(SceneImageView m : mList)
					{
						m.setDelSelect(false);
					}
					adapter.notifyDataSetChanged();
				}
				// Flipped in every case, so the flag is already false once the confirm dialog
				// opens, whichever dialog button is pressed.
				bDelete = !bDelete;
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause(); 
		// The pause and resume reports are paired so the analytics session matches the screen's
		// visible period.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		MobclickAgent.onResume(this);
	}

}

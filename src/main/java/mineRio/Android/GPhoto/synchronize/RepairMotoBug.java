/*
 * Repairs photos whose "_org.jpg" companion file no longer decodes. startRepair launches the work
 * once on a background thread, guarded by a stored flag. run loads the old picture records from
 * the sandbox database and passes each one to repair. When the companion exists but cannot be
 * decoded, repair looks for a decodable sandbox copy keyed by the record's time and copies it
 * beside the photo. Errors are printed and logged, not thrown.
 */
package mineRio.Android.GPhoto.synchronize;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import renbenix.common.api.SandBox;

import us.dormelia.android.share.util.ToolUtil;

import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.MyLog;

public class RepairMotoBug implements Runnable
{
	private Context mContext;
	public RepairMotoBug(Context con) {
		this.mContext = con;
	}
	@Override
	public void run() {
		try {
			mSandBoxSql = SandBoxSql.getNew(mContext);
			List<SerachTempInfo> list = mSandBoxSql.getOldPicture();
			if(list == null || list.size() == 0){
				return;
			}
			// An exception from one record ends the loop, so later records are not repaired in
			// this run.
			for(SerachTempInfo sti : list){
				repair(sti);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}
	}
	private SandBoxSql mSandBoxSql;
	
	public static void startRepair(Context con){
		SharedPreferences settiengs = con.getSharedPreferences("moto_bug", 0);
		boolean b = settiengs.getBoolean("isStart", false);
		// The flag is stored right after the thread starts, not when the repair ends, so later
		// calls do nothing even if this run failed.
		if(!b){
			Thread thread = new Thread(new RepairMotoBug(con));
			thread.start();
			SharedPreferences.Editor editor = settiengs.edit();
			editor.putBoolean("isStart", true);
			editor.commit();
		}
	}
	private void repair(SerachTempInfo sti) {
		String path = sti.getPath();
		// The cut is at the last dot in the whole path, so "/sdcard/a.jpg" gives
		// "/sdcard/a_org.jpg". A path with no dot throws here.
		String org = path.substring(0,path.lastIndexOf("."))+"_org.jpg";
		File file = new File(org);
		if(file.exists()){
			// If the original cannot be decoded, restore it from the sandbox copy
			Bitmap b =ToolUtil.getBitmap(org, 30, 30);
			if(b != null)
				b.recycle();
			else{
				String org2 = SandBox.getSandBoxPath(SandBox.Type.photo_org, sti.getTime());
				File file2 = new File(org2);
				if(file2.exists()){
					Bitmap b2 = ToolUtil.getBitmap(org2, 30, 30);
					if(b2 != null){
						b2.recycle();
						// The copy gets its own name, so "/sdcard/a.jpg" yields
						// "/sdcard/a_org_repair.jpg" and the unreadable "_org.jpg" stays in place.
						String newpath = path.substring(0, path.lastIndexOf("."))+"_org_repair.jpg";
						copy(org2, newpath);
					}
				}
			}
		}
		
	}
	
	private  void copy(String oldPath,String newPath)
	{
	    FileInputStream fis = null;
	    FileOutputStream fos = null;
	    try{
	    	// The output is opened before the input, so an existing file at newPath is emptied
	    	// even if the source then fails to open.
	    	fos = new FileOutputStream(newPath);
		    fis = new FileInputStream(oldPath);
		    byte [] tempArray = new byte[1024];
		    int tempLen = 0;
		    while((tempLen = fis.read(tempArray))!=-1)
		    {
		        fos.write(tempArray,0,tempLen);
		    }
		    
		    
	    }catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			try{
			    if(fos!=null)
			        fos.close();
			    if(fis!=null)
			        fis.close();
			}catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
	    }
	    
	}
	
}

/*
 * Brings stored photo paths back in line with the files on external storage. Recorded paths that
 * the native check does not report as present are looked up by file name in a native walk of
 * storage. A photo found elsewhere gets its path updated; one not found has its row and sandbox
 * folder deleted.
 */
package mineRio.Android.GPhoto.synchronize;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.MyLog;

public class SerachFile implements Runnable {
	private Context mContext;
	public SerachFile(Context context) {
		this.mContext = context;
	}
	@Override
	public void run() {
		// 开始搜索数据
		try {
			// Each startSynchronize makes a new instance, so every thread opens its own handle and
			// calls isRepairBug once.
			if(mSandBoxSql == null){
				mSandBoxSql = SandBoxSql.getNew(mContext);
				mSandBoxSql.isRepairBug(mContext);
			}
			List<SerachTempInfo> list = getChangeFile();
			if(list == null || list.size() == 0)
				return;
			// The map must exist before showDir, because JNICallback adds every file found to it;
			// it is taken and cleared right after.
			FileSupport.map = new HashMap<String, String>();
			String path = Environment.getExternalStorageDirectory().toString();
			FileSupport.showDir(path);
			Map<String,String> tempmap = FileSupport.map;
			FileSupport.map = null;
			Map<Integer,String> tempupdatemap = new HashMap<Integer,String>();
			List<SerachTempInfo> tempdeletelist = new ArrayList<SerachTempInfo>();
			String tempstring = null;
			for(SerachTempInfo sti : list){
				// Matching uses the file name alone: "/sdcard/DCIM/a.jpg" found under
				// "/sdcard/Pictures" becomes "/sdcard/Pictures/a.jpg". A name in several
				// directories keeps the last one reported.
				tempstring = sti.getPath().substring(sti.getPath().lastIndexOf("/")+1);
				if(tempmap.get(tempstring) != null){
					tempupdatemap.put(sti.getId(), tempmap.get(tempstring)+"/"+tempstring);
				}else{
					tempdeletelist.add(sti);
				}
			}
			
			// 更新数据库 对于两种不同的删除情况来做
			if(tempdeletelist.size() != 0){
				deleteForChange(tempdeletelist);
			}
			
			if(tempupdatemap.size() != 0){
				updateForChange(tempupdatemap);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}
	}
	private SandBoxSql mSandBoxSql;
	
	public static void startSynchronize(Context con){
		Thread thread = new Thread(new SerachFile(con));
		thread.start();
	}
	
	private List<SerachTempInfo> getChangeFile() {
		List<SerachTempInfo> list = mSandBoxSql.getPathArray();
		if(list == null)
			return null;
		Iterator<SerachTempInfo> iterator = list.iterator();
		SerachTempInfo sti;
		while(iterator.hasNext()){
			sti = iterator.next();
			// Only a result of 1 counts as present; any other value keeps the record.
			if(FileSupport.isExists(sti.getPath())==1){
				iterator.remove();
			}
		}
		return list;
	}
	
	private void deleteForChange(List<SerachTempInfo> list) throws Exception {
		// For ids 3 and 7 this builds "delete from photoproject where id in(3,7)"; the bracket
		// closes with the last id, so the list must not be empty.
		String sql = "delete from photoproject where id in(";
		StringBuilder sb = new StringBuilder(sql);
		for(int i=0;i<list.size();i++){
			if(i == list.size()-1){
				sb.append(list.get(i).getId() +")");
			}else{
				sb.append(list.get(i).getId() +",");
			}
		}
		boolean b = mSandBoxSql.deleteForChange(sb.toString());
		// The folders named by each record's time under SandBox.ROOT are removed only after the
		// database delete succeeds, and their files are deleted first.
		if(b){
			for(SerachTempInfo sti : list){
				String path1 = SandBox.ROOT+sti.getTime();
				File file = new File(path1);
				if(file.exists()){
					if(file.listFiles() != null)
						for(File f : file.listFiles())
							if(f != null)
								f.delete();
					file.delete();
				}
			}
		}
	}
	
	private void updateForChange(Map<Integer,String> map) throws Exception {
		Integer id = null;
		Iterator<Integer> iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			id = iterator.next();
			mSandBoxSql.upateForChange(map.get(id), id);
		}
	}
	
}

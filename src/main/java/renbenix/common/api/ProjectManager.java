/*
 * Manages photo projects stored under SandBox.ROOT, each in a folder named by its timestamp. It
 * keeps projects submitted for processing in a static list, finds per-type JPEG files, deletes a
 * project's database row, folder and gallery images, and rewrites rotated previews and the
 * thumbnail with EXIF data. setDisplayMetrics must run before rotateProjectFiles, because
 * rebuilding the thumbnail reads the stored metrics.
 */
package renbenix.common.api;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import renbenix.common.api.SandBox.PhotoProject;
import renbenix.common.api.SandBox.Type;
import mineRio.Android.Camera360Olympics.JpegExifMaker;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

public class ProjectManager {
	private static ArrayList<Project> PROJECT_LIST=new ArrayList<Project>();
	/**
	 * Has no fields and does not override equals, so the list checks compare by identity.
	 */
	public static class Project{
		
	}
	
	/**
	 * For thumb size auto size...
	 */
	private static DisplayMetrics DENSITY;
	public static void setDisplayMetrics(DisplayMetrics display_metrics){
		DENSITY=display_metrics;
	}
	
	public static ArrayList<Project> getWatingProjects(){
		return null;
	}
	
	/**
	 * 判断是否可以编辑
	 * @param pp
	 * @return
	 */
	public static boolean canEdit(Project pp){
		// A project is editable unless an equal one is already in PROJECT_LIST; an empty list
		// makes every project editable.
		boolean bool=true;
		if(PROJECT_LIST.size()>0){
			for(Project p:PROJECT_LIST){
				if(p.equals(pp)){
					bool=false;				return bool;
				}
			}
		}
		return bool;
	}
	/**
	 * 提交Project到处理列表
	 * @param pp
	 * @throws SQLException 
	 */
	public static void commit(Project pp) throws SQLException,IllegalThreadStateException{
		// A project already in the list is accepted without adding a second copy.
		boolean bool=false;
		if(PROJECT_LIST.contains(pp)){
			bool=true;
		}else{			
			bool = PROJECT_LIST.add(pp)?true:false;
			if(!bool){
				throw new IllegalThreadStateException("Inser into list Fail");
			}
		}
		if(!bool){
			throw new SQLException("Insert into DataBase faid ..");
		}
	}
	
	/**
	 * 获取所有Project的时间戳
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<Long> getAllProjectStamp(Context context) throws Exception{
		return SandBoxSql.getNew(context).selectAllTimeStamp();
	}
	/**
	 * 根据传递进来的Millis和Type,获取ROOT下面相应的文件，空或者文件...
	 * @param millis
	 * @param type
	 * @return
	 */
	public static File getProjectFile(long millis,Type type){
		// Only the four photo and share types map to ROOT/<millis>/<lowercased type>.jpg, e.g.
		// millis 1500 with share_org gives ROOT + "1500/share_org.jpg"; any other type, or a file
		// not on disk, yields null.
		String fileName=null;
		switch(type){
		case share_org:
		case photo_org:
		case share:
		case photo:
		{
			fileName=SandBox.ROOT+millis+File.separator+type.toString().toLowerCase()+".jpg";
		}
			break;
			default:
		}
		File f =null;
		if(fileName!=null){
			f = new File(fileName);
			if(!f.exists()){
				f=null;
			}
		}
		return f;
	}
	
	
	
	/**
	 * 删除权限范围内的DICM相关文件,删除整个项目请使用==>deletePhotoProject
	 * 
	 * @see deletePhotoProject
	 * @param pp
	 */
	public static void deleteDICM(PhotoProject pp,boolean isDeleteOrg){
		// Removes the edited image and, when isDeleteOrg is set, the original from
		// SandBox.getOrgPhotoPath; null paths and absent files are skipped, and delete results are
		// ignored.
		String pathdes=pp.getEffectPhotoSavePath();
		if(pathdes!=null){
			File effectimage=new File(pathdes);
			if(effectimage.exists()){
				effectimage.delete();
			}
		}
		if(isDeleteOrg){
			pathdes=SandBox.getOrgPhotoPath(pp);
			if(pathdes!=null){
				File effectimage=new File(pathdes);
				if(effectimage.exists()){
					effectimage.delete();
				}
			} 
		}
	}
	/**
	 * 删除一个成功的项目,包括数据库和文件夹中的文件
	 * @param pp
	 * @param context
	 */
	public static boolean deletePhotoProject(PhotoProject pp,Context context,boolean isDeleteOrg){
		// The result reflects only the database delete: once it returns, true is returned even if
		// file removal later throws and is logged. Children are deleted before the folder because
		// File.delete fails on a non-empty directory; only one level is cleared.
		boolean success=false;
		try {
			SandBoxSql.getNew(context).delete(pp);
			success=true;
			StringBuilder pathsb=new StringBuilder(SandBox.ROOT);
			pathsb.append(pp.getTokenMillis());
	
			File f=new File(pathsb.toString());
			File[] childs;
			if(f.exists()){
				childs=f.listFiles();
				for(File child:childs){
					child.delete();
				}
				f.delete();
			}
			deleteDICM(pp,isDeleteOrg);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		} 
		return success;
	}
	
	/**
	 * 重构带旋转的写预览...Project
	 * @param degreeDiff
	 * @param preOrg
	 * @param preEft
	 * @param pp
	 */
	public static void rotateProjectFiles(int degreeDiff,Bitmap preOrg,Bitmap preEft,PhotoProject pp){
		// The remainder keeps the sign, e.g. -450 gives -90. The EXIF bytes, with GPS and date
		// when available, are built once and shared by both previews.
		int diff=degreeDiff%360;
		JpegExifMaker jem=new JpegExifMaker(false);
		if(pp.isGpsValid()){
			jem.AddGpsInfo(pp.getLat(),pp.getLon());
		}
		if(-1L!=pp.getTokenMillis()){
			jem.AddDateTime(pp.getTokenMillis());
		}
		if(preOrg!=null){
			rotateAndSavePre(diff, preOrg, Type.share_org, pp, jem.mData);
			// The original preview is recycled here but the edited one is not, so the caller still
			// owns preEft.
			preOrg.recycle();
		}
		if(preEft!=null){		
			rotateAndSavePre(diff, preEft, Type.share, pp, jem.mData);
		}
		// Runs after both previews are written.
		rotateAndSaveThumb(diff, pp);
	}
	
	/**
	 * Writes the thumbnail as JPEG at quality 90. Exceptions are printed and swallowed, and the
	 * stream is closed in finally.
	 */
	private static void rotateAndSaveThumb(int diff,PhotoProject pp){
		Bitmap thumb=null;
		FileOutputStream fos=null;
		try {
			thumb=SandBox.makeThumb(pp.getTokenMillis(),DENSITY);
			fos=new FileOutputStream(SandBox.getSandBoxPath(Type.thumb, pp.getTokenMillis()));
			thumb.compress(CompressFormat.JPEG, 90, fos);
			thumb.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fos!=null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					MyLog.err(e);
				}
		}
	}
	
	/**
	 * Rotates the bitmap by diff, then saves it at quality 100 to the sandbox path for the given
	 * type with the shared EXIF bytes.
	 */
	private static void rotateAndSavePre(int diff,Bitmap pre,Type type,PhotoProject pp,byte data[]){
		pre=BitmapUtils.rotateBitmap(pre, diff);
		GPhotoJNI gphotojni=new GPhotoJNI();
		saveWithExif(pre,SandBox.getSandBoxPath(type, pp.getTokenMillis()), 100, data, gphotojni);
	}
	
	/**
	 * Returns only the JPEG write result. A null bitmap returns false without touching the file.
	 * EXIF is written whenever the file exists afterwards, even if the write reported failure, and
	 * that call's result does not affect the return.
	 */
	public static boolean saveWithExif(Bitmap _bitmap, String _strFile,
			int quality, byte[] _jpegExifInfo, GPhotoJNI gphotojni) {
		boolean bRet = false;

		if (_bitmap == null) {
			return false;
		}
		bRet = gphotojni.SaveBitmapToJpgFile(_bitmap, _strFile, quality);

		File files = new File(_strFile);
		if (files.exists()) {
			gphotojni.WriteExifToJpeg(_strFile, _jpegExifInfo,
					_jpegExifInfo.length);
		}

		return bRet;
	}
	
	
	/** 旋转外存再DCIM下的文件 */
	public static void rotateDCIMFile(int direct, PhotoProject pp, Context context) {
		// With no stored original path but an edited one present, the original path falls back to
		// SandBox.getOrgPhotoPath.
		String pathEffect = pp.getEffectPhotoSavePath();
		String pathOrigin = pp.getOrgPhotoSavePath();
		if (pathOrigin == null && pathEffect != null) {
			pathOrigin = SandBox.getOrgPhotoPath(pp);
		}
		// rotateDCIMJPG turns one quarter, so it runs once for each quarter of direct.
		for (int i = 0; i < direct / 90; i++) {
			// Integer division sets the pass count: 270 runs three passes, 135 runs one, and
			// values under 90, including negatives, run none.
			SandBoxManager.rotateDCIMJPG(pp, pathOrigin, context);
			SandBoxManager.rotateDCIMJPG(pp, pathEffect, context);
		}
	}
	
	/** 返回编辑后预览图路径,该文件不存在时返回原图预览路径 */
	public static String getPreviewPath(long theRotateTime) {
		String preview = SandBox.getSandBoxPath(Type.share, theRotateTime);
		File previewFile = new File(preview);
		if (!previewFile.exists()) {
			preview = SandBox.getSandBoxPath(Type.share_org, theRotateTime);
		}
		return preview;
	}
	
}

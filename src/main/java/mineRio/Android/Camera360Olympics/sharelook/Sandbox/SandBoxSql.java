/*
 * Keeps photo projects and their sharing data in one SQLite database behind a single shared
 * instance. getNew builds that instance once, opening a write handle and a read handle that the
 * other methods reuse. A photoproject row owns shareinfo and sharedweb rows that carry its id, so
 * inserts add the parent first and deletes remove the children first. Read methods copy cursor
 * rows into PhotoProject, SharedInfo or SerachTempInfo objects and close the cursor in a finally
 * block. gettimeandcount fills the static row map of UI_Sandbox_ListView_Adapter with day headers
 * and photo rows; most failures are printed and turned into false, null or an empty result.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import renbenix.common.api.SandBox;
import renbenix.common.api.SandBox.PhotoProject;
import renbenix.common.api.SandBox.PhotoProject.ProjectState;
import renbenix.common.api.SandBox.SharedInfo;
import renbenix.common.api.SandBox.SharedWeb;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.UI_Sandbox_ListView_Adapter;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.bean.TimeandCountBean;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.synchronize.SerachTempInfo;

public class SandBoxSql
{
	/**
	 * Helper built with schema version 4 on SandBox.DB_PATH; it produces both database handles
	 * below.
	 */
	private SQLiteOpenHelper mSQLOpenHelper;

	/**
	 * Both handles are opened once in the constructor and kept for the life of the instance;
	 * writes use the first, queries use the second.
	 */
	private SQLiteDatabase mWriteSQLData, mReadSQLData;

	/**
	 * Lazily created by getNew and then returned to every caller.
	 */
	private static SandBoxSql sandBoxSql;

	/**
	 * Context from the first getNew call; gettimeandcount reads the week-name string array through
	 * it.
	 */
	private Context mContext;

	/**
	 * Synchronized, so two threads racing on the first call still create only one instance; the
	 * context of later calls is ignored once the instance exists.
	 */
	public static synchronized SandBoxSql getNew(Context context) throws Exception
	{
		try
		{
			// Any failure while opening the database is logged and rethrown as a plain Exception,
			// so callers cannot tell the cause from the type.
			if (sandBoxSql == null)
				sandBoxSql = new SandBoxSql(context);
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

			throw new Exception("无法打开数据库");
		}
		return sandBoxSql;
	}

	private SandBoxSql(Context context)
	{
		this.mContext = context;
		// Version 4 is passed to the helper, which decides whether create or upgrade logic runs
		// when the file is opened.
		this.mSQLOpenHelper = new SandBoxSqlite(context, SandBox.DB_PATH, null, 4);

		// Opening the writable handle first also creates or upgrades the database file before the
		// readable handle is requested.
		this.mWriteSQLData = this.mSQLOpenHelper.getWritableDatabase();
		this.mReadSQLData = this.mSQLOpenHelper.getReadableDatabase();
	}

	/**
	 * Stores only the photoproject row and ignores any SharedInfo attached to the project.
	 */
	public boolean insert(final PhotoProject photoProject)
	{
		return insertPhotoProject(photoProject, false);
	}

	/**
	 * Stores the project and, when present, its SharedInfo entries with their SharedWeb rows.
	 */
	public boolean insertPhotoProject(final PhotoProject photoProject)
	{
		return insertPhotoProject(photoProject, true);
	}

	/**
	 * Synchronized so that the max(id) lookup below sees the row this call just inserted, not one
	 * from another thread using this instance.
	 */
	public synchronized boolean insertPhotoProject(final PhotoProject photoProject, boolean isInsertShareInfo)
	{
		if (photoProject == null)
			return false;

		boolean b = false;

		Cursor cursor = null;
		try
		{
			// The 18 values are bound by position, so their order must match the column list in
			// the insert statement exactly.
			Object[] photoproject = { photoProject.getCameraModeIndex(), photoProject.getEftIndex(), photoProject.getEftClassIndex(), photoProject.getTokenMillis(), photoProject.getLat(), photoProject.getLon(), photoProject.getEftParam(), photoProject.getFailCount(), photoProject.getExif(),
					photoProject.getProjectState(), photoProject.getDirect(), photoProject.getWidth(), photoProject.getHeight(), photoProject.getCostMillis(), photoProject.getModel(), photoProject.getEffectPhotoSavePath(), photoProject.getProjectVersionCode(), photoProject.getJsonExpand() };

			// Runs outside any transaction, so the project row stays even if a later share-info
			// insert fails.
			this.mWriteSQLData.execSQL("insert into photoproject(cameraModeIndex,eftIndex,eftClassIndex,tokenMillis,lat,lon,eftParam,failCount,exif,projectState,direct,width,height,costMillis,model,effectPhotoSavePath,projectVersionCode,jsonExpand) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", photoproject);

			// 主记录插入成功即视为成功，共享信息的插入失败不影响返回值
			b = true;

			// With isInsertShareInfo false, or a null share array, only the project row is
			// written.
			if (isInsertShareInfo && photoProject.getShareInfo() != null)
			{
				// The new row's id is taken as the largest id in the table; it becomes the foreign
				// key for every shareinfo and sharedweb row below.
				cursor = this.mWriteSQLData.rawQuery("select max(id) id from photoproject", null);

				// Stays -1 when the query returns no row, and then no share data is written.
				int maxId = -1;

				if (cursor.moveToFirst())
				{
					maxId = cursor.getInt(cursor.getColumnIndex("id"));
				}

				if (maxId != -1)
				{
					for (SharedInfo shareInfo : photoProject.getShareInfo())
					{
						// The caller's SharedInfo objects are changed in place so they carry the
						// new project id.
						shareInfo.setId(maxId);

						// Each SharedInfo gets its own transaction: if one fails, only its
						// shareinfo and sharedweb rows roll back, and entries written earlier in
						// the loop stay committed.
						this.mWriteSQLData.beginTransaction();
						try
						{

						// 插入shareInfo表数据
						this.mWriteSQLData.execSQL("insert into shareinfo(id,shareDesrc,location,tags,shareStyleIndex,eftParamIndex) values(?,?,?,?,?,?)", new Object[] { shareInfo.getId(), shareInfo.getShareDesrc(), shareInfo.getLocation(), shareInfo.getTags(), shareInfo.getShareStyleIndex(), shareInfo.getEftParamIndex() });

						// 如果sharedWebs不为空则表示需要进行插入共享的网站数据
						if (shareInfo.getSharedWebs() != null)
						{
							for (SharedWeb sharedWeb : shareInfo.getSharedWebs())
							{
								// Null entries in the web array are skipped, not stored.
								if (sharedWeb != null)
									this.mWriteSQLData.execSQL("insert into  sharedweb(id,nameId) values(?,?)", new Object[] { shareInfo.getId(), sharedWeb.getNameId() });
							}

						}

						// Without this mark, endTransaction rolls back the shareinfo and sharedweb
						// rows of this entry.
						this.mWriteSQLData.setTransactionSuccessful();
						}
						finally
						{
							this.mWriteSQLData.endTransaction();
						}
					}
				}
			}
		}
		catch (Exception e)
		{

			// Reached also when a share-info insert fails; b is already true at that point, so the
			// method still reports success.
			e.printStackTrace();
			MyLog.err(e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return b;

	}

	/**
	 * 插入ShareInfo数据，并一并插入新的SharedWeb集合。
	 * 
	 * @param shareInfo
	 * @return
	 */
	public synchronized boolean insertShareInfo(SharedInfo shareInfo)
	{
		// Starts true and is set to false only when an exception escapes the transaction.
		boolean b = true;

		if (shareInfo == null)
			return false;
		try
		{
			// The shareinfo row and all its sharedweb rows commit together or not at all; the
			// caller must already have set shareInfo's id to an existing project id.
			this.mWriteSQLData.beginTransaction();
			try
			{

			this.mWriteSQLData.execSQL("insert into shareinfo(id,shareDesrc,location,tags,shareStyleIndex,eftParamIndex) values(?,?,?,?,?,?)",
					new Object[] { shareInfo.getId(), shareInfo.getShareDesrc(), shareInfo.getLocation(), shareInfo.getTags(),
							shareInfo.getShareStyleIndex(), shareInfo.getEftParamIndex() });


			// 如果sharedWebs不为空则表示需要进行插入共享的网站数据
			if (shareInfo.getSharedWebs() != null)
			{
				for (SharedWeb sharedWeb : shareInfo.getSharedWebs())
				{
					if (sharedWeb != null)
						this.mWriteSQLData.execSQL("insert into  sharedweb(id,nameId) values(?,?)",
								new Object[] { shareInfo.getId(), sharedWeb.getNameId() });
				}

			}

			// If any insert above throws, this line is skipped and endTransaction discards every
			// row written in this call.
			this.mWriteSQLData.setTransactionSuccessful();
			}
			finally
			{
				this.mWriteSQLData.endTransaction();
			}


		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

			b = false;
		}

		return b;

	}

	/**
	 * 从数据库中获取一条由构造条件得到的数据
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public PhotoProject getPhoto(String sql, String[] selectionArgs)
	{

		// Stays null when the query returns no rows or fails.
		PhotoProject photoProject = null;
		Cursor cursor = null;

		try
		{

			// The caller's SQL must return every column read below, including one named count;
			// arguments are bound to its ? placeholders in order.
			cursor = this.mReadSQLData.rawQuery(sql, selectionArgs);

			final int eftIndexCol = cursor.getColumnIndex("eftIndex");
			final int eftClassIndexCol = cursor.getColumnIndex("eftClassIndex");
			final int tokenMillisCol = cursor.getColumnIndex("tokenMillis");
			final int latCol = cursor.getColumnIndex("lat");
			final int lonCol = cursor.getColumnIndex("lon");
			final int idCol = cursor.getColumnIndex("id");
			final int cameraModeIndexCol = cursor.getColumnIndex("cameraModeIndex");
			int countCol = cursor.getColumnIndex("count");
			final int eftParamCol = cursor.getColumnIndex("eftParam");
			final int failCountCol = cursor.getColumnIndex("failCount");
			final int exifCol = cursor.getColumnIndex("exif");
			final int projectStateCol = cursor.getColumnIndex("projectState");
			final int directCol = cursor.getColumnIndex("direct");
			final int widthCol = cursor.getColumnIndex("width");
			final int heightCol = cursor.getColumnIndex("height");
			final int costMillisCol = cursor.getColumnIndex("costMillis");
			final int modelCol = cursor.getColumnIndex("model");
			final int effectPhotoSavePathCol = cursor.getColumnIndex("effectPhotoSavePath");

			// Only the first row is used, even if the query returns several.
			if (cursor.getCount() != 0)
			{
				if (cursor.moveToFirst())
				{
					photoProject = new PhotoProject();
					photoProject.setEftIndex(cursor.getInt(eftIndexCol));
					photoProject.setEftClassIndex(cursor.getInt(eftClassIndexCol));
					photoProject.setTokenMillis(cursor.getLong(tokenMillisCol));
					photoProject.setLat(cursor.getDouble(latCol));
					photoProject.setLon(cursor.getDouble(lonCol));
					photoProject.setId(cursor.getInt(idCol));
					photoProject.setCameraModeIndex(cursor.getInt(cameraModeIndexCol));
					photoProject.setEftParam(cursor.getString(eftParamCol));
					photoProject.setFailCount(cursor.getInt(failCountCol));
					photoProject.setExif(cursor.getString(exifCol));
					photoProject.setProjectState(cursor.getString(projectStateCol));
					photoProject.setDirect(cursor.getInt(directCol));
					photoProject.setWidth(cursor.getInt(widthCol));
					photoProject.setHeight(cursor.getInt(heightCol));
					photoProject.setCostMillis(cursor.getLong(costMillisCol));
					photoProject.setModel(cursor.getString(modelCol));
					photoProject.setEffectPhotoSavePath(cursor.getString(effectPhotoSavePathCol));

					// count列不为0表示已分享过
					if (cursor.getInt(countCol) != 0)
					{
						photoProject.hasShared = true;
					}
					else
					{
						photoProject.hasShared = false;
					}

				}
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return photoProject;
	}

	/**
	 * 返回表photoproject的记录总条数
	 * 
	 * @return
	 */
	public int getCount()
	{
		// Stays 0 when the query fails.
		int count = 0;
		Cursor cursor = null;
		try
		{

			// The table name comes from the class's simple name, PhotoProject; SQLite matches
			// table names without regard to case, so it reaches the photoproject table.
			cursor = this.mReadSQLData.rawQuery("select count(*) count from " + PhotoProject.class.getSimpleName(), null);

			if (cursor.moveToFirst())
			{
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}

		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return count;
	}

	/**
	 * 从数据库中查询该照片工程的共享信息
	 * 
	 * @param photo
	 * @return
	 */
	public SharedInfo[] getSharedInto(PhotoProject photo)
	{
		List<SharedInfo> array = new ArrayList<SharedInfo>();
		// Opened outside the try, so a failing query throws to the caller instead of being logged.
		Cursor cursor = this.mReadSQLData.rawQuery("select * from shareinfo where id=?", new String[] { String.valueOf(photo.getId()) });

		// 内层Cursor用于装载内嵌在SharedInfo中的SharedWeb
		Cursor cursor2 = null;

		try
		{
			while (cursor.moveToNext())
			{
				SharedInfo item = new SharedInfo();
				item.setEftParamIndex(cursor.getInt(cursor.getColumnIndex("eftParamIndex")));
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
				item.setShareDesrc(cursor.getString(cursor.getColumnIndex("shareDesrc")));
				item.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				item.setShareStyleIndex(cursor.getInt(cursor.getColumnIndex("shareStyleIndex")));

				// The inner cursor from the previous share entry is closed before a new one is
				// opened, so at most one is open at a time.
				if (cursor2 != null)
					cursor2.close();
				// Web rows are looked up by the project id, so every SharedInfo of the project
				// gets the same set of SharedWeb entries.
				cursor2 = this.mReadSQLData.rawQuery("select * from sharedweb where id=?", new String[] { String.valueOf(photo.getId()) });

				List<SharedWeb> templist = new ArrayList<SharedWeb>();
				while (cursor2.moveToNext())
				{
					SharedWeb sharedWeb = new SharedWeb(cursor2.getInt(cursor2.getColumnIndex("nameId")));
					sharedWeb.setId(photo.getId());
					templist.add(sharedWeb);
				}
				// An entry with no web rows gets an empty array, not null.
				item.setSharedWebs(templist.toArray(new SharedWeb[templist.size()]));

				array.add(item);
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

		}
		finally
		{
			// The outer cursor is closed whether or not the loop ended normally.
			if (cursor2 != null)
				cursor2.close();

			cursor.close();
		}

		return array.toArray(new SharedInfo[array.size()]);
	}



	/**
	 * 根据传入的Id参数删除数据库中对应的该图片工程的共享信息和共享网站信息，最后删除摄影工程主信息
	 * 
	 * @param photo
	 * @return
	 */
	public synchronized boolean delete(PhotoProject photo)
	{
		boolean b = true;

		try
		{

			this.mWriteSQLData.beginTransaction();
			try
			{
				// Child rows go first: sharedweb and shareinfo, then the photoproject row they
				// refer to.
				this.mWriteSQLData.execSQL("delete from sharedweb where id=?", new Object[] { photo.getId() });
				this.mWriteSQLData.execSQL("delete from shareinfo where id=?", new Object[] { photo.getId() });
				this.mWriteSQLData.execSQL("delete from photoproject where id=?", new Object[] { photo.getId() });

				this.mWriteSQLData.setTransactionSuccessful();
			}
			finally
			{
				this.mWriteSQLData.endTransaction();
			}


		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

			b = false;
		}

		return b;
	}

	/**
	 * Rows come newest first, so the newest day is the first header; each day turns into one
	 * header row followed by rows of up to four photos, all keyed by a running position in
	 * mAllmap.
	 */
	public void gettimeandcount()
	{
		Cursor cursor = null;

		try
		{

			// Besides all columns, three values come from tokenMillis read as seconds in local
			// time: time as yyyy-mm-dd text for display, week as 0 to 6 with Sunday as 0, and day
			// as yyyymmdd, read below as an int to spot day changes.
			cursor = this.mReadSQLData.rawQuery(
					"select *,strftime('%Y-%m-%d',tokenMillis/1000,'unixepoch','localtime') time,strftime('%w',tokenMillis/1000,'unixepoch','localtime') week,strftime('%Y%m%d',tokenMillis/1000,'unixepoch','localtime') day from photoproject order by tokenMillis desc", null);
			final int timeCol = cursor.getColumnIndex("time");
			final int weekCol = cursor.getColumnIndex("week");
			final int dayCol = cursor.getColumnIndex("day");
			final int idCol = cursor.getColumnIndex("id");
			final int cameraModeIndexCol = cursor.getColumnIndex("cameraModeIndex");
			final int eftIndexCol = cursor.getColumnIndex("eftIndex");
			final int eftClassIndexCol = cursor.getColumnIndex("eftClassIndex");
			final int tokenMillisCol = cursor.getColumnIndex("tokenMillis");
			final int latCol = cursor.getColumnIndex("lat");
			final int lonCol = cursor.getColumnIndex("lon");
			final int eftParamCol = cursor.getColumnIndex("eftParam");
			final int effectPhotoSavePathCol = cursor.getColumnIndex("effectPhotoSavePath");
			// tempday is the day of the current group; tempcount counts its photos; position is
			// the next map key; tempposition is the key of the current header; temptime counts
			// every photo read.
			int tempday = -1;
			int tempcount = 0;
			int position = 0;
			int tempposition = -1;
			int temptime = 0;
			// The adapter's static data is reset and filled here, so this method has to run before
			// the list displays the sandbox.
			UI_Sandbox_ListView_Adapter.AllImageCount = cursor.getCount();
			UI_Sandbox_ListView_Adapter.newAllMap();
			UI_Sandbox_ListView_Adapter.newGetViewMap();

			TimeandCountBean tacb = new TimeandCountBean();
			int time;
			while (cursor.moveToNext())
			{
				time = cursor.getInt(dayCol);

				// A new day closes the previous group: its header gets the photo count and a
				// part-filled photo row is stored at the next position.
				if (tempday != time)
				{
					if (time == 8)
					{
						System.out.println("");
					}

					if (tempposition != -1)
					{
						UI_Sandbox_ListView_Adapter.mAllmap.get(tempposition).setCount(tempcount);
						// arraypp is null when the last row was just stored full, so no empty row
						// is added.
						if (tacb.getArraypp() != null)
						{
							if (tacb.getArraypp().size() != 0)
							{
								UI_Sandbox_ListView_Adapter.mAllmap.put(position, tacb);
								tacb = new TimeandCountBean();
								position++;
							}
						}

					}
					// The week value from strftime indexes the week-name array, so that array must
					// hold seven names with Sunday first.
					tacb.setWeek(mContext.getResources().getStringArray(R.array.sandboxfive_week)[cursor.getInt(weekCol)]);
					tacb.setTime(cursor.getString(timeCol));
					// The header bean holds only week and date; a fresh bean then collects this
					// day's photos.
					UI_Sandbox_ListView_Adapter.mAllmap.put(position, tacb);
					tempcount = 0;
					tempday = time;
					tempposition = position;
					position++;
					tacb = new TimeandCountBean();
					tacb.setTime(cursor.getString(timeCol));
				}
				PhotoProject setPhoto = new PhotoProject();
				setPhoto.setId(cursor.getInt(idCol));
				setPhoto.setCameraModeIndex(cursor.getInt(cameraModeIndexCol));
				setPhoto.setEftIndex(cursor.getInt(eftIndexCol));
				setPhoto.setEftClassIndex(cursor.getInt(eftClassIndexCol));
				setPhoto.setTokenMillis(cursor.getLong(tokenMillisCol));
				setPhoto.setLat(cursor.getDouble(latCol));
				setPhoto.setLon(cursor.getDouble(lonCol));
				setPhoto.setEftParam(cursor.getString(eftParamCol));
				setPhoto.setEffectPhotoSavePath(cursor.getString(effectPhotoSavePathCol));
				// Each photo records the map key of the row it goes into, and tempCount holds its
				// index across all photos in the query order.
				setPhoto.tempRow = position;
				setPhoto.tempCount = temptime;
				if (tacb.getArraypp() == null)
				{
					tacb.setArraypp(new ArrayList<PhotoProject>());
				}
				tacb.getArraypp().add(setPhoto);
				tempcount++;
				// A row holds four photos. Example: a day with 5 photos, then one with 2, gives
				// header 0, full row 1, one-photo row 2, header 3 and a two-photo row 4, with
				// counts 5 and 2 on the headers.
				if (tacb.getArraypp().size() == 4)
				{
					UI_Sandbox_ListView_Adapter.mAllmap.put(position, tacb);
					tacb = new TimeandCountBean();
					tacb.setTime(cursor.getString(timeCol));
					position++;
				}
				temptime++;
			}
			// After the loop the last day's header still needs its count and its part-filled row.
			UI_Sandbox_ListView_Adapter.mAllmap.get(tempposition).setCount(tempcount);
			if (tacb.getArraypp() != null)
			{
				if (tacb.getArraypp().size() != 0)
				{
					UI_Sandbox_ListView_Adapter.mAllmap.put(position, tacb);
				}
			}

		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

	}

	/***
	 * 获得最大时间戳的图片
	 * 
	 * @return
	 */
	public PhotoProject getMaxPhotoProject()
	{

		PhotoProject photoProject = null;
		Cursor cursor = null;

		try
		{

			// Sorting newest first with limit 1 returns at most one row.
			cursor = this.mReadSQLData.rawQuery("select * from photoproject order by tokenMillis desc limit 1 offset 0", null);

			final int eftIndexCol = cursor.getColumnIndex("eftIndex");
			final int eftClassIndexCol = cursor.getColumnIndex("eftClassIndex");
			final int tokenMillisCol = cursor.getColumnIndex("tokenMillis");
			final int latCol = cursor.getColumnIndex("lat");
			final int lonCol = cursor.getColumnIndex("lon");
			final int idCol = cursor.getColumnIndex("id");
			final int cameraModeIndexCol = cursor.getColumnIndex("cameraModeIndex");
			final int eftParamCol = cursor.getColumnIndex("eftParam");
			final int failCountCol = cursor.getColumnIndex("failCount");
			final int exifCol = cursor.getColumnIndex("exif");
			final int projectStateCol = cursor.getColumnIndex("projectState");
			final int directCol = cursor.getColumnIndex("direct");
			final int widthCol = cursor.getColumnIndex("width");
			final int heightCol = cursor.getColumnIndex("height");
			final int costMillisCol = cursor.getColumnIndex("costMillis");
			final int modelCol = cursor.getColumnIndex("model");
			final int effectPhotoSavePathCol = cursor.getColumnIndex("effectPhotoSavePath");

			if (cursor.getCount() != 0)
			{
				if (cursor.moveToFirst())
				{
					photoProject = new PhotoProject();
					photoProject.setEftIndex(cursor.getInt(eftIndexCol));
					photoProject.setEftClassIndex(cursor.getInt(eftClassIndexCol));
					photoProject.setTokenMillis(cursor.getLong(tokenMillisCol));
					photoProject.setLat(cursor.getDouble(latCol));
					photoProject.setLon(cursor.getDouble(lonCol));
					photoProject.setId(cursor.getInt(idCol));
					photoProject.setCameraModeIndex(cursor.getInt(cameraModeIndexCol));
					photoProject.setEftParam(cursor.getString(eftParamCol));
					photoProject.setFailCount(cursor.getInt(failCountCol));
					photoProject.setExif(cursor.getString(exifCol));
					photoProject.setProjectState(cursor.getString(projectStateCol));
					photoProject.setDirect(cursor.getInt(directCol));
					photoProject.setWidth(cursor.getInt(widthCol));
					photoProject.setHeight(cursor.getInt(heightCol));
					photoProject.setCostMillis(cursor.getLong(costMillisCol));
					photoProject.setModel(cursor.getString(modelCol));
					photoProject.setEffectPhotoSavePath(cursor.getString(effectPhotoSavePathCol));
				}
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return photoProject;
	}

	/**
	 * Not synchronized, unlike the other update methods here; it returns false only when the
	 * statement throws, so an id that matches no row still gives true.
	 */
	public boolean updateProjectState(String state, int id)
	{
		boolean b = true;
		try
		{
			this.mWriteSQLData.execSQL("update photoproject set projectState=? where id=?", new Object[] { state, id });
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

			b = false;
		}
		return b;
	}

	public boolean updateProjectState(PhotoProject.ProjectState state, int id)
	{
		// The enum constant is stored in lower case, for example the name finished stays finished.
		return updateProjectState(state.toString().toLowerCase(), id);
	}

	/**
	 * Replaces failCount with the given value; it does not add to it.
	 */
	public synchronized boolean updateFailCount(int count, int id)
	{
		boolean b = true;
		try
		{
			this.mWriteSQLData.execSQL("update photoproject set failCount=? where id=?", new Object[] { count, id });
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

			b = false;
		}
		return b;
	}

	/**
	 * Writes eight columns keyed by the project id; lat, lon, exif, the indexes and the save path
	 * stay as stored.
	 */
	public synchronized boolean updateMoreValues(PhotoProject photoInfo)
	{
		boolean b = true;
		try
		{
			this.mWriteSQLData.execSQL("update photoproject set eftParam=?,failCount=?,projectState=?,width=?,height=?,costMillis=?,model=?,direct=? where id=?", new Object[] { photoInfo.getEftParam(), photoInfo.getFailCount(), photoInfo.getProjectState(), photoInfo.getWidth(), photoInfo.getHeight(), photoInfo.getCostMillis(), photoInfo.getModel(),
					photoInfo.getDirect(), photoInfo.getId() });
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

			b = false;
		}
		return b;
	}

	/**
	 * Timestamps of projects in the given state, newest first; null only when the query throws
	 * before the list is created, otherwise a list that may be empty.
	 */
	public ArrayList<Long> selectAllTimeStamp(String state)
	{
		// The list is sized from the row count so it does not grow while rows are added.
		ArrayList<Long> listTime = null;
		Cursor cursor = null;
		String sql = "select tokenMillis from photoproject where projectState = ? order by tokenMillis desc";
		try
		{
			// 执行sql语句获得cursor
			cursor = this.mReadSQLData.rawQuery(sql, new String[] { state });

			// 根据条数初始化ArrayList
			listTime = new ArrayList<Long>(cursor.getCount());

			// 获得这个列的index

			final int tokenMillisCol = cursor.getColumnIndex("tokenMillis");

			// 从结果集中得到所有的时间存入数组。
			while (cursor.moveToNext())
			{
				listTime.add(cursor.getLong(tokenMillisCol));
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return listTime;

	}

	/**
	 * Same as the method above, but over all projects whatever their state.
	 */
	public ArrayList<Long> selectAllTimeStamp()
	{
		ArrayList<Long> listTime = null;
		Cursor cursor = null;
		String sql = "select tokenMillis from photoproject order by tokenMillis desc";
		try
		{
			// 执行sql语句获得cursor
			cursor = this.mReadSQLData.rawQuery(sql, null);

			// 根据条数初始化ArrayList
			listTime = new ArrayList<Long>(cursor.getCount());

			// 获得这个列的index

			final int tokenMillisCol = cursor.getColumnIndex("tokenMillis");

			// 从结果集中得到所有的时间存入数组。
			while (cursor.moveToNext())
			{
				listTime.add(cursor.getLong(tokenMillisCol));
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return listTime;
	}

	/**
	 * Projects in the given state, oldest first; a count of -1 removes the limit, so for example
	 * count 3 appends limit 3 offset 0 and returns at most three rows.
	 */
	public List<PhotoProject> selectForSatateAndCount(String state, int count)
	{
		String sql = "select * from photoproject where projectState = ? order by tokenMillis ";

		// The trailing space after tokenMillis in the base SQL keeps the limit clause separate
		// from the column name.
		if (count != -1)
			sql += "limit " + count + " offset 0";

		// Returns an empty list when no row matches or the query fails.
		List<PhotoProject> array = new LinkedList<PhotoProject>();

		Cursor cursor = null;

		try
		{

			cursor = this.mReadSQLData.rawQuery(sql, new String[] { state });

			final int eftIndexCol = cursor.getColumnIndex("eftIndex");
			final int eftClassIndexCol = cursor.getColumnIndex("eftClassIndex");
			final int tokenMillisCol = cursor.getColumnIndex("tokenMillis");
			final int latCol = cursor.getColumnIndex("lat");
			final int lonCol = cursor.getColumnIndex("lon");
			final int idCol = cursor.getColumnIndex("id");
			final int cameraModeIndexCol = cursor.getColumnIndex("cameraModeIndex");
			final int eftParamCol = cursor.getColumnIndex("eftParam");
			final int failCountCol = cursor.getColumnIndex("failCount");
			final int exifCol = cursor.getColumnIndex("exif");
			final int projectStateCol = cursor.getColumnIndex("projectState");
			final int directCol = cursor.getColumnIndex("direct");
			final int widthCol = cursor.getColumnIndex("width");
			final int heightCol = cursor.getColumnIndex("height");
			final int costMillisCol = cursor.getColumnIndex("costMillis");
			final int modelCol = cursor.getColumnIndex("model");
			final int effectPhotoSavePathCol = cursor.getColumnIndex("effectPhotoSavePath");

			if (cursor.getCount() != 0)
			{
				// every row up to count (all for -1), so GPhotoService gets the whole queue
				while (cursor.moveToNext())
				{
					PhotoProject photoInfo = new PhotoProject();
					photoInfo.setEftIndex(cursor.getInt(eftIndexCol));
					photoInfo.setEftClassIndex(cursor.getInt(eftClassIndexCol));
					photoInfo.setTokenMillis(cursor.getLong(tokenMillisCol));
					photoInfo.setLat(cursor.getDouble(latCol));
					photoInfo.setLon(cursor.getDouble(lonCol));
					photoInfo.setId(cursor.getInt(idCol));
					photoInfo.setCameraModeIndex(cursor.getInt(cameraModeIndexCol));
					photoInfo.setEftParam(cursor.getString(eftParamCol));
					photoInfo.setFailCount(cursor.getInt(failCountCol));
					photoInfo.setExif(cursor.getString(exifCol));
					photoInfo.setProjectState(cursor.getString(projectStateCol));
					photoInfo.setDirect(cursor.getInt(directCol));
					photoInfo.setWidth(cursor.getInt(widthCol));
					photoInfo.setHeight(cursor.getInt(heightCol));
					photoInfo.setCostMillis(cursor.getLong(costMillisCol));
					photoInfo.setModel(cursor.getString(modelCol));
					photoInfo.setEffectPhotoSavePath(cursor.getString(effectPhotoSavePathCol));
					array.add(photoInfo);
				}
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return array;
	}

	/**
	 * Converts the enum to its lower-case name, the form that updateProjectState stores.
	 */
	public List<PhotoProject> selectForSatateAndCount(PhotoProject.ProjectState state, int count)
	{
		return selectForSatateAndCount(state.toString().toLowerCase(), count);
	}

	/*
	 * 扫描数据库，获得所有已成功修图的图片名
	 */
	public List<SerachTempInfo> getPathArray()
	{
		List<SerachTempInfo> array = new ArrayList<SerachTempInfo>();
		// Finished projects with a save path and a non-null projectVersionCode; getOldPicture
		// picks the finished rows whose version code is null, so the two split the finished rows
		// that have a path.
		String sql = "select effectPhotoSavePath,tokenMillis,id from photoproject where effectPhotoSavePath is not null and projectVersionCode is not null and projectState=?";
		Cursor cursor = null;

		try
		{
			// 执行sql语句获得cursor
			cursor = this.mReadSQLData.rawQuery(sql, new String[] { ProjectState.finished.name() });

			// 获得这个列的index
			final int effectPhotoSavePathCol = cursor.getColumnIndex("effectPhotoSavePath");
			final int idCol = cursor.getColumnIndex("id");
			final int tokenMillisCol = cursor.getColumnIndex("tokenMillis");

			// 从结果集中得到所有的图片名存入数组。
			while (cursor.moveToNext())
			{
				array.add(new SerachTempInfo(cursor.getString(effectPhotoSavePathCol), cursor.getLong(tokenMillisCol), cursor.getInt(idCol)));
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return array;
	}

	/**
	 * Runs the caller's statement as given with no bound arguments; it returns false only if
	 * execSQL throws.
	 */
	public synchronized boolean deleteForChange(String sql)
	{
		boolean b = true;
		try
		{
			this.mWriteSQLData.execSQL(sql.toString());
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

			b = false;
		}

		return b;

	}

	/**
	 * Changes only the saved path of the row with this id.
	 */
	public boolean upateForChange(String path, int id)
	{
		boolean b = true;
		try
		{
			this.mWriteSQLData.execSQL("update photoproject set effectPhotoSavePath=? where id=?", new Object[] { path, id });
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

			b = false;
		}
		return b;
	}

	public List<SerachTempInfo> getOldPicture()
	{
		List<SerachTempInfo> array = new ArrayList<SerachTempInfo>();
		// Selects the finished projects with a save path but no projectVersionCode.
		String sql = "select tokenMillis,effectPhotoSavePath,id from photoproject where effectPhotoSavePath is not null and projectVersionCode is null and projectState=?";
		Cursor cursor = null;

		try
		{
			// 执行sql语句获得cursor
			cursor = this.mReadSQLData.rawQuery(sql, new String[] { ProjectState.finished.name() });

			// 获得这个列的index
			final int effectPhotoSavePathCol = cursor.getColumnIndex("effectPhotoSavePath");
			final int idCol = cursor.getColumnIndex("id");
			final int tokenMillisCol = cursor.getColumnIndex("tokenMillis");

			// 从结果集中得到所有的图片名存入数组。
			while (cursor.moveToNext())
			{
				array.add(new SerachTempInfo(cursor.getString(effectPhotoSavePathCol), cursor.getLong(tokenMillisCol), cursor.getInt(idCol)));
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return array;
	}

	/**
	 * 在初始化时判断一下photoproject表的结构，新加的列是否存在，若不存在则添加
	 * 
	 * @param context
	 *            上下文
	 */
	public void isRepairBug(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("moto_bug", Context.MODE_PRIVATE);
		boolean isSqlBug = sharedPreferences.getBoolean("isSqlBug", false);

		if (!isSqlBug)
		{
			Cursor cursor = null;

			try
			{

				// The CREATE statement that sqlite_master keeps for the table is searched as text
				// for the new column name.
				cursor = this.mReadSQLData.rawQuery("select sql from sqlite_master where tbl_name=?", new String[] { "photoproject" });
				if (cursor.moveToFirst())
				{
					String sql = cursor.getString(cursor.getColumnIndex("sql"));
					// Both columns are added together, so the presence of projectVersionCode is
					// taken to mean that jsonExpand exists too.
					if (sql.indexOf("projectVersionCode") == -1)
					{
						this.mWriteSQLData.execSQL("alter table 'photoproject' add 'projectVersionCode' int");
						this.mWriteSQLData.execSQL("alter table 'photoproject' add 'jsonExpand' varchar(700)");
					}
					// If the table row is not found, the flag stays false and the check runs again
					// on the next call.
					Editor editor = sharedPreferences.edit();
					editor.putBoolean("isSqlBug", true);

					editor.commit();
				}
			}
			catch (Exception e)
			{

				e.printStackTrace();
				MyLog.err(e);

			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}

		}

	}

	/**
	 * Both values are bound as strings; SQLite applies the column's type affinity when storing and
	 * comparing them.
	 */
	public boolean updateDirect(String direct, String id)
	{
		boolean b = true;

		try
		{
			this.mWriteSQLData.execSQL("update photoproject set direct=? where id=?", new Object[] { direct, id });
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

			b = false;
		}

		return b;
	}

	// 返回该时间的photoproject
	public PhotoProject getPhotoProjectForTime(long time)
	{
		PhotoProject photoProject = null;
		Cursor cursor = null;
		try
		{

			// The timestamp is bound as text; when several projects share this tokenMillis, only
			// the first returned row is used, and null comes back when none match.
			cursor = this.mReadSQLData.rawQuery("select * from photoproject where tokenMillis=?", new String[] { String.valueOf(time) });

			final int eftIndexCol = cursor.getColumnIndex("eftIndex");
			final int eftClassIndexCol = cursor.getColumnIndex("eftClassIndex");
			final int tokenMillisCol = cursor.getColumnIndex("tokenMillis");
			final int latCol = cursor.getColumnIndex("lat");
			final int lonCol = cursor.getColumnIndex("lon");
			final int idCol = cursor.getColumnIndex("id");
			final int cameraModeIndexCol = cursor.getColumnIndex("cameraModeIndex");
			final int eftParamCol = cursor.getColumnIndex("eftParam");
			final int failCountCol = cursor.getColumnIndex("failCount");
			final int exifCol = cursor.getColumnIndex("exif");
			final int projectStateCol = cursor.getColumnIndex("projectState");
			final int directCol = cursor.getColumnIndex("direct");
			final int widthCol = cursor.getColumnIndex("width");
			final int heightCol = cursor.getColumnIndex("height");
			final int costMillisCol = cursor.getColumnIndex("costMillis");
			final int modelCol = cursor.getColumnIndex("model");
			final int effectPhotoSavePathCol = cursor.getColumnIndex("effectPhotoSavePath");

			if (cursor.getCount() != 0)
			{
				if (cursor.moveToFirst())
				{
					photoProject = new PhotoProject();
					photoProject.setEftIndex(cursor.getInt(eftIndexCol));
					photoProject.setEftClassIndex(cursor.getInt(eftClassIndexCol));
					photoProject.setTokenMillis(cursor.getLong(tokenMillisCol));
					photoProject.setLat(cursor.getDouble(latCol));
					photoProject.setLon(cursor.getDouble(lonCol));
					photoProject.setId(cursor.getInt(idCol));
					photoProject.setCameraModeIndex(cursor.getInt(cameraModeIndexCol));
					photoProject.setEftParam(cursor.getString(eftParamCol));
					photoProject.setFailCount(cursor.getInt(failCountCol));
					photoProject.setExif(cursor.getString(exifCol));
					photoProject.setProjectState(cursor.getString(projectStateCol));
					photoProject.setDirect(cursor.getInt(directCol));
					photoProject.setWidth(cursor.getInt(widthCol));
					photoProject.setHeight(cursor.getInt(heightCol));
					photoProject.setCostMillis(cursor.getLong(costMillisCol));
					photoProject.setModel(cursor.getString(modelCol));
					photoProject.setEffectPhotoSavePath(cursor.getString(effectPhotoSavePathCol));

				}
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
			MyLog.err(e);

		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return photoProject;
	}
}

/*
 * Stores photo projects and their share settings in SQLite through an SQLiteOpenHelper, using
 * hand-written SQL for the photoproject, shareinfo and sharedweb tables and reflection for generic
 * objects. The generic path maps getters (on write) and setters (on read) to lowercased column
 * names, and gets table names from ToolUtil.getName of the class's simple name. Almost every
 * method stores its database handle in msqldata, and often its cursor in cur, then releases both
 * through close(...) before returning. The getCur overloads instead return an open cursor that the
 * caller must close. gettimeandcount groups all projects by day into the static row maps of
 * UI_Sandbox_ListView_Adapter.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import renbenix.common.api.SandBox.PhotoProject;
import renbenix.common.api.SandBox.SharedInfo;
import renbenix.common.api.SandBox.SharedWeb;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.UI_Sandbox_ListView_Adapter;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.bean.TimeandCountBean;
import mineRio.Android.GPhoto.MyLog;

/**
 * Not safe to share between threads, because calls overwrite the msqldata and cur fields and close
 * whatever handle the fields hold.
 */
public class SqliteFactory {
	/**
	 * Source of every database handle in the helper-based methods; only the no-argument close()
	 * closes it.
	 */
	private SQLiteOpenHelper msqloh;
	
	/**
	 * The handle opened by the current call; close(...) sets it back to null once it is closed.
	 */
	private SQLiteDatabase msqldata;
	
	/**
	 * Cursor shared by insert(PhotoProject), hasTable and getSharedInto; it is cleared whenever
	 * close(...) receives any cursor.
	 */
	private Cursor cur;
	
	public SqliteFactory(SQLiteOpenHelper sqloh){
		this.msqloh=sqloh;
	}
	
	/**
	 * Opens the database file directly and leaves msqloh unset, so the methods that call
	 * msqloh.get...Database need the helper constructor instead.
	 */
	public SqliteFactory(String name){
		msqldata = SQLiteDatabase.openOrCreateDatabase(name, null);
	}
	
	/**
	 * Returns false for null or for an exception raised while the statement is built; errors
	 * raised while it runs are logged inside sqlForSomething and still return true.
	 */
	public boolean insert(Object obj){
		if(obj!=null){
	        try {
				updateOrupdate(obj,"insert");
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
				return false;
			}
	        return true;
		}
		return false;
	}
	
	/**
	 * Writes the shareinfo row and one sharedweb row per web under the same id in one transaction,
	 * so the two tables are saved together or not at all.
	 */
	public void insert(SharedInfo shareinfo){
		if(shareinfo!=null){
			msqldata = this.msqloh.getWritableDatabase();
			msqldata.beginTransaction();
			msqldata.execSQL("insert into shareinfo(id,shareDesrc,location,tags,shareStyleIndex,eftParamIndex) values(?,?,?,?,?,?)", new Object[]{
					shareinfo.getId(),
					shareinfo.getShareDesrc(),
					shareinfo.getLocation(),
					shareinfo.getTags(),
					shareinfo.getShareStyleIndex(),
					shareinfo.getEftParamIndex()
			});
			if(shareinfo.getSharedWebs()!=null){
				for (SharedWeb sharedweb:shareinfo.getSharedWebs()) {
					msqldata.execSQL("insert into  sharedweb(id,nameId) values(?,?)", new Object[]{
						shareinfo.getId(),
						sharedweb.getNameId()
					});
				}
			}
			msqldata.setTransactionSuccessful();
			msqldata.endTransaction();
			close(null, msqldata, null);
		}
	}
	
	/**
	 * The photoproject id is left for SQLite to assign, then read back so the share rows can be
	 * keyed by it.
	 */
	public void insert(PhotoProject pp){
		if(pp!=null){
			msqldata = this.msqloh.getWritableDatabase();
	        msqldata.execSQL("insert into photoproject(cameraModeIndex,eftIndex,eftClassIndex,tokenMillis,lat,lon,eftParam,failCount,exif,projectState,direct,width,height,costMillis,model,effectPhotoSavePath)" +
	        		" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
	        		pp.getCameraModeIndex(),
	        		pp.getEftIndex(),
	        		pp.getEftClassIndex(),
	        		pp.getTokenMillis(),
	        		pp.getLat(),
	        		pp.getLon(),
	        		pp.getEftParam(),
	        		pp.getFailCount(),
	        		pp.getExif(),
	        		pp.getProjectState(),
	        		pp.getDirect(),
	        		pp.getWidth(),
	        		pp.getHeight(),
	        		pp.getCostMillis(),
	        		pp.getModel(),
	        		pp.getEffectPhotoSavePath()
	        });
	        // max(id) is taken as the id of the row just inserted; value stays -1 if the cursor
	        // has no row.
	        cur = msqldata.rawQuery("select max(id) id from photoproject", null);
	        int value=-1;
	        if(cur.moveToFirst()){
	        	value=cur.getInt(cur.getColumnIndex("id"));
	        }
	        // Share rows use the project id as their id, which is the key that getSharedInto and
	        // deletePhotoProject look them up by.
	        SharedInfo[] array=pp.getShareInfo();
	        if(array!=null){
	        	// Only the share rows are in this transaction; the photoproject row above has
	        	// already been committed by then.
	        	msqldata.beginTransaction();
	        	for (SharedInfo shareinfo:array) {
	        		msqldata.execSQL("insert into shareinfo(id,shareDesrc,location,tags,shareStyleIndex,eftParamIndex) values(?,?,?,?,?,?)", new Object[]{
							value,
							shareinfo.getShareDesrc(),
							shareinfo.getLocation(),
							shareinfo.getTags(),
							shareinfo.getShareStyleIndex(),
							shareinfo.getEftParamIndex()
					});
	        		if(shareinfo.getSharedWebs()!=null){
	        			for (SharedWeb sharedweb:shareinfo.getSharedWebs()) {
	        				msqldata.execSQL("insert into  sharedweb(id,nameId) values(?,?)", new Object[]{
	    							value,
	    							sharedweb.getNameId()
	    					});
	    				}
	        		}
				}
	        	msqldata.setTransactionSuccessful();
				msqldata.endTransaction();
	        }
		    close(cur, msqldata, null);
		}
	}
	
	/**
	 * Builds "<tag> into <table>(cols) values(?,...)", where tag is "insert" or "replace". For
	 * example, an object whose only simple getters are getId and getName gives "insert into
	 * <table>(id,name) values(?,?)".
	 */
	private void updateOrupdate(Object obj,String tag)
									 {
		
		StringBuilder sql=new StringBuilder(tag+" into ");
		String name=ToolUtil.getName(obj.getClass().getSimpleName());
		sql.append(name);
		List<Method> list=ToolUtil.getMethods(obj, "get");
		StringBuilder sbname=new StringBuilder();
		StringBuilder sbvalue=new StringBuilder();
		List<Object> listobj=new ArrayList<Object>();
		List<Object> listobj2=new ArrayList<Object>();
		for (int i = 0; i < list.size(); i++) {
			 try {
				// A null argument array calls the getter with no arguments.
				Object object=list.get(i).invoke(obj, null);
				// Values that ToolUtil.isBaseClass accepts become columns. Any other value is held
				// back and written afterwards as a row of its own table.
				if(ToolUtil.isBaseClass(object)){
					 listobj.add(object);
					// The column name is the getter name without "get", in lower case; getEftIndex
					// becomes eftindex.
					sbname.append(list.get(i).getName().substring(3).toLowerCase());
					sbvalue.append("?");
					sbname.append(",");
					sbvalue.append(",");
				 }else{
					 listobj2.add(object);
				 }
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				MyLog.err(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				MyLog.err(e);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
		// Cuts off the trailing comma. If no getter gave a simple value, both builders are empty
		// and substring(0,-1) throws StringIndexOutOfBoundsException.
		sql.append("(").append(sbname.substring(0, sbname.length()-1)).append(") ");
		sql.append("values(").append(sbvalue.substring(0, sbvalue.length()-1)).append(")");
		// The parent row runs first in its own call and closes the database before any nested
		// object is written.
		sqlForSomething(sql.toString(), listobj.toArray());
		// Nested objects recurse with the same tag. A null nested value is skipped.
		for (int i = 0; i < listobj2.size(); i++) {
			if(null!=listobj2.get(i)){
				updateOrupdate(listobj2.get(i),tag);
			}
		}
	}
	
	/**
	 * "replace into" overwrites a row whose key already exists instead of failing.
	 */
	public void updateOrUpdate(Object obj) {
		updateOrupdate(obj,"replace");
	}
	
	public void update(Object obj,String[] value,String[] values) {
		
	}
	
	/**
	 * Closes each argument that is not null and clears the matching field. Passing a local cursor
	 * also clears the cur field.
	 */
	private void close(Cursor cur,SQLiteDatabase sqldata,SQLiteOpenHelper sqloh){
		if(null!=cur){
			cur.close();
			this.cur=null;
		}
		if(null!=sqldata){
			sqldata.close();
			msqldata=null;
		}
		if(null!=sqloh){
			sqloh.close();
		}
	}
	
	/**
	 * Also closes the helper, so use it when the factory itself is done, not after each operation.
	 */
	public void close(){
		close(cur, msqldata, msqloh);
	}

	public void deleteAll(Class c) {
		deleteForSomething(c, null, null);
	}
	
	/**
	 * value holds the column names and values holds the bound arguments in the same order. For
	 * example, ["id","state"] gives "delete from t where id=? and state=? ". A null value deletes
	 * every row.
	 */
	public void deleteForSomething(Class c,String[] value,String[] values){
		StringBuilder sb=new StringBuilder();
		sb.append("delete from ");
		sb.append(ToolUtil.getName(c.getSimpleName()));
		if(value!=null){
			sb.append(" where ");
			for (int i = 0; i < value.length; i++) {
				sb.append(value[i]).append("=? ");
				if(i!=(value.length-1)){
					sb.append("and ");
				}
			}
		}
		sqlForSomething(sb.toString(), values);
	}
	
	/**
	 * Every generic write goes through here: it opens a writable handle, logs any SQL error
	 * instead of throwing it, and always closes the handle.
	 */
	private void sqlForSomething(String sql,Object[] objparam){
		try {
			
			msqldata = this.msqloh.getWritableDatabase();
			msqldata.execSQL(sql, objparam);
			
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(null, msqldata, null);
		}
	}
	
	public boolean hasTable(Class clazz) {
		try {
			// sqlite_master lists one row per schema object, so a table of that name exists
			// exactly when this returns a row.
			cur = getCur("select * from sqlite_master where type='table' and tbl_name=?", new String[]{ToolUtil.getName(clazz.getSimpleName())});
			if(cur.getCount()==0){
				return false;
			}else{
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
			// Returns true when the lookup throws, so callers act as if the table exists.
			return true;
		}finally{
			close(cur, msqldata, null);
		}
	}
	
	/**
	 * Uses the same where-clause building as deleteForSomething. The returned cursor and msqldata
	 * stay open for the caller.
	 */
	public Cursor getCur(Class c,String[] value,String[] values){
		msqldata = this.msqloh.getReadableDatabase();
		
		StringBuilder sb=new StringBuilder();
		sb.append("select * from ");
		sb.append(ToolUtil.getName(c.getSimpleName()));
		if(value!=null){
			sb.append(" where ");
			for (int i = 0; i < value.length; i++) {
				sb.append(value[i]).append("=? ");
				if(i!=(value.length-1)){
					sb.append("and ");
				}
			}
		}
		Cursor cursor=msqldata.rawQuery(sb.toString(), values);
		return cursor;
	}
	
	public Cursor getCur(String sql,String[] values){
		msqldata = this.msqloh.getReadableDatabase();
		Cursor cursor=msqldata.rawQuery(sql, values);
		return cursor;
	}

	public List<Object> getAll(Class c) {
		return getForSomething(c, null, null);
	}
	
	/**
	 * getList closes both the cursor and the database when it finishes.
	 */
	public List<Object> getForSql(Class c,String sql,String[] values){
		msqldata = this.msqloh.getReadableDatabase();
		Cursor cursor=msqldata.rawQuery(sql, values);
		return getList(cursor, c);
	}
	
	public List<Object> getForSomething(Class c,String[] value,String[] values){
		Cursor cursor=getCur(c, value, values);
		return getList(cursor, c);
	}
	
	/**
	 * Each row becomes a new instance made with the no-argument constructor. Each setter gets
	 * cur.getString of the column named by the setter minus "set", in lower case.
	 */
	public List<Object> getList(Cursor cur,Class c){
		List<Object> list=new ArrayList<Object>();
		try {
			while (cur.moveToNext()) {
				Object obj=c.newInstance();
				List<Method> listMethod=ToolUtil.getMethods(obj, "set");
				for (int i = 0; i < listMethod.size(); i++) {
					try{
						Method method=listMethod.get(i);
						// A missing column gives index -1 and an exception. A setter that takes
						// something other than a String fails in invoke. In both cases the error
						// is caught for that setter alone, and the field keeps its default value.
						Object object=cur.getString(cur.getColumnIndex(method.getName().substring(3).toLowerCase()));
						method.invoke(obj, new Object[]{object});
					}catch(IllegalArgumentException e){
						e.printStackTrace();
						MyLog.err(e);
					}catch(InvocationTargetException e){
						e.printStackTrace();
						MyLog.err(e);
					}catch (Exception e) {
						e.printStackTrace();
						MyLog.err(e);
					}
				}
				list.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(cur, msqldata, null);
		}
		return list;
	}
	
	/**
	 * The table name is the raw simple class name, not ToolUtil.getName, so it may not match the
	 * tables the other methods use. Returns 0 on error.
	 */
	public int getCount(Class c){
		int value=0;
		Cursor cur=null;
		try {
			msqldata=this.msqloh.getReadableDatabase();
			cur=msqldata.rawQuery("select count(*) count from "+c.getSimpleName(), null);
			if(cur.moveToFirst()){
				value=cur.getInt(cur.getColumnIndex("count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(cur, msqldata, null);
		}
		return value;
	}

	public SharedInfo[] getSharedInto(PhotoProject pp) {
		List<SharedInfo> list=new ArrayList<SharedInfo>();
		msqldata = this.msqloh.getReadableDatabase();
		// The field cursor walks the shareinfo rows. The local cur declared next holds the
		// sharedweb rows, which is why the outer cursor is always written as this.cur.
		cur=msqldata.rawQuery("select * from shareinfo where id=?", new String[]{String.valueOf(pp.getId())});
		Cursor cur=null;
		try{
			while(this.cur.moveToNext()){
				SharedInfo shareinfo=new SharedInfo();
				shareinfo.setEftParamIndex(this.cur.getInt(this.cur.getColumnIndex("eftParamIndex")));
				shareinfo.setId(this.cur.getInt(this.cur.getColumnIndex("id")));
				shareinfo.setLocation(this.cur.getString(this.cur.getColumnIndex("location")));
				shareinfo.setShareDesrc(this.cur.getString(this.cur.getColumnIndex("shareDesrc")));
				shareinfo.setTags(
						this.cur.getString(this.cur.getColumnIndex("tags"))
						);
				shareinfo.setShareStyleIndex(this.cur.getInt(this.cur.getColumnIndex("shareStyleIndex")));
				// sharedweb is keyed only by project id, so every shareinfo row of the project
				// gets the same full list of webs.
				cur=msqldata.rawQuery("select * from sharedweb where id=?", new String[]{String.valueOf(pp.getId())});
				List<SharedWeb> templist=new ArrayList<SharedWeb>();
				while(cur.moveToNext()){
					SharedWeb sw=new SharedWeb(cur.getInt(cur.getColumnIndex("nameId")));
					sw.setId(pp.getId());
					templist.add(sw);
				}
				// Closed on each pass because a new inner query is opened for each shareinfo row.
				cur.close();
				shareinfo.setSharedWebs(templist.toArray(new SharedWeb[templist.size()]));
				list.add(shareinfo);
			}
		}catch(Exception e){
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(this.cur, msqldata, null);
			close(cur, null, null);
		}
		return list.toArray(new SharedInfo[list.size()]);
	}

	/**
	 * The child rows in sharedweb and shareinfo are deleted before the project row, all in one
	 * transaction keyed by the project id.
	 */
	public void deletePhotoProject(PhotoProject pp) {
		msqldata = this.msqloh.getWritableDatabase();
		try {
			msqldata.beginTransaction();
			msqldata.execSQL("delete from sharedweb where id=?", new Object[]{pp.getId()});
			msqldata.execSQL("delete from shareinfo where id=?", new Object[]{pp.getId()});
			msqldata.execSQL("delete from photoproject where id=?", new Object[]{pp.getId()});
			msqldata.setTransactionSuccessful();
			msqldata.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(null, msqldata, null);
		}
		
		
	}
	
	/**
	 * 根据id修改沙箱创建时间
	 */
	public void updatetime(int id,long time){
		msqldata = this.msqloh.getWritableDatabase();
		try {
			msqldata.execSQL("update photoproject set tokenMillis=? where id=?", new Object[]{time,id});
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(null, msqldata, null);
		}
	}
	
	/**
	 * 清空效果参数
	 */
	public void cleraEftParam(int id){
		msqldata = this.msqloh.getWritableDatabase();
		try {
			msqldata.execSQL("update photoproject set eftParam=null where id=?", new Object[]{id});
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(null, msqldata, null);
		}
	}
	
	/**
	 * 在给定时间后按秒查找未被占用的时间
	 */
	public long gettime(int id,long time){
		// Starts one second after the given time, so it never returns the given time itself. For
		// example, with time 5000 and projects at 6200 and 7000, 6000 is taken (6200/1000=6), 7000
		// is taken, and 8000 is returned.
		Cursor cur=null;
		msqldata = this.msqloh.getWritableDatabase();
		try{
			while(true){
				time+=1000;
				
				// Closes the previous second's cursor before the next query so only one stays
				// open.
				if(cur!=null){
					cur.close();
				}
				// Compares whole seconds by dividing tokenMillis, so any project in the same
				// second counts as a clash.
				cur=msqldata.rawQuery("select id from photoproject where tokenMillis/1000=cast(? as integer)", new String[]{String.valueOf(time/1000)});
				if(cur.getCount()==0){
					return time;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			MyLog.err(e);
			// On error, returns the last candidate, which was not confirmed free.
			return time;
		}finally{
			close(cur, msqldata, null);
		}
	}
	
	/**
	 * Returns the project with the largest tokenMillis. If the table is empty or the query fails,
	 * it returns a blank PhotoProject, never null.
	 */
	public PhotoProject getMaxPhotoProject(){
		msqldata = this.msqloh.getReadableDatabase();
		Cursor cur=null;
		PhotoProject pp=new PhotoProject();
		try {
			cur=msqldata.rawQuery("select * from photoproject order by tokenMillis desc limit 1 offset 0", null);
			// Column indexes are looked up once before reading the row.
			int eftIndex=cur.getColumnIndex("eftIndex");
			int eftClassIndex=cur.getColumnIndex("eftClassIndex");
			int tokenMillis=cur.getColumnIndex("tokenMillis");
			int lat=cur.getColumnIndex("lat");
			int lon=cur.getColumnIndex("lon");
			int id=cur.getColumnIndex("id");
			int cameraModeIndex=cur.getColumnIndex("cameraModeIndex");
			int eftParam=cur.getColumnIndex("eftParam");
			int failCount=cur.getColumnIndex("failCount");
			int exif=cur.getColumnIndex("exif");
			int projectState=cur.getColumnIndex("projectState");
			int direct=cur.getColumnIndex("direct");
			int width=cur.getColumnIndex("width");
			int height=cur.getColumnIndex("height");
			int costMillis=cur.getColumnIndex("costMillis");
			int model=cur.getColumnIndex("model");
			int effectPhotoSavePath=cur.getColumnIndex("effectPhotoSavePath");
			if(cur.getCount()!=0){
				if(cur.moveToFirst()){
					pp=new PhotoProject();
					pp.setEftIndex(cur.getInt(eftIndex));
					pp.setEftClassIndex(cur.getInt(eftClassIndex));
					pp.setTokenMillis(cur.getLong(tokenMillis));
					pp.setLat(cur.getDouble(lat));
					pp.setLon(cur.getDouble(lon));
					pp.setId(cur.getInt(id));
					pp.setCameraModeIndex(cur.getInt(cameraModeIndex));
					pp.setEftParam(cur.getString(eftParam));
					pp.setFailCount(cur.getInt(failCount));
					pp.setExif(cur.getString(exif));
					pp.setProjectState(cur.getString(projectState));
					pp.setDirect(cur.getInt(direct));
					pp.setWidth(cur.getInt(width));
					pp.setHeight(cur.getInt(height));
					pp.setCostMillis(cur.getLong(costMillis));
					pp.setModel(cur.getString(model));
					pp.setEffectPhotoSavePath(cur.getString(effectPhotoSavePath));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(cur, msqldata, null);
		}
		return pp;
	}
	
	/**
	 * Fills UI_Sandbox_ListView_Adapter.mAllmap with list rows, newest first. Each day gets a
	 * header bean with the week name, date and count, followed by beans holding up to four
	 * projects each.
	 */
	public void gettimeandcount(Context context){
		msqldata = this.msqloh.getReadableDatabase();
		Cursor cur=null;
		try {
			 // time is the date in UTC ('unixepoch' without 'localtime'), week is 0 to 6 starting
			 // at Sunday, and day is tokenMillis divided by 86400000 as a whole day number.
			 cur=msqldata.rawQuery("select *,strftime('%Y-%m-%d',tokenMillis/1000,'unixepoch') time,strftime('%w',tokenMillis/1000,'unixepoch') week,tokenmillis/86400000 day from photoproject order by tokenMillis desc", null);
			 int timeint=cur.getColumnIndex("time");
			 int weekint=cur.getColumnIndex("week");
			 int dayint=cur.getColumnIndex("day");
			 int idint=cur.getColumnIndex("id");
			 int cameraModeIndexint=cur.getColumnIndex("cameraModeIndex");
			 int eftIndexint=cur.getColumnIndex("eftIndex");
			 int eftClassIndexint=cur.getColumnIndex("eftClassIndex");
			 int tokenMillisint=cur.getColumnIndex("tokenMillis");
			 int latint=cur.getColumnIndex("lat");
			 int lonint=cur.getColumnIndex("lon");
			 int eftParamint=cur.getColumnIndex("eftParam");
			 int tempday=-1;
			 int position=0;
			 int tempposition=-1;
			 int tempcount=0;
			 int temptime=0;
			 UI_Sandbox_ListView_Adapter.AllImageCount=cur.getCount();
			 UI_Sandbox_ListView_Adapter.newAllMap();
			 UI_Sandbox_ListView_Adapter.newGetViewMap();
			 TimeandCountBean tcb=new TimeandCountBean();
			while (cur.moveToNext()) {
				int day=cur.getInt(dayint);
				
				// Example: 5 projects on day A and then 2 on day B. The header for A goes at 0,
				// four projects at 1, and the fifth at 2 when B starts, when A's count is also set
				// to 5. B's header goes at 3, and its two projects are placed at 4 after the loop.
				if(tempday!=day){
					if(day==8){
						System.out.println("");
					}
					// Before the first day there is no earlier header to finish, so tempposition
					// is still -1 here.
					if(tempposition!=-1){
						UI_Sandbox_ListView_Adapter.mAllmap.get(tempposition).setCount(tempcount);
						if(tcb.getArraypp()!=null&&tcb.getArraypp().size()!=0){
							UI_Sandbox_ListView_Adapter.mAllmap.put(position, tcb);
							tcb=new TimeandCountBean();
							position++;
						}
					}
					// The %w value from 0 to 6 indexes the sandboxfive_week string array.
					tcb.setWeek(context.getResources().getStringArray(R.array.sandboxfive_week)[cur.getInt(weekint)]);
					tcb.setTime(cur.getString(timeint));
					UI_Sandbox_ListView_Adapter.mAllmap.put(position, tcb);
					tempcount=0;
					
					tempday=day;
					tempposition=position;
					position++;
					tcb=new TimeandCountBean();
					tcb.setTime(cur.getString(timeint));
				}
				
				 PhotoProject pp=new PhotoProject();
				 pp.setId(cur.getInt(idint));
				 pp.setCameraModeIndex(cur.getInt(cameraModeIndexint));
				 pp.setEftIndex(cur.getInt(eftIndexint));
				 pp.setEftClassIndex(cur.getInt(eftClassIndexint));
				 pp.setTokenMillis(cur.getLong(tokenMillisint));
				 pp.setLat(cur.getDouble(latint));
				 pp.setLon(cur.getDouble(lonint));
				 pp.setEftParam(cur.getString(eftParamint));
				 // tempRow is the map position of the image row that will hold this project.
				 // tempCount is its index among all projects.
				 pp.tempRow=position;
				 pp.tempCount=temptime;
				 if(tcb.getArraypp()==null){
					 tcb.setArraypp(new ArrayList<PhotoProject>());
				 }
				 tcb.getArraypp().add(pp);
				 tempcount++;
				 // A full row of four is stored at once and a new bean is started for the same
				 // date.
				 if(tcb.getArraypp().size()==4){
					 UI_Sandbox_ListView_Adapter.mAllmap.put(position, tcb);
					 tcb=new TimeandCountBean();
					 tcb.setTime(cur.getString(timeint));
					 position++;
				 }
				 temptime++;
			 }
			 // Finishes the last day: sets its header count and stores any partly filled row.
			 UI_Sandbox_ListView_Adapter.mAllmap.get(tempposition).setCount(tempcount);
			 if(tcb.getArraypp()!=null&&tcb.getArraypp().size()!=0){
				 UI_Sandbox_ListView_Adapter.mAllmap.put(position, tcb);
			 }
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(cur, msqldata, null);
		}
	}
	
	public void updateProjectState(String projectState,int id){
		msqldata = this.msqloh.getWritableDatabase();
		try {
			msqldata.execSQL("update photoproject set projectState=? where id=?",new Object[]{projectState,id});
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(null, msqldata, null);
		}
	}
	
	public void updateFailCount(int failCount,int id){
		msqldata = this.msqloh.getWritableDatabase();
		try {
			msqldata.execSQL("update photoproject set failCount=? where id=?",new Object[]{failCount,id});
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(null, msqldata, null);
		}
	}
	
	/**
	 * Updates only these seven columns of the project with pp's id, leaving its other columns
	 * unchanged.
	 */
	public void updateMoreValues(PhotoProject pp){
		msqldata = this.msqloh.getWritableDatabase();
		try {
			msqldata.execSQL("update photoproject set eftParam=?,failCount=?,projectState=?,width=?,height=?,costMillis=?,model=? where id=?", new Object[]{
				pp.getEftParam(),
				pp.getFailCount(),	
				pp.getProjectState(),
				pp.getWidth(),
				pp.getHeight(),
				pp.getCostMillis(),
				pp.getModel(),
				pp.getId()
			});
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(null, msqldata, null);
		}
	}
	
	/**
	 * Returns projects in the given state, oldest tokenMillis first. A count of -1 means no limit,
	 * and any other count is added into the SQL as a limit. On error, it returns the rows read so
	 * far.
	 */
	public List<PhotoProject> selectForSatateAndCount(String state,int count){
		msqldata = this.msqloh.getReadableDatabase();
		String sql="select * from photoproject where projectState = ? order by tokenMillis ";
		if(count!=-1){
			sql+="limit "+count+" offset 0";
		}
		List<PhotoProject> list=new LinkedList<PhotoProject>();
		Cursor cur=null;
		try{
			cur=msqldata.rawQuery(sql, new String[]{state});
			int eftIndex=cur.getColumnIndex("eftIndex");
			int eftClassIndex=cur.getColumnIndex("eftClassIndex");
			int tokenMillis=cur.getColumnIndex("tokenMillis");
			int lat=cur.getColumnIndex("lat");
			int lon=cur.getColumnIndex("lon");
			int id=cur.getColumnIndex("id");
			int cameraModeIndex=cur.getColumnIndex("cameraModeIndex");
			int eftParam=cur.getColumnIndex("eftParam");
			int failCount=cur.getColumnIndex("failCount");
			int exif=cur.getColumnIndex("exif");
			int projectState=cur.getColumnIndex("projectState");
			int direct=cur.getColumnIndex("direct");
			int width=cur.getColumnIndex("width");
			int height=cur.getColumnIndex("height");
			int costMillis=cur.getColumnIndex("costMillis");
			int model=cur.getColumnIndex("model");
			int effectPhotoSavePath=cur.getColumnIndex("effectPhotoSavePath");
			if(cur.getCount()!=0){
				while(cur.moveToNext()){
					PhotoProject pp=new PhotoProject();
					pp.setEftIndex(cur.getInt(eftIndex));
					pp.setEftClassIndex(cur.getInt(eftClassIndex));
					pp.setTokenMillis(cur.getLong(tokenMillis));
					pp.setLat(cur.getDouble(lat));
					pp.setLon(cur.getDouble(lon));
					pp.setId(cur.getInt(id));
					pp.setCameraModeIndex(cur.getInt(cameraModeIndex));
					pp.setEftParam(cur.getString(eftParam));
					pp.setFailCount(cur.getInt(failCount));
					pp.setExif(cur.getString(exif));
					pp.setProjectState(cur.getString(projectState));
					pp.setDirect(cur.getInt(direct));
					pp.setWidth(cur.getInt(width));
					pp.setHeight(cur.getInt(height));
					pp.setCostMillis(cur.getLong(costMillis));
					pp.setModel(cur.getString(model));
					pp.setEffectPhotoSavePath(cur.getString(effectPhotoSavePath));
					list.add(pp);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			MyLog.err(e);
		}finally{
			close(cur, null, null);
			close(cur, msqldata, null);
		}
		return list;
	}
	
	
}

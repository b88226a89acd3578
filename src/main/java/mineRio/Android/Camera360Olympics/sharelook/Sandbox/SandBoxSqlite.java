package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The sandbox database: photoproject holds one row per photo project; shareinfo and sharedweb
 * hold its shares and the sites it went to, keyed by the project's id. name is the database's
 * file path, whose folder is made here.
 */
public class SandBoxSqlite extends SQLiteOpenHelper {
	/** The columns of photoproject after its id; the later versions added columns at the end. */
	private static final String[] PROJECT_COLUMNS = { "cameraModeIndex int", "eftIndex int", "eftClassIndex int",
			"tokenMillis long", "lat double", "lon double", "eftParam varchar", "failCount int", "exif varchar",
			"projectState varchar", "direct int", "width int", "height int", "costMillis long", "model varchar(50)",
			"effectPhotoSavePath varchar", "projectVersionCode int", "jsonExpand varchar(700)" };

	public SandBoxSqlite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		new File(name).getParentFile().mkdirs();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("create table photoproject(id integer primary key autoincrement");
		for (String column : PROJECT_COLUMNS) {
			sql.append(", ").append(column);
		}
		db.execSQL(sql.append(")").toString());
		createShareTables(db);
	}

	private void createShareTables(SQLiteDatabase db) {
		db.execSQL("create table if not exists shareinfo(id int, shareDesrc varchar, location varchar, tags varchar, shareStyleIndex int, eftParamIndex int)");
		db.execSQL("create table if not exists sharedweb(id int, nameId int)");
	}

	/** Adds the columns that an older photoproject lacks; its rows stay, with null in them. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Cursor cursor = db.rawQuery("select * from photoproject limit 0", null);
		try {
			for (String column : PROJECT_COLUMNS) {
				if (cursor.getColumnIndex(column.substring(0, column.indexOf(' '))) == -1) {
					db.execSQL("alter table photoproject add " + column);
				}
			}
		} finally {
			cursor.close();
		}
		createShareTables(db);
	}
}

/*
 * Wraps a SQLite database with two tables, favorites and play history, each keyed by an integer
 * row id and looked up mostly by title. open() must run before any other method, because it
 * creates the helper and the writable database that every insert, delete, query and update uses;
 * close() releases them. Inserts return the new row id or -1, deletes and updates report whether
 * any row changed, and the fetch methods return cursors the caller must close. The two existence
 * checks close their own cursors. The helper creates both tables on the first open and drops and
 * recreates them, losing all rows, when the version rises.
 */
package cn.gc.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseAdapter{
	
	private static final String TAG = "DataBaseAdapter";
	
	private static final String DB_NAME = "Gitv.db";
	private static final String DB_TABLE_FAVORITE = "gitv_favorite";
	private static final String DB_TABLE_HISTORY= "gitv_history";
	/**
	 * Raising this makes onUpgrade drop both tables, erasing stored favorites and history.
	 */
	private static final int DB_VERSION = 1;
//	favorite数据库格式
	public static final String KEY_ID = "_id";
	public static final String KEY_URL = "url";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SEABAR = "seabar";
	public static final String KEY_CATA = "cata";
	public static final String KEY_UPDATETIME="updatetime";
	/**
	 * An INTEGER PRIMARY KEY column aliases SQLite's rowid, so the id returned by insert is this
	 * column's value. Titles are not unique, so several rows may share one.
	 */
	private static final String DB_CREATE_FAV =
					"CREATE TABLE " + DB_TABLE_FAVORITE + " (" +
																						KEY_ID	+ " INTEGER PRIMARY KEY," +
																						KEY_TITLE	+ " TEXT," +
																						KEY_SEABAR		+ " TEXT," +
																						KEY_CATA		+ " TEXT," +
																						KEY_UPDATETIME	+ " INTEGER)";

//	history数据库格式
	public static final String KEY_TITLE_HIS = "title";
	/**
	 * These names equal the favorite keys, so the same column strings work against either table.
	 */
	public static final String KEY_ID_HIS = "_id";
	public static final String KEY_URL_HIS = "url";
	public static final String KEY_SEABAR_HIS = "seabar";
	public static final String KEY_CATA_HIS = "cata";
	public static final String KEY_LASTSET_HIS ="lastset";
	public static final String KEY_PLAYEDLEN_HIS="playedlen";
	public static final String KEY_SUMLEN_HIS="sumlen";
	public static final String KEY_SRC_HIS = "src";
	/**
	 * History rows are also matched by a non-unique title, so a delete or update by title affects
	 * every row carrying it.
	 */
	private static final String DB_CREATE_HIS =
					"CREATE TABLE " + DB_TABLE_HISTORY + " (" +	
																							KEY_ID_HIS	+ " INTEGER PRIMARY KEY," +
																							KEY_TITLE_HIS	+ " TEXT," +
																							KEY_SEABAR_HIS	+ " TEXT," +
																							KEY_CATA_HIS	+ " TEXT," +
																							KEY_LASTSET_HIS	+ " INTEGER," +
																							KEY_PLAYEDLEN_HIS+ " INTEGER," +
																							KEY_SUMLEN_HIS+ " INTEGER," +
																							KEY_SRC_HIS	+ " TEXT)";

		
	
	private Context mContext = null;
	/**
	 * Stays null until open() runs; every data method dereferences it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;

	public DataBaseAdapter(Context context) {
		mContext = context;
	}
	
	
// 打开或创建连接数据库
	public void open() throws SQLException {
		mDatabaseHelper = new DatabaseHelper(mContext);
		// On first use this runs onCreate; when DB_VERSION is above the stored version it runs
		// onUpgrade. It throws if the database cannot be opened.
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}
	
//	关闭数据库
	public void close() {
		// Closing the helper closes the database it handed out. It needs open() to have run first,
		// or mDatabaseHelper is null.
		mDatabaseHelper.close();
	}

//	向favorite插入数据
	public long InsertDataToTabFav(String title, String seabar, String cata,long updatetime) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_CATA, cata);
		initialValues.put(KEY_SEABAR, seabar);
		initialValues.put(KEY_UPDATETIME, updatetime);
		// KEY_ID is the null-column hack, and insert returns the new rowid or -1 on error. For
		// example, the first insert into an empty table returns 1.
		return mSQLiteDatabase.insert(DB_TABLE_FAVORITE, KEY_ID, initialValues);
	}
//	向history插入数据
	public long InsertDataToTabHis(String title, String seabar, String cata,
			int lastset,int playedlen,int sumlen, String src) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE_HIS, title);
		initialValues.put(KEY_SEABAR_HIS, seabar);
		initialValues.put(KEY_CATA_HIS, cata);
		initialValues.put(KEY_LASTSET_HIS,lastset);
		initialValues.put(KEY_PLAYEDLEN_HIS,playedlen);
		initialValues.put(KEY_SUMLEN_HIS,sumlen);
		initialValues.put(KEY_SRC_HIS, src);
		// lastset, playedlen and sumlen are stored as INTEGER. The result follows the same
		// rowid-or-minus-one rule as the favorite insert.
		return mSQLiteDatabase.insert(DB_TABLE_HISTORY, KEY_ID_HIS,
				initialValues);
	}
	
	
//	从favorite数据库删除指定数据
	public boolean DeleteDataFromTabFav( String title) {
		// The title is bound as an argument, not spliced into SQL. String.valueOf turns a null
		// title into the text "null", which matches only rows titled "null". Every row with the
		// title is removed, and the result is true if at least one was.
		return mSQLiteDatabase.delete(DB_TABLE_FAVORITE,
				KEY_TITLE + "=?", new String[] { String.valueOf(title) }) > 0;
	}
//	从history数据库删除指定数据
	public boolean DeleteDataFromTabHis(String title) {
		return mSQLiteDatabase.delete(DB_TABLE_HISTORY,
				KEY_TITLE_HIS + "=?", new String[] { String.valueOf(title) }) > 0;
	}
	
	
//	删除favorite表中指定id的数据
	public boolean DeleteOldDataFromTabFav(int rowId) {
		// The id is compared as the quoted text '5', and the column's integer affinity converts
		// it, so it matches row 5.
		return mSQLiteDatabase.delete(DB_TABLE_FAVORITE,
				KEY_ID + "='" +rowId+"'", null) > 0;
	}
//	删除history表中指定id的数据
	public boolean DeleteOldDataFromTabHis(int rowId) {
		return mSQLiteDatabase.delete(DB_TABLE_HISTORY,
				KEY_ID_HIS + "='" +rowId+"'", null) > 0;
	}
	
	
	
//	清空favorite表中数据
	public boolean DeleteAllDataFromTabFav() {
		// A null where-clause deletes every row. The result is false when the table was already
		// empty, even though the call succeeded.
		return mSQLiteDatabase.delete(DB_TABLE_FAVORITE, null, null) > 0;
	}
//	清空history表中数据
	public boolean DeleteAllDataFromTabHis() {
		return mSQLiteDatabase.delete(DB_TABLE_HISTORY, null, null) > 0;
	}
	

//	返回favorite表中全部数据
	public Cursor FetchAllDataFromTabFav(String oderby) {
		// oderby is raw ORDER BY text, for example KEY_UPDATETIME + " DESC" for newest first. Null
		// leaves the order unspecified. The column order fixes the cursor indices: 0 id, 1 title,
		// 2 seabar, 3 cata, 4 updatetime.
		return mSQLiteDatabase.query(DB_TABLE_FAVORITE, new String[] {
				KEY_ID,KEY_TITLE, KEY_SEABAR,KEY_CATA,KEY_UPDATETIME}, null, null, null, null, oderby);
	}
	
	public Cursor FetchAllDataFromTabHis(String oderby) {
		// Indices run 0 id, 1 title, 2 seabar, 3 cata, 4 lastset, 5 playedlen, 6 sumlen, 7 src.
		return mSQLiteDatabase.query(DB_TABLE_HISTORY, new String[] { KEY_ID_HIS,
				KEY_TITLE_HIS, KEY_SEABAR_HIS,KEY_CATA_HIS,KEY_LASTSET_HIS,KEY_PLAYEDLEN_HIS,KEY_SUMLEN_HIS,KEY_SRC_HIS}, null, null,
				null, null, oderby);
	}
	
	
//	check favorite 表中数据是否存在
	public boolean FetchDataFromTabFav(String title) throws SQLException {
		// Only the title column is fetched, because just the row count matters.
		Cursor mCursor = mSQLiteDatabase.query(DB_TABLE_FAVORITE,
				new String[] { KEY_TITLE },
					KEY_TITLE + "=?", new String[] { String.valueOf(title) }, null, null, null);
		if (mCursor != null) {
			// The cursor is closed on both branches before returning, so the caller holds nothing.
			if (mCursor.getCount() > 0) {
				mCursor.close();
				return true;
			} else {
				mCursor.close();
				return false;
			}
		}else {
			mCursor.close();
			return false;
		}
	}
	
//	返回favorite 指定标题的数据
	public Cursor FetchDataFromTabFavCata(String title) throws SQLException {
		// Returns every favorite row with this title, using the same column order as
		// FetchAllDataFromTabFav. The caller must close the cursor.
		Cursor mCursor =
				mSQLiteDatabase.query(DB_TABLE_FAVORITE, new String[] { KEY_ID,
						KEY_TITLE, KEY_SEABAR,KEY_CATA,KEY_UPDATETIME}, KEY_TITLE + "=?", new String[] { String.valueOf(title) },
						null, null, null, null);
		return mCursor;
	}
	
//	返回history 指定标题的数据
	public Cursor FetchDataFromTabHis(String title) throws SQLException {
		// Returns every history row with this title, using the same column order as
		// FetchAllDataFromTabHis. The caller must close the cursor.
		Cursor mCursor =
				mSQLiteDatabase.query(DB_TABLE_HISTORY, new String[] { KEY_ID_HIS,
						KEY_TITLE_HIS, KEY_SEABAR_HIS,KEY_CATA_HIS,KEY_LASTSET_HIS,KEY_PLAYEDLEN_HIS,KEY_SUMLEN_HIS,KEY_SRC_HIS}, KEY_TITLE_HIS + "=?", new String[] { String.valueOf(title) },
						null, null, null, null);
		return mCursor;
	}
	
//	check history 表中数据是否存在
	public boolean FetchDataFromTabHisRuturnBoolean(String title) throws SQLException {
		// The final null is the LIMIT argument, so all matching rows are counted.
		Cursor mCursor = mSQLiteDatabase.query(DB_TABLE_HISTORY,
				new String[] { KEY_TITLE_HIS },
					KEY_TITLE_HIS + "=?", new String[] { String.valueOf(title) }, null, null, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.close();
				return true;
			} else {
				mCursor.close();
				return false;
			}
		}else {
			mCursor.close();
			return false;
		}
	}
	
//	更新favorite表中的一条数据
	public boolean UpdateData(long rowId,  String title, String url, String seabar) {
		// Only title and seabar are written. The row is chosen by id, and the result is true when
		// one matched.
		ContentValues args = new ContentValues();
		args.put(KEY_TITLE, title);
		args.put(KEY_SEABAR, seabar);
		return mSQLiteDatabase.update(DB_TABLE_FAVORITE, args, KEY_ID + "="
				+ rowId, null) > 0;
	}
	
//	更新history表中的一条数据
	public boolean UpdateDataToHis(String title,int lastset,int playedLen,int sumlen,String src) {
		// Title, seabar and cata stay unchanged. Every row with the title gets the new position,
		// lengths and source, and false means no row has that title.
		ContentValues args = new ContentValues();
		args.put(KEY_LASTSET_HIS, lastset);
		args.put(KEY_PLAYEDLEN_HIS, playedLen);
		args.put(KEY_SUMLEN_HIS, sumlen);
		args.put(KEY_SRC_HIS, src);
		return mSQLiteDatabase.update(DB_TABLE_HISTORY, args,
				  KEY_TITLE_HIS + "=?", new String[] { String.valueOf(title) }) > 0;
	}

//	创建数据库和表
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Names the database file and version. The file is not created until getWritableDatabase
		 * is first called.
		 */
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables are created together, and only on the very first open.
			db.execSQL(DB_CREATE_FAV);
			db.execSQL(DB_CREATE_HIS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping before onCreate gives a clean schema at the new version, at the cost of all
			// stored rows.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_FAVORITE);
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_HISTORY);
			onCreate(db);
		}
	}

}

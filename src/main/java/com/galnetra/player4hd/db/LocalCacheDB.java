/*
 * Keeps a set of cached file paths in a one-column SQLite table whose primary key is the path.
 * Every public method holds the lock, opens the database, runs its statements and closes it in a
 * finally block, and all exceptions are swallowed. insertCache uses replace, so adding a path
 * again still leaves one row. getCache returns the paths that lie under one of the given
 * directories and still exist on disk, then deletes every other row.
 */
package com.galnetra.player4hd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalCacheDB {
	private SQLiteDatabase db;
	private byte[] lock = new byte[0];// synchronized 锁
	public static final String KEY_PATH = "path";

	private static LocalCacheDB singleTon;
	private LocalCacheDBHelper dbHelper;
	private Context mContext;

	/**
	 * Public, so instances can also be built outside getSingleTon; each one has its own helper and
	 * lock.
	 */
	public LocalCacheDB(Context context) {
		mContext = context;
		dbHelper = new LocalCacheDBHelper(mContext);
	}

	public static LocalCacheDB getSingleTon(Context context) {
		if (singleTon == null) {
			singleTon = new LocalCacheDB(context);
		}
		return singleTon;
	}

	public void release() {
		synchronized (lock) {
			singleTon = null;
		}
	}

	private void openDb() {
		if (db == null || (db != null && !db.isOpen())) {
			db = dbHelper.getWritableDatabase();
		}
	}

	private void closeDb() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	public void insertCache(List<String> path) {
		synchronized (lock) {
			try {
				openDb();
				// Each path is written by its own replace with no transaction, so an exception
				// stops the loop and leaves the earlier paths stored.
				for (int i = 0; i < path.size(); i++) {
					ContentValues cv = new ContentValues();
					cv.put(KEY_PATH, path.get(i));
					db.replace(LocalCacheDBHelper.NAME, null, cv);
				}
			} catch (Exception e) {
			} finally {
				closeDb();
			}
		}
	}

	public void deleteCache(String path) {
		synchronized (lock) {
			try {
				openDb();
				db.delete(LocalCacheDBHelper.NAME, KEY_PATH + "=?", new String[] { path });
			} catch (Exception e) {
			} finally {
				closeDb();
			}
		}
	}

	/**
	 * 返回位于给定目录下且仍存在的缓存路径，其余记录从库中删除。
	 * 目录字符串的首尾字符会被去掉后再比较前缀。
	 */
	public List<String> getCache(String[] path) {
		// The same lock as the writes: another thread closing the database mid-scan would cut
		// the list short.
		synchronized (lock) {
			List<String> result = new ArrayList<String>();
			Cursor cursor = null;
			List<String> stalePaths = new ArrayList<String>();
			try {
				openDb();
				cursor = db.query(LocalCacheDBHelper.NAME, null, null, null, null, null, null);			
				while (cursor.moveToNext()) {
					boolean exist = false;
					String cachedPath = cursor.getString(cursor.getColumnIndex(KEY_PATH));
					for(int i=0; i<path.length; i++){
						// Empty entries are skipped. The first and last characters are dropped
						// before the prefix test, so "X/mnt/aX" is compared as "/mnt/a". A
						// two-character entry becomes "", which matches every path, and a
						// one-character entry throws, ending the scan with no rows deleted.
						if(!path[i].equals("") && (cachedPath.startsWith(path[i].substring(1, path[i].length()-1)))){
							exist = true;
							break;
						}
					}
					// A path is dropped when it lies outside every given directory, not only when
					// its file is gone, so a call with fewer directories erases the rows for the
					// others.
					if(exist && new File(cachedPath).exists()){
						result.add(cachedPath);
					}else{
						stalePaths.add(cachedPath);
					}
				
				}
				// The cursor is closed and nulled before the deletes run, so the finally block
				// does not close it a second time.
				cursor.close();
				cursor = null;
				for(String stalePath : stalePaths){
					db.delete(LocalCacheDBHelper.NAME,  KEY_PATH + "=?", new String[] { stalePath });
				}
			
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDb();
			}
			// After an exception this holds only the paths accepted before the failure.
			return result;
		}
	}

	class LocalCacheDBHelper extends SQLiteOpenHelper {
		private static final int VERSION = 1;
		private static final String NAME = "localCache";
		private static final String CREATE_TABLE = "create table " + NAME + "(" + KEY_PATH + " verchar primary key" + ")";

		public LocalCacheDBHelper(Context context) {
			super(context, NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}

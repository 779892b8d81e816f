/*
 * Stores watch-history entries, one row per id, and returns them as maps keyed by the column-name
 * constants. Every public method holds the shared lock, opens the writable database, runs its
 * statements and closes the database in a finally block. insertHistory uses replace, so saving the
 * same id again overwrites the row and refreshes updateTime. getHistory lists only rows whose
 * isFromNet column is 0, newest first, keeps 15 of them and deletes the older ones. The flag is
 * written as 0 for true and 1 for false and read back the same way; release also closes the
 * database and helper before dropping the shared instance.
 */
package com.galnetra.player4hd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryDB {
	private SQLiteDatabase db;

	private byte[] lock = new byte[0];// synchronized 锁

	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PICADDR = "picaddr";
	public static final String KEY_TIMEALL = "timeall";
	public static final String KEY_DETAILS = "details";
	public static final String KEY_SCORE = "score";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_CAPTION = "caption";
	public static final String KEY_CAPTIONEN = "captionen";
	public static final String KEY_UPDATETIME = "updateTime";
	public static final String KEY_POSITION = "position";
	public static final String KEY_ISFROMNET = "isFromNet";
	public static final String KEY_MARK = "mark";

	/**
	 * Cleared and refilled by getHistory() and returned as the same object, so an earlier result
	 * changes on the next call.
	 */
	private List<HashMap<String, Object>> historyList = new ArrayList<HashMap<String, Object>>(); // 影片列表信息
	private static HistoryDB singleTon;
	private HistoryDBHelper dbHelper;
	private Context mContext;

	private HistoryDB(Context context) {
		mContext = context;
		dbHelper = new HistoryDBHelper(mContext);
	}

	/**
	 * The first call creates the instance; later calls return it and ignore their context until
	 * release clears the field.
	 */
	public static HistoryDB getSingleTon(Context context) {
		if (singleTon == null) {
			singleTon = new HistoryDB(context);
		}
		return singleTon;
	}

	/**
	 * Errors while closing are ignored so that the shared reference is cleared either way.
	 */
	public void release() {
		synchronized (lock) {
			try{
				closeDb();
				dbHelper.close();
			}catch(Exception e){
				
			}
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

	/**
	 * 插入做为历史记录保存的影片信息
	 * 
	 * @param id
	 * @param name
	 * @param picaddr
	 * @param timeall
	 * @param details
	 * @param score
	 * @param address
	 * @param caption
	 * @return
	 */
	public boolean insertHistory(String id, String name, String picaddr, int timeall, String details, float score,
			String address, String caption, String captionen,int position, boolean isFromNet, String mark) {
		synchronized (lock) {
			try {
				openDb();
				ContentValues cv = new ContentValues();
				cv.put(KEY_ID, id);
				cv.put(KEY_NAME, name);
				cv.put(KEY_PICADDR, picaddr);
				cv.put(KEY_TIMEALL, timeall);
				cv.put(KEY_DETAILS, details);
				cv.put(KEY_SCORE, score);
				cv.put(KEY_ADDRESS, address);
				cv.put(KEY_CAPTION, caption);
				cv.put(KEY_CAPTIONEN, captionen);
				cv.put(KEY_UPDATETIME, System.currentTimeMillis());
				cv.put(KEY_MARK, mark);
				// A position of -1 leaves the column out. Because replace deletes and reinserts a
				// matching row, the column then takes its default of 0 rather than keeping the
				// earlier position.
				if(position != -1){
					cv.put(KEY_POSITION, position);
				}
				// The mapping is inverted: true is stored as 0 and false as 1; the readers below
				// undo it.
				cv.put(KEY_ISFROMNET, isFromNet ? 0 : 1);
				
				// replace returns the new row id, or -1 when the write fails.
				return (db.replace(HistoryDBHelper.NAME, null, cv) != -1);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			finally{
				closeDb();
			}
		}
	}

	/**
	 * 获取历史记录，只保留最近15条，其余从库中删除
	 * 
	 * @return
	 */
	public List<HashMap<String, Object>> getHistory() {
		synchronized (lock) {
			Cursor cursor = null;
			List<String> staleIds = new ArrayList<String>();
			try {
				openDb();
				// Only rows saved with isFromNet true (stored 0) are read, newest first. Rows
				// saved with false are neither listed nor pruned here.
				cursor = db.query(HistoryDBHelper.NAME, null, KEY_ISFROMNET + "=?", new String[] { "0" }, null,
						null, KEY_UPDATETIME + "  DESC");
				historyList.clear();
				int num = 0;
				while (cursor.moveToNext()) {
					// The first 15 rows in this order are kept. For example, with 18 matching
					// rows, 15 maps are returned and the 3 oldest ids are deleted.
					if (num < 15) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put(KEY_ID, cursor.getString(cursor.getColumnIndex(KEY_ID)));
						item.put(KEY_NAME, cursor.getString(cursor.getColumnIndex(KEY_NAME)));
						item.put(KEY_PICADDR, cursor.getString(cursor.getColumnIndex(KEY_PICADDR)));
						item.put(KEY_TIMEALL, cursor.getInt(cursor.getColumnIndex(KEY_TIMEALL)));
						item.put(KEY_DETAILS, cursor.getString(cursor.getColumnIndex(KEY_DETAILS)));
						item.put(KEY_SCORE, cursor.getFloat(cursor.getColumnIndex(KEY_SCORE)));
						item.put(KEY_ADDRESS, cursor.getString(cursor.getColumnIndex(KEY_ADDRESS)));
						item.put(KEY_CAPTION, cursor.getString(cursor.getColumnIndex(KEY_CAPTION)));
						item.put(KEY_CAPTIONEN, cursor.getString(cursor.getColumnIndex(KEY_CAPTIONEN)));
						item.put(KEY_POSITION, cursor.getInt(cursor.getColumnIndex(KEY_POSITION)));
						item.put(KEY_UPDATETIME, cursor.getLong(cursor.getColumnIndex(KEY_UPDATETIME)));
						item.put(KEY_ISFROMNET, cursor.getInt(cursor.getColumnIndex(KEY_ISFROMNET)) == 0 ? true : false);
						item.put(KEY_MARK, cursor.getString(cursor.getColumnIndex(KEY_MARK)));
						historyList.add(item);
					} else {
						staleIds.add(cursor.getString(cursor.getColumnIndex(KEY_ID)));
					}
					num++;
				}
				// The cursor is closed before the deletes run, so no rows are removed while it is
				// still being read; setting it to null stops the finally block from closing it
				// again.
				cursor.close();
				cursor = null;
				for(String id : staleIds){
					db.delete(HistoryDBHelper.NAME,  KEY_ID + "=?", new String[] { id });
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDb();
			}
			// Returned even after an exception, holding the rows read before the failure, while
			// the stale rows stay in the table.
			return historyList;
		}
	}
	
	/**
	 * Updates the caller's own maps in place. Each map's address selects the first row with that
	 * address, and that row's timeall and position are copied in. Maps with no matching row stay
	 * unchanged, and any exception silently ends the loop, leaving the later maps untouched.
	 */
	public void getHistory(ArrayList<HashMap<String, Object>> list){
		synchronized (lock) {
			Cursor cursor = null;
			try {
				openDb();
				for(HashMap<String, Object> item : list){
					// A map without a String address makes this query or cast throw, which ends
					// the loop for all remaining maps.
					cursor = db.query(HistoryDBHelper.NAME, new String[]{KEY_TIMEALL, KEY_POSITION}, KEY_ADDRESS + "=?", new String[]{(String)item.get(KEY_ADDRESS)}, null, null, null);
					if (cursor.moveToFirst()) {
						item.put(KEY_TIMEALL, cursor.getInt(cursor.getColumnIndex(KEY_TIMEALL)));
						item.put(KEY_POSITION, cursor.getInt(cursor.getColumnIndex(KEY_POSITION)));
					}
					// Each cursor is closed before the next query and nulled, so the finally block
					// closes only one that an exception left open.
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDb();
			}
		}
	}

	/**
	 * 根据ID查找历史记录
	 * 
	 * @param id
	 * @return
	 */
	public HashMap<String, Object> getHistoryByID(String id) {
		// Returns null when no row has this id or the query fails; otherwise it returns a map
		// built the same way as in getHistory().
		synchronized (lock) {
			HashMap<String, Object> item = null;
			Cursor cursor = null;
			try {
				openDb();
				cursor = db.query(HistoryDBHelper.NAME, null, KEY_ID + " = ?", new String[] { id }, null, null, null);
				if (cursor.moveToNext()) {
					item = new HashMap<String, Object>();
					item.put(KEY_ID, cursor.getString(cursor.getColumnIndex(KEY_ID)));
					item.put(KEY_NAME, cursor.getString(cursor.getColumnIndex(KEY_NAME)));
					item.put(KEY_PICADDR, cursor.getString(cursor.getColumnIndex(KEY_PICADDR)));
					item.put(KEY_TIMEALL, cursor.getInt(cursor.getColumnIndex(KEY_TIMEALL)));
					item.put(KEY_DETAILS, cursor.getString(cursor.getColumnIndex(KEY_DETAILS)));
					item.put(KEY_SCORE, cursor.getFloat(cursor.getColumnIndex(KEY_SCORE)));
					item.put(KEY_ADDRESS, cursor.getString(cursor.getColumnIndex(KEY_ADDRESS)));
					item.put(KEY_CAPTION, cursor.getString(cursor.getColumnIndex(KEY_CAPTION)));
					item.put(KEY_CAPTIONEN, cursor.getString(cursor.getColumnIndex(KEY_CAPTIONEN)));
					item.put(KEY_POSITION, cursor.getInt(cursor.getColumnIndex(KEY_POSITION)));
					item.put(KEY_UPDATETIME, cursor.getLong(cursor.getColumnIndex(KEY_UPDATETIME)));
					item.put(KEY_ISFROMNET, cursor.getInt(cursor.getColumnIndex(KEY_ISFROMNET)) == 0 ? true : false);
					item.put(KEY_MARK, cursor.getString(cursor.getColumnIndex(KEY_MARK)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDb();
			}
			return item;
		}
	}

	/**
	 * Returns 0 when no row matches, when the query fails, or when the stored position is the
	 * column default, so callers cannot tell these cases apart.
	 */
	public int getPositionByID(String id) {
		synchronized (lock) {
			int result = 0;
			Cursor cursor = null;
			try {
				openDb();
				cursor = db.query(HistoryDBHelper.NAME, new String[] { KEY_POSITION }, KEY_ID + " = ?", new String[] { id },
						null, null, null);
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDb();
			}
			return result;
		}
	}

	/**
	 * 从历史记录中删除
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteHistoryByID(String id) {
		synchronized (lock) {
			try {
				openDb();
				// delete returns a row count, so this is true even when no row had this id.
				int delete = db.delete(HistoryDBHelper.NAME, KEY_ID + "=?", new String[] { id });
				return (delete != -1);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				closeDb();
			}
		}
	}

	/**
	 * 清空历史记录
	 * 
	 */
	public void cleanHistory() {
		synchronized (lock) {
			try {
				openDb();
				// Removes every row, including those saved with isFromNet false, which getHistory
				// never lists.
				db.execSQL("delete from " + HistoryDBHelper.NAME);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDb();
			}
		}
	}

	class HistoryDBHelper extends SQLiteOpenHelper {
		private static final int VERSION = 1;
		/**
		 * Used both as the database file name and as the table name.
		 */
		private static final String NAME = "history";
		/**
		 * The position default of 0 is the value a replace falls back to when insertHistory leaves
		 * position out.
		 */
		private static final String CREATE_TABLE = "create table " + NAME + "(" + KEY_ID + "  verchar primary key,"
				+ KEY_NAME + " verchar," + KEY_PICADDR + " verchar," + KEY_TIMEALL + " integer," + KEY_DETAILS + " verchar,"
				+ KEY_SCORE + " float," + KEY_ADDRESS + " verchar," + KEY_CAPTION + " verchar," + KEY_CAPTIONEN + " verchar,"
				+ KEY_POSITION + " integer default 0," + KEY_UPDATETIME + " long," + KEY_ISFROMNET + " integer,"
				+ KEY_MARK + " verchar" + ")";

		public HistoryDBHelper(Context context) {
			super(context, NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet; onUpgrade is empty, so raising
			// VERSION leaves this schema as it is.
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}

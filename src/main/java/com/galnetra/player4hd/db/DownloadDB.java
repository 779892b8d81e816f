/*
 * Persists download tasks in an SQLite table keyed by URL, and rebuilds task objects with their
 * per-thread byte ranges when read back. Every public method takes the shared lock, opens the
 * writable database through the nested helper, runs its statement or query, and closes the
 * database in a finally block, so no connection stays open between calls. Per-thread start, end
 * and downloaded positions are flattened into three comma-separated strings on insert and update.
 * getTasks splits them apart again and expects all three to hold the same number of entries in the
 * same thread order. Failures are caught and become false, an empty string or a partly filled list
 * rather than being thrown.
 */
package com.galnetra.player4hd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnetra.player4hd.model.DownloadTaskModel;
import com.galnetra.player4hd.model.ThreadInfoModel;

import java.util.ArrayList;
import java.util.List;

public class DownloadDB {
	private SQLiteDatabase db;
	/**
	 * A zero-length array used only as a monitor; each instance has its own, so calls are
	 * serialized only among callers sharing one instance.
	 */
	private byte[] lock = new byte[0];// synchronized 锁
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PATH = "path";
	public static final String KEY_SIZE = "size";
	public static final String KEY_CREATETIME = "createTime";
	public static final String KEY_STARTPOS = "startPos";
	public static final String KEY_ENDPOS = "endPos";
	public static final String KEY_FINISHSIZE = "finishSize";
	public static final String KEY_CAPTION = "caption";
	public static final String KEY_FINISHTIME = "finishTime";

	/**
	 * getTasks clears and refills this same list and returns it, so a list a caller got earlier
	 * changes on the next getTasks call.
	 */
	private List<DownloadTaskModel> taskList = new ArrayList<DownloadTaskModel>(); // 下载任务列表
	private static DownloadDB singleTon;
	private DownloadDBHelper dbHelper;
	private Context mContext;

	private DownloadDB(Context context) {
		mContext = context;
		dbHelper = new DownloadDBHelper(mContext);
	}

	/**
	 * The first call creates the instance and later calls return it, ignoring their context
	 * argument, until release clears the field.
	 */
	public static DownloadDB getSingleTon(Context context) {
		if (singleTon == null) {
			singleTon = new DownloadDB(context);
		}
		return singleTon;
	}

	/**
	 * Only drops the shared reference, so the next getSingleTon builds a new instance with its own
	 * helper and lock.
	 */
	public void release() {
		synchronized (lock) {
			singleTon = null;
		}
	}

	/**
	 * Opens through the helper when there is no handle yet or a previous call closed it; every
	 * caller already holds the lock.
	 */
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
	 * 插入下载任务，各线程的起止位置和已完成大小以逗号分隔保存
	 * 
	 * @param task
	 * @return
	 */
	public boolean insertDownload(DownloadTaskModel task) {
		synchronized (lock) {
			try {
				openDb();
				ContentValues cv = new ContentValues();
				cv.put(KEY_ID, task.getUrl());
				cv.put(KEY_NAME, task.getName());
				cv.put(KEY_PATH, task.getPath());
				cv.put(KEY_SIZE, task.getSize());
				cv.put(KEY_FINISHTIME, task.getFinishTime());
				// Creation time is written only here; updateDownload leaves it alone, and getTasks
				// sorts on it.
				cv.put(KEY_CREATETIME, System.currentTimeMillis());
				cv.put(KEY_CAPTION, task.getCaption());
				String startPos = "";
				String endPos = "";
				String finishSize = "";
				// Joins the threads' values in list order, with commas only between entries. For
				// example, threads (0, 499, 100) and (500, 999, 0) give "0,500", "499,999" and
				// "100,0", and an empty thread list gives three empty strings.
				for (int i = 0; i < task.getThreads().size(); i++) {
					if (i == task.getThreads().size() - 1) {
						startPos += task.getThreads().get(i).getStartPos();
						endPos += task.getThreads().get(i).getEndPos();
						finishSize += task.getThreads().get(i).getDownloadSize();
					} else {
						startPos += task.getThreads().get(i).getStartPos() + ",";
						endPos += task.getThreads().get(i).getEndPos() + ",";
						finishSize += task.getThreads().get(i).getDownloadSize() + ",";
					}
				}
				cv.put(KEY_STARTPOS, startPos);
				cv.put(KEY_ENDPOS, endPos);
				cv.put(KEY_FINISHSIZE, finishSize);

				// The id column is the primary key, so inserting a URL that is already stored
				// makes insert return -1, and this method returns false.
				return (db.insert(DownloadDBHelper.NAME, null, cv) != -1);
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
	 * 更新下载任务
	 * 
	 * @param task
	 * @return
	 */
	public boolean updateDownload(DownloadTaskModel task) {
		// Rewrites every column except id, createTime and caption; the caption is changed only
		// through updateSubtitles.
		synchronized (lock) {
			try {
				openDb();
				ContentValues cv = new ContentValues();
				cv.put(KEY_NAME, task.getName());
				cv.put(KEY_PATH, task.getPath());
				cv.put(KEY_SIZE, task.getSize());
				cv.put(KEY_FINISHTIME, task.getFinishTime());
				String startPos = "";
				String endPos = "";
				String finishSize = "";
				for (int i = 0; i < task.getThreads().size(); i++) {
					if (i == task.getThreads().size() - 1) {
						startPos += task.getThreads().get(i).getStartPos();
						endPos += task.getThreads().get(i).getEndPos();
						finishSize += task.getThreads().get(i).getDownloadSize();
					} else {
						startPos += task.getThreads().get(i).getStartPos() + ",";
						endPos += task.getThreads().get(i).getEndPos() + ",";
						finishSize += task.getThreads().get(i).getDownloadSize() + ",";
					}
				}
				cv.put(KEY_STARTPOS, startPos);
				cv.put(KEY_ENDPOS, endPos);
				cv.put(KEY_FINISHSIZE, finishSize);
				// update returns the number of rows changed, so a URL with no row gives 0 and this
				// still returns true.
				return ((db.update(DownloadDBHelper.NAME, cv, KEY_ID + "=?", new String[] { task.getUrl() })) != -1);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			finally{
				closeDb();
			}
		}
	}

	public boolean updateSubtitles(String url, String caption) {
		synchronized (lock) {
			try {
				openDb();
				ContentValues cv = new ContentValues();
				cv.put(KEY_CAPTION, caption);
				return ((db.update(DownloadDBHelper.NAME, cv, KEY_ID + "=?", new String[] { url })) != -1);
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
	 * Matches on the file path, not the URL, and takes the first matching row. It returns an empty
	 * string when nothing matches or the query fails, and null when that row's caption is null.
	 */
	public String getSubtitlesByPath(String path) {
		synchronized (lock) {
			Cursor cursor = null;
			try {
				openDb();
				cursor = db.query(DownloadDBHelper.NAME, new String[] { KEY_CAPTION }, KEY_PATH+"=?", new String[]{path}, null, null, null);
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
				return "";
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDb();
			}
		}
	}

	/**
	 * 获取下载列表
	 * 
	 * @return
	 */
	public List<DownloadTaskModel> getTasks() {
		synchronized (lock) {
			Cursor cursor = null;
			try {
				openDb();
				// No selection, so every task row is read, ordered by creation time with the
				// oldest first.
				cursor = db.query(DownloadDBHelper.NAME, null, null, null, null, null, KEY_CREATETIME);
				taskList.clear();
				while (cursor.moveToNext()) {
					DownloadTaskModel task = new DownloadTaskModel();
					String url = cursor.getString(cursor.getColumnIndex(DownloadDB.KEY_ID));
					task.setUrl(url);
					task.setName(cursor.getString(cursor.getColumnIndex(DownloadDB.KEY_NAME)));
					task.setPath(cursor.getString(cursor.getColumnIndex(DownloadDB.KEY_PATH)));
					task.setSize(cursor.getLong(cursor.getColumnIndex(DownloadDB.KEY_SIZE)));
					task.setCaption(cursor.getString(cursor.getColumnIndex(DownloadDB.KEY_CAPTION)));
					
					String startPos = cursor.getString(cursor.getColumnIndex(DownloadDB.KEY_STARTPOS));
					String endPos = cursor.getString(cursor.getColumnIndex(DownloadDB.KEY_ENDPOS));
					String finishSize = cursor.getString(cursor.getColumnIndex(DownloadDB.KEY_FINISHSIZE));
					
					ArrayList<ThreadInfoModel> threads = new ArrayList<ThreadInfoModel>();
					// The loop runs over the length of ends and expects starts and finishes to
					// have the same count. An empty string splits into [""]: a task stored with
					// no ranges gets none, and the rows after it are still read.
					String[] starts = startPos.split(",");
					String[] ends = endPos.split(",");
					String[] finishes = finishSize.split(",");
					
					// Stops at the first empty entry in ends, so a task stored with no threads
					// gets an empty list.
					for (int i=0; i<ends.length && !ends[i].equals(""); i++) {
						// The array index becomes the thread number. A non-numeric entry throws
						// NumberFormatException, which ends the whole read and leaves only the
						// tasks built before this row.
						ThreadInfoModel info = new ThreadInfoModel(task.getUrl(), i, Long.parseLong(starts[i]),  Long.parseLong(ends[i]));
						info.setDownloadSize(Long.parseLong(finishes[i]));
						threads.add(info);
					}
					task.setThreads(threads);
					task.setFinishTime(cursor.getLong(cursor.getColumnIndex(DownloadDB.KEY_FINISHTIME)));
					task.checkFile();
					taskList.add(task);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				closeDb();
			}
			// Returned even after an exception, holding whatever rows were read before the
			// failure.
			return taskList;
		}
	}

	/**
	 * 删除下载任务记录
	 * 
	 * @param url
	 * @return
	 */
	public boolean deleteTasksByID(String url) {
		synchronized (lock) {
			try {
				openDb();
				// delete returns a row count and never -1, so this is true unless an exception
				// occurs, and that exception is not printed.
				int delete = db.delete(DownloadDBHelper.NAME, KEY_ID + "=?", new String[] { url });
				return (delete != -1);
			} catch (Exception e) {
				return false;
			}
			finally{
				closeDb();
			}
		}
	}

	/**
	 * 下载任务表创建
	 */
	class DownloadDBHelper extends SQLiteOpenHelper {
		/**
		 * onUpgrade is empty, so raising this number runs it without changing the table.
		 */
		private static final int VERSION = 1;
		/**
		 * Used both as the database file name and as the table name.
		 */
		private static final String NAME = "download";
		/**
		 * From these type names SQLite gives the string columns text affinity and the size and
		 * time columns numeric affinity.
		 */
		private static final String CREATE_TABLE = "create table " + NAME + "(" + KEY_ID + " verchar primary key,"
				+ KEY_NAME + " verchar," + KEY_PATH + " verchar," + KEY_SIZE + " long," + KEY_CREATETIME + " long,"
				+ KEY_STARTPOS + " verchar," + KEY_ENDPOS + "  verchar," + KEY_FINISHSIZE + " verchar," + KEY_CAPTION + " verchar,"
				+ KEY_FINISHTIME + " long" + ")";

		public DownloadDBHelper(Context context) {
			super(context, NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet.
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}

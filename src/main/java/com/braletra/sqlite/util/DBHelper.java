/*
 * Wraps a second database, hahajing.db, whose only created table is hs_user, and offers generic
 * SQL helpers that return rows as string maps. Most helpers go through getDatabase, which opens a
 * writable handle on first use and keeps it in database until close clears it; tabbleIsExist asks
 * for a readable one instead. onUpgrade adds an age column on any version change. It also copies
 * the database file into and within external storage.
 */
package com.braletra.sqlite.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
	private static final int version = 1;
	private static final String dbname = "hahajing.db";
	/**
	 * Cached writable handle; null until getDatabase first runs and again after close.
	 */
	private SQLiteDatabase database = null;

	public DBHelper(Context context) {
		super(context, dbname, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any exception, such as the table already existing, is caught and printed, so it does not
		// fail the open.
		String sql = "create table hs_user(id integer primary key autoincrement,name varchar(64))";
		try {
			// 创建表(对于只有初始创建时才需要的表，在onCreate中创建也是一个好的做法)
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param tableName
	 *            数据库表名称
	 * @return 表名为null时返回false；否则true表示不存在，false表示存在
	 */
	@SuppressLint("NewApi")
	public boolean tabbleIsExist(String tableName) {
		// Starts true, so true means the table is absent or the query threw; only a count above 0
		// flips it to false. A null name returns false, the same answer as for an existing table.
		boolean result = true;
		if (tableName == null) {
			return false;
		}
		try {
			String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";
			Cursor cursor = this.getReadableDatabase().rawQuery(sql,
					new String[] { tableName });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		/**
		 * 2,添加列
		 */
		String sql = "alter table hs_user add age integer";

		// Runs for any version change; if age already exists the alter throws and the error is
		// only printed.
		try {
			// 默认情况下，数据库只在第一次调用getWritableDatabase()或getReadableDatabase()的时候创建或更新数据库，
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 执行删除，插入数据的公共方法
	/**
	 * @param sql
	 * @return true 表示成功，false 表示失败
	 */
	public boolean sql(String sql) {
		// Every exception is swallowed, so false is the only sign of failure and its cause is
		// lost.
		boolean result = false;
		try {
			// 默认情况下，数据库只在第一次调用getWritableDatabase()或getReadableDatabase()的时候创建或更新数据库，
			getDatabase().execSQL(sql);
			result = true;
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 每次打开数据库的时候都会执行
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * 查询单条记录
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return 失败时返回已读取的Map
	 */
	public Map<String, String> findSingle(String sql, String[] selectionArgs) {
		// All rows are walked and each row overwrites the same keys, so with several rows the map
		// holds the last one; no rows gives an empty map, and an exception returns what was read
		// so far.
		Map<String, String> map = new HashMap<String, String>();
		try {
			Cursor cursor = this.getDatabase().rawQuery(sql, selectionArgs);

			// 所有列属性
			int cols_count = cursor.getColumnCount();
			String key;
			String value;
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_count; i++) {
					key = cursor.getColumnName(i);
					value = cursor
							.getString(cursor.getColumnIndex(key));
					map.put(key, value);
				}
			}
			return map;
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * 查询结果数据集
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public List<Map<String, String>> findMulti(String sql,
			String[] selectionArgs) {
		List<Map<String, String>> list_map = new ArrayList<Map<String, String>>();
		Cursor cursor;
		try {
			cursor = this.getDatabase().rawQuery(sql, selectionArgs);
			// Only prints the column names; the rows are then copied into one map per row, with
			// every value read as a string.
			listColumnName(cursor);

			// 所有列属性
			int cols_count = cursor.getColumnCount();
			String key;
			String value;
			while (cursor.moveToNext()) {
				Map<String, String> temp = new HashMap<String, String>();
				for (int i = 0; i < cols_count; i++) {
					key = cursor.getColumnName(i);
					value = cursor
							.getString(cursor.getColumnIndex(key));
					temp.put(key, value);
				}
				list_map.add(temp);
			}
			return list_map;

		} catch (Exception e) {
		}
		return list_map;
	}

	@Override
	public void close() {
		// 一组对数据库表的操作执行完成后关闭 数据库
		getDatabase().close();
		database = null;
		super.close();
	}

	/**
	 * 删除数据库
	 */
	@SuppressLint("NewApi")
	public boolean deleteDatabase() {
		getDatabase();
		return SQLiteDatabase.deleteDatabase(new File(
				"/data/data/com.example.contendprovider/databases/"
						+ dbname));
	}

	// 获取所有的列属性
	public void listColumnName(Cursor cursor) {
		// 所有列属性
		int cols_count = cursor.getColumnCount();
		String key;
		for (int i = 0; i < cols_count; i++) {
			key = cursor.getColumnName(i);
			System.out.println("column->】" + key);
		}

	}

	/**
	 * 插入数据
	 * 
	 * @param tableName
	 * @param contentValues
	 * @return
	 */
	public long insert(String tableName, ContentValues contentValues) {
		// Returns the new row id, or -1 when the insert fails.
		return getDatabase().insert(tableName, null, contentValues);
	}

	/**
	 * 更新数据
	 * 
	 * @param tableName
	 * @param contentValues
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	public int update(String tableName, ContentValues contentValues,
			String where, String[] whereArgs) {
		// Returns the number of rows changed.
		return getDatabase().update(tableName, contentValues, where,
				whereArgs);
	}

	/**
	 * 删除操作
	 * 
	 * @param tableName
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	public int delete(String tableName, String where, String[] whereArgs) {
		// Returns the number of rows deleted.
		return getDatabase().delete(tableName, where, whereArgs);
	}

	/**
	 * 将sd卡根目录下的数据库复制到tmp目录
	 */
	public void copyDatabaseToTmp() {
		// 获得sd卡目录
		File root_file = Environment.getExternalStorageDirectory();
		try {
			// The source is the file in the external storage root and the target is its tmp
			// subfolder; if either cannot be opened, the exception is printed and nothing is
			// copied.
			FileInputStream fileInputStream = new FileInputStream(
					root_file.getAbsolutePath() + "/" + dbname);// 输入流
			FileOutputStream outputStream = new FileOutputStream(
					root_file.getAbsolutePath() + "/tmp/" + dbname);// 输出流

			byte[] data = new byte[2014];
			int len = -1;
			while ((len = fileInputStream.read(data)) != -1) {
				outputStream.write(data, 0, len);
			}

		} catch (Exception e) {
			System.out.println(">]错误");
			e.printStackTrace();
		}

	}

	/**
	 * 导出数据库到sd卡根目录
	 */
	public boolean exportDatabase(Context context) {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		// 没有sd卡
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			System.out.println(">】-->没有sd卡");
			return false;
		}
		try {
			// 获取数据库路径
			File database_file = context.getDatabasePath(dbname);

			System.out
					.println(">]======" + database_file.getAbsolutePath());
			inputStream = new FileInputStream(database_file.getAbsolutePath());
			System.out.println(">]=========");
			if (inputStream == null) {
				System.out.println(">]===inputStream is null");
				return false;
			}
			// 获得sd卡目录
			File root_file = Environment.getExternalStorageDirectory();
			System.out.println(">]===根:" + root_file.getAbsolutePath() + "/"
					+ dbname);
			// 备份的db 文件
			File save_file = new File(root_file.getAbsolutePath() + "/"
					+ dbname);
			// Overwrites any earlier export of the same name in the external root.
			outputStream = new FileOutputStream(save_file);
			if (outputStream == null) {
				System.out.println(">]===outputStream is null");
				return false;
			}
			byte[] data = new byte[database_file.toString().getBytes().length];
			int len = -1;
			while ((len = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, len);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed here on success and on failure; true comes back only when
			// the whole copy finished without an exception.
			try {
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
		return true;
	}

	/**
	 * Opens the writable handle and caches it until close. Every helper method shares that handle.
	 */
	public SQLiteDatabase getDatabase() {
		// tabbleIsExist does not use this cache and calls getReadableDatabase itself.
		if (database == null) {
			setDatabase(getWritableDatabase());
		}
		return database;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

}

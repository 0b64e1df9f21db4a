/*
 * Opens pro.db and creates the cart table hahajing2 on first open. Both constructors pass the
 * fixed name and version to the superclass, so the second one ignores its name, factory and
 * version arguments. That constructor and open also fetch a handle at once, falling back to a
 * readable one when a writable one throws SQLiteException.
 */
package com.braletra.sqlite.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteDatabase extends SQLiteOpenHelper{
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "pro.db";
	private static final String TAG = "SQLiteUtil";
	/**
	 * Every column, price and count included, is text, which is why DBDao parses those values in
	 * Java.
	 */
	private static final String SQL = "create table hahajing2 (id integer primary key autoincrement, userid varchar(2), gid varchar(2), name varchar(20),price varchar(50), totalprice varchar(100), shopid varchar(20), pungent varchar(10), pic varchar(100), count varchar(100))";
	private Context mContext;
	private SqliteDatabase sd = null;
	private SQLiteDatabase db = null;
	private static final String TABLE_NAME = "hahajing_new";
	
	public SqliteDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	public SqliteDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		sd = this;
		try{
			db = sd.getWritableDatabase();
		}catch (SQLiteException e){
			db = sd.getReadableDatabase();
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
    
    Log.d(TAG, SQL);
    db.execSQL(SQL);
  }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
	
	
	public void open() throws SQLiteException{
		sd = new SqliteDatabase(mContext,DATABASE_NAME,null,DATABASE_VERSION);
		try{
			db = sd.getWritableDatabase();
		}catch (SQLiteException e){
			db = sd.getReadableDatabase();
		}
	}

}

/*
 * Keeps a shopping-cart table, hahajing2, in the pro.db database opened through SqliteDatabase,
 * and maps its rows to and from HaHaJingProductEntity. Every column is text, so Java code parses
 * or multiplies prices and counts and writes them back as strings or numbers. Each row stores a
 * total of unit price times count: save computes it at insert time, upDate and updateByGid rewrite
 * count and total together, and findSum and findTotalPriceSum add them up across rows. Some
 * methods use the handle opened in the constructor, while others ask the helper again, which
 * returns its cached open database.
 */
package com.braletra.sqlite.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braletra.android.entity.HaHaJingProductEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库数据操作
 * 
 * 
 */
public class DBDao {
	private static final String TAG = "DBDao";
	private SqliteDatabase dbOpenHelper;
	/**
	 * Writable handle opened once in the constructor; findSum, findTotalPriceSum, findByGid,
	 * updateByGid, deleteByGid and upDate use it instead of asking the helper.
	 */
	private SQLiteDatabase db;

	/**
	 * upDate compares its tag only with TAG_PLUS, so any other value, not just -1, decrements.
	 */
	private int TAG_PLUS = 1;
	private int TAG_SUBTRACT = -1;

	public DBDao(Context context) {
		dbOpenHelper = new SqliteDatabase(context);
		// Opening here runs SqliteDatabase.onCreate on first use, so hahajing2 exists before any
		// other method runs.
		db = dbOpenHelper.getWritableDatabase();
	}

	/**
	 * 存入信息
	 * 
	 * 
	 */
	public void save(HaHaJingProductEntity product) {
		// The stored total is price times count, e.g. price "2.5" with count 4 gives "10.0"; a
		// null or non-numeric price makes Double.parseDouble throw before anything is inserted,
		// and nothing here catches it.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 向数据库中插入数据
		db.execSQL(
				"insert into hahajing2(userid,gid,shopid,name,price,totalprice,pungent,pic,count) values(?,?,?,?,?,?,?,?,?)",
				new Object[] { product.getUserid(),
						product.getGid(), product.getShopid(),
						product.getName(), product.getPrice(),
						String.valueOf(Double.parseDouble(product
								.getPrice()) * product.getmCount()),
						product.getPungent(), product.getPic(),
						String.valueOf(product.getmCount()) });

	}

	/**
	 * 删除信息
	 * 
	 * 
	 */
	public void delete(String gid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Removes every row with this gid, not only the first; deleteByGid runs the same statement
		// on the cached handle.
		db.execSQL("delete from hahajing2 where gid=?", new Object[] { gid });
	}

	/**
	 * 删除所有
	 * 
	 * 
	 */
	public void deleteAll() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from hahajing2");
	}

	/**
	 * 查询信息
	 * 
	 * 
	 */
	public HaHaJingProductEntity find(String gid) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Only the first matching row is read. gid.toString() runs outside the try, so a null gid
		// throws straight to the caller.
		Cursor cursor = db.rawQuery("select * from hahajing2 where gid=?",
				new String[] { gid.toString() });
		try {
			if (cursor.moveToFirst()) {
				String gids = cursor.getString(cursor.getColumnIndex("gid"));
				String userId = cursor.getString(cursor
						.getColumnIndex("userid"));
				String shopId = cursor.getString(cursor
						.getColumnIndex("shopid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String price = cursor
						.getString(cursor.getColumnIndex("price"));
				// totalprice is read as a double and turned back into text, so a stored "10" comes
				// back as "10.0".
				String totalprice = String.valueOf(cursor.getDouble(cursor
						.getColumnIndex("totalprice")));
				String pungent = cursor.getString(cursor
						.getColumnIndex("pungent"));
				String pic = cursor.getString(cursor.getColumnIndex("pic"));

				String count = cursor.getString(cursor.getColumnIndex("count"));

				HaHaJingProductEntity product = new HaHaJingProductEntity();
				product.setGid(gids);
				product.setName(name);
				product.setShopid(shopId);
				product.setUserid(userId);
				product.setPrice(price);
				product.setPungent(pungent);
				product.setPic(pic);
				// A count that is not an integer string throws here; the catch logs it and the
				// method returns null, the same result as no match.
				product.setmCount(Integer.parseInt(count));
				product.setTotalprice(totalprice);
				return product;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		} finally {
			cursor.close();
		}
		return null;
	}

	/**
	 * 查询购物车总数
	 * 
	 */
	public int findSum() {
		String sql = "select sum(count) from hahajing2";
		// An unaliased aggregate column is named by its own text, hence the lookup by
		// "sum(count)"; SQLite's sum converts the numeric text counts.
		Cursor cursor = db.rawQuery(sql, null);
		int result = 0;
		if (cursor.moveToFirst()) {
			result = cursor.getInt(cursor.getColumnIndex("sum(count)"));
		}
		return result;
	}

	/**
	 * 查询购物车总的钱数
	 * 
	 */
	public int findTotalPriceSum() {
		String sql = "select sum(totalprice) from hahajing2";
		Cursor cursor = db.rawQuery(sql, null);
		int result = 0;
		if (cursor.moveToFirst()) {
			// getInt drops the fraction of the summed totals, so rows totalling 10.5 and 2.25 give
			// 12.
			result = cursor.getInt(cursor.getColumnIndex("sum(totalprice)"));
		}
		return result;
	}

	/**
	 * 查询单一数据
	 * 
	 */
	public HaHaJingProductEntity findByGid(String[] strings) {
		// Only these six columns are read, so userid, shopid and pungent stay unset on the entity;
		// strings must hold exactly one value for the single placeholder, and null comes back when
		// nothing matches.
		String sql = "select name,price,count,pic,gid,totalprice from hahajing2 where gid = ?";
		HaHaJingProductEntity entity = null;
		Cursor cursor = db.rawQuery(sql, strings);
		if (cursor.moveToFirst()) {
			entity = new HaHaJingProductEntity();
			entity.setGid(cursor.getString(cursor.getColumnIndex("gid")));
			entity.setName(cursor.getString(cursor.getColumnIndex("name")));
			entity.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			entity.setmCount(cursor.getInt(cursor.getColumnIndex("count")));
			entity.setPic(cursor.getString(cursor.getColumnIndex("pic")));
			entity.setTotalprice(cursor.getString(cursor
					.getColumnIndex("totalprice")));
		}
		return entity;
	}

	/**
	 * 根据gid更新数据
	 * 
	 */
	public void updateByGid(int count, String price, String gid) {
		// price is written into totalprice as given, so the caller passes the already computed
		// line total, not the unit price.
		db.execSQL("update hahajing2  set count=?,totalprice=? where gid=?",
				new Object[] { count, price, gid });
	}

	/**
	 * 根据gid删除数据库
	 * 
	 */
	public void deleteByGid(String gid) {
		db.execSQL("delete from hahajing2 where gid=?", new Object[] { gid });
	}

	/**
	 * 更改数据库数据
	 * 
	 * @param tag
	 * @param gid
	 */
	public boolean upDate(int tag, String[] gid) {
		// Reads count and unit price from the matching rows (with duplicates the last row wins),
		// then stores the new count and price times that count: price 3.0, count 2 and tag 1 give
		// count 3 and total 9.0.
		int num = 0;
		double singlePrice = 0;
		String sql = "select * from hahajing2 where gid = ?";
		Cursor cursor = db.rawQuery(sql, gid);
		// 所有列属性
		int cols_count = cursor.getColumnCount();
		String key;
		try {
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_count; i++) {
					key = cursor.getColumnName(i);
					if ("count".equals(key)) {
						num = cursor.getInt(cursor.getColumnIndex(key));
					}
					if ("price".equals(key)) {
						singlePrice = cursor.getDouble(cursor
								.getColumnIndex(key));
					}
				}
			}
			// 从购物车中加一
			double totalprice;
			// No lower bound applies: tag -1 on count 1 stores 0 and the row stays. With no
			// matching row, num and price stay 0 and the update below changes nothing.
			if (tag == TAG_PLUS) {

				num++;
				totalprice = singlePrice * num;

			}
			// 从购物车中减一
			else {
				num--;
				totalprice = singlePrice * num;
			}
			// 此处更新
			ContentValues contentValues = new ContentValues();
			contentValues.put("count", String.valueOf(num));
			contentValues.put("totalprice", totalprice);
			// gid also serves as the where arguments here, so it must hold exactly one value, as
			// it does for the select.
			db.update("hahajing2", contentValues, "gid=?", gid);

			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		} finally {
			cursor.close();
		}
		return false;
	}

	/**
	 * 数据库中查询数据列表
	 * 
	 */
	public List<HaHaJingProductEntity> find() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// mList stays null only if the query gives no cursor; an empty table yields an empty list.
		List<HaHaJingProductEntity> mList = null;
		Cursor cursor = db.query("hahajing2", null, null, null, null, null,
				null);

		try {
			if (cursor != null) {
				mList = new ArrayList<HaHaJingProductEntity>();
				while (cursor.moveToNext()) {
					HaHaJingProductEntity product = new HaHaJingProductEntity();
					String userId = cursor.getString(cursor
							.getColumnIndex("userid"));
					String shopId = cursor.getString(cursor
							.getColumnIndex("shopid"));
					String gid = cursor.getString(cursor.getColumnIndex("gid"));
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String price = cursor.getString(cursor
							.getColumnIndex("price"));
					String pic = cursor.getString(cursor.getColumnIndex("pic"));
					String pungent = cursor.getString(cursor
							.getColumnIndex("pungent"));
					String count = cursor.getString(cursor
							.getColumnIndex("count"));
					String totalprice = cursor.getString(cursor
							.getColumnIndex("totalprice"));

					product.setShopid(shopId);
					product.setUserid(userId);
					product.setGid(gid);
					product.setName(name);
					product.setPrice(price);
					product.setPic(pic);
					product.setPungent(pungent);
					product.setTotalprice(totalprice);
					// A non-integer count throws here; the catch ends the loop, and the rows
					// already added are still returned.
					product.setmCount(Integer.parseInt(count));
					Log.d(TAG, "总数量：          " + count);
					mList.add(product);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		} finally {
			cursor.close();
		}

		return mList;
	}

	public long getCount() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// count(*) always yields one row, so moveToFirst succeeds even on an empty table and 0 is
		// returned.
		Cursor cursor = db.rawQuery("select count(*) from hahajing2", null);
		cursor.moveToFirst();
		return cursor.getLong(0);
	}

}

/*
 * Stores waybills in one SQLite table, waybill_table, inside Box.db, and reads them back for a
 * given user. Callers share one helper obtained from getInstance. insertWaybill first calls
 * isWaybillExist to choose between an update and an insert, and the two select methods rebuild
 * each WaybillEntity column by column. Every method opens the database with getWritableDatabase,
 * keeps it in the shared db field and closes it before returning, so no connection stays open
 * between calls. The column names written by insertWaybill and read by the selects must match the
 * schema built in onCreate.
 */
package com.dranebex.boxpostman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranebex.boxpostman.entity.WaybillEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：数据库
 */
public class DBopenhelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Box.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Created lazily and then shared by every getInstance caller.
	 */
	private static DBopenhelper mInstance = null;
	Context context;
	SQLiteDatabase db;

	/**
	 * Synchronized so that two threads making the first call cannot each build a helper. Later
	 * calls return the existing instance and ignore the context they pass in.
	 */
	public static synchronized DBopenhelper getInstance(Context context) {
		if (mInstance == null)
			mInstance = new DBopenhelper(context);
		return mInstance;
	}

	public DBopenhelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when Box.db does not exist yet. Editing this schema alone leaves a table
		// already created on a device unchanged; that needs a higher DATABASE_VERSION and code in
		// onUpgrade.
		String create_table_waybill = "create table if not exists waybill_table(id LONG PRIMARY KEY,checkCode VARCHAR(20),lng DOUBLE,lat DOUBLE,boxInfo VARCHAR(200),address VARCHAR(200),userId LONG,sendPhone VARCHAR(20),sendTime VARCHAR(20),lockerTime VARCHAR(20),recvTime VARCHAR(20),uuid VARCHAR(20),billStatus INTEGER,chargecount DOUBLE);";
		db.execSQL(create_table_waybill);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 判断运单是否已经存在
	 */
	public boolean isWaybillExist(WaybillEntity waybillEntity) {
		boolean isExist = false;
		String sql = "select * from waybill_table where id = ?";
		db = this.getWritableDatabase();
		// The long id is bound as text, so id 1001 becomes "1001". moveToFirst returns true when
		// at least one row matches.
		Cursor cursor = db.rawQuery(sql, new String[] { waybillEntity.getId()
				+ "" });
		if (cursor.moveToFirst()) {
			isExist = true;
		}
		cursor.close();
		// Because the database is closed here, insertWaybill has to reopen it after this check.
		db.close();
		return isExist;
	}

	/**
	 * 插入运单（根据id是否存在，做插入或更新）
	 */
	public long insertWaybill(WaybillEntity waybillEntity) {
		long raws = 0;
		// The existence check runs before the transaction starts, in its own open-and-close cycle.
		boolean isExist = isWaybillExist(waybillEntity);

		db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Each key must match a column name created in onCreate. A column added there needs a put
		// here and a read in both select loops.
		values.put("id", waybillEntity.getId());
		values.put("checkCode", waybillEntity.getCheckCode());
		values.put("lng", waybillEntity.getLng());
		values.put("lat", waybillEntity.getLat());
		values.put("boxInfo", waybillEntity.getBoxInfo());
		values.put("address", waybillEntity.getAddress());
		values.put("userId", waybillEntity.getUserId());
		values.put("sendPhone", waybillEntity.getSendPhone());
		values.put("sendTime", waybillEntity.getSendTime());
		values.put("lockerTime", waybillEntity.getLockerTime());
		values.put("recvTime", waybillEntity.getRecvTime());
		values.put("uuid", waybillEntity.getUuid());
		values.put("billStatus", waybillEntity.getBillStatus());
		values.put("chargecount", waybillEntity.getChargecount());

		// The write is committed only if setTransactionSuccessful is reached. An exception skips
		// that call, endTransaction then rolls back, and raws keeps its last value, which is 0 if
		// nothing was assigned.
		db.beginTransaction(); // 手动设置开始事务
		try {
			if (isExist) {
				// update returns the number of rows changed, while insert returns the new row ID
				// or -1 on error. An existing id therefore returns 1 when one row matches, and a
				// new id returns its row ID.
				raws = db.update("waybill_table", values, "id=?",
						new String[] { waybillEntity.getId() + "" });
			} else {
				raws = db.insert("waybill_table", null, values);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			// Error in between database transaction
		} finally {
			db.endTransaction();
		}
		db.close();
		return raws;

	}

	/**
	 * 未接运单
	 * @param userId 用户id
	 */
	public List<WaybillEntity> selectNotTakeWaybillEntities(String userId) {
		List<WaybillEntity> list = new ArrayList<WaybillEntity>();
		// Only this user's rows with billStatus 0 or 2 are returned; other status values are left
		// out. An unknown userId gives an empty list.
		String sql = "select * from waybill_table where userId = ? and (billStatus = 0 or billStatus = 2)";
		db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { userId });
		while (cursor.moveToNext()) {
			WaybillEntity mWaybillEntity = new WaybillEntity();
			// Column indexes are looked up by name for each row, so reading does not depend on the
			// column order.
			mWaybillEntity.setId(cursor.getLong(cursor.getColumnIndex("id")));
			mWaybillEntity.setCheckCode(cursor.getString(cursor
					.getColumnIndex("checkCode")));
			mWaybillEntity.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
			mWaybillEntity.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
			mWaybillEntity.setBoxInfo(cursor.getString(cursor.getColumnIndex("boxInfo")));
			mWaybillEntity.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
			mWaybillEntity.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
			mWaybillEntity.setSendPhone(cursor.getString(cursor.getColumnIndex("sendPhone")));
			mWaybillEntity.setSendTime(cursor.getString(cursor
					.getColumnIndex("sendTime")));
			mWaybillEntity.setLockerTime(cursor.getString(cursor
					.getColumnIndex("lockerTime")));
			mWaybillEntity.setRecvTime(cursor.getString(cursor
					.getColumnIndex("recvTime")));
			mWaybillEntity.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
			mWaybillEntity.setBillStatus(cursor.getInt(cursor.getColumnIndex("billStatus")));
			mWaybillEntity.setChargecount(cursor.getDouble(cursor.getColumnIndex("chargecount")));
			list.add(mWaybillEntity);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 已接待寄运单
	 */
	public List<WaybillEntity> selectAllRecivedWaybillEntities(String userId) {
		List<WaybillEntity> list = new ArrayList<WaybillEntity>();
		db = this.getWritableDatabase();
		// Filters on userId alone, so rows of every billStatus come back, including those that
		// selectNotTakeWaybillEntities returns.
		Cursor cursor = db.query("waybill_table", null, "userId=?", new String[] { userId }, null, null, null);
		while (cursor.moveToNext()) {
			WaybillEntity mWaybillEntity = new WaybillEntity();
			mWaybillEntity.setId(cursor.getLong(cursor.getColumnIndex("id")));
			mWaybillEntity.setCheckCode(cursor.getString(cursor
					.getColumnIndex("checkCode")));
			mWaybillEntity.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
			mWaybillEntity.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
			mWaybillEntity.setBoxInfo(cursor.getString(cursor.getColumnIndex("boxInfo")));
			mWaybillEntity.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
			mWaybillEntity.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
			mWaybillEntity.setSendPhone(cursor.getString(cursor.getColumnIndex("sendPhone")));
			mWaybillEntity.setSendTime(cursor.getString(cursor
					.getColumnIndex("sendTime")));
			mWaybillEntity.setLockerTime(cursor.getString(cursor
					.getColumnIndex("lockerTime")));
			mWaybillEntity.setRecvTime(cursor.getString(cursor
					.getColumnIndex("recvTime")));
			mWaybillEntity.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
			mWaybillEntity.setBillStatus(cursor.getInt(cursor.getColumnIndex("billStatus")));
			mWaybillEntity.setChargecount(cursor.getDouble(cursor.getColumnIndex("chargecount")));
			list.add(mWaybillEntity);
		}
		cursor.close();
		db.close();
		return list;
	}
}

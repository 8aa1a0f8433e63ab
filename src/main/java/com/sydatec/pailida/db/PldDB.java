/*
 * Stores recommended exercise entries in a local SQLite table, tb_recommend, and reads them back
 * filtered by name and question id. getInstance hands out one shared helper built with the first
 * Context it receives. The table is created on first open and is dropped and recreated when the
 * version changes. insertMessageInfo writes one HealthRecommendList per row, and
 * selectAllMessageList rebuilds that same type from the matching rows.
 */
package com.sydatec.pailida.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sydatec.pailida.modle.HealthRecommendList;

import java.util.ArrayList;
import java.util.List;

public class PldDB extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static PldDB _instance;

	private static final String DB_NAME = "db_pld";


	public PldDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	public static PldDB getInstance(Context context) {
		if (_instance == null) {
			// Created on the first call; later calls get this same instance whatever Context they
			// pass.
			_instance = new PldDB(context, DB_NAME, null, DB_VERSION);
		}
		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		String TB_CREATE_MESSAGE_INFO = "CREATE TABLE IF NOT EXISTS "
				+ "tb_recommend" + " ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "mi_title" + " TEXT,"
				+ "mi_q_id" + " TEXT,"
				+ "mi_name" + " TEXT,"
				+ "mi_id" + " TEXT"
				+ ");";
		
		Log.d("creat", "--->"+TB_CREATE_MESSAGE_INFO);
		db.execSQL(TB_CREATE_MESSAGE_INFO);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Every stored row is lost on upgrade, because the table is dropped before onCreate
		// rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS " + "tb_recommend");
		onCreate(db);
	}

	public void insertMessageInfo(HealthRecommendList messageInfoDao) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("mi_title", messageInfoDao.getTitle());
		cv.put("mi_id", messageInfoDao.getId());
		cv.put("mi_name",messageInfoDao.getName());
		cv.put("mi_q_id",messageInfoDao.getQuestionId());
		Log.d("id","-->"+messageInfoDao.getId());
		// insert returns the new row id or -1, and that result is not passed back to the caller.
		db.insert("tb_recommend", null, cv);
	}

	public List<HealthRecommendList> selectAllMessageList(String mName,String mQid) {
		

		// Rows come back newest first because _id autoincrements and the order is descending.
		// String.valueOf turns a null mName or mQid into the text null, so it matches only rows
		// that store that text, not SQL NULL.
		SQLiteDatabase db = getWritableDatabase();
		
		Log.d("select","---> SELECT "
				+ "_id" + ","
				+ "mi_title" + ","
				+ "mi_title" + ","
				+ "mi_q_id" + ","
				+ "mi_name"
				+ " FROM " + "tb_recommend"
				+ " WHERE " + "mi_name" + " = '"+ mName+"'"
				+ " AND " + "mi_q_id" + "= '"+ mQid+"'"
				+ " ORDER BY " + "_id" + " DESC");
		 
		// values are bound as arguments instead of being spliced into the SQL
		Cursor cursor = db.rawQuery("SELECT "
				+ "_id" + ","
				+ "mi_title" + ","
				+ "mi_q_id" + ","
				+ "mi_id" + ","
				+ "mi_name"
				+ " FROM " + "tb_recommend"
				+ " WHERE " + "mi_name" + " = ?"
				+ " AND " + "mi_q_id" + "= ?"
				+ " ORDER BY " + "_id" + " DESC",
				new String[] { String.valueOf(mName), String.valueOf(mQid) });
		// 首先移动到到第一条数据
		
		cursor.moveToNext();

		List<HealthRecommendList> messageInfoDaoList = new ArrayList<HealthRecommendList>();
		// With no matching rows, the first moveToNext already leaves the cursor after the last
		// row, so the loop is skipped and an empty list is returned.
		while (!cursor.isAfterLast()) {
			HealthRecommendList messageInfoDao = new HealthRecommendList();
			// Indexes follow the select order: 0 _id, 1 mi_title, 2 mi_q_id, 3 mi_id, 4 mi_name.
			messageInfoDao.set_id(cursor.getString(0));
			messageInfoDao.setTitle(cursor.getString(1));
			messageInfoDao.setQuestionId(cursor.getString(2));
			messageInfoDao.setId(cursor.getString(3));
			messageInfoDao.setName(cursor.getString(4));

			messageInfoDaoList.add(messageInfoDao);

			cursor.moveToNext();
		}

		cursor.close();

		return messageInfoDaoList;

	}

}

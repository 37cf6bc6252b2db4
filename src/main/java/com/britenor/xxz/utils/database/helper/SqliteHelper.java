package com.britenor.xxz.utils.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 * 表由使用方按需创建（CREATE TABLE if not exists ...），所以 onCreate/onUpgrade 不建表。
 * cache.db 与框架的 com.britenor.framework.utils.data.sqlite 共用（同一个 cache 表），
 * 两边的版本号必须一致，否则先打开的一方会让另一方升级/降级失败。
 */
public class SqliteHelper extends SQLiteOpenHelper {

	/** 数据库版本，与框架的 SqliteHelper 保持一致 */
	public static final int DB_VERSION = 1;

	public SqliteHelper(Context context, String dbName) {
		super(context, dbName, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Gives callers a SQLiteOpenHelper bound to a named database file; the platform helper calls
 * onCreate only for a new file and onUpgrade when DB_VERSION is higher than the stored version.
 */
package com.britenor.framework.utils.data.sqlite.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens (and creates) a database file at version 1. Tables are created by the callers when they
 * first need them, so nothing is done on create or upgrade.
 */
public class SqliteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes the platform call onUpgrade for existing files on their next open.
	 */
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

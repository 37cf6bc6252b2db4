/*
 * Stores string values under string keys in a table named cache, inside the database opened as
 * "cache", which Sqlite names cache.db. Every public call opens a fresh Sqlite connection, creates
 * the table if it is absent, does one read, write or delete, and closes the connection. No
 * connection is held between calls, and DBNullException from Sqlite passes through to the caller.
 */
package com.britenor.framework.utils.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.britenor.framework.utils.data.sqlite.Sqlite;
import com.britenor.framework.utils.data.sqlite.exception.DBNullException;

public class DataCache {
	
	private Context _context;
	
	public DataCache(Context context){
		_context = context;
	} 
	public boolean setCache(String key,String value) throws DBNullException{	
		return this._sqliteSetCache(key,value);
	}
	public String getCache(String key) throws DBNullException{
		return this._sqliteGetCache(key);
	}
	public boolean chean(String key) throws DBNullException{	
		return this._sqliteChean(key);
	}
	public boolean chean() throws DBNullException{
		return this._sqliteChean();	
	}
	/**
	 * @note 数据库存储数据缓存
	 * @param key
	 * @param value
	 * @throws DBNullException
	 */	
	private boolean _sqliteSetCache(String key,String value) throws DBNullException{
		Sqlite cacheSqlite = new Sqlite(_context,"cache");
    	final String createTableSql = "CREATE TABLE if not exists cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, value VARCHAR)";
		cacheSqlite.execSQL(createTableSql);
		// The row count decides between update and insert, and the cursor is closed before any
		// write.
		Cursor ValueCount = cacheSqlite.where("select * from cache where key=?", new String[]{key});
		int value_count = ValueCount.getCount();
		
		ValueCount.close();
		ContentValues val = new ContentValues();
		val.put("key", key);
		val.put("value", value);
		// When rows exist for the key, every one of them gets the new value, and true is returned
		// without checking how many rows update changed.
		if(value_count >= 1){
			cacheSqlite.update("cache", val, "key = ?", new String[]{key});
			val.clear();
			cacheSqlite.close();
			return true;
		}else{
			long insert = cacheSqlite.insert("cache", val);
			val.clear();
			cacheSqlite.close();
			// insert gives the new row id, or -1 on failure, so only a stored row yields true.
			if(insert >= 1){
				return true;
			}else{
				return false;
			}
		}
	}
	/**
	 * @note 从数据库获取数据缓存
	 * @param key
	 * @return
	 * @throws DBNullException
	 */
	private String _sqliteGetCache(String key) throws DBNullException{
		Sqlite cacheSqlite = new Sqlite(_context,"cache");
		final String createTableSql = "CREATE TABLE if not exists cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, value VARCHAR)";
		cacheSqlite.execSQL(createTableSql);
		Cursor Value = cacheSqlite.where("select * from cache where key=?", new String[]{key});
		String value = "";
		// The values of all matching rows are appended in cursor order, so a key with two rows
		// holding "a" and "b" reads back as "ab". With no match, the initial empty result is
		// returned.
		while(Value.moveToNext()){
			value = value + Value.getString(Value.getColumnIndex("value"));
		}
		Value.close();
		cacheSqlite.close();
		return value;
	}
	/**
	 * @note 删除数据缓存
	 * @param key
	 * @return
	 * @throws DBNullException
	 */
	private boolean _sqliteChean(String key) throws DBNullException{
		// Creates the table first, so a delete before any write does not fail on a missing table.
		Sqlite cacheSqlite = new Sqlite(_context,"cache");
		cacheSqlite.execSQL("CREATE TABLE if not exists cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, value VARCHAR)");
		int delete = cacheSqlite.delete("cache", "key=?", new String[]{key});
		cacheSqlite.close();
		if(delete >= 1){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * @note 删除数据缓存
	 * @return
	 * @throws DBNullException
	 */
	private boolean _sqliteChean() throws DBNullException{
		Sqlite cacheSqlite = new Sqlite(_context,"cache");
		cacheSqlite.execSQL("CREATE TABLE if not exists cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, value VARCHAR)");
		// No key filter is applied, so rows are removed whatever their key, and the method returns
		// true only if at least one row was deleted.
		int delete = cacheSqlite.delete("cache", "", null);
		cacheSqlite.close();
		if(delete >= 1){
			return true;
		}else{
			return false;
		}
	}
}

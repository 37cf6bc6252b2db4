/*
 * Wraps one Android SQLiteDatabase per instance. The constructor names the file and opens it
 * through SqliteHelper at once, and every later call uses that handle until close. Insert,
 * replace, update, delete and execSQL lock on the handle before use. The query methods where and
 * find take no lock and return cursors that the caller must close.
 */
package com.britenor.framework.utils.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britenor.framework.utils.data.sqlite.exception.DBNullException;
import com.britenor.framework.utils.data.sqlite.helper.SqliteHelper;

public class Sqlite {
    
	private String _dbName;
	private Context _context;
	private SqliteHelper _helper;
	private SQLiteDatabase __db;
		
	public Sqlite(Context context,String dbName){
		this._context= context;
		// Appends .db unless the name already contains it anywhere, so "cache" becomes "cache.db"
		// and "cache.db" stays as it is.
		if(dbName.indexOf(".db") != -1){
			this._dbName = dbName;
		}else{
			this._dbName = dbName + ".db";
		}
		this._helper = new SqliteHelper(_context,this._dbName);
		// The database opens eagerly here, and each instance holds its own handle until close is
		// called.
		this.__db = _helper.getReadableDatabase();
	}

	public long insert(String table,ContentValues values) throws DBNullException{	
		synchronized(__db){
			if (__db != null) {
				// Returns the new row id, or -1 when the insert fails.
				return __db.insert(table, null, values);				
			} else {
				throw new DBNullException("数据库未初始化");
			}
		}
	}
	
	public long insert(String table, String nullColumnHack,ContentValues values) throws DBNullException{
		synchronized(__db){
			if (__db != null) {
				return __db.insert(table, nullColumnHack, values);				
			} else {
				throw new DBNullException("数据库未初始化");
			}
		}
	}
	
	public long replace(String table, String nullColumnHack,
			ContentValues initialValues) throws DBNullException {
		synchronized (__db) {
			if (__db != null) {
				return __db.replace(table, nullColumnHack, initialValues);
			} else {
				throw new DBNullException("数据库未初始化");
			}
		}
	}
	
	public int update(String table, ContentValues values,String whereClause, String [] whereArgs) throws DBNullException{
		synchronized(__db){
			if (__db != null) {
				// Returns the number of rows changed.
				return __db.update(table, values, whereClause,whereArgs);			
			} else {
				throw new DBNullException("数据库未初始化");
			}
		}
	}
	public Cursor where(String sql, String [] whereArgs) throws DBNullException{
		if (__db != null) {
			return __db.rawQuery(sql, whereArgs);
		} else {
			throw new DBNullException("数据库未初始化");
		}
	}
	public Cursor where(String sql, 
			String [] whereArgs,int limit,int offset) throws DBNullException{
		if (__db != null) {
			// Limit and offset are appended as text, so sql must not already end in a limit; limit
			// 10 with offset 20 gives "... limit 10 Offset 20".
			return __db.rawQuery(sql+" limit "+limit+" Offset "+offset, whereArgs);
		} else {
			throw new DBNullException("数据库未初始化");
		}
	}
	public Cursor find(String sql, 
			String [] whereArgs) throws DBNullException{
		if (__db != null) {
			// Caps the result at the first row, though the cursor may still be empty.
			return __db.rawQuery(sql+" limit 1 Offset 0", whereArgs);
		} else {
			throw new DBNullException("数据库未初始化");
		}
	}
	
	public int delete(String table, String whereClause, String [] whereArgs) throws DBNullException{
		synchronized(__db){
			if (__db != null) {
				return __db.delete(table, whereClause, whereArgs);			
			} else {
				throw new DBNullException("数据库未初始化");
			}
		}
	}	
				
	public void execSQL(String sql) throws DBNullException{
		synchronized(__db){
			if (__db != null) {
				__db.execSQL(sql);		
			} else {
				throw new DBNullException("数据库未初始化");
			}
		}
	}
	
	public void execSQL(String sql, String[] bindArgs) throws DBNullException{
		synchronized(__db){
			if (__db != null) {
				__db.execSQL(sql,bindArgs);		
			} else {
				throw new DBNullException("数据库未初始化");
			}
		}
	}
	
	public boolean tabbleIsExist(final String tableName){
		boolean result = false;
		if(tableName == null){
	    	return false;
	    }
		Cursor cursor = null;
		try{
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
	    	// Counts sqlite_master entries of type table with the trimmed name, and any exception
	    	// leaves the result false.
	    	cursor = this.__db.rawQuery(sql, new String[]{tableName.trim()});
	    	if(cursor.moveToNext()){
	    		int count = cursor.getInt(0);
				if(count>0){
					 result = true;
				}
			}
		}catch(Exception e){
			
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}
	
	public void close(){
		if(__db != null){
			__db.close();
		}
	}
	
	public boolean deletedatabase(){
		// Removes the database file by name through the Context and does not touch the open
		// handle.
		return _context.deleteDatabase(this._dbName);
	}
}

package com.britenor.xxz.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britenor.framework.utils.data.sqlite.helper.SqliteHelper;

/**
 * 基础操作类
 *
 */
public class Sqlite {
	private String _dbName;
	private Context _context;
	private SqliteHelper _helper;

	private SQLiteDatabase __db;
	
	public Sqlite(Context context,String db) {
		this._context = context;
		// Any name that contains ".db" anywhere is kept as is; for example "cache" becomes
		// "cache.db".
		if(db.indexOf(".db")!=-1){
			this._dbName = db;
		}else{
			this._dbName = db+".db";
		}
		this._helper = new SqliteHelper(this._context, this._dbName);
		// getReadableDatabase normally returns a writable database, which the insert, update and
		// delete calls here need.
		this.__db = this._helper.getReadableDatabase();
	}
	
	/**
	 * ContentValues,内容为键值对
	 * @return 返回id
	 * */
	public long insert(String table,ContentValues values){
		return this.__db.insert(table, null, values);
	}
	/**
	 * @param table
	 * @param nullColumnHack 当values值为空时， 插入Null的字段插入一个空值
	 * @param values
	 * @return 返回id
	 * */
	public long insert(String table, String nullColumnHack, ContentValues values){
		return this.__db.insert(table, nullColumnHack, values);
	}
	/**
	 * 修改
	 * */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return this.__db.update(table, values, whereClause, whereArgs);
	}
	/**
	 * 查询
	 * @param sql
	 * @param whereArgs
	 * @return Cursor集合
	 * */
	public Cursor where(String sql,String[] whereArgs){
		return this.__db.rawQuery(sql, whereArgs);
	}
	/**
	 * 查询(分页)
	 * @param sql
	 * @param whereArgs
	 * @return Cursor集合
	 * */
	public Cursor where(String sql, String[] whereArgs, int limit,int offset){
		// limit and offset are concatenated into the SQL; only the where arguments are bound.
		return this.__db.rawQuery(sql+" limit "+limit+" Offset "+offset, whereArgs);
	}
	/**
	 * 查询单条数据
	 * @param sql
	 * @param whereArgs
	 * @return Cursor集合
	 * */
	public Cursor find(String sql,String[] whereArgs){
		// The caller's SQL must not already end in a limit clause.
		return this.__db.rawQuery(sql+" limit 1 Offset 0", whereArgs);
	}
	/**
	 * 删除
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return 受影响行数
	 * */
	public int delete(String table, String whereClause, String[] whereArgs){
        return this.__db.delete(table,whereClause,whereArgs);
    }
	/**
	 * 执行SQL语句
	 * */
	public void execSQL(String sql){
		this.__db.execSQL(sql);
	}
	/**
	 * 执行SQL语句
	 * */
	public void execSQL(String sql,String[] bindArgs){
		this.__db.execSQL(sql,bindArgs);
	}
	/**
	 * 关闭数据库连接
	 * */
	public void close(){
		// After close, any further call on this instance fails; create a new Sqlite instead.
		this.__db.close(); 	
	}
	public boolean deletedatabase(){
		return this._context.deleteDatabase(this._dbName);
	}
}

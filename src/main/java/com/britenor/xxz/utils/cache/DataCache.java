/*
 * Stores string values under string keys in one of two back ends, chosen by the type string given
 * at construction. The Sqlite back end uses rows of a cache table in cache.db, and the File back
 * end uses private files named cache_ plus the key's MD5 plus .txt. The four public methods
 * dispatch on that type, and with any other type they do nothing and return false or an empty
 * string. Each SQLite operation opens its own Sqlite, creates the table if it is missing, does its
 * work and closes the connection, so no connection is held between calls.
 */
package com.britenor.xxz.utils.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.testin.agent.TestinAgent;
import com.britenor.xxz.utils.database.Sqlite;
import com.britenor.xxz.utils.encryption.Md5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 缓存数据 若缓存类型是Sqlite，则以key value 的形式存储在sqlite数据库中
 * 若缓存类型是File，则将数据存储于txt文件中，以key的md5作为文件名
 *
 */
public class DataCache {
	private String LOG_TAG = "DataCache";
	private Context _context;
	private String _type;
	
	public DataCache(Context cx,String type){
		this._context=cx;
		this._type=type;
	}
	/*
	 * 保存缓存
	 * @param key
	 * @param value
	 * @return 是否存储成功
	 * */
	public boolean setCache(String key,String value){
		// Compares the type by value, so any string equal to "Sqlite" or "File" matches.
		if("Sqlite".equals(this._type)){
			return _sqliteSetCache(key,value);
		}else if("File".equals(this._type)){
			return _fileSetCache(key,value);
		}else{
			// Unknown types, including a null type, end up here.
			return false;
		}
	}
	/*
	 * 获取缓存
	 * @param key
	 * @return 获取到的值
	 * */
	public String getCache(String key){
		if("Sqlite".equals(this._type)){
			return _sqliteGetCache(key);
		}else if("File".equals(this._type)){
			return _fileGetCache(key);
		}else{
			// A missing key also returns an empty string, so callers cannot tell the two cases
			// apart.
			return "";
		}
	}
	/*
	 * 清空某一个缓存
	 * @param key
	 * @return 是否成功
	 * */
	public boolean chean(String key){
		if("Sqlite".equals(this._type)){
			return _sqliteChean(key);
		}else if("File".equals(this._type)){
			return _fileChean(key);
		}else{
			return false;
		}
	}
	/*
	 * 清理所有缓存
	 * @return 是否成功
	 * */
	public boolean chean(){
		if("Sqlite".equals(this._type)){
			return _sqliteChean();
		}else if("File".equals(this._type)){
			return _fileChean();
		}else{
			return false;
		}
	}
	/////////////////////////////数据库缓存////////////////////////////////
	/*
	 * 存储数据表
	 * @用于sqlite
	 * */
	private boolean _sqliteSetCache(String key,String value){
		Sqlite cacheSqlite=new Sqlite(_context,"cache");
		cacheSqlite.execSQL("CREATE TABLE if not exists cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, value VARCHAR)");
		
		////检查是否存在此缓存
		Cursor ValueCount=cacheSqlite.where("select * from cache where key=?", new String[]{key});
		// Only the row count is used; zero means the key has not been stored yet.
		int value_count=ValueCount.getCount();
		ValueCount.close();
		
		long InsertStatus=0l;
		boolean SetStatus=false;
		ContentValues val=new ContentValues();
		val.put("key",key);
		val.put("value",value);
		if(value_count>=1){
			// Rewrites every row with this key and reports success without checking how many rows
			// changed.
			cacheSqlite.update("cache",val, "key = ?", new String[]{key});
			val.clear();
			cacheSqlite.close();
			SetStatus=true;
		}else{
			InsertStatus=cacheSqlite.insert("cache", val);
			val.clear();
			cacheSqlite.close();
			// insert returns the new row id or -1 on failure, and AUTOINCREMENT ids start at 1, so
			// any id of 1 or more counts as stored.
			if(InsertStatus>=1){
				SetStatus=true;
			}
		}
		return SetStatus;
	}
	/*
	 * 获取缓存
	 * @用于sqlite
	 * */
	private String _sqliteGetCache(String key){
		Sqlite cacheSqlite=new Sqlite(_context,"cache");
		cacheSqlite.execSQL("CREATE TABLE if not exists cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, value VARCHAR)");
		
		////查询此缓存
		Cursor Value=cacheSqlite.where("select * from cache where key=?", new String[]{key});
		String value="";
		// Appends the value of every row with this key, so duplicate rows holding a and b come
		// back as ab, and no rows give an empty string.
		while(Value.moveToNext()){
			value+=Value.getString(Value.getColumnIndex("value"));
		}
		cacheSqlite.close();
		return value;
	}
	/*
	 * 删除缓存
	 * @用于sqlite
	 * */
	private boolean _sqliteChean(String key){
		Sqlite cacheSqlite=new Sqlite(_context,"cache");
		// Creates the table first, so deleting before any set does not fail on a missing table.
		cacheSqlite.execSQL("CREATE TABLE if not exists cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, value VARCHAR)");
		int delStatus=cacheSqlite.delete("cache", "key=?", new String[]{key});
		cacheSqlite.close();
		// Returns false whenever no row had this key, not only when an error occurs.
		return (delStatus>=1)?true:false;
	}
	/*
	 * 清理缓存
	 * @用于sqlite
	 * */
	private boolean _sqliteChean(){
		Sqlite cacheSqlite=new Sqlite(_context,"cache");
		cacheSqlite.execSQL("CREATE TABLE if not exists cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, value VARCHAR)");
		// An empty where clause deletes all rows; an already empty table deletes 0 rows and so
		// returns false.
		int delStatus=cacheSqlite.delete("cache", "", null);
		cacheSqlite.close();
		return (delStatus>=1)?true:false;
	}
	/////////////////////////////文件缓存////////////////////////////////
	/*
	 * 存储文件
	 * @用于File
	 * */
	private boolean _fileSetCache(String key,String value){
		boolean status=false;
		// The limit applies to encoded bytes and is 1048576, so a 1048576-byte value is stored and
		// a 1048577-byte value is rejected.
		final int MAX_BYTE=1024*1024;//最大存储1m
		
		String filename="cache_"+ Md5.StringMd5(key)+".txt";
		try {  
            // Private mode truncates any existing file on open, so a rejected oversized value
            // still leaves this key's file empty.
            FileOutputStream fout = this._context.openFileOutput(filename,Context.MODE_PRIVATE);  
            // getBytes uses the platform default charset, which must match the decoding in
            // _fileGetCache.
            byte [] bytes = value.getBytes();
            //没检查是否已经存在此文件，直接覆盖存储
            if(bytes.length<=MAX_BYTE){
            	fout.write(bytes);  
                fout.close();  
                status=true;
            }else{
            	//超出最大存储限制，不再执行存储操作
            	fout.close();  
            }
        } catch(Exception e) {
            Log.w(LOG_TAG, e.toString());
			// After logging, the failure is reported to Testin and false is returned.
			TestinAgent.uploadException(this._context, "DataCache.java Exception", e);
        }
		return status;
	}
	/*
	 * 获取缓存
	 * @用于File
	 * */
	private String _fileGetCache(String key){
		// Here the size only sets the read buffer; larger files are still read whole, in 1 MB
		// chunks.
		final int MAX_BYTE=1024*1024;//最大取最大存储1m
		
		String filename="cache_"+ Md5.StringMd5(key)+".txt";
		try {  
			FileInputStream inStream = this._context.openFileInput(filename);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer =new byte[MAX_BYTE];
			int length=-1;
			while((length=inStream.read(buffer))!=-1){   
			    stream.write(buffer,0,length); 
			}
			// Decodes with the platform default charset, matching getBytes in _fileSetCache.
			String info= stream.toString(); 
			inStream.close();
		    stream.close(); 
	        return info;
        } catch(Exception e) { 
			// A key that was never stored throws FileNotFoundException, so every miss is also
			// reported to Testin before an empty string is returned.
			TestinAgent.uploadException(this._context, "DataCache.java Exception", e);
			return "";
        }
	}
	/*
	 * 删除缓存
	 * @用于File
	 * */
	private boolean _fileChean(String key){
		String filename="cache_"+ Md5.StringMd5(key)+".txt";
		// Returns true whether or not a file existed for the key.
		this._context.deleteFile(filename);
		return true;
	}
	/*
	 * 全部清理
	 * @用于File
	 * */
	private boolean _fileChean() {
		//判断是否为需要删除的描述
		String strPattern = "(cache)[_](.*)(.)(txt)";
		// The pattern is unanchored and its dot matches any character, so find accepts every
		// cache_<md5>.txt name and also names such as xcache_abctxt.
		Pattern p = Pattern.compile(strPattern);
		
		File file= this._context.getFilesDir();
		// Returns false only when the app's files directory is absent or is not a directory.
		if(file.exists()&&file.isDirectory()){
			File[] f= file.listFiles();
			for(int i=0;i<f.length;i++){
				Matcher m = p.matcher(f[i].getName());
				if(m.find()){
					this._context.deleteFile(f[i].getName());
				}
			}			
		}else{
			return false;
		}
		return true;
		 
	}
}

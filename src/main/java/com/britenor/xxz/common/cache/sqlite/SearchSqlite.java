/*
 * Keeps search keywords grouped by an integer type in a Search table of the local "cache"
 * database. Set adds a keyword only when the same type and content pair is not already stored. Get
 * lists the keywords of one type together with their ids, and Delete removes one keyword by id.
 * Every public method first calls Create, so the table exists before any query runs.
 */
package com.britenor.xxz.common.cache.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.britenor.framework.utils.data.sqlite.Sqlite;
import com.britenor.framework.utils.data.sqlite.exception.DBNullException;
import com.britenor.xxz.activity.star.entity.SearchKeyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchSqlite {
    private Context context;

    /**
     * 构造函数
     */
    public SearchSqlite(Context context) {
        this.context = context;
    }

    /**
     * 设置（已存在则不重复插入）
     * 
     * @param type
     * @param content
     * @throws DBNullException 空异常
     */
    public void Set(int type, String content) throws DBNullException {
        Sqlite cacheSqlite = this.Create();

        boolean isGet = false;
        String sql = "select * from Search where type=? and content=?";
        // The select on both columns runs first, and only a null cursor or one with no rows leads
        // to an insert; calling Set twice with type 1 and "shoes" stores a single row.
        Cursor Value = cacheSqlite.where(sql,
                new String[] { String.valueOf(type), String.valueOf(content) });
        if (Value != null && Value.getCount() > 0) {
            isGet = true;
        }
        if (!isGet) {
            ContentValues val = new ContentValues();
            val.put("type", type);
            val.put("content", content);
            cacheSqlite.insert("Search", val);
        }
    }

    /**
     * 获取
     * 
     * @return
     * @throws DBNullException 数据操作空异常
     */
    public List<SearchKeyEntity> Get(int type) throws DBNullException {
        List<SearchKeyEntity> list = new ArrayList<SearchKeyEntity>();
        Sqlite cacheSqlite = this.Create();
        // No ordering is requested, so rows come back in whatever order SQLite returns them.
        String sql = "select * from Search where type=?";
        Cursor Value = cacheSqlite.where(sql,
                new String[] { String.valueOf(type) });
        if (Value != null) {
            SearchKeyEntity data;
            while (Value.moveToNext()) {
                data = new SearchKeyEntity();
                data.setId(Value.getInt(Value.getColumnIndex("id")));
                data.setType(Value.getInt(Value.getColumnIndex("type")));
                data.setContent(Value.getString(Value.getColumnIndex("content")));
                list.add(data);
            }
            // An empty result becomes null rather than an empty list.
            if (list.size() <= 0) {
                list = null;
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 删除
     * 
     * @param id
     * @throws DBNullException 数据操作空异常
     */
    public void Delete(int id) throws DBNullException {
        Sqlite cacheSqlite = this.Create();
        // Deletes by the autoincrement id that Get places in each SearchKeyEntity.
        cacheSqlite.delete("Search", "id=?",
                new String[] { String.valueOf(id) });
    }

    /**
     * 创建数据表
     * 
     * @return
     * @throws DBNullException 数据操作空异常
     */
    private Sqlite Create() throws DBNullException {
        String create = "CREATE TABLE if not exists Search (id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER, content VARCHAR)";
        // Opened under the "cache" name, not the "chat" name that the two chat caches use.
        Sqlite cacheSqlite = new Sqlite(this.context, "cache");
        cacheSqlite.execSQL(create);
        return cacheSqlite;
    }
}

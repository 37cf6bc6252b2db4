/*
 * Stores and reads the messages of each conversation in a chatDetails table of the local "chat"
 * database. Every public method first calls Create, which builds the table if it is absent and
 * returns a fresh Sqlite handle, so no setup call is needed first. Set writes messages tagged with
 * the current user's uid from CacheDataSetUser. Success later changes the send state of one stored
 * row, found by its autoincrement id. Get and Delete pick rows by the uid and sender pair, and
 * AllDelete passes the whole clear-out to the Sqlite helper for that database.
 */
package com.britenor.xxz.common.cache.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.data.sqlite.Sqlite;
import com.britenor.framework.utils.data.sqlite.exception.DBNullException;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.service.entity.HeartbeatchatDetailsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天详细数据缓存对象
 */
public class ChatDetailsSqlite 
{
    /**
     * Context handed to every Sqlite that Create opens; it is kept for the life of this object.
     */
    private Context context;
    
    /**
     * 构造函数
     */
    public ChatDetailsSqlite(Context context)
    {
        this.context = context;
    }

    /**
     * 设置多个
     * @param data
     * @throws DBNullException 数据操作空异常
     */
    public void Set(HeartbeatchatDetailsEntity[] data) throws DBNullException {
        // A null or empty array returns before Create, so no database handle is opened when there
        // is nothing to write.
        if (data == null || data.length <= 0) {
            return;
        }

        Sqlite cacheSqlite = this.Create();
        HeartbeatchatDetailsEntity datas;
        ContentValues val;
        for (int i = 0; i < data.length; i++) {
            datas = data[i];
            // Null entries are skipped one at a time and do not end the batch, and each remaining
            // entry is its own insert; an array of three with one null writes two rows.
            if (datas == null) {
                continue;
            }
            val = new ContentValues();
            // The owner uid comes from the shared user cache for each entry, not from the entity,
            // so rows belong to whoever is logged in when Set runs; SQLite's INTEGER affinity
            // stores a numeric text uid such as "42" as the integer 42.
            val.put("uId", CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).getUid());
            val.put("senderId", datas.getSenderId());
            val.put("chatContent", datas.getChatContent());
            val.put("sendTime", datas.getSendTime());
            val.put("senderSuccess", datas.getSenderSuccess());
            val.put("senderDirection", datas.getSenderDirection());
            // A plain insert with no duplicate check: saving the same message twice gives two rows
            // with different ids.
            cacheSqlite.insert("chatDetails", val);
        }
    }

    /**
     * 设置
     * @param data
     * @throws DBNullException 数据操作空异常
     */
    public long Set(HeartbeatchatDetailsEntity data) throws DBNullException {
        // Null input returns 0 without touching the database; otherwise the value from
        // Sqlite.insert is returned unchanged.
        if (data == null) {
            return 0;
        }
        Sqlite cacheSqlite = this.Create();
        ContentValues val = new ContentValues();
        val.put("uId", CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).getUid());
        val.put("senderId", data.getSenderId());
        val.put("chatContent", data.getChatContent());
        val.put("sendTime", data.getSendTime());
        val.put("senderSuccess", data.getSenderSuccess());
        val.put("senderDirection", data.getSenderDirection());
        return cacheSqlite.insert("chatDetails", val);
    }
    
    /**
     * 发送成功与否
     * @param id
     * @throws DBNullException 数据操作空异常
     */
    public void Success(long id, int senderSuccess) throws DBNullException {
        // Only the senderSuccess column changes, on the row whose id matches; an id with no row
        // changes nothing.
        Sqlite cacheSqlite = this.Create();
        ContentValues val = new ContentValues();
        val.put("senderSuccess", senderSuccess);
        cacheSqlite.update("chatDetails", val, "id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * 获取聊天详细列表
     * @return
     * @throws DBNullException 数据操作空异常
     */
    public List<HeartbeatchatDetailsEntity> Get(int uid, int senderId) throws DBNullException {
        List<HeartbeatchatDetailsEntity> list = new ArrayList<HeartbeatchatDetailsEntity>();
        Sqlite cacheSqlite = this.Create();
        String sql = "select * from chatDetails";
        Cursor Value = null;
        // Both uid and senderId must be non-zero. If either is 0, no query runs, Value stays null
        // and the method returns null rather than every row.
        if (uid != 0 && senderId != 0) {
            sql += " where uId=? and senderId=?";
            Value = cacheSqlite.where(sql, new String[] {String.valueOf(uid), String.valueOf(senderId)});
        }
        if (Value != null) {
            HeartbeatchatDetailsEntity data;
            // Columns are looked up by name, so the column order of select * does not matter;
            // sendTime is read back as an int.
            while (Value.moveToNext()) {
                data = new HeartbeatchatDetailsEntity();
                data.setId(Value.getInt(Value.getColumnIndex("id")));
                data.setSenderId(Value.getInt(Value.getColumnIndex("senderId")));
                data.setChatContent(Value.getString(Value.getColumnIndex("chatContent")));
                data.setSendTime(Value.getInt(Value.getColumnIndex("sendTime")));
                data.setSenderSuccess(Value.getInt(Value.getColumnIndex("senderSuccess")));
                data.setSenderDirection(Value.getInt(Value.getColumnIndex("senderDirection")));
                list.add(data);
            }
            // An empty result is returned as null, not as an empty list, so callers must check for
            // null; for example, uid 5 with no messages from sender 9 gives null.
            if (list.size() <= 0) {
                list = null;
            }
        }else
        {
            list = null;
        }
        return list;
    }
    
    /**
     * 通过uid，senderId删除聊天详细数据缓存
     * @param senderId
     * @throws DBNullException 数据操作空异常
     */
    public void Delete(int uid, int senderId) throws DBNullException {
        Sqlite cacheSqlite = this.Create();
        // The clause uses lowercase uid while the column is uId; SQLite column names ignore case,
        // so both name the same column.
        cacheSqlite.delete("chatDetails", "uid = ? and senderId = ?", new String[] {String.valueOf(uid), String.valueOf(senderId)});
    }

    /**
     * 全部删除
     * @throws DBNullException 数据操作空异常
     */
    public void AllDelete() throws DBNullException  {
        Sqlite cacheSqlite = this.Create();
        // Clearing is passed to Sqlite.deletedatabase on the "chat" name, which ChatNewsSqlite
        // also opens.
        cacheSqlite.deletedatabase();
    }

    /**
     * 创建数据表
     * @return
     * @throws DBNullException 数据操作空异常
     */
    private Sqlite Create() throws DBNullException {
        // IF NOT EXISTS lets this run on every call without error after the first, and rows
        // already stored are left as they are.
        String create = "CREATE TABLE if not exists chatDetails (id INTEGER PRIMARY KEY AUTOINCREMENT, uId INTEGER, senderId INTEGER, chatContent VARCHAR, sendTime INTEGER, senderSuccess INTEGER, senderDirection INTEGER)";
        // A new Sqlite is built on each call, on the "chat" name shared with ChatNewsSqlite.
        Sqlite cacheSqlite = new Sqlite(this.context, "chat");
        cacheSqlite.execSQL(create);
        return cacheSqlite;
    }

}

/*
 * Keeps one conversation-list row per sender in a chatNews table of the same "chat" database that
 * ChatDetailsSqlite uses. Each row holds the sender's nickname, icon, level, latest text, send
 * time and unread count. Because senderId is the primary key and Set writes with replace, saving a
 * sender again overwrites that sender's row instead of adding another. Every public method starts
 * with Create, which makes the table if needed and returns a fresh handle. Reads filter by uid,
 * Read zeroes a sender's unread count, and Delete and AllDelete remove one row or pass the
 * clear-out to the Sqlite helper.
 */
package com.britenor.xxz.common.cache.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.data.sqlite.Sqlite;
import com.britenor.framework.utils.data.sqlite.exception.DBNullException;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class ChatNewsSqlite 
{
    /**
     * Context passed to each Sqlite that Create opens.
     */
    private Context context;
    
    /**
     * 构造函数
     */
    public ChatNewsSqlite(Context context)
    {
        this.context = context;
    }

    /**
     * 设置多个
     * @param data
     * @throws DBNullException 数据操作空异常
     */
    public void Set(HeartbeatChatNewsEntity[] data) throws DBNullException {
        // Null or empty input returns before any database work.
        if (data == null || data.length <= 0) {
            return;
        }

        Sqlite cacheSqlite = this.Create();
        HeartbeatChatNewsEntity datas;
        ContentValues val;
        String uid;
        for (int i = 0; i < data.length; i++) {
            datas = data[i];
            if (datas == null) {
                continue;
            }
            
            // The uid is read again from the shared user cache for each entry; an empty string
            // means no user is set, and that entry is skipped.
            uid = CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).getUid();
            if (uid.equals("")) {
                continue;
            }
            
            val = new ContentValues();
            val.put("senderId", datas.getSenderId());
            // parseInt turns the cached text uid into the integer stored in uId; a non-numeric uid
            // throws NumberFormatException here.
            val.put("uId", Integer.parseInt(uid));
            val.put("senderNickname", datas.getSenderNickname());
            val.put("senderIcon", datas.getSenderIcon());
            val.put("senderLevel", datas.getSenderLevel());
            val.put("chatContent", datas.getChatContent());
            val.put("sendTime", datas.getSendTime());
            val.put("messageCount", datas.getMessageCount());
            // Written with replace instead of insert, keyed by the senderId primary key, so the
            // newest save for a sender wins; saving sender 7 with messageCount 3 and then with 5
            // leaves one row with 5.
            cacheSqlite.replace("chatNews", null, val);
        }
    }

    /**
     * 获取用户消息列表
     * @return
     * @throws DBNullException 数据操作空异常
     */
    public List<HeartbeatChatNewsEntity> Get(int uid) throws DBNullException {
        List<HeartbeatChatNewsEntity> list = new ArrayList<HeartbeatChatNewsEntity>();
        Sqlite cacheSqlite = this.Create();
        // Rows come back newest first by sendTime, so the most recent conversation leads the list.
        String sql = "select * from chatNews where uid=? order by sendTime desc";
        Cursor Value = cacheSqlite.where(sql, new String[] {String.valueOf(uid)});
        if (Value != null) {
            HeartbeatChatNewsEntity data;
            while (Value.moveToNext()) {
                data = new HeartbeatChatNewsEntity();
                data.setSenderId(Value.getInt(Value.getColumnIndex("senderId")));
                data.setSenderNickname(Value.getString(Value.getColumnIndex("senderNickname")));
                data.setSenderIcon(Value.getString(Value.getColumnIndex("senderIcon")));
                data.setSenderLevel(Value.getInt(Value.getColumnIndex("senderLevel")));
                data.setChatContent(Value.getString(Value.getColumnIndex("chatContent")));
                data.setSendTime(Value.getInt(Value.getColumnIndex("sendTime")));
                data.setMessageCount(Value.getInt(Value.getColumnIndex("messageCount")));
                list.add(data);
            }
            // An empty result is returned as null, not as an empty list.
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
     * 获取单条用户消息
     * @return
     * @throws DBNullException 数据操作空异常
     */
    public HeartbeatChatNewsEntity Get(int uid, int senderId) throws DBNullException {
        Sqlite cacheSqlite = this.Create();
        String sql = "select * from chatNews where uid=? and senderId=?";
        Cursor Value = cacheSqlite.where(sql, new String[] { String.valueOf(uid), String.valueOf(senderId) });
        HeartbeatChatNewsEntity data = null;
        if (Value != null) {
            // The entity is created before any row is read, so a sender with no stored row gives
            // an entity with default field values rather than null; null comes back only when
            // where returns no cursor.
            data = new HeartbeatChatNewsEntity();
            // Every matching row is copied into the same object, so the last row's values remain;
            // because senderId is the primary key, there is at most one such row.
            while (Value.moveToNext()) {
                data.setSenderId(Value.getInt(Value.getColumnIndex("senderId")));
                data.setSenderNickname(Value.getString(Value.getColumnIndex("senderNickname")));
                data.setSenderIcon(Value.getString(Value.getColumnIndex("senderIcon")));
                data.setSenderLevel(Value.getInt(Value.getColumnIndex("senderLevel")));
                data.setChatContent(Value.getString(Value.getColumnIndex("chatContent")));
                data.setSendTime(Value.getInt(Value.getColumnIndex("sendTime")));
                data.setMessageCount(Value.getInt(Value.getColumnIndex("messageCount")));
            }
        }else
        {
            data = null;
        }
        return data;
    }
    
    /**
     * 判断是否存在
     * @return
     * @throws DBNullException 数据操作空异常
     */
    public boolean isGet(int uid, int senderId) throws DBNullException {
       Sqlite cacheSqlite = this.Create();
       String sql = "select * from chatNews where uid=? and senderId=?";
       Cursor Value = cacheSqlite.where(sql, new String[] { String.valueOf(uid), String.valueOf(senderId) });
       // Returns true once the query finds at least one row; a null cursor counts as not present.
       if (Value != null && Value.getCount() > 0) {
          return true;
       }
       
       return false;
    }
    
    /**
     * 已读消息
     * @param senderId
     * @throws DBNullException
     */
    public void Read(int senderId) throws DBNullException {
        Sqlite cacheSqlite = this.Create();
        ContentValues val = new ContentValues();
        val.put("messageCount", 0);
        // Matches on senderId alone, with no uid condition, and sets that sender's messageCount to
        // 0.
        cacheSqlite.update("chatNews", val, "senderId = ?", new String[] {String.valueOf(senderId)});
    }

    /**
     * 通过uid，senderId删除
     * @param senderId
     * @throws DBNullException 数据操作空异常
     */
    public void Delete(int uid, int senderId) throws DBNullException {
        Sqlite cacheSqlite = this.Create();
        // The lowercase uid in the clause matches the uId column, because SQLite column names
        // ignore case.
        cacheSqlite.delete("chatNews", "uid = ? and senderId = ?", new String[] {String.valueOf(uid), String.valueOf(senderId)});
    }

    /**
     * 全部删除
     * @throws DBNullException 数据操作空异常
     */
    public void AllDelete() throws DBNullException  {
        Sqlite cacheSqlite = this.Create();
        // Passes the clear-out to Sqlite.deletedatabase on the "chat" name, the same call that
        // ChatDetailsSqlite's AllDelete makes.
        cacheSqlite.deletedatabase();
    }

    /**
     * 创建数据表
     * @return
     * @throws DBNullException 数据操作空异常
     */
    private Sqlite Create() throws DBNullException {
        // senderId is the primary key here, not an autoincrement id, so the table holds one row
        // per sender across all uids.
        String create = "CREATE TABLE if not exists chatNews (senderId INTEGER PRIMARY KEY, uId INTEGER, senderNickname VARCHAR, senderIcon VARCHAR, senderLevel INTEGER, chatContent VARCHAR, sendTime INTEGER, messageCount INTEGER)";
        Sqlite cacheSqlite = new Sqlite(this.context, "chat");
        cacheSqlite.execSQL(create);
        return cacheSqlite;
    }

}

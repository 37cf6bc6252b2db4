/*
 * Saves the counts and chat records delivered by the heartbeat and returns them to the UI. Six
 * notification counters are kept in DataCache as strings under fixed keys, while chat summaries
 * and chat messages go to ChatNewsSqlite and ChatDetailsSqlite. Every method opens a new cache or
 * database helper from the shared context and swallows DBNullException. Depending on the return
 * type, failure is reported as false, 0, an empty string or null.
 */
package com.britenor.xxz.common.cache;

import android.content.Context;

import com.britenor.framework.utils.cache.DataCache;
import com.britenor.framework.utils.data.sqlite.exception.DBNullException;
import com.britenor.xxz.common.cache.sqlite.ChatDetailsSqlite;
import com.britenor.xxz.common.cache.sqlite.ChatNewsSqlite;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;
import com.britenor.xxz.service.entity.HeartbeatNumberEntity;
import com.britenor.xxz.service.entity.HeartbeatchatDetailsEntity;

import java.util.List;

public class CacheDataSetHeartbeat {
	
	private static CacheDataSetHeartbeat INSTANCE;
	private Context context;

	public CacheDataSetHeartbeat(Context context) {
		this.context = context;
	}

	/**
	 * Returns one lazily created instance that keeps the context from the first call. The public
	 * constructor still allows separate instances to be made.
	 */
	public static CacheDataSetHeartbeat sharedInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new CacheDataSetHeartbeat(context);
		}
		return INSTANCE;
	}
	
	/**
	 * Writes the six counters first, then the chat summaries, then the chat details. A
	 * DBNullException skips the remaining steps and returns false, but values already written
	 * stay. So a false result can leave new counters next to old chat data.
	 */
	public boolean setNumberNews(HeartbeatNumberEntity data){
		
		DataCache cache = new DataCache(context);
		boolean re = false;
		try {
			// Counters are stored as decimal strings, so 3 becomes "3". The getters below return
			// them as strings without converting.
			cache.setCache("homepageNews", String.valueOf(data.getHomepageNews()));
			cache.setCache("welfareNews", String.valueOf(data.getWelfareNews()));
			cache.setCache("fansNews", String.valueOf(data.getFansNews()));
			cache.setCache("praiseNews", String.valueOf(data.getPraiseNews()));
			cache.setCache("announcementNews", String.valueOf(data.getAnnouncementNews()));
			cache.setCache("behaviorNews", String.valueOf(data.getBehaviorNews()));

			ChatNewsSqlite chatNews = new ChatNewsSqlite(context);
			chatNews.Set(data.getChatNews());
			
			ChatDetailsSqlite chatDetails = new ChatDetailsSqlite(context);
			chatDetails.Set(data.getChatDetails());
			
			re = true;
		} catch (DBNullException e) {
		}
		return re;
	}
	
	/**
	 * Resetting writes "0" instead of removing the key, so getHomepageNews afterwards returns "0".
	 * The other clean methods work the same way for their own key.
	 */
	public boolean cleanHomepageNews(){
		boolean re = false;
		
		DataCache cache = new DataCache(context);
		try {
			cache.setCache("homepageNews", String.valueOf(0));
			
			re = true;
		} catch (DBNullException e) {
		}
		
		return re;
	}
	
	
	public boolean cleanWelfareNews(){
		boolean re = false;
		
		DataCache cache = new DataCache(context);
		try {
			cache.setCache("welfareNews", String.valueOf(0));
			
			re = true;
		} catch (DBNullException e) {
		}
		
		return re;
	}
	
	
	public boolean cleanFansNews(){
		boolean re = false;
		
		DataCache cache = new DataCache(context);
		try {
			cache.setCache("fansNews", String.valueOf(0));
			
			re = true;
		} catch (DBNullException e) {
		}
		
		return re;
	}

	public boolean cleanPraiseNews(){
		boolean re = false;
		
		DataCache cache = new DataCache(context);
		try {
			cache.setCache("praiseNews", String.valueOf(0));
			
			re = true;
		} catch (DBNullException e) {
		}
		
		return re;
	}
	
	public boolean cleanAnnouncementNews(){
		boolean re = false;
		
		DataCache cache = new DataCache(context);
		try {
			cache.setCache("announcementNews", String.valueOf(0));
			
			re = true;
		} catch (DBNullException e) {
		}
		
		return re;
	}
	
	public boolean cleanBehaviorNews(){
		boolean re = false;
		
		DataCache cache = new DataCache(context);
		try {
			cache.setCache("behaviorNews", String.valueOf(0));
			
			re = true;
		} catch (DBNullException e) {
		}
		
		return re;
	}
	
	/**
	 * Returns whatever ChatDetailsSqlite.Set returns for the stored message, or 0 when
	 * DBNullException is raised, so a result of 0 can also mean failure.
	 */
	public long setChatDetails(HeartbeatchatDetailsEntity data){
		long re = 0;
		try {
			ChatDetailsSqlite chatDetails = new ChatDetailsSqlite(context);
			re = chatDetails.Set(data);
		} catch (DBNullException e) {
		}
		return re;
	}
	
	/**
	 * Updates the success value of the row identified by sqliteId. Failures are dropped silently,
	 * so the caller gets no signal.
	 */
	public void setChatDetailsSuccess(long sqliteId, int success){
		try {
			ChatDetailsSqlite chatDetails = new ChatDetailsSqlite(context);
			chatDetails.Success(sqliteId, success);
		} catch (DBNullException e) {
		}
	}
	
	public void setChatNewsRead(int memberId){
		try {
			ChatNewsSqlite chatNews = new ChatNewsSqlite(context);
			chatNews.Read(memberId);
		} catch (DBNullException e) {
		}
	}
	
	
	/**
	 * Wraps the single summary in a one-element array so the batch Set can be reused. Unlike the
	 * other setters, the result starts as true and only turns false on DBNullException.
	 */
	public boolean setChatNewsLimit(HeartbeatChatNewsEntity data){
		boolean re = true;
		HeartbeatChatNewsEntity[] datas = new HeartbeatChatNewsEntity[1];
		datas[0] = data;
		
		try {
			ChatNewsSqlite chatNews = new ChatNewsSqlite(context);
			chatNews.Set(datas);
		} catch (DBNullException e) {
			re = false;
		}
		
		return re;
	}
	
	/**
	 * Returns the list from ChatNewsSqlite.Get for the member, or null when DBNullException is
	 * raised. getChatNews runs the same query.
	 */
	public List<HeartbeatChatNewsEntity> getChatNewsGet(int memberId){
		List<HeartbeatChatNewsEntity> chatNews = null;
		try {
			ChatNewsSqlite db = new ChatNewsSqlite(context);
			chatNews = db.Get(memberId);
		} catch (DBNullException e) {
		}
		return chatNews;
	}
	
	
	/**
	 * Starts from an empty string, so a DBNullException gives "" instead of null. Whatever
	 * getCache returns for a missing key is passed through unchanged.
	 */
	public String getHomepageNews() {
		
		DataCache cache = new DataCache(context);
		String value = "";
		try {
			value = cache.getCache("homepageNews");
		} catch (DBNullException e) {
		}
		return value;
	}
	
	public String getWelfareNews() {
		
		DataCache cache = new DataCache(context);
		String value = "";
		try {
			value = cache.getCache("welfareNews");
		} catch (DBNullException e) {
		}
		return value;
	}
	
	public String getFansNews() {
		
		DataCache cache = new DataCache(context);
		String value = "";
		try {
			value = cache.getCache("fansNews");
		} catch (DBNullException e) {
		}
		return value;
	}
	
	public String getPraiseNews() {
		
		DataCache cache = new DataCache(context);
		String value = "";
		try {
			value = cache.getCache("praiseNews");
		} catch (DBNullException e) {
		}
		return value;
	}
	
	public String getBehaviorNews() {
		
		DataCache cache = new DataCache(context);
		String value = "";
		try {
			value = cache.getCache("behaviorNews");
		} catch (DBNullException e) {
		}
		return value;
	}
	
	public String getAnnouncementNews() {
		
		DataCache cache = new DataCache(context);
		String value = "";
		try {
			value = cache.getCache("announcementNews");
		} catch (DBNullException e) {
		}
		return value;
	}
	
	public List<HeartbeatChatNewsEntity> getChatNews(int memberId){
		
		List<HeartbeatChatNewsEntity> chatNews = null;
		
		try {
			ChatNewsSqlite db = new ChatNewsSqlite(context);
			chatNews = db.Get(memberId);
		} catch (DBNullException e) {
		}
		return chatNews;
	}
	
	/**
	 * Returns the result of ChatNewsSqlite.Get for this member and chat, or null when
	 * DBNullException is raised.
	 */
	public HeartbeatChatNewsEntity getChatNewsLimit(int memberId, int chatId){
		HeartbeatChatNewsEntity chatNews = null;
		
		try {
			ChatNewsSqlite db = new ChatNewsSqlite(context);
			chatNews = db.Get(memberId, chatId);
		} catch (DBNullException e) {
		}
		return chatNews;
	}
	
	/**
	 * A DBNullException reads as false, which is the same answer as isGet returning false.
	 */
	public boolean isChatNewsLimit(int memberId, int chatId){
		boolean re = false;
		try {
			ChatNewsSqlite db = new ChatNewsSqlite(context);
			re = db.isGet(memberId, chatId);
		} catch (DBNullException e) {
		}
		return re;
	}
	
	public List<HeartbeatchatDetailsEntity> getChatDetails(int memberId, int chatId){
		List<HeartbeatchatDetailsEntity> chatNews = null;
		
		try {
			ChatDetailsSqlite db = new ChatDetailsSqlite(context);
			chatNews = db.Get(memberId, chatId);
		} catch (DBNullException e) {
		}
		
		return chatNews;
	}
	
	/**
	 * Deletes the chat's messages before its summary. If the first delete throws, the summary is
	 * left in place.
	 */
	public void deleteChatNews(int memberId, int chatId){
		
		try {
			ChatDetailsSqlite db = new ChatDetailsSqlite(context);
			db.Delete(memberId, chatId);
			ChatNewsSqlite dbChatNews = new ChatNewsSqlite(context);
			dbChatNews.Delete(memberId, chatId);
		} catch (DBNullException e) {
		}
	}
	/**
	 * Clears both chat tables for all members, messages first. The six counters in DataCache are
	 * not touched.
	 */
	public void deleteChatNews(){
		try {
			ChatDetailsSqlite db = new ChatDetailsSqlite(context);
			db.AllDelete();
			ChatNewsSqlite dbChatNews = new ChatNewsSqlite(context);
			dbChatNews.AllDelete();
		} catch (DBNullException e) {
		}
	}

}

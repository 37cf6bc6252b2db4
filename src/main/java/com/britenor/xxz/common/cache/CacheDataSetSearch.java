/*
 * Stores, deletes and lists search history entries through SearchSqlite, grouped by an int type.
 * It also filters a list that is already loaded by keyword. Each database method catches
 * DBNullException and reports it as false or null.
 */
package com.britenor.xxz.common.cache;

import android.content.Context;

import com.britenor.framework.utils.data.sqlite.exception.DBNullException;
import com.britenor.xxz.activity.star.entity.SearchKeyEntity;
import com.britenor.xxz.common.cache.sqlite.SearchSqlite;

import java.util.ArrayList;
import java.util.List;

public class CacheDataSetSearch {
	
	private static CacheDataSetSearch INSTANCE;
	private Context context;

	public CacheDataSetSearch(Context context) {
		this.context = context;
	}

	public static CacheDataSetSearch sharedInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new CacheDataSetSearch(context);
		}
		return INSTANCE;
	}
	
	/**
	 * Returns true only when SearchSqlite.Set finishes without a DBNullException.
	 */
	public boolean setContent(int type, String content){
		
		SearchSqlite db = new SearchSqlite(context);
		boolean re = false;
		try {
			db.Set(type, content);
			re = true;
		} catch (DBNullException e) {
		}
		
		return re;
	}
	
	/**
	 * 删除搜索记录
	 * 
	 * @param id 要删除的记录
	 * @return 是否删除成功
	 */
	public boolean cleanContent(int id){
		
		SearchSqlite db = new SearchSqlite(context);
		boolean re = false;
		try {
			db.Delete(id);
			re = true;
		} catch (DBNullException e) {
		}
		
		return re;
	}
	
	/**
	 * Returns null instead of an empty list when DBNullException is raised, so callers must check
	 * for null before iterating.
	 */
	public List<SearchKeyEntity> getContent(int type) {
		
		SearchSqlite db = new SearchSqlite(context);
		
		List<SearchKeyEntity> re = null;
		
		try {
			re = db.Get(type);
		} catch (DBNullException e) {
		}
		return re;
	}
	
	/**
	 * Filters in memory with a case-sensitive substring match and keeps the input order. For
	 * example, keyword "ab" keeps "cab" but not "AB", and an empty keyword keeps every entry. The
	 * input list is not changed.
	 */
	public List<SearchKeyEntity> getSearch(String keyword, List<SearchKeyEntity> allContacts) {
		List<SearchKeyEntity> contactList = new ArrayList<SearchKeyEntity>();

		for (SearchKeyEntity sortModel : allContacts) {
			if (sortModel.getContent().contains(keyword)) {
				contactList.add(sortModel);
			}

		}
		return contactList;
	}
}

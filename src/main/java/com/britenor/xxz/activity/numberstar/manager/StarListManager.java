/*
 * Parses star lists from JSON with Gson. It caches them as JSON strings in the preference file
 * named by spkey_file_starlist, keyed by the id exactly as passed.
 */
package com.britenor.xxz.activity.numberstar.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.tools.SPTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.StarEntity;

import java.util.ArrayList;
import java.util.List;

public class StarListManager {
	private static StarListManager INSTANCE;
	
	public static StarListManager sharedInstance(){
		if(INSTANCE==null)
			INSTANCE=new StarListManager();
		return INSTANCE;
	}
	/**
	 * 解析明星列表
	 * @param jsonarray
	 * @return
	 */
	public List<StarEntity> parsonStarList(Object jsonarray){
		List<StarEntity> starentities=new ArrayList<StarEntity>();
		// jsonarray must be non-null. An empty string returns an empty list without calling Gson.
		if(!TextUtils.isEmpty(jsonarray.toString())){
			Gson gson=new Gson();
			// The TypeToken keeps the element type, so Gson builds StarEntity items instead of
			// generic maps.
			starentities=gson.fromJson(jsonarray.toString(), new TypeToken<List<StarEntity>>(){}.getType()); 
		}
		return starentities;
	}
	
	/**
	 * 获取本地明星列表
	 * @param star_id 明星Id
	 * */
	public String getStarList(String star_id){
		// This reads the same file as NumberStarFragmentDataManager.getStarList, but with the bare
		// id as key and no uid prefix.
		return SPTools.getSpUtil(BritenorApplication.context.getString(R.string.spkey_file_starlist), Context.MODE_PRIVATE).getSPValue(star_id, "");
	}

	/**
	 * 保存本地明星列表
	 * @param star_id 明星Id
	 * @param starentities 明星列表
	 * */
	public void saveStarList(String star_id, List<StarEntity> starentities) {
		Gson gson=new Gson();
		String data=gson.toJson(starentities);
		SPTools sPtool=SPTools.getSpUtil(BritenorApplication.context.getString(R.string.spkey_file_starlist), Context.MODE_PRIVATE);
		// Overwrites any list already stored under this id.
		sPtool.putSPValue(star_id, data);
	}
}

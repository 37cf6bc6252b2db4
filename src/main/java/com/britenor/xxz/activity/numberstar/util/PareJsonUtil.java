/*
 * Parses JSON strings from the server into the star, topic, review, ranking and sticker entity
 * types with Gson. Each method returns an empty list or a new entity when the input is null or
 * empty. Otherwise it passes the whole string to Gson.fromJson with a TypeToken, so generic list
 * types keep their element type. The pj methods, parsonStickInfoEntity and
 * parsonLocalStickCategory use the static Gson that sharedInstance creates, while the other three
 * build their own Gson on each call. Malformed JSON makes Gson throw instead of falling back to an
 * empty result.
 */
package com.britenor.xxz.activity.numberstar.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britenor.xxz.activity.numberstar.entity.FansRankingEntity;
import com.britenor.xxz.activity.numberstar.entity.LocalStickCategoryEntity;
import com.britenor.xxz.activity.numberstar.entity.ReviewEntity;
import com.britenor.xxz.activity.numberstar.entity.StarCategoryEntity;
import com.britenor.xxz.activity.numberstar.entity.StarEntity;
import com.britenor.xxz.activity.numberstar.entity.StarsAreaEntity;
import com.britenor.xxz.activity.numberstar.entity.StickCategoryEntity;
import com.britenor.xxz.activity.numberstar.entity.StickInfoEntity;
import com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PareJsonUtil {
	private static PareJsonUtil INSTANCE;
	/**
	 * Static and assigned only inside sharedInstance, on the call that creates INSTANCE, so
	 * sharedInstance must run before any method that reads it.
	 */
	private static Gson gson;

	public static PareJsonUtil sharedInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PareJsonUtil();
			gson = new Gson();
		}
		return INSTANCE;
	}

	public TopicInfoEntity pjTopicInfoEntity(String dataStr) {
		TopicInfoEntity entity;
		if (!TextUtils.isEmpty(dataStr)) {
			// A TypeToken for a plain class gives the same type as TopicInfoEntity.class; the
			// anonymous subclass matters only for the List types below.
			Type type = new TypeToken<TopicInfoEntity>() {}.getType();
			entity = gson.fromJson(dataStr, type);
		} else {
			entity = new TopicInfoEntity();
		}
		return entity;
	}
	public List<ReviewEntity> pjReviewEntityList(String dataStr){
		List<ReviewEntity> list;
		if (!TextUtils.isEmpty(dataStr)) {
			// The anonymous TypeToken subclass keeps List<ReviewEntity> at runtime, so Gson builds
			// ReviewEntity elements rather than generic maps.
			Type type = new TypeToken<List<ReviewEntity>>() {}.getType();
			list = gson.fromJson(dataStr, type);
		} else {
			list = new ArrayList<ReviewEntity>();
		}
		return list;
	}

	public List<TopicInfoEntity> pjListTopicInfoEntity(String dataStr) {
		List<TopicInfoEntity> list;
		if (!TextUtils.isEmpty(dataStr)) {
			Type type = new TypeToken<List<TopicInfoEntity>>() {}.getType();
			list = gson.fromJson(dataStr, type);
		} else {
			list = new ArrayList<TopicInfoEntity>();
		}
		return list;
	}

	public StarsAreaEntity pjStarsAreaEntity(String dataStr) {
		StarsAreaEntity entity;
		if (!TextUtils.isEmpty(dataStr)) {
			Type type = new TypeToken<StarsAreaEntity>() {}.getType();
			entity = gson.fromJson(dataStr, type);
		} else {
			entity = new StarsAreaEntity();
		}
		return entity;
	}
	
	public FansRankingEntity pjFansRankingEntity(String dataStr){
		FansRankingEntity entity;
		if (!TextUtils.isEmpty(dataStr)) {
			Type type = new TypeToken<FansRankingEntity>() {}.getType();
			entity = gson.fromJson(dataStr, type);
		} else {
			entity = new FansRankingEntity();
		}
		return entity;
	}
	
	public List<StarCategoryEntity> pjStarCategoryEntityList(String dataStr){
		List<StarCategoryEntity> list;
		if (!TextUtils.isEmpty(dataStr)) {
			Type type = new TypeToken<List<StarCategoryEntity>>() {}.getType();
			list = gson.fromJson(dataStr, type);
		} else {
			list = new ArrayList<StarCategoryEntity>();
		}
		return list;
	}

	/**
	 * Tests emptiness first, the reverse of the pj methods, with the same outcome: an empty or
	 * null string yields an empty ArrayList.
	 */
	public List<StarEntity> parsonStarList(String json) {
		List<StarEntity> list;
		if (TextUtils.isEmpty(json)) {
			list = new ArrayList<>();
		} else {
			// This local Gson hides the static field, so this method works even before
			// sharedInstance has run.
			Gson gson = new Gson();
			Type type = new TypeToken<List<StarEntity>>() {
			}.getType();
			list = gson.fromJson(json, type);
		}
		return list;
	}

	public List<StickCategoryEntity> parsonStickCategoryEntityList(String json) {
		List<StickCategoryEntity> list;
		if (TextUtils.isEmpty(json)) {
			list = new ArrayList<>();
		} else {
			Gson gson = new Gson();
			Type type = new TypeToken<List<StickCategoryEntity>>() {
			}.getType();
			list = gson.fromJson(json, type);
		}
		return list;
	}
	
	public StickInfoEntity parsonStickInfoEntity(String json) {
		StickInfoEntity entity;
		if (!TextUtils.isEmpty(json)) {
			Type type = new TypeToken<StickInfoEntity>() {
			}.getType();
			entity = gson.fromJson(json, type);
		} else {
			entity = new StickInfoEntity();
		}
		return entity;
	}
	
	public List<LocalStickCategoryEntity> parsonLocalStickCategoryList(String json){
		List<LocalStickCategoryEntity> list;
		if(TextUtils.isEmpty(json)){
			list = new ArrayList<>();
		}else{
			Gson gson = new Gson();
			Type type = new TypeToken<List<LocalStickCategoryEntity>>(){}.getType();
			list = gson.fromJson(json, type);
		}
		return list;
	}
	/**
	 * An empty or null string gives a new LocalStickCategoryEntity rather than null, matching the
	 * list variant above.
	 */
	public LocalStickCategoryEntity parsonLocalStickCategory(String json){
		LocalStickCategoryEntity entity;
		if(!TextUtils.isEmpty(json)){
			Type type = new TypeToken<LocalStickCategoryEntity>(){}.getType();
			entity = gson.fromJson(json, type);
		}else{
			entity = new LocalStickCategoryEntity();
		}
		return entity;
	}
}

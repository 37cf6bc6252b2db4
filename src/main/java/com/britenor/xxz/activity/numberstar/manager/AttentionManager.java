/*
 * Follows or unfollows a star for the current user. Each call sends the star id, the cached user
 * id and the access token to the shared network connector, and the caller's callback receives the
 * result.
 */
package com.britenor.xxz.activity.numberstar.manager;

import android.content.Context;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.common.cache.CacheDataSetUser;

import java.util.ArrayList;
import java.util.List;

public class AttentionManager {
	private Context context;
	public AttentionManager(Context context){
		this.context=context;
	}
	private static AttentionManager INSTANCE;
	/**
	 * Lazily creates one shared instance. The context from the first call is kept, and contexts
	 * passed on later calls are ignored.
	 */
	public static AttentionManager sharedInstance(Context context) {
		if(INSTANCE==null)
			INSTANCE=new AttentionManager(context);
		return INSTANCE;
	}
	/**
	 * 关注明星
	 * @param starId
	 * @param requestCallBack
	 */
	public void attention(int starId,RequestCallBack requestCallBack) {
		// The follow request takes a list of ids, so the single id is wrapped in a one-element
		// list.
		List<Integer> list=new ArrayList<Integer>();
		list.add(starId);
		// If the cached uid does not parse as an integer, the exception is printed and swallowed.
		// The request is then not sent, so the callback is never called.
		try {
			ConnectUtil.sharedInstance().attentionStar(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),list, CacheDataSetUser.sharedInstance(context).getAccessToken(), requestCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消关注
	 * @param  starId 明星Id
	 */
	public void cancleAttention(int starId,RequestCallBack requestCallBack){
		// Nothing is caught here, so a non-numeric uid throws NumberFormatException to the caller.
		ConnectUtil.sharedInstance().cancleAttentionStar(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),starId, CacheDataSetUser.sharedInstance(context).getAccessToken(), requestCallBack);
	}
}

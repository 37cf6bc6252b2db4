/*
 * Loads star categories, star rankings and paged star lists for a screen. Each outcome is posted
 * as a Message to the Handler given at construction, with what set to one of the constants below.
 * First loads that have a cached copy in shared preferences post that cached JSON string before
 * sending the network request. The request's callback then posts the fresh data under the load
 * code, or under SUCCESS_REFRESH when called as a refresh. Errors are mapped the same way in every
 * load: code 10006 triggers token recreation and posts nothing, 10007 posts a no-data code, and
 * any other code posts a failure code. The loaders only read the caches; callers fill them through
 * the save methods.
 */
package com.britenor.xxz.activity.numberstar.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.SPTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.NumStarRnkingEntity;
import com.britenor.xxz.activity.numberstar.entity.StarCategoryEntity;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.List;

public class NumberStarFragmentDataManager {
	/**
	 * Success messages carry the data in obj. Failure and no-data messages carry no obj.
	 */
	final public static int SUCCESS_LOAD_CATEGORY = 1;
	final public static int FALSE_LOAD_CATEGORY = 2;
	final public static int SUCCESS_LOAD_LIST = 3;
	final public static int FALSE_LOAD_LIST = 4;

	final public static int SUCCESS_REFRESH = 5;
	final public static int FALSE_REFRESH = 6;

	final public static int SUCCESS_LOAD_MORE = 7;
	final public static int SUCCESS_LOAD_MORE_NO_DATA = 8;
	final public static int FALSE_LOAD_MORE = 9;

	final public static int NO_DATA = 10;
	final public static int SUCCESS_LOAD_RANKING=11;
	final public static int FALSE_LOAD_RANKING=12;
	// 明星暂时无法获取数据
	final public static int STAR_NODATA = 100;

	private Context context;
	private Handler handler;

	public NumberStarFragmentDataManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 加载明星分类
	 * */
	public void loadStarCategory() {
		// With a cache present, SUCCESS_LOAD_CATEGORY can arrive twice: first with the cached
		// string, then with the network result.
		String starCategory = getStarCategory();
		if (!TextUtils.isEmpty(starCategory)) {
			Message msg = new Message();
			msg.obj = starCategory;
			msg.what = SUCCESS_LOAD_CATEGORY;
			handler.sendMessage(msg);
		}

		ConnectUtil.sharedInstance().starCategoryList(
				null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				new RequestCallBack() {
					private Message msg;

					@Override
					public void requestsuccess(Object data) {
						if (data == null) {
							// A null response becomes the empty string, so obj is never null on
							// success.
							data = "";
						}
						msg = new Message();
						msg.obj = data.toString();
						msg.what = SUCCESS_LOAD_CATEGORY;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int errorcode, String info) {
						if (errorcode == 10006) {// 重新创建token
							// After token recreation nothing is posted, so the handler receives no
							// result for this request.
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							if (errorcode == 10007) {
								msg.what = NO_DATA;
							} else {
								msg.what = FALSE_LOAD_CATEGORY;
							}
							// Error code 10007 is posted as NO_DATA, and all other codes except
							// 10006 as FALSE_LOAD_CATEGORY.
							handler.sendMessage(msg);
						}
					}
				});

	}

	public void loadStarRanking(final int starCategroy_id,final boolean flag){
		// flag true is a first load: the cache is shown and the result is posted as
		// SUCCESS_LOAD_RANKING. With false, the cache is skipped and the result is posted as
		// SUCCESS_REFRESH.
		if(flag){
			String starList = getStarList("" + starCategroy_id);
			if (!TextUtils.isEmpty(starList)) {
				Message msg = new Message();
				msg.what = SUCCESS_LOAD_RANKING;
				msg.obj = starList;
				handler.sendMessage(msg);
			}
		}
		// The ranking request carries no category id. The id only selects the cached entry, which
		// is the same entry loadFirstData reads.
		ConnectUtil.sharedInstance().getStarRanking(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()), CacheDataSetUser.sharedInstance(context).getAccessToken(), new RequestCallBack() {
			Message msg;
			@Override
			public void requestsuccess(Object data) {
				msg = new Message();
				if(flag){
					msg.what = SUCCESS_LOAD_RANKING;
				}else{
					msg.what = SUCCESS_REFRESH;
				}
				if (data == null) {
					data = "";
				}
				// Unlike loadStarCategory, obj here is the raw response object, not its toString.
				msg.obj = data;
				handler.sendMessage(msg);
			}

			@Override
			public void requestError(int errorcode, String info) {
				if (errorcode == 10006) {// 重新创建token
					TokenUtil.createToken(context);
				} else {
					msg = new Message();
					if (flag) {
						if (errorcode == 10007) {
							msg.what = STAR_NODATA;
						} else {
							msg.what = FALSE_LOAD_RANKING;
						}
					} else {
						if (errorcode == 10007) {
							msg.what = STAR_NODATA;
						} else {
							msg.what = FALSE_REFRESH;
						}
					}
					handler.sendMessage(msg);
				}
			}
		});
	}

	//送出明星
	public void sendStar(NumStarRnkingEntity entity){
		// Fire-and-forget: both callbacks are empty, so the handler receives no message for this
		// request.
		ConnectUtil.sharedInstance().sendStar(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()), CacheDataSetUser.sharedInstance(context).getAccessToken(), entity.getStarId(), new RequestCallBack(){

			@Override
			public void requestsuccess(Object data) {
			}

			@Override
			public void requestError(int errorcode, String msg) {
			}});
	}
	
	/** 加载明星列表 */
	public void loadFirstData(final int starCategroy_id, final boolean flag) {
		if (flag) {
			String starList = getStarList("" + starCategroy_id);
			if (!TextUtils.isEmpty(starList)) {
				Message msg = new Message();
				msg.what = SUCCESS_LOAD_LIST;
				msg.obj = starList;
				handler.sendMessage(msg);
			}
		}
		ConnectUtil.sharedInstance().getStarList(
				null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				starCategroy_id, 0, new RequestCallBack() {
					private Message msg;

					@Override
					public void requestsuccess(Object data) {
						msg = new Message();
						if (flag) {
							msg.what = SUCCESS_LOAD_LIST;
						} else {
							msg.what = SUCCESS_REFRESH;
						}
						if (data == null) {
							data = "";
						}
						msg.obj = data;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int errorcode, String info) {
						if (errorcode == 10006) {// 重新创建token
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							if (flag) {
								if (errorcode == 10007) {
									msg.what = STAR_NODATA;
								} else {
									msg.what = FALSE_LOAD_LIST;
								}
							} else {
								if (errorcode == 10007) {
									msg.what = STAR_NODATA;
								} else {
									msg.what = FALSE_REFRESH;
								}
							}
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 加载更多
	 * @param star_id 明星分类Id
	 * @param current_page
	 * */
	public void loadMore(int star_id, int current_page) {
		// The handler must track which page to ask for next; this class keeps no page state.
		ConnectUtil.sharedInstance().getStarList(
				null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				star_id, current_page, new RequestCallBack() {
					private Message msg;

					@Override
					public void requestsuccess(Object data) {
						msg = new Message();
						if (data == null) {
							data = "";
						}
						msg.what = SUCCESS_LOAD_MORE;
						msg.obj = data;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int errorcode, String info) {
						if (errorcode == 10006) {// 重新创建token
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							if (errorcode == 10007) {
								// Here 10007 is posted as SUCCESS_LOAD_MORE_NO_DATA rather than as
								// a failure.
								msg.what = SUCCESS_LOAD_MORE_NO_DATA;
							} else {
								msg.what = FALSE_LOAD_MORE;
							}
							handler.sendMessage(msg);

						}
					}
				});

	}

	/**
	 * 获取本地明星列表
	 * @param star_id 明星分类Id
	 * */
	public String getStarList(String star_id) {
		// The key is the uid followed by the category id as text, e.g. uid "42" and id "3" give
		// "423".
		String uid = CacheDataSetUser.sharedInstance(context).getUid() + star_id;
		return SPTools.getSpUtil(
				BritenorApplication.context
						.getString(R.string.spkey_file_starlist),
				Context.MODE_PRIVATE).getSPValue(uid, "");
	}

	/**
	 * 保存本地明星列表
	 * @param star_id 明星分类Id
	 * @param dataArray 明星数组字符串
	 * */
	public void saveStarList(String star_id, String dataArray) {
		String uid = CacheDataSetUser.sharedInstance(context).getUid() + star_id;
		SPTools sPtool = SPTools.getSpUtil(
				BritenorApplication.context
						.getString(R.string.spkey_file_starlist),
				Context.MODE_PRIVATE);
		// Overwrites any earlier list stored under the same key.
		sPtool.putSPValue(uid, dataArray);
	}

	/**
	 * 保存本地分类列表
	 * @param entities 明星分类
	 * */
	public void saveStarCategory(List<StarCategoryEntity> entities) {

		Gson gson = new Gson();
		// The category cache is not keyed by user: both the file name and the key are the
		// spkey_file_starcategory string.
		String data = gson.toJson(entities);
		SPTools sPtool = SPTools.getSpUtil(
				BritenorApplication.context
						.getString(R.string.spkey_file_starcategory),
				Context.MODE_PRIVATE);
		sPtool.putSPValue(
				BritenorApplication.context
						.getString(R.string.spkey_file_starcategory), data);

	}

	/**
	 * 获取本地分类列表
	 * */
	public String getStarCategory() {
		SPTools sPtool = SPTools.getSpUtil(
				BritenorApplication.context
						.getString(R.string.spkey_file_starcategory),
				Context.MODE_PRIVATE);
		// The empty default makes loadStarCategory skip its cached post.
		return sPtool.getSPValue(
				BritenorApplication.context
						.getString(R.string.spkey_file_starcategory), "");
	}

}

/*
 * Wraps the star home, fans ranking, follow, topic-list and sign requests for one screen, and
 * turns each reply into an android.os.Message sent to the Handler given at construction. Every
 * request except follow and unfollow goes through the ConnectUtil singleton. Those requests pass
 * the cached user's uid, parsed with Integer.parseInt, and the access token. The Handler switches
 * on msg.what using the int codes declared at the bottom. When the server answers 10006, no
 * message is posted and TokenUtil.createToken runs instead, so the screen gets no reply for that
 * request.
 */
package com.britenor.xxz.activity.numberstar.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

public class StartCommentDataManager {
	private Handler handler;
	private Context context;

	public StartCommentDataManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * flag true reports a first load (SUCCESS_LOAD_TOPIC_INFO or FALSE_LOAD_TOPIC_INFO) and false
	 * a refresh (SUCCESS_REFRESH or FALSE_REFRESH). userId is passed as its own argument, apart
	 * from the cached uid that goes with the token.
	 */
	public void getStarHome(final boolean flag, int userId) {
		ConnectUtil.sharedInstance().getStarHome(null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				userId, new RequestCallBack() {
					// Each callback object keeps its own msg field and replaces it with a new
					// Message on every reply.
					Message msg;

					@Override
					public void requestsuccess(Object data) {
						// A null payload becomes an empty string, so msg.obj is never null on
						// success for this request.
						if (data == null)
							data = "";
						msg = new Message();
						msg.obj = data;
						if (flag)
							msg.what = SUCCESS_LOAD_TOPIC_INFO;
						else
							msg.what = SUCCESS_REFRESH;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						// 10006: token expired
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							msg.obj = info;
							// 10007: no data
							if(code == 10007){
								msg.what = NODATA;
							}else if (flag)
								msg.what = FALSE_LOAD_TOPIC_INFO;
							else
								msg.what = FALSE_REFRESH;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Success posts SUCCESS_FANS_RANKING with the raw payload. A failure other than 10006 posts
	 * FALSE_FANS_RANKING with obj left null, so the error text is dropped.
	 */
	public void fansRanking(int userId) {
		ConnectUtil.sharedInstance().fansRanking(null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				userId, new RequestCallBack() {
					Message msg;

					@Override
					public void requestsuccess(Object data) {
						msg = new Message();
						msg.what = SUCCESS_FANS_RANKING;
						msg.obj = data;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							msg.what = FALSE_FANS_RANKING;
							handler.sendMessage(msg);
						}
					}
				});
	}

	public void attention(boolean attentionStatus, int userId) {
		// true goes to cancleAttention and false to attention, both through AttentionManager
		// rather than ConnectUtil. Neither callback checks for 10006, so every failure is posted
		// with info in msg.obj.
		if (attentionStatus) {
			AttentionManager.sharedInstance(context).cancleAttention(userId,
					new RequestCallBack() {
						Message msg;

						@Override
						public void requestsuccess(Object data) {
							msg = new Message();
							msg.what = CANCLEATTENTION_SUCCESS;
							handler.sendMessage(msg);
						}

						@Override
						public void requestError(int code, String info) {
							msg = new Message();
							msg.what = CANCLEATTENTION_FALSE;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					});
		} else {
			AttentionManager.sharedInstance(context).attention(userId,
					new RequestCallBack() {
						Message msg;

						@Override
						public void requestsuccess(Object data) {
							msg = new Message();
							msg.what = ATTENTION_SUCCESS;
							handler.sendMessage(msg);
						}

						@Override
						public void requestError(int code, String info) {
							msg = new Message();
							msg.what = ATTENTION_FALSE;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * The two literal 4 arguments and topicId go straight to ConnectUtil. A 10007 reply maps to
	 * NODATA_MORE, and other failures except 10006 map to FALSE_LOAD_MORE with no obj.
	 */
	public void getStarHomeTopicList(int userId, long topicId) {
		ConnectUtil.sharedInstance().getStarHomeTopicList(
				null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				userId, 4, topicId,
				4, new RequestCallBack() {
					Message msg;

					@Override
					public void requestsuccess(Object data) {
						msg = new Message();
						msg.what = SUCCESS_LOAD_MORE;
						msg.obj = data;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							if(code == 10007){
								msg.what = NODATA_MORE;
							}else{
								msg.what = FALSE_LOAD_MORE;
							}
							handler.sendMessage(msg);
						}
					}
				});
	}

	// 签到
	public void sign(int userId) {
		// Success posts SIGN_SUCCESS with the payload; failures other than 10006 post SIGN_FALSE
		// without the info text.
		ConnectUtil.sharedInstance().registration(null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				userId, new RequestCallBack() {
					Message msg;

					@Override
					public void requestsuccess(Object data) {
						msg = new Message();
						msg.what = SIGN_SUCCESS;
						msg.obj = data;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							msg.what = SIGN_FALSE;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Codes come in success and failure pairs per request, and every value differs from the others
	 * in this class.
	 */
	public final static int SUCCESS_LOAD_TOPIC_INFO = 1;
	public final static int FALSE_LOAD_TOPIC_INFO = 2;

	public final static int SUCCESS_REFRESH = 16;
	public final static int FALSE_REFRESH = 17;

	public final static int SUCCESS_FANS_RANKING = 18;
	public final static int FALSE_FANS_RANKING = 19;

	public final static int ATTENTION_SUCCESS = 5;
	public final static int ATTENTION_FALSE = 6;

	public final static int CANCLEATTENTION_SUCCESS = 7;
	public final static int CANCLEATTENTION_FALSE = 8;

	public final static int SIGN_SUCCESS = 9;
	public final static int SIGN_FALSE = 10;

	public final static int SUCCESS_LOAD_MORE = 13;
	public final static int NODATA_MORE = 14;
	public final static int FALSE_LOAD_MORE = 15;
	//没有数据
	public final static int NODATA = 100;
}

/*
 * Fetches sticker lists, sticker details and download links through ConnectUtil for the cached
 * user, and reports each outcome to the Handler as a Message whose what is one of the constants
 * below. Each request sends the uid parsed with Integer.parseInt and the access token from
 * CacheDataSetUser, along with an id. A 10006 reply triggers TokenUtil.createToken and posts
 * nothing. Every other failure posts a code with msg.obj left null, so the server's info text
 * never reaches the Handler.
 */
package com.britenor.xxz.activity.numberstar.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

public class StickManager {
	private Handler handler;
	private Context context;

	public StickManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

	}

	/**
	 * Here flag true selects the refresh codes and false the list-data codes, the reverse of the
	 * flag in StartCommentDataManager.getStarHome.
	 */
	public void getStickList(int id, final boolean flag) {
		ConnectUtil.sharedInstance().getStickList(
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(), id,
				new RequestCallBack() {
					Message msg;

					@Override
					public void requestsuccess(Object data) {
						msg = new Message();
						if (flag)
							msg.what = SUCCESS_REFRESH;
						else
							msg.what = SUCCESS_LIST_DATA;
						msg.obj = data;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						// 10006: token expired
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							if (flag)
								msg.what = FALSE_REFRESH;
							else
								msg.what = FALSE_LIST_DATA;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Calls the same getStickList endpoint as getStickList; only the posted codes differ, and a
	 * 10007 reply is reported as NO_MORE_DATA instead of FALSE_LOAD_MORE.
	 */
	public void getStickListMore(int id) {
		ConnectUtil.sharedInstance().getStickList(
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(), id,
				new RequestCallBack() {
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
							// 10007: no data
							if (code == 10007)
								msg.what = NO_MORE_DATA;
							else
								msg.what = FALSE_LOAD_MORE;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Reports through SUCCESS_LIST_DATA and FALSE_LIST_DATA, the same codes as getStickList with
	 * flag false, so a Handler can't tell the two replies apart by msg.what alone.
	 */
	public void getStickInfo(int id) {
		ConnectUtil.sharedInstance().getStickInfo(
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(), id,
				new RequestCallBack() {
					Message msg;

					@Override
					public void requestsuccess(Object data) {
						msg = new Message();
						msg.what = SUCCESS_LIST_DATA;
						msg.obj = data;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							msg.what = FALSE_LIST_DATA;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * On success msg.obj holds the raw payload under SUCCESS_DOWLAND_URL.
	 */
	public void getStickDowland(int id) {
		ConnectUtil.sharedInstance().getStickDowland(
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(), id,
				new RequestCallBack() {
					Message msg;

					@Override
					public void requestsuccess(Object data) {
						msg = new Message();
						msg.what = SUCCESS_DOWLAND_URL;
						msg.obj = data;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							// Three server codes get their own constants; for example 39202 posts
							// LEVEL_NOT_REACHED (11), and any other code falls back to
							// FALSE_DOWLAND_URL.
							switch (code) {
							case 39201:
								msg.what = POINTS_INADEQUATE;
								break;
							case 39202:
								msg.what = LEVEL_NOT_REACHED;
								break;
							case 39203:
								msg.what = THE_SHELVES;
								break;
							default:
								msg.what = FALSE_DOWLAND_URL;
								break;
							}
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Values are unique within this class but reuse numbers from StartCommentDataManager, so a
	 * Handler serving both would see the same what for different events.
	 */
	public final static int SUCCESS_LIST_DATA = 1;
	public final static int FALSE_LIST_DATA = 2;

	public final static int SUCCESS_REFRESH = 3;
	public final static int FALSE_REFRESH = 4;

	public final static int SUCCESS_LOAD_MORE = 5;
	public final static int FALSE_LOAD_MORE = 6;
	public final static int NO_MORE_DATA = 7;

	public final static int SUCCESS_DOWLAND_URL = 8;
	public final static int FALSE_DOWLAND_URL = 9;

	public final static int POINTS_INADEQUATE = 10;
	public final static int LEVEL_NOT_REACHED = 11;
	public final static int THE_SHELVES = 13;

	public final static int SUCCESS_INF0_DATA = 31;
	public final static int SUCCESS_INF0_FASLE = 32;
}

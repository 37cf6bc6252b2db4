/*
 * Requests pages of up to 10 topics through ConnectUtil.AttentionStarTopic for the user held in
 * CacheDataSetUser, and turns each outcome into a Message sent to the Handler given at
 * construction. Message.what is one of the constants below, and Message.obj carries either the
 * response or the error info, so the receiving Handler must switch on these codes. loadAttention
 * starts from topic id 0, for either a first load or a refresh. loadAttentionMore continues from a
 * topic id the caller supplies.
 */
package com.britenor.xxz.activity.star.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

public class StarFragmentDataManager {
    /** 关注 热门 成功数据返回 首次 **/
    public static final int SUCCESS_ATTENTION_LOAD = 1;
    /** 关注 热门 失败数据返回 首次 **/
    public static final int FALSE_ATTENTION_LOAD = 2;
    /** 关注 热门 成功数据返回 刷新 **/
    public static final int SUCCESS_ATTENTION_REFRESH = 3;
    /** 关注 热门 失败数据返回 刷新 **/
    public static final int FALSE_ATTENTION_REFRESH = 4;
    /** 关注 热门 成功数据返回 更多 **/
    public static final int SUCCESS_ATTENTION_MORE = 5;
    /** 关注 热门 失败数据返回 更多 **/
    public static final int FALSE_ATTENTION_MORE = 6;

    /**
     * Sent only by loadAttentionMore, in place of FALSE_ATTENTION_MORE, when the request fails
     * with code 10007.
     */
    public static final int NO_MORE_DATA = 7;

    private Context context;

    private Handler handler;

    public StarFragmentDataManager(Context context, Handler handler) {
	this.context = context;
	this.handler = handler;
    }

    /**
     * 描述 : 首次加载关注数据
     */
    public void loadAttention(final boolean isload) {
	// The cached uid must be a decimal integer string, or Integer.parseInt throws before any
	// request is made; offset 0 with page size 10 asks for the first page.
	ConnectUtil.sharedInstance().AttentionStarTopic(
		null,
		Integer.parseInt(CacheDataSetUser.sharedInstance(context)
			.getUid()),
		CacheDataSetUser.sharedInstance(context).getAccessToken(), 0,
		10, new RequestCallBack() {

		    Message msg;

		    @Override
		    public void requestsuccess(Object obj) {
			msg = new Message();

			// A null body is replaced by an empty string, so the handler never gets a null obj for
			// these two codes; loadAttentionMore does not do this.
			if (obj == null) {
			    obj = "";

			}
			if (isload) {
			    msg.what = SUCCESS_ATTENTION_LOAD;
			} else {
			    msg.what = SUCCESS_ATTENTION_REFRESH;
			}
			msg.obj = obj;
			handler.sendMessage(msg);

		    }

		    @Override
		    public void requestError(int code, String info) {
			// On code 10006 only TokenUtil.createToken runs and no message is sent, so the handler
			// hears nothing back for this request.
			if (code == 10006) {
			    TokenUtil.createToken(context);
			} else {
			    msg = new Message();
			    if (isload) {
				msg.what = FALSE_ATTENTION_LOAD;
			    } else {
				msg.what = FALSE_ATTENTION_REFRESH;
			    }

			    msg.obj = info;
			    handler.sendMessage(msg);
			}
		    }
		});
    }

    /**
     * 描述 : 加载更多关注数据
     * 
     * @param lastTopicId
     *            上一页最后一条话题的标识
     */
    public void loadAttentionMore(long lastTopicId) {
	// lastTopicId is passed where loadAttention passes 0, with the same page size of 10.
	ConnectUtil.sharedInstance().AttentionStarTopic(
		null,
		Integer.parseInt(CacheDataSetUser.sharedInstance(context)
			.getUid()),
		CacheDataSetUser.sharedInstance(context).getAccessToken(),
		lastTopicId, 10, new RequestCallBack() {
		    Message msg;

		    @Override
		    public void requestsuccess(Object obj) {
			msg = new Message();
			msg.what = SUCCESS_ATTENTION_MORE;
			msg.obj = obj;
			handler.sendMessage(msg);

		    }

		    @Override
		    public void requestError(int code, String info) {
			if (code == 10006) {
			    TokenUtil.createToken(context);
			} else {
			    msg = new Message();
			    
			    // Code 10007 maps to NO_MORE_DATA rather than FALSE_ATTENTION_MORE; both carry
			    // info as obj.
			    if(code==10007){
				msg.what = NO_MORE_DATA;
			    }else{
				msg.what = FALSE_ATTENTION_MORE;
			    }
			    msg.obj = info;
			    handler.sendMessage(msg);
			}
		    }
		});
    }

}

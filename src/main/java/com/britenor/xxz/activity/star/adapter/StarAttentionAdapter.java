/*
 * Binds each TopicInfoEntity to a reusable TopicView row and turns a row's delete request into a
 * Handler message. getView configures the row and installs a DeleteListener that calls
 * deleteTopicOrComment with that position's topic id. The RequestCallBack then posts what 3 on
 * success or 4 on failure to the handler given at construction. The topicView field is overwritten
 * on every getView call, and getTopicView returns it.
 */
package com.britenor.xxz.activity.star.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity;
import com.britenor.xxz.activity.numberstar.view.TopicView;

import java.util.List;

public class StarAttentionAdapter extends BaseAdapter{

	private List<TopicInfoEntity> list;
	private Context context;
	private Handler handler;
	/**
	 * Row most recently bound by getView; both the delete listener and getTopicView read it.
	 */
	private TopicView topicView = null;
	/**
	 * Message codes the owning handler must match: 3 carries the deleted object in obj, while 4
	 * carries nothing.
	 */
	private final int SUCCESS_DELETE_TOPIC = 3;
	private final int FALSE_DELETE_TOPIC = 4;
	private TopicView.PointListener pointListener;
	
	public StarAttentionAdapter(List<TopicInfoEntity> list, Context context,
			Handler handler){
		this.context = context;
		this.list = list;
		this.handler = handler;
	}
	
	public void setPointListenter(TopicView.PointListener pointListener ){
		this.pointListener = pointListener;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			topicView = new TopicView(context);
			convertView = topicView;
			// The tag holds the TopicView itself, so a recycled row is recovered by a cast instead
			// of being built again.
			convertView.setTag(topicView);
		} else {
			topicView = (TopicView) convertView.getTag();
		}
			
		// 0)展示业务类型
		topicView.setShowPastEvents(3);
		// 1)设置数据
		topicView.setData(list.get(position));
		// 2)是否显示回顾按钮
		topicView.setReviewClick();
		// 3)历届回顾中是否即将到来大图显隐
		topicView.setShowCome();
		topicView.setUserIconClickListener(1);
			
		// 4)删除按钮接口
		topicView.setDelelistener(new TopicView.DeleteListener() {
				
			@Override
			public void delete(final Object object) {
				topicView.deleteTopicOrComment(
						1,
						list.get(position).getTopicId(),
						0L,
						new RequestCallBack() {
						Message msg;
				
						@Override
						public void requestsuccess(Object obj) {
							msg = new Message();
							msg.what = SUCCESS_DELETE_TOPIC;
							msg.obj = object;
							// When no handler was supplied, the delete result is dropped without
							// notice.
							if (handler != null)
								handler.sendMessage(msg);
						}
				
						@Override
						public void requestError(int code,
								String msgStr) {
							// The failure message has no obj, so the receiver cannot tell which
							// row failed.
							msg = new Message();
							msg.what = FALSE_DELETE_TOPIC;
							if (handler != null)
								handler.sendMessage(msg);
						}
				});
				}
			});
		topicView.setPointListener(pointListener);
		return convertView;
	}
	
	
	public TopicView getTopicView(){
		return topicView;
	}


}

/*
 * Binds TopicInfoEntity items into reusable TopicView rows, setting each with fixed display modes,
 * the shared video and point listeners, and a delete action. A delete runs through the row view
 * and reports its result to the caller's Handler: message 3 carries the deleted object on success,
 * and message 4 carries no object on failure.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity;
import com.britenor.xxz.activity.numberstar.view.TopicView;
import com.britenor.xxz.common.view.BritenorBarrageView;

import java.util.List;

public class StarTopicAdapter extends BaseAdapter {

	private List<TopicInfoEntity> list;
	private Context context;
	/**
	 * Reassigned on every bind, so this field and getTopicView refer to the most recently bound
	 * row, not to any particular position.
	 */
	private TopicView topicView=null;
	private Handler handler;
	private final int SUCCESS_DELETE_TOPIC=3;
	private final int FALSE_DELETE_TOPIC=4;
	private BritenorBarrageView.OnVideoClicksterner videoClicksterner;
	private TopicView.PointListener pointListener;

	public StarTopicAdapter(List<TopicInfoEntity> list, Context context,Handler handler) {
		this.context = context;
		this.list = list;
		this.handler=handler;
	}

	/**
	 * Only rows bound after this call receive the listener, because getView passes the current
	 * value on each bind.
	 */
	public void setOnVideoClicksterner(BritenorBarrageView.OnVideoClicksterner videoClicksterner) {
		this.videoClicksterner = videoClicksterner;
	}
	public void setPointListenter(TopicView.PointListener pointListener) {
		this.pointListener = pointListener;
	}
	public TopicView getTopicView() {
		return topicView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			topicView=new TopicView(context);
			convertView = topicView;
			convertView.setTag(topicView);
		} else {
			topicView = (TopicView) convertView.getTag();
		}
		topicView.setShowPastEvents(2);
		topicView.setData(list.get(position));
		topicView.setReviewClick();
		topicView.setUserIconClickListener(2);
		topicView.setDelelistener(new TopicView.DeleteListener() {
			@Override
			public void delete(final Object object) {
				// Uses the topicView field as it stands when delete fires, with the topic id read
				// from the list at that moment.
				topicView.deleteTopicOrComment(1, list.get(position).getTopicId(), 0L,new RequestCallBack() {
					Message msg;
					@Override
					public void requestsuccess(Object obj) {
						msg=new Message();
						msg.what=SUCCESS_DELETE_TOPIC;
						msg.obj=object;
						handler.sendMessage(msg);

					}
					@Override
					public void requestError(int error, String info) {
						msg=new Message();
						msg.what=FALSE_DELETE_TOPIC;
						handler.sendMessage(msg);
					}
				}); 
			}
		});
		topicView.setOnVideoClicksterner(videoClicksterner);
		topicView.setPointListener(pointListener);
		return convertView;
	}
}

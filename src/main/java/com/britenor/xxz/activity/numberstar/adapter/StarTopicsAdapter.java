/*
 * Binds each topic entity to a reusable TopicView in a list, and turns a row's delete request into
 * a message for the supplied Handler. getView builds or recycles the row, fills it, wires the
 * review, user icon, delete and point listeners, and returns it. A delete sends a server request
 * through the view, then reports success (what 3, obj the deleted object) or failure (what 4) to
 * the handler, which the caller owns and must interpret.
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

import java.util.List;

public class StarTopicsAdapter extends BaseAdapter {

    private List<TopicInfoEntity> list;
    private Context               context;

    /**
     * Holds the view bound by the latest getView call, which getTopicView returns; every row bind
     * overwrites it.
     */
    private TopicView             topicView                = null;

    private Handler               handler;
    /**
     * Message codes sent to the handler after a delete attempt; the receiving Handler must check
     * for these same values, 3 and 4.
     */
    private final int             SUCCESS_DELETE_TOPIC     = 3;
    private final int             FALSE_DELETE_TOPIC       = 4;

	private TopicView.PointListener pointListener;

    public StarTopicsAdapter(List<TopicInfoEntity> list, Context context, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    /**
     * getView hands the current listener to each row as it binds, so rows bound before this call
     * keep the earlier listener.
     */
    public void setPointListenter(TopicView.PointListener pointListener) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // The TopicView is both the row and its own tag, so a recycled convertView is cast
        // straight back without a separate holder class.
        if (convertView == null) {
            topicView = new TopicView(context);
            convertView = topicView;
            convertView.setTag(topicView);
        } else {
            topicView = (TopicView) convertView.getTag();
        }
        topicView.setShowPastEvents(0);
        topicView.setData(list.get(position));
        //事件评论布设
        topicView.setReviewClick();
        //昵称，头像事件监听
        topicView.setUserIconClickListener(2);
        topicView.setDelelistener(new TopicView.DeleteListener() {

            @Override
            public void delete(Object object) {
                // The arguments 1 and 0L are passed to TopicView as given; the topic id comes from
                // the entity at this row's position.
                topicView.deleteTopicOrComment(1, list.get(position).getTopicId(), 0L, new RequestCallBack() {
                    Message msg;

                    @Override
                    public void requestsuccess(Object obj) {
                        // A new Message is built per result; obj carries the object the view
                        // passed to delete, so the handler knows which item was removed.
                        msg = new Message();
                        msg.what = SUCCESS_DELETE_TOPIC;
                        msg.obj = object;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void requestError(int status, String info) {
                        msg = new Message();
                        msg.what = FALSE_DELETE_TOPIC;
                        handler.sendMessage(msg);
                    }
                });
            }
        });
		topicView.setPointListener(pointListener);
        return convertView;
    }

    public TopicView getTopicView() {
        return topicView;
    }

}

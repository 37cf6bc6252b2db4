/*
 * Turns a list of thread entries for a star's page into list rows and handles a like toggle on
 * each row. getView casts each element to ThreadDataEntity: a null element gets an empty
 * placeholder row, and any other element gets the welfare-item layout, whose child views are
 * cached in a ListHolder stored as the row's tag. Tapping the like area calls PraiseListener,
 * which flips the like state on both the views and the entity and animates it. When the text
 * animation ends, it posts the like to the server. respondHandler takes the reply and either
 * redraws the list or shows a toast.
 */
package com.britenor.xxz.activity.star.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.JumpIntent;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.common.listener.ListViewImageCallbackListener;
import com.britenor.xxz.entity.main.LikeEntity;
import com.britenor.xxz.entity.main.ThreadDataEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.animation.AnimationFrame;
import com.britenor.xxz.utils.animation.AnimationTween;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 明星主页-评论适配器
 *
 */
public class StarReviewAdapter extends XXZStarAdapter {
	/**
	 * The entry bound by the latest getView call; it is overwritten for every row, so click
	 * handlers re-read the list by position instead of using it.
	 */
	private ThreadDataEntity index;
	/**
	 * Replaced by the constructor's list; elements are cast to ThreadDataEntity and may be null.
	 */
	private List<Object> list = new ArrayList<Object>();
	private ListHolder listHolder;
	private Context context;

	/**
	 * Keeps the caller's list itself, so later changes to it appear after notifyDataSetChanged.
	 */
	public StarReviewAdapter(List<Object> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		this.index = (ThreadDataEntity) this.list.get(position);
		// A null entry gets the empty layout; a recycled view is reused only when its tag is not a
		// ListHolder, so a full row is never shown blank.
		if (this.index == null) {
			if (convertView == null || convertView.getTag() instanceof ListHolder) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_listview_empty,null);
			}
		} else {
			// A full row is inflated when nothing is recycled or the recycled view is the empty
			// layout; the lookups are then kept in the tag so reuse skips findViewById.
			if (convertView == null || !(convertView.getTag() instanceof ListHolder)) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_star_listview_welfare,null);
				listHolder = new ListHolder();
				listHolder.activity_star_item_icon				 = (ImageView) convertView.findViewById(R.id.activity_star_item_icon);
				listHolder.activity_star_item_name				 = (TextView) convertView.findViewById(R.id.activity_star_item_name);
				listHolder.activity_star_index_approve			 = (ImageView)convertView.findViewById(R.id.activity_star_index_approve);
				listHolder.activity_star_item_level 			 = (LinearLayout) convertView.findViewById(R.id.activity_star_item_level);
				listHolder.activity_star_item_attestation 		 = (TextView) convertView.findViewById(R.id.activity_star_item_attestation);
				listHolder.activity_star_item_time 				 = (TextView) convertView.findViewById(R.id.activity_star_item_time);
				listHolder.fragment_main_index_content_image 	 = (RelativeLayout) convertView.findViewById(R.id.fragment_main_index_content_image);
				listHolder.activity_star_item_content 			 = (TextView) convertView.findViewById(R.id.activity_star_item_content);
				listHolder.activity_star_item_read 				 = (TextView) convertView.findViewById(R.id.activity_star_item_read);
				listHolder.activity_star_item_like			  	 = (RelativeLayout)	convertView.findViewById(R.id.activity_star_item_like);
				listHolder.activity_star_item_like_text 		 = (TextView) convertView.findViewById(R.id.activity_star_item_like_text);
				listHolder.activity_star_item_like_image	  	 = (ImageView) convertView.findViewById(R.id.activity_star_item_like_image);
				listHolder.activity_star_item_like_mark			 = (TextView) convertView.findViewById(R.id.activity_star_item_like_mark);
				
				convertView.setTag(listHolder);
			} else {
				listHolder = (ListHolder) convertView.getTag();
			}
			if (this.index.getUserIcon() != null) {
				// The icon URL is stored as the view's tag and requested from the global icon
				// cache after a circle-image callback is set on it, a listener shared by all rows
				// and replaced on every bind; when get returns false, head_null is shown
				// meanwhile.
				listHolder.activity_star_item_icon.setTag(this.index.getUserIcon() + "");
				GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
				if (!GlobalCacheInit.CACHE_ICON.get(this.index.getUserIcon() + "",listHolder.activity_star_item_icon)) {
					listHolder.activity_star_item_icon.setImageResource(R.drawable.head_null);
				}
				GlobalCacheInit.CACHE_ICON.get(this.index.getUserIcon() + "", listHolder.activity_star_item_icon);
			} else {
				listHolder.activity_star_item_icon.setImageResource(R.drawable.head_null);
			}
			
			
			// User type 2 shows the badge, and the verify flag picks one of two star labels; any
			// other type hides the badge. Every branch sets the text, so a recycled row never
			// keeps an old label.
			if (this.index.getUserType() == 2) {
				listHolder.activity_star_index_approve.setVisibility(View.VISIBLE);
				if(this.index.getUserVerify() == 1){
					listHolder.activity_star_item_attestation.setText("官方认证");
				}else{
					listHolder.activity_star_item_attestation.setText("明星");
				}
			} else {
				listHolder.activity_star_index_approve.setVisibility(View.GONE);
				listHolder.activity_star_item_attestation.setText("普通用户");
			}
		
			// 显示文字
 			listHolder.activity_star_item_name.setText(this.index.getUserNick());
 			listHolder.activity_star_item_content.setText(this.index.getThreadContent());
 			
			// Same tag-and-cache pattern for the content image; on a cache miss the display shows
			// no_img and the progress bar is made visible.
			if (this.index.getThreadIco() != null) {
				listHolder.fragment_main_index_content_image.setTag(this.index.getThreadIco() + "");
				GlobalCacheInit.CACHE_CONTENT_ICON.setOnImageCallbackListener(new ListViewImageCallbackListener());
				if (!GlobalCacheInit.CACHE_CONTENT_ICON.get(this.index.getThreadIco() + "",listHolder.fragment_main_index_content_image)) {
					((ImageView) listHolder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_display)).setImageResource(R.drawable.no_img);
					ProgressBar progressBar = (ProgressBar) listHolder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_progressBar);
					progressBar.setVisibility(View.VISIBLE);
				}
				GlobalCacheInit.CACHE_CONTENT_ICON.get(this.index.getThreadIco() + "",listHolder.fragment_main_index_content_image);
				listHolder.fragment_main_index_content_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ThreadDataEntity index = ((ThreadDataEntity) StarReviewAdapter.this.list.get(position));
						// Thread types 1 and 3 open the in-app comment screen for the thread id;
						// other types open the thread's own link, replaced by a fixed default when
						// empty, and pass the id along.
						if(index.getThreadType() == 1 || index.getThreadType() ==3){
							String url = "activity://comment?id=" + String.valueOf(index.getId());
							JumpIntent jump = new JumpIntent(StarReviewAdapter.this.context);
							jump.Goto(url);
								
						}else{
							String url = index.getThreadLink();
							if(url == "" || "".equals(url)){
								url = "http://www.fanclub.example";
							}
							JumpIntent jump = new JumpIntent(StarReviewAdapter.this.context);
							jump.Goto(url,String.valueOf(index.getId()));
						}
					}
				});
			} else {
				// Clears the tag and click listener so a recycled row carries no URL or navigation
				// from the entry it showed before.
				listHolder.fragment_main_index_content_image.setTag(null);
				((ImageView) listHolder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_display)).setImageResource(R.drawable.no_img);
				listHolder.fragment_main_index_content_image.setOnClickListener(null);
			}
			
			listHolder.activity_star_item_read.setText(String.valueOf(this.index.getThreadView()) + "人阅读");
			listHolder.activity_star_item_time.setText(SystemTime.StampProcessTime(this.index.getThreadCreateTime()));
		  	listHolder.activity_star_item_like_text.setText(String.valueOf(this.index.getThreadLike()));
		  	// The hidden mark view mirrors isLike as "1" or "0"; PraiseListener decides the toggle
		  	// direction from this text, not from the entity.
		  	if (this.index.getIsLike() == 1) {
				listHolder.activity_star_item_like_mark.setText("1");
				listHolder.activity_star_item_like_image.setImageResource(R.drawable.x6);
			} else {
				listHolder.activity_star_item_like_mark.setText("0");
				listHolder.activity_star_item_like_image.setImageResource(R.drawable.like);
			}
			// v is the like container, so PraiseListener looks up the image, count and mark inside
			// it.
			listHolder.activity_star_item_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PraiseListener(v, position);
				}
			});
		}
		return convertView;
	}

	
	/**
	 * On the "0" mark branch, adds one to the shown count (for example "12" becomes 13), sets the
	 * mark to "1" and plays the confirm frames; the other branch subtracts one and plays the
	 * cancel frames. Both write isLike and the count into the entity so a rebind shows the same
	 * state.
	 */
	private void PraiseListener(View v, int position) {
		ThreadDataEntity index = ((ThreadDataEntity) this.list.get(position));
		ImageView like_Image = (ImageView) v.findViewById(R.id.activity_star_item_like_image);
		TextView like_text = (TextView) v.findViewById(R.id.activity_star_item_like_text);
		TextView like_mark = (TextView) v.findViewById(R.id.activity_star_item_like_mark);
		Log.e("xxz_logger_test", "like_mark"+like_mark);
		Log.e("xxz_logger_test", "getText"+like_mark.getText());
		AnimationTween<TextView> tween = null;
		if (like_mark.getText()=="0") {
			int like = (Integer.parseInt((String) like_text.getText()) + 1);
			like_text.setText(String.valueOf(like));
			like_mark.setText("1");
			index.setIsLike(1);
			index.setThreadLike(like);
			new AnimationFrame(like_Image,R.anim.anim_praise_image_confirm).start();
			tween = new AnimationTween<TextView>(this.context, like_text,R.anim.anim_praise_text);
			tween.start();
		} else {
			int like = (Integer.parseInt((String) like_text.getText()) - 1);
			like_text.setText(String.valueOf(like));
			new AnimationFrame(like_Image,R.anim.anim_praise_image_cancel).start();
			like_mark.setText("0");
			index.setIsLike(0);
			index.setThreadLike(like);
			tween = new AnimationTween<TextView>(this.context, like_text,R.anim.anim_praise_text);
			tween.start();
		}
		// The request is sent only from onAnimationEnd, so the server call waits for the text
		// tween to finish.
		if (tween != null) {
			tween.getAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Posts the user id and thread id to the like endpoint through Url.url,
					// expecting a LikeEntity, and routes the reply to respondHandler.
					HashMap<String, String> threadParams = new HashMap<String, String>();
					threadParams.put("userID", LoginTesting.getUserID(StarReviewAdapter.this.context));
					threadParams.put("id", String.valueOf(index.getId()));
					new HttpRequest<LikeEntity>(StarReviewAdapter.this.context,"POST", threadParams, "utf-8",StarReviewAdapter.this.respondHandler, false,LikeEntity.class).execute(new String[] { Url.url("http://api.fanclub.example/Api/Thread/like.html",StarReviewAdapter.this.context) });
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		}
	}

	/**
	 * Child views of one full row; its class is how getView tells a full row from an empty one.
	 */
	class ListHolder {
		 public ImageView     activity_star_item_icon;
		 public TextView 	  activity_star_item_name; 
		 public ImageView  	  activity_star_index_approve; 
		 public LinearLayout  activity_star_item_level;
		 public TextView 	  activity_star_item_attestation; 
		 public TextView 	  activity_star_item_time; 
		 public RelativeLayout  fragment_main_index_content_image; 
		 public TextView 	  activity_star_item_content; 
		 public TextView 	  activity_star_item_read; 
		 public RelativeLayout  activity_star_item_like; 
		 public TextView 	  activity_star_item_like_text; 
		 public ImageView 	  activity_star_item_like_image; 
		 public TextView      activity_star_item_like_mark;
	}

	/**
	 * Runs on the thread that created the adapter. A what of 200 with error code 0 or 3 redraws
	 * rows from the entities, which already hold the toggled state; other codes toast the server
	 * message, and other what values toast a network-problem message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				LikeEntity result = (LikeEntity) msg.obj;
				if (result.getErrCode() == 0) {
					notifyDataSetChanged();
				} else if (result.getErrCode() == 3) {
					notifyDataSetChanged();
				} else {
					Toast.makeText(context, result.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "网络出现问题", Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void recycle() {
		this.listHolder = null;
		this.index = null;
		this.context = null;
	}
}

/*
 * Supplies rows for a star page's welfare list from ThreadDataEntity elements, with a blank
 * placeholder row for null elements, and lets the user like or unlike each entry. getView reuses
 * recycled rows through a ListHolder tag, loads the avatar and content image through two global
 * image caches keyed by URL tags, and wires click listeners bound to the row's position. A like
 * tap goes to PraiseListener, which updates the visible count, the hidden mark and the entity
 * together, then sends the like request once the count animation ends. The response lands in
 * respondHandler, which refreshes the list or toasts an error.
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
 * 明星主页-福利配图适配器
 * 
 */
public class StarWelfareAdapter extends XXZStarAdapter {
	/**
	 * Overwritten at each getView call, so it names only the row currently being bound; listeners
	 * look entries up by position instead.
	 */
	private ThreadDataEntity index;
	/**
	 * The constructor swaps in the caller's list; each element is treated as a ThreadDataEntity or
	 * null.
	 */
	private List<Object> list = new ArrayList<Object>();
	private ListHolder listHolder;
	private Context context;

	/**
	 * The caller's list is kept as is; the context serves inflation, the caches, JumpIntent, HTTP
	 * requests and toasts.
	 */
	public StarWelfareAdapter(List<Object> list, Context context) {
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
		// Ids equal positions, so they shift when the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		this.index = (ThreadDataEntity) this.list.get(position);
		if (this.index == null) {
			Log.d("xxz_logger","in StarZoneAdapter getView index = null");
			// Null entries show the empty layout, reusing the recycled view unless it carries a
			// ListHolder, so a full row is never reused as a placeholder.
			if (convertView == null || convertView.getTag() instanceof ListHolder) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_listview_empty, null);
			}
		} else {
			// A fresh welfare layout is built when there is no recycled view or it is the empty
			// layout, and its looked-up children are saved as the tag for later reuse.
			if (convertView == null || !(convertView.getTag() instanceof ListHolder)) {
				listHolder = new ListHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_star_listview_welfare, null);
				listHolder.activity_star_item_icon 				  = (ImageView) convertView.findViewById(R.id.activity_star_item_icon);
				listHolder.activity_star_item_name 				  = (TextView) convertView.findViewById(R.id.activity_star_item_name);
				listHolder.activity_star_index_approve			  = (ImageView)convertView.findViewById(R.id.activity_star_index_approve);
				listHolder.activity_star_item_level 			  = (LinearLayout) convertView.findViewById(R.id.activity_star_item_level);
				listHolder.activity_star_item_attestation 		  = (TextView) convertView.findViewById(R.id.activity_star_item_attestation);
				listHolder.activity_star_item_time 				  = (TextView) convertView.findViewById(R.id.activity_star_item_time);
				listHolder.fragment_main_index_content_image 	  = (RelativeLayout) convertView.findViewById(R.id.fragment_main_index_content_image);
				listHolder.activity_star_item_content 			  = (TextView) convertView.findViewById(R.id.activity_star_item_content);
				listHolder.activity_star_item_read 				  = (TextView) convertView.findViewById(R.id.activity_star_item_read);
				listHolder.activity_star_item_like			  	  = (RelativeLayout)	convertView.findViewById(R.id.activity_star_item_like);
				listHolder.activity_star_item_like_text 		  = (TextView) convertView.findViewById(R.id.activity_star_item_like_text);
				listHolder.activity_star_item_like_image	  	  = (ImageView) convertView.findViewById(R.id.activity_star_item_like_image);
				listHolder.activity_star_item_like_mark			  = (TextView) convertView.findViewById(R.id.activity_star_item_like_mark);


				convertView.setTag(listHolder);
			} else {
				listHolder = (ListHolder) convertView.getTag();
			}
			
			// The avatar URL string becomes the view's tag before the icon cache is asked for it;
			// the circle callback set here is global cache state replaced by each bind. A false
			// return from get shows head_null as a placeholder. A null avatar leaves the view
			// untouched.
			if(this.index.getUserIcon() != null){
				listHolder.activity_star_item_icon.setTag(this.index.getUserIcon() + "");
				GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
				if(!GlobalCacheInit.CACHE_ICON.get(this.index.getUserIcon() + "", listHolder.activity_star_item_icon)){
					listHolder.activity_star_item_icon.setImageResource(R.drawable.head_null);
				}
				GlobalCacheInit.CACHE_ICON.get(this.index.getUserIcon() + "", listHolder.activity_star_item_icon);
			}

			// Type 2 users get the visible badge and a label chosen by the verify flag; all others
			// get the badge hidden and the ordinary-user label, so each bind rewrites both.
			if (this.index.getUserType() == 2) {
				listHolder.activity_star_index_approve.setVisibility(View.VISIBLE);
				// 判断明星是否实名认证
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

 			// The content image uses the content cache with the list-view callback; when the image
 			// is not yet available, no_img is shown and the progress bar turned on.
 			if (this.index.getThreadIco() != null) {
 				// 显示图片
				listHolder.fragment_main_index_content_image.setTag(this.index.getThreadIco() + "");
				GlobalCacheInit.CACHE_CONTENT_ICON.setOnImageCallbackListener(new ListViewImageCallbackListener());
				if (!GlobalCacheInit.CACHE_CONTENT_ICON.get(this.index.getThreadIco() + "",listHolder.fragment_main_index_content_image)) {
					((ImageView) listHolder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_display)).setImageResource(R.drawable.no_img);
					ProgressBar progressBar = (ProgressBar) listHolder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_progressBar);
					progressBar.setVisibility(View.VISIBLE);
				}
				GlobalCacheInit.CACHE_CONTENT_ICON.get(this.index.getThreadIco() + "", listHolder.fragment_main_index_content_image);

				listHolder.fragment_main_index_content_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Fetched again by position because the index field will have moved on to
						// another row by the time of the click.
						ThreadDataEntity index = ((ThreadDataEntity) StarWelfareAdapter.this.list.get(position));
						// Types 1 and 3 navigate to the comment screen by id; all others open
						// getThreadLink, swapped for a default link when empty, passing the id as
						// a second argument.
						if(index.getThreadType() == 1 || index.getThreadType() ==3){
							String url = "activity://comment?id=" + String.valueOf(index.getId());
							JumpIntent jump = new JumpIntent(StarWelfareAdapter.this.context);
							jump.Goto(url);
						}else{
							String url = index.getThreadLink();
							if(url == "" || "".equals(url)){
								url = "http://www.fanclub.example";
							}
							JumpIntent jump = new JumpIntent(StarWelfareAdapter.this.context);
							jump.Goto(url,String.valueOf(index.getId()));
						}
					}
				});
			} else {
				// With no image, the tag becomes empty, the click is removed, the display is
				// cleared and the progress bar hidden, so a reused row shows nothing from its last
				// entry.
				listHolder.fragment_main_index_content_image.setTag("");
				listHolder.fragment_main_index_content_image.setOnClickListener(null);
				((ImageView) listHolder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_display)).setImageDrawable(null);
				listHolder.fragment_main_index_content_image.findViewById(R.id.fragment_main_index_content_image_progressBar).setVisibility(View.GONE);
			}
			
			// Read count gets a fixed suffix; the creation timestamp is formatted by
			// SystemTime.StampProcessTime.
			listHolder.activity_star_item_read.setText(String.valueOf(this.index.getThreadView()) + "人阅读");
			listHolder.activity_star_item_time.setText(SystemTime.StampProcessTime(this.index.getThreadCreateTime()));
			listHolder.activity_star_item_like_text.setText(String.valueOf(this.index.getThreadLike()));
		  	// Mark text "1" or "0" tracks isLike for PraiseListener, which decides the like
		  	// direction from the view rather than the entity.
		  	if (this.index.getIsLike() == 1) {
				listHolder.activity_star_item_like_mark.setText("1");
				listHolder.activity_star_item_like_image.setImageResource(R.drawable.x6);
			} else {
				listHolder.activity_star_item_like_mark.setText("0");
				listHolder.activity_star_item_like_image.setImageResource(R.drawable.like);
			}
			// The tapped view is the like container, which holds the image, count and mark
			// PraiseListener needs.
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
	 * Flips the like for the entry at position through the views inside the tapped container. The
	 * "0" mark path raises the count by one (for example "7" becomes 8), sets the mark to "1" and
	 * plays the confirm frames; otherwise the count drops by one with the cancel frames. The
	 * entity gets the same isLike and count so rebinding matches.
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
			// The count is parsed from the displayed text, which getView fills with a plain
			// integer.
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
		// The like request is deferred to the end of the text tween, so it goes out only after the
		// animation completes.
		if (tween != null) {
			tween.getAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Sends the logged-in user id and the thread id as a POST to the like endpoint
					// resolved by Url.url; the parsed LikeEntity goes to respondHandler.
					HashMap<String, String> threadParams = new HashMap<String, String>();
					threadParams.put("userID", LoginTesting.getUserID(StarWelfareAdapter.this.context));
					threadParams.put("id", String.valueOf(index.getId()));
					new HttpRequest<LikeEntity>(StarWelfareAdapter.this.context,"POST", threadParams,"utf-8", StarWelfareAdapter.this.respondHandler,false, LikeEntity.class).execute(new String[] { Url.url("http://api.fanclub.example/Api/Thread/like.html", StarWelfareAdapter.this.context) });
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		}
	}

	/**
	 * The first group of fields is filled in getView; the headline container and background view
	 * are not assigned anywhere in this class.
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
		 
		 public RelativeLayout        activity_star_item_headline_container;
		 public TextView activity_star_item_headline_background_view;
	}

	/**
	 * For what 200, error codes 0 and 3 both call notifyDataSetChanged, redrawing from entities
	 * already updated by PraiseListener; any other code toasts getErrMsg. Any non-200 what toasts
	 * a network-problem message.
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

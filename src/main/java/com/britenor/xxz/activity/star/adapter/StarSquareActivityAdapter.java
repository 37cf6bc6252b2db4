/*
 * Adapter that turns a list of SquareListEntity posts into grid cells showing the author's avatar,
 * name, identity badge and post time, the content image with a video or GIF marker, a like icon
 * with its count and, for identity 4, a link to a star. getView reuses or inflates a cell and
 * caches its views in a ViewHolder set as the tag. It then calls initData to bind every field and
 * initEvent to attach click handlers for the current entity. Tapping the like icon changes the
 * entity's hasPraise and praiseCount in place and updates the icon and count at once. It then
 * sends a like or cancel request through ConnectUtil with the cached user's uid and token. Other
 * taps navigate through IntentUtil or start PersonalActivity, which needs the context to be an
 * Activity.
 */
package com.britenor.xxz.activity.star.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreImageView;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.activity.personal.PersonalActivity;
import com.britenor.xxz.activity.star.entity.SquareListEntity;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IntentUtil;

import java.util.List;

public class StarSquareActivityAdapter extends BaseAdapter {

	/**
	 * Backing list held by reference; a null entry renders an empty placeholder row, and like taps
	 * change entries in place.
	 */
	private List<SquareListEntity> list;
	/**
	 * Used for inflating, loading animations and reading the cached user; for avatar taps on
	 * identity 4 it is cast to Activity.
	 */
	private Context context;

	public StarSquareActivityAdapter(List<SquareListEntity> list, Context context) {
		super();
		this.list = list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SquareListEntity data = list.get(position);
		// A null entry gets the item_empty layout instead of a post cell.
		if (data != null) {
			ViewHolder holder;
			// Cells are inflated without a parent, hence the lint suppression, and each view is
			// stored in a ViewHolder kept as the tag so reuse skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_star_square_gridview, null);
				holder.user_icon=(BritenorImageView) convertView.findViewById(R.id.user_icon);
				holder.user_nickname=(CoreTextView) convertView.findViewById(R.id.user_nickname);
				holder.img_identity=(ImageView) convertView.findViewById(R.id.img_identity);
				holder.user_lv=(Button) convertView.findViewById(R.id.user_lv);
				holder.user_type=(CoreTextView) convertView.findViewById(R.id.user_type);
				holder.user_time=(CoreTextView) convertView.findViewById(R.id.user_time);
				holder.contentImage=(CoreImageView) convertView.findViewById(R.id.contentImage);
				holder.contentImage_video=(ImageView) convertView.findViewById(R.id.contentImage_video);
				holder.contentImage_gif=(ImageView) convertView.findViewById(R.id.contentImage_gif);
				holder.img_zambia=(ImageView) convertView.findViewById(R.id.img_zambia);
				holder.txt_zambia=(CoreTextView) convertView.findViewById(R.id.txt_zambia);
				holder.layout_come=(LinearLayout) convertView.findViewById(R.id.layout_come);
				holder.txt_star_come=(CoreTextView) convertView.findViewById(R.id.txt_star_come);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled view without a holder, such as an item_empty placeholder from a null
				// entry, is discarded and a fresh post cell is inflated in its place.
				if (holder == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_star_square_gridview, null);
					holder.user_icon=(BritenorImageView) convertView.findViewById(R.id.user_icon);
					holder.user_nickname=(CoreTextView) convertView.findViewById(R.id.user_nickname);
					holder.img_identity=(ImageView) convertView.findViewById(R.id.img_identity);
					holder.user_lv=(Button) convertView.findViewById(R.id.user_lv);
					holder.user_type=(CoreTextView) convertView.findViewById(R.id.user_type);
					holder.user_time=(CoreTextView) convertView.findViewById(R.id.user_time);
					holder.contentImage=(CoreImageView) convertView.findViewById(R.id.contentImage);
					holder.contentImage_video=(ImageView) convertView.findViewById(R.id.contentImage_video);
					holder.contentImage_gif=(ImageView) convertView.findViewById(R.id.contentImage_gif);
					holder.img_zambia=(ImageView) convertView.findViewById(R.id.img_zambia);
					holder.txt_zambia=(CoreTextView) convertView.findViewById(R.id.txt_zambia);
					holder.layout_come=(LinearLayout) convertView.findViewById(R.id.layout_come);
					holder.txt_star_come=(CoreTextView) convertView.findViewById(R.id.txt_star_come);
					convertView.setTag(holder);
				}
			}
			
			
			// Binding runs on every call because a recycled cell still shows the previous entry's
			// values; initEvent re-registers the listeners so they capture this position's entity.
			initData(data, holder);
			
			initEvent(data, holder);

		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			// A top padding of 100 pixels pushes the placeholder content down.
			convertView.setPadding(0, 100, 0, 0);
		}

		return convertView;
	}
	
	/**
	 * Matches only the three spellings .gif, .Gif and .GIF anywhere in the string, e.g.
	 * "a.GIF?x=1" is true but "a.gIf" is false; the url must not be null.
	 */
	public boolean isGif(String url){
	  return url.indexOf(".gif") > -1 || url.indexOf(".Gif") > -1 || url.indexOf(".GIF") > -1;
	}
	
	/**
	 * Each branch sets the visibility of every view it controls, so a recycled cell shows nothing
	 * left over from its previous entry.
	 */
	private void initData(SquareListEntity data , ViewHolder holder){
		 //设置头像
	        ImageManager.load(data.getAuthorIcon(),holder.user_icon);
	        holder.user_nickname.setText(data.getAuthor());//昵称
	        //设置认证
	        if(data.getAuthorIdentity()==1){
	        	// Identities 1 and 2 both show the renzheng badge and differ only in the label
	        	// text; identity 3 uses the norenzheng badge.
	        	holder.img_identity.setVisibility(View.VISIBLE);
	        	holder.img_identity.setImageResource(R.drawable.renzheng);
	        	holder.user_type.setVisibility(View.VISIBLE);
	        	holder.user_type.setText(R.string.star_nickname);
	        	holder.user_lv.setVisibility(View.GONE);
	    	}else if(data.getAuthorIdentity()==2){
	    		holder.img_identity.setVisibility(View.VISIBLE);
	    		holder.img_identity.setImageResource(R.drawable.renzheng);
	    		holder.user_type.setVisibility(View.VISIBLE);
	        	holder.user_type.setText(R.string.star_signed);
	        	holder.user_lv.setVisibility(View.GONE);
			}else if(data.getAuthorIdentity()==3){//站长
				holder.img_identity.setVisibility(View.VISIBLE);
				holder.img_identity.setImageResource(R.drawable.norenzheng);
				holder.user_type.setVisibility(View.VISIBLE);
	        	holder.user_type.setText(R.string.star_webmaster);
	        	holder.user_lv.setVisibility(View.GONE);
			}else{//普通用户
				// Any other identity, including 4, hides the badge and the type label.
				holder.img_identity.setVisibility(View.GONE);
				holder.user_type.setVisibility(View.GONE);
	        	holder.user_lv.setVisibility(View.VISIBLE);
	        	holder.user_lv.setText("LV."+data.getAuthorLevel());
	        	holder.user_lv.setVisibility(View.GONE);
			}
	    	
	        //时间      
	       ViewUtils.sharedInstance().setTime(data.getReleaseTime(), holder.user_time);
	        
	        //设置内容图片
	        ImageManager.load(data.getContentImg(), holder.contentImage);
	        //显示播放图标
	        if(data.getTopicType()==2){
	            // Topic type 2 shows the video marker and never the GIF marker; other types show
	            // the GIF marker only when isGif matches the content image url.
	            holder.contentImage_video.setVisibility(View.VISIBLE);
	            holder.contentImage_gif.setVisibility(View.GONE);
	        }else{
	            holder.contentImage_video.setVisibility(View.GONE);
	            if(isGif(data.getContentImg())){
	            	 holder.contentImage_gif.setVisibility(View.VISIBLE);
	            }else{
	            	 holder.contentImage_gif.setVisibility(View.GONE);
	            }
	        }

	        //点赞
	        if(data.getHasPraise() == 1){
	        	// hasPraise 1 marks the post as liked by the current user; the same flag decides
	        	// between like and cancel when the icon is tapped.
	        	holder.img_zambia.setImageResource(R.drawable.praise_select);
	        }else{
	        	holder.img_zambia.setImageResource(R.drawable.prasie_normal);
	        }
	        holder.txt_zambia.setText(String.valueOf(data.getPraiseCount()));
	        //设置评论
	        if(data.getAuthorIdentity() == 4){
	            // Only identity 4 entries show the layout linking to the star, labelled with
	            // getStarName.
	            holder.layout_come.setVisibility(View.VISIBLE);
	            holder.txt_star_come.setText(data.getStarName());
	        }else{
	        	holder.layout_come.setVisibility(View.GONE);
	        }
	}
	
	/**
	 * The listeners close over the entity and holder passed in, so they act on whichever entry was
	 * bound to this cell most recently.
	 */
	private void initEvent(final SquareListEntity data , final ViewHolder holder){
		//点赞
		holder.img_zambia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//设置点赞
		        if(data.getHasPraise() == 1){
		            //取消点赞
		            cancleLike(holder.img_zambia,holder.txt_zambia,data);
		            // The icon, count and entity change before the request is sent; action 0
		            // cancels and action 1 likes, with replyId 0 and type 1 in both cases.
		            RequestPointLike(0, data.getTopicId(), 0, 1, new RequestCallBack() {
						
						@Override
						public void requestsuccess(Object obj) {
							
						}
						
						@Override
						public void requestError(int code, String message) {
							
						}
					});
		        }else{
		            //点赞
		            pointLike(holder.img_zambia,holder.txt_zambia,data);
		            // The same request with action 1, sent after pointLike has already incremented
		            // the local count.
		            RequestPointLike(0, data.getTopicId(), 1, 1, new RequestCallBack() {
						
						@Override
						public void requestsuccess(Object obj) {
							
						}
						
						
						@Override
						public void requestError(int code, String message) {
							
						}
					});
		        }
			}
		});
		
		 //查看评论
		holder.layout_come.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the comment screen of the post's star by getStarId and reorders an
				// existing instance to the front.
				new IntentUtil(context).goStarCommentActivity(data.getStarId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
			}
		});
		holder.contentImage.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the post detail by topic id.
				new IntentUtil(context).goStarInfoActivity(data.getTopicId(), 0, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
			}
		});
		
		holder.user_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The switch runs only when isFastDoubleClick returns true; on false the tap does
				// nothing.
				if(IntentUtil.isFastDoubleClick()){
					switch (data.getAuthorIdentity()) {
					// Identity 1 opens the goStarYoung screen and identity 4 opens
					// PersonalActivity with the author id as a String extra; any other identity
					// opens the star's comment screen.
					case 1:
						IntentUtil intent = new IntentUtil(context);
						intent.goStarYoung(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						break;
					case 4:
					// Requires an Activity context; it starts with request code 1 and then applies
					// the left/right open transition.
					Intent i = new Intent();
					i.setClass(context, PersonalActivity.class);
					i.putExtra("uid", String.valueOf(data.getAuthorId()));
					((Activity)context).startActivityForResult(i, 1);
					((Activity)context).overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
					break;
					default:
						new IntentUtil(context).goStarCommentActivity(data.getStarId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
						break;
					}
				}
				
			}
		});
	}
	
	
	
	
	
	/**
	 * Example: with praiseCount 5 it shows the formatted value of 6 at once, stores 6 and sets
	 * hasPraise to 1. The selected icon is set when the open animation starts, and the close
	 * animation runs when it ends.
	 */
	private void pointLike(final ImageView v, final CoreTextView t, final SquareListEntity data) {

		
		final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_welfare_collection_open);
		v.startAnimation(animation);
		
		t.setText(NumUtil.sharedInstance().getFansCountNoPoint(data.getPraiseCount() + 1));
		data.setPraiseCount(data.getPraiseCount()+1);
		data.setHasPraise(1);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

				v.setImageResource(R.drawable.praise_select);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the close animation so it plays after the open one ends.
				Animation animation3 = AnimationUtils.loadAnimation(context, R.anim.anim_welfare_collection_close);
				v.startAnimation(animation3);
				
			}
		});
	}

	/**
	 * Reverses pointLike without animation, e.g. a count of 6 shows and stores 5 and hasPraise
	 * becomes 0.
	 */
	private void cancleLike(final  ImageView v ,final CoreTextView t,final SquareListEntity data) {
		
		v.setImageResource(R.drawable.prasie_normal);
		t.setText(NumUtil.sharedInstance().getFansCountNoPoint(data.getPraiseCount() - 1));
		data.setPraiseCount(data.getPraiseCount()-1);
		data.setHasPraise(0);
	}
	
	/**
	 * Reads uid and access token from CacheDataSetUser at call time; the uid must parse as an int,
	 * or Integer.parseInt throws NumberFormatException. The first argument passed on is null.
	 */
	private void RequestPointLike(long replyId, long topicId, int action, int type, final RequestCallBack requestCallBack) {
		
        ConnectUtil.sharedInstance().pariseOrCancle(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()), CacheDataSetUser.sharedInstance(context).getAccessToken(), topicId, replyId, action, type, requestCallBack);
        
    }
	/**
	 * Holds one cell's views, stored as the cell's tag and reused across getView calls.
	 */
	public class ViewHolder {
		public BritenorImageView user_icon;
		public CoreTextView user_nickname;
		public ImageView img_identity;
		public Button user_lv;
		public CoreTextView user_type,user_time;
		public CoreImageView contentImage;
		public ImageView contentImage_video,contentImage_gif;
		public ImageView img_zambia;
		public CoreTextView txt_zambia;
		public LinearLayout layout_come;
		public CoreTextView txt_star_come;
	}

}

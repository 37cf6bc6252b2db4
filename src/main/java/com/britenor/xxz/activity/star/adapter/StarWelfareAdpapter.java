/*
 * Adapts a list of WelfareEntity items into list rows, each showing author, posting time, view
 * count, a resized banner image, validity dates and a collect toggle. getView inflates or reuses a
 * row and caches its views in a ViewHolder stored as the view's tag, then initData fills the views
 * and initEvent attaches listeners bound to the current item. Tapping the collect box changes the
 * entity right away, refreshes the list and sends a collect or cancel request. Its callback posts
 * a Message to the Handler, which shows a toast chosen by the shared ActionType field.
 */
package com.britenor.xxz.activity.star.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.britenor.framework.utils.tools.DateTools;
import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.activity.star.entity.WelfareEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.ImageSaveUtil;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.Calendar;
import java.util.List;

public class StarWelfareAdpapter extends BaseAdapter{
	
	private Context context;
	private List<WelfareEntity> list;

	/**
	 * The list reference is stored as given, so the caller's later changes to it show up after
	 * notifyDataSetChanged.
	 */
	public StarWelfareAdpapter(Context context,List<WelfareEntity> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Null entries count as rows too; getView draws them with the empty layout instead of a
		// welfare row.
		return this.list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the boxed index, not the WelfareEntity at that index.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflating with a null parent triggers the InflateParams lint warning, which this annotation
	 * silences.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WelfareEntity entity = list.get(position);
		if(entity != null){
			ViewHolder holder = null;
			// The ViewHolder is created once per inflated row, so the findViewById lookups are not
			// repeated when a row is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_star_welfare, null);
				holder.user_title = (CoreTextView) convertView.findViewById(R.id.user_title);
				holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
				holder.user_nick = (CoreTextView) convertView.findViewById(R.id.user_nick);
				holder.user_authentication = (BritenorImageView) convertView.findViewById(R.id.user_authentication);
				holder.user_new = (Button) convertView.findViewById(R.id.user_new);
				holder.user_role = (CoreTextView) convertView.findViewById(R.id.user_role);
				holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
				holder.user_look = (CoreTextView) convertView.findViewById(R.id.user_look);
				holder.welfare_image = (CoreImageView) convertView.findViewById(R.id.welfare_image);
				holder.welfare_tools = (LinearLayout) convertView.findViewById(R.id.welfare_tools);
				holder.start_time_box = (LinearLayout) convertView.findViewById(R.id.start_time_box);
				holder.user_start_title = (CoreTextView) convertView.findViewById(R.id.user_start_title);
				holder.user_start_time = (CoreTextView) convertView.findViewById(R.id.user_start_time);
				holder.end_time_box = (LinearLayout) convertView.findViewById(R.id.end_time_box);
				holder.user_end_title = (CoreTextView) convertView.findViewById(R.id.user_end_title);
				holder.user_end_time = (CoreTextView) convertView.findViewById(R.id.user_end_time);
				holder.user_collection_box = (LinearLayout) convertView.findViewById(R.id.user_collection_box);
				holder.user_collection_image = (ImageView) convertView.findViewById(R.id.user_collection_image);
				holder.user_collection = (CoreTextView) convertView.findViewById(R.id.user_collection);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				// A recycled view can have no tag, for example the empty layout built for a null
				// entry, which never calls setTag. Such a view is thrown away and a full welfare
				// row is inflated in its place.
				if(holder == null){
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_star_welfare, null);
					holder.user_title = (CoreTextView) convertView.findViewById(R.id.user_title);
					holder.user_icon = (BritenorImageView) convertView.findViewById(R.id.user_icon);
					holder.user_nick = (CoreTextView) convertView.findViewById(R.id.user_nick);
					holder.user_authentication = (BritenorImageView) convertView.findViewById(R.id.user_authentication);
					holder.user_new = (Button) convertView.findViewById(R.id.user_new);
					holder.user_role = (CoreTextView) convertView.findViewById(R.id.user_role);
					holder.user_time = (CoreTextView) convertView.findViewById(R.id.user_time);
					holder.user_look = (CoreTextView) convertView.findViewById(R.id.user_look);
					holder.welfare_image = (CoreImageView) convertView.findViewById(R.id.welfare_image);
					holder.welfare_tools = (LinearLayout) convertView.findViewById(R.id.welfare_tools);
					holder.start_time_box = (LinearLayout) convertView.findViewById(R.id.start_time_box);
					holder.user_start_title = (CoreTextView) convertView.findViewById(R.id.user_start_title);
					holder.user_start_time = (CoreTextView) convertView.findViewById(R.id.user_start_time);
					holder.end_time_box = (LinearLayout) convertView.findViewById(R.id.end_time_box);
					holder.user_end_title = (CoreTextView) convertView.findViewById(R.id.user_end_title);
					holder.user_end_time = (CoreTextView) convertView.findViewById(R.id.user_end_time);
					holder.user_collection_box = (LinearLayout) convertView.findViewById(R.id.user_collection_box);
					holder.user_collection_image = (ImageView) convertView.findViewById(R.id.user_collection_image);
					holder.user_collection = (CoreTextView) convertView.findViewById(R.id.user_collection);
					convertView.setTag(holder);
				}
			}
			// Both steps run on every bind, new or recycled, so every view state and listener is
			// reset for the item at this position.
			initData(holder, position);
			initEvent(holder, position);
		}else{
			// The empty layout gets no ViewHolder tag, and the 100 px top padding is in raw
			// pixels.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, null);
			convertView.setPadding(0, 100, 0, 0);
		}
		return convertView;
	}

	/**
	 * Every visibility is set explicitly in both branches, because a recycled row keeps whatever
	 * state its previous item left behind.
	 */
	private void initData(final ViewHolder holder,final int position) {
		final WelfareEntity entity = list.get(position);
		if(entity != null){
			ImageManager.load(entity.getAuthIcon(), holder.user_icon, IconRandUtil.getIconRand());
			String authName = entity.getAuthName();
			// Identity 4 allows 10 characters and the others allow 14. A longer name keeps one
			// character less than the limit and gets "..." added, so a 12-character name becomes 9
			// characters plus "...".
			if(entity.getAuthIdentity()== 4) {
				if (authName.length()>10){
					authName = authName.substring(0,9);
					authName = authName+"...";
				}
			}else{
				if (authName.length()>14){
					authName = authName.substring(0,13);
					authName = authName+"...";
				}
			}
			holder.user_nick.setText(authName);
			setAuthorIndentity(holder, entity.getAuthIdentity());
			ViewUtils.sharedInstance().setTime(entity.getOnTime(), holder.user_time);
			holder.user_look.setText(NumUtil.sharedInstance().getFansCount(entity.getBrowseNum()));
			
			// The current time is converted to seconds to match getOnTime. The window is 86400*14
			// = 1,209,600 seconds, which is 14 days.
			Calendar cl = Calendar.getInstance();
			int toDay = (int)(cl.getTimeInMillis()/1000);
			if(toDay - entity.getOnTime() < 86400*14){
				// The cached flag is keyed as "welfare" plus the id. An empty string means nothing
				// is stored yet, so the badge shows. "0" also shows it, and any other number hides
				// it. The image click handler writes "1".
				String checkClick = CacheDataSetUser.sharedInstance(context).getClickWelfare("welfare"+entity.getWelfareId());
				if (!checkClick.equals("")) {
					int click = Integer.parseInt(checkClick);
					if (click == 0) {
						holder.user_new.setVisibility(View.VISIBLE);
					} else {
						holder.user_new.setVisibility(View.GONE);
					}
				}else{
					holder.user_new.setVisibility(View.VISIBLE);
				}
			}else{
				holder.user_new.setVisibility(View.GONE);
			}
			// A resize suffix is added using the screen width for both width and height. If the
			// URL already has a query, the suffix is joined with "/", otherwise with "?". With a
			// width of 1080, "a.jpg" becomes "a.jpg?imageView2/1/w/1080/h/1080/".
			String Url = entity.getWelfareImg();
			if(Url.indexOf("?") > -1){
				Url = Url + "/imageView2/1/w/" + DeviceTools.getScreenWidth(context) + "/h/" + DeviceTools.getScreenWidth(context) + "/";
			}else{
				Url = Url + "?imageView2/1/w/" + DeviceTools.getScreenWidth(context) + "/h/" + DeviceTools.getScreenWidth(context) + "/";
			}
			try {
				ImageManager.load(Url, holder.welfare_image);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Status 0 shows the not-started title with only the end date. Status 1 shows both
			// dates. Any other status hides both dates and forces the new badge off. This block
			// runs after the badge logic so it can override it.
			if(entity.getWelfareStatus() == 0){
				holder.user_start_title.setText(R.string.personal_fragment_welfare_listview_starttime_no);
				holder.user_start_time.setVisibility(View.GONE);
				holder.end_time_box.setVisibility(View.VISIBLE);
			}else if(entity.getWelfareStatus() == 1){
				holder.user_start_title.setText(R.string.personal_fragment_welfare_listview_starttime);
				holder.user_start_time.setVisibility(View.VISIBLE);
				holder.end_time_box.setVisibility(View.VISIBLE);
			}else{
				holder.user_start_title.setText(R.string.personal_fragment_welfare_listview_endtime_no);
				holder.user_start_time.setVisibility(View.GONE);
				holder.end_time_box.setVisibility(View.GONE);
				holder.user_new.setVisibility(View.GONE);
			}
			// The dates are written even when their views are hidden, so switching status on a
			// recycled row never shows stale text.
			holder.user_start_time.setText(DateTools.timeStamp2Date(String.valueOf(entity.getStarTime()), "yyyy-MM-dd"));
			holder.user_end_time.setText(DateTools.timeStamp2Date(String.valueOf(entity.getEndTime()), "yyyy-MM-dd"));
			// A collected item (isCollect 1) uses dianzan_02 and any other value uses dianzan_03.
			// setColletion swaps between the same two drawables.
			if(entity.getIsCollect() == 1){
				holder.user_collection_image.setImageResource(R.drawable.dianzan_02);
			}else{
				holder.user_collection_image.setImageResource(R.drawable.dianzan_03);
			}
			holder.user_collection.setText(NumUtil.sharedInstance().getFansCount(entity.getCollectNum()));
			//0 不要显示 1已关注 2 未关注
			if(entity.getWelfareType() == 1 && entity.getIsFrist() == 1){
				// The section header appears only on rows whose isFrist is 1, and its text depends
				// on welfare type 1 or 2.
				holder.user_title.setVisibility(View.VISIBLE);
				holder.user_title.setText(R.string.attention_welfare);
			}else if(entity.getWelfareType() == 2 && entity.getIsFrist() == 1){
				holder.user_title.setVisibility(View.VISIBLE);
				holder.user_title.setText(R.string.no_attention_welfare);
			}else{
				holder.user_title.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Holds one row's views after lookup. Instances are attached to row views with setTag and read
	 * back in getView, and are captured by the listeners set in initEvent.
	 */
	public class ViewHolder{
		public CoreTextView user_title;
		public BritenorImageView user_icon;
		public CoreTextView user_nick;
		public BritenorImageView user_authentication;
		public Button user_new;
		public CoreTextView user_role;
		public CoreTextView user_time;
		public CoreTextView user_look;
		public CoreImageView welfare_image;
		public LinearLayout start_time_box;
		public LinearLayout welfare_tools;
		public CoreTextView user_start_title;
		public CoreTextView user_start_time;
		public LinearLayout end_time_box;
		public CoreTextView user_end_title;
		public CoreTextView user_end_time;
		public LinearLayout user_collection_box;
		public ImageView user_collection_image;
		public CoreTextView user_collection;
	}

	/**
	 * Listeners are replaced on every bind and capture this position's entity and holder, so a
	 * recycled row never acts on the item it showed before.
	 */
	private void initEvent(final ViewHolder holder,final int position) {
		final WelfareEntity entity = list.get(position);
		if(entity != null){
			holder.user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigation runs only when isFastDoubleClick returns true. Identity 1 opens a
					// page with no star id, identities 2 and 3 open the comment page for
					// getStarId, and identity 4 opens the personal page. Other values do nothing.
					if(IntentUtil.isFastDoubleClick()){
						switch (entity.getAuthIdentity()) {
						case 1:
							new IntentUtil(context).goStarYoung(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							break;
						case 2:
						case 3:
							new IntentUtil(context).goStarCommentActivity(entity.getStarId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,false);
							break;
						case 4:
							new IntentUtil(context).goPersonalActivity(entity.getStarId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,false);
							break;
						default:
							break;
						}
					}
				}
			});
			holder.welfare_image.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so the click listener below does not
					// also fire.
					ImageSaveUtil.saveImage(context, (ImageView) v);
					return true;
				}
			});
			holder.welfare_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IntentUtil intent = new IntentUtil(context);
					// The target is getDirectUrl plus "?id=" plus the welfare id, so id 37 gives
					// "...?id=37". The "1" written to the cache makes initData hide the new badge
					// on every later bind, and the badge is also hidden here at once.
					intent.Goto(entity.getDirectUrl()+"?id="+entity.getWelfareId(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,false);
					CacheDataSetUser.sharedInstance(context).setClickWelfare("welfare"+entity.getWelfareId(),"1");
					holder.user_new.setVisibility(View.GONE);
				}
			});
			holder.user_collection_box.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// ActionType is set before the request so the Handler can tell which toast to
					// show. Action 1 collects and action 0 cancels.
					if(entity.getIsCollect() != 1){
						ActionType = 1;
						setColletion(R.anim.anim_welfare_collection_open, R.anim.anim_welfare_collection_close,R.drawable.dianzan_02,entity.getWelfareId(),1,holder,entity);
					}else{
						ActionType = 2;
						setColletion(R.anim.anim_welfare_collection_open, R.anim.anim_welfare_collection_close,R.drawable.dianzan_03,entity.getWelfareId(),0,holder,entity);
					}
				}
			});
		}
	}
	
	/**
	 * Updates the icon, flag and count on the entity before the server replies, then calls
	 * notifyDataSetChanged so initData redraws the count. An error reply only produces a toast, so
	 * the local flag and count keep the new values.
	 */
	private void setColletion(int animationRes, final int animationEndRes, final int toRes,final int welfareId,int action,final ViewHolder holder,WelfareEntity entity){
		if(action == 1){
			Animation animation = AnimationUtils.loadAnimation(context,animationRes);
			holder.user_collection_image.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The new drawable is set when the open animation starts. When it ends, the
					// close animation is chained onto the same image view.
					holder.user_collection_image.setImageResource(toRes);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					Animation animationEnd = AnimationUtils.loadAnimation(context,animationEndRes);
					holder.user_collection_image.startAnimation(animationEnd);
				}
			});
			entity.setIsCollect(1);
			entity.setCollectNum(entity.getCollectNum()+1);
			notifyDataSetChanged();
		}else{
			// Cancelling skips the animation and only swaps the drawable.
			holder.user_collection_image.setImageResource(toRes);
			entity.setIsCollect(0);
			entity.setCollectNum(entity.getCollectNum()-1);
			notifyDataSetChanged();
		}
		String uid = CacheDataSetUser.sharedInstance(context).getUid();
		String accessToken = CacheDataSetUser.sharedInstance(context).getAccessToken();
		// The stored uid string is parsed to an int before the call. The result arrives through
		// the shared callBack.
		ConnectUtil.sharedInstance().collectOrCancle(null, Integer.parseInt(uid), accessToken, welfareId, action, 2, callBack);
	}
	


	/**
	 * One field is shared by all rows. If two toggles overlap, both replies produce the toast for
	 * whichever tap happened last.
	 */
	private int ActionType = 1;
	
	/** 回调处理 */
	private RequestCallBack callBack = new RequestCallBack() {

		@Override
		public void requestError(int httpCode, String mistake) {
			// Code 10006 only triggers a token refresh and shows no toast. Every other code is
			// forwarded to the Handler as msg.what, with the error text as msg.obj.
			if (httpCode == 10006) {
				TokenUtil.createToken(context);
			} else {
				Message message = new Message();
				message.what = httpCode;
				message.obj = mistake;
				if (request != null) {
					request.sendMessage(message);
				}
			}
		}

		@Override
		public void requestsuccess(Object object) {
			// Success is sent with what = 0, which is the one case in handleMessage that shows a
			// success toast.
			Message message = new Message();
			message.what = 0;
			message.obj = object;
			if (request != null) {
				request.sendMessage(message);
			}
		}
	};

	/** 消息处理 */
	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (ActionType == 1) {
					ToastTools.showToast(context,R.string.collection_success);
				} else {
					ToastTools.showToast(context,R.string.cancle_collection_success);
				}
				break;
			default:
				// The error text is looked up by code in LIST_ERROR_INFO. An unknown code falls
				// back to the built-in retry message, and the text passed in msg.obj is not shown.
				String mistake = AppServerConstant.LIST_ERROR_INFO
						.get(msg.what);
				if (null == mistake) {
					mistake = "网络出现了点小问题哦，请重试！";
				}
				ToastTools.showLongToast(context,mistake);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Identities 1 and 2 show the renzheng badge and identity 3 shows norenzheng, each with its
	 * own role label. Identity 4 hides the badge and leaves resid at 0. A resid of 0 also hides
	 * the role label, which is what happens for identity 4 and for any unlisted identity.
	 */
	private void setAuthorIndentity(ViewHolder holder,int indentity){
		int resid = 0;
		switch (indentity) {
		case 1:
			holder.user_authentication.setVisibility(View.VISIBLE);
			holder.user_authentication.setImageResource(R.drawable.renzheng);
			resid = R.string.star_nickname;
			break;
		case 2:
			holder.user_authentication.setVisibility(View.VISIBLE);
			holder.user_authentication.setImageResource(R.drawable.renzheng);
			resid = R.string.star_signed;
			break;
		case 3:
			holder.user_authentication.setVisibility(View.VISIBLE);
			holder.user_authentication.setImageResource(R.drawable.norenzheng);
			resid = R.string.star_webmaster;
			break;
		case 4:
			holder.user_authentication.setVisibility(View.GONE);
			resid = 0;
			break;
		default:
			break;
		}
		if(resid == 0){
			holder.user_role.setVisibility(View.GONE);
		}else {
			holder.user_role.setVisibility(View.VISIBLE);
			holder.user_role.setText(resid);
		}
		
	}
	
	
}

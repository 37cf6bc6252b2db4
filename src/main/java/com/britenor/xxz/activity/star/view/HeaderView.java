/*
 * Builds and drives the header panel of a star page. The panel is a lazily inflated layout with a
 * banner, an avatar, a fan count, a liveness figure, and follow and sign-in buttons. getView must
 * run first to create the container; refreshStarInfo then stores the data and binds the widgets
 * inside it. A click on follow or sign-in swaps the icon and plays its animation at once, then
 * posts a request through HttpRequest. Every reply comes back to respondHandler, which routes it
 * by its action string to one respond method; those methods update the shared starInfo flags and
 * the sign-in icon, and follow changes also send a STAR_STATUS broadcast.
 */
package com.britenor.xxz.activity.star.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.common.listener.ImageCallbackListener;
import com.britenor.xxz.entity.main.UserFollowEntity;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.entity.star.UserSigninEntity;
import com.britenor.xxz.exception.star.StarZoneException;
import com.britenor.xxz.pojo.star.StarInfoPojo;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.animation.AnimationTween;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.math.MathFormat;

import java.util.HashMap;

/**
 * HandlerLeak is suppressed for respondHandler, whose anonymous Callback holds a reference to this
 * object.
 */
@SuppressLint("HandlerLeak")
public class HeaderView implements View.OnClickListener {

	// Activity上下文
	private Context mContext = null;
	
	// 通信下放数据
	private StarInfoPojo starInfo = null;
	
	// 承载控件容器
	private RelativeLayout rlContainer = null;
	
	// 背景控件
	private RelativeLayout rlBackground = null;
	private ImageView backImageView = null;
	/**
	 * Follow toggle; its icon shows starInfo.getIsFans(), and it is the click target for both
	 * follow and unfollow.
	 */
	private ImageView attentionImageView = null; // 关注图片
	/**
	 * Sign-in button; it gets this object as click listener only once the user is a fan, and it is
	 * hidden again after unfollowing.
	 */
	private ImageView signinImageView = null; // 签到图片
	
	// 信息控件
	private ImageView headerImageView = null; // 幸星头像
	@SuppressWarnings("unused")
	private ImageView certImageView = null; // 认证logo
	private TextView fansTextView = null; // 粉丝数
	private TextView livenessTextView = null; // 活跃度
	
	/************************************* *构造************************************/
		
	/**
	 * @description 构造方法
	 */
	public HeaderView(Context context) {
		super();
		mContext = context;
	}
	
	/************************************* *初始化操作************************************/
	
	// 刷星星数据
	public void refreshStarInfo(StarInfoPojo si) {
		// Stores the data before binding. initCtrls does nothing while starInfo is null, and binds
		// nothing while rlContainer is null, so getView must already have been called for anything
		// to show.
		this.starInfo = si;
		initCtrls(this.rlContainer);
	}
		
	/**
	 * @description 单击事件点击响应函数
	 */
	@Override
	public void onClick(View v) {
		
		Log.d("xxz_logger", "in HeaderView onClick");
		
		// Any exception in the switch is only logged, so the click then has no effect; this
		// includes a NullPointerException when no star data has been set yet.
		try {
		
			switch (v.getId()) {
				case R.id.header_background_attention:
					// Not yet a fan: the followed icon is shown and animated before the server
					// answers, while starInfo.isFans itself changes only in respondFollowAction. A
					// value other than 0 or 1 matches neither branch, and the click is ignored.
					if (starInfo.getIsFans() == 0) {
						attentionImageView.setImageResource(R.drawable.attention_yes);
						
						AnimationTween<ImageView> tween_attention = new AnimationTween<ImageView>(mContext, attentionImageView, R.anim.anim_header_background_attention);
						tween_attention.start();
						
						requestAttention();
					}
					else if (starInfo.getIsFans() == 1) {
						attentionImageView.setImageResource(R.drawable.attention_no);
						
						AnimationTween<ImageView> tween_attention = new AnimationTween<ImageView>(mContext, attentionImageView, R.anim.anim_header_background_attention);
						tween_attention.start();
						
						requestNoAttention();
					}
					break;
					
				case R.id.header_background_signin:
					// A request is sent only while not signed in; once isSigninToday is true,
					// further clicks do nothing.
					if (!starInfo.isSigninToday()) {
						signinImageView.setImageResource(R.drawable.signin_yes);
						
						AnimationTween<ImageView> tween_signin = new AnimationTween<ImageView>(mContext, signinImageView, R.anim.anim_header_background_signin);
						tween_signin.start();
						
						requestSignin();
					}
					
					break;
					
				default:
					break;
			}
		} 
		catch (Exception e) {
			Log.e("xxz_logger error", "发生了意料之外的异常情况 in HeaderView onClick func");
		}
	}
	
	/**
	 * @description 获得控件容器
	 */
	@SuppressLint("InflateParams")
	public View getView() {
		
		Log.d("xxz_logger", "in HeaderView getView");
		
		// The layout is inflated once with no parent and then cached, so repeated calls return the
		// same view and the widget fields found inside it stay valid.
		if (rlContainer == null) {
			rlContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_star_header, null);
		}
		
		return rlContainer;
	}
	
	/**
	 * @description 初始化控件
	 */
	private void initCtrls(View view) {
		
		// Without star data nothing is bound, and the widgets keep their layout defaults.
		if (starInfo != null) {
			
			Log.d("xxz_logger", "in HeaderView initCtrls");
			
			initBackgroundCtrls(view);
			initInformationCtrls(view);
		}
	}
	
	/**
	 * @description 初始化背景控件
	 */
	private void initBackgroundCtrls(View view) {
		
		Log.d("xxz_logger", "in HeaderView initBackgroundCtrls");
		
		// Each widget is looked up once. The banner is loaded only on that first lookup, so a
		// later refreshStarInfo with a different banner does not reload it, while the follow and
		// sign-in icons are reset on every call.
		if (view != null) {
			// 背景
			if (rlBackground == null) {
				rlBackground = (RelativeLayout) view.findViewById(R.id.star_zone_header_background);
			}
			
			if (backImageView == null) {
				backImageView = (ImageView) view.findViewById(R.id.header_background_backimage);
				
				// Concatenating with an empty string turns a null banner source into the text
				// "null". That text is then used as both the tag and the cache key.
				backImageView.setTag("" + starInfo.getBannerSrc());
				GlobalCacheInit.CACHE_BANNER.setOnImageCallbackListener(new ImageCallbackListener());
				// When the cache get returns false, the old drawable is cleared so that no earlier
				// picture stays in the view.
				if (!GlobalCacheInit.CACHE_BANNER.get("" + starInfo.getBannerSrc(), backImageView)) {
					backImageView.setImageDrawable(null);
				}
				GlobalCacheInit.CACHE_BANNER.get("" + starInfo.getBannerSrc(), backImageView);
			}
			
			if (attentionImageView == null) {
				attentionImageView = (ImageView) view.findViewById(R.id.header_background_attention);
			}
			
			// isFans equal to 1 means followed; any other value shows the unfollowed icon.
			if (starInfo.getIsFans() == 1) {
				// 已经关注
				attentionImageView.setImageResource(R.drawable.attention_yes);
			}
			else {
				// 没有关注
				attentionImageView.setImageResource(R.drawable.attention_no);
			}
			
			attentionImageView.setOnClickListener(this);
			
			if (signinImageView == null) {
				signinImageView = (ImageView) view.findViewById(R.id.header_background_signin);
			}
			
			// The sign-in icon and its click listener are set only for fans. For anyone else the
			// view keeps whatever icon and visibility it already had.
			if (starInfo.getIsFans() == 1) {
				
				if (starInfo.isSigninToday()) {
					// 已经签到
					signinImageView.setImageResource(R.drawable.signin_yes);
				}
				else {
					// 没有签到
					signinImageView.setImageResource(R.drawable.signin_no);
				}
				
				signinImageView.setOnClickListener(this);
			}
		}
	}
	
	// 关注
	public void refreshAttention() {
		
		// Switches the icons to the followed state without changing starInfo. The sign-in button
		// is made visible with the icon that matches isSigninToday, but no click listener is
		// attached here.
		if (attentionImageView != null) {
			// 已经关注
			attentionImageView.setImageResource(R.drawable.attention_yes);
		}
		
		if (signinImageView != null) {
			if (starInfo != null) {
				if (starInfo.isSigninToday()) {
					// 已经签到
					signinImageView.setVisibility(View.VISIBLE);
					
					signinImageView.setImageResource(R.drawable.signin_yes);
				}
				else {
					// 没有签到
					signinImageView.setVisibility(View.VISIBLE);
					
					signinImageView.setImageResource(R.drawable.signin_no);
				}
			}
		}
	}
	
	// 取消关注
	public void refreshcancleAttention() {
		
		// Mirror of refreshAttention for the unfollowed state: it shows the unfollowed icon, hides
		// the sign-in button and leaves starInfo unchanged.
		if (attentionImageView != null) {
			// 没有关注
			attentionImageView.setImageResource(R.drawable.attention_no);
		}
		
		if (signinImageView != null) {
			// 隐藏签到
			signinImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @description 初始化信息控件
	 */
	private void initInformationCtrls(View view) {
		
		if (view != null) {
			// As with the banner, the avatar, fan count and liveness are filled in only when their
			// widget is first found, so later data refreshes leave them as they were.
			if (headerImageView == null) {
				headerImageView = (ImageView) view.findViewById(R.id.header_info_header);
				
				headerImageView.setTag("" + starInfo.getUserIcon());
				GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
				if (!GlobalCacheInit.CACHE_ICON.get("" + starInfo.getUserIcon(), headerImageView)) {
					headerImageView.setImageDrawable(null);
				}
			}
			
			if (certImageView == null) {
				certImageView = (ImageView) view.findViewById(R.id.header_info_certification);
			}
			
			// 粉丝数
			if (fansTextView == null) {
				fansTextView = (TextView) view.findViewById(R.id.header_info_fans);
				
				fansTextView.setText("粉丝数 " + MathFormat.getFormatTrillions(starInfo.getUserFans()));
			}
			
			// 活跃度
			if (livenessTextView == null) {
				livenessTextView = (TextView) view.findViewById(R.id.header_info_liveness);
				
				livenessTextView.setText("活跃度 " + MathFormat.getFormatTrillions(starInfo.getUserStarActive()));
			}
		}
	}
	
	/************************************* *请求和响应************************************/
	
	// 关注网络请求操作
	final String followAction = "request_follow_action";
	// 取消关注网络请求操作
	final String cancleAction = "request_cancle_action";
	// 签到网络请求操作
	final String signinAction = "request_signin_action";
	
	/**
	 * Each of the three request methods posts the star id to its own endpoint and tags the request
	 * with one action string, which respondHandler uses to route the reply. The action fields are
	 * final and set from string literals, so they are constant variables, and that is what lets
	 * them act as case labels.
	 */
	private void requestAttention() {
		
		// 组装后台请求参数
		HashMap<String,String> threadParams = new HashMap<String,String>();
		
		// 幸星ID
		threadParams.put("starID", String.valueOf(starInfo.getId()));
		
		// 创建Http线程
		new HttpRequest<UserFollowEntity>(mContext, "POST", threadParams, "utf-8",respondHandler, false, followAction, UserFollowEntity.class)
		.execute(new String[] {Url.url("http://api.app.example/Api/UserFollow/index.html", mContext)});
	}   
	
	/**
	 * The unfollow reply is parsed as All, which respondCancleAction then casts to.
	 */
	private void requestNoAttention() {
		
		// 组装后台请求参数
		HashMap<String,String> threadParams = new HashMap<String,String>();
		
		// 幸星ID
		threadParams.put("starID", String.valueOf(starInfo.getId()));
		
		// 创建Http线程
		new HttpRequest<All>
		(mContext, "POST", threadParams, "utf-8", respondHandler, false, cancleAction, All.class)
		.execute(new String[]{Url.url("http://api.app.example/Api/UserFollow/cancel.html", mContext)});
	}
	
	/**
	 * The sign-in call sends the id under the key starId, spelled differently from the starID key
	 * used by the follow calls.
	 */
	private void requestSignin() {
		
		// 组装后台请求参数
		HashMap<String,String> threadParams = new HashMap<String,String>();
		
		// 幸星ID
		threadParams.put("starId", String.valueOf(starInfo.getId()));
		
		// 创建Http线程
		new HttpRequest<UserSigninEntity>(mContext, "POST", threadParams, "utf-8",respondHandler, false, signinAction, UserSigninEntity.class)
		.execute(new String[] {Url.url("http://api.app.example/Api/Star/userSigned.html", mContext)});
	}
	
	/**
	 * @description 控制器消息处理函数
	 */
	private Handler respondHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			Log.d("xxz_logger", "in StarActivity handleMessage=" + msg.what);
			
			
			try {
				// A what of 200 means msg.obj is an Object[] whose element 0 is the parsed entity
				// and element 1 the action string given to HttpRequest. Codes 600 to 605 take
				// their text from ServerConstant.HTTP_ERROR_INFO_MAP, and any other code gets a
				// generic message.
				switch (msg.what) {
				
					case 200:
						
						Object[] msgObject = (Object[])msg.obj;
						
						// 获得网络请求的action类型
						String action = null;
						// A null or non-string element 1 leaves action null.
						if (msgObject[1] != null && msgObject[1] instanceof String) {
							action = (String)msgObject[1];
						}
						
						switch(action) {
						
							case followAction:
								 
								// 根据业务逻辑来判断哪个异步任务的相应处理
								respondFollowAction(msgObject[0]);
								break;
							case cancleAction:
								// 根据业务逻辑来判断哪个异步任务的相应处理
								respondCancleAction(msgObject[0]);
								break;
							case signinAction:
								// 根据业务逻辑来判断哪个异步任务的相应处理
								respondSigninAction(msgObject[0]);
								break;
							default:
								Log.e("xxz_logger error", "通信模块返回了未知的Action，不明原因!");
						}
						break;
					case 600:
					case 601:
					case 602:
					case 603:
					case 604:
					case 605:
						Toast.makeText(mContext, "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();
						// The map is keyed by the what code; for example, code 603 with no entry
						// in the map logs the fallback text instead.
						String error = ServerConstant.HTTP_ERROR_INFO_MAP.get(msg.what);
						if (error == null) {
							error = "未知异常";
						}
						Log.e("xxz_logger error", error);
						break;
					default:
						Toast.makeText(mContext, "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();
						Log.e("xxz_logger error", "http错误，网络断开或服务器拒绝服务，未知原因!");
				}
			} 
			catch (StarZoneException e) {
				// Type 0 only shows the message, type 1 shows and logs it, type 2 only logs, and
				// other types are ignored. The follow and sign-in respond methods throw type 1
				// when the reply object has the wrong type.
				if (e.getmType() == 0) {
					Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
				} 
				else if (e.getmType() == 1) {
					Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
					Log.e("xxz_logger error", "onClick 运行时异常，无法获取控件对象，未知原因!in RegisterActivity handleMessage func");
				}
				else if (e.getmType() == 2) {
				 	Log.e("xxz_logger error", "发生了意料之外的异常情况 in RegisterActivity handleMessage func");
				}
			}
			
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});
	
	@SuppressLint("UseValueOf")
	private void respondFollowAction(Object obj) throws StarZoneException {
		
		Log.d("xxz_logger", "in HeaderView respondFollowAction");
				
		// A null or wrong-typed reply raises a type 1 StarZoneException, which respondHandler
		// catches.
		if (obj != null && obj instanceof UserFollowEntity) {
			
			// 关注结果实体
			UserFollowEntity result = (UserFollowEntity)obj;
			
			// errCode 0 is success and 1 a plain failure; any other code shows the server's errMsg
			// and leaves isFans as it was.
			if (result.getErrCode() == 0) {
				
				// 发布广播 关注数据变更广播
				Intent mIntent = new Intent("STAR_STATUS");
				// Receivers of STAR_STATUS get the star id and a boolean under the extra key
				// "true": true here for followed, false in respondCancleAction.
				mIntent.putExtra("id", starInfo.getId());
				mIntent.putExtra("true", true);
				mContext.sendBroadcast(mIntent);
				
				// A new follower has not signed in yet, so the sign-in button is shown unsigned
				// and given this listener, the same state initBackgroundCtrls sets up for fans.
				signinImageView.setVisibility(View.VISIBLE);
				signinImageView.setOnClickListener(this);
				
				// 没有签到
				signinImageView.setImageResource(R.drawable.signin_no);
				
				// 关注成功
				Toast.makeText(mContext, "关注成功", Toast.LENGTH_LONG).show();
				// isFans is set only after the server answers, so the next follow click chooses
				// its request from this value.
				starInfo.setIsFans(1);
			}
			else if (result.getErrCode() == 1) {
				// 关注失败
				Toast.makeText(mContext, "关注失败", Toast.LENGTH_LONG).show();
				starInfo.setIsFans(0);
			}
			else {
				Toast.makeText(mContext, result.getErrMsg(), Toast.LENGTH_LONG).show();
			}
		}
		else {
			throw new StarZoneException("逗兵，什么情况???", 1);
		}
	}
	
	private void respondCancleAction(Object obj) {
		
		// 取消关注结果实体
		All result = (All)obj;
		
		// The object is cast straight to All with no type check. Any errCode other than 0 counts
		// as a failure and restores isFans to 1.
		if (result.getErrCode() == 0) {
			
			starInfo.setIsFans(0);
			
			// 发布广播 关注数据变更广播
			Intent mIntent = new Intent("STAR_STATUS");
			mIntent.putExtra("id", starInfo.getId());
			mIntent.putExtra("true", false);
			
			// The button is hidden before the broadcast is sent; a non-fan has no sign-in button,
			// as in refreshcancleAttention.
			signinImageView.setVisibility(View.GONE);
			
			mContext.sendBroadcast(mIntent);
			
			// 取消关注成功
			Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_LONG).show();
		}
		else {
			starInfo.setIsFans(1);
			
			Toast.makeText(mContext, result.getErrMsg(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void respondSigninAction(Object obj) throws StarZoneException {
		
		Log.d("xxz_logger", "in HeaderView respondSigninAction");
				
		if (obj != null && obj instanceof UserSigninEntity) {
			
			// 签到结果实体
			UserSigninEntity result = (UserSigninEntity)obj;
			
			// Success sets signinToday, so further sign-in clicks do nothing. errCode 1 clears the
			// flag again, and other codes only show errMsg.
			if (result.getErrCode() == 0) {
				
				// 签到成功
				Toast.makeText(mContext, "签到成功", Toast.LENGTH_LONG).show();
				starInfo.setSigninToday(true);
			}
			else if (result.getErrCode() == 1) {
				// 签到失败
				Toast.makeText(mContext, "签到失败", Toast.LENGTH_LONG).show();
				starInfo.setSigninToday(false);
			}
			else {
				Toast.makeText(mContext, result.getErrMsg(), Toast.LENGTH_LONG).show();
			}
		}
		else {
			throw new StarZoneException("逗兵，什么情况???", 1);
		}
	}
	
}

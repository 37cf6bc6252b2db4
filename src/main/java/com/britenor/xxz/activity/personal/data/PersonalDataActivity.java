/*
 * Shows one user's profile and lets the viewer follow or unfollow that user, or edit the profile
 * when it is their own. onCreate resolves the user id, binds views and posts a profile request;
 * the reply comes back on respondHandler and setUserList renders it. Follow and unfollow requests
 * share that handler and are told apart by the action tag given to each HttpRequest. Clicks open
 * the edit, followed-stars, dynamic, honors and photo-browser screens, and onActivityResult merges
 * results from the edit and followed-stars screens back into dataSourceList, FollowStars and the
 * cached profile strings. onDestroy sets destroyed before the view fields are nulled, so late
 * replies are dropped.
 */
package com.britenor.xxz.activity.personal.data;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.common.listener.ImageCallbackListener;
import com.britenor.xxz.activity.personal.data.adapter.PhotoAdapter;
import com.britenor.xxz.activity.personal.data.handle.DateHandle;
import com.britenor.xxz.activity.personal.data.view.MyGirdView;
import com.britenor.xxz.activity.personal.data.view.RoundImageViewByXfermode;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.entity.personal.AllStar;
import com.britenor.xxz.entity.personal.UserProfileDataEntity;
import com.britenor.xxz.entity.personal.UserProfileEntity;
import com.britenor.xxz.entity.personal.UserProfileFollowStarsEntity;
import com.britenor.xxz.entity.personal.UserProfilePotoListEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;
import com.britenor.xxz.utils.system.SystemTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick serves every view registered in initEvents, plus the honors row registered in
 * setUserList, and switches on the view id.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Profile request for the shown user; its reply is tagged with userList.
	 */
	private HttpRequest<UserProfileEntity> ThreadRequest;
	/**
	 * Follow or unfollow request; its reply is tagged with userAttention.
	 */
	private HttpRequest<All> ThreadAttention;
	private TextView personalTitle,personalAge,personalConstellation,
	        personalId,personalSignature,personalLocation,personalDynamicTitle,
	        personalDynamicCotent,personalDynamicTime,personalFirstHonorName,
	        personalSecondHonorName,personalThirdHonorName,personalFirstStarName,
	        personalSecondStarName,personalThirdStarName,personalEdit; //顶部头像   头像下方信息
	private TextView  personalAttentionOther;//关注他人
	private LinearLayout personalDynamic,personalAttention,personalHonors;//其余控件
	private ImageView personalFirstHonor,personalSecondHonor,personalThirdHonor;//荣耀图标
	private ImageView personalColorLump,personalSex;//动态图片头像
	/**
	 * Followed stars from the profile reply; only the first three are shown. onActivityResult
	 * overwrites these entries in place.
	 */
	protected UserProfileFollowStarsEntity[] FollowStars;
	private  RoundImageViewByXfermode personalFirstStar,personalSecondStar,personalThirdStar;
	private MyGirdView mGridView;//照片
	private PhotoAdapter mSimpleAdapter;
	private RelativeLayout personalBack;
	/**
	 * Photo URLs for the grid. An empty photo source, or a null photo array, is stored as
	 * "LIST_NULL". PhotoAdapter wraps this same list, so clearing and refilling it and then
	 * calling notifyDataSetChanged updates the grid.
	 */
	private List<String> dataSourceList = new ArrayList<String>();
	 /**
	  * User whose profile is shown; a missing "userId" extra (0) means the logged-in user.
	  */
	 private int id;
	 /**
	  * Screen width in pixels; it sizes the star avatars and is passed to PhotoAdapter.
	  */
	 private int width;
     private String url="http://api.app.example/Api/UserProfile/view.html";
     /**
      * Action tags matched as case labels in respondHandler. They are final and set from literals,
      * so they are compile-time constants, which a switch case needs.
      */
     private final String userList = "PersonalData_userList";
     private final String userAttention = "PersonalData_userProfile";
     /**
      * Created on first use and set to null in stopLoading, so the next getData builds a fresh
      * dialog.
      */
     private LoadingDialog loadingDialog = null;
     /**
      * Profile values kept for the edit screen's extras and replaced by that screen's result.
      */
     protected String userAge,userNick,userSex,userProvince,userCity,userArea,userBorn,userSign,userAddress;
     private String constellation;
     private Calendar cal = Calendar.getInstance();
     private String bornMonth,bornDay;
     /**
      * bornYear stays 0 when the server gives no birth year, so userBorn then starts with "0-".
      */
     private int bornYear,nowYear;
     /**
      * Set when the edit screen is launched and cleared in onActivityResult, so repeated taps
      * start only one edit screen.
      */
     private boolean EditClickFlot=false;
     /**
      * Set in onDestroy; respondHandler checks it before touching views that unActivity has
      * nulled.
      */
     private boolean destroyed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity);
		
		// With no "userId" extra, the stored login id is parsed as the id, so it must be a decimal
		// string.
		Intent intent = getIntent();
		id = intent.getIntExtra("userId", 0);
		if(id == 0){
			id = Integer.valueOf(LoginTesting.getUserID(this));
		}
		// Views must be found before initEvents attaches listeners, and the request goes last
		// because its reply writes into those views.
		initViews();
		initEvents();
	    getData(url);
	}
	/**
	 * Shows the loading dialog and sends the profile request only when a network is present. When
	 * offline, isNetworkConnected has already shown its own toast, and a second, longer one
	 * follows here.
	 */
	private void getData(String url){
		if (isNetworkConnected()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, R.style.CommonLoadingStyle);
			}
			loadingDialog.show();
			_threadRequest(url);
		} else {
			Toast.makeText(this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
		}
	}
    //获取网络状态数据
	private boolean isNetworkConnected() {
		boolean ret = true;
		if (!SystemNetwork.isNetworkConnected(this)) {
			Toast.makeText(this, "当前无可用网络，请检查网络状况", Toast.LENGTH_LONG).show();
			ret = false;
		}
		return ret;
	}
	//取消进度条
	private void stopLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}
	//初始化控件
	private void initViews(){
		// Compares the ids as strings; the "txt_other" view is shown only when viewing someone
		// else.
		if(!LoginTesting.getUserID(this).equals(String.valueOf(id))){
			findViewById(R.id.txt_other).setVisibility(View.VISIBLE);
		}
		 personalTitle = (TextView)findViewById(R.id.personal_activity_title_txt);//顶部标题
		 personalEdit = (TextView)findViewById(R.id.personal_activity_edit);//"编辑"
		 personalSex = (ImageView)findViewById(R.id.personal_usersex);
		 personalAge = (TextView)findViewById(R.id.personal_userage);//资料display
		 personalConstellation = (TextView)findViewById(R.id.personal_constellation);//资料display
		 personalId = (TextView)findViewById(R.id.personal_id);//资料display
		 personalSignature = (TextView)findViewById(R.id.personal_signature_text);//资料display
		 personalLocation = (TextView)findViewById(R.id.personal_location_text);//资料display
		 personalAttention = (LinearLayout)findViewById(R.id.personal_attention);//最爱明星
		 personalFirstStar = (RoundImageViewByXfermode)findViewById(R.id.personal_first_star);
		 personalFirstStarName = (TextView)findViewById(R.id.personal_first_star_name);
		 personalSecondStar = (RoundImageViewByXfermode)findViewById(R.id.personal_second_star);
		 personalSecondStarName = (TextView)findViewById(R.id.personal_second_star_name);
		 personalThirdStar = (RoundImageViewByXfermode)findViewById(R.id.personal_third_star);
		 personalThirdStarName = (TextView)findViewById(R.id.personal_third_star_name);
		 personalDynamic = (LinearLayout)findViewById(R.id.personal_dynamic);//动态
		 personalColorLump = (ImageView)findViewById(R.id.personal_color_lump);
		 personalDynamicTitle = (TextView)findViewById(R.id.personal_dynamic_text_first);
		 personalDynamicCotent = (TextView)findViewById(R.id.personal_dynamic_text_second);
		 personalDynamicTime = (TextView)findViewById(R.id.personal_dynamic_text_time);//动态
		 personalHonors = (LinearLayout)findViewById(R.id.personal_honors);
		 personalFirstHonorName = (TextView)findViewById(R.id.personal_first_honor_name);
		 personalFirstHonor = (ImageView)findViewById(R.id.personal_first_honor);
		 personalSecondHonorName = (TextView)findViewById(R.id.personal_second_honor_name);
		 personalSecondHonor = (ImageView)findViewById(R.id.personal_second_honor);
		 personalThirdHonorName = (TextView)findViewById(R.id.personal_third_honor_name);
		 personalThirdHonor = (ImageView)findViewById(R.id.personal_third_honor);//荣耀
		 personalBack = (RelativeLayout)findViewById(R.id.personal_activity_back);
		 mGridView = (MyGirdView)findViewById(R.id.personal_GridView);
		 personalAttentionOther = (TextView)findViewById(R.id.personal_attention_other);//关注他人按钮
		 // Own profile: the follow button is hidden. Another user's profile: the edit button is
		 // hidden.
		 if (Integer.valueOf(LoginTesting.getUserID(this))==id){
			 personalAttentionOther.setVisibility(View.GONE);
		 }else{
			personalEdit.setVisibility(View.GONE);
		 }

		 //获取屏幕分辨率，宽度也传给照片适配器
		 DisplayMetrics  metric  = new DisplayMetrics  ();
		 getWindowManager().getDefaultDisplay().getMetrics(metric);
		 width = metric.widthPixels ;
		 //屏幕的宽
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (width*0.15),  (int) (width*0.15));

		//设置各大明星照片大小
		 personalFirstStar.setLayoutParams(lp);
		 personalSecondStar.setLayoutParams(lp);
		 personalThirdStar.setLayoutParams(lp);

	}
	//添加点击事件
	private void initEvents(){
		// personalHonors is not registered here; setUserList registers it only when the profile
		// has follow titles.
		personalEdit.setOnClickListener(this);
	     personalAttention.setOnClickListener(this);
	     personalDynamic.setOnClickListener(this);
	     personalBack.setOnClickListener(this);
	     personalAttentionOther.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_activity_back:
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			break;
		case R.id.personal_activity_edit:
			if(!EditClickFlot){
				EditClickFlot=true;
				Intent intentEdit = new Intent();
				// The cast holds because dataSourceList is always built as an ArrayList.
				intentEdit.putStringArrayListExtra("photoSrc", (ArrayList<String>)dataSourceList);
				intentEdit.putExtra("userNick", userNick);
				intentEdit.putExtra("userBorn", userBorn);
				intentEdit.putExtra("userAge", userAge);
				intentEdit.putExtra("userSex", userSex);
				intentEdit.putExtra("userConstellation", constellation);
				intentEdit.putExtra("userSign", userSign);
				intentEdit.putExtra("userArea", userArea);
				intentEdit.putExtra("userProvince", userProvince);
				intentEdit.putExtra("userCity", userCity);
				intentEdit.setClass(this, PersonalDataEditActivity.class);
				intentEdit.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Request code 200; onActivityResult branches on resultCode, not requestCode, and
				// expects 200 from this screen.
				startActivityForResult(intentEdit, 200);
				overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
			break;
		case R.id.personal_attention:
			Intent intentAttention = new Intent();
			intentAttention.setClass(this, PersonalDataAttentionActivity.class);
			// The viewed user's id is passed as a string extra named "id".
			intentAttention.putExtra("id", String.valueOf(id));
			intentAttention.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// onActivityResult expects resultCode 100 back from this screen, carrying
			// "attentionList".
			startActivityForResult(intentAttention, 100);
			overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			break;
		case R.id.personal_dynamic:
			if (!TextUtils.isEmpty(personalDynamicTitle.getId()+"")) {
				// Opens the viewed user's dynamic list; no result is expected.
				Intent intentDynamic = new Intent();
				intentDynamic.putExtra("id", String.valueOf(id));
				intentDynamic.setClass(this, PersonalDataDynamicActivity.class);
				intentDynamic.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentDynamic);
				overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
			break;
		case R.id.personal_honors:
			Intent intentHonors = new Intent();
			intentHonors.putExtra("id", String.valueOf(id));
			intentHonors.setClass(this, PersonalDataHonorsActivity.class);
			intentHonors.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentHonors);
			overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			break;
        //关注他人按钮
		case R.id.personal_attention_other:
			// The button label picks the endpoint. setUserList sets the label from isFans, and
			// respondHandler flips it after a successful call.
			if(personalAttentionOther.getText().toString().equals("关注")){
				threadRequest("http://api.app.example/Api/UserFollow/index.html");
			}else if(personalAttentionOther.getText().toString().equals("取消关注")){
				threadRequest("http://api.app.example/Api/UserFollow/cancel.html");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the close animation, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
		}	
		return super.onKeyDown(keyCode, event);
	}
	//获取当前资料接口实现
	private void _threadRequest(String url) {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("id", String.valueOf(id));
		ThreadRequest = new HttpRequest<UserProfileEntity>(
				this, "POST", threadParams, "utf-8", respondHandler,
				false, userList, UserProfileEntity.class);
		ThreadRequest.execute(Url.url(url,this));
	}
	
	/**
	 * Posts the viewed user's id as "starID" for both follow and cancel and tags the reply as
	 * userAttention. No loading dialog is shown for this request.
	 */
	private void threadRequest(String url) {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("starID", String.valueOf(id));
		ThreadAttention = new HttpRequest<All>(
				this, "POST", threadParams, "utf-8", respondHandler,
				false, userAttention, All.class);
		ThreadAttention.execute(Url.url(url,this));
	}
	
     //回调数据结果处理
	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			// what 200 carries msg.obj as an Object[] with the parsed entity at index 0 and the
			// action tag at index 1. Any other what value only closes the dialog.
			if (msg.what == 200) {
				Object[] msgObject = (Object[]) msg.obj;
				String action = null;
				if (msgObject[1] != null && msgObject[1] instanceof String) {
					action = (String) msgObject[1];
				}
				switch (action) {
				case userList:
					// The profile error code is compared as the string "0". Any other code means
					// no such user, so this screen returns result 200 with an empty Intent and
					// closes.
					if("0".equals(((UserProfileEntity)msgObject[0]).getErrCode())){
						setUserList(msgObject[0]);
					}else{
						Toast.makeText(PersonalDataActivity.this, "暂无该用户数据",
								Toast.LENGTH_SHORT).show();
						Intent data = new Intent();
						setResult(200, data);
						PersonalDataActivity.this.finish();
						PersonalDataActivity.this.overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
					}
					break;
				case userAttention:
					All feed = (All) msgObject[0];
					// Error code 0 flips the label and confirms with a toast (duration 1 is
					// LENGTH_LONG). Code 101 logs the user out. Any other code, or a null entity,
					// shows a failure toast.
					if (feed != null && feed.getErrCode() == 0) {
						if(personalAttentionOther.getText().toString().equals("关注")){
							Toast.makeText(PersonalDataActivity.this, "关注成功", 1).show();
							personalAttentionOther.setText("取消关注");
						}else{
							Toast.makeText(PersonalDataActivity.this, "取消关注成功", 1).show();
							personalAttentionOther.setText("关注");
						}
					} else if(feed != null && feed.getErrCode() == 101){
						LoginTesting.Logout(PersonalDataActivity.this,"登陆超时，请重新登陆！");
					}else {
						Toast.makeText(PersonalDataActivity.this, "操作失败", 1).show();
					}

					break;
				default:
					Log.e("xxz_logger error", "通信模块返回了未知的Action，不明原因!");
					break;
				}
				// Runs after either action so the dialog from getData is closed.
				stopLoading();
			} else {
				stopLoading();
			}
			super.handleMessage(msg);
		}
	};
     //数据处理
	protected void setUserList(Object object) {
		UserProfileEntity msgObject = (UserProfileEntity) object;
		UserProfileDataEntity userData = msgObject.getResult().getData();
		 if (userData != null) {
			 final UserProfilePotoListEntity[] userPhoto = userData.getPhotoList();//获取照片
			 //照片
			  if (dataSourceList != null && dataSourceList.size()!= 0) {
				dataSourceList.clear();
			 }
			 if(userPhoto!=null){
				 // Example: sources "a", "", "c" give ["a","LIST_NULL","c"]; a null array gives
				 // ["LIST_NULL"].
				 for (int i = 0; i < userPhoto.length; i++) {
					 if(TextUtils.isEmpty(userPhoto[i].getBannerSrc())){
						 dataSourceList.add("LIST_NULL");
					 }else{
						 dataSourceList.add(userPhoto[i].getBannerSrc());
					 }
				 }
			 }else{
				 dataSourceList.add("LIST_NULL");
			 }
			  // A new adapter each time, but it wraps the same list that onActivityResult later
			  // refills.
			  mSimpleAdapter = new PhotoAdapter(dataSourceList, this,width);

				mGridView.setAdapter(mSimpleAdapter);//调用适配器
				//转接到图片浏览器
				if(userPhoto!=null){
					// The photo browser gets the whole list, the tapped position and the list
					// size. No listener is set when the photo array is null.
					mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@SuppressWarnings("unchecked")
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent();
							intent.putStringArrayListExtra("photoSrc", (ArrayList<String>)dataSourceList);
							intent.putExtra("position", position);
							intent.putExtra("total", dataSourceList.size());
							intent.setClass(PersonalDataActivity.this, ImageBrowserActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						}});
				}
				
				userNick = userData.getUserNick();//用户昵称 
				personalTitle.setText(userNick);//用户昵称 
				// "1" picks the male icon and text; any other value picks the female ones.
				if(userData.getUserSex().equals("1")){
					personalSex.setImageResource(R.drawable.personal_top_sex_b);
					userSex ="男";
				}else{
					personalSex.setImageResource(R.drawable.personal_top_sex_g);
					userSex ="女";
				}



				//用户年龄计算
				nowYear = cal.get(Calendar.YEAR);
				if(userData.getUserBornYear() != null&&!userData.getUserBornYear().equals("0")){
					bornYear = Integer.parseInt(userData.getUserBornYear());
					userAge = String.valueOf(nowYear-bornYear);
					personalAge.setText(userAge);
				}else{
					personalAge.setText("20");
				}

				//生日年月日
				if(!userData.getUserBornMonth().equals("0")){
					bornMonth = userData.getUserBornMonth();
				}else{
					bornMonth ="1";
				}
				if(!userData.getUserBornDay().equals("0")){
					bornDay = userData.getUserBornDay();
				}else{
					bornDay ="1";
				}
				userBorn = String.valueOf(bornYear)+"-"+bornMonth+"-"+bornDay;
				//星座
				constellation = DateHandle.getAstro(Integer.parseInt(bornMonth),Integer.parseInt(bornDay));
				personalConstellation.setText(constellation);

				//用户ID
				personalId.setText("ID:"+userData.getId());
				//用户签名
				userSign = userData.getUserPresentation();
				// An empty or null signature shows placeholder text, but userSign keeps the empty
				// value for the edit screen.
				if(userSign != null&&!userSign.equals("")){
					personalSignature.setText(userSign);
				}else{
					personalSignature.setText("这位同学很害羞，什么都没留下");
				}
				//用户地址,默认中国
				userProvince = userData.getUserProvince();
				userCity = userData.getUserCity();
				userArea = userData.getUserArea();
				// Only the province is checked; city and area are appended as they are. With no
				// province the text falls back to "中国".
				if(userProvince != null&&!userProvince.equals("")){
					personalLocation.setText(userProvince+" "+userCity+" "+userArea);
				}else{
					personalLocation.setText("中国");
				}
				//各大明星照片，都判断一下是不是为空
				FollowStars = userData.getFollowStars();
				// Slot n is shown only when the array has more than n entries; otherwise it is
				// hidden. A null array hides all three slots.
				if(FollowStars !=null){
					if (FollowStars.length>0) {
						personalFirstStar.setVisibility(View.VISIBLE);
						personalFirstStarName.setText(FollowStars[0].getStarNick());
						if(FollowStars[0].getStarIcon()!=null){
							// The icon URL is stored as the view's tag before the cache lookup.
							// When get returns false, the head_null placeholder is set.
							personalFirstStar.setTag(""
                                            + FollowStars[0].getStarIcon());
							GlobalCacheInit.CACHE_ICON
                                            .setOnImageCallbackListener(new CircleImageCallbackListener());
							if (!GlobalCacheInit.CACHE_ICON.get(""
                                    + FollowStars[0].getStarIcon(), personalFirstStar)) {
								personalFirstStar.setImageResource(R.drawable.head_null);
							}
							GlobalCacheInit.CACHE_ICON.get(""
                                    + FollowStars[0]
									.getStarIcon(), personalFirstStar);
						}else{
							personalFirstStar.setImageResource(R.drawable.head_null);
						}
					}else{
						personalFirstStar.setVisibility(View.GONE);
					}
					if (FollowStars.length>1) {
						personalSecondStar.setVisibility(View.VISIBLE);
						personalSecondStarName.setText(FollowStars[1].getStarNick());
						if(FollowStars[1].getStarIcon()!=null){
							personalSecondStar.setTag(""
                                            + FollowStars[1].getStarIcon());
							GlobalCacheInit.CACHE_ICON
                            .setOnImageCallbackListener(new CircleImageCallbackListener());
							if (!GlobalCacheInit.CACHE_ICON.get(""
                                    + FollowStars[1].getStarIcon(),
							personalSecondStar)) {
								personalSecondStar.setImageResource(R.drawable.head_null);
							}
							GlobalCacheInit.CACHE_ICON.get(""
                                    + FollowStars[1]
							.getStarIcon(),personalSecondStar);
						}else{
							personalSecondStar.setImageResource(R.drawable.head_null);
						}
					}else{
						personalSecondStar.setVisibility(View.GONE);
					}
					if (FollowStars.length>2) {
						personalThirdStar.setVisibility(View.VISIBLE);
						personalThirdStarName.setText(FollowStars[2].getStarNick());
						if(FollowStars[2].getStarIcon()!=null){
							personalThirdStar.setTag(""
                                            + FollowStars[2].getStarIcon());
							GlobalCacheInit.CACHE_ICON
                            .setOnImageCallbackListener(new CircleImageCallbackListener());
							if (!GlobalCacheInit.CACHE_ICON.get(""
                                    + FollowStars[2].getStarIcon(),personalThirdStar)) {
								personalThirdStar.setImageResource(R.drawable.head_null);
							}
							GlobalCacheInit.CACHE_ICON.get(""
                                    + FollowStars[2]
									.getStarIcon(),
									personalThirdStar);
						}else{
							personalThirdStar.setImageResource(R.drawable.head_null);
						}
					}else{
						personalThirdStar.setVisibility(View.GONE);
					}
				}else{
					personalFirstStar.setVisibility(View.GONE);
					personalSecondStar.setVisibility(View.GONE);
					personalThirdStar.setVisibility(View.GONE);
				}
				//用户动态内容
				if(userData.getUserDynamic()!=null&&userData.getUserDynamic().getThreadType()!=null&&!"null".endsWith(userData.getUserDynamic().getThreadType())){

					// Type "2" appends 福利贴 to the star nickname in the title.
					if(userData.getUserDynamic().getThreadType().equals("2")){
						personalDynamicTitle.setText(userData.getUserDynamic().getStarNick()+"福利贴");
					}else{
						personalDynamicTitle.setText(userData.getUserDynamic().getStarNick());
					}

					personalDynamicCotent.setText(userData.getUserDynamic().getThreadContent());
					personalDynamicTime.setText(SystemTime.getDateString(userData.getUserDynamic().getDynamicTime()));
					//图片不为空才显示
					if(userData.getUserDynamic().getThreadImg() != null&&!userData.getUserDynamic().getThreadImg().equals("")){
						getContentIcon(personalColorLump, userData.getUserDynamic().getThreadImg());
					}else{
						personalColorLump.setVisibility(View.GONE);
					}
				}
				//各大荣耀
				if(userData.getFollowTitle()!=null){
					personalHonors.setOnClickListener(this);
					//获取数据
					if (userData.getFollowTitle().length > 0) {
                        personalFirstHonorName.setText(userData.getFollowTitle()[0].getStarNick());
				        getContentIcon(personalFirstHonor, userData.getFollowTitle()[0].getTitleIcon());
					}
					if (userData.getFollowTitle().length >1) {
						personalSecondHonorName.setText(userData.getFollowTitle()[1].getStarNick());
						getContentIcon(personalSecondHonor, userData.getFollowTitle()[1].getTitleIcon());
					}
					if (userData.getFollowTitle().length >2) {
						personalThirdHonorName.setText(userData.getFollowTitle()[2].getStarNick());
						getContentIcon(personalThirdHonor, userData.getFollowTitle()[2].getTitleIcon());
					}
				}
				//是否关注他人
				if(userData.getIsFans().equals("0")){
					//默认不关注
					personalAttentionOther.setText("关注");
				}else{
					personalAttentionOther.setText("取消关注");
				}
		}
	}
    //获取内容图片
	private void getContentIcon(ImageView icon,String src){
		if(src == ""||src == null){
			//为空默认图
			icon.setImageResource(R.drawable.appnew_null);
		}else{
			//不为空取图片
			icon.setTag(""+src);
			GlobalCacheInit.CACHE_CONTENT_ICON.setOnImageCallbackListener(new ImageCallbackListener());
			if (!GlobalCacheInit.CACHE_CONTENT_ICON.get(""+src,icon)) {
				icon.setImageResource(R.drawable.appnew_null);
			}
			GlobalCacheInit.CACHE_CONTENT_ICON.get(""+src,icon);

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//编辑界面的资料返回
		if(resultCode==200){
			if (dataSourceList != null) {
				dataSourceList.clear();
			 }
			 dataSourceList.addAll(data.getStringArrayListExtra("backList"));
			 if(dataSourceList.size() ==0){
				 dataSourceList.add("LIST_NULL");
			 }
			 mSimpleAdapter.notifyDataSetChanged();

			 
			 userNick = data.getStringExtra("userNick");//昵称
			 personalTitle.setText(userNick);
			 userSex = data.getStringExtra("userSex");//性别
			 // The edit screen returns sex as text, so "男" picks the male icon.
			 if(userSex.equals("男")){
				 personalSex.setImageResource(R.drawable.personal_top_sex_b);
			 }else{
				 personalSex.setImageResource(R.drawable.personal_top_sex_g);
			 }
			 userSign = data.getStringExtra("userSign");//签名
			 personalSignature.setText(userSign);  
			 userAge = data.getStringExtra("userAge");//年龄
			 personalAge.setText(userAge);
			 userProvince = data.getStringExtra("userProvince");//地区省
			 userCity = data.getStringExtra("userCity");//地区市
			 userArea = data.getStringExtra("userArea");//地区区
			 personalLocation.setText(userProvince+" "+userCity+" "+userArea);
			 constellation = data.getStringExtra("userStar");//星座
			 personalConstellation.setText(constellation);

		}
		// Result from the followed-stars screen: all three slots are cleared, then at most three
		// stars are copied into FollowStars. The count is also capped at FollowStars' length and
		// set to 0 when FollowStars is null. Example: 5 returned stars and 2 existing entries give
		// listNum 2.
		if(resultCode==100){
			//关注界面返回明星头像实现
			List<AllStar> list = new ArrayList<AllStar>();
			list.addAll(data.getParcelableArrayListExtra("attentionList"));
			int listNum = list.size();

			personalFirstStar.setImageBitmap(null);
			personalSecondStar.setImageBitmap(null);
			personalThirdStar.setImageBitmap(null);
			personalFirstStarName.setText(null);
			personalSecondStarName.setText(null);
			personalThirdStarName.setText(null);
			if(list.size()>3){
				listNum =3;
			}
			if (FollowStars == null) {
				listNum = 0;
			} else if (listNum > FollowStars.length) {
				listNum = FollowStars.length;
			}
			// Icon, nickname and id are overwritten in the existing entries; the array is never
			// resized.
			for (int i = 0; i < listNum; i++) {
				FollowStars[i].setStarIcon(list.get(i).getHeadPortrait());
				FollowStars[i].setStarNick(list.get(i).getStarName());
				FollowStars[i].setStarId(list.get(i).getId());
			}

			//更新展示数据
			//各大明星照片，都判断一下是不是为空
			if(listNum>0&&FollowStars !=null){

					personalFirstStarName.setText(FollowStars[0].getStarNick());
					personalFirstStar.setTag(""
                                    + FollowStars[0].getStarIcon());
					GlobalCacheInit.CACHE_ICON
                                    .setOnImageCallbackListener(new CircleImageCallbackListener());
					if (!GlobalCacheInit.CACHE_ICON.get(""
                                    + FollowStars[0].getStarIcon(), personalFirstStar)) {
						personalFirstStar.setImageResource(R.drawable.head_null);
					}
					GlobalCacheInit.CACHE_ICON.get(""
                                    + FollowStars[0]
                                    .getStarIcon(), personalFirstStar);

				if (listNum>1) {

						personalSecondStarName.setText(FollowStars[1].getStarNick());
						personalSecondStar.setTag(""
                                        + FollowStars[1].getStarIcon());
						GlobalCacheInit.CACHE_ICON
                                .setOnImageCallbackListener(new CircleImageCallbackListener());
						if (!GlobalCacheInit.CACHE_ICON.get(""
                                + FollowStars[1].getStarIcon(),
                                personalSecondStar)) {
							personalSecondStar.setImageResource(R.drawable.head_null);
						}
						GlobalCacheInit.CACHE_ICON.get(""
                                + FollowStars[1]
                                .getStarIcon(),personalSecondStar);
				}
				if (listNum>2) {

						personalThirdStarName.setText(FollowStars[2].getStarNick());
						personalThirdStar.setTag(""
                                        + FollowStars[2].getStarIcon());
						GlobalCacheInit.CACHE_ICON
                                .setOnImageCallbackListener(new CircleImageCallbackListener());
						if (!GlobalCacheInit.CACHE_ICON.get(""
                                + FollowStars[2].getStarIcon(),
                                personalThirdStar)) {
							personalThirdStar.setImageResource(R.drawable.head_null);
						}
						GlobalCacheInit.CACHE_ICON.get(""
                                + FollowStars[2]
                                .getStarIcon(),
                                personalThirdStar);
				}
			}else{
				personalFirstStar.setVisibility(View.GONE);
				personalSecondStar.setVisibility(View.GONE);
				personalThirdStar.setVisibility(View.GONE);
			}
		}
		// Cleared for every result, so the edit screen can be opened again.
		EditClickFlot=false;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// destroyed is set before the fields are nulled, so replies arriving afterwards are
		// ignored by respondHandler.
		super.onDestroy();
		destroyed = true;
		unActivity();
	}
    //回收
	private void unActivity() {
		 personalTitle = null;//顶部头像   头像下方信息
		 personalAge = null;//资料display
		 personalConstellation = null;//资料display
		 personalId = null;//资料display
		 personalSignature = null;//资料display
		 personalLocation = null;//资料display
		 personalFirstStar = null;//最爱明星
		 personalFirstStarName = null;
		 personalSecondStar = null;
		 personalSecondStarName = null;
		 personalThirdStar = null;
		 personalThirdStarName = null;
		 personalColorLump = null;//动态
		 personalDynamicTitle = null;
		 personalDynamicCotent = null;
		 personalDynamicTime = null;//动态
         personalFirstHonorName = null;//荣耀
		 personalFirstHonor = null;
		 personalSecondHonorName = null;
		 personalSecondHonor = null;
		 personalThirdHonorName = null;
		 personalThirdHonor = null;//荣耀
	}
}

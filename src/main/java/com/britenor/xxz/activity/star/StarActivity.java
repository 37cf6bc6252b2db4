/*
 * Shows one star's zone page: a pull-to-refresh list topped by a star info header and a tab strip,
 * whose body switches between comment threads, welfare threads and a fan ranking. A tap on a tab,
 * in the list or in the floating copy, sets pullDataType and calls dropDownRefreshList, which
 * picks a request method. Each request posts through HttpRequest with an action string, and
 * respondHandler routes the reply by that string to a respond method that rebuilds or extends the
 * shared list and adapter. refreshType, set before each request, tells those methods whether to
 * replace the list (0, 1, 3) or append to it (2). listRunningAction counts requests in flight so
 * the loading dialog closes only after the last reply, and a "STAR_STATUS" broadcast, which
 * remindToFollow also sends, keeps the header's follow state in sync.
 */
package com.britenor.xxz.activity.star;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.FollowRemindPopupWindow;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.star.adapter.RankingAdapter;
import com.britenor.xxz.activity.star.adapter.StarCommentAdapter;
import com.britenor.xxz.activity.star.adapter.StarWelfareAdapter;
import com.britenor.xxz.activity.star.adapter.XXZStarAdapter;
import com.britenor.xxz.activity.star.view.HeaderView;
import com.britenor.xxz.activity.star.view.TabsView;
import com.britenor.xxz.activity.thread.ThreadAddActivity;
import com.britenor.xxz.entity.main.ThreadDataEntity;
import com.britenor.xxz.entity.main.ThreadEntity;
import com.britenor.xxz.entity.star.RankingDataEntity;
import com.britenor.xxz.entity.star.RankingEntity;
import com.britenor.xxz.entity.star.RankingMyDataEntity;
import com.britenor.xxz.entity.star.StarInfoDataEntity;
import com.britenor.xxz.entity.star.StarInfoEntity;
import com.britenor.xxz.exception.star.StarZoneException;
import com.britenor.xxz.pojo.star.RankingInfoPojo;
import com.britenor.xxz.pojo.star.StarInfoPojo;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarActivity extends BaseActivity
		implements View.OnClickListener, TabsView.OnTabsSelectChangeListener,StarCommentAdapter.OnReviewStartListener{

	/**
	 * Set to this in onCreate and used for resources and for building adapters.
	 */
	private Context mContext = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * One entry is added for each request sent and one is removed for each handler message, so its
	 * size is the number of replies still awaited; stopLoading closes the dialog only when it is
	 * empty.
	 */
	private List<String> listRunningAction = new ArrayList<String>();
	/**
	 * Created in initStarInfo with only the id from the launching intent, then filled from the
	 * star info reply; its isFans value decides whether the post button opens the editor or the
	 * follow prompt.
	 */
	private StarInfoPojo starInfo = null;
	private TextView titleText = null;
	private ImageView backBtn = null;
	private TextView submitComment = null;
	
	private PullToRefreshListView listview = null;
	/**
	 * Every respond method that replaces the list swaps in a new adapter of the type for the
	 * current tab; all of these adapters are built over the same list object.
	 */
	private XXZStarAdapter starAdapter = null;
	/**
	 * Holds ThreadDataEntity items for comments and welfare, RankingInfoPojo items for the
	 * ranking, and a single null appended as an end marker when the server answers errCode 1.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * headerView and tabsView are added as the first two header rows of the inner ListView in
	 * initListView.
	 */
	private HeaderView headerView = null;
	private TabsView tabsView = null;

	/**
	 * Each request carries one of these tags and the handler receives it back in msg.obj[1]; the
	 * handler switches on them as case labels, which compiles only because they are final fields
	 * initialised with string literals.
	 */
	private final String commentListAction = "pull_comment_list_action";
	final String welfareListAction = "pull_welfare_list_action";
	final String rankingListAction = "pull_ranking_list_action";
	final String queryStarInfoAction = "query_star_info_action";

	/**
	 * Reset to 0 after every handler message; the respond methods clear and rebuild the list for
	 * 0, 1 and 3 and append to it for 2.
	 */
	private int refreshType = 0;// 1 下拉刷新，2上拉刷新,3 点击tab刷新,0 第一次进来
	/**
	 * Read by dropDownRefreshList to choose which list to request; bottomRefreshList handles only
	 * 0 and 1, so the ranking has no load-more.
	 */
	private int pullDataType = 0;// 0 评论，1 福利，2 排名

	// 为浮动Tab准备的成员
	private LinearLayout llFloatContainer = null;
	/**
	 * Floating copy of the three tabs: each tab is a text and an underline image, recoloured by
	 * onClick and onTabsSelectChange so the copy matches the selected tab.
	 */
	private TextView commentFloatText = null;
	private ImageView commentFloatImg = null;
	private TextView welfareFloatText = null;
	private ImageView welfareFloatImg = null;
	private TextView rankingFloatText = null;
	private ImageView rankingFloatImg = null;
	
	/**
	 * 注册Broadcast的方法
	 */
	public void registerBoradcastReceiver(){
	    // Only "STAR_STATUS" is listened for; the receiver is registered in onCreate and
	    // unregistered in onDestroy, so it lives exactly as long as the activity.
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("STAR_STATUS");      
	    //注册广播        
	    registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * 广播接收器
	 * 用于接收关注或取消关注的状态
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The boolean extra named "true" carries the follow state: true means followed, and
			// false or absent means unfollowed.
			if(intent.getAction().equals("STAR_STATUS")){
				// headerView exists only after initListView ran with a star set, so broadcasts
				// arriving before that are ignored.
				if(headerView!=null){
					if(intent.getBooleanExtra("true", false)){
						headerView.refreshAttention();
						
					}else{
						headerView.refreshcancleAttention();
					}
					
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("xxz_logger", "in StarActivity onCreate");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star);

		mContext = this;

		// initViews also starts the first network load, so the star info and comment requests are
		// already sent when the receiver is registered.
		initViews();
		registerBoradcastReceiver();
		
	}

	@Override
	public void onStart() {
		Log.d("xxz_logger", "in StarActivity onStart");
		super.onStart();
	}

	@Override
	public void onRestart() {
		Log.d("xxz_logger", "in StarActivity onRestart");
		super.onRestart();
	}

	@Override
	public void onResume() {
		Log.d("xxz_logger", "in StarActivity onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d("xxz_logger", "in StarActivity onPause");

		super.onPause();
	}

	@Override
	public void onStop() {
		Log.d("xxz_logger", "in StarActivity onStop");

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("xxz_logger", "in StarActivity onDestroy");
		// uninitViews nulls starInfo and the title views before the receiver is unregistered.
		uninitViews();		
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void backOnClick() {
		Log.d("xxz_logger", "in StarActivity backOnClick");

		// Same finish and close animation as the back key in onKeyDown.
		this.finish();
		overridePendingTransition(R.anim.anim_activity_close_left,
				R.anim.anim_activity_close_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// ThreadAddActivity is started with request code 1 from onClick; only resultCode is
		// checked, and 1 switches to the comments tab and reloads it with refreshType 1 so the
		// list is replaced and the new post appears.
		if (resultCode == 1) {
			pullDataType = 0;
			dropDownRefreshList(1);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// All three floating tabs are reset to unselected first and the clicked tab's branch then
		// recolours itself; the post and back branches therefore leave every floating tab
		// unselected.
		Log.d("xxz_logger", "in StarActivity onClick");
		// 将所有选项还原到未选中状态
		commentFloatText.setTextColor(getResources().getColor(
				R.color.star_text_color_unselected));
		commentFloatImg.setBackgroundColor(getResources().getColor(
				R.color.star_underline_color_unselected));
		welfareFloatText.setTextColor(getResources().getColor(
				R.color.star_text_color_unselected));
		welfareFloatImg.setBackgroundColor(getResources().getColor(
				R.color.star_underline_color_unselected));
		rankingFloatText.setTextColor(getResources().getColor(
				R.color.star_text_color_unselected));
		rankingFloatImg.setBackgroundColor(getResources().getColor(
				R.color.star_underline_color_unselected));
		try {
			switch (v.getId()) {
			case R.id.activity_star_tabs_float_submit:
			    // isFans 1 marks a follower, the same value remindToFollow stores after a
			    // successful follow; others get the follow popup instead of the editor.
			    if(starInfo.getIsFans() == 1){
                Intent intent = new Intent(StarActivity.this,
                        ThreadAddActivity.class);
                intent.putExtra("threadStarId", starInfo.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 1 pairs with onActivityResult, which reloads the comments when the
                // editor returns result code 1.
                startActivityForResult(intent, 1);
                overridePendingTransition(
                        R.anim.anim_activity_open_left,
                        R.anim.anim_activity_open_right);
			    }else{
			        remindToFollow();
			    }
				break;
			case R.id.star_zone_title_back:
				backOnClick();
				break;
			case R.id.activity_star_tabs_float_comment_text:
				commentFloatImg.setBackgroundColor(mContext.getResources()
						.getColor(R.color.star_underline_color_selected));
				commentFloatText.setTextColor(mContext.getResources().getColor(
						R.color.star_text_color_selected));

				// pullDataType must be set before dropDownRefreshList, which reads it to choose
				// the request; setTabsSelected then marks the same tab in the in-list strip.
				pullDataType = 0;
				dropDownRefreshList(3);
				tabsView.setTabsSelected(pullDataType);
				break;
			case R.id.activity_star_tabs_float_welfare_text:
				welfareFloatImg.setBackgroundColor(mContext.getResources()
						.getColor(R.color.star_underline_color_selected));
				welfareFloatText.setTextColor(mContext.getResources().getColor(
						R.color.star_text_color_selected));

				pullDataType = 1;
				dropDownRefreshList(3);
				tabsView.setTabsSelected(pullDataType);
				break;
			case R.id.activity_star_tabs_float_ranking_text:
				rankingFloatImg.setBackgroundColor(mContext.getResources()
						.getColor(R.color.star_underline_color_selected));
				rankingFloatText.setTextColor(mContext.getResources().getColor(
						R.color.star_text_color_selected));

				pullDataType = 2;
				dropDownRefreshList(3);
				tabsView.setTabsSelected(pullDataType);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("xxz_logger error",
					"发生了意料之外的异常情况 in StarActivity onClick func");
		}
	}

	/**
	 * 用来处理下拉刷新
	 * 
	 * @param what
	 */
	private void dropDownRefreshList(int what) {
		// 如果网络可用 新增，删除无法马上执行，需要网络请求，发现没网就不进行后继代码
		if (SystemNetwork.isNetworkConnected(StarActivity.this)) {
			// refreshType is stored only when the network is up; offline, nothing is sent and the
			// previous value stays.
			refreshType = what;
			switch (pullDataType) {
			case 0:
				// Comments and welfare allow both pull directions for reload and load-more, while
				// the ranking allows only pull-down because it has no next page request.
				listview.setMode(Mode.BOTH);
				requestCommentData();
				break;
			case 1:
				listview.setMode(Mode.BOTH);
				requestWelfareData();
				break;
			case 2:
				listview.setMode(Mode.PULL_FROM_START);
				requestRankingData();
				break;
			}
		} else {
			Toast.makeText(StarActivity.this, "网络连接发生异常，请检查网络是否连接",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 用来处理上拉刷新
	 * 
	 * @param what
	 */
	private void bottomRefreshList(int what) {
		// 如果网络可用 新增，删除无法马上执行，需要网络请求，发现没网就不进行后继代码
		if (SystemNetwork.isNetworkConnected(StarActivity.this)) {
			refreshType = what;
			switch (pullDataType) {
			case 0:
				// The list must not be empty because requestMoreCommentData reads its last
				// element; with an empty list no request is sent.
				if (list.size() > 0) {
					requestMoreCommentData();
				}
				break;
			case 1:
				if (list.size() > 0) {
					requestMoreWelfareData();
				}
				break;
			// The ranking tab (2) sends nothing on pull-up, although refreshType is still set to
			// 2.
			default:
				break;
			}
		} else {
			Toast.makeText(StarActivity.this, "网络连接发生异常，请检查网络是否连接",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onTabsSelectChange(int id) {
		Log.d("xxz_logger", "in StarActivity onTabsSelectChange id:" + id);
		// 将所有选项还原到未选中状态
		commentFloatText.setTextColor(getResources().getColor(
				R.color.star_text_color_unselected));
		commentFloatImg.setBackgroundColor(getResources().getColor(
				R.color.star_underline_color_unselected));
		welfareFloatText.setTextColor(getResources().getColor(
				R.color.star_text_color_unselected));
		welfareFloatImg.setBackgroundColor(getResources().getColor(
				R.color.star_underline_color_unselected));
		rankingFloatText.setTextColor(getResources().getColor(
				R.color.star_text_color_unselected));
		rankingFloatImg.setBackgroundColor(getResources().getColor(
				R.color.star_underline_color_unselected));

		// id is the view id of the tapped in-list tab; an unknown id falls back to the comments
		// list without recolouring any floating tab.
		switch (id) {
		case R.id.activity_star_tabs_comment_text:
			pullDataType = 0;

			commentFloatImg.setBackgroundColor(mContext.getResources()
					.getColor(R.color.star_underline_color_selected));
			commentFloatText.setTextColor(mContext.getResources().getColor(
					R.color.star_text_color_selected));

			break;
		case R.id.activity_star_tabs_welfare_text:
			pullDataType = 1;

			welfareFloatImg.setBackgroundColor(mContext.getResources()
					.getColor(R.color.star_underline_color_selected));
			welfareFloatText.setTextColor(mContext.getResources().getColor(
					R.color.star_text_color_selected));

			break;
		case R.id.activity_star_tabs_ranking_text:

			pullDataType = 2;

			rankingFloatImg.setBackgroundColor(mContext.getResources()
					.getColor(R.color.star_underline_color_selected));
			rankingFloatText.setTextColor(mContext.getResources().getColor(
					R.color.star_text_color_selected));
			break;
		default:
			pullDataType = 0;
			break;
		}

		// Always reloads with refreshType 3, even when the tab tapped is already the selected one,
		// so the list is rebuilt for the new tab.
		dropDownRefreshList(3);
	}

	/**
	 * 开始评论
	 */
	@Override
	public void onReviewStart() {
		// The review screen gets the logged-in user id and the star id as a string; it is started
		// without a result, so returning from it does not reload anything.
		Intent intent = new Intent(StarActivity.this, StarReviewActivity.class);
		intent.putExtra("userId", LoginTesting.getUserID(StarActivity.this));
		intent.putExtra("starId", String.valueOf(starInfo.getId()));
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		StarActivity.this.startActivity(intent);
		overridePendingTransition(R.anim.anim_activity_open_left,R.anim.anim_activity_open_right);
	}

	/**
	 * Created in a field initialiser while the activity is built on the main thread, so its
	 * messages are handled on that thread and all list and adapter changes happen there.
	 */
	private Handler respondHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("xxz_logger", "in StarActivity handleMessage");

			// One entry is popped per message whatever action it carries, before dispatch, so
			// stopLoading in the respond methods sees the count after this reply. Example:
			// initData sends star info and comments, leaving 2 entries; the first reply leaves 1
			// and the dialog stays, and the second leaves 0 and closes it.
			if (listRunningAction != null && listRunningAction.size() > 0) {
				listRunningAction.remove(listRunningAction.size()-1);
			}
				
			try {
				switch (msg.what) {
				// 200 marks success; msg.obj is an Object array with the parsed entity at index 0
				// and the action tag at index 1.
				case 200:
					Object[] msgObject = (Object[]) msg.obj;
					String action = null;
					if (msgObject[1] != null && msgObject[1] instanceof String) {
						action = (String) msgObject[1];
					}
					switch (action) {
					case commentListAction:
						respondCommentListAction(msgObject[0]);
						break;
					case welfareListAction:
						respondWelfareListAction(msgObject[0]);
						break;
					case rankingListAction:
						respondRankingListAction(msgObject[0]);
						break;
					case queryStarInfoAction:
						respondQueryStarInfomationAction(msgObject[0]);
						break;
					default:
						stopLoading();

						Log.e("xxz_logger error", "通信模块返回了未知的Action，不明原因!");
						break;
					}
					break;
				// Codes 600 to 605 are looked up in ServerConstant.HTTP_ERROR_INFO_MAP for the log
				// text. Clearing listRunningAction lets the final stopLoading close the dialog
				// even while other requests are outstanding.
				case 600:
				case 601:
				case 602:
				case 603:
				case 604:
				case 605:
					listRunningAction.clear();

					Toast.makeText(
							StarActivity.this.getApplicationContext(),
							"网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!",
							Toast.LENGTH_LONG).show();
					String error = ServerConstant.HTTP_ERROR_INFO_MAP
							.get(msg.what);
					if (error == null) {
						error = "未知异常";
					}
					Log.e("xxz_logger error", error);
					break;
				default:
					listRunningAction.clear();

					Toast.makeText(
							StarActivity.this.getApplicationContext(),
							"网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!",
							Toast.LENGTH_LONG).show();

					Log.e("xxz_logger error",
							"http错误，网络断开或服务器拒绝服务，未知原因!");
					break;
				}
			} catch (StarZoneException e) {
				listRunningAction.clear();

				if (e.getmType() == 0) {
					// 0代表逻辑异常，1代表运行时异常，2代表其它异常;
					Toast.makeText(
							StarActivity.this.getApplicationContext(),
							e.getMessage(),
							Toast.LENGTH_LONG).show();
				} else if (e.getmType() == 1) {
					Toast.makeText(StarActivity.this
							.getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();

					Log.e("xxz_logger error",
							"onClick 运行时异常，无法获取控件对象，未知原因!in RegisterActivity handleMessage func");
				} else if (e.getmType() == 2) {
					Log.e("xxz_logger error",
							"发生了意料之外的异常情况 in RegisterActivity handleMessage func");
				}
			}
			// Runs after every message, success or failure: refreshType returns to 0, the dialog
			// closes if nothing is outstanding and the pull indicator is released. A later reply
			// with no new request set is therefore handled as a first load that replaces the list.
			refreshType = 0;
			stopLoading();
			listview.onRefreshComplete();
		}
	};

	/**
	 * 处理明星基本信息，刷新头部
	 * 
	 * @param obj
	 * @throws StarZoneException
	 * 
	 */
	private void respondQueryStarInfomationAction(Object obj)
			throws StarZoneException {
		Log.d("xxz_logger", "in StarActivity respondCommentListAction");

		// The handler has already popped this reply's entry, so the dialog closes here only when
		// this was the last outstanding request.
		stopLoading();

		// 解析数据
		if (obj == null || !(obj instanceof StarInfoEntity)) {
			throw new StarZoneException("逗兵，什么情况???", 1);
		}
		StarInfoEntity result = (StarInfoEntity) obj;
		
		if (result.getErrCode() == 0) {
			StarInfoDataEntity data = result.getResult().getData();

			// Each reply field is copied into the existing starInfo, and
			// headerView.refreshStarInfo then redraws the header from it; the title shows the
			// nickname.
			if (starInfo != null) {
				titleText.setText(data.getUserNick());
				starInfo.setId(Integer.valueOf(data.getId()));
				starInfo.setUserName(data.getUserName());
				starInfo.setUserNick(data.getUserNick());
				// Concatenating with "" turns the icon value into a String for the setter, as is
				// done for the banner below.
				starInfo.setUserIcon("" + data.getUserIcon());
				starInfo.setUserSex(data.getUserSex());
				starInfo.setUserBornYear(String.valueOf(data.getUserBornYear()));
				starInfo.setUserType(data.getUserType());
				starInfo.setUserFans(data.getUserFans());
				starInfo.setUserStarActive(data.getUserStarActive());
				starInfo.setIsFans(data.getIsFans());
				starInfo.setBannerSrc(""+data.getBannerSrc());
				// signinToday is true only when isSigned equals "1"; any other value gives false.
				starInfo.setSigninToday(data.getIsSigned().equals("1")?true:false);

				headerView.refreshStarInfo(starInfo);
			}
		} else {
			// Any errCode other than 0 shows the server's errMsg and leaves the header as it was.
			if (result.getErrCode() != 0) {
				Toast.makeText(StarActivity.this,
						result.getErrMsg(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 处理评论列表数据
	 * 
	 * @param obj
	 * @throws StarZoneException
	 * 
	 */
	private void respondCommentListAction(Object obj) throws StarZoneException {
		Log.d("xxz_logger", "in StarActivity respondCommentListAction");

		stopLoading();

		// 解析数据
		if (obj == null || !(obj instanceof ThreadEntity)) {
			throw new StarZoneException("逗兵，什么情况???", 1);
		}
		ThreadEntity result = (ThreadEntity) obj;

		// For a first load, pull-down or tab switch, the old adapter is recycled, the shared list
		// is emptied and a new StarCommentAdapter is bound to it; a load-more (2) keeps the
		// adapter and appends.
		if (refreshType == 1 || refreshType == 0 || refreshType == 3) {
			if (starAdapter != null) {
				starAdapter.recycle();
			}
			starAdapter = null;

			if (list != null && list.size() > 0) {
				list.clear();
			}

			starAdapter = new StarCommentAdapter(list, mContext);
			
			listview.setAdapter(starAdapter);
		}

		// Every returned thread is appended in order, and both pull modes are enabled again so
		// load-more can continue from the new last item.
		if (result.getErrCode() == 0) {
			ThreadDataEntity[] threaddata = result.getResult().getData();
			
				for (int i = 0; i < threaddata.length; i++) {
				Log.d("xxz_looger_hank", ""+threaddata[i].getUserType());
					list.add(threaddata[i]);
				}
				listview.setMode(Mode.BOTH);
				starAdapter.notifyDataSetChanged();
			
		} else if (result.getErrCode() == 1) {
			if(refreshType != 2){
				listview.setMode(Mode.PULL_FROM_START);
				list.add(null);
				starAdapter.notifyDataSetChanged();
			}
		} else if (result.getErrCode() == 101) {
			LoginTesting.Logout(StarActivity.this, "登陆超时，请重新登陆！");
		} else {
			// Any other code shows the server message and allows only pull-down.
			listview.setMode(Mode.PULL_FROM_START);
			Toast.makeText(StarActivity.this,
					result.getErrMsg(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 处理福利列表数据
	 * 
	 * @param obj
	 * @throws StarZoneException
	 * 
	 */
	private void respondWelfareListAction(Object obj) throws StarZoneException {
		Log.d("xxz_logger", "in StarActivity respondWelfareListAction");

		stopLoading();
		// 解析数据
		if (obj == null || !(obj instanceof ThreadEntity)) {
			throw new StarZoneException("逗兵，什么情况???", 1);
		}
		ThreadEntity result = (ThreadEntity) obj;

		// Same replace-or-append rule as the comment list, but a StarWelfareAdapter is bound to
		// the shared list.
		if (refreshType == 1 || refreshType == 0 || refreshType == 3) {
			if (starAdapter != null) {
				starAdapter.recycle();
			}
			starAdapter = null;

			if (list != null && list.size() > 0) {
				list.clear();
			}

			starAdapter = new StarWelfareAdapter(list, mContext);
			listview.setAdapter(starAdapter);
		}

		// Success appends every returned thread; errCode 1 appends the null end marker unless this
		// reply answers a load-more.
		if (result.getErrCode() == 0) {
			ThreadDataEntity[] threaddata = result.getResult().getData();
			for (int i = 0; i < threaddata.length; i++) {
				list.add(threaddata[i]);
			}
			listview.setMode(Mode.BOTH);
			starAdapter.notifyDataSetChanged();
		} else if (result.getErrCode() == 1) {
			if(refreshType != 2){
				listview.setMode(Mode.PULL_FROM_START);
				list.add(null);
				starAdapter.notifyDataSetChanged();
			}
		} else if (result.getErrCode() == 101) {
			// 101 ends the session the same way as for comments; other codes show errMsg and allow
			// only pull-down.
			LoginTesting.Logout(StarActivity.this, "登陆超时，请重新登陆！");
		} else {
			listview.setMode(Mode.PULL_FROM_START);
			Toast.makeText(StarActivity.this,
					result.getErrMsg(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 处理排名列表数据
	 * 
	 * @param obj
	 * @throws StarZoneException
	 * 
	 */
	private void respondRankingListAction(Object obj) throws StarZoneException {
		Log.d("xxz_logger", "in StarActivity respondRankingListAction");

		// 结束loading
		stopLoading();
		// 解析数据
		if (obj == null || !(obj instanceof RankingEntity)) {
			throw new StarZoneException("逗兵，什么情况???", 1);
		}
		RankingEntity result = (RankingEntity) obj;

		// 如果是首次加载、下拉或tab切换刷新，先清空原先数据
		if (refreshType == 1 || refreshType == 0 || refreshType == 3) {
			if (starAdapter != null) {
				starAdapter.recycle();
			}
			starAdapter = null;

			if (list != null && list.size() > 0) {
				list.clear();
			}

			starAdapter = new RankingAdapter(list, mContext);
			listview.setAdapter(starAdapter);
		}

		// The current user's own row goes first when the server sends it, using the server's rank
		// and the star's fan count; each fan then gets rank i + 1 from its array position and -1
		// in that last slot. Example: myData plus three fans gives [me, rank 1, rank 2, rank 3].
		if (result.getErrCode() == 0) {
			RankingMyDataEntity myself = result.getResult().getMyData();
			if (myself != null && starInfo != null) {
				RankingInfoPojo item = new RankingInfoPojo(
						myself.getUserId(), myself.getUserNick(),
						myself.getUserType(), myself.getUserIcon(),
						myself.getUserBornYear(), myself.getUserSex(),
						myself.getTitleName(), myself.getTitleLevelIcon(),
						myself.getTitleIcon(), myself.getRankHistoryScore(),
						myself.getRankTodayScore(), myself.getRanks(),
						starInfo.getUserFans());
				Log.d("xxz_logger", "我的排名数据：" + item.toString());
				list.add(item);
			}

			RankingDataEntity[] rankingData = result.getResult().getData();
			Log.d("xxz_logger", "粉丝数：" + rankingData.length);

			for (int i = 0; i < rankingData.length; i++) {
				RankingInfoPojo item = new RankingInfoPojo(
						rankingData[i].getUserId(),
						rankingData[i].getUserNick(),
						rankingData[i].getUserType(),
						rankingData[i].getUserIcon(),
						rankingData[i].getUserBornYear(),
						rankingData[i].getUserSex(),
						rankingData[i].getTitleName(),
						rankingData[i].getTitleLevelIcon(),
						rankingData[i].getTitleIcon(),
						rankingData[i].getRankHistoryScore(),
						rankingData[i].getRankTodayScore(), i + 1, -1);
				Log.d("xxz_logger", "粉丝排名数据：" + item.toString());
				list.add(item);
			}
			// The ranking is one page, so only pull-down stays enabled.
			listview.setMode(Mode.PULL_FROM_START);
			starAdapter.notifyDataSetChanged();
		} else if (result.getErrCode() == 1) {
			// For errCode 1 pull-up is disabled first, then the null end marker is added unless
			// refreshType is 2.
			listview.setMode(Mode.PULL_FROM_START);
			if(refreshType != 2){
				list.add(null);
				starAdapter.notifyDataSetChanged();
			}
		} else if (result.getErrCode() == 101) {
			// 101 ends the session; other codes show errMsg.
			LoginTesting.Logout(StarActivity.this, "登陆超时，请重新登陆！");
		} else {
			listview.setMode(Mode.PULL_FROM_START);
			Toast.makeText(StarActivity.this,
					result.getErrMsg(),
					Toast.LENGTH_LONG).show();
		}

	}

	private void initViews() {
		Log.d("xxz_logger", "in StarActivity initViews");

		// initStarInfo runs first because initTitle, initListView and initData each do nothing
		// while starInfo is null; initFloatTabs precedes initListView because the scroll listener
		// uses the floating container, and initData runs last so replies find the list and adapter
		// in place.
		initStarInfo();
		initTitle();
		initFloatTabs();
		initListView();
		initData();
	}

	private void uninitViews() {
		Log.d("xxz_logger", "in StarActivity uninitViews");

		// Only uninitStarInfo and uninitTitle release anything; the other three methods are empty.
		uninitStarInfo();
		uninitTitle();
		uninitFloatTabs();
		uninitListView();
		uninitData();
	}

	private void initFloatTabs() {
		// Each view is looked up once, so repeated calls do nothing; the floating bar starts
		// hidden until scrolling reveals it.
		if (llFloatContainer == null) {
			llFloatContainer = (LinearLayout) findViewById(R.id.activity_star_float_tabs);
			llFloatContainer.setVisibility(View.GONE);
		}
		if (commentFloatText == null) {
			commentFloatText = (TextView) findViewById(R.id.activity_star_tabs_float_comment_text);
			commentFloatText.setOnClickListener(this);
		}
		if (commentFloatImg == null) {
			commentFloatImg = (ImageView) findViewById(R.id.activity_star_tabs_float_comment_image);
		}
		if (welfareFloatText == null) {
			welfareFloatText = (TextView) findViewById(R.id.activity_star_tabs_float_welfare_text);
			welfareFloatText.setOnClickListener(this);
		}
		if (welfareFloatImg == null) {
			welfareFloatImg = (ImageView) findViewById(R.id.activity_star_tabs_float_welfare_image);
		}
		if (rankingFloatText == null) {
			rankingFloatText = (TextView) findViewById(R.id.activity_star_tabs_float_ranking_text);
			rankingFloatText.setOnClickListener(this);
		}
		if (rankingFloatImg == null) {
			rankingFloatImg = (ImageView) findViewById(R.id.activity_star_tabs_float_ranking_image);
		}
	}

	private void uninitFloatTabs() {

	}

	/**
	 * 初始化Starinfomation的数据
	 */
	private void initStarInfo() {
		Log.d("xxz_logger", "in StarActivity initStarInfo");
		// The launching intent must carry a numeric string extra "id"; Integer.valueOf throws
		// NumberFormatException for a missing or non-numeric value.
		if(starInfo == null){
			starInfo = new StarInfoPojo();
		}
		Intent intent = getIntent();
		if(intent!= null){
			starInfo.setId(Integer.valueOf(intent.getStringExtra("id")));
		}
	}

	private void uninitStarInfo() {
		if (starInfo != null) {
			starInfo = null;
		}
	}

	/**
	 * 初始化顶部标题
	 */
	private void initTitle() {
		// The post button has a floating bar id but is wired here, so its clicks reach onClick
		// only when a star was set.
		if (starInfo != null) {
			if (titleText == null) {
				titleText = (TextView) findViewById(R.id.star_zone_title_starname);
			}
			if (backBtn == null) {
				backBtn = (ImageView) findViewById(R.id.star_zone_title_back);
				backBtn.setOnClickListener(this);
			}
			if (submitComment == null) {
				submitComment = (TextView) findViewById(R.id.activity_star_tabs_float_submit);
				submitComment.setOnClickListener(this);
			}
		}
	}

	private void uninitTitle() {
		if (titleText != null) {
			// Each title view's drawing cache is dropped before its reference is cleared.
			titleText.destroyDrawingCache();
			titleText = null;
		}
		if (backBtn != null) {
			backBtn.destroyDrawingCache();
			backBtn = null;
		}
		if (submitComment != null) {
			submitComment.destroyDrawingCache();
			submitComment = null;
		}
	}

	
	/**
	 * 初始化容器
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initListView() {
		if (starInfo != null) {
			
			// Header, tab strip and starting adapter are created only if absent; the starting
			// adapter is a comment adapter over the shared list, matching the first load with
			// pullDataType 0.
			if(headerView == null){
				headerView = new HeaderView(this);
			}
			if(tabsView == null){
				tabsView = new TabsView(this);
			}
			if(starAdapter == null){
				starAdapter = new StarCommentAdapter(list, mContext);
			}
			
			listview = (PullToRefreshListView) findViewById(R.id.star_zone_content_container);
			// 0xffeeeeee is an ARGB colour with full alpha.
			listview.setBackgroundColor(0xffeeeeee);

			//添加adapter
			listview.setAdapter(starAdapter);
			
			//添加头部视图
			ListView mListView = listview.getRefreshableView();
			mListView.addHeaderView(headerView.getView());
			mListView.addHeaderView(tabsView.getView());
			
			// Pull-down reloads the current tab with refreshType 1 and pull-up asks for the next
			// page with refreshType 2; offline, the indicator is released at once because no reply
			// will arrive to release it.
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (SystemNetwork.isNetworkConnected(StarActivity.this
							.getApplicationContext())) {
						dropDownRefreshList(1);
					} else {
						Toast
								.makeText(
										StarActivity.this
												.getApplicationContext(),
										"网络连接发生异常，请检查网络是否连接",
										Toast.LENGTH_LONG).show();
						listview.onRefreshComplete();
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (SystemNetwork.isNetworkConnected(StarActivity.this
							.getApplicationContext())) {
						bottomRefreshList(2);
					} else {
						Toast
								.makeText(
										StarActivity.this
												.getApplicationContext(),
										"网络连接发生异常，请检查网络是否连接",
										Toast.LENGTH_LONG).show();
						listview.onRefreshComplete();
					}
				}
			});
			
			// index records the scroll offset when a drag starts, and onScroll compares the
			// current offset with it: smaller means the list moved back toward the top and the bar
			// is hidden, otherwise the bar is shown once the first visible position is 2 or more.
			// Example: index 300, offset now 450 at position 3 shows the bar, and offset 200 hides
			// it.
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int index; // 滑动标志
				@Override
                public void onScrollStateChanged(AbsListView view,
                        int scrollState) {
			        Log.d("xxz_logger", "in StarActivity setOnScrollListener onScrollStateChanged");
			        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			            index = getScrollY();
			        }
                } 
				@Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                    int currentPosition = listview.getRefreshableView().getFirstVisiblePosition();
                    // 底部上滑
                    if (index > getScrollY()) {
                        Log.d("xxz_logger", "Event Up");
    					llFloatContainer.setVisibility(View.GONE);
    				// 底部下滑
                    } else {
                        Log.d("xxz_logger", "Event Down");
    					if( currentPosition >= 2 ){
    						llFloatContainer.setVisibility(View.VISIBLE);
    					}
                    }
				} 
			}); 
		}
	}
	
	/**
	 * 计算滚动的标志index
	 */
	private int getScrollY(){
		// An estimate that counts every row above as the same height as the first child. Example:
		// child height 200, first visible position 3 and top -50 give 50 + 600 = 650; with no
		// child it returns 0.
		int scollY = 0;
		View child = listview.getChildAt(0);
		if(child!=null){
			int firstVisiblePosition = listview.getRefreshableView().getFirstVisiblePosition();
			int top = child.getTop();
			scollY = (0 - top) + child.getHeight() * firstVisiblePosition;
		}
		
		return scollY;
	}

	private void uninitListView() {
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// 如果成员都初始化成功
		if (starInfo != null) {
			// Only the first load shows the loading dialog; both requests are tracked, and
			// refreshType is still 0, so the comment reply replaces the list.
			if (SystemNetwork.isNetworkConnected(StarActivity.this)) {
				startLoading();
				requestStarData();
				requestCommentData();
			} else {
				Toast.makeText(StarActivity.this, "网络连接发生异常，请检查网络是否连接",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void uninitData() {
	}

	/**
	 * 请求明星信息
	 */
	private void requestStarData() {

		// The star id is the only parameter; queryStarInfoAction tags the reply for the handler.
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("id", String.valueOf(starInfo.getId()));

		new HttpRequest<StarInfoEntity>(StarActivity.this,"POST",
				threadParams, "utf-8", respondHandler,
				false, queryStarInfoAction, StarInfoEntity.class)
				.execute(Url.url("http://api.starzone.example/Api/Star/view.html", StarActivity.this));
		listRunningAction.add(queryStarInfoAction);
	}

	/**
	 * 请求评论数据
	 */
	private void requestCommentData() {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		// Comments ask for thread types "1,3" and welfare for "2", five per page; without nextId
		// the server returns the first page.
		threadParams.put("type", "1,3");
		threadParams.put("starId", String.valueOf(starInfo.getId()));
		threadParams.put("pageSize", String.valueOf(5));

		new HttpRequest<ThreadEntity>(StarActivity.this,
				"POST", threadParams, "utf-8", respondHandler,
				false, commentListAction, ThreadEntity.class)
				.execute(Url.url("http://api.starzone.example/Api/Thread/starThreadLists.html", StarActivity.this));

		listRunningAction.add(commentListAction);
	}

	/**
	 * 请求评论数据，上拉加载更多
	 */
	private void requestMoreCommentData() {
		// The last list item must be a ThreadDataEntity. If the null end marker or a ranking item
		// is last, no request is sent; otherwise its id is what the server pages from as nextId.
		if (!(list.get(list.size() - 1) instanceof ThreadDataEntity)) {
			// A reload still on its way must replace this list, not be appended to it.
			refreshType = 3;
			listview.onRefreshComplete();
			return;
		}
		ThreadDataEntity threaddata = (ThreadDataEntity) list.get(list.size() - 1);
		// Example: a list ending with thread id 812 sends nextId 812 and asks for the next five
		// threads.
		int lastId = threaddata.getId();

		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("type", "1,3");
		threadParams.put("starId", String.valueOf(starInfo.getId()));
		threadParams.put("pageSize", String.valueOf(5));
		threadParams.put("nextId", String.valueOf(lastId));

		new HttpRequest<ThreadEntity>(StarActivity.this,
				"POST", threadParams, "utf-8", respondHandler,
				false, commentListAction, ThreadEntity.class)
				.execute(Url.url("http://api.starzone.example/Api/Thread/starThreadLists.html", StarActivity.this));

		listRunningAction.add(commentListAction);
	}

	/**
	 * 请求福利数据
	 */
	private void requestWelfareData() {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("type", "2");
		threadParams.put("starId", String.valueOf(starInfo.getId()));
		threadParams.put("pageSize", String.valueOf(5));

		new HttpRequest<ThreadEntity>(StarActivity.this,
				"POST", threadParams, "utf-8", respondHandler,
				false, welfareListAction, ThreadEntity.class)
				.execute(Url.url("http://api.starzone.example/Api/Thread/lists.html", StarActivity.this));
		listRunningAction.add(welfareListAction);

	}

	/**
	 * 请求福利数据 上拉加载更多
	 */
	private void requestMoreWelfareData() {
		// Same end-of-list check as requestMoreCommentData: a null marker or non-thread last item
		// sends nothing.
		if (!(list.get(list.size() - 1) instanceof ThreadDataEntity)) {
			// A reload still on its way must replace this list, not be appended to it.
			refreshType = 3;
			listview.onRefreshComplete();
			return;
		}
		ThreadDataEntity threaddata = (ThreadDataEntity) list.get(list.size() - 1);
		// The last welfare thread's id becomes nextId, with type "2" and page size 5 as in the
		// first page.
		int lastId = threaddata.getId();

		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("type", "2");
		threadParams.put("starId", String.valueOf(starInfo.getId()));
		threadParams.put("pageSize", String.valueOf(5));
		threadParams.put("nextId", String.valueOf(lastId));

		new HttpRequest<ThreadEntity>(StarActivity.this,
				"POST", threadParams, "utf-8", respondHandler,
				false, welfareListAction, ThreadEntity.class)
				.execute(Url.url(
						"http://api.starzone.example/Api/Thread/lists.html", StarActivity.this));
		listRunningAction.add(welfareListAction);

	}

	/**
	 * 请求排名 数据
	 */
	private void requestRankingData() {
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("starId", String.valueOf(starInfo.getId()));
		// The ranking asks for ten entries in one page and is never paged further.
		threadParams.put("pageSize", "10");

		new HttpRequest<RankingEntity>(StarActivity.this,
				"POST", threadParams, "utf-8", respondHandler,
				false, rankingListAction, RankingEntity.class)
				.execute(Url.url("http://api.starzone.example/Api/Rank/index.html", StarActivity.this));
		listRunningAction.add(rankingListAction);

	}

	/***************************************************************************************************************
	 * 以下是loading的几个函数
	 */

	private void startLoading() {
		// A dialog is reused while it exists; stopLoading drops it, so the next call creates a new
		// one.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.CommonLoadingStyle);
		}

		loadingDialog.show();
	}

	private void stopLoading() {
		// The dialog is cancelled and dropped only when no request is outstanding or the list is
		// null; otherwise it stays up for the remaining replies.
		if (listRunningAction == null) {
			if (loadingDialog != null) {
				loadingDialog.cancel();
				loadingDialog = null;
			}
		} else {
			if (listRunningAction.size() == 0) {
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog = null;
				}
			}
		}

	}

	/****************************************************************************************************************
	 * 以下是返回事件的处理
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// The first back press, with a repeat count of 0, finishes with the close animation and
		// consumes the event; repeats of a held key and every other key go to BaseActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

    public void remindToFollow() {
        // final so the dismiss listener can ask the popup for the follow result.
        final FollowRemindPopupWindow remindWindow = new FollowRemindPopupWindow(this, starInfo.getId());
        remindWindow.showAtLocation((View) this.findViewById(R.id.star_window),
                Gravity.BOTTOM, 0, 0);
        remindWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Only status 1 counts as a new follow: isFans is set so the next post tap opens
                // the editor, and "STAR_STATUS" goes out with the star id and the "true" flag,
                // which this activity's own receiver also gets and uses to refresh the header. Any
                // other status changes nothing.
                if (remindWindow.getFollowStatus() == 1) {
                    Toast.makeText(StarActivity.this,
                            "关注成功，你现在可以跟TA进行互动了^_^", Toast.LENGTH_SHORT).show();
                    starInfo.setIsFans(1);
                    Intent mIntent = new Intent("STAR_STATUS");
                    mIntent.putExtra("id", starInfo.getId());
                    mIntent.putExtra("true", true);
                    sendBroadcast(mIntent);
                }
            }

        });
    }
	
}

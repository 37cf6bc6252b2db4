/*
 * Shows a star's review threads in a pull-to-refresh list. onCreate reads the userId and starId
 * intent extras, then initViews wires up the title bar and the list and sends the first request
 * with a loading dialog. Each HttpRequest is tagged with reviewListAction and reports back to
 * respondHandler, which passes a 200 reply to respondReviewListAction. refreshType is set before
 * each request and tells the response code whether to rebuild the list or append to it; the
 * handler resets it to 0 after every message.
 */
package com.britenor.xxz.activity.star;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.star.adapter.StarReviewAdapter;
import com.britenor.xxz.entity.main.ThreadDataEntity;
import com.britenor.xxz.entity.main.ThreadEntity;
import com.britenor.xxz.exception.star.StarZoneException;
import com.britenor.xxz.pojo.star.StarReviewPojo;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarReviewActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext = null;
	private LoadingDialog loadingDialog = null;
	private TextView titleText = null;
	private ImageView backBtn = null;
	private StarReviewPojo starPojo = null;
	
	private PullToRefreshListView listview = null;
	private StarReviewAdapter reviewAdapter = null;
	/**
	 * Backing store shared with every StarReviewAdapter built here; it holds ThreadDataEntity rows
	 * and, once the server reports no data, a trailing null entry.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Passed to HttpRequest as the action tag and matched in respondHandler; being a final
	 * compile-time constant is what lets it serve as a case label there.
	 */
	final String reviewListAction = "pull_review_list_action";
	//1下拉  2上拉
	private int refreshType = 0;
	
	/**
	 * Receives HttpRequest results on the main thread; for code 200, msg.obj is an Object[]
	 * holding the parsed payload at index 0 and the action tag at index 1.
	 */
	private Handler respondHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			Log.d("xxz_logger", "in StarReviewActivity handleMessage");
			
			try{
				outer:
				switch(msg.what){
				//成功收到回复
				case 200:
					Object[] msgObject = (Object[])msg.obj;
					String action = null;
					if(msgObject[1] != null && msgObject[1] instanceof String){
						action = (String)msgObject[1];
					}
					// A matching action jumps out of the outer switch with break outer, so the
					// unknown-action stopLoading and log below run only for unrecognised tags.
					switch(action){
					case reviewListAction:
						respondReviewListAction(msgObject[0]);
						break outer;
					default:
						break;
					}
					
					stopLoading();
					Log.e("xxz_logger error", "通信模块返回了未知的Action，不明原因!");
					break;
				// Codes 600 to 605 are looked up in ServerConstant.HTTP_ERROR_INFO_MAP only for
				// the log text; the user always sees the same toast.
				case 600:
				case 601:
				case 602:
				case 603:
				case 604:
				case 605:
					stopLoading();
					Toast.makeText(getApplicationContext(), "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();
					
					String errorInfo = ServerConstant.HTTP_ERROR_INFO_MAP.get(msg.what);
					if(errorInfo == null){
						errorInfo = "未知异常";
					}
					Log.e("xxz_logger error", errorInfo);
					break;
				default:
					//只处理UI
					stopLoading();
					Toast.makeText(getApplicationContext(), "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();
					
					listview.onRefreshComplete();
					Log.e("xxz_logger error", "http错误，网络断开或服务器拒绝服务，未知原因!");
					break;
				}
			}catch(StarZoneException ex){
				//处理UI异常
				stopLoading();
				
				if(ex.getmType() == 0){
					Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
				}else if(ex.getmType() == 1){
					Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
					Log.e("xxz_logger error", "onClick 运行时异常，无法获取控件对象，未知原因!" + "in RegisterActivity handleMessage func");
				}else if(ex.getmType() == 2){
					Log.e("xxz_logger error", "发生了意料之外的异常情况" + " in RegisterActivity handleMessage func");
				}
				
				refreshType = 0;
			}
			
			// Runs after every branch, including the catch, so the pull indicator always stops and
			// the next response defaults to a full reload unless a listener sets refreshType
			// again.
			refreshType = 0;
			listview.onRefreshComplete();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_review);
		
		Log.d("xxz_logger", "in StarReviewActivity onCreate");
		
		mContext = StarReviewActivity.this;
		
		// Both extras must be decimal integer strings, since Integer.valueOf throws
		// NumberFormatException on null or non-numeric text.
		if(starPojo == null){
			starPojo = new StarReviewPojo();
			starPojo.setUserId(Integer.valueOf(getIntent().getStringExtra("userId")));
			starPojo.setStarId(Integer.valueOf(getIntent().getStringExtra("starId")));
			Log.d("xxz_logger", "in StarReviewActivity onCreate userid=" + starPojo.getUserId() + ",starid=" + starPojo.getStarId());
		}
		
		initViews();
	}

	@Override
    public void onStart() {
		Log.d("xxz_logger", "in StarReviewActivity onStart");
		
    	super.onStart();
    }
    
    @Override
    public void onRestart(){
    	Log.d("xxz_logger", "in StarReviewActivity onRestart");
    	
    	super.onRestart();
    }
    
    @Override
    public void onResume(){
    	Log.d("xxz_logger", "in StarReviewActivity onResume");
    	
    	super.onResume();
    }
    
    @Override
    public void onPause(){
    	Log.d("xxz_logger", "in StarReviewActivity onPause");
    	
    	super.onPause();
    }
    
    @Override
    public void onStop(){
    	Log.d("xxz_logger", "in StarReviewActivity onStop");
    	
    	super.onStop();
    }
    
    @Override
    protected void onDestroy(){
    	Log.d("xxz_logger", "in StarReviewActivity onDestroy");

    	uninitViews();
    	
        super.onDestroy();
    }

	/**
	 * Closes the screen with the same close animation that onKeyDown uses for the hardware back
	 * key.
	 */
	private void backOnClick(){
		Log.d("xxz_logger", "in StarReviewActivity backOnClick");
		finish();
		overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
	}
	
	@Override
	public void onClick(View v) {
		Log.d("xxz_logger","in StarReviewActivity onClick");
		
		try{
			switch(v.getId()){
			case R.id.star_review_title_back:
				backOnClick();
				break;
			default:
				break;
			}
		}catch(Exception ex){
			Log.e("xxz_logger error", "发生了意料之外的异常情况" + " in StarReviewActivity onClick func");
		}
	}
	
	/**
	 * Requests the first page: thread types "1,3" for this star, five per page, with no nextId. It
	 * is used for the initial load and for pull-down refresh.
	 */
	private void requestReviewData(){
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("type","1,3");
		threadParams.put("starId",String.valueOf(starPojo.getStarId()));
		threadParams.put("pageSize", String.valueOf(5));
		
		
		HttpRequest<ThreadEntity> httpRequest = new HttpRequest<ThreadEntity>(this,
				"POST",
				threadParams,
				"utf-8",
				respondHandler,
				false,
				reviewListAction,
				ThreadEntity.class);
		httpRequest.execute(Url.url("http://api.fanzone.example/Api/Thread/starHistoryLists.html",this));
	}
	/**
	 * 加载更多评论
	 */
	private void requestMoreCommentData(){
		// Takes the id of the last row as the paging cursor. This assumes the last element is a
		// ThreadDataEntity; if it is the null marker, getId() throws NullPointerException. An
		// empty list has no cursor, so a fresh first page is requested instead.
		if(list.isEmpty()){
			refreshType = 1;
			requestReviewData();
			return;
		}
		ThreadDataEntity threaddata = (ThreadDataEntity)list.get(list.size()-1);//得到最后一个ID
		int lastId = threaddata.getId();
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("type","1,3");
		threadParams.put("starId",String.valueOf(starPojo.getStarId()));
		threadParams.put("pageSize", String.valueOf(5));
		// Continues the list after the last shown row; for example, a last row with id 87 sends
		// nextId=87 together with the same type, starId and pageSize as the first page.
		threadParams.put("nextId", String.valueOf(lastId));
		
		
		HttpRequest<ThreadEntity> httpRequest = new HttpRequest<ThreadEntity>(this,
				"POST",
				threadParams,
				"utf-8",
				respondHandler,
				false,
				reviewListAction,
				ThreadEntity.class);
		httpRequest.execute(Url.url("http://api.fanzone.example/Api/Thread/starHistoryLists.html",this));
	}
	
	/**
	 * Throws a type-1 StarZoneException when the payload is not a ThreadEntity. When refreshType
	 * is 0 or 1, it recycles the old adapter, clears the shared list and installs a fresh adapter
	 * before adding rows; when it is 2, rows are appended to what is already shown.
	 */
	private void respondReviewListAction(Object obj) throws StarZoneException{
		Log.d("xxz_logger", "in StarReviewActivity respondCommentListAction");
		
		if(obj == null || !(obj instanceof ThreadEntity)){
			throw new StarZoneException("逗兵，什么情况???", 1);
		}
		ThreadEntity result = (ThreadEntity)obj;
		if(refreshType == 1 || refreshType == 0){
			if(reviewAdapter != null){
				reviewAdapter.recycle();
			}
			reviewAdapter = null;
			//清空数据
			if(list != null && list.size()>0){
				list.clear();
			}
			reviewAdapter = new StarReviewAdapter(list ,mContext);
			listview.setAdapter(reviewAdapter);
		}
		// errCode 0 appends the page and enables both pull directions. errCode 1 on a first load
		// or refresh adds a null row and allows only pull-down, while on a pull-up it leaves the
		// list as is. errCode 101 logs the user out, and any other code shows errMsg and disables
		// pull-up.
		if(result.getErrCode() == 0){
			ThreadDataEntity[] threaddata = result.getResult().getData();
			for(int i=0; i<threaddata.length; i++){
				list.add(threaddata[i]);
			}
			listview.setMode(PullToRefreshBase.Mode.BOTH);
			reviewAdapter.notifyDataSetChanged();
		}else if(result.getErrCode() == 1){
			if(refreshType != 2){
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				list.add(null);
				reviewAdapter.notifyDataSetChanged();
			}
		}else if(result.getErrCode() == 101){
			LoginTesting.Logout(this,"登陆超时，请重新登陆！");
		}else{
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_LONG).show();
		}
		// Reached on every errCode branch, so the dialog shown by initData is dismissed whatever
		// the server answered.
		stopLoading();
		
	}
	
	/**
	 * Creates the adapter only once over the shared list; each listener checks connectivity and
	 * sets refreshType before it sends a request.
	 */
	private void initListView(){
		if(reviewAdapter == null){
			reviewAdapter = new StarReviewAdapter(list,mContext);
		}
		//获取listview
		listview = (PullToRefreshListView)findViewById(R.id.star_review_content_container);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setBackgroundColor(0xffeeeeee);

		listview.setAdapter(reviewAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(SystemNetwork.isNetworkConnected(getApplicationContext())){
					refreshType = 1;
					requestReviewData();
				}else{
					Toast.makeText(getApplicationContext(), "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
					// Without a request, no message reaches respondHandler, so the refresh
					// indicator has to be stopped here.
					listview.onRefreshComplete();
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(SystemNetwork.isNetworkConnected(getApplicationContext())){
					refreshType = 2;
					requestMoreCommentData();
				}else{
					Toast.makeText(getApplicationContext(), "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
					listview.onRefreshComplete();
				}
			}
			
		});
	}
	private void uninitListView(){
		
	}
	
	/**
	 * Looks each view up only on first use; the back button is routed through onClick.
	 */
	private void initTitle(){
		if(titleText == null){
			titleText = (TextView)findViewById(R.id.star_review_title_starname);
		}
		if(backBtn == null){
			backBtn = (ImageView)findViewById(R.id.star_review_title_back);
			backBtn.setOnClickListener(this);
		}
	}
	/**
	 * Drops the view references so that a later initTitle would look them up again.
	 */
	private void uninitTitle(){
		if(titleText != null){
			titleText.destroyDrawingCache();
			titleText = null;
		}
		if(backBtn != null){
			backBtn.destroyDrawingCache();
			backBtn = null;
		}
	}
	
	/**
	 * Only the initial load shows the loading dialog; pull refreshes rely on the list's own
	 * indicator. With no network, nothing is requested and the list stays empty until the user
	 * pulls.
	 */
	private void initData(){
		if(SystemNetwork.isNetworkConnected(this)){
			startLoading();
			requestReviewData();
		}else{
			Toast.makeText(this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
		}
	}
	
	private void uninitData(){
		
	}
	
	private void initViews(){
		Log.d("xxz_logger", "in StarReviewActivity initViews");
		
		initTitle();
		initListView();
		initData();
	}
	private void uninitViews(){
		Log.d("xxz_logger", "in StarReviewActivity uninitViews");
		
		uninitTitle();
		uninitListView();
		uninitData();
	}
	
	/**
	 * Reuses an existing dialog; stopLoading cancels and discards it, so the next call builds a
	 * new one.
	 */
	private void startLoading(){
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this, R.style.CommonLoadingStyle);
		}
		loadingDialog.show();
	}
	/**
	 * Does nothing when no dialog exists, which lets every response and error path call it
	 * unconditionally.
	 */
	private void stopLoading(){
		if(loadingDialog != null){
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}
	/**
	 * Only the first back press (repeat count 0) is handled here, finishing with the close
	 * animation; held-key repeats and all other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
			overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
}

/*
 * Shows the signed-in user's collection as a paged list. Each onStart rebuilds the views, sends a
 * first-page request (type 0, lastId 0), and wires pull-to-refresh (type 0 again) and load-more
 * (type 2 with the id of the last loaded item). Network callbacks are posted as Messages to the
 * request Handler. On success the Handler clears the list when flagClaen is set, appends the reply
 * through DisplayCollection, and ends the list's refresh and load indicators. flagClaen and lastId
 * are the state the listeners and the Handler share.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.personal.adapter.PersonalSetupCollectionAdpapter;
import com.britenor.xxz.activity.personal.entity.UserCenterEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.CollectionEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class PersonalSetupCollectionActivity extends BritenorBaseActivity {

	private PersonalSetupCollectionAdpapter adpapter;
	
	/**
	 * Backing list shared with the adapter by reference, so every change here must be followed by
	 * adpapter.notifyDataSetChanged(); when there is nothing to show, a single null element is
	 * added in place of data.
	 */
	private List<CollectionEntity> list = new ArrayList<CollectionEntity>();
	
	private BritenorListView listview;
	
    private CoreTextView titlebar_text;   
    private CoreTextView personal_titlebar_next;
    private ImageView titlebar_back;
	private ImageView personal_titlebar_other;
    
    /**
     * True means the next successful reply replaces the list (first load, refresh); false means it
     * is appended (load more); each caller sets it just before requestSend.
     */
    private boolean flagClaen = true;
    
    /**
     * Id of the last item appended by DisplayCollection, sent as the cursor for load more; it is
     * written only there, so a refresh keeps the old value until new items arrive.
     */
    private long lastId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setup_collection);
	}
	
	/**
	 * Setup runs here rather than in onCreate, so each time the activity becomes visible again the
	 * adapter is recreated, listeners are rewired and a fresh first page is requested.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
        initView();
        initData();
        initEvent();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void initView() {
	      titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
	      titlebar_back = (ImageView)findViewById(R.id.titlebar_back);
		  personal_titlebar_other = (ImageView)findViewById(R.id.personal_titlebar_other);
		  personal_titlebar_other.setVisibility(View.INVISIBLE);
	      personal_titlebar_next = (CoreTextView)findViewById(R.id.personal_titlebar_next);
	      personal_titlebar_next.setVisibility(View.GONE);
	      listview = (BritenorListView) findViewById(R.id.listview);
	      // Dividers start hidden; the success path turns on a 1px grey divider, and the
	      // empty-state paths set the height back to 0.
	      listview.setDividerHeight(0);
	      adpapter = new PersonalSetupCollectionAdpapter(this, list);
	      listview.setAdapter(adpapter);
	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_setup_collection_title);
		// Marks the first page as a replacement so the reply clears any items already held.
		flagClaen = true;
		
		//请求数据
		requestSend(0,0);
	}
	
	
	/*******************************************
	 * 收藏列表请求
	 *******************************************/
	private void requestSend(int type,long lastId) {
		// The uid from the user cache is parsed with Integer.parseInt (NumberFormatException if it
		// is not numeric) and passed twice, followed by the page type, the cursor parameter (which
		// shadows the field) and the cached access token; the reply comes back through callBack.
		ConnectUtil.sharedInstance().UserCenter(UserCenterEntity.class, Integer.parseInt(CacheDataSetUser.sharedInstance(PersonalSetupCollectionActivity.this).getUid()), 
				Integer.parseInt( CacheDataSetUser.sharedInstance(PersonalSetupCollectionActivity.this).getUid()),type,lastId,CacheDataSetUser.sharedInstance(PersonalSetupCollectionActivity.this).getAccessToken(), callBack);
	}

	/**
	 * Message.what for a successful reply; error replies use the server error code as what.
	 */
	public static final int RequestSuccess = 0;
	
	/**
	 * 获取数据之后回调接口
	 */
	private RequestCallBack callBack = new RequestCallBack() {
		// The callbacks only post Messages to request and never touch views, so the UI work runs
		// on the looper the Handler was created on, the main thread that builds the activity.
		@Override
		public void requestsuccess(Object obj) {
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj = obj;
			if (request != null) {
				request.sendMessage(message);
			}
		}

		@Override
		public void requestError(int errCode, String msg) {
			// Error 10006 calls TokenUtil.createToken and posts nothing, so the Handler does not
			// run for that reply.
			if (errCode == 10006) {
				TokenUtil.createToken(PersonalSetupCollectionActivity.this);
			} else {
				Message message = new Message();
				message.what = errCode;
				message.obj = msg;
				if (request != null) {
					request.sendMessage(message);
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RequestSuccess:    //请求成功
                  if(listview != null){
                	  listview.setDivider(new ColorDrawable(Color.rgb(198, 198,198)));
    				  listview.setDividerHeight(1);
                  }
				  
                  // The clear happens before the reply is added, so a refresh replaces the items
                  // instead of duplicating them; on load more flagClaen is false and the items are
                  // appended.
                  if(flagClaen){
                	  if(list != null){
           		    	 list.clear();
           		      }
           		      flagClaen = true;
                  }
                  
	    		  UserCenterEntity data = (UserCenterEntity)msg.obj;
                  if(data != null){
                	DisplayCollection(data);
                  }
                  
	    		  if(null != listview){
	    			  listview.RefreshComplete();
	    		      listview.LoadComplete();
	    	      }
				break;
			default:
				
                  // Error 10007 while lastId is still 0 (nothing has ever been loaded) shows the
                  // empty state: dividers off and the list replaced by one null entry; with a
                  // non-zero lastId the loaded items are kept.
                  if(msg.what == 10007){
                	  
                	   if(lastId == 0){
                		   if(listview != null){
                			   listview.setDividerHeight(0);
                           }
                		   if(list != null){
                			   list.clear();
                          }
                		   list.add(null);
                		   adpapter.notifyDataSetChanged();
                	   }
                	   
                  }else{
                	  // Other codes are looked up in AppServerConstant.LIST_ERROR_INFO; a code
                	  // without an entry gets the generic retry message.
                	  String errCodeMsg = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                      errCodeMsg = errCodeMsg==null?"网络出现了点小问题哦，请重试！":errCodeMsg;
                      ToastTools.showLongToast(PersonalSetupCollectionActivity.this,errCodeMsg);
                  }
				  
				// Ends the list's indicators on every error that reaches the Handler, as the
				// success path does.
				if(null != listview){
					  listview.RefreshComplete();
 		              listview.LoadComplete();
				}
				break;
			}

			super.handleMessage(msg);
		};
	};

	@Override
	public void initEvent() {
		   titlebar_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PersonalSetupCollectionActivity.this.finish();
					PersonalSetupCollectionActivity.this.overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
				}
			});
		   
			// Refresh sends the same request as initData: replace mode, type 0, cursor 0.
			listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					flagClaen = true;
					requestSend(0,0);
				}

			});

			// Example: if the previous page's array ended with an item of id 42, lastId is 42 and
			// this sends requestSend(2, 42) in append mode.
			listview.setOnLoadListener(new BritenorListView.OnLoadListener() {

				@Override
				public void onLoadMore() {
					flagClaen = false;
					requestSend(2,lastId);
				}
			});
		   
	}
	
	@Override
	public void uninit() {
		
	}
     
	
	/**
	 * Appends the items in array order and leaves lastId at the id of the array's last element; a
	 * null or empty array instead hides the dividers and appends one null entry, which lands after
	 * any existing items when loading more.
	 */
	private void DisplayCollection(UserCenterEntity data){
		CollectionEntity[] collectionData = data.getMyCollection();
		if(collectionData != null){
			      if(collectionData.length != 0){
			    	  for (int j = 0; j < collectionData.length; j++) {
		            	  list.add(collectionData[j]);
		            	  lastId = collectionData[j].getId();
		              }
			    	  adpapter.notifyDataSetChanged();
		        }else{
		        	listview.setDividerHeight(0);
		    		list.add(null);
		    		adpapter.notifyDataSetChanged();
		        }
		       }else{
		    	   listview.setDividerHeight(0);
		   		list.add(null);
		   		adpapter.notifyDataSetChanged();
		       }
	}
	

}

/*
 * Lists the fans of a user: the one named by the interviewee extra, or the signed-in user when
 * that extra is missing or empty. Pages of 20 are requested through ConnectUtil, and the shared
 * callback forwards each reply as a Message to the request handler, which parses the JSON array
 * into the list shown by the adapter. Pull-to-refresh restarts from cursor 0 and clears the list,
 * while load-more passes the uid of the last parsed entry so the server returns the following
 * page. The flags flagClaen, refresh and more carry the kind of request over to the handler.
 */
package com.britenor.xxz.activity.personal;

import android.annotation.SuppressLint;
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
import com.britenor.xxz.activity.personal.adapter.PersonalFansAttentionAdapter;
import com.britenor.xxz.activity.personal.entity.FansAttentionEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝
 * 
 * 
 */
public class PersonalFansActivity extends BritenorBaseActivity {
	/**
	 * Message what for a successful reply; error replies use the server's code as what instead.
	 */
	public static final int RequestSuccess = 0;
	private List<FansAttentionEntity> list;
	
	private CoreTextView titlebar_text; 
	private ImageView titlebar_back;
	private CoreTextView personal_titlebar_next;
	private ImageView personal_titlebar_other;
	
	private BritenorListView listview;
	
	private PersonalFansAttentionAdapter adapter;
	
	private String interviewee;
	
	/**
	 * True when the next success reply should replace the list rather than append to it.
	 */
	private boolean flagClaen = true;
	private boolean refresh = false;
	private boolean more = false;
	/**
	 * Uid of the last entry parsed, sent as the paging cursor for load-more; it starts at 0 before
	 * any page arrives.
	 */
	private int lastId = 0;
	
	public PersonalFansActivity() {
		list = new ArrayList<FansAttentionEntity>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_fans);
		
		refresh = false;
		more = false;
		
		// A null or empty extra both fall back to the cached uid; the result must parse as an
		// integer, since requestSend passes it through Integer.parseInt.
		interviewee = getIntent().getStringExtra("interviewee");
		if (interviewee != null) {
			if (interviewee.equals("")) {//自己
				interviewee = CacheDataSetUser.sharedInstance(this).getUid();
			}
		} else {//自己
			interviewee = CacheDataSetUser.sharedInstance(this).getUid();
		}
		
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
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
		
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		
		personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
		personal_titlebar_other.setVisibility(View.INVISIBLE);
		
		personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.GONE);
		
		listview = (BritenorListView) findViewById(R.id.listview);
		listview.setDividerHeight(0);
		
		adapter = new PersonalFansAttentionAdapter(this, list);
		listview.setAdapter(adapter);
	}
	
	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_fragment_button_fans);
		
		requestSend(0, 20);
	}
	
	/**
	 * _lastId is the paging cursor (0 for the first page) and _pageNum the page size; the reply
	 * arrives later on callBack, not as a return value.
	 */
	private void requestSend(int _lastId, int _pageNum) {
		ConnectUtil.sharedInstance().UserAttentionFans(null, 
				Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid()),
				Integer.parseInt(interviewee),
				_lastId, 
				_pageNum,
				2, 
				CacheDataSetUser.sharedInstance(this).getAccessToken(), callBack);
	}
	
	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reports result code 200 with no data before closing.
				setResult(200);
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
		
		listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh starts from cursor 0 and clears the list when the reply arrives.
				flagClaen = true;
				refresh = true;
				requestSend(0, 20);
			} 
		});
		
		listview.setOnLoadListener(new BritenorListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Appends the page after the last uid seen.
				flagClaen = false;
				more = true;
				requestSend(lastId, 20);
			}
		});
	}
	
	@Override
	public void uninit() {
	}
	
	
	private RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void requestError(int _code, String _content) {
			if (_code == 10006) {//令牌过期
				TokenUtil.createToken(PersonalFansActivity.this);
			} else {
				// Any other error is posted to the handler with the server code as what and the
				// message text as obj; the token-expired case posts nothing.
				Message message = new Message();
				message.what = _code;
				message.obj  = _content;
				if (request != null)
					request.sendMessage(message);
			}
		}
		
		@Override
		public void requestsuccess(Object object) {
			// Posting to the handler moves parsing and view updates onto the handler's thread.
			Message message = new Message();
			message.what = RequestSuccess;
			message.obj  = object;
			if (request != null)
				request.sendMessage(message);
		}
	};
	
	@SuppressLint("HandlerLeak") 
	private Handler request = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case PersonalFansActivity.RequestSuccess:
					try{
						if (flagClaen) {
							if (list != null)
								list.clear();
							flagClaen = true;
						}
						
						// The success payload is read as a JSON array string; each element becomes
						// one FansAttentionEntity, and lastId ends as the uid of the last element,
						// e.g. a page with uids 5, 9, 12 leaves lastId at 12.
						String _array = (String)msg.obj;
						JSONArray jsonArray = new JSONArray(_array);
						int index = 0;
						while (index < jsonArray.length()) {
							JSONObject jsonObject = jsonArray.getJSONObject(index);
							
							FansAttentionEntity fans = new FansAttentionEntity();
							fans.setUid(jsonObject.optInt("uid"));
							fans.setNickname(jsonObject.optString("nickname"));
							fans.setUserLevel(jsonObject.optInt("userLevel"));
							fans.setIcon(jsonObject.optString("icon"));
							fans.setSignature(jsonObject.optString("signature"));
							fans.setRelationshipFlag(jsonObject.optInt("relationshipFlag"));
							list.add(fans);
							
							lastId = jsonObject.optInt("uid");
							
							index++;
						}
						adapter.notifyDataSetChanged();
						
						if (listview != null) {
							// Only the gesture flagged by refresh or more is completed here.
							if (refresh)
								listview.RefreshComplete();
							if(more)
								listview.LoadComplete();
						}
					} catch (JSONException e) {
						// On a malformed reply both refresh and load-more indicators are stopped
						// and a toast is shown, with the list left as parsed so far.
						adapter.notifyDataSetChanged();
						if (listview != null) {
							listview.RefreshComplete();
							listview.LoadComplete();
						}
						ToastTools.showLongToast(PersonalFansActivity.this,"数据出错了");
						e.printStackTrace();
					}
					break;
				default:
					// For code 10007 while lastId is still 0, the list is replaced by a single
					// null entry for the adapter to render; on later pages only the indicators are
					// stopped.
					if (msg.what == 10007) {
						if (lastId == 0) {
							if (list != null)
								list.clear();
							list.add(null);
							adapter.notifyDataSetChanged();
						}
					} else {
						// Other codes are looked up in LIST_ERROR_INFO, with a generic network
						// message when the code has no entry.
						String _content = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
						if (_content == null) {
							_content = "网络出现了点小问题哦，请重试！";
						}
						ToastTools.showLongToast(PersonalFansActivity.this, _content);
					}
					
					if (listview != null) {
						listview.RefreshComplete();
						listview.LoadComplete();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	
}

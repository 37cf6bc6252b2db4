/*
 * Runs a one-to-one chat screen backed by a local chat cache. Every second, a polling thread
 * reloads the conversation from that cache and redraws the list. The conversation is identified by
 * the uId and SenderId extras. Each sent message is first stored as a pending row, then posted to
 * the server, and its callback marks that row delivered or failed through the main-thread handler.
 * A separate relation query sets whether the follow bar shows and whether the block menu reads
 * block or unblock. Sender 1000 is a system conversation, so it gets no menu, no follow bar and no
 * relation query.
 */
package com.britenor.xxz.activity.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.realize.dialog.MenuDialog;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.NetworkTools;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.notice.adapter.NoticeChatMessageAdapter;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginPromptDialog;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.TokenUtil;
import com.britenor.xxz.common.util.emoji.ParseEmojiMsgUtil;
import com.britenor.xxz.common.util.emoji.SelectFaceHelper;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;
import com.britenor.xxz.service.entity.HeartbeatchatDetailsEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:心跳--一对一聊天
 */
public class NoticeChatActivity extends BritenorBaseActivity {

	/**
	 * Container that SelectFaceHelper fills with the emoji panel; the expression button shows it,
	 * and gaining input focus or tapping the list hides it.
	 */
	private View add_tool;
	private LinearLayout rl_fans,rl_network;
	private ImageView titlebar_back,titlebar_other,button_fans;
	private BritenorImageView chat_expression;
	private CoreEditText chat_content;
	private CoreTextView chat_send, titlebar_text;
	private BritenorListView listview;
	private SelectFaceHelper mFaceHelper;
	private MenuDialog dialog;
	/**
	 * The adapter holds this same list, so HeartbeatRequest refills it in place rather than
	 * replacing the reference.
	 */
	private List<HeartbeatchatDetailsEntity> list=new ArrayList<HeartbeatchatDetailsEntity>();
	
	private NoticeChatMessageAdapter adapter;
	private ThreadRefreshData refresh;
	/**
	 * Loop flag of the polling thread; uninit sets it false so the loop ends after its current
	 * sleep.
	 */
	private boolean ThreadRefreshRun=true;

	/**
	 * Handler message codes: send succeeded, send failed, poll tick, and relation result; the
	 * handler ignores any other code.
	 */
	private final int UserRequestSuccess = 10000;
	private final int UserRequestSuccessError = 10001;
	private final int UserRequestRefresh = 20000;
	private final int UserRequestAction = 30000;

	/**
	 * Row id of the latest send or resend, used when a handler message carries no rowId.
	 */
	private long SqliteId=0;
	/**
	 * One-item label array handed to MenuDialog and rewritten whenever Shield changes.
	 */
	private String[] item={"屏蔽ta私信"};
	/**
	 * 1 when this sender is blocked, 0 otherwise; set from bit 16 of the relation result and
	 * toggled by the menu.
	 */
	private int Shield=0;
	// 系统会话的发送者id
	private final int starup_chat_id=1000;
	
	private String uId,SenderId,SenderNickName,SenderIcon,SenderLevel;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_chat);
		uId = getIntent().getStringExtra("uId");
		SenderId = getIntent().getStringExtra("SenderId");
		SenderNickName = getIntent().getStringExtra("SenderNickName");
		SenderIcon = getIntent().getStringExtra("SenderIcon");
		SenderLevel = getIntent().getStringExtra("SenderLevel");
		// Any of these triggers the check: uId empty or "0", SenderId empty or "0", or SenderLevel
		// empty. For example, SenderId "1000" with uId "" keeps the screen and takes uId from the
		// user cache, while SenderId "42" with a null SenderLevel finishes with a toast.
		if(uId==null||uId.equals("")||uId.equals("0")||SenderId==null||SenderId.equals("")||SenderId.equals("0")||SenderLevel==null||SenderLevel.equals("")){
			// The system sender 1000 may open the chat even when other extras are missing, so its
			// id skips the finish below. Its conversation is the signed-in user's own, so a missing
			// uId is taken from the user cache.
			if(SenderId!=null&&!SenderId.equals("")&&starup_chat_id==Integer.parseInt(SenderId)){
				if(uId==null||uId.equals("")){
					uId=CacheDataSetUser.sharedInstance(this).getUid();
				}
			}else{
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
				ToastTools.showToast(this, "数据异常，请重试！");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// refresh is only assigned in initData, so views, data and listeners are set up once per
		// instance; later starts reuse them and the running poller.
		if(refresh==null){
			initView();
			initData();
			initEvent();
		}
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
		uninit();
	}

	@Override
	public void initView() {

		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_other = (ImageView) findViewById(R.id.titlebar_other);
		// The system conversation gets no title-bar menu, so it cannot be blocked.
		if(starup_chat_id==Integer.parseInt(SenderId)){
			titlebar_other.setVisibility(View.INVISIBLE);
		}
		
		rl_network=(LinearLayout) findViewById(R.id.rl_network);
		rl_fans=(LinearLayout) findViewById(R.id.rl_fans);
		button_fans=(ImageView) findViewById(R.id.button_fans);
		if(starup_chat_id==Integer.parseInt(SenderId)){
			rl_fans.setVisibility(View.GONE);
		}
		
		listview = (BritenorListView) findViewById(R.id.listview);
		// Pull-to-refresh and load-more are off because the list is driven only by the one-second
		// poll; ALWAYS_SCROLL keeps the newest message in view as rows arrive.
		listview.setRefreshOpen(false);
		listview.setLoadOpen(false);
		listview.setDivider(new ColorDrawable(Color.parseColor("#fff4f4f4")));
		listview.setDividerHeight(20);
		listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		//表情
		chat_expression = (BritenorImageView) findViewById(R.id.chat_expression);
		chat_content = (CoreEditText) findViewById(R.id.chat_content);
		chat_content.requestFocus();

		chat_send = (CoreTextView) findViewById(R.id.chat_send);
		add_tool = findViewById(R.id.add_tool);

	}

	@Override
	public void initData() {
		
		// Looks up the conversation header cached for (uId, SenderId). A null or empty cached
		// nickname falls back to the passed one; with no cached header the title stays as laid
		// out.
		HeartbeatChatNewsEntity friendsData = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext())
				.getChatNewsLimit(Integer.parseInt(uId), Integer.parseInt(SenderId));
		if(friendsData!=null){
			if(friendsData.getSenderNickname()!=null){
				if(!friendsData.getSenderNickname().equals("")){
					titlebar_text.setText(friendsData.getSenderNickname());	
				}else titlebar_text.setText(SenderNickName);
			}else titlebar_text.setText(SenderNickName);
		}

		// The adapter uses the cached sender icon when a conversation exists, otherwise the one
		// passed in.
		adapter=new NoticeChatMessageAdapter(this,list,friendsData!=null?friendsData.getSenderIcon():SenderIcon,CacheDataSetUser.sharedInstance(this).getIcon());
		listview.setAdapter(adapter);
		
		// Starts the poller; its ticks are handled on the main thread by request.
		refresh=new ThreadRefreshData();
		refresh.start();
		
		// The relation query is skipped for the system sender, and its JSON result is keyed by the
		// sender id as a string.
		if(starup_chat_id!=Integer.parseInt(SenderId)){
			List<Integer> listSenderId=new ArrayList<Integer>();
			listSenderId.add(Integer.parseInt(SenderId));
			ConnectUtil.sharedInstance().RequestUserAction(null, Integer.parseInt(uId),listSenderId,CacheDataSetUser.sharedInstance(this).getAccessToken(), new RequestCallBack() {
				
				@Override
				public void requestsuccess(Object response) {
					Message message = new Message();
					message.what = UserRequestAction;
					message.obj = response;
					if(request!=null)
						request.sendMessage(message);
				}
				
				@Override
				public void requestError(int errorCode, String msg) {
					// Code 10006 only recreates the token. Other errors are posted with their code
					// as the message type.
					if(errorCode==10006){
						TokenUtil.createToken(NoticeChatActivity.this);
					}else{
						Message message = new Message();
						message.what = errorCode;
						message.obj = msg;
						if(request!=null)
							request.sendMessage(message);
					}
				}
			});
		}
		
	}

	/**
	 * Posts a UserRequestRefresh tick every second; the cache read and view updates run in the
	 * handler, not on this thread.
	 */
	public class ThreadRefreshData extends Thread{
		
		@Override
		public void run() {
			
			while(ThreadRefreshRun){
				
				try {
					Message message=new Message();
					message.what=UserRequestRefresh;
					request.sendMessage(message);

					// An interrupt is caught and the loop goes on, so only ThreadRefreshRun stops
					// it.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler request=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			JSONObject obj;
			switch(msg.what){
			case UserRequestSuccess:
				// Marks the sent row 1 (delivered); failures below mark it 2, which makes it offer
				// a resend when tapped. A row starts at 0 when send stores it.
				CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).setChatDetailsSuccess(msg.getData().getLong("rowId", SqliteId),1);
				break;
			case UserRequestSuccessError:
				CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).setChatDetailsSuccess(msg.getData().getLong("rowId", SqliteId),2);
				break;
			case UserRequestRefresh:
				HeartbeatRequest();
				break;
			case UserRequestAction:
				try {
					obj=new JSONObject((String)msg.obj);
					// A missing key gives 0, which shows the follow bar and unblocks. For example,
					// Action 17: 17&3 is 1, so the bar hides; 17&16 is 16, so Shield becomes 1 and
					// the label reads unblock.
					int Action=obj.optInt(String.valueOf(SenderId));
					
					if((Action&3)==1||(Action&3)==3){
						rl_fans.setVisibility(View.GONE);
					}else rl_fans.setVisibility(View.VISIBLE);
					
					if((Action&16)==16){
						Shield=1;
						item[0]="取消屏蔽ta私信";
					}else{
						Shield=0;
						item[0]="屏蔽ta私信";
					}
					
				} catch (JSONException e) {
					// A result that is not valid JSON hides the follow bar and leaves the block
					// state as it was.
					rl_fans.setVisibility(View.GONE);
					e.printStackTrace();
				}

				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	//心跳数据请求
	public void HeartbeatRequest(){
		
		if(list!=null){
			List<HeartbeatchatDetailsEntity> listTemp = CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).getChatDetails(Integer.parseInt(uId), Integer.parseInt(SenderId));
			// list.equals compares element by element, so the list is refilled and the adapter
			// notified only when the cached rows differ. The network banner is still updated on
			// every tick.
			if(listTemp!=null&&!list.equals(listTemp)){
				list.clear();
				for(int i=0;i<listTemp.size();i++){
					list.add(listTemp.get(i));
				}
				if(adapter!=null)
					adapter.notifyDataSetChanged();
			}
			
			if(NetworkTools.isNetworkAvailable(this)){
				rl_network.setVisibility(View.GONE);
			}else rl_network.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void initEvent() {

		titlebar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});
		
		titlebar_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Built on each tap so the dialog shows the current label in item.
				dialog= new MenuDialog(NoticeChatActivity.this, item);
				dialog.setOnClickButtonListener(new MenuDialog.setOnClickButtonListener() {
					
					@Override
					public void onClick(View view, int ItemId) {
						switch(ItemId){
						case 0:
							// Action 6 unblocks and 5 blocks. State and label flip at once,
							// without waiting for the server, since SendAction ignores the
							// response.
							if(Shield==1){
								Shield=0;
								SendAction(6);
								item[0]="屏蔽ta私信";
							}else{
								Shield=1;
								SendAction(5);
								item[0]="取消屏蔽ta私信";
							}
							break;
						}
						dialog.cancel();
					}
				});
				
				dialog.show();

				
			}
		});
		
		chat_expression.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Created on first tap and reused for later taps.
				if (mFaceHelper == null) {
					mFaceHelper = new SelectFaceHelper(NoticeChatActivity.this, add_tool);
					
					mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
				}
				add_tool.setVisibility(View.VISIBLE);

				// Clearing focus and hiding the keyboard lets the panel take the keyboard's place;
				// tapping the input again refocuses it, and the focus listener then hides the
				// panel.
				chat_content.clearFocus();
				hideInputManager(NoticeChatActivity.this);
			}
		});

		chat_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					add_tool.setVisibility(View.GONE);
				}
				
			}
		});

		chat_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {   
			
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                switch (actionId) {  
                case EditorInfo.IME_ACTION_SEND:
                	
                	send();
                	
                	break;
                }  
                return true;  
            }

        });
		
		chat_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				send();

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// 列表第一项为头部，数据下标需减一
				final HeartbeatchatDetailsEntity data=list.get(position-1);
				
				// Only failed rows (status 2) prompt a resend. The resend reuses the row's own id,
				// so its callback updates that row instead of adding one.
				if(data!=null&&data.getSenderSuccess()==2){
					CommonUtil.sharedInstance(NoticeChatActivity.this).Alert("是否需要重发？", null , 
							new LoginPromptDialog.OnConfirmClickListener() {
								
								@Override
								public void OnConfirm() {
									
									SqliteId=data.getId();
									String accessToken = CacheDataSetUser.sharedInstance(NoticeChatActivity.this).getAccessToken();
									ConnectUtil.sharedInstance().SendMessage(null, Integer.parseInt(uId), data.getSenderId(),data.getChatContent(),accessToken, sendCallBack(data.getId()));
								}
							}, new LoginPromptDialog.OnCannelClickListener() {
								
								@Override
								public void OnCannel() {
									
								}
							});
					
				}
				
				add_tool.setVisibility(View.GONE);

				chat_content.clearFocus();
				hideInputManager(NoticeChatActivity.this);
			}
		});
		
		button_fans.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Action 1 is the follow request; the bar is hidden at once without waiting for
				// the response.
				SendAction(1);
				rl_fans.setVisibility(View.GONE);
			}
		});
		
	}
	
	private SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				chat_content.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			// If the text from the cursor to the end is exactly "]", the cursor is after a
			// trailing emoji code. Deletion then runs from the last "[" to the cursor, so
			// "hi[smile]" with the cursor at 9 becomes "hi"; with no "[" only the "]" goes.
			// Otherwise one character before the cursor is deleted, and a cursor at 0 deletes
			// nothing.
			int selection = chat_content.getSelectionStart();
			String text = chat_content.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[");
					if (start < 0) {
						start = selection - 1;
					}
					int end = selection;
					chat_content.getText().delete(start, end);
				} else {
					chat_content.getText().delete(selection - 1, selection);
				}
			}
		}
	};
	
	private void send(){
		// Only an empty field is skipped; whitespace-only text is still sent.
		if(!chat_content.getText().toString().equals("")){
			
			// Turns the emoji spans in the input into the message text that is stored and sent.
			String msgStr = ParseEmojiMsgUtil.convertToMsg(chat_content.getText(), this);
			
			HeartbeatchatDetailsEntity data=new HeartbeatchatDetailsEntity();
			data.setSenderId(Integer.parseInt(SenderId));
			// Direction 1 and status 0 mark an outgoing, still pending message; send time is whole
			// seconds since the epoch.
			data.setSenderDirection(1);
			data.setSenderSuccess(0);
			data.setChatContent(msgStr);
			Calendar cl=Calendar.getInstance();
			int time=(int) (cl.getTimeInMillis()/1000);
			data.setSendTime(time);
			
			// SqliteId holds the row of the most recent send or resend. Each request's success or
			// error callback carries its own row and marks that row 1 or 2.
			SqliteId=CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).setChatDetails(data);
			
			// On a first message to a non-system sender, adds a conversation-list entry built from
			// the intent extras with a message count of 0.
			if(starup_chat_id!=Integer.parseInt(SenderId)&&!CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).isChatNewsLimit(Integer.parseInt(uId), data.getSenderId())){
				HeartbeatChatNewsEntity dataChatNewsList=new HeartbeatChatNewsEntity();
				dataChatNewsList.setSenderId(Integer.parseInt(SenderId));
				dataChatNewsList.setSenderNickname(SenderNickName);
				dataChatNewsList.setSenderIcon(SenderIcon);
				dataChatNewsList.setSenderLevel(Integer.parseInt(SenderLevel));
				dataChatNewsList.setSendTime(time);
				dataChatNewsList.setChatContent(msgStr);
				dataChatNewsList.setMessageCount(0);
				CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext()).setChatNewsLimit(dataChatNewsList);
			}
			
			String accessToken = CacheDataSetUser.sharedInstance(NoticeChatActivity.this).getAccessToken();
			ConnectUtil.sharedInstance().SendMessage(null, Integer.parseInt(uId), data.getSenderId(),data.getChatContent(),accessToken, sendCallBack(SqliteId));
			
			// The field is cleared once the request is issued; the result arrives later through
			// the callback.
			chat_content.setText("");
		}
	}
	
	/**
	 * Each callback keeps its own rowId, so overlapping sends each mark their own row. On 10006
	 * the token is recreated and the row is still marked failed.
	 */
	private RequestCallBack sendCallBack(final long rowId){
		return new RequestCallBack() {

			@Override
			public void requestsuccess(Object response) {
				Message message = new Message();
				message.what = UserRequestSuccess;
				message.obj = response;
				message.getData().putLong("rowId", rowId);
				if(request!=null)
					request.sendMessage(message);
			}

			@Override
			public void requestError(int errorCode, String msg) {
				if(errorCode==10006){
					TokenUtil.createToken(NoticeChatActivity.this);
				}
				Message message = new Message();
				message.what = UserRequestSuccessError;
				message.obj = msg;
				message.getData().putLong("rowId", rowId);
				if(request!=null)
					request.sendMessage(message);
			}
		};
	}
	
	public void hideInputManager(Context ct) {
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception is ignored, including when no view holds focus and getCurrentFocus
            // returns null.
            imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

    }

	@Override
	public void uninit() {
		// Only clears the flag; the thread may post one more tick before it leaves its loop.
		ThreadRefreshRun=false;
	}
	
	/**
	 * Sends a relation action for this sender: 1 from the follow button, and 5 or 6 from the block
	 * menu. The response body is ignored, and 10006 recreates the token.
	 */
	private void SendAction(int action){
		String accessToken = CacheDataSetUser.sharedInstance(NoticeChatActivity.this).getAccessToken();
		ConnectUtil.sharedInstance().UserAction(null, Integer.parseInt(uId), Integer.parseInt(SenderId), action,accessToken, new RequestCallBack() {
			
			@Override
			public void requestsuccess(Object response) {}
			
			@Override
			public void requestError(int errorCode, String msg) {
				if(errorCode==10006){
					TokenUtil.createToken(NoticeChatActivity.this);
				}
			}
		});
	}
}

/*
 * Shows two tabs of messages, public announcements and personal messages, in a pull-to-refresh
 * list that is filled by asynchronous POST requests. Each request carries an action code, and that
 * code is added to runningActionList. The shared handler gets back the parsed entity together with
 * that code and removes the code from the list. It then passes the entity to an updateListView
 * overload, which replaces or extends the list of the tab now shown, depending on refresh. The
 * loading dialog stays up until no codes remain. Tapping a row opens a dialog to view the message,
 * and on the personal tab also to delete it.
 */
package com.britenor.xxz.activity.personal.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.message.adapter.MessageAdapter;
import com.britenor.xxz.entity.MessageEntity;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.entity.personal.MessageDataEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titleBack;

	private TextView announcement;
	private TextView announcementColor;
	private TextView person;
	private TextView personColor;

	private PullToRefreshListView messageListView;
	private MessageAdapter messageAdapter;

	/**
	 * Action codes are passed into each HttpRequest and come back in the handler's message, where
	 * they are compared with equals, so each one must be distinct.
	 */
	private final String GET_PUBLIC_MESSAGE = "get_public_message";
	private final String GET_PRIVATE_MESSAGE = "get_private_message";
	private final String DELETE_MESSAGE = "delete_message";
	private final String SEE_MESSAGE = "see_message";
	/**
	 * Codes of requests still in flight. The same code can be added twice by repeated pulls, and
	 * List.remove(Object) drops only one occurrence, so the dialog closes only after every
	 * matching response or an error clear.
	 */
	private List<String> runningActionList = new ArrayList<String>();

	private List<MessageDataEntity> publicMessagelist = new ArrayList<MessageDataEntity>();
	private List<MessageDataEntity> privateMessagelist = new ArrayList<MessageDataEntity>();

	/**
	 * 1 means the public tab and 2 the personal tab. It decides which request a pull sends, which
	 * dialog a tap opens and whether a response is applied at all.
	 */
	private int mCurrentMessageType = 1;
	/**
	 * 0 on first load or tab switch, 1 on pull-down, 2 on pull-up. Only 2 makes updateListView
	 * append instead of clearing first.
	 */
	private int refresh = 0;

	private LoadingDialog loading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_message);
		initView();
		// The public tab is shown first, matching the initial mCurrentMessageType of 1.
		initPublicMessage();
	}

	private void initView() {
		titleBack = (RelativeLayout) this.findViewById(R.id.person_message_title_back);
		titleBack.setOnClickListener(this);

		announcement = (TextView) this.findViewById(R.id.person_message_announcement);
		announcementColor = (TextView) this.findViewById(R.id.person_message_announcement_color);
		person = (TextView) this.findViewById(R.id.person_message_person);
		personColor = (TextView) this.findViewById(R.id.person_message_person_color);
		announcement.setOnClickListener(this);
		person.setOnClickListener(this);

		messageListView = (PullToRefreshListView) this.findViewById(R.id.person_message_list);
		// BOTH allows pull-down to reload and pull-up to load more. updateListView narrows this to
		// PULL_FROM_START when a fresh load returns code 1 or any other error code.
		messageListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is bound to the list object itself, so clear and addAll on that same list
		// show up after notifyDataSetChanged. Replacing the list with a new object would leave the
		// adapter stale.
		setMyAdapter(publicMessagelist, false);
		messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh = 1;
				if (mCurrentMessageType == 1) {
					initPublicMessage();
				} else {
					initPrivateMessage();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh = 2;
				if (mCurrentMessageType == 1) {
					morePublicMessage();
				} else {
					morePrivateMessage();
				}
			}
		});
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any header views of the inner ListView are counted in position, so they are
				// subtracted to index the data list. With one header, tapping the first message
				// gives 1, which becomes 0.
				position = position - messageListView.getRefreshableView().getHeaderViewsCount();
				if (mCurrentMessageType == 2) {
					getAllDialog(position);
				} else {
					getDialog(position);
				}
			}
		});
	}

	/**
	 * Each call builds a new adapter, so messageAdapter always refers to the adapter of the list
	 * now bound.
	 */
	private void setMyAdapter(List<MessageDataEntity> list, boolean isNotNotifyDataSetChanged) {
		messageAdapter = new MessageAdapter(list, this);
		messageListView.setAdapter(messageAdapter);
	}

	/**
	 * Personal-tab dialog with view and delete options. A null element, such as the placeholder
	 * added for code 1, makes the tap do nothing.
	 */
	private void getAllDialog(final int position) {
		final MessageDataEntity message = privateMessagelist.get(position);
		if (message == null) {
			return;
		}
		final CharSequence[] items = { "查看消息", "删除消息" };
		ContextThemeWrapper dialogContext = new ContextThemeWrapper(this, R.style.AlertDialog);
		AlertDialog.Builder dialog = new AlertDialog.Builder(dialogContext);
		dialog.setTitle("您对当前消息的操作");
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					SeeMessageRequest(String.valueOf(message.getId()));
				} else if (which == 1) {
					// The row is removed and redrawn before the server answers, so it vanishes at
					// once. The id was captured in message beforehand. A failed delete response
					// only shows a toast and does not put the row back.
					privateMessagelist.remove(position);
					messageAdapter.notifyDataSetChanged();
					DeleteMessageRequest(String.valueOf(message.getId()));
				}
			}
		});
		dialog.create();
		dialog.show();
	}

	/**
	 * Public-tab dialog; announcements can only be viewed, so any choice sends the read request.
	 */
	private void getDialog(final int position) {
		final MessageDataEntity message = publicMessagelist.get(position);
		if (message == null) {
			return;
		}

		final CharSequence[] items = { "查看消息" };
		ContextThemeWrapper dialogContext = new ContextThemeWrapper(this, R.style.AlertDialog);
		AlertDialog.Builder dialog = new AlertDialog.Builder(dialogContext);
		dialog.setTitle("您对当前消息的操作");
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SeeMessageRequest(String.valueOf(message.getId()));
			}
		});
		dialog.create();
		dialog.show();
	}

	/**
	 * Reuses an existing dialog, so overlapping requests share a single loading dialog.
	 */
	private void showLoading() {
		if (loading == null) {
			loading = new LoadingDialog(this, R.style.CommonLoadingStyle);
		}
		if (!loading.isShowing()) {
			loading.show();
		}
	}

	/**
	 * Closes only when no request is pending. The field is reset to null so the next showLoading
	 * builds a new dialog.
	 */
	private void closeLoading() {
		if (runningActionList.size() == 0) {
			if (loading != null) {
				if (loading.isShowing()) {
					loading.cancel();
					loading = null;
				}
			}
		}
	}

	/**
	 * Reports the message as read. It does not call showLoading, but its code is still tracked, so
	 * an open dialog waits for this response too.
	 */
	private void SeeMessageRequest(String msgId) {
		Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("msgId", msgId);
		HttpRequest<All> ThreadRequest = new HttpRequest<All>(this, "POST", threadParams, "utf-8",
				handler, false, SEE_MESSAGE, All.class);
		ThreadRequest.execute(Url.url("http://api.messagehub.example/Api/UserProfile/readMsg.html", this));
		runningActionList.add(SEE_MESSAGE);
	}

	/**
	 * Sends the delete for an id already removed from privateMessagelist by getAllDialog.
	 */
	private void DeleteMessageRequest(String msgId) {
		Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
		HashMap<String, String> threadParams = new HashMap<String, String>();
		threadParams.put("msgId", msgId);
		HttpRequest<All> ThreadRequest = new HttpRequest<All>(this, "POST", threadParams, "utf-8",
				handler, false, DELETE_MESSAGE, All.class);
		ThreadRequest.execute(Url.url("http://api.messagehub.example/Api/UserProfile/delMessage.html", this));
		runningActionList.add(DELETE_MESSAGE);
	}

	/**
	 * 第一次进入界面时获取公共消息
	 */
	private void initPublicMessage() {
		// Without a network no request is sent and no code is tracked. Ending the refresh keeps
		// the pull indicator from spinning forever.
		boolean isConnected = SystemNetwork.isNetworkConnected(getApplicationContext());
		if (!isConnected) {
			Toast.makeText(getApplicationContext(), "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
			messageListView.onRefreshComplete();
			return;
		}
		if (publicMessagelist == null) {
			publicMessagelist = new ArrayList<MessageDataEntity>();
		}
		showLoading();
		// No nextId is sent, so the server is asked for the first page.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpRequest<MessageEntity> ThreadRequest = new HttpRequest<MessageEntity>(this, "POST", params,
				"utf-8", handler, false, GET_PUBLIC_MESSAGE, MessageEntity.class);
		ThreadRequest.execute(Url.url("http://api.messagehub.example/Api/UserProfile/newsLists.html", this));
		runningActionList.add(GET_PUBLIC_MESSAGE);
	}

	/**
	 * 获取更多公共消息
	 */
	private void morePublicMessage() {
		boolean isConnected = SystemNetwork.isNetworkConnected(getApplicationContext());
		if (!isConnected) {
			Toast.makeText(getApplicationContext(), "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
			messageListView.onRefreshComplete();
			return;
		}
		// Pull-up needs a last item to page from, so an empty list just ends the gesture.
		if (publicMessagelist == null || publicMessagelist.size() <= 0) {
			messageListView.onRefreshComplete();
			return;
		}
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		// The id of the last loaded message is the paging cursor. With ids 30, 29, 28 loaded,
		// nextId is "28".
		params.put("nextId", String.valueOf(publicMessagelist.get(publicMessagelist.size() - 1).getId()));
		HttpRequest<MessageEntity> ThreadRequest = new HttpRequest<MessageEntity>(this, "POST", params,
				"utf-8", handler, false, GET_PUBLIC_MESSAGE, MessageEntity.class);
		ThreadRequest.execute(Url.url("http://api.messagehub.example/Api/UserProfile/newsLists.html", this));
		runningActionList.add(GET_PUBLIC_MESSAGE);
	}

	/**
	 * 第一次进入界面时获取私人消息
	 */
	private void initPrivateMessage() {
		// Same flow as initPublicMessage, but against the personal-message list and with the
		// GET_PRIVATE_MESSAGE code.
		boolean isConnected = SystemNetwork.isNetworkConnected(getApplicationContext());
		if (!isConnected) {
			Toast.makeText(getApplicationContext(), "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
			messageListView.onRefreshComplete();
			return;
		}
		if (privateMessagelist == null) {
			privateMessagelist = new ArrayList<MessageDataEntity>();
		}
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		HttpRequest<MessageEntity> ThreadRequest = new HttpRequest<MessageEntity>(this, "POST", params,
				"utf-8", handler, false, GET_PRIVATE_MESSAGE, MessageEntity.class);
		ThreadRequest.execute(Url.url("http://api.messagehub.example/Api/UserProfile/messageLists.html", this));
		runningActionList.add(GET_PRIVATE_MESSAGE);
	}

	/**
	 * 获取更多私人消息
	 */
	private void morePrivateMessage() {
		boolean isConnected = SystemNetwork.isNetworkConnected(getApplicationContext());
		if (!isConnected) {
			Toast.makeText(getApplicationContext(), "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG).show();
			messageListView.onRefreshComplete();
			return;
		}
		if (privateMessagelist == null || privateMessagelist.size() <= 0) {
			messageListView.onRefreshComplete();
			return;
		}
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		// Same cursor rule as morePublicMessage, taken from the personal list.
		params.put("nextId", String.valueOf(privateMessagelist.get(privateMessagelist.size() - 1).getId()));
		HttpRequest<MessageEntity> ThreadRequest = new HttpRequest<MessageEntity>(this, "POST", params,
				"utf-8", handler, false, GET_PRIVATE_MESSAGE, MessageEntity.class);
		ThreadRequest.execute(Url.url("http://api.messagehub.example/Api/UserProfile/messageLists.html", this));
		runningActionList.add(GET_PRIVATE_MESSAGE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_message_title_back:
			this.finish();
			overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			break;
		case R.id.person_message_announcement:
			shiftTab(1);
			break;
		case R.id.person_message_person:
			shiftTab(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebinds the adapter before requesting, so the reply's notifyDataSetChanged reaches the
	 * adapter of the new tab. Resetting refresh to 0 makes the reply replace the list. Tapping the
	 * tab already shown reloads it.
	 */
	private void shiftTab(int flag) {
		messageAdapter = null;
		if (flag == 1) {
			mCurrentMessageType = 1;
			refresh = 0;
			setMyAdapter(publicMessagelist, false);
			initPublicMessage();
			announcement.setTextColor(Color.parseColor("#7ddcc8"));
			announcementColor.setVisibility(View.VISIBLE);
			person.setTextColor(Color.parseColor("#000000"));
			personColor.setVisibility(View.GONE);
		} else if (flag == 2) {
			mCurrentMessageType = 2;
			refresh = 0;
			setMyAdapter(privateMessagelist, true);
			initPrivateMessage();
			person.setTextColor(Color.parseColor("#7ddcc8"));
			personColor.setVisibility(View.VISIBLE);
			announcement.setTextColor(Color.parseColor("#000000"));
			announcementColor.setVisibility(View.GONE);
		}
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
		// Views and lists are cleared here. The handler checks messageListView, and updateListView
		// returns early when it is null, so late responses are ignored.
		super.onDestroy();
		titleBack = null;

		announcement = null;
		announcementColor = null;
		person = null;
		personColor = null;

		messageListView = null;
		messageAdapter = null;

		publicMessagelist = null;
		privateMessagelist = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check makes holding Back close the screen only once, with the same
		// animation as the title back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.finish();
			overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper. On 200, obj
	 * is an Object[] holding the parsed entity and then the action code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				Object[] os = (Object[]) msg.obj;
				String actionCode = (String) os[1];
				runningActionList.remove(actionCode);
				// Responses for a tab no longer shown are dropped, so a slow reply cannot fill the
				// other tab's list. Its code is still removed, though.
				if (GET_PUBLIC_MESSAGE.equals(actionCode)) {
					MessageEntity msgResult = (MessageEntity) os[0];
					if (mCurrentMessageType == 1) {
						updateListView(msgResult);
					}
				} else if (SEE_MESSAGE.equals(actionCode)) {
					All result = (All) os[0];
					updateListView(result);
				} else if (DELETE_MESSAGE.equals(actionCode)) {
					All result = (All) os[0];
					updateListView(result);
				} else {
					MessageEntity msgResult = (MessageEntity) os[0];
					if (mCurrentMessageType == 2) {
						updateListView(msgResult);
					}
				}
				break;
			// On error the failed request's code is not known, so all codes are cleared to let the
			// dialog close.
			case 605:
				runningActionList.clear();
				closeLoading();
				if (messageListView != null) {
					messageListView.onRefreshComplete();
				}
				Toast.makeText(getApplicationContext(), "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();
				String error = ServerConstant.HTTP_ERROR_INFO_MAP.get(msg.what);
				break;
			// Every other status is handled like 605: pending codes are cleared and the refresh
			// ends. The dialog is then closed by the call below the switch.
			default:
				runningActionList.clear();
				if (messageListView != null) {
					messageListView.onRefreshComplete();
				}
				Toast.makeText(getApplicationContext(), "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();
				Log.e("xxz_logger error", "http错误，网络断开或服务器拒绝服务，未知原因!");
				break;
			}
			// Runs after every message, so the dialog closes once the last tracked request
			// answers.
			closeLoading();
		}
	};

	/**
	 * Code 0 merges data into the current tab. Code 1 on a fresh load leaves a single null element
	 * and allows pull-down only; on pull-up it leaves the list unchanged. Code 101 logs the user
	 * out, and any other code shows the server message.
	 */
	private void updateListView(MessageEntity entity) {
		if (messageListView == null) {
			return;
		}
		messageListView.onRefreshComplete();
		if (entity.getErrCode() == 0) {
			List<MessageDataEntity> msgList = entity.getResult().getData();
			switch (mCurrentMessageType) {
			case 1:
				// Pull-up with 10 loaded and 10 returned gives 20 items; pull-down or a tab switch
				// gives the 10 returned.
				if (refresh != 2) {
					publicMessagelist.clear();
				}
				publicMessagelist.addAll(msgList);
				break;
			case 2:
				if (refresh != 2) {
					privateMessagelist.clear();
				}
				privateMessagelist.addAll(msgList);
				break;
			default:
				break;
			}
			// Restores pull-up after an earlier code 1 or error narrowed the mode.
			messageListView.setMode(PullToRefreshBase.Mode.BOTH);
			messageAdapter.notifyDataSetChanged();
		} else if (entity.getErrCode() == 1) {
			switch (mCurrentMessageType) {
			case 1:
				if (refresh != 2) {
					messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					publicMessagelist.clear();
					// A single null element marks the empty state; both dialogs return early when
					// tapped on it.
					publicMessagelist.add(null);
					messageAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (refresh != 2) {
					messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					privateMessagelist.clear();
					privateMessagelist.add(null);
					messageAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		} else if (entity.getErrCode() == 101) {
			LoginTesting.Logout(this, "登陆超时，请重新登陆！");
		} else {
			// Pull-up is disabled after an unknown error until a later successful load restores
			// BOTH.
			messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			Toast.makeText(PersonalMessageActivity.this, entity.getErrMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Read and delete results change nothing on success. Only failures give feedback, and code 101
	 * forces a logout just as it does for list loads.
	 */
	private void updateListView(All entity) {
		if (entity.getErrCode() != 0) {
			if (entity.getErrCode() == 101) {
				LoginTesting.Logout(this, "登陆超时，请重新登陆！");
			} else {
				Toast.makeText(PersonalMessageActivity.this, entity.getErrMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

}

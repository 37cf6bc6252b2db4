/*
 * Shows a user's profile page: a header with the user's details and counters, and a list that
 * switches between a three-per-row topic grid and a footprint list. The flow is onCreate, then
 * initView, initData and initEvent; requestSend goes to the server, UserCenterCallBack turns each
 * reply into a Message, and the request Handler fills the shared lists and adapters on the main
 * thread. REQUEST_FLAG picks the mode: false means a full reload that clears and rebuilds
 * everything, and true means a load-more page appended to the active list. Whether uid matches the
 * cached login uid decides if own-profile or other-user controls are shown.
 */
package com.britenor.xxz.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.realize.dialog.MenuDialog;
import com.britenor.framework.realize.image.ImageBrowserActivity;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.MathTools;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.notice.NoticeChatActivity;
import com.britenor.xxz.activity.personal.adapter.PersonalFootPrintAdpapter;
import com.britenor.xxz.activity.personal.adapter.PersonalTopicAdpapter;
import com.britenor.xxz.activity.personal.entity.UserCenterEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.FootPrintEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.TopicEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.TopicGridEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.UserInfoEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

// 个人中心页面
public class PersonalActivity extends BritenorBaseActivity {

	/**
	 * Title bar views; personal_titlebar_other opens the shield, blacklist and report menu, and is
	 * only visible for another user's profile.
	 */
	private CoreTextView titlebar_text, personal_titlebar_next;
	private ImageView titlebar_back, personal_titlebar_other;

	private View view_loading;

	/**
	 * Pinned copy of the topic and footprint tabs in the activity layout, shown only once the list
	 * has scrolled past its headers; the *_view fields below belong to it.
	 */
	private View fragment_personal_tab;

	private LinearLayout button_topic_view;
	private LinearLayout button_footprint_view;
	private LinearLayout button_topic_line_view;
	private LinearLayout button_footprint_line_view;
	private CoreTextView button_topic_text_view;
	private CoreTextView button_footprint_text_view;
	private CoreTextView button_topic_number_view;
	private CoreTextView button_footprint_number_view;

	private BritenorImageView user_icon;
	private CoreTextView user_nick;
	private ImageView user_sex;
	private CoreTextView user_city;

	private CoreTextView user_other;
	private CoreTextView user_content;

	private Button user_lv;
	private Button user_lv2;

	private ImageView button_edit;
	private ImageView button_chat;
	private ImageView button_attention;

	private LinearLayout button_bean_to;
	private CoreTextView button_bean_to_text;
	private CoreTextView button_bean_to_number;

	private LinearLayout button_attention_to;

	private CoreTextView button_attention_to_text;
	private CoreTextView button_attention_to_number;

	private LinearLayout button_fans_to;
	private CoreTextView button_fans_to_text;
	private CoreTextView button_fans_to_number;

	/**
	 * Tab views inside the second list header; SetTabView styles these, and SetViewTabView styles
	 * the pinned copies, so both stay in step.
	 */
	private LinearLayout button_topic, button_topic_line;
	private CoreTextView button_topic_text, button_topic_number;

	private LinearLayout button_footprint, button_footprint_line;
	private CoreTextView button_footprint_text, button_footprint_number;

	private BritenorListView listview;
	private PersonalFootPrintAdpapter footprintadpapter;

	private View headerView;
	private View headerViewTab;

	/**
	 * Fallback signatures; DisplayUserData shows a random one when the user's signature is empty.
	 */
	private String[] user_content_text = { "帅的人都填完了，丑的人还空着",
			"你是我心中最美的云彩，让我用心把你留下来", "发什么呆，起来嗨", "这个人很懒，连自我介绍都要猩仔写 " };

	private MenuDialog dialog;

	/**
	 * Holds TOPIC_ADAPATER (1) or FOOTPRINT_ADAPATER (3), whichever adapter the list shows;
	 * load-more and the Handler use it to decide which list to extend.
	 */
	private int ADAPAPTER_FLAG;

	private final int TOPIC_ADAPATER = 1;
	private PersonalTopicAdpapter topicadapater;
	/**
	 * Topics as received; listTopicAdpapter holds the same topics packed three per row, and that
	 * list backs topicadapater.
	 */
	private List<TopicEntity> listTopic = new ArrayList<>();
	private List<TopicGridEntity> listTopicAdpapter = new ArrayList<>();

	private final int FOOTPRINT_ADAPATER = 3;
	/**
	 * Backs footprintadpapter directly, so the Display methods change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<FootPrintEntity> listfootprint = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal);

		// The uid extra is a string; parseInt throws if it is missing or not numeric, and 0 closes
		// the page at once, before any view is set up.
		uid = Integer.parseInt(getIntent().getStringExtra("uid"));

		if (uid == 0)
		{
			this.finish();
			overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			return;
		}

		// initView has to run first because initData and initEvent use the views and adapters it
		// creates.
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

	@SuppressLint("InflateParams")
	@Override
	public void initView() {

		// The logged-in user's uid from the cache; comparing it with the profile uid chooses the
		// own-profile or other-user controls.
		int CacheUid = Integer.parseInt(CacheDataSetUser
				.sharedInstance(PersonalActivity.this).getUid());

		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);

		personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);

		if (uid == CacheUid) {
			personal_titlebar_other.setVisibility(View.INVISIBLE);
		} else {
			personal_titlebar_other.setVisibility(View.VISIBLE);
			personal_titlebar_other.setImageResource(R.drawable.wangqi);
		}

		personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.GONE);

		fragment_personal_tab = (View) findViewById(R.id.fragment_personal_tab);
		fragment_personal_tab.setVisibility(View.GONE);

		button_topic_view = (LinearLayout) findViewById(R.id.button_topic);
		button_topic_text_view = (CoreTextView) findViewById(R.id.button_topic_text);
		button_topic_number_view = (CoreTextView) findViewById(R.id.button_topic_number);
		button_topic_line_view = (LinearLayout) findViewById(R.id.button_topic_line);

		button_footprint_view = (LinearLayout) findViewById(R.id.button_footprint);
		button_footprint_text_view = (CoreTextView) findViewById(R.id.button_footprint_text);
		button_footprint_number_view = (CoreTextView) findViewById(R.id.button_footprint_number);
		button_footprint_line_view = (LinearLayout) findViewById(R.id.button_footprint_line);

		// Both adapters are created once around lists that this activity keeps mutating; switching
		// tabs only swaps which one the list shows.
		topicadapater = new PersonalTopicAdpapter(PersonalActivity.this,
				listTopicAdpapter);

		footprintadpapter = new PersonalFootPrintAdpapter(PersonalActivity.this,
				listfootprint);

		listview = (BritenorListView) findViewById(R.id.listview);
		listview.setRefreshOpen(true);
		listview.setLoadOpen(true);
		listview.setDividerHeight(0);

		// The header is inflated without a parent, so the list view lays it out as its first
		// header row.
		headerView = LayoutInflater.from(PersonalActivity.this).inflate(
				R.layout.item_personal_fragment_usercenter, null);
		listview.addHeaderView(headerView);

		user_icon = (BritenorImageView) headerView.findViewById(R.id.user_icon);
		user_sex = (ImageView) headerView.findViewById(R.id.user_sex);
		user_nick = (CoreTextView) headerView.findViewById(R.id.user_nick);
		user_city = (CoreTextView) headerView.findViewById(R.id.user_city);

		user_other = (CoreTextView) headerView.findViewById(R.id.user_other);

		user_lv = (Button) headerView.findViewById(R.id.user_lv);
		user_lv2 = (Button) headerView.findViewById(R.id.user_lv2);

		if (CacheUid == uid) {
			user_lv.setVisibility(View.VISIBLE);
			user_lv2.setVisibility(View.GONE);
		} else {
			user_lv.setVisibility(View.GONE);
			user_lv2.setVisibility(View.VISIBLE);
		}

		user_content = (CoreTextView) headerView.findViewById(R.id.user_content);

		button_edit = (ImageView) headerView.findViewById(R.id.button_edit);
		button_attention = (ImageView) headerView.findViewById(R.id.imgvi_attention);
		button_chat = (ImageView) headerView.findViewById(R.id.button_chat);

		if (CacheUid == uid) {
			button_edit.setVisibility(View.VISIBLE);
			button_attention.setVisibility(View.GONE);
			button_chat.setVisibility(View.GONE);
		} else {
			button_edit.setVisibility(View.GONE);
			button_attention.setVisibility(View.VISIBLE);
			button_chat.setVisibility(View.VISIBLE);
		}

		button_bean_to = (LinearLayout) headerView
				.findViewById(R.id.button_bean_to);
		button_bean_to_text = (CoreTextView) headerView
				.findViewById(R.id.button_bean_to_text);
		button_bean_to_number = (CoreTextView) headerView
				.findViewById(R.id.button_bean_to_number);

		button_attention_to = (LinearLayout) headerView
				.findViewById(R.id.button_attention_to);
		button_attention_to_text = (CoreTextView) headerView
				.findViewById(R.id.button_attention_to_text);
		button_attention_to_number = (CoreTextView) headerView
				.findViewById(R.id.button_attention_to_number);

		button_fans_to = (LinearLayout) headerView
				.findViewById(R.id.button_fans_to);
		button_fans_to_text = (CoreTextView) headerView
				.findViewById(R.id.button_fans_to_text);
		button_fans_to_number = (CoreTextView) headerView
				.findViewById(R.id.button_fans_to_number);

		// The second header carries the in-list tab bar; because it sits in the list, it scrolls
		// away with the user header.
		headerViewTab = LayoutInflater.from(PersonalActivity.this).inflate(
				R.layout.item_personal_fragment_usercenter_tab, null);
		listview.addHeaderView(headerViewTab);

		button_topic = (LinearLayout) headerViewTab
				.findViewById(R.id.button_topic);
		button_topic_text = (CoreTextView) headerViewTab
				.findViewById(R.id.button_topic_text);
		button_topic_number = (CoreTextView) headerViewTab
				.findViewById(R.id.button_topic_number);
		button_topic_line = (LinearLayout) headerViewTab
				.findViewById(R.id.button_topic_line);

		button_footprint = (LinearLayout) headerViewTab
				.findViewById(R.id.button_footprint);
		button_footprint_text = (CoreTextView) headerViewTab
				.findViewById(R.id.button_footprint_text);
		button_footprint_number = (CoreTextView) headerViewTab
				.findViewById(R.id.button_footprint_number);
		button_footprint_line = (LinearLayout) headerViewTab
				.findViewById(R.id.button_footprint_line);

		// The loading view stays visible until the Handler gets the first success or error
		// message.
		view_loading = (View) findViewById(R.id.view_loading);
		view_loading.setVisibility(View.VISIBLE);

	}

	@Override
	public void initData() {
		
		titlebar_text.setText("用户信息");

		// The topic tab is the default, so ADAPAPTER_FLAG starts as TOPIC_ADAPATER.
		TopicAdpapter();

		// Clearing REQUEST_FLAG makes the reply a full reload. Type 0 with lastId 0 requests the
		// first page of everything.
		REQUEST_FLAG = false;

		requestSend(0, 0);

	}

	@Override
	public void initEvent() {

		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalActivity.this.finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});

		personal_titlebar_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built from the shared item array, so labels changed by earlier
				// picks or by DisplayUserDataFans show up the next time it opens.
				dialog = new MenuDialog(PersonalActivity.this, item);
				dialog.setOnClickButtonListener(new MenuDialog.setOnClickButtonListener() {

					@Override
					public void onClick(View v, int index) {
						// Index 0 toggles the private-message shield: action 5 turns it on and 6
						// turns it off. The local Shield state and label flip at once without
						// waiting for the server.
						if (index == 0) {
							if (Shield == 0) {
								Shield = 1;
								SendAction(5);
								item[index] = "取消屏蔽ta私信";
							} else {
								Shield = 0;
								SendAction(6);
								item[index] = "屏蔽ta私信";
							}
						} else if (index == 1) {
							if (BlackName == 0) {
								BlackName = 1;
								SendAction(3);
								item[index] = "取消黑名单";
							} else {
								BlackName = 0;
								SendAction(4);
								item[index] = "加入黑名单";
							}
						}else if (index == 2 && data != null && data.getUserInfo() != null) {
							IntentUtil  intent = new IntentUtil(PersonalActivity.this);
							intent.Goto("http://report.app.example" + "/PeopelReport/ErrorReport.html?userId=" + data.getUserInfo().getUid() + "&reportId=" + CacheDataSetUser.sharedInstance(PersonalActivity.this).getUid(), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
						}
						dialog.cancel();
					}
				});

				dialog.show();
			}
		});

		button_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nickname, icon and level are filled in by DisplayUserData, so before the first
				// successful load they are sent as null.
				Intent intent = new Intent(PersonalActivity.this,
						NoticeChatActivity.class);
				intent.putExtra("uId", CacheDataSetUser.sharedInstance(PersonalActivity.this).getUid());
				intent.putExtra("SenderId", String.valueOf(uid));
				intent.putExtra("SenderNickName", nickname);
				intent.putExtra("SenderIcon", icon);
				intent.putExtra("SenderLevel", level);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, 10000);
				overridePendingTransition(R.anim.anim_activity_open_left,
						R.anim.anim_activity_open_right);
			}
		});

		button_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,
						PersonalEditActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, 10000);
				overridePendingTransition(R.anim.anim_activity_open_left,
						R.anim.anim_activity_open_right);

			}
		});

		// The header tab and the pinned tab do the same thing: restyle both tab copies, then put
		// the topic adapter on the list. Index 0 is TOPIC_ADAPATER - 1.
		button_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetTabView(TOPIC_ADAPATER - 1);
				SetViewTabView(TOPIC_ADAPATER - 1);
				TopicAdpapter();
			}
		});

		button_footprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FOOTPRINT_ADAPATER - 1 is 2, which is the footprint branch in SetTabView and
				// SetViewTabView.
				SetTabView(FOOTPRINT_ADAPATER - 1);
				SetViewTabView(FOOTPRINT_ADAPATER - 1);
				FootPrintAdpapter();
			}
		});

		button_topic_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetTabView(TOPIC_ADAPATER - 1);
				SetViewTabView(TOPIC_ADAPATER - 1);
				TopicAdpapter();
			}
		});

		button_footprint_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetTabView(FOOTPRINT_ADAPATER - 1);
				SetViewTabView(FOOTPRINT_ADAPATER - 1);
				FootPrintAdpapter();
			}
		});

		user_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the signature lets it wrap onto several lines; nothing sets it back to
				// one line.
				user_content.setSingleLine(false);
			}
		});

		button_bean_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation happens only when IntentUtil.isFastDoubleClick returns true. Request
				// code 10000 lets onActivityResult reload the profile when the child returns
				// result 200.
				if (IntentUtil.isFastDoubleClick()) {
					Intent intent = new Intent(PersonalActivity.this,
							PersonalBeanActivity.class);
					intent.putExtra("interviewee", String.valueOf(uid));
					startActivityForResult(intent, 10000);
					overridePendingTransition(R.anim.anim_activity_open_left,
							R.anim.anim_activity_open_right);
				}
			}
		});

		button_attention_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("dbg", uid+":::uid");
				if (IntentUtil.isFastDoubleClick()) {
					Intent intent = new Intent(PersonalActivity.this,
							PersonalAttentionActivity.class);
					intent.putExtra("interviewee", String.valueOf(uid));
					startActivityForResult(intent, 10000);
					overridePendingTransition(R.anim.anim_activity_open_left,
							R.anim.anim_activity_open_right);
				}
			}
		});

		button_fans_to.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IntentUtil.isFastDoubleClick()) {
					Intent intent = new Intent(PersonalActivity.this,
							PersonalFansActivity.class);
					intent.putExtra("interviewee", String.valueOf(uid));
					startActivityForResult(intent, 10000);
					overridePendingTransition(R.anim.anim_activity_open_left,
							R.anim.anim_activity_open_right);
				}
			}
		});

		user_lv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,
						PersonalRankActivity.class);
				intent.putExtra("interviewee", String.valueOf(uid));
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_activity_open_left,
						R.anim.anim_activity_open_right);
			}
		});

		// Pull-to-refresh always does a full reload (type 0, lastId 0), whichever tab is active.
		listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				REQUEST_FLAG = false;
				requestSend(0, 0);
			}
		});

		listview.setOnLoadListener(new BritenorListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// Load-more pages from the last id seen on the active tab. Topics use type 1 with
				// TopicLastId and footprints use type 3 with FootPrintLastId; any other flag sends
				// nothing.
				REQUEST_FLAG = true;
				if (ADAPAPTER_FLAG == TOPIC_ADAPATER) {
					requestSend(1, TopicLastId);
				} else if (ADAPAPTER_FLAG == FOOTPRINT_ADAPATER) {
					requestSend(FOOTPRINT_ADAPATER, FootPrintLastId);
				}
			}
		});

		user_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// imageSrc starts as "" and is set from the loaded icon, so the browser opens only
				// after a load has produced a non-empty icon.
				if (imageSrc != null && !imageSrc.equals("")) {
					Intent intent = new Intent(PersonalActivity.this,
							ImageBrowserActivity.class);
					intent.putExtra("imageSrc", imageSrc);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}

			}
		});

		listview.setOnListViewScrollListerner(new BritenorListView.OnListViewScrollListerner() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When the first visible item index is 2 or more, the in-list tab header has
				// scrolled off, so the pinned copy is shown; otherwise it is hidden.
				if (firstVisibleItem >= 2) {
					fragment_personal_tab.setVisibility(View.VISIBLE);
				} else {
					fragment_personal_tab.setVisibility(View.GONE);
				}
			}

		});
		
		button_attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// FansAction follows the relationship state from DisplayUserDataFans. 0 sends
				// action 1 and becomes 1; 1 sends 2 and becomes 0; 2 sends 1 and becomes 3; 3
				// sends 2 and becomes 2. So a follow from state 2 shows the hufen icon, and an
				// unfollow from 3 goes back to 2.
				int action = 0;
				
				if (FansAction == 0) {
					action = 1;
					FansAction = 1;
					button_attention.setImageResource(R.drawable.yifen);
					
				} else if (FansAction == 1) {
					action = 2;
					FansAction = 0;
					button_attention.setImageResource(R.drawable.fenta);
					
				} else if (FansAction == 2) {
					action = 1;
					FansAction = 3;
					button_attention.setImageResource(R.drawable.hufen);
					
				} else if (FansAction == 3) {
					action = 2;
					FansAction = 2;
					button_attention.setImageResource(R.drawable.fenta);
					
				} else {
					action = 1;
					FansAction = 1;
					button_attention.setImageResource(R.drawable.yifen);
					
				}
				
				// The icon and state are already updated before the request is sent, and nothing
				// rolls them back if the request fails.
				SendAction(action);
				
			}
		});

	}
	
	/**
	 * Sends a relationship action from the logged-in user to the profile uid. The codes used on
	 * this page are 1 and 2 from the follow button and 3 to 6 from the menu. The reply is ignored
	 * except for error 10006, which goes to TokenUtil.createToken.
	 */
	private void SendAction(int action) {
		
		int CacheUid = Integer.parseInt(CacheDataSetUser
				.sharedInstance(PersonalActivity.this).getUid());
		String accessToken = CacheDataSetUser
				.sharedInstance(PersonalActivity.this).getAccessToken();

		ConnectUtil.sharedInstance().UserAction(null, CacheUid, uid, action,
				accessToken, new RequestCallBack() {

					@Override
					public void requestsuccess(Object obj) {
					}

					@Override
					public void requestError(int code, String msg) {
						if (code == 10006) {
							TokenUtil
									.createToken(PersonalActivity.this);
						}
					}
				});

	}

	@Override
	public void uninit() {
	}

	/**
	 * Puts the topic adapter on the list, ends any load-more in progress and records the active
	 * tab. The listview null check lets initData call it safely.
	 */
	private void TopicAdpapter() {
		if (listview != null) {
			listview.setAdapter(topicadapater);
			listview.LoadComplete();
		}
		ADAPAPTER_FLAG = TOPIC_ADAPATER;
	}

	private void FootPrintAdpapter() {
		if (listview != null) {
			listview.setAdapter(footprintadpapter);
			listview.LoadComplete();
		}
		ADAPAPTER_FLAG = FOOTPRINT_ADAPATER;
	}

	/**
	 * Sets both header tabs to grey text and a white underline, then colours the chosen one
	 * rgb(38, 216, 182). val 0 picks topics, 2 picks footprints, and any other value also picks
	 * topics.
	 */
	private void SetTabView(int val) {
		button_topic_text.setTextColor(Color.rgb(153, 153, 153));
		button_topic_number.setTextColor(Color.rgb(153, 153, 153));
		button_topic_line.setBackgroundColor(Color.rgb(255, 255, 255));

		button_footprint_text.setTextColor(Color.rgb(153, 153, 153));
		button_footprint_number.setTextColor(Color.rgb(153, 153, 153));
		button_footprint_line.setBackgroundColor(Color.rgb(255, 255, 255));

		if (val == 0) {
			button_topic_text.setTextColor(Color.rgb(38, 216, 182));
			button_topic_number.setTextColor(Color.rgb(38, 216, 182));
			button_topic_line.setBackgroundColor(Color.rgb(38, 216, 182));
		} else if (val == 2) {
			button_footprint_text.setTextColor(Color.rgb(38, 216, 182));
			button_footprint_number.setTextColor(Color.rgb(38, 216, 182));
			button_footprint_line.setBackgroundColor(Color.rgb(38, 216, 182));
		} else {
			button_topic_text.setTextColor(Color.rgb(38, 216, 182));
			button_topic_number.setTextColor(Color.rgb(38, 216, 182));
			button_topic_line.setBackgroundColor(Color.rgb(38, 216, 182));
		}
	}

	/**
	 * Same styling as SetTabView but for the pinned tab copy, so both tab bars always show the
	 * same selection.
	 */
	private void SetViewTabView(int val) {
		button_topic_text_view.setTextColor(Color.rgb(153, 153, 153));
		button_topic_number_view.setTextColor(Color.rgb(153, 153, 153));
		button_topic_line_view.setBackgroundColor(Color.rgb(255, 255, 255));

		button_footprint_text_view.setTextColor(Color.rgb(153, 153, 153));
		button_footprint_number_view.setTextColor(Color.rgb(153, 153, 153));
		button_footprint_line_view.setBackgroundColor(Color
				.rgb(255, 255, 255));

		if (val == 0) {
			button_topic_text_view.setTextColor(Color.rgb(38, 216, 182));
			button_topic_number_view.setTextColor(Color.rgb(38, 216, 182));
			button_topic_line_view.setBackgroundColor(Color.rgb(38, 216, 182));
		} else if (val == 2) {
			button_footprint_text_view.setTextColor(Color.rgb(38, 216, 182));
			button_footprint_number_view.setTextColor(Color.rgb(38, 216, 182));
			button_footprint_line_view.setBackgroundColor(Color
					.rgb(38, 216, 182));
		} else {
			button_topic_text_view.setTextColor(Color.rgb(38, 216, 182));
			button_topic_number_view.setTextColor(Color.rgb(38, 216, 182));
			button_topic_line_view.setBackgroundColor(Color.rgb(38, 216, 182));
		}
	}

	/**
	 * The message code for a successful reply; it matches the success case in the Handler.
	 */
	private final int UserRequestSuccess = 10000;

	/**
	 * false means the next success replaces all data; true means it appends a page to the active
	 * tab.
	 */
	private boolean REQUEST_FLAG = false;

	/**
	 * Each one holds the id of the last item in the most recent non-empty page of its list;
	 * load-more sends it back as lastId.
	 */
	private long TopicLastId = 0;
	private long FootPrintLastId = 0;

	/**
	 * Profile owner's uid from the launching intent; 0 is treated as invalid in onCreate.
	 */
	private int uid = 0;

	private UserCenterEntity data;

	/**
	 * Moves each reply onto the main thread through the request Handler. Success is posted as
	 * UserRequestSuccess with the entity; other errors are posted with the server code as what and
	 * the message text as obj.
	 */
	private RequestCallBack UserCenterCallBack = new RequestCallBack() {

		@Override
		public void requestError(int code, String msg) {
			// Error 10006 goes to TokenUtil.createToken and posts no message, so the Handler is
			// not called for it.
			if (code == 10006) {
				TokenUtil.createToken(PersonalActivity.this);
			} else {
				Message message = new Message();
				message.what = code;
				message.obj = msg;

				if (request != null) {
					request.sendMessage(message);
				}

			}
		}

		@Override
		public void requestsuccess(Object obj) {
			Message message = new Message();
			message.what = UserRequestSuccess;
			message.obj = obj;
			if (request != null) {
				request.sendMessage(message);
			}

		}
	};

	/**
	 * Sends the viewer uid, profile uid, page type and lastId along with the cached access token.
	 * The reply is parsed as UserCenterEntity and delivered to UserCenterCallBack.
	 */
	private void requestSend(int type, long lastId) {
		ConnectUtil
				.sharedInstance()
				.UserCenter(
						UserCenterEntity.class,
						Integer.parseInt(CacheDataSetUser.sharedInstance(PersonalActivity.this).getUid()),
						uid,
						type,
						lastId,
						CacheDataSetUser.sharedInstance(PersonalActivity.this).getAccessToken(),
						UserCenterCallBack);
	}

	private String nickname;
	private String icon;
	private String level;
	private String imageSrc = "";

	/**
	 * Copies the user info into the header and keeps nickname, icon, level and imageSrc for the
	 * chat and image-browser handlers. It does nothing when getUserInfo is null.
	 */
	private void DisplayUserData(UserCenterEntity data) {
		UserInfoEntity userData = data.getUserInfo();
		if (userData != null) {
			nickname = userData.getNickname();
			icon = userData.getIcon();
			level = String.valueOf(userData.getUserLevel());

			titlebar_text.setText(userData.getNickname());

			user_nick.setText(userData.getNickname());

			String province = userData.getProvince();
			String city = userData.getCity();

			// When province and city are equal, the place is shown once instead of as "X X".
			if (province.equals(city)) {
				user_city.setText(province);
			} else {
				user_city.setText(province + " " + city);
			}

			user_lv.setText("LV." + userData.getUserLevel());

			user_lv2.setText("LV." + userData.getUserLevel());

			user_other.setText(userData.getConstellation() + " "
					+ userData.getAge());

			if (userData.getSex() == 1) {
				user_sex.setImageResource(R.drawable.xingbie);
			} else {
				user_sex.setImageResource(R.drawable.nv);
			}

			if (!userData.getSignature().equals("")) {
				user_content.setText(userData.getSignature());
			} else {
				user_content.setText(user_content_text[MathTools.random(0, 3)]);
			}

			// The topic and footprint counts go to both the header tabs and the pinned tabs.
			button_topic_number.setText(String
					.valueOf(userData.getMyTopicCount()));

			button_footprint_number.setText(String.valueOf(userData
					.getFootmarkCount()));

			button_topic_number_view.setText(String.valueOf(userData
					.getMyTopicCount()));

			button_footprint_number_view.setText(String.valueOf(userData
					.getFootmarkCount()));

			imageSrc = userData.getIcon();

			ImageManager.load(imageSrc, user_icon, IconRandUtil.getIconRand());

			button_bean_to_number.setText(String.valueOf(userData
					.getAttentiveStarCount()));

			button_attention_to_number.setText(String.valueOf(userData
					.getAttentiveUserCount()));

			button_fans_to_number
					.setText(String.valueOf(userData.getFansCount()));
		}
	}

	/**
	 * Menu labels shared with the dialog. Index 0 and index 1 are rewritten to match the current
	 * Shield and BlackName state.
	 */
	private String[] item = new String[] { "屏蔽ta的私信", "加入黑名单", "举报" };

	/**
	 * Both are 0 or 1. They are set from the relationship flag on every full load and flipped
	 * locally by the menu.
	 */
	private int Shield = 0;
	private int BlackName = 0;

	/**
	 * Reads the relationship flag as bits. The low two bits (0 to 3) become FansAction and choose
	 * the follow icon: 0 and 2 show fenta, 1 shows yifen, 3 shows hufen. Bit 0x10 sets Shield and
	 * bit 0x04 sets BlackName. For example, flag 0x15 gives FansAction 1, Shield 1 and BlackName
	 * 1.
	 */
	private void DisplayUserDataFans(UserCenterEntity data) {
		UserInfoEntity userData = data.getUserInfo();
		if (userData != null) {

			if ((userData.getRelationshipFlag() & 0x03) == 0) {
				FansAction = 0;
				button_attention.setImageResource(R.drawable.fenta);
			} else if ((userData.getRelationshipFlag() & 0x03) == 1) {
				FansAction = 1;
				button_attention.setImageResource(R.drawable.yifen);
			} else if ((userData.getRelationshipFlag() & 0x03) == 2) {
				FansAction = 2;
				button_attention.setImageResource(R.drawable.fenta);
			} else if ((userData.getRelationshipFlag() & 0x03) == 3) {
				FansAction = 3;
				button_attention.setImageResource(R.drawable.hufen);
			} else {
				FansAction = 0;
				button_attention.setImageResource(R.drawable.fenta);
			}

			if ((userData.getRelationshipFlag() & 0x10) == 0x10) {
				Shield = 1;
				item[0] = "取消屏蔽ta私信";
			} else {
				Shield = 0;
				item[0] = "屏蔽ta私信";
			}

			if ((userData.getRelationshipFlag() & 0x04) == 0x04) {
				BlackName = 1;
				item[1] = "取消黑名单";
			} else {
				BlackName = 0;
				item[1] = "加入黑名单";
			}

		}
	}

	/**
	 * Appends one page of topics and packs them into rows of three for the grid adapter.
	 * TopicLastId ends as the id of the page's last topic. A null or empty page adds a single null
	 * row, which the adapter receives like any other row.
	 */
	private void DisplayTopicData(UserCenterEntity data) {
		TopicEntity[] topicData = data.getMyTopic();
		if (topicData != null) {
			if (topicData.length != 0) {

				for (int i = 0; i < topicData.length; i++) {
					listTopic.add(topicData[i]);
					TopicLastId = topicData[i].getTopicId();
				}

				int listSize = 3;
				// Row count rounds up: 7 topics gives ceil(7 / 3.0) = 3 rows, starting at indexes
				// 0, 3 and 6, and the last row holds one topic plus two null slots.
				int size = (int) Math.ceil(topicData.length / (double) listSize);

				for (int i = 0; i < size; i++) {
					TopicGridEntity datas = new TopicGridEntity();
					TopicEntity[] topicDataList = new TopicEntity[listSize];
					// i + i + i is the row's starting index, 3 * i.
					int start = i + i + i;

					for (int j = 0; j < listSize; j++) {
						// Stops at the end of the page or at the first null entry, so the rest of
						// that row stays null. Each page starts fresh rows, so a short last row is
						// not filled by the next page.
						if (start + j >= topicData.length) {
							break;
						}

						TopicEntity topicdata = topicData[start + j];

						if (topicdata == null) {
							break;
						}

						topicDataList[j] = topicdata;
						Log.e("xxz", "list count:" + topicData.length + "," + (start + j));
					}

					datas.setTopic(topicDataList);
					listTopicAdpapter.add(datas);
				}

				topicadapater.notifyDataSetChanged();
			} else {
				listTopicAdpapter.add(null);
				topicadapater.notifyDataSetChanged();
			}

		} else {
			listTopicAdpapter.add(null);
			topicadapater.notifyDataSetChanged();
		}
	}

	/**
	 * Appends one page of footprints in order and keeps FootPrintLastId as the id of the last one.
	 * A null or empty page appends a single null entry.
	 */
	private void DisplayFooterPrint(UserCenterEntity data) {
		FootPrintEntity[] footprintData = data.getMyFootprint();
		if (footprintData != null) {
			if (footprintData.length != 0) {

				for (int i = 0; i < footprintData.length; i++) {
					listfootprint.add(footprintData[i]);
					FootPrintLastId = footprintData[i].getFootmarkId();
				}

				footprintadpapter.notifyDataSetChanged();
			} else {
				listfootprint.add(null);
				footprintadpapter.notifyDataSetChanged();
			}
		} else {
			listfootprint.add(null);
			footprintadpapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the thread that created the activity, the main thread, so it can safely touch views
	 * that the network callback cannot.
	 */
	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String error = null;
			switch (msg.what) {
			case UserRequestSuccess:

				// On a full reload all three lists are cleared before refilling, which stops a
				// refresh from duplicating rows. The reply is also kept in data for the report
				// menu.
				if (!REQUEST_FLAG) {
					if (listTopic != null)
						listTopic.clear();
					if (listTopicAdpapter != null)
						listTopicAdpapter.clear();
					if (listfootprint != null)
						listfootprint.clear();

					data = (UserCenterEntity) msg.obj;
					if (data != null) {
						// 加载用户数据
						DisplayUserData(data);

						// 关注情况数据
						DisplayUserDataFans(data);

						// 加载话题数据
						DisplayTopicData(data);

						// 加载足迹数据
						DisplayFooterPrint(data);
					}

				} else {
					// On load-more only the active tab's list is extended, using the same Display
					// method as the full load.
					UserCenterEntity data = (UserCenterEntity) msg.obj;

					// 加载话题
					if (ADAPAPTER_FLAG == TOPIC_ADAPATER) {
						DisplayTopicData(data);
					}

					// 加载足迹
					if (ADAPAPTER_FLAG == FOOTPRINT_ADAPATER) {
						DisplayFooterPrint(data);
					}

				}

				// Whatever the mode, the refresh and load indicators are finished and the loading
				// view is hidden.
				if (listview != null) {
					listview.RefreshComplete();
					listview.LoadComplete();
				}

				if (view_loading != null) {
					view_loading.setVisibility(View.GONE);
				}

				break;
			default:
				// Code 10007 shows no toast. Any other code is looked up in
				// AppServerConstant.LIST_ERROR_INFO, with a generic network-problem message when
				// the code has no entry.
				if (msg.what != 10007) {
					error = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
					if (error == null) {
						error = "网络出现了点小问题哦，请重试！";
					}
					ToastTools.showLongToast(PersonalActivity.this, error);
				}

				if (listview != null) {
					listview.RefreshComplete();
					listview.LoadComplete();
				}

				if (view_loading != null) {
					view_loading.setVisibility(View.GONE);
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Children started with request code 10000 that return result 200 cause a full reload, so
		// edits or relationship changes made there show up here.
		if (requestCode == 10000 && resultCode == 200) {
			REQUEST_FLAG = false;
			requestSend(0, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * Follow state 0 to 3, taken from the low bits of the relationship flag and moved along by the
	 * follow button.
	 */
	private int FansAction = 0;

}

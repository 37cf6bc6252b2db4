/*
 * Shows the cached user's profile as one scrolling list whose two header views hold a profile card
 * and a topic/footprint tab bar, with a second, floating copy of that tab bar outside the list.
 * The card is first filled from CacheDataSetUser, then one user-center request returns profile,
 * topics and footprints together; the callback posts the result to a Handler that updates the
 * views. REQUEST_FLAG picks what a response does: false replaces every list (refresh), true
 * appends to the active tab (load more). ADAPAPTER_FLAG records which of the two adapters the list
 * shows; tab clicks change it, and load more and the Handler read it. Topics are grouped into rows
 * of three for the grid adapter, while footprints go one per list item.
 */
package com.britenor.xxz.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.realize.image.ImageBrowserActivity;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.MathTools;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseFragment;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.personal.adapter.PersonalFootPrintAdpapter;
import com.britenor.xxz.activity.personal.adapter.PersonalTopicAdpapter;
import com.britenor.xxz.activity.personal.entity.UserCenterEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.FootPrintEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.TopicEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.TopicGridEntity;
import com.britenor.xxz.activity.personal.entity.usercenter.UserInfoEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.app.ApplicationGuideInfo;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.CopyContentUtil;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PersonalFragment extends BritenorBaseFragment
{
	/**
	 * Inflated once in onCreateView and kept for later calls; initView looks up the child views
	 * through it.
	 */
	private View view;
	private Context context;
	private CoreTextView titlebar_text;
	private ImageView titlebar_back;
	private ImageView personal_titlebar_other;
	private CoreTextView personal_titlebar_next;

	private ImageView button_attention;
	private ImageView button_chat;

	private View headerView;
	private View headerViewTab;

	/**
	 * The fans, attention and bean groups live in the profile-card header; each has a number view
	 * that DisplayUserData fills from the server counts.
	 */
	private LinearLayout button_fans_to;

	private CoreTextView button_fans_to_text;

	private CoreTextView button_fans_to_number;

	private LinearLayout button_attention_to;

	private CoreTextView button_attention_to_text;

	private CoreTextView button_attention_to_number;

	private LinearLayout button_bean_to;
	private CoreTextView button_bean_to_text;
	private CoreTextView button_bean_to_number;
	private ImageView button_edit;
	private LinearLayout button_topic;

	private CoreTextView button_topic_text;
	private CoreTextView button_topic_number;

	/**
	 * Fields without the _view suffix belong to the tab bar inside the list header; the matching
	 * _view fields belong to the floating copy, which is looked up directly in the fragment
	 * layout.
	 */
	private LinearLayout button_footprint;
	private LinearLayout button_topic_line;
	private CoreTextView button_footprint_text;
	private LinearLayout button_footprint_line;
	private CoreTextView button_footprint_number;
	private LinearLayout button_footprint_view;
	private LinearLayout button_footprint_line_view;
	private CoreTextView button_footprint_text_view;
	private CoreTextView button_footprint_number_view;
	private LinearLayout button_topic_view;
	private LinearLayout button_topic_line_view;
	private CoreTextView button_topic_text_view;
	private CoreTextView button_topic_number_view;
	private View fragment_personal_tab;
	/**
	 * The same numbers are passed as the request type on load more: 1 asks for more topics after
	 * TopicLastId, 3 for more footprints after FootPrintLastId.
	 */
	private final int TOPIC_ADAPATER = 1;
	/**
	 * Flat record of every topic received since the last refresh; the topic adapter is given the
	 * grouped rows in listTopicAdpapter instead.
	 */
	private List<TopicEntity> listTopic = new ArrayList<TopicEntity>();
	/**
	 * Each entry holds up to three topics for one grid row; a single null entry stands for "no
	 * topics".
	 */
	private List<TopicGridEntity> listTopicAdpapter = new ArrayList<TopicGridEntity>();
	private PersonalTopicAdpapter topicadapater;
	private final int FOOTPRINT_ADAPATER = 3;
	/**
	 * Footprints shown by the footprint adapter, one per item; a single null entry stands for "no
	 * footprints".
	 */
	private List<FootPrintEntity> listfootprint = new ArrayList<FootPrintEntity>();
	private PersonalFootPrintAdpapter footprintadpapter;
	private BritenorListView listview;
	/**
	 * Used both as the request code for the activities started for a result and as the Handler
	 * message code for a successful response.
	 */
	private final int UserRequestSuccess = 10000;
	private CoreTextView user_other;
	private CoreTextView user_city;
	private CoreTextView user_nick;
	private Button user_lv;
	private CoreTextView user_content;
	private BritenorImageView user_icon;
	private ImageView user_sex;

	// 刷新更多的判断标记
	private int ADAPAPTER_FLAG;
	/**
	 * false means the next response replaces all data; true means it is appended to the current
	 * tab's list.
	 */
	private boolean REQUEST_FLAG = false;
	// 最后一个话题id的标记
	private long TopicLastId = 0;
	// 最后一个足迹id的标记
	private long FootPrintLastId = 0;
	// 个人说明默认的数据源
	private String[] user_content_text = {"帅的人都填完了，丑的人还空着", "你是我心中最美的云彩，让我用心把你留下来", "发什么呆，起来嗨", "这个人很懒，连自我介绍都要猩仔写 "};

	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The inflated layout is kept across calls and reused, and initView, initData and
		// initEvent run again every time; initView swaps the list's old headers for new ones.
		if(view == null)
		{
			view = inflater.inflate(R.layout.fragment_personal, container, false);
		}
		initView();
		initData();
		initEvent();
		return view;
	}

	@Override public void initView()
	{
		HomeActivity home = ((HomeActivity)getActivity());
		context = getActivity();
		if(home != null)
		{
			// Skipped when getActivity() returns null, for example when the fragment is not
			// attached.
			new ApplicationGuideInfo(home.getGuideInfo(), "Personal_1", R.drawable.m4);
		}
		titlebar_text = (CoreTextView)view.findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView)view.findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.INVISIBLE);
		personal_titlebar_other = (ImageView)view.findViewById(R.id.personal_titlebar_other);
		personal_titlebar_next = (CoreTextView)view.findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.GONE);

		// The floating tab bar starts hidden; the scroll listener in initEvent shows it once the
		// in-list tab header has scrolled away.
		fragment_personal_tab = (View)view.findViewById(R.id.fragment_personal_tab);
		fragment_personal_tab.setVisibility(View.GONE);
		button_topic_view = (LinearLayout)view.findViewById(R.id.button_topic);
		button_topic_text_view = (CoreTextView)view.findViewById(R.id.button_topic_text);
		button_topic_number_view = (CoreTextView)view.findViewById(R.id.button_topic_number);
		button_topic_line_view = (LinearLayout)view.findViewById(R.id.button_topic_line);
		button_footprint_view = (LinearLayout)view.findViewById(R.id.button_footprint);
		button_footprint_text_view = (CoreTextView)view.findViewById(R.id.button_footprint_text);
		button_footprint_number_view = (CoreTextView)view.findViewById(R.id.button_footprint_number);
		button_footprint_line_view = (LinearLayout)view.findViewById(R.id.button_footprint_line);

		// Both adapters are bound to the field lists, so later clear and add calls on those lists
		// followed by notifyDataSetChanged are what refresh the screen.
		topicadapater = new PersonalTopicAdpapter(getActivity(), listTopicAdpapter);
		footprintadpapter = new PersonalFootPrintAdpapter(getActivity(), listfootprint);
		listview = (BritenorListView)view.findViewById(R.id.listview);
		listview.setRefreshOpen(true);
		listview.setLoadOpen(true);
		listview.setDividerHeight(0);
		// Removes the header from an earlier initView call before a new one is inflated, so
		// repeated onCreateView calls do not stack profile cards.
		listview.removeHeaderView(headerView);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_personal_fragment_usercenter, null);
		listview.addHeaderView(headerView);
		user_icon = (BritenorImageView)headerView.findViewById(R.id.user_icon);
		user_sex = (ImageView)headerView.findViewById(R.id.user_sex);
		user_nick = (CoreTextView)headerView.findViewById(R.id.user_nick);
		user_city = (CoreTextView)headerView.findViewById(R.id.user_city);
		user_other = (CoreTextView)headerView.findViewById(R.id.user_other);
		user_lv = (Button)headerView.findViewById(R.id.user_lv);
		user_content = (CoreTextView)headerView.findViewById(R.id.user_content);
		button_edit = (ImageView)headerView.findViewById(R.id.button_edit);
		button_attention = (ImageView)headerView.findViewById(R.id.imgvi_attention);

		button_chat = (ImageView)headerView.findViewById(R.id.button_chat);
		button_bean_to = (LinearLayout)headerView.findViewById(R.id.button_bean_to);
		button_bean_to_text = (CoreTextView)headerView.findViewById(R.id.button_bean_to_text);
		button_bean_to_number = (CoreTextView)headerView.findViewById(R.id.button_bean_to_number);

		button_attention_to = (LinearLayout)headerView.findViewById(R.id.button_attention_to);
		button_attention_to_text = (CoreTextView)headerView.findViewById(R.id.button_attention_to_text);
		button_attention_to_number = (CoreTextView)headerView.findViewById(R.id.button_attention_to_number);

		button_fans_to = (LinearLayout)headerView.findViewById(R.id.button_fans_to);
		button_fans_to_text = (CoreTextView)headerView.findViewById(R.id.button_fans_to_text);
		button_fans_to_number = (CoreTextView)headerView.findViewById(R.id.button_fans_to_number);

		// Added after the profile card, so the tab bar sits directly below it in the list.
		listview.removeHeaderView(headerViewTab);
		headerViewTab = LayoutInflater.from(getActivity()).inflate(R.layout.item_personal_fragment_usercenter_tab, null);
		listview.addHeaderView(headerViewTab);
		button_topic = (LinearLayout)headerViewTab.findViewById(R.id.button_topic);
		button_topic_text = (CoreTextView)headerViewTab.findViewById(R.id.button_topic_text);
		button_topic_number = (CoreTextView)headerViewTab.findViewById(R.id.button_topic_number);
		button_topic_line = (LinearLayout)headerViewTab.findViewById(R.id.button_topic_line);
		button_footprint = (LinearLayout)headerViewTab.findViewById(R.id.button_footprint);
		button_footprint_text = (CoreTextView)headerViewTab.findViewById(R.id.button_footprint_text);
		button_footprint_number = (CoreTextView)headerViewTab.findViewById(R.id.button_footprint_number);
		button_footprint_line = (LinearLayout)headerViewTab.findViewById(R.id.button_footprint_line);
	}

	@Override public void initData()
	{
		titlebar_text.setText(R.string.personal_fragment_titlebar_my);
		// 设置用户昵称
		user_nick.setText(CacheDataSetUser.sharedInstance(getActivity()).getNickname());
		// 设置用户所在省 市
		String province, city;
		province = CacheDataSetUser.sharedInstance(getActivity()).getProvince();
		city = CacheDataSetUser.sharedInstance(getActivity()).getCity();
		// A province equal to its city is shown once: "A" and "A" give "A", while "A" and "B" give
		// "A B".
		if(province.equals(city))
		{
			user_city.setText(province);
		}
		else
		{
			user_city.setText(province + " " + city);
		}
		// 设置等级
		user_lv.setText("LV." + CacheDataSetUser.sharedInstance(getActivity()).getLevel());
		// 设置年龄和星座
		String sex = CacheDataSetUser.sharedInstance(getActivity()).getSex();
		// The cached sex is stored as text and parsed here; 1 selects the xingbie icon and every
		// other number selects nv.
		if(Integer.parseInt(sex) == 1)
		{
			user_other.setText(CacheDataSetUser.sharedInstance(getActivity()).getConstellation() + " 0");
			user_sex.setImageResource(R.drawable.xingbie);
		}
		else
		{
			user_other.setText(CacheDataSetUser.sharedInstance(getActivity()).getConstellation() + " 0");
			user_sex.setImageResource(R.drawable.nv);
		}
		// 设置个人简介
		String signature = CacheDataSetUser.sharedInstance(getActivity()).getSignature();
		if(!signature.equals(""))
		{
			user_content.setText(signature);
		}
		else
		{
			// With an empty signature a random entry from user_content_text is shown;
			// DisplayUserData later keeps that text when the server signature is also empty.
			user_content.setText(user_content_text[MathTools.random(0, 3)]);
		}
		// Counts start at zero on both tab bars until DisplayUserData fills in the server values.
		button_topic_number.setText(String.valueOf(0));
		button_footprint_number.setText(String.valueOf(0));
		button_topic_number_view.setText(String.valueOf(0));
		button_footprint_number_view.setText(String.valueOf(0));
		// Kept in imageSrc so a tap on the icon can open it in the image browser.
		imageSrc = CacheDataSetUser.sharedInstance(getActivity()).getIcon();
		ImageManager.load(imageSrc, user_icon, IconRandUtil.getIconRand());
		// Every fresh initData starts on the topics tab and sends a full refresh, type 0 with no
		// cursor.
		TopicAdpapter();
		REQUEST_FLAG = false;
		requestSend(0, 0);
	}

	/**
	 * Repeats the tail of initData without re-reading cached profile fields: select the topic
	 * adapter and request everything again.
	 */
	public void RequestData()
	{
		TopicAdpapter();
		REQUEST_FLAG = false;
		requestSend(0, 0);
	}

	@Override public void initEvent()
	{

		// 话题标记点击事件
		button_topic.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				// Both tab bars are recoloured together so the in-list and floating copies always
				// show the same selection.
				SetTabView(0);
				SetViewTabView(0);
				TopicAdpapter();

			}
		});
		// 足迹标记点击事件
		button_footprint.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				SetTabView(1);
				SetViewTabView(1);
				FootPrintAdpapter();

			}
		});

		// 话题标记悬浮点击事件
		button_topic_view.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				SetTabView(0);
				SetViewTabView(0);
				TopicAdpapter();

			}
		});
		// 足迹标记悬浮点击事件
		button_footprint_view.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				SetTabView(1);
				SetViewTabView(1);
				FootPrintAdpapter();

			}
		});

		user_content.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				// Lets a collapsed signature expand to several lines; no code here sets it back to
				// a single line.
				user_content.setSingleLine(false);
			}
		});

		// The bean, attention, fans and edit screens are started for a result under
		// UserRequestSuccess; onActivityResult reloads the whole profile when one of them returns
		// 200.
		button_bean_to.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PersonalBeanActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, UserRequestSuccess);
				getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});

		// “关注”按钮点击事件
		button_attention_to.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PersonalAttentionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, UserRequestSuccess);
				getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});

		button_fans_to.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PersonalFansActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, UserRequestSuccess);
				getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});

		// 编辑按钮点击事件
		button_edit.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PersonalEditActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, UserRequestSuccess);
				getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});

		// 设置按钮点击
		personal_titlebar_other.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				// The settings screen and the rank screen below use plain startActivity, so
				// returning from them does not trigger a reload.
				Intent intent = new Intent(getActivity(), PersonalSetupActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});

		// 等级点击事件
		user_lv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), PersonalRankActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});

		listview.setOnRefreshListener(new BritenorListView.OnRefreshListener() {

			@Override public void onRefresh()
			{
				// Pull-to-refresh keeps the current tab and adapter but replaces all data once the
				// response arrives.
				REQUEST_FLAG = false;
				requestSend(0, 0);

			}
		});

		listview.setOnLoadListener(new BritenorListView.OnLoadListener() {

			@Override public void onLoadMore()
			{
				// The flag is set before sending so the Handler appends rather than clears; with
				// ADAPAPTER_FLAG matching neither tab no request is sent.
				REQUEST_FLAG = true;
				if(ADAPAPTER_FLAG == TOPIC_ADAPATER)
				{
					requestSend(1, TopicLastId);
				}
				else if(ADAPAPTER_FLAG == FOOTPRINT_ADAPATER)
				{
					requestSend(3, FootPrintLastId);
				}

			}
		});

		user_icon.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v)
			{
				// A tap does nothing while no icon address is known, whether from the cache or
				// from a server response.
				if(imageSrc!=null&&!imageSrc.equals(""))
				{
					Intent intent = new Intent(getActivity(),ImageBrowserActivity.class);
					intent.putExtra("imageSrc", imageSrc);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			}
		});

		listview.setOnListViewScrollListerner(new BritenorListView.OnListViewScrollListerner() {

			@Override public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The floating tab bar is shown once the first visible position reaches 2 and
				// hidden above that, so it takes over from the in-list tab header when that header
				// leaves the screen.
				if(firstVisibleItem >= 2)
				{
					fragment_personal_tab.setVisibility(View.VISIBLE);
				}
				else
				{
					fragment_personal_tab.setVisibility(View.GONE);
				}

			}
		});

		user_nick.setOnLongClickListener(onLongClickListener);
		user_content.setOnLongClickListener(onLongClickListener);
	}

	/**
	 * Shared by the nickname and signature views: it copies the tapped view's text into
	 * CopyContentUtil's dialog, and any other view id passes an empty string.
	 */
	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override public boolean onLongClick(View v)
		{
			String content = "";
			switch(v.getId())
			{
				case R.id.user_content:
					content = ((CoreTextView)v).getText().toString();
					break;
				case R.id.user_nick:
					content = ((CoreTextView)v).getText().toString();
					break;
			}
			CopyContentUtil.sharedInstance().showDailog(content,context);
			// Returning false reports the long click as not consumed.
			return false;
		}
	};

	private String imageSrc = "" ;
	
	/**
	 * Swapping the adapter replaces what the list shows without touching the data lists;
	 * LoadComplete clears any load-more state left over from the other tab.
	 */
	private void TopicAdpapter()
	{
		if(listview != null)
		{
			listview.setAdapter(topicadapater);
			listview.LoadComplete();
		}
		ADAPAPTER_FLAG = TOPIC_ADAPATER;
	}

	private void FootPrintAdpapter()
	{
		if(listview != null)
		{
			listview.setAdapter(footprintadpapter);
			listview.LoadComplete();
		}
		ADAPAPTER_FLAG = FOOTPRINT_ADAPATER;
	}

	/**
	 * Resets both tabs to grey text and a white underline, then colours the selected tab green;
	 * any value other than 0 or 1 selects the topic tab.
	 */
	private void SetTabView(int val)
	{
		button_topic_text.setTextColor(Color.rgb(153, 153, 153));
		button_topic_number.setTextColor(Color.rgb(153, 153, 153));
		button_topic_line.setBackgroundColor(Color.rgb(255, 255, 255));

		button_footprint_text.setTextColor(Color.rgb(153, 153, 153));
		button_footprint_number.setTextColor(Color.rgb(153, 153, 153));
		button_footprint_line.setBackgroundColor(Color.rgb(255, 255, 255));

		if(val == 0)
		{
			button_topic_text.setTextColor(Color.rgb(38, 216, 182));
			button_topic_number.setTextColor(Color.rgb(38, 216, 182));
			button_topic_line.setBackgroundColor(Color.rgb(38, 216, 182));
		}
		else if(val == 1)
		{
			button_footprint_text.setTextColor(Color.rgb(38, 216, 182));
			button_footprint_number.setTextColor(Color.rgb(38, 216, 182));
			button_footprint_line.setBackgroundColor(Color.rgb(38, 216, 182));
		}
		else
		{
			button_topic_text.setTextColor(Color.rgb(38, 216, 182));
			button_topic_number.setTextColor(Color.rgb(38, 216, 182));
			button_topic_line.setBackgroundColor(Color.rgb(38, 216, 182));
		}
	}

	/**
	 * Same colouring as SetTabView, applied to the floating tab bar's views.
	 */
	private void SetViewTabView(int val)
	{
		button_topic_text_view.setTextColor(Color.rgb(153, 153, 153));
		button_topic_number_view.setTextColor(Color.rgb(153, 153, 153));
		button_topic_line_view.setBackgroundColor(Color.rgb(255, 255, 255));

		button_footprint_text_view.setTextColor(Color.rgb(153, 153, 153));
		button_footprint_number_view.setTextColor(Color.rgb(153, 153, 153));
		button_footprint_line_view.setBackgroundColor(Color.rgb(255, 255, 255));

		if(val == 0)
		{
			button_topic_text_view.setTextColor(Color.rgb(38, 216, 182));
			button_topic_number_view.setTextColor(Color.rgb(38, 216, 182));
			button_topic_line_view.setBackgroundColor(Color.rgb(38, 216, 182));
		}
		else if(val == 1)
		{
			button_footprint_text_view.setTextColor(Color.rgb(38, 216, 182));
			button_footprint_number_view.setTextColor(Color.rgb(38, 216, 182));
			button_footprint_line_view.setBackgroundColor(Color.rgb(38, 216, 182));
		}
		else
		{
			button_topic_text_view.setTextColor(Color.rgb(38, 216, 182));
			button_topic_number_view.setTextColor(Color.rgb(38, 216, 182));
			button_topic_line_view.setBackgroundColor(Color.rgb(38, 216, 182));
		}
	}

	@Override public void uninit()
	{

	}

	private void requestSend(int type, long lastId)
	{
		// The cached uid is parsed to an int and passed twice; type 0 asks for profile, topics and
		// footprints, while 1 or 3 with lastId as a cursor asks for the next page of one tab.
		ConnectUtil.sharedInstance().UserCenter(UserCenterEntity.class, Integer.parseInt(CacheDataSetUser.sharedInstance(getActivity()).getUid()), Integer.parseInt(CacheDataSetUser.sharedInstance(getActivity()).getUid()), type, lastId, CacheDataSetUser.sharedInstance(getActivity()).getAccessToken(), UserCenterCallBack);
	}

	/**
	 * 回调函数
	 */
	private RequestCallBack UserCenterCallBack = new RequestCallBack() {

		// Runs outside the Handler, so every view update is routed through a Message to request;
		// the null check covers the time before that field is assigned.
		@Override public void requestError(int code, String msg)
		{
			// For code 10006 TokenUtil.createToken is called and nothing is posted, so the Handler
			// does not run for that response.
			if(code == 10006)
			{
				TokenUtil.createToken(getActivity());
			}
			else
			{
				Message message = new Message();
				message.what = code;
				message.obj = msg;
				if(request != null)
				{
					request.sendMessage(message);
				}
			}
		}

		@Override public void requestsuccess(Object obj)
		{
			Message message = new Message();
			message.what = UserRequestSuccess;
			message.obj = obj;
			if(request != null)
			{
				request.sendMessage(message);
			}
		}
	};

	@SuppressLint("HandlerLeak") private Handler request = new Handler() {

		@Override public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case UserRequestSuccess: {
					// A full refresh clears all three lists first, so the empty checks in
					// DisplayTopicData and DisplayFooterPrint see empty lists and add their
					// placeholders when a section has no data.
					if(!REQUEST_FLAG)
					{
						if(listTopic != null)
							listTopic.clear();
						if(listTopicAdpapter != null)
							listTopicAdpapter.clear();
						if(listfootprint != null)
							listfootprint.clear();
						UserCenterEntity data = (UserCenterEntity)msg.obj;

						if(data != null)
						{
							// 解析用户信息
							DisplayUserData(data);
							// 解析话题信息
							DisplayTopicData(data);
							// 解析足迹信息
							DisplayFooterPrint(data);
						}
						// Jumps back to the top of the list after a full reload.
						if(listview != null)
						{
							listview.setSelection(0);
							listview.setSelectionAfterHeaderView();
						}
					}
					else
					{
						Log.i("xxz", "ADAPAPTER_FLAG:" + ADAPAPTER_FLAG);
						UserCenterEntity data = (UserCenterEntity)msg.obj;
						// The tab is read when the response arrives, not when the request was
						// sent, and only that tab's section of the response is appended.
						if(ADAPAPTER_FLAG == TOPIC_ADAPATER)
						{
							DisplayTopicData(data);
						}
						if(ADAPAPTER_FLAG == FOOTPRINT_ADAPATER)
						{
							DisplayFooterPrint(data);
						}
					}
					// Both the pull-to-refresh and load-more indicators are ended whichever kind
					// of request this was.
					if(listview != null)
					{
						listview.RefreshComplete();
						listview.LoadComplete();
					}

				}
				break;
				default:
					// Code 10007 ends the indicators without a toast; any other code is looked up
					// in LIST_ERROR_INFO, falling back to a generic network message.
					if((msg.what != 10007))
					{
						String error = null;
						error = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
						if(error == null)
							error = "网络出现了点小问题哦，请重试！";
						ToastTools.showLongToast(getActivity(), error);
					}
					if(listview != null)
					{
						listview.RefreshComplete();
						listview.LoadComplete();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Overwrites the cached values shown by initData with the server's, including both tab bars'
	 * counts and the three header counts; it shows age then constellation, where initData shows
	 * constellation then " 0".
	 */
	private void DisplayUserData(UserCenterEntity data)
	{
		UserInfoEntity userData = data.getUserInfo();
		if(userData != null)
		{
			user_nick.setText(userData.getNickname());
			String province = userData.getProvince();
			String city = userData.getCity();
			if(province.equals(city))
			{
				user_city.setText(province);
			}
			else
			{
				user_city.setText(province + " " + city);
			}
			// 设置等级
			user_lv.setText("LV." + userData.getUserLevel());

			user_other.setText(userData.getAge() + " " + userData.getConstellation());
			if(userData.getSex() == 1)
			{
				user_sex.setImageResource(R.drawable.xingbie);
			}
			else
			{
				user_sex.setImageResource(R.drawable.nv);
			}
			// An empty server signature leaves whatever text is already shown, either the cached
			// signature or the random default.
			if(!userData.getSignature().equals(""))
			{
				user_content.setText(userData.getSignature());
			}
			button_topic_number.setText(String.valueOf(userData.getMyTopicCount()));
			button_footprint_number.setText(String.valueOf(userData.getFootmarkCount()));
			button_topic_number_view.setText(String.valueOf(userData.getMyTopicCount()));
			button_footprint_number_view.setText(String.valueOf(userData.getFootmarkCount()));
			imageSrc = userData.getIcon(); 
			ImageManager.load(imageSrc, user_icon, IconRandUtil.getIconRand());
			button_bean_to_number.setText(String.valueOf(userData.getAttentiveStarCount()));
			button_attention_to_number.setText(String.valueOf(userData.getAttentiveUserCount()));
			button_fans_to_number.setText(String.valueOf(userData.getFansCount()));
		}
	}

	private void DisplayTopicData(UserCenterEntity data)
	{
		// 添加话题数据
		TopicEntity[] topicData = data.getMyTopic();

		if(topicData != null)
		{
			if(topicData.length != 0)
			{
				for(int i = 0; i < topicData.length; i++)
				{
					listTopic.add(topicData[i]);
					TopicLastId = topicData[i].getTopicId();
				}
				int ListCount = 3;
				// 每行放三个话题
				int lineCount = (int)Math.ceil(topicData.length / (double)ListCount);
				for(int i = 0; i < lineCount; i++)
				{
					TopicGridEntity datas = new TopicGridEntity();
					TopicEntity[] topicDataList = new TopicEntity[ListCount];
					// Each response is packed on its own, so a load-more page starts a new row
					// rather than filling a partly filled row left by the page before it.
					int temp = i + i + i;
					for(int j = 0; j < ListCount; j++)
					{
						int index = temp + j;
						if(index >= topicData.length)
						{
							break;
						}
						TopicEntity topicdata = topicData[index];
						// A null topic ends the current row early; the remaining slots of that row
						// stay null.
						if(topicdata == null)
						{
							break;
						}
						else
						{
							topicDataList[j] = topicdata;
							Log.e("xxz", "list count:" + topicData.length + "," + (temp + j));
						}
					}
					datas.setTopic(topicDataList);
					listTopicAdpapter.add(datas);
				}
				topicadapater.notifyDataSetChanged();
			}
			else
			{
				// An empty or missing topic array adds one null row only to an empty list, where
				// the adapter shows it as the empty state; a load more past the end adds none.
				if(listTopicAdpapter.isEmpty())
					listTopicAdpapter.add(null);
				topicadapater.notifyDataSetChanged();
			}
		}
		else
		{
			if(listTopicAdpapter.isEmpty())
				listTopicAdpapter.add(null);
			topicadapater.notifyDataSetChanged();
		}
	}

	/**
	 * Footprints are appended one per list item. As with topics, an empty or missing array adds a
	 * single null entry to an empty list, and FootPrintLastId ends as the id of the last footprint
	 * received.
	 */
	private void DisplayFooterPrint(UserCenterEntity data)
	{
		// 添加足迹标记数据
		FootPrintEntity[] footprintData = data.getMyFootprint();
		if(footprintData != null)
		{
			// 当前数据大于零
			if(footprintData.length != 0)
			{
				for(int i = 0; i < footprintData.length; i++)
				{
					// The adapter is bound to listfootprint itself, so it is refreshed only by the
					// notifyDataSetChanged call below.
					listfootprint.add(footprintData[i]);
					Log.i("xxz", "listfootprint:" + footprintData[i].toString());
					FootPrintLastId = footprintData[i].getFootmarkId();
				}
				footprintadpapter.notifyDataSetChanged();
			}
			else
			{
				if(listfootprint.isEmpty())
					listfootprint.add(null);
				footprintadpapter.notifyDataSetChanged();
			}

		}
		else
		{
			if(listfootprint.isEmpty())
				listfootprint.add(null);
			footprintadpapter.notifyDataSetChanged();
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only screens started with UserRequestSuccess are handled here; a result code of 200
		// resets REQUEST_FLAG and reloads everything, any other result leaves the data as it is.
		if(requestCode == UserRequestSuccess)
		{
			if(resultCode == 200)
			{
				REQUEST_FLAG = false;
				requestSend(0, 0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected boolean onBackPressed()
	{
		return true;
	}
}

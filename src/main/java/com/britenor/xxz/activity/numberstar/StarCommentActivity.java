/*
 * Shows one star's home page in a zooming list. The list header holds the banner, fan count,
 * follow and sign-in buttons and a voice-clip player, followed by a tab row that switches the list
 * between topics and a fan ranking. StartCommentDataManager sends the requests and reports every
 * result to the single handler as a Message code; the handler parses the JSON and updates
 * list_topic, starsAreaEntity and the adapters. Scroll callbacks set the title bar's opacity and
 * icons, show a pinned copy of the tabs, and stop barrage videos in rows that scroll away. The
 * flags isloading and isPlayVideo link onCreate, onResume, onActivityResult and onPause so the
 * page is not reloaded twice.
 */
package com.britenor.xxz.activity.numberstar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.realize.album.AlbumActivity;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageButton;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.adapter.StarFansRankingAdapter;
import com.britenor.xxz.activity.numberstar.adapter.StarTopicAdapter;
import com.britenor.xxz.activity.numberstar.entity.FansRankingEntity;
import com.britenor.xxz.activity.numberstar.entity.ReviewEntity;
import com.britenor.xxz.activity.numberstar.entity.StarsAreaEntity;
import com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity;
import com.britenor.xxz.activity.numberstar.manager.MediaPlayerManager;
import com.britenor.xxz.activity.numberstar.manager.StartCommentDataManager;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.numberstar.util.PareJsonUtil;
import com.britenor.xxz.activity.numberstar.view.ProgressToggleBlackButton;
import com.britenor.xxz.activity.numberstar.view.ProgressToggleButton;
import com.britenor.xxz.activity.numberstar.view.TopicView;
import com.britenor.xxz.activity.numberstar.view.VideoPlayBlackView;
import com.britenor.xxz.activity.numberstar.view.ZoomListView;
import com.britenor.xxz.common.app.ApplicationGuideInfo;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.ShareDialog;
import com.britenor.xxz.common.util.AppServerLog;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.view.BritenorBarrageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星评论界面
 * 
 */
@SuppressLint({ "ClickableViewAccessibility", "NewApi", "HandlerLeak",
		"InflateParams" })
public class StarCommentActivity extends BritenorBaseActivity {
	private Context context;// 上下文对象
	private int title_height;// 标题的高
	private RelativeLayout title_bar;// 标题
	private BritenorImageButton img_btn_back, img_zhuafa;// 返回键;转发键
	private LinearLayout layout_video;// 视频背景
	private VideoPlayBlackView videoplayblackview;// 视频播放黑色背景
	private CoreTextView txt_name;// 名字

	private LinearLayout layout_bottom;// 底部发话题栏
	private ZoomListView listView;// 自定义下拉刷新上拉加载更多listview
	private LinearLayout head_tab;// 头部的tab
	private LinearLayout layout_tab;// 所有的tab
	private StartCommentDataManager startCommentDataManager;// 评论数据类
	private View view_loading;// 加载中
	private View layout_nodata;// 没数据

	private CoreTextView txt_star_topic_l, txt_star_fans_ranking_l;// 明星小组;粉丝排行榜
	private View line_green_topic_l, line_black_topic_l, line_green_fans_l,
			line_black_fans_l;// 线

	private CoreTextView txt_star_topic, txt_star_fans_ranking;// 明星小组;粉丝排行榜
	private View line_green_topic, line_black_topic, line_green_fans,
			line_black_fans;// 线

	// Zero means the colour has not been read yet; setTabSelect loads it on first use.
	private int select = 0;// 选中颜色
	private int normal = 0;// 非选中颜色
	private boolean is_starTopic = true;// 是否是星组
	private List<TopicInfoEntity> list_topic = new ArrayList<TopicInfoEntity>();// 话题集合
	private StarTopicAdapter starTopicAdapter;// 明星话题的Adapter
	private StarFansRankingAdapter starFansRankingAdapter;// 粉丝排行榜Adapter

	private int starId;// 明星Id

	// 0 is the topic tab and 1 the fan ranking tab; refresh and load-more only request data when
	// this is 0.
	private int cuurent_select;// 当前选中
	// This and the next field keep the last onScroll values so stopVideoPlay can reach the visible
	// rows outside a scroll callback.
	private int firstVisibleItem_Current;// 首个可见Item是哪一个
	private int visibleItemCount_Current;// 有多少个可见
	private String mp3_url;// 音频地址
	// Screen Y of the first visible row at the previous scroll event; 0 means there is no earlier
	// sample yet, so no direction can be worked out.
	private int oldposition;// 原来的位置
	// Measured height of that row, used by isItemViewLittleVisible and isItemViewLittleVisibleUp.
	private int vHeight;// view的高度

	AnimatorSet backAnimatorSet;// 底部栏显示动画
	AnimatorSet hideAnimatorSet;// 底部栏隐藏动画

	// Handler message codes for a topic deletion result.
	private final int SUCCESS_DELETE_TOPIC = 0x3;// 成功删除话题
	private final int FALSE_DELETE_TOPIC = 0x4;// 删除话题失败

	// Stops the two play toggles from echoing state to each other; see setTopOnclick.
	boolean isflag = true;// 点击标识
	private MediaPlayerManager mediaPlayerManager;// 音频播放管理
	// True when the loaded star has a voice URL; only then does scrolling past the header show
	// layout_video in the title bar.
	public boolean isshowVideoPlay = false;// 视频按钮是否显示

	// True while the fan ranking tab is chosen; handler case 18 drops ranking results that arrive
	// after the user has switched back to topics.
	private boolean type;// 类型
	// onCreate loads and then clears this, so the first onResume does not request again; later
	// resumes reload unless onActivityResult cleared it.
	private boolean isloading = true;// onResume时是否重新加载
	// Handler case 12 auto-resumes the clip only while this is true; onPause clears it and
	// starReply and onActivityResult set it.
	private boolean isPlayVideo = false;// 是否是播放视频的
	// Star ids kept as strings; it is read once from the user cache in onResume, and handler cases
	// 5 and 7 then change it in memory.
	private ArrayList<String> list_attentionstar = null;// 已关注的明星
	private StarsAreaEntity starsAreaEntity;// 明星的信息
	// Starts the header clip: it stops barrage videos in visible rows, and records mp3_url plus
	// starId in the app-wide isplay map and saves it so the "new clip" badge stays hidden. It then
	// hands the URL, handler and the black view's progress bar and image to the header player and
	// logs the play.
	View.OnClickListener videoOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			stopVideoPlay();
			BritenorApplication.isplay.put(mp3_url + starId, "isplay");
			BritenorApplication.saveVideoUrl();
			listView.setImg_video_notice(View.GONE);
			listView.getVideoPlayView().setData(mp3_url, handler,
					videoplayblackview.getProgressBar(),
					videoplayblackview.getImgPlay());
			AppServerLog.sharedInstance(StarCommentActivity.this).AppMedia(
					mp3_url, starId, 1);
		}
	};
	// A selected button means today's sign-in is done, so only a toast is shown; otherwise the
	// sign-in result comes back as handler code 9 or 10.
	ZoomListView.OnTitleBarSignClickListerner onTitleBarSignClickListerner = new ZoomListView.OnTitleBarSignClickListerner() {
		@Override
		public void click(View v) {
			if (v.isSelected()) {
				// 已签到
				ToastTools.showToast(context, R.string.is_sign);
			} else {
				startCommentDataManager.sign(starId);
			}
		}
	};

	// Passes the current follow state so the manager can follow or unfollow; results come back as
	// codes 5 to 8.
	ZoomListView.OnTitleBarAttentionClickListerner onTitleBarAttentionClickListerner = new ZoomListView.OnTitleBarAttentionClickListerner() {
		@Override
		public void click(View v) {
			startCommentDataManager.attention(v.isSelected(), starId);
		}
	};

	// The order matters: initEvent needs the views from initView, and it calls setTabSelect with
	// the topic tab before initData creates startCommentDataManager. That is safe only because
	// setTabSelect touches the manager on the fan tab alone.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_comment);
		initView();
		initEvent();
		initData();
		isloading = false;
	}

	@Override
	public void initView() {
		context = this;
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);// 标题
		img_btn_back = (BritenorImageButton) findViewById(R.id.img_btn_back);// 返回键
		img_zhuafa = (BritenorImageButton) findViewById(R.id.img_zhuafa);// 转发键
		layout_video = (LinearLayout) findViewById(R.id.layout_video);// 视频背景
		videoplayblackview = (VideoPlayBlackView) findViewById(R.id.videoplayblackview);// 视频播放黑色背景
		txt_name = (CoreTextView) findViewById(R.id.txt_name);// 名字

		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);// 底部发话题栏
		listView = (ZoomListView) findViewById(R.id.listView);// 自定义下拉刷新上拉加载更多listview
		listView.setMoreLoaction(5);
		// Inflated with no parent because it becomes a list header in initEvent; layout_tab is the
		// second, pinned copy of the same tabs from the activity layout.
		head_tab = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_star_comment_tab, null);// 头部的tab
		layout_tab = (LinearLayout) findViewById(R.id.layout_tab);// 所有的tab

		view_loading = findViewById(R.id.view_loading);// 加载中
		layout_nodata = findViewById(R.id.layout_nodata);// 没有数据

		txt_star_topic_l = (CoreTextView) layout_tab
				.findViewById(R.id.txt_star_topic);// 明星小组
		line_green_topic_l = layout_tab.findViewById(R.id.line_green_topic);// 线
		line_black_topic_l = layout_tab.findViewById(R.id.line_black_topic);// 线
		txt_star_fans_ranking_l = (CoreTextView) layout_tab
				.findViewById(R.id.txt_star_fans_ranking);// 粉丝排行榜
		line_green_fans_l = layout_tab.findViewById(R.id.line_green_fans);// 线
		line_black_fans_l = layout_tab.findViewById(R.id.line_black_fans);// 线

		txt_star_topic = (CoreTextView) head_tab
				.findViewById(R.id.txt_star_topic);// 明星小组
		line_green_topic = head_tab.findViewById(R.id.line_green_topic);// 线
		line_black_topic = head_tab.findViewById(R.id.line_black_topic);// 线
		txt_star_fans_ranking = (CoreTextView) head_tab
				.findViewById(R.id.txt_star_fans_ranking);// 粉丝排行榜
		line_green_fans = head_tab.findViewById(R.id.line_green_fans);// 线
		line_black_fans = head_tab.findViewById(R.id.line_black_fans);// 线

		// The player shares the activity handler, so its playback messages pass through the same
		// switch as the network results.
		mediaPlayerManager = new MediaPlayerManager(handler);
	}

	// Views have no size until layout, so the heights are read here, after the window has focus,
	// and the list uses them for its scroll thresholds.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		title_height = title_bar.getHeight();
		int tab_height = head_tab.getHeight();
		listView.setTopHeight(title_height, tab_height);
	}

	@Override
	public void initData() {
		// Integer.parseInt throws NumberFormatException if the "starId" extra is missing or not
		// numeric.
		starId = Integer.parseInt(getIntent().getStringExtra("starId"));
		// The loading view is hidden again by the first handler message of any kind.
		if (is_starTopic) {
			view_loading.setVisibility(View.VISIBLE);
		}

		startCommentDataManager = new StartCommentDataManager(context, handler);
		// The result arrives as handler code 1 on success, or code 2 or 100 when there is nothing
		// to show.
		startCommentDataManager.getStarHome(true, starId);
	}

	@Override
	public void initEvent() {
		// These empty listeners make the views clickable, so taps on them are consumed and do not
		// reach the list beneath.
		title_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		layout_nodata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		// The header is added before setAdapter is first called (below), which ListView requires
		// on releases before API 19.
		listView.addHeaderView(head_tab);
		listView.setOnRefreshListener(new ZoomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Passes false, and the result comes back as code 16 or 17, where the refresh
				// indicator is closed.
				if (cuurent_select == 0) {
					startCommentDataManager.getStarHome(false, starId);// 刷新最新的内容
				}
			}

		});
		listView.setOnLoadListener(new ZoomListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				if (cuurent_select == 0) {
					// Pages by the last topic's id; an empty list_topic has no id to page from,
					// so load-more only completes then.
					if (list_topic.isEmpty()) {
						listView.LoadComplete();
						return;
					}
					// Results come back as code 13 (page appended), 14 (no more items) or 15
					// (failure).
					startCommentDataManager.getStarHomeTopicList(starId,
							list_topic.get(list_topic.size() - 1).getTopicId());// 加载更多
				} else {
					// The fan ranking has no paging, so the footer is closed at once.
					listView.LoadComplete();
				}
			}

		});

		img_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		((CoreTextView) layout_bottom.findViewById(R.id.txt_send))
				.setText("发话题");
		layout_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The album screen is opened only when isFastDoubleClick() returns true.
				if (IntentUtil.isFastDoubleClick()) {
					Intent intent = new Intent(context, AlbumActivity.class);
					intent.putExtra("starId", String.valueOf(starId));
					intent.putExtra("isVideo", "true");
					// The star id is also stored app-wide, and "Return" names the screen to open
					// after the picker; FLAG_ACTIVITY_REORDER_TO_FRONT brings a running album
					// instance forward instead of stacking a new one.
					BritenorApplication.starId = (starId);
					intent.putExtra("welfareId", String.valueOf(0));
					intent.putExtra("Return", "com.britenor.xxz.activity.numberstar.CommentTopicActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					overridePendingTransition(
							R.anim.anim_activity_open_left,
							R.anim.anim_activity_open_right);
				}
			}
		});

		// The adapter is given the list_topic instance itself, so every change to that list
		// followed by notifyDataSetChanged shows in the rows.
		starTopicAdapter = new StarTopicAdapter(list_topic, context, handler);// Adapter
		// When a barrage video in a row is clicked, the header clip is paused and both player
		// views are reset to the idle play image at full progress.
		starTopicAdapter
				.setOnVideoClicksterner(new BritenorBarrageView.OnVideoClicksterner() {
					@Override
					public void videoClickListener() {
						if (mediaPlayerManager != null) {
							listView.getVideoPlayView().setToggleProgress(100);
							listView.getVideoPlayView().setImagePlay();
							videoplayblackview.setToggleProgress(100);
							videoplayblackview.setImagePlay();
							mediaPlayerManager.pause();
						}
					}
				});
		// flag is true when the topic is already liked. The row is updated locally before the
		// request; snedPointLike is called with action 0 to unlike and 1 to like, with type 1 and
		// reply id 0, and both callbacks are empty.
		starTopicAdapter.setPointListenter(new TopicView.PointListener() {

			@Override
			public void createPoint(TopicInfoEntity topicInfoEntity, View v,
					boolean flag) {
				if (flag) {// 已赞
					cancleLike(v, topicInfoEntity);
					snedPointLike(0, 0, 1, topicInfoEntity.getTopicId(),
							new RequestCallBack() {
								@Override
								public void requestsuccess(Object obj) {

								}

								@Override
								public void requestError(int code,
										String info) {

								}
							});
				} else {
					pointLike(v, topicInfoEntity);
					snedPointLike(0, 1, 1, topicInfoEntity.getTopicId(),
							new RequestCallBack() {
								@Override
								public void requestsuccess(Object obj) {

								}

								@Override
								public void requestError(int code,
										String info) {

								}
							});
				}
			}
		});

		starFansRankingAdapter = new StarFansRankingAdapter(context);

		listView.setAdapter(starTopicAdapter);
		// The header row and the pinned row get the same handlers. Topic clicks restore the topic
		// adapter and the bottom bar, and fan clicks hide the bar while setTabSelect swaps the
		// adapter.
		txt_star_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = false;
				setTabSelect(v);
				listView.setAdapter(starTopicAdapter);
				layout_bottom.setVisibility(View.VISIBLE);
			}
		});
		txt_star_fans_ranking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = true;
				setTabSelect(v);
				layout_bottom.setVisibility(View.GONE);
			}
		});
		txt_star_topic_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = false;
				setTabSelect(v);
				listView.setAdapter(starTopicAdapter);
				layout_bottom.setVisibility(View.VISIBLE);
			}
		});
		txt_star_fans_ranking_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = true;
				setTabSelect(v);
				layout_bottom.setVisibility(View.GONE);
			}
		});

		// Starts on the topic tab; with cuurent_select at 0, setTabSelect makes no request.
		setTabSelect(txt_star_topic);

		// The list asks to show or hide the bottom "post topic" bar, which slides by its
		// translationY.
		listView.setOnTitleBarOrBottomBarShowListerner(new ZoomListView.OnTitleBarOrBottomBarShowListerner() {
			@Override
			public void show() {
				animateBack();
			}

			@Override
			public void hide() {
				animateHide();
			}
		});

		listView.setOnZoomScrollListerner(new ZoomListView.OnZoomScrollListerner() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While the header is the first visible item, the pinned tabs appear once the zoom
				// scroll reaches headerHeight minus title_height. For example, with a 600 px
				// header and a 100 px title the tabs appear at 500; the visibility checks stop the
				// change from being applied again on every event.
				firstVisibleItem_Current = firstVisibleItem;
				visibleItemCount_Current = visibleItemCount;
				if (firstVisibleItem < 1) {// 头部色
					if (listView.getZoomScrollY() >= listView.getHeaderHeight()
							- title_height) {
						if (layout_tab.getVisibility() != View.VISIBLE) {
							layout_tab.setVisibility(View.VISIBLE);
							title_bar.getBackground().setAlpha(80);
						}
					} else {
						if (layout_tab.getVisibility() != View.GONE) {
							layout_tab.setVisibility(View.GONE);
							title_bar.getBackground().setAlpha(00);
						}
					}
				} else {// 下部分色
					layout_tab.setVisibility(View.VISIBLE);
					title_bar.getBackground().setAlpha(50);
				}
				if (firstVisibleItem < 1) {// 头部
					// Share of the header scrolled, clamped to 0..100. With a 600 px header, a 100
					// px title and a scroll of 250: 250 / 500 × 100 = 50.
					int percent = (int) (((double) listView.getZoomScrollY() / (listView
							.getHeaderHeight() - title_height)) * 100);
					if (percent < 0) {
						percent = 0;
					}
					if (percent > 100) {
						percent = 100;
					}
					img_zhuafa.setVisibility(View.VISIBLE);
					if (isshowVideoPlay) {
						layout_video.setVisibility(View.GONE);
					}
					// Up to 10% the name is hidden and the icons are white; from 11 to 81 the
					// icons are grey, and the name shows in light grey above 50; from 82 the name
					// and icons are black.
					if ((percent >= 0) && (percent <= 10)) {// 透明度渐变
						txt_name.setVisibility(View.GONE);
						img_btn_back.setImageResource(R.drawable.back_white);
						img_zhuafa
								.setImageResource(R.drawable.zhuanfa_05);
					}
					if (percent > 10 && percent < 82) {
						if (percent > 50) {
							txt_name.setVisibility(View.VISIBLE);
							txt_name.setTextColor(getResources().getColor(
									R.color.txt_light_gray));
						}
						img_btn_back.setImageResource(R.drawable.back_gray);
						img_zhuafa
								.setImageResource(R.drawable.zhuanfa_06);
					}
					if (percent >= 82) {
						txt_name.setVisibility(View.VISIBLE);
						txt_name.setTextColor(getResources().getColor(
								R.color.text_black));
						img_btn_back.setImageResource(R.drawable.back_black);
						img_zhuafa
								.setImageResource(R.drawable.zhuanfa_07);
					}
					ColorDrawable drawable = new ColorDrawable(getResources()
							.getColor(R.color.white));
					// The background alpha follows the percentage, so at 50 it is 255 × 0.5 = 127,
					// and at 100 it is fully opaque.
					int alpha = (int) (255 * ((float) percent / 100));
					drawable.setAlpha(alpha);
					title_bar.setBackgroundDrawable(null);
					title_bar.setBackgroundDrawable(drawable);
				} else {// 已滑过头部,顶色
					ColorDrawable drawable = new ColorDrawable(getResources()
							.getColor(R.color.white));
					drawable.setAlpha(255);
					title_bar.setBackgroundDrawable(null);
					title_bar.setBackgroundDrawable(drawable);
					txt_name.setTextColor(getResources().getColor(
							R.color.text_black));
					img_btn_back.setImageResource(R.drawable.back_black);
					img_zhuafa
							.setImageResource(R.drawable.zhuanfa_07);
					img_zhuafa.setVisibility(View.GONE);
					if (isshowVideoPlay) {
						layout_video.setVisibility(View.VISIBLE);
					}
				}
				// Index firstVisibleItem minus getFirstVisiblePosition() picks the first on-screen
				// child; its screen Y compared with oldposition gives the scroll direction.
				if (firstVisibleItem > 1) {
					View view_Visible = view.getChildAt(firstVisibleItem
							- listView.getFirstVisiblePosition());
					int[] location = new int[2];
					view_Visible.getLocationOnScreen(location);
					vHeight = view_Visible.getMeasuredHeight();
					if (oldposition != 0) {
						// The Y went down, so content is moving up. When that row has nearly left
						// the top, the video in it is stopped.
						if (oldposition > location[1]) {
							boolean isItemViewLittleVisibleUp = isItemViewLittleVisibleUp(location[1]);
							if (isItemViewLittleVisibleUp) {
								View childAt = view
										.getChildAt(firstVisibleItem
												- listView
														.getFirstVisiblePosition());
								BritenorBarrageView v = (BritenorBarrageView) childAt
										.findViewById(R.id.britenorBarrageView);
								if (v != null) {
									v.stopVideo();
								}
							}
						}
						// The Y went up, so content is moving down, and the last visible child is
						// tested the same way and its video stopped.
						if (oldposition < location[1]) {
							boolean isItemViewLittleVisible = isItemViewLittleVisible(location[1]);
							if (isItemViewLittleVisible) {
								View childAt = view
										.getChildAt(firstVisibleItem
												- listView
														.getFirstVisiblePosition()
												+ visibleItemCount - 1);
								BritenorBarrageView v = (BritenorBarrageView) childAt
										.findViewById(R.id.britenorBarrageView);
								if (v != null) {
									v.stopVideo();
								}
							}
						}
					}
					// Kept for the next event's direction check.
					oldposition = location[1];
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

		});

		img_zhuafa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 转发
				// Sharing is possible only after starReply has filled starsAreaEntity.
				if (starsAreaEntity != null) {
					ShareDialog shareDialog = new ShareDialog(context,
							"星星站，有逼格的追星舞台",
							starsAreaEntity.getPropagandapic(),
							"欢迎来到" + starsAreaEntity.getName()
									+ "站，这是爱豆与粉丝共筑的家园，I WANT YOU！",
							"http://share.example/AppPage/sharestar.html?id="
									+ starsAreaEntity.getStarId(),
							starsAreaEntity.getStarId(), 4);
					shareDialog.show();
				}
			}
		});
	}

	/** 点赞或取消赞 */
	public void snedPointLike(long replyId, int action, final int type,
			long topicId, RequestCallBack requestCallBack) {
		// The user id is parsed from the cached string; the type parameter hides the activity
		// field of the same name.
		ConnectUtil.sharedInstance().pariseOrCancle(
				null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				topicId, replyId, action, type, requestCallBack);
	}

	// 赞
	private void pointLike(View v, final TopicInfoEntity topicInfoEntity) {
		// The count shown is the passed entity's count plus one, and the matching topic in
		// list_topic is given the same increment and marked as liked.
		final ImageView img = (ImageView) v.findViewById(R.id.img_pl);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.anim_welfare_collection_open);
		img.startAnimation(animation);
		((CoreTextView) v.findViewById(R.id.txt_pl_counts))
				.setText(NumUtil
						.sharedInstance()
						.getFansCountNoPoint(
								topicInfoEntity.getPraiseCount() + 1));
		for (TopicInfoEntity top : list_topic) {
			if (top.getTopicId() == topicInfoEntity.getTopicId()) {
				top.setPraiseCount(top.getPraiseCount() + 1);
				top.setHasPraise(1);
				break;
			}
		}
		// The image switches to the selected icon when the open animation starts, and the close
		// animation plays when it ends.
		animation.setAnimationListener(new Animation.AnimationListener() {// 动画监听事件
					@Override
					public void onAnimationStart(Animation animation) {
						img.setImageResource(R.drawable.praise_select);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Animation animationEnd = AnimationUtils.loadAnimation(
								context,
								R.anim.anim_welfare_collection_close);
						img.startAnimation(animationEnd);// 动画结束
					}
				});
	}

	// 取消赞
	private void cancleLike(View v, final TopicInfoEntity topicInfoEntity) {
		((ImageView) v.findViewById(R.id.img_pl))
				.setImageResource(R.drawable.prasie_normal);
		((CoreTextView) v.findViewById(R.id.txt_pl_counts))
				.setText(NumUtil
						.sharedInstance()
						.getFansCountNoPoint(
								topicInfoEntity.getPraiseCount() - 1));
		// This mirrors pointLike: the count goes down by one and the liked mark is cleared, with
		// no animation.
		for (TopicInfoEntity top : list_topic) {
			if (top.getTopicId() == topicInfoEntity.getTopicId()) {
				top.setPraiseCount(top.getPraiseCount() - 1);
				top.setHasPraise(0);
				break;
			}
		}
	}

	private void stopVideoPlay() {
		// Once the header has scrolled off, every visible child is stopped. When the header is
		// first (index 0), children 0 and 1 are skipped, so with 4 visible only children 2 and 3
		// are stopped.
		if (firstVisibleItem_Current + 1 > 1) {
			for (int i = 0; i < visibleItemCount_Current; i++) {
				BritenorBarrageView v = (BritenorBarrageView) listView.getChildAt(
						i + 0).findViewById(R.id.britenorBarrageView);
				if (v != null) {
					v.stopVideo();
				}
			}
		} else if (firstVisibleItem_Current == 0) {
			for (int i = 0; i < visibleItemCount_Current; i++) {
				if (i > 1) {
					BritenorBarrageView v = (BritenorBarrageView) listView
							.getChildAt(i + 0).findViewById(
									R.id.britenorBarrageView);
					if (v != null) {
						v.stopVideo();
					}
				}
			}
		}
	}

	private boolean isItemViewLittleVisible(int itemY) {
		// Integer division runs first: for vHeight 300 the limit is 240, so this is true when
		// itemY > -60, meaning more than a fifth of the row is still on screen.
		if ((vHeight + itemY) > (vHeight / 5 * 4)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isItemViewLittleVisibleUp(int itemY) {
		// For vHeight 300 the limit is 100, so this is true when itemY < -200, meaning the row's
		// bottom edge is under 100 px from the screen top.
		if ((vHeight + itemY) < (vHeight / 3 * 1)) {
			return true;
		} else {
			return false;
		}
	}

	/** 显示view的动画-显示 */
	private void animateBack() {
		// A running hide animation is cancelled, and the new one starts from the current
		// translationY, so a reversal midway does not jump.
		if (hideAnimatorSet != null && hideAnimatorSet.isRunning())
			hideAnimatorSet.cancel();
		// If a show animation is already running it is left alone; otherwise the bar slides to 0
		// over 300 ms.
		if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
			backAnimatorSet = new AnimatorSet();
			ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(
					layout_bottom, "translationY",
					layout_bottom.getTranslationY(), 0);
			ArrayList<Animator> animators = new ArrayList<Animator>();
			animators.add(footerAnimator);
			backAnimatorSet.setDuration(300);
			backAnimatorSet.playTogether(animators);
			backAnimatorSet.start();
		}
	}

	/** 隐藏Veiw的动画-隐藏 */
	private void animateHide() {
		// This mirrors animateBack: the bar slides down by its own height over 200 ms.
		if (backAnimatorSet != null && backAnimatorSet.isRunning())
			backAnimatorSet.cancel();
		if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
			hideAnimatorSet = new AnimatorSet();
			ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(
					layout_bottom, "translationY",
					layout_bottom.getTranslationY(), layout_bottom.getHeight());
			ArrayList<Animator> animators = new ArrayList<Animator>();
			animators.add(footerAnimator);
			hideAnimatorSet.setDuration(200);
			hideAnimatorSet.playTogether(animators);
			hideAnimatorSet.start();
		}
	}

	private void setTopOnclick() {
		// Called from starReply each time home data arrives, so the header listeners are bound
		// only once the header has content.
		listView.setOnTitleBarAttentionClickListerner(onTitleBarAttentionClickListerner);
		listView.setOnTitleBarSignClickListerner(onTitleBarSignClickListerner);
		listView.getVideoPlayView().setOnclicklistener(videoOnclick);
		videoplayblackview.setOnclicklistener(videoOnclick);
		videoplayblackview
				.setOnCheckChangesListener(new ProgressToggleBlackButton.onCheckChangesListener() {
					@Override
					public void onchechkchanges(boolean isChecked) {
						// The header toggle clears isflag just before it copies its state into the
						// black view. So when this runs with the flag cleared it does not copy
						// back, and it always sets the flag to true again.
						if (isflag) {
							listView.getVideoPlayView().setBtn_toggle(
									isChecked);
						}
						isflag = true;
					}
				});

		listView.getVideoPlayView().setOnCheckChangesListener(
				new ProgressToggleButton.onCheckChangesListener() {
					@Override
					public void onchechkchanges(boolean isChecked) {
						if (isChecked) {
							isflag = false;
							// Play is skipped while mediaPlayerManager.is_chanage is set.
							if (!mediaPlayerManager.is_chanage) {
								mediaPlayerManager.play();
							}
						} else {
							isflag = false;
							mediaPlayerManager.pause();
						}
						videoplayblackview.setBtn_toggle(isChecked);
					}
				});
	}

	/**
	 * 设置tab选中
	 */
	private void setTabSelect(View v) {
		// Both tab rows use the same view ids, so one switch handles clicks from either copy and
		// updates both rows together.
		if (select == 0) {
			select = getResources().getColor(R.color.line_green);
		}
		if (normal == 0) {
			normal = getResources().getColor(R.color.text_gray);
		}
		switch (v.getId()) {
		case R.id.txt_star_topic:
			cuurent_select = 0;
			is_starTopic = true;
			txt_star_topic.setTextColor(select);// 明星小组
			txt_star_fans_ranking.setTextColor(normal);// 粉丝排行榜
			line_green_topic.setVisibility(View.VISIBLE);
			line_black_topic.setVisibility(View.GONE);
			line_green_fans.setVisibility(View.GONE);
			line_black_fans.setVisibility(View.VISIBLE);

			txt_star_topic_l.setTextColor(select);// 明星小组
			txt_star_fans_ranking_l.setTextColor(normal);// 粉丝排行榜
			line_green_topic_l.setVisibility(View.VISIBLE);
			line_black_topic_l.setVisibility(View.GONE);
			line_green_fans_l.setVisibility(View.GONE);
			line_black_fans_l.setVisibility(View.VISIBLE);
			break;
		case R.id.txt_star_fans_ranking:
			cuurent_select = 1;
			is_starTopic = false;
			txt_star_topic.setTextColor(normal);// 明星小组
			txt_star_fans_ranking.setTextColor(select);// 粉丝排行榜
			line_green_topic.setVisibility(View.GONE);
			line_black_topic.setVisibility(View.VISIBLE);
			line_green_fans.setVisibility(View.VISIBLE);
			line_black_fans.setVisibility(View.GONE);

			txt_star_topic_l.setTextColor(normal);// 明星小组
			txt_star_fans_ranking_l.setTextColor(select);// 粉丝排行榜
			line_green_topic_l.setVisibility(View.GONE);
			line_black_topic_l.setVisibility(View.VISIBLE);
			line_green_fans_l.setVisibility(View.VISIBLE);
			line_black_fans_l.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The fan tab switches the adapter at once and requests the ranking, which arrives as code
		// 18.
		if (cuurent_select == 1) {// 粉丝排行榜
			listView.setAdapter(starFansRankingAdapter);
			startCommentDataManager.fansRanking(starId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cache is read only once; follow changes after that are kept in this list by handler
		// cases 5 and 7.
		if (list_attentionstar == null) {// 已关注的明星
			list_attentionstar = CacheDataSetUser.sharedInstance(this)
					.getAttentiveStars();
		}
		// This reloads with the loading flag set, unless onCreate or onActivityResult has just
		// cleared isloading.
		if (isloading) {
			starId = Integer.parseInt(getIntent().getStringExtra("starId"));
			if (startCommentDataManager == null) {
				startCommentDataManager = new StartCommentDataManager(context,
						handler);
			}
			startCommentDataManager.getStarHome(true, starId);
		}

		// Reset so the next plain resume reloads.
		isloading = true;
	}

	@Override
	public void onBackPressed() {
		// finish() comes first, and the close transition then replaces the default exit animation.
		finish();
		overridePendingTransition(R.anim.anim_activity_close_left,
				R.anim.anim_activity_close_right);
	}

	@Override
	public void uninit() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing this keeps a late code 12 from resuming playback while paused; both players are
		// then reset to idle and all visible barrage videos are stopped.
		isPlayVideo = false;
		if (listView.getVideoPlayView() != null) {
			listView.getVideoPlayView().setloadingGoneStartVideo();
		}
		if (mediaPlayerManager != null) {
			listView.getVideoPlayView().setToggleProgress(100);
			listView.getVideoPlayView().setImagePlay();
			videoplayblackview.setToggleProgress(100);
			videoplayblackview.setImagePlay();
			mediaPlayerManager.pause();
		}
		stopVideoPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayerManager != null) {
			mediaPlayerManager.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keeps the next onResume from reloading, so the locally merged reply stays in the list.
		isloading = false;
		isPlayVideo = true;
		// Request 0 with result 2 carries the new replies as JSON; the topic whose id matches the
		// first reply gets that list and a reply count one higher.
		if (requestCode == 0) {// 拉取回复
			if (resultCode == 2) {
				if (data != null) {
					String reply = data.getStringExtra("reply");
					List<ReviewEntity> firstReply = PareJsonUtil.sharedInstance()
							.pjReviewEntityList(reply);
					if (firstReply != null && firstReply.size() > 0) {
						for (TopicInfoEntity topicInfoEntity : list_topic) {
							if (topicInfoEntity.getTopicId() == firstReply.get(0)
									.getTopicId()) {
								topicInfoEntity.setFirstReply(firstReply);
								topicInfoEntity.setReplyCount(topicInfoEntity
										.getReplyCount() + 1);
								break;
							}
						}
						starTopicAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	// Created on the main thread with the default constructor, so every message from the data
	// manager and the player is handled on the UI thread.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading view is hidden whatever the code is.
			view_loading.setVisibility(View.GONE);

			switch (msg.what) {
			// Home data loaded for the first time or reloaded on resume.
			case 1:
				starReply(msg);
				break;
			case 100:
				layout_nodata.setVisibility(View.VISIBLE);
				break;
			case SUCCESS_DELETE_TOPIC:// 删除话题成功
				TopicInfoEntity tie = (TopicInfoEntity) msg.obj;
				// Only the first topic with the deleted id is removed.
				for (int i = 0; i < list_topic.size(); i++) {
					if (list_topic.get(i).getTopicId() == tie.getTopicId()) {
						list_topic.remove(i);
						break;
					}
				}
				starTopicAdapter.notifyDataSetChanged();
				break;
			case FALSE_DELETE_TOPIC:// 删除话题失败
				ToastTools.showToast(context, R.string.delete_topic_fasle);
				break;
			case 2:// 没数据
				layout_nodata.setVisibility(View.VISIBLE);
				break;
			case 13:// 加载更多完毕
				listView.LoadComplete();
				// The parsed page is appended after the existing topics, so the next load-more
				// pages from its last id.
				if (msg.obj != null) {
					List<TopicInfoEntity> list_temp = PareJsonUtil
							.sharedInstance().pjListTopicInfoEntity(
									msg.obj.toString());
					list_topic.addAll(list_temp);
					starTopicAdapter.notifyDataSetChanged();
				}
				break;
			case 14:// 拉到底
				listView.LoadComplete();
				break;
			case 15:// 拉取失败
				ToastTools.showToast(context, R.string.load_more_false);
				break;
			case 16:// 下拉刷新成功
				listView.RefreshComplete();
				starReply(msg);
				ToastTools.showToast(context, R.string.refresh_success);
				break;
			case 17:// 下拉刷新失败
				listView.RefreshComplete();
				ToastTools.showToast(context, R.string.refresh_false);
				break;
			case 18:// 粉丝排行榜
				// Your own rank is put first, followed by the ranked fans; the follow state comes
				// from the cached list of star ids.
				if (type && msg.obj != null) {
					FansRankingEntity fansRankingEntity = PareJsonUtil
							.sharedInstance().pjFansRankingEntity(
									msg.obj.toString());
					List<FansRankingEntity.FansRanking> list = new ArrayList<FansRankingEntity.FansRanking>();
					if (fansRankingEntity.getMyRank() != null) {
						list.add(fansRankingEntity.getMyRank());
					}
					list.addAll(fansRankingEntity.getFansRank());
					boolean is_attention = false;
					if (list_attentionstar != null) {
						is_attention = list_attentionstar.contains(starId + "");
					}

					starFansRankingAdapter.setData(list,
							fansRankingEntity.getFansCount(), is_attention);
					listView.setAdapter(starFansRankingAdapter);
					starFansRankingAdapter.notifyDataSetChanged();
				}
				break;
			case 12:// 视频自动继续播放
				// Resumes the header clip from the player view's path only while isPlayVideo is
				// set.
				if (isPlayVideo) {
					if (mediaPlayerManager != null) {
						listView.getVideoPlayView().setloadingGoneStartVideo();
						videoplayblackview.setloadingGoneStartVideo();
						mediaPlayerManager.playUrl(listView.getVideoPlayView()
								.getVieoPath());
						mediaPlayerManager.play();
					}
				}
				break;
			case 20:// videio下载失败
				listView.getVideoPlayView().setloadingGone();
				listView.getVideoPlayView().setImagePlay();
				videoplayblackview.setloadingGone();
				videoplayblackview.setImagePlay();
				ToastTools.showToast(context, "下载失败");
				break;
			case 21:// 下载进度
				if (msg.obj != null) {
					int progress = Integer.parseInt(msg.obj.toString());
					listView.getVideoPlayView().setToggleProgress(progress);
					videoplayblackview.setToggleProgress(progress);
				}
				break;
			case 22:// video播放完成
				listView.getVideoPlayView().setToggleProgress(100);
				listView.getVideoPlayView().setImagePlay();
				videoplayblackview.setToggleProgress(100);
				videoplayblackview.setImagePlay();
				break;

			case 5:// 开始关注
				// Follow success: the star id is added once and saved to the cache, and the shown
				// fan count goes up by one. Case 7 reverses both.
				if (!list_attentionstar.contains(starId + "")) {
					list_attentionstar.add(starId + "");
					CacheDataSetUser.sharedInstance(context)
							.updateAttentiveStars(list_attentionstar);
				}
				listView.setImgAttention(true);
				starsAreaEntity.setFansCount(starsAreaEntity.getFansCount() + 1);
				listView.setFans(starsAreaEntity.getFansCount());
				ToastTools.showToast(context, R.string.attention_success);
				break;
			case 6:// 关注失败
				ToastTools.showToast(context, R.string.attention_false);
				break;
			case 7:// 取消关注成功
				if (list_attentionstar.contains(starId + "")) {
					list_attentionstar.remove(starId + "");
					CacheDataSetUser.sharedInstance(context)
							.updateAttentiveStars(list_attentionstar);
				}
				listView.setImgAttention(false);
				starsAreaEntity.setFansCount(starsAreaEntity.getFansCount() - 1);
				listView.setFans(starsAreaEntity.getFansCount());
				ToastTools
						.showToast(context, R.string.cancle_attention_success);
				break;
			case 8:// 取消关注失败
				ToastTools.showToast(context, R.string.cancle_attention_false);
				break;
			case 9:// 签到成功
				listView.setImgSign(true);
				// The charm gain is read from the JSON ("charmIncrease", default 1); an empty body
				// plays the animation with 2.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						listView.startCharismaAnmiation(jsonObject.optInt(
								"charmIncrease", 1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					listView.startCharismaAnmiation(2);
				}
				break;
			case 10:// 签到失败
				ToastTools.showToast(context, R.string.sign_false);
				break;
			default:
				break;
			}
		}

		private void starReply(Message msg) {
			if (listView != null) {
				new ApplicationGuideInfo((ImageView) findViewById(R.id.guide_info), "Comment_1", R.drawable.m3);
				// Every load replaces the star entity, the name, the clip URL and the header
				// fields.
				starsAreaEntity = PareJsonUtil.sharedInstance().pjStarsAreaEntity(msg.obj.toString());
				txt_name.setText(starsAreaEntity.getName());
				mp3_url = starsAreaEntity.getVoice();
				isPlayVideo = true;
				if (!TextUtils.isEmpty(mp3_url)) {
					isshowVideoPlay = true;

					listView.getVideoPlayView().setVisibility(View.VISIBLE);
					// The "new clip" badge shows until videoOnclick has stored "isplay" under
					// mp3_url plus starId.
					String isplay = BritenorApplication.isplay.get(mp3_url
							+ starId);
					if (!"isplay".equals(isplay)) {
						listView.setImg_video_notice(View.VISIBLE);
					} else {
						listView.setImg_video_notice(View.GONE);
					}
				} else {
					isshowVideoPlay = false;
					listView.getVideoPlayView().setVisibility(View.GONE);
				}

				// Header click and toggle listeners are bound now that the header views hold data.
				setTopOnclick();

				listView.setImageBackground(starsAreaEntity.getPropagandapic());
				listView.setTitle(starsAreaEntity.getName());
				listView.setFans(starsAreaEntity.getFansCount());
				if (list_attentionstar != null) {
					listView.setImgAttention(list_attentionstar
							.contains(starsAreaEntity.getStarId() + ""));
				}
				listView.setImgSign(starsAreaEntity.isSignIn());

				if (list_topic != null) {
					// Clearing first means a refresh replaces the topics instead of appending; the
					// star's own topic comes first, then the fan topics.
					list_topic.clear();
					if (starsAreaEntity.getStarTopic() != null) {
						list_topic.add(starsAreaEntity.getStarTopic());
					}
					if (starsAreaEntity.getFansTopic() != null) {
						list_topic.addAll(starsAreaEntity.getFansTopic());
					}
				}
				if (starTopicAdapter != null) {
					starTopicAdapter.notifyDataSetChanged();
				}
			}
		}
	};

}

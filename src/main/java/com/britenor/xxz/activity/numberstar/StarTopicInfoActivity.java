/*
 * Shows a pull-to-refresh list of topics for one star, chosen by the starId, authorIdentity and
 * name intent extras, and fetched from the server in pages. Each network callback wraps its result
 * in a Message for the handler. The handler, on the main thread, rewrites the shared list that
 * StarTopicsAdapter renders. The adapter also posts its delete results to that handler. Likes
 * change the list and the row views at once, before the request is sent. Scroll tracking and
 * onPause stop barrage videos in rows that are leaving the screen.
 */
package com.britenor.xxz.activity.numberstar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageButton;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.adapter.StarTopicsAdapter;
import com.britenor.xxz.activity.numberstar.entity.ReviewEntity;
import com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.numberstar.util.PareJsonUtil;
import com.britenor.xxz.activity.numberstar.view.TopicView;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;
import com.britenor.xxz.common.view.BritenorBarrageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @info:明星话题
 */
@SuppressLint({ "NewApi", "HandlerLeak", "ClickableViewAccessibility" })
public class StarTopicInfoActivity extends BritenorBaseActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before initView looks up views. initEvent needs those views, and
		// initData's first load needs the adapter and view_loading, so the three calls must run in
		// this order.
		setContentView(R.layout.activity_star_topic_info);
		initView();
		initEvent();
		initData();
	}

	private Context context;
	private BritenorImageButton img_close;
	private BritenorListView listView;
	// The adapter is built with this same instance, so reloads clear and refill it in place;
	// assigning a new list would leave the adapter showing the old one.
	private List<TopicInfoEntity> list = new ArrayList<TopicInfoEntity>();
	private StarTopicsAdapter starTopicsAdapter;
	private TextView txt_title;
	private int starId;
	private int authorIdentity;
	private String name;
	private View view_loading;
	// The handler's message codes. The loaders post these, except that loadData and loadRefresh
	// leave what at 0 on code 10007, which falls to the handler's default branch.
	private final int SUCCESS_LOAD = 1;
	private final int FALSE_LOAD = 2;
	private final int SUCCESS_REFRESH = 8;
	private final int FALSE_REFRESH = 9;
	private final int SUCCESS_LOAD_MORE = 5;
	private final int FALSE_LOAD_MORE = 6;
	private final int NODATA_MORE = 7;
	// 3 and 4 are posted by StarTopicsAdapter after deleting a topic (obj = TopicInfoEntity).
	private final int SUCCESS_DELETE_TOPIC = 3;
	private final int FALSE_DELETE_TOPIC = 4;

	@Override
	public void initView() {
		context = this;
		img_close = (BritenorImageButton) findViewById(R.id.img_close);
		listView = (BritenorListView) findViewById(R.id.listView);
		// Passed to the list's load-more setting; its meaning belongs to BritenorListView.
		listView.setMoreLoaction(5);
		txt_title = (TextView) findViewById(R.id.txt_title);
		view_loading = (View) findViewById(R.id.view_loading);
	}

	@Override
	public void initData() {
		// A missing extra reads as 0. The title is set before the check, but with starId 0 the
		// activity finishes without loading anything.
		starId = getIntent().getIntExtra("starId", 0);
		authorIdentity = getIntent().getIntExtra("authorIdentity", 0);
		name = getIntent().getStringExtra("name");
		txt_title.setText(name);
		if (starId == 0) {
			finish();
		} else {
			loadData(0, true);
		}
	}

	@Override
	public void initEvent() {
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				// onBackPressed only calls finish(), so this transition replaces the default close
				// animation.
				StarTopicInfoActivity.this.overridePendingTransition(
						R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
		// handler is a field initializer, so it already exists here and the adapter can post
		// delete messages to it.
		starTopicsAdapter = new StarTopicsAdapter(list, context, handler);
		listView.setAdapter(starTopicsAdapter);
		listView.setOnRefreshListener(new BritenorListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// With no rows loaded there is nothing to refresh, so the spinner is just closed.
				// The matching check in onLoadMore keeps loadMore from calling list.get(size - 1)
				// on an empty list.
				if (list == null || list.size() == 0) {
					listView.RefreshComplete();
				} else {
					loadRefresh();
				}
			}
		});
		listView.setOnLoadListener(new BritenorListView.OnLoadListener() {

			@Override
			public void onLoadMore() {
				if (list == null || list.size() == 0) {
					listView.LoadComplete();
				} else {
					loadMore();
				}
			}
		});
		starTopicsAdapter.setPointListenter(new TopicView.PointListener() {

			@Override
			public void createPoint(TopicInfoEntity topicInfoEntity, View v,
					boolean flag) {
				// flag true means the topic is being un-liked, sent with action 0; otherwise it is
				// liked with action 1. Both callbacks are empty, so a failed request never rolls
				// back the UI change made just before.
				if (flag) {
					cancleLike(v, topicInfoEntity);
					snedPointLike(0, 0, 1, topicInfoEntity.getTopicId(),
							new RequestCallBack() {

								@Override
								public void requestsuccess(Object obj) {

								}

								@Override
								public void requestError(int code, String info) {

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
								public void requestError(int code, String info) {

								}
							});
				}
			}
		});
		listView.setOnListViewScrollListerner(new BritenorListView.OnListViewScrollListerner() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Saved for stopVideoPlay, which walks that many children on pause.
				visibleItemCount_Current = visibleItemCount;
				View view_Visible = view.getChildAt(firstVisibleItem
						- listView.getFirstVisiblePosition());
				int[] location = new int[2];
				view_Visible.getLocationOnScreen(location);
				vHeight = view_Visible.getMeasuredHeight();
				// oldposition holds the screen Y of the first visible row's top from the previous
				// callback. 0 skips the check on the first call, and also whenever the last Y was
				// exactly 0. A smaller Y now means the content moved up, and a larger one means it
				// moved down.
				if (oldposition != 0) {
					// Moving up, the first visible row's video is stopped once little of it
					// remains. For example, vHeight 300 and Y -250 give 50 < 100.
					if (oldposition > location[1]
							&& isItemViewLittleVisibleUp(location[1])) {
						BritenorBarrageView v = (BritenorBarrageView) view
								.getChildAt(
										firstVisibleItem
												- listView
														.getFirstVisiblePosition())
								.findViewById(R.id.britenorBarrageView);
						if (v != null) {
							v.stopVideo();
						}

					}
					// Moving down, the video of the last visible row, at offset visibleItemCount -
					// 1, is stopped. For example, vHeight 300 and Y 0 give 300 > 240.
					if (oldposition < location[1]
							&& isItemViewLittleVisible(location[1])) {
						BritenorBarrageView v = (BritenorBarrageView) view
								.getChildAt(
										firstVisibleItem
												- listView
														.getFirstVisiblePosition()
												+ visibleItemCount - 1)
								.findViewById(R.id.britenorBarrageView);
						if (v != null) {
							v.stopVideo();
						}
					}
				}
				oldposition = location[1];
			}
		});
	}

	/**
	 * 停止播放视频
	 */
	private void stopVideoPlay() {
		// Uses the count from the last onScroll call. If none has happened yet the count is 0, and
		// no video is stopped.
		for (int i = 0; i < visibleItemCount_Current; i++) {
			BritenorBarrageView v = (BritenorBarrageView) listView.getChildAt(
					i + 0).findViewById(R.id.britenorBarrageView);
			if (v != null) {
				v.stopVideo();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopVideoPlay();
	}

	public void snedPointLike(long replyId, int action, int type,
			long topicId, RequestCallBack requestCallBack) {
		// Integer.parseInt throws NumberFormatException if the cached uid is not a decimal
		// integer. The same holds in all three loaders.
		ConnectUtil.sharedInstance().pariseOrCancle(
				null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				topicId, replyId, action, type, requestCallBack);
	}

	private void pointLike(final View v, final TopicInfoEntity topicInfoEntity) {
		final ImageView img = (ImageView) v.findViewById(R.id.img_pl);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.anim_welfare_collection_open);
		img.startAnimation(animation);
		CoreTextView txt_pl_counts = (CoreTextView) v
				.findViewById(R.id.txt_pl_counts);
		// The count shown is computed from the passed entity. The list entry with the same topicId
		// is then updated too, so rebinding shows the new count and liked state.
		txt_pl_counts.setText(NumUtil.sharedInstance().getFansCountNoPoint(
				topicInfoEntity.getPraiseCount() + 1));
		for (TopicInfoEntity top : list) {
			if (top.getTopicId() == topicInfoEntity.getTopicId()) {
				top.setPraiseCount(top.getPraiseCount() + 1);
				top.setHasPraise(1);
				break;
			}
		}
		// The listener is set after startAnimation, but an animation only starts on the next draw.
		// onAnimationStart still fires, swaps in the selected icon, and the close animation plays
		// at the end.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				img.setImageResource(R.drawable.praise_select);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animationEnd = AnimationUtils.loadAnimation(context,
						R.anim.anim_welfare_collection_close);
				img.startAnimation(animationEnd);
			}
		});
	}

	// Reverses pointLike with no animation. It sets the normal icon, shows the count minus one and
	// clears hasPraise on the matching list entry.
	private void cancleLike(View v, TopicInfoEntity topicInfoEntity) {
		ImageView img = (ImageView) v.findViewById(R.id.img_pl);
		img.setImageResource(R.drawable.prasie_normal);
		CoreTextView txt_pl_counts = (CoreTextView) v
				.findViewById(R.id.txt_pl_counts);
		txt_pl_counts.setText(NumUtil.sharedInstance().getFansCountNoPoint(
				topicInfoEntity.getPraiseCount() - 1));
		for (TopicInfoEntity top : list) {
			if (top.getTopicId() == topicInfoEntity.getTopicId()) {
				top.setPraiseCount(top.getPraiseCount() - 1);
				top.setHasPraise(0);
				break;
			}
		}
	}

	private int oldposition;
	private int visibleItemCount_Current;
	private int vHeight;

	// True when the row's bottom edge, vHeight + itemY, lies below four fifths of its height.
	// Integer division applies: for vHeight 303 the threshold is 303/5*4 = 240.
	private boolean isItemViewLittleVisible(int itemY) {
		return vHeight + itemY > (vHeight / 5 * 4) ? true : false;
	}

	// True when the row's bottom edge lies above one third of its height. That means more than two
	// thirds of the row has scrolled past the top of the screen.
	private boolean isItemViewLittleVisibleUp(int itemY) {
		return vHeight + itemY < (vHeight / 3 * 1) ? true : false;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void uninit() {

	}

	/**
	 * 加载数据
	 */
	private void loadData(long lastTopicId, final boolean flag) {
		if (flag) {
			view_loading.setVisibility(View.VISIBLE);
		}
		ConnectUtil.sharedInstance().getStarHomeTopicList(null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				starId, authorIdentity, lastTopicId, 4, new RequestCallBack() {
					Message msg;

					@Override
					public void requestsuccess(Object obj) {
						msg = new Message();
						msg.what = SUCCESS_LOAD;
						msg.obj = obj;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						// On 10006 only TokenUtil.createToken is called and no message is posted.
						// The handler never runs for this reply, so the loading view is not hidden
						// by it.
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							if (code != 10007) {
								msg.what = FALSE_LOAD;
							}
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 刷新数据
	 */
	private void loadRefresh() {
		// Always reloads from cursor 0, with 2 as the count argument. SUCCESS_REFRESH then
		// replaces the list with the result.
		ConnectUtil.sharedInstance().getStarHomeTopicList(null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				starId, authorIdentity, 0, 2, new RequestCallBack() {
					Message msg;

					@Override
					public void requestsuccess(Object obj) {
						msg = new Message();
						msg.what = SUCCESS_REFRESH;
						msg.obj = obj;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							if (code != 10007) {
								msg.what = FALSE_REFRESH;
							}
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 更多数据
	 */
	private void loadMore() {
		// Pages forward using the last loaded topic's id as the cursor, so the server result is
		// appended after it.
		ConnectUtil.sharedInstance().getStarHomeTopicList(null,
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(),
				starId, authorIdentity,
				list.get(list.size() - 1).getTopicId(), 2,
				new RequestCallBack() {
					Message msg;

					@Override
					public void requestsuccess(Object obj) {
						msg = new Message();
						msg.what = SUCCESS_LOAD_MORE;
						msg.obj = obj;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						if (code == 10006) {
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							// Here 10007 gets its own NODATA_MORE message, which shows a
							// no-more-data toast. The other loaders leave what at 0 for that code.
							if (code == 10007) {
								msg.what = NODATA_MORE;
							} else {
								msg.what = FALSE_LOAD_MORE;
							}
							handler.sendMessage(msg);
						}
					}
				});
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message, the default included, hides the loading view first.
			view_loading.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS_LOAD:
				if (msg.obj != null) {
					List<TopicInfoEntity> list_temp = PareJsonUtil
							.sharedInstance().pjListTopicInfoEntity(
									msg.obj.toString());
					// Clearing in place keeps the list instance the adapter already holds.
					if (list != null) {
						list.clear();
					} else {
						list = new ArrayList<TopicInfoEntity>();
					}
					list.addAll(list_temp);
					starTopicsAdapter.notifyDataSetChanged();
				}
				break;
			case FALSE_LOAD:
				break;
			case SUCCESS_REFRESH:
				listView.RefreshComplete();
				if (msg.obj != null) {
					List<TopicInfoEntity> list_temp = PareJsonUtil
							.sharedInstance().pjListTopicInfoEntity(
									msg.obj.toString());
					if (list != null) {
						list.clear();
					} else {
						list = new ArrayList<TopicInfoEntity>();
					}
					list.addAll(list_temp);
					starTopicsAdapter.notifyDataSetChanged();
				}
				ToastTools.showToast(context, R.string.refresh_success);
				break;
			case FALSE_REFRESH:
				listView.RefreshComplete();
				ToastTools.showToast(context, R.string.refresh_false);
				break;
			case SUCCESS_LOAD_MORE:
				listView.LoadComplete();
				if (msg.obj != null) {
					List<TopicInfoEntity> list_temp = PareJsonUtil
							.sharedInstance().pjListTopicInfoEntity(
									msg.obj.toString());
					// Appended rather than replaced, so the rows already loaded stay in place.
					list.addAll(list_temp);
					starTopicsAdapter.notifyDataSetChanged();
				}
				break;
			case FALSE_LOAD_MORE:
				listView.LoadComplete();
				ToastTools.showToast(context, R.string.load_more_false);
				break;
			case NODATA_MORE:
				listView.LoadComplete();
				ToastTools.showToast(context, R.string.load_more_nodata);
				break;
			case SUCCESS_DELETE_TOPIC:
				// Removes the first entry equal to the entity the adapter posted. A no-match
				// leaves the list as it was, but the adapter is still notified.
				list.remove(msg.obj);
				starTopicsAdapter.notifyDataSetChanged();
				break;
			case FALSE_DELETE_TOPIC:
				ToastTools.showToast(context, R.string.delete_topic_fasle);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// Only requestCode 0 with resultCode 2 is handled. The "reply" extra is parsed as a
			// list of replies, and the topicId of its first entry picks which topic to update.
			if (resultCode == 2) {
				String reply = data.getStringExtra("reply");
				List<ReviewEntity> firstReply = PareJsonUtil.sharedInstance()
						.pjReviewEntityList(reply);
				if (firstReply != null && firstReply.size() > 0) {
					for (TopicInfoEntity topicInfoEntity : list) {
						if (topicInfoEntity.getTopicId() == firstReply.get(0)
								.getTopicId()) {
							// Replaces the topic's first-reply list and adds one to its reply
							// count. Only the first matching topic is changed, and nothing happens
							// when no topic matches.
							topicInfoEntity.setFirstReply(firstReply);
							topicInfoEntity
									.setReplyCount(topicInfoEntity
											.getReplyCount() + 1);
							break;
						}
					}
					starTopicsAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}

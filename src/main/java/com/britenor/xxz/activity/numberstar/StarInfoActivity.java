/*
 * Shows one star-points topic with its replies: the topic sits in a header view above a paged list
 * of replies that supports refresh and load-more. Every server call passes the cached uid and
 * access token and reports back through a RequestCallBack, which only posts a Message; all view
 * and list changes happen later in the handler. list_lam is the one list shared by the adapter,
 * the handler and the praise helpers, so each change to it is followed by notifyDataSetChanged.
 * Server error 10006 makes a callback recreate the token and post nothing, and 10007 is treated as
 * no data.
 */
package com.britenor.xxz.activity.numberstar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorImageButton;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.adapter.StarInfoAdapter;
import com.britenor.xxz.activity.numberstar.entity.ReviewEntity;
import com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.numberstar.util.PareJsonUtil;
import com.britenor.xxz.activity.numberstar.view.TopicView;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星积分详情页
 * 
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class StarInfoActivity extends BritenorBaseActivity {

	// Set to this activity in initView and passed to adapters, toasts and helpers created
	// afterwards.
	private Context context;
	/** 话题id */
	private long topicId;
	/** 评论id */
	private long replyId;
	/** 明星积分话题信息 */
	private TopicInfoEntity topicInfoEntity;
	private BritenorListView listView;
	private TopicView headerView;
	// Backing list owned by starInfoAdapter; it is replaced on load or refresh, appended on
	// load-more and edited in place by praise and delete.
	private List<ReviewEntity> list_lam = new ArrayList<ReviewEntity>();
	private StarInfoAdapter starInfoAdapter;
	private BritenorImageButton img_back;
	/** 菜单栏 */
	private View layout_bottom, layout_top;
	// 收起动画效果ANIMATOR
	AnimatorSet hideAnimatorSet;
	// 弹出动画效果ANIMATOR
	AnimatorSet backAnimatorSet;
	private CoreTextView txt_send;
	/** 菊花 */
	private View view_loading;
	/** 没有数据 */
	private View layout_nodata;
	/** 明星id */
	private int starId;

	// Message codes sent to handler by the request callbacks; each value is distinct, and the
	// switch in handleMessage picks the UI change by this code.
	private final int SUCCESS_LOAD_TOPIC_INFO = 1;
	private final int FALSE_LOAD_TOPIC_INFO = 2;
	private final int SUCCESS_PRAISE = 3;
	private final int FALSE_PRAISE = 4;
	private final int SUCCESS_PRAISE_CANCLE = 5;
	private final int FALSE_PRAISE_CANCLE = 6;
	private final int SUCCESS_DELETE_TOPIC = 7;
	private final int FALSE_DELETE_TOPIC = 8;
	private final int SUCCESS_DELETE_REPLY = 9;
	private final int FALSE_DELETE_REPLY = 10;
	private final int SUCCESS_REFRESH = 11;
	private final int FALSE_REFRESH = 12;
	private final int SUCCESS_LOAD_MORE = 13;
	private final int FALSE_LOAD_MPRE = 14;
	private final int NODATA_LOAD_MPRE = 15;
	private final int NODATA = 16;
	private final int SUCCESS_REPORT = 17;
	private final int FLASE_REPORT = 18;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because initEvent wires listeners onto the views it finds, and
		// initData last so the loading view and adapter exist before any response arrives.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_star_info);
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		context = this;
		try {
			// Long.valueOf throws NumberFormatException for a missing (null) extra as well as for
			// non-numeric text, so both cases leave the id at 0.
			this.topicId =Long.valueOf(getIntent().getStringExtra("topicId"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.topicId = 0;
		}
		try {
			this.replyId = Long.valueOf(getIntent().getStringExtra("replyId"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.replyId = 0;
		}
		img_back = (BritenorImageButton) findViewById(R.id.img_back);
		listView = (BritenorListView) findViewById(R.id.listView);
		layout_top = findViewById(R.id.layout_top);
		layout_bottom = findViewById(R.id.layout_bottom);
		txt_send = (CoreTextView) findViewById(R.id.txt_send);
		view_loading = findViewById(R.id.view_loading);
		layout_nodata = findViewById(R.id.layout_nodata);
		// The header is built in code rather than found in the layout; initEvent attaches it to
		// the list.
		headerView = new TopicView(context);
	}

	@Override
	public void initData() {
		getTopicInfo(true);
	}

	@Override
	public void initEvent() {
		txt_send.setText(R.string.star_lam_send);
		
		// The header is added before setAdapter, so the topic is row 0 and replies follow.
		listView.addHeaderView(headerView);
		starInfoAdapter = new StarInfoAdapter(list_lam, context, moreListener);
		listView.setAdapter(starInfoAdapter);
		listView.setOnTitleBarOrBottomBarShowListerner(new BritenorListView.OnTitleBarOrBottomBarShowListerner() {

			@Override
			public void show() {
				animateBack();
			}

			@Override
			public void hide() {
				animateHide();
			}
		});
		// An empty listener still makes the no-data view clickable, so taps on it are consumed
		// instead of reaching views behind it.
		layout_nodata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		layout_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reply id 0 and an empty name open the comment screen for the topic itself,
				// unlike replyM, which passes a specific reply.
				headerView.goCommentReplyActivity(0, "");
			}
		});
		headerView.setBottomCut();
		headerView.setDelelistener(new TopicView.DeleteListener() {
			
			@Override
			public void delete(final Object object) {
				// Type 1 with reply id 0 asks for the whole topic to be deleted; deleteM uses the
				// same 1/2 convention for topic and reply.
				headerView.deleteTopicOrComment(1, topicInfoEntity.getTopicId(),0, new RequestCallBack() {
					Message msg;
					@Override
					public void requestsuccess(Object obj) {
						msg = new Message();
						msg.what = SUCCESS_DELETE_TOPIC;
						// The deleted object rides along so the handler receives it; the error
						// path sends only the code.
						msg.obj = object;
						handler.sendMessage(msg);
					}
					
					@Override
					public void requestError(int code, String info) {
						msg = new Message();
						msg.what = FALSE_DELETE_TOPIC;
						handler.sendMessage(msg);
					}
				});
			}
		});
		headerView.setUserIconClickListener(2);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				// onBackPressed only calls finish, so this transition replaces the default exit
				// animation for the back button.
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
		listView.setOnRefreshListener(new BritenorListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getTopicInfoRefresh();
			}
		});
		listView.setOnLoadListener(new BritenorListView.OnLoadListener() {

			@Override
			public void onLoadMore() {
				// loadReplyMore reads the last element as its paging anchor, so an empty list must
				// end the load state here instead of calling it.
				if(list_lam.size()==0)
				{
					listView.LoadComplete();
					return;
				}
				loadReplyMore();
			}
		});
	}

	/**
	 * 获取话题信息
	 * 
	 */
	private void getTopicInfo(boolean flag) {
		// flag is true for the first load; the reload after returning from another screen passes
		// false and shows no spinner.
		if (flag) {
			view_loading.setVisibility(View.VISIBLE);
		}
		ConnectUtil.sharedInstance().getTopicInfo(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()), CacheDataSetUser.sharedInstance(context).getAccessToken(), topicId, new RequestCallBack() {

			Message msg;

			@Override
			public void requestsuccess(Object obj) {
				// A null body becomes "" so the handler can call msg.obj.toString() without a null
				// check.
				if(obj==null)
				{
					obj = "";
				}
				msg = new Message();
				msg.obj = obj;
				msg.what = SUCCESS_LOAD_TOPIC_INFO;
				handler.sendMessage(msg);
			}

			@Override
			public void requestError(int code, String info) {
				if (code == 10006) {
					TokenUtil.createToken(context);
				} else {
					msg = new Message();
					msg.obj = info;
					// 10007 shows the no-data view instead of the failure toast; any other code
					// counts as a load failure.
					if(code==10007)
					{
						msg.what = NODATA;
					}
					else
					{
						msg.what = FALSE_LOAD_TOPIC_INFO;
					}
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 刷新用到的获取话题信息
	 */
	private void getTopicInfoRefresh() {
		// Same request as getTopicInfo but with its own codes, so the handler can end the
		// pull-to-refresh state and skip the spinner.
		ConnectUtil.sharedInstance().getTopicInfo(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()), CacheDataSetUser.sharedInstance(context).getAccessToken(), topicId, new RequestCallBack() {

			Message msg;

			@Override
			public void requestsuccess(Object obj) {
				if(obj==null)
				{
					obj = "";
				}
				msg = new Message();
				msg.obj = obj;
				msg.what = SUCCESS_REFRESH;
				handler.sendMessage(msg);
			}

			@Override
			public void requestError(int code, String info) {
				if (code == 10006) {
					TokenUtil.createToken(context);
				} else {
					msg = new Message();
					msg.obj = info;
					msg.what = FALSE_REFRESH;
					handler.sendMessage(msg);
				}
			}
		});
	}

	// Asks for up to 10 replies, passing the replyId of the last reply in list_lam; for example
	// with rows ending at replyId 41, 41 is sent as the anchor.
	private void loadReplyMore() {
		ConnectUtil.sharedInstance().getReviewList(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()), CacheDataSetUser.sharedInstance(context).getAccessToken(), topicId, list_lam.get(list_lam.size() - 1).getReplyId(), 10, new RequestCallBack() {

			Message msg;

			@Override
			public void requestsuccess(Object obj) {
				msg = new Message();
				msg.obj = obj;
				msg.what = SUCCESS_LOAD_MORE;
				handler.sendMessage(msg);
			}

			@Override
			public void requestError(int code, String info) {
				// On token expiry no message is posted; the other codes are mapped to either "no
				// more data" (10007) or a load failure.
				if (code == 10006) {
					TokenUtil.createToken(context);
				} else {
					msg = new Message();
					if(code==10007)
					{
						msg.what = NODATA_LOAD_MPRE;
					}
					else
					{
						msg.what = FALSE_LOAD_MPRE;
					}
					handler.sendMessage(msg);
				}
			}
		});
	}

	// Brings the bottom bar back to translationY 0 over 300 ms, starting from wherever it is now.
	private void animateBack() {
		// Cancelling a running hide first stops two sets from driving the same translationY at
		// once.
		if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
			hideAnimatorSet.cancel();
		}
		// A new set is built only if no show is already running, so repeated show calls while
		// scrolling do not restart it.
		if (null == backAnimatorSet || !backAnimatorSet.isRunning()) {
			backAnimatorSet = new AnimatorSet();
			ObjectAnimator head = ObjectAnimator.ofFloat(layout_top,
					"translationY", layout_top.getTranslationY(), 0);

			ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(
					layout_bottom, "translationY",
					layout_bottom.getTranslationY(), 0);

			// Only footerAnimator goes into the set, so just layout_bottom moves.
			ArrayList<Animator> animators = new ArrayList<Animator>();
			animators.add(footerAnimator);

			backAnimatorSet.setDuration(300);
			backAnimatorSet.playTogether(animators);
			backAnimatorSet.start();
		}
	}

	// Slides the bottom bar down by its own height over 200 ms; for a 120 px bar at rest it
	// animates translationY 0 to 120.
	private void animateHide() {
		if (null != backAnimatorSet && backAnimatorSet.isRunning()) {
			backAnimatorSet.cancel();
		}

		if (null == hideAnimatorSet || !hideAnimatorSet.isRunning()) {
			hideAnimatorSet = new AnimatorSet();


			ObjectAnimator head = ObjectAnimator.ofFloat(layout_top,
					"translationY", layout_top.getTranslationY(), -layout_top.getHeight());


			// Starting from the current translationY lets a reversal continue smoothly: a show
			// cancelled at 60 px hides from 60 to the bar height.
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
	// Created on the activity's main thread, so handleMessage applies every result on that thread
	// whatever thread the callbacks run on.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message ends a pending load, so the spinner is hidden before any case runs.
			view_loading.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS_LOAD_TOPIC_INFO:
				// starId is kept from the first load because the topic-deleted case needs it to
				// open the star's comment page.
				topicInfoEntity = PareJsonUtil.sharedInstance().pjTopicInfoEntity(msg.obj.toString());
				starId = topicInfoEntity.getStarId();
				headerView.setShowPastEvents(3);
				headerView.setData(topicInfoEntity);
				headerView.setShowCome();
				// The list is replaced, not appended, so a reload never duplicates replies already
				// shown.
				list_lam.clear();
				list_lam.addAll(topicInfoEntity.getLatestReply());
				starInfoAdapter.notifyDataSetChanged();
				break;
			case FALSE_PRAISE:
				// When an entity is attached, it is marked praised and passed to canclePraise,
				// which clears the flag on the matching row and lowers its count; the toast is
				// shown either way.
				ReviewEntity reviewEntity = (ReviewEntity) msg.obj;
				if(reviewEntity!=null)
				{
					reviewEntity.setHasPraise(1);
					reviewEntity.setPraiseCount(reviewEntity.getPraiseCount()+1);
					canclePraise(reviewEntity);
				}
				ToastTools.showToast(context, R.string.praise_false);
				break;
			case FALSE_LOAD_TOPIC_INFO:
				layout_nodata.setVisibility(View.VISIBLE);
				ToastTools.showToast(context, "加载数据失败");
				break;
			case FALSE_PRAISE_CANCLE:
				// Mirror of the praise-failure case: the entity is marked unpraised and
				// pointPraise sets the matching row back to praised.
				ReviewEntity reviewEntity_cancle = (ReviewEntity) msg.obj;
				if(reviewEntity_cancle!=null)
				{
					reviewEntity_cancle.setHasPraise(0);
					reviewEntity_cancle.setPraiseCount(reviewEntity_cancle.getPraiseCount()-1);
					pointPraise((ReviewEntity) msg.obj);
				}
				ToastTools.showToast(context, R.string.praise_cancle_false);
				break;
			case SUCCESS_DELETE_TOPIC:
				// 点击删除回到StarCommentActivity
				IntentUtil intentUtil = new IntentUtil(context);
				intentUtil.goStarCommentActivity(starId, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, false);
				// Finishing after the jump keeps this page of a deleted topic off the back stack.
				// The flag FLAG_ACTIVITY_REORDER_TO_FRONT is passed through to IntentUtil unchanged.
				finish();
				break;
			case FALSE_DELETE_TOPIC:
				ToastTools.showToast(context, R.string.delete_topic_fasle);
				break;
			case SUCCESS_DELETE_REPLY:
				ReviewEntity reviewEntity_delete = (ReviewEntity) msg.obj;
				// Matching is by replyId; the loop stops at the first match, so removing by index
				// during the loop is safe.
				for (int i = 0; i < list_lam.size(); i++) {
					if(list_lam.get(i).getReplyId()==reviewEntity_delete.getReplyId())
					{
						list_lam.remove(i);
						break;
					}
				}
				// The header keeps its own first-reply list, so the deleted reply is also removed
				// there and the header rebound.
				List<ReviewEntity> list_temp = topicInfoEntity.getFirstReply();
				for (int i = 0; i < list_temp.size(); i++) {
					if(list_temp.get(i).getReplyId()==reviewEntity_delete.getReplyId())
					{
						list_temp.remove(i);
						break;
					}
				}
				topicInfoEntity.setFirstReply(list_temp);
				headerView.setData(topicInfoEntity);
				starInfoAdapter.notifyDataSetChanged();
				break;
			case FALSE_DELETE_REPLY:
				ToastTools.showToast(context, R.string.delete_reply_fasle);
				break;
			case SUCCESS_REFRESH:
				// Unlike the first load, starId and the header display options are left as they
				// were; RefreshComplete must run to end the pull-to-refresh state.
				topicInfoEntity = PareJsonUtil.sharedInstance().pjTopicInfoEntity(msg.obj.toString());
				headerView.setData(topicInfoEntity);
				list_lam.clear();
				list_lam.addAll(topicInfoEntity.getLatestReply());
				starInfoAdapter.notifyDataSetChanged();
				ToastTools.showToast(context, R.string.refresh_success);
				listView.RefreshComplete();
				break;
			case FALSE_REFRESH:
				ToastTools.showToast(context, R.string.refresh_false);
				listView.RefreshComplete();
				break;
			case SUCCESS_LOAD_MORE:
				if(msg.obj!=null)
				{
					// Parsed replies are appended after the existing ones; a null body adds
					// nothing but still ends the load state.
					List<ReviewEntity> list_more = PareJsonUtil.sharedInstance().pjReviewEntityList(msg.obj.toString());
					list_lam.addAll(list_more);
					starInfoAdapter.notifyDataSetChanged();
				}
				listView.LoadComplete();
				break;
			case FALSE_LOAD_MPRE:
				ToastTools.showToast(context, R.string.load_more_false);
				listView.LoadComplete();
				break;
			case NODATA_LOAD_MPRE:
				ToastTools.showToast(context, R.string.load_more_nodata);
				listView.LoadComplete();
				break;
			case NODATA:
				layout_nodata.setVisibility(View.VISIBLE);
				break;
			case SUCCESS_REPORT:
				ToastTools.showToast(context, R.string.report_success);
				break;
			case FLASE_REPORT:
				// The server error code from arg1 is looked up in the shared error-text map,
				// falling back to a fixed message when the code has no entry.
				String info = AppServerConstant.LIST_ERROR_INFO.get(msg.arg1);
				if(info==null)
				{
					info = "举报失败了，请重新举报";
				}
				ToastTools.showToast(context, info);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void uninit() {

	}

	// Row actions from StarInfoAdapter; each one runs a request and routes its result through
	// handler.
	StarInfoAdapter.MoreListener moreListener = new StarInfoAdapter.MoreListener() {

		@Override
		public void reply(Object obj) {
			replyM(obj);
		}

		@Override
		public void collect(Object obj) {

		}

		@Override
		public void praise(Object obj, final View v) {
			// There are no handler cases for SUCCESS_PRAISE or SUCCESS_PRAISE_CANCLE: the row is
			// updated before each request, and only failures change it again.
			final ReviewEntity reviewEntity = (ReviewEntity) obj;
			final long replyId = reviewEntity.getReplyId();
			// The button's selected state decides the action: selected means the user already
			// praised, so this tap removes the praise.
			if(v.isSelected())
			{
				canclePraise(reviewEntity);
				// 点赞消失
				headerView.pointLike(replyId, 0, 2, new RequestCallBack() {
					Message msg;
					
					@Override
					public void requestsuccess(Object obj) {
						// 取消点赞成功
						msg = new Message();
						msg.what = SUCCESS_PRAISE_CANCLE;
						msg.obj = reviewEntity;
						handler.sendMessage(msg);
					}
					
					@Override
					public void requestError(int code, String info) {
						// 取消点赞失败
						msg = new Message();
						msg.what = FALSE_PRAISE_CANCLE;
						handler.sendMessage(msg);
					}
				});
			}
			else
			{
				// Marked selected and animated at once, before the server answers, so the tap gets
				// immediate feedback.
				v.setSelected(true);
				// 动画效果
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_welfare_collection_open);
				v.startAnimation(animation);
				pointPraise(reviewEntity);
				// 点赞
				headerView.pointLike(replyId, 1, 2, new RequestCallBack() {
					Message msg;
					
					@Override
					public void requestsuccess(Object obj) {
						msg = new Message();
						msg.what = SUCCESS_PRAISE;
						msg.obj = reviewEntity;
						handler.sendMessage(msg);
					}
					
					@Override
					public void requestError(int code, String info) {
						// 点赞失败
						msg = new Message();
						msg.what = FALSE_PRAISE;
						handler.sendMessage(msg);
					}
				});
			}
			
		}

		@Override
		public void delete(final Object object) {
			// Type 2 with the reply's own id asks for a single reply to be deleted; on success the
			// handler removes it from both lists.
			headerView.deleteTopicOrComment(2, topicInfoEntity.getTopicId(), ((ReviewEntity)object).getReplyId(), new RequestCallBack() {
				Message msg;
				@Override
				public void requestsuccess(Object obj) {
					msg = new Message();
					msg.what = SUCCESS_DELETE_REPLY;
					msg.obj = object;
					handler.sendMessage(msg);
				}
				
				@Override
				public void requestError(int code, String info) {
					msg = new Message();
					msg.what = FALSE_DELETE_REPLY;
					handler.sendMessage(msg);
				}
			});
		}

		@Override
		public void report(Object obj) {
			// Rows always report a reply, so isTopic is false here.
			reportM(obj, false);
		}
	};

	/**
	 * 点赞消失，点赞添加
	 * 
	 * @param reviewEntity
	 */
	private void pointPraise(ReviewEntity reviewEntity) {
		// Updates the row with the same replyId, not the passed object itself, so a copy with a
		// matching id still changes the shown row.
		for (int i = 0; i < list_lam.size(); i++) {
			if (list_lam.get(i).getReplyId() == reviewEntity.getReplyId()) {
				list_lam.get(i).setHasPraise(1);
				// The new count goes through NumUtil.getNumber and back through Integer.parseInt,
				// so getNumber must return plain digits or this line throws NumberFormatException.
				list_lam.get(i).setPraiseCount(Integer.parseInt(NumUtil.sharedInstance().getNumber(list_lam.get(i).getPraiseCount()+1)));
				break;
			}
		}
		starInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * 点赞消失，取消点赞
	 * 
	 * @param reviewEntity
	 */
	private void canclePraise(ReviewEntity reviewEntity) {
		// Inverse of pointPraise: clears hasPraise and lowers the count by one on the first row
		// with the same replyId.
		for (int i = 0; i < list_lam.size(); i++) {
			if (list_lam.get(i).getReplyId() == reviewEntity.getReplyId()) {
				list_lam.get(i).setHasPraise(0);
				list_lam.get(i).setPraiseCount(Integer.parseInt(NumUtil.sharedInstance().getNumber(list_lam.get(i).getPraiseCount()-1)));
				break;
			}
		}
		starInfoAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		// Closes the page directly instead of using the default back handling.
		finish();
	}

	/**
	 * 删除
	 * @param obj
	 * @param isTopic
	 */
	private void deleteM(Object obj, boolean isTopic) {
		// Type 1 deletes the whole topic with reply id 0; type 2 deletes one reply by its id.
		// Results are ignored apart from recreating the token on 10006.
		if (isTopic) {
			TopicInfoEntity topicInfoEntity = (TopicInfoEntity) obj;
			ConnectUtil.sharedInstance().deleteCommentOrTopic(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()), CacheDataSetUser.sharedInstance(context).getAccessToken(), topicInfoEntity.getTopicId(), 1, 0l, new RequestCallBack() {

				@Override
				public void requestsuccess(Object obj) {

				}

				@Override
				public void requestError(int code, String msg) {
					if (code == 10006) {
						TokenUtil.createToken(context);
					}
				}
			});
		} else {
			ReviewEntity reviewEntity = (ReviewEntity) obj;
			ConnectUtil.sharedInstance().deleteCommentOrTopic(null, Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()), CacheDataSetUser.sharedInstance(context).getAccessToken(), reviewEntity.getTopicId(), 2, reviewEntity.getReplyId(), new RequestCallBack() {

				@Override
				public void requestsuccess(Object obj) {
				}

				@Override
				public void requestError(int code, String msg) {
					if (code == 10006) {
						TokenUtil.createToken(context);
					}
				}
			});
		}
	}

	/**
	 * 举报
	 * @param isTopic
	 */
	private void reportM(Object obj, boolean isTopic) {
		// uid is parsed to int for the request, so a non-numeric cached uid makes Integer.parseInt
		// throw here.
		String uid = CacheDataSetUser.sharedInstance(this).getUid();
		String accessToken = CacheDataSetUser.sharedInstance(this).getAccessToken();
		if (isTopic) {
			TopicInfoEntity topicInfoEntity = (TopicInfoEntity) obj;
			// The topic form sends type 1 with reply id 0; the reply form sends type 2 with the
			// reply's id. Both post SUCCESS_REPORT or FLASE_REPORT with the error code in arg1.
			ConnectUtil.sharedInstance().reportCommentOrTopic(null, Integer.parseInt(uid), accessToken, topicInfoEntity.getTopicId(), 1, 0l, 0, "", new RequestCallBack() {

				@Override
				public void requestsuccess(Object obj) {
					Message msgReport = new Message();
					msgReport.what = SUCCESS_REPORT;
					handler.sendMessage(msgReport);
				}

				@Override
				public void requestError(int code, String msg) {
					if (code == 10006) {
						TokenUtil.createToken(context);
					}
					else
					{
						Message msgReport = new Message();
						msgReport.what = FLASE_REPORT;
						msgReport.arg1 = code;
						handler.sendMessage(msgReport);
					}
				}
			});
		} else {
			ReviewEntity reviewEntity = (ReviewEntity) obj;
			ConnectUtil.sharedInstance().reportCommentOrTopic(null, Integer.parseInt(uid), accessToken, reviewEntity.getTopicId(), 2, reviewEntity.getReplyId(), 0, "", new RequestCallBack() {

				@Override
				public void requestsuccess(Object obj) {
					Message msgReport = new Message();
					msgReport.what = SUCCESS_REPORT;
					handler.sendMessage(msgReport);
				}

				@Override
				public void requestError(int code, String msg) {
					if (code == 10006) {
						TokenUtil.createToken(context);
					}
					else
					{
						Message msgReport = new Message();
						msgReport.what = FLASE_REPORT;
						msgReport.arg1 = code;
						handler.sendMessage(msgReport);
					}
				}
			});
		}
	}

	/**
	 * 评论
	 * @param obj
	 */
	private void replyM(Object obj) {
		ReviewEntity reviewEntity = (ReviewEntity) obj;
		// 评论回复
		headerView.goCommentReplyActivity(reviewEntity.getReplyId(), reviewEntity.getAuthor(), reviewEntity.getAuthorIcon());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with result code 2 reloads the topic, quietly without the spinner,
		// so a comment posted on the next screen shows up.
		if (requestCode == 0) {
			if(resultCode == 2)
			{
				getTopicInfo(false);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any popup the header or adapter opened before the page leaves the foreground; the
		// null checks keep this safe if setup did not complete.
		if(headerView!=null)
		{
			headerView.popuDismiss();
		}
		if(starInfoAdapter!=null)
		{
			starInfoAdapter.popuDismiss();
		}
	}
}

/*
 * Shows one thread with its replies. The thread's author, image, voice clip, text, like count and
 * optional poll sit in a header view above a pull-to-refresh list of replies. onCreate reads the
 * thread id, builds the views and sends the topic and reply requests. Every HTTP answer goes to
 * the handler field, which routes it by the tag string given to HttpRequest into displayTopic,
 * displayReply, refreshPoll or the delete branches. The voice clip is downloaded on a worker
 * thread, and mHandler then prepares the shared MediaPlayer and sets the two flags that allow
 * playback. Fields such as commentData, replyDataList, refresh and voteDetail carry state from
 * each request to its answer, so the views must exist before any answer arrives.
 */
package com.britenor.xxz.activity.comment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ObjectUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.comment.SaveImage.SaveCaLLBackLinster;
import com.britenor.xxz.activity.comment.adapter.CommentReplyAdapter;
import com.britenor.xxz.activity.comment.adapter.CommentReplyAdapter.DelectReviewListener;
import com.britenor.xxz.activity.common.FollowRemindPopupWindow;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.common.SharePopupWindow;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.common.listener.ListViewImageCallbackListener;
import com.britenor.xxz.entity.comment.CommentDataEntity;
import com.britenor.xxz.entity.comment.CommentEntity;
import com.britenor.xxz.entity.comment.CommonResultEntity;
import com.britenor.xxz.entity.comment.ReplyDataEntity;
import com.britenor.xxz.entity.comment.ReplyEntity;
import com.britenor.xxz.entity.comment.VoteEntity;
import com.britenor.xxz.entity.main.LikeEntity;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.animation.AnimationFrame;
import com.britenor.xxz.utils.animation.AnimationTween;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.math.MathFormat;
import com.britenor.xxz.utils.system.SystemNetwork;
import com.britenor.xxz.utils.system.SystemTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class CommentActivity extends BaseActivity {

	/**
	 * Header container for the thread image. Its tag holds the image URL so the cache callback can
	 * tell whether a loaded bitmap still belongs to it.
	 */
	private RelativeLayout fragment_main_index_content_image;
	private TextView threadContentView;
	private LinearLayout voteBarLayout;
	private TextView likeCount;
	private ImageView likeButton;
	/**
	 * Pull-to-refresh list. The thread header is its list header and the replies are its rows. The
	 * handler also reads this field: once onDestroy sets it to null, late responses are dropped.
	 */
	private PullToRefreshListView replyListView;
	private CommentReplyAdapter replyAdapter;
	// 根据threadID获取话题
	private final String GET_TOPIC = "topic";
	// 根据threadID获取话题对应的复轻量
	private final String GET_REPLY = "reply";
	// 点赞
	private final String PRAISE_TOPIC = "like";
	// 投票
	private final String THREAD_POLL = "poll";
	// 除去其他类型，比如投票等信息
	private final int THREAD_NORMAL = 3;
	/**
	 * Inflated once in initView. Every header child (author, time, voice, poll slots) is looked up
	 * through this view, not the activity.
	 */
	private View headerView;
	/**
	 * String taken from the launching intent's "id" extra. Every request sends it, and the reply
	 * screen gets it parsed as an Integer.
	 */
	private String threadId;
	/**
	 * Null until the first successful GET_TOPIC answer. The comment button returns early and the
	 * poll and delete code read it, so none of them has data before then.
	 */
	private CommentDataEntity commentData;
	/**
	 * Copied from commentData in displayTopic and handed to the reply adapter and the reply
	 * screen.
	 */
	private int starId;
	private SharePopupWindow shareWindow;
	/**
	 * Local like state, 0 or 1. It starts from the server's isLike and is toggled by
	 * PraiseListener before the server answers.
	 */
	private int isLike;
	/**
	 * Poll options in server order, filled by displayTopic. refreshPoll updates their vote counts
	 * in place after a successful vote.
	 */
	private VoteEntity[] voteDetail;
	/**
	 * Playback is allowed only when both flags are true. Both become true together in onPrepared;
	 * the download flag is reset to false while a new file is fetched.
	 */
	private boolean MediaPlayDownloadState = false;
	private boolean MediaPlayReadState = false;
	private AnimationDrawable playingAnim;
	private MediaPlayer mp;
	private LoadingDialog loading = null;
	/**
	 * Four parallel arrays indexed by option slot 0 to 3: layouts is the clickable row, bars the
	 * progress bar, options the label and per the percentage text. Only four poll options can be
	 * shown.
	 */
	private int[] layouts = { R.id.lc_tp_one, R.id.lc_tp_two, R.id.lc_tp_three,
			R.id.lc_tp_four };
	private int[] bars = { R.id.lc_bar_one, R.id.lc_bar_two, R.id.lc_bar_three,
			R.id.lc_bar_four };
	private int[] options = { R.id.lc_option_one, R.id.lc_option_two,
			R.id.lc_option_three, R.id.lc_option_four };
	private int[] per = { R.id.lc_per_one, R.id.lc_per_two, R.id.lc_per_three,
			R.id.lc_per_four };
	/**
	 * Pid of the option the user last tapped. refreshPoll uses it to add the new vote to the right
	 * entry once the server accepts it.
	 */
	private int choosePollOptionId;
	/**
	 * Kept as a double so that 100 * votes / totalPoll is a floating-point division before
	 * Math.round.
	 */
	private double totalPoll = 0;
	// 1 下拉刷新，2 上拉加载
	private int refresh = 0;
	// 评论列表
	ArrayList<ReplyDataEntity> replyDataList = new ArrayList<ReplyDataEntity>();
	/**
	 * Tags for the two delete requests, matched in the handler like the other request tags.
	 */
	private final String DELETE_RREPLY = "delete_reply";
	private final String DELETE_THREAD = "delete_thread";
	private TextView txt_delete;
	/**
	 * The reply waiting for a delete answer. Only one is remembered at a time, and the handler
	 * removes it from replyDataList on success.
	 */
	private ReplyDataEntity deleteReplyDataEntity;

	/**
	 * The launching intent must carry extras, or getExtras() is null here. initView runs before
	 * the requests so the handler always finds its views. The loading dialog is shown before
	 * initData and is closed by whichever response reaches the handler first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comments);
		threadId = getIntent().getExtras().getString("id");
		initView();
		loading = new LoadingDialog(this, R.style.CommonLoadingStyle);
		loading.show();
		initData();
	}

	@Override
	public void onStart() {
		Log.d("xxz_logger", "in CommentActivity onPause");
		super.onStart();
	}

	/**
	 * When the clip is ready, leaving the screen stops the voice animation and rewinds it to frame
	 * 0, so it does not show as playing on return.
	 */
	@Override
	public void onPause() {
		if (MediaPlayDownloadState && MediaPlayReadState) {
			if (playingAnim != null) {
				playingAnim.stop();
				playingAnim.selectDrawable(0);
			}
			if (mp != null && mp.isLooping()) {
				mp.stop();
			}
		}
		Log.d("xxz_logger", "in CommentActivity onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.d("xxz_logger", "in CommentActivity onStop");
		super.onStop();
	}

	/**
	 * The views are set to null after super.onDestroy. The handler checks replyListView for null,
	 * so this acts as the signal to ignore late answers. The player is released so it does not
	 * hold native resources.
	 */
	@Override
	public void onDestroy() {
		Log.d("xxz_logger", "in CommentActivity onDestroy");
		super.onDestroy();
		fragment_main_index_content_image = null;
		threadContentView = null;
		voteBarLayout = null;
		likeCount = null;
		likeButton = null;
		replyListView = null;
		replyAdapter = null;
		shareWindow = null;
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	/**
	 * Any request code with result 1 triggers a reload, for example after the reply screen opened
	 * with request code 1 finishes. Setting refresh to 1 makes the reply answer replace the list,
	 * not append to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			refresh = 1;
			if (replyDataList != null) {
				replyDataList.clear();
			}
			initDataReply();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Releases any player first, because displayTopic creates a new MediaPlayer when the reloaded
	 * topic has media. The topic and first reply page are requested in parallel, and their answers
	 * can arrive in either order.
	 */
	private void initData() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", threadId);
		new HttpRequest<CommentEntity>(this, "POST", param, "utf-8", handler,
				false, GET_TOPIC, CommentEntity.class).execute(Url
				.url("http://api.sample.example/Api/Thread/details.html", this));
		initDataReply();
	}

	/**
	 * Sends no nextId, so the server returns the first page. Paging from the pull-up handler adds
	 * nextId instead.
	 */
	private void initDataReply() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", threadId);
		param.put("threadID", threadId);
		new HttpRequest<ReplyEntity>(this, "POST", param, "utf-8", handler,
				false, GET_REPLY, ReplyEntity.class).execute(Url.url(
				"http://api.sample.example/Api/Reply/lists.html", this));
	}

	/**
	 * The header is inflated with a null parent and then added through addHeaderView, so it
	 * scrolls with the replies as row 0 of the underlying ListView.
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		// pulltorefreshlistview
		replyListView = (PullToRefreshListView) findViewById(R.id.lightcomments_list);
		replyListView.setBackgroundColor(0xffeeeeee);
		replyListView.setMode(Mode.BOTH);
		initAdapter();
		replyListView.setAdapter(replyAdapter);
		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(R.layout.activity_comments_view, null);
		fragment_main_index_content_image = (RelativeLayout) headerView
				.findViewById(R.id.fragment_main_index_content_image);
		threadContentView = (TextView) headerView
				.findViewById(R.id.comment_thread_content);
		voteBarLayout = (LinearLayout) headerView
				.findViewById(R.id.comment_vote_bar);
		likeButton = (ImageView) headerView
				.findViewById(R.id.comment_button_topic_like);
		likeCount = (TextView) headerView
				.findViewById(R.id.comment_topic_liked);
		txt_delete = (TextView) headerView.findViewById(R.id.txt_delete);
		ListView mListView = replyListView.getRefreshableView();
		mListView.addHeaderView(headerView);

		_initEvent();
	}

	/**
	 * Wraps replyDataList itself, so every later addAll, clear or remove on that list followed by
	 * notifyDataSetChanged shows up in the adapter.
	 */
	private void initAdapter() {
		replyAdapter = new CommentReplyAdapter(replyDataList, this,
				new DelectReviewListener() {

					@Override
					public void delect(final ReplyDataEntity data) {
						deleteReplyDialog(data);
					}
				});
	}

	/**
	 * On confirm, the reply is remembered before the request is sent so the DELETE_RREPLY branch
	 * knows which row to remove. Cancel only closes the dialog.
	 */
	private void deleteReplyDialog(final ReplyDataEntity data) {
		Context context = new ContextThemeWrapper(this, R.style.AlertDialog);
		Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage("删除当前评论");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteReplyDataEntity = null;
				deleteReplyDataEntity = data;
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("id", String.valueOf(data.getId()));
				new HttpRequest<All>(CommentActivity.this, "POST", param,
						"utf-8", handler, false, DELETE_RREPLY, All.class)
						.execute(Url.url("http://api.sample.example/Api/Reply/del.html",
								CommentActivity.this));
			}
		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		dialog.create();
		dialog.show();
	}

	/**
	 * Wires the back button, the comment button and both refresh directions. Pull-down reloads the
	 * topic and first page; pull-up asks for the page after the last shown reply.
	 */
	private void _initEvent() {
		// button click
		ImageView backButton = (ImageView) findViewById(R.id.button_back);
		// Back finishes with the close animation pair, the same as the hardware back key in
		// onKeyDown.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(
						R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
		TextView commentButton = (TextView) findViewById(R.id.comment_button);
		commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentData == null) {
					return;
				}
				// 判断是否关注此星
				if (commentData.getIsFollowStar() == 1) {
					// Only followers can reply. Integer.valueOf throws NumberFormatException if
					// the id extra is not numeric. Request code 1 pairs with the resultCode 1
					// check in onActivityResult.
					Intent intent = new Intent(CommentActivity.this,
							CommentReplyActivity.class);
					intent.putExtra("threadId", Integer.valueOf(threadId));
					intent.putExtra("starId", starId);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					CommentActivity.this.startActivityForResult(intent, 1);
					overridePendingTransition(
							R.anim.anim_activity_open_left,
							R.anim.anim_activity_open_right);
				} else {
					// 弹出关注提示框
					remindToFollow();
				}
			}
		});
		// Every branch that sends no request calls onRefreshComplete itself. Otherwise the spinner
		// would stay until a handler message arrived.
		replyListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down calls initData, which also reloads the header and recreates
						// the media player, not only the replies.
						if (SystemNetwork.isNetworkConnected(CommentActivity.this)) {
							refresh = 1;
							// 从新获取评论数据
							initData();
						} else {
							Toast.makeText(
									CommentActivity.this,
									"网络连接发生异常，请检查网络是否连接",
									Toast.LENGTH_LONG).show();
							replyListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (SystemNetwork.isNetworkConnected(CommentActivity.this)) {
							// Set before the request so the GET_REPLY branch appends and does not
							// clear.
							refresh = 2;
							// 获取最后一条数据
							if (replyDataList != null
									&& replyDataList.size() > 0) {
								ReplyDataEntity replyData = replyDataList
										.get(replyDataList.size() - 1);
								// 从新获取评论数据
								HashMap<String, String> param = new HashMap<String, String>();
								// Paging asks for replies after the id of the last one shown. With
								// an empty list no request is sent, and the spinner is stopped
								// here.
								param.put("nextId",
										String.valueOf(replyData.getId()));
								param.put("threadID", threadId);
								new HttpRequest<ReplyEntity>(
										CommentActivity.this, "POST", param,
										"utf-8", handler, false, GET_REPLY,
										ReplyEntity.class)
										.execute(Url.url(
												"http://api.sample.example/Api/Reply/lists.html",
												CommentActivity.this));
							} else {
								replyListView.onRefreshComplete();
							}
						} else {
							Toast.makeText(
									CommentActivity.this,
									"网络连接发生异常，请检查网络是否连接",
									Toast.LENGTH_LONG).show();
							replyListView.onRefreshComplete();
						}
					}

				});

	}

	/**
	 * Sends the thread id with the logged-in user's id. On success the handler closes the screen.
	 */
	private void deleteThreadDialog() {
		Context context = new ContextThemeWrapper(this, R.style.AlertDialog);
		Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage("删除当前话题");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("id", String.valueOf(commentData.getId()));
				param.put("userId", LoginTesting.getUserID(CommentActivity.this));
				new HttpRequest<All>(CommentActivity.this, "POST", param,
						"utf-8", handler, false, DELETE_THREAD, All.class)
						.execute(Url.url("http://api.sample.example/Api/Thread/del.html",
								CommentActivity.this));
			}
		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		dialog.create();
		dialog.show();
	}

	/**
	 * Fills the header from commentData. It runs after each successful topic load, including every
	 * pull-down refresh, so the listeners are set again each time.
	 */
	private void displayTopic() {
		starId = commentData.getStarId();

		// The ids are compared as strings. The delete label is made visible only for the thread's
		// own author; nothing here hides it for anyone else.
		if (!String.valueOf(commentData.getUserId()).equals(
				LoginTesting.getUserID(CommentActivity.this))) {

		} else {
			txt_delete.setVisibility(View.VISIBLE);
			txt_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteThreadDialog();

				}
			});
		}
		// 楼主头像
		ImageView authorIcoView = (ImageView) headerView
				.findViewById(R.id.comment_author_ico);
		// The tag holds the icon URL so the circle-image callback can match the result to this
		// view. The default head image shows when the cache reports no immediate hit.
		if (commentData.getUserIcon() != null) {
			authorIcoView.setTag("" + commentData.getUserIcon());
			GlobalCacheInit.CACHE_ICON
					.setOnImageCallbackListener(new CircleImageCallbackListener());
			if (!GlobalCacheInit.CACHE_ICON.get(commentData.getUserIcon() + "",
					authorIcoView)) {
				authorIcoView.setImageResource(R.drawable.head_null);
			}
			GlobalCacheInit.CACHE_ICON.get(commentData.getUserIcon() + "",
					authorIcoView);
		} else {
			authorIcoView.setImageResource(R.drawable.head_null);
		}
		// 楼主昵称
		TextView authorNickname = (TextView) headerView
				.findViewById(R.id.comment_author_nickname);
		if (commentData.getUserNick() != null) {
			authorNickname.setText(commentData.getUserNick());
		}
		// 判断用户是否为明星号或普通用户
		if (commentData.getUserType() == 2) {
			// User type 2 shows the approval badge, labelled by the verify flag. Any other type
			// hides it and shows the ordinary-user label.
			headerView.findViewById(R.id.comment_approve).setVisibility(
					View.VISIBLE);
			// 是否认证
			if (commentData.getUserVerify() == 1) {
				((TextView) headerView.findViewById(R.id.comment_author_attestation))
						.setText("官方认证");
			} else {
				((TextView) headerView.findViewById(R.id.comment_author_attestation))
						.setText("明星");
			}
		} else {
			headerView.findViewById(R.id.comment_approve).setVisibility(
					View.GONE);
			((TextView) headerView.findViewById(R.id.comment_author_attestation))
					.setText("普通用户");
		}
		// 发布时间
		TextView threadCreateTime = (TextView) headerView
				.findViewById(R.id.comment_time);
		// A time of 0 or less leaves the time text as it is.
		int createTime = commentData.getThreadCreateTime();
		if (createTime > 0) {
			threadCreateTime.setText(SystemTime.StampProcessTime(createTime));
		}
		// Sets the callback before calling get, so images loaded later reach the inline listener,
		// which sets the bitmap and adds long-press saving.
		if (commentData.getThreadImg() != null
				&& fragment_main_index_content_image != null) {
			fragment_main_index_content_image.setTag(""
					+ commentData.getThreadImg());
			GlobalCacheInit.CACHE_CONTENT_ICON
					.setOnImageCallbackListener(new ListViewImageCallbackListener());
			GlobalCacheInit.CACHE_CONTENT_ICON
					.setOnImageCallbackListener(new ListViewImageCallbackListener() {

						@Override
						public void onGetSuccess(String imageUrl,
								final Bitmap loadedImage, View view, boolean isInCache) {
							if (view != null) {

								RelativeLayout threadImage = (RelativeLayout) view;
								ImageView imageview = (ImageView) threadImage
										.findViewById(R.id.fragment_main_index_content_image_display);
								ProgressBar progressBar = (ProgressBar) threadImage
										.findViewById(R.id.fragment_main_index_content_image_progressBar);
								String imageUrlTag = (String) threadImage
										.getTag();

								// The tag check drops a bitmap whose URL no longer matches the one
								// on the container, so a late load cannot overwrite a newer image.
								if (ObjectUtils.isEquals(imageUrlTag, imageUrl)) {
									((ImageView) imageview)
											.setImageBitmap(loadedImage);
									progressBar.setVisibility(View.GONE);
									// 保存图片
									((ImageView) imageview)
											.setOnLongClickListener(new OnLongClickListener() {

												@Override
												public boolean onLongClick(
														View v) {
													saveImg(loadedImage,
															new SaveCaLLBackLinster() {

																@Override
																public void saveCallBack() {
																	Toast.makeText(
																			CommentActivity.this,
																			"保存成功",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															});
													// Returns false, so the long press is not marked as
													// consumed.
													return false;
												}
											});
								}
							}
						}
					});

			// On a cache miss, the placeholder gets a fixed height of 500 pixels and the spinner
			// is shown. The success callback hides the spinner once the real bitmap arrives.
			if (!GlobalCacheInit.CACHE_CONTENT_ICON.get(commentData
					.getThreadImg() + "", fragment_main_index_content_image)) {
				ImageView imageview = (ImageView) fragment_main_index_content_image
						.findViewById(R.id.fragment_main_index_content_image_display);
				imageview.setImageResource(R.drawable.no_img);
				LayoutParams layoutParams = imageview.getLayoutParams();
				if (layoutParams != null) {
					layoutParams.height = 500;
					((ImageView) imageview).setLayoutParams(layoutParams);
				}
				ProgressBar progressBar = (ProgressBar) fragment_main_index_content_image
						.findViewById(R.id.fragment_main_index_content_image_progressBar);
				progressBar.setVisibility(View.VISIBLE);
			}
			GlobalCacheInit.CACHE_CONTENT_ICON.get(
					"" + commentData.getThreadImg(),
					fragment_main_index_content_image);

		}

		// 声音
		if (commentData.getThreadMedia() != null
				&& !"".equals(commentData.getThreadMedia())) {
			// The download starts on a worker thread. sdpath is set by that thread, so the log
			// line that follows may still print an older value.
			String mediaPath = "" + commentData.getThreadMedia();
			MediaPlayDownload(mediaPath);
			Log.i("xxz_logger", "Media File Path:" + sdpath);
			((LinearLayout) headerView.findViewById(R.id.voice_layout))
					.setVisibility(View.VISIBLE);
			RelativeLayout voicePlay = (RelativeLayout) headerView
					.findViewById(R.id.voice_play_button);
			playingAnim = (AnimationDrawable) headerView
					.findViewById(R.id.voice_icon).getBackground();
			voice_length = (TextView) headerView
					.findViewById(R.id.voice_length);
			voice_length.setText("请稍候");
			// A new player is created each time the topic is shown. mHandler gives it its data
			// source once the file is ready.
			mp = new MediaPlayer();
			voicePlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping toggles play and pause while the clip is ready; before that it only
					// shows a wait message. The completion listener is set again on each tap.
					if (MediaPlayDownloadState && MediaPlayReadState) {
						if (!mp.isPlaying()) {
							playingAnim.start();
							mp.start();
						} else {
							playingAnim.stop();
							mp.pause();
						}
						// 播放完成回调
						mp.setOnCompletionListener(new OnCompletionListener() {
							// When playback finishes, the animation is reset and the player is
							// kept so it can be played again.
							public void onCompletion(MediaPlayer _mediaPlayer) {
								playingAnim.stop();
								playingAnim.selectDrawable(0);
							}
						});
					} else {
						Toast.makeText(CommentActivity.this, "声音加载中，请稍后",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		// 内容
		threadContentView = (TextView) headerView
				.findViewById(R.id.comment_thread_content);
		if (commentData.getThreadContent() != null) {
			threadContentView.setText(commentData.getThreadContent());
		}
		// 分享
		shareWindow = new SharePopupWindow(CommentActivity.this,
				commentData, "您希望把轻评论分享到");
		// The share title is the thread text, and the share link is built from the thread id.
		shareWindow.setTitle(commentData.getThreadContent());
		shareWindow.setUrl("http://api.sample.example/Api/Share/topic/id/" + commentData.getId()
				+ ".html");
		RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.lc_share);
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWindow.showAtLocation(
						(View) findViewById(R.id.comment_window), Gravity.BOTTOM, 0, 0);
			}
		});
		// 赞
		likeCount.setText(MathFormat.getFormatTrillions(commentData
				.getThreadLike()));
		// The local isLike starts from the server value. Only the liked state changes the icon
		// here.
		isLike = commentData.getIsLike();
		if (commentData.getIsLike() == 1) {
			likeButton.setImageResource(R.drawable.x6);
		}
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 就赞逻辑
				PraiseListener(v, commentData);
			}
		});
		// 投票
		if (commentData.getThreadType() != THREAD_NORMAL
				&& commentData.getProfile() != null
				&& commentData.getProfile().size() > 0) {
			// 得到总票数
			totalPoll = 0;
			// Total votes across all options. It is the denominator of every percentage.
			for (VoteEntity pd : commentData.getProfile()) {
				totalPoll += pd.getPollOptionVotes();
			}
			// Percentages are rounded one by one, so their sum can exceed 100. maxRatio and
			// maxRatioIndex remember the largest share so it can absorb the excess afterwards.
			int maxRatio = 0;
			int maxRatioIndex = 0;
			int totalRatio = 0;
			voteDetail = new VoteEntity[commentData.getProfile().size()];
			// Always walks four slots. A slot with no matching option is hidden, so a two-option
			// poll shows rows 0 and 1 and hides rows 2 and 3.
			for (int i = 0; i < 4; i++) {
				if (i < commentData.getProfile().size()) {
					voteDetail[i] = commentData.getProfile().get(i);
					((TextView) headerView.findViewById(options[i]))
							.setText(voteDetail[i].getPollOptionDec());
					// Users who already voted see results. Others get clickable rows and no
					// percentages.
					if (commentData.getHasPoll() == 1) { // 已经投过票
						int ratio = 0;
						// With no votes at all every ratio stays 0, which avoids dividing by zero.
						// Example: 1 vote out of 300 rounds to 0, so it is raised to 1 to show
						// that the option has votes.
						if (totalPoll > 0) {
							ratio = (int) Math.round(100
									* voteDetail[i].getPollOptionVotes()
									/ totalPoll);
							if (ratio == 0
									&& voteDetail[i].getPollOptionVotes() > 0) {
								ratio = 1;
							}
							if (ratio > maxRatio) {
								maxRatio = ratio;
								maxRatioIndex = i;
							}
							totalRatio += ratio;
						}
						((TextView) headerView.findViewById(per[i]))
								.setText(ratio + "%");
						((ProgressBar) headerView.findViewById(bars[i]))
								.setProgress(ratio);
					} else {
						// 未投票点击事件
						final int index = i;
						// index is captured as a final copy of i so each row votes for its own
						// option.
						headerView.findViewById(layouts[i]).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// All four rows are made unclickable before the request,
										// so a second tap cannot send a second vote.
										// refreshPoll(false) makes them clickable again if the
										// server refuses.
										if (commentData.getIsFollowStar() == 1) {
											headerView.findViewById(layouts[0])
													.setClickable(false);
											headerView.findViewById(layouts[1])
													.setClickable(false);
											headerView.findViewById(layouts[2])
													.setClickable(false);
											headerView.findViewById(layouts[3])
													.setClickable(false);
											poll(voteDetail[index].getPid());
										} else {
											remindToFollow();
										}
									}
								});
					}
					headerView.findViewById(layouts[i])
							.setVisibility(View.VISIBLE);
				} else {
					headerView.findViewById(layouts[i])
							.setVisibility(View.GONE);
				}
			}
			// Example: votes 1, 1 and 4 of 6 round to 17, 17 and 67, which sum to 101. The
			// largest, slot 2, is shown as 67 + 100 - 101 = 66. A sum below 100 is left as it is.
			if (commentData.getHasPoll() == 1 && totalRatio > 100) {
				((TextView) headerView.findViewById(per[maxRatioIndex]))
						.setText((maxRatio + 100 - totalRatio) + "%");
			}
		} else {
			voteBarLayout.setVisibility(View.GONE);
		}

	}

	// 投票
	private void poll(int pid) {
		// Remembered so refreshPoll can find the chosen option when the THREAD_POLL answer
		// arrives.
		choosePollOptionId = pid;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", String.valueOf(pid));
		param.put("threadId", threadId);
		new HttpRequest<CommonResultEntity>(this, "POST", param, "utf-8",
				handler, false, THREAD_POLL, CommonResultEntity.class)
				.execute(Url.url("http://api.sample.example/Api/ThreadPoll/join.html", this));

	}

	/**
	 * On success it adds the new vote locally, without refetching: the total and the chosen option
	 * each go up by one, and the percentages are recomputed with the same rounding and over-100
	 * correction as displayTopic. On failure it re-enables the four rows.
	 */
	private void refreshPoll(boolean success) {
		if (success) {
			totalPoll += 1;
			int maxRatio = 0;
			int maxRatioIndex = 0;
			int totalRatio = 0;
			// Loops over voteDetail, not the four slots, so it touches only rows that displayTopic
			// filled.
			for (int i = 0; i < voteDetail.length; i++) {
				if (voteDetail[i].getPid() == choosePollOptionId) {
					voteDetail[i]
							.setPollOptionVotes(voteDetail[i]
									.getPollOptionVotes() + 1);
				}
				int ratio = 0;
				if (totalPoll > 0) {
					ratio = (int) Math.round(100
							* voteDetail[i].getPollOptionVotes() / totalPoll);
					if (ratio == 0 && voteDetail[i].getPollOptionVotes() > 0) {
						ratio = 1;
					}
					if (ratio > maxRatio) {
						maxRatio = ratio;
						maxRatioIndex = i;
					}
					totalRatio += ratio;
				}
				((TextView) headerView.findViewById(per[i])).setText(ratio
						+ "%");
				((ProgressBar) headerView.findViewById(bars[i]))
						.setProgress(ratio);
			}
			if (totalRatio > 100) {
				((TextView) headerView.findViewById(per[maxRatioIndex]))
						.setText((maxRatio + 100 - totalRatio) + "%");
			}
		} else {
			headerView.findViewById(layouts[0]).setClickable(true);
			headerView.findViewById(layouts[1]).setClickable(true);
			headerView.findViewById(layouts[2]).setClickable(true);
			headerView.findViewById(layouts[3]).setClickable(true);
		}
	}

	// 刷新评论数据
	private void displayReply(ArrayList<ReplyDataEntity> list) {
		// Passes the star id and follow status so the adapter can decide what each row allows.
		// Follow status is 0 if the topic has not loaded yet.
		replyAdapter.setStarId(starId);
		if (commentData != null) {
			replyAdapter.setHasFollow(commentData.getIsFollowStar());
		} else {
			replyAdapter.setHasFollow(0);
		}
		if (list != null) {
			for (ReplyDataEntity rda : list) {
				Log.i("xxz_logger", rda.toString());
			}
		}

		// Only appends. The GET_REPLY branch clears the list first when refresh is 1, so pull-down
		// replaces and pull-up extends.
		if (list != null) {
			replyDataList.addAll(list);
		}
		replyAdapter.notifyDataSetChanged();

		// The spinner is stopped only after a pull-down or pull-up. The handler also stops it at
		// the end of every message.
		if (refresh == 1) {
			replyListView.onRefreshComplete();
		} else if (refresh == 2) {
			replyListView.onRefreshComplete();
		}
	}

	/**
	 * Updates the count and icon at once and toggles isLike. The server request is sent only when
	 * the text animation ends. Counts below 10000 show as plain digits; larger ones go through
	 * MathFormat. The same request is sent for a like and an unlike.
	 */
	private void PraiseListener(View view, CommentDataEntity threadInfo) {
		AnimationTween<TextView> animationTween = null;
		if (isLike == 0) {
			int like_val = threadInfo.getThreadLike();
			like_val += 1;
			// Example: 9999 plus 1 gives 10000, which is not below 10000, so it is shown through
			// getFormatTrillions.
			if (like_val < 10000) {
				likeCount.setText(String.valueOf(like_val));
			} else {
				likeCount.setText(String.valueOf(MathFormat
						.getFormatTrillions(like_val)));
			}
			threadInfo.setThreadLike(like_val);
			AnimationFrame animationFrame = new AnimationFrame(CommentActivity.this.likeButton,
					R.anim.anim_praise_image_confirm);
			animationFrame.start();
			isLike = 1;
			animationTween = new AnimationTween<TextView>(this, likeCount,
					R.anim.anim_praise_text);
			animationTween.start();
		} else {
			int like_val = threadInfo.getThreadLike();
			like_val -= 1;
			if (like_val < 10000) {
				likeCount.setText(String.valueOf(like_val));
			} else {
				likeCount.setText(String.valueOf(MathFormat
						.getFormatTrillions(like_val)));
			}
			threadInfo.setThreadLike(like_val);
			AnimationFrame animationFrame = new AnimationFrame(CommentActivity.this.likeButton,
					R.anim.anim_praise_image_cancel);
			animationFrame.start();
			isLike = 0;
			animationTween = new AnimationTween<TextView>(this, likeCount,
					R.anim.anim_praise_text);
			animationTween.start();
		}
		// Always true here, because both branches create the tween. The listener is attached after
		// start, so the request waits for the animation's end event.
		if (animationTween != null) {
			animationTween.getAnimation().setAnimationListener(
					new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							HashMap<String, String> header = new HashMap<String, String>();
							header.put("id", threadId);

							new HttpRequest<LikeEntity>(CommentActivity.this, "POST",
									header, "utf-8", handler, false,
									PRAISE_TOPIC, LikeEntity.class).execute(Url
									.url("http://api.sample.example/Api/Thread/like.html", CommentActivity.this));

						}
					});
		}
	}

	/**
	 * Handles every HttpRequest answer. what == 200 means success, and obj is then an Object array
	 * of the parsed entity and the tag string. Any other what is an HTTP status looked up in
	 * ServerConstant for a message. Each message ends by stopping the refresh spinner and closing
	 * the loading dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Replies that arrive after onDestroy find the views gone and are dropped.
			if (replyListView == null) {
				return;
			}
			if (msg.what == 200) {
				Object objs[] = (Object[]) msg.obj;
				String tag = (String) objs[1];
				// errCode 0 is success and 101 is an expired login, which logs the user out. Other
				// codes are ignored for the topic.
				if (tag.equals(GET_TOPIC)) {
					CommentEntity commentEntity = (CommentEntity) objs[0];
					if (commentEntity.getErrCode() == 0) {
						if (commentEntity.getResult().getData() != null) {
							commentData = commentEntity.getResult().getData();
							displayTopic();
						}
					} else if (commentEntity.getErrCode() == 101) {
						// 登陆过期，退出登陆
						LoginTesting.Logout(CommentActivity.this, "登陆超时，请重新登陆！");
					}

				} else if (tag.equals(GET_REPLY)) {
					// 根据下拉刷新还是上拉刷新进行重新获得数据
					if (refresh == 1) {
						// Clearing here, not when the request is sent, keeps the old replies on
						// screen until new data arrives.
						if (replyDataList != null) {
							replyDataList.clear();
						}
					}
					ReplyEntity replyEntity = (ReplyEntity) objs[0];
					// A successful page turns paging back on, since a previous no-replies answer
					// may have limited the list to pull-down only.
					if (replyEntity.getErrCode() == 0) {
						if (replyListView != null) {
							replyListView.setMode(Mode.BOTH);
						}
						displayReply(replyEntity.getResult().getData());

					} else if (replyEntity.getErrCode() == 101) {
						// 登陆过期，退出登陆
						LoginTesting.Logout(CommentActivity.this, "登陆超时，请重新登陆！");

					} else if (replyEntity.getErrCode() == 1) {
						// 该话题已经没有评论
						if (refresh == 2) {

						} else {
							// errCode 1 means the thread has no replies. On the first page a null
							// row is added and pull-up is disabled, so the pull-up handler never
							// reads that null as the last reply. During paging nothing changes.
							replyDataList.add(null);
							replyAdapter.notifyDataSetChanged();
							replyListView.setMode(Mode.PULL_FROM_START);
						}
					} else {
						Toast.makeText(CommentActivity.this,
								replyEntity.getErrMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				} else if (tag.equals(PRAISE_TOPIC)) {
					LikeEntity likeEntity = (LikeEntity) objs[0];
					// errCode 0 and 3 both count as accepted, and the counter already changed in
					// PraiseListener stays. Nothing on screen is rolled back for other codes.
					if (likeEntity.getErrCode() == 0
							|| likeEntity.getErrCode() == 3) {

					} else if (likeEntity.getErrCode() == 101) {
						// 登陆过期，退出登陆
						LoginTesting.Logout(CommentActivity.this, "登陆超时，请重新登陆！");
					} else {
						Toast.makeText(CommentActivity.this,
								likeEntity.getErrMsg(), Toast.LENGTH_SHORT)
								.show();
					}

				} else if (tag.equals(THREAD_POLL)) {
					CommonResultEntity commonResultEntity = (CommonResultEntity) objs[0];
					// Only errCode 0 adds the vote locally; other codes except 101 re-enable the
					// rows and show the server's message.
					if (commonResultEntity.getErrCode() == 0) {
						// 投票成功
						refreshPoll(true);
					} else if (commonResultEntity.getErrCode() == 101) {
						LoginTesting.Logout(CommentActivity.this, "登陆超时，请重新登陆！");
					} else {
						refreshPoll(false);
						Toast.makeText(CommentActivity.this,
								commonResultEntity.getErrMsg(),
								Toast.LENGTH_SHORT).show();
					}

				} else if (tag.equals(DELETE_RREPLY)) {
					// remove uses equals on the remembered entity. If it is no longer in the list,
					// nothing is removed, but the success toast still shows.
					All reply = (All) objs[0];
					if (reply.getErrCode() == 0) {
						replyDataList.remove(deleteReplyDataEntity);
						replyAdapter.notifyDataSetChanged();
						Toast.makeText(CommentActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CommentActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}

				} else if (tag.equals(DELETE_THREAD)) {
					All reply = (All) objs[0];
					// A deleted thread closes the screen with the same close animation as the back
					// button.
					if (reply.getErrCode() == 0) {
						Toast.makeText(CommentActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(
								R.anim.anim_activity_close_left,
								R.anim.anim_activity_close_right);

					} else {
						Toast.makeText(CommentActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				// A status with no entry in the map shows no toast.
				String errorMsg = ServerConstant.HTTP_ERROR_INFO_MAP.get(msg.what);
				if (errorMsg != null) {
					Toast.makeText(CommentActivity.this, errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}

			// Called for every message, so a spinner left by either request always stops.
			replyListView.onRefreshComplete();

			// The dialog from onCreate is closed once and the field set to null, so later messages
			// skip this block.
			if (loading != null) {
				loading.cancel();
				loading.dismiss();
				loading = null;
			}
		}
	};

	/**
	 * Back closes the topmost layer first: the share window, then the save-image popup, and only
	 * then the screen. A repeated key event goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (shareWindow != null && shareWindow.isShowing()) {
				shareWindow.dismiss();
			} else if (popupWindow != null && popupWindow.isShowing()) {
				popuDismiss();
			} else {
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the follow prompt for the thread's star; commentData must already be loaded. The
	 * result is read when the popup closes.
	 */
	public void remindToFollow() {
		final FollowRemindPopupWindow remindWindow = new FollowRemindPopupWindow(CommentActivity.this,
				commentData.getStarId());
		remindWindow.showAtLocation((View) findViewById(R.id.comment_window),
				Gravity.BOTTOM, 0, 0);
		remindWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// On a new follow, the local topic and the adapter are updated so replying and
				// voting work at once. A STAR_STATUS broadcast with the star id tells other
				// receivers about the change.
				if (remindWindow.getFollowStatus() == 1) {
					commentData.setIsFollowStar(remindWindow.getFollowStatus());
					replyAdapter.setHasFollow(remindWindow.getFollowStatus());
					Toast.makeText(CommentActivity.this,
							"关注成功，你现在可以跟TA进行互动了^_^", Toast.LENGTH_SHORT)
							.show();
					Intent mIntent = new Intent("STAR_STATUS");
					mIntent.putExtra("id", commentData.getStarId());
					mIntent.putExtra("true", true);
					sendBroadcast(mIntent);
				}
			}
		});
	}

	/** 保存图片 **/
	View view;

	/**
	 * Shows a full-screen save popup for the long-pressed bitmap. The content view is inflated
	 * once and reused, but a new PopupWindow is created on each call and stored in popupWindow for
	 * popuDismiss and onKeyDown.
	 */
	public void saveImg(final Bitmap bitmap,
			SaveCaLLBackLinster saveCaLLBackLinster) {
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.popup_window_saveimg, null);
		}
		// Tapping the dimmed backdrop closes the popup.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popuDismiss();

			}
		});

		// The info text has its own empty click listener, so tapping it consumes the tap and does
		// not close the popup.
		view.findViewById(R.id.txt_info).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		// The popup is sized to the whole display so the translucent background covers the screen.
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();

		popupWindow = new PopupWindow(view, width, height);

		final SaveCaLLBackLinster callBack = saveCaLLBackLinster;
		TextView txt = (TextView) view.findViewById(R.id.txt_save);

		// Saving goes through SaveImage, which calls the toast callback. The popup is closed right
		// after the save call.
		txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SaveImage.saveImageToGallery(CommentActivity.this, bitmap,
						callBack);
				popuDismiss();

			}
		});

		// Semi-transparent black backdrop. With a background set, outside touches and focus let
		// the popup react to outside taps and the back key.
		ColorDrawable dw = new ColorDrawable(0x90000000);
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.comment_window),
				Gravity.CENTER, 0, 0);

	}

	PopupWindow popupWindow;

	/**
	 * Sets the field to null after dismissing, so onKeyDown treats the popup as gone and the next
	 * saveImg builds a new one.
	 */
	private void popuDismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Returns the last path segment, used as the cache file name. Example: ".../media/a1.mp3"
	 * gives "a1.mp3". A URL of just "/" splits into an empty array, so it returns null and the
	 * download stops.
	 */
	private String MediaPlayFileInfo(String url) {
		String[] array = url.split("/");
		if (array.length > 0) {
			return array[array.length - 1];
		}
		return null;
	}

	/**
	 * Written by the download thread and read by mHandler when it sets the player's data source.
	 */
	private String sdpath;
	private TextView voice_length;

	/**
	 * Runs on a new thread so network and file work stay off the UI thread. The download goes only
	 * ahead while external storage reports mounted, but the file is written under the app's
	 * internal cache directory.
	 */
	private void MediaPlayDownload(final String url) {
		new Thread() {
			@Override
			public void run() {

				try {
					if (MediaPlayFileInfo(url) == null) {
						return;
					}
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						sdpath = getCacheDir().getPath() + "/BritenorMedia/"
								+ MediaPlayFileInfo(url);
						File cacheMedia = new File(sdpath);
						// A cached file is reused without a network call; both paths end by
						// posting what == 1 to mHandler.
						if (!cacheMedia.exists()) {
							MediaPlayDownloadState = false;
							String saveDirPath = getCacheDir().getPath() + "/BritenorMedia";
							File savefile = new File(saveDirPath);
							if (!savefile.exists()) {
								savefile.mkdirs();
							}
							URL connectionUrl = new URL(url);
							HttpURLConnection conn = (HttpURLConnection) connectionUrl
									.openConnection();
							conn.connect();
							// 获取输入流
							InputStream inputStream = conn.getInputStream();
							// Data is written to a .tmp file and renamed when complete, so a
							// partly downloaded file never sits under the name that the cache
							// check tests.
							File media = new File(savefile.getPath(),
									MediaPlayFileInfo(url) + ".tmp");
							FileOutputStream fos = new FileOutputStream(media);
							byte[] buf = new byte[1024];
							int numRead = 0;
							while ((numRead = inputStream.read(buf)) > 0) {
								fos.write(buf, 0, numRead);
							}
							fos.close();
							inputStream.close();
							media.renameTo(cacheMedia);
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}
				} catch (MalformedURLException e) {
					// On any exception no message is posted, so the player is never prepared and
					// the length text keeps its wait text.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Runs on the main thread after the file is ready. It skips the message if mp is null, for
	 * example after onDestroy released it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// The player is configured and prepared asynchronously; the flags turn true only in
			// onPrepared, so taps before then show the loading toast.
			if (msg.what == 1 && mp != null) {
				Log.i("xxz_logger", "Media State:" + sdpath
						+ ",MediaPlayDownloadState:" + MediaPlayDownloadState);
				try {
					mp.setDataSource(sdpath);
					mp.prepareAsync();
					mp.setOnPreparedListener(new OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							// The duration is in milliseconds. Example: 75000 gives 1 minute 15
							// seconds, shown as "01:15".
							int len = mp.getDuration();
							int ml = len / 1000 / 60;
							int ss = len / 1000 % 60;
							// A clip shorter than one second, such as 400 ms, would show 00:00, so
							// it is shown as 00:01.
							if (ml == 0 && ss == 0 && len > 0) {
								ss = 1;
							}
							// Minutes are capped at 59 so the text always fits the two-digit mm:ss
							// form.
							if (ml > 59) {
								ml = 59;
							}
							String leng = (ml >= 10 ? ml : "0" + ml) + ":"
									+ (ss >= 10 ? ss : "0" + ss);
							voice_length.setText(leng);
							// Both flags are set only here, so the tap handler and onPause treat
							// the clip as playable only after preparation finished.
							MediaPlayDownloadState = true;
							MediaPlayReadState = true;
							Log.i("xxz_logger", "Media State:" + sdpath
									+ ",MediaPlayReadState:"
									+ MediaPlayReadState);
						}
					});
				} catch (IllegalArgumentException e1) {
					Toast.makeText(CommentActivity.this, "播放出问题了，请重新播放吧！IllegalArgumentException",
							Toast.LENGTH_LONG).show();
				} catch (SecurityException e1) {
					Toast.makeText(CommentActivity.this, "播放出问题了，请重新播放吧！SecurityException",
							Toast.LENGTH_LONG).show();
				} catch (IllegalStateException e1) {
					Toast.makeText(CommentActivity.this, "播放出问题了，请重新播放吧！IllegalStateException",
							Toast.LENGTH_LONG).show();
				} catch (IOException e1) {
					Toast.makeText(CommentActivity.this, "播放出问题了，请重新播放吧！IOException",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};
}

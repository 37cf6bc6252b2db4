/*
 * Shows one sticker pack's details and drives its download. onCreate builds the views, registers
 * the progress receiver and asks StickManager for the pack detail; the handler's what 1 case
 * parses that JSON, and setData renders it. Tapping the status text asks ConnectUtil for a
 * download link, which the handler passes to download(); Download then reports progress,
 * completion or error, and these are also posted to the handler. The handler was created on the
 * main thread, so those UI changes run there. A pack counts as downloaded when its id is in the
 * local category list read in initData.
 */
package com.britenor.xxz.activity.numberstar;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.reaizepage.download.Download;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.adapter.StickInfoGridAdapter;
import com.britenor.xxz.activity.numberstar.entity.LocalStickCategoryEntity;
import com.britenor.xxz.activity.numberstar.entity.StickInfoEntity;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;
import com.britenor.xxz.activity.numberstar.manager.StickManager;
import com.britenor.xxz.activity.numberstar.util.PareJsonUtil;
import com.britenor.xxz.activity.personal.view.PersonalGridView;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.TokenUtil;
import com.britenor.xxz.service.manager.EmojDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * 功能简述:获取贴吧详细信息界面
 */
public class StickInfoActivity extends BritenorBaseActivity {

	/**
	 * Shows details of one sticker pack by the "stickerId" extra, lets the user download it and
	 * follows download progress from both the local download and the "com.britenor.progress"
	 * broadcast.
	 */
	private Context context;
	/**
	 * Shown while the detail request is pending; the handler hides it on the first message of any
	 * kind.
	 */
	private View view_loading;
	private ImageView img_back;
	private CoreTextView txt_title;
	private ImageView stick_info_icon;
	private CoreTextView txt_name;
	private CoreTextView txt_status;
	private CoreTextView txt_description;
	private RelativeLayout relayout_animation;
	private PersonalGridView gridview;
	private StickInfoGridAdapter stickInfoGridAdapter;
	/**
	 * Backing list shared with stickInfoGridAdapter; setData clears and refills it in place so the
	 * adapter keeps the same reference.
	 */
	private List<StickInfoEntity.StickImgEntity> list = new ArrayList<StickInfoEntity.StickImgEntity>();
	private StickInfoEntity stickInfoEntity;
	/**
	 * Read from the "stickerId" extra, defaulting to 0. It is used for the detail request, the
	 * download request, matching local packs and filtering progress broadcasts.
	 */
	private int stickerId;
	private StickManager stickManager;
	/**
	 * Snapshot of locally saved packs, read once in initData and not reloaded afterwards;
	 * isDowland checks against it.
	 */
	private List<LocalStickCategoryEntity> list_stick = new ArrayList<LocalStickCategoryEntity>();
	private ProgressBroadCastReceiver progressBroadCastReceiver; // 广播接收器
	private ProgressBar progressBar;
	private ScrollView scrollView;
	/**
	 * The "Emoj" folder under the external cache when storage is mounted and not removable,
	 * otherwise under the internal cache. It is recomputed on each download.
	 */
	private File mThemeCacheDir; // 下载文件缓存路径
	/**
	 * The what codes the handler switches on: 8 carries the download-link JSON in obj and 14
	 * carries an int percent in obj.
	 */
	public static final int SUCCESS_DOWLAND_URL = 8;
	public static final int FALSE_DOWLAND_URL = 9;
	public static final int POINTS_INADEQUATE = 10;// 积分不足
	public static final int LEVEL_NOT_REACHED = 11;// 等级未达标
	public static final int THE_SHELVES = 13; // 已下架
	public static final int UPDATE_PROGRESS = 14;// 刷新进度
	public static final int COMPLETE = 15; // 下载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickinfo);
		initView();
		initData();
	}

	@Override
	public void initView() {
		context = this;
		// Registered for "com.britenor.progress" here and unregistered in onDestroy.
		registerReceiver();
		Intent intent = getIntent();
		stickerId = intent.getIntExtra("stickerId", 0);
		// Receives the handler, whose what 1 case expects the pack-detail JSON asked for by
		// getStickInfo.
		stickManager = new StickManager(context, handler);
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_title = (CoreTextView) findViewById(R.id.txt_title);
		stick_info_icon = (ImageView) findViewById(R.id.stick_info_icon);
		txt_name = (CoreTextView) findViewById(R.id.txt_name);
		txt_status = (CoreTextView) findViewById(R.id.txt_status);
		txt_description = (CoreTextView) findViewById(R.id.txt_description);
		relayout_animation = (RelativeLayout) findViewById(R.id.relayout_animation);
		gridview = (PersonalGridView) findViewById(R.id.gridview);
		view_loading = findViewById(R.id.view_loading);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		// initEvent creates stickInfoGridAdapter here, so it exists before initData's request can
		// lead to setData using it.
		initEvent();
	}

	@Override
	public void initData() {
		view_loading.setVisibility(View.VISIBLE);
		stickManager.getStickInfo(stickerId);
		list_stick = LocalStickManager.sharedInstance(context)
				.getLocalStickCategoryList();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message hides the loading view, including progress ticks and errors.
			view_loading.setVisibility(View.GONE);
			switch (msg.what) {
			// obj's string is the pack-detail JSON; it is parsed into stickInfoEntity and then
			// rendered.
			case 1:
				stickInfoEntity = PareJsonUtil.sharedInstance()
						.parsonStickInfoEntity(msg.obj.toString());
				setData();
				break;
			case SUCCESS_DOWLAND_URL:
				download(msg.obj.toString());
				break;
			case POINTS_INADEQUATE:
				CommonUtil.sharedInstance(context).Alert(
						"您的积分不足，请前往个人中心查看积分获取规则，加油哦！", null);
				break;
			case LEVEL_NOT_REACHED:
				CommonUtil
						.sharedInstance(context)
						.Alert("您的等级不足，请前往个人中心点击等级标记，查看升级方式，加油哦！",
								null);
				break;
			case THE_SHELVES:
				CommonUtil.sharedInstance(context).Alert("已下架", null);
				break;
			case UPDATE_PROGRESS:
				// The first progress tick swaps the status text for the bar; later ticks find both
				// already set and only update the value.
				if (txt_status.getVisibility() != View.GONE) {
					txt_status.setVisibility(View.GONE);
				}
				if (progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				// obj holds the boxed int from the download progress callback, so 42 becomes "42"
				// and then 42 again.
				int progress = Integer.parseInt(msg.obj.toString());
				progressBar.setProgress(progress);

				break;
			case COMPLETE:
				txt_status.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				txt_status.setClickable(false);
				txt_status.setText("已下载");
				txt_status.setSelected(false);
				break;
			// Shows the status text again with its previous label and click listener, so the user
			// can tap to retry.
			case FALSE_DOWLAND_URL:
				txt_status.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				ToastTools.showToast(context, "下载失败");
				break;
			default:
				break;
			}
		}
	};

	private void setData() {
		// Does nothing when the parsed entity is null.
		if (stickInfoEntity != null) {
			txt_title.setText(stickInfoEntity.getStickerName());
			ImageManager.load(stickInfoEntity.getStickerIntroImg(),
					stick_info_icon);
			txt_name.setText(stickInfoEntity.getStickerName());
			txt_description.setText(stickInfoEntity.getStickerIntro());
			list.clear();
			list.addAll(stickInfoEntity.getStickerPreview());
			stickInfoGridAdapter.setStickType(stickInfoEntity.getStickerType());
			// Only sticker type 3 shows relayout_animation; every other type hides it.
			if (stickInfoEntity.getStickerType() == 3) {
				relayout_animation.setVisibility(View.VISIBLE);
			} else {
				relayout_animation.setVisibility(View.GONE);
			}
			stickInfoGridAdapter.notifyDataSetChanged();
			// Returns to the top after the grid has been refilled.
			scrollView.smoothScrollTo(0, 0);
			// A downloaded pack gets a grey, unclickable "已下载" label. Any other pack gets a green
			// label that starts the download when tapped.
			if (isDowland()) {
				txt_status.setClickable(false);
				txt_status.setText("已下载");
				txt_status.setSelected(false);
				txt_status.setTextColor(context.getResources().getColor(
						R.color.txt_light_gray));
			} else {
				// priceFlag 1 uses stickerPrice as a level, e.g. 5 gives "LV.5可用"; flag 2 treats
				// it as points, "5积分". Other flags leave the text unchanged.
				switch (stickInfoEntity.getPriceFlag()) {
				case 0:
					txt_status.setText("免费");
					break;
				case 1:
					txt_status.setText("LV." + stickInfoEntity.getStickerPrice()
							+ "可用");
					break;
				case 2:
					txt_status.setText(stickInfoEntity.getStickerPrice()
							+ "积分");
					break;
				default:
					break;
				}
				txt_status.setSelected(true);
				txt_status.setClickable(true);
				txt_status.setTextColor(context.getResources().getColor(
						R.color.txt_green));
				txt_status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dowlandClick();
					}
				});
			}
		}
	}

	/**
	 * Linear scan; true as soon as a local category id equals stickerId.
	 */
	private boolean isDowland() {
		for (LocalStickCategoryEntity l : list_stick) {
			if (l.getSticke_CategoryId() == stickerId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void initEvent() {
		stickInfoGridAdapter = new StickInfoGridAdapter(context, list);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridview.setAdapter(stickInfoGridAdapter);
	}

	@Override
	public void uninit() {
	}

	/**
	 * Reuses an existing receiver instance. Each call registers it again for the same action.
	 */
	private void registerReceiver() {
		if (progressBroadCastReceiver == null) {
			progressBroadCastReceiver = new ProgressBroadCastReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.britenor.progress");
		registerReceiver(progressBroadCastReceiver, intentFilter);
	}

	class ProgressBroadCastReceiver extends BroadcastReceiver {// 定义广播接收器

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose "id" equals stickerId are handled. A missing id reads as 0.
			// Progress 100 marks the pack downloaded; any other value shows the bar.
			if (intent.getAction().equals("com.britenor.progress")) {
				int progress = intent.getIntExtra("progress", 0);
				if (stickerId == intent.getIntExtra("id", 0)) {
					if (progress == 100) {
						txt_status.setVisibility(View.VISIBLE);
						txt_status.setText("已下载");
						txt_status.setClickable(false);
						txt_status.setSelected(false);
						txt_status.setTextColor(context.getResources()
								.getColor(R.color.txt_light_gray));
						progressBar.setVisibility(View.GONE);
					} else {
						txt_status.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(progress);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressBroadCastReceiver != null) {
			this.unregisterReceiver(progressBroadCastReceiver);
		}
	}

	/**
	 * The argument is the link response JSON, not a URL. If parsing fails, downPath keeps its
	 * initial value.
	 */
	public void download(String url) {
		String downPath = "";
		try {
			JSONObject json = new JSONObject(url);
			downPath = json.optString("downloadLink");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("hjh", downPath);
		// External cache only when it is mounted and not removable; otherwise the app's internal
		// cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& !isExternalStorageRemovable()) {
			mThemeCacheDir = new File(BritenorApplication.context.getExternalCacheDir(), "Emoj");
		} else {
			mThemeCacheDir = new File(BritenorApplication.context.getCacheDir(), "Emoj");
		}
		// The target directory is passed with a trailing slash.
		final Download down = new Download(downPath, mThemeCacheDir.getAbsolutePath() + "/", true);
		// On completion the file goes to EmojDownloadManager. Its callback saves the file name in
		// LocalStickManager and then posts COMPLETE. setData registers that callback before init()
		// runs.
		down.setDownloadComplete(new Download.DowloadComplete() {

			@Override
			public void complete(final File f) {
				Log.e("hjh", f.getPath() + "::path" + f.getAbsolutePath() + "::"
						+ "getAbsolutePath");
				EmojDownloadManager.sharedInstance().setData(mThemeCacheDir.getAbsolutePath(), f.getPath(),
						new EmojDownloadManager.Icallback() {

							@Override
							public void callback() {
								LocalStickManager.sharedInstance(BritenorApplication.context).save(f.getName(),
										false);
								Message msg = new Message();
								msg.what = COMPLETE;
								handler.sendMessage(msg);
							}
						});
				EmojDownloadManager.sharedInstance().init();
			}
		});

		// Any download error posts FALSE_DOWLAND_URL, whatever the code or message.
		down.setDownloadError(new Download.DowloadError() {

			@Override
			public void error(int curent, String message) {
				handler.sendEmptyMessage(FALSE_DOWLAND_URL);
			}
		});
		down.setDownloadProgress(new Download.DowloadProgress() {

			@Override
			public void progress(float values) {
				// Progress goes out as "com.britenor.progressinfo" for StickShopActivity and also
				// to this screen's handler; the float is truncated, e.g. 99.9 becomes 99.
				Intent brocad = new Intent();
				brocad.setAction("com.britenor.progressinfo");
				brocad.putExtra("id", stickerId);
				brocad.putExtra("progress", (int) values);
				context.sendBroadcast(brocad);
				Message msg = new Message();
				msg.obj = (int) values;
				msg.what = UPDATE_PROGRESS;
				handler.sendMessage(msg);
			}
		});
		// Started only after all three listeners are attached.
		down.start();

	}

	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		if (DeviceTools.hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return "removed".equals(Environment.getExternalStorageState());
	}

	/**
	 * getUid must be a numeric string, or parseInt throws before the request is sent.
	 */
	private void dowlandClick() {
		ConnectUtil.sharedInstance().getStickDowland(
				Integer.parseInt(CacheDataSetUser.sharedInstance(context)
						.getUid()),
				CacheDataSetUser.sharedInstance(context).getAccessToken(), stickerId,
				new RequestCallBack() {
					// Shared by both callbacks, but each one creates a fresh Message before
					// sending.
					Message msg;

					@Override
					public void requestsuccess(Object obj) {
						msg = new Message();
						msg.what = SUCCESS_DOWLAND_URL;
						msg.obj = obj;
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						// 10006: token expired
						if (code == 10006) {
							// Only a new token is requested and no message is posted, so the
							// status stays as it was and the user must tap again.
							TokenUtil.createToken(context);
						} else {
							msg = new Message();
							// Server codes 39201 to 39203 map to alerts; any other code becomes
							// FALSE_DOWLAND_URL, which shows the download failed.
							switch (code) {
							case 39201:
								msg.what = POINTS_INADEQUATE;
								break;
							case 39202:
								msg.what = LEVEL_NOT_REACHED;
								break;
							case 39203:
								msg.what = THE_SHELVES;
								break;
							default:
								msg.what = FALSE_DOWLAND_URL;
								break;
							}
							handler.sendMessage(msg);
						}

					}
				});
	}
}

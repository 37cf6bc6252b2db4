/*
 * Fills a list of sticker packs from a list of StickCategoryEntity, showing each pack's icon,
 * name, type label, update time, and either a downloaded state or a price label that starts a
 * download when tapped. A tap on the price label goes through MyDowloand: it asks ConnectUtil for
 * a download link, downloads the file into an "Emoj" cache folder, hands it to
 * EmojDownloadManager, and reports progress, completion or errors back through its own Handler.
 * Progress is also broadcast as an Intent, so StickInfoActivity or another receiver can follow it.
 * Tapping a row records its progress bar and status view in viewList and opens StickInfoActivity;
 * updateStatus later drives those recorded views from outside.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.reaizepage.download.Download;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.StickInfoActivity;
import com.britenor.xxz.activity.numberstar.entity.LocalStickCategoryEntity;
import com.britenor.xxz.activity.numberstar.entity.ProgressEntity;
import com.britenor.xxz.activity.numberstar.entity.StickCategoryEntity;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.activity.numberstar.view.RoundImageView;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.CommonUtil;
import com.britenor.xxz.common.util.IntentUtil;
import com.britenor.xxz.common.util.TokenUtil;
import com.britenor.xxz.service.manager.EmojDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because each MyDowloand holds an anonymous Handler subclass, and
 * InflateParams because rows are inflated with a null parent.
 */
@SuppressLint({
    "InflateParams","HandlerLeak"
})
public class StickShopAdapter extends BaseAdapter {
	// Caches the row's child views in the row's tag so that recycled rows skip findViewById.
	private class ViewHolder {
		private RoundImageView img_icon;
		private CoreTextView txt_name;
		private CoreTextView txt_category;
		private CoreTextView txt_time;
		private CoreTextView txt_status;
		private ProgressBar progress;
	}

	private ProgressEntity progressEntity;
	// Indexed by getStickerType() minus one, so types 1 to 3 map to these three labels in order.
	private String stick_type[] = { "对话框", "贴纸 ", "动图" };
	private List<StickCategoryEntity> list;
	private Context context;
	// Sticker packs already stored locally, checked by isdowland; replaced wholesale by setData.
	private List<LocalStickCategoryEntity> dowland_list = new ArrayList<LocalStickCategoryEntity>();
	// One entry per sticker id, recording the row views that updateStatus should refresh for that
	// sticker.
	private ArrayList<ProgressEntity> viewList = new ArrayList<>();
	// Handles a tap on a row's status label. Each instance keeps the row's ProgressBar and label
	// plus the sticker id it was created for, so later messages can tell whether the recycled row
	// still shows that sticker.
	private class MyDowloand implements View.OnClickListener {
		ProgressBar pBar;
		CoreTextView ct;
		int stickerId;

		public MyDowloand(ProgressBar pBar, CoreTextView ct, int position, int stickerId) {

			this.pBar = pBar;
			this.ct = ct;
			this.stickerId = stickerId;
		}

		/**
		 * Receives the success payload as a JSON string and reads its downloadLink field; if
		 * parsing fails, the trace is printed and url keeps its initial value.
		 */
		public void download(String msg) {
			String url = "";
			try {
				JSONObject json = new JSONObject(msg);
				url = json.optString("downloadLink");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Use the external cache only when it is mounted and not removable
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& !isExternalStorageRemovable()) {
				// mThemeCacheDir is an adapter field shared by every MyDowloand, so the last
				// download to start sets it for all completion callbacks that read it afterwards.
				mThemeCacheDir = new File(BritenorApplication.context.getExternalCacheDir(), "Emoj");
			} else {
				mThemeCacheDir = new File(BritenorApplication.context.getCacheDir(), "Emoj");
			}
			Download down = new Download(url, mThemeCacheDir.getAbsolutePath() + "/", true);
			down.setDownloadComplete(new Download.DowloadComplete() {

				@Override
				public void complete(final File file) {
					// Passes the cache folder and the downloaded file's path to
					// EmojDownloadManager, then calls init(); the callback records the file name
					// through LocalStickManager before posting COMPLETE.
					EmojDownloadManager.sharedInstance().setData(mThemeCacheDir.getAbsolutePath(), file.getPath(),
							new EmojDownloadManager.Icallback() {

								@Override
								public void callback() {
									LocalStickManager.sharedInstance(BritenorApplication.context).save(file.getName(),
											false);
									Message msg = new Message();
									msg.what = COMPLETE;
									handler.sendMessage(msg);
								}
							});
					EmojDownloadManager.sharedInstance().init();

				}
			});
			down.setDownloadError(new Download.DowloadError() {

				@Override
				public void error(int errorcode, String msg) {
					Message msg2 = new Message();
					msg2.what = DOWLANDERROR;
					handler.sendMessage(msg2);

				}
			});
			down.setDownloadProgress(new Download.DowloadProgress() {

				@Override
				public void progress(float progess) {

					// Each progress tick is broadcast with the sticker id so views outside this
					// adapter can update, and is also posted locally; the float is truncated, e.g.
					// 57.9 becomes 57.
					Intent intent = new Intent();
					intent.setAction("com.britenor.progress");
					intent.putExtra("id", stickerId);
					intent.putExtra("progress", (int) progess);
					context.sendBroadcast(intent);

					Message msg = new Message();
					msg.obj = (int) progess;
					msg.what = UPDATE_PROGRESS;
					handler.sendMessage(msg);
				}
			});
			down.start();
		}

		/**
		 * Created without a Looper argument, so it binds to the thread that builds the listener,
		 * the thread running getView. All view changes below therefore run there, even when the
		 * download callbacks fire on another thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS_DOWLAND_URL:
					String url = msg.obj.toString();
					download(url);
					break;
				case FALSE_DOWLAND_URL:
					break;
				case POINTS_INADEQUATE:
					CommonUtil.sharedInstance(context).Alert("您的积分不足，请前往个人中心查看积分获取规则，加油哦！", null);
					break;
				case LEVEL_NOT_REACHED:
					CommonUtil.sharedInstance(context).Alert("您的等级不足，请前往个人中心点击等级标记，查看升级方式，加油哦！", null);
					break;
				case THE_SHELVES:
					CommonUtil.sharedInstance(context).Alert("已下架", null);
					break;
				case UPDATE_PROGRESS:
					// getView writes the current sticker id into the ProgressBar's tag. When the
					// row has been recycled for another sticker, the ids differ and the update is
					// dropped, so it never lands on the wrong item.
					if (stickerId == Integer.parseInt(pBar.getTag().toString())) {
						if (ct.getVisibility() != View.GONE) {
							ct.setVisibility(View.GONE);
						}
						if (pBar.getVisibility() != View.VISIBLE) {
							pBar.setVisibility(View.VISIBLE);
						}
						int progress = Integer.parseInt(msg.obj.toString());
						pBar.setProgress(progress);
					}
					break;
				case COMPLETE:
					// Switches the label to the same non-clickable, gray, downloaded state that
					// getView shows for packs in dowland_list.
					if (stickerId == Integer.parseInt(pBar.getTag().toString())) {
						ct.setVisibility(View.VISIBLE);
						pBar.setVisibility(View.GONE);
						ct.setClickable(false);
						ct.setText("已下载");
						ct.setSelected(false);
						ct.setTextColor(context.getResources().getColor(R.color.txt_light_gray));
					}
					break;
				case DOWLANDERROR:
					// Restores the clickable green label and hides the bar so the user can tap
					// again.
					if (stickerId == Integer.parseInt(pBar.getTag().toString())) {
						ct.setSelected(true);
						ct.setClickable(true);
						ct.setTextColor(context.getResources().getColor(R.color.txt_green));
						ct.setVisibility(View.VISIBLE);
						pBar.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		};

		@Override
		public void onClick(View v) {
			// The request is sent only when IntentUtil.isFastDoubleClick() returns true.
			if (IntentUtil.isFastDoubleClick()) {
				getStickDowland(stickerId);
			}
		}

		private void getStickDowland(int stickerId) {
			// Needs a uid that parses as an int; Integer.parseInt throws otherwise. The callbacks
			// only post messages, and the handler then does the work on its own thread.
			ConnectUtil.sharedInstance().getStickDowland(
					Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid()),
					CacheDataSetUser.sharedInstance(context).getAccessToken(), stickerId, new RequestCallBack() {
						private Message msg;

						@Override
						public void requestsuccess(Object obj) {
							msg = new Message();
							msg.what = SUCCESS_DOWLAND_URL;
							msg.obj = obj;

							handler.sendMessage(msg);
						}

						@Override
						public void requestError(int errorcode, String reason) {
							// Error 10006 calls TokenUtil.createToken and posts nothing, so the
							// user gets no alert and has to tap again. Codes 39201 to 39203 map to
							// their alert messages, and any other code is silently ignored through
							// FALSE_DOWLAND_URL.
							if (errorcode == 10006) {
								TokenUtil.createToken(context);
							} else {
								msg = new Message();
								switch (errorcode) {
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

	// The message codes are distinct so the handler's switch can tell them apart;
	// SUCCESS_DOWLAND_URL (8) carries the server payload in obj, and UPDATE_PROGRESS (14) carries
	// an Integer percentage.
	public static final int POINTS_INADEQUATE = 10;
	public static final int LEVEL_NOT_REACHED = 11;
	public static final int SUCCESS_DOWLAND_URL = 8;
	public static final int FALSE_DOWLAND_URL = 9;
	public static final int THE_SHELVES = 13;
	public static final int UPDATE_PROGRESS = 14;
	public static final int COMPLETE = 15;
	public static final int DOWLANDERROR = 16;

	private File mThemeCacheDir;

	// Only swaps the reference; the caller must call notifyDataSetChanged for visible rows to
	// reflect the new downloaded set.
	public void setData(List<LocalStickCategoryEntity> list) {
		this.dowland_list = list;
	}

	public StickShopAdapter(Context context, List<StickCategoryEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, but getItem and getView still assume a non-null list.
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_stick_shop, null);
			holder = new ViewHolder();
			holder.img_icon = (RoundImageView) convertView.findViewById(R.id.img_icon);
			holder.txt_name = (CoreTextView) convertView.findViewById(R.id.txt_name);
			holder.txt_category = (CoreTextView) convertView.findViewById(R.id.txt_category);
			holder.txt_time = (CoreTextView) convertView.findViewById(R.id.txt_time);
			holder.txt_status = (CoreTextView) convertView.findViewById(R.id.txt_status);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageManager.load(list.get(position).getStickerIcon(), holder.img_icon);
		holder.txt_name.setText(list.get(position).getStickerName());
		holder.txt_category.setText(String.format(context.getString(R.string.stick_adapter_category),
				stick_type[list.get(position).getStickerType() - 1]));
		holder.txt_time.setText(String.format(context.getString(R.string.stick_adapter_time),
				ViewUtils.sharedInstance().getDateTime(list.get(position).getUpdateTime())));

		// This tag is what MyDowloand's handler and updateStatus compare against to detect
		// recycling.
		holder.progress.setTag(list.get(position).getId());
		// A recycled row may still show a bar from an earlier download, so every bind resets the
		// label to visible and the bar to hidden first.
		holder.txt_status.setVisibility(View.VISIBLE);
		holder.progress.setVisibility(View.GONE);
		if (isdowland(list.get(position).getId())) {
			holder.txt_status.setClickable(false);
			holder.txt_status.setText("已下载");
			holder.txt_status.setSelected(false);
			holder.txt_status.setTextColor(context.getResources().getColor(R.color.txt_light_gray));

		} else {
			// Flag 0 shows a free label, 1 uses the price as a level, 2 uses it as points; any
			// other flag leaves the recycled row's previous text in place.
			switch (list.get(position).getPriceFlag()) {
			case 0:
				holder.txt_status.setText("免费");
				break;
			case 1:
				holder.txt_status.setText("LV." + list.get(position).getStickerPrice() + "可用");
				break;
			case 2:
				holder.txt_status.setText(list.get(position).getStickerPrice() + "积分");
				break;
			default:
				break;
			}
			holder.txt_status.setSelected(true);
			holder.txt_status.setClickable(true);
			holder.txt_status.setTextColor(context.getResources().getColor(R.color.txt_green));

			// A new listener, with its own Handler, is made on each bind of an undownloaded row,
			// replacing the label's previous listener.
			MyDowloand myDowloand = new MyDowloand(holder.progress, holder.txt_status, position,
					list.get(position).getId());
			holder.txt_status.setOnClickListener(myDowloand);
		}
		final ViewHolder finalHolder = holder;
		// The row click records the current holder's views under this sticker id before opening
		// the detail screen, so progress reported while that screen is open can still reach this
		// row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressEntity = null;
				progressEntity = new ProgressEntity();
				progressEntity.setInfo_progress(finalHolder.progress);
				progressEntity.setInfo_txt_status(finalHolder.txt_status);
				progressEntity.setStickerId(list.get(position).getId());
				Log.d("hjh", list.get(position).getId()+":::list.get(position).getId()");
				// Removing and then breaking at once ends the loop before the iterator is used
				// again, so no ConcurrentModificationException is thrown.
				for (ProgressEntity p : viewList){
					if (p.getStickerId()==progressEntity.getStickerId()){
						viewList.remove(p);
						break;
					}
				}
				viewList.add(progressEntity);
				Intent intent = new Intent();
				intent.setClass(context, StickInfoActivity.class);
				intent.putExtra("stickerId", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	// Finds the first viewList entry for stickerId whose bar is still tagged with that id; 100
	// means done and sets the downloaded state, and any other value shows the bar at that
	// percentage. If no entry matches, nothing happens.
	public void updateStatus(int progress,int stickerId){
		Log.e("hjh",progress+"stickerId  "+stickerId);
		for (ProgressEntity p : viewList){
			if (p.getStickerId() == stickerId
					&& stickerId == Integer.parseInt(p.getInfo_progress().getTag().toString())){
				Log.d("hjh", p.getStickerId()+":::p.getStickerId()");
				if (progress==100){
					p.getInfo_txt_status().setVisibility(View.VISIBLE);
					p.getInfo_txt_status().setText("已下载");
					p.getInfo_txt_status().setClickable(false);
					p.getInfo_txt_status().setSelected(false);
					p.getInfo_txt_status().setTextColor(context.getResources().getColor(R.color.txt_light_gray));
					p.getInfo_progress().setVisibility(View.GONE);
				}else {
					Log.e("hjh", progress+":::::::::::::::::::::::::::::::::::::::::::progress");
					p.getInfo_txt_status().setVisibility(View.GONE);
					p.getInfo_progress().setVisibility(View.VISIBLE);
					p.getInfo_progress().setProgress(progress);
				}
			break;
			}
		}
	}
	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		// DeviceTools.hasGingerbread gates the platform call; older devices fall back to comparing
		// the storage state with the removed state string.
		if (DeviceTools.hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}
		return "removed".equals(Environment.getExternalStorageState());
	}
	// Linear scan matching the pack id against each local entry's getSticke_CategoryId; an empty
	// list means nothing counts as downloaded.
	private boolean isdowland(int id) {
		for (LocalStickCategoryEntity entity : dowland_list) {
			if (entity.getSticke_CategoryId() == id) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Binds a list of ReviewEntity replies into adapter rows, each showing author, level, floor, time,
 * praise state and either text or a sticker image, plus an optional quoted reply. Sticker GIFs are
 * downloaded into a write path fixed at construction. The download callback wraps the file, URL
 * and target view in a StickerObject and posts it to mHandler, which draws the GIF only if the
 * view's tag still holds that URL. User actions are not handled here: they go to the MoreListener
 * given at construction, either straight from row clicks or through a reused popup menu built by
 * showMore. Long presses on names and text open a copy dialog.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.reaizepage.download.Download;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.SdCardTools;
import com.britenor.framework.view.BritenorImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.ReviewEntity;
import com.britenor.xxz.activity.numberstar.util.FileImageUrl;
import com.britenor.xxz.activity.numberstar.util.NumUtil;
import com.britenor.xxz.activity.numberstar.util.ViewUtils;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.CopyContentUtil;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.IntentUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class StarInfoAdapter extends BaseAdapter {

	// Read by position both when binding and later when popup actions fire, so the entity acted on
	// is whatever sits at that index at click time.
	private List<ReviewEntity> list;
	private Context context;
	// Created on the first showMore call and reused for every later one.
	private PopupWindow popupWindow;
	private View view_more;
	// Called from click handlers without a null check, so it must be non-null.
	private MoreListener moreListener;
	// Holds the holder of the row bound most recently, not one per row.
	private ViewHolder viewHolder;
	// Relative folder under the SD card write path where GIF stickers are downloaded.
	public  final static String GIF_DOWNLOAD_PAHTH = "BritenorDowload/Gif";
    public  String GifDownlaodPath;

	@SuppressLint("SdCardPath")
	public StarInfoAdapter(List<ReviewEntity> list, Context context,MoreListener moreListener) {
		this.context = context;
		this.list = list;
		this.moreListener = moreListener;
		// Resolved once here; every GIF download in this adapter writes into this folder.
		GifDownlaodPath = new SdCardTools().getWritePath(GIF_DOWNLOAD_PAHTH);
	}

	/**
	 * 回复更多事件监听器
	 */
	public interface MoreListener {
		public void report(Object objext);

		public void delete(Object object);

		public void reply(Object object);
		
		/**
		 * Also receives the clicked praise icon so the caller can update that view.
		 */
		public void praise(Object object,View v);
		
		public void collect(Object object);
	}

	public void praise() {

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows look up every child once and keep the holder as the tag, while recycled rows
		// reuse it. Each branch below must therefore reset every visibility it may have changed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_star_lam, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.txt_lam_title = (CoreTextView) convertView.findViewById(R.id.txt_lam_title);
			viewHolder.title_line = convertView.findViewById(R.id.title_line);
			viewHolder.layout_user_info=(RelativeLayout) convertView.findViewById(R.id.layout_user_info);
			viewHolder.img_lam_icon = (BritenorImageView) convertView.findViewById(R.id.img_lam_icon);
			viewHolder.txt_user_name = (CoreTextView) convertView.findViewById(R.id.txt_user_name);
			viewHolder.img_authorLevel=(ImageView) convertView.findViewById(R.id.img_authorLevel);
			viewHolder.user_lv=(Button)convertView.findViewById(R.id.user_lv);
			viewHolder.txt_floor = (CoreTextView) convertView.findViewById(R.id.txt_floor);
			viewHolder.txt_time = (CoreTextView) convertView.findViewById(R.id.txt_time);
			viewHolder.txt_pl_counts = (CoreTextView) convertView.findViewById(R.id.txt_pl_counts);
			viewHolder.img_user_more_action = (ImageView) convertView.findViewById(R.id.img_user_more_action);
			viewHolder.img_pl_action = (ImageView) convertView.findViewById(R.id.img_pl_action);
			viewHolder.txt_content = (CoreTextView) convertView.findViewById(R.id.txt_content);
			viewHolder.img_pl = (ImageView) convertView.findViewById(R.id.img_pl);

			//回复
			viewHolder.layout_reply = (LinearLayout) convertView.findViewById(R.id.layout_reply);
			viewHolder.txt_reply_name = (CoreTextView) convertView.findViewById(R.id.txt_reply_name);
			viewHolder.img_reply_AuthorLevel=(ImageView) convertView.findViewById(R.id.img_reply_indentity);
			viewHolder.reply_user_lv=(Button)convertView.findViewById(R.id.reply_user_lv);
			viewHolder.txt_reply_content = (CoreTextView) convertView.findViewById(R.id.txt_reply_content);
			viewHolder.img_reply = (ImageView) convertView.findViewById(R.id.img_reply);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the first row carries the section title and its divider line.
		if (position == 0) {
			viewHolder.title_line.setVisibility(View.VISIBLE);
			viewHolder.txt_lam_title.setVisibility(View.VISIBLE);
		} else {
			viewHolder.title_line.setVisibility(View.GONE);
			viewHolder.txt_lam_title.setVisibility(View.GONE);
		}
		final ReviewEntity reviewEntity = list.get(position);

		ImageManager.load(reviewEntity.getAuthorIcon(), viewHolder.img_lam_icon, IconRandUtil.getIconRand());
		viewHolder.txt_user_name.setText(reviewEntity.getAuthor());
        viewHolder.user_lv.setText("LV."+reviewEntity.getAuthorLevel());
		viewHolder.txt_floor.setText(String.format(context.getString(R.string.floor), reviewEntity.getSequence()));
		ViewUtils.sharedInstance().setTime(reviewEntity.getReplyTime(), viewHolder.txt_time);
		Drawable drawable_left = null;
		// A hasPraise of 0 means not praised, giving the normal icon and the unselected state; any
		// other value gives the pressed icon and the selected state.
		if (reviewEntity.getHasPraise() == 0) {
			drawable_left = context.getResources().getDrawable(R.drawable.praise_small_normal);
			viewHolder.img_pl_action.setSelected(false);
		} else {
			drawable_left = context.getResources().getDrawable(R.drawable.praise_small_pressl);
			viewHolder.img_pl_action.setSelected(true);
		}

		// The count label and its icon appear only for a positive count; at 0 the label is hidden
		// and the drawable chosen above goes unused.
		if(reviewEntity.getPraiseCount()>0){
			viewHolder.txt_pl_counts.setVisibility(View.VISIBLE);
			viewHolder.txt_pl_counts.setText(NumUtil.sharedInstance().getFansCount(reviewEntity.getPraiseCount()));
			viewHolder.txt_pl_counts.setCompoundDrawablesWithIntrinsicBounds(drawable_left, null, null, null);
			
		}
		else{
			viewHolder.txt_pl_counts.setVisibility(View.GONE);
		}
		
		// Listeners are rebound on every bind so that a recycled row acts on its current entity.
		viewHolder.img_pl_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreListener.praise(reviewEntity,v);
			}
		});
		

		// The sticker flag must not be null. Its part before "_" chooses text (1) or image (2),
		// and its part after "_" is passed to getStickImageUrl. Flags containing "." or lacking
		// "_" skip the switch and are shown as text content.
		final String stickflag = reviewEntity.getStickerFlag();
		final String stickUrl = reviewEntity.getStickerUrl();

		// The flag "2_3" passes this check and takes the image case, and "1_0" shows text. A first
		// part other than 1 or 2 matches neither case and leaves the recycled row's visibility as
		// it was. parseInt throws if the part before "_" is not a number.
		if(!stickflag.contains(".")&&stickflag.contains("_")){
			String[] type = stickflag.split("_");
			switch(Integer.parseInt(type[0]))
			{
			case 1:
				viewHolder.txt_content.setVisibility(View.VISIBLE);
				viewHolder.img_pl.setVisibility(View.GONE);
				viewHolder.txt_content.setText(reviewEntity.getContent());
				
				break;
			case 2:
				viewHolder.img_pl.setVisibility(View.VISIBLE);
				viewHolder.txt_content.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(stickUrl)){
					// Clears both the image and the background so a recycled row does not show its
					// old sticker while the new one loads; GIFs are later set as the background,
					// not the image.
					viewHolder.img_pl.setImageDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
					viewHolder.img_pl.setBackgroundDrawable(null);
					// The tag is the same String instance the GIF callback stores, and mHandler
					// compares the two by reference to skip rows recycled to another sticker.
					viewHolder.img_pl.setTag(stickUrl);
					if (isGif(stickUrl)) {
						// Captured in a local because the viewHolder field is reassigned on every
						// bind, often before the download finishes.
						final ImageView gifTarget = viewHolder.img_pl;
						Download gifDownload = new Download(stickUrl, GifDownlaodPath,true);
						gifDownload.setDownloadComplete(new Download.DowloadComplete() {
							@Override
							public void complete(File file) {
								StickerObject obj = new StickerObject();
								obj.setFile(file.getPath());
								obj.setPath(stickUrl);
								obj.view = gifTarget;
								Message msg = new Message();
								msg.what = 1;
								msg.obj = obj;
								// Posting hands the result to mHandler, so the decode and display
								// run on the thread that created this adapter, whatever thread
								// complete is called on.
								mHandler.sendMessage(msg);
							}
						});
						gifDownload.start();

					}else{
						ImageManager.load(stickUrl, viewHolder.img_pl);
					}
				}else{
					viewHolder.img_pl.setBackgroundDrawable(null);
					// Without a sticker URL the address is built from the flag: for "2_3" it is
					// getStickImageUrl(3) + "2_3" + ".png".
					String url =FileImageUrl.sharedInstance().getStickImageUrl(Integer.parseInt(type[1])) + reviewEntity.getStickerFlag() + ".png";
					viewHolder.img_pl.setTag(url);
					viewHolder.img_pl.setImageURI(
							Uri.parse(url));
				}
				break;
			}
		} else {
			viewHolder.txt_content.setVisibility(View.VISIBLE);
			viewHolder.img_pl.setVisibility(View.GONE);
			viewHolder.txt_content.setText(reviewEntity.getContent());
		}

		viewHolder.img_lam_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Navigation happens only when isFastDoubleClick returns true.
				if(reviewEntity!=null&&IntentUtil.isFastDoubleClick()){
					new IntentUtil(context).goPersonalActivity(reviewEntity.getAuthorId(), Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
				}
			}
		});
		
		// The quoted reply follows the same sticker rules as the main content but posts message
		// code 2 instead of 1.
		final ReviewEntity reply_reviewEntity = reviewEntity.getReplyTo();
		if (reply_reviewEntity != null) {
			Log.e("hjh", "not null");
			viewHolder.layout_reply.setVisibility(View.VISIBLE);
			viewHolder.txt_reply_name.setText(reply_reviewEntity.getAuthor());
			viewHolder.reply_user_lv.setText("LV."+reply_reviewEntity.getAuthorLevel());
			
			
			
			// As above, this flag must be non-null.
			final String reply_stickId = reply_reviewEntity.getStickerFlag();
			final String reply_stickUrl = reply_reviewEntity.getStickerUrl();
			Log.e("hjh", reply_stickUrl+":::reply_stickUrl");
			if(!reply_stickId.contains(".")&&reply_stickId.contains("_")){
				String[] type = reply_stickId.split("_");
				switch(Integer.parseInt(type[0]))
				{
				case 1:
					viewHolder.txt_reply_content.setVisibility(View.VISIBLE);
					viewHolder.img_reply.setVisibility(View.GONE);
					viewHolder.txt_reply_content.setText(reply_reviewEntity.getContent());
					break;
				case 2:
					viewHolder.img_reply.setVisibility(View.VISIBLE);
					viewHolder.txt_reply_content.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(reply_stickUrl)){
						viewHolder.img_reply.setImageDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
						viewHolder.img_reply.setBackgroundDrawable(null);
						viewHolder.img_reply.setTag(reply_stickUrl);
						if (isGif(reply_stickUrl)) {
							final ImageView replyGifTarget = viewHolder.img_reply;
							Download gifDownload = new Download(reply_stickUrl, GifDownlaodPath,true);
							gifDownload.setDownloadComplete(new Download.DowloadComplete() {
								@Override
								public void complete(File file) {
									StickerObject obj = new StickerObject();
									obj.setFile(file.getPath());
									obj.setPath(reply_stickUrl);
									obj.view = replyGifTarget;
									Log.e("xxz", "stickUrl:"+reply_stickUrl);
									Message msg = new Message();
									msg.what = 2;
									msg.obj = obj;
									mHandler.sendMessage(msg);
								}
							});
							gifDownload.start();
						}else{
							ImageManager.load(reply_stickUrl, viewHolder.img_reply);
						}

					}else{
						viewHolder.img_reply.setBackgroundDrawable(null);
						String url =FileImageUrl.sharedInstance().getStickImageUrl(Integer.parseInt(type[1])) + reply_reviewEntity.getStickerFlag() + ".png";
						viewHolder.img_reply.setTag(url);
						viewHolder.img_reply.setImageURI(
								Uri.parse(url));
					}
					break;
				}
			} else {
				viewHolder.txt_reply_content.setVisibility(View.VISIBLE);
				viewHolder.img_reply.setVisibility(View.GONE);
				viewHolder.txt_reply_content.setText(reply_reviewEntity.getContent());
			}

		} else {
			viewHolder.layout_reply.setVisibility(View.GONE);
		}
		viewHolder.img_user_more_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured per bind, so the popup acts on the row that was tapped.
				showMore(v, position);
			}
		});

		// Tapping anywhere else on the row starts a reply to this entity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreListener.reply(reviewEntity);
			}
		});
		
		// One shared listener serves all four text views and tells them apart by id.
		viewHolder.txt_user_name.setOnLongClickListener(onLongClickListener);
		viewHolder.txt_content.setOnLongClickListener(onLongClickListener);
		viewHolder.txt_reply_content.setOnLongClickListener(onLongClickListener);
		viewHolder.txt_reply_name.setOnLongClickListener(onLongClickListener);

		return convertView;
	}
	
	// Passes the long-pressed view's text to the copy dialog, and an unrecognized id passes an
	// empty string. Returning false leaves the long click unconsumed.
	View.OnLongClickListener onLongClickListener=new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			String content="";
			 int viewId = v.getId();
			 switch (viewId) {
				case R.id.txt_user_name:
					content = ((CoreTextView)v).getText().toString();
					break;
				case R.id.txt_content:
					content = ((CoreTextView)v).getText().toString();
					break;
				case R.id.txt_reply_name:
					content = ((CoreTextView)v).getText().toString();
					break;
				case R.id.txt_reply_content:
					content = ((CoreTextView)v).getText().toString();
					break;
				default:
					break;
			 }
			
			CopyContentUtil.sharedInstance().showDailog(content,context);
			return false;
		}
	};


	/**
	 * 显示更多菜单
	 */
	@SuppressLint("InlinedApi")
	private void showMore(final View v, final int position) {
		// The popup layout is inflated and measured once, and its measured width is reused below
		// to place the popup.
		if (view_more == null) {
			view_more = LayoutInflater.from(context).inflate(R.layout.pop_show_more, null);
			view_more.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (view_more != null) {
			LinearLayout layout_left = (LinearLayout) view_more.findViewById(R.id.layout_left);
			ImageView img_left = (ImageView) view_more.findViewById(R.id.img_left);
			TextView txt_left = (TextView) view_more.findViewById(R.id.txt_left);
			LinearLayout layout_right = (LinearLayout) view_more.findViewById(R.id.layout_right);
			ImageView img_right = (ImageView) view_more.findViewById(R.id.img_right);
			TextView txt_right = (TextView) view_more.findViewById(R.id.txt_right);

			// The user's own replies offer delete and other replies offer report. Integer.parseInt
			// throws NumberFormatException if the cached uid is not numeric.
			if (list.get(position).getAuthorId() == Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid())) {
				img_left.setImageResource(R.drawable.delete);
				txt_left.setText("删除");
			} else {
				img_left.setImageResource(R.drawable.report);
				txt_left.setText("举报");
			}
			img_right.setImageResource(R.drawable.reply);
			txt_right.setText("回复");

			// Listeners are replaced on each call because the popup view is shared, and the
			// ownership check is repeated at click time against the same list index.
			layout_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (list.get(position).getAuthorId() == Integer.parseInt(CacheDataSetUser.sharedInstance(context).getUid())) {
						popuDismiss();
						moreListener.delete(list.get(position));
					} else {
						popuDismiss();
						moreListener.report(list.get(position));
					}
				}
			});

			layout_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popuDismiss();
					moreListener.reply(list.get(position));
				}
			});
		}

		if (popupWindow == null) {
			popupWindow = new PopupWindow(view_more, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);// 点击外部popupwindow消失
		popupWindow.setFocusable(true);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Places the popup left of the anchor with a 5-pixel gap, top-aligned: an anchor at x=600
		// with a 200-pixel-wide menu gives x=395.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - (view_more.getMeasuredWidth() + 5), location[1]);
		popupWindow.setAnimationStyle(R.style.PopupMoreAnimation);
		popupWindow.update();
	}

	// Does nothing before the first showMore call has created the popup.
	public void popuDismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

	}

	// Holds the child views of one row so findViewById runs only when a row is first inflated.
	private class ViewHolder {
		CoreTextView txt_lam_title, txt_user_name, txt_floor, txt_time, txt_content, txt_reply_name, txt_reply_content,txt_pl_counts;
		Button user_lv,reply_user_lv;
		BritenorImageView img_lam_icon;
		ImageView img_authorLevel,img_reply_AuthorLevel,img_user_more_action, img_reply, img_pl,img_pl_action;
		View title_line;
		LinearLayout layout_reply;
		RelativeLayout layout_user_info;
	}

	/**
	 * 表情对象
	 */
	public class StickerObject {

		/**
		 * Filled in by the download callback with the local file to decode, the URL to compare
		 * against the view's tag, and the view to draw into.
		 */
		public String file;// 文件
		public String path;// 网络地址
		public ImageView view;// target view

		public String getFile() {
			return file;
		}

		public void setFile(String file) {
			this.file = file;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}

	// Created with no Looper argument, so it is bound to the looper of the thread that constructs
	// the adapter. Codes 1 (main sticker) and 2 (reply sticker) are handled the same way.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 加载表情
				try {
					StickerObject obj = (StickerObject) msg.obj;
					// Reference equality: the draw goes ahead only if the view still holds the
					// exact String set when its download started, so a row rebound to another URL
					// is skipped.
					if (obj.view != null && obj.view.getTag() == obj.getPath()) {
						obj.view.setImageDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
						// A failure to read or decode the file is caught and printed, and the view
						// stays cleared.
						GifDrawable drawable = new GifDrawable(File2byte(obj.getFile()));
						obj.view.setBackgroundDrawable(drawable);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2: // 加载回复表情
				try {
					StickerObject obj = (StickerObject) msg.obj;
					if (obj.view != null && obj.view.getTag() == obj.getPath()) {
						obj.view.setImageDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
						GifDrawable drawable = new GifDrawable(File2byte(obj.getFile()));
						obj.view.setBackgroundDrawable(drawable);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 本地File转换成byte[]
	 */
	private byte[] File2byte(String filePath) {
		// Reads the whole file into memory in 1024-byte chunks and returns null if opening or
		// reading throws.
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	// Matches ".gif", ".Gif" or ".GIF" anywhere in the URL, so "a/b.GIF?x=1" is true but ".gIf" is
	// not; a null url throws.
	public boolean isGif(String url) {
		if (url.indexOf(".gif") > -1 || url.indexOf(".Gif") > -1 || url.indexOf(".GIF") > -1) {
			return true;
		} else {
			return false;
		}
	}
}

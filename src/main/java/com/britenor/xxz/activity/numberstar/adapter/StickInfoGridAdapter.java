/*
 * Shows sticker thumbnails in a grid and, when the stick type is 3, previews a sticker's full
 * animated image in a popup while it is long-pressed. A long press calls showStick, which builds
 * one shared popup and gif view on first use and loads the static image. It then downloads the gif
 * file to the SD card; the completion callback reads the file into gifData and posts message 3 to
 * mHandler, which installs a GifDrawable. Lifting the finger dismisses the popup. The popup, gif
 * view, its tag and gifData are shared by all cells, so only the latest preview counts.
 */
package com.britenor.xxz.activity.numberstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.britenor.framework.reaizepage.download.Download;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.SdCardTools;
import com.britenor.framework.view.BritenorGifImageView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.entity.StickInfoEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

@SuppressLint({"InflateParams", "SdCardPath", "ClickableViewAccessibility"})
public class StickInfoGridAdapter extends BaseAdapter{

	private Context context;
	private List<StickInfoEntity.StickImgEntity> list;
	
	private PopupWindow popupWindow;
	private LinearLayout view_show;
	private BritenorGifImageView gifImageView;
	private Download gifDown;
    private byte[] gifData;
    // init resolves this folder name to a writable path once, in the constructor; GifDownlaodPath
    // holds the result and is the download target.
    public static final String GIF_DOWNLOAD_PAHTH              = "BritenorDowload/Gif";
    public String GifDownlaodPath;
    // Only the value 3 enables the long-press preview, and it is read as each row binds, so set it
    // before the grid is shown.
    private int stickType;
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    try {
                        // gifData is null when File2byte failed, and then the static image loaded
                        // earlier stays in place.
                        if (gifData != null) {
                        	String urlsuccess = (String) msg.obj;
                            // Ignores results for a url the popup no longer shows, so a slow
                            // download does not overwrite a newer preview.
                            if(gifImageView.getTag() == urlsuccess){
                            	// The foreground is cleared to transparent so the animated
                            	// background set next is visible.
                            	gifImageView.setImageDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                                GifDrawable gifDrawable = new GifDrawable(gifData);
                                gifImageView.setBackgroundDrawable(gifDrawable);
                            }
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    
	public StickInfoGridAdapter(Context context,List<StickInfoEntity.StickImgEntity> list) {
		super();
		this.context = context;
		this.list = list;
		init();
	}
	
	public void setStickType(int stickType) {
		this.stickType = stickType;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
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
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_stickinfo, null);
			viewHolder = new ViewHolder();
			viewHolder.img_stick = (ImageView)convertView.findViewById(R.id.img_stick);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Thumbnails load for every stick type; the preview listeners below are added only for
		// type 3.
		ImageManager.load(list.get(postion).getStickerThumb(), viewHolder.img_stick);
		// long press previews the sticker image (stick type 3)
		if(stickType == 3){
			final int position = postion;
			viewHolder.img_stick.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showStick(v,position);
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
	    	viewHolder.img_stick.setOnTouchListener(new View.OnTouchListener() {
		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
						case MotionEvent.ACTION_UP:
							popuDismiss();
							break;
					}
					// Returning false passes the event on to the view, so long-press detection
					// still runs; dismissing on ACTION_UP means the preview lasts only while the
					// finger is down.
					return false;
				}
			});
		}
		return convertView;
	}
	
	public void popuDismiss(){
		if(popupWindow != null){
	    	popupWindow.dismiss();
	    }
	}
	
	private void init(){
		GifDownlaodPath = new SdCardTools().getWritePath(GIF_DOWNLOAD_PAHTH);
	}

	@SuppressWarnings("deprecation")
	private void showStick(View parent,final int position){
		Log.e("hjh", position+":hhhh");
		// Built once and reused by every later preview; measure gives the size used below to place
		// the popup.
		if (view_show == null) {
			view_show = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_show_stick, null);
			view_show.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gifImageView = new BritenorGifImageView(context);
            gifImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gifImageView.setScaleType(ImageView.ScaleType.CENTER);
            gifImageView.setBackgroundColor(0xffffffff);
            view_show.addView(gifImageView);
		}
		if (view_show != null ) {
			String url = list.get(position).getStickerImg();
			// Clears the previous preview and tags the view with this url, so later callbacks can
			// tell whether they are still current.
			gifImageView.setImageDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
			gifImageView.setTag(url);
			Log.e("hjh", list.get(position).getStickerImg()+":list.get(position).getStickerImg()");
			ImageManager.load(url, gifImageView, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// download the gif file only if the popup still shows this url
					if(gifImageView.getTag() == url){
                    	gifDown = new Download(url,GifDownlaodPath,true);
                    	// The callback reads the whole file, then posts the url to mHandler so the
                    	// view is changed on the handler's thread.
                    	gifDown.setDownloadComplete(new Download.DowloadComplete() {

							@Override
							public void complete(File file) {
								gifData = File2byte(file.getPath());
								Message msg = new Message();
                                msg.what = 3;
                                msg.obj = url;
                                mHandler.sendMessage(msg);
							}
						});
                    	gifDown.setDownloadError(new Download.DowloadError() {
							@Override
							public void error(int status, String msg) {
							}
						});
                    	gifDown.setDownloadProgress(new Download.DowloadProgress() {
							@Override
							public void progress(float progress) {
							}
						});
                    	gifDown.start();
                    }
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		if(popupWindow == null){
			popupWindow = new PopupWindow(view_show,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A background drawable together with outside touch and focus lets a tap outside the
		// popup, or the back key, dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		int popupWidth = view_show.getMeasuredWidth();
		int popupHeight = view_show.getMeasuredHeight();
		// Centers the popup over the pressed cell with its bottom at the cell's top. For example,
		// a cell at x=100 with width 80 and a popup 200 wide gives x=40; a cell top at y=500 and a
		// popup 300 high gives y=200.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, (location[0] + parent.getWidth() / 2) - popupWidth / 2,location[1] -  popupHeight);
		popupWindow.update();
	}
	
	// Reads the file into memory in 1024-byte chunks and returns null if it cannot be opened or
	// read, which the handler treats as no gif.
	private byte[] File2byte(String filePath) {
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

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
	
	private class ViewHolder{
		private ImageView img_stick;
	}

}

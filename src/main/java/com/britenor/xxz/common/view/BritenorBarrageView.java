/*
 * Shows one square cell that holds either a still or animated image, or a video poster that
 * downloads and plays its video on tap, with a movable sticker box and text layered on top. init
 * stacks five children in a fixed drawing order: the video player, the background image, a round
 * progress overlay, the play-button overlay and the sticker container. Download callbacks report
 * back through mHandler, whose message codes drive the visibility, progress and playback changes
 * after each download. For GIFs and GIF stickers, the view's tag is checked before a result is
 * applied, so a finished download for an older URL is dropped. The sticker loaders set boxWidth
 * and boxHeight, which the sizing, text and scale methods then read.
 */
package com.britenor.xxz.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.britenor.framework.core.view.CoreCustomTextView;
import com.britenor.framework.core.view.CoreVideoView;
import com.britenor.framework.reaizepage.download.Download;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.DeviceTools;
import com.britenor.framework.utils.tools.SdCardTools;
import com.britenor.framework.view.BritenorGifImageView;
import com.britenor.framework.view.BritenorRoundProgressBar;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.util.FileImageUrl;
import com.britenor.xxz.common.util.ImageSaveUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Title: BritenorBarrageView
 * Description: 星球相片显示类
 */
@SuppressLint({"ClickableViewAccessibility", "NewApi"})
public class BritenorBarrageView extends RelativeLayout implements TextView.OnEditorActionListener {

    // 存放视频地址
    public static final String VIDEO_DOWNLOAD_PAHTH = "BritenorDowload/Video";
    // 存放gif地址
    public static final String GIF_DOWNLOAD_PAHTH = "BritenorDowload/Gif";

    // 是否有视频
    private boolean videoState;
    // Context
    private Context context;
    // ImageView背景
    private BritenorGifImageView backgroundImageView;
    // Video视频播放
    private CoreVideoView videoview;
    // Video背景
    private RelativeLayout video_view;
    // Video ImageView
    private ImageView videoplay;
    // Video加上ImageView 的背景
    private RelativeLayout video_play;
    // Text drawn inside the sticker box; setStickerVisible sizes it and sets its insets.
    private CoreCustomTextView edittext;
    // Sticker ImageView
    private BritenorGifImageView StickerBackgroundView;
    // Progress Bar外层
    private RelativeLayout progress_Bar;
    // Sticker背景
    private RelativeLayout rl_reply;
    // Progress Bar
    private BritenorRoundProgressBar progressBar;
    // 位置
    private float l = 0, t = 0;
    // 屏幕的宽度
    private int screenWidth;
    // 下载
    private Download down;
    // 下载
    private Download gifDown;
    // 下载视频绝对路径
    public String VideoDownlaodPath;
    // 下载图片绝对路径
    public String GifDownlaodPath;
    // 视频真实地址
    private String video_path;
    // 视频初始地址
    private String video_src;
    // 下载的进度
    private int progress;
    // Gif的二进制
    private byte[] gifData;

    // 点击事件
    private OnBarrageClickListener BarrageClickListener;
    // 执行完Stick后添加EditText监听
    private OnRunStickerListener RunStickerListener;
    // 点击Video里ImageView监听
    private OnVideoClicksterner videoClicksterner;
    // 相片的宽度
    private int boxWidth = 0;
    // 器片的高度
    private int boxHeight = 0;

    // 是否执行Stick
    private boolean isShowStick = true;
    // 是否有Sticker
    private boolean hasStick;

    // Listener from the last setStickerImage(path, listener) call; message 5 calls it after a GIF
    // sticker is decoded.
    private onLoadListener listener;

    public BritenorBarrageView(Context context) {
        super(context);
        this.init(context);
    }

    public BritenorBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec as both dimensions, so the view measures square with its height
        // equal to its width, matching the children sized screenWidth by screenWidth.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * 初始化全部
     */
    @SuppressLint("SdCardPath")
    private void init(Context context) {
        // Order matters: each init step adds its child at a fixed index from 0 to 4 with
        // addView(child, index), which throws if the index exceeds the current child count, so
        // reordering these calls breaks construction; the index also sets drawing order, with
        // later children on top.
        this.context = context;
        // 获取当前屏幕的宽h
        this.screenWidth = DeviceTools.getScreenWidth(context);
        // 初始化Video背景
        this.initVideoView(context);
        // 初始化ImageView背景
        this.initImageView(context);
        // 初始化Progress Bar外层
        this.initProgress(context);
        // 视频ImageView背景
        this.initVideoViewPlay(context);
        // 初始化文字
        this.initEditText(context);
        // 设置下载目录
        this.VideoDownlaodPath = new SdCardTools().getWritePath(VIDEO_DOWNLOAD_PAHTH);
        // The video folder path set here is also used by MediaPlayDelete to find the cached file.
        this.GifDownlaodPath = new SdCardTools().getWritePath(GIF_DOWNLOAD_PAHTH);
    }

    /**
     * 初始化Video
     */
    private void initVideoView(Context context) {
        // The video layer sits at index 0, behind the poster image, so it is only seen once
        // message 1 hides the poster and the play button.
        this.video_view = new RelativeLayout(context);
        this.video_view.setLayoutParams(new LayoutParams(screenWidth, screenWidth));
        this.video_view.setGravity(Gravity.CENTER);
        this.videoview = new CoreVideoView(context);
        this.videoview.setLayoutParams(new LayoutParams(screenWidth, screenWidth));
        this.video_view.addView(this.videoview);
        this.videoview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BarrageClickListener != null) {
                    BarrageClickListener.onClick(v, false);
                }
            }

        });
        this.addView(video_view, 0);
    }

    /**
     * 初始化ImageView
     */
    private void initImageView(Context context) {
        this.backgroundImageView = new BritenorGifImageView(context);
        this.backgroundImageView.setLayoutParams(new LayoutParams(screenWidth, screenWidth));
        this.backgroundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.backgroundImageView.setBackgroundColor(Color.WHITE);
        this.backgroundImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BarrageClickListener != null) {
                    BarrageClickListener.onClick(v, false);
                }
            }
        });
        backgroundImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageSaveUtil.saveImage(context, (ImageView) v);
                return true;
            }
        });
        this.addView(backgroundImageView, 1);
    }

    /**
     * 初始化Progress Bar外层
     */
    private void initProgress(Context context) {
        this.progress_Bar = new RelativeLayout(context);
        this.progress_Bar.setLayoutParams(new LayoutParams(screenWidth, screenWidth));
        this.progress_Bar.setGravity(Gravity.CENTER);
        this.progress_Bar.setVisibility(GONE);
        this.progressBar = new BritenorRoundProgressBar(context);
        // The spinner is a fifth of the screen width, e.g. 216 px square on a 1080 px wide screen,
        // centred in a full-size overlay that starts hidden.
        LayoutParams lp_p = new LayoutParams(screenWidth / 5, screenWidth / 5);
        lp_p.addRule(CENTER_HORIZONTAL, 1);
        lp_p.addRule(CENTER_VERTICAL, 1);
        this.progressBar.setLayoutParams(lp_p);
        this.progressBar.setCricleProgressColor(Color.rgb(255, 255, 255));
        this.progressBar.setStyle(1);
        this.progressBar.setRoundWidth(1f);
        this.progressBar.setCricleColor(Color.rgb(255, 255, 255));
        this.progress_Bar.addView(progressBar);
        this.addView(progress_Bar, 2);
    }

    /**
     * Video ImageView 背景
     */
    private void initVideoViewPlay(Context context) {
        this.video_play = new RelativeLayout(context);
        this.video_play.setLayoutParams(new LayoutParams(screenWidth, screenWidth));
        this.video_play.setGravity(Gravity.CENTER);
        this.videoplay = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL, 1);
        lp.addRule(CENTER_VERTICAL, 1);
        this.videoplay.setLayoutParams(lp);
        this.videoplay.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.videoplay.setImageResource(R.drawable.video_start);
        this.video_play.addView(videoplay);
        this.videoplay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClicksterner != null) {
                    videoClicksterner.videoClickListener();
                }
                // Playback only starts if setVideo stored a non-empty source; the listener is told
                // of the tap either way.
                if (video_src != null && !video_src.equals("")) {
                    MediaPlayDownload(video_src);
                }
            }
        });
        this.addView(video_play, 3);
    }

    /**
     * 初始化文字
     */
    private void initEditText(final Context context) {
        this.rl_reply = new RelativeLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.rl_reply.setLayoutParams(lp);
        this.StickerBackgroundView = new BritenorGifImageView(context);
        this.StickerBackgroundView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rl_reply.addView(StickerBackgroundView, 0);
        this.edittext = new CoreCustomTextView(context);
        this.edittext.setGravity(Gravity.LEFT);
        // Not focusable here, so the text behaves as a label until the handler from
        // setEditOnLongClickListener enables focus.
        this.edittext.setFocusable(false);
        this.edittext.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        this.edittext.setTextColor(Color.rgb(0, 0, 0));
        if (Build.VERSION.SDK_INT >= 16) {
            this.edittext.setBackground(null);
        } else {
            this.edittext.setBackgroundDrawable(null);
        }
        // 监听EditText的动作是完成
        this.edittext.setOnEditorActionListener(this);
        edittext.setTag(edittext);
        rl_reply.addView(edittext, 1);
        rl_reply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BarrageClickListener != null) {
                    BarrageClickListener.onClick(v, true);
                }
            }
        });

        // A long press on the sticker saves the background image, the same as a long press on the
        // background itself, not the sticker.
        rl_reply.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageSaveUtil.saveImage(context, backgroundImageView);
                return true;
            }
        });
        // Index 4 puts the sticker container above every other layer, including the play button.
        this.addView(rl_reply, 4);
    }

    /**
     * 设置Video点击事件
     */
    public void setOnVideoClicksterner(OnVideoClicksterner videoClicksterner) {
        this.videoClicksterner = videoClicksterner;
    }

    /**
     * 监听EditText的动作
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every editor action to the text view's default handling.
        return false;
    }

    /**
     * 设置长按事件
     */
    public void setEditOnLongClickListener() {
        // Has no effect until called, because the text view is built unfocusable; after that, each
        // long press makes it focusable and focuses it, and returning false leaves the long press
        // unconsumed.
        this.edittext.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                edittext.setFocusable(true);
                edittext.setFocusableInTouchMode(true);
                edittext.requestFocus();
                edittext.findFocus();
                return false;
            }
        });
    }

    /**
     * 设置Sticker
     */
    public void setStickerImageSize(float x, float y) {
        LayoutParams lp = (LayoutParams) rl_reply.getLayoutParams();
        // x and y are percentages of the screen width that mark the box centre, so half the box
        // size is taken off to get the top-left margins. Example: screenWidth 1080, x 50 and
        // boxWidth 200 give 540 - 100 = 440. boxWidth and boxHeight must already hold the sticker
        // size from a sticker load; while they are 0, the box gets zero size.
        l = (this.screenWidth * (x / 100)) - (boxWidth / 2);
        t = (this.screenWidth * (y / 100)) - (boxHeight / 2);
        lp.leftMargin = (int) l;
        lp.topMargin = (int) t;
        lp.width = boxWidth;
        lp.height = boxHeight;
        rl_reply.setLayoutParams(lp);
    }

    /**
     * 设置stick隐藏
     */
    public void setStickerGone() {
        edittext.setVisibility(GONE);
    }

    /**
     * 设置stick显示
     */
    public void setStickerVisible(float left, float top, float right, float bottom) {
        edittext.setVisibility(VISIBLE);
        // left, top, right and bottom are fractions of the sticker box that inset the text area;
        // the local l and t shadow the fields and leave them unchanged.
        float l = (boxWidth * left);
        float t = (boxHeight * top);
        float r = (boxWidth * right);
        float b = (boxHeight * bottom);
        // Height is the box height less the top and bottom insets, e.g. boxHeight 300 with top 0.1
        // and bottom 0.2 gives 300 - 60 - 30 = 210; width stays the full box width, and right is
        // applied only as a margin.
        LayoutParams edittextLp = new LayoutParams(this.boxWidth, this.boxHeight - (int) b - (int) t);
        edittextLp.leftMargin = (int) l;
        edittextLp.topMargin = (int) t;
        edittextLp.rightMargin = (int) r;
        edittext.setLayoutParams(edittextLp);
        edittext.setPadding(0, 0, 0, 0);
    }

    /**
     * 设置Image路径
     */
    public void setImage(final String url) {
        // Switches to image mode, hiding the play button and showing the sticker. The URL is
        // stored as the tag before loading so the GIF callbacks can tell whether this request is
        // still current.
        this.videoState = false;
        backgroundImageView.setVisibility(VISIBLE);
        video_play.setVisibility(GONE);
        rl_reply.setVisibility(VISIBLE);
        try {
            backgroundImageView.setTag(url);

            if (this.isGif(url)) {
                displayGif(url);
            } else {
                // Non-GIF URLs get a square size request of the screen width appended, after '/'
                // when the URL already has a query and after '?' otherwise. Example with a 1080 px
                // screen: 'a.jpg' becomes 'a.jpg?imageView2/1/w/1080/h/1080/'.
                displayNone(url.indexOf("?") > -1 ? url + "/imageView2/1/w/" + DeviceTools.getScreenWidth(context) + "/h/" + DeviceTools.getScreenWidth(context) + "/" : url + "?imageView2/1/w/" + DeviceTools.getScreenWidth(context) + "/h/" + DeviceTools.getScreenWidth(context) + "/");
            }
        } catch (OutOfMemoryError e) {
        }
    }

    public boolean isGif(String url) {
        // Matches '.gif' anywhere in the string, but only in lower, capitalised or upper case, so
        // a mixed case such as '.gIf' goes down the still-image path.
        return url.indexOf(".gif") > -1 || url.indexOf(".Gif") > -1 || url.indexOf(".GIF") > -1;
    }

    private void displayGif(final String url) {
        progress_Bar.setVisibility(GONE);
        backgroundImageView.setBackgroundDrawable(null);

        // GIFs load in two stages. ImageManager first shows a still frame; once that completes,
        // the full file is downloaded and decoded into an animated drawable through messages 4 and
        // 3.
        ImageManager.load(url, backgroundImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Compared by reference with the url captured here; if setImage has since tagged
                // the view with another String object, no download starts.
                if (backgroundImageView.getTag() == url) {
                    progress_Bar.setVisibility(VISIBLE);
                    progressBar.setProgress(0);

                    // Each new GIF download overwrites gifDown and the shared progress field;
                    // video downloads write progress too.
                    gifDown = new Download(url, GifDownlaodPath, true);
                    gifDown.setDownloadComplete(new Download.DowloadComplete() {

                        @Override
                        public void complete(File file) {
                            // The bytes are read here, in the download callback, and handed over
                            // through the gifData field; message 3 carries only the URL for the
                            // tag check.
                            gifData = File2byte(file.getPath());
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        }
                    });
                    gifDown.setDownloadError(new Download.DowloadError() {
                        @Override
                        public void error(int what, String error) {

                        }
                    });
                    gifDown.setDownloadProgress(new Download.DowloadProgress() {
                        @Override
                        public void progress(float val) {
                            progress = (int) val;
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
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

    private void displayNone(String url) {
        progress_Bar.setVisibility(GONE);
        backgroundImageView.setBackgroundDrawable(null);
        ImageManager.load(url, backgroundImageView);
    }

    /**
     * 设置视频路径
     */
    public void setVideo(String src, String url, boolean hasStick) {
        this.videoState = true;
        this.hasStick = hasStick;
        // Clears any GIF background and bitmap left from an earlier setImage before the poster
        // loads. The poster then shows with the play button above it, and the sticker stays hidden
        // until playback.
        backgroundImageView.setBackgroundDrawable(null);
        backgroundImageView.setImageBitmap(null);
        backgroundImageView.setVisibility(VISIBLE);
        video_play.setVisibility(VISIBLE);
        progress_Bar.setVisibility(GONE);
        rl_reply.setVisibility(GONE);
        try {
            ImageManager.load(url, backgroundImageView);

        } catch (OutOfMemoryError e) {
        }

        // An empty or null src keeps the earlier video_src.
        if (src != null && !src.equals("")) {
            video_src = src;
        }
    }



    // Told when a sticker image has finished loading and boxWidth and boxHeight hold its size.
    public interface onLoadListener {
        public void load();
    }

    /**
     * 设置stick图片路径
     */
    public void setStickerImage(final String path, final onLoadListener listener) {
        this.listener = listener;
        StickerBackgroundView.setTag(path);
        // The tag is set first so message 5 ignores a finished GIF download for an older path; the
        // image is cleared to transparent so nothing from the previous sticker shows while
        // loading.
        StickerBackgroundView.setImageDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        StickerBackgroundView.setBackgroundDrawable(null);
        // GIF stickers are downloaded to a file and decoded in message 5; other images go through
        // ImageManager with a placeholder drawable and report through the listener directly.
        if (this.isGif(path)) {
            Download gifDownload = new Download(path, GifDownlaodPath, true);
            gifDownload.setDownloadComplete(new Download.DowloadComplete() {
                @Override
                public void complete(File file) {
                    StickerObject obj = new StickerObject();
                    obj.setFile(file.getPath());
                    obj.setPath(path);
                    // The size is read from the downloaded file so that setStickerImageSize and
                    // setScale can use the sticker's real dimensions. The decoded bitmap is freed
                    // straight away because only its size is needed. A file that can't be
                    // decoded is not shown.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    if (bitmap == null) {
                        return;
                    }
                    boxWidth = bitmap.getWidth();
                    boxHeight = bitmap.getHeight();
                    bitmap.recycle();
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = obj;
                    mHandler.sendMessage(msg);
                }
            });
            gifDownload.start();
        } else {
            ImageManager.load(path, StickerBackgroundView, R.drawable.stick_index, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // The box takes the loaded bitmap's size before the listener runs, so the
                    // listener can size and place the sticker with setStickerImageSize.
                    boxWidth = loadedImage.getWidth();
                    boxHeight = loadedImage.getHeight();
                    listener.load();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    }

    /**
     * 设置stick图片路径
     */
    public void setStickerImage(final int index, final String stickFlag) {

        StickerBackgroundView.setTag(stickFlag);
        // Loads a PNG from disk, from a path built from the index's base location plus stickFlag
        // and '.png'; getDiskBitmap also sets the box size as a side effect.
        setStickerImage(getDiskBitmap(FileImageUrl.sharedInstance().getStickImageUrl(index) + stickFlag + ".png"));
    }

    // Returns null when the file is missing or decoding throws; in both cases boxWidth and
    // boxHeight keep their earlier values.
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
                boxWidth = bitmap.getWidth();
                boxHeight = bitmap.getHeight();
            }
        } catch (Exception e) {
        }
        return bitmap;

    }

    /**
     * 设置Sticker显示隐藏 Int状态
     */
    public void setStickVistivity(int visibility) {
        rl_reply.setVisibility(visibility);

    }

    /**
     * 设置Sticker PNG图片
     */
    public void setStickerImage(Bitmap bitmap) {
        // Unlike the GIF path, this sets no tag and leaves boxWidth and boxHeight alone; callers
        // set those, as getDiskBitmap does.
        StickerBackgroundView.setBackgroundDrawable(null);
        StickerBackgroundView.setImageBitmap(bitmap);
    }

    /**
     * 设置文字
     */
    public void setText(String str) {
        edittext.setText(str);
    }

    /**
     * 设置缩放
     */
    public void setScale(float scale, int width, int height) {

        // Without a loaded sticker, the box width falls back to 213 px.
        if (boxWidth == 0) {
            boxWidth = 213;
        }

        // The factor uses integer division, so it only scales up by whole multiples. Width 640
        // over boxWidth 213 gives 3, turning scale 1.5 into 4.5, while width 400 gives 1 and
        // leaves scale as is. height is not read.
        if (width > boxWidth) {
            scale *= width / boxWidth;
        }

        // Scaling applies to the whole container, sticker and text together, around its centre by
        // default; the layout size stays the same.
        rl_reply.setScaleX(scale);
        rl_reply.setScaleY(scale);
    }

    /**
     * 设置角度
     */
    public void setRotate(float rotate) {
        rl_reply.setRotation(rotate);

    }

    /**
     * set点击事件
     *
     * @param BarrageClickListener
     */
    public void setOnBarrageClickListener(OnBarrageClickListener BarrageClickListener) {
        this.BarrageClickListener = BarrageClickListener;
    }

    /**
     * set执行stick监听
     *
     * @param RunStickerListener
     */
    public void setOnRunStickerListener(OnRunStickerListener RunStickerListener) {
        this.RunStickerListener = RunStickerListener;
    }

    /**
     * 开始stick
     */
    public void startSticker() {

        // Calling this before setOnRunStickerListener throws.
        if (this.RunStickerListener == null) {
            throw new NullPointerException("RunStickerListener is null");
        }

        this.RunStickerListener.run();
    }

    /**
     * true为需要stick
     *
     * @param isShowStick
     */
    public void setIsShowStick(boolean isShowStick) {
        this.isShowStick = isShowStick;
    }

    /**
     * 停止Video方法
     */
    public void stopVideo() {

        // Does nothing in image mode; otherwise it puts back the poster state that setVideo set
        // up.
        if (videoview == null || !videoState) {
            return;
        }

        backgroundImageView.setVisibility(VISIBLE);
        video_play.setVisibility(VISIBLE);
        videoplay.setVisibility(VISIBLE);
        progress_Bar.setVisibility(GONE);
        rl_reply.setVisibility(GONE);
        // Ends a video download still in progress, so its completion cannot start playback after
        // the stop.
        if (this.down != null) {
            this.down.end();
        }

        if (videoview.isPlaying()) {
            videoview.release();
        }
    }

    // Pairs a downloaded sticker file with the path it was requested for, so message 5 can check
    // the path against the sticker view's tag before decoding the file.
    public class StickerObject {

        public String file;
        public String path;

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

    // Created on the thread that constructs the view and bound to its looper, so download
    // callbacks post here to change views. Codes: 1 video file ready, 2 video progress, 3 GIF
    // bytes read, 4 GIF progress, 5 sticker GIF ready, 6 video download failed.
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i("xxz", "video_path:" + video_path);
                    backgroundImageView.setVisibility(GONE);
                    video_play.setVisibility(GONE);
                    progress_Bar.setVisibility(GONE);
                    // The sticker shows during playback only when setVideo was told the video has
                    // one and setIsShowStick has not turned it off; the run listener is then told
                    // so it can start the sticker.
                    if (hasStick) {
                        if (isShowStick) {
                            rl_reply.setVisibility(VISIBLE);
                            if (RunStickerListener != null) {
                                RunStickerListener.run();
                            }
                        }
                    } else {
                        rl_reply.setVisibility(GONE);
                    }
                    // When playback ends, the poster and play button come back and the player is
                    // released, so the next tap goes through MediaPlayDownload again.
                    videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            backgroundImageView.setVisibility(VISIBLE);
                            video_play.setVisibility(VISIBLE);
                            videoplay.setVisibility(VISIBLE);
                            rl_reply.setVisibility(GONE);
                            videoview.release();
                        }
                    });
                    videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // On a playback error, the cached file for this source is deleted so
                            // it is not left at that path; the view then returns to the poster
                            // state.
                            MediaPlayDelete(video_src);
                            backgroundImageView.setVisibility(VISIBLE);
                            video_play.setVisibility(VISIBLE);
                            videoplay.setVisibility(VISIBLE);
                            rl_reply.setVisibility(GONE);
                            videoview.release();
                            return false;
                        }
                    });
                    videoview.setVideoPath(video_path);
                    videoview.start();
                    break;
                case 2:
                    progressBar.setProgress(progress);
                    break;
                // The still frame is replaced by a transparent drawable so the animated GIF, set
                // as the background, shows through; this only happens while the view's tag is
                // still the same URL object.
                case 3:
                    progress_Bar.setVisibility(GONE);
                    try {
                        if (gifData != null) {
                            String urlsuccess = (String) msg.obj;
                            if (backgroundImageView.getTag() == urlsuccess) {
                                backgroundImageView.setImageDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                                GifDrawable drawable = new GifDrawable(gifData);
                                backgroundImageView.setBackgroundDrawable(drawable);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                // Progress is only drawn for the GIF the view is still tagged with.
                case 4:
                    String urlprogress = (String) msg.obj;
                    if (backgroundImageView.getTag() == urlprogress) {
                        progressBar.setProgress(progress);
                    }

                    break;

                case 5:
                    try {
                        StickerObject obj = (StickerObject) msg.obj;
                        // Decodes the sticker GIF only if the sticker view still carries this
                        // path; boxWidth and boxHeight were already set from the file in the
                        // download callback.
                        if (StickerBackgroundView.getTag() == obj.getPath()) {
                            GifDrawable drawable = new GifDrawable(File2byte(obj.getFile()));
                            StickerBackgroundView.setBackgroundDrawable(drawable);
                            if (listener != null) {
                                listener.load();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // A failed video download hides the spinner and brings back the play button, so
                // the user can tap again.
                case 6:
                    progress_Bar.setVisibility(GONE);
                    videoplay.setVisibility(VISIBLE);
                    break;

            }
        }
    };

    /**
     * 多媒体播放
     */
    @SuppressLint("SdCardPath")
    private void MediaPlayDownload(String url) {
        // Resets the spinner and hides the play button before the download is built from
        // video_src.
        progressBar.setProgress(0);
        videoplay.setVisibility(GONE);

        this.down = new Download(video_src, VideoDownlaodPath, true);
        // When down.isFile() reports the file present, the spinner stays hidden; otherwise it
        // stays visible until message 1 or 6.
        if (down.isFile()) {
            progress_Bar.setVisibility(View.GONE);
        } else {
            progress_Bar.setVisibility(View.VISIBLE);
        }

        // Completion stores the file path for message 1 to play; errors send message 6, and
        // progress values pass through the shared progress field to message 2.
        down.setDownloadComplete(new Download.DowloadComplete() {
            @Override
            public void complete(File file) {
                video_path = file.getPath();
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
        down.setDownloadError(new Download.DowloadError() {
            @Override
            public void error(int what, String error) {
                mHandler.sendEmptyMessage(6);
            }
        });
        down.setDownloadProgress(new Download.DowloadProgress() {
            @Override
            public void progress(float val) {

                progress = (int) val;
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });
        down.start();
    }

    /**
     * mediaPlayer 删除
     */
    @SuppressLint("SdCardPath")
    private void MediaPlayDelete(String url) {
        // The cached file name is the last segment of the source URL joined to the video folder
        // path, e.g. '.../clip.mp4' gives VideoDownlaodPath + 'clip.mp4'; this also overwrites
        // video_path.
        File savefile = new File(VideoDownlaodPath);
        if (savefile.exists()) {
            video_path = VideoDownlaodPath + MediaPlayFileInfo(url);
            File cacheMediaPath = new File(video_path);
            if (cacheMediaPath.exists()) {
                cacheMediaPath.delete();
            }
        }
    }

    /**
     * 获取缓存文件名
     */
    private String MediaPlayFileInfo(String url) {
        // Splitting 'a/b/c.mp4' gives ['a', 'b', 'c.mp4'] and returns 'c.mp4'; a URL made only of
        // slashes splits to an empty array and returns null.
        String[] start = url.split("/");
        if (start.length > 0) {
            return start[start.length - 1];
        }
        return null;
    }

    /**
     * 文件转Byte
     */
    private byte[] File2byte(String filePath) {
        // Reads the whole file into memory in 1 KB chunks and returns null if opening or reading
        // fails.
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
            return buffer;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;

    }

    /**
     * 执行stick监听
     */
    public interface OnRunStickerListener {
        /**
         * Called by startSticker, and by message 1 when a video with a sticker starts playing.
         */
        public void run();
    }

    /**
     * 点击监听
     */
    public interface OnBarrageClickListener {
        /**
         * isSticker is true for taps on the sticker container and false for taps on the video or
         * background image.
         */
        public void onClick(View view, boolean isSticker);
    }

    /**
     * 点击视频里的imageview监听
     */
    public interface OnVideoClicksterner {
        /**
         * Called on each tap of the play button, before the video download starts.
         */
        public void videoClickListener();
    }
}

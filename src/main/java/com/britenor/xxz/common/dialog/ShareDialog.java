package com.britenor.xxz.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.britenor.xxz.R;
import com.britenor.xxz.qq.ShareQQActivity;
import com.britenor.xxz.weibo.ShareWeiboActivity;
import com.britenor.xxz.wxapi.ShareWXActivity;

public class ShareDialog extends Dialog {
	public static final String APP_TITLE = "星星站，有逼格的追星舞台";
	public static final String APP_CONTEXT = "粉丝们，你家爱豆的独家资讯、福利、好礼在这里，爱豆会经常来这儿串门哦。";
	public static final String APP_IMGURL = "http://cdn.example/share.png";

	public static final String APP_CONTEXTURL = "http://app.example/AppPage/shareFriend.html";

	public static final String STAR_TITLE = "星星站，有逼格的追星舞台";
	public static final String STAR_CONTEXT_BEFORE = "欢迎来到";
	public static final String STAR_CONTEXT_AFTER = "站，这是爱豆与粉丝共筑的家园，I WANT YOU！";
	public static final String STAR_CONTEXTURL = "http://app.example/AppPage/sharestar.html?id=";

	public static final String TOPIC_TITLE = "星星站，有逼格的追星舞台";
	public static final String TOPIC_CONTEXT_BEFORE = "哎呦，不错哦。";
	public static final String TOPIC_CONTEXT_AFTER = "的最新消息看这里！";
	public static final String TOPIC_CONTEXTURL = "http://app.example/AppPage/sharetopic.html?id=";

	public static final String WELFARE_TITLE = "星星站，有逼格的追星舞台";
	public static final String WELFARE_CONTEXT_BEFORE = "WOO，";
	public static final String WELFARE_CONTEXT_AFTER = "给你送福利啦，独家的、诚意的、唯一的由你专享！约吗？点我点我！";
	public static final String WELFARE_CONTEXTURL = "";

	/**
	 * The TYPE values belong to each activity on its own, so Wechat's 1 and 2 and QQ's 1 and 2
	 * reuse the same numbers; initEvent passes them as the literals 1 and 2 rather than through
	 * these names.
	 */
	public static final int TYPE_WEXIN = 1;
	public static final int TYPE_PEYOUQUAN = 2;
	public static final int TYPE_QZONE = 1;
	public static final int TYPE_QQ = 2;

	private LinearLayout content_box;
	private Context context;
	private Button share_pengyou;
	private Button share_kongjian;
	private Button share_weibo;
	private Button share_weixin;
	private Button share_qq;
	private Button share_cannel;

	private String share_title;
	private String share_content;
	private String share_url;
	private String share_image;
	/**
	 * Forwarded unchanged as decimal strings in the SHARE_ID and SHARE_TYPE extras.
	 */
	private long share_id;
	private int share_type;

	/**
	 * Leaves every share field null or zero, so the buttons then send null text extras and "0" as
	 * both id and type.
	 */
	public ShareDialog(Context context) {
		super(context, R.style.share);
		this.context = context;
	}

	/**
	 * @param share_id
	 *            分享对象ID
	 * @param share_type
	 *            分享类型
	 */
	public ShareDialog(Context context, String title, String image, String content, String url, long share_id,
			int share_type) {
		super(context, R.style.share);
		this.context = context;
		this.share_title = title;
		this.share_image = image;
		this.share_content = content;
		this.share_url = url;

		if (share_image != null && share_image.indexOf("http") <= -1) {
			this.share_image = "http://" + share_image;
		}
		if (share_url != null && share_url.indexOf("http") <= -1) {
			this.share_url = "http://" + share_url;
		}
		this.share_id = share_id;
		this.share_type = share_type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		getWindow().setWindowAnimations(R.style.dialogShareWindowAnim);
		initView();
		initEvent();
	}

	private void initView() {
		content_box = (LinearLayout) findViewById(R.id.content_box);
		// openAnim needs content_box, so that lookup has to come first.
		openAnim();
		share_pengyou = (Button) findViewById(R.id.share_pengyou);
		share_kongjian = (Button) findViewById(R.id.share_kongjian);
		share_weibo = (Button) findViewById(R.id.share_weibo);
		share_weixin = (Button) findViewById(R.id.share_weixin);
		share_qq = (Button) findViewById(R.id.share_qq);
		share_cannel = (Button) findViewById(R.id.share_cannel);
	}

	private void initEvent() {
		share_cannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.cancel();
				}
				cancel();
			}
		});
		share_pengyou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 2 is the value of TYPE_PEYOUQUAN.
				shareToWechat(2, share_title, share_content,
						share_url, share_image, share_id, share_type);
			}
		});
		share_kongjian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 is the value of TYPE_QZONE.
				shareToQQ(1, share_title, share_content,
						share_url, share_image, share_id, share_type);
			}
		});
		share_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeibo(share_title, share_content,
						share_url, share_image, share_id, share_type);
			}
		});
		share_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 is the value of TYPE_WEXIN.
				shareToWechat(1, share_title, share_content,
						share_url, share_image, share_id, share_type);
			}
		});
		share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 2 is the value of TYPE_QQ.
				shareToQQ(2, share_title, share_content,
						share_url, share_image, share_id, share_type);
			}
		});

	}

	/**
	 * Uses only its parameters, not the dialog's fields. The image extra is left out when it is
	 * null, and the numbers are sent as strings, so shareId 15 becomes "15". Casting context
	 * throws ClassCastException unless it is an Activity, and every share uses request code 0.
	 */
	public void shareToWechat(int type, String SHARE_TITLE, String SHARE_DEFAULT_DESC, String SHARE_TARGET_URL,
			String SHARE_IMAGE, long shareId, int shareType) {
		Intent intent = new Intent();
		intent.putExtra("TYPE", String.valueOf(type));
		intent.putExtra("SHARE_TITLE", SHARE_TITLE);
		intent.putExtra("SHARE_DEFAULT_DESC", SHARE_DEFAULT_DESC);
		intent.putExtra("SHARE_TARGET_URL", SHARE_TARGET_URL);
		if (SHARE_IMAGE != null)
			intent.putExtra("SHARE_IMAGE", SHARE_IMAGE);
		intent.putExtra("SHARE_ID", String.valueOf(shareId));
		intent.putExtra("SHARE_TYPE", String.valueOf(shareType));

		intent.setClass(context, ShareWXActivity.class);
		// REORDER_TO_FRONT brings an already running ShareWXActivity forward instead of stacking a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		((Activity) context).startActivityForResult(intent, 0);
		// The listener is told before the dialog closes, the same order the cancel button uses.
		if (listener != null) {
			listener.cancel();
		}
		cancel();
	}

	/**
	 * Same steps as shareToWechat, aimed at ShareQQActivity.
	 */
	public void shareToQQ(int type, String SHARE_TITLE, String SHARE_DEFAULT_DESC, String SHARE_TARGET_URL,
			String SHARE_IMAGE, long shareId, int shareType) {
		Intent intent = new Intent();
		intent.putExtra("TYPE", String.valueOf(type));
		intent.putExtra("SHARE_TITLE", SHARE_TITLE);
		intent.putExtra("SHARE_DEFAULT_DESC", SHARE_DEFAULT_DESC);
		intent.putExtra("SHARE_TARGET_URL", SHARE_TARGET_URL);
		if (SHARE_IMAGE != null)
			intent.putExtra("SHARE_IMAGE", SHARE_IMAGE);
		intent.putExtra("SHARE_ID", String.valueOf(shareId));
		intent.putExtra("SHARE_TYPE", String.valueOf(shareType));
		intent.setClass(context, ShareQQActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		((Activity) context).startActivityForResult(intent, 0);
		if (listener != null) {
			listener.cancel();
		}
		cancel();
	}

	/**
	 * Like shareToQQ, but the Weibo activity gets no TYPE extra.
	 */
	public void shareToWeibo(String SHARE_TITLE, String SHARE_DEFAULT_DESC, String SHARE_TARGET_URL, String SHARE_IMAGE,
			long shareId, int shareType) {
		Intent intent = new Intent();
		intent.putExtra("SHARE_TITLE", SHARE_TITLE);
		intent.putExtra("SHARE_DEFAULT_DESC", SHARE_DEFAULT_DESC);
		intent.putExtra("SHARE_TARGET_URL", SHARE_TARGET_URL);
		if (SHARE_IMAGE != null)
			intent.putExtra("SHARE_IMAGE", SHARE_IMAGE);
		intent.putExtra("SHARE_ID", String.valueOf(shareId));
		intent.putExtra("SHARE_TYPE", String.valueOf(shareType));
		intent.setClass(context, ShareWeiboActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		((Activity) context).startActivityForResult(intent, 0);
		if (listener != null) {
			listener.cancel();
		}
		cancel();

	}

	private void openAnim() {
		// Clears any earlier animation on the box, so the open animation starts from its
		// beginning.
		content_box.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_share_view_open);
		content_box.setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Makes the box visible once the open animation has finished.
				content_box.setVisibility(View.VISIBLE);

			}
		});
		anim.start();
	}

	public void setOnShareCancelListener(onShareCancelListener listener) {
		this.listener = listener;
	}

	/**
	 * Called only from this class's buttons and share methods; a back press goes straight to
	 * Dialog.cancel() and never reaches it. It stays null until set, which every call site checks.
	 */
	private onShareCancelListener listener;

	public interface onShareCancelListener {
		public void cancel();
	}
}

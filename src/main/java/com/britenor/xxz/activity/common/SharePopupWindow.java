/*
 * Full-screen popup with a transparent background, four share targets and a cancel button. Each
 * target click builds an Intent from the SHARE_TITLE, SHARE_DEFAULT_DESC and SHARE_TARGET_URL
 * fields and picks an image. It then starts ShareWXActivity, ShareWeiboActivity or ShareQQActivity
 * and dismisses the window one second later. The setters only change those fields, so they take
 * effect only if called before the user taps a target. The two constructors differ only in whether
 * a CommentDataEntity is kept as the image fallback.
 */
package com.britenor.xxz.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.entity.comment.CommentDataEntity;
import com.britenor.xxz.qq.ShareQQActivity;
import com.britenor.xxz.weibo.ShareWeiboActivity;
import com.britenor.xxz.wxapi.ShareWXActivity;

public class SharePopupWindow extends PopupWindow {
	/**
	 * Cast to Activity when a share activity is started, so the context passed to either
	 * constructor must be an Activity.
	 */
	private Context mContext;
	/**
	 * Null with the title-only constructor; then no image extra is sent unless setImage supplied
	 * one.
	 */
	private CommentDataEntity mThread;
	// 分享配置
	private String SHARE_TITLE = "我在趣聊圈发现了一个有趣的话题，分享给大家";
	private String SHARE_DEFAULT_DESC = "分享自 @趣聊圈";
	private String SHARE_TARGET_URL = "http://www.fanhub.example/";
	/**
	 * When set, this image takes precedence over the thread's icon in every share method.
	 */
	private String SHARE_IMAGE = null;
	// 视图
	private View shareView;
	private ImageView shareToWechat;
	private ImageView shareToWeibo;
	private ImageView shareToQQ;
	private ImageView shareToFriends;
	private Button cancelBtn;
	private TextView share_title;
	
	/**
	 * 带帖子数据的构造
	 * */
	@SuppressLint("InflateParams")
	public SharePopupWindow(Context Field, CommentDataEntity ThreadData, String Title) {
		// 分享配置
		this.mContext = Field;
		this.mThread = ThreadData;
		this.shareView = LayoutInflater.from(Field).inflate(R.layout.popup_window_comment_share, null);
		this.shareToWechat = (ImageView)shareView.findViewById(R.id.share_to_wechat);
		this.shareToWeibo = (ImageView)shareView.findViewById(R.id.share_to_weibo);
		this.shareToQQ = (ImageView)shareView.findViewById(R.id.share_to_qq);
		this.shareToFriends = (ImageView)shareView.findViewById(R.id.share_to_friends);
        this.cancelBtn = (Button)shareView.findViewById(R.id.share_window_cancel);
        this.share_title = (TextView)shareView.findViewById(R.id.share_title);
        // Title only changes the on-screen heading; the SHARE_TITLE sent to the share activity is
        // separate and is changed through setTitle.
        if(Title != null) {
        	this.share_title.setText(Title);
        }
        // 初始化事件
        this.initEvent();
        // 赋值
		setContentView(this.shareView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * 无帖子数据的构造
	 * */
	@SuppressLint("InflateParams")
	public SharePopupWindow(Context Field, String Title) {
		// 分享配置
		this.mContext = Field;
		this.shareView = LayoutInflater.from(Field).inflate(R.layout.popup_window_comment_share, null);
		this.shareToWechat = (ImageView)shareView.findViewById(R.id.share_to_wechat);
		this.shareToWeibo = (ImageView)shareView.findViewById(R.id.share_to_weibo);
		this.shareToQQ = (ImageView)shareView.findViewById(R.id.share_to_qq);
		this.shareToFriends = (ImageView)shareView.findViewById(R.id.share_to_friends);
        this.cancelBtn = (Button)shareView.findViewById(R.id.share_window_cancel);
        this.share_title = (TextView)shareView.findViewById(R.id.share_title);
        if(Title != null) {
        	this.share_title.setText(Title);
        }
        // 初始化事件
        this.initEvent();
        // 赋值
		setContentView(this.shareView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * 分享标题
	 * */
	public void setTitle(String sTitle) {
		this.SHARE_TITLE = sTitle;
	}
	
	/**
	 * 分享描述
	 * */
	public void setDesc(String sDesc) {
		this.SHARE_DEFAULT_DESC = sDesc;
	}
	
	/**
	 * 分享地址
	 * */
	public void setUrl(String sUrl) {
		this.SHARE_TARGET_URL = sUrl;
	}
	
	/**
	 * 分享图片
	 * */
	public void setImage(String sImage) {
		this.SHARE_IMAGE = sImage;
	}
	
	/**
	 * 为弹出的PopupWindow窗口中的按钮添加监听，点击跳转到相应的平台分享页面
	 * */
	private void initEvent() {
		// 分享至微信
		this.shareToWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ShareWXActivity gets TYPE "1" from this button and TYPE "2" from the
				// shareToFriends button; both open the same activity.
				shareToWechat(1); // 微信分享，类型1
				// The window stays visible for one second after the share activity starts, so
				// another tap in that time starts another share.
				delayClose(); // 延时关闭
			}
		});
		// 分享至微博
		this.shareToWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeibo();
				delayClose(); // 延时关闭
			}
		});
		// 分享至QQ
		this.shareToQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        shareToQQ();
		        delayClose(); // 延时关闭
			}
		});
		// 分享至微信
		this.shareToFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWechat(2); // 微信分享，类型2
				delayClose(); // 延时关闭
			}
		});
		// 按钮
		this.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * 跳转至微信分享页面
	 * */
	private void shareToWechat(int type) {
		Intent intent = new Intent();
		// TYPE is put as a String, so the receiving activity sees a string extra rather than an
		// int.
		intent.putExtra("TYPE", String.valueOf(type));
		intent.putExtra("SHARE_TITLE", this.SHARE_TITLE);
		intent.putExtra("SHARE_DEFAULT_DESC", this.SHARE_DEFAULT_DESC);
		intent.putExtra("SHARE_TARGET_URL", this.SHARE_TARGET_URL);
		// Image choice: the explicit SHARE_IMAGE when set, otherwise the thread icon, otherwise no
		// SHARE_IMAGE extra at all.
		if(this.SHARE_IMAGE != null && this.SHARE_IMAGE != "") {
			intent.putExtra("SHARE_IMAGE", SHARE_IMAGE);
		} else {
			if(mThread != null && mThread.getThreadIco() != null) {
				// Concatenating with "" turns whatever getThreadIco returns into its String form.
				intent.putExtra("SHARE_IMAGE", "" + mThread.getThreadIco());
			}
		}
		intent.setClass(mContext, ShareWXActivity.class);
		// REORDER_TO_FRONT reuses an existing instance of the share activity in the task instead
		// of creating another.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Activity wx = (Activity) mContext;
        wx.startActivity(intent);
	}
	
	/**
	 * 跳转至微博分享页面
	 * */
	private void shareToWeibo() {
		// Same extras and image fallback as shareToWechat, without the TYPE extra.
		Intent intent = new Intent();
		intent.putExtra("SHARE_TITLE", this.SHARE_TITLE);
		intent.putExtra("SHARE_DEFAULT_DESC", this.SHARE_DEFAULT_DESC);
		intent.putExtra("SHARE_TARGET_URL", this.SHARE_TARGET_URL);
		if(this.SHARE_IMAGE != null && this.SHARE_IMAGE != "") {
			intent.putExtra("SHARE_IMAGE", SHARE_IMAGE);
		} else {
			if(mThread != null && mThread.getThreadIco() != null) {
				intent.putExtra("SHARE_IMAGE", "" + mThread.getThreadIco());
			}
		}
		intent.setClass(mContext, ShareWeiboActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Activity weibo = (Activity) mContext;
        weibo.startActivity(intent);
	}
	
	/**
	 * 跳转至QQ分享页面
	 * */
	private void shareToQQ() {
		Intent intent = new Intent();
		intent.putExtra("SHARE_TITLE", this.SHARE_TITLE);
		intent.putExtra("SHARE_DEFAULT_DESC", this.SHARE_DEFAULT_DESC);
		intent.putExtra("SHARE_TARGET_URL", this.SHARE_TARGET_URL);
		if(this.SHARE_IMAGE != null && this.SHARE_IMAGE != "") {
			intent.putExtra("SHARE_IMAGE", SHARE_IMAGE);
		} else {
			if(mThread != null && mThread.getThreadIco() != null) {
				intent.putExtra("SHARE_IMAGE", "" + mThread.getThreadIco());
			}
		}
		// The three share methods differ only in the target class and, for ShareWXActivity, the
		// TYPE extra.
		intent.setClass(mContext, ShareQQActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Activity qq = (Activity) mContext;
        qq.startActivity(intent);
	}
	
	/**
	 * 延时关闭窗口
	 * */
	private void delayClose() {
        // Each call makes its own Handler on the calling thread's Looper and schedules its own
        // dismiss. Nothing cancels a pending dismiss if the window is closed earlier through
        // cancel.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
           public void run() {
        	   dismiss();
           }
        }, 1000);
	}
}

/*
 * Reports how a QQ or Qzone share ended. On success it shows a toast, logs the share to the app
 * server when shareType is positive, and then calls Success on the optional onSuccessListener.
 * Both cancel and error call that listener's Cancel. The listener is set after construction with
 * setOnSuccessListener and may stay null, in which case only the toast and the log happen.
 */
package com.britenor.xxz.qq;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.common.cache.CacheDataSetUser;

/**
 * QQ分享监听
 */
public class Share2QQListener implements IUiListener {
	private Context mContext;
	private long shareId;
	private int shareType; // 分享类型
	private int shareChannel; // 分享渠道

	public Share2QQListener(Context mContext, long shareId, int shareType,
			int shareChannel) {
		super();
		this.mContext = mContext;
		this.shareId = shareId;
		this.shareType = shareType;
		this.shareChannel = shareChannel;
	}

	@Override
	public void onCancel() {
		if (listener != null) {
			listener.Cancel();
		}
	}

	@Override
	public void onComplete(Object response) {
		// 渠道4为QQ空间
		if (shareChannel == 4) {
			// Channel 4 gets the Qzone toast; any other channel value gets the plain QQ one.
			ToastTools.showToast(mContext, "QQ空间分享成功");
		} else {
			ToastTools.showToast(mContext, "QQ分享成功");
		}

		if (shareType > 0) {
			// The cached uid must parse as an int, or Integer.parseInt throws before the log
			// request is made. A shareType of 0 or below skips logging altogether.
			String uid = CacheDataSetUser.sharedInstance(mContext).getUid();
			String token = CacheDataSetUser.sharedInstance(mContext)
					.getAccessToken();
			ConnectUtil.sharedInstance().RequestShareLog(
					Integer.parseInt(uid), shareId, shareType, shareChannel,
					token, new RequestCallBack() {

						@Override
						public void requestsuccess(Object obj) {
						}

						@Override
						public void requestError(int ErrorCode, String ErrorMsg) {
						}
					});
		}
		// Success is called right after the log request is issued, without waiting for its result,
		// which the empty callback ignores.
		if (listener != null) {
			listener.Success();
		}
	}

	@Override
	public void onError(UiError arg0) {
		// An SDK error is reported to the listener in the same way as a cancel.
		if (listener != null) {
			listener.Cancel();
		}
	}

	public void setOnSuccessListener(onSuccessListener l) {
		this.listener = l;
	}

	private onSuccessListener listener;

	/**
	 * 分享成功
	 */
	public interface onSuccessListener {
		public void Success();

		public void Cancel();
	}

}

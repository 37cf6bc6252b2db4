/*
 * Full-screen popup that asks the user to follow a star and, on confirm, POSTs the star id through
 * HttpRequest. The request reports back through the handler field. A message with what 200 carries
 * a UserFollowEntity, and an error code of 0 sets followStatus to 1 and dismisses the window. Any
 * other outcome leaves the window open and shows a toast. Callers read getFollowStatus after
 * dismissal to learn whether the follow succeeded; cancel dismisses without changing it.
 */
package com.britenor.xxz.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.entity.main.UserFollowEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;

import java.util.HashMap;

/**
 * 关注提醒弹出窗口
 * 
 * **/
public class FollowRemindPopupWindow extends PopupWindow {
	/**
	 * Held as an Activity because it serves as the inflation context, the toast context and the
	 * HttpRequest context.
	 */
	private Activity context;

	private int starId = 0;
	/**
	 * Starts at 0 and becomes 1 only after a successful server reply; nothing in this class resets
	 * it.
	 */
	private int followStatus = 0;
	private Button cancelBtn;
	private Button confirmBtn;
	
	/**
	 * 构造方法
	 * 
	 * **/
	public FollowRemindPopupWindow(Activity context, int starId) {
		this.context = context;
		this.starId = starId;
		initView();
	}
	/**
	 * 返回关注状态
	 * 
	 * **/
	public int getFollowStatus() {
		return followStatus;
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		// 载入布局文件
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_window_follow_remind, null);
        cancelBtn = (Button)popupView.findViewById(R.id.btn_cancel);
        confirmBtn = (Button)popupView.findViewById(R.id.btn_confirm);
        
        // 事件绑定
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The star id is sent as the single form field starID, and the endpoint string is
				// passed through Url.url with the context before execution.
				HashMap<String, String> PostData = new HashMap<String, String>();
				PostData.put("starID", String.valueOf(starId));
				HttpRequest<UserFollowEntity> httpRequest = new HttpRequest<UserFollowEntity>(context, "POST", PostData, "utf-8", handler, false, UserFollowEntity.class);
				httpRequest.execute(new String[] { Url.url("http://api.fanhub.example/Api/UserFollow/index.html", context)});
				
			}
		});
        
		setContentView(popupView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
    * json处理
    * 
    * **/
   Handler handler = new Handler() {
       // The Handler is built with the no-argument constructor, so it runs on the Looper of the
       // thread that created the window. Field initialisers run before the constructor body, so
       // handler is already set when initView wires the confirm button.
       public void handleMessage(Message msg) {     
           // Any what other than 200 is reported as a network problem, whatever its value.
           if (msg.what == 200) {
         	  // 执行成功，返回服务端数据
        	  UserFollowEntity result = (UserFollowEntity) msg.obj;
        	  // Only errCode 0 counts as success. Otherwise the server's errMsg is shown and the
        	  // window stays open, so the user can retry or cancel.
        	  if (result.getErrCode() == 0) {
        		  // 关注成功
        		  followStatus = 1;
        		  dismiss();
        	  } else {
        		  // 返回服务端错误提示，弹出Toast
        		  Toast.makeText(context, result.getErrMsg(), Toast.LENGTH_LONG).show();
        	  }
           } else {
         	  // 提示网络出错
         	  Toast.makeText(context, "网络出现问题", Toast.LENGTH_LONG).show();
           }
       };
   };
}

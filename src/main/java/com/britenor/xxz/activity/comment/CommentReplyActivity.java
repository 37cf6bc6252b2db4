/*
 * Shows a reply editor and posts either a new comment on a thread or a reply to another user's
 * comment, then finishes with a result code for the screen that opened it. onCreate reads the
 * thread, star, reply and target-user ids from the launching intent and wires the cancel and send
 * buttons. sendComment builds the POST parameters, shows a loading dialog and hands the request to
 * HttpRequest, which delivers its outcome to the handler on the main thread. The handler closes
 * the dialog and either finishes with result 1, logs the user out, or shows an error toast.
 */
package com.britenor.xxz.activity.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.entity.comment.CommentReplyAddEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;

import java.util.HashMap;

public class CommentReplyActivity extends BaseActivity {
    private TextView cancelText;//取消返回
    private TextView sendText;//发送按钮
    private TextView replyToTextView;
    private EditText contentEditer;//回复内容
    private int threadId;
    private int starId;
    /**
     * Zero, the intent default, marks a top-level comment; only a positive value makes sendComment
     * add the reply-target fields.
     */
    private int replyId;
    private String replyToUser;
    private int replyToUserId;
    private HashMap<String, String> params;//用来存储发送的参数
    private LoadingDialog loading;  //发送时的加载框
    /**
     * Created as a field, so it is bound to the main thread's looper. Messages with what == 200
     * carry a CommentReplyAddEntity in obj; any other what is treated as an HTTP error code.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                if (loading!=null) {
                    // The loading dialog is closed before any branch so it never stays on screen
                    // after a response, whether the post succeeded or failed.
                    loading.cancel();loading.dismiss();
                }
                CommentReplyAddEntity entity = (CommentReplyAddEntity) msg.obj;
                // Result 1 tells the opener the post succeeded; cancel and back use 0.
                if (entity.getErrCode() == 0) {//表示成功
                    setResult(1);//给上一个页面传递结果
                    finish();
                    overridePendingTransition(R.anim.anim_activity_close_left,
                            R.anim.anim_activity_close_right);
                } else if (entity.getErrCode() == 101) {
                    // Error code 101 goes to LoginTesting.Logout with a login-timeout message
                    // instead of a toast.
                    LoginTesting.Logout(CommentReplyActivity.this,"登陆超时，请重新登陆！");
                } else {
                    Toast.makeText(CommentReplyActivity.this, entity.getErrMsg(), Toast.LENGTH_LONG).show();
                }
            } else {
                if (loading!=null) {
                    loading.cancel();loading.dismiss();
                }
                // Codes without an entry in HTTP_ERROR_INFO_MAP give null and show nothing.
                String error = ServerConstant.HTTP_ERROR_INFO_MAP.get(msg.what);
                if (error != null) {
                    Toast.makeText(CommentReplyActivity.this, error, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment_reply);

        cancelText = (TextView) findViewById(R.id.comment_reply_cancel);
        sendText = (TextView) findViewById(R.id.comment_reply_send);
        replyToTextView = (TextView) findViewById(R.id.comment_replyto);
        contentEditer = (EditText) findViewById(R.id.comment_reply_content);

        Intent intent = getIntent();
        // Missing extras fall back to 0, so a launch without replyId is treated as a top-level
        // comment.
        threadId = intent.getIntExtra("threadId", 0);
        starId = intent.getIntExtra("starId", 0);
        replyId = intent.getIntExtra("replyId", 0);
        replyToUserId = intent.getIntExtra("replyToUserId", 0);
        replyToUser = intent.getStringExtra("replyToUser");
        // The "@user" label stays in its layout default state unless a non-empty name was passed.
        if (replyToUser != null && replyToUser.length() != 0) {
            replyToTextView.setText("@" + replyToUser);
            replyToTextView.setVisibility(View.VISIBLE);
        }

        initEvent();

        // Focusing the editor on open means the first tap keeps it focused, and dispatchTouchEvent
        // then shows the keyboard for it.
        contentEditer.setFocusable(true);
        contentEditer.requestFocus();
    }

    //----------------重写ACTIVITY方法------------------
    public void onStart() {
        Log.d("xxz_logger", "in CommentWriteActivity onPause");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.d("xxz_logger", "in CommentWriteActivity onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("xxz_logger", "in CommentWriteActivity onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("xxz_logger", "in CommentWriteActivity onDestroy");
        super.onDestroy();
    }
    //----------------重写ACTIVITY方法------------------

    /**
     * 按下时根据焦点控制软键盘的显示或隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down decides the keyboard: if the focused view is the reply editor the
        // keyboard is shown, any other focused view hides it. The touch is still dispatched
        // normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && v != null) {
                if (v.getId() == R.id.comment_reply_content) {
                    imm.showSoftInput(v, 0);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other touch actions take the same route as the framework default: the window's view tree
        // first, then onTouchEvent if nothing consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 添加相应的UI监听事件
     */
    private void initEvent() {
        cancelText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancelling reports result 0 so the opener does not refresh.
                setResult(0);//给上一个页面传递结果
                finish();
                overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
            }
        });
        sendText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sendComment();
            }
        });
    }

    /**
     * 发布评论
     */
    private void sendComment() {
        // 获取编写的内容
        String content = contentEditer.getText().toString();
        content = content.trim();
        /**1.封装参数*/
        params = new HashMap<String, String>();
        params.put("threadID", String.valueOf(threadId));
        params.put("starId", String.valueOf(starId));
        params.put("replyComent", content);
        // Reply fields are sent only when replying to an existing comment; a top-level comment
        // sends just thread, star and content.
        if (replyId > 0) {
            params.put("replyId", String.valueOf(replyId));
            params.put("replyToUserId", String.valueOf(replyToUserId));
            params.put("replyToUser", replyToUser);
        }
        // An earlier dialog is dismissed first so repeated taps on send do not stack dialogs.
        if (loading != null) {
            loading.dismiss();
        }
        loading = new LoadingDialog(this, R.style.CommonLoadingStyle);
        // The dialog stays up until the handler receives the request's outcome.
        loading.show();
        /**2.调用网络请求客户端发送请求，结果交给handler处理*/
        new HttpRequest<CommentReplyAddEntity>(this, "POST", params,
                "utf-8", handler, false, CommentReplyAddEntity.class)
                .execute(Url.url("http://api.reply-service.example/Api/Reply/add.html", this));
    }
    /**
     * 监听返回键的事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes with result 0; repeated key events fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(0);//给上一个页面传递参数
            finish();
            overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}

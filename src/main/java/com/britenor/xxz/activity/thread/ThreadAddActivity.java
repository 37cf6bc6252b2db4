/*
 * Lets the user write a thread with one required picture and an optional poll of up to four
 * choices, then posts it in two network steps. The picture comes back from TailorActivity through
 * onActivityResult. Send validates the text, picture and options, then uploads the thumbnail path
 * under the "uploadIco" flag. The handler stores the returned server path and calls send(), which
 * posts the thread under "saveThread". Both replies return through the same handler, which
 * switches on the flag. The activity finishes with result 1 on success, or RESULT_CANCELED when
 * the user backs out.
 */
package com.britenor.xxz.activity.thread;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.photo.TailorActivity;
import com.britenor.xxz.activity.personal.photo.view.ClipImageLayout;
import com.britenor.xxz.entity.comment.CommonResultEntity;
import com.britenor.xxz.utils.StringTool;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ThreadAddActivity extends BaseActivity {

	/**
	 * Maximum content length as measured by StringTool.length, checked before anything is
	 * uploaded.
	 */
	private final int WORDS_LIMIT = 280;
	private TextView cancel;
	private TextView send;
	private Dialog dialog;
	private View dialogView;

	private Button btnPhotograph;
	private Button btnPhotoAlbum;
	// 取消按钮
	private RelativeLayout dialogCancel;

	// 返回的图片地址（本地）
	private String picLocalPath;
	/**
	 * Both local paths are filled only by a crop result with resultCode 200, and
	 * checkDataAndUpload refuses to post while either is null or empty.
	 */
	private String picThumbLocalPath;

	// 返回的点图片地址（文件服务器）
	private String picThumbServerPath;
	/**
	 * Set only from the "uploadIco" reply, to the same "data" value as picThumbServerPath, and
	 * cleared again when that upload fails.
	 */
	private String picServerPath;
	/**
	 * Created in checkDataAndUpload before the first request and dismissed by the handler on most
	 * replies.
	 */
	private LoadingDialog loading = null;
	private EditText threadContent;

	private ImageView uploadPic;

	/**
	 * Holds the four poll inputs in screen order; send() reads them in this order to number the
	 * submitted choices.
	 */
	private EditText[] options;

	/**
	 * Defaults to 0 when the launching intent has no "threadStarId" extra, and is sent unchanged
	 * as threadStarId.
	 */
	private int starId;

	private int welfareId;

	private Button btnAddOption;

	/**
	 * Shown and hidden by the add and delete buttons. Hiding uses INVISIBLE, so the row keeps its
	 * space in the layout.
	 */
	private View layoutOptionThree;

	private View layoutOptionFour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		starId = getIntent().getIntExtra("threadStarId", 0);

		welfareId = getIntent().getIntExtra("threadWelfareId", 0);

		// Window features must be requested before setContentView; Android throws if they come
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_thread_add);
		initView();
		initEvent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only resultCode is checked, so a 200 result from either the camera request (200) or the
		// album request (100) is accepted.
		if (resultCode == 200) {
			this.picThumbLocalPath = data.getStringExtra("bitmap");
			this.picLocalPath = data.getStringExtra("picPath");
			// 缩略图
			Bitmap bitmap = ClipImageLayout.lessenUriImage(picThumbLocalPath, uploadPic.getWidth());
			// The preview is decoded from the thumbnail path at the image view's current width;
			// the full-size path is only stored.
			uploadPic.setImageBitmap(bitmap);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		cancel = (TextView) findViewById(R.id.cancel);
		send = (TextView) findViewById(R.id.send);
		uploadPic = (ImageView) findViewById(R.id.upload_pic);
		threadContent = (EditText) findViewById(R.id.thread_content);
		
		// Index 2 and 3 stay in the array while their rows are hidden, so the counting loops
		// always visit all four.
		options = new EditText[4];
		options[0] = (EditText) findViewById(R.id.option_one);
		options[1] = (EditText) findViewById(R.id.option_two);
		options[2] = (EditText) findViewById(R.id.option_three);
		options[3] = (EditText) findViewById(R.id.option_four);
		
		btnAddOption = (Button) findViewById(R.id.option_add);
		layoutOptionThree = findViewById(R.id.layout_option_three);
		layoutOptionFour = findViewById(R.id.layout_option_four);
		deleteThree = (ImageView) findViewById(R.id.option_three_img);
		deleteFour = (ImageView) findViewById(R.id.option_four_img);
		
		// The picker dialog is built once here and reused by each showDialog call.
		dialogView = getLayoutInflater().inflate(R.layout.personal_dialog, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);

		dialogCancel = (RelativeLayout) dialogView.findViewById(R.id.personal_dialog_cancel);
		btnPhotograph = (Button) dialogView.findViewById(R.id.personal_dialog_photograph);
		btnPhotoAlbum = (Button) dialogView.findViewById(R.id.personal_dialog_photo_album);
	}
	
	/**
	 * 判断点击位置是否在当前输入框之外，是则应隐藏软键盘
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns false for anything that is not an EditText, including null when nothing has
		// focus.
		if (v != null && v instanceof EditText) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a touch exactly on an edge counts as outside. Example: a
			// field at (20,100) sized 300x50 spans 20..320 by 100..150; a touch at (50,120) keeps
			// the keyboard open, while one at (50,200) hides it.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Boolean bl = false;
		// Only a finger-down checks whether the keyboard should close; the focus test needs the
		// view that was focused before the touch is handled.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			bl = super.dispatchTouchEvent(ev);
		} else {
			// Every other action goes straight to the window and then to onTouchEvent.
			bl = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
		}
		return bl;
	}

	private void initEvent() {
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				ThreadAddActivity.this.finish();
				ThreadAddActivity.this.overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkDataAndUpload();
			}
		});

		uploadPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		btnAddOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows appear in a fixed order, three before four; with both visible, a toast
				// reports the limit of four.
				if (layoutOptionThree.getVisibility() != View.VISIBLE) {
					layoutOptionThree.setVisibility(View.VISIBLE);
				} else if (layoutOptionFour.getVisibility() != View.VISIBLE) {
					layoutOptionFour.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(ThreadAddActivity.this, "最多添加4个投票选项", Toast.LENGTH_LONG).show();
				}
			}
		});

		deleteThree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is cleared before the row is hidden so the hidden option is not counted
				// or sent.
				options[2].setText(""); 
				layoutOptionThree.setVisibility(View.INVISIBLE);
			}
		});

		deleteFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				options[3].setText("");
				layoutOptionFour.setVisibility(View.INVISIBLE);
			}
		});

		btnPhotograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Extra "id" 1 here and 0 for the album choose the source in TailorActivity. The
				// dialog is closed right after launching.
				Intent it = new Intent(ThreadAddActivity.this, TailorActivity.class);
				it.putExtra("id", 1);
				it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(it, 200);
				dialog.cancel();
			}
		});
		btnPhotoAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ThreadAddActivity.this, TailorActivity.class);
				it.putExtra("id", 0);
				it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(it, 100);
				dialog.cancel();
			}
		});

		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	private void checkDataAndUpload() {
		// The picture check runs first, so an empty text with no picture only reports the missing
		// picture.
		if (this.picLocalPath == null || "".equals(this.picLocalPath) || this.picThumbLocalPath == null
				|| "".equals(this.picThumbLocalPath)) {
			Toast.makeText(this, "请为主题上传一张图片", Toast.LENGTH_LONG).show();
			return;
		}
		String content = threadContent.getText().toString();
		if (content == null) {
			content = "";
		} else {
			content = content.trim();
		}

		if ("".equals(content)) {
			Toast.makeText(this, "请输入你想发表的内容", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Non-empty trimmed content within the limit moves on to the option check.
			if (StringTool.length(content) <= WORDS_LIMIT) {
				HashMap<String, String> params = new HashMap<String, String>();
				int count = 0;
				
				for (int i = 0; i < options.length; i++) {
					String optionValue = options[i].getText().toString().trim();
					if (optionValue.length() > 0) {
						count++;
					}
				}
				
				// Zero filled options means a plain thread and passes; exactly one is rejected;
				// two to four make a poll.
				if (count == 1) {
					Toast.makeText(this, "请至少填写2个选项", Toast.LENGTH_LONG).show();
					return;
				}
				
				loading = new LoadingDialog(this, R.style.CommonLoadingStyle);
				loading.show();
				// Only the thumbnail path is uploaded; the reply is tagged "uploadIco" so the
				// handler can tell it apart from the save.
				params.put("FILE#file", this.picThumbLocalPath);

				new HttpRequest<CommonResultEntity>(this, "POST", params, "utf-8", handler, true, "uploadIco",
						CommonResultEntity.class)
						.execute(Url.url("http://file.sample.example/Api/Tools/uploads.html", this));
			} else {
				Toast.makeText(this, "字数太多了哦", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void send() {
		// 主题内容
		String content = threadContent.getText().toString();
		if (content == null) {
			content = "";
		} else {
			content = content.trim();
		}
		HashMap<String, String> params = new HashMap<>();

		// 处理投票选项
		String name = "pollOptionDec";
		int count = 0;
		
		// Filled options are packed into consecutive indexes, skipping blanks. Example: if only
		// options one and three are filled, they go out as pollOptionDec[0] and pollOptionDec[1].
		for (int i = 0; i < options.length; i++) {
			String optionValue = options[i].getText().toString().trim();
			if (optionValue.length() > 0) {
				count++;
				name = "pollOptionDec[" + (count - 1) + "]";
				params.put(name, optionValue);
			}
		}

		String requestUrl = "http://api.sample.example/Api/Thread/add.html";
		// Any filled option sends the thread to the poll endpoint instead of the plain one.
		if (count > 0) {
			requestUrl = "http://api.sample.example/Api/ThreadPoll/add.html";
		}

		params.put("threadStarId", String.valueOf(starId));
		params.put("threadIco", this.picThumbServerPath);
		params.put("threadImg", this.picServerPath);
		params.put("threadContent", content);

		// The welfare id is sent as 0 when the launching intent did not supply one.
		params.put("threadJoinWelfareId", String.valueOf(welfareId));

		// 发表主题
		new HttpRequest<CommonResultEntity>(this, "POST", params, "utf-8", handler, true, "saveThread",
				CommonResultEntity.class).execute(Url.url(requestUrl, this));
	}

	@SuppressWarnings("rawtypes")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// A 200 message carries an array holding the parsed CommonResultEntity and the
				// flag string passed to HttpRequest.
				Object[] objs = (Object[]) msg.obj;
				CommonResultEntity result = (CommonResultEntity) objs[0];
				String flag = (String) objs[1];
				if ("uploadIco".equals(flag)) {
					if (result.getErrCode() == 0) {
						// The one uploaded file's returned "data" serves as both the icon path and
						// the image path of the thread.
						ThreadAddActivity.this.picThumbServerPath = (String) result.getResult().get("data");
						ThreadAddActivity.this.picServerPath = (String) result.getResult().get("data");
						// The save request is only started when the upload returned a non-empty
						// path.
						if (ThreadAddActivity.this.picServerPath != null && ThreadAddActivity.this.picServerPath
								.length() > 0) {
							send();
						}
					} else if (result.getErrCode() == 101) {
						// Error code 101 from the upload hands off to LoginTesting.Logout with a
						// login-timeout message.
						LoginTesting.Logout(ThreadAddActivity.this, "登陆超时，请重新登陆！");
					} else {
						if (loading != null) {
							loading.cancel();
							loading.dismiss();
						}
						ThreadAddActivity.this.picServerPath = null;
						ThreadAddActivity.this.picThumbServerPath = null;
						Toast.makeText(ThreadAddActivity.this, "图片上传失败", Toast.LENGTH_LONG).show();
					}
				} else if ("saveThread".equals(flag)) {
					if (result.getErrCode() == 0) {
						if (loading != null) {
							loading.cancel();
							loading.dismiss();
						}
						// Result code 1 tells the caller a thread was posted.
						setResult(1);
						ThreadAddActivity.this.finish();
					} else {
						if (loading != null) {
							loading.cancel();
							loading.dismiss();
						}
						Toast.makeText(ThreadAddActivity.this, result.getErrMsg(), Toast.LENGTH_LONG).show();
					}
				} else {
					if (loading != null) {
						loading.cancel();
						loading.dismiss();
					}
					Toast.makeText(ThreadAddActivity.this, result.getErrMsg(), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				if (loading != null) {
					loading.cancel();
					loading.dismiss();
				}
				// Any non-200 what is looked up as an HTTP error code; when the map has no entry,
				// no message is shown.
				String errorInfo = ServerConstant.HTTP_ERROR_INFO_MAP.get(msg.what);
				if (errorInfo != null) {
					Toast.makeText(ThreadAddActivity.this, errorInfo, Toast.LENGTH_LONG).show();
				}
			}
		};
	};

	private void showDialog() {
		// The dialog is placed at the bottom of the screen, full width and as tall as its content,
		// and closes on an outside touch.
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = new DisplayMetrics().heightPixels;
		// 设置显示位置
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back closes the screen, the same way as the cancel button;
		// repeated key events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			ThreadAddActivity.this.finish();
			ThreadAddActivity.this.overridePendingTransition(R.anim.anim_activity_close_left,
					R.anim.anim_activity_close_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Both are set in initView and used in initEvent to hide the third and fourth option rows.
	 */
	private ImageView deleteThree;
	private ImageView deleteFour;
}

/*
 * Lets the user place one sticker on the topic picture and write text into it when it is a text
 * sticker. The sticker is then posted as a reply to the topic or to another reply. Sticker choice
 * goes out to SelectStickActivity and comes back through onActivityResult into setStick, which
 * also records the code later sent as the sticker flag. sendReply posts position, angle, scale,
 * size ratios, text and sticker code through ConnectUtil. The callback only forwards a Message to
 * handler, which clears the sending state and either returns the server reply to the caller or
 * shows an error toast.
 */
package com.britenor.xxz.activity.numberstar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.britenor.framework.core.view.CoreEditText;
import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.entity.LocalStickCategoryEntity;
import com.britenor.xxz.activity.numberstar.entity.LocalStickInfoEntity;
import com.britenor.xxz.activity.numberstar.entity.RectEntity;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;
import com.britenor.xxz.activity.numberstar.util.FileImageUrl;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;
import com.britenor.xxz.common.view.BritenorStickerEditView;
import com.britenor.xxz.common.view.view.CoreStickerEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复话题（弹幕贴纸）：在话题图片上放一个贴纸，文字贴纸可以写字，然后发送（postComment 30015）。
 * <p>
 * 输入：imgPath_comment 话题图片，topicId(long)，replyTo(long，0 表示直接回复话题)，author_name 被回复的人
 * （调用方也传 author_img，这里不用）。
 * <p>
 * 输出：发送成功时 resultCode 2，extra "reply" 是服务器返回的该话题回复列表（ReviewEntity 的 JSON 数组），
 * 调用方用第一条的 topicId 找到话题并更新它的 firstReply。取消时 resultCode 0。
 * <p>
 * 贴纸编码与 SelectStickActivity 相同："1_1_n" 文字贴纸（stick_edit），"2_c_n" 第 c 类图片贴纸（stick_img_c）。
 */
@SuppressLint("HandlerLeak")
public class CommentReplyActivity extends BritenorBaseActivity {

	/** 选贴纸的请求码 */
	private static final int REQUEST_SELECT_STICK = 1;
	/** SelectStickActivity 选好贴纸时的结果码 */
	private static final int RESULT_SELECT_STICK = 1;
	/** 发送成功时返回给调用方的结果码 */
	public static final int RESULT_REPLY = 2;
	/** 默认贴纸：第一个文字贴纸 */
	private static final String DEFAULT_STICK = "1_1_1";

	/**
	 * These are the message codes that handler switches on; they only need to differ from each
	 * other.
	 */
	private final int SUCCESS_REPLY = 1;
	private final int FALSE_REPLY = 2;

	private Context context;
	private CoreTextView titlebar_close;
	private CoreTextView txt_title;
	private CoreTextView btn_send_lam;
	private ViewGroup britenorStickerEditViewBox;
	private BritenorStickerEditView stickerEditView;
	private View edit_stick;
	private View layout_stick;
	private View layout_edit;
	private CoreEditText edt_reply;
	private CoreTextView btn_finish;
	private View view_loading;

	private String imgPath_comment;
	private long topicId;
	private long replyTo;
	private String author_name;

	/** 当前贴纸编码 */
	private String stickFlag = DEFAULT_STICK;
	/** 正在发送 */
	private boolean isSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_replay);
		// initView must run first: initEvent attaches listeners to the views and sticker editor it
		// creates, and initData's setStick draws into that editor.
		initView();
		initEvent();
		initData();
	}

	@Override
	public void initView() {
		context = this;
		Intent intent = getIntent();
		imgPath_comment = intent.getStringExtra("imgPath_comment");
		// Missing extras default to 0, so a call without replyTo posts a direct reply to the
		// topic.
		topicId = intent.getLongExtra("topicId", 0);
		replyTo = intent.getLongExtra("replyTo", 0);
		author_name = intent.getStringExtra("author_name");

		titlebar_close = (CoreTextView) findViewById(R.id.titlebar_close);
		txt_title = (CoreTextView) findViewById(R.id.txt_title);
		btn_send_lam = (CoreTextView) findViewById(R.id.btn_send_lam);
		britenorStickerEditViewBox = (ViewGroup) findViewById(R.id.britenorStickerEditViewBox);
		edit_stick = findViewById(R.id.edit_stick);
		layout_stick = findViewById(R.id.layout_stick);
		layout_edit = findViewById(R.id.layout_edit);
		edt_reply = (CoreEditText) findViewById(R.id.edt_reply);
		btn_finish = (CoreTextView) findViewById(R.id.btn_finish);
		view_loading = findViewById(R.id.view_loading);

		// The sticker editor is created in code and added to britenorStickerEditViewBox, full
		// width, with its height taken from its content.
		stickerEditView = new BritenorStickerEditView(context);
		britenorStickerEditViewBox.addView(stickerEditView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void initData() {
		titlebar_close.setText(R.string.comment_replay_activity_button_canel);
		btn_send_lam.setText(R.string.comment_replay_activity_button_submit);
		btn_finish.setText(R.string.comment_replay_activity_button_finish);
		// The "回复 " title and hint appear only for a reply to a reply with a known author name.
		// Otherwise the plain comment title is used and the hint is left as it is.
		if (replyTo != 0 && !TextUtils.isEmpty(author_name)) {
			txt_title.setText("回复 " + author_name);
		} else {
			txt_title.setText(R.string.comment);
		}
		layout_edit.setVisibility(View.GONE);
		view_loading.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(imgPath_comment)) {
			ImageManager.load(imgPath_comment, stickerEditView.getBackgroundView());
		}
		// The page starts with the first text sticker, so a reply can be sent without opening the
		// picker.
		setStick(DEFAULT_STICK);
		if (replyTo != 0 && !TextUtils.isEmpty(author_name)) {
			stickerEditView.getEditTextView().setHint("回复 " + author_name);
		}
	}

	@Override
	public void initEvent() {
		titlebar_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		btn_send_lam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});
		edit_stick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectStick(1);
			}
		});
		layout_stick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectStick(2);
			}
		});
		// The sticker's edit corner opens the input bar; its text goes into the sticker on finish.
		stickerEditView.setOnEditClickListener(new CoreStickerEditView.onEditClickListener() {
			@Override
			public void Edit() {
				showInput();
			}
		});
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishInput();
			}
		});
	}

	/**
	 * 打开贴纸选择：1 文字贴纸，2 图片贴纸
	 */
	private void selectStick(int type) {
		Intent intent = new Intent(context, SelectStickActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, REQUEST_SELECT_STICK);
	}

	/**
	 * 换贴纸。文字贴纸（"1_..."）显示输入框，按贴纸包里的 rect 放置文字区域；图片贴纸只显示图片。
	 */
	private void setStick(String flag) {
		// For example, "2_3_5" gives type 2 and category 3, so the image comes from
		// getStickImageUrl(3) + "2_3_5.png". A flag with only one part uses category 1.
		String[] parts = flag.split("_");
		int type;
		int category;
		try {
			type = Integer.parseInt(parts[0]);
			category = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
		} catch (NumberFormatException e) {
			// A non-numeric type or category leaves the current sticker and stickFlag unchanged.
			return;
		}
		// stickFlag changes only after the code parses, and it is the value sendReply posts as the
		// sticker flag.
		stickFlag = flag;
		if (type == 1) {
			stickerEditView.setType(true);
			stickerEditView.setStickerImage(FileImageUrl.sharedInstance().getEditStickImageUrl() + flag + ".png");
			RectEntity rect = getEditRect(flag);
			stickerEditView.setStickerEditPadding(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
		} else {
			// Any open input bar is closed, since an image sticker has no text to edit.
			hideInput();
			stickerEditView.setType(false);
			stickerEditView.setStickerImage(FileImageUrl.sharedInstance().getStickImageUrl(category) + flag + ".png");
		}
	}

	/**
	 * 文字贴纸的文字区域，来自本地贴纸包（category 1）；没有时用与 TopicView 显示时相同的默认值。
	 */
	private RectEntity getEditRect(String flag) {
		RectEntity rect = null;
		List<LocalStickCategoryEntity> list_local = LocalStickManager.sharedInstance(context).getLocalStickCategoryList();
		// Only the first category with id 1 is searched; the loop stops after it whether or not
		// the image was found.
		for (LocalStickCategoryEntity category : list_local) {
			if (category.getCategory_Id() == 1 && category.getStick_list() != null) {
				for (LocalStickInfoEntity local : category.getStick_list()) {
					if ((flag + ".png").equals(local.getImg())) {
						rect = local.getRect();
						break;
					}
				}
				break;
			}
		}
		if (rect == null) {
			rect = new RectEntity();
		}
		// Each side that is missing or not positive falls back on its own default. A stored rect
		// of (0.2, 0, 0.3, 0) becomes (0.2, 0.18, 0.3, 0.18).
		if (rect.getLeft() <= 0) {
			rect.setLeft(0.14f);
		}
		if (rect.getTop() <= 0) {
			rect.setTop(0.18f);
		}
		if (rect.getRight() <= 0) {
			rect.setRight(0.41f);
		}
		if (rect.getBottom() <= 0) {
			rect.setBottom(0.18f);
		}
		return rect;
	}

	private void showInput() {
		// Nothing happens for image stickers, whose editor is not in edit mode.
		if (!stickerEditView.isEdit()) {
			return;
		}
		layout_edit.setVisibility(View.VISIBLE);
		// The bar starts from the sticker's current text, so editing carries on from what is
		// already there.
		edt_reply.setText(stickerEditView.getStickerText());
		edt_reply.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(edt_reply, 0);
		}
	}

	private void finishInput() {
		// The text is trimmed before it goes into the sticker, so input made only of spaces counts
		// as empty in sendReply.
		stickerEditView.getEditTextView().setText(edt_reply.getText().toString().trim());
		hideInput();
	}

	private void hideInput() {
		layout_edit.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(edt_reply.getWindowToken(), 0);
		}
	}

	/**
	 * 发送回复
	 */
	private void sendReply() {
		// isSending stops a double tap from posting twice; only handler clears it, once the result
		// arrives.
		if (isSending) {
			return;
		}
		// Text typed in the input bar counts even if "finish" was not pressed.
		if (layout_edit.getVisibility() == View.VISIBLE) {
			// Input still open is applied first, so its text is what gets checked and sent.
			finishInput();
		}
		// Image stickers send empty text and skip the check, while text stickers must carry
		// non-empty text.
		String content = stickerEditView.isEdit() ? stickerEditView.getStickerText() : "";
		if (stickerEditView.isEdit() && TextUtils.isEmpty(content)) {
			ToastTools.showToast(context, "请输入回复内容");
			return;
		}
		isSending = true;
		view_loading.setVisibility(View.VISIBLE);
		CacheDataSetUser user = CacheDataSetUser.sharedInstance(context);
		int uid;
		try {
			uid = Integer.parseInt(user.getUid());
		} catch (NumberFormatException e) {
			// A uid that does not parse is sent as 0 instead of stopping the request here.
			uid = 0;
		}
		// The list is empty, so the reply mentions no users.
		List<Integer> at = new ArrayList<Integer>();
		ConnectUtil.sharedInstance().postComment(null, uid, user.getAccessToken(), topicId, replyTo, 0,
				stickerEditView.getStickerX(), stickerEditView.getStickerY(),
				stickerEditView.getStickerDegress(), stickerEditView.getStickerScale(), content, at, stickFlag,
				stickerEditView.getHeightRate(), stickerEditView.getWidthRate(), new RequestCallBack() {

					@Override
					public void requestsuccess(Object o) {
						// The callback only builds a message; every view and activity change
						// happens in handleMessage, on the thread that created handler.
						Message msg = new Message();
						msg.what = SUCCESS_REPLY;
						// A null response becomes "", so the caller always receives a string
						// extra.
						msg.obj = o == null ? "" : o.toString();
						handler.sendMessage(msg);
					}

					@Override
					public void requestError(int state, String massage) {
						if (state == TokenUtil.TOKEN_FAIL_CODE) {
							// A token failure starts a new token request and shows no toast, so
							// the user has to press send again.
							TokenUtil.createToken(context);
						}
						Message msg = new Message();
						msg.what = FALSE_REPLY;
						msg.arg1 = state;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * handler is created as a field while the activity is built on the main thread, so its
	 * messages run on the main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes first reset the sending state and hide the loading view, so a failed
			// post can be sent again.
			isSending = false;
			view_loading.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS_REPLY:
				Intent data = new Intent();
				data.putExtra("reply", (String) msg.obj);
				setResult(RESULT_REPLY, data);
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
				break;
			case FALSE_REPLY:
				if (msg.arg1 != TokenUtil.TOKEN_FAIL_CODE) {
					// The state code is looked up in the shared error-text table, with the generic
					// failure text used when there is no entry.
					String error = AppServerConstant.LIST_ERROR_INFO.get(msg.arg1);
					ToastTools.showToast(context, TextUtils.isEmpty(error) ? "回复失败" : error);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picker result with code 1 and a non-empty stickId changes the sticker; backing
		// out of the picker keeps the current one.
		if (requestCode == REQUEST_SELECT_STICK && resultCode == RESULT_SELECT_STICK && data != null) {
			String stickId = data.getStringExtra("stickId");
			if (!TextUtils.isEmpty(stickId)) {
				setStick(stickId);
			}
		}
	}

	private void cancel() {
		hideInput();
		// 0 is Activity.RESULT_CANCELED, which tells the caller that no reply was sent.
		setResult(0);
		finish();
		overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open input bar and keeps the page; a back press with no
		// bar open cancels. Repeat events from a held key are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (layout_edit.getVisibility() == View.VISIBLE) {
				hideInput();
			} else {
				cancel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void uninit() {
	}
}

/*
 * Shows the cached profile and saves one field at a time. Each edit path, whether a picker dialog
 * callback or onActivityResult from the crop, nickname or signature screens, puts the new value in
 * the pending fields and calls save. save calls UserEdit, and the reply comes back through the
 * request Handler, which alone writes the cache and refreshes the rows. The saving flag, shared by
 * all rows, keeps a second edit from starting while a save or an icon upload is running.
 */
package com.britenor.xxz.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.realize.dialog.MenuDialog;
import com.britenor.framework.realize.dialog.city.CityPickerDialog;
import com.britenor.framework.realize.dialog.city.CityPickerView;
import com.britenor.framework.realize.dialog.date.DatePickerDialog;
import com.britenor.framework.realize.dialog.date.DatePickerView;
import com.britenor.framework.realize.dialog.sex.SexPickerDialog;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.numberstar.util.ImageVideoManagerUtil;
import com.britenor.xxz.activity.personal.constant.ResultActivityConstant;
import com.britenor.xxz.activity.personal.photo.TailorActivity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.dialog.LoginLoadingDialog;
import com.britenor.xxz.common.util.IconRandUtil;
import com.britenor.xxz.common.util.TokenUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import org.json.JSONObject;

/**
 * 个人中心---编辑资料
 * One row each for icon, nickname, sex, birthday, area and signature, showing the cached values.
 * Each change is saved at once with 30060 UserEdit, sending only the changed field, and then written
 * to the user cache. After any successful save the screen's result is 200 (the caller reloads the
 * profile), however it is closed.
 * <ul>
 * <li>icon: camera or album through TailorActivity (square crop), uploaded to the file store, then
 * its URL is saved;</li>
 * <li>nickname / signature: PersonalEditNickActivity ("OutNickName") / PersonalEditContentActivity
 * ("OutContent");</li>
 * <li>sex: 1 男, 2 女 (SexPickerDialog);</li>
 * <li>birthday: sent as the number yyyyMMdd, e.g. 19950321;</li>
 * <li>area: province and city (CityPickerDialog).</li>
 * </ul>
 */
public class PersonalEditActivity extends BritenorBaseActivity {

	/**
	 * Error replies put the server code in msg.what, so this value must differ from every code
	 * requestError can deliver.
	 */
	public static final int RequestSuccess = 0;

	/**
	 * Each value serves both as the startActivityForResult request code and as msg.arg1, which
	 * tells the handler which pending value to commit. As case labels they must be distinct
	 * constants.
	 */
	private static final int FIELD_ICON = ResultActivityConstant.EDIT_ICON;
	private static final int FIELD_NICK = ResultActivityConstant.EDIT_NICK;
	private static final int FIELD_SEX = ResultActivityConstant.EDIT_SEX;
	private static final int FIELD_BIRTHDAY = ResultActivityConstant.EDIT_BIRTHDAY;
	private static final int FIELD_PROVINCE_CITY = ResultActivityConstant.EDIT_PROVINCE_CITY;
	private static final int FIELD_CONTENT = ResultActivityConstant.EDIT_CONTENT;

	private CoreTextView titlebar_text;
	private ImageView titlebar_back;
	private ImageView personal_titlebar_other;
	private CoreTextView personal_titlebar_next;

	private View button_edit_icon, button_edit_nick, button_edit_sex;
	private View button_edit_birthday, button_edit_where, button_edit_content;

	private ImageView user_icon;
	private CoreTextView user_nick, user_sex, user_birthday, user_city, user_content;

	private LoginLoadingDialog loading;

	/** 正在保存：一次只保存一项 */
	private boolean saving = false;

	/** The value being saved, written to the cache when the server accepts it. */
	private String pendingText;
	/**
	 * The city half of an area save; the province goes in pendingText.
	 */
	private String pendingCity;
	/**
	 * Holds either the sex code or the yyyyMMdd birthday, depending on the field being saved.
	 */
	private int pendingNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_edit);
		initView();
		initEvent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The rows always show the cache, which every successful save updates.
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the dialog and drops replies already queued on the handler, so none of them
		// touches the views after destruction.
		uninit();
	}

	@Override
	public void initView() {
		titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
		personal_titlebar_other.setVisibility(View.INVISIBLE);
		personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
		personal_titlebar_next.setVisibility(View.GONE);

		button_edit_icon = findViewById(R.id.button_edit_icon);
		button_edit_nick = findViewById(R.id.button_edit_nick);
		button_edit_sex = findViewById(R.id.button_edit_sex);
		button_edit_birthday = findViewById(R.id.button_edit_birthday);
		button_edit_where = findViewById(R.id.button_edit_where);
		button_edit_content = findViewById(R.id.button_edit_content);

		user_icon = (ImageView) findViewById(R.id.user_icon);
		user_nick = (CoreTextView) findViewById(R.id.user_nick);
		user_sex = (CoreTextView) findViewById(R.id.user_sex);
		user_birthday = (CoreTextView) findViewById(R.id.user_birthday);
		user_city = (CoreTextView) findViewById(R.id.user_city);
		user_content = (CoreTextView) findViewById(R.id.user_content);
	}

	@Override
	public void initData() {
		titlebar_text.setText(R.string.personal_activity_edit);

		CacheDataSetUser cache = CacheDataSetUser.sharedInstance(this);
		ImageManager.load(cache.getIcon(), user_icon, IconRandUtil.getIconRand());
		user_nick.setText(cache.getNickname());

		String sex = cache.getSex();
		// "1" shows 男, "2" or "0" shows 女, and anything else, including null, shows blank; equals
		// on the literal makes null safe.
		if ("1".equals(sex)) {
			user_sex.setText("男");
		} else if ("2".equals(sex) || "0".equals(sex)) {
			user_sex.setText("女");
		} else {
			user_sex.setText("");
		}

		// An unset or non-numeric cached birthday parses to 0, which shows 未设置.
		user_birthday.setText(birthdayText(parseInt(cache.getBirthday())));

		String province = nonNull(cache.getProvince());
		String city = nonNull(cache.getCity());
		// When the province equals the city, or the city is empty, the province is shown alone;
		// otherwise "province city".
		if (province.equals(city) || city.equals("")) {
			user_city.setText(province);
		} else {
			user_city.setText(province + " " + city);
		}

		user_content.setText(nonNull(cache.getSignature()));
	}

	@Override
	public void initEvent() {
		titlebar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish, so the closing animation replaces the default one.
				overridePendingTransition(R.anim.anim_activity_close_left, R.anim.anim_activity_close_right);
			}
		});

		// 头像
		button_edit_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every row repeats this guard, so no picker opens while a save or upload is
				// running.
				if (saving) {
					return;
				}
				String[] items = { "拍照", "从相册选择" };
				final MenuDialog dialog = new MenuDialog(PersonalEditActivity.this, items);
				dialog.setOnClickButtonListener(new MenuDialog.setOnClickButtonListener() {
					@Override
					public void onClick(View view, int position) {
						// TailorActivity takes 1 for the camera and 0 for the album.
						Intent intent = new Intent(PersonalEditActivity.this, TailorActivity.class);
						intent.putExtra("id", position == 0 ? 1 : 0);
						// The cropped file path comes back in onActivityResult under FIELD_ICON.
						startActivityForResult(intent, FIELD_ICON);
						dialog.cancel();
					}
				});
				dialog.show();
			}
		});

		// 昵称
		button_edit_nick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saving) {
					return;
				}
				Intent intent = new Intent(PersonalEditActivity.this, PersonalEditNickActivity.class);
				// If the nickname screen is already in the task it is brought to the front instead
				// of being created again.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, FIELD_NICK);
				overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});

		// 性别
		button_edit_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saving) {
					return;
				}
				new SexPickerDialog(PersonalEditActivity.this, new SexPickerDialog.OnSexSelectListener() {
					@Override
					public void select(View view, String sexName, int sex) {
						// An unchanged choice is not sent; the int is compared in string form, so
						// 2 matches "2".
						if (String.valueOf(sex).equals(CacheDataSetUser.sharedInstance(PersonalEditActivity.this).getSex())) {
							return;
						}
						pendingNumber = sex;
						save(FIELD_SEX, null, null, null, sex, 0, null, null);
					}
				}).show();
			}
		});

		// 生日
		button_edit_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saving) {
					return;
				}
				// The cached value is split to preselect the picker: 19950321 becomes 1995, 3, 21.
				int birthday = parseInt(CacheDataSetUser.sharedInstance(PersonalEditActivity.this).getBirthday());
				DatePickerDialog dialog = new DatePickerDialog(PersonalEditActivity.this, new DatePickerDialog.OnDateSelectListener() {
					@Override
					public void select(DatePickerView datepickerview) {
						// 1995, 3, 21 gives 19950000 + 300 + 21 = 19950321.
						int value = datepickerview.getIntYear() * 10000 + datepickerview.getIntMonth() * 100
								+ datepickerview.getIntDay();
						// The cache is read again at selection time, and an unchanged date is not
						// sent.
						if (value == parseInt(CacheDataSetUser.sharedInstance(PersonalEditActivity.this).getBirthday())) {
							return;
						}
						pendingNumber = value;
						save(FIELD_BIRTHDAY, null, null, null, 0, value, null, null);
					}
				}, birthday / 10000, birthday / 100 % 100, birthday % 100);
				dialog.show();
			}
		});

		// 地区
		button_edit_where.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saving) {
					return;
				}
				CacheDataSetUser cache = CacheDataSetUser.sharedInstance(PersonalEditActivity.this);
				CityPickerDialog dialog = new CityPickerDialog(PersonalEditActivity.this, new CityPickerDialog.OnCitySelectListener() {
					@Override
					public void select(CityPickerView citypickerview) {
						String province = nonNull(citypickerview.getProvinceString());
						String city = nonNull(citypickerview.getCityString());
						// Unlike the other rows, the area is sent without comparing it to the
						// cache.
						pendingText = province;
						pendingCity = city;
						save(FIELD_PROVINCE_CITY, null, null, null, 0, 0, province, city);
					}
				}, nonNull(cache.getProvince()), nonNull(cache.getCity()));
				dialog.show();
			}
		});

		// 签名
		button_edit_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saving) {
					return;
				}
				Intent intent = new Intent(PersonalEditActivity.this, PersonalEditContentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, FIELD_CONTENT);
				overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the success code with data is handled; a closed or cancelled screen brings no
		// change.
		if (resultCode != ResultActivityConstant.SUCCESS || data == null) {
			return;
		}
		switch (requestCode) {
		case FIELD_ICON:
			// The crop screen returns the file path under "bitmap"; an empty path starts no
			// upload.
			String path = data.getStringExtra("bitmap");
			if (path != null && !path.equals("")) {
				uploadIcon(path);
			}
			break;
		case FIELD_NICK:
			String nick = data.getStringExtra("OutNickName");
			// The nickname is trimmed, so a name of only spaces is rejected as empty.
			nick = nick == null ? "" : nick.trim();
			if (nick.equals("")) {
				ToastTools.showToast(this, "昵称不能为空");
			} else if (!nick.equals(CacheDataSetUser.sharedInstance(this).getNickname())) {
				pendingText = nick;
				save(FIELD_NICK, null, nick, null, 0, 0, null, null);
			}
			break;
		case FIELD_CONTENT:
			String content = data.getStringExtra("OutContent");
			// The signature is not trimmed, and an empty one is allowed, which clears it.
			content = content == null ? "" : content;
			if (!content.equals(nonNull(CacheDataSetUser.sharedInstance(this).getSignature()))) {
				pendingText = content;
				save(FIELD_CONTENT, null, null, content, 0, 0, null, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传头像：the cropped file goes to the file store first; its public URL is then saved.
	 */
	private void uploadIcon(String path) {
		// saving is set before the upload, so the other rows stay locked while the file is sent.
		saving = true;
		showLoading();
		ImageVideoManagerUtil.sharedInstance().fileTemplate(path, ImageVideoManagerUtil.sharedInstance().getImageName(),
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// Only a null response counts as a failed upload; info is not examined.
						if (response != null) {
							String icon = ImageVideoManagerUtil.sharedInstance().getImageUrl(key);
							pendingText = icon;
							// saving must be cleared before save, because save returns at once
							// while the flag is set. The loading dialog stays up, since save shows
							// it again.
							saving = false;
							save(FIELD_ICON, icon, null, null, 0, 0, null, null);
						} else {
							saving = false;
							hideLoading();
							ToastTools.showToast(PersonalEditActivity.this, "头像上传失败，请重试");
						}
					}
				}, new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
					}
				});
	}

	/**
	 * Sends one change; UserEdit leaves out null strings and zero numbers, so only this field goes.
	 */
	private void save(final int field, String icon, String nickname, String signature, int sex, int birthday,
			String province, String city) {
		if (saving) {
			return;
		}
		saving = true;
		showLoading();
		// The cached uid must be numeric; Integer.parseInt throws otherwise.
		ConnectUtil.sharedInstance().UserEdit(null, Integer.parseInt(CacheDataSetUser.sharedInstance(this).getUid()),
				icon, nickname, signature, sex, birthday, province, city,
				CacheDataSetUser.sharedInstance(this).getAccessToken(), new RequestCallBack() {
					@Override
					public void requestsuccess(Object o) {
						// Both callbacks hand off to the handler, so the flag, the cache and the
						// views are changed on the thread that created it.
						Message msg = new Message();
						msg.what = RequestSuccess;
						msg.arg1 = field;
						if (request != null)
							request.sendMessage(msg);
					}

					@Override
					public void requestError(int code, String info) {
						// After token renewal the handler shows nothing for 10006 and the cache is
						// left unchanged, so the user has to repeat the edit.
						if (code == 10006) {
							// token失效，重新请求token
							TokenUtil.createToken(PersonalEditActivity.this);
						}
						Message msg = new Message();
						msg.what = code;
						msg.arg1 = field;
						msg.obj = info;
						if (request != null)
							request.sendMessage(msg);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler request = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, successful or not, unlocks the rows and hides the dialog before the
			// switch.
			saving = false;
			hideLoading();
			switch (msg.what) {
			case RequestSuccess:
				CacheDataSetUser cache = CacheDataSetUser.sharedInstance(PersonalEditActivity.this);
				switch (msg.arg1) {
				case FIELD_ICON:
					cache.setIcon(pendingText);
					break;
				case FIELD_NICK:
					cache.setNickname(pendingText);
					break;
				case FIELD_SEX:
					cache.setSex(pendingNumber);
					break;
				case FIELD_BIRTHDAY:
					cache.setBirthday(pendingNumber);
					break;
				case FIELD_PROVINCE_CITY:
					cache.setProvince(pendingText);
					cache.setCity(pendingCity);
					break;
				case FIELD_CONTENT:
					cache.setSignature(pendingText);
					break;
				default:
					break;
				}
				// From now on every way out tells the caller to reload the profile.
				setResult(ResultActivityConstant.SUCCESS);
				// Refreshes every row from the cache just written.
				initData();
				ToastTools.showToast(PersonalEditActivity.this, "保存成功");
				break;
			case 10006:
				break;
			default:
				String error_info = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
				if (error_info == null)
					error_info = "网络出现了点小问题哦，请重试！";
				ToastTools.showLongToast(PersonalEditActivity.this, error_info);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showLoading() {
		// The dialog is created once and reused for every later save.
		if (loading == null) {
			loading = new LoginLoadingDialog(this);
		}
		loading.showDialog();
	}

	private void hideLoading() {
		if (loading != null) {
			loading.hideDiaload();
		}
	}

	@Override
	public void uninit() {
		hideLoading();
		request.removeCallbacksAndMessages(null);
	}

	/**
	 * yyyyMMdd → "yyyy-MM-dd"; 0 or a malformed value shows "未设置".
	 */
	private static String birthdayText(int birthday) {
		int year = birthday / 10000;
		int month = birthday / 100 % 100;
		int day = birthday % 100;
		// For 0 the year is 0 and the value is rejected, and 19951340 fails on month 13. A valid
		// value such as 19950321 gives 1995, 3, 21, shown as "1995-03-21".
		if (year <= 0 || month < 1 || month > 12 || day < 1 || day > 31) {
			return "未设置";
		}
		return year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
	}

	private static int parseInt(String value) {
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so both map to 0.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}

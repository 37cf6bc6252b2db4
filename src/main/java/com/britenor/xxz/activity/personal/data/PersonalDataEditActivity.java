/*
 * Lets the signed-in user edit a profile (nickname, birth date, sex, signature, region and a photo
 * wall) and saves it to the server. Current values arrive in the launching intent and are kept
 * twice: the user* fields hold the originals, and the get* fields hold the edits, which
 * getUserData fills from the views. isEdit compares the two before leaving. The photo wall is
 * dataSourceList, a list of image addresses that may end in a "LIST_ADD" marker and may start with
 * a "LIST_NULL" placeholder; the static counter girdViewItem.girdViewitems tracks the slots before
 * the marker. Images cropped by TailorActivity are uploaded one at a time and placed by
 * respondHandler, while respondHandlerSave stores a saved profile, returns it with result code 200
 * and closes the screen.
 */
package com.britenor.xxz.activity.personal.data;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.personal.area.AreaPopupWindow;
import com.britenor.xxz.activity.personal.area.xml.AreaXMLParser;
import com.britenor.xxz.activity.personal.data.adapter.PhotoAdapter;
import com.britenor.xxz.activity.personal.data.handle.DateHandle;
import com.britenor.xxz.activity.personal.data.view.DragGridView;
import com.britenor.xxz.activity.personal.photo.TailorActivity;
import com.britenor.xxz.entity.login.UserLoginDataEntity;
import com.britenor.xxz.entity.personal.All;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.system.SystemDisplay;
import com.britenor.xxz.utils.system.SystemNetwork;
import com.britenor.xxz.utils.system.SystemTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Listens for clicks on the rows, the title-bar save button and the photo dialog's buttons, and
 * implements AreaPopupWindow.AreaDateListener so the region popup can hand back its choice through
 * getDate.
 */
public class PersonalDataEditActivity extends BaseActivity implements
		View.OnClickListener, AreaPopupWindow.AreaDateListener {

	// view
	private TextView personEditAgeShow;
	private RelativeLayout personEidtArea;
	private EditText personEditSignShow;
	private RelativeLayout personEidtSex;
	private TextView personEditBirthShow;
	private TextView personEditSexShow;
	private TextView personEditStarShow;
	private RelativeLayout personEditBirth;
	private TextView personEditAreaShow;
	private TextView personEditNameShow;
	private TextView personEditSave;
	private RelativeLayout personEidtName;
	private Dialog dialog;
	private RelativeLayout personEditBack;

	// adapter
	private PhotoAdapter mSimpleAdapter;

	// Dialog
	private LoadingDialog loadingDialog;

	// class
	private HttpRequest<All> ThreadRequest;

	// popup
	private AreaPopupWindow popup;

	// user
	private String userName;
	private String userBorn;
	private String userAge;
	private String userSex;
	private String userConstellation;
	private String userSign;
	private String userArea;
	private String userProvince;
	private String userCity;

	// edit getUser
	private String getProvince;
	private String getCity;
	private String getArea;
	private String getConstellation;
	private String getName;
	private String getBorn;
	private String getAge;
	private String getEditSex;
	private String getSex;
	private String getSign;

	// dialog
	private int selectedSexIndex = 0;
	/**
	 * Photo wall entries in display order: image addresses, then a trailing "LIST_ADD" marker
	 * while fewer than eight slots are filled. Deleting the only photo turns index 0 into
	 * "LIST_NULL" instead of removing it.
	 */
	private ArrayList<String> dataSourceList = new ArrayList<String>();
	private String url = "https://file.appsite.example/Api/Tools/uploads.html";
	private String saveUrl = "https://api.appsite.example/Api/UserProfile/edit.html";
	/**
	 * Snapshot of the photo addresses received in the intent, which only initIntent fills. isEdit
	 * compares the current list against it, so reordering, adding or deleting a photo all count as
	 * an edit.
	 */
	private ArrayList<String> originalList = new ArrayList<String>();
	/**
	 * Photo count that dragGirdView records before the "LIST_ADD" marker is appended. It is also
	 * the initial value of girdViewItem.girdViewitems when that nested class is first loaded.
	 */
	private static int girdViewitemsCount;
	/**
	 * Sex options in dialog order. getUserData maps "男" to "1" and every other text to "2", and
	 * setSave maps the same texts to 1 and 2.
	 */
	private final static String[] arraySex = { "男", "女" };
	/**
	 * Set by the background parse in initData once the region XML has been read. It stays false if
	 * parsing throws, and the region row then only shows a toast.
	 */
	private boolean DataLoading = false;
	private boolean EditClickFlot = false;

	/**
	 * Order matters here. initIntent must fill the user fields and dataSourceList before initViews
	 * copies them into the views and before dragGirdView builds the grid from the list. initData
	 * starts the region parse first so it runs in the background meanwhile.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_activity_edit);
		// 获取数据
		initData();
		// 处理传回来的值
		initIntent();
		// 初始化
		initViews();
		// 初始化点击
		initEvents();
		// 初始化照片墙
		dragGirdView();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		personEditSave = (TextView) findViewById(R.id.person_edit_title_save);
		personEditBack = (RelativeLayout) findViewById(R.id.person_edit_back);

		personEditBirth = (RelativeLayout) findViewById(R.id.person_edit_birth);
		personEditBirthShow = (TextView) findViewById(R.id.person_edit_birth_show);
		personEditBirthShow.setText(userBorn);

		personEidtName = (RelativeLayout) findViewById(R.id.person_edit_name);
		personEditNameShow = (TextView) findViewById(R.id.person_edit_name_show);
		personEditNameShow.setText(userName);

		personEidtSex = (RelativeLayout) findViewById(R.id.person_edit_sex);
		personEditSexShow = (TextView) findViewById(R.id.person_edit_sex_show);
		personEditSexShow.setText(userSex);

		personEditStarShow = (TextView) findViewById(R.id.person_edit_star_show);
		personEditStarShow.setText(userConstellation);

		personEditSignShow = (EditText) findViewById(R.id.person_edit_sign_show);
		personEditSignShow.setText(userSign);

		personEditAgeShow = (TextView) findViewById(R.id.person_edit_age_show);
		personEditAgeShow.setText(userAge);

		personEidtArea = (RelativeLayout) findViewById(R.id.person_edit_area);
		personEditAreaShow = (TextView) findViewById(R.id.person_edit_area_show);
		// A missing or empty province shows "中国" instead of a region; otherwise province, city and
		// district are joined with spaces.
		if (userProvince != null && !"".equals(userProvince)) {
			personEditAreaShow
					.setText(userProvince + " " + userCity + " " + userArea);
		} else {
			personEditAreaShow.setText("中国");
		}

	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		personEditSave.setOnClickListener(this);
		personEditBirth.setOnClickListener(this);
		personEidtName.setOnClickListener(this);
		personEidtSex.setOnClickListener(this);
		personEidtArea.setOnClickListener(this);
		personEditBack.setOnClickListener(this);
	}

	/**
	 * 接受上一个
	 */
	private void initIntent() {
		userName = getIntent().getStringExtra("userNick");
		userBorn = getIntent().getStringExtra("userBorn");
		userAge = getIntent().getStringExtra("userAge");
		userSex = getIntent().getStringExtra("userSex");
		userConstellation = getIntent().getStringExtra("userConstellation");
		userSign = getIntent().getStringExtra("userSign");
		userArea = getIntent().getStringExtra("userArea");
		userProvince = getIntent().getStringExtra("userProvince");
		userCity = getIntent().getStringExtra("userCity");

		// The address starts out equal to the user's current values. getDate overwrites it, and
		// isEdit and dataSave both read these fields; a user with no area set leaves them null.
		getArea = getIntent().getStringExtra("userArea");
		getProvince = getIntent().getStringExtra("userProvince");
		getCity = getIntent().getStringExtra("userCity");

		if (dataSourceList != null) {
			dataSourceList.clear();
		}

		// The counter is static and outlives this activity, so it is cleared here before being set
		// from the new list.
		if (girdViewItem.girdViewitems != 0) {
			girdViewItem.girdViewitems = 0;
		}

		// The caller must put a "photoSrc" string list in the intent, because ArrayList.addAll
		// throws NullPointerException when the extra is absent.
		dataSourceList.addAll(getIntent().getStringArrayListExtra("photoSrc"));

		if (originalList != null) {
			originalList.clear();
		}
		originalList.addAll(getIntent().getStringArrayListExtra("photoSrc"));

		// At this point the count equals the number of received addresses. When there are fewer
		// than eight, dragGirdView then appends "LIST_ADD" after them, so the marker's position
		// equals this count.
		girdViewItem.girdViewitems = dataSourceList.size();

	}

	/**
	 * 获取修改后的参数
	 */
	private void getUserData() {

		// Reads the edited values back from the views; dataSave and isEdit both call this first so
		// the get* fields match the screen. The region fields are not read here because getDate
		// writes them directly.
		getName = personEditNameShow.getText().toString();
		getBorn = personEditBirthShow.getText().toString();

		getEditSex = personEditSexShow.getText().toString();
		// The server takes sex as a code: "男" becomes "1", and anything else, including an empty
		// text, becomes "2".
		if (getEditSex.equals("男")) {
			getSex = "1";
		} else {
			getSex = "2";
		}

		getSign = personEditSignShow.getText().toString();

	}

	/**
	 * 是否编辑过数据
	 */
	private boolean isEdit() {

		getUserData();

		// 判断图片是否编辑过（过滤图片的最后一项添加列表项）
		ArrayList<String> dataSourceListNoListAdd = new ArrayList<String>(dataSourceList);
		// The trailing "LIST_ADD" slot is a grid control, not a photo, so it is dropped from the
		// copy before comparing with originalList. Example: original [a] and current [a, LIST_ADD]
		// compare [a] with [a], which counts as unchanged.
		if (dataSourceList != null
				&& "LIST_ADD".equals(dataSourceList.get(dataSourceList.size() - 1))) {
			dataSourceListNoListAdd.remove(dataSourceListNoListAdd.size() - 1);
		}

		// The region fields use TextUtils.equals because they stay null for a user who never set a
		// region. The other get* values come from view text and are never null.
		if (!getName.equals(userName) || !getBorn.equals(userBorn)
				|| !getEditSex.equals(userSex) || !getSign.equals(userSign)
				|| !TextUtils.equals(getProvince, userProvince)
				|| !TextUtils.equals(getCity, userCity) || !TextUtils.equals(getArea, userArea)
				|| !isEquals(originalList, dataSourceListNoListAdd)) {
			return true;
		}

		return false;
	}

	/**
	 * 照片墙判断编辑过
	 */
	private boolean isEquals(List<String> a, List<String> b) {
		// The lists are equal only if they have the same length and the same address at every
		// index, so a reordered wall counts as changed. Example: [a, b] against [b, a] fails at
		// index 0.
		if (a.size() == b.size()) {
			for (int i = 0; i != (a.size() < b.size() ? a.size() : b.size()); i++) {
				if (!a.get(i).equals(b.get(i))) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}


	// 保存
	private void dataSave() {

		// Refreshes getName, getBorn, getSex and getSign from the views; setSave later relies on
		// these same values.
		getUserData();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickName", getName);
		params.put("bornDate", getBorn);
		params.put("sex", getSex);
		params.put("presentation", getSign);
		// Only province and city are posted. The district in getArea goes back to the caller only
		// through setSave's result intent.
		params.put("province", getProvince);
		params.put("city", getCity);

		// 用户头像; an empty slot ("LIST_NULL") is no photo and is not sent
		int icons = 0;
		// Icons are numbered consecutively over real photos only, so skipped slots leave no gaps.
		// Example: [a, b, LIST_ADD] with a count of 2 posts icon[0]=a and icon[1]=b.
		for (int i = 0; i < girdViewItem.girdViewitems; i++) {
			if (mSimpleAdapter.isPhoto(i))
				params.put("icon[" + icons++ + "]", dataSourceList.get(i));
		}

		ThreadRequest = new HttpRequest<All>(this, "POST",
				params, "utf-8", respondHandlerSave, false,
				All.class);
		// The reply goes to respondHandlerSave, which decides whether the activity closes.
		ThreadRequest.execute(Url.url(saveUrl, this));

	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_edit_back:
			// Leaving with unsaved changes asks first; without changes the activity closes with no
			// result set.
			if (isEdit()) {
				comfirmLeave();
			} else {
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}

			break;

		case R.id.person_edit_title_save:
			// This guard blocks a second save from repeated taps. It is reset in onActivityResult,
			// when a picker returns, and when the save's reply comes back.
			if (!EditClickFlot) {
				EditClickFlot = true;
				// The profile is stored and returned, and the activity closes, in
				// respondHandlerSave, and only when the server returns errCode 0.
				dataSave();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
			break;

		case R.id.person_edit_birth:
			getTimeDialog();
			break;

		case R.id.person_edit_sex:
			// The dialog always opens with the first option checked, so the index is reset to
			// match it. Pressing OK without tapping an option therefore picks "男".
			selectedSexIndex = 0;
			selectSingleDialog(arraySex, personEditSexShow, "修改性别");
			break;

		case R.id.person_edit_area:
			//等待数据初始化完成，再展示界面
			if(DataLoading){
				// A new popup is built on each tap. onKeyDown dismisses an open popup on Back
				// before doing any edit check.
				popup = new AreaPopupWindow(this);
				popup.setListener(this);
				popup.showAtLocation(personEidtArea, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				Toast.makeText(this, "城市数据还在初始化，请稍后选择所在地区", Toast.LENGTH_LONG).show();
			}
			break;

		// 拍照
		case R.id.personal_dialog_photograph:
			// Both picker buttons open TailorActivity with request code 200, and the "id" extra
			// differs between the photograph and album buttons. The cropped path comes back
			// through onActivityResult.
			Intent i = new Intent(this, TailorActivity.class);
			i.putExtra("id", 1);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(i, 200);
			// The dialog field is assigned in showDialog, which is the only place these buttons
			// get this listener.
			dialog.cancel();
			break;

		// 相册
		case R.id.personal_dialog_photo_album:
			Intent intent = new Intent(this, TailorActivity.class);
			intent.putExtra("id", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 200);
			dialog.cancel();
			break;

		// 取消
		case R.id.personal_dialog_cancel:
			dialog.cancel();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// popup地区选择
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				return true;
			}

			if (isEdit()) {
				comfirmLeave();
			} else {
				finish();
				overridePendingTransition(R.anim.anim_activity_close_left,
						R.anim.anim_activity_close_right);
			}
			// Returning true consumes Back, so the activity closes only through finish calls made
			// here or in the dialogs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * popup返回地址数据
	 */
	@Override
	public void getDate(String area, String city, String town) {
		// The listener's first argument is kept as the province and its third as the district.
		// These get* fields feed isEdit and dataSave, while the original user* values stay
		// untouched for comparison.
		personEditAreaShow.setText(area + " " + city + " " + town);
		getCity = city;
		getProvince = area;
		getArea = town;
	}

	/**
	 * 选择日期
	 */
	private void getTimeDialog() {
		// Its year is read when a date is picked, to derive the age.
		final Calendar c = Calendar.getInstance();

		// 用户生日
		String personBirth = (String) personEditBirthShow.getText();
		// 当前时间
		final long nowTimeStamp = System.currentTimeMillis();
		// 生日转时间戳
		final long birthTimeStamp = SystemTime.getTimeStamp(personBirth);
		// 生日日期
		Calendar birthDate = SystemTime.getDate(birthTimeStamp);

		new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@SuppressLint("ShowToast")
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// 用户生辰
						String selectDate = year + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth;
						// 用户出生时间搓
						long selectTimeStamp = SystemTime
								.getTimeStamp(selectDate);
						// 只接受早于当前时间的日期，并更新星座和年龄
						if (selectTimeStamp < nowTimeStamp) {
							personEditBirthShow.setText(selectDate);
							personEditStarShow.setText(DateHandle.getAstro(
									monthOfYear + 1, dayOfMonth));
							// Age is the difference of calendar years only, so a birthday not yet
							// reached this year still counts the full year.
							personEditAgeShow.setText(c.get(Calendar.YEAR)
									- year + "");
						} else {
							Toast toast = Toast.makeText(
									PersonalDataEditActivity.this,
									"额...不要穿越，请重新设置", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
							toast.show();
						}
					}
				}, birthDate.get(Calendar.YEAR), birthDate.get(Calendar.MONTH),
				birthDate.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 选择性别对话框
	 */
	public void selectSingleDialog(final String[] array, final TextView tv,
			String str) {
		// Works for any single-choice list: the chosen entry of array is written into tv when OK
		// is pressed, and Cancel leaves tv unchanged. The chosen index lives in the field
		// selectedSexIndex, so callers must reset it before opening.
		new AlertDialog.Builder(this)
				.setTitle(str)
				.setSingleChoiceItems(array, 0,
						new DialogInterface.OnClickListener() {
							@Override
							// which是被选中项的位置
							public void onClick(DialogInterface dialog,
									int which) {
								selectedSexIndex = which;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv.setText(array[selectedSexIndex]);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * 照片墙
	 */
	public void dragGirdView() {

		// Must run after initIntent. It records the photo count, then appends the "LIST_ADD" slot
		// only while fewer than eight photos exist, which caps the wall at eight slots.
		DragGridView mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
		girdViewitemsCount = dataSourceList.size();
		if (dataSourceList.size() < 8) {
			dataSourceList.add("LIST_ADD");
		}

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The screen width in pixels is handed to PhotoAdapter.
		int width = metric.widthPixels;

		mSimpleAdapter = new PhotoAdapter(dataSourceList,
				PersonalDataEditActivity.this, width);
		mDragGridView.setAdapter(mSimpleAdapter);

		// 点击其他项
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// The add slot sits right after the photos, so its position equals the photo
				// count. Any other position holds a photo or the "LIST_NULL" placeholder and gets
				// a view-or-delete menu.
				if (position != girdViewItem.girdViewitems) {
					CharSequence[] items = { "查看", "删除" };
					new AlertDialog.Builder(PersonalDataEditActivity.this)
							.setTitle("编辑")
							.setItems(items,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 查看
											if (which == 0) {

												// 把查看图片的ArrayList传到查看图片类
												List<String> photos = new ArrayList<String>();
												// Only the first girdViewitems entries are passed to
												// the browser, which keeps the "LIST_ADD" marker out
												// of it.
												for (int i = 0; i < girdViewItem.girdViewitems; i++) {
													photos.add(dataSourceList
															.get(i));
												}

												Intent intent = new Intent();
												intent.putStringArrayListExtra(
														"photoSrc",
														(ArrayList<String>) photos);
												// 点击图片的位置
												intent.putExtra("position",
														position);
												intent.putExtra("total",
														photos.size());
												// 跳转
												intent.setClass(
														PersonalDataEditActivity.this,
														ImageBrowserActivity.class);
												intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(intent);

											}
											// 删除
											if (which == 1) {
												// With two entries the wall holds one slot plus the
												// add marker. That slot becomes "LIST_NULL" instead
												// of being removed, and the count stays at 1, so the
												// add slot stays at position 1.
												if (dataSourceList.size() == 2) {
													if (!dataSourceList.get(0)
															.equals("LIST_NULL")) {
														dataSourceList.set(0,
																"LIST_NULL");
													}
												} else {
													// Otherwise the entry is removed, and a wall that
													// was full at eight had no add slot, so one is
													// appended again. Example: deleting index 3 from
													// eight photos leaves seven photos plus "LIST_ADD"
													// and a count of 7.
													dataSourceList
															.remove(position);
													if (girdViewItem.girdViewitems == 8) {
														dataSourceList
																.add("LIST_ADD");
													}
													girdViewItem.girdViewitems--;
												}
												mSimpleAdapter
														.notifyDataSetChanged();
											}
										}
									}).create().show();
				} else {
					// 添加头像
					showDialog();
				}
			}
		});
	}

	/**
	 * 确认保存
	 */
	@SuppressLint("InflateParams")
	public void comfirmLeave() {
		// The other button closes the screen without posting anything and without setting a
		// result.
		LinearLayout personbackDialog = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.personal_back_message, null);//取消警告dialog
		new AlertDialog.Builder(this)
				.setTitle("退出编辑个人资料")
				.setView(personbackDialog)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dataSave();
						// As with the save button, the profile is stored and returned, and the
						// activity closes, in respondHandlerSave, and only when the server returns
						// errCode 0.
						overridePendingTransition(R.anim.anim_activity_close_left,
								R.anim.anim_activity_close_right);
					}
				})
				.setNegativeButton("不保存",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								overridePendingTransition(R.anim.anim_activity_close_left,
										R.anim.anim_activity_close_right);
							}
						}).create().show();
	}

	/**
	 * 保存返回数据
	 */
	private void setSave() {

		// 重置变量
		getConstellation = personEditStarShow.getText().toString();
		// Star sign and age are taken from the views, where getTimeDialog keeps them in step with
		// the birth date.
		getAge = personEditAgeShow.getText().toString();

		// 保存本地数据
		getSex = personEditSexShow.getText().toString();
		// getSex is overwritten here with the displayed text, so the result intent's userSex
		// carries "男" or "女", not the "1" or "2" posted to the server. For local storage the text
		// maps to 1 for "男", 2 for "女" and 0 otherwise.
		int getSexType = 0;
		if ("女".equals(getSex)) {
			getSexType = 2;
		} else if ("男".equals(getSex)) {
			getSexType = 1;
		}
		// getBorn was filled by dataSave's call to getUserData, and only the year of the parsed
		// date is stored.
		long birthTimeStamp = SystemTime.getTimeStamp(getBorn);
		Calendar birthDate = SystemTime.getDate(birthTimeStamp);

		// Fields this screen does not edit are copied from the stored login data, so the saved
		// entity carries them unchanged.
		UserLoginDataEntity userLoginData = new UserLoginDataEntity();
		userLoginData
				.setId(Integer.parseInt(LoginTesting.getUserID(this)));
		userLoginData.setUserName(LoginTesting.getUserName(this));
		userLoginData.setUserNick(getName);
		userLoginData.setUserType(LoginTesting.getUserType(this));
		userLoginData.setUserVerify(LoginTesting.getUserVerify(this));
		userLoginData.setUserSex(getSexType);
		// Index 0 is used as the profile icon. After a delete it may be "LIST_NULL", or "LIST_ADD"
		// when the list has no photos; such a marker is no photo, so the stored icon is kept.
		userLoginData.setUserIcon(mSimpleAdapter.isPhoto(0) ? dataSourceList.get(0) : LoginTesting.getUserIcon(this));
		userLoginData.setUserBornYear(birthDate.get(Calendar.YEAR));
		userLoginData.setToken(Url.getToken(this));

		LoginTesting.LoginSaveUserInfo(this, userLoginData);
		// 过滤最后一项添加ITEM
		if (dataSourceList != null
				&& "LIST_ADD".equals(dataSourceList
						.get(dataSourceList.size() - 1))) {
			dataSourceList.remove(dataSourceList.size() - 1);
		}

		// 跳转回上一界面
		Intent data = new Intent();
		data.putExtra("backList", dataSourceList);// 图片
		data.putExtra("userNick", getName);// 名字
		data.putExtra("userStar", getConstellation);// 星座
		data.putExtra("userAge", getAge);// 年龄
		data.putExtra("userSex", getSex);// 性别
		data.putExtra("userSign", getSign);// 签名
		data.putExtra("userProvince", getProvince);// 省
		data.putExtra("userCity", getCity);// 城市
		data.putExtra("userArea", getArea);// 区

		// Result code 200 is the same code this screen expects back from TailorActivity for a
		// successful crop.
		setResult(200, data);
	}

	/**
	 * 保存回调
	 */
	@SuppressLint("HandlerLeak")
	private Handler respondHandlerSave = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A what of 200 means HttpRequest delivered a parsed All; any other value is reported
			// as a network problem.
			if (msg.what == 200) {
				All result = (All) msg.obj;
				if (result.getErrCode() == 0) {
					// setSave reads getBorn and getName, which dataSave filled through getUserData.
					setSave();
					Intent broadcast = new Intent("PERSONAL_EDIT");
					sendBroadcast(broadcast);
					Toast.makeText(PersonalDataEditActivity.this, "保存成功",
							Toast.LENGTH_LONG).show();
					finish();
				} else if (result.getErrCode() == 102) {
					Toast.makeText(PersonalDataEditActivity.this,
							"上传文件后缀不允许上传文件大小不符！", Toast.LENGTH_LONG)
							.show();
				} else if (result.getErrCode() == 101) {
					LoginTesting.Logout(PersonalDataEditActivity.this, "登陆超时，请重新登陆！");
				} else {
					Toast.makeText(PersonalDataEditActivity.this,
							result.getErrMsg(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(PersonalDataEditActivity.this, "网络出现问题",
						Toast.LENGTH_LONG).show();
			}
			// The guard is reset on every outcome, so a failed save can be retried from the save
			// button.
			EditClickFlot = false;
			super.handleMessage(msg);
		};
	};
	/**
	 * 请求web数据
	 */
	private void _threadRequest(String url, String path) {
		// When online, this shows a loading dialog and posts the file at path under the key
		// "FILE#file", and respondHandler handles the reply. The dialog is built lazily and set to
		// null in stopLoading, so each upload creates a new one.
		if (isNetworkConnected()) {
			// show progressDialog
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this,R.style.CommonLoadingStyle);
			}
			loadingDialog.show();

			HashMap<String, String> threadParams = new HashMap<String, String>();
			threadParams.put("FILE#file", path);

			ThreadRequest = new HttpRequest<All>(this,
					"POST", threadParams, "utf-8",
					respondHandler, true, All.class);
			ThreadRequest.execute(Url.url(url, this));
		} else {
			Toast.makeText(this, "网络连接发生异常，请检查网络是否连接", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 回调功能
	 */
	@SuppressLint("HandlerLeak")
	private Handler respondHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 200) {
				All result = (All) msg.obj;
					switch (result.getErrCode()) {
					case 0:
						// On success the server returns the uploaded image's address, which fills
						// a new slot.
						String localUrl = result.getResult().getData();
						// The "LIST_NULL" placeholder left by deleting the only photo is filled in
						// place, and the count, still 1, already covers it.
						if ((dataSourceList.size() == 2)
								&& dataSourceList.get(0).equals("LIST_NULL")) {
							dataSourceList.set(0, localUrl);
						} else {
							// Otherwise one slot is added before the add marker. Example: [a, b,
							// LIST_ADD] becomes [a, b, url, LIST_ADD] with a count of 3.
							girdViewItem.girdViewitems += 1;
							// Eight entries means seven photos plus the marker, so the marker
							// itself is replaced. The wall is then full, position 8 no longer
							// exists and no add slot is shown.
							if (dataSourceList.size() == 8) {
								dataSourceList.set(dataSourceList.size() - 1,
										localUrl);
							} else {
								dataSourceList.add(dataSourceList.size() - 1,
										localUrl);
							}
						}
						mSimpleAdapter.notifyDataSetChanged();
						break;
					case 101:
						LoginTesting.Logout(PersonalDataEditActivity.this,
								"登陆超时，请重新登陆！");
						break;
					case 102:
						Toast.makeText(PersonalDataEditActivity.this,
								"上传文件后缀不允许上传文件大小不符！", Toast.LENGTH_LONG)
								.show();
						break;
					default:
						Toast.makeText(PersonalDataEditActivity.this,
								result.getErrMsg(), Toast.LENGTH_LONG)
								.show();
						break;
					}
			} else {
				Toast.makeText(PersonalDataEditActivity.this,
						"网络出现问题", Toast.LENGTH_LONG)
						.show();
			}
			// The loading dialog is closed whatever the outcome.
			stopLoading();
			
			super.handleMessage(msg);
		};
	};

	/**
	 * 返回裁剪回来的路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 200 carries a cropped path in the "bitmap" extra. The request code is
		// not checked, so any child that returns 200 starts an upload.
		if (resultCode == 200) {
			String tailorPath = data.getStringExtra("bitmap");
			
			_threadRequest(url, tailorPath);
		}
		EditClickFlot = false;
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * size很小的压缩图
	 */
	public Bitmap lessenUriImage(String url) {
		// The first decode only fills the bounds fields of options and returns null. The second
		// decodes the whole image at sample size 1, with no downscaling, and RGB_565 uses two
		// bytes per pixel instead of the four of ARGB_8888.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 1;
		return BitmapFactory.decodeFile(url, options);
	}

	/**
	 * 展示dialog
	 */
	@SuppressLint("InflateParams")
	private void showDialog() {
		// Builds the picker sheet, whose three buttons all report to this activity's onClick; that
		// is why onClick handles their ids and cancels dialog there.
		View view = getLayoutInflater().inflate(R.layout.personal_dialog, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		RelativeLayout shareCancel = (RelativeLayout) view
				.findViewById(R.id.personal_dialog_cancel);

		// 拍照
		Button photograph = (Button) view.findViewById(R.id.personal_dialog_photograph);
		
		// 相册
		Button photoAlbum = (Button) view.findViewById(R.id.personal_dialog_photo_album);

		photograph.setOnClickListener(this);
		photoAlbum.setOnClickListener(this);
		shareCancel.setOnClickListener(this);

		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		// The window is placed at x 0 with y equal to the screen height from SystemDisplay and
		// stretched to full width. onWindowAttributesChanged then applies these values.
		wl.x = 0;
		wl.y = SystemDisplay.getScreenHeight(this);

		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 消毁资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unActivity();
	}

	private void unActivity() {
		personEditBirthShow = null;
		personEditNameShow = null;
		personEditSexShow = null;
		personEditStarShow = null;
		personEditSignShow = null;
		personEditAgeShow = null;
		personEditAreaShow = null;
	}
	
	/**
	 * 初始化Data
	 */
	private void initData(){
		// The region XML is parsed off the main thread, and DataLoading is set only after doParse
		// returns without an exception.
		new Thread(){
			@Override
			public void run() {
				try {
					AreaXMLParser.doParse(PersonalDataEditActivity.this);
					DataLoading = true;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	

	// 隐藏进度条
	private void stopLoading() {
		// Cancels the dialog and drops the reference so a later upload builds a new one. It does
		// nothing when no dialog exists.
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	/**
	 * 判断网络连接的状态
	 */
	private boolean isNetworkConnected() {
		// Returns false and shows its own toast when SystemNetwork reports no connection.
		boolean ret = true;

		if (!SystemNetwork.isNetworkConnected(this)) {
			Toast.makeText(this, "当前无可用网络，请检查网络状况", Toast.LENGTH_LONG).show();
			ret = false;
		}

		return ret;
	}

	/**
	 * Holds the photo count in a static field that every instance of this activity shares and that
	 * outlives the screen. initIntent resets it, and the delete handler and respondHandler keep it
	 * equal to the number of slots before the add marker.
	 */
	public static class girdViewItem {
		/**
		 * This initial value is taken only when the class is first loaded, which happens in
		 * initIntent. initIntent assigns the real count right after, so this value does not last.
		 */
		public static int girdViewitems = girdViewitemsCount;
	}

}

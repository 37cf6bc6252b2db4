/*
 * Loads and lists the users whose content the current user has shielded. It follows the same flow
 * as the blacklist screen but sends the value 1 and builds its adapter with false. initData fires
 * one request using the cached uid and access token. The callback posts either the JSON reply or
 * an error status to the request Handler, which rebuilds the shared list and refreshes the
 * adapter. Each pass through onStart, including a return to the screen, runs the whole view setup
 * and request again.
 */
package com.britenor.xxz.activity.personal.setup;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.britenor.framework.core.view.CoreTextView;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.framework.utils.tools.ToastTools;
import com.britenor.framework.view.BritenorListView;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BritenorBaseActivity;
import com.britenor.xxz.activity.personal.adapter.PersonalPrivacyAdapter;
import com.britenor.xxz.activity.personal.entity.PrivacyEntity;
import com.britenor.xxz.common.AppServerConstant;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏蔽内容
 */
public class PersonalSetupPrivacyShieldActivity extends BritenorBaseActivity {

    private CoreTextView titlebar_text;
    private ImageView titlebar_back;
    private ImageView personal_titlebar_other;
    private CoreTextView personal_titlebar_next;

    private BritenorListView listview;
    private PersonalPrivacyAdapter adapter;
    /**
     * This one list instance is shared with the adapter, so updates are made in place and followed
     * by notifyDataSetChanged.
     */
    private List<PrivacyEntity> list = new ArrayList<PrivacyEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same list layout as the blacklist screen; only the title, request value and
        // adapter flag set them apart.
        this.setContentView(R.layout.activity_personal_setup_privacy_item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
        initData();
        initEvent();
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
    }

    @Override
    public void initView() {
        titlebar_text = (CoreTextView) findViewById(R.id.titlebar_text);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        personal_titlebar_other = (ImageView) findViewById(R.id.personal_titlebar_other);
        personal_titlebar_other.setVisibility(View.INVISIBLE);
        personal_titlebar_next = (CoreTextView) findViewById(R.id.personal_titlebar_next);
        // The title bar's extra icon keeps its space while hidden, and the next button is removed
        // from layout entirely.
        personal_titlebar_next.setVisibility(View.GONE);

        listview = (BritenorListView) findViewById(R.id.listview);
        // A zero-height divider, whatever its color, leaves no visible gap between rows.
        listview.setDivider(new ColorDrawable(Color.rgb(0xff, 0xff, 0xff)));
        listview.setDividerHeight(0);

        // With refresh and paging both off, the list content comes only from the single request
        // made in initData.
        listview.setRefreshOpen(false);
        listview.setLoadOpen(false);

        // Passes false as the adapter's third argument, where the blacklist screen passes true.
        adapter = new PersonalPrivacyAdapter(this, list, false);
        listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        titlebar_text.setText(R.string.personal_activity_setup_privacy_shield);

        requestSend();
    }

    private void requestSend() {
        // The uid is parsed to int before sending, so a cached uid that is not numeric throws
        // NumberFormatException here and no request is made. The value 1 is what separates this
        // request from the blacklist's 2.
        ConnectUtil.sharedInstance().
                UserPrivacy(null, Integer.parseInt(CacheDataSetUser.sharedInstance(PersonalSetupPrivacyShieldActivity.this).getUid()), 1,
                        CacheDataSetUser.sharedInstance(PersonalSetupPrivacyShieldActivity.this).getAccessToken(), callBack);
    }

    @Override
    public void initEvent() {
        // 返回
        titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalSetupPrivacyShieldActivity.this.finish();
                PersonalSetupPrivacyShieldActivity.this.overridePendingTransition(R.anim.anim_activity_close_left,
                        R.anim.anim_activity_close_right);
            }
        });
    }

    @Override
    public void uninit() {

    }

    /**
     * 请求接口成功
     */
    public static final int RequestSuccess = 0;

    private RequestCallBack callBack = new RequestCallBack() {

        @Override
        public void requestError(int errorStatus, String errorInfo) {
            // For 10006 only a new token is requested and nothing reaches the Handler. The list
            // stays as it was until a later onStart calls requestSend again.
            if (errorStatus == 10006) {
                // token失效，重新请求token
                TokenUtil.createToken(PersonalSetupPrivacyShieldActivity.this);
            } else {
                // 其他错误
                Message msg = new Message();
                msg.what = errorStatus;
                msg.obj = errorInfo;
                // The callback looks up request at call time, so it does not matter that callBack
                // is initialized before request.
                if (request != null)
                    request.sendMessage(msg);
            }
        }

        @Override
        public void requestsuccess(Object obj) {
            Message msg = new Message();
            msg.what = RequestSuccess;
            msg.obj = obj;
            if (request != null)
                request.sendMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler request = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RequestSuccess:
                    try {
                        if (null != list) {
                            // Clearing before parsing means each successful reply fully replaces
                            // the earlier rows; a reply of an empty array leaves no rows.
                            list.clear();
                        }
                        String json = (String) msg.obj;
                        // The payload is parsed as a top-level JSON array; text that is not an
                        // array throws JSONException and goes to the catch.
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.getJSONObject(i);
                            PrivacyEntity data = new PrivacyEntity();
                            // Missing fields fall back to opt defaults instead of aborting the
                            // loop: an absent uid becomes 0.
                            data.setUid(obj.optInt("uid"));
                            data.setIcon(obj.optString("icon"));
                            data.setNickname(obj.optString("nickname"));
                            data.setSignature(obj.optString("signature"));
                            // The level is stored as display text, so userLevel 7 becomes LV.7 and
                            // a missing value becomes LV.0.
                            data.setUserLevel("LV." + obj.optInt("userLevel"));
                            list.add(data);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Rows parsed before the failing element remain in the list, and this
                        // refresh shows them together with the error toast.
                        adapter.notifyDataSetChanged();
                        ToastTools.showLongToast(PersonalSetupPrivacyShieldActivity.this, "数据出错了");
                        e.printStackTrace();
                    }
                    break;
                default:
                    // 列表为空
                    if (msg.what == 10007) {
                        list.clear();
                        // The one null item stands in for the empty shield list, and the adapter
                        // receives it in place of user rows.
                        list.add(null);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A status missing from the error-text map falls back to the generic retry
                        // message below.
                        String error_info = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                        if (error_info == null)
                            error_info = "网络出现了点小问题哦，请重试！";
                        ToastTools.showLongToast(PersonalSetupPrivacyShieldActivity.this, error_info);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

}

/*
 * Loads and lists the users on the current user's blacklist. initData sends one request built from
 * the cached uid and access token with the value 2. The anonymous callback turns each outcome into
 * a Message for the request Handler. The Handler then rebuilds the shared list from a JSON array,
 * shows a single null entry for the empty-list status, or shows an error toast, and asks the
 * adapter to redraw. Because all of this starts in onStart, every return to the screen issues a
 * fresh request.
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
 * 黑名单
 */
public class PersonalSetupPrivacyBlacklistActivity extends BritenorBaseActivity {

    private CoreTextView titlebar_text;
    private ImageView titlebar_back;
    private ImageView personal_titlebar_other;
    private CoreTextView personal_titlebar_next;

    private BritenorListView listview;
    private PersonalPrivacyAdapter adapter;
    /**
     * Created once with the activity and handed by reference to the adapter. The Handler mutates
     * this same instance and then calls notifyDataSetChanged instead of swapping in a new list.
     */
    private List<PrivacyEntity> list = new ArrayList<PrivacyEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        personal_titlebar_next.setVisibility(View.GONE);

        listview = (BritenorListView) findViewById(R.id.listview);
        // A white divider drawn at zero height means rows show no visible separator.
        listview.setDivider(new ColorDrawable(Color.rgb(0xff, 0xff, 0xff)));
        listview.setDividerHeight(0);

        // Pull-to-refresh and load-more are both turned off, so the only thing that fills the list
        // is the request from initData.
        listview.setRefreshOpen(false);
        listview.setLoadOpen(false);

        // The third argument is true here, while the shielded-content screen passes false over the
        // same layout and list setup.
        adapter = new PersonalPrivacyAdapter(this, list, true);
        listview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        titlebar_text.setText(R.string.personal_activity_setup_privacy_blacklist);

        requestSend();
    }

    private void requestSend() {
        // Integer.parseInt throws NumberFormatException if the cached uid is null or not numeric,
        // and it does so before any request goes out. The constant 2 is the only argument that
        // differs from the shielded-content request, which passes 1.
        ConnectUtil.sharedInstance().
                UserPrivacy(null, Integer.parseInt(CacheDataSetUser.sharedInstance(PersonalSetupPrivacyBlacklistActivity.this).getUid()), 2,
                        CacheDataSetUser.sharedInstance(PersonalSetupPrivacyBlacklistActivity.this).getAccessToken(), callBack);
    }

    @Override
    public void initEvent() {
        // 返回
        titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalSetupPrivacyBlacklistActivity.this.finish();
                PersonalSetupPrivacyBlacklistActivity.this.overridePendingTransition(R.anim.anim_activity_close_left,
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
            // Status 10006 is never forwarded to the Handler, so the screen shows no message for
            // it. The list is reloaded only when requestSend runs again, for example on the next
            // onStart.
            if (errorStatus == 10006) {
                // token失效，重新请求token
                TokenUtil.createToken(PersonalSetupPrivacyBlacklistActivity.this);
            } else {
                // 其他错误
                Message msg = new Message();
                msg.what = errorStatus;
                msg.obj = errorInfo;
                // request is read when the callback fires, not when callBack is built, so
                // declaring it later in the class does no harm. The null check only skips sending
                // while the field is unset.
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
                            // Clearing first makes a successful reply replace the rows rather than
                            // append to them. An empty JSON array leaves the list empty.
                            list.clear();
                        }
                        String json = (String) msg.obj;
                        // msg.obj must be the raw JSON array text; otherwise this constructor
                        // throws JSONException, which the catch below handles.
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.getJSONObject(i);
                            PrivacyEntity data = new PrivacyEntity();
                            // The opt getters return defaults instead of throwing, so a missing
                            // field does not stop parsing; for example, an absent uid becomes 0.
                            data.setUid(obj.optInt("uid"));
                            data.setIcon(obj.optString("icon"));
                            data.setNickname(obj.optString("nickname"));
                            data.setSignature(obj.optString("signature"));
                            // For example, userLevel 3 becomes the label LV.3, and an absent
                            // userLevel becomes LV.0.
                            data.setUserLevel("LV." + obj.optInt("userLevel"));
                            list.add(data);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // If parsing fails partway, the entries added before the bad element stay
                        // in the list. The adapter is refreshed so that partial list is shown
                        // along with the toast.
                        adapter.notifyDataSetChanged();
                        ToastTools.showLongToast(PersonalSetupPrivacyBlacklistActivity.this, "数据出错了");
                        e.printStackTrace();
                    }
                    break;
                default:
                    // 列表为空
                    if (msg.what == 10007) {
                        list.clear();
                        // A single null entry replaces any rows, so the adapter gets one item that
                        // carries no user data.
                        list.add(null);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Other statuses are looked up in the shared error-text map, with a
                        // generic retry message when the status has no entry.
                        String error_info = AppServerConstant.LIST_ERROR_INFO.get(msg.what);
                        if (error_info == null)
                            error_info = "网络出现了点小问题哦，请重试！";
                        ToastTools.showLongToast(PersonalSetupPrivacyBlacklistActivity.this, error_info);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}

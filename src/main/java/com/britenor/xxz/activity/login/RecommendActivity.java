/*
 * Lets a new user pick stars to follow from a grid before moving on to the main index screen.
 * onCreate builds the views, shows a loading dialog and posts a request for up to 50 stars. The
 * response comes back through respondHandler, which routes on an action tag and adds the entries
 * to the list behind the grid adapter. Tapping a cell toggles its tick and keeps the chosen ids in
 * a comma-terminated string. The bottom button then either posts those ids and opens the index on
 * success, or goes straight to the index when nothing is picked.
 */
package com.britenor.xxz.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.britenor.xxz.R;
import com.britenor.xxz.ServerConstant;
import com.britenor.xxz.activity.BaseActivity;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.login.adapter.ListContainerAdapter;
import com.britenor.xxz.activity.main.IndexActivtiy;
import com.britenor.xxz.entity.login.RecommendEntity;
import com.britenor.xxz.entity.main.StarDataEntity;
import com.britenor.xxz.entity.main.StarEntity;
import com.britenor.xxz.exception.login.LoginRegisterException;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐页面控制器类
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily by startLoading and set back to null by stopLoading, so each loading cycle
     * gets a fresh dialog.
     */
    private LoadingDialog loadingDialog = null;

    private ImageView headerImageView = null;
    private Button skipBtn = null;
    private GridView listContainer = null;
    private ListContainerAdapter listContainerAdapter = null;

    /**
     * The grid adapter is built over this same list, so entries appended here appear after
     * notifyDataSetChanged, and grid positions index it directly.
     */
    private List<Object> listRecommend = new ArrayList<Object>();
    /**
     * Each chosen id is followed by a comma, for example "12,5,". An empty string means nothing is
     * chosen, and that picks the skip path and the skip label.
     */
    private String selectedIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("xxz_logger", "in RecommendActivity onCreate");

        // Views and the adapter have to exist before the request goes out, because the response
        // handler appends to the list and notifies the adapter.
        initViews();

        // 获取数据,并展示数据缓慢（Loading）动画
        startLoading();

        HashMap<String, String> ParamsRequest = new HashMap<String, String>();
        ParamsRequest.put("pageSize", "50");
        // The result is parsed as StarEntity and delivered to respondHandler tagged with
        // initListAction, which is how handleMessage knows to call respondInitListAction.
        new HttpRequest<>(this, "POST", ParamsRequest,
                "utf-8", respondHandler, false,
                initListAction, StarEntity.class)
                .execute(Url.url("http://api.service.example/Api/Star/find.html", this));

    }

    @Override
    public void onStart() {
        Log.d("xxz_logger", "in RecommendActivity onStart");
        super.onStart();
    }

    @Override
    public void onRestart() {
        Log.d("xxz_logger", "in RecommendActivity onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        Log.d("xxz_logger", "in RecommendActivity onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("xxz_logger", "in RecommendActivity onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("xxz_logger", "in RecommendActivity onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("xxz_logger", "in RecommendActivity onDestroy");

        super.onDestroy();

        // Runs after super.onDestroy and drops the view references before swapping in an empty
        // layout.
        uninitViews();
    }

    @Override
    public void onClick(View v) {
        Log.d("xxz_logger", "in RegisterActivity onClick");

        try {
            switch (v.getId()) {
                case R.id.login_recommend_skip_btn:
                    skipOnClick();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("xxz_logger error", "发生了意料之外的异常情况 in RegisterActivity onClick func");
            e.printStackTrace();
        }
    }


    /**
     * Posts the chosen ids to the follow service when any are selected, otherwise goes straight to
     * the index screen. No loading dialog is shown on the post path, and stopLoading does nothing
     * when there is no dialog.
     */
    private void skipOnClick() {
        if (selectedIds.length() > 0) {
            Log.d("xxz_logger", "in RecommendActivity skipOnClick#" + selectedIds);

            // 去掉末尾的逗号
            String starIds = selectedIds.substring(0, selectedIds.length() - 1);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("starID", starIds);
            // Tagged bindRecommendAction, so a successful reply goes to
            // respondBindRecommendAction, which opens the index.
            new HttpRequest<>(this, "POST", params,
                    "utf-8", respondHandler, false,
                    bindRecommendAction, RecommendEntity.class)
                    .execute(Url.url("http://api.service.example/Api/UserFollow/index.html", this));
        } else {
            Intent intentIndex = new Intent(this, IndexActivtiy.class);
            intentIndex.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intentIndex);
            finish();
            overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
        }
    }

    /**
     * These are final fields initialised with literals, which makes them constants, so
     * handleMessage can use them as string switch case labels.
     */
    final String initListAction = "RecommendActivity_initlist_action";
    final String moreListAction = "RecommendActivity_morelist_action";
    final String bindRecommendAction = "RecommendActivity_bind_action";


    /**
     * Receives every response from both requests. msg.what carries the outcome: 200 means success,
     * 600 to 605 are known HTTP failures, and anything else is an unknown failure.
     */
    private Handler respondHandler = new Handler(new Handler.Callback() {
        @Override
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            Log.d("xxz_logger", "in RecommendActivity handleMessage");

            try {
                switch (msg.what) {
                    case 200:
                        //进行逻辑处理（web请求成功，数据返回，进行UI显示）
                        String action = null;
                        // On success msg.obj is a two-element array: index 0 holds the parsed
                        // entity and index 1 holds the action tag the request was created with.
                        Object[] msgObject = (Object[]) msg.obj;
                        if (msgObject[1] != null && msgObject[1] instanceof String)
                            action = (String) msgObject[1];

                        switch (action) {

                            case initListAction:
                                respondInitListAction(msgObject[0]);

                                break;

                            case bindRecommendAction:
                                respondBindRecommendAction(msgObject[0]);

                                break;

                            default:
                                stopLoading();
                                Log.e("xxz_logger error", "通信模块返回了未知的Action，不明原因!");
                                break;
                        }
                        break;
                    case 600:
                    case 601:
                    case 602:
                    case 603:
                    case 604:
                    case 605:
                        stopLoading();
                        //错误处理
                        Toast.makeText(RecommendActivity.this.getApplicationContext(),
                                "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();

                        // Only chooses the text for the error log; the user always gets the same
                        // generic toast, and a missing entry is logged as an unknown error.
                        String error = ServerConstant.HTTP_ERROR_INFO_MAP.get(msg.what);

                        if (error == null)
                            error = "未知异常";

                        Log.e("xxz_logger error", error);
                        break;
                    default:
                        stopLoading();
                        //错误处理
                        Toast.makeText(RecommendActivity.this.getApplicationContext(),
                                "网断了?服务器出错？如果你确定网络没有断，请通知我的修理工!!!", Toast.LENGTH_LONG).show();
                        Log.e("xxz_logger error", "http错误，网络断开或服务器拒绝服务，未知原因!");
                        break;
                }
            } catch (LoginRegisterException e) {
                stopLoading();
                if (e.getmType() == 0) {
                    //网络服务错误处理
                    Toast.makeText(RecommendActivity.this.getApplicationContext(),
                            e.getMessage(), Toast.LENGTH_LONG).show();
                } else if (e.getmType() == 1) {
                    //运行时错误处理
                    Toast.makeText(RecommendActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e("xxz_logger error", "onClick 运行时异常，无法获取控件对象，未知原因!in RegisterActivity handleMessage func");
                } else if (e.getmType() == 2) {
                    //非常意外错误处理
                    Log.e("xxz_logger error", "发生了意料之外的异常情况 in RegisterActivity handleMessage func");
                }

            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private void respondInitListAction(Object obj) throws LoginRegisterException {
        // The dialog is closed before any check, so it goes away even when the method throws.
        stopLoading();

        if (obj == null || !(obj instanceof StarEntity))
            throw new LoginRegisterException("逗兵，什么情况???", 1);

        StarEntity result = (StarEntity) obj;

        // A non-zero error code throws type 0, and the handler shows that message to the user.
        if (result.getErrCode() != 0)
            //获取失败，扫到外太空吧
            throw new LoginRegisterException("英雄，获取失败了!!!", 0);

        StarDataEntity[] stardata = result.getResult().getData();
        // Entries are appended, not replacing what is already there, so a second successful reply
        // would add duplicates to the grid.
        for (int i = 0; i < stardata.length; i++) {
            Log.i("xxz_logger", "StarFragment Star respondHandler Data: " + stardata[i].toString());
            listRecommend.add(stardata[i]);
        }

        listContainerAdapter.notifyDataSetChanged();


    }

    /**
     * Opens the index screen and finishes only when the follow request returns error code 0;
     * otherwise it throws for the handler to report.
     */
    private void respondBindRecommendAction(Object obj) throws LoginRegisterException {
        stopLoading();
        if (obj == null || !(obj instanceof RecommendEntity))
            throw new LoginRegisterException("逗兵，什么情况???", 1);

        RecommendEntity result = (RecommendEntity) obj;

        if (result.getErrCode() != 0)
            throw new LoginRegisterException("英雄，获取失败了!!!", 0);


        Intent intentIndex = new Intent(this, IndexActivtiy.class);
        startActivity(intentIndex);
        finish();
        overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
    }

    private void initViews() {
        Log.d("xxz_logger", "in RecommendActivity initViews");

        setContentView(R.layout.activity_login_recommend);

        // Each lookup is guarded by a null check, so views and listeners are wired only once per
        // field, even if this is called again before uninitViews.
        if (this.headerImageView == null)
            this.headerImageView = (ImageView) findViewById(R.id.login_recommend_header);

        if (this.listContainer == null) {
            this.listContainer = (GridView) findViewById(R.id.login_recommend_list_container);

            this.listContainerAdapter = new ListContainerAdapter(listRecommend, this);

            this.listContainer.setAdapter(this.listContainerAdapter);

            this.listContainer
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            // The position maps straight into listRecommend because the adapter
                            // shows that list in order.
                            StarDataEntity star = (StarDataEntity) listRecommend.get(position);

                            View viewContainer = view;
                            ImageView head = (ImageView) viewContainer.findViewById(R.id.login_recommend_item_selected);

                            // The tick's visibility is the only record of whether this cell is
                            // selected, so the string of ids is updated to match each toggle.
                            if (head.getVisibility() == View.VISIBLE) {
                                head.setVisibility(View.INVISIBLE);
                                // 按完整的id匹配，避免误删其他id的后缀部分
                                selectedIds = ("," + selectedIds).replace("," + star.getId() + ",", ",").substring(1);
                            } else {
                                head.setVisibility(View.VISIBLE);
                                selectedIds += star.getId() + ",";
                            }

                            // The label follows the string of ids after every toggle: continue
                            // when any id is chosen, skip when the string is empty again.
                            if (selectedIds.length() > 0)
                                skipBtn.setText(R.string.login_recommend_goon_btn);
                            else
                                skipBtn.setText(R.string.login_recommend_skip_btn);
                        }
                    });
        }

        if (this.skipBtn == null) {
            this.skipBtn = (Button) findViewById(R.id.login_recommend_skip_btn);
            this.skipBtn.setOnClickListener(this);
        }


    }

    private void uninitViews() {
        Log.d("xxz_logger", "in RecommendActivity uninitViews");

        // Each reference is released only if initViews set it, before the content is replaced with
        // an empty layout.
        if (this.headerImageView != null) {
            this.headerImageView.destroyDrawingCache();
            this.headerImageView = null;
        }

        if (this.listContainer != null) {
            this.listContainer.destroyDrawingCache();
            this.listContainer = null;
        }

        if (this.skipBtn != null) {
            skipBtn = null;
        }
        setContentView(R.layout.layout_null);

    }

    private void startLoading() {
        if (this.loadingDialog == null)
            this.loadingDialog = new LoadingDialog(this, R.style.CommonLoadingStyle);
        // Reuses an existing dialog, so calling this twice before stopLoading shows the same one.
        this.loadingDialog.show();
    }

    private void stopLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.cancel();
            this.loadingDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and leads to the index screen with no follow request, just as skipping
        // would; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentIndex = new Intent(this, IndexActivtiy.class);
            startActivity(intentIndex);
            finish();
            overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Builds the personal tab of the main screen. It inflates a layout, looks up the header views and
 * menu rows, and fills the header from the logged-in user's stored icon, sex, nickname and age.
 * Clicks on the header image and on each row open another screen. The header fill runs once when
 * the view is created and again whenever a PERSONAL_EDIT broadcast arrives, using the same steps
 * both times. The receiver is registered on the host activity at the end of view creation and
 * unregistered in onDestroy, so the header fields must be looked up before either fill runs.
 */
package com.britenor.xxz.activity.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.BaseFragment;
import com.britenor.xxz.activity.common.JumpIntent;
import com.britenor.xxz.activity.common.LoadingDialog;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.activity.personal.about.AboutXxzActivity;
import com.britenor.xxz.activity.personal.contact.PersonalContactActivity;
import com.britenor.xxz.activity.personal.data.PersonalDataActivity;
import com.britenor.xxz.activity.personal.feedback.FeedbackActivity;
import com.britenor.xxz.activity.personal.message.PersonalMessageActivity;
import com.britenor.xxz.activity.personal.set.PersonalSetActivity;
import com.britenor.xxz.activity.personal.welfare.PersonalWelfareManagementActivity;

/**
 * 首页个人界面
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Header avatar; before each cache lookup its tag is set to the icon key, and clicking it
     * opens the profile screen.
     */
    private ImageView headImage;
    private ImageView fragment_main_personal_head_sex;
    private TextView headNick;
    private TextView headAge;
    private View view;

    /**
     * Cancelled, dismissed and cleared in unFragment when it is non-null.
     */
    private LoadingDialog loadingDialog = null;
    //个人信息变更
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Repaints the header only for the PERSONAL_EDIT action; any other action is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the single action that registerBoradcastReceiver adds to its filter.
            if (intent.getAction().equals("PERSONAL_EDIT")) {
                String UserIcon = LoginTesting.getUserIcon(getActivity());
                // A null or empty icon key skips the cache and shows the placeholder drawable.
                if (UserIcon != null && !UserIcon.isEmpty()) {
                    headImage.setTag("" + UserIcon);
                    // The listener is installed on the shared icon cache right before the lookup,
                    // so a load for this key goes through CircleImageCallbackListener.
                    GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
                    // When get returns false the placeholder is shown meanwhile; the boolean
                    // result is the only signal used here.
                    if (!GlobalCacheInit.CACHE_ICON.get("" + UserIcon, headImage)) {
                        headImage.setImageResource(R.drawable.head_null);
                    }
                    GlobalCacheInit.CACHE_ICON.get("" + LoginTesting.getUserIcon(getActivity()), headImage);
                } else {
                    headImage.setImageResource(R.drawable.head_null);
                }
                // Only a stored sex of 1 picks the first icon; every other value, including 0,
                // picks the second.
                if (LoginTesting.getUserSex(getActivity()) == 1) {
                    fragment_main_personal_head_sex.setImageResource(R.drawable.personal_top_sex_b);
                } else {
                    fragment_main_personal_head_sex.setImageResource(R.drawable.personal_top_sex_g);
                }
                String UserNick = LoginTesting.getUserNick(getActivity());
                headNick.setText(UserNick);

                String userAge = LoginTesting.getUserAge(getActivity());
                // A non-empty stored age is shown as is; null or empty shows the literal 20.
                if(userAge!=null && !userAge.isEmpty()){
                    headAge.setText(userAge);
                }else{
                    headAge.setText("20");//头部年龄默认显示值
                }
            }
        }
    };

    /**
     * Registers on the host activity rather than the fragment, so the activity must still be
     * attached when unFragment unregisters.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("PERSONAL_EDIT");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_main_personal, container, false);
        // Runs after inflation because every init step reads from view.
        initFragment();
        return view;
    }

    /**
     * 初始化
     * 功能：首页个人界面
     */
    private void initFragment() {
        // Order matters: _initView assigns the fields that _initData and _initEvent dereference,
        // and the receiver is registered last so no broadcast reaches unset fields.
        _initTitle();
        _initView();
        _initData();
        _initEvent();
        registerBoradcastReceiver();
    }

    /**
     * 初始化title
     */
    private void _initTitle() {
        // The title is looked up in this fragment's inflated layout, not in the activity.
        TextView title = (TextView) view.findViewById(R.id.activity_main_title);
        title.setText(R.string.activity_main_index_personal);
    }

    /**
     * 初始化数据
     */
    private void _initData() {
        // Same header fill as the receiver, run once at view creation; for example, a stored age
        // of "" shows 20 and a stored sex of 2 shows the second icon.
        String UserIcon = LoginTesting.getUserIcon(getActivity());
        if (UserIcon != null && !UserIcon.isEmpty()) {
            headImage.setTag("" + UserIcon);
            GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
            if (!GlobalCacheInit.CACHE_ICON.get("" + UserIcon, headImage)) {
                headImage.setImageResource(R.drawable.head_null);
            }
            GlobalCacheInit.CACHE_ICON.get("" + LoginTesting.getUserIcon(getActivity()), headImage);
        }else{
            headImage.setImageResource(R.drawable.head_null);
        }
        if (LoginTesting.getUserSex(getActivity()) == 1) {
            fragment_main_personal_head_sex.setImageResource(R.drawable.personal_top_sex_b);
        } else {
            fragment_main_personal_head_sex.setImageResource(R.drawable.personal_top_sex_g);
        }

        String UserNick = LoginTesting.getUserNick(getActivity());
        headNick.setText(UserNick);

        String userAge = LoginTesting.getUserAge(getActivity());
        if(userAge!=null && !userAge.isEmpty()){
            headAge.setText(userAge);
        }else{
            headAge.setText("20");//头部年龄默认显示值
        }
    }

    /**
     * Menu rows are assigned in _initView; each row's id selects a branch in onClick.
     */
    private RelativeLayout personalContacts;//联系人
    private RelativeLayout personalInformation;//信息
    private RelativeLayout personalWelfare;//福利管理
    private RelativeLayout personalShopping;//购物商城
    private RelativeLayout personalSet;//设置
    private RelativeLayout personalAbout;//关于
    private RelativeLayout personalHelp;//联系我们

    /**
     * 初始化组件
     */
    private void _initView() {
        //个人信息
        headImage = (ImageView) view.findViewById(R.id.fragment_main_personal_head_image);
        // The header fields are looked up first because both header fills write to them.
        fragment_main_personal_head_sex = (ImageView) view.findViewById(R.id.fragment_main_personal_head_sex);
        headNick = (TextView) view.findViewById(R.id.fragment_main_personal_head_nick);
        headAge = (TextView) view.findViewById(R.id.fragment_main_personal_head_age);

        personalContacts = (RelativeLayout) view.findViewById(R.id.personal_contacts);//联系人
        personalInformation = (RelativeLayout) view.findViewById(R.id.personal_information);//信息
        personalWelfare = (RelativeLayout) view.findViewById(R.id.personal_welfare);//福利管理
        personalShopping = (RelativeLayout) view.findViewById(R.id.personal_shopping);//购物商城
        personalSet = (RelativeLayout) view.findViewById(R.id.personal_set);//设置
        personalAbout = (RelativeLayout) view.findViewById(R.id.personal_about);//关于
        personalHelp = (RelativeLayout) view.findViewById(R.id.personal_help);//联系我们
    }

    /**
     * 事件监听
     */
    private void _initEvent() {
        //个人信息
        headImage.setOnClickListener(this);

        personalContacts.setOnClickListener(this);
        personalInformation.setOnClickListener(this);
        personalWelfare.setOnClickListener(this);
        personalShopping.setOnClickListener(this);
        personalSet.setOnClickListener(this);
        personalAbout.setOnClickListener(this);
        personalHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The header image and most rows start activities,
        // while the shopping row opens a web address; an unknown id does nothing.
        switch (v.getId()) {
            //个人信息
            case R.id.fragment_main_personal_head_image:
                Intent intent = new Intent();
                // The profile screen receives the logged-in user's id under the key "id".
                intent.putExtra("id", LoginTesting.getUserID(getActivity()));
                intent.setClass(getActivity(), PersonalDataActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 1 is the same for every launch from this fragment, so results
                // cannot be told apart by code.
                startActivityForResult(intent, 1);
                // The transition is overridden right after the launch so the new screen uses the
                // open animations.
                getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);

                break;
            /**
             * 联系人
             */
            case R.id.personal_contacts:
                goClass(getActivity(), PersonalContactActivity.class);
                break;
            /**
             * 信息
             */
            case R.id.personal_information:
                goClass(getActivity(), PersonalMessageActivity.class);
                break;
            /**
             * 福利管理
             */
            case R.id.personal_welfare:
                goClass(getActivity(), PersonalWelfareManagementActivity.class);
                break;
            /**
             * 购物商城
             */
            case R.id.personal_shopping:
                // Hands a fixed shop address to JumpIntent instead of starting an activity class.
                new JumpIntent(getActivity()).Goto("http://shop.example/v2/feature/shop");
                break;
            /**
             * 设置
             */
            case R.id.personal_set:
                goClass(getActivity(), PersonalSetActivity.class);
                break;
            /**
             * 关于
             */
            case R.id.personal_about:
                goClass(getActivity(), AboutXxzActivity.class);
                break;
            /**
             * 联系我们
             */
            case R.id.personal_help:
                goClass(getActivity(), FeedbackActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转通用方法
     */
    private void goClass(Context context, Class cla) {
        // Same launch as the header branch without the id extra: FLAG_ACTIVITY_REORDER_TO_FRONT
        // brings an existing instance of the target activity forward instead of stacking a new
        // one, and it is started for result with code 1.
        Intent intent = new Intent();
        intent.setClass(context, cla);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.anim_activity_open_left, R.anim.anim_activity_open_right);
    }

    /**
     * The pause, stop and destroy overrides log a message, then delegate to the base class.
     */
    @Override
    public void onPause() {
        Log.d("xxz_logger", "in StarFragment onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("xxz_logger", "in StarFragment onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("xxz_logger", "in StarFragment onDestroy");
        super.onDestroy();
        // Cleanup runs after super.onDestroy and relies on getActivity() still returning the host
        // to unregister the receiver.
        unFragment();
    }

    /**
     * 销毁Fragment
     */
    private void unFragment() {
        // Drops the header and root view references so the destroyed fragment no longer holds
        // them.
        headImage = null;
        headNick = null;
        headAge = null;
        view = null;
        // Cancel and dismiss run only when a dialog exists; the field is reset to null either way.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        // Pairs with registerBoradcastReceiver; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}

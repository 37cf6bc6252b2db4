package com.britenor.xxz.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.britenor.xxz.R;
import com.britenor.xxz.activity.numberstar.StarCommentActivity;
import com.britenor.xxz.activity.numberstar.StarInfoActivity;
import com.britenor.xxz.activity.personal.PersonalActivity;
import com.britenor.xxz.activity.web.WebViewActivity;

import java.util.HashMap;
import java.util.Iterator;

public class IntentUtil{

    private Context context;
    
    /** 跳转话题详情 */
    private final String TOPICDETAIL = "local://starcamp/topicDetail?topicId=";
    
    /** 跳转明星专区 */
    private final String STARPREFECTURE = "local://starcamp/starPrefecture?starId=";
    
    /** 跳转个人主页 */
    private final String PERSONALHOME = "local://starcamp/personalHome?uid=";
    
    /** 跳转小明星宣讲url */
    private final String STAR_YOUNG_URL = "http://system.app.example/AppPage/StarsInfo.html ";
    
    public IntentUtil(Context context){
        this.context=context;
    }
    
    /**
     * 通过url跳转 明星专区
     * @param starId
     * @param flag
     * @param state
     */
    public void goStarCommentActivity(int starId,int flag,boolean state){
        // The starPrefecture route resolves in jump to StarCommentActivity, so starId 12 arrives
        // there as the String extra starId="12".
        Goto(STARPREFECTURE + starId, flag, state);
    }
    
    /**
     * 通过url跳转 话题详情
     * @param topicId
     * @param replyId
     * @param flag
     * @param state
     */
    public void goStarInfoActivity(long topicId,long replyId,int flag,boolean state){
        // Both ids end up as String extras: topicId 5 and replyId 0 build ...?topicId=5&replyId=0,
        // and StarInfoActivity receives topicId="5" and replyId="0".
        Goto(TOPICDETAIL + topicId+"&replyId="+replyId, flag, state);
    }
    
    
    /**
     * 通过url跳转 个人主页(忽略传入的flag)
     * @param uid
     * @param flag
     * @param state
     */
    public void goPersonalActivity(int uid,int flag,boolean state){
        Goto(PERSONALHOME + uid, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, state);
    }
    
    /** 打开webView页面 */
    public void goStarWeb(String url,int flag){
        Goto(url, flag, false);
    }
    
    /** 打开小明星宣讲页面 */
    public void goStarYoung(int flag){
        Goto(STAR_YOUNG_URL, flag, false);
    }
    
    /**
     * 通过url跳转
     * 
     * @param url
     */
    public void Goto(String url, int flag, boolean state) {
        Log.d("dev", url + ":::url");
        // A null or empty url does nothing at all: there is no launch, no animation and no finish.
        if (!TextUtils.isEmpty(url)) {
            // The transition override has to follow the startActivity call inside jump to apply to
            // that launch, and finishing, when asked for, comes after both.
            jump(url, flag);
            ((Activity) context).overridePendingTransition(R.anim.anim_activity_open_left,
                            R.anim.anim_activity_open_right);
            if (state)
                ((Activity) context).finish();// 在webView页面或某些特定页面点击连接或按钮时不需要销毁当前页面
        }
    }
    
    
    /**
     * 跳转直接打开activity,需要在此把activity新增入来。
     * @param url
     */
    private void jump(String url,int flag){
        Intent intent=new Intent();
        
        if ((url.indexOf("http://") == -1 && url.indexOf("https://") == -1)) {
            // 纯本地页面跳转
            if (url.indexOf("local://") != -1) {
                // 得到activityName | 得到key=value
                String activityParam = activityParam(url);

                if (activityParam != null) {
                    // 话题详情页
                    if (activityParam.equals("topicDetail")) {
                        intent.setClass(context, StarInfoActivity.class);
                        // 明星专区
                    } else if (activityParam.equals("starPrefecture")) {
                        intent.setClass(context, StarCommentActivity.class);
                        // 个人信息
                    } else if (activityParam.endsWith("personalHome")) {
                        // personalHome is matched with endsWith, unlike the exact matches above,
                        // so any route name ending in it also selects PersonalActivity.
                        intent.setClass(context, PersonalActivity.class);
                    }
                    // 把活动参数给解开
                    String param[] = (url.split("\\?"));
                    // Only the text between the first and second '?' is parsed, so a route without
                    // a query, or with an empty one, gets no extras.
                    if (param != null && param.length > 1 && !TextUtils.isEmpty(param[1])) {
                        HashMap<String, String> map = UrlParam(param[1]);
                        Iterator iter = map.keySet().iterator();
                        Object key, val;
                        while (iter.hasNext()) {
                            key = iter.next();
                            val = map.get(key);
                            intent.putExtra(String.valueOf(key), String.valueOf(val));
                        }
                    }
                }
            } else {
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", url);
            }
        }else {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("url", url);
        }
        // The caller's flag is added for every target, local or web.
        intent.addFlags(flag);
        context.startActivity(intent);
    }
    
    /***
     * 动态参数赋初值
     * 
     * @param url_param
     * @return
     */
    private HashMap<String, String> UrlParam(String url_param) {
        // Pairs are split on '&' and then on '='. A key with no '=' maps to "0", a repeated key
        // keeps its last value, and a value is cut at any second '='. For example, a=1&b&a=3
        // yields a="3" and b="0".
        String param[] = url_param.split("\\&");
        HashMap<String, String> map = null;
        if (param != null) {
            map = new HashMap<String, String>();
            for (int i = 0; i < param.length; i++) {
                String keyVal[] = param[i].split("=");
                if (keyVal != null) {
                    if (keyVal[0] != null && keyVal[0] != "") {
                        if (keyVal.length > 1) {
                            map.put(keyVal[0], keyVal[1]);
                        } else {
                            map.put(keyVal[0], "0");
                        }

                    }
                }
            }
        }
        return map;
    }
    
    /***
     * 得到activity
     * @param url
     * @return
     */
    private String activityParam(String url) {
        String str[] = url.split("://");
        if (str != null && !TextUtils.isEmpty(str[1])) {
            String str2[] = str[1].split("/");
            if (str2 != null && !TextUtils.isEmpty(str2[1])) {
                String activity[] = str2[1].split("\\?");
                if (activity != null && !TextUtils.isEmpty(activity[0])) {
                    return activity[0];
                }
            }
        }
        return null;
    }
    
    
    /**
     * This field is static, so one throttle window covers every caller in the process. It starts
     * at 0, so the first call is always accepted.
     */
    private static long lastClickTime;

    /***
     * 屏蔽双击
     * 
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A call within 800 ms of the last accepted one returns false and leaves the window where
        // it was. Calls at 1000, 1500 and 1900 ms return true, false, true, since 1900 minus 1000
        // is 900. A gap of zero or less, as after the clock is set back, is accepted.
        if (0 < timeD && timeD < 800) {
            return false;
        }
        lastClickTime = time;
        return true;
    }
}

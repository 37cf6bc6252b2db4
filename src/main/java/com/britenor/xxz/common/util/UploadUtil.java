/*
 * Checks for an app update. start fetches a version JSON on a new thread, with the URL chosen by
 * the debug flag, and posts the raw text to the handler with what 10002. The handler runs on the
 * thread that built this object. It parses the minimum and maximum version indexes, assembles the
 * package download URL and passes them to Upload. Upload compares the installed version code with
 * those indexes and, depending on isCheck, shows a forced prompt, an optional prompt, an
 * up-to-date notice or nothing. Confirming any prompt opens a DowloadDialog for the package URL.
 */
package com.britenor.xxz.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.britenor.xxz.common.app.ApplicationXmlInfo;
import com.britenor.xxz.common.dialog.DowloadDialog;
import com.britenor.xxz.common.dialog.LoginPromptDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {
    /** 上下文 */
    private Context context;
    private static UploadUtil INSTANCE;
    /**
     * Selects the rule set in Upload: true forces an update below minindex and stays silent when
     * current, while false only offers updates and reports when the app is current.
     */
    private boolean isCheck;

    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so
     * construct it on a Looper thread such as the main thread; the dialogs then open there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10002:
                    String Json = (String) msg.obj;
                    // A failed or empty fetch is dropped without any message to the user.
                    if (Json != null && !Json.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(Json);
                            // optString returns an empty string for a missing key, which makes
                            // parseInt throw. That, and any exception from Upload, lands in the
                            // catch blocks, which only print a stack trace.
                            int maxindex = Integer.parseInt(jsonObject
                                    .optString("maxindex"));
                            int minindex = Integer.parseInt(jsonObject
                                    .optString("minindex"));
                            String upgradeIntroduce = jsonObject
                                    .optString("upgradeIntroduce");
                            String maxversion = jsonObject.optString("maxversion");
                            // The file name joins the number from ApplicationXmlInfo and
                            // maxversion, so number N and maxversion 2.1 give
                            // starcamp_britenor_N_2.1.apk.
                            String packname = "starcamp_britenor_"
                                    + ApplicationXmlInfo.sharedInstance(context)
                                            .getBritenorNumber()
                                    + "_" + maxversion + ".apk";
                            String packurl = jsonObject.optString("packurl");
                            if (packurl.indexOf("http") > -1) {
                                packurl = packurl + packname;
                            } else {
                                packurl = "http://" + packurl + packname;
                            }
                            Upload(maxindex, minindex, packurl, upgradeIntroduce);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    public static UploadUtil sharedInstance(Context context, boolean isCheck) {
        // Both branches create a fresh instance, so the context and isCheck of the latest call
        // always replace the earlier ones.
        if (INSTANCE == null) {
            INSTANCE = new UploadUtil(context, isCheck);
        } else {
            INSTANCE = null;
            INSTANCE = new UploadUtil(context, isCheck);
        }
        return INSTANCE;
    }

    public UploadUtil(Context context, boolean isCheck) {
        this.context = context;
        this.isCheck = isCheck;
    }

    public void start() {
        // The fetch runs off the calling thread, and its result, possibly null, goes to the
        // handler instead of touching the UI here.
        new Thread() {
            @Override
            public void run() {

                String Json;
                if (ApplicationXmlInfo.sharedInstance(context).getDebug()) {
                    Json = HttpGetUtil
                            .sharedInstance()
                            .executeHttpGet(
                                    "http://10.0.0.228/version/version_android.json");
                } else {
                    Json = HttpGetUtil.sharedInstance().executeHttpGet(
                            "http://file.app.example/version_android.json");
                }
                Message message = new Message();
                message.what = 10002;
                message.obj = Json;
                handler.sendMessage(message);
            }
        }.start();
    }

    private void Upload(int maxindex, int minindex, final String packurl,
            String upgradeIntroduce) throws Exception {
        // With minindex 6 and maxindex 8: version 5 gets the forced prompt, which has no cancel
        // listener, and version 7 gets the optional one. Version 8 or higher sees nothing when
        // isCheck is true.
        if (isCheck) {
            if (AppServerLog.sharedInstance(context).getVersionCode() < minindex) {
                CommonUtil.sharedInstance(context).Alert(upgradeIntroduce, "您当前版本很低，需要升级后才可以使用",
                        "立即下载", new LoginPromptDialog.OnConfirmClickListener() {
                            @Override
                            public void OnConfirm() {
                                DowloadDialog dowload = new DowloadDialog(
                                        context, packurl);
                                dowload.show();
                            }
                        });
            } else if ((AppServerLog.sharedInstance(context).getVersionCode() < maxindex)
                    && (AppServerLog.sharedInstance(context).getVersionCode() >= minindex)) {
                CommonUtil.sharedInstance(context).Alert(upgradeIntroduce, "现在有新的版本，需要升级吗？",
                        "立即下载", new LoginPromptDialog.OnConfirmClickListener() {
                            @Override
                            public void OnConfirm() {
                                DowloadDialog dowload = new DowloadDialog(
                                        context, packurl);
                                dowload.show();
                            }
                        }, new LoginPromptDialog.OnCannelClickListener() {
                            @Override
                            public void OnCannel() {
                            }
                        });

            }
        } else {
            // With isCheck false there is no forced case: against maxindex 8, versions 5 and 7
            // both get the optional prompt, and 8 or higher gets the up-to-date notice.
            if (AppServerLog.sharedInstance(context).getVersionCode() < maxindex) {
                CommonUtil.sharedInstance(context).Alert(upgradeIntroduce, "发现新版本，需要升级吗？",
                        "立即下载", new LoginPromptDialog.OnConfirmClickListener() {
                            @Override
                            public void OnConfirm() {
                                DowloadDialog dowload = new DowloadDialog(
                                        context, packurl);
                                dowload.show();
                            }
                        }, new LoginPromptDialog.OnCannelClickListener() {
                            @Override
                            public void OnCannel() {
                            }
                        });
            } else {
                CommonUtil.sharedInstance(context).Alert("已是最新版本！", null);
            }
        }

    }
}

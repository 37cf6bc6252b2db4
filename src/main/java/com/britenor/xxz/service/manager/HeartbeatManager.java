package com.britenor.xxz.service.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.net.AddressDataSet;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;
import com.britenor.xxz.common.cache.CacheDataSetHeartbeat;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.service.entity.HeartbeatChatNewsEntity;
import com.britenor.xxz.service.entity.HeartbeatNumberEntity;
import com.britenor.xxz.service.entity.HeartbeatchatDetailsEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatManager {

    private static HeartbeatManager INSTANCE;

    public static HeartbeatManager sharedInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HeartbeatManager();
        }
        return INSTANCE;
    }

    public void init() {
        if (!isRun) {
            isRun = true;
            thread = new DowloadHeartbeatThread();
            thread.start();
        }
    }

    private volatile boolean isRun = false;
    private volatile Thread thread;
    public static float SleepTime = 1;
    private boolean isConnect = false;

    /**
     * 每隔 SleepTime 分钟发送一次心跳请求
     */
    public class DowloadHeartbeatThread extends Thread {
        @Override
        public void run() {
            while (isRun && thread == this) {
                try {
                    if (!isConnect) {
                        HeartBeatStart();
                    }
                    Thread.sleep((int) (SleepTime * 60 * 1000));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    public void destory() {
        isRun = false;
    }

    public void HeartBeatStart() {
        String uidString = CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).getUid();
        String auth = CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).getAccessToken();
        String ip = AddressDataSet.sharedInstance(BritenorApplication.getContext()).getAddressIp();
        String port = AddressDataSet.sharedInstance(BritenorApplication.getContext()).getAddressPort();
        if (!uidString.equals("") && !auth.equals("") && !ip.equals("") && !port.equals("")) {
            ConnectUtil.sharedInstance().Heartbeat(null, Integer.parseInt(uidString), auth, callback);
        }

    }

    private RequestCallBack callback = new RequestCallBack() {

        @Override
        public void requestsuccess(Object paramObject) {
            Message message = new Message();
            message.what = RequestSuccess;
            message.obj = paramObject;
            if (request != null)
                request.sendMessage(message);
        }

        @Override
        public void requestError(int errorcode, String paramString) {
            Message message = new Message();
            message.what = errorcode;
            message.obj = paramString;
            if (request != null)
                request.sendMessage(message);
        }
    };
    private final int RequestSuccess = 0;

    @SuppressLint("HandlerLeak")
    private Handler request = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case RequestSuccess:
                    isConnect = true;
                    String retr = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(retr);
                        HeartbeatNumberEntity numberEntity = new HeartbeatNumberEntity();

                        numberEntity.setHomepageNews(object.optInt("homepageNews"));
                        numberEntity.setWelfareNews(object.optInt("welfareNews"));
                        numberEntity.setFansNews(object.optInt("fansNews"));
                        numberEntity.setPraiseNews(object.optInt("praiseNews"));
                        numberEntity.setAnnouncementNews(object.optInt("announcementNews"));
                        numberEntity.setBehaviorNews(object.optInt("behaviorNews"));

                        String fileUploadToken = object.optString("fileUploadToken");
                        if (!fileUploadToken.equals("")) {
                            CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).setFileUploadToken(fileUploadToken);
                        }

                        String videoUploadToken = object.optString("videoUploadToken");
                        if (!videoUploadToken.equals("")) {
                            CacheDataSetUser.sharedInstance(BritenorApplication.getContext()).setVideoUploadToken(videoUploadToken);
                        }

                        JSONArray jsonArrNews = object.optJSONArray("chatNews");
                        if (jsonArrNews == null) {
                            jsonArrNews = new JSONArray();
                        }
                        HeartbeatChatNewsEntity[] chatNewsEntities = new HeartbeatChatNewsEntity[jsonArrNews.length()];
                        for (int i = 0; i < jsonArrNews.length(); i++) {
                            JSONObject chatNews = jsonArrNews.getJSONObject(i);
                            chatNewsEntities[i] = new HeartbeatChatNewsEntity();
                            chatNewsEntities[i].setSenderId(chatNews.optInt("senderId"));
                            chatNewsEntities[i].setSenderNickname(chatNews.optString("senderNickname"));
                            chatNewsEntities[i].setSenderIcon(chatNews.optString("senderIcon"));
                            chatNewsEntities[i].setSenderLevel(chatNews.optInt("senderLevel"));
                            chatNewsEntities[i].setChatContent(chatNews.optString("chatContent"));
                            chatNewsEntities[i].setSendTime(chatNews.optInt("sendTime"));
                            chatNewsEntities[i].setMessageCount(chatNews.optInt("messageCount"));
                        }
                        numberEntity.setChatNews(chatNewsEntities);

                        JSONArray jsonArrDet = object.optJSONArray("chatDetails");
                        if (jsonArrDet == null) {
                            jsonArrDet = new JSONArray();
                        }
                        HeartbeatchatDetailsEntity[] chatDetailsEntities = new HeartbeatchatDetailsEntity[jsonArrDet
                                .length()];
                        for (int i = 0; i < jsonArrDet.length(); i++) {
                            JSONObject chatDetails = jsonArrDet.getJSONObject(i);
                            chatDetailsEntities[i] = new HeartbeatchatDetailsEntity();
                            chatDetailsEntities[i].setSenderId(chatDetails.optInt("senderId"));
                            chatDetailsEntities[i].setChatContent(chatDetails.optString("chatContent"));
                            chatDetailsEntities[i].setSendTime(chatDetails.optInt("sendTime"));
                            chatDetailsEntities[i].setSenderSuccess(1);
                            chatDetailsEntities[i].setSenderDirection(0);
                        }
                        numberEntity.setChatDetails(chatDetailsEntities);

                        CacheDataSetHeartbeat.sharedInstance(BritenorApplication.getContext())
                                .setNumberNews(numberEntity);
                        if (listener != null) {
                            listener.Renturn(numberEntity);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isConnect = false;
                    break;

                default:
                    isConnect = false;
                    break;
            }
        }
    };

    public interface OnHeartBeatReturnListener {
        public void Renturn(HeartbeatNumberEntity entity);
    }

    private OnHeartBeatReturnListener listener;

    public void setOnHeartBeatRetrunListener(OnHeartBeatReturnListener listener) {
        this.listener = listener;
    }
}

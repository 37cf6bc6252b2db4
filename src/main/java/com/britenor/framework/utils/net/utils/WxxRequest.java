/*
 * Adapts request results to a RequestCallBack. Error codes are turned into messages from the
 * application's exception map. Received text that is valid JSON is parsed with Gson into the
 * target class. Text that is not valid JSON, and any reply when no class was given, is passed on
 * as the raw string.
 */
package com.britenor.framework.utils.net.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.net.socket.common.ApiRequest;
import com.britenor.framework.utils.net.socket.common.RequestCommand;
import com.britenor.framework.utils.tools.LoggerTools;

public class WxxRequest<T> implements ApiRequest {

    private Class<T> t;
    private RequestCallBack requestCallBack;
    @Override
    public void requestError(RequestCommand request, int state) {
        // The state is used as a string key, so state -1 looks up "-1".
        LoggerTools.w(state+":state "+BritenorApplication.exception_Map.get(""+state)+":msg");
        requestCallBack.requestError(state, BritenorApplication.exception_Map.get(""+state));
    }

    @Override
    public void receivedData(String data, RequestCommand request) {
        LoggerTools.w(data+":data");
        // Text that fails the JSON check skips Gson and reaches requestsuccess unchanged.
        if(t!=null&&isJson(data)){
       Gson gson = new Gson();
            // gson.fromJson can still throw when the JSON is valid but its shape does not match
            // the class; that is reported as an error.
            T result;
            try {
                result = gson.fromJson(data,t);
            } catch (JsonParseException e) {
                // Reports the shape mismatch as state -1 and returns, so the callback does not
                // also receive a success.
                requestError(request, -1);
                return;
            }
            requestCallBack.requestsuccess(result);
        }else{
            requestCallBack.requestsuccess(data);
        }
    }

    public WxxRequest(Class<T> profileClass,RequestCallBack requestCallBack){
        this.t=profileClass;
        this.requestCallBack=requestCallBack;
    }
    /**
     * Null or empty input gives false. Otherwise the result is true exactly when Gson's JsonParser
     * parses the text without throwing a JsonParseException.
     */
    public boolean isJson(String json) {
        boolean isJson = false;

        if (!TextUtils.isEmpty(json)) {
            try {
                new JsonParser().parse(json);
                isJson = true;
            } catch (JsonParseException e) {

            }
        }
        return isJson;
    }
}

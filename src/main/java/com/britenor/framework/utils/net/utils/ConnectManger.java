/*
 * Starts a new send thread and then queues the parameters as an uncompressed request. Results are
 * parsed into the given class and delivered to the callback. Each call starts a thread of its own.
 */
package com.britenor.framework.utils.net.utils;

import com.britenor.framework.utils.net.socket.common.SendThread;
import com.britenor.framework.utils.net.socket.impl.UncompressRequest;

import java.util.Map;

public class ConnectManger<T> {

    public static <T> void socketConnect(Class<T> tClass, RequestCallBack requestCallBack, Map<String,Object> params, int cmdcode){
        SendThread sendThread = new SendThread();
        sendThread.start();
        UncompressRequest.sendRequest(new WxxRequest<>(tClass, requestCallBack), params, cmdcode);
    }



}

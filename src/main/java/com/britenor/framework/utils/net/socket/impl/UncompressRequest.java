/*
 * Sends a map of parameters as a JSON string inside a queued request command, written with the
 * parent's plain-string encoding. The public sendRequest serialises the map. The private overload
 * then logs the command code and payload, attaches the manager that will receive results, and adds
 * the command to the shared queue.
 */
package com.britenor.framework.utils.net.socket.impl;

import com.britenor.framework.utils.net.socket.common.ApiRequest;
import com.britenor.framework.utils.net.socket.common.CommandQueue;
import com.britenor.framework.utils.net.socket.common.RequestCommand;
import com.britenor.framework.utils.net.socket.common.ResponseCommand;
import com.britenor.framework.utils.tools.LoggerTools;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;

public class UncompressRequest extends RequestCommand {

    private String value;

    public UncompressRequest(int flag) {
        command = flag;
    }

    public static void sendRequest(ApiRequest mgr, Map<String,Object> request, int cmd){

        sendRequest(mgr, hashMapToJson(request), cmd);
    }

    private static void sendRequest(ApiRequest mgr, String request, int cmd) {
        LoggerTools.w("hjh",cmd+":command "+request+":value");
        UncompressRequest cr = new UncompressRequest(cmd);
        cr.setBaseMgr(mgr);
        cr.value = request;
        CommandQueue.addQueue(cr);
    }

    /**
     * A null map becomes an empty string rather than "{}". Otherwise each entry becomes a JSON
     * member, so a map {a=1} gives {"a":1}.
     */
    public static String hashMapToJson(Map<String,Object> params){
        if(params == null){
            return "";
        }
        JSONObject jsonObject = new JSONObject(params);
        return  jsonObject.toString();
    }

    @Override
    protected void buildBody(ByteArrayOutputStream ds) throws Exception {
        addString(ds, value);
    }

    @Override
    public ResponseCommand getRespCommand() {
        // Returns an empty response command; as with the compressed request, no response handling
        // or timeout behaviour is added here.
        return new ResponseCommand() {
        };
    }

    @Override
    public void timeout(int count) {
    }

}

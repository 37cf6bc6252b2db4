/*
 * Wraps a string payload as a queued request command whose body is written with the parent's
 * compressed-string encoding. sendRequest builds the command with the given command code, attaches
 * the manager that will receive results, and adds it to the shared command queue, which does the
 * actual sending.
 */
package com.britenor.framework.utils.net.socket.impl;

import com.britenor.framework.utils.net.socket.common.ApiRequest;
import com.britenor.framework.utils.net.socket.common.CommandQueue;
import com.britenor.framework.utils.net.socket.common.RequestCommand;
import com.britenor.framework.utils.net.socket.common.ResponseCommand;

import java.io.ByteArrayOutputStream;

public class CompressRequest extends RequestCommand {

    private String value;

    public CompressRequest(int flag) {
        command = flag;
    }

    public static void sendRequest(ApiRequest mgr, String request, int cmd) {

        CompressRequest cr = new CompressRequest(cmd);
        cr.setBaseMgr(mgr);
        cr.value = request;
        CommandQueue.addQueue(cr);
    }

    @Override
    protected void buildBody(ByteArrayOutputStream ds) throws Exception {
        addCompressedString(ds, value);
    }

    @Override
    public ResponseCommand getRespCommand() {
        // Returns an empty response command; this request adds no response handling of its own and
        // does nothing on timeout.
        return new ResponseCommand() {
        };
    }

    @Override
    public void timeout(int count) {
    }

}

/*
 * Callback pair through which a reply delivers either its parsed text or an error code.
 */
package com.britenor.framework.utils.net.socket.common;

public interface ApiRequest {
    void requestError(RequestCommand reqCommand, int errorCode);
    void receivedData(String stringData, RequestCommand reqCommand);
}

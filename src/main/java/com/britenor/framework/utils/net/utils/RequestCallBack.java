/*
 * Receives either the parsed result or an error code with its message.
 */
package com.britenor.framework.utils.net.utils;

public interface RequestCallBack {
   void requestsuccess(Object o);
   void requestError(int state,String massage);
}

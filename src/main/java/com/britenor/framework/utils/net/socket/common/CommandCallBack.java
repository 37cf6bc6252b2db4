/*
 * Hook that receives a parsed ResponseCommand.
 */
package com.britenor.framework.utils.net.socket.common;

public interface CommandCallBack {
	public void onCallBack(ResponseCommand respCommand);
}

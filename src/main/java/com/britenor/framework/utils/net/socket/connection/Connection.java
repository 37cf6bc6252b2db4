/*
 * Sends one request and returns an int; TcpConnection returns the request's rid on success.
 */
package com.britenor.framework.utils.net.socket.connection;

import com.britenor.framework.utils.net.socket.common.RequestCommand;

public interface Connection {
	public int writeCommand(RequestCommand reqCommand);
}

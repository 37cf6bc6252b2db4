/*
 * Builds a new connection on every call; only TCP is handled, so asking for HTTP returns null.
 */
package com.britenor.framework.utils.net.socket.connection;

public class ConnectionFactory {
	public static enum ConnectionType {
		TCP, HTTP
	}

	public static Connection getTcpConnection() {
		return getConnection(ConnectionType.TCP);
	}

	public static Connection getConnection(ConnectionType ct) {
		Connection connection = null;
		switch (ct) {
		case TCP:
			connection = new TcpConnection();
			break;
		}
		return connection;
	}
}

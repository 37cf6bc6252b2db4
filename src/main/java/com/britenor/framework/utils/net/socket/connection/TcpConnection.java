/*
 * Performs one blocking request-reply exchange per call over a new socket. It connects to the
 * address currently held by AddressDataSet and writes the request bytes. It buffers the reply
 * until the length in its first 4 bytes is reached, then has the request's response object parse
 * it. Failures become error codes passed to requestError. The method returns the request's rid on
 * success and Integer.MAX_VALUE otherwise.
 */
package com.britenor.framework.utils.net.socket.connection;

import android.util.Log;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.net.AddressDataSet;
import com.britenor.framework.utils.net.socket.common.CommandUtil;
import com.britenor.framework.utils.net.socket.common.RequestCommand;
import com.britenor.framework.utils.net.socket.common.ResponseCommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class TcpConnection implements Connection {
	private String TAG = TcpConnection.class.getName();

	@Override
	public int writeCommand(RequestCommand reqCommand) {
		Socket conn = null;
		try {
			Log.i("xxz", "请求地址：" + AddressDataSet.sharedInstance(BritenorApplication.getContext()).getAddressIp() + ":"
					+ AddressDataSet.sharedInstance(BritenorApplication.getContext()).getAddressPort());
			// The address is read again on every call, so a changed setting applies to the next
			// request; a non-numeric port throws NumberFormatException, which is reported as -1.
			SocketAddress address = new InetSocketAddress(AddressDataSet.sharedInstance(BritenorApplication.getContext()).getAddressIp(),
					Integer.parseInt(AddressDataSet.sharedInstance(BritenorApplication.getContext()).getAddressPort()));
			conn = new Socket();
			
			// Disabling Nagle batching lets the small request go out at once; the connect and each
			// read give up after 10 seconds.
			conn.setTcpNoDelay(true);
			conn.connect(address, 10000);
			conn.setSoTimeout(10000);

			OutputStream os = conn.getOutputStream();
			os.write(reqCommand.getRequestByte());

			InputStream is = conn.getInputStream();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] data = new byte[10240];

			int readCount = is.read(data);
			while (readCount > 0) {
				baos.write(data, 0, readCount);

				// A frame is complete once the buffered bytes reach the declared length, which
				// counts its own 4 bytes; e.g. a length of 30 arriving as 20 then 15 bytes is
				// parsed after the second read, with all 35 buffered bytes passed in.
				if (baos.size() >= 4) {
					byte[] bLen = new byte[4];
					System.arraycopy(baos.toByteArray(), 0, bLen, 0, bLen.length);
					int dataLength = CommandUtil.byteArrayToInt(bLen);
					if (dataLength <= baos.size()) {
						ResponseCommand respCommand = reqCommand.getRespCommand();
						respCommand.setReqCommand(reqCommand);
						respCommand.parse(baos.toByteArray());

						conn.close();
						break;
					}
				}

				// If the peer closes before the frame is complete, the loop ends with no parse.
				readCount = is.read(data);
			}

			baos.close();

			// After a successful parse readCount is still positive; only end-of-stream (-1) before
			// the frame is complete reaches this throw, which the generic catch reports as -1.
			if (readCount <= 0) {
				throw new IOException("Connection closed before the full reply arrived");
			}

			// The socket is closed on every path by the finally block below.
			return reqCommand.rid;
		} catch (SocketTimeoutException err) {
			// Read timeouts map to 107 and refused connections or unknown hosts to 101; any other
			// exception, including range errors thrown out of respCommand.parse, maps to -1.
			Log.e(TAG, "Request time out error:" + err.getMessage());
			reqCommand.requestError(107);
		} catch (ConnectException err) {
			Log.e(TAG, "Request connect error:" + err.getMessage());
			reqCommand.requestError(101);
		} catch (UnknownHostException err) {
			Log.e(TAG, "Request error:" + err.getMessage());
			reqCommand.requestError(101);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			reqCommand.requestError(-1);
		} finally {
			// Closing again after the close before break does no harm, because closing an already
			// closed Socket has no effect.
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException ignored) {
				}
			}
		}

		// Only a caught failure reaches this line, so Integer.MAX_VALUE marks a failed exchange;
		// SendThread ignores the return value.
		return Integer.MAX_VALUE;
	}

}

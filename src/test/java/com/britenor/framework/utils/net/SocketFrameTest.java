/*
 * Tests ConnectUtil's socket requests against a local ServerSocket on a free port, whose address
 * is written into AddressDataSet. peer() accepts one request and reads its frame: a 4-byte total
 * length, a 1-byte version, a 2-byte command, a 4-byte field it skips, then a 4-byte length and
 * UTF-8 JSON. It passes these to seen and replies with a frame of the same shape that ends in a
 * 2-byte error code and the body. The callback puts the success object or the error code into
 * results. Both queues are polled with a 20 s limit, so a missing answer fails the test rather
 * than hanging it.
 */
package com.britenor.framework.utils.net;

import static org.junit.Assert.assertEquals;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.net.utils.ConnectUtil;
import com.britenor.framework.utils.net.utils.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The socket layer against a peer that checks the request frame and answers with a reply frame. */
@RunWith(RobolectricTestRunner.class)
public class SocketFrameTest {

	/**
	 * Holds at most 4 entries, and add throws once it is full.
	 */
	private final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(4);
	private final RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void requestsuccess(Object obj) {
			results.add(obj);
		}

		@Override
		public void requestError(int code, String msg) {
			results.add(code);
		}
	};

	/** Accepts one request, checks its frame, and answers with the given error code and body. */
	private Thread peer(ServerSocket ss, int errorCode, byte[] body, BlockingQueue<Object> seen) {
		Thread t = new Thread(() -> {
			try (Socket s = ss.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				// The total counts the whole frame including these 4 bytes, which is why the first
				// test expects 4 + 1 + 2 + 4 + 4 = 15, written 11 + 4, plus the JSON length.
				int total = in.readInt();
				int version = in.readUnsignedByte();
				int command = in.readUnsignedShort();
				in.readInt();
				int n = in.readInt();
				byte[] json = new byte[n];
				in.readFully(json);
				seen.add(new Object[] { total, version, command, new String(json, StandardCharsets.UTF_8) });
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(frame);
				// The reply is 13 + body bytes: 4 total, 1 version, 2 command, 4 for the next
				// field and 2 error code. For example, the 4-byte-prefixed "{\"ok\":1}" body is 12
				// bytes, so the total is 25.
				out.writeInt(13 + body.length);
				out.writeByte(1);
				out.writeShort(command);
				out.writeInt(7);
				out.writeShort(errorCode);
				out.write(body);
				s.getOutputStream().write(frame.toByteArray());
			} catch (Exception e) {
				// A failure lands in seen in place of the field array, so the first test's cast of
				// the polled object then fails.
				seen.add(e);
			}
		});
		t.start();
		return t;
	}

	/**
	 * Builds a length-prefixed UTF-8 string: a 4-byte length when prefix is 4, and a 2-byte length
	 * otherwise.
	 */
	private static byte[] text(String s, int prefix) throws Exception {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(o);
		if (prefix == 4) {
			d.writeInt(b.length);
		} else {
			d.writeShort(b.length);
		}
		d.write(b);
		return o.toByteArray();
	}

	@Test
	public void requestFrameCarriesCommandAndJsonAndReplyBodyReachesTheCaller() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressIp("127.0.0.1");
			AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressPort(String.valueOf(ss.getLocalPort()));
			BlockingQueue<Object> seen = new ArrayBlockingQueue<Object>(1);
			peer(ss, 0, text("{\"ok\":1}", 4), seen);
			ConnectUtil.sharedInstance().checkPhoneNumber("13800000009", callBack);

			// The fields are read in the order peer() stored them: total, version, command and
			// JSON.
			Object[] frame = (Object[]) seen.poll(20, TimeUnit.SECONDS);
			String json = (String) frame[3];
			assertEquals(11 + 4 + json.getBytes(StandardCharsets.UTF_8).length, frame[0]);
			assertEquals(1, frame[1]);
			assertEquals(20001, frame[2]);
			assertEquals("13800000009", new JSONObject(json).getString("mobileNum"));
			// The caller gets the body string without its 4-byte length prefix.
			assertEquals("{\"ok\":1}", results.poll(20, TimeUnit.SECONDS));
		}
	}

	@Test
	public void errorCodeInTheReplyHeaderReachesRequestError() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressIp("127.0.0.1");
			AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressPort(String.valueOf(ss.getLocalPort()));
			peer(ss, 20101, text("registered", 2), new ArrayBlockingQueue<Object>(1));
			ConnectUtil.sharedInstance().getCheckCode(null, "13800000008", callBack);
			// The error code from the reply header reaches requestError unchanged, even though the
			// body is present.
			assertEquals(20101, results.poll(20, TimeUnit.SECONDS));
		}
	}

	@Test
	public void aReplyCutShortByThePeerGivesMinusOne() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressIp("127.0.0.1");
			AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressPort(String.valueOf(ss.getLocalPort()));
			new Thread(() -> {
				try (Socket s = ss.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					// Reads the rest of the request: the total length minus the 4 bytes already
					// taken by readInt.
					in.readFully(new byte[in.readInt() - 4]);
					// the reply says 20 bytes, and the peer closes after its first 4
					new DataOutputStream(s.getOutputStream()).writeInt(20);
				} catch (Exception e) {
				}
			}).start();
			ConnectUtil.sharedInstance().getCheckCode(null, "13800000006", callBack);
			// The reply stops short of the length it declares, and the callback then gets -1.
			assertEquals(-1, results.poll(20, TimeUnit.SECONDS));
		}
	}

	@Test
	public void refusedConnectionGives101() throws Exception {
		int port;
		// Binding and then closing the socket gives a port on which nothing is listening, so the
		// connection is refused.
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressIp("127.0.0.1");
		AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressPort(String.valueOf(port));
		ConnectUtil.sharedInstance().getCheckCode(null, "13800000007", callBack);
		assertEquals(101, results.poll(20, TimeUnit.SECONDS));
	}
}

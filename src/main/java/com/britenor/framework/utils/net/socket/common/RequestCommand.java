/*
 * Subclasses supply the body and the matching response type; getRequestByte fills the Command
 * fields rid, length, header, body and data and returns the frame. isTimeout and
 * isNeedResendCommand only turn true after addSendTimes has been called, and isEqual lets a queue
 * spot a duplicate request. Errors and timeouts go to the ApiRequest given to setBaseMgr.
 */
package com.britenor.framework.utils.net.socket.common;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request frame. Header, 11 bytes, big-endian: 4-byte total length (header included), 1-byte
 * version, 2-byte command, 4-byte rid; the body written by buildBody follows. It is the reply
 * header of ResponseCommand without the 2-byte error code.
 */
public abstract class RequestCommand extends Command {

	/**
	 * 4 + 1 + 2 + 4 bytes; the length field counts these too.
	 */
	public static final int HEADER_LENGTH = 11;
	/** 一个请求最多发送的次数（1 表示不重发） */
	public static final int MAX_SEND_TIMES = 1;
	/** 发出后多久算超时（毫秒），与 TcpConnection 的连接加读取时间一致 */
	public static final long TIMEOUT_MILLIS = 20000;

	/**
	 * Shared by all requests in the process; incrementAndGet keeps rids distinct across threads.
	 */
	private static final AtomicInteger RID_SEQUENCE = new AtomicInteger(0);

	/**
	 * Receives errors and timeouts, and is compared by identity in isEqual.
	 */
	private ApiRequest baseMgr;
	/**
	 * Both stay 0 until addSendTimes runs, so an unsent request never counts as timed out.
	 */
	private int sendTimes = 0;
	private long lastSendTime = 0;

	public RequestCommand() {
	}

	public void setBaseMgr(ApiRequest baseMgr) {
		this.baseMgr = baseMgr;
	}

	public ApiRequest getBaseMgr() {
		return baseMgr;
	}

	protected abstract void buildBody(ByteArrayOutputStream baos) throws Exception;

	public abstract ResponseCommand getRespCommand();

	/**
	 * Called when the request got no reply in time; by default it is reported as an error.
	 */
	public void timeout(int code) {
		// Subclasses may override this to handle a timeout differently from other errors.
		requestError(code);
	}

	/**
	 * Builds the whole frame. The rid is taken once, so a resend keeps the same rid.
	 */
	public byte[] getRequestByte() throws Exception {
		if (rid == 0) {
			rid = nextRid();
		}
		// buildBody runs again on every call, so the frame reflects the request's state at that
		// moment.
		body = getBodyByte();
		// Example: a 5-byte body gives length 16, written as 00 00 00 10.
		length = HEADER_LENGTH + body.length;

		ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
		headerStream.write(CommandUtil.intToByteArray(length, 4));
		headerStream.write(CommandUtil.intToByteArray(version, 1));
		headerStream.write(CommandUtil.intToByteArray(command, 2));
		headerStream.write(CommandUtil.intToByteArray(rid, 4));
		header = headerStream.toByteArray();

		ByteArrayOutputStream frame = new ByteArrayOutputStream(length);
		frame.write(header);
		frame.write(body);
		data = frame.toByteArray();
		return data;
	}

	private byte[] getBodyByte() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		buildBody(baos);
		return baos.toByteArray();
	}

	private static int nextRid() {
		int next = RID_SEQUENCE.incrementAndGet();
		// rid 0 means "not assigned yet"; skip it when the counter wraps
		if (next == 0 || next == Integer.MAX_VALUE) {
			RID_SEQUENCE.set(1);
			next = 1;
		}
		return next;
	}

	/**
	 * Counts one more send and remembers when it happened.
	 */
	public void addSendTimes() {
		sendTimes++;
		lastSendTime = System.currentTimeMillis();
	}

	/**
	 * True when the request timed out and may still be sent again.
	 */
	public boolean isNeedResendCommand() {
		// With MAX_SEND_TIMES at 1 this is false once the request has been sent once, so a
		// timed-out request is not sent again.
		return isTimeout() && sendTimes < MAX_SEND_TIMES;
	}

	/**
	 * True when the request was sent and TIMEOUT_MILLIS passed without it leaving the queue.
	 */
	public boolean isTimeout() {
		// Strictly greater: exactly 20000 ms after the send is not yet a timeout.
		return sendTimes > 0
				&& System.currentTimeMillis() - lastSendTime > TIMEOUT_MILLIS;
	}

	/**
	 * Same command, same body and same receiver. Each ConnectManger call has its own receiver,
	 * so a request is never dropped in favour of another caller's one (that caller's callback
	 * would never run).
	 */
	public boolean isEqual(RequestCommand other) {
		if (other == null) {
			return false;
		}
		if (other == this) {
			return true;
		}
		if (command != other.command || baseMgr != other.baseMgr) {
			return false;
		}
		try {
			// Both bodies are rebuilt through buildBody; a builder that throws makes the two count
			// as different.
			return Arrays.equals(getBodyByte(), other.getBodyByte());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Hands a local or server error code to the receiver.
	 */
	public void requestError(int code) {
		if (baseMgr != null) {
			baseMgr.requestError(this, code);
		}
	}
}

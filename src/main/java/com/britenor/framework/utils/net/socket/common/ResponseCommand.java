/*
 * Parses a reply frame and routes the result to the request's ApiRequest. parse stores the bytes
 * and reads a 13-byte header (4-byte length, 1-byte version, 2-byte command, 4-byte rid, 2-byte
 * error code). It keeps the rest as body, then calls parseBody, which subclasses may override.
 * setReqCommand must come before parse, because parseBody takes the result target from the
 * request.
 */
package com.britenor.framework.utils.net.socket.common;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Map;

public abstract class ResponseCommand extends Command {

	protected RequestCommand reqCommand;
	protected String TAG = ResponseCommand.class.getName();
	public int errorCode;
	public String errorReason;
	public Map<String, Object> mMapData;

	public ResponseCommand() {

	}

	public RequestCommand getReqCommand() {
		return reqCommand;
	}

	public void setReqCommand(RequestCommand reqCommand) {
		this.reqCommand = reqCommand;
	}

	public boolean isErrorResult() {
		return errorCode > 0;
	}

	public ResponseCommand(byte[] data) {
		this.data = data;
		parseData(data);
	}

	public void parse(byte[] data) {
		this.data = data;
		parseData(data);
	}

	protected void parseData(byte[] data) {
		Log.d(TAG, "responseData:" + CommandUtil.byteToHexString(data));
		header = new byte[13];
		// Frames shorter than the header are ignored, and every field keeps its previous value.
		if (data.length < header.length) {
			Log.w(TAG, "data length wrong");
			return;
		} else {
			System.arraycopy(data, 0, header, 0, header.length);
			parseHeader();
			// length covers the whole frame including the header, so a value above the bytes
			// actually held means a truncated frame; parsing stops before the error code or body
			// are set.
			if (length > data.length) {
				Log.w(TAG,
						"header len should not be larger than actual data length - header len:"
								+ length + ", data len:" + data.length);
				return;
			} else {

				byte[] eCode = new byte[2];
				System.arraycopy(data, 11, eCode, 0, eCode.length);
				errorCode = CommandUtil.byteArrayToInt(eCode);

				// The body is everything after the header, including any bytes beyond length; e.g.
				// a 30-byte frame gives a 17-byte body.
				body = new byte[data.length - 13];
				System.arraycopy(data, 13, body, 0, body.length);

				// An error body starts with a 2-byte reason length and then the reason; a range
				// failure here propagates out of parse, because only parseBody is wrapped in try.
				if (errorCode > 0) {
					int index = 0;
					int len = getIntData(body, index, 2);
					index += 2;
					checkBodyRange(index, len);
					errorReason = CommandUtil.getStringData(body, index, len);
				}

				// Exceptions from parseBody, including range errors in the payload, are printed
				// and swallowed, so parse still returns normally.
				try {
					parseBody();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@SuppressLint("FieldGetter")
	protected void parseBody() {
		ApiRequest apiRequest = getReqCommand().getBaseMgr();
		// On success the 4-byte-length-prefixed string is passed to receivedData; any other code
		// goes to requestError instead.
		if (errorCode == 0) {
			String jsonStr = getResponseString();
			if (jsonStr != null && errorCode == 0) {
				apiRequest.receivedData(jsonStr, this.reqCommand);
			}
		} else {
			apiRequest.requestError(getReqCommand(), errorCode);
		}

	}


	protected String getResponseString(){
		int index = 0;
		int len = 0;
		len = getIntData(body, index, 4);
		index += 4;

		checkBodyRange(index, len);
		String respStr = CommandUtil.getStringData(body, index, len);

		return respStr;
	}

	private void checkBodyRange(int index, int len) {
		if (index < 0 || len < 0 || len > body.length - index) {
			throw new IndexOutOfBoundsException("index:" + index + ", len:"
					+ len + ", body len:" + body.length);
		}
	}

	protected String getResponseZipString(){
		int index = 0;
		int len = 0;
		len = getIntData(body, index, 4);
		index += 4;

		checkBodyRange(index, len);
		String respStr = CommandUtil.getZipStringData(body, index, len);

		return respStr;
	}

	/**
	 * Reads the fields in wire order at offsets 0, 4, 5 and 7; parseData reads the error code at
	 * offset 11 separately.
	 */
	protected void parseHeader() {
		int index = 0;
		byte[] bLen = new byte[4];
		System.arraycopy(header, index, bLen, 0, bLen.length);
		length = CommandUtil.byteArrayToInt(bLen);
		index += 4;
		byte param = header[index];
		version = param & 0xFF;
		index += 1;
		byte[] bCommand = new byte[2];
		System.arraycopy(header, index, bCommand, 0, bCommand.length);
		command = CommandUtil.byteArrayToInt(bCommand);
		index += 2;
		byte[] bRid = new byte[4];
		System.arraycopy(header, index, bRid, 0, bRid.length);
		rid = CommandUtil.byteArrayToInt(bRid);
	}

	/**
	 * Masking turns the signed byte into the range 0-255, e.g. (byte)0xFF becomes 255 rather than
	 * -1.
	 */
	protected void parseParam(byte param) {
		int version = param;
		this.version = version &= 0xFF;
	}

}

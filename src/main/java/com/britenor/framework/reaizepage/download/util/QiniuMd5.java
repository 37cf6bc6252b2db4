/*
 * Gets a remote file's MD5 by requesting its URL with a hash/md5 query and reading the "md5" field
 * of the JSON reply. The constructor builds that query URL once, and getMd5 sends it through
 * HttpGet and parses the body. When either the request or the parsing fails, the error is printed
 * and getMd5 returns an empty string.
 */
package com.britenor.framework.reaizepage.download.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuMd5 {
	private String url;

	public QiniuMd5(String url) {
		// When the URL already has a query string the suffix is appended as "&hash/md5", otherwise
		// "?hash/md5" is added.
		if(url.indexOf("?") > -1){
			this.url = url+"&hash/md5";
		}else{
			this.url = url+"?hash/md5";
		}
	}

	public String getMd5() {
		String json, md5 = "";
		JSONObject jsonObject;
		try {
			json = HttpGet(url);
			if(json != null)
			{
				jsonObject = new JSONObject(json);
				md5 = jsonObject.getString("md5");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return md5;
	}

	/**
	 * Reads the whole response body line by line and joins the lines without their line breaks;
	 * any exception, including an error status raised by getInputStream, is printed and null is
	 * returned.
	 */
	public String HttpGet(String urls) {
		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		try {
			URL url = new URL(urls);
			conn = (HttpURLConnection) url.openConnection();
			in = new InputStreamReader(conn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				strBuffer.append(line);
			}
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs in finally, so the connection and the reader are released whether or not
			// the read succeeded.
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}

/*
 * Fetches a URL with a plain HTTP GET and returns the body as one string, read line by line. Each
 * line is appended with no separator, so a body of "a\nb" comes back as "ab".
 */
package com.britenor.xxz.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetUtil {

	private static HttpGetUtil INSTANCE;

	public static HttpGetUtil sharedInstance() {

		if (INSTANCE == null) {
			INSTANCE = new HttpGetUtil();
		}
		return INSTANCE;
	}

	public String executeHttpGet(String urlStr) {

		String resultStr = null;
		HttpURLConnection conn = null;
		InputStreamReader isr = null;
		URL url = null;
		try {
			url = new URL(urlStr);
			try {
				conn = (HttpURLConnection) url.openConnection();
				isr = new InputStreamReader(conn.getInputStream());

				BufferedReader br = new BufferedReader(isr);
				String inputLine = null;
				StringBuffer sb = new StringBuffer();

				while ((inputLine = br.readLine()) != null) {
					sb.append(inputLine);
				}

				resultStr = sb.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the URL is malformed or the connection or read fails; such exceptions are only
		// printed.
		return resultStr;
	}
}

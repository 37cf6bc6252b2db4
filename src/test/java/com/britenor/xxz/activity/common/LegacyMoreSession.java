/*
 * Connects tests to the older login and API. login builds a UserLoginDataEntity from JSON with
 * Gson and saves it through LoginTesting. post sends form requests to the server replacement with
 * a token of the same form, lm-token-UID. A test can therefore log in on the app side and then
 * check server state as that same user.
 */
package com.britenor.xxz.activity.common;

import android.content.Context;

import com.britenor.xxz.entity.login.UserLoginDataEntity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test helper for the older generation: logs a seeded user (uid 700-799) into LoginTesting, and asks the server what it holds. */
public final class LegacyMoreSession {

	private LegacyMoreSession() {
	}

	/** The seeded user's session, as the older login stores it (token "lm-token-UID"). */
	public static void login(Context c, int uid, String nick) {
		// Phone and user name are 13900080 followed by the uid, so uid 700 gives 13900080700; nick
		// is inserted into the JSON as is, so it must not contain a quote or backslash.
		UserLoginDataEntity u = new Gson().fromJson("{\"id\":" + uid + ",\"token\":\"lm-token-" + uid + "\",\"userName\":\"13900080"
				+ uid + "\",\"userNick\":\"" + nick + "\",\"userPhone\":\"13900080" + uid + "\",\"userIcon\":\"\",\"userSex\":2,"
				+ "\"userBornYear\":1995,\"userType\":1,\"userVerify\":0}", UserLoginDataEntity.class);
		LoginTesting.LoginSaveUserInfo(c, u);
	}

	/** POSTs form fields (key, value, ...) to the server replacement's HTTP side as user uid; returns the reply body. */
	public static String post(String path, int uid, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		// kv holds keys and values in turn; an odd count throws ArrayIndexOutOfBoundsException at
		// the last key. The pair ("id", "7001") gives id=7001, and later pairs are joined with &.
		for (int i = 0; i < kv.length; i += 2) {
			q.append(q.length() == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// No port is given, so the request goes to port 80 on the local host; the token travels in
		// the query string and the fields in the body.
		HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1" + path + "?token=lm-token-" + uid).openConnection();
		h.setDoOutput(true);
		h.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = h.getOutputStream()) {
			o.write(q.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on an HTTP error status, so only successful replies
		// return a body.
		try (InputStream in = h.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return b.toString("UTF-8");
		}
	}
}

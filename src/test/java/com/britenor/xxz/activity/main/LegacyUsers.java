/*
 * Test helpers that reach the test server over plain HTTP and save the resulting login the way the
 * app does. register drives the flow: it calls post for the SMS code and then for registration,
 * and stores the parsed user through LoginTesting. until lets tests wait for background work by
 * pumping the Robolectric main looper.
 */
package com.britenor.xxz.activity.main;

import android.content.Context;

import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LoginTesting;
import com.britenor.xxz.entity.login.UserLoginEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test helper: talks to the server replacement's older HTTP side and keeps a session the way the app does. */
public final class LegacyUsers {

	private LegacyUsers() {
	}

	/** Runs the main looper until the condition holds (at most the given seconds); returns the condition. */
	public static boolean until(long seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
		// The deadline is fixed up front, so a condition that never holds costs at most seconds ×
		// 1000 ms (10 gives 10000 ms).
		long end = System.currentTimeMillis() + seconds * 1000;
		// The condition is checked before each pump, so one that already holds returns at once
		// without idling.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// One last idle runs anything posted during the final slice before the result is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}

	/** POSTs a form ("k", "v", ...) to the path, with the token as the app's Url.url appends it. */
	public static JsonObject post(String path, String token, String... form) throws IOException {
		StringBuilder body = new StringBuilder();
		// form is read as key/value pairs, so it must hold an even number of strings. For example
		// ("tel", "139…") becomes "tel=139…", and later pairs are joined with "&".
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		// A null token leaves the URL without a query string.
		String url = "http://api.service.example" + path + (token == null ? "" : "?token=" + token);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws IOException here for error status codes, so a failed request
		// fails the calling test.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the copy.
			while ((n = in.read(buf)) > 0) {
				b.write(buf, 0, n);
			}
			// The body must be a JSON object; anything else makes getAsJsonObject throw.
			return JsonParser.parseString(new String(b.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Registers a new user over HTTP and saves the session as RegisterActivity does; returns the token. */
	public static String register(Context context, String mobile, String nick) throws Exception {
		TestServer.await();
		// The SMS request has to come first, because the captcha sent with registration is read
		// from TestServer.lastCode for the same mobile.
		post("/Api/Tools/smsApi.html", null, "tel", mobile);
		JsonObject r = post("/Api/Index/reg.html", null, "userName", mobile, "userPass", "secret1", "userNick", nick,
				"userPhone", mobile, "captcha", TestServer.lastCode(mobile));
		UserLoginEntity e = new Gson().fromJson(r, UserLoginEntity.class);
		// The password saved here matches the "secret1" sent at registration.
		LoginTesting.LoginSaveUserPass(context, mobile, "secret1");
		LoginTesting.LoginSaveUserInfo(context, e.getResult().getData());
		return e.getResult().getData().getToken();
	}
}

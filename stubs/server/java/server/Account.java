// Small replacement of the app's server (stubs/server): accounts — SMS codes, register, log in (phone or a
// third-party openId), complete the profile, reset/change password and mobile, the usage log, following stars
// at sign-up (30001), WeChat's code-for-token exchange and the sign-up star tiles' configuration (HTTP).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import server.TcpServer.ApiError;

public class Account {

	private static final String[] OPENID_KEYS = { "localOpenid", "localCodeOpenId", "wechatOpenId", "qqOpenId", "weiboOpenId" };
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Every field of the app's UserEntity with the value a new account has, so no field reaches the app as null. */
	private static final Object[] USER_DEFAULTS = { "mobileNum", "", "wechatOpenId", "", "qqOpenId", "", "weiboOpenId", "",
			"nickname", "", "userType", 1, "regType", 0, "sex", 0, "icon", "", "birthday", 0, "constellation", "", "email", "",
			"province", "", "city", "", "area", "", "signature", "", "level", 1, "status", 0, "accessToken", "",
			"userCharm", 0, "userPoints", 0, "fileUploadToken", "", "videoUploadToken", "" };

	private final Store store;
	private final String smsOutbox;
	private final Path files;

	public Account(Store store, String smsOutbox) {
		this(store, smsOutbox, null);
	}

	public Account(Store store, String smsOutbox, Path files) {
		this.store = store;
		this.smsOutbox = smsOutbox;
		this.files = files;
	}

	public void register(TcpServer tcp, Http http) {
		tcp.on(10002, this::log);
		tcp.on(20001, r -> sendCode(r, "register", 20101, 20102));
		tcp.on(20002, this::regist);
		tcp.on(20003, this::perfectProfile);
		tcp.on(20004, this::login);
		tcp.on(20005, r -> sendCode(r, "reset", 20501, 20501));
		tcp.on(20006, this::resetPassword);
		tcp.on(20007, this::changePassword);
		tcp.on(20008, this::changeMobile);
		http.on("/sns/oauth2/access_token", this::weixinToken);
		http.on("/regGuide.json", r -> regGuide());
	}

	/** The user as the app reads it (UserEntity): every field but the password, absent ones at their defaults. */
	public static JsonObject view(JsonObject user) {
		JsonObject o = user.deepCopy();
		o.remove("password");
		for (int i = 0; i < USER_DEFAULTS.length; i += 2) {
			if (!Json.has(o, (String) USER_DEFAULTS[i])) {
				o.add((String) USER_DEFAULTS[i], Json.obj("v", USER_DEFAULTS[i + 1]).get("v"));
			}
		}
		if (!o.has("attentiveStars")) {
			o.add("attentiveStars", new JsonArray());
		}
		return o;
	}

	private JsonObject byMobile(String mobile) {
		return store.first("users", u -> mobile.equals(Json.getString(u, "mobileNum", null)));
	}

	private Object sendCode(JsonObject r, String purpose, int wrongStateCode, int badPhoneCode) throws ApiError {
		String mobile = Json.getString(r, "mobileNum", "");
		if (!mobile.matches("1\\d{10}")) {
			throw new ApiError(badPhoneCode, "bad phone");
		}
		boolean registered = byMobile(mobile) != null;
		if (registered == purpose.equals("register")) {
			throw new ApiError(wrongStateCode, registered ? "phone registered" : "phone not registered");
		}
		sendCode(store, smsOutbox, mobile);
		return new JsonObject();
	}

	/** Sends a new six-digit code to the phone: it replaces the last one in the "codes" table and goes to the SMS outbox. */
	static void sendCode(Store store, String smsOutbox, String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		store.remove("codes", c -> mobile.equals(Json.getString(c, "mobileNum", null)));
		store.insert("codes", Json.obj("mobileNum", mobile, "code", code));
		try (FileWriter w = new FileWriter(smsOutbox, true)) {
			w.write(mobile + " " + code + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The code last sent to the mobile, used once. */
	private void checkCode(String mobile, String code, int wrongCode) throws ApiError {
		JsonObject c = store.first("codes", x -> mobile.equals(Json.getString(x, "mobileNum", null)));
		if (c == null || code == null || !code.equals(Json.getString(c, "code", null))) {
			throw new ApiError(wrongCode, "wrong verify code");
		}
		store.remove("codes", x -> x == c);
	}

	private JsonObject newUser(int regType) {
		long uid = store.nextId("users", "uid");
		JsonObject u = Json.obj("uid", uid, "nickname", "", "sex", 0, "regType", regType, "userType", 1, "status", 0,
				"level", 1, "userCharm", 0, "userPoints", 0, "icon", "", "signature", "");
		u.add("attentiveStars", new com.google.gson.JsonArray());
		uploadTokens(u);
		return store.insert("users", u);
	}

	/**
	 * Gives a user that has none its upload tokens, kept on its row, in the seed's form that the Qiniu SDK reads:
	 * "ak:sign:" and the URL-safe base64 of the JSON policy {scope, deadline}.
	 */
	static void uploadTokens(JsonObject u) {
		for (String[] t : new String[][] { { "fileUploadToken", "image" }, { "videoUploadToken", "video" } }) {
			if (Json.getString(u, t[0], "").isEmpty()) {
				String policy = Json.obj("scope", "xxz-" + t[1] + "-" + Json.getLong(u, "uid", 0), "deadline", 4102444800L).toString();
				u.addProperty(t[0], "nsak:nssig:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
			}
		}
	}

	private Object regist(JsonObject r) throws ApiError {
		String mobile = Json.getString(r, "mobileNum", "");
		if (byMobile(mobile) != null) {
			throw new ApiError(20201, "phone registered");
		}
		checkCode(mobile, Json.getString(r, "verifyCode", null), 20202);
		JsonObject u = newUser(0);
		u.addProperty("mobileNum", mobile);
		u.addProperty("password", Json.getString(r, "password", ""));
		u.addProperty("userChannel", Json.getString(r, "userChannel", ""));
		store.newToken(u);
		return view(u);
	}

	private Object login(JsonObject r) throws ApiError {
		int type = Json.getInt(r, "loginType", 0);
		JsonObject u;
		if (type == 0 || type == 1) {
			String mobile = Json.getString(r, "mobileNum", "");
			u = byMobile(mobile);
			if (u == null) {
				throw new ApiError(20401, "phone not registered");
			}
			if (type == 0 && !Json.getString(r, "password", "").equals(Json.getString(u, "password", null))) {
				throw new ApiError(20402, "wrong password");
			}
			if (type == 1) {
				checkCode(mobile, Json.getString(r, "verifyCode", null), 20402);
			}
		} else if (type < OPENID_KEYS.length) {
			String key = OPENID_KEYS[type];
			String openId = Json.getString(r, key, "");
			if (openId.isEmpty()) {
				throw new ApiError(20403, "no openId");
			}
			u = store.first("users", x -> openId.equals(Json.getString(x, key, null)));
			if (u == null) {
				u = newUser(type - 1);
				u.addProperty(key, openId);
			}
		} else {
			throw new ApiError(10001, "bad loginType");
		}
		store.newToken(u);
		return view(u);
	}

	private Object perfectProfile(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		String nick = Json.getString(r, "nickname", "").trim();
		if (nick.isEmpty()) {
			throw new ApiError(10001, "no nickname");
		}
		if (store.first("users", x -> x != u && nick.equals(Json.getString(x, "nickname", null))) != null) {
			throw new ApiError(20301, "nickname taken");
		}
		u.addProperty("nickname", nick);
		u.addProperty("sex", Json.getInt(r, "sex", 0));
		u.addProperty("status", 1);
		return view(u);
	}

	private Object resetPassword(JsonObject r) throws ApiError {
		String mobile = Json.getString(r, "mobileNum", "");
		JsonObject u = byMobile(mobile);
		if (u == null) {
			throw new ApiError(20501, "phone not registered");
		}
		checkCode(mobile, Json.getString(r, "verifyCode", null), 20601);
		u.addProperty("password", Json.getString(r, "password", ""));
		return new JsonObject();
	}

	private Object changePassword(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		if (!Json.getString(r, "oldPassword", "").equals(Json.getString(u, "password", null))) {
			throw new ApiError(20803, "wrong password");
		}
		u.addProperty("password", Json.getString(r, "newPassword", ""));
		return new JsonObject();
	}

	private Object changeMobile(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		String mobile = Json.getString(r, "mobileNum", "");
		if (Json.has(u, "password") && !Json.getString(r, "password", "").equals(Json.getString(u, "password", null))) {
			throw new ApiError(20803, "wrong password");
		}
		if (byMobile(mobile) != null) {
			throw new ApiError(20801, "phone bound");
		}
		checkCode(mobile, Json.getString(r, "verifyCode", null), 20802);
		if (!Json.has(u, "password")) {
			u.addProperty("password", Json.getString(r, "password", ""));
		}
		u.addProperty("mobileNum", mobile);
		return view(u);
	}

	/**
	 * WeChat's code-for-token exchange (SignInAppIdConstant.WEIXIN_APP_TOKEN_URL): each authorisation code is good
	 * once and gives an access token and an openid computed from the app id and the code.
	 */
	private Object weixinToken(Http.Request r) {
		String appId = r.params.getOrDefault("appid", "");
		String code = r.params.getOrDefault("code", "");
		if (appId.isEmpty() || r.params.getOrDefault("secret", "").isEmpty()) {
			return Json.obj("errcode", 40013, "errmsg", "invalid appid");
		}
		if (code.isEmpty() || !"authorization_code".equals(r.params.get("grant_type"))) {
			return Json.obj("errcode", 40029, "errmsg", "invalid code");
		}
		synchronized (store) {
			if (store.first("weixinCodes", c -> code.equals(Json.getString(c, "code", null))) != null) {
				return Json.obj("errcode", 40163, "errmsg", "code been used");
			}
			store.insert("weixinCodes", Json.obj("code", code));
		}
		return Json.obj("access_token", sha1("access_token:" + appId + ":" + code), "expires_in", 7200,
				"refresh_token", sha1("refresh_token:" + appId + ":" + code),
				"openid", "o" + sha1("openid:" + appId + ":" + code).substring(0, 27), "scope", "snsapi_userinfo");
	}

	/**
	 * The sign-up star tiles (StarConfigureManager): for each tile of the seed's "regGuide" table its star, the
	 * picture served from files/regGuide/<PicIndexs>.jpg and that picture's MD5.
	 */
	private Object regGuide() throws IOException {
		JsonArray out = new JsonArray();
		for (JsonObject t : store.find("regGuide", x -> true)) {
			int index = Json.getInt(t, "PicIndexs", 0);
			Path pic = files == null ? null : files.resolve("regGuide/" + index + ".jpg");
			if (pic == null || !Files.isRegularFile(pic)) {
				continue;
			}
			out.add(Json.obj("PicIndexs", index, "StarId", Json.getString(t, "StarId", ""), "PicMD5", md5(Files.readAllBytes(pic)),
					"PicSrc", "http://cdn.example/regGuide/" + index + ".jpg"));
		}
		return out;
	}

	private static String sha1(String text) {
		return hex("SHA-1", text.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(byte[] data) {
		return hex("MD5", data);
	}

	private static String hex(String algorithm, byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object log(JsonObject r) {
		store.insert("logs", Json.obj("uid", Json.getLong(r, "uid", 0), "type", Json.getInt(r, "type", 0),
				"paramJson", Json.getString(r, "paramJson", "")));
		return new JsonObject();
	}
}

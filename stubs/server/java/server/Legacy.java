// Small replacement of the app's server (stubs/server): the older generation's HTTP start, login and index.
// Replies as the xxz.entity.* beans read them: {errCode, errMsg, result:{data:...}}; errCode 0 = done, 1 = no data,
// 101 = login expired (the token, appended by xxz.utils.Url as the "token" query parameter, is no user's accessToken).
// Users are the store's "users" table shared with the socket side (password kept as the socket side sends it:
// upper-case SHA1); an HTTP login hands out the user's accessToken (a new one only when it has none).
// Own tables: legacyStars are users with userType 2; legacyFollows {uid, starID (a star or any user), followTime};
// legacyThreads {id, userId, threadStarId, threadType (1 爆料, 2 福利, 3 星评), threadContent, threadIco, threadImg,
// threadLink, threadView, threadCreateTime}; legacyLikes {threadId, uid}; legacyBanners {id, bannerSrc, bannerUrl}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Legacy {

	private final Store store;
	private final String smsOutbox;

	public Legacy(Store store, String smsOutbox) {
		this.store = store;
		this.smsOutbox = smsOutbox;
	}

	public void register(TcpServer tcp, Http http) {
		http.on("/Api/Index/login.html", this::login);
		http.on("/Api/OAuth/wechat.html", r -> oauth(r, "wechatOpenId"));
		http.on("/Api/OAuth/qq.html", r -> oauth(r, "qqOpenId"));
		http.on("/Api/OAuth/weibo.html", r -> oauth(r, "weiboOpenId"));
		http.on("/Api/Index/userCheck.html", this::userCheck);
		http.on("/Api/Tools/smsApi.html", this::sms);
		http.on("/Api/Index/reg.html", this::reg);
		http.on("/Api/Star/find.html", this::starFind);
		http.on("/Api/UserFollow/index.html", this::follow);
		http.on("/Api/Thread/gossipLists.html", r -> threads(r, "gossip"));
		http.on("/Api/Thread/hotLists.html", r -> threads(r, "hot"));
		http.on("/Api/Thread/followLists.html", r -> threads(r, "follow"));
		http.on("/Api/Thread/lists.html", r -> threads(r, "all"));
		http.on("/Api/Thread/like.html", this::like);
		http.on("/Api/Banner/lists.html", this::banners);
	}

	// ---- replies

	static String reply(int errCode, String errMsg, com.google.gson.JsonElement data) {
		JsonObject o = Json.obj("errCode", errCode, "errMsg", errMsg);
		if (data != null) {
			o.add("result", Json.obj("data", data));
		}
		return o.toString();
	}

	static String ok(com.google.gson.JsonElement data) {
		return reply(0, "", data);
	}

	static String error(int errCode, String errMsg) {
		return reply(errCode, errMsg, null);
	}

	static final String EXPIRED = error(101, "登录超时，请重新登录");

	/** The user whose accessToken the request carries, or null. */
	private JsonObject caller(Http.Request r) {
		String token = r.params.getOrDefault("token", "");
		if (token.isEmpty()) {
			return null;
		}
		return store.first("users", u -> token.equals(Json.getString(u, "accessToken", null)));
	}

	private static String sha1(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user as UserLoginDataEntity reads it (a user with no birth year reads as born this year: age 0). Sex: the socket side's 1 = male, 0 = female (once the profile is
	 *  complete) become the older 1 = 男, 2 = 女, 0 = 保密. */
	private JsonObject loginData(JsonObject u) {
		int sex = Json.getInt(u, "status", 0) == 0 ? 0 : (Json.getInt(u, "sex", 0) == 1 ? 1 : 2);
		return Json.obj("id", Json.getLong(u, "uid", 0), "userName", Json.getString(u, "mobileNum", ""),
				"userNick", Json.getString(u, "nickname", ""), "userType", Json.getInt(u, "userType", 1),
				"userVerify", Json.getInt(u, "userVerify", 0), "userSex", sex,
				"userIcon", Json.getString(u, "icon", ""), "userBornYear",
				Json.getInt(u, "userBornYear", java.time.Year.now().getValue()),
				"token", Json.getString(u, "accessToken", ""), "userPhone", Json.getString(u, "mobileNum", ""));
	}

	private String session(JsonObject u) {
		if (Json.getString(u, "accessToken", "").isEmpty()) {
			store.newToken(u);
		}
		return ok(loginData(u));
	}

	private JsonObject byMobile(String mobile) {
		return store.first("users", u -> mobile.equals(Json.getString(u, "mobileNum", null)));
	}

	// ---- login and register

	private Object login(Http.Request r) {
		String name = r.params.getOrDefault("userName", "");
		String pass = r.params.getOrDefault("userPass", "");
		JsonObject u = byMobile(name);
		if (u == null) {
			return error(2, "该手机号还没有注册哦");
		}
		if (pass.isEmpty() || !sha1(pass).equals(Json.getString(u, "password", null))) {
			return error(3, "手机号或密码不正确");
		}
		return session(u);
	}

	private Object oauth(Http.Request r, String key) {
		String openId = r.params.getOrDefault("openId", "");
		JsonObject u = openId.isEmpty() ? null : store.first("users", x -> openId.equals(Json.getString(x, key, null)));
		if (u == null) {
			return error(2, "第三方账号授权失败，请重新登录");
		}
		return session(u);
	}

	private Object userCheck(Http.Request r) {
		String key = r.params.getOrDefault("key", "");
		String val = r.params.getOrDefault("val", "");
		if (!key.equals("userName") && !key.equals("userNick")) {
			return error(4, "参数错误");
		}
		String field = key.equals("userName") ? "mobileNum" : "nickname";
		if (store.first("users", u -> val.equals(Json.getString(u, field, null))) != null) {
			return error(1, key.equals("userName") ? "该手机号已被注册，请直接登录" : "该昵称已被使用");
		}
		return ok(null);
	}

	private Object sms(Http.Request r) {
		String mobile = r.params.getOrDefault("tel", "");
		if (!mobile.matches("1\\d{10}")) {
			return error(1, "请输入正确的手机号");
		}
		Account.sendCode(store, smsOutbox, mobile);
		return ok(null);
	}

	private Object reg(Http.Request r) {
		String mobile = r.params.getOrDefault("userName", "");
		String pass = r.params.getOrDefault("userPass", "");
		String nick = r.params.getOrDefault("userNick", "").trim();
		String captcha = r.params.getOrDefault("captcha", "");
		if (!mobile.matches("1\\d{10}")) {
			return error(1, "手机号不正确");
		}
		if (byMobile(mobile) != null) {
			return error(2, "该手机号已被注册");
		}
		if (nick.isEmpty() || store.first("users", u -> nick.equals(Json.getString(u, "nickname", null))) != null) {
			return error(3, "该昵称已被使用");
		}
		if (pass.length() < 6) {
			return error(4, "密码至少6位");
		}
		JsonObject c = store.first("codes", x -> mobile.equals(Json.getString(x, "mobileNum", null)));
		if (c == null || !captcha.equals(Json.getString(c, "code", null))) {
			return error(5, "验证码不正确");
		}
		store.remove("codes", x -> x == c);
		long uid = store.nextId("users", "uid");
		JsonObject u = Json.obj("uid", uid, "mobileNum", mobile, "password", sha1(pass), "nickname", nick, "sex", 0,
				"regType", 0, "userType", 1, "status", 1, "level", 1, "userCharm", 0, "userPoints", 0, "icon", "",
				"signature", "");
		u.add("attentiveStars", new JsonArray());
		Account.uploadTokens(u);
		store.insert("users", u);
		return session(u);
	}

	// ---- stars and follows

	private Set<Long> follows(JsonObject user) {
		Set<Long> out = new HashSet<>();
		if (user != null) {
			long uid = Json.getLong(user, "uid", 0);
			for (JsonObject f : store.find("legacyFollows", f -> Json.getLong(f, "uid", 0) == uid)) {
				out.add(Json.getLong(f, "starID", 0));
			}
		}
		return out;
	}

	private Object starFind(Http.Request r) {
		JsonObject me = caller(r);
		if (!r.params.getOrDefault("token", "").isEmpty() && me == null) {
			return EXPIRED;
		}
		int size = Math.max(1, parse(r.params.get("pageSize"), 16));
		int page = Math.max(1, parse(r.params.get("page"), 1));
		String nick = r.params.getOrDefault("userNick", "").trim();
		List<JsonObject> stars = store.find("users", u -> Json.getInt(u, "userType", 1) == 2
				&& Json.getString(u, "nickname", "").contains(nick));
		stars.sort(Comparator.comparingLong(u -> Json.getLong(u, "uid", 0)));
		Set<Long> mine = follows(me);
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(stars.size(), page * size); i++) {
			JsonObject s = stars.get(i);
			long id = Json.getLong(s, "uid", 0);
			data.add(Json.obj("id", id, "userNick", Json.getString(s, "nickname", ""), "userIcon",
					Json.getString(s, "icon", ""), "userFans",
					store.find("legacyFollows", f -> Json.getLong(f, "starID", 0) == id).size(),
					"isFans", mine.contains(id) ? 1 : 0));
		}
		return data.size() == 0 ? error(1, "没有找到相关明星") : ok(data);
	}

	private Object follow(Http.Request r) {
		JsonObject me = caller(r);
		if (me == null) {
			return EXPIRED;
		}
		long uid = Json.getLong(me, "uid", 0);
		Set<Long> mine = follows(me);
		List<Long> ids = new ArrayList<>();
		for (String s : r.params.getOrDefault("starID", "").split(",")) {
			long id = parse(s.trim(), 0);
			JsonObject star = store.user(id);
			if (star == null) {
				return error(2, "明星不存在");
			}
			ids.add(id);
		}
		if (mine.containsAll(ids)) {
			return error(3, "你已经关注过了哦");
		}
		for (long id : ids) {
			if (!mine.contains(id)) {
				store.insert("legacyFollows", Json.obj("uid", uid, "starID", id, "followTime", NumberStar.now()));
			}
		}
		return ok(null);
	}

	// ---- threads and banners

	private JsonObject threadView(JsonObject t, JsonObject me) {
		long id = Json.getLong(t, "id", 0);
		JsonObject o = t.deepCopy();
		JsonObject author = store.user(Json.getLong(t, "userId", 0));
		o.addProperty("userType", author == null ? 1 : Json.getInt(author, "userType", 1));
		o.addProperty("userVerify", author == null ? 0 : Json.getInt(author, "userVerify", 0));
		o.addProperty("userNick", author == null ? "" : Json.getString(author, "nickname", ""));
		o.addProperty("userIcon", author == null ? "" : Json.getString(author, "icon", ""));
		o.addProperty("threadLike", likes(id));
		long uid = me == null ? -1 : Json.getLong(me, "uid", 0);
		o.addProperty("isLike", store.first("legacyLikes", l -> Json.getLong(l, "threadId", 0) == id
				&& Json.getLong(l, "uid", 0) == uid) != null ? 1 : 0);
		return o;
	}

	private int likes(long threadId) {
		return store.find("legacyLikes", l -> Json.getLong(l, "threadId", 0) == threadId).size();
	}

	private Object threads(Http.Request r, String kind) {
		JsonObject me = caller(r);
		boolean tokenGiven = !r.params.getOrDefault("token", "").isEmpty();
		if ((kind.equals("follow") || tokenGiven) && me == null) {
			return EXPIRED;
		}
		Set<String> types = new HashSet<>(Arrays.asList(r.params.getOrDefault("type", "1,2,3").split(",")));
		Set<Long> stars = follows(me);
		List<JsonObject> list = store.find("legacyThreads", t -> types.contains(String.valueOf(Json.getInt(t, "threadType", 0)))
				&& (!kind.equals("follow") || stars.contains(Json.getLong(t, "threadStarId", 0))));
		list.sort(Comparator.comparingLong((JsonObject t) -> Json.getLong(t, "id", 0)).reversed());
		int size = Math.max(1, parse(r.params.get("pageSize"), 20));
		if (kind.equals("hot")) {
			list.sort(Comparator.comparingInt((JsonObject t) -> likes(Json.getLong(t, "id", 0))).reversed());
		}
		List<JsonObject> page = Json.pageAfter(list, "id", parse(r.params.get("nextId"), 0), size);
		if (page.isEmpty()) {
			return error(1, "暂无数据");
		}
		JsonArray data = new JsonArray();
		for (JsonObject t : page) {
			data.add(threadView(t, me));
		}
		return ok(data);
	}

	/** Likes the thread, or takes the like back when the caller already liked it (the feed toggles). */
	private Object like(Http.Request r) {
		JsonObject me = caller(r);
		if (me == null) {
			return EXPIRED;
		}
		long id = parse(r.params.get("id"), 0);
		if (store.first("legacyThreads", t -> Json.getLong(t, "id", 0) == id) == null) {
			return error(2, "帖子不存在");
		}
		long uid = Json.getLong(me, "uid", 0);
		int removed = store.remove("legacyLikes", l -> Json.getLong(l, "threadId", 0) == id && Json.getLong(l, "uid", 0) == uid);
		if (removed == 0) {
			store.insert("legacyLikes", Json.obj("threadId", id, "uid", uid));
		}
		return ok(Json.obj("threadLike", likes(id)));
	}

	private Object banners(Http.Request r) {
		List<JsonObject> list = store.find("legacyBanners", b -> true);
		if (list.isEmpty()) {
			return error(1, "暂无数据");
		}
		return ok(Json.array(list));
	}

	private static int parse(String s, int def) {
		try {
			return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}

// Small replacement of the app's server (stubs/server): the older generation's HTTP comments, threads, personal data, welfare and star pages.
// Replies are {errCode, errMsg, result:{data...}}: 0 = ok, 1 = empty / no more, 101 = session timed out (no or unknown
// token; the app appends it as the `token` query parameter, see xxz.utils.Url). Stars of this generation are users with
// userType 2. Shared with Legacy (the older start/index): legacyThreads {id, userId, threadStarId, threadType, ...},
// legacyFollows {uid, starID} (a star, or a user followed from a profile), legacyLikes {threadId, uid}, codes {mobileNum,
// code}; Legacy serves the paths both generations call (Thread/lists, Thread/like, UserFollow/index, Tools/smsApi).
// Own tables: lmReplies, lmPollOptions, lmSigns, lmAddresses, lmWishes, lmWins, lmMessages,
// lmFeedback, lmUploads, lmVersion. Seed rows of the shared tables: lmSeedThreads, lmSeedFollows, lmSeedLikes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LegacyMore {

	private final Store store;
	private Http http;

	public LegacyMore(Store store) {
		this.store = store;
	}

	/** A reply with another errCode than 0. */
	static class Fail extends Exception {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	interface Handler {
		Object handle(Map<String, String> p, JsonObject me) throws Fail, IOException;
	}

	public void register(TcpServer tcp, Http http) {
		this.http = http;
		// this area's seed rows of the shared tables sit under its own keys in seed.json
		for (String[] t : new String[][] { { "lmSeedThreads", "legacyThreads" }, { "lmSeedFollows", "legacyFollows" },
				{ "lmSeedLikes", "legacyLikes" } }) {
			for (JsonElement e : store.table(t[0])) {
				store.insert(t[1], e.getAsJsonObject());
			}
		}
		// star zone
		on("/Api/Star/view.html", false, this::starView);
		on("/Api/Thread/starThreadLists.html", true, (p, me) -> threadList(p, me, false));
		on("/Api/Thread/starHistoryLists.html", true, (p, me) -> threadList(p, me, true));
		on("/Api/Rank/index.html", true, this::rank);
		on("/Api/Star/userSigned.html", true, this::sign);
		on("/Api/UserFollow/cancel.html", true, this::unfollow);
		// threads, comments, replies
		on("/Api/Thread/details.html", true, this::details);
		on("/Api/Thread/del.html", true, this::deleteThread);
		on("/Api/Thread/add.html", true, this::addThread);
		on("/Api/ThreadPoll/add.html", true, this::addThread);
		on("/Api/ThreadPoll/join.html", true, this::vote);
		on("/Api/Reply/lists.html", true, this::replies);
		on("/Api/Reply/add.html", true, this::addReply);
		on("/Api/Reply/like.html", true, this::likeReply);
		on("/Api/Reply/del.html", true, this::deleteReply);
		on("/Api/Tools/uploads.html", true, this::upload);
		// personal data
		on("/Api/UserProfile/view.html", false, this::profile);
		on("/Api/UserProfile/edit.html", true, this::editProfile);
		on("/Api/UserProfile/dynamic.html", true, this::dynamics);
		on("/Api/UserProfile/followStarLists.html", true, this::followStars);
		on("/Api/UserProfile/medalLists.html", false, this::medals);
		on("/Api/UserProfile/followLists.html", true, (p, me) -> contacts(p, me, true));
		on("/Api/UserProfile/fansLists.html", true, (p, me) -> contacts(p, me, false));
		// welfare, wishes, addresses
		on("/Api/UserProfile/hasWelfareLists.html", true, this::wins);
		on("/Api/UserProfile/delWelafre.html", true, (p, me) -> delMine("lmWins", p.get("welfareId"), me));
		on("/Api/UserProfile/wishLists.html", true, this::wishes);
		on("/Api/UserProfile/delWish.html", true, (p, me) -> delMine("lmWishes", p.get("wishId"), me));
		on("/Api/DeliveryAddress/lists.html", true, this::addresses);
		on("/Api/DeliveryAddress/add.html", true, this::saveAddress);
		on("/Api/DeliveryAddress/edit.html", true, this::saveAddress);
		on("/Api/DeliveryAddress/del.html", true, (p, me) -> delMine("lmAddresses", p.get("id"), me));
		// messages, feedback, version
		on("/Api/UserProfile/newsLists.html", true, (p, me) -> messages(p, me, 1));
		on("/Api/UserProfile/messageLists.html", true, (p, me) -> messages(p, me, 2));
		on("/Api/UserProfile/readMsg.html", true, this::readMessage);
		on("/Api/UserProfile/delMessage.html", true, this::deleteMessage);
		on("/Api/AppProfile/feedback.html", false, this::feedback);
		on("/Api/AppProfile/lastVersion.html", false, (p, me) -> store.first("lmVersion", v -> true));
		on("/Api/User/bindMobile.html", true, this::bindMobile);
	}

	/** Registers a route: form fields (url-encoded or multipart) and the token's user go to the handler. */
	private void on(String path, boolean login, Handler h) {
		http.on(path, r -> {
			Map<String, String> p = new HashMap<>(r.params);
			if (r.contentType != null && r.contentType.startsWith("multipart/form-data")) {
				multipart(r, p);
			}
			String token = p.get("token");
			JsonObject me = token == null || token.isEmpty() ? null
					: store.first("users", u -> token.equals(Json.getString(u, "accessToken", null)));
			try {
				if (login && me == null) {
					throw new Fail(101, "登陆超时，请重新登陆！");
				}
				Object data = h.handle(p, me);
				JsonObject result = data instanceof JsonObject && ((JsonObject) data).has("data")
						&& ((JsonObject) data).has("myData") ? (JsonObject) data : null;
				if (result == null) {
					result = new JsonObject();
					if (data instanceof JsonElement) {
						result.add("data", (JsonElement) data);
					} else if (data != null) {
						result.addProperty("data", data.toString());
					}
				}
				return Json.obj("errCode", 0, "errMsg", "", "result", result).toString();
			} catch (Fail f) {
				return Json.obj("errCode", f.code, "errMsg", f.getMessage()).toString();
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	private static long id(Map<String, String> p, String key) throws Fail {
		try {
			return Long.parseLong(p.get(key).trim());
		} catch (RuntimeException e) {
			throw new Fail(2, "参数错误");
		}
	}

	private static long optId(Map<String, String> p, String key) {
		try {
			return Long.parseLong(p.get(key).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static int size(Map<String, String> p, int def) {
		long s = optId(p, "pageSize");
		return s > 0 ? (int) s : def;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static long uid(JsonObject me) {
		return me == null ? 0 : Json.getLong(me, "uid", 0);
	}

	/** One page, newest first: the records whose id is below nextId; an empty page is errCode 1. */
	private static JsonArray page(List<JsonObject> all, Map<String, String> p, int def) throws Fail {
		all.sort(Comparator.comparingLong((JsonObject o) -> Json.getLong(o, "id", 0)).reversed());
		long next = optId(p, "nextId");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : all) {
			if ((next <= 0 || Json.getLong(o, "id", 0) < next) && out.size() < size(p, def)) {
				out.add(o);
			}
		}
		if (out.isEmpty()) {
			throw new Fail(1, "没有更多数据了");
		}
		return Json.array(out);
	}

	private static Set<Long> ids(JsonObject o, String key) {
		Set<Long> s = new HashSet<>();
		if (o.has(key)) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				s.add(e.getAsLong());
			}
		}
		return s;
	}

	private static void toggle(JsonObject o, String key, long v, boolean on) {
		if (!o.has(key)) {
			o.add(key, new JsonArray());
		}
		JsonArray a = o.getAsJsonArray(key);
		for (int i = a.size() - 1; i >= 0; i--) {
			if (a.get(i).getAsLong() == v) {
				a.remove(i);
			}
		}
		if (on) {
			a.add(v);
		}
	}

	private int likes(long threadId) {
		return store.find("legacyLikes", l -> Json.getLong(l, "threadId", 0) == threadId).size();
	}

	private boolean liked(long threadId, long uid) {
		return store.first("legacyLikes", l -> Json.getLong(l, "threadId", 0) == threadId && Json.getLong(l, "uid", 0) == uid) != null;
	}

	private JsonObject record(String table, long id) {
		return store.first(table, o -> Json.getLong(o, "id", -1) == id);
	}

	private boolean follows(long userId, long followId) {
		return store.first("legacyFollows", f -> Json.getLong(f, "uid", 0) == userId
				&& Json.getLong(f, "starID", 0) == followId) != null;
	}

	private static String nick(JsonObject u) {
		return u == null ? "" : Json.getString(u, "nickname", "");
	}

	private static String icon(JsonObject u) {
		return u == null ? "" : Json.getString(u, "icon", "");
	}

	// ---------------------------------------------------------------- star zone

	private Object starView(Map<String, String> p, JsonObject me) throws Fail {
		JsonObject s = store.user(id(p, "id"));
		if (s == null || Json.getInt(s, "userType", 0) != 2) {
			throw new Fail(2, "明星不存在");
		}
		long sid = Json.getLong(s, "uid", 0);
		String today = LocalDate.now().toString();
		boolean signed = store.first("lmSigns", g -> Json.getLong(g, "userId", 0) == uid(me)
				&& Json.getLong(g, "starId", 0) == sid && today.equals(Json.getString(g, "day", ""))) != null;
		return Json.obj("id", String.valueOf(sid), "userName", Json.getString(s, "mobileNum", ""), "userNick", nick(s),
				"userIcon", icon(s), "bannerSrc", Json.getString(s, "bannerSrc", ""),
				"userBornYear", String.valueOf(Json.getInt(s, "userBornYear", 0)), "userSex", Json.getInt(s, "sex", 0),
				"userType", 2, "userFans", store.find("legacyFollows", f -> Json.getLong(f, "starID", 0) == sid).size(),
				"userStarActive", store.find("legacyThreads", t -> Json.getLong(t, "threadStarId", 0) == sid).size(),
				"isFans", follows(uid(me), sid) ? 1 : 0, "isSigned", signed ? "1" : "0");
	}

	/** The list form of a thread (ThreadDataEntity). */
	private JsonObject threadRow(JsonObject t, JsonObject me) {
		JsonObject u = store.user(Json.getLong(t, "userId", 0));
		return Json.obj("id", Json.getLong(t, "id", 0), "userId", Json.getLong(t, "userId", 0),
				"userType", u == null ? 1 : Json.getInt(u, "userType", 1), "userVerify", u == null ? 0 : Json.getInt(u, "userVerify", 0),
				"userIcon", icon(u), "userNick", nick(u), "threadContent", Json.getString(t, "threadContent", ""),
				"threadIco", Json.getString(t, "threadIco", ""), "threadType", Json.getInt(t, "threadType", 3),
				"threadLink", Json.getString(t, "threadLink", ""), "threadView", Json.getInt(t, "threadView", 0),
				"threadCreateTime", Json.getLong(t, "threadCreateTime", 0), "threadLike", likes(Json.getLong(t, "id", 0)),
				"isLike", liked(Json.getLong(t, "id", 0), uid(me)) ? 1 : 0);
	}

	private Object threadList(Map<String, String> p, JsonObject me, boolean history) throws Fail {
		Set<String> types = new HashSet<>(Arrays.asList(p.getOrDefault("type", "1,2,3").split(",")));
		long star = optId(p, "starId");
		List<JsonObject> all = store.find("legacyThreads", t -> types.contains(String.valueOf(Json.getInt(t, "threadType", 3)))
				&& (star == 0 || Json.getLong(t, "threadStarId", 0) == star) && (Json.getInt(t, "history", 0) == 1) == history);
		JsonArray out = new JsonArray();
		for (JsonElement e : page(all, p, 20)) {
			out.add(threadRow(e.getAsJsonObject(), me));
		}
		return out;
	}

	/** A fan's score in a star's zone: 10 a thread, 2 a reply, 5 a sign-in; today's part counted apart. */
	private int[] score(long userId, long starId) {
		long dayStart = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		int total = 0;
		int today = 0;
		for (JsonObject t : store.find("legacyThreads", t -> Json.getLong(t, "threadStarId", 0) == starId && Json.getLong(t, "userId", 0) == userId)) {
			total += 10;
			today += Json.getLong(t, "threadCreateTime", 0) >= dayStart ? 10 : 0;
		}
		for (JsonObject r : store.find("lmReplies", r -> Json.getLong(r, "starId", 0) == starId && Json.getLong(r, "userID", 0) == userId)) {
			total += 2;
			today += Json.getLong(r, "replyTime", 0) >= dayStart ? 2 : 0;
		}
		String d = LocalDate.now().toString();
		for (JsonObject g : store.find("lmSigns", g -> Json.getLong(g, "starId", 0) == starId && Json.getLong(g, "userId", 0) == userId)) {
			total += 5;
			today += d.equals(Json.getString(g, "day", "")) ? 5 : 0;
		}
		return new int[] { total, today };
	}

	private JsonObject rankRow(JsonObject u, int[] s) {
		return Json.obj("userId", Json.getLong(u, "uid", 0), "userNick", nick(u), "userType", Json.getInt(u, "userType", 1),
				"userIcon", icon(u), "userBornYear", Json.getInt(u, "userBornYear", 0), "userSex", Json.getInt(u, "sex", 0),
				"titleName", s[0] >= 50 ? "铁杆粉" : "新粉", "titleLevelIcon", "", "titleIcon", "",
				"rankHistoryScore", s[0], "rankTodayScore", s[1]);
	}

	private Object rank(Map<String, String> p, JsonObject me) throws Fail {
		long star = id(p, "starId");
		List<JsonObject> fans = new ArrayList<>();
		Map<JsonObject, int[]> scores = new HashMap<>();
		for (JsonObject f : store.find("legacyFollows", f -> Json.getLong(f, "starID", 0) == star)) {
			JsonObject u = store.user(Json.getLong(f, "uid", 0));
			if (u != null) {
				fans.add(u);
				scores.put(u, score(Json.getLong(u, "uid", 0), star));
			}
		}
		if (fans.isEmpty()) {
			throw new Fail(1, "暂无排行");
		}
		fans.sort((a, b) -> scores.get(b)[0] - scores.get(a)[0]);
		JsonArray data = new JsonArray();
		JsonObject mine = null;
		for (int i = 0; i < fans.size(); i++) {
			JsonObject row = rankRow(fans.get(i), scores.get(fans.get(i)));
			if (i < size(p, 10)) {
				data.add(row);
			}
			if (Json.getLong(fans.get(i), "uid", 0) == uid(me)) {
				mine = row.deepCopy();
				mine.addProperty("ranks", i + 1);
			}
		}
		if (mine == null && me != null) {
			mine = rankRow(me, score(uid(me), star));
			mine.addProperty("ranks", 0);
		}
		JsonObject result = new JsonObject();
		result.add("data", data);
		result.add("myData", mine == null ? new JsonObject() : mine);
		return result;
	}

	private Object sign(Map<String, String> p, JsonObject me) throws Fail {
		long star = id(p, "starId");
		String today = LocalDate.now().toString();
		if (store.first("lmSigns", g -> Json.getLong(g, "userId", 0) == uid(me) && Json.getLong(g, "starId", 0) == star
				&& today.equals(Json.getString(g, "day", ""))) != null) {
			throw new Fail(1, "今天已经签到过了");
		}
		store.insert("lmSigns", Json.obj("userId", uid(me), "starId", star, "day", today));
		return null;
	}

	private Object unfollow(Map<String, String> p, JsonObject me) throws Fail {
		long target = id(p, "starID");
		if (store.remove("legacyFollows", f -> Json.getLong(f, "uid", 0) == uid(me) && Json.getLong(f, "starID", 0) == target) == 0) {
			throw new Fail(1, "尚未关注");
		}
		return null;
	}

	// ---------------------------------------------------------------- threads, replies

	private JsonObject thread(Map<String, String> p, String key) throws Fail {
		JsonObject t = record("legacyThreads", id(p, key));
		if (t == null) {
			throw new Fail(2, "话题不存在或已删除");
		}
		return t;
	}

	private Object details(Map<String, String> p, JsonObject me) throws Fail {
		JsonObject t = thread(p, "id");
		t.addProperty("threadView", Json.getInt(t, "threadView", 0) + 1);
		long tid = Json.getLong(t, "id", 0);
		JsonObject u = store.user(Json.getLong(t, "userId", 0));
		JsonObject s = store.user(Json.getLong(t, "threadStarId", 0));
		JsonArray profile = new JsonArray();
		boolean voted = false;
		for (JsonObject o : store.find("lmPollOptions", o -> Json.getLong(o, "threadId", 0) == tid)) {
			voted |= ids(o, "votes").contains(uid(me));
			profile.add(Json.obj("pid", Json.getLong(o, "pid", 0), "pollOptionDec", Json.getString(o, "pollOptionDec", ""),
					"pollOptionVotes", ids(o, "votes").size()));
		}
		JsonObject d = threadRow(t, me);
		d.addProperty("starId", Json.getLong(t, "threadStarId", 0));
		d.addProperty("threadImg", Json.getString(t, "threadImg", ""));
		d.addProperty("threadMedia", Json.getString(t, "threadMedia", ""));
		d.addProperty("threadUpdateTime", Json.getLong(t, "threadCreateTime", 0));
		d.addProperty("threadReplyTime", Json.getLong(t, "threadReplyTime", 0));
		d.addProperty("starNick", nick(s));
		d.addProperty("starIcon", icon(s));
		d.addProperty("starType", 2);
		d.addProperty("isFollowStar", follows(uid(me), Json.getLong(t, "threadStarId", 0)) ? 1 : 0);
		d.addProperty("hasPoll", voted ? 1 : 0);
		d.add("profile", profile);
		d.addProperty("userVerify", u == null ? 0 : Json.getInt(u, "userVerify", 0));
		return d;
	}

	private Object deleteThread(Map<String, String> p, JsonObject me) throws Fail {
		JsonObject t = thread(p, "id");
		if (Json.getLong(t, "userId", 0) != uid(me)) {
			throw new Fail(2, "只能删除自己的话题");
		}
		long tid = Json.getLong(t, "id", 0);
		store.remove("legacyThreads", o -> o == t);
		store.remove("lmReplies", r -> Json.getLong(r, "threadID", 0) == tid);
		store.remove("legacyLikes", l -> Json.getLong(l, "threadId", 0) == tid);
		store.remove("lmPollOptions", o -> Json.getLong(o, "threadId", 0) == tid);
		return null;
	}

	private Object addThread(Map<String, String> p, JsonObject me) throws Fail {
		String content = p.getOrDefault("threadContent", "").trim();
		if (content.isEmpty() && p.getOrDefault("threadImg", "").isEmpty()) {
			throw new Fail(2, "内容不能为空");
		}
		long star = id(p, "threadStarId");
		List<String> options = new ArrayList<>();
		for (int i = 0; p.containsKey("pollOptionDec[" + i + "]"); i++) {
			options.add(p.get("pollOptionDec[" + i + "]"));
		}
		long welfare = optId(p, "threadJoinWelfareId");
		long tid = store.nextId("legacyThreads", "id");
		store.insert("legacyThreads", Json.obj("id", tid, "userId", uid(me), "threadStarId", star,
				"threadType", options.isEmpty() ? 3 : 1, "threadContent", content,
				"threadIco", p.getOrDefault("threadIco", ""), "threadImg", p.getOrDefault("threadImg", ""),
				"threadJoinWelfareId", welfare, "threadCreateTime", now()));
		for (String o : options) {
			store.insert("lmPollOptions", Json.obj("pid", store.nextId("lmPollOptions", "pid"), "threadId", tid, "pollOptionDec", o));
		}
		return Json.obj("id", tid);
	}

	private Object vote(Map<String, String> p, JsonObject me) throws Fail {
		long pid = id(p, "id");
		long tid = id(p, "threadId");
		JsonObject o = store.first("lmPollOptions", x -> Json.getLong(x, "pid", 0) == pid && Json.getLong(x, "threadId", 0) == tid);
		if (o == null) {
			throw new Fail(2, "投票选项不存在");
		}
		if (!store.find("lmPollOptions", x -> Json.getLong(x, "threadId", 0) == tid && ids(x, "votes").contains(uid(me))).isEmpty()) {
			throw new Fail(2, "已经投过票了");
		}
		toggle(o, "votes", uid(me), true);
		return null;
	}

	private Object replies(Map<String, String> p, JsonObject me) throws Fail {
		long tid = id(p, "threadID");
		List<JsonObject> all = store.find("lmReplies", r -> Json.getLong(r, "threadID", 0) == tid);
		JsonArray out = new JsonArray();
		for (JsonElement e : page(all, p, 20)) {
			JsonObject r = e.getAsJsonObject();
			JsonObject u = store.user(Json.getLong(r, "userID", 0));
			JsonObject row = r.deepCopy();
			row.remove("likes");
			row.addProperty("replyLike", ids(r, "likes").size());
			row.addProperty("isLike", ids(r, "likes").contains(uid(me)) ? 1 : 0);
			row.addProperty("replyNum", store.find("lmReplies", x -> Json.getLong(x, "replayRid", 0) == Json.getLong(r, "id", 0)).size());
			row.addProperty("userNick", nick(u));
			row.addProperty("userIcon", icon(u));
			row.addProperty("userType", u == null ? 1 : Json.getInt(u, "userType", 1));
			out.add(row);
		}
		return out;
	}

	private Object addReply(Map<String, String> p, JsonObject me) throws Fail {
		JsonObject t = thread(p, "threadID");
		String text = p.getOrDefault("replyComent", "").trim();
		if (text.isEmpty()) {
			throw new Fail(2, "评论内容不能为空");
		}
		long rid = store.nextId("lmReplies", "id");
		store.insert("lmReplies", Json.obj("id", rid, "threadID", Json.getLong(t, "id", 0), "starId", Json.getLong(t, "threadStarId", 0),
				"userID", uid(me), "replyComent", text, "replyTime", now(), "replayRid", optId(p, "replyId"),
				"replyToUserID", optId(p, "replyToUserId"), "replyMark", 0));
		t.addProperty("threadReplyTime", now());
		return Json.obj("id", rid);
	}

	private Object likeReply(Map<String, String> p, JsonObject me) throws Fail {
		JsonObject r = record("lmReplies", id(p, "id"));
		if (r == null) {
			throw new Fail(2, "评论不存在");
		}
		if (ids(r, "likes").contains(uid(me))) {
			throw new Fail(3, "已经赞过了");
		}
		toggle(r, "likes", uid(me), true);
		return null;
	}

	private Object deleteReply(Map<String, String> p, JsonObject me) throws Fail {
		long rid = id(p, "id");
		if (store.remove("lmReplies", r -> Json.getLong(r, "id", 0) == rid && Json.getLong(r, "userID", 0) == uid(me)) == 0) {
			throw new Fail(2, "只能删除自己的评论");
		}
		return null;
	}

	/** Multipart upload: keeps the file and serves it back at the address returned as result.data. */
	private Object upload(Map<String, String> p, JsonObject me) throws Fail {
		byte[] file = uploads.remove(p.get("#upload"));
		if (file == null || file.length == 0) {
			throw new Fail(102, "上传失败，请重新选择图片");
		}
		long n = store.nextId("lmUploads", "id");
		String path = "/uploads/lm/" + uid(me) + "-" + n + ".jpg";
		store.insert("lmUploads", Json.obj("id", n, "userId", uid(me), "path", path, "size", file.length));
		http.on(path, r -> file);
		return "http://file.sample.example" + path;
	}

	private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

	/** Reads the text fields of a multipart body into p; a file part is kept under p["#upload"]. */
	private void multipart(Http.Request r, Map<String, String> p) {
		String ct = r.contentType;
		int b = ct.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
		byte[] body = r.body;
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] value = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (m.find()) {
				if (head.contains("filename=")) {
					String key = java.util.UUID.randomUUID().toString();
					uploads.put(key, value);
					p.put("#upload", key);
				} else {
					p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] x, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - x.length; i++) {
			for (int j = 0; j < x.length; j++) {
				if (a[i + j] != x[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- personal data

	private Object profile(Map<String, String> p, JsonObject me) throws Fail {
		long id = optId(p, "id") > 0 ? optId(p, "id") : uid(me);
		JsonObject u = store.user(id);
		if (u == null) {
			throw new Fail(2, "用户不存在");
		}
		String[] born = Json.getString(u, "bornDate", "0-0-0").split("-");
		JsonArray stars = new JsonArray();
		JsonArray titles = new JsonArray();
		for (JsonObject f : store.find("legacyFollows", f -> Json.getLong(f, "uid", 0) == id)) {
			JsonObject s = store.user(Json.getLong(f, "starID", 0));
			if (s != null && Json.getInt(s, "userType", 1) == 2) {
				stars.add(Json.obj("starId", String.valueOf(Json.getLong(s, "uid", 0)), "starIcon", icon(s), "starNick", nick(s)));
				titles.add(medal(id, s));
			}
		}
		JsonArray photos = new JsonArray();
		if (u.has("photos")) {
			for (JsonElement e : u.getAsJsonArray("photos")) {
				photos.add(Json.obj("bannerSrc", e.getAsString()));
			}
		}
		JsonObject d = Json.obj("id", String.valueOf(id), "userNick", nick(u), "userPresentation", Json.getString(u, "signature", ""),
				"userProvince", Json.getString(u, "province", ""), "userCity", Json.getString(u, "city", ""),
				"userArea", Json.getString(u, "area", ""), "userBornYear", born[0], "userBornMonth", born.length > 1 ? born[1] : "0",
				"userBornDay", born.length > 2 ? born[2] : "0", "userSex", String.valueOf(Json.getInt(u, "sex", 0)),
				"isFans", follows(uid(me), id) ? "1" : "0", "followStars", stars, "followTitle", titles, "photoList", photos);
		List<JsonObject> mine = store.find("legacyThreads", t -> Json.getLong(t, "userId", 0) == id);
		mine.sort(Comparator.comparingLong((JsonObject t) -> Json.getLong(t, "id", 0)).reversed());
		if (!mine.isEmpty()) {
			JsonObject t = mine.get(0);
			d.add("userDynamic", Json.obj("starNick", nick(store.user(Json.getLong(t, "threadStarId", 0))),
					"threadContent", Json.getString(t, "threadContent", ""), "threadImg", Json.getString(t, "threadIco", ""),
					"threadType", String.valueOf(Json.getInt(t, "threadType", 3)), "dynamicTime", String.valueOf(Json.getLong(t, "threadCreateTime", 0))));
		}
		return d;
	}

	/** A fan's title in one star's zone (FollowStarData). */
	private JsonObject medal(long userId, JsonObject s) {
		int total = score(userId, Json.getLong(s, "uid", 0))[0];
		return Json.obj("id", String.valueOf(Json.getLong(s, "uid", 0)), "starIcon", icon(s), "starNick", nick(s),
				"titleIcon", "", "titleLevelIcon", "", "titleName", total >= 50 ? "铁杆粉" : "新粉");
	}

	private Object editProfile(Map<String, String> p, JsonObject me) throws Fail {
		String nick = p.getOrDefault("nickName", "").trim();
		if (nick.isEmpty()) {
			throw new Fail(2, "昵称不能为空");
		}
		me.addProperty("nickname", nick);
		me.addProperty("signature", p.getOrDefault("presentation", ""));
		me.addProperty("province", p.getOrDefault("province", ""));
		me.addProperty("city", p.getOrDefault("city", ""));
		if (p.containsKey("bornDate") && p.get("bornDate").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			me.addProperty("bornDate", p.get("bornDate"));
			me.addProperty("userBornYear", Integer.parseInt(p.get("bornDate").substring(0, 4)));
		}
		String sex = p.getOrDefault("sex", "");
		if (sex.equals("1") || sex.equals("2") || sex.equals("男") || sex.equals("女")) {
			me.addProperty("sex", sex.equals("1") || sex.equals("男") ? 1 : 2);
		}
		JsonArray photos = new JsonArray();
		for (int i = 0; p.containsKey("icon[" + i + "]"); i++) {
			String s = p.get("icon[" + i + "]");
			if (s.startsWith("http")) {
				photos.add(s);
			}
		}
		me.add("photos", photos);
		if (photos.size() > 0) {
			me.addProperty("icon", photos.get(0).getAsString());
		}
		return null;
	}

	private Object dynamics(Map<String, String> p, JsonObject me) throws Fail {
		long id = optId(p, "id") > 0 ? optId(p, "id") : uid(me);
		JsonObject u = store.user(id);
		JsonArray out = new JsonArray();
		for (JsonElement e : page(store.find("legacyThreads", t -> Json.getLong(t, "userId", 0) == id), p, 5)) {
			JsonObject t = e.getAsJsonObject();
			out.add(Json.obj("id", String.valueOf(Json.getLong(t, "id", 0)), "dynamicTime", String.valueOf(Json.getLong(t, "threadCreateTime", 0)),
					"threadContent", Json.getString(t, "threadContent", ""), "threadIco", Json.getString(t, "threadIco", ""),
					"titleLevelIcon", "", "userIcon", icon(u), "userNick", nick(u), "userPresentation", Json.getString(u, "signature", "")));
		}
		return out;
	}

	private Object followStars(Map<String, String> p, JsonObject me) throws Fail {
		long id = optId(p, "id") > 0 ? optId(p, "id") : uid(me);
		JsonArray out = new JsonArray();
		for (JsonObject f : store.find("legacyFollows", f -> Json.getLong(f, "uid", 0) == id)) {
			JsonObject s = store.user(Json.getLong(f, "starID", 0));
			if (s != null && Json.getInt(s, "userType", 1) == 2 && out.size() < size(p, 100)) {
				out.add(Json.obj("id", String.valueOf(Json.getLong(s, "uid", 0)), "starIcon", icon(s), "starNick", nick(s)));
			}
		}
		if (out.size() == 0) {
			throw new Fail(1, "还没有关注明星");
		}
		return out;
	}

	private Object medals(Map<String, String> p, JsonObject me) throws Fail {
		long id = optId(p, "id") > 0 ? optId(p, "id") : uid(me);
		JsonArray out = new JsonArray();
		for (JsonObject f : store.find("legacyFollows", f -> Json.getLong(f, "uid", 0) == id)) {
			JsonObject s = store.user(Json.getLong(f, "starID", 0));
			if (s != null && Json.getInt(s, "userType", 1) == 2) {
				out.add(medal(id, s));
			}
		}
		if (out.size() == 0) {
			throw new Fail(1, "还没有勋章");
		}
		return out;
	}

	private Object contacts(Map<String, String> p, JsonObject me, boolean following) throws Fail {
		long id = optId(p, "userId") > 0 ? optId(p, "userId") : uid(me);
		JsonArray out = new JsonArray();
		for (JsonObject f : store.find("legacyFollows", f -> Json.getLong(f, following ? "uid" : "starID", 0) == id)) {
			JsonObject u = store.user(Json.getLong(f, following ? "starID" : "uid", 0));
			if (u != null) {
				out.add(Json.obj("id", String.valueOf(Json.getLong(u, "uid", 0)), "userIcon", icon(u), "userNick", nick(u),
						"userPresentation", Json.getString(u, "signature", ""), "followTime", String.valueOf(Json.getLong(f, "followTime", 0)),
						"userSex", String.valueOf(Json.getInt(u, "sex", 0)), "userBornYear", String.valueOf(Json.getInt(u, "userBornYear", 0))));
			}
		}
		if (out.size() == 0) {
			throw new Fail(1, following ? "还没有关注任何人" : "还没有粉丝");
		}
		return out;
	}

	// ---------------------------------------------------------------- welfare, wishes, addresses

	private JsonArray mine(String table, JsonObject me) throws Fail {
		List<JsonObject> rows = store.find(table, o -> Json.getLong(o, "userId", 0) == uid(me));
		if (rows.isEmpty()) {
			throw new Fail(1, "暂无数据");
		}
		JsonArray out = new JsonArray();
		for (JsonObject o : rows) {
			JsonObject row = o.deepCopy();
			row.addProperty("id", String.valueOf(Json.getLong(o, "id", 0)));
			row.addProperty("userIcon", icon(me));
			row.addProperty("userNick", nick(me));
			out.add(row);
		}
		return out;
	}

	private Object wins(Map<String, String> p, JsonObject me) throws Fail {
		return mine("lmWins", me);
	}

	private Object wishes(Map<String, String> p, JsonObject me) throws Fail {
		return mine("lmWishes", me);
	}

	private Object delMine(String table, String id, JsonObject me) throws Fail {
		long n;
		try {
			n = Long.parseLong(id);
		} catch (RuntimeException e) {
			throw new Fail(2, "参数错误");
		}
		if (store.remove(table, o -> Json.getLong(o, "id", 0) == n && Json.getLong(o, "userId", 0) == uid(me)) == 0) {
			throw new Fail(2, "记录不存在");
		}
		return null;
	}

	private Object addresses(Map<String, String> p, JsonObject me) throws Fail {
		return mine("lmAddresses", me);
	}

	private Object saveAddress(Map<String, String> p, JsonObject me) throws Fail {
		for (String k : new String[] { "name", "telNum", "regions", "address" }) {
			if (p.getOrDefault(k, "").trim().isEmpty()) {
				throw new Fail(2, "请填写完整的收货地址");
			}
		}
		JsonObject a;
		if (p.containsKey("id")) {
			long id = id(p, "id");
			a = store.first("lmAddresses", o -> Json.getLong(o, "id", 0) == id && Json.getLong(o, "userId", 0) == uid(me));
			if (a == null) {
				throw new Fail(2, "地址不存在");
			}
		} else {
			a = store.insert("lmAddresses", Json.obj("id", store.nextId("lmAddresses", "id"), "userId", uid(me)));
		}
		for (String k : new String[] { "name", "telNum", "regions", "address" }) {
			a.addProperty(k, p.get(k).trim());
		}
		boolean def = "1".equals(p.get("defaults"));
		if (def) {
			for (JsonObject o : store.find("lmAddresses", o -> Json.getLong(o, "userId", 0) == uid(me))) {
				o.addProperty("defaults", 0);
			}
		}
		a.addProperty("defaults", def ? 1 : 0);
		return null;
	}

	// ---------------------------------------------------------------- messages, feedback, phone

	private Object messages(Map<String, String> p, JsonObject me, int type) throws Fail {
		List<JsonObject> all = store.find("lmMessages", m -> Json.getInt(m, "messageType", 0) == type
				&& (type == 1 || Json.getLong(m, "toUserId", 0) == uid(me)) && !ids(m, "deletedBy").contains(uid(me)));
		JsonArray out = new JsonArray();
		for (JsonElement e : page(all, p, 20)) {
			JsonObject m = e.getAsJsonObject();
			JsonObject from = store.user(Json.getLong(m, "fromUserId", 0));
			out.add(Json.obj("id", Json.getLong(m, "id", 0), "messageType", from == null ? 0 : type, "messageContent", Json.getString(m, "messageContent", ""),
					"messageTime", Json.getLong(m, "messageTime", 0), "fromUserId", Json.getLong(m, "fromUserId", 0),
					"fromUserNick", from == null ? "星星站" : nick(from), "fromUserIcon", icon(from),
					"fromUserSex", from == null ? 0 : Json.getInt(from, "sex", 0), "fromUserBornYear", from == null ? 0 : Json.getInt(from, "userBornYear", 0),
					"isRead", ids(m, "readBy").contains(uid(me)) ? 1 : 0));
		}
		return out;
	}

	private JsonObject message(Map<String, String> p, JsonObject me) throws Fail {
		long id = id(p, "msgId");
		JsonObject m = store.first("lmMessages", x -> Json.getLong(x, "id", 0) == id
				&& (Json.getInt(x, "messageType", 0) == 1 || Json.getLong(x, "toUserId", 0) == uid(me)));
		if (m == null) {
			throw new Fail(2, "消息不存在");
		}
		return m;
	}

	private Object readMessage(Map<String, String> p, JsonObject me) throws Fail {
		toggle(message(p, me), "readBy", uid(me), true);
		return null;
	}

	private Object deleteMessage(Map<String, String> p, JsonObject me) throws Fail {
		toggle(message(p, me), "deletedBy", uid(me), true);
		return null;
	}

	private Object feedback(Map<String, String> p, JsonObject me) throws Fail {
		String content = p.getOrDefault("content", "").trim();
		if (content.isEmpty()) {
			throw new Fail(2, "反馈内容不能为空");
		}
		store.insert("lmFeedback", Json.obj("id", store.nextId("lmFeedback", "id"), "userId", uid(me), "content", content,
				"contact", p.getOrDefault("contact", ""), "time", now()));
		return null;
	}

	/** Binds the phone: the code must be the last one sent to that number (the shared "codes" table that Legacy's smsApi fills). */
	private Object bindMobile(Map<String, String> p, JsonObject me) throws Fail {
		String tel = p.getOrDefault("tel", "");
		if (!tel.matches("1\\d{10}")) {
			throw new Fail(2, "手机号码格式不正确");
		}
		JsonObject sms = store.first("codes", c -> tel.equals(Json.getString(c, "mobileNum", "")));
		if (sms == null || !Json.getString(sms, "code", "").equals(p.get("captcha"))) {
			throw new Fail(2, "验证码错误");
		}
		if (store.first("users", u -> tel.equals(Json.getString(u, "mobileNum", "")) && u != me) != null) {
			throw new Fail(2, "该手机号已被绑定");
		}
		me.addProperty("mobileNum", tel);
		return null;
	}
}

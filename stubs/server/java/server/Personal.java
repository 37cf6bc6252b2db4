// Small replacement of the app's server (stubs/server): the personal centre, settings and sharing.
// Tables: users (shared); fans {id, uid (the followed), fansId (the follower), attentionTime, seen} and shields {uid,
// shieldId}, shared with Notice; blacklist {uid, blackId}; addresses {addressId, uid, consignee, province, city, address,
// phone, isDefault 1/2}; welfareRecords {recordId, uid, welfareId, title, reward, attendTime, actionImg}; feedbacks;
// shareLogs {uid, shareId, shareType, shareChannel, time}; footprints {footmarkId, uid, welfareId, title, starName,
// actionImg, status, attendTime, directUrl}.
// Read only: stars {starId, starName, starIcon, starFansCount, ...}, topics {topicId, authorId, contentImg, topicType,
// collectedBy [uid], ...}, welfares {welfareId, title, actionImg, ...}, collections {uid, collectionId, collectionType 2}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.TcpServer.ApiError;

public class Personal {

	private static final int PAGE = 12;
	private static final String[] ASTRO = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座" };
	private static final int[] ASTRO_EDGE = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private final Store store;

	public Personal(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
		tcp.on(30050, this::userCenter);
		tcp.on(30054, this::userBean);
		tcp.on(30055, this::attentionFans);
		tcp.on(30056, this::userRank);
		tcp.on(30058, this::privacy);
		tcp.on(30030, this::userAction);
		tcp.on(30060, this::userEdit);
		tcp.on(30061, this::addressAction);
		tcp.on(30063, this::addresses);
		tcp.on(30059, this::welfare);
		tcp.on(30078, this::deleteWelfare);
		tcp.on(30064, this::feedback);
		tcp.on(30024, this::shareLog);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static long today() {
		return LocalDate.now(ZoneId.of("Asia/Shanghai")).atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond();
	}

	private JsonObject target(long uid) throws ApiError {
		JsonObject u = store.user(uid);
		if (u == null) {
			throw new ApiError(10004, "no such user");
		}
		return u;
	}

	private boolean linked(String table, String key, long uid, long other) {
		return store.first(table, x -> Json.getLong(x, "uid", 0) == uid && Json.getLong(x, key, 0) == other) != null;
	}

	/** Whether fan follows of (a row of the fans table: uid is the followed user). */
	private boolean follows(long fan, long of) {
		return linked("fans", "fansId", of, fan);
	}

	/** Bits as the app reads them: 1 the viewer follows, 2 the other follows the viewer, 0x04 blacklisted, 0x10 shielded. */
	private int relationship(long viewer, long other) {
		int flag = 0;
		if (follows(viewer, other)) {
			flag |= 1;
		}
		if (follows(other, viewer)) {
			flag |= 2;
		}
		if (linked("blacklist", "blackId", viewer, other)) {
			flag |= 0x04;
		}
		if (linked("shields", "shieldId", viewer, other)) {
			flag |= 0x10;
		}
		return flag;
	}

	private static JsonArray page(List<JsonObject> items, String key, long lastId, int size) throws ApiError {
		List<JsonObject> p = Json.pageAfter(items, key, lastId, size);
		if (p.isEmpty()) {
			throw new ApiError(10007, "no data");
		}
		return Json.array(p);
	}

	private static int[] birthday(JsonObject u) {
		int b = Json.getInt(u, "birthday", 0);
		return b <= 0 ? null : new int[] { b / 10000, b / 100 % 100, b % 100 };
	}

	private JsonObject userInfo(JsonObject u, long viewer) {
		long uid = Json.getLong(u, "uid", 0);
		JsonObject o = Json.obj("uid", uid, "nickname", Json.getString(u, "nickname", ""), "icon", Json.getString(u, "icon", ""),
				"userLevel", Json.getInt(u, "level", 1), "sex", Json.getInt(u, "sex", 0), "province",
				Json.getString(u, "province", ""), "city", Json.getString(u, "city", ""), "signature",
				Json.getString(u, "signature", ""));
		int[] b = birthday(u);
		o.addProperty("age", b == null ? 0 : Math.max(0, LocalDate.now().getYear() - b[0]));
		o.addProperty("constellation", b == null ? "" : (b[2] < ASTRO_EDGE[b[1] - 1] ? ASTRO[b[1] - 1] : ASTRO[b[1]]));
		o.addProperty("myTopicCount", topics(uid).size());
		o.addProperty("footmarkCount", footprints(uid).size());
		o.addProperty("attentiveStarCount", stars(u).size());
		o.addProperty("attentiveUserCount", store.find("fans", x -> Json.getLong(x, "fansId", 0) == uid).size());
		o.addProperty("fansCount", store.find("fans", x -> Json.getLong(x, "uid", 0) == uid).size());
		o.addProperty("relationshipFlag", relationship(viewer, uid));
		return o;
	}

	private List<JsonObject> newestFirst(List<JsonObject> l, String key) {
		l.sort(Comparator.comparingLong((JsonObject x) -> Json.getLong(x, key, 0)).reversed());
		return l;
	}

	private List<JsonObject> topics(long uid) {
		return newestFirst(store.find("topics", t -> Json.getLong(t, "authorId", 0) == uid), "topicId");
	}

	private List<JsonObject> footprints(long uid) {
		return newestFirst(store.find("footprints", f -> Json.getLong(f, "uid", 0) == uid), "footmarkId");
	}

	/**
	 * The user's collections, welfare first then topics, newest first: topics whose collectedBy holds the uid (30014),
	 * and collections rows {id, uid, collectionId, collectionType 2}. The id the app pages by is collectionType *
	 * 10000000 + collectionId.
	 */
	private List<JsonObject> collections(long uid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : store.find("collections", x -> Json.getLong(x, "uid", 0) == uid)) {
			out.add(Json.obj("collectionType", Json.getInt(c, "collectionType", 2), "collectionId", Json.getLong(c, "collectionId", 0),
					"row", c));
		}
		for (JsonObject t : store.find("topics", x -> collectedBy(x, uid))) {
			out.add(Json.obj("collectionType", 1, "collectionId", Json.getLong(t, "topicId", 0)));
		}
		out.forEach(c -> c.addProperty("id", Json.getInt(c, "collectionType", 1) * 10000000L + Json.getLong(c, "collectionId", 0)));
		return newestFirst(out, "id");
	}

	private static boolean collectedBy(JsonObject topic, long uid) {
		if (topic.has("collectedBy") && topic.get("collectedBy").isJsonArray()) {
			for (JsonElement e : topic.getAsJsonArray("collectedBy")) {
				if (e.getAsLong() == uid) {
					return true;
				}
			}
		}
		return false;
	}

	private List<JsonObject> stars(JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		if (u.has("attentiveStars")) {
			for (JsonElement e : u.getAsJsonArray("attentiveStars")) {
				long id = e.getAsLong();
				JsonObject s = store.first("stars", x -> Json.getLong(x, "starId", 0) == id);
				if (s != null) {
					out.add(s);
				}
			}
		}
		return out;
	}

	private JsonObject topicView(JsonObject t) {
		return Json.obj("topicId", Json.getLong(t, "topicId", 0), "contentImg", Json.getString(t, "contentImg", ""), "topicType",
				Json.getInt(t, "topicType", 1));
	}

	private JsonObject footprintView(JsonObject f) {
		JsonObject w = store.first("welfares", x -> Json.getLong(x, "welfareId", 0) == Json.getLong(f, "welfareId", 0));
		JsonObject src = w != null ? w : f;
		return Json.obj("footmarkId", Json.getLong(f, "footmarkId", 0), "wealfareId", Json.getLong(f, "welfareId", 0), "title",
				Json.getString(src, "title", ""), "starName", Json.getString(src, "starName", ""), "actionImg",
				Json.getString(src, "actionImg", ""), "status", Json.getInt(src, "status", 1), "attendTime",
				Json.getLong(f, "attendTime", 0), "directUrl", Json.getString(src, "directUrl", ""));
	}

	private JsonObject collectionView(JsonObject c, long viewer) {
		long itemId = Json.getLong(c, "collectionId", 0);
		int type = Json.getInt(c, "collectionType", 1);
		JsonObject src = type == 1 ? store.first("topics", x -> Json.getLong(x, "topicId", 0) == itemId)
				: store.first("welfares", x -> Json.getLong(x, "welfareId", 0) == itemId);
		boolean own = src == null;
		if (own) {
			src = c.has("row") ? c.getAsJsonObject("row") : c;
		}
		long authorId = Json.getLong(src, type == 1 || own ? "authorId" : "uid", 0);
		JsonObject author = store.user(authorId);
		long starId = Json.getLong(src, "starId", 0);
		JsonObject star = store.first("stars", x -> Json.getLong(x, "starId", 0) == starId);
		int count = type == 1 ? (src.has("collectedBy") ? src.getAsJsonArray("collectedBy").size() : 0)
				: store.find("collections", x -> Json.getLong(x, "collectionId", 0) == itemId
						&& Json.getInt(x, "collectionType", 1) == type).size();
		return Json.obj("id", Json.getLong(c, "id", 0), "collectionId", itemId, "collectionType", type, "topicType",
				Json.getInt(src, "topicType", 1), "authorId", authorId, "author",
				author == null ? Json.getString(src, "author", "") : Json.getString(author, "nickname", ""), "authorIcon",
				author == null ? "" : Json.getString(author, "icon", ""), "authorIdentity", Json.getInt(src, "authorIdentity", 4),
				"releaseTime", Json.getLong(src, "releaseTime", Json.getLong(c, "time", 0)), "browseCount",
				Json.getInt(src, "browseCount", 0), "contentImg", Json.getString(src, "contentImg", ""), "welfareStatus",
				Json.getInt(src, "status", 1), "startTime", Json.getLong(src, "startTime", 0), "endTime",
				Json.getLong(src, "endTime", 0), "collectionCount", count, "isCollect",
				linkedCollection(viewer, itemId, type) ? 1 : 0, "directUrl", Json.getString(src, "directUrl", ""),
				"highlight", Json.getInt(src, "highlight", 0), "starId", starId, "starName",
				star == null ? Json.getString(src, "starName", "") : Json.getString(star, "starName", ""));
	}

	private boolean linkedCollection(long uid, long itemId, int type) {
		if (type == 1) {
			JsonObject t = store.first("topics", x -> Json.getLong(x, "topicId", 0) == itemId);
			return t != null && collectedBy(t, uid);
		}
		return store.first("collections", x -> Json.getLong(x, "uid", 0) == uid && Json.getLong(x, "collectionId", 0) == itemId
				&& Json.getInt(x, "collectionType", 1) == type) != null;
	}

	private static JsonArray map(List<JsonObject> l, java.util.function.Function<JsonObject, JsonObject> f) {
		JsonArray a = new JsonArray();
		l.forEach(x -> a.add(f.apply(x)));
		return a;
	}

	/** 30050: type 0 the whole page (profile and the first page of each list), 1 topics, 2 collections, 3 footprints after lastId. */
	private Object userCenter(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		long viewer = Json.getLong(me, "uid", 0);
		JsonObject u = target(Json.getLong(r, "interviewee", viewer));
		long uid = Json.getLong(u, "uid", 0);
		int type = Json.getInt(r, "type", 0);
		long lastId = Json.getLong(r, "lastId", 0);
		JsonObject out = new JsonObject();
		if (type == 0) {
			out.add("userInfo", userInfo(u, viewer));
			out.add("myTopic", map(Json.pageAfter(topics(uid), "topicId", 0, PAGE), this::topicView));
			out.add("myFootprint", map(Json.pageAfter(footprints(uid), "footmarkId", 0, PAGE), this::footprintView));
			out.add("myCollection", map(Json.pageAfter(collections(uid), "id", 0, PAGE), c -> collectionView(c, viewer)));
		} else if (type == 1) {
			out.add("myTopic", map(toList(page(topics(uid), "topicId", lastId, PAGE)), this::topicView));
		} else if (type == 2) {
			out.add("myCollection", map(toList(page(collections(uid), "id", lastId, PAGE)), c -> collectionView(c, viewer)));
		} else if (type == 3) {
			out.add("myFootprint", map(toList(page(footprints(uid), "footmarkId", lastId, PAGE)), this::footprintView));
		} else {
			throw new ApiError(10001, "bad type");
		}
		return out;
	}

	private static List<JsonObject> toList(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	/** 30054: the stars the interviewee follows. */
	private Object userBean(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		JsonObject u = target(Json.getLong(r, "interviewee", Json.getLong(me, "uid", 0)));
		List<JsonObject> stars = stars(u);
		return map(toList(page(stars, "starId", Json.getLong(r, "lastStarId", 0), Json.getInt(r, "pageSize", 20))),
				s -> Json.obj("starId", Json.getLong(s, "starId", 0), "starName", Json.getString(s, "starName", ""), "icon",
						Json.getString(s, "starIcon", Json.getString(s, "icon", "")), "fansCount",
						fansOfStar(Json.getLong(s, "starId", 0), s),
						"starIdentity", Json.getInt(s, "starIdentity", 1)));
	}

	private int fansOfStar(long starId, JsonObject star) {
		int n = 0;
		for (JsonObject u : store.find("users", x -> x.has("attentiveStars"))) {
			for (JsonElement e : u.getAsJsonArray("attentiveStars")) {
				if (e.getAsLong() == starId) {
					n++;
				}
			}
		}
		return Math.max(n, Json.getInt(star, "starFansCount", Json.getInt(star, "fansCount", 0)));
	}

	private JsonObject userRow(JsonObject u, long viewer) {
		return Json.obj("uid", Json.getLong(u, "uid", 0), "nickname", Json.getString(u, "nickname", ""), "userLevel",
				Json.getInt(u, "level", 1), "icon", Json.getString(u, "icon", ""), "signature", Json.getString(u, "signature", ""),
				"relationshipFlag", relationship(viewer, Json.getLong(u, "uid", 0)));
	}

	private List<JsonObject> users(List<JsonObject> links, String key) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject l : links) {
			JsonObject u = store.user(Json.getLong(l, key, 0));
			if (u != null) {
				out.add(u);
			}
		}
		return out;
	}

	/** 30055: type 1 the users the interviewee follows, type 2 the interviewee's fans; newest first, paged after lastUserId. */
	private Object attentionFans(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		long viewer = Json.getLong(me, "uid", 0);
		long uid = Json.getLong(target(Json.getLong(r, "interviewee", viewer)), "uid", 0);
		boolean fans = Json.getInt(r, "type", 1) == 2;
		List<JsonObject> links = store.find("fans", x -> Json.getLong(x, fans ? "uid" : "fansId", 0) == uid);
		java.util.Collections.reverse(links);
		List<JsonObject> list = users(links, fans ? "fansId" : "uid");
		return map(toList(page(list, "uid", Json.getLong(r, "lastUserId", 0), Json.getInt(r, "pageSize", 20))),
				u -> userRow(u, viewer));
	}

	private static final Object[][] TASKS = { { "关注用户", "fans", "fansId", "attentionTime", 5, 2 },
			{ "分享", "shareLogs", "uid", "time", 3, 5 }, { "意见反馈", "feedbacks", "uid", "time", 1, 10 } };

	/** 30056: charm, level bounds and today's tasks, counted from what the user did today. */
	private Object userRank(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long uid = Json.getLong(u, "uid", 0);
		int level = Math.max(1, Json.getInt(u, "level", 1));
		int charm = Json.getInt(u, "userCharm", 0);
		List<JsonObject> all = store.find("users", x -> true);
		long below = all.stream().filter(x -> Json.getInt(x, "userCharm", 0) < charm).count();
		JsonArray tasks = new JsonArray();
		int total = 0;
		int limit = 0;
		long since = today();
		for (Object[] t : TASKS) {
			int done = store.find((String) t[1], x -> Json.getLong(x, (String) t[2], 0) == uid
					&& Json.getLong(x, (String) t[3], 0) >= since).size();
			int max = (Integer) t[4];
			int value = (Integer) t[5];
			done = Math.min(done, max);
			total += done * value;
			limit += max * value;
			tasks.add(Json.obj("taskName", t[0], "finished", done, "dailyLimit", max, "charmValue", value));
		}
		JsonObject o = Json.obj("rank", all.size() <= 1 ? 100f : below * 100f / (all.size() - 1), "userLevel", level,
				"userCharm", charm, "currentLevelValue", (level - 1) * (level - 1) * 50, "nextLevelValue", level * level * 50,
				"totalCharm", total, "totalCharmLimit", limit);
		o.add("dailyTask", tasks);
		return o;
	}

	/** 30058: type 1 the users whose messages the caller shields, type 2 the caller's blacklist. */
	private Object privacy(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		long uid = Json.getLong(me, "uid", 0);
		boolean shield = Json.getInt(r, "type", 2) == 1;
		List<JsonObject> list = users(store.find(shield ? "shields" : "blacklist", x -> Json.getLong(x, "uid", 0) == uid),
				shield ? "shieldId" : "blackId");
		if (list.isEmpty()) {
			throw new ApiError(10007, "no data");
		}
		return map(list, u -> userRow(u, uid));
	}

	/** 30030: action 1 follow, 2 unfollow, 3/4 blacklist add/remove, 5/6 shield add/remove. */
	private Object userAction(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		long uid = Json.getLong(me, "uid", 0);
		long other = Json.getLong(target(Json.getLong(r, "attentionTo", 0)), "uid", 0);
		int action = Json.getInt(r, "action", 0);
		boolean add = action % 2 == 1;
		if (action < 1 || action > 6 || uid == other) {
			throw new ApiError(10001, "bad action");
		}
		if (action <= 2) {
			boolean has = follows(uid, other);
			if (action == 1 && has) {
				throw new ApiError(30101, "already followed");
			}
			if (action == 2 && !has) {
				throw new ApiError(30201, "not followed");
			}
			if (add) {
				store.insert("fans", Json.obj("id", store.nextId("fans", "id"), "uid", other, "fansId", uid, "attentionTime", now(),
						"seen", false));
			} else {
				store.remove("fans", x -> Json.getLong(x, "uid", 0) == other && Json.getLong(x, "fansId", 0) == uid);
			}
		} else {
			String table = action <= 4 ? "blacklist" : "shields";
			String key = action <= 4 ? "blackId" : "shieldId";
			boolean has = linked(table, key, uid, other);
			if (add && !has) {
				store.insert(table, Json.obj("uid", uid, key, other, "time", now()));
			} else if (!add) {
				store.remove(table, x -> Json.getLong(x, "uid", 0) == uid && Json.getLong(x, key, 0) == other);
			}
		}
		return Json.obj("relationshipFlag", relationship(uid, other));
	}

	/** 30060: changes the fields sent (UserEdit leaves out the rest). */
	private Object userEdit(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		if (r.has("nickname")) {
			String nick = Json.getString(r, "nickname", "").trim();
			if (nick.isEmpty()) {
				throw new ApiError(10001, "no nickname");
			}
			if (store.first("users", x -> x != u && nick.equals(Json.getString(x, "nickname", null))) != null) {
				throw new ApiError(20301, "nickname taken");
			}
			u.addProperty("nickname", nick);
		}
		for (String k : new String[] { "icon", "signature", "province", "city" }) {
			if (r.has(k)) {
				u.addProperty(k, Json.getString(r, k, ""));
			}
		}
		for (String k : new String[] { "sex", "birthday" }) {
			if (r.has(k)) {
				u.addProperty(k, Json.getInt(r, k, 0));
			}
		}
		return Account.view(u);
	}

	private List<JsonObject> addressesOf(long uid) {
		return store.find("addresses", a -> Json.getLong(a, "uid", 0) == uid);
	}

	/** 30061: action 1 add, 2 edit, 3 delete; isDefault 1 makes it the only default one. */
	private Object addressAction(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		long uid = Json.getLong(me, "uid", 0);
		int action = Json.getInt(r, "action", 0);
		long id = Json.getLong(r, "addressId", 0);
		JsonObject a;
		if (action == 1) {
			for (String k : new String[] { "consignee", "province", "city", "address", "phone" }) {
				if (Json.getString(r, k, "").trim().isEmpty()) {
					throw new ApiError(10001, "missing " + k);
				}
			}
			a = store.insert("addresses", Json.obj("addressId", store.nextId("addresses", "addressId"), "uid", uid,
					"isDefault", addressesOf(uid).isEmpty() ? 1 : 2));
		} else {
			a = store.first("addresses", x -> Json.getLong(x, "uid", 0) == uid && Json.getLong(x, "addressId", 0) == id);
			if (a == null) {
				throw new ApiError(10001, "no such address");
			}
			if (action == 3) {
				store.remove("addresses", x -> x == a);
				return new JsonObject();
			}
			if (action != 2) {
				throw new ApiError(10001, "bad action");
			}
		}
		for (String k : new String[] { "consignee", "province", "city", "address", "phone" }) {
			if (r.has(k)) {
				a.addProperty(k, Json.getString(r, k, ""));
			}
		}
		if (r.has("isDefault")) {
			int d = Json.getInt(r, "isDefault", 2);
			if (d == 1) {
				addressesOf(uid).forEach(x -> x.addProperty("isDefault", 2));
			}
			a.addProperty("isDefault", d == 1 ? 1 : 2);
		}
		return a;
	}

	/** 30063: the caller's addresses, the default one first. */
	private Object addresses(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		List<JsonObject> l = addressesOf(Json.getLong(me, "uid", 0));
		if (l.isEmpty()) {
			throw new ApiError(10007, "no data");
		}
		l.sort(Comparator.comparingInt((JsonObject x) -> Json.getInt(x, "isDefault", 2) == 1 ? 0 : 1));
		return map(l, a -> Json.obj("addressId", Json.getLong(a, "addressId", 0), "consignee", Json.getString(a, "consignee", ""),
				"province", Json.getString(a, "province", ""), "city", Json.getString(a, "city", ""), "address",
				Json.getString(a, "address", ""), "phone", Json.getString(a, "phone", ""), "isDefault",
				Json.getInt(a, "isDefault", 2)));
	}

	/** 30059: the welfare the caller won, newest first, paged after lastRecordId. */
	private Object welfare(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		long uid = Json.getLong(me, "uid", 0);
		List<JsonObject> l = newestFirst(store.find("welfareRecords", x -> Json.getLong(x, "uid", 0) == uid), "recordId");
		return map(toList(page(l, "recordId", Json.getLong(r, "lastRecordId", 0), Json.getInt(r, "pageSize", 20))),
				w -> Json.obj("recordId", Json.getLong(w, "recordId", 0), "welfareId", Json.getLong(w, "welfareId", 0), "title",
						Json.getString(w, "title", ""), "reward", Json.getString(w, "reward", ""), "attendTime",
						Json.getLong(w, "attendTime", 0), "actionImg", Json.getString(w, "actionImg", "")));
	}

	/** 30078: removes the caller's record of that welfare. */
	private Object deleteWelfare(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		long uid = Json.getLong(me, "uid", 0);
		long id = Json.getLong(r, "welfareId", 0);
		if (store.remove("welfareRecords", x -> Json.getLong(x, "uid", 0) == uid && Json.getLong(x, "welfareId", 0) == id) == 0) {
			throw new ApiError(10001, "no such welfare");
		}
		return new JsonObject();
	}

	/** 30064: a feedback; uid 0 is a visitor's feedback (it must leave a contact), else the session is checked. */
	private Object feedback(JsonObject r) throws ApiError {
		long uid = Json.getLong(r, "uid", 0);
		if (uid != 0) {
			store.auth(r);
		} else if (Json.getString(r, "contact", "").trim().isEmpty()) {
			throw new ApiError(10001, "no contact");
		}
		if (Json.getString(r, "description", "").trim().isEmpty()) {
			throw new ApiError(10001, "no description");
		}
		store.insert("feedbacks", Json.obj("id", store.nextId("feedbacks", "id"), "uid", uid, "description",
				Json.getString(r, "description", ""), "contact", Json.getString(r, "contact", ""), "screenshot",
				Json.getString(r, "screenshot", ""), "time", now()));
		return new JsonObject();
	}

	/** 30024: logs a share (shareType: 1 app, 2 star, 3 topic, 4 welfare; shareChannel: the platform). */
	private Object shareLog(JsonObject r) throws ApiError {
		JsonObject me = store.auth(r);
		store.insert("shareLogs", Json.obj("uid", Json.getLong(me, "uid", 0), "shareId", Json.getLong(r, "shareId", 0),
				"shareType", Json.getInt(r, "shareType", 0), "shareChannel", Json.getInt(r, "shareChannel", 0), "time", now()));
		return new JsonObject();
	}
}

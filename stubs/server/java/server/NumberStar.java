// Small replacement of the app's server (stubs/server): the numberstar screens: stars, rankings, topics, comments, stickers, uploads.
// Tables: stars, starCategories, topics, topicReplies, starGifts, starSignIns, shareLogs, reports, stickers, follows;
// the Qiniu form-upload endpoint on port 8888 (host upload.qiniu.com, named by the SDK) keeps uploads in memory and
// serves them back over the HTTP side at /<key> (image.upload.example, video.upload.example).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.TcpServer.ApiError;

public class NumberStar {

	/** Stars a user may send a day (30006). */
	static final int STARS_A_DAY = 10;
	static final String RANK_RULE = "站内增加的魅力值或送出星星数量愈多，魅力指数越高，爱豆排名越前哦~<br>*注：数据一天内实时更新，每天零点清零重计<br/>";

	private final Store store;
	private Http http;

	public NumberStar(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
		this.http = http;
		tcp.on(30001, this::attention);
		tcp.on(30002, this::cancelAttention);
		tcp.on(30003, this::starList);
		tcp.on(30005, this::ranking);
		tcp.on(30006, this::sendStar);
		tcp.on(30007, this::categories);
		tcp.on(30010, this::sendTopic);
		tcp.on(30011, this::topicInfo);
		tcp.on(30012, this::starTopics);
		tcp.on(30013, this::vote);
		tcp.on(30014, this::collect);
		tcp.on(30015, this::postComment);
		tcp.on(30016, this::replies);
		tcp.on(30017, this::praise);
		tcp.on(30018, this::delete);
		tcp.on(30019, this::report);
		tcp.on(30020, this::starHome);
		tcp.on(30021, this::signIn);
		tcp.on(30022, this::fansRanking);
		tcp.on(30090, this::stickList);
		tcp.on(30091, this::stickInfo);
		tcp.on(30092, this::stickDownload);
		http.on("/getKeyList.json", this::searchKeys);
		try {
			startUpload(Integer.getInteger("server.uploadPort", 8888));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- helpers

	static int today() {
		return (int) LocalDate.now().toEpochDay();
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	private JsonObject star(long starId) {
		return store.first("stars", s -> Json.getLong(s, "starId", 0) == starId);
	}

	private static List<Long> ids(JsonObject o, String key) {
		List<Long> out = new ArrayList<>();
		if (Json.has(o, key) && o.get(key).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				out.add(e.getAsLong());
			}
		}
		return out;
	}

	private static void setIds(JsonObject o, String key, List<Long> ids) {
		JsonArray a = new JsonArray();
		ids.forEach(a::add);
		o.add(key, a);
	}

	private static void add(JsonObject o, String key, int delta) {
		o.addProperty(key, Math.max(0, Json.getInt(o, key, 0) + delta));
	}

	private static JsonArray page(List<JsonObject> items) {
		return Json.array(items);
	}

	// ---------------------------------------------------------------- stars

	/** The search index the app downloads (StarSearchKeyManager): each star with the names it is found by. */
	private Object searchKeys(Http.Request q) {
		JsonArray out = new JsonArray();
		for (JsonObject s : store.find("stars", x -> true)) {
			List<String> keys = new ArrayList<>();
			keys.add(Json.getString(s, "starName", ""));
			String en = Json.getString(s, "starEnName", "");
			if (!en.isEmpty()) {
				keys.add(en);
				keys.add(en.replace(" ", "").toLowerCase());
			}
			for (String a : Json.getString(s, "alias", "").split(",")) {
				if (!a.isEmpty()) {
					keys.add(a);
				}
			}
			out.add(Json.obj("StarId", String.valueOf(Json.getLong(s, "starId", 0)), "StarName", Json.getString(s, "starName", ""),
					"KeyNameList", String.join(",", keys)));
		}
		return out.toString();
	}

	/** 30001: follow stars (starId is an array). */
	private Object attention(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		List<Long> wanted = new ArrayList<>();
		JsonElement e = r.get("starId");
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				wanted.add(x.getAsLong());
			}
		} else if (e != null && !e.isJsonNull()) {
			wanted.add(e.getAsLong());
		}
		if (wanted.isEmpty()) {
			throw new ApiError(10001, "no star");
		}
		synchronized (store) {
			List<Long> mine = ids(u, "attentiveStars");
			int added = 0;
			for (long id : wanted) {
				JsonObject s = star(id);
				if (s == null) {
					throw new ApiError(10001, "no such star " + id);
				}
				if (!mine.contains(id)) {
					mine.add(id);
					add(s, "starFansCount", 1);
					added++;
				}
			}
			if (added == 0) {
				throw new ApiError(30101, "你已经关注过了哦！");
			}
			setIds(u, "attentiveStars", mine);
			return Json.obj("attentiveStars", u.get("attentiveStars"));
		}
	}

	/** 30002: unfollow one star. */
	private Object cancelAttention(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long id = Json.getLong(r, "starId", 0);
		synchronized (store) {
			List<Long> mine = ids(u, "attentiveStars");
			if (!mine.remove(id)) {
				throw new ApiError(30201, "你还没有关注哦！");
			}
			setIds(u, "attentiveStars", mine);
			JsonObject s = star(id);
			if (s != null) {
				add(s, "starFansCount", -1);
			}
			return Json.obj("attentiveStars", u.get("attentiveStars"));
		}
	}

	/** The stars of one category: its kind decides how (followed, hot, by sex, groups). */
	private List<JsonObject> starsOf(JsonObject u, int type) throws ApiError {
		JsonObject c = store.first("starCategories", x -> Json.getInt(x, "type", -1) == type);
		if (c == null) {
			throw new ApiError(10001, "no such category");
		}
		String kind = Json.getString(c, "kind", "all");
		List<Long> mine = ids(u, "attentiveStars");
		List<JsonObject> out;
		switch (kind) {
		case "followed":
			out = new ArrayList<>();
			for (long id : mine) {
				JsonObject s = star(id);
				if (s != null) {
					out.add(s);
				}
			}
			return out;
		case "hot":
			out = store.find("stars", s -> Json.getInt(s, "starTag", 0) == 2);
			break;
		case "new":
			out = store.find("stars", s -> Json.getInt(s, "starTag", 0) == 3);
			break;
		case "male":
			out = store.find("stars", s -> Json.getInt(s, "starSex", 0) == 1);
			break;
		case "female":
			out = store.find("stars", s -> Json.getInt(s, "starSex", 0) == 2);
			break;
		case "group":
			out = store.find("stars", s -> Json.getInt(s, "starSex", 0) == 3);
			break;
		default:
			out = store.find("stars", s -> true);
		}
		out.sort(Comparator.comparingInt((JsonObject s) -> -Json.getInt(s, "starFansCount", 0)));
		return out;
	}

	/** A star as StarEntity reads it. */
	private static JsonObject starView(JsonObject s) {
		JsonObject o = Json.obj();
		for (String k : new String[] { "starId", "starName", "starEnName", "starSex", "starConstellation", "starBirthday",
				"starIdentity", "starRecommend", "enterDate", "starIcon", "starFansCount", "starCharm", "starStatus",
				"starTag" }) {
			if (s.has(k)) {
				o.add(k, s.get(k));
			}
		}
		return o;
	}

	/** 30003: the stars of a category, from fromIndex, limitSize at most. */
	private Object starList(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		List<JsonObject> all = starsOf(u, Json.getInt(r, "type", 0));
		int from = Math.max(0, Json.getInt(r, "fromIndex", 0));
		int to = Math.min(all.size(), from + Math.max(1, Json.getInt(r, "limitSize", 15)));
		if (from >= to) {
			throw new ApiError(10007, "暂无数据！");
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : all.subList(from, to)) {
			out.add(starView(s));
		}
		return page(out);
	}

	private int sentToday(long uid) {
		int day = today();
		return store.find("starGifts", g -> Json.getLong(g, "uid", 0) == uid && Json.getInt(g, "day", 0) == day
				&& "star".equals(Json.getString(g, "kind", ""))).size();
	}

	private static JsonObject rankItem(JsonObject s) {
		return Json.obj("starId", s.get("starId"), "starName", s.get("starName"), "starSex", s.get("starSex"),
				"starIdentity", s.get("starIdentity"), "starIcon", s.get("starIcon"), "starFansCount",
				s.get("starFansCount"), "starCharmCount", s.get("starCharm"), "starPropagand",
				Json.getString(s, "propagandapic", ""));
	}

	/** 30005: the charm ranking, the stars the user has left today, and stars to follow. */
	private Object ranking(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		List<JsonObject> all = store.find("stars", s -> true);
		all.sort(Comparator.comparingInt((JsonObject s) -> -Json.getInt(s, "starCharm", 0)));
		List<Long> mine = ids(u, "attentiveStars");
		List<JsonObject> rank = new ArrayList<>();
		List<JsonObject> recommend = new ArrayList<>();
		for (JsonObject s : all) {
			if (rank.size() < 10) {
				rank.add(rankItem(s));
			} else if (recommend.size() < 3 && !mine.contains(Json.getLong(s, "starId", 0))) {
				recommend.add(rankItem(s));
			}
		}
		long uid = Json.getLong(u, "uid", 0);
		return Json.obj("ownStars", STARS_A_DAY - sentToday(uid), "rankRule", RANK_RULE, "rankStars", page(rank),
				"recommendStars", page(recommend));
	}

	/** Charm a user gave a star: recorded per day, adds to the star's charm. */
	private void giveCharm(long uid, JsonObject s, String kind, int charm) {
		store.insert("starGifts", Json.obj("uid", uid, "starId", s.get("starId"), "day", today(), "kind", kind, "charm", charm));
		add(s, "starCharm", charm);
	}

	/** 30006: send one of today's stars to a star. */
	private Object sendStar(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long uid = Json.getLong(u, "uid", 0);
		synchronized (store) {
			JsonObject s = star(Json.getLong(r, "starId", 0));
			if (s == null) {
				throw new ApiError(10001, "no such star");
			}
			if (sentToday(uid) >= STARS_A_DAY) {
				throw new ApiError(30601, "你的星星已经送完了，明天再来吧！");
			}
			giveCharm(uid, s, "star", 2);
			return Json.obj("charmIncrease", 2, "ownStars", STARS_A_DAY - sentToday(uid));
		}
	}

	/** 30007: the star categories. */
	private Object categories(JsonObject r) throws ApiError {
		store.auth(r);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : store.find("starCategories", x -> true)) {
			JsonObject o = c.deepCopy();
			o.remove("kind");
			out.add(o);
		}
		if (out.isEmpty()) {
			throw new ApiError(10007, "暂无数据！");
		}
		return page(out);
	}

	// ---------------------------------------------------------------- topics

	private JsonObject topic(long topicId) {
		return store.first("topics", t -> Json.getLong(t, "topicId", 0) == topicId);
	}

	private List<JsonObject> repliesOf(long topicId) {
		List<JsonObject> l = store.find("topicReplies", x -> Json.getLong(x, "topicId", 0) == topicId);
		l.sort(Comparator.comparingLong((JsonObject x) -> Json.getLong(x, "replyId", 0)));
		return l;
	}

	/** A reply as ReviewEntity reads it, for the viewing user. */
	private JsonObject replyView(JsonObject x, long viewer, boolean nested) {
		JsonObject o = x.deepCopy();
		o.remove("praisedBy");
		o.remove("replyToId");
		if (Json.getString(x, "stickerUrl", "").isEmpty()) {
			o.remove("stickerUrl"); // no URL: the app finds a built-in sticker by its flag
		}
		JsonObject a = store.user(Json.getLong(x, "authorId", 0));
		o.addProperty("author", a == null ? "" : Json.getString(a, "nickname", ""));
		o.addProperty("authorIcon", a == null ? "" : Json.getString(a, "icon", ""));
		o.addProperty("authorLevel", a == null ? 0 : Json.getInt(a, "level", 0));
		List<Long> praised = ids(x, "praisedBy");
		o.addProperty("praiseCount", praised.size());
		o.addProperty("hasPraise", praised.contains(viewer) ? 1 : 0);
		long to = Json.getLong(x, "replyToId", 0);
		if (!nested && to > 0) {
			JsonObject q = store.first("topicReplies", y -> Json.getLong(y, "replyId", 0) == to);
			if (q != null) {
				o.add("replyTo", replyView(q, viewer, true));
			}
		}
		return o;
	}

	/** A topic as TopicInfoEntity reads it, for the viewing user. */
	private JsonObject topicView(JsonObject t, long viewer, boolean withReplies) {
		JsonObject o = t.deepCopy();
		for (String k : new String[] { "praisedBy", "collectedBy", "voters" }) {
			o.remove(k);
		}
		long topicId = Json.getLong(t, "topicId", 0);
		JsonObject a = store.user(Json.getLong(t, "authorId", 0));
		JsonObject s = star(Json.getLong(t, "starId", 0));
		o.addProperty("author", a == null ? "" : Json.getString(a, "nickname", ""));
		o.addProperty("authorIcon", a == null ? "" : Json.getString(a, "icon", ""));
		o.addProperty("authorLevel", a == null ? 0 : Json.getInt(a, "level", 0));
		o.addProperty("starName", s == null ? "" : Json.getString(s, "starName", ""));
		List<Long> praised = ids(t, "praisedBy");
		o.addProperty("praiseCount", praised.size());
		o.addProperty("hasPraise", praised.contains(viewer) ? 1 : 0);
		o.addProperty("hasCollect", ids(t, "collectedBy").contains(viewer) ? 1 : 0);
		int voted = 0;
		if (Json.has(t, "voters")) {
			JsonObject v = t.getAsJsonObject("voters");
			voted = Json.getInt(v, String.valueOf(viewer), 0);
		}
		o.addProperty("hasVote", voted > 0 ? 1 : 0);
		List<JsonObject> replies = repliesOf(topicId);
		o.addProperty("replyCount", replies.size());
		if (withReplies) {
			List<JsonObject> first = new ArrayList<>();
			for (JsonObject x : replies.subList(0, Math.min(3, replies.size()))) {
				first.add(replyView(x, viewer, false));
			}
			List<JsonObject> latest = new ArrayList<>();
			for (int i = replies.size() - 1; i >= 0 && latest.size() < 10; i--) {
				latest.add(replyView(replies.get(i), viewer, false));
			}
			o.add("firstReply", page(first));
			o.add("latestReply", page(latest));
		} else {
			List<JsonObject> first = new ArrayList<>();
			for (JsonObject x : replies.subList(0, Math.min(3, replies.size()))) {
				first.add(replyView(x, viewer, false));
			}
			o.add("firstReply", page(first));
			o.add("latestReply", new JsonArray());
		}
		return o;
	}

	/** 30010: post a topic (photo 1 or video 2) on a star's page. */
	private Object sendTopic(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long starId = Json.getLong(r, "starId", 0);
		int topicType = Json.getInt(r, "topicType", 1);
		String content = Json.getString(r, "content", "");
		String img = Json.getString(r, "contentImg", "");
		String video = Json.getString(r, "video", "");
		if (star(starId) == null || (topicType == 2 ? video.isEmpty() : img.isEmpty())) {
			throw new ApiError(10001, "bad topic");
		}
		long topicId = store.nextId("topics", "topicId");
		JsonObject t = Json.obj("topicId", topicId, "wechatSite", "", "starId", starId, "authorId", u.get("uid"),
				"highlight", 0, "authorIdentity", Json.getInt(u, "userType", 1) == 2 ? 1 : 4, "topicType", topicType,
				"contentImg", img, "video", video, "content", content, "releaseTime", now(), "browseCount", 0,
				"welfareId", Json.getLong(r, "welfareId", 0));
		for (String k : new String[] { "voteQuestion", "voteOptionA", "voteOptionB", "voteOptionC", "voteOptionD" }) {
			t.addProperty(k, Json.getString(r, k, ""));
		}
		for (String k : new String[] { "votesA", "votesB", "votesC", "votesD" }) {
			t.addProperty(k, 0);
		}
		t.add("praisedBy", new JsonArray());
		t.add("collectedBy", new JsonArray());
		t.add("voters", new JsonObject());
		store.insert("topics", t);
		return Json.obj("topicId", topicId);
	}

	/** 30011: one topic with its first and latest replies; each view counts. */
	private Object topicInfo(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		JsonObject t = topic(Json.getLong(r, "topicId", 0));
		if (t == null) {
			throw new ApiError(10007, "no such topic");
		}
		add(t, "browseCount", 1);
		return topicView(t, Json.getLong(u, "uid", 0), true);
	}

	/** 30012: a star's topics by author identity, newest first, after lastTopicId. */
	private Object starTopics(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long starId = Json.getLong(r, "starId", 0);
		int userType = Json.getInt(r, "userType", 4);
		List<JsonObject> l = store.find("topics", t -> Json.getLong(t, "starId", 0) == starId
				&& Json.getInt(t, "authorIdentity", 4) == userType);
		l.sort(Comparator.comparingLong((JsonObject t) -> -Json.getLong(t, "topicId", 0)));
		List<JsonObject> p = Json.pageAfter(l, "topicId", Json.getLong(r, "lastTopicId", 0), Json.getInt(r, "pageSize", 10));
		if (p.isEmpty()) {
			throw new ApiError(10007, "暂无数据！");
		}
		long viewer = Json.getLong(u, "uid", 0);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : p) {
			out.add(topicView(t, viewer, false));
		}
		return page(out);
	}

	/** 30013: vote once on a topic's poll. */
	private Object vote(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		int option = Json.getInt(r, "optionIndex", 0);
		synchronized (store) {
			JsonObject t = topic(Json.getLong(r, "topicId", 0));
			if (t == null || option < 1 || option > 4 || Json.getString(t, "voteQuestion", "").isEmpty()) {
				throw new ApiError(10001, "bad vote");
			}
			if (!Json.has(t, "voters")) {
				t.add("voters", new JsonObject());
			}
			JsonObject voters = t.getAsJsonObject("voters");
			String uid = String.valueOf(Json.getLong(u, "uid", 0));
			if (voters.has(uid)) {
				throw new ApiError(10001, "你已经投过票了");
			}
			voters.addProperty(uid, option);
			add(t, "votes" + "ABCD".charAt(option - 1), 1);
			return Json.obj("votesA", t.get("votesA"), "votesB", t.get("votesB"), "votesC", t.get("votesC"), "votesD",
					t.get("votesD"));
		}
	}

	/** Adds or removes the user in one of a record's uid lists. */
	private void toggle(JsonObject o, String key, long uid, boolean on) {
		List<Long> l = ids(o, key);
		l.remove(uid);
		if (on) {
			l.add(uid);
		}
		setIds(o, key, l);
	}

	/** 30014: collect a topic (action 1) or drop it (0). */
	private Object collect(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		synchronized (store) {
			JsonObject t = topic(Json.getLong(r, "collectId", 0));
			if (t == null) {
				throw new ApiError(10001, "no such topic");
			}
			toggle(t, "collectedBy", Json.getLong(u, "uid", 0), Json.getInt(r, "action", 1) == 1);
			return new JsonObject();
		}
	}

	/** 30015: reply to a topic (replyTo = the quoted reply or 0), with an optional sticker. */
	private Object postComment(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long topicId = Json.getLong(r, "topicId", 0);
		String content = Json.getString(r, "content", "");
		String flag = Json.getString(r, "stickerFlag", "");
		if (topic(topicId) == null || (content.trim().isEmpty() && flag.isEmpty())) {
			throw new ApiError(10001, "bad reply");
		}
		synchronized (store) {
			long replyId = store.nextId("topicReplies", "replyId");
			JsonObject x = Json.obj("replyId", replyId, "topicId", topicId, "sequence", repliesOf(topicId).size() + 1,
					"authorId", u.get("uid"), "content", content, "replyTime", now(), "replyToId",
					Json.getLong(r, "replyTo", 0), "stickerId", Json.getInt(r, "stickerId", 0), "stickerFlag", flag,
					"stickerUrl", "");
			for (String k : new String[] { "locationX", "locationY", "angle", "multiple", "widthRate", "heightRate" }) {
				x.addProperty(k, Json.has(r, k) ? r.get(k).getAsFloat() : 0f);
			}
			x.add("praisedBy", new JsonArray());
			store.insert("topicReplies", x);
			JsonArray out = new JsonArray();
			out.add(replyView(x, Json.getLong(u, "uid", 0), false));
			return out;
		}
	}

	/** 30016: a topic's replies, newest first, after lastReplyId. */
	private Object replies(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		List<JsonObject> l = repliesOf(Json.getLong(r, "topicId", 0));
		java.util.Collections.reverse(l);
		List<JsonObject> p = Json.pageAfter(l, "replyId", Json.getLong(r, "lastReplyId", 0), Json.getInt(r, "pageSize", 10));
		if (p.isEmpty()) {
			throw new ApiError(10007, "暂无数据！");
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : p) {
			out.add(replyView(x, Json.getLong(u, "uid", 0), false));
		}
		return page(out);
	}

	/** 30017: praise (action 1) or take it back (0) on a topic (type 1) or a reply (type 2). */
	private Object praise(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		synchronized (store) {
			JsonObject o = Json.getInt(r, "type", 1) == 2
					? store.first("topicReplies", x -> Json.getLong(x, "replyId", 0) == Json.getLong(r, "replyId", 0))
					: topic(Json.getLong(r, "topicId", 0));
			if (o == null) {
				throw new ApiError(10001, "not found");
			}
			toggle(o, "praisedBy", Json.getLong(u, "uid", 0), Json.getInt(r, "action", 1) == 1);
			return Json.obj("praiseCount", ids(o, "praisedBy").size());
		}
	}

	/** 30018: the author deletes a topic (type 1, with its replies) or a reply (type 2). */
	private Object delete(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long uid = Json.getLong(u, "uid", 0);
		long topicId = Json.getLong(r, "topicId", 0);
		long replyId = Json.getLong(r, "replyId", 0);
		synchronized (store) {
			if (Json.getInt(r, "type", 1) == 2) {
				JsonObject x = store.first("topicReplies", y -> Json.getLong(y, "replyId", 0) == replyId);
				if (x == null || Json.getLong(x, "authorId", 0) != uid) {
					throw new ApiError(10001, "只能删除自己发布的内容");
				}
				store.remove("topicReplies", y -> y == x);
			} else {
				JsonObject t = topic(topicId);
				if (t == null || Json.getLong(t, "authorId", 0) != uid) {
					throw new ApiError(10001, "只能删除自己发布的内容");
				}
				store.remove("topics", y -> y == t);
				store.remove("topicReplies", y -> Json.getLong(y, "topicId", 0) == topicId);
			}
			return new JsonObject();
		}
	}

	/** 30019: report a topic or a reply. */
	private Object report(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		if (topic(Json.getLong(r, "topicId", 0)) == null) {
			throw new ApiError(10001, "no such topic");
		}
		store.insert("reports", Json.obj("uid", u.get("uid"), "topicId", Json.getLong(r, "topicId", 0), "replyId",
				Json.getLong(r, "replyId", 0), "type", Json.getInt(r, "type", 1), "reason", Json.getInt(r, "reason", 0),
				"otherReason", Json.getString(r, "otherReason", "")));
		return new JsonObject();
	}

	// ---------------------------------------------------------------- star page

	private boolean signedToday(long uid, long starId) {
		int day = today();
		return store.first("starSignIns", x -> Json.getLong(x, "uid", 0) == uid && Json.getLong(x, "starId", 0) == starId
				&& Json.getInt(x, "day", 0) == day) != null;
	}

	/** 30020: a star's page: cover, voice, fans, today's sign-in, the star's latest topic and the fans' latest. */
	private Object starHome(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long uid = Json.getLong(u, "uid", 0);
		long starId = Json.getLong(r, "starId", 0);
		JsonObject s = star(starId);
		if (s == null) {
			throw new ApiError(10007, "no such star");
		}
		List<JsonObject> l = store.find("topics", t -> Json.getLong(t, "starId", 0) == starId);
		l.sort(Comparator.comparingLong((JsonObject t) -> -Json.getLong(t, "topicId", 0)));
		JsonObject starTopic = null;
		List<JsonObject> fans = new ArrayList<>();
		for (JsonObject t : l) {
			if (Json.getInt(t, "authorIdentity", 4) == 1) {
				if (starTopic == null) {
					starTopic = topicView(t, uid, false);
				}
			} else if (Json.getInt(t, "authorIdentity", 4) == 4 && fans.size() < 4) {
				fans.add(topicView(t, uid, false));
			}
		}
		JsonObject o = Json.obj("starId", starId, "name", Json.getString(s, "starName", ""), "voice",
				Json.getString(s, "voice", ""), "propagandapic", Json.getString(s, "propagandapic", ""), "fansCount",
				Json.getInt(s, "starFansCount", 0), "signIn", signedToday(uid, starId));
		if (starTopic != null) {
			o.add("starTopic", starTopic);
		}
		o.add("fansTopic", page(fans));
		return o;
	}

	/** 30021: sign in on a star's page once a day. */
	private Object signIn(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long uid = Json.getLong(u, "uid", 0);
		synchronized (store) {
			JsonObject s = star(Json.getLong(r, "starId", 0));
			if (s == null) {
				throw new ApiError(10001, "no such star");
			}
			if (signedToday(uid, Json.getLong(s, "starId", 0))) {
				throw new ApiError(10001, "今天已经签到过了");
			}
			store.insert("starSignIns", Json.obj("uid", uid, "starId", s.get("starId"), "day", today()));
			giveCharm(uid, s, "signIn", 2);
			return Json.obj("charmIncrease", 2);
		}
	}

	/** Relationship between two users as the fan list shows it: 0 none, 1 I follow, 2 follows me, 3 both. */
	private int relationship(long me, long other) {
		boolean a = store.first("fans", f -> Json.getLong(f, "fansId", 0) == me && Json.getLong(f, "uid", 0) == other) != null;
		boolean b = store.first("fans", f -> Json.getLong(f, "fansId", 0) == other && Json.getLong(f, "uid", 0) == me) != null;
		return (a ? 1 : 0) + (b ? 2 : 0);
	}

	/** 30022: a star's fans ranked by the charm they gave it. */
	private Object fansRanking(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long uid = Json.getLong(u, "uid", 0);
		long starId = Json.getLong(r, "starId", 0);
		JsonObject s = star(starId);
		if (s == null) {
			throw new ApiError(10007, "no such star");
		}
		List<JsonObject> fans = store.find("users", x -> ids(x, "attentiveStars").contains(starId));
		Map<Long, Integer> charm = new HashMap<>();
		for (JsonObject g : store.find("starGifts", g -> Json.getLong(g, "starId", 0) == starId)) {
			charm.merge(Json.getLong(g, "uid", 0), Json.getInt(g, "charm", 0), Integer::sum);
		}
		fans.sort(Comparator.comparingInt((JsonObject x) -> -charm.getOrDefault(Json.getLong(x, "uid", 0), 0))
				.thenComparingLong(x -> Json.getLong(x, "uid", 0)));
		List<JsonObject> rank = new ArrayList<>();
		JsonObject mine = null;
		for (int i = 0; i < fans.size(); i++) {
			JsonObject f = fans.get(i);
			long id = Json.getLong(f, "uid", 0);
			JsonObject o = Json.obj("id", id, "icon", Json.getString(f, "icon", ""), "nickname",
					Json.getString(f, "nickname", ""), "level", Json.getInt(f, "level", 0), "charm",
					charm.getOrDefault(id, 0), "rank", i + 1, "relationship", relationship(uid, id));
			if (id == uid) {
				mine = o;
			}
			if (rank.size() < 20) {
				rank.add(o);
			}
		}
		JsonObject out = Json.obj("fansCount", fans.size(), "fansRank", page(rank));
		if (mine != null) {
			out.add("myRank", mine);
		}
		return out;
	}

	// ---------------------------------------------------------------- stickers

	private JsonObject sticker(long id) {
		return store.first("stickers", x -> Json.getLong(x, "id", 0) == id);
	}

	/** 30090: the sticker shop, 10 packs a page after lastId. */
	private Object stickList(JsonObject r) throws ApiError {
		store.auth(r);
		List<JsonObject> l = store.find("stickers", x -> Json.getInt(x, "status", 1) == 1);
		List<JsonObject> p = Json.pageAfter(l, "id", Json.getLong(r, "lastId", 0), 10);
		if (p.isEmpty()) {
			throw new ApiError(10007, "暂无数据！");
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : p) {
			JsonObject o = x.deepCopy();
			o.remove("stickerPreview");
			o.remove("status");
			out.add(o);
		}
		return page(out);
	}

	/** 30091: one sticker pack with its previews. */
	private Object stickInfo(JsonObject r) throws ApiError {
		store.auth(r);
		JsonObject x = sticker(Json.getLong(r, "stickerId", 0));
		if (x == null || Json.getInt(x, "status", 1) != 1) {
			throw new ApiError(39203, "该贴纸已下架！");
		}
		JsonObject o = x.deepCopy();
		o.remove("status");
		return o;
	}

	/** 30092: the download link of a pack, once the user's level or points allow it (points are spent once). */
	private Object stickDownload(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long id = Json.getLong(r, "stickerId", 0);
		synchronized (store) {
			JsonObject x = sticker(id);
			if (x == null || Json.getInt(x, "status", 1) != 1) {
				throw new ApiError(39203, "该贴纸已下架！");
			}
			int flag = Json.getInt(x, "priceFlag", 0);
			int price = Json.getInt(x, "stickerPrice", 0);
			List<Long> owners = ids(x, "owners");
			long uid = Json.getLong(u, "uid", 0);
			if (flag == 1 && Json.getInt(u, "level", 0) < price) {
				throw new ApiError(39202, "你的等级不够，无法下载该贴纸！");
			}
			if (flag == 2 && !owners.contains(uid)) {
				if (Json.getInt(u, "userPoints", 0) < price) {
					throw new ApiError(39201, "你的积分不足，无法下载该贴纸！");
				}
				add(u, "userPoints", -price);
				owners.add(uid);
				setIds(x, "owners", owners);
			}
			return Json.obj("downloadLink", "http://cdn.example/stickers/" + id + ".zip");
		}
	}

	// ---------------------------------------------------------------- uploads (Qiniu form upload)

	/** True when the token is one the server handed out (a user's fileUploadToken or videoUploadToken). */
	private boolean knownUploadToken(String token) {
		return token != null && !token.isEmpty() && store.first("users", u -> token.equals(Json.getString(u, "fileUploadToken", null))
				|| token.equals(Json.getString(u, "videoUploadToken", null))) != null;
	}

	// A plain socket listener, not com.sun.net.httpserver: that one sends header names as "X-reqid", and the SDK looks
	// for "X-Reqid" exactly (without it the SDK takes the answer as not Qiniu's and retries at its built-in IP address).
	private void startUpload(int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50);
		ExecutorService pool = Executors.newCachedThreadPool();
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket c = server.accept();
					pool.execute(() -> upload(c));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "upload");
		t.setDaemon(true);
		t.start();
	}

	/** One HTTP/1.1 request on the socket: its method, headers (names lower-cased) and Content-Length body. */
	private static String[] readRequest(InputStream in, Map<String, String> headers, OutputStream out) throws IOException {
		StringBuilder line = new StringBuilder();
		List<String> lines = new ArrayList<>();
		for (int b; (b = in.read()) >= 0;) {
			if (b == '\n') {
				String l = line.toString().replace("\r", "");
				line.setLength(0);
				if (l.isEmpty()) {
					break;
				}
				lines.add(l);
			} else {
				line.append((char) b);
			}
		}
		for (String h : lines.subList(Math.min(1, lines.size()), lines.size())) {
			int c = h.indexOf(':');
			if (c > 0) {
				headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
		}
		if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		return lines.isEmpty() ? new String[] { "", "" } : lines.get(0).split(" ");
	}

	/** The Qiniu form upload: multipart fields token, key, x:* params, crc32 and file; answers {key, hash, x:*}. */
	private void upload(Socket c) {
		int status = 200;
		JsonObject reply;
		String[] request = { "", "" };
		try (c; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
			try {
				Map<String, String> headers = new HashMap<>();
				request = readRequest(in, headers, out);
				byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
				String ct = headers.get("content-type");
				Map<String, byte[]> parts = multipart(body, ct);
				String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
				String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
				// The crc32 part, if sent, is read into parts but never checked against the file,
				// unlike Qiniu, which rejects an upload whose crc32 does not match its contents.
				byte[] file = parts.get("file");
				if (!"POST".equals(request[0]) || file == null) {
					status = 400;
					reply = Json.obj("error", "no file");
				} else if (!knownUploadToken(token)) {
					status = 401;
					reply = Json.obj("error", "bad token");
				} else {
					// With no key, this stub names the file by a random UUID, unlike Qiniu, which
					// uses the file's hash as the key unless the upload policy sets a saveKey.
					if (key == null || key.isEmpty()) {
						key = UUID.randomUUID().toString();
					}
					final byte[] data = file;
					http.on("/" + key, q -> data);
					// The hash here is the hex of Java's Arrays.hashCode over the bytes, unlike
					// Qiniu, which answers with its own etag of the file contents, so the two
					// never match for the same file.
					reply = Json.obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(data)));
					for (Map.Entry<String, byte[]> p : parts.entrySet()) {
						if (p.getKey().startsWith("x:")) {
							reply.addProperty(p.getKey(), new String(p.getValue(), StandardCharsets.UTF_8));
						}
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				status = 400;
				reply = Json.obj("error", String.valueOf(e.getMessage()));
			}
			byte[] b = reply.toString().getBytes(StandardCharsets.UTF_8);
			System.out.println("upload " + (request.length > 1 ? request[1] : "") + " -> " + status + " " + reply);
			out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json\r\nX-Reqid: "
					+ UUID.randomUUID().toString().replace("-", "") + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(b);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The named parts of a multipart/form-data body. */
	static Map<String, byte[]> multipart(byte[] body, String contentType) {
		Map<String, byte[]> out = new HashMap<>();
		if (contentType == null || !contentType.contains("boundary=")) {
			return out;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int next = indexOf(body, sep, headEnd + 4);
			if (next < 0) {
				break;
			}
			int end = next - 2; // the CRLF before the boundary
			int n = head.indexOf("name=\"");
			if (n >= 0) {
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				byte[] v = new byte[Math.max(0, end - (headEnd + 4))];
				System.arraycopy(body, headEnd + 4, v, 0, v.length);
				out.put(name, v);
			}
			pos = next;
		}
		return out;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static JsonObject parse(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}
}

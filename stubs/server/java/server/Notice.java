// Small replacement of the app's server (stubs/server): notices, chat and the star screens.
//
// Tables this module owns (seed.json keys; every time is epoch seconds):
//   notices      system announcements: {announcementId, uid (0 = everyone), announcementIcon, announcementTime,
//                announcementContent, directUrl}
//   noticeReads  {uid, lastAnnouncementId}: the newest announcement the user has listed (30074)
//   dynamics     the "动态" rows of a user: {id, uid (who sees it), actorId, actorNickname? (rows of the official
//                actor 1000, who is no user), behaviorFlag, behaviorTime, behaviorDesc, topicId, replyId, picture}
//   fans         one follow: {id, uid (the followed user), fansId (the follower), attentionTime, seen}
//   likes        a like on a user's topic or reply: {id, uid (the author), actorId, behaviorTime, topicId, replyId,
//                picture, seen}
//   shields      {uid, shieldId}: uid does not want private messages from shieldId
//   searchHot    {uid, list "users"/"idols", offset}: the batch of the search screen's hot list the user is at
//   chats        private messages: {id, fromUid, toUid, content, sendTime, delivered}; a message is delivered once,
//                by the receiver's heartbeat (pendingChats)
//   squareTopics topics picked into one "明星广场" category besides those of its stars: {sortId, topicId, authorId,
//                starId, starName, topicType, contentImg, video, releaseTime, praiseCount}
// Read: users, stars and topics (numberstar), squareSorts (the home area's square tab).
// People (users table) may carry "identity": 2 verified star, 3 unverified star, 4 (default) ordinary user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.TcpServer.ApiError;

public class Notice {

	/** Rows in one page of the notice lists and the square grid. */
	static final int PAGE = 10;
	/** Rows in one page of the user search. */
	static final int SEARCH_PAGE = 10;
	/** People in one batch of a hot list of the search screen. */
	static final int HOT = 3;
	/** The official account that writes the system rows. */
	static final long OFFICIAL = 1000;

	private final Store store;

	public Notice(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
		tcp.on(30027, this::squareList);
		tcp.on(30028, this::searchHot);
		tcp.on(30029, this::searchUser);
		tcp.on(30031, this::relations);
		tcp.on(30071, this::dynamics);
		tcp.on(30072, this::newFans);
		tcp.on(30073, this::zambia);
		tcp.on(30074, this::announcements);
		tcp.on(30075, this::sendMessage);
		tcp.on(30077, this::deleteNotice);
	}

	/**
	 * For the heartbeat (30040): the counters of this module and the private messages not yet delivered to the user,
	 * which are marked delivered. Shape as HeartbeatManager reads it: fansNews, praiseNews, announcementNews,
	 * chatNews:[{senderId, senderNickname, senderIcon, senderLevel, chatContent, sendTime, messageCount}] (one per
	 * sender, the newest message) and chatDetails:[{senderId, chatContent, sendTime}] (every message, oldest first).
	 */
	public static JsonObject pendingChats(Store store, long uid) {
		JsonObject out = new JsonObject();
		out.addProperty("fansNews", store.find("fans", f -> Json.getLong(f, "uid", 0) == uid && !seen(f)).size());
		out.addProperty("praiseNews", store.find("likes", l -> Json.getLong(l, "uid", 0) == uid && !seen(l)).size());
		long lastRead = lastAnnouncementRead(store, uid);
		out.addProperty("announcementNews", store.find("notices",
				n -> forUser(n, uid) && Json.getLong(n, "announcementId", 0) > lastRead).size());
		JsonArray details = new JsonArray();
		Map<Long, JsonObject> news = new LinkedHashMap<>();
		synchronized (store) {
			List<JsonObject> pending = store.find("chats",
					c -> Json.getLong(c, "toUid", 0) == uid && !(c.has("delivered") && c.get("delivered").getAsBoolean()));
			pending.sort(Comparator.comparingLong(c -> Json.getLong(c, "id", 0)));
			for (JsonObject c : pending) {
				c.addProperty("delivered", true);
				long from = Json.getLong(c, "fromUid", 0);
				details.add(Json.obj("senderId", from, "chatContent", Json.getString(c, "content", ""), "sendTime",
						Json.getLong(c, "sendTime", 0)));
				JsonObject n = news.get(from);
				if (n == null) {
					JsonObject sender = store.user(from);
					n = Json.obj("senderId", from, "senderNickname", sender == null ? "" : Json.getString(sender, "nickname", ""),
							"senderIcon", sender == null ? "" : Json.getString(sender, "icon", ""), "senderLevel",
							sender == null ? 0 : Json.getInt(sender, "level", 0), "messageCount", 0);
					news.put(from, n);
				}
				n.addProperty("chatContent", Json.getString(c, "content", ""));
				n.addProperty("sendTime", Json.getLong(c, "sendTime", 0));
				n.addProperty("messageCount", n.get("messageCount").getAsInt() + 1);
			}
		}
		out.add("chatNews", Json.array(new ArrayList<>(news.values())));
		out.add("chatDetails", details);
		return out;
	}

	/**
	 * For the praise command (30017): a like by actorId on a topic (replyId 0) or reply of authorUid, listed in the
	 * author's "收到的赞" and counted by the heartbeat until listed; action 0 takes it back.
	 */
	public static void like(Store store, long authorUid, long actorId, long topicId, long replyId, String picture, int action) {
		store.remove("likes", l -> Json.getLong(l, "actorId", 0) == actorId && Json.getLong(l, "topicId", 0) == topicId
				&& Json.getLong(l, "replyId", 0) == replyId);
		if (action == 1 && authorUid != actorId) {
			store.insert("likes", Json.obj("id", store.nextId("likes", "id"), "uid", authorUid, "actorId", actorId,
					"behaviorTime", now(), "topicId", topicId, "replyId", replyId, "picture", picture, "seen", false));
		}
	}

	/** For the reply command: a "动态" row for the user, e.g. "评论了你：..." by actorId on a topic or reply. */
	public static void dynamic(Store store, long uid, long actorId, int behaviorFlag, String behaviorDesc, long topicId,
			long replyId, String picture) {
		if (uid != actorId) {
			store.insert("dynamics", Json.obj("id", store.nextId("dynamics", "id"), "uid", uid, "actorId", actorId,
					"behaviorFlag", behaviorFlag, "behaviorTime", now(), "behaviorDesc", behaviorDesc, "topicId", topicId,
					"replyId", replyId, "picture", picture));
		}
	}

	private static boolean seen(JsonObject o) {
		return o.has("seen") && o.get("seen").getAsBoolean();
	}

	private static boolean forUser(JsonObject notice, long uid) {
		long to = Json.getLong(notice, "uid", 0);
		return to == 0 || to == uid;
	}

	private static long lastAnnouncementRead(Store store, long uid) {
		JsonObject r = store.first("noticeReads", x -> Json.getLong(x, "uid", 0) == uid);
		return r == null ? 0 : Json.getLong(r, "lastAnnouncementId", 0);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Rows of a table that belong to the user, newest (highest key) first. */
	private List<JsonObject> mine(String table, String key, long uid) {
		List<JsonObject> rows = store.find(table, x -> Json.getLong(x, "uid", 0) == uid);
		rows.sort((a, b) -> Long.compare(Json.getLong(b, key, 0), Json.getLong(a, key, 0)));
		return rows;
	}

	/** One page after lastId; an empty page is error 10007 ("暂无数据"), as the lists expect. */
	private static List<JsonObject> page(List<JsonObject> rows, String key, long lastId, int size) throws ApiError {
		List<JsonObject> page = Json.pageAfter(rows, key, lastId, size);
		if (page.isEmpty()) {
			throw new ApiError(10007, "no data");
		}
		return page;
	}

	private void addPerson(JsonObject to, String prefix, long uid) {
		JsonObject u = store.user(uid);
		if (u != null) {
			to.addProperty(prefix + "Nickname", Json.getString(u, "nickname", ""));
			to.addProperty(prefix + "Icon", Json.getString(u, "icon", ""));
			to.addProperty(prefix + "Level", Json.getInt(u, "level", 0));
		}
	}

	/** 30071 NoticeDynamic {uid, lastId}: the user's 动态 rows. */
	private Object dynamics(JsonObject r) throws ApiError {
		long uid = Json.getLong(store.auth(r), "uid", 0);
		JsonArray out = new JsonArray();
		for (JsonObject d : page(mine("dynamics", "id", uid), "id", Json.getLong(r, "lastId", 0), PAGE)) {
			JsonObject o = d.deepCopy();
			o.remove("uid");
			addPerson(o, "actor", Json.getLong(d, "actorId", 0));
			out.add(o);
		}
		return out;
	}

	/** 30072 {uid, lastId}: who followed the user; listing the first page clears the new-fans counter. */
	private Object newFans(JsonObject r) throws ApiError {
		long uid = Json.getLong(store.auth(r), "uid", 0);
		List<JsonObject> rows = mine("fans", "id", uid);
		long lastId = Json.getLong(r, "lastId", 0);
		if (lastId == 0) {
			rows.forEach(f -> f.addProperty("seen", true));
		}
		JsonArray out = new JsonArray();
		for (JsonObject f : page(rows, "id", lastId, PAGE)) {
			JsonObject o = Json.obj("id", Json.getLong(f, "id", 0), "fansId", Json.getLong(f, "fansId", 0), "attentionTime",
					Json.getLong(f, "attentionTime", 0));
			addPerson(o, "fans", Json.getLong(f, "fansId", 0));
			out.add(o);
		}
		return out;
	}

	/** 30073 {uid, lastId}: who liked the user's topics and replies; the first page clears the praise counter. */
	private Object zambia(JsonObject r) throws ApiError {
		long uid = Json.getLong(store.auth(r), "uid", 0);
		List<JsonObject> rows = mine("likes", "id", uid);
		long lastId = Json.getLong(r, "lastId", 0);
		if (lastId == 0) {
			rows.forEach(l -> l.addProperty("seen", true));
		}
		JsonArray out = new JsonArray();
		for (JsonObject l : page(rows, "id", lastId, PAGE)) {
			JsonObject o = l.deepCopy();
			o.remove("uid");
			o.remove("seen");
			addPerson(o, "actor", Json.getLong(l, "actorId", 0));
			out.add(o);
		}
		return out;
	}

	/** 30074 NoticeNotice {uid, lastId}: system announcements; the first page marks them read. */
	private Object announcements(JsonObject r) throws ApiError {
		long uid = Json.getLong(store.auth(r), "uid", 0);
		List<JsonObject> rows = store.find("notices", n -> forUser(n, uid));
		rows.sort((a, b) -> Long.compare(Json.getLong(b, "announcementId", 0), Json.getLong(a, "announcementId", 0)));
		long lastId = Json.getLong(r, "lastId", 0);
		if (lastId == 0 && !rows.isEmpty()) {
			long newest = Json.getLong(rows.get(0), "announcementId", 0);
			synchronized (store) {
				JsonObject read = store.first("noticeReads", x -> Json.getLong(x, "uid", 0) == uid);
				if (read == null) {
					store.insert("noticeReads", Json.obj("uid", uid, "lastAnnouncementId", newest));
				} else {
					read.addProperty("lastAnnouncementId", newest);
				}
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject n : page(rows, "announcementId", lastId, PAGE)) {
			JsonObject o = n.deepCopy();
			o.remove("uid");
			out.add(o);
		}
		return out;
	}

	/** 30077 DeleteNotice {uid, type 1 动态 / 2 赞, deleteIds:[id]}: removes the user's own rows. */
	private Object deleteNotice(JsonObject r) throws ApiError {
		long uid = Json.getLong(store.auth(r), "uid", 0);
		int type = Json.getInt(r, "type", 0);
		String table = type == 1 ? "dynamics" : type == 2 ? "likes" : null;
		JsonElement ids = r.get("deleteIds");
		if (table == null || ids == null || !ids.isJsonArray()) {
			throw new ApiError(10001, "bad delete");
		}
		List<Long> list = new ArrayList<>();
		ids.getAsJsonArray().forEach(e -> list.add(e.getAsLong()));
		store.remove(table, x -> Json.getLong(x, "uid", 0) == uid && list.contains(Json.getLong(x, "id", 0)));
		return new JsonObject();
	}

	/** 30075 SendMessage {uid, sendTo, content}: kept until the receiver's heartbeat takes it (pendingChats). */
	private Object sendMessage(JsonObject r) throws ApiError {
		long uid = Json.getLong(store.auth(r), "uid", 0);
		long to = Json.getLong(r, "sendTo", 0);
		String content = Json.getString(r, "content", "");
		if (content.trim().isEmpty()) {
			throw new ApiError(10001, "empty message");
		}
		if (to == uid || store.user(to) == null) {
			throw new ApiError(10004, "no such user");
		}
		JsonObject chat = Json.obj("id", store.nextId("chats", "id"), "fromUid", uid, "toUid", to, "content", content,
				"sendTime", now(), "delivered", false);
		// A receiver who shielded the sender never gets the message; the sender is not told.
		if (store.first("shields", s -> Json.getLong(s, "uid", 0) == to && Json.getLong(s, "shieldId", 0) == uid) != null) {
			chat.addProperty("delivered", true);
		}
		store.insert("chats", chat);
		return new JsonObject();
	}

	/**
	 * 30031 RequestUserAction {uid, others:[id]}: {"id": flags} with 1 = uid follows id, 2 = id follows uid,
	 * 16 = uid shielded id's private messages.
	 */
	private Object relations(JsonObject r) throws ApiError {
		long uid = Json.getLong(store.auth(r), "uid", 0);
		JsonObject out = new JsonObject();
		JsonElement others = r.get("others");
		if (others != null && others.isJsonArray()) {
			for (JsonElement e : others.getAsJsonArray()) {
				long other = e.getAsLong();
				int flags = 0;
				if (follows(uid, other)) {
					flags |= 1;
				}
				if (follows(other, uid)) {
					flags |= 2;
				}
				if (store.first("shields", s -> Json.getLong(s, "uid", 0) == uid && Json.getLong(s, "shieldId", 0) == other) != null) {
					flags |= 16;
				}
				out.addProperty(String.valueOf(other), flags);
			}
		}
		return out;
	}

	private boolean follows(long fan, long of) {
		return store.first("fans", f -> Json.getLong(f, "fansId", 0) == fan && Json.getLong(f, "uid", 0) == of) != null;
	}

	/** The search screen's person card of a user. */
	private JsonObject person(JsonObject u) {
		long id = Json.getLong(u, "uid", 0);
		int fans = store.find("fans", f -> Json.getLong(f, "uid", 0) == id).size();
		int topics = store.find("topics", t -> Json.getLong(t, "authorId", 0) == id).size();
		int identity = Json.getInt(u, "identity", 4);
		return Json.obj("personId", id, "personName", Json.getString(u, "nickname", ""), "personIdentity", identity,
				"personIcon", Json.getString(u, "icon", ""), "personLevel", Json.getInt(u, "level", 0), "topicCount", topics,
				"fansCount", fans, "starTag", identity != 4 && fans >= 2 ? 2 : 0);
	}

	/** People with a nickname, the most followed first. */
	private List<JsonObject> people(java.util.function.Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject u : store.find("users", u -> !Json.getString(u, "nickname", "").isEmpty() && p.test(u))) {
			out.add(person(u));
		}
		out.sort((a, b) -> Integer.compare(b.get("fansCount").getAsInt(), a.get("fansCount").getAsInt()));
		return out;
	}

	/**
	 * 30028 getSearchHot {uid, flag 0 both / 1 users / 2 idols}: the most followed people, HOT at a time. Opening the
	 * screen (flag 0) starts at the top; each "换一批" (flag 1 or 2) moves that list on to the next batch, round.
	 */
	private Object searchHot(JsonObject r) throws ApiError {
		long uid = Json.getLong(store.auth(r), "uid", 0);
		int flag = Json.getInt(r, "flag", 0);
		List<JsonObject> out = new ArrayList<>();
		if (flag == 0 || flag == 1) {
			out.addAll(batch(uid, "users", flag == 0,
					people(u -> Json.getLong(u, "uid", 0) != uid && Json.getInt(u, "identity", 4) == 4)));
		}
		if (flag == 0 || flag == 2) {
			out.addAll(batch(uid, "idols", flag == 0, people(u -> Json.getInt(u, "identity", 4) != 4)));
		}
		return Json.array(out);
	}

	/** The batch of a hot list the user is at (table searchHot {uid, list, offset}); next moves it on first. */
	private List<JsonObject> batch(long uid, String list, boolean first, List<JsonObject> all) {
		int offset = 0;
		synchronized (store) {
			JsonObject at = store.first("searchHot", x -> Json.getLong(x, "uid", 0) == uid && list.equals(Json.getString(x, "list", "")));
			if (at == null) {
				at = store.insert("searchHot", Json.obj("uid", uid, "list", list, "offset", 0));
			}
			if (!first && all.size() > HOT) {
				offset = Json.getInt(at, "offset", 0) + HOT;
				if (offset >= all.size()) {
					offset = 0;
				}
			}
			at.addProperty("offset", offset);
		}
		List<JsonObject> out = new ArrayList<>();
		for (int i = offset; i < Math.min(all.size(), offset + HOT); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** 30029 getSearchUser {uid, keyword, currentPage from 1}: people whose nickname holds the keyword. */
	private Object searchUser(JsonObject r) throws ApiError {
		store.auth(r);
		String keyword = Json.getString(r, "keyword", "").trim().toLowerCase();
		int page = Math.max(1, Json.getInt(r, "currentPage", 1));
		if (keyword.isEmpty()) {
			throw new ApiError(10007, "no data");
		}
		List<JsonObject> found = people(u -> Json.getString(u, "nickname", "").toLowerCase().contains(keyword));
		int from = (page - 1) * SEARCH_PAGE;
		if (from >= found.size()) {
			throw new ApiError(10007, "no data");
		}
		return Json.array(found.subList(from, Math.min(found.size(), from + SEARCH_PAGE)));
	}

	/**
	 * 30027 getStarSquareList {uid, sortId, lastTopicId}: the category's topics, newest first: the topics of the
	 * category's stars (squareSorts.starIds, as the square tab 30026 shows them) and the topics picked into it
	 * (squareTopics).
	 */
	private Object squareList(JsonObject r) throws ApiError {
		long uid = Json.getLong(store.auth(r), "uid", 0);
		long sortId = Json.getLong(r, "sortId", 0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : store.find("squareTopics", t -> Json.getLong(t, "sortId", 0) == sortId)) {
			JsonObject o = t.deepCopy();
			o.remove("sortId");
			rows.add(o);
		}
		JsonObject sort = store.first("squareSorts", x -> Json.getLong(x, "sortId", 0) == sortId);
		if (sort != null && sort.has("starIds")) {
			List<Long> stars = new ArrayList<>();
			sort.getAsJsonArray("starIds").forEach(e -> stars.add(e.getAsLong()));
			List<JsonObject> topics = store.find("topics", t -> stars.contains(Json.getLong(t, "starId", 0)));
			for (JsonObject t : topics) {
				JsonElement praisedBy = t.get("praisedBy");
				JsonObject o = Json.obj("topicId", Json.getLong(t, "topicId", 0), "authorId",
						Json.getLong(t, "authorId", Json.getLong(t, "uid", 0)), "starId", Json.getLong(t, "starId", 0),
						"topicType", Json.getInt(t, "topicType", 1), "contentImg", Json.getString(t, "contentImg", ""),
						"video", Json.getString(t, "video", ""), "releaseTime", Json.getLong(t, "releaseTime", 0),
						"praiseCount", praisedBy != null && praisedBy.isJsonArray() ? praisedBy.getAsJsonArray().size()
								: Json.getInt(t, "praiseCount", 0));
				if (praisedBy != null && praisedBy.isJsonArray() && praisedBy.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(uid))) {
					o.addProperty("hasPraise", 1);
				}
				rows.add(o);
			}
		}
		rows.sort((a, b) -> Long.compare(Json.getLong(b, "releaseTime", 0), Json.getLong(a, "releaseTime", 0)));
		JsonArray out = new JsonArray();
		for (JsonObject o : page(rows, "topicId", Json.getLong(r, "lastTopicId", 0), PAGE)) {
			long topicId = Json.getLong(o, "topicId", 0);
			JsonObject author = store.user(Json.getLong(o, "authorId", 0));
			if (author != null) {
				o.addProperty("author", Json.getString(author, "nickname", ""));
				o.addProperty("authorIcon", Json.getString(author, "icon", ""));
				o.addProperty("authorLevel", Json.getInt(author, "level", 0));
				o.addProperty("authorIdentity", Json.getInt(author, "identity", 4));
			}
			long starId = Json.getLong(o, "starId", 0);
			JsonObject star = store.first("stars", x -> Json.getLong(x, "starId", 0) == starId);
			if (star != null) {
				o.addProperty("starName", Json.getString(star, "starName", ""));
			}
			if (!o.has("hasPraise")) {
				o.addProperty("hasPraise", store.first("likes", l -> Json.getLong(l, "actorId", 0) == uid
						&& Json.getLong(l, "topicId", 0) == topicId && Json.getLong(l, "replyId", 0) == 0) != null ? 1 : 0);
			}
			out.add(o);
		}
		return out;
	}
}

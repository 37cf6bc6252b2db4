// Small replacement of the app's server (stubs/server): the home screen's heartbeat and the star tab (square, welfare,
// attention), and the files the background managers fetch (publicity).
// Tables: banners, welfares, squareSorts {sortId, ..., starIds}, heartbeats {uid, topicSeen, welfareSeen, ...};
// read: users, stars and topics (the numberstar tables), topicReplies, collections (welfare collects, collectionType 2);
// the notice module's counters and private messages (Notice.pendingChats).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.TcpServer.ApiError;

public class Stars {

	private static final int SQUARE_TOPICS = 8;
	private static final int WELFARE_PAGE = 10;

	private final Store store;
	private Path files;

	public Stars(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
		files = http.files();
		tcp.on(30023, this::attention);
		tcp.on(30025, this::welfare);
		tcp.on(30026, this::square);
		tcp.on(30040, this::heartbeat);
		http.on("/publicity.json", r -> publicity());
	}

	private static Set<Long> followed(JsonObject user) {
		Set<Long> ids = new HashSet<>();
		if (user.has("attentiveStars")) {
			for (JsonElement e : user.getAsJsonArray("attentiveStars")) {
				ids.add(e.getAsLong());
			}
		}
		return ids;
	}

	private JsonObject star(long starId) {
		return store.first("stars", s -> Json.getLong(s, "starId", 0) == starId);
	}

	private List<JsonObject> topicsOf(Set<Long> starIds) {
		List<JsonObject> out = store.find("topics", t -> starIds.contains(Json.getLong(t, "starId", 0)));
		out.sort(Comparator.comparingLong((JsonObject t) -> Json.getLong(t, "topicId", 0)).reversed());
		return out;
	}

	/** The caller's heartbeat record: the newest ids it has seen of each kind. */
	private JsonObject seen(long uid) {
		JsonObject h = store.first("heartbeats", x -> Json.getLong(x, "uid", 0) == uid);
		return h != null ? h : store.insert("heartbeats", Json.obj("uid", uid));
	}

	private static long maxId(List<JsonObject> l, String key) {
		long max = 0;
		for (JsonObject o : l) {
			max = Math.max(max, Json.getLong(o, key, 0));
		}
		return max;
	}

	private static List<Long> ids(JsonObject o, String key) {
		List<Long> out = new ArrayList<>();
		if (o.has(key) && o.get(key).isJsonArray()) {
			o.getAsJsonArray(key).forEach(e -> out.add(e.getAsLong()));
		}
		return out;
	}

	/** A topic as the feed's rows read it (TopicInfoEntity), over the numberstar tables (praisedBy, collectedBy, topicReplies). */
	private JsonObject topicView(JsonObject t, long viewer) {
		JsonObject o = t.deepCopy();
		for (String k : new String[] { "praisedBy", "collectedBy", "voters" }) {
			o.remove(k);
		}
		JsonObject s = star(Json.getLong(t, "starId", 0));
		long authorId = Json.getLong(t, "authorId", Json.getLong(t, "uid", 0));
		JsonObject author = store.user(authorId);
		o.addProperty("authorId", authorId);
		o.addProperty("author", author == null ? "" : Json.getString(author, "nickname", ""));
		o.addProperty("authorIcon", author == null ? "" : Json.getString(author, "icon", ""));
		o.addProperty("authorLevel", author == null ? 0 : Json.getInt(author, "level", 0));
		o.addProperty("authorIdentity", author == null ? 4 : Json.getInt(author, "identity", 4));
		o.addProperty("starName", s == null ? "" : Json.getString(s, "starName", ""));
		long topicId = Json.getLong(t, "topicId", 0);
		o.addProperty("replyCount", store.find("topicReplies", x -> Json.getLong(x, "topicId", 0) == topicId).size());
		o.addProperty("praiseCount", ids(t, "praisedBy").size());
		o.addProperty("hasPraise", ids(t, "praisedBy").contains(viewer) ? 1 : 0);
		o.addProperty("hasCollect", ids(t, "collectedBy").contains(viewer) ? 1 : 0);
		if (!o.has("firstReply")) {
			o.add("firstReply", new JsonArray());
		}
		return o;
	}

	/** 30023: the topics of the stars the caller follows, newest first, pageSize after lastTopicId, and the banners. */
	private Object attention(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long uid = Json.getLong(u, "uid", 0);
		long lastId = Json.getLong(r, "lastTopicId", 0);
		List<JsonObject> all = topicsOf(followed(u));
		List<JsonObject> page = Json.pageAfter(all, "topicId", lastId, Json.getInt(r, "pageSize", 10));
		if (lastId > 0 && page.isEmpty()) {
			throw new ApiError(10007, "no more topics");
		}
		if (lastId <= 0) {
			seen(uid).addProperty("topicSeen", maxId(all, "topicId"));
		}
		JsonArray topics = new JsonArray();
		page.forEach(t -> topics.add(topicView(t, uid)));
		JsonArray banners = new JsonArray();
		for (JsonObject b : store.find("banners", x -> true)) {
			banners.add(Json.obj("bannerId", Json.getInt(b, "bannerId", 0), "bannerUrl", Json.getString(b, "bannerUrl", ""),
					"directUrl", Json.getString(b, "directUrl", "")));
		}
		return Json.obj("banner", banners, "focusTopics", topics);
	}

	/** Every welfare as the list shows it: the followed stars' first (type 1), then the others (type 2), newest first. */
	private List<JsonObject> welfareList(JsonObject u) {
		Set<Long> stars = followed(u);
		List<JsonObject> all = new ArrayList<>(store.find("welfares", x -> true));
		all.sort(Comparator.comparingInt((JsonObject w) -> stars.contains(Json.getLong(w, "starId", 0)) ? 1 : 2)
				.thenComparing(Comparator.comparingLong((JsonObject w) -> Json.getLong(w, "welfareId", 0)).reversed()));
		return all;
	}

	private JsonObject welfareView(JsonObject w, int type, boolean first, long viewer) {
		long id = Json.getLong(w, "welfareId", 0);
		JsonObject author = store.user(Json.getLong(w, "uid", 0));
		JsonObject s = star(Json.getLong(w, "starId", 0));
		String authName = author != null ? Json.getString(author, "nickname", "")
				: s != null ? Json.getString(s, "starName", "") : Json.getString(w, "starName", "");
		int collects = store.find("collections", x -> Json.getLong(x, "collectionId", 0) == id
				&& Json.getInt(x, "collectionType", 0) == 2).size();
		boolean collected = store.first("collections", x -> Json.getLong(x, "collectionId", 0) == id
				&& Json.getInt(x, "collectionType", 0) == 2 && Json.getLong(x, "uid", 0) == viewer) != null;
		return Json.obj("welfareId", id, "welfareName", Json.getString(w, "title", ""), "starTime",
				Json.getLong(w, "startTime", 0), "endTime", Json.getLong(w, "endTime", 0), "onTime",
				Json.getLong(w, "releaseTime", 0), "welfareImg", Json.getString(w, "actionImg", ""), "directUrl",
				Json.getString(w, "directUrl", ""), "browseNum", Json.getInt(w, "browseNum", 0), "collectNum", collects,
				"starId", Json.getLong(w, "starId", 0), "authName", authName, "authIdentity",
				author != null ? Json.getInt(author, "identity", 4) : 2, "authIcon",
				author != null ? Json.getString(author, "icon", "") : s != null ? Json.getString(s, "starIcon", "") : "",
				"isCollect", collected ? 1 : 0, "welfareType", type, "isFrist", first ? 1 : 0, "welfareStatus",
				Json.getInt(w, "status", 1));
	}

	/** 30025: the welfare list, ten at a time after the item (lastWelfareId, welfareType); (0, 1) is the first page. */
	private Object welfare(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long uid = Json.getLong(u, "uid", 0);
		Set<Long> stars = followed(u);
		List<JsonObject> all = welfareList(u);
		long lastId = Json.getLong(r, "lastWelfareId", 0);
		int lastType = Json.getInt(r, "welfareType", 1);
		int from = 0;
		if (lastId > 0) {
			from = all.size();
			for (int i = 0; i < all.size(); i++) {
				JsonObject w = all.get(i);
				if (Json.getLong(w, "welfareId", 0) == lastId && (stars.contains(Json.getLong(w, "starId", 0)) ? 1 : 2) == lastType) {
					from = i + 1;
					break;
				}
			}
		} else {
			seen(uid).addProperty("welfareSeen", maxId(all, "welfareId"));
		}
		if (from >= all.size()) {
			throw new ApiError(10007, "no welfare");
		}
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + WELFARE_PAGE); i++) {
			JsonObject w = all.get(i);
			int type = stars.contains(Json.getLong(w, "starId", 0)) ? 1 : 2;
			boolean first = i == 0 || type != (stars.contains(Json.getLong(all.get(i - 1), "starId", 0)) ? 1 : 2);
			out.add(welfareView(w, type, first, uid));
		}
		return out;
	}

	/** 30026: the square's categories, each with the newest topics of its stars. */
	private Object square(JsonObject r) throws ApiError {
		store.auth(r);
		List<JsonObject> sorts = store.find("squareSorts", x -> true);
		if (sorts.isEmpty()) {
			throw new ApiError(10007, "no sorts");
		}
		JsonArray out = new JsonArray();
		for (JsonObject s : sorts) {
			Set<Long> stars = new HashSet<>();
			if (s.has("starIds")) {
				s.getAsJsonArray("starIds").forEach(e -> stars.add(e.getAsLong()));
			}
			JsonArray topics = new JsonArray();
			List<JsonObject> list = topicsOf(stars);
			for (JsonObject t : list.subList(0, Math.min(SQUARE_TOPICS, list.size()))) {
				topics.add(Json.obj("topicId", Json.getLong(t, "topicId", 0), "topicType", Json.getInt(t, "topicType", 1),
						"contentImg", Json.getString(t, "contentImg", "")));
			}
			out.add(Json.obj("sortId", Json.getInt(s, "sortId", 0), "sortName", Json.getString(s, "sortName", ""), "sortIcon",
					Json.getString(s, "sortIcon", ""), "sortBackcolor", Json.getString(s, "sortBackcolor", ""), "sortIntro",
					Json.getString(s, "sortIntro", ""), "topicList", topics));
		}
		return Json.obj("sortList", out);
	}

	/**
	 * 30040: what is new for the caller since it last looked: topics of its stars and welfares since it last loaded
	 * those lists, followers, announcements and chat messages since the last heartbeat; the chat messages are handed
	 * over once.
	 */
	private Object heartbeat(JsonObject r) throws ApiError {
		JsonObject u = store.auth(r);
		long uid = Json.getLong(u, "uid", 0);
		JsonObject h = seen(uid);
		long topicSeen = Json.getLong(h, "topicSeen", 0);
		long welfareSeen = Json.getLong(h, "welfareSeen", 0);
		Set<Long> stars = followed(u);
		int homepage = (int) topicsOf(stars).stream().filter(t -> Json.getLong(t, "topicId", 0) > topicSeen).count();
		int welfare = (int) store.find("welfares", w -> stars.contains(Json.getLong(w, "starId", 0))
				&& Json.getLong(w, "welfareId", 0) > welfareSeen).size();
		Account.uploadTokens(u);
		JsonObject out = Json.obj("homepageNews", homepage, "welfareNews", welfare, "behaviorNews", 0, "fileUploadToken",
				Json.getString(u, "fileUploadToken", ""), "videoUploadToken", Json.getString(u, "videoUploadToken", ""));
		// fansNews, praiseNews, announcementNews and the undelivered private messages come from the notice module
		JsonObject notices = Notice.pendingChats(store, uid);
		for (String key : notices.keySet()) {
			out.add(key, notices.get(key));
		}
		return out;
	}

	/** The publicity overlay (PublicConfiguerManager): the picture under files/Publicity/ and its MD5. */
	private Object publicity() throws IOException {
		Path pic = files.resolve("Publicity/public.jpg");
		return Json.obj("PicSrc", "http://cdn.example/Publicity/public.jpg", "PicMD5", md5(Files.readAllBytes(pic))).toString();
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

// Small replacement of the app's server (stubs/server): the in-memory store, seeded from stubs/server/seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {

	private final JsonObject data;
	private final Map<String, Long> ids = new HashMap<>();

	public Store(Path seed) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The records of one table (created empty when the seed has none). */
	public synchronized JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** A new id, above every id the table already holds under the given key. */
	public synchronized long nextId(String table, String key) {
		long max = ids.getOrDefault(table, 0L);
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key)) {
				max = Math.max(max, o.get(key).getAsLong());
			}
		}
		ids.put(table, max + 1);
		return max + 1;
	}

	public synchronized JsonObject insert(String table, JsonObject record) {
		table(table).add(record);
		return record;
	}

	public synchronized List<JsonObject> find(String table, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : table(table)) {
			if (p.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	public JsonObject first(String table, Predicate<JsonObject> p) {
		List<JsonObject> l = find(table, p);
		return l.isEmpty() ? null : l.get(0);
	}

	public synchronized int remove(String table, Predicate<JsonObject> p) {
		JsonArray t = table(table);
		int n = 0;
		for (int i = t.size() - 1; i >= 0; i--) {
			if (p.test(t.get(i).getAsJsonObject())) {
				t.remove(i);
				n++;
			}
		}
		return n;
	}

	public JsonObject user(long uid) {
		return first("users", u -> u.get("uid").getAsLong() == uid);
	}

	/** The caller's user when its uid and accessToken match a session; else error 10006, as the app expects. */
	public JsonObject auth(JsonObject req) throws TcpServer.ApiError {
		long uid = Json.getLong(req, "uid", -1);
		String token = Json.getString(req, "accessToken", "");
		JsonObject u = user(uid);
		if (u == null || token.isEmpty() || !token.equals(Json.getString(u, "accessToken", null))) {
			throw new TcpServer.ApiError(10006, "token invalid");
		}
		return u;
	}

	/** Starts a new session for the user: a fresh accessToken replaces the old one. */
	public synchronized String newToken(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		user.addProperty("accessToken", token);
		return token;
	}
}

// Small replacement of the app's server (stubs/server): JSON helpers for requests and replies.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Json {

	private Json() {
	}

	public static long getLong(JsonObject o, String key, long def) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return def;
		}
		try {
			return e.getAsLong();
		} catch (RuntimeException ex) {
			return def;
		}
	}

	public static boolean has(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull();
	}

	public static int getInt(JsonObject o, String key, int def) {
		return (int) getLong(o, key, def);
	}

	public static String getString(JsonObject o, String key, String def) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}

	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else if (v != null) {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}

	public static JsonArray array(List<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	/** One page of a list: the items after the one whose key equals lastId (0 or -1 = from the start), at most size. */
	public static <T extends JsonObject> List<T> pageAfter(List<T> items, String key, long lastId, int size) {
		int from = 0;
		if (lastId > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (getLong(items.get(i), key, 0) == lastId) {
					from = i + 1;
					break;
				}
			}
		}
		int to = Math.min(items.size(), from + Math.max(size, 0));
		return from >= to ? items.subList(0, 0) : items.subList(from, to);
	}
}

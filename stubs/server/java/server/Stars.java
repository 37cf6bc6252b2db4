// Small replacement of the app's server (stubs/server): the home screen's heartbeat and the star tab (square, welfare, attention), star selection and the files the managers fetch.
package server;

import com.google.gson.JsonObject;

public class Stars {

	private final Store store;

	public Stars(Store store) {
		this.store = store;
	}

	public void register(TcpServer tcp, Http http) {
		// Heartbeat: the notice counters and the user's new private messages (Notice.pendingChats).
		tcp.on(30040, r -> {
			JsonObject reply = Notice.pendingChats(store, Json.getLong(store.auth(r), "uid", 0));
			reply.addProperty("homepageNews", 0);
			reply.addProperty("welfareNews", 0);
			reply.addProperty("behaviorNews", 0);
			return reply;
		});
	}
}

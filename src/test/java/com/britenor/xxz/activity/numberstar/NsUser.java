/*
 * Gives the tests raw socket access to the backend, plus shortcuts that build screens as the app
 * does. login must come first: it waits for the server, logs the seeded user in, points the app's
 * address settings at the backend and caches the user, so screens opened later run as that user.
 * call frames one command and decodes its reply; auth, postTopic and the tests build on it to seed
 * or check server state. idle pumps the main looper while polling a condition, and the view
 * walkers pull rows, texts and entities out of built screens.
 */
package com.britenor.xxz.activity.numberstar;

import android.content.Context;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.britenor.framework.BritenorApplication;
import com.britenor.framework.utils.net.AddressDataSet;
import com.britenor.framework.utils.tools.Sha1Tools;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;
import com.britenor.xxz.service.AfterLoginService;
import com.britenor.xxz.service.ImportantService;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Test helper: logs a seeded numberstar user (uid 200-299, password 123456) in on the server and caches it as the app does after login. */
final class NsUser {

	private NsUser() {
	}

	/** Logs in and caches the user; returns the server's reply (the user). */
	static JsonObject login(Context context, int uid) throws Exception {
		TestServer.await();
		JsonObject r = new JsonObject();
		r.addProperty("loginType", 0);
		// The uid is zero-padded to four digits after a fixed prefix, so uid 214 ends in 0214;
		// uids above 9999 would lengthen the number.
		r.addProperty("mobileNum", String.format("1390003%04d", uid));
		// The password is sent as an upper-case hex SHA-1 of the shared seed password, never in
		// plain text.
		r.addProperty("password", Sha1Tools.hex_sha1("123456").toUpperCase());
		JsonObject user = call(20004, r);
		// As StartActivity does on a release build: the server's address.
		AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressIp("backend.example");
		AddressDataSet.sharedInstance(BritenorApplication.getContext()).setAddressPort("8000");
		// The reply is cached as the app's current user, so screens built after this call see a
		// logged-in user with the server's token.
		CacheDataSetUser.sharedInstance(context).setUserCache(new Gson().fromJson(user, UserEntity.class));
		return user;
	}

	/** As after a login: AfterLoginService unpacks the five built-in sticker packs; true once they are listed. */
	static boolean unpackBuiltInPacks(Context context) throws Exception {
		// Starts the service once, with flags 0 and start id 1; unpacking runs in the background,
		// so the result comes from polling below.
		Robolectric.buildService(AfterLoginService.class).create().startCommand(0, 1);
		// Up to fifteen seconds are allowed, and only an exact count of five categories counts as
		// done.
		return idle(15, () -> LocalStickManager.sharedInstance(context).getLocalStickCategoryList().size() == 5);
	}

	/** One command straight to the server: returns the reply JSON, or {"error": code}. */
	static JsonObject call(int command, JsonObject body) throws Exception {
		// Each call opens its own connection and closes it on return, so calls share no state
		// beyond what the server keeps.
		byte[] json = body.toString().getBytes(StandardCharsets.UTF_8);
		try (Socket s = new Socket("127.0.0.1", 8000)) {
			DataOutputStream o = new DataOutputStream(s.getOutputStream());
			// The declared length covers the whole frame, the length field included: 4 + 1 + 2 + 4
			// + 4 header bytes plus the body, so a 20-byte body is framed as 35.
			o.writeInt(11 + 4 + json.length);
			o.writeByte(1);
			o.writeShort(command);
			o.writeInt(1);
			o.writeInt(json.length);
			o.write(json);
			o.flush();
			DataInputStream in = new DataInputStream(s.getInputStream());
			// The reply header takes 13 bytes including its own length field, so the rest holds
			// total minus 13; a reply declaring 50 leaves 37 bytes.
			int total = in.readInt();
			in.readUnsignedByte();
			in.readUnsignedShort();
			in.readInt();
			int code = in.readUnsignedShort();
			// The rest is read in full even when an error code follows, so the frame is consumed
			// before the method returns.
			byte[] rest = new byte[total - 13];
			in.readFully(rest);
			// A nonzero code is returned as {"error": code}, so callers that read a field straight
			// off the result get null for it.
			if (code != 0) {
				JsonObject e = new JsonObject();
				e.addProperty("error", code);
				return e;
			}
			// The first four bytes of the rest are skipped; the JSON text is everything after
			// them, 33 bytes in the 50-byte example.
			String text = new String(rest, 4, rest.length - 4, StandardCharsets.UTF_8);
			// A bare JSON array is wrapped under "list" so every caller gets a JsonObject back.
			if (text.trim().startsWith("[")) {
				JsonObject w = new JsonObject();
				w.add("list", JsonParser.parseString(text));
				return w;
			}
			return JsonParser.parseString(text).getAsJsonObject();
		}
	}

	/** Starts HomeActivity as the program does after login (its ImportantService bound) and opens its second tab, NumberStarFragment. */
	static HomeActivity home(Context context) throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// As StartActivity does: the service is started (its managers fetch the search index), then HomeActivity binds it.
		ImportantService service = Robolectric.buildService(ImportantService.class).create().startCommand(0, 1).get();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImportantService.class),
				service.onBind(new Intent(app, ImportantService.class)));
		// as LoginActivity opens it after a login: without the publicity overlay
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtra("img_operations_display", false)).setup().get();
		// One pass lets the home screen finish its first layout before the second tab is tapped.
		Screens.run(a, 1);
		a.findViewById(R.id.layout_tab_two).performClick();
		return a;
	}

	/** Opens a star's page as IntentUtil.goStarCommentActivity does, and lets it load; the first-visit guide is tapped away. */
	static StarCommentActivity starPage(int starId) throws Exception {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StarCommentActivity.class);
		i.putExtra("starId", String.valueOf(starId));
		final StarCommentActivity a = Robolectric.buildActivity(StarCommentActivity.class, i).setup().get();
		// The wait's result is ignored: the page counts as loaded once the loading view is hidden
		// and the list shows more than three texts, and after five seconds it is returned as it
		// is.
		idle(5, () -> a.findViewById(R.id.view_loading).getVisibility() != View.VISIBLE
				&& Screens.texts(a.findViewById(R.id.listView)).size() > 3);
		View guide = a.findViewById(R.id.guide_info);
		// The guide is tapped only when it is visible, since it is not shown on every visit.
		if (guide.getVisibility() == View.VISIBLE) {
			guide.performClick();
		}
		return a;
	}

	/** The first view under root with the id whose texts hold the text, or null. */
	static View find(View root, int id, String text) {
		// The search is depth-first with the root checked first, so a matching ancestor wins over
		// any matching descendant.
		if (root.getId() == id && Screens.texts(root).contains(text)) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), id, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The first visible EditText under root, or null. */
	static android.widget.EditText editText(View root) {
		// Anything not VISIBLE, GONE or INVISIBLE, is skipped along with its whole subtree.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof android.widget.EditText) {
			return (android.widget.EditText) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				android.widget.EditText e = editText(g.getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** Runs the main looper (as Screens.run does) until done holds or maxSeconds pass; returns done's last answer. */
	static boolean idle(long maxSeconds, java.util.concurrent.Callable<Boolean> done) throws Exception {
		// The deadline is wall-clock time: maxSeconds of 3 gives 3000 ms no matter how far the
		// looper's own clock moves.
		long end = System.currentTimeMillis() + maxSeconds * 1000;
		while (System.currentTimeMillis() < end) {
			// Each pass runs up to 100 ms of posted main-looper work, then checks the condition;
			// the short sleep lets background threads such as network replies make progress.
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		// One last check after the deadline means a condition that became true during the final
		// sleep still counts.
		return done.call();
	}

	/** The row (direct child of the list) that shows the text, or null. */
	static View row(AdapterView<?> list, String text) {
		// Only the attached children of the AdapterView are searched, so a row scrolled out of
		// view is not found and null is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The body of an authenticated request for the user. */
	static JsonObject auth(JsonObject user) {
		JsonObject r = new JsonObject();
		// Copies the user's uid and accessToken from the login reply; callers add their command's
		// own fields to the returned object.
		r.add("uid", user.get("uid"));
		r.add("accessToken", user.get("accessToken"));
		return r;
	}

	/** Posts a photo topic on a star's page as the user (30010); returns its id. */
	static long postTopic(JsonObject user, int starId, String contentImg, String content) throws Exception {
		JsonObject post = auth(user);
		post.addProperty("starId", starId);
		// topicType 1 marks a photo topic; the reply's topicId is read directly, so an error reply
		// fails here.
		post.addProperty("topicType", 1);
		post.addProperty("contentImg", contentImg);
		post.addProperty("content", content);
		return call(30010, post).get("topicId").getAsLong();
	}

	/** Opens a topic's page as a topic row does, and waits for its replies. */
	static StarInfoActivity topicPage(long topicId) throws Exception {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StarInfoActivity.class);
		i.putExtra("topicId", String.valueOf(topicId));
		i.putExtra("replyId", "0");
		StarInfoActivity a = Robolectric.buildActivity(StarInfoActivity.class, i).setup().get();
		// Waits up to five seconds for at least one reply entity in the adapter, then returns the
		// page whether or not one arrived.
		idle(5, () -> !replies((android.widget.ListView) a.findViewById(R.id.listView)).isEmpty());
		return a;
	}

	/** The contents of a topic page's reply rows, in list order. */
	static java.util.List<String> replies(android.widget.ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		// Items are read from the adapter, not from views, so rows off screen are included; items
		// that are not ReviewEntity are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof com.britenor.xxz.activity.numberstar.entity.ReviewEntity) {
				out.add(((com.britenor.xxz.activity.numberstar.entity.ReviewEntity) o).getContent());
			}
		}
		return out;
	}
}

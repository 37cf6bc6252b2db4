/*
 * Sets up process-wide state when the app starts. onCreate stores the application context in a
 * static field, then initialises the image manager, TuSdk, VCamera and JPush in that order, and
 * finally loads the isplay map. isplay is a static map of string pairs shared with other code.
 * readVideoUrl parses it from a JSON string kept under "video_url_key" in the "video_url"
 * preferences, and saveVideoUrl writes it back. Other static fields hold screen metrics and
 * exception maps for other classes to fill and read.
 */
package com.britenor.framework;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britenor.framework.utils.img.ImageManager;
import com.britenor.framework.utils.tools.SPTools;
import com.britenor.framework.utils.tools.SdCardTools;
import com.yixia.camera.VCamera;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lasque.tusdk.core.TuSdk;

public class BritenorApplication extends Application {

	public static Context context;
	public final static String ADDRESS_IP = "server.example";
	public final static int ADDRESS_PORT = 8000;
	public final static boolean debug = true;
	
	
	
	public static int StatusBarHeight=0;
	public static int NavigationBarHeight=0;
	public static int app_width=0;
	public static int app_height=0;
	public static HashMap<String, String> exception_Map = new HashMap<String, String>();
	public static HashMap<String, String> exceptionSpecial_Map = new HashMap<String, String>();
	public static HashMap<String, String> isplay = new HashMap<String, String>();
	public static int starId = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// context must be assigned before the init calls below, since each of them fetches it
		// through getContext().
		context = getApplicationContext();
		ImageManager.init(context);
		initTuSdk();
		initVCamera();
		initJPush();
		readVideoUrl();
	
	}

	@SuppressLint("SdCardPath")
	private void initVCamera() {
		// Any Throwable from VCamera setup is caught and only printed, so a camera failure does
		// not stop initJPush and readVideoUrl from running.
		try {
			VCamera.setVideoCachePath(new SdCardTools().getWritePath(
					"BritenorVideo"));
			VCamera.setDebugMode(true);
			VCamera.initialize(getContext());
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	private void initTuSdk() {
		TuSdk.enableDebugLog(true);
		TuSdk.init(getContext(), "YOUR_TUSDK_APP_KEY");
	}

	private void initJPush() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(getContext());
	}

	/**
	 * 获取上下文
	 */
	public static Context getContext() {
		return context;
	}
	
	/**
	 * Builds a flat JSON object by concatenation, quoting every key and value in HashMap iteration
	 * order; for example {a=1, b=2} gives {"a":"1","b":"2"}, and an empty map gives {}.
	 */
	private static String hashMapToJson(HashMap<String, String> hasMap) {
		String hasMapStr = "{";
		Iterator iter = hasMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			hasMapStr += "\"" + entry.getKey() + "\":";
			hasMapStr += "\"" + entry.getValue() + "\",";
		}
		// drop the trailing comma, if any entry was written
		int lastComma = hasMapStr.lastIndexOf(",");
		if (lastComma >= 0) {
			hasMapStr = hasMapStr.substring(0, lastComma);
		}
		hasMapStr += "}";
		return hasMapStr;
	}
	
	/**
	 * Runs at startup through onCreate; when jsonToMap yields null, isplay keeps the map it
	 * already holds.
	 */
	public static void readVideoUrl() {
		String video_url = SPTools.getSpUtil("video_url", Context.MODE_PRIVATE).getSPValue("video_url_key", "");
		HashMap<String, String> map = jsonToMap(video_url);
		if (map != null) {
			isplay = map;
		}
	}
	
	/**
	 * Replaces the stored string with the current contents of isplay, in the format that
	 * readVideoUrl parses back.
	 */
	public static void saveVideoUrl() {
		SPTools sp = SPTools.getSpUtil("video_url",
				Context.MODE_PRIVATE);
		sp.putSPValue("video_url_key", hashMapToJson(isplay));
	}
	
	private static HashMap<String, String> jsonToMap(String str) {
		HashMap<String, String> infoMap = null;
		Gson gson = new Gson(); 
		// Gson returns null for an empty string, which covers the "" default that readVideoUrl
		// reads when nothing was saved.
		infoMap = gson.fromJson(str, new TypeToken<HashMap<String, String>>(){}.getType()); 
		return infoMap;
	}
}

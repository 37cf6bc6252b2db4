/*
 * Parses the bundled province and city XML with a pull parser into an ordered map and keeps it in
 * a static field, so the asset is read at most once per process. synchronized makes concurrent
 * first calls wait for a single parse. The map returned is the shared cached instance, so callers
 * that change it copy it first.
 */
package com.britenor.framework.realize.dialog.city;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the province and city list from the asset AREA_ASSET:
 * &lt;root&gt;&lt;province name="北京"&gt;&lt;city name="东城"&gt;&lt;district name="..."/&gt;...
 * Districts are skipped. The result keeps the file's order and is read once per process.
 */
public class AreaXMLParser {

	public static final String AREA_ASSET = "province_data.xml";

	private static LinkedHashMap<String, List<String>> provinceMap;

	/**
	 * Province name to its city names. Empty when the asset is missing or broken.
	 */
	public static synchronized LinkedHashMap<String, List<String>> getProvinceMap(Context context) {
		if (provinceMap == null) {
			LinkedHashMap<String, List<String>> map = new LinkedHashMap<String, List<String>>();
			InputStream in = null;
			try {
				in = context.getAssets().open(AREA_ASSET);
				parse(in, map);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			// Whatever was read before an error is cached as well, and later calls return it
			// without reading the asset again.
			provinceMap = map;
		}
		return provinceMap;
	}

	private static void parse(InputStream in, LinkedHashMap<String, List<String>> map)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		List<String> cities = null;
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				String name = parser.getAttributeValue(null, "name");
				if ("province".equals(tag) && name != null) {
					// A province name that appears twice collects its cities into one list.
					cities = map.get(name);
					if (cities == null) {
						cities = new ArrayList<String>();
						map.put(name, cities);
					}
				} else if ("city".equals(tag) && name != null && cities != null) {
					// City tags outside any province are ignored because cities is null there.
					cities.add(name);
				}
			} else if (event == XmlPullParser.END_TAG && "province".equals(parser.getName())) {
				// cities is cleared at the end of each province so stray city tags aren't added to
				// it.
				cities = null;
			}
			event = parser.next();
		}
	}
}

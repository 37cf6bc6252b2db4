/*
 * Turns the bundled province/city/district XML into a nested map in one pass of an XmlPullParser.
 * doParse opens the asset, hands the parser to parse, and publishes the result only after parse
 * returns. parse keeps the current province's city list and the current city as cursors, so each
 * deeper element attaches to the one most recently opened above it.
 */
package com.britenor.xxz.activity.personal.area.xml;

import android.content.Context;
import android.util.Xml;

import com.britenor.xxz.pojo.star.AreaInfo;
import com.britenor.xxz.pojo.star.CityInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据解析
 * Reads the asset {@value #AREA_FILE}, laid out as
 * <pre>
 * &lt;root&gt;
 *   &lt;province name="广东省"&gt;
 *     &lt;city name="广州市"&gt;
 *       &lt;district name="天河区"/&gt;
 *     &lt;/city&gt;
 *   &lt;/province&gt;
 * &lt;/root&gt;
 * </pre>
 * into {@link #cityMap}: province name → its cities, each with its districts, in file order (the
 * area wheel lists provinces in the map's key order). Elements are told apart by depth (2 province,
 * 3 city, 4 district); the name is the "name" attribute (missing gives "").
 */
public class AreaXMLParser {

	public static final String AREA_FILE = "province_data.xml";

	/**
	 * Replaced whole once a parse has finished, so a reader on the UI thread never sees a map that
	 * is still being filled. Empty until the first parse succeeds.
	 */
	public static volatile Map<String, List<CityInfo>> cityMap = new LinkedHashMap<String, List<CityInfo>>();

	/**
	 * Parses the asset unless an earlier call already filled the map. Meant for a worker thread.
	 */
	public static void doParse(Context context) throws XmlPullParserException, IOException {
		// A filled map means an earlier parse has finished, so repeated calls cost nothing. A null
		// or empty map starts the parse again.
		if (cityMap != null && !cityMap.isEmpty()) {
			return;
		}
		InputStream in = context.getAssets().open(AREA_FILE);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			cityMap = parse(parser);
		} finally {
			// The stream is closed even when parsing throws, and in that case cityMap keeps its
			// previous value.
			in.close();
		}
	}

	private static Map<String, List<CityInfo>> parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		Map<String, List<CityInfo>> map = new LinkedHashMap<String, List<CityInfo>>();
		// These are cursors: cities belongs to the last province seen and city to the last city.
		// Both stay null until their parent appears, so a deeper element with no parent yet is
		// skipped.
		List<CityInfo> cities = null;
		CityInfo city = null;
		AreaInfo area = null;

		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				int depth = parser.getDepth();
				String name = parser.getAttributeValue(null, "name");
				if (depth == 2) {
					cities = new ArrayList<CityInfo>();
					// Resetting city keeps a district that comes before the first city of a new
					// province from landing in the previous province's last city.
					city = null;
					// A repeated province name replaces the earlier list but keeps the first
					// position in the LinkedHashMap.
					map.put(readName(name), cities);
				} else if (depth == 3 && cities != null) {
					city = new CityInfo();
					city.setAreaList(new ArrayList<AreaInfo>());
					cities.add(city);
					city.setName(readName(name));
				} else if (depth == 4 && city != null) {
					area = new AreaInfo();
					area.setName(readName(name));
					city.getAreaList().add(area);
				}
			}
			// Text and end-tag events are passed over; depth alone decides where each start tag
			// goes.
			event = parser.next();
		}
		return map;
	}

	private static String readName(String name) {
		return name == null ? "" : name.trim();
	}
}

/*
 * Opens the add-address screen, taps the region field and confirms the area popup without turning
 * the wheels. The expected province and city are read from AreaXMLParser.cityMap instead of being
 * hard-coded, so the test follows whatever data the parser loaded. The popup is reached through
 * the activity's private popup field.
 */
package com.britenor.xxz.activity.personal.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;
import com.britenor.xxz.activity.personal.area.xml.AreaXMLParser;
import com.britenor.xxz.activity.personal.welfare.AddAddressActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AreaPopupWindowTest {

	@Test
	public void theRegionIsPickedFromTheAreaWheels() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 701, "阿杰");
		AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		Screens.run(a, 2);
		a.findViewById(R.id.add_address_region).performClick();
		// ReflectionHelpers reads the private popup field, because the popup is not reachable
		// through findViewById on the activity.
		AreaPopupWindow popup = ReflectionHelpers.getField(a, "popup");
		assertTrue(popup.isShowing());
		// The first key of cityMap and its first city are what an untouched wheel selects, so they
		// are the expected prefix.
		String province = AreaXMLParser.cityMap.keySet().iterator().next();
		String city = AreaXMLParser.cityMap.get(province).get(0).getName();
		popup.getContentView().findViewById(R.id.on_confirm).performClick();
		assertFalse(popup.isShowing());
		String region = ((TextView) a.findViewById(R.id.add_address_region)).getText().toString();
		// The text must be "province city " followed by a district, so only the first two parts
		// are pinned down.
		assertTrue(region, region.startsWith(province + " " + city + " "));
	}
}

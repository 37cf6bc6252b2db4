/*
 * Covers the personal welfare screens in three tests. The first opens the acquired-welfare list
 * from the welfare menu and deletes its item. The second deletes a wish from the wish list, and
 * the third adds, shows and deletes a delivery address. Each test logs a fixed user in through
 * `LegacyMoreSession`, drives the activities by clicks, and confirms the server state with a
 * direct post to the matching list endpoint, which answers errCode 1 after the delete. When one
 * activity starts another, the started Intent is taken from the Robolectric shadow and the next
 * activity is built from it, so its extras carry over.
 */
package com.britenor.xxz.activity.personal.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

	private static String shown(android.app.Activity a) {
		return Screens.texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void theWelfareMenuOpensTheAcquiredWelfareWhichTheUserDeletes() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		PersonalWelfareManagementActivity m = Robolectric.buildActivity(PersonalWelfareManagementActivity.class).setup().get();
		m.findViewById(R.id.person_welfare_management_acquisition).performClick();
		// `getNextStartedActivity` takes the intent the click queued, and the class check proves
		// the menu item leads to the acquired-welfare screen.
		Intent next = Shadows.shadowOf(m).getNextStartedActivity();
		assertEquals(AcquisitionWelfareActivity.class.getName(), next.getComponent().getClassName());
		AcquisitionWelfareActivity a = Robolectric.buildActivity(AcquisitionWelfareActivity.class, next).setup().get();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("签名照一张"));
		a.findViewById(R.id.img_welfare_delete).performClick();
		Screens.run(a, 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(LegacyMoreSession.post("/Api/UserProfile/hasWelfareLists.html", 700).contains("\"errCode\":1"));
	}

	@Test
	public void theWishListShowsTheWishesAndOneIsDeleted() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		WishListActivity a = Robolectric.buildActivity(WishListActivity.class).setup().get();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("想要一张签名照"));
		// First looks for a plain list with the platform list id inside the wish list view. If
		// none is found, it falls back to the refreshable view of a `PullToRefreshListView`, so
		// the test works with either widget in the layout.
		ListView list = (ListView) a.findViewById(R.id.wish_list).findViewById(android.R.id.list);
		if (list == null) {
			list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.wish_list)).getRefreshableView();
		}
		// Child 1 and position 1 agree because the list is still at its top. The dialog's option 0
		// then deletes that wish, as the errCode 1 check below confirms.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Screens.run(a, 2);
		assertTrue(LegacyMoreSession.post("/Api/UserProfile/wishLists.html", 700).contains("\"errCode\":1"));
	}

	@Test
	public void aDeliveryAddressIsAddedListedAndDeleted() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 701, "阿杰");
		// User 701 starts with no address, which the empty-list hint confirms.
		AddressAdministrationActivity a = Robolectric.buildActivity(AddressAdministrationActivity.class).setup().get();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("还没有收货地址，点右上角新增"));
		a.findViewById(R.id.address_administration_title_add).performClick();
		Intent add = Shadows.shadowOf(a).getNextStartedActivity();
		// The add screen is built from the intent the add button queued. Its fields, including the
		// region `TextView`, are then set directly rather than through any picker.
		AddAddressActivity b = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
		((EditText) b.findViewById(R.id.add_address_name)).setText("阿杰");
		((EditText) b.findViewById(R.id.add_address_phone_number)).setText("13900080701");
		((TextView) b.findViewById(R.id.add_address_region)).setText("上海 上海 徐汇区");
		// an incomplete address is refused by the server and the screen stays
		b.findViewById(R.id.add_address_save).performClick();
		Screens.run(b, 2);
		assertEquals("请填写完整的收货地址", ShadowToast.getTextOfLatestToast());
		assertFalse(b.isFinishing());
		((EditText) b.findViewById(R.id.add_address_detailed_address)).setText("漕溪北路1号");
		b.findViewById(R.id.add_address_save).performClick();
		Screens.run(b, 2);
		// With the detailed address filled in, saving succeeds and the add screen finishes itself.
		assertTrue(b.isFinishing());
		// Robolectric does not hand a finished activity's result back on its own. The result code
		// and intent that b set are delivered to a as the answer to the add request.
		Shadows.shadowOf(a).receiveResult(add, Shadows.shadowOf(b).getResultCode(), Shadows.shadowOf(b).getResultIntent());
		Screens.run(a, 2);
		// The list shows the region and the detailed address joined with no separator between
		// them.
		assertTrue(shown(a), shown(a).contains("上海 上海 徐汇区漕溪北路1号"));
		a.findViewById(R.id.address_addministration_item_delete).performClick();
		// The delete asks for confirmation, and the positive button is the one that goes on with
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.run(a, 2);
		assertTrue(LegacyMoreSession.post("/Api/DeliveryAddress/lists.html", 701).contains("\"errCode\":1"));
	}
}

/*
 * Tests the settings screens for the address book and the collections under one account, logged in
 * again before every test. open builds an activity and runs its pending work once before returning
 * it. The address tests add an address through the editor and city picker, then check the reloaded
 * list, and check that an edit in progress survives a stop and restart. The collection test checks
 * that both a topic and a welfare post are listed.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.notice.NoticeTestViews;
import com.britenor.xxz.activity.personal.setup.PersonalSetupAddress;
import com.britenor.xxz.activity.personal.setup.PersonalSetupAddressEditActivity;
import com.britenor.xxz.activity.personal.setup.PersonalSetupCollectionActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalSetupTest {

	@Before
	public void login() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050403");
	}

	/**
	 * Builds the activity through its full setup before Screens.run is called on it.
	 */
	private static Activity open(Class<? extends Activity> c) throws Exception {
		Activity a = Robolectric.buildActivity(c).setup().get();
		Screens.run(a, 1);
		return a;
	}

	@Test
	public void addAnAddressWithTheCityPickerFromSettings() throws Exception {
		Activity list = open(PersonalSetupActivity.class);
		list.findViewById(R.id.button_address).performClick();
		// list now holds the activity Screens.run returns, which must be the address list the
		// button started.
		list = Screens.run(list, 2);
		assertEquals(PersonalSetupAddress.class, list.getClass());
		assertTrue(Screens.texts(list.getWindow().getDecorView()).contains("张三"));
		// The title bar's next button opens an empty address editor.
		list.findViewById(R.id.personal_titlebar_next).performClick();
		Activity edit = Screens.run(list, 1);
		assertEquals(PersonalSetupAddressEditActivity.class, edit.getClass());
		((TextView) edit.findViewById(R.id.address_name)).setText("李四");
		((TextView) edit.findViewById(R.id.address_mobile)).setText("13900050499");
		((TextView) edit.findViewById(R.id.address_address)).setText("长安街1号");
		edit.findViewById(R.id.address_city).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker is confirmed without being moved, so the city field gets its default pair.
		picker.findViewById(R.id.city_picker_confirm).performClick();
		assertEquals("北京 东城", ((TextView) edit.findViewById(R.id.address_city)).getText().toString());
		// The exit button must save and close the editor, as the finishing check shows.
		edit.findViewById(R.id.button_exit).performClick();
		Screens.run(edit, 2);
		assertTrue(edit.isFinishing());
		// A freshly opened list loads from the server, so it must show the new address alongside
		// the old one.
		List<String> shown = Screens.texts(open(PersonalSetupAddress.class).getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("李四") && shown.contains("张三"));
	}

	@Test
	public void anAddressBeingEditedKeepsItsChangesWhenTheUserComesBackToIt() throws Exception {
		Activity list = open(PersonalSetupAddress.class);
		NoticeTestViews.rowWith(list.findViewById(R.id.listview), "张三").findViewById(R.id.address_edit).performClick();
		// The editor is built from the intent the row's edit button started, so it arrives filled
		// with that address.
		ActivityController<PersonalSetupAddressEditActivity> edit = Robolectric.buildActivity(PersonalSetupAddressEditActivity.class,
				Shadows.shadowOf(list).getNextStartedActivity()).setup();
		TextView name = (TextView) edit.get().findViewById(R.id.address_name);
		assertEquals("张三", name.getText().toString());
		name.setText("李四");
		// Stops and restarts the editor without destroying it; the typed name must survive, so
		// nothing on restart or resume may reload the field from the intent.
		edit.pause().stop().restart().start().resume();
		assertEquals("李四", name.getText().toString());
	}

	@Test
	public void myCollectionsListTheCollectedTopicAndWelfare() throws Exception {
		Activity a = open(PersonalSetupActivity.class);
		a.findViewById(R.id.button_collection).performClick();
		// Screens.run is expected to yield the collection screen the button started, checked on
		// the next line.
		a = Screens.run(a, 2);
		assertEquals(PersonalSetupCollectionActivity.class, a.getClass());
		List<String> shown = Screens.texts(a.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("星仔小明"));
		assertTrue(shown.toString(), shown.contains("星星官方") && shown.contains("结束时间："));
	}
}

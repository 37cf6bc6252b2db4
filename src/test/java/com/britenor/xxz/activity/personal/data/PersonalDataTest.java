/*
 * Drives the personal data screens against the local TestServer under HttpClientRunner, on a 360
 * by 1200 dp screen. Each test waits for the server, logs in as a fixed user and opens
 * PersonalDataActivity for itself or another user, then follows the intents it starts into the
 * editor, honours, attention and dynamics screens. Results are checked both on screen and by
 * posting straight to the server, so a change shown but not stored fails. The editor tests cover a
 * photo upload followed by a save, a rejected empty nickname, deleting the only photo, and the
 * back key with and without edits.
 */
package com.britenor.xxz.activity.personal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.britenor.xxz.HttpClientRunner;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;
import com.britenor.xxz.activity.common.LoginTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(HttpClientRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PersonalDataTest {

	/**
	 * The list is turned into one string, used both for contains checks and as the message of a
	 * failed assertion.
	 */
	private static String shown(android.app.Activity a) {
		return Screens.texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void aUserViewsAStarsProfileAndFollowsThem() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 702, "糖糖");
		// A userId extra opens another user's profile, with the follow button instead of the edit
		// button.
		PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("userId", 791)).setup().get();
		Screens.run(a, 2);
		String s = shown(a);
		assertTrue(s, s.contains("月影") && s.contains("ID:791"));
		TextView follow = (TextView) a.findViewById(R.id.personal_attention_other);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		Screens.run(a, 2);
		assertEquals("取消关注", follow.getText().toString());
		// The follow must be stored: the followed user's fans list on the server contains the
		// follower's nickname.
		assertTrue(LegacyMoreSession.post("/Api/UserProfile/fansLists.html", 702, "userId", "791").contains("糖糖"));
	}

	@Test
	public void theOwnProfileEditorUploadsAPhotoAndSavesOverHttps() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		// With no userId extra the activity shows the logged-in user's own profile.
		PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("喜欢追星的女孩"));
		a.findViewById(R.id.personal_activity_edit).performClick();
		Intent edit = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalDataEditActivity.class.getName(), edit.getComponent().getClassName());
		PersonalDataEditActivity e = Robolectric.buildActivity(PersonalDataEditActivity.class, edit).setup().get();
		assertEquals("小鹿", ((TextView) e.findViewById(R.id.person_edit_name_show)).getText().toString());
		assertEquals("喜欢追星的女孩", ((TextView) e.findViewById(R.id.person_edit_sign_show)).getText().toString());
		assertEquals("1995-6-15", ((TextView) e.findViewById(R.id.person_edit_birth_show)).getText().toString());
		assertEquals("女", ((TextView) e.findViewById(R.id.person_edit_sex_show)).getText().toString());

		GridView grid = (GridView) e.findViewById(R.id.dragGridView);
		// The last cell is the add cell, so its position is the count minus one.
		int add = grid.getAdapter().getCount() - 1;
		addPhoto(e, grid);
		// One photo more: with 5 cells, add is 4 and the grid must then hold 6, which is add + 2.
		assertEquals(add + 2, grid.getAdapter().getCount());

		((TextView) e.findViewById(R.id.person_edit_sign_show)).setText("今天也在追星");
		e.findViewById(R.id.person_edit_title_save).performClick();
		Screens.run(e, 3);
		// The server profile must hold both the new sign and an uploaded photo address that
		// carries the user's id.
		String saved = LegacyMoreSession.post("/Api/UserProfile/view.html", 700);
		assertTrue(saved, saved.contains("今天也在追星") && saved.contains("http://file.sample.example/uploads/lm/700-"));
	}

	/** A cropped photo comes back from TailorActivity and goes up to the https upload address. */
	private static void addPhoto(PersonalDataEditActivity e, GridView grid) throws Exception {
		// Tapping the add cell opens the photo source dialog, and its photograph option starts the
		// crop screen.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		ShadowDialog.getLatestDialog().findViewById(R.id.personal_dialog_photograph).performClick();
		Intent crop = Shadows.shadowOf(e).getNextStartedActivity();
		// A short temporary file is written, and its path is handed back under the bitmap extra as
		// the crop screen's result.
		File photo = File.createTempFile("crop", ".jpg");
		Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		// Result code 200 and the path are delivered to the editor as if the crop screen had
		// returned them.
		Shadows.shadowOf(e).receiveResult(crop, 200, new Intent().putExtra("bitmap", photo.getPath()));
		Screens.run(e, 3);
	}

	@Test
	public void anEditTheServerRejectsKeepsTheEditorOpenWithItsAddCellAndStoresNothing() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 701, "阿杰");
		PersonalDataEditActivity e = editor();
		GridView grid = (GridView) e.findViewById(R.id.dragGridView);
		// Cell count before the refused saves, compared again at the end.
		int cells = grid.getAdapter().getCount();
		((TextView) e.findViewById(R.id.person_edit_name_show)).setText("");
		e.findViewById(R.id.person_edit_title_save).performClick();
		Screens.run(e, 3);
		assertTrue(!e.isFinishing());
		// An empty nickname must be refused with a toast, and the editor stays open.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// The locally stored nickname keeps its old value.
		assertEquals("阿杰", LoginTesting.getUserNick(e));
		// saving from the leave dialog is refused as well, and the grid keeps its add cell
		back(e);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.run(e, 3);
		assertTrue(!e.isFinishing());
		// After the refused saves the grid still has its add cell and the same number of cells.
		assertEquals(cells, grid.getAdapter().getCount());
		back(e);
		// A second back press must show the leave dialog again instead of closing the editor.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theOnlyPhotoDeletedAndSavedLeavesNoPlaceholderAsTheIcon() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 702, "糖糖");
		PersonalDataEditActivity e = editor();
		GridView grid = (GridView) e.findViewById(R.id.dragGridView);
		addPhoto(e, grid);
		// After the upload the new photo is at position 0, and item 1 of its dialog deletes it.
		grid.performItemClick(null, 0, 0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		e.findViewById(R.id.person_edit_title_save).performClick();
		Screens.run(e, 3);
		assertTrue(e.isFinishing());
		// With no photo left the saved icon is an empty string, not one of the adapter's marker
		// values.
		assertEquals("", LoginTesting.getUserIcon(e));
	}

	private static PersonalDataEditActivity editor() throws Exception {
		PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		Screens.run(a, 2);
		a.findViewById(R.id.personal_activity_edit).performClick();
		// The editor is built from the intent the own profile's edit button started, so it gets
		// the same extras as in the app.
		return Robolectric.buildActivity(PersonalDataEditActivity.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
	}

	private static void back(Activity a) {
		// Both halves of the key press are sent, as the activity may act on either one.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backInTheEditorLeavesAnUntouchedProfileAndAsksFirstForAnEditedOne() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 703, "小雨");
		PersonalDataEditActivity untouched = editor();
		back(untouched);
		// With nothing changed, back closes the editor at once without asking.
		assertTrue(untouched.isFinishing());

		PersonalDataEditActivity edited = editor();
		((TextView) edited.findViewById(R.id.person_edit_sign_show)).setText("今天也在追星");
		back(edited);
		// After an edit, back shows the leave dialog and the editor stays open.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!edited.isFinishing());
	}

	@Test
	public void theOwnHonoursAreListedAndAStarIsUnfollowedFromTheGrid() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 703, "小雨");
		PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		Screens.run(a, 2);
		a.findViewById(R.id.personal_honors).performClick();
		PersonalDataHonorsActivity h = Robolectric.buildActivity(PersonalDataHonorsActivity.class,
				Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
		Screens.run(h, 2);
		assertTrue(shown(h), shown(h).contains("星光") && shown(h).contains("月影"));

		PersonalDataAttentionActivity s = Robolectric.buildActivity(PersonalDataAttentionActivity.class,
				new Intent().putExtra("id", "703")).setup().get();
		Screens.run(s, 2);
		GridView stars = (GridView) s.findViewById(R.id.person_attention_list);
		// Only the cells laid out as children are searched; the tall screen keeps the followed
		// stars among them.
		for (int i = 0; i < stars.getChildCount(); i++) {
			if (Screens.texts(stars.getChildAt(i)).contains("月影")) {
				stars.getChildAt(i).findViewById(R.id.person_attention_head).performClick();
			}
		}
		// Item 0 of the dialog opened by the head tap confirms the unfollow.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Screens.run(s, 2);
		String left = LegacyMoreSession.post("/Api/UserProfile/followStarLists.html", 703);
		// The server's list must still hold the other star and no longer the unfollowed one.
		assertTrue(left, left.contains("星光") && !left.contains("月影"));
	}

	@Test
	public void theProfileListsTheUsersDynamicsAndFollowedStars() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		// User 700 views user 701's profile, whose latest dynamic is shown on the profile page
		// itself.
		PersonalDataActivity a = Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("userId", 701)).setup().get();
		Screens.run(a, 2);
		assertTrue(shown(a), shown(a).contains("阿杰") && shown(a).contains("今天的演唱会太棒了！"));
		a.findViewById(R.id.personal_dynamic).performClick();
		Intent dyn = Shadows.shadowOf(a).getNextStartedActivity();
		PersonalDataDynamicActivity d = Robolectric.buildActivity(PersonalDataDynamicActivity.class, dyn).setup().get();
		Screens.run(d, 2);
		assertTrue(shown(d), shown(d).contains("今天的演唱会太棒了！"));
		// The same profile activity is used again to open the followed stars screen.
		a.findViewById(R.id.personal_attention).performClick();
		Intent att = Shadows.shadowOf(a).getNextStartedActivity();
		PersonalDataAttentionActivity s = Robolectric.buildActivity(PersonalDataAttentionActivity.class, att).setup().get();
		Screens.run(s, 2);
		assertTrue(shown(s), shown(s).contains("星光"));
	}
}

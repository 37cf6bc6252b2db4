/*
 * Edits the profile from PersonalEditActivity, reached from the fourth tab of the home screen.
 * Screens that open for a result are built by hand, and their results are handed back through
 * Robolectric shadows, because Robolectric does not pass them on by itself. Sex, birthday and area
 * are chosen in dialogs. The test then returns to my page and checks that it reloads the changed
 * fields from the server, and that a new login returns the same values.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenor.framework.realize.dialog.city.CityPickerView;
import com.britenor.framework.realize.dialog.date.DatePickerView;
import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.login.entity.UserEntity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalEditTest {

	/** Opens the nickname screen from the edit screen, types, confirms, and hands the result back. */
	private static void editNick(PersonalEditActivity edit, String nick) throws Exception {
		edit.findViewById(R.id.button_edit_nick).performClick();
		ShadowActivity.IntentForResult started = Shadows.shadowOf(edit).getNextStartedActivityForResult();
		Activity n = Robolectric.buildActivity(PersonalEditNickActivity.class, started.intent).setup().get();
		((TextView) n.findViewById(R.id.user_nick)).setText(nick);
		n.findViewById(R.id.personal_titlebar_next).performClick();
		// The nickname screen sets its result when its next button is clicked, so the code and
		// intent are read from its shadow at that point.
		Intent result = Shadows.shadowOf(n).getResultIntent();
		Shadows.shadowOf(edit).receiveResult(started.intent, Shadows.shadowOf(n).getResultCode(), result);
		// Running the edit screen lets the save request return and its toast appear.
		Screens.run(edit, 2);
	}

	@Test
	public void editTheNicknameFromMyPageAndATakenOneIsRefused() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050407");
		Activity home = PersonalSession.home();
		home.findViewById(R.id.layout_tab_four).performClick();
		Screens.run(home, 2);
		home.findViewById(R.id.button_edit).performClick();
		// Screens.run returns the activity now in front, which is the edit screen opened from the
		// tab.
		PersonalEditActivity edit = (PersonalEditActivity) Screens.run(home, 1);
		assertEquals("改资料的人", ((TextView) edit.findViewById(R.id.user_nick)).getText().toString());

		editNick(edit, "新昵称407");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新昵称407", ((TextView) edit.findViewById(R.id.user_nick)).getText().toString());

		// This name already belongs to another user, so the server refuses it and the field keeps
		// the previous nickname.
		editNick(edit, "阿花");
		assertEquals("该昵称已被使用，换一个吧！", ShadowToast.getTextOfLatestToast());
		assertEquals("新昵称407", ((TextView) edit.findViewById(R.id.user_nick)).getText().toString());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void editSexBirthdayAreaAndSignatureThenMyPageShowsThemFromTheServer() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050411");
		HomeActivity home = PersonalSession.home();
		home.findViewById(R.id.layout_tab_four).performClick();
		Screens.run(home, 2);
		// The button is found through the fragment's own view, because the other tabs use the same
		// ids.
		home.getPersonalFragment().getView().findViewById(R.id.button_edit).performClick();
		PersonalEditActivity edit = (PersonalEditActivity) Screens.run(home, 1);
		View screen = edit.getWindow().getDecorView();

		edit.findViewById(R.id.button_edit_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_female).performClick();
		Screens.run(edit, 1);
		assertEquals("女", text(screen, R.id.user_sex));

		edit.findViewById(R.id.button_edit_birthday).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePickerView) picker.findViewById(R.id.datepickerview)).setDefaultText(2000, 2, 29);
		picker.findViewById(R.id.date_picker_confirm).performClick();
		Screens.run(edit, 1);
		assertEquals("2000-02-29", text(screen, R.id.user_birthday));

		edit.findViewById(R.id.button_edit_where).performClick();
		picker = ShadowDialog.getLatestDialog();
		((CityPickerView) picker.findViewById(R.id.citypickerview)).setDefaultText("浙江", "杭州");
		picker.findViewById(R.id.city_picker_confirm).performClick();
		Screens.run(edit, 1);
		assertEquals("浙江 杭州", text(screen, R.id.user_city));

		edit.findViewById(R.id.button_edit_content).performClick();
		ShadowActivity.IntentForResult started = Shadows.shadowOf(edit).getNextStartedActivityForResult();
		Activity content = Robolectric.buildActivity(PersonalEditContentActivity.class, started.intent).setup().get();
		((TextView) content.findViewById(R.id.user_content)).setText("新签名411");
		content.findViewById(R.id.personal_titlebar_next).performClick();
		Shadows.shadowOf(edit).receiveResult(started.intent, Shadows.shadowOf(content).getResultCode(),
				Shadows.shadowOf(content).getResultIntent());
		Screens.run(edit, 1);
		assertEquals("新签名411", text(screen, R.id.user_content));

		// Back on my page, which reloads the profile from the server.
		edit.findViewById(R.id.titlebar_back).performClick();
		// The result is passed back with a null intent; running home afterwards lets my page fetch
		// the profile again.
		Shadows.shadowOf(home).receiveResult(edit.getIntent(), Shadows.shadowOf(edit).getResultCode(), null);
		Screens.run(home, 2);
		View tab = home.getPersonalFragment().getView();
		// My page shows the age with the star sign, and the age is the current year minus the
		// birth year, so the expected text uses LocalDate.now and stays right every year.
		assertEquals((LocalDate.now().getYear() - 2000) + " 双鱼座", text(tab, R.id.user_other));
		assertEquals("浙江 杭州", text(tab, R.id.user_city));
		assertEquals("新签名411", text(tab, R.id.user_content));
		ImageView sex = (ImageView) tab.findViewById(R.id.user_sex);
		// The sex is shown as a drawable, so the check is against the resource it was made from.
		assertEquals(R.drawable.nv, Shadows.shadowOf(sex.getDrawable()).getCreatedFromResId());
		UserEntity u = PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050411");
		assertEquals(2, u.getSex());
		// The server stores the birthday as an eight-digit year-month-day integer.
		assertEquals(20000229, u.getBirthday());
	}
}

/*
 * Checks the contacts screen for LegacyMoreSession users. One test expects the follow list and
 * then, after tapping the fans tab, the fans list. The other follows user 703 from the profile
 * page and then expects a new contacts screen to list 小雨 with a just-now time. Rows are searched
 * in the list's laid-out children by text.
 */
package com.britenor.xxz.activity.personal.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;
import com.britenor.xxz.activity.personal.data.PersonalDataActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalContactActivityTest {

	private static String shown(android.app.Activity a) {
		return Screens.texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void theUserSeesWhomTheyFollowAndTheirFans() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 700, "小鹿");
		PersonalContactActivity a = Robolectric.buildActivity(PersonalContactActivity.class).setup().get();
		Screens.run(a, 2);
		// Without any tap, the screen shows whom 小鹿 follows; 糖糖 must be among them.
		assertTrue(shown(a), shown(a).contains("星光") && shown(a).contains("糖糖"));
		a.findViewById(R.id.person_contact_fans).performClick();
		Screens.run(a, 2);
		// After the fans tab, 糖糖 must be gone and the fan 阿杰 shown, which proves the list was
		// replaced and not appended to.
		assertTrue(shown(a), shown(a).contains("阿杰") && !shown(a).contains("糖糖"));
	}

	@Test
	public void anOrdinaryUserFollowedFromTheirProfileListsInContactsSinceNow() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 702, "糖糖");
		// The profile screen takes userId as an int extra, unlike the string ids some other
		// screens use.
		PersonalDataActivity p = Robolectric.buildActivity(PersonalDataActivity.class, new Intent().putExtra("userId", 703)).setup().get();
		Screens.run(p, 2);
		TextView follow = (TextView) p.findViewById(R.id.personal_attention_other);
		follow.performClick();
		Screens.run(p, 2);
		assertEquals("取消关注", follow.getText().toString());

		PersonalContactActivity a = Robolectric.buildActivity(PersonalContactActivity.class).setup().get();
		Screens.run(a, 2);
		// The pull-to-refresh wrapper is unwrapped to reach the ListView whose children are the
		// rows.
		ViewGroup rows = ((PullToRefreshListView) a.findViewById(R.id.person_contact_list)).getRefreshableView();
		String row = "";
		// Every row is scanned, and the last one containing 小雨 wins. If none matches, row stays
		// empty and the check below fails with the whole screen as its message.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (Screens.texts(rows.getChildAt(i)).contains("小雨")) {
				row = Screens.texts(rows.getChildAt(i)).toString();
			}
		}
		// 现在 is the relative time a follow made moments ago must show.
		assertTrue(shown(a), row.contains("现在"));
	}
}

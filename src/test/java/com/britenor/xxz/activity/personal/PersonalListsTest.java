/*
 * Opens the follow list, the fan list, another user's star list and the rank screen for a
 * logged-in user, checking the visible texts of each. One test puts a replaced session back into
 * the cache and expects the user to be sent to login.
 */
package com.britenor.xxz.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.activity.login.entity.UserEntity;
import com.britenor.xxz.common.cache.CacheDataSetUser;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalListsTest {

	/**
	 * Every test runs with a fresh login for the same user, since each screen needs a stored
	 * session.
	 */
	@Before
	public void login() throws Exception {
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050400");
	}

	private static List<String> shown(Class<? extends Activity> c) throws Exception {
		Activity a = Robolectric.buildActivity(c).setup().get();
		Screens.run(a, 2);
		// The texts are read from the whole window once the screen has run twice, after the server
		// data has arrived.
		return Screens.texts(a.getWindow().getDecorView());
	}

	@Test
	public void attentionListShowsTheUsersIFollow() throws Exception {
		List<String> t = shown(PersonalAttentionActivity.class);
		assertTrue(t.toString(), t.contains("小蓝"));
		// Each list is also checked for the name that belongs only to the other list, which shows
		// the two lists differ.
		assertTrue(t.toString(), !t.contains("阿花"));
	}

	@Test
	public void fansListShowsWhoFollowsMe() throws Exception {
		List<String> t = shown(PersonalFansActivity.class);
		assertTrue(t.toString(), t.contains("阿花"));
		assertTrue(t.toString(), !t.contains("小蓝"));
	}

	@Test
	public void anotherUsersPageListsTheStarsTheyFollow() throws Exception {
		// as PersonalActivity opens it for user 401 (阿花)
		Activity a = Robolectric.buildActivity(PersonalBeanActivity.class,
				new android.content.Intent().putExtra("interviewee", "401")).setup().get();
		Screens.run(a, 2);
		List<String> t = Screens.texts(a.getWindow().getDecorView());
		assertTrue(t.toString(), t.contains("林星辰") && t.contains("苏晚晴"));
	}

	@Test
	public void aSessionReplacedByALaterLoginIsSentBackToLogin() throws Exception {
		// The second login replaces the first session; caching the first user again leaves the app
		// holding a token the server no longer accepts.
		UserEntity stale = PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050400");
		PersonalSession.login(RuntimeEnvironment.getApplication(), "13900050400");
		CacheDataSetUser.sharedInstance(RuntimeEnvironment.getApplication()).setUserCache(stale);
		Activity a = Robolectric.buildActivity(PersonalFansActivity.class).setup().get();
		Activity shown = Screens.run(a, 2);
		assertEquals("连接超时，请重新登录", ShadowToast.getTextOfLatestToast());
		// Screens.run returns the activity now in front, which must be LoginActivity after the
		// stale session is refused.
		assertEquals(LoginActivity.class, shown.getClass());
		assertTrue(a.isFinishing());
	}

	@Test
	public void rankShowsMyLevelAndTodaysTasks() throws Exception {
		List<String> t = shown(PersonalRankActivity.class);
		assertTrue(t.toString(), t.contains("LV.3"));
		// The rank screen shows the level and today's charm total with its daily cap, plus the
		// task names.
		assertTrue(t.toString(), t.contains("今日获得魅力值  0 / 35") && t.contains("关注用户"));
	}
}

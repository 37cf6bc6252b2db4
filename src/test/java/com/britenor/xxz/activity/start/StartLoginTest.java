/*
 * Logs a user in through the normal flow, then builds StartActivity again so its automatic login
 * runs on the cached account. It checks the uid and the fresh token, and counts start entries in
 * target/server.log. A wrong cached password must then make the start fall back to LoginActivity.
 */
package com.britenor.xxz.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.home.HomeActivity;
import com.britenor.xxz.activity.login.AccountFlow;
import com.britenor.xxz.activity.login.LoginActivity;
import com.britenor.xxz.common.cache.CacheDataSetUser;
import com.britenor.xxz.common.util.InstallationUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start with a cached user logs in again by itself (StartActivity.Login), and reports its start (10002). */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

	/**
	 * Each call builds a fresh StartActivity over the same application state, so the user cached
	 * by earlier steps decides where it goes.
	 */
	private static Intent startAgain() throws InterruptedException {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		return AccountFlow.awaitStarted(start, 10);
	}

	@Test
	public void cachedPhoneUserIsLoggedInAtStartAndTheStartIsLogged() throws Exception {
		TestServer.await();
		AccountFlow.startProgram();
		assertEquals(HomeActivity.class.getName(), AccountFlow.target(AccountFlow.logIn("13900010001", "123456")));
		String token = CacheDataSetUser.sharedInstance(RuntimeEnvironment.getApplication()).getAccessToken();

		assertEquals(HomeActivity.class.getName(), AccountFlow.target(startAgain()));
		CacheDataSetUser user = CacheDataSetUser.sharedInstance(RuntimeEnvironment.getApplication());
		assertEquals("2", user.getUid());
		// A token different from the first login's shows that the start really logged in again
		// rather than reusing the cached token.
		assertTrue(!token.equals(user.getAccessToken()));
		// the server received this installation's start logs (type 1)
		String mark = InstallationUtil.id(RuntimeEnvironment.getApplication());
		// Keeps only log lines that begin with command 10002, carry this installation's id and
		// type 1, and end in -> 0. At least two are required, not an exact number.
		long starts = Files.readAllLines(Paths.get("target/server.log"), StandardCharsets.UTF_8).stream()
				.filter(l -> l.startsWith("cmd 10002 <- ") && l.contains(mark) && l.contains("\"type\":1") && l.endsWith("-> 0")).count();
		assertTrue("start logs: " + starts, starts >= 2);

		// the password was changed on another phone: the start refuses to go on and opens the login screen
		user.setLoginuserpass("000000");
		assertEquals(LoginActivity.class.getName(), AccountFlow.target(startAgain()));
	}
}

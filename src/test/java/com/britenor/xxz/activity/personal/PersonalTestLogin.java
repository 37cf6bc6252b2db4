/*
 * Exposes PersonalSession's default-password login to tests in other packages, because
 * PersonalSession itself is package-private.
 */
package com.britenor.xxz.activity.personal;

import android.content.Context;

/** Test helper for tests outside this package: logs a seed user in (see PersonalSession). */
public final class PersonalTestLogin {

	private PersonalTestLogin() {
	}

	public static void login(Context ctx, String mobile) throws Exception {
		PersonalSession.login(ctx, mobile);
	}
}

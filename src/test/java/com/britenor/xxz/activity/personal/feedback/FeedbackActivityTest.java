/*
 * Submits feedback on the legacy feedback screen as 阿杰. An empty submission must only show a
 * prompt and keep the screen open. A filled-in one must show the success toast and finish.
 */
package com.britenor.xxz.activity.personal.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.TestServer;
import com.britenor.xxz.activity.common.LegacyMoreSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void theUserSendsFeedbackButNotAnEmptyOne() throws Exception {
		TestServer.await();
		LegacyMoreSession.login(RuntimeEnvironment.getApplication(), 701, "阿杰");
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// With the content empty, the prompt toast shows at once, with no Screens.run round, and
		// the screen must stay open.
		a.findViewById(R.id.person_feedback_submit).performClick();
		assertEquals("请输入你要反馈的问题", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.person_feedback_content)).setText("希望能增加夜间模式");
		a.findViewById(R.id.person_feedback_submit).performClick();
		// The real submission needs Screens.run rounds before its toast and finish can be seen.
		Screens.run(a, 2);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}

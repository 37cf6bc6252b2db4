package com.britenor.xxz.activity.numberstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Picking a built-in sticker for a reply: categories, their stickers, the chosen code handed back. */
@RunWith(RobolectricTestRunner.class)
public class SelectStickActivityTest {

	@Test
	public void imageStickersComeInFourCategoriesAndThePickedOneIsHandedBackToTheReply() throws Exception {
		NsUser.login(RuntimeEnvironment.getApplication(), 215);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class);
		i.putExtra("topicId", 2L);
		CommentReplyActivity reply = Robolectric.buildActivity(CommentReplyActivity.class, i).setup().get();
		reply.findViewById(R.id.layout_stick).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(reply).getNextStartedActivityForResult();
		assertEquals(SelectStickActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(2, pick.intent.getIntExtra("type", 0));

		SelectStickActivity s = Robolectric.buildActivity(SelectStickActivity.class, pick.intent).setup().get();
		LinearLayout tabs = (LinearLayout) s.findViewById(R.id.layout_content);
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(1).performClick();
		GridView grid = (GridView) s.findViewById(R.id.gridview);
		assertEquals(30, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		ShadowActivity r = Shadows.shadowOf(s);
		assertTrue(s.isFinishing());
		assertEquals(1, r.getResultCode());
		assertEquals("2_2_3", r.getResultIntent().getStringExtra("stickId"));

		Shadows.shadowOf(reply).receiveResult(pick.intent, r.getResultCode(), r.getResultIntent());
		Screens.run(reply, 1);
		assertTrue(!reply.isFinishing());
	}
}

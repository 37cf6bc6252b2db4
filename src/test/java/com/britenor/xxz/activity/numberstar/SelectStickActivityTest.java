/*
 * One test walks the whole path. It logs in, unpacks the built-in packs and seeds a topic over the
 * socket. It then opens the reply screen and picks a sticker in SelectStickActivity. The picker
 * and the reply screen are built separately, so the pick's result is handed back by hand with
 * receiveResult. Finally the reply is sent and the topic page's barrage is checked for the
 * sticker's picture.
 */
package com.britenor.xxz.activity.numberstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.common.view.BritenorStickerEditView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Picking a built-in sticker for a reply: categories, their stickers, the chosen code handed back, the sent reply on its
 * topic. The stickers' pictures are files from the built-in packs, which ImageView.setImageURI decodes with Robolectric's
 * native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectStickActivityTest {

	@Test
	public void imageStickersComeInFourCategoriesAndThePickedOneShowsInTheReplyAndOnItsTopic() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JsonObject user = NsUser.login(app, 215);
		// The sticker packs must be unpacked before the picker opens; otherwise its categories and
		// grid would be empty.
		assertTrue(NsUser.unpackBuiltInPacks(app));
		long topicId = NsUser.postTopic(user, 10098, "http://image.upload.example/topics/seed3.jpg", "贴纸回复的话题");
		Intent i = new Intent(app, CommentReplyActivity.class);
		// The topic id goes in as a long extra, unlike the string ids the other screens in these
		// tests receive.
		i.putExtra("topicId", topicId);
		CommentReplyActivity reply = Robolectric.buildActivity(CommentReplyActivity.class, i).setup().get();
		reply.findViewById(R.id.layout_stick).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(reply).getNextStartedActivityForResult();
		assertEquals(SelectStickActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(2, pick.intent.getIntExtra("type", 0));

		SelectStickActivity s = Robolectric.buildActivity(SelectStickActivity.class, pick.intent).setup().get();
		LinearLayout tabs = (LinearLayout) s.findViewById(R.id.layout_content);
		// The picker opened with type 2 shows four category tabs; the second tab's grid holds 30
		// stickers.
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(1).performClick();
		GridView grid = (GridView) s.findViewById(R.id.gridview);
		assertEquals(30, grid.getAdapter().getCount());
		// One pass lets the grid lay out its rows and decode their images; before it, the sixth
		// cell's drawable could still be unset.
		Screens.run(s, 1);
		assertNotNull(((ImageView) grid.getChildAt(5).findViewById(R.id.img_stick)).getDrawable());
		// The click goes to position 2 with a null view, so the handler works from the position
		// alone.
		grid.performItemClick(null, 2, 2);
		ShadowActivity r = Shadows.shadowOf(s);
		assertTrue(s.isFinishing());
		// The picker finishes with result code 1 and the chosen sticker's code as the stickId
		// extra.
		assertEquals(1, r.getResultCode());
		assertEquals("2_2_3", r.getResultIntent().getStringExtra("stickId"));

		Shadows.shadowOf(reply).receiveResult(pick.intent, r.getResultCode(), r.getResultIntent());
		Screens.run(reply, 1);
		assertTrue(!reply.isFinishing());
		BritenorStickerEditView sticker = (BritenorStickerEditView) ((ViewGroup) reply.findViewById(R.id.britenorStickerEditViewBox)).getChildAt(0);
		// A positive width rate shows the sticker view was added and sized in the reply's edit
		// box, not merely created.
		assertTrue(sticker.getWidthRate() > 0);

		// Sent, the reply shows on its topic's barrage with the picked sticker's own picture, not the 32-px default.
		reply.findViewById(R.id.btn_send_lam).performClick();
		// The reply screen finishes once the send completes, so its closing is the signal that the
		// reply reached the server.
		NsUser.idle(3, reply::isFinishing);
		StarInfoActivity topic = NsUser.topicPage(topicId);
		((Gallery) topic.findViewById(R.id.gallery)).setSelection(1);
		Screens.run(topic, 1);
		ViewGroup barrage = (ViewGroup) topic.findViewById(R.id.britenorBarrageView);
		// The fifth child of the barrage is taken to hold this reply's sticker, so a change in the
		// barrage's child order breaks this lookup.
		Drawable shown = ((ImageView) ((ViewGroup) barrage.getChildAt(4)).getChildAt(0)).getDrawable();
		assertTrue(String.valueOf(shown), shown instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());
	}
}

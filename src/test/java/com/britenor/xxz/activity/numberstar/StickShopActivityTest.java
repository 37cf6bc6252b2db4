/*
 * Opens the sticker shop, downloads one pack from its row, and then checks in StickManagerActivity
 * and LocalStickManager that the local packs appear as expected. The built-in packs are unpacked
 * first, and the shop's rows load asynchronously, so each check waits through NsUser.idle. Native
 * graphics mode is needed for the pack icons to decode.
 */
package com.britenor.xxz.activity.numberstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.numberstar.entity.LocalStickCategoryEntity;
import com.britenor.xxz.activity.numberstar.manager.LocalStickManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The sticker shop, started directly (nothing in the program opens it): rows, a download from a row, the local packs. The
 * packs' icons are files that ImageView.setImageURI decodes, which Robolectric's native graphics do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickShopActivityTest {

	@Test
	public void aPackDownloadedFromItsRowIsListedByItsShopNameBesideTheBuiltInPacks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NsUser.login(app, 208);
		// The built-in packs must be on disk before the shop opens, because the manager screen
		// below lists them next to the downloaded pack.
		assertTrue(NsUser.unpackBuiltInPacks(app));

		StickShopActivity shop = Robolectric.buildActivity(StickShopActivity.class).setup().get();
		ListView list = (ListView) shop.findViewById(R.id.list_stick);
		// The test waits for the last row, which means all the listed rows exist before any of
		// them is checked.
		assertTrue(NsUser.idle(10, () -> NsUser.row(list, "闪亮动图") != null));
		for (String name : Arrays.asList("萌宠表情", "应援对话框", "闪亮动图")) {
			// Before any download, none of the rows shows a progress bar.
			assertEquals(name, View.GONE, NsUser.row(list, name).findViewById(R.id.progress).getVisibility());
		}
		View row = NsUser.row(list, "萌宠表情");
		row.findViewById(R.id.txt_status).performClick();
		// The download finishes when the row's text turns to the downloaded label, and its
		// progress bar is hidden again afterwards.
		assertTrue(NsUser.idle(15, () -> Screens.texts(NsUser.row(list, "萌宠表情")).contains("已下载")));
		assertEquals(View.GONE, NsUser.row(list, "萌宠表情").findViewById(R.id.progress).getVisibility());

		shop.findViewById(R.id.img_setting).performClick();
		Intent next = Shadows.shadowOf(shop).getNextStartedActivity();
		StickManagerActivity manager = Robolectric.buildActivity(StickManagerActivity.class, next).setup().get();
		ListView packs = (ListView) manager.findViewById(R.id.list_stick);
		Screens.run(manager, 1);
		// Built-in packs keep their close layout hidden, while the downloaded pack shows it.
		for (String name : Arrays.asList("文字贴纸", "图片贴纸1", "图片贴纸2", "图片贴纸3", "图片贴纸4")) {
			assertEquals(name, View.GONE, NsUser.row(packs, name).findViewById(R.id.drag_item_close_layout).getVisibility());
		}
		assertEquals(View.VISIBLE, NsUser.row(packs, "萌宠表情").findViewById(R.id.drag_item_close_layout).getVisibility());

		// the text stickers' rects, which TopicView and CommentReplyActivity look up in category 1
		List<LocalStickCategoryEntity> local = LocalStickManager.sharedInstance(app).getLocalStickCategoryList();
		assertEquals(1, local.get(0).getCategory_Id());
		assertNotNull(local.get(0).getStick_list());
		assertEquals("1_1_5.png", local.get(0).getStick_list().get(4).getImg());
		assertEquals(0.2f, local.get(0).getStick_list().get(4).getRect().getTop(), 0.001f);
	}
}

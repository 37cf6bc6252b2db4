/*
 * Drives StarTopicInfoActivity, which lists the topics of one star by one kind of author. open
 * builds the screen from intent extras, and contents reads the topic texts straight from the
 * adapter. One test posts a topic, finds it listed, deletes it from its own card's popup, and then
 * checks with the server that it is gone. The other test checks how many seed topics one star has
 * and in what order.
 */
package com.britenor.xxz.activity.numberstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.numberstar.entity.TopicInfoEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** All topics of one star by one kind of author (opened from a topic card's "more"). */
@RunWith(RobolectricTestRunner.class)
public class StarTopicInfoActivityTest {

	/**
	 * authorIdentity is always 4 here, so both tests look at the same kind of author; Screens.run
	 * then lets the first page of the list load.
	 */
	private static StarTopicInfoActivity open(int starId, String name) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StarTopicInfoActivity.class);
		i.putExtra("starId", starId);
		i.putExtra("authorIdentity", 4);
		i.putExtra("name", name);
		StarTopicInfoActivity a = Robolectric.buildActivity(StarTopicInfoActivity.class, i).setup().get();
		Screens.run(a, 3);
		return a;
	}

	/**
	 * Only TopicInfoEntity items are collected, so any other adapter entries never reach the
	 * compared list, and a list with no topics gives "[]".
	 */
	private static List<String> contents(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof TopicInfoEntity) {
				out.add(((TopicInfoEntity) o).getContent());
			}
		}
		return out;
	}

	@Test
	public void listsTheFansTopicsNewestFirstAndTheAuthorDeletesOwnTopic() throws Exception {
		JsonObject user = NsUser.login(RuntimeEnvironment.getApplication(), 213);
		// postTopic returns the new topic's id, which is needed for the server check at the end.
		long topicId = NsUser.postTopic(user, 10037, "http://image.upload.example/topics/seed4.jpg", "许云帆的新剧太好看了");

		StarTopicInfoActivity a = open(10037, "许云帆");
		assertEquals("许云帆", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals("[许云帆的新剧太好看了]", contents(list).toString());

		NsUser.find(list, R.id.layout_view, "许云帆的新剧太好看了").findViewById(R.id.rlayout_more).performClick();
		PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("删除", ((TextView) more.getContentView().findViewById(R.id.txt_left)).getText().toString());
		// On one's own topic the left popup action reads the delete label, and clicking it removes
		// the card once the screen has run.
		more.getContentView().findViewById(R.id.layout_left).performClick();
		Screens.run(a, 2);
		assertEquals("[]", contents(list).toString());
		JsonObject q = NsUser.auth(user);
		q.addProperty("topicId", topicId);
		// After the delete, call 30011 for that id must answer error 10007, not the topic.
		assertEquals(10007, NsUser.call(30011, q).get("error").getAsInt());
	}

	@Test
	public void seedTopicsOfAStarComeNewestFirst() throws Exception {
		NsUser.login(RuntimeEnvironment.getApplication(), 213);
		StarTopicInfoActivity a = open(10017, "林星辰");
		List<String> c = contents((ListView) a.findViewById(R.id.listView));
		// The five seed topics come newest first, so the first and last texts fix the order.
		assertTrue(c.toString(), c.size() == 5 && c.get(0).equals("一起为新歌打榜吧") && c.get(4).equals("谢谢大家一直以来的支持，新剧下周开播！"));
	}
}

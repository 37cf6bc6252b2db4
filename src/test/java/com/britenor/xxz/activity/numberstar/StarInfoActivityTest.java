package com.britenor.xxz.activity.numberstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A topic's page: the topic, its replies, replying to it. */
@RunWith(RobolectricTestRunner.class)
public class StarInfoActivityTest {

	private static StarInfoActivity open(long topicId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StarInfoActivity.class);
		i.putExtra("topicId", String.valueOf(topicId));
		i.putExtra("replyId", "0");
		StarInfoActivity a = Robolectric.buildActivity(StarInfoActivity.class, i).setup().get();
		Screens.run(a, 3);
		return a;
	}

	/** The contents of the reply rows, in list order. */
	private static java.util.List<String> replies(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof com.britenor.xxz.activity.numberstar.entity.ReviewEntity) {
				out.add(((com.britenor.xxz.activity.numberstar.entity.ReviewEntity) o).getContent());
			}
		}
		return out;
	}

	@Test
	public void topicShowsItsLatestRepliesAndAReplyWrittenThereIsPostedAndListed() throws Exception {
		JsonObject user = NsUser.login(RuntimeEnvironment.getApplication(), 212);
		StarInfoActivity a = open(2);
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("今天的机场照太帅了"));
		assertTrue(replies(list).toString(), replies(list).get(0).equals("第12楼：好帅！"));

		a.findViewById(R.id.layout_bottom).performClick();
		ShadowActivity.IntentForResult sent = Shadows.shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CommentReplyActivity.class.getName(), sent.intent.getComponent().getClassName());
		CommentReplyActivity reply = Robolectric.buildActivity(CommentReplyActivity.class, sent.intent).setup().get();
		Screens.run(reply, 1);
		android.widget.EditText text = (android.widget.EditText) NsUser.editText(reply.getWindow().getDecorView());
		assertNotNull(text);
		text.setText("号星测试的评论");
		reply.findViewById(R.id.btn_send_lam).performClick();
		Screens.run(reply, 2);
		ShadowActivity r = Shadows.shadowOf(reply);
		assertTrue(reply.isFinishing());
		assertEquals(2, r.getResultCode());
		Shadows.shadowOf(a).receiveResult(sent.intent, r.getResultCode(), r.getResultIntent());
		Screens.run(a, 2);
		assertEquals("号星测试的评论", replies(list).get(0));

		JsonObject q = NsUser.auth(user);
		q.addProperty("topicId", 2);
		q.addProperty("lastReplyId", 0);
		q.addProperty("pageSize", 1);
		assertTrue(NsUser.call(30016, q).toString().contains("号星测试的评论"));
	}
}

package com.britenor.xxz.activity.numberstar;

import android.app.Activity;
import android.content.Intent;

import com.britenor.xxz.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchNsTest {
	@Test
	public void look() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		NsUser.login(RuntimeEnvironment.getApplication(), 208);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StarCommentActivity.class);
		i.putExtra("starId", "10017");
		Activity a = Robolectric.buildActivity(StarCommentActivity.class, i).setup().get();
		Activity b = Screens.run(a, 4);
		b.findViewById(com.britenor.xxz.R.id.guide_info).setVisibility(android.view.View.GONE);
		Screens.run(b, 1);
		Screens.write(b, "target/ns2");
	}
}

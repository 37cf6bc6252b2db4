package com.britenor.xxz.activity.numberstar;

import android.app.Activity;

import com.britenor.xxz.R;
import com.britenor.xxz.Screens;
import com.britenor.xxz.activity.home.HomeActivity;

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
		NsUser.login(RuntimeEnvironment.getApplication(), 200);
		HomeActivity a = NsUser.home(RuntimeEnvironment.getApplication());
		Activity b = Screens.run(a, 5);
		Screens.write(b, "target/ns1");
	}
}

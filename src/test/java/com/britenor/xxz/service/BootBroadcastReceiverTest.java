/*
 * Sends the boot broadcast, runs the MainService it starts, and talks to it through a Messenger on
 * its binder. A what 4 message leaves a bundle with uid 107, and a what 3 message with a replyTo
 * Messenger gets back a what 1000 message holding that bundle.
 */
package com.britenor.xxz.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** After boot, BootBroadcastReceiver starts MainService, which keeps the user bundle a client leaves and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

	@Test
	public void bootStartsMainServiceWhichKeepsAndReturnsTheUserBundle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so the looper is idled before the started
		// service is read.
		ShadowLooper.idleMainLooper();
		Intent started = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());

		MainService service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1).get();
		IBinder binder = service.onBind(started);
		Messenger to = new Messenger(binder);
		Bundle user = new Bundle();
		user.putString("uid", "107");
		// The bundle travels as the message's data; what 4 is the message the service keeps it
		// from.
		Message keep = Message.obtain(null, 4);
		keep.setData(user);
		to.send(keep);

		AtomicReference<Message> back = new AtomicReference<>();
		// Replies are handled on the main looper and arrive only when it is idled. The handler
		// copies the message because Android recycles a Message after handleMessage returns.
		Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				back.set(Message.obtain(msg));
			}
		});
		Message ask = Message.obtain(null, 3);
		ask.replyTo = replyTo;
		to.send(ask);
		ShadowLooper.idleMainLooper();
		assertEquals(1000, back.get().what);
		assertEquals("107", back.get().getData().getString("uid"));
	}
}

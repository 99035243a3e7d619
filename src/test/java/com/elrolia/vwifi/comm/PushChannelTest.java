/*
 * Checks that pushes from the stub Router reach the app's message store through the running
 * PushService. A device joining with the flag set produces a new-device push; the app stores it
 * and broadcasts to the message box. The tests wait on the unread-message table, which the push
 * path fills.
 */
package com.elrolia.vwifi.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrolia.vwifi.RouterHarness;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.message.bean.MessageInfo;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts against the router, and router pushes land in the message box. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

	@Rule
	public final RouterHarness host = new RouterHarness();

	@Test
	public void newDeviceIsStoredAndAnnounced() {
		// AppContext.instance must already point at the application Robolectric created.
		assertSame(RuntimeEnvironment.getApplication(), AppContext.instance);
		// Unlike the phone's join in the harness, this passes true; these tests rely on it to
		// produce a new-device push.
		host.router.join("android-tablet", "AA:BB:CC:00:00:99", true);
		host.await("message-box broadcast", () -> {
			for (Intent i : shadowOf(AppContext.instance).getBroadcastIntents()) {
				if ("com.elrolia.vwifi.ui.message".equals(i.getAction())) {
					return true;
				}
			}
			return false;
		});
		List<MessageInfo> unread = DbManager.getMsgInfoNoRead();
		// Exactly one unread row, id 1 and code 1, whose description ends with the joined device's
		// name.
		assertEquals(1, unread.size());
		assertEquals(1, unread.get(0).getId());
		assertEquals(1, unread.get(0).getCode());
		assertTrue(unread.get(0).getDesc().endsWith("android-tablet"));
	}

	/** A service stopped and started again in the same process reads pushes, once each. */
	@Test
	public void aServiceStartedAgainReceivesEachPushOnce() {
		host.restartPushService();
		host.router.join("android-tablet", "AA:BB:CC:00:00:99", true);
		// After the restart, a row must be stored; the extra 500 ms then gives a second reader
		// time to store a duplicate, which would raise the count to 2.
		host.await("stored", () -> DbManager.getMsgInfoNoRead().size() == 1);
		host.settle(500);
		assertEquals(1, DbManager.getMsgInfoNoRead().size());
	}

	/** Pushes sent back to back reach the app in reads that cut messages anywhere. */
	@Test
	public void aBurstOfPushesIsStoredWhole() {
		for (int i = 0; i < 31; i++) {
			// Distinct MACs, 00 through 1E in hex, so each join counts as a new device and 31
			// separate pushes go out.
			host.router.join("tablet-" + i, String.format("AA:BB:CC:00:01:%02X", i), true);
		}
		host.await("31 stored", () -> DbManager.getMsgInfoNoRead().size() == 31);
	}
}

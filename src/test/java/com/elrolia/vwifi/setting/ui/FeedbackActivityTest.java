/*
 * Sends feedback through FeedbackActivity and checks the outcome dialog, once with a local
 * GreenMail server running and once with no server at all. submit drives the screen and polls
 * until SendMessageTask has shown its dialog, so both tests read the result the same way. The
 * first test also inspects the message the server received.
 */
package com.elrolia.vwifi.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.stubs.MailServer;
import com.icegreen.greenmail.util.GreenMail;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Feedback is mailed to smtp.mail.example (the GreenMail stand-in), and the result is shown. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/**
	 * Resolves a string resource through the application, so expected texts follow the test's
	 * locale.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Types text, presses submit and waits for SendMessageTask; returns the dialog's text. */
	private String submit(String text) throws Exception {
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		((EditText) activity.findViewById(R.id.edit_text)).setText(text);
		// The counter shows the text length against the 400 limit, for example 6/400 for the
		// six-character message used below.
		assertEquals(text.length() + "/400", ((TextView) activity.findViewById(R.id.input_number)).getText().toString());
		activity.findViewById(R.id.bt_submit).performClick();
		// Polls at most 100 times, 100 ms apart (about 10 s), idling the main looper each time so
		// the background task's result can post its dialog.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
	}

	@Test
	public void feedbackReachesTheMailServer() throws Exception {
		// The server is started before submit so the send can reach it, and it is stopped in
		// finally so it shuts down even when an assertion fails.
		GreenMail mail = MailServer.start();
		try {
			String result = submit("路由器很好用");
			assertEquals(string(R.string.send_message_success), result);
			// Waits up to 5 s for one message, because delivery may finish after the dialog
			// appears.
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			MimeMessage sent = mail.getReceivedMessages()[0];
			assertEquals(string(R.string.about_advice), sent.getSubject());
			// The body arrives exactly as typed, and the subject is the about_advice string.
			assertEquals("路由器很好用", sent.getContent());
		} finally {
			mail.stop();
		}
	}

	@Test
	public void unreachableServerReportsFailure() throws Exception {
		// With no server started the send fails, and the dialog shows the failure text.
		assertEquals(string(R.string.send_message_failure), submit("没有服务器"));
	}
}

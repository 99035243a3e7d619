/*
 * Tests DbManager directly on the database AppContext opens; there is no router rule here. Users
 * are keyed by serial number for lookup and delete, and also found by SSID. Messages go in through
 * DataParseComm.parsePushMsg and MessageCenter.dispatchMsg, the same path a push takes. They come
 * back newest first, and the tests check the read flags and bulk clearing.
 */
package com.elrolia.vwifi.login.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.comm.MessageCenter;
import com.elrolia.vwifi.message.bean.MessageInfo;
import com.elrolia.vwifi.parse.DataParseComm;
import com.elrolia.vwifi.util.TimeUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saved routers and pushed messages, through the database that AppContext opens. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	/**
	 * Two %s slots, filled with the device name and the description parameter; both messages carry
	 * the same TIMESTAMP.
	 */
	private static final String NEW_DEVICE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MSG_INF><ID>1</ID><TYPE>1</TYPE>"
			+ "<RECEIVER>0</RECEIVER><CODE>1</CODE><TIMESTAMP>1400550000</TIMESTAMP><DATA><DEV_NAME>%s</DEV_NAME>"
			+ "<DESC><STR_ID>10100</STR_ID><PARA>%s</PARA></DESC></DATA></MSG_INF>";

	@Test
	public void usersAreSavedFoundUpdatedBySsidAndDeletedBySn() {
		DbManager.addUser("SN1", "mac1", "home", "admin", 1);
		DbManager.addUser("SN2", "mac2", "office", "pw2", 0);
		assertEquals("home", DbManager.queryUserbySn("SN1").getSsid());

		// updateUser returns the number of rows changed: 1 for a known serial number, 0 for an
		// unknown one.
		assertEquals(1, DbManager.updateUser("SN1", "mac1", "home", "newpw", 1));
		assertEquals(0, DbManager.updateUser("SN3", "mac3", "nowhere", "x", 0));
		assertEquals("newpw", DbManager.queryUser("home").getPsw());

		DbManager.delete("SN1");
		// Deleting SN1 leaves only SN2 of the two users.
		assertNull(DbManager.queryUserbySn("SN1"));
		assertEquals(1, DbManager.getUsersInfo().size());
	}

	@Test
	public void pushedMessagesAreStoredNewestFirstCountedAndMarkedRead() throws Exception {
		MessageCenter.dispatchMsg(DataParseComm.parsePushMsg(String.format(NEW_DEVICE, "pad", "pad")));
		// Both messages carry the same TIMESTAMP, so the 1.1 s pause keeps their real storing
		// times more than a second apart; the test expects "phone" first.
		Thread.sleep(1100);
		MessageCenter.dispatchMsg(DataParseComm.parsePushMsg(String.format(NEW_DEVICE, "phone", "phone")));
		// without DATA and DESC nothing is stored
		MessageCenter.dispatchMsg(DataParseComm.parsePushMsg("<?xml version=\"1.0\"?><MSG_INF><ID>1</ID><TYPE>1</TYPE></MSG_INF>"));

		List<MessageInfo> list = DbManager.getMsgInfo(10);
		assertEquals(2, list.size());
		assertTrue(list.get(0).getDesc().endsWith("phone"));
		// A new message is unread, so it carries the unread drawable.
		assertEquals(R.drawable.new_bar_unread, list.get(0).getRes_Drawable());
		// Its date is today even though the XML holds a fixed TIMESTAMP, so the date shown comes
		// from when the message was stored.
		assertTrue(TimeUtils.friendly_time(list.get(0).getDate_time(), false)
				.startsWith(AppContext.instance.getString(R.string.today)));
		assertEquals(2, DbManager.getMsgInfoNoRead().size());

		// Marks the older message read, so the newest is the only unread one left.
		DbManager.updateMsgInfo(list.get(1).getMessage_id());
		assertEquals(list.get(0).getMessage_id(), DbManager.getMsgInfoNoRead().get(0).getMessage_id());
		assertTrue(DbManager.getMsgInfo(1, 1).get(0).isIfReader());

		// setMsgIsRead clears every unread flag at once, and deleteMessage removes every message.
		DbManager.setMsgIsRead();
		assertEquals(0, DbManager.getMsgInfoNoRead().size());
		DbManager.deleteMessage();
		assertEquals(0, DbManager.getMsgInfo(10).size());
	}
}

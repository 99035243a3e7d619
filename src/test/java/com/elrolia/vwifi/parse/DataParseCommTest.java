/*
 * Checks how DataParseComm.parsePushMsg turns the router's MSG_INF XML into a PushService.Msg: the
 * envelope fields, the DATA block and the localized descriptions. It also pins down failure
 * behaviour. A field that does not parse as a number keeps what was read before it, and a document
 * without a MSG_INF root yields null.
 */
package com.elrolia.vwifi.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.comm.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The router's push messages (MSG_INF) as PushService hands them on. */
@RunWith(RobolectricTestRunner.class)
public class DataParseCommTest {

	/**
	 * Every test message begins with this declaration, and each test appends only the body.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	@Test
	public void messageBoxTextJoinsLocalTextAndParameters() {
		PushService.Msg msg = DataParseComm.parsePushMsg(XML + "<MSG_INF><ID>1</ID><TYPE>1</TYPE><RECEIVER>0</RECEIVER>"
				+ "<CODE>1</CODE><TIMESTAMP>1400550000</TIMESTAMP><DATA><DEV_NAME>android-phone</DEV_NAME>"
				+ "<DESC><STR_ID>10100</STR_ID><PARA>android-phone</PARA></DESC></DATA></MSG_INF>");
		assertEquals(1, msg.getId());
		assertEquals(1, msg.getCode());
		// The timestamp is kept as the raw string and is not converted to a number.
		assertEquals("1400550000", msg.getTimestamp());
		assertEquals("android-phone", msg.getData().getDevName());
		// The description is the resource text for STR_ID followed directly by the PARA value,
		// with no separator between them.
		assertEquals(AppContext.instance.getString(R.string.msg_connect_route) + "android-phone", msg.getData().getDesc());
	}

	@Test
	public void codeInsideDataIsKeptApartFromTheMessageCode() {
		PushService.Msg msg = DataParseComm.parsePushMsg(XML + "<MSG_INF><ID>5</ID><TYPE>4</TYPE><CODE>5</CODE>"
				+ "<DATA><STATUS>0</STATUS><CODE>3</CODE><SIZE>31914983424</SIZE></DATA></MSG_INF>");
		assertEquals(5, msg.getCode());
		// The CODE inside DATA is kept as a string behind getDataCode and does not overwrite the
		// envelope's CODE of 5.
		assertEquals("3", msg.getDataCode());
		// 31914983424 is above the int range, so SIZE has to be read as a long to survive.
		assertEquals(31914983424L, msg.getData().getSize());
	}

	@Test
	public void badNumberKeepsThePartialMessageAndNoRootGivesNull() {
		PushService.Msg msg = DataParseComm.parsePushMsg(XML + "<MSG_INF><ID>3</ID><TYPE>x</TYPE><CODE>5</CODE></MSG_INF>");
		assertEquals(3, msg.getId());
		// The bad TYPE stops the parse: ID, read before it, is kept, while CODE, which follows it,
		// stays at its default of 0.
		assertEquals(0, msg.getCode());
		// With DATA as the root and no MSG_INF element, no message is built and the result is
		// null.
		assertNull(DataParseComm.parsePushMsg(XML + "<DATA><STATUS>1</STATUS></DATA>"));
	}
}

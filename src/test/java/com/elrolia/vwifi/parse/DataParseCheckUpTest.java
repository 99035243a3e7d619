/*
 * Checks that DataParseCheckUp turns the router's check-list reply into CheckItem objects, and a
 * pushed progress message into one CheckItem. The list test formats one XML template with res set
 * to 0 and then to 1. The same three modules are therefore parsed once as a success and once as a
 * refused reply, which must give null. The progress test first runs the raw message through
 * DataParseComm.parsePushMsg and then passes the resulting PushService.Msg to parseCheckItem, so
 * both parsers run in that order.
 */
package com.elrolia.vwifi.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.checkup.bean.CheckItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The check-up list from the router and its progress messages. */
@RunWith(RobolectricTestRunner.class)
public class DataParseCheckUpTest {

	/**
	 * String.format fills the %s in the res attribute. The modules with ID 2 and 3 are expected to
	 * map to local string resources, while the one with ID 9 is expected to stay unnamed.
	 */
	private static final String LIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CMD_RES p0=\"\" p1=\"\" res=\"%s\">"
			+ "<MODULE><ID>2</ID><CODE>1</CODE><NAME>201</NAME></MODULE>"
			+ "<MODULE><ID>3</ID><CODE>5</CODE><NAME>305</NAME></MODULE>"
			+ "<MODULE><ID>9</ID><CODE>9</CODE><NAME>999</NAME></MODULE></CMD_RES>";

	@Test
	public void checkListNamesItsModulesAndLeavesThemReadyToCheck() {
		// A res of 0 is accepted, and the three MODULE elements become three items in document
		// order.
		List<CheckItem> items = DataParseCheckUp.parseCheckList(String.format(LIST, "0"));
		assertEquals(3, items.size());
		assertEquals(AppContext.instance.getString(R.string.checkitem_firmware), items.get(0).getName());
		assertEquals(AppContext.instance.getString(R.string.checkitem_wifi), items.get(1).getName());
		assertEquals(5, items.get(1).getCode());
		// The last module has no local name, so getName stays null and does not fall back to the
		// raw NAME text.
		assertNull(items.get(2).getName());
		for (CheckItem item : items) {
			// CheckUpActivity.getStartCheckItem starts from items with command 0 and status -1
			assertEquals(0, item.getCommand());
			assertEquals(-1, item.getStatus());
		}
		// The same modules with res 1 are rejected as a whole: null comes back, not an empty list.
		assertNull(DataParseCheckUp.parseCheckList(String.format(LIST, "1")));
	}

	@Test
	public void progressMessageBecomesACheckItem() {
		// ID and CODE come from the message envelope, while COMMAND, STATUS, MODE, MARK and DESC
		// come from inside DATA.
		CheckItem item = DataParseCheckUp.parseCheckItem(DataParseComm.parsePushMsg(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><MSG_INF><ID>3</ID><TYPE>4</TYPE><RECEIVER>0</RECEIVER>"
				+ "<CODE>5</CODE><TIMESTAMP>1400550000</TIMESTAMP><DATA><COMMAND>1</COMMAND><STATUS>3</STATUS>"
				+ "<MODE>2</MODE><RESULT>5</RESULT><MARK>5</MARK><DESC><STR_ID>30502</STR_ID></DESC></DATA></MSG_INF>"));
		assertEquals(3, item.getId());
		assertEquals(5, item.getCode());
		assertEquals(1, item.getCommand());
		assertEquals(3, item.getStatus());
		// The MODE element is read back through getModel.
		assertEquals(2, item.getModel());
		assertEquals(5, item.getMark());
		// The STR_ID inside DESC is looked up as a string resource, so getDesc holds localized
		// text rather than the number.
		assertEquals(AppContext.instance.getString(R.string.wifipwd_simple), item.getDesc());
	}
}

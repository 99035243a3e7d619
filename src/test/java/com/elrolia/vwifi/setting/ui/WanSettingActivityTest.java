/*
 * Sets the router's WAN connection through WanSettingActivity in PPPoE, DHCP and static-IP modes
 * and reads the result back through cm. Invalid input, such as a dash-separated MAC or a gateway
 * octet above 255, must be rejected on the screen with nothing sent. That is why each refusal is
 * followed by a check that the router's settings did not change. The PPPoE test also shows that
 * the dial result reaches the screen later, pushed by the router, after the immediate success
 * toast.
 */
package com.elrolia.vwifi.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elrolia.vwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The WAN: PPPoE with its dial status pushed by the router, DHCP, and static IP. */
@RunWith(RobolectricTestRunner.class)
public class WanSettingActivityTest extends SettingScreenTestBase {

	private WanSettingActivity openWan() {
		WanSettingActivity wan = open(WanSettingActivity.class);
		// The loading dialog closes once the current WAN settings have been read.
		host.await("WAN loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		return wan;
	}

	@Test
	public void pppoeDialStatusArrivesByPush() {
		login();
		WanSettingActivity wan = openWan();
		wan.findViewById(R.id.btn_dial).performClick();
		type(wan, R.id.et_account, "user@isp");
		type(wan, R.id.et_password, "isp-pass");
		// The MAC uses dashes, which the screen rejects, so the router's dial account stays empty.
		type(wan, R.id.tv_clone_mac, "00-11-22-33-44-55");
		wan.findViewById(R.id.tv_save).performClick();
		assertEquals(str(R.string.mac_address_notfit), toast());
		assertEquals("", cm.getDialInfo().getUserName());

		type(wan, R.id.tv_clone_mac, "00:11:22:33:44:55");
		wan.findViewById(R.id.tv_save).performClick();
		// Success is toasted as soon as the save is made; dialSuccess only follows once the router
		// pushes the dial status.
		assertEquals(str(R.string.successfully_set), toast());
		host.await("dial status pushed", () -> str(R.string.dialSuccess).equals(toast()));
		assertEquals("user@isp", cm.getDialInfo().getUserName());
		assertEquals("00:11:22:33:44:55", cm.getDialInfo().getMacAddress());
		assertEquals("PPPOE", cm.getRouteInfo().getMode());
	}

	@Test
	public void dhcpAndStaticIp() {
		login();
		WanSettingActivity wan = openWan();
		wan.findViewById(R.id.tv_save).performClick(); // the DHCP tab is the default
		assertEquals(str(R.string.successful_operation), toast());
		assertTrue(wan.isFinishing());
		// The result Intent carries flag 1.
		assertEquals(1, shadowOf(wan).getResultIntent().getIntExtra("flag", 0));
		assertEquals("dhcp", cm.getRouteInfo().getMode());

		wan = openWan();
		assertEquals("10.20.0.23", text(wan, R.id.tv_setipaddr));
		assertEquals("10.20.0.23", text(wan, R.id.ev_ipaddr)); // DHCP values offered for static
		wan.findViewById(R.id.btn_staticIP).performClick();
		// 256 is outside 0 to 255, so the gateway is rejected and focus moves to that field.
		type(wan, R.id.ev_gateway, "10.20.0.256");
		wan.findViewById(R.id.tv_save).performClick();
		assertEquals(str(R.string.wrong_format), toast());
		assertTrue(wan.findViewById(R.id.ev_gateway).isFocused());
		// The refused save sent nothing, so the mode is still dhcp.
		assertEquals("dhcp", cm.getRouteInfo().getMode());

		// With valid fields the router switches to STATIC with the typed address and gateway.
		type(wan, R.id.ev_ipaddr, "10.20.0.50");
		type(wan, R.id.ev_gateway, "10.20.0.254");
		wan.findViewById(R.id.tv_save).performClick();
		assertEquals(str(R.string.successful_operation), toast());
		assertEquals("STATIC", cm.getRouteInfo().getMode());
		assertEquals("10.20.0.50", cm.getRouteInfo().getIp());
		assertEquals("10.20.0.254", cm.getRouteInfo().getGateway());
	}
}

/*
 * Runs CommandManagement's commands against the stub Router through the harness's Wi-Fi link and
 * checks the parsed beans and return codes. The second test relies on the router refusing settings
 * until an admin login succeeds, and on the login being checked against the current SSID.
 */
package com.elrolia.vwifi.login.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrolia.vwifi.RouterHarness;
import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.setting.bean.AccessDevice;
import com.elrolia.vwifi.setting.bean.Product;
import com.elrolia.vwifi.util.StringUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The command layer's parsers read the router's replies, and refusals come back as failures. */
@RunWith(RobolectricTestRunner.class)
public class CommandManagementTest {

	@Rule
	public final RouterHarness host = new RouterHarness();

	@Test
	public void repliesBecomeBeans() {
		CommandManagement cm = CommandManagement.getInstance();
		MyDevInfo dev = cm.getMyDevInfo();
		assertEquals("0", dev.getRes());
		assertEquals("0", dev.getSTATUS());
		assertEquals(host.router.ssid(), dev.getAp_Info().getSSID());
		// The router reports one disk.
		assertEquals(1, dev.getDisk_Infos().size());

		Product product = cm.getProduct();
		assertEquals(dev.getFW(), product.getFw());
		// The router is new, so its newest firmware version, as getProducInt reads it, must be
		// higher than the current one.
		assertTrue(StringUtils.getProducInt(product.getNew_fw()) > StringUtils.getProducInt(product.getFw()));

		AccessDevice phone = null;
		// The last device with the phone's MAC wins; with no match, phone stays null and the next
		// line throws.
		for (AccessDevice d : cm.getAccessDevicesInfo()) {
			phone = RouterHarness.PHONE_MAC.equals(d.getMac()) ? d : phone;
		}
		assertEquals(host.phoneIp, phone.getIp());
		assertTrue(phone.isAccessWAN());
	}

	@Test
	public void refusedCommandsFail() {
		CommandManagement cm = CommandManagement.getInstance();
		String ssid = host.router.ssid();
		// Before any login the Wi-Fi password change gets code 2; a wrong admin password gets 1
		// and the default one gets 0.
		assertEquals(2, cm.updatePassword(ssid, "a-long-password", 0));
		assertEquals(1, cm.verifyadmin(ssid, "wrong"));
		assertEquals(0, cm.verifyadmin(ssid, "admin"));
		// Logged in, the change succeeds and the SSID becomes "Home"; logging in with the old SSID
		// afterwards gets 1.
		assertEquals(0, cm.updatePassword("Home", "a-long-password", 0));
		assertEquals("Home", cm.getMyDevInfo().getAp_Info().getSSID());
		assertEquals(1, cm.verifyadmin(ssid, "admin"));
	}
}

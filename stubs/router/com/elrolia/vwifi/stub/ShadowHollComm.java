/*
 * Each shadowed command asks the Router that Router.get() returns for its XML answer, and reply()
 * copies that answer into the caller's buffer, so the Router holds all state between calls.
 * reply() gives -1 when the answer is null or when its UTF-8 bytes plus the closing NUL do not fit
 * in the smaller of len and buf.length. For example, with len 10, a 10-byte answer fails and a
 * 9-byte one is written with the NUL at index 9. code() writes Router.res(code) the same way but
 * returns the router's code even when that write fails.
 */
package com.elrolia.vwifi.stub;

import java.nio.charset.StandardCharsets;

import lib.holl.hollcomm.HollComm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of HollComm (the "hollcomm-jni" library, which is not to be had):
 * a Robolectric shadow, registered in robolectric.properties. Its static initializer replaces
 * System.loadLibrary. It implements the native methods the app calls and hands them to the
 * in-memory Router. Arguments are decoded by position as the call sites pass them, which in a
 * few methods differs from the declared names (see the "Called as" notes below). A command answers
 * 0 with the reply written into the buffer (NUL-terminated), or -1 when the router cannot be
 * reached or the reply does not fit.
 */
@Implements(value = HollComm.class, isInAndroidSdk = false)
public class ShadowHollComm {

	@Implementation
	protected static void __staticInitializer__() {
		// no library to load
	}

	private static Router router() {
		return Router.get();
	}

	private static int reply(byte[] buf, int len, String xml) {
		if (xml == null) {
			return -1;
		}
		byte[] b = xml.getBytes(StandardCharsets.UTF_8);
		if (b.length >= Math.min(len, buf.length)) {
			return -1;
		}
		synchronized (buf) {
			System.arraycopy(b, 0, buf, 0, b.length);
			buf[b.length] = 0;
		}
		return 0;
	}

	/** Return-code-only commands: the code is the native result, and CMD_RES carries it too. */
	private static int code(byte[] buf, int len, int code) {
		reply(buf, len, Router.res(code));
		return code;
	}

	@Implementation
	protected int ncreateSession(String logFile, String deviceId) {
		router().createSession(deviceId);
		return 0;
	}

	@Implementation
	protected void setnetworkstatus(String wifiOn, String ssid, String mobileOn) {
		// the phone's network state; reaching the router depends on the gateway in connectVwifi
	}

	@Implementation
	protected void wifinetworkchange(String ssid) {
		// as setnetworkstatus
	}

	@Implementation
	protected void mobilenetworkchange(int on) {
		// as setnetworkstatus
	}

	@Implementation
	protected void connectVwifi(String sn, String mac, String gateway, String transferServer) {
		// the transfer server (remote access) is not reachable here: only the LAN path is tried
		router().connect(sn, mac, gateway);
	}

	@Implementation
	protected int connectvwifiready() {
		return router().connectReady();
	}

	@Implementation
	protected int inquiryDev(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().inquiryDev());
	}

	@Implementation
	protected int inquiryOpi(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().inquiryOpi());
	}

	@Implementation
	protected int upgradeFirmware(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().upgradeFirmware());
	}

	@Implementation
	protected int setpowerAction(byte[] b, int len, int type, int network, int mode, int timeout) {
		return reply(b, len, router().powerAction(type));
	}

	@Implementation
	protected int formatDisk(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().formatDisk());
	}

	@Implementation
	protected int verifyadmin(byte[] b, int len, String user, String pwd, int network, int mode, int timeout) {
		return reply(b, len, router().verifyAdmin(user, pwd));
	}

	@Implementation
	protected int modifyadminext(byte[] b, int len, String oldUser, String oldPwd, String newUser, String newPwd,
			int network, int mode, int timeout) {
		return reply(b, len, router().modifyAdmin(oldUser, oldPwd, newUser, newPwd));
	}

	@Implementation
	protected int setBindAndUnbind(byte[] b, int len, String deviceId, int access, int network, int mode,
			int timeout) {
		return reply(b, len, router().bind(deviceId, access));
	}

	@Implementation
	protected int inqueryBindStatus(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().bindStatus());
	}

	@Implementation
	protected int registerSocket(byte[] b, int len, int type, int network, int mode, int timeout) {
		return reply(b, len, router().registerSocket());
	}

	@Implementation
	protected int inquiryRouteInfo(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().routeInfo());
	}

	@Implementation
	protected int inqueryWanInfo(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().wanInfo());
	}

	@Implementation
	protected int inqueryPpoeAccountInfo(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().dialInfo());
	}

	@Implementation
	protected int setppoe(byte[] b, int len, String user, String pwd, String mac, int network, int mode,
			int timeout) {
		return reply(b, len, router().setPppoe(user, pwd, mac));
	}

	@Implementation
	protected int setRouteDhcp(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().setDhcp());
	}

	@Implementation
	protected int setRouteStatic(byte[] b, int len, String ip, String mask, String gateway, String dns,
			String backupDns, int network, int mode, int timeout) {
		return reply(b, len, router().setStatic(ip, mask, gateway, dns));
	}

	@Implementation
	protected int inqueryUpAndDownSpeed(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().speed());
	}

	/** Called as (ssid, password, hide flag, 1, 2, 0). */
	@Implementation
	protected int setWifi(byte[] b, int len, String ssid, String pwd, int hide, int network, int mode, int timeout) {
		return reply(b, len, router().setWifi(ssid, pwd, hide));
	}

	@Implementation
	protected int inquerySSIDhiddenState(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().hiddenState());
	}

	@Implementation
	protected int hiddenOrShowSSID(byte[] b, int len, int state, int network, int mode, int timeout) {
		return reply(b, len, router().setHidden(state));
	}

	@Implementation
	protected int inqueryCurrentPower(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().power());
	}

	@Implementation
	protected int setPower(byte[] b, int len, int band1, int band2, int network, int mode, int timeout) {
		return reply(b, len, router().setPower(band1, band2));
	}

	@Implementation
	protected int inqueryCurrentSleepMode(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().sleep());
	}

	@Implementation
	protected int setSleepMode(byte[] b, int len, int on, String start, String end, int network, int mode,
			int timeout) {
		return reply(b, len, router().setSleep(on, start, end));
	}

	/** Called as (band, 1, 2, 0); likewise the next two. */
	@Implementation
	protected int inqueryChannelParam(byte[] b, int len, int band, int network, int mode, int timeout) {
		return reply(b, len, router().channel());
	}

	@Implementation
	protected int inqueryMaxChannelValue(byte[] b, int len, int band, int network, int mode, int timeout) {
		return reply(b, len, router().maxChannel());
	}

	@Implementation
	protected int inqueryUseChannelState(byte[] b, int len, int band, int network, int mode, int timeout) {
		return reply(b, len, router().channelUse());
	}

	/** Called as (auto 0 / manual 1, band, channel, 1, 2, 0). */
	@Implementation
	protected int setChannel(byte[] b, int len, int auto, int band, int channel, int network, int mode,
			int timeout) {
		return reply(b, len, router().setChannel(auto, channel));
	}

	@Implementation
	protected int startupChannelAndPowerAndSSID(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().applyRadio());
	}

	@Implementation
	protected int setWifiRoute(byte[] b, int len, int on, int network, int mode, int timeout) {
		return code(b, len, router().setRepeater(on));
	}

	@Implementation
	protected int inquiryConfiguredApList(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().configuredAps());
	}

	@Implementation
	protected int inquirySceneApList(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().scanAps());
	}

	@Implementation
	protected int joinAp(byte[] b, int len, String ssid, String pwd, int network, int mode, int timeout) {
		return reply(b, len, router().joinAp(ssid, pwd));
	}

	@Implementation
	protected int deleteAp(byte[] b, int len, String ssid, int network, int mode, int timeout) {
		return reply(b, len, router().deleteAp(ssid));
	}

	@Implementation
	protected int inqueryAttachedDev(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().attachedDevices());
	}

	@Implementation
	protected int setMacAction(byte[] b, int len, String mac, String action, int network, int mode, int timeout) {
		return reply(b, len, router().macAction(mac, action));
	}

	@Implementation
	protected int inqueryCheckItem(byte[] b, int len, int network, int mode, int timeout) {
		return reply(b, len, router().checkItems());
	}

	/** Called as (action, command, module id, module code, 1, 2, 0); return code only. */
	@Implementation
	protected int setStartAndPauseCheck(byte[] b, int len, int action, int command, int id, int code, int network,
			int mode, int timeout) {
		return code(b, len, router().startAndPause(action, command, id, code));
	}
}

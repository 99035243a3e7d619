package com.elrolia.vwifi.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the home router (a device) that the native hollcomm-jni library talks to. One
 * in-memory router, driven by ShadowHollComm. It starts as a new router out of the box: not set
 * up (STATUS 0), admin user = its SSID with password "admin", no WAN, no Wi-Fi password, no
 * phone bound; with a few attached devices, upstream networks to scan, a disk partition, a newer
 * firmware on offer and the check-up modules. Each command returns its XML reply (CMD_RES with
 * res as third attribute, payload as children), or null while the router cannot be reached.
 * Setters need an admin session (verifyadmin) and answer res 2 without one. Messages for the
 * push channel go out through PushServer. All state is guarded by this object's lock.
 */
public final class Router {

	public static final String LAN_IP = "192.168.10.1";

	private static final Router ROUTER = new Router();

	public static Router get() {
		return ROUTER;
	}

	private static final class Device {
		String name, ip, mac;
		boolean internet = true, notify, shareDisk = true;
		long speed, since;
	}

	private static final class Ap {
		final String ssid, key, encrypt;
		final int signal, channel;

		Ap(String ssid, String key, String encrypt, int signal, int channel) {
			this.ssid = ssid;
			this.key = key;
			this.encrypt = encrypt;
			this.signal = signal;
			this.channel = channel;
		}
	}

	/** Check-up modules as NAME codes: id = name / 100, code = name % 100. */
	private static final int[] MODULES = { 201, 301, 302, 303, 304, 305, 401, 402, 502, 503 };

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "router-stand-in");
		t.setDaemon(true);
		return t;
	});

	// identity and firmware
	private final String name = "Router-V3", hw = "1.0", sn = "SN0000000001";
	private final String eth0Mac = "AA:BB:CC:00:10:01", wan0Mac = "AA:BB:CC:00:10:02";
	private String fw, newFw, newFwDesc;
	// set-up state
	private String status, ssid, wifiPwd, adminPwd;
	private int hidden;
	private String wanMode, wanIp, wanMask, wanGw, wanDns;
	private String pppUser, pppPwd, pppMac;
	private boolean wanCable, pppUp;
	// radio
	private int power1, power2, chMode, channel;
	private String sleepOn, sleepStart, sleepEnd;
	// repeater
	private boolean repeater;
	private String upstream;
	private final Map<String, String> configuredAps = new LinkedHashMap<String, String>();
	private final List<Ap> scan = new ArrayList<Ap>();
	// LAN, disk
	private final List<Device> devices = new ArrayList<Device>();
	private long diskTotal, diskFree;
	private boolean hasDisk;
	// session with the phone
	private final Set<String> bound = new HashSet<String>();
	private String sessionDevice, target;
	private boolean loggedIn, booting;
	/** The byte counters since boot, counted up to countedAt. */
	private long countedAt, downBytes, upBytes;
	/** Bumped by reset, reboot and check start/stop: scheduled work of an older value is dropped. */
	private int generation, checkRun;

	private Router() {
		reset();
	}

	/** Back to a new router out of the box, with its devices, networks, disk and firmware. */
	public synchronized void reset() {
		generation++;
		checkRun++;
		fw = "1.0.3";
		newFw = "1.0.4";
		newFwDesc = "Stability fixes";
		factoryDefaults();
		wanCable = true;
		scan.clear();
		scan.add(new Ap("Upstream1", "upstream1pass", "WPA2", -38, 1));
		scan.add(new Ap("OpenCafe", "", "", -72, 6));
		scan.add(new Ap("Neighbour", "neighbour-key", "WPA2", -88, 11));
		devices.clear();
		long now = System.currentTimeMillis();
		addDevice("Living-Room-TV", "AA:BB:CC:00:00:11", 524288, now - 7200000L);
		addDevice("desktop-pc", "AA:BB:CC:00:00:12", 20480, now - 600000L);
		addDevice("iPod-touch", "AA:BB:CC:00:00:13", 1024, now - 60000L);
		hasDisk = true;
		diskTotal = 7600;
		diskFree = 5100;
		target = null;
		booting = false;
		countedAt = now;
		downBytes = upBytes = 0;
	}

	private void factoryDefaults() {
		status = "0";
		ssid = "vWifi_10F2";
		wifiPwd = "";
		hidden = 0;
		adminPwd = "admin";
		wanMode = "";
		wanIp = wanMask = wanGw = wanDns = "";
		pppUser = pppPwd = pppMac = "";
		pppUp = false;
		power1 = power2 = 15;
		chMode = 0;
		channel = 6;
		sleepOn = "0";
		sleepStart = "23:00";
		sleepEnd = "06:00";
		repeater = false;
		upstream = "";
		configuredAps.clear();
		bound.clear();
		loggedIn = false;
	}

	private Device addDevice(String name, String mac, long speed, long since) {
		Device d = new Device();
		d.name = name;
		d.mac = mac;
		d.ip = "192.168.10." + (100 + devices.size());
		d.speed = speed;
		d.since = since;
		devices.add(d);
		return d;
	}

	/**
	 * A device joins the LAN (for example the phone, when it gets on the Wi-Fi). A new device, or
	 * a known one with notify on, makes the router push a message-box message when notify is true.
	 * Returns the IP address the router gave it.
	 */
	public synchronized String join(String devName, String mac, boolean notify) {
		Device d = device(mac);
		boolean tell = d == null || d.notify;
		if (d == null) {
			count();
			d = addDevice(devName, mac, 4096, 0);
		}
		d.since = System.currentTimeMillis();
		if (notify && tell) {
			String n = esc(d.name);
			push("<ID>1</ID><TYPE>1</TYPE><RECEIVER>0</RECEIVER><CODE>1</CODE>" + stamp() + "<DATA><DEV_NAME>" + n
					+ "</DEV_NAME><DESC><STR_ID>10100</STR_ID><PARA>" + n + "</PARA></DESC></DATA>", 0);
		}
		return d.ip;
	}

	/** The router's own Wi-Fi SSID (also the admin user name). */
	public synchronized String ssid() {
		return ssid;
	}

	/** Plugs the WAN cable in or out. */
	public synchronized void setWanCable(boolean in) {
		wanCable = in;
		if (!in) {
			pppUp = false;
		}
	}

	// ---------------------------------------------------------------- session and phone

	public synchronized void createSession(String deviceId) {
		sessionDevice = deviceId;
	}

	/** The phone asks to reach router sn/mac through gateway; only this router's LAN answers. */
	public synchronized void connect(String sn, String mac, String gateway) {
		boolean mine = LAN_IP.equals(gateway) && (sn == null || sn.equals(this.sn))
				&& (mac == null || mac.equalsIgnoreCase(wan0Mac));
		target = mine ? this.sn : "";
	}

	/** 0 = connected, -16 = still connecting (router booting), -1 = cannot connect. */
	public synchronized int connectReady() {
		if (target == null || target.isEmpty()) {
			return -1;
		}
		return booting ? -16 : 0;
	}

	public synchronized String verifyAdmin(String user, String pwd) {
		if (booting) {
			return null;
		}
		boolean ok = ssid.equals(user) && adminPwd.equals(pwd);
		if (ok) {
			loggedIn = true;
		}
		return res(ok ? 0 : 1);
	}

	public synchronized String modifyAdmin(String oldUser, String oldPwd, String newUser, String newPwd) {
		if (booting) {
			return null;
		}
		if (!loggedIn) {
			return res(2);
		}
		if (!ssid.equals(oldUser) || (oldPwd != null && !oldPwd.equals(adminPwd))
				|| !ssid.equals(newUser) || newPwd == null || newPwd.length() < 5 || newPwd.length() > 30) {
			return res(1);
		}
		adminPwd = newPwd;
		return res(0);
	}

	public synchronized String bind(String deviceId, int access) {
		if (booting) {
			return null;
		}
		if (deviceId == null || deviceId.isEmpty() || access < 0 || access > 2) {
			return res(1);
		}
		if (access == 2) {
			sessionDevice = deviceId;
			return res(0);
		}
		if (!loggedIn) {
			return res(2);
		}
		sessionDevice = deviceId;
		if (access == 0) {
			bound.add(deviceId);
			return res(0);
		}
		return res(bound.remove(deviceId) ? 0 : 1);
	}

	public synchronized String bindStatus() {
		if (booting) {
			return null;
		}
		return res(0, el("IS_BINDED", bound.contains(sessionDevice) ? "1" : "0"));
	}

	public synchronized String registerSocket() {
		return booting ? null : res(0);
	}

	// ---------------------------------------------------------------- device and firmware

	public synchronized String inquiryDev() {
		if (booting) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		b.append(el("NAME", name)).append(el("SN", sn)).append(el("FW", fw)).append(el("HW", hw));
		b.append(el("STATUS", status));
		if (hasDisk) {
			b.append("<PARTITION index=\"1\" fstype=\"vfat\" total_size=\"").append(diskTotal)
					.append("\" free_size=\"").append(diskFree).append("\"/>");
		}
		b.append(el("ETH0_MAC", eth0Mac)).append(el("WAN0_MAC", wan0Mac)).append(el("SSID", ssid));
		b.append(el("ENCRYPTION", wifiPwd.isEmpty() ? "NONE" : "WPA2-PSK"));
		return res(0, b.toString());
	}

	public synchronized String inquiryOpi() {
		if (booting) {
			return null;
		}
		return res(0, el("NAME", name) + el("HW", hw) + el("CUR_VER", fw) + el("NEW_VER", newFw)
				+ el("NEW_VER_DESC", newFwDesc));
	}

	/** Sets the firmware this router runs and the one it offers, as a new release would. */
	public synchronized void setFirmware(String current, String offered) {
		fw = current;
		newFw = offered;
	}

	private boolean newerFirmware() {
		return !newFw.isEmpty() && Integer.parseInt(newFw.replace(".", "")) > Integer.parseInt(fw.replace(".", ""));
	}

	public synchronized String upgradeFirmware() {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		if (!newerFirmware()) {
			return res(1);
		}
		fw = newFw;
		newFw = "";
		newFwDesc = "";
		reboot();
		return res(0);
	}

	/** type 0 = restart, 1 = factory reset. */
	public synchronized String powerAction(int type) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		if (type != 0 && type != 1) {
			return res(1);
		}
		if (type == 1) {
			factoryDefaults();
		}
		reboot();
		return res(0);
	}

	/** The link drops (push CONNECT 0) and comes back after a second (push CONNECT 1). */
	private void reboot() {
		loggedIn = false;
		booting = true;
		pppUp = false;
		checkRun++;
		final int gen = ++generation;
		push(netChange(0), 0);
		timer.schedule(() -> {
			synchronized (Router.this) {
				if (gen != generation) {
					return;
				}
				booting = false;
				countedAt = System.currentTimeMillis();
				downBytes = upBytes = 0;
				if ("PPPOE".equals(wanMode) && wanCable) {
					pppUp = true;
				}
				PushServer s = PushServer.current();
				if (s != null) {
					s.send(msg(netChange(1)));
				}
			}
		}, 1000, TimeUnit.MILLISECONDS);
	}

	private static String netChange(int connect) {
		return "<ID>3</ID><TYPE>3</TYPE><RECEIVER>0</RECEIVER><CODE>5</CODE>" + stamp() + "<DATA><CONNECT>" + connect
				+ "</CONNECT></DATA>";
	}

	public synchronized String formatDisk() {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		if (!hasDisk) {
			push(format(1, 1, 0), 100);
			return res(0);
		}
		diskFree = diskTotal;
		push(format(0, 1, 0), 100);
		push(format(0, 2, 0), 200);
		push(format(0, 3, diskTotal * 1024), 400);
		return res(0);
	}

	private static String format(int status, int code, long sizeKb) {
		return "<ID>5</ID><TYPE>4</TYPE><RECEIVER>0</RECEIVER><CODE>5</CODE>" + stamp() + "<DATA><STATUS>" + status
				+ "</STATUS><CODE>" + code + "</CODE><SIZE>" + sizeKb + "</SIZE></DATA>";
	}

	// ---------------------------------------------------------------- WAN

	private boolean online() {
		return wanCable && !wanMode.isEmpty() && (!"PPPOE".equals(wanMode) || pppUp);
	}

	public synchronized String routeInfo() {
		if (booting) {
			return null;
		}
		String ip = wanIp, mask = wanMask, gw = wanGw, dns = wanDns;
		if ("dhcp".equals(wanMode) && wanCable) {
			ip = "10.20.0.23";
			mask = "255.255.255.0";
			gw = dns = "10.20.0.1";
		} else if ("PPPOE".equals(wanMode) && pppUp) {
			ip = "100.64.12.7";
			mask = "255.255.255.255";
			gw = dns = "100.64.0.1";
		} else if (!"STATIC".equals(wanMode)) {
			ip = mask = gw = dns = "";
		}
		return res(0, "<ROUTE_INFO mode=\"" + esc(wanMode) + "\">" + el("IP", ip) + el("MASK", mask)
				+ el("GATEWAY", gw) + el("DNS", dns) + "</ROUTE_INFO>" + el("IS_ENABLE", repeater ? "1" : "0")
				+ el("SSID", upstream));
	}

	public synchronized String wanInfo() {
		if (booting) {
			return null;
		}
		String mode = "PPPOE".equals(wanMode) ? "1" : "STATIC".equals(wanMode) ? "2" : "0";
		return res(0, el("PORT", wanCable ? "1" : "0") + el("MODE", mode));
	}

	public synchronized String dialInfo() {
		if (booting) {
			return null;
		}
		return res(0, el("USERNAME", pppUser) + el("PASSWORD", pppPwd) + el("DIAL_MODE", pppMac.isEmpty() ? "0" : "1")
				+ el("MAC", pppMac));
	}

	/** Stores the account, switches the WAN to PPPoE and dials; the dial status is pushed. */
	public synchronized String setPppoe(String user, String pwd, String mac) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		if (user == null || user.trim().isEmpty() || pwd == null || pwd.isEmpty()
				|| (mac != null && !mac.isEmpty() && !mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"))) {
			return res(1);
		}
		pppUser = user;
		pppPwd = pwd;
		pppMac = mac == null ? "" : mac;
		wanMode = "PPPOE";
		status = "1";
		pppUp = false;
		push(dial(0, 0), 100);
		final int gen = generation;
		timer.schedule(() -> {
			synchronized (Router.this) {
				if (gen == generation && "PPPOE".equals(wanMode)) {
					pppUp = wanCable;
					push(wanCable ? dial(1, 0) : dial(2, 15), 0);
				}
			}
		}, 300, TimeUnit.MILLISECONDS);
		return res(0);
	}

	private static String dial(int status, int code) {
		return "<ID>3</ID><TYPE>4</TYPE><RECEIVER>0</RECEIVER><CODE>6</CODE>" + stamp() + "<DATA><STATUS>" + status
				+ "</STATUS><CODE>" + code + "</CODE></DATA>";
	}

	public synchronized String setDhcp() {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		wanMode = "dhcp";
		status = "1";
		return res(0);
	}

	public synchronized String setStatic(String ip, String mask, String gw, String dns) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		if (!ipv4(ip) || !ipv4(mask) || !ipv4(gw) || !ipv4(dns)) {
			return res(1);
		}
		wanMode = "STATIC";
		wanIp = ip;
		wanMask = mask;
		wanGw = gw;
		wanDns = dns;
		status = "1";
		return res(0);
	}

	private static boolean ipv4(String s) {
		return s != null && s.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
	}

	public synchronized String speed() {
		if (booting) {
			return null;
		}
		count();
		return res(0, el("DOWN", String.valueOf(1 + downBytes)) + el("UP", String.valueOf(1 + upBytes)));
	}

	/** Adds what the devices moved since countedAt (a quarter of it up), so a new device counts from its join on. */
	private void count() {
		long total = 0;
		for (Device d : devices) {
			total += d.speed;
		}
		long now = System.currentTimeMillis();
		downBytes += total * (now - countedAt) / 1000;
		upBytes += total / 4 * (now - countedAt) / 1000;
		countedAt = now;
	}

	// ---------------------------------------------------------------- Wi-Fi and radio

	public synchronized String setWifi(String newSsid, String pwd, int hide) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		pwd = pwd == null ? "" : pwd;
		if (newSsid == null || newSsid.trim().isEmpty() || newSsid.length() > 32 || (hide != 0 && hide != 1)
				|| (!pwd.isEmpty() && (pwd.length() < 8 || pwd.length() > 63))) {
			return res(1);
		}
		ssid = newSsid;
		wifiPwd = pwd;
		hidden = hide;
		// the wizard's last step on every branch: the router is set up, a new one's WAN being DHCP
		if (wanMode.isEmpty()) {
			wanMode = "dhcp";
		}
		status = "1";
		return res(0);
	}

	public synchronized String hiddenState() {
		return booting ? null : res(0, el("HIDDEN", String.valueOf(hidden)));
	}

	public synchronized String setHidden(int state) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		if (state != 0 && state != 1) {
			return res(1);
		}
		hidden = state;
		return res(0);
	}

	public synchronized String power() {
		// one POWER per band; "3|" tells the app that this model can also hibernate chosen devices
		return booting ? null : res(0, "<POWER band=\"0\">3|" + power1 + "</POWER><POWER band=\"1\">" + power2 + "</POWER>");
	}

	public synchronized String setPower(int one, int two) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		if (one != 6 && one != 15 && one != 20) {
			return res(1);
		}
		power1 = one;
		power2 = two;
		return res(0);
	}

	public synchronized String sleep() {
		if (booting) {
			return null;
		}
		return res(0, el("AUTO_SLEEP", sleepOn) + el("START_TIME", sleepStart) + el("END_TIME", sleepEnd));
	}

	public synchronized String setSleep(int on, String start, String end) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		if ((on != 0 && on != 1) || !time(start) || !time(end)) {
			return res(1);
		}
		sleepOn = String.valueOf(on);
		sleepStart = start;
		sleepEnd = end;
		return res(0);
	}

	private static boolean time(String s) {
		return s != null && s.matches("([01]?\\d|2[0-3]):[0-5]\\d");
	}

	public synchronized String channel() {
		return booting ? null : res(0, el("MODE", String.valueOf(chMode)) + el("CHANEL", String.valueOf(channel)));
	}

	public synchronized String maxChannel() {
		return booting ? null : res(0, el("CHANEL", "13"));
	}

	/** Networks heard on each channel 1-13, from the scan. */
	private int[] occupancy() {
		int[] n = new int[13];
		for (Ap ap : scan) {
			n[ap.channel - 1]++;
		}
		return n;
	}

	public synchronized String channelUse() {
		if (booting) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (int c : occupancy()) {
			b.append(b.length() == 0 ? "" : "|").append(c);
		}
		return res(0, el("NUM", b.toString()));
	}

	/** mode 0 = automatic: the router picks the quietest of channels 1, 6 and 11. */
	public synchronized String setChannel(int mode, int ch) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		if ((mode != 0 && mode != 1) || ch < 1 || ch > 13) {
			return res(1);
		}
		chMode = mode;
		if (mode == 0) {
			int[] n = occupancy();
			ch = 1;
			for (int c : new int[] { 6, 11 }) {
				ch = n[c - 1] < n[ch - 1] ? c : ch;
			}
		}
		channel = ch;
		return res(0);
	}

	public synchronized String applyRadio() {
		return booting ? null : res(0);
	}

	// ---------------------------------------------------------------- repeater

	/** Return code only: 0 or the refusal. */
	public synchronized int setRepeater(int on) {
		if (booting) {
			return -1;
		}
		if (!loggedIn) {
			return 2;
		}
		if (on != 0 && on != 1) {
			return 1;
		}
		repeater = on == 1;
		if (!repeater) {
			upstream = "";
		}
		return 0;
	}

	public synchronized String configuredAps() {
		if (booting) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		int i = 1;
		for (String s : configuredAps.keySet()) {
			b.append("<AP index=\"").append(i++).append("\" ssid=\"").append(esc(s)).append("\"/>");
		}
		return res(0, b.toString());
	}

	public synchronized String scanAps() {
		if (booting) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (Ap ap : scan) {
			b.append("<AP>").append(el("SSID", ap.ssid)).append(el("SIGNAL", String.valueOf(ap.signal)))
					.append(el("ENCRYPT_MODE", ap.encrypt)).append("</AP>");
		}
		return res(0, b.toString());
	}

	private String configuredKey(String s) {
		for (String k : configuredAps.keySet()) {
			if (k.equalsIgnoreCase(s)) {
				return k;
			}
		}
		return null;
	}

	/** Joins an upstream network; an empty password reconnects with the stored one. */
	public synchronized String joinAp(String s, String pwd) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		Ap ap = null;
		for (Ap a : scan) {
			ap = a.ssid.equalsIgnoreCase(s) ? a : ap;
		}
		if (ap == null) {
			return res(1);
		}
		String known = configuredKey(ap.ssid);
		if ((pwd == null || pwd.isEmpty()) && known != null) {
			pwd = configuredAps.get(known);
		}
		pwd = pwd == null ? "" : pwd;
		if (!ap.key.equals(pwd)) {
			return res(1);
		}
		configuredAps.put(ap.ssid, pwd);
		upstream = ap.ssid;
		return res(0);
	}

	public synchronized String deleteAp(String s) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		String k = configuredKey(s);
		if (k == null) {
			return res(1);
		}
		configuredAps.remove(k);
		if (upstream.equalsIgnoreCase(k)) {
			upstream = "";
		}
		return res(0);
	}

	// ---------------------------------------------------------------- attached devices

	private Device device(String mac) {
		for (Device d : devices) {
			if (d.mac.equalsIgnoreCase(mac)) {
				return d;
			}
		}
		return null;
	}

	public synchronized String attachedDevices() {
		if (booting) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		long now = System.currentTimeMillis();
		for (Device d : devices) {
			b.append("<DEVICE>").append(el("NAME", d.name)).append(el("IP", d.ip)).append(el("MAC", d.mac))
					.append(el("ACCESS_INTERNET", able(d.internet))).append(el("ACCESS_NOTIFY", able(d.notify)))
					.append(el("ACCESS_SHAREDISK", able(d.shareDisk))).append(el("IS_BINDED", "0"))
					.append(el("SPEED", String.valueOf(d.internet ? d.speed : 0)))
					.append(el("TIMES", String.valueOf((now - d.since) / 1000))).append("</DEVICE>");
		}
		return res(0, b.toString());
	}

	private static String able(boolean on) {
		return on ? "ENABLE" : "DISABLE";
	}

	public synchronized String macAction(String mac, String action) {
		String denied = denied();
		if (denied != null) {
			return denied;
		}
		Device d = mac == null ? null : device(mac);
		if (d == null) {
			return res(1);
		}
		if ("INTERNET_ENABLE".equals(action) || "INTERNET_DISABLE".equals(action)) {
			d.internet = action.endsWith("_ENABLE");
		} else if ("ACCESS_NOTIFY_ENABLE".equals(action) || "ACCESS_NOTIFY_DISABLE".equals(action)) {
			d.notify = action.endsWith("_ENABLE");
		} else {
			return res(1);
		}
		return res(0);
	}

	// ---------------------------------------------------------------- check-up

	public synchronized String checkItems() {
		if (booting) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (int m : MODULES) {
			b.append("<MODULE>").append(el("ID", String.valueOf(m / 100))).append(el("CODE", String.valueOf(m % 100)))
					.append(el("NAME", String.valueOf(m))).append("</MODULE>");
		}
		return res(0, b.toString());
	}

	/**
	 * action 0 starts a check (command 0) or an update (command 1) at the given module and runs
	 * on to the last one, pushing "running" and then the result of each; action 1 stops it.
	 */
	public synchronized int startAndPause(int action, int command, int id, int code) {
		if (booting) {
			return -1;
		}
		int from = -1;
		for (int i = 0; i < MODULES.length; i++) {
			from = MODULES[i] == id * 100 + code ? i : from;
		}
		if (from < 0 || (action != 0 && action != 1) || (command != 0 && command != 1)) {
			return 1;
		}
		final int run = ++checkRun;
		if (action == 0) {
			step(run, generation, command, from, false);
		}
		return 0;
	}

	private void step(int run, int gen, int command, int i, boolean done) {
		timer.schedule(() -> {
			synchronized (Router.this) {
				if (run != checkRun || gen != generation) {
					return;
				}
				int m = MODULES[i];
				String head = "<ID>" + m / 100 + "</ID><TYPE>4</TYPE><RECEIVER>0</RECEIVER><CODE>" + m % 100 + "</CODE>"
						+ stamp() + "<DATA><COMMAND>" + command + "</COMMAND><STATUS>" + (done ? 3 : 1) + "</STATUS>";
				push(head + (done ? assess(m, command) : "") + "</DATA>", 0);
				if (!done) {
					step(run, gen, command, i, true);
				} else if (i + 1 < MODULES.length) {
					step(run, gen, command, i + 1, false);
				}
			}
		}, 40, TimeUnit.MILLISECONDS);
	}

	/** MODE, RESULT, MARK and DESC of one module, read from the state; an update fixes the signal. */
	private String assess(int module, int command) {
		boolean check = command == 0;
		switch (module) {
		case 201:
			return newerFirmware() ? result(2, 5, check ? 10 : 0, "20100") : result(0, 2, 0, null);
		case 301:
			return wanCable ? result(0, 2, 0, null) : result(0, 4, check ? 20 : 0, "30101");
		case 302:
			if (wanMode.isEmpty()) {
				return result(2, 5, check ? 15 : 0, "10300");
			}
			return result(0, 1, 0, "STATIC".equals(wanMode) ? "30201" : "dhcp".equals(wanMode) ? "30202" : "30203");
		case 303:
			if (power1 >= 15) {
				return result(0, 2, 0, null);
			}
			if (check) {
				return result(0, 3, 5, "30300");
			}
			power1 = 15;
			return result(0, 2, 5, null);
		case 304:
			return online() ? result(0, 2, 0, null) : result(0, 4, check ? 10 : 0, "30401");
		case 305:
			if (wifiPwd.isEmpty()) {
				return result(2, 5, check ? 20 : 0, "30501");
			}
			return wifiPwd.length() < 10 ? result(2, 5, check ? 10 : 0, "30502") : result(0, 1, 0, null);
		case 401:
			return result(1, 5 + 3 * devices.size(), 0, null);
		case 402:
			return result(1, 20 + 4 * devices.size(), 0, null);
		default: // 502 disk load, 503 disk read
			return hasDisk ? result(0, 2, 0, null) : result(0, 4, check ? 5 : 0, module == 502 ? "50201" : "50301");
		}
	}

	private static String result(int model, int result, int mark, String strId) {
		return "<MODE>" + model + "</MODE><RESULT>" + result + "</RESULT><MARK>" + mark + "</MARK>"
				+ (strId == null ? "" : "<DESC><STR_ID>" + strId + "</STR_ID></DESC>");
	}

	// ---------------------------------------------------------------- helpers

	/** null (unreachable) while booting, res 2 without an admin session, else null to go on. */
	private String denied() {
		if (booting) {
			return null;
		}
		return loggedIn ? null : res(2);
	}

	/** Queues one push message body (MSG_INF children) after delay ms, unless reset first. */
	private void push(String body, long delay) {
		final int gen = generation;
		final String xml = msg(body);
		timer.schedule(() -> {
			synchronized (Router.this) {
				PushServer s = PushServer.current();
				if (gen == generation && s != null) {
					s.send(xml);
				}
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	private static String msg(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MSG_INF>" + body + "</MSG_INF>";
	}

	private static String stamp() {
		return "<TIMESTAMP>" + System.currentTimeMillis() / 1000 + "</TIMESTAMP>";
	}

	static String res(int code) {
		return res(code, "");
	}

	static String res(int code, String body) {
		String head = "<CMD_RES cmd=\"\" seq=\"\" res=\"" + code + "\"";
		return body.isEmpty() ? head + "/>" : head + ">" + body + "</CMD_RES>";
	}

	private static String el(String tag, String value) {
		return "<" + tag + ">" + esc(value) + "</" + tag + ">";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

/*
 * Exposes the native "hollcomm-jni" library to Java as one shared object. Nearly every public
 * method is a native declaration, so the work happens in native code; the Java side adds only the
 * singleton, one argument check and the callback hook. Most request calls share a shape: a
 * caller-supplied byte buffer with its length, the call's own values, and then network, mode and
 * timeout, with an int result. Results that come back through notifyHandler are handed to
 * HollcommDispatcher, which posts them to the registered Android Handlers.
 */
package lib.holl.hollcomm;

public class HollComm {

	private static HollComm hollComm = null;

	static {
		// Runs once, when the class is initialized and before any native method here can be
		// linked. If the library cannot be found, loadLibrary throws UnsatisfiedLinkError, class
		// initialization fails, and every later use of HollComm fails with it.
		System.loadLibrary("hollcomm-jni");
	}

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call. The native methods are instance methods, so callers need this object to reach them.
	 */
	public static HollComm getInstance() {
		if (hollComm == null) {
			hollComm = new HollComm();

		}

		return hollComm;
	}

	/**
	 * A thin pass-through that keeps the private native ncreateSession hidden behind a public
	 * name.
	 */
	public int createSession(String taskFileName, String deviceid) {
		return ncreateSession(taskFileName, deviceid);
	}

	public int CreateWan(String hollPubSvrIp, String hollId) {
		return mCreateWan(hollPubSvrIp, hollId);
	}

	/**
	 * Before calling native code, checks that the URL list and the size list declare the same
	 * count. For example, urlStrNum 3 with urlSizeNum 2 returns 1 and skips the native call. When
	 * the counts match, only urlStrNum is passed on, so the native side sizes both urlStr and
	 * urlSize from that one count.
	 */
	public int adddownload(byte[] buffer, int bufLen, String loc, String name,
			int urlStrNum, String urlStr[], int urlSizeNum, int urlSize[],
			double[] urlTime, int network, int mode, int timeout) {
		// Returns 1 when the counts differ, which tells the caller the request was rejected on the
		// Java side.
		if (urlStrNum != urlSizeNum)
			return 1;

		return nAdddownload(buffer, bufLen, loc, name, urlStrNum, urlStr,
				urlSize, urlTime, network, mode, timeout);
	}

	/**
	 * Private, so the only way to reach it is through createSession.
	 */
	private native int ncreateSession(String taskFileName, String deviceid);

	/**
	 * Public, so a direct call here does not go through the count check in adddownload.
	 */
	public native int nAdddownload(byte[] buffer, int bufLen, String loc,
			String name, int urlStrNum, String urlStr[], int urlSize[],
			double[] urlTime, int network, int mode, int timeout);

	public native int mCreateWan(String hollPubSvrIp, String hollId);

	public native void setnetworkstatus(String isOn, String apSsid, String isMobileOn);

	public native void connectVwifi(String sn, String mac, String gateway,
			String transferIp);

	public native void setconnecthandler();

	public native void disconnectvwifi();

	public native void releaseSession();

	public native void quitLan();

	public native int quitWan();

	public native void setmsghandler();

	public native void createLan();

	public native void setwlanstatus(String status, String ssid);

	public native int connectvwifiready();

	public native void networkChange(String status);

	public native void wifinetworkchange(String ssid);

	public native void mobilenetworkchange(int status);

	public native int afterCodeMsg(byte[] buffer, int bufLen, int code,
			int network, int mode, int timeout);

	public native int loginoutAdmin(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int loginByMac(byte[] buffer, int bufLen, String mac,
			int network, int mode, int timeout);

	public native int inqueryCheckItem(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int inqueryPpoeAccountInfo(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int setppoe(byte[] buffer, int bufLen, String userName,
			String password, String mac, int network, int mode,
			int timeout);

	public native int setAdmin(byte[] buffer, int bufLen, String userName,
			String password, int network, int mode, int timeout);

	public native int setWifiRoute(byte[] buffer, int bufLen, int enable,
			int network, int mode, int timeout);

	public native int setPower(byte[] buffer, int bufLen, int onePower,
			int twoPower, int network, int mode, int timeout);

	public native int startupChannelAndPowerAndSSID(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int inqueryWanInfo(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int inquiryFirmwareInfo(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int sendBtnMsg(byte[] buffer, int bufLen, String mac,
			String password, int network, int mode, int timeout);

	public native int inquiryDev(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int inquiryOpi(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int hiddenOrShowSSID(byte[] buffer, int bufLen, int disable,
			int network, int mode, int timeout);

	public native int setMacAction(byte[] buffer, int bufLen, String mac,
			String action, int network, int mode, int timeout);

	public native int setBindAndUnbind(byte[] buffer, int bufLen,
			String deviceId, int access, int network, int mode, int timeout);

	/**
	 * Unlike most buffer calls here, this takes no network, mode or timeout arguments; its final
	 * arguments are length, step and isCheck.
	 */
	public native int setStartAndPauseCheck(byte[] buffer, int bufLen,
			int type, int num, int interfaceID, int weight, int length,
			int step, int isCheck);

	public native int setChannel(byte[] buffer, int bufLen, int channel,
			int network, int mode, int timeout, int length, int step);

	public native int setSleepMode(byte[] buffer, int bufLen, int schedule,
			String starttime, String overtime, int network,
			int mode, int timeout);

	public native int setAutoServer(byte[] buffer, int bufLen, String flag,
			String ip, String port, String userName, int network, int mode,
			int timeout);

	public native int upgradeFirmware(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int formatDisk(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	/**
	 * Takes no response buffer. It ends with a delay argument after the usual network, mode and
	 * timeout.
	 */
	public native int setDeviceid(String nDeviceid, int network, int mode,
			int timeout, int delay);

	public native int inqueryAttachedDev(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	/**
	 * Takes no response buffer, only the old and new MAC strings and the usual network, mode and
	 * timeout.
	 */
	public native int setMac(String oldmac, String newmac, int network,
			int mode, int timeout);

	public native int setWifi(byte[] buffer, int bufLen, String ssid,
			String password, int network, int mode, int timeout, int disable);

	public native int heartBeat(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int inquiryRouteInfo(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int inqueryCurrentSleepMode(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int inquiryMsg(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int inquiryAutoServerState(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int verifactionAccount(byte[] buffer, int bufLen,
			String userName, int network, int mode, int timeout);

	public native int verifactionPassword(byte[] buffer, int bufLen,
			String password, int network, int mode, int timeout);

	public native int inqueryBindStatus(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int inquiryConfiguredApList(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int inqueryUpAndDownSpeed(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int setDownloadMissionState(byte[] buffer, int bufLen,
			String taskId, int status, int network, int mode, int timeout);

	public native int downloadMission(byte[] buffer, int bufLen,
			int downloadNum, int network, int mode, int timeout, int length,
			int step, int status);

	public native int inquiryUploadPath(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int wanReady();

	public native int vwifiReady();

	public native int setRouteDhcp(byte[] buffer, int bufLen, int network,
			int mode, int timeout);

	public native int setRouteStatic(byte[] buffer, int bufLen, String ip,
			String mask, String gateway, String DNS, String backDNS,
			int network, int mode, int timeout);

	public native int inquirySceneApList(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int modifyAdmin(byte[] buffer, int bufLen, String password,
			String userName, String url, int network, int mode, int timeout);

	public native int modifyadminext(byte[] buffer, int bufLen, String mobile,
			String userName, String password, String repwd, int network,
			int mode, int timeout);

	public native int modifyVerifactionAccount(byte[] buffer, int bufLen,
			String userName, int network, int mode, int timeout);

	public native int deleteAp(byte[] buffer, int bufLen, String ssid,
			int network, int mode, int timeout);

	public native int inquerySSIDhiddenState(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int disconnectHeartbeat(byte[] buffer, int bufLen,
			int network, int mode, int timeout);

	public native int verifyadmin(byte[] buffer, int bufLen, String userName,
			String password, int network, int mode, int timeout);

	public native int joinAp(byte[] buffer, int bufLen, String ssid,
			String password, int network, int mode, int timeout);

	public native int setpowerAction(byte[] buffer, int bufLen, int type,
			int network, int mode, int timeout);

	public native void CheckLanRouterRoutine();

	public native void LanRecvRoutine();

	public native void WanSendRecvRoutine();

	public native void CheckWanRouterRoutine();

	/**
	 * The three channel queries from here on add a length argument after timeout, which the other
	 * inquiry calls do not have.
	 */
	public native int inqueryUseChannelState(byte[] buffer, int bufLen,
			int network, int mode, int timeout, int length);

	public native int inqueryMaxChannelValue(byte[] buffer, int bufLen,
			int network, int mode, int timeout, int length);

	public native int inqueryChannelParam(byte[] buffer, int bufLen,
			int network, int mode, int timeout, int length);
	
	public native int registerSocket(byte[] buffer, int bufLen,
			int type, int network, int mode, int timeout);

	public native int inqueryCurrentPower(byte[] buffer, int bufLen,
			int network, int mode, int timeout);
	
	/**
	 * Nothing in the Java code calls this private method, so it is reached from the native side
	 * through JNI. It passes the result id, the raw response bytes and the error code unchanged to
	 * the static dispatcher, which sends one Message to each registered Handler.
	 */
	private void notifyHandler(int id, byte[] resData,int errCode) {
		HollcommDispatcher.notifyHandler(id, resData, errCode);

	}

}

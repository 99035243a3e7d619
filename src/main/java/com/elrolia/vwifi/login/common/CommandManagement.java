/*
 * Turns app requests into commands for the router's native HollComm layer and turns the XML
 * replies into beans, codes or strings. Each command method follows the same path: clear the
 * shared buffer, call HollComm with that buffer and the current wanMode, stop on a non-zero native
 * return, cut the reply out with getXMl, then pull-parse it tag by tag. The third attribute of
 * CMD_RES decides whether the reply is used. Failure comes back as null for objects, 1 for most
 * int methods (-1 or -2 in a few), the empty string for strings and false for dial. getInstance
 * must run first because it opens the native session; a few methods only forward notifications,
 * and getUpdateApkInfo fetches update data over HTTP without the native layer.
 */
package com.elrolia.vwifi.login.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.bean.AP_INFO;
import com.elrolia.vwifi.login.bean.ApkInfo;
import com.elrolia.vwifi.login.bean.BindInfo;
import com.elrolia.vwifi.login.bean.CheckAccountInfo;
import com.elrolia.vwifi.login.bean.Disk_Info;
import com.elrolia.vwifi.login.bean.Mac_Info;
import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.login.bean.UploadAndDownloadSpeed;
import com.elrolia.vwifi.login.bean.WanInfo;
import com.elrolia.vwifi.setting.bean.APInfo;
import com.elrolia.vwifi.setting.bean.AccessDevice;
import com.elrolia.vwifi.setting.bean.ChannelInfo;
import com.elrolia.vwifi.setting.bean.DialInfo;
import com.elrolia.vwifi.setting.bean.DiscInfo;
import com.elrolia.vwifi.setting.bean.Md5;
import com.elrolia.vwifi.setting.bean.Product;
import com.elrolia.vwifi.setting.bean.RouterInfo;
import com.elrolia.vwifi.setting.bean.RouterState;
import com.elrolia.vwifi.setting.bean.SendFreqInfo;
import com.elrolia.vwifi.setting.bean.SleepInfo;
import com.elrolia.vwifi.setting.bean.SsidInfo;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.InitDownloadLocalPath;
import com.elrolia.vwifi.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.holl.hollcomm.HollComm;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Singleton wrapper around the HollComm commands. Each command method zero-fills the shared
 * buffer, sends one native command with the current wanMode, and parses the XML reply written into
 * that buffer. A reply counts only when the native call returns 0 and the CMD_RES result is 0. All
 * methods share one buffer and one parser field, so the command methods are synchronized: two
 * commands never run at the same time on different threads.
 */
public class CommandManagement {
	/**
	 * The one instance handed out by getInstance. It is created lazily and never replaced, so
	 * every caller shares the same buffer, parser fields and wanMode.
	 */
	private static CommandManagement commandManagement = null;
	/**
	 * Created lazily by getHollCommand and used by every method here, including the forwarding
	 * methods that skip the shared buffer.
	 */
	private static HollComm hollCommand = null;
	private static String devicesId = "";
	/**
	 * Log tag used by many calls; others pass the literal tags "tll" or "yehj" directly.
	 */
	private static String TAG = "tll";
	/**
	 * Reply area that each native command writes its XML into. Each command method zero-fills it
	 * before the call, so getXMl's first zero byte ends the new reply and the cut does not depend
	 * on the reply carrying its own zero terminator. Without the fill, bytes left from an earlier,
	 * longer reply could follow a shorter new one.
	 */
	private byte[] buffer = new byte[4096];
	/**
	 * Passed to each native command right after buffer; it holds the same value as buffer's
	 * length, 4096.
	 */
	private int readIndex = 4096;	
	
	/**
	 * Passed to every buffer-based native command; it starts at 1 and is changed only through
	 * setMode.
	 */
	private int wanMode = 1;
	/**
	 * Both parser fields are replaced at the start of every parse and carry nothing from one
	 * command to the next. getConfiguredAPList and sendUserName parse with a local parser, and
	 * getUpdateApkInfo uses a local factory and parser.
	 */
	private XmlPullParserFactory pullParserFactory = null;
	private  XmlPullParser parser = null;

	/**
	 * Builds the instance on the first call and opens the native session once. The session logs to
	 * logcat.xml under InitDownloadLocalPath.vdownloadLogcat and is tied to the id from
	 * ComHelper.getDeviceId. The createSession code is only logged, so the instance is returned
	 * whether or not the session call reported 0.
	 */
	public static CommandManagement getInstance() {
		if (commandManagement == null) {
			Logger.d(TAG, "commandManagement == null");
			commandManagement = new CommandManagement();
			// The object is not kept. It is built before InitDownloadLocalPath.vdownloadLogcat is
			// read on the next line to form the session log path.
			new InitDownloadLocalPath(AppContext.instance);
			int ans = getHollCommand().createSession(InitDownloadLocalPath.vdownloadLogcat+"logcat.xml", ComHelper.getDeviceId(AppContext.instance));
			Logger.d(TAG, "createSession = "+ans);
		}
		return commandManagement;
	}

	/**
	 * Creates the HollComm on first use. getInstance goes through here to open the session, and
	 * every command and forwarding method reaches the native layer the same way.
	 */
	public static HollComm getHollCommand() {
		if (hollCommand == null) {
			hollCommand = new HollComm();
		}
		return hollCommand;
	}
	
	/**
	 * 设置连接模式
	 * 
	 * @param mode
	 *            连接模式
	 */
	public void setMode(int mode) {
		// Takes effect from the next command. A command already running keeps the value it passed
		// when it called the native method.
		this.wanMode = mode;
	}
	
	public int getMode(){
		return wanMode;
	}

	/**
	 * 
	 * @return 获取所有连接设备信息
	 */
	public synchronized List<AccessDevice> getAccessDevicesInfo() {
		List<AccessDevice> list = null;
		try {
			// Clears what the previous command left; getXMl relies on the first zero byte marking
			// the end of this reply.
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inqueryAttachedDev(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "连接所有的设备信息 flag = " + flag);
			if(0 != flag){
				return list;
			}
			// Only the bytes before the first zero are parsed; the rest of the 4096-byte buffer is
			// ignored.
			String result = getXMl(buffer);
			Logger.d(TAG, "连接所有的设备信息 ：" + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			// getBytes uses the platform default charset while the parser is told UTF-8; Android's
			// default charset is UTF-8, so text decoded by getXMl survives the round trip.
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			AccessDevice accessDevice = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// This inner try ends only the loop on a parse error, not the method, so devices
				// completed before the error are still returned.
				try {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("CMD_RES".equalsIgnoreCase(name)) {
							// The result code is read by position as CMD_RES's third attribute,
							// not by name. The list is created only after a 0 here, so CMD_RES has
							// to come before the DEVICE elements for any of them to be kept.
							int res = Integer.parseInt(parser.getAttributeValue(2));
							if (res != 0) {
								return list;
							}
							list = new ArrayList<AccessDevice>();
						} else if ("DEVICE".equalsIgnoreCase(name)) {
							// Opens a new device. The field tags after it fill this object until
							// the matching DEVICE end tag adds it to the list.
							accessDevice = new AccessDevice();
						} else if ("NAME".equalsIgnoreCase(name)) {
							accessDevice.setName(parser.nextText());
						} else if ("IP".equalsIgnoreCase(name)) {
							accessDevice.setIp(parser.nextText());
						} else if ("MAC".equalsIgnoreCase(name)) {
							accessDevice.setMac(parser.nextText());
						}  else if ("ACCESS_INTERNET".equalsIgnoreCase(name)) {
							// Only the text ENABLE, compared without regard to case, counts as
							// allowed. For example "enable" gives true, while "DISABLE" or empty
							// text gives false. ACCESS_NOTIFY and ACCESS_SHAREDISK below use the
							// same rule.
							if(parser.nextText().equalsIgnoreCase("ENABLE")){
								accessDevice.setAccessWAN(true);
							}else{
								accessDevice.setAccessWAN(false);
							}
						} else if ("ACCESS_NOTIFY".equalsIgnoreCase(name)) {
							if(parser.nextText().equalsIgnoreCase("ENABLE")){
								accessDevice.setAccessNotify(true);
							}else{
								accessDevice.setAccessNotify(false);
							}
						} else if ("ACCESS_SHAREDISK".equalsIgnoreCase(name)) {
							if(parser.nextText().equalsIgnoreCase("ENABLE")){
								// The ACCESS_SHAREDISK flag is stored through setAccessVpod.
								accessDevice.setAccessVpod(true);
							}else{
								accessDevice.setAccessVpod(false);
							}	
						} else if ("IS_BINDED".equalsIgnoreCase(name)) {
							// IS_BINDED, SPEED and TIMES are kept as raw text with no conversion.
							accessDevice.setBinding(parser.nextText());
						} else if ("SPEED".equalsIgnoreCase(name)){
							accessDevice.setSpeed(parser.nextText());
						} else if ("TIMES".equalsIgnoreCase(name)){
							accessDevice.setTimes(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String temp = parser.getName();
						if ("DEVICE".equalsIgnoreCase(temp)) {
							// Adding at the end tag rather than the start tag means a device is
							// listed only after all its fields were read. A DEVICE cut off by the
							// end of the reply is never added.
							list.add(accessDevice);
							accessDevice = null;
						}
						break;
					}
					eventType = parser.next();
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 查询路由信息
	 * 
	 * @return RouterInfo 路由信息的实体类
	 */
	public synchronized RouterInfo getRouteInfo() {
		RouterInfo res = null;
		try {
			Arrays.fill(buffer, (byte) 0);
			// Same native query as getAPState, which keeps only the repeater switch and SSID from
			// this reply.
			int flag = getHollCommand().inquiryRouteInfo(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "获取路由信息 flag = " + flag);
			if(0 != flag){
				return res;
			}
				String result = getXMl(buffer);
				Logger.d("tll", "获取路由信息:" + result);
				pullParserFactory = XmlPullParserFactory.newInstance();
				parser = pullParserFactory.newPullParser();
				parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
							int res_state = Integer.parseInt(parser.getAttributeValue(2));
							if (res_state != 0) {
								return res;
							}
							res = new RouterInfo();
						} else if ("ROUTE_INFO".equalsIgnoreCase(parser.getName())) {
							// The route mode is the first attribute of ROUTE_INFO, read by
							// position.
							String mode = parser.getAttributeValue(0);
							res.setMode(mode);
						} else if ("IP".equalsIgnoreCase((parser.getName()))) {
							String ip = parser.nextText();
							res.setIp(ip);
						} else if ("MASK".equalsIgnoreCase((parser.getName()))) {
							String mask = parser.nextText();
							res.setSubnetMask(mask);
						} else if ("GATEWAY".equalsIgnoreCase((parser.getName()))) {
							String gateway = parser.nextText();
							res.setGateway(gateway);
						} else if ("DNS".equalsIgnoreCase((parser.getName()))) {
							String dns = parser.nextText();
							res.setDns(dns);
						} else if ("IS_ENABLE".equalsIgnoreCase(parser.getName())) {
							// IS_ENABLE has to be integer text. Any other text throws, the outer
							// catch logs it, and the method returns the RouterInfo with only the
							// fields read before it.
							int state = Integer.parseInt(parser.nextText());
							res.setSwitchRepeater(state);
					    } else if("ssid".equalsIgnoreCase(parser.getName())){
							res.setCurrentRepeater(parser.nextText());
						}
						break;
					}
					eventType = parser.next();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;

	}

	/**
	 * 获取路由器状态信息
	 * 
	 * @return RouteState 路由器状态信息实体类
	 */
	public synchronized RouterState getMyRouterInfo() {
		RouterState routerState = null;
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inquiryDev(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "获取路由器的状态信息 flag = " + flag);
			if(0 != flag){
			 return routerState;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "获取路由器的状态信息" + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			DiscInfo discInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						int resXml =Integer.parseInt(parser.getAttributeValue(2));
						if(resXml!=0){
							return routerState;
						}
						routerState = new RouterState();
					} else if ("FW".equalsIgnoreCase(tempParser)) {
						 String fw = parser.nextText();
						 routerState.setFirmware_version(fw);
					} else if ("HW".equalsIgnoreCase(tempParser)) {
						 String hw = parser.nextText();
						 routerState.setHardware_version(hw);
					} else if ("NAME".equalsIgnoreCase(tempParser)) {
						 String name = parser.nextText();
						 routerState.setName(name);
					} else if ("SN".equalsIgnoreCase(tempParser)) {
						 String sn = parser.nextText();
						 routerState.setSn(sn);
					} else if ("PARTITION".equalsIgnoreCase(tempParser)) {
						// Partition details come from named attributes rather than child text. The
						// DiscInfo is attached only at the PARTITION end tag.
						discInfo = new DiscInfo();
						discInfo.setId(parser.getAttributeValue(null, "index"));
						discInfo.setType(parser.getAttributeValue(null,"fstype"));
						discInfo.setTotalSpace(parser.getAttributeValue(null,"total_size"));
						discInfo.setFreeSpace(parser.getAttributeValue(null,"free_size"));
					} else if ("ETH0_MAC".equalsIgnoreCase(tempParser)){
							String etho_mac = parser.nextText();
							routerState.setEtho_mac(etho_mac);
					} else if("WAN0_MAC".equalsIgnoreCase(tempParser)){
							String wano_mac = parser.nextText();
							routerState.setWano_mac(wano_mac);
					}  else if("SSID".equalsIgnoreCase(tempParser)){
							// SSID and ENCRYPTION are stored as the text the reply carries.
							String ssid = parser.nextText();
							routerState.setSsid(ssid);
					}	else if("ENCRYPTION".equalsIgnoreCase(tempParser)){
						String pwdisopen = parser.nextText();
						routerState.setEncryption(pwdisopen);
				    }
					break;
				case XmlPullParser.END_TAG:
					String tageName = parser.getName();		
					if ("PARTITION".equalsIgnoreCase(tageName)) {
						// Goes into the list that routerState exposes through getDiscInfos.
						// discInfo is then cleared so the next PARTITION starts from a new object.
						routerState.getDiscInfos().add(discInfo);
						discInfo = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return routerState;

	}

	/**
	 * wifi猫升级
	 * 
	 * @return　是否成功
	 */
	public synchronized int sendUpdateCommand() {
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().upgradeFirmware(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "发送升级请求 flag = " + flag);
			if(flag != 0){
				return 1;
			}
			String result = getXMl(buffer);
			Logger.d("tll", "发送升级请求  result = " + result);

			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						// Returns at the first CMD_RES; nothing later in the reply is read.
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 获取当前产品名称
	 * 
	 * @return 当前产品名称
	 */
	public synchronized Product getProduct() {
		Product product = null;
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inquiryOpi(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "获取当前产品名称 flag = " + flag);
			if(flag != 0){
				return product;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "获取当前产品名称: " + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						int xmlRes = Integer.parseInt(parser.getAttributeValue(2));
						if (xmlRes != 0) {
							return product;
						}
						product = new Product();
					} else if ("CUR_VER".equalsIgnoreCase(parser.getName())) {
						// CUR_VER, NEW_VER and NAME are trimmed, so spaces or line breaks around
						// them in the XML do not reach Product. NEW_VER_DESC and HW keep their
						// text exactly as sent.
						String fw = parser.nextText().trim();
						product.setFw(fw);
					} else if ("NEW_VER".equalsIgnoreCase(parser.getName())) {
						String new_fw = parser.nextText().trim();
						product.setNew_fw(new_fw);
					} else if ("NEW_VER_DESC".equalsIgnoreCase(parser.getName())) {
						String desc = parser.nextText();
						product.setDesc(desc);
					} else if ("HW".equalsIgnoreCase(parser.getName())) {
						String hw = parser.nextText();
						product.setHw(hw);
					} else if ("NAME".equalsIgnoreCase(parser.getName())) {
						String name = parser.nextText().trim();
						product.setName(name);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return product;
	}

	/**
	 * wifi猫升级
	 * 
	 * @param name
	 * @return 随机码
	 */
	public synchronized String sendUserNameForUpdate(String name) {
		String nameDM5 = "";
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().modifyVerifactionAccount(buffer, readIndex, Md5.md5(name), wanMode, 2, 0);
			Logger.d(TAG, "发送用户名 flag = " + flag);
			if(flag != 0){
				return nameDM5;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "发送用户名 result = " + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						int res = Integer.parseInt(parser.getAttributeValue(2));
						if(res!=0){
							return nameDM5;
						}
					} else if ("MDFIVE".equalsIgnoreCase(parser.getName())) {
						// Parsing continues after this, so if MDFIVE appears more than once the
						// last value is returned.
						nameDM5 = parser.nextText();
						Logger.d(TAG, "返回的随机码DM5：" + nameDM5);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nameDM5;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param oldUserName
	 *            旧的用户名
	 * @param oldPwd
	 *            旧的密码
	 * @param newUserName
	 *            新的用户名
	 * @param newPwd
	 *            新的密码
	 * @return 响应码
	 */
	public synchronized int updateUserInfo(String oldUserName, String oldPwd, String newUserName, String newPwd) {
		int res = 1;
		Arrays.fill(buffer, (byte) 0);
		int flag = getHollCommand().modifyadminext(buffer, readIndex, oldUserName, oldPwd, newUserName, newPwd, wanMode, 2, 0);
		Logger.d(TAG, "修改管理员密码 flag = " + flag);
		if(flag != 0){
			return res;
		}
		try {
			String result = getXMl(buffer);
			Logger.d(TAG, "修改管理员密码  result = " + result);

			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						res = Integer.parseInt(parser.getAttributeValue(2));
						return res;
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 查询隐藏WiFi名称状态
	 * 
	 * @return 隐藏WiFi名称状态
	 */
	public synchronized SsidInfo inquerySsidHiddenState() {
		SsidInfo ssidInfo = null;
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inquerySSIDhiddenState(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "查询影藏WiFi名称 flag = " + flag);
			if(flag != 0){
				return ssidInfo;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "查询影藏WiFi名称开关：" + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						int xmlRes = Integer.parseInt(parser.getAttributeValue(2));
						if (xmlRes != 0) {
							return ssidInfo;
						}
						ssidInfo = new SsidInfo();
					} else if ("HIDDEN".equalsIgnoreCase(parser.getName())) {
						// Non-numeric HIDDEN text throws. The catch logs it and the method returns
						// the SsidInfo without a state.
						int state = Integer.parseInt(parser.nextText());
						ssidInfo.setState(state);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ssidInfo;
	}

	/**
	 * 影藏或显示WiFi名称
	 * 
	 * @param state
	 *            状态
	 * @return
	 */
	public synchronized int hiddenOrShowSsid(int state) {
		try {
			Arrays.fill(buffer, (byte) 0);

			int flag = getHollCommand().hiddenOrShowSSID(buffer, readIndex, state, wanMode, 2, 0);
			Logger.d(TAG, "影藏WiFi名称 flag = " + flag);
			if(flag != 0){
				return 1;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "影藏WiFi名称开关：" + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;

	}

	/**
	 * 更新WiFi名和密码
	 * 
	 * @param ssid
	 *            WiFi名称
	 * @param pwd
	 *            密码
	 * @param ssidState
	 *            WiFi名称隐藏
	 * @return 是否成功
	 */
	public synchronized int updatePassword(String ssid, String pwd, int ssidState) {
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().setWifi(buffer, readIndex, ssid, pwd, ssidState, wanMode, 2, 0);
			Logger.d(TAG, "更新ssid 密码  flag = " + flag);
			if(flag != 0){
				return 1;
			}
			String result = getXMl(buffer);
			Logger.d("tll", "更新 ssid 密码  result = " + result);

			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 关机复位命令
	 * 
	 * @param type
	 *            类型：关机还是复位
	 * @return
	 */
	public synchronized int shutdownOrReset(int type) {
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().setpowerAction(buffer, readIndex, type, wanMode, 2, 0);
			Logger.d(TAG, "关机复位命令 flag = " + flag);
			if(flag != 0){
				return 1;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "关机复位命令:" + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;

	}

	/**
	 * 查询已拨号的电话信息
	 * 
	 * @return
	 */
	public synchronized DialInfo getDialInfo() {
		DialInfo dialInfo = null;
		Arrays.fill(buffer, (byte) 0);
		int flag = getHollCommand().inqueryPpoeAccountInfo(buffer, readIndex, wanMode, 2, 0);
		
		Logger.d(TAG,"查询已拨号的电话信息 flag = "+flag);
		if(flag!=0){
			return dialInfo;
		}
		
		String result = getXMl(buffer);

		// 结果中含有拨号密码，不写入日志
		Logger.d("tll", "查查询已拨号的电话信息拨号  ");
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					// Only tag names are logged, never their text, so the dial password stays out
					// of the log.
					Logger.d("tll", "tempParser = " + tempParser);
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						int res = Integer.parseInt(parser.getAttributeValue(2));
						if (res != 0) {
							return dialInfo;
						}
						dialInfo = new DialInfo();

					} else if ("USERNAME".equalsIgnoreCase(tempParser)) {
						dialInfo.setUserName(parser.nextText());
					} else if ("PASSWORD".equalsIgnoreCase(tempParser)) {
						dialInfo.setPassword(parser.nextText());
					} else if ("DIAL_MODE".equalsIgnoreCase(tempParser)) {
						dialInfo.setMode(parser.nextText());
					} else if ("MAC".equalsIgnoreCase(tempParser)) {
						dialInfo.setMacAddress(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dialInfo;
	}

	/**
	 * 拨号上网
	 * 
	 * @param userName
	 * @param pwd
	 * @return 是否成功
	 */
	public synchronized boolean dial(String userName, String pwd, String macAddress) {
		try {
			Arrays.fill(buffer, (byte) 0);
			String mac = macAddress;
			// A null or empty MAC reaches setppoe as null. PpoeDialing, by contrast, passes its
			// MAC through unchanged.
			if(macAddress == null || macAddress.equals(""))
			mac = null;
			Logger.d("yehj", "macAddress=="+macAddress);
			int flag = getHollCommand().setppoe(buffer, readIndex, userName, pwd, mac, wanMode, 2, 0);
			Logger.d(TAG," 拨号上网 flag = "+flag);
			if(flag != 0){
				return false;
			}
			String result = getXMl(buffer);
			Logger.d("tll"," 拨号上网 result = "+result);

			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						int res = Integer.parseInt(parser.getAttributeValue(2));
						if (res == 0) {
							return true;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 以dhcp 模式连接外网
	 * 
	 * @return 是否成功
	 */
	public synchronized int setDHCPMode() {
		int res = 1;
		Arrays.fill(buffer, (byte) 0);

		int flag = getHollCommand().setRouteDhcp(buffer, readIndex, wanMode, 2,  0);
		Logger.d(TAG, "切换dhcp 模式 flag = "+flag);
		if(flag != 0){
			return res;
		}
		String result = getXMl(buffer);
		Logger.d(TAG, "切换dhcp 模式：" + result);
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
						
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 设置静态IP
	 * 
	 * @param ip
	 *            ip地址
	 * @param subnetMask
	 *            子网掩码
	 * @param gateway
	 *            网关
	 * @param dns
	 *            dns
	 * @return 是否成功
	 */
	public synchronized int changeStaticIpXml(String ip, String subnetMask, String gateway, String dns) {
		int res = 1;
		Arrays.fill(buffer, (byte) 0);

		int flag = getHollCommand().setRouteStatic(buffer, readIndex, ip, subnetMask, gateway, dns, "", wanMode, 2, 0);		
		Logger.d(TAG, "设置vpod的静态ip flag = "+flag);
		if(flag != 0){
			return res;
		}
		String result = getXMl(buffer);
		Logger.d("tll", "设置vpod的静态ip：" + result);
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * 查询当前发射功率
	 * 
	 * @return 发射功率值
	 */
	public synchronized SendFreqInfo searchSendPower() {
		SendFreqInfo sendFreqInfo = null;
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inqueryCurrentPower(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "查询当前发射功率 flag = " + flag);
			if(flag == 0){
				String result = getXMl(buffer);
				Logger.d(TAG, "查询当前发射功率 result = " + result);
				pullParserFactory = XmlPullParserFactory.newInstance();
				parser = pullParserFactory.newPullParser();
				parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tempParser = parser.getName();
						Logger.d("tll", "tempParser = " + tempParser);
						if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
							int res = Integer.parseInt(parser.getAttributeValue(2));
							if (res != 0) {
								return sendFreqInfo;
							}
							sendFreqInfo = new SendFreqInfo();
						} else if ("POWER".equalsIgnoreCase(parser.getName())) {
							// Each POWER element fills one field, chosen by its first attribute:
							// "0" fills onePower, anything else fills twoPower. For example,
							// POWER "0" = 20 followed by POWER "1" = 17 gives onePower "20" and
							// twoPower "17".
							if (parser.getAttributeValue(0).equals("0")) {
								String onePower = parser.nextText();
								sendFreqInfo.setOnePower(onePower);
							} else {
								String twoPower = parser.nextText();
								sendFreqInfo.setTwoPower(twoPower);
							}
						}
						break;
					}
					eventType = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendFreqInfo;
	}

	/**
	 * 查询设置自动休息时间段进入睡眠模式
	 * 
	 * @return 结束时间，开始时间，当前状态
	 */
	public synchronized SleepInfo getAutoSleepInfo() {
		SleepInfo sleepInfo = null;
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inqueryCurrentSleepMode(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "获取睡眠状态信息 flag = " + flag);
			if(flag != 0){
				return sleepInfo;
			}
			String result = getXMl(buffer);
			Logger.d("tll", "获取睡眠状态信息 result = " + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					Logger.d("tll", "tempParser = " + tempParser);
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						int res = Integer.parseInt(parser.getAttributeValue(2));
						if (res != 0) {
							return sleepInfo;
						}
						sleepInfo = new SleepInfo();
					}else if("AUTO_SLEEP".equalsIgnoreCase(parser.getName())){
						String state = parser.nextText();
						sleepInfo.setAutoSleep(state);
					}else if("START_TIME".equalsIgnoreCase(parser.getName())){						
						sleepInfo.setStartTime(parser.nextText());						
					}else if("END_TIME".equalsIgnoreCase(parser.getName())){						
						sleepInfo.setEndTime(parser.nextText());					
					} 
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sleepInfo;
	}
	
	/**
	 * 设置发射功率
	 * 
	 * @param onePower
	 *            2.4Ghz发射功率
	 * @param twoPower
	 *            5.6Ghz发射功率
	 * @return 是否成功
	 */
	public synchronized int setSendPower(int onePower, int twoPower) {
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().setPower(buffer, readIndex, onePower, twoPower, wanMode, 2, 0);
			Logger.d(TAG, "设置发射功率 flag = " + flag);
			if(flag != 0){
				return 1;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "设置发射功率 result = " + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 设置自动休息时间段进人睡眠模式
	 * @param autuSleepState 状态
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return 是否成功
	 */
	public synchronized int finishSignalSet(int autuSleepState,String startTime,String endTime){
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().setSleepMode(buffer, readIndex, autuSleepState, startTime, endTime, wanMode, 2, 0);
			Logger.d(TAG, "自动在休息时段进入睡眠模式 flag = " + flag);
			if(flag != 0){
				return 1;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "自动在休息时段进入睡眠模式 result = " + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	/**
	 * 设置在线接入设备是否能访问外网
	 * 
	 * @param master_mac
	 *            被操作设备的mac
	 * @param enable
	 *            是否能访问外网
	 * @return 是否设置成功
	 */
	public synchronized int setInternetAble(String master_mac, boolean enable) {
		int returnFlag = 1;
		String internet = "INTERNET_DISABLE";
		if (enable) {
			internet = "INTERNET_ENABLE";
		}

		Arrays.fill(buffer, (byte) 0);
		// The native call runs before the try, so only the parse step is guarded. A non-zero
		// native return gives 1 without reading the buffer.
		int flag = getHollCommand().setMacAction(buffer, readIndex, master_mac, internet, wanMode, 2, 0);
		Logger.d(TAG, "设置能否访问外网 returnFlag = "+flag);
		if(flag != 0){
			return returnFlag;
		}
		String result = getXMl(buffer);
		Logger.d("tll", "设置能否访问外网 result = " + result);

		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnFlag;
	}

	/**
	 * 设置是否接收微路由推送通知
	 * 
	 * @param mac
	 *            该接入设备的mac码
	 * @param enable
	 *            是否接收推送通知
	 * @return 是否设置成功
	 */
	public synchronized int setConnectAccessNofity(String mac, boolean enable) {
		int returnFlag = 1;
		String state = "ACCESS_NOTIFY_DISABLE";
		if (enable) {
			state = "ACCESS_NOTIFY_ENABLE";
		}

		Arrays.fill(buffer, (byte) 0);
		int flag = getHollCommand().setMacAction(buffer, readIndex, mac, state, wanMode, 2, 0);
		Logger.d(TAG, "允许或禁止接入微路由通知 returnFlag = "+flag);
		if(flag != 0){
			return returnFlag;
		}
		String result = getXMl(buffer);
		Logger.d("tll", "允许或禁止接入微路由通知 result = " + result);
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnFlag;
	}

	/**
	 * 查询指定频率的信道设置
	 * 
	 * @param rate
	 *            频率
	 * @return
	 */
	public synchronized ChannelInfo getChannelInfo(int rate) {
		ChannelInfo channelInfo = null;
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inqueryChannelParam(buffer, readIndex, rate, wanMode, 2, 0);
			if(flag == 0){
				String result = getXMl(buffer);
				Logger.d(TAG, "查询指定频率的信道设置" + result);
				pullParserFactory = XmlPullParserFactory.newInstance();
				parser = pullParserFactory.newPullParser();
				parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tempParser = parser.getName();
						Logger.d("tll", "tempParser = " + tempParser);
						if ("CMD_RES".equalsIgnoreCase(tempParser)) {
							int res = Integer.parseInt(parser.getAttributeValue(2));
							if (res != 0) {
								return channelInfo;
							}
							channelInfo = new ChannelInfo();
						} else if ("MODE".equalsIgnoreCase(tempParser)) {
							channelInfo.setMode(parser.nextText());
						} else if ("CHANEL".equalsIgnoreCase(tempParser)) {
							channelInfo.setChannel(parser.nextText());
						}
						break;
					}
					eventType = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelInfo;
	}

	/**
	 * 查询路由指定频率的最大支持信道号
	 * 
	 * @param rate
	 *            频率
	 * @return 最大支持信道号
	 */
	public synchronized String getMaxChannel(int rate) {
		String channel = "";
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inqueryMaxChannelValue(buffer, readIndex, rate, wanMode, 2, 0);
			if(flag != 0){
				return channel;
			}
			String result = getXMl(buffer);
			Logger.d("tll", " 查询路由指定频率的最大支持信道号"+result);

			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					Logger.d(TAG, "tempParser = " + tempParser);
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						int res = Integer.parseInt(parser.getAttributeValue(2));
						if (res != 0) {
							return channel;
						}
					} else if ("CHANEL".equalsIgnoreCase(parser.getName())) {
						// Returns at once, so later tags in the reply are not read.
						channel = parser.nextText();
						return channel;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * 查询当前环境信道占用状况
	 * 
	 * @param rate
	 *            频道
	 * @return 该频率该信道占用的用户数量
	 */
	public synchronized String getChannelOcupancy(int rate) {
		String num = "";
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inqueryUseChannelState(buffer, readIndex, rate, wanMode, 2, 0);
			if(flag != 0){
				return num;
			}
			String result = getXMl(buffer);
			Logger.d("tll", " 查询当前环境信道占用状况" + result);

			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					Logger.d("tll", "tempParser = " + tempParser);
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						int res = Integer.parseInt(parser.getAttributeValue(2));
						if (res != 0) {
							return num;
						}
					} else if ("NUM".equalsIgnoreCase(parser.getName())) {
						num = parser.nextText();
						return num;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * 保存信道设置
	 * 
	 * @param mode
	 * @param freq
	 * @param channelNumber
	 * @return 是否成功
	 */
	public synchronized int saveChannelSettings(int mode, int freq, int channelNumber) {
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().setChannel(buffer, readIndex, mode, freq, channelNumber, wanMode, 2, 0);
			Logger.d(TAG, "保存信道设置 flag = "+flag);
			if(flag != 0){
				return 1;
			}
			String result = getXMl(buffer);
			Logger.d("tll", "saveChannelSettings result = " + result);

			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					Logger.d(TAG, "tempParser = " + tempParser);
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 添加AP
	 * 
	 * @param ssid
	 * @param pwd
	 * @return 是否成功
	 */
	public synchronized int addAp(String ssid, String pwd) {
		int res = 1;
		Arrays.fill(buffer, (byte) 0);

		int flag = getHollCommand().joinAp(buffer, readIndex, ssid, pwd, wanMode, 2, 0);
		Logger.d(TAG, "addAp flag = "+flag);
		if(flag != 0){
			return res;
		}
		String result = getXMl(buffer);
		
		Logger.d(TAG, "addAp result = " + result);
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						res = Integer.parseInt(parser.getAttributeValue(2));
						return res;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 删除已配置中的AP
	 * 
	 * @param ssid
	 *            ssid
	 * @return 是否成功
	 */
	public synchronized int deleteConfiguredAp(String ssid) {
		int res = 1;
		Arrays.fill(buffer, (byte) 0);
		int flag = getHollCommand().deleteAp(buffer, readIndex, ssid, wanMode, 2, 0);
		Logger.d(TAG,"deleteConfiguredAp flag = "+flag);
		if(flag != 0){
			return res;
		}
		String result = getXMl(buffer);
		Logger.d("tll", "deleteConfiguredAp result = " + result);
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						res = Integer.parseInt(parser.getAttributeValue(2));
						return res;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 重连接已配置的
	 * 
	 * @param ssid
	 *            ssid
	 * @return 是否成功
	 */
	public synchronized int apReconnection(String ssid) {
		int res = 1;
		Arrays.fill(buffer, (byte) 0);

		int flag = getHollCommand().joinAp(buffer, readIndex, ssid, "", wanMode, 2, 0);
		Logger.d(TAG,"重连接已配置的 flag = "+flag);
		if(flag != 0){
			return res;
		}
		String result = getXMl(buffer);
		Logger.d("tll", "重连接已配置的 result = " + result);
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						res = Integer.parseInt(parser.getAttributeValue(2));
						return res;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 查询已配置的AP列表
	 * 
	 * @return ssid列表
	 */
	public synchronized List<String> getConfiguredAPList(){
		List<String> ssidList = null;
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inquiryConfiguredApList(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "getConfiguredAPList flag = "+flag);
			if(flag != 0){
				return null;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "已配置的ap列表 ："+result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			// A local parser shadows the field here, so the parser field still holds the previous
			// command's parser after this call.
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			String ssid = null;
			while(eventType != XmlPullParser.END_DOCUMENT){
				try{
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if("CMD_RES".equalsIgnoreCase(parser.getName())){
							int res = Integer.parseInt(parser.getAttributeValue(2));
							if(res != 0){
								return ssidList;
							}							
							ssidList = new ArrayList<String>();
						}else if ("AP".equalsIgnoreCase(parser.getName())) {
							// The SSID is the AP tag's second attribute, read by position, so the
							// attribute order in the reply matters.
							ssid = parser.getAttributeValue(1);
						}
						break;
					case XmlPullParser.END_TAG:
							if ("AP".equalsIgnoreCase(parser.getName())) {
							// Added at the AP end tag, then reset so one AP's SSID cannot carry
							// over to the next.
							ssidList.add(ssid);
							ssid = null;
						}
						break;
					}
					eventType = parser.next();
				}catch (Exception e) {
					e.printStackTrace();
					break;
				}				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ssidList;
	}
	

	/**
	 * 查询现场AP列表
	 * 
	 * @return  ssid 是否已配置 加密模式 信号
	 */
	public synchronized List<Map<String, String>> getCurrAPList(List<String> configuredAp){
		List<Map<String, String>> apList = null;
		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().inquirySceneApList(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "getCurrAPList flag = "+flag);
			if(flag != 0){
				return null;
			}
			
			String result = getXMl(buffer);
			Logger.d("tll", "接收现场ap列表" + result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			
			int eventType = parser.getEventType();
			HashMap<String, String> ap = null;
			while(eventType != XmlPullParser.END_DOCUMENT){
				try {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						int res = Integer.parseInt(parser.getAttributeValue(2));
						if(0 != res){
							return apList;
						}
						apList = new ArrayList<Map<String, String>>();
					} else if ("AP".equalsIgnoreCase(parser.getName())) {
						ap = new HashMap<String, String>();
						// Every AP starts with configured set to "0", so the key is present even
						// when no match is found.
						ap.put("configured", "0");
					}if(ap != null){
						 if("SSID".equalsIgnoreCase(parser.getName())){
							String ssid = parser.nextText();
							ap.put("ssid", ssid);
							// For example configuredAp ["Home", "Office"] and SSID "home" match
							// the first entry, set configured to "1" and stop the scan.
							for(int i=0;i<configuredAp.size();i++){
								if(configuredAp.get(i).equalsIgnoreCase(ssid)){
									ap.put("configured", "1");
									break;
								}
							}
						}else if("SIGNAL".equalsIgnoreCase(parser.getName())){
							// Signal strength and encryption mode are stored as the text the reply
							// carries, with no conversion.
							ap.put("signal",parser.nextText());
						}else if("ENCRYPT_MODE".equalsIgnoreCase(parser.getName())){
							ap.put("encryp_mode", parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("AP".equalsIgnoreCase(parser.getName())) {
						// An AP whose SSID trims to empty is dropped. For example SSID "  " is
						// never added, while "Cafe" is added.
						if(! ap.get("ssid").trim().equals("")){
							apList.add(ap);
						}
						ap = null;
					}
					break;
				}
					eventType = parser.next();
				}catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apList;
	}

	/**
	 * 获取中继器开关状态
	 * 
	 * @return APInfo
	 */
	public synchronized APInfo getAPState(){
		APInfo apInfo  = null;
		try{
			Arrays.fill(buffer,(byte) 0);
			int flag = getHollCommand().inquiryRouteInfo(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "getAPState flag = "+flag);
			if(flag == 0){
				String result = getXMl(buffer);
				Logger.d(TAG, "查询中继器开关：" + result);
				pullParserFactory = XmlPullParserFactory.newInstance();
				parser = pullParserFactory.newPullParser();
				parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

				int eventType = parser.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT){
					switch(eventType){
					case XmlPullParser.START_TAG:
						if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
							int xmlRes = Integer.parseInt(parser.getAttributeValue(2));
							if(xmlRes != 0){
								return apInfo;
							}
							apInfo = new APInfo();
						} else if ("IS_ENABLE".equalsIgnoreCase(parser
								.getName())) {
							int state = Integer.parseInt(parser.nextText());
							apInfo.setState(state);
						}else if ("ssid".equalsIgnoreCase(parser.getName())) {
							String ssid = parser.nextText();
							apInfo.setSsid(ssid);
						}
					}
					eventType = parser.next();
				}				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return apInfo;
	}

	/**
	 * 设置中继器开关
	 * 
	 * @param state
	 *            开关状态
	 * @return 是否成功
	 */
	public synchronized int apSwitch(int state) {
		Arrays.fill(buffer, (byte) 0);
		int res = 1;
		int flag = getHollCommand().setWifiRoute(buffer, readIndex, state, wanMode, 2, 0);
		Logger.d(TAG, "apSwitch flag = "+flag);
		if(flag != 0){
			return res;
		}
		return 0;
	}
	/**
	 * 是否绑定mac地址登录
	 * 
	 * @param mac
	 *            mac地址
	 * @return 是否绑定
	 */
	public synchronized int isBindMacLogin(String mac) {
		Arrays.fill(buffer, (byte) 0);
		int res = 1;
		int flag = getHollCommand().loginByMac(buffer, readIndex, mac, wanMode, 2, 0);
		Logger.d(TAG, "是否绑定mac地址登录 flag = "+flag);
		if(flag != 0){
			return res;
		}
		String result = getXMl(buffer);
		Logger.d(TAG, " 是否绑定mac地址登录 = "+result);
		
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						res = Integer.parseInt(parser.getAttributeValue(2));
						return res;
					}
					break;
				}
				eventType = parser.next();
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * 管理员绑定与解绑微路由
	 * 
	 * @param description_u
	 *            描述字段
	 * @param access
	 *            0 or 1
	 * @return 是否成功
	 */
	public synchronized int setBindAndUnbind(String description_u, int access) {
		int res = -2;
		Arrays.fill(buffer, (byte) 0);

		int flag = getHollCommand().setBindAndUnbind(buffer, readIndex, description_u, access, wanMode, 2, 0);
		Logger.d(TAG, "管理员绑定与解绑微路由  flag = "+flag);
		if(flag != 0){
			return res;
		}
		String result = getXMl(buffer);
		Logger.d(TAG, " 管理员绑定与解绑微路由 = " + result);
		
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						res = Integer.parseInt(parser.getAttributeValue(2));
						return res;
					}
					break;
				}
				eventType = parser.next();
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 保存收藏店信道，发射功率和无线接入热点名称
	 * 
	 * @return 是否成功
	 */
	public synchronized int startupChannelAndPowerAndSSID() {
		try {
			Arrays.fill(buffer, (byte) 0);
			Logger.d(TAG, buffer.toString());
			int flag = getHollCommand().startupChannelAndPowerAndSSID(buffer, readIndex, wanMode, 1, 0);
			Logger.d(TAG, "修改信道、发射功率、隐藏SSID后 flag = "+flag);
			if(flag != 0){
				return 1;
			}
			String result = getXMl(buffer);
			Logger.d(TAG, "修改信道、发射功率、隐藏SSID后 result = "+result);

			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						Logger.d(TAG, "startupChannel = " + parser.getAttributeValue(2));
						return Integer.parseInt(parser.getAttributeValue(2));
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Takes the bytes before the first zero as the reply and decodes them with the default
	 * charset. For example, bytes for "<A/>" followed by zeros give length 4 and the string
	 * "<A/>". If the buffer has no zero byte, length stays 0 and the result is the empty string.
	 */
	private String getXMl(byte[] buffer) {
		int length = 0;
		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i] == 0) {
				length = i;
				break;
			}
		}
		return new String(buffer, 0, length);
	}
	
	/**
	 * 获取设备号
	 * 
	 * @return 设备号
	 */
	private static String getImieStatus() {
		TelephonyManager tm = (TelephonyManager) AppContext.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取格式化硬盘信息
	 * 
	 * @return int 返回更新结果 成功返回0 1 连接异常 其它 错误码
	 */
	public synchronized int getFormatRouterInfo() {
		int res = -1;
		try {
			Arrays.fill(buffer, (byte) 0);
			// The native return is stored directly in res, which is the value returned when the
			// reply's CMD_RES is 0.
			res = getHollCommand().formatDisk(buffer, readIndex, wanMode, 2, 0);
			Logger.d(TAG, "获取格式化硬盘信息 flag = "+res);
			if(res == 0){
				String result = getXMl(buffer);
				Logger.d(TAG, "获取格式化硬盘信息 result = "+result);
				pullParserFactory = XmlPullParserFactory.newInstance();
				parser = pullParserFactory.newPullParser();
				parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
				int eventType;

				eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String temp = parser.getName();
						if ("CMD_RES".equalsIgnoreCase(temp)) {
							int xmlRes = Integer.parseInt(parser.getAttributeValue(2));
							if (xmlRes != 0) {
								res = Integer.parseInt(parser.getAttributeValue(2));
								return res;
							}
						}
						break;
					}
					eventType = parser.next();
				}
				return res;
			}
			res = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 切换路由器的开启和关闭状态
	 * @param status 状态
	 * @return void
	 */
	public void setwlanstatus(String status, String ssid_str) {
		getHollCommand().setwlanstatus(status, ssid_str);
	}
	
	/**
	 * 通知native提交第一次连接的操作
	 * @return void
	 */	
	public void connectVwifi(String sn, String mac, String gateway , String holl_pub_svr_ip){
		getHollCommand().connectVwifi(sn,mac,gateway,holl_pub_svr_ip);
	}
	
	/**
	 * 通知native初始化成功,已经可以连接vwifi	
	 * @return int
	 */	
	public int connectvwifiready(){	
		// Returns HollComm's own code unchanged.
		return getHollCommand().connectvwifiready();
	}
	
	/**
	 * 获取路由器设备信息
	 * @return MyDevInfo
	 */	
	public synchronized MyDevInfo getMyDevInfo(){
		MyDevInfo myDevInfo = null;
		try {
			Arrays.fill(buffer, (byte)0);
			int flag = getHollCommand().inquiryDev(buffer, readIndex, wanMode, 2, 0);
			if (!(flag == 0)) {
				return myDevInfo;
			}
			myDevInfo = new MyDevInfo();
			List<Disk_Info> disk_Infos = new ArrayList<Disk_Info>();
			Mac_Info mac_Info = new Mac_Info();
			AP_INFO aInfo = new AP_INFO();
			String result = getXMl(buffer);
			Logger.d("yehj", "MyDevInfo=="+result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();				
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						if (!(Integer.parseInt(parser.getAttributeValue(2)) == 0)) {
							return myDevInfo;
						}
						myDevInfo.setRes(parser.getAttributeValue(2));
					} else if ("FW".equalsIgnoreCase(tempParser)) {
						myDevInfo.setFW(parser.nextText());
					} else if ("HW".equalsIgnoreCase(tempParser)) {
						myDevInfo.setHW(parser.nextText());
					} else if ("NAME".equalsIgnoreCase(tempParser)) {
						myDevInfo.setNAME(parser.nextText());
					} else if ("SN".equalsIgnoreCase(tempParser)) {
						myDevInfo.setSN(parser.nextText());
					} else if ("STATUS".equalsIgnoreCase(tempParser)) {
						myDevInfo.setSTATUS(parser.nextText());
					} else if ("PARTITION".equalsIgnoreCase(tempParser)) {
						Disk_Info disk_Info = new Disk_Info();
						disk_Info.setIndex(parser.getAttributeValue(null, "index"));
						disk_Info.setFree_size(parser.getAttributeValue(null, "free_size"));
						disk_Info.setFstype(parser.getAttributeValue(null, "fstype"));
						disk_Info.setTotal_size(parser.getAttributeValue(null, "total_size"));
						disk_Infos.add(disk_Info);
					} else if ("ETH0_MAC".equalsIgnoreCase(tempParser)) {
						mac_Info.setETH0_MAC(parser.nextText());
					} else if ("WAN0_MAC".equalsIgnoreCase(tempParser)) {
						mac_Info.setWAN0_MAC(parser.nextText());
					} else if ("SSID".equalsIgnoreCase(tempParser)) {
						aInfo.setSSID(parser.nextText());
					} else if ("ENCRYPTION".equalsIgnoreCase(tempParser)) {
						aInfo.setENCRYPTION(parser.nextText());
					}
					// The same list and two objects are attached again after every start tag.
					// Setting the same instances again changes nothing, and any reply that gets
					// past CMD_RES leaves all three attached even when none of their tags appear.
					myDevInfo.setDisk_Infos(disk_Infos);
					myDevInfo.setMac_Info(mac_Info);
					myDevInfo.setAp_Info(aInfo);
					break;
				case XmlPullParser.END_TAG:
					parser.getName();
					break;
				}		
				eventType = parser.next();
			}
		} catch (Exception e) {
		e.printStackTrace();
		}
		return myDevInfo;
	}
	
	/**
	 * 通过路由器检测是否能联上外网
	 * @return WanInfo 是否成功
	 */	
	public synchronized WanInfo checkWanConnect(){
		WanInfo wanInfo = null;

		try {
			Arrays.fill(buffer, (byte)0);
			int flag = getHollCommand().inqueryWanInfo(buffer, readIndex, wanMode, 2, 0);
			if(!(flag == 0)){
				return wanInfo;
			}
			wanInfo = new WanInfo();
			String result = getXMl(buffer);
			Logger.d("yehj", "WanInfo=="+result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						if (!(Integer.parseInt(parser.getAttributeValue(null,"res")) == 0)) {
							return wanInfo;
						}					
						wanInfo.setRes(parser.getAttributeValue(null,"res"));
					} else if ("PORT".equalsIgnoreCase(tempParser)){
						wanInfo.setPort(parser.nextText());
					} else if ("MODE".equalsIgnoreCase(tempParser)) {
						wanInfo.setMode(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					parser.getName();
					break;
				}		
				eventType = parser.next();
			}
		} catch (Exception e) {
		e.printStackTrace();
		}
		return wanInfo;
	}
	
	/**
	 * 微路由拨号上网
	 * @param username 用户名
	 * @param password 密码
	 * @param macAddress MAC地址
	 * @return int 返回结果码
	 */	
	public synchronized int PpoeDialing(String username , String password , String macAddress ){
		int res = -1;
		try {
			Arrays.fill(buffer, (byte)0);
			int flag = getHollCommand().setppoe(buffer, readIndex, username,password,macAddress,wanMode, 2, 0);
			Logger.d("yehj", "checkWanConnect=="+flag);
			if(!(flag == 0)){
				return res;
			}
			String result = getXMl(buffer);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						if (!(Integer.parseInt(parser.getAttributeValue(null,"res")) == 0)) {
							return res;
						}					
						res = 0;
					} 
					break;
				case XmlPullParser.END_TAG:
					parser.getName();
					break;
				}		
				eventType = parser.next();
			}
		} catch (Exception e) {
		e.printStackTrace();		
		}
		return res;
	}
	
	/**
	 * 微路由上传下载速度
	 * @return UploadAndDownloadSpeed
	 */	
	public synchronized UploadAndDownloadSpeed inqueryUpAndDownSpeed(){
		UploadAndDownloadSpeed uploadAndDownloadSpeed = null;
		try {
			Arrays.fill(buffer, (byte)0);
			int flag = getHollCommand().inqueryUpAndDownSpeed(buffer, readIndex, wanMode, 2, 0);
			if(!(flag == 0)){
				return uploadAndDownloadSpeed;
			}
			uploadAndDownloadSpeed = new UploadAndDownloadSpeed();
			String result = getXMl(buffer);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						if (!(Integer.parseInt(parser.getAttributeValue(null,"res")) == 0)) {
							return uploadAndDownloadSpeed;
						}					
						uploadAndDownloadSpeed.setRes(Integer.parseInt(parser.getAttributeValue(null,"res")));
					} else if ("DOWN".equalsIgnoreCase(tempParser)){
						uploadAndDownloadSpeed.setDown(parser.nextText());
					} else if ("UP".equalsIgnoreCase(tempParser)) {
						uploadAndDownloadSpeed.setUp(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					parser.getName();
					break;
				}		
				eventType = parser.next();
			}
		} catch (Exception e) {
		e.printStackTrace();		
		}
		return uploadAndDownloadSpeed;
	}
	
	/**
	 * 为这台微路由设置 ip mask gatway dns（尚未实现，始终返回-1）
	 * @param ip IP
	 * @param mask mask
	 * @param gatway gatway
	 * @param dns DNS
	 * @return int
	 */	
	public int setStaticIP(String ip, String mask , String gatway, String dns){
		return -1;
	}
	
	/**
	 * 发送用户名进行验证，返回随机码
	 * @param userName 用户名
	 * @return CheckAccountInfo 随机码及CMD_RES返回值
	 */	
	public synchronized CheckAccountInfo sendUserName(String userName) {
		CheckAccountInfo checkAccountInfo = null;

		try {
			Arrays.fill(buffer, (byte) 0);
			int flag = getHollCommand().verifactionAccount(buffer, readIndex, Md5.md5(userName), wanMode, 2, 0);
			if (!(flag == 0)) {
				return checkAccountInfo;
			}
			checkAccountInfo = new CheckAccountInfo();
			String result = getXMl(buffer);
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()),
					"UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					parser.getName();
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						checkAccountInfo.setRes(Integer.parseInt(parser
								.getAttributeValue(2)));
					} else if ("MDFIVE".equalsIgnoreCase(parser.getName())) {
						checkAccountInfo.setMdFive(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkAccountInfo;
	}

	/**
	 * 管理员将验证密码和随机码合并后校验微路由管理员密码
	 * @param mdFive 随机码  
	 * @param userPsd 密码
	 * @return int	0 成功	1 连接异常 	其它 错误码
	 */	
	public synchronized int checkPassWord(String mdFive, String userPsd) {
		Arrays.fill(buffer, (byte) 0);
		int res = 1;
		int flag = getHollCommand().verifactionPassword(buffer, readIndex,
				Md5.md5(mdFive + userPsd), wanMode,
				2, 0);
		if (!(flag == 0)) {
			return res;
		}
		try {
			String result = getXMl(buffer);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()),
					"UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						res = Integer.parseInt(parser.getAttributeValue(2));
						return res;
					}
					break;
				}
				eventType = parser.next();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;

	}

	/**
	 * 验证管理员帐号及密码信息是否正确
	 * @param userName 用户名
	 * @param userPsd 密码
	 * @return int 0 成功 1 连接异常	其它 错误码
	 */	
	public synchronized int verifyadmin(String userName, String userPsd) {
		Arrays.fill(buffer, (byte) 0);
		int res = 1;
		int flag = getHollCommand().verifyadmin(buffer, readIndex,
				userName, userPsd, wanMode,
				2, 0);
		if (!(flag == 0)) {
			return res;
		}
		try {
			String result = getXMl(buffer);
			Logger.d("yehj", "verifyadmin=="+result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()),
					"UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						res = Integer.parseInt(parser.getAttributeValue(2));
						return res;
					}
					break;
				}
				eventType = parser.next();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 把手机注册到路由器的注册集合当中
	 * @return int 0 成功 1 连接异常	其它 错误码
	 */	
	public synchronized int registerSocket() {
		Arrays.fill(buffer, (byte) 0);
		int res = 1;
		int flag = getHollCommand().registerSocket(buffer, readIndex,1,wanMode,
				2, 0);
		if (!(flag == 0)) {
			return res;
		}
		try {
			String result = getXMl(buffer);
			Logger.d("yehj", "registerSocket=="+result);
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result.getBytes()),
					"UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tempParser = parser.getName();
					if ("CMD_RES".equalsIgnoreCase(tempParser)) {
						res = Integer.parseInt(parser.getAttributeValue(2));
						return res;
					}
					break;
				}
				eventType = parser.next();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	
	/** 
	 * default network change method
	 */
	public void networkChange(String type) {
		// Forwards the type string to HollComm; no buffer, no reply and no lock.
		getHollCommand().networkChange(type);
	}
	
	/**
	 * inquery bind status
	 * @return inqueryBindStatus
	 */	
	public synchronized BindInfo inqueryBindStatus(){
		Logger.d("yehj", "inqueryBindStatus");
		Arrays.fill(buffer, (byte)0);
		BindInfo bindInfo = null;
		int flag = getHollCommand().inqueryBindStatus(buffer, readIndex, wanMode, 2, 0);
		Logger.d("tll", "查询绑定状态  flag = " + flag);
		if (flag == 0){
			try{
				bindInfo = new BindInfo();
				String result = getXMl(buffer);
				Logger.d("tll", "inqueryBindStatus==" + result);
				pullParserFactory = XmlPullParserFactory.newInstance();
				parser = pullParserFactory.newPullParser();
				parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tempParser = parser.getName();
						if ("CMD_RES".equalsIgnoreCase(tempParser)) {
							bindInfo.setRes(Integer.parseInt(parser.getAttributeValue(2)));
						}else if ("IS_BINDED".equalsIgnoreCase(tempParser)) {
							bindInfo.setIs_bind(parser.nextText());
						}
						break;
					}
					eventType = parser.next();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bindInfo;
	}
	
	/** 
	 * wifi network change method
	 */
	public void wifinetworkchange(String ssid_str) {
		// Forwards the SSID to HollComm; no buffer, reply or lock is involved.
		getHollCommand().wifinetworkchange(ssid_str);
	}
	
	/** 
	 * mobile network change method
	 */
	public void mobilenetworkchange(int isOn) {
		// Forwards isOn to HollComm unchanged.
		getHollCommand().mobilenetworkchange(isOn);
	}

	/** 
	 * 设置网络状态
	 */
	public void setnetworkstatus(String isOn, String ap_ssid, String ismobileOn) {
		// Forwards the three status strings to HollComm unchanged.
		getHollCommand().setnetworkstatus(isOn, ap_ssid, ismobileOn);
	}
	
	/**
	 * Fetches app update details over HTTPS without the shared buffer or the native layer, which
	 * is why it is not synchronized. It returns null for a non-200 response or any exception. On
	 * success the ApkInfo holds whichever of name, version, versionCode, desc and url the document
	 * has.
	 */
	public ApkInfo  getUpdateApkInfo(){
		
		ApkInfo apkInfo = null;
		
		URL url;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			url = new URL("https://www.vendor.example/Androidapp/app_update.xml");
			
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			// With both timeouts at 2000 ms, an unreachable server makes the connect or read step
			// fail after about two seconds, and the catch turns that into a null result.
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(2000);


			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				inputStream = connection.getInputStream();
				XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = pullParserFactory.newPullParser();
				parser.setInput(inputStream, "UTF-8");
				
				int eventType = parser.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT){
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT : {
							// Created at START_DOCUMENT, so a 200 response with none of the
							// expected tags still returns an empty ApkInfo rather than null.
							apkInfo = new ApkInfo();
							}
							break;
						case XmlPullParser.START_TAG:
							String tempParser = parser.getName();
							if("name".equalsIgnoreCase(tempParser)){
								apkInfo.setName(parser.nextText());
							}else if("version".equalsIgnoreCase(tempParser)){
								apkInfo.setVersion(parser.nextText());
							}else if("versionCode".equalsIgnoreCase(tempParser)){
								// versionCode must be integer text. Anything else throws, and the
								// catch turns the whole result into null.
								apkInfo.setVersionCode(Integer.parseInt(parser.nextText()));
							}else if("desc".equalsIgnoreCase(tempParser)){
								apkInfo.setDes(parser.nextText());
							}else if("url".equalsIgnoreCase(tempParser)){
								apkInfo.setUrl(parser.nextText());
							}
							break;
					}
					eventType= parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Discards any partly filled ApkInfo, so callers never get half-read update data.
			apkInfo = null;
		}finally{
			// Runs on every path. The stream is closed before the connection is disconnected, and
			// each step is skipped when that resource was never opened.
			try {
				if(null!=inputStream){
					inputStream.close();
				}
				if(null != connection){
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return apkInfo;
	}
}

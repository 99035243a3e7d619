/*
 * Holds the integer result and message codes used by the app's screens, grouped by screen: login,
 * history loading on restart, router binding and WAN setup, device connection, messages, Wi-Fi
 * password, static IP, and a few extras. Values repeat both across and within groups. For example,
 * 4 is both LOGOUTFAIL and LOADHISTORYSUCCESS, and 0 is both PPOEDIALINGSUCCESS and CHECKWANFAIL.
 * A code therefore has meaning only together with the handler that reads it.
 */
package com.elrolia.vwifi.login.bean;

public class HandleUtil {

	
	// 1.登录界面中的登录
	/**
	 * 调用com.loginAccount接口登录失败
	 */
	public static final int ACCOUNTERROR = 0;
	/**
	 * com.loginAccount接口登录失败, 账号被锁, 请X分钟后重试
	 */
	public static final int ACCOUNTLOCK = 1;
	/**
	 * 调用api_checkAccount接口登录失败
	 */
	public static final int CHECKACCOUNTFAIL = 2;
	/**
	 * 调用api_checkAccount接口登录成功
	 */
	public static final int LOGINSUCCESS = 3;
	/**
	 *  退出登录失败
	 */
	public static final int LOGOUTFAIL = 4;
	/**
	 * 登录失败(公共失败)
	 */
	public static final int LOGINFAIL = 5;
	
	// 2.重启界面中的loaded是否有设备文件
	/**
	 * 加载loaded有设备文件
	 */
	public static final int LOADHISTORYSUCCESS = 4;
	/**
	 * 加载loaded无设备文件
	 */
	public static final int LOADHISTORYFAIL = 5;
	
	// 3.LoginBindRouter界面中的connectVwifi(连接VWIFI小程序交互)
	 /**
	  * com_loginOut退出登录
	  */
	public static final int LOGOUTSUCCESS = 3;
	/**
	 * 连接小程序失败
	 */
	public static final int CONNECTFAIL = 6;
	/**
	 * 拨号成功
	 */
	public static final int PPOEDIALINGSUCCESS = 0;
	/**
	 * 拨号失败
	 */
	public static final int PPOEDIALINGFAIL = -1;
	/**
	 * 公网检测成功
	 */
	public static final int CHECKWANFAILSUCCESS = 1;
	/**
	 * 公网检测失败
	 */
	public static final int CHECKWANFAIL = 0;
	/**
	 * 绑定等待中
	 */
	public static final int LOGINWAIT = 8;
	/**
	 * These version-check outcomes, 11 and 12, are used by no other code here.
	 */
	public static final int NEEDUPDATENEWVERSION = 11;
	public static final int NONEEDUPDATENEWVERSION = 12;
	
	public static final int WAN_SET_DIAL_INIT= 1; //设置PPPOE信息界面进入PPPOE
	public static final int WAN_SET_UPDATE_DIAL= 2; //设置PPPOE信息界面用户更改PPPOE

	// 4.连接设备时连接设备
	/**
	 * 连接小程序成功
	 */
	public static final int GETCONNECTDEVSUCCESS = 1;
	/**
	 * 连接小程序失败
	 */
	public static final int CONNECTVWIFIFAIL = -1;
	
	//5.获取消息
	/**
	 * 获取未读消息数量
	 */
	public static final int GETMESSAGENOREAD = 2;
	/**
	 * 删除所有提醒
	 */
	public static final int DELETTEALLMESSAGE = 1;
	/**
	 * 删除提醒对话框
	 */
	public static final int DELETEMESSAGEDIALOG = 2;
	/**
	 * textview内容置灰
	 */
	public static final int MARKISREADDIALOG = 3;
	/**
	 * 设置消息为已读
	 */
	public static final int SETMESSAGEISREAD = 0;
	
	//6.更改wifi密码
	/**
	 * 更改无线密码成功
	 */
	public static final int SETWIFISUCCESS = 0;
	/**
	 * 更改无线密码失败
	 */
	public static final int SETWIFIFAIL= 1;
	
	//7.设置静态IP
	/**
	 * 设置静态IP成功
	 */
	public static final int SETSTATICIPSUCCESS = 0;
	/**
	 * 设置静态IP失败
	 */
	public static final int SETSTATICIPFAIL = 1;
	
	
	
	/**
	 * 关闭更多 中的提示红点
	 * 
	 */
	public static final int CLOASETIP = 9;
	/**
	 * GETNEWMESSAGE reuses 8 from LOGINWAIT, and WAITLOGINSUCCESS takes 7, which
	 * DOWNLOADNEWVERSIONFAIL also uses.
	 */
	public static final int GETNEWMESSAGE = 8;
	public static final int LOGOUTING = 10; //退出中
	public static final int WAITLOGINSUCCESS = 7;  //登录等待中
	/**
	 * 下载新版本失败
	 */
	public static final int DOWNLOADNEWVERSIONFAIL = 7;
	
	
	/**
	 * UPANDDOWNSPEED takes 0, a value several codes above also use.
	 */
	public static final int UPANDDOWNSPEED = 0;
	
}

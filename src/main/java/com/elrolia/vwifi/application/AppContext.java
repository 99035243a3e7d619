/*
 * Application object that sets up app-wide state at launch. onCreate publishes the static
 * instance, caches the display, reads the current connection and reports it to the
 * CommandManagement singleton, then decides from the stored users whether someone is logged in. It
 * then starts PushService, registers a receiver that reports each later connectivity change to the
 * same CommandManagement, installs the default crash handler and starts push. The database, its
 * helper and the command object are created lazily on first request and cached in fields for the
 * life of the process.
 */
package com.elrolia.vwifi.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.elrolia.vwifi.comm.PushService;
import com.elrolia.vwifi.login.bean.User;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.login.db.DBOpenHelper;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.util.AppException;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.StringConstUtil;

import java.util.List;

public class AppContext extends Application {
	
	/**
	 * Assigned in onCreate; the receiver and the code in onCreate reach system services through
	 * it, so it is null before onCreate runs.
	 */
	public static AppContext instance;
	private SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;
	
	
	private Display display;
	
	private boolean ifHaveUserLogin=false;
	private CommandManagement commandManagement=null;  //单例命令接口
	
	private String wifiSSID;

	/**
	 * Set to "1" in onCreate only when the active connection is Wi-Fi; the receiver keeps its own
	 * local flag and never updates this field.
	 */
	private String isOn = "0";
	
	/**
	 * Starts at the visitor level until a caller sets it.
	 */
	private int LoginUserAuthority=StringConstUtil.VISITOR_USER_AUTHORITY;
	
	@Override
	public void onCreate() {
		// 程序启动时的初始化
		super.onCreate();
		Logger.d("appctx", "AppContext onCreate()");
	    instance = this;
	    // Cached so getWidth and getHeight can answer without another system-service lookup.
	    WindowManager manage = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
	    display = manage.getDefaultDisplay();
		//初始化
		commandManagement=CommandManagement.getInstance();
		// Stays null unless the active connection is Wi-Fi.
		String ap_ssid = null;
		String ismobileOn = "0";
		ConnectivityManager mConnectivity = (ConnectivityManager) AppContext.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if(ComHelper.isWifiConnected(instance))
			{
				// Every double quote is removed, so a value like "Home" in quotes becomes Home.
				ap_ssid = ComHelper.getWifiSSID(this).replace("\"", "");
				isOn = "1";
			}
			else
			{
				ismobileOn = "1";
			}
		}
		// Wi-Fi flag, SSID and mobile flag; the mobile flag is "1" only when a connection exists
		// and it is not Wi-Fi, so at most one of the two flags is "1".
		commandManagement.setnetworkstatus(isOn, ap_ssid, ismobileOn);
		//查询数据库，是否已经有用户登陆
		List<User> users=DbManager.getUsersInfo();
		// A null result and an empty list both mean no stored user, so the app starts logged out.
		if(users==null || users.size()==0){
			ifHaveUserLogin=false;
		}else{
			ifHaveUserLogin=true;
		}
		// 启动服务
		Intent intent = new Intent(instance,
				PushService.class); // 构建要启动的意图
		instance.startService(intent); // 执行启动服务操作
		
		// 监听网络状态
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 只需要监听网络改变,也可增加其它内容
		// From here on, each connectivity broadcast runs mReceiver.
		registerReceiver(mReceiver, mFilter);
		
		Thread.setDefaultUncaughtExceptionHandler(AppException
				.getAppExceptionHandler());
		//推送
		JPushInterface.setDebugMode(true);
	    JPushInterface.init(this);
	}
	

	public boolean isIfHaveUserLogin() {
		return ifHaveUserLogin;
	}


	public void setIfHaveUserLogin(boolean ifHaveUserLogin) {
		this.ifHaveUserLogin = ifHaveUserLogin;
	}


	public String getWifiSSID() {
		return wifiSSID;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	/**
	 * Never returns null: if the lookup of this package fails, an empty PackageInfo is returned so
	 * callers can read fields without a null check.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}
    
    public int getWidth() {
        return display.getWidth();
    }
    
    public int getHeight() {
        return display.getHeight();
    }
	
	private DBOpenHelper getDbHelper() {
		if (dbOpenHelper == null) {
			dbOpenHelper = new DBOpenHelper(instance);
		}
		return dbOpenHelper;
	}
	
	/**
	 * The writable database is opened once and then reused for every later call.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = getDbHelper().getWritableDatabase();
		}
		return db;
	}
	
    /**
     * onCreate normally fills the field from getInstance; a new object is built only if it is
     * still null.
     */
    public CommandManagement getCom() {
    	
		if (commandManagement == null) {
			commandManagement=new CommandManagement();
		}
		return commandManagement;
	}
    
    public boolean ifHaveUserLogin(){
    	return ifHaveUserLogin;	  	
    } 

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.d("appctx", "appcontext==网络改变");
				ConnectivityManager mConnectivity = (ConnectivityManager) AppContext.instance
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = mConnectivity.getActiveNetworkInfo();
				// Local flag that shadows the field; here "1" means any connection, Wi-Fi or
				// mobile.
				String isOn = "0";
				String SSID = null;
				if (info != null && info.isConnected()) {
					isOn = "1";
					if (ComHelper.isWifiConnected(AppContext.instance)) {
						SSID = ComHelper.getWifiSSID(AppContext.instance).replace("\"", "");
					}
				}
				// Wi-Fi change is reported first with the SSID, or null when not on Wi-Fi, then
				// the connection flag as 0 or 1.
				getCom().wifinetworkchange(SSID);
				getCom().mobilenetworkchange(Integer.parseInt(isOn));
			}
		}
	};



	public int getLoginUserAuthority() {
		return LoginUserAuthority;
	}

	public void setLoginUserAuthority(int loginUserAuthority) {
		LoginUserAuthority = loginUserAuthority;
	}
}

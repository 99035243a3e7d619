/*
 * Logs in to the device with a Wi-Fi name and password from the UI. The constructor stores the
 * target identity. doInBackground connects, waits for readiness, verifies the password and, on
 * success, binds this phone's device id. onPostExecute maps the two result codes, flag and
 * checkuser, to one handler message.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.bean.CheckAccountInfo;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;

public class LoginTask extends AsyncTask<Integer, Integer, String> {

	private static final String TAG = " LoginTask";

	private Context mContext;
	private Handler mHandler;
	private int flag = -1;

	private String ssid, psw, mac, sn, gateway, isOn;
	private static final int setDeviceid = 2;

	private static final String transferIp = "203.0.113.10";

	private int checkuser = -1;

	private CommandManagement commandManagement;
	private CheckAccountInfo accountInfo;  
	private AppContext appContext;

	public LoginTask(AppContext appContext, Context context, Handler handler,
			CommandManagement commandManagement, String sn, String ssid,
			String mac, String passWord, String gatway, boolean isWifi) {
		this.mContext = context;
		this.mHandler = handler;
		this.commandManagement = commandManagement;

		this.ssid = ssid;
		this.psw = passWord;
		this.mac = mac;
		this.sn = sn;
		this.gateway = gatway;

		this.appContext = appContext;
		Logger.d("jdoe", "isWifi==" + isWifi);

		if (isWifi) {
			isOn = "1";
		} else {
			isOn = "0";
		}
		
		// The demo network always uses a fixed device identity
		if(ssid.equals("Holl_vWifi_demo")){
			this.sn = "W140201012C4A111";
			this.mac = "b0:51:8e:f1:b5:75";
		}

		Logger.d("jdoe", "sn==" + sn);
		Logger.d("jdoe", "mac==" + mac);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		// sn and mac are passed as stored, so the values set for the demo network take effect
		// here.
		commandManagement.connectVwifi(sn, mac, gateway, transferIp);

		flag = commandManagement.connectvwifiready();
		Logger.d(TAG, "commandManagement.connectvwifiready()==" + flag);

		// Credentials are checked only once the connection is ready; otherwise checkuser keeps -1.
		if (flag == 0) {
			Logger.d(TAG, "开始验证账号密码");
			checkuser = commandManagement.verifyadmin(ssid, psw);

			// Binding runs only after the password is verified, and its outcome does not change
			// the reply.
			if (checkuser == 0) {
				commandManagement.setBindAndUnbind(ComHelper.getDeviceId(mContext),
						setDeviceid);
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		Message msg = new Message();
		// flag 0 with checkuser 0 gives LOGINSUCCESS, and flag 0 with any other checkuser gives
		// CHECKACCOUNTFAIL. flag -16 gives LOGINWAIT, and any other flag gives CONNECTVWIFIFAIL.
		if (flag == 0) {
			if (checkuser == 0) {
				msg.what = HandleUtil.LOGINSUCCESS;
			} else {
				msg.what = HandleUtil.CHECKACCOUNTFAIL;
			}
		} else if (flag == -16) {
			msg.what = HandleUtil.LOGINWAIT;
		} else {
			msg.what = HandleUtil.CONNECTVWIFIFAIL;
		}
		mHandler.sendMessage(msg);

	}

}

/*
 * Reconnects to the device through the given gateway and reads its info to decide whether the app
 * should go to the guide screen next. It then closes the progress dialog and reports logout to the
 * handler. The handler always receives LOGOUTSUCCESS; only arg1 varies.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.bean.CheckAccountInfo;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.util.Logger;

public class LogoutTask extends AsyncTask<Integer, Integer, String> {

	private Context mContext;
	private Handler mHandler;

	private CommandManagement commandManagement;
	private String gateway;

	private CheckAccountInfo accountInfo;

	private static final String transferIp = "203.0.113.10";

	private int flag = -1;

	private CustomProgressDialog dialog;

	private int gotoGuide = 0;

	public LogoutTask(Context context, Handler handler,
			CommandManagement commandManagement, String gateway,
			CustomProgressDialog dialog) {
		this.mContext = context;
		this.mHandler = handler;
		this.commandManagement = commandManagement;
		this.gateway = gateway;
		this.dialog = dialog;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		commandManagement.connectVwifi(null, null, gateway, transferIp);
		flag = commandManagement.connectvwifiready();

		// gotoGuide becomes 1 only when the connection is ready, the info reply has res "0" and
		// STATUS is "0"; every other path leaves it at 0.
		if (flag == 0) {

			MyDevInfo devInfo = commandManagement.getMyDevInfo();

			if (devInfo != null && devInfo.getRes() != null
					&& "0".equals(devInfo.getRes())) {

				Logger.d("jdoe", "STATUS==" + devInfo.getSTATUS());
				if (devInfo.getSTATUS() != null && devInfo.getSTATUS().equals("0")) {
					gotoGuide = 1;
				} else {
					gotoGuide = 0;
				}
			}
		}
		Logger.d("jdoe", "登出  flag==" + flag);

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The dialog is dismissed only if it is still showing, on the UI thread, before the
		// message is sent. A null dialog is allowed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		Message msg = new Message();
		msg.what = HandleUtil.LOGOUTSUCCESS;
		// For example, a ready connection with STATUS "0" gives arg1 1, and a failed connection
		// gives arg1 0.
		msg.arg1 = gotoGuide;
		mHandler.sendMessage(msg);

	}

}

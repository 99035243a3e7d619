package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.util.ComHelper;

/**
 * Has no handler and reports nothing back. It checks the device SSID with "admin" as the second
 * argument, then, if that passes, binds this phone's device id.
 */
public class InitLoginTask extends AsyncTask<Integer, Integer, String> {

	private static final String TAG = " LoginTask";

	private Context mContext;
	private int flag = -1;
	private static final int setDeviceid = 2;

	private static final String transferIp = "203.0.113.10";

	private int checkuser = -1;

	private CommandManagement commandManagement;

	private AppContext appContext;

	public InitLoginTask(AppContext appContext, Context context,
			CommandManagement commandManagement) {
		this.mContext = context;
		this.commandManagement = commandManagement;
		this.appContext = appContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		MyDevInfo myDevInfo = commandManagement.getMyDevInfo();

		// The check runs only when device info was read with res "0"; otherwise checkuser stays
		// -1.
		if (myDevInfo != null && "0".equals(myDevInfo.getRes())) {
			checkuser = commandManagement.verifyadmin(myDevInfo.getAp_Info()
					.getSSID(), "admin");
		}
		// Binding runs only after the check passed.
		if (checkuser == 0) {
			commandManagement.setBindAndUnbind(ComHelper.getDeviceId(mContext),
					setDeviceid);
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
	}

}

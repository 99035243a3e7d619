/*
 * Changes the device's Wi-Fi settings in the background. It updates the admin user entry for the
 * current SSID, calls setBindAndUnbind with 0, then sets the new SSID and password. It reports
 * success only if both updates return 0.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.util.ComHelper;

public class SetWifiTask extends AsyncTask<Integer, Integer, String> {

	private Context mContext;
	private Handler mHandler;

	private CommandManagement commandManagement;

	private String ssid, psw, admin;

	private int flag_psw = -1;
	private int flag_user = -1;

	public SetWifiTask(Context context, Handler handler,
			CommandManagement commandManagement, String ssid, String psw,
			String admin) {
		this.mContext = context;
		this.mHandler = handler;
		this.commandManagement = commandManagement;

		this.ssid = ssid;
		this.psw = psw;
		this.admin = admin;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		MyDevInfo devInfo = commandManagement.getMyDevInfo(); 
		if (devInfo != null && "0".equals(devInfo.getRes())) {
			// The current SSID is passed in both SSID positions, together with "admin" and the
			// admin value from the constructor. This is skipped when the info reply fails, which
			// leaves flag_user at -1.
			flag_user = commandManagement.updateUserInfo(devInfo.getAp_Info()
					.getSSID(), "admin", devInfo.getAp_Info().getSSID(), admin);
		}
		commandManagement.setBindAndUnbind(ComHelper.getDeviceId(mContext), 0);
		// This runs even when the user update was skipped or failed.
		flag_psw = commandManagement.updatePassword(ssid, psw, 0);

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
		// For example, a failed info request leaves flag_user at -1, so SETWIFIFAIL is sent even
		// if updatePassword returned 0.
		if (flag_psw == 0 && flag_user == 0) {
			msg.what = HandleUtil.SETWIFISUCCESS; // 设置成功
		} else {
			msg.what = HandleUtil.SETWIFIFAIL; // 设置失败
		}
		mHandler.sendMessage(msg);

	}

}

/*
 * Saves the account for the device's current SSID, with the given password, to the local database
 * in the background, and sends nothing to the handler. It reads the device info, then updates the
 * stored user for that SSID or, if none exists, adds one.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.login.bean.User;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.util.Logger;

public class SaveUserTask extends AsyncTask<Integer, Integer, String> {

	private Context mContext;
	private Handler mHandler;

	private CommandManagement commandManagement;

	private int flag = -1;

	private String psw;

	public SaveUserTask(Context context, Handler handler,
			CommandManagement commandManagement, String psw) {
		this.mContext = context;
		this.mHandler = handler;
		this.commandManagement = commandManagement;
		this.psw = psw;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		MyDevInfo myDevInfo = commandManagement.getMyDevInfo();
		// Nothing is saved when the info request returns null or res is not "0".
		if (myDevInfo != null && myDevInfo.getRes() != null
				&& "0".equals(myDevInfo.getRes())) {

			User user = DbManager.queryUser(myDevInfo.getAp_Info().getSSID());
			if (user != null) {
				Logger.d("asmith", "user is not null");
				// Updates use the device's SN, WAN0 MAC and SSID from the reply, with the password
				// given to the constructor. getAp_Info and getMac_Info must both be non-null here.
				DbManager.updateUser(myDevInfo.getSN(), myDevInfo
						.getMac_Info().getWAN0_MAC(), myDevInfo.getAp_Info()
						.getSSID(), psw, 0);
			} else {
				Logger.d("asmith", "user is  null");
				if (myDevInfo.getAp_Info().getSSID() != null
						&& !myDevInfo.getAp_Info().getSSID().equals("")) {
					DbManager.addUser(myDevInfo.getSN(), myDevInfo
							.getMac_Info().getWAN0_MAC(), myDevInfo
							.getAp_Info().getSSID(), psw, 0);
				}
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
	}

}

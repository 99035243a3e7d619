/*
 * Loads saved login accounts from the local database and reports them to the handler. onPreExecute
 * records on the UI thread whether Wi-Fi is connected. doInBackground then either reads every
 * stored user or connects to the device, fetches its info and narrows the list to its current
 * SSID, dropping a stored entry whose SSID no longer matches. onPostExecute wraps the result in a
 * LoadHistoryUser.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.bean.CheckAccountInfo;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.bean.LoadHistoryUser;
import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.login.bean.User;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.util.ComHelper;

import java.util.List;

public class LoadUserHistoryTask extends AsyncTask<Integer, Integer, String> {

	private Context mContext;
	private Handler mHandler;

	private CommandManagement commandManagement;
	private List<User> users;

	private CheckAccountInfo accountInfo;
	private String isOn;

	private AppContext appContext;

	private static final String transferIp = "203.0.113.10";

	private int flag = -1;

	public LoadUserHistoryTask(AppContext appContext, Context context,
			Handler handler, CommandManagement commandManagement) {
		this.mContext = context;
		this.mHandler = handler;
		this.commandManagement = commandManagement;
		this.appContext = appContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs before doInBackground, so isOn is always set when it is read there; "1" means Wi-Fi
		// is connected.
		if (ComHelper.isWifiConnected(mContext)) {
			isOn = "1";
		} else {
			isOn = "0";
		}
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		if (isOn.equals("0")) {
			users = DbManager.getUsersInfo();
		} else {
			commandManagement.connectVwifi(null, null,
					ComHelper.getGateWay(mContext), transferIp);

			int flag = commandManagement.connectvwifiready();

			// 0 means the device connection is ready. Any other value falls back to filtering by
			// the phone's current Wi-Fi SSID.
			if (flag == 0) {

				MyDevInfo devInfo = commandManagement.getMyDevInfo();

				if (devInfo == null || devInfo.getRes() == null
						|| !devInfo.getRes().equals("0")) {
					User u = new User();
					// Strips double quotes before using the SSID as a filter, so "Home" in quotes
					// becomes Home.
					u.setSsid(ComHelper.getWifiSSID(mContext).replace("\"", ""));
					users = DbManager.getUsersInfo(u);
				} else {
					User user = DbManager.queryUserbySn(devInfo.getSN());
					if (user == null) {
						User u = new User();
						u.setSsid(devInfo.getAp_Info().getSSID());
						users = DbManager.getUsersInfo(u);
					} else {
						// The serial number is known and its SSID is unchanged, so the full stored
						// list is returned unfiltered.
						if (user.getSsid().equals(devInfo.getAp_Info().getSSID())) {
							users = DbManager.getUsersInfo();
						} else {
							// The stored user belongs to an older SSID of this device
							User u = new User();
							u.setSsid(devInfo.getAp_Info().getSSID());
							DbManager.delete(user.getSn());
							users = DbManager.getUsersInfo(u);
						}
					}
				}

			} else {
				User u = new User();
				u.setSsid(ComHelper.getWifiSSID(mContext).replace("\"", ""));
				users = DbManager.getUsersInfo(u);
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
		// A null list from any branch becomes LOADHISTORYFAIL, while an empty list still counts as
		// success.
		if (users == null) {
			msg.what = HandleUtil.LOADHISTORYFAIL;
		} else {
			msg.what = HandleUtil.LOADHISTORYSUCCESS;
			LoadHistoryUser his = new LoadHistoryUser();
			his.users = users;

			msg.obj = his;
		}

		mHandler.sendMessage(msg);

	}

}

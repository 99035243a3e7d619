/*
 * Fetches the list of devices attached to the router in the background and passes only their count
 * to the handler on the UI thread.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.AccessDevice;

import java.util.List;

public class GetConnectDevTask extends AsyncTask<Integer, Integer, String> {

	private AppContext appContext;
	private Context mContext;
	private Handler mHandler;

	private CommandManagement commandManagement;
	private List<AccessDevice> accessDevices;

	public GetConnectDevTask(AppContext appContext, Context context,
			Handler handler, CommandManagement commandManagement) {
		this.mContext = context;
		this.mHandler = handler;
		this.commandManagement = commandManagement;
		this.appContext = appContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		accessDevices = commandManagement.getAccessDevicesInfo();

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
		// A null list sends no message at all, so the handler hears nothing on failure. An empty
		// list still reports success with arg1 0. The list itself is not forwarded, only its size.
		if (accessDevices != null) {
			msg.arg1 = accessDevices.size();
			msg.what = HandleUtil.GETCONNECTDEVSUCCESS;
			mHandler.sendMessage(msg);
		}
	}

}

/*
 * Fetches access-device records from CommandManagement on an AsyncTask worker thread and delivers
 * them to the caller's Handler. The result goes out as a GET_ACCESS_DEVICES message whose obj is
 * the list.
 */
package com.elrolia.vwifi.setting.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.AccessDevice;
import com.elrolia.vwifi.setting.bean.HandleUtil;

import java.util.ArrayList;
import java.util.List;

public class GetAccessDevicesTask extends AsyncTask<Integer, Integer, String> {
	/**
	 * Starts empty but is replaced by whatever getAccessDevicesInfo returns, which may be null, so
	 * receivers must check obj for null.
	 */
	private List<AccessDevice> devices = new ArrayList<AccessDevice>();
	private Handler mHandler;
	private CommandManagement commandManagement;

	public GetAccessDevicesTask(Handler mHandler, CommandManagement commandManagement) {
		this.mHandler = mHandler;
		this.commandManagement = commandManagement;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		// The list reaches onPostExecute through the field rather than the return value, which is
		// always null.
		devices = commandManagement.getAccessDevicesInfo();
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// onPostExecute runs on the UI thread, so the message is posted from there after the fetch
		// has finished.
		Message msg = new Message();
		msg.obj = devices;
		msg.what = HandleUtil.GET_ACCESS_DEVICES;
		mHandler.sendMessage(msg);
	}
}

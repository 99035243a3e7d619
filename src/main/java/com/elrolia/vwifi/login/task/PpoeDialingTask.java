/*
 * Runs the dial command with the given user name, password and MAC in the background and tells the
 * handler whether it succeeded.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.common.CommandManagement;

public class PpoeDialingTask extends AsyncTask<Integer, Integer, String> {

	private Context mContext;
	private Handler mHandler;

	private CommandManagement commandManagement;
	private boolean isSucces;
	private String username, psd, mac;

	public PpoeDialingTask(Context context, Handler handler,
			CommandManagement commandManagement, String username, String psd,
			String mac) {
		this.mContext = context;
		this.mHandler = handler;
		this.commandManagement = commandManagement;
		this.username = username;
		this.psd = psd;
		this.mac = mac;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		// isSucces is read in onPostExecute. It defaults to false, so only a true return from dial
		// gives success.
		isSucces = commandManagement.dial(username, psd, mac);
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
		// Exactly one of the two messages is always sent, with no object attached.
		if (!isSucces) {
			msg.what = HandleUtil.PPOEDIALINGFAIL;
		} else {
			msg.what = HandleUtil.PPOEDIALINGSUCCESS;
		}
		mHandler.sendMessage(msg);
	}

}

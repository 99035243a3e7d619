/*
 * Asks the device for its WAN connection state in the background and reports the outcome to the
 * handler on the UI thread.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.bean.WanInfo;
import com.elrolia.vwifi.login.common.CommandManagement;

public class CheckWanConnectTask extends AsyncTask<Integer, Integer, String> {

	private Context mContext;
	private WanInfo wanInfo;
	private Handler mHandler;

	private CommandManagement commandManagement;

	public CheckWanConnectTask(Context context, Handler handler,
			CommandManagement commandManagement) {
		this.mContext = context;
		this.mHandler = handler;
		this.commandManagement = commandManagement;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		wanInfo = commandManagement.checkWanConnect();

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

		// Success needs a non-null reply whose res is "0". The null check comes first, so a failed
		// request reaches CHECKWANFAIL instead of throwing. Only the success message carries the
		// WanInfo as msg.obj.
		if (wanInfo != null && "0".equals(wanInfo.getRes())) {
			msg.obj = wanInfo;
			msg.what = HandleUtil.CHECKWANFAILSUCCESS;
		} else {
			msg.what = HandleUtil.CHECKWANFAIL;
		}
		mHandler.sendMessage(msg);

	}

}

/*
 * Checks off the UI thread whether the update service reports a newer version code than the
 * installed one, then tells the handler on the UI thread. doInBackground stores the verdict and
 * the fetched ApkInfo in fields, and onPostExecute reads them to pick the message.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.login.bean.ApkInfo;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.util.ComHelper;

public class CheckNewVersionTask extends AsyncTask<Integer, Integer, String> {

	private Context mContext;
	private boolean isNeedUpdate;
	private ApkInfo info;
	private Handler mHandler;

	public CheckNewVersionTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		isNeedUpdate = isNeedUpdate(ComHelper.getVersionCode(mContext));
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// When true, info holds the server's ApkInfo and is sent as msg.obj; the other message
		// carries no object.
		if (isNeedUpdate) {
			Message msg = new Message();
			msg.what = HandleUtil.NEEDUPDATENEWVERSION;
			msg.obj = info;
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = HandleUtil.NONEEDUPDATENEWVERSION;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns true only when the server code is strictly greater: installed 12 and server 13 give
	 * true, 13 and 13 give false. Any exception, including a null info, yields false.
	 */
	private boolean isNeedUpdate(int varCode) {
		try {
			info = CommandManagement.getInstance().getUpdateApkInfo();
			int versionCode = info.getVersionCode();
			if (versionCode > varCode) {
				return true;
			} else
				return false;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}

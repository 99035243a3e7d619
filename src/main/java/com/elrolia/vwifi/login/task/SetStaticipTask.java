/*
 * Writes a static IP, mask, gateway and DNS to the device in the background, then calls
 * setBindAndUnbind with this phone's device id and 0. It reports only the static IP result to the
 * handler.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.util.ComHelper;

public class SetStaticipTask extends AsyncTask<Integer, Integer, String> {

	private Context mContext;
	private String ip, mask, gateway, dns;
	private Handler mHandler;
	
	private CommandManagement commandManagement;

	private int flag = -1;

	public SetStaticipTask(Context context, Handler handler,
			CommandManagement commandManagement, String ip, String mask,
			String gateway, String dns) {
		this.mContext = context;
		this.mHandler = handler;
		this.commandManagement = commandManagement;

		this.ip = ip;
		this.mask = mask;
		this.gateway = gateway;
		this.dns = dns;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {

		flag = commandManagement.changeStaticIpXml(ip, mask, gateway, dns);
		// This call runs whatever the static IP call returned, and its own result does not affect
		// the message.
		commandManagement.setBindAndUnbind(ComHelper.getDeviceId(mContext), 0);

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
		// Only a return of 0 from changeStaticIpXml counts as success.
		if (flag == 0) {
			msg.what = HandleUtil.SETSTATICIPSUCCESS; // 设置成功
		} else {
			msg.what = HandleUtil.SETSTATICIPFAIL; // 设置失败
		}
		mHandler.sendMessage(msg);

	}
}

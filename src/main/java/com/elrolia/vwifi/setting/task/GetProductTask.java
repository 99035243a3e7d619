/*
 * Fetches product and firmware data on a background thread and posts it to a Handler; the String
 * result type carries nothing and is always null.
 */
package com.elrolia.vwifi.setting.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.bean.Product;
import com.elrolia.vwifi.login.common.CommandManagement;

/**
 * 后台读取路由器产品及固件版本信息，结果以 what = 5 发给 mHandler，obj 为 Product（读取失败时为 null，消息照样发出）
 */
public class GetProductTask extends AsyncTask<Integer, Integer, String> {
	private Product product = null;
	private Handler mHandler;
	private CommandManagement commandManagement;

	public GetProductTask(Handler mHandler, CommandManagement commandManagement) {
		this.mHandler = mHandler;
		this.commandManagement = commandManagement;
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		// Runs on the worker thread; the stored value is read after completion by onPostExecute on
		// the UI thread.
		product = commandManagement.getProduct();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A fresh Message each run, so one task never reuses another's.
		Message msg = new Message();
		msg.obj = product;
		msg.what = HandleUtil.GET_VWIFI_PRODUCT;
		mHandler.sendMessage(msg);
	}
}

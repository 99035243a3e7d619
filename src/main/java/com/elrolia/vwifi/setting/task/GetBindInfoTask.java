/*
 * Runs the bind-status query off the UI thread and passes the result to the caller's Handler; the
 * String result type is unused and always null.
 */
package com.elrolia.vwifi.setting.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.login.bean.BindInfo;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.HandleUtil;

/**
 * 后台查询本机的绑定状态，结果以 what = 0 发给 mHandler，obj 为 BindInfo（读取失败时为 null，消息照样发出）
 */
public class GetBindInfoTask extends AsyncTask<Integer, Integer, String> {
	private BindInfo bindInfo = null;
	private Handler mHandler;
	private CommandManagement commandManagement;

	public GetBindInfoTask(Handler mHandler, CommandManagement commandManagement) {
		this.mHandler = mHandler;
		this.commandManagement = commandManagement;
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		// Runs on the worker thread; the field is read afterwards in onPostExecute, which
		// AsyncTask runs on the UI thread once this returns.
		bindInfo = commandManagement.inqueryBindStatus();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A new Message per run; its what value tells the handler which request it answers.
		Message msg = new Message();
		msg.obj = bindInfo;
		msg.what = HandleUtil.GET_SET_BINDINFO;
		mHandler.sendMessage(msg);
	}
}

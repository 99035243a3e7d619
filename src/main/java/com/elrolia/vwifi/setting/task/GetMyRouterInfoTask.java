/*
 * Reads router state on a background thread and delivers it as one Handler message; the task's
 * String result is unused and always null.
 */
package com.elrolia.vwifi.setting.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.bean.RouterState;
import com.elrolia.vwifi.login.common.CommandManagement;

/**
 * 后台读取路由器状态和信息，结果以 what = 1 发给 mHandler，obj 为 RouterState（读取失败时为 null，消息照样发出）
 */
public class GetMyRouterInfoTask extends AsyncTask<Integer, Integer, String> {
	private RouterState routerState = null;
	private Handler mHandler;
	private CommandManagement commandManagement;

	public GetMyRouterInfoTask(Handler mHandler, CommandManagement commandManagement) {
		this.mHandler = mHandler;
		this.commandManagement = commandManagement;
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		// Worker-thread call; the field is handed over when AsyncTask runs onPostExecute on the UI
		// thread afterwards.
		routerState = commandManagement.getMyRouterInfo();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// One message per run, sent from the UI thread with the state as obj.
		Message msg = new Message();
		msg.obj = routerState;
		msg.what = HandleUtil.GET_ROUTER_INFO;
		mHandler.sendMessage(msg);
	}
}

/*
 * Loads the unread messages into msglist on a background thread and, back on the UI thread,
 * reports only how many there are; the String result carries nothing.
 */
package com.elrolia.vwifi.message.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.message.bean.MessageInfo;

import java.util.List;

/**
 * 查询未读消息条数，以 what 2、arg1 为条数通知界面
 */
public class GetMessageNoReadTask extends AsyncTask<Integer, Integer, String> {

	private static final int GETMESSAGENOREADCOUNT = 2;

	private AppContext appContext;
	private Context mContext;
	private Handler mHandler;
	private List<MessageInfo> msglist;

	public GetMessageNoReadTask(AppContext appContext, Context context, Handler handler) {
		this.appContext = appContext;
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		msglist = DbManager.getMsgInfoNoRead();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null list sends no message at all, while an empty list sends arg1 0.
		if (msglist != null) {
			Message msg = new Message();
			// Only the count travels to the handler; the list itself stays in the task.
			msg.arg1 = msglist.size();
			msg.what = GETMESSAGENOREADCOUNT;
			mHandler.sendMessage(msg);
		}
	}
}

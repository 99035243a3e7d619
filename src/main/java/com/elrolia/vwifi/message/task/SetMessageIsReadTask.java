/*
 * Runs the mark-all-read update on a background thread, treating any exception as failure, and
 * reports the outcome to the handler from onPostExecute on the UI thread.
 */
package com.elrolia.vwifi.message.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.db.DbManager;

/**
 * 后台把全部未读消息标记为已读，完成后通知界面：成功what=0，失败what=1
 */
public class SetMessageIsReadTask extends AsyncTask<Void, Integer, Boolean> {

	private AppContext appContext;
	private Context mContext;
	private Handler mHandler;

	public SetMessageIsReadTask(AppContext appContext, Context context, Handler handler) {
		this.appContext = appContext;
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			DbManager.setMsgIsRead();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Message msg = new Message();
		// The codes are the same as DeleteMessageTask's, so a handler shared by both cannot tell
		// from what alone which task finished.
		msg.what = result ? 0 : 1;
		mHandler.sendMessage(msg);
	}
}

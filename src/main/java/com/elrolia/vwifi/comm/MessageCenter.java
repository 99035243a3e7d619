/*
 * Routes parsed push messages to the rest of the app by type, id and code. dispatchMsg sends
 * format-drive and dial results as broadcasts with string extras, turns other check-up messages
 * into a serialized CheckItem broadcast via DataParseCheckUp, re-registers the socket and
 * broadcasts the connect flag on network-change messages, and stores any other message that has a
 * description before announcing it. Every send goes through AppContext.instance.
 */
package com.elrolia.vwifi.comm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.checkup.bean.CheckItem;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.parse.DataParseCheckUp;
import com.elrolia.vwifi.util.Logger;

public class MessageCenter {

	private static final String TAG = "devtest";

	private void showTip(String tipId) {
		Toast.makeText(AppContext.instance, tipId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 */
	public static void dispatchMsg(PushService.Msg msg) {
		Logger.d("msglog", "++++++++dispatchMsg++++++");
		Logger.d("msglog", "msg.getType() = "+msg.getType()+"  msg.getId() = "+msg.getId()+"  msg.getCode() = "+msg.getCode());
		// The type is tested first; id and code then pick the sub-case, and an unmatched check-up
		// message becomes a check item.
		if (msg.getType() == ConstantsMsgType.CHECKUP) {// 体检消息
			
			Logger.d(TAG, "dispatchMsg");
			if(msg.getId() == 5 && msg.getCode() == 5){
				Logger.d("msglog", "dispatchMsg format driver");
				Intent intent = new Intent();
				// Status and size are turned into strings by concatenation, so receivers read all
				// three extras as strings; this branch expects getData() to be non-null.
				intent.putExtra("state", msg.getData().getStatus()+"");
				intent.putExtra("code", msg.getDataCode());
				intent.putExtra("size", msg.getData().getSize()+"");
				intent.setAction("com.elrolia.vwifi.setting.ui.formatdrive");
				AppContext.instance.sendBroadcast(intent);
			}else if(msg.getId() == 3 && msg.getCode() == 6){//拨号消息
				Logger.d("msglog", "dispatchMsg dial");
				Intent intent = new Intent("com.elrolia.vwifi.setting.ui.wansetting");
				intent.putExtra("dialStatus", msg.getData().getStatus()+"");
				intent.putExtra("dialCode", msg.getDataCode());
				AppContext.instance.sendBroadcast(intent);
			}else{
				updateCheckItem(msg);
			}
		} else if(msg.getType() == 3 && msg.getCode() == 5 && msg.getId() == 3) {
			// 操作消息_网络连接变化
			Logger.d("netlog", "网络连接变化");
			// Only a connect value of 1 triggers registration; the broadcast below is sent for any
			// value, so listeners also learn of a disconnect.
			if(msg.getData().getConnect()==1){//连接状态下，才注册和消息接收能力
				Logger.d("netlog", "连上");
				AppContext.instance.getCom().registerSocket();
			}
			
			sendBroadcast(ConstantsAction.ACTION_NET_CHANGE, msg.getData().getConnect());
		}else {
			Logger.d(TAG, "dispatchMsg msgbox");
			// msgbox
			if (msg.getData() != null && msg.getData().getDesc() != null) {
				// Only messages with both data and a description reach this point; others are
				// neither stored nor announced.
				DbManager.insertMessage(msg);// 保存到数据库
				sendBroadcast("com.elrolia.vwifi.ui.message");
			}
		}
	}

	/**
	 * 发送通知，更新体检项
	 * 
	 * @param msg
	 */
	public static void updateCheckItem(PushService.Msg msg) {

		// checkitem
		CheckItem checkItem = DataParseCheckUp.parseCheckItem(msg);
		// A null parse result sends nothing.
		if (checkItem != null) {
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("checkItem", checkItem);
			sentNotification(ConstantsAction.ACTION_UPDATE_CHECKITEM, mBundle);
		}

	}

	/**
	 * 发送通知
	 * 
	 * @param notifyType
	 *            消息类型定义在constants里
	 * @param bundle
	 *            数据对象，如果为空则告诉系统仅仅是发出提示
	 */
	public static void sentNotification(String notifyType, Bundle bundle) {
		Intent intentPush = new Intent();
		intentPush.setAction(notifyType);
		// A null bundle gives a bare action broadcast with no extras.
		if (bundle != null) {
			intentPush.putExtras(bundle);
		}
		AppContext.instance.sendBroadcast(intentPush);
	}

	/**
	 * 
	 * 发送广播
	 * 
	 * @param action
	 */
	@SuppressWarnings("static-access")
	public static void sendBroadcast(String action) {
			Logger.d("netlog", "sendBroadcast");
			Intent intentPush = new Intent();
			intentPush.setAction(action);
			AppContext.instance.sendBroadcast(intentPush);
	}
	
	@SuppressWarnings("static-access")
	public static void sendBroadcast(String action,int connectflag) {
			Intent intentPush = new Intent();
			intentPush.setAction(action);
			Bundle bundle = new Bundle();
			// The connect value travels under the key "flag".
			bundle.putInt("flag", connectflag);
			intentPush.putExtras(bundle);
			AppContext.instance.sendBroadcast(intentPush);
	}

}

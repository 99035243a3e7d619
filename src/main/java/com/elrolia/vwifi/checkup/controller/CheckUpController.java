/*
 * Singleton controller that runs router check-up requests on background threads and returns each
 * outcome to the caller through a Handler. queryCheckList fetches the XML list of check items and
 * parses it into CheckItem objects; the start/stop check and update methods all route to one
 * command sender that differs only in action and command codes. Each request locks the inherited
 * buffer while it talks to HollComm, so requests from this controller never overlap on it.
 */
package com.elrolia.vwifi.checkup.controller;

import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.checkup.bean.CheckItem;
import com.elrolia.vwifi.parse.DataParseCheckUp;
import com.elrolia.vwifi.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckUpController extends BaseController {
	private static final String TAG = "checktest";
	private static final int ACTION_START = 0;
	private static final int ACTION_STOP = 1;
	private static final int COMMAND_CHECK = 0;
	private static final int COMMAND_UPDATE = 1;
	
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	protected static CheckUpController checkUpController = null;
	
	private CheckUpController() {
		
	}
	
	public static CheckUpController getInstance() {
		if (checkUpController==null) {
			checkUpController = new CheckUpController();
		}
		return checkUpController;
	}
	
	/*
	 * test data
	 */
	private List<CheckItem> createTestData() {
		List<CheckItem> checkList = new ArrayList<CheckItem>();
		checkList.add(createCheckItem(1, "DNS拦截", 1, 0 ));
		checkList.add(createCheckItem(2, "CPU占用", 1, 0 ));
		checkList.add(createCheckItem(3, "固件更新", 0, 0 ));
		checkList.add(createCheckItem(4, "网口状态", 0, 0 ));
		checkList.add(createCheckItem(5, "宽带拨号", 0, 0 ));
		checkList.add(createCheckItem(6, "信号强度", 0, 0 ));
		checkList.add(createCheckItem(7, "网络性能", 0, 0 ));
		checkList.add(createCheckItem(8, "WiFi密码", 0, 0 ));
		return checkList;
	}
	
	private CheckItem createCheckItem(int id, String name, int model, int result) {
		CheckItem item = new CheckItem();
		item.setId(id);
		item.setName(name);
		item.setModel(model);
		item.setResult(result);
		return item;
	}
	
	/*
	 * list item query method begin
	 */
	public void queryCheckList(final Handler handler) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();

				Logger.d(TAG, "queryCheckList");
				// The call blocks, so it runs off the caller's thread. The outcome returns through
				// handler. The buffer is shared by every request from this controller, so the query
				// holds it from the clear to the read of its reply; clearing makes getXMl stop at
				// the NUL after this reply, not at stale bytes.
				int flag;
				String result;
				synchronized (buffer) {
					Arrays.fill(buffer, (byte)0);
					flag = hollComm.inqueryCheckItem(
							buffer, readIndex, wanMode, 2, 0);
					result = getXMl(buffer);
				}
				Logger.d(TAG, "queryCheckList over");
				Logger.i(TAG, "flag:"+flag);
				if (flag != 0) {
					Logger.i(TAG, "queryCheckList result is empty flag:"+flag);
					msg.what = 1;
					msg.obj = flag;
				} else {
					List<CheckItem> checkList = DataParseCheckUp.parseCheckList(result);
	
					Logger.d(TAG, "checkList:"+checkList);
					if(checkList != null) {
						msg.what = 0;
						msg.obj = checkList;
					} else {
						msg.what = 2;
					}
				}
				handler.sendMessage(msg);
			}
		}.start();
		// Logged right after the thread starts, so it normally appears before the query finishes.
		Logger.d(TAG, "parseCheckList over");
	
	}
	
	/*
	 * item start check method begin
	 */
	
	public void startCheck(int moduleID, int moduleCode, final Handler handler) { // ID和编码
		Logger.d(TAG, "moduleID:"+moduleID+" moduleCode:"+moduleCode );
		startAndPauseCheck(ACTION_START, COMMAND_CHECK, moduleID, moduleCode, handler);
	}
	
	public void stopCheck(int moduleID, int moduleCode, final Handler handler) {
		startAndPauseCheck(ACTION_STOP, COMMAND_CHECK, moduleID, moduleCode, handler);
	}
	
	
	public void startUpdate(int moduleID, int moduleCode, final Handler handler) {
		Logger.d(TAG, "startUpdate moduleID:"+moduleID+" moduleCode:"+moduleCode );
		startAndPauseCheck(ACTION_START, COMMAND_UPDATE, moduleID, moduleCode, handler);
	}
	
	public void stopUpdate(int moduleID, int moduleCode, final Handler handler) {
		startAndPauseCheck(ACTION_STOP, COMMAND_UPDATE, moduleID, moduleCode, handler);
	}
	
	
	/**
	 * Action 0 starts and 1 stops; command 0 is a check and 1 an update. The reply is neither
	 * cleared first nor parsed; only the integer result is sent.
	 */
	private void startAndPauseCheck(final int action, final int command, 
			final int moduleID, final int moduleCode, final Handler handler) {
		Logger.i(TAG, "startAndPauseCheck");
		new Thread() {
			public void run() {
				int result;
				synchronized (buffer) {
					result = hollComm.setStartAndPauseCheck(buffer, readIndex,
							action, command, moduleID, moduleCode, 
							wanMode, 2, 0);
				}
				
				Logger.d(TAG, "startAndPauseCheck action:" + action +
						" command:" + command +
						" moduleID:" + moduleID +
						" moduleCode:" + moduleCode +
						" result" + result);
				
				// msg.what stays at its default 0, so callers read the outcome only from obj.
				Message msg = new Message();
				// -5 按成功处理
				if (result==-5)
					result = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
		
		
	}
	
}

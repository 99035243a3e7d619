/*
 * Confirmation dialog whose message and confirm action depend on the type code passed in. Pressing
 * the sure view dismisses the dialog and, for each type except the feedback type, posts a matching
 * HandleUtil message to the caller's Handler, which then does the actual work. The feedback type
 * hides the cancal view so only confirm remains, and the dialog width is fixed at 80% of the
 * app-reported width.
 */
package com.elrolia.vwifi.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.util.StringConstUtil;

/**
 * 弹框
 * 
 */
public class SetCommonDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView content, cancel, sure;
	private String display_title = "";
	/**
	 * Expected to be one of the StringConstUtil dialog constants. A value matching no case makes
	 * the sure view do nothing, not even dismiss.
	 */
	private int setType = -1;
	private CommandManagement commandManagement;
	private Intent intent;
	private Handler mHandler;

	private Context context;

	public SetCommonDialog(Context context, int theme, CommandManagement commandManagement,Handler mHandler,String title, int type) {
		super(context, theme);
		this.context = context;
		this.commandManagement = commandManagement;
		this.mHandler= mHandler;
		display_title = title;
		setType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_dialog);
		initviews();
	}
	/**
	 * 设置弹窗的大小
	 */
	private void initviews() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// Width is 80% of the width reported by AppContext, truncated to int; e.g. 720 gives a
		// 576-pixel dialog. The height is left as the layout sets it.
		params.width = (int) (AppContext.instance.getWidth() * 0.8);
		window.setAttributes(params);
		
		content = (TextView) findViewById(R.id.content);
		content.setText(display_title);

		cancel = (TextView) findViewById(R.id.cancal);
		cancel.setOnClickListener(this);
		// Feedback dialogs only need acknowledging, so the cancal view is hidden for that type
		// alone.
		if (setType == StringConstUtil.FEED_BACK_DIALOG) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setVisibility(View.VISIBLE);
		}
		sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancal:
			dismiss();
			break;
		case R.id.sure:
			// Each case dismisses before sending, so the Handler gets the message while the dialog
			// is already closing. The Handler is only messaged from the sure view, never from
			// cancal.
			switch (setType) {
			case StringConstUtil.RESTART_DIALOG://重启
				dismiss();
				Message restartMsg = new Message();
				restartMsg.what = HandleUtil.SET_RESTART;
				mHandler.sendMessage(restartMsg);
				break;
			
			case StringConstUtil.RESET_DIALOG://恢复出厂设置
				dismiss();
				Message resetMsg = new Message();
				resetMsg.what = HandleUtil.SET_RESET;
				mHandler.sendMessage(resetMsg);
				break;
				
			case StringConstUtil.BIND_DIALOG://解除绑定
				dismiss();
				Message bindMsg = new Message();
				bindMsg.what = HandleUtil.SET_BIND;
				mHandler.sendMessage(bindMsg);
				break;
				
			case StringConstUtil.CHANNEL_SET_DIALOG://修改信道
				dismiss();
				Message channelMsg = new Message();
				channelMsg.what = HandleUtil.CHANNEL_SET;
				mHandler.sendMessage(channelMsg);
				break;
			case StringConstUtil.SETPASSWORD_DIALOG://修改路由器密码
				dismiss();
				Message setpasswordMsg = new Message();				
				setpasswordMsg.what = HandleUtil.WIFI_SET;				
				mHandler.sendMessage(setpasswordMsg);
				break;
			case StringConstUtil.SIGNAL_STRENGTH_DIALOG://WIFI信号强度的刷新
				dismiss();
				Message signal_strengthMsg = new Message();				
				signal_strengthMsg.what = HandleUtil.SIGNAL_STRENGTH_SAVE;				
				mHandler.sendMessage(signal_strengthMsg);
				break;
			// The feedback type has no follow-up message; confirming just closes the dialog.
			case StringConstUtil.FEED_BACK_DIALOG:
				dismiss();
				break;
			case StringConstUtil.SETPASSWORD_BACK_DIALOG://返回
				dismiss();
				Message setpasswordBackMsg = new Message();				
				setpasswordBackMsg.what = HandleUtil.WIFI_SET_BACK;				
				mHandler.sendMessage(setpasswordBackMsg);
				break;
			}
			break;
		}
	}

	/**
	 * Any key, not only back, cancels the dialog, and the default key handling still runs
	 * afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		cancel();
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Lets the user change the router's wireless name and password, and toggle whether the SSID is
 * hidden. onCreate binds the views, and startInitThread fetches the router state and the SSID
 * hidden flag on a worker thread. It then posts ROUTER_STATE_WIFI, so myHandler fills the name box
 * and the switch on the main thread. Saving, and leaving after the hidden flag has changed, both
 * open a SetCommonDialog that is given myHandler. The handler also reacts to WIFI_SET and
 * WIFI_SET_BACK: each runs a router command on a worker thread and handles its result back on the
 * main thread. originSsidState holds the fetched hidden flag, and newHideSsidState follows the
 * switch.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.bean.RouterState;
import com.elrolia.vwifi.setting.bean.SsidInfo;
import com.elrolia.vwifi.setting.dialog.SetCommonDialog;
import com.elrolia.vwifi.util.StringConstUtil;
import com.elrolia.vwifi.util.StringUtils;

/**
 * 
 * @Description: 设置新密码界面
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/** 返回按钮 */
	private View layout_back;
	/** 保存按钮 */
	private View layout_save;
	/** 设置ssid */
	private EditText ssidCode;
	/** 设置网络密码 */
	private EditText password;
	/** 命令操作类 */
	private CommandManagement commandManagement = null;
	/**
	 * The SSID name as read in getWanSsid, without quotes. After a successful save it is used as
	 * the key to rename the stored user entry, but only when it is non-empty.
	 */
	private String ssid = "";
	private CustomProgressDialog dialog;
	private RouterState routerState = null;
	private SsidInfo ssidInfo = null;
	private WifiManager manager;

	/** 隐藏SSID开关 */
	private ImageView swtich_ssid;

	/** 原始SSID隐藏标志 1为隐藏;0为显示 */
	private int originSsidState = 0;
	/** 待设置SSID隐藏标志 1为待隐藏;0为待显示 */
	private int newHideSsidState = 0;
	/** 显示密码 */
	private ImageView image_eye;
	/** 密码显示与隐藏标志 */
	private boolean isShowPassword = false;
	/** 隐藏SSID设置标志 */
	public static boolean isSetHideSsid = false;

	/**
	 * Holds the result code from updatePassword. WIFI_SET_SAVE treats 0 as success, 2 as a
	 * timeout, and any other value as a failure.
	 */
	private int saveFlag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_paaaword);
		commandManagement = CommandManagement.getInstance();
		initView();
		startInitThread();
	}

	public void initView() {
		ssidCode = (EditText) this.findViewById(R.id.logindialog_username);
		password = (EditText) this.findViewById(R.id.logindialog_password);
		// The password starts masked; eyeOperation switches between masked and plain text.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout_back = this.findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		layout_save = this.findViewById(R.id.layout_save);
		layout_save.setOnClickListener(this);
		swtich_ssid = (ImageView) this.findViewById(R.id.swtich_iv);
		swtich_ssid.setOnClickListener(this);
		image_eye = (ImageView) this.findViewById(R.id.image_eye);
		image_eye.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandleUtil.ROUTER_STATE_WIFI:
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// The name box is filled only when the router state loaded; otherwise it keeps its
				// layout text.
				if (routerState != null)
					getWanSsid();

				if (ssidInfo != null) {
					// Both flags start from the same fetched value, so backOperation sees no
					// change until the user flips the switch. The switch image is changed only for
					// 1; for 0 it keeps its layout image.
					originSsidState = ssidInfo.getState();
					newHideSsidState = ssidInfo.getState();
					if (newHideSsidState == 1) {
						// 开启控件
						swtich_ssid.setImageResource(R.drawable.on);
					}
				}
				if (routerState == null || ssidInfo == null) {
					Toast.makeText(SetPasswordActivity.this,
							getString(R.string.load_error), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case HandleUtil.HIDDEN_SSID_STATE:
				// 开启控件
				swtich_ssid.setImageResource(R.drawable.on);
				break;
			case HandleUtil.WIFI_SET:// 修改密码
				// The command runs off the main thread, and its result code comes back in arg1 of
				// a WIFI_SET_SAVE message to this same handler.
				Thread sender = new Thread() {
					public void run() {
						saveFlag = commandManagement.updatePassword(ssidCode
								.getText().toString(), password.getText()
								.toString(), newHideSsidState);
						Message message = new Message();
						message.arg1 = saveFlag;
						message.what = HandleUtil.WIFI_SET_SAVE;
						myHandler.sendMessage(message);
					}
				};
				sender.start();

				break;

			case HandleUtil.WIFI_SET_SAVE:
				switch (msg.arg1) {
				case 0:
					// On success, the stored entry is renamed from the old SSID to the text now in
					// the box. setBackIntent then returns a result and closes the screen, and the
					// toast appears afterwards.
					if (!StringUtils.isNullOrEmpty(ssid))
						DbManager
								.updateUserSsid(ssid, ssidCode.getText()
										.toString());
					setBackIntent();
					Toast.makeText(SetPasswordActivity.this,
							R.string.successful_operation, Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					Toast.makeText(SetPasswordActivity.this,
							R.string.login_timeout, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(SetPasswordActivity.this,
							R.string.failure_operation, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				break;
			case HandleUtil.WIFI_SET_BACK:
				// Like the password update, the command runs on a worker thread and its result is
				// handled back on this thread.
				new Thread() {
					public void run() {
						// A result of 0 means the hidden flag was applied; hideSsidMessageHandler
						// uses it to decide whether to close the screen.
						final int hiddenSsidFlag = commandManagement
								.hiddenOrShowSsid(newHideSsidState);
						runOnUiThread(new Runnable() {
							public void run() {
								hideSsidMessageHandler(hiddenSsidFlag);
							}
						});
					}
				}.start();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public void startInitThread() {
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage(getString(R.string.load));
		dialog.show();
		Thread sendThread = new Thread() {
			@Override
			public void run() {
				routerState = commandManagement.getMyRouterInfo();
				ssidInfo = commandManagement.inquerySsidHiddenState();
				Message msg = new Message();
				msg.what = HandleUtil.ROUTER_STATE_WIFI;
				myHandler.sendMessage(msg);
			}
		};
		sendThread.start();
	}

	private void getWanSsid() {
		manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The SSID is read from the router state only while the phone's Wi-Fi is enabled or
		// enabling. Otherwise ssid keeps its earlier value, which is empty on first load.
		if (manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
				|| manager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			ssid = this.routerState.getSsid();
			// Surrounding quotes are removed, so "\"Home\"" becomes "Home". A null name becomes
			// empty, which keeps setSelection below from failing on a null length.
			if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
			if (ssid == null) {
				ssid = "";
			}
		}
		ssidCode.setText(ssid);
		ssidCode.setSelection(ssid.length());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the superclass does not also close the screen before
		// backOperation decides.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			backOperation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns result code 1 with extra "flag" = 2, then closes the screen.
	 */
	private void setBackIntent() {
		Intent intent = new Intent();
		intent.putExtra("flag", 2);
		setResult(1, intent);
		SetPasswordActivity.this.finish();
	}

	// 隐藏SSID操作
	public void hidhenSsidOperation() {
		// Only the local flag and the switch image change here. Nothing is sent to the router
		// until the dialog from backOperation is used.
		if (newHideSsidState == 0) {
			// 开启控件
			swtich_ssid.setImageResource(R.drawable.on);
			newHideSsidState = 1;
		} else {
			// 关闭控件
			swtich_ssid.setImageResource(R.drawable.off);
			newHideSsidState = 0;
		}
	}

	public void hideSsidMessageHandler(int arg1) {
		// On success, the static isSetHideSsid is set to true and the screen closes. Any other
		// code keeps the screen open and shows a failure toast.
		if (arg1 == 0) {
			isSetHideSsid = true;
			setBackIntent();
		} else {
			isSetHideSsid = false;
			Toast.makeText(this, R.string.set_failure, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			backOperation();
			break;
		case R.id.swtich_iv:
			hidhenSsidOperation();
			break;
		case R.id.layout_save:
			saveOperation();
			break;
		case R.id.image_eye:
			eyeOperation();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 返回操作点击事件
	 */
	public void backOperation() {

		// The comparison is against the value fetched at load, so switching the flag off and back
		// on again counts as no change and exits directly.
		if (originSsidState != newHideSsidState) {// 如果重新设置ssid隐藏标志弹出提示设置成功并重启dialog

			SetCommonDialog setPasswordBackDialog = new SetCommonDialog(
					SetPasswordActivity.this, R.style.router_theme_dialog,
					commandManagement, myHandler,
					getResources().getString(R.string.set_success_reboot), StringConstUtil.SETPASSWORD_BACK_DIALOG);
			setPasswordBackDialog.show();

		} else {// 如果ssid隐藏标志未修改则直接退出

			finish();
		}
	}

	/**
	 * @Description: 点击眼睛的触发事件
	 */
	public void eyeOperation() {
		// Each tap swaps the icon and the input type. Changing the input type moves the cursor, so
		// the last line puts it back at the end.
		if (isShowPassword == false) {// 如果为false则改为true
			image_eye.setImageResource(R.drawable.icon_eye_n);
			isShowPassword = true;
			password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {// 如果为true则改为false
			image_eye.setImageResource(R.drawable.icon_eye_p);
			isShowPassword = false;
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		password.setSelection(password.length());
	}

	/**
	 * @Description: 点击保存按钮的触发事件
	 */
	public void saveOperation() {

		// The SSID must be non-blank and at most 30 characters; the blank check trims spaces but
		// the length check does not. The password must be 8 to 30 characters, so a 7-character
		// password gets the input_number_lenght toast. The confirmation dialog opens only when
		// both checks pass.
		if (ssidCode.getText().toString().trim().equals("")
				|| ssidCode.getText().toString().length() > 30) {
			Toast.makeText(this, R.string.input_ssid_lenght, Toast.LENGTH_SHORT)
					.show();
		} else if ((password.getText().toString().equals(""))
				|| password.getText().toString().length() < 8
				|| password.getText().toString().length() > 30) {
			Toast.makeText(this, R.string.input_number_lenght,
					Toast.LENGTH_SHORT).show();
		} else {

			SetCommonDialog setPasswordDialog = new SetCommonDialog(
					SetPasswordActivity.this, R.style.router_theme_dialog,
					commandManagement, myHandler,
					getResources().getString(R.string.set_success_reboot), StringConstUtil.SETPASSWORD_DIALOG);
			setPasswordDialog.show();
		}
	}
}

/*
 * Collects a Wi-Fi name, a Wi-Fi password and a router admin password. It checks their lengths
 * after trimming and passes the trimmed values to SetWifiTask with the shared connection object
 * while a progress dialog shows. The name field is prefilled from the device info held by that
 * connection object when its result code is "0". The task reports back through mHandler: success
 * opens LoginBindRouter, and failure shows a toast. Two eye icons each switch one password field
 * between masked and visible text, each tracked by its own flag.
 */
package com.elrolia.vwifi.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.login.task.SetWifiTask;
import com.elrolia.vwifi.util.Logger;

/**
 * 设置wifi的名称、wifi密码以及路由器的密码
 */
public class SetWifi extends BaseActivity implements View.OnClickListener {
	private ImageView check_wlan_top_imageview;
	private ImageView ifshow_psw,ifshow_admin_psw;
	private EditText wifi_name, wifi_psw,admin_psw;
	private TextView skipgo;
	private Button sure;
	private CustomProgressDialog dialog;
	/**
	 * Both flags start false, so the first tap on an eye icon makes its field visible.
	 */
	private boolean isShowPassword = false;
	private boolean isShowAdminPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setwifi);
		initviews();
	}

	private void initviews() {

		wifi_name = (EditText) findViewById(R.id.wifi_name_input);
		wifi_psw = (EditText) findViewById(R.id.wifi_psw_input);
		admin_psw = (EditText) findViewById(R.id.admin_psw_input);
		sure = (Button) findViewById(R.id.sure);
		skipgo = (TextView) findViewById(R.id.skipgo);
		ifshow_admin_psw = (ImageView) findViewById(R.id.ifshow_admin_psw);
		ifshow_psw = (ImageView) findViewById(R.id.ifshow_psw);
		check_wlan_top_imageview = (ImageView) findViewById(R.id.check_wlan_top_imageview);
		check_wlan_top_imageview.setOnClickListener(this);
		skipgo.setOnClickListener(this);
		// The SSID is prefilled only when device info exists and its result code is the string
		// "0". Otherwise the name field keeps what the layout gives it.
		MyDevInfo myDevInfo = AppContext.instance.getCom().getMyDevInfo();
		if( myDevInfo != null ){
			if("0".equals(myDevInfo.getRes())){
				wifi_name.setText(myDevInfo.getAp_Info().getSSID());
			}
		}
		sure.setOnClickListener(this);
		ifshow_admin_psw.setOnClickListener(this);
		ifshow_psw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.skipgo:
			Intent intent = new Intent(SetWifi.this, LoginBindRouter.class);
			startActivity(intent);
			break;
		case R.id.check_wlan_top_imageview:
			finish();
			break;
		// Checks run in order: name, Wi-Fi password, admin password. Each stops at the first
		// problem with a toast, before any dialog or task starts.
		case R.id.sure:
			Logger.d("yehj", "sure");
			// 判断wifi名称是否为空
			if (wifi_name.getText().toString().trim() != null
					&& !wifi_name.getText().toString().trim().equals("")) {
				// A trimmed name of 1 to 30 characters passes. 31 or more is rejected, and one
				// made only of spaces counts as empty.
				if (wifi_name.getText().toString().trim().length() > 30) {

					Toast.makeText(SetWifi.this,
							getString(R.string.input_ssid_lenght),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(SetWifi.this, getString(R.string.wifi_empty),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断WiFi密码是否为空
			if (wifi_psw.getText().toString().trim() != null
					&& !wifi_psw.getText().toString().trim().equals("")) {
				// The Wi-Fi password must be 8 to 30 characters after trimming. For example,
				// "abc1234" (7) is rejected and "abc12345" (8) passes.
				if (wifi_psw.getText().toString().trim().length() >= 8 && wifi_psw.getText().toString().trim().length() <= 30) {
				} else {

					Toast.makeText(SetWifi.this, getString(R.string.input_number_lenght),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(SetWifi.this,
						getString(R.string.wifi_pwd_empty), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 判断管理员密码是否为空
			if (admin_psw.getText().toString().trim() != null
					&& !admin_psw.getText().toString().trim().equals("")) {
				// The admin password must be 5 to 30 characters after trimming. "abcd" (4) is
				// rejected and "abcde" (5) passes.
				if (admin_psw.getText().toString().trim().length() >= 5&& admin_psw.getText().toString().trim().length() <= 30) {
				} else {

					Toast.makeText(SetWifi.this,
							getString(R.string.enter_5_16_new_password),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(SetWifi.this,
						getString(R.string.admin_psw_null),
						Toast.LENGTH_SHORT).show();
				return;
			}

			
			if(dialog == null){
				dialog = CustomProgressDialog.createDialog(this);
			}
				dialog.setMessage(getString(R.string.wait));
			dialog.show();
			// The task receives the trimmed versions of all three fields, the same values the
			// length checks above measured.
			SetWifiTask setWifiTask = new SetWifiTask(SetWifi.this, mHandler,
					AppContext.instance.getCom(), wifi_name
							.getText().toString().trim(), wifi_psw.getText()
							.toString().trim(), admin_psw
							.getText().toString().trim());
			setWifiTask.execute();
				break;
		case R.id.ifshow_psw:
			wifiEyeOperation();
			break;
		case R.id.ifshow_admin_psw:
			adminEyeOperation();
			break;
		default:
			break;
		}
	}
	
	/**
	 * This handler is created on the main thread while the activity is constructed, so its
	 * callbacks can dismiss the dialog and start LoginBindRouter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HandleUtil.SETWIFISUCCESS:// 设置wifi成功
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(SetWifi.this,
						getString(R.string.set_wifi_success),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SetWifi.this, LoginBindRouter.class);
				startActivity(intent);
				break;
			case HandleUtil.SETWIFIFAIL:// 设置wifi失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(SetWifi.this,
						getString(R.string.set_wifi_fail),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Works like adminEyeOperation but on wifi_psw and isShowPassword. The two fields switch
	 * independently of each other.
	 */
	public void wifiEyeOperation(){
    	if (!isShowPassword) {
    		ifshow_psw.setBackgroundResource(com.elrolia.vwifi.R.drawable.login_icon_eye_n);
			isShowPassword = true;
			// 输入框输入的内容可见
			wifi_psw
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			ifshow_psw.setBackgroundResource(com.elrolia.vwifi.R.drawable.login_icon_eye_p);
			isShowPassword = false;
			// 输入框加密（有一个位置显示明文，内容设置为加密的）
			wifi_psw.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
    	// 光标设置到内容的末尾
		wifi_psw.setSelection(wifi_psw.length());
    }
	/**
	 * Flips isShowAdminPassword, swaps the admin eye icon, and switches admin_psw between visible
	 * text and masked password input.
	 */
	public void adminEyeOperation(){
    	if (!isShowAdminPassword) {
    		ifshow_admin_psw.setBackgroundResource(com.elrolia.vwifi.R.drawable.login_icon_eye_n);
			isShowAdminPassword = true;
			// 输入框输入的内容可见
			admin_psw
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			ifshow_admin_psw.setBackgroundResource(com.elrolia.vwifi.R.drawable.login_icon_eye_p);
			isShowAdminPassword = false;
			// 输入框加密（有一个位置显示明文，内容设置为加密的）
			admin_psw.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
    	// 光标设置到内容的末尾
		admin_psw.setSelection(admin_psw.length());
    }
}

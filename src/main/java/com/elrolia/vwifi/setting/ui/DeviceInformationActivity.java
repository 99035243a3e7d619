/*
 * Shows details of one connected device, taken from the launching Intent's extras, and lets the
 * user toggle that device's internet access and connection notifications. Each toggle flips its
 * flag and icon at once, then posts a runnable to myHandler with a 500 ms delay. The runnable
 * sends the device's MAC address and the current flag through CommandManagement and reports the
 * result code back to myHandler. When the code is not 0, myHandler flips the flag and icon back
 * and shows a failure toast.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.HandleUtil;

public class DeviceInformationActivity extends BaseActivity implements View.OnClickListener{
	private View layout_back;
	private ImageView switch_internet_access;
	private ImageView swtich_iv_notify;
	private TextView tv_network_speed;
	private TextView tv_connecting_time;
	private TextView tv_ip_addresses;
	private TextView tv_mac_address;
	/**
	 * Last result from setInternetAble, where 0 means success; it is -1 before any call.
	 */
	private int hiddenInternetFlag = -1;
	private int notifyFlag = -1;
	private Intent intent = null;
	private CommandManagement commandManagement = null;
	/**
	 * Current switch state: set from the extras, flipped on each tap, and flipped back when the
	 * router reports failure.
	 */
	private boolean isAccessWAN = false;
	private boolean isAccessNotify = false;
	private String speed;
	private String times;
	private String ip_address;
	private String mac_address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_information);
		initView();
		commandManagement = CommandManagement.getInstance();
		intent = getIntent();
		// Extras keys must match those the launching screen puts. A missing boolean defaults to
		// false and a missing string to null, which leaves its text view empty.
		if (intent != null) {
			isAccessWAN = intent.getBooleanExtra("isAccessWAN", false);
			isAccessNotify = intent.getBooleanExtra("isAccessNotify", false);
			speed = intent.getStringExtra("speed");
			times = intent.getStringExtra("times");
			ip_address = intent.getStringExtra("ip_address");
			mac_address = intent.getStringExtra("mac_address");
			initInformation();
		}
	}

	public void initView() {
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		switch_internet_access = (ImageView) findViewById(R.id.swtich_iv);
		switch_internet_access.setOnClickListener(this);
		swtich_iv_notify = (ImageView) findViewById(R.id.swtich_iv_notify);
		swtich_iv_notify.setOnClickListener(this);
		tv_network_speed = (TextView) findViewById(R.id.tv_network_speed);
		tv_connecting_time = (TextView) findViewById(R.id.tv_connecting_time);
		tv_ip_addresses = (TextView) findViewById(R.id.tv_ip_addresses);
		tv_mac_address = (TextView) findViewById(R.id.tv_mac_address);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.swtich_iv:
			changeInternetOperation();
			break;
		case R.id.swtich_iv_notify:
			changeNotifyOperation();
			break;
		}
	}

	// 切换接入互联网开关
	public void changeInternetOperation() {
		// The icon changes before the router answers, and myHandler undoes it on failure. The
		// runnable reads isAccessWAN when it runs, so two taps within 500 ms send the final state
		// twice.
		if (!isAccessWAN) {
			switch_internet_access.setImageResource(R.drawable.on);
			isAccessWAN = true;
		} else {
			switch_internet_access.setImageResource(R.drawable.off);
			isAccessWAN = false;
		}
		myHandler.postDelayed(startHiddenInternetThread, 500);
	}

	public void changeNotifyOperation() {
		if (!isAccessNotify) {
			swtich_iv_notify.setImageResource(R.drawable.on);
			isAccessNotify = true;
		} else {
			swtich_iv_notify.setImageResource(R.drawable.off);
			isAccessNotify = false;
		}
		myHandler.postDelayed(startNotifyThread, 500);
	}

	//初始化界面显示值
	public void initInformation() {
		tv_network_speed.setText(speed);
		tv_connecting_time.setText(times);
		tv_ip_addresses.setText(ip_address);
		tv_mac_address.setText(mac_address);
		if (isAccessWAN) {
			switch_internet_access.setImageResource(R.drawable.on);
		} else {
			switch_internet_access.setImageResource(R.drawable.off);
		}
		if (isAccessNotify) {
			swtich_iv_notify.setImageResource(R.drawable.on);
		} else {
			swtich_iv_notify.setImageResource(R.drawable.off);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandleUtil.DEVICE_INTERNET:
				// A non-zero code means the change was rejected, so the flag and icon return to
				// their state before the tap.
				if (msg.arg1 != 0) {
					if (isAccessWAN) {
						isAccessWAN = false;
						switch_internet_access.setImageResource(R.drawable.off);
					} else {
						isAccessWAN = true;
						switch_internet_access.setImageResource(R.drawable.on);
					}
					Toast.makeText(DeviceInformationActivity.this,
							R.string.set_failure, Toast.LENGTH_SHORT).show();
				}
				break;
			case HandleUtil.DEVICE_NOTITY:
				if (msg.arg1 != 0) {
					// Same rollback as the internet switch, for the notification switch.
					if (isAccessNotify) {
						isAccessNotify = false;
						swtich_iv_notify.setImageResource(R.drawable.off);
					} else {

						isAccessNotify = true;
						swtich_iv_notify.setImageResource(R.drawable.on);
					}
					Toast.makeText(DeviceInformationActivity.this,
							R.string.set_failure, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Run by myHandler after the 500 ms delay. It sends the MAC address with the flag's value at
	 * run time, then reports the result code as DEVICE_INTERNET.
	 */
	private Runnable startHiddenInternetThread = new Runnable() {

		@Override
		public void run() {
			hiddenInternetFlag = commandManagement.setInternetAble(
					mac_address, isAccessWAN);
			Message internetMessage = new Message();
			internetMessage.what = HandleUtil.DEVICE_INTERNET;
			internetMessage.arg1 = hiddenInternetFlag;
			myHandler.sendMessage(internetMessage);
		}
	};

	// 连接设备接入通知开关
	private Runnable startNotifyThread = new Runnable() {
		@Override
		public void run() {
			// Same pattern as startHiddenInternetThread, with the result reported as
			// DEVICE_NOTITY.
			notifyFlag = commandManagement.setConnectAccessNofity(
					mac_address, isAccessNotify);
			Message notifyMessage = new Message();
			notifyMessage.what = HandleUtil.DEVICE_NOTITY;
			notifyMessage.arg1 = notifyFlag;
			myHandler.sendMessage(notifyMessage);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the screen, and the key event still goes to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

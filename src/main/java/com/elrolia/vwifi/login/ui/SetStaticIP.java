/*
 * Collects an IPv4 address, subnet mask, gateway and DNS server. It checks each for presence and
 * for dotted-quad form, then passes them to SetStaticipTask with the shared connection object
 * while a progress dialog shows. The task reports back through mHandler. Success closes the dialog
 * and opens SetWifi, while failure closes it and shows a toast. The skip link opens
 * LoginBindRouter, and the top image closes this screen.
 */
package com.elrolia.vwifi.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.elrolia.vwifi.login.task.SetStaticipTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置静态IP
 * 
 */
public class SetStaticIP extends BaseActivity implements View.OnClickListener {
	private TextView skipgo;
	private ImageView check_wlan_top_imageview;
	private EditText ip_address, mask, gateway, dns_server;
	private Button next;
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_static_ip);
		initviews();
	}

	private void initviews() {
		ip_address = (EditText) findViewById(R.id.ip_address_input);
		mask = (EditText) findViewById(R.id.mask_input);
		gateway = (EditText) findViewById(R.id.gateway_input);
		dns_server = (EditText) findViewById(R.id.dns_server_input);
		check_wlan_top_imageview = (ImageView) findViewById(R.id.check_wlan_top_imageview);
		check_wlan_top_imageview.setOnClickListener(this);
		skipgo = (TextView) findViewById(R.id.skipgo);
		skipgo.setOnClickListener(this);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_wlan_top_imageview:
			finish();
			break;
		case R.id.skipgo:
			Intent intent = new Intent(SetStaticIP.this, LoginBindRouter.class);
			startActivity(intent);
			break;
		// All four fields are first checked for emptiness, in order, and only then all four for
		// format. So an empty field is reported before a malformed one.
		case R.id.next:
			String ip = ip_address.getText().toString();
			String MASK = mask.getText().toString();
			String gateWay = gateway.getText().toString();
			String dns = dns_server.getText().toString();
			if (ip != null && !ip.equals("")) {
			} else {
				Toast.makeText(SetStaticIP.this, getString(R.string.ip_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (MASK != null && !MASK.equals("")) {
			} else {
				Toast.makeText(SetStaticIP.this, getString(R.string.mask_empty),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (gateWay != null && !gateWay.equals("")) {
			} else {
				Toast.makeText(SetStaticIP.this,
						getString(R.string.gateway_empty), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (dns != null && !dns.equals("")) {
			} else {
				Toast.makeText(SetStaticIP.this, getString(R.string.dns_empty),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (checkString(ip) && checkString(MASK) && checkString(gateWay)
					&& checkString(dns)) {

			} else {
				Toast.makeText(SetStaticIP.this, R.string.wrong_format,
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The dialog is created on first use and reused on later taps.
			if (dialog == null) {
				dialog = CustomProgressDialog.createDialog(this);
			}
			dialog.setMessage(getString(R.string.setting_ip));
			dialog.show();
			// Values are passed untrimmed. checkString requires the whole string to match, so
			// surrounding spaces have already failed validation.
			SetStaticipTask setStaticipTask = new SetStaticipTask(
					SetStaticIP.this, mHandler, AppContext.instance
							.getCom(), ip, MASK, gateWay, dns);
			setStaticipTask.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * This handler is created on the main thread while the activity is constructed, so its
	 * callbacks may dismiss the dialog and start SetWifi.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HandleUtil.SETSTATICIPSUCCESS:// 设置静态IP成功
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(SetStaticIP.this,
						getString(R.string.setting_static_ip_success),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SetStaticIP.this, SetWifi.class);
				startActivity(intent);

				break;
			case HandleUtil.SETSTATICIPFAIL:// 设置静态IP失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(SetStaticIP.this,
						getString(R.string.setting_static_ip_fail),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 检测静态IP输入格式是否正确
	 */
	private boolean checkString(String str) {
		if (str == null)
			return false;
		Pattern p = Pattern
				.compile("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$");
		Matcher m = p.matcher(str);
		return m.matches();
	}
}

/*
 * Shows a read-only status page for the router: the number of connected devices, WAN network
 * settings, device and wireless details, and up to four disk partitions. onCreate binds the views
 * and then calls startRouterThread, which shows a progress dialog and fetches three results from
 * the CommandManagement singleton on a worker thread, storing them in fields. The worker then
 * posts ROUTER_STATE to myHandler, which runs on the main thread, closes the dialog and fills in
 * each result that is non-null. If any of the three results is null, it also shows a load-error
 * toast. The fields are shared between the two threads: the worker writes all three before sending
 * the message, and the handler reads them after.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.AccessDevice;
import com.elrolia.vwifi.setting.bean.DiscInfo;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.bean.RouterInfo;
import com.elrolia.vwifi.setting.bean.RouterState;

import java.util.List;

public class RouterStateActivity extends BaseActivity implements
		View.OnClickListener {

	/** 返回按钮 */
	private View layout_goback;
	/** 已连接设备数量 */
	private TextView tv_connect_number = null;
	/** 路由器模式 */
	private TextView tv_router_mode = null;
	/** 网关 */
	private TextView tv_gateway = null;
	/** 本地IP */
	private TextView tv_ip = null;
	/** 本地 DNS */
	private TextView tv_dns = null;
	/** 子网掩码 */
	private TextView tv_subnet = null;
	/** 设备型号 */
	private TextView tv_device_type = null;
	/** 硬件版本 */
	private TextView tv_device_version = null;
	/** 固件版本 */
	private TextView tv_firmware_version = null;
	/** SSID名称 */
	private TextView tv_ssid = null;
	/** 加密方式 */
	private TextView tv_encryption_type = null;
	/** 有线MAC地址 */
	private TextView tv_wire = null;
	/** 无线MAC地址 */
	private TextView tv_wireless = null;
	/** 第一块磁盘布局 */
	private LinearLayout layout_disk0 = null;
	/** 第一块磁盘分区编号 */
	private TextView tv_partition_number0 = null;
	/** 第一块磁盘分区类型 */
	private TextView tv_partition_type0 = null;
	/** 第一块磁盘分区总容量 */
	private TextView tv_total_size0 = null;
	/** 第一块磁盘分区剩余空间 */
	private TextView tv_free_size0 = null;
	/** 第二块盘布局 */
	private LinearLayout layout_disk1 = null;
	/** 第二块盘分区编号 */
	private TextView tv_partition_number1 = null;
	/** 第二块磁盘分区类型 */
	private TextView tv_partition_type1 = null;
	/** 第二块磁盘分区容量 */
	private TextView tv_total_size1 = null;
	/** 第二块磁盘分区剩余容量 */
	private TextView tv_free_size1 = null;
	/** 第三块磁盘布局 */
	private LinearLayout layout_disk2 = null;
	/** 第三块磁盘分区编号 */
	private TextView tv_partition_number2 = null;
	/** 第三块磁盘分区类型 */
	private TextView tv_partition_type2 = null;
	/** 第三块磁盘分区容量 */
	private TextView tv_total_size2 = null;
	/** 第三块磁盘分区剩余空间 */
	private TextView tv_free_size2 = null;
	/** 第四块磁盘布局 */
	private LinearLayout layout_disk3 = null;
	/** 第四块磁盘分区编号 */
	private TextView tv_partition_number3 = null;
	/** 第四块磁盘分区类型 */
	private TextView tv_partition_type3 = null;
	/** 第四块磁盘分区容量 */
	private TextView tv_total_size3 = null;
	/** 第四块磁盘分区剩余空间 */
	private TextView tv_free_size3 = null;
	/** 磁盘信息布局 */
	private LinearLayout layout_disk_information = null;

	/**
	 * Taken from CommandManagement.getInstance() in onCreate; the worker thread uses it for all
	 * three fetches.
	 */
	private CommandManagement commandMangement = null;
	/**
	 * Filled by the worker thread in startRouterThread. It stays null until then, and it also
	 * stays null if the fetch returns null, in which case the device and disk views are left as
	 * the layout defines them.
	 */
	private RouterState routerState = null;
	private RouterInfo routerInfo = null;
	/**
	 * Set only when the device list is non-empty, so for a null or empty list it stays 0 and the
	 * count label keeps its layout text.
	 */
	private int accessDecviceSum = 0;
	private List<AccessDevice> accessDevices = null;

	/**
	 * Created and shown in startRouterThread, cancelled by the handler once data arrives, and
	 * dismissed in onDestroy if it is still showing.
	 */
	private CustomProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_router_state);
		// The views must be bound before startRouterThread, because the handler it triggers writes
		// straight into them.
		commandMangement = CommandManagement.getInstance();
		initView();
		startRouterThread();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		layout_goback = this.findViewById(R.id.layout_back);
		layout_goback.setOnClickListener(this);
		tv_connect_number = (TextView) findViewById(R.id.tv_connect_num);
		tv_router_mode = (TextView) findViewById(R.id.tv_router_mode);
		tv_gateway = (TextView) findViewById(R.id.tv_gateway);
		tv_ip = (TextView) findViewById(R.id.tv_ip);
		tv_dns = (TextView) findViewById(R.id.tv_dns);
		tv_subnet = (TextView) findViewById(R.id.tv_subnet);
		tv_device_type = (TextView) findViewById(R.id.tv_device_type);
		tv_device_version = (TextView) findViewById(R.id.tv_device_version);
		tv_firmware_version = (TextView) findViewById(R.id.tv_firmware_version);
		tv_ssid = (TextView) findViewById(R.id.tv_ssid);
		tv_encryption_type = (TextView) findViewById(R.id.tv_encryption_type);
		tv_wire = (TextView) findViewById(R.id.tv_wire);
		tv_wireless = (TextView) findViewById(R.id.tv_wireless);

		layout_disk0 = (LinearLayout) findViewById(R.id.layout_disk0);
		tv_partition_number0 = (TextView) findViewById(R.id.tv_partition_number0);
		tv_partition_type0 = (TextView) findViewById(R.id.tv_partition_type0);
		tv_total_size0 = (TextView) findViewById(R.id.tv_total_size0);
		tv_free_size0 = (TextView) findViewById(R.id.tv_free_size0);

		layout_disk1 = (LinearLayout) findViewById(R.id.layout_disk1);
		tv_partition_number1 = (TextView) findViewById(R.id.tv_partition_number1);
		tv_partition_type1 = (TextView) findViewById(R.id.tv_partition_type1);
		tv_total_size1 = (TextView) findViewById(R.id.tv_total_size1);
		tv_free_size1 = (TextView) findViewById(R.id.tv_free_size1);

		layout_disk2 = (LinearLayout) findViewById(R.id.layout_disk2);
		tv_partition_number2 = (TextView) findViewById(R.id.tv_partition_number2);
		tv_partition_type2 = (TextView) findViewById(R.id.tv_partition_type2);
		tv_total_size2 = (TextView) findViewById(R.id.tv_total_size2);
		tv_free_size2 = (TextView) findViewById(R.id.tv_free_size2);

		layout_disk3 = (LinearLayout) findViewById(R.id.layout_disk3);
		tv_partition_number3 = (TextView) findViewById(R.id.tv_partition_number3);
		tv_partition_type3 = (TextView) findViewById(R.id.tv_partition_type3);
		tv_total_size3 = (TextView) findViewById(R.id.tv_total_size3);
		tv_free_size3 = (TextView) findViewById(R.id.tv_free_size3);

		layout_disk_information = (LinearLayout) findViewById(R.id.layout_disk_information);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Built with the no-argument constructor while the activity is created, so it is tied to the
	 * main looper, and handleMessage can touch views even though the message comes from the worker
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandleUtil.ROUTER_STATE:
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// The label is written only for a non-empty list: for example, three devices give
				// "3" followed by the connect_num string. A null list leaves the label unchanged
				// and triggers the toast below, while an empty list gives no toast.
				if (accessDevices != null && accessDevices.size() > 0) {
					accessDecviceSum = accessDevices.size();
					tv_connect_number.setText(accessDecviceSum
							+ getResources().getString(R.string.connect_num));
				}

				if (routerInfo != null)
					initRouterInfo();

				if (routerState != null)
					initRouterState();

				// Each part that did load has already been shown above, so this toast only reports
				// that something is missing; it does not clear what was displayed.
				if (accessDevices == null || routerInfo == null
						|| routerState == null) {
					Toast.makeText(RouterStateActivity.this,
							getString(R.string.load_error), Toast.LENGTH_SHORT)
							.show();
				}

				break;

			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 初始化路由器网络信息，包括WAN网络模式、网关、IP、DNS和子网掩码
	 */
	public void initRouterInfo() {
		// The mode is shown in upper case, so a reported "dhcp" appears as "DHCP".
		tv_router_mode.setText(routerInfo.getMode().toUpperCase());
		tv_gateway.setText(routerInfo.getGateway());
		tv_ip.setText(routerInfo.getIp());
		tv_dns.setText(routerInfo.getDns());
		tv_subnet.setText(routerInfo.getSubnetMask());

	}

	private void initRouterState() {
		tv_device_type.setText(routerState.getName());
		tv_device_version.setText(routerState.getHardware_version());
		tv_firmware_version.setText(routerState.getFirmware_version());
		tv_ssid.setText(routerState.getSsid());
		tv_encryption_type.setText(routerState.getEncryption());
		tv_wire.setText(routerState.getEtho_mac());
		tv_wireless.setText(routerState.getWano_mac());
		// The whole disk section is shown only when the router reports at least one partition.
		// Each list index maps to one fixed slot.
		if (routerState.getDiscInfos().size() > 0) {
			layout_disk_information.setVisibility(View.VISIBLE);
		} else {
			layout_disk_information.setVisibility(View.GONE);
		}
		// Only slots 0 to 3 exist, so a fifth or later partition is skipped. Slots with no
		// partition keep their layout visibility: with two partitions, only layout_disk0 and
		// layout_disk1 are made visible here.
		for (int i = 0; i < routerState.getDiscInfos().size(); i++) {
			DiscInfo discInfo = routerState.getDiscInfos().get(i);
			if (i == 0) {
				layout_disk0.setVisibility(View.VISIBLE);
				tv_partition_number0.setText(discInfo.getId());// 分区编号
				tv_partition_type0.setText(discInfo.getType());// 分区类型
				tv_total_size0.setText(discInfo.getTotalSpace());// 分区总容量
				tv_free_size0.setText(discInfo.getFreeSpace());// 分区剩余容量

			} else if (i == 1) {
				layout_disk1.setVisibility(View.VISIBLE);
				tv_partition_number1.setText(discInfo.getId());// 分区编号
				tv_partition_type1.setText(discInfo.getType());// 分区类型
				tv_total_size1.setText(discInfo.getTotalSpace());// 分区总容量
				tv_free_size1.setText(discInfo.getFreeSpace());// 分区剩余容量
			} else if (i == 2) {
				layout_disk2.setVisibility(View.VISIBLE);
				tv_partition_number2.setText(discInfo.getId());// 分区编号
				tv_partition_type2.setText(discInfo.getType());// 分区类型
				tv_total_size2.setText(discInfo.getTotalSpace());// 分区总容量
				tv_free_size2.setText(discInfo.getFreeSpace());// 分区剩余容量
			} else if (i == 3) {
				layout_disk3.setVisibility(View.VISIBLE);
				tv_partition_number3.setText(discInfo.getId());// 分区编号
				tv_partition_type3.setText(discInfo.getType());// 分区类型
				tv_total_size3.setText(discInfo.getTotalSpace());// 分区总容量
				tv_free_size3.setText(discInfo.getFreeSpace());// 分区剩余容量
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Covers leaving the screen before the fetch finishes, when the handler has not yet
		// cancelled the dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	public void startRouterThread() {
		// The dialog is created and shown before the thread starts, so it exists by the time the
		// handler tries to cancel it.
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage(getString(R.string.load));
		dialog.show();
		Thread routerStateThread = new Thread() {
			@Override
			public void run() {
				// The three fetches run one after another on this thread, and the handler is told
				// only after the last one returns, so it sees all three results together.
				accessDevices = commandMangement.getAccessDevicesInfo();
				routerInfo = commandMangement.getRouteInfo();
				routerState = commandMangement.getMyRouterInfo();

				Message message = new Message();
				message.what = HandleUtil.ROUTER_STATE;
				myHandler.sendMessage(message);
			}
		};
		routerStateThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen, not auto-repeats. The event still goes on
		// to the superclass, which handles back as well.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			RouterStateActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

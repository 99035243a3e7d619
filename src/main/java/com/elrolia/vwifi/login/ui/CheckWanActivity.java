/*
 * Shows the result of a WAN connection check and moves the user on to the next screen. On creation
 * it builds the views and starts two background tasks, a connection check and a login
 * initialisation, both given the application's shared com object. The connection check reports
 * back through mHandler. A failed result swaps the progress image for the failure views. A
 * successful result shows the success views and, after a two-second background wait, opens
 * CheckNetModel automatically. That automatic step is skipped if the user has pressed any of the
 * three buttons or the screen was destroyed, since each of these clears ifskipNetModel.
 */
package com.elrolia.vwifi.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.bean.WanInfo;
import com.elrolia.vwifi.login.task.CheckWanConnectTask;
import com.elrolia.vwifi.login.task.InitLoginTask;
import com.elrolia.vwifi.util.Logger;

public class CheckWanActivity extends BaseActivity implements View.OnClickListener {
	private ImageView check_wan_success_imageview;
	private Button check_wan_button;
	private ImageView check_wan_fail_imageview;
	private TextView check_wan_fail;
	private TextView check_wan_success_textview;
	private TextView skipgo;
	private TextView skipgo_item;
	private ImageView checkwlan_main_image;
	private TextView checkwan_message;
	private AppContext appContext;
	/**
	 * Cleared on the UI thread and read by the delayed thread, so it is volatile and the sleeping
	 * thread sees the change; once false, the automatic jump to CheckNetModel is suppressed.
	 */
	private volatile boolean ifskipNetModel = true;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Both message codes share one branch, so the outcome is decided by the WanInfo
			// payload rather than by msg.what.
			case HandleUtil.CHECKWANFAIL:
			case HandleUtil.CHECKWANFAILSUCCESS:
				WanInfo wanInfo = (WanInfo) msg.obj;
				// A null payload, or a port string ending in "0", counts as failure; a non-null
				// WanInfo whose port is null goes to the success branch.
				if (wanInfo == null || (wanInfo.port != null && wanInfo.port.endsWith("0"))) {
					check_wan_fail_imageview.setVisibility(View.VISIBLE);
					check_wan_button.setVisibility(View.VISIBLE);
					checkwlan_main_image.setVisibility(View.GONE);
					check_wan_fail.setVisibility(View.VISIBLE);
					checkwan_message.setVisibility(View.GONE);
				} else {
					checkwlan_main_image.setVisibility(View.GONE);
					checkwan_message.setVisibility(View.GONE);
					check_wan_success_imageview.setVisibility(View.VISIBLE);
					check_wan_success_textview.setVisibility(View.VISIBLE);
					check_wan_button.setVisibility(View.VISIBLE);
					// The wait runs on its own thread so the UI stays responsive while the success
					// views show; startActivityForResult is then called from that thread.
					new Thread() {
						public void run() {
							try {
								sleep(2000);
								if (ifskipNetModel) {
									Intent intent = new Intent(CheckWanActivity.this, CheckNetModel.class);
									startActivityForResult(intent, 100);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						};
					}.start();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("yehj", "checkwan oncreate");
		setContentView(R.layout.check_wan);
		appContext = (AppContext) getApplication();
		initviews();

		// Results arrive later in mHandler, so initviews must already have run or the handler
		// would touch null views.
		CheckWanConnectTask checkWanConnectTask = new CheckWanConnectTask(CheckWanActivity.this, mHandler,
				appContext.getCom());
		checkWanConnectTask.execute();

		InitLoginTask initLoginTask = new InitLoginTask(appContext, this, appContext.getCom());
		initLoginTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Keeps a pending delayed thread from launching CheckNetModel after this screen is gone.
		ifskipNetModel = false;
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */

	private void initviews() {
		skipgo = (TextView) findViewById(R.id.skipgo);
		skipgo_item = (TextView) findViewById(R.id.skipgo_item);
		check_wan_fail_imageview = (ImageView) findViewById(R.id.check_wan_fail_imageview);
		checkwlan_main_image = (ImageView) findViewById(R.id.checkwlan_main_image);
		check_wan_fail = (TextView) findViewById(R.id.check_wan_fail);
		check_wan_button = (Button) findViewById(R.id.check_wan_button);
		checkwan_message = (TextView) findViewById(R.id.checkwlan_message);
		check_wan_success_textview = (TextView) findViewById(R.id.check_wan_success_textview);
		check_wan_success_imageview = (ImageView) findViewById(R.id.check_wan_success_imageview);

		check_wan_button.setOnClickListener(this);
		skipgo.setOnClickListener(this);
		skipgo_item.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.skipgo:
			// Every button clears the flag first, so the two-second timer cannot open a second
			// screen on top of the one chosen here.
			ifskipNetModel = false;
			intent = new Intent(this, LoginBindRouter.class);
			startActivityForResult(intent, 100);
			break;

		case R.id.skipgo_item:
			ifskipNetModel = false;
			intent = new Intent(this, CheckNetModel.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.check_wan_button:
			ifskipNetModel = false;
			intent = new Intent(CheckWanActivity.this, CheckNetModel.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

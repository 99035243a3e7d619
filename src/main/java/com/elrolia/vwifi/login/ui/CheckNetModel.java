/*
 * Lets the user pick how the router reaches the internet (DHCP, PPOE or static IP) and moves to
 * the matching setup screen. onCreate starts CheckWanConnectTask, which reports back through
 * mHandler. On success, the mode detected in WanInfo preselects one icon and sets flag. Taps on
 * the three icons override flag, and the next button opens SetWifi, PpoeDialing or SetStaticIP
 * depending on its value.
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
import com.elrolia.vwifi.util.Logger;

public class CheckNetModel extends BaseActivity implements View.OnClickListener {
	private static final int DHCP = 0;
	private static final int PPOE = 1;
	private static final int STATIC_IP = 2;
	private ImageView dhcp_image, ppoe_image, static_ip_image;
	private Button next;
	private TextView skipgo;
	private TextView check_netmodel_message;
	private WanInfo wanInfo = null;
	private AppContext appContext;
	/**
	 * Holds the chosen mode. It defaults to 0, which equals DHCP, so pressing next with no
	 * detection and no tap opens SetWifi.
	 */
	private int flag;
	private ImageView check_netmodel_top_imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_net_model);
		appContext = (AppContext) getApplication();
		initviews();
		CheckWanConnectTask checkWanConnectTask = new CheckWanConnectTask(
				this, mHandler, appContext.getCom());
		checkWanConnectTask.execute();
	}

	private void initviews() {
		check_netmodel_message = (TextView) findViewById(R.id.check_netmodel_message);
		next = (Button) findViewById(R.id.check_netmodel_button);
		dhcp_image = (ImageView) findViewById(R.id.dhcp_image);
		ppoe_image = (ImageView) findViewById(R.id.ppoe_image);
		static_ip_image = (ImageView) findViewById(R.id.static_image);
		check_netmodel_top_imageview = (ImageView) findViewById(R.id.check_netmodel_top_imageview);
		skipgo = (TextView) findViewById(R.id.skipgo);
		skipgo.setOnClickListener(this);
		check_netmodel_top_imageview.setOnClickListener(this);
		next.setOnClickListener(this);
		dhcp_image.setOnClickListener(this);
		ppoe_image.setOnClickListener(this);
		static_ip_image.setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandleUtil.CHECKWANFAIL:
				check_netmodel_message.setText(getString(R.string.check_netmodel_fail));
				break;
			case HandleUtil.CHECKWANFAILSUCCESS:
				wanInfo = (WanInfo) msg.obj;
				check_netmodel_message.setText(getString(R.string.check_netmodel_sucess));
				// A null mode skips preselection, and only the message text changes. Otherwise the
				// mode string is parsed as an integer; values other than 0, 1 or 2 leave flag and
				// the icons unchanged.
				if(wanInfo.getMode()!=null){
					Logger.d("devlog", wanInfo.getMode());
					if(Integer.parseInt(wanInfo.getMode())==DHCP){
						flag = DHCP;
					dhcp_image.setBackgroundResource(R.drawable.nav_icon_choose_p);
					}else if(Integer.parseInt(wanInfo.getMode())==PPOE){
						flag = PPOE;
						ppoe_image.setBackgroundResource(R.drawable.nav_icon_choose_p);
					}else if(Integer.parseInt(wanInfo.getMode())==STATIC_IP){
						flag = STATIC_IP;
						static_ip_image.setBackgroundResource(R.drawable.nav_icon_choose_p);
					}
				}
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_netmodel_top_imageview:
			finish();
			break;
		case R.id.skipgo:
			// The intent declared here stays in scope for the whole switch block, so the
			// next-button case assigns it without declaring it again. Skipping does not finish
			// this screen.
			Intent intent = new Intent(CheckNetModel.this, LoginBindRouter.class);
			startActivity(intent);
			break;
		// Each icon tap marks its own icon selected and the other two unselected, so exactly one
		// icon is highlighted after any tap.
		case R.id.dhcp_image:
			dhcp_image.setBackgroundResource(R.drawable.nav_icon_choose_p);
			static_ip_image.setBackgroundResource(R.drawable.nav_icon_choose_n);
			ppoe_image.setBackgroundResource(R.drawable.nav_icon_choose_n);
			flag = DHCP;
			break;
		case R.id.ppoe_image:
			dhcp_image.setBackgroundResource(R.drawable.nav_icon_choose_n);
			static_ip_image.setBackgroundResource(R.drawable.nav_icon_choose_n);
			ppoe_image.setBackgroundResource(R.drawable.nav_icon_choose_p);
			flag = PPOE;
			break;
		case R.id.static_image:
			dhcp_image.setBackgroundResource(R.drawable.nav_icon_choose_n);
			static_ip_image.setBackgroundResource(R.drawable.nav_icon_choose_p);
			ppoe_image.setBackgroundResource(R.drawable.nav_icon_choose_n);
			flag = STATIC_IP;
			break;
		case R.id.check_netmodel_button:
			Logger.d("devlog", "check_netmodel_button");
			// Any flag other than DHCP or PPOE falls through to SetStaticIP. This screen is not
			// finished here, so Back returns to it.
			if (flag == DHCP) {
				intent = new Intent(CheckNetModel.this, SetWifi.class);
				startActivity(intent);
			} else if(flag == PPOE){
				intent = new Intent(CheckNetModel.this, PpoeDialing.class);
				startActivity(intent);
			}else{
				intent = new Intent(CheckNetModel.this, SetStaticIP.class);
				startActivity(intent);
			}
			break;
		}
	}
}

/*
 * A screen for choosing how the router's WAN side connects: PPPoE dial, DHCP or static IP. On
 * create it shows a progress dialog, and a background thread fetches dial info and router info
 * through CommandManagement. It then posts WAN_SET_DIAL_INIT to myHandler, which fills the fields
 * on the UI thread and selects the tab matching the router's mode. Tab clicks set the integer
 * flag, which decides which branch the save button runs. A broadcast receiver stores PPPoE dial
 * status and code in fields and posts WAN_SET_UPDATE_DIAL, which turns them into toasts.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.DialInfo;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.bean.RouterInfo;
import com.elrolia.vwifi.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WanSettingActivity extends BaseActivity implements View.OnClickListener {
	private CommandManagement commandManagement = null;// 命令管理类
	/**
	 * Holds the trimmed clone-MAC text read when a dial is saved; left empty, the dial is sent
	 * with a null MAC.
	 */
	private String macAddress = "";
	/**
	 * Written by the loader thread in startDialThread and read on the UI thread after the handler
	 * message; null when the fetch returned nothing.
	 */
	private DialInfo dialInfo = null;
	/**
	 * Same lifecycle as dialInfo; its mode string picks the initial tab in initOtherData.
	 */
	private RouterInfo routeInfo = null;
	private View layout_back = null;
	private TextView tv_save = null;
	private View dialView = null;
	private View dhcpView = null;
	private View staticView = null;
	private Button dialBtn = null;
	private Button dhcpBtn = null;
	private Button staticIpBtn = null;
	private EditText et_account = null;
	private EditText et_password = null;
	private ImageView image_eye = null;
	private TextView setipaddrTv = null;
	private TextView vlsmTv = null;
	private TextView gatewayTV = null;
	private TextView dnsTv = null;
	private EditText ipaddrEt = null;
	private EditText vlsmEt = null;
	private EditText gatewayEt = null;
	private  EditText dnsEt = null;
	private  EditText cloneMacTv=null;
	private boolean isShowPassword = false;
	/**
	 * Values are 0 for dial, 1 for DHCP and 2 for static, but saveOperation treats any value other
	 * than 0 or 1 as static.
	 */
	private int flag = 0;//区分是dial,dhcp还是static操作
	private String userName;
	private String password;
	private CustomProgressDialog dialog;
	/**
	 * Taken from the launching intent's boolean extra "flag". When true, the dial tab only shows a
	 * not-supported toast, so flag can never become 0.
	 */
	private boolean isVpod=false;
	/**
	 * Raw status and code strings from the last dial broadcast, kept as fields so handlerDialShow
	 * can read them when the posted message arrives.
	 */
	private String dialStatus;
	private String dialCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wan_setting);
		commandManagement = CommandManagement.getInstance();
		// The extra defaults to false, so dialing stays enabled when the caller omits it.
		isVpod=this.getIntent().getBooleanExtra("flag", false);
		initView();
		// 默认为DHCP
		dhcpBtn.performClick();
		dhcpBtn.setTextColor(getResources()
				.getColorStateList(R.color.white));
		flag = 1;
		// Must come after initView, because the handler writes the loaded values into views found
		// there.
		startDialThread();
		IntentFilter f = new IntentFilter();
		// The same action string is checked again in onReceive before the extras are read.
		f.addAction("com.elrolia.vwifi.setting.ui.wansetting");
		// Registered once here and unregistered in onDestroy.
		registerReceiver(DialBroadCastReceiver, f);


	}
	

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);

		dialView = findViewById(R.id.layout_dial);
		dhcpView = findViewById(R.id.layout_dhcp);
		staticView = findViewById(R.id.layout_static);

		dialBtn = (Button) findViewById(R.id.btn_dial);
		dialBtn.setOnClickListener(this);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);

		dhcpBtn = (Button) findViewById(R.id.btn_DHCP);
		dhcpBtn.setOnClickListener(this);

		setipaddrTv = (TextView) findViewById(R.id.tv_setipaddr);
		vlsmTv = (TextView) findViewById(R.id.tv_vlsm);
		gatewayTV = (TextView) findViewById(R.id.tv_gateway);
		dnsTv = (TextView) findViewById(R.id.tv_dns);

		ipaddrEt = (EditText) findViewById(R.id.ev_ipaddr);
		vlsmEt = (EditText) findViewById(R.id.ev_vlsm);
		gatewayEt = (EditText) findViewById(R.id.ev_gateway);
		dnsEt = (EditText) findViewById(R.id.ev_dns);

		staticIpBtn = (Button) findViewById(R.id.btn_staticIP);
		staticIpBtn.setOnClickListener(this);
		cloneMacTv=(EditText) findViewById(R.id.tv_clone_mac);

		image_eye = (ImageView) findViewById(R.id.image_eye);
		image_eye.setOnClickListener(this);
	}

	/**
	 * 监听器
	 */
	@Override
	public void onClick(View view) {
		// Each tab branch sets flag, the save label and all three button backgrounds and colours,
		// so exactly one of the three panels stays visible.
		switch (view.getId()) {
		case R.id.layout_back:
			// 返回
			this.finish();
			break;
		case R.id.image_eye:
			// 眼睛图标
			eyeOperation();
			break;
		case R.id.tv_save:
			// 保存
			saveOperation(flag);
			break;
		case R.id.btn_dial:
			// DIAL
			if(!isVpod){
				flag = 0;
				tv_save.setText(R.string.dial);
				dialBtn.setBackgroundResource(R.drawable.button_left_p);
				dialBtn.setTextColor(getResources().getColorStateList(R.color.white));
				dhcpBtn.setBackgroundResource(R.drawable.bar_wan_dhcp_n);
				dhcpBtn.setTextColor(getResources().getColorStateList(R.color.bluer));
				staticIpBtn.setBackgroundResource(R.drawable.bar_wan_static_n);
				staticIpBtn.setTextColor(getResources().getColorStateList(R.color.bluer));
				dialView.setVisibility(View.VISIBLE);
				dhcpView.setVisibility(View.GONE);
				staticView.setVisibility(View.GONE);
				// Reapplies the masking that matches the eye state each time the dial panel opens,
				// so the field agrees with the icon.
				if (isShowPassword) {
					et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}else{
				Toast.makeText(this, R.string.not_support_feature, Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btn_DHCP:
			// DHCP
			flag = 1;
			tv_save.setText(R.string.finish);
			dialBtn.setBackgroundResource(R.drawable.button_left_n);
			dialBtn.setTextColor(getResources().getColorStateList(R.color.bluer));
			dhcpBtn.setBackgroundResource(R.drawable.bar_wan_dhcp);
			dhcpBtn.setTextColor(getResources().getColorStateList(R.color.white));
			staticIpBtn.setBackgroundResource(R.drawable.bar_wan_static_n);
			staticIpBtn.setTextColor(getResources().getColorStateList(R.color.bluer));
			dhcpView.setVisibility(View.VISIBLE);
			dialView.setVisibility(View.GONE);
			staticView.setVisibility(View.GONE);
			break;
		case R.id.btn_staticIP:// Static IP
			flag = 2;
			tv_save.setText(R.string.finish);
			dialBtn.setBackgroundResource(R.drawable.button_left_n);
			dialBtn.setTextColor(getResources().getColorStateList(R.color.bluer));
			dhcpBtn.setBackgroundResource(R.drawable.bar_wan_dhcp_n);
			dhcpBtn.setTextColor(getResources().getColorStateList(R.color.bluer));
			staticIpBtn.setBackgroundResource(R.drawable.bar_wan_static);
			staticIpBtn.setTextColor(getResources().getColorStateList(R.color.white));
			staticView.setVisibility(View.VISIBLE);
			dialView.setVisibility(View.GONE);
			dhcpView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断IP 子网掩码，网关，DNS字符串格式是否正确
	 * 
	 * @param str
	 * @return
	 */
	private boolean checkString(String str) {
		if (str == null) {
			return false;
		}
		String patten = "^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$";
		return str.matches(patten);
	}

	public void startDialThread() {
		// The dialog stays up until the handler receives WAN_SET_DIAL_INIT, which cancels it
		// whether or not the fetch succeeded.
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage(getString(R.string.load));
		dialog.show();

		Thread dialThread = new Thread() {

			@Override
			public void run() {
				// The network calls run off the UI thread; the results pass back only through
				// these two fields, which the handler reads after the message arrives.
				dialInfo = commandManagement.getDialInfo();
				routeInfo=commandManagement.getRouteInfo();
				// 消息的收发标志
				Message message = new Message();
				message.what = HandleUtil.WAN_SET_DIAL_INIT;
				myHandler.sendMessage(message);
			}

		};
		dialThread.start();

	}

	/**
	 * Created as a field initializer while the activity is built on the main thread, so the
	 * no-argument Handler binds to the main looper and handleMessage can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandleUtil.WAN_SET_DIAL_INIT:
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}

				// Each info object fills its own fields, so partial data is still shown before the
				// load_error toast below.
				if (dialInfo != null) {					
					initDialInfo();
				}				
				if(routeInfo != null){					
					initOtherData();
				}	
				
				// Shows the error when either fetch returned null; because of the return, any case
				// added after this one still sees the message.
				if (dialInfo == null || routeInfo == null) {
					Toast.makeText(WanSettingActivity.this,
							getString(R.string.load_error), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				break;
			case HandleUtil.WAN_SET_UPDATE_DIAL://处理拨号的状态
				handlerDialShow();
			break;
			}

		}
	};

	
	
	/*
	 * 设置初值PPPoE
	 */
	public void initDialInfo() {
		et_account.setText(dialInfo.getUserName().trim());
		et_password.setText(dialInfo.getPassword().trim());		
		// The stored MAC is shown only when the dial mode equals "1"; otherwise the clone field is
		// cleared.
		if(dialInfo.getMode().equals("1")){
			cloneMacTv.setText(dialInfo.getMacAddress().trim());
		}else{
			cloneMacTv.setText("");
		}
		
			
	}

	
	/**
	 * 初始化DHCP&&Static的相关数据
	 */
	private void initOtherData() {
		boolean isDhcp=false;
		// Matching ignores case: STATIC opens the static tab, while dhcp, STA and 3G/4G all open
		// the DHCP tab. Any other mode falls to the final branch.
		String mode = routeInfo.getMode();
		if (mode.equalsIgnoreCase("STATIC")) {//static
			staticIpBtn.performClick();
		} else if(mode.equalsIgnoreCase("dhcp")){//dhcp
			dhcpBtn.performClick();
			isDhcp=true;
		}else if (mode.equalsIgnoreCase("STA")) {
			dhcpBtn.performClick();	
			isDhcp=true;
		}else if (mode.equalsIgnoreCase("3G/4G")) {
			dhcpBtn.performClick();	
			isDhcp=true;
		}else {
			// Only the backgrounds and panel visibility change here, so flag, the save label and
			// the button text colours keep whatever onCreate or a later click set.
			staticIpBtn.setBackgroundResource(R.drawable.bar_wan_static_n);
			dhcpBtn.setBackgroundResource(R.drawable.bar_wan_dhcp);
			staticView.setVisibility(View.GONE);
			dhcpView.setVisibility(View.VISIBLE);			
			isDhcp=true;
		}
		
		// Static mode fills the editable fields. Every other mode fills the read-only DHCP labels
		// and then seeds the empty static fields from them.
		if(!isDhcp){//static
			ipaddrEt.setText(routeInfo.getIp());
			vlsmEt.setText(routeInfo.getSubnetMask());
			gatewayEt.setText(routeInfo.getGateway());
			dnsEt.setText(routeInfo.getDns());
		}else{//dhcp
			setipaddrTv.setText(routeInfo.getIp());
			vlsmTv.setText(routeInfo.getSubnetMask());
			gatewayTV.setText(routeInfo.getGateway());
			dnsTv.setText(routeInfo.getDns());
			//取值
			setDefalutValue2Static();
		}
	}

	/**
	 * 获取到所有值之后，将DHCP的值设置到空的静态IP输入框中作为默认值
	 */
	private void setDefalutValue2Static(){
		copyValue(ipaddrEt,setipaddrTv);
		copyValue(vlsmEt,vlsmTv);
		copyValue(gatewayEt,gatewayTV);
		copyValue(dnsEt,dnsTv);
	}
	private void copyValue(EditText staticEdit,TextView dhcpText){
		if(staticEdit!=null&&dhcpText!=null&&(staticEdit.getText()==null||"".equals(staticEdit.getText().toString().trim()))&&dhcpText.getText()!=null){
			staticEdit.setText(dhcpText.getText());
		}
	}	
	
	/*
	 * 眼睛操作
	 */
	public void eyeOperation() {
		// Flips isShowPassword and the icon together with the input type; onClick's dial branch
		// reads the same flag to restore the masking.
		if (!isShowPassword) {
			image_eye.setImageResource(R.drawable.icon_eye_n);
			isShowPassword = true;
			et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			image_eye.setImageResource(R.drawable.icon_eye_p);
			isShowPassword = false;
			et_password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		// Moves the cursor after the last character once the input type has changed.
		et_password.setSelection((et_password.length()));
	}

	/*
	 * 保存操作
	 */
	private void saveOperation(int flag) {
		// The dial branch requires a non-empty trimmed account and password. The clone MAC is
		// optional, but if given it must match isPattern, or the save stops with a toast.
		if (flag == 0) {// Dial
			userName = et_account.getText().toString().trim();
			password = et_password.getText().toString().trim();
			macAddress=cloneMacTv.getText().toString().trim();
			if (userName == null || userName.equals("")) {
				Toast.makeText(this, R.string.account_no_empty,
						Toast.LENGTH_SHORT).show();// 用户名不为空
				return;
			}
			if (password == null || password.equals("")) {
				Toast.makeText(this, R.string.password_not_empty,
						Toast.LENGTH_SHORT).show();// 密码不能为空
				return;
			}
			boolean isSucces=false;
			if(macAddress != null && !macAddress.equals("")){	
				if(!isPattern(macAddress)){
					Toast.makeText(this, R.string.mac_address_notfit,
							Toast.LENGTH_SHORT).show();
					return;
				}	
				isSucces=commandManagement.dial(userName, password,macAddress);				
			}else{
				// An empty MAC field is sent as null rather than an empty string.
				isSucces=commandManagement.dial(userName, password,null);					
			}
			// The toast reflects only the boolean returned by dial; dial progress toasts come
			// separately through DialBroadCastReceiver.
			if(isSucces){
				Toast.makeText(this, R.string.successfully_set,
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.set_failure,
						Toast.LENGTH_SHORT).show();
			}
			

		} else if (flag == 1) {// DHCP		
			
			// A return of 0 counts as success and closes the screen through setIntent; any other
			// value only shows a failure toast.
			int tempFlag = commandManagement.setDHCPMode();		
			if (tempFlag == 0) {
				Toast.makeText(this, R.string.successful_operation,
						Toast.LENGTH_SHORT).show();
				setIntent();//通知设备链接界面跳转
			} else {
				Toast.makeText(this, R.string.failure_operation,
						Toast.LENGTH_SHORT).show();
			}
			

		} else {// Static
			// These values are not trimmed, so a stray space makes checkString reject the field.
			String ip = ipaddrEt.getText().toString();
			String MASK = vlsmEt.getText().toString();
			String gateway = gatewayEt.getText().toString();
			String dns = dnsEt.getText().toString();
			if (checkString(ip)&&checkString(MASK)&&checkString(gateway)&&checkString(dns)) {				
				// A return of 0 is success and 2 is shown as login_timeout, and both close the
				// screen with the same result. Every other value shows the failure toast and keeps
				// the screen open.
				int commandFlag = commandManagement.changeStaticIpXml(ip, MASK,gateway, dns);
				if (commandFlag == 0) {
					Toast.makeText(getApplicationContext(), R.string.successful_operation,
							Toast.LENGTH_SHORT).show();
					setIntent();//通知设备链接界面跳转
				} else if(commandFlag==2){
					Toast.makeText(getApplicationContext(), R.string.login_timeout,
							Toast.LENGTH_SHORT).show();
					setIntent();//通知设备链接界面跳转
				}else{
					Toast.makeText(getApplicationContext(), R.string.failure_operation,
							Toast.LENGTH_SHORT).show();
				}
								
			} else {
				// Focus goes to the first invalid field, in the order IP, mask, gateway, DNS; the
				// else branch assumes DNS is the failing one.
				if(!checkString(ip)){
					ipaddrEt.setFocusable(true);
					ipaddrEt.setFocusableInTouchMode(true);
					ipaddrEt.requestFocus();
				}else if(!checkString(MASK)){
					vlsmEt.setFocusable(true);
					vlsmEt.setFocusableInTouchMode(true);
					vlsmEt.requestFocus();
				}else if(!checkString(gateway)){
					gatewayEt.setFocusable(true);
					gatewayEt.setFocusableInTouchMode(true);
					gatewayEt.requestFocus();
				}else{
					dnsEt.setFocusable(true);
					dnsEt.setFocusableInTouchMode(true);
					dnsEt.requestFocus();
				}
				Toast.makeText(this, R.string.wrong_format,Toast.LENGTH_SHORT).show();				
			}
		}
	}

	/**
	 *  PPPoE拨号广播接收
	 */
	private BroadcastReceiver DialBroadCastReceiver = new BroadcastReceiver() {
		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against other actions even though the filter registers only this one.
			if (intent.getAction().equals("com.elrolia.vwifi.setting.ui.wansetting")) {
				Logger.d("tll", "welcome to the DialBroadCastReceiver");

				// The extras are stored in fields and a message is posted, so the status toasts
				// are produced by the handler.
				dialStatus = intent.getStringExtra("dialStatus");
				dialCode = intent.getStringExtra("dialCode");
				Logger.d("tll", "dialStatus = " + dialStatus
						+ "  dialCode = " + dialCode);
				
				Message dialMessage = new Message();
				dialMessage.what = HandleUtil.WAN_SET_UPDATE_DIAL;
				myHandler.sendMessage(dialMessage);

			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering are swallowed, so onDestroy finishes even if the receiver
		// is no longer registered.
		if (DialBroadCastReceiver != null) {
			try {
				unregisterReceiver(DialBroadCastReceiver);
			} catch (Exception e) {
			}
		}
	}

	public void handlerDialShow() {
		
		
		// A missing, empty or non-numeric status stays -1 and hits default, showing nothing. For
		// example, "1 " trims to 1 and shows dialSuccess.
		int status = -1;
		if (dialStatus != null && !dialStatus.equals("")) {
			try {
				status = Integer.parseInt(dialStatus.trim());
			} catch (NumberFormatException e) {
				status = -1;
			}
		}
		switch (status) {
		case 0:
			Toast.makeText(WanSettingActivity.this,
					R.string.dialing, Toast.LENGTH_SHORT).show(); // 正在拨号
			break;
		case 1:
			Toast.makeText(WanSettingActivity.this,
					R.string.dialSuccess, Toast.LENGTH_SHORT).show(); // 拨号成功
			break;
		// Statuses 2 and 3 share the failure toast, then dialCode is parsed for a second, detailed
		// toast; a code that cannot be parsed is skipped without notice.
		case 2:
		case 3:
			Toast.makeText(WanSettingActivity.this,
					R.string.dialFailed, Toast.LENGTH_SHORT).show(); // 拨号失败
			if (dialCode != null && !dialCode.equals("")) {
				try {
					int code = Integer.parseInt(dialCode.trim());
					dialFailureShow(code);
				} catch (NumberFormatException e) {
				}
			}	
			
			break;
		case 4:
			Toast.makeText(WanSettingActivity.this,
					R.string.dialAgain, Toast.LENGTH_SHORT).show(); // 该帐号已在
			// 别处拨号
			break;

		default:
			break;
		}
	}

	//显示拨号失败的提示的问题
	public void dialFailureShow(int code) {
		// Maps each code from 0 to 19 to its own string resource; any other code shows no toast.
		switch (code) {
		case 0:
			Toast.makeText(WanSettingActivity.this,
					R.string.pppdDetached, Toast.LENGTH_SHORT).show(); // pppd被分离了
			break;
		case 1:
			Toast.makeText(WanSettingActivity.this,
					R.string.fetalError, Toast.LENGTH_SHORT).show(); // 致命错误
			break;
		case 2:
			Toast.makeText(WanSettingActivity.this,
					R.string.givenOptionsError, Toast.LENGTH_SHORT).show(); // 指定的选项错误
			break;
		case 3:
			Toast.makeText(WanSettingActivity.this,
					R.string.notSetUidRoot, Toast.LENGTH_SHORT).show(); // 没设置uid或者root权限
			break;
		case 4:
			Toast.makeText(WanSettingActivity.this,
					R.string.doNotSupportPpp, Toast.LENGTH_SHORT).show(); // 内核不支持P2P
			break;
		case 5:
			Toast.makeText(WanSettingActivity.this,
					R.string.sendMsgInterrupt, Toast.LENGTH_SHORT).show(); // 发送信号量被拦截
			break;
		case 6:
			Toast.makeText(WanSettingActivity.this,
					R.string.canNotLock, Toast.LENGTH_SHORT).show(); // 不能锁住pid文件
			break;
		case 7:
			Toast.makeText(WanSettingActivity.this,
					R.string.canNotOpen, Toast.LENGTH_SHORT).show(); // 不能打开pid文件
			break;
		case 8:
			Toast.makeText(WanSettingActivity.this,
					R.string.scriptFailed, Toast.LENGTH_SHORT).show(); // 脚本执行失败
			break;
		case 9:
			Toast.makeText(WanSettingActivity.this,
					R.string.ptyInvalid, Toast.LENGTH_SHORT).show(); // pty无效
			break;
		case 10:
			Toast.makeText(WanSettingActivity.this,
					R.string.pppLinkError, Toast.LENGTH_SHORT).show(); // ppp链接出错
			break;
		case 11:
			Toast.makeText(WanSettingActivity.this,
					R.string.refuseToAuthenticate, Toast.LENGTH_SHORT).show(); // 拒绝验证
			break;
		case 12:
			Toast.makeText(WanSettingActivity.this,
					R.string.linkIdel, Toast.LENGTH_SHORT).show(); // 链接空闲
			break;
		case 13:
			Toast.makeText(WanSettingActivity.this,
					R.string.timeLimit, Toast.LENGTH_SHORT).show(); // 达到时间限制
			break;
		case 14:
			Toast.makeText(WanSettingActivity.this,
					R.string.callbackWasNegotiated, Toast.LENGTH_SHORT)
					.show(); // 已协商的回调
			break;
		case 15:
			Toast.makeText(WanSettingActivity.this,
					R.string.linkNotRespond, Toast.LENGTH_SHORT).show(); // 链接没有响应
			break;
		case 16:
			Toast.makeText(WanSettingActivity.this,
					R.string.modemHang, Toast.LENGTH_SHORT).show(); // modem挂起
			break;
		case 17:
			Toast.makeText(WanSettingActivity.this,
					R.string.pppNegotiation, Toast.LENGTH_SHORT).show(); // 协商协议
			break;
		case 18:
			Toast.makeText(WanSettingActivity.this,
					R.string.initScriptFailed, Toast.LENGTH_SHORT).show(); // 初始化脚本失败
			break;
		case 19:
			Toast.makeText(WanSettingActivity.this,
					R.string.failToAuthenticateToPeer, Toast.LENGTH_SHORT)
					.show(); // 没有验证
			break;
		default:
			break;
		}
	}
	
	/*
	 * onKeyDown(键盘监听事件)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键关闭界面
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// Finishes on the first back press and still passes the event to super.
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * This no-argument overload does not replace the activity's intent; it returns result code 1
	 * with extra "flag" = 1 and closes the screen. It is reached after a DHCP success and after
	 * static results 0 and 2.
	 */
	public void setIntent(){
		Intent intent=new Intent();
		intent.putExtra("flag", 1);
		setResult(1,intent);
		finish();		
	}

	/**
	 * 判断输入MAC地址是否符合规定
	 * @param rexp
	 * @return
	 */
	public boolean isPattern(String rexp){
		boolean flag = false;
		// Six colon-separated groups of two hex digits, case-insensitive; "00:1A:2B:3C:4D:5E"
		// passes, "00-1A-2B-3C-4D-5E" and ":::::" fail.
		String mac = "[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]";
		// matches() needs the whole input to be the MAC, so any extra characters fail.
		// saveOperation trims the text before calling this.
		Pattern pattern = Pattern.compile(mac, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(rexp);
		flag = matcher.matches();
		return flag;
	}
}

/*
 * Router settings screen: it shows a progress dialog and starts four background tasks whose
 * results come back to mHandler by message code. The handler stores the results in the bindInfo,
 * routerState and product fields and updates loginUserAuthority. From those it enables or greys
 * rows, shows or hides the format row, and toggles the update marker dots. Row clicks either open
 * other settings screens or show a SetCommonDialog that is given mHandler. The handler's
 * SET_RESTART, SET_RESET and SET_BIND cases then send the router command and report the result
 * with a toast.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.bean.BindInfo;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.login.task.CheckNewVersionTask;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.bean.Product;
import com.elrolia.vwifi.setting.bean.RouterState;
import com.elrolia.vwifi.setting.dialog.SetCommonDialog;
import com.elrolia.vwifi.setting.task.GetBindInfoTask;
import com.elrolia.vwifi.setting.task.GetMyRouterInfoTask;
import com.elrolia.vwifi.setting.task.GetProductTask;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.StringConstUtil;
import com.elrolia.vwifi.util.StringUtils;

public class MyRouterActivity extends BaseActivity implements View.OnClickListener {
	
	private View layout_goback = null;
	private LinearLayout layout_wirless = null;
	private LinearLayout layout_wan = null;
	private LinearLayout layout_update = null;
	private LinearLayout layout_restart = null;
	private LinearLayout layout_reset = null;
	private LinearLayout layout_vwifi = null;
	private LinearLayout layout_advice= null;
	
	private LinearLayout layout_repeater =null;
	//绑定布局
	private RelativeLayout layout_bind=null;
	//格式化
	private LinearLayout layout_format=null;
	private LinearLayout layout_safety_set=null;
	//频道管理
	private LinearLayout layout_channel_manager=null;
	private LinearLayout layout_about_vwifi=null;
	
	private TextView tv_wifi = null;
	private TextView tv_wan = null;
	private TextView tv_reset = null;
	private TextView tv_bind = null;
	
	private View reset_one_line = null;
	private View reset_two_line = null;
	
	private ImageView iv_update_hide_point;
	private ImageView iv_vwifi_hide_point;

	/**
	 * Set to true by SET_NEEDUPDATENEWVERSION and back to false by SET_NONEEDUPDATENEWVERSION;
	 * being static, it keeps its value across instances of this screen.
	 */
	public static boolean isShowCheckUpdate=false;
	
	private CustomProgressDialog dialog = null;
	
	private CommandManagement commandManagement = null;
	
	private BindInfo bindInfo = null;
	
	private RouterState routerState = null;
	
	private Product product = null;
	
	/**
	 * The value 2 selects the administrator layout in initBindView; 1 and 0 are treated as not yet
	 * bound. onCreate replaces this default with the value held in AppContext.
	 */
	private int loginUserAuthority = 1;
	
	private String TAG = "tll";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_router);
		
		// The commandManagement and the authority must be set before the tasks start, because the
		// tasks are built with the manager and the handler compares against the authority.
		commandManagement = CommandManagement.getInstance();
		loginUserAuthority = AppContext.instance.getLoginUserAuthority();
		Logger.d(TAG, "onCreate loginUserAuthority = " + loginUserAuthority);
		
		initView();
		
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage(getString(R.string.load));
		// Only the GET_SET_BINDINFO case cancels this dialog, so it stays up until the bind info
		// task reports, whatever order the other tasks finish in.
		dialog.show();
		
		GetBindInfoTask getBindInfoTask = new GetBindInfoTask(mHandler , commandManagement);
		getBindInfoTask.execute();
		
		GetMyRouterInfoTask getMyRouterInfoTask = new GetMyRouterInfoTask(mHandler , commandManagement);
		getMyRouterInfoTask.execute();
		GetProductTask gptTask=new GetProductTask(mHandler, commandManagement);
		gptTask.execute();
		//发送检测是否升级任务
		CheckNewVersionTask checkNewVersionTask=new CheckNewVersionTask(this, mHandler);
		checkNewVersionTask.execute();
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandleUtil.GET_SET_BINDINFO:
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				
				bindInfo = (BindInfo) msg.obj;
				if (bindInfo != null && bindInfo.getRes() == 0) {
					if (bindInfo.getIs_bind() != null && !bindInfo.getIs_bind().equals("")) {
						
						// The router's bind flag is shifted up by one, so is_bind "1" gives
						// authority 2 (administrator) and "0" gives 1. An empty or null flag keeps
						// the authority read from AppContext.
						loginUserAuthority = Integer.parseInt(bindInfo.getIs_bind()) + 1;
						
					}
					setLoginUserAuthority(loginUserAuthority);
				} else {
					Toast.makeText(MyRouterActivity.this,
							getString(R.string.load_error), Toast.LENGTH_SHORT).show();
				}
				
				// Runs on success and on failure, so the rows are always laid out for the current
				// authority even when loading fails.
				initBindView();
				
				break;
			case HandleUtil.GET_ROUTER_INFO://读取路由器状态和信息
				
				routerState = (RouterState) msg.obj;
				if (routerState != null) {
					// setFormatVisibility reads routerState.getName() without a null check, so it
					// is only called once a state has arrived.
					setFormatVisibility();
				}
				
				break;
			case HandleUtil.SET_RESTART://重启路由器
				
				restartOperation();
				
				break;
			case HandleUtil.SET_RESET://恢复出厂设置
				
				resetOperation();
				
				break;
			case HandleUtil.SET_BIND://解绑定
				
				unbindOperation();
				
				break;
			case HandleUtil.GET_VWIFI_PRODUCT://产品信息
				product = (Product) msg.obj;
				if(product!=null){
					// A product with an older current firmware than its new firmware shows the
					// update dot; otherwise the dot is hidden.
					boolean isup=isUpdate();
					if(isup)
						iv_update_hide_point.setVisibility(View.VISIBLE);
					else iv_update_hide_point.setVisibility(View.GONE);
				}
				break;
			case HandleUtil.SET_NEEDUPDATENEWVERSION://检测升级中
				iv_vwifi_hide_point.setVisibility(View.VISIBLE);
				isShowCheckUpdate=true;
				break;
			case HandleUtil.SET_NONEEDUPDATENEWVERSION: //检测升级结束
				iv_vwifi_hide_point.setVisibility(View.GONE);
				isShowCheckUpdate=false;
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void initView() {
		
		layout_goback = findViewById(R.id.layout_back);
		layout_goback.setOnClickListener(this);
		layout_wirless = (LinearLayout) findViewById(R.id.layout_wireless);
		layout_wirless.setOnClickListener(this);
		layout_wan = (LinearLayout) findViewById(R.id.layout_WAN);
		layout_wan.setOnClickListener(this);
		//安全设置
		layout_safety_set=(LinearLayout)findViewById(R.id.layout_safety_set);
		layout_safety_set.setOnClickListener(this);
		
		layout_update = (LinearLayout) findViewById(R.id.layout_update);
		layout_update.setOnClickListener(this);
		iv_update_hide_point=(ImageView)findViewById(R.id.iv_update_hide_point);
		
		layout_restart = (LinearLayout) findViewById(R.id.layout_restart);
		layout_restart.setOnClickListener(this);
		layout_reset = (LinearLayout) findViewById(R.id.layout_reset);
		layout_reset.setOnClickListener(this);
		
		// This field and layout_about_vwifi below both look up R.id.layout_about_vwifi, so they
		// refer to the same view and the listener is set on it twice.
		layout_vwifi = (LinearLayout) findViewById(R.id.layout_about_vwifi);
		layout_vwifi.setOnClickListener(this);
		iv_vwifi_hide_point=(ImageView)findViewById(R.id.iv_vwifi_hide_point);
		
		layout_advice = (LinearLayout) findViewById(R.id.layout_advice);
		layout_advice.setOnClickListener(this);
		
		layout_channel_manager=(LinearLayout)findViewById(R.id.layout_channel);
		layout_channel_manager.setOnClickListener(this);
		layout_repeater = (LinearLayout) findViewById(R.id.layout_repeater);
		layout_repeater.setOnClickListener(this);
		
		layout_about_vwifi=(LinearLayout)findViewById(R.id.layout_about_vwifi);
		layout_about_vwifi.setOnClickListener(this);
		
		//绑定
		layout_bind = (RelativeLayout) findViewById(R.id.layout_bind);
		layout_bind.setOnClickListener(this);
		//格式化
		layout_format=(LinearLayout)findViewById(R.id.layout_format);
		layout_format.setOnClickListener(this);
		
		tv_wifi = (TextView) findViewById(R.id.tv_wifi);
		tv_wan = (TextView) findViewById(R.id.tv_wan);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		
		reset_one_line = findViewById(R.id.view_reset_one);
		reset_two_line = findViewById(R.id.view_reset_two);
		
	}
	
	/**
     * 功能描述：获得设备号
     */public String getDevicesId() {
			// The device ID returned here is the identifier passed with every bind and unbind
			// command.
			TelephonyManager tm = (TelephonyManager) this
			.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}
   /**
 	* 
 	* 功能描述:设置权限
 	* 
 	* @param userAuthority
 	*/
	public void setLoginUserAuthority(int userAuthority){
		// Only 1 and 2 are written to AppContext; any other value, such as 0, leaves the stored
		// authority unchanged.
		if(userAuthority == 1){
			AppContext.instance.setLoginUserAuthority(1);
		}
		else if(userAuthority == 2){
			AppContext.instance.setLoginUserAuthority(2);
		}
	}
	
	/**
	 * 设置格式化Flash
	 * 
	 * */
	public void setFormatVisibility(){
		
		 String name = routerState.getName(); //获取路由器名称
		 // The name is matched as a substring, so a name such as "R-V8 Pro" shows the format row
		 // and the first separator; any other name, or an empty one, hides the format row and
		 // shows the second separator instead.
		 if(!StringUtils.isNullOrEmpty(name) && (name.indexOf("V3") >= 0 || name.indexOf("V8") >= 0)){
			 layout_format.setVisibility(View.VISIBLE);
			 reset_one_line.setVisibility(View.VISIBLE);
			 reset_two_line.setVisibility(View.GONE);
		 }else{
			 layout_format.setVisibility(View.GONE);
			 reset_one_line.setVisibility(View.GONE);
			 reset_two_line.setVisibility(View.VISIBLE);
		 }
	}
	
	public void startupChannelAndPowerAndSSID(){
		// The flag is set elsewhere by the password screen. It is cleared after the command is
		// sent, so a second call sends nothing until that screen sets it again.
		if(SetPasswordActivity.isSetHideSsid){
			commandManagement.startupChannelAndPowerAndSSID();
			SetPasswordActivity.isSetHideSsid = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_repeater:
			// Request code 1 is shared by the repeater, wireless, WAN and account screens so that
			// onActivityResult handles their result flags in one place.
			startActivityForResult(new Intent(this,ApSetActivtiy.class), 1);
			break;
		case R.id.layout_wireless:
			startActivityForResult(new Intent(this,SetPasswordActivity.class), 1);
			break;
		case R.id.layout_WAN:
			startActivityForResult(new Intent(this,WanSettingActivity.class), 1);
			break;
		//安全设置	
		case R.id.layout_safety_set:
			startActivityForResult(new Intent(this,ManageAccountActivity.class), 1);
			break;
		case R.id.layout_update:
			startActivity(new Intent(this,SetUpdateActivity.class));
			break;
			//频道管理
		case R.id.layout_channel:
			startActivity(new Intent(this,ChannelSetActivity.class));
			break;
		case R.id.layout_restart:
			// The dialog gets the handler and a dialog-type constant; the actual restart is
			// carried out in the handler's SET_RESTART case by restartOperation.
			SetCommonDialog restartDialog = new SetCommonDialog(MyRouterActivity.this, R.style.router_theme_dialog, commandManagement, mHandler, 
					getResources().getString(R.string.shutdown_hint), StringConstUtil.RESTART_DIALOG);
			restartDialog.show();

			break;
		case R.id.layout_reset:
			SetCommonDialog resetDialog = new SetCommonDialog(MyRouterActivity.this, R.style.router_theme_dialog, commandManagement, mHandler, 
					getResources().getString(R.string.reset_hint), StringConstUtil.RESET_DIALOG);
			resetDialog.show();

			break;
		case R.id.layout_format:
			startActivity(new Intent(this,FormatDriveActivity.class));
			break;
		case R.id.layout_about_vwifi:
			startActivity(new Intent(this,AboutRouterActivity.class));
			break;
		case R.id.layout_advice:
			startActivity(new Intent(this,FeedbackActivity.class));
			break;
		case R.id.layout_bind:
			bindAndUnbindOperation();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化绑定布局
	 * 
	 * */
	public void initBindView(){
		Logger.d(TAG, "initBindView loginUserAuthority = " + loginUserAuthority);
		// For the administrator the wireless, safety and reset rows are enabled with dark text;
		// otherwise they are disabled and greyed. In both cases the bind row stays visible and
		// clickable, and only its label switches between unbind and bind.
		if (2 == loginUserAuthority){//管理员
			layout_wirless.setEnabled(true);
			tv_wifi.setTextColor(Color.parseColor("#ff333333"));
			layout_safety_set.setEnabled(true);
			tv_wan.setTextColor(Color.parseColor("#ff333333"));
			layout_reset.setEnabled(true);
			tv_reset.setTextColor(Color.parseColor("#ff333333"));
			layout_bind.setVisibility(View.VISIBLE);
			layout_bind.setEnabled(true);
			tv_bind.setText(R.string.unbind);
		}else{//游客
			layout_wirless.setEnabled(false);
			tv_wifi.setTextColor(Color.parseColor("#908e8f"));
			layout_safety_set.setEnabled(false);
			tv_wan.setTextColor(Color.parseColor("#908e8f"));
			layout_reset.setEnabled(false);
			tv_reset.setTextColor(Color.parseColor("#908e8f"));
			layout_bind.setVisibility(View.VISIBLE);
			layout_bind.setEnabled(true);
			tv_bind.setText(R.string.bind);
		}
		
	}
	
	/**
	 * 绑定解绑定操作
	 * 
	 * */
	public void bindAndUnbindOperation(){
		Logger.d("tll", "bindAndUnbindOperation loginUserAuthority = " + loginUserAuthority);
		// Authority 0 or 1 sends a bind request right away with code 0, calling the command
		// manager directly on the click and using its result at once. Result 0 promotes the user
		// to 2 and relays out the rows; 1 and any other value show different failure messages.
		if (1 == loginUserAuthority || loginUserAuthority==0) {
			int bindFlag = commandManagement.setBindAndUnbind(getDevicesId(), 0);
			if (bindFlag == 0) {
				loginUserAuthority = 2;
				setLoginUserAuthority(loginUserAuthority);
				initBindView();
				Toast.makeText(MyRouterActivity.this, R.string.bind_success, Toast.LENGTH_SHORT).show();
			} else if (1 == bindFlag){
				Toast.makeText(MyRouterActivity.this, R.string.bind_failure, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MyRouterActivity.this, R.string.bind_failure_other, Toast.LENGTH_SHORT).show();
			}
		} else if (2 == loginUserAuthority) {
			SetCommonDialog bindDialog = new SetCommonDialog(MyRouterActivity.this, R.style.router_theme_dialog, commandManagement, mHandler, 
					getResources().getString(R.string.binding_confirm), StringConstUtil.BIND_DIALOG);
			bindDialog.show();
		}
	}
	
	/**
	 * 重启路由器操作
	 * 
	 * */
	public void restartOperation(){
	     // Argument 0 requests a restart and resetOperation passes 1 for a factory reset. A result
	     // of 0 counts as success and closes this screen.
	     int flag = commandManagement.shutdownOrReset(0);
		if (flag == 0) {
		    Toast.makeText(MyRouterActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
		    finish();
		}else {
			Toast.makeText(MyRouterActivity.this, R.string.failure_operation, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 恢复出厂设置操作
	 * 
	 * */
	public void resetOperation(){
		int resetFlag = commandManagement.shutdownOrReset(1);
		if (resetFlag == 0) {
			Toast.makeText(MyRouterActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(MyRouterActivity.this, R.string.failure_operation, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 解绑操作
	 * */
	public void unbindOperation(){
		// Code 1 asks for an unbind, the counterpart of the 0 used in bindAndUnbindOperation. On
		// success the user drops to authority 1 and the rows are greyed again.
		int flag = commandManagement.setBindAndUnbind(getDevicesId(), 1);
		if(flag == 0) {
			loginUserAuthority = 1;
			setLoginUserAuthority(loginUserAuthority);
			initBindView();
			Toast.makeText(MyRouterActivity.this, R.string.unbind_success, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(MyRouterActivity.this, R.string.unbind_failure, Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 响应回退按键事件 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first back press event closes the screen, because repeated key events are
		// ignored. The event is still passed to the superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is ignored. For request code 1, flag 1 closes this screen, and flag 2
		// first sends the pending channel, power and SSID command and then closes it.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				if(data != null){
					int flag = data.getExtras().getInt("flag");
					if (flag == 1) {
						this.finish();
					} else if (flag == 2) {
						startupChannelAndPowerAndSSID();
						this.finish();
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Returns true only when both firmware strings are non-empty and compareVersion reports the
	 * current one as lower. An empty or null version on either side gives false.
	 */
	private boolean isUpdate() {
		if((!StringUtils.isNullOrEmpty(product.getFw()))&&(!StringUtils.isNullOrEmpty(product.getNew_fw()))){
			// Compared segment by segment: "1.2.3" against "1.2.10", or "1.0.9" against "1.1", is
			// an update.
			if(StringUtils.compareVersion(product.getFw(), product.getNew_fw()) < 0)
				return true;
		}
		return false;
	}
}

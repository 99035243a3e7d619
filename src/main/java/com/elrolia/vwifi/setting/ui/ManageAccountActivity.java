/*
 * Lets the user change the router's administrator password. On start, a worker thread fetches
 * router info and posts MANAGER_GET_ROUTER. The handler then takes the SSID and looks up the
 * stored password in DbManager by serial number. Save checks the new password, shows a progress
 * dialog and calls updateUserInfo on another thread, posting its return value as the message code.
 * The handler closes the dialog and updateAccountPrompt shows a toast, stores the password locally
 * on success, and on success or timeout returns result 1 and finishes.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.elrolia.vwifi.login.bean.User;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.bean.RouterState;
import com.elrolia.vwifi.util.StringUtils;

/**管理员账户
 *
 */
public class ManageAccountActivity extends BaseActivity implements View.OnClickListener
{	
	private EditText et_newPassword;
	private View layout_goback;
    private ImageView image_eye;
	private View layout_save;
	/**
	 * loginSsid and loginPassword stay "" and null until MANAGER_GET_ROUTER is handled, and
	 * updateUserInfo uses whatever they hold when Save runs.
	 */
	private String loginSsid = "";
	private String loginPassword;
	private String newPassword;
	private boolean isShowPassword = false;
	private CustomProgressDialog dialog;
	private CommandManagement commandManagement = null;
	/**
	 * Holds updateUserInfo's return value, which is used directly as the message code; myHandler
	 * ignores any value other than the three MANAGER_UPDATE codes and MANAGER_GET_ROUTER.
	 */
	private int indexFlag = 0;
	private RouterState routerState = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_account);
		commandManagement = CommandManagement.getInstance();
		initView();
		startGetSsidThread();
	}
	
	public void initView() 
	{
		et_newPassword = (EditText) findViewById(R.id.new_password);
		et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		layout_goback = findViewById(R.id.layout_back);
		layout_goback.setOnClickListener(this);
		layout_save = findViewById(R.id.layout_save);
		layout_save.setOnClickListener(this);
	    
		image_eye = (ImageView)findViewById(R.id.image_eye);
		image_eye.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.layout_back:
			ManageAccountActivity.this.finish();
			break;	
			
		case R.id.layout_save:
		    if(checkString())
		    {
		    	startManageAccountThread();
			}
			break;
		case R.id.image_eye:
			eyeOperation();
			break;
		default:
			break;
		}
	}	
	
	/**
	 * Both worker threads report here so that dialog, toast and database work happen on the main
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			
			case HandleUtil.MANAGER_UPDATE_SUCCESS:
			case HandleUtil.MANAGER_UPDATE_FAILURE:
			case HandleUtil.MANAGER_UPDATE_TIMEOUT:
				if (dialog != null && dialog.isShowing())
				{
					dialog.cancel();
				}
				
				updateAccountPrompt(msg.what);
				break;
				
			case HandleUtil.MANAGER_GET_ROUTER:
				if(routerState != null)
				{
					loginSsid = routerState.getSsid();
					String loginSn = routerState.getSn();
					// The password is filled in only when the serial is non-empty and a matching
					// User row exists; otherwise loginPassword keeps its earlier value.
					if(!StringUtils.isNullOrEmpty(loginSn))
					{
						User users = DbManager.queryUserbySn(loginSn);
						if(users != null)
						{
							loginPassword = users.getPsw();
						}
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 *    设置用户账户信息线程
	 */
	public void startManageAccountThread()
	{
		dialog = CustomProgressDialog.createDialog(ManageAccountActivity.this);
		dialog.setMessage(getString(R.string.verifying));
		dialog.show();
		
		Thread updateAccountThread = new Thread()
		{
			public void run()
			{
				// The SSID is passed as both the current and the new account name, so only the
				// password changes.
				indexFlag = commandManagement.updateUserInfo(loginSsid, loginPassword, loginSsid, newPassword);
			
				Message message = new Message();
				message.what = indexFlag;
				
				myHandler.sendMessage(message);
			}
		};
		
		updateAccountThread.start();
	}
	
	/**
	 * 用户名密码设置提示
	 */
	public void updateAccountPrompt(int flag)
	{
		switch (flag)
		{
		case HandleUtil.MANAGER_UPDATE_SUCCESS:
			// The local record is keyed by SSID here, while the lookup in MANAGER_GET_ROUTER goes
			// by serial number.
			if(!StringUtils.isNullOrEmpty(loginSsid))
			{
				DbManager.updateUserPsw(loginSsid, newPassword);
			}
			setIntent();
			Toast.makeText(ManageAccountActivity.this, R.string.successfully_modified_manage, Toast.LENGTH_SHORT).show();
			break;
			
		// Closes the screen with the same result as success but does not store the new password.
		case HandleUtil.MANAGER_UPDATE_TIMEOUT:
			Toast.makeText(ManageAccountActivity.this, R.string.login_timeout, Toast.LENGTH_SHORT).show();
			setIntent();
			
			break;

		// Any other code keeps the screen open so the user can try again.
		default:
			Toast.makeText(ManageAccountActivity.this, R.string.modification_fails_manage, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * 验证字符串是否符合提交条件
	 */
	private boolean checkString()
	{
		boolean contrast_flag = true;
		newPassword = et_newPassword.getText().toString();
		// Accepts 5 to 30 characters: for example, 4 characters are rejected and 30 are accepted.
		if (newPassword.equals("")||newPassword.length() < 5 || newPassword.length() > 30) 
		{
			contrast_flag =  false;
			et_newPassword.setFocusable(true);
			Toast.makeText(ManageAccountActivity.this, R.string.enter_5_16_new_password, Toast.LENGTH_SHORT).show();
		}
		return contrast_flag;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Finishes directly, then still passes the key to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 设置返回结果并关闭当前页面
	 */
	public void setIntent()
	{
		// Result code 1 with extra flag=1 tells the calling screen that this one ended after
		// success or timeout.
		Intent intent=new Intent();
		intent.putExtra("flag",1);
		ManageAccountActivity.this.setResult(1,intent);
		ManageAccountActivity.this.finish();
	}
	
	/**
	 * 是否显示密码操作
	 */
	public void eyeOperation()
	{
		if(!isShowPassword)
		{
			image_eye.setImageResource(R.drawable.icon_eye_n);
			isShowPassword=true;
			et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);			
		}
		else
		{
			image_eye.setImageResource(R.drawable.icon_eye_p);
			isShowPassword=false;
			et_newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Puts the caret back at the end of the text after the input type changes.
		et_newPassword.setSelection(et_newPassword.length());
	}
	
	public void startGetSsidThread()
	{	
		Thread getSsidThread = new Thread()
		{
			public void run()
			{
				// The network call runs off the main thread; its result is handed over through the
				// field, which the handler reads only after this message arrives.
				routerState = commandManagement.getMyRouterInfo();
				
				Message message = new Message();
				message.what = HandleUtil.MANAGER_GET_ROUTER;
				myHandler.sendMessage(message);
			}
		};
		getSsidThread.start();
	}

}

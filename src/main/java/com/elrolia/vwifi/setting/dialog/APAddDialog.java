/*
 * Shows a dialog that asks for a password for the given SSID and passes both to
 * CommandManagement.addAp. On result 0 or 2 it returns RESULT_OK with extra flag=1 to the host
 * activity and finishes it. Any other result only shows a failure toast, and in every case the
 * dialog closes.
 */
package com.elrolia.vwifi.setting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.login.common.CommandManagement;

/**
 * 
 * 功能 ：添加设备弹窗
 */
public class APAddDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView name;
	private TextView password;
	private Button addAP, cancal;
	private String ssid = "";
	private Context context = null;
	private Activity activity;
	private CommandManagement commandManagement;
	
	/**
	 * ssid is shown in the name field and is the network passed to addAp. activity is the one
	 * closed after a success or timeout result.
	 */
	public APAddDialog(Context context, Activity activity, String ssid) {
		super(context);
		this.ssid = ssid;
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_dialog_addap);
		initialize();
	}
	
	/**
	 *<p>添加AP的弹窗</p>
	*/
	private void initialize() {
		commandManagement = CommandManagement.getInstance();
		name = (TextView) findViewById(R.id.ssid);
		name.setText(ssid);		
		password = (TextView) findViewById(R.id.password);
		
		addAP = (Button) findViewById(R.id.save);
		addAP.setOnClickListener(this);
		cancal = (Button) findViewById(R.id.exit);
		cancal.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:// 添加设备
			// An empty password closes the dialog without sending any command.
			if(password.getText().toString().equals("")){
				dismiss();
				break;
			}
			// Result 0 is shown as success and 2 as a login timeout. Both finish the host
			// activity, while any other value leaves it open.
			int commandFlag = commandManagement.addAp(ssid,	password.getText().toString());
			if(commandFlag == 0){
				Toast.makeText(context,R.string.add_a_success,Toast.LENGTH_LONG).show();
				setIntent();
			}else if(commandFlag == 2){
				Toast.makeText(context,R.string.login_timeout,Toast.LENGTH_SHORT).show();
				setIntent();
			}else{
				Toast.makeText(context,R.string.failure_operation,Toast.LENGTH_LONG).show();
			}
			dismiss();
			break;
		case R.id.exit:// 取消
			dismiss();
			break;
		}
	}
	
	/**
	 * Hands flag=1 back to whoever started the host activity and closes that activity, so the
	 * dialog's owner ends along with it.
	 */
	public void setIntent() {
		Intent intent = new Intent();
		intent.putExtra("flag", 1);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}

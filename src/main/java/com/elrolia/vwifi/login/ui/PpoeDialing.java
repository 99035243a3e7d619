/*
 * Collects a PPPoE account, a password and an optional MAC address, checks them, shows a progress
 * dialog and passes them to PpoeDialingTask together with the shared connection object from
 * AppContext. Results come back by two paths. The task can post PPOEDIALINGFAIL to mHandler. Dial
 * status and code arrive as a broadcast, which DialBroadCastReceiver stores in two fields and
 * passes to mHandler as message 2. handlerDialShow then reads those fields, closes the dialog, and
 * either opens SetWifi or explains the failure through dialFailureShow.
 */
package com.elrolia.vwifi.login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.elrolia.vwifi.login.task.PpoeDialingTask;
import com.elrolia.vwifi.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PPPOE拨号
 */
public class PpoeDialing extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PpoeDialing";
	private AppContext appContext;
	private EditText account;
	private EditText psw;
	private EditText mac;
	private TextView skipgo;
	private ImageView check_wlan_top_imageview;
	private Button dialing;
	private CustomProgressDialog dialog;
    private ImageView ifshow_psw;
	private boolean isShowPassword = false;
	/**
	 * Set from the latest broadcast's dialCode extra and parsed as an int only in the failure
	 * branches of handlerDialShow. It is null when the extra is missing.
	 */
	private String dialCode; // 返回的拨号返回值
	/**
	 * Set from the broadcast's dialStatus extra. handlerDialShow treats null or empty as status
	 * -1, which matches no case.
	 */
	private String dialStatus;// 返回的拨号状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppoe);
		appContext = (AppContext) getApplication();
		initviews();
		// The receiver is registered before any dial starts, so a status broadcast sent while the
		// task runs is caught. It stays registered until onDestroy, even while another activity is
		// in front.
		IntentFilter f = new IntentFilter();
		f.addAction("com.elrolia.vwifi.setting.ui.wansetting");
		registerReceiver(DialBroadCastReceiver, f);
	}

	private void initviews() {
		account = (EditText) findViewById(R.id.ppoe_account_input);
		psw = (EditText) findViewById(R.id.ppoe_psw_input);
		mac = (EditText) findViewById(R.id.ppoe_mac_input);
		check_wlan_top_imageview = (ImageView) findViewById(R.id.check_wlan_top_imageview);
		skipgo = (TextView) findViewById(R.id.skipgo);
		check_wlan_top_imageview.setOnClickListener(this);
		ifshow_psw = (ImageView) findViewById(R.id.ifshow_psw);
		ifshow_psw.setOnClickListener(this);
		dialing = (Button) findViewById(R.id.next);
		dialing.setOnClickListener(this);
		skipgo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skipgo:
			Intent intent = new Intent(PpoeDialing.this, LoginBindRouter.class);
			startActivity(intent);
			break;
		case R.id.check_wlan_top_imageview:
			finish();
			break;
		case R.id.ifshow_psw:
			EyeOperation();
			break;
		// Checks run in order: account, password, MAC. The first failure shows a toast and
		// returns, so no dialog opens and no task starts.
		case R.id.next:
			Logger.d("yehj", "dialing");
			if (account.getText().toString() != null
					&& !account.getText().toString().equals("")) {
			} else {
				Toast.makeText(PpoeDialing.this,
						getString(R.string.account_null),Toast.LENGTH_LONG).show();
				return;
			}
			if (psw.getText().toString() != null
					&& !psw.getText().toString().equals("")) {

			} else {
				Toast.makeText(PpoeDialing.this,
						getString(R.string.psw_null), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// The MAC is optional. An empty field skips the format check and is passed to the task
			// as an empty string.
			if (mac.getText().toString() != null
					&& !mac.getText().toString().equals("")) {
				if (!isPattern(mac.getText().toString())) {
					Toast.makeText(PpoeDialing.this,
							getString(R.string.mac_format_error),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The dialog is created on the first tap and reused after that. It stays open until
			// mHandler or handlerDialShow cancels it.
			if (dialog == null) {
				dialog = CustomProgressDialog.createDialog(this);
			}
			dialog.setMessage(getString(R.string.dialing_ppoe));
			dialog.show();
			// The task gets this activity, mHandler for replies, and the text of all three fields
			// as read at this moment.
			PpoeDialingTask ppoeDialingTask = new PpoeDialingTask(
					PpoeDialing.this, mHandler, appContext.getCom(), account
							.getText().toString(), psw.getText().toString(), mac
							.getText().toString());
			ppoeDialingTask.execute();
		}

	}

	/**
	 * This handler is created on the main thread while the activity is constructed, so it runs on
	 * the main looper and may touch views and the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The failure toast appears only while the dialog is still open. A failure reported
			// after the dialog has closed shows nothing.
			case HandleUtil.PPOEDIALINGFAIL:// 发送失败
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
					Toast.makeText(PpoeDialing.this,
							getString(R.string.send_ppoe_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			// Message 2 is the one DialBroadCastReceiver posts. dialStatus and dialCode are
			// already set when it arrives.
			case 2: // 收到拨号状态广播
		        handlerDialShow();
				break;
			}
		};
	};
	/**
	 * 广播接收拨号状态及返回值
	 */
	private BroadcastReceiver DialBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.elrolia.vwifi.setting.ui.wansetting")) {
				Logger.d("PpoeDialing", "welcome to the DialBroadCastReceiver");

				dialStatus = intent.getStringExtra("dialStatus");
				dialCode = intent.getStringExtra("dialCode");
				Logger.d("PpoeDialing", "dialStatus = " + dialStatus
						+ "  dialCode = " + dialCode);
				// Queues message 2 on mHandler, so handlerDialShow runs after onReceive returns
				// and reads the two fields just set.
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
		// Any exception here is caught and ignored so that onDestroy completes.
		if (DialBroadCastReceiver != null) {
			try {
				this.unregisterReceiver(DialBroadCastReceiver);
			} catch (Exception e) {
			}
		}
	}
    /**
     * Each call flips isShowPassword, swaps the eye icon, and switches psw between visible text
     * and masked password input.
     */
    public void EyeOperation(){
    	if (!isShowPassword) {
			ifshow_psw.setBackgroundResource(com.elrolia.vwifi.R.drawable.login_icon_eye_n);
			isShowPassword = true;
			// 输入框输入的内容可见
			psw
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			ifshow_psw.setBackgroundResource(com.elrolia.vwifi.R.drawable.login_icon_eye_p);
			isShowPassword = false;
			// 输入框加密（有一个位置显示明文，内容设置为加密的）
			psw.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
    	// 光标设置到内容的末尾
		psw.setSelection(psw.length());
    }
    /**
     * MAC地址正则表达式验证
     * 
     * @param rexp MAC地址，如 00:00:00:00:00:00
     * @return 是否匹配
     */
    public boolean isPattern(String rexp) {
        // matches() needs the whole string to fit, with exactly five colons and two hex digits
        // before, between and after them. Surrounding spaces are therefore rejected.
        Pattern pattern = Pattern.compile("[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:" +
                                          "[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]", Pattern.CASE_INSENSITIVE);
        // For example, 00:1a:2B:3c:4D:5e matches. 00-1a-2B-3c-4D-5e does not, and neither does an
        // address with only five pairs.
        Matcher matcher = pattern.matcher(rexp);
        return matcher.matches();
    }
    /**
     * 处理拨号广播返回值
     */
    public void handlerDialShow(){
    	// -1 is the fallback for a missing or empty status. It reaches the default branch, which
    	// does nothing and leaves the dialog open.
    	int status = -1;
    	if(dialStatus != null && !dialStatus.equals("")){
    	status = Integer.parseInt(dialStatus);
       }
    	
		// Status 1 closes the dialog and opens SetWifi. Status 2 or 3 closes it and reports
		// failure. Status 4 only asks for another dial and leaves the dialog showing.
		switch (status) {	
		case 1:// 拨号成功
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			Toast.makeText(PpoeDialing.this,
					R.string.dialSuccess,Toast.LENGTH_SHORT).show();
	        
	        Intent switchintent = new Intent(PpoeDialing.this,SetWifi.class);
			startActivity(switchintent);
			break;

		case 2:// 拨号失败
		case 3:
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			Toast.makeText(PpoeDialing.this,
					R.string.dialFailed,Toast.LENGTH_SHORT).show();
			// The detailed reason appears only when a code came with the broadcast. For example,
			// dialCode "11" parses to 11 and shows refuseToAuthenticate after the general failure
			// toast.
			if(dialCode != null && !dialCode.equals("")){
				int code = Integer.parseInt(dialCode);
				dialFailureShow(code);
			}
			break;

		case 4:// 需要重新拨号
			Toast.makeText(PpoeDialing.this, R.string.dialAgain,Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
    }
    /**
     * 处理拨号失败返回值
     */
    public void dialFailureShow(int code){
    	
    	// Codes 0 to 19 each map to one string resource shown as a short toast. Any other code,
    	// including negative ones, shows nothing.
    	switch (code) {
		case 0:
			Toast.makeText(PpoeDialing.this,
					R.string.pppdDetached,Toast.LENGTH_SHORT).show();
			break;

		case 1:
			Toast.makeText(PpoeDialing.this,
					R.string.fetalError,Toast.LENGTH_SHORT).show();
			break;

		case 2:
			Toast.makeText(PpoeDialing.this,
					R.string.givenOptionsError,Toast.LENGTH_SHORT).show();
			break;

		case 3:
			Toast.makeText(PpoeDialing.this,
					R.string.notSetUidRoot,Toast.LENGTH_SHORT).show();
			break;

		case 4:
			Toast.makeText(PpoeDialing.this,
					R.string.doNotSupportPpp,Toast.LENGTH_SHORT).show();
			break;

		case 5:
			Toast.makeText(PpoeDialing.this,
					R.string.sendMsgInterrupt,Toast.LENGTH_SHORT).show();
			break;

		case 6:
			Toast.makeText(PpoeDialing.this,
					R.string.canNotLock,Toast.LENGTH_SHORT).show();
			break;

		case 7:
			Toast.makeText(PpoeDialing.this,
					R.string.canNotOpen,Toast.LENGTH_SHORT).show();
			break;

		case 8:
			Toast.makeText(PpoeDialing.this,
					R.string.scriptFailed,Toast.LENGTH_SHORT).show();
			break;

		case 9:
			Toast.makeText(PpoeDialing.this,
					R.string.ptyInvalid,Toast.LENGTH_SHORT).show();
			break;

		case 10:
			Toast.makeText(PpoeDialing.this,
					R.string.pppLinkError,Toast.LENGTH_SHORT).show();
			break;

		case 11:
			Toast.makeText(PpoeDialing.this,
					R.string.refuseToAuthenticate,Toast.LENGTH_SHORT).show();
			break;

		case 12:
			Toast.makeText(PpoeDialing.this,
					R.string.linkIdel,Toast.LENGTH_SHORT).show();
			break;

		case 13:
			Toast.makeText(PpoeDialing.this,
					R.string.timeLimit,Toast.LENGTH_SHORT).show();
			break;

		case 14:
			Toast.makeText(PpoeDialing.this,
					R.string.callbackWasNegotiated,Toast.LENGTH_SHORT).show();
			break;

		case 15:
			Toast.makeText(PpoeDialing.this,
					R.string.linkNotRespond,Toast.LENGTH_SHORT).show();
			break;

		case 16:
			Toast.makeText(PpoeDialing.this,
					R.string.modemHang,Toast.LENGTH_SHORT).show();
			break;

		case 17:
			Toast.makeText(PpoeDialing.this,
					R.string.pppNegotiation,Toast.LENGTH_SHORT).show();
			break;

		case 18:
			Toast.makeText(PpoeDialing.this,
					R.string.initScriptFailed,Toast.LENGTH_SHORT).show();
			break;

		case 19:
			Toast.makeText(PpoeDialing.this,
					R.string.failToAuthenticateToPeer,Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
    }
}

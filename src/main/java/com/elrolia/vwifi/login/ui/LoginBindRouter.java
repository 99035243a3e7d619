/*
 * Login screen that takes an SSID-style account and an admin password, runs the login and related
 * work in background tasks, and reacts to their results through one Handler. onCreate starts a
 * version check and pre-fills the account from the most recent stored user or, failing that, from
 * the connected Wi-Fi SSID. The login button takes the serial number and MAC from a local
 * DbManager record when one exists and passes them to LoginTask. Every task reports back via
 * mHandler, which closes the shared progress dialog and either shows a toast or opens Main with
 * the SSID, password and a login type in the extras. An accepted update downloads an APK on a
 * worker thread, checks its signature and hands it to the system installer.
 */
package com.elrolia.vwifi.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.adapter.PopViewAdapter;
import com.elrolia.vwifi.login.adapter.SearchAutoAdapter;
import com.elrolia.vwifi.login.bean.ApkInfo;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.bean.LoadHistoryUser;
import com.elrolia.vwifi.login.bean.User;
import com.elrolia.vwifi.login.common.SearchAutoData;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.login.task.CheckNewVersionTask;
import com.elrolia.vwifi.login.task.DownLoadFileTask;
import com.elrolia.vwifi.login.task.LoadUserHistoryTask;
import com.elrolia.vwifi.login.task.LoginTask;
import com.elrolia.vwifi.login.task.SaveUserTask;
import com.elrolia.vwifi.util.AppManager;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 登录界面
 * 
 */
@SuppressLint("HandlerLeak")
public class LoginBindRouter extends BaseActivity implements View.OnClickListener {
	private User user;
	private EditText login_account;
	private View login_account_line;
	private EditText login_psw;
	private Button login;
	private TextView anonymousLogin;
	private ImageButton ifshow_psw;
	/**
	 * Tracks the eye toggle; false means the password is masked.
	 */
	private boolean isShowPassword = false;
	private RelativeLayout login_middle_layout;
	private ImageButton pull_down_button;
	private AppContext appContext;
	/**
	 * Extras key under which the account/SSID is passed to Main.
	 */
	private static final String SSID = "SSID";
	/**
	 * Shared by history loading and login; whichever dialog was created last is the one the
	 * handler closes.
	 */
	private CustomProgressDialog dialog;
	private static final int ANONYMOUSLOGIN = -1;
	/**
	 * Values put in the "logintype" extra for Main: NOLOGIN after an ordinary successful login,
	 * ADMINLOGIN or BINDLOGIN after LOGINWAIT.
	 */
	private static final int NOLOGIN = 0;
	private static final int ADMINLOGIN = 1;
	private static final int BINDLOGIN = 2;
	private static final String TAG = "LoginBindRouter";
	private PopupWindow popView;
	private PopViewAdapter popViewAdapter;
	private ListView mAutoListView;
	private SearchAutoAdapter mSearchAutoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		appContext = (AppContext) getApplication();
		initviews();
		CheckNewVersionTask checkNewVersionTask = new CheckNewVersionTask(this, mHandler);// 检查版本更新
		checkNewVersionTask.execute();

		/* 打开软件默认显示最新登录的用户 */
		List<User> user = DbManager.getUsersInfo();
			// Only the first stored entry is used, as the latest user, and its password is filled
			// in too; an entry with an empty SSID falls through to the Wi-Fi name instead.
			if (user != null && user.size() != 0 && !StringUtils.isNullOrEmpty(user.get(0).getSsid())) {
				login_account.setText(user.get(0).getSsid());
				login_account.setSelection(user.get(0).getSsid().length());
				login_psw.setText(user.get(0).getPsw());
			} else {
				if (ComHelper.isWifiConnected(this)) {
					// Every double quote is stripped from the reported SSID, so a quoted Home
					// becomes Home; the selection puts the cursor at the end of that text.
					login_account.setText(ComHelper.getWifiSSID(this).replace("\"", ""));
					login_account.setSelection(ComHelper.getWifiSSID(this).replace("\"", "").length());
				}
		}
	}

	/**
	 * 初始化组件
	 */
	private void initviews() {
		login = (Button) findViewById(R.id.login);
		anonymousLogin = (TextView) findViewById(R.id.anonymousLogin);
		login_account = (EditText) findViewById(R.id.login_account);
		login_account_line = findViewById(R.id.login_account_line);
		login_middle_layout = (RelativeLayout) findViewById(R.id.login_middle_layout);
		login_psw = (EditText) findViewById(R.id.login_psw);
		pull_down_button = (ImageButton) findViewById(R.id.pull_down_button);
		ifshow_psw = (ImageButton) findViewById(R.id.ifshow_psw);

		login.setOnClickListener(this);
		anonymousLogin.setOnClickListener(this);
		pull_down_button.setOnClickListener(this);
		ifshow_psw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.pull_down_button:
			// The dialog stays up until mHandler receives LOADHISTORYSUCCESS or LOADHISTORYFAIL.
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage(getString(R.string.load_history_record));
			dialog.show();
			LoadUserHistoryTask loadUserHistoryTask = new LoadUserHistoryTask(appContext, this, mHandler,
					appContext.getCom());
			loadUserHistoryTask.execute();
			break;
		case R.id.ifshow_psw:
			eyeOperation();
			break;
		case R.id.login:
			// The account is checked before the password, so when both are empty only the SSID
			// toast appears.
			if (login_account.getText().toString() == null || login_account.getText().toString().equals("")) {
				Toast.makeText(this, getString(R.string.ssid_null), Toast.LENGTH_SHORT).show();
			} else if (login_psw.getText().toString() == null || login_psw.getText().toString().equals("")) {
				Toast.makeText(this, getString(R.string.admin_psw_null), Toast.LENGTH_SHORT).show();
			} else {
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage(getString(R.string.login_loading));
				dialog.show();
				// A stored record for this account supplies the serial number and MAC; without one
				// both go to LoginTask as null. The gateway and the Wi-Fi state are read at click
				// time.
				User user = DbManager.queryUser(login_account.getText().toString());
				if (user == null) {
					LoginTask loginTask = new LoginTask(appContext, this, mHandler, appContext.getCom(), null,
							login_account.getText().toString(), null, login_psw.getText().toString(),
							ComHelper.getGateWay(this),ComHelper.isWifiConnected(this));
					loginTask.execute();
				} else {
					LoginTask loginTask = new LoginTask(appContext, this, mHandler, appContext.getCom(), user.getSn(),
							login_account.getText().toString(), user.getMac(), login_psw.getText().toString(),
							ComHelper.getGateWay(this),ComHelper.isWifiConnected(this));
					loginTask.execute();
				}
			}
			break;
		case R.id.anonymousLogin:
			intent = new Intent(LoginBindRouter.this, Main.class);
			Bundle bundle = new Bundle();

			// Anonymous entry skips authentication; the SSID extra is the current Wi-Fi name, or a
			// "disconnected" label when not on Wi-Fi.
			if (ComHelper.isWifiConnected(this)) {
				bundle.putString(SSID, ComHelper.getWifiSSID(this).replace("\"", ""));
			} else {
				bundle.putString(SSID, getString(R.string.disconnect_route));// 未连接
			}
			bundle.putInt("logintype", StringUtils.ANONYMOUSlogin);// 匿名登录

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转页面
	 */
	private Handler mHandler = new Handler() {
		// Runs on the UI thread. Every login and history branch first closes the progress dialog
		// if one is showing, because the same field may hold either the login dialog or the
		// history dialog.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			Intent intent;
			switch (msg.what) {
			case HandleUtil.ACCOUNTLOCK:
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
				}
				Toast.makeText(LoginBindRouter.this, getString(R.string.more_error_times), Toast.LENGTH_SHORT).show();
				break;
			case HandleUtil.CHECKACCOUNTFAIL:// 登录失败
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
				}
				Toast.makeText(LoginBindRouter.this, getString(R.string.account_or_pwd_error), Toast.LENGTH_SHORT)
						.show();
				break;
			case HandleUtil.ACCOUNTERROR:
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
				}
				Toast.makeText(LoginBindRouter.this, getString(R.string.account_error), Toast.LENGTH_SHORT).show();
				break;
			case HandleUtil.LOGINSUCCESS:// 登陆成功

				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
				}
				Toast.makeText(LoginBindRouter.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();

				Logger.d("yehj", "psw===1");
				// 保存用户到本地
				SaveUserTask saveUserTask = new SaveUserTask(LoginBindRouter.this, mHandler, appContext.getCom(),
						login_psw.getText().toString());
				// Saving happens only on success, so a rejected password is never stored; the
				// password is read from the field when the message arrives.
				saveUserTask.execute();
				// Marks a user as logged in application-wide before Main opens.
				appContext.setIfHaveUserLogin(true);
				intent = new Intent(LoginBindRouter.this, Main.class);
				bundle = new Bundle();
				bundle.putString(SSID, login_account.getText().toString());
				bundle.putString("PSW", login_psw.getText().toString());
				bundle.putInt("logintype", NOLOGIN);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case HandleUtil.CONNECTVWIFIFAIL:
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
				}
				Toast.makeText(LoginBindRouter.this, getString(R.string.connect_route_fail), Toast.LENGTH_SHORT).show();
				break;
			case HandleUtil.LOADHISTORYSUCCESS:
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				// The payload's users list feeds the popup. initPopView already shows it below the
				// account underline, and the next lines show it again anchored on the account
				// field.
				LoadHistoryUser temp=(LoadHistoryUser) msg.obj;

				initPopView(temp.users); // 初始化PopWindow
				if (popView != null) {
					popView.showAsDropDown(login_account);
				}
				break;
			case HandleUtil.LOADHISTORYFAIL:
				// 获取历史登录记录失败
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				break;
			case HandleUtil.LOGINWAIT:
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
				}
				// LOGINWAIT opens Main with flag "-16" and the typed credentials. The login type
				// is BINDLOGIN only for the exact demo account name after trimming, and ADMINLOGIN
				// otherwise.
				intent = new Intent(LoginBindRouter.this, Main.class);
				bundle = new Bundle();
				bundle.putString(SSID, login_account.getText().toString());
				bundle.putString("flag", "-16");
				bundle.putString("PSW", login_psw.getText().toString());
				if (login_account.getText().toString().trim().equals("Holl_vWifi_demo")) {
					bundle.putInt("logintype", BINDLOGIN);
				} else {
					DbManager.queryUser(login_account.getText().toString());
					bundle.putInt("logintype", ADMINLOGIN);
				}
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case HandleUtil.NEEDUPDATENEWVERSION:
				ApkInfo apkInfo = (ApkInfo) msg.obj;
				showUpdataDialog(apkInfo);
				break;
			case HandleUtil.DOWNLOADNEWVERSIONFAIL:
				Toast.makeText(LoginBindRouter.this, R.string.download_apk_fail, Toast.LENGTH_SHORT).show();
				// progressDialog is the download dialog built by initUpdataDialog.
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private ProgressDialog progressDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d("TAG", "onDestroy");
	}

	private void initSearch() {
		// Links the account field to the autocomplete list: each keystroke filters the adapter,
		// and choosing an item fills the account and simulates a press of the pull-down button,
		// which loads the history.
		mSearchAutoAdapter = new SearchAutoAdapter(LoginBindRouter.this, -1, LoginBindRouter.this);
		mAutoListView.setAdapter(mSearchAutoAdapter);
		mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				SearchAutoData data = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				login_account.setText(data.getContent());
				pull_down_button.performClick();
			}
		});

		login_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mSearchAutoAdapter.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	public void eyeOperation() {
		// The first press shows plain text, the next restores TYPE_CLASS_TEXT |
		// TYPE_TEXT_VARIATION_PASSWORD; either way the cursor is then moved back to the end of the
		// password.
		if (!isShowPassword) {
			ifshow_psw.setBackgroundResource(R.drawable.login_icon_eye_n);
			isShowPassword = true;
			login_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			ifshow_psw.setBackgroundResource(R.drawable.login_icon_eye_p);
			isShowPassword = false;
			login_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		login_psw.setSelection(login_psw.length());
	}

	/**
	 * 保存登陆的用户记录
	 */
	@SuppressLint("CommitPrefEdits")
	private void saveSearchHistory() {
		String text = login_account.getText().toString().trim();
		// History is one comma-joined string under "history_s", and the account moves to the front
		// with any earlier copy removed. For example, a stored "a,b," splits to [a, b] because
		// split drops trailing empty pieces; saving "b" removes index 1 and inserts at 0, giving
		// "b,a,".
		if (text.length() >= 1) {
			SharedPreferences sp = getSharedPreferences("history", Activity.MODE_PRIVATE);
			String longhistory = sp.getString("history_s", "");
			// An empty stored value splits into one empty string, so the list is never empty at
			// this point; a first save of "a" writes "a,,".
			String[] tmpHistory = longhistory.split(",");
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
			if (history.size() > 0) {
				int i;
				for (i = 0; i < history.size(); i++) {
					if (text.equals(history.get(i))) {
						history.remove(i);
						break;
					}
				}
				history.add(0, text);// 插入到首个
			}

			if (history.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < history.size(); i++) {
					sb.append(history.get(i) + ",");
				}
				String longhistroy_new = sb.toString();
				sp.edit().putString("history_s", longhistroy_new).commit();
			} else {
				sp.edit().putString("history_s", text + ",").commit();
			}
		}
	}

	/**
	 * 初始化PopWindow
	 */
	private void initPopView(final List<User> users) {
		// Items show the given users; tapping one fills both the account and the password from
		// that user and closes the popup.
		popViewAdapter = new PopViewAdapter(LoginBindRouter.this, users);
		ListView listView = new ListView(this);
		listView.setAdapter(popViewAdapter);
		listView.setDivider(getResources().getDrawable(R.drawable.wywhite));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				User user = users.get(position);
				login_account.setText(user.getSsid());
				login_psw.setText(user.getPsw());
				popView.dismiss();
			}

		});

		// The width matches the login button's measured width, which is known only after layout.
		// Focusable and outside-touch are set together with a background drawable so that taps
		// outside the popup close it.
		popView = new PopupWindow(listView,login.getWidth(), LayoutParams.WRAP_CONTENT, true);
		popView.setFocusable(true);
		popView.setOutsideTouchable(true);
		popView.setBackgroundDrawable(getResources().getDrawable(R.drawable.wywhite));
		popView.showAsDropDown(login_account_line,0,0);
		popView.update();
	}

	/**
	 * Runs on a worker thread: it downloads the APK to filepath while updating progressDialog, and
	 * installs it only if AppStart.hasSameSignature accepts the file. A signature mismatch or any
	 * exception posts DOWNLOADNEWVERSIONFAIL, so the failure toast is shown on the UI thread.
	 */
	private class DownLoadFileThreadTask implements Runnable {
		private String path;
		private String filepath;

		public DownLoadFileThreadTask(String path, String filepath) {
			this.path = path;
			this.filepath = filepath;
		}

		@Override
		public void run() {
			try {
				File file = DownLoadFileTask.getFile(path, filepath, progressDialog);
				progressDialog.dismiss();
				if (AppStart.hasSameSignature(LoginBindRouter.this, file)) {
					install(file);
				} else {
					mHandler.sendEmptyMessage(HandleUtil.DOWNLOADNEWVERSIONFAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HandleUtil.DOWNLOADNEWVERSIONFAIL);
			}
		}

	}

	/**
	 * 弹出版本更新提示
	 * 
	 * @param apkinfo
	 *            新版本的信息
	 */
	private void showUpdataDialog(final ApkInfo apkinfo) {
		String setting_holl = this.getResources().getString(R.string.setting_holl);
		String released = this.getResources().getString(R.string.released);
		String update_content = this.getResources().getString(R.string.setting_update);
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setIcon(R.drawable.prompt);
		buider.setTitle(R.string.upgrade_to_remind);
		// The message joins the configured strings with the new version number and its
		// description.
		buider.setMessage(setting_holl + apkinfo.getVersion() + released + "\n" + update_content + apkinfo.getDes());
		// The dialog cannot be cancelled, so the user must choose "now" or "later"; "later" does
		// nothing.
		buider.setCancelable(false);
		buider.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// progressDialog must exist before the download thread starts, since that thread
				// dismisses it.
				initUpdataDialog();

				// The download starts only when external storage is mounted; otherwise a toast is
				// shown and nothing is fetched.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					DownLoadFileThreadTask downLoadFileThreadTask = new DownLoadFileThreadTask(apkinfo.getUrl(),
							"/sdcard/holl/Holl_Vwifi.apk");

					progressDialog.show();
					new Thread(downLoadFileThreadTask).start();
				} else {
					Toast.makeText(getApplicationContext(), R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
				}

			}
		});
		buider.setNegativeButton(R.string.a_later, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		buider.create().show();
	}

	/**
	 * 初始化更新操作对话框
	 */
	private void initUpdataDialog() {
		// Horizontal style lets DownLoadFileTask report progress; the dialog cannot be cancelled,
		// so it stays until the download ends.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getResources().getText(R.string.downloading));
		progressDialog.setCancelable(false);
	}

	/**
	 * 安装APK文件
	 */
	private void install(File file) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// The Android package MIME type makes the system installer handle this VIEW intent; this
		// screen is finished before the installer is launched.
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		LoginBindRouter.this.finish();
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app through AppManager instead of returning to the previous screen,
		// and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().AppExit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

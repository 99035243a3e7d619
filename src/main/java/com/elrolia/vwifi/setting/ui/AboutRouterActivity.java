/*
 * Screen that shows the app name and version and offers back, update-check and cache-clearing
 * actions. An update check runs CheckNewVersionTask with myHandler. A newer-version message opens
 * a dialog whose confirm downloads the APK on a thread, checks that its package name and
 * signatures match the installed app, and then launches the installer. Cache clearing deletes the
 * files in a fixed directory on a thread and reports back with code 4. A single progressDialog
 * field is used by both flows and is replaced each time one starts.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.login.bean.ApkInfo;
import com.elrolia.vwifi.login.task.CheckNewVersionTask;
import com.elrolia.vwifi.login.task.DownLoadFileTask;
import com.elrolia.vwifi.setting.bean.HandleUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 关于路由器活动界面
 * 
 */
public class AboutRouterActivity extends Activity implements View.OnClickListener {
	private View layout_back;
	private LinearLayout layout_check_update;
	private LinearLayout layout_clear_cache;
	private TextView tv_logo;
	private File file = null;
	/**
	 * Holds either the cache-clearing spinner or the download progress bar, whichever flow started
	 * last. Codes 4 and 7 dismiss whatever it holds at that moment.
	 */
	private ProgressDialog progressDialog = null;
	private ImageView iv_hide_point;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_router);
		initView();
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		layout_check_update = (LinearLayout) findViewById(R.id.layout_check_update);
		layout_check_update.setOnClickListener(this);

		layout_clear_cache = (LinearLayout) findViewById(R.id.layout_clear_cache);
		layout_clear_cache.setOnClickListener(this);
		
		iv_hide_point = (ImageView) findViewById(R.id.iv_hide_point);	
		/* 设置系统Icon上是否有那个点 */
		if(MyRouterActivity.isShowCheckUpdate){
			iv_hide_point.setVisibility(View.VISIBLE);
		}else{
			iv_hide_point.setVisibility(View.GONE);
		}
	
		tv_logo = (TextView) findViewById(R.id.tv_logo);			
		tv_logo.setText(getString(R.string.app_name)+getString(R.string.app_versionName));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		case R.id.layout_check_update:
			// Each click starts a new task. Its results come back on myHandler, whose first two
			// cases handle the new-version and up-to-date outcomes.
			CheckNewVersionTask checkNewVersionTask = new CheckNewVersionTask(
					this, myHandler);
			checkNewVersionTask.execute();
			break;

		case R.id.layout_clear_cache:
			String please_wait = getResources().getString(R.string.please_wait);
			String trying_clear = getResources()
					.getString(R.string.trying_clear);
			progressDialog = ProgressDialog.show(this, please_wait,trying_clear);
			// The spinner can be cancelled by the user; the thread keeps running and still sends
			// code 4.
			progressDialog.setCancelable(true);
			progressDialog.show();
			new Thread(new Runnable() {			
				@Override
				public void run() {
					file = new File("/mnt/sdcard/LazyList");
					// If the directory does not exist or is empty, nothing is deleted, but code 4
					// is still sent. The boolean results of delete are not checked.
					if (file.exists() && file.listFiles().length > 0) {
						File[] ff = file.listFiles();
						for (int i = 0; i < ff.length; i++) {
							ff[i].delete();

						}
					}
					// Posts to the UI thread, because the dialog and Toast are handled there
					// rather than on this worker.
					myHandler.sendEmptyMessage(4);
				}
			}).start();

			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ApkInfo info;
			switch (msg.what) {
			case HandleUtil.SET_NEEDUPDATENEWVERSION:
				// 弹出对话框
				info = (ApkInfo) msg.obj;
				// A null ApkInfo is ignored, so no update dialog appears.
				if (info != null) {
					showUpdataDialog(info);
				}
				break;

			case HandleUtil.SET_NONEEDUPDATENEWVERSION:
				Toast.makeText(getApplicationContext(),
						R.string.latest_version_app, Toast.LENGTH_SHORT).show();
				break;
			// Codes 4 and 7 are used only inside this class. 4 ends cache clearing, and 7 marks a
			// download that threw or failed the signature check.
			case 4:
				progressDialog.dismiss();
				Toast.makeText(AboutRouterActivity.this, R.string.clear_cache_success,
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(AboutRouterActivity.this, R.string.download_apk_fail, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Not cancelable, so the user must choose upgrade or later; later only closes the dialog.
	 */
	private void showUpdataDialog(final ApkInfo info) {
		String setting_holl = getResources().getString(R.string.setting_holl);
		String released = getResources().getString(R.string.released);
		String update_content = getResources()
				.getString(R.string.setting_update);
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setIcon(R.drawable.prompt);
		buider.setTitle(R.string.upgrade_to_remind);
		buider.setMessage(setting_holl + info.getVersion() + released + "\n"
				+ update_content + info.getDes());
		buider.setCancelable(false);
		buider.setPositiveButton(R.string.upgrade_now,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fresh horizontal, non-cancelable progress dialog replaces the shared
						// field before the thread starts, so the download reports into this one.
						initUpdataDialog();
						// Downloads only when external storage is mounted; otherwise a toast is
						// shown and nothing is fetched.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							DownLoadFileThreadTask task = new DownLoadFileThreadTask(
									info.getUrl(), "/sdcard/holl/Holl_Vwifi.apk");
							progressDialog.show();
							new Thread(task).start();
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.sdcard_unavailable,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		buider.setNegativeButton(R.string.a_later,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		buider.create().show();
	}

	/**
	 * 初始化更新Dialog
	 */
	private void initUpdataDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getResources().getText(R.string.downloading));
		progressDialog.setCancelable(false);
	}

	/**
	 * Runnable that downloads from path to filepath through DownLoadFileTask.getFile, passing it
	 * the progress dialog, then verifies the file and installs it.
	 */
	private class DownLoadFileThreadTask implements Runnable {
		private String path = null;// 下载路径
		private String filepath = null;// 文件保存路径

		public DownLoadFileThreadTask(String path, String filepath) {
			this.path = path;
			this.filepath = filepath;
		}

		public void run() {
			try {
				File file = DownLoadFileTask.getFile(path, filepath,
						progressDialog);
				progressDialog.dismiss();
				// Installation goes ahead only when the file passes hasSameSignature. A mismatch
				// or any exception sends code 7 so the UI thread shows the failure.
				if (hasSameSignature(file)) {
					install(file);
				} else {
					myHandler.sendEmptyMessage(7);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(7);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeats from a held key go straight to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True only for an existing file whose archive parses, has at least one signature, carries
	 * this app's package name and whose signature array equals the installed one. Any null, empty,
	 * other-package or lookup-failure case gives false.
	 */
	private boolean hasSameSignature(File apk) {
		if (apk == null || !apk.isFile()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares length and then each Signature in order, so an extra or
			// reordered signature counts as different.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk
	 * 
	 */
	private void install(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// This screen is finished before the installer opens, so it is not there to return to
		// afterwards.
		finish();
		startActivity(intent);
	}

}

/*
 * Splash screen that fades in for two seconds and then routes to the next screen, while a
 * background thread asks the update server whether a newer build exists. redirectTo() chooses
 * between the guide, login-binding and WAN-check screens. It reads a first-run preference, a
 * stored login and, when on Wi-Fi, the router's device info. The update path runs through
 * mHandler: message 0 shows the upgrade dialog, the dialog's confirm button builds the download
 * task and posts 1 to start it, and a failed download or signature mismatch posts 2. The
 * downloaded APK is installed only if its package name and signatures match the installed app.
 */
package com.elrolia.vwifi.login.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.bean.ApkInfo;
import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.login.task.DownLoadFileTask;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 启动页，根据状态跳转到引导页或其他页面
 * @ClassName: AppStart
 * 
 */
public class AppStart extends InstrumentedActivity {
    private static final String TAG = "AppStart";
	private ProgressDialog progressDialog;
	private static final String transferIp ="203.0.113.1";
	/**
	 * Created only when the user confirms the upgrade. It must be set before message 1 is handled,
	 * because that handler starts it.
	 */
	DownLoadFileThreadTask task;// 下载任务

	/**
	 * Filled by the version-check thread and read later by showUpdataDialog and the download task.
	 * It is null when the server fetch failed.
	 */
	ApkInfo info = null;
	private AppContext appContext;
	private MyDevInfo devInfo;
	private boolean isFirstIn;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Created on the main thread, so worker threads post here to touch dialogs and toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;

			// Codes 1 and 2 are tested by ifs and code 0 by the switch. Each message carries one
			// code, so only one branch acts.
			if (msg.what == 1) {// 在主线程中开启子线程下APK
				progressDialog.show();
				new Thread(task).start();
			}
			if (msg.what == 2) {
				Toast.makeText(AppStart.this, R.string.download_apk_fail,
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
			switch (what) {
			case 0:
				showUpdataDialog();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.start, null);
		// LinearLayout 的类型必须和start.xml中指定的一致
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.app_start_view);
		setContentView(view);
		appContext = (AppContext) this.getApplication();
		// 添加动画效果
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(2000);
		view.startAnimation(alphaAnimation);

		// Routing waits until the fade-in ends, so the splash stays visible for the full two
		// seconds.
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
                redirectTo();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		progressDialog = new ProgressDialog(AppStart.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(this.getResources().getText(
				R.string.downloading));
		progressDialog.setCancelable(false);
		
		// 检查是否有更新版本
		new Thread() {
			public void run() {
				try {
					sleep(1000);
					int versionCode = getVerCode();
					boolean update = isNeedUpdate(versionCode);
					if (update) {
						mHandler.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

    private void redirectTo() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        // A missing preference counts as a first run, so with no stored value the guide is shown.
        if (isFirstIn) {
            Intent intent = new Intent(AppStart.this, GuideActivity.class);
            startActivity(intent);
        } else {
            Logger.d(TAG, appContext.ifHaveUserLogin() + "");
            if (appContext.ifHaveUserLogin()) {
                Intent intent = new Intent(AppStart.this, LoginBindRouter.class);
                startActivity(intent);
            } else {
                // With no stored login and a Wi-Fi link, it connects to the gateway and queries
                // device info. Only res "0" together with STATUS "0" leads to the WAN check; every
                // other outcome falls back to LoginBindRouter.
                if (ComHelper.isWifiConnected(appContext)) {
                    appContext.getCom().connectVwifi(null, null, ComHelper.getGateWay(appContext), transferIp);
                    int flag = appContext.getCom().connectvwifiready();
                    Logger.d("devlog", "flag==" + flag);
                    if (flag == 0) {
                        devInfo = appContext.getCom().getMyDevInfo();
                        if (devInfo != null && devInfo.getRes() != null && devInfo.getRes().equals("0")) {
                            String ssid_devInfo = devInfo.getAp_Info().getSSID();
                            appContext.setWifiSSID(ssid_devInfo);
                            Logger.d("devlog", "STATUS==" + devInfo.getSTATUS());
                            if (devInfo.getSTATUS() != null && devInfo.getSTATUS().equals("0")) {
                                Intent intent = new Intent(AppStart.this, CheckWanActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(AppStart.this, LoginBindRouter.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(AppStart.this, LoginBindRouter.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(AppStart.this, LoginBindRouter.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(AppStart.this, LoginBindRouter.class);
                    startActivity(intent);
                }
            }
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

	/**
	 * 判断服务器是否有新版本
	 */
	private boolean isNeedUpdate(int versionCode) {
		// Any exception, including the one raised when info is null after a failed fetch, leaves
		// update false, so a failed check shows nothing.
		boolean update = false;
		try {
			info = getUpdateApkInfo();
			int newCode = info.getVersionCode();
			if (newCode > versionCode) {
				update = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return update;
	}

	/**
	 * 获得本地当前版本号
	 */
	public int getVerCode() {
		// Stays -1 if the package lookup fails. In that case any server versionCode of 0 or more
		// counts as newer.
		int verCode = -1;
		try {
			verCode = getPackageManager().getPackageInfo(
					"com.elrolia.vwifi", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}
	/**
	 * 检查下载的apk与当前应用的包名及签名是否一致
	 */
	static boolean hasSameSignature(Context context, File file) {
		// Returns true only when all of these hold: the archive can be parsed, it carries at least
		// one signature, it declares the package com.elrolia.vwifi, and its signature array equals
		// the installed app's element by element. A null file or a failed lookup gives false.
		if (file == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !"com.elrolia.vwifi".equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo("com.elrolia.vwifi",
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	private void install(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri data = Uri.fromFile(file);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(data, type);
		// The splash is finished before the installer is launched, so it is not left behind the
		// install screen.
		AppStart.this.finish();
		startActivity(intent);
	}

	/**
	 * 从服务器读取最新版本信息
	 */
	private ApkInfo getUpdateApkInfo() {
		ApkInfo info = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(
					"http://www.vendor.example/APP/android/smart.xml");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Connect and read timeouts of two seconds each bound how long the check thread can
			// wait on the server.
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			// A reply other than 200 skips parsing, and the method returns null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();

				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();

				parser.setInput(is, "UTF-8");
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String tagName;
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						// ApkInfo is created at the start of the document so that the tag branches
						// below can fill it. Tag names match case-insensitively, and unknown tags
						// are ignored.
						info = new ApkInfo();
						break;
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						if ("name".equalsIgnoreCase(tagName)) {
							info.setName(parser.nextText());
						} else if ("version".equalsIgnoreCase(tagName)) {
							info.setVersion(parser.nextText());
						} else if ("versionCode".equalsIgnoreCase(tagName)) {
							// A non-numeric versionCode throws here, and the catch turns the whole
							// result into null.
							info.setVersionCode(Integer
									.parseInt(parser.nextText()));
						} else if ("desc".equalsIgnoreCase(tagName)) {
							info.setDes(parser.nextText());
						} else if ("url".equalsIgnoreCase(tagName)) {
							info.setUrl(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	/**
	 * 显示升级提示对话框
	 */
	private void showUpdataDialog(){
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setIcon(R.drawable.prompt);
		buider.setTitle("升级提醒");
		buider.setMessage( "路由助手"+info.getVersion()+"发布了！" + "\n更新内容： " + info.getDes());
		// Not cancelable, so the user must choose one of the two buttons.
		buider.setCancelable(false);
		buider.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The download needs mounted external storage. Otherwise only a toast is shown and
				// nothing is downloaded.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 下载apk，保存路径sdcard/holl/holl_smart.apk
					task = new DownLoadFileThreadTask(info.getUrl(),
							"/sdcard/holl/holl_smart.apk");
					// The task is assigned before message 1 is posted. The handler then shows the
					// progress dialog and starts the task on a new thread.
					mHandler.sendEmptyMessage(1);
				} else {
					Toast.makeText(getApplicationContext(), "sd卡不可用", Toast.LENGTH_SHORT).show();
				}
			}

		});
		buider.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		buider.create().show();
	}
	private class DownLoadFileThreadTask implements Runnable {// 下载APK
		private String path;
		private String filepath;

		public DownLoadFileThreadTask(String path, String filepath) {
			this.path = path;
			this.filepath = filepath;
		}

		public void run() {
			try {
				// Blocks this worker thread until the file is fetched, with DownLoadFileTask given
				// the progress dialog to update.
				File file = DownLoadFileTask.getFile(path, filepath,
						progressDialog);
				progressDialog.dismiss();
				// Installation goes ahead only after the signature check. A mismatch or any
				// exception posts message 2, which shows the failure toast.
				if (hasSameSignature(AppStart.this, file)) {
					install(file);
				} else {
					mHandler.sendEmptyMessage(2);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}
	}

}

/*
 * Turns the back key into a two-press exit. The first press shows a toast, sets isOnKeyBacking and
 * posts a timer on the main looper that clears the flag and cancels the toast after 2000 ms. A
 * second press while the flag is set removes the timer, cancels the toast and asks AppManager to
 * exit. The owning activity must forward its onKeyDown calls here.
 */
package com.elrolia.vwifi.comm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.util.AppManager;

/**
 * 双击返回键退出：第一次按返回键提示，2秒内再按一次退出程序
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	private boolean isOnKeyBacking;
	private Handler mHandler;
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 处理返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false lets the activity handle every other key in its usual way.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			mHandler.removeCallbacks(onBackTimeRunnable);
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			// 退出
			AppManager.getAppManager().AppExit(mActivity);
			return true;
		} else {
			isOnKeyBacking = true;
			// One toast is made lazily and reused, so repeated first presses show the same toast.
			if (mBackToast == null) {
				mBackToast = Toast.makeText(mActivity, R.string.back_exit_tips, Toast.LENGTH_SHORT);
			}
			mBackToast.show();
			mHandler.postDelayed(onBackTimeRunnable, 2000);
			return true;
		}
	}

	private Runnable onBackTimeRunnable = new Runnable() {

		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};
}

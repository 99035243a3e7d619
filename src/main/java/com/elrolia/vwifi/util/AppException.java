/*
 * Uncaught-exception handler that logs the crash with the thread name, then passes the same
 * exception to the default handler that existed when it was created.
 */
package com.elrolia.vwifi.util;

import android.util.Log;

/**
 * 全局异常处理：记录未捕获的异常，再交给系统默认处理（结束进程）
 */
public class AppException implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private AppException() {
		// Captured at construction, so whichever handler was installed at that moment receives
		// every crash afterwards.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * 获取APP异常崩溃处理对象
	 */
	public static Thread.UncaughtExceptionHandler getAppExceptionHandler() {
		return new AppException();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("AppException", "未捕获的异常: " + thread.getName(), ex);
		// With no earlier handler the crash is only logged.
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

/*
 * Each screen that extends this class joins the AppManager activity stack in onCreate and leaves
 * it in onDestroy, so the stack matches the screens that are alive.
 */
package com.elrolia.vwifi.baseclass;

import android.app.Activity;
import android.os.Bundle;

import com.elrolia.vwifi.util.AppManager;

/**
 * 所有界面的基类：创建时加入AppManager的界面栈，销毁时移出
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}

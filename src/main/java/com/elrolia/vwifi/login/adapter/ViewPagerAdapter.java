/*
 * Backs the guide pages of a ViewPager with a fixed list of views, adding and removing each view
 * by position. The last page's start button first records in shared preferences that the guide was
 * seen, then picks the next screen and closes the guide activity. The next screen is
 * CheckWanActivity only when no user is logged in, Wi-Fi is connected, the device link reports
 * ready, and the device info reports res "0" and STATUS "0". Every other outcome opens
 * LoginBindRouter.
 */
package com.elrolia.vwifi.login.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.bean.MyDevInfo;
import com.elrolia.vwifi.login.ui.CheckWanActivity;
import com.elrolia.vwifi.login.ui.LoginBindRouter;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	// 界面列表
	private List<View> views;

	private Activity activity;
	private AppContext appContext;
	private static final String transferIp = "203.0.113.10";

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private MyDevInfo devInfo;
	/**
	 * 构造
	 * 
	 * @param views
	 */
	public ViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
		// The cast requires the application object to be an AppContext, which goHome uses for
		// login state, Wi-Fi checks and the device connection.
		appContext = (AppContext)activity.getApplicationContext();
	}

	// 销毁arg1位置的界面
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(views.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	// 获得当前界面数
	@Override
	public int getCount() {
		if (views != null) {
			return views.size();
		}

		return 0;
	}

	// 初始化arg1位置的界面
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(views.get(arg1), 0);
		// Only the last page wires the start button. The lookup goes through the pager, so that
		// page's layout must hold R.id.iv_start.
		if (arg1 == views.size() - 1) {
			Button mStartButton = (Button) arg0.findViewById(R.id.iv_start);
			mStartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The guided flag is written before goHome, because goHome finishes the
					// activity.
					setGuided();
					goHome();
				}
			});
		}
		// Returning the view itself as the page key is what lets isViewFromObject compare by
		// identity.
		return views.get(arg1);
	}
	
	private void goHome() {
		Logger.d("guide_dev", "goHome");
		if (appContext.ifHaveUserLogin()) {
			Intent intent = new Intent(activity, LoginBindRouter.class);
			activity.startActivity(intent);
		} else {
			if (ComHelper.isWifiConnected(appContext)) {
				// Connects through the current gateway and the transferIp constant, then reads a
				// readiness flag from connectvwifiready.
				appContext.getCom().connectVwifi(null, null, ComHelper.getGateWay(appContext), transferIp);
				int flag = appContext.getCom().connectvwifiready();
				Logger.d("guide_dev", "flag==" + flag);
				// 0 表示已连接到设备
				if (flag == 0) {
						devInfo = appContext.getCom().getMyDevInfo();
						// A res of "0" marks a successful device query. Only then is the access
						// point SSID stored on AppContext and STATUS checked, and a STATUS of "0"
						// leads to the WAN check screen.
						if (devInfo != null && devInfo.getRes() != null && devInfo.getRes().equals("0")) {
							appContext.setWifiSSID(devInfo.getAp_Info().getSSID());
							Logger.d("guide_dev", "STATUS==" + devInfo.getSTATUS());
							if (devInfo.getSTATUS() != null && devInfo.getSTATUS().equals("0")) {
								Intent intent = new Intent(activity, CheckWanActivity.class);
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(activity, LoginBindRouter.class);
								activity.startActivity(intent);
							}
							
						} else {
							Intent intent = new Intent(activity, LoginBindRouter.class);
							activity.startActivity(intent);
						}
				} else {
					Intent intent = new Intent(activity, LoginBindRouter.class);
					activity.startActivity(intent);
				}
			} else {
				Intent intent = new Intent(activity, LoginBindRouter.class);
				activity.startActivity(intent);
			}
				
		}

		// Every branch reaches this line, so the guide activity closes whichever screen was
		// started.
		activity.finish();
	}
	
	
	private void setGuided() {
		// 存取数据
		SharedPreferences preferences = activity
				.getSharedPreferences(SHAREDPREFERENCES_NAME,
						Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// commit writes synchronously and returns only after the write, so the flag is stored
		// before the activity finishes.
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}


	// 判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return (arg0 == arg1);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}
	
}

/*
 * Inflates five guide pages in a fixed order and hands them to a ViewPagerAdapter that the pager
 * pages through; the activity keeps no paging state of its own beyond the pager and adapter.
 */
package com.elrolia.vwifi.login.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.login.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次启动时显示，最后一页的开始按钮结束引导
 */
public class GuideActivity extends BaseActivity {
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initViews();
	}

	/**
	 * 初始化引导页面
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The order of the adds is the page order, and the count here is the page count the
		// adapter reports.
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.guide_one, null));
		views.add(inflater.inflate(R.layout.guide_two, null));
		views.add(inflater.inflate(R.layout.guide_three, null));
		views.add(inflater.inflate(R.layout.guide_four, null));
		views.add(inflater.inflate(R.layout.guide_five, null));

		vpAdapter = new ViewPagerAdapter(views, this);
		vp = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is filled before it is attached, so the pager sees all five pages from its
		// first layout.
		vp.setAdapter(vpAdapter);
	}
}

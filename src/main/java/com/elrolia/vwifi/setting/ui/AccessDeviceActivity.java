/*
 * Lists the records returned by CommandManagement.getAccessDevicesInfo, with pull-to-refresh.
 * onStart fetches through GetAccessDevicesTask, whose message mHandler receives. A pull runs
 * RefreshDataAsynTask, which waits two seconds and fetches again. Both paths store the list in
 * devices and call initDeviceList when it is non-null. initDeviceList moves the entries whose MAC
 * matches SambaUtil's to the front, prefixed with the myself string, and builds a new adapter. A
 * CONNECT_DEV_ACTION broadcast is sent once on creation.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.adapter.DeviceAdapter;
import com.elrolia.vwifi.setting.bean.AccessDevice;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.commom.RefreshListView;
import com.elrolia.vwifi.setting.task.GetAccessDevicesTask;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.SambaUtil;
import com.elrolia.vwifi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 接入设备信息列表
 * 
 */
public final class AccessDeviceActivity extends BaseActivity implements
		android.view.View.OnClickListener,RefreshListView.IOnRefreshListener{
	private View layout_back;
	private DeviceAdapter deviceAdapter = null;
	/**
	 * Replaced by each fetch. The refresh task writes it from a worker thread, and it is read on
	 * the UI thread in onPostExecute.
	 */
	private List<AccessDevice>devices = null;
	/**
	 * The same list object is cleared and refilled on each rebuild and handed to every new
	 * adapter.
	 */
	private List<AccessDevice> devicesSort = new ArrayList<AccessDevice>();
	private CommandManagement commandManagement = null;
	private SambaUtil sambaUtil = null;
	private RefreshListView mListView;
	private RefreshDataAsynTask mRefreshAsynTask;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.access_device);
		commandManagement = CommandManagement.getInstance();
		sambaUtil = new SambaUtil(this);
		initView();
		sendBroadcast("CONNECT_DEV_ACTION");
	}
	
	/**
	 * Runs on every start, so returning to this screen fetches the list again.
	 */
	public void onStart(){
		super.onStart();
		GetAccessDevicesTask getAccessDevicesTask = new GetAccessDevicesTask(mHandler,commandManagement);
		getAccessDevicesTask.execute();
	}
	
	/**
	 * 初始化布局
	 */
	public void initView() {
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		mListView = (RefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.setDividerHeight(0);
	}
	
	/**设置已接入设备的数据*/
	public void initDeviceList(){
		// Requires devices to be non-null; both callers check this before calling.
		List<AccessDevice> devicesOther = new ArrayList<AccessDevice>();
		String macAddress = sambaUtil.getMac();
		Logger.d("tll", "macAddress = "+macAddress);
		devicesSort.clear();
		// With an empty list no adapter or refresh listener is set, so pull-to-refresh only
		// becomes active after a non-empty fetch.
		if(devices.size()>0){			
			for(int i =0;i<devices.size();i++){
				if(!StringUtils.isNullOrEmpty(macAddress)){					
					// Example: with MACs A, B, C and local MAC B, the order becomes B (with the
					// myself prefix), then A, then C. If getMac is null or empty, every entry
					// keeps its fetched order.
					if(macAddress.equals(devices.get(i).getMac())){	
						// The name is changed on the fetched object, and each fetch brings new
						// objects, so the prefix is added only once per entry.
						devices.get(i).setName(getResources().getString(R.string.myself)+devices.get(i).getName());
						devicesSort.add(devices.get(i));
					}else{
						devicesOther.add(devices.get(i));
					}
				}else{
					devicesOther.add(devices.get(i));
				}
			}
			devicesSort.addAll(devicesOther);
			deviceAdapter = new DeviceAdapter(this,devicesSort,macAddress);
			mListView.setAdapter(deviceAdapter);
			mListView.setOnRefreshListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			// The back view sets result code 1; the hardware back key in onKeyDown finishes
			// without setting a result.
			setResult(1,new Intent());
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/***
	 * 点击回退键返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Static helper that sends through the application context, so it needs no activity instance.
	 */
	public static void sendBroadcast(String action){
		Intent intentPush = new Intent();
		intentPush.setAction(action);
		AppContext.instance.sendBroadcast(intentPush);
	}

	/**
	 *<p>下拉刷新时重新获取设备列表</p>
	*/
	@Override
	public void OnRefresh() {
		mRefreshAsynTask = new RefreshDataAsynTask();
		mRefreshAsynTask.execute();
	}
	class RefreshDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The fixed two-second pause comes before the fetch, so every refresh takes at
				// least that long.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			devices = commandManagement.getAccessDevicesInfo();
			return null;
		}

		// 后台执行完毕更新UI
		@Override
		protected void onPostExecute(Void result) {
			if (devices != null) {
				initDeviceList();
			}
			// The refresh indicator is reset even when the fetch returns null.
			mListView.onRefreshComplete();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandleUtil.GET_ACCESS_DEVICES:
				devices = (List<AccessDevice>) msg.obj;
				if (devices != null) {
					initDeviceList();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}

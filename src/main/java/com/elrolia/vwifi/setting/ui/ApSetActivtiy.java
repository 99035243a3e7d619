/*
 * Lists the access points of a device reached through the CommandManagement singleton, and lets
 * the user add, delete or reconnect them and switch the access point function on or off. A
 * background loader, started in onCreate and again by refreshOperation, reads the state with
 * getAPState, fetches the configured list and then the current list, and posts message 2 or 4 to
 * the handler. The handler runs on the main thread: it closes the progress dialog, attaches
 * APAdapter and installs the row click logic, turns the switch icon on for message 0 and toggles
 * the state for message 1. The loader threads and the main thread share apState, aplist, aplistMap
 * and connectedSSId without locking. A success from addAp, deleteConfiguredAp or apReconnection,
 * and a code 2 from the first two, ends the activity through setBackIntent.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.APInfo;
import com.elrolia.vwifi.setting.commom.MyListView;
import com.elrolia.vwifi.setting.dialog.APAddDialog;
import com.elrolia.vwifi.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * 用于添加访问点
 * 
 */
public class ApSetActivtiy extends Activity implements View.OnClickListener {
	
	/** The apstate. */
	private int apState = 0;
	
	/** The configured AP list. */
	private List<String> aplist = null;
	
	/** The current AP list. */
	private List<Map<String, String>> aplistMap = null;

	/** The adapter. */
	private APAdapter adapter = null;
	
	/** The ap_list. */
	private MyListView ap_list = null;
	
	/** The back. */
	private View layout_back ;
	
	/** The swtich_ap. */
	private ImageView swtich_ap,refresh ;
	
	/** The apadd dialog. */
	private APAddDialog apaddDialog = null;
	
	/** The commend management. */
	private CommandManagement commendManagement = null;
	
	/** The dialog. */
	private CustomProgressDialog dialog ;
	
	/**
	 * SSID that getAPState stores, on the loader thread, when the state is 1; getView compares
	 * each configured row's ssid to it, ignoring case, to decide whether to show the connected
	 * icon.
	 */
	private String connectedSSId="" ;
	
	/** The handler. */
	private Handler handler = new Handler() {
		// msg.what is 2 after a load that left a list, 1 from the switch click, 0 when getAPState
		// sees state 1, and anything else (the loaders send 4) after a load with no list. This
		// Handler is created with the activity on the main thread, so messages posted during
		// onCreate are handled only after onCreate returns, when the progress dialog field is
		// already set.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (dialog!=null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
				}
				// Setting the adapter again on each load is how a refresh shows the new aplistMap;
				// getCount reads aplistMap directly, and this branch runs only when the loader
				// found it non-null.
				ap_list.setAdapter(adapter);
				ap_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						if (aplistMap == null || position >= aplistMap.size()) {
							return;
						}
						// A row whose "configured" value is "0" has not been saved yet. An open
						// one (empty "encryp_mode") is added at once with an empty password, and
						// an encrypted one opens APAddDialog for the password. Any other row gets
						// a delete, reconnect or cancel prompt.
						final String ssid = aplistMap.get(position).get("ssid");
						String configured = aplistMap.get(position).get(
								"configured");
						if (configured.equalsIgnoreCase("0")) {
							String encp_mode = aplistMap.get(position).get("encryp_mode");
							if (encp_mode.equalsIgnoreCase("")) {
								// Code 0 is success and 2 is a login timeout; both end the
								// activity through setBackIntent. Any other code only shows a
								// failure toast and keeps the list open.
								int commandFlag = commendManagement.addAp(ssid, "");
								if (commandFlag == 0) {
									Toast.makeText(ApSetActivtiy.this, R.string.add_a_success,
											Toast.LENGTH_LONG).show();
									
									setBackIntent();
								}else if(commandFlag == 2){
									Toast.makeText(ApSetActivtiy.this, R.string.login_timeout,
											Toast.LENGTH_SHORT).show();
									
									setBackIntent();
								} else {
									Toast.makeText(ApSetActivtiy.this, R.string.failure_operation,
											Toast.LENGTH_LONG).show();
								}
							} else {
								apaddDialog = new APAddDialog(ApSetActivtiy.this, ApSetActivtiy.this, ssid);
								apaddDialog.show();
							}
						} else {
							new AlertDialog.Builder(ApSetActivtiy.this)
							.setTitle(R.string.prompt)
							.setMessage(R.string.operation_ap)
							.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// On code 0 the row is removed locally by position before the
									// activity finishes, so position must still point at the same
									// entry of aplistMap.
									int commandFlag = commendManagement.deleteConfiguredAp(ssid);
									if (commandFlag == 0) {
										aplistMap.remove(position);
										adapter.notifyDataSetInvalidated();
										Toast.makeText(ApSetActivtiy.this, R.string.delete_network_success,
												Toast.LENGTH_SHORT).show();

										setBackIntent();
									} else if(commandFlag == 2) {
										Toast.makeText(ApSetActivtiy.this.getApplicationContext(), R.string.login_timeout, Toast.LENGTH_SHORT).show();
										
										setBackIntent();
									} else {
										Toast.makeText(ApSetActivtiy.this.getApplicationContext(), R.string.failure_operation,
												Toast.LENGTH_SHORT).show();
									}
									
									// This dialog is the listener's parameter, which hides the
									// progress dialog field, so the call closes this prompt.
									dialog.dismiss();
								}
							})
							.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.setNeutralButton(R.string.Reconnect, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only 0 counts as success here. Code 2 gets no separate
									// handling and falls into the failure toast.
									if (commendManagement.apReconnection(ssid)==0) {
										Toast.makeText(ApSetActivtiy.this, R.string.add_a_success, Toast.LENGTH_SHORT)
										.show();

										setBackIntent();
									}else {
										Toast.makeText(ApSetActivtiy.this, R.string.failure_operation, Toast.LENGTH_SHORT).show();
									}
								}
							})
							
							.create()
							.show();
						}
					}
				});
			}else if (msg.what == 1) {
				// Sent from onClick, so the toggle and its apSwitch command run on the main thread
				// in message order.
				changeState();
			} else if(msg.what ==0 ){
				// Posted while the loader is still inside getAPState with state 1, so the switch
				// shows on and refresh becomes usable before the list arrives.
				swtich_ap.setImageResource(R.drawable.on);
				refresh.setEnabled(true);
			}else {
				// Message 4: the load left aplistMap null. Only the spinner is closed, and any
				// adapter attached earlier stays.
				if (dialog!=null) {
					if (dialog.isShowing()) {
						dialog.cancel();
					}
				}
			}
			super.handleMessage(msg);
		}

	};

	/** The thread. */
	Thread thread = new Thread(new Runnable() {
		// The lists are fetched only when the AP state is 1. When a fetch is skipped, aplistMap
		// keeps its earlier value, so on the first load with the AP off it is still null and
		// message 4 is sent.
		@Override
		public void run() {
			if (getAPState() == 1) {
				aplist = commendManagement.getConfiguredAPList();
				if (aplist != null) {
					aplistMap = commendManagement.getCurrAPList(aplist);
				}
			}

			if (aplistMap != null) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(4);
			}
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_set_ap_list);

		// Obtained before the loader starts, because getAPState and every click path call it.
		commendManagement = CommandManagement.getInstance();

		initView();
		adapter = new APAdapter(this);
		// The loader starts before the dialog below exists. Its messages wait in the main thread's
		// queue, so the handler sees that dialog.
		thread.start();

		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage(getString(R.string.load));
		dialog.show();
	}

	/**
	 * Inits the view.
	 */
	public void initView() {
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		swtich_ap = (ImageView) findViewById(R.id.swtich_iv);
		swtich_ap.setOnClickListener(this);

		ap_list = (MyListView) findViewById(R.id.ap_list);

		refresh = (ImageView) findViewById(R.id.iv_refresh);
		refresh.setOnClickListener(this);
		// Refresh stays disabled until message 0 or changeState switches the AP on.
		refresh.setEnabled(false);
		refresh.setImageResource(R.drawable.icon_refresh_p);
		
	}

	/**
	 * Gets the aP state.
	 * 
	 * @return the aP state, or 0 if it could not be read
	 */
	private int getAPState() {
		// Stays 0 when no APInfo comes back, so an unreadable state is handled like AP off and the
		// loader skips the fetch.
		int state = 0;
		Logger.d("tll", "getAPState");
		APInfo apInfo = commendManagement.getAPState();
		
		if (apInfo != null) {
			// Written on the loader thread; changeState later flips this same value.
			apState = apInfo.getState();
			Logger.d("tll", "apState = " + apState);
			if (apState == 0) {
				// With the AP off, only the configured list is emptied and aplistMap is left as it
				// is.
				if (aplist != null) {
					aplist.clear();
				}
			}else if(apState==1 ){
				// The view changes go through the handler because this code runs on the loader
				// thread.
				handler.sendEmptyMessage(0);
				connectedSSId = apInfo.getSsid();
			}
			state = apState;
		}
		return state;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		case R.id.swtich_iv:
			handler.sendEmptyMessage(1);
			break;
		case R.id.iv_refresh:
			refreshOperation();
			break;
		}
	}
	
	/**
	 * Refresh operation.
	 */
	public void refreshOperation(){
		// The lists are cleared in place, not set to null, so the adapter keeps a list to read. A
		// load that then skips the fetch still posts message 2, with an empty list.
		if (aplist != null) {
			aplist.clear();
		}
		
		if (aplistMap != null) {
			aplistMap.clear();
			adapter.notifyDataSetInvalidated();
		}
		
		// Each refresh creates a new dialog and stores it in the shared field that the handler
		// closes.
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage(getString(R.string.load));
		dialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getAPState() == 1) {
					aplist = commendManagement.getConfiguredAPList();
					if (aplist != null) {
						aplistMap = commendManagement.getCurrAPList(aplist);
					}
				} 

				if (aplistMap != null) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * Change state.
	 */
	private void changeState() {

		// The local state and icons flip before apSwitch is called, and they stay flipped whatever
		// code it returns.
		if (apState == 0) {
			refresh.setEnabled(true);
			swtich_ap.setImageResource(R.drawable.on);
			apState = 1;
		} else {
			swtich_ap.setImageResource(R.drawable.off);
			refresh.setEnabled(false);
			// Turning off empties both lists, so the shown list goes blank.
			if (aplist != null) {
				aplist.clear();
			}
			
			if (aplistMap != null) {
				aplistMap.clear();
			}
			
			adapter.notifyDataSetInvalidated();
			refresh.setImageResource(R.drawable.icon_refresh_p);
			apState = 0;
		}
		// apSwitch receives the new state, 1 for on and 0 for off. A reload follows only when
		// switching on and the command returns 0.
		int apSwicth = commendManagement.apSwitch(apState);
		if (apState == 1 && apSwicth == 0) {
			refreshOperation();
		}
	}
	
	/**
	 * Sets the back intent.
	 */
	public void setBackIntent() {
		// The calling screen gets result code 1 with extra "flag" set to 1, on both the success
		// and the timeout paths.
		Intent intent = new Intent();
		intent.putExtra("flag", 1);
		setResult(1, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back event calls finish(). The event still goes on to super, which
		// handles back as well.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The Class APAdapter.
	 */
	class APAdapter extends BaseAdapter{

		/** The context. */
		private Context context;
		
		/**
		 * Instantiates a new aP adapter.
		 * 
		 * @param context
		 *            the context
		 */
		public APAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * Relies on aplistMap being non-null; the handler attaches this adapter only after a load
		 * that left it set.
		 */
		@Override
		public int getCount() {
			return aplistMap.size();
		}

		@Override
		public Object getItem(int position) {
			return aplistMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder ;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.set_dialog_aplist_item, null);
				holder = new HolderView();
				
				holder.apname = (TextView) convertView.findViewById(R.id.apname);
				holder.connect = (ImageView) convertView.findViewById(R.id.isconnect) ;
				holder.single = (ImageView) convertView.findViewById(R.id.signal);
				holder.sou = (ImageView) convertView.findViewById(R.id.encp_mode);
				convertView.setTag(holder);
			}else {
				holder = (HolderView) convertView.getTag();
			}

			// Rows are recycled, so the connected icon is hidden on every bind. It is shown again
			// only for a row with "configured" "1" whose ssid matches connectedSSId.
			holder.connect.setVisibility(View.GONE);
			String configured = aplistMap.get(position).get("configured");
			if (configured.equalsIgnoreCase("1")) {
				holder.apname.setTextColor(Color.parseColor("#4490d1"));
				if (aplistMap.get(position).get("ssid").equalsIgnoreCase(connectedSSId)) {
					holder.connect.setVisibility(View.VISIBLE);
				}
			}else {
				holder.apname.setTextColor(Color.parseColor("#333333"));
			}
			
			holder.apname.setText(aplistMap.get(position).get("ssid"));
			
			// The sign is dropped from the reading, so "-72" becomes 72 and gets the middle icon.
			// A non-numeric value throws NumberFormatException. Readings above 100 set no icon, so
			// a recycled row keeps its old one.
			int singel = Math.abs(Integer.parseInt(aplistMap.get(position).get("signal")));
			if (singel <= 60) {
				holder.single.setImageResource(R.drawable.wifi3);
			}else if (singel > 60 && singel <= 80) {
				holder.single.setImageResource(R.drawable.wifi2);
			}else if (singel > 80 && singel <= 100) {
				holder.single.setImageResource(R.drawable.wifi1);
			}
			
			String encp_mode = aplistMap.get(position).get("encryp_mode");
			// INVISIBLE, not GONE, so the encryption icon still takes its space in the row when
			// hidden.
			if (encp_mode.equalsIgnoreCase("")) {
				holder.sou.setVisibility(View.INVISIBLE);
			}else {
				holder.sou.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		/**
		 * The Class HolderView.
		 */
		public final class HolderView{
		    
    		/** The apname. */
    		TextView apname;
		    
    		/** The connect. */
    		ImageView connect ,single,sou;
		}
	}
}

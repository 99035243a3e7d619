/*
 * Drives the router home screen. A background thread reads the router's traffic counters every 5
 * seconds, and setSpeedTxts turns the change between two readings into a per-second speed with a
 * unit. initDataThread starts loads for the connected-device count, the unread-message count, the
 * last messages and update availability. Every worker thread, task and receiver routes its results
 * through mHandler, the one place that updates views. The launch intent's "logintype" sets the
 * authority stored in AppContext, and anonymous users get a timed popup tip instead of the
 * restricted screens.
 */
package com.elrolia.vwifi.login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.checkup.ui.CheckUpActivity;
import com.elrolia.vwifi.comm.DoubleClickExitHelper;
import com.elrolia.vwifi.login.adapter.NoticeAdapter;
import com.elrolia.vwifi.login.bean.ApkInfo;
import com.elrolia.vwifi.login.bean.UploadAndDownloadSpeed;
import com.elrolia.vwifi.login.bean.User;
import com.elrolia.vwifi.login.common.CommDialog;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.login.task.GetConnectDevTask;
import com.elrolia.vwifi.login.task.SaveUserTask;
import com.elrolia.vwifi.login.task.TryConnectRouteThread;
import com.elrolia.vwifi.message.bean.MessageInfo;
import com.elrolia.vwifi.message.task.GetMessageNoReadTask;
import com.elrolia.vwifi.message.ui.MessageBox;
import com.elrolia.vwifi.setting.bean.Product;
import com.elrolia.vwifi.setting.ui.AccessDeviceActivity;
import com.elrolia.vwifi.setting.ui.MyRouterActivity;
import com.elrolia.vwifi.setting.ui.RouterStateActivity;
import com.elrolia.vwifi.setting.ui.SignalStrengthActivity;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.StringUtils;
import com.elrolia.vwifi.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class Main extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private static final String TAG="corvin";
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private ImageView user,setting;
	private View checkup,router_status,signal_model,connect_dev,messagebox;
	private MessageBroadcast messageBroadcast;
	private NetChangeBroadcast netChangeBroadcast;
	private ConnectDevBroadcast connectDevBroadcast;
	private List<MessageInfo> messageInfos;
	private TextView  download_speed_text,upload_speed_text,connect_device,connect_noread,download_speed_unit,upload_speed_unit;
	private RelativeLayout home_prompt_big_layout,message_noread_layout;
	private TextView message_noread;
	/**
	 * Loop condition of the speed-polling thread; onDestroy clears it, so the loop ends after its
	 * current sleep of up to 5 seconds.
	 */
	private boolean flag=true;
	private static final String SSID="SSID";
	private AppContext appContext;
	private View home_top_line,need_update;
	private PopupWindow popView; 
	private ListView msglistView;
	private NoticeAdapter noticeApdater;
	private List<MessageInfo> lastMsglist;
	private String ssid;
	
	/**
	 * 未登录
	 */
	private static final int NOLOGIN=0;
	private int loginFlag=-1;
	
	/**
	 * admin登录
	 */
	private static final int ADMINLOGIN=1;
	/**
	 * 绑定登录
	 */
	private static final int BINDLOGIN=2;
	/**
	 * 匿名登录
	 */
	private static final int ANONYMOUSLOGIN=-1;
	private boolean ifforeachUserNotice=true;
	/**
	 * Compared against the int "flag" extra carried by the netchange broadcast.
	 */
	private static final int NETDISCONNECT = 0;
	private static final int NETCONNECT = 1;
	//上次刷新的下载数据
	private double preDownNum=0;
	//上次刷新的时间
	private long preSpeedTime=0;
	//上次刷新的上传数据
	private double preUpNum=0;
	
	/**
	 * Set by the ANONYMOUSLOGINOUTSUC message; once true, NETCONNECT broadcasts no longer trigger
	 * updateConnectInfo for a non-anonymous user.
	 */
	private boolean loginout=false;

	//mHandler 的消息类型
	private static final int UPDATESPEED=0;
	private static final int GETCONNECTDEVCOUNT=1;
	private static final int GETMESSAGENOREADCOUNT=2;
	private static final int ANONYMOUSLOGOUTSUC=3;
	private static final int ANONYMOUSLOGOUTFAILE=4;
	private static final int LOGINFAILE=5;
	private static final int DISCONNECTROUTE=6;
	private static final int LOGINUSER=7;
	private static final int GETNEWMESSAGE=8;
	private static final int TOASTDISMISS=9;
	private static final int ANONYMOUSLOGINOUTSUC=10;
	/**
	 * Posted by isUpdate to show or hide the update marker.
	 */
	private static final int NEED_UPDATE=11;
	private static final int NO_NEED_UPDATE=12;

	/**
	 * Order matters: initSSID fills ssid before initView writes it into connect_device, and
	 * initMessageShow must run before any GETNEWMESSAGE result arrives, because updateLastMsg
	 * needs the placeholder list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "Task:"+getTaskId()+" Main onCreate");
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        appContext=(AppContext)getApplication();
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        initSSID();
        initView();
        loginType();
        messageInfos=new ArrayList<MessageInfo>();
        
        messageBroadcast=new MessageBroadcast();
        netChangeBroadcast=new NetChangeBroadcast();
        connectDevBroadcast=new ConnectDevBroadcast();
        registerBoradcastReceiver();
        registerNetChangeReceiver();
        registerConnectDevReceiver();
        initMessageShow();
		//每5秒查询一次上传和下载数据
		new Thread(){
			@Override
			public void run() {
				while(flag){
					try {
						UploadAndDownloadSpeed uploadAndDownSpeed=appContext.getCom().inqueryUpAndDownSpeed();
						if(uploadAndDownSpeed!=null&&uploadAndDownSpeed.getRes()==0){
							Message msg=new Message();
							msg.obj=uploadAndDownSpeed;
							msg.what=UPDATESPEED;
							mHandler.sendMessage(msg);
						}						
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
		}.start();
		initDataThread();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.d(TAG, "Task:"+getTaskId()+" Main onNewIntent");
		super.onNewIntent(intent);
		
	}


	/**
	 * Reads messages from DbManager off the main thread and posts them as GETNEWMESSAGE;
	 * updateLastMsg then copies them into the three display slots.
	 */
	private void getLastMsgs() {
		new Thread(){
			public void run() {
				List<MessageInfo> msglist=DbManager.getMsgInfo(3);;
				Message msg=new Message();
				msg.obj=msglist;
				msg.what=GETNEWMESSAGE;
				mHandler.sendMessage(msg);
			}

			
		}.start();
	}


	/**
	 * Each receiver registered here is unregistered in onDestroy; the action strings must match
	 * what senders broadcast.
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.elrolia.vwifi.ui.message");
		this.registerReceiver(messageBroadcast, myIntentFilter);
	}
	
	public void registerNetChangeReceiver(){
		IntentFilter netChangeIntentFilter = new IntentFilter();
		netChangeIntentFilter.addAction("com.elrolia.vwifi.ui.netchange");
		this.registerReceiver(netChangeBroadcast, netChangeIntentFilter);
	}
	
	public void registerConnectDevReceiver(){
		IntentFilter connectDevIntentFilter = new IntentFilter();
		connectDevIntentFilter.addAction("CONNECT_DEV_ACTION");
		this.registerReceiver(connectDevBroadcast,connectDevIntentFilter);
	}
	
	
	/**
	 * Both badges start hidden until a GETCONNECTDEVCOUNT message reveals them, and connect_device
	 * shows whatever initSSID put in ssid.
	 */
	private void initView() {
		setting=(ImageView)findViewById(R.id.setting);
		user=(ImageView)findViewById(R.id.user);
		checkup=findViewById(R.id.checkup);
		router_status=findViewById(R.id.router_status);
		signal_model=findViewById(R.id.signal_model);
		connect_dev=findViewById(R.id.connect_dev);
		messagebox=findViewById(R.id.messagebox);
		download_speed_text=(TextView)findViewById(R.id.download_speed_text);
		upload_speed_text=(TextView)findViewById(R.id.upload_speed_text);
		connect_device=(TextView)findViewById(R.id.connect_device);
		home_prompt_big_layout=(RelativeLayout)findViewById(R.id.home_prompt_big_layout);
		connect_noread=(TextView)findViewById(R.id.connect_noread);
		home_prompt_big_layout.setVisibility(View.GONE);
		connect_noread.setVisibility(View.GONE);
		message_noread_layout=(RelativeLayout)findViewById(R.id.message_noread_layout);
		message_noread=(TextView)findViewById(R.id.message_noread);
		download_speed_unit=(TextView)findViewById(R.id.download_speed_unit);
		upload_speed_unit=(TextView)findViewById(R.id.upload_speed_unit);
		home_top_line=findViewById(R.id.line);
		need_update=findViewById(R.id.update);
		msglistView=(ListView)findViewById(R.id.listview);
		msglistView.setOnItemClickListener(this);
		connect_device.setText(ssid);
		user.setOnClickListener(this);
		setting.setOnClickListener(this);
		checkup.setOnClickListener(this);
		router_status.setOnClickListener(this);
		signal_model.setOnClickListener(this);
		connect_dev.setOnClickListener(this);
		messagebox.setOnClickListener(this);
	}


	/**
	 * lastMsglist is the adapter's backing list for the whole activity; updateLastMsg and clearMsg
	 * change it in place and then notify, so the list object itself must not be replaced.
	 */
	private void initMessageShow() {
		noticeApdater=new NoticeAdapter(this);
		lastMsglist=new ArrayList<MessageInfo>();
		//三条占位消息，第一条显示为空提示
		for(int i=0;i<=2;i++){
			MessageInfo msg=new MessageInfo();
			if(i==0){
				msg.setDesc(getString(R.string.msg_empty));
				msg.setDate_time(TimeUtils.getNow());
				msg.setEmpty(false);
			}else{
				msg.setEmpty(true);
			}
			lastMsglist.add(msg);
		}
		
		noticeApdater.setMsglist(lastMsglist);
		msglistView.setAdapter(noticeApdater);
		noticeApdater.notifyDataSetChanged();
	}
	
	/**
	 * Built during field initialization on the main thread, so every message posted by the polling
	 * thread, the tasks, the receivers or timeClose is handled on the UI thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATESPEED:
				UploadAndDownloadSpeed uploadAndDownloadSpeed=(UploadAndDownloadSpeed) msg.obj;
				setSpeedTxts(uploadAndDownloadSpeed.getDown(), uploadAndDownloadSpeed.getUp());
				break;
			// arg1 is the device count. If it differs from the badge text, the background goes
			// back to home_prompt_big, which undoes the green set by ConnectDevBroadcast. For
			// example, 0 hides the badge and clears it, 150 shows "99+", and 7 shows "7".
			case GETCONNECTDEVCOUNT:
				home_prompt_big_layout.setVisibility(View.VISIBLE);
				connect_noread.setVisibility(View.VISIBLE);
				if(!(""+msg.arg1).equals(connect_noread.getText().toString())){
					home_prompt_big_layout.setBackgroundResource(R.drawable.home_prompt_big);
				}
				if(msg.arg1<=0){
					home_prompt_big_layout.setVisibility(View.GONE);
					connect_noread.setVisibility(View.GONE);
					connect_noread.setText("");
				}else if(msg.arg1>99){
					connect_noread.setText("99+");
				}else{
					connect_noread.setText(""+msg.arg1);
				}
				break;
			// The unread badge caps at one digit: 12 shows "9+", 3 shows "3", and 0 or less hides
			// the badge but leaves its old text.
			case GETMESSAGENOREADCOUNT:
				message_noread_layout.setVisibility(View.VISIBLE);
				message_noread.setVisibility(View.VISIBLE);
				Logger.d(TAG, "handler GETMESSAGENOREAD");
				if(msg.arg1<=0){
					message_noread_layout.setVisibility(View.GONE);
					message_noread.setVisibility(View.GONE);
				}else if(msg.arg1>9){
					message_noread.setText("9+");
				}else{
					message_noread.setText(""+msg.arg1);
				}
				
				break;
			case ANONYMOUSLOGOUTFAILE:
				Toast.makeText(Main.this, R.string.logoutfail, Toast.LENGTH_SHORT).show();
				break;
			// An arg1 of 1 opens CheckWanActivity before this screen finishes; any other value
			// only finishes it.
			case ANONYMOUSLOGOUTSUC:
				Logger.d("teodor", "msg.arg1=="+msg.arg1);
				if(msg.arg1==1){
					Intent intent=new Intent(Main.this, CheckWanActivity.class);
					Main.this.startActivity(intent);
					
				}
				Main.this.finish();
				break;
			case LOGINFAILE:
				connect_device.setText(R.string.loginfail);
				break;
			case  DISCONNECTROUTE:
				connect_device.setText(R.string.disconnect_route);
				break;
			// Shows the user's SSID, starts SaveUserTask with the user's password and flags in
			// AppContext that a user is logged in.
			case LOGINUSER:
				User user=(User) msg.obj;
				connect_device.setText(user.getSsid());
				SaveUserTask  saveUserTask=new SaveUserTask(Main.this, mHandler, appContext.getCom(), user.getPsw());
				saveUserTask.execute();
				appContext.setIfHaveUserLogin(true);
				break;
			case GETNEWMESSAGE:
				Logger.d(TAG, "mHandler GETNEWMESSAGE lastMsg");
				// Returning here ends handling just as break would; anything that is not a List is
				// ignored.
				if(msg.obj==null||!(msg.obj instanceof List)){
					return;
				}
				if(noticeApdater!=null){
					List<MessageInfo> msgInfo=(List<MessageInfo>) msg.obj;
					updateLastMsg(msgInfo);
				}
				break;
			case TOASTDISMISS:
				// timeClose posts this 2 seconds after showing, and onPause may already have
				// dismissed the popup, so the showing check avoids a second dismiss.
				if(popView!=null&&popView.isShowing()){
					popView.dismiss();
				}
				break;
			case ANONYMOUSLOGINOUTSUC:
				loginout=true;
				break;
			case NEED_UPDATE:
				setNeedUpdate(true);
				break;
			case NO_NEED_UPDATE:
				setNeedUpdate(false);
				break;
			}
		};
		
		
		
	};
	
	
	
	
	/**
	 * Returning from another screen reloads counts, messages and update state, which may have
	 * changed there.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.d(TAG, "main oonRestart()  ");
      initDataThread();

	}
	@Override
	protected void onPause() {
		super.onPause();

		if(popView!=null&&popView.isShowing()){
			popView.dismiss();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		Logger.d("teodor","main onResume() ");
	}
	

	/**
	 * Stops the polling loop, releases all three receivers and zeroes the speed baselines, so the
	 * first reading after a restart is not compared with stale counters.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "Task:"+getTaskId()+" Main onDestroy");
		Logger.d("teodor","main onDestroy() ");
		flag=false;
		ifforeachUserNotice=false;
		if(messageBroadcast!=null){
			unregisterReceiver(messageBroadcast);
		}
		if(netChangeBroadcast!=null){
			unregisterReceiver(netChangeBroadcast);
		}
		if(connectDevBroadcast!=null){
			unregisterReceiver(connectDevBroadcast);
		}
		resetUpDownSpeed();
	}
	//清空数据
	private void resetUpDownSpeed(){
		preDownNum=0;
		preSpeedTime=0;
		preUpNum=0;
	}
	/**
	 * Settings, checkup and signal mode show the tip for anonymous users; the other buttons open
	 * their screens for everyone. The user button opens a CommDialog that receives mHandler and
	 * the value of ComHelper.getGateWay.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			if (appContext.getLoginUserAuthority() == ANONYMOUSLOGIN){
				showTip();
			}else{
				startActivity(new Intent(Main.this,MyRouterActivity.class));
			}
			break;
		case R.id.user:
			CommDialog  dialog=new CommDialog(this,R.style.router_theme_dialog,mHandler,ComHelper.getGateWay(this));
			dialog.show();
			break;
		case R.id.checkup:
			if(appContext.getLoginUserAuthority()==ANONYMOUSLOGIN){
				showTip();
			}else{
				
				startActivity(new Intent(Main.this,CheckUpActivity.class));
			}
			break;
		case R.id.connect_dev:
			// Request code 1; onActivityResult only logs, so nothing comes back from this screen.
			startActivityForResult(new Intent(Main.this, AccessDeviceActivity.class),1);
			break;
		case R.id.router_status:
			startActivity(new Intent(Main.this, RouterStateActivity.class));
			break;
		case R.id.signal_model:
			if(appContext.getLoginUserAuthority()==ANONYMOUSLOGIN){
				showTip();
			}else{
				startActivity(new Intent(Main.this, SignalStrengthActivity.class));
			}
			
			break;
		case R.id.messagebox:
			startActivity(new Intent(Main.this, MessageBox.class));
			break;
		}
	}

	/**
	 * Starts four independent loads whose results reach mHandler in any order. It is called from
	 * onCreate, onRestart and MessageBroadcast.
	 */
	private void initDataThread() {
			GetConnectDevTask  getConnect=new GetConnectDevTask(appContext, Main.this, mHandler, appContext.getCom());
			getConnect.execute();
			getLastMsgs();
			GetMessageNoReadTask getNoread=new GetMessageNoReadTask(appContext, Main.this, mHandler);
			getNoread.execute();
		isUpdate();
	}


	//检查路由器固件和应用是否有新版本
	private void isUpdate() {
		// A router update counts only when both firmware strings are non-empty and compareVersion
		// says the current one is lower. An app update counts when the remote versionCode is
		// higher than the installed one, for example 12 against 10. An exception from any of these
		// checks is caught and printed, and no message is posted, so the marker keeps its previous
		// state.
		new Thread() {
			
			@Override
			public void run() {
				try {
				Product product = appContext.getCom().getProduct();
				String currentFw = product.getFw();
				String newFw = product.getNew_fw();
					boolean isRouteUpdate = false;
					boolean isApkUpdate = false;
					if(!(StringUtils.isNullOrEmpty(currentFw)||StringUtils.isNullOrEmpty(newFw))){
						if(StringUtils.compareVersion(currentFw, newFw) < 0) {
							isRouteUpdate = true;
						}else {
							isRouteUpdate = false;
						}
					}
					
					ApkInfo info = CommandManagement.getInstance().getUpdateApkInfo();
					int latestCode = info.getVersionCode();
					if(latestCode > ComHelper.getVersionCode(appContext)) {
						isApkUpdate = true;
					}else {
						isApkUpdate = false;
					}
					Message msg=new Message();
					if(isRouteUpdate||isApkUpdate) {
						msg.what = NEED_UPDATE;
					}else {
						msg.what = NO_NEED_UPDATE;
					}
					mHandler.sendMessage(msg);
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}.start(); 
   }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.d("teodor", "onActivityResult");
		
      	
	}
	/**
	 * Turns the device badge green only when it already holds a count; the next changed count sets
	 * it back to the big background.
	 */
	class ConnectDevBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(connect_noread.getText()!=null&&!connect_noread.getText().toString().trim().equals("")){
				home_prompt_big_layout.setVisibility(View.VISIBLE);
				home_prompt_big_layout.setBackgroundResource(R.drawable.home_prompt_green);
				connect_noread.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Any message broadcast reruns all four loads, not just the message ones.
	 */
	class MessageBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Logger.d(TAG, "Main onReceive");

			initDataThread();

		}
		
	}
	/**
	 * Bundle.getInt returns 0 when "flag" is absent, so an extras bundle without the flag is
	 * handled as NETDISCONNECT. On connect, anonymous users only see the broadcast SSID, while
	 * others reconnect through updateConnectInfo unless loginout is set.
	 */
	class NetChangeBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d("teodor", "NetChangeBroadcast");
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				int netChangeFlag=bundle.getInt("flag");
				Logger.d("teodor", "netChangeFlag=="+netChangeFlag);
				if(netChangeFlag==NETCONNECT){
					Logger.d("teodor", "当前权限===="+appContext.getLoginUserAuthority());
					if(appContext.getLoginUserAuthority()==ANONYMOUSLOGIN){
						if(bundle.getString("SSID")!=null){
							Logger.d("teodor", "ANONYMOUSLOGIN ssid=="+bundle.getString("SSID"));
							connect_device.setText(bundle.getString("SSID"));
						}
						
						
					}else{
						if(!loginout){
							Logger.d("teodor", "updateConnectInfo()");
							updateConnectInfo();
						}
					}
				}else if(netChangeFlag==NETDISCONNECT){
					connect_device.setText(R.string.disconnect_route);
					Logger.d("teodor", "当前权限===="+appContext.getLoginUserAuthority());
					if(appContext.getLoginUserAuthority()!=ANONYMOUSLOGIN){
						
						Logger.d("teodor", "当前权限===="+"set=="+appContext.getLoginUserAuthority());
					}
				}
			}
		}
		
	}
	
	/**
	 * With logintype 1 the label reads "connecting", and a TryConnectRouteThread starts only if
	 * DbManager has a stored user for the SSID; otherwise the label stays "connecting". With
	 * logintype 2 a fixed demo User is built in code and ssid stays null, so the label starts
	 * empty. Any other value, including a missing one read as 0, shows the SSID extra. Without
	 * extras or an SSID the label shows the disconnected text.
	 */
	@SuppressWarnings("deprecation")
	public void initSSID() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null&&bundle.getString(SSID)!=null){
			if(bundle.getInt("logintype")==1){
				ssid=getString(R.string.connecting);
				User user=DbManager.queryUser(bundle.getString(SSID));
				if(user!=null){
					TryConnectRouteThread tryConnect=new TryConnectRouteThread(appContext,Main.this, mHandler, appContext.getCom(),user, bundle.getString("PSW"));
					tryConnect.start();
				}
			}else if(bundle.getInt("logintype")==2){
				User user=new User();
				user.setBind(false);
				user.setMac("b0:51:8e:f1:b5:75");
				user.setPsw("admin");
				user.setSn("W140201012C4A111");
				user.setSsid("Holl_vWifi_demo");
				TryConnectRouteThread tryConnect=new TryConnectRouteThread(appContext,Main.this, mHandler, appContext.getCom(),user, bundle.getString("PSW"));
				tryConnect.start();
			}else{
				ssid=bundle.getString(SSID);
			}
			
			
			
		}else{
			ssid=getString(R.string.disconnect_route);
		}
		
	}
	/**
	 * Reads the launch intent's extras again, not the broadcast's. The demo SSID gets the demo
	 * User built in code, any other SSID gets its stored user, and a missing stored user starts
	 * nothing.
	 */
	public void updateConnectInfo() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null&&bundle.getString(SSID)!=null){
			 Logger.d("Main", "updateConnectInfo()===ssid==="+bundle.getString(SSID) );
			 if(bundle.getString(SSID).equals("Holl_vWifi_demo")){
					User user = new User();
					user.setBind(false);
					user.setMac("b0:51:8e:f1:b5:75");
					user.setPsw("admin");
					user.setSn("W140201012C4A111");
					user.setSsid("Holl_vWifi_demo");
					TryConnectRouteThread tryConnect = new TryConnectRouteThread(appContext, Main.this, mHandler,
							appContext.getCom(), user, bundle.getString("PSW"));
					tryConnect.start();
				} else {
					User user = DbManager.queryUser(bundle.getString(SSID));
					Logger.d("teodor", "user==" + (user == null));
					if (user != null) {
						TryConnectRouteThread tryConnect = new TryConnectRouteThread(appContext, Main.this, mHandler,
								appContext.getCom(), user, bundle.getString("PSW"));
						tryConnect.start();
					}
				}
		}
	}
    
	
	/**
	 * 按两次返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go to DoubleClickExitHelper, which decides whether the press is consumed;
		// other keys get the default handling.
		boolean res;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			res=mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}else{
			res=super.onKeyDown(keyCode, event);
		}
		return res;
	}


	/**
	 * Fills the slots in order from msgInfo. For example, two messages replace slots 0 and 1 with
	 * those objects and clear slot 2, while an empty list clears all three so slot 0 shows the
	 * empty notice. A null list only logs.
	 */
	public void updateLastMsg(List<MessageInfo> msgInfo) {
		if(lastMsglist!=null&&lastMsglist.size()>0&&msgInfo!=null){
			Logger.d(TAG, "updateLastMsg size:"+msgInfo);
				if(msgInfo.size()==0){
					for (int i=0;i<lastMsglist.size();i++) {
						clearMsg(i);
					}
				}else{
					for (int i=0;i<lastMsglist.size();i++) {
						if((msgInfo.size()-1)>=i){
							lastMsglist.set(i, msgInfo.get(i));
						}else{
							clearMsg(i);
						}
					}
				}
				
				noticeApdater.notifyDataSetChanged();
			Logger.d(TAG, "updateLastMsg noticeApdater");
		}else{
			Logger.d(TAG, "msglist is null or emtyp");
		}
		
	}

	/**
	 * Resets the slot's object in place rather than replacing it. Slot 0 becomes the dated empty
	 * notice and the others are marked empty, matching initMessageShow.
	 */
	private void clearMsg(int index){
		MessageInfo msg= lastMsglist.get(index);
		msg.reset();
		if(index==0){
			msg.setDesc(getString(R.string.msg_empty));
			msg.setDate_time(TimeUtils.getNow());
			msg.setEmpty(false);
		}else{
			msg.setEmpty(true);
		}
	}

	/**
	 * Only messages with id 1 and code 1, or id 4 and code 1 to 3, lead anywhere. Anonymous users
	 * get the tip for those and nothing else, and their messages are not marked read. Logged-in
	 * users have the message marked read first and then go to AccessDeviceActivity or
	 * CheckUpActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView,
			int position, long id) {
		if(lastMsglist!=null&&lastMsglist.size()>position){
			final MessageInfo msgInfo=lastMsglist.get(position);
			if(msgInfo!=null){
				if(appContext.getLoginUserAuthority()==ANONYMOUSLOGIN){
					if(msgInfo.getId()==1&&msgInfo.getCode()==1){
						showTip();
					}else if(msgInfo.getId()==4&&(msgInfo.getCode()==1||msgInfo.getCode()==2||msgInfo.getCode()==3)){
						showTip();
					}
				}else{
					markMsgReaded(msgInfo);
					
					if(msgInfo.getId()==1&&msgInfo.getCode()==1){
						startActivity(new Intent(Main.this, AccessDeviceActivity.class));
					}else if(msgInfo.getId()==4&&(msgInfo.getCode()==1||msgInfo.getCode()==2||msgInfo.getCode()==3)){
						startActivity(new Intent(Main.this, CheckUpActivity.class));
					}
				}
			}
		}
		
	}



	/**
	 * Skips messages already read and messages with no date. The unread count is re-posted only
	 * for ids other than 1 and 4.
	 */
	private void markMsgReaded(final MessageInfo msgInfo) {
		if(!msgInfo.isIfReader()){
			new Thread(){
				public void run() {
					if(msgInfo.getDate_time()!=null){
						DbManager.updateMsgInfo(msgInfo.getMessage_id());
						msgInfo.setIfReader(true);
						if(msgInfo.getId()!=1&&msgInfo.getId()!=4){
							Message msg=new Message();
							List<MessageInfo> msglist=DbManager.getMsgInfoNoRead();
							if(msglist!=null){
								msg.arg1=msglist.size();
								msg.what=GETMESSAGENOREADCOUNT;
								mHandler.sendMessage(msg);
							}
							
						}
					}
				};
			}.start();
		}
	}
	
	/**
	 * Counters arrive as strings, and a parse failure is caught before the baselines change. A
	 * speed is computed only when both baselines exist and the counter has not dropped. The new
	 * reading always becomes the baseline, so a counter that dropped gives a fresh start. For
	 * example, down going from 1,000,000 to 1,512,000 over 5 seconds gives 102,400 B/s.
	 */
	private void setSpeedTxts(String downStr,String upStr){
		try {
			final double downNum=Double.valueOf(downStr);
			final double upNum=Double.valueOf(upStr);
			Long now=TimeUtils.getLongNow();
			if((now-preSpeedTime)>0){
				// Fractional seconds, so 4999 ms counts as 4.999 s.
				double speedInterval=(now-preSpeedTime)/1000.0;
				if(preDownNum!=0&&preSpeedTime!=0&&(downNum-preDownNum)>=0){
					double downSpeed=(downNum-preDownNum)/speedInterval;
					setSpeedTxt(downSpeed,download_speed_text,download_speed_unit);
				}
				if(preUpNum!=0&&preSpeedTime!=0&&(upNum-preUpNum)>=0){
					double upSpeed=(upNum-preUpNum)/speedInterval;
					setSpeedTxt(upSpeed, upload_speed_text, upload_speed_unit);
				}
			}
			preDownNum=downNum;
			preUpNum=upNum;
			preSpeedTime=now;
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Below 1024, zero prints "0.00" and other values are cut to an integer, so 512.7 gives "512
	 * B/S". Larger values are divided by 1024 until they fall under 1024 and printed with two
	 * decimals. Text of 6 characters keeps 5 and longer text keeps 4. For example, 102,400 gives
	 * "100.00", which becomes "100.0 KB/S", and 1023.5 KB gives "1023.50", which becomes "1023".
	 */
	private void setSpeedTxt(double speedNum,TextView speedTxt,TextView unitTxt){
		String resStr="";
		String unit="";
		if(speedNum<1024){
			if(speedNum==0){
				resStr=String.format("%.2f", speedNum);
			}else{
				resStr=String.format("%d", (int)speedNum);
			}
			unit="B/S";
		}else{
			//换算成KB
			speedNum/=1024;
			if(speedNum<1024){
				resStr=String.format("%.2f", speedNum);
				unit="KB/S";
			}else{
				//换算成M
				speedNum/=1024;
				if(speedNum<1024){
					resStr=String.format("%.2f", speedNum);
					unit="MB/S";
				}else{
					//换算成GB
					speedNum/=1024;
					if(speedNum<1024){
						resStr=String.format("%.2f", speedNum);
						unit="GB/S";
					}
				}
			}
			//截取字符串以限制显示长度
			if(resStr.length()>6){
				resStr=resStr.substring(0, 4);
			}else if(resStr.length()==6){
				resStr=resStr.substring(0, 5);
			}
		}
		speedTxt.setText(resStr);
		unitTxt.setText(unit);
	}

	/**
	 * The popup is created on first use and reused afterwards. A tap while it is showing does
	 * nothing, so each display schedules just one timeClose. It is non-focusable and ignores
	 * outside touches, so only the timer or onPause dismisses it.
	 */
	private void showTip() {
		if(popView==null){
			View contentView = LayoutInflater.from(Main.this).inflate(R.layout.main_popup, null);
			popView = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popView.setFocusable(false);
			popView.setOutsideTouchable(false);
			popView.setAnimationStyle(R.style.anim_main_popu);
			popView.showAsDropDown(home_top_line, home_top_line.getWidth() - popView.getWidth(), 0);
			timeClose();
		}else if(!popView.isShowing()){
			popView.showAsDropDown(home_top_line, home_top_line.getWidth() - popView.getWidth(), 0);
			timeClose();
		}
	}

	//两秒后关闭提示
	private void timeClose() {
		// Sleeps off the UI thread and posts TOASTDISMISS rather than dismissing here, because the
		// PopupWindow must be touched on the main thread.
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(2000);
					Message msg=new Message();
					msg.what=TOASTDISMISS;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Login types 0, 1 and 2 all map to ADMINLOGIN, and StringUtils.ANONYMOUSlogin maps to
	 * ANONYMOUSLOGIN. Any other value leaves the authority already in AppContext.
	 */
	private void loginType() {
		Intent intent=getIntent();
		switch (intent.getExtras().getInt("logintype")) {
		case 0:
			appContext.setLoginUserAuthority(ADMINLOGIN);
			break;
		case 1:
			appContext.setLoginUserAuthority(ADMINLOGIN);
			break;
		case 2:
			appContext.setLoginUserAuthority(ADMINLOGIN);
			break;
		case StringUtils.ANONYMOUSlogin:
			appContext.setLoginUserAuthority(ANONYMOUSLOGIN);
			break;
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the marker's layout space, so surrounding views do not
	 * shift when it toggles.
	 */
	private void setNeedUpdate(boolean isUpdate) {
		if(need_update!=null) {
			if(isUpdate) {
				need_update.setVisibility(View.VISIBLE);
			}else {
				need_update.setVisibility(View.INVISIBLE);
			}	
		}
	}
	
}

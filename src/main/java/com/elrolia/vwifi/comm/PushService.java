/*
 * Runs as a started Android service whose worker thread holds a socket to a local push server and
 * turns its character stream into messages. Each pass of the loop waits while the network is down,
 * reconnects when the socket is missing or unconnected, reads up to 4096 chars, cuts complete XML
 * messages out with getMsgXmls, parses each with DataParseComm and hands it to MessageCenter. Text
 * not yet closed is carried between reads in preMsg. Socket and I/O errors close the socket, clear
 * the reader and wait before the next try; onDestroy ends the loop.
 */
package com.elrolia.vwifi.comm;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.parse.DataParseComm;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class PushService extends Service {

	/**
	 * Set and cleared by the worker thread, and closed from onDestroy.
	 */
	private Socket socket;
	private OutputStream outputStream = null;
	byte[] bytes = null;
	BufferedReader bufferedReader = null;
	private InputStream inputStream;
	private StringBuffer sb;
	/**
	 * Pause in milliseconds before trying again, both while the network is down and after a socket
	 * error.
	 */
	private static long sleepTime = 4000;
	/**
	 * One flag per instance, so a service created again in the same process reads anew. The loop
	 * checks it only at the top of each pass; onDestroy closes the socket to end a blocked read.
	 */
	private volatile boolean isFlag = true;
	private String TAG = "devtest";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it only runs when started.
		return null;
	}

	public void onCreate() {// 创建的时候启动一个监听线程
		Logger.d(TAG, "MyThread().start()");
		// The worker is started before the superclass call and runs until isFlag turns false.
		new MyThread().start();
		super.onCreate();
	}

	class MyThread extends Thread {
		public void run()// 运行状态
		{
			getPushMessage();
		}
	}

	/**
	 * Replaces any existing socket with a fresh connection to the loopback host and port, with a
	 * new reader over it; returns whether it is connected, or false on any exception, which is
	 * only printed.
	 */
	private boolean registerSocket(){
		boolean result = false;
		try {

			 if (socket != null) {
			  Logger.d(TAG,"socket.close()");
			  // The old socket is closed before a new one is opened, so one connection is held at
			  // a time.
			  socket.close(); 
			  socket = null;
			  bufferedReader = null;
			  }
			socket = new Socket(ConstantsApp.SOCKET_ADDREE,
					ConstantsApp.SOCKET_PORT);
			bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()), 4096);
			if (socket != null) {
				Logger.d(TAG,"注册socket reust:"+socket.isConnected());
				result = socket.isConnected();
			} else {
				Logger.d(TAG,"regist socket fail: dstaddress or dstport");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Turns Wi-Fi on if it is off, then formats the address of the current Wi-Fi connection.
	 */
	private String getIp() {
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		WifiInfo wi = wm.getConnectionInfo();
		// 获取32位整型IP地址
		int ipAdd = wi.getIpAddress();
		// 把整型地址转换成“*.*.*.*”地址
		return intToIp(ipAdd);
	}

	/**
	 * The int holds the address low byte first; for example 0x0100A8C0 gives 192.168.0.1.
	 */
	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	private void getPushMessage() {// 处理接收响应
		// One 4096-char buffer is reused for every read, the size of the socket's reader buffer.
		int readIndex = 4096;
		char[] charArray = new char[readIndex];
		// Keeps the last registration result; it is recomputed only when the socket is null or
		// unconnected, so a live socket stays readable on later passes.
		boolean flag = false;
			while (isFlag) {
				Logger.d("msglog", "+++++++++isFlag++++++++");
				// With no network the pass sleeps and skips the socket, so no connection is tried
				// offline.
				if(!ComHelper.isNetConnected(AppContext.instance)){
					Logger.d(TAG,"network error");
					
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					// && binds tighter than ||, so this reads as socket null or not connected.
					if (socket == null || socket != null
							&& !socket.isConnected()) {
						flag = registerSocket();
					}
					if (flag) {//flag为true才进行逻辑处理
				
						inputStream = socket.getInputStream();
						if (inputStream != null) {
							// One reader per socket: what it buffered beyond a read is kept for the next.
							if (bufferedReader != null) {
								Logger.d(TAG,"socket:"+socket);
								int read_rst = 0;
								
								// Blocks until data arrives, the peer closes, or onDestroy closes
								// the socket.
								read_rst = bufferedReader.read(charArray);
								// 对端已关闭连接，按socket异常处理以便重连
								if (read_rst < 0) {
									throw new IOException("socket closed by peer");
								}
								
								// A chunk may end mid-message; getMsgXmls joins it with the
								// leftover from earlier reads.
								String result = new String(charArray,0,read_rst);
								Logger.d(TAG, "socket 同步监听信息:" + result);
								
								List<String> msgXmls = getMsgXmls(result);
								if(msgXmls!=null){
									for (int i = 0; i < msgXmls.size(); i++) {
										// Messages are parsed and dispatched in order on this
										// worker thread.
										handlePushMessage(DataParseComm.parsePushMsg(msgXmls.get(i)));
									}
								}
								
							}
						}
					}
				} catch (SocketException e) {
					Logger.d(TAG,"socket error");
					Logger.d(TAG,"bind localPort:"+socket.getLocalPort()+" port:"+socket.getPort()+" isConnected:"+socket.isConnected());
					
					e.printStackTrace();
					try {
						if (socket != null) {
							Logger.d(TAG,"socket close");
							socket.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// Clearing socket and reader makes the next pass register afresh.
					socket = null;
					bufferedReader = null;
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} catch (IOException e) {
					Logger.d(TAG,"socket error");
					Logger.d(TAG,"bind localPort:"+socket.getLocalPort()+" port:"+socket.getPort()+" isConnected:"+socket.isConnected());
					e.printStackTrace();
					try {
						if (socket != null) {
							Logger.d(TAG,"socket close");
							socket.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					socket = null;
					bufferedReader = null;
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}catch (Exception e) {
					// Other exceptions are printed and the loop carries on without a pause or
					// reconnect.
					e.printStackTrace();
				}
			}
	}
	
	
	/**
	 * Trailing text not yet closed by </MSG_INF>; read and written by getMsgXmls, which only the
	 * worker loop calls.
	 */
	private String preMsg = "";
	
	/**
	 * 从接收的数据中拆分出完整的消息xml，不完整的剩余部分保留在preMsg里
	 * 
	 * @param recevMsg
	 * @return
	 */
	private List<String> getMsgXmls(String recevMsg){
		List<String> msgXmls = null;
		
		String totalMsg = preMsg + recevMsg;
		String splitFlag = "</MSG_INF>";
		int splitFlagLength = splitFlag.length();
		// A message runs from the first "<?xml" to the end of the first "</MSG_INF>" after it; a
		// closing tag before it is dropped with the message it ended. For example,
		// "<?xml..A</MSG_INF><?xml..B" returns the A message and keeps "<?xml..B" in preMsg.
		int start = totalMsg.indexOf("<?xml");
		int end = totalMsg.indexOf(splitFlag, start) + splitFlagLength;
		boolean flag = false;
		// indexOf gives -1 when no closing tag follows, so end minus the tag length is negative
		// and an unclosed message yields no list.
		if(start>=0 && end-splitFlagLength>0){
			flag = true;
		}
		// The list is made only when a message is found, so null, not an empty list, means nothing
		// complete yet.
		if(flag){
			msgXmls = new ArrayList<String>();
		}
		while(flag){
			String msgXml = totalMsg.substring(start,end);
			msgXmls.add(msgXml);
			// Text after the message is searched for the next one; if none completes, the loop
			// ends and that text is kept.
			if(totalMsg.length()>end){
				//找出下一条消息位置若找不到，则保留剩余部分在preMsg里
				totalMsg = totalMsg.substring(end);
				start = totalMsg.indexOf("<?xml");
				end = totalMsg.indexOf(splitFlag, start) + splitFlagLength;
				if(start>=0 && end-splitFlagLength>0){
					flag = true;
				}else{
					flag = false;
				}
			}else if(totalMsg.length()==end){
				// The data ended exactly at a closing tag, so nothing is left over.
				totalMsg = "";
				break;
			}
		}
		// Whatever remains, even text with no <?xml, is put in front of the next read.
		preMsg = totalMsg;
		
		return msgXmls;
	}

	/**
	 * 处理推送消息入口
	 * 
	 * @param msg
	 */
	protected void handlePushMessage(Msg msg) {
		// A message the parser could not build is only logged and not dispatched.
		if(msg == null){
			Logger.d(TAG, "msg sleep");
		}else{
			MessageCenter.dispatchMsg(msg);

		}
	}
	
	/**
	 * 判断当前应用是否在前台
	 * @return
	 */
	private boolean isPre(){
		// True when the base activity of the topmost running task belongs to this package; the
		// first entry of getRunningTasks(1) is read.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);  
		ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
		boolean result = false;
		if (getPackageName().equals(runningTaskInfo.baseActivity.getPackageName())) {
			result = true;
		}
		return result;
	}

	/**
	 * 接收消息的模型
	 */
	public static class Msg implements Serializable {
		private static final long serialVersionUID = 1L;

		public Object getObj() {
			return obj;
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}

		/**
		 * Type, id and code pick the route in MessageCenter; data carries the payload and dataCode
		 * is passed on as a broadcast extra.
		 */
		private int id;
		private int type;
		private int receiver;
		private int code;
		private MsgData data;
		private String timestamp;
		private String dataCode;
		private Object obj;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getReceiver() {
			return receiver;
		}

		public void setReceiver(int receiver) {
			this.receiver = receiver;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public MsgData getData() {
			return data;
		}

		public void setData(MsgData data) {
			this.data = data;
		}

		public void setDataCode(String dataCode) {
			this.dataCode = dataCode;
		}

		public String getDataCode() {
			return dataCode;
		}
	}

	/**
	 * 消息数据域模型
	 */
	public static class MsgData {
		/**
		 * MessageCenter reads desc, status, size and connect from this payload.
		 */
		private String desc;
		private String devName;
		private int command;
		private int status;
		private int mode;
		private int result;
		private int mark;
		private long size;
		private int connect;

		public String getDesc() {
			return desc;
		}
		
		public int getConnect(){
			return connect;
		}
		
		public void setConnect(int connect){
			this.connect = connect;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getDevName() {
			return devName;
		}

		public void setDevName(String devName) {
			this.devName = devName;
		}

		public int getCommand() {
			return command;
		}

		public void setCommand(int command) {
			this.command = command;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getMode() {
			return mode;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public int getMark() {
			return mark;
		}

		public void setMark(int mark) {
			this.mark = mark;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public long getSize() {
			return size;
		}
	}

	public void onDestroy() {
		// The reader thread stops when it next checks the flag; closing the socket ends a read in
		// progress.
		isFlag = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}

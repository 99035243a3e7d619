/*
 * Turns one result (an id, raw response bytes and an error code) into one Android Message for each
 * registered Handler. The message's what field carries the id, and its Bundle carries the text
 * under "resData" and the code under "errCode". The int constants give the id, network, mode and
 * socket numbers.
 */
package lib.holl.hollcomm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.util.Logger;

import java.util.ArrayList;

/**
 * Fans callbacks out to every Handler registered here. The list is static and shared across the
 * process, so its methods hold the class lock.
 */
public class HollcommDispatcher {

	
	public static final String TAG = "HollcommDispatcher"; 

	public static final int setMsgHnadlerID   = 1;
	public static final int setMacID          = 2;
	public static final int inquiryDev        = 3; 
	public static final int setWifiID         = 4; 
	public static final int setAdminID        = 5; 
	public static final int setRouteDhcpID    = 6; 
	public static final int setRouteStaticID  = 7; 
	public static final int setWifiRouteID    = 8; 

	public static final int networkLocal      = 0; 
	public static final int networkLan        = 1; 
	public static final int networkWan        = 2; 

	public static final int modeAsyn          = 1; 
	public static final int modeSyn           = 2; 
	
	public static final int socketConfig     = 0;
	public static final int socketMOnitor    = 1;
	public static final int socketButtonDown = 2;
	
	/**
	 * Order of registration is the order of delivery. The same Handler added twice gets each
	 * message twice.
	 */
	private static ArrayList<Handler> mHandlerList   = new ArrayList<Handler>();
	
	public static synchronized void addHandler(Handler handler) {
		mHandlerList.add(handler);
	}
	
	/**
	 * indexOf returns -1 for a Handler that was never added, and remove(-1) then throws
	 * IndexOutOfBoundsException.
	 */
	public static synchronized void removeHandler(Handler handler) {
		int index = mHandlerList.indexOf(handler);
		mHandlerList.remove(index);
	}

	public static synchronized void notifyHandler(int id, byte[] resData ,int errCode) {
		
		// Decodes with the platform default charset. A null resData throws NullPointerException
		// before any handler is notified.
		String s = new String(resData);

		Logger.d(TAG, "notifyHandler(" + id + "," + s + "," + errCode + ")");
	
	    for (int i=0; i<mHandlerList.size(); i++) {
	    	Handler handler = mHandlerList.get(i);
	    	
	    	// obtainMessage ties the message to this handler, so sendToTarget queues it on that
	    	// handler's own looper thread. A new Bundle is built for each handler so that no two
	    	// messages share data.
	    	Message msg = handler.obtainMessage(); 
	    	msg.what = id;
		
		    Bundle b = new Bundle();
			b.putString("resData", s);
			b.putInt("errCode", errCode);
			msg.setData(b);
		    
			msg.sendToTarget() ;
	    }
	}
}

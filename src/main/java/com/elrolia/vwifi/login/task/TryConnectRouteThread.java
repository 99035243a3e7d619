/*
 * Runs on its own thread to bring up the router link and check the admin account, then reports a
 * single outcome to the caller's Handler. run() makes up to three attempts, two seconds apart.
 * When connectvwifiready() returns 0, it checks the user's SSID and password with verifyadmin().
 * When that succeeds, it registers this device's id through setBindAndUnbind. sendMessage() then
 * chooses the message from the flag and checkuser values left by the last attempt.
 */
package com.elrolia.vwifi.login.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.login.bean.CheckAccountInfo;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.bean.User;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;

/**
 * 尝试连接路由器
 *
 */
public class TryConnectRouteThread extends Thread{
    private static final String TAG = "TryConnectRouteThread";
    private static final int setDeviceid = 2; // 上传deviceid

    /**
     * Starts non-zero, so if no attempt ever reaches a successful connect, sendMessage reports a
     * connection failure.
     */
    private int flag = -16;   //为0时表示连接成功
    private int checkuser = -1; //checkuser为0时登陆成功
    private Context mContext;
    private Handler mHandler;
    private CommandManagement commandManagement;
    private AppContext appContext;
    private CheckAccountInfo accountInfo;
    private User user;
    private String ssid;
    private String pwd;
    public TryConnectRouteThread(AppContext appContext,Context mContext,Handler mHandler,CommandManagement commandManagement,
                                 User user,String pwd) {
        Logger.d(TAG, "TryConnectRouteThread");
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.commandManagement = commandManagement;
        this.appContext = appContext;
        this.user = user;
        // The password is stored on the passed-in User object, which is the same object handed
        // back in the success message.
        this.user.setPsw(pwd);

    }
    @Override
    public void run() {
        super.run();
        int i = 0;
        // The loop stops at the first successful verification or after three passes. For example,
        // connect fails, connect fails, then connect and verify succeed ends the loop after the
        // third pass.
        while (checkuser != 0 && i < 3) {
            try {
                flag = commandManagement.connectvwifiready();
                Logger.d(TAG,"commandManagement.connectvwifiready()=="+flag);
                if (flag == 0) {
                    Logger.d(TAG,"开始验证账号密码");
                    checkuser =commandManagement.verifyadmin(user.getSsid(), user.getPsw());
                    if (checkuser == 0) {
                        commandManagement.setBindAndUnbind(ComHelper.getDeviceId(mContext)
                                , setDeviceid);
                    }

                }
                // The counter is increased before sleeping, so an interrupted sleep still uses up
                // an attempt.
                i = i + 1;
                sleep(2000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sendMessage();
    }

    private void sendMessage() {
        Logger.d(TAG,"checkuser=="+checkuser);
        Message msg = new Message();
        // A successful connect with a rejected account gives LOGINFAIL. Any non-zero flag gives
        // CONNECTFAIL whatever checkuser holds.
        if (flag == 0) {
            if (checkuser == 0) {
                msg.what = HandleUtil.WAITLOGINSUCCESS;
                msg.obj = user;
            } else {
                msg.what = HandleUtil.LOGINFAIL;
            }
        }else {
            msg.what = HandleUtil.CONNECTFAIL;
        }

        mHandler.sendMessage(msg);
    }

}

/*
 * Shows a centered confirm/cancel prompt for leaving the session on the given gateway. Confirming
 * shows a progress dialog with the logging-out text and posts HandleUtil.LOGOUTING to the caller's
 * handler. It then starts a LogoutTask that gets that handler, the shared communication object,
 * the gateway and the same progress dialog, and dismisses this prompt while the task runs. Cancel
 * only dismisses.
 */
package com.elrolia.vwifi.login.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.task.LogoutTask;

/**
 * 确定/取消弹框
 */
public class CommDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Handler mHandler;
    private TextView cancel, sure;
    private TextView content;
    private String gateway;
    private CustomProgressDialog dialog;

    public CommDialog(Context context, int theme, Handler mHandler, String gateway) {
        super(context, theme);
        this.context = context;
        this.gateway = gateway;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comm_dialog);
        initviews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancal:
                this.dismiss();
                break;
            case R.id.sure:
                // Created on the first confirm and kept in the field, so later confirms on this
                // instance reuse one progress dialog rather than making another.
                if (dialog == null) {
                    dialog = CustomProgressDialog.createDialog(context);
                }
                dialog.setMessage(context.getString(R.string.loggingout));
                dialog.show();
                // LOGOUTING is queued to the handler before the task is started, so it sits ahead
                // of anything the task later queues on that same handler.
                Message msg = new Message();
                msg.what = HandleUtil.LOGOUTING;
                mHandler.sendMessage(msg);
                // This class never hides the progress dialog; it is handed to the task and stays
                // showing after this prompt is dismissed.
                LogoutTask logoutTask = new LogoutTask(context, mHandler, AppContext.instance.getCom(), gateway, dialog);
                logoutTask.execute();
                this.dismiss();
        }
    }

    private void initviews() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        AppContext app = AppContext.instance;
        // Width is 80% of AppContext's width, truncated, e.g. 720 gives 576.
        lp.width = (int) (app.getWidth() * 0.8);
        window.setAttributes(lp);

        content = (TextView) findViewById(R.id.content);
        content.setText(context.getString(R.string.exit_user));

        cancel = (TextView) findViewById(R.id.cancal);
        sure = (TextView) findViewById(R.id.sure);

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }
}

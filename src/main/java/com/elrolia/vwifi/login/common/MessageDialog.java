/*
 * Shows a centered confirm/cancel dialog with caller-supplied text and reports a confirm to the
 * caller's handler. dialogType picks the message: 0 sends HandleUtil.DELETEMESSAGEDIALOG, 1 sends
 * HandleUtil.MARKISREADDIALOG, and any other value sends nothing. The text given to the
 * constructor is shown by initviews once onCreate has set the shared layout.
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
import com.elrolia.vwifi.login.bean.HandleUtil;

/**
 * 消息提示框
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private Handler mHandler;
    private TextView cancel, sure;
    private TextView content;
    private String text;
    private int dialogType;

    /**
     * dialogType is only read when confirm is clicked; text becomes the whole prompt, replacing
     * whatever the layout held.
     */
    public MessageDialog(Context context, int theme, Handler mHandler, String text, int dialogType) {
        super(context, theme);
        this.context = context;
        this.mHandler = mHandler;
        this.text = text;
        this.dialogType = dialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comm_dialog);
        initviews(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancal:// 取消
                this.dismiss();
                break;
            case R.id.sure:// 确定
                // A new Message is built on each click but only sent for types 0 and 1; for any
                // other type it is dropped and the dialog simply closes.
                Message msg = new Message();
                // 按弹框类型通知对应的消息
                switch (dialogType) {
                    case 0:
                        msg.what = HandleUtil.DELETEMESSAGEDIALOG;
                        mHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.what = HandleUtil.MARKISREADDIALOG;
                        mHandler.sendMessage(msg);
                        break;
                }
                this.dismiss();
        }
    }

    private void initviews(String text) {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        AppContext app = AppContext.instance;
        // Width is 80% of AppContext's width, truncated toward zero, e.g. 720 gives 576.
        lp.width = (int) (app.getWidth() * 0.8);
        window.setAttributes(lp);
        content = (TextView) findViewById(R.id.content);
        content.setText(text);

        cancel = (TextView) findViewById(R.id.cancal);
        sure = (TextView) findViewById(R.id.sure);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }
}

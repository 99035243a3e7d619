/*
 * Shows the device's current and latest firmware versions and lets the user start a firmware
 * upgrade. At creation GetProductTask runs and reports a Product to mHandler, which fills the
 * version labels and decides whether the update button appears. Pressing update sends the command
 * through the shared CommandManagement instance. If the command is accepted, a background thread
 * posts progress values once a second to handler, which drives the horizontal dialog built in
 * onCreate and closes it at 100. onDestroy interrupts that thread and clears handler's queue so no
 * progress arrives after the screen is gone.
 */
package com.elrolia.vwifi.setting.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.bean.Product;
import com.elrolia.vwifi.setting.task.GetProductTask;
import com.elrolia.vwifi.util.StringUtils;

// 设置中心-固件升级界面
public class SetUpdateActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tv_oldVersion, tv_newVersion, tv_prompt,
            tv_miaoshu;
    private View layout_back;
    private Button btn_upadte;
    /**
     * Set from the GET_VWIFI_PRODUCT message and null until the task reports; initProductInfo
     * reads it.
     */
    private Product product = null;
    /**
     * Built once in onCreate by progress() but shown only when the upgrade command is accepted.
     */
    private ProgressDialog progressDialog = null;
    /**
     * The progress thread from the last accepted upgrade, kept so onDestroy can interrupt it.
     */
    private Thread updater;
    private CommandManagement commandManagement = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_update);
        // The dialog has to exist before any click, because updateOperation shows it and handler
        // updates it.
        progress(R.string.firmware_updating, R.string.wait);
        commandManagement = CommandManagement.getInstance();
        initView();
        // The task reports through mHandler, not handler; the two handlers serve different
        // messages.
        GetProductTask getProductTask = new GetProductTask(mHandler,
                commandManagement);
        getProductTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Stops the progress thread and drops what it already posted.
        if (updater != null) {
            updater.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void initView() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        btn_upadte = (Button) findViewById(R.id.bt_update);
        btn_upadte.setOnClickListener(this);
        tv_oldVersion = (TextView) findViewById(R.id.now_version_tv);
        tv_newVersion = (TextView) findViewById(R.id.newversion);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        tv_miaoshu = (TextView) findViewById(R.id.miaoshu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                this.finish();
                break;
            case R.id.bt_update:
                updateOperation();
                break;
        }
    }

    // 创建正在升级-进度对话框
    public void progress(int title, int message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(message));
        progressDialog.setTitle(title);
        progressDialog.setProgress(0);
        // The range 0 to 100 matches the values the update thread posts.
        progressDialog.setMax(100);

    }

    // 升级操作
    public void updateOperation() {
        // A return of 0 starts the progress display, 1 shows a failure toast, and any other value
        // is handled as a login timeout.
        int flag = commandManagement.sendUpdateCommand();
        if (flag == 0) {
            progressDialog.show();
            updater = new updateThread();
            updater.start();
        } else if (flag == 1) {
            Toast.makeText(this, R.string.upgrade_fails, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(this, R.string.login_timeout, Toast.LENGTH_SHORT)
                    .show();
            // Sends result code 1 with the extra "flag"=1 back to the caller, then closes this
            // screen.
            Intent intent = new Intent();
            intent.putExtra("flag", 1);
            setResult(1, intent);
            this.finish();
        }
    }

    /**
     * Progress depends only on elapsed time, and no device status is read. It posts 0, then each
     * value from 0 to 100 with a one-second sleep after each, so the bar fills in about 100
     * seconds. An interrupt ends it quietly.
     */
    class updateThread extends Thread {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            for (int i = 0; i < 101; i++) {
                handler.sendEmptyMessage(i);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    return; // the screen was left
                }
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // At 100 the dialog is cancelled and the completion toast shows; setProgress still
            // runs afterwards on the closed dialog.
            if (msg.what >= 100) {
                progressDialog.cancel();
                Toast.makeText(SetUpdateActivity.this, R.string.firmvare_complete, Toast.LENGTH_LONG).show();
            }
            progressDialog.setProgress(msg.what);
            super.handleMessage(msg);
        }

    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HandleUtil.GET_VWIFI_PRODUCT:
                    product = (Product) msg.obj;
                    // A null Product means no data came back. Both version labels then show the
                    // unknown text, and the update button, description and prompt keep their
                    // layout visibility.
                    if (product != null) {
                        initProductInfo();
                    } else {
                        tv_oldVersion.setText(R.string.current_version_unknown);
                        tv_newVersion.setText(R.string.latest_version_unknown);
                    }
                    break;
            }
        }
    };

    // 初始化最新版本信息
    public void initProductInfo() {
        String current_version = getResources().getString(R.string.current_version);
        String latest_version = getResources().getString(R.string.latest_version);
        tv_oldVersion.setText(current_version + product.getFw());
        // The update button, description and prompt appear only when new_fw is non-empty and
        // compares higher by compareVersion. Otherwise the current firmware is also shown as the
        // latest.
        if (!StringUtils.isNullOrEmpty(product.getNew_fw())
                && (StringUtils.compareVersion(product.getFw(), product.getNew_fw()) < 0)) {
            tv_newVersion.setText(latest_version + product.getNew_fw());
            tv_miaoshu.setText(product.getDesc());
            tv_miaoshu.setVisibility(View.VISIBLE);
            btn_upadte.setVisibility(View.VISIBLE);
            tv_prompt.setVisibility(View.VISIBLE);
        } else {
            tv_newVersion.setText(latest_version + product.getFw());
            tv_miaoshu.setVisibility(View.GONE);
            btn_upadte.setVisibility(View.GONE);
            tv_prompt.setVisibility(View.GONE);
        }
    }

    // 手动点击返回关闭Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without key repeat finishes the screen; the event is still passed on to the base
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK & event.getRepeatCount() == 0) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}

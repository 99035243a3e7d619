/*
 * Shows a centered confirm/cancel prompt about binding and, on confirm, calls setBindAndUnbind on
 * the shared communication object from AppContext with this device's id and 0. A result of 0
 * raises the stored login authority to StringConstUtil.BIND_USER_AUTHORITY and shows a short
 * toast; any other result changes nothing. Both buttons close the dialog whatever the outcome. The
 * layout must be set in onCreate before initviews runs, because its view lookups search that
 * content.
 */
package com.elrolia.vwifi.login.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.StringConstUtil;

/**
 * 确定/取消弹框
 */
public class BindDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private Handler mHandler;
    private TextView cancel, sure;
    private TextView content;
    private String gateway;
    private ProgressDialog dialog;

    public BindDialog(Context context, int theme, Handler mHandler) {
        super(context, theme);
        this.context = context;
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
                // The call runs on the click's thread and returns before the dialog closes; only
                // an int result of 0 counts as success.
                int result = AppContext.instance.getCom().setBindAndUnbind(ComHelper.getDeviceId(context), 0);
                Logger.d("yehj", "绑定===" + result);
                if (result == 0) {
                    AppContext.instance.setLoginUserAuthority(StringConstUtil.BIND_USER_AUTHORITY);
                    Toast.makeText(context, "绑定成功！", Toast.LENGTH_SHORT).show();
                }
                this.dismiss();
        }
    }

    private void initviews() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        AppContext app = AppContext.instance;
        // Dialog width is 80% of AppContext's width, cast down toward zero, e.g. 1080 becomes 864.
        lp.width = (int) (app.getWidth() * 0.8);
        window.setAttributes(lp);

        content = (TextView) findViewById(R.id.content);
        content.setText("是否绑定路由器？");

        // R.id.cancal must stay the same id used in onClick, or taps on cancel match no case in
        // the switch and do nothing.
        cancel = (TextView) findViewById(R.id.cancal);
        sure = (TextView) findViewById(R.id.sure);

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }
}

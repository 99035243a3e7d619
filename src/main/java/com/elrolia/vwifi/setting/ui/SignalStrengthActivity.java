/*
 * Lets the user pick a transmit-power mode and an automatic sleep schedule for the device and
 * write both back. On creation a background thread reads the sleep settings and power values
 * through CommandManagement, then posts SIGNAL_GET_INIT to myHandler. On the main thread, that
 * handler fills the mode gallery, the hour and minute wheels and the sleep switch. User edits only
 * change fields: defaultMode, setSleepState, startTime and endTime. Save opens SetCommonDialog,
 * which is given myHandler, and its SIGNAL_STRENGTH_SAVE case sends power first and the schedule
 * second. Times pass between the device, the label and the wheels as zero-padded "HH:MM" strings.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.adapter.SignalStrengthAdapter;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.bean.SendFreqInfo;
import com.elrolia.vwifi.setting.bean.SleepInfo;
import com.elrolia.vwifi.setting.dialog.SetCommonDialog;
import com.elrolia.vwifi.setting.wheel.ArrayWheelAdapter;
import com.elrolia.vwifi.setting.wheel.NumericWheelAdapter;
import com.elrolia.vwifi.setting.wheel.WheelViewLeftHour;
import com.elrolia.vwifi.setting.wheel.WheelViewLeftMins;
import com.elrolia.vwifi.setting.wheel.WheelViewRightHour;
import com.elrolia.vwifi.setting.wheel.WheelViewRightMins;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.StringConstUtil;
import com.elrolia.vwifi.util.StringUtils;

/**
 * 信号强度界面
 */
public class SignalStrengthActivity extends BaseActivity implements
        View.OnClickListener {
    private Gallery gallery = null;
    private SignalStrengthAdapter signalStrengthAdapter;
    /**
     * The pixel gap between gallery items, also used in the item-width calculation in initView.
     */
    private int space = 10;// 设置间隔成员
    private WheelViewLeftHour start_hour;
    private WheelViewLeftMins start_mins;
    private WheelViewRightHour end_hour;
    private WheelViewRightMins end_mins;
    private TextView tv_mode;// 圆圈上面的模式
    private TextView tv_hibernation; // 启用针对设备 的休眠功能
    private ImageView switch_sleepstate;
    private TextView tv_display_sleeptime;// 显示睡眠时间
    private View layout_back, layout_save;
    private LinearLayout layout_cancel, layout_confirm;
    private LinearLayout layout_display_time; // 显示时间框，点击之后显示端到端的轮子
    private RelativeLayout layout_wheel;// 控制轮子显示的框
    private RelativeLayout relative_hibernation;// 控制启用休眠框
    /**
     * Indexed by gallery position and by defaultMode: 0 health, 1 normal, 2 through-wall.
     */
    private int[] modes = new int[]{R.string.health_mode, R.string.normal_mode, R.string.through_wall_mode};
    private TextView tv_sleep_time;// 睡眠时间文字
    private int setSleepState = 0;// 休眠状态0为禁用，1 为启用
    /**
     * The power value sent for the current mode. It is read from the device and overwritten by
     * setSendPowerValue just before saving.
     */
    private String sendOnePower = "15";
    /**
     * Only the device reading changes this value; the UI never does, so the second power is
     * written back as it was read, or as 15.
     */
    private String sendTwoPower = "15";
    /**
     * Taken from the part of the device's one-power string before "|"; only the value "3" shows
     * the hibernation row.
     */
    private String hibernation = "";
    /**
     * Both values must keep the "HH:MM" form, because initWheel splits them on ":" and reads index
     * 1.
     */
    private String startTime = "00:00", endTime = "06:00";
    /**
     * Written only by setSleepTime; initSleepTimeInfo and initWheel use local variables of the
     * same names.
     */
    private String startHour, startMins, endHour, endMins;
    private int defaultMode = 1;// 默认为普通模式，功率15对应数值为1
    private CommandManagement commandManagement = null;
    private SleepInfo sleepInfo = null;
    private SendFreqInfo sendFreqInfo = null;
    private CustomProgressDialog dialog;
    private String TAG = "tll";

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandleUtil.SIGNAL_GET_INIT:// 查看睡眠及功率设置
                    // The loading dialog closes even if a read returned null, and each part is
                    // applied only when it is present.
                    if (dialog != null && dialog.isShowing())
                        dialog.cancel();
                    if (sleepInfo != null) {
                        initSleepTimeInfo();
                    }
                    if (sendFreqInfo != null) {
                        initFreqInfo();
                    }
                    break;
                case HandleUtil.SIGNAL_STRENGTH_SAVE://保存设置
                    // defaultMode has to be turned into a power string before parsing. Both
                    // strings must be decimal integers, or parseInt throws.
                    setSendPowerValue();
                    int onePower = Integer.parseInt(sendOnePower);
                    int twoPower = Integer.parseInt(sendTwoPower);
                    Logger.d("tll", "onePower = " + onePower + "  twoPower = " + twoPower);
                    int flag = commandManagement.setSendPower(onePower, twoPower);// 设置发射功率
                    // The sleep schedule is sent only if the power command does not return 1.
                    if (1 == flag) {
                        Toast.makeText(SignalStrengthActivity.this,
                                R.string.set_failure, Toast.LENGTH_SHORT).show();
                    } else {
                        Logger.d("tll", "setSleepState = " + setSleepState + "  startTime = " + startTime + "  endTime = " + endTime);
                        int sleepFlag = commandManagement.finishSignalSet(
                                setSleepState, startTime, endTime);// 睡眠操作
                        // On success the channel, power and SSID step is started and the screen
                        // closes; on failure the screen stays open for another try.
                        if (sleepFlag == 0) {
                            Toast.makeText(SignalStrengthActivity.this,
                                    R.string.set_singal_success, Toast.LENGTH_SHORT)
                                    .show();
                            commandManagement.startupChannelAndPowerAndSSID();
                            SignalStrengthActivity.this.finish();
                        } else {
                            Toast.makeText(SignalStrengthActivity.this,
                                    R.string.set_singal_failure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Keeps defaultMode equal to the gallery position, so the mode label and the saved power
     * follow the centered item.
     */
    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            Logger.d(TAG, "onItemSelected");
            tv_mode.setText(modes[position]);// 设置对应的值
            defaultMode = position;
            // Closes an open time picker so that only one editor shows at a time.
            setWheelGone();// 隐藏时间轮
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signal_strength);
        commandManagement = CommandManagement.getInstance();
        initView();
        // initTime runs after the listeners are attached, so its gallery.setSelection goes through
        // the selection listener already in place.
        listener();
        initTime();
        startSignalThread();

    }

    private void initView() {
        gallery = (Gallery) findViewById(R.id.gallery);
        start_hour = (WheelViewLeftHour) findViewById(R.id.start_hour);
        start_mins = (WheelViewLeftMins) findViewById(R.id.start_mins);
        end_hour = (WheelViewRightHour) findViewById(R.id.end_hour);
        end_mins = (WheelViewRightMins) findViewById(R.id.end_mins);
        tv_mode = (TextView) findViewById(R.id.tv_mode);
        tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time_tv);
        tv_display_sleeptime = (TextView) findViewById(R.id.tv_display_sleeptime);
        layout_back = findViewById(R.id.layout_back);
        layout_save = findViewById(R.id.layout_save);
        layout_display_time = (LinearLayout) findViewById(R.id.layout_display_time);
        switch_sleepstate = (ImageView) findViewById(R.id.swtich_iv);
        layout_wheel = (RelativeLayout) findViewById(R.id.rl_allwhell);
        relative_hibernation = (RelativeLayout) findViewById(R.id.relative_hibernation);
        tv_hibernation = (TextView) findViewById(R.id.tv_hibernation);
        layout_cancel = (LinearLayout) findViewById(R.id.layout_cancel);
        layout_confirm = (LinearLayout) findViewById(R.id.layout_confirm);
        // Item width for the adapter, as if four items and three gaps fill the screen; for
        // example, a 1080-pixel screen gives (1080 - 30) / 4 = 262.
        int width = (getWidth() - space * 3) / 4;
        signalStrengthAdapter = new SignalStrengthAdapter(
                SignalStrengthActivity.this, width);
        gallery.setAdapter(signalStrengthAdapter);
        gallery.setGravity(Gravity.CENTER_HORIZONTAL);//设置logo居中
        gallery.setUnselectedAlpha(0.3f);
        gallery.setSpacing(space);
        tv_mode.setText(modes[defaultMode]);
    }

    private void initTime() {
        // 起始时间
        start_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        start_hour.setCyclic(true);
        start_hour.setVisibleItems(5);
        // The position of each minute item times 15 gives its minutes: 0, 15, 30, 45. setSleepTime
        // relies on this.
        String startMins[] = new String[]{"00", "15", "30", "45"};
        start_mins.setAdapter(new ArrayWheelAdapter<String>(startMins));
        start_mins.setVisibleItems(5);
        start_mins.setCyclic(true);
        // 结束时间
        end_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        end_hour.setVisibleItems(5);
        end_hour.setCyclic(true);
        String[] endtMins = new String[]{"00", "15", "30", "45"};
        end_mins.setAdapter(new ArrayWheelAdapter<String>(endtMins));
        end_mins.setVisibleItems(5);
        end_mins.setCyclic(true);
        // 显示默认时间并初始化
        gallery.setSelection(defaultMode);
        tv_display_sleeptime.setText(startTime + " - " + endTime);
        initWheel(startTime, endTime);
    }

    private void listener() {
        gallery.setOnItemSelectedListener(selectedListener);
        layout_back.setOnClickListener(this);
        layout_save.setOnClickListener(this);
        layout_display_time.setOnClickListener(this);
        // Choosing a time stays disabled until sleep is switched on, through setSleepStateOpen.
        layout_display_time.setEnabled(false);
        switch_sleepstate.setOnClickListener(this);
        layout_cancel.setOnClickListener(this);
        layout_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                this.finish();
                break;
            case R.id.swtich_iv:
                setSleepState();
                break;
            case R.id.layout_save:
                finishOperation();
                break;
            case R.id.layout_display_time:
                setWheelVibility();
                break;
            case R.id.layout_cancel:
                layout_wheel.setVisibility(View.GONE);
                break;
            case R.id.layout_confirm:
                setSleepTime();
                break;
        }

    }

    // 初始化时显示进度框并开启线程获取数据
    public void startSignalThread() {
        dialog = CustomProgressDialog.createDialog(this);
        dialog.setMessage(getString(R.string.load));
        dialog.show();
        // Both reads finish before the message is sent, so the handler sees the fields already
        // set. Either field may be null, and the handler checks for that.
        Thread sender = new Thread() {
            @Override
            public void run() {
                sleepInfo = commandManagement.getAutoSleepInfo();
                sendFreqInfo = commandManagement.searchSendPower();
                Message message = new Message();
                message.what = HandleUtil.SIGNAL_GET_INIT;
                myHandler.sendMessage(message);
            }
        };
        sender.start();
    }

    // 设置起始端所有wheel显示或隐藏
    public void setWheelVibility() {
        // While the wheels are open, the hibernation row is hidden to make room. Closing the
        // wheels restores the row through setHibernationState.
        if (View.GONE == layout_wheel.getVisibility()) {
            relative_hibernation.setVisibility(View.GONE);
            layout_wheel.setVisibility(View.VISIBLE);
        } else {
            layout_wheel.setVisibility(View.GONE);
            setHibernationState();
        }
    }

    // 设置wheel隐藏
    public void setWheelGone() {
        if (layout_wheel.getVisibility() == View.VISIBLE) {
            layout_wheel.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a padded minute-wheel index into minutes: "02" becomes "30", and any unknown value
     * falls back to "00".
     */
    public String getMinsChooce(String mins) {
        if (mins.equals("00")) {
            mins = "00";
        } else if (mins.equals("01")) {
            mins = "15";
        } else if (mins.equals("02")) {
            mins = "30";
        } else if (mins.equals("03")) {
            mins = "45";
        } else {
            mins = "00";
        }
        return mins;
    }

    // 设置睡眠时间
    public void setSleepTime() {
        int startHourTemp = start_hour.getCurrentItem();// 获取开始小时
        int startMinsTemp = start_mins.getCurrentItem();// 开始分钟
        int endHourTemp = end_hour.getCurrentItem();// 结束小时
        int endMinsTemp = end_mins.getCurrentItem();// 结束分钟
        // Each minute item counts 15 minutes. For example, 22 and item 2 give 22 * 60 + 2 * 15 =
        // 1350.
        int startTotalMins = startHourTemp * 60 + startMinsTemp * 15;// 转成总的分钟
        int endTotalMins = endHourTemp * 60 + endMinsTemp * 15;
        Logger.d("tll", "startTotalMins = " + startTotalMins + "  endTotalMins = " + endTotalMins);
        // A start at or after the end is rejected only when the start is before 780 minutes
        // (13:00). So 08:00–06:00 (480 ≥ 360) shows the toast, 22:00–06:00 (1320 ≥ 360) is
        // accepted, and equal times from 13:00 on are also accepted.
        if (startTotalMins >= endTotalMins && startTotalMins < 780) {
            Toast.makeText(SignalStrengthActivity.this,
                    R.string.set_hibernation, Toast.LENGTH_SHORT).show();
        } else {
            // 开始时间不早于13:00时允许跨天，如22:00到06:00
            startHour = getSleepTime(startHourTemp);
            startMins = getSleepTime(startMinsTemp);// 开始分钟
            endHour = getSleepTime(endHourTemp);// 结束小时
            endMins = getSleepTime(endMinsTemp);// 结束分钟
            startMins = getMinsChooce(startMins);
            endMins = getMinsChooce(endMins);
            startTime = startHour + ":" + startMins;
            endTime = endHour + ":" + endMins;
            tv_display_sleeptime.setText(startTime + " - " + endTime);
            layout_wheel.setVisibility(View.GONE);
            setHibernationState();// 重新判断是否显示
        }
    }

    /**
     * Pads to two digits: 7 gives "07", and 15 stays "15".
     */
    public String getSleepTime(int time) {
        return (time < 10) ? "0" + Integer.toString(time) : Integer
                .toString(time);
    }

    /**
     * setSleepState is the single source for the switch, and each branch flips it together with
     * the image.
     */
    public void setSleepState() {
        if (setSleepState == 0) {
            setSleepStateOpen();
        } else {
            setSleepStateClose();
        }
    }

    public void setSleepStateOpen() {
        switch_sleepstate.setImageResource(R.drawable.on);
        setSleepState = 1;
        layout_display_time.setEnabled(true);
        layout_display_time.setVisibility(View.VISIBLE);
        tv_sleep_time.setTextColor(Color.parseColor("#58b5e1"));
        tv_display_sleeptime.setTextColor(Color.parseColor("#58b5e1"));
    }

    public void setSleepStateClose() {
        switch_sleepstate.setImageResource(R.drawable.off);
        setSleepState = 0;
        layout_display_time.setEnabled(false);
        // INVISIBLE rather than GONE, so the row keeps its space in the layout while the feature
        // is off.
        layout_display_time.setVisibility(View.INVISIBLE);
        setWheelGone();
        tv_sleep_time.setTextColor(Color.parseColor("#ff333333"));
        tv_display_sleeptime.setTextColor(Color.parseColor("#ff333333"));
    }

    // 点击保存按钮
    public void finishOperation() {
        // Nothing is sent here; writing to the device happens in myHandler's SIGNAL_STRENGTH_SAVE
        // case, and the dialog is given that handler.
        SetCommonDialog signalDialog = new SetCommonDialog(
                SignalStrengthActivity.this,
                R.style.router_theme_dialog,
                commandManagement,
                myHandler,
                getResources().getString(R.string.set_success_reboot),
                StringConstUtil.SIGNAL_STRENGTH_DIALOG);
        signalDialog.show();
    }

    /**
     * A defaultMode other than 0, 1 or 2 leaves sendOnePower as it was.
     */
    public void setSendPowerValue() {
        if (defaultMode == 0) {
            sendOnePower = "6";// 健康模式的值
        } else if (defaultMode == 1) {
            sendOnePower = "15";// 普通模式的值
        } else if (defaultMode == 2) {
            sendOnePower = "20";// 穿墙模式的值
        }
    }

    /**
     * An unmatched value such as "10" leaves defaultMode unchanged, so the gallery stays on the
     * previous mode.
     */
    public void setDefaultModeValue(String send) {
        if (send.equals("6")) {
            defaultMode = 0;
        } else if (send.equals("15")) {
            defaultMode = 1;
        } else if (send.equals("20")) {
            defaultMode = 2;
        }
    }

    public void initFreqInfo() {
        String tempPower = sendFreqInfo.getOnePower();
        if (!StringUtils.isNullOrEmpty(tempPower)) {// 指定设备休眠
            // A value like "3|20" gives hibernation "3" and power "20", which selects the
            // through-wall mode and shows the hibernation row. For "3|" the split drops the empty
            // tail, so the previous power is kept.
            if (tempPower.indexOf("|") != -1) {
                String[] temp = tempPower.split("\\|");
                hibernation = temp[0];
                if (temp.length >= 2 && !StringUtils.isNullOrEmpty(temp[1])) {
                    sendOnePower = temp[1];
                }
            } else {
                hibernation = "";
                sendOnePower = sendFreqInfo.getOnePower();
            }
        }
        if (!StringUtils.isNullOrEmpty(sendFreqInfo.getTwoPower())) {
            sendTwoPower = sendFreqInfo.getTwoPower();
        }
        if (!StringUtils.isNullOrEmpty(sendOnePower)) {
            setDefaultModeValue(sendOnePower);
        }
        // The gallery, the adapter and the label are all moved to the mode read from the device.
        gallery.setSelection(defaultMode);
        signalStrengthAdapter.setMode(defaultMode);
        tv_mode.setText(modes[defaultMode]);
        setHibernationState();
    }

    public void setHibernationState() {
        if (!StringUtils.isNullOrEmpty(hibernation) && hibernation.equals("3")) {
            relative_hibernation.setVisibility(View.VISIBLE);
        } else {
            relative_hibernation.setVisibility(View.GONE);
        }
    }

    public void initSleepTimeInfo() {
        // These defaults give 00:00–06:00 when the device returns no times.
        String startHour = "00";
        String startMins = "00";
        String endHour = "06";
        String endMins = "00";
        String getStartTime = sleepInfo.getStartTime();// 设备返回的时间
        String getEndTime = sleepInfo.getEndTime();
        String autoSleep = sleepInfo.getAutoSleep();
        if (!StringUtils.isNullOrEmpty(getStartTime)) {
            String[] startSetTime = getStartTime.split(":");
            startHour = startSetTime[0];
            if (startSetTime.length >= 2
                    && !StringUtils.isNullOrEmpty(startSetTime[1])) {
                startMins = startSetTime[1];
            }
        }
        if (!StringUtils.isNullOrEmpty(getEndTime)) {
            String[] endSetTime = getEndTime.split(":");
            endHour = endSetTime[0];
            if (endSetTime.length >= 2
                    && !StringUtils.isNullOrEmpty(endSetTime[1])) {
                endMins = endSetTime[1];
            }
        }
        if (!StringUtils.isNullOrEmpty(startHour)
                && !StringUtils.isNullOrEmpty(startMins)) {
            // The parse and re-pad turn "7:5" into "07:05". Minutes that are not multiples of 15
            // match no minute item, so initWheel leaves that wheel where it was.
            startTime = getSleepTime(Integer.parseInt(startHour)) + ":"
                    + getSleepTime(Integer.parseInt(startMins));
        }
        if (!StringUtils.isNullOrEmpty(endHour)
                && !StringUtils.isNullOrEmpty(endMins)) {
            endTime = getSleepTime(Integer.parseInt(endHour)) + ":"
                    + getSleepTime(Integer.parseInt(endMins));
        }
        tv_display_sleeptime.setText(startTime + " - " + endTime);
        initWheel(startTime, endTime);
        // The switch and setSleepState are set from the device value; anything other than "1"
        // counts as off.
        if (autoSleep.equals("1")) {// 接口返回为一开,setSleepState要同步
            setSleepStateOpen();
        } else {
            setSleepStateClose();
        }
    }

    // 初始化wheel显示的时间
    public void initWheel(String startTime, String endTime) {
        String[] startSetTime = startTime.split(":");
        String[] endSetTime = endTime.split(":");
        String startHour = startSetTime[0];
        String startMins = startSetTime[1];
        String endHour = endSetTime[0];
        String endMins = endSetTime[1];
        // Linear search for each wheel's matching item. A value with no match leaves that wheel at
        // its current position.
        for (int i = 0; i < start_hour.getAdapter().getItemsCount(); i++) {
            if (start_hour.getAdapter().getItem(i).equals(startHour)) {
                start_hour.setCurrentItem(i, false);
            }
        }
        for (int j = 0; j < start_mins.getAdapter().getItemsCount(); j++) {
            if (start_mins.getAdapter().getItem(j).equals(startMins)) {
                start_mins.setCurrentItem(j, false);
            }
        }
        for (int t = 0; t < start_hour.getAdapter().getItemsCount(); t++) {
            if (end_hour.getAdapter().getItem(t).equals(endHour)) {
                end_hour.setCurrentItem(t, false);
            }
        }
        for (int m = 0; m < end_mins.getAdapter().getItemsCount(); m++) {
            if (end_mins.getAdapter().getItem(m).equals(endMins)) {
                end_mins.setCurrentItem(m, false);
            }
        }
    }

    /**
     * The default display width in pixels, used only for the gallery item width.
     */
    public int getWidth() {
        @SuppressWarnings("deprecation")
        WindowManager manage = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = manage.getDefaultDisplay().getWidth();
        return width;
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

/*
 * Lets the user view and change the router's Wi-Fi channel. On creation a background thread
 * fetches the channel settings and the per-channel occupancy through CommandManagement, then posts
 * CHANNEL_INIT_VIEW to mHandler. On the UI thread, mHandler applies the auto or manual mode, shows
 * a recommended channel and animates eleven occupancy bars. The animation is a loop between the
 * aThread runnable and the handler field, and each round raises the bars by 4. Saving opens
 * SetCommonDialog, which is handed mHandler; its CHANNEL_SET case sends the chosen mode and
 * channel from a worker thread, and its CHANNEL_SET_SAVE case reports the result and, on success,
 * returns to the caller.
 */
package com.elrolia.vwifi.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.bean.ChannelInfo;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.dialog.SetCommonDialog;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.StringConstUtil;
import com.elrolia.vwifi.util.StringUtils;

public class ChannelSetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static flag, set to true after a save that reports 0 and to false after any other result, so
	 * other code can read the outcome after this screen closes.
	 */
	public static boolean isSetChannel = false;
	private View layout_back;
	private View layout_save;
	private TextView automatic_tv;
	private TextView manual_tv;
	private ImageView channel_minutes_iv;
	private ImageView channel_add_iv;
	private TextView recommend_channel_tv;
	private TextView channel_number_tv;
	private LinearLayout layout_mode, layout_progress;
	/**
	 * Channel shown in manual mode. It is kept while in auto mode so that switching back restores
	 * it, and it is replaced by the router's channel once loading finishes.
	 */
	private String manualChannel = "6";
	private int mode = 0;// 0自动，1，手动
	private CommandManagement commandManagement = null;
	/**
	 * Result code from saveChannelSettings; the handler treats 0 as success.
	 */
	private int saveFlag = -1;
	private String TAG = "tll";
	private ChannelInfo channelInfo;
	private String maxChannel;
	/**
	 * Raw occupancy string: '|'-separated integers, where index i stands for channel i+1 (the
	 * weight tables in getBestChannel peak at index 0, 5 and 10 for channels 1, 6 and 11).
	 */
	private String channelOcupancy;
	private String recommendChannel;
	private CustomProgressDialog dialog;
	private String[] channelStateList;
	private ProgressBar progressBar1;
	private ProgressBar progressBar2;
	private ProgressBar progressBar3;
	private ProgressBar progressBar4;
	private ProgressBar progressBar5;
	private ProgressBar progressBar6;
	private ProgressBar progressBar7;
	private ProgressBar progressBar8;
	private ProgressBar progressBar9;
	private ProgressBar progressBar10;
	private ProgressBar progressBar11;
	/**
	 * Per-bar animation targets, each being its entry's occupancy times the scale from
	 * initProgress; a bar stops rising once the animated value passes its target.
	 */
	private int maxProgress1;
	private int maxProgress2;
	private int maxProgress3;
	private int maxProgress4;
	private int maxProgress5;
	private int maxProgress6;
	private int maxProgress7;
	private int maxProgress8;
	private int maxProgress9;
	private int maxProgress10;
	private int maxProgress11;
	/**
	 * Largest occupancy value, used as the 100 mark in initProgress; it stays 0 until
	 * initRecommendChannel parses data.
	 */
	private int maxChannelInList;
	/**
	 * Index of the first occurrence of the largest entry; it stays 0 when entry 0 holds the
	 * maximum.
	 */
	private int maxChannelIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_set);
		initView();
		commandManagement = CommandManagement.getInstance();
		startChannelThread();// 开启线程读取channel信息
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops any pending aThread post of the bar animation.
		handler.removeCallbacks(aThread);
	}

	public void initView() {
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		layout_save = findViewById(R.id.layout_save);
		layout_save.setOnClickListener(this);
		layout_mode = (LinearLayout) findViewById(R.id.layout_mode);
		layout_mode.setOnClickListener(this);
		channel_minutes_iv = (ImageView) findViewById(R.id.channel_minutes);
		channel_minutes_iv.setOnClickListener(this);
		channel_add_iv = (ImageView) findViewById(R.id.channel_add);
		channel_add_iv.setOnClickListener(this);
		channel_number_tv = (TextView) findViewById(R.id.channel_number);
		recommend_channel_tv = (TextView) findViewById(R.id.recommend_channel);
		automatic_tv = (TextView) findViewById(R.id.automatic_tv);
		manual_tv = (TextView) findViewById(R.id.manual_tv);
		// The manual +/- buttons start disabled because the screen opens looking like auto mode
		// with 6 shown, matching setAutoMode.
		channel_minutes_iv.setEnabled(false);
		channel_add_iv.setEnabled(false);
		channel_number_tv.setBackgroundColor(getResources().getColor(
				R.color.green));
		channel_number_tv.setText("6");
		recommend_channel_tv.setText("0");

		layout_progress = (LinearLayout) findViewById(R.id.all_channel_progress);
		progressBar1 = (ProgressBar) findViewById(R.id.ProgressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.ProgressBar2);
		progressBar3 = (ProgressBar) findViewById(R.id.ProgressBar3);
		progressBar4 = (ProgressBar) findViewById(R.id.ProgressBar4);
		progressBar5 = (ProgressBar) findViewById(R.id.ProgressBar5);
		progressBar6 = (ProgressBar) findViewById(R.id.ProgressBar6);
		progressBar7 = (ProgressBar) findViewById(R.id.ProgressBar7);
		progressBar8 = (ProgressBar) findViewById(R.id.ProgressBar8);
		progressBar9 = (ProgressBar) findViewById(R.id.ProgressBar9);
		progressBar10 = (ProgressBar) findViewById(R.id.ProgressBar10);
		progressBar11 = (ProgressBar) findViewById(R.id.ProgressBar11);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_save:
			saveChannelOperation();
			break;
		case R.id.layout_mode:
			setMode();
			break;
		case R.id.channel_minutes:
			channelMinutes();
			break;
		case R.id.channel_add:
			channelAdd();
			break;
		}
	}

	// 保存频道设置
	public void saveChannelOperation() {
		// The dialog gets mHandler, whose CHANNEL_SET case performs the actual save; nothing is
		// sent from here.
		SetCommonDialog channelSetDialog = new SetCommonDialog(
				ChannelSetActivity.this, R.style.router_theme_dialog,
				commandManagement, mHandler,
				getResources().getString(R.string.set_success_reboot), StringConstUtil.CHANNEL_SET_DIALOG);
		channelSetDialog.show();

	}

	// 频道减1
	public void channelMinutes() {
		// Reads the number from the view rather than from manualChannel and lowers it only while
		// it is 2 or more, so the value never drops below 1: 6 becomes 5, and 1 stays 1.
		manualChannel = channel_number_tv.getText().toString();
		int channelNum = Integer.parseInt(manualChannel);
		if (channelNum >= 2) {
			channelNum--;
		}
		manualChannel = Integer.toString(channelNum);
		channel_number_tv.setText(manualChannel);
	}

	// 频道加1
	public void channelAdd() {
		manualChannel = channel_number_tv.getText().toString();
		int channelNum = Integer.parseInt(manualChannel);
		// Raises the number only while it is 10 or less, so 11 is the ceiling: 10 becomes 11, and
		// 11 stays 11.
		if (channelNum <= 10) {
			channelNum++;
		}
		manualChannel = Integer.toString(channelNum);
		channel_number_tv.setText(manualChannel);
	}

	// 自动模式
	public void setAutoMode() {
		layout_mode.setBackgroundResource(R.drawable.channel_mode_automatic);
		automatic_tv.setTextColor(getResources().getColor(R.color.white));
		manual_tv.setTextColor(getResources()
				.getColor(R.color.ap_configured));
		channel_number_tv.setBackgroundColor(getResources().getColor(
				R.color.green));
		channel_minutes_iv.setEnabled(false);
		channel_minutes_iv.setImageResource(R.drawable.channel_minutes_gray);
		channel_add_iv.setEnabled(false);
		channel_add_iv.setImageResource(R.drawable.channel_add_gray);
		// Shows 6 in auto mode but leaves manualChannel untouched, so setManualMode can bring back
		// the last manual value.
		channel_number_tv.setText("6");
	}

	// 手动模式
	public void setManualMode() {
		layout_mode.setBackgroundResource(R.drawable.channel_mode_manual);
		automatic_tv.setTextColor(getResources().getColor(
				R.color.ap_configured));
		manual_tv.setTextColor(getResources().getColor(R.color.white));
		channel_number_tv.setBackgroundColor(getResources().getColor(
				R.color.ap_configured));
		channel_minutes_iv.setEnabled(true);
		channel_minutes_iv.setImageResource(R.drawable.channel_minutes);
		channel_add_iv.setEnabled(true);
		channel_add_iv.setImageResource(R.drawable.channel_add);
		channel_number_tv.setText(manualChannel);
	}

	// 设置模式
	public void setMode() {
		// Toggles between 1 (manual) and 0 (auto); any value other than 1, including one parsed
		// from the router, switches to manual.
		if (mode == 1) {
			mode = 0;// 自动
			setAutoMode();
		} else {
			mode = 1;
			setManualMode();
		}
	}

	// 从3个信道的占空比算出最优信道
	public String getBestChannel(String[] channelStateList) {
		int bestChannel = 6;
		// With fewer than five entries, or none, the default channel 6 is returned.
		if (channelStateList != null && channelStateList.length >= 5) {
			// Each table is a triangle centred on channel 1, 6 or 11 that falls by 0.2 per
			// neighbouring channel, so busy overlapping channels also count against a candidate.
			float[] channelWeightList_one = { 1, 0.8f, 0.6f, 0.4f, 0.2f, 0, 0,
					0, 0, 0, 0,
					0, 0, 0 };
			float[] channelWeightList_six = { 0, 0.2f, 0.4f, 0.6f, 0.8f, 1,
					0.8f, 0.6f,
					0.4f, 0.2f, 0, 0, 0, 0 };
			float[] channelWeightList_eleven = { 0, 0, 0, 0, 0, 0, 0.2f, 0.4f,
					0.6f, 0.8f, 1,
					0.8f, 0.6f, 0.4f };
			float weightSum_one = 0;
			float weightSum_six = 0;
			float weightSum_eleven = 0;
			float weightSum_temp = 0;
			// Every entry must parse as an integer, and the list must fit within the 14-entry
			// weight tables.
			for (int i = 0; i < channelStateList.length; i++) {
				weightSum_one += Integer.parseInt(channelStateList[i])
						* channelWeightList_one[i];
				weightSum_six += Integer.parseInt(channelStateList[i])
						* channelWeightList_six[i];
				weightSum_eleven += Integer.parseInt(channelStateList[i])
						* channelWeightList_eleven[i];
			}
			// Picks the lowest weighted sum, starting from 6. The comparisons are strict, so ties
			// keep 6 first and then 1. Example: all entries 0 except channel 6 at 10 give sums 0,
			// 10 and 0 for channels 1, 6 and 11; 1 beats 6 (0 < 10), and 11 does not beat 1 (0 < 0
			// is false), so the result is "1".
			weightSum_temp = weightSum_six;
			if (weightSum_one < weightSum_temp) {
				weightSum_temp = weightSum_one;
				bestChannel = 1;
			}
			if (weightSum_eleven < weightSum_temp) {
				bestChannel = 11;
			}
			return Integer.toString(bestChannel);

		} else {
			return Integer.toString(bestChannel);
		}

	}

	// 获取Channel相关的值
	public void startChannelThread() {
		Logger.d(TAG, "startChannelThread");
		// The loading dialog is cancelled by the CHANNEL_INIT_VIEW case of mHandler.
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage(getString(R.string.load));
		dialog.show();
		Thread channelThread = new Thread() {
			@Override
			public void run() {
				// Runs the three queries off the UI thread and stores the results in fields that
				// mHandler reads after the message arrives; a null channelInfo is treated there as
				// a failed load.
				channelInfo = commandManagement.getChannelInfo(0);
				maxChannel = commandManagement.getMaxChannel(0);
				channelOcupancy = commandManagement.getChannelOcupancy(0);
				Message message = new Message();
				message.what = HandleUtil.CHANNEL_INIT_VIEW;
				mHandler.sendMessage(message);

			}
		};
		channelThread.start();
	}

	// 初始化手动自动模式，以及显示当前信道
	public void initModeAndChannel() {
		// A null or empty mode string keeps the current mode, which is 0 (auto) on first load.
		if (!StringUtils.isNullOrEmpty(channelInfo.getMode())){
			mode = Integer.parseInt(channelInfo.getMode());
		}
		// The router's channel becomes the manual value even in auto mode, so switching to manual
		// shows it.
		manualChannel = channelInfo.getChannel();
		if (mode == 0) {
			setAutoMode();
		} else {
			setManualMode();
		}
	}

	// 初始化推荐信道
	public void initRecommendChannel() {
		if (!StringUtils.isNullOrEmpty(channelOcupancy)) {
			// The '|' is escaped because split takes a regex; "3|0|7" gives three entries.
			channelStateList = channelOcupancy.split("\\|");
			maxChannelInList = getMaxChannelOcupancy(channelStateList);
		}
		// Without parsed entries, the recommendation text keeps the 0 set in initView.
		if (channelStateList != null && channelStateList.length > 0) {
			recommendChannel = getBestChannel(channelStateList);
			recommend_channel_tv.setText(recommendChannel);
		}
	}

	// 计算占空比,以及最后得出对应的加载进度
	public void initProgress() {
		// Scales so the busiest channel reaches about 100. With max 25, initValue is 4.0 and a
		// channel at 10 gets maxProgress 40. A max of 0 (every channel idle) gives 0.
		float initValue = maxChannelInList == 0 ? 0 : (float) (100 / (1.0 * maxChannelInList));
		// Each bar starts at one scale step before the animation takes over.
		progressBar1.setProgress((int) initValue);
		progressBar2.setProgress((int) initValue);
		progressBar3.setProgress((int) initValue);
		progressBar4.setProgress((int) initValue);
		progressBar5.setProgress((int) initValue);
		progressBar6.setProgress((int) initValue);
		progressBar7.setProgress((int) initValue);
		progressBar8.setProgress((int) initValue);
		progressBar9.setProgress((int) initValue);
		progressBar10.setProgress((int) initValue);
		progressBar11.setProgress((int) initValue);

		// Needs at least 11 entries, one per progress bar; the caller checks that.
		maxProgress1 = (int) (Integer.parseInt(channelStateList[0]) * initValue);
		maxProgress2 = (int) (Integer.parseInt(channelStateList[1]) * initValue);
		maxProgress3 = (int) (Integer.parseInt(channelStateList[2]) * initValue);
		maxProgress4 = (int) (Integer.parseInt(channelStateList[3]) * initValue);
		maxProgress5 = (int) (Integer.parseInt(channelStateList[4]) * initValue);
		maxProgress6 = (int) (Integer.parseInt(channelStateList[5]) * initValue);
		maxProgress7 = (int) (Integer.parseInt(channelStateList[6]) * initValue);
		maxProgress8 = (int) (Integer.parseInt(channelStateList[7]) * initValue);
		maxProgress9 = (int) (Integer.parseInt(channelStateList[8]) * initValue);
		maxProgress10 = (int) (Integer.parseInt(channelStateList[9]) * initValue);
		maxProgress11 = (int) (Integer.parseInt(channelStateList[10]) * initValue);
		// Starts the animation loop; aThread and handler then keep it going by themselves.
		handler.post(aThread);

	}

	// 取占用最大的信道值，并记录其位置
	public int getMaxChannelOcupancy(String[] channelStateList) {
		// The list must be non-empty and every entry must parse as an integer.
		int max = Integer.parseInt(channelStateList[0]);
		for (int i = 0; i < channelStateList.length; i++) {
			if (max < Integer.parseInt(channelStateList[i])) {
				max = Integer.parseInt(channelStateList[i]);
				maxChannelIndex = i;
			}
		}
		return max;
	}

	/**
	 * Second half of the animation loop: it shows the value carried in arg1 and reposts aThread,
	 * which ends the loop once its count passes 100.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showProgress(msg.arg1);
			handler.post(aThread);
		}
	};

	public void showProgress(int proportion) {
		// A bar follows the animated value only while that value is within its target, so it stops
		// at the last multiple of 4 not above the target; a target of 42 leaves the bar at 40.
		if (proportion <= maxProgress1) {
			progressBar1.setProgress(proportion);
		}
		if (proportion <= maxProgress2) {
			progressBar2.setProgress(proportion);
		}
		if (proportion <= maxProgress3) {
			progressBar3.setProgress(proportion);
		}
		if (proportion <= maxProgress4) {
			progressBar4.setProgress(proportion);
		}
		if (proportion <= maxProgress5) {
			progressBar5.setProgress(proportion);
		}
		if (proportion <= maxProgress6) {
			progressBar6.setProgress(proportion);
		}
		if (proportion <= maxProgress7) {
			progressBar7.setProgress(proportion);
		}
		if (proportion <= maxProgress8) {
			progressBar8.setProgress(proportion);
		}
		if (proportion <= maxProgress9) {
			progressBar9.setProgress(proportion);
		}
		if (proportion <= maxProgress10) {
			progressBar10.setProgress(proportion);
		}
		if (proportion <= maxProgress11) {
			progressBar11.setProgress(proportion);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandleUtil.CHANNEL_SET:
				// The channel is read from the view on the UI thread before the worker starts; the
				// worker only sends it.
				String tempChannel = channel_number_tv.getText().toString();
				Thread sender = new Thread() {
					@Override
					public void run() {
						saveFlag = commandManagement.saveChannelSettings(mode,
								0, Integer.parseInt(tempChannel));

						Message message = new Message();
						message.what = HandleUtil.CHANNEL_SET_SAVE;
						message.arg1 = saveFlag;
						mHandler.sendMessage(message);
					}
				};
				sender.start();
				break;

			case HandleUtil.CHANNEL_SET_SAVE:
				// 0 means success: sets isSetChannel, returns result code 1 to the caller and
				// finishes; any other code leaves the screen open with a failure toast.
				if (msg.arg1 == 0) {
					isSetChannel = true;
					setBackIntent();
					Toast.makeText(ChannelSetActivity.this,
							R.string.channel_set_success, Toast.LENGTH_SHORT)
							.show();
				}

				else {
					isSetChannel = false;
					Toast.makeText(ChannelSetActivity.this,
							R.string.channel_set_failure, Toast.LENGTH_SHORT)
							.show();
				}

				break;

			case HandleUtil.CHANNEL_INIT_VIEW:
				Logger.d(TAG, "HandleUtil.CHANNEL_INIT_VIEW");
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				if (channelInfo != null) {
					layout_progress.setVisibility(View.VISIBLE);
					initModeAndChannel();
					initRecommendChannel();
					// initProgress reads eleven entries, one per bar, so a shorter list skips the
					// bars but still shows the mode and the recommendation.
					if (channelStateList != null && channelStateList.length >= 11) {
						initProgress();
					}
				} else {
					layout_progress.setVisibility(View.GONE);
					Toast.makeText(ChannelSetActivity.this,
							getString(R.string.load_error), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Runs on handler's thread. It adds 4 to a count kept across runs, waits 20 ms, and sends the
	 * count to handler until the count exceeds 100, so the bars animate through 4, 8, … 100 and
	 * the loop ends at 104; the count is never reset.
	 */
	private Runnable aThread = new Runnable() {

		int i = 0;

		@Override
		public void run() {

			i += 4;
			Message msg = handler.obtainMessage();
			msg.arg1 = i;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (i > 100) {
				handler.removeCallbacks(aThread);
			} else {
				handler.sendMessage(msg);
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the screen, and the key event still goes to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Result code 1 with the extra flag=1 marks a successful save for the caller.
	 */
	private void setBackIntent() {
		Intent intent = new Intent();
		intent.putExtra("flag", 1);
		setResult(1, intent);
		finish();
	}
}

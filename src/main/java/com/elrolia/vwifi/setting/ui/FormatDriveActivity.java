/*
 * Drives a format of the router's disk and shows its progress on this screen. Tapping the begin
 * button opens a confirmation dialog. Confirming calls CommandManagement, and a return of 0 posts
 * FORMAT_UPDATE, which locks the screen and starts a spinner. Progress arrives as a broadcast
 * carrying state, code and size extras: the receiver stores them in shared fields and posts
 * FORMAT_UPDATE_DATA, and handler() turns the pair into a mode that sets the texts. Completion
 * (mode 3) or formatFailure clears isFormating, the flag that gates both back paths and the begin
 * button.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.StringConstUtil;
import com.elrolia.vwifi.util.StringUtils;

/**
 * 格式化硬盘
 *
 */
public class FormatDriveActivity extends Activity implements View.OnClickListener{

	
	private View layout_goback;
	private LinearLayout layout_format;
	private CommandManagement command = null;
	private Animation animation = null;
	private ImageView format_animation;
	private TextView format_drive;
	private TextView save_file;
	private TextView tv_begin_format;
	/**
	 * Written by the broadcast receiver and read later by onClick and the FORMAT_UPDATE_DATA
	 * message; they start empty and extraOrEmpty keeps them non-null, so the equals calls on them
	 * cannot throw.
	 */
	private String state = "";
	private String code = "";
	private String size = "";
	/**
	 * True from FORMAT_UPDATE until mode 3 or formatFailure; while it is true, the back button,
	 * the begin button and the first back key press are all ignored.
	 */
	private boolean isFormating = false;
	private String hardDriveCapacity;
	/**
	 * Stays -1 until handler() first matches a state/code pair.
	 */
	private int mode = -1;
	private String TAG = "tll";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_format_drive);
		command = CommandManagement.getInstance();
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elrolia.vwifi.setting.ui.formatdrive");
		// The receiver must be registered before any progress broadcast can reach the screen;
		// onDestroy undoes this.
		registerReceiver(FormatBroadCastReceiver, filter);	
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if(FormatBroadCastReceiver != null)
		{
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, so the failure is swallowed during teardown.
			try{
				unregisterReceiver(FormatBroadCastReceiver);
			}catch(Exception e){ }
		}
	}
	
	public void initView()
	{
		layout_goback = findViewById(R.id.layout_back);
		layout_goback.setOnClickListener(this);
		layout_format = (LinearLayout) findViewById(R.id.format_begin);
		layout_format.setOnClickListener(this);
		format_animation = (ImageView)findViewById(R.id.format_animation);
		format_drive = (TextView)findViewById(R.id.format_drive);
		save_file = (TextView)findViewById(R.id.save_file);
		tv_begin_format = (TextView)findViewById(R.id.tv_begin_format);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.layout_back:
			if(!isFormating)
			{
				finish();
			}
			
			break;
		case R.id.format_begin:
			if(!isFormating)
			{
				Logger.d("tll", "state = " + state + " code = " + code);
				// State "0" with code "3" is the finished result shown by mode 3, so tapping the
				// button then closes the screen instead of offering a second format.
				if((state.equals("0")) && (code.equals("3")))
				{
					finish();
				}
				else
				{
					showPromptDialog();
				}	
			}
			break;
		default:
			break;
		}
	}
	
	public void showPromptDialog()
    {
        PromptDialog promptDialog =  new  PromptDialog(FormatDriveActivity. this, R.style.router_theme_dialog);

        promptDialog.show();
    }
	/** 自定义Dialog类 */  
    class PromptDialog extends Dialog implements View.OnClickListener
    {
        private LinearLayout layout_cancal;
        private LinearLayout layout_ok;

        public PromptDialog(Context context, int theme)
        {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.router_format_dialog);
            initView();
        }

        public void initView()
        {
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog takes 80% of the screen width, e.g. 1080 px wide gives 864 px.
            params.width = (int) (getWidth() * 0.8);
            window.setAttributes(params);

            layout_cancal = (LinearLayout) findViewById(R.id.linear_cancal);
            layout_cancal.setOnClickListener(this);
            layout_ok = (LinearLayout) findViewById(R.id.linear_ok);
            layout_ok.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
            case R.id.linear_cancal:
                cancel();
                break;
            case R.id.linear_ok:
                cancel();
                
                // Only a return of 0 switches the screen into its formatting state; any other
                // value leaves it idle with nothing shown.
                int flag = command.getFormatRouterInfo();
                Logger.d("tll", "flag = " + flag);
                if(flag == 0)
                {
                	formatHandler.sendEmptyMessage(StringConstUtil.FORMAT_UPDATE);
				}			

                break;
            }
        }
    }
    
    /**
     * Created on the UI thread without a Looper argument, so messages from the receiver and from
     * handler() run on the main thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
	private Handler formatHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	switch (msg.what) 
        	{
            case StringConstUtil.FORMAT_UPDATE:
            	Logger.d(TAG, "StringConstUtil.FORMAT_UPDATE");
            	isFormating = true;
            	tv_begin_format.setBackgroundColor(getResources().getColor(R.color.light_blue));
            	animation = AnimationUtils.loadAnimation(FormatDriveActivity.this, R.anim.format_animation);
        		format_animation.setVisibility(View.VISIBLE);
        		format_animation.startAnimation(animation);
                break;
            case StringConstUtil.FORMAT_UPDATE_DATA:
            	Logger.d(TAG, "StringConstUtil.FORMAT_UPDATE_DATA");
            	// Passes the fields as they stand when the message runs, so a later broadcast
            	// handled first would overwrite what this call sees.
            	handler(state, code, size);
            	break;
            	
            case StringConstUtil.FORMAT_FAILURE_UPDATE:
            	formatFailure();
            	break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * State "0" with codes 1–3 gives modes 1–3 (progress and completion); state "1" with codes 1–6
     * gives failure modes 4–9. For example, state "1" with code "4" gives mode 7, which shows
     * format_failure_four.
     */
    public void handler(String state, String code, String size)
	{
    	Logger.d(TAG, "handler state = " + state + "  code = " + code + "  size = " + size);
    	if((state.equals("0")) && (code.equals("1")))
    	{
    		mode = 1;
    	}else if((state.equals("0")) && (code.equals("2")))
    	{
    		mode = 2;
    	}else if((state.equals("0")) && (code.equals("3")))
    	{
    		mode = 3;
    	}else if((state.equals("1")) && (code.equals("1")))
    	{
    		mode = 4;
    	}else if((state.equals("1")) && (code.equals("2")))
    	{
    		mode = 5;
    	}else if((state.equals("1")) && (code.equals("3")))
    	{
    		mode = 6;
    	}else if((state.equals("1")) && (code.equals("4")))
    	{
    		mode = 7;
    	}else if((state.equals("1")) && (code.equals("5")))
    	{
    		mode = 8;
    	}else if((state.equals("1")) && (code.equals("6")))
    	{
    		mode = 9;
    	}
    	Logger.d(TAG, "mode = " + mode);
		switch (mode) 
		{
		case 1:
			format_drive.setText(R.string.unloaded_disk);
			save_file.setVisibility(View.INVISIBLE);
			
			break;
		case 2:
			save_file.setVisibility(View.INVISIBLE);
			format_drive.setText(R.string.begin_format);
			break;
		case 3:
			isFormating = false;
			tv_begin_format.setBackgroundColor(getResources().getColor(R.color.title_color));
			tv_begin_format.setText(R.string.format_complete);
			format_drive.setText(R.string.format_complete);
			save_file.setVisibility(View.VISIBLE);
			// An empty or non-numeric size throws NumberFormatException here, which leaves the
			// capacity empty so only the label is shown.
			try
			{
				hardDriveCapacity = StringUtils.formatString(Long.parseLong(size));
			}
			catch (NumberFormatException e)
			{
				hardDriveCapacity = "";
			}
			save_file.setText(getResources().getText(R.string.capability) + hardDriveCapacity);
			format_animation.clearAnimation();
			format_animation.setVisibility(View.GONE);
			break;
			
		case 4:
			Logger.d(TAG, "one");
			// The reset is queued rather than called, so it runs after this text is set;
			// formatFailure does not touch format_drive, so the failure message survives.
			formatHandler.sendEmptyMessage(StringConstUtil.FORMAT_FAILURE_UPDATE);
			format_drive.setText(R.string.format_failure_one);
			
			break;
		case 5:
			Logger.d(TAG, "two");
			formatFailure(); // before the reason is shown, which it would hide
			format_drive.setText(R.string.format_failure_two);
			save_file.setVisibility(View.VISIBLE);
			save_file.setText(R.string.failure_reason_two);
			
			break;
		case 6:
			Logger.d(TAG, "three");
			formatHandler.sendEmptyMessage(StringConstUtil.FORMAT_FAILURE_UPDATE);
			format_drive.setText(R.string.format_failure_three);
			break;
		case 7:
			Logger.d(TAG, "four");
			formatHandler.sendEmptyMessage(StringConstUtil.FORMAT_FAILURE_UPDATE);
			format_drive.setText(R.string.format_failure_four);
			break;
		case 8:
			Logger.d(TAG, "five");
			formatHandler.sendEmptyMessage(StringConstUtil.FORMAT_FAILURE_UPDATE);
			format_drive.setText(R.string.format_failure_five);
			break;
		case 9:
			Logger.d(TAG, "six");
			formatHandler.sendEmptyMessage(StringConstUtil.FORMAT_FAILURE_UPDATE);
			format_drive.setText(R.string.format_failure_six);
			
			break;

		default:
			break;
		}
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Consumes only the first back press while formatting, so the screen cannot be left
    	// mid-format; other keys and repeats go to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
    	{
    		if(isFormating)
    		{
				return true;
			}
    	}
    	return super.onKeyDown(keyCode, event);
	}
    
    /**
     * Returns the screen to idle: unlocks it, restores the button colour, stops and hides the
     * spinner and hides save_file. The format_drive text is left as the caller set it.
     */
    public void formatFailure()
    {
    	Logger.d(TAG, "formatFailure");
    	isFormating = false;
    	tv_begin_format.setBackgroundColor(getResources().getColor(R.color.title_color));
    	format_animation.clearAnimation();
		format_animation.setVisibility(View.GONE);
		save_file.setVisibility(View.INVISIBLE);
    }
    
    private BroadcastReceiver FormatBroadCastReceiver = new BroadcastReceiver() 
    {

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Only extras from this action are copied; the filter registered in onCreate admits no
			// other.
			if(intent.getAction().equals("com.elrolia.vwifi.setting.ui.formatdrive"))
			{
				Logger.d(TAG, "++com.elrolia.vwifi.setting.ui.formatdrive++");
				state = extraOrEmpty(intent.getStringExtra("state"));
				code = extraOrEmpty(intent.getStringExtra("code"));
				size = extraOrEmpty(intent.getStringExtra("size"));
				Logger.d("tll", "state = " + state + "  code = " + code + "  size = " + size);
				formatHandler.sendEmptyMessage(StringConstUtil.FORMAT_UPDATE_DATA);
			}
		}
    };
    
    /**
     * A missing extra arrives as null from getStringExtra; mapping it to "" lets onClick and
     * handler() compare it without a null check.
     */
    private static String extraOrEmpty(String value)
    {
        return value != null ? value : "";
    }
    
    /**
     * Reads the full display width in pixels; it is used only to size the confirmation dialog.
     */
    public int getWidth()
    {
        WindowManager manage = (WindowManager) getSystemService(WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
		int width = manage.getDefaultDisplay().getWidth();
        return width;
    }
}

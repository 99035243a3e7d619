/*
 * Feedback screen: the text box is capped at StringConstUtil.INPUT_MAX_LENGTH characters and a
 * counter below it is refreshed after every edit. Submit hands non-empty text to SendMessageTask
 * together with mHandler. mHandler reacts to a SET_SEND_MESSAGE message, whose arg1 picks the
 * success or failure text shown in a one-button SetCommonDialog.
 */
package com.elrolia.vwifi.setting.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.dialog.SetCommonDialog;
import com.elrolia.vwifi.setting.task.SendMessageTask;
import com.elrolia.vwifi.util.StringConstUtil;
import com.elrolia.vwifi.util.StringUtils;

/**
 * 意见反馈：输入意见（最多400字），提交后以邮件发出，并弹框提示结果
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private View layout_back;
	private EditText edit_text;
	private TextView input_number;
	private Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		input_number = (TextView) findViewById(R.id.input_number);
		edit_text = (EditText) findViewById(R.id.edit_text);
		// The length filter stops input past the limit, so the counter never goes above the
		// maximum.
		edit_text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(StringConstUtil.INPUT_MAX_LENGTH) });
		edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counting in afterTextChanged sees the text after the filter has trimmed it.
				showInputNumber();
			}
		});
		// Called once up front so the counter reads 0 out of the maximum before any typing.
		showInputNumber();

		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	/**
	 * 显示已输入字数/最多字数
	 */
	private void showInputNumber() {
		input_number.setText(edit_text.getText().length() + "/" + StringConstUtil.INPUT_MAX_LENGTH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.bt_submit:
			String message = edit_text.getText().toString();
			// Empty text only shows a hint and sends nothing; each non-empty tap starts a separate
			// task.
			if (StringUtils.isNullOrEmpty(message)) {
				Toast.makeText(this, R.string.advice_prompt, Toast.LENGTH_SHORT).show();
			} else {
				new SendMessageTask(this, mHandler, message).execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The handler is an anonymous inner class tied to this activity; the lint warning about that
	 * is suppressed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandleUtil.SET_SEND_MESSAGE:
				// Any arg1 other than SET_SEND_MESSAGE_SUCCESS is shown as a failure.
				String result = getString(msg.arg1 == HandleUtil.SET_SEND_MESSAGE_SUCCESS ? R.string.send_message_success
						: R.string.send_message_failure);
				// 单按钮提示框，确定只关闭弹框
				new SetCommonDialog(FeedbackActivity.this, R.style.router_theme_dialog, null, mHandler, result,
						StringConstUtil.FEED_BACK_DIALOG).show();
				break;
			default:
				break;
			}
			// Every message, matched or not, is passed on to the base Handler afterwards.
			super.handleMessage(msg);
		}
	};
}

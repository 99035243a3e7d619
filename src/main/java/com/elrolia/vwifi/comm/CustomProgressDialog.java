/*
 * Builds a centred loading dialog from a fixed style and layout; callers go through createDialog,
 * then may call setMessage, then show it.
 */
package com.elrolia.vwifi.comm;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.elrolia.vwifi.R;

/**
 * 加载中对话框：一个转动的图标和一行提示
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.loading_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置提示语
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		// The view exists only once content is set, which createDialog does; a dialog built with
		// the public constructor alone finds null here and the text is left unset.
		TextView tipTextView = (TextView) findViewById(R.id.tipTextView);
		if (tipTextView != null) {
			tipTextView.setText(strMessage);
		}
		return this;
	}
}

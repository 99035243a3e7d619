/*
 * Emails a feedback text from a background thread and reports the outcome to a Handler.
 * doInBackground fills a MailSenderInfo with fixed server and account settings, uses the
 * about_advice string as the subject and the given message as the body, and sends it with
 * SimpleMailSender. onPostExecute then posts SET_SEND_MESSAGE with the outcome in arg1.
 */
package com.elrolia.vwifi.setting.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.setting.bean.HandleUtil;
import com.elrolia.vwifi.setting.sendmessage.MailSenderInfo;
import com.elrolia.vwifi.setting.sendmessage.SimpleMailSender;

public class SendMessageTask extends AsyncTask<Integer, Integer, String>{
	private Handler mHandler;
	/**
	 * Stays 0 unless sendTextMail returns true, so a false result and an exception both report 0.
	 */
	private int sendMessageSuccess;
	private Context context;
	private String sendMessage;
	
	public SendMessageTask(Context mContext, Handler mHandler, String message){
		this.context = mContext;
		this.mHandler = mHandler;
		this.sendMessage = message;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... arg0) {
		// Any exception during setup or sending is caught here and leaves the result code at its
		// default of 0.
		try {
			MailSenderInfo mailInfo = new MailSenderInfo(); 
			mailInfo.setMailServerHost("smtp.mail.example"); 
			mailInfo.setMailServerPort("25"); 
			mailInfo.setValidate(true); 
			mailInfo.setUserName("support@mail.example"); 
			mailInfo.setPassword("PASSWORD_PLACEHOLDER"); 
			mailInfo.setFromAddress("support@mail.example"); 
			mailInfo.setToAddress("support@mail.example"); 
			mailInfo.setSubject(context.getResources().getString(R.string.about_advice)); 
			mailInfo.setContent(sendMessage); 
			SimpleMailSender sms = new SimpleMailSender(); 
			boolean isSendMessageSuccess = sms.sendTextMail(mailInfo);
			if(isSendMessageSuccess){
				sendMessageSuccess = HandleUtil.SET_SEND_MESSAGE_SUCCESS;
			}else{
				sendMessageSuccess = 0;
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// arg1 is SET_SEND_MESSAGE_SUCCESS after a successful send and 0 otherwise.
		Message msg = new Message();
		msg.arg1 = sendMessageSuccess;
		msg.what = HandleUtil.SET_SEND_MESSAGE;
		mHandler.sendMessage(msg);
	}
	
}

/*
 * Sends one plain-text mail over SMTP from a MailSenderInfo; all mail errors are caught, so
 * callers only ever see true or false.
 */
package com.elrolia.vwifi.setting.sendmessage;

import java.util.Date;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 以纯文本格式发送邮件（SMTP）
 */
public class SimpleMailSender {

	/**
	 * 发送文本邮件，成功返回true；连接、验证或发送失败返回false
	 */
	public boolean sendTextMail(MailSenderInfo mailInfo) {
		// Stays null when validation is off, and the Session then connects without logging in.
		Authenticator authenticator = null;
		// 需要身份验证时，用账号和密码登录SMTP服务器
		if (mailInfo.isValidate()) {
			final String userName = mailInfo.getUserName();
			final String password = mailInfo.getPassword();
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(userName, password);
				}
			};
		}
		// A new Session per call, so settings never carry over between sends.
		Session sendMailSession = Session.getInstance(mailInfo.getProperties(), authenticator);
		try {
			// Address parse errors from InternetAddress are MessagingExceptions too, so they also
			// end in the catch and return false.
			MimeMessage mailMessage = new MimeMessage(sendMailSession);
			mailMessage.setFrom(new InternetAddress(mailInfo.getFromAddress()));
			mailMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
			mailMessage.setSubject(mailInfo.getSubject(), "UTF-8");
			mailMessage.setSentDate(new Date());
			mailMessage.setText(mailInfo.getContent(), "UTF-8");
			// Blocks until the server has taken or refused the mail.
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			ex.printStackTrace();
		}
		return false;
	}
}

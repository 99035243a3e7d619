/*
 * Holds the settings for one outgoing mail and turns the server part into the Properties a mail
 * Session is built from. Only host, port and the auth flag go into those Properties; account,
 * addresses, subject and body are read separately by the sender.
 */
package com.elrolia.vwifi.setting.sendmessage;

import java.util.Properties;

/**
 * 发送邮件需要的信息：服务器、端口、是否验证、账号、收发地址、标题和内容
 */
public class MailSenderInfo {
	private String mailServerHost;
	/**
	 * Defaults to SMTP port 25; kept as a string because it is put into the Properties as is.
	 */
	private String mailServerPort = "25";
	/**
	 * When false no authenticator is built and mail.smtp.auth is "false", so userName and password
	 * go unused.
	 */
	private boolean validate = false;
	private String userName;
	private String password;
	private String fromAddress;
	private String toAddress;
	private String subject;
	private String content;

	/**
	 * 生成邮件会话的属性
	 */
	public Properties getProperties() {
		// Built anew on each call; mailServerHost must be set first, since Properties rejects a
		// null value with an exception.
		Properties p = new Properties();
		p.put("mail.smtp.host", mailServerHost);
		p.put("mail.smtp.port", mailServerPort);
		p.put("mail.smtp.auth", validate ? "true" : "false");
		return p;
	}

	public String getMailServerHost() {
		return mailServerHost;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public String getMailServerPort() {
		return mailServerPort;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

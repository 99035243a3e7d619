// Stand-in for the feedback mail server smtp.mail.example: a real SMTP server (GreenMail) on
// 127.0.0.1:25 that takes the login SendMessageTask uses and keeps the mails it receives.
package com.elrolia.vwifi.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailServer {
	public static final String USER = "support@mail.example";
	public static final String PASSWORD = "PASSWORD_PLACEHOLDER";

	/** Starts the server; read what it got with getReceivedMessages() and end it with stop(). */
	public static GreenMail start() {
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser(USER, USER, PASSWORD);
		mail.start();
		return mail;
	}
}

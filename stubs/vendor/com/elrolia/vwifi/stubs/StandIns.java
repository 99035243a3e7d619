// Starts the stand-ins for the maker's servers (www.vendor.example and smtp.mail.example) and keeps
// them running until the process ends; stubs/hosts and the trust store named in pom.xml point the
// app's names at them.
package com.elrolia.vwifi.stubs;

import com.icegreen.greenmail.util.GreenMail;

public class StandIns {
	public static void main(String[] args) throws Exception {
		final VendorServer vendor = VendorServer.start();
		final GreenMail mail = MailServer.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			mail.stop();
			vendor.stop();
		}));
		System.out.println("www.vendor.example on 127.0.0.1:80/443, smtp.mail.example on 127.0.0.1:25");
		Thread.currentThread().join();
	}
}

/*
 * Loopback host and port where PushService opens its push-message socket.
 */
package com.elrolia.vwifi.comm;

public class ConstantsApp {

	public static final String SOCKET_ADDREE = "127.0.0.1";

	public static final int SOCKET_PORT = 9988;
}

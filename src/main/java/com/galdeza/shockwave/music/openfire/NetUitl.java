package com.galdeza.shockwave.music.openfire;

import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The one connection to the chat server (Constants.SERVERDOMAIN:SERVERPORT), signed in
 * anonymously; rooms are joined on it.
 */
public class NetUitl {

	private static final String TAG = NetUitl.class.getSimpleName();

	private static XMPPConnection connection;

	/**
	 * The connection, made and signed in first when there is none; null when the server cannot be
	 * reached. Network work: call it off the main thread.
	 */
	public static synchronized XMPPConnection getConnection() {
		if (connection == null || !connection.isConnected()) {
			ConnectionConfiguration config = new ConnectionConfiguration(Constants.SERVERDOMAIN, Constants.SERVERPORT);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setSASLAuthenticationEnabled(true);
			XMPPConnection c = new XMPPConnection(config);
			try {
				c.connect();
				c.loginAnonymously();
				connection = c;
			} catch (XMPPException e) {
				Log.e(TAG, "can't reach the chat server: " + e.getMessage());
				c.disconnect();
				connection = null;
			}
		}
		return connection;
	}

	/**
	 * Drops the connection, so the next getConnection makes a new one.
	 */
	public static synchronized void tryReconnect() {
		final XMPPConnection old = connection;
		connection = null;
		if (old != null) {
			new Thread() {
				@Override
				public void run() {
					old.disconnect();
				}
			}.start();
		}
	}
}

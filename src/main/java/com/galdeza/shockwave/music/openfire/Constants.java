/*
 * Mutable static XMPP settings: the server domain, client port 5222, a conference suffix for room
 * addresses, and a shared VCard that starts as null.
 */
package com.galdeza.shockwave.music.openfire;

import org.jivesoftware.smackx.packet.VCard;

public class Constants {
	public static String SERVERDOMAIN = "chat.example";
	public static int SERVERPORT = 5222;
	public static String CHAT_ROOM_SERVER = "@conference.chat.example";

	public static VCard vCard = null;
}

/*
 * Receives Smack packets from a chat room. Each message that has a body is forwarded to an Android
 * Handler as a RECEIVE message, with a Bundle holding the sender, the message type and the body.
 * Packets without a body are only logged. Routing through the Handler moves the processing onto
 * the handler's own thread.
 */
package com.galdeza.shockwave.music.openfire;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.DelayInformation;

public class ChatPacketListener implements PacketListener {

	/**
	 * This is the what code that InformationTransferStation's handler switches on.
	 */
	public static final int RECEIVE = 0x1001;

	private Handler handler;

	public ChatPacketListener(Handler _handler) {
		handler = _handler;
	}

	@Override
	public void processPacket(Packet packet) {
		System.out.println("message package:" + packet.toXML());

		Message message = (Message) packet;
		Message.Type msgType = message.getType();
		String from = message.getFrom();

		if (message.getBody() != null) {
			DelayInformation extension = (DelayInformation) message
					.getExtension("x", "jabber:x:delay");
			System.out.println("message received, type:" + msgType.toString());
			android.os.Message msg = new android.os.Message();
			msg.what = RECEIVE;

			Bundle bd = new Bundle();
			bd.putString("from", from);
			bd.putString("type", msgType.toString());
			bd.putString("body", message.getBody());

			msg.setData(bd);
			handler.sendMessage(msg);
		} else {
			Log.e("other message", String.valueOf(packet.getXmlns()));
		}
	}

}

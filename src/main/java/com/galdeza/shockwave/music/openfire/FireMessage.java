package com.galdeza.shockwave.music.openfire;

/**
 * A chat-room message body (JSON): its type ("message", "gift", "ad") says which subclass holds
 * the rest.
 */
public class FireMessage {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

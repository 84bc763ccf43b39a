package com.galdeza.shockwave.music.model.live;

import java.io.Serializable;

/**
 * The anchor of an interactive room.
 */
public class ChatroomAuthor implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String nickname;
	private String avatar;
	/** The author's jid in the room shown with it (room@conference/nickname), set by that room. */
	private String jid;

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
}

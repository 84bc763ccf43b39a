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

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}

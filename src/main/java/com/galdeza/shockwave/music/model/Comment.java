package com.galdeza.shockwave.music.model;

/**
 * A viewer's comment on a program.
 */
public class Comment {

	private int uid;
	private String username;
	private String avatar;
	private String created_at;
	private String text;

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getText() {
		return text;
	}
}

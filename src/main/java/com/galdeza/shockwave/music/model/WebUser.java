package com.galdeza.shockwave.music.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * A user as the server returns it (sign-in, registration, profile). The columns are those of the
 * local user table, which extends this class through User.
 */
public class WebUser extends ErrorMessage {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	protected int uid;
	@DatabaseField
	protected String uname;
	/**
	 * Empty, not null, for a guest: the chat code reads its length.
	 */
	@DatabaseField
	protected String nickname = "";
	@DatabaseField
	protected String gender;
	@DatabaseField
	protected String location;
	@DatabaseField
	protected String avatar;
	@DatabaseField
	protected String mobile;
	@DatabaseField
	protected String email;
	@DatabaseField
	protected boolean emailVerify;
	@DatabaseField
	protected int integrity;
	@DatabaseField
	protected int point;
	@DatabaseField
	protected int level;
	@DatabaseField
	protected String levelName;
	@DatabaseField
	protected int gift_sent;
	@DatabaseField
	protected int gift_rec;
	@DatabaseField
	protected int china_coin;
	/**
	 * Above 0 for an anchor.
	 */
	@DatabaseField
	protected int type;

	public WebUser() {
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getLocation() {
		return location;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public boolean isEmailVerify() {
		return emailVerify;
	}

	public int getIntegrity() {
		return integrity;
	}

	public int getPoint() {
		return point;
	}

	public int getLevel() {
		return level;
	}

	public String getLevelName() {
		return levelName;
	}

	public int getGift_sent() {
		return gift_sent;
	}

	public int getGift_rec() {
		return gift_rec;
	}

	public int getChina_coin() {
		return china_coin;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return super.toString() + " uid=" + uid + " uname=" + uname + " nickname=" + nickname;
	}
}

package com.galdeza.shockwave.music.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * The signed-in user kept on the device: the server's user fields, writable, plus the password.
 */
public class User extends WebUser {

	private static final long serialVersionUID = 1L;

	@DatabaseField
	protected String password;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailVerify(boolean emailVerify) {
		this.emailVerify = emailVerify;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setGift_sent(int gift_sent) {
		this.gift_sent = gift_sent;
	}

	public void setGift_rec(int gift_rec) {
		this.gift_rec = gift_rec;
	}

	public void setChina_coin(int china_coin) {
		this.china_coin = china_coin;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

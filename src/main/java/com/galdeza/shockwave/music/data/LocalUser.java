/*
 * Keeps the signed-in user as a row of the user table, extending User with an online flag and the
 * usernames, tokens and token secrets of two weibo accounts. copyDataFromWebuser fills the
 * inherited profile fields from a server WebUser and marks the user online, while the isBind
 * methods report whether a credential pair is present.
 */
package com.galdeza.shockwave.music.data;

import com.galdeza.shockwave.music.model.User;
import com.galdeza.shockwave.music.model.WebUser;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user")
public class LocalUser extends User {
	private static final long serialVersionUID = 1L;

	@DatabaseField
	String weibo;

	@DatabaseField
	String sina_username;

	@DatabaseField
	String sina_token;

	@DatabaseField
	String sina_token_secret;

	@DatabaseField
	String tencent_username;

	@DatabaseField
	String tencent_token;

	@DatabaseField
	String tencent_token_secret;
	
	/**
	 * New objects start offline; copyDataFromWebuser sets this to true.
	 */
	@DatabaseField
	boolean state = false;

	public boolean isOnLine() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
	
	/**
	 * Bound only if token and secret are both non-null and at least two characters long; for
	 * example a token "ab" with a null secret gives false, and a one-character token also gives
	 * false.
	 */
	public Boolean isBindSinaWeibo() {
		if (sina_token == null || sina_token_secret == null || sina_token.length() <= 1 || sina_token_secret.length() <= 1) {
			return false;
		}	
		return true;
	}
	
	/**
	 * Same rule as isBindSinaWeibo, applied to the tencent token and secret.
	 */
	public Boolean isBindQQWeibo() {
		if (tencent_token == null || tencent_token_secret == null || tencent_token.length() <= 1 || tencent_token_secret.length() <= 1) {
			return false;
		}	
		return true;
	}
	
	public String getSina_username() {
		return sina_username;
	}

	public void setSina_username(String sina_username) {
		this.sina_username = sina_username;
	}

	public String getSina_token() {
		return sina_token;
	}

	public void setSina_token(String sina_weibo_token) {
		this.sina_token = sina_weibo_token;
	}

	public String getSina_token_secret() {
		return sina_token_secret;
	}

	public void setSina_token_secret(String sina_weibo_token_secret) {
		this.sina_token_secret = sina_weibo_token_secret;
	}

	public String getTencent_username() {
		return tencent_username;
	}

	public void setTencent_username(String tencent_username) {
		this.tencent_username = tencent_username;
	}

	public String getTencent_token() {
		return tencent_token;
	}

	public void setTencent_token(String tencent_token) {
		this.tencent_token = tencent_token;
	}

	public String getTencent_token_secret() {
		return tencent_token_secret;
	}

	public void setTencent_token_secret(String tencent_token_secret) {
		this.tencent_token_secret = tencent_token_secret;
	}

	public LocalUser() {

	}

	/**
	 * Copies the profile field by field, marks the user online and returns this for chaining; the
	 * weibo credentials are not touched, so an existing binding survives the copy.
	 */
	public LocalUser copyDataFromWebuser(WebUser user) {
		this.setUid(user.getUid());
		this.setUname(user.getUname());
		this.setNickname(user.getNickname());
		this.setGender(user.getGender());
		this.setLocation(user.getLocation());
		
		this.setAvatar(user.getAvatar());
		this.setMobile(user.getMobile());
		this.setIntegrity(user.getIntegrity());
		this.setPoint(user.getPoint());
		this.setLevel(user.getLevel());
		
		this.setLevelName(user.getLevelName());
		this.setGift_sent(user.getGift_sent());
		this.setGift_rec(user.getGift_rec());
		this.setChina_coin(user.getChina_coin());
		this.setType(user.getType());
		
		this.setState(true);
		this.setEmail(user.getEmail());
		this.setEmailVerify(user.isEmailVerify());
		return this;
	}

}

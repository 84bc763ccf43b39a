package com.galdeza.shockwave.music.openfire;

/**
 * An ad pushed into a chat room: shown in the room's bar for show_time seconds.
 */
public class FireMessageAd extends FireMessage {

	private boolean is_need_login;
	private String click_url;
	private String title;
	private String image_url;
	private String adtype;
	private int show_time;

	public FireMessageAd() {
		this.setType("ad");
	}

	public boolean isIs_need_login() {
		return is_need_login;
	}

	public void setIs_need_login(boolean is_need_login) {
		this.is_need_login = is_need_login;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public int getShow_time() {
		return show_time;
	}

	public void setShow_time(int show_time) {
		this.show_time = show_time;
	}
}

package com.galdeza.shockwave.music.model.live;

import java.io.Serializable;

/**
 * An entry of an interactive room's menu: gift, product list, call or web page (adtype).
 */
public class Menu implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean is_need_login;
	private String click_url;
	private String title;
	private String image_url;
	private String adtype;

	public boolean isIs_need_login() {
		return is_need_login;
	}

	public String getClick_url() {
		return click_url;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getAdtype() {
		return adtype;
	}
}

/*
 * Holds the data for one menu entry: a title, an image given as a drawable resource id or a URL, a
 * type tag, a click URL, a login flag and a show time. An entry is filled from a Menu or a
 * FireMessageAd, which is also kept for later retrieval, or from plain values. String getters
 * return "" instead of null.
 */
package com.galdeza.shockwave.music.widget.menu;

import com.galdeza.shockwave.music.model.live.Menu;
import com.galdeza.shockwave.music.openfire.FireMessageAd;

public class MenuItem {

	public static final String ITEM_GIFT = "gift";
	public static final String ITEM_PRD = "prd";
	public static final String ITEM_WEB = "web";
	public static final String ITEM_TEL = "tel";
	
	/**
	 * Public, and also reached through getId/setId; only the (menu_id, name, icon_id) constructor
	 * sets it.
	 */
	public int id;
	
	private String title;
	private int img_res;
	private String img_url;
	private String type;
	private Menu menu;
	private FireMessageAd data;
	
	/**
	 * Items built from plain values need login by default; the Menu and FireMessageAd constructors
	 * overwrite this.
	 */
	private boolean is_need_login = true;
	private String click_url = "";
	/**
	 * Set only by the FireMessageAd constructor or setShow_time; otherwise 0.
	 */
	private int show_time;
	
	public MenuItem() {
		
	}
	
	
	/**
	 * Copies the display fields out of menu, which must not be null; show_time and img_res stay 0.
	 */
	public MenuItem(Menu menu){
		this.menu = menu;
		is_need_login = menu.isIs_need_login();
		click_url = menu.getClick_url();
		title = menu.getTitle();
		img_url = menu.getImage_url();
		type = menu.getAdtype();
	}
	
	/**
	 * Copies the same fields as the Menu constructor, plus show_time; data must not be null.
	 */
	public MenuItem(FireMessageAd data){
		this.data = data;
		is_need_login = data.isIs_need_login();
		click_url = data.getClick_url();
		title = data.getTitle();
		img_url = data.getImage_url();
		type = data.getAdtype();
		show_time = data.getShow_time();
	}
	
	public int getShow_time() {
		return show_time;
	}


	public void setShow_time(int show_time) {
		this.show_time = show_time;
	}


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title == null?"":title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getImg_res() {
		return img_res;
	}
	public void setImg_res(int img_res) {
		this.img_res = img_res;
	}


	public String getImg_url() {
		return img_url == null?"":img_url;
	}


	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getType() {
		return type == null?"":type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public FireMessageAd getData() {
		return data;
	}


	public void setData(FireMessageAd data) {
		this.data = data;
	}


	public Menu getMenu() {
		return menu;
	}


	public void setMenu(Menu menu) {
		this.menu = menu;
	}


	public boolean isIs_need_login() {
		return is_need_login;
	}


	public void setIs_need_login(boolean is_need_login) {
		this.is_need_login = is_need_login;
	}


	public String getClick_url() {
		return click_url == null?"":click_url;
	}


	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}


	public MenuItem(int res_id) {
		this.img_res = res_id;
	}


	/**
	 * type and img_url stay null, so getType and getImg_url return "".
	 */
	public MenuItem(int menu_id, String name, int icon_id) {
		id = menu_id;
		title = name;
		img_res = icon_id;
	}
	
	public MenuItem(String tag, String name, int icon_id) {
		type = tag;
		title = name;
		img_res = icon_id;
	}
	
	public MenuItem(String tag, String name, String img_url) {
		type = tag;
		title = name;
		this.img_url = img_url;
	}
}

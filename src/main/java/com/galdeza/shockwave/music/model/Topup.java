package com.galdeza.shockwave.music.model;

/**
 * A coin top-up offer: the coins (title) and the price in yuan.
 */
public class Topup {

	private String title;
	private String price;

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}
}

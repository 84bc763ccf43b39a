package com.galdeza.shockwave.music.model;

import java.io.Serializable;

/**
 * A gift a viewer can send to the anchor; price in coins.
 */
public class GiftItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String img;
	private int price;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public int getPrice() {
		return price;
	}
}

/*
 * Gift entry with a count, an image address and a unit price. No behaviour beyond getters and
 * setters, and nothing is checked or computed.
 */
package com.galdeza.shockwave.music.model;

/**
 * 礼物记录
 */
public class GiftRecord {
	private int gift_num;
	private String gift_url;
	private int gift_price;
	
	public int getGift_num() {
		return gift_num;
	}
	public void setGift_num(int gift_num) {
		this.gift_num = gift_num;
	}
	public String getGift_url() {
		return gift_url;
	}
	public void setGift_url(String gift_url) {
		this.gift_url = gift_url;
	}
	public int getGift_price() {
		return gift_price;
	}
	public void setGift_price(int gift_price) {
		this.gift_price = gift_price;
	}
	
	

}

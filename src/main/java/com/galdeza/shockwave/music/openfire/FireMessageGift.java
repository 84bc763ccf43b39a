/*
 * Gift chat payload; the constructor sets its type to "gift". Gson serializes fields by name, so
 * the JSON carries gift_name, gift_count, gift_id and from_uid, as built by
 * InformationTransferStation for both praise and paid gifts.
 */
package com.galdeza.shockwave.music.openfire;

public class FireMessageGift extends FireMessage {

	private String gift_name; // gift_name
	private int gift_count; // gift_count
	private int gift_id; // gift_id
	private int from_uid;

	public FireMessageGift() {
		this.setType("gift");

	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public int getGift_count() {
		return gift_count;
	}

	public void setGift_count(int gift_count) {
		this.gift_count = gift_count;
	}

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public int getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(int from_uid) {
		this.from_uid = from_uid;
	}

}

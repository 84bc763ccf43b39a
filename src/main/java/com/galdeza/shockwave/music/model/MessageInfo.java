package com.galdeza.shockwave.music.model;

/**
 * A line of the chat room: type "MSG", "GIFT" or "GOOD" (praise), the sender's name and uid, the
 * text, and the gift id (or the praise picture) it shows.
 */
public class MessageInfo {

	private String type;
	private String from;
	private Integer fromid;
	private String msg;
	private int id;

	public MessageInfo(String type, String from, Integer fromid, String msg, int id) {
		this.type = type;
		this.from = from;
		this.fromid = fromid;
		this.msg = msg;
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public Integer getFromid() {
		return fromid;
	}

	public String getMsg() {
		return msg;
	}

	public int getId() {
		return id;
	}
}

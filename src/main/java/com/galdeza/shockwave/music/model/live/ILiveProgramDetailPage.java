/*
 * Response model for one live program's detail page. It extends ErrorMessage, so one object
 * carries the error fields along with the program's image, rating, date, stream address (m3u8),
 * chatroom, room id, host, menu and EPG entries. getProgram converts it into the general model
 * Program.
 */
package com.galdeza.shockwave.music.model.live;

import com.galdeza.shockwave.music.model.ErrorMessage;

import java.util.List;

public class ILiveProgramDetailPage extends ErrorMessage {

	private static final long serialVersionUID = 1L;

	private String image;
	private String rating;
	private String pubdate;
	private int id;
	private String title;
	private String m3u8;
	private String chatroom;
	/**
	 * hdType and hdlive stay at 0 and false when the input never sets them.
	 */
	private int hdType = 0;
	private boolean hdlive = false;
	private ChatroomAuthor author;

	/**
	 * Unlike the getters in Channels, the menu and epg getters return null when unset.
	 */
	private List<Menu> menu;

	private List<Detail> epg;

	private int roomId;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public int getHdType() {
		return hdType;
	}

	public void setHdType(int hdType) {
		this.hdType = hdType;
	}

	public boolean isHdlive() {
		return hdlive;
	}

	public void setHdlive(boolean hdlive) {
		this.hdlive = hdlive;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getChatroom() {
		return chatroom;
	}

	public void setChatroom(String chatroom) {
		this.chatroom = chatroom;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public ChatroomAuthor getAuthor() {
		return author;
	}

	public void setAuthor(ChatroomAuthor author) {
		this.author = author;
	}

	public List<Menu> getMenu() {
		return menu;
	}

	public void setMenu(List<Menu> menu) {
		this.menu = menu;
	}

	public List<Detail> getEpg() {
		return epg;
	}

	public void setEpg(List<Detail> epg) {
		this.epg = epg;
	}

	/**
	 * Builds a new model.Program on each call from id, title, pubdate, image, rating, m3u8, hdType
	 * and hdlive. The other arguments are fixed values: 直播, an empty string, "0", 0 and true. The
	 * qualified name is needed because this package declares its own Program class.
	 */
	public com.galdeza.shockwave.music.model.Program getProgram() {
		return new com.galdeza.shockwave.music.model.Program(id, title, "直播", pubdate, image, "", "0", rating,
				m3u8, 0, true, hdType, hdlive);
	}
}

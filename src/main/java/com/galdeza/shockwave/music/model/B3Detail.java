package com.galdeza.shockwave.music.model;

/**
 * An entry of a hot-topic or micro-live list. An entry with a url opens that page; otherwise it
 * plays its m3u8 or shows its image.
 */
public class B3Detail {

	private int id;
	private String title;
	private String desc;
	private String channel;
	private String pubdate;
	private String icon;
	private String image;
	private String m3u8;
	private String url = "";

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getChannel() {
		return channel;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage() {
		return image;
	}

	public String getM3u8() {
		return m3u8;
	}

	public String getUrl() {
		return url == null ? "" : url;
	}

	/**
	 * The entry as an on-demand program, for the player and the program lists.
	 */
	public Program getProgram() {
		return new Program(id, title, "", pubdate, image, desc, "0", "0", m3u8, 0, false, 0);
	}
}

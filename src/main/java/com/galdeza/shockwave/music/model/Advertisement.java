package com.galdeza.shockwave.music.model;

/**
 * An image ad of the content server (readAdsByKey): the picture and where a tap leads.
 */
public class Advertisement {

	private Integer id;
	private String image;
	private String url;

	public Integer getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}

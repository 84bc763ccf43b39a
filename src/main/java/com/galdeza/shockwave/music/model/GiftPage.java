package com.galdeza.shockwave.music.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category of gifts, shown as one page of the gift picker.
 */
public class GiftPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String category;
	private List<GiftItem> items;

	public String getCategory() {
		return category;
	}

	public List<GiftItem> getItems() {
		return items == null ? new ArrayList<GiftItem>() : items;
	}
}

package com.galdeza.shockwave.music.model;

import java.io.Serializable;

/**
 * A result category (sort order or channel) with the label shown on its tab.
 */
public class OrderType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Serializable holder for one string that is never handed out as null.
 */
package com.galdeza.shockwave.music.model;

import java.io.Serializable;

/**
 * HomeItemSent
 */
public class HomeItemSent implements Serializable {

	private static final long serialVersionUID = 649831870733606936L;
	private String strLast;

	public String getSent() {
		// Returns "" while nothing, or null, has been set.
		return strLast == null ? "" : strLast;
	}

	public void setSent(String sent) {
		this.strLast = sent;
	}
}

/*
 * Response that extends ErrorMessage and carries a related-program list, which stays null until
 * set.
 */
package com.galdeza.shockwave.music.model;

import java.util.List;

/**
 * ShowPage
 */
public class ShowPage extends ErrorMessage {

	private static final long serialVersionUID = 1L;
	List<Program> related;

	public List<Program> getRelated() {
		return related;
	}

	public void setRelated(List<Program> related) {
		this.related = related;
	}
}

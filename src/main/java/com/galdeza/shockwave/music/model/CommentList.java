package com.galdeza.shockwave.music.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a program (readCommentsById), newest first as the server sends them.
 */
public class CommentList extends ErrorMessage {

	private static final long serialVersionUID = 1L;

	private List<Comment> comments;

	public List<Comment> getComments() {
		return comments == null ? new ArrayList<Comment>() : comments;
	}
}

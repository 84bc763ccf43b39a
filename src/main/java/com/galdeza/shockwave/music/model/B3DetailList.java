package com.galdeza.shockwave.music.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of B3Detail entries; next_cursor is the next page, 0 after the last.
 */
public class B3DetailList extends ErrorMessage {

	private static final long serialVersionUID = 1L;

	private int next_cursor;
	private List<B3Detail> programs;

	public int getNext_cursor() {
		return next_cursor;
	}

	public List<B3Detail> getPrograms() {
		return programs == null ? new ArrayList<B3Detail>() : programs;
	}
}

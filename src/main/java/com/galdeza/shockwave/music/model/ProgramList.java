package com.galdeza.shockwave.music.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of programs. next_cursor is the next page number; null or 0 when this is the last.
 */
public class ProgramList extends ErrorMessage {

	private static final long serialVersionUID = 1L;

	private List<Program> programs;
	private Integer next_cursor;

	public List<Program> getPrograms() {
		return programs == null ? new ArrayList<Program>() : programs;
	}

	public Integer getNext_cursor() {
		return next_cursor;
	}
}

package com.galdeza.shockwave.music.model.live;

import java.util.List;

/**
 * The schedule of one day: date yyyyMMdd and its entries.
 */
public class ProgramDetail {

	private String date;
	private List<Detail> details;

	public String getDate() {
		return date;
	}

	public List<Detail> getDetails() {
		return details;
	}
}

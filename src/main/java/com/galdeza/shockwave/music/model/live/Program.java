package com.galdeza.shockwave.music.model.live;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A program row of a live channel page: a featured item with the schedule entry it shows. The
 * entry is kept in the cache table as JSON (init2DB / init2Detail).
 */
@DatabaseTable(tableName = "live_program")
public class Program extends Focus {

	private static final long serialVersionUID = 1L;

	private Detail detail;

	@DatabaseField
	private String detail_json;

	/**
	 * Reminders set on this program; not stored.
	 */
	private long count;

	public Detail getDetail() {
		return detail;
	}

	public void init2DB() {
		detail_json = new Gson().toJson(detail);
	}

	public void init2Detail() {
		detail = new Gson().fromJson(detail_json, Detail.class);
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}

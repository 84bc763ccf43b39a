/*
 * ORMLite entity for table live_alert. It stores a live program's id, title, stream address and
 * date, and keeps an in-memory list of Detail entries. LiveAlertDetail extends it and copies these
 * fields once per entry.
 */
package com.galdeza.shockwave.music.model.live;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "live_alert")
public class LiveAlert implements Serializable {

	protected static final long serialVersionUID = -2347445715917188826L;

	@DatabaseField
	protected String id;

	@DatabaseField
	protected String title;

	@DatabaseField
	protected String m3u8;

	@DatabaseField
	protected String date;

	/**
	 * This field is not a DatabaseField, so it is never stored and is null on objects loaded from
	 * the table.
	 */
	private List<Detail> list;

	public LiveAlert() {
	}

	public LiveAlert(LiveProgramDetailPage item, String date,
			List<Detail> list) {
		// Concatenating with an empty string stores the program id in its text form.
		setId(item.getId() + "");
		setTitle(item.getTitle());
		setM3u8(item.getM3u8());
		setDate(date);
		setList(list);
	}

	public List<Detail> getList() {
		return list;
	}

	public void setList(List<Detail> list) {
		this.list = list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}

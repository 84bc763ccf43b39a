/*
 * ORMLite entity for table live_alert_detail, holding one row per schedule entry. Each row
 * combines the parent program fields with the entry's time, type and name, plus an alert time
 * computed from both.
 */
package com.galdeza.shockwave.music.model.live;

import com.galdeza.shockwave.music.util.AlertTools;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "live_alert_detail")
public class LiveAlertDetail extends LiveAlert {
	private static final long serialVersionUID = 4681548613854000706L;

	/**
	 * Column name of alert_time, exposed so it can be used when building queries.
	 */
	public static final String ALERT_TIME = "alert_time";

	/**
	 * The database assigns this on insert; it is 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String time;

	@DatabaseField
	private String type;

	@DatabaseField
	private String name;

	@DatabaseField(columnName=ALERT_TIME)
	private Date alert_time;

	public LiveAlertDetail() {
	}

	public LiveAlertDetail(LiveAlert item, Detail detail) {
		setDate(item.getDate());
		setId(item.getId());
		setM3u8(item.getM3u8());
		setTitle(item.getTitle());

		setTime(detail.getTime());
		setType(detail.getType());
		setName(detail.getName());
		// AlertTools.getTime derives the Date from the program and the entry. The parent's Detail
		// list is not copied into this row.
		setAlert_time(AlertTools.getTime(item, detail));
	}

	@Override
	public String toString() {
		// For example, time 20:00, type A and name B gives "20:00:A B".
		return String.format("%s:%s %s", time, type, name);
	}

	public Date getAlert_time() {
		return alert_time;
	}

	public void setAlert_time(Date alert_time) {
		this.alert_time = alert_time;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

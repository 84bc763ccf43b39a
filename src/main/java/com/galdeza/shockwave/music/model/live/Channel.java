package com.galdeza.shockwave.music.model.live;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A live channel (a tab of the live page), cached for offline start.
 */
@DatabaseTable(tableName = "live_channel")
public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

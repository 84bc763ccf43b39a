package com.galdeza.shockwave.music.model.live;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A featured live program of a channel page, cached per channel (cid) for offline start.
 */
@DatabaseTable(tableName = "live_focus")
public class Focus implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private int cid;

	@DatabaseField
	private int videoId;

	@DatabaseField
	private boolean interactive;

	@DatabaseField
	private String image;

	@DatabaseField
	private String name;

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getVideoId() {
		return videoId;
	}

	public boolean isInteractive() {
		return interactive;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}
}

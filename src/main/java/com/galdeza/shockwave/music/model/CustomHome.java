package com.galdeza.shockwave.music.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A home-page section: the server's list (readTopChannels) and the user's choice and order of
 * sections kept on the device.
 */
@DatabaseTable(tableName = "custom_home")
public class CustomHome {

	@DatabaseField(id = true)
	private int cid;

	@DatabaseField
	private String title;

	/**
	 * Shown by default before the user chooses.
	 */
	@DatabaseField
	private boolean def;

	@DatabaseField
	private boolean isChecked;

	@DatabaseField
	private int chaOrder;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isDef() {
		return def;
	}

	public void setDef(boolean def) {
		this.def = def;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setChaOrder(int chaOrder) {
		this.chaOrder = chaOrder;
	}
}

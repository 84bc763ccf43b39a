package com.galdeza.shockwave.music.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A search keyword the user entered; ids grow with each one, so they give the order.
 */
@DatabaseTable(tableName = "search_history")
public class SearchHistory {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String keyword;

	public SearchHistory() {
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}

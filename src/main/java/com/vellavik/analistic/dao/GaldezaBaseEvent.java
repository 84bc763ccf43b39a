package com.vellavik.analistic.dao;

import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the three analytics events. The columns here (id, falseTimes, url) are shared by every
 * event table; the result of the last send is kept in memory only.
 */
public abstract class GaldezaBaseEvent implements Parcelable {

	/** Row id; 0 until the event has been stored. */
	@DatabaseField(generatedId = true)
	int id;
	/** How many times the server has refused this event. */
	@DatabaseField
	int falseTimes;
	/** Upload address of this event's type. */
	@DatabaseField
	protected String url;

	String result;

	public int getId() {
		return id;
	}

	public int getFalseTimes() {
		return falseTimes;
	}

	public void setFalseTimes(int falseTimes) {
		this.falseTimes = falseTimes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/** 97 visit, 98 video, 99 operation. */
	public abstract int getType();

	/** Sets msg_sig from the token and the event's fields. */
	public abstract String addSign(String appToken);
}

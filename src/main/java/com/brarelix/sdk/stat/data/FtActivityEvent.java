package com.brarelix.sdk.stat.data;

/**
 * A resume or pause of an activity, with the time it happened (for timing the stay).
 */
public class FtActivityEvent {

	private final String activityName;
	private final FtActivityStateType state;
	private final long time = System.currentTimeMillis();

	public FtActivityEvent(String activityName, FtActivityStateType state) {
		this.activityName = activityName;
		this.state = state;
	}

	public String getActivityName() {
		return activityName;
	}

	public FtActivityStateType getState() {
		return state;
	}

	public long getTime() {
		return time;
	}
}

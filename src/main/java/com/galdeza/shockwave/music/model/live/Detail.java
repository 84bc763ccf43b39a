package com.galdeza.shockwave.music.model.live;

import java.io.Serializable;

/**
 * One schedule entry: start time "HH:mm", type and name. canCheck and playing are set by the
 * screens (a reminder can be set / it is on air now).
 */
public class Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private String type;
	private String name;
	private boolean canCheck;
	private boolean playing;

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public boolean getCanCheck() {
		return canCheck;
	}

	public void setCanCheck(boolean canCheck) {
		this.canCheck = canCheck;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	@Override
	public String toString() {
		return time + " " + name;
	}
}

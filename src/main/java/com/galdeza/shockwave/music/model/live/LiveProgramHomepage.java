/*
 * Serializable home-page model with channel, focus and program lists. While a field is null, its
 * getter returns a fresh empty list. Callers can iterate without null checks, but items added to
 * that returned list are not kept.
 */
package com.galdeza.shockwave.music.model.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveProgramHomepage implements Serializable {

	private static final long serialVersionUID = -2807245831176980447L;

	private List<Channel> channels;
	private List<Focus> focus;
	private List<Program> programs;

	public List<Channel> getChannels() {
		return channels == null ? new ArrayList<Channel>() : channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public List<Focus> getFocus() {
		return focus == null ? new ArrayList<Focus>() : focus;
	}

	public void setFocus(List<Focus> focus) {
		this.focus = focus;
	}

	public List<Program> getPrograms() {
		return programs == null ? new ArrayList<Program>() : programs;
	}

	public void setPrograms(List<Program> programs) {
		this.programs = programs;
	}
}

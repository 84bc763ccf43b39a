/*
 * Serializable holder for a Channel list. While no list is set, getChannels returns a new empty
 * list, so anything added to that list is lost.
 */
package com.galdeza.shockwave.music.model.live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channels implements Serializable {

	private static final long serialVersionUID = -7055234451327591398L;

	private List<Channel> channels;

	public List<Channel> getChannels() {
		return channels == null ? new ArrayList<Channel>() : channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

}

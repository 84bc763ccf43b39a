package com.galdeza.shockwave.music.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The top-up offers for a user (readRechargePage).
 */
public class RechargePage extends ErrorMessage {

	private static final long serialVersionUID = 1L;

	private List<Topup> topups;

	public List<Topup> getTopups() {
		return topups == null ? new ArrayList<Topup>() : topups;
	}
}

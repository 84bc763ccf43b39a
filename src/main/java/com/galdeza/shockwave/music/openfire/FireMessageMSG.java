/*
 * Chat text payload; the constructor sets its type to "message". Gson serializes to, from_uid and
 * mbody by field name. A non-empty to makes receivers prefix the body with the addressee.
 */
package com.galdeza.shockwave.music.openfire;

public class FireMessageMSG extends FireMessage {
	private String to; // to
	private int from_uid;
	private String mbody; // mbody

	public FireMessageMSG() {
		this.setType("message");

	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(int from_uid) {
		this.from_uid = from_uid;
	}

	public String getMbody() {
		return mbody;
	}

	public void setMbody(String mbody) {
		this.mbody = mbody;
	}

}

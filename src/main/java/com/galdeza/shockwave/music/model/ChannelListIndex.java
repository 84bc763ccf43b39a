/*
 * Response holder that extends ErrorMessage and carries three parts: the channel list, OrderType
 * entries and a ProgramList.
 */
package com.galdeza.shockwave.music.model;

import java.util.List;

/**
 * ChannelListIndex
 */
public class ChannelListIndex extends ErrorMessage {
	private static final long serialVersionUID = 1L;
	
	/**
	 * No field is initialised, so each getter returns null until its setter has run.
	 */
	private List<Channel> channels ;
	private List<OrderType> ordertype ;
	private ProgramList program ;
	
	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public List<OrderType> getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(List<OrderType> ordertype) {
		this.ordertype = ordertype;
	}

	public ProgramList getProgram() {
		return program;
	}

	public void setProgram(ProgramList program) {
		this.program = program;
	}

}

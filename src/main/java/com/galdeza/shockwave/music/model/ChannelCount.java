/*
 * Response holder that extends ErrorMessage and pairs OrderType entries with a ProgramList. Both
 * fields stay null until their setters are called.
 */
package com.galdeza.shockwave.music.model;

import java.util.List;

/**
 * 在线人数统计接口对应实体
 */
public class ChannelCount extends ErrorMessage {
	private static final long serialVersionUID = 1L;
	List<OrderType> result;
	ProgramList program;
	
	public List<OrderType> getResult() {
		return result;
	}
	public void setResult(List<OrderType> result) {
		this.result = result;
	}
	public ProgramList getProgram() {
		return program;
	}
	public void setProgram(ProgramList program) {
		this.program = program;
	}
	

}

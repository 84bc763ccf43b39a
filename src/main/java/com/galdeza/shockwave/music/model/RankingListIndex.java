/*
 * Ranking response that extends ErrorMessage and holds a ProgramList with its OrderType entries.
 * Both fields stay null until their setters are called.
 */
package com.galdeza.shockwave.music.model;

import java.util.List;

/**
 * 排行榜实体
 */
public class RankingListIndex extends ErrorMessage {
	private static final long serialVersionUID = 1L;
	
	private ProgramList program ;
	private List<OrderType> ordertype ;
	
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

/*
 * Single-bit operation codes (1, 2, 4, 8) whose value trackUserOperate puts on an operation event;
 * the private constructor allows no instances beyond these four.
 */
package com.vellavik.analistic;

public class GaldezaOperType {

	public static GaldezaOperType COMMENT = new GaldezaOperType(0x01);
	public static GaldezaOperType FAVORITE = new GaldezaOperType(0x02);
	public static GaldezaOperType SHARE = new GaldezaOperType(0x04);
	public static GaldezaOperType DOWNLOAD = new GaldezaOperType(0x08);
	
	private int value;
	
	
	public int getValue(){
		return value;
	}
	
	private GaldezaOperType(int i){
		this.value = i;
	}
}

package com.galdeza.shockwave.music.model;

/**
 * 编目类型接口
 */
public interface B3Type {
	
	/**
	 * Catalog type strings; interface fields are implicitly public static final constants.
	 */
	public String hotspot = "hotspot"; 	//点播编目
	public String hdetail = "hdetail";  //精彩详情编目
	public String ilive = "ilive"; 	  	//直播编目
	public String program = "program"; 	//节目单编目
}

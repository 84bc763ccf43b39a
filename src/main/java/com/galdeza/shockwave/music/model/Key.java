/*
 * Search request that pairs a list of keywords with a catalogue type string. Fields stay null
 * until set.
 */
package com.galdeza.shockwave.music.model;

import java.util.List;

/**
 * 搜索关键词类实体
 */
public class Key {
	
	private List<String> keys;		//搜索关键字
	
	private String type;			//搜索编目类型
	
	public List<String> getKeys() {
		return keys;
	}
	
	public void setKeys(List<String> keys) {
		this.keys = keys;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}


}

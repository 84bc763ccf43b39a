/*
 * Program details with a list of related programs. getProgram copies the base fields into a plain
 * Program.
 */
package com.galdeza.shockwave.music.model;

import java.util.List;

/**
 * 节目详情及相关节目
 */
public class ProgramInfo extends Program {
	List<Program> related;

	public List<Program> getRelated() {
		return related;
	}

	public void setRelated(List<Program> related) {
		this.related = related;
	}

	/**
	 * @return 由当前节目信息构造的Program
	 */
	public Program getProgram() {
		// cid, cname and input_close are not copied, and mp4 is rebuilt from m3u8 by the
		// constructor, so a separately set mp4 is lost.
		return new Program(Integer.valueOf(id), title, length, pubdate, image, description, viewed, rating, m3u8, point, live, hdType);
	}
}

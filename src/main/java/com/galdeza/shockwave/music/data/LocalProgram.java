/*
 * Stores programs the user has marked or watched in one programs table, with local_type telling
 * favorite rows from history rows. A row is built from a Program by LocalProgram(Program), tagged
 * and timestamped by ProgramService, listed by LocalProgramService and turned back into a Program
 * by toProgram. The same program id can have both a FAVORITE row and a HISTORY row.
 */
package com.galdeza.shockwave.music.data;

import com.galdeza.shockwave.music.model.Program;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "programs")
public class LocalProgram extends Program {

	public enum LocalType {
		FAVORITE, HISTORY
	}

	@DatabaseField(generatedId = true)
	int _id;

	@DatabaseField
	LocalType local_type;

	/**
	 * Text timestamp; LocalProgramService sorts on this column as text, so the order is
	 * chronological only as far as the string format sorts that way.
	 */
	@DatabaseField
	String create_time;

	@DatabaseField
	int last_position;

	public LocalProgram() {}

	/**
	 * Copies the shared Program fields; _id stays 0 so OrmLite generates the key on create, and
	 * local_type and create_time stay null until the caller sets them.
	 */
	public LocalProgram(Program program) {
		this.id = program.getId();
		this.title = program.getTitle();
		this.length = program.getLength();
		this.pubdate = program.getPubdate();
		this.image = program.getImage();
		this.description = program.getDescription();
		this.viewed = program.getViewed();
		this.rating = program.getRating();
		this.m3u8 = program.getM3u8();
		this.mp4 = program.getMp4();
		this.point = program.getPoint();
		this.live = program.getLive();
		this.hdType = program.getHdType();
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public LocalType getLocal_type() {
		return local_type;
	}

	public void setLocal_type(LocalType local_type) {
		this.local_type = local_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getLast_position() {
		return last_position;
	}

	public void setLast_position(int last_position) {
		this.last_position = last_position;
	}

	/**
	 * Builds a plain Program; the row key, type, time and position are dropped, and mp4 is not
	 * passed on.
	 */
	public Program toProgram() {
		Program program = new Program(getId(), getTitle(), getLength(), getPubdate(), getImage(), getDescription(), getViewed(), getRating(), getM3u8(),
				getPoint(), getLive(), getHdType());
		return program;
	}
}

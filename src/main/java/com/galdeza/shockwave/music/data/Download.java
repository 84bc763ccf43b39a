/*
 * Persists a downloaded program as a row of the download table, carrying the Program fields plus
 * download bookkeeping: a generated row key, total and fetched sizes, a state and the saved file
 * path. Download(Program) builds a row from a program obtained elsewhere, and getProgram turns a
 * row back into a plain Program.
 */
package com.galdeza.shockwave.music.data;

import com.galdeza.shockwave.music.model.Program;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "download")
public class Download extends Program {

	/**
	 * OrmLite stores an enum field as its constant name by default, so renaming a constant leaves
	 * old rows unable to map back to it.
	 */
	public enum FileState {
		UNKNOWN, // 未知
		STARTED, // 下载中
		WAITING, // 等待下载
		STOPED, // 已停止下载
		DONE, // 已下载
		FAILED, // 失败
	}

	/**
	 * Row key assigned by the database on create; lookups by program use the inherited id instead,
	 * as ProgramService.getDownState does with "id".
	 */
	@DatabaseField(generatedId = true)
	private int _id; // 数据库里的ID

	@DatabaseField
	private int file_length; // 文件长度

	@DatabaseField
	private int file_size; // 已下载文件大小

	@DatabaseField(columnName = STATE)
	private FileState file_state; // 文件下载状态

	@DatabaseField
	private String file_path;// 下载保存路径

	/**
	 * Column name of file_state, public so queries can filter on state without repeating the text.
	 */
	public static final String STATE = "file_state";

	public Download() {
	}

	/**
	 * Copies the program fields one by one; the download fields stay at 0 or null, so file_state
	 * is null until setFile_state is called.
	 */
	public Download(Program program) {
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

	public int getFile_length() {
		return file_length;
	}

	public void setFile_length(int file_length) {
		this.file_length = file_length;
	}

	public int getFile_size() {
		return file_size;
	}

	public void setFile_size(int file_size) {
		this.file_size = file_size;
	}

	public FileState getFile_state() {
		return file_state;
	}

	public void setFile_state(FileState file_state) {
		this.file_state = file_state;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public Program getProgram() {
		// Passes the saved file path in the position where LocalProgram.toProgram passes the m3u8
		// value; mp4 is not passed on.
		Program program = new Program(this.getId(), this.getTitle(), this.getLength(), this.getPubdate(),
				this.getImage(), this.getDescription(),
				this.getViewed(), this.getRating(), this.getFile_path(),
				this.getPoint(), this.getLive(), this.getHdType());

		return program;
	}
	
}

// Stand-in for the China Mobile music SDK (catalogue): one song of the catalogue.
package com.cmsc.cmmusic.common.data;

import java.io.Serializable;

public class MusicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String musicId;
	private String songName;
	private String singerName;
	private String albumPicDir;

	public MusicInfo() {
	}

	public MusicInfo(String musicId, String songName, String singerName, String albumPicDir) {
		this.musicId = musicId;
		this.songName = songName;
		this.singerName = singerName;
		this.albumPicDir = albumPicDir;
	}

	public String getMusicId() {
		return musicId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getAlbumPicDir() {
		return albumPicDir;
	}

	public void setAlbumPicDir(String albumPicDir) {
		this.albumPicDir = albumPicDir;
	}
}

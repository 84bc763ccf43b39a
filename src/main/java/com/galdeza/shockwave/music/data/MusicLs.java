/*
 * Wraps one MusicListRsp in a Serializable holder; serializing it succeeds only if the held
 * response is itself serializable or null, since the field is not transient.
 */
package com.galdeza.shockwave.music.data;

import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.io.Serializable;

public class MusicLs implements Serializable {

	private static final long serialVersionUID = 1L;
	
	MusicListRsp musicListRsp;

	public MusicListRsp getMusicListRsp() {
		return musicListRsp;
	}

	public void setMusicListRsp(MusicListRsp musicListRsp) {
		this.musicListRsp = musicListRsp;
	}
	
	public MusicLs(MusicListRsp musicListRsp) {
		this.musicListRsp = musicListRsp;
	}

}

// Stand-in for the China Mobile music SDK (catalogue): one page of a catalogue search; no list when nothing matched.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {

	private static final long serialVersionUID = 1L;

	private List<MusicInfo> musics;

	public MusicListRsp() {
	}

	public MusicListRsp(String resCode, String resMsg, List<MusicInfo> musics) {
		super(resCode, resMsg);
		this.musics = musics;
	}

	public List<MusicInfo> getMusics() {
		return musics;
	}

	public void setMusics(List<MusicInfo> musics) {
		this.musics = musics;
	}
}

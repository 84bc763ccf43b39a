// Stand-in for the China Mobile music SDK (catalogue): searches the small catalogue in catalogue.txt beside this class.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MusicQueryInterface {

	/**
	 * Songs whose name or singer contains the URL-encoded key, page by page (page counts from 1).
	 * No match on the page: a response without a list whose code is not "000000". The stand-in does
	 * not tell search types apart.
	 */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type, int page, int size)
			throws IOException {
		String word = URLDecoder.decode(key, "UTF-8");
		List<MusicInfo> hits = new ArrayList<MusicInfo>();
		int skip = (page - 1) * size;
		InputStream in = MusicQueryInterface.class.getResourceAsStream("catalogue.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null && hits.size() < size) {
				String[] f = line.split("\t", -1);
				if (line.startsWith("#") || f.length < 4 || !(f[1].contains(word) || f[2].contains(word))) {
					continue;
				}
				if (skip > 0) {
					skip--;
				} else {
					hits.add(new MusicInfo(f[0], f[1], f[2], f[3].length() == 0 ? null : f[3]));
				}
			}
		} finally {
			reader.close();
		}
		if (hits.isEmpty()) {
			return new MusicListRsp("999002", "没有找到相关歌曲", null);
		}
		return new MusicListRsp("000000", "成功", hits);
	}
}

package com.galdeza.shockwave.music.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Query-string reader for the links the home pages send.
 */
public class CRequest {

	/**
	 * The parameters of url's query, as written (not URL-decoded). A name without "=" maps to "".
	 * No query gives an empty map.
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> params = new HashMap<String, String>();
		int start = url.indexOf('?');
		if (start < 0) {
			return params;
		}
		String query = url.substring(start + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				params.put(pair, "");
			} else {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}
}

/*
 * Builds a URL-encoded query string. The String overload splits "k=v&k=v" text into a map. The Map
 * overload UTF-8 encodes each value, writes spaces as %20 and joins the pairs with "&". Keys are
 * written unencoded.
 */
package com.vellavik.analistic.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class EncodeUtils {

	/**
	 * A null or empty map gives null. Pairs come out in the map's iteration order.
	 */
	public static String encodeUrl(Map<String, String> data) {
		if (data == null || data.size() == 0) {
			return null;
		}
		StringBuffer buffer = new StringBuffer("");
		Set<Entry<String, String>> es = data.entrySet();
		Iterator<Entry<String, String>> it = es.iterator();

		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			// Concatenating with "" turns a null value into the text "null" before it is encoded.
			try {
				// 将编码之后的空格转换为%20出现，方便提取
				String encodeUrl = URLEncoder.encode(
						"" + entry.getValue(), "utf-8");
				// URLEncoder turns a space into "+", so "a b" becomes "a+b" and then "a%20b". A
				// literal plus was already encoded as "%2B" and is left alone.
				encodeUrl = encodeUrl.replace("+", "%20");

				String encodeData = entry.getKey() + "=" + encodeUrl;

				if (buffer.length() > 0) {
					buffer.append("&");
				}

				buffer.append(encodeData);
			} catch (UnsupportedEncodingException e) {
				Mylog.e("EncodeUtils", e);
			}
		}

		return buffer.toString();
	}

	public static String encodeUrl(String unCodeData) {
		if (unCodeData == null || unCodeData.length() == 0) {
			return null;
		}

		String[] keyValues = unCodeData.split("&");
		HashMap<String, String> parmeters = new HashMap<String, String>();

		for (String keyValue : keyValues) {
			// 只按第一个"="拆分，值为空时记为空字符串
			String[] r = keyValue.split("=", 2);
			// "a=b=c" gives key "a" with value "b=c", and "flag" gives "flag" with "". A repeated
			// key keeps its last value, and the HashMap does not keep input order.
			parmeters.put(r[0], r.length > 1 ? r[1] : "");
		}
		return encodeUrl(parmeters);
	}
}

// Stand-in for the China Mobile music SDK: environment set-up; the stand-in needs none, so it reports success.
package com.cmsc.cmmusic.init;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class InitCmmInterface {

	public static Map<String, String> initCmmEnv(Context context) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("desc", "初始化成功");
		return result;
	}
}

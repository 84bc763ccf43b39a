/*
 * Orders wall entries so that those whose app is not installed come before installed ones; entries
 * with the same flag compare as equal.
 */
package com.brarelix.sdk.wall.data;

import java.util.Comparator;

public class FtWallContentComparator implements Comparator<FtWallContent> {

	@Override
	public int compare(FtWallContent object1, FtWallContent object2) {
		int cmpResult = 0;
		// A null on either side returns 0 instead of throwing, so the pair is treated as equal.
		if (object1 == null || object2 == null) {
			return cmpResult;
		}
		// 未安装的应用排在已安装的前面
		boolean ins1 = object1.isApkInstalled();
		boolean ins2 = object2.isApkInstalled();
		// Example: object1 installed and object2 not gives 1, placing object1 after object2. When
		// both flags match the result is 0, and a stable sort such as Collections.sort keeps their
		// existing order.
		if (ins1 == true) {
			if (ins2 == false)
				cmpResult = 1;
		} else {
			if (ins2 == true)
				cmpResult = -1;
		}
		return cmpResult;
	}

}

package com.brarelix.sdk.tool.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtSprTest {

	@Test
	public void saveAllWritesSupportedTypesAndSkipsOthers() {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("name", "shockwave");
		map.put("count", 3);
		map.put("ratio", 2.5d);

		assertTrue(FtSpr.saveAll(context, "spr_test", map));
		assertEquals("shockwave", FtSpr.getSprString(context, "spr_test", "name", null));
		assertEquals(3, FtSpr.getSprInt(context, "spr_test", "count", 0));
		assertFalse(FtSpr.contain(context, "spr_test", "ratio"));
		assertFalse(FtSpr.saveAll(context, "spr_test", new LinkedHashMap<String, Object>()));
	}
}

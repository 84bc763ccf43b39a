package com.galdeza.shockwave.music.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionUtilTest {

	/** The emoticon codes a chat line carries show as pictures; the text around them stays. */
	@Test
	public void emoticonCodesBecomePictures() {
		SpannableString line = ExpressionUtil.getExpressionString(RuntimeEnvironment.getApplication(),
				"hi f000 and f107, not f108", "f0[0-9]{2}|f10[0-7]");

		ImageSpan[] spans = line.getSpans(0, line.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(3, line.getSpanStart(spans[0]));
		assertEquals(12, line.getSpanStart(spans[1]));
		assertEquals("hi f000 and f107, not f108", line.toString());
	}
}

package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.galdeza.shockwave.music.model.Expressions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the emoticon codes of a message (f000 to f107) as their pictures.
 */
public class ExpressionUtil {

	/**
	 * text with every match of regex that names an emoticon ("f" and its number) drawn as that
	 * emoticon, 16 sp square; other text stays as it is.
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = Pattern.compile(regex).matcher(spannable);
		int size = SystemTools.sp2px(context, 16);
		while (matcher.find()) {
			int res = expressionRes(matcher.group());
			if (res != 0) {
				Drawable drawable = context.getResources().getDrawable(res);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	private static int expressionRes(String code) {
		int index;
		try {
			index = Integer.parseInt(code.substring(1));
		} catch (NumberFormatException e) {
			return 0;
		}
		int[][] pages = { Expressions.expressionImgs, Expressions.expressionImgs1, Expressions.expressionImgs2 };
		int page = index / Expressions.PAGE_SIZE;
		return index < 0 || page >= pages.length ? 0 : pages[page][index % Expressions.PAGE_SIZE];
	}
}

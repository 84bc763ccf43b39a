/*
 * Shows or hides an activity's title bar by setting the visibility of the view just before the
 * content frame. Both public overloads find the decor view through FtDecorViewTools and then call
 * getTitleViewFromDecorView. They return true whenever a title view is found, whatever its
 * visibility was before. Hiding uses GONE, so the title also gives up its layout space.
 */
package com.brarelix.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FtTitleViewTools {

	/**
	 * setActivityTitleShow: 设置应用标题隐藏或者激活问题
	 * 
	 * @param activity Activity
	 * @param isShow 是否显示
	 * @return 布尔值
	 */
	public static final boolean setActivityTitleShow(Activity activity, boolean isShow) {
		boolean res = false;

		if (activity != null) {
			FrameLayout titleView = getTitleView(activity);
			if (titleView != null) {
				res = true;
				if (isShow) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
			}
		}

		return res;
	}

	/**
	 * setActivityTitleShow: 设置应用标题隐藏或者激活问题
	 * 
	 * @param caller 参考view
	 * @param isShow 是否显示
	 * @return 布尔值
	 */
	public static final boolean setActivityTitleShow(View caller, boolean isShow) {
		boolean res = false;

		if (caller != null) {
			FrameLayout titleView = getTitleView(caller);
			if (titleView != null) {
				res = true;
				if (isShow) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
			}
		}

		return res;
	}

	private static final FrameLayout getTitleViewFromDecorView(FrameLayout decorView) {

		if (decorView != null) {
			if (decorView.getChildCount() >= 1 && decorView.getChildAt(0) instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) decorView.getChildAt(0);
				// Only the title-bar layout is searched, meaning decor child 0 must be a
				// LinearLayout. It needs at least two children: the last must be the content
				// FrameLayout, and the one before it is returned as the title view. Any other
				// layout returns null, so setActivityTitleShow reports false, for example when the
				// window has no title bar.
				if (ll != null && ll.getChildCount() >= 2) {
					if (ll.getChildAt(ll.getChildCount() - 1) instanceof FrameLayout) {
						return (FrameLayout) (ll.getChildAt(ll.getChildCount() - 2));
					}
				}
			}
		}

		return null;
	}

	/**
	 * getTitleView: 获得应用的title主体view(可能为空,如果标题栏被屏蔽情况下)
	 * 
	 * @param activity Activity
	 * @return 返回title主体view
	 */
	private static final FrameLayout getTitleView(Activity activity) {
		if (activity != null) {
			FrameLayout decorView = FtDecorViewTools.getDecorView(activity);
			if (decorView != null) {
				return getTitleViewFromDecorView(decorView);
			}
		}
		return null;
	}

	/**
	 * getTitleView: 获得应用的title主体view(可能为空,如果标题栏被屏蔽情况下)
	 * 
	 * @param base 基准View
	 * @return 返回title主体view
	 */
	private static final FrameLayout getTitleView(View base) {
		if (base != null) {
			FrameLayout decorView = FtDecorViewTools.getDecorView(base);
			if (decorView != null) {
				return getTitleViewFromDecorView(decorView);
			}
		}
		return null;
	}

}

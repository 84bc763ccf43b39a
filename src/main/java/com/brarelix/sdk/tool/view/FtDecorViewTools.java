/*
 * Locates the window's top-level decor FrameLayout and adds overlay views to it. The two add
 * overloads differ only in how they find the decor view: from an Activity's window, or from a base
 * view, which tries its Activity context first and then its root view. Unless posInDecorView is
 * set, the status-bar height from FtActivityViewTools is added to the caller's topMargin, which
 * places the view below the status bar.
 */
package com.brarelix.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class FtDecorViewTools {

	/**
	 * addViewToDecorView: 把view添加到decorview中,posInDecorView配置是否绝对定位
	 * 
	 * @param addView 需要添加的View
	 * @param activity Activity
	 * @param flp FrameLayout.LayoutParams设置
	 * @param posInDecorView 是否绝对定位decorview(强制显示在全屏下)
	 * @return 布尔值
	 */
	public static final boolean addViewToDecorView(View addView, Activity activity, FrameLayout.LayoutParams flp, boolean posInDecorView) {
		if (addView != null && activity != null && flp != null) {
			FrameLayout decorView = getDecorView(activity);
			if (decorView != null) {
				// A -1 from the height lookup becomes 0. flp is changed in place: with topMargin
				// 10 and status-bar padding 48, the params end with topMargin 58, and passing the
				// same object again adds another 48.
				int offset = FtActivityViewTools.getActivityStatusBarHeight(decorView);
				offset = (offset < 0) ? 0 : offset;

				if (!posInDecorView) {
					flp.topMargin = flp.topMargin + offset;
				}

				decorView.addView(addView, flp);
				if (addView.getParent() == decorView) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * addViewToDecorView: 把view添加到decorview中
	 * 
	 * @param addView 需要添加的View
	 * @param base 基准View,用于获取decorview
	 * @param flp FrameLayout.LayoutParams设置
	 * @param posInDecorView 是否绝对定位decorview(强制显示在全屏下)
	 * @return 布尔值
	 */
	public static final boolean addViewToDecorView(View addView, View base, FrameLayout.LayoutParams flp, boolean posInDecorView) {
		if (addView != null && base != null && flp != null) {
			FrameLayout decorView = getDecorView(base);
			if (decorView != null) {
				// Same offset rule as the Activity overload, and it also changes the passed
				// params.
				int offset = FtActivityViewTools.getActivityStatusBarHeight(decorView);
				offset = (offset < 0) ? 0 : offset;

				if (!posInDecorView) {
					flp.topMargin = flp.topMargin + offset;
				}

				decorView.addView(addView, flp);
				if (addView.getParent() == decorView) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * getDecorView: 获得应用的decor主体view
	 * 
	 * @param activity Activity
	 * @return 获得应用的decor主体view
	 */
	public static final FrameLayout getDecorView(Activity activity) {
		if (activity != null) {
			Window window = activity.getWindow();
			if (window != null) {
				View decorView = window.getDecorView();
				if (decorView instanceof FrameLayout) {
					return (FrameLayout) decorView;
				}
			}
		}

		return null;
	}

	/**
	 * getDecorView: 获得应用的decor主体view
	 * 
	 * @param base 基准View
	 * @return 获得应用的decor主体view
	 */
	public static final FrameLayout getDecorView(View base) {

		if (base != null) {
			View decorView = null;
			if (base.getContext() != null && base.getContext() instanceof Activity) {
				FrameLayout decor = getDecorView((Activity) base.getContext());
				if (decor != null) {
					return decor;
				}
			}

			// if above failed
			decorView = base.getRootView();// get root view from the view
			if (decorView != null && decorView instanceof FrameLayout && decorView.getClass() != null && decorView.getClass().getName() != null
					&& decorView.getClass().getName().contains("DecorView")) {

				return (FrameLayout) decorView;
			}

		}

		return null;
	}

}

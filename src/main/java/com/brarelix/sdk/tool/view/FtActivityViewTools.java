/*
 * Reads the status-bar height as the top padding of the decor view's first child, and switches the
 * window's fullscreen flag. Both public height overloads find the decor view through
 * FtDecorViewTools and pass it to one private reader, which FtDecorViewTools also calls when it
 * offsets added views. setActivityFullScreen checks isActivityFullScreen before and after changing
 * the flag, so its result reports the state actually reached, not the one requested.
 */
package com.brarelix.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FtActivityViewTools {

	/**
	 * getActivityStatusBarHeight: 获取应用的状态栏高度(可设置全屏时会改变)
	 * 
	 * @param activity Activity
	 * @return 返回状态栏高度
	 */
	public static final int getActivityStatusBarHeight(Activity activity) {
		FrameLayout decorView = FtDecorViewTools.getDecorView(activity);
		return getActivityStatusBarHeight(decorView);
	}

	/**
	 * getActivityStatusBarHeight: 获取应用的状态栏高度(可设置全屏时会改变)
	 * 
	 * @param view View
	 * @return 返回状态栏高度
	 */
	public static final int getActivityStatusBarHeight(View view) {
		FrameLayout decorView = FtDecorViewTools.getDecorView(view);
		return getActivityStatusBarHeight(decorView);
	}

	/**
	 * Looks only at child 0 of the decor view. Whether that child is a LinearLayout (title bar
	 * shown) or a FrameLayout (title bar hidden or transparent), its top padding is returned. A
	 * null decor view, no children or any other layout gives -1, which callers treat as unknown
	 * and clamp to 0.
	 */
	private static final int getActivityStatusBarHeight(FrameLayout decorView) {
		if (decorView != null) {
			if (decorView.getChildCount() >= 1 && decorView.getChildAt(0) instanceof LinearLayout) {// 标题栏激活
				LinearLayout ll = (LinearLayout) decorView.getChildAt(0);
				if (ll != null) {
					return ll.getPaddingTop();
				}
			} else if (decorView.getChildCount() >= 1 && decorView.getChildAt(0) instanceof FrameLayout) {// 标题栏屏蔽,隐藏或者透明状态下
				FrameLayout fl = (FrameLayout) decorView.getChildAt(0);
				if (fl != null) {
					return fl.getPaddingTop();
				}
			}
		}
		return -1;
	}

	/**
	 * setActivityFullScreen: 设置应用全屏问题
	 * 
	 * @param activity Activity
	 * @param isFullScreen 是否全屏
	 * @return 布尔值
	 */
	public static final boolean setActivityFullScreen(Activity activity, boolean isFullScreen) {
		boolean res = false;

		if (activity != null) {
			if (isFullScreen) {
				if (isActivityFullScreen(activity)) {
					res = true;
				} else {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					res = isActivityFullScreen(activity) ? true : false;
				}
			} else {
				if (isActivityFullScreen(activity)) {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					res = isActivityFullScreen(activity) ? false : true;
				} else {
					res = true;
				}
			}
		}

		return res;
	}

	/**
	 * isActivityFullScreen: 判断应用是否全屏
	 * 
	 * @param activity Activity
	 * @return 布尔值
	 */
	public static final boolean isActivityFullScreen(Activity activity) {
		int flag = activity.getWindow().getAttributes().flags;
		if (FtViewHelper.isFullScreen(flag)) {
			return true;
		}

		return false;
	}

}

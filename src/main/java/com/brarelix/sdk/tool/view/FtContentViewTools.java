/*
 * Finds an activity's content frame inside the decor view hierarchy and adds views to it. The
 * View-based add overload first tries an Activity from the added view's context, then from the
 * base view's context. Only if both fail does it find the content frame through the base view's
 * decor view. Each add reports success by checking afterwards that the view now has a parent.
 */
package com.brarelix.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FtContentViewTools {

	/**
	 * addViewToContentView: 添加view到contentView中
	 * 
	 * @param addView 需要添加的View
	 * @param activity Activity
	 * @param flp FrameLayout.LayoutParams
	 * @return 布尔值
	 */
	public static final boolean addViewToContentView(View addView, Activity activity, FrameLayout.LayoutParams flp) {
		if (addView != null && activity != null && flp != null) {
			activity.addContentView(addView, flp);
			// activity.addContentView returns nothing, so a non-null parent is the only sign here
			// that the view was attached.
			if (addView.getParent() != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * addViewToContentView: 添加view到contentView中
	 * 
	 * @param addView 需要添加的View
	 * @param base 基准View,用于获取Activity或根View
	 * @param flp FrameLayout.LayoutParams
	 * @return 布尔值
	 */
	public static final boolean addViewToContentView(View addView, View base, FrameLayout.LayoutParams flp) {
		if (addView != null && base != null && flp != null) {

			Activity act = null;
			if (addView.getContext() != null && addView.getContext() instanceof Activity) {
				act = (Activity) addView.getContext();
				return addViewToContentView(addView, act, flp);
			} else if (base.getContext() != null && base.getContext() instanceof Activity) {
				act = (Activity) base.getContext();
				return addViewToContentView(addView, act, flp);
			} else {
				// No Activity context is reachable, so the view goes straight into the content
				// frame found from base's decor view. Success then requires that frame to be the
				// exact parent.
				FrameLayout fl = getContentView(base);
				if (fl != null) {
					fl.addView(addView, flp);
					if (addView.getParent() == fl) {
						return true;
					}
				}
			}

		}

		return false;
	}

	private static final FrameLayout getContentViewFromDecorView(FrameLayout decorView) {

		if (decorView != null) {
			// With a title bar, the decor's first child is a LinearLayout, and its last child is
			// taken as the content frame when it is a FrameLayout. Without a title bar, the first
			// child FrameLayout is returned itself.
			if (decorView.getChildCount() >= 1 && decorView.getChildAt(0) instanceof LinearLayout) {// 标题栏激活
				LinearLayout ll = (LinearLayout) decorView.getChildAt(0);
				if (ll != null) {
					if (ll.getChildAt(ll.getChildCount() - 1) instanceof FrameLayout) {
						return (FrameLayout) ll.getChildAt(ll.getChildCount() - 1);
					}
				}
			} else if (decorView.getChildCount() >= 1 && decorView.getChildAt(0) instanceof FrameLayout) {// 标题栏屏蔽,隐藏或者透明状态下
				FrameLayout fl = (FrameLayout) decorView.getChildAt(0);
				if (fl != null) {
					return fl;
				}
			}
		}

		return null;
	}

	/**
	 * getContentView: 获得应用的内容主体view
	 * 
	 * @param activity Activity
	 * @return 返回内容主体view
	 */
	public static final FrameLayout getContentView(Activity activity) {
		if (activity != null) {
			FrameLayout decorView = FtDecorViewTools.getDecorView(activity);
			if (decorView != null) {
				return getContentViewFromDecorView(decorView);
			}
		}
		return null;
	}
	
	/**
	 * getContentView: 获得应用的内容主体view
	 * 
	 * @param base 基准View
	 * @return 返回内容主体view
	 */
	public static final FrameLayout getContentView(View base) {
		if (base != null) {
			FrameLayout decorView = FtDecorViewTools.getDecorView(base);
			if (decorView != null) {
				return getContentViewFromDecorView(decorView);
			}
		}
		return null;
	}

}

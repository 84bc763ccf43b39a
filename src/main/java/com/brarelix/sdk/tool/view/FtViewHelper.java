package com.brarelix.sdk.tool.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FtViewHelper {
	
	/**
	 * These are shared static instances, so changing a field on one changes it for every user.
	 * FILL_PARENT has the same value as MATCH_PARENT.
	 */
	public static final ViewGroup.LayoutParams fwlayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public static final ViewGroup.LayoutParams fflayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	public static final ViewGroup.LayoutParams wwlayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public static final ViewGroup.LayoutParams wflayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);

	/**
	 * removeViewFromSuperView: 从父组件中删除需要的组件
	 * 
	 * @param v View组件
	 * @return 布尔值
	 */
	public static final boolean removeViewFromSuperView(View v) {
		if (v != null && v.getParent() != null && (v.getParent() instanceof ViewGroup)) {
			((ViewGroup) v.getParent()).removeView(v);
			// The parent is re-checked to confirm the removal took effect.
			if (v.getParent() == null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * getViewLeftInScreen: 获得组件相对于屏幕X坐标,层层递进算法实现
	 * 
	 * @param v View组件
	 * @return 返回组件相对于屏幕X坐标
	 */
	public static final int getViewLeftInScreen(View v) {
		if (v == null) {
			return -1;
		}

		int left = 0;
		left += v.getLeft();

		View curV = v;// set current view
		// This sums parent-relative offsets up to the root view. Example: 10 in a parent at 20 in
		// a root at 0 gives 30. Scrolling, translation and the window's own position are not
		// counted.
		while (curV.getParent() != null && (curV.getParent() instanceof View)) {
			curV = (View) curV.getParent();

			left += curV.getLeft();
		}

		return left;
	}

	/**
	 * getViewTopInScreen: 获得组件相对于屏幕Y坐标,层层递进算法实现
	 * 
	 * @param v View组件
	 * @return 返回组件相对于屏幕Y坐标
	 */
	public static final int getViewTopInScreen(View v) {
		if (v == null) {
			return -1;
		}

		int top = 0;
		top += v.getTop();

		View curV = v;// set current view
		// Same walk as getViewLeftInScreen, so the status bar and window offset are not included.
		// A null view gives -1.
		while (curV.getParent() != null && (curV.getParent() instanceof View)) {
			curV = (View) curV.getParent();

			top += curV.getTop();
		}

		return top;
	}

	/**
	 * isFullScreen: application is in full screen state or not.
	 * 
	 * @param flag Application's WindowManager.LayoutParams flag
	 * 
	 * @return boolean value
	 */
	public static final boolean isFullScreen(int flag) {
		// This is true only when the FLAG_FULLSCREEN bit is set. Other flags are ignored.
		return (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}
}

package com.brarelix.sdk.tool.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

public class FtLpHelper {

	/**
	 * setLayoutParams: 设置View组件的LayoutParams参数<br>
	 * 1. View的LayoutParams为空,程序重写LayoutParam.<br>
	 * 2. ViewGroup.LayoutParams不为空,程序更新WH配置.<br>
	 * 
	 * @param v View组件
	 * @param w ViewGroup的LayoutParams宽度
	 * @param h ViewGroup的LayoutParams高度
	 * @return 返回是否设置成功
	 */
	public static final boolean setLayoutParams(View v, int w, int h) {
		boolean res = false;

		if (v != null) {
			// Without params a plain ViewGroup.LayoutParams is installed, carrying no margins or
			// gravity.
			if (v.getLayoutParams() == null) {
				v.setLayoutParams(newLayoutParams(w, h));
				res = true;
			} else {
				// getLayoutParams() returns a ViewGroup.LayoutParams, so for non-null params this
				// branch is always taken.
				if (v.getLayoutParams() instanceof ViewGroup.LayoutParams) {
					ViewGroup.LayoutParams vglp = v.getLayoutParams();
					// The fields are changed in place. Nothing here requests a layout, so the new
					// size applies on the next layout pass.
					vglp.width = w;
					vglp.height = h;
					res = true;
				}
			}
		}

		return res;
	}

	/**
	 * setMarginLayoutParams: 设置View组件的MarginLayoutParams参数<br>
	 * 1. View的LayoutParams为空,程序重写MarginLayoutParam.<br>
	 * 2. ViewGroup.MarginLayoutParams不为空,程序更新WH配置.<br>
	 * 
	 * @param v View组件
	 * @param w ViewGroup的MarginLayoutParams宽度
	 * @param h ViewGroup的MarginLayoutParams高度
	 * @param margins ViewGroup的MarginLayoutParams边距
	 * @return 返回是否设置成功
	 */
	public static final boolean setMarginLayoutParams(View v, int w, int h, int[] margins) {
		boolean res = false;

		if (v != null) {
			if (v.getLayoutParams() == null) {
				v.setLayoutParams(newMarginLayoutParams(w, h, margins));
				res = true;
			} else {
				// Existing params of another type leave the view unchanged and return false.
				if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams vglp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
					vglp.width = w;
					vglp.height = h;
					// margins must have exactly four entries: left, top, right, bottom. Any other
					// length keeps the current margins.
					if (margins != null && margins.length == 4) {
						vglp.setMargins(margins[0], margins[1], margins[2], margins[3]);
					}
					res = true;
				}
			}
		}

		return res;
	}

	/**
	 * setFrameLayoutParams: 设置View组件的FrameLayout.LayoutParams参数<br>
	 * 1. View的LayoutParams为空,程序重写FrameLayout.LayoutParam.<br>
	 * 2. FrameLayout.LayoutParams不为空,程序更新WH配置.<br>
	 * 3. gravity为-1,默认采用原值<br>
	 * 
	 * @param v View组件
	 * @param w ViewGroup的FrameLayout.LayoutParams宽度
	 * @param h ViewGroup的FrameLayout.LayoutParams高度
	 * @param margins ViewGroup的FrameLayout.LayoutParams边距
	 * @param gravity ViewGroup的FrameLayout.LayoutParams位置
	 * @return 返回是否设置成功
	 */
	public static final boolean setFrameLayoutParams(View v, int w, int h, int[] margins, int gravity) {
		boolean res = false;

		if (v != null) {
			if (v.getLayoutParams() == null) {
				// With no params yet, -1 for gravity leaves the default of the new params.
				v.setLayoutParams(newFrameLayoutParams(w, h, margins, gravity));
				res = true;
			} else {
				if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) v.getLayoutParams();
					fllp.width = w;
					fllp.height = h;
					if (margins != null && margins.length == 4) {
						fllp.setMargins(margins[0], margins[1], margins[2], margins[3]);
					}
					// -1 means "keep the existing gravity", so -1 itself can never be set as a
					// gravity.
					if (gravity != -1) {
						fllp.gravity = gravity;
					}
					res = true;
				}
			}
		}

		return res;
	}

	/**
	 * setLinearLayoutParams: 设置View组件的LinearLayout.LayoutParams参数<br>
	 * 1. View的LayoutParams为空,程序重写LinearLayout.LayoutParams.<br>
	 * 2. LinearLayout.LayoutParams不为空,程序更新WH配置.<br>
	 * 3. gravity为-1,默认采用原值<br>
	 * 4. weight为-1,默认采用原值<br>
	 * 
	 * @param v View组件
	 * @param w ViewGroup的LinearLayout.LayoutParams宽度
	 * @param h ViewGroup的LinearLayout.LayoutParams高度
	 * @param weight ViewGroup的LinearLayout.LayoutParams权重
	 * @param margins ViewGroup的LinearLayout.LayoutParams边距
	 * @param gravity ViewGroup的LinearLayout.LayoutParams位置
	 * @return 返回是否设置成功
	 */
	public static final boolean setLinearLayoutParams(View v, int w, int h, int weight, int[] margins, int gravity) {
		boolean res = false;

		if (v != null) {
			if (v.getLayoutParams() == null) {
				v.setLayoutParams(newLinearLayoutParams(w, h, weight, margins, gravity));
				res = true;
			} else {
				if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) v.getLayoutParams();
					lllp.width = w;
					lllp.height = h;
					if (margins != null && margins.length == 4) {
						lllp.setMargins(margins[0], margins[1], margins[2], margins[3]);
					}
					if (gravity != -1) {
						lllp.gravity = gravity;
					}
					// weight is an int stored into a float field. -1 keeps the existing weight,
					// while 0 clears it.
					if (weight != -1) {
						lllp.weight = weight;
					}
					res = true;
				}
			}
		}

		return res;
	}

	// ============================= Tools ============================

	/**
	 * newLayoutParams: 新建一个LayoutParams参数
	 * 
	 * @param w LayoutParams的宽度
	 * @param h LayoutParams的高度
	 * @return 返回LayoutParams
	 */
	public static final ViewGroup.LayoutParams newLayoutParams(int w, int h) {
		return new ViewGroup.LayoutParams(w, h);
	}

	/**
	 * newMarginLayoutParams: 新建一个MarginLayoutParams参数
	 * 
	 * @param w MarginLayoutParams的宽度
	 * @param h MarginLayoutParams的高度
	 * @param margins MarginLayoutParams的边距
	 * @return 返回MarginLayoutParams
	 */
	public static final ViewGroup.MarginLayoutParams newMarginLayoutParams(int w, int h, int[] margins) {
		ViewGroup.MarginLayoutParams vgmlp = new ViewGroup.MarginLayoutParams(w, h);
		if (margins != null && margins.length == 4) {
			vgmlp.setMargins(margins[0], margins[1], margins[2], margins[3]);
		}
		return vgmlp;
	}

	/**
	 * newFrameLayoutParams: 新建一个FrameLayout.LayoutParams参数
	 * 
	 * @param w FrameLayout.LayoutParams的宽度
	 * @param h FrameLayout.LayoutParams的高度
	 * @param margins FrameLayout.LayoutParams的边距
	 * @param gravity FrameLayout.LayoutParams的位置
	 * @return 返回FrameLayout.LayoutParams
	 */
	public static final FrameLayout.LayoutParams newFrameLayoutParams(int w, int h, int[] margins, int gravity) {
		FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(w, h);
		if (margins != null && margins.length == 4) {
			lllp.setMargins(margins[0], margins[1], margins[2], margins[3]);
		}
		if (gravity != -1) {
			lllp.gravity = gravity;
		}
		return lllp;
	}

	/**
	 * newLinearLayoutParams: 新建一个LinearLayout.LayoutParams参数
	 * 
	 * @param w LinearLayout.LayoutParams的宽度
	 * @param h LinearLayout.LayoutParams的高度
	 * @param weight LinearLayout.LayoutParams的权重
	 * @param margins LinearLayout.LayoutParams的边距
	 * @param gravity LinearLayout.LayoutParams的位置
	 * @return 返回LinearLayout.LayoutParams
	 */
	public static final LinearLayout.LayoutParams newLinearLayoutParams(int w, int h, int weight, int[] margins, int gravity) {
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(w, h);
		if (margins != null && margins.length == 4) {
			lllp.setMargins(margins[0], margins[1], margins[2], margins[3]);
		}
		if (gravity != -1) {
			lllp.gravity = gravity;
		}
		if (weight != -1) {
			lllp.weight = weight;
		}
		return lllp;
	}

	/**
	 * newFrameLayoutParams: 复制FrameLayout.LayoutParams
	 * 
	 * @param fl
	 *            FrameLayout.LayoutParams
	 * @return FrameLayout.LayoutParams
	 */
	public static final FrameLayout.LayoutParams newFrameLayoutParams(FrameLayout.LayoutParams fl) {
		// The MarginLayoutParams constructor copies width, height and margins only, so gravity is
		// copied separately. fl must not be null.
		FrameLayout.LayoutParams temp = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) fl);
		temp.gravity = fl.gravity;

		return temp;
	}

	public static final LinearLayout.LayoutParams newLinearLayoutParams(LinearLayout.LayoutParams ll) {
		LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) ll);
		temp.gravity = ll.gravity;
		temp.weight = ll.weight;

		return temp;
	}

	public static final RelativeLayout.LayoutParams newRelativeLayoutParams(RelativeLayout.LayoutParams rl) {
		RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) rl);
		temp.alignWithParent = rl.alignWithParent;

		// copy the source's rules, which the MarginLayoutParams constructor does not carry over
		int[] rules = rl.getRules();
		if (rules != null && rules.length > 0) {
			// getRules() is indexed by rule verb, so index i is passed back as the verb.
			for (int i = 0; i < rules.length; i++) {
				temp.addRule(i, rules[i]);
			}
		}

		return temp;
	}

	public static final TableLayout.LayoutParams newTableLayoutParams(TableLayout.LayoutParams tl) {
		// The MarginLayoutParams constructor is chosen here, copying size and margins. Gravity and
		// weight are set afterwards.
		TableLayout.LayoutParams temp = new TableLayout.LayoutParams(tl);
		temp.gravity = tl.gravity;
		temp.weight = tl.weight;

		return temp;
	}
}

/*
 * Rotating corner menu: several MenuView pages share one pivot at the bottom-left or bottom-right
 * corner, and dragging along an arc turns from one page to the next. Pages are described through
 * addMenuItems. They are built once the first layout gives the view a size: init sets the pivot,
 * reads the item size from the item layout, then calls refresh. During a drag, onTouchEvent turns
 * the previous, current and next pages about the pivot, each a quarter turn apart. On release,
 * endRotate snaps them, and onAnimationEnd makes the chosen page current and hides the others.
 */
package com.galdeza.shockwave.music.widget.menu;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.galdeza.shockwave.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单管理
 */
public class MenuLayout extends RelativeLayout implements Animation.AnimationListener {
	/**
	 * Android resource namespace, used by parser to read layout_width and layout_height.
	 */
	private static final String space = "http://schemas.android.com/apk/res/android";
	private Paint paint = new Paint();

	private VelocityTracker mVelocityTracker;

	private int layout_width;
	private int layout_height;
	private int item_width;
	private int item_height;

	/**
	 * Rotation pivot in this view's pixels: the bottom-left corner for Left gravity, the
	 * bottom-right corner for Right.
	 */
	private int cx;
	private int cy;

	/**
	 * Pages to move on the last snap (-1, 0 or 1); onAnimationEnd reads it.
	 */
	private int add_index;
	/**
	 * Drag rotation in degrees before the latest move step; endAngle is the rotation after it.
	 * endRotate resets both to 0.
	 */
	private float startAngle;
	private float endAngle;
	private float move_angle = 0;
	/**
	 * Finger angle at the previous event, so each move adds only the change since then.
	 */
	private float before_angle;
	/**
	 * Down position, compared with the up position to measure the whole drag on a slow release.
	 */
	private float first_x;
	private float first_y;

	public enum MenuGravity {
		Left, Right;
	}

	private MenuGravity gravity = MenuGravity.Right;

	private int current_menu = 0;
	private RotateMenuAnimation rotate_animation;
	private RadialGradient radialGradient;
	private MenuView.MenuViewClickListener listener;

	/**
	 * One entry per page, each holding the arguments of one addMenuItems call.
	 */
	private List<Object[]> menu_items = new ArrayList<Object[]>();

	public MenuLayout(Context context, MenuGravity gravity) {
		this(context, (AttributeSet) null);
		this.gravity = gravity;
	}

	public MenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Setup waits for the first global layout, because width and height are 0 before then; the
	 * listener removes itself so init runs only once.
	 */
	public MenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundResource(R.drawable.bg_di_round);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				MenuLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				init();
			}
		});
	}

	public void setMenuViewClickListener(MenuView.MenuViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * An exception, such as a malformed size in the item layout, is printed and swallowed, and
	 * init stops at that point.
	 */
	private void init() {
		try {
			layout_height = getHeight();
			layout_width = getWidth();
			cy = layout_height;

			switch (gravity) {
			case Left:
				cx = 0;
				break;
			case Right:
				cx = layout_width;
				break;
			}

			parser();

			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call describes one page. Pages are built only by refresh, so a call made after the
	 * first layout appears only after refresh runs again.
	 */
	public void addMenuItems(Object... items) {
		menu_items.add(items);
	}

	/**
	 * Rebuilds every page, all hidden, then shows the current one; with no groups, the existing
	 * children are kept.
	 */
	public void refresh() {
		if (menu_items.size() > 0) {
			removeAllViews();

			for (Object[] items : menu_items) {
				addMenu(items);
			}

			getChildAt(current_menu).setVisibility(View.VISIBLE);
		}
	}

	public int getCurrentMenu() {
		return current_menu;
	}

	public void showCurrentMenu() {
		for (int i = 0; i < getChildCount(); i++) {
			if (i != current_menu) {
				getChildAt(i).setVisibility(View.GONE);
			} else {
				getChildAt(i).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Null entries are skipped; any other entry must be a MenuItem. The page gets the item size,
	 * this layout's size, the gravity and, if set, the click listener before complete() is called.
	 */
	private void addMenu(Object... items) {
		MenuView mv = new MenuView(getContext());
		mv.setlayoutParameter(item_width, item_height, layout_height, layout_width);
		mv.setMenuGravity(gravity);
		for (Object item : items) {
			if (item != null) {
				mv.addMenuItem((MenuItem) item);
			}
		}
		if (listener != null) {
			mv.setMenuViewClickListener(listener);
		}
		mv.complete();
		addMenu(mv);
	}

	/**
	 * Reads the item width and height from the merge root's android attributes. Each value must
	 * contain a decimal point, such as 60.0dip. The digits before the point are taken as dp, so 60
	 * at density 2 gives 120 px. Without a merge tag, both sizes stay 0.
	 */
	private void parser() throws Exception {
		XmlResourceParser xml = getContext().getResources().getXml(R.layout.view_menu_item);
		int eventType = xml.getEventType();
		while (eventType != XmlResourceParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlResourceParser.START_TAG:
				if ("merge".equals(xml.getName())) {
					String width = xml.getAttributeValue(space, "layout_width");
					String height = xml.getAttributeValue(space, "layout_height");
					item_width = dip2px(Integer.valueOf(width.substring(0, width.indexOf('.'))));
					item_height = dip2px(Integer.valueOf(height.substring(0, height.indexOf('.'))));
					xml.close();
					return;
				}
				break;
			default:

				break;
			}
			eventType = xml.next();
		}
	}

	public MenuView getCurrentMenuView() {
		return (MenuView) getChildAt(current_menu);
	}

	/**
	 * Pages are added hidden and filling this layout; refresh then shows the current one.
	 */
	public void addMenu(MenuView menu_view) {
		menu_view.setLayoutParams(getMenuViewLayoutParams(false));
		menu_view.setVisibility(View.GONE);
		addView(menu_view);
	}

	/**
	 * WRAP_CONTENT when is_main, otherwise MATCH_PARENT. Both are pinned to the bottom and to the
	 * gravity side, with -1 as the rule's true value.
	 */
	public LayoutParams getMenuViewLayoutParams(boolean is_main) {
		LayoutParams menu_lp;

		if (is_main) {
			menu_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		} else {
			menu_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		menu_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		switch (gravity) {
		case Left:
			menu_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			break;
		case Right:
			menu_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			break;
		}
		return menu_lp;
	}

	/**
	 * Rounds to the nearest pixel: 33 dp at density 1.5 is 49.5 + 0.5, which truncates to 50.
	 */
	public int dip2px(float dipValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Gives the clockwise angle of (x, y) around the pivot in degrees, with straight up as 0,
	 * because atan2 gets the horizontal offset first. A point 100 px above the pivot gives -180 +
	 * 180 = 0, one to its right 90, one to its left 270.
	 */
	private float getAngle(float x, float y) {
		return -(float) (Math.atan2(x - cx, y - cy) * 180 / Math.PI) + 180;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Passes every event the base class does not intercept to this view's own onTouchEvent, so the
	 * drag is tracked even over children. It takes over the gesture once the previous rotation
	 * total has passed 2 degrees.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		boolean should_intercept = Math.abs(startAngle) > 2;
		if (!result) {
			onTouchEvent(ev);
			if (should_intercept) {
				return true;
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		super.onTouchEvent(e);
		final float x = e.getX();
		final float y = e.getY();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(e);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			first_x = x;
			first_y = y;
			before_angle = getAngle(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			mVelocityTracker.computeCurrentVelocity(1000, 1000);

			// move_angle is the change since the last event, and the totals shift forward: totals
			// of 10 plus a 3-degree step give startAngle 10 and endAngle 13.
			move_angle = getAngle(x, y) - before_angle;
			startAngle = endAngle;
			endAngle = startAngle + move_angle;
			before_angle = getAngle(x, y);

			// Pages follow the finger only after a 4-degree dead zone; the previous and next pages
			// sit at -90 and +90 degrees so they turn into view.
			if (Math.abs(startAngle) > 4) {
				doRotate(startAngle, endAngle, getItemID(1), -1, 0, null, true);
				doRotate(startAngle, endAngle, getItemID(2), 0, 0, null, true);
				doRotate(startAngle, endAngle, getItemID(3), 1, 0, null, true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endRotate(0);
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second. A horizontal fling over 500 turns one page by the
			// sign of the last move step; otherwise the arc from the down point decides.
			mVelocityTracker.computeCurrentVelocity(1000);
			float VelocityX = mVelocityTracker.getXVelocity();
			if (Math.abs(VelocityX) > 500) {
				endRotate(startAngle - endAngle > 0 ? 1 : -1);
			} else {
				float move = getAngle(first_x, first_y) - getAngle(x, y);
				// More than 45 degrees turns one page; a positive difference (the finger ended at
				// a smaller angle) moves to the next page. Anything less snaps back.
				if (Math.abs(move) > 180 / 4) {
					endRotate(move > 0 ? 1 : -1);
				} else {
					endRotate(0);
				}
			}
			releaseVelocityTracker();
			break;
		}
		return true;
	}

	/**
	 * Maps slots 1, 2 and 3 to the previous, current and next page index; the result can be -1 or
	 * getChildCount(), for which getChildAt returns null.
	 */
	private int getItemID(int position) {
		int item_id;
		switch (position) {
		case 1:
			item_id = current_menu - 1;
			break;
		case 2:
			item_id = current_menu;
			break;
		case 3:
			item_id = current_menu + 1;
			break;
		default:
			item_id = -1;
			break;
		}
		return item_id;
	}

	/**
	 * Clamps a move past the first or last page to 0, then animates the three slots to -add_index
	 * * 90, so +1 brings the next page from +90 to 0. Durations are 200, 300 and 400 ms for -1, 0
	 * and +1. Only the current page's animation calls onAnimationEnd.
	 */
	private void endRotate(int add_index) {
		if (add_index == -1 && getItemID(1) == -1) {
			add_index = 0;
		} else if (add_index == 1 && getItemID(3) == getChildCount()) {
			add_index = 0;
		}

		doRotate(startAngle, -add_index * 90, getItemID(1), -1, 300 + add_index * 100, null, false);
		doRotate(startAngle, -add_index * 90, getItemID(2), 0, 300 + add_index * 100, this, false);
		doRotate(startAngle, -add_index * 90, getItemID(3), 1, 300 + add_index * 100, null, false);
		this.add_index = add_index;
		startAngle = 0;
		endAngle = 0;
		before_angle = 0;
		move_angle = 0;
	}

	private void hidevView(View view) {
		if (view != null)
			view.setVisibility(View.GONE);
	}

	/**
	 * Turns one page about the pivot, shifted by offset quarter turns, and counter-rotates each
	 * child by the same angle about (item_width/2, item_height/2) to keep the icons upright. A
	 * missing page (index -1 or past the end) is skipped.
	 */
	private void doRotate(float startAngle, float endAngle, int view_id, int offset, int duration, Animation.AnimationListener listener, boolean fillAfter) {
		MenuView menuview = (MenuView) getChildAt(view_id);
		if (menuview != null) {
			menuview.setVisibility(View.VISIBLE);
			rotate_animation = new RotateMenuAnimation(startAngle + 90 * offset, endAngle + 90 * offset, cx, cy);
			rotate_animation.setAnimationListener(listener);
			rotate_animation.setDuration(duration);
			menuview.startAnimation(rotate_animation);
			rotate_animation.setFillAfter(fillAfter);
			for (int i = 0; i < menuview.getChildCount(); i++) {
				final View child = menuview.getChildAt(i);
				RotateMenuAnimation animation = new RotateMenuAnimation(-(startAngle + 90 * offset), -(endAngle + 90 * offset), item_width / 2, item_height / 2);
				animation.setFillAfter(fillAfter);
				child.startAnimation(animation);
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Moves current_menu by add_index unless that leaves the page range, and hides the pages in
	 * the other two slots.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		int end_id = current_menu + add_index;
		if (end_id < 0 || end_id >= getChildCount()) {
			end_id = current_menu;
		}
		for (int i = 1; i <= 3; i++) {
			if (getItemID(i) != end_id) {
				View view = getChildAt(getItemID(i));
				if (view != null) {
					hidevView(view);
				}
			}
		}
		current_menu = end_id;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	private RadialGradient getRadialGradient() {
		if (radialGradient == null)
			radialGradient = new RadialGradient(cx, cy, 2, new int[] { Color.GRAY, Color.BLACK }, null, Shader.TileMode.MIRROR);
		return radialGradient;
	}
}

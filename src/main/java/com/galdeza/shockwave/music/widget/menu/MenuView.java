/*
 * Lays out a fan of MenuItemView buttons along a quarter arc anchored at the bottom-left or
 * bottom-right corner, and turns a tap on one of them into a short animation followed by a
 * callback. Callers set the corner and sizes with setMenuGravity and setlayoutParameter, queue
 * entries with addMenuItem, then call complete, which builds the views and empties the queue. Each
 * tap stores the tapped view, and the animation listener later reads it, closes the enclosing
 * RotateMenu and reports that view.
 */
package com.galdeza.shockwave.music.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends RelativeLayout implements View.OnClickListener {
    private List<MenuItem> items;
    private MenuViewClickListener listener;
    private MenuLayout.MenuGravity gravity = MenuLayout.MenuGravity.Left;// 控件的对其方式
    /**
     * Shared between onClick and animationListener; a second tap before the first animation ends
     * overwrites it, so both end callbacks report the later view.
     */
    private MenuItemView click_view;//记录被点击controller

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        items = new ArrayList<MenuItem>();
        init();
    }

    public void setMenuViewClickListener(MenuViewClickListener listener) {
        this.listener = listener;
    }

    public void setMenuGravity(MenuLayout.MenuGravity gravity) {
        this.gravity = gravity;
    }

    private double item_width;
    private double item_height;
    private double layout_height;
    private double layout_width;

    private void init() {
    }

    public void setlayoutParameter(int item_width, int item_height, int layout_height, int layout_width) {
        this.item_width = item_width;
        this.item_height = item_height;
        this.layout_height = layout_height;
        this.layout_width = layout_width;
    }

    /**
     * Does nothing when the queue is empty, so a repeat call without new items keeps the current
     * buttons. The queue is cleared only after every view is placed because
     * getMenuViewLayoutParams divides the arc by items.size().
     */
    public void complete() {
        if (items.size() == 0)
            return;
        this.removeAllViews();
        for (MenuItem item : items) {
            MenuItemView item_view = new MenuItemView(getContext());
            item_view.setMsg(item);
            // indexOf finds the first equal entry, so an item equal to an earlier one is placed at
            // the earlier one's spot.
            item_view.setLayoutParams(getMenuViewLayoutParams(items.indexOf(item)));
            item_view.setOnClickListener(this);
            this.addView(item_view);
        }
        items.clear();
    }

    public interface MenuViewClickListener {
        public void onMenuClick(MenuItemView id);
    }

    @Override
    public void onClick(View v) {
        click_view = (MenuItemView) v;
        Animation animation = MenuAnimations.getMaxAnimation(150);
        animation.setAnimationListener(animationListener);
        v.startAnimation(animation);
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (listener != null) {
                ((RotateMenu) getParent().getParent()).closeMenu();
                listener.onMenuClick(MenuView.this.click_view);
            }
        }
    };

    private RelativeLayout.LayoutParams getMenuViewLayoutParams(int position) {
        RelativeLayout.LayoutParams menu_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menu_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Splits 90 degrees into size+1 steps so no item sits on either edge: with 3 items,
        // positions 0 to 2 get 22.5, 45 and 67.5 degrees. At 22.5 degrees and layout_width 200, x
        // is about 76.5, so with item_width 40 the side margin is 36.
        double angle_A = 90 / (items.size() + 1.0) * (position + 1.0);
        double x = Math.sin((angle_A * Math.PI) / 180) * layout_width;
        double y = Math.cos((angle_A * Math.PI) / 180) * layout_height;
        switch (gravity) {
            case Left:
                menu_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                menu_lp.setMargins((int) (x - item_width), 0, 0, (int) (y - item_width - (item_height / 5)));
                break;
            case Right:
                menu_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                menu_lp.setMargins(0, 0, (int) (x - item_width), (int) (y - item_width - (item_height / 5)));
                break;
        }
        return menu_lp;
    }

    public void addMenuItem(MenuItem item) {
        this.items.add(item);
    }

}

/*
 * Hosts a toggle button in a bottom corner over a full-size MenuLayout and drives the open and
 * close animations of the menus it holds. The corner comes from the first RotateMenu styled
 * attribute and is fixed in the constructor, before init builds the children. Menu entries and a
 * MenuViewClickListener pass through addMenu to the layout and to every MenuView child. A tap on
 * the toggle flips areButtonsShowing and animates the current MenuView in or out, and on the out
 * path also rotates up to four menus. closeMenu, which MenuView calls after an item tap, acts only
 * in the state the out path leaves behind.
 */
package com.galdeza.shockwave.music.widget.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.util.SystemTools;

public class RotateMenu extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {

    private MenuLayout menu_layout;
    private boolean areButtonsShowing = true;
    private MenuView.MenuViewClickListener listener;
    private MenuItemView icon;
    private MenuLayout.MenuGravity gravity;

    public RotateMenu(Context context) {
        this(context, null);
    }

    public RotateMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RotateMenu, 0, 0);
        // Attribute index 0 defaults to 1, giving Left; 2 gives Right, and any other value leaves
        // gravity null.
        int orientation = array.getInt(0, 1);
        switch (orientation) {
            case 1:
                gravity = MenuLayout.MenuGravity.Left;
                break;
            case 2:
                gravity = MenuLayout.MenuGravity.Right;
                break;
        }
        array.recycle();
        init();
    }

    private void init() {
        menu_layout = new MenuLayout(getContext(),gravity);
        menu_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menu_layout.setVisibility(View.INVISIBLE);
        // menu_layout is added before icon, so the RelativeLayout draws the button above the
        // menus; the button keeps 6 dp from the right and bottom edges.
        this.addView(menu_layout);
        icon = new MenuItemView(getContext());
        icon.setMsg(new MenuItem(R.drawable.btn_btn02));
        LayoutParams lp = menu_layout.getMenuViewLayoutParams(true);
        lp.setMargins(0,0,SystemTools.dip2px(getContext(),6),SystemTools.dip2px(getContext(),6));
        icon.setLayoutParams(lp);
        icon.setOnClickListener(this);
        icon.hidText();
        this.addView(icon);
    }

    /**
     * The listener is stored and pushed down only when non-null, so passing null adds items while
     * keeping any earlier listener.
     */
    public void addMenu(MenuView.MenuViewClickListener listener, Object... items) {
        menu_layout.addMenuItems(items);
        if (listener != null) {
            setMenuListener(listener);
            menu_layout.setMenuViewClickListener(listener);
        }

    }

    public void refresh() {
        if (menu_layout != null) {
            menu_layout.refresh();
        }
    }

    public void startOpenAnimation() {
        // Walks at most four children, starting at the current menu and wrapping past the end:
        // with 5 children and current menu 3 the order is 3, 4, 0, 1.
        int max = Math.min(menu_layout.getChildCount(), 4);
        for (int i = 0; i < max; i++) {
            int select_id = menu_layout.getCurrentMenu() + i;
            if (select_id >= menu_layout.getChildCount())
                select_id -= menu_layout.getChildCount();
            View view = menu_layout.getChildAt(select_id);
            Animation animation = null;
            int width = SystemTools.dip2px(getContext(),160);
            view.setVisibility(View.VISIBLE);
            switch (gravity) {
                case Left:
                    // Start and end angles always differ by max*90 degrees, 360 when four menus
                    // exist; i shifts both so each menu begins a quarter turn further on.
                    animation = MenuAnimations.getMenuRotateAnimation(i * 90, (max - i) * 90 * -1, 600,0,width);
                    break;
                case Right:
                    animation = MenuAnimations.getMenuRotateAnimation((max - i) * 90 * -1, i * 90, 600,width,width);
                    break;
            }
            animation.setStartOffset(300);
            animation.setAnimationListener(this);
            view.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        menu_layout.showCurrentMenu();
    }

    public void setMenuListener(MenuView.MenuViewClickListener listener) {
        // Every child of menu_layout is cast to MenuView, so the layout must hold only MenuView
        // children.
        this.listener = listener;
        for (int i = 0; i < menu_layout.getChildCount(); i++) {
            ((MenuView) menu_layout.getChildAt(i)).setMenuViewClickListener(listener);
        }

    }

    @Override
    public void onClick(View v) {
        if (v instanceof MenuItemView) {
            MenuView menuview = menu_layout.getCurrentMenuView();
            if (menuview != null) {
                // When the flag is true the current menu animates out and the rotation starts;
                // when false it animates back in. Either way the toggle tap itself is then
                // reported to the listener.
                if (!areButtonsShowing) {
                    MenuAnimations.startAnimationsIn(menu_layout.getCurrentMenuView(), gravity, 300);
                } else {
                    MenuAnimations.startAnimationsOut(menu_layout.getCurrentMenuView(), gravity, 300);
                    startOpenAnimation();
                }
                areButtonsShowing = !areButtonsShowing;
                // Skipped when no listener has been set yet.
                if (listener != null) {
                    listener.onMenuClick((MenuItemView) v);
                }
            }
        }
    }

    /**
     * Acts only after the out path has run; in any other state a call leaves everything unchanged.
     */
    public void closeMenu() {
        if (!areButtonsShowing) {
            MenuView menuview = menu_layout.getCurrentMenuView();
            if (menuview != null) {
                MenuAnimations.startAnimationsIn(menuview, gravity, 300);
                areButtonsShowing = true;
            }
        }
    }

    public boolean isAreButtonsShowing() {
        return areButtonsShowing;
    }
}

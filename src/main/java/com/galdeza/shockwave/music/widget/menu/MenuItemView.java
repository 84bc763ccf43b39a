/*
 * Shows one MenuItem as an icon and a text label, both inflated from view_menu_item into this
 * layout, and keeps the item for getItemData.
 */
package com.galdeza.shockwave.music.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.widget.AsyncImageView;

/**
 * 菜单项
 */
public class MenuItemView extends RelativeLayout {
	private MenuItem item;

	public MenuItemView(Context context) {
		this(context, null);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private AsyncImageView menu_icon;
	private TextView menu_name;

	private void init() {
		// view_menu_item has a merge root (MenuLayout reads its size from that tag), so its views
		// are added directly to this layout.
		LayoutInflater.from(getContext()).inflate(R.layout.view_menu_item, this);
		menu_icon = (AsyncImageView) findViewById(R.id.menu_icon);
		menu_name = (TextView) findViewById(R.id.menu_name);
	}

	/**
	 * Lets the base class handle the event, but always reports it as consumed, so this view keeps
	 * getting the rest of each gesture that reaches it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * A non-empty image URL wins and is loaded by AsyncImageView; otherwise the drawable resource
	 * id is used, which is 0 if none was set.
	 */
	public void setMsg(MenuItem item) {
		this.item = item;
		if (item.getImg_url() != null && item.getImg_url().length() > 0) {
			menu_icon.setUrl(item.getImg_url());
		} else {
			menu_icon.setImageResource(item.getImg_res());
		}
		menu_name.setText(item.getTitle());
	}

	public void hidText() {
		menu_name.setVisibility(View.GONE);
	}

	public MenuItem getItemData() {
		return item;
	}
}

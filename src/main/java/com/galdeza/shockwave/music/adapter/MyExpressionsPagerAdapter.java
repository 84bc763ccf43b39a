/*
 * Pages through a fixed list of FacialExpressionView, where each page object is the view itself.
 * instantiateItem adds the view for a position to the container and returns it as the page key,
 * and isViewFromObject matches pages by identity. destroyItem removes the same view when the pager
 * releases that page.
 */
package com.galdeza.shockwave.music.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galdeza.shockwave.music.widget.FacialExpressionView;

import java.util.ArrayList;

public class MyExpressionsPagerAdapter extends PagerAdapter {

    private ArrayList<FacialExpressionView> facial_expression_views;

    public MyExpressionsPagerAdapter(ArrayList<FacialExpressionView> facial_expression_views) {
        this.facial_expression_views = facial_expression_views;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages, and a list of n views gives n pages.
        return facial_expression_views != null && facial_expression_views.size() > 0 ? facial_expression_views.size() : 0;
    }

    /**
     * The container is cast to ViewPager, and the view at the same position is removed so it can
     * be added again later.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(facial_expression_views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can only have one parent, so each position must hold a distinct view that has
        // already been removed from any earlier container.
        container.addView(facial_expression_views.get(position));
        return facial_expression_views.get(position);
    }
}

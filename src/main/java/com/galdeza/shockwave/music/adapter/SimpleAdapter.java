/*
 * Serves as a base for list adapters that keep their items in an internal List<Object>, leaving
 * getView to subclasses. Items enter by copying from collections through addItems, which by
 * default empties the source collection afterwards; refreshItems clears the list first. A subclass
 * that records its list view through setParent lets updateView redraw a single visible row in
 * place, without a full notifyDataSetChanged. A selected index is also kept for subclasses to read
 * in getView.
 */
package com.galdeza.shockwave.music.adapter;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The basic adapter
 *
 */
public abstract class SimpleAdapter extends BaseAdapter {
    protected List<Object> list;
    protected ViewGroup parent;

    public SimpleAdapter(List<?> list) {
        // The adapter always owns its own list, and constructor input is copied into it.
        this.list = new ArrayList<Object>();
        if (list != null) {
            // This goes through addItems with clearSource true, so a list handed to the
            // constructor is emptied after the copy if it can be modified.
            addItems(list);
        }
    }


    public SimpleAdapter() {
        this.list = new ArrayList<Object>();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int location) {
        return this.list.get(location);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    public List<Object> getList() {
        return this.list;
    }


    /**
     * Replaces the item, then redraws only that row when the parent is an AdapterView and the row
     * is on screen. For example, with rows 10 to 15 visible, id 12 is rebound into child 12 - 10 =
     * 2. Off-screen rows get the new item when they next scroll into view.
     */
    public void updateView(final int id, final Object obj) {
        this.list.set(id, obj);
        if (this.parent == null || !(this.parent instanceof AdapterView<?>)) {
            // Without a recorded AdapterView parent, the method cannot locate the row's view, so
            // it falls back to refreshing the whole list.
            notifyDataSetChanged();
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) this.parent;
            int firstP = adapterView.getFirstVisiblePosition();
            int lastP = adapterView.getLastVisiblePosition();
            if (firstP <= id && id <= lastP) {
                // getView rebinds into the existing child view, and the view it returns is
                // ignored.
                getView(id, this.parent.getChildAt(id - firstP), this.parent);
            }
        }
    }

    public void deleteView(final int id) {
        this.list.remove(id);
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        list.add(item);
        notifyDataSetChanged();
    }


    private int select_id = 0;

    public void addItem(int location, Object item) {
        this.list.add(location, item);
        notifyDataSetChanged();
    }


    public void addItems(Object objs) {
        // The argument is cast to Collection, so any other type throws ClassCastException here.
        addItems((Collection<?>) objs);
    }

    public void addItems(Collection<?> items) {
        // The single-argument form empties the source collection after copying.
        addItems(items, true);
    }

    /**
     * When clearSource is true, the source collection is emptied after copying. An unmodifiable
     * source only logs a warning. Null or empty input still triggers notifyDataSetChanged.
     */
    public void addItems(Collection<?> items, boolean clearSource) {
        if (items != null && !items.isEmpty()) {
            Iterator<?> iterator = items.iterator();
            while (iterator.hasNext()) {
                this.list.add(iterator.next());
            }
            if (clearSource) {
                try {
                    items.clear();
                } catch (UnsupportedOperationException e) {
                    Log.w(getClass().getSimpleName(), "UnsupportedOperationException", e);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void refreshItems(Object objs) {
        this.list.clear();
        addItems(objs);
    }


    public void refreshItems(Collection<?> items) {
        this.list.clear();
        addItems(items);
    }


    public void refreshItems(Collection<?> items, boolean clearSource) {
        this.list.clear();
        addItems(items, clearSource);
    }

    public ViewGroup setParent(ViewGroup parent) {
        this.parent = parent;
        return parent;
    }

    /**
     * Stores the selected index and refreshes so that subclasses can redraw with the selection in
     * place.
     */
    public void setSelectItem(int select_id){
        this.select_id=select_id;
        notifyDataSetChanged();
    }
    public int getSelectItem(){
        return this.select_id;
    }
}

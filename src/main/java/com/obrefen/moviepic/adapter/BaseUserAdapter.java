package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over the given items, which it shows and does not copy. */
public abstract class BaseUserAdapter extends BaseAdapter {
    protected final Context context;
    protected final List items;

    public BaseUserAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The recycled row, or a new one from the layout. */
    protected View inflate(View convertView, int layoutId, ViewGroup parent) {
        return convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}

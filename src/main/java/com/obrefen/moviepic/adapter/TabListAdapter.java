/*
 * Fills one row per TypeItem tag with the big picture of its movie, its name and its count.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.TypeItem;
import com.obrefen.moviepic.R;

import java.util.List;

/** Tags found by the filter, each with its latest movie's picture and the count of its movies. */
public class TabListAdapter extends BaseUserAdapter {

    public TabListAdapter(Context context, List tags) {
        super(context, tags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_tablist_item, parent);
        // A tag with no movie gets a null image address, so the drawee shows no picture instead of
        // failing on tag.movie.
        TypeItem tag = (TypeItem) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_pic)).setImageURI(tag.movie == null ? null : tag.movie.bigPic);
        ((TextView) view.findViewById(R.id.tv_name)).setText(tag.name);
        ((TextView) view.findViewById(R.id.tv_count)).setText(tag.count);
        return view;
    }
}

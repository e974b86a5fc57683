package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.moviepic.R;

import java.util.Arrays;

/** A grid of tag names from a string array; the user center has one per kind of tag. */
abstract class TagGridAdapter extends BaseUserAdapter {

    TagGridAdapter(Context context, int tagsArrayId) {
        super(context, Arrays.asList(context.getResources().getStringArray(tagsArrayId)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_tag_item, parent);
        ((TextView) view.findViewById(R.id.tv_tag)).setText((String) items.get(position));
        return view;
    }
}

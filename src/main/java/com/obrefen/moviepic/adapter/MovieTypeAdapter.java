/*
 * Lists the choices of one filter tab from TypeItem entries; the type given at construction is
 * fixed for the adapter's life and decides whether counts can show.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.bean.TypeItem;
import com.obrefen.moviepic.R;

import java.util.List;

/** The choices of one filter tab (tag, year, zone or order); tags (type 0) show their count. */
public class MovieTypeAdapter extends BaseUserAdapter {
    private final int type;

    public MovieTypeAdapter(Context context, List types, int type) {
        super(context, types);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_type_item, parent);
        TypeItem item = (TypeItem) items.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.name);
        TextView count = (TextView) view.findViewById(R.id.tv_count);
        // A count shows only for type 0 with a non-null count; for any other type it is hidden
        // even when present.
        count.setVisibility(type == 0 && item.count != null ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so the view holds the current item's count either way.
        count.setText(item.count);
        return view;
    }
}

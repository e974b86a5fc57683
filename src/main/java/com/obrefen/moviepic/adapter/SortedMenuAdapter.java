package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.bean.MenuBean;
import com.obrefen.moviepic.R;
import com.obrefen.request.IntCallback;

import java.util.ArrayList;

/**
 * The sortable menus: title, intro and a remove button (none for isDeleted "1") whose press
 * reports the row's position to the callback.
 */
public class SortedMenuAdapter extends BaseUserAdapter {
    private final IntCallback removeCallback;

    public SortedMenuAdapter(Context context, ArrayList<MenuBean> items, IntCallback removeCallback) {
        super(context, items);
        this.removeCallback = removeCallback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_menu_item, parent);
        MenuBean item = (MenuBean) getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.name);
        ((TextView) view.findViewById(R.id.tv_subtitle)).setText(item.intro);
        View remove = view.findViewById(R.id.iv_remove);
        remove.setVisibility("1".equals(item.isDeleted) ? View.GONE : View.VISIBLE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCallback.onCode(position);
            }
        });
        return view;
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void insertItem(MenuBean item, int position) {
        items.add(position, item);
        notifyDataSetChanged();
    }
}

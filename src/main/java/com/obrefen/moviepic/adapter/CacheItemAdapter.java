/*
 * Binds each WeiBean draft to a row showing its cover, title and cache time, and shows a delete
 * button only in edit mode. setEditMode redraws every row by notifying the adapter, and a tap on
 * delete is passed to the listener with the row's position.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.WeiBean;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.listener.ItemActionListener;

import java.util.List;

/** The saved wei drafts. In edit mode each shows a delete button, reported to the listener. */
public class CacheItemAdapter extends BaseUserAdapter {
    private final ItemActionListener listener;
    /**
     * One flag covers every row; it changes only through setEditMode, which also refreshes the
     * list.
     */
    private boolean editMode;

    public CacheItemAdapter(Context context, List items, ItemActionListener listener) {
        super(context, items);
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_cache_item, parent);
        WeiBean draft = (WeiBean) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_cover)).setImageURI(draft.topImage);
        ((TextView) view.findViewById(R.id.tv_title)).setText(draft.title);
        ((TextView) view.findViewById(R.id.tv_time)).setText(draft.cacheTime);
        View delete = view.findViewById(R.id.iv_delete);
        // Set on every bind, because a recycled row may still carry the visibility from its last
        // position.
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A new listener on each bind replaces the one from the row's earlier position, so a tap
        // reports the position shown now.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is reported; the adapter does not remove the item itself.
                listener.onDeleteClick(position);
            }
        });
        return view;
    }
}

/*
 * List adapter for menu items, each with a title, a subtitle and a remove button. Rows reuse a
 * holder kept in the view tag. Tapping remove passes the row position to the IntCallback, and
 * removeItem and insertItem edit the shared list and then refresh the view.
 */
package com.obrefen.moviepic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.bean.MenuItem;
import com.obrefen.request.IntCallback;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {
    private ArrayList<MenuItem> items = null;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Called with the row position when a remove button is tapped. There is no null check, so the
     * listener must be set whenever a remove button can be tapped.
     */
    private IntCallback listener = null;

    public MenuItemAdapter(Context context, ArrayList<MenuItem> items,
                           IntCallback listener) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuItemViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null root, so layout attributes on the row's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.cell_menu_item, null);
            holder = new MenuItemViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.subtitle = (TextView) convertView
                    .findViewById(R.id.tv_subtitle);
            holder.removeButton = (ImageView) convertView
                    .findViewById(R.id.iv_remove);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }
        MenuItem item = items.get(position);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
        // An isdeleted value of "1" hides the remove button and any other value shows it. Both
        // branches set visibility because a recycled row keeps its old state.
        if (item.isdeleted.equals("1")) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, so the captured position matches the item a
        // recycled row now shows.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCode(position);
            }
        });
        return convertView;
    }

    public void removeItem(int position) {
        // Both methods change the list the adapter was given, which the caller shares. A position
        // outside the list's range makes the ArrayList throw IndexOutOfBoundsException.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void insertItem(MenuItem item, int position) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    class MenuItemViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView removeButton;
    }
}

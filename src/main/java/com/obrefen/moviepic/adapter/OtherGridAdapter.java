/*
 * Lists the channels not chosen and can hide the last cell while a channel is moving into this
 * grid. addItem appends and redraws, while setVisible only records the flag, so its effect shows
 * on the next redraw.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.bean.ChannelItem;
import com.obrefen.moviepic.R;

import java.util.List;

/**
 * The channels the user has not chosen, in the channel editor. While a channel flies in, the
 * last cell stays hidden (setVisible(false)).
 */
public class OtherGridAdapter extends BaseUserAdapter {
    private boolean lastVisible = true;

    public OtherGridAdapter(Context context, List<ChannelItem> channels) {
        super(context, channels);
    }

    public ChannelItem getChannel(int position) {
        return (ChannelItem) items.get(position);
    }

    public void addItem(ChannelItem channel) {
        items.add(channel);
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        // No redraw here; addItem or another notify call applies the new value.
        lastVisible = visible;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_channel_item, parent);
        ((TextView) view.findViewById(R.id.text_item)).setText(getChannel(position).name);
        // Only the last cell hides: with 5 channels and lastVisible false, position 4 turns
        // INVISIBLE, which keeps its slot so the other cells do not shift.
        boolean hidden = !lastVisible && position == items.size() - 1;
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}

package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.bean.ActivBean;
import com.obrefen.moviepic.R;

import java.util.List;

/** Activities or channels to publish a wei to; the chosen one is ticked. */
public class ChannelAdapter extends BaseUserAdapter {

    public ChannelAdapter(Context context, List channels) {
        super(context, channels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_weirelation_item, parent);
        ActivBean channel = (ActivBean) items.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(channel.title);
        ((TextView) view.findViewById(R.id.tv_profile)).setText(channel.desc);
        view.findViewById(R.id.iv_selected).setVisibility(channel.isSelected ? View.VISIBLE : View.GONE);
        return view;
    }
}

package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.AvatarBgBean;
import com.obrefen.moviepic.R;

import java.util.List;

/** The backgrounds a user can put behind the avatar, with their name and use count. */
public class AvatarBgAdapter extends BaseUserAdapter {

    public AvatarBgAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_avatarbg_item, parent);
        AvatarBgBean bg = (AvatarBgBean) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_bg)).setImageURI(bg.imgUrl);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bg.name);
        ((TextView) view.findViewById(R.id.tv_count)).setText(bg.useCount);
        return view;
    }
}

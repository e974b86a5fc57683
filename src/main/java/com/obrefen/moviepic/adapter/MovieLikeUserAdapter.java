package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.DingUser;
import com.obrefen.moviepic.R;

import java.util.List;

/**
 * The avatars of users who liked a movie. A null item, put after the fifth, is the "more" cell.
 */
public class MovieLikeUserAdapter extends BaseUserAdapter {

    public MovieLikeUserAdapter(Context context, List users) {
        super(context, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_likeuser_item, parent);
        DingUser user = (DingUser) items.get(position);
        SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
        if (user == null) {
            avatar.setActualImageResource(R.mipmap.index_icon_more);
        } else {
            avatar.setImageURI(user.user == null ? null : user.user.avatar);
        }
        return view;
    }
}

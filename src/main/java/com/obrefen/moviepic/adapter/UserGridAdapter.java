/*
 * Fills one cell per GraphMaker user with avatar, name and works, passing the recycled view to
 * inflate.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.GraphMaker;
import com.obrefen.moviepic.R;

import java.util.List;

/** Users (followed, fans), each with avatar, name and works. */
public class UserGridAdapter extends BaseUserAdapter {

    public UserGridAdapter(Context context, List users) {
        super(context, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_user_item, parent);
        // The list must hold GraphMaker objects; any other element fails this cast when its cell
        // is drawn.
        GraphMaker user = (GraphMaker) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_avatar)).setImageURI(user.avatar);
        ((TextView) view.findViewById(R.id.tv_name)).setText(user.name);
        ((TextView) view.findViewById(R.id.tv_works)).setText(user.works);
        return view;
    }
}

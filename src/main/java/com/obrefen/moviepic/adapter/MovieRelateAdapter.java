package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.RelateItem;
import com.obrefen.moviepic.R;

import java.util.List;

/** Works related to a movie, each with its picture, title and subtitle. */
public class MovieRelateAdapter extends BaseUserAdapter {

    public MovieRelateAdapter(Context context, List relates) {
        super(context, relates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_relate_item, parent);
        RelateItem relate = (RelateItem) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_pic)).setImageURI(relate.image);
        ((TextView) view.findViewById(R.id.tv_title)).setText(relate.title);
        ((TextView) view.findViewById(R.id.tv_subtitle)).setText(relate.subtitle);
        return view;
    }
}

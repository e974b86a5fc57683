package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.V3Pic;
import com.obrefen.bean.V3NewItem;
import com.obrefen.moviepic.R;

import java.util.List;

/** The day's posters: picture, day and month. */
public class PosterAdapter extends BaseUserAdapter {

    public PosterAdapter(Context context, List posters) {
        super(context, posters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.item_news_pic, parent);
        V3Pic poster = ((V3NewItem) items.get(position)).pic;
        ((TextView) view.findViewById(R.id.tv_day)).setText(poster.day);
        ((TextView) view.findViewById(R.id.tv_month)).setText(poster.month);
        ((SimpleDraweeView) view.findViewById(R.id.movie_pic)).setImageURI(poster.image);
        return view;
    }
}

package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.MovieItem;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.moviepic.R;

import java.util.List;

/**
 * A grid of movies, each with its cover and name. The items are V3MovieInfo, or MovieItem on the
 * tag and search pages, which read the tapped item back from the cell's tag.
 */
public class AlbumAdapter extends BaseUserAdapter {

    public AlbumAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_albumgrid_item, parent);
        Object item = items.get(position);
        SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        if (item instanceof MovieItem) {
            MovieItem movie = (MovieItem) item;
            cover.setImageURI(movie.coverUrl);
            name.setText(movie.title);
        } else {
            V3MovieInfo movie = (V3MovieInfo) item;
            cover.setImageURI(movie.cover != null ? movie.cover : movie.coverUrl);
            name.setText(movie.name);
        }
        view.setTag(item);
        return view;
    }
}

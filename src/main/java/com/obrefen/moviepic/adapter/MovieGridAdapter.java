/*
 * Fills each cell from a V3MovieInfo with its image, name and subtitle; MovieAdapter2 uses this
 * drawing unchanged.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.moviepic.R;

import java.util.List;

/** A grid of movies (V3MovieInfo), each with its poster, name and subtitle. */
public class MovieGridAdapter extends BaseUserAdapter {

    public MovieGridAdapter(Context context, List movies) {
        super(context, movies);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_moviegrid_item, parent);
        // The list is raw, so every entry must be a V3MovieInfo for this cast to pass.
        V3MovieInfo movie = (V3MovieInfo) items.get(position);
        // The poster is used when present, else the cover; if both are null the image URI is null.
        String poster = movie.poster != null ? movie.poster : movie.cover;
        ((SimpleDraweeView) view.findViewById(R.id.iv_pic)).setImageURI(poster);
        ((TextView) view.findViewById(R.id.tv_name)).setText(movie.name);
        ((TextView) view.findViewById(R.id.tv_subtitle)).setText(movie.subTitle);
        return view;
    }
}

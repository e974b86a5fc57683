package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.bean.V3MovieInfo;
import com.obrefen.moviepic.R;

import java.util.List;

/** The movies of a season; the one being shown is marked. */
public class MovieSeasonAdapter extends BaseUserAdapter {
    private final V3MovieInfo current;

    public MovieSeasonAdapter(Context context, List movies, V3MovieInfo current) {
        super(context, movies);
        this.current = current;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_season_item, parent);
        V3MovieInfo movie = (V3MovieInfo) items.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText(movie.name);
        name.setSelected(current != null && movie.id != null && movie.id.equals(current.id));
        return view;
    }
}

/*
 * Shows each found film as two text lines, its name and profile, with no image; the entries are
 * MovieBean items.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.bean.MovieBean;
import com.obrefen.moviepic.R;

import java.util.List;

/** Films found to relate a wei to, each with its name and profile. */
public class MovieGridAdapter2 extends BaseUserAdapter {

    public MovieGridAdapter2(Context context, List<MovieBean> movies) {
        super(context, movies);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the relation cell layout, which must hold tv_name and tv_profile.
        View view = inflate(convertView, R.layout.cell_weirelation_item, parent);
        MovieBean movie = (MovieBean) items.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(movie.name);
        ((TextView) view.findViewById(R.id.tv_profile)).setText(movie.profile);
        return view;
    }
}

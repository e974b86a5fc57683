package com.obrefen.moviepic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrefen.bean.MovieBean;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.WeiRelationActivity;

import java.util.List;

/** Films to relate to a wei: name, profile and a mark on those chosen (all of them in the chosen list). */
public class RelationMovieAdapter extends BaseUserAdapter {
    private final WeiRelationActivity activity;
    private final boolean chosenList;

    public RelationMovieAdapter(WeiRelationActivity activity, List movies, boolean chosenList) {
        super(activity, movies);
        this.activity = activity;
        this.chosenList = chosenList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_weirelation_item, parent);
        MovieBean movie = (MovieBean) items.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(movie.name);
        ((TextView) view.findViewById(R.id.tv_profile)).setText(movie.profile);
        view.findViewById(R.id.iv_selected).setVisibility(
                chosenList || activity.isSelected(movie) ? View.VISIBLE : View.GONE);
        return view;
    }
}

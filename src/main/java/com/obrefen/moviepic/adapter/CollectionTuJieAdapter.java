package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrefen.moviepic.R;

import java.util.List;

/**
 * The movies the user collected. In edit mode each cell shows a delete mark; the screen deletes
 * the tapped one.
 */
public class CollectionTuJieAdapter extends AlbumAdapter {
    private boolean editMode;

    public CollectionTuJieAdapter(Context context, List movies) {
        super(context, movies);
    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.iv_delete).setVisibility(editMode ? View.VISIBLE : View.GONE);
        return view;
    }
}

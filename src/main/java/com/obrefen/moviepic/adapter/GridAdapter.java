package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrefen.moviepic.R;

import java.util.ArrayList;

/**
 * The grid of the movie makers page. Nothing in the app gives it makers yet, so it stays empty.
 */
public class GridAdapter extends BaseUserAdapter {

    public GridAdapter(Context context) {
        super(context, new ArrayList<Object>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inflate(convertView, R.layout.cell_user_item, parent);
    }
}

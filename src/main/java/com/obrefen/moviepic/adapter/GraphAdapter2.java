/*
 * Fills each cell from a WMovieInfo, with its pic address as the image and its title as text;
 * GraphGridAdapter and MyGraphAdapter reuse this drawing unchanged.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.moviepic.R;

import java.util.List;

/** A grid of weis, each with its picture and title. */
public class GraphAdapter2 extends BaseUserAdapter {

    public GraphAdapter2(Context context, List weis) {
        super(context, weis);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_wei_item, parent);
        // The list is raw, so every entry must be a WMovieInfo for this cast to pass.
        WMovieInfo wei = (WMovieInfo) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_pic)).setImageURI(wei.pic);
        ((TextView) view.findViewById(R.id.tv_title)).setText(wei.title);
        return view;
    }
}

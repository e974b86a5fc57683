/*
 * Fills each paper cell with the cover and title of a PaperItem and tags the cell with that item,
 * so a handler can read the paper back from the view.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.PaperItem;
import com.obrefen.moviepic.R;

import java.util.List;

/** A grid of papers, each with its cover and title; the cell's tag is its paper. */
public class PaperGridAdapter extends BaseUserAdapter {

    public PaperGridAdapter(Context context, List papers) {
        super(context, papers);
    }

    /**
     * Subclasses can return another layout; it must still hold iv_cover and tv_title.
     */
    protected int layoutId() {
        return R.layout.cell_v4paper_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, layoutId(), parent);
        PaperItem paper = (PaperItem) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_cover)).setImageURI(paper.coverUrl);
        ((TextView) view.findViewById(R.id.tv_title)).setText(paper.title);
        // Tagged on every draw, so the tag always matches the paper at this position.
        view.setTag(paper);
        return view;
    }
}

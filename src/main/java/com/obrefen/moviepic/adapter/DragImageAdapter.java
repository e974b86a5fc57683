/*
 * Shows draft pictures from its own images list rather than the base items, numbers each cell by
 * its place, and hides one cell during a drag. The grid calls setHideItem for the dragged cell and
 * reorderItems as it moves; each call redraws, so the numbers follow the new order.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;

import java.util.List;

/**
 * The pictures of a draft in a drag grid, numbered in their order. The grid moves a picture with
 * reorderItems and hides the cell being dragged with setHideItem.
 */
public class DragImageAdapter extends BaseUserAdapter {
    private List<ImageItem> images;
    private final boolean fromGallery;
    /**
     * -1 matches no position, so no cell is hidden until setHideItem picks one.
     */
    private int hidePosition = -1;

    public DragImageAdapter(Context context, List<ImageItem> images, boolean fromGallery) {
        // The base list is left null; count, items and drawing all read the images field instead.
        super(context, null);
        this.images = images;
        this.fromGallery = fromGallery;
    }

    public void setData(List<ImageItem> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    /**
     * newPosition indexes the list after the removal: with [A,B,C,D], reorderItems(0, 2) removes A
     * to get [B,C,D] and inserts it at 2, giving [B,C,A,D].
     */
    public void reorderItems(int oldPosition, int newPosition) {
        images.add(newPosition, images.remove(oldPosition));
        notifyDataSetChanged();
    }

    public void setHideItem(int position) {
        hidePosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_weilocal_item, parent);
        ImageItem item = images.get(position);
        String uri = fromGallery ? item.imgurl : ImageUris.of(item);
        ((SimpleDraweeView) view.findViewById(R.id.item_img)).setImageURI(uri);
        TextView pos = (TextView) view.findViewById(R.id.tv_pos);
        pos.setVisibility(View.VISIBLE);
        // Numbers start at 1, so the first cell shows "1".
        pos.setText(String.valueOf(position + 1));
        view.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}

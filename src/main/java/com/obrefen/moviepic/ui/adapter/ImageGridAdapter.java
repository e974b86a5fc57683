/*
 * Adapts a draft's picture list to a DragGridView, numbering cells from 1 by position. During a
 * drag the grid calls setHideItem to blank the lifted cell and reorderItems to move the picture in
 * the shared list, after which every number is recomputed from the new positions.
 */
package com.obrefen.moviepic.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.draggridview.DragGridView;
import com.obrefen.util.UiUtils;

import java.util.List;

/**
 * The pictures of a wei draft in a drag grid, numbered in their order. The grid moves a picture
 * with reorderItems and hides the cell being dragged with setHideItem.
 */
public class ImageGridAdapter extends BaseAdapter implements DragGridView.DragGridAdapter {
    private final Context context;
    private final List<ImageItem> items;
    /**
     * -1 matches no position, so no cell is hidden until a drag sets one.
     */
    private int hidePosition = -1;

    public ImageGridAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void reorderItems(int oldPosition, int newPosition) {
        // Remove then insert, e.g. moving 0 to 2 in [A,B,C,D] gives [B,C,A,D]; the list passed in
        // is changed in place.
        ImageItem moved = items.remove(oldPosition);
        items.add(newPosition, moved);
        notifyDataSetChanged();
    }

    public void setHideItem(int position) {
        hidePosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_weilocal_item, parent, false);
        }
        ImageItem item = items.get(position);
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.item_img);
        TextView pos = (TextView) convertView.findViewById(R.id.tv_pos);
        String url = TextUtils.isEmpty(item.url)
                ? (item.imgurl != null && item.imgurl.startsWith("http") ? item.imgurl : "file://" + item.imgurl) : item.url;
        UiUtils.loadFadeImage(image, url, R.mipmap.mpic, 200, 200);
        pos.setVisibility(View.VISIBLE);
        pos.setText(String.valueOf(position + 1));
        // INVISIBLE keeps the cell's space, so the grid does not shift while the picture is
        // dragged.
        convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}

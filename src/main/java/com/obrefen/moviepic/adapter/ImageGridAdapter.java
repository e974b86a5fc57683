/*
 * Shows gallery pictures with a check mark bound to each ImageItem's selected flag; a tap flips
 * the flag on the item itself and then tells the listener, so the caller reads picks straight from
 * its list.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.listener.ImageSelectListener;

import java.util.List;

/** The pictures of an official gallery to pick from; a tap ticks or unticks one. */
public class ImageGridAdapter extends BaseUserAdapter {
    private final ImageSelectListener listener;

    public ImageGridAdapter(Context context, List images, ImageSelectListener listener) {
        super(context, images);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_delimage_item, parent);
        final ImageItem item = (ImageItem) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_image)).setImageURI(ImageUris.of(item));
        final View check = view.findViewById(R.id.iv_check);
        // Set from the item on every draw, so the mark matches the flag at this position.
        check.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is updated directly without redrawing the grid, and the flag flips
                // before onImageSelected so the listener sees the new value.
                item.selected = !item.selected;
                check.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                listener.onImageSelected(item);
            }
        });
        return view;
    }
}

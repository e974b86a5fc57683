/*
 * Draws each picture of the wei with its text on the script cell layout, with the delete button
 * hidden, and hands every tap to the listener's item menu along with the tapped cell, its item and
 * its position.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.listener.ItemMenuListener;

import java.util.List;

/** The pictures of a wei in the making with their text; a tap opens the picture's menu. */
public class ImageAdapter extends BaseUserAdapter {
    private final ItemMenuListener listener;

    public ImageAdapter(Context context, List<ImageItem> images, ItemMenuListener listener) {
        super(context, images);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = inflate(convertView, R.layout.cell_script_item, parent);
        final ImageItem item = (ImageItem) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_image)).setImageURI(ImageUris.of(item));
        ((TextView) view.findViewById(R.id.tv_text)).setText(item.text);
        // The layout is shared with GraphScriptAdapter, whose delete button this adapter does not
        // use.
        view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole cell, not just the picture, together with the item and its
                // index.
                listener.showItemMenu(view, item, position);
            }
        });
        return view;
    }
}

/*
 * Draws each page of the wei draft and routes taps to the listener: text taps carry the page
 * index, a tap on the first picture carries -1 for the cover, and the delete button removes the
 * page from the list itself before telling the listener. The list is the caller's own, so the
 * owner sees removals directly.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.listener.ItemActionListener;

import java.util.List;

/**
 * The pages of a wei being written: each picture with its text. A tap on the text asks the
 * listener to edit it, a tap on the first picture to change the cover (index -1), the delete
 * button removes the page.
 */
public class GraphScriptAdapter extends BaseUserAdapter {
    private final ItemActionListener listener;
    private final boolean fromGallery;

    public GraphScriptAdapter(Context context, List<ImageItem> images, ItemActionListener listener,
                              boolean fromGallery) {
        super(context, images);
        this.listener = listener;
        this.fromGallery = fromGallery;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_script_item, parent);
        ImageItem item = (ImageItem) items.get(position);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.iv_image);
        image.setImageURI(fromGallery ? item.imgurl : ImageUris.of(item));
        // Only position 0 gets an image handler; every other position sets null, so its picture
        // does not respond to taps.
        image.setOnClickListener(position == 0 ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showEditDialog(-1);
            }
        } : null);
        TextView text = (TextView) view.findViewById(R.id.tv_text);
        // A missing or empty description shows as empty text.
        text.setText(TextUtils.isEmpty(item.description) ? "" : item.description);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showEditDialog(position);
            }
        });
        view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes and redraws first, then reports the old index, so the listener sees the
                // list already shortened: with pages [P0,P1,P2], deleting 1 leaves [P0,P2] and
                // reports 1.
                items.remove(position);
                notifyDataSetChanged();
                listener.onItemRemoved(position);
            }
        });
        return view;
    }
}

/*
 * Shows pictures for a wei, with a camera tile for null items and, in multi mode, a number badge
 * on picked ones taken from each item's selectIndex. New picks are numbered from the callback's
 * count, so the callback keeps the picked set while the adapter stamps and clears numbers and
 * redraws after each change.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.callback.ImageSelectionCallback;

import java.util.List;

/**
 * Pictures to pick for a wei. A null item is the camera tile. With one pick a tap hands the item
 * over; with several a tap selects or deselects it, and the picked ones show their number
 * (selectIndex).
 */
public class ImageGridAdapter4 extends BaseUserAdapter {
    private final ImageSelectionCallback callback;
    private final boolean multi;

    public ImageGridAdapter4(Context context, List images, ImageSelectionCallback callback,
                             boolean multi) {
        super(context, images);
        this.callback = callback;
        this.multi = multi;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_weilocal_item, parent);
        final ImageItem item = (ImageItem) items.get(position);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.item_img);
        TextView pos = (TextView) view.findViewById(R.id.tv_pos);
        if (item == null) {
            // The camera tile shows a bundled resource rather than a URI.
            image.setActualImageResource(R.mipmap.carmer_alum);
        } else {
            image.setImageURI(ImageUris.of(item));
        }
        // selectIndex 0 means not picked, and the camera tile is never numbered.
        boolean picked = item != null && item.selectIndex > 0;
        pos.setVisibility(picked ? View.VISIBLE : View.GONE);
        pos.setText(picked ? String.valueOf(item.selectIndex) : "");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single mode and the camera tile both hand the item straight over, null for the
                // camera, without touching selectIndex.
                if (!multi || item == null) {
                    callback.onImageSelected(item);
                } else if (item.selectIndex > 0) {
                    // deselectImage runs while the item still holds its old number, and the number
                    // is cleared only afterwards.
                    callback.deselectImage(item);
                    item.selectIndex = 0;
                    notifyDataSetChanged();
                } else {
                    // The number is set before onImageSelected: with 2 pictures picked,
                    // getSelectedCount gives 2 and the new pick gets 3.
                    item.selectIndex = callback.getSelectedCount() + 1;
                    callback.onImageSelected(item);
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }
}

/*
 * Shows each picture of a list as a thumbnail, reusing the delete-picture cell layout with its
 * tick hidden.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;

import java.util.List;

/**
 * Thumbnails of a draft's pictures to choose the top one from. fromUrl: the pictures are
 * addresses (gallery), not files.
 */
public class ThumbGridAdapter extends BaseUserAdapter {
    private final boolean fromUrl;

    public ThumbGridAdapter(Context context, List images, boolean fromUrl) {
        super(context, images);
        this.fromUrl = fromUrl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_delimage_item, parent);
        // With fromUrl the item's url is loaded as is; otherwise ImageUris.of builds the address
        // from the item.
        ImageItem item = (ImageItem) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_image)).setImageURI(fromUrl ? item.url : ImageUris.of(item));
        // The tick in this layout is for deleting; here a thumbnail is only shown, so the tick
        // stays hidden.
        view.findViewById(R.id.iv_check).setVisibility(View.GONE);
        return view;
    }
}

/*
 * Fills each gallery cell from a GalleryBean: its remote cover image, its name, and its picture
 * count set inside a fixed label text.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.GalleryBean;
import com.obrefen.moviepic.R;

import java.util.List;

/** The official picture galleries, each with its cover, name and picture count. */
public class GalleryAdapter extends BaseUserAdapter {

    public GalleryAdapter(Context context, List galleries) {
        super(context, galleries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_gfalbum_item, parent);
        // The list is raw, so every entry must be a GalleryBean for this cast to pass.
        GalleryBean gallery = (GalleryBean) items.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_pic)).setImageURI(gallery.imgurl);
        ((TextView) view.findViewById(R.id.tv_name)).setText(gallery.name);
        ((TextView) view.findViewById(R.id.tv_picnum)).setText("共" + gallery.imgnum + "张");
        return view;
    }
}

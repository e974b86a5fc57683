/*
 * Lists phone albums, each with a cover taken from its first picture, its name and its picture
 * count, and marks the album at selection. setSelection redraws the list so the mark moves at
 * once.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageAlbum;
import com.obrefen.moviepic.R;

import java.util.List;

/** The photo albums of the phone, each with its first picture and count; one is marked chosen. */
public class FolderAdapter extends BaseUserAdapter {
    /**
     * Starts at 0, so the first album is marked until setSelection is called.
     */
    private int selection;

    public FolderAdapter(Context context, List albums) {
        super(context, albums);
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_folder_item, parent);
        ImageAlbum album = (ImageAlbum) items.get(position);
        SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
        // An album with no pictures gets a null URI instead of reading index 0 of an empty list.
        cover.setImageURI(album.imageList.isEmpty() ? null : ImageUris.of(album.imageList.get(0)));
        ((TextView) view.findViewById(R.id.tv_name)).setText(album.bucketName);
        ((TextView) view.findViewById(R.id.tv_count)).setText(String.valueOf(album.imageList.size()));
        // Visibility is set both ways on every draw, so only the selected position shows the mark.
        view.findViewById(R.id.iv_selected).setVisibility(position == selection ? View.VISIBLE : View.GONE);
        return view;
    }
}

/*
 * Reads each image's file path from the media store once in the constructor, sorted by date added,
 * newest first, and shows each as a file URI. The list is not refreshed afterwards, and the check
 * mark of the shared cell layout is always hidden.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

/** The photos on the phone, newest first, read from the media store when made. */
public class PhoneAlbumAdapter extends BaseUserAdapter {

    public PhoneAlbumAdapter(Context context) {
        super(context, new ArrayList<String>());
        // The query runs on the calling thread and asks only for the DATA column, which is why
        // column 0 is read below.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                items.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(convertView, R.layout.cell_delimage_item, parent);
        ((SimpleDraweeView) view.findViewById(R.id.iv_image)).setImageURI("file://" + items.get(position));
        // This list has no selection, so the mark is hidden on every draw.
        view.findViewById(R.id.iv_check).setVisibility(View.GONE);
        return view;
    }
}

/*
 * Builds one full-size page per picture for a ViewPager. Each page is inflated in instantiateItem,
 * added to the container and returned as its own key, so isViewFromObject compares by identity and
 * destroyItem removes that same view. The tick toggles the item's isSelected flag in place and
 * reports the item, so the selection lives in the shared list, not in the views.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.listener.ImageSelectListener;

import java.util.List;

/**
 * Pictures one a page at full size. Given a listener, each page has a tick that selects or
 * unselects its picture (isSelected) and reports it.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List images;
    private final ImageSelectListener listener;

    public PreviewPagerAdapter(Context context, List images) {
        this(context, images, null);
    }

    public PreviewPagerAdapter(Context context, List images, ImageSelectListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.page_preview_item, container, false);
        final ImageItem item = (ImageItem) images.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_image)).setImageURI(ImageUris.of(item));
        final View check = view.findViewById(R.id.iv_check);
        // Without a listener the tick is hidden, so its click handler, which calls the listener,
        // cannot be reached.
        check.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        // Restores the tick from the item, so a page rebuilt after paging away shows the choice
        // made earlier.
        check.setSelected(item.isSelected);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isSelected = !item.isSelected;
                check.setSelected(item.isSelected);
                listener.onImageSelected(item);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Builds one page view per position on demand, fills it with the page's picture and text, adds it
 * to the pager and returns the view itself as the page key. destroyItem removes that same view,
 * and isViewFromObject matches by identity, which holds because the key is the view.
 */
package com.obrefen.moviepic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ImageItem;
import com.obrefen.moviepic.R;

import java.util.List;

/** The pages of a wei, one picture with its text a page. */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List pages;

    public ImagePagerAdapter(Context context, List pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the view is added exactly once, by the addView call
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.page_image_item, container, false);
        ImageItem page = (ImageItem) pages.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.iv_image)).setImageURI(ImageUris.of(page));
        ((TextView) view.findViewById(R.id.tv_text)).setText(page.text);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

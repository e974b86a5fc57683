/*
 * Pager adapter that splits a tag list into pages of eight and shows each page as a four-column
 * grid of icons and names. The pages are built once in the constructor, so later changes to the
 * source list do not appear. Tapping a grid item opens one of two studio activities, chosen by the
 * tag's type; the tag is looked up on the page the ViewPager shows at that moment.
 */
package com.obrefen.moviepic.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.TagsItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.StudioActivActivity;
import com.obrefen.moviepic.ui.activity.StudioWorkActivity;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.adapter.animator.AnimationAdapter;
import com.obrefen.util.AppUtils;
import com.obrefen.util.UiUtils;

import java.util.ArrayList;

public class TagPagerAdapter extends PagerAdapter {
    /**
     * Pages of at most eight tags each, built in the constructor; the last page holds whatever
     * remains.
     */
    private ArrayList<ArrayList<TagsItem>> pages = new ArrayList<ArrayList<TagsItem>>();
    private int pageCount = 0;
    private Context context;
    private LayoutInflater inflater;
    private ViewPager viewPager;

    public TagPagerAdapter(Context context, ArrayList<TagsItem> tags,
                           ViewPager viewPager) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewPager = viewPager;

        int count = tags.size();
        // Ceiling of count/8. For example, 19 tags give ceil(2.375) = 3 pages of 8, 8 and 3 tags,
        // and an empty list gives no pages.
        this.pageCount = (int) Math.ceil(count / (double) 8);
        for (int i = 0; i < pageCount; i++) {
            ArrayList<TagsItem> page = new ArrayList<TagsItem>();
            for (int j = 0; j < 8; j++) {
                // Stops filling the last page once the source list runs out.
                if (i * 8 + j >= count) {
                    break;
                }
                page.add(tags.get(i * 8 + j));
            }
            pages.add(page);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.fragment_chanel, container,
                false);
        // Inflated without attaching, so the adapter adds the view here and destroyItem removes
        // it; the root view also serves as the page key.
        container.addView(view);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // GridLayoutManager
        mRecyclerView.setLayoutManager(new GridLayoutManager(context,4));
        //数据填充Adapter
        RecyclerAdapter<TagsItem> mAdapter=new RecyclerAdapter<TagsItem>(R.layout.pc_head_item,pages.get(position)) {
            @Override
            protected void convert(ViewHolder2 holder, TagsItem item) {
                UiUtils.loadImage((SimpleDraweeView) holder.getView(R.id.iv_type), item.icon, false);
                holder.setText(R.id.tv_typename,item.name);
            }
        };
        //Adapter关联
        mRecyclerView.setAdapter(mAdapter);
        // Looks up the tapped tag by the grid position on the ViewPager's current page.
        mRecyclerView.addOnItemTouchListener(new AnimationAdapter() {
            @Override
            public void animateItem(RecyclerAdapter adapter, View itemView, int position) {
                // Type "3" opens StudioActivActivity with no extras. Any other type opens
                // StudioWorkActivity, passing the tag's id and type as "id" and "chn_type".
                if (pages.get(viewPager.getCurrentItem()).get(position).type
                        .equals("3")) {
                    AppUtils.startActivityWithAnim(context,
                            StudioActivActivity.class, null, R.anim.push_left_in,
                            0, false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",
                            pages.get(viewPager.getCurrentItem()).get(position).id);
                    bundle.putString("chn_type",
                            pages.get(viewPager.getCurrentItem()).get(position).type);
                    AppUtils.startActivityWithAnim(context,
                            StudioWorkActivity.class, bundle, R.anim.push_left_in,
                            0, false);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}

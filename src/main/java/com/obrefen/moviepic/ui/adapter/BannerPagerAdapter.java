/*
 * Pages a list of banner ads for a ViewPager, inflating one ad cell per position with an image
 * sized to the screen width and an optional colored tag label. Tapping an image while the network
 * is available first reports the ad view and then hands the ad's script to AppUtils; with no
 * network it only shows a message. The inflated view itself is the page key, which is why
 * destroyItem removes it directly and isViewFromObject compares by identity.
 */
package com.obrefen.moviepic.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.RankingListBean;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.R;
import com.obrefen.util.AppUtils;
import com.obrefen.util.UiUtils;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference to the caller's list, so getCount reads that list's current size.
     */
    private ArrayList<RankingListBean.BannerAdsBean> banners = null;
    private int screenWidth = 0, screenHeight = 0;

    public BannerPagerAdapter(Context context, ArrayList<RankingListBean.BannerAdsBean> ads) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        banners = ads;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read once here, so pages created after a rotation still use these values.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final RankingListBean.BannerAdsBean banner = banners.get(position);
        View view = inflater.inflate(R.layout.cell_ad_item, container, false);
        // The view is added to the container before it is returned, as instantiateItem must do for
        // the object it hands back as the page key.
        container.addView(view);
        SimpleDraweeView iv_ad = (SimpleDraweeView) view.findViewById(R.id.iv_ad);

        iv_ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!NetworkTools.isNetworkAvailable(BannerPagerAdapter.this.context))
                    AppUtils.showMessage(BannerPagerAdapter.this.context, "您不在服务区,请检查网络...");
                else {
                    AppUtils.reportAdView(BannerPagerAdapter.this.context, banner.getId(), banner.getArea());
                    AppUtils.handleScript(BannerPagerAdapter.this.context, banner.getScript(), null);
                }
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_ad.getLayoutParams();
        // Height keeps a 160:640 (1:4) ratio to the full screen width; a 1080 px wide screen gives
        // 1080 * 160 / 640 = 270 px.
        params.height = (screenWidth * 160 / 640);
        params.width = screenWidth;
        iv_ad.setLayoutParams(params);
        UiUtils.loadFadeImage(iv_ad, banner.getPic(), R.mipmap.spic,params.width, params.height);
        TextView tagView = (TextView) view.findViewById(R.id.tv_adtype);
        if (TextUtils.isEmpty(banner.getTag())) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            // A missing or malformed tag color makes parseColor throw IllegalArgumentException, so
            // the label falls back to a fixed default color.
            try {
                tagView.setBackgroundColor(Color.parseColor(banner.getTagcolor()));
            } catch (IllegalArgumentException e) {
                tagView.setBackgroundColor(Color.parseColor("#00aaff"));
            }
            tagView.setText(banner.getTag());
        }
        return view;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewGroup) view).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

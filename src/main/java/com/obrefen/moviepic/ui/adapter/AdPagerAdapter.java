/*
 * Pager adapter that shows a list of advertisement beans as full-width banner pages. Each page is
 * inflated on demand and sized from the screen width read in the constructor. Tapping a banner
 * reports the view and runs the ad's script, but only when the network is available. An optional
 * tag label takes its background from the ad's own colour string, with a fixed fallback colour.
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
import com.obrefen.bean.AdvBean;
import com.obrefen.request.JsonCallback;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.R;
import com.obrefen.util.AppUtils;
import com.obrefen.util.UiUtils;

import java.util.ArrayList;

public class AdPagerAdapter extends PagerAdapter {

    private ArrayList<AdvBean> ads = null;

    private Context context;
    private LayoutInflater inflater;
    private int screenWidth = 0;
    private int screenHeight = 0;

    public AdPagerAdapter(Context context, ArrayList<AdvBean> ads) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ads = ads;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The screen width is read once here and sets the banner size of every page.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdvBean ad = ads.get(position);
        View view = inflater.inflate(R.layout.cell_ad_item, container, false);
        // The inflated view is not attached by inflate, so the adapter adds it here and
        // destroyItem removes it; the same view is returned as the page key.
        container.addView(view);
        SimpleDraweeView ivAd = (SimpleDraweeView) view.findViewById(R.id.iv_ad);
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the tap only shows a message; otherwise the view is reported
                // before the ad's script is handled.
                if (!NetworkTools.isNetworkAvailable(context)) {
                    AppUtils.showMessage(context, "您不在服务区,请检查网络...");
                } else {
                    AppUtils.reportAdView(context, ad.id, ad.area);
                    AppUtils.handleScript(context, ad.script, (JsonCallback) null);
                }

            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivAd
                .getLayoutParams();
        // Keeps a 375:225 ratio at full width. For example, a 1080 px screen gives 1080*225/375 =
        // 648 px of height, and integer division truncates.
        params.height = screenWidth * 225 / 375;
        params.width = screenWidth;
        ivAd.setLayoutParams(params);
        UiUtils.loadFadeImage(ivAd, ad.pic, R.mipmap.spic, params.width, params.height);
        TextView tvAdType = (TextView) view.findViewById(R.id.tv_adtype);
        if (TextUtils.isEmpty(ad.tag)) {
            tvAdType.setVisibility(View.GONE);
        } else {
            tvAdType.setVisibility(View.VISIBLE);
            try {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and the catch then applies the fixed colour.
                tvAdType.setBackgroundColor(Color.parseColor(ad.tagcolor));
            } catch (IllegalArgumentException iae) {
                tvAdType.setBackgroundColor(Color.parseColor("#00aaff"));
            }

            tvAdType.setText(ad.tag);
        }
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by its own root view, which is what instantiateItem returns.
        return view == object;
    }
}

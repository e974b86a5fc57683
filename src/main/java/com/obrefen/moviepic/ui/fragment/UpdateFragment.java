/*
 * Builds a tab strip of daily-update pages from a menu list fetched by MovieTimelineMenuRequest,
 * starting the request the first time the fragment becomes visible. CommonDataComing URL-decodes
 * the response content, parses its menus into titleBeans, and passes the server's selected index
 * to setupViewPager. setupViewPager creates one EveryDayUpdateFragment per menu and links the
 * ViewPager to the TabLayout. A decode or JSON failure shows an error view whose click calls
 * requestData again.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.UpdateTitleBean;
import com.obrefen.request.MovieTimelineMenuRequest;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFragment extends BaseFragment implements ViewImpl {

    @Bind(R.id.tablayout)
    TabLayout mTablayout;

    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    private String[] titles;

    private Fragment[] fragments;

    private MovieTimelineMenuRequest dataLoader = null;

    private static UpdateFragment instance = null;

    private ArrayList<UpdateTitleBean> titleBeans = new ArrayList<>();

    @Override
    protected View getLoadingTargetView() {
        return mViewPager;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    /**
     * Creates the loader once and reuses it, so a retry from the error view sends the request
     * through the same loader.
     */
    private void requestData() {
        if (dataLoader == null) {
            dataLoader = new MovieTimelineMenuRequest(mContext, this, false);
        }
        dataLoader.start(256);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_update;
    }

    @Override
    protected void onFirstUserVisible() {
        requestData();
    }

    @Override
    public void CommonDataComing(int what, Object data) {
        if (isDestory) {
            return;
        }
        ResponeInfo responeInfo = (ResponeInfo) data;
        // Only status 1 is handled; any other status leaves the current tabs unchanged and shows
        // no error.
        if (responeInfo.getStatus() == 1) {
            String content = responeInfo.getContent();
            try {
                String decode = URLDecoder.decode(content, "utf-8");
                JSONObject jsonObject = new JSONObject(decode);
                JSONArray menus = jsonObject.getJSONArray("menus");
                // optInt yields 0 when selected is absent, so the first tab is shown.
                int selected = jsonObject.optInt("selected");
                ArrayList<UpdateTitleBean> tmpTitleBeans = JsonUtils.getInstance().parseListFromArray(menus.toString(), UpdateTitleBean.class);
                // Clearing before refilling means a second response replaces the menus instead of
                // appending to them.
                titleBeans.clear();
                titleBeans.addAll(tmpTitleBeans);
                setupViewPager(selected);
            } catch (UnsupportedEncodingException | JSONException e) {
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData();
                    }
                });
            }

        }
    }

    private void setupViewPager(int selected) {
        fragments = new Fragment[titleBeans.size()];
        titles = new String[titleBeans.size()];
        for (int i = 0; i < titleBeans.size(); i++) {
            titles[i] = titleBeans.get(i).getName();
            fragments[i] = EveryDayUpdateFragment.newInstance(titleBeans.get(i).getId());
        }
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        // The offscreen limit equals the menu count so every tab's fragment stays alive; with 5
        // menus the limit is 5.
        mViewPager.setOffscreenPageLimit(titleBeans.size());
        // The current item is set before the tabs are linked, so the selected tab matches it.
        mViewPager.setCurrentItem(selected);
        mTablayout.setupWithViewPager(mViewPager);
    }
}

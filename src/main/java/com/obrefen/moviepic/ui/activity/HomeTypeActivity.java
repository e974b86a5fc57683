/*
 * Shows movie type menus as swipeable tabs. initViewsAndEvents connects the pager adapter and tab
 * strip to mTypes, then starts a MovieMoreMenuRequest with mPackageId and mPackageType. The reply
 * arrives in CommonDataComing, which rebuilds mTypes from the "menus" JSON array and selects the
 * tab whose id equals mPackageId. Each tab's page is a HomeTypeFragment built from the matching
 * MovieTypeAtags entry. Load failures go to showError, whose retry runs the same request again.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import butterknife.Bind;

import com.obrefen.bean.MovieTypeAtags;
import com.obrefen.bean.TagItem;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.HomeTypeFragment;
import com.obrefen.moviepic.ui.widgets.PagerSlidingTabStrip;
import com.obrefen.request.MovieMoreMenuRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTypeActivity extends BaseActivity implements OnClickListener,
        ViewImpl {

    @Bind(R.id.iv_back)
    ImageView iv_back;

    @Bind(R.id.indicator)
    PagerSlidingTabStrip mIndicator;

    @Bind(R.id.pager)
    ViewPager mPager;

    private ArrayList<MovieTypeAtags> mTypes = new ArrayList<MovieTypeAtags>();

    private FragmentStatePagerAdapter mAdapter = null;

    /**
     * These defaults are replaced by the "package_id" and "package_type" extras in
     * getBundleExtras; a missing key keeps its default.
     */
    private String mPackageId = "1";
    private String mPackageType = "1";

    private MovieMoreMenuRequest mTypeLoader = null;

    /**
     * Pages are read straight from mTypes, so every change to that list must be followed by
     * notifyDataSetChanged on this adapter and on the tab strip, as CommonDataComing does.
     */
    class HomeTypePagerAdapter extends FragmentStatePagerAdapter {
        public HomeTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment on each call; as a state pager adapter, it asks for pages
            // again when the pager needs them.
            return HomeTypeFragment.newInstance(mContext, mTypes.get(position),mPackageId,mPackageType);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTypes.get(position).name;
        }

        @Override
        public int getCount() {
            return mTypes.size();
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mPager;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mPackageId = extras.getString("package_id", mPackageId);
        mPackageType = extras.getString("package_type", mPackageType);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_hometype;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        iv_back.setOnClickListener(this);

        mAdapter = new HomeTypePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);

        mIndicator.setViewPager(mPager);
        // Keeps three pages on each side of the current one alive, so nearby tabs are not rebuilt
        // when swiping back and forth.
        mPager.setOffscreenPageLimit(3);

        mTypeLoader = new MovieMoreMenuRequest(mContext, this, true);
        mTypeLoader.setPackageId(mPackageId);
        mTypeLoader.setPackageType(mPackageType);
        // 266 is the request code that comes back as what; the retry in showError reuses it.
        mTypeLoader.start(266);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void CommonDataComing(int what, Object object) {
        JSONObject json = (JSONObject) object;

        JSONArray arry = null;
        try {
            // A missing or non-array "menus" key throws here, before mTypes is cleared, so the
            // tabs already shown stay.
            arry = json.getJSONArray("menus");
            int index = 0;
            // Clearing and notifying first empties the pager and tab strip before the new menus
            // are added.
            mTypes.clear();
            mAdapter.notifyDataSetChanged();
            mIndicator.notifyDataSetChanged();
            for (int i = 0; i < arry.length(); i++) {
                JSONObject jsonObject = arry.getJSONObject(i);
                MovieTypeAtags entity = new MovieTypeAtags();

                entity.id = jsonObject.getString("id");

                // Records the position of the menu whose id matches mPackageId. With no match,
                // index stays 0 and the first tab is selected; with several matches, the last one
                // wins.
                if (mPackageId.equals(entity.id)) {
                    index = i;
                }

                entity.name = jsonObject.getString("name");

                Logger.info("name:--" + entity.name);

                JSONArray tag = jsonObject.getJSONArray("tags");
                for (int j = 0; j < tag.length(); j++) {
                    JSONObject tagJson = tag.getJSONObject(j);
                    TagItem tagItem = new TagItem();
                    tagItem.pk = tagJson.getString("pk");
                    tagItem.id = tagJson.getString("id");
                    tagItem.type = tagJson.getString("type");

                    tagItem.name = tagJson.getString("name");

                    entity.tags.add(tagItem);
                }
                // The adapter, strip and selection are refreshed after each menu, and index never
                // exceeds i, so setCurrentItem always targets a page that exists. Example: with
                // the match at position 2, rounds 0 and 1 select page 0, and from round 2 on the
                // pager moves to page 2.
                mTypes.add(entity);
                mAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
                mPager.setCurrentItem(index,true);
            }
        } catch (JSONException e) {
            mTypeLoader.onError(601, what);
        }
    }

    @Override
    public void showError(int errCode, int what) {
        super.showError(errCode, what);
        // Code 605 shows the empty-result view with a click handler that does nothing. Every other
        // code shows the error view, whose click restarts the menu request with code 266.
        switch (errCode) {
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTypeLoader.start(266);
                            }
                        });
                break;
        }
    }
}

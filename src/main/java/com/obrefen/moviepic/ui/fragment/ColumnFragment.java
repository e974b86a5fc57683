/*
 * Builds the column tabs from a server menu. When the fragment first becomes visible it sends
 * ColumnMenuRequest with id 2. CommonDataComing decodes the reply's menus array into columnTitles
 * and calls setupTabs. setupTabs creates one child fragment per recognised menu entry, based on
 * its view type, and wires them to the ViewPager and TabLayout through FragmentTabAdapter.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.obrefen.bean.ColumnTitleBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.ColumnMenuRequest;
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

public class ColumnFragment extends BaseFragment implements ViewImpl {
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    private String[] titles;
    private Fragment[] fragments;
    private ColumnMenuRequest columnRequest = null;
    /**
     * Menu entries are appended with addAll and never cleared, so a second reply would add its
     * entries after the first reply's entries.
     */
    private ArrayList<ColumnTitleBean> columnTitles = new ArrayList<>();
    @Override
    protected View getLoadingTargetView() {
        return mViewPager;
    }
    @Override
    protected void initViewsAndEvents() {
    }
    private void requestColumns() {
        if (columnRequest == null) {
            columnRequest = new ColumnMenuRequest(mContext, this, false);
        }
        columnRequest.start(2);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_column;
    }

    @Override
    protected void onFirstUserVisible() {
        // Columns are requested only when the fragment first becomes visible, not when its views
        // are created.
        requestColumns();
    }

    @Override
    public void CommonDataComing(int requestId, Object responesInfo) {
        if (!isDestory) {
            ResponeInfo info = (ResponeInfo) responesInfo;
            // Only status 1 is handled. Decoding or JSON errors are caught without any action, so
            // no tabs are built in that case.
            if (info.getStatus() == 1) {
                String content = info.getContent();
                try {
                    String result = URLDecoder.decode(content, "utf-8");
                    JSONObject reslutObj = new JSONObject(result);
                    JSONArray menus = reslutObj.getJSONArray("menus");
                    ArrayList<ColumnTitleBean> temp = JsonUtils.getInstance().parseListFromArray(menus.toString(), ColumnTitleBean.class);
                    // setupTabs rebuilds the tabs from the whole accumulated list, not just this
                    // reply's entries.
                    columnTitles.addAll(temp);
                    setupTabs();
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                }
            }
        }

    }
    private void setupTabs(){
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        // Five or more columns make the tab strip scrollable. With four columns the tab mode is
        // left as it is.
        if (columnTitles.size() >= 5){
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        for (int i = 0; i < columnTitles.size(); i++) {
            // Entries whose view type is not paper_view, wei_view or video_view are skipped.
            // Fragments and titles are added together, so they stay in the same order: six entries
            // with one unknown type give five tabs.
            if("paper_view".equals(columnTitles.get(i).getView())){
                fragmentList.add(OfficialFragment.newInstance(columnTitles.get(i).getGmcmd(),columnTitles.get(i).getMenu_id(),columnTitles.get(i).getIs_showzg(),columnTitles.get(i).getIs_showbtn()));
                titleList.add(columnTitles.get(i).getName());
            }else if("wei_view".equals(columnTitles.get(i).getView())){
                fragmentList.add(WeiMovieFragment.newInstance(columnTitles.get(i).getGmcmd(),columnTitles.get(i).getMenu_id(),columnTitles.get(i).getIs_showbtn()));
                titleList.add(columnTitles.get(i).getName());
            }else if("video_view".equals(columnTitles.get(i).getView())){
                fragmentList.add(VideoFragment.newInstance(columnTitles.get(i).getGmcmd(),columnTitles.get(i).getMenu_id()));
                titleList.add(columnTitles.get(i).getName());
            }
        }
        // The arrays keep the list order, so index i of fragments matches index i of titles.
        fragments = fragmentList.toArray(new Fragment[fragmentList.size()]);
        titles = titleList.toArray(new String[titleList.size()]);
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(tabAdapter);

        // Keeps up to four pages on each side of the current page alive, instead of recreating
        // them as the user swipes.
        mViewPager.setOffscreenPageLimit(4);
        // Creates one tab per adapter page and keeps the tab selection and the pager in step.
        mTabLayout.setupWithViewPager(mViewPager);

    }

}

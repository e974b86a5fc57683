/*
 * Shows a keyword box above four tabbed result pages and sends each search to all of them. The
 * keyword arrives in the launch extras and seeds the four SearchResultFragment instances built in
 * initTabs. It is also written back into the edit box. Later searches come from the keyboard's
 * search action or from the search area. Each reads the box, rejects empty text with a toast, and
 * calls search on every fragment with its matching tab type. onClick also covers a movie-request
 * post and the removal of history entries, which rewrites the saved history in shared preferences.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.SearchAutoData;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.http.OkHttpClientManager;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;
import com.obrefen.moviepic.ui.fragment.SearchResultFragment;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * et_keyword and the two tab views are assigned by SearchActivity$$ViewBinder.bind.
     */
    @Bind(R.id.et_keyword)
    EditText et_keyword;

    @Bind(R.id.tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    private CommonAdapter<SearchAutoData> searchAdapter = null;

    /**
     * removeHistoryItem removes an entry from both lists, but only historyList is written to
     * preferences.
     */
    private ArrayList<SearchAutoData> historyList = new ArrayList<>();
    private ArrayList<SearchAutoData> suggestionList = new ArrayList<>();

    private String searchType = "1";
    private String searchMode = "0";

    /**
     * tabTitles, tabFragments and tabTypes are parallel by index, so page i shows tabTitles[i] and
     * searches with tabTypes[i]. All three hold four entries.
     */
    private String[] tabTitles = {"图解", "文章", "专辑", "用户"};
    private Fragment[] tabFragments = null;
    private String[] tabTypes = {"1", "2", "3", "4"};
    private String keyword = "";

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // If the extras lack "keyword", getString yields null and keyword stays null until the
        // first search.
        keyword = extras.getString("keyword");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViewsAndEvents(Bundle saveInstanceState) {

        // initTabs runs first because it hands the initial keyword to each fragment and attaches
        // the pager that the tabs read from.
        initTabs();
        et_keyword.setText(keyword);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMode = "0";
                    keyword = et_keyword.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(mContext, "你还没写搜索词呢", Toast.LENGTH_SHORT).show();
                    } else {
                        searchKeyword(keyword);
                    }
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs after the search.
                return false;
            }
        });
    }

    private void initTabs() {
        // One fragment is created per tab type, each with the same starting keyword. For example,
        // index 2 gets type "3".
        tabFragments = new Fragment[4];
        tabFragments[0] = SearchResultFragment.newInstance(tabTypes[0], keyword);
        tabFragments[1] = SearchResultFragment.newInstance(tabTypes[1], keyword);
        tabFragments[2] = SearchResultFragment.newInstance(tabTypes[2], keyword);
        tabFragments[3] = SearchResultFragment.newInstance(tabTypes[3], keyword);

        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), tabFragments, tabTitles);
        mViewPager.setAdapter(tabAdapter);
        // A limit of 4 with four pages keeps every created page attached instead of destroying
        // distant ones.
        mViewPager.setOffscreenPageLimit(4);
        // setupWithViewPager takes the tab labels from the adapter's page titles, so it must
        // follow setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @OnClick(
            {
                    R.id.iv_nav_back,
                    R.id.lly_search
            }
    )
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.btn_qiupian:
                requestMovie(keyword);
                break;
            case R.id.lly_search:
                // Follows the same flow as the keyboard search action, but with the loop written
                // inline instead of calling searchKeyword.
                searchMode = "0";
                keyword = et_keyword.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(mContext, "你还没写搜索词呢", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < tabFragments.length; i++) {
                        SearchResultFragment fragment = (SearchResultFragment) tabFragments[i];
                        fragment.search(keyword, tabTypes[i]);
                    }
                }
                break;
            case R.id.del_keyword:
                // The delete control carries its history entry in its view tag, and an untagged
                // view is ignored.
                SearchAutoData tagData = (SearchAutoData) v.getTag();
                if (tagData != null) {
                    removeHistoryItem(tagData);
                }
                break;
        }
    }

    /**
     * The inner gmc object holding say is serialized to JSON and URL-encoded as UTF-8, then stored
     * as a string inside the outer params. For example, say "abc" becomes
     * %7B%22say%22%3A%22abc%22%7D.
     */
    private void requestMovie(final String say) {
        try {
            JSONObject params = ApiUtils.buildGmParams();
            params.put("gmcmd", "m_send_want_see");

            JSONObject gmc = new JSONObject();
            gmc.put("say", say);
            params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

            final int reqCode = 256;
            ServerApi.postJsonWithCoin(mContext, reqCode, params.toString(), new RequestCallback3() {
                @Override
                public void onBefore(Request request) {
                    // The loading dialog shown here is dismissed in onAfter.
                    LoadingDialogManager.showLoading(SearchActivity.this, "正在发送求片...");
                }

                @Override
                public void onAfter() {
                    LoadingDialogManager.dismissLoading();
                }

                @Override
                public void onError(int errorCode, int what) {

                }

                @Override
                public void onResult(ResponeInfo responeInfo, boolean isCache, int what) {
                    // Status 1 counts as success; any other status shows the server's own message.
                    if (responeInfo.getStatus() == 1) {
                        Toast.makeText(mContext, "求片成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, false);
        } catch (JSONException e) {

        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * 当Activity销毁的时候，取消所有网络请求和任务
     */
    @Override
    protected void onDestroy() {
        // 接触该任务所有的请求
        OkHttpClientManager.cancelTag(this);
        super.onDestroy();

    }

    /**
     * Every tab i gets the same keyword with its own type tabTypes[i], so initTabs must already
     * have filled tabFragments.
     */
    public void searchKeyword(String keyword) {
        for (int i = 0; i < tabFragments.length; i++) {
            SearchResultFragment fragment = (SearchResultFragment) tabFragments[i];
            fragment.search(keyword, tabTypes[i]);
        }
    }

    public void removeHistoryItem(SearchAutoData item) {
        if (null == suggestionList) return;
        historyList.remove(item);
        suggestionList.remove(item);

        // History is saved as one comma-joined string under "search_history" in a private file of
        // the same name. Each entry gets a trailing comma, so entries "a" and "b" are saved as
        // "a,b,", and an empty list stores "".
        SharedPreferences mPrefs = getSharedPreferences("search_history", MODE_PRIVATE);
        if (historyList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < historyList.size(); i++) {
                sb.append(historyList.get(i).getContent() + ",");
            }
            // commit writes synchronously and returns a success flag, which is not checked here.
            mPrefs.edit().putString("search_history", sb.toString()).commit();
        } else {
            mPrefs.edit().putString("search_history", "").commit();
        }
        searchAdapter.notifyDataSetChanged();
    }
}

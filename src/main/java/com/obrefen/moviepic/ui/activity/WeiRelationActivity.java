/*
 * Lets the user search films by keyword and build a list of related movies that is kept in the
 * shared WeiBeanCache relationList. A search starts from the search button, the keyboard send
 * action or pull-to-refresh, and each sends FilmSearchRequest command 266. Replies come back
 * through CommonDataComing, which fills searchResults and stores the last id as the paging cursor.
 * Tapping a result adds it to relationList unless an equal bean or one with the same profile is
 * already there. Tapping a selected row removes it. The OK button returns result 201 with an empty
 * intent, and the selection itself stays in the cache.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.MovieBean;
import com.obrefen.request.FilmSearchRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiRelationActivity extends BaseActivity implements View.OnClickListener, ViewImpl {
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.btn_ok)
    TextView btn_ok;

    @Bind(R.id.et_input)
    EditText et_input;
    @Bind(R.id.btn_search)
    ImageView btn_search;
    @Bind(R.id.tv_info)
    TextView tv_info;

    @Bind(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView mPullRefreshScrollView;

    @Bind(R.id.lly_head)
    LinearLayout lly_head;

    @Bind(R.id.lly_head2)
    LinearLayout lly_head2;

    @Bind(R.id.lv_selected)
    NoScrollListView lv_selected;
    @Bind(R.id.gv_glmovie)
    NoScrollListView gv_glmovie;


    /**
     * Backs searchAdapter. A new search clears it, and later pages are appended to it.
     */
    private ArrayList<MovieBean> searchResults = new ArrayList<>();

    private CommonAdapter<MovieBean> searchAdapter = null;
    private CommonAdapter<MovieBean> selectedAdapter = null;

    /**
     * Created as the last step of initViewsAndEvents. The listeners that use it run only after the
     * user acts, so by then it is set.
     */
    private FilmSearchRequest searchLoader = null;

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshScrollView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weirelation;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        iv_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        mPullRefreshScrollView.getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-to-refresh keeps the current lastId, so it fetches the page after
                        // the last loaded result rather than starting over. The keyword is read
                        // from the input again.
                        searchLoader.setKeyword(et_input.getText().toString());
                        // 266: film search request
                        searchLoader.start(266);
                    }
                });

        // Makes sure relationList exists before the adapter and the click handlers use it
        // directly.
        if (WeiBeanCache.getInstance(mContext).getWeiBean().relationList == null) {
            WeiBeanCache.getInstance(mContext).getWeiBean().relationList = new ArrayList<MovieBean>();
        }
        // The header with the selection count is shown only when something is already selected,
        // for example "已选中  3部电影" for three films.
        if (WeiBeanCache.getInstance(mContext).getWeiBean().relationList.size() > 0) {
            lly_head.setVisibility(View.VISIBLE);
            tv_info.setText("已选中  " + WeiBeanCache.getInstance(mContext).getWeiBean().relationList.size() + "部电影");

        }

        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action starts a search. Setting lastId to "0" makes
                // CommonDataComing treat the reply as a first page. Returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    searchResults.clear();
                    searchLoader.setLastId("0");
                    searchLoader.setKeyword(et_input.getText().toString());
                    searchLoader.start(266);
                }
                return false;
            }
        });

        // The adapter wraps the cached relationList itself, so adding to or removing from that
        // list shows up after notifyDataSetChanged.
        selectedAdapter = new CommonAdapter<MovieBean>(mContext, WeiBeanCache.getInstance(mContext).getWeiBean().relationList, R.layout.cell_weirelation_item) {
            @Override
            public void convert(final ViewHolder holder, final MovieBean item, final int position) {
                bindSelectedItem(holder, item, position);
            }

            public void bindSelectedItem(final ViewHolder holder, final MovieBean item, int position) {

                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_profile, item.profile);
                ImageView iv_show = holder.getView(R.id.iv_selected);
                // Shows the check mark for items marked selected. Items added from the search list
                // are marked selected before they are added.
                if (item.isSelected) {
                    iv_show.setVisibility(View.VISIBLE);
                }
            }
        };
        lv_selected.setAdapter(selectedAdapter);

        searchAdapter = new CommonAdapter<MovieBean>(mContext, searchResults, R.layout.cell_weirelation_item) {
            @Override
            public void convert(final ViewHolder holder, final MovieBean item, final int position) {

                bindSearchItem(holder, item, position);
            }

            public void bindSearchItem(final ViewHolder holder, final MovieBean item, int position) {

                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_profile, item.profile);
                ImageView iv_show = holder.getView(R.id.iv_selected);
                // Sets visibility both ways so a recycled row always matches its own item's state.
                if (item.isSelected) {
                    iv_show.setVisibility(View.VISIBLE);
                } else {
                    iv_show.setVisibility(View.GONE);
                }
            }
        };
        gv_glmovie.setAdapter(searchAdapter);

        lv_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is an index into relationList because selectedAdapter is backed by
                // that list. The header is hidden once the list becomes empty.
                WeiBeanCache.getInstance(mContext).getWeiBean().relationList.remove(position);
                selectedAdapter.notifyDataSetChanged();
                if (WeiBeanCache.getInstance(mContext).getWeiBean().relationList.size() > 0) {
                    lly_head.setVisibility(View.VISIBLE);
                    tv_info.setText("已选中  " + WeiBeanCache.getInstance(mContext).getWeiBean().relationList.size() + "部电影");
                } else {
                    lly_head.setVisibility(View.GONE);
                }
            }
        });

        gv_glmovie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MovieBean movieBean = searchResults.get(position);
                // The bean is marked selected before the duplicate check runs.
                movieBean.isSelected = true;

                // contains alone misses a film chosen in an earlier search, because every search
                // builds new MovieBean objects. The profile match in isInRelationList catches that
                // case.
                if (!WeiBeanCache.getInstance(mContext).getWeiBean().relationList.contains(movieBean) && !isInRelationList(movieBean)) {
                    WeiBeanCache.getInstance(mContext).getWeiBean().relationList.add(movieBean);
                    selectedAdapter.notifyDataSetChanged();
                    if (WeiBeanCache.getInstance(mContext).getWeiBean().relationList.size() > 0) {
                        lly_head.setVisibility(View.VISIBLE);
                        tv_info.setText("已选中  " + WeiBeanCache.getInstance(mContext).getWeiBean().relationList.size() + "部电影");

                    }
                } else {
                    AppUtils.showMessage(mContext, "已经选中了");
                }
            }
        });

        searchLoader = new FilmSearchRequest(mContext, this, true);
    }

    /**
     * Scans relationList in order and reports true at the first item whose profile equals
     * bean.profile. bean.profile must not be null.
     */
    public boolean isInRelationList(MovieBean bean) {
        boolean flag = false;
        ArrayList<MovieBean> relation = WeiBeanCache.getInstance(mContext).getWeiBean().relationList;
        for (int i = 0; i < relation.size(); i++) {
            MovieBean item = relation.get(i);
            if (bean.profile.equals(item.profile)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_ok:
                // The caller gets result code 201 with no extras. The chosen films are read from
                // WeiBeanCache.
                setResult(201, new Intent());
                finish();
                break;
            case R.id.btn_search:
                // Does the same as the keyboard send action: clears the old results and restarts
                // paging from lastId "0".
                searchResults.clear();
                searchLoader.setLastId("0");
                searchLoader.setKeyword(et_input.getText().toString());
                searchLoader.start(266);
                break;
            default:
                break;
        }
    }

    @Override
    public void CommonDataComing(int commandCode, Object object) {
        // Drops the reply if the activity is already destroyed, so no views are touched.
        if (isDestory) {
            return;
        }
        try {
            // commandCode is ignored. A reply that is not a JSONObject, or has no "films" array,
            // throws and goes to the catch.
            JSONObject response = (JSONObject) object;

            JSONArray filmInfo = response.getJSONArray("films");

            // "No more" is shown only when paging past the end, meaning results already exist and
            // the new page is empty.
            if (searchResults.size() > 0 && filmInfo.length() == 0) {
                AppUtils.showToast(mContext, "没有更多了...");
            }
            // lastId "0" marks a first-page reply, so the old results are replaced rather than
            // appended to.
            if (searchLoader.getLastId().equals("0")) {
                searchResults.clear();
            }
            // Each film becomes a MovieBean with id, name and profile. A missing key throws, stops
            // the loop and skips the adapter update.
            for (int i = 0; i < filmInfo.length(); i++) {
                MovieBean beanItem = new MovieBean();
                JSONObject json = filmInfo.getJSONObject(i);
                beanItem.id = json.getString("id");
                beanItem.name = json.getString("name");
                beanItem.profile = json.getString("profile");
                searchResults.add(beanItem);
            }

            // The last result's id becomes the cursor. For example, if the last bean has id "42",
            // the next pull-to-refresh asks for films after "42".
            if (searchResults.size() > 0) {
                lly_head2.setVisibility(View.VISIBLE);
                searchLoader.setLastId(searchResults.get(searchResults.size() - 1).id);
            } else {
                // An empty list after a reply hides the results header and suggests trying another
                // keyword.
                lly_head2.setVisibility(View.GONE);
                AppUtils.showToast(mContext, "啥都没搜到,换个词试试");
            }

            KeyboardUtils.hideKeyboard(mContext);
            searchAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // malformed response: leave the list as it is
        } finally {
            // Runs on success and on failure, so the pull-to-refresh indicator always stops.
            if (mPullRefreshScrollView != null) {
                mPullRefreshScrollView.onRefreshComplete();
            }
        }
    }

}

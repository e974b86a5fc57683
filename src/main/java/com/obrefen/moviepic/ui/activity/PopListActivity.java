/*
 * Shows a movie's pop texts in a pull-to-refresh list, grouped into sections by page_sort, each
 * section led by a "title" item. loadPops gets one batch either from a file cache or from the
 * server, parseResponse turns it into sections, and mergePops flattens them into allPops for the
 * adapter. pageIndex and baseTime form the paging cursor: a refresh resets them to "1" and "0",
 * and each parsed batch moves them to its last section and that section's last add_time. The
 * isRefreshing and isLoadingMore flags decide whether sections are replaced or appended, and
 * whether the adapter is rebuilt or only notified.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.squareup.okhttp.Request;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewPopTxt;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.PopTextAdapter;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.adapter.FooterAdapter;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrHandler;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrFrame;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕列表
 */
public class PopListActivity extends BaseActivity {
    @Bind(R.id.refreshlayout)
    PtrClassicFrameLayout mRefresh;
    @Bind(R.id.rv_poplist)
    RecyclerView mRvList;
    @Bind(R.id.toolbar)
    Toolbar mToolBar;
    @Bind(R.id.tv_toolbartitle)
    TextView mToolBarTitle;
    private PopTextAdapter popAdapter;
    @Bind(R.id.lly_empty)
    LinearLayout lly_empty;
    private MovieInfo movieInfo = null;
    /**
     * Sent as page_index; after a batch it becomes the last page_sort received, and a refresh puts
     * it back to "1".
     */
    private String pageIndex = "1";
    private String volId = "0";
    private String pageMin = "0";
    private String pageMax = "0";
    /**
     * add_time of the last pop in the last parsed section, sent so the server continues after it;
     * "0" marks a first-page load, which clears the lists and writes the cache.
     */
    private String baseTime = "0";
    /**
     * Sections in arrival order keyed by page_sort; each list starts with a title item followed by
     * its pops.
     */
    private Map<String, ArrayList<NewPopTxt>> popsBySort = new LinkedHashMap<String, ArrayList<NewPopTxt>>();
    /**
     * Holds only the sections parsed from the current load-more batch, so mergePops can append
     * just those to allPops.
     */
    private Map<String, ArrayList<NewPopTxt>> refreshPopsBySort = null;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private boolean isSee = false;
    private RecyclerView.LayoutManager layoutManager;
    private FooterAdapter wrapperAdapter;
    /**
     * page_sort of the last section parsed, kept across batches; a load-more batch whose section
     * equals it continues that section and gets no second title item.
     */
    private String lastSortId = "0";
    private String lastPageSort;
    /**
     * Flat list of title and pop items handed to PopTextAdapter; it is cleared whenever a batch
     * arrives with baseTime "0".
     */
    private ArrayList<NewPopTxt> allPops = new ArrayList<NewPopTxt>();
    private int shuFlag;

    @Override
    protected View getLoadingTargetView() {
        return mRvList;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        movieInfo = extras.getParcelable("movieinfo");
        shuFlag = extras.getInt("isShu");
        // isSee is only overwritten when the key is present, so it stays false otherwise.
        if (extras.containsKey("isSee")) {
            isSee = extras.getBoolean("isSee");
        }
        // The starting page comes from pindex; initViewsAndEvents copies it into pageMin and
        // pageMax, which are part of the cache key.
        pageIndex = extras.getString("pindex");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_poplist;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Without movieInfo nothing can be requested, since its id keys both the request and the
        // cache.
        if (movieInfo == null) {
            Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initToolbar();
        // A pull resets the cursor so the first page is fetched again; a load-more keeps the
        // cursor left by the last batch.
        mRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefresh(PtrFrame frame) {
                isRefreshing = true;
                isLoadingMore = false;
                baseTime = "0";
                pageIndex = "1";
                loadPops();
            }

            @Override
            public void onLoadMore(PtrFrame frame) {
                isLoadingMore = true;
                loadPops();
            }
        });
        layoutManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(layoutManager);
        // pageMin and pageMax are fixed here from the starting page and only feed the cache key.
        pageMin = pageIndex;
        pageMax = pageIndex;
        // Loads at once when isSee is set, or when no sections are held yet.
        if (isSee) {
            loadPops();
        } else if(popsBySort.size()==0){
            loadPops();
        }
    }
    /**
     * Stops the pull or load-more indicator only when one of those was started.
     */
    private void finishRefresh(){
        if (isRefreshing || isLoadingMore) {
            mRefresh.refreshComplete();
        }
    }

    /**
     * Builds the cache key from the movie id and the current cursor. On a hit, the cached page is
     * parsed after an 800 ms delay; otherwise an m_vol_poptxt request for up to 40 pops is posted.
     * Example: movie 12 with pageMin "1", pageMax "1", baseTime "0" and pageIndex "1" gives the
     * key m_vol_poptxt121101.
     */
    void loadPops() {
        final String pops_hash = "m_vol_poptxt" + movieInfo.id + pageMin + pageMax + baseTime + pageIndex;
        final String cache = FileCache.readCache(pops_hash);
        if (cache == null) {
            try {
                JSONObject jo = ApiUtils.buildGmParams();
                jo.put("gmcmd", "m_vol_poptxt");
                JSONObject gmc = new JSONObject();
                gmc.put("movieid", movieInfo.id);
                gmc.put("volid", volId);
                gmc.put("page_min", "1");
                gmc.put("page_max", "1");
                gmc.put("basetime", baseTime);
                gmc.put("page_index", pageIndex);
                gmc.put("limit", "40");
                Logger.info(gmc.toString());
                // gmc travels URL-encoded inside the outer parameter object, and parseResponse
                // decodes the reply the same way.
                jo.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(mContext, 256, jo.toString(), new RequestCallback3() {
                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onResult(ResponeInfo info, boolean fromCache, int code) {
                        // Status 1 carries the content; any other status shows the server's
                        // message and stops the indicator.
                        if (info.getStatus() == 1) {
                            String responseString = info.getContent();
                            // A first page (baseTime "0") replaces the sections; later pages
                            // are appended to them.
                            parseResponse(responseString, false);
                        } else {
                            AppUtils.showMessage(mContext, info.getMessage());
                            finishRefresh();
                        }
                    }
                    @Override
                    public void onBefore(Request request) {
                    }

                    // A network failure shows a generic message and stops the indicator.
                    @Override
                    public void onError(int i, int code) {
                        AppUtils.showMessage(mContext, "网络请求失败，请稍后重试");
                        finishRefresh();
                    }
                }, false);
            } catch (JSONException e) {
                // A request that cannot be built is logged and never sent, so the indicator has to
                // be stopped here.
                Logger.error(e.getMessage());
                finishRefresh();
            } catch (UnsupportedEncodingException e) {
                Logger.error(e.getMessage());
                finishRefresh();
            }

        } else {
            Logger.info("缓存获取");
            // The Handler posts to the calling thread's looper, so the cached page is parsed on
            // that thread after 800 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    parseResponse(cache, true);
                }
            }, 800);
        }
    }

    /**
     * 解析请求的数据
     *
     * @param fromCache 是否是缓存
     */
    public void parseResponse(String responseString, boolean fromCache) {
        // A response that arrives after the activity was destroyed is dropped before it touches
        // any view.
        if (isDestory)
            return;
        try {
            // A cached response or a first-page load replays a whole page set, so the old sections
            // are dropped before their pops are added again.
            if(fromCache || baseTime.equals("0")){
                popsBySort.clear();
            }
            // Content from the network is URL-decoded before JSON parsing, just as gmc is encoded
            // on the way out; the cache holds it decoded.
            String tempResponse = fromCache ? responseString : URLDecoder.decode(responseString, "utf-8").toString();
            Logger.info(tempResponse);
            JSONObject jresult = new JSONObject(tempResponse);
            JSONArray poptxts = jresult.getJSONArray("poptxts");
            // allPops is only emptied for a first-page batch; a load-more batch keeps the items
            // already shown.
            if (baseTime.equals("0")) {
                allPops.clear();
            }
            // An empty batch with no sections held shows the empty layout. With sections already
            // shown, it means nothing more came, and the cursor is left as it was.
            if (poptxts.length() == 0) {
                if (popsBySort.size() == 0) {
                    lly_empty.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(mContext, "亲...没有了哦", Toast.LENGTH_SHORT).show();
                }
                finishRefresh();
                return;
            }
            lly_empty.setVisibility(View.GONE);
            ArrayList<NewPopTxt> page_pops;
            // Rebuilt for every batch so it holds only this batch's sections.
            refreshPopsBySort = new LinkedHashMap<String, ArrayList<NewPopTxt>>();
            lastPageSort = "0";
            for (int i = 0; i < poptxts.length(); i++) {
                JSONObject poptxstObj = poptxts.getJSONObject(i);
                String page_sort = poptxstObj.getString("page_sort");
                JSONArray pops = poptxstObj.getJSONArray("pops");
                // When loading more, each section gets a fresh list, which starts with a title
                // item unless it continues the section that ended the previous batch. Example: if
                // one batch ended in section "3" and the next holds "3" and "4", then "3" gets
                // only its pops while "4" gets a title and its pops.
                if (isLoadingMore) {
                    if (lastSortId.equals(page_sort)) {
                        page_pops = new ArrayList<NewPopTxt>();
                    } else {
                        page_pops = new ArrayList<NewPopTxt>();
                        NewPopTxt newtitleTxt = new NewPopTxt();
                        newtitleTxt.type = "title";
                        newtitleTxt.page_count = poptxstObj.getInt("page_count");
                        newtitleTxt.sort_id = poptxstObj.getString("page_sort");
                        newtitleTxt.pop_url = poptxstObj.getString("page_pic");
                        page_pops.add(newtitleTxt);
                    }
                } else if (popsBySort.containsKey(page_sort)) {
                    page_pops = popsBySort.get(page_sort);
                } else {
                    page_pops = new ArrayList<NewPopTxt>();
                    NewPopTxt newtitleTxt = new NewPopTxt();
                    newtitleTxt.type = "title";
                    newtitleTxt.page_count = poptxstObj.getInt("page_count");
                    newtitleTxt.sort_id = poptxstObj.getString("page_sort");
                    newtitleTxt.pop_url = poptxstObj.getString("page_pic");
                    page_pops.add(newtitleTxt);

                }
                for (int j = 0; j < pops.length(); j++) {
                    page_pops.add(ApiUtils.parseNewPopTxt(pops, j));
                }
                // Load-more sections go to refreshPopsBySort only, so popsBySort keeps the
                // sections from the last batch that was not a load-more.
                if (isLoadingMore) {
                    refreshPopsBySort.put(page_sort, page_pops);
                } else {
                    popsBySort.put(page_sort, page_pops);
                }
                // Both end as the page_sort of the batch's last entry; lastSortId carries into the
                // next batch for the continuation check above.
                lastPageSort = page_sort;
                lastSortId = page_sort;
            }
            mergePops();
            if (isLoadingMore || isRefreshing) {
                finishRefresh();
            }
            // Only first-page batches are cached. They are saved under the same key loadPops reads
            // for that cursor, which is why this runs before the cursor moves.
            if (baseTime.equals("0")) {
                String tag = "m_vol_poptxt" + movieInfo.id + pageMin + pageMax + baseTime + pageIndex;
                FileCache.saveCacheAsync(tempResponse, tag);
            }
            // The next request continues from the last section: pageIndex takes its page_sort and
            // baseTime the add_time of its last item. During load-more that section is looked up
            // in refreshPopsBySort, since popsBySort does not hold it. Example: a last section "5"
            // ending with add_time "900" makes the next request send page_index "5" and basetime
            // "900".
            if (popsBySort.size() > 0) {
                pageIndex = lastPageSort;
                ArrayList<NewPopTxt> lastUrls = isLoadingMore ? refreshPopsBySort.get(lastPageSort) : popsBySort.get(lastPageSort);
                baseTime = lastUrls.get(lastUrls.size() - 1).add_time;
                Logger.info("base_time:" + baseTime);
            } else {
                baseTime = "0";
            }
        } catch (JSONException e) {
            // Parse errors are logged and only stop the indicator; the cursor does not advance.
            Logger.error("JSONException:" + e.getMessage());
            finishRefresh();
        } catch (UnsupportedEncodingException e) {
            finishRefresh();
        }
    }

    /**
     * 合并弹幕到all
     */
    public void mergePops() {
        // A load-more batch appends only its own sections. Otherwise every section in popsBySort
        // is appended in key order.
        if (isLoadingMore) {
            ArrayList<NewPopTxt> temppops = new ArrayList<NewPopTxt>();
            for (String key : refreshPopsBySort.keySet()) {
                ArrayList<NewPopTxt> page_urls = refreshPopsBySort.get(key);
                for (int m = 0; m < page_urls.size(); m++) {
                    temppops.add(page_urls.get(m));
                }
            }
            allPops.addAll(temppops);
        } else {
            for (String key : popsBySort.keySet()) {
                ArrayList<NewPopTxt> page_urls = popsBySort.get(key);
                for (int p = 0; p < page_urls.size(); p++) {
                    allPops.add(page_urls.get(p));
                }
            }
        }
        //更新列表
        if (wrapperAdapter == null || (!isRefreshing && !isLoadingMore)) {
                // A new adapter and footer wrapper are set when none exists or for a plain load;
                // during a refresh or load-more the existing wrapper is only notified.
                popAdapter = new PopTextAdapter(mContext,
                        allPops,shuFlag,movieInfo);
                wrapperAdapter = new FooterAdapter(popAdapter);
                mRvList.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the toolbar as the action bar with an empty title, shows its own title text with the
     * movie's pop count, and makes the back icon close the activity.
     */
    private void initToolbar() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle("");
        mToolBarTitle.setText("弹幕列表("+movieInfo.poptxts+")");
        mToolBar.setNavigationIcon(R.mipmap.nav_back_n);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}

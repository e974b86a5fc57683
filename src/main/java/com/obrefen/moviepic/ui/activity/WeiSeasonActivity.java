/*
 * Shows a paged grid of serialized items for one sid, reading each page from a file cache first
 * and from the server otherwise. loadData builds a cache key from the command, sid, page size,
 * baseTime and skip on a worker thread. It then posts message 5 (no cache, request from the
 * server) or 6 (cached JSON) to messageHandler on the main thread. requestList sends the paged
 * request, and both paths end in handleResponse. handleResponse decodes the content, replaces or
 * appends to movieList, saves server pages to the cache and advances baseTime and skip. Pull down
 * resets paging to the first page, and pull up continues from the stored cursor.
 */
package com.obrefen.moviepic.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.SimpleCallback;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiSeasonActivity extends BaseActivity {

    @Bind(R.id.search_title)
    TextView tv_title;

    @Bind(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView mPullRefreshScrollView;

    @Bind(R.id.gv_search)
    GridView gv_search;

    private ArrayList<WMovieInfo> movieList = new ArrayList<>();
    private CommonAdapter<WMovieInfo> movieAdapter = null;

    /**
     * The default is replaced by the "sid" extra in getBundleExtras.
     */
    private String sid = "0";
    /**
     * The paging cursor: baseTime is the onlinetime of the last loaded item and skip the number of
     * items loaded. Both at "0" means the first page.
     */
    private String baseTime = "0";
    private String serializeCmd = "w_serialize_list";
    private String pageSize = "20";
    private String skip = "0";

    /**
     * Rewritten on every load, so it always holds the key of the page most recently requested.
     */
    private String cacheKey = "0";
    // key of the first page; a response for it replaces the list
    private String lastCacheKey = "";

    @OnClick(R.id.iv_nav_back)
    public void goBack() {
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshScrollView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Overwrites the default "0". The value is used in both the cache key and the request
        // body.
        sid = extras.getString("sid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weiseason;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        tv_title.setText("连载微图解");

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting both fields makes the next cache key equal lastCacheKey, so the reply
                // replaces the list instead of being appended.
                baseTime = "0";
                skip = "0";
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Continues from the baseTime and skip that the last handleResponse left.
                loadData();
            }
        });

        movieAdapter = new CommonAdapter<WMovieInfo>(mContext, movieList, R.layout.cell_weitujie_item) {
            @Override
            public void convert(final ViewHolder holder, final WMovieInfo item, final int position) {

                bindItem(holder, item, position);
            }

            public void bindItem(final ViewHolder holder, final WMovieInfo item, int position) {

                SimpleDraweeView picNail = holder.getView(R.id.wei_pic);
                TextView tv_grapher = holder.getView(R.id.wei_grapher);
                TextView tv_title = holder.getView(R.id.wei_title);
                TextView tv_played = holder.getView(R.id.wei_played);
                TextView tv_type = holder.getView(R.id.wei_type);
                String type = "片场--" + item.channel;
                tv_type.setText(type);
                // item.readdata and item.user must be non-null, or binding the row throws.
                tv_played.setText(item.readdata.played);
                tv_grapher.setText(item.user.name);
                tv_title.setText(item.title);

                picNail.setImageURI(Uri.parse(item.pic));
            }
        };
        gv_search.setAdapter(movieAdapter);

        // Runs after the adapter is attached, so the first reply has an adapter to notify.
        loadData();

        gv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WMovieInfo weiBean = movieList.get(position);
                AppUtils.openWeiDetail(mContext, weiBean);
            }
        });
    }

    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The key joins the values with no separator. For sid "12" on the first page it is
                // "w_serialize_list" + "12" + "20" + "0" + "0" = "w_serialize_list122000".
                cacheKey = serializeCmd + sid + pageSize + baseTime + skip;

                // Passes a callback that calls requestList, along with the first-page key.
                String cache = FileCache.loadCache(cacheKey, new SimpleCallback() {
                    @Override
                    public void onComplete() {
                        requestList();
                    }
                }, lastCacheKey);


                // Only the first load sets this, which fixes it to the first page's key.
                if (TextUtils.isEmpty(lastCacheKey))
                    lastCacheKey = cacheKey;

                // The result goes through messageHandler because the views may only be touched on
                // the main thread.
                Message message = new Message();

                if (cache == null) {
                    // 5: load from server
                    message.what = 5;
                } else {
                    // 6: load from cache
                    message.what = 6;
                    Bundle bundle = new Bundle();
                    bundle.putString("cache", cache);
                    message.setData(bundle);
                }

                messageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created without a Looper argument during activity construction, so messages are handled on
     * the main thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 5:

                    // 5 means nothing was cached, so the page is fetched from the server.
                    requestList();
                    break;
                case 6:
                    Bundle bundle = msg.getData();
                    String cacheContent = bundle.getString("cache");
                    // 6 means cached JSON was found. It is parsed back into a ResponeInfo and
                    // handled with isCache true, so it is not written to the cache again.
                    ResponeInfo entry = JsonUtils.getInstance().fromJson2(cacheContent, ResponeInfo.class);
                    handleResponse(entry, true);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private void requestList() {

        try {
            // The paging values go in a nested JSON object that is URL-encoded into "gmc" next to
            // the "gmcmd" command.
            JSONObject params = ApiUtils.buildGmParams();
            params.put("gmcmd", serializeCmd);
            JSONObject subJson = new JSONObject();
            subJson.put("weiid", sid);
            subJson.put("basetime", baseTime);
            subJson.put("skip", skip);
            subJson.put("limit", pageSize);

            params.put("gmc", URLEncoder.encode(subJson.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 256, params.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo result, boolean cached, int requestCmd) {
                    handleResponse(result, false);
                }

                @Override
                public void onError(int status, int requestCmd) {
                    // A failed request only stops the refresh indicator and shows a toast. The
                    // list and cursor stay unchanged.
                    if (isDestory) {
                        return;
                    }
                    if (mPullRefreshScrollView != null) {
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                    Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);

        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
    }

    protected void handleResponse(ResponeInfo response, boolean isCache) {
        if (isDestory) {
            return;
        }
        try {
            // Status 1 is treated as success. Any other status is only logged, and the finally
            // still stops the refresh.
            if (response.getStatus() == 1) {
                // The content arrives URL-encoded, just as the request's "gmc" was, so it is
                // decoded before being parsed.
                String content = URLDecoder.decode(response.getContent(), "utf-8");
                JSONObject contentJson = new JSONObject(content);

                // total falls back to "0", so the title still reads, for example, "连载微图解(0)".
                String total = contentJson.optString("total", "0");
                tv_title.setText("连载微图解" + "(" + total + ")");
                JSONArray weiList = contentJson.getJSONArray("weis");
                // An empty page only shows a toast. Processing continues, and the branch below
                // resets the cursor if the list ends up empty.
                if (weiList.length() == 0) {
                    Toast.makeText(mContext, "亲,没有了", Toast.LENGTH_SHORT).show();
                }

                // A reply for the first page's key replaces the list. Replies for any other page
                // are appended.
                if (lastCacheKey.equals(cacheKey)) {
                    movieList.clear();
                }

                movieList.addAll(JsonUtils.getInstance().parseListFromObject(contentJson, "weis", WMovieInfo.class));

                if (movieList.size() > 0) {
                    if (!isCache) {
                        // Only server pages are saved, under the key of the page just requested,
                        // so a later load of the same cursor can be read from the file.
                        FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(response), cacheKey);
                    }
                    movieAdapter.notifyDataSetChanged();
                    // Advances the cursor. For example, after 20 items skip becomes "20" and
                    // baseTime becomes the 20th item's onlinetime.
                    baseTime = movieList.get(movieList.size() - 1).onlinetime;
                    skip = String.valueOf(movieList.size());
                } else {
                    // With nothing loaded, the cursor goes back to the first page.
                    baseTime = "0";
                    skip = "0";
                }
            } else {
                Logger.error("-------------state:" + response.getMessage());
            }

        } catch (JSONException e) {
            Logger.error("1------------------" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error("2-----------------" + e.getMessage());
        } finally {
            // Runs on every path through this method, so the refresh indicator always stops.
            if (mPullRefreshScrollView != null) {
                mPullRefreshScrollView.onRefreshComplete();
            }
        }
    }
}

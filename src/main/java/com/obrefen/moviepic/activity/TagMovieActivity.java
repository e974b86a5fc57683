/*
 * Shows the movies filed under one tag in a grid inside a pull-to-refresh scroll view, twenty per
 * request. Each page's raw response is cached under a key built from every request parameter.
 * onCreate reads the tag from the intent and calls loadMovies, which either hands a cached
 * response straight to handleResponse or requests the tag movie API, whose callback also ends in
 * handleResponse. The paging state lives in offset, baseTime and baseId. handleResponse advances
 * them from the loaded list, and a pull-down resets all three to "0" so the next response replaces
 * the list.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieAdapter;
import com.obrefen.util.AppUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class TagMovieActivity
  extends GraphBaseActivity
{
  private PullToRefreshScrollView refreshView;
  private GridView gridView;
  private ImageView backButton = null;
  private TextView titleView = null;
  /**
   * Backs the adapter and is indexed directly by item clicks.
   */
  ArrayList movies = new ArrayList();
  private MovieAdapter adapter = null;
  Context context = null;
  /**
   * zone, showTime and sort are sent as filters. Only tagId is set from the intent here; the other
   * three stay "0".
   */
  private String zone = "0";
  private String showTime = "0";
  private String tagId = "0";
  private String sort = "0";
  /**
   * Number of movies loaded so far, sent as "skip".
   */
  String offset = "0";
  /**
   * A value of "0" marks the first page. handleResponse clears the list when it sees that value,
   * and a pull-down resets it to "0".
   */
  String baseTime = "0";
  private String tagName = "";
  private String baseId = "0";

  final void handleResponse(String response)
  {
    try
    {
      JSONObject json = new JSONObject(response);
      int status = json.getInt("status");
      // The list is cleared on a first-page response whatever its status.
      if (this.baseTime.equals("0"))
      {
        this.movies.clear();
        if (this.adapter != null)
          this.adapter.notifyDataSetChanged();
      }
      if (status == 1)
      {
        JSONArray list = json.getJSONArray("movies");
        // An empty page shows a toast and returns, leaving offset, baseTime, baseId and the cache
        // untouched.
        if (list.length() == 0)
        {
          Toast.makeText(this.context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
          return;
        }
        this.movies.addAll(JsonParser.parseMovies(list));
        // The key is built from the values before they are advanced below, so it matches the key
        // loadMovies looked up for this request. A response served from the cache is saved again
        // under the same key.
        CacheUtil.save(response, ApiConfig.TAG_MOVIE_URL + this.zone + this.showTime + this.tagId + this.sort + this.offset + this.baseTime + this.baseId);
        // For example, the offset becomes "20" after one full page and "40" after two.
        this.offset = String.valueOf(this.movies.size());
        if (this.movies.size() > 0)
        {
          // The next page is anchored on the last movie's baseTime and id, sent as base_time and
          // base_id.
          this.baseTime = ((V3MovieInfo)this.movies.get(-1 + this.movies.size())).baseTime;
          this.baseId = ((V3MovieInfo)this.movies.get(-1 + this.movies.size())).id;
        }
        // The adapter is created only once the first non-empty page arrives.
        if (this.adapter == null)
        {
          this.adapter = new MovieAdapter(this.context, this.movies);
          this.gridView.setAdapter(this.adapter);
        }
        else
        {
          this.adapter.notifyDataSetChanged();
        }
      }
    }
    catch (JSONException e)
    {
    }
    finally
    {
      // Runs on every path, including the empty-page return, so the refresh indicator always
      // stops.
      if (this.refreshView != null)
        this.refreshView.onRefreshComplete();
    }
  }

  public final void loadMovies()
  {
    String cacheKey = ApiConfig.TAG_MOVIE_URL + this.zone + this.showTime + this.tagId + this.sort + this.offset + this.baseTime + this.baseId;
    // On a cache hit, the page is handled at once on the calling thread and no request is made.
    // Because the key includes the paging values, each page has its own entry.
    String cached = CacheUtil.get(cacheKey);
    if (cached == null)
    {
      RequestParams params = new RequestParams();
      // App version, platform, channel and user id come from the application singleton for every
      // request.
      params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
      params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
      params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
      params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
      params.put("zone", this.zone);
      params.put("showtime", this.showTime);
      params.put("tag", this.tagId);
      params.put("sort", this.sort);
      params.put("skip", this.offset);
      params.put("base_time", this.baseTime);
      params.put("base_id", this.baseId);
      params.put("limit", "20");
      params.put("tv", "1");
      HttpUtil.request(this.context, ApiConfig.TAG_MOVIE_URL, params, new MovieResponseCallback(this));
    }
    else
    {
      handleResponse(cached);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tag_movie);
    this.context = this;
    this.tagId = getIntent().getStringExtra("tagid");
    // Without a "tagid" extra, only a toast is shown. Views are not bound and nothing loads.
    if (this.tagId == null)
    {
      Toast.makeText(this, "参数传递错误，请检查是否是最新版本", Toast.LENGTH_SHORT).show();
      return;
    }
    this.tagName = getIntent().getStringExtra("tagname");
    this.backButton = ((ImageView)findViewById(R.id.img_back));
    this.backButton.setOnClickListener(new BackClickListener2(this));
    this.titleView = ((TextView)findViewById(R.id.tv_title));
    this.titleView.setText(this.tagName);
    this.refreshView = ((PullToRefreshScrollView)findViewById(R.id.refresh_root));
    this.refreshView.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_icon));
    this.refreshView.setOnRefreshListener(new RefreshListener2(this));
    this.gridView = ((GridView)findViewById(R.id.gridview));
    // The first load runs before the click listener is attached. A cache hit fills the grid inside
    // this call.
    loadMovies();
    this.gridView.setOnItemClickListener(new MovieItemClickListener(this));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    // Every key, including this one, still reaches super.onKeyDown.
    case KeyEvent.KEYCODE_BACK:
      finishWithAnimation();
      break;
    default:
      break;
    }
    return super.onKeyDown(keyCode, event);
  }

  /** Hands the answer on; a failed request only ends the refresh. */
  static final class MovieResponseCallback extends TextHttpResponseHandler {
    private final TagMovieActivity activity;

    MovieResponseCallback(TagMovieActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
      activity.handleResponse(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
      activity.refreshView.onRefreshComplete();
    }
  }

  /** Leaves the screen. */
  static final class BackClickListener2 implements View.OnClickListener {
    private final TagMovieActivity activity;

    BackClickListener2(TagMovieActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.finishWithAnimation();
    }
  }

  /** Pulling down reloads the first page, pulling up loads the next. */
  static final class RefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private final TagMovieActivity activity;

    RefreshListener2(TagMovieActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
      activity.offset = "0";
      activity.baseTime = "0";
      activity.baseId = "0";
      activity.loadMovies();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
      activity.loadMovies();
    }
  }

  /** Opens the tapped movie. */
  static final class MovieItemClickListener implements AdapterView.OnItemClickListener {
    private final TagMovieActivity activity;

    MovieItemClickListener(TagMovieActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The grid position is used directly as the index into movies.
      AppUtils.fetchBaseInfoAndOpen(activity, "1", ((V3MovieInfo) activity.movies.get(position)).id, true);
    }
  }
}

/*
 * Lists the weis filed under a tag name in a grid inside a pull-to-refresh scroll view, twenty per
 * request, paged only by the base time of the last item. onCreate reads the tag name and calls
 * loadWeis, which either hands a cached response to handleResponse or requests the tag wei API,
 * whose callback also ends there. Each page's raw response is cached under the API address plus
 * baseTime and tagName. A pull-down resets baseTime to "0", so the next response replaces the
 * list.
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
import com.obrefen.bean.WMovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.GraphAdapter2;
import com.obrefen.util.AppUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class TagWeiActivity
  extends GraphBaseActivity
{
  private PullToRefreshScrollView refreshView;
  private GridView gridView;
  private ImageView backButton = null;
  private TextView titleView = null;
  /**
   * Backs the adapter and is indexed directly by item clicks.
   */
  ArrayList weis = new ArrayList();
  private GraphAdapter2 adapter = null;
  Context context = null;
  /**
   * A value of "0" marks the first page. After each non-empty page it holds the baseTime of the
   * last wei, which is sent as "base_time".
   */
  String baseTime = "0";
  private String tagName = "";

  final void handleResponse(String response)
  {
    try
    {
      JSONObject json = new JSONObject(response);
      int status = json.getInt("status");
      // The list is cleared on a first-page response whatever its status.
      if (this.baseTime.equals("0"))
      {
        this.weis.clear();
        if (this.adapter != null)
          this.adapter.notifyDataSetChanged();
      }
      if (status == 1)
      {
        JSONArray list = json.getJSONArray("weis");
        if (list.length() == 0)
        {
          // An empty page shows a toast and returns, leaving baseTime and the cache unchanged.
          Toast.makeText(this.context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
          return;
        }
        this.weis.addAll(JsonParser.parseWeis(list));
        // The key uses baseTime before it advances below, so it matches the key loadWeis looked
        // up. For example, the first page of tag "x" is saved under the API address plus "0x".
        CacheUtil.save(response, ApiConfig.TAG_WEI_URL + this.baseTime + this.tagName);
        if (this.weis.size() > 0)
          this.baseTime = ((WMovieInfo)this.weis.get(-1 + this.weis.size())).baseTime;
        if (this.adapter == null)
        {
          // The adapter is created only once the first non-empty page arrives.
          this.adapter = new GraphAdapter2(this.context, this.weis);
          this.gridView.setAdapter(this.adapter);
        }
        else
        {
          this.adapter.notifyDataSetChanged();
        }
      }
      else
      {
        // When status is anything other than 1, the server's "error" text is shown.
        Toast.makeText(this.context, json.getString("error"), Toast.LENGTH_SHORT).show();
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

  public final void loadWeis()
  {
    String cacheKey = ApiConfig.TAG_WEI_URL + this.baseTime + this.tagName;
    // A cache hit is handled at once on the calling thread without a request. Each baseTime value
    // has its own entry.
    String cached = CacheUtil.get(cacheKey);
    if (cached == null)
    {
      RequestParams params = new RequestParams();
      params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
      params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
      params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
      params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
      // The tag is sent by name, not by id.
      params.put("tag", this.tagName);
      params.put("base_time", this.baseTime);
      params.put("limit", "20");
      HttpUtil.request(this.context, ApiConfig.TAG_WEI_URL, params, new WeiResponseCallback(this));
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
    setContentView(R.layout.activity_tag_wei);
    this.context = this;
    this.tagName = getIntent().getStringExtra("tagname");
    // Without a "tagname" extra, only a toast is shown. Views are not bound and nothing loads.
    if (this.tagName == null)
    {
      Toast.makeText(this, "参数传递错误，请检查是否是最新版本", Toast.LENGTH_SHORT).show();
      return;
    }
    this.tagName = getIntent().getStringExtra("tagname");
    this.backButton = ((ImageView)findViewById(R.id.img_back));
    this.backButton.setOnClickListener(new WeiBackClickListener(this));
    this.titleView = ((TextView)findViewById(R.id.tv_title));
    this.titleView.setText(this.tagName);
    this.refreshView = ((PullToRefreshScrollView)findViewById(R.id.refresh_root));
    this.refreshView.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_icon));
    this.refreshView.setOnRefreshListener(new WeiRefreshListener(this));
    this.gridView = ((GridView)findViewById(R.id.gridview));
    // The first load runs before the click listener is attached. A cache hit fills the grid inside
    // this call.
    loadWeis();
    this.gridView.setOnItemClickListener(new WeiItemClickListener(this));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    // Every key still reaches super.onKeyDown.
    case KeyEvent.KEYCODE_BACK:
      finishWithAnimation();
      break;
    default:
      break;
    }
    return super.onKeyDown(keyCode, event);
  }

  /** Hands the answer on; a failed request only ends the refresh. */
  static final class WeiResponseCallback extends TextHttpResponseHandler {
    private final TagWeiActivity activity;

    WeiResponseCallback(TagWeiActivity activity) {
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
  static final class WeiBackClickListener implements View.OnClickListener {
    private final TagWeiActivity activity;

    WeiBackClickListener(TagWeiActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      activity.finishWithAnimation();
    }
  }

  /** Pulling down reloads the first page, pulling up loads the next. */
  static final class WeiRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private final TagWeiActivity activity;

    WeiRefreshListener(TagWeiActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
      // Restarting at "0" makes handleResponse clear the list. The first page may still come from
      // the cache.
      activity.baseTime = "0";
      activity.loadWeis();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
      // Uses the current baseTime, so it fetches the page after the last wei shown.
      activity.loadWeis();
    }
  }

  /** Opens the tapped wei. */
  static final class WeiItemClickListener implements AdapterView.OnItemClickListener {
    private final TagWeiActivity activity;

    WeiItemClickListener(TagWeiActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The grid position is used directly as the index into weis.
      AppUtils.fetchBaseInfoAndOpen(activity, "3", ((WMovieInfo) activity.weis.get(position)).id, true);
    }
  }
}

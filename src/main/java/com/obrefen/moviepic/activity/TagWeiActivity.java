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
  ArrayList weis = new ArrayList();
  private GraphAdapter2 adapter = null;
  Context context = null;
  String baseTime = "0";
  private String tagName = "";

  /**
   * Handles both network responses and cached strings from loadWeis. A first-page load (baseTime
   * "0") clears weis before the status is checked. A non-1 status shows the server "error" text.
   */
  final void handleResponse(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      int i = localJSONObject.getInt("status");
      if (this.baseTime.equals("0"))
      {
        this.weis.clear();
        if (this.adapter != null)
          this.adapter.notifyDataSetChanged();
      }
      if (i == 1)
      {
        JSONArray localJSONArray = localJSONObject.getJSONArray("weis");
        // An empty page returns before the cache save, so baseTime stays put. The finally block
        // still runs.
        if (localJSONArray.length() == 0)
        {
          Toast.makeText(this.context, "亲，没数据了哦", 0).show();
          return;
        }
        this.weis.addAll(JsonParser.parseWeis(localJSONArray));
        // The key uses baseTime before it is advanced below, matching loadWeis for the same
        // request. baseTime "0" and tag "comedy" give TAG_WEI_URL + "0comedy".
        CacheUtil.save(paramString, ApiConfig.TAG_WEI_URL + this.baseTime + this.tagName);
        if (this.weis.size() > 0)
          this.baseTime = ((WMovieInfo)this.weis.get(-1 + this.weis.size())).baseTime;
        // The adapter is created on the first non-empty page and bound to this same weis list.
        if (this.adapter == null)
        {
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
        Toast.makeText(this.context, localJSONObject.getString("error"), 0).show();
      }
    }
    catch (JSONException localJSONException)
    {
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = ("JSONException:" + localJSONException.getMessage());
    }
    finally
    {
      if (this.refreshView != null)
        this.refreshView.onRefreshComplete();
    }
  }

  public final void loadWeis()
  {
    // Must stay identical to the key built in handleResponse.
    String str1 = ApiConfig.TAG_WEI_URL + this.baseTime + this.tagName;
    String str2 = CacheUtil.get(str1);
    // A cache hit is handled synchronously and sends no request.
    if (str2 == null)
    {
      RequestParams localRequestParams = new RequestParams();
      localRequestParams.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
      localRequestParams.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
      localRequestParams.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
      localRequestParams.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
      localRequestParams.put("tag", this.tagName);
      localRequestParams.put("base_time", this.baseTime);
      localRequestParams.put("limit", "20");
      Object[] arrayOfObject2 = new Object[1];
      arrayOfObject2[0] = localRequestParams.toString();
      HttpUtil.request(this.context, ApiConfig.TAG_WEI_URL, localRequestParams, new WeiResponseCallback(this));
    }
    else
    {
      Object[] arrayOfObject1 = new Object[1];
      arrayOfObject1[0] = "缓存";
      handleResponse(str2);
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_tag_wei);
    this.context = this;
    this.tagName = getIntent().getStringExtra("tagname");
    // Without "tagname" the method returns before wiring views, and no load starts.
    if (this.tagName == null)
    {
      Toast.makeText(this, "参数传递错误，请检查是否是最新版本", 0).show();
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
    loadWeis();
    this.gridView.setOnItemClickListener(new WeiItemClickListener(this));
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    switch (paramInt)
    {
    // 4 is KeyEvent.KEYCODE_BACK. Every key still reaches super.onKeyDown.
    case 4:
      finishWithAnimation();
      break;
    default:
      break;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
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
      activity.baseTime = "0";
      activity.loadWeis();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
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
      AppUtils.fetchBaseInfoAndOpen(activity, "3", ((WMovieInfo) activity.weis.get(position)).id, true);
    }
  }
}

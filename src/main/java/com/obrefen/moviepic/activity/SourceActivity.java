/*
 * Shows the score comments for one movie in a pull-to-refresh list, paged by the add time of the
 * last comment loaded. initViews reads the movie from the intent, builds the list with a toggle
 * header and calls loadData. A LoadThread then builds the page key and either posts a cached first
 * page or asks CommentHandler to send a request; both paths end in parseComments. The fields type,
 * baseTime, pageKey and firstPageKey carry the paging state shared by the listeners, the loader
 * and the parser, and a baseTime of "0" means the first page. The adapter draws each comment's
 * reply floors through addFloors.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.FloorInfo;
import com.obrefen.bean.CommentInfo;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.bean.V3VolInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.moviepic.adapter.BaseUserAdapter;
import com.obrefen.util.AppUtils;
import com.bumptech.glide.RequestManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class SourceActivity
  extends BaseItemActivity
  implements View.OnClickListener
{
  PullToRefreshListView refreshView;
  BaseUserAdapter adapter;
  private ToggleButton toggleButton;
  private ListView listView;
  private ImageView backButton = null;
  private TextView titleView = null;
  V3MovieInfo movieInfo = null;
  LinearLayout emptyView = null;
  /**
   * Backs the adapter directly. parseComments empties it on a first page and appends to it on
   * later pages, so it must only change on the handler's thread.
   */
  ArrayList comments = new ArrayList();
  RequestManager dataStore = null;
  private LayoutInflater inflater = null;
  /**
   * Sent as "type". CheckedChangeListener sets it to "1" or "0", and it is part of every page key.
   */
  String type = "0";
  private String limit = "20";
  /**
   * A value of "0" asks for the first page. After each non-empty page it holds the addtime of the
   * last comment, which is sent as "basetime" for the next page.
   */
  String baseTime = "0";
  /**
   * Sent as "gmcmd" and used as the prefix of every page key.
   */
  String command = "m_score_list";
  /**
   * Key of the first page for the current movie and type. It is the only key read from or written
   * to the cache.
   */
  String firstPageKey = "0";
  /**
   * Key of the page being loaded. LoadThread's constructor and a pull-down set it, and
   * parseComments compares it with firstPageKey to decide whether to cache.
   */
  String pageKey = "";
  /**
   * The Handler is built when the activity is constructed, so its messages run on that thread's
   * looper.
   */
  Handler handler = new CommentHandler(this);

  static void parseComments(SourceActivity activity, String response)
  {
    try
    {
      JSONObject json = new JSONObject(response);
      if (json.getInt("status") == 1)
      {
        // A first-page response replaces the list. On later pages, new comments are appended after
        // the old ones.
        if (activity.baseTime.equals("0"))
          activity.comments.clear();
        // The "content" field holds URL-encoded JSON, which is decoded before "list" is read. An
        // UnsupportedEncodingException is caught empty, but the finally block still ends the
        // refresh.
        String content = URLDecoder.decode(json.getString("content"), "utf-8");
        JSONArray list = new JSONObject(content).getJSONArray("list");
        // On an empty page, the toast depends on whether comments are already shown. baseTime is
        // left unchanged, so the next pull-up asks for the same page again.
        if (list.length() == 0)
        {
          if (activity.comments.size() == 0)
            Toast.makeText(activity.context, "亲...暂时还没有数据哦", Toast.LENGTH_SHORT).show();
          else
            Toast.makeText(activity.context, "亲...没有了哦", Toast.LENGTH_SHORT).show();
          activity.adapter.notifyDataSetChanged();
          return;
        }
        for (int i = 0; i < list.length(); i++)
        {
          CommentInfo comment = new CommentInfo();
          JSONObject item = list.getJSONObject(i);
          // getString throws if a key is missing, which jumps to the JSONException handler.
          // Comments already added from earlier items stay in the list. Only userscore has a
          // default, which is "0".
          comment.id = item.getString("id");
          comment.pageIndex = item.getString("pageindex");
          comment.content = item.getString("content");
          comment.oo = item.getString("oo");
          comment.xx = item.getString("xx");
          comment.alert = item.getString("alert");
          comment.addTime = item.getString("addtime");
          comment.showTime = item.getString("showtime");
          comment.userScore = item.optString("userscore", "0");
          // Every comment gets a V3VolInfo; it stays empty when the item has no "vol".
          V3VolInfo volInfo = new V3VolInfo();
          if (item.has("vol"))
          {
            JSONObject volJson = item.getJSONObject("vol");
            volInfo.id = volJson.getString("id");
            volInfo.movieId = volJson.getString("movie_id");
            volInfo.name = volJson.getString("name");
            volInfo.intro = volJson.getString("intro");
          }
          comment.volInfo = volInfo;
          // "user" is required; an item without it raises JSONException.
          JSONObject userJson = item.getJSONObject("user");
          GraphMaker maker = new GraphMaker();
          maker.id = userJson.getString("id");
          maker.name = userJson.getString("name");
          maker.avatar = userJson.getString("avatar");
          maker.sex = userJson.getString("sex");
          maker.works = userJson.getString("works");
          maker.beLike = userJson.getString("belike");
          comment.maker = maker;
          // comment.floors is set only for a non-empty array. getView calls addFloors only when
          // floors is non-null.
          if (item.has("floors"))
          {
            JSONArray floorsJson = item.getJSONArray("floors");
            if (floorsJson.length() > 0)
            {
              ArrayList floors = new ArrayList();
              for (int j = 0; j < floorsJson.length(); j++)
              {
                FloorInfo floor = new FloorInfo();
                JSONObject floorJson = floorsJson.getJSONObject(j);
                floor.floorId = floorJson.getString("floor_id");
                floor.floorUserId = floorJson.getString("floor_userid");
                floor.floorNum = floorJson.getInt("floor_num");
                floor.floorUserName = floorJson.getString("floor_user_name");
                floor.floorUserSay = floorJson.getString("floor_user_say");
                floors.add(floor);
              }
              comment.floors = floors;
            }
          }
          activity.comments.add(comment);
        }
        // The raw response is cached under firstPageKey only when pageKey equals
        // firstPageKey.
        if (activity.pageKey.equals(activity.firstPageKey))
          CacheUtil.save(response, activity.firstPageKey);
        // The next page starts after the last comment. For example, if the last comment's addtime
        // is "1500", the next request sends basetime "1500". Its key ends in "1500", so it differs
        // from firstPageKey and skips the cache.
        if (activity.comments.size() > 0)
          activity.baseTime = ((CommentInfo)activity.comments.get(activity.comments.size() - 1)).addTime;
        else
          activity.emptyView.setVisibility(View.VISIBLE);
        activity.adapter.notifyDataSetChanged();
        return;
      }
      // When status is anything other than 1, the server's "message" is shown and the list is left
      // as it was.
      Toast.makeText(activity.context, json.getString("message"), Toast.LENGTH_SHORT).show();
    }
    catch (JSONException e)
    {
      // Redraws the list so that comments parsed before the error still appear.
      activity.adapter.notifyDataSetChanged();
      Toast.makeText(activity.context, "JSONException:" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
    catch (UnsupportedEncodingException e)
    {
    }
    finally
    {
      // Runs on every path, including both early returns, so the pull-to-refresh indicator always
      // stops.
      if (activity.refreshView != null)
        activity.refreshView.onRefreshComplete();
    }
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.activity_source;
  }

  // The first five floors are nested; the rest are shown flat, or collapsed behind a "more" entry.
  public final void addFloors(CommentInfo comment, int start, LinearLayout parent)
  {
    // Starts at floor index start. comment.floors must be non-null. Each view is
    // inflated without a parent and attached explicitly with addView.
    int i = start;
    LinearLayout container = parent;
    // For example, with 7 floors, indices 0 to 4 are nested. Then 7 - 5 = 2, which is under 3, so
    // floors 6 and 5 are added flat in reverse order. With 9 floors and the comment not expanded,
    // floor 8 is added, then the "more" entry, then floor 5. Floors 6 and 7 stay hidden until the
    // entry is tapped; after that, floors 8 down to 5 are shown.
    while (i < comment.floors.size()) {
      if (i < 5)
      {
        FloorInfo floor = (FloorInfo)comment.floors.get(i);
        View floorView = this.inflater.inflate(R.layout.item_floor, null, false);
        ((TextView)floorView.findViewById(R.id.item_tv_userName)).setText(floor.floorUserName);
        ((TextView)floorView.findViewById(R.id.item_tv_floor)).setText(String.valueOf(floor.floorNum) + "楼");
        ((TextView)floorView.findViewById(R.id.item_tv_content)).setText(String.valueOf(floor.floorUserSay));
        container.addView(floorView);
        // The next floor goes inside this floor's shadow layout, so each of the first five floors
        // sits inside the one before it.
        container = (LinearLayout)floorView.findViewById(R.id.item_layout_shadow);
        i++;
        continue;
      }
      if (comment.floors.size() - i < 3)
      {
        for (int j = comment.floors.size() - 1; j >= i; j--)
        {
          FloorInfo floor = (FloorInfo)comment.floors.get(j);
          View floorView = this.inflater.inflate(R.layout.item_floor, null, false);
          ((TextView)floorView.findViewById(R.id.item_tv_userName)).setText(floor.floorUserName);
          ((TextView)floorView.findViewById(R.id.item_tv_floor)).setText(String.valueOf(floor.floorNum) + "楼");
          ((TextView)floorView.findViewById(R.id.item_tv_content)).setText(String.valueOf(floor.floorUserSay));
          container.addView(floorView);
        }
        return;
      }
      if (!comment.expanded)
      {
        FloorInfo lastFloor = (FloorInfo)comment.floors.get(comment.floors.size() - 1);
        View lastFloorView = this.inflater.inflate(R.layout.item_floor, null, false);
        ((TextView)lastFloorView.findViewById(R.id.item_tv_userName)).setText(lastFloor.floorUserName);
        ((TextView)lastFloorView.findViewById(R.id.item_tv_floor)).setText(String.valueOf(lastFloor.floorNum) + "楼");
        ((TextView)lastFloorView.findViewById(R.id.item_tv_content)).setText(String.valueOf(lastFloor.floorUserSay));
        container.addView(lastFloorView);
        View moreView = this.inflater.inflate(R.layout.layout_img_floor_more, null, false);
        ((LinearLayout)moreView.findViewById(R.id.img_layout_they_say)).setOnClickListener(new FloorMoreClickListener(this, comment));
        container.addView(moreView);
        FloorInfo floor = (FloorInfo)comment.floors.get(i);
        View floorView = this.inflater.inflate(R.layout.item_floor, null, false);
        ((TextView)floorView.findViewById(R.id.item_tv_userName)).setText(floor.floorUserName);
        ((TextView)floorView.findViewById(R.id.item_tv_floor)).setText(String.valueOf(floor.floorNum) + "楼");
        ((TextView)floorView.findViewById(R.id.item_tv_content)).setText(String.valueOf(floor.floorUserSay));
        container.addView(floorView);
      }
      else
      {
        for (int j = comment.floors.size() - 1; j >= i; j--)
        {
          FloorInfo floor = (FloorInfo)comment.floors.get(j);
          View floorView = this.inflater.inflate(R.layout.item_floor, null, false);
          ((TextView)floorView.findViewById(R.id.item_tv_userName)).setText(floor.floorUserName);
          ((TextView)floorView.findViewById(R.id.item_tv_floor)).setText(String.valueOf(floor.floorNum) + "楼");
          ((TextView)floorView.findViewById(R.id.item_tv_content)).setText(String.valueOf(floor.floorUserSay));
          container.addView(floorView);
        }
      }
      // Once index 5 is reached, one pass adds all remaining floors, so the loop ends here.
      break;
    }
  }

  @Override
  public final void initViews()
  {
    this.movieInfo = ((V3MovieInfo)getIntent().getParcelableExtra("mi"));
    // Without the "mi" extra, the screen closes before any view is set up, and loadData is never
    // called.
    if (this.movieInfo == null)
    {
      Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    this.dataStore = CacheManager.getInstance(this.context).getDataStore();
    this.backButton = ((ImageView)findViewById(R.id.iv_back));
    this.backButton.setOnClickListener(this);
    this.emptyView = ((LinearLayout)findViewById(R.id.layout_empty));
    this.titleView = ((TextView)findViewById(R.id.tv_head_title));
    this.titleView.setText("<" + this.movieInfo.name + ">--评分");
    this.refreshView = ((PullToRefreshListView)findViewById(R.id.pull_refresh_list));
    this.refreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_icon));
    this.refreshView.setOnRefreshListener(new PullRefreshListener2(this));
    this.listView = this.refreshView.getRefreshableView();
    this.inflater = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    // The toggle header takes list position 0, so item clicks resolve rows through
    // getItemAtPosition. It is added before setAdapter, which ListView required on older platform
    // versions.
    View headerView = this.inflater.inflate(R.layout.layout_users_toggle, null);
    this.toggleButton = ((ToggleButton)headerView.findViewById(R.id.toggle));
    this.listView.addHeaderView(headerView);
    this.toggleButton.setOnCheckedChangeListener(new CheckedChangeListener(this));
    // The adapter holds the same list object that parseComments fills, so notifyDataSetChanged is
    // enough to show new comments.
    this.adapter = new CommentListAdapter(this, this.context, this.comments);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new ItemClickListener(this));
    // The first load runs with baseTime "0", so a cached first page is shown if one exists.
    loadData();
  }

  public final void loadData()
  {
    // LoadThread's constructor runs here on the caller's thread, so pageKey and firstPageKey are
    // set before the new thread starts.
    new Thread(new LoadThread(this)).start();
  }

  public final void loadComments()
  {
    try
    {
      // The parameters are serialised to JSON, URL-encoded, and sent as "gmc", for example
      // {"movieid":"42","limit":"20","type":"0","basetime":"0"}. If building the request throws,
      // nothing is sent.
      JSONObject request = JsonParser.createRequestJson();
      request.put("gmcmd", this.command);
      JSONObject params = new JSONObject();
      params.put("movieid", this.movieInfo.id);
      params.put("limit", this.limit);
      params.put("type", this.type);
      params.put("basetime", this.baseTime);
      request.put("gmc", URLEncoder.encode(params.toString(), "utf-8"));
      // The response comes back through CommentResponseCallback into parseComments.
      HttpUtil.request(this.context, request.toString(), new CommentResponseCallback(this));
      return;
    }
    catch (JSONException e)
    {
    }
    catch (UnsupportedEncodingException e)
    {
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.iv_back:
      finishWithAnimation();
      break;
    default:
      break;
    }
  }

  /** Runs on the UI thread what LoadThread found: a cached first page (1) or a request to make (0). */
  static final class CommentHandler extends Handler {
    private final SourceActivity activity;

    CommentHandler(SourceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      // A "what" of 1 carries a cached response body in obj. Any other value makes the handler
      // send a network request from its own thread.
      if (msg.what == 1) {
        parseComments(activity, (String) msg.obj);
      } else {
        activity.loadComments();
      }
    }
  }

  /**
   * Keys the page by command, movie, type and baseTime; the first page's key is the one cached.
   * A cached first page is shown, anything else is requested.
   */
  static final class LoadThread implements Runnable {
    private final SourceActivity activity;

    LoadThread(SourceActivity activity) {
      this.activity = activity;
      // For example, command "m_score_list", movie id "42", type "0" and baseTime "0" give the key
      // "m_score_list4200".
      activity.pageKey = activity.command + activity.movieInfo.id + activity.type + activity.baseTime;
      // Only a first-page load moves firstPageKey, so later pages never change which key is
      // cached.
      if ("0".equals(activity.baseTime)) {
        activity.firstPageKey = activity.pageKey;
      }
    }

    @Override
    public void run() {
      SourceActivity a = activity;
      // The cache is read off the main thread, and only for the first page. Any later page always
      // goes to the network.
      String cache = a.firstPageKey.equals(a.pageKey) ? CacheUtil.get(a.firstPageKey) : null;
      if (cache != null) {
        a.handler.sendMessage(a.handler.obtainMessage(1, cache));
      } else {
        a.handler.sendEmptyMessage(0);
      }
    }
  }

  /** Pulling down reloads the first page, pulling up loads the next. */
  static final class PullRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final SourceActivity activity;

    PullRefreshListener2(SourceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      // Calls loadComments directly, skipping LoadThread's cache lookup, so a pull-down always
      // fetches fresh data. Because pageKey equals firstPageKey, that response then replaces the
      // cached one.
      activity.baseTime = "0";
      activity.pageKey = activity.command + activity.movieInfo.id + activity.type + activity.baseTime;
      activity.firstPageKey = activity.pageKey;
      activity.loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      // Uses the current baseTime, so it loads the page after the last comment shown.
      activity.loadData();
    }
  }

  /** The toggle switches between the two kinds of scores (type "1" when on, "0" when off). */
  static final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final SourceActivity activity;

    CheckedChangeListener(SourceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      activity.type = isChecked ? "1" : "0";
      // Restarting at "0" makes parseComments clear the list. The new type's first page may come
      // from the cache.
      activity.baseTime = "0";
      activity.loadData();
    }
  }

  /** Shows a collapsed comment's remaining floors. */
  static final class FloorMoreClickListener implements View.OnClickListener {
    private final SourceActivity activity;
    private final CommentInfo comment;

    FloorMoreClickListener(SourceActivity activity, CommentInfo comment) {
      this.activity = activity;
      this.comment = comment;
    }

    @Override
    public void onClick(View v) {
      // The flag lives on the CommentInfo, so the expansion survives later redraws of this row.
      comment.expanded = true;
      activity.adapter.notifyDataSetChanged();
    }
  }

  /** One row per comment: who wrote it, when, the text and its floors. */
  static final class CommentListAdapter extends BaseUserAdapter {
    private final SourceActivity activity;

    CommentListAdapter(SourceActivity activity, Context context, ArrayList comments) {
      super(context, comments);
      this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = inflate(convertView, R.layout.cell_comment_item, parent);
      CommentInfo comment = (CommentInfo) items.get(position);
      ((SimpleDraweeView) view.findViewById(R.id.user_img)).setImageURI(comment.maker.avatar);
      ((TextView) view.findViewById(R.id.tv_username)).setText(comment.maker.name);
      ((TextView) view.findViewById(R.id.tv_pubtime)).setText(comment.showTime);
      ((TextView) view.findViewById(R.id.tv_comment)).setText(comment.content);
      LinearLayout floors = (LinearLayout) view.findViewById(R.id.lly_floor);
      // Clears floors left in this row by an earlier binding before addFloors adds the current
      // comment's floors.
      floors.removeAllViews();
      if (comment.floors != null) {
        activity.addFloors(comment, 0, floors);
      }
      return view;
    }
  }

  /** Opens the page of the comment's writer (the toggle header is row 0). */
  static final class ItemClickListener implements AdapterView.OnItemClickListener {
    private final SourceActivity activity;

    ItemClickListener(SourceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // getItemAtPosition accounts for the header row. The header yields no CommentInfo, so the
      // instanceof check ignores taps on it.
      Object item = parent.getItemAtPosition(position);
      if (item instanceof CommentInfo) {
        AppUtils.openUserCenter(activity, ((CommentInfo) item).maker.id);
      }
    }
  }

  /** Hands the page on; a failed request only ends the refresh. */
  static final class CommentResponseCallback extends TextHttpResponseHandler {
    private final SourceActivity activity;

    CommentResponseCallback(SourceActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
      parseComments(activity, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
      // The comments list and baseTime are not touched, so the next pull repeats the same request.
      activity.refreshView.onRefreshComplete();
    }
  }
}

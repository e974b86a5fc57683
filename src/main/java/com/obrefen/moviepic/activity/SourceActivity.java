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
  ArrayList comments = new ArrayList();
  RequestManager dataStore = null;
  private LayoutInflater inflater = null;
  String type = "0";
  private String limit = "20";
  String baseTime = "0";
  String command = "m_score_list";
  String firstPage = "0";
  String lastBaseTime = "";
  Handler handler = new CommentHandler(this);

  /**
   * Parses one page of comments and appends it to comments. Status 1 is success, and its "content"
   * holds a URL-encoded JSON string whose "list" is the page. Any other status shows the server
   * "message". The finally block runs on every path, including the early return for an empty list.
   */
  static void parseComments(SourceActivity paramSourceActivity, String paramString)
  {
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString);
      if (localJSONObject1.getInt("status") == 1)
      {
        // baseTime "0" marks a first-page load. The list is cleared before parsing, so a refresh
        // replaces the old comments instead of appending to them, even when the new page turns out
        // empty.
        if (paramSourceActivity.baseTime.equals("0"))
          paramSourceActivity.comments.clear();
        String str = URLDecoder.decode(localJSONObject1.getString("content"), "utf-8");
        JSONArray localJSONArray1 = new JSONObject(str).getJSONArray("list");
        // An empty page returns before the cache save and before baseTime moves, so a later load
        // asks for the same cursor again. The toast depends on whether earlier comments exist. The
        // adapter is still notified because the clear above may have emptied the list.
        if (localJSONArray1.length() == 0)
        {
          if (paramSourceActivity.comments.size() == 0)
            Toast.makeText(paramSourceActivity.context, "亲...暂时还没有数据哦", 0).show();
          else
            Toast.makeText(paramSourceActivity.context, "亲...没有了哦", 0).show();
          paramSourceActivity.adapter.notifyDataSetChanged();
          return;
        }
        for (int i = 0; i < localJSONArray1.length(); i++)
        {
          CommentInfo localCommentInfo = new CommentInfo();
          JSONObject localJSONObject2 = localJSONArray1.getJSONObject(i);
          // These keys are required. A missing one throws and ends the parse in the catch below.
          // Items appended before that point stay in the list.
          localCommentInfo.id = localJSONObject2.getString("id");
          localCommentInfo.pageIndex = localJSONObject2.getString("pageindex");
          localCommentInfo.content = localJSONObject2.getString("content");
          localCommentInfo.oo = localJSONObject2.getString("oo");
          localCommentInfo.xx = localJSONObject2.getString("xx");
          localCommentInfo.alert = localJSONObject2.getString("alert");
          localCommentInfo.addTime = localJSONObject2.getString("addtime");
          localCommentInfo.showTime = localJSONObject2.getString("showtime");
          // userscore is optional and defaults to "0".
          localCommentInfo.userScore = localJSONObject2.optString("userscore", "0");
          V3VolInfo localV3VolInfo = new V3VolInfo();
          // Without "vol", volInfo is still set to an empty V3VolInfo rather than left null.
          if (localJSONObject2.has("vol"))
          {
            JSONObject localJSONObject3 = localJSONObject2.getJSONObject("vol");
            localV3VolInfo.id = localJSONObject3.getString("id");
            localV3VolInfo.movieId = localJSONObject3.getString("movie_id");
            localV3VolInfo.name = localJSONObject3.getString("name");
            localV3VolInfo.intro = localJSONObject3.getString("intro");
          }
          localCommentInfo.volInfo = localV3VolInfo;
          // "user" is required for every comment.
          JSONObject localJSONObject4 = localJSONObject2.getJSONObject("user");
          GraphMaker localGraphMaker = new GraphMaker();
          localGraphMaker.id = localJSONObject4.getString("id");
          localGraphMaker.name = localJSONObject4.getString("name");
          localGraphMaker.avatar = localJSONObject4.getString("avatar");
          localGraphMaker.sex = localJSONObject4.getString("sex");
          localGraphMaker.works = localJSONObject4.getString("works");
          localGraphMaker.beLike = localJSONObject4.getString("belike");
          localCommentInfo.maker = localGraphMaker;
          // floors is assigned only for a present, non-empty "floors" array. Otherwise it keeps
          // whatever CommentInfo starts with.
          if (localJSONObject2.has("floors"))
          {
            JSONArray localJSONArray2 = localJSONObject2.getJSONArray("floors");
            if (localJSONArray2.length() > 0)
            {
              ArrayList localArrayList = new ArrayList();
              for (int j = 0; j < localJSONArray2.length(); j++)
              {
                FloorInfo localFloorInfo = new FloorInfo();
                JSONObject localJSONObject5 = localJSONArray2.getJSONObject(j);
                localFloorInfo.floorId = localJSONObject5.getString("floor_id");
                localFloorInfo.floorUserId = localJSONObject5.getString("floor_userid");
                localFloorInfo.floorNum = localJSONObject5.getInt("floor_num");
                localFloorInfo.floorUserName = localJSONObject5.getString("floor_user_name");
                localFloorInfo.floorUserSay = localJSONObject5.getString("floor_user_say");
                localArrayList.add(localFloorInfo);
              }
              localCommentInfo.floors = localArrayList;
            }
          }
          paramSourceActivity.comments.add(localCommentInfo);
        }
        // The raw response is cached under the firstPage key only when lastBaseTime equals
        // firstPage.
        if (paramSourceActivity.lastBaseTime.equals(paramSourceActivity.firstPage))
          CacheUtil.save(paramString, paramSourceActivity.firstPage);
        // The cursor for the next page is the addTime of the last comment held. After a page of 20
        // comments, it is comments[19].addTime.
        if (paramSourceActivity.comments.size() > 0)
          paramSourceActivity.baseTime = ((CommentInfo)paramSourceActivity.comments.get(paramSourceActivity.comments.size() - 1)).addTime;
        else
          paramSourceActivity.emptyView.setVisibility(0);
        paramSourceActivity.adapter.notifyDataSetChanged();
        return;
      }
      Toast.makeText(paramSourceActivity.context, localJSONObject1.getString("message"), 0).show();
    }
    catch (JSONException localJSONException)
    {
      Object[] arrayOfObject1 = new Object[1];
      arrayOfObject1[0] = ("JSONException:" + localJSONException.getMessage());
      paramSourceActivity.adapter.notifyDataSetChanged();
      Toast.makeText(paramSourceActivity.context, (String)arrayOfObject1[0], 0).show();
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      Object[] arrayOfObject2 = new Object[1];
      arrayOfObject2[0] = ("UnsupportedEncodingException:" + localUnsupportedEncodingException.getMessage());
    }
    finally
    {
      // refreshView may still be null if a response arrives before initViews assigned it.
      if (paramSourceActivity.refreshView != null)
        paramSourceActivity.refreshView.onRefreshComplete();
    }
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.activity_source;
  }

  // The first five floors are nested; the rest are shown flat, or collapsed behind a "more" entry.
  public final void addFloors(CommentInfo paramCommentInfo, int paramInt, LinearLayout paramLinearLayout)
  {
    // Starts at floor index paramInt. paramCommentInfo.floors must be non-null. Each view is
    // inflated without a parent and attached explicitly with addView.
    int i = paramInt;
    LinearLayout localLinearLayout = paramLinearLayout;
    while (i < paramCommentInfo.floors.size()) {
      if (i < 5)
      {
        FloorInfo localFloorInfo2 = (FloorInfo)paramCommentInfo.floors.get(i);
        View localView2 = this.inflater.inflate(R.layout.item_floor, null, false);
        ((TextView)localView2.findViewById(R.id.item_tv_userName)).setText(localFloorInfo2.floorUserName);
        ((TextView)localView2.findViewById(R.id.item_tv_floor)).setText(String.valueOf(localFloorInfo2.floorNum) + "楼");
        ((TextView)localView2.findViewById(R.id.item_tv_content)).setText(String.valueOf(localFloorInfo2.floorUserSay));
        localLinearLayout.addView(localView2);
        // The next floor goes inside this floor's shadow layout, so each of the first five floors
        // nests one level deeper than the previous one.
        localLinearLayout = (LinearLayout)localView2.findViewById(R.id.item_layout_shadow);
        i++;
        continue;
      }
      // One or two floors left after the nested five are added flat, newest first. With 7 floors,
      // indices 6 then 5 follow the nesting.
      if (paramCommentInfo.floors.size() - i < 3)
      {
        for (int j = paramCommentInfo.floors.size() - 1; j >= i; j--)
        {
          FloorInfo localFloorInfo5 = (FloorInfo)paramCommentInfo.floors.get(j);
          View localView5 = this.inflater.inflate(R.layout.item_floor, null, false);
          ((TextView)localView5.findViewById(R.id.item_tv_userName)).setText(localFloorInfo5.floorUserName);
          ((TextView)localView5.findViewById(R.id.item_tv_floor)).setText(String.valueOf(localFloorInfo5.floorNum) + "楼");
          ((TextView)localView5.findViewById(R.id.item_tv_content)).setText(String.valueOf(localFloorInfo5.floorUserSay));
          localLinearLayout.addView(localView5);
        }
        return;
      }
      // Collapsed form: the last floor, then the "more" entry, then floor i. With 10 floors this
      // shows 9, more, 5. The listener receives the comment so it can act on that comment's
      // floors.
      if (!paramCommentInfo.expanded)
      {
        FloorInfo localFloorInfo1 = (FloorInfo)paramCommentInfo.floors.get(paramCommentInfo.floors.size() - 1);
        View localView1 = this.inflater.inflate(R.layout.item_floor, null, false);
        ((TextView)localView1.findViewById(R.id.item_tv_userName)).setText(localFloorInfo1.floorUserName);
        ((TextView)localView1.findViewById(R.id.item_tv_floor)).setText(String.valueOf(localFloorInfo1.floorNum) + "楼");
        ((TextView)localView1.findViewById(R.id.item_tv_content)).setText(String.valueOf(localFloorInfo1.floorUserSay));
        localLinearLayout.addView(localView1);
        View localView4 = this.inflater.inflate(R.layout.layout_img_floor_more, null, false);
        ((LinearLayout)localView4.findViewById(R.id.img_layout_they_say)).setOnClickListener(new FloorMoreClickListener(this, paramCommentInfo));
        localLinearLayout.addView(localView4);
        FloorInfo localFloorInfo4 = (FloorInfo)paramCommentInfo.floors.get(i);
        View localView6 = this.inflater.inflate(R.layout.item_floor, null, false);
        ((TextView)localView6.findViewById(R.id.item_tv_userName)).setText(localFloorInfo4.floorUserName);
        ((TextView)localView6.findViewById(R.id.item_tv_floor)).setText(String.valueOf(localFloorInfo4.floorNum) + "楼");
        ((TextView)localView6.findViewById(R.id.item_tv_content)).setText(String.valueOf(localFloorInfo4.floorUserSay));
        localLinearLayout.addView(localView6);
      }
      else
      {
        // Expanded form: every remaining floor in reverse order, from size-1 down to i.
        for (int j = paramCommentInfo.floors.size() - 1; j >= i; j--)
        {
          FloorInfo localFloorInfo3 = (FloorInfo)paramCommentInfo.floors.get(j);
          View localView3 = this.inflater.inflate(R.layout.item_floor, null, false);
          ((TextView)localView3.findViewById(R.id.item_tv_userName)).setText(localFloorInfo3.floorUserName);
          ((TextView)localView3.findViewById(R.id.item_tv_floor)).setText(String.valueOf(localFloorInfo3.floorNum) + "楼");
          ((TextView)localView3.findViewById(R.id.item_tv_content)).setText(String.valueOf(localFloorInfo3.floorUserSay));
          localLinearLayout.addView(localView3);
        }
      }
      // Any path past the nested floors renders once and leaves the loop.
      break;
    }
  }

  @Override
  public final void initViews()
  {
    // The activity cannot run without the "mi" movie. It finishes before any view is wired and
    // before any load starts.
    this.movieInfo = ((V3MovieInfo)getIntent().getParcelableExtra("mi"));
    if (this.movieInfo == null)
    {
      Toast.makeText(this, "参数传递错误，请下载最新版本", 0).show();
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
    this.listView = ((ListView)this.refreshView.getRefreshableView());
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    this.inflater = ((LayoutInflater)getSystemService("layout_inflater"));
    View localView = this.inflater.inflate(R.layout.layout_users_toggle, null);
    this.toggleButton = ((ToggleButton)localView.findViewById(R.id.toggle));
    // The header is added before setAdapter, an order older ListView versions enforce. Header rows
    // are counted in the positions reported to the item listener.
    this.listView.addHeaderView(localView);
    this.toggleButton.setOnCheckedChangeListener(new CheckedChangeListener(this));
    // The adapter holds this same comments instance, so parseComments can mutate it and call
    // notifyDataSetChanged.
    this.adapter = new CommentListAdapter(this, this.context, this.comments);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new ItemClickListener(this));
    loadData();
  }

  public final void loadData()
  {
    // Each call starts a fresh thread.
    new Thread(new LoadThread(this)).start();
  }

  public final void loadComments()
  {
    try
    {
      // The request carries the command in "gmcmd". The page parameters go in "gmc" as a
      // URL-encoded JSON string. basetime "0" asks for the first page, and later values come from
      // parseComments.
      JSONObject localJSONObject1 = JsonParser.createRequestJson();
      localJSONObject1.put("gmcmd", this.command);
      JSONObject localJSONObject2 = new JSONObject();
      localJSONObject2.put("movieid", this.movieInfo.id);
      localJSONObject2.put("limit", this.limit);
      localJSONObject2.put("type", this.type);
      localJSONObject2.put("basetime", this.baseTime);
      localJSONObject1.put("gmc", URLEncoder.encode(localJSONObject2.toString(), "utf-8"));
      String str = localJSONObject1.toString();
      Context localContext = this.context;
      CommentResponseCallback localCommentResponseCallback = new CommentResponseCallback(this);
      HttpUtil.request(localContext, str, localCommentResponseCallback);
      return;
    }
    catch (JSONException localJSONException)
    {
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
    }
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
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
      activity.lastBaseTime = activity.command + activity.movieInfo.id + activity.type + activity.baseTime;
      if ("0".equals(activity.baseTime)) {
        activity.firstPage = activity.lastBaseTime;
      }
    }

    @Override
    public void run() {
      SourceActivity a = activity;
      String cache = a.firstPage.equals(a.lastBaseTime) ? CacheUtil.get(a.firstPage) : null;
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
      activity.baseTime = "0";
      activity.lastBaseTime = activity.command + activity.movieInfo.id + activity.type + activity.baseTime;
      activity.firstPage = activity.lastBaseTime;
      activity.loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
      activity.refreshView.onRefreshComplete();
    }
  }
}

/*
 * Shows a movie's comments in a pinned-section list with a hot section and a latest section, and
 * lets the user post, reply, like, dislike, copy and report. loadComments builds a cache key on a
 * worker thread and posts message 3 (fetch from the network) or message 4 (parse a cached copy one
 * second later) to handler. Both paths end in handleCommentsResponse, which fills commentsByType,
 * appends rows to the adapter, caches the first page and moves baseTime on for the next footer
 * load. CommentAdapter holds only section keys and indices, and reads the comments themselves from
 * commentsByType when it draws a row. A single input dialog is built lazily and reused; replyTo or
 * the bottom bar set the reply target before opening it, and isSending lets only one send run at a
 * time.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.V3Comment;
import com.obrefen.bean.V3Floor;
import com.obrefen.bean.V3VolInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.SimpleCallback;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.core.emoticon.EmoticonMap;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * 电影评论页
 */
public class CommentsFragment extends BaseFragment implements
    View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
    PullToRefreshView.OnFooterRefreshListener {

  @Bind(R.id.commentslist) PinnedSectionListView mListview;
  @Bind(R.id.pull_refresh_view) PullToRefreshView mPullToRefreshView;
  @Bind(R.id.lly_empty) LinearLayout lly_empty;
  @Bind(R.id.lly_input) LinearLayout lly_input;
  @Bind(R.id.iv_empty) ImageView iv_empty;
  @Bind(R.id.iv_action) ImageView iv_action;
  @Bind(R.id.tv_title) TextView tv_title;
  @Bind(R.id.lly_actionbar) LinearLayout lly_actionbar;
  /**
   * Horizontal emoticon strip inside the input dialog; it is found and configured only the first
   * time showInputDialog builds the dialog.
   */
  private RecyclerView emojiList;

  /**
   * Read from the "mi" argument. Its id goes into every cache key and request, and its name into
   * the title.
   */
  private MovieInfo movieInfo = null;
  /**
   * Set just before sendComment. Cleared by the send request's onAfter, or at once when
   * sendComment finds no network.
   */
  private boolean isSending = false;
  /**
   * hotType and newType are the keys of commentsByType and CommentItem.key. rebuildItems parses
   * them with Integer.valueOf, so they must stay numeric strings.
   */
  private String hotType = "0";//热门评论
  private String newType = "1";//最新评论
  private boolean showActions = false;
  private CommentAdapter commentAdapter = null;
  /**
   * A LinkedHashMap keeps sections in the order their keys were first put, and putting an existing
   * key again keeps its place. rebuildItems lays out sections in that order.
   */
  private Map<String, ArrayList<V3Comment>> commentsByType =
      new LinkedHashMap<String, ArrayList<V3Comment>>();
  /**
   * "0" asks for the first page. After each parsed page it becomes the add_time of the last
   * comment in the latest section, and a header pull resets it to "0".
   */
  private String baseTime = "0";//下拉分页基本时间
  private String loadType = "1";//加载方式
  private String pageLimit = "20";//每页评论个数
  private String commandName = "m_comments_get";//gm命令名
  /**
   * Built in loadComments as commandName + loadType + baseTime + movie id. For example, id "42" on
   * the first page gives "m_comments_get1042".
   */
  private String cacheKey = "0";//缓存key
  /**
   * Holds the first cacheKey ever computed. When cacheKey equals it, the first page is being
   * handled: handleCommentsResponse clears the sections, refreshList builds a new adapter, and a
   * network response is written to the cache.
   */
  private String lastCacheKey = "";//首次加载的缓存key

  /**
   * Created with the no-arg constructor, so it runs on the looper of the thread that builds the
   * fragment. loadComments posts to it from its worker thread. Message 3 starts a network request.
   * Message 4 carries the cached JSON under the "cache" key, and parses it with isFromCache true
   * so it is not written back.
   */
  Handler handler = new Handler() {

    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 3://网络数据
          requestComments();
          break;
        case 4://读取缓存
          String cacheContent = msg.getData().getString("cache");
          ResponeInfo commentsCacheRes =
              JsonUtils.getInstance().fromJson(cacheContent, ResponeInfo.class);
          handleCommentsResponse(commentsCacheRes, true);
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }
  };

  /**
   * No target view is supplied here; progress is shown instead through LoadingDialogManager in
   * requestComments and sendComment.
   */
  @Override protected View getLoadingTargetView() {
    return null;
  }

  // 评论输入框弹出层
  private String replyCommentId = "0";// 回复id
  /**
   * Together with replyCommentId, holds the reply target passed to sendComment. "0" for both means
   * a new top-level comment.
   */
  private String replyUserId = "0";// 回复用户id
  public String replyPrefix = "";// 回复前缀
  private ImageView backButton = null;// 返回按钮
  private ImageView sendButton = null;// 发送按钮
  private EmoticonsEditText inputText = null;// 输入框
  private TextView lengthText = null;// 长度提示
  private TextView replyHintText = null;// 回复提示
  /**
   * Kept so that showInputDialog can remove the previous watcher before adding a new one. Without
   * that, each reopening of the reused dialog would stack another watcher on inputText.
   */
  private TextWatcher inputWatcher = null;// 输入监听
  /**
   * Built on the first showInputDialog call and then reused for every later comment or reply, so
   * its text survives between openings until a send succeeds.
   */
  private Dialog inputDialog = null;// 输入框弹出层
  private ArrayList<EmoticonEntity> emojiItems = new ArrayList<EmoticonEntity>();
  private CommonAdapter<EmoticonEntity> emojiAdapter = null;

  /**
   * Expects the arguments to contain "mi", since movieInfo is used without a null check. "isShow"
   * is optional; without it showActions stays false and iv_action keeps its layout visibility with
   * no click listener. refreshList runs before any data exists, so the list starts with an empty
   * adapter, and loadComments then fills it.
   */
  @Override protected void initViewsAndEvents() {
    movieInfo = getArguments().getParcelable("mi");
    lly_actionbar.setVisibility(View.GONE);
    //=====底部输入框
    lly_input.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        replyCommentId = "0";
        replyUserId = "0";
        replyPrefix = "";
        showInputDialog(v, "");
      }
    });

    //底部操作按钮
    if (getArguments().containsKey("isShow")) {
      showActions = getArguments().getBoolean("isShow");

      if (showActions) {
        iv_action.setVisibility(View.VISIBLE);
        iv_action.setOnClickListener(this);
      } else {
        iv_action.setVisibility(View.GONE);
      }
    }
    // For a movie named "Heat" the title reads "<Heat>--评论".
    tv_title.setText("<" + movieInfo.name + ">--" + "评论");
    // 设置空图片
    iv_empty.setImageResource(R.mipmap.atxt_no_comment);
    // 刷新监听
    mPullToRefreshView.setOnHeaderRefreshListener(this);
    mPullToRefreshView.setOnFooterRefreshListener(this);
    // 刷新列表
    refreshList();
    //加载评论
    loadComments();
  }

  @Override protected int getContentViewLayoutID() {
    return R.layout.fragment_comments;
  }

  @Override protected void onFirstUserVisible() {

  }

  /**
   * Does nothing until views are bound. The first call creates the adapter. Later, when the first
   * page was just handled (cacheKey equals lastCacheKey), a new adapter rebuilds every row from
   * commentsByType, which drops rows the old adapter had appended. For later pages,
   * handleCommentsResponse has already appended rows through addReplyItem, so only a redraw is
   * needed.
   */
  public void refreshList() {
    if (mListview != null) {
      if (commentAdapter == null) {
        commentAdapter = new CommentAdapter(mContext);
        mListview.setAdapter(commentAdapter);
      } else {
        if (lastCacheKey.equals(cacheKey)) {
          commentAdapter = new CommentAdapter(mContext);
          mListview.setAdapter(commentAdapter);
        } else {
          commentAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  public void submitInput() {
    String inputTxt = inputText.getText().toString().trim();
    if (!TextUtils.isEmpty(replyPrefix)) {
      inputTxt = inputTxt.replace(replyPrefix, "");
    }
    if (TextUtils.isEmpty(inputTxt)) {
      Toast.makeText(mContext, "你还没写评论呢", Toast.LENGTH_SHORT).show();
    } else {
      int len = inputTxt.length();
      if (len <= AppConstants.MAX_COMMENT_LENGTH) {
        if (len != 0) {
          // isSending blocks a second send until the send request's onAfter callback clears it,
          // or until sendComment finds no network.
          if (!isSending) {
            isSending = true;
            sendComment(inputTxt);
          } else {
            Toast.makeText(mContext, "你发的太快了，请稍等", Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(mContext, "你还没写评论呢", Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(mContext,
            "你的评论太多了,超过了" + AppConstants.MAX_COMMENT_LENGTH + "字限制", Toast.LENGTH_SHORT)
            .show();
      }
    }
  }

  /**
   * Serves two views. The back button reaches this method through the binder. iv_action gets this
   * listener only when "isShow" is true. Both close the input dialog before finishing the
   * activity.
   */
  @OnClick(R.id.btn_nav_back) @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_nav_back:
        if (inputDialog != null && inputDialog.isShowing()) {
          inputDialog.dismiss();
        }
        getActivity().finish();
        break;
      case R.id.iv_action:
        if (inputDialog != null && inputDialog.isShowing()) {
          inputDialog.dismiss();
        }
        //进入影片详情页面
        AppUtils.openMovieDetail(mContext, movieInfo);
        getActivity().finish();
        break;
    }
  }

  /**
   * Resetting baseTime to "0" makes the next cacheKey equal lastCacheKey. handleCommentsResponse
   * therefore treats the result as a first page: it clears both sections and the adapter is
   * rebuilt.
   */
  @Override public void onHeaderRefresh(PullToRefreshView view) {
    baseTime = "0";
    loadComments();
  }

  /**
   * Keeps the baseTime left by the last parse, so the request continues after the last loaded
   * latest comment. The different baseTime gives a different cacheKey, so the results are appended
   * rather than replacing the list.
   */
  @Override public void onFooterRefresh(PullToRefreshView view) {
    loadComments();
  }

  /**
   * Called from handleCommentsResponse's finally block and from the request's onError, so the pull
   * indicator stops whether parsing succeeds or fails. The text shows a date string stored under
   * AppConstants.KEY_NOW_DATE.
   */
  public void updateRefreshTime() {
    mPullToRefreshView.onRefreshComplete();
    mPullToRefreshView.setLastUpdated(
        "最后更新:" + AppUtils.loadString(getActivity(), AppConstants.KEY_NOW_DATE));
  }

  // 拼接缓存key，有缓存时读取缓存，否则请求网络
  public void loadComments() {
    // The cache lookup runs on a new thread, and all UI work is handed back through handler.
    // FileCache.loadCache may also call onComplete, which posts message 3 just like a cache miss.
    new Thread(new Runnable() {
      @Override public void run() {
        cacheKey = commandName + loadType + baseTime + movieInfo.id;
        String cacheContent = FileCache.loadCache(cacheKey, new SimpleCallback() {
          @Override public void onComplete() {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
          }
        }, lastCacheKey);
        // Only the first key computed is remembered. That marks the first-page key that later
        // comparisons use.
        if (TextUtils.isEmpty(lastCacheKey)) {
          lastCacheKey = cacheKey;
        }
        Message msg = new Message();
        if (cacheContent == null) {
          msg.what = 3;
          handler.sendMessage(msg);
          Logger.info("网络获取");
        } else {
          // On a cache hit the cached JSON is posted with a 1000 ms delay before it is parsed and
          // shown.
          msg.what = 4;
          Bundle bundle = new Bundle();
          bundle.putString("cache", cacheContent);
          msg.setData(bundle);
          // 读取缓存，延迟1秒刷新
          handler.sendMessageDelayed(msg, 1000);
          Logger.info("缓存获取");
        }
      }
    }).start();
  }

  /**
   * Builds the shared gm parameters and sets gmcmd to commandName. The comment query is a separate
   * JSON object, URL-encoded as UTF-8 into "gmc". For example,
   * {"movieid":"42","limit":"20","load":"1","basetime":"0"} asks for the first 20 comments of
   * movie 42. The request is posted with request type 256, and its result goes to
   * handleCommentsResponse.
   */
  public void requestComments() {
    try {
      JSONObject gm = ApiUtils.buildGmParams();
      gm.put("gmcmd", commandName);
      // 评论参数
      JSONObject vp = new JSONObject();
      vp.put("movieid", movieInfo.id);
      vp.put("limit", pageLimit);
      vp.put("load", loadType);// 加载方式
      vp.put("basetime", baseTime);// 加载基本时间(默认为0)
      gm.put("gmc", URLEncoder.encode(vp.toString(), "utf-8"));
      ServerApi.postJsonWithCoin(mContext, 256, gm.toString(), new RequestCallback3() {

        public void onResult(ResponeInfo resultInfo, boolean isFromCache, int reqType) {
          LoadingDialogManager.dismissLoading();
          handleCommentsResponse(resultInfo, isFromCache);
        }

        public void onError(int resultInfo, int reqType) {
          // isDestory stops UI work after the fragment is gone.
          if (!isDestory) {
            updateRefreshTime();
            Toast.makeText(mContext, "加载失败,请检查网络...", Toast.LENGTH_SHORT).show();
          }
        }

        public void onBefore(Request request) {
          // A blocking loading dialog appears only when nothing is on screen yet. Header and
          // footer pulls over existing comments rely on the pull indicator instead.
          if (commentsByType.size() == 0) {
            LoadingDialogManager.showLoading(getActivity(), "加载中...");
          }
        }

        public void onAfter() {
          LoadingDialogManager.dismissLoading();
        }
      }, false);
    } catch (JSONException e) {
    } catch (UnsupportedEncodingException e) {
    }
  }

  // ===========================================================================================

  private void handleCommentsResponse(
      ResponeInfo resultInfo, boolean isFromCache) {
    // This return comes before the try, so the finally block does not run and updateRefreshTime is
    // skipped.
    if (isDestory) {
      return;
    }
    // Any status other than 1 parses nothing; only the finally block runs to stop the refresh
    // indicator.
    try {
      if (resultInfo.getStatus() == 1) {
        // On a first page both sections are emptied so the new data replaces the old. Rows
        // appended to the old adapter during this parse are discarded when refreshList builds a
        // new adapter.
        if (lastCacheKey.equals(cacheKey)) {
          commentsByType.clear();
        }
        // The payload is URL-encoded JSON, decoded as UTF-8.
        String content = URLDecoder.decode(resultInfo.getContent(), "utf-8");
        JSONObject jobData = new JSONObject(content);
        V3Comment v3Comment;
        // 解析热评
        if (jobData.has("hot_comments")) {
          // The hot section is replaced wholesale whenever a non-empty "hot_comments" array
          // arrives. Each entry needs every field read with getString or getInt plus a "user"
          // object; a missing one throws JSONException and ends parsing. Only "userscore" is
          // optional and defaults to "0".
          JSONArray jsonhotArray = jobData.getJSONArray("hot_comments");
          if (jsonhotArray.length() > 0) {
            ArrayList<V3Comment> hotArray = new ArrayList<V3Comment>();
            for (int i = 0; i < jsonhotArray.length(); i++) {
              v3Comment = new V3Comment();
              JSONObject jsonComment = jsonhotArray.getJSONObject(i);
              v3Comment.id = jsonComment.getString("id");
              v3Comment.page_index = jsonComment.getString("pageindex");
              v3Comment.comment = jsonComment.getString("txtcontent");
              v3Comment.txtcolor = jsonComment.getString("txtcolor");
              v3Comment.oo = jsonComment.getString("oo");
              v3Comment.xx = jsonComment.getString("xx");
              v3Comment.alert = jsonComment.getString("alert");
              v3Comment.add_time = jsonComment.getString("addtime");
              v3Comment.show_time = jsonComment.getString("showtime");
              v3Comment.usersorce = jsonComment.optString("userscore", "0");

              JSONObject juser = jsonComment.getJSONObject("user");
              GraphMaker userInfo = new GraphMaker();
              userInfo.id = juser.getString("id");
              userInfo.name = juser.getString("name");
              userInfo.avatar = juser.getString("avatar");
              userInfo.sex = juser.getString("sex");
              userInfo.works = juser.getString("works");
              userInfo.belike = juser.getString("belike");
              userInfo.role = juser.getString("role");
              userInfo.level = juser.getString("level");
              v3Comment.user = userInfo;

              // "floors" is optional. An absent or empty array leaves fArray null, which getView
              // treats the same as no floors.
              if (jsonComment.has("floors")) {
                JSONArray floorArray = jsonComment.getJSONArray("floors");
                if (floorArray.length() > 0) {
                  ArrayList<V3Floor> fArray = new ArrayList<V3Floor>();

                  for (int j = 0; j < floorArray.length(); j++) {
                    V3Floor floor = new V3Floor();
                    JSONObject jsonFloor = floorArray.getJSONObject(j);
                    floor.fid = jsonFloor.getString("floor_id");
                    floor.fuid = jsonFloor.getString("floor_userid");
                    floor.fnum = jsonFloor.getInt("floor_num");
                    floor.funame = jsonFloor.getString("floor_user_name");
                    floor.fusay = jsonFloor.getString("floor_user_say");
                    fArray.add(floor);
                  }
                  v3Comment.fArray = fArray;
                }
              }
              hotArray.add(v3Comment);
            }
            // If the hot key already exists, put keeps its position in the map; otherwise the key
            // goes after any existing section.
            commentsByType.put(hotType, hotArray);
          }
        }
        // "comments" is required. If it is missing, a JSONException skips caching and leaves
        // baseTime unchanged; the finally block still runs.
        JSONArray jsonArray = jobData.getJSONArray("comments");
        // An empty page returns early after refreshList, so there is no cache write. The finally
        // block still stops the refresh indicator. The empty view appears only when no section
        // holds any comment.
        if (jsonArray.length() == 0) {
          if (commentsByType.size() == 0) {
            lly_empty.setVisibility(View.VISIBLE);
          } else {
            Toast.makeText(mContext, "亲...没有了哦", Toast.LENGTH_SHORT).show();
          }
          refreshList();
          return;
        } else {
          // The latest section grows across footer pages: new comments are added to the existing
          // list rather than replacing it.
          ArrayList<V3Comment> newArray;
          if (commentsByType.containsKey(newType)) {
            newArray = commentsByType.get(newType);
          } else {
            newArray = new ArrayList<V3Comment>();
          }

          Logger.info(lastCacheKey + "========" + cacheKey);
          for (int i = 0; i < jsonArray.length(); i++) {
            v3Comment = new V3Comment();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            v3Comment.id = jsonObject.getString("id");
            v3Comment.page_index = jsonObject.getString("pageindex");
            v3Comment.comment = jsonObject.getString("txtcontent");
            v3Comment.txtcolor = jsonObject.getString("txtcolor");
            v3Comment.oo = jsonObject.getString("oo");
            v3Comment.xx = jsonObject.getString("xx");
            v3Comment.alert = jsonObject.getString("alert");
            v3Comment.add_time = jsonObject.getString("addtime");
            v3Comment.show_time = jsonObject.getString("showtime");
            v3Comment.usersorce = jsonObject.optString("userscore", "0");

            // vol is always set. When the JSON has no "vol", it is a V3VolInfo with no fields
            // filled.
            V3VolInfo vInfo = new V3VolInfo();
            if (jsonObject.has("vol")) {
              JSONObject jvol = jsonObject.getJSONObject("vol");
              vInfo.id = jvol.getString("id");
              vInfo.movieid = jvol.getString("movie_id");
              vInfo.name = jvol.getString("name");
              vInfo.intro = jvol.getString("intro");
            }
            v3Comment.vol = vInfo;

            JSONObject juser = jsonObject.getJSONObject("user");
            GraphMaker userInfo = new GraphMaker();
            userInfo.id = juser.getString("id");
            userInfo.name = juser.getString("name");
            userInfo.avatar = juser.getString("avatar");
            userInfo.sex = juser.getString("sex");
            userInfo.works = juser.getString("works");
            userInfo.belike = juser.getString("belike");
            userInfo.role = juser.getString("role");
            userInfo.level = juser.getString("level");
            v3Comment.user = userInfo;

            if (jsonObject.has("floors")) {
              JSONArray floorArray = jsonObject.getJSONArray("floors");
              if (floorArray.length() > 0) {
                ArrayList<V3Floor> fArray = new ArrayList<V3Floor>();
                for (int j = 0; j < floorArray.length(); j++) {
                  V3Floor floor = new V3Floor();
                  JSONObject jsonFloor = floorArray.getJSONObject(j);
                  floor.fid = jsonFloor.getString("floor_id");
                  floor.fuid = jsonFloor.getString("floor_userid");
                  floor.fnum = jsonFloor.getInt("floor_num");
                  floor.funame = jsonFloor.getString("floor_user_name");
                  floor.fusay = jsonFloor.getString("floor_user_say");
                  fArray.add(floor);
                }
                v3Comment.fArray = fArray;
              }
            }
            newArray.add(v3Comment);
            // Each new comment also gets a row at the end of the current adapter. The row stores
            // the comment's index in newArray, which getView uses to look the comment up again in
            // commentsByType.
            commentAdapter.addReplyItem(newType, newArray.indexOf(v3Comment));
          }
          commentsByType.put(newType, newArray);
        }

        // 保存缓存
        if (lastCacheKey.equals(cacheKey) && !isFromCache) {
          // Only first-page responses that came from the network are cached. Later pages and
          // responses read from the cache are never written.
          FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(resultInfo), cacheKey);
        }

        refreshList();

        // A non-empty page always leaves a latest section here, so baseTime becomes the add_time
        // of its last element. For example, if the last comment's addtime is "1500000000", the
        // next footer request sends basetime "1500000000".
        if (commentsByType.size() > 0) {
          baseTime = commentsByType.get(newType)
              .get(commentsByType.get(newType).size() - 1).add_time;
        } else {
          lly_empty.setVisibility(View.VISIBLE);
        }
      }
    } catch (JSONException ex) {
      Logger.error("JSONException:" + ex.getMessage());
    } catch (UnsupportedEncodingException ex) {
      Logger.error("UnsupportedEncodingException:" + ex.getMessage());
    } finally {
      updateRefreshTime();
    }
  }

  /**
   * Without a network, isSending is cleared here because no request callbacks will run. Otherwise
   * the comment is posted with the current reply target under gmcmd "m_send_comment" and request
   * type 256, and onAfter clears isSending and the loading dialog.
   */
  private void sendComment(String text) {
    if (!NetworkTools.isNetworkAvailable(mContext)) {
      isSending = false;
      AppUtils.showMessage(mContext, "亲,您已不在服务区,请检查网络...");
    } else {
      try {
        JSONObject gm = ApiUtils.buildGmParams();
        gm.put("gmcmd", "m_send_comment");
        // 评论参数
        JSONObject vp = new JSONObject();
        vp.put("movieid", movieInfo.id);
        vp.put("comment", text);
        vp.put("reply_user_id", replyUserId);
        vp.put("reply_comment_id", replyCommentId);
        vp.put("is_get_comments", "0");
        Logger.debug(vp.toString());
        gm.put("gmc", URLEncoder.encode(vp.toString(), "utf-8"));
        ServerApi.postJsonWithCoin(mContext, 256, gm.toString(), new RequestCallback3() {

          public void onResult(ResponeInfo resultInfo, boolean isFromCache, int reqType) {
            if (inputDialog != null && inputDialog.isShowing()) {
              inputDialog.dismiss();
            }
            // A successful send does not add the comment to the list. The dialog closes, the input
            // and reply target are reset, and the user is told it awaits review.
            if (resultInfo.getStatus() == 1) {
              AppUtils.showMessage(mContext, "评论发表成功,等待审核中...");
              if (lly_empty.getVisibility() == View.VISIBLE) {
                lly_empty.setVisibility(View.GONE);
              }

              inputText.setText("");
              replyCommentId = "0";
              replyUserId = "0";
              replyPrefix = "";

              // A coin toast appears only when the response carries a non-empty value other than
              // "0".
              String aint = resultInfo.getCoin();
              if (!TextUtils.isEmpty(aint) && !aint.equals("0")) {
                UiUtils.showCoinToast(mContext, aint, R.mipmap.toast_coin);
              }
            } else {
              Toast.makeText(mContext, resultInfo.getMessage(), Toast.LENGTH_SHORT).show();
            }
          }

          public void onError(int resultInfo, int reqType) {

          }

          public void onBefore(Request request) {
            LoadingDialogManager.showLoading(getActivity(), "正在发送评论...");
          }

          public void onAfter() {
            isSending = false;
            LoadingDialogManager.dismissLoading();
          }
        }, false);
      } catch (JSONException ex) {
        Logger.error(ex.getMessage());
      } catch (UnsupportedEncodingException ex) {
        Logger.error(ex.getMessage());
      }
    }
  }

  /**
   * 回复评论
   *
   * @param prefix 回复前缀
   * @param groupIndex 组内位置
   * @param item 列表条目
   */
  public void replyTo(String prefix, int groupIndex, CommentItem item) {
    // groupIndex is an index into the section named by item.key; a null item or any key other than
    // hotType selects the latest section. For example, key "0" with groupIndex 2 targets the third
    // hot comment. Floor taps pass their parent comment's index and item, so replying to a floor
    // targets the parent comment's id and user.
    replyPrefix = prefix;
    if (item != null && item.key.equals(hotType)) {
      replyCommentId = commentsByType.get(hotType).get(groupIndex).id;
      replyUserId = commentsByType.get(hotType).get(groupIndex).user.id;
    } else {
      replyCommentId = commentsByType.get(newType).get(groupIndex).id;
      replyUserId = commentsByType.get(newType).get(groupIndex).user.id;
    }
    showInputDialog(lly_input, prefix);
  }

  /**
   * 弹出输入框.
   */
  private void showInputDialog(
      View view, String text) {
    // The dialog and its emoticon strip are built only once. Every call after that reuses them and
    // only rebinds the listeners and hint below.
    if (inputDialog == null) {
      inputDialog = new Dialog(getActivity(), R.style.CommentsDialog);
      inputDialog.setContentView(R.layout.dialog_comment);
      inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      inputText = (EmoticonsEditText) inputDialog.findViewById(R.id.dialog_et_content);
      EmoticonEditorSetup.setupEditor(inputText);
      emojiList = (RecyclerView) inputDialog.findViewById(R.id.ry_emoji);

      LinearLayoutManager llm = new LinearLayoutManager(mContext);
      llm.setOrientation(LinearLayoutManager.HORIZONTAL);
      emojiList.setLayoutManager(llm);

      // emojiItems is replaced by a freshly parsed list. The adapter and the item-click handler
      // both index that same list, so positions match.
      emojiItems.clear();
      emojiItems = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries,
          sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
      emojiAdapter = new CommonAdapter<EmoticonEntity>(mContext, R.layout.item_emoji, emojiItems) {
        @Override protected void convert(ViewHolder holder, EmoticonEntity emoji, int position) {
          convertEmoji(holder, emoji, position);
        }

        protected void convertEmoji(ViewHolder holder, final EmoticonEntity emoji, int position) {
          SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv_emoji);
          iv.setImageURI(Uri.parse(emoji.getIconUri().replace("assets://", "asset:///")));
        }
      };
      emojiList.setAdapter(emojiAdapter);
      emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
        @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
          UiUtils.insertEmoticon(emojiItems.get(position), inputText);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
          return false;
        }
      });
    }
    // The back and send buttons are looked up and given listeners on every call.
    // setOnClickListener replaces the previous listener, so they do not stack.
    backButton = (ImageView) inputDialog.findViewById(R.id.dialog_iv_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (inputDialog != null && inputDialog.isShowing()) {
          inputDialog.dismiss();
        }
      }
    });

    sendButton = (ImageView) inputDialog.findViewById(R.id.dialog_iv_send);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submitInput();
      }
    });

    if (inputWatcher != null) {
      inputText.removeTextChangedListener(inputWatcher);
    }
    // Counts trimmed text. With zero characters, send is disabled. The counter shows the limit
    // minus the length: typing 5 characters past the limit shows -5 in red, otherwise it uses
    // grey. The watcher reads lengthText, which is looked up further down this method; it fires
    // only on later edits, by which time the field is set.
    inputText.addTextChangedListener(inputWatcher = new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        int len = inputText.getText().toString().trim().length();
        if (len == 0) {
          sendButton.setEnabled(false);
        } else {
          sendButton.setEnabled(true);
        }

        int leave = AppConstants.MAX_COMMENT_LENGTH - len;
        if (leave < 0) {
          lengthText.setTextColor(Color.RED);
        } else {
          lengthText.setTextColor(Color.parseColor("#90000000"));
        }

        lengthText.setText(String.valueOf(leave));
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    inputText.setFocusable(true);
    inputText.setFocusableInTouchMode(true);
    inputText.requestFocus();

    // The reused dialog may still hold text from an earlier opening, since the text is cleared
    // only after a successful send, so the initial send state is taken from the current text.
    if (inputText.getText().toString().trim().length() == 0) {
      sendButton.setEnabled(false);
    } else {
      sendButton.setEnabled(true);
    }
    lengthText = (TextView) inputDialog.findViewById(R.id.dialog_tv_strlen);
    replyHintText = (TextView) inputDialog.findViewById(R.id.dialog_tv_huifu);

    if (text.trim().length() > 0) {
      // Shown only for replies. Html.fromHtml parses the prefix, but joining it to a String keeps
      // only its plain text.
      replyHintText.setVisibility(View.VISIBLE);
      String hintText = "回复:" + Html.fromHtml(text);
      replyHintText.setText(hintText);
    } else {
      replyHintText.setText("");
      replyHintText.setVisibility(View.GONE);
    }
    // Opens the dialog only if it is not already on screen.
    if (inputDialog != null && !inputDialog.isShowing()) {
      inputDialog.show();
    }
  }

  /**
   * 评论列表适配器
   */
  public class CommentAdapter extends ArrayAdapter<CommentItem>
      implements PinnedSectionListView.PinnedSectionAdapter {

    private LayoutInflater inflater = null;

    private PopupWindow popupWindow = null;
    private View popupAnchor = null;
    private Dialog operationDialog = null;//弹出层
    private ImageView closeButton;
    private TextView likeText;
    private TextView dislikeText;
    private TextView replyText;
    private TextView reportText;
    private TextView copyText;//复制

    private String[] reportReasons = { "广告", "透剧", "辱骂", "其它" };
    private AlertDialog reportDialog = null;
    private AlertDialog.Builder reportDialogBuilder = null;

    /**
     * Rows are CommentItems of two kinds: section headers (viewType 1) and comment rows (viewType
     * 0). A row holds only a section key and an index; getView looks the comment up in
     * commentsByType, so the map and the rows must stay in step. Resource id 0 is passed because
     * getView inflates its own layouts.
     */
    public CommentAdapter(Context context) {
      super(context, 0, 0);
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // 重新构建列表
      rebuildItems();
    }

    /**
     * Walks the sections in map order and adds a header, then one row per comment. For example,
     * hot with 2 comments and latest with 3 gives 7 rows: header "0", rows 0/0 and 0/1, header
     * "1", rows 1/0, 1/1 and 1/2. onItemCountChanged and onItemAdded have empty bodies in this
     * class.
     */
    public void rebuildItems() {
      onItemCountChanged(commentsByType.size());

      for (Map.Entry<String, ArrayList<V3Comment>> entry : commentsByType.entrySet()) {
        // 分组条目
        CommentItem item = new CommentItem(1, entry.getKey(), "0");
        onItemAdded(item, Integer.valueOf(entry.getKey()));
        add(item);
        int size = commentsByType.get(entry.getKey()).size();
        for (int i = 0; i < size; i++) {
          add(new CommentItem(0, entry.getKey(), String.valueOf(i)));
        }
      }
    }

    // 添加一行评论
    public void addReplyItem(String key, int index) {
      // Appends a comment row at the end of the list, after any rows already present.
      add(new CommentItem(0, key, String.valueOf(index)));
    }

    protected void onItemCountChanged(int newCount) {
    }

    protected void onItemAdded(CommentItem addedItem, int typeInt) {
    }

    /**
     * A newly inflated cell_comment_item keeps its holder in the view tag. Because
     * getViewTypeCount separates the two types, a recycled view passed in for a comment row is
     * always a cell_comment_item that carries a holder.
     */
    @Override public View getView(int position, View convertView,
        ViewGroup parent) {
      CommentViewHolder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.cell_comment_item, parent, false);
        holder = new CommentViewHolder();
        holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
        holder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
        holder.timeView = (TextView) convertView.findViewById(R.id.tv_pubtime);
        holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment);
        holder.replyView = (Button) convertView.findViewById(R.id.btn_hf);
        holder.allLayout = (LinearLayout) convertView.findViewById(R.id.lly_all);
        holder.dingLayout = (LinearLayout) convertView.findViewById(R.id.lly_ding);
        holder.dingView = (TextView) convertView.findViewById(R.id.tv_ding);
        holder.floorLayout = (LinearLayout) convertView.findViewById(R.id.lly_floor);
        holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.lly_username);

        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_star);
        holder.scoreView = (TextView) convertView.findViewById(R.id.tv_csorce);

        convertView.setTag(holder);
      } else {
        holder = (CommentViewHolder) convertView.getTag();
      }

      final CommentItem item = getItem(position);
      // Section rows ignore the holder and inflate a fresh section_item on every call.
      if (item.viewType == 1) {// 分组
        convertView = inflater.inflate(R.layout.section_item, parent, false);
        TextView sectionView = (TextView) convertView.findViewById(R.id.tv_sname);
        if (item.key.equals(hotType)) {
          sectionView.setText("热门评论");
        } else {
          sectionView.setText("最新评论");
        }
      } else {// 行
        final int index = Integer.valueOf(item.index);
        final ArrayList<V3Comment> comments = commentsByType.get(item.key);
        // Rows whose index falls outside the section's current list are left unbound.
        if (comments != null && index < comments.size() && index != -1) {
          final V3Comment comment = comments.get(index);
          holder.nameView.setText(comment.user.name);
          holder.timeView.setText(comment.show_time);

          // txtcolor is hex without "#", for example "ff0000" becomes "#ff0000". A value
          // parseColor rejects leaves the text colour unchanged.
          if (!TextUtils.isEmpty(comment.txtcolor)) {
            try {
              holder.contentView.setTextColor(Color.parseColor("#" + comment.txtcolor));
            } catch (IllegalArgumentException ex) {
            }
          } else {
            holder.contentView.setTextColor(Color.parseColor("#5a5a64"));
          }
          UiUtils.setSpannableText(holder.contentView, comment.comment);
          holder.dingView.setText(comment.oo);

          final CommentViewHolder holderRef = holder;
          holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              showOperationDialog(view, comment, index, holderRef, item);
            }
          });
          if (null != comment.fArray) {
            if (comment.fArray.size() > 0) {
              // Views are recycled, so old floor views are always removed before addFloorViews
              // builds the floor chain for this comment.
              holder.floorLayout.removeAllViews();
              addFloorViews(comment, 0, holder.floorLayout, parent, index, holderRef, item);
            } else {
              holder.floorLayout.removeAllViews();
            }
          } else {
            holder.floorLayout.removeAllViews();
          }

          // 顶布局
          holder.dingLayout.setOnClickListener(new View.OnClickListener() {

            // A comment id of "0" marks a comment not yet approved, and voting on it is refused.
            // On success, the oo count in the model is raised by one and shown. A non-numeric oo
            // stays as it is but is still displayed.
            public void onClick(View v) {
              if (comment.id.equals("0")) {
                Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
              } else {
                ServerApi.submitCommentVote(mContext, comment.id, "1", movieInfo.id,
                    new RequestCallback3() {

                      public void onResult(ResponeInfo resultInfo, boolean isFromCache,
                          int reqType) {
                        if (resultInfo.getStatus() == 1) {
                          try {
                            int iv =
                                Integer.valueOf(comment.oo);
                            comment.oo = String.valueOf(iv + 1);
                          } catch (NumberFormatException ex) {
                          } finally {
                            holderRef.dingView.setText(comment.oo);
                          }
                        } else {
                          Toast.makeText(mContext, resultInfo.getMessage(), Toast.LENGTH_SHORT)
                              .show();
                        }
                      }

                      public void onError(int resultInfo, int reqType) {

                      }

                      public void onBefore(Request request) {
                        LoadingDialogManager.showLoading((Activity) mContext, "请稍候");
                      }

                      public void onAfter() {
                        LoadingDialogManager.dismissLoading();
                      }
                    });
              }
            }
          });

          // 性别
          if (comment.user.sex.equals("1")) {
            holder.sexView.setImageResource(R.mipmap.sex_boy);
            holder.sexView.setVisibility(View.VISIBLE);
          } else if (comment.user.sex.equals("2")) {
            holder.sexView.setImageResource(R.mipmap.sex_gril);
            holder.sexView.setVisibility(View.VISIBLE);
          } else {
            holder.sexView.setVisibility(View.GONE);
          }

          UiUtils.loadBorderedImage(mContext, holder.avatarView, comment.user.avatar,
              R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2);
          // 评分
          String usersorce = comment.usersorce;
          // A score of "0" hides both views. Other scores are halved for the rating bar: for
          // example, "8" shows 4.0 stars next to the text "8". A non-numeric score hides both.
          if (!usersorce.equals("0")) {
            try {
              holder.ratingBar.setVisibility(View.VISIBLE);
              float iv = Float.parseFloat(usersorce) / 2;
              holder.ratingBar.setRating(iv);
              holder.scoreView.setVisibility(View.VISIBLE);
              holder.scoreView.setText(usersorce);
            } catch (NumberFormatException ex) {
              holder.ratingBar.setVisibility(View.GONE);
              holder.scoreView.setVisibility(View.GONE);
            }
          } else {
            holder.ratingBar.setVisibility(View.GONE);
            holder.scoreView.setVisibility(View.GONE);
          }
          // 回复
          holder.replyView.setFocusable(true);
          holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              if (!comment.id.equals("0")) {
                // For user "Tom" and comment "good", the prefix is "//@Tom:good". The same format
                // is built in the operation dialog's reply action.
                String prefix = "//@" + comment.user.name + ":" + comment.comment;
                replyTo(prefix, index, item);
              } else {
                Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
              }
            }
          });

          // 跳转个人中心
          holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              AppUtils.openUserCenter(mContext, comment.user.id);
            }
          });
          holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              AppUtils.openUserCenter(mContext, comment.user.id);
            }
          });
        }
      }

      return convertView;
    }

    //====================item点击事件处理===================

    class FloorClickListener implements View.OnClickListener {
      /**
       * Wraps a floor as a V3Comment that holds only the floor's id, text and user name, so
       * showOperationDialog can treat it like a comment. position and item belong to the parent
       * comment row. The wrapped comment's oo, xx and alert stay unset.
       */
      private View floorView;
      private int position;
      private CommentViewHolder viewHolder;
      private CommentItem item;
      private V3Comment comment;

      FloorClickListener(View view, V3Floor floor, int position,
          CommentViewHolder viewHolder, CommentItem item) {
        floorView = view.findViewById(R.id.lly_floor_click);
        this.position = position;
        this.viewHolder = viewHolder;
        this.item = item;

        comment = new V3Comment();
        comment.id = floor.fid;
        comment.comment = floor.fusay;
        GraphMaker ugm = new GraphMaker();
        ugm.name = floor.funame;
        comment.user = ugm;
      }

      @Override public void onClick(View v) {
        showOperationDialog(floorView, comment, position, viewHolder, item);
      }
    }

    /**
     * The dialog is built once. Tapping while it is showing closes it instead of reopening it.
     * Every opening rebinds all action listeners to the comment just tapped, so the actions always
     * apply to the last tapped comment or floor.
     */
    private void showOperationDialog(
        View view, final V3Comment comment, final int position,
        final CommentViewHolder holder, final CommentItem item) {
      if (operationDialog == null) {
        operationDialog = new Dialog(mContext, R.style.dialog_coin);
        operationDialog.setContentView(R.layout.dialog_commentopera);
        Window window = operationDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        likeText = (TextView) operationDialog.findViewById(R.id.tv_like);
        dislikeText = (TextView) operationDialog.findViewById(R.id.tv_dislike);
        replyText = (TextView) operationDialog.findViewById(R.id.tv_reply);
        copyText = (TextView) operationDialog.findViewById(R.id.tv_copy);
        reportText = (TextView) operationDialog.findViewById(R.id.tv_jvbao);
        closeButton = (ImageView) operationDialog.findViewById(R.id.iv_close);
      }

      if (operationDialog != null && operationDialog.isShowing()) {
        operationDialog.dismiss();
      } else {
        // 赞
        likeText.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (comment.id.equals("0")) {
              Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
            } else {
              ServerApi.submitCommentVote(mContext, comment.id, "1", movieInfo.id,
                  new RequestCallback3() {

                    @Override
                    public void onResult(ResponeInfo resultInfo, boolean isFromCache, int reqType) {
                      if (resultInfo.getStatus() == 1) {
                        try {
                          int iv = Integer.valueOf(comment.oo);
                          comment.oo = String.valueOf(iv + 1);
                        } catch (NumberFormatException ex) {
                        } finally {
                          // A floor wrapper has no oo value. Integer.valueOf then throws
                          // NumberFormatException, which is caught, and this check stops null from
                          // being shown.
                          if (comment.oo != null) {
                            holder.dingView.setText(comment.oo);
                          }
                        }
                        Toast.makeText(mContext, "赞 ＋1", Toast.LENGTH_SHORT).show();
                      } else {
                        Toast.makeText(mContext, resultInfo.getMessage(), Toast.LENGTH_SHORT).show();
                      }
                    }

                    @Override public void onError(int resultInfo, int reqType) {

                    }

                    @Override public void onBefore(Request request) {
                      if (operationDialog != null && operationDialog.isShowing()) {
                        operationDialog.dismiss();
                      }
                    }

                    @Override public void onAfter() {
                      if (operationDialog != null && operationDialog.isShowing()) {
                        operationDialog.dismiss();
                      }
                    }
                  });
            }
          }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (operationDialog != null && operationDialog.isShowing()) {
              operationDialog.dismiss();
            }
          }
        });

        copyText.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (comment != null) {
              AppUtils.copyToClipboard(comment.comment, mContext);
              Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
              if (operationDialog != null && operationDialog.isShowing()) {
                operationDialog.dismiss();
              }
            }
          }
        });

        // 踩
        dislikeText.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (comment.id.equals("0")) {
              Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
            } else {
              ServerApi.submitCommentDown(mContext, comment.id, "1", movieInfo.id,
                  new RequestCallback3() {

                    @Override
                    public void onResult(ResponeInfo resultInfo, boolean isFromCache, int reqType) {
                      if (resultInfo.getStatus() == 1) {
                        try {
                          // Only the model's xx count changes; no view is updated here.
                          int iv = Integer.valueOf(comment.xx);
                          comment.xx = String.valueOf(iv + 1);
                        } catch (NumberFormatException ex) {
                        }
                        Toast.makeText(mContext, "踩 ＋1", Toast.LENGTH_SHORT).show();
                      } else {
                        Toast.makeText(mContext, resultInfo.getMessage(), Toast.LENGTH_SHORT).show();
                      }
                    }

                    @Override public void onError(int resultInfo, int reqType) {
                    }

                    @Override public void onBefore(Request request) {
                      if (operationDialog != null && operationDialog.isShowing()) {
                        operationDialog.dismiss();
                      }
                    }

                    @Override public void onAfter() {
                      if (operationDialog != null && operationDialog.isShowing()) {
                        operationDialog.dismiss();
                      }
                    }
                  });
            }
          }
        });
        replyText.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (operationDialog != null && operationDialog.isShowing()) {
              operationDialog.dismiss();
            }
            if (!comment.id.equals("0")) {
              String prefix = "//@" + comment.user.name + ":" + comment.comment;
              replyTo(prefix, position, item);
            } else {
              Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
            }
          }
        });
        reportText.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (comment.id.equals("0")) {
              Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
            } else {
              if (operationDialog != null && operationDialog.isShowing()) {
                operationDialog.dismiss();
              }
              if (reportDialogBuilder == null) {
                reportDialogBuilder = new AlertDialog.Builder(mContext);
              }
              reportDialogBuilder.setTitle("举报原因:");
              reportDialogBuilder.setItems(reportReasons, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, final int i) {
                  // The reason sent is 1-based: the first entry in reportReasons is sent as "1"
                  // and the fourth as "4". On success the model's alert count is raised by one.
                  ServerApi.reportAlert(mContext, "1", movieInfo.id, "COMMENT", comment.id,
                      String.valueOf(i + 1), new RequestCallback3() {

                        @Override public void onResult(ResponeInfo resultInfo, boolean isFromCache,
                            int reqType) {
                          if (resultInfo.getStatus() == 1) {
                            try {
                              comment.alert = String.valueOf(
                                  Integer.valueOf(comment.alert) + 1);
                            } catch (NumberFormatException ex) {
                            }
                            Toast.makeText(mContext, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT)
                                .show();
                          } else {
                            Toast.makeText(mContext, resultInfo.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                          }
                        }

                        @Override public void onError(int resultInfo, int reqType) {
                          Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override public void onBefore(Request request) {
                          if (operationDialog != null && operationDialog.isShowing()) {
                            operationDialog.dismiss();
                          }
                        }

                        @Override public void onAfter() {
                          if (operationDialog != null && operationDialog.isShowing()) {
                            operationDialog.dismiss();
                          }
                        }
                      });
                }
              });
              reportDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int i) {

                }
              });
              reportDialog = reportDialogBuilder.show();
              reportDialog.setCanceledOnTouchOutside(true);
            }
          }
        });
        if (operationDialog != null && operationDialog.isShowing()) {
          operationDialog.dismiss();
        }
        operationDialog.show();
      }
    }

    /**
     * There are two view types: 0 for comment rows and 1 for section headers. getItemViewType
     * returns viewType directly, so every CommentItem's viewType must be 0 or 1, because ListView
     * requires types below this count.
     */
    @Override public int getViewTypeCount() {
      return 2;
    }

    @Override public int getItemViewType(int position) {
      CommentItem item = getItem(position);
      return item.viewType;
    }

    // 分组类型的条目固定在顶部
    @Override public boolean isItemViewTypePinned(int viewType) {
      return viewType == 1;
    }

    public void addFloorViews(
        V3Comment comment, int i, LinearLayout floorLayout,
        ViewGroup parent, int position, CommentViewHolder holder, CommentItem item) {
      // Recursive. The first five floors (i from 0 to 4) are each placed inside the previous
      // floor's lly_floor, producing nested boxes. At i == 5 the remaining floors are added flat
      // into the innermost box, newest first.
      if (i < comment.fArray.size()) {
        if (i < 5) {
          V3Floor floor = comment.fArray.get(i);
          View floorView = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
          ((TextView) floorView.findViewById(R.id.floor_username)).setText(floor.funame);
          ((TextView) floorView.findViewById(R.id.floor_num)).setText(floor.fnum + "楼");

          UiUtils.setSpannableText((TextView) floorView.findViewById(R.id.floor_comment),
              String.valueOf(floor.fusay));
          floorLayout.addView(floorView);
          floorView.setOnClickListener(
              new FloorClickListener(floorView, floor, position, holder, item));
          addFloorViews(comment, i + 1, (LinearLayout) floorView.findViewById(R.id.lly_floor),
              parent, position, holder, item);
        } else {// 超过5层时按折叠状态显示其余楼层
          // When fewer than three floors remain, they are all shown. For example, 7 floors show
          // floors 0 to 4 nested, then floors 6 and 5.
          if (comment.fArray.size() - i < 3) {
            for (int j = comment.fArray.size() - 1; j >= i; j--) {
              V3Floor floor = comment.fArray.get(j);
              View floorView = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
              ((TextView) floorView.findViewById(R.id.floor_username)).setText(floor.funame);
              ((TextView) floorView.findViewById(R.id.floor_num)).setText(floor.fnum + "楼");

              UiUtils.setSpannableText((TextView) floorView.findViewById(R.id.floor_comment),
                  String.valueOf(floor.fusay));
              floorLayout.addView(floorView);
              floorView.setOnClickListener(
                  new FloorClickListener(floorView, floor, position, holder, item));
            }
          } else {
            // With three or more remaining floors, isFold false shows the newest floor, a fold bar
            // and floor i. Tapping the bar sets isFold and redraws, and then all the remaining
            // floors are listed. For example, 9 floors show 8, bar, 5, and after the tap show 8,
            // 7, 6, 5.
            if (!comment.isFold) {
              V3Floor floor = comment.fArray.get(comment.fArray.size() - 1);
              View floorView = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
              ((TextView) floorView.findViewById(R.id.floor_username)).setText(floor.funame);
              ((TextView) floorView.findViewById(R.id.floor_num)).setText(floor.fnum + "楼");

              UiUtils.setSpannableText((TextView) floorView.findViewById(R.id.floor_comment),
                  String.valueOf(floor.fusay));
              floorLayout.addView(floorView);
              floorView.setOnClickListener(
                  new FloorClickListener(floorView, floor, position, holder, item));

              View foldView = inflater.inflate(R.layout.movie_v3comment_cell_flod, parent, false);
              LinearLayout flodLayout = (LinearLayout) foldView.findViewById(R.id.lly_fold);
              flodLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                  comment.isFold = true;
                  notifyDataSetChanged();
                }
              });
              floorLayout.addView(foldView);

              V3Floor ffloor = comment.fArray.get(i);
              View ffloorView = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
              ((TextView) ffloorView.findViewById(R.id.floor_username)).setText(ffloor.funame);
              ((TextView) ffloorView.findViewById(R.id.floor_num)).setText(ffloor.fnum + "楼");

              UiUtils.setSpannableText((TextView) ffloorView.findViewById(R.id.floor_comment),
                  String.valueOf(ffloor.fusay));
              floorLayout.addView(ffloorView);
              ffloorView.setOnClickListener(
                  new FloorClickListener(ffloorView, ffloor, position, holder, item));
            } else {
              for (int j = comment.fArray.size() - 1; j >= i; j--) {
                V3Floor floor = comment.fArray.get(j);
                View floorView = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                ((TextView) floorView.findViewById(R.id.floor_username)).setText(floor.funame);
                ((TextView) floorView.findViewById(R.id.floor_num)).setText(floor.fnum + "楼");

                UiUtils.setSpannableText((TextView) floorView.findViewById(R.id.floor_comment),
                    String.valueOf(floor.fusay));
                floorLayout.addView(floorView);
                floorView.setOnClickListener(
                    new FloorClickListener(floorView, floor, position, holder, item));
              }
            }
          }
        }
      }
    }

    class CommentViewHolder {
      public SimpleDraweeView avatarView;// 头像
      public ImageView sexView;// 性别
      public TextView nameView;// 用户名
      public TextView timeView;// 评论时间
      public TextView contentView;// 评论内容
      public TextView dingView;// 顶
      public Button replyView;// 回复
      public LinearLayout allLayout;// 总布局
      public LinearLayout dingLayout;// 顶布局
      public LinearLayout floorLayout;// 楼层布局
      public LinearLayout nameLayout;// 用户名布局

      public RatingBar ratingBar;// 评分
      public TextView scoreView;// 打分
    }
  }

  /**
   * 评论条目，viewType为1表示分组，0表示行
   */
  class CommentItem {

    /**
     * 1 marks a section header and 0 a comment row. key names the section ("0" hot, "1" latest).
     * index is the comment's position in that section's list as a string, and is "0" for headers.
     */
    public final int viewType;
    public String key;
    public String index;

    public CommentItem(int type, String key, String index) {
      this.viewType = type;
      this.key = key;
      this.index = index;
    }
  }
}

/*
 * Shows a topic's comments in a list with pinned section headers, loads them page by page from the
 * server or a file cache, and posts new comments or replies through a dialog. loadComments fetches
 * a page for the current baseTime. parseComments fills commentsByKey with a hot list and a growing
 * latest list, caches the first page and advances baseTime to the last comment's add_time;
 * refreshAdapter then turns the map into ListRows. CommentAdapter reads comments from that shared
 * map at draw time and hosts an action dialog for voting, copying, replying and reporting, which
 * also serves nested floor replies. replyTo sets the reply target, the input bar and a successful
 * post clear it, and postComment sends it.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.core.emoticon.EmoticonMap;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.Logger;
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

import sj.keyboard.widget.EmoticonsEditText;

/**
 * Acts as the back button's click handler and as both pull listeners of mPullToRefreshView. Its
 * arguments must hold a MovieInfo under "mi".
 */
public class TopicCommentsFragment extends BaseFragment implements OnClickListener,  PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @Bind(R.id.commentslist)
    PinnedSectionListView mListview;
    @Bind(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;

    /**
     * Paging cursor. "0" means first page: parseComments clears the map and refreshAdapter builds
     * a new adapter. After each non-empty page it holds the add_time of the last latest comment,
     * which the next request sends as basetime and which is part of the cache key.
     */
    private String baseTime = "0";
    private MovieInfo movieInfo = null;

    @Bind(R.id.lly_empty)
    LinearLayout lly_empty;
    private boolean sendingComment = false;

    /**
     * Keys of commentsByKey and section ids at once. refreshItems parses them with
     * Integer.valueOf, so they must stay numeric strings; getView labels a section as hot only
     * when its key equals hotKey.
     */
    private String hotKey = "0";
    private String latestKey = "1";
    private CommentAdapter adapter = null;
    /**
     * LinkedHashMap insertion order is the section order. Putting hotKey again on a later page
     * replaces its list but keeps its place. When the first page has no hot_comments, latest is
     * inserted first and a hot list from a later page lands after it.
     */
    private Map<String, ArrayList<V3Comment>> commentsByKey = new LinkedHashMap<String, ArrayList<V3Comment>>();
    /**
     * Used both as the gmcmd of the list request and as the prefix of the cache key.
     */
    private String listCommand = "m_topic_comment_list";
    /**
     * "0" in both ids means a top-level comment rather than a reply. replyTo sets them; a tap on
     * the input bar and a successful post reset them.
     */
    private String replyCommentId = "0";
    private String replyUserId = "0";
    public String replyPrefix = "";
    @Bind(R.id.lly_input)
    LinearLayout lly_input;
    private ImageView dialogBackButton = null;
    private ImageView dialogSendButton = null;
    private EmoticonsEditText commentInput = null;
    private TextWatcher commentInputWatcher = null;
    private TextView lengthCounter = null;
    private TextView replyHint = null;
    /**
     * Built on the first showCommentDialog and reused afterwards, so the typed text stays between
     * openings until a post succeeds.
     */
    private Dialog commentDialog = null;
    /**
     * The list emojiAdapter is built on. A tap inserts emoticons.get(position), so it must stay
     * the same list the adapter shows.
     */
    private ArrayList<sj.keyboard.data.EmoticonEntity> emoticons = new ArrayList<>();
    private CommonAdapter<sj.keyboard.data.EmoticonEntity> emojiAdapter = null;
    private RecyclerView emojiRecycler;
    @Bind(R.id.iv_empty)
    ImageView iv_empty;
    @Bind(R.id.tv_title)
    TextView tv_title;

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        // The arguments must carry a MovieInfo under "mi". Without it this line or the title below
        // fails, and movieInfo.id feeds every request and cache key.
        movieInfo = getArguments().getParcelable("mi");
        lly_input
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the input bar drops any reply target, so the next post is a
                        // top-level comment.
                        replyCommentId = "0";
                        replyUserId = "0";
                        replyPrefix = "";
                        // 弹出评论输入层
                        showCommentDialog(v, "");
                    }
                });
        tv_title.setText("<"+movieInfo.name+">--评论");
        iv_empty.setImageResource(R.mipmap.atxt_no_comment);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // An adapter is installed before data arrives; with an empty map refreshItems adds no
        // rows, and loadComments fills it later.
        refreshAdapter();
        loadComments();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_comments;
    }

    /**
     * CommentAdapter creates its ListRow entries in its constructor. A baseTime of "0" (first
     * page or reload) therefore gets a new adapter. Otherwise the existing rows are rebuilt from
     * the current map contents, so appended latest comments get rows too.
     */
    public void refreshAdapter() {
        if (this.adapter == null) {
            this.adapter = new CommentAdapter(this.mContext);
            mListview.setAdapter(this.adapter);
        } else if (baseTime.equals("0")) {
            this.adapter = new CommentAdapter(this.mContext);
            mListview.setAdapter(this.adapter);
        } else {
            // clear comes first because refreshItems only appends rows. Without it, each page
            // would duplicate every earlier row.
            this.adapter.clear();
            this.adapter.refreshItems();
            this.adapter.notifyDataSetChanged();
        }
    }

    public void sendComment() {
        String str = this.commentInput.getText().toString().trim();
        // Only a replyPrefix the text actually contains is removed, and the rest is not trimmed
        // again. Example: prefix "//@A:hi" and text "//@A:hi ok" leave " ok", which counts as 3
        // chars.
        if (!TextUtils.isEmpty(replyPrefix)) {
            str = str.replace(this.replyPrefix, "");
        }
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this.mContext, "你还没写评论呢", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted in UTF-16 chars after trimming and stripping. The dialog's counter
        // measures the trimmed text without stripping the prefix.
        int len = str.length();

        // A text exactly AppConstants.LIMIT_300 long is accepted; one char more is refused before
        // any request is made.
        if (len > AppConstants.LIMIT_300) {
            Toast.makeText(this.mContext, "你的评论太多了,超过了" + AppConstants.LIMIT_300 + "字限制", Toast.LENGTH_SHORT).show();
            return;
        }

        if (len == 0) {
            Toast.makeText(this.mContext, "你还没写评论呢", Toast.LENGTH_SHORT).show();
        } else {
            // sendingComment blocks a second post while one is pending. It is cleared again in the
            // request's onAfter and onResult.
            if (!this.sendingComment) {
                this.sendingComment = true;
                this.postComment(str);
            } else {
                Toast.makeText(this.mContext, "你发的太快了，请稍等", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    @OnClick(R.id.btn_nav_back)
    public void onClick(View v) {
        // The ViewBinder routes only btn_nav_back clicks to this method.
        switch (v.getId()) {
            case R.id.btn_send:
                this.sendComment();
                break;
            case R.id.btn_nav_back:
                // The comment dialog is dismissed first so its window is not still attached when
                // the activity finishes.
                if (this.commentDialog != null && this.commentDialog.isShowing()) {
                    this.commentDialog.dismiss();
                }
                getActivity().finish();
                break;
        }

    }


    /**
     * A header pull restarts at baseTime "0". parseComments then clears the map once the answer
     * succeeds, and refreshAdapter builds a fresh adapter.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        baseTime = "0";
        this.loadComments();
    }

    /**
     * A footer pull keeps baseTime, which parseComments left at the last latest comment's
     * add_time. If the previous page was empty, baseTime did not move and the same request is sent
     * again.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        this.loadComments();
    }

    /**
     * Ends the pull indicator and stamps the last-updated label with the date stored under
     * AppConstants.KEY_NOW_DATE. It is called once a load answer or load error has been handled
     * while the fragment is alive.
     */
    public void finishRefresh() {
        mPullToRefreshView.onRefreshComplete();
        mPullToRefreshView.setLastUpdated("最后更新:" + AppUtils.loadString(getActivity(), AppConstants.KEY_NOW_DATE));
    }

    /**
     * One list row. itemType 1 is a section header and 0 a comment. sectionKey names the
     * commentsByKey list, and position is the comment's index in it as a string, e.g. "3" for the
     * fourth comment. Header rows carry position "0", which getView ignores.
     */
    class ListRow {
        public final int itemType;
        public String sectionKey = null;
        public String position = "0";

        public ListRow( int type, String skey, String pos) {
            this.itemType = type;
            this.sectionKey = skey;
            this.position = pos;
        }
    }

    public void loadComments() {
        //先读取缓存 m_topic_comment_list
        final String cache = FileCache.readCache(listCommand + baseTime + movieInfo.id);
        // Only an entry for this exact baseTime and topic counts. parseComments writes one only
        // for baseTime "0", so in this class only first-page loads can be served from cache.
        if (cache == null) {
            Logger.info("网络获取");
            try {
                final JSONObject param = ApiUtils.buildGmParams();
                param.put("gmcmd", this.listCommand);
                // The page query goes as JSON under "gmc", URL-encoded in UTF-8: topicid, a page
                // size of "20", load "1", and basetime as the cursor.
                JSONObject gmc = new JSONObject();
                gmc.put("topicid", movieInfo.id);
                gmc.put("limit", "20");
                gmc.put("load", "1");
                gmc.put("basetime", baseTime);
                param.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(mContext, 256, param.toString(), new RequestCallback3() {

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onResult(ResponeInfo info, boolean fromCache, int code) {
                        // fromCache is passed as false whatever the callback reports, so a
                        // first-page answer from here gets written to cache.
                        parseComments(info, false);
                    }

                    @Override
                    public void onError(int code, int additionalCode) {
                        // A failed load ends the loading dialog and the pull refresh, as
                        // parseComments does for an answer; the views are gone once destroyed.
                        LoadingDialogManager.dismissLoading();
                        if (!isDestory) {
                            finishRefresh();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        // The loading dialog appears only while the map is empty, that is on the
                        // first load. On a header refresh the map is still full at this point, so
                        // only the pull indicator shows.
                        if (TopicCommentsFragment.this.commentsByKey.size() == 0) {
                            LoadingDialogManager.showLoading(TopicCommentsFragment.this.getActivity(), "加载中...");
                        }
                    }
                }, false);
            } catch (JSONException ex) {
            } catch (UnsupportedEncodingException ex) {
            }
        } else {
            Logger.info("缓存获取");
            // The Handler binds to this thread's Looper. The cached answer is parsed 500 ms later
            // with fromCache true, so it is not written back to cache.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    parseComments(
                            JsonUtils.getInstance().fromJson2(cache, ResponeInfo.class), true);
                }
            }, 500);
        }
    }

    private void parseComments(ResponeInfo info, boolean fromCache) {
        // Network answers and delayed cache posts can arrive after the fragment is destroyed.
        // Returning here skips every view update, including dismissing the loading dialog.
        if (isDestory) {
            return;
        }
        // Any status other than 1 leaves the data untouched and only ends the loading and refresh
        // below.
        if (info.getStatus() == 1) {
            try {
                // The clear runs only after a successful status, so a failed refresh keeps the old
                // comments. If parsing later throws, the map stays cleared but the adapter is not
                // rebuilt.
                if (this.baseTime.equals("0")) {
                    // 刷新执行
                    this.commentsByKey.clear();
                }
                // The content string arrives URL-encoded and is decoded as UTF-8 before JSON
                // parsing.
                String decoded = URLDecoder.decode(info.getContent(), "utf-8");
                JSONObject content = new JSONObject(decoded);
                // hot_comments is optional. When present, its list replaces the hot section
                // entirely, on any page.
                if (content.has("hot_comments")) {
                    ArrayList<V3Comment> hotarray = new ArrayList();
                    JSONArray hotcmts = content.getJSONArray("hot_comments");
                    // Each key is read with getString or getJSONObject, so one missing field
                    // throws JSONException and drops the whole page after this point.
                    for (int i = 0; i < hotcmts.length(); i++) {
                        V3Comment cmt = new V3Comment();
                        JSONObject aCmt = hotcmts.getJSONObject(i);
                        cmt.id = aCmt.getString("id");
                        cmt.page_index = aCmt.getString("page_index");
                        cmt.comment = aCmt.getString("content");
                        cmt.oo = aCmt.getString("oo");
                        cmt.xx = aCmt.getString("xx");
                        cmt.alert = aCmt.getString("alert");
                        cmt.add_time = aCmt.getString("add_time");
                        cmt.show_time = aCmt.getString("show_time");
                        JSONObject user = aCmt.getJSONObject("user");
                        GraphMaker maker = new GraphMaker();
                        maker.id = user.getString("id");
                        maker.name = user.getString("name");
                        maker.avatar = user.getString("avatar");
                        maker.sex = user.getString("sex");
                        maker.works = user.getString("works");
                        maker.belike = user.getString("belike");
                        cmt.user = maker;
                        //解析楼层数据
                        if (aCmt.has("floors")) {
                            JSONArray farray = aCmt.getJSONArray("floors");
                            // fArray is set only for a non-empty floors array; getView handles
                            // both a null and an empty fArray by showing no floors.
                            if (farray.length() > 0) {
                                ArrayList<V3Floor> fList = new ArrayList<V3Floor>();
                                for (int cf = 0; cf < farray.length(); cf++) {
                                    V3Floor floor = new V3Floor();
                                    JSONObject fitem = farray.getJSONObject(cf);
                                    floor.fid = fitem.getString("floor_id");
                                    floor.fuid = fitem.getString("floor_userid");
                                    floor.fnum = fitem.getInt("floor_num");
                                    floor.funame = fitem.getString("floor_user_name");
                                    floor.fusay = fitem.getString("floor_user_say");
                                    fList.add(floor);
                                }
                                cmt.fArray = fList;
                            }
                        }
                        // end 楼层数据解析
                        hotarray.add(cmt);
                    }
                    commentsByKey.put(hotKey, hotarray);
                }
                // comments is required; without it a JSONException ends the parse.
                JSONArray newcmts = content.getJSONArray("comments");
                // An empty page leaves baseTime and the adapter as they were. With nothing loaded
                // the empty view shows; otherwise a "no more" toast appears. On a refresh the map
                // was just cleared, so only a hot list from this same answer keeps it non-empty.
                if (newcmts.length() == 0) {
                    if (this.commentsByKey.size() == 0) {
                        lly_empty.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(mContext, "亲...没有了哦", Toast.LENGTH_SHORT).show();
                    }
                    LoadingDialogManager.dismissLoading();
                    finishRefresh();
                    return;
                }
                ArrayList<V3Comment> latestArray = null;
                // Later pages append to the existing latest list, so latest grows page by page
                // while hot is replaced.
                if (this.commentsByKey.containsKey(this.latestKey)) {
                    latestArray = this.commentsByKey.get(this.latestKey);
                } else {
                    latestArray = new ArrayList<V3Comment>();
                }
                for (int i = 0; i < newcmts.length(); i++) {
                    V3Comment cmt = new V3Comment();
                    JSONObject aCmt = newcmts.getJSONObject(i);
                    cmt.id = aCmt.getString("id");
                    cmt.page_index = aCmt.getString("page_index");
                    cmt.comment = aCmt.getString("content");
                    cmt.oo = aCmt.getString("oo");
                    cmt.xx = aCmt.getString("xx");
                    cmt.alert = aCmt.getString("alert");
                    cmt.add_time = aCmt.getString("add_time");
                    cmt.show_time = aCmt.getString("show_time");
                    JSONObject user = aCmt.getJSONObject("user");
                    GraphMaker maker = new GraphMaker();
                    maker.id = user.getString("id");
                    maker.name = user.getString("name");
                    maker.avatar = user.getString("avatar");
                    maker.sex = user.getString("sex");
                    maker.works = user.getString("works");
                    maker.belike = user.getString("belike");
                    cmt.user = maker;
                    // 解析楼层数据
                    if (aCmt.has("floors")) {
                        JSONArray farray = aCmt.getJSONArray("floors");
                        if (farray.length() > 0) {
                            ArrayList<V3Floor> fList = new ArrayList<V3Floor>();
                            for (int cf = 0; cf < farray.length(); cf++) {
                                V3Floor floor = new V3Floor();
                                JSONObject fitem = farray.getJSONObject(cf);
                                floor.fid = fitem.getString("floor_id");
                                floor.fuid = fitem.getString("floor_userid");
                                floor.fnum = fitem.getInt("floor_num");
                                floor.funame = fitem.getString("floor_user_name");
                                floor.fusay = fitem.getString("floor_user_say");
                                fList.add(floor);
                            }
                            cmt.fArray = fList;
                        }
                    }
                    // end 楼层数据解析
                    latestArray.add(cmt);
                }
                commentsByKey.put(latestKey, latestArray);
                // Only a network answer for the first page is cached, under the key loadComments
                // reads. baseTime still holds the request's value here; advancing it before this
                // line would change the key.
                if (!fromCache && baseTime.equals("0")) {
                    FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(info), listCommand + baseTime + movieInfo.id);
                }
                // refreshAdapter also runs before baseTime advances. A first page therefore gets a
                // new adapter, and later pages rebuild rows in place.
                this.refreshAdapter();
                if (this.commentsByKey.size() > 0) {
                    // latestArray is non-empty because newcmts had at least one entry, so size() -
                    // 1 is a valid index. Example: if a page's last comment has add_time T, the
                    // next footer pull sends basetime T.
                    this.baseTime = this.commentsByKey.get(this.latestKey).get(this.commentsByKey.get(this.latestKey).size() - 1).add_time;
                } else {
                    lly_empty.setVisibility(View.VISIBLE);
                }


            } catch (JSONException ex) {
                Logger.error("JSONException:" + ex.getMessage());

            } catch (UnsupportedEncodingException ex) {
                Logger.error("UnsupportedEncodingException:" + ex.getMessage());
            }
        }
        // Every path that passes the isDestory check ends the loading dialog and the pull
        // indicator: success, a non-1 status, or a parse error.
        LoadingDialogManager.dismissLoading();
        finishRefresh();
    }

    private void postComment(String comment) {

        try {
            JSONObject param = ApiUtils.buildGmParams();
            param.put("gmcmd", "m_topic_comment_send");
            JSONObject gmc = new JSONObject();
            // reply_user_id and reply_comment_id are "0" for a top-level comment, or the target
            // set by replyTo. is_get_comments is sent as "0", and the answer's content is not
            // read.
            gmc.put("topicid", movieInfo.id);
            gmc.put("comment", comment);
            gmc.put("reply_user_id", replyUserId);
            gmc.put("reply_comment_id", replyCommentId);
            gmc.put("is_get_comments", "0");
            String g = gmc.toString();
            param.put("gmc", URLEncoder.encode(g, "utf-8"));
            ServerApi.postJsonWithCoinTag(mContext, 256, param.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                    // Clears the pending flag when the request ends, so the guard in
                    // sendComment only lasts until this runs.
                    LoadingDialogManager.dismissLoading();
                    TopicCommentsFragment.this.sendingComment = false;
                }


                @Override
                public void onResult(ResponeInfo info, boolean fromCache, int code) {
                    TopicCommentsFragment.this.sendingComment = false;
                    LoadingDialogManager.dismissLoading();
                    // On success the new comment is not added to the list. The empty view is
                    // hidden, the input and reply target are reset, and the dialog closes.
                    if (info.getStatus() == 1) {
                        Toast.makeText(mContext, "评论发表成功,等待审核中...", Toast.LENGTH_SHORT).show();
                        if (lly_empty.getVisibility() == View.VISIBLE) {
                            lly_empty.setVisibility(View.GONE);
                        }
                        TopicCommentsFragment.this.commentInput.setText("");
                        TopicCommentsFragment.this.replyCommentId = "0";
                        TopicCommentsFragment.this.replyUserId = "0";
                        TopicCommentsFragment.this.replyPrefix = "";
                        // 收回输入框
                        if (TopicCommentsFragment.this.commentDialog != null && TopicCommentsFragment.this.commentDialog.isShowing()) {
                            TopicCommentsFragment.this.commentDialog.dismiss();
                        }
                    } else {
                        // Any other status shows the server message and keeps the typed text and
                        // reply target.
                        Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(int code, int additionalCode) {

                }

                @Override
                public void onBefore(Request request) {
                    LoadingDialogManager.showLoading(TopicCommentsFragment.this.getActivity(), "正在发送评论...");
                }
            }, true, this.getActivity());
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * position indexes the list of the section that item's row belongs to, hot or latest. The id
     * and user id of that comment become the reply target that postComment sends.
     */
    public void replyTo(String prefix, int position, ListRow item) {
        this.replyPrefix = prefix;
        this.replyCommentId = commentsByKey.get(item.sectionKey).get(position).id;
        this.replyUserId = commentsByKey.get(item.sectionKey).get(position).user.id;
        this.showCommentDialog(lly_input, prefix);
    }

    /**
     * Builds the dialog and its emoji strip on first use. Every call then rebinds the back, send
     * and text listeners and sets the reply hint from prefix before showing the dialog; an empty
     * or blank prefix hides the hint.
     */
    private void showCommentDialog(View v, String prefix) {
        if (this.commentDialog == null) {
            this.commentDialog = new Dialog(getActivity(), R.style.CommentsDialog);
            this.commentDialog.setContentView(R.layout.dialog_comment);
            // ADJUST_RESIZE resizes the dialog window for the soft keyboard instead of letting the
            // keyboard cover the input.
            this.commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentInput = (EmoticonsEditText) commentDialog.findViewById(R.id.dialog_et_content);
            EmoticonEditorSetup.setupEditor(commentInput);
            emojiRecycler = (RecyclerView) commentDialog.findViewById(R.id.ry_emoji);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext);
            gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            emojiRecycler.setLayoutManager(gridLayoutManager);
            this.emoticons.clear();
            this.emoticons = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries,
                    sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
            emojiRecycler.setAdapter(emojiAdapter = new CommonAdapter<sj.keyboard.data.EmoticonEntity>(mContext, R.layout.item_emoji, emoticons) {

                @Override
                protected void convert(ViewHolder holder, sj.keyboard.data.EmoticonEntity o, int position) {
                    bindEmoji(holder, o, position);
                }

                protected void bindEmoji(ViewHolder holder, sj.keyboard.data.EmoticonEntity emoji, int pos) {
                    SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.iv_emoji);
                    img.setImageURI(Uri.parse(emoji.getIconUri().replace("assets://", "asset:///")));
                }
            });
            emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // position indexes emoticons, the same list the adapter was given.
                    sj.keyboard.data.EmoticonEntity e = emoticons.get(position);
                    UiUtils.insertEmoticon(e, commentInput);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }

        // The dialog's views are the same objects on every call, so this lookup only replaces
        // their click listeners with fresh ones.
        this.dialogBackButton = (ImageView) this.commentDialog.findViewById(R.id.dialog_iv_back);
        this.dialogBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TopicCommentsFragment.this.commentDialog != null && TopicCommentsFragment.this.commentDialog.isShowing()) {
                    TopicCommentsFragment.this.commentDialog.dismiss();
                }
            }
        });
        this.dialogSendButton = (ImageView) this.commentDialog.findViewById(R.id.dialog_iv_send);
        this.dialogSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicCommentsFragment.this.sendComment();
            }
        });
        this.commentInput.setFocusable(true);
        this.commentInput.setFocusableInTouchMode(true);
        this.commentInput.requestFocus();
        // Removing the previous watcher before adding the new one keeps exactly one counter
        // watcher, however often the dialog opens.
        this.commentInput.removeTextChangedListener(commentInputWatcher);
        this.commentInput.addTextChangedListener(commentInputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows AppConstants.LIMIT_300 minus the trimmed length and turns red
                // below zero. For example, 5 chars over the limit shows -5 in red. Whitespace-only
                // text disables send.
                int len = TopicCommentsFragment.this.commentInput.getText().toString().trim().length();
                if (len != 0) {
                    dialogSendButton.setEnabled(true);
                } else {
                    dialogSendButton.setEnabled(false);
                }
                int counterLeft = AppConstants.LIMIT_300 - len;
                String ret = String.valueOf(counterLeft);
                if (counterLeft < 0) {
                    TopicCommentsFragment.this.lengthCounter.setTextColor(Color.RED);
                } else {
                    TopicCommentsFragment.this.lengthCounter.setTextColor(Color.parseColor("#90000000"));
                }
                TopicCommentsFragment.this.lengthCounter.setText(ret);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The text stays between openings, so the send button's state is set from it here instead
        // of waiting for an edit.
        if (commentInput.getText().toString().trim().length() == 0) {
            this.dialogSendButton.setEnabled(false);
        } else {
            this.dialogSendButton.setEnabled(true);
        }

        // lengthCounter is looked up after the watcher is added. The watcher runs only on later
        // edits, by which time the field is set.
        lengthCounter = (TextView) commentDialog.findViewById(R.id.dialog_tv_strlen);
        replyHint = (TextView) commentDialog.findViewById(R.id.dialog_tv_huifu);
        if (prefix.trim().length() > 0) {
            replyHint.setVisibility(View.VISIBLE);
            // Concatenating the Spanned from Html.fromHtml turns it into a plain String, so markup
            // in prefix is parsed but its styling is dropped.
            replyHint.setText("回复:" + Html.fromHtml(prefix));
        } else {
            replyHint.setText("");
            replyHint.setVisibility(View.GONE);
        }
        if (commentDialog != null && !commentDialog.isShowing()) {
            commentDialog.show();
        }
    }

    /**
     * Rows are built by refreshItems, while getView looks each comment up by sectionKey and index
     * at draw time. Edits made in place to a V3Comment therefore show after notifyDataSetChanged.
     */
    public class CommentAdapter extends ArrayAdapter<ListRow> implements PinnedSectionListView.PinnedSectionAdapter {

        private LayoutInflater inflater = null;

        private PopupWindow popupWindow = null;
        private TextView likeView;
        private TextView dislikeView;
        private TextView replyView;
        private TextView copyView;
        private TextView reportView;
        private ImageView closeButton;
        private View anchorView = null;
        private Dialog operaDialog = null;
        /**
         * Shown in this order. The chosen index plus one is sent as the report reason, so
         * reordering changes what the server receives.
         */
        private String[] reportReasons = {"广告", "透剧", "辱骂", "其它"};
        private AlertDialog reportDialog = null;
        private AlertDialog.Builder reportBuilder = null;

        /**
         * Resource id 0 is passed because getView inflates its own layouts and never uses
         * ArrayAdapter's.
         */
        public CommentAdapter(Context context) {
            super(context, 0, 0);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are added at construction, so a new adapter already reflects the map.
            this.refreshItems();
        }

        /**
         * Appends one header row per section, followed by one row per comment, in map order; it
         * never clears. Example: {"0":[a,b],"1":[c]} gives header 0, rows "0" and "1" of section
         * 0, header 1, then row "0" of section 1, five rows in all.
         */
        public void refreshItems() {
            int totalSection = commentsByKey.size();
            this.setSectionCount(totalSection);
            for (Map.Entry<String, ArrayList<V3Comment>> en : commentsByKey.entrySet()) {
                ListRow lr = new ListRow(1, en.getKey(), "0");
                // Integer.valueOf requires numeric keys; a non-numeric key throws here.
                setSectionRow(lr, Integer.valueOf(en.getKey()).intValue());
                this.add(lr);
                ArrayList<V3Comment> sArray = commentsByKey.get(en.getKey());
                for (int i = 0; i < sArray.size(); i++) {
                    this.add(new ListRow(0, en.getKey(), String.valueOf(i)));
                }
            }
        }

        /**
         * Both hooks do nothing in this class.
         */
        protected void setSectionCount(int totalSection) {
        }

        protected void setSectionRow(ListRow lr, int position) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder holder = null;
            // A freshly inflated view always starts as a comment cell with its holder as tag, even
            // for a header row, which replaces it below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_comment_item, parent, false);
                holder = new CommentHolder();
                holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
                holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
                holder.userName = (TextView) convertView
                        .findViewById(R.id.tv_username);
                holder.pubTime = (TextView) convertView
                        .findViewById(R.id.tv_pubtime);
                holder.commentText = (TextView) convertView
                        .findViewById(R.id.tv_comment);
                holder.replyButton = (Button) convertView.findViewById(R.id.btn_hf);
                holder.allLayout = (LinearLayout) convertView
                        .findViewById(R.id.lly_all);
                holder.dingLayout = (LinearLayout) convertView
                        .findViewById(R.id.lly_ding);
                holder.dingCount = (TextView) convertView.findViewById(R.id.tv_ding);
                holder.floorLayout = (LinearLayout) convertView.findViewById(R.id.lly_floor);
                holder.usernameLayout = (LinearLayout) convertView.findViewById(R.id.lly_username);
                holder.starBar = (RatingBar) convertView.findViewById(R.id.rb_star);
                holder.scoreText = (TextView) convertView.findViewById(R.id.tv_csorce);
                convertView.setTag(holder);
            } else {
                holder = (CommentAdapter.CommentHolder) convertView.getTag();
            }
            final ListRow row = this.getItem(position);

            // Header rows get a new section_item every time. A recycled header view has no tag, so
            // holder is null on this path, but this path never uses it.
            if (row.itemType == 1) {
                convertView = inflater.inflate(R.layout.section_item, parent, false);
                TextView sName = (TextView) convertView.findViewById(R.id.tv_sname);
                if (row.sectionKey.equals(hotKey)) {
                    sName.setText("热门评论");
                } else {
                    sName.setText("最新评论");
                }
            } else {
                // The index comes from the row's position field, not from the list position, and
                // it indexes that section's list.
                final int commentIndex = Integer.valueOf(row.position);
                //直接取数
                final ArrayList<V3Comment> do_list = commentsByKey.get(row.sectionKey);
                // If the map no longer matches the rows, for example because a section was cleared
                // before the adapter was rebuilt, the view is returned without binding this row.
                if (do_list == null || commentIndex >= do_list.size() || commentIndex == -1) {
                    return convertView;
                }
                final V3Comment comment = do_list.get(commentIndex);

                final CommentHolder holderRef = holder;
                holder.userName.setText(comment.user.name);
                holder.pubTime.setText(comment.show_time);
                UiUtils.setSpannableText(holder.commentText, comment.comment);
                holder.dingCount.setText(comment.oo);
                // Listeners are set on each bind because a recycled view would otherwise keep the
                // handlers of the comment it showed before.
                holder.commentText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹出支持、反对、举报、回复、复制、关闭的多选对话框
                        showOperaDialog(v, comment, commentIndex, holderRef, row);
                    }
                });

                //判断楼层
                if (comment.fArray != null) {
                    // A recycled cell still holds the previous comment's floors, so floorLayout is
                    // emptied on every branch before floors are added.
                    if (comment.fArray.size() > 0) {
                        holder.floorLayout.removeAllViews();
                        addFloorViews(comment, 0, (LinearLayout) holder.floorLayout, parent, commentIndex, holderRef, row);
                    } else {
                        holder.floorLayout.removeAllViews();
                    }
                } else {
                    holder.floorLayout.removeAllViews();
                }
                // end 增加楼层cell布局
                holder.dingLayout
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An id of "0" marks a comment that, per its toast, is not
                                // reviewed yet. Voting, replying and reporting are refused and no
                                // request is sent.
                                if (comment.id.equals("0")) {
                                    Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
                                } else {
                                    ServerApi.submitCommentVote(mContext, comment.id, "2", movieInfo.id, new RequestCallback3() {

                                        @Override
                                        public void onAfter() {
                                            LoadingDialogManager.dismissLoading();
                                        }

                                        @Override
                                        public void onResult(ResponeInfo info, boolean fromCache, int code) {
                                            if (info.getStatus() == 1) {
                                                try {
                                                    // Counts are strings: "12" becomes "13". A
                                                    // non-numeric count is left as it is, and the
                                                    // finally block shows it either way.
                                                    comment.oo = String.valueOf(Integer.valueOf(comment.oo) + 1);
                                                } catch (java.lang.NumberFormatException ef) {
                                                } finally {
                                                    holderRef.dingCount.setText(comment.oo);
                                                }
                                            } else {
                                                Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(int code, int additionalCode) {

                                        }

                                        @Override
                                        public void onBefore(Request request) {
                                            LoadingDialogManager.showLoading((Activity) mContext, "请稍候");
                                        }
                                    });

                                }
                            }
                        });
                // "1" shows the boy icon, "2" the girl icon, and any other value hides the icon.
                if (comment.user.sex.equals("1")) {
                    holder.sexIcon.setImageResource(R.mipmap.sex_boy);
                    holder.sexIcon.setVisibility(View.VISIBLE);
                } else if (comment.user.sex.equals("2")) {
                    holder.sexIcon.setImageResource(R.mipmap.sex_gril);
                    holder.sexIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.sexIcon.setVisibility(View.GONE);
                }
                UiUtils.loadBorderedImage(mContext, holder.avatar, comment.user.avatar, R.mipmap.face_default,
                        true, true, "#ffffffff", "#efefef", 2);
                // A usersorce of "0" hides the score. Otherwise the rating bar gets half its
                // value, e.g. "8" gives 4.0 stars beside the text "8"; a non-number hides both.
                if (!comment.usersorce.equals("0")) {
                    try {
                        holder.starBar.setVisibility(View.VISIBLE);
                        holder.starBar.setRating(Float.parseFloat(comment.usersorce)/2);
                        holder.scoreText.setVisibility(View.VISIBLE);
                        holder.scoreText.setText(comment.usersorce);
                    } catch (NumberFormatException e) {
                        holder.starBar.setVisibility(View.GONE);
                        holder.scoreText.setVisibility(View.GONE);
                    }
                } else {
                    holder.starBar.setVisibility(View.GONE);
                    holder.scoreText.setVisibility(View.GONE);
                }

                holder.replyButton.setFocusable(true);
                holder.replyButton
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!comment.id.equals("0")) {
                                    // The reply prefix quotes the author and text as
                                    // "//@name:text".
                                    replyTo("//@" + comment.user.name + ":" + comment.comment, commentIndex, row);
                                } else {
                                    Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                // The avatar and the name area both open the author's user center by user id.
                holder.avatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUserCenter(mContext, comment.user.id);
                    }
                });
                holder.usernameLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUserCenter(mContext, comment.user.id);
                    }
                });
            }
            return convertView;
        }

        /**
         * Must cover every itemType value, because ListView requires getItemViewType to return 0
         * up to this count minus one.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            final ListRow row = this.getItem(position);
            return row.itemType;
        }

        /**
         * Opens the shared action dialog for one comment or floor. The dialog and its views are
         * created once, and each opening rebinds all buttons so they act on the comment just
         * tapped. A tap while the dialog is showing only closes it.
         */
        private void showOperaDialog(View view, final V3Comment comment, final int commentIndex, final CommentHolder holder, final ListRow item) {

            if (this.operaDialog == null) {
                this.operaDialog = new Dialog(mContext, R.style.dialog_coin);
                this.operaDialog.setContentView(R.layout.dialog_commentopera);
                this.operaDialog.getWindow().setGravity(Gravity.CENTER);
                this.likeView = (TextView) this.operaDialog.findViewById(R.id.tv_like);
                this.dislikeView = (TextView) this.operaDialog.findViewById(R.id.tv_dislike);
                this.replyView = (TextView) this.operaDialog.findViewById(R.id.tv_reply);
                this.copyView = (TextView) this.operaDialog.findViewById(R.id.tv_copy);
                this.reportView = (TextView) this.operaDialog.findViewById(R.id.tv_jvbao);
                this.closeButton = (ImageView) this.operaDialog.findViewById(R.id.iv_close);

            }
            if (this.operaDialog != null && this.operaDialog.isShowing()) {
                this.operaDialog.dismiss();
            } else {
                // Copies the tapped text; for a floor that is the floor's own text.
                this.copyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment != null) {
                            AppUtils.copyToClipboard(comment.comment, mContext);
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                            if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                                CommentAdapter.this.operaDialog.dismiss();
                            }
                        }
                    }
                });
                this.likeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment.id.equals("0")) {
                            Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
                        } else {
                            ServerApi.submitCommentVote(mContext, comment.id, "2", movieInfo.id, new RequestCallback3() {

                                @Override
                                public void onAfter() {
                                    // onBefore and onAfter both close the action dialog, so it is
                                    // gone once the vote request starts.
                                    if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                                        CommentAdapter.this.operaDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onResult(ResponeInfo info, boolean fromCache, int code) {
                                    if (info.getStatus() == 1) {
                                        try {
                                            comment.oo = String.valueOf(Integer.valueOf(comment.oo) + 1);
                                        } catch (java.lang.NumberFormatException ef) {
                                        } finally {
                                            holder.dingCount.setText(comment.oo);
                                        }
                                        Toast.makeText(mContext, "赞 ＋1", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int code, int additionalCode) {

                                }

                                @Override
                                public void onBefore(Request request) {
                                    if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                                        CommentAdapter.this.operaDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });

                this.dislikeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment.id.equals("0")) {
                            Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
                        } else {
                            ServerApi.submitCommentDown(mContext, comment.id, "2", movieInfo.id, new RequestCallback3() {

                                @Override
                                public void onAfter() {
                                    if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                                        CommentAdapter.this.operaDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onResult(ResponeInfo info, boolean fromCache, int code) {
                                    if (info.getStatus() == 1) {
                                        try {
                                            comment.xx = String.valueOf(Integer.valueOf(comment.xx) + 1);
                                        } catch (java.lang.NumberFormatException ef) {
                                        }
                                        Toast.makeText(mContext, "踩 ＋1", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int code, int additionalCode) {

                                }

                                @Override
                                public void onBefore(Request request) {
                                    if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                                        CommentAdapter.this.operaDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });

                this.closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                            CommentAdapter.this.operaDialog.dismiss();
                        }
                    }
                });
                this.replyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action dialog closes before replyTo opens the comment dialog.
                        if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                            CommentAdapter.this.operaDialog.dismiss();
                        }
                        if (!comment.id.equals("0")) {
                            replyTo("//@" + comment.user.name + ":" + comment.comment, commentIndex, item);
                        } else {
                            Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                this.reportView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment.id.equals("0")) {
                            Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
                        } else {
                            if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                                CommentAdapter.this.operaDialog.dismiss();
                            }
                            // The builder is kept, but setItems and setNegativeButton run again
                            // each time, so the item listener captures the current comment.
                            if (CommentAdapter.this.reportBuilder == null) {
                                CommentAdapter.this.reportBuilder = new AlertDialog.Builder(mContext);
                            }
                            CommentAdapter.this.reportBuilder.setTitle("举报原因:");
                            CommentAdapter.this.reportBuilder.setItems(reportReasons, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // which is the 0-based index into reportReasons, so the third
                                    // reason is sent as "3".
                                    ServerApi.reportAlert(mContext, "3", movieInfo.id, "COMMENT", comment.id, String.valueOf(which + 1), new RequestCallback3() {

                                        @Override
                                        public void onAfter() {
                                            if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                                                CommentAdapter.this.operaDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onResult(ResponeInfo info, boolean fromCache, int code) {
                                            if (info.getStatus() == 1) {
                                                try {
                                                    comment.alert = String.valueOf(Integer.valueOf(comment.alert) + 1);
                                                } catch (java.lang.NumberFormatException ef) {
                                                }
                                                Toast.makeText(mContext, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT).show();
                                            } else {

                                                Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(int code, int additionalCode) {
                                            Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onBefore(Request request) {
                                            if (CommentAdapter.this.operaDialog != null && CommentAdapter.this.operaDialog.isShowing()) {
                                                CommentAdapter.this.operaDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            });
                            // AlertDialog dismisses itself on a button tap, so this listener needs
                            // no body.
                            CommentAdapter.this.reportBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // dismiss dialog
                                }
                            });
                            // reportDialog holds the most recently shown instance; a touch outside
                            // cancels it.
                            CommentAdapter.this.reportDialog = CommentAdapter.this.reportBuilder.show();
                            CommentAdapter.this.reportDialog.setCanceledOnTouchOutside(true);
                        }
                    }
                });
                if (this.operaDialog != null && this.operaDialog.isShowing()) {
                    this.operaDialog.dismiss();
                }
                this.operaDialog.show();
            }

        }

        /**
         * The first five floors (index 0 to 4) nest: each floor view joins the container, and the
         * next floor goes into that view's own lly_floor. From index 5, the rest go flat into the
         * fifth floor's inner layout. With one or two left, all show from the last index down.
         * With three or more and isFold false, only the last floor, a fold bar and floor 5 show.
         * Example: 7 floors show floors 6 and 5 after the nested five; 10 floors show floor 9, the
         * bar, then floor 5.
         */
        public void addFloorViews(final V3Comment comment, final int index, final LinearLayout container, final ViewGroup parent, final int commentIndex, final CommentHolder holder, final ListRow item) {
            if (index < comment.fArray.size()) {
                if (index < 5) {
                    V3Floor floor = comment.fArray.get(index);
                    View floorView = this.inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                    TextView fUsername = (TextView) floorView.findViewById(R.id.floor_username);
                    fUsername.setText(floor.funame);
                    TextView fNum = (TextView) floorView.findViewById(R.id.floor_num);
                    fNum.setText(String.valueOf(floor.fnum) + "楼");
                    TextView fsay = (TextView) floorView.findViewById(R.id.floor_comment);
                    UiUtils.setSpannableText(fsay, String.valueOf(floor.fusay));
                    container.addView(floorView);
                    floorView.setOnClickListener(new FloorClickListener(floorView, floor, commentIndex, holder, item));
                    //同时递归调用自己
                    LinearLayout floorLayout = (LinearLayout) floorView.findViewById(R.id.lly_floor);
                    addFloorViews(comment, index + 1, floorLayout, parent, commentIndex, holder, item);
                } else {
                    //判断是否显示的是最后一层
                    if (comment.fArray.size() - index < 3) {
                        //显示
                        for (int ii = comment.fArray.size() - 1; ii >= index; ii--) {
                            V3Floor floor = comment.fArray.get(ii);
                            View floorView = this.inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                            TextView fUsername = (TextView) floorView.findViewById(R.id.floor_username);
                            fUsername.setText(floor.funame);
                            TextView fNum = (TextView) floorView.findViewById(R.id.floor_num);
                            fNum.setText(String.valueOf(floor.fnum) + "楼");
                            TextView fsay = (TextView) floorView.findViewById(R.id.floor_comment);
                            UiUtils.setSpannableText(fsay, String.valueOf(floor.fusay));
                            container.addView(floorView);
                            floorView.setOnClickListener(new FloorClickListener(floorView, floor, commentIndex, holder, item));
                        }
                    } else {
                        //判断是否展开折叠项目
                        if (comment.isFold) {
                            // Once isFold is true, every remaining floor shows from the last index
                            // down to index. With 10 floors this shows 9, 8, 7, 6, 5.
                            for (int ii = comment.fArray.size() - 1; ii >= index; ii--) {
                                V3Floor floor = comment.fArray.get(ii);
                                View floorView = this.inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                                TextView fUsername = (TextView) floorView.findViewById(R.id.floor_username);
                                fUsername.setText(floor.funame);
                                TextView fNum = (TextView) floorView.findViewById(R.id.floor_num);
                                fNum.setText(String.valueOf(floor.fnum) + "楼");
                                TextView fsay = (TextView) floorView.findViewById(R.id.floor_comment);
                                fsay.setText(String.valueOf(floor.fusay));
                                UiUtils.setSpannableText(fsay, String.valueOf(floor.fusay));
                                container.addView(floorView);
                                floorView.setOnClickListener(new FloorClickListener(floorView, floor, commentIndex, holder, item));
                            }
                        } else {
                            //显示最后一层
                            V3Floor floor = comment.fArray.get(comment.fArray.size() - 1);
                            // The last floor comes first, the fold bar sits in the middle, and
                            // floor index follows the bar.
                            View floorView = this.inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                            TextView fUsername = (TextView) floorView.findViewById(R.id.floor_username);
                            fUsername.setText(floor.funame);
                            TextView fNum = (TextView) floorView.findViewById(R.id.floor_num);
                            fNum.setText(String.valueOf(floor.fnum) + "楼");
                            TextView fsay = (TextView) floorView.findViewById(R.id.floor_comment);
                            UiUtils.setSpannableText(fsay, String.valueOf(floor.fusay));
                            container.addView(floorView);
                            floorView.setOnClickListener(new FloorClickListener(floorView, floor, commentIndex, holder, item));


                            //展开折叠层
                            View floldView = this.inflater.inflate(R.layout.movie_v3comment_cell_flod, parent, false);
                            LinearLayout flodLayout = (LinearLayout) floldView.findViewById(R.id.lly_fold);
                            flodLayout.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    // getView reads the same V3Comment from the map, so the next
                                    // bind expands this comment. A reload builds new V3Comment
                                    // objects, so the expansion does not survive it.
                                    comment.isFold = true;
                                    CommentAdapter.this.notifyDataSetChanged();
                                }
                            });
                            container.addView(floldView);
                            //显示当前层级的楼层
                            V3Floor bfloor = comment.fArray.get(index);
                            View bfloorView = this.inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                            TextView bfUsername = (TextView) bfloorView.findViewById(R.id.floor_username);
                            bfUsername.setText(bfloor.funame);
                            TextView bfNum = (TextView) bfloorView.findViewById(R.id.floor_num);
                            bfNum.setText(String.valueOf(bfloor.fnum));
                            TextView bfsay = (TextView) bfloorView.findViewById(R.id.floor_comment);
                            UiUtils.setSpannableText(bfsay, String.valueOf(bfloor.fusay));
                            container.addView(bfloorView);
                            bfloorView.setOnClickListener(new FloorClickListener(bfloorView, bfloor, commentIndex, holder, item));
                        }
                    }

                }
            }

        }

        /**
         * Lets a floor open the same action dialog as a comment by wrapping the floor in a
         * V3Comment with its id, text and author name. commentPosition and item still point at the
         * parent comment, so replyTo quotes the floor but takes the reply ids from the parent
         * comment in commentsByKey.
         */
        class FloorClickListener implements OnClickListener {
            private View clickArea;
            private int commentPosition;
            private CommentHolder holder;
            private ListRow item;
            private V3Comment floorComment;

            FloorClickListener(View v, V3Floor fitem, int position, CommentHolder mholder, ListRow im) {
                this.clickArea = v.findViewById(R.id.lly_floor_click);
                this.commentPosition = position;
                this.holder = mholder;
                this.item = im;
                // Only id, comment and user.name are filled, which covers what the dialog reads:
                // id for voting and reporting, comment for copying, and both name and text for the
                // reply quote.
                this.floorComment = new V3Comment();
                this.floorComment.id = fitem.fid;
                this.floorComment.comment = fitem.fusay;
                GraphMaker maker = new GraphMaker();
                maker.name = fitem.funame;
                this.floorComment.user = maker;
            }

            @Override
            public void onClick(View v) {
                showOperaDialog(this.clickArea, floorComment, commentPosition, holder, item);
            }
        }

        /**
         * 类型为 1（分组标题）的条目固定显示
         *
         * @param viewType
         * @return
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;

        }


        /**
         * cell缓存
         */
        class CommentHolder {
            public SimpleDraweeView avatar;

            public TextView userName;

            public ImageView sexIcon;

            public TextView pubTime;

            public TextView commentText;

            public TextView dingCount;

            public Button replyButton;

            public LinearLayout allLayout;

            public LinearLayout dingLayout;

            public LinearLayout floorLayout;

            public LinearLayout usernameLayout;


            public RatingBar starBar;

            public TextView scoreText;
        }

    }

}

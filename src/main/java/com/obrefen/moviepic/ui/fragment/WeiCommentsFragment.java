/*
 * Shows the comments for one item, identified by the "wmi_id" argument, as a sectioned list of hot
 * and new comments, and lets the user post, reply to, like, dislike, copy and report them.
 * loadComments reads a cached first page or posts a request. handleCommentsResponse parses the
 * reply into commentsMap, with a hot list under "0" and a new list under "1", and refreshAdapter
 * builds CommentAdapter rows from that map. baseTime is the paging cursor these methods share: "0"
 * means the first page, which clears the map, and after a page with new comments it holds that
 * page's last add_time. Replies go through replyTo, which fills replyCommentId and replyUserId
 * from the map before showInputDialog and sendComment post the text.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * Header and footer pulls of mPullToRefreshView call back into this class through the two listener
 * interfaces. It is also the click listener for iv_action and, through the binder, for the back
 * button.
 */
public class WeiCommentsFragment extends BaseFragment implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    /**
     * Read from the "wmi_id" argument. It is sent as weiid in every request and, together with
     * commentsCmd and baseTime, forms the cache key.
     */
    private String weiId;
    /**
     * Read from "wmi_title" and shown in the title bar as "<title>--评论". A missing value shows as
     * "null" through string concatenation.
     */
    private String title;

    @Bind(R.id.commentslist)
    PinnedSectionListView mListview;
    @Bind(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;

    @Bind(R.id.lly_empty)
    LinearLayout lly_empty;
    @Bind(R.id.lly_input)
    LinearLayout lly_input;

    @Bind(R.id.iv_empty)
    ImageView iv_empty;
    @Bind(R.id.iv_action)
    ImageView iv_action;
    @Bind(R.id.tv_title)
    TextView tv_title;

    /**
     * Sent as basetime. "0" asks for the first page and makes handleCommentsResponse clear
     * commentsMap. After a page that has new comments, it becomes the add_time of the last comment
     * in the new list.
     */
    private String baseTime = "0";

    /**
     * Set by sendComment before posting and cleared by the send callbacks. A second tap while a
     * send is still running shows a wait message instead of posting twice.
     */
    private boolean isSending = false;
    /**
     * Keys of commentsMap for the hot and new lists. refreshItems passes each key through
     * Integer.valueOf, so both must stay numeric strings.
     */
    private String hotKey = "0";
    private String newKey = "1";

    /**
     * Set only when the arguments contain "isShow". When it is true, iv_action is shown and a tap
     * on it finishes the activity.
     */
    private boolean showAction = false;

    private CommentAdapter adapter = null;
    /**
     * Its insertion order is the order of sections in the list. After a first-page clear, hot is
     * put before new. A later put on a key that already exists keeps that key's place.
     */
    private Map<String, ArrayList<V3Comment>> commentsMap = new LinkedHashMap<String, ArrayList<V3Comment>>();
    /**
     * Server command used for loading comments. It is also the prefix of the cache key.
     */
    private String commentsCmd = "w_comments_get";

    /**
     * "0" in both ids marks a new top-level comment. replyTo fills them from the tapped comment,
     * and a tap on lly_input or a successful send resets them.
     */
    private String replyCommentId = "0";
    private String replyUserId = "0";
    public String replyPrefix = "";

    /**
     * Views of the input dialog, looked up from inputDialog in showInputDialog. They stay null
     * until that method first runs. sendComment is reached only through the dialog's send button,
     * so they are set by then.
     */
    private ImageView backButton = null;
    private ImageView sendButton = null;
    private EmoticonsEditText inputEditText = null;
    private TextView lengthText = null;
    private TextView replyText = null;

    /**
     * Built on first use and then reused. Its button listeners, text watcher and reply line are
     * set again on every show.
     */
    private Dialog inputDialog = null;
    private TextWatcher inputWatcher = null;
    /**
     * Emoticons shown in the dialog's horizontal strip. A tap inserts the chosen one into
     * inputEditText.
     */
    private ArrayList<EmoticonEntity> emojiList = new ArrayList<>();
    private CommonAdapter<EmoticonEntity> emojiAdapter = null;
    private RecyclerView emojiRecycler;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_comments;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        // 获取传入数据
        weiId = getArguments().getString("wmi_id");
        title = getArguments().getString("wmi_title");

        // A tap on the input bar starts a fresh top-level comment, so any reply target left from
        // an earlier reply is cleared before the dialog opens.
        lly_input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                replyCommentId = "0";
                replyUserId = "0";
                replyPrefix = "";
                showInputDialog(v, "");
            }
        });
        // Without the "isShow" key, iv_action keeps the visibility its layout gives it and gets no
        // click listener.
        if (getArguments().containsKey("isShow")) {
            showAction = getArguments().getBoolean("isShow");
            if (showAction) {
                iv_action.setVisibility(View.VISIBLE);
                iv_action.setOnClickListener(this);
            } else {
                iv_action.setVisibility(View.GONE);
            }
        }

        tv_title.setText("<" + title + ">--评论");
        iv_empty.setImageResource(R.mipmap.atxt_no_comment);
        // A header pull resets the cursor and reloads the first page. A footer pull loads the page
        // after the current cursor.
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // The adapter is created before loading so that handleCommentsResponse can append rows to
        // it. commentsMap is still empty here, so it starts with no rows.
        refreshAdapter();
        loadComments();

    }

    @Override
    protected void onFirstUserVisible() {

    }

    /**
     * 刷新Adapter
     */
    public void refreshAdapter() {
        // A new adapter is built when none exists or when the cursor is at "0". Its constructor
        // rebuilds every row from commentsMap. Otherwise the rows are rebuilt from commentsMap, so
        // a later page's hot list, which replaces the first one, gets rows of its own length.
        if (adapter == null) {
            adapter = new CommentAdapter(mContext);
            mListview.setAdapter(adapter);
        } else if (baseTime.equals("0")) {
            adapter = new CommentAdapter(mContext);
            mListview.setAdapter(adapter);
        } else {
            adapter.clear();
            adapter.refreshItems();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 发表评论
     */
    public void sendComment() {
        // The text is trimmed first, then every occurrence of replyPrefix is removed, and the rest
        // is checked. Example: a trimmed input "hi" with an empty prefix passes both checks
        // whenever the limit is at least 2, and it is posted.
        String comment = inputEditText.getText().toString().trim();

        if (!TextUtils.isEmpty(replyPrefix)) {
            comment = comment.replace(replyPrefix, "");
        }

        // An empty result, whether from blank input or from input that held only the reply prefix,
        // gets the same toast as the empty case inside.
        if (!TextUtils.isEmpty(comment)) {

            int len = comment.length();
            // The limit applies to the text after the prefix is removed, which is the text
            // postComment sends. The dialog's counter measures the trimmed text before that
            // removal, so the two differ only when the prefix was typed in.
            if (len <= AppConstants.COMMENT_MAX_LENGTH) {
                if (len != 0) {
                    if (!this.isSending) {
                        this.isSending = true;
                        postComment(comment);
                    } else {
                        Toast.makeText(mContext, "你发的太快了，请稍等", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(mContext, "你还没写评论呢", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(mContext,
                        "你的评论太多了,超过了" + AppConstants.COMMENT_MAX_LENGTH + "字限制",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "你还没写评论呢", Toast.LENGTH_SHORT).show();
        }

    }


    @OnClick(2131755387)
    @Override
    public void onClick(View v) {
        // Both the back button and iv_action close the input dialog before finishing the activity,
        // so the dialog is not left on the window of an activity that is finishing.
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
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull resets the cursor and reloads from the first page, which rebuilds the
        // adapter.
        baseTime = "0";
        loadComments();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Uses the current baseTime, so after the first page this asks for the page that follows
        // the last loaded comment. A footer pull keeps the current cursor.
        loadComments();
    }

    /**
     * Ends the pull-to-refresh animation and shows the stored KEY_NOW_DATE value as the
     * last-updated time. The null check matters because the binder's unbind sets
     * mPullToRefreshView to null, and network callbacks can arrive after that.
     */
    public void updateRefreshTime() {
        if (mPullToRefreshView != null) {
            mPullToRefreshView.onRefreshComplete();
            mPullToRefreshView.setLastUpdated("最后更新:"
                    + AppUtils.loadString(getActivity(), AppConstants.KEY_NOW_DATE));
        }
    }

    public void loadComments() {

        // The key joins command, cursor and item id, for example "w_comments_get" + "0" + weiId
        // for the first page. In this class only handleCommentsResponse writes it, and only for a
        // first page fetched from the network. A first-page load or header pull that finds a
        // cached copy reads that copy and sends no request.
        final String cache = FileCache
                .readCache(this.commentsCmd + baseTime + this.weiId);
        if (cache == null) {

            try {
                JSONObject json = ApiUtils.buildGmParams();
                json.put("gmcmd", this.commentsCmd);

                // weiid、limit、load和basetime
                JSONObject jsonData = new JSONObject();
                jsonData.put("weiid", this.weiId);
                // Asks for pages of 20 comments. basetime carries the cursor kept in baseTime.
                jsonData.put("limit", "20");
                jsonData.put("load", "1");
                jsonData.put("basetime", baseTime);
                // The inner parameters travel as URL-encoded JSON in "gmc". handleCommentsResponse
                // decodes the reply content the same way with URLDecoder.
                json.put("gmc",
                        URLEncoder.encode(jsonData.toString(), "utf-8"));

                ServerApi.postJsonWithCoin(mContext,
                        256, json.toString(),
                        new RequestCallback3() {
                            @Override
                            public void onResult(ResponeInfo result,
                                                 boolean is_disk_cache, int statusCode) {
                                handleCommentsResponse(result, false);
                            }

                            @Override
                            public void onBefore(Request request) {
                                // The blocking loading dialog shows only while nothing has been
                                // loaded yet. Later pulls rely on the pull view's own indicator.
                                if (commentsMap.size() == 0) {
                                    LoadingDialogManager.showLoading(
                                            getActivity(), "加载中...");
                                }

                            }

                            @Override
                            public void onError(int method, int statusCode) {

                                updateRefreshTime();
                                LoadingDialogManager.dismissLoading();
                            }

                            @Override
                            public void onAfter() {
                                // Both the error path and the completion path stop the refresh
                                // indicator and the loading dialog. For a reply with status 1,
                                // handleCommentsResponse also does this in its finally block.
                                LoadingDialogManager.dismissLoading();
                                updateRefreshTime();
                            }
                        }, false);
            } catch (JSONException e) {

            } catch (UnsupportedEncodingException e) {

            }
        } else {
            // 读取缓存
            new Handler().postDelayed(new Runnable() {
                // The cached reply is handled 500 ms later on the thread that called loadComments,
                // through the same path as a network reply. fromCache is true, so the reply is not
                // saved again.
                public void run() {
                    handleCommentsResponse(JsonUtils.getInstance().fromJson2(cache, ResponeInfo.class), true);
                }
            }, 500);

        }

    }

    /**
     * Turns one comments reply into commentsMap entries and adapter rows. A status other than 1
     * leaves the map, the rows and the cursor unchanged.
     */
    private void handleCommentsResponse(ResponeInfo result, boolean fromCache) {

        // When isDestory is set, the reply is dropped without touching the list views. Only the
        // refresh indicator and the loading dialog are closed.
        if (isDestory) {
            updateRefreshTime();
            LoadingDialogManager.dismissLoading();
            return;
        }

        if (result.getStatus() == 1) {

            try {

                // A first-page reply replaces all loaded data. Later pages keep the map and add to
                // it.
                if (baseTime.equals("0")) {
                    commentsMap.clear();
                }
                // The content arrives URL-encoded, so it is decoded as UTF-8 before being parsed
                // as a JSON object.
                String resultData = URLDecoder.decode(result.getContent(),
                        "utf-8");
                JSONObject jsonResult = new JSONObject(resultData);

                // *********** 获取热评 ***********
                if (jsonResult.has("hot_comments")) {

                    ArrayList<V3Comment> arrlist = new ArrayList<V3Comment>();

                    JSONArray hotCommentArr = jsonResult
                            .getJSONArray("hot_comments");
                    for (int i = 0; i < hotCommentArr.length(); i++) {

                        // Each getString or getJSONObject below throws JSONException when its key
                        // is missing. That stops parsing for the whole reply, and the exception is
                        // caught at the end of the method.
                        V3Comment hotComment = new V3Comment();
                        JSONObject hotCommentObj = hotCommentArr
                                .getJSONObject(i);
                        // comment_id
                        hotComment.id = hotCommentObj.getString("id");
                        // 评论颜色
                        hotComment.txtcolor = hotCommentObj
                                .getString("txtcolor");
                        // An empty colour falls back to grey "#808080". Otherwise the server value
                        // gets a "#" prefix, so "ff6600" becomes "#ff6600" for Color.parseColor in
                        // getView.
                        if (TextUtils.isEmpty(hotComment.txtcolor)) {
                            hotComment.txtcolor = "#808080";
                        } else {
                            hotComment.txtcolor = "#" + hotComment.txtcolor;
                        }

                        hotComment.comment = hotCommentObj
                                .getString("txtcontent");
                        hotComment.oo = hotCommentObj.getString("oo");
                        hotComment.xx = hotCommentObj.getString("xx");
                        hotComment.alert = hotCommentObj.getString("alert");
                        hotComment.add_time = hotCommentObj.getString("addtime");
						hotComment.show_time = hotCommentObj
								.getString("showtime");

                        // user
                        JSONObject userObj = hotCommentObj.getJSONObject("user");
                        GraphMaker fpuser = new GraphMaker();
                        fpuser.id = userObj.getString("id");
                        fpuser.name = userObj.getString("name");
                        fpuser.avatar = userObj.getString("avatar");
                        fpuser.sex = userObj.getString("sex");
                        fpuser.works = userObj.getString("works");
                        fpuser.belike = userObj.getString("belike");
                        fpuser.role = userObj.getString("role");
                        fpuser.level = userObj.getString("level");
                        hotComment.user = fpuser;

                        // floors
                        if (hotCommentObj.has("floors")) {
                            JSONArray fArray = hotCommentObj
                                    .getJSONArray("floors");

                            if (fArray.length() > 0) {
                                ArrayList<V3Floor> hotFloors = new ArrayList<>();
                                for (int j = 0; j < fArray.length(); j++) {
                                    V3Floor hotFloor = new V3Floor();
                                    JSONObject fObj = fArray.getJSONObject(j);

                                    hotFloor.fid = fObj.getString("floor_id");
                                    hotFloor.fuid = fObj.getString("floor_userid");
                                    // getInt accepts a number or a numeric string and throws
                                    // JSONException for anything else.
                                    hotFloor.fnum = fObj.getInt("floor_num");
                                    hotFloor.funame = fObj
                                            .getString("floor_user_name");
                                    hotFloor.fusay = fObj
                                            .getString("floor_user_say");
                                    hotFloors.add(hotFloor);
                                }
                                hotComment.fArray = hotFloors;
                            }

                        }

                        arrlist.add(hotComment);
                    }
                    // Putting a key that already exists keeps its position in the LinkedHashMap,
                    // so on later pages the hot section stays ahead of the new one.
                    commentsMap.put(hotKey, arrlist);
                }

                // *********** 获取最新 ***********
                JSONArray commentArr = jsonResult.getJSONArray("comments");
                // An empty page means either no comments at all, when the map is empty and the
                // empty layout is shown, or the end of paging, which gets a toast. This branch
                // does not call refreshAdapter and keeps baseTime, so another footer pull repeats
                // the same request.
                if (commentArr.length() == 0) {

                    if (commentsMap.size() == 0) {
                        lly_empty.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(mContext, "亲...没有了哦", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    ArrayList<V3Comment> list;

                    // New comments from later pages are appended to the existing list object, so
                    // the indices stored in earlier rows stay valid.
                    if (commentsMap.containsKey(newKey)) {
                        list = commentsMap.get(newKey);
                    } else {
                        list = new ArrayList<V3Comment>();
                    }

                    for (int i = 0; i < commentArr.length(); i++) {

                        V3Comment comment = new V3Comment();
                        JSONObject commentObj = commentArr.getJSONObject(i);
                        // id
                        comment.id = commentObj.getString("id");
                        // color
                        comment.txtcolor = commentObj.getString("txtcolor");
                        if (TextUtils.isEmpty(comment.txtcolor)) {
                            comment.txtcolor = "#808080";
                        } else {
                            comment.txtcolor = "#" + comment.txtcolor;
                        }

                        comment.comment = commentObj.getString("txtcontent");
                        comment.oo = commentObj.getString("oo");
                        comment.xx = commentObj.getString("xx");
                        comment.alert = commentObj.getString("alert");
                        comment.add_time = commentObj.getString("addtime");
						comment.show_time = commentObj
								.getString("showtime");

                        // user
                        JSONObject userObj = commentObj.getJSONObject("user");
                        GraphMaker fpuser = new GraphMaker();
                        fpuser.id = userObj.getString("id");
                        fpuser.name = userObj.getString("name");
                        fpuser.avatar = userObj.getString("avatar");
                        fpuser.sex = userObj.getString("sex");
                        fpuser.works = userObj.getString("works");
                        fpuser.belike = userObj.getString("belike");
                        fpuser.role = userObj.getString("role");
                        fpuser.level = userObj.getString("level");
                        comment.user = fpuser;

                        // floors
                        if (commentObj.has("floors")) {

                            JSONArray fArray = commentObj
                                    .getJSONArray("floors");

                            if (fArray.length() > 0) {
                                ArrayList<V3Floor> hotFloors = new ArrayList<>();
                                for (int j = 0; j < fArray.length(); j++) {
                                    V3Floor hotFloor = new V3Floor();
                                    JSONObject fObj = fArray.getJSONObject(j);

                                    hotFloor.fid = fObj.getString("floor_id");
                                    hotFloor.fuid = fObj
                                            .getString("floor_userid");
                                    hotFloor.fnum = fObj.getInt("floor_num");
                                    hotFloor.funame = fObj
                                            .getString("floor_user_name");
                                    hotFloor.fusay = fObj
                                            .getString("floor_user_say");
                                    hotFloors.add(hotFloor);
                                }
                                comment.fArray = hotFloors;
                            }

                        }

                        list.add(comment);

                        // Appends one row to the adapter currently in use. The stored index is the
                        // comment's position in the newKey list, and getView and replyTo use that
                        // index to find the comment again. A few lines below, refreshAdapter
                        // replaces this adapter on a first page and rebuilds its rows on a later one.
                        this.adapter.addItem(newKey, list.indexOf(comment));
                    }
                    // Putting the list after the loop places the new key behind any hot key on a
                    // first page. On later pages the list object is already in the map.
                    commentsMap.put(newKey, list);
                    // The key built here always has "0" as its cursor part, which matches the key
                    // loadComments reads for a first page.
                    if (!fromCache && baseTime.equals("0")) {
                        FileCache.saveCacheAsync(
                                JsonUtils.getInstance().toJson(result), this.commentsCmd
                                + baseTime + this.weiId);
                    }

                    refreshAdapter();

                    if(commentsMap.size()>0){
                        // The paging cursor becomes the add_time of the oldest loaded new comment.
                        // The next footer pull sends it as basetime and appends the returned page
                        // to the same list.
                        baseTime = commentsMap.get(newKey)
                                .get(commentsMap.get(newKey).size() - 1).add_time;
                    }else{
                        lly_empty.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e) {
                // A parse failure is only logged. Entries and rows added before the failing field
                // remain, and the finally block still ends the refresh indicator.
                Logger.error("JSONException:" + e.getMessage());

            } catch (UnsupportedEncodingException e) {
                Logger.error("UnsupportedEncodingException:" + e.getMessage());

            } finally {
                updateRefreshTime();
                LoadingDialogManager.dismissLoading();
            }
        }
    }

    /**
     * Sends the text with the current reply ids, where ids of "0" make it a top-level comment. The
     * list is not reloaded after sending.
     */
    private void postComment(String comment) {
        try {

            JSONObject json = ApiUtils.buildGmParams();
            json.put("gmcmd", "w_send_comment");

            JSONObject jsonData = new JSONObject();
            jsonData.put("weiid", this.weiId);
            jsonData.put("comment", comment);
            jsonData.put("reply_user_id", replyUserId);
            jsonData.put("reply_comment_id", replyCommentId);
            jsonData.put("is_get_comments", "0");

            json.put("gmc", URLEncoder.encode(jsonData.toString(), "utf-8"));

            ServerApi.postJsonWithCoin(mContext, 256,
                    json.toString(), new RequestCallback3() {
                        @Override
                        public void onResult(ResponeInfo result,
                                             boolean is_disk_cache, int statusCode) {
                            // isSending is cleared here and in onAfter, so a failed or finished
                            // request allows another send.
                            isSending = false;
                            LoadingDialogManager.dismissLoading();
                            // On success the input, the reply target and the dialog are reset, so
                            // the next send starts as a top-level comment. On failure they stay as
                            // they are and the server's message is shown, so the same text can be
                            // sent again.
                            if (result.getStatus() == 1) {

                                Toast.makeText(mContext, "评论发表成功,等待审核中...",
                                        Toast.LENGTH_SHORT).show();
                                // The empty layout is hidden on success even though no row is
                                // added to the list.
                                if (lly_empty.getVisibility() == View.VISIBLE) {
                                    lly_empty.setVisibility(View.GONE);
                                }
                                inputEditText.setText("");

                                replyCommentId = "0";
                                replyUserId = "0";
                                replyPrefix = "";

                                if (inputDialog != null && inputDialog.isShowing()) {
                                    inputDialog.dismiss();
                                }

                            } else {
                                Toast.makeText(mContext, result.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onBefore(Request request) {
                            LoadingDialogManager.showLoading(getActivity(),
                                    "正在发送评论...");
                        }

                        @Override
                        public void onError(int method, int statusCode) {

                        }

                        @Override
                        public void onAfter() {
                            LoadingDialogManager.dismissLoading();
                            isSending = false;
                        }
                    }, false);

        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 回复人
     */
    public void replyTo(String userName, int index, ReplyTarget replyTarget) {

        replyPrefix = userName;

        if (replyTarget != null && replyTarget.key.equals(hotKey)) {

            replyCommentId = commentsMap.get(hotKey).get(index).id;
            replyUserId = commentsMap.get(hotKey).get(index).user.id;
        } else {
            replyCommentId = commentsMap.get(newKey).get(index).id;
            replyUserId = commentsMap.get(newKey).get(index).user.id;
        }

        showInputDialog(lly_input, userName);
    }

    private void showInputDialog(View v, String replyString) {

        // The dialog and its emoticon strip are built once. Later calls reuse them and only rebind
        // listeners and set the reply text again.
        if (inputDialog == null) {
            inputDialog = new Dialog(getActivity(), R.style.CommentsDialog);
            inputDialog.setContentView(R.layout.dialog_comment);
            // 让输入框上滑
            inputDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            inputEditText = (EmoticonsEditText) inputDialog
                    .findViewById(R.id.dialog_et_content);
            EmoticonEditorSetup.setupEditor(inputEditText);
            emojiRecycler = (RecyclerView)inputDialog.findViewById(R.id.ry_emoji);
            LinearLayoutManager ms = new LinearLayoutManager(mContext);
            ms.setOrientation(LinearLayout.HORIZONTAL);
            emojiRecycler.setLayoutManager(ms);
            emojiList.clear();
            // emojiList is replaced by the parsed list. The adapter below and the item click
            // handler both use this new list, so a clicked position refers to the same data the
            // strip shows.
            emojiList = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
            emojiAdapter = new CommonAdapter<EmoticonEntity>(mContext, R.layout.item_emoji,emojiList) {

                @Override
                protected void convert(ViewHolder holder, EmoticonEntity emojiBean, int position) {
                    convertEmoji(holder,emojiBean,position);
                }

                protected void convertEmoji(ViewHolder holder, EmoticonEntity emojiBean, int position) {
                    SimpleDraweeView iv_emoji = holder.getView(R.id.iv_emoji);
                    iv_emoji.setImageURI(Uri.parse((emojiBean.getIconUri()).replace("assets://","asset:///")));
                }
            };
            emojiRecycler.setAdapter(emojiAdapter);
            emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    UiUtils.insertEmoticon(emojiList.get(position),inputEditText);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

        }

        // These listeners are set again on every show, and each replaces the earlier one on the
        // same button.
        backButton = (ImageView) inputDialog.findViewById(R.id.dialog_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (inputDialog != null && inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }

            }
        });

        sendButton = (ImageView) inputDialog.findViewById(R.id.dialog_iv_send);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendComment();
            }
        });

        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();

        // The earlier watcher is removed before the new one is added, so repeated shows do not
        // stack watchers. On the first show inputWatcher is still null.
        inputEditText.removeTextChangedListener(inputWatcher);
        inputWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The send button is enabled only for non-blank text. The counter shows the limit
                // minus the trimmed length and turns red when negative, so text 3 characters over
                // the limit shows -3 in red.
                int len = inputEditText.getText().toString().trim().length();
                if (len != 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
                int result = AppConstants.COMMENT_MAX_LENGTH - len;
                if (result < 0) {
                    lengthText.setTextColor(Color.RED);
                } else {
                    lengthText.setTextColor(Color.parseColor("#90000000"));
                }
                lengthText.setText(String.valueOf(result));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        inputEditText.addTextChangedListener(inputWatcher);

        // Sets the button state for text left over from an earlier show, because the watcher runs
        // only on later edits.
        if (inputEditText.getText().toString().trim().length() == 0) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }

        // lengthText is looked up after the watcher is added. The watcher reads it only on a later
        // text change, and by then it is set.
        lengthText = (TextView) inputDialog.findViewById(R.id.dialog_tv_strlen);

        replyText = (TextView) inputDialog.findViewById(R.id.dialog_tv_huifu);
        // Joining with a String turns the result of Html.fromHtml into plain text: tags in the
        // reply string are stripped and entities decoded, but no styling is kept.
        if (replyString.trim().length() > 0) {
            replyText.setVisibility(View.VISIBLE);
            replyText.setText("回复:" + Html.fromHtml(replyString));
        } else {
            replyText.setText("");
            replyText.setVisibility(View.GONE);
        }

        if (inputDialog != null && !inputDialog.isShowing()) {
            inputDialog.show();
        }

    }

    /**
     * One adapter row. key names the commentsMap list, and index, a decimal string, is the
     * comment's position in that list. Header rows carry "0" as their index.
     */
    class ReplyTarget {
        public final int type;// 1:分组标题 0:评论
        public String key;
        public String index;

        public ReplyTarget(int type, String key, String index) {
            this.type = type;
            this.key = key;
            this.index = index;
        }

    }

    /**
     * Flattens commentsMap into rows, giving each key one header row followed by one row per
     * comment. Rows hold only key and index, and getView reads the comment from commentsMap each
     * time, so the map must not shrink or reorder without rebuilding the rows. The adapter also
     * owns one operations dialog and one report dialog that all rows share.
     */
    public class CommentAdapter extends ArrayAdapter<ReplyTarget> implements
            PinnedSectionListView.PinnedSectionAdapter {

        private LayoutInflater inflater = null;
        private PopupWindow popupWindow = null;
        private View anchorView = null;
        private Dialog operaDialog = null;

        private TextView likeView;
        private TextView dislikeView;
        private TextView replyView;
        private TextView reportView;
        private TextView copyView;
        private ImageView closeView;
        //举报
        private String[] reasons = new String[]{"广告", "透剧", "辱骂", "其它"};
        private AlertDialog reportDialog = null;
        private AlertDialog.Builder adb = null;

        public CommentAdapter(Context context) {
            // The resource ids are 0 because getView inflates its own layouts instead of using
            // ArrayAdapter's.
            super(context, 0, 0);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            refreshItems();
        }

        /**
         * Appends rows without clearing; refreshAdapter clears first when it rebuilds. Example: 2
         * hot and 3 new comments give 7 rows: header "0", indices 0 and 1, header "1", then
         * indices 0 to 2.
         */
        public void refreshItems() {

            this.onSectionCount(WeiCommentsFragment.this.commentsMap.size());
            for (Map.Entry<String, ArrayList<V3Comment>> entry : WeiCommentsFragment.this.commentsMap
                    .entrySet()) {
                ReplyTarget rt = new ReplyTarget(1, entry.getKey(), "0");
                // Integer.valueOf requires every key to be a numeric string. Both hooks are empty
                // in this class.
                this.onSectionBound(rt, Integer.valueOf(entry.getKey()));

                this.add(rt);
                ArrayList<V3Comment> comments = (ArrayList<V3Comment>) WeiCommentsFragment.this.commentsMap
                        .get(entry.getKey());
                int len = comments.size();

                for (int i = 0; i < len; i++) {
                    this.add(new ReplyTarget(0, entry.getKey(), String.valueOf(i)));
                }

            }

        }

        /**
         * Rows are appended at the end of the adapter, so this fits only the last section, which
         * is where handleCommentsResponse uses it for new comments.
         */
        public void addItem(String key, int position) {
            this.add(new ReplyTarget(0, key, String.valueOf(position)));
        }

        protected void onSectionCount(int count) {
        }

        protected void onSectionBound(ReplyTarget section, int position) {
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // Comment cells are recycled through the CommentViewHolder kept in their tag. Header
            // rows discard that cell and inflate a fresh section view every time, and that view
            // has no tag.
            CommentViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_comment_item,
                        parent, false);
                viewHolder = new CommentViewHolder();
                viewHolder.avatar = (SimpleDraweeView) convertView
                        .findViewById(R.id.user_img);
                viewHolder.sexIcon = (ImageView) convertView
                        .findViewById(R.id.iv_sex);

                viewHolder.username = (TextView) convertView
                        .findViewById(R.id.tv_username);
                viewHolder.pubTime = (TextView) convertView
                        .findViewById(R.id.tv_pubtime);
                viewHolder.commentText = (TextView) convertView
                        .findViewById(R.id.tv_comment);
                viewHolder.replyButton = (Button) convertView
                        .findViewById(R.id.btn_hf);
                viewHolder.allLayout = (LinearLayout) convertView
                        .findViewById(R.id.lly_all);
                viewHolder.dingLayout = (LinearLayout) convertView
                        .findViewById(R.id.lly_ding);
                viewHolder.dingText = (TextView) convertView
                        .findViewById(R.id.tv_ding);
                viewHolder.floorLayout = (LinearLayout) convertView
                        .findViewById(R.id.lly_floor);

                viewHolder.usernameLayout = (LinearLayout) convertView
                        .findViewById(R.id.lly_username);
                viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_star);
                viewHolder.scoreText = (TextView) convertView.findViewById(R.id.tv_csorce);

                convertView.setTag(viewHolder);

            } else {

                viewHolder = (CommentViewHolder) convertView.getTag();
            }

            final ReplyTarget rt = getItem(position);
            final CommentViewHolder currentHolder = viewHolder;

            // A header's title depends only on whether its key equals hotKey.
            if (rt.type == 1) {
                convertView = inflater
                        .inflate(R.layout.section_item, parent, false);
                TextView tv_header = (TextView) convertView
                        .findViewById(R.id.tv_sname);

                if (rt.key.equals(hotKey)) {
                    tv_header.setText("热门评论");
                } else {

                    tv_header.setText("最新评论");
                }

            } else {

                final int commentIndex = Integer.valueOf(rt.index);
                final ArrayList<V3Comment> list = commentsMap.get(rt.key);

                // A row whose index no longer fits its list, or is -1 from indexOf, returns the
                // recycled cell unchanged instead of failing.
                if (list == null || commentIndex >= list.size()
                        || commentIndex == -1) {

                    return convertView;
                } else {
                    final V3Comment comment = list.get(commentIndex);

                    viewHolder.username.setText(comment.user.name);
                    viewHolder.pubTime.setText(comment.show_time);

                    //=============字体颜色
                    if (!TextUtils.isEmpty(comment.txtcolor)) {
                        // Parsed comments always carry a colour, either the server's value or the
                        // grey default.
                        viewHolder.commentText.setTextColor(Color
                                .parseColor(comment.txtcolor));
                    }
                    UiUtils.setSpannableText(viewHolder.commentText,
                            comment.comment);

                    viewHolder.dingText.setText(comment.oo);
                    // A tap on the text opens the operations dialog with this comment, its index
                    // and its row; the reply action uses the index and row to find the comment
                    // again.
                    viewHolder.commentText
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // 弹出操作框
                                    showCommentOperations(v, comment,
                                            commentIndex, currentHolder, rt);

                                }
                            });

                    // 楼层
                    if (comment.fArray != null) {
                        // The floor area is cleared on every bind, because a recycled cell may
                        // still hold another comment's floors.
                        if (comment.fArray.size() > 0) {
                            viewHolder.floorLayout.removeAllViews();
                            addFloorViews(comment, 0, viewHolder.floorLayout,
                                    parent, commentIndex, currentHolder, rt);
                        } else {
                            viewHolder.floorLayout.removeAllViews();
                        }
                    } else {
                        viewHolder.floorLayout.removeAllViews();
                    }

                    viewHolder.dingLayout
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // An id of "0" marks a comment not yet reviewed, and votes,
                                    // replies and reports are refused for it.
                                    if (comment.id.equals("0")) {
                                        Toast.makeText(mContext, "该评论善未审核，不能操作",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        ServerApi.submitCommentVote(mContext,comment.id,"3",weiId,new RequestCallback3() {
                                                    @Override
                                                    public void onResult(
                                                            ResponeInfo result,
                                                            boolean is_disk_cache, int statusCode) {

                                                        if (result.getStatus() == 1) {

                                                            try {
                                                                // On success the like count goes up by one locally,
                                                                // so "12" becomes "13". A non-numeric count stays as
                                                                // it is, and the finally block shows it either way.
                                                                comment.oo = String
                                                                        .valueOf(Integer
                                                                                .valueOf(comment.oo) + 1);
                                                            } catch (NumberFormatException e) {
                                                            } finally {
                                                                currentHolder.dingText
                                                                        .setText(comment.oo);
                                                            }

                                                        } else {
                                                            Toast.makeText(
                                                                    mContext,
                                                                    result.getMessage(),
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(
                                                            int method, int statusCode) {

                                                    }

                                                    @Override
                                                    public void onBefore(
                                                            Request request) {

                                                        // The cast requires the adapter's context to be an
                                                        // Activity.
                                                        LoadingDialogManager
                                                                .showLoading(
                                                                        (Activity) mContext,
                                                                        "请稍候");
                                                    }

                                                    @Override
                                                    public void onAfter() {

                                                        LoadingDialogManager
                                                                .dismissLoading();

                                                    }
                                                });
                                    }

                                }
                            });
                    // Sex "1" and "2" each show their own icon, and any other value hides the
                    // icon.
                    if (comment.user.sex.equals("1")) {
                        viewHolder.sexIcon.setImageResource(R.mipmap.sex_boy);
                        viewHolder.sexIcon.setVisibility(View.VISIBLE);
                    } else if (comment.user.sex.equals("2")) {
                        viewHolder.sexIcon.setImageResource(R.mipmap.sex_gril);
                        viewHolder.sexIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.sexIcon.setVisibility(View.GONE);
                    }
                    UiUtils.loadBorderedImage(mContext,
                            viewHolder.avatar, comment.user.avatar,
                            R.mipmap.face_default, true, true, "#ffffffff",
                            "#efefef", 2.0f);

                    // A score of "8" shows 4 stars on the rating bar and the text "8". A score of
                    // "0" or a non-numeric score hides both.
                    if (!comment.usersorce.equals("0")) {
                        try {
                            viewHolder.ratingBar.setVisibility(View.VISIBLE);
                            viewHolder.ratingBar.setRating((Float.parseFloat(comment.usersorce) / 2f));
                            viewHolder.scoreText.setVisibility(View.VISIBLE);
                            viewHolder.scoreText.setText(comment.usersorce);
                        } catch (NumberFormatException e) {
                            viewHolder.ratingBar.setVisibility(View.GONE);
                            viewHolder.scoreText.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.ratingBar.setVisibility(View.GONE);
                        viewHolder.scoreText.setVisibility(View.GONE);
                    }
                    viewHolder.replyButton.setFocusable(true);
                    viewHolder.replyButton
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The reply prefix is "//@" + user name + ":" + comment text.
                                    // commentIndex and rt tell replyTo which list entry supplies
                                    // the reply ids.
                                    if (!comment.id.equals("0")) {

                                        StringBuilder sb = new StringBuilder();
                                        sb.append("//@").append(comment.user.name)
                                                .append(":").append(comment.comment);

                                        replyTo(sb.toString(), commentIndex, rt);
                                    } else {
                                        Toast.makeText(mContext, "该评论善未审核，不能回复",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    // Taps on the avatar and on the user-name area both open the poster's user
                    // center by user id.
                    viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openUserCenter(mContext, comment.user.id);
                            Log.e("CommentLog", comment.user.role + comment.user.level);
                        }
                    });
                    viewHolder.usernameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openUserCenter(mContext, comment.user.id);
                        }
                    });

                }
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // The two view types match the two ReplyTarget.type values, 0 for comments and 1 for
            // headers, which getItemViewType returns directly.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return this.getItem(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int position) {

            // Returns true only for an argument of 1, which is the value getItemViewType gives
            // header rows.
            return (position == 1) ? true : false;
        }

        /**
         * Serves both comments and floors. A tap while the dialog is showing closes it. Otherwise
         * all six listeners are bound again to this comment, position and row before it shows,
         * because each listener captures these values. Like, dislike, report and copy act on the
         * comment passed in, while reply goes through position and replyTarget to replyTo.
         */
        private void showCommentOperations(View v, final V3Comment comment,
                                           final int position, final CommentViewHolder viewHolder,
                                           final ReplyTarget replyTarget) {
            // The dialog and its views are created on first use and kept for as long as this
            // adapter lives. When refreshAdapter builds a new adapter, it gets its own dialog.
            if (operaDialog == null) {
                operaDialog = new Dialog(mContext, R.style.dialog_coin);
                operaDialog.setContentView(R.layout.dialog_commentopera);
                operaDialog.getWindow().setGravity(Gravity.CENTER);
                likeView = (TextView) operaDialog.findViewById(R.id.tv_like);
                dislikeView = (TextView) operaDialog
                        .findViewById(R.id.tv_dislike);
                replyView = (TextView) operaDialog.findViewById(R.id.tv_reply);
                copyView = (TextView) operaDialog.findViewById(R.id.tv_copy);
                reportView = (TextView) operaDialog.findViewById(R.id.tv_jvbao);
                closeView = (ImageView) operaDialog.findViewById(R.id.iv_close);

            }

            if (operaDialog != null) {
                if (operaDialog.isShowing()) {
                    operaDialog.dismiss();
                } else {
                    likeView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (comment.id.equals("0")) {
                                Toast.makeText(mContext, "该评论善未审核，不能操作",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                ServerApi.submitCommentVote(mContext,comment.id,"3",weiId,new RequestCallback3() {
                                            @Override
                                            public void onResult(
                                                    ResponeInfo result,
                                                    boolean is_disk_cache, int statusCode) {

                                                if (result.getStatus() == 1) {
                                                    try {
                                                        comment.oo = String.valueOf(Integer.valueOf(comment.oo) + 1);
                                                    } catch (NumberFormatException e) {
                                                    } finally {
                                                        viewHolder.dingText.setText(comment.oo);
                                                    }
                                                    Toast.makeText(mContext, "赞 ＋1",
                                                            Toast.LENGTH_SHORT).show();

                                                } else {
                                                    Toast.makeText(mContext,
                                                            result.getMessage(),
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }

                                            @Override
                                            public void onError(int method,
                                                                int statusCode) {

                                            }

                                            @Override
                                            public void onBefore(
                                                    Request request) {

                                                // The dialog closes as soon as the request starts
                                                // and again when it ends, whichever finds it still
                                                // showing.
                                                if (operaDialog != null) {
                                                    if (operaDialog.isShowing()) {
                                                        operaDialog.dismiss();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onAfter() {

                                                if (operaDialog != null) {
                                                    if (operaDialog.isShowing()) {
                                                        operaDialog.dismiss();
                                                    }
                                                }

                                            }
                                        });

                            }

                        }
                    });
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (operaDialog != null) {
                                if (operaDialog.isShowing()) {
                                    operaDialog.dismiss();
                                }
                            }
                        }
                    });
                    // Copy puts the text of the comment passed in on the clipboard, which is the
                    // floor's text when it was opened from a floor.
                    copyView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (comment != null) {
                                AppUtils.copyToClipboard(comment.comment, mContext);
                                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT)
                                        .show();
                                if (operaDialog != null) {
                                    if (operaDialog.isShowing()) {
                                        operaDialog.dismiss();
                                    }
                                }
                            }
                        }
                    });
                    dislikeView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (comment.id.equals("0")) {
                                Toast.makeText(mContext, "该评论善未审核，不能操作",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                ServerApi.submitCommentDown(mContext,comment.id,"3",weiId,new RequestCallback3() {
                                            @Override
                                            public void onResult(
                                                    ResponeInfo result,
                                                    boolean is_disk_cache, int statusCode) {

                                                if (result.getStatus() == 1) {
                                                    try {
                                                        // The dislike count is raised only on the comment
                                                        // object; no view in the row shows it.
                                                        comment.xx = String.valueOf(Integer.valueOf(comment.xx) + 1);
                                                    } catch (NumberFormatException e) {
                                                    }
                                                    Toast.makeText(mContext, "踩 ＋1",
                                                            Toast.LENGTH_SHORT).show();

                                                } else {
                                                    Toast.makeText(mContext,
                                                            result.getMessage(),
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }

                                            @Override
                                            public void onError(int method,
                                                                int statusCode) {

                                            }

                                            @Override
                                            public void onBefore(
                                                    Request request) {

                                                if (operaDialog != null) {
                                                    if (operaDialog.isShowing()) {
                                                        operaDialog.dismiss();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onAfter() {

                                                if (operaDialog != null) {
                                                    if (operaDialog.isShowing()) {
                                                        operaDialog.dismiss();
                                                    }
                                                }
                                            }
                                        });

                            }

                        }
                    });

                    replyView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (operaDialog != null) {
                                if (operaDialog.isShowing()) {
                                    operaDialog.dismiss();
                                }
                            }
                            if (!comment.id.equals("0")) {

                                StringBuilder sb = new StringBuilder();
                                sb.append("//@").append(comment.user.name)
                                        .append(":").append(comment.comment);

                                // For a floor, position and replyTarget belong to the parent
                                // comment, so the reply ids come from the parent comment and its
                                // user, not from the floor.
                                replyTo(sb.toString(), position, replyTarget);
                            } else {
                                Toast.makeText(mContext, "该评论善未审核，不能回复",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    reportView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (comment.id.equals("0")) {
                                Toast.makeText(mContext, "该评论善未审核，不能操作",
                                        Toast.LENGTH_SHORT).show();
                            } else {

                                if (operaDialog != null) {
                                    if (operaDialog.isShowing()) {
                                        operaDialog.dismiss();
                                    }
                                }
                                // The builder is kept and reused, so its title, items and cancel
                                // button are set again before every show.
                                if (adb == null) {
                                    adb = new AlertDialog.Builder(mContext);
                                }

                                adb.setTitle("举报原因:");
                                adb.setItems(reasons,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                // which is the zero-based index of the chosen
                                                // reason, and the server receives which + 1.
                                                ServerApi.reportAlert(mContext,"3",weiId,"COMMENT",comment.id, String.valueOf(which + 1), new RequestCallback3() {
                                                    @Override
                                                    public void onResult(ResponeInfo result, boolean is_disk_cache, int statusCode) {
                                                        if (result.getStatus() == 1) {
                                                            try {
                                                                // The local report count goes up by one; no view
                                                                // shows it.
                                                                comment.alert = String.valueOf(Integer.valueOf(comment.alert) + 1);
                                                            } catch (NumberFormatException e) {
                                                            }
                                                            Toast.makeText(mContext, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(int method, int statusCode) {
                                                        Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onBefore(Request request) {
                                                        if (operaDialog != null) {
                                                            if (operaDialog.isShowing()) {
                                                                operaDialog.dismiss();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onAfter() {
                                                        if (operaDialog != null) {
                                                            if (operaDialog.isShowing()) {
                                                                operaDialog.dismiss();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                adb.setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                            }
                                        });

                                // A tap outside the report dialog cancels it without sending
                                // anything.
                                reportDialog = adb.show();
                                reportDialog.setCanceledOnTouchOutside(true);
                            }

                        }
                    });

                    if (operaDialog != null) {
                        if (operaDialog.isShowing()) {
                            operaDialog.dismiss();
                        }
                    }

                    operaDialog.show();
                }

            }

        }

        /**
         * Views of one comment cell, found once and kept in the cell's tag for reuse.
         */
        class CommentViewHolder {
            public SimpleDraweeView avatar;
            public ImageView sexIcon;
            public TextView username;
            public TextView pubTime;
            public TextView commentText;
            public TextView dingText;
            public Button replyButton;
            public LinearLayout allLayout;
            public LinearLayout dingLayout;
            public LinearLayout floorLayout;
            public LinearLayout usernameLayout;
            public RatingBar ratingBar;
            public TextView scoreText;
        }

        /**
         * Draws a comment's floors recursively, starting at index 0, with each of the first five
         * placed inside the lly_floor of the floor before it. From index 5 on, two or fewer
         * remaining floors are added in reverse order. With more remaining, the last floor, a fold
         * view and the floor at index 5 are shown until the fold view is tapped, and after that
         * all remaining floors show in reverse order. Example: 10 floors show 0 to 4 nested, then
         * 9, the fold view and 5; after the tap they show 9, 8, 7, 6, 5. comment.fArray must not
         * be null.
         */
        public void addFloorViews(V3Comment comment, final int index,
                                  final LinearLayout parentLayout, final ViewGroup parent, final int commentIndex,
                                  final CommentViewHolder viewHolder, final ReplyTarget replyTarget) {

            // The recursion ends when index reaches the number of floors.
            if (index < comment.fArray.size()) {

                if (index < 5) {
                    V3Floor floor = comment.fArray.get(index);
                    View floorL = inflater.inflate(R.layout.cell_comment_floor_item, parent,
                            false);

                    TextView username = (TextView) floorL
                            .findViewById(R.id.floor_username);
                    username.setText(floor.funame);

                    TextView floor_num = (TextView) floorL
                            .findViewById(R.id.floor_num);
                    floor_num.setText(String.valueOf(floor.fnum) + "楼");

                    // 评论文本
                    TextView floorComment = (TextView) floorL
                            .findViewById(R.id.floor_comment);
                    UiUtils.setSpannableText(floorComment,
                            String.valueOf(floor.fusay));

                    parentLayout.addView(floorL);

                    floorL.setOnClickListener(new FloorClickListener(floorL,
                            floor, commentIndex, viewHolder, replyTarget));

                    LinearLayout lvLayout = (LinearLayout) floorL
                            .findViewById(R.id.lly_floor);
                    // The next floor goes into this floor's own lly_floor, so the first five
                    // floors nest one inside another.
                    addFloorViews(comment, index + 1, lvLayout, parent,
                            commentIndex, viewHolder, replyTarget);

                } else if (comment.fArray.size() - index < 3) {

                    for (int i = comment.fArray.size() - 1; i >= index; i--) {
                        V3Floor floor = comment.fArray.get(i);
                        View floorL = inflater.inflate(R.layout.cell_comment_floor_item, parent,
                                false);

                        TextView username = (TextView) floorL
                                .findViewById(R.id.floor_username);
                        username.setText(floor.funame);

                        TextView floor_num = (TextView) floorL
                                .findViewById(R.id.floor_num);
                        floor_num.setText(String.valueOf(floor.fnum) + "楼");

                        // 评论文本
                        TextView floorComment = (TextView) floorL
                                .findViewById(R.id.floor_comment);
                        UiUtils.setSpannableText(floorComment, String.valueOf(floor.fusay));
                        parentLayout.addView(floorL);

                        floorL.setOnClickListener(new FloorClickListener(
                                floorL, floor, commentIndex, viewHolder,
                                replyTarget));
                    }

                } else {
                    // isFold is set by the fold view below and read on the next bind. Because it
                    // lives on the comment object, it survives view recycling.
                    if (!comment.isFold) {
                        final V3Floor floor = (V3Floor) comment.fArray
                                .get(comment.fArray.size() - 1);
                        View floorL = inflater.inflate(R.layout.cell_comment_floor_item, parent,
                                false);

                        TextView username = (TextView) floorL
                                .findViewById(R.id.floor_username);
                        username.setText(floor.funame);

                        TextView floor_num = (TextView) floorL
                                .findViewById(R.id.floor_num);
                        floor_num.setText(String.valueOf(floor.fnum) + "楼");

                        // 评论文本
                        TextView floorComment = (TextView) floorL
                                .findViewById(R.id.floor_comment);
                        UiUtils.setSpannableText(floorComment, String.valueOf(floor.fusay));
                        parentLayout.addView(floorL);

                        floorL.setOnClickListener(new FloorClickListener(
                                floorL, floor, commentIndex, viewHolder,
                                replyTarget));

                        View moreView = inflater.inflate(
                                R.layout.movie_v3comment_cell_flod, parent, false);
                        LinearLayout moreLinLayout = (LinearLayout) moreView
                                .findViewById(R.id.lly_fold);
                        moreLinLayout
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // notifyDataSetChanged makes the list run getView again,
                                        // and this time it takes the unfolded branch.
                                        comment.isFold = true;
                                        CommentAdapter.this
                                                .notifyDataSetChanged();
                                    }
                                });
                        parentLayout.addView(moreView);

                        final V3Floor lastfFloor = (V3Floor) comment.fArray
                                .get(index);
                        View lastFloorL = inflater.inflate(R.layout.cell_comment_floor_item,
                                parent, false);

                        TextView lastUsername = (TextView) lastFloorL
                                .findViewById(R.id.floor_username);
                        lastUsername.setText(lastfFloor.funame);

                        TextView lastFloorNum = (TextView) lastFloorL
                                .findViewById(R.id.floor_num);
                        lastFloorNum.setText(String.valueOf(lastfFloor.fnum) + "楼");

                        // 评论文本
                        TextView lastfFloorComment = (TextView) lastFloorL
                                .findViewById(R.id.floor_comment);
                        UiUtils.setSpannableText(lastfFloorComment,
                                String.valueOf(lastfFloor.fusay));

                        parentLayout.addView(lastFloorL);

                        lastFloorL.setOnClickListener(new FloorClickListener(
                                lastFloorL, lastfFloor, commentIndex,
                                viewHolder, replyTarget));

                    } else {

                        for (int i = comment.fArray.size() - 1; i >= index; i--) {
                            V3Floor floor = comment.fArray.get(i);
                            View floorL = inflater.inflate(
                                    R.layout.cell_comment_floor_item, parent, false);

                            TextView username = (TextView) floorL
                                    .findViewById(R.id.floor_username);
                            username.setText(floor.funame);

                            TextView floor_num = (TextView) floorL
                                    .findViewById(R.id.floor_num);
                            floor_num.setText(String.valueOf(floor.fnum)
                                    + "楼");

                            // 评论文本
                            TextView floorComment = (TextView) floorL
                                    .findViewById(R.id.floor_comment);
                            UiUtils.setSpannableText(floorComment, String.valueOf(floor.fusay));

                            parentLayout.addView(floorL);

                            floorL.setOnClickListener(new FloorClickListener(
                                    floorL, floor, commentIndex, viewHolder,
                                    replyTarget));
                        }

                    }
                }
            }

        }

        /**
         * Lets a tap on a floor open the operations dialog. It builds a V3Comment with the floor's
         * id, text and user name but no user id, so like, dislike, report and copy use the floor's
         * values. The parent comment's position and row are passed on, and reply uses those.
         */
        class FloorClickListener implements View.OnClickListener {

            private View clickView;
            private int position;
            private CommentViewHolder holder;
            private ReplyTarget target;
            private V3Comment comment = null;

            FloorClickListener(View view, V3Floor floor, int position,
                               CommentViewHolder viewHolder, ReplyTarget replyTarget) {
                this.clickView = view.findViewById(R.id.lly_floor_click);
                this.position = position;
                this.holder = viewHolder;
                this.target = replyTarget;

                this.comment = new V3Comment();
                this.comment.id = floor.fid;
                this.comment.comment = floor.fusay;
                GraphMaker user = new GraphMaker();
                user.name = floor.funame;
                this.comment.user = user;
            }

            @Override
            public void onClick(View v) {

                showCommentOperations(clickView, this.comment, this.position,
                        holder, target);

            }

        }

    }
}

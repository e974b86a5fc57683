/*
 * Shows the comments for one paper item in a list with pinned section headers, loads them page by
 * page, and lets the user post comments and replies, vote and report. CommentListRequest fetches
 * JSON that CommonDataComing parses into commentsByKey, a map from section key to comment list
 * holding a hot section ("0") and a latest section ("1"). CommentAdapter flattens that map into
 * header rows and comment rows, and each row points back into the map by key and index. The
 * presenter's base time drives paging: "0" means a fresh load that clears the map and rebuilds the
 * adapter, while any other value appends comments after the last loaded add_time. The reply target
 * (replyCommentId, replyUserId, replyPrefix) is set by replyToComment or cleared by the input bar,
 * then read by postComment when the shared comment dialog sends.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.V3Comment;
import com.obrefen.bean.V3Floor;
import com.obrefen.bean.V3VolInfo;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.core.emoticon.EmoticonMap;
import com.obrefen.request.CommentListRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;

import java.io.UnsupportedEncodingException;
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
 * Comments list activity for a single paper item.
 * Supports hot comments + latest comments sections, pull-to-refresh, pagination,
 * and a custom comment input dialog with emoticon support.
 */
public class PaperCommentsActivity extends BaseActivity implements View.OnClickListener,ViewImpl, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * ButterKnife fills these five views through PaperCommentsActivity$$ViewBinder, which assigns
     * the fields directly, so they must stay visible to that class.
     */
    @Bind(R.id.iv_back) ImageView iv_back;
    @Bind(R.id.tv_title) TextView tv_title;
    @Bind(R.id.pull_refresh_view) PullToRefreshView mPullToRefreshView;
    @Bind(R.id.commentslist) PinnedSectionListView mListview;
    @Bind(R.id.lly_input) LinearLayout lly_input;

    /**
     * Set when postComment is called and cleared in the request's onAfter callback; sendComment
     * refuses a second send while it is true.
     */
    private boolean sending = false;
    /**
     * Paper item taken from the "news" extra; its vNew.id is the paper id used for loading,
     * posting, voting and reporting.
     */
    private NewItem news = null;
    private String newsId; // Paper ID
    /**
     * Loads comment pages. It is created in initViewsAndEvents after the first refreshList call,
     * and its base time decides whether a response replaces the list or extends it.
     */
    private CommentListRequest presenter =null;
    /**
     * Maps section key to comment list. Insertion order is display order, so on a fresh load the
     * hot section, which is put first, appears above the latest section. Keys must be numeric
     * strings, because CommentAdapter.rebuildItems passes them to Integer.valueOf.
     */
    private Map<String,ArrayList<V3Comment>> commentsByKey = new LinkedHashMap<>();
    /**
     * Sent as reply_comment_id and reply_user_id; "0" for both means a top-level comment.
     * replyToComment sets them from the tapped comment, and tapping the input bar or a successful
     * post resets them.
     */
    private String replyCommentId = "0";
    private String replyUserId = "0";
    public String replyPrefix = "";

    /** Hot comments section key */
    private String hotKey = "0";
    /** Latest comments section key */
    private String latestKey = "1";

    /**
     * Returns the pull-to-refresh container as the view BaseActivity receives as its loading
     * target.
     */
    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshView;
    }

    @Override
    protected void getBundleExtras(Bundle data) {
        // The extras must carry a NewItem under "news". newsId is copied from its vNew.id and used
        // later by the vote and report calls.
        news = (NewItem) data.getParcelable("news");
        newsId = news.vNew.id;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_papercomments;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        iv_back.setOnClickListener(this);
        lly_input.setOnClickListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // This runs before presenter exists. It works only because adapter is still null, so
        // refreshList creates an empty adapter and never reads presenter.
        refreshList();

        // The first request uses base time "0", so CommonDataComing clears commentsByKey and
        // refreshList rebuilds the adapter. Request code 266 is also used by header refresh and by
        // the error retry.
        presenter = new CommentListRequest(mContext, this, true);
        presenter.setPaperId(news.vNew.id);
        presenter.setBaseTime("0");
        presenter.start(266);


    }


    /**
     * Refresh the comment list adapter.
     * Recreates the adapter on a full refresh (base time "0"), otherwise notifies it of new rows.
     */
    public void refreshList()
    {
        // A new adapter builds every row from commentsByKey in its constructor. A fresh load
        // therefore shows exactly what the map holds, and any rows addItem appended to the old
        // adapter are dropped with it.
        if(adapter==null)
        {
            adapter = new CommentAdapter(mContext);
            mListview.setAdapter(adapter);
        }
        else
        {
            // CommonDataComing calls this before it moves the base time forward. On the first page
            // it still reads "0" and rebuilds; on later pages addItem has already appended the
            // rows, so a change notification is enough.
            if(presenter.getBaseTime().equals("0")) {
                adapter = new CommentAdapter(mContext);
                mListview.setAdapter(adapter);
            }
            else {
                adapter.notifyDataSetChanged();
            }
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lly_input:
            {
                // Tapping the input bar starts a top-level comment, so any reply target left over
                // from an earlier reply tap is dropped before the dialog opens.
                replyCommentId = "0";
                replyUserId = "0";
                replyPrefix = "";
                showCommentDialog(v,"");
            }
            break;

        }
    }

    /**
     * The comment dialog and its views are created once and reused on every show, so unsent text
     * stays in inputEdit between openings.
     */
    private Dialog commentDialog = null;
    private ImageView dialogBack = null;
    private ImageView sendButton = null;

    private EmoticonsEditText inputEdit = null;
    private TextWatcher inputEditWatcher = null;
    private TextView lengthText = null;
    private TextView replyHint = null;

    private RecyclerView emojiRecycler;
    /**
     * Emoticons shown in the dialog's horizontal strip. The item-click handler indexes this list
     * by adapter position, so it must stay the same list the adapter was given.
     */
    private ArrayList<EmoticonEntity> emojiList=new ArrayList<EmoticonEntity>();
    private CommonAdapter<EmoticonEntity> emojiAdapter=null;

    /** Show the custom comment input dialog with optional reply prefix. */
    private void showCommentDialog(View anchor, String prefix)
    {
        // The dialog, the editor setup and the emoticon strip are built only on the first call.
        // Later calls only rebind listeners, refresh the send state and update the reply hint.
        if(commentDialog==null) {
            commentDialog = new Dialog(mContext, R.style.CommentsDialog);
            commentDialog.setContentView(R.layout.dialog_comment);
            // ADJUST_RESIZE shrinks the dialog window above the soft keyboard instead of letting
            // the keyboard cover the input.
            commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            inputEdit = (EmoticonsEditText) commentDialog.findViewById(R.id.dialog_et_content);
            EmoticonEditorSetup.setupEditor(inputEdit);


            emojiRecycler = (RecyclerView) commentDialog.findViewById(R.id.ry_emoji);
            // A horizontal LinearLayoutManager lays the emoticons out as a single scrolling row.
            LinearLayoutManager flm = new LinearLayoutManager(mContext);
            flm.setOrientation(LinearLayoutManager.HORIZONTAL);
            emojiRecycler.setLayoutManager(flm);
            emojiList.clear();
            // Replaces the cleared list with a new one parsed from EmoticonMap.fileCodeEntries,
            // with icon URIs in the ASSETS scheme. The adapter below receives this new list.
            emojiList=EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
            emojiRecycler.setAdapter(emojiAdapter=new CommonAdapter<EmoticonEntity>(mContext, R.layout.item_emoji, emojiList) {
                @Override
                protected void convert(ViewHolder holder, EmoticonEntity emoji, int position) {
                    bindEmoji(holder, emoji, position);
                }

                protected void bindEmoji(ViewHolder holder, EmoticonEntity emoji, int position) {

                    SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.iv_emoji);
                    draweeView.setImageURI(Uri.parse(emoji.getIconUri().replace("assets://", "asset:///")));

                }
            });
            // Tapping an emoticon passes the entry at that adapter position, together with the
            // editor, to UiUtils.insertEmoticon. Long presses are not consumed.
            emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    UiUtils.insertEmoticon(emojiList.get(position), inputEdit);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });


        }
        // Back and send listeners are set again on every show. The views are the same each time,
        // so each call replaces the previous listener.
        dialogBack = (ImageView) commentDialog.findViewById(R.id.dialog_iv_back);
        dialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only dismisses the dialog; the typed text and the reply target stay for the
                // next opening.
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
            }
        });

        sendButton = (ImageView) commentDialog.findViewById(R.id.dialog_iv_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send reads the editor text and the current reply fields when it is tapped, not
                // when the dialog opens.
                sendComment();
            }
        });

        // Focus is requested on every show, so the editor is ready for typing whether the dialog
        // is new or reused.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();

        // The previous watcher is removed before the new one is added. Because the dialog is
        // reused, skipping this would stack one more watcher per opening.
        inputEdit.removeTextChangedListener(inputEditWatcher);
        inputEdit.addTextChangedListener(inputEditWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed length, so spaces alone keep Send disabled.
                int curLen = inputEdit.getText().toString().trim().length();
                if(curLen!=0)
                    sendButton.setEnabled(true);
                else
                    sendButton.setEnabled(false);

                // The counter shows AppConstants.LIMIT_300 minus the trimmed length and turns red
                // once that is negative. With a limit L and the text " hello ", the counter shows
                // L-5.
                int remain = AppConstants.LIMIT_300 -  curLen;
                if(remain<0)
                    lengthText.setTextColor(Color.RED);
                else
                    lengthText.setTextColor(Color.parseColor("#90000000"));

                lengthText.setText(String.valueOf(remain));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher only fires on later edits, so the Send state is set here from whatever text
        // the reused editor already holds.
        if(inputEdit.getText().toString().trim().length() == 0)
            sendButton.setEnabled(false);
        else
            sendButton.setEnabled(true);

        // lengthText and replyHint are looked up on every show, before the dialog appears and so
        // before the watcher can run.
        lengthText = (TextView) commentDialog.findViewById(R.id.dialog_tv_strlen);
        replyHint = (TextView) commentDialog.findViewById(R.id.dialog_tv_huifu);
        // A non-blank prefix shows the reply hint: a reply label followed by the prefix rendered
        // from HTML. A blank prefix hides the hint, so a top-level comment never shows a hint left
        // from an earlier reply.
        if(prefix.trim().length() > 0)
        {
            replyHint.setVisibility(View.VISIBLE);
            replyHint.setText("回复:" + Html.fromHtml(prefix));
        }
        else
        {
            replyHint.setText("");
            replyHint.setVisibility(View.GONE);
        }

        if(commentDialog!=null && !commentDialog.isShowing())
            commentDialog.show();
    }

    /** Validate the comment text and submit to server. */
    public void sendComment() {
        // The reply prefix is not placed in the editor. If the text contains it anyway, every
        // occurrence is removed before the checks.
        String strSay = inputEdit.getText().toString().trim();

        if(!TextUtils.isEmpty(replyPrefix))
            strSay = strSay.replace(replyPrefix,"");

        if (!TextUtils.isEmpty(strSay)) {
            int curLen = strSay.length();

            // Checks run in this order: empty text, length over AppConstants.LIMIT_300, then a
            // send already in progress. Each failure only shows a message and leaves the text in
            // place. Length is counted in Java chars after trimming and prefix removal, and a text
            // exactly at the limit is accepted.
            if (curLen <= AppConstants.LIMIT_300) {
                if (curLen != 0) {
                    if (!this.sending) {
                        // The flag is set before the request starts and cleared only in onAfter,
                        // so repeated taps during the upload get the "too fast" message instead of
                        // a second post.
                        sending = true;
                        postComment(strSay);
                    } else {
                        AppUtils.showMessage(mContext, "你发的太快了，请稍等");
                    }
                } else {
                    AppUtils.showMessage(mContext, "你还没写评论呢");
                }
            } else {
                AppUtils.showMessage(mContext, "你的评论太多了,超过了"+  AppConstants.LIMIT_300 +"字限制");
            }
        } else {
            AppUtils.showMessage(mContext, "你还没写评论呢");
        }

    }

    private void postComment(String text)
    {
        // The comment fields go into a sub-object, which is serialised, URL-encoded as UTF-8, and
        // stored in the "gmc" field of the base parameters from ApiUtils.buildGmParams; "gmcmd"
        // names the command. A JSON or encoding exception is swallowed and nothing is sent.
        JSONObject gmcObj = null;
        try {
            gmcObj = ApiUtils.buildGmParams();
            gmcObj.put("gmcmd", "p_send_comment");
            JSONObject subObj = new JSONObject();
            subObj.put("paperid", news.vNew.id);
            subObj.put("reply_comment_id", replyCommentId);
            subObj.put("reply_user_id", replyUserId);
            subObj.put("comment", text);
            subObj.put("is_get_comments", "0"); // 是否获取评论列表
            gmcObj.put("gmc", URLEncoder.encode(subObj.toString(), "utf-8"));

            // On success the list is not reloaded; only the input and the reply state change.
            ServerApi.postJsonWithCoin(mContext, 266, gmcObj.toString(), new RequestCallback3() {
                @Override
                public void onResult(ResponeInfo resp, boolean resultIsFromCache, int requestWhat) {

                    // Status 1 means success: the editor is cleared and the reply target reset, so
                    // the next send is a top-level comment. Any other status shows the server's
                    // message and keeps the text for another try.
                    if(resp.getStatus() == 1)
                    {
                        AppUtils.showMessage(mContext, "评论发表成功,等待审核中...");
                        inputEdit.setText("");

                        replyCommentId = "0";
                        replyUserId = "0";
                        replyPrefix = "";

                        if(commentDialog != null && commentDialog.isShowing())
                            commentDialog.dismiss();

                    }
                    else
                    {
                        AppUtils.showMessage(mContext, resp.getMessage());
                    }

                }

                @Override
                public void onError(int responeCode, int requestWhat) {
                }

                @Override
                public void onBefore(Request request) {
                    // onBefore and onAfter bracket the request with a loading dialog.
                    LoadingDialogManager.showLoading(PaperCommentsActivity.this, "正在发送评论...");
                }

                @Override
                public void onAfter() {
                    LoadingDialogManager.dismissLoading();
                    // The guard is released in onAfter rather than in onResult, so releasing it
                    // does not depend on the status the server returned.
                    sending = false;
                }
            }, true);
        } catch (JSONException ee) {

        } catch (UnsupportedEncodingException e) {
        }
    }


    @Override
    public void CommonDataComing(int requestId, Object content) {
        // Responses that arrive once isDestory is set are ignored, so no views are touched. The
        // raw response is logged, then cast to JSONObject.
        if (!isDestory) {
            Logger.error(content.toString());
            try {
                JSONObject root = (JSONObject) content;
                // Base time "0" marks a fresh load: both sections are dropped and rebuilt from
                // this response. For later pages the map keeps the earlier comments and new ones
                // are appended.
                if (presenter.getBaseTime().equals("0"))
                    commentsByKey.clear();

                // Hot comments are optional. When the array is present and non-empty it replaces
                // the whole hot section; otherwise the map keeps whatever it held, which is
                // nothing after a fresh load.
                if (root.has("hot_comments"))//热评
                {
                    JSONArray array = root.getJSONArray("hot_comments");
                    if (array.length() > 0) {
                        // A new list replaces the hot section each time, so hot comments never
                        // accumulate across pages.
                        ArrayList<V3Comment> subcomment = new ArrayList<>();
                        for (int i = 0; i < array.length(); ++i) {
                            V3Comment comment = new V3Comment();
                            JSONObject obj = array.getJSONObject(i);

                            // Each field here is read with getString, so a missing key throws
                            // JSONException and the whole response ends in presenter.onError(601,
                            // ...). Only userscore falls back to "0".
                            comment.id = obj.getString("id");
                            comment.page_index = obj.getString("pageindex");
                            comment.comment = obj.getString("content");
                            comment.oo = obj.getString("oo");
                            comment.xx = obj.getString("xx");
                            comment.alert = obj.getString("alert");
                            comment.add_time = obj.getString("addtime");
                            comment.show_time = obj.getString("showtime");
                            comment.usersorce = obj.optString("userscore", "0");

                            // The user object is required. Its fields fill a GraphMaker that
                            // getView uses for the name, avatar, sex icon and user-center links.
                            JSONObject userObj = obj.getJSONObject("user");
                            GraphMaker user = new GraphMaker();
                            user.id = userObj.getString("id");
                            user.name = userObj.getString("name");
                            user.avatar = userObj.getString("avatar");
                            user.sex = userObj.getString("sex");
                            user.works = userObj.getString("works");
                            user.belike = userObj.getString("belike");
                            user.role = userObj.getString("role");
                            user.level = userObj.getString("level");
                            comment.user = user;

                            // Floors are kept only when the array is non-empty; otherwise fArray
                            // is left unset. getView treats a null fArray and an empty one the
                            // same way.
                            if(obj.has("floors"))
                            {
                                JSONArray f_array = obj.getJSONArray("floors");
                                if(f_array.length() > 0)
                                {
                                    ArrayList<V3Floor> floors = new ArrayList<V3Floor>();
                                    for(int f = 0; f < f_array.length(); ++f)
                                    {
                                        V3Floor floor = new V3Floor();
                                        JSONObject f_obj = f_array.getJSONObject(f);

                                        floor.fid = f_obj.getString("floor_id");
                                        floor.fuid = f_obj.getString("floor_userid");
                                        // getInt accepts a JSON number or a numeric string for
                                        // floor_num and throws for anything else.
                                        floor.fnum = f_obj.getInt("floor_num");
                                        floor.funame = f_obj.getString("floor_user_name");
                                        floor.fusay = f_obj.getString("floor_user_say");

                                        floors.add(floor);
                                    }

                                    comment.fArray = floors;
                                }
                            }
                            subcomment.add(comment);
                        }

                        commentsByKey.put(hotKey, subcomment);
                    }
                }

                // The latest-comments array is required; a missing key throws and also ends in
                // error 601.
                JSONArray array =  root.getJSONArray("comments");//最新评论
                // An empty page means nothing more to load. With no section at all this reports
                // error 605, which showError turns into the empty view. If hot comments or earlier
                // pages exist, the user only gets a toast.
                if(array.length() == 0)
                {
                    if(commentsByKey.size()==0)
                        presenter.onError(605, requestId);
                    else
                    {
                        Toast.makeText(mContext,"亲...没有了哦",Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    ArrayList<V3Comment> subcomment;
                    // On a later page the existing latest list is extended in place, so the
                    // indexes stored in existing adapter rows stay valid.
                    if (commentsByKey.containsKey(latestKey))
                        subcomment = commentsByKey.get(latestKey);
                    else
                        subcomment = new ArrayList<>();

                    for (int i = 0; i < array.length(); ++i) {

                        V3Comment comment = new V3Comment();
                        JSONObject obj = array.getJSONObject(i);

                        comment.id = obj.getString("id");
                        comment.page_index = obj.getString("pageindex");
                        comment.comment = obj.getString("content");
                        comment.oo = obj.getString("oo");
                        comment.xx = obj.getString("xx");
                        comment.alert = obj.getString("alert");
                        comment.add_time = obj.getString("addtime");
                        comment.show_time = obj.getString("showtime");
                        comment.usersorce = obj.optString("userscore", "0");

                        V3VolInfo volInfo = new V3VolInfo();
                        // vol is optional. Without it the comment still gets an empty V3VolInfo,
                        // so a latest comment's vol is never null; hot comments are not given one
                        // here.
                        if (obj.has("vol")) {
                            JSONObject volObj = obj.getJSONObject("vol");
                            volInfo.id = volObj.getString("id");
                            volInfo.movieid = volObj.getString("movie_id");
                            volInfo.name = volObj.getString("name");
                            volInfo.intro = volObj.getString("intro");
                        }
                        comment.vol = volInfo;

                        // The user object is required here too; a missing one aborts the response
                        // with error 601.
                        JSONObject userObj = obj.getJSONObject("user");
                        GraphMaker user = new GraphMaker();
                        user.id = userObj.getString("id");
                        user.name = userObj.getString("name");
                        user.avatar = userObj.getString("avatar");
                        user.sex = userObj.getString("sex");
                        user.works = userObj.getString("works");
                        user.belike = userObj.getString("belike");
                        user.role = userObj.getString("role");
                        user.level = userObj.getString("level");
                        comment.user = user;

                        if (obj.has("floors")) {
                            JSONArray f_array = obj.getJSONArray("floors");
                            if (f_array.length() > 0) {
                                ArrayList<V3Floor> floors = new ArrayList<V3Floor>();
                                for (int f = 0; f < f_array.length(); ++f) {
                                    V3Floor floor = new V3Floor();
                                    JSONObject f_obj = f_array.getJSONObject(f);

                                    floor.fid = f_obj.getString("floor_id");
                                    floor.fuid = f_obj.getString("floor_userid");
                                    floor.fnum = f_obj.getInt("floor_num");
                                    floor.funame = f_obj.getString("floor_user_name");
                                    floor.fusay = f_obj.getString("floor_user_say");

                                    floors.add(floor);
                                }
                                comment.fArray = floors;
                            }
                        }

                        subcomment.add(comment);

                        // Each parsed comment appends one adapter row holding the index that
                        // indexOf finds for it in the latest list. For a newly appended comment
                        // with no earlier equal entry this is its new position; for example, a
                        // second page of 20 after a first page of 20 adds indexes 20 to 39.
                        adapter.addItem(latestKey, subcomment.indexOf(comment));
                    }
                    // Putting the list back under an existing key keeps its position in the map.
                    // For a new key the latest section is placed after the hot section.
                    commentsByKey.put(latestKey, subcomment);

                    // This must run before the base time moves on. On a fresh load it still sees
                    // "0" and rebuilds the adapter; on later pages it only notifies about the rows
                    // just added.
                    refreshList();

                    if (commentsByKey.size() > 0) {
                        // The next page's base time becomes the add_time of the last entry in the
                        // latest list, and onFooterRefresh sends that value.
                        presenter.setBaseTime(commentsByKey.get(latestKey).get(commentsByKey.get(latestKey).size() - 1).add_time);
                    }
                    else
                        presenter.onError(605, requestId);
                }
            } catch (JSONException e) {
                // Any JSONException during parsing reports error 601 through the presenter.
                presenter.onError(601, requestId);
            }
            finally {
                // Runs on success and on error, so the pull-to-refresh header or footer stops
                // spinning and shows the stored update time.
                if(mPullToRefreshView!=null)
                    updateRefreshTime();
            }
        }
    }

    public void updateRefreshTime()
    {
        // Stops the refresh animation and labels it with the string stored under
        // AppConstants.KEY_NOW_DATE; this method does not change that stored value.
        mPullToRefreshView.onRefreshComplete();
        mPullToRefreshView.setLastUpdated("最后更新:"+ AppUtils.loadString(mContext, AppConstants.KEY_NOW_DATE));
    }

    /**
     * One adapter row. type 1 is a section header and type 0 is a comment. key names the
     * commentsByKey section, and index is the comment's position in that section's list, kept as a
     * string and parsed back in getView.
     */
    class ListRow {
        public final int type;
        public String key;
        public String index;
        public ListRow(int type,String key,String index) {
            this.type = type;
            this.key = key;
            this.index = index;
        }
    }


    /**
     * Rows hold only a section key and an index, so the adapter reads comment data live from
     * commentsByKey, and changes to a comment object appear on the next getView. It uses the
     * activity's fields directly, and the operation and report dialogs are built once per adapter
     * and reused for whichever comment was tapped.
     */
    public class CommentAdapter extends ArrayAdapter<ListRow> implements PinnedSectionListView.PinnedSectionAdapter  {
        /**
         * Adapter for the comments list with two section types:
         * 0 = comment item, 1 = section header (热门评论 / 最新评论).
         */
        public CommentAdapter(Context context) {
            // Resource id 0 and an empty starting list: rows come only from rebuildItems and
            // addItem, and getView inflates its own layouts.
            super(context, 0, 0);
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rebuildItems();
        }

        /**
         * Flattens commentsByKey, in its iteration order, into a header followed by one row per
         * comment. With 2 hot and 3 latest comments this gives 7 rows: header "0", rows 0/0 and
         * 0/1, header "1", then rows 1/0, 1/1 and 1/2. It appends to any rows already present; the
         * constructor is its only caller here.
         */
        public void rebuildItems()
        {
            onCountChanged(commentsByKey.size());

            for(Map.Entry<String,ArrayList<V3Comment>> item : commentsByKey.entrySet())
            {
                // Header rows carry index "0"; getView never reads the index of a header.
                ListRow row = new ListRow(1,item.getKey(),"0");
                // Integer.valueOf requires the section key to be a numeric string.
                onSectionBound(row,Integer.valueOf(item.getKey()));
                add(row);

                ArrayList<V3Comment> now = commentsByKey.get(item.getKey());
                for(int i=0;i < now.size();i++)
                {
                    // Comment rows store their list position as a string, which getView parses
                    // back.
                    add(new ListRow(0,item.getKey(),String.valueOf(i)));
                }
            }
        }

        /**
         * Appends a comment row at the very end with no header. It relies on the given section
         * being the last one in the list, as the latest section is. ArrayAdapter.add notifies the
         * list by default.
         */
        public void addItem(String key,int pos)
        {
            ListRow listRow= new ListRow(0,key,String.valueOf(pos));
            add(listRow);
        }

        protected void onCountChanged(int newCount) {
            // default no-op
        }

        protected void onSectionBound(ListRow listRow,int newCount) {
            // default no-op
        }

        /**
         * Caches the views of one inflated cell_comment_item. It is stored as the cell's tag, so a
         * recycled cell skips the findViewById calls.
         */
        class CommentViewHolder {
            public SimpleDraweeView avatar;
            public ImageView sexIcon;
            public TextView userName;
            public TextView pubTime;
            public TextView contentView;
            public TextView dingCount;
            public Button   replyButton;

            public LinearLayout allLayout;
            public LinearLayout dingLayout;
            public LinearLayout floorLayout;
            public LinearLayout usernameLayout;

            public RatingBar ratingBar;
            public TextView scoreView;
        }


        /**
         * inflater is set in the constructor. The remaining fields belong to the operation dialog
         * and the report dialog, which are built on first use and reused for every comment.
         */
        private LayoutInflater inflater = null;
        private PopupWindow popup = null;
        private TextView likeView;
        private TextView dislikeView;
        private TextView replyView;
        private TextView reportView;
        private TextView copyView;
        private ImageView closeButton;
        private Dialog operationDialog = null;
        private View anchorView = null;

        /**
         * Report reasons in display order. The position chosen in the report list, plus one, is
         * sent to the server.
         */
        private String[] reportReasons = {"广告","透剧","辱骂","其它"};
        private AlertDialog reportDialog = null;
        private AlertDialog.Builder reportBuilder = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder;
            if (convertView == null) {
                // A comment cell is inflated and its holder filled for any row without a
                // convertView, header rows included; the header branch below then replaces the
                // view.
                convertView = inflater.inflate(R.layout.cell_comment_item, parent, false);
                holder = new CommentViewHolder();
                holder.avatar =  (SimpleDraweeView) convertView.findViewById(R.id.user_img);
                holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
                holder.pubTime = (TextView) convertView.findViewById(R.id.tv_pubtime);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.replyButton = (Button) convertView.findViewById(R.id.btn_hf);
                holder.allLayout = (LinearLayout) convertView.findViewById(R.id.lly_all);

                holder.dingLayout = (LinearLayout) convertView.findViewById(R.id.lly_ding);
                holder.dingCount = (TextView) convertView.findViewById(R.id.tv_ding);

                holder.floorLayout = (LinearLayout) convertView.findViewById(R.id.lly_floor);
                holder.usernameLayout = (LinearLayout) convertView.findViewById(R.id.lly_username);

                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_star);
                holder.scoreView = (TextView) convertView.findViewById(R.id.tv_csorce);

                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            final ListRow listRow = getItem(position);

            if(listRow.type == 1)
            {
                // Headers inflate a new section_item every time and show one of two titles: the
                // hot title when the key equals hotKey, and the latest title for any other key.
                convertView = inflater.inflate(R.layout.section_item, parent, false);
                TextView sectionView =  (TextView) convertView.findViewById(R.id.tv_sname);
                if (listRow.key.equals(hotKey)) {
                    sectionView.setText("热门评论");
                }
                else
                    sectionView.setText("最新评论");
            }
            else
            {
                final int index = Integer.valueOf(listRow.index);
                final ArrayList<V3Comment> vComments = commentsByKey.get(listRow.key);
                // The index is parsed from the row's string. A row whose section is missing, or
                // whose index falls outside that list, is returned unfilled instead of throwing.
                if (vComments == null || index >= vComments.size() || index == -1) {
                    return convertView;
                }
                final V3Comment comment = vComments.get(index);

                holder.userName.setText(comment.user.name);
                holder.pubTime.setText(comment.show_time);
                UiUtils.setSpannableText(holder.contentView, comment.comment);
                holder.dingCount.setText(comment.oo);
                // Final copy so the click handlers below can update this row's views.
                final CommentViewHolder finalHolder = holder;
                // Tapping the comment text opens the operation dialog. The row's index and ListRow
                // go with it, so a reply can find the comment again in commentsByKey.
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOperationDialog(v, comment, index, finalHolder, listRow);
                    }
                });


                // The floor container is cleared before it is refilled because the cell may be
                // recycled from another comment. Floors are drawn only when fArray is non-empty.
                if (comment.fArray != null) {

                    if (comment.fArray.size() > 0) {
                        holder.floorLayout.removeAllViews();
                        addFloorViews(comment, 0, holder.floorLayout, parent, index, finalHolder, listRow);
                    } else
                        holder.floorLayout.removeAllViews();
                }
                else
                    holder.floorLayout.removeAllViews();


                // The like area votes directly from the row. A comment whose id is "0" is refused
                // with a toast and no request is made.
                holder.dingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (comment.id.equals("0")) {
                            Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
                        } else {
                            ServerApi.submitCommentVote(mContext, comment.id, "4", newsId, new RequestCallback3() {
                                @Override
                                public void onResult(ResponeInfo resp, boolean resultIsFromCache, int requestWhat) {

                                    if(resp.getStatus() == 1)
                                    {
                                        try{
                                            // On success oo is raised as an integer, for example
                                            // from "12" to "13". A non-numeric count returns early
                                            // and leaves oo unchanged, but the finally block still
                                            // writes it to this holder's count view.
                                            comment.oo = String.valueOf(Integer.valueOf(comment.oo) + 1);
                                        }
                                        catch (NumberFormatException ee){
                                            return;
                                        }
                                        finally {
                                            finalHolder.dingCount.setText(comment.oo);
                                        }
                                    }
                                    else {
                                        Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int responeCode, int requestWhat) {
                                }

                                @Override
                                public void onBefore(Request request) {
                                    LoadingDialogManager.showLoading((Activity) mContext, "请稍候");
                                }

                                @Override
                                public void onAfter() {
                                    LoadingDialogManager.dismissLoading();
                                }
                            });
                        }
                    }
                });

                // Sex "1" and "2" choose the two icons; any other value hides the icon, which also
                // clears what a recycled cell showed.
                if (comment.user.sex.equals("1")) {
                    holder.sexIcon.setImageResource(R.mipmap.sex_boy);
                    holder.sexIcon.setVisibility(View.VISIBLE);
                } else if (comment.user.sex.equals("2")) {
                    holder.sexIcon.setImageResource(R.mipmap.sex_gril);
                    holder.sexIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.sexIcon.setVisibility(View.GONE);
                }

                // The default face image is used as the avatar placeholder.
                UiUtils.loadImageWithPlaceholder(mContext, holder.avatar, comment.user.avatar, R.mipmap.face_default, true, true);


                // userscore is shown only when it is not "0". The stars are half the score, so "8"
                // shows 4 stars next to the text "8". A non-numeric score hides both views, just
                // as "0" does.
                if (!comment.usersorce.equals("0")) {
                    try {
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        holder.ratingBar.setRating(Float.parseFloat(comment.usersorce) / 2);
                        holder.scoreView.setVisibility(View.VISIBLE);
                        holder.scoreView.setText(comment.usersorce);
                    } catch (NumberFormatException e) {
                        holder.ratingBar.setVisibility(View.GONE);
                        holder.scoreView.setVisibility(View.GONE);
                    }
                } else {
                    holder.ratingBar.setVisibility(View.GONE);
                    holder.scoreView.setVisibility(View.GONE);
                }


                holder.replyButton.setFocusable(true);

                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replies are refused for id "0". Otherwise the prefix "//@name:text" is
                        // built from this comment and passed to replyToComment with the row's
                        // index and ListRow.
                        if (!comment.id.equals("0")) {
                            replyToComment("//@" + comment.user.name + ":" + comment.comment, index, listRow);

                        } else {
                            Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The avatar and the user name both open the author's user center by user id.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUserCenter(mContext, comment.user.id);
                    }
                });

                holder.usernameLayout.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        AppUtils.openUserCenter(mContext, comment.user.id);
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, matching ListRow.type 0 and 1, so the ListView recycles header cells
            // and comment cells separately.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            ListRow row = getItem(position);
            return row.type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows (type 1) are reported as pinned to PinnedSectionListView.
            return viewType == 1;
        }

        private void showOperationDialog(View anchor, final V3Comment comment, final int pos, final CommentViewHolder holder, final ListRow listRow) {
            if (operationDialog == null) {
                // Created on the first tap. Because refreshList can build a new adapter, a new
                // adapter also gets its own dialog.
                operationDialog = new Dialog(mContext,R.style.dialog_coin);
                operationDialog.setContentView(R.layout.dialog_commentopera);
                operationDialog.getWindow().setGravity(Gravity.CENTER);
                likeView = (TextView) operationDialog.findViewById(R.id.tv_like);
                dislikeView = (TextView) operationDialog.findViewById(R.id.tv_dislike);
                replyView = (TextView) operationDialog.findViewById(R.id.tv_reply);
                copyView = (TextView) operationDialog.findViewById(R.id.tv_copy);
                reportView = (TextView) operationDialog.findViewById(R.id.tv_jvbao);
                closeButton = (ImageView) operationDialog.findViewById(R.id.iv_close);
            }
            // Acts as a toggle: a showing dialog is dismissed. Otherwise every action's listener
            // is rebound to the given comment and the dialog is shown; since the dialog views are
            // shared by all comments, the listeners are replaced on each opening rather than set
            // once.
            if (operationDialog != null && operationDialog.isShowing())
                operationDialog.dismiss();
            else {
                // Copies the raw comment text to the clipboard, confirms with a toast, and closes
                // the dialog.
                copyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment != null) {
                            AppUtils.copyToClipboard(comment.comment, mContext);
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                            if (operationDialog != null && operationDialog.isShowing())
                                operationDialog.dismiss();
                        }
                    }
                });

                // Makes the same vote call as the row's like area. On success the model's oo and
                // the holder's count view are both updated, and the count view is rewritten even
                // when oo is not numeric.
                likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment.id.equals("0")) {
                            Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
                        } else {
                            ServerApi.submitCommentVote(mContext, comment.id, "4", newsId, new RequestCallback3() {
                                @Override
                                public void onResult(ResponeInfo resp, boolean resultIsFromCache, int requestWhat) {

                                    if(resp.getStatus() == 1)
                                    {
                                        try {
                                            comment.oo = String.valueOf(Integer.valueOf(comment.oo) + 1);
                                        } catch (NumberFormatException ee) {
                                        } finally {
                                            holder.dingCount.setText(comment.oo);
                                        }
                                        Toast.makeText(mContext, "赞 ＋1", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onError(int responeCode, int requestWhat) {
                                }

                                @Override
                                public void onBefore(Request request) {
                                    // onBefore and onAfter both close the dialog, so it is gone as
                                    // soon as the vote starts.
                                    if (operationDialog != null && operationDialog.isShowing())
                                        operationDialog.dismiss();
                                }

                                @Override
                                public void onAfter() {
                                    if (operationDialog != null && operationDialog.isShowing())
                                        operationDialog.dismiss();
                                }
                            });
                        }
                    }

                });

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operationDialog != null && operationDialog.isShowing())
                            operationDialog.dismiss();
                    }
                });

                // Calls submitCommentDown. On success it raises the comment's xx count on the
                // model; a non-numeric xx is left as it is.
                dislikeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (comment.id.equals("0")) {
                            Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
                        } else {
                            ServerApi.submitCommentDown(mContext, comment.id, "4", newsId, new RequestCallback3() {
                                @Override
                                public void onResult(ResponeInfo resp, boolean resultIsFromCache, int requestWhat) {
                                    if(resp.getStatus() == 1)
                                    {
                                        try {
                                            comment.xx = String.valueOf(Integer.valueOf(comment.xx) + 1);
                                        } catch (NumberFormatException ee) {
                                        }

                                        Toast.makeText(mContext, "踩 ＋1", Toast.LENGTH_SHORT).show();
                                    }
                                    else{
                                        Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int responeCode, int requestWhat) {
                                }

                                @Override
                                public void onBefore(Request request) {
                                    if (operationDialog != null && operationDialog.isShowing())
                                        operationDialog.dismiss();
                                }

                                @Override
                                public void onAfter() {
                                    if (operationDialog != null && operationDialog.isShowing())
                                        operationDialog.dismiss();
                                }
                            });
                        }
                    }
                });

                // Closes the dialog first, then hands an approved comment to replyToComment. For a
                // floor, the prefix uses the floor's name and text, while replyToComment takes the
                // ids from the comment at pos in the row's section.
                replyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operationDialog != null && operationDialog.isShowing())
                            operationDialog.dismiss();

                        if (!comment.id.equals("0")) {
                            replyToComment("//@" + comment.user.name + ":" + comment.comment, pos, listRow);

                        } else {
                            Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Comments with id "0" cannot be reported. Otherwise the operation dialog closes
                // and the reasons list opens.
                reportView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment.id.equals("0"))
                        {
                            Toast.makeText(mContext, "该评论善未审核，不能操作", Toast.LENGTH_SHORT).show();
                        }
                        else {

                            if (operationDialog != null && operationDialog.isShowing())
                                operationDialog.dismiss();

                            // One AlertDialog.Builder is reused. setItems and setNegativeButton
                            // replace its previous handlers, so each show reports the comment
                            // tapped this time.
                            if (reportBuilder == null)
                                reportBuilder = new AlertDialog.Builder(mContext);

                            reportBuilder.setTitle("举报原因:");
                            reportBuilder.setItems(reportReasons, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                    // The reason is sent one-based, so tapping the third entry
                                    // sends "3". On success the comment's alert count is raised in
                                    // memory; a network error shows a failure toast.
                                    ServerApi.reportAlert(mContext, "4", newsId, "COMMENT", comment.id, String.valueOf(which + 1), new RequestCallback3() {
                                        @Override
                                        public void onResult(ResponeInfo resp, boolean resultIsFromCache, int requestWhat) {
                                            if(resp.getStatus() == 1)
                                            {
                                                try {
                                                    comment.alert = String.valueOf(Integer.valueOf(comment.alert) + 1);
                                                } catch (NumberFormatException ee) {
                                                }
                                                Toast.makeText(mContext, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT).show();
                                            }
                                            else{
                                                Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(int responeCode, int requestWhat) {
                                            Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onBefore(Request request) {
                                            if (operationDialog != null && operationDialog.isShowing())
                                                operationDialog.dismiss();
                                        }

                                        @Override
                                        public void onAfter() {
                                            if (operationDialog != null && operationDialog.isShowing())
                                                operationDialog.dismiss();
                                        }
                                    });
                                }
                            });

                            reportBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            // show() builds a new AlertDialog from the builder each time, and
                            // reportDialog keeps the latest one.
                            reportDialog = reportBuilder.show();

                            // Tapping outside the dialog cancels without sending a report.
                            reportDialog.setCanceledOnTouchOutside(true);
                        }
                    }
                });


                if(operationDialog != null && operationDialog.isShowing())
                    operationDialog.dismiss();

                operationDialog.show();
            }
        }

        /**
         * Opens the operation dialog for one floor. It wraps the floor in a new V3Comment carrying
         * only the floor id, text and user name, so copy, vote and report act on the floor, while
         * position and section still identify the parent comment's row.
         */
        class FloorClickListener implements View.OnClickListener
        {

            private View floorClickView;
            private int  position;
            private CommentViewHolder holder;
            private ListRow section;
            private V3Comment floorComment;

            FloorClickListener(View view,V3Floor floor,int pos,CommentViewHolder holder,ListRow section)
            {
                this.floorClickView = view.findViewById(R.id.lly_floor_click);
                this.position = pos;
                this.holder = holder;
                this.section = section;

                floorComment = new V3Comment();
                // floor.fid becomes the id, so vote and report calls use the floor's id, and an id
                // of "0" is refused just like an unapproved comment.
                floorComment.id = floor.fid;
                floorComment.comment = floor.fusay;

                GraphMaker user = new GraphMaker();
                user.name = floor.funame;
                floorComment.user = user;
            }

            @Override
            public void onClick(View v) {
                showOperationDialog(floorClickView,floorComment,position, holder, section);
            }
        }

        /**
         * add floor comment views
         */
        public void addFloorViews(final V3Comment comment,int position,LinearLayout parent,ViewGroup root,int index,CommentViewHolder holder,ListRow section)
        {
            // Draws comment.fArray starting at position. Floors 0 to 4 each go inside the previous
            // floor's lly_floor container, so each step nests one level deeper. At position 5 the
            // remaining floors are added side by side in reverse order. With 9 floors, 0 to 4 are
            // nested; unfolded, the next level shows floor 8, the fold bar and floor 5, and folded
            // it shows floors 8, 7, 6 and 5.
            if (position < comment.fArray.size()) {
                if(position < 5)
                {
                    V3Floor floor = comment.fArray.get(position);
                    // Each floor cell is inflated against the list's parent, which supplies its
                    // layout params, but it is attached to the given container.
                    View temp = inflater.inflate(R.layout.cell_comment_floor_item, root, false);
                    TextView username = (TextView)temp.findViewById(R.id.floor_username);
                    username.setText(floor.funame);
                    TextView floornum = (TextView)temp.findViewById(R.id.floor_num);
                    // The floor number is shown with the floor suffix character appended.
                    floornum.setText(String.valueOf(floor.fnum)+"楼");
                    UiUtils.setSpannableText((TextView) temp.findViewById(R.id.floor_comment), String.valueOf(floor.fusay));

                    parent.addView(temp);

                    temp.setOnClickListener(new FloorClickListener(temp,floor,index,holder,section));
                    // Recurses into the new floor's own container with the next position. When no
                    // floors remain, the size check ends the recursion.
                    addFloorViews(comment, position + 1, (LinearLayout) temp.findViewById(R.id.lly_floor), root, index,holder,section);
                }
                else{
                    // One or two remaining floors are always shown in full, last first; with 7
                    // floors this adds floor 6 and then floor 5.
                    if(comment.fArray.size() - position < 3)
                    {
                        for(int i = comment.fArray.size() - 1;i >= position;i--)
                        {
                            V3Floor floor = comment.fArray.get(i);
                            View temp = inflater.inflate(R.layout.cell_comment_floor_item, root, false);
                            TextView username = (TextView)temp.findViewById(R.id.floor_username);
                            username.setText(floor.funame);
                            TextView floornum = (TextView)temp.findViewById(R.id.floor_num);
                            floornum.setText(String.valueOf(floor.fnum) + "楼");
                            UiUtils.setSpannableText((TextView) temp.findViewById(R.id.floor_comment), String.valueOf(floor.fusay));
                            parent.addView(temp);
                            temp.setOnClickListener(new FloorClickListener(temp,floor,index,holder,section));
                        }
                    }
                    else{
                        // Three or more remaining and comment.isFold still false: only the last
                        // floor, a fold bar and the floor at position are shown, which hides the
                        // floors in between.
                        if(comment.isFold == false) {

                            V3Floor floor = comment.fArray.get(comment.fArray.size() - 1);
                            View temp = inflater.inflate(R.layout.cell_comment_floor_item, root, false);
                            TextView username = (TextView)temp.findViewById(R.id.floor_username);
                            username.setText(floor.funame);
                            TextView floornum = (TextView)temp.findViewById(R.id.floor_num);
                            floornum.setText(String.valueOf(floor.fnum) + "楼");
                            UiUtils.setSpannableText((TextView) temp.findViewById(R.id.floor_comment), String.valueOf(floor.fusay));
                            parent.addView(temp);
                            temp.setOnClickListener(new FloorClickListener(temp,floor,index,holder,section));

                            // The fold bar sits between the last floor and the floor at position.
                            View foldView = inflater.inflate(R.layout.movie_v3comment_cell_flod, root, false);
                            LinearLayout flodbg = (LinearLayout) foldView.findViewById(R.id.lly_fold);
                            flodbg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The unfolded state is stored on the comment object itself,
                                    // so it survives cell recycling and applies when
                                    // notifyDataSetChanged redraws the rows.
                                    comment.isFold = true;
                                    notifyDataSetChanged();
                                }
                            });
                            parent.addView(foldView);

                            V3Floor floor2 = comment.fArray.get(position);
                            View temp2 = inflater.inflate(R.layout.cell_comment_floor_item, root, false);
                            TextView username2 = (TextView)temp2.findViewById(R.id.floor_username);
                            username2.setText(floor2.funame);
                            TextView floornum2 = (TextView)temp2.findViewById(R.id.floor_num);
                            floornum2.setText(String.valueOf(floor2.fnum));
                            UiUtils.setSpannableText((TextView) temp2.findViewById(R.id.floor_comment), String.valueOf(floor2.fusay));
                            parent.addView(temp2);
                            temp2.setOnClickListener(new FloorClickListener(temp2,floor2,index,holder,section));
                        }
                        else
                        {
                            // Once comment.isFold is true, every remaining floor is shown, last
                            // first.
                            for(int i = comment.fArray.size() - 1;i >= position;i--)
                            {
                                V3Floor floor = comment.fArray.get(i);
                                View temp = inflater.inflate(R.layout.cell_comment_floor_item, root, false);
                                TextView username = (TextView)temp.findViewById(R.id.floor_username);
                                username.setText(floor.funame);
                                TextView floornum = (TextView)temp.findViewById(R.id.floor_num);
                                floornum.setText(String.valueOf(floor.fnum) + "楼");
                                UiUtils.setSpannableText((TextView) temp.findViewById(R.id.floor_comment), String.valueOf(floor.fusay));
                                parent.addView(temp);
                                temp.setOnClickListener(new FloorClickListener(temp,floor,index,holder,section));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Stores the reply target for postComment. The section is chosen by the row key (hot if it
     * equals hotKey, otherwise latest, including a null row), and position indexes that section's
     * list, so it must be an index from the same section. The prefix goes into replyPrefix, to be
     * stripped in sendComment, and into the dialog's reply hint.
     */
    public void replyToComment(String prefix,int position,ListRow row)
    {
        replyPrefix = prefix;
        if (row != null && row.key.equals(hotKey)) {
            replyCommentId = commentsByKey.get(hotKey).get(position).id;
            replyUserId = commentsByKey.get(hotKey).get(position).user.id;
        }
        else {
            replyCommentId = commentsByKey.get(latestKey).get(position).id;
            replyUserId = commentsByKey.get(latestKey).get(position).user.id;
        }

        // Opens the reply dialog with the prefix, so its reply hint shows what is being answered.
        showCommentDialog(lly_input,prefix);
    }

    /** Loads the next page of comments, starting after the last loaded add time. */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Sends whatever base time CommonDataComing last stored, which is the add_time of the last
        // latest comment. Before any page arrives the base time is still "0", and CommonDataComing
        // then treats the response as a fresh load.
        presenter.start(276);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to "0" makes the response clear commentsByKey and makes refreshList build a
        // new adapter.
        presenter.setBaseTime("0");
        presenter.start(266);
    }

    private CommentAdapter adapter = null;

    @Override
    public void showError(int errorCode, int requestCode) {
        super.showError(errorCode, requestCode);

        // The refresh view is stopped before the error code is handled.
        updateRefreshTime();
        switch(errorCode)
        {
            // 605: nothing to show
            case 605:
            {
                // Error 605 shows the no-result empty view; tapping it does nothing.
                toggleShowEmpty(true,"",R.mipmap.atxt_no_result,new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            break;
            // Any other code shows the retry view. Retry restarts request 266 without resetting
            // the base time, so it repeats the request with the base time last stored.
            default:toggleShowError(true,"加载失败，请重试",0,new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            PaperCommentsActivity.this.presenter.start(266);
                        }
                    });
                break;
        }
    }
}

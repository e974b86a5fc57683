/*
 * Shows a user's message board: a pull-to-refresh list of comments with nested reply floors, plus
 * a dialog for posting a comment or a reply. The activity needs the board owner as the "gmaker"
 * extra; loadComments posts a paged request keyed by baseTime, and handleCommentList parses the
 * reply into the shared comments list that CommentAdapter renders. Row and floor taps open one
 * shared popup for voting, replying and reporting. Replies go through setReplyTarget to
 * showCommentDialog, and sending goes through sendComment to postComment, with the reply ids,
 * replyPrefix and the sending flag as state those paths set and reset.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.V3Comment;
import com.obrefen.bean.V3Floor;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.core.emoticon.EmoticonMap;
import com.obrefen.request.RequestCallback3;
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
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * 留言板
 */
public class LiuYanActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.pull_refresh_view)
    PullToRefreshListView mPullToRefreshView;
    /**
     * Inner list of the pull-to-refresh wrapper, fetched in initViewsAndEvents; the adapter is set
     * on it rather than on the wrapper.
     */
    ListView listView;

    private CommentAdapter adapter = null;
    /**
     * Backing list for CommentAdapter. It is cleared only when a first page (baseTime "0")
     * arrives; any other page is appended.
     */
    private ArrayList<V3Comment> comments = new ArrayList<V3Comment>();
    /**
     * Paging cursor sent as basetime. "0" asks for the first page and makes handleCommentList
     * clear the list. After each non-empty page it becomes the add_time of the last stored
     * comment, so a pull-up asks for what follows; a page ending with add_time "1500" makes the
     * next request send basetime "1500".
     */
    private String baseTime = "0";
    /**
     * Owner of the board, read from the "gmaker" extra. Its id is sent as ck_userid when listing
     * and as to_userid when posting, and its name builds the title.
     */
    private GraphMaker graphMaker = null;
    /**
     * 正在发评论
     */
    private boolean sending = false;
    /**
     * 正在下拉刷新
     */
    private boolean pullRefreshing = false;
    /**
     * Command name for the list request, also the first part of the first-page cache key.
     */
    private String listCommand = "u_comment_list";
    /**
     * Comment and user being replied to; "0" in both means a top-level post. setReplyTarget fills
     * them, and both the input bar and a successful post reset them.
     */
    private String replyCommentId = "0";
    private String replyUserId = "0";
    /**
     * Text of the comment being replied to. It is shown as the reply hint, and sendComment strips
     * it from the typed text before posting.
     */
    public String replyPrefix = "";
    private ImageView dialogBackView = null;
    private ImageView dialogSendView = null;
    private EmoticonsEditText inputEditText = null;
    /**
     * Kept so showCommentDialog can remove the previous watcher before adding a new one; otherwise
     * each opening of the dialog would stack another watcher on the same field.
     */
    private TextWatcher inputEditTextWatcher = null;
    private TextView lengthText = null;
    private TextView replyHintText = null;
    /**
     * Built once on first use and reused, so text typed but not sent is still there the next time
     * the dialog opens.
     */
    private Dialog dialog = null;
    /**
     * Replaced by the parsed emoticon list when the dialog is first built; the strip adapter and
     * its click handler both index this list by position.
     */
    private ArrayList<EmoticonEntity> emoticons = new ArrayList<EmoticonEntity>();
    private CommonAdapter<EmoticonEntity> emoticonAdapter = null;
    @Bind(R.id.btn_nav_back)
    ImageView iv_back;
    @Bind(R.id.lly_empty)
    LinearLayout lly_empty;
    @Bind(R.id.lly_input)
    LinearLayout lly_input;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_hint)
    TextView tv_hint;
    private RecyclerView emojiRecycler;

    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "gmaker" entry leaves graphMaker null, and initViewsAndEvents answers that by
        // finishing the activity.
        graphMaker = extras.getParcelable("gmaker");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_liuyan;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Nothing below can work without the owner, since the list and post requests carry its id;
        // the activity shows a message and closes instead.
        if (graphMaker == null) {
            Toast.makeText(mContext, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            iv_back.setOnClickListener(this);
            // The input bar always starts a top-level post, so it clears any reply target left
            // from an earlier reply before opening the dialog with no prefix.
            lly_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyCommentId = "0";
                    replyUserId = "0";
                    replyPrefix = "";
                    showCommentDialog(v, "");
                }
            });
            if (TextUtils.isEmpty(graphMaker.name)) {
                tv_title.setText("留言板");
            } else {
                tv_title.setText(graphMaker.name + "-留言板");
            }
            tv_hint.setText("期待你的留言(150字)");
            mPullToRefreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
            // Pulling down restarts paging at "0", which empties the list when the result arrives;
            // pulling up keeps baseTime, so the next page is appended. Both set pullRefreshing so
            // that onBefore does not also show the loading view over the pull indicator.
            mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {

                    baseTime = "0";
                    pullRefreshing = true;
                    loadComments();
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    pullRefreshing = true;
                    loadComments();
                }
            });
            adapter = new CommentAdapter();
            listView = mPullToRefreshView.getRefreshableView();
            listView.setAdapter(adapter);
            // The first load runs with pullRefreshing still false, so it shows the loading view
            // instead of a pull indicator.
            loadComments();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back button registered here and a send button by id. Leaving first dismisses
        // the comment dialog so that its window does not outlive the activity.
        switch (v.getId()) {
            case R.id.btn_send:
                sendComment();
                break;
            case R.id.btn_nav_back:
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                finish();
                break;
        }
    }

    /**
     * Ends the pull indicator; every list request's onAfter calls it, whether or not a pull
     * started the request.
     */
    public void finishRefresh() {
        mPullToRefreshView.onRefreshComplete();
    }

    /**
     * Requests one page of up to 20 comments after baseTime. The paging fields go into an inner
     * JSON object, which is URL-encoded as UTF-8 and stored as the string value of gmc in the
     * outer parameters. Each result reaches handleCommentList marked as not cached, and onAfter
     * clears both the loading view and the pull indicator.
     */
    public void loadComments() {
        try {
            JSONObject jsonObject = ApiUtils.buildGmParams();
            jsonObject.put("gmcmd", this.listCommand);

            JSONObject gmc = new JSONObject();
            gmc.put("ck_userid", this.graphMaker.id);
            gmc.put("limit", "20");
            gmc.put("load", "1");
            gmc.put("basetime", this.baseTime);

            jsonObject.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

            ServerApi.postJsonWithCoin(mContext, 256, jsonObject.toString(), new RequestCallback3() {
                @Override
                public void onResult(ResponeInfo responeInfo, boolean isCache, int tag) {
                    handleCommentList(responeInfo, false);
                }

                @Override
                public void onError(int tag, int errorTag) {

                }

                @Override
                public void onBefore(Request request) {
                    if (!pullRefreshing) {
                        showLoading("载入中");
                    }
                }

                @Override
                public void onAfter() {
                    hideLoading();
                    finishRefresh();
                }
            }, false);
        } catch (JSONException e) {

        } catch (UnsupportedEncodingException e) {

        }

    }

    @Override
    public void showLoading(String msg) {
        super.showLoading(msg);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Turns a list response into V3Comment objects appended to comments. It returns at once if the
     * activity is destroyed, since the views it updates may be gone, and a status other than 1 is
     * only logged. The content is URL-decoded as UTF-8, then read as JSON holding a comments
     * array.
     */
    private void handleCommentList(ResponeInfo responeInfo, boolean isCache) {
        if (isDestory) {
            return;
        }
        if (responeInfo.getStatus() == 1) {
            try {
                // On a first page the old rows are dropped, and the adapter is told before parsing
                // starts, so a parse failure below leaves an empty list rather than stale rows.
                if (this.baseTime.equals("0")) {
                    comments.clear();
                    adapter.notifyDataSetChanged();
                }

                String jsonString = URLDecoder.decode(responeInfo.getContent(), "utf-8");
                JSONObject contentJson = new JSONObject(jsonString);
                JSONArray commentArray = contentJson.getJSONArray("comments");
                // An empty page means an empty board when nothing is stored yet, and the end of
                // the list otherwise, which is reported by a toast.
                if (commentArray.length() == 0) {
                    if (comments.size() == 0) {
                        lly_empty.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(mContext, "亲,没有留言哦", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Every key read here except beplayed and floors is required. A missing one
                    // makes getString or getJSONObject throw JSONException, which ends the loop at
                    // that entry and is logged below; comments added before it stay in the list.
                    for (int i = 0; i < commentArray.length(); i++) {
                        V3Comment comment = new V3Comment();
                        JSONObject jsonObject = commentArray.getJSONObject(i);
                        comment.id = jsonObject.getString("id");
                        comment.comment = jsonObject.getString("content");
                        comment.add_time = jsonObject.getString("add_time");
                        comment.show_time = jsonObject.getString("show_time");
                        comment.oo = jsonObject.getString("oo");
                        comment.xx = jsonObject.getString("xx");
                        comment.alert = jsonObject.getString("alert");
                        JSONObject userJson = jsonObject.getJSONObject("user");
                        // A fresh GraphMaker per comment for its author; inside this loop it
                        // shadows the board-owner field of the same name.
                        GraphMaker graphMaker = new GraphMaker();
                        graphMaker.id = userJson.getString("id");
                        graphMaker.name = userJson.getString("name");
                        graphMaker.avatar = userJson.getString("avatar");
                        graphMaker.sex = userJson.getString("sex");
                        graphMaker.works = userJson.getString("works");
                        graphMaker.belike = userJson.getString("belike");
                        if (userJson.has("beplayed")) {
                            graphMaker.beplayed = userJson.getString("beplayed");
                        }
                        // Floors are optional. When the key is missing or the array is empty,
                        // fArray is not assigned, and getView handles both a null and an empty
                        // list.
                        if (jsonObject.has("floors")) {
                            JSONArray fArr = jsonObject.getJSONArray("floors");
                            if (fArr.length() > 0) {
                                ArrayList<V3Floor> flooarray = new ArrayList<>();
                                for (int j = 0; j < fArr.length(); j++) {
                                    V3Floor floor = new V3Floor();
                                    JSONObject fObj = fArr.getJSONObject(j);
                                    floor.fid = fObj.getString("floor_id");
                                    floor.fuid = fObj.getString("floor_userid");
                                    floor.fnum = fObj.getInt("floor_num");
                                    floor.funame = fObj.getString("floor_user_name");
                                    floor.fusay = fObj.getString("floor_user_say");
                                    flooarray.add(floor);
                                }
                                comment.fArray = flooarray;
                            }
                        }
                        comment.user = graphMaker;
                        comments.add(comment);
                    }
                    // Only a fresh first page is cached. The key joins listCommand, the signed-in
                    // user's id, the owner id and baseTime, and it is built before baseTime
                    // advances below, so it always ends in "0".
                    if (!isCache) {
                        if (this.baseTime.equals("0")) {
                            String cacheJson = JsonUtils.getInstance().toJson(responeInfo);
                            FileCache.saveCacheAsync(cacheJson, this.listCommand + WzmApplication.getInstance().getUserInfo().mInfo.userid + this.graphMaker.id + this.baseTime);
                        }
                    }
                    if (comments.size() > 0) {
                        // The last stored comment is the last one of this page, so its add_time
                        // becomes the cursor for the next pull-up.
                        this.baseTime = comments.get(this.comments.size() - 1).add_time;
                        lly_empty.setVisibility(View.GONE);
                    } else {
                        lly_empty.setVisibility(View.VISIBLE);
                    }
                    // Only reached for a non-empty page; the first-page clear above is notified
                    // on its own.
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Logger.error("JSONException:" + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Logger.error("UnsupportedEncodingException:" + e.getMessage());
            }

        } else {
            Logger.error("state:" + responeInfo.getMessage());
        }
    }

    /**
     * Validates the input and starts a post. The sending flag blocks a second post until the
     * request's onAfter callback clears it.
     */
    public void sendComment() {
        String originalComment = this.inputEditText.getText().toString();
        String comment = originalComment;
        // Removes every occurrence of the reply prefix so that only the user's own words are
        // checked and sent. With prefix "//@A:hi", the input "//@A:hithanks" is sent as "thanks".
        if (!TextUtils.isEmpty(this.replyPrefix)) {
            comment = originalComment.replace(this.replyPrefix, "");

        }
        // An input that held only the prefix ends up empty here and is refused like an empty one.
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(mContext, "你还没写留言呢", Toast.LENGTH_SHORT).show();
            return;
        }
        int length = comment.length();
        // The limit counts UTF-16 chars of the stripped text, so the reply prefix never counts
        // against it.
        if (length <= AppConstants.LIMIT_300) {
            if (length != 0) {
                if (!this.sending) {
                    this.sending = true;
                    postComment(comment);
                } else {
                    Toast.makeText(mContext, "你发的太快了，请稍等", Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(mContext, "你还没写留言呢", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "你的留言太多了,超过了" + AppConstants.LIMIT_300 + "字限制", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts the text to the owner's board with the current reply target ids, which are "0" for a
     * top-level post; gmc is URL-encoded inside the outer JSON as in loadComments. On status 1 it
     * clears the input and the reply target and closes the dialog. The list is not reloaded, so
     * the new comment appears only after a later refresh. Any other status shows the server's
     * message and keeps the typed text.
     */
    private void postComment(final String comment) {
        try {
            JSONObject jsonObject = ApiUtils.buildGmParams();
            jsonObject.put("gmcmd", "u_comment_send");
            JSONObject gmc = new JSONObject();
            gmc.put("to_userid", this.graphMaker.id);
            gmc.put("comment", comment);
            gmc.put("reply_user_id", replyUserId);
            gmc.put("reply_comment_id", replyCommentId);
            gmc.put("is_get_comments", "0");
            jsonObject.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 256, jsonObject.toString(), new RequestCallback3() {
                @Override
                public void onResult(ResponeInfo responeInfo, boolean isCache, int tag) {
                    if (responeInfo.getStatus() == 1) {
                        Toast.makeText(mContext, "发布成功,正在审核...", Toast.LENGTH_SHORT).show();
                        inputEditText.setText("");
                        replyCommentId = "0";
                        replyUserId = "0";
                        replyPrefix = "";
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(int tag, int errorTag) {

                }

                @Override
                public void onBefore(Request request) {
                    LoadingDialogManager.showLoading(LiuYanActivity.this, "正在发送留言...");
                }

                @Override
                public void onAfter() {
                    // Clearing sending once the request ends lets sendComment accept the next
                    // post.
                    sending = false;
                    LoadingDialogManager.dismissLoading();
                }
            }, false);

        } catch (JSONException e) {

        } catch (UnsupportedEncodingException e) {

        }

    }

    /**
     * Points the next post at the comment in row pos and opens the dialog with preFix as the hint.
     * pos is a row index into comments; when the call comes from a floor's popup, pos is the
     * parent row, so the ids sent belong to the parent comment and its author while preFix quotes
     * the floor.
     */
    public void setReplyTarget(String preFix, int pos) {
        this.replyPrefix = preFix;
        this.replyCommentId = comments.get(pos).id;
        this.replyUserId = this.comments.get(pos).user.id;
        showCommentDialog(this.lly_input, preFix);
    }

    /**
     * Opens the shared comment dialog, building it and its emoticon strip only on the first call.
     * Later calls look up the same views again and reattach their listeners, then reset focus, the
     * send button state and the reply hint from preFix.
     */
    private void showCommentDialog(View v, String preFix) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.CommentsDialog);
            dialog.setContentView(R.layout.dialog_comment);
            // Resizing for the soft keyboard keeps the input and the emoticon strip above the
            // keyboard.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputEditText = (EmoticonsEditText) dialog.findViewById(R.id.dialog_et_content);
            EmoticonEditorSetup.setupEditor(inputEditText);
            emojiRecycler = (RecyclerView) dialog.findViewById(R.id.ry_emoji);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            emojiRecycler.setLayoutManager(manager);

            emoticons.clear();
            // The parsed list replaces the field's earlier list object, so the adapter below must
            // be created after this assignment to see the same list the click handler indexes.
            emoticons = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
            emoticonAdapter = new CommonAdapter<EmoticonEntity>(mContext, R.layout.item_emoji, emoticons) {
                @Override
                protected void convert(ViewHolder holder, EmoticonEntity emojiBean, int position) {
                    convertEmoji(holder, emojiBean, position);
                }

                protected void convertEmoji(ViewHolder holder, EmoticonEntity emojiBean, int position) {
                    SimpleDraweeView avatar_view = (SimpleDraweeView) holder.getView(R.id.iv_emoji);
                    avatar_view.setImageURI(Uri.parse(emojiBean.getIconUri().replace("assets://", "asset:///")));
                }
            };
            emojiRecycler.setAdapter(emoticonAdapter);
            emoticonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    UiUtils.insertEmoticon(emoticons.get(position), inputEditText);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    return false;
                }
            });

        }
        dialogBackView = (ImageView) dialog.findViewById(R.id.dialog_iv_back);
        dialogBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        this.dialogSendView = (ImageView) this.dialog.findViewById(R.id.dialog_iv_send);
        this.dialogSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();

            }
        });
        this.inputEditText.setHint("期待你的留言(150)");
        this.inputEditText.setFocusable(true);
        this.inputEditText.setFocusableInTouchMode(true);
        this.inputEditText.requestFocus();
        ((TextView) this.dialog.findViewById(R.id.tv_title)).setText("发表留言");
        // Removing the earlier watcher first keeps a single watcher on the field across openings
        // of the reused dialog.
        this.inputEditText.removeTextChangedListener(inputEditTextWatcher);
        this.inputEditText.addTextChangedListener(inputEditTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only for non-blank text. The counter shows 150 minus
                // the trimmed length and turns red once that goes negative: 160 characters show
                // -10 in red, and 30 show 120 in the translucent color. lengthText is read when
                // the text changes and is assigned further down in this method.
                String strContent = inputEditText.getText().toString().trim();
                int wordNum = strContent.length();

                if (wordNum != 0)
                    dialogSendView.setEnabled(true);
                else
                    dialogSendView.setEnabled(false);

                // 剩余可输入字数
                int tLen = 150 - wordNum;
                if (tLen < 0) {
                    lengthText.setTextColor(0xFFFF0000);
                } else {
                    lengthText.setTextColor(Color.parseColor("#90000000"));
                }
                lengthText.setText(String.valueOf(tLen));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The text survives between openings, so the send button's state is set from it here
        // instead of waiting for a change event.
        if (this.inputEditText.getText().toString().trim().length() == 0) {
            this.dialogSendView.setEnabled(false);
        } else {
            this.dialogSendView.setEnabled(true);
        }
        this.lengthText = (TextView) this.dialog.findViewById(R.id.dialog_tv_strlen);
        this.replyHintText = (TextView) this.dialog.findViewById(R.id.dialog_tv_huifu);
        // A blank prefix hides the reply line. Otherwise the prefix is parsed as HTML and
        // concatenated into a String, which keeps only its plain text.
        if (preFix.trim().length() <= 0) {
            this.replyHintText.setText("");
            this.replyHintText.setVisibility(View.GONE);
        } else {
            this.replyHintText.setVisibility(View.VISIBLE);
            this.replyHintText.setText("回复:" + Html.fromHtml(preFix));
        }
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Adapter for the comment rows, reading the activity's comments list directly. Besides binding
     * rows, it owns the single popup menu, its label views and the report dialog, which every row
     * and floor share; each showPopupMenu call rebinds the popup's actions to the tapped comment.
     */
    class CommentAdapter extends BaseAdapter {
        private TextView dingText;
        private TextView caiText;
        private LinearLayout dingLayout;
        private LinearLayout caiLayout;
        private LinearLayout alertLayout;
        private LayoutInflater inflater = null;
        private PopupWindow popupWindow = null;
        private View popupView = null;
        /**
         * A chosen reason is sent as its index plus one, so the first entry is reason "1" and the
         * last is "4".
         */
        private String[] reportReasons = new String[]{"广告", "透剧", "辱骂", "其它"};
        private AlertDialog reportDialog = null;
        private AlertDialog.Builder reportDialogBuilder = null;
        private LinearLayout replyLayout;

        public CommentAdapter() {
            this.inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one comment row, reusing the view and holder of a recycled row. Every listener is
         * reattached on each bind so that it refers to this position's comment and holder, not the
         * ones the recycled view last showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentHolder holder = null;
            if (convertView == null) {
                // Inflated against the parent for layout params but not attached, since the list
                // adds the returned view itself.
                convertView = inflater.inflate(R.layout.movie_comment_cell, parent, false);
                holder = new CommentHolder();
                holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
                holder.usernameText = (TextView) convertView.findViewById(R.id.tv_username);
                holder.pubtimeText = (TextView) convertView.findViewById(R.id.tv_pubtime);
                holder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.replyButton = (Button) convertView.findViewById(R.id.btn_hf);
                holder.allLayout = (LinearLayout) convertView.findViewById(R.id.lly_all);
                holder.dingLayout = (LinearLayout) convertView.findViewById(R.id.lly_ding);
                holder.floorLayout = (LinearLayout) convertView.findViewById(R.id.lly_floor);
                holder.dingCountText = (TextView) convertView.findViewById(R.id.tv_ding);
                convertView.setTag(holder);
            } else {
                holder = (CommentHolder) convertView.getTag();
            }
            final V3Comment comment = comments.get(position);
            holder.usernameText.setText(comment.user.name);
            holder.pubtimeText.setText(comment.show_time);

            UiUtils.setSpannableText(holder.commentText, comment.comment);

            holder.dingCountText.setText(comment.oo);

            final CommentHolder commentHolder = holder;
            holder.allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v, comment, position, commentHolder);
                }
            });
            // Floor views are added at bind time, so the container is emptied on every path;
            // otherwise a recycled row would keep the floors of the comment it showed before.
            if (comment.fArray != null) {
                if (comment.fArray.size() > 0) {
                    holder.floorLayout.removeAllViews();
                    addFloors(comment, 0, holder.floorLayout, parent, position, holder);
                } else {
                    holder.floorLayout.removeAllViews();
                }
            } else {
                holder.floorLayout.removeAllViews();
            }


            // The row's own upvote. On status 1 it adds one to oo and shows the result; if oo is
            // not a number, the increment is skipped and the finally block shows the value
            // unchanged. Its onBefore and onAfter close the shared popup if it is open.
            holder.dingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerApi.submitCommentVote(mContext, comment.id, "5", comment.user.id, new RequestCallback3() {
                        @Override
                        public void onResult(ResponeInfo responeInfo, boolean isCache, int tag) {
                            if (responeInfo.getStatus() == 1) {
                                try {
                                    comment.oo = String.valueOf(Integer.valueOf(comment.oo) + 1);
                                } catch (NumberFormatException e) {

                                } finally {
                                    commentHolder.dingCountText.setText(comment.oo);
                                }
                            } else {
                                Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(int tag, int errorTag) {

                        }

                        @Override
                        public void onBefore(Request request) {

                            if (popupWindow != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow.setFocusable(false);

                                }
                            }

                        }

                        @Override
                        public void onAfter() {
                            if (popupWindow != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow.setFocusable(false);

                                }
                            }

                        }
                    });
                }
            });

            UiUtils.loadBorderedImage(mContext, holder.avatarView, comment.user.avatar, R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2.0f);
            holder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An id of "0" marks a comment that, as the message says, has not been
                    // reviewed yet, and such a comment cannot be replied to.
                    if (!comment.id.equals("0")) {
                        setReplyTarget("//@" + comment.user.name + ":" + comment.comment, position);
                    } else {
                        Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUserCenter(mContext, comment.user.id);
                }
            });
            return convertView;
        }

        /**
         * Toggles the shared popup for comment, anchored on v, so a tap while it is showing only
         * closes it. The popup and its views are created on the first call. The labels and all
         * four actions are rebound to the given comment, position and holder on each call, so they
         * act on the most recent tap.
         */
        private void showPopupMenu(final View v, final V3Comment comment, final int position, final CommentHolder holder) {
            if (popupWindow == null) {
                popupView = ((LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_menu, null);
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable lets setOutsideTouchable close the popup on touches
                // outside it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setAnimationStyle(R.style.dialog_menu);
                popupWindow.update();
                this.dingText = (TextView) popupView.findViewById(R.id.tv_ding);
                this.dingLayout = (LinearLayout) popupView.findViewById(R.id.lly_ding);
                this.caiText = (TextView) popupView.findViewById(R.id.tv_cai);
                this.caiLayout = (LinearLayout) popupView.findViewById(R.id.lly_cai);
                this.alertLayout = (LinearLayout) popupView.findViewById(R.id.lly_alert);
                this.replyLayout = (LinearLayout) popupView.findViewById(R.id.lly_huifu);
            }
            // A floor's wrapper carries no counts, so its labels stay empty.
            this.dingText.setText(comment.oo == null ? "" : "[" + comment.oo + "]");
            this.caiText.setText(comment.xx == null ? "" : "[" + comment.xx + "]");

            dingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Besides the popup label, a successful vote updates the row's count through
                    // holder; for a floor, holder belongs to the parent row.
                    ServerApi.submitCommentVote(mContext, comment.id, "5", comment.user.id, new RequestCallback3() {
                        @Override
                        public void onResult(ResponeInfo responeInfo, boolean isCache, int tag) {
                            if (responeInfo.getStatus() == 1) {
                                try {
                                    comment.oo = String.valueOf(Integer.valueOf(comment.oo) + 1);
                                } catch (NumberFormatException e) {

                                } finally {
                                    // If oo is null, Integer.valueOf throws NumberFormatException
                                    // and oo stays null; this check then keeps a count-less
                                    // comment from showing "[null]" or overwriting the row's
                                    // count.
                                    if (comment.oo != null) {
                                        dingText.setText("[" + comment.oo + "]");
                                        holder.dingCountText.setText(comment.oo);
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(int tag, int errorTag) {

                        }

                        @Override
                        public void onBefore(Request request) {

                            if (popupWindow != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow.setFocusable(false);

                                }
                            }

                        }

                        @Override
                        public void onAfter() {
                            if (popupWindow != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow.setFocusable(false);

                                }
                            }

                        }
                    });
                }
            });
            caiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerApi.submitCommentDown(mContext, comment.id, "5", comment.user.id, new RequestCallback3() {
                        @Override
                        public void onResult(ResponeInfo responeInfo, boolean isCache, int tag) {
                            if (responeInfo.getStatus() == 1) {
                                try {
                                    // Only the popup label shows the new down count, since the row
                                    // holds no down counter.
                                    comment.xx = String.valueOf(Integer.valueOf(comment.xx) + 1);
                                } catch (NumberFormatException e) {

                                } finally {
                                    caiText.setText("[" + comment.xx + "]");
                                }
                            } else {
                                Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(int tag, int errorTag) {

                        }

                        @Override
                        public void onBefore(Request request) {

                            if (popupWindow != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow.setFocusable(false);

                                }
                            }

                        }

                        @Override
                        public void onAfter() {
                            if (popupWindow != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow.setFocusable(false);

                                }
                            }

                        }
                    });
                }
            });
            this.replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow.setFocusable(false);

                        }
                    }
                    // Uses the same "0" id rule as the row's reply button. For a floor, comment.id
                    // is the floor's own id, while setReplyTarget takes the ids from the row at
                    // position.
                    if (!comment.id.equals("0")) {
                        setReplyTarget("//@" + comment.user.name + ":" + comment.comment, position);
                    } else {
                        Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            this.alertLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One builder is kept, and its title, items and cancel button are set again on
                    // every report, so each item handler captures the comment from this popup
                    // opening.
                    if (reportDialogBuilder == null) {
                        reportDialogBuilder = new AlertDialog.Builder(mContext);
                    }
                    reportDialogBuilder.setTitle("举报原因:");

                    reportDialogBuilder.setItems(reportReasons, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The reason code is which + 1, so the third reason sends "3". The
                            // report is typed as a comment and names the author's id and the
                            // comment's id; on success only the local alert count is raised.
                            ServerApi.reportAlert(mContext, "5", comment.user.id, "COMMENT", comment.id, String.valueOf(which + 1), new RequestCallback3() {
                                @Override
                                public void onResult(ResponeInfo responeInfo, boolean isCache, int tag) {
                                    if (responeInfo.getStatus() == 1) {
                                        try {
                                            comment.alert = String.valueOf(Integer.valueOf(comment.alert) + 1);
                                        } catch (NumberFormatException e) {

                                        }
                                        Toast.makeText(mContext, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(int tag, int errorTag) {
                                    Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onBefore(Request request) {

                                    if (popupWindow != null) {
                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                            popupWindow.setFocusable(false);

                                        }
                                    }

                                }

                                @Override
                                public void onAfter() {
                                    if (popupWindow != null) {
                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                            popupWindow.setFocusable(false);

                                        }
                                    }

                                }
                            });

                        }
                    });
                    reportDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    reportDialog = reportDialogBuilder.show();
                    reportDialog.setCanceledOnTouchOutside(true);
                }
            });

            // Shows the popup centered over v: x is (anchor width − popup width) / 2 and y is
            // minus the anchor height, so it overlaps the anchor instead of dropping below it. A
            // 600px anchor and a 200px popup give x = 200. The popup is measured first because it
            // has not been laid out yet.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow.setFocusable(false);

            } else {
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                popupWindow.showAsDropDown(v, (v.getWidth() - popupView.getMeasuredWidth()) / 2, -v.getHeight());
                popupWindow.setFocusable(true);
            }
        }

        /**
         * 添加楼层
         */
        public void addFloors(final V3Comment comment, final int position, LinearLayout lly_floor, final ViewGroup parent, final int rowPosition, CommentHolder holder) {
            // Renders floors from index position into lly_floor. Indexes 0–4 each go inside the
            // previous floor's own lly_floor, recursing with position + 1, so nesting stops after
            // five levels. At index 5 the remaining floors are listed flat inside the fifth floor
            // in reverse order: up to two are shown directly; more are either collapsed to the
            // last floor, a fold bar and floor 5, or, once isFold is set, all listed.
            if (position < comment.fArray.size()) {
                if (position < 5) {//少于5条评论
                    V3Floor v3Floor = comment.fArray.get(position);
                    View view = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                    TextView floor_username = (TextView) view.findViewById(R.id.floor_username);
                    floor_username.setText(v3Floor.funame);

                    TextView floor_num = (TextView) view.findViewById(R.id.floor_num);
                    floor_num.setText(String.valueOf(v3Floor.fnum) + "楼");

                    UiUtils.setSpannableText((TextView) view.findViewById(R.id.floor_comment), String.valueOf(v3Floor.fusay));

                    lly_floor.addView(view);
                    view.setOnClickListener(new FloorClickListener(view, v3Floor, rowPosition, holder));

                    // rowPosition is passed on unchanged, so every nested floor still refers to the
                    // parent comment's row.
                    addFloors(comment, position + 1, (LinearLayout) view.findViewById(R.id.lly_floor), parent, rowPosition, holder);
                } else {//大于5条评论
                    // With 7 floors, 2 remain from index 5 and are shown as index 6 then 5; with
                    // 10 floors, 5 remain, so the fold logic below applies.
                    if ((comment.fArray.size() - position) < 3) {//少于3条评论直接显示
                        for (int i = comment.fArray.size() - 1; i >= position; i--) {
                            V3Floor v3Floor = comment.fArray.get(i);
                            View view = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                            TextView floor_username = (TextView) view.findViewById(R.id.floor_username);
                            floor_username.setText(v3Floor.funame);

                            TextView floor_num = (TextView) view.findViewById(R.id.floor_num);
                            floor_num.setText(String.valueOf(v3Floor.fnum) + "楼");

                            UiUtils.setSpannableText((TextView) view.findViewById(R.id.floor_comment), String.valueOf(v3Floor.fusay));

                            lly_floor.addView(view);
                            view.setOnClickListener(new FloorClickListener(view, v3Floor, rowPosition, holder));

                        }
                    } else {
                        // For 10 floors this shows index 9, the fold bar, then index 5, hiding
                        // 6–8. Tapping the bar sets isFold and rebinds all rows, after which the
                        // branch below lists index 9 down to 5.
                        if (!comment.isFold) {//需要折叠
                            V3Floor last_v3Floor = comment.fArray.get(comment.fArray.size() - 1);
                            View lastFloorView = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                            TextView floor_username = (TextView) lastFloorView.findViewById(R.id.floor_username);
                            floor_username.setText(last_v3Floor.funame);

                            TextView floor_num = (TextView) lastFloorView.findViewById(R.id.floor_num);
                            floor_num.setText(String.valueOf(last_v3Floor.fnum) + "楼");

                            UiUtils.setSpannableText((TextView) lastFloorView.findViewById(R.id.floor_comment), String.valueOf(last_v3Floor.fusay));

                            lly_floor.addView(lastFloorView);
                            lastFloorView.setOnClickListener(new FloorClickListener(lastFloorView, last_v3Floor, rowPosition, holder));

                            View foldView = inflater.inflate(R.layout.movie_v3comment_cell_flod, parent, false);
                            foldView.findViewById(R.id.lly_fold).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // isFold is stored on the comment itself, so the expanded
                                    // state survives row recycling and later binds until a reload
                                    // creates new comment objects.
                                    comment.isFold = true;
                                    notifyDataSetChanged();
                                }
                            });
                            lly_floor.addView(foldView);

                            V3Floor v3Floor = comment.fArray.get(position);
                            View nextFloorView = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                            TextView floor_username1 = (TextView) nextFloorView.findViewById(R.id.floor_username);
                            floor_username1.setText(v3Floor.funame);

                            TextView floor_num1 = (TextView) nextFloorView.findViewById(R.id.floor_num);
                            floor_num1.setText(String.valueOf(v3Floor.fnum) + "楼");

                            UiUtils.setSpannableText((TextView) nextFloorView.findViewById(R.id.floor_comment), String.valueOf(v3Floor.fusay));
                            lly_floor.addView(nextFloorView);
                            nextFloorView.setOnClickListener(new FloorClickListener(nextFloorView, v3Floor, rowPosition, holder));

                        } else {
                            for (int i = comment.fArray.size() - 1; i >= position; i--) {
                                V3Floor v3Floor = comment.fArray.get(i);
                                View view = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                                TextView floor_username = (TextView) view.findViewById(R.id.floor_username);
                                floor_username.setText(v3Floor.funame);

                                TextView floor_num = (TextView) view.findViewById(R.id.floor_num);
                                floor_num.setText(String.valueOf(v3Floor.fnum) + "楼");

                                UiUtils.setSpannableText((TextView) view.findViewById(R.id.floor_comment), String.valueOf(v3Floor.fusay));
                                lly_floor.addView(view);
                                view.setOnClickListener(new FloorClickListener(view, v3Floor, rowPosition, holder));


                            }
                        }

                    }
                }

            }
        }

        /**
         * Views of one row, stored as the row view's tag. It is also handed to floor and popup
         * handlers so that an upvote from the popup can update the row's count.
         */
        class CommentHolder {
            public SimpleDraweeView avatarView;
            public TextView usernameText;
            public TextView pubtimeText;
            public TextView commentText;
            public TextView dingCountText;
            public Button replyButton;
            public LinearLayout allLayout;
            public LinearLayout dingLayout;
            public LinearLayout floorLayout;
        }

        /**
         * Opens the shared popup for one floor, anchored on the floor's lly_floor_click view
         * rather than the whole floor view. The floor is wrapped in a V3Comment holding only its
         * id, text and author name, while position and holder stay those of the parent row.
         */
        class FloorClickListener implements View.OnClickListener {
            private View floorClickView;
            private int position;
            private CommentHolder holder;
            private V3Comment floorComment;

            FloorClickListener(View v, V3Floor v3Floor, int position, CommentHolder holder) {
                floorClickView = v.findViewById(R.id.lly_floor_click);
                this.position = position;
                this.holder = holder;
                floorComment = new V3Comment();
                floorComment.id = v3Floor.fid;
                floorComment.comment = v3Floor.fusay;
                GraphMaker graphMaker = new GraphMaker();
                graphMaker.name = v3Floor.funame;
                floorComment.user = graphMaker;

            }

            @Override
            public void onClick(View v) {
                showPopupMenu(floorClickView, floorComment, position, holder);
            }
        }
    }

}

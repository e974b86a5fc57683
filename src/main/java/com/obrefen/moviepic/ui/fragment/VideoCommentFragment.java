/*
 * Shows and manages the comment list for one video. The list loads when the fragment first becomes
 * visible, and each server reply comes back through CommonDataComing, where key 256 replaces the
 * list and any other key adds a page to it. The paging offset (lastId) and the sort order
 * (sortType) are shared state: the header's sort toggles reset them, onLoadMore moves the offset
 * forward, and loadComments sends both with each request. Each row, and a bottom menu opened by
 * clicking a row, offer like, reply, copy and report actions; each of these calls the server and
 * gives its result as a toast or a change in the row.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.bean.CommentItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.VideoCommentListRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.VideoCommentReplyActivity;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.widgets.BottomDialog;
import com.obrefen.moviepic.ui.widgets.CommentDialog2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCommentFragment extends BaseFragment implements View.OnClickListener,ViewImpl,RecyclerAdapter.OnLoadMoreListener {
    @Bind(R.id.rv_comment)
    RecyclerView mRvComment;
    @Bind(R.id.iv_nocomment)
    ImageView mNoComment;
    /**
     * Set from the fragment arguments in initViewsAndEvents, and sent with every list, like, reply
     * and report request.
     */
    private String videoId = "";//视频的id
    /**
     * Starts true and is cleared once the sort header has been added, so a later refresh does not
     * add a second header.
     */
    private boolean headerNeeded = true;
    private RecyclerAdapter<CommentItem> commentAdapter = null;
    private TextView byTimeText;
    private TextView byHotText;
    private LinearLayout timeLayout;
    private LinearLayout hotLayout;
    private VideoCommentListRequest commentLoader = null;
    private AlertDialog reportDialog = null;
    private TextView adText;
    /**
     * Holds the last report reason picked, from 1 to 4, and is passed straight into reportComment.
     */
    private int reportType;
    private TextView spoilerText;
    private TextView spamText;
    private TextView otherText;
    /**
     * Skip offset for the next page, kept as a string. It is reset to "0" when the sort order
     * changes and set to the loaded item count in onLoadMore.
     */
    private String lastId = "0";
    /**
     * Page limit sent to the server. CommonDataComing compares result sizes to the literal 20, so
     * these two values must match.
     */
    private String pageSize = "20";
    /**
     * "1" is the default order, which matches the hot toggle being enabled in addHeader. The time
     * toggle sets "0".
     */
    private String sortType = "1";
    private BottomDialog actionDialog = null;
    private TextView mainCommentText;
    private TextView replyText;
    private TextView copyText;
    private TextView alertText;
    private TextView cancelText;
    private View alertDialogView;
    private TextView zanText;

    /**
     * The video id travels in the arguments Bundle under "id", and initViewsAndEvents reads it
     * back under that same key.
     */
    public static Fragment newInstance(String videoId) {
        VideoCommentFragment fragment = new VideoCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",videoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getLoadingTargetView() {
        // The comment RecyclerView is the view handed to the base class as the loading target.
        return mRvComment;
    }

    @Override
    protected void initViewsAndEvents() {
        // getArguments() is assumed to be non-null, so the fragment must be created through
        // newInstance.
        videoId = getArguments().getString("id");
        setupCommentList();
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_videocomment;
    }

    @Override
    protected void onFirstUserVisible() {
        // 256 marks a refresh, so the first load replaces the adapter contents and does not add to
        // them.
        loadComments(256, false);//刷新
    }

    /**
     * Builds the adapter with an empty list and binds one row per CommentItem. Data arrives later
     * through setNewData or addData in CommonDataComing.
     */
    private void setupCommentList() {
        List<CommentItem> items = new ArrayList<CommentItem>();
        commentAdapter = new RecyclerAdapter<CommentItem>(R.layout.item_commentlist, items) {
            @Override
            protected void convert(final ViewHolder2 holder, final CommentItem item) {
                SimpleDraweeView userImg = (SimpleDraweeView) holder.getView(R.id.user_img);
                // Loads the avatar with a white border of width 2, and uses face_default as the
                // placeholder.
                UiUtils.loadBorderedImage(context, userImg, item.uavatar, R.mipmap.face_default, true, true, "#ffffffff", "#ffffffff", 2);
                userImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the avatar passes the commenter's uid to
                        // AppUtils.fetchGraphMaker.
                        AppUtils.fetchGraphMaker(context,item.uid,true);
                    }
                });
                TextView roleView = (TextView) holder.getView(R.id.tv_role);
                // utag picks the role label: "1" shows the red label, "2" the blue one, and "0"
                // hides it. Other values match none of these branches.
                if (item.utag.equals("1")){
                    roleView.setVisibility(View.VISIBLE);
                    roleView.setText("作者");
                    roleView.setTextColor(Color.parseColor("#f1556b"));
                    roleView.setBackgroundResource(R.drawable.tv_bg_red);
                }else if (item.utag.equals("2")){
                    roleView.setVisibility(View.VISIBLE);
                    roleView.setText("好友");
                    roleView.setTextColor(Color.parseColor("#00aaff"));
                    roleView.setBackgroundResource(R.drawable.tv_bg_blue);
                }else if (item.utag.equals("0")){
                    roleView.setVisibility(View.GONE);
                }
                // The liked icon comes from the local database and not from the server, so it
                // shows only likes recorded on this device through addVczan.
                if (MovieDatabase.getInstance(context).isVzanExists(String.valueOf(item.id))){
                    ((ImageView) holder.getView(R.id.iv_commentstate)).setImageResource(R.mipmap.comment_zaned);
                }else{
                    ((ImageView) holder.getView(R.id.iv_commentstate)).setImageResource(R.mipmap.comment_zan);
                }
                ((RatingBar) holder.getView(R.id.rb_score)).setVisibility(View.GONE);
                // Score views in the shared row layout are hidden, because video comments carry no
                // rating.
                holder.getView(R.id.tv_commentscore).setVisibility(View.GONE);

                // show_time is shown as the server sent it, with no formatting.
                holder.setText(R.id.tv_showtime, item.show_time);//时间
                holder.getView(R.id.ll_zancomment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "6" and videoId are passed with the comment id, as in the menu's like
                        // action and in reportComment.
                        ServerApi.submitCommentVote(context, String.valueOf(item.id), "6", videoId, new RequestCallback3() {
                            @Override
                            public void onResult(ResponeInfo responeInfo, boolean ifError, int statusCode) {
                                // Only status 1 counts as success; any other status shows the
                                // server message.
                                if (responeInfo.getStatus() == 1) {
                                    try {
                                        // The count is updated on the item itself, so a later
                                        // rebind of this row shows the new value as well.
                                        item.oo = Integer.valueOf(item.oo) + 1;
                                    } catch (NumberFormatException e) {
                                    } finally {
                                        ((TextView) holder.getView(R.id.tv_zan)).setText(item.oo + "");
                                        // This sits in the finally block, so the count text, the
                                        // local like record and the liked icon are all updated
                                        // even if the increment throws.
                                        MovieDatabase.getInstance(context).addVczan(String.valueOf(item.id));
                                        ((ImageView) holder.getView(R.id.iv_commentstate)).setImageResource(R.mipmap.comment_zaned);
                                    }
                                } else {
                                    // The toast shows the server's own message, so its wording
                                    // depends on the response.
                                    Toast.makeText(context, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onAfter() {
                                // onBefore shows a loading dialog and onAfter dismisses it.
                                // onBefore casts the context to Activity, so the adapter context
                                // must be one.
                                LoadingDialogManager.dismissLoading();
                            }

                            @Override
                            public void onBefore(Request request) {
                                LoadingDialogManager.showLoading((Activity) context, "请稍候");
                            }

                            @Override
                            public void onError(int errorCode, int requestCode) {

                            }
                        });
                    }
                });
                // The reply button here and the reply entry in the bottom menu use the same id
                // check and the same prefilled text.
                holder.getView(R.id.iv_sendcomment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An id of 0 is treated as a comment that cannot be replied to yet, and
                        // only a toast is shown. For uname "user" and content "nice", the reply
                        // text starts as "//@user:nice".
                        if (item.id != 0) {
                            showReplyDialog("//@" + item.uname + ":" + item.content, item);
                        } else {
                            Toast.makeText(context, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // Shows the like count from the item, which the like handler above may have
                // increased.
                holder.setText(R.id.tv_zan, "" + item.oo);//点赞数
                holder.setText(R.id.tv_username, item.uname);
                // The comment body goes through setSpannableText instead of a plain setText.
                UiUtils.setSpannableText(((TextView) holder.getView(R.id.tv_maincomment)), item.content);
                holder.getView(R.id.ll_commentreply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reply thread. It passes the video id, the comment id, the like
                        // count (oo) under maincomment_num, the reply count, and the whole item as
                        // a Parcelable.
                        Intent intent = new Intent(context, VideoCommentReplyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("video_id", videoId);
                        bundle.putInt("comment_id", item.id);
                        bundle.putInt("maincomment_num", item.oo);
                        bundle.putInt("reply_num", item.reply_number);
                        bundle.putParcelable("comment_info", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // The reply count line is hidden when there are no replies. With 5 replies it
                // shows "共5条回复".
                if (item.reply_number != 0) {
                    holder.getView(R.id.tv_replycount).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_replycount, "共" + item.reply_number + "条回复");
                } else {
                    holder.getView(R.id.tv_replycount).setVisibility(View.GONE);
                }
                // Shows preview rows to match the replies included with the comment, up to three.
                // For example, a list of 2 shows the first and second rows and hides the third. A
                // null or empty list hides all three rows.
                if (item.reply_list != null && item.reply_list.size() > 0) {
                    if (item.reply_list.size() == 1) {
                        holder.getView(R.id.ll_firstreply).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_secondreply).setVisibility(View.GONE);
                        holder.getView(R.id.ll_threereply).setVisibility(View.GONE);

                        // Each preview is built from four parts: replier name, ":回复 ", "@" plus
                        // the addressed name, and a space plus the content.
                        UiUtils.setHighlightedText((TextView) holder.getView(R.id.tv_firstreply_content), item.reply_list.get(0).uname, ":回复 ", "@" + item.reply_list.get(0).atuname, " " + item.reply_list.get(0).content);
                    } else if (item.reply_list.size() == 2) {
                        holder.getView(R.id.ll_threereply).setVisibility(View.GONE);
                        holder.getView(R.id.ll_secondreply).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_firstreply).setVisibility(View.VISIBLE);

                        UiUtils.setHighlightedText((TextView) holder.getView(R.id.tv_firstreply_content), item.reply_list.get(0).uname, ":回复 ", "@" + item.reply_list.get(0).atuname, " " + item.reply_list.get(0).content);
                        UiUtils.setHighlightedText((TextView) holder.getView(R.id.tv_secondreply_content),item.reply_list.get(1).uname, ":回复 ","@" + item.reply_list.get(1).atuname, " " + item.reply_list.get(1).content);
                    } else if (item.reply_list.size() == 3) {
                        holder.getView(R.id.ll_threereply).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_secondreply).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_firstreply).setVisibility(View.VISIBLE);
                        UiUtils.setHighlightedText((TextView) holder.getView(R.id.tv_firstreply_content), item.reply_list.get(0).uname, ":回复 ", "@" + item.reply_list.get(0).atuname, " " + item.reply_list.get(0).content);
                        UiUtils.setHighlightedText((TextView) holder.getView(R.id.tv_secondreply_content),item.reply_list.get(1).uname, ":回复 ","@" + item.reply_list.get(1).atuname, " " + item.reply_list.get(1).content);
                        UiUtils.setHighlightedText((TextView) holder.getView(R.id.tv_threereply_content),item.reply_list.get(2).uname, ":回复 ","@" + item.reply_list.get(2).atuname, " " + item.reply_list.get(2).content);
                    }
                } else {
                    holder.getView(R.id.ll_firstreply).setVisibility(View.GONE);
                    holder.getView(R.id.ll_secondreply).setVisibility(View.GONE);
                    holder.getView(R.id.ll_threereply).setVisibility(View.GONE);
                }
            }
        };
        // Rows are stacked in a vertical linear layout.
        mRvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mRvComment.setAdapter(commentAdapter);
        // A row click gives its adapter position, which showCommentMenu uses as an index into
        // getData().
        commentAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showCommentMenu(position);
            }
        });
    }

    /**
     * The loader is created once and reused. On each call it gets the current videoId, pageSize,
     * lastId and sortType, so those fields must be set before calling. The type is 256 for a
     * refresh or 276 for load-more, and toast is passed on to requestWithLoading.
     */
    private void loadComments(int type, boolean toast) {
        if (null == commentLoader) {
            commentLoader = new VideoCommentListRequest(mContext, this, true);
        }
        commentLoader.setVideoId(videoId);
        commentLoader.setLimit(pageSize);
        commentLoader.setSkip(lastId);
        commentLoader.setSort(sortType);
        commentLoader.requestWithLoading(type, toast);
    }

    @Override
    public void CommonDataComing(int key, Object value) {
        // Results that arrive after the fragment is destroyed are dropped before any view is
        // touched.
        if (isDestory) {
            return;
        }
        ResponeInfo responeInfo = (ResponeInfo) value;
        if (responeInfo.getStatus() == 1) {
            String dataRespone = responeInfo.getContent();
            try {
                try {
                    // The content is URL-decoded as UTF-8 before JSON parsing, and the comments
                    // are read from its "list" array.
                    String data = URLDecoder.decode(dataRespone, "utf-8");
                    JSONObject jo = new JSONObject(data);
                    JSONArray jArray = jo.getJSONArray("list");

                    List<CommentItem> commentItems = JsonUtils.getInstance().parseListFromArray(jArray.toString(), CommentItem.class);
                    // Key 256 replaces the whole list. Any other key, such as 276 from onLoadMore,
                    // adds to the end.
                    if (key == 256) {//刷新
                        commentAdapter.setNewData(commentItems);
                        // Load-more is turned on only when a refresh returns a full page of 20. A
                        // first page of 12 means nothing more to fetch, so no listener is set.
                        if (commentItems.size() == 20) {
                            commentAdapter.setPageSize(commentItems.size());
                            commentAdapter.setOnLoadMoreListener(this);
                        }
                        // The empty-state image is shown only after a refresh that returned no
                        // comments.
                        if (commentItems.size() == 0) {
                            mNoComment.setVisibility(View.VISIBLE);
                        } else {
                            mNoComment.setVisibility(View.GONE);
                        }
                    } else {
                        // A page shorter than 20 is taken as the last one. loadMoreEnd is called
                        // before addData adds those items.
                        if (commentItems.size() < 20) {
                            commentAdapter.loadMoreEnd();
                        }
                        commentAdapter.addData(commentItems);
                    }
                    // The sort header is added after the first successful parse, whether the list
                    // is empty or not.
                    if (headerNeeded) {
                        addHeader();
                        headerNeeded = false;
                    }
                } catch (UnsupportedEncodingException e) {
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Inflates the sort header and keeps its toggles in fields so onClick can change their enabled
     * state. The fragment is the click listener for both layouts.
     */
    private void addHeader() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.header_comment, null);
        byTimeText = (TextView) headView.findViewById(R.id.tv_bytime);
        byHotText = (TextView) headView.findViewById(R.id.tv_byhot);
        timeLayout = (LinearLayout) headView.findViewById(R.id.ll_time);
        hotLayout = (LinearLayout) headView.findViewById(R.id.ll_hot);
        // Starts with hot enabled, to match the default sortType of "1".
        byHotText.setEnabled(true);

        hotLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        commentAdapter.addHeaderView(headView);
    }

    @Override
    public void onClick(View view) {
        // Changing the order resets lastId to "0" so the new order starts from the first item. It
        // also loads with key 256 so the current list is replaced, and toggles the two texts'
        // enabled state so only the chosen one is enabled.
        switch (view.getId()) {
            case R.id.ll_time:
                sortType = "0";
                lastId = "0";
                byTimeText.setEnabled(true);
                byHotText.setEnabled(false);
                loadComments(256, true);
                break;
            case R.id.ll_hot:
                sortType = "1";
                lastId = "0";
                byHotText.setEnabled(true);
                byTimeText.setEnabled(false);
                loadComments(256, true);
                break;
        }
    }
    /**
     * The bottom dialog and its text views are built on first use and then reused. Every listener
     * is set again on each call so that it refers to the current position.
     */
    private void showCommentMenu(final int position) {
        if (actionDialog == null) {
            actionDialog = new BottomDialog(mContext);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_newcommentopera, null);
            actionDialog.setContentView(layout);
            mainCommentText = (TextView) layout.findViewById(R.id.tv_maincomment);
            zanText = (TextView) layout.findViewById(R.id.tv_zan);
            replyText = (TextView) layout.findViewById(R.id.tv_reply);
            copyText = (TextView) layout.findViewById(R.id.tv_copy);
            alertText = (TextView) layout.findViewById(R.id.tv_alert);
            cancelText = (TextView) layout.findViewById(R.id.tv_cancel);
        }
        // The menu header shows "uname:content" for the chosen comment.
        mainCommentText.setText(commentAdapter.getData().get(position).uname+":"+commentAdapter.getData().get(position).content);
        zanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same like request as the row button. On success it shows a toast and
                // stores the like locally, but does not change the row's count or icon.
                ServerApi.submitCommentVote(mContext, String.valueOf(commentAdapter.getData().get(position).id), "6", videoId, new RequestCallback3() {
                    @Override
                    public void onResult(ResponeInfo responeInfo, boolean ifError, int statusCode) {
                        if (responeInfo.getStatus() == 1) {
                            Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                            MovieDatabase.getInstance(mContext).addVczan(String.valueOf(commentAdapter.getData().get(position).id));
                        } else {
                            Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAfter() {
                        LoadingDialogManager.dismissLoading();
                    }

                    @Override
                    public void onBefore(Request request) {
                        LoadingDialogManager.showLoading((Activity) mContext, "请稍候");
                    }

                    @Override
                    public void onError(int errorCode, int requestCode) {

                    }
                });
                // The menu is dismissed right after the request is sent, without waiting for the
                // result.
                if (actionDialog!=null&&actionDialog.isShowing()){
                    actionDialog.dismiss();
                }
            }
        });
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the reply dialog opens, so both are not on screen at
                // once.
                if (actionDialog!=null&&actionDialog.isShowing()){
                    actionDialog.dismiss();
                }
                // Same rule as the row button: id 0 shows a toast and opens no reply dialog.
                if (commentAdapter.getData().get(position).id != 0){
                    showReplyDialog("//@" + commentAdapter.getData().get(position).uname + ":" + commentAdapter.getData().get(position).content, commentAdapter.getData().get(position));
                }else{
                    Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
                }
            }
        });
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the comment body is copied, without the author name shown in the menu
                // header.
                if (commentAdapter.getData().get(position) != null) {
                    AppUtils.copyToClipboard(commentAdapter.getData().get(position).content, mContext);
                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                    if (actionDialog!=null&&actionDialog.isShowing()){
                        actionDialog.dismiss();
                    }
                }
            }
        });
        alertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report dialog first, then closes the menu.
                showReportDialog(position);
                actionDialog.dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }
    /**
     * A new reply dialog is made each time. It gets the video id, the prefilled text, and the
     * target comment's id and author uid.
     */
    private void showReplyDialog(String reply, CommentItem item) {
        CommentDialog2 replyDialog = new CommentDialog2(mContext, R.style.CommentsDialog, videoId, reply, String.valueOf(item.id), item.uid);
        replyDialog.show();
    }

    private void showReportDialog(final int position) {
        // The report dialog is built once and reused, with a cancel button that only dismisses it.
        if (reportDialog == null) {
            reportDialog = new AlertDialog.Builder(mContext).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reportDialog.dismiss();
                }
            }).create();
            alertDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alertpop, null);
            reportDialog.setView(alertDialogView);
            adText = (TextView) alertDialogView.findViewById(R.id.tv_ad);
            spoilerText = (TextView) alertDialogView.findViewById(R.id.tv_jutou);
            spamText = (TextView) alertDialogView.findViewById(R.id.tv_shit);
            otherText = (TextView) alertDialogView.findViewById(R.id.tv_other);
        }
        // The four reasons send types 1 to 4 in order: tv_ad, tv_jutou, tv_shit, tv_other. Each
        // listener is set again on every call so it reports the comment at the current position.
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = 1;
                reportComment(commentAdapter.getData().get(position).id, reportType);
            }
        });
        spoilerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = 2;
                reportComment(commentAdapter.getData().get(position).id, reportType);
            }
        });

        spamText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = 3;
                reportComment(commentAdapter.getData().get(position).id, reportType);
            }
        });
        otherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = 4;
                reportComment(commentAdapter.getData().get(position).id, reportType);
            }
        });
        // The title is set again each time the dialog is shown.
        reportDialog.setTitle("举报原因:");
        reportDialog.show();
    }

    public void reportComment(final int commentid, final int type) {
        // The report dialog is closed as soon as the request starts, and again when it ends.
        ServerApi.reportAlert(mContext, "6", videoId, "COMMENT", String.valueOf(commentid), String.valueOf(type), new RequestCallback3() {
            @Override
            public void onResult(ResponeInfo responeInfo, boolean ifError, int statusCode) {
                // Status 1 shows a fixed success toast. Any other status shows the server message.
                if (responeInfo.getStatus() == 1) {
                    Toast.makeText(mContext, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAfter() {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
            }

            @Override
            public void onBefore(Request request) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    reportDialog.dismiss();
                }
            }

            @Override
            public void onError(int errorCode, int requestCode) {
                // A failed request gets its own fixed toast, separate from the non-1 status case
                // in onResult.
                Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The next page skips the items already loaded. After one full page lastId is "20", and
        // after two it is "40".
        lastId = String.valueOf(commentAdapter.getData().size());
        // 276 sends the result down the add-to-list branch in CommonDataComing.
        loadComments(276, false);//加载更多
    }
}

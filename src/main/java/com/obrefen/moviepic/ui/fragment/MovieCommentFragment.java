/*
 * Shows a movie's comments in a paged RecyclerView and lets the user sort, like, reply to, copy
 * and report them. The MovieInfo from the arguments supplies the movie id for every request, the
 * first page loads when the fragment first becomes visible, and header clicks reload it sorted by
 * time or by popularity. Responses arrive in CommonDataComing, where request code 256 marks a
 * first page and 276 a further page whose offset is the current list size. Tapping a row opens a
 * bottom dialog of actions, and its report action opens a second dialog; both dialogs are built
 * once and get fresh listeners on each show.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.CommentActivity;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.widgets.BottomDialog;
import com.obrefen.moviepic.ui.widgets.CommentDialog;
import com.obrefen.request.CommentListRequest2;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影评fragment
 */
public class MovieCommentFragment extends BaseFragment implements View.OnClickListener, ViewImpl,RecyclerAdapter.OnLoadMoreListener {
    /**
     * Filled by the view binder from the fragment's layout; it also serves as the loading target.
     */
    @Bind(R.id.rv_comment)
    RecyclerView mRvComment;
    /**
     * Made visible only when a first page comes back with no comments.
     */
    @Bind(R.id.iv_nocomment)
    ImageView mNoComment;
    private RecyclerAdapter<CommentItem> commentAdapter;
    private ArrayList<CommentItem> commentItems = new ArrayList<>();
    /**
     * True until the first successful page arrives, so the sort header is added exactly once.
     */
    private boolean firstLoad = true;
    /**
     * Views of the two dialogs, looked up once when each dialog is first built and reused
     * afterwards.
     */
    private TextView tvMainComment, tvZan, tvReply, tvCopy, tvAlert, tvCancel, tvAd, tvJutou, tvShit, tvOther;
    private AlertDialog reportDialog = null;
    private View reportView;
    private BottomDialog operationDialog = null;
    /**
     * Last chosen report type code, from 1 to 4; it is set just before each report request.
     */
    private int reportType;
    private CommentListRequest2 commentLoader;
    /**
     * Number of comments to skip, kept as a string: "0" for a first page or after a sort change,
     * and the current list size for further pages.
     */
    private String offset="0";
    /**
     * Page size sent to the server; CommonDataComing compares against a literal 20, so both must
     * change together.
     */
    private String pageSize="20";
    /**
     * "1" sorts by popularity, which is the default and matches the header's initial state, and
     * "0" sorts by time.
     */
    private String sortType = "1";
    private TextView tvByTime, tvByHot;
    private LinearLayout llTime, llHot;
    private MovieInfo movieInfo;

    public MovieCommentFragment() {
    }

    /**
     * Stores the movie under the "movieinfo" key that initViewsAndEvents reads back, so the
     * fragment must be created here to have a movie.
     */
    public static MovieCommentFragment newInstance(MovieInfo movieInfo) {
        Bundle args = new Bundle();
        args.putParcelable("movieinfo", movieInfo);
        MovieCommentFragment fragment = new MovieCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands the comment list to the base fragment as the view for its loading state.
     */
    @Override
    protected View getLoadingTargetView() {
        return mRvComment;
    }

    @Override
    protected void initViewsAndEvents() {
        // Needs the argument set by newInstance; every request and the comment activity use
        // movieInfo.id.
        movieInfo = getArguments().getParcelable("movieinfo");
        // Only the adapter is prepared here; no data is requested until onFirstUserVisible.
        initCommentList();
    }

    /**
     * Inflated and attached only after the first successful page, so the sort buttons never appear
     * above an unloaded list.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_comment, null);
        tvByTime = (TextView) headerView.findViewById(R.id.tv_bytime);
        tvByHot = (TextView) headerView.findViewById(R.id.tv_byhot);
        llTime = (LinearLayout) headerView.findViewById(R.id.ll_time);
        llHot = (LinearLayout) headerView.findViewById(R.id.ll_hot);
        // Marks popularity as the active sort, matching the initial sortType of "1".
        tvByHot.setEnabled(true);
        llHot.setOnClickListener(this);
        llTime.setOnClickListener(this);
        commentAdapter.addHeaderView(headerView);

    }
    @Override
    public void onClick(View v) {
        // Both cases reset offset to "0" and reload the first page with refresh set, after
        // switching sortType and which label is enabled.
        switch (v.getId()) {
            case R.id.ll_time:
                sortType = "0";
                offset = "0";
                tvByTime.setEnabled(true);
                tvByHot.setEnabled(false);
                // Code 256 routes the response to the first-page branch of CommonDataComing.
                loadComments(256,true);
                break;
            case R.id.ll_hot:
                sortType = "1";
                offset = "0";
                tvByHot.setEnabled(true);
                tvByTime.setEnabled(false);
                loadComments(256,true);
                break;
            default:
                break;
        }
    }
    //初始化影评列表
    private void initCommentList() {
        // The adapter is backed by the commentItems list. convert sets every view on both
        // branches because holders are reused for other comments.
        commentAdapter = new RecyclerAdapter<CommentItem>(R.layout.item_commentlist, commentItems) {

            @Override
            protected void convert(final ViewHolder2 holder, final CommentItem item) {

                //评论者
                SimpleDraweeView avatar = (SimpleDraweeView) holder.findView(R.id.user_img);
                // Draws the avatar with a white border, falling back to the default face image.
                UiUtils.loadBorderedImage(context, avatar, item.uavatar, R.mipmap.face_default, true, true, "#ffffffff", "#ffffffff", 2.0f);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the commenter's uid to AppUtils.fetchGraphMaker.
                        AppUtils.fetchGraphMaker(context, item.uid, true);
                    }
                });
                //角色
                TextView tvRole = (TextView) holder.findView(R.id.tv_role);
                // utag "1" shows a red author label ("作者"), "2" a blue friend label ("好友") and "0"
                // hides the label.
                if (item.utag.equals("1")) {
                    tvRole.setVisibility(View.VISIBLE);
                    tvRole.setText("作者");
                    tvRole.setTextColor(Color.parseColor("#f1556b"));
                    tvRole.setBackgroundResource(R.drawable.tv_bg_red);
                } else if (item.utag.equals("2")) {
                    tvRole.setVisibility(View.VISIBLE);
                    tvRole.setText("好友");
                    tvRole.setTextColor(Color.parseColor("#00aaff"));
                    tvRole.setBackgroundResource(R.drawable.tv_bg_blue);
                } else if (item.utag.equals("0")) {
                    tvRole.setVisibility(View.GONE);
                }
                //是否点赞过此评论
                if (MovieDatabase.getInstance(context).isMczanExists(String.valueOf(item.id)))
                    ((ImageView) holder.findView(R.id.iv_commentstate)).setImageResource(R.mipmap.comment_zaned);
                else
                    ((ImageView) holder.findView(R.id.iv_commentstate)).setImageResource(R.mipmap.comment_zan);
                // A score of "0" hides both the stars and the number; otherwise the stars show
                // half the score, so "8" gives 4 stars.
                if (item.score.equals("0")) {
                    ((RatingBar) holder.findView(R.id.rb_score)).setVisibility(View.GONE);
                    holder.findView(R.id.tv_commentscore).setVisibility(View.GONE);
                } else {
                    ((RatingBar) holder.findView(R.id.rb_score)).setVisibility(View.VISIBLE);
                    holder.findView(R.id.tv_commentscore).setVisibility(View.VISIBLE);
                }
                //评分和评分时间
                holder.setText(R.id.tv_commentscore, item.score);
                ((RatingBar) holder.findView(R.id.rb_score)).setRating((Float.parseFloat(item.score) / 2));
                // The time text is set on every bind, so reused holders show the current comment's
                // time.
                holder.setText(R.id.tv_showtime, item.show_time);
                //点赞
                holder.findView(R.id.ll_zancomment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends a vote of "1" for this comment; the loading dialog is shown in
                        // onBefore and dismissed in onAfter.
                        ServerApi.submitCommentVote(context,
                                String.valueOf(item.id), "1", movieInfo.id, new RequestCallback3() {
                                    @Override
                                    public void onAfter() {
                                        LoadingDialogManager.dismissLoading();
                                    }

                                    @Override
                                    public void onResult(ResponeInfo info, boolean cached, int requestCode) {
                                        // Only status 1 counts as success; any other status shows
                                        // the server's message as a toast.
                                        if (info.getStatus() == 1) {
                                            try {
                                                // The count is raised on the item itself, so later
                                                // binds of this row keep the new value, e.g. 4
                                                // becomes 5.
                                                item.oo = Integer.valueOf(item.oo)+1;
                                            } catch (NumberFormatException e) {
                                            } finally {
                                                ((TextView) holder.findView(R.id.tv_zan)).setText("" + item.oo);
                                                ((ImageView) holder.findView(R.id.iv_commentstate)).setImageResource(R.mipmap.comment_zaned);
                                                //点赞的影评存储到数据库
                                                if (!MovieDatabase.getInstance(context).isMczanExists(String.valueOf(item.id)))
                                                    MovieDatabase.getInstance(context).addMczan(String.valueOf(item.id));
                                            }
                                        } else
                                            Toast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onBefore(Request request) {
                                        LoadingDialogManager.showLoading((Activity) context, "请稍候");
                                    }

                                    @Override
                                    public void onError(int requestCode, int httpErrCode) {

                                    }
                                });
                    }
                });
                //快速回复
                holder.findView(R.id.iv_sendcomment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An id of 0 means the comment has not been reviewed yet, so replying is
                        // refused with a toast; otherwise the reply box starts with
                        // "//@name:content".
                        if(item.id != 0)
                            showCommentDialog("//@" + item.uname + ":" + item.content, item);
                        else
                            Toast.makeText(context,"该评论善未审核，不能回复",Toast.LENGTH_SHORT).show();

                    }
                });
                //点赞个数
                holder.setText(R.id.tv_zan, "" + item.oo);
                //用户名
                holder.setText(R.id.tv_username, item.uname);
                //评论
                UiUtils.setSpannableText((TextView) holder.findView(R.id.tv_maincomment), item.content);
                //进入评论详情页面
                holder.findView(R.id.ll_commentreply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail page gets the movie id, the comment id, its like count as
                        // maincomment_num, its reply count and the whole comment item.
                        Intent intent = new Intent(context, CommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("movie_id", movieInfo.id);
                        bundle.putInt("comment_id", item.id);
                        bundle.putInt("maincomment_num", item.oo);
                        bundle.putInt("reply_num",item.reply_number);
                        bundle.putParcelable("comment_info", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                //回复个数
                if(item.reply_number != 0){
                    // E.g. 5 replies shows 共5条回复 ("5 replies in total"); with 0 the line is
                    // hidden.
                    holder.findView(R.id.tv_replycount).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_replycount,"共"+item.reply_number+"条回复");
                }else
                    holder.findView(R.id.tv_replycount).setVisibility(View.GONE);
                //回复
                if (item.reply_list != null && item.reply_list.size() > 0) {
                    // One, two or three preview replies show that many rows and hide the rest,
                    // each rendered as name, ":回复 ", "@" plus the addressee and then the text.
                    if (item.reply_list.size() == 1) {
                        holder.findView(R.id.ll_firstreply).setVisibility(View.VISIBLE);
                        holder.findView(R.id.ll_secondreply).setVisibility(View.GONE);
                        holder.findView(R.id.ll_threereply).setVisibility(View.GONE);
                        UiUtils.setHighlightedText((TextView) holder.findView(R.id.tv_firstreply_content), item.reply_list.get(0).uname, ":回复 ", "@" + item.reply_list.get(0).atuname, " " + item.reply_list.get(0).content);
                    } else if (item.reply_list.size() == 2) {
                        holder.findView(R.id.ll_threereply).setVisibility(View.GONE);
                        holder.findView(R.id.ll_secondreply).setVisibility(View.VISIBLE);
                        holder.findView(R.id.ll_firstreply).setVisibility(View.VISIBLE);
                        UiUtils.setHighlightedText((TextView) holder.findView(R.id.tv_firstreply_content), item.reply_list.get(0).uname, ":回复 ", "@" + item.reply_list.get(0).atuname, " " + item.reply_list.get(0).content);
                        UiUtils.setHighlightedText((TextView) holder.findView(R.id.tv_secondreply_content), item.reply_list.get(1).uname, ":回复 ", "@" + item.reply_list.get(1).atuname, " " + item.reply_list.get(1).content);
                    } else if (item.reply_list.size() == 3) {
                        holder.findView(R.id.ll_threereply).setVisibility(View.VISIBLE);
                        holder.findView(R.id.ll_secondreply).setVisibility(View.VISIBLE);
                        holder.findView(R.id.ll_firstreply).setVisibility(View.VISIBLE);
                        UiUtils.setHighlightedText((TextView) holder.findView(R.id.tv_firstreply_content), item.reply_list.get(0).uname, ":回复 ", "@" + item.reply_list.get(0).atuname, " " + item.reply_list.get(0).content);
                        UiUtils.setHighlightedText((TextView) holder.findView(R.id.tv_secondreply_content), item.reply_list.get(1).uname, ":回复 ", "@" + item.reply_list.get(1).atuname, " " + item.reply_list.get(1).content);
                        UiUtils.setHighlightedText((TextView) holder.findView(R.id.tv_threereply_content), item.reply_list.get(2).uname, ":回复 ", "@" + item.reply_list.get(2).atuname, " " + item.reply_list.get(2).content);
                    }
                } else {
                    // With no preview replies all three rows are hidden, so a reused holder shows
                    // none from an earlier comment.
                    holder.findView(R.id.ll_firstreply).setVisibility(View.GONE);
                    holder.findView(R.id.ll_secondreply).setVisibility(View.GONE);
                    holder.findView(R.id.ll_threereply).setVisibility(View.GONE);
                }
            }
        };

        // A vertical list; the adapter set next is the one built above.
        mRvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mRvComment.setAdapter(commentAdapter);
        // A tap on a row opens the action dialog for that adapter position.
        commentAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showOperationDialog(position);
            }
        });
    }

    //显示操作影评的dialog
    private void showOperationDialog(final int position) {
        // The bottom dialog and its views are built only on the first tap and reused after.
        if (operationDialog == null) {
            operationDialog = new BottomDialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_newcommentopera, null);
            operationDialog.setContentView(view);
            tvMainComment = (TextView) view.findViewById(R.id.tv_maincomment);
            tvZan = (TextView) view.findViewById(R.id.tv_zan);
            tvReply = (TextView) view.findViewById(R.id.tv_reply);
            tvCopy = (TextView) view.findViewById(R.id.tv_copy);
            tvAlert = (TextView) view.findViewById(R.id.tv_alert);
            tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        }
        // The dialog header shows the tapped comment as "name:content".
        tvMainComment.setText(commentAdapter.getData().get(position).uname + ":" + commentAdapter.getData().get(position).content);
        // Listeners are set again on every show so they use the current position rather than the
        // one from the first show.
        tvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Votes for the comment at this position; unlike the row's own button, success
                // only shows a toast and records the vote locally, leaving the shown count as it
                // was.
                ServerApi.submitCommentVote(mContext,
                        String.valueOf(commentAdapter.getData().get(position).id), "1",
                        movieInfo.id, new RequestCallback3() {
                            @Override
                            public void onAfter() {
                                LoadingDialogManager.dismissLoading();
                            }

                            @Override
                            public void onResult(ResponeInfo info, boolean cached, int requestCode) {
                                if (info.getStatus() == 1) {
                                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
                                    //点赞的影评存储到数据库
                                    if (!MovieDatabase.getInstance(mContext).isMczanExists(String.valueOf(commentAdapter.getData().get(position).id)))
                                        MovieDatabase.getInstance(mContext).addMczan(String.valueOf(commentAdapter.getData().get(position).id));
                                } else
                                    Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onBefore(Request request) {
                                LoadingDialogManager.showLoading((Activity) mContext, "请稍候");
                            }

                            @Override
                            public void onError(int requestCode, int httpErrCode) {

                            }
                        });
                // The dialog closes as soon as the vote is sent, without waiting for the result.
                if (operationDialog != null && operationDialog.isShowing())
                    operationDialog.dismiss();
            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action dialog closes first, then the reply dialog opens under the same
                // unreviewed-comment rule as the row's reply button.
                if (operationDialog != null && operationDialog.isShowing())
                    operationDialog.dismiss();
                if(commentAdapter.getData().get(position).id != 0)
                    showCommentDialog("//@" + commentAdapter.getData().get(position).uname + ":" + commentAdapter.getData().get(position).content, commentAdapter.getData().get(position));
                else
                    Toast.makeText(mContext,"该评论善未审核，不能回复",Toast.LENGTH_SHORT).show();

            }
        });
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the comment text to the clipboard and closes the dialog.
                if (commentAdapter.getData().get(position) != null) {
                    AppUtils.copyToClipboard(commentAdapter.getData().get(position).content, mContext);
                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                    if (operationDialog != null && operationDialog.isShowing())
                        operationDialog.dismiss();
                }
            }
        });
        // Opens the report dialog for the same position and closes this one.
        tvAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog(position);
                operationDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationDialog.dismiss();
            }
        });
        operationDialog.show();
    }

    //回复评论
    private void showCommentDialog(String str, final CommentItem item) {
        // Opens a reply box for this movie, addressed to the comment's id and its author's uid,
        // prefilled with str.
        new CommentDialog(mContext, R.style.CommentsDialog, movieInfo.id, str, String.valueOf(item.id), item.uid, null).show();
    }

    //举报，请选择举报类型dialog
    private void showReportDialog(final int position) {
        // Built once with only a cancel button; the four reason views come from dialog_alertpop.
        if (reportDialog == null) {
            reportDialog =
                    new AlertDialog.Builder(mContext)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    reportDialog.dismiss();
                                }
                            }).create();
            reportView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alertpop, null);
            reportDialog.setView(reportView);
            tvAd = (TextView) reportView.findViewById(R.id.tv_ad);
            tvJutou = (TextView) reportView.findViewById(R.id.tv_jutou);
            tvShit = (TextView) reportView.findViewById(R.id.tv_shit);
            tvOther = (TextView) reportView.findViewById(R.id.tv_other);
        }
        // Each of the four reasons reports the comment at this position with its own code from 1
        // to 4; the dialog closes through reportComment's callbacks.
        tvAd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportType = 1;
                reportComment(commentAdapter.getData().get(position).id, reportType);
            }
        });
        tvJutou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportType = 2;
                reportComment(commentAdapter.getData().get(position).id, reportType);
            }
        });
        tvShit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportType = 3;
                reportComment(commentAdapter.getData().get(position).id, reportType);
            }
        });
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportType = 4;
                reportComment(commentAdapter.getData().get(position).id, reportType);
            }
        });
        // The title reads "举报原因:" ("Report reason:").
        reportDialog.setTitle("举报原因:");
        reportDialog.show();

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_moviecomment;
    }

    @Override
    protected void onFirstUserVisible() {
        // The first load waits until the user first sees the fragment, and uses code 256 without
        // refresh.
        loadComments(256,false);
    }

    //加载影评列表
    private void loadComments(int requestCode,boolean isRefresh) {
        // The loader is created once and reused; this fragment is passed in as the ViewImpl that
        // receives its results in CommonDataComing.
        if (commentLoader == null)
            commentLoader = new CommentListRequest2(mContext, this, true);
        // All four parameters are set again on each call because offset and sort change between
        // loads.
        commentLoader.setMovieId(movieInfo.id);
        commentLoader.setLimit(pageSize);
        commentLoader.setSkip(offset);
        commentLoader.setSort(sortType);
        // The request code travels with the request and picks the branch taken in
        // CommonDataComing.
        commentLoader.loadWithDialog(requestCode,isRefresh);
    }

    @Override
    public void CommonDataComing(int requestCode, Object result) {
        // Responses that arrive after the inherited isDestory flag is set are dropped, so no views
        // are touched.
        if(!isDestory){
            ResponeInfo info = (ResponeInfo) result;
            if (info.getStatus() == 1) {
                String content = info.getContent();
                try {
                    try {
                        // The content is URL-decoded as UTF-8 and parsed as an object whose "list"
                        // array holds the comments; if decoding or parsing fails the list is left
                        // unchanged.
                        content = URLDecoder.decode(content, "utf-8");
                        JSONObject obj = new JSONObject(content);
                        JSONArray array = obj.getJSONArray("list");

                        // Each element of the array becomes a CommentItem.
                        ArrayList data = JsonUtils.getInstance().parseListFromArray(array.toString(), CommentItem.class);

                        // Code 256 is a first page, from the first load or a sort change; any
                        // other code is a further page.
                        if (requestCode == 256){
                            commentAdapter.addData(data);
                            // A full page of 20 turns on paging with this fragment as the
                            // listener; e.g. 7 comments means no more pages are asked for.
                            if(data.size() == 20){
                                commentAdapter.setPageSize(data.size());
                                commentAdapter.setOnLoadMoreListener(this);
                            }
                            // An empty first page shows the no-comment image; any comments hide
                            // it.
                            if(data.size() == 0)
                                mNoComment.setVisibility(View.VISIBLE);
                            else
                                mNoComment.setVisibility(View.GONE);
                        }
                        else{
                            // A short page, e.g. 12 comments, tells the adapter there is nothing
                            // more before the comments are appended.
                            if(data.size()<20)
                                commentAdapter.loadMoreEnd();
                            commentAdapter.addMoreData(data);
                        }
                        // Adds the sort header once, after the first successful page, whatever its
                        // size.
                        if(firstLoad){
                            initHeaderView();
                            firstLoad = false;
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The next page skips what is already shown, e.g. 40 loaded comments give offset "40".
        offset = String.valueOf(commentAdapter.getData().size());
        // Code 276 sends the result to the further-page branch, which appends instead of starting
        // a new list.
        loadComments(276,false);
    }

    /**
     * @param aDefendantId 被举报影评Id
     * @param aAlertType   举报类型
     */
    public void reportComment(int aDefendantId, int aAlertType) {
        // After this call the report dialog closes in onAfter or onBefore, and the server's
        // answer is shown as a toast.
        ServerApi.reportAlert(mContext, "1", movieInfo.id, "COMMENT",
                String.valueOf(aDefendantId), String.valueOf(aAlertType), new RequestCallback3() {

                    // The report dialog is closed both before and after the request, whichever
                    // finds it still showing.
                    @Override
                    public void onAfter() {
                        if (reportDialog != null && reportDialog.isShowing()) {
                            reportDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResult(ResponeInfo info, boolean cached, int reqCode) {
                        // Status 1 shows a success toast; any other status shows the server's
                        // message.
                        if (info.getStatus() == 1) {
                            Toast.makeText(mContext, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        if (reportDialog != null && reportDialog.isShowing()) {
                            reportDialog.dismiss();
                        }
                    }

                    // A failed request shows a toast asking the user to try again later.
                    @Override
                    public void onError(int requestCode, int httpErrCode) {
                        Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

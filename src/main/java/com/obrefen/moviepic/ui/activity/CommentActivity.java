/*
 * Shows one movie comment as a header above a paged list of its replies, and lets the user like,
 * reply to, copy or report the comment or any reply. Start-up reads the comment and its counts
 * from the launching bundle, builds the toolbar and adapter, adds the header, then requests the
 * first page. CommonDataComing receives each page and uses its tag to either replace or append to
 * the list. The offset, page size and sort fields are shared state that loadComments copies into a
 * single reused request. Likes go through ServerApi and are remembered in MovieDatabase, which
 * also decides which like icon each row shows.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.bean.CommentInfo;
import com.obrefen.bean.CommentItem;
import com.obrefen.bean.ReplyList;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.widgets.BottomDialog;
import com.obrefen.request.CommentReplyListRequest;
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
 * Acts as its own click listener for the header views, as the data callback for the reply request
 * and as the adapter's load-more listener.
 */
public class CommentActivity extends BaseActivity implements OnClickListener, ViewImpl, RecyclerAdapter.OnLoadMoreListener {

	@Bind(R.id.toolbar)
	Toolbar mToolBar;
	@Bind(R.id.tv_toolbartitle)
	TextView mToolBartitle;
	@Bind(R.id.rv_commentlist)
	RecyclerView mCommentList;

	/**
	 * Adapter over replyList; it is created in initReplyList and must exist before initHeader adds
	 * the header to it.
	 */
	private RecyclerAdapter<ReplyList> replyAdapter;
	private ArrayList<ReplyList> replyList = new ArrayList<>();
	/**
	 * Sent with every reply request; offset is the number of replies to skip and goes back to "0"
	 * whenever the sort changes.
	 */
	private String offset = "0", // 偏移量
			pageSize = "20", // 每页显示的数量
			sortType = "1"; // 排序类型0-时间排序，1-热度排序
	/**
	 * commentId is the main comment's id kept as a string, because requests, likes and the local
	 * like table all take strings.
	 */
	private String commentId, // 评论id
			movieId; // 影片id
	private TextView zanText, mainCommentText, byTimeText, byHotText, showTimeText, usernameText, scoreText, roleText;
	private SimpleDraweeView userAvatar;
	private ImageView sendCommentIcon;
	private LinearLayout timeLayout, hotLayout, mainCommentLayout;
	private RatingBar scoreBar;
	private CommentReplyListRequest commentRequest;
	/**
	 * replyNum only feeds the toolbar title; mainCommentNum is the like count that the main
	 * comment's like button adds one to.
	 */
	private int replyNum, mainCommentNum;
	private CommentItem comment;
	/**
	 * Built on first use and then reused; its click listeners are replaced each time it is shown.
	 */
	private BottomDialog operaDialog = null;
	private View operaView;
	private TextView dialogLikeText, dialogContentText, replyText, copyText, alertText, cancelText;

	/**
	 * Built on first use and reused, like operaDialog; its option listeners are rebound on each
	 * show.
	 */
	private AlertDialog reportDialog = null;
	private View alertDialogView;
	private TextView adText, exposeText, spamText, otherText;
	/**
	 * Last report reason picked, from 1 to 4 depending on the option tapped.
	 */
	private int reportReason;

	@Override
	protected View getLoadingTargetView() {
		return mCommentList;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Bundle.getInt returns 0 when a key is absent, so commentId then becomes "0" and replyNum
		// and mainCommentNum become 0.
		movieId = extras.getString("movie_id");
		commentId = String.valueOf(extras.getInt("comment_id"));
		replyNum = extras.getInt("reply_num");
		// The parcelable comment fills the whole header; initHeader reads it without a null check,
		// so the bundle must carry it.
		comment = extras.getParcelable("comment_info");
		mainCommentNum = extras.getInt("maincomment_num");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		// initReplyList must run before initHeader, which adds the header to replyAdapter; the
		// first page is requested last with tag 256 so its result replaces the list.
		initToolbar();
		initReplyList();
		initHeader();
		loadComments(256, false);
	}

	/**
	 * Creates the request once and reuses it, resetting movie, comment, offset, page size and sort
	 * from the current fields on each call so a sort change or a new offset takes effect. The tag
	 * passed here is what CommonDataComing checks: 256 replaces the list, 276 from onLoadMore
	 * appends.
	 */
	private void loadComments(int tag, boolean isReload) {
		if (commentRequest == null) {
			commentRequest = new CommentReplyListRequest(mContext, this, true);
		}
		commentRequest.setMovieId(movieId);
		commentRequest.setCommentId(commentId);
		commentRequest.setSkip(offset);
		commentRequest.setLimit(pageSize);
		commentRequest.setSort(sortType);
		commentRequest.loadWithDialog(tag, isReload);
	}

	private void initHeader() {
		// Inflated with no parent; the adapter places it above the replies.
		View header = LayoutInflater.from(mContext).inflate(R.layout.header_maincomment, null);
		userAvatar = (SimpleDraweeView) header.findViewById(R.id.user_img);
		usernameText = (TextView) header.findViewById(R.id.tv_username);
		zanText = (TextView) header.findViewById(R.id.tv_zan);
		roleText = (TextView) header.findViewById(R.id.tv_role);
		// utag picks the role badge: "1" gives the red author badge, "2" the blue friend badge,
		// "0" hides it; any other value leaves the badge as inflated.
		if (comment.utag.equals("1")) {
			// 作者
			roleText.setVisibility(View.VISIBLE);
			roleText.setText("作者");
			roleText.setTextColor(Color.parseColor("#f1556b"));
			roleText.setBackgroundResource(R.drawable.tv_bg_red);
		} else if (comment.utag.equals("2")) {
			// 好友
			roleText.setVisibility(View.VISIBLE);
			roleText.setText("好友");
			roleText.setTextColor(Color.parseColor("#00aaff"));
			roleText.setBackgroundResource(R.drawable.tv_bg_blue);
		} else if (comment.utag.equals("0")) {
			// 无标签
			roleText.setVisibility(View.GONE);
		}
		// The main comment's like icon reflects whether its id is stored in the local like table,
		// not the server's state.
		if (MovieDatabase.getInstance(mContext).isMczanExists(commentId)) {
			Drawable drawable = getResources().getDrawable(R.mipmap.comment_zaned);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			zanText.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(R.mipmap.comment_zan);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			zanText.setCompoundDrawables(drawable, null, null, null);
		}
		showTimeText = (TextView) header.findViewById(R.id.tv_showtime);
		mainCommentLayout = (LinearLayout) header.findViewById(R.id.ll_maincomment);
		mainCommentLayout.setOnClickListener(this);
		zanText.setOnClickListener(this);
		scoreBar = (RatingBar) header.findViewById(R.id.rb_score);
		scoreText = (TextView) header.findViewById(R.id.tv_commentscore);
		// A score of "0" hides the rating widgets; the rating below is still set either way.
		if (comment.score.equals("0")) {
			scoreBar.setVisibility(View.GONE);
			scoreText.setVisibility(View.GONE);
		}
		// The bar shows half the score, e.g. "8" gives 4.0 stars; Float.parseFloat throws if the
		// score is not numeric.
		scoreBar.setRating(Float.parseFloat(comment.score)/2);
		scoreText.setText(comment.score);
		sendCommentIcon = (ImageView) header.findViewById(R.id.iv_sendcomment);
		sendCommentIcon.setOnClickListener(this);
		mainCommentText = (TextView) header.findViewById(R.id.tv_maincomment);
		byTimeText = (TextView) header.findViewById(R.id.tv_bytime);
		byHotText = (TextView) header.findViewById(R.id.tv_byhot);
		timeLayout = (LinearLayout) header.findViewById(R.id.ll_time);
		hotLayout = (LinearLayout) header.findViewById(R.id.ll_hot);
		timeLayout.setOnClickListener(this);
		hotLayout.setOnClickListener(this);
		// Hot sort is the starting order (sortType "1"), so its label starts enabled.
		byHotText.setEnabled(true);

		UiUtils.loadBorderedImage(mContext, userAvatar, comment.uavatar, R.mipmap.face_default, true, true, "#ffffffff", "#ffffffff", 2);
		userAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.fetchBaseInfoAndOpen(mContext, "5", comment.uid, true);
			}
		});
		showTimeText.setText(comment.show_time + "");
		usernameText.setText(comment.uname);
		zanText.setText(comment.oo + "");
		UiUtils.setSpannableText(mainCommentText, comment.content);
		// Must come after initReplyList, since replyAdapter is still null before it.
		replyAdapter.addHeaderView(header);
	}

	private void initReplyList() {
		replyAdapter = new RecyclerAdapter<ReplyList>(R.layout.item_commentreply, replyList) {

			@Override
			protected void convert(final ViewHolder2 holder, final ReplyList reply) {
				SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.user_img);
				UiUtils.loadBorderedImage(context, avatar, reply.uavatar, R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2);
				avatar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AppUtils.fetchGraphMaker(context, reply.uid, true);
					}
				});
				final TextView textView = (TextView) holder.getView(R.id.tv_zan);
				// Same local like check as the header, keyed by the reply's id.
				if (MovieDatabase.getInstance(context).isMczanExists(String.valueOf(reply.id))) {
					Drawable drawable = getResources().getDrawable(R.mipmap.comment_zaned);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					textView.setCompoundDrawables(drawable, null, null, null);
				} else {
					Drawable drawable = getResources().getDrawable(R.mipmap.comment_zan);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					textView.setCompoundDrawables(drawable, null, null, null);
				}
				holder.itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The header sits at layout position 0, so one is subtracted to index the
						// adapter data: the first reply at position 1 maps to index 0.
						showOperaDialog(holder.getLayoutPosition() - 1);
					}
				});
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes reply.oo as the base count, so after a successful like the row
						// shows oo + 1.
						likeComment(String.valueOf(reply.id), (TextView) v, reply.oo);
					}
				});
				holder.setText(R.id.tv_showtime, reply.show_time);
				holder.setText(R.id.tv_zan, reply.oo + "");
				holder.setText(R.id.tv_username, reply.uname);
				// Builds the row text from the reply keyword, the @-prefixed name being answered
				// and the content, handed separately to UiUtils.
				UiUtils.setLinkHighlightedText((TextView) holder.getView(R.id.tv_maincomment), "回复", "@" + reply.atuname, " " + reply.content);
			}
		};
		mCommentList.setLayoutManager(new LinearLayoutManager(mContext));
		mCommentList.setAdapter(replyAdapter);
	}

	private void initToolbar() {
		setSupportActionBar(mToolBar);
		// The title shows the reply count from the bundle, not the number of replies loaded so
		// far.
		mToolBartitle.setText("共" + replyNum + "条回复");
		// The built-in title is made fully transparent so only mToolBartitle is visible.
		mToolBar.setTitleTextColor(Color.parseColor("#00000000"));
		mToolBar.setNavigationIcon(R.mipmap.nav_back_n);
		mToolBar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Header views route here; reply rows and dialog views set their own listeners, even where
		// their ids repeat tv_zan.
		switch (v.getId()) {
		case R.id.tv_zan:
			// Likes the main comment using the bundle's like count as the base.
			likeComment(commentId, zanText, mainCommentNum);
			break;
		case R.id.ll_time: // 按时间排序
			// Time sort: sortType "0", offset back to the first reply, and the two labels toggled.
			sortType = "0";
			offset = "0";
			byTimeText.setEnabled(true);
			byHotText.setEnabled(false);
			// Changing the sort reloads from the first reply with tag 256, so the list is
			// replaced rather than appended.
			loadComments(256, true);
			break;
		case R.id.ll_hot: // 按热度排序
			sortType = "1";
			offset = "0";
			byHotText.setEnabled(true);
			byTimeText.setEnabled(false);
			loadComments(256, true);
			break;
		case R.id.ll_maincomment: // 评论操作
			showOperaDialog(-1);
			break;
		case R.id.iv_sendcomment: // 回复评论
			// An id of 0 marks a comment that cannot be replied to yet, as the toast says, so the
			// reply dialog only opens for a non-zero id.
			if (comment.id != 0) {
				CommentInfo mainComment = new CommentInfo();
				mainComment.setContent(comment.content);
				mainComment.setId(comment.id + "");
				mainComment.setUid(comment.uid);
				mainComment.setUname(comment.uname);
				// The quote text takes the form "//@name:content".
				showReplyDialog("//@" + comment.uname + ":" + comment.content, mainComment);
			} else {
				Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_comment_alert:
			showReportDialog(commentId);
			break;
		default:
			break;
		}
	}

	/**
	 * position -1 stands for the main comment; any other value is an index into the adapter's
	 * data. The chosen comment is copied into a CommentInfo that the listeners below capture.
	 */
	private void showOperaDialog(final int position) { // 操作框口
		final CommentInfo commentInfo = new CommentInfo();
		if (position == -1) {
			commentInfo.setContent(comment.content);
			commentInfo.setId(comment.id+"");
			commentInfo.setUid(comment.uid);
			commentInfo.setUname(comment.uname);
		} else {
			commentInfo.setContent(replyAdapter.getData().get(position).content);
			commentInfo.setId(replyAdapter.getData().get(position).id+"");
			commentInfo.setUid(replyAdapter.getData().get(position).uid);
			commentInfo.setUname(replyAdapter.getData().get(position).uname);
		}

		// The dialog and its views are built on the first call only; later calls reuse them.
		if (operaDialog == null) {
			operaDialog = new BottomDialog(mContext);
			operaView = LayoutInflater.from(mContext).inflate(R.layout.dialog_newcommentopera, null);
			operaDialog.setContentView(operaView);
			dialogLikeText = (TextView) operaView.findViewById(R.id.tv_zan);
			dialogContentText = (TextView) operaView.findViewById(R.id.tv_maincomment);
			replyText = (TextView) operaView.findViewById(R.id.tv_reply);
			copyText = (TextView) operaView.findViewById(R.id.tv_copy);
			alertText = (TextView) operaView.findViewById(R.id.tv_alert);
			cancelText = (TextView) operaView.findViewById(R.id.tv_cancel);
		}
		dialogContentText.setText(commentInfo.getUname() + ":" + commentInfo.getContent()); // 设置点击的评论内容
		// Listeners are set again on each call so they act on the comment just chosen rather than
		// an earlier one.
		dialogLikeText.setOnClickListener(new OnClickListener() { // 点赞
					@Override
					public void onClick(View v) {
						// Unlike likeComment, this like only records the id locally and does not
						// change any count or icon on screen.
						ServerApi.submitCommentVote(mContext, commentInfo.getId(), "1", movieId, new RequestCallback3() {

							@Override
							public void onBefore(Request request) {
								LoadingDialogManager.showLoading((Activity) mContext, "请稍候");
							}

							@Override
							public void onAfter() {
								LoadingDialogManager.dismissLoading();
							}

							@Override
							public void onResult(ResponeInfo result, boolean isRefresh, int tag) {
								if (result.getStatus() == 1) {
									Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
									// Checks first so the same id is not stored twice.
									if (!MovieDatabase.getInstance(mContext).isMczanExists(commentInfo.getId())) {
										MovieDatabase.getInstance(mContext).addMczan(commentInfo.getId());
									}
								} else {
									Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(int type, int httpCode) {
							}
						});
					}
				});
		replyText.setOnClickListener(new OnClickListener() { // 回复

					@Override
					public void onClick(View v) {
						if (operaDialog != null && operaDialog.isShowing()) {
							operaDialog.dismiss();
						}
						// The main comment can always be replied to from here; a reply needs a
						// non-zero id.
						if (position == -1) {
							showReplyDialog("//@" + commentInfo.getUname() + ":" + commentInfo.getContent(), commentInfo);
						} else {
							if (replyAdapter.getData().get(position).id != 0) {
								showReplyDialog("//@" + commentInfo.getUname() + ":" + commentInfo.getContent(), commentInfo);
							} else {
								Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		copyText.setOnClickListener(new OnClickListener() { // 复制

					@Override
					public void onClick(View v) {
						if (position == -1) {
							AppUtils.copyToClipboard(commentInfo.getContent(), mContext);
						} else {
							if (replyAdapter.getData().get(position) != null) {
								AppUtils.copyToClipboard(replyAdapter.getData().get(position).content, mContext);
							}
						}
						Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
						if (operaDialog != null && operaDialog.isShowing()) {
							operaDialog.dismiss();
						}
					}
				});
		alertText.setOnClickListener(new OnClickListener() { // 举报

					@Override
					public void onClick(View v) {
						// The report dialog opens before this one closes; it reports the id of the
						// chosen comment.
						showReportDialog(String.valueOf(commentInfo.getId()));
						operaDialog.dismiss();
					}
				});
		cancelText.setOnClickListener(new OnClickListener() { // 取消

					@Override
					public void onClick(View v) {
						operaDialog.dismiss();
					}
				});
		operaDialog.show();
	}

	private void showReplyDialog(String quoteText, CommentInfo commentInfo) {
		// Opens a new CommentDialog each time, passing the movie, the quote, the target comment id
		// and the target user id.
		new com.obrefen.moviepic.ui.widgets.CommentDialog(mContext, R.style.CommentsDialog, movieId,
						quoteText, String.valueOf(commentInfo.getId()),
						commentInfo.getUid(),
						null).show();
	}

	private void showReportDialog(final String reportedId) {
		// Built once with a cancel button and the four-option layout; later calls reuse it.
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
			exposeText = (TextView) alertDialogView.findViewById(R.id.tv_jutou);
			spamText = (TextView) alertDialogView.findViewById(R.id.tv_shit);
			otherText = (TextView) alertDialogView.findViewById(R.id.tv_other);
		}
		// Rebound on every call so each option reports the id passed this time, sending its own
		// reason code from 1 to 4.
		adText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportReason = 1;
				reportComment(reportedId, reportReason);
			}
		});
		exposeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportReason = 2;
				reportComment(reportedId, reportReason);
			}
		});
		spamText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportReason = 3;
				reportComment(reportedId, reportReason);
			}
		});
		otherText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportReason = 4;
				reportComment(reportedId, reportReason);
			}
		});
		reportDialog.setTitle("举报原因:");
		reportDialog.show();
	}

	@Override
	public void CommonDataComing(int tag, Object data) {
		// Skipped once the activity is destroyed so a late response does not touch its views.
		if (!isDestory) {
			ResponeInfo result = (ResponeInfo) data;
			if (result.getStatus() == 1) {
				String json = result.getContent();
				// Decoding or JSON errors are swallowed and leave the list unchanged.
				try {
					try {
						// The content arrives URL-encoded; it is decoded as UTF-8, and the replies
						// are read from reply_list of the first entry in list.
						String atJson = URLDecoder.decode(json, "utf-8");
						JSONArray replyArray = new JSONObject(atJson).getJSONArray("list").getJSONObject(0).getJSONArray("reply_list");
						ArrayList<ReplyList> replys = JsonUtils.getInstance().parseListFromArray(replyArray.toString(), ReplyList.class);
						// Tag 256 (first load or sort change) replaces the data. Load-more is only
						// turned on when a full page of 20 arrives: 20 replies enable it, 7 leave
						// it off.
						if (tag == 256) {
							replyAdapter.setData(replys);
							if (replys.size() == 20) {
								replyAdapter.setPageSize(replys.size());
								replyAdapter.setOnLoadMoreListener(this);
							}
						} else {
							// Other tags append; a short page, e.g. 13 of 20, means there are no
							// further pages, so load-more is disabled before the rows are added.
							if (replys.size() < 20) {
								replyAdapter.disableLoadMore();
							}
							replyAdapter.addData(replys);
						}
					} catch (UnsupportedEncodingException e) {
					}
				} catch (JSONException e1) {
				}
			}
		}
	}

	@Override
	public void onLoadMore() { // 评论加载
		// The next page starts after everything loaded so far: with 20 replies shown, offset
		// becomes "20". Tag 276 makes CommonDataComing append.
		offset = String.valueOf(replyAdapter.getData().size());
		loadComments(276, false);
	}

	public void reportComment(String reportedCommentId, int reason) { // 举报评论
		// Reports with type "COMMENT" for this movie; the reason is sent as its decimal string.
		ServerApi.reportAlert(mContext, "1", movieId, "COMMENT", reportedCommentId, String.valueOf(reason), new RequestCallback3() {

			@Override
			public void onBefore(Request request) {
				if (reportDialog != null && reportDialog.isShowing()) {
					reportDialog.dismiss();
				}
			}

			@Override
			public void onAfter() {
				if (reportDialog != null && reportDialog.isShowing()) {
					reportDialog.dismiss();
				}
			}

			@Override
			public void onResult(ResponeInfo result, boolean isRefresh, int tag) {
				// The report dialog is closed in onAfter and onBefore, so only the result is
				// handled here.
				if (result.getStatus() == 1) {
					Toast.makeText(mContext, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(int type, int httpCode) {
				// Only request errors show this failure toast; a status other than 1 shows the
				// server's message in onResult.
				Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Likes a comment or reply on the server; on success it shows likeCount + 1 on the given view
	 * and records the id locally.
	 */
	private void likeComment(final String targetId, final TextView textView, final int likeCount) { // 对评论进行点赞
		ServerApi.submitCommentVote(mContext, targetId, "1", movieId, new RequestCallback3() {

			@Override
			public void onBefore(Request request) {
				LoadingDialogManager.showLoading((Activity) mContext, "请稍候");
			}

			@Override
			public void onAfter() {
				LoadingDialogManager.dismissLoading();
			}

			@Override
			public void onResult(ResponeInfo result, boolean isRefresh, int tag) {
				if (result.getStatus() == 1) {
					try {
						// The count comes from likeCount, not the text on screen: with likeCount 5
						// the view shows "6".
						textView.setText(likeCount + 1 + "");
					} catch (NumberFormatException e) {
						textView.setText(0 + "" + "");
					} finally {
						// Only the first local record of this id also switches the icon to the
						// liked one.
						if (!MovieDatabase.getInstance(mContext).isMczanExists(targetId)) {
							MovieDatabase.getInstance(mContext).addMczan(targetId);
							Drawable drawable = getResources().getDrawable(R.mipmap.comment_zaned);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							textView.setCompoundDrawables(drawable, null, null, null);
						}
					}
				} else {
					Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			// Request errors leave the count and icon unchanged.
			@Override
			public void onError(int type, int httpCode) {
			}
		});
	}
}

/*
 * Shows one video comment with its replies: the main comment sits in a header view above a paged
 * RecyclerView of replies, and the toolbar shows the reply count passed in the extras. Extras are
 * read first, then the toolbar, adapter and header are built in that order, and a first page is
 * requested through a reused request object whose results arrive in CommonDataComing. Changing the
 * sort resets the offset and reloads, while reaching the end of the list calls onLoadMore for the
 * next page. Tapping a comment opens a bottom sheet to vote, reply, copy or report, each sent
 * through ServerApi callbacks.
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
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.VideoCommentReplyListRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.widgets.BottomDialog;
import com.obrefen.moviepic.ui.widgets.CommentDialog2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * func: 视频评论列表 activity
 */
public class VideoCommentReplyActivity extends BaseActivity implements
		View.OnClickListener, ViewImpl, RecyclerAdapter.OnLoadMoreListener {
	
	/**
	 * These bound fields are filled by the generated ViewBinder, which assigns them directly, so
	 * they cannot be private.
	 */
	@Bind(R.id.toolbar)
	Toolbar mToolBar;
	@Bind(R.id.tv_toolbartitle)
	TextView mToolBartitle;
	
	private SimpleDraweeView headerAvatar;
	private TextView headerUsername, headerZan, headerContent, tvByTime, tvByHot,
			headerShowTime,headerRole,tvCommentScore;
	private ImageView sendCommentView;
	private LinearLayout llTime, llHot, llMainComment;
	@Bind(R.id.rv_commentlist)
	RecyclerView mCommentList;
	private RatingBar rbScore;

	private String videoId;
	private String commentId;
	private VideoCommentReplyListRequest commentLoader;
	/**
	 * Offset sent as the skip parameter. It starts at "0", goes back to "0" whenever the sort
	 * changes, and onLoadMore sets it to the number of replies already loaded.
	 */
	private String lastReplyId = "0";
	/**
	 * Page size sent to the server. CommonDataComing compares page lengths with a literal 20, so
	 * the two must change together.
	 */
	private String pageSize = "20";
	/**
	 * Sort sent to the server: "1" for the heat order (the default, matching tvByHot being enabled
	 * in the header) and "0" for time.
	 */
	private String orderType = "1";
	/**
	 * Vote count of the main comment, used as the base number when the main comment is voted on
	 * from the header.
	 */
	private int mainCommentNum;
	private ArrayList<ReplyList> replyList = new ArrayList<>();
	private RecyclerAdapter<ReplyList> replyAdapter;
	private int replyNum;
	private BottomDialog operaDialog = null;
	private View commentOperaView;
	private TextView tvOperaZan, tvMainComment, tvReply, tvCopy,
			tvAlert, tvCancel;
	private AlertDialog alertDialog = null;
	private TextView tvAd, tvJutou, tvShit, tvOther;
	private View alertPopView;
	private int reportType;
	/**
	 * Main comment taken from the extras. The header, the send button and position -1 of the
	 * operation sheet all read from it, so it has to be present.
	 */
	private CommentItem commentItem;

	@Override
	protected View getLoadingTargetView() {
		return mCommentList;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		videoId = extras.getString("video_id");
		// The comment id arrives as an int and is kept as a string for the request; a missing key
		// gives 0 and so "0".
		commentId = String.valueOf(extras.getInt("comment_id"));
		replyNum = extras.getInt("reply_num");
		commentItem = extras.getParcelable("comment_info");
		mainCommentNum = extras.getInt("maincomment_num");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		// Order matters here: initHeaderView adds its view through replyAdapter, so the adapter
		// has to exist before the header is built.
		initToolbar();
		initReplyAdapter();
		initHeaderView();
		// 256: 首次加载/重新排序
		loadComments(256, false);
	}

	// 加载评论列表
	private void loadComments(int taskId, boolean isLoadingDialog) {
		// The request object is made once and reused. The setters run on every call, so each
		// request carries the current offset and sort.
		if (commentLoader == null) {
			commentLoader = new VideoCommentReplyListRequest(mContext, this,
					true);
		}
		commentLoader.setVideoId(videoId);
		commentLoader.setCommentId(commentId);
		commentLoader.setSkip(lastReplyId);
		commentLoader.setLimit(pageSize);
		commentLoader.setSort(orderType);
		// The task id comes back in CommonDataComing, where 256 replaces the list and any other id
		// appends to it.
		commentLoader.requestWithLoading(taskId, isLoadingDialog);
	}

	// 初始化主评论的 HeaderView
	private void initHeaderView() {
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.header_maincomment, null);
		headerAvatar = (SimpleDraweeView) headerView.findViewById(R.id.user_img);
		headerUsername = (TextView) headerView.findViewById(R.id.tv_username);
		headerZan = (TextView) headerView.findViewById(R.id.tv_zan);
		headerRole = (TextView) headerView.findViewById(R.id.tv_role);
		// utag selects the role badge: "1" and "2" show a labelled, coloured badge, "0" hides it,
		// and any other value leaves the badge as the layout defines it.
		if (commentItem.utag.equals("1")) {//作者
			headerRole.setVisibility(View.VISIBLE);
			headerRole.setText("作者");
			headerRole.setTextColor(Color.parseColor("#f1556b"));
			headerRole.setBackgroundResource(R.drawable.tv_bg_red);
		} else if (commentItem.utag.equals("2")) {//好友
			headerRole.setVisibility(View.VISIBLE);
			headerRole.setText("好友");
			headerRole.setTextColor(Color.parseColor("#00aaff"));
			headerRole.setBackgroundResource(R.drawable.tv_bg_blue);
		} else if (commentItem.utag.equals("0")) {
			headerRole.setVisibility(View.GONE);
		}
		// The icon depends on whether isVzanExists finds this comment id in the local database, so
		// the comment_zaned icon reappears when the screen is opened again.
		if(MovieDatabase.getInstance(mContext).isVzanExists(commentId)){
			Drawable drawable = getResources().getDrawable(R.mipmap.comment_zaned);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
            		drawable.getMinimumHeight());
            headerZan.setCompoundDrawables(drawable, null , null, null);
		}else{
			Drawable drawable = getResources().getDrawable(R.mipmap.comment_zan);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			headerZan.setCompoundDrawables(drawable, null , null, null);
		}
		headerShowTime = (TextView) headerView.findViewById(R.id.tv_showtime);
		llMainComment = (LinearLayout) headerView
				.findViewById(R.id.ll_maincomment);
		llMainComment.setOnClickListener(this);
		headerZan.setOnClickListener(this);
		rbScore = (RatingBar) headerView.findViewById(R.id.rb_score);
		tvCommentScore = (TextView) headerView.findViewById(R.id.tv_commentscore);
		// The score bar and score text in the header layout are hidden on this screen.
		rbScore.setVisibility(View.GONE);
		tvCommentScore.setVisibility(View.GONE);
		sendCommentView = (ImageView) headerView.findViewById(R.id.iv_sendcomment);
		sendCommentView.setOnClickListener(this);
		headerContent = (TextView) headerView.findViewById(R.id.tv_maincomment);
		tvByTime = (TextView) headerView.findViewById(R.id.tv_bytime);
		tvByHot = (TextView) headerView.findViewById(R.id.tv_byhot);
		llTime = (LinearLayout) headerView.findViewById(R.id.ll_time);
		llHot = (LinearLayout) headerView.findViewById(R.id.ll_hot);
		llTime.setOnClickListener(this);
		llHot.setOnClickListener(this);
		// Heat sort starts enabled to match the default orderType of "1".
		tvByHot.setEnabled(true);
		UiUtils.loadBorderedImage(mContext, headerAvatar,
				commentItem.uavatar, R.mipmap.face_default,
				true, true, "#ffffffff", "#ffffffff", 2.0F);
		headerAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.fetchBaseInfoAndOpen(mContext, "5", commentItem.uid, true);
			}
		});
		headerShowTime.setText(commentItem.show_time + "");
		headerUsername.setText(commentItem.uname);
		headerZan.setText(commentItem.oo + "");
		UiUtils.setSpannableText(headerContent, commentItem.content);
		// Added as a header, this view takes adapter position 0, which is why reply clicks
		// subtract one from the layout position.
		replyAdapter.addHeaderView(headerView);
	}

	// 初始化回复列表的adapter
	private void initReplyAdapter() {
		replyAdapter = new RecyclerAdapter<ReplyList>(R.layout.item_commentreply,
				replyList) {
			// convert binds one reply each time a row is shown or recycled, so the listeners below
			// are set again on every bind and capture that row's reply.
			@Override
			protected void convert(final ViewHolder2 holder, final ReplyList reply) {
				// 加载用户头像
				SimpleDraweeView ciAvatar = (SimpleDraweeView) holder
						.getView(R.id.user_img);
				UiUtils.loadBorderedImage(context, ciAvatar, reply.uavatar,
						R.mipmap.face_default, true, true, "#ffffffff",
						"#efefef", 2.0F);
				ciAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppUtils.fetchGraphMaker(context, reply.uid, true);
					}
				});
				TextView tvZan = (TextView) holder.getView(R.id.tv_zan);
				// Both branches set the icon, so a recycled row does not keep the icon left over
				// from another reply.
				if (MovieDatabase.getInstance(context).isVzanExists(String.valueOf(reply.id))) {
					Drawable drawable = getResources().getDrawable(R.mipmap.comment_zaned);
		            /// 这一步必须要做,否则不会显示.
		            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		            		drawable.getMinimumHeight());
		            tvZan.setCompoundDrawables(drawable, null , null, null);
				}else {
					Drawable drawable = getResources().getDrawable(R.mipmap.comment_zan);
		            /// 这一步必须要做,否则不会显示.
		            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
		            		drawable.getMinimumHeight());
		            tvZan.setCompoundDrawables(drawable, null , null, null);
				}

				holder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Subtracting one maps the layout position to the data index because of
						// the header; for example, the first reply sits at layout position 1 and
						// index 0.
						showCommentOperaDialog(holder.getLayoutPosition()-1);
					}
				});
				tvZan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The count passed in is the one bound from the model, so a successful
						// vote shows reply.oo + 1.
						zanReply(reply.id + "", (TextView) view, reply.oo);
					}
				});
				holder.setText(R.id.tv_showtime, reply.show_time);
				holder.setText(R.id.tv_zan, reply.oo + "");
				holder.setText(R.id.tv_username, reply.uname);
				TextView tvContent = (TextView) holder.getView(R.id.tv_maincomment);
				// Renders "回复", then a highlighted "@name", then the reply text.
				UiUtils.setLinkHighlightedText(
						tvContent, "回复", "@" + reply.atuname,
						" " + reply.content);
			}

		};
		mCommentList.setLayoutManager(new LinearLayoutManager(mContext));
		mCommentList.setAdapter(replyAdapter);
	}

	// 初始化 toolbar
	private void initToolbar() {
		setSupportActionBar(mToolBar);
		mToolBartitle.setText("共" + replyNum + "条回复");
		// A fully transparent title colour hides the action bar's own title, so only mToolBartitle
		// is visible.
		mToolBar.setTitleTextColor(Color.parseColor("#00000000"));
		mToolBar.setNavigationIcon(R.mipmap.nav_back_n);
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	public void onClick(View view) {
		// The header's vote view shares the id tv_zan with the reply rows, but each reply row sets
		// its own listener, so only the header's view arrives in this case.
		switch (view.getId()) {
		case R.id.tv_zan:// 给主评论点赞
			zanReply(commentId, headerZan, mainCommentNum);
			break;
		case R.id.ll_time:// 按时间排序
			// Changing the sort resets the offset to "0" and uses task 256, so the new first page
			// replaces the list instead of being appended to it.
			orderType = "0";
			lastReplyId = "0";
			tvByTime.setEnabled(true);
			tvByHot.setEnabled(false);
			loadComments(256, true);
			break;
		case R.id.ll_hot:// 按热度排序
			orderType = "1";
			lastReplyId = "0";
			tvByHot.setEnabled(true);
			tvByTime.setEnabled(false);
			loadComments(256, true);
			break;

		case R.id.ll_maincomment:// 点击主评论
			showCommentOperaDialog(-1);
			break;
		case R.id.iv_sendcomment:// 向主评论发表回复
			// An id of 0 blocks replying and shows a toast instead; otherwise the reply dialog
			// quotes the main comment as "//@name:content".
			if(commentItem.id != 0){
				CommentInfo commentInfo = new CommentInfo();
				commentInfo.setContent(commentItem.content);
				commentInfo.setId(String.valueOf(commentItem.id));
				commentInfo.setUid(commentItem.uid);
				commentInfo.setUname(commentItem.uname);
				showReplyDialog("//@"+commentItem.uname  + ":" + commentItem.content,commentInfo);
			}else{
				Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_comment_alert://举报评论
	    	// This reports the main comment by its id.
	    	showReportDialog(commentId);
	    	break;
		default:
			break;
		}
	}

	// 底部弹窗
	private void showCommentOperaDialog(final int position) {
		// Position -1 stands for the main comment in the header. Any other value is an index into
		// the adapter's reply data, taken from a row's layout position minus one.
		final CommentInfo comment = new CommentInfo();
		if(position == -1){
			comment.setContent(commentItem.content);
			comment.setId(String.valueOf(commentItem.id));
			comment.setUid(commentItem.uid);
			comment.setUname(commentItem.uname);
		}else{
			comment.setContent(replyAdapter.getData().get(position).content);
			comment.setId(String.valueOf(replyAdapter.getData().get(position).id));
			comment.setUid(replyAdapter.getData().get(position).uid);
			comment.setUname(replyAdapter.getData().get(position).uname);
		}
		// The sheet and its views are inflated only on the first call and then reused. The
		// listeners below are set again on every call, so they capture the current comment and
		// position.
		if (operaDialog == null) {
			operaDialog = new BottomDialog(mContext);
			commentOperaView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_newcommentopera, null);
			operaDialog.setContentView(commentOperaView);
			tvOperaZan = (TextView) commentOperaView.findViewById(R.id.tv_zan);
			tvMainComment = (TextView) commentOperaView
					.findViewById(R.id.tv_maincomment);
			tvReply = (TextView) commentOperaView.findViewById(R.id.tv_reply);
			tvCopy = (TextView) commentOperaView.findViewById(R.id.tv_copy);
			tvAlert = (TextView) commentOperaView
					.findViewById(R.id.tv_alert);
			tvCancel = (TextView) commentOperaView
					.findViewById(R.id.tv_cancel);
		}
		tvMainComment.setText(comment.getUname() + ":"
				+ comment.getContent());
		tvOperaZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Votes with the type string "6" and the video id, and the sheet stays open. On
				// status 1 the id is added with addMczan, unless it is already stored.
				ServerApi.submitCommentVote(mContext, comment.getId(), 6 + "", videoId, new RequestCallback3() {
					
					@Override
					public void onAfter() {
						LoadingDialogManager.dismissLoading();
					}
					
					@Override
					public void onResult(ResponeInfo data, boolean fromCache, int requestCode) {
						if(data.getStatus() == 1){
							Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
							if(!MovieDatabase.getInstance(mContext).isMczanExists(comment.getId())){
								MovieDatabase.getInstance(mContext).addMczan(comment.getId());
							}
						}else{
							Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onBefore(Request request) {
						LoadingDialogManager.showLoading((Activity)mContext, "请稍候");
					}
					
					@Override
					public void onError(int code, int requestCode) {
						
					}
				});
				
			}
		});
		tvReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (operaDialog != null && operaDialog.isShowing()) {
					operaDialog.dismiss();
				}
				// The main comment passes straight to the reply dialog, while a reply whose id is
				// 0 is refused with a toast.
				if(position == -1){
					showReplyDialog("//@" + comment.getUname()+ ":" + comment.getContent(),comment);
				}else{
					if(replyAdapter.getData().get(position).id != 0){
						showReplyDialog("//@" + comment.getUname()+ ":" + comment.getContent(),comment);
					}else{
						Toast.makeText(mContext, "该评论善未审核，不能回复", Toast.LENGTH_SHORT).show();
					}
				}
				
				
			}
		});
		tvCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(position == -1){
					AppUtils.copyToClipboard(comment.getContent(), mContext);
				}else{
					// The copy toast appears in both branches, even when the reply at that index
					// is null and nothing is copied.
					if(replyAdapter.getData().get(position)!= null){
						AppUtils.copyToClipboard(replyAdapter.getData().get(position).content,mContext);
					}
				}
				Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
				if (operaDialog != null && operaDialog.isShowing()) {
					operaDialog.dismiss();
				}
				
			}
		});
		tvAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showReportDialog(comment.getId() + "");
				// The report dialog opens before the sheet is dismissed and reports the comment
				// chosen in this sheet by its id.
				operaDialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operaDialog.dismiss();
			}
		});
		operaDialog.show();

	}
	
	
	// 弹出回复评论的dialog
		private void showReplyDialog(String where,CommentInfo comment) {
			// A new dialog is built for each reply. where is the quote text, and the last two
			// arguments name the comment being answered and its author.
			new CommentDialog2(mContext,
							R.style.CommentsDialog, videoId, where,
							String.valueOf(comment.getId()), comment.getUid()).show();
		}
	
	private void showReportDialog(final String ssid){
		// The dialog and its four reason views are built only once. The local alertDialog is
		// stored in the field at the end, and the cancel button reads that field, which is set by
		// the time the button can be pressed.
		if(alertDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(
					mContext);
			AlertDialog alertDialog = builder
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							VideoCommentReplyActivity.this.alertDialog.dismiss();
						}
					}).create();
			alertPopView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_alertpop, null);
			alertDialog.setView(alertPopView);
			tvAd = (TextView) alertPopView.findViewById(R.id.tv_ad);
			tvJutou = (TextView) alertPopView.findViewById(R.id.tv_jutou);
			tvShit = (TextView) alertPopView.findViewById(R.id.tv_shit);
			tvOther = (TextView) alertPopView.findViewById(R.id.tv_other);
			this.alertDialog = alertDialog;
		}
		// The listeners are set again on each call so they report this call's ssid rather than the
		// first one's; the four reasons map to types 1 to 4.
		tvAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportType = 1;
				report(ssid, reportType);

			}
		});
		tvJutou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportType = 2;
				report(ssid, reportType);
			}
		});

		tvShit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportType = 3;
				report(ssid, reportType);
			}
		});

		tvOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reportType = 4;
				report(ssid, reportType);
			}
		});
		alertDialog.setTitle("举报原因:");
		alertDialog.show();
	}
	
	
	

	@Override
	public void CommonDataComing(int taskId, Object data) {
		// Results that arrive after the screen is destroyed are dropped, so no view is touched.
		if (!isDestory) {
			ResponeInfo result = (ResponeInfo) data;
			if (result.getStatus() == 1) {
				String content = result.getContent();
				try {
					// The content is URL-decoded as UTF-8, and the replies are then read from
					// list[0].reply_list.
					String resStr = URLDecoder.decode(content, "utf-8");
					try {
						JSONObject json_res = new JSONObject(resStr);
						JSONArray ar = json_res.getJSONArray("list");
						String replyStr = ar.getJSONObject(0).getJSONArray(
								"reply_list").toString();
						ArrayList<ReplyList> replys = JsonUtils.getInstance()
								.parseListFromArray(replyStr, ReplyList.class);
						// 256: 首次加载/重新排序, 其他: 加载更多
						if (taskId == 256) {
							// A full first page of 20 turns on load-more; a shorter first page
							// leaves it off, so no further page is requested.
							replyAdapter.setNewData(replys);
							if (replys.size() == 20) {
								replyAdapter.openLoadMore(replys.size());
								replyAdapter.setOnLoadMoreListener(this);
							}
						} else {
							// A page shorter than 20 marks the end before its items are appended.
							// With 45 replies, the pages are 20 at skip 0, 20 at skip 20, then 5
							// at skip 40, which ends loading.
							if(replys.size() < 20){
								replyAdapter.loadComplete();
							}
							replyAdapter.addData(replys);
						}

					} catch (JSONException e) {
					}
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		// The offset is the count of replies already held; with 20 loaded, the next request asks
		// for skip "20".
		lastReplyId = String.valueOf(replyAdapter.getData().size());
		// 276: 加载更多
		loadComments(276, false);
	}
	
	/**
	 * Sends a report for comment ssid with a reason type of 1 to 4, tied to this video with the
	 * fixed type "6" and the kind "COMMENT". A status other than 1 shows the server's message.
	 */
	public void report(String ssid, int reportType) {
		ServerApi.reportAlert(mContext, 6 + "", videoId, "COMMENT", ssid,
				reportType + "", new RequestCallback3() {

					@Override
					public void onError(int code, int requestCode) {
						Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onAfter() {
						// onBefore already closed the dialog when the request started; this
						// closes it again once the request has ended.
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}

					}

					@Override
					public void onResult(ResponeInfo data, boolean fromCache, int requestCode) {
						if (data.getStatus() == 1) {
							Toast.makeText(mContext,
									"举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onBefore(Request request) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				});
	}
	
	// 对评论点赞
	private void zanReply(final String commentId, final TextView tvView, final int zan) {
		// Votes for a comment id with a loading dialog shown around the request. On status 1 it
		// shows zan + 1 on the given view (7 becomes "8"), switches to the comment_zaned icon and
		// records the id with addVczan.
		ServerApi.submitCommentVote(mContext, commentId, 6 + "", videoId, new RequestCallback3() {

			@Override
			public void onAfter() {
				LoadingDialogManager.dismissLoading();
			}

			@Override
			public void onResult(ResponeInfo data, boolean fromCache, int requestCode) {
				// 1.点赞成功
				if (data.getStatus() == 1) {
					// 1.1 +1
					try {
						tvView.setText(zan + 1 + "");
						Drawable drawable = getResources().getDrawable(R.mipmap.comment_zaned);
			            /// 这一步必须要做,否则不会显示.
			            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
			            		drawable.getMinimumHeight());
			            tvView.setCompoundDrawables(drawable, null , null, null);
			            MovieDatabase.getInstance(mContext).addVczan(commentId);
					} catch (NumberFormatException e) {
						tvView.setText(0 + "");
						Drawable drawable = getResources().getDrawable(R.mipmap.comment_zaned);
			            /// 这一步必须要做,否则不会显示.
			            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
			            		drawable.getMinimumHeight());
			            tvView.setCompoundDrawables(drawable, null , null, null);
			            MovieDatabase.getInstance(mContext).addVczan(commentId);
					}

					
				} else {
					// Any other status shows the server's message and leaves the count and icon
					// unchanged.
					Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onBefore(Request request) {
				LoadingDialogManager.showLoading((Activity)mContext, "请稍候");
			}

			@Override
			public void onError(int code, int requestCode) {

			}
		});
	}

}

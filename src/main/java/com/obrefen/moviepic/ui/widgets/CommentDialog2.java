/*
 * A dialog for writing a text comment on a video, or a reply to an earlier comment, with a
 * horizontal strip of emoticons that insert into the editor. A text watcher on the editor enables
 * the send button and updates the remaining-length counter. The send button checks the network,
 * then calls submitComment. submitComment validates the length and uses the sending flag to block
 * a second submit while one is in flight. postComment builds a nested JSON request, posts it
 * through ServerApi, and its callback clears the flag and closes the dialog.
 */
package com.obrefen.moviepic.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.R;
import com.obrefen.request.RequestCallback3;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.core.emoticon.EmoticonMap;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;

import sj.keyboard.data.EmoticonEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.widget.EmoticonsEditText;

/**
 * 发表评论对话框
 */
public class CommentDialog2 extends Dialog {
	private Context context = null;
	private CommentDialog2 self = null;
	private ImageView backView = null;
	private ImageView sendView = null;
	private EmoticonsEditText contentEdit = null;
	private TextView lengthText = null;// 限制长度
	private TextView replyText = null;// 回复:
	private RecyclerView emojiRecycler = null;
	private ArrayList<EmoticonEntity> emojiList = new ArrayList<EmoticonEntity>();
	private CommonAdapter<EmoticonEntity> emojiAdapter = null;
	/**
	 * Set by submitComment before posting and cleared by the request callback. While it is true,
	 * further taps on send only show a "too fast" toast.
	 */
	private boolean sending = false;// 正在发布评论
	private String videoId = null; // 视频Id,发布评论的时候传
	/**
	 * Defaults of "0" and "" apply only until the constructor runs, which always overwrites them
	 * with its arguments.
	 */
	private String replyUserId = "0";// 回复评论的userId,发布评论时传
	private String replyContent = "";// 被回复的内容
	private String replyCommentId = "0";// 被回复的commentId,发布时传

	public CommentDialog2(Context context, int theme, String videoId, String replyContent, String commendId, String userId) {
		super(context, theme);
		this.context = context;
		this.videoId = videoId;
		this.replyContent = replyContent;
		replyCommentId = commendId;
		replyUserId = userId;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// With ADJUST_RESIZE, the window shrinks when the soft keyboard opens, so the editor and
		// emoticon strip stay visible above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews looks every view up through self, so self must be set before initViews is
		// called.
		self = this;
		setContentView(R.layout.dialog_comment);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		contentEdit = (EmoticonsEditText) self.findViewById(R.id.dialog_et_content);
		EmoticonEditorSetup.setupEditor(contentEdit);
		emojiRecycler = (RecyclerView) self.findViewById(R.id.ry_emoji);
		LinearLayoutManager llm = new LinearLayoutManager(context);
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		emojiRecycler.setLayoutManager(llm);
		emojiList.clear();
		// Builds the emoticon entries from EmoticonMap, with icons loaded from the assets scheme.
		// The result replaces the list, so the adapter and the click listener both index this new
		// list.
		emojiList = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
		emojiRecycler.setAdapter(emojiAdapter = new CommonAdapter<EmoticonEntity>(context, R.layout.item_emoji, emojiList) {

			@Override
			protected void convert(ViewHolder holder, EmoticonEntity emojiBean, int position) {
				convertEmoji(holder, emojiBean, position);
			}

			protected void convertEmoji(ViewHolder holder, EmoticonEntity emojiBean, int position) {
				((SimpleDraweeView) holder.getView(R.id.iv_emoji)).setImageURI(Uri.parse(emojiBean.getIconUri().replace("assets://", "asset:///")));
			}
		});
		emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// The position maps straight into emojiList, because that same list backs the
				// adapter.
				UiUtils.insertEmoticon(emojiList.get(position), contentEdit);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
		backView = (ImageView) self.findViewById(R.id.dialog_iv_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (self != null && self.isShowing()) {
					self.dismiss();
				}
			}
		});
		sendView = (ImageView) self.findViewById(R.id.dialog_iv_send);
		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The network check runs before any validation, so an offline user gets only the
				// offline toast, even with an empty editor.
				if (NetworkTools.isNetworkAvailable(context)) {
					submitComment();
				} else
					Toast.makeText(context, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
			}
		});
		/** 自动获取焦点 **/
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();

		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The count uses trimmed text, so a comment of only spaces counts as 0 and keeps
				// send disabled.
				int curLen = contentEdit.getText().toString().trim().length();
				if (curLen != 0) {
					sendView.setEnabled(true);
				} else {
					sendView.setEnabled(false);
				}
				/** 更新计数 **/
				int leavedLength = AppConstants.LIMIT_300 - curLen;
				if (leavedLength < 0) {
					lengthText.setTextColor(Color.RED);
				} else {
					lengthText.setTextColor(Color.parseColor("#90000000"));
				}
				lengthText.setText(String.valueOf(leavedLength));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Sets the starting state of send for text the editor already holds, because the watcher
		// only fires on later changes.
		if (contentEdit.getText().toString().trim().length() == 0) {
			sendView.setEnabled(false);
		} else {
			sendView.setEnabled(true);
		}
		lengthText = (TextView) self.findViewById(R.id.dialog_tv_strlen);
		replyText = (TextView) self.findViewById(R.id.dialog_tv_huifu);
		/** 设置被回复的内容 **/
		if (replyContent.trim().length() > 0) {
			replyText.setVisibility(View.VISIBLE);
			// The Spanned from Html.fromHtml is joined to a String, so only its plain text is
			// shown after "回复:".
			replyText.setText("回复:" + Html.fromHtml(replyContent));
		} else {
			replyText.setText("");
			replyText.setVisibility(View.GONE);
		}
	}

	/**
	 * 发布评论
	 */
	public void submitComment() {
		String contentStr = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(contentStr)) {
			Toast.makeText(context, "你还没写评论呢", Toast.LENGTH_SHORT).show();
			return;
		}
		int curLen = contentStr.length();

		// Uses the same trimmed length and limit as the live counter, so a red negative count
		// always means the submit is refused.
		if (curLen > AppConstants.LIMIT_300) {
			Toast.makeText(context, "你的评论太多了,超过了" + AppConstants.LIMIT_300 + "字限制", Toast.LENGTH_SHORT).show();
			return;
		} else if (curLen == 0) {
			Toast.makeText(context, "你还没写评论呢", Toast.LENGTH_SHORT).show();
			return;
		}
		/** 提交发布中 **/
		if (!sending) {
			sending = true;
		} else {
			Toast.makeText(context, "你发的太快了，请稍等", Toast.LENGTH_SHORT).show();
			return;
		}
		// The flag stays true until the callback resets it. It is not reset here when postComment
		// catches an exception.
		postComment(contentStr);
	}

	/**
	 * 提交评论
	 */
	public void postComment(String contentStr) {
		try {
			JSONObject gmParams = ApiUtils.buildGmParams();
			gmParams.put("gmcmd", "video_comment_send");
			JSONObject commentFields = new JSONObject();
			commentFields.put("video_id", videoId);
			commentFields.put("comment_content", contentStr);
			commentFields.put("reply_user_id", replyUserId);
			commentFields.put("reply_comment_id", replyCommentId);
			// The comment fields are serialized, then URL-encoded as UTF-8 and stored as a single
			// string under "gmc". For example, a space in the content becomes "+", and each
			// Chinese character becomes %XX escapes of its UTF-8 bytes.
			gmParams.put("gmc", URLEncoder.encode(commentFields.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, 256, gmParams.toString(), new RequestCallback3() {
				@Override
				public void onAfter() {
					// Clears the in-flight guard so the user can send again.
					sending = false;
				}

				@Override
				public void onResult(ResponeInfo responseInfo, boolean isSaved, int code) {
					// Status 1 is success and also clears the editor. On any result, success or
					// not, the dialog is dismissed. A failed request (onError) leaves it open.
					if (responseInfo.getStatus() == 1) {
						sending = false;
						/** 成功 **/
						contentEdit.setText("");
						Toast.makeText(context, "评论成功,正在审核中", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(context, responseInfo.getMessage(), Toast.LENGTH_SHORT).show();
					}
					if (self != null && self.isShowing()) {
						self.dismiss();
					}
				}

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int i, int code) {
					// Shows a retry toast, and the dialog stays open with the text intact.
					Toast.makeText(context, "评论失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			},true);
		} catch (JSONException | UnsupportedEncodingException e) {
			// A failure to build the JSON or encode it is only logged. The user sees no toast.
			Logger.error(e.getMessage());
		}
	}
}

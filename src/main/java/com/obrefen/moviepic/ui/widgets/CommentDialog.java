/*
 * Sends the text typed into the parent dialog to the server as a comment on the movie. postComment
 * builds the common request parameters and adds the command name. It also adds a nested JSON
 * object with the movie id, the text and the reply target, URL-encoded as the gmc value. On a
 * server reply, status 1 shows a success toast and runs onSent; any other status shows the
 * server's message. The dialog then closes if it is still showing. onError only shows a toast and
 * leaves the dialog open.
 */
package com.obrefen.moviepic.ui.widgets;

import android.content.Context;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The comment dialog of {@link CommentDialog2} for a graph movie: the text goes to the movie's
 * comments (m_send_comment), as a reply when a comment id other than "0" is given. onSent, when
 * not null, runs after the server accepted the comment.
 */
public class CommentDialog extends CommentDialog2 {

    private final Context context;
    private final String movieId;
    private final String replyCommentId;
    private final String replyUserId;
    private final Runnable onSent;

    /**
     * The ids are kept here as well as passed to the parent, because postComment needs them to
     * build the request.
     */
    public CommentDialog(Context context, int theme, String movieId, String replyContent, String commentId,
                         String userId, Runnable onSent) {
        super(context, theme, movieId, replyContent, commentId, userId);
        this.context = context;
        this.movieId = movieId;
        this.replyCommentId = commentId;
        this.replyUserId = userId;
        this.onSent = onSent;
    }

    @Override
    public void postComment(String contentStr) {
        try {
            JSONObject params = ApiUtils.buildGmParams();
            params.put("gmcmd", "m_send_comment");
            JSONObject comment = new JSONObject();
            comment.put("movieid", movieId);
            comment.put("comment", contentStr);
            comment.put("reply_user_id", replyUserId);
            comment.put("reply_comment_id", replyCommentId);
            comment.put("is_get_comments", "0");
            // The nested object is sent as a URL-encoded JSON string inside the outer JSON, not as
            // a nested JSON value.
            params.put("gmc", URLEncoder.encode(comment.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, 256, params.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                }

                @Override
                public void onResult(ResponeInfo responseInfo, boolean isCache, int code) {
                    // Status 1 is the only case treated as accepted. Any other status shows the
                    // server's own message, and onSent does not run.
                    if (responseInfo.getStatus() == 1) {
                        Toast.makeText(context, "评论成功,正在审核中", Toast.LENGTH_SHORT).show();
                        if (onSent != null) {
                            onSent.run();
                        }
                    } else {
                        Toast.makeText(context, responseInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The reply may arrive after the user has already closed the dialog, so
                    // dismiss is called only while it is showing.
                    if (isShowing()) {
                        dismiss();
                    }
                }

                @Override
                public void onBefore(Request request) {
                }

                @Override
                public void onError(int errorId, int code) {
                    Toast.makeText(context, "评论失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }, true);
        } catch (JSONException | UnsupportedEncodingException e) {
            // A JSON or encoding failure happens before any request is sent, so the user only gets
            // a toast.
            Toast.makeText(context, "评论发送失败", Toast.LENGTH_SHORT).show();
        }
    }
}

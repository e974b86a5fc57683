/*
 * Loads one page of comments for a movie. Callers set the movie id, skip, limit and sort as
 * strings, then call start or loadWithDialog. start nests these fields as URL-encoded JSON in the
 * gmc entry and posts the request. The loading flag decides whether onBefore shows a loading
 * dialog, and onAfter clears it again, so a dialog requested through loadWithDialog covers one
 * request only. Results go to the view's CommonDataComing unchanged.
 */
package com.obrefen.request;

import android.app.Activity;
import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相应 /m_comment_list 目的 获取电影评论列表
 *
 */
public class CommentListRequest2 extends BaseRequest {
	private String command = "m_comment_list";
	private String movieId = "";
	private String skip = "";
	private String limit = "";
	private String sort = "";
	/**
	 * Set only by loadWithDialog and cleared in onAfter; a plain start call leaves it as it is.
	 */
	private boolean loading = false;

	public CommentListRequest2(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean isCache,
			int callBackCode) {
		view.CommonDataComing(callBackCode, responeInfo);
	}

	/**
	 * Stores the flag before starting so that this request's onBefore sees it; passing false
	 * starts with no dialog.
	 */
	public void loadWithDialog(int commitCode, boolean showLoadingDialog) {
		this.loading = showLoadingDialog;
		start(commitCode);
	}

	@Override
	public void start(int commitCode) {
		super.start(commitCode);
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", command);

			JSONObject jsonGmc = new JSONObject();
			jsonGmc.put("movie_id", movieId);
			jsonGmc.put("skip", skip);
			jsonGmc.put("limit", limit);
			jsonGmc.put("sort", sort);

			// With no setter called, gmc encodes {"movie_id":"","skip":"","limit":"","sort":""};
			// empty strings are sent as they are, not left out.
			json.put("gmc", URLEncoder.encode(jsonGmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(context, commitCode, json.toString(),
					this, false);
		} catch (JSONException e) {
			// JSON build failures map to error 601 and encoding failures to 602, both with the
			// commit code.
			onError(601, commitCode);
		} catch (UnsupportedEncodingException e) {
			onError(602, commitCode);
		}
	}

	@Override
	public void onError(int errorId, int commitCode) {
		super.onError(errorId, commitCode);
	}

	@Override
	public void onBefore(com.squareup.okhttp.Request request) {
		super.onBefore(request);
		if (loading) {
			// The dialog needs an Activity, so with any other context nothing is shown, yet
			// onAfter still clears the flag and calls dismissLoading.
			if (context instanceof Activity) {
				LoadingDialogManager.showLoading((Activity) context, "载入中");
			}
		}
	}

	@Override
	public void onAfter() {
		super.onAfter();
		if (loading) {
			// The flag is cleared before the dismiss, so a later plain start runs without a
			// dialog.
			loading = false;
			LoadingDialogManager.dismissLoading();
		}
	}
}

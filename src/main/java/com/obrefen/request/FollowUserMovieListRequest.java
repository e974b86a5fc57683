/*
 * Requests the video list from followed users, one page at a time, using basetime and limit. For
 * commit code 266 with no network, start shows a toast and reports error 0 without sending
 * anything. Otherwise it builds gm parameters whose gmc entry carries type, basetime and limit as
 * URL-encoded JSON, logs the body and posts it. Results go to the superclass.
 */
package com.obrefen.request;

import android.content.Context;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相应/u_follow_user_movie_list 关注用户的视频列表
 *
 */
public class FollowUserMovieListRequest extends BaseRequest {
	private String command = "u_follow_user_movie_list";
	/**
	 * The defaults give a first page of type "1" from basetime "0" with 20 items; only type and
	 * basetime have setters.
	 */
	private String type = "1";
	private String baseTime = "0";
	private String limit = "20";

	public FollowUserMovieListRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean isCache,
			int callBackCode) {
		super.onResult(responeInfo, isCache, callBackCode);
	}

	@Override
	public void start(int commitCode) {
		super.start(commitCode);
		// Any other commit code skips the network check and always tries to post.
		if (commitCode == 266
				&& !NetworkTools.isNetworkAvailable(WzmApplication
						.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			// There is no cache for this request, so the offline path with code 266 always ends in
			// error 0.
			onError(0, commitCode);
		} else {
			try {
				JSONObject json = ApiUtils.buildGmParams();
				json.put("gmcmd", command);

				JSONObject jsonGmc = new JSONObject();
				jsonGmc.put("type", type);
				jsonGmc.put("basetime", baseTime);
				jsonGmc.put("limit", limit);

				json.put("gmc", URLEncoder.encode(jsonGmc.toString(), "utf-8"));
				// Logs the whole outgoing body, including the encoded gmc.
				Logger.info(json.toString());

				ServerApi.postJsonWithCoin(context, commitCode, json.toString(),
						this, false);
			} catch (JSONException e) {
				// This class uses error ids 1 for JSON failures and 2 for encoding failures, not
				// 601 and 602.
				onError(1, commitCode);
			} catch (UnsupportedEncodingException e) {
				onError(2, commitCode);
			}
		}
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

}

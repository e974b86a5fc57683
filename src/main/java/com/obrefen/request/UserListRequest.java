/*
 * Requests a page of users selected by dtype and did, paged by basetime, and keeps a disk copy of
 * one response. start builds lastKey from the current command and parameters. For commit code 266
 * with no network, it replays the cache entry for lastKey or reports error 0. Otherwise it posts
 * gm parameters with the four fields in gmc. onResult passes results to the superclass and saves
 * live responses only when lastKey matches cacheKey.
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
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相应/u_user_list
 */
public class UserListRequest extends BaseRequest {
	private String command = "u_user_list";
	private String dtype = "1";
	private String did = "0";
	private String baseTime = "0";
	private String limit = "20";

	/**
	 * Computed once from the defaults, giving "u_user_list" + "1" + "0" + "0" = "u_user_list100";
	 * the setters do not change it.
	 */
	private String cacheKey = command + dtype + did + baseTime;
	private String lastKey = "";

	public UserListRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean isCache,
			int callBackCode) {
		super.onResult(responeInfo, isCache, callBackCode);
		// Saving happens only when the last start used the default parameters. For example, after
		// setBaseTime("123"), lastKey is "u_user_list10123", which does not match, so nothing is
		// written.
		if (cacheKey.equals(lastKey) && !isCache) {
			FileCache.saveCacheAsync(
					JsonUtils.getInstance().toJson(responeInfo), cacheKey);
		}
	}

	@Override
	public void start(int commitCode) {
		super.start(commitCode);
		// Rebuilt on every start from the current field values, so the offline read looks up the
		// key for the parameters in use now.
		lastKey = command + dtype + did + baseTime;
		// Other commit codes skip the network check and always post.
		if (commitCode == 266
				&& !NetworkTools.isNetworkAvailable(WzmApplication
						.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			String cacheStr = FileCache.readCache(lastKey);
			if (cacheStr != null) {
				ResponeInfo responeInfo = JsonUtils.getInstance()
						.fromJson2(cacheStr, ResponeInfo.class);
				// The replay is flagged as a cache hit, so onResult does not save it again.
				onResult(responeInfo, true, commitCode);
			} else
				onError(0, commitCode);
		} else {
			try {
				JSONObject json = ApiUtils.buildGmParams();
				json.put("gmcmd", command);

				JSONObject jsonGmc = new JSONObject();
				jsonGmc.put("dtype", dtype);
				jsonGmc.put("did", did);
				jsonGmc.put("basetime", baseTime);
				jsonGmc.put("limit", limit);

				json.put("gmc", URLEncoder.encode(jsonGmc.toString(), "utf-8"));
				// Logs the full outgoing body, including the encoded gmc.
				Logger.info(json.toString());

				ServerApi.postJsonWithCoin(context, commitCode, json.toString(),
						this, false);
			} catch (JSONException e) {
				// Errors here use ids 1 for JSON and 2 for encoding, not 601 and 602.
				onError(1, commitCode);
			} catch (UnsupportedEncodingException e) {
				onError(2, commitCode);
			}
		}
	}

	@Override
	public void onError(int errorId, int commitCode) {
		super.onError(errorId, commitCode);
	}

	/**
	 * The setters affect the body and lastKey at the next start, but never cacheKey.
	 */
	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

}

/*
 * Loads one page of a season's list from the m_season_get command, keyed by the season id passed
 * to the constructor, with a limit of 20. start posts seasonid, basetime and limit. For request
 * type 266 while offline, it instead replays the cached entry through onResult, or reports error 0
 * if none exists. onResult saves results not marked as cached while the request key still matches
 * the constructor's key.
 */
package com.obrefen.request;

import android.content.Context;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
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

public class SeasonGetRequest extends BaseRequest {

	private String command = "m_season_get";
	private String seasonId = "0";
	private String basetime = "0";
	private String limit = "20";

	/**
	 * Left empty by the initializer because seasonId is only known in the constructor.
	 */
	private String cacheKey = "";
	private String requestKey = "";

	public SeasonGetRequest(Context context, ViewImpl viewimpl, boolean isLoadCache, String id) {
		super(context, viewimpl, isLoadCache);
		seasonId = id;
		// Set after seasonId so the id is part of the key. Limit comes before basetime here, and
		// start must build requestKey in the same order; season "7" gives "m_season_get7200".
		cacheKey = command + seasonId + limit + basetime;
	}

	@Override
	public void onResult(ResponeInfo object, boolean isCache, int requestType) {
		super.onResult(object, isCache, requestType);

		// Only the basetime "0" page is saved; once setBasetime changes it, requestKey no longer
		// matches.
		if (cacheKey.equals(requestKey) && !isCache) {
			FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(object), cacheKey);
		}
	}

	@Override
	public void start(int type) {
		super.start(type);
		requestKey = command + seasonId + limit + basetime;

		if (type == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			// Offline, this reads the basetime "0" entry regardless of the current basetime.
			String cacheData = FileCache.readCache(cacheKey);

			if (cacheData != null) {
				ResponeInfo responeInfo = JsonUtils.getInstance().fromJson2(cacheData, ResponeInfo.class);
				onResult(responeInfo, true, type);
			} else {
				onError(0, type);
			}
		} else {
			try {
				JSONObject json = ApiUtils.buildGmParams();
				json.put("gmcmd", command);
				JSONObject gmc = new JSONObject();
				gmc.put("seasonid", seasonId);
				gmc.put("basetime", basetime);
				gmc.put("limit", limit);
				json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
				ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
			} catch (JSONException e) {
				// Build failures use code 1 for JSON errors and code 2 for encoding errors.
				onError(1, type);
			} catch (UnsupportedEncodingException e) {
				onError(2, type);
			}
		}
	}

	/**
	 * Must be called before start, since only start reads basetime, into both the request and
	 * requestKey.
	 */
	public void setBasetime(String basetime) {
		this.basetime = basetime;
	}
}

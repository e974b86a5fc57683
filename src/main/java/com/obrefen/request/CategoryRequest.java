/*
 * Fetches one page of a filtered category listing from the server's m_category command and passes
 * the parsed response through the base request's result handling. Setters fill the filter fields.
 * start then either posts them as a URL-encoded gmc JSON object or, for request type 266 with no
 * network, replays the cached copy for the current filters. Results are written to the file cache
 * only when the filters still equal the defaults captured in cacheKey. loadWithLoading arms a
 * loading dialog that onBefore shows and onAfter dismisses.
 */
package com.obrefen.request;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRequest extends BaseRequest {

	private String command = "m_category";
	private String zone = "0";
	private String showtime = "0";
	private String tag = "0";
	private String sort = "0";
	private String skip = "0";
	private String basetime = "0";
	private String limit = "20";
	private String tv = "0";
	private String level = "0";

	/**
	 * Field initializers run in order, so this captures only the default values: "m_category"
	 * followed by eight "0" values, giving "m_category00000000". The setters never update it.
	 */
	private String cacheKey = command + sort + tag + zone + showtime + tv + basetime + skip + level;
	private String requestKey = "";
	private boolean showLoading = false;

	public CategoryRequest(Context context, ViewImpl viewimpl, boolean isLoadCache) {
		super(context, viewimpl, isLoadCache);
	}

	@Override
	public void onResult(ResponeInfo object, boolean isCache, int requestType) {
		super.onResult(object, isCache, requestType);

		// Only results passed with isCache false are saved, and only when the filters equal those
		// defaults; replayed cache data is not written back.
		if (cacheKey.equals(requestKey) && !isCache) {
			FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(object), cacheKey);
		}
	}

	/**
	 * 显示loading
	 * 
	 * @param type
	 * @param isShowLoading
	 */
	public void loadWithLoading(int type, boolean isShowLoading) {
		this.showLoading = isShowLoading;
		start(type);
	}

	public void loadWithLoading(int type, boolean isShowLoading, boolean downloaded) {
		this.showLoading = isShowLoading;
		start(type);
	}

	@Override
	public void start(int type) {
		super.start(type);
		// Rebuilt on every start from the current fields, in the same order as cacheKey. limit is
		// left out of both keys.
		requestKey = command + sort + tag + zone + showtime + tv + basetime + skip + level;
		// Only request type 266 reads the cache offline, and only the entry for the current
		// filters; error 0 is reported when none is stored.
		if (type == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			String cacheData = FileCache.readCache(requestKey);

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
				gmc.put("sort", sort);
				gmc.put("tag", tag);
				gmc.put("zone", zone);
				gmc.put("showtime", showtime);
				gmc.put("tv", tv);
				gmc.put("level", level);
				gmc.put("skip", skip);
				gmc.put("limit", limit);
				gmc.put("basetime", basetime);
				// gmc is serialized, URL-encoded as UTF-8, and stored as a plain string value
				// inside the outer params object.
				json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
				ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
			} catch (JSONException e) {
				// Build failures go through onError, with 601 for JSON errors and 602 for encoding
				// errors.
				onError(601, type);
			} catch (UnsupportedEncodingException e) {
				onError(602, type);
			}
		}
	}

	@Override
	public void onBefore(com.squareup.okhttp.Request request) {
		super.onBefore(request);
		// showLoading stays set until the next onAfter, which clears it and dismisses the dialog.
		if (showLoading && context instanceof Activity) {
			LoadingDialogManager.showLoading((Activity) context, "载入中");
		}
	}

	@Override
	public void onAfter() {
		super.onAfter();
		if (showLoading) {
			showLoading = false;
			LoadingDialogManager.dismissLoading();
		}
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

	public void setBasetime(String basetime) {
		this.basetime = basetime;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getBasetime() {
		return basetime;
	}

}

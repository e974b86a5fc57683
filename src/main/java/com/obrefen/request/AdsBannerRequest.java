/*
 * Requests the banner ads for one fixed ad area and keeps the latest live response on disk so it
 * can be shown when there is no network. start first copies command into lastCommand. For commit
 * code 11 with no network, it replays the cached JSON or reports error 0. Otherwise it posts a gm
 * parameter object whose gmc entry carries the area as URL-encoded JSON. onResult hands each
 * result to the superclass and then saves only live responses under cacheKey.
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

public class AdsBannerRequest extends BaseRequest {
	private String command = "ads_banner_get";
	/**
	 * Stays empty until start runs, so a result delivered before any start is never written to the
	 * cache.
	 */
	private String lastCommand = "";
	private String adArea = "S3";
	/**
	 * Set once from command when the object is built; the same key is used for both the offline
	 * read and the later save.
	 */
	private String cacheKey = command;

	public AdsBannerRequest(Context context, ViewImpl myView,
			boolean showLoadingDialog) {
		super(context, myView, showLoadingDialog);
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean isCache,
			int callBackCode) {
		super.onResult(responeInfo, isCache, callBackCode);
		// After start, lastCommand equals cacheKey, so the key test passes; the isCache test keeps
		// a replayed cache entry from being written back over itself.
		if (cacheKey.equals(lastCommand) && !isCache) {
			FileCache.saveCacheAsync(
					JsonUtils.getInstance().toJson(responeInfo), cacheKey);
		}

	}

	@Override
	public void start(int commitCode) {
		super.start(commitCode);
		lastCommand = command;

		// Without network, fall back to the cached response
		if (commitCode == 11
				&& !NetworkTools.isNetworkAvailable(WzmApplication
						.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			// A null read means no live response has been saved yet, so the else branch gives the
			// caller error id 0 instead of a result.
			String cacheStr = FileCache.readCache(cacheKey);
			if (cacheStr != null) {
				ResponeInfo responeInfo = JsonUtils.getInstance()
						.fromJson2(cacheStr, ResponeInfo.class);
				// Passing true as isCache sends the replay through the normal result path while
				// keeping onResult from saving it again.
				onResult(responeInfo, true, commitCode);
			} else
				onError(0, commitCode);
		} else {
			try {
				JSONObject json = ApiUtils.buildGmParams();
				json.put("gmcmd", command);

				JSONObject jsonGmc = new JSONObject();
				jsonGmc.put("ad_area", adArea);

				// The area JSON, for example {"ad_area":"S3"}, is URL-encoded as UTF-8 and then
				// nested, so the outer object holds it as one plain string.
				json.put("gmc", URLEncoder.encode(jsonGmc.toString(), "utf-8"));

				// Unlike the sibling requests, this uses the variant that takes an extra long,
				// here 3000L; the response comes back through this object's callbacks.
				ServerApi.postJsonWithCoinLong(context, commitCode,
						json.toString(), this, false, 3000L);
			} catch (JSONException e) {
				// A failure while building the JSON body is reported as error id 601 with the same
				// commit code.
				onError(601, commitCode);
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	@Override
	public void onData(JSONObject data, int callBackCode) throws JSONException {
		super.onData(data, callBackCode);
	}

	@Override
	public void onError(int errorId, int commitCode) {
		super.onError(errorId, commitCode);
	}

	@Override
	public void onBefore(com.squareup.okhttp.Request request) {
		super.onBefore(request);
	}

	@Override
	public void onAfter() {
		super.onAfter();
	}
}

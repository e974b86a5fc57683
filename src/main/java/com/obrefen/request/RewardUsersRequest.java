/*
 * Loads reward users for one functionId, with skip/limit paging and the function value fixed at
 * "2". The constructor fixes the cache key. start records lastKey, then either replays the cached
 * response when what is 266 and the device is offline, or posts the parameters as URL-encoded
 * JSON. Live responses pass through BaseRequest.onResult to the view and may then be saved.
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

public class RewardUsersRequest extends BaseRequest {

	private String cmd = "pub_reward_users";
	private String functionId = "";
	private String skip = "0";
	private String limit = "40";
	private String pageIndex = "0";
	private String cacheKey = "";
	private String lastKey = "";
	private String function = "2";

	public RewardUsersRequest(Context context, ViewImpl view, boolean showLoadingDialog, String functionId) {
		super(context, view, showLoadingDialog);
		this.functionId = functionId;
		// Computed once, after functionId is known, from skip "0", limit "40" and function "2";
		// for functionId "7" this gives "pub_reward_users" + "7" + "0" + "40" + "2" =
		// "pub_reward_users70402". setSkip does not change it, so only the skip-"0" page can match
		// lastKey and be cached.
		cacheKey = cmd + functionId + skip + limit + function;
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean fromCache, int what) {
		super.onResult(responeInfo, fromCache, what);
		// A replayed response arrives with fromCache true and is not stored again.
		if (cacheKey.equals(this.lastKey) && !fromCache) {
			FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(responeInfo), cacheKey);
		}
	}

	@Override
	public void start(int what) {
		super.start(what);
		// Uses the current skip, so after setSkip("40") lastKey no longer equals cacheKey.
		lastKey = cmd + functionId + skip + limit + function;

		// Offline: fall back to the cached response if there is one
		if (what == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			String cacheJson = FileCache.readCache(cacheKey);
			if (cacheJson != null) {
				onResult(JsonUtils.getInstance().fromJson2(cacheJson, ResponeInfo.class), true, what);
			} else {
				// With no cached entry, the view gets error code 0.
				onError(0, what);
			}
		} else {
			try {
				JSONObject jsObj = ApiUtils.buildGmParams();
				jsObj.put("gmcmd", cmd);
				JSONObject gmcObj = new JSONObject();
				// All values are sent as strings; limit stays "40" because it has no setter.
				gmcObj.put("function_id", functionId);
				gmcObj.put("function", function);
				gmcObj.put("skip", skip);
				gmcObj.put("limit", limit);
				jsObj.put("gmc", URLEncoder.encode(gmcObj.toString(), "utf-8"));
				ServerApi.postJsonWithCoin(context, what, jsObj.toString(), this,false);
			} catch (JSONException e) {
				// This class uses codes 1 and 2, where the other requests use 601 and 602.
				onError(1, what);
			} catch (UnsupportedEncodingException e) {
				onError(2, what);
			}
		}
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

}

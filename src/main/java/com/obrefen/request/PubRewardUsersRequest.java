/*
 * Loads up to 40 reward recipients for one function id through the pub_reward_users command. start
 * posts function_id, skip, function and limit. For request type 266 while offline, it instead
 * replays the cached entry through onResult, or reports error 0 when none exists. Results are
 * saved only when the current parameters still match the key fixed in the constructor.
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

/**
 * 打赏对象列表
 */
public class PubRewardUsersRequest extends BaseRequest {

	private String command = "pub_reward_users";// 接口
	private String functionId = "";
	private String skip = "0";// 跳过数量
	private String limit = "40";// 数据条数
	private String cacheKey = "";// 缓存标示
	private String requestKey = "";
	private String function = "1";

	public PubRewardUsersRequest(Context context, ViewImpl viewimpl, boolean isLoadCache, String functionId) {
		super(context, viewimpl, isLoadCache);
		this.functionId = functionId;
		// Fixed once the function id is known, using the defaults for the other parts. For
		// example, id "5" gives "pub_reward_users" + "5" + "0" + "40" + "1" =
		// "pub_reward_users50401". setSkip and setFunction later change only requestKey, so those
		// pages are not saved.
		cacheKey = command + functionId + skip + limit + function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	@Override
	public void onResult(ResponeInfo object, boolean isCache, int requestType) {
		super.onResult(object, isCache, requestType);

		if (cacheKey.equals(requestKey) && !isCache) {
			FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(object), cacheKey);
		}
	}

	@Override
	public void start(int type) {
		super.start(type);
		requestKey = command + functionId + skip + limit + function;
		if (type == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			// Offline, this reads the default-parameter entry even if skip or function has been
			// changed.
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
				 gmc.put("function_id", functionId);
				 gmc.put("skip", skip);
				 gmc.put("function", function);
				 gmc.put("limit", limit);
				 json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
				 ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
			} catch (JSONException e) {
				// This class reports build failures with codes 1 and 2, where others use 601 and
				// 602.
				onError(1, type);
			} catch (UnsupportedEncodingException e) {
				onError(2, type);
			}
		}
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}
}

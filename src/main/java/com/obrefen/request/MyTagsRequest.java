/*
 * Requests w_my_tags with no gmc payload: only the base parameters plus gmcmd are posted. start
 * records lastKey, then either replays the single cached response when what is 266 and the device
 * is offline, or goes to the network. A live response is parsed by BaseRequest, handed to the
 * view, then stored in FileCache under the command name.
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyTagsRequest extends BaseRequest{

	private String cmd = "w_my_tags";
	
	/**
	 * The key is the command alone, so there is exactly one cache entry for this request.
	 */
	private String cacheKey = cmd;
	private String lastKey ="";
	public MyTagsRequest(Context context, ViewImpl view, boolean showLoadingDialog) {
		super(context, view, showLoadingDialog);
	}
	@Override
	public void onResult(ResponeInfo responeInfo, boolean fromCache, int what) {
		
		super.onResult(responeInfo, fromCache, what);
		// Since lastKey equals cacheKey after any start, every live response is saved, overwriting
		// the previous one.
		if (cacheKey.equals(this.lastKey) && !fromCache) {
			FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(responeInfo), cacheKey);
		} 
	}

	@Override
	public void start(int what) {
		super.start(what);
		lastKey = cmd;
		// Offline: fall back to the cached response if there is one
		if (what==266 &&  !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			String cacheJson = FileCache.readCache(cacheKey);
			if (cacheJson != null) {
				// fromCache true keeps the replay from being saved again.
				onResult(JsonUtils.getInstance().fromJson2(cacheJson, ResponeInfo.class), true, what);
			} else {
				// With no cached entry, the view gets error code 0.
				onError(0, what);
			}	
		}else {
			try {
				JSONObject jsObj = ApiUtils.buildGmParams();
				jsObj.put("gmcmd", cmd);
				// There is no gmc step, so no URL encoding and no UnsupportedEncodingException to
				// handle.
				ServerApi.postJsonWithCoin(context, what,jsObj.toString(), this,false);
			} catch (JSONException e) {
				onError(601, what);
			}
		}
		
	}

	@Override
	public void onError(int errorCode, int what) {
		super.onError(errorCode, what);
	}
}

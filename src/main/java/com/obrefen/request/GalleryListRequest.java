/*
 * Loads the list for one gallery id and caches the live response for the default id. start records
 * lastKey, then either replays the cached response when what is 266 and the device is offline, or
 * posts the id as URL-encoded JSON, logging the parameters first. Results reach the view through
 * BaseRequest.onResult, and the cache write follows that dispatch.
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

public class GalleryListRequest extends BaseRequest{

	private String cmd = "w_gallery_list";
	
	private String galleryId = "0";
	
	/**
	 * Built once from the initial id, giving "w_gallery_list0"; start rebuilds lastKey from the
	 * current id but never this key, so a save happens only while the id is "0", and the offline
	 * path always reads that entry.
	 */
	private String cacheKey = cmd+galleryId;
	private String lastKey ="";
	
	public GalleryListRequest(Context context, ViewImpl view, boolean showLoadingDialog) {
		super(context, view, showLoadingDialog);
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean fromCache, int what) {
		super.onResult(responeInfo, fromCache, what);
		// A replayed response has fromCache true and is not saved again.
		if (cacheKey.equals(this.lastKey) && !fromCache) {
			FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(responeInfo), cacheKey);
		} 
	}

	@Override
	public void start(int what) {
		super.start(what);
		lastKey = cmd+galleryId;
		// Offline: fall back to the cached response if there is one
		if (what==266 &&  !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			String cacheJson = FileCache.readCache(cacheKey);
			if (cacheJson != null) {
				// Replayed with fromCache true so onResult does not rewrite the same entry.
				onResult(JsonUtils.getInstance().fromJson2(cacheJson, ResponeInfo.class), true, what);
			} else {
				// With no cached entry, the view gets error code 0.
				onError(0, what);
			}	
		}else {
			try {
				JSONObject jsObj = ApiUtils.buildGmParams();
				jsObj.put("gmcmd", cmd);
				JSONObject gmcObj = new JSONObject();
				gmcObj.put("galleryid", galleryId);
				jsObj.put("gmc", URLEncoder.encode(gmcObj.toString(), "utf-8"));
				// Logs the full parameter set, gmc included, before it is posted.
				Logger.info(jsObj.toString());
				ServerApi.postJsonWithCoin(context, what,jsObj.toString(), this,false);
			} catch (JSONException e) {
				onError(601, what);
			} catch (UnsupportedEncodingException e) {
				onError(602, what);
			}
		}
		
	}

	@Override
	public void onError(int errorCode, int what) {
		super.onError(errorCode, what);
	}

	/**
	 * Affects the request and lastKey, but not cacheKey.
	 */
	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}
	
	
}

/*
 * Searches films by keyword in pages, using lastId as the paging cursor and a limit of 20. start
 * rebuilds the cache key from the current lastId and keyword. When what is 266 and the device is
 * offline, it replays a cached response; otherwise it posts the query, but only if the keyword is
 * non-empty. onResult only defers to BaseRequest and this class writes nothing to FileCache
 * itself, so an offline replay finds data only if an entry already exists under the same key.
 */
package com.obrefen.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmSearchRequest extends BaseRequest {

	private String cmd = "w_base_film";

	private String lastId = "0";
	private String limit = "20";
	private String keyword = "";

	/**
	 * With the defaults lastId "0", limit "20" and an empty keyword, this starts as
	 * "w_base_film020"; start recomputes it, so setter changes take effect.
	 */
	private String cacheKey = cmd + lastId + limit +  keyword;
	private String lastKey = "";

	public FilmSearchRequest(Context context, ViewImpl view, boolean showLoadingDialog) {
		super(context, view, showLoadingDialog);
	}

	@Override
	public void onResult(ResponeInfo responeInfo, boolean fromCache, int what) {
		super.onResult(responeInfo, fromCache, what);
	}

	@Override
	public void start(int what) {
		super.start(what);
		// lastKey is rebuilt here but nothing in this class reads it.
		lastKey = cmd + lastId + limit+keyword;
		cacheKey = cmd + lastId + limit + keyword;
		// Offline: fall back to the cached response if there is one
		if (what==266 &&  !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
			String cacheJson = FileCache.readCache(cacheKey);
			if (cacheJson != null) {
				onResult(JsonUtils.getInstance().fromJson2(cacheJson, ResponeInfo.class), true, what);
			} else {
				// A missing cache entry reports 604 here, where the other list requests use 0.
				onError(604, what);
			}	
		}else {
			// TextUtils.isEmpty also treats null as empty; in that case a message is shown,
			// nothing is sent, and the view gets neither data nor an error.
			if (TextUtils.isEmpty(keyword)) {
				AppUtils.showMessage(context, "你还没说你要搜啥呢");
			}else {
				try {
					JSONObject jsObj = ApiUtils.buildGmParams();
					jsObj.put("gmcmd", cmd);
					JSONObject gmcObj = new JSONObject();
					// The cursor, the limit and the keyword all travel as strings in URL-encoded,
					// unencrypted JSON.
					gmcObj.put("lastid", lastId);
					gmcObj.put("limit", limit);
					gmcObj.put("keyword", keyword);
					jsObj.put("gmc", URLEncoder.encode(gmcObj.toString(), "utf-8"));
					ServerApi.postJsonWithCoin(context, what,jsObj.toString(), this,false);
				} catch (JSONException e) {
					onError(601, what);
				} catch (UnsupportedEncodingException e) {
					onError(602, what);
				}
			}
		}

	}

	@Override
	public void onError(int errorCode, int what) {
		super.onError(errorCode, what);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Changes both the next request's cursor and the cache key computed by the next start.
	 */
	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public String getLastId() {
		return lastId;
	}
}

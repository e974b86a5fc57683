/*
 * Loads the script for a movie through the m_vol_script command, preferring a locally cached copy.
 * start checks whether the movie is downloading to pick a cache lookup. It replays any cached text
 * through onResult, and posts a signed request only when nothing is cached and the network is up.
 * onResult then writes results not marked as cached to the movie's cache entry.
 */
package com.obrefen.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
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

public class VolScriptRequest extends BaseRequest {
	/**
	 * Shared by all instances. It is also passed to FileCache as the subdirectory argument and
	 * used as the prefix of the older flat key.
	 */
	public static String command = "m_vol_script";
	private String movieId = "0";
	private String volId = "0";
	private boolean showCache = false;

	public VolScriptRequest(Context context, ViewImpl viewimpl, boolean isLoadCache, String movieId) {
		super(context, viewimpl, isLoadCache);
		this.movieId = movieId;
	}

	@Override
	public void onResult(ResponeInfo object, boolean isCache, int requestType) {
		super.onResult(object, isCache, requestType);

		if (!isCache) {
			FileCache.writeCache(JsonUtils.getInstance().toJson(object), command, movieId);
		}
	}

	@Override
	public void start(int type) {
		super.start(type);
		MovieDatabase mdb = MovieDatabase.getInstance(context);
		showCache = mdb.isDownloading(movieId);
		String cacheData = null;
		if (!showCache) {
			cacheData = FileCache.readSubdirCache(command, movieId);
		} else {
			cacheData = FileCache.readSubdirCacheIfExists(command, movieId);
			// For a downloading movie, an empty result here falls back to the older flat key
			// command + movieId. A hit is copied into the subdirectory layout so later reads find
			// it there.
			if (TextUtils.isEmpty(cacheData)) {// 看是否存在缓存
				cacheData = FileCache.readCache(command + movieId);
				if (!TextUtils.isEmpty(cacheData)) {
					Logger.info("移动旧的缓存到新的缓存");
					FileCache.writeCache(cacheData, command, movieId);
				}
			}
		}

		// Any cached text wins, so no request is sent while an entry exists; only an empty result
		// reaches the network check.
		if (TextUtils.isEmpty(cacheData)) {
			if (!NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
				Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
				onError(0, type);
			} else {
				try {
					JSONObject json = ApiUtils.buildGmParams();
					json.put("gmcmd", command);
					JSONObject gmc = new JSONObject();
					// This is seconds, not milliseconds; the same value feeds the sign and is sent
					// as rk.
					long timeMils = System.currentTimeMillis() / 1000;
					gmc.put("movieid", movieId);
					gmc.put("volid", volId);
					// Integer.valueOf throws NumberFormatException for a non-numeric movieId, and
					// neither catch clause handles it.
					gmc.put("sign", ApiUtils.buildToken(Integer.valueOf(movieId), timeMils));
					gmc.put("rk", timeMils);
					Logger.info(gmc);
					json.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
					Logger.info(json);
					ServerApi.postJsonWithCoin(context, type, json.toString(), this, false);
				} catch (JSONException e) {
					onError(1, type);
				} catch (UnsupportedEncodingException e) {
					onError(2, type);
				}
			}
		} else {
			ResponeInfo responeInfo = JsonUtils.getInstance().fromJson2(cacheData, ResponeInfo.class);
			// Passing isCache true keeps onResult from rewriting the entry it was just read from.
			this.onResult(responeInfo, true, type);
		}
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

}

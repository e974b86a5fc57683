/*
 * Process-wide singleton that holds the shared HTTP client, the bitmap loader and in-memory lists
 * of movies and of ding, cai and played entries. initApp runs from the constructor, so getFh and
 * getFb are ready as soon as getInstance returns. saveInfo writes the three string lists as one
 * JSON object into ConfigCache under AppConfig.TAG_URL, and postsaveInfo later reads that text
 * back and POSTs it. The cached copy is deleted only after a successful post, so a failed upload
 * stays on disk and is sent again on the next call.
 */
package com.obrefen.manager;

import android.content.Context;
import android.os.Environment;

import com.obrefen.bean.MovieInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.moviepic.R;
import com.obrefen.library.tools.Logger;
import com.obrefen.utils.UtilsTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {

	private static AppManager instance = null;

	private FinalHttp fh = null;

	private FinalBitmap fb = null;

	private ArrayList<MovieInfo> mList = new ArrayList<MovieInfo>();
	
	/**
	 * Getters return these live lists, so callers change the shared state directly; the setters
	 * swap in a new list.
	 */
	List<String> dingList = new ArrayList<String>();
	List<String> caiList = new ArrayList<String>();
	List<String> playedList = new ArrayList<String>();

	private Context mContext;

	AppManager(Context context) {
		mContext = context;
		initApp();

	}

	public static synchronized AppManager getInstance(final Context c) {
		if (instance == null)
			instance = new AppManager(c);
		return instance;
	}

	public void initApp() {
		fh = new FinalHttp();
		// Images are cached in the external storage directory plus AppConfig.IMGCACHE, and the
		// same drawable is shown while loading and on failure.
		fb = FinalBitmap.create(mContext, Environment
				.getExternalStorageDirectory().getPath() + AppConfig.IMGCACHE);
		fb.configLoadingImage(R.drawable.story_default);
		fb.configLoadfailImage(R.drawable.story_default);
	}

	public FinalHttp getFh() {
		return fh;
	}

	public FinalBitmap getFb() {
		return fb;
	}

	public ArrayList<MovieInfo> getmList() {
		return mList;
	}

	public void setmList(ArrayList<MovieInfo> mList) {
		this.mList = mList;
	}

	public List<String> getDingList() {
		return dingList;
	}

	public void setDingList(List<String> dingList) {
		this.dingList = dingList;
	}

	public List<String> getCaiList() {
		return caiList;
	}

	public void setCaiList(List<String> caiList) {
		this.caiList = caiList;
	}

	public List<String> getPlayedList() {
		return playedList;
	}

	public void setPlayedList(List<String> playedList) {
		this.playedList = playedList;
	}

	/**
	 * Reads the lists through the singleton and stores them under the TAG_URL cache key;
	 * postsaveInfo depends on this having run first.
	 */
	public void saveInfo() {
		try {
			JSONObject post = new JSONObject();
			post.put("ding", UtilsTools.ListToJson(AppManager.getInstance(
					mContext).getDingList()));
			post.put("cai", UtilsTools.ListToJson(AppManager.getInstance(
					mContext).getCaiList()));
			post.put("played", UtilsTools.ListToJson(AppManager.getInstance(
					mContext).getPlayedList()));
			Logger.error(post.toString());
			ConfigCache.setUrlCache(post.toString(), AppConfig.TAG_URL);
		} catch (JSONException e) {
			Logger.error("save info failed:" + e.getMessage());
		}
	}

	public void postsaveInfo() {
		// getUrlTagCache ignores file age, so data saved at any earlier time is still sent.
		String postData = ConfigCache.getUrlTagCache(AppConfig.TAG_URL);
		if (postData != null) {
			AjaxParams params = new AjaxParams();
			params.put("json_data", postData);

			fh.post(AppConfig.TAG_URL, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// Deleting only here keeps the saved data on failure for a later retry.
					ConfigCache.delCache(AppConfig.TAG_URL);
					Logger.error("postsaveinfo onSuccess" + t.toString());
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					Logger.error("postsaveinfo onFailure" + strMsg);

				}

			});

		}
	}

}

/*
 * Shows a paged grid of movies fetched from ApiConfig.USER_LIKE_URL for the GraphMaker passed as
 * "gmaker", with the current user's id sent alongside. loadMovies first looks for a cache entry
 * keyed by URL + current user id + maker id + baseTime. On a hit it parses that entry at once; on
 * a miss it posts the request and parses in the callback. onMoviesLoaded saves each status-1
 * response under that same key, appends movies and advances baseTime. A header pull resets
 * baseTime to "0" so the list is replaced, a footer pull loads the next page, and either path ends
 * with updateRefreshTime closing both indicators. Analytics pause and resume calls follow the
 * activity lifecycle.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.common.PrefKeys;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieGridAdapter;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnFooterRefreshListener;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnHeaderRefreshListener;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.util.AppUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.RequestParams;

public class RentLikeActivity extends Activity implements View.OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	private GridView gridView = null;
	private PullToRefreshView refreshView = null;
	Context context = null;
	private ImageView backButton = null;
	private GraphMaker graphMaker = null;
	private MovieGridAdapter adapter = null;
	ArrayList<V3MovieInfo> movies = new ArrayList<>();
	private LinearLayout emptyView = null;
	private TextView titleView = null;
	/**
	 * "0" marks the first page. After a load it holds the baseTime of the last movie in movies,
	 * which is both the next page's start and part of its cache key.
	 */
	private String baseTime = "0";

	private void closePage() {
		finish();
		overridePendingTransition(0, R.anim.activity_rightshow);
	}

	private void loadMovies() {
		// cache key: url + current user + maker + base time
		String jsonStr = CacheUtil.getCache(ApiConfig.USER_LIKE_URL
				+ WzmApplication.getInstance().getUserInfo().mInfo.userid + this.graphMaker.id + this.baseTime);
		if (jsonStr == null) {
			RequestParams params = new RequestParams();
			params.put("pub_platform", WzmApplication.getInstance()
					.getUserInfo().pInfo.platfrom);
			params.put("pub_channel", WzmApplication.getInstance()
					.getUserInfo().pInfo.channel);
			params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
			// "userid" is the signed-in user and "ck_userid" is the maker whose liked movies are
			// listed. A page asks for 20.
			params.put("ck_userid", this.graphMaker.id);
			params.put("base_time", this.baseTime);
			params.put("limit", "20");
			Object[] logArgs = new Object[1];
			logArgs[0] = params.toString();
			HttpUtil.post(context, ApiConfig.USER_LIKE_URL, params, new HttpUtil.ApiCallBack() {
				@Override
				public void callBack(String result, boolean fromCache) {
					// A failed request gives a null result, which only ends the refresh.
					if (result != null) {
						onMoviesLoaded(result);
					}
					updateRefreshTime();
				}
			});
			// The network path returns here and calls updateRefreshTime from its callback.
			// onMoviesLoaded does not call it.
			return;
		}
		// On a cache hit, no request is made, and the refresh indicators end in this same call.
		onMoviesLoaded(jsonStr);
		updateRefreshTime();
	}

	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		loadMovies();
	}

	public final void onMoviesLoaded(String result) {
		try {
			JSONObject resObj = new JSONObject(result);
			int status = resObj.getInt("status");
			if (status == 1) {
				// Saved before "movies" is read, under the same key loadMovies looks up. A later
				// load with the same user, maker and baseTime, including a header refresh back to
				// "0", can be answered from this entry without a request.
				CacheUtil.saveCache(result, ApiConfig.USER_LIKE_URL
						+ WzmApplication.getInstance().getUserInfo().mInfo.userid + this.graphMaker.id
						+ this.baseTime);
				JSONArray array = resObj.getJSONArray("movies");
				// An empty first page swaps in the empty view. An empty
				// later page only shows a toast and keeps the existing movies.
				if (array.length() == 0) {
					// An empty first page hides the grid. If movies is non-empty, no view is
					// changed.
					if (this.movies.size() == 0) {
						this.emptyView.setVisibility(View.VISIBLE);
						this.refreshView.setVisibility(View.GONE);
					} else {
						Toast.makeText(this.context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
					}
				} else {
					// baseTime "0" means a first load or a header refresh, so the old list is
					// cleared before the new page is added.
					if (this.baseTime.equals("0")) {
						movies.clear();
					}
					movies.addAll(JsonParser.parseMovies(array));
					// the next page starts after the last loaded movie
					if (this.movies.size() > 0) {
						// Example: if the last parsed movie's baseTime is "500", the next footer
						// pull sends base_time=500 and uses a cache key ending in 500.
						this.baseTime = ((V3MovieInfo) this.movies.get(this.movies.size() - 1)).baseTime;
					}
					Object logArgs[] = new Object[1];
					logArgs[0] = "basetime:" + this.baseTime;
					this.adapter.notifyDataSetChanged();
				}
			} else {
				// A non-1 status reads "error". If that key is missing, the JSONException below is
				// caught instead, and the list is unchanged in both cases.
				String error = resObj.getString("error");
				Object logArgs[] = new Object[1];
				logArgs[0] = "state:" + error;
			}
		} catch (JSONException e) {
			Object logArgs[] = new Object[1];
			logArgs[0] = "JSONException:" + e.getMessage();
		}
	}

	@Override
	public final void onHeaderRefresh(PullToRefreshView view) {
		// Resetting before loading makes loadMovies look up, and onMoviesLoaded replace, the first
		// page.
		this.baseTime = "0";
		loadMovies();
	}

	/**
	 * Ends both header and footer indicators whichever one started, then shows the stored
	 * LAST_UPDATE_TIME preference after a fixed label.
	 */
	public final void updateRefreshTime() {
		this.refreshView.onHeaderRefreshComplete();
		this.refreshView.onFooterRefreshComplete();
		this.refreshView.setLastUpdated("最后更新:"
				+ HttpUtil.getPrefString(this.context, PrefKeys.LAST_UPDATE_TIME));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			closePage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_list);
		context = this;
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		graphMaker = (GraphMaker) getIntent().getParcelableExtra("gmaker");
		if (graphMaker == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
		} else {
			emptyView = (LinearLayout) findViewById(R.id.empty);
			refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
			refreshView.setOnFooterRefreshListener(this);
			refreshView.setOnHeaderRefreshListener(this);
			gridView = (GridView) findViewById(R.id.gridView);
			adapter = new MovieGridAdapter(context, movies);
			gridView.setAdapter(adapter);
			titleView = (TextView)findViewById(R.id.title);
			// The title changes only when the maker's id equals the signed-in user's id. Otherwise
			// the layout's own title stays.
			if(WzmApplication.getInstance().getUserInfo() != null && graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
				titleView.setText("我喜欢的");
			}
			loadMovies();
			// Registered after loadMovies. On the cache path the grid may already be filled before
			// clicks are handled.
			gridView.setOnItemClickListener(new RentLikeItemClickListener(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closePage();
			break;
		}
		// Back closes the page, and the key is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** Opens the tapped movie. */
	static final class RentLikeItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Holds the activity so the handler can read its movies list, the same list given to
		 * MovieGridAdapter.
		 */
		private final RentLikeActivity activity;

		RentLikeItemClickListener(RentLikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped position indexes movies directly, and that movie's id is passed on with
			// the other arguments as written.
			AppUtils.fetchBaseInfoAndOpen(activity, "1", activity.movies.get(position).id, true);
		}
	}
}

/*
 * Shows a grid of movies that grows page by page as the user pulls up and starts over on pull
 * down. startBackgroundLoad checks the cache on a worker thread. PlayWallHandler then, on the UI
 * thread, either parses the cached page or calls loadMovies, whose callback also ends in
 * parseMovies. cacheKey names the page in flight and previousKey names the first page; parseMovies
 * clears the grid only when they match, appends the page, caches network replies, and moves
 * baseTime to the last movie so the next key points past it.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.util.JsonParser;
import com.obrefen.util.HttpUtil;
import com.obrefen.moviepic.adapter.WallAdapter;
import com.obrefen.util.AppUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

/**
 * 播出墙
 * 
 */
public class PlayWallActivity extends Activity implements OnClickListener {
	String command = "m_proj_wall";
	private ImageView backButton = null;
	/**
	 * Shared with WallAdapter, which redraws from it after notifyDataSetChanged.
	 */
	ArrayList<V3MovieInfo> movies = new ArrayList<V3MovieInfo>();
	private WallAdapter adapter = null;
	private GridView gridView = null;
	String baseTime = "0";
	private PullToRefreshScrollView scrollView;
	Context context = this;
	/**
	 * Created during construction on the main thread, so its messages are handled there.
	 */
	Handler handler = new PlayWallHandler(this);
	/**
	 * Set from each message and callback before parseMovies uses it to decide on clearing, saving
	 * and removing cache entries.
	 */
	String cacheKey = "0";
	String previousKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wall);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scroll);
		scrollView.setLoadingDrawable(getResources().getDrawable(
				R.drawable.ic_actionbar_pull_to_refresh));
		scrollView.setOnRefreshListener(new PlayWallRefreshListener(this));
		gridView = (GridView) findViewById(R.id.wall_grid_view);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		adapter = new WallAdapter(context, movies);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new MovieItemClickListener(this));
		startBackgroundLoad();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closeActivity() {
		finish();
		overridePendingTransition(0, R.anim.right_to_out);
	}

	public void loadMovies() {
		try {
			JSONObject jsonObject = JsonParser.createBaseRequest();
			jsonObject.put("gmcmd", command);

			JSONObject content = new JSONObject();
			content.put("basetime", baseTime);
			// Each page asks for 20 movies starting at baseTime.
			content.put("limit", "20");

			jsonObject
					.put("gmc", URLEncoder.encode(content.toString(), "utf-8"));

			HttpUtil.sendCommand(context, jsonObject.toString(),
					new LoadMoviesCallback(this));
		} catch (Exception e) {
		}
	}

	public void parseMovies(String data, boolean fromCache) {
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.getInt("status") == 1) {
				String content = URLDecoder.decode(obj.getString("content"),
						"utf-8");
				JSONObject contentObj = new JSONObject(content);
				JSONArray array = contentObj.getJSONArray("movies");
				// Only the first page, keyed with baseTime "0", replaces the wall. For example,
				// "m_proj_wall0" clears the grid, while a later key built from the last movie's
				// baseTime appends to it.
				if (cacheKey.equals(previousKey)) {
					movies.clear();
				} 
				ArrayList<V3MovieInfo> pageMovies = JsonParser.parseMovieList(array);
				movies.addAll(pageMovies);
				adapter.notifyDataSetChanged();

				// Pages read from the cache are not written back.
				if (!fromCache)
					CacheUtil.saveCache(data, cacheKey);

				// An empty list falls back to "0", so the next load asks for the first page again.
				if (movies.size() > 0)
					baseTime = movies.get(movies.size() - 1).baseTime;
				else
					baseTime = "0";

			} else {
				Toast.makeText(context, obj.getString("message"),
						Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			//清除缓存
			CacheUtil.removeCache(cacheKey);
		} catch (UnsupportedEncodingException e) {
			// A page that fails to parse is dropped from the cache, so the next load for that key
			// goes to the server.
			CacheUtil.removeCache(cacheKey);
		} finally {
			// Runs for cached and network pages alike, ending the pull gesture.
			if(scrollView!=null)
			scrollView.onRefreshComplete();
		}
	}
	
	public void startBackgroundLoad() {
		// The cache read runs off the UI thread; the result comes back through handler.
		Thread thread=new Thread(new BackgroundLoadTask(this));
		thread.start();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			closeActivity();
			break;

		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	/** Runs on the UI thread what BackgroundLoadTask found: a cached page (1) or a request to make (0). */
	static final class PlayWallHandler extends Handler {
		private final PlayWallActivity activity;

		PlayWallHandler(PlayWallActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Element 0 is the page key; element 1 is the cached text, or null.
			String[] page = (String[]) msg.obj;
			// Set before loadMovies so that LoadMoviesCallback captures this key.
			activity.cacheKey = page[0];
			if (msg.what == 1) {
				activity.parseMovies(page[1], true);
			} else {
				activity.loadMovies();
			}
		}
	}

	/**
	 * Keys the page by command and baseTime; the first page's key becomes previousKey, so it
	 * replaces the wall. A cached page is shown, otherwise it is requested.
	 */
	static final class BackgroundLoadTask implements Runnable {
		private final PlayWallActivity activity;
		private final String key;

		BackgroundLoadTask(PlayWallActivity activity) {
			this.activity = activity;
			// Built when the task is created, from baseTime as it is at that moment, so a pull-up
			// after a page has moved baseTime targets the next page.
			this.key = activity.command + activity.baseTime;
			if ("0".equals(activity.baseTime)) {
				// previousKey is set only here and only for the first page, so it keeps the first
				// page's key.
				activity.previousKey = key;
			}
		}

		@Override
		public void run() {
			PlayWallActivity a = activity;
			String cache = CacheUtil.get(key);
			if (cache != null) {
				a.handler.sendMessage(a.handler.obtainMessage(1, new String[] { key, cache }));
			} else {
				a.handler.sendMessage(a.handler.obtainMessage(0, new String[] { key, null }));
			}
		}
	}

	/** Shows the page that arrived; a failed request only ends the refresh. */
	static final class LoadMoviesCallback extends TextHttpResponseHandler {
		private final PlayWallActivity activity;
		private final String key;

		LoadMoviesCallback(PlayWallActivity activity) {
			this.activity = activity;
			// Remembers the key the request was made for. onSuccess puts it back in case another
			// load changed cacheKey in the meantime, so the reply is cached or cleared under its
			// own key.
			this.key = activity.cacheKey;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.cacheKey = key;
			activity.parseMovies(response, false);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// Nothing is parsed and baseTime stays the same, so the next pull retries the same
			// page.
			activity.scrollView.onRefreshComplete();
		}
	}

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class PlayWallRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final PlayWallActivity activity;

		PlayWallRefreshListener(PlayWallActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting baseTime before the task is built gives the key command + "0", which also
			// becomes previousKey, so the result replaces the grid.
			activity.baseTime = "0";
			activity.startBackgroundLoad();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			activity.startBackgroundLoad();
		}
	}

	/** Opens the tapped movie. */
	static final class MovieItemClickListener implements AdapterView.OnItemClickListener {
		private final PlayWallActivity activity;

		MovieItemClickListener(PlayWallActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes movies directly, the same list the adapter draws.
			AppUtils.fetchBaseInfoAndOpen(activity, "1", activity.movies.get(position).id, true);
		}
	}
}

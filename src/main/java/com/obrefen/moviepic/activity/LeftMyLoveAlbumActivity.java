/*
 * Shows the albums the user liked, requested as "u_ding_get" with type "2", in a pull-to-refresh
 * grid. loadData first looks for a cached reply under command+type+baseTime and parses it
 * directly. If there is none, it posts a request whose reply LoveAlbumLoadCallback hands to
 * handleResponse. handleResponse appends the parsed movies, or replaces them when baseTime is "0",
 * saves the reply to the cache, and moves baseTime to the last item's time for the next pull-up.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.AlbumAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AppUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class LeftMyLoveAlbumActivity extends SwipeActivity implements View.OnClickListener {
	Context context = null;
	private ImageView backImage = null;
	private TextView titleView = null;

	private PullToRefreshScrollView scrollView;
	private NoScrollGridView gridView;
	/**
	 * The adapter holds this same list instance, so changes must be followed by
	 * notifyDataSetChanged. Entries are V3MovieInfo.
	 */
	ArrayList items = new ArrayList();
	private AlbumAdapter adapter;

	private String command = "u_ding_get";
	private String type = "2";
	private String limit = "20";
	/**
	 * Paging cursor: "0" means the first page and clears the list. Otherwise it is the time of the
	 * last listed item. It is also part of the cache key.
	 */
	String baseTime = "0";

	private LinearLayout emptyLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_mylove_activity);
		context = this;

		backImage = (ImageView) findViewById(R.id.title_image);
		backImage.setOnClickListener(this);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.detail_scroll_view);
		scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_bg));
		scrollView.setOnRefreshListener(new LoveAlbumRefreshListener(this));

		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("我喜欢的专辑");
		gridView = (NoScrollGridView) findViewById(R.id.mygridview);
		gridView.setOnItemClickListener(new LoveAlbumItemClickListener(this));
		adapter = new AlbumAdapter(context, items);
		gridView.setAdapter(adapter);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
		loadData();
	}

	public final void loadData() {
		// Cached responses are keyed by command, type and paging time
		String jsonCacheString = CacheUtil.getCache(command + type + baseTime);
		// A page found in the cache is parsed at once, and no request or callback is involved.
		if (jsonCacheString == null) {
			try {
				// The "gmc" field holds the UTF-8 URL-encoded JSON of limit, basetime and type.
				JSONObject object = JsonParser.createBaseRequest();
				object.put("gmcmd", command);

				JSONObject content = new JSONObject();
				content.put("limit", limit);
				content.put("basetime", baseTime);
				content.put("type", type);

				object.put("gmc", 
						URLEncoder.encode(content.toString(), "utf-8"));

				HttpUtil.post(context, object.toString(),
						new LoveAlbumLoadCallback(this));
			} catch (JSONException e) {

			} catch (UnsupportedEncodingException e) {

			}
		} else {
			handleResponse(jsonCacheString);
		}
	}

	public final void handleResponse(String response) {
		// The network check also applies to cached text. Offline, this toast is shown and the
		// text is still handled.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "没有网络哦，亲", Toast.LENGTH_SHORT).show();
		}
		{
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Only status 1 carries data, as a URL-encoded JSON string under "content" with a
				// "list" array. Other statuses show the server's message.
				if (jsonObject.getInt("status") == 1) {
					String content = URLDecoder.decode(
							jsonObject.getString("content"), "utf-8");
					JSONObject contentObject = new JSONObject(content);

					// Clearing only on the first page lets pull-up pages append to what is shown.
					if (baseTime.equals("0")) {
						items.clear();
					}

					ArrayList movies = JsonParser
							.parseMovieList(contentObject.getJSONArray("list"));
					items.addAll(movies);

					// Stored before baseTime changes, so the key matches the one loadData
					// searched. For example, the first page is saved under the command followed by
					// "2" and "0".
					CacheUtil.saveCache(response, command + type + baseTime);
					// With items present, baseTime becomes the last item's time. An empty first
					// page sets it back to "0" and shows the empty view.
					if (items.size() > 0) {
						V3MovieInfo last = (V3MovieInfo) items.get(items.size() - 1);
						baseTime = last.time;
						emptyLayout.setVisibility(View.GONE);
					} else {
						baseTime = "0";
						emptyLayout.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();

				} else {
					Toast.makeText(context, jsonObject.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
			} catch (UnsupportedEncodingException e) {
			} finally {
				// Runs on success, on server error and on parse error, so the pull indicator
				// always stops.
				if (scrollView != null)
					scrollView.onRefreshComplete();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_image:
				exitPage();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitPage() {
		finish();
		overridePendingTransition(0, R.anim.lefttoright);
	}

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class LoveAlbumRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final LeftMyLoveAlbumActivity activity;

		LoveAlbumRefreshListener(LeftMyLoveAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// A reset baseTime makes handleResponse clear the grid and selects the first-page
			// cache key.
			activity.baseTime = "0";
			activity.loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			activity.loadData();
		}
	}

	/** Opens the tapped album. */
	static final class LoveAlbumItemClickListener implements AdapterView.OnItemClickListener {
		private final LeftMyLoveAlbumActivity activity;

		LoveAlbumItemClickListener(LeftMyLoveAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the album's detail by passing type "2" and the tapped item's id.
			AppUtils.fetchBaseInfoAndOpen(activity, "2", ((V3MovieInfo) activity.items.get(position)).id, true);
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class LoveAlbumLoadCallback extends TextHttpResponseHandler {
		private final LeftMyLoveAlbumActivity activity;

		LoveAlbumLoadCallback(LeftMyLoveAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// A failed request changes no state and only stops the refresh indicator.
			activity.scrollView.onRefreshComplete();
		}
	}
}

/*
 * Shows the user's own works of type "3" in a single-column pull-to-refresh list, reading pages
 * from a local cache before the server. loadData looks up a reply stored under
 * command+type+baseTime. If one exists it goes straight to handleResponse; otherwise a request is
 * posted and HuaBaoLoadCallback forwards the reply. handleResponse wraps each list entry in a
 * V3NewItem, stores the raw reply in the cache, and moves baseTime to the last item's time. The
 * title action button starts a new work for a logged-in user: it resumes in UnFinishWTJActivity
 * when the weicache table has rows, and otherwise opens WeiMovieActivity with a fresh current
 * work.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.V3NewItem;
import com.obrefen.bean.V3News;
import com.obrefen.bean.WeiBean;
import com.obrefen.cache.CacheUtil;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.HuaBaoAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class LeftMyHuaBaoActivity extends SwipeActivity implements View.OnClickListener {
	Context context = null;
	private ImageView backImage = null;

	private PullToRefreshScrollView scrollView;
	private NoScrollGridView gridView;
	/**
	 * Shared with HuaBaoAdapter. Entries are V3NewItem wrappers whose news field carries the
	 * parsed data.
	 */
	ArrayList items = new ArrayList();
	private HuaBaoAdapter adapter;

	private String command = "u_grapher_works_get";
	private String type = "3";
	private String limit = "20";
	/**
	 * Paging cursor: "0" is the first page and clears the list in handleResponse. Otherwise it is
	 * the news time of the last listed item. It is also part of the cache key.
	 */
	String baseTime = "0";

	private LinearLayout emptyLayout = null;
	private Button actionButton = null;
	private TextView titleView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_myhuabao_activity);
		context = this;

		backImage = (ImageView) findViewById(R.id.title_image);
		backImage.setOnClickListener(this);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.detail_scroll_view);
		scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_bg));
		scrollView.setOnRefreshListener(new HuaBaoRefreshListener(this));

		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("我的画报");
		gridView = (NoScrollGridView) findViewById(R.id.mygridview);
		// One column, so each work takes a full row.
		gridView.setNumColumns(1);
		gridView.setOnItemClickListener(new HuaBaoItemClickListener(this));
		adapter = new HuaBaoAdapter(context, items);
		gridView.setAdapter(adapter);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
		actionButton = (Button)findViewById(R.id.title_action);
		actionButton.setOnClickListener(this);
		loadData();
	}

	public final void loadData() {
		// Cached responses are keyed by command, type and paging time
		String jsonCacheString = CacheUtil.getCache(command + type + baseTime);
		// When getCache returns text for this page, no request is sent and the cached reply is
		// parsed synchronously.
		if (jsonCacheString == null) {
			try {

				// The "gmc" field carries the UTF-8 URL-encoded JSON of limit, basetime and type.
				JSONObject object = JsonParser.createBaseRequest();
				object.put("gmcmd", command);

				JSONObject content = new JSONObject();
				content.put("limit", limit);
				content.put("basetime", baseTime);
				content.put("type", type);

				object.put("gmc", 
						URLEncoder.encode(content.toString(), "utf-8"));

				HttpUtil.post(context, object.toString(),
						new HuaBaoLoadCallback(this));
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
				if (jsonObject.getInt("status") == 1) {
					String content = URLDecoder.decode(
							jsonObject.getString("content"), "utf-8");
					JSONObject contentObject = new JSONObject(content);

					// Only the first page clears the list, so later pages append.
					if (baseTime.equals("0")) {
						items.clear();
					}
					JSONArray jsonArray = contentObject.getJSONArray("list");
					// Each JSON entry is parsed into a V3News and wrapped in a V3NewItem marked
					// "new" before it joins the list.
					for (int i = 0; i < jsonArray.length(); i++) {
						V3News news = JsonParser.parseNews(jsonArray.getJSONObject(i));
						V3NewItem item = new V3NewItem();
						item.type = "new";
						item.news = news;
						items.add(item);
					}

					// Saved before baseTime moves, so the key is the same one loadData looked up.
					// For example, the first page is stored under the command followed by "3" and
					// "0". A reply that came from the cache is written back under its own key.
					CacheUtil.saveCache(response, command + type + baseTime);
					// An empty list resets baseTime to "0" and shows the empty view. Otherwise
					// baseTime becomes the last item's news time, the cursor for the next pull-up.
					if (items.size() > 0) {
						V3NewItem last = (V3NewItem) items.get(items.size() - 1);
						baseTime = last.news.time;
						emptyLayout.setVisibility(View.GONE);
					} else {
						baseTime = "0";
						emptyLayout.setVisibility(View.VISIBLE);
					}

					adapter.notifyDataSetChanged();

				} else {
					Toast.makeText(context,
							jsonObject.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
			} catch (UnsupportedEncodingException e) {
			} finally {
				if (scrollView != null)
					scrollView.onRefreshComplete();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_action:
				// Logged-out users get a login prompt and no screen is opened.
				if (JsonParser.isLoggedIn()) {
					// Only the row count of the weicache table is used here, to decide which
					// screen opens.
					Cursor cursor = DatabaseHelper
							.getInstance(context)
							.query("select * from weicache order by id desc",
									(String[]) null);
					Intent intent = null;
					if (cursor != null && cursor.getCount() > 0) {
						intent = new Intent(context,
								UnFinishWTJActivity.class);
					} else {
						// Clears the stored work and gives the current one id "0", so
						// WeiMovieActivity begins a new work.
						CacheManager.getInstance(context).setWeiBean((WeiBean) null);
						CacheManager.getInstance(context).getCurrentWei().id = "0";
						intent = new Intent(context, WeiMovieActivity.class);
					}
					// The cursor is closed on both branches before the next activity starts.
					if (cursor != null) {
						cursor.close();
					}
					context.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right_usual,
							R.anim.slide_in_left_usual);
				} else {
					HttpUtil.showLoginPrompt((Activity) context ,"请先登录");
				}
				break;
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
	static final class HuaBaoRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final LeftMyHuaBaoActivity activity;

		HuaBaoRefreshListener(LeftMyHuaBaoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting baseTime also selects the first-page cache key, so a cached first page is
			// shown without a request.
			activity.baseTime = "0";
			activity.loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			activity.loadData();
		}
	}

	/** Opens the tapped paper. */
	static final class HuaBaoItemClickListener implements AdapterView.OnItemClickListener {
		private final LeftMyHuaBaoActivity activity;

		HuaBaoItemClickListener(LeftMyHuaBaoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the item's detail by passing type "4" and the wrapped news id.
			AppUtils.fetchBaseInfoAndOpen(activity, "4", ((V3NewItem) activity.items.get(position)).news.id, true);
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class HuaBaoLoadCallback extends TextHttpResponseHandler {
		private final LeftMyHuaBaoActivity activity;

		HuaBaoLoadCallback(LeftMyHuaBaoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// A failed request leaves the list as it was and only stops the refresh indicator.
			activity.scrollView.onRefreshComplete();
		}
	}
}

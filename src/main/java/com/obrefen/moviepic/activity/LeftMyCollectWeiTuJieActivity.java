/*
 * Lists the user's collected items of keep type "3" in a grid with pull-to-refresh paging.
 * loadItems first looks for a cached reply keyed by command, type and baseTime. If there is none,
 * it posts a u_keep_get request for a page of 20; either way the text reaches handleItemsResponse.
 * That method appends the parsed WMovieInfo list, clearing it first when baseTime is "0", caches
 * the reply and moves baseTime to the last item's keepTime, so the next pull-up asks for the
 * following page. Pull-down resets baseTime to "0", and a tap opens the item through
 * AppUtils.fetchBaseInfoAndOpen.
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
import com.obrefen.cache.CacheUtil;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.GraphAdapter2;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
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

public class LeftMyCollectWeiTuJieActivity extends SwipeActivity implements View.OnClickListener {

	Context context = null;
	private ImageView backButton = null;

	ArrayList<WMovieInfo> items = new ArrayList<WMovieInfo>();
	private NoScrollGridView itemGrid;
	private GraphAdapter2 itemAdapter;

	/**
	 * Used both as the request command and as the start of the cache key; with keepType "3" and
	 * baseTime "0" the key is u_keep_get30.
	 */
	private String getCommand = "u_keep_get";
	private String pageLimit = "20";
	/**
	 * "0" asks for the first page; after a load it holds the keepTime of the last listed item,
	 * sent as basetime next time. It is package-private so the refresh listener can reset it.
	 */
	String baseTime = "0";
	private String keepType = "3";
	private PullToRefreshScrollView refreshLayout;
	private LinearLayout emptyView = null;
	private TextView titleView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_my_collection_weitujie_activity);

		context = this;

		backButton = (ImageView) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll);
		refreshLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_pull_refresh));
		refreshLayout.setOnRefreshListener(new RefreshListener(this));

		titleView = (TextView) findViewById(R.id.text_view_title);
		titleView.setText("我收藏的微图解");

		itemGrid = (NoScrollGridView) this.findViewById(R.id.grid_view);
		itemGrid.setOnItemClickListener(new ItemClickListener(this));

		itemAdapter = new GraphAdapter2(context, items);
		itemGrid.setAdapter(itemAdapter);

		emptyView = (LinearLayout) this.findViewById(R.id.linear_layout_empty);

		loadItems();
	}

	public final void loadItems() {

		// A cached reply for this exact page skips the network, so a pull-down with baseTime "0"
		// shows the cached first page whenever getCache returns one.
		String cacheTag = getCommand + keepType + baseTime;
		String response = CacheUtil.getCache(cacheTag);
		if (response == null) {
			try {
				JSONObject requestObj = JsonParser.createRequest();
				requestObj.put("gmcmd", getCommand);

				JSONObject jsonObj = new JSONObject();
				jsonObj.put("limit", pageLimit);
				jsonObj.put("basetime", baseTime);
				jsonObj.put("type", keepType);

				requestObj.put("gmc", URLEncoder.encode(jsonObj.toString(), "utf-8"));
				// If building the body throws, no request is made.
				HttpUtil.post(context, requestObj.toString(), new ItemsResponseCallback(this));

			} catch (JSONException e) {

			} catch (UnsupportedEncodingException e) {

			}
		} else {
			handleItemsResponse(response);
		}
	}

	public final void handleItemsResponse(String responseText) {
		// The network check also applies to cached responses, so without a network even a cached
		// page is not shown. This return is before the try, so the refresh is completed here.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "没有网络哦，亲", Toast.LENGTH_SHORT).show();
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete();
			}
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(responseText);

			if (jsonObj.getInt("status") == 1) {
				String strContent = jsonObj.getString("content");
				strContent = URLDecoder.decode(strContent, "utf-8");

				JSONObject contentObj = new JSONObject(strContent);

				Object[] args = { contentObj.toString() };

				// A first-page reply replaces the list; any later page is appended.
				if (baseTime.equals("0")) {
					items.clear();
				}

				JSONArray array = contentObj.getJSONArray("list");
				ArrayList<WMovieInfo> list = JsonParser.parseWMovieList(array);
				items.addAll(list);

				// Saved before baseTime moves on, so the key matches the one loadItems looked up
				// for this page.
				CacheUtil.saveCache(responseText, getCommand + keepType + baseTime);

				// An empty first page resets paging and shows the empty view; an empty later page
				// leaves baseTime at the last keepTime, so the next pull-up repeats the same
				// request.
				if (items.size() > 0) {
					baseTime = items.get(items.size() - 1).keepTime;
					emptyView.setVisibility(View.GONE);
				} else {
					baseTime = "0";
					emptyView.setVisibility(View.VISIBLE);
				}

				itemAdapter.notifyDataSetChanged();

			} else {
				// A status other than 1 leaves items and baseTime as they were.
				Toast.makeText(LeftMyCollectWeiTuJieActivity.this, jsonObj.getString("message"), Toast.LENGTH_LONG)
						.show();
			}

		} catch (JSONException e) {
			Object[] args = { "JSONExceptionxx:" + e.getMessage() };
		} catch (UnsupportedEncodingException e) {
			Object[] args = { "UnsupportedEncodingException:" + e.getMessage() };
		} finally {
			// Ends the refresh on every path that got past the network check.
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			closeActivity();
			break;
		default:
			break;
		}
	}

	private void closeActivity() {

		this.finish();
		this.overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final LeftMyCollectWeiTuJieActivity activity;

		RefreshListener(LeftMyCollectWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting first makes loadItems look up and request the first page, and makes
			// handleItemsResponse replace the list instead of appending to it.
			activity.baseTime = "0";
			activity.loadItems();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			activity.loadItems();
		}
	}

	/** Opens the tapped wei. */
	static final class ItemClickListener implements AdapterView.OnItemClickListener {
		private final LeftMyCollectWeiTuJieActivity activity;

		ItemClickListener(LeftMyCollectWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes items directly, and "3" matches this screen's keep type.
			AppUtils.fetchBaseInfoAndOpen(activity, "3", activity.items.get(position).id, true);
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class ItemsResponseCallback extends TextHttpResponseHandler {
		private final LeftMyCollectWeiTuJieActivity activity;

		ItemsResponseCallback(LeftMyCollectWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleItemsResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// A failed request leaves baseTime unchanged, so the next pull-up retries the same
			// page.
			activity.refreshLayout.onRefreshComplete();
		}
	}
}

/*
 * Shows the upcoming release schedule as a list with one pinned section per day, loaded page by
 * page. loadPlans builds a key from command, baseTime and limit, then either parses a cached reply
 * for that key or sends a request whose callback comes back into parsePlans. parsePlans merges the
 * days into dayMap, adds sections and rows to the adapter, and moves baseTime and limit on so the
 * next load asks for the following page. favoriteMap mirrors the ids in the mding table: it is
 * loaded once in onCreate and kept in step by addToPlan and removeFromPlan.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.moviepic.R;
import com.obrefen.bean.PlanDay;
import com.obrefen.bean.PlanItem;
import com.obrefen.cache.CacheUtil;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.config.ApiConfig;
import com.obrefen.common.PrefKeys;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnHeaderRefreshListener;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近上线
 * 
 */
public class PlanActivity extends SwipeActivity implements OnClickListener, OnHeaderRefreshListener {

	Context context = null;

	private PinnedSectionListView listView = null;

	private PullToRefreshView refreshView = null;

	private LinearLayout emptyView = null;

	private ImageView backButton = null;

	private PlanAdapter adapter = null;

	/**
	 * Maps a date string to its PlanDay, in the order days first arrived. A day that shows up
	 * again on a later page is merged into the same entry rather than added twice.
	 */
	Map dayMap = new LinkedHashMap();

	/**
	 * Used as a set: key and value are the same plan id.
	 */
	Map favoriteMap = new LinkedHashMap();

	private String command = "m_scheduling";

	/**
	 * "0" requests the first page; parsePlans replaces it with the online time of the first item
	 * of the last day received.
	 */
	private String baseTime = "0";

	/**
	 * Becomes the total item count after each parse, so it and baseTime together name the next
	 * page in both the request and the cache key.
	 */
	private String limit = "20";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);

		context = this;

		dayMap.clear();

		listView = (PinnedSectionListView) findViewById(R.id.list_view);
		emptyView = (LinearLayout) findViewById(R.id.layout_empty);
		emptyView.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		// The adapter must exist before loadPlans, because a cached reply is parsed at once and
		// parsePlans adds sections to it.
		refreshAdapter();

		// Column 1 of each row is taken as the plan id; the cursor is closed whether or not it
		// held rows.
		Cursor cursor = DatabaseHelper.getInstance(context).query("select * from mding", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						favoriteMap.put(cursor.getString(1), cursor.getString(1));
					} while (cursor.moveToNext());
				}
			}
		}
		if (cursor != null)
			cursor.close();

		loadPlans();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		}
		// closeActivity has already finished the activity; the key still goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	private void closeActivity() {
		finish();

		overridePendingTransition(0, R.anim.right_to_out);
	}

	/**
	 * 加载排期数据，先取缓存，缓存为空时请求服务器
	 */
	private void loadPlans() {

		// 先取缓存
		String key = command + baseTime + limit;
		String result = null;
		result = CacheUtil.getCache(key);
		if (result == null) {
			try {
				JSONObject jsonObject = JsonParser.createBaseRequest();
				jsonObject.put("gmcmd", command);
				JSONObject content = new JSONObject();
				content.put("basetime", baseTime);
				content.put("limit", limit);
				// The inner content travels as a URL-encoded string; parsePlans decodes the
				// reply's content the same way.
				jsonObject.put("gmc", URLEncoder.encode(content.toString(), "utf-8"));
				HttpUtil.sendCommand(context, jsonObject.toString(), new PlanRequestCallback(this));
			} catch (Exception e) {
			}
		} else {
			parsePlans(result);
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new PlanAdapter(this, context);
			listView.setAdapter(adapter);
		} else {
			// Only a baseTime reset to "0" swaps in a fresh adapter, dropping its sections;
			// otherwise the rows added by parsePlans are just redrawn.
			if (baseTime.equals("0")) {
				adapter = new PlanAdapter(this, context);
				listView.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新最后刷新时间
	 */
	private void updateLastRefreshTime() {

		refreshView.onRefreshComplete();

		// Reads the time stored under PLAN_UPDATE_TIME; nothing in this class writes it.
		String time = HttpUtil.getString(this, PrefKeys.PLAN_UPDATE_TIME);

		refreshView.setLastUpdated("最后更新:" + time);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads with the current baseTime and limit, so after the first page this asks for the
		// page that follows rather than starting over.
		loadPlans();
	}

	/**
	 * 解析排期数据
	 * 
	 * @param data
	 */
	public void parsePlans(String data) {
		// Computed before baseTime and limit change below, so the reply is cached under the key it
		// was requested with.
		String key = command + baseTime + limit;
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.getInt("status") == 1) {
				String content = URLDecoder.decode(obj.getString("content"), "utf-8");
				JSONObject contentObj = new JSONObject(content);
				JSONArray awaitArray = contentObj.getJSONArray("awaits");

				// The early return still runs the finally block, so the refresh indicator is
				// stopped.
				if (awaitArray.length() == 0) {
					Toast.makeText(context, "Sorry,没有上线计划哦 ", Toast.LENGTH_SHORT).show();
					emptyView.setVisibility(View.VISIBLE);
					return;
				}
				PlanDay planDay;
				JSONObject tempObj = null;
				JSONArray items = null;
				ArrayList planItems = null;
				PlanItem item = null;
				int count = 0;
				String endDay = "";

				for (int j = 0; j < awaitArray.length(); j++) {
					planDay = new PlanDay();
					tempObj = awaitArray.getJSONObject(j);

					planDay.date = tempObj.getString("day");
					planDay.week = tempObj.getString("week");

					// The last day of the page decides where the next page starts.
					if (j == awaitArray.length() - 1)
						endDay = planDay.date;

					// A day already seen keeps its list and gets the new items appended; only a
					// new day adds a section header.
					if (dayMap.containsKey(planDay.date)) {
						planItems = ((PlanDay) dayMap.get(planDay.date)).items;
					} else {
						planItems = new ArrayList();
						adapter.addSection(planDay.date);
					}

					items = tempObj.getJSONArray("plans");

					for (int i = 0; i < items.length(); i++) {
						item = new PlanItem();
						tempObj = items.getJSONObject(i);
						item.id = tempObj.getString("id");
						item.type = tempObj.getString("type");
						item.name = tempObj.getString("name");
						item.onlineTime = tempObj.getString("onlinetime");
						item.showTime = tempObj.getString("showtime");
						planItems.add(item);
						if (adapter != null) {
							// The adapter row is addressed by the day and the item's index within
							// that day's list.
							int pos = planItems.indexOf(item);
							adapter.addItem(planDay.date, pos);
						}

					}
					// Counts every item the day now holds, including ones merged from earlier
					// pages.
					count += planItems.size();
					planDay.items = planItems;
					dayMap.put(planDay.date, planDay);
				}

				if (dayMap.size() > 0) {
					emptyView.setVisibility(View.GONE);
					// Example: if the page ends with a day whose first item went online at time T
					// and 13 items were counted, the next key becomes "m_scheduling" + T + "13".
					baseTime = ((PlanItem) ((PlanDay) dayMap.get(endDay)).items.get(0)).onlineTime;
					limit = String.valueOf(count);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					// Reset so the next load starts from the first page.
					baseTime = "0";
					limit = "0";
				}

				refreshAdapter();

				CacheUtil.saveCache(data, key);

			} else {
				// A status other than 1 shows the server's message and leaves the list and paging
				// values unchanged.
				Toast.makeText(context, obj.getString("message"), Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		} finally {
			// Runs on success, error or early return, so the pull-to-refresh header is always
			// released.
			updateLastRefreshTime();
		}
	}

	/**
	 * 发送电影情求
	 * 
	 * @param mId
	 */
	public void sendMovieRequest(String mId, View view) {
		RequestParams params = new RequestParams();
		params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
		params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
		params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
		params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
		params.put("movieid", mId);
		// The callback is given the tapped view and the movie id so it can act on them when the
		// reply arrives.
		HttpUtil.sendRequest(context, ApiConfig.MOVIE_INFO_URL, params, new PlanMovieCallback(this, view, mId));
	}

	@Override
	public void onNoMoreData() {
		Toast.makeText(context, "亲，没有更多了，请明天再来...", Toast.LENGTH_SHORT).show();
		// Ends the refresh the same way a parse does.
		updateLastRefreshTime();
	}

	/**
	 * 添加进排期pid
	 * 
	 * @param id
	 */
	public void addToPlan(String id) {
		// Memory and database are updated together so that favoriteMap keeps matching the mding
		// table.
		favoriteMap.put(id, id);
		DatabaseHelper.getInstance(context).insertPlan(id);
	}

	/**
	 * 从排期去除pid
	 * 
	 * @param id
	 */
	public void removeFromPlan(String id) {
		favoriteMap.remove(id);
		DatabaseHelper.getInstance(context).deletePlan(id);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_empty:
			loadPlans();
			break;
		case R.id.back:
			closeActivity();
			break;
		}
	}
}

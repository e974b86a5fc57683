/*
 * Shows a paged grid of serialized posts for the season id passed in the "sid" extra. onCreate
 * wires the views and calls loadSeasons, which runs SeasonLoadRunnable on a new thread.
 * requestSeasons posts the paged request. handleResponse parses a reply, appends the items, saves
 * replies that did not come from the cache, and advances the baseTime and skip cursors used by the
 * next request.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.moviepic.adapter.BaseUserAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连载主页面
 * 
 */
public class WeiSeasonActivity extends GraphBaseActivity {
	private ImageView backButton = null;
	private TextView titleView = null;
	private PullToRefreshScrollView scrollView;
	ArrayList<WMovieInfo> items = new ArrayList<WMovieInfo>();
	private BaseUserAdapter adapter = null;
	private GridView gridView;
	Context context = null;
	String seasonId = "0";
	String baseTime = "0";
	com.bumptech.glide.RequestManager imageLoader = null;

	String command = "w_serialize_list";

	// 接口参数
	String pageSize = "20";
	/**
	 * Count of items already shown, sent as the skip offset; reset to "0" when a reply leaves the
	 * list empty.
	 */
	String skip = "0";
	/**
	 * Page key for the saved season list, and the value lastId is compared with to decide whether
	 * a reply replaces the list.
	 */
	String initialLast = "0";

	String lastId = "";

	Handler handler = new SeasonHandler(this);

	/**
	 * Starts the request off the calling thread through SeasonLoadRunnable.
	 */
	final void loadSeasons() {
		new Thread(new SeasonLoadRunnable(this)).start();
	}

	// 请求连载列表
	static void requestSeasons(WeiSeasonActivity activity) {
		try {
			JSONObject wRoot = com.obrefen.util.JsonParser.createRequest();
			wRoot.put("gmcmd", activity.command);
			JSONObject params = new JSONObject();
			params.put("weiid", activity.seasonId);
			params.put("basetime", activity.baseTime);
			params.put("skip", activity.skip);
			params.put("limit", activity.pageSize);
			wRoot.put("gmc", URLEncoder.encode(params.toString(), "utf-8"));
			com.obrefen.util.HttpUtil.post(activity.context, wRoot.toString(),
					new SeasonResponseCallback(activity));
		} catch (JSONException e) {
			(new Object[1])[0] = e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = e.getMessage();
		}
	}

	protected final void handleResponse(String content, boolean isCache) {
		try {
			JSONObject wJSON = new JSONObject(content);
			if (wJSON.getInt("status") == 1) {
				String stb = URLDecoder.decode(wJSON.getString("content"),
						"utf-8");
				JSONObject searchJSON = new JSONObject(stb);
				(new Object[1])[0] = "content---" + stb;
				// A missing total shows as 0 in the title.
				String total = searchJSON.optString("total", "0");
				titleView.setText("连载微图解(" + total + ")");
				JSONArray weisArray = searchJSON.getJSONArray("weis");
				if (weisArray.length() == 0) {
					Toast.makeText(context, "亲,没有了", 0x0)
							.show();
				}
				// Clears only while lastId still equals initialLast; otherwise the new page is
				// appended.
				if (lastId.equals(initialLast)) {
					items.clear();
				}
				items.addAll(com.obrefen.util.JsonParser.parseWeiList(weisArray));
				(new Object[1])[0] = "mList:" + items.size();
				if (items.size() > 0) {
					// 缓存数据
					if (!isCache) {
						com.obrefen.cache.CacheUtil.saveSeasonList(content, initialLast);
					}
					adapter.notifyDataSetChanged();
					// Cursor for the next page: after 40 items, skip becomes "40" and baseTime is
					// that of the 40th item.
					baseTime = items.get(items.size() - 1).baseTime;
					skip = "" + items.size();
				} else {
					// An empty list restarts paging from zero.
					baseTime = "0";
					skip = "0";
				}
			} else {
				(new Object[1])[0] = "-------------state:"
								+ wJSON.getString("message");
			}
		} catch (JSONException e) {
			(new Object[1])[0] = "1------------------" + e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = "2-----------------" + e.getMessage();
		} finally {
			// Stops the pull indicator on success and on any caught failure.
			if (scrollView != null) {
				scrollView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903149);
		context = this;
		seasonId = getIntent().getStringExtra("sid");
		backButton = (ImageView) findViewById(2131427495);
		backButton.setOnClickListener(new BackClickListener(this));
		imageLoader = com.obrefen.common.CacheManager.getInstance(context).getImageLoader();
		titleView = (TextView) findViewById(2131427516);
		titleView.setText("连载微图解");
		scrollView = (PullToRefreshScrollView) findViewById(2131427524);
		scrollView.setLoadingDrawable(getResources().getDrawable(2130838123));
		scrollView.setOnRefreshListener(new SeasonScrollListener(
				this));
		gridView = (GridView) findViewById(2131427647);
		adapter = new SeasonAdapter(this,
				context, items);
		gridView.setAdapter(adapter);
		loadSeasons();
		gridView.setOnItemClickListener(new SeasonItemClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;

		default:
			break;
		}
		// Back calls goBack, and the key is still passed on to the base class.
		return super.onKeyDown(keyCode, event);
	}

}

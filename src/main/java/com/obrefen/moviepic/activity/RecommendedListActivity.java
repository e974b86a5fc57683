/*
 * Shows a paged grid of items for the single TagItem received under "ti", titled with the tag's
 * name. Each requestList call sends the "s_stat_jian_list" command with a URL-encoded JSON "gmc"
 * of limit, skip and the tag's id. onListLoaded appends the parsed items and moves baseTime to the
 * number of items loaded so far, so the next request continues from there. The pull-to-refresh
 * view, its listener and the grid's item-click listener all get this activity, and the refresh
 * indicator is ended after every response.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.TagItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.RecommendedListAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedListActivity extends SwipeActivity implements View.OnClickListener {
	Context context;
	private ImageView backButton;
	private TextView titleView;
	private TagItem tagItem = null;
	private NoScrollGridView gridView = null;
	private RecommendedListAdapter adapter = null;
	private PullToRefreshScrollView refreshView;
	private String statCmd = "s_stat_jian_list";
	/**
	 * Sent as the "limit" string, which is the page size requested each time.
	 */
	private String pageSize = "20";
	/**
	 * Despite its name, this holds an item count, which is sent as "skip". "0" requests from the
	 * start.
	 */
	String baseTime = "0";
	/**
	 * A raw list shared with RecommendedListAdapter. onListLoaded only ever appends to it.
	 */
	ArrayList items = new ArrayList<>();

	private void closePage() {
		finish();
		overridePendingTransition(0, R.anim.activity_rightshow);
	}

	public final void requestList() {
		try {
			JSONObject params = JsonParser.createBaseParams();
			params.put("gmcmd", this.statCmd);
			JSONObject gmc = new JSONObject();
			gmc.put("limit", this.pageSize);
			gmc.put("skip", this.baseTime);
			gmc.put("jianid", this.tagItem.id);
			// The inner JSON is URL-encoded into a string before being nested under "gmc". If
			// encoding or a put fails, the empty catches mean no request is sent and the refresh
			// indicator is not ended.
			params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

			Object[] logArgs = new Object[1];
			logArgs[0] = params.toString();
			HttpUtil.postGmCommand(context, params.toString(), new HttpUtil.GmCallBack() {
				@Override
				public void callBack(String result, boolean fromCache) {
					// The fromCache flag is ignored here, and nothing in this class writes the
					// cache.
					onListLoaded(result);
				}
			});
		} catch (UnsupportedEncodingException e) {
		} catch (JSONException e) {
		}
	}

	public final void onListLoaded(String result) {
		try {
			JSONObject resObj = new JSONObject(result);
			int i = resObj.getInt("status");
			if (i == 1) {
				String content = resObj.getString("content");
				JSONObject contentObj = new JSONObject(URLDecoder
						.decode(content, "utf-8"));
				ArrayList list = JsonParser
						.parseRecommendItems(contentObj.getJSONArray("list"));
				// Appends rather than replaces. Example: after two full pages of 20, items holds
				// 40, so baseTime becomes "40" and the next request skips 40.
				this.items.addAll(list);
				// the next request skips the items already loaded
				if (this.items.size() > 0) {
					this.baseTime = String.valueOf(this.items.size());
				} else {
					this.baseTime = "0";
					Toast.makeText(this.context, "没有找到数据哦，亲", 0).show();
				}
				if (this.adapter != null) {
					this.adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		} finally {
			// Runs whether parsing succeeded, failed or the status was not 1, so a pull gesture
			// never stays stuck in its refreshing state.
			if (this.refreshView != null) {
				this.refreshView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closePage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_list);
		context = this;
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		// If the extra "ti" is missing, only the toast runs. The title, grid and refresh view stay
		// unbound and no request is made.
		tagItem = (TagItem) getIntent().getExtras().get("ti");
		if (tagItem == null) {
			Toast.makeText(context, "参数错误", 0).show();
		} else {
			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(tagItem.name);
			refreshView = (PullToRefreshScrollView) findViewById(R.id.pullfresh_scrollview);
			refreshView.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_pulltorefresh_arrow));
			refreshView.setOnRefreshListener(new RecommendedListRefreshListener(this));
			gridView = (NoScrollGridView) findViewById(R.id.recommend_gridview);
			adapter = new RecommendedListAdapter(context, items);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new RecommendedListItemClickListener(this));
			// This is the first request, sent with skip "0" and limit "20".
			requestList();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closePage();
			break;
		}
		return false;
	}

}

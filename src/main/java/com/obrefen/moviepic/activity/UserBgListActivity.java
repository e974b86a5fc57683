/*
 * Shows a paged grid of avatar backgrounds with pull-down refresh and pull-up loading.
 * loadBackgrounds looks for a cached response keyed by the list URL plus baseTime and parses it at
 * once, or else posts a request whose callback handles the reply. parseBgList turns the JSON into
 * AvatarBgBean items and moves baseTime to the last item's add_time, the cursor for the next page.
 * A header refresh resets baseTime to "0", which makes the next parse start the list over.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.obrefen.bean.AvatarBgBean;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.common.PrefKeys;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.AvatarBgAdapter;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnFooterRefreshListener;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnHeaderRefreshListener;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换背景
 */

public class UserBgListActivity extends Activity implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {

	private PullToRefreshView refreshView = null;
	private Context context = null;
	private GridView gridView = null;
	private AvatarBgAdapter bgAdapter = null;
	private ImageView backButton = null;

	ArrayList bgItems = new ArrayList();

	/**
	 * Paging cursor sent as base_time: "0" means the first page, otherwise the add_time of the
	 * last item loaded.
	 */
	private String baseTime = "0";
	/**
	 * Sent as limit, so each request asks for at most 20 backgrounds.
	 */
	private String pageSize = "20";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bglist_back_btn:
			exitPage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_page);
		this.context = this;

		backButton = (ImageView) findViewById(R.id.bglist_back_btn);
		backButton.setOnClickListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		refreshView.setOnFooterRefreshListener((OnFooterRefreshListener) this);
		refreshView.setOnHeaderRefreshListener((OnHeaderRefreshListener) this);

		gridView = (GridView) findViewById(R.id.gv_bgs);
		bgAdapter = new AvatarBgAdapter(this.context, bgItems);

		gridView.setAdapter(bgAdapter);

		// The first page loads as the screen opens; a cached response fills the grid before the
		// click listener is set.
		loadBackgrounds();

		gridView.setOnItemClickListener(new AvatarBgItemClickListener(this));
	}

	/**
	 * 加载背景列表
	 */
	private void loadBackgrounds() {
		// The cache key includes baseTime, so each page is cached apart; "0" and a later cursor
		// look up different entries.
		String response = CacheUtil.get(ApiConfig.AVATAR_BG_LIST
				+ baseTime);
		if (response == null) {
			RequestParams params = new RequestParams();
			params.put("ver", WzmApplication
					.getInstance().getUserInfo().pInfo.version_code);
			params.put("pub_platform", WzmApplication
					.getInstance().getUserInfo().pInfo.platfrom);
			params.put("pub_channel", WzmApplication
					.getInstance().getUserInfo().pInfo.channel);
			params.put("userid", WzmApplication
					.getInstance().getUserInfo().mInfo.userid);
			params.put("base_time", baseTime);
			params.put("limit", pageSize);
			// The reply is handled in the callback, so this method returns before any network data
			// arrives.
			HttpUtil.request(this.context, ApiConfig.AVATAR_BG_LIST,
					params, new AvatarBgLoadCallback(this));
		} else {
			parseBgList(response);
		}
	}

	/**
	 * Called straight after loadBackgrounds, so the refresh indicator stops without waiting for a
	 * network reply.
	 */
	private void updateRefreshTime() {
		refreshView.onRefreshComplete();
		refreshView.setLastUpdated("最后更新:"
				+ HttpUtil.getLastUpdateTime(this.context, PrefKeys.KEY_BG_LIST_REFRESH));
	}

	@Override
	public final void onHeaderRefresh(PullToRefreshView view) {
		baseTime = "0";
		loadBackgrounds();
		updateRefreshTime();
	}

	public final void parseBgList(String response) {
		JSONObject js;
		try {
			js = new JSONObject(response);
			// The clear comes before the status check, so a first-page reply whose status is not 1
			// leaves the grid empty.
			if (baseTime.equals("0")) {
				bgItems.clear();
			}

			int status = js.getInt("status");
			if (status == 1) {
				JSONArray bgArray = js.getJSONArray("avatarbgs");
				// getString throws on a missing field, ending the loop; items already added stay,
				// but baseTime and the adapter are left as they were.
				for (int i = 0; i < bgArray.length(); i++) {
					JSONObject bgJsonObject = bgArray.getJSONObject(i);
					AvatarBgBean item = new AvatarBgBean();
					item.id = bgJsonObject.getString("id");
					item.name = bgJsonObject.getString("name");
					item.imgUrl = bgJsonObject.getString("img_url");
					item.subtitle = bgJsonObject.getString("subtitle");
					item.useCount = bgJsonObject.getString("use_count");
					item.designer = bgJsonObject.getString("designer");
					item.addTime = bgJsonObject.getString("add_time");

					bgItems.add(item);
				}
				if (bgItems.size() > 0) {
					// e.g. if the last item's add_time is "X", the next footer refresh asks for
					// base_time "X"; an empty list keeps the old cursor.
					baseTime = ((AvatarBgBean) bgItems.get(bgItems.size() - 1)).addTime;
				}
				bgAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		// Keeps the current baseTime, so the next page after the last item shown is requested and
		// appended.
		loadBackgrounds();

		updateRefreshTime();
	}

	public final void exitPage() {
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitPage();
			break;
		}
		// The back key finishes first, then super.onKeyDown still runs.
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Searches films by keyword and lets the user pick related films for the draft. search posts a
 * paged request with lastId as the cursor. handleSearchResponse appends the returned films to
 * results, moves the cursor to the last film's id and refreshes the result list; pull-down
 * restarts from "0" and pull-up fetches the next page. Picked films live in the cached draft's
 * relationList, which onCreate creates if null and shows in a second list; isSelected checks a
 * film against it. Confirm returns an empty result, and the caller reads the list from the cache.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.common.CacheManager;
import com.obrefen.bean.MovieBean;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索并选择关联电影
 * 
 */
public class WeiRelationActivity extends Activity implements View.OnClickListener {
	// 搜索电影指定参数
	private String searchCommand = "w_base_film";
	private PullToRefreshScrollView scrollView;
	private NoScrollListView resultListView;
	private NoScrollListView selectedListView;
	EditText searchInput = null;
	Context context = null;
	private com.obrefen.moviepic.adapter.RelationMovieAdapter resultAdapter = null;
	com.obrefen.moviepic.adapter.RelationMovieAdapter selectedAdapter = null;
	private ImageView searchButton = null;
	private LinearLayout resultContainer = null;
	LinearLayout selectedBar;
	TextView selectedCountView = null;
	private ImageView backButton = null;
	private Button confirmButton = null;
	ArrayList<MovieBean> results = new ArrayList<MovieBean>();
	/**
	 * Paging cursor. "0" asks for the first page and makes handleSearchResponse clear results;
	 * after each page it holds the last film's id.
	 */
	String lastId = "0";
	private String pageSize = "20";
	/**
	 * Last non-empty key sent, reused by pull refresh.
	 */
	private String keyword = "";

	class ScrollRefreshListener implements
			OnRefreshListener2<ScrollView> {
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> re) {
			// Resetting the cursor makes the response replace the list instead of appending to it.
			lastId = "0";
			search(keyword);
		}

		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> re) {
			search(keyword);
		}
	}

	private void exitPage() {
		com.obrefen.util.KeyboardUtils.hideKeyboard(context);
		finish();
		overridePendingTransition(0, 2130968606);
	}

	/**
	 * An empty key shows a toast and ends any refresh. Without a network nothing is sent. lastId is the paging
	 * cursor, sent with a limit of 20. Request exceptions are swallowed.
	 */
	public final void search(String searchKey) {
		(new Object[1])[0] = "key:" + searchKey;
		if (TextUtils.isEmpty(searchKey)) {
			Toast.makeText(context, "你还没说你要搜啥呢", 0x0).show();
			scrollView.onRefreshComplete();
		} else {
			// Stored before the network check, so a refresh repeats this key even if this call
			// sent nothing.
			keyword = searchKey;
			if (com.obrefen.util.NetworkUtil.isConnected(context)) {
				try {
					JSONObject wRoot = com.obrefen.util.JsonParser.createRequest();
					wRoot.put("gmcmd", searchCommand);
					JSONObject gComen = new JSONObject();
					gComen.put("lastid", lastId);
					gComen.put("limit", pageSize);
					gComen.put("keyword", searchKey);
					(new Object[1])[0] = gComen.toString();
					// The inner parameters travel as a UTF-8 URL-encoded JSON string under "gmc",
					// with the command under "gmcmd".
					wRoot.put("gmc", URLEncoder.encode(gComen.toString(),
							"utf-8"));
					com.obrefen.util.HttpUtil.post(
							context, wRoot.toString(),
							new SearchResultCallback(this));
				} catch (Exception e) {

				}
			} else {
				scrollView.onRefreshComplete();
			}
		}
	}

	// 是否被选中
	public final boolean isSelected(MovieBean bean) {
		boolean result = false;
		ArrayList<MovieBean> tempList = CacheManager.getInstance(context).getDraft().relationList;
		for (int i = 0; i < tempList.size(); i++) {
			// Films are matched by profile, not id, and the loop stops at the first match. It
			// needs relationList to be non-null, which onCreate ensures.
			if (bean.profile.equals(tempList.get(i).profile)) {
				result = true;
				break;
			}
		}
		return result;
	}

	// 处理列表
	public final void handleSearchResponse(String s) {
		try {
			JSONObject wMain = new JSONObject(s);
			// Any status other than 1 shows the server's message as a long toast and leaves the
			// list as it was.
			if (wMain.getInt("status") == 1) {
				String wContent = URLDecoder.decode(wMain.getString("content"),
						"utf-8");
				JSONObject wJSON = new JSONObject(wContent);
				// A first-page reply replaces the list; later pages are appended.
				if (lastId.equals("0")) {
					results.clear();
				}
				JSONArray searchResults = wJSON.getJSONArray("films");
				// "No more" appears only when earlier films are shown and this page is empty.
				if (results.size() > 0 && searchResults.length() == 0) {
					Toast.makeText(context, "没有更多了...", 0x0).show();
				}
				for (int i = 0; i < searchResults.length(); i++) {
					MovieBean mBean = new MovieBean();
					JSONObject mJSON = searchResults.getJSONObject(i);
					mBean.id = mJSON.getString("id");
					mBean.name = mJSON.getString("name");
					mBean.profile = mJSON.getString("profile");
					results.add(mBean);
				}

				if (results.size() > 0) {
					// 0 is View.VISIBLE and 8 is View.GONE.
					resultContainer.setVisibility(0);
					// The next request continues after the last film, so a page ending with id
					// "57" sends lastid "57" next time.
					lastId = results.get(results.size() - 1).id;
				} else {
					resultContainer.setVisibility(8);
					Toast.makeText(context, "啥都没搜到,换个词试试", 0x0).show();
				}
				com.obrefen.util.KeyboardUtils.hideKeyboard(context);
				resultAdapter.notifyDataSetChanged();
			} else {
				String m = wMain.getString("message");
				Toast.makeText(context, m, 1).show();
			}
		} catch (JSONException e) {
			(new Object[1])[0] = "JSONException:" + e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = "JSONException:" + e.getMessage();
		} finally {
			// Runs on success, on error status and on parse failure alike, so the pull indicator
			// stops.
			if (scrollView != null) {
				scrollView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131427450:
			exitPage();
			break;
		case 2131427447:
			// 确定
			setResult(201, new Intent());
			exitPage();
			break;
		case 2131427523:
			// A new search starts at the first page, with the emptied list shown at once.
			lastId = "0";
			results.clear();
			resultAdapter.notifyDataSetChanged();
			search(searchInput.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903148);
		context = this;
		backButton = (ImageView) findViewById(2131427450);
		backButton.setOnClickListener(this);
		scrollView = (PullToRefreshScrollView) findViewById(2131427524);
		scrollView.setLoadingDrawable(getResources().getDrawable(2130838123));
		scrollView.setOnRefreshListener(new ScrollRefreshListener());

		resultContainer = (LinearLayout) findViewById(2131427871);
		selectedBar = (LinearLayout) findViewById(2131427857);
		selectedCountView = (TextView) findViewById(2131427611);

		searchInput = (EditText) findViewById(2131427869);
		searchInput.setOnEditorActionListener(new SearchEditorListener(this));
		searchButton = (ImageView) findViewById(2131427523);
		searchButton.setOnClickListener(this);

		resultListView = (NoScrollListView) findViewById(2131427525);
		selectedListView = (NoScrollListView) findViewById(2131427870);

		resultAdapter = new com.obrefen.moviepic.adapter.RelationMovieAdapter(this,
				results, false);
		resultListView.setAdapter(resultAdapter);

		// Created here so isSelected and the selected adapter get a list.
		if (CacheManager.getInstance(context).getDraft().relationList == null) {
			CacheManager.getInstance(context).getDraft().relationList = new ArrayList<MovieBean>();
		}
		// The count bar appears only when at least one film is already picked; it is not updated
		// here afterwards.
		if (CacheManager.getInstance(context).getDraft().relationList.size() > 0) {
			selectedBar.setVisibility(0);
			selectedCountView.setText("已选中  "
					+ CacheManager.getInstance(context).getDraft().relationList.size() + "部电影");
		}
		selectedAdapter = new com.obrefen.moviepic.adapter.RelationMovieAdapter(
				this, CacheManager.getInstance(context).getDraft().relationList, true);
		selectedListView.setAdapter(selectedAdapter);

		confirmButton = (Button) findViewById(2131427447);
		confirmButton.setOnClickListener(this);

		resultListView
				.setOnItemClickListener(new ResultItemClickListener(this));
		selectedListView
				.setOnItemClickListener(new SelectedItemClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitPage();
			break;

		default:
			break;
		}
		// Returns false for every key.
		return false;
	}
}

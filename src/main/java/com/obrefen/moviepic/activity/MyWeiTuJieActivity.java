/*
 * Shows a grid of one author's graph items, fetched page by page with the "w_my_graph" request for
 * the GraphMaker passed in the "graphmaker" extra. loadData first looks for a cached reply under a
 * key built from the command, baseTime, skip and author id. On a hit it parses that text at once;
 * otherwise it posts a request, and GraphRequestCallback hands the reply to handleResponse.
 * handleResponse appends the parsed items to the list shared with the adapter, writes the reply to
 * the cache and advances baseTime and skip as the paging cursor. RefreshListener resets that
 * cursor on pull-down and keeps it on pull-up.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.bean.WeiBean;
import com.obrefen.cache.CacheUtil;
import com.obrefen.common.CacheManager;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MyGraphAdapter;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.library.tools.Logger;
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
 * 我的微图解页
 */
public class MyWeiTuJieActivity extends Activity implements View.OnClickListener {

	private ImageView backButton;

	Context context;

	private TextView titleView;

	/** 戳我微图解按钮 */
	private Button weiMovieButton;

	/** 空数据提示控件 */
	private LinearLayout emptyLayout;
	/** 加载控件 */
	private LinearLayout loadingLayout;

	PullToRefreshScrollView refreshView;

	/** 传递过来的作者数据 */
	private GraphMaker graphMaker = null;

	private GridView gridView;

	private MyGraphAdapter adapter;

	/**
	 * Request command, also used as the first part of every cache key built in loadData and
	 * handleResponse.
	 */
	private String graphCmd = "w_my_graph";

	/**
	 * Backing list shared with MyGraphAdapter and read by GraphItemClickListener; handleResponse
	 * changes it in place and then notifies the adapter, so it must stay the same list object.
	 */
	ArrayList<WMovieInfo> items = new ArrayList<WMovieInfo>();

	/** 页面大小 */
	private String pageLimit = "20";
	/**
	 * Paging cursor: "0" means the first page, otherwise it holds the baseTime of the last loaded
	 * item; handleResponse clears items only while this is "0".
	 */
	String baseTime = "0";
	/**
	 * Count of items already loaded, kept as a string; after a second page of 20 on top of a first
	 * page of 20 it becomes "40".
	 */
	private String skip = "0";

	// ---------------------------------------------------------------------------------------------

	/**
	 * 退出带动画
	 */
	private void exitWithAnimation() {
		finish();
		overridePendingTransition(0, R.anim.splash_out);
	}

	/** 加载数据 */
	final void loadData() {
		// The cache key joins its parts with no separator, e.g. "w_my_graph" + "0" + "0" +
		// authorId for the first page. graphMaker must be non-null, and onCreate calls this only
		// when it is.
		String data = CacheUtil.read(graphCmd + baseTime + skip + graphMaker.authorId);
		if (data == null) {
			try {
				JSONObject jsonObj = JsonParser.buildRequestJson();
				jsonObj.put("gmcmd", graphCmd);

				JSONObject contentObj = new JSONObject();
				contentObj.put("authorid", graphMaker.authorId);
				contentObj.put("skip", skip);
				contentObj.put("basetime", baseTime);
				contentObj.put("limit", pageLimit);

				// The inner parameters are serialized to JSON and URL-encoded as UTF-8 into the
				// "gmc" field; handleResponse decodes "content" the same way.
				jsonObj.put("gmc", URLEncoder.encode(contentObj.toString(), "utf-8"));
				HttpUtil.sendRequest(context, jsonObj.toString(), new GraphRequestCallback(this));
			} catch (Exception e) {
				Logger.info();
				// When the request can't be built or sent, the loading layout is shown; tapping it
				// calls loadData again through onClick.
				showLoading();
			}
		} else {
			handleResponse(data);
		}
	}

	/**
	 * 显示加载
	 */
	public final void showLoading() {
		// Does nothing when loadingLayout was never bound, which happens when the "graphmaker"
		// extra is missing.
		if (loadingLayout != null) {
			if (loadingLayout.getVisibility() == View.GONE) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 处理响应
	 * 
	 * @param data
	 */
	public final void handleResponse(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// A reply whose status is not 1 changes no items or cursor; the finally block still
			// ends the refresh.
			int status = jsonObject.getInt("status");
			if (status == 1) {
				String content = jsonObject.getString("content");
				content = URLDecoder.decode(content, "utf-8");
				// A cursor of "0" marks a fresh first page, so earlier items are dropped before
				// the new ones are appended.
				if (baseTime.equals("0")) {
					items.clear();
				}
				JSONObject contentObj = new JSONObject(content);
				JSONArray graphs = contentObj.getJSONArray("mygraphs");
				// An empty page only shows a toast. The cursor is then recomputed from the items
				// already held.
				if (graphs.length() == 0) {
					Toast.makeText(context, "没有数据了哦", Toast.LENGTH_SHORT).show();
				}
				ArrayList<WMovieInfo> newItems = JsonParser.parseGraphList(graphs);
				items.addAll(newItems);

				// The reply is cached under the key of the request that produced it, before
				// baseTime and skip move on, so a later load with the same cursor reads it back
				// from the cache.
				CacheUtil.write(data, graphCmd + baseTime + skip + graphMaker.authorId);

				if (items.size() > 0) {
					loadingLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
					// The cursor advances to the last item's baseTime and to the total count, e.g.
					// 20 items held gives skip "20".
					baseTime = items.get(items.size() - 1).baseTime;
					skip = String.valueOf(items.size());
				} else {
					// The empty hint shows only when no items are held after this reply.
					emptyLayout.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			showLoading();
		} catch (UnsupportedEncodingException e) {
			showLoading();
		} finally {
			// Runs on success and on parse errors alike, so the pull-to-refresh indicator stops
			// either way.
			if (null != refreshView) {
				refreshView.onRefreshComplete();
			}
		}
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			exitWithAnimation();
			break;
		case R.id.loading_layout:// 失败重载
			loadData();
			break;
		case R.id.weimovie_btn:
			if (JsonParser.isLoggedIn()) {
				Cursor cursor = DatabaseHelper.getInstance(context).rawQuery("select * from weicache order by id desc", null);
				Intent intent;
				// Any row in the weicache table means an unfinished draft exists, so the user goes
				// to UnFinishWTJActivity; with no rows, the cached WeiBean is cleared and
				// createState reset before opening WeiMovieActivity.
				if (cursor != null && cursor.getCount() > 0) {
					// 跳转到编辑节点页
					intent = new Intent(context, UnFinishWTJActivity.class);
				} else {
					// 跳转到创作页
					// 先清除缓存
					CacheManager.getInstance(context).setWeiBean((WeiBean) null);
					CacheManager.getInstance(context).getCurrent().createState = "0";

					intent = new Intent(context, WeiMovieActivity.class);
				}

				// The cursor is closed before the next activity starts, whichever branch was
				// taken.
				if (cursor != null) {
					cursor.close();
				}
				context.startActivity(intent);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_in_display);
			} else {
				HttpUtil.promptLogin((Activity) context, "请先登录");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wtj);
		context = this;
		// 初始化
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		// Without this extra only a toast is shown: the other views are not wired and loadData is
		// never called.
		graphMaker = (GraphMaker) getIntent().getParcelableExtra("graphmaker");
		if (graphMaker == null) {
			Toast.makeText(MyWeiTuJieActivity.this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
		} else {

			// 初始化控件
			// ----------------------------------------------------------------------------------------------------------
			refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
			refreshView.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_custom_arrow));
			refreshView.setOnRefreshListener(new RefreshListener(this));

			titleView = (TextView) findViewById(R.id.title_txt);

			// 初始化控件
			loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
			loadingLayout.setOnClickListener(this);

			emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

			weiMovieButton = (Button) findViewById(R.id.weimovie_btn);
			weiMovieButton.setOnClickListener(this);

			gridView = (GridView) findViewById(R.id.gridview);
			adapter = new MyGraphAdapter(context, items);
			gridView.setAdapter(adapter);

			// 当前用户的微图解，显示为"我的微图解"
			String title;
			// The title depends on whether the author id equals the logged-in user's id.
			if (graphMaker.authorId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
				title = "我的" + "微图解";
			} else {
				title = "Ta的" + "微图解";
			}
			titleView.setText(title);

			// ----------------------------------------------------------------------------------------------------------
			loadData();

			gridView.setOnItemClickListener(new GraphItemClickListener(MyWeiTuJieActivity.this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitWithAnimation();
			break;
		default:
			break;
		}
		// The back key finishes through exitWithAnimation, and false is returned for every key.
		return false;
	}


	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final MyWeiTuJieActivity activity;

		RefreshListener(MyWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting both cursor fields makes the next handleResponse clear the list and start
			// from the first page.
			activity.baseTime = "0";
			activity.skip = "0";
			activity.loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// The cursor is left as the last reply set it, so this load fetches the page after the
			// items already shown.
			activity.loadData();
		}
	}

	/** Opens the tapped wei. */
	static final class GraphItemClickListener implements AdapterView.OnItemClickListener {
		private final MyWeiTuJieActivity activity;

		GraphItemClickListener(MyWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the same items list the adapter displays; the item's id is passed
			// with type "3".
			AppUtils.fetchBaseInfoAndOpen(activity, "3", activity.items.get(position).id, true);
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class GraphRequestCallback extends TextHttpResponseHandler {
		private final MyWeiTuJieActivity activity;

		GraphRequestCallback(MyWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// A failed request leaves items, cursor and loading layout unchanged; only the refresh
			// indicator stops.
			activity.refreshView.onRefreshComplete();
		}
	}
}

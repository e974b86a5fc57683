/*
 * Shows a paged grid of wei items for one topic, passed in the intent extra "tagitem", inside a
 * pull-to-refresh scroll view. Each load starts in startLoading. Its LoadTagsRunnable computes the
 * page key on the calling thread, then on a worker thread either reads the cached first page or
 * asks for a network request. TagWeiHandler carries that choice back to the UI thread. Cached
 * replies and TagListCallback's network replies both pass through onTagListResponse, which fills
 * the shared items list, moves skip forward and caches the first page.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obrefen.bean.TagItem;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.PaperGridAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AppUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class V4TagWeiActivity extends SwipeActivity implements
		View.OnClickListener {

	// 请求列表的指令
	String listCmd = "w_tag_list_get";
	// 上下文
	Context context = null;
	// 话题详情
	TagItem tagItem = null;
	private ImageView backButton = null;
	private TextView titleView = null;
	// 列表视图
	private NoScrollGridView gridView = null;
	private PaperGridAdapter adapter = null;
	/**
	 * Backing list of the grid adapter; onTagListResponse appends each page here, clearing it
	 * first when the page is the first one.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Offset of the next page as a string. After each good page it equals the number of items
	 * held, so 20 after one full page; it goes back to "0" on pull-down or when the list is empty.
	 */
	String skip = "0";
	private String limit = "20";
	private PullToRefreshScrollView pullRefreshView;
	private LinearLayout emptyView = null;
	ArrayList tagList = new ArrayList();
	/**
	 * Cache key of the first page, set only when a load starts with skip "0", so it stays fixed
	 * while later pages load.
	 */
	String firstPageKey = "0";
	/**
	 * Key of the load in progress; it equals firstPageKey exactly when the first page is loading,
	 * and that test drives cache use, clearing and saving.
	 */
	String noKey = "";

	/**
	 * Created with the activity, so its messages are handled on the UI thread.
	 */
	Handler handler = new TagWeiHandler(this);

	// 请求话题列表
	public final void requestTagList() {
		// The list parameters travel URL-encoded as UTF-8 in the "gmc" field; if building or
		// encoding fails, the method ends without posting.
		try {
			JSONObject paramsJo = JsonParser.createParams();
			paramsJo.put("gmcmd", listCmd);
			JSONObject gmcJo = new JSONObject();
			gmcJo.put("tagid", tagItem.tagId);
			gmcJo.put("toptype", tagItem.topType);
			gmcJo.put("skip", skip);
			gmcJo.put("limit", limit);
			paramsJo.put("gmc", URLEncoder.encode(gmcJo.toString(), "utf-8"));
			HttpUtil.post(context, paramsJo.toString(),
					new TagListCallback(this));
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}

	// 处理话题请求结果
	public final void onTagListResponse(String json, boolean isCache) {
		// isCache is true for a reply read from CacheUtil; only network replies are written back,
		// so a cached page is never re-saved.
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Any status other than 1 shows the server's "message" and leaves the list untouched.
			if (jsonObject.getInt("status") == 1) {
				String jsonPaser = jsonObject.getString("content");
				jsonPaser = URLDecoder.decode(jsonPaser, "utf-8");
				JSONObject objectJson = new JSONObject(jsonPaser);
				// A first-page load replaces the list instead of appending, so a reload shows no
				// duplicates.
				if (firstPageKey.equals(noKey)) {
					items.clear();
				}
				ArrayList arrayList = JsonParser.parseArray(objectJson
						.getJSONArray("list"));
				items.addAll(arrayList);
				if (!isCache) {
					if (firstPageKey.equals(noKey)) {
						// The raw reply is stored, so a later cache hit can be fed back into this
						// method unchanged.
						CacheUtil.saveCache(json, firstPageKey);
					}
				}
				if (items.size() > 0) {
					emptyView.setVisibility(View.GONE);
					// Example: 20 items held give skip "20", so pulling up asks for items from
					// offset 20.
					skip = String.valueOf(items.size());
				} else {
					skip = "0";
					emptyView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			// A reply that fails to parse removes the first-page cache entry, whichever page
			// failed, so a bad cached page is not shown again.
			CacheUtil.deleteCache(firstPageKey);
		} catch (UnsupportedEncodingException e) {
			CacheUtil.deleteCache(firstPageKey);
		} finally {
			if (null != pullRefreshView) {
				// Runs whatever the outcome, so the pull indicator stops.
				pullRefreshView.onRefreshComplete();
			}
		}
	}

	public final void startLoading() {
		// The runnable's constructor runs here on the calling thread, so the keys are set from the
		// current skip before the worker starts.
		new Thread(new LoadTagsRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			exitActivity();
			break;
		default:
			break;
		}
	}
	


	// 退出详情
	private void exitActivity() {
		finish();
		overridePendingTransition(0, R.anim.activity_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topictagwei);
		context = (Context) this;
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Without a TagItem under "tagitem" the screen only shows a toast and never loads.
		tagItem = (TagItem) bundle.get("tagitem");
		if (tagItem != null) {
			backButton = (ImageView) findViewById(R.id.action_back);
			backButton.setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(tagItem.name);
			pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_root);
			pullRefreshView.setLoadingDrawable(getResources().getDrawable(
					R.drawable.bg_pulltorefresh_header));
			pullRefreshView.setOnRefreshListener(new RefreshListener(this));
			gridView = (NoScrollGridView) findViewById(R.id.grid_view);
			gridView.setOnItemClickListener(new TagItemClickListener(this));
			// The adapter shares the items list, so notifyDataSetChanged after a page is enough to
			// redraw.
			adapter = new PaperGridAdapter(context, items);
			gridView.setAdapter(adapter);
			emptyView = (LinearLayout) findViewById(R.id.empty_layout);
			startLoading();
		} else {
			Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Runs on the UI thread what LoadTagsRunnable found: a cached first page (1) or a request to make (0). */
	static final class TagWeiHandler extends Handler {
		private final V4TagWeiActivity activity;

		TagWeiHandler(V4TagWeiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the cached reply; any value other than 1 means no cached page was
			// available.
			if (msg.what == 1) {
				activity.onTagListResponse((String) msg.obj, true);
			} else {
				activity.requestTagList();
			}
		}
	}

	/**
	 * Keys the page by command, topic and skip; the first page's key is the one cached. A cached
	 * first page is shown, anything else is requested.
	 */
	static final class LoadTagsRunnable implements Runnable {
		private final V4TagWeiActivity activity;

		LoadTagsRunnable(V4TagWeiActivity activity) {
			this.activity = activity;
			// Example: tagId 7, topType 2 and skip "0" give "w_tag_list_get720"; with skip "20"
			// the key is "w_tag_list_get7220" while firstPageKey keeps the first value.
			activity.noKey = activity.listCmd + activity.tagItem.tagId + activity.tagItem.topType + activity.skip;
			if ("0".equals(activity.skip)) {
				activity.firstPageKey = activity.noKey;
			}
		}

		@Override
		public void run() {
			V4TagWeiActivity a = activity;
			// A later page's key differs from firstPageKey only in skip, so it always goes to the
			// network; a null from CacheUtil.get does too.
			String cache = a.firstPageKey.equals(a.noKey) ? CacheUtil.get(a.firstPageKey) : null;
			if (cache != null) {
				a.handler.sendMessage(a.handler.obtainMessage(1, cache));
			} else {
				a.handler.sendEmptyMessage(0);
			}
		}
	}

	/** Shows the page that arrived; a failed request only ends the refresh. */
	static final class TagListCallback extends TextHttpResponseHandler {
		private final V4TagWeiActivity activity;

		TagListCallback(V4TagWeiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.onTagListResponse(response, false);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// items and skip stay as they were, so pulling up again retries the same offset.
			activity.pullRefreshView.onRefreshComplete();
		}
	}

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final V4TagWeiActivity activity;

		RefreshListener(V4TagWeiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting skip makes the next key the first-page key, and deleting the cache forces
			// that load to use the network.
			activity.skip = "0";
			CacheUtil.deleteCache(activity.firstPageKey);
			activity.startLoading();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// skip already holds the item count, so this requests the page after those shown.
			activity.startLoading();
		}
	}

	/** Opens the tapped wei. */
	static final class TagItemClickListener implements AdapterView.OnItemClickListener {
		private final V4TagWeiActivity activity;

		TagItemClickListener(V4TagWeiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes items directly because the adapter shows that same list.
			AppUtils.fetchBaseInfoAndOpen(activity, "3", ((WMovieInfo) activity.items.get(position)).id, true);
		}
	}
}

/*
 * Lists the papers of the tag passed in as the "tagitem" extra, showing a cached first page if one
 * exists and then the server's copy. A background thread checks the cache and posts to
 * messageHandler: message 1 renders the cached reply, then message 2 resets skipOffset and calls
 * requestPaperList. handlePaperResponse appends parsed papers to paperList and sets skipOffset to
 * the list size, so a pull-up continues paging and a pull-down restarts at "0". First-page network
 * replies are saved to the cache, and an unparsable reply deletes that cache entry.
 */
package com.obrefen.moviepic.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.PaperItem;
import com.obrefen.bean.TagItem;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.PaperGridAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.HttpSimpleCallback;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning is suppressed because messageHandler is declared as an anonymous Handler
 * subclass.
 */
@SuppressLint("HandlerLeak")
public class V4TagPaperActivity extends SwipeActivity implements OnClickListener {
	/**
	 * Server command for a tag's paper list; appended to the tag id, it also forms the cache key.
	 */
	String paperListCommand = "p_tag_list_get";
	Context context = null;
	private TagItem tagItem = null;
	private ImageView backButton = null;
	private TextView titleView = null;
	private PullToRefreshScrollView refreshLayout;

	private NoScrollGridView paperGrid = null;
	private PaperGridAdapter paperAdapter = null;
	ArrayList paperList = new ArrayList();

	String tagId = "0";
	String skipOffset = "0";
	private String pageLimit = "20";

	private LinearLayout emptyLayout = null;
	ArrayList pendingPapers = new ArrayList();
	/**
	 * Cache key set in onCreate; for example, tag id "7" gives "p_tag_list_get7".
	 */
	String currentPage = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_tag_paper_container);
		context = this;
		tagItem = (TagItem) getIntent().getExtras().get("tagitem");
		// A missing tag only shows a toast; the list is never set up or loaded.
		if (tagItem == null) {
			Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
		} else {
			tagId = tagItem.id;
			currentPage = paperListCommand + tagId;
			backButton = (ImageView) findViewById(R.id.suggest_header_arrow);
			backButton.setOnClickListener(this);

			titleView = (TextView) findViewById(R.id.tag_header_title_text);
			titleView.setText(tagItem.name);

			refreshLayout = (PullToRefreshScrollView) findViewById(R.id.op_search_scroll_view);
			refreshLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.pull_arrow));
			refreshLayout.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					skipOffset = "0";
					requestPaperList();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					// Pull-up reuses the current skipOffset, which equals the number of papers
					// held, so it requests the following page.
					requestPaperList();
				}
			});
			paperGrid = (NoScrollGridView) findViewById(R.id.op_tag_movie_list);
			paperGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PaperItem p = (PaperItem) view.getTag();
					if (p != null) {
						// The paper opens by its id through the base_info lookup (type "4").
						com.obrefen.util.AppUtils.fetchBaseInfoAndOpen(context, "4", p.id, false);
					}
				}
			});
			// paperList is handed to the adapter and later changed in place, followed by
			// notifyDataSetChanged.
			paperAdapter = new PaperGridAdapter(context, paperList);
			paperGrid.setAdapter(paperAdapter);

			emptyLayout = (LinearLayout) findViewById(R.id.op_search_noresult_hint);
			startLoading();
		}
	}

	public final void requestPaperList() {
		try {
			JSONObject request = JsonParser.createRequest();
			request.put("gmcmd", paperListCommand);

			JSONObject param = new JSONObject();
			param.put("tagid", tagId);
			param.put("skip", skipOffset);
			param.put("limit", pageLimit);
			request.put("gmc", URLEncoder.encode(param.toString(), "utf-8"));

			HttpUtil.postCommand(context, request.toString(),
					new HttpSimpleCallback() {
						@Override
						public void onSuccess(String message) {
							handlePaperResponse(message, false);
						}
					});
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * b is true when the reply comes from the cache; such a reply is shown but not saved again.
	 */
	public final void handlePaperResponse(String responseString, boolean b) {
		try {
			JSONObject json = new JSONObject(responseString);
			int status = json.getInt("status");
			if (status == 1) {
				String content = URLDecoder.decode(json.getString("content"),
						"utf-8");
				JSONObject contentJson = new JSONObject(content);
				// Clearing and caching happen only for the first page (skip "0").
				if ("0".equals(skipOffset)) {
					paperList.clear();
				}
				ArrayList feedList = JsonParser.parsePapers(contentJson
						.getJSONArray("list"));
				paperList.addAll(feedList);

				if (!b) {
					if ("0".equals(skipOffset)) {
						CacheUtil.savePage(responseString, currentPage);
					}
				}

				if (paperList.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					// The next skip equals the number of papers held, e.g. "20" after one full
					// page of 20.
					skipOffset = String.valueOf(paperList.size());
				} else {
					skipOffset = "0";
					emptyLayout.setVisibility(View.VISIBLE);
				}
				paperAdapter.notifyDataSetChanged();
			} else {
				String message = json.getString("message");
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// Deleting the cache page on a parse failure keeps a bad reply from being shown again
			// on the next start; the finally block still ends the refresh.
			CacheUtil.deletePage(currentPage);
			return;
		} catch (UnsupportedEncodingException e2) {
			CacheUtil.deletePage(currentPage);
			return;
		} finally {
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete();
			}
		}
	}

	/* 在后台线程读缓存，再交给主线程显示并请求网络 */
	public final void startLoading() {
		// Message 1 is posted before message 2 on the same handler, so a cached page is rendered
		// before the network request starts.
		new Thread(new Runnable() {
			public void run() {
				if (CacheUtil.hasPage(currentPage)) {
					Message msg = messageHandler.obtainMessage(1);
					Bundle data = new Bundle();
					data.putString("json", CacheUtil.loadPage());
					msg.setData(data);
					messageHandler.sendMessage(msg);
				}
				messageHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * Built on the main thread during activity construction, so its messages are handled there and
	 * may touch the views.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Passing true keeps the cached reply from being written back to the cache.
				handlePaperResponse(msg.getData().getString("json"), true);
				break;
			case 2:
				// the network answer replaces the cached first page
				skipOffset = "0";
				requestPaperList();
				break;
			}
		}
	};

	/**
	 * Closes the screen with exit animation R.anim.fakealphaout and no enter animation, for both
	 * the back arrow and the back key.
	 */
	private void finishActivity() {
		finish();
		overridePendingTransition(0, R.anim.fakealphaout);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.suggest_header_arrow:
			finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// finishActivity adds the exit animation, and the key event is still forwarded to
			// super.onKeyDown afterwards.
			finishActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

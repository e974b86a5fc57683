/*
 * Shows the movies of the tag passed in as the "tagitem" extra, loading from a local cache page
 * first and then from the server. startLoading checks the cache on a background thread and posts
 * to messageHandler. Message 1 renders the cached reply; message 2 then resets skipOffset and
 * requests the first page over the network. skipOffset is "0" for a first page and otherwise the
 * number of movies held, so a pull-up fetches the next page and a pull-down starts over. Only
 * first-page network replies are cached, and a reply that fails to parse deletes the cache page.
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
import com.obrefen.bean.MovieItem;
import com.obrefen.bean.TagItem;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.AlbumAdapter;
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

public class V4TagMovieActivity extends SwipeActivity implements
		OnClickListener {
	/**
	 * Server command for a tag's movie list; with the tag id appended it also names the cache
	 * page.
	 */
	String tagListCommand = "m_tag_list_get";
	Context context = null;
	private TagItem tagItem = null;
	private ImageView backButton = null;
	private TextView titleView = null;
	private PullToRefreshScrollView refreshLayout;

	private NoScrollGridView movieGrid = null;
	private AlbumAdapter movieAdapter = null;
	String tagId = "0";
	String skipOffset = "0";
	private String pageLimit = "20";

	private String pageOffset = "0";
	ArrayList movieList = new ArrayList();
	private LinearLayout emptyLayout = null;
	/**
	 * Cache key built in onCreate as the command plus the tag id; for example, tag id "12" gives
	 * "m_tag_list_get12".
	 */
	String currentPage = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_tag_movie_container);
		context = this;
		tagItem = (TagItem) getIntent().getExtras().get("tagitem");
		// Without a tag only a toast is shown: no views are wired and nothing loads.
		if (tagItem == null) {
			Toast.makeText(context, "参数传递错误", Toast.LENGTH_SHORT).show();
		} else {
			tagId = tagItem.id;
			currentPage = tagListCommand + tagId;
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
					requestTagMovies();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					// Pull-up leaves skipOffset at the current list size, so the next page is
					// appended rather than replacing the list.
					requestTagMovies();
				}
			});
			movieGrid = (NoScrollGridView) findViewById(R.id.op_tag_movie_list);
			movieGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MovieItem m = (MovieItem) view.getTag();
					if (m != null) {
						// The movie opens by its id through the base_info lookup (type "1").
						com.obrefen.util.AppUtils.fetchBaseInfoAndOpen(context, "1", m.publicId, false);
					}
				}
			});
			// The adapter is given movieList, which handleTagMovies changes in place before
			// calling notifyDataSetChanged.
			movieAdapter = new AlbumAdapter(context, movieList);
			movieGrid.setAdapter(movieAdapter);

			emptyLayout = (LinearLayout) findViewById(R.id.op_search_noresult_hint);
			startLoading();
		}
	}

	public final void requestTagMovies() {
		try {
			JSONObject request = JsonParser.createRequest();
			request.put("gmcmd", tagListCommand);

			JSONObject param = new JSONObject();
			param.put("tagid", tagId);
			param.put("skip", skipOffset);
			// The page size is sent as the literal "20".
			param.put("limit", "20");
			request.put("gmc", URLEncoder.encode(param.toString(), "utf-8"));
			HttpUtil.postCommand(context, request.toString(),
					new HttpSimpleCallback() {
						@Override
						public void onSuccess(String message) {
							handleTagMovies(message, false);
						}
					});
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Handles one reply, either from the network (b false) or from the cache (b true); a cached
	 * reply is rendered but never saved back.
	 */
	public final void handleTagMovies(String responseString, boolean b) {
		try {
			JSONObject json = new JSONObject(responseString);
			int status = json.getInt("status");
			Object[] timeLog = new Object[1];
			// A reply without "usetime" throws here and is handled like any other parse failure,
			// which deletes the cached page.
			timeLog[0] = "time:" + json.getString("usetime");
			if (status == 1) {
				String content = URLDecoder.decode(json.getString("content"),
						"utf-8");
				JSONObject contentJson = new JSONObject(content);
				// The list is cleared and the raw response cached only when the response is for the
				// first page (skipOffset is "0").
				if (skipOffset.equals("0")) {
					movieList.clear();
				}
				ArrayList feedList = JsonParser.parseMovies(contentJson
						.getJSONArray("list"));
				movieList.addAll(feedList);

				if (!b) {
					if (skipOffset.equals("0")) {
						CacheUtil.savePage(responseString, currentPage);
					}
				}

				if (movieList.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					// The next skip is the total count, e.g. 20 after the first page and 40 after
					// the second.
					skipOffset = String.valueOf(movieList.size());
				} else {
					skipOffset = "0";
					emptyLayout.setVisibility(View.VISIBLE);
				}
				movieAdapter.notifyDataSetChanged();
			} else {
				String message = json.getString("message");
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// A reply that cannot be parsed removes the cached page so it is not replayed on the
			// next start; the finally block still ends the refresh.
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
		// Both messages go to the same handler in this order, so a cached page is rendered before
		// the network request is started.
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

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The cached reply is passed with b set to true, so handleTagMovies does not write
				// it back to the cache.
				handleTagMovies(msg.getData().getString("json"), true);
				break;
			case 2:
				// the network answer replaces the cached first page
				skipOffset = "0";
				requestTagMovies();
				break;
			}
		}
	};

	/**
	 * Finishes with exit animation R.anim.fakealphaout and no enter animation; both the back arrow
	 * and the back key use it.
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
			// The back key runs finishActivity for its exit animation and is then still passed on
			// to super.onKeyDown.
			finishActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

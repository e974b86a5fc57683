/*
 * Shows search results for the keyword passed in the launching intent, in a pull-to-refresh list.
 * getSearchMovieList pages by the online_time of the last loaded movie. It reads a cached reply
 * stored under URL, keyword and that time, or otherwise posts the search and caches the reply;
 * excuteJson then parses the movies into mList, which MovieAdapter displays. Pulling down reloads
 * from the start and pulling up appends, each only when AppApplication reports a network, and
 * every load path ends in onLoadOver. An empty first result replaces the list with a button that
 * opens the movie-request screen.
 */
package com.obrefen.moviepic.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.anmi.ViewExpandAnimation;
import com.obrefen.bean.MovieInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieAdapter;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.utils.ActivityTools;
import com.obrefen.library.tools.Logger;
import com.obrefen.utils.UILoadTools;
import com.obrefen.utils.UtilsTools;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键词搜索结果页面
 * 
 */
public class SearchActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView = null;
	private LinearLayout lly_qiupian = null;
	private Button btn_qiupian = null;
	private ListView listView = null;
	private MovieAdapter pAdapter = null;
	private Context mContext = null;
	/**
	 * Results in display order; the last entry's online_time is the paging cursor for the next
	 * request.
	 */
	private ArrayList<MovieInfo> mList = new ArrayList<MovieInfo>();
	private FinalHttp fh = null;
	private String keyword = "";
	private Button btn_mback = null;
	private TextView tag_name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		mContext = this;
		keyword = this.getIntent().getStringExtra("keyword");
		// Without a keyword nothing else is set up, including mPullToRefreshView, so the refresh
		// callbacks and onLoadOver must not be reached in that state.
		if (keyword == null) {
			Toast.makeText(this, "参数传递错误，请检查是否是最新版本",
					Toast.LENGTH_SHORT).show();
		} else {
			tag_name = (TextView) this.findViewById(R.id.tag_name);
			tag_name.setText(keyword);
			mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

			listView = (ListView) findViewById(R.id.movieslist);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);

			mList.clear();
			lly_qiupian = (LinearLayout) this.findViewById(R.id.lly_qiupian);
			btn_qiupian = (Button) this.findViewById(R.id.btn_qiupian);
			btn_qiupian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityTools.openQiuPian(mContext);
					SearchActivity.this.finish();
				}
			});

			fh = new FinalHttp();
			pAdapter = new MovieAdapter(mContext, mList);
			listView.setAdapter(pAdapter);
			// The first load clears the list and sends "-1" as online_time.
			getSearchMovieList(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The view searched is the tapped row, so only that row's introlayout is
					// animated.
					View footer = v.findViewById(R.id.introlayout);
					ViewExpandAnimation expandAnimation = new ViewExpandAnimation(footer);
					footer.startAnimation(expandAnimation);
				}
			});

			btn_mback = (Button)this.findViewById(R.id.btn_mback);
			btn_mback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SearchActivity.this.finish();
				}
			});
		}
	}

	/**
	 * 获取更多搜索结果
	 * 
	 * @param isClear 是否清空已有列表
	 */
	private void getSearchMovieList(final boolean isClear) {
		// "-1" requests the first page. On load-more the cursor is the last movie's online_time;
		// after a page ending with online_time "1400", the next key is SEARCH_URL + keyword +
		// "1400".
		String online_time = "-1";
		if (mList != null && mList.size() > 0 && !isClear) {
			online_time = mList.get(mList.size() - 1).getOnline_time();
		}
		Logger.info("onlie_time:"+online_time);
		final String cacheKey = AppConfig.SEARCH_URL + keyword + online_time;
		// A hit skips the network and the loading dialog, and leaves the stored update time
		// unchanged.
		String cacheMovielist = ConfigCache.getUrlCache(cacheKey);
		if (cacheMovielist == null) {
			AjaxParams params = new AjaxParams();
			params.put("platform", "android");
			params.put("keyword", keyword);
			params.put("ver", Tag.VerNum);
			params.put("online_time", online_time);
			fh.post(AppConfig.SEARCH_URL, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					UILoadTools.showLoading(SearchActivity.this, "数据载入中");
				}

				@Override
				public void onSuccess(Object t) {
					Logger.info(t.toString());
					// Records the fetch time under the keyword; onLoadOver shows it as the
					// last-update text.
					UtilsTools.setTagString(mContext, keyword,
							UtilsTools.getDate());
					// The reply is cached before parsing, so a reply that fails to parse is served
					// from the cache on the next request with the same keyword and cursor.
					ConfigCache.setUrlCache((String) t, cacheKey);
					excuteJson(t.toString(), isClear);
					onLoadOver();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Failure only resets the indicators; mList stays as it was.
					onLoadOver();
				}
			});
		} else {
			excuteJson(cacheMovielist, isClear);
			onLoadOver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 上拉
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 0 表示无网络
		if (AppApplication.mNetWorkState != 0) {
			getSearchMovieList(false);
		} else {
			Toast.makeText(mContext, "没网你怎么看更多...", Toast.LENGTH_SHORT)
					.show();
			onLoadOver();
		}
	}

	/**
	 * 下拉
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 0 表示无网络
		if (AppApplication.mNetWorkState != 0) {
			getSearchMovieList(true);
		} else {
			Toast.makeText(mContext, "没网你怎么刷新...", Toast.LENGTH_SHORT).show();
			onLoadOver();
		}
	}

	/**
	 * 加载结束
	 */
	public void onLoadOver() {
		// Both header and footer are completed whatever started the load, because this one method
		// ends every path.
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("最后更新:"
				+ UtilsTools.getTagString(mContext, keyword));
		UILoadTools.stopLoading();
	}

	/**
	 * A status other than 1 changes nothing. With isclear set, the list is cleared only once a
	 * non-empty page arrives, so an empty refresh keeps the old rows in mList. y_read is read as
	 * an int, so a non-numeric value throws like a missing field.
	 */
	public void excuteJson(String json, boolean isclear) {
		try {
			JSONObject result = new JSONObject(json);
			int status = result.getInt("status");
			if (status == 1) {
				JSONArray list = result.getJSONArray("movies");
				// An empty reply to a first load or refresh hides the list and shows the
				// request button. An empty load-more page keeps the list.
				if (list.length() != 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					if (isclear) {
						mList.clear();
					}
					for (int i = 0; i < list.length(); i++) {
						MovieInfo mi = new MovieInfo();
						JSONObject obj = list.getJSONObject(i);
						mi.setId(obj.getString("id"));
						mi.setName(obj.getString("name"));
						mi.setAuthor(obj.getString("author"));
						mi.setActor(obj.getString("actor"));
						mi.setIntro(obj.getString("intro"));
						mi.setBpic(obj.getString("bpic"));
						mi.setSpic(obj.getString("spic"));
						mi.setTag(obj.getString("tags"));
						mi.setZoneid(obj.getString("zoneid"));
						mi.setScore(obj.getString("score"));
						mi.setShowtime(obj.getString("showtime"));
						mi.setComing(obj.getString("coming"));
						mi.setComing_time(obj.getString("coming_time"));
						mi.setSub_title(obj.getString("sub_title"));
						mi.setJian(obj.getString("jian"));
						mi.setDing(obj.getString("ding"));
						mi.setCai(obj.getString("cai"));
						mi.setPlayed(obj.getString("played"));
						mi.setSize(obj.getString("size"));
						mi.setOr_key(obj.getString("or_key"));
						mi.setY_read(obj.getInt("y_read"));
						mi.setOnline_time(obj.getString("online_time"));
						mi.setHot(obj.getString("hot"));
						mList.add(mi);
					}
					pAdapter.notifyDataSetChanged();
					Logger.info("查找电影数据请求完毕：" + mList.size());
				} else if (isclear) {
					Toast.makeText(mContext, "没有查到你要的数据哦",
							Toast.LENGTH_SHORT).show();
					lly_qiupian.setVisibility(View.VISIBLE);
					mPullToRefreshView.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			// The adapter is still notified after a parse error, so movies appended before the
			// failing entry, possibly after a clear, are displayed.
			pAdapter.notifyDataSetChanged();
			Logger.error(e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Back finishes the activity and also passes the key on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}

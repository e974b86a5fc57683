/*
 * Shows a paged movie list for one tag, taken from the TagInfo extra "taginfo", with pull-down
 * refresh and pull-up load-more. Both gestures go through getTagMovieList, which builds a cursor
 * from the last loaded item's online_time. It reads a cached response for that cursor or posts to
 * AppConfig.TAG_MOVIES, and hands the JSON to excuteJson, which fills mList and notifies the
 * adapter. onLoadOver closes both refresh indicators and labels the header with the date stored
 * for this tag on the last successful fetch. mList, tag, fh and the adapter are shared state, set
 * up in onCreate only when the extra is present.
 */
package com.obrefen.moviepic.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.anmi.ViewExpandAnimation;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.TagInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieAdapter;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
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
 * 按标签显示的电影列表
 * 
 */
public class TagActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView = null;
	private ListView listView = null;
	private MovieAdapter pAdapter = null;
	private Context mContext = null;
	private ArrayList<MovieInfo> mList = new ArrayList<MovieInfo>();

	private FinalHttp fh = null;

	/**
	 * Tag id that is sent as the "tag" parameter and used in the cache key and the stored refresh
	 * date; onCreate replaces it with ti.tagid.
	 */
	private String tag = "0";

	private TagInfo ti = null;

	private Button btn_mback = null;
	private TextView tag_name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		mContext = this;
		ti = (TagInfo) getIntent().getSerializableExtra("taginfo");
		// Without the extra only a toast is shown; the views, listeners, fh and the adapter stay
		// null and no load starts.
		if (ti == null) {
			Toast.makeText(this, "参数传递错误，请检查是否是最新版本",
					Toast.LENGTH_SHORT).show();
		} else {
			tag = ti.tagid;

			tag_name = (TextView) findViewById(R.id.tag_name);
			tag_name.setText(ti.name);

			mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
			listView = (ListView) findViewById(R.id.movieslist);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);

			// 初始化数据，加载listview
			mList.clear();
			fh = new FinalHttp();
			pAdapter = new MovieAdapter(mContext, mList);
			listView.setAdapter(pAdapter);
			// The first load passes true, so the cursor is "-1".
			getTagMovieList(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// Tapping a row runs ViewExpandAnimation on that row's introlayout child
					// instead of opening another screen.
					View footer = v.findViewById(R.id.introlayout);
					ViewExpandAnimation expandAnimation = new ViewExpandAnimation(footer);
					footer.startAnimation(expandAnimation);
				}
			});

			btn_mback = (Button) findViewById(R.id.btn_mback);
			btn_mback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void getTagMovieList(final boolean isClear) {
		// The cursor is "-1" when the list is empty or isClear is true. Otherwise it is the last
		// item's online_time, so a footer pull after items ending at online_time T sends T as
		// online_time.
		String online_time = "-1";
		if (mList != null && mList.size() > 0) {
			if (isClear) {
				online_time = "-1";
			} else {
				online_time = mList.get(mList.size() - 1).getOnline_time();
			}
		}
		Logger.info("onlie_time:" + online_time);
		// The key joins the URL, the tag and the cursor, so tag "5" with cursor "-1" gives
		// TAG_MOVIES + "5-1". A non-null cache entry skips the network and shows no loading
		// dialog, but still calls onLoadOver.
		final String cacheKey = AppConfig.TAG_MOVIES + tag + online_time;
		String cacheMovielist = ConfigCache.getUrlCache(cacheKey);
		if (cacheMovielist == null) {
			AjaxParams params = new AjaxParams();
			params.put("platform", "android");
			params.put("tag", tag);
			params.put("ver", Tag.VerNum);
			params.put("online_time", online_time);
			fh.post(AppConfig.TAG_MOVIES, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					UILoadTools.showLoading(TagActivity.this, "数据载入中");
				}

				@Override
				public void onSuccess(Object t) {
					// Stores today's date for this tag; onLoadOver reads it back for the header's
					// last-update label.
					UtilsTools.setTagString(mContext, tag, UtilsTools.getDate());
					// The raw response is cached before excuteJson checks its status, so a reply
					// whose status is not 1 is cached too.
					ConfigCache.setUrlCache((String) t, cacheKey);
					excuteJson(t.toString(), isClear);
					onLoadOver();
					UILoadTools.stopLoading();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A failure only resets the refresh views and the loading dialog; mList and
					// the cache keep their contents.
					onLoadOver();
					UILoadTools.stopLoading();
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

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// When the state is 0 the load is skipped, but onLoadOver still runs so the footer
		// indicator does not stay in its loading state.
		if (AppApplication.mNetWorkState != 0) {
			getTagMovieList(false);
		} else {
			Toast.makeText(mContext, "没网你怎么看更多...", Toast.LENGTH_SHORT).show();
			onLoadOver();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Same guard as the footer, but passes true, so the request starts again from cursor "-1"
		// and the list is replaced when data arrives.
		if (AppApplication.mNetWorkState != 0) {
			getTagMovieList(true);
		} else {
			Toast.makeText(mContext, "没网你怎么刷新...", Toast.LENGTH_SHORT).show();
			onLoadOver();
		}
	}

	public void onLoadOver() {
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("最后更新:"
				+ UtilsTools.getTagString(mContext, tag));
	}

	public void excuteJson(String json, boolean isclear) {
		try {
			JSONObject result = new JSONObject(json);
			int status = result.getInt("status");
			// Only status 1 is handled; any other status leaves mList and the adapter untouched
			// and shows no message.
			if (status == 1) {
				JSONArray list = result.getJSONArray("movies");
				// An empty page shows a toast and keeps the current list, even on a clearing
				// refresh, because mList.clear runs only when items arrived.
				if (list.length() == 0) {
					Toast.makeText(mContext, "别刷了,没有数据了哦", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (isclear) {
						mList.clear();
					}
					// A missing or mistyped field throws JSONException. Items added before it stay
					// in mList, and the adapter is still notified.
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
						mi.setOnline_time(obj.getString("online_time"));
						mi.setSize(obj.getString("size"));
						mi.setOr_key(obj.getString("or_key"));
						// y_read is read with getInt, so a non-numeric value throws in the same
						// way as a missing field.
						mi.setY_read(obj.getInt("y_read"));
						mi.setHot(obj.getString("hot"));
						mList.add(mi);
					}
					pAdapter.notifyDataSetChanged();
					Logger.info("TAG电影数据请求完毕：" + mList.size());
				}
			}
		} catch (JSONException e) {
			pAdapter.notifyDataSetChanged();
			Logger.error(e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back calls finish, and every key, back included, is still passed to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Lists movies found for a keyword read from a QR scan, passed as the "result" extra. Each page of
 * results comes from the URL cache when present, and otherwise from a FinalHttp POST whose raw
 * response is then cached. excuteJson parses the response into mList, which MovieAdapter shows
 * inside a pull-to-refresh list. Pulling the header reloads from the start. Pulling the footer
 * only ends the refresh. An empty result hides the list and shows the request-a-movie button
 * instead.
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

public class QRSearchActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView mPullToRefreshView = null;

	private LinearLayout lly_qiupian = null;

	private Button btn_qiupian = null;

	private ListView listView = null;
	private MovieAdapter pAdapter = null;
	private Context mContext = null;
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

		keyword = getIntent().getStringExtra("result");
		
		// A missing or empty keyword leaves the screen with only its layout: no listeners, adapter
		// or request are set up.
		if(keyword == null || keyword.length() < 1) {
			Toast.makeText(this, "参数传递错误，请检查是否是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		
		tag_name = (TextView)findViewById(R.id.tag_name);
		tag_name.setText("二维码查找");
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		listView = (ListView) findViewById(R.id.movieslist);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mList.clear();

		lly_qiupian = (LinearLayout) findViewById(R.id.lly_qiupian);
		// 求片按钮点击
		btn_qiupian = (Button) findViewById(R.id.btn_qiupian);
		btn_qiupian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityTools.openQiuPian(mContext);
				finish();
			}
		});

		fh = new FinalHttp();

		pAdapter = new MovieAdapter(mContext, mList);
		listView.setAdapter(pAdapter);

		// The first load passes true, so any earlier results are replaced.
		getSearchMovieList(true); 
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Tapping a row animates that row's own intro section open or closed instead of
				// opening another screen.
				View footer = v.findViewById(R.id.introlayout);
				ViewExpandAnimation expandAnimation = new ViewExpandAnimation(footer);
				footer.startAnimation(expandAnimation);
			}
		});
		
		btn_mback = (Button)findViewById(R.id.btn_mback);
		btn_mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 获取搜索结果
	private void getSearchMovieList(final boolean isClear) {
		// Paging cursor: "-1" for a fresh load, otherwise the online_time of the last movie
		// already listed.
		String online_time = "-1";
		if (mList != null && mList.size() > 0 && !isClear) 
			online_time = mList.get(mList.size() - 1).getOnline_time();
		Logger.info("onlie_time:" + online_time);

		// The key joins URL, keyword and cursor, so each keyword and page is cached separately.
		// For keyword "abc" on a fresh load the key ends in "abc-1".
		final String cacheKey = AppConfig.QRSEARCH_URL+keyword+online_time;
		String cacheMovielist = ConfigCache.getUrlCache(cacheKey);
		// A cache hit is parsed at once, without the loading dialog or a network call.
		if(cacheMovielist==null)
		{
			AjaxParams params = new AjaxParams();
			params.put("platform", "android");
			params.put("seedkey", keyword);
			params.put("ver", Tag.VerNum);
			params.put("online_time", online_time);
			fh.post(AppConfig.QRSEARCH_URL, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					UILoadTools.showLoading(QRSearchActivity.this, "数据载入中");
				}

				@Override
				public void onSuccess(Object t) {
					Logger.info(t.toString());
					// Stores today's date under the keyword, and onLoadOver shows it as the last
					// update time.
					UtilsTools.setTagString(mContext, keyword, UtilsTools.getDate());
					ConfigCache.setUrlCache((String) t, cacheKey);
					excuteJson(t.toString(), isClear);
					onLoadOver();
					UILoadTools.stopLoading();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// On failure the list keeps its current items; only the refresh indicators and
					// the loading dialog are cleared.
					onLoadOver();
					UILoadTools.stopLoading();
				}
			});
		}else{
			excuteJson(cacheMovielist, isClear);
			onLoadOver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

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
		// No further pages are requested here; the footer refresh is just ended.
		onLoadOver();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A network state of 0 means no connection, so the refresh is ended without a request.
		if (AppApplication.mNetWorkState != 0)
			getSearchMovieList(true);
		else {
			Toast.makeText(mContext, "没网你怎么刷新...", Toast.LENGTH_SHORT).show();
			onLoadOver();
		}
	}

	/**
	 * Ends both header and footer refreshes, labelling the header with the date last stored for
	 * this keyword.
	 */
	public void onLoadOver() {
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("最后更新:" + UtilsTools.getTagString(mContext, keyword));
	}

	/**
	 * Does nothing unless status is 1. A non-empty movies array makes the list visible, clears
	 * mList when isclear is true, appends each parsed movie and notifies the adapter. An empty
	 * array leaves mList untouched, shows a toast and the request-a-movie button, and hides the
	 * list.
	 */
	public void excuteJson(String json, boolean isclear) {
		try {
			JSONObject result = new JSONObject(json);
			int status = result.getInt("status");

			if (status == 1) {
				JSONArray list = result.getJSONArray("movies");

				if (list.length() != 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);

					if (isclear)
						mList.clear();

					for (int i = 0; i < list.length(); i++) {
						MovieInfo mi = new MovieInfo();
						JSONObject obj = list.getJSONObject(i);

						// getString and getInt throw on a missing field, which stops parsing the
						// rest of the array. The error is logged and the adapter is still notified.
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
						// y_read is the one field read as an int; a non-numeric value throws
						// JSONException like a missing field does.
						mi.setY_read(obj.getInt("y_read"));
						mi.setOnline_time(obj.getString("online_time"));
						mi.setHot(obj.getString("hot"));

						mList.add(mi);
					}

					pAdapter.notifyDataSetChanged();
					Logger.info("查找电影数据请求完毕：" + mList.size());
				} else {
					Toast.makeText(mContext, "没有查到你要的数据哦", Toast.LENGTH_SHORT)
							.show();
					lly_qiupian.setVisibility(View.VISIBLE);
					mPullToRefreshView.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			pAdapter.notifyDataSetChanged();
			Logger.error(e.getMessage());
		}
	}

	// 按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key event still reaches the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		{				
			finish();
		}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

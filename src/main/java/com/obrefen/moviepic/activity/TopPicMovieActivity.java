/*
 * Shows a paged movie grid for the topic given in the "tagid" extra, driven by PullToRefreshView's
 * header and footer. loadMovies either replays a cached response or requests the topic URL with
 * app and user parameters. handleResponse clears the list on a first page, appends new movies,
 * caches the raw text and moves skipCount and baseTime on. Both paths end in updateRefreshTime,
 * which stops the spinner and shows the last refresh time. A tapped movie is opened through
 * AppUtils.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.cache.CacheUtil;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.config.ApiConfig;
import com.obrefen.common.PrefKeys;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieAdapter;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnFooterRefreshListener;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnHeaderRefreshListener;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class TopPicMovieActivity extends GraphBaseActivity implements OnHeaderRefreshListener,OnFooterRefreshListener {
	private ImageView backButton = null;
	private TextView titleView = null;
	private GridView movieGrid = null;
	private PullToRefreshView refreshView = null;
	
	ArrayList movies = new ArrayList();
	
	private MovieAdapter movieAdapter = null;
	
	Context context = null;
	
	/**
	 * sortType, filterType and genre keep "0" in this class and only feed the cache key; tagId is
	 * replaced from the intent and sent as "topicid".
	 */
	private String sortType = "0";
	private String filterType = "0";
	private String tagId = "0";
	private String genre = "0";
	/**
	 * skipCount is never sent with the request; it serves the cache key and the first-page test in
	 * handleResponse.
	 */
	private String skipCount = "0";
	private String baseTime = "0";
	
	
	private String tagName = "";
	
	final void handleResponse(String response){
		try {
			JSONObject responseObject = new JSONObject(response);
			int status = responseObject.getInt("status");
			
			
			// The clear happens before the status check, so a first-page answer with an error
			// status still empties the grid.
			if(Integer.valueOf(skipCount).intValue() == 0){
				movies.clear();
				if(movieAdapter != null)
					movieAdapter.notifyDataSetChanged();
			}
			
			if(status == 1){
				JSONArray jsonArray = responseObject.getJSONArray("movies");
				// An empty array only shows a toast: nothing is cached and the cursor stays put,
				// so the next footer pull asks for the same page.
				if(jsonArray.length()==0){
					Toast.makeText(context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
				}else {
					movies.addAll(JsonParser.parseMovies(jsonArray));
					
					// Saved before the cursor advances, so the key matches the one loadMovies read
					// for this request.
					CacheUtil.saveCache(response, ApiConfig.TOPIC_MOVIES_URL + sortType + filterType + tagId + genre + skipCount + baseTime);
					// After a first page of 20 movies, skipCount becomes "20" and baseTime is
					// taken from movie 19.
					skipCount = String.valueOf(movies.size());
					if(movies.size() > 0){
						baseTime = ((V3MovieInfo)movies.get(movies.size() - 1)).baseTime;
					}
					// The adapter is created on the first non-empty answer, so the grid has none
					// until then.
					if(movieAdapter == null){
						movieAdapter = new MovieAdapter(context, movies);
						movieGrid.setAdapter(movieAdapter);
					}else {
						movieAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// A non-1 status shows the "error" field; if that field is missing, getString
				// throws and the JSONException toast appears instead.
				Toast.makeText(context, "state:" + responseObject.getString("error"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(context, "JSONException:"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	private void loadMovies(){
		// a cached response for the same query is used instead of a request
		String cacheContent = CacheUtil.readCache(ApiConfig.TOPIC_MOVIES_URL + sortType + filterType + tagId + genre + skipCount + baseTime);
		if(cacheContent == null){
			RequestParams rp = new RequestParams();
	        rp.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
	        rp.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
	        rp.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
	        rp.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);

	        rp.put("topicid", tagId);
	        rp.put("base_time", baseTime);
	        // The page size is fixed at 20 in the request, whatever the cursor.
	        rp.put("limit", "20");
	        HttpUtil.request(context, ApiConfig.TOPIC_MOVIES_URL, rp, new MovieResponseListener(this));
		}else {
			// A cache hit completes synchronously, so the refresh is ended here; a network answer
			// ends it in MovieResponseListener.
			handleResponse(cacheContent);
			updateRefreshTime();
		}
	}
	
	@Override
	public final void onHeaderRefresh(PullToRefreshView view) {
		// Resetting both makes handleResponse treat the answer as a first page and clear the list.
		skipCount = "0";
		baseTime = "0";
		loadMovies();
	}
	
	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		loadMovies();
	}
	
	/**
	 * Called once loadMovies has its answer, from the cache or the network.
	 */
	public final void updateRefreshTime(){
		refreshView.onRefreshComplete();
		// This only displays the time stored under TOPIC_REFRESH_TIME; nothing here records a new
		// time.
		refreshView.setLastUpdated("最后更新:" + HttpUtil.getRefreshTime(context, PrefKeys.TOPIC_REFRESH_TIME));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_title_layout);
		context = this;
		
		Intent intent = getIntent();
		tagId = intent.getStringExtra("tagid");
		
		// Without "tagid", nothing is wired or loaded, and the screen stays blank.
		if(tagId == null){
			Toast.makeText(this, "参数传递错误，请检查是否是最新版本", Toast.LENGTH_SHORT).show();
		}else {
			tagName = intent.getStringExtra("tagname");
			backButton = (ImageView)findViewById(R.id.iv_topic_back);
			backButton.setOnClickListener(new TopPicBackClickListener(this));
			titleView = (TextView)findViewById(R.id.tv_topic_title);
			titleView.setText(tagName);
			
			refreshView = (PullToRefreshView)findViewById(R.id.refresh_view_topic);
			refreshView.setOnFooterRefreshListener(this);
			refreshView.setOnHeaderRefreshListener(this);
			
		    movieGrid = (GridView)findViewById(R.id.template_grid);
		    // refreshView and movieGrid must be set before this call, because a cache hit runs
		    // handleResponse and updateRefreshTime at once.
		    loadMovies();
		    movieGrid.setOnItemClickListener(new MovieItemClickListener(this));
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithAnimation();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


	/** Hands the answer on. */
	static final class MovieResponseListener extends TextHttpResponseHandler {
		private final TopPicMovieActivity activity;

		MovieResponseListener(TopPicMovieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleResponse(response);
			activity.updateRefreshTime();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
			// On failure the cursor is unchanged, so a footer pull retries the same page.
			activity.updateRefreshTime();
		}
	}

	/** Leaves the screen. */
	static final class TopPicBackClickListener implements View.OnClickListener {
		private final TopPicMovieActivity activity;

		TopPicBackClickListener(TopPicMovieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finishWithAnimation();
		}
	}

	/** Opens the tapped movie. */
	static final class MovieItemClickListener implements AdapterView.OnItemClickListener {
		private final TopPicMovieActivity activity;

		MovieItemClickListener(TopPicMovieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position indexes movies directly because the adapter wraps this same list.
			AppUtils.fetchBaseInfoAndOpen(activity, "1", ((V3MovieInfo) activity.movies.get(position)).id, true);
		}
	}
}

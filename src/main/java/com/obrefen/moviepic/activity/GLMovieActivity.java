/*
 * Searches films by keyword and returns the one the user taps to the caller. Each search posts the
 * w_base_film command with a paging cursor (lastId), a page size and the keyword.
 * handleSearchResponse fills the shared movies list that backs the grid. A new search or a
 * pull-to-refresh resets the cursor to "0", which makes the next response replace the list instead
 * of adding to it. A tap puts the chosen MovieBean in the result and finishes.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.MovieBean;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieGridAdapter2;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.ActivityUtil;
import com.obrefen.util.AppConstants;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索影片
 */
public class GLMovieActivity extends SwipeActivity implements OnClickListener{
	private Context context;
	private ImageView backButton;
	private PullToRefreshScrollView refreshLayout;
	private NoScrollGridView movieGrid;
	/**
	 * Sent as "gmcmd" for every search.
	 */
	private String queryCommand = "w_base_film";
	/**
	 * The grid adapter is built over this same list, so it is only changed in place and
	 * notifyDataSetChanged is then called.
	 */
	ArrayList<MovieBean> movies = new ArrayList<MovieBean>();
	private MovieGridAdapter2 movieAdapter = null;
	EditText searchInput = null;
	private Button searchButton = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gemovie);
		context = this;
		backButton = (ImageView)findViewById(R.id.tool_back);
		backButton.setOnClickListener(this);
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.activity_pull_container);
		refreshLayout.setLoadingDrawable(this.getResources().getDrawable(R.drawable.ic_launcher));
		refreshLayout.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Refresh waits 1 s, then resets paging and reloads the current query. search with an
				// empty key only shows the empty-query toast and sends no request.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						lastId = "0";
						search(keyword);
						if(TextUtils.isEmpty(keyword)){
							// An empty keyword sends no request, so the refresh indicator has to
							// be closed here. Otherwise the finally block in handleSearchResponse
							// closes it.
							refreshLayout.onRefreshComplete();
						}
					}
				}, 1000);
			}
		});
		movieGrid = (NoScrollGridView)findViewById(R.id.activity_gemovie_grid);
		movieAdapter = new MovieGridAdapter2(context, movies);
		movieGrid.setAdapter(movieAdapter);
		movieGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				MovieBean movieBean = movies.get(position);
				Intent intent = new Intent();
				intent.putExtra("movieBean", movieBean);
				// The result code is AppConstants.REQUEST_MOVIEBEAN, with the film under the
				// "movieBean" extra.
				setResult(AppConstants.REQUEST_MOVIEBEAN, intent);
				goBack();
			}
		});
		searchInput = (EditText)findViewById(R.id.activity_home_searchmsg);
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					// A new query resets the cursor and empties the list before the request, so
					// results from an older keyword do not mix in.
					lastId = "0";
					movies.clear();
					search(searchInput.getText().toString());
				}
				return false;
			}
		});
		searchButton = (Button)findViewById(R.id.activity_home_search);
		searchButton.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is routed through goBack so the keyboard is hidden and the exit animation
			// plays.
			goBack();
			break;

		default:
			break;
		}
		return false;
	}
	public final void goBack(){
		// The soft keyboard is hidden before finish, and the exit animation is set right after it.
		ActivityUtil.hideSoftInput(context);
		finish();
		overridePendingTransition(0, R.anim.activity_exit);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tool_back:
			goBack();
			break;
		case R.id.activity_home_search:
			lastId = "0";
			movies.clear();
			search(searchInput.getText().toString());
			break;
		default:
			break;
		}
	}
	/**
	 * Paging cursor. "0" means the first page, and after each response it holds the id of the last
	 * film in the list.
	 */
	String lastId = "0";
	private String pageSize = "20";
	/**
	 * The last non-empty key searched, which refresh reuses.
	 */
	String keyword = "";
	public final void search(String key){
		Log.e("GeMovie", "key:"+key);
		// A null or empty key only toasts, and keyword keeps its previous value.
		if(TextUtils.isEmpty(key)){
			Toast.makeText(context, "你还没说你要搜啥呢", Toast.LENGTH_SHORT).show();
		}else{
			this.keyword = key;
			if(NetworkUtil.isNetworkAvailable(context)){
			try {
					JSONObject reqJo = JsonParser.getBaseRequest();
						reqJo.put("gmcmd", queryCommand);
						JSONObject contentJo = new JSONObject();
						contentJo.put("lastid",lastId+"");
						contentJo.put("limit",pageSize);
						contentJo.put("keyword",key);
						Log.e("GeMovie", ""+contentJo.toString());
					reqJo.put("gmc", URLEncoder.encode(contentJo.toString(),"utf-8"));
					HttpUtil.request(context,reqJo.toString(), new String2BodyCallBack(){
						@Override
						public void onLoadingSuccess(String body) {
							handleSearchResponse(body);
						}
					});
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Handles only status 1. It URL-decodes "content", parses it as JSON, and reads the "films"
	 * array of id and name objects. Any other status toasts the server message.
	 */
	public final void handleSearchResponse(String response){
		try {
			JSONObject resJo = new JSONObject(response);
			if(resJo.getInt("status")==1){
				String content = resJo.getString("content");
				content = URLDecoder.decode(content, "utf-8");
				JSONObject contentJo = new JSONObject(content);
				//初始化标志
				if(lastId.equals("0")){
					movies.clear();
				}
				// Each film must have "id" and "name". A missing key throws, which stops the loop
				// and skips the notify, but films already added stay in the list.
				JSONArray filmsJa = contentJo.getJSONArray("films");
				for(int i = 0; i < filmsJa.length(); i++){
					MovieBean movieBean = new MovieBean();
					JSONObject filmJo =  filmsJa.getJSONObject(i);
					movieBean.id = filmJo.getString("id");
					movieBean.name = filmJo.getString("name");
					movies.add(movieBean);
				}
				// For example, if a first page returns ids "a", "b" and "c", lastId becomes "c". A
				// later page with no films leaves the list non-empty, so the cursor stays and no
				// toast appears.
				if(movies.size()>0){
					lastId = movies.get(movies.size()-1).id;
				}else{
					Toast.makeText(context, "啥都没搜到", Toast.LENGTH_SHORT).show();
				}
				ActivityUtil.hideSoftInput(context);
				movieAdapter.notifyDataSetChanged();
			}else{
				String message = resJo.getString("message");
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Log.e("GeMovie", "JSONException:"+e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e("GeMovie", "JSONException:"+e.getMessage());
		}finally{
			// The refresh indicator is closed on every outcome, including parse errors.
			if(refreshLayout!=null){
				refreshLayout.onRefreshComplete();
			}
		}
	}
	
	
	
	
}

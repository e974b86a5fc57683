/*
 * Lists the user's already published graphs so one can be picked and returned to the caller.
 * loadGraphs first shows any cached copy for the current cursor, then asks the server with the
 * w_my_graph command. parseGraphs renders either body into the shared graphs list and caches
 * successful network replies under the same key. A tap returns the chosen WMovieInfo under "wmi"
 * with result code 200.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.GraphGridAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择已发布的微图解
 */
public class GlPreviousActivity extends SwipeActivity implements OnClickListener,OnItemClickListener{
	Context context;
	private ImageView backButton;
	private PullToRefreshScrollView refreshLayout;
	private NoScrollGridView gridView;
	/**
	 * Sent as "gmcmd", and also the prefix of the cache key.
	 */
	private String queryCommand = "w_my_graph";
	/**
	 * The grid adapter is built over this list, so it is changed in place.
	 */
	private ArrayList<WMovieInfo> graphs = new ArrayList<WMovieInfo>();
	private GraphGridAdapter graphAdapter;
	private Animation enterAnimation = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gepre);
		context = this;
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.activity_pull_container);
		refreshLayout.setLoadingDrawable(this.getResources().getDrawable(R.drawable.ic_launcher));
		refreshLayout.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						// loadGraphs shows any stored entry first, then queries the network.
						baseTime = "0";
						loadGraphs();
						// The indicator is closed as soon as the request is sent, before the reply
						// arrives.
						refreshLayout.onRefreshComplete();
					}
				}, 1000);
			}
		});
		enterAnimation = AnimationUtils.loadAnimation(context,
				R.anim.activity_enter);
		backButton = (ImageView)findViewById(R.id.tool_back);
		backButton.setOnClickListener(this);
		gridView = (NoScrollGridView)findViewById(R.id.activity_gepre_grid);
		graphAdapter = new GraphGridAdapter(context, graphs);
		gridView.setAdapter(graphAdapter);
		gridView.setOnItemClickListener(this);
		// The first load runs once the grid and adapter are ready, because parseGraphs notifies
		// the adapter.
		loadGraphs();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tool_back:
			goBack();
			break;
		default:
			break;
		}
	}
	/**
	 * 返回
	 */
	private void goBack(){
		finish();
		overridePendingTransition(0,R.anim.activity_exit);
	}
	
	/**
	 * Cursor sent as "basetime". "0" is the first page, and refresh resets it to "0".
	 */
	String baseTime = "0";
	/**
	 * Sent as "limit".
	 */
	private String pageSize = "20";
	/**
	 * 加载微图列表
	 */
	public final void loadGraphs(){
		// Example key: "w_my_graph0". A null from the cache means a miss; a hit is shown first and
		// the network is still queried.
		String key = queryCommand+baseTime;
		String json =  CacheUtil.getCache(key);
		if(json!=null){
			parseGraphs(json);
		}
			try {
				JSONObject reqJo = JsonParser.getBaseRequest();
					reqJo.put("gmcmd", queryCommand);
					JSONObject contentJo = new JSONObject();
					contentJo.put("basetime",baseTime);
					contentJo.put("limit",pageSize);
				reqJo.put("gmc", URLEncoder.encode(contentJo.toString(),"utf-8"));
				HttpUtil.request(context,reqJo.toString(), new String2BodyCallBack(){
					@Override
					public void onLoadingSuccess(String body) {
						parseGraphs(body);
					}
				});
			} catch (Exception e) {
				Log.e("GephPrevious", ""+e.getMessage());
			}
	}

	/**
	 * Parses both cached bodies and network replies, which share one format because the raw reply
	 * body is what gets cached.
	 */
	public final void parseGraphs(String body){
		try {
			JSONObject resJo = new JSONObject(body);
			if(resJo.getInt("status")==1){
				String content = resJo.getString("content");
				content = URLDecoder.decode(content, "utf-8");
				Log.e("GephPrevious", ""+content);
				JSONObject contentJo = new JSONObject(content);
				// The list is cleared before every parse, so the network reply replaces a cached
				// render instead of adding to it.
				graphs.clear();
				JSONArray mygraphsJa = contentJo.getJSONArray("mygraphs");
				Log.e("GephPrevious", "mygraphs:"+mygraphsJa.toString());
				//初始化标志
				if(baseTime.equals("0")){
					graphs.clear();
				}
				// JsonParser.parseGraphList turns the raw array into WMovieInfo items.
				ArrayList<WMovieInfo> infos = JsonParser.parseGraphList(mygraphsJa);
				graphs.addAll(infos);
				// This also fires when an empty cached body is parsed, so the toast can appear
				// once for the cache and again for the network.
				if(graphs.size()==0){
					Toast.makeText(context, "我们找不到你发不过的微图解哦", Toast.LENGTH_LONG).show();
				}
				graphAdapter.notifyDataSetChanged();
				
				// Only status 1 bodies are stored. The key queryCommand+baseTime is the one
				// loadGraphs reads, while saveCache takes the body first and the key second.
				CacheUtil.saveCache(body, queryCommand+baseTime);
			}
		} catch (JSONException e) {
			// A status other than 1 is ignored and shows nothing.
			Log.e("GephPrevious", "JSONExceptionxx:"+e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e("GephPrevious", "UnsupportedEncodingException:"+e.getMessage());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;

		default:
			break;
		}
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same list the adapter shows.
		WMovieInfo item = graphs.get(position);
        Intent intent = new Intent();
        intent.putExtra("wmi", item);
		setResult(200, intent);
		goBack();
	}
}

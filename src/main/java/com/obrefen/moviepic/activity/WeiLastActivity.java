/*
 * Lists the user's own graphs (command "w_my_graph") in a grid and returns the tapped one to the
 * caller as a WMovieInfo under "wmi" with result 200. loadGraphs uses a cached response stored
 * under command plus baseTime if one exists; otherwise it posts a request whose reply goes to
 * GraphsResponseCallback. parseGraphs decodes the URL-encoded content, refills graphList,
 * refreshes the adapter and stores the raw response in the cache.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.GraphAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiLastActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
		Context 											context;
		private PullToRefreshScrollView 			refreshView;
		private NoScrollGridView 					graphGrid;
		private ArrayList 											graphList;

		private GraphAdapter 										graphAdapter;
		/**
		 * Together with baseTime it forms the cache key; the first page is stored under
		 * "w_my_graph0".
		 */
		private String 												command = "w_my_graph";
		/**
		 * "0" marks the first page; parseGraphs clears the list in that case.
		 */
		String 														baseTime = "0";
		private String												limit = "20";
		private ImageView 											backButton;
		private Button 												confirmButton=null;
		private Animation 											animation=null;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_last_cut_layout);
			graphList = new ArrayList();
			context = this;
			refreshView = (PullToRefreshScrollView) findViewById(R.id.weiplaza_scroll_view);
			Drawable drawable = getResources().getDrawable(R.drawable.backimage_pullup);
			refreshView.setLoadingDrawable(drawable);
			refreshView.setOnRefreshListener(new GraphsRefreshListener(this));
			animation = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
			backButton = (ImageView) findViewById(R.id.last_back);
			backButton.setOnClickListener(this);
			graphGrid=(NoScrollGridView) findViewById(R.id.grid_graphs);
			graphAdapter = new GraphAdapter(context, graphList);
			graphGrid.setAdapter(graphAdapter);
			graphGrid.setOnItemClickListener(this);
			confirmButton=(Button) findViewById(R.id.btn_confirmid);
			confirmButton.setOnClickListener(this);
			loadGraphs();
		}

		
		public final void loadGraphs() {
			String cacheKey=command+baseTime;
			String cc = CacheUtil.getCache(cacheKey);
			// A hit in the cache skips the network and is parsed straight away.
			if(cc==null){
				try{
					JSONObject obj = JsonParser.createBaseParams();
					obj.put("gmcmd", command);

					JSONObject params = new JSONObject();
					params.put("basetime", baseTime);
					params.put("limit", this.limit);
					// The paging parameters are URL-encoded JSON placed in "gmc", next to "gmcmd"
					// in the base envelope.
					obj.put("gmc",URLEncoder.encode(params.toString(),"utf-8"));
					HttpUtil.postRequest(context, obj.toString(), new GraphsResponseCallback(this));	
				}catch(Exception e){
					// 请求失败时不做处理
				}
			}else{
				parseGraphs(cc);
			}
		}
		public final void parseGraphs(String content) {
			try {
				JSONObject obj = new JSONObject(content);
				// Only status 1 is handled; any other status leaves the grid unchanged with no
				// message.
				if (obj.getInt("status") == 1) {
					String c;
					// "content" is URL-encoded JSON holding the "mygraphs" array.
					c = URLDecoder.decode(obj.getString("content"),"utf-8");
					JSONObject jo = new JSONObject(c);
					// Clearing here means the grid shows only this response's graphs.
					graphList.clear();
					JSONArray graphs=jo.getJSONArray("mygraphs");					
					ArrayList list = JsonParser.parseGraphList(graphs);
		        	if(baseTime.equals("0")){
		        		graphList.clear();
		        	}
					graphList.addAll(list);
					if(graphList.size()==0){
						Toast.makeText(context, "我们找不到你发不过的微图解哦", Toast.LENGTH_LONG).show();
					}
					graphAdapter.notifyDataSetChanged();
					// The raw reply is stored under the same command plus baseTime key that
					// loadGraphs checks, so a later load with the same baseTime reads it.
					CacheUtil.putCache(content, command+baseTime);
				}
			} catch (JSONException e) {
				// 数据格式错误时忽略
			} catch (UnsupportedEncodingException e) {
				// 编码不支持时忽略
			}
		}

		private void exitActivity(){
			this.finish();
			this.overridePendingTransition(0,R.anim.disappear);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Grid positions index graphList directly; each item is cast to WMovieInfo.
			WMovieInfo item = (WMovieInfo) graphList.get(position);
			Intent rsIntent = new Intent();
			rsIntent.putExtra("wmi", item);
			setResult(200, rsIntent);
			exitActivity();
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回
			case R.id.last_back:
				exitActivity();
				break;
			case R.id.btn_confirmid: 
				Intent rsIntent = new Intent();
				// Confirm also returns result 200, but without a "wmi" extra.
				setResult(200, rsIntent);
				exitActivity();			
				break;
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			// The back key finishes with no result set.
			case KeyEvent.KEYCODE_BACK: {
				exitActivity();
			}
				break;

			default:
				break;
			}
			return false;
		}
	}

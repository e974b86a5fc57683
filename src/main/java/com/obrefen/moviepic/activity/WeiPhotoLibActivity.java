/*
 * Shows a paged, searchable grid of galleries fetched from the server and passes a pick from a
 * child screen back to its caller. loadGalleries builds a cache key from the command, baseTime,
 * keyword and skip. A cached response goes straight to handleGalleryResponse; otherwise the
 * request is posted and the reply goes to GalleryLoadCallback. handleGalleryResponse fills the
 * galleries list that GalleryAdapter displays, then advances baseTime and skip so the next load
 * asks for the following page. search resets that paging state before loading, and
 * onActivityResult forwards child results using the result code the caller supplied.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.GalleryBean;
import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.cache.CacheUtil;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.GalleryAdapter;
import com.obrefen.util.ActivityUtil;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiPhotoLibActivity extends Activity implements View.OnClickListener{ 
	/**
	 * Sent as "gmcmd" and used as the prefix of every cache key, so loadGalleries and
	 * handleGalleryResponse build the same key.
	 */
	private String galleryCmd = "w_base_gallery";
	Context context;
	private PullToRefreshScrollView pullRefreshView;	
	private GridView gridView;
	private GalleryAdapter galleryAdapter;	
	private ImageView closeButton = null;
	ArrayList<GalleryBean> galleries = new ArrayList<GalleryBean>();
	private Button searchButton = null;
	private EditText searchInput = null;
	private LinearLayout emptyView = null;
	
	/**
	 * Comes from the "pos" extra (default -1) and is echoed back in the result for request codes
	 * 887 and 889.
	 */
	int position = -1;
	
	/**
	 * onCreate overwrites this with the "actionid" extra, which defaults to 0, so 889 holds only
	 * before onCreate runs.
	 */
	int resultCode = 889;
	boolean multi = true;
	private void closeActivity(){
		// Clears the shared WeiCacheBean before finishing, so the next screen does not see stale
		// data.
		CacheManager.getInstance(context).setCache((WeiCacheBean) null);
		ActivityUtil.onActivityClosed(context);
		WeiPhotoLibActivity.this.finish();
		overridePendingTransition(0, R.anim.wz_slide_out);
	}
	private String pageSize = "20";
	/**
	 * Paging state: skip is how many items are already held, and a baseTime of "0" marks a first
	 * page that replaces the list.
	 */
	String skip = "0",baseTime = "0";
	/**
	 * Sent as the keyword until search replaces it with the user's input.
	 */
	private String keyword = "0";
	/**
	 * 加载图集数据
	 */
	public final void loadGalleries(){
		// No separator is used; for example, the first unsearched load gives "w_base_gallery" +
		// "0" + "0" + "0" = "w_base_gallery000".
		String key = galleryCmd+baseTime+keyword+skip;
		String content = CacheUtil.getCache(key);
		if(content == null){
			// 没有缓存时请求服务器
			try{
				 
				JSONObject json = JsonParser.createBaseJson();
				json.put("gmcmd", galleryCmd);
				JSONObject gmc = new JSONObject();
				gmc.put("basetime", baseTime);
				gmc.put("skip", skip);
				gmc.put("limit", pageSize);
				gmc.put("keyword", keyword);
				
				// The inner parameters travel as a UTF-8 URL-encoded string inside the outer JSON,
				// and handleGalleryResponse decodes "content" the same way.
				json.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
				HttpUtil.post(context, json.toString(), new GalleryLoadCallback(this));
				 	
			}catch(Exception e){
				// 请求失败时忽略
			}
		}else{
			handleGalleryResponse(content);
		}
		 
	}	
	/**
	 * 处理图片内容
	 * @param content
	 */
	public final void handleGalleryResponse(String content){
		JSONObject json = null;
		try {
			
			json = new JSONObject(content);

			 // Only status 1 changes the list; any other status leaves data and paging untouched,
			 // though the finally block still ends the refresh.
			 if(json.getInt("status") == 1){
				 String con = URLDecoder.decode(json.getString("content"),"utf-8");

				 json = new JSONObject(con);
				 
				 JSONArray array = json.getJSONArray("gallerys");
				
				 // An empty page only shows a toast and still goes through the steps below, so
				 // paging is recalculated.
				 if(array.length() == 0){
					 Toast.makeText(context, "没有数据了", Toast.LENGTH_SHORT).show();
				 }
				 // A baseTime of "0" means a fresh load or a new search, so old items are dropped
				 // instead of appended.
				 if(baseTime.equals("0")){
					 galleries.clear();
				 }
				 galleries.addAll(JsonParser.parseGalleries(array));
				 // Saved under the key from before baseTime and skip move on, so repeating this
				 // same request is served from the cache.
				 CacheUtil.saveCache(content, galleryCmd+baseTime+keyword+skip);
				 // 判断数据如果等于0
				 if(galleries.size() > 0){
					 if(emptyView != null){
						 emptyView.setVisibility(View.GONE);
					 }
					 // The next page starts from the last item's baseTime, and skip below becomes
					 // the total held: 20 after one page of 20, 40 after a second.
					 baseTime = galleries.get(galleries.size()-1).baseTime;
				 }else{
					 // 显示为空
					 if(emptyView != null){
						 emptyView.setVisibility(View.VISIBLE);
					 }
					 baseTime = "0";
				 }	 
				 // 获取跳过多少个
				 skip = String.valueOf(galleries.size());
				 // The search box is emptied after every successful load, including page loads.
				 searchInput.setText("");
				 galleryAdapter.notifyDataSetChanged();
			}
		 }catch (JSONException e) {
			 // Parse and decode failures are dropped silently; the finally block still stops the
			 // pull indicator.
			 return;
		}		
		catch (UnsupportedEncodingException e) {
			 return;
		}	finally{
			// Runs on every path, including the early returns, so the refresh spinner always ends.
			if(pullRefreshView != null)
				pullRefreshView.onRefreshComplete();
		}			
	}
	
	//搜索事件
	public final void search(){
		String input = searchInput.getText().toString();
		// Empty input only shows a toast; keyword and paging stay as they were.
		if(!TextUtils.isEmpty(input)){
			keyword = input;
			// Paging is reset so the first page of results replaces the current grid.
			baseTime = "0";
		    skip = "0";
		    loadGalleries();
		}else{
			Toast.makeText(context, "亲，你还没写搜索啥啊", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent data) {
		switch (requestCode) {
		// 887 returns the picked ImageItem with the slot position to the caller.
		case 887:
			if(data != null){
				ImageItem item = (ImageItem)data.getParcelableExtra("item");
				Intent intent = new Intent(context, WeiMovieActivity.class);
				intent.putExtra("item", item);
				intent.putExtra("pos", position);
				setResult(resultCode, intent);
				finish();	
			}
			break;
        // 889 returns only the position, and only when data is non-null.
        case 889:
			if(data != null){
				Intent intent = new Intent(WeiPhotoLibActivity.this, WeiMovieActivity.class);
				intent.putExtra("pos", position);
				setResult(resultCode, intent);
				finish();
		 }
			break;
		// 888 returns the photo path, and only when the child supplied one.
		case 888://拍照返回	
			if(data != null){
				String path = data.getStringExtra("filepath");
				if(path != null){
					Intent intent = new Intent(WeiPhotoLibActivity.this, WeiMovieActivity.class);
					intent.putExtra("filepath", path);
					setResult(resultCode, intent);
					finish();
				}
		 }
			break;
		}
		 
		super.onActivityResult(requestCode, arg1, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wz_search_button:
			search();
			break;
		case R.id.wz_close_weibgactivity:
			closeActivity();
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_activity_weiphotolib);
		context = this;
		multi = getIntent().getBooleanExtra("isMulti",true);
		position = getIntent().getIntExtra("pos", -1);
		resultCode = getIntent().getIntExtra("actionid", 0);
		pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.wz_pullrefreshscrollview);
		pullRefreshView.setLoadingDrawable(getResources().getDrawable(R.drawable.wz_scroll_holo_blue_light));
		pullRefreshView.setOnRefreshListener(new PullRefreshListener(WeiPhotoLibActivity.this));
		gridView = (GridView) findViewById(R.id.wz_gridview_wall);
		// The adapter shares the galleries list, so notifyDataSetChanged shows in-place changes.
		galleryAdapter = new GalleryAdapter(context, galleries);		
		gridView.setAdapter(galleryAdapter);
		gridView.setOnItemClickListener(new GalleryItemClickListener2(this));
		closeButton = (ImageView) findViewById(R.id.wz_close_weibgactivity);
		closeButton.setOnClickListener(this);
		searchButton = (Button) findViewById(R.id.wz_search_button);
		searchButton.setOnClickListener(this);
		emptyView = (LinearLayout) findViewById(R.id.wz_empty_container);
		
		searchInput = (EditText) findViewById(R.id.wz_edittext_search);
		searchInput.setOnEditorActionListener(new SearchActionListener2(this));
		// This runs last because a cache hit calls handleGalleryResponse at once, and that touches
		// searchInput, emptyView and the adapter.
		loadGalleries();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
	  switch (keyCode) {
	  // Back clears the cache and finishes, and the event still goes on to super.
	  case KeyEvent.KEYCODE_BACK:		
		  closeActivity();
		  break;
	}	
	  
	return super.onKeyDown(keyCode, event);
}	
}

/*
 * Loads a grid of galleries from a JSON command, with pull-to-refresh paging and keyword search.
 * loadGalleries either replays a cached response or posts a request built from the shared cursor
 * fields baseTime, skipCount and keyword. handleResponse then parses the answer, replaces or
 * extends the list, caches the raw text and moves the cursor on for the next page. Pull-down and
 * search reset the cursor to "0" before loading, while pull-up loads from wherever the cursor
 * stands. Tapping a gallery opens SortImageActivity with it, and leaving clears the image and wei
 * caches.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.GalleryBean;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.cache.CacheUtil;
import com.obrefen.common.CacheManager;
import com.obrefen.moviepic.R;
import com.obrefen.util.ActivityUtil;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.ImageLoader;
import com.obrefen.util.JsonParser;
import com.obrefen.moviepic.adapter.GalleryAdapter;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class TemplateActivity extends Activity implements View.OnClickListener {
	
	Context context;
	
	private PullToRefreshScrollView scrollView;
	private GridView gridView;
	private GalleryAdapter galleryAdapter;
	private LinearLayout emptyView;
	/**
	 * Sent as "gmcmd" and used as the first part of every cache key.
	 */
	private String gmCommand = "w_base_gallery";
	private ImageView backButton = null;
	/**
	 * The same list object is handed to GalleryAdapter, so any change here needs
	 * notifyDataSetChanged before the grid shows it.
	 */
	ArrayList galleries = new ArrayList();
	private Button searchButton = null;
	private EditText searchInput = null;
	/**
	 * Paging state kept as strings and sent as is; baseTime "0" marks a first-page load, and
	 * keyword stays "0" until a search runs.
	 */
	private String pageLimit = "20";
	String skipCount = "0";
	String baseTime = "0";
	private String keyword = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_activity_layout);
		context = this;
		scrollView = (PullToRefreshScrollView)findViewById(R.id.scrollView_layout);
    	scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.arrow_down));
    	scrollView.setOnRefreshListener(new ScrollRefreshListener(this));
    	gridView = (GridView)findViewById(R.id.grid_view);
    	galleryAdapter = new GalleryAdapter(context,galleries);
    	gridView.setAdapter(galleryAdapter);
    	gridView.setOnItemClickListener(new GalleryItemClickListener(this));
    	backButton = (ImageView)findViewById(R.id.back_btn);
    	backButton.setOnClickListener(this);
    	searchButton = (Button)findViewById(R.id.btn_search);
    	searchButton.setOnClickListener(this);
    	emptyView = (LinearLayout)findViewById(R.id.empty_view);
    	searchInput = (EditText)findViewById(R.id.et_search);
    	searchInput.setOnEditorActionListener(new SearchActionListener(this));
    	loadGalleries();
	}
	
	public final void loadGalleries(){
		// a cached response for the same query is used instead of a request
		String cacheContent = CacheUtil.readCache(gmCommand + baseTime + keyword + skipCount);
		if(cacheContent == null){
			try {
				JSONObject jsonObject = JsonParser.createRequest();
				jsonObject.put("gmcmd", gmCommand);
				JSONObject gmcJsonObject = new JSONObject();
				gmcJsonObject.put("basetime", baseTime);
				gmcJsonObject.put("skip", skipCount);
				gmcJsonObject.put("limit", pageLimit);
				gmcJsonObject.put("keyword", keyword);
				// The paging parameters travel as one URL-encoded JSON string inside the "gmc"
				// field, not as nested JSON.
				jsonObject.put("gmc", URLEncoder.encode(gmcJsonObject.toString(), "utf-8"));
				// The post is asynchronous; the answer comes back through GalleryResponseListener,
				// which calls handleResponse or ends the refresh.
				HttpUtil.postJson(context, jsonObject.toString(), new GalleryResponseListener(this));
			} catch (Exception e) {
			}
		}else {
			handleResponse(cacheContent);
		}
	}
	
	public final void handleResponse(String response){
		try {
			JSONObject responseObj = new JSONObject(response);
			int status = responseObj.getInt("status");
			// Only status 1 changes the list or the cursor; any other status just falls through to
			// the finally block.
			if( status == 1){
				// "content" is itself URL-encoded JSON text, so it is decoded and then parsed a
				// second time.
				String contents = URLDecoder.decode(responseObj.getString("content"), "utf-8");
				JSONObject contentsObj = new JSONObject(contents);
				JSONArray gallerysArray = contentsObj.getJSONArray("gallerys");
				if(gallerysArray.length() == 0){
					Toast.makeText(context, "没有数据了", Toast.LENGTH_SHORT).show();
				}
				// A baseTime of "0" means a first page (initial load, pull-down or search), so old
				// items are dropped instead of appended to.
				if(baseTime.equals("0"))
					galleries.clear();
				galleries.addAll(JsonParser.parseGalleries(gallerysArray));
				
				// This runs before baseTime and skipCount move on, so the key matches the one
				// loadGalleries read for this same request.
				CacheUtil.saveCache(response, gmCommand + baseTime + keyword + skipCount);
				if(galleries.size() > 0){
					if(emptyView != null){
						emptyView.setVisibility(View.GONE);
					}
					// The next cursor is the last item's baseTime; after a first page of 20 items,
					// baseTime comes from item 19 and skipCount becomes "20".
					baseTime = ((GalleryBean)(galleries.get(galleries.size()-1))).baseTime;
				}else {
					if(emptyView != null)
						emptyView.setVisibility(View.VISIBLE);
					// With nothing to show, the cursor goes back to the first page.
					baseTime = "0";
				}
				// skipCount counts all items held so far, not pages.
				skipCount = String.valueOf(galleries.size());
				// Only the text box is cleared; the keyword field keeps the search, so later pages
				// continue it.
				searchInput.setText("");
				galleryAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}finally{
			// Runs on every path, including parse failures and non-1 statuses, so the
			// pull-to-refresh spinner always stops.
			if(scrollView!= null){
				scrollView.onRefreshComplete();
			}
		}
	}
	
	public final void search(){
		keyword = searchInput.getText().toString();
		// A non-empty keyword starts from the first page; an empty one only shows a toast and
		// sends nothing.
		if(!TextUtils.isEmpty(keyword)){
			baseTime = "0";
			skipCount = "0";
			loadGalleries();
		}else {
			Toast.makeText(context, "亲，你还没写搜索啥啊", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			closeActivity();
			break;
		
		case R.id.btn_search:
			search();
			break;

		default:
			break;
		}
	}
	
	private void closeActivity(){
		// Shared state goes before finishing: the image loader's cache, the stored wei cache (set
		// to null) and whatever ActivityUtil.release frees.
		ImageLoader.getInstance(context).clearCache();
		CacheManager.getInstance(context).setWeiCache((WeiCacheBean)null);
		ActivityUtil.release(context);
		finish();
		overridePendingTransition(0, R.anim.umeng_xp_alpha_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;

		default:
			break;
		}
		// The back key is also passed on to the superclass after closeActivity has already called
		// finish.
		return super.onKeyDown(keyCode, event);
	}


	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class ScrollRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final TemplateActivity activity;

		ScrollRefreshListener(TemplateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting both makes handleResponse clear the list rather than append to it.
			activity.baseTime = "0";
			activity.skipCount = "0";
			activity.loadGalleries();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			activity.loadGalleries();
		}
	}

	/** Starts a wei from the tapped gallery's pictures. */
	static final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
		private final TemplateActivity activity;

		GalleryItemClickListener(TemplateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity.context, SortImageActivity.class);
			// The grid position indexes galleries directly because the adapter was built on this
			// same list.
			intent.putExtra("gb", (GalleryBean) activity.galleries.get(position));
			activity.startActivity(intent);
		}
	}

	/** The keyboard's search key searches. */
	static final class SearchActionListener implements TextView.OnEditorActionListener {
		private final TemplateActivity activity;

		SearchActionListener(TemplateActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			activity.search();
			// Every editor action, whatever its id, runs a search and is reported as handled.
			return true;
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class GalleryResponseListener extends TextHttpResponseHandler {
		private final TemplateActivity activity;

		GalleryResponseListener(TemplateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// Paging state is untouched, so the next pull-up retries the same page.
			activity.scrollView.onRefreshComplete();
		}
	}
}

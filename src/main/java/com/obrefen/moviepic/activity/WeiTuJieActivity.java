/*
 * Shows a grid of wei items loaded with the w_wei_list command, filtered by a category from the
 * launching intent and a type picked on a radio group. loadWeiList either replays a response
 * cached under a key built from the command, category, type, basetime and skip fields, or posts a
 * request with those values. Both paths end in handleResponse, which fills the list the grid
 * adapter shares, caches the raw response and moves basetime and skip on for the next page.
 * Pull-to-refresh and a type change reset paging to "0" before loading again.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.GraphAdapter2;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;
import com.obrefen.util.HttpCallback;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiTuJieActivity extends Activity implements OnClickListener {
	private ImageView backButton ;
	private String command = "w_wei_list";
	
	Context context = null ;
	private PullToRefreshScrollView scrollView;
	private GridView gridView = null ;
	/**
	 * The same list instance is handed to the adapter, so it is only changed in place with clear
	 * and addAll; assigning a new list would leave the grid showing the old one.
	 */
	ArrayList weiList = new ArrayList();
	private RadioGroup typeGroup = null;
	private LinearLayout emptyView = null ;
	private LinearLayout loadMoreView = null ;
	private GraphAdapter2 adapter;
	private TextView titleView = null ;
	
	private String category = "0";
	String type = "0" ;
	String basetime = "0" ;
	String skip = "0";
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;

		default:
			break;
		}
		return false;
	}
	
	private void closeActivity(){
		finish();
		overridePendingTransition(0, R.anim.push_bottom_out);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_back:
			closeActivity();
			break;
		
		}
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weitu_list);
		context = this ;
		backButton = (ImageView) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		if(getIntent().hasExtra("category")){
			category = getIntent().getStringExtra("category");
		}
		typeGroup = (RadioGroup) findViewById(R.id.type_radiogroup);
		if(getIntent().hasExtra("type")){
			type = getIntent().getStringExtra("type");
			
			// setSelected changes only the button's selected state, not the group's checked
			// button; the checked-change listener is registered further down in any case.
			if(type.equals("0")){
				typeGroup.findViewById(R.id.all_cb).setSelected(true);
			}else	if(type.equals("1")){
				typeGroup.findViewById(R.id.award_cb).setSelected(true);
			}else	if(type.equals("2")){
				typeGroup.findViewById(R.id.new_cb).setSelected(true);
			}
			
		}
		
		
		Object[] objArr = {"category:"+category};
		titleView = (TextView)findViewById(R.id.title);
		// The title depends only on category: "1" and "2" each get their own title, and any other
		// value, including the default "0", gets the general one.
		if(category.equals("1")){
			titleView.setText("电影微图解");
		}else if(category.equals("2")){
			titleView.setText("原创微图解");
		}else{
			titleView.setText("微图解");
		}
		
		scrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.pull_down_to_refresh_bg));
		
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
				// Resetting both cursors to "0" makes handleResponse replace the list and makes
				// the cache key match the first page, so a cached first page is shown without a
				// new request.
				basetime = "0";
				skip = "0" ;
				loadWeiList();
			}
		});
		emptyView = (LinearLayout) this.findViewById(R.id.empty_view);
		loadMoreView = (LinearLayout)findViewById(R.id.load_more_view);
		loadMoreView.setOnClickListener(this);
		typeGroup.setOnCheckedChangeListener( new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				basetime = "0";
				skip = "0" ;
				switch(checkedId){
				case R.id.all_cb:
					type = "0" ;
					break;
				case R.id.award_cb:
					type = "1" ;
					break;
				case R.id.new_cb:
					type = "2" ;
					break;
				}
				// The list is cleared before reloading so items of the previous type do not stay
				// on screen under the new one while the request is in flight.
				weiList.clear();
				loadWeiList();
				
			}
		});
		gridView = (GridView) this.findViewById(R.id.value_view);
		
		adapter = new GraphAdapter2(context, weiList) ;
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position<weiList.size()){
					Intent intent = new Intent(context,WeiDetailActivity.class);
	    			intent.putExtra("wmi", (WMovieInfo) weiList.get(position));
	    			startActivity(intent);
	    			overridePendingTransition(R.anim.push_bottom_in, 0) ;
				}
				
				
			}
        	
        });
		loadWeiList();
	}

	
	
	public final void loadWeiList(){
		// The cache key is the five values joined with no separator; for example command
		// "w_wei_list" with category "1", type "0", basetime "0" and skip "0" gives
		// "w_wei_list1000". A hit skips the network and goes straight to handleResponse.
		String cacheJsonResult = CacheUtil.get(command+category+type+basetime+skip);
		if(cacheJsonResult == null){
			
			try{  
	    		JSONObject reqMap = JsonParser.createBaseRequest();  
	    		reqMap.put("gmcmd", command);  
	    		JSONObject params = new JSONObject();  
	    		params.put("category", category);  
	    		params.put("type", type) ;
	    		params.put("basetime", basetime) ;
	    		// Pages are requested 20 items at a time; skip tells the server how many items are
	    		// already held.
	    		params.put("limit", "20") ;
	    		params.put("skip", skip) ;
	    		
	    		Object[] objArr = {"content:"+params.toString()};
	    		
	            // The params JSON is URL-encoded as UTF-8 and sent as the gmc field of the base
	            // request.
	            String base64Params = URLEncoder.encode(params.toString(), "utf-8");  
	            reqMap.put("gmc", base64Params);  
	    		
	    		HttpUtil.post(context,
	    				reqMap.toString() ,
						new HttpCallback() {

							@Override
							public void onSuccess(String jsonStr) {
								handleResponse(jsonStr);
								
							}

							@Override
							public void onLoading(long count, long current) {

							}

							@Override
							public void onFailure(Throwable t, String info) {
								// On failure only the refresh indicator is ended; the list, paging
								// values and cache stay as they were.
								if(scrollView!=null) {scrollView.onRefreshComplete();}
								
							}
						});}catch(Exception ex){  
	            
				// Any exception while building or posting the request ends here, with no request
				// sent and no call to handleResponse.
				Object[] objArr1 = {ex.getMessage()};
	        }  
		}else{
			handleResponse(cacheJsonResult);
		}
	}
	public final void handleResponse(String jsonStr){
		
		try{
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			if(jsonObj.getInt("status") == 1){
				String contentJson = URLDecoder.decode(jsonObj.getString("content"),"utf-8");
				
				
				// basetime "0" marks a first page, so the old list is dropped and replaced; any
				// other value appends the new page to what is held.
				if(basetime.equals("0")){
					weiList.clear();
				}
				
				JSONObject content = new JSONObject(contentJson) ;
				JSONArray arr = content.getJSONArray("weis") ;
				ArrayList tmplist = JsonParser.parseWeiList(arr) ;
				weiList.addAll(tmplist) ;
				adapter.notifyDataSetChanged();
				
				// Caching happens before basetime and skip move on, so the key matches the one
				// loadWeiList looked up for this same request.
				CacheUtil.put(jsonStr,command+category+type+basetime+skip);
				if(weiList.size()>0){
					// The next cursor is the basetime of the last item held; after a first page of
					// 20 items, basetime becomes the 20th item's basetime and skip becomes "20".
					basetime = ((WMovieInfo) weiList.get(weiList.size()-1)).basetime ;
					emptyView.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.VISIBLE);
					// With no items the cursor goes back to "0", so the next load is again treated
					// as a first page.
					basetime = "0" ;
				}
				skip = String.valueOf(weiList.size()) ;
				
				
			}else{
				// Any status other than 1 shows the server message and leaves the list and paging
				// untouched.
				Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_LONG).show() ;
				
			}
		}catch(JSONException e){
			Object[] objArr1 = {"JSONException"+"xx:"+e.getMessage()};
		} catch (UnsupportedEncodingException e) {
			Object[] objArr1 = {"UnsupportedEncodingException"+":"+e.getMessage()};
			
		}finally{
			// Runs on success, on a status other than 1 and on JSON or decoding errors, so the
			// pull-to-refresh indicator is ended once a response is handled.
			if(scrollView!=null) {scrollView.onRefreshComplete();}
		}
	}

	}

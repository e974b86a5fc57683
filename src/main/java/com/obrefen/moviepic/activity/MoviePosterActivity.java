/*
 * Shows daily movie posters in a pull-to-refresh grid, paging by the online time of the last
 * poster loaded. loadPosters reads a cached response keyed by the command name plus baseTime, or
 * posts a request whose gmc field is URL-encoded JSON. parsePosterList URL-decodes the response's
 * content, appends the posters and advances baseTime. Every parse, whether it succeeds or fails,
 * ends by posting a PosterDelayedLoader on a Handler, one second later when the data came from the
 * cache.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrefen.bean.V3NewItem;
import com.obrefen.bean.V3Pic;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.PosterAdapter;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviePosterActivity extends UMBaseActivity{
	private ImageView backButton=null;
	private GridView gridView=null;

	ArrayList posters=new ArrayList();
	private PosterAdapter posterAdapter=null;
	Context context=null;
	PullToRefreshGridView gridRefresh;
	private LinearLayout emptyView=null;
	/**
	 * Paging anchor. "0" means the first page, which clears the list and is the only page cached.
	 */
	String baseTime="0";
	/**
	 * Sent as gmcmd and used as the cache key prefix.
	 */
	private String commandName="p_day_pic_list";
	
/**
 * isCache only affects the delay before the follow-up loader runs.
 */
final void parsePosterList(String json,boolean isCache){
		
		logd("---:"+json);
		try {

			JSONObject jsonObject=new JSONObject(json);
			int status = jsonObject.getInt("status");
			if(status==1){
				// The payload is URL-decoded UTF-8 text that holds another JSON object, whose
				// "list" array carries the posters.
				String content=URLDecoder.decode(jsonObject.getString("content"), "utf-8");
			    JSONObject tempJson=new JSONObject(content);
				JSONArray jsonArray=tempJson.getJSONArray("list");
			    if(jsonArray.length()==0){
			    	if(posters.size()==0){
			    	   emptyView.setVisibility(View.VISIBLE);
			    	   return;
			        }else{
			    	   Toast.makeText(context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
			    	   return;
			        }
			    }
				// Items are parsed into a separate batch first, so a JSON error partway through
				// leaves posters unchanged.
				ArrayList batch=new ArrayList();
			   for (int i = 0; i < jsonArray.length(); i++) {
				 JSONObject object = jsonArray.getJSONObject(i);
				 V3NewItem item=new V3NewItem();
				 item.type=object.getString("type");
				  V3Pic poster=new V3Pic();
				  poster.id=object.getString("id");
				  poster.name=object.getString("name");
				  poster.subtitle=object.getString("subtitle");
				  poster.image=object.getString("image");
				  poster.month=object.getString("month");
				  poster.day=object.getString("day");
				  poster.addTime=object.getString("add_time");
				  poster.onlineTime=object.getString("online_time");
				  logd(poster.name+"xxx"+poster.onlineTime);
				  item.pic=poster;
				  batch.add(item);
				
				 
               }
			   // Only the first page is cached. Its key still uses baseTime "0", giving
			   // "p_day_pic_list0", the same key loadPosters reads for a fresh load.
			   if(baseTime.equals("0")) posters.clear(); //清除消息
			   posters.addAll(batch);
			   if(baseTime.equals("0"))
			      CacheUtil.write(json, commandName+baseTime);
			   if(posters.size()>0){
						emptyView.setVisibility(View.GONE);
						V3NewItem movie=(V3NewItem) posters.get(posters.size()-1);
						// The next request continues after the last poster's online time.
						baseTime=movie.pic.onlineTime;
				  }else{
					  emptyView.setVisibility(View.VISIBLE);
				  }
			   
			   posterAdapter.notifyDataSetChanged();		  
			}else{
				String error = jsonObject.getString("error");
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				
		}
		}catch (JSONException e){
			logd("JSONException:"+e.getMessage());
			// A bad response with nothing loaded shows the empty view, which is also the retry
			// button.
			if(posters.size()==0) emptyView.setVisibility(View.VISIBLE);
		}catch (UnsupportedEncodingException e) {
			logd("UnsupportedEncodingException:"+e.getMessage());
		}
		finally{
			scheduleLoad(isCache);
		}
		
		
	}
	/**
	 * Posts PosterDelayedLoader on a Handler created on the calling thread. It runs at once for
	 * network data, and after 1000 ms for cached data or a failed request build.
	 */
	private void scheduleLoad(boolean isCache) {
		int delayedTime=0;
		if(isCache) delayedTime=1000;
		new Handler().postDelayed(new PosterDelayedLoader(this), delayedTime);
	}
public final void loadPosters(){
		
        // Cached pages are parsed directly with isCache true, skipping the network.
        String json=CacheUtil.read(commandName+baseTime);
	
		if(json==null){
		try {
			JSONObject headerJson=JsonParser.createRequest();
			headerJson.put("gmcmd", commandName);
		    JSONObject contentJson=new JSONObject();
			contentJson.put("basetime", baseTime);
			logd(contentJson.toString());
			// The inner body is URL-encoded as UTF-8, the reverse of the decode in
			// parsePosterList.
			headerJson.put("gmc", URLEncoder.encode(contentJson.toString(),"utf-8"));
			
		
			logd(headerJson.toString());
	        HttpUtil.postJson(context,headerJson.toString(),new PosterRequestCallback(this));
				
			
		} catch (Exception e) {
		   logd(e.getMessage());	
		   scheduleLoad(true);
		}
		
		}else{
			
             parsePosterList(json, true);
			  
		  }
		 
	}
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView( R.layout.activity_movie);
	  context=this;
	  backButton=(ImageView) findViewById(R.id.return_back);
	  backButton.setOnClickListener(new PosterBackClickListener(this));
	 
	  gridRefresh=(PullToRefreshGridView) findViewById(R.id.poster_gridview);
	  Drawable drawable=getResources().getDrawable(R.drawable.downarrow);
	  gridRefresh.getLoadingLayoutProxy().setLoadingDrawable(drawable);
	  gridRefresh.setOnRefreshListener(new PosterRefreshListener(this));
	  gridView=gridRefresh.getRefreshableView();
	  posterAdapter=new PosterAdapter(context, posters);
	  gridView.setAdapter(posterAdapter);
	  emptyView = (LinearLayout)findViewById(R.id.error_button);
	  emptyView.setOnClickListener(new PosterRetryClickListener(this));
	  // The first load starts before the item click listener is attached.
	  loadPosters();

	  gridView.setOnItemClickListener(new PosterItemClickListener(this));
}
	
    
	  
	  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity and then still passes the event to the superclass.
		case KeyEvent.KEYCODE_BACK:{
               finish();
		}
		
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
}

/*
 * Lists the movies of one season, given by the "sid" intent extra, in a grid inside a
 * pull-to-refresh scroll view, with the season count in the title. requestSeasonList posts the
 * season id, base time and limit as URL-encoded JSON. parseSeasonList decodes the content, updates
 * the title, fills seasonMovies and moves baseTime to the last movie's online time. onCreate
 * starts loading on a new thread through SeasonLoadThread, and uiHandler is a Handler created
 * along with the activity.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieAdapter;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieSeasonActivity extends GraphBaseActivity{
	private ImageView backButton=null;
	private TextView titleText=null;
	ArrayList seasonMovies=new ArrayList();
	private MovieAdapter seasonAdapter=null;
	private GridView gridView;
	Context context=null;
	private PullToRefreshScrollView refreshScroll;
	String seasonId="0";
	/**
	 * Paging anchor sent as basetime; it resets to "0" whenever the parsed list is empty.
	 */
	String baseTime="0";
	String command="m_season_get";
	String limit="20";
	/**
	 * The list is cleared only when requestBaseTime equals pageBaseTime, and responses are cached
	 * under pageBaseTime. Their initial values, "0" and "", differ.
	 */
	String pageBaseTime="0";
	String requestBaseTime="";
    /**
     * When isCache is true the data came from the cache, so it is not written back.
     */
    protected final void parseSeasonList(String json,boolean isCache){
    	try{    
    		
			
			JSONObject jsonObject=new JSONObject(json);
			int status = jsonObject.getInt("status");
			if(status==1){
				String content=URLDecoder.decode(jsonObject.getString("content"), "utf-8");
				JSONObject tempJson=new JSONObject(content);
				// season_total defaults to "0" when absent, so the title then shows (0).
				String totalText=tempJson.optString("season_total", "0");
				titleText.setText("连载剧集("+totalText+")");
				JSONArray jsonArray=tempJson.getJSONArray("movies");
				// An empty page only shows a toast; parsing continues, so the list can still be
				// cleared below.
				if(jsonArray.length()==0){
					Toast.makeText(context, "亲,没有了", Toast.LENGTH_SHORT).show();
				}
				if(requestBaseTime.equals(pageBaseTime))
				         seasonMovies.clear();
				seasonMovies.addAll(JsonParser.parseMovies(jsonArray));
				if(seasonMovies.size()>0){
					if(!isCache)
						CacheUtil.write(json,pageBaseTime);
					
					// The adapter is created on the first non-empty result and only notified
					// afterwards; until then the grid has no adapter.
					if(seasonAdapter==null){
						 seasonAdapter=new MovieAdapter(context, seasonMovies);
						 gridView.setAdapter(seasonAdapter);
					}else{
						seasonAdapter.notifyDataSetChanged();
					}
					V3MovieInfo lastItem=(V3MovieInfo) seasonMovies.get(seasonMovies.size()-1);
					baseTime=lastItem.onlineTime;
				}else{
					// An empty list resets the anchor, so the next request starts from the
					// beginning.
					baseTime="0";
				}
			}else{
				logd("state:"+jsonObject.getString("message"));
			}
			
		  }catch (JSONException e){
				logd(e.getMessage());
		  }catch (UnsupportedEncodingException e) {
				logd(e.getMessage());
		  }finally {
			  // Null-checked because refreshScroll is assigned only in onCreate.
			  if(refreshScroll!=null)
			    refreshScroll.onRefreshComplete();
		  }
    }
    //向服务器请求剧集列表
    private void requestSeasonList(){
    	// Errors while building the request are only logged; no retry follows, and the refresh
    	// indicator is not completed.
    	try {
			JSONObject headerJson=JsonParser.createRequest();
			headerJson.put("gmcmd", command);
			JSONObject contentJson=new JSONObject();
			contentJson.put("seasonid", seasonId);
			contentJson.put("basetime", baseTime);
			contentJson.put("limit", limit);
			logd("xxxxxparms:"+contentJson.toString());
			headerJson.put("gmc", URLEncoder.encode(contentJson.toString(),"utf-8"));
			HttpUtil.postJson(context,headerJson.toString(),new SeasonRequestCallback(this));
		} catch (JSONException e) {
			logd(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			logd(e.getMessage());
		}
    }
    /**
     * Each call starts a new thread.
     */
    final void startLoading(){
  		new Thread(new SeasonLoadThread(this)).start();
  	}
	 /**
	  * Created with no Looper argument while the activity is being constructed, so it is bound to
	  * that thread's looper.
	  */
	 Handler uiHandler=new SeasonUiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_season);
	  context=this;
	  // seasonId becomes null if the extra is absent.
	  seasonId=getIntent().getStringExtra("sid");
	  backButton=(ImageView) findViewById(R.id.return_back);
	  backButton.setOnClickListener(new SeasonBackClickListener(this));
	  titleText=(TextView) findViewById(R.id.txt_title);
	  
	  refreshScroll=(PullToRefreshScrollView) findViewById(R.id.season_scroll);
	  Drawable drawable=getResources().getDrawable(R.drawable.downarrow);
	  refreshScroll.setLoadingDrawable(drawable);
	  refreshScroll.setOnRefreshListener(new SeasonRefreshListener(this));
	  gridView=(GridView) findViewById(R.id.season_list);
     
      startLoading();
      gridView.setOnItemClickListener(new SeasonItemClickListener(this));
	}
    
	  
	  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:{
               // Back runs goBack and then still passes the event to the superclass.
               goBack();
		}
		
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
}

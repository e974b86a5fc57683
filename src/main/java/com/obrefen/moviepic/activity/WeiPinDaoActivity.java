/*
 * Lets the user pick a channel, and optionally an activity, from lists loaded in one server
 * request, and returns them to the caller. onCreate sets up adapters over the activities and
 * channels lists and, when the network is available, posts a "w_pub_channel_list" request with the
 * type; the reply goes to ChannelLoadCallback. handleChannelResponse refills both lists and shows
 * a section's container only when it has entries. The confirm button returns selectedActivity and
 * selectedChannel with result code 102, and it requires a channel.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrefen.bean.ActivBean;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.ChannelAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;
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

public class WeiPinDaoActivity extends Activity implements View.OnClickListener{
	Context context;
	private ImageView backButton;
	private NoScrollListView activityListView;
	private NoScrollListView channelListView;
	/**
	 * Both adapters use ChannelAdapter, each over its own list.
	 */
	ChannelAdapter activityAdapter;
	ChannelAdapter channelAdapter;
	private LinearLayout activityContainer;
	private LinearLayout channelContainer;
	private String channelCmd = "w_pub_channel_list";
	ArrayList<ActivBean> activities = new ArrayList<ActivBean>();
	ArrayList<ActivBean> channels = new ArrayList<ActivBean>();
	/**
	 * These are set outside the code shown here; selectedActivity may still be null when the
	 * result is sent.
	 */
	ActivBean selectedActivity = null;
	ActivBean selectedChannel = null;
	private Button confirmButton = null;
	
	/**
	 * Sent as "type" in the encoded request parameters.
	 */
	private String type = "0";
	private void closeActivity(){
		// Closes without setting a result.
		this.finish();
		overridePendingTransition(0, R.anim.activity_slide_out_bottom);
	}
	
	/**
	 * 处理活动和频道内容
	 * @param content
	 */
	public final void handleChannelResponse(String content){
		JSONObject json = null;
		try {
			
			json = new JSONObject(content);

			 // On any other status the server "message" is shown. If that field is absent, a
			 // parse error is shown instead.
			 if(json.getInt("status") == 1){
				 String con = URLDecoder.decode(json.getString("content"),"utf-8");

				 json = new JSONObject(con);
				 
				 // Each activity needs id, title, desc, pic and url, and is marked checked.
				 JSONArray array = json.getJSONArray("activs");
			
				 activities.clear();
				 // A missing field in any entry throws, which stops parsing; both lists are then
				 // cleared and the adapters notified.
				 for(int i = 0; i < array.length(); i++){
					 ActivBean item = new ActivBean();
					 JSONObject j = array.getJSONObject(i);
					 item.id = j.getString("id");
					 item.title = j.getString("title");
					 item.desc = j.getString("desc");
					 item.pic = j.getString("pic");
					 item.url = j.getString("url");
					 item.checked = true;
					 activities.add(item);
				 }		 
				 
				 // Channel entries carry works instead of pic and url.
				 array = json.getJSONArray("channels");
				 channels.clear();
				 for(int i = 0; i < array.length(); i++){
					 ActivBean item = new ActivBean();
					 JSONObject j = array.getJSONObject(i);
					 item.id = j.getString("id");
					 item.title = j.getString("title");
					 item.desc = j.getString("desc");
					 item.works = j.getString("works");
					 channels.add(item);
				 }
				 
				 // Containers are only ever made visible here; an empty section keeps the
				 // visibility it has in the layout.
				 if(activities.size() > 0){
					 activityContainer.setVisibility(View.VISIBLE);
					 activityAdapter.notifyDataSetChanged();
				 }
				 if(channels.size() > 0){
					 channelContainer.setVisibility(View.VISIBLE);
					 channelAdapter.notifyDataSetChanged();
				 }
			}else{
				Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG).show();
			}
		 }catch (JSONException e) {
			// 解析失败时清空列表并提示
			activities.clear();
			channels.clear();
			activityAdapter.notifyDataSetChanged();
			channelAdapter.notifyDataSetChanged();
			Toast.makeText(context, "数据解析失败", Toast.LENGTH_LONG).show();
		}		
		catch (UnsupportedEncodingException e) {
			// 解码失败时忽略
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wz_back_btn:
			this.closeActivity();
			break;
		case R.id.wz_confirm_btn:
			// A channel is required; the activity is passed even when null.
			if(selectedChannel != null){
				Intent intent = new Intent(context,WeiPublishActivity.class);
				intent.putExtra("gfhd", selectedActivity);
				intent.putExtra("pd", selectedChannel);
				// Result code 102 carries the picks under the keys "gfhd" and "pd".
				setResult(102, intent);
				finish();
			}else{
				Toast.makeText(context, "请最少选择一个频道", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wz_activity_pindao);
		context = this;
		backButton = (ImageView) findViewById(R.id.wz_back_btn);
		backButton.setOnClickListener(this);
		activityListView = (NoScrollListView) findViewById(R.id.wz_listview_activity);
		channelListView = (NoScrollListView) findViewById(R.id.wz_listview_channel);
		activityContainer = (LinearLayout) findViewById(R.id.wz_activity_container);
		channelContainer = (LinearLayout) findViewById(R.id.wz_channel_container);
		confirmButton = (Button) findViewById(R.id.wz_confirm_btn);
		confirmButton.setOnClickListener(this);
		activityAdapter = new ChannelAdapter(context, activities);
		channelAdapter = new ChannelAdapter(context,channels);
		activityListView.setAdapter(activityAdapter);
		channelListView.setAdapter(channelAdapter);
		// Without a network only a toast is shown, and both lists stay empty.
		if(NetworkUtil.isNetworkAvailable(context)){
			try{
					 
				JSONObject json = JsonParser.createBaseJson();
				json.put("gmcmd", channelCmd);
				JSONObject gmc = new JSONObject();
				gmc.put("type", type);
				// The inner parameters are UTF-8 URL-encoded into the outer JSON, and
				// handleChannelResponse decodes "content" the same way.
				json.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
				HttpUtil.post(context, json.toString(), new ChannelLoadCallback(this));
					 
			}catch(Exception e){
				// 请求失败时忽略
			}
		}else{
			Toast.makeText(context, "没有网络哦", Toast.LENGTH_SHORT).show();
		}
			

		activityListView.setOnItemClickListener(new ActivityItemClickListener(this));
		channelListView.setOnItemClickListener(new ChannelItemClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 switch (keyCode) {
		  case KeyEvent.KEYCODE_BACK:		
			  // Back closes without a result, and the method returns false without calling super.
			  this.closeActivity();	 
			  break;
		}		
		return false;
	}
}

/*
 * Shows a list of tags fetched with the "s_stat_jian" command and opens a tag's detail page when a
 * row is tapped. onCreate binds the back button and list and hands the shared items list to
 * RecommendedAdapter. It then starts a thread whose only job is to post a message, and the handler
 * answers that message by calling requestList. HttpUtil.postGmCommand passes the response to
 * onListLoaded, which rebuilds items in place, caches network responses under statCmd and notifies
 * the adapter.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obrefen.bean.TagItem;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.RecommendedAdapter;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedActivity extends SwipeActivity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate. It is used as the Context for requests, toasts, the
	 * adapter and intents.
	 */
	Context context = null;
	private ListView listView = null;
	private RecommendedAdapter adapter = null;
	/**
	 * This is the same instance passed to RecommendedAdapter in onCreate, so onListLoaded clears
	 * and refills it instead of assigning a new list.
	 */
	ArrayList<TagItem> items = new ArrayList<>();
	private ImageView backButton = null;
	/**
	 * Sent as "gmcmd" in the request and reused as the cache key when a fresh response is saved.
	 */
	String statCmd = "s_stat_jian";
	String logTag = "";

	/**
	 * Both the back button and the back key use this, so the page always leaves with the same exit
	 * animation.
	 */
	private void closePage() {
		finish();
		overridePendingTransition(0, R.anim.activity_rightshow);
	}

	/**
	 * Base params plus "gmcmd" form the whole request body, with no extra "gmc" payload. Any
	 * exception while building or posting is logged under logTag, and no request is made.
	 */
	public final void requestList() {
		try {
			JSONObject params = JsonParser.createBaseParams();
			params.put("gmcmd", this.statCmd);
			HttpUtil.postGmCommand(context, params.toString(), new HttpUtil.GmCallBack() {
				@Override
				public void callBack(String result, boolean fromCache) {
					onListLoaded(result, fromCache);
				}
			});
		} catch (Exception e) {
			Logger.error(this.logTag);
		}
	}

	/**
	 * Expects {"status":1,"content":<URL-encoded JSON>}, where the decoded content holds "list",
	 * an array of objects with string "id", "name" and "image". A JSONException or decoding
	 * failure is logged. Because items has already been cleared by then, a bad entry leaves only
	 * the entries parsed before it, and the adapter is not notified.
	 */
	public final void onListLoaded(String result, boolean fromCache) {
		try {
			JSONObject resObj = new JSONObject(result);
			int status = resObj.getInt("status");
			if (status == 1) {
				String content = resObj.getString("content");
				content = URLDecoder.decode(content, "utf-8");
				Object[] contentLog = new Object[1];
				contentLog[0] = content;
				JSONObject listObj = new JSONObject(content);
				this.items.clear();
				JSONArray listArray = listObj.getJSONArray("list");
				int arrayLen = listArray.length();
				for (int j = 0; j < arrayLen; j++) {
					JSONObject tagObj = listArray.getJSONObject(j);
					TagItem tagItem = new TagItem();
					tagItem.id = tagObj.getString("id");
					tagItem.name = tagObj.getString("name");
					tagItem.image = tagObj.getString("image");
					this.items.add(tagItem);
				}
				Object[] sizeLog = new Object[1];
				sizeLog[0] = "size:" + this.items;
				// only responses fresh from the network are written to the cache
				if (!fromCache) {
					CacheUtil.saveCache(result, statCmd);
				}
				adapter.notifyDataSetChanged();
			} else {
				// Any status other than 1 shows the server's "message" text and leaves items
				// untouched.
				Toast.makeText(this.context, resObj.getString("message"), 1).show();
			}
		} catch (JSONException e) {
			(new Object[1])[0] = "err:" + e.getMessage();
			Logger.error(this.logTag);
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = "err1:" + e.getMessage();
			Logger.error(this.logTag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closePage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended);
		context = this;
		this.backButton = (ImageView) findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.listView = (ListView) findViewById(R.id.listView);
		this.adapter = new RecommendedAdapter(context, items);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the clicked row and indexes items directly. The tag travels
				// under "ti", the key RecommendedListActivity reads.
				TagItem item = items.get(position);
				Intent intent = new Intent(context, RecommendedListActivity.class);
				intent.putExtra("ti", item);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_rightin, 0);
			}
		});
		// The thread does no work besides posting message 0, so requestList itself runs from
		// handleMessage on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed. It ignores the message's contents, so every
	 * message it receives triggers one requestList call.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			requestList();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key closes the page, and the method returns false for every key, including
		// back.
		case KeyEvent.KEYCODE_BACK:
			closePage();
			break;
		}
		return false;
	}

}

/*
 * Lists the users who liked or rewarded a post, for the WMovieInfo passed under "wmi", using
 * command "w_praise_reward". loadUsers starts LoadUsersRunnable on a new thread. requestUsers
 * posts a paged request built from skip and limit, with the reply going to UsersResponseCallback.
 * parseUsers turns the decoded "users" array into RewardUser items, refreshes the adapter, caches
 * the raw reply unless it came from the cache, and moves skip forward. The pull-to-refresh
 * indicator is stopped through finishRefresh after building a request and after each parse.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.RewardUser;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.BaseUserAdapter;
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

public class WeiLikeUserActivity extends SwipeActivity implements View.OnClickListener {
	WMovieInfo movieInfo = null;
	Context context = null;
	private ImageView backButton = null;
	private PullToRefreshScrollView refreshView = null;
	private ListView userList = null;
	ArrayList userItems = new ArrayList();
	BaseUserAdapter userAdapter = null;
	String command = "w_praise_reward";
	/**
	 * Paging offset sent with each request; "0" makes parseUsers clear the list. After a parse it
	 * becomes the item count, so 40 loaded users make the next request send "40".
	 */
	String skip = "0";
	String limit = "40";
	/**
	 * parseUsers writes the cache under this key and removes it on a parse error. When it equals
	 * previousKey, the list is cleared before the new users are added.
	 */
	String cacheKey = "0";
	String previousKey = "";
	Handler handler = new UsersHandler(this);

	// 解析点赞/打赏用户列表, fromCache 为 true 时不再写入缓存
	static void parseUsers(WeiLikeUserActivity activity, String content, boolean fromCache) {
		// A first-page parse starts from an empty list.
		if (activity.skip.equals("0")) {
			activity.userItems.clear();
		}
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.getInt("status") == 1) {
				String c = URLDecoder.decode(obj.getString("content"), "utf-8");
				if (activity.previousKey.equals(activity.cacheKey)) {
					activity.userItems.clear();
				}
				JSONArray users = new JSONObject(c).getJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					JSONObject jo = users.getJSONObject(i);
					RewardUser rewardUser = new RewardUser();
					// A missing "utype" defaults to "2" and a missing "coin" to "0".
					rewardUser.userType = jo.optString("utype", "2");
					rewardUser.coin = jo.optString("coin", "0");
					// "user" must be present; without it getJSONObject throws, and the cache entry
					// for cacheKey is removed.
					rewardUser.user = JsonParser.parseUser(jo.getJSONObject("user"));
					activity.userItems.add(rewardUser);
				}
				activity.userAdapter.notifyDataSetChanged();
				if (!fromCache) {
					CacheUtil.putCache(content, activity.cacheKey);
				}
				if (activity.userItems.size() > 0) {
					// skip only advances when at least one user is listed, so an empty reply
					// leaves it as it was.
					activity.skip = String.valueOf(activity.userItems.size());
				}
				return;
			}
			// A status other than 1 shows the server's "message" text.
			Toast.makeText(activity.context, obj.getString("message"), Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			// An unreadable or undecodable reply drops the entry stored under cacheKey.
			CacheUtil.removeCache(activity.cacheKey);
		} catch (UnsupportedEncodingException e) {
			CacheUtil.removeCache(activity.cacheKey);
		} finally {
			// Runs on every path, including the early return after a good parse.
			activity.finishRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weilike);
		context = this;

		backButton = (ImageView) findViewById(R.id.last_back);
		backButton.setOnClickListener(this);
		movieInfo = getIntent().getParcelableExtra("wmi");

		// Without "wmi" the list and refresh view are never set up and nothing loads; refreshView
		// stays null, which finishRefresh checks for.
		if (movieInfo == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
			return;
		}

		refreshView = (PullToRefreshScrollView) findViewById(R.id.weiplaza_scroll_view);
		Drawable drawable = getResources().getDrawable(R.drawable.backimage_pullup);
		refreshView.setLoadingDrawable(drawable);
		refreshView.setOnRefreshListener(new UsersRefreshListener(this));
		userList = (ListView) findViewById(R.id.xuanfu_consult_list);
		// The adapter gets the activity as well as the context and the shared userItems list that
		// parseUsers fills.
		userAdapter = new UserListAdapter(this, context, userItems);
		userList.setAdapter(userAdapter);
		userList.setOnItemClickListener(new UserItemClickListener(this));
		loadUsers();
	}

	public final void loadUsers() {
		// Loading starts on a new thread through LoadUsersRunnable.
		Thread t = new Thread(new LoadUsersRunnable(this));
		t.start();
	}

	public final void requestUsers() {
		try {
			JSONObject obj;
			obj = JsonParser.createBaseParams();
			obj.put("gmcmd", command);
			JSONObject params = new JSONObject();
			// weiid picks the post, and skip and limit page through its users, 40 at a time.
			params.put("weiid", movieInfo.id);
			params.put("skip", skip);
			params.put("limit", limit);
			obj.put("gmc",URLEncoder.encode(params.toString(), "utf-8"));
			HttpUtil.postRequest(context, obj.toString(), new UsersResponseCallback(this));
		} catch (JSONException | UnsupportedEncodingException e) {
			return;
		} finally {
			// Stops the refresh indicator whether the request was posted or building it failed.
			finishRefresh();
		}
	}

	public final void finishRefresh() {
		// refreshView is null when onCreate returned early for a missing "wmi".
		if (refreshView != null) {
			refreshView.onRefreshComplete();
		}
	}

	private void exitActivity() {
		this.finish();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.disappear);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.last_back:
			exitActivity();
			break;

			default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				exitActivity();
			}
				break;
			default:
				break;
		}
		// After exiting, the key event still goes on to SwipeActivity's handling.
		return super.onKeyDown(keyCode, event);
	}
}

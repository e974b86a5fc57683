/*
 * Lists, page by page in a pull-to-refresh list, the users who liked a movie. onCreate reads the
 * movie from the "movieinfo" extra and sets up the refresh view, adapter and first load only when
 * that movie is present. requestUsers sends "m_ding_users_get" with the movie id, skip and limit,
 * and parseUsers turns a reply into LikeUserInfo rows. The fields skip, lastSkip and pendingSkip
 * are shared state that decides whether a reply replaces or extends the list and which cache entry
 * it is stored under.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.LikeUserInfo;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.HttpUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.BaseUserAdapter;
import com.obrefen.moviepic.weight.SwipeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeUserActivity extends SwipeActivity implements View.OnClickListener
{
	V3MovieInfo movieInfo = null;
	Context context = null;
	private ImageView backButton = null;
	
	private PullToRefreshScrollView refreshView = null;
	private ListView listView = null;
	
	/**
	 * Backing list for userAdapter; parseUsers changes it and then notifies the adapter.
	 */
	ArrayList users = new ArrayList();
	BaseUserAdapter userAdapter = null;
	String usersCommand = "m_ding_users_get";
	
	/**
	 * Paging offset sent to the server, kept as a string. parseUsers sets it to the current list
	 * size, so after 40 rows the next request asks for skip "40" with limit "40".
	 */
	String skip = "0";
	String limit = "40";
	/**
	 * Cache key for replies: parseUsers saves a network reply under it and clears it when a reply
	 * fails to parse.
	 */
	String lastSkip = "0";
	String pendingSkip = "";
	
	Handler handler = new UserListHandler(this);
	
	// Parses the liked-users response; a response read from the cache is not stored again.
	static void parseUsers(LikeUserActivity activity, String response, boolean fromCache)
	{
		// A skip of "0" means a first page, so the old rows are dropped before the reply is read.
		if (activity.skip.equals("0"))
		{
			activity.users.clear();
		}
		try
		{
			JSONObject json = new JSONObject(response);
			if (json.getInt("status") == 1)
			{
				String contentStr = URLDecoder.decode(json.getString("content"), "utf-8");
				// A second reset: when pendingSkip equals lastSkip, this reply replaces the list
				// instead of extending it.
				if (activity.pendingSkip.equals(activity.lastSkip))
				{
					activity.users.clear();
				}
				JSONArray userArray = new JSONObject(contentStr).getJSONArray("users");
				for (int i = 0; i < userArray.length(); i++)
				{
					JSONObject userJson = userArray.getJSONObject(i);
					LikeUserInfo userInfo = new LikeUserInfo();
					// A missing utype or coin falls back to "2" or "0", but a missing "user"
					// object throws and ends the parsing.
					userInfo.userType = userJson.optString("utype", "2");
					userInfo.coin = userJson.optString("coin", "0");
					userInfo.user = JsonParser.parseUser(userJson.getJSONObject("user"));
					activity.users.add(userInfo);
				}
				activity.userAdapter.notifyDataSetChanged();
				if (!fromCache)
				{
					CacheUtil.saveCache(response, activity.lastSkip);
				}
				// skip moves forward only when rows exist, so an empty first page leaves it at "0"
				// and the next request starts over.
				if (activity.users.size() > 0)
				{
					activity.skip = String.valueOf(activity.users.size());
				}
				return;
			}
			// For any status other than 1, the server's "message" is shown as a long toast.
			Toast.makeText(activity.context, json.getString("message"), Toast.LENGTH_LONG).show();
		}
		catch (JSONException je)
		{
			// A malformed reply clears the cache entry stored under lastSkip.
			CacheUtil.clearCache(activity.lastSkip);
		}
		catch (UnsupportedEncodingException uee)
		{
			CacheUtil.clearCache(activity.lastSkip);
		}
		finally
		{
			// Whichever path is taken, the refresh indicator is stopped here.
			activity.onRefreshComplete();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.like_user_list_activity);
		
		context = this;
		
		backButton = (ImageView)findViewById(R.id.like_user_back_button);
		backButton.setOnClickListener(this);
		
		Intent intent = this.getIntent();
		this.movieInfo = intent.getParcelableExtra("movieinfo");
		// Without a movie, the screen only shows the error toast: no list is built and no request
		// is sent. refreshView then stays null, which onRefreshComplete checks for.
		if (this.movieInfo == null)
		{
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
		}
		else
		{
			refreshView = (PullToRefreshScrollView)findViewById(R.id.like_user_refresh_view);
			refreshView.setLoadingDrawable(this.getResources().getDrawable(R.drawable.pull_refresh_header));
			refreshView.setOnRefreshListener(new UserRefreshListener(this));
			
			listView = (ListView)findViewById(R.id.like_user_list_view);
			userAdapter = new UserListAdapter(this, this.context, this.users);
			listView.setAdapter(userAdapter);
			listView.setOnItemClickListener(new UserItemClickListener(this));
			
			// The first load goes through refreshUsers, which runs UserRefreshTask on a new
			// thread.
			this.refreshUsers();
		}
	}
	
	private void goBack()
	{
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.left_exit);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				this.goBack();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.like_user_back_button:
				this.goBack();
				break;
		}
		
	}
	
	public final void refreshUsers()
	{
		Thread thread = new Thread(new UserRefreshTask(this));
		thread.start();
	}
	
	public final void requestUsers()
	{
		try
		{
			JSONObject json = JsonParser.buildBaseJson();
			json.put("gmcmd", this.usersCommand);
			JSONObject gmcJson = new JSONObject();
			gmcJson.put("movieid", this.movieInfo.movieId);
			gmcJson.put("skip", this.skip);
			gmcJson.put("limit", this.limit);
			Object[] arrayOfObject = new Object[1];
			arrayOfObject[0] = gmcJson.toString();
			// The paging parameters travel as a UTF-8, URL-encoded JSON string in the "gmc" field
			// next to "gmcmd".
			String gmcEncodedStr = URLEncoder.encode(gmcJson.toString(), "utf-8");
			json.put("gmc", gmcEncodedStr);
			HttpUtil.request(this.context, json.toString(), new UsersResponseCallback(this));
		}
		catch (JSONException je)
		{
			
		}
		catch (UnsupportedEncodingException uee)
		{
			
		}
		finally
		{
			// Runs as soon as the request call returns or fails, before the reply is handled;
			// parseUsers calls it again once it has the reply.
			this.onRefreshComplete();
		}
	}
	
	public final void onRefreshComplete()
	{
		// refreshView is null when onCreate found no movie, so this guard keeps both callers from
		// failing in that case.
		if (refreshView != null)
		{
			this.refreshView.onRefreshComplete();
		}
	}
}

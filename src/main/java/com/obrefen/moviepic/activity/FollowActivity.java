/*
 * Shows, in a pull-to-refresh grid, the users that the follow endpoint returns for the GraphMaker
 * passed in the "gmaker" intent extra, requesting 20 at a time. loadUsers tries the offline cache
 * first, under a key made of the endpoint URL, the current user's id, the target's id and
 * baseTime, and posts the request only on a miss. Either result goes to parseUsers and then to
 * updateLastRefreshTime. parseUsers caches the response, replaces or extends users, and advances
 * baseTime to the last user's follow time for the next footer pull. A header pull sets baseTime
 * back to "0" and starts over.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrefen.bean.GraphMaker;
import com.obrefen.config.ApiConfig;
import com.obrefen.common.PrefKeys;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.UserGridAdapter;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnFooterRefreshListener;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnHeaderRefreshListener;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AppUtils;
import com.obrefen.util.HttpUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

// 关注页面
public class FollowActivity extends SwipeActivity implements View.OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	private GridView gridView = null;
	private PullToRefreshView refreshView = null;
	Context context = null;
	private ImageView backButton = null;
	private GraphMaker targetUser = null;
	private UserGridAdapter adapter = null;
	/**
	 * A raw list of GraphMaker entries given to the adapter; item clicks look entries up by grid
	 * position.
	 */
	ArrayList users = new ArrayList();
	private LinearLayout emptyView = null;
	// base time
	private String baseTime = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_follow);
		context = this;

		// The act_follow layout is searched with the same act_fans_* ids that FansActivity uses.
		backButton = (ImageView) findViewById(R.id.act_fans_back);
		backButton.setOnClickListener(this);

		Intent intent = this.getIntent();
		targetUser = intent.getParcelableExtra("gmaker");
		// Without the extra, only a toast appears: the refresh view, grid and adapter stay null
		// and no load runs.
		if (targetUser == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
		} else {
			emptyView = (LinearLayout) findViewById(R.id.act_fans_empty_liner);
			refreshView = (PullToRefreshView) findViewById(R.id.act_fans_pull_to_refresh_view);
			// 下拉刷新监听
			refreshView.setOnFooterRefreshListener(this);
			refreshView.setOnHeaderRefreshListener(this);
		
			gridView = (GridView) findViewById(R.id.act_user_grid_view);
			adapter = new UserGridAdapter(context, users);
			gridView.setAdapter(adapter);
			
			loadUsers();
			gridView.setOnItemClickListener(new FollowItemClickListener(this));
		}
	}
	
	// close activity with animation
	private void closeActivity() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}
	
	// 从网络或者离线缓存载入关注用户
	private void loadUsers() {
		// 从离线缓存加载
		String response = com.obrefen.cache.CacheUtil.getCache(ApiConfig.FOLLOW_URL + WzmApplication.getInstance().getUserInfo().mInfo.userid + targetUser.id + baseTime);
		// The key is a plain concatenation, for example FOLLOW_URL + "12" + "34" + "0". A cached
		// response is parsed at once and no request is made.
		if (response == null) {
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
			params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
			params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
			params.put("ck_userid", targetUser.id);
			params.put("base_time", baseTime);
			params.put("limit", "20");
			HttpUtil.post(context, ApiConfig.FOLLOW_URL, params, new FollowLoadCallback(this));
		} else {
			parseUsers(response);
			updateLastRefreshTime();
		}
	}
	
	public final void parseUsers(String response){
		try {
			JSONObject obj = new JSONObject(response);
			int state = obj.getInt("status");
			// Only status 1 is handled. The response is saved under the key built with the current
			// baseTime, before that value moves on. Any other status is dropped without a message.
			if (state == 1) {
				// save
				com.obrefen.cache.CacheUtil.saveCache(response, ApiConfig.FOLLOW_URL + WzmApplication.getInstance().getUserInfo().mInfo.userid+ targetUser.id + baseTime);
				JSONArray array = obj.getJSONArray("users");
				final int arrayCount = array.length();
				if (arrayCount != 0) {
					// 下拉刷新 ， 清理数据。
					if (baseTime.equals("0")) {
						// When baseTime is "0" (first page or header pull), the old list is
						// replaced rather than extended.
						users.clear();
					}
					// 解析数据
					for (int i = 0; i < arrayCount; i++) {
						// All listed fields are required, so a single missing key throws
						// JSONException and shows the parse-error toast. Only follow_time and
						// follow_show_time are optional.
						final JSONObject jsobj = array.getJSONObject(i);
						final GraphMaker gmaker = new GraphMaker();
						gmaker.id = jsobj.getString("id");
						gmaker.name = jsobj.getString("name");
						gmaker.avatar = jsobj.getString("avatar");
						gmaker.sex = jsobj.getString("sex");
						gmaker.beLike = jsobj.getString("belike");
						gmaker.beCai = jsobj.getString("becai");
						gmaker.works = jsobj.getString("works");
						gmaker.bePlayed = jsobj.getString("beplayed");
						gmaker.beKeep = jsobj.getString("bekeep");
						gmaker.beShare = jsobj.getString("beshare");
						if (jsobj.has("follow_time")) {
							gmaker.followTime = jsobj.getString("follow_time");
						}
						if (jsobj.has("follow_show_time")) {
							gmaker.followShowTime = jsobj.getString("follow_show_time");
						}
						
						users.add(gmaker);
					}

					// 指定 base_time , 上拉加载使用
					if(users.size() > 0) {
						// For example, if the last loaded user has follow_time "1500", baseTime
						// becomes "1500" and the next footer pull sends base_time=1500.
						baseTime = ((GraphMaker)users.get(users.size() - 1)).followTime;
					}
					adapter.notifyDataSetChanged();
					
				} else {
					// An empty page with an empty list shows the empty view in place of the grid;
					// an empty page after earlier pages only reports that no more data exists.
					if (users.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
					} else  {
						Toast.makeText(context,"亲，没数据了哦", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// 错误信息不提示
				String error = obj.getString("error");
			}
		} catch (JSONException e) {
			// 解析错误，提示用户
			Toast.makeText(context, "数据解析错误", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.act_fans_back: {
				closeActivity();
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closeActivity();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 更新
	public final void updateLastRefreshTime(){
		// Runs after every load, whether cached, successful or failed. It calls onRefreshComplete
		// and sets the label from HttpUtil.getRefreshTime for PrefKeys.LAST_REFRESH_TIME.
		refreshView.onRefreshComplete();
		refreshView.setLastUpdated("最后更新:" + HttpUtil.getRefreshTime(context, PrefKeys.LAST_REFRESH_TIME));
	}
	
	// 刷新
	@Override
	public final void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to "0" makes both the cache key and base_time point at the first page, and
		// makes parseUsers clear the list.
		baseTime = "0";
		loadUsers();
	}

	// 加载更多
	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		// Sends the current baseTime, so the users after the last loaded one are appended.
		loadUsers();
	}

	/** Opens the tapped user's page. */
	static final class FollowItemClickListener implements AdapterView.OnItemClickListener {
		private final FollowActivity activity;

		FollowItemClickListener(FollowActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is used as an index into users, the list the adapter was built from.
			AppUtils.openUserCenter(activity, ((GraphMaker) activity.users.get(position)).id);
		}
	}

	/** Shows the loaded page of users; a failed request only ends the refresh. */
	static final class FollowLoadCallback extends TextHttpResponseHandler {
		private final FollowActivity activity;

		FollowLoadCallback(FollowActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.parseUsers(response);
			activity.updateLastRefreshTime();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// users and baseTime stay as they were, so the next pull sends the same request again.
			activity.updateLastRefreshTime();
		}
	}
}

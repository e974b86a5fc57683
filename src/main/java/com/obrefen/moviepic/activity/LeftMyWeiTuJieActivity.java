/*
 * Lists, in a pull-to-refresh grid, the items returned for command "u_grapher_works_get" with type
 * "2", paged 20 at a time, and adds an action button for creating entries. loadData answers from a
 * cached response stored under command, type and baseTime when one exists, and otherwise posts a
 * request. Both routes end in handleResponse, which fills items, rewrites the cache and advances
 * the baseTime cursor. Pull-down resets the cursor and sets skipCache, so that one load always
 * goes to the network. The action button needs a logged-in user and checks the weicache table
 * before choosing the next screen.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.cache.CacheUtil;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.bean.WeiBean;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.common.CacheManager;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.GraphAdapter2;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AppUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

/**
 * 我的微图解
 */
public class LeftMyWeiTuJieActivity extends SwipeActivity implements OnClickListener{
	private PullToRefreshScrollView scrollView;
	private NoScrollGridView gridView;
	/**
	 * This is the same command as the type "1" list; only type tells them apart, both in the
	 * request and in the cache key.
	 */
	private String command = "u_grapher_works_get";
	Context context = null;
	private ImageView backButton = null;
    /**
     * Raw list shared with the adapter and the item click listener; handleResponse edits it in
     * place and then notifies the adapter.
     */
    ArrayList items = new ArrayList();
    private GraphAdapter2 adapter;
    private String pageSize = "20";
    /**
     * Paging cursor sent as basetime, where "0" is the first page. It is package-private so the
     * refresh listener can reset it.
     */
    String baseTime = "0";
    /**
     * One-shot flag set by pull-down. It skips the cache whether or not the network is up.
     */
    private boolean skipCache = false;
    /**
     * Sent as type and included in the cache key.
     */
    private String type = "2";
    private LinearLayout emptyView = null;
    private Button actionButton = null;
	private TextView titleView = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_my_tu_jie1);
    	context = this;
    	backButton = (ImageView) findViewById(R.id.back_button_img);
    	backButton.setOnClickListener(this);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.ptrScrollView);
        scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.ico_menu_share));
		scrollView.setOnRefreshListener(new WeiTuRefreshListener(this));
		titleView = (TextView) findViewById(R.id.title_img);
		titleView.setText("我的微图解");
		gridView = (NoScrollGridView) findViewById(R.id.my_tu_jie);
		gridView.setOnItemClickListener(new WeiTuItemClickListener(this));
		adapter = new GraphAdapter2(context, items);
		gridView.setAdapter(adapter);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		actionButton = (Button) findViewById(R.id.action_button1);
		actionButton.setOnClickListener(this);
		// Shows the first page from the cache when the key "u_grapher_works_get20" has an entry,
		// and otherwise requests it.
		loadData();
	}
    
    /**
     * 关闭界面
     */
    private void closeActivity(){
		this.finish();
		overridePendingTransition(0, R.anim.out_to_right);
    }
    /**
     * 发送数据请求
     */
    public final void loadData() {
    	// 先读缓存（下拉刷新时跳过），没有缓存时再请求网络
    	String cache = skipCache ? null : CacheUtil.read(command+type+baseTime);
    	// Cleared right after the read, so only the pull-down's own load bypasses the cache.
    	skipCache = false;
    	if(cache==null){
            // A JSON or encoding error is caught and dropped, so no request is sent and the
            // refresh indicator keeps running.
            try {
    			JSONObject request = JsonParser.createRequestJson();
    			request.put("gmcmd", command);
    			JSONObject commonJson = new JSONObject();
    			commonJson.put("limit", pageSize);
    			commonJson.put("basetime", baseTime);
    			commonJson.put("type", type);
    			// gmc carries the URL-encoded JSON of limit, basetime and type; handleResponse
    			// URL-decodes the content field of the answer.
    			request.put("gmc", URLEncoder.encode(commonJson.toString(), "utf-8"));
    			HttpUtil.post(context, request.toString(),
                        new WeiTuResponseCallback(this));
            } catch (JSONException e) {
            } catch (UnsupportedEncodingException e) {
    		}
    	}else{
    		// A cache hit is handled at once on this thread, and its body is then written back
    		// under the same key.
    		handleResponse(cache);
    	}
    }

    /**
     * 处理返回数据
     * @param results
     */
	public final void handleResponse(String results) {
		// Without network a toast is shown, but the results are still handled so cached data
		// appears.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "没有网络哦，亲", Toast.LENGTH_SHORT).show();
		}
		{
			try {
				JSONObject readRespond = new JSONObject(results);
				int statusCode = readRespond.getInt("status");
				// Only status 1 changes state; any other status shows the message from the answer.
				if(statusCode==1){
					String content = URLDecoder.decode(readRespond.getString("content"), "utf-8");
					JSONObject mainContent = new JSONObject(content);
					// Answers for the first page replace the list, and later pages are appended.
					if (baseTime.equals("0")) {
						items.clear();
					}
					ArrayList newItems = JsonParser.parseWMovieList(mainContent.getJSONArray("list"));
					items.addAll(newItems);
					// Keyed by the cursor the data was fetched with, before the cursor moves on.
					CacheUtil.write(results, command+type+baseTime);
					if(items.size()>0){
						// The next cursor is the last item's baseTime, so pull-up continues after
						// it. An empty later page leaves it unchanged.
						baseTime = ((WMovieInfo) items.get(items.size()-1)).baseTime;
						emptyView.setVisibility(View.GONE);
					}else{
						// Reached only when the list is still empty after adding, so the empty
						// view shows and paging stays at the start.
						baseTime = "0";
						emptyView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(context, readRespond.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
			} catch (UnsupportedEncodingException e) {
			} finally{
				// Runs after a parse error too, so the indicator always stops here.
				if(scrollView != null){
					scrollView.onRefreshComplete();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button_img:
			closeActivity();
			break;
		case R.id.action_button1:
			// A logged-out user gets the login prompt and no screen is opened.
			if(JsonParser.isLoggedIn()){
				// Rows come newest first by id, but only their count is used here.
				Cursor cursor = DatabaseHelper.getInstance(context).rawQuery("select * from weicache order by id desc", (String[]) null);
				Intent intent;
				// 有未完成的微图解时先进入未完成列表
				if(cursor!=null&&cursor.getCount()>0){
					intent = new Intent(context, UnFinishWTJActivity.class);
				}else{
					// Before WeiMovieActivity opens, the cached bean is set to null and
					// getCurrent()'s createState is set to "0".
					CacheManager.getInstance(context).setWeiBean((WeiBean)null);
					CacheManager.getInstance(context).getCurrent().createState = "0";
					intent = new Intent(context, WeiMovieActivity.class);
				}
				// The cursor is closed on both branches before the next screen starts.
				if(cursor!=null){
					cursor.close();
				}
	            context.startActivity(intent);
	            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}else{
				// context was set to this activity in onCreate, so the cast holds.
				HttpUtil.showLoginDialog((Activity)context, "请先登录");
			}
			break;
		}
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		}
		// Back closes with the slide-out animation and still reaches the superclass.
		return super.onKeyDown(keyCode, event);
	}

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class WeiTuRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final LeftMyWeiTuJieActivity activity;

		WeiTuRefreshListener(LeftMyWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			activity.baseTime = "0";
			// With the cursor at "0", this forces a network request for the first page, which
			// replaces the list.
			activity.skipCache = true;
			activity.loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Reuses the cursor from the last handled page and reads it from the cache when an
			// entry exists.
			activity.loadData();
		}
	}

	/** Opens the tapped wei. */
	static final class WeiTuItemClickListener implements AdapterView.OnItemClickListener {
		private final LeftMyWeiTuJieActivity activity;

		WeiTuItemClickListener(LeftMyWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes items, the same list the adapter shows; "3" is passed together with
			// the item id.
			AppUtils.fetchBaseInfoAndOpen(activity, "3", ((WMovieInfo) activity.items.get(position)).id, true);
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class WeiTuResponseCallback extends TextHttpResponseHandler {
		private final LeftMyWeiTuJieActivity activity;

		WeiTuResponseCallback(LeftMyWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// A failed request leaves items and the cursor unchanged and only stops the indicator.
			activity.scrollView.onRefreshComplete();
		}
	}
}

/*
 * Lists, in a pull-to-refresh grid, the items returned for command "u_grapher_works_get" with type
 * "1", paged 20 at a time, and adds a button that opens a web page. loadData first looks for a
 * cached response stored under command, type, baseTime and the current user's id, and posts a
 * request only when none is found. Either way the text reaches handleResponse, which fills items,
 * rewrites the cache and advances the baseTime cursor. The refreshing flag, set only by pull-down,
 * makes the next loadData skip the cache while the network is up, and that call clears it.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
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
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.AlbumAdapter;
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
 * 我的图解
 */
public class LeftMyTuJieActivity extends SwipeActivity implements OnClickListener{
	private PullToRefreshScrollView scrollView;
	private NoScrollGridView gridView;
	/**
	 * Sent as gmcmd and used as the first part of the cache key.
	 */
	private String command = "u_grapher_works_get";
	Context context = null;
	private ImageView backButton = null;
    /**
     * Raw list shared with the AlbumAdapter and the item click listener; handleResponse edits it
     * in place.
     */
    ArrayList items = new ArrayList();
    private AlbumAdapter adapter;
    private String pageSize = "20";
    /**
     * Paging cursor sent as basetime, where "0" is the first page. It is package-private so the
     * refresh listener can reset it.
     */
    String baseTime = "0";
    /**
     * One-shot flag, true only between a pull-down and the loadData call that the pull-down
     * starts.
     */
    private boolean refreshing = false;
    /**
     * Sent as type and included in the cache key.
     */
    private String type = "1";
    private LinearLayout emptyView = null;
    private TextView titleView = null;
    private Button groupButton = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_my_tu_jie1);
    	context = this;
    	backButton = (ImageView) findViewById(R.id.back_button_img);
    	backButton.setOnClickListener(this);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.ptrScrollView);
        scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.ico_menu_share));
		scrollView.setOnRefreshListener(new TuRefreshListener(this));
		titleView = (TextView) findViewById(R.id.title_img);
		titleView.setText("我的图解");
		gridView = (NoScrollGridView) findViewById(R.id.my_tu_jie);
		gridView.setOnItemClickListener(new TuItemClickListener(this));
		adapter = new AlbumAdapter(context, items);
		gridView.setAdapter(adapter);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		groupButton = (Button) findViewById(R.id.action_button1);
		groupButton.setOnClickListener(this);
		// If this user already has a cached first page, it is shown without any request.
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
    	// 先读当前用户的缓存（联网下拉刷新时跳过），没有缓存时再请求网络
    	String cache = refreshing && NetworkUtil.isNetworkAvailable(context) ? null : CacheUtil.read(command+type+baseTime+WzmApplication.getInstance().getUserInfo().mInfo.userid);
    	// The flag is cleared at once, so only the load started by that pull-down skips the cache.
    	// Without network even a pull-down reads the cache, whose first-page key is
    	// "u_grapher_works_get10" followed by the user id.
    	refreshing = false;
    	if(cache==null){
            // A JSON or encoding error is caught and dropped, so no request goes out and the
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
                        new TuResponseCallback(this));
            } catch (JSONException e) {
            } catch (UnsupportedEncodingException e) {
    		}
    	}else{
    		// A cache hit is handled at once on this thread, so paging on through cached pages
    		// keeps reading the cache for each next baseTime until a key is missing.
    		handleResponse(cache);
    	}
    }

    /**
     * 处理返回数据
     * @param results
     */
	public final void handleResponse(String results) {
		// Without network a toast is shown; the results, cache text from loadData included,
		// are still handled.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "没有网络哦，亲", Toast.LENGTH_SHORT).show();
		}
		{
			try {
				JSONObject readRespond = new JSONObject(results);
				int statusCode = readRespond.getInt("status");
				// Only status 1 changes state; other statuses show the message from the answer.
				if(statusCode==1){
					String content = URLDecoder.decode(readRespond.getString("content"), "utf-8");
					JSONObject mainContent = new JSONObject(content);
					// Answers for the first page replace the list, and later pages are appended.
					if (baseTime.equals("0")) {
						items.clear();
					}
					ArrayList newItems = JsonParser.parseV3MovieList(mainContent.getJSONArray("list"));
					items.addAll(newItems);
					// Written under the cursor the request used, before it moves, so a cache hit
					// is written back under the same key it was read from.
					CacheUtil.write(results, command+type+baseTime+WzmApplication.getInstance().getUserInfo().mInfo.userid);
					if(items.size()>0){
						// The next cursor is the last item's baseTime. An empty later page leaves
						// it unchanged.
						baseTime = ((V3MovieInfo) items.get(items.size()-1)).baseTime;
						emptyView.setVisibility(View.GONE);
					}else{
						// Reached only when the list is still empty after adding, for example
						// after an empty first page.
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
				// Runs after a parse error too, so the indicator stops once any response has been
				// handled.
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
			// Opens a fixed page with the query parameters from JsonParser.getUrlParams appended,
			// using the given string as the title.
			HttpUtil.openWebView(context,
					"http://ser3.studio.example/appweb/czt.php"
							+ JsonParser.getUrlParams("http://ser3.studio.example/appweb/czt.php"),
					"\u521b\u4f5c\u56e2");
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
	static final class TuRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final LeftMyTuJieActivity activity;

		TuRefreshListener(LeftMyTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			activity.baseTime = "0";
			// Together with the "0" cursor this fetches a fresh first page when online, and
			// handleResponse clears the list before adding it.
			activity.refreshing = true;
			activity.loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Uses the cursor left by the last handled page, and reads it from the cache when an
			// entry exists.
			activity.loadData();
		}
	}

	/** Opens the tapped movie. */
	static final class TuItemClickListener implements AdapterView.OnItemClickListener {
		private final LeftMyTuJieActivity activity;

		TuItemClickListener(LeftMyTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes items, the same list the adapter shows; "1" is passed together with
			// the item id.
			AppUtils.fetchBaseInfoAndOpen(activity, "1", ((V3MovieInfo) activity.items.get(position)).id, true);
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class TuResponseCallback extends TextHttpResponseHandler {
		private final LeftMyTuJieActivity activity;

		TuResponseCallback(LeftMyTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// A failed request leaves items and the cursor as they were.
			activity.scrollView.onRefreshComplete();
		}
	}
}

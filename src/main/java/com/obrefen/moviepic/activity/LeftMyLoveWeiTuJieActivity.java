/*
 * Lists, in a pull-to-refresh grid, the items returned for command "u_ding_get" with type "3", up
 * to 20 per page. onCreate wires the views, gives the adapter the same items list and calls
 * loadData. loadData posts a request whose gmc field holds the URL-encoded JSON of limit, basetime
 * and type. LoveWeiTuResponseCallback passes the body to handleResponse, which fills items, writes
 * the body to the cache and moves the baseTime cursor. baseTime is the paging state all of these
 * share: "0" asks for the first page, pull-down resets it to "0", and pull-up sends the baseTime
 * of the last loaded item.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.cache.CacheUtil;
import com.obrefen.bean.WMovieInfo;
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
 * 我喜爱的微图解
 */
public class LeftMyLoveWeiTuJieActivity extends SwipeActivity implements OnClickListener{
	private PullToRefreshScrollView scrollView;
	private NoScrollGridView gridView;
	/**
	 * Sent as gmcmd and used as the first part of the cache key.
	 */
	private String command = "u_ding_get";
	Context context = null;
	private ImageView backButton = null;
    /**
     * Raw list shared by reference with the adapter and the item click listener, so handleResponse
     * changes it in place and then calls notifyDataSetChanged instead of replacing it.
     */
    ArrayList items = new ArrayList();
    private GraphAdapter2 adapter;
    private String pageSize = "20";
    /**
     * Paging cursor sent as basetime; when it is "0", handleResponse clears items before adding.
     * It is package-private so the refresh listener can reset it.
     */
    String baseTime = "0";
    /**
     * Sent as the type field and appended to the cache key.
     */
    private String type = "3";
    private LinearLayout emptyView = null;
    private TextView titleView = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_my_tu_jie);
    	context = this;
    	backButton = (ImageView) findViewById(R.id.back_button_img);
    	backButton.setOnClickListener(this);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.ptrScrollView);
        scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.ico_menu_share));
		scrollView.setOnRefreshListener(new LoveWeiTuRefreshListener(this));
		titleView = (TextView) findViewById(R.id.title_img);
		titleView.setText("我喜欢的微图解");
		gridView = (NoScrollGridView) findViewById(R.id.my_tu_jie);
		gridView.setOnItemClickListener(new LoveWeiTuItemClickListener(this));
		adapter = new GraphAdapter2(context, items);
		gridView.setAdapter(adapter);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		// baseTime starts at "0", so this first call requests the first page.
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
        // A JSON or encoding error is caught and dropped, so no request goes out and nothing ends
        // the refresh indicator.
        try {
			JSONObject request = JsonParser.createRequestJson();
			request.put("gmcmd", command);
			JSONObject commonJson = new JSONObject();
			commonJson.put("limit", pageSize);
			commonJson.put("basetime", baseTime);
			commonJson.put("type", type);
			// The inner parameters travel as one UTF-8 URL-encoded string; handleResponse in turn
			// URL-decodes the content field of the answer.
			request.put("gmc", URLEncoder.encode(commonJson.toString(), "utf-8"));
			HttpUtil.post(context, request.toString(),
                    new LoveWeiTuResponseCallback(this));
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
		}
    }

    /**
     * 处理返回数据
     * @param results
     */
	public final void handleResponse(String results) {
		// Without network the body is not parsed at all: a toast is shown and the refresh
		// indicator is ended.
		if (NetworkUtil.isNetworkAvailable(context)) {
			try {
				JSONObject readRespond = new JSONObject(results);
				int statusCode = readRespond.getInt("status");
				// Only status 1 changes state; any other status shows the message from the answer
				// and leaves items and baseTime as they were.
				if(statusCode==1){
					String content = URLDecoder.decode(readRespond.getString("content"), "utf-8");
					JSONObject mainContent = new JSONObject(content);
					// An answer to a first-page request replaces the list, and any later page is
					// appended.
					if (baseTime.equals("0")) {
						items.clear();
					}
					ArrayList newItems = JsonParser.parseWMovieList(mainContent.getJSONArray("list"));
					items.addAll(newItems);
					// The key uses baseTime before it is advanced below, so the first page is
					// stored under "u_ding_get30".
					CacheUtil.write(results, command+type+baseTime);
					if(items.size()>0){
						// The cursor becomes the last item's baseTime, so the next pull-up asks
						// for what follows it. If a later page comes back empty, items keep the
						// earlier entries and the cursor does not change.
						baseTime = ((WMovieInfo) items.get(items.size()-1)).baseTime;
						emptyView.setVisibility(View.GONE);
					}else{
						// Reached only when the list is still empty after adding, for example
						// after an empty first page, so the empty view shows and paging stays at
						// the start.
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
				// Inside finally, so the indicator also stops after a parse error.
				if(scrollView != null){
					scrollView.onRefreshComplete();
				}
			}
		} else {
			Toast.makeText(context, "没有网络哦，亲", Toast.LENGTH_SHORT).show();
			if(scrollView != null){
				scrollView.onRefreshComplete();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button_img:
			closeActivity();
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
		// Back closes with the slide-out animation and still passes the key to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class LoveWeiTuRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final LeftMyLoveWeiTuJieActivity activity;

		LoveWeiTuRefreshListener(LeftMyLoveWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting the cursor makes handleResponse clear the list before it adds the fresh
			// first page.
			activity.baseTime = "0";
			activity.loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Keeps the cursor that handleResponse left, so this fetches the page after the last
			// item.
			activity.loadData();
		}
	}

	/** Opens the tapped wei. */
	static final class LoveWeiTuItemClickListener implements AdapterView.OnItemClickListener {
		private final LeftMyLoveWeiTuJieActivity activity;

		LoveWeiTuItemClickListener(LeftMyLoveWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes items directly, which lines up because the adapter was built on the
			// same list; "3" is passed together with the item id.
			AppUtils.fetchBaseInfoAndOpen(activity, "3", ((WMovieInfo) activity.items.get(position)).id, true);
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class LoveWeiTuResponseCallback extends TextHttpResponseHandler {
		private final LeftMyLoveWeiTuJieActivity activity;

		LoveWeiTuResponseCallback(LeftMyLoveWeiTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// On failure, items and the cursor stay as they were and only the indicator stops.
			activity.scrollView.onRefreshComplete();
		}
	}
}

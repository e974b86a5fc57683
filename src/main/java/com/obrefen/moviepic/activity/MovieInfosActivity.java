/*
 * Shows a date-sectioned, paged news list with pull-to-refresh at both ends. loadNews looks for a
 * cached response keyed by NEWS_URL + userid + base_time and otherwise requests 20 items; either
 * way the JSON reaches handleNewsResponse. That method groups news by date_str into newsByDate,
 * appends rows to NewsAdapter, caches the raw response and moves base_time to the onlineTime of
 * the last news, the cursor for the next footer load. A header refresh resets base_time to "0",
 * marking a first page whose data replaces the lists and adapter. NewsAdapter reads each news back
 * out of newsByDate by date and index.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ReadData;
import com.obrefen.bean.V3NewItem;
import com.obrefen.bean.V3News;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.common.PrefKeys;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnFooterRefreshListener;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView.OnHeaderRefreshListener;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.util.HttpUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class MovieInfosActivity extends GraphBaseActivity implements OnHeaderRefreshListener,OnFooterRefreshListener{
	private ImageView backButton = null;
	private PinnedSectionListView listView= null;
	private NewsAdapter adapter = null;
	private PullToRefreshView refreshView=null;
	Context context = null;
	private LinearLayout emptyView=null;
	/**
	 * Every loaded news wrapped as a V3NewItem of type "new", in load order; cleared together with
	 * newsByDate on a first page.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Date string to that date's ArrayList of V3News; LinkedHashMap keeps dates in arrival order.
	 * NewsAdapter rows point into this map, so rows and map must be reset together.
	 */
	Map newsByDate = new LinkedHashMap();
	
	/**
	 * Paging cursor sent to the server and appended to the cache key; "0" means the first page.
	 */
	private String base_time = "0";
	/**
	 * date_str of the last paper parsed, used to find the news whose onlineTime becomes the next
	 * cursor.
	 */
	private String lastDate="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movieinfos);
		context = this;

		backButton = (ImageView) findViewById(R.id.mi_backbtn);
		backButton.setOnClickListener(new BackClickListener(this));
		
		refreshView=(PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		
		listView = (PinnedSectionListView) findViewById(R.id.movie_infos_listview);
		
		emptyView=(LinearLayout) findViewById(R.id.empty_view);
		// Sets an adapter before the first load so the list has one even if loading fails.
		updateAdapter();
		
		loadNews();
	}
	
	/**
	 * On the first page the new adapter, made when the old lists were cleared, replaces the old one.
	 * On later pages the existing adapter is only notified.
	 */
	private void updateAdapter(){
		if (adapter == null) {
			adapter = new NewsAdapter(this,context);
			listView.setAdapter(adapter);
		} else {
			// base_time is still "0" here on a first page because handleNewsResponse advances it
			// only after calling this method.
			if (base_time.equals("0")) {
				listView.setAdapter(adapter);
				(new Object[1])[0] = "notify++base_time=0";
			} else {
				adapter.notifyDataSetChanged();
				(new Object[1])[0] = "notifyDataSetChanged";
			}
		}
	}
	
	final void handleNewsResponse(String response) {
		try {
			JSONObject result = new JSONObject(response);
			int status=result.getInt("status");
			// Status 1 is success; any other status shows the response's "error" text as a toast.
			if(status==1){
				JSONArray papers=result.getJSONArray("papers");
				(new Object[1])[0] = "size:"+papers.length();
				// An empty page shows the empty view only if nothing is loaded yet, otherwise a
				// toast; the early return skips caching and the cursor update, but the finally
				// block still ends the refresh.
				if(papers.length()==0){
					if(newsByDate.size()==0){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
					}
					return;
				}else{
					// Old data is cleared only once a first page actually has papers, so an empty
					// refresh keeps the current list. The first page's sections go into a new adapter.
					if(base_time.equals("0")){
						newsByDate.clear();
						items.clear();
						adapter = new NewsAdapter(this,context);
					}
				}
				// Example: papers "A" with 2 news then "B" with 1 give rows
				// [A,-1],[A,0],[A,1],[B,-1],[B,0] and leave lastDate as "B".
				for (int i = 0; i < papers.length(); i++) {
					JSONObject item = papers.getJSONObject(i);
					
					String date_str=item.getString("date_str");
					lastDate=date_str;
					JSONArray news=item.getJSONArray("news");
					ArrayList itemList=null;
					// A date already loaded on an earlier page gets no new header row; its news
					// are appended to the existing list, e.g. one more news for "B" becomes index
					// 1 and row [B,1].
					if(newsByDate.containsKey(date_str)){
						itemList=(ArrayList) newsByDate.get(date_str);
					}else{
						adapter.addSection(date_str);
						itemList=new ArrayList();
					}
					// Each getString or getJSONObject throws JSONException on a missing key, which
					// jumps to the catch below and skips the cache, updateAdapter and cursor steps
					// for this response.
					for(int j=0;j<news.length();j++){
						JSONObject newsObj=news.getJSONObject(j);
						V3News found=new V3News();
						found.id=newsObj.getString("id");
						found.name=newsObj.getString("name");
						found.subTitle=newsObj.getString("sub_title");
						found.openUrl=newsObj.getString("open_url");
						found.summary=newsObj.getString("summary");
						found.urlcatchVer=newsObj.getString("urlcatch_ver");
						found.bpic=newsObj.getString("bpic");
						found.blur=newsObj.getString("blur");
						found.spic=newsObj.getString("spic");
						JSONArray userArray=newsObj.getJSONArray("user");
						ArrayList user=new ArrayList();
						for(int k=0;k<userArray.length();k++){
							GraphMaker maker=new GraphMaker();
							JSONObject makerObj=userArray.getJSONObject(k);
							maker.id=makerObj.getString("id");
							maker.name=makerObj.getString("name");
							maker.avatar=makerObj.getString("avatar");
							maker.sex=makerObj.getString("sex");
							maker.belike=makerObj.getString("belike");
							maker.works=makerObj.getString("works");
							user.add(maker);
						}
						found.makers=user;//制作人
						JSONObject readdata=newsObj.getJSONObject("readdata");
						ReadData readStats=new ReadData();
						readStats.cai=readdata.getString("cai");
						readStats.ding=readdata.getString("ding");
						readStats.keep=readdata.getString("keep");
						readStats.played=readdata.getString("played");
						readStats.share=readdata.getString("share");
						found.readData=readStats;
						found.shareUrl=newsObj.getString("share_url");
						found.onlineTime=newsObj.getString("online_time");
						found.comments=newsObj.getString("comments");
						found.poptxts=newsObj.getString("poptxts");
						itemList.add(found);

						// The row stores the news's position in its date list so getView can fetch
						// it from newsByDate.
						adapter.addSectionItem(date_str, itemList.indexOf(found));
						//加入新闻列表
						V3NewItem v3Item=new V3NewItem();
						v3Item.type="new";
						v3Item.news=found;
						items.add(v3Item);
					}
					// Put after the loop so a new date's list enters the map; an existing date
					// re-puts the same list.
					newsByDate.put(date_str, itemList);
					
				}
				//缓存
				CacheUtil
						.saveCache(
								response,
								ApiConfig.NEWS_URL
										+ WzmApplication.getInstance().getUserInfo().mInfo.userid
										+ base_time);

				// The cache above was written under the base_time that requested this page, before
				// base_time moves below, so loadNews finds it again for that same cursor.
				updateAdapter();
				if(newsByDate.size()>0){
					emptyView.setVisibility(View.GONE);
					// lastDate always has a list here since the loop put it; e.g. if "B" holds 3
					// news, item 2's onlineTime becomes base_time.
					int lsize=((ArrayList) newsByDate.get(lastDate)).size();
					base_time=((V3News) ((ArrayList) newsByDate.get(lastDate)).get(lsize-1)).onlineTime;
				}else{
					emptyView.setVisibility(View.VISIBLE);
				}
			}else{
				Toast.makeText(context, result.getString("error"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			(new Object[1])[0] = "JSONException:"+e.getMessage();
		}finally{
			// Runs on every path, including empty pages and parse errors, so the pull-to-refresh
			// indicator is always ended.
			updateLastUpdated();
		}
	}
	
	private void loadNews() {
		// A cache hit skips the network and is handled synchronously.
		String response = CacheUtil.readCache(ApiConfig.NEWS_URL + WzmApplication.getInstance().getUserInfo().mInfo.userid
				+ base_time);
		if (response == null) {
			com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
			requestParams.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			requestParams.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
			requestParams.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
			requestParams.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);

			requestParams.put("base_time", base_time);// 批次 数组后最后一个元素的时间
			// Page size; the server's next batch starts after base_time.
			requestParams.put("limit", "20");

			(new Object[1])[0] = requestParams.toString();

			HttpUtil.request(context, ApiConfig.NEWS_URL,
					requestParams, new NewsRequestCallback(this));

		} else {
			(new Object[1])[0] = "xxxx";
			handleNewsResponse(response);
		}

	}

	@Override
	public final void onFooterRefresh(PullToRefreshView view) {
		loadNews();
		// A network request returns at once, so the refresh ends here immediately and again when
		// handleNewsResponse or onFailure runs.
		updateLastUpdated();
	}

	@Override
	public final void onHeaderRefresh(PullToRefreshView view) {
		// Back to the first page, which clears the list only if the new response has papers.
		base_time = "0";
		loadNews();
		updateLastUpdated();
	}
	
	public final void updateLastUpdated() {
		refreshView.onRefreshComplete();
		refreshView.setLastUpdated("最后更新:"
				+ HttpUtil.getUpdateTime(context, PrefKeys.KEY_LAST_UPDATE));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes with animation and is still passed to super.
		case KeyEvent.KEYCODE_BACK:
			finishWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The news list: a pinned row per date, then that date's news, in the order they were added.
	 */
	static final class NewsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
		private final MovieInfosActivity activity;
		private final LayoutInflater inflater;
		/** Each row is its date and the news index in that date's list; -1 is the date row. */
		private final ArrayList<Object[]> rows = new ArrayList<Object[]>();

		NewsAdapter(MovieInfosActivity activity, Context context) {
			this.activity = activity;
			this.inflater = LayoutInflater.from(context);
		}

		void addSection(String date) {
			// A -1 index marks the date header row for that section.
			rows.add(new Object[] { date, -1 });
		}

		void addSectionItem(String date, int index) {
			rows.add(new Object[] { date, index });
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is a date header, type 0 a news row; two separate types keep convertView
			// reuse from mixing the layouts.
			return (Integer) rows.get(position)[1] < 0 ? 1 : 0;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only date headers stick to the top while scrolling.
			return viewType == 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object[] row = rows.get(position);
			int index = (Integer) row[1];
			// Header rows show only the date text.
			if (index < 0) {
				View view = convertView != null ? convertView : inflater.inflate(R.layout.section_item, parent, false);
				((TextView) view.findViewById(R.id.tv_sname)).setText((String) row[0]);
				return view;
			}
			View view = convertView != null ? convertView : inflater.inflate(R.layout.cell_paper_item, parent, false);
			// Row 0 is the date key into newsByDate and row 1 the index in its list.
			V3News news = (V3News) ((ArrayList) activity.newsByDate.get(row[0])).get(index);
			// News rows show only the small-picture area: picture, title and subtitle.
			view.findViewById(R.id.lly_bpaper).setVisibility(View.GONE);
			((SimpleDraweeView) view.findViewById(R.id.iv_spaper)).setImageURI(news.spic);
			((TextView) view.findViewById(R.id.tv_stitle)).setText(news.name);
			((TextView) view.findViewById(R.id.tv_ssubtitle)).setText(news.subTitle);
			return view;
		}
	}

	/** Leaves the screen. */
	static final class BackClickListener implements View.OnClickListener {
		private final MovieInfosActivity activity;

		BackClickListener(MovieInfosActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finishWithAnimation();
		}
	}

	/** Hands the page on; a failed request only ends the refresh. */
	static final class NewsRequestCallback extends TextHttpResponseHandler {
		private final MovieInfosActivity activity;

		NewsRequestCallback(MovieInfosActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// The response body goes to the same parser used for cached responses.
			activity.handleNewsResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			activity.updateLastUpdated();
		}
	}
}

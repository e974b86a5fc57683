/*
 * Shows one user's picture papers in a grid that pages with pull-to-refresh. The user comes from
 * the "graphmaker" intent extra. requestPapers builds a cache key from the signed-in user id,
 * baseTime and that user's id. On a cache hit it parses the stored JSON at once; otherwise it
 * posts a request, and PapersCallback passes the reply to parsePapers. parsePapers adds items to
 * the list the adapter shares, stores the raw reply under the same key, and moves baseTime to the
 * last item's online time so the next call asks for the following page.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ReadData;
import com.obrefen.bean.V3NewItem;
import com.obrefen.bean.V3News;
import com.obrefen.config.ApiConfig;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.HuaBaoAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class MyHuaBaoActivity extends SwipeActivity implements View.OnClickListener{
	
	/**
	 * Set to this activity in onCreate; used for toasts, the adapter and HTTP calls.
	 */
	Context context;
	
	/**
	 * Stays null if the intent carried no "graphmaker" extra; requestPapers then only ends the
	 * refresh.
	 */
	private GraphMaker graphMaker = null;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollGridView pictorialGrid;
	private ImageView backButton;
	private LinearLayout emptyView,headerLayout,loadingView;
	
	private String listKey = "h_pictorial_list";
	
	/**
	 * The same list object is handed to HuaBaoAdapter, so adding or clearing here changes what the
	 * grid shows once notifyDataSetChanged runs. It holds V3NewItem entries.
	 */
	ArrayList items = new ArrayList();
	private HuaBaoAdapter pictorialAdapter;
	
	private Button submitButton = null;
	private TextView titleView = null;
	
	/**
	 * Paging cursor: "0" asks for the first page; after a load it holds the online time of the
	 * last item shown.
	 */
	String baseTime = "0";
	//-----------------------------------------------------------------------
	
	final void parsePapers(String json){
		Object[] jsonLog = { "json:" + json };
		try {
			JSONObject obj = new JSONObject(json);

			// Only status 1 counts as success; any other status shows the server's "error" text
			// and leaves the list unchanged.
			if (obj.getInt("status") == 1) {

				JSONArray paperArray = obj.getJSONArray("papers");
				
				Object[] sizeLog = { "size:" + paperArray.length() };

				// An empty page shows the empty view on a first load and only a toast when items
				// already exist; baseTime is left as it was.
				if (paperArray.length() == 0) {
					if (items.size() == 0) {
						showEmpty();
					} else {
						Toast.makeText(context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
					}

				} else {
					// A "0" cursor means a first-page reply, so the old items are dropped before
					// the new ones are added. A null or empty cursor is reset to "0" without
					// clearing.
					if (!TextUtils.isEmpty(baseTime)){
						if (baseTime.equals("0")){
							items.clear();
						}
					}else{
						baseTime = "0";
					}

					// Each paper becomes a V3News wrapped in a V3NewItem of type "new". Every
					// getString throws JSONException if its key is absent, which jumps to the
					// catch block.
					for (int i = 0; i < paperArray.length(); i++) {
						JSONObject jsonObject = paperArray.getJSONObject(i);
						V3News news = new V3News();
						news.id = jsonObject.getString("id");
						news.name = jsonObject.getString("name");
						news.subTitle = jsonObject.getString("sub_title");
						news.openUrl = jsonObject.getString("open_url");
						news.summary = jsonObject.getString("summary");
						news.urlCacheVer = jsonObject.getString("urlcatch_ver");
						news.bigPic = jsonObject.getString("bpic");
						news.blur = jsonObject.getString("blur");
						news.smallPic = jsonObject.getString("spic");

						// The "user" array becomes the paper's maker list; an empty array gives an
						// empty list.
						JSONArray makeArray = jsonObject.getJSONArray("user");
						ArrayList makers = new ArrayList();
						for (int j = 0; j < makeArray.length(); j++) {
							GraphMaker maker = new GraphMaker();
							JSONObject makerJson = makeArray.getJSONObject(j);
							maker.id = makerJson.getString("id");
							maker.name = makerJson.getString("name");
							maker.avatar = makerJson.getString("avatar");
							maker.sex = makerJson.getString("sex");
							maker.beLike = makerJson.getString("belike");
							maker.works = makerJson.getString("works");
							makers.add(maker);
						}
						news.makers = makers;

						// The "readdata" counters are kept as strings, just as the server sent
						// them.
						JSONObject dataObj = jsonObject.getJSONObject("readdata");
						ReadData stats = new ReadData();
						stats.cai = dataObj.getString("cai");
						stats.ding = dataObj.getString("ding");
						stats.keep = dataObj.getString("keep");
						stats.played = dataObj.getString("played");
						stats.share = dataObj.getString("share");
						news.readData = stats;

						news.shareUrl = jsonObject.getString("share_url");
						news.onlineTime = jsonObject.getString("online_time");
						news.comments = jsonObject.getString("comments");

						news.popTexts = jsonObject.getString("poptxts");

						V3NewItem item = new V3NewItem();
						item.type = "new";
						item.news = news;
						items.add(item);
					}
					
					// baseTime has not moved yet, so this is the same key requestPapers read. For
					// example, user id "7", cursor "0" and maker id "42" give PAPERS_CACHE_KEY +
					// "7042".
					CacheUtil.put(json, ApiConfig.PAPERS_CACHE_KEY + WzmApplication.getInstance().getUserInfo().mInfo.userid + baseTime + graphMaker.id);
				
					if (items.size() > 0) {
						if (loadingView != null && emptyView != null){
							loadingView.setVisibility(View.GONE);
							emptyView.setVisibility(View.GONE);
						}
											
						// The last item's online time becomes the next cursor. If it is "1500",
						// the next request sends base_time=1500 and reads the cache key with
						// "1500" in it.
						V3NewItem lastItem = (V3NewItem) items.get(items.size() - 1);
						baseTime = lastItem.news.onlineTime;
					} else {
						showEmpty();
					}
					pictorialAdapter.notifyDataSetChanged();
				}
			}else{
				Toast.makeText(context, obj.getString("error"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			// On malformed JSON the loading view is shown; it is clickable and calls requestPapers
			// again.
			Object[] ex = { "JSONException:" + e.getMessage() };
			showLoading();
		} finally {
			// Runs on success, on server error and on parse failure alike, so the pull spinner
			// always stops.
			if (refreshScrollView != null) {
				refreshScrollView.onRefreshComplete();
			}
		}
	}
	
	//-----------------------------------------------------------
	
	private void exit(){
		finish();
		// Finishes with no enter animation and a slide-out exit animation.
		overridePendingTransition(0, R.anim.umeng_fb_slide_out_from_right);
	}
	
	private void showEmpty(){
		// Both views are set up in onCreate; the check covers calls made before that.
		if (loadingView != null && emptyView != null){
	        loadingView.setVisibility(View.GONE);
	        emptyView.setVisibility(View.VISIBLE);
		}
    }
		
	public final void showLoading(){
		if (loadingView != null && emptyView != null){
	        loadingView.setVisibility(View.VISIBLE);
	        emptyView.setVisibility(View.GONE);
		}
		
    }
        
    public final void requestPapers(){
		
		// No maker means no user to ask about, so only the refresh indicator is reset.
		if (graphMaker == null) {
			refreshScrollView.onRefreshComplete();
			return;
		}
		// A hit skips the network, and parsePapers runs at once on the calling thread.
		String cacheJson = CacheUtil.get(ApiConfig.PAPERS_CACHE_KEY + WzmApplication.getInstance().getUserInfo().mInfo.userid + baseTime + graphMaker.id);
		if (cacheJson == null) {
			// Sends app version, platform, channel, the signed-in user id, the viewed user's id as
			// ckuserid, the cursor, and a page size of 20.
			RequestParams params = new RequestParams();
			params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
			params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
			params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
			params.put("ckuserid",graphMaker.id);
			params.put("base_time", baseTime);
			params.put("limit", "20");
			
			Object[] pLog = { params.toString() };
			
			// The reply arrives later through PapersCallback.
			HttpUtil.post(context, ApiConfig.USER_PAPERS_URL, params,
					new PapersCallback(this));
		} else {
			parsePapers(cacheJson);
		}
	}
	
	//-------------------------------------------------------------
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			exit();
			break;
		// The loading view also serves as a retry button after a parse failure.
		case R.id.loading_view:
			requestPapers();
			break;
		case R.id.submit_button://提交
			String baseUrl = "http://web.movieapp.example/home/app/info/paper.php";
				// The base page URL is followed by whatever query string JsonParser.getUrlParams
				// builds for it.
				String url = baseUrl + JsonParser.getUrlParams(baseUrl);
				HttpUtil.openWebPage(context, url, "画报投稿");
			break;
			
		default:
			break;
		}
	}
			
	//---------------------------------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_grid);
		
		context = this;

		pictorialGrid = (NoScrollGridView) findViewById(R.id.paper_grid);
		headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		// The header is hidden from the start and no path in this class shows it.
		headerLayout.setVisibility(View.GONE);
		
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		loadingView = (LinearLayout) findViewById(R.id.loading_view);
		loadingView.setOnClickListener(this);
		
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.title_text);

		// The adapter is bound to the empty list before any load, so later changes need only
		// notifyDataSetChanged.
		pictorialAdapter = new HuaBaoAdapter(context, items);
		pictorialGrid.setAdapter(pictorialAdapter);

		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollview);
		refreshScrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_btn_circle5));

		refreshScrollView.setOnRefreshListener(new PapersRefreshListener(this));
		
		graphMaker = (GraphMaker) getIntent().getParcelableExtra("graphmaker");
		// Without the extra, only a toast appears: no click listener is set and nothing is loaded.
		if (graphMaker == null){
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();					
		}else{
			// When the viewed user is the signed-in user, the title changes and the submit button
			// appears.
			if (graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){
				titleView.setText("我的画报");
				submitButton.setVisibility(View.VISIBLE);
			}else{
				titleView.setText("Ta的画报");
			}
			pictorialGrid.setOnItemClickListener(new PapersItemClickListener(this));
			// The first load runs with baseTime "0".
			requestPapers();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back runs the custom exit, and the event is then still passed to the superclass.
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class PapersRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		/**
		 * Keeps the activity so the listener can reach its package-private baseTime and
		 * requestPapers.
		 */
		private final MyHuaBaoActivity activity;

		PapersRefreshListener(MyHuaBaoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting the cursor makes parsePapers clear the list. A reply already cached under
			// the "0" key is reused instead of a new request.
			activity.baseTime = "0";
			activity.requestPapers();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Keeps the current cursor, so the page after the last loaded item is fetched.
			activity.requestPapers();
		}
	}

	/** Opens the tapped paper. */
	static final class PapersItemClickListener implements AdapterView.OnItemClickListener {
		private final MyHuaBaoActivity activity;

		PapersItemClickListener(MyHuaBaoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes items directly; the paper is opened with type "4" and its news
			// id.
			AppUtils.fetchBaseInfoAndOpen(activity, "4", ((V3NewItem) activity.items.get(position)).news.id, true);
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class PapersCallback extends TextHttpResponseHandler {
		private final MyHuaBaoActivity activity;

		PapersCallback(MyHuaBaoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.parsePapers(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// No toast appears, and the list and views stay as they were.
			activity.refreshScrollView.onRefreshComplete();
		}
	}
}

/*
 * Shows a pull-to-refresh grid of movies narrowed by tag, showtime, zone and sort filters, each
 * picked from a drop-down list under one of four tabs. Every load goes through loadMovies, where
 * LoadMoviesRunnable builds the cache key from the command and all request fields on the calling
 * thread. It then reads the cache on a worker thread and posts either the cached text or a request
 * order to MovieTypeActivityHandler. A request goes out through requestMovies, and both paths end
 * in parseMovieData, which fills the filter lists, appends or replaces movies and advances
 * baseTime and skip for the next page. requestKey is the shared state: the handler and
 * MoviesResponseCallback drop any result whose key is no longer current.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.TypeItem;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieGridAdapter;
import com.obrefen.moviepic.adapter.MovieTypeAdapter;
import com.obrefen.moviepic.ui.activity.PlanActivity;
import com.obrefen.util.AppUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

/**
 * @ClassName: MovieTypeActivity 分类影片列表页
 * @Description: 按标签、年代、地区、排序筛选影片
 */
public class MovieTypeActivity extends Activity implements View.OnClickListener {

	// 常用的几个对象
	Context context;
	// 滚动刷新相关
	PullToRefreshScrollView refreshLayout;
	/**
	 * Sent as gmcmd and used as the first part of every cache key built in LoadMoviesRunnable.
	 */
	String movieListCommand = "m_movie_list";
	// 缓存使用的key
	String requestKey = "0";
	// requestKey与之相同时，解析前清空影片列表
	String resetKey = "";
	// 为true时下一次加载不读缓存，直接请求服务器
	boolean skipCache = false;
	public static void noOp(){}
	// 导航列表handler
	Handler handler = new MovieTypeActivityHandler(this);
	// 对应的请求参数
	ArrayList showtimeList = new ArrayList();
	ArrayList zoneList = new ArrayList();
	ArrayList tagList = new ArrayList();
	ArrayList sortList = new ArrayList();
	// 本页面的一些状态对象，用于展开和关闭导航栏
	private Animation slideInAnimation;
	Animation slideOutAnimation;
	/**
	 * At most one of these is true after any tab tap; tapping the open tab again turns it false
	 * and closes the list.
	 */
	private boolean tagExpanded = false;
	private boolean showtimeExpanded = false;
	private boolean zoneExpanded = false;
	private boolean sortExpanded = false;
	// 展开后的ListView和遮盖层
	private ListView dropdownListView = null;
	private View overlayView = null;
	// 影片页面网格
	ArrayList movies = new ArrayList();
	MovieGridAdapter movieAdapter = null;
	private GridView movieGrid = null;
	// 本页面的请求参数
	String tabType = "0";
	String zoneId = "0";
	String showtimeId = "0";
	String tagId = "0";
	String sortId = "0";
	/**
	 * Count of movies already loaded; "0" means a first page, which clears the grid when it
	 * arrives.
	 */
	String skip = "0";
	String baseTime = "0"; // 下拉刷新使用这个参数
	String jingAll = "0";
	// 导航栏
	LinearLayout dropdownContainer, loadingView, emptyView;
	TextView tagTab, showtimeTab, zoneTab, sortTab;
	// 列表适配器
	private MovieTypeAdapter currentAdapter;
	// 本页面的按钮
	private ImageView backButton, planButton, menuButton;
	private TextView titleView = null;
	private Button popupFirstButton;
	private Button popupSecondButton, popupThirdButton, popupFourthButton;
	PopupWindow popupWindow = null;
	private View popupView = null;

	/**
	 * @函数名称 : selectTab
	 * @函数功能 : 点击tab，创建对应的adapter
	 */
	private void selectTab(int type) {
		// The container slides in only when it was hidden; switching tabs while it is open just
		// swaps the adapter.
		if (dropdownContainer != null) {
			if (dropdownContainer.getVisibility() == View.GONE) {
				dropdownContainer.startAnimation(slideInAnimation);
				dropdownContainer.setVisibility(View.VISIBLE);
			}
		}

		currentAdapter = null;

		// A type outside 0 to 3 leaves currentAdapter null, so the list keeps its previous
		// adapter.
		switch (type) {
		case 0:
			currentAdapter = new MovieTypeAdapter(context, tagList, type);
			break;
		case 1:
			currentAdapter = new MovieTypeAdapter(context, showtimeList, type);
			break;
		case 2:
			currentAdapter = new MovieTypeAdapter(context, zoneList, type);
			break;
		case 3:
			currentAdapter = new MovieTypeAdapter(context, sortList, type);
			break;
		}

		if (currentAdapter != null) {
			dropdownListView.setAdapter(currentAdapter);
		}

		// The listener is replaced with each tab so that a pick writes into the filter of the tab
		// now shown.
		dropdownListView.setOnItemClickListener(new DropdownItemClickListener(this, type));
	}

	/**
	 * @函数名称 : onCreate
	 * @函数功能 : 初始化UI对象，对于各个Button、ListView初始化Listener，获取从Intent外来的参数，初始化GirdView
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movietype);
		context = this;

		// Extras are optional; without them tabType and sortId stay "0" for the first request.
		if (getIntent().hasExtra("tabtype")) {
			tabType = getIntent().getStringExtra("tabtype");
		}
		titleView = (TextView) findViewById(R.id.title_id);
		if (getIntent().hasExtra("title")) {
			titleView.setText(getIntent().getStringExtra("title"));
		}
		// Tabs 点击见onClick方法
		tagTab = (TextView) findViewById(R.id.tab_tag);
		showtimeTab = (TextView) findViewById(R.id.tab_showtime);
		zoneTab = (TextView) findViewById(R.id.tab_zone);
		sortTab = (TextView) findViewById(R.id.tab_sort);
		// A sort id from the caller goes into the first request, and its title, if given, replaces
		// the sort tab label.
		if (getIntent().hasExtra("sortid")) {
			sortId = getIntent().getStringExtra("sortid");
			if (getIntent().hasExtra("sorttitle")) {
				sortTab.setText(getIntent().getStringExtra("sorttitle"));
			}
		}
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.movie_pull_refresh_scrollview);
		refreshLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.protostar_slidemenu_bg_shadow));
		refreshLayout.setOnRefreshListener(new PullRefreshListener(this));
		// 网格
		movieGrid = (GridView) findViewById(R.id.movie_grid);
		movieAdapter = new MovieGridAdapter(context, movies);
		movieGrid.setAdapter(movieAdapter);
		movieGrid.setOnItemClickListener(new MovieGridItemClickListener(this));
		// 动画和导航
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
		dropdownContainer = (LinearLayout) findViewById(R.id.dropdown_container);
		dropdownListView = (ListView) findViewById(R.id.dropdown_list_view);
		overlayView = findViewById(R.id.overlay);
		overlayView.setOnClickListener(this);
		planButton = (ImageView) findViewById(R.id.plan_button);
		planButton.setOnClickListener(this);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		loadingView = (LinearLayout) findViewById(R.id.loading_view);
		loadingView.setOnClickListener(new LoadingViewClickListener(this));

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		menuButton = (ImageView) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(this);

		tagTab.setOnClickListener(this);
		showtimeTab.setOnClickListener(this);
		zoneTab.setOnClickListener(this);
		sortTab.setOnClickListener(this);
		// 开始自动加载影片
		loadMovies();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finishWithAnimation();
			break;
		// Each tab case toggles its own flag and clears the other three; opening calls selectTab,
		// closing slides the container out only if it is visible.
		case R.id.tab_tag:
			tagExpanded = !tagExpanded;
			showtimeExpanded = false;
			zoneExpanded = false;
			sortExpanded = false;
			if (tagExpanded) {
				selectTab(0);
			} else {
				if (dropdownContainer != null) {
					if (dropdownContainer.getVisibility() == View.VISIBLE) {
						dropdownContainer.startAnimation(slideOutAnimation);
						dropdownContainer.setVisibility(View.GONE);
					}
				}
			}
			break;
		case R.id.tab_showtime:
			showtimeExpanded = !showtimeExpanded;
			tagExpanded = false;
			zoneExpanded = false;
			sortExpanded = false;
			if (showtimeExpanded) {
				selectTab(1);
			} else {
				if (dropdownContainer != null) {
					if (dropdownContainer.getVisibility() == View.VISIBLE) {
						dropdownContainer.startAnimation(slideOutAnimation);
						dropdownContainer.setVisibility(View.GONE);
					}
				}
			}
			break;
		case R.id.tab_zone:
			zoneExpanded = !zoneExpanded;
			showtimeExpanded = false;
			tagExpanded = false;
			sortExpanded = false;
			if (zoneExpanded) {
				selectTab(2);
			} else {
				if (dropdownContainer != null) {
					if (dropdownContainer.getVisibility() == View.VISIBLE) {
						dropdownContainer.startAnimation(slideOutAnimation);
						dropdownContainer.setVisibility(View.GONE);
					}
				}
			}
			break;
		case R.id.tab_sort:
			sortExpanded = !sortExpanded;
			zoneExpanded = false;
			tagExpanded = false;
			showtimeExpanded = false;
			if (sortExpanded) {
				selectTab(3);
			} else {
				if (dropdownContainer != null) {
					if (dropdownContainer.getVisibility() == View.VISIBLE) {
						dropdownContainer.startAnimation(slideOutAnimation);
						dropdownContainer.setVisibility(View.GONE);
					}
				}
			}
			break;
		case R.id.overlay:
			// A tap on the overlay closes whichever list is open and clears every flag.
			tagExpanded = showtimeExpanded = zoneExpanded = sortExpanded = false;
			if (dropdownContainer != null) {
				if (dropdownContainer.getVisibility() == View.VISIBLE) {
					dropdownContainer.startAnimation(slideOutAnimation);
					dropdownContainer.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.plan_button:
			Intent intent = new Intent(context, PlanActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.open, R.anim.open_exit);
			break;
		case R.id.menu_button:
			// The popup is built once on the first tap and reused; later taps only toggle it.
			if(popupWindow == null){
				LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popupView = mLayoutInflater.inflate(R.layout.menu_popup, null);
				popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// A fully transparent background, with outside touches enabled, lets the popup sit
				// over the page.
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
				popupWindow.setOutsideTouchable(true);	// PopupWindow外面可以点击
				popupWindow.setTouchable(true);	// PopupWindow是可交互的
				popupWindow.setAnimationStyle(R.style.popupwindow_animation);
				popupWindow.update();
			}
			// Buttons are looked up and given new listeners on every menu tap, always on the same
			// popup view.
			popupFirstButton = (Button) popupView.findViewById(R.id.popup_first_button);
			popupFirstButton.setOnClickListener(new PopupFirstButtonListener(this));
			popupSecondButton = (Button) popupView.findViewById(R.id.popup_second_button);
			popupSecondButton.setOnClickListener(new PopupSecondButtonListener(this));
			popupThirdButton = (Button) popupView.findViewById(R.id.popup_third_button);
			popupThirdButton.setOnClickListener(new PopupThirdButtonListener(this));
			popupFourthButton = (Button) popupView.findViewById(R.id.popup_fourth_button);
			popupFourthButton.setOnClickListener(new PopupFourthButtonListener(this));

			// A tap while the popup is showing closes it; otherwise it is shown anchored to the
			// bottom of the window that holds v.
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				popupWindow.setFocusable(false);
			} else {
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, -50);
				popupWindow.setFocusable(true);		// 获取焦点
			}
			break;
		}
	}

	/**
	 * @函数名称 : onKeyDown
	 * @函数功能 : 实现返回键的响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open filter list and leaves the page only when no list is
			// shown.
			if (dropdownContainer.getVisibility() == View.VISIBLE) {
				dropdownContainer.startAnimation(slideOutAnimation);
				dropdownContainer.setVisibility(View.GONE);
			} else {
				finishWithAnimation();
			}
			break;
		}
		return false;
	}

	/**
	 * @函数名称 : finishWithAnimation
	 * @函数功能 : 动画关闭当前窗口
	 */
	private void finishWithAnimation() {
		finish();
		// Called right after finish so the closing transition applies; 0 means no enter animation
		// for the screen underneath.
		overridePendingTransition(0, R.anim.close);
	}

	/**
	 * @函数名称 : showLoading
	 * @函数功能 : UI显示刷新等待界面
	 */
	public final void showLoading() {
		if (loadingView != null && emptyView != null) {
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @函数名称 : refreshData
	 * @函数功能 : 刷新数据，时间basetime，影片起始值skip
	 */
	public final void refreshData(String time, String tempSkip) {
		// With a network the paging fields come from the caller; without one the current fields
		// are reused, so a page already in the cache can still be shown.
		if (NetworkUtil.isNetworkAvailable(context)) {
			baseTime = time;
			skip = tempSkip;
			// A pull-down passes "0","0", so skipCache becomes true; a pull-up with skip "20"
			// keeps using the cache.
			skipCache = "0".equals(tempSkip);
			loadMovies();
		} else {
			loadMovies();
			Toast.makeText(context, "亲，没有网络哦", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @函数名称 : loadMovies
	 * @函数功能 : 开启线程进行请求网络数据
	 */
	public final void loadMovies() {
		// The runnable's constructor runs here on the calling thread and fixes requestKey before
		// the worker starts.
		Thread addedThread = new Thread(new LoadMoviesRunnable(this));
		addedThread.start();
	}

	/**
	 * @函数名称 : requestMovies
	 * @函数功能 : 使用HttpUtil请求网络服务器数据
	 * @参数说明 : Header和GMC两部分参数
	 */
	public final void requestMovies() {
		try {
			// The filters travel inside gmc, a JSON object URL-encoded as UTF-8 and stored as a
			// string field of the header object built by JsonParser.
			JSONObject param = JsonParser.buildRequestHeader();
			param.put("gmcmd", movieListCommand);

			JSONObject gmc = new JSONObject();
			gmc.put("basetime", baseTime);
			gmc.put("zone", zoneId);
			gmc.put("showtime", showtimeId);
			gmc.put("tag", tagId);
			gmc.put("sort", sortId);
			gmc.put("jingall", jingAll);
			gmc.put("tabtype", tabType);
			gmc.put("skip", skip);
			// Page size; parseMovieData sets skip to the total loaded, so two full pages give skip
			// "40".
			gmc.put("limit", "20");
			param.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			// The callback captures requestKey now, so a later filter or page change makes this
			// response be ignored.
			HttpUtil.postJson(context, param.toString(), new MoviesResponseCallback(this));
		} catch (Exception e) {
		}
	}

	/**
	 * @函数名称 : parseMovieData
	 * @函数功能 : 解析导航栏和影片列表数据，fromCache为false时写入缓存
	 */
	static void parseMovieData(MovieTypeActivity activity, String data, boolean fromCache) {
		// Runs on the main thread, from the handler for cached text and from
		// MoviesResponseCallback for server text.
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Any status other than 1 shows the server's message and changes neither the movies
			// nor the cache.
			if (jsonObject.getInt("status") == 1) {
				// Only the first page of the current filters clears the grid; later pages are
				// appended.
				if (activity.requestKey.equals(activity.resetKey)) {
					activity.movies.clear();
				}
				// content is itself URL-encoded JSON and is decoded before parsing.
				String content = URLDecoder.decode(jsonObject.getString("content"), "utf-8");
				JSONObject contentObject = new JSONObject(content);
				// Filter lists are replaced only when the response carries "tabs"; tags take their
				// count from the "mount" field, and the other three lists keep only id and name.
				if (contentObject.has("tabs")) {
					JSONObject tabs = contentObject.getJSONObject("tabs");
					if (tabs != null) {
						JSONArray array = tabs.getJSONArray("tags");
						activity.tagList.clear();
						for (int i = 0; i < array.length(); i++) {
							TypeItem typeBean = new TypeItem();
							JSONObject info = array.getJSONObject(i);
							typeBean.id = info.getString("id");
							typeBean.name = info.getString("name");
							typeBean.count = info.getString("mount");
							activity.tagList.add(typeBean);
						}
						array = tabs.getJSONArray("showtimes");
						activity.showtimeList.clear();
						for (int i = 0; i < array.length(); i++) {
							TypeItem typeBean = new TypeItem();
							JSONObject info = array.getJSONObject(i);
							typeBean.id = info.getString("id");
							typeBean.name = info.getString("name");
							activity.showtimeList.add(typeBean);
						}
						array = tabs.getJSONArray("zones");
						activity.zoneList.clear();
						for (int i = 0; i < array.length(); i++) {
							TypeItem typeBean = new TypeItem();
							JSONObject info = array.getJSONObject(i);
							typeBean.id = info.getString("id");
							typeBean.name = info.getString("name");
							activity.zoneList.add(typeBean);
						}
						array = tabs.getJSONArray("sorts");
						activity.sortList.clear();
						for (int i = 0; i < array.length(); i++) {
							TypeItem typeBean = new TypeItem();
							JSONObject info = array.getJSONObject(i);
							typeBean.id = info.getString("id");
							typeBean.name = info.getString("name");
							activity.sortList.add(typeBean);
						}
					}
				}
				// An empty page still runs the rest, so the empty view and the paging reset below
				// apply to it.
				JSONArray movieArray = contentObject.getJSONArray("movies");
				if (movieArray.length() == 0) {
					Toast.makeText(activity.context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
				}
				ArrayList list = JsonParser.parseMovieList(movieArray);
				activity.movies.addAll(list);
				// Only server text is cached, under the key of the request that produced it.
				if (!fromCache) {
					CacheUtil.save(data, activity.requestKey);
				}
				if (activity.movies.size() > 0) {
					if (activity.loadingView != null && activity.emptyView != null) {
						activity.emptyView.setVisibility(View.GONE);
						activity.loadingView.setVisibility(View.GONE);
					}
					// 下一页从最后一部影片的时间和已加载数量开始
					activity.baseTime = ((V3MovieInfo) activity.movies.get(activity.movies.size() - 1)).baseTime;
					activity.skip = String.valueOf(activity.movies.size());
				} else {
					if (activity.loadingView != null && activity.emptyView != null) {
						activity.emptyView.setVisibility(View.VISIBLE);
						activity.loadingView.setVisibility(View.GONE);
					}
					// With no movies at all, paging starts over from the first page.
					activity.baseTime = "0";
					activity.skip = "0";
				}
				activity.movieAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(activity.context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// Unparseable text, cached or fresh, removes the cache entry for this key, so the next
			// load goes to the server.
			CacheUtil.delete(activity.requestKey);
		} catch (UnsupportedEncodingException e) {
			CacheUtil.delete(activity.requestKey);
		} finally {
			// The pull-to-refresh spinner stops whatever the outcome.
			if (activity.refreshLayout != null) {
				activity.refreshLayout.onRefreshComplete();
			}
		}
	}

	/** Runs on the UI thread what LoadMoviesRunnable found: a cached page (1) or a request to make (0). */
	static final class MovieTypeActivityHandler extends Handler {
		private final MovieTypeActivity activity;

		MovieTypeActivityHandler(MovieTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Either kind of message is acted on only if its key still equals requestKey, which
			// drops loads overtaken by a newer filter or page.
			if (msg.what == 1) {
				String[] page = (String[]) msg.obj;
				if (page[0].equals(activity.requestKey)) {
					parseMovieData(activity, page[1], true);
				}
			} else if (msg.obj.equals(activity.requestKey)) {
				activity.requestMovies();
			}
		}
	}

	/**
	 * Keys the page by command, filters and paging; the first page of a filter becomes resetKey, so
	 * it replaces the grid. A cached page is shown unless a pull-down asks the server, otherwise it
	 * is requested.
	 */
	static final class LoadMoviesRunnable implements Runnable {
		private final MovieTypeActivity activity;
		private final String key;
		private final boolean useCache;

		LoadMoviesRunnable(MovieTypeActivity activity) {
			this.activity = activity;
			MovieTypeActivity a = activity;
			// Fields are joined without separators: tag "5" with everything else "0" gives
			// "m_movie_list00050000".
			key = a.movieListCommand + a.tabType + a.zoneId + a.showtimeId + a.tagId + a.sortId
					+ a.jingAll + a.baseTime + a.skip;
			a.requestKey = key;
			// skip "0" marks a first page, so parseMovieData clears the grid before adding it.
			if ("0".equals(a.skip)) {
				a.resetKey = key;
			}
			// skipCache is consumed here, so it bypasses the cache for this one load only.
			useCache = !a.skipCache;
			a.skipCache = false;
		}

		@Override
		public void run() {
			MovieTypeActivity a = activity;
			// Only the cache read happens on the worker thread; the network request is made back
			// on the main thread by the handler.
			String cache = useCache ? CacheUtil.get(key) : null;
			if (cache != null) {
				a.handler.sendMessage(a.handler.obtainMessage(1, new String[] { key, cache }));
			} else {
				a.handler.sendMessage(a.handler.obtainMessage(0, key));
			}
		}
	}

	/** Picking an entry of an open filter list applies it and loads its first page. */
	static final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
		private final MovieTypeActivity activity;
		private final int type;

		DropdownItemClickListener(MovieTypeActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MovieTypeActivity a = activity;
			// The item is a TypeItem from the list of the tab that was open when tapped.
			TypeItem item = (TypeItem) parent.getItemAtPosition(position);
			switch (type) {
			case 0:
				a.tagId = item.id;
				a.tagTab.setText(item.name);
				break;
			case 1:
				a.showtimeId = item.id;
				a.showtimeTab.setText(item.name);
				break;
			case 2:
				a.zoneId = item.id;
				a.zoneTab.setText(item.name);
				break;
			case 3:
				a.sortId = item.id;
				a.sortTab.setText(item.name);
				break;
			}
			a.tagExpanded = a.showtimeExpanded = a.zoneExpanded = a.sortExpanded = false;
			a.dropdownContainer.startAnimation(a.slideOutAnimation);
			a.dropdownContainer.setVisibility(View.GONE);
			// Resetting paging makes this a first page, so its key becomes resetKey and the grid
			// is replaced rather than appended to.
			a.baseTime = "0";
			a.skip = "0";
			a.showLoading();
			a.loadMovies();
		}
	}

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final MovieTypeActivity activity;

		PullRefreshListener(MovieTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// skip "0" also makes refreshData bypass the cache, so a pull-down asks the server
			// whenever a network is available.
			activity.refreshData("0", "0");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Continues from the baseTime and skip left by the last parsed page.
			activity.refreshData(activity.baseTime, activity.skip);
		}
	}

	/** Opens the tapped movie. */
	static final class MovieGridItemClickListener implements AdapterView.OnItemClickListener {
		private final MovieTypeActivity activity;

		MovieGridItemClickListener(MovieTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes movies directly, the list that backs movieAdapter.
			V3MovieInfo movie = (V3MovieInfo) activity.movies.get(position);
			AppUtils.fetchMovieDetail(activity, movie.id, true);
		}
	}

	/** A tap on the loading view tries again. */
	static final class LoadingViewClickListener implements View.OnClickListener {
		private final MovieTypeActivity activity;

		LoadingViewClickListener(MovieTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showLoading();
			activity.loadMovies();
		}
	}

	/**
	 * The entries of the menu popup. What they led to is not known any more, so each only closes the
	 * menu.
	 */
	static class PopupButtonListener implements View.OnClickListener {
		private final MovieTypeActivity activity;

		PopupButtonListener(MovieTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.popupWindow.dismiss();
		}
	}

	static final class PopupFirstButtonListener extends PopupButtonListener {
		PopupFirstButtonListener(MovieTypeActivity activity) {
			super(activity);
		}
	}

	static final class PopupSecondButtonListener extends PopupButtonListener {
		PopupSecondButtonListener(MovieTypeActivity activity) {
			super(activity);
		}
	}

	static final class PopupThirdButtonListener extends PopupButtonListener {
		PopupThirdButtonListener(MovieTypeActivity activity) {
			super(activity);
		}
	}

	static final class PopupFourthButtonListener extends PopupButtonListener {
		PopupFourthButtonListener(MovieTypeActivity activity) {
			super(activity);
		}
	}

	/** Shows the page that arrived if it is still the one asked for; a failed request only ends the refresh. */
	static final class MoviesResponseCallback extends TextHttpResponseHandler {
		private final MovieTypeActivity activity;

		private final String key;

		MoviesResponseCallback(MovieTypeActivity activity) {
			this.activity = activity;
			// Captured at construction, inside requestMovies, and compared with requestKey when
			// the response arrives.
			this.key = activity.requestKey;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (key.equals(activity.requestKey)) {
				parseMovieData(activity, response, false);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// The loading and empty views keep their state; only the refresh spinner stops.
			activity.refreshLayout.onRefreshComplete();
		}
	}
}

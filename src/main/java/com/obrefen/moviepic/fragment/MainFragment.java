/*
 * Shows a pull-to-refresh list of movies under an auto-advancing ad pager header, both filled from
 * JSON that comes from a URL cache or from an HTTP POST. getMovieList loads the first page and
 * clears the shared movie list, getNextPage appends the page after the last item, and excuteJson
 * parses either into mList, which Page1Adapter renders. getAdList and excuteAdJson fill adList for
 * AdAdapter, while ScrollTask, started in onStart and stopped in onStop, posts to a main-thread
 * Handler that advances the pager. Each row's buttons open a reader or detail screen or queue a
 * download in the database, and a broadcast receiver refreshes the list when the download state
 * changes.
 */
package com.obrefen.moviepic.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.obrefen.anmi.ViewExpandAnimation;
import com.obrefen.bean.AdInfo;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.AppManager;
import com.obrefen.manager.ManagerTab;
import com.obrefen.manager.Tag;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.slidingmenu.MainActivity;
import com.obrefen.moviepic.ui.widgets.AutoScrollViewPager;
import com.obrefen.moviepic.weight.EmptyViewUtils;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.library.tools.Logger;
import com.obrefen.utils.UtilsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment has a constructor that takes a ManagerTab, and only a fragment built that way hides
 * and shows the tab bar while the list scrolls.
 */
@SuppressLint("ValidFragment")
public class MainFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PullToRefreshView mPullToRefreshView = null;
	private ListView listView = null;
	private Page1Adapter pAdapter = null;
	private FinalBitmap fb = null;
	private FinalHttp fh = null;
	private View mEmptyLoadingView = null;
	private View mEmptyFailView = null;
	/**
	 * The same list object comes from AppManager, is cleared in onCreateView, and is handed to
	 * Page1Adapter, so excuteJson's changes reach the adapter through this shared reference.
	 */
	private ArrayList<MovieInfo> mList = null;
	private Context mContext = null;
	/**
	 * Index of the ad page on screen, advanced by setAd and wrapped by adList.size().
	 */
	private int currentItem = 0; 
	/**
	 * Read under its own lock by ScrollTask on the executor thread, and filled by excuteAdJson.
	 * AdAdapter's page count is its size.
	 */
	private ArrayList<AdInfo> adList = new ArrayList<AdInfo>();
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Set in addHead before the adapter is built, and also used by Page1Adapter to size each row's
	 * poster.
	 */
	private int screen_width = 0;
	private View adHeader = null;
	private AutoScrollViewPager adHeaderPager = null;
	private AdAdapter adAdapter = null;
	private ManagerTab mTab = null;
	/**
	 * Last firstVisibleItem seen by the scroll listener, used to tell scroll direction.
	 */
	private int oldPos = 0;
	public MainFragment() {
		
	}
	
	/**
	 * With a null tab the scroll listener is never installed.
	 */
	public MainFragment(ManagerTab mt) {
		this.mTab = mt;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The shared list is fetched before the adapter is created, so both see the same instance.
		mList = AppManager.getInstance(mContext).getmList();
		View view = inflater.inflate(R.layout.fragment_main_new, null);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);

		listView = (ListView) view.findViewById(R.id.movieslist);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// Old items from an earlier view are dropped, so the first load starts from an empty list.
		mList.clear();
		IntentFilter intentFilter = new IntentFilter(Tag.UPDATELIST);
		// Registered here and unregistered in onDestroy. The two must stay paired, or the receiver
		// would leak or be unregistered twice.
		getActivity().registerReceiver(uiupdateReceiver, intentFilter);
		
		if (mTab != null) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					
				}
				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem,
						int visibleItemCount,
						int totalItemCount) {
					// Example: if the first visible row moves from 3 to 5, the tab hides and
					// oldPos becomes 5. Moving back to 4 shows the tab again. An equal position
					// changes nothing.
					if (firstVisibleItem > oldPos) {
						mTab.hidetab();
						oldPos = firstVisibleItem;
					} else if (firstVisibleItem < oldPos) {
						mTab.showtab();
						oldPos = firstVisibleItem;
					}
				}
			});
		}
		// The HTTP client is shared through AppManager. The bitmap loader caches images under the
		// external storage path plus AppConfig.IMGCACHE.
		fh = AppManager.getInstance(getActivity()).getFh();
		fb = FinalBitmap.create(getActivity(),
				Environment.getExternalStorageDirectory().getPath()
						+ AppConfig.IMGCACHE);
		fb.configLoadingImage(R.drawable.spic);
		fb.configLoadfailImage(R.drawable.spic);
		
		adHeader = LayoutInflater.from(mContext).inflate(R.layout.ad_headerview, null);
		// addHead runs before setAdapter because older ListView versions need header views added
		// before an adapter is set. It also sets screen_width, which Page1Adapter reads.
		addHead();
		getAdList();
		pAdapter = new Page1Adapter(getActivity(), mList);
		listView.setAdapter(pAdapter);
		// Ads are requested before movies, but both calls may return at once from cache, so the
		// two can complete in either order.
		getMovieList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Every row starts with this intro panel collapsed by getView, and the animation
				// expands it in place.
				final View footer = v.findViewById(R.id.introlayout);
				ViewExpandAnimation expandAnimation = new ViewExpandAnimation(footer);
				footer.startAnimation(expandAnimation);
			}
		});
		return view;
	}

	/**
	 * Sizes the ad pager to the screen width at a 640:460 ratio and attaches AdAdapter, which is
	 * empty until excuteAdJson fills adList.
	 */
	private void addHead() {
		listView.addHeaderView(adHeader);
		adHeaderPager = (AutoScrollViewPager) adHeader.findViewById(R.id.vp_ad_head);

		screen_width = UtilsTools.getScreenWidth(getActivity());
		Logger.info("swidth:" + screen_width);
		android.widget.LinearLayout.LayoutParams laParams = (android.widget.LinearLayout.LayoutParams) adHeaderPager
				.getLayoutParams();

		// Example: a 720 px wide screen gives 720 * 460 / 640 = 517 px of height after integer
		// division.
		laParams.height = screen_width * 460 / 640; 
		laParams.width = screen_width;
		adHeaderPager.setLayoutParams(laParams);

		adAdapter = new AdAdapter();
		adHeaderPager.setAdapter(adAdapter);
		
	}

	/**
	 * Ends both refresh indicators no matter which one started. The header shows the date saved
	 * under Tag.DATE by the last successful network load of the first page.
	 */
	public void onLoadOver() {
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete("最后更新:"
				+ UtilsTools.getTagString(getActivity(), Tag.DATE));
	}

	/**
	 * When AppApplication.mNetWorkState is 0, no request is made. The user only sees a toast, and
	 * the indicator is released.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (AppApplication.mNetWorkState != 0) {
			getNextPage();
		} else {
			Toast.makeText(getActivity(), "没网你怎么看更多...", Toast.LENGTH_SHORT)
					.show();
			onLoadOver();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull on the header reloads the first page and the ads together.
		if (AppApplication.mNetWorkState != 0) {
			getMovieList();
			getAdList();
		} else {
			Toast.makeText(getActivity(), "没网你怎么刷新...", Toast.LENGTH_SHORT)
					.show();
			onLoadOver();
		}
	}

	/**
	 * The next page is keyed on the last loaded movie: its id is sent as baseid and its
	 * online_time with it, and order 1 is used. On an empty list this only ends the indicators.
	 */
	public void getNextPage() {
		if (mList != null && mList.size() > 0) {

			final String baseid = String.valueOf(mList.get(mList.size() - 1)
					.getId());

			// Each page is cached under MOVIE_URL plus the last id. When the cache holds a page,
			// it is parsed at once and no request is sent.
			String cacheMovielist = ConfigCache.getUrlCache(AppConfig.MOVIE_URL
					+ baseid);// 获得缓存
			if (cacheMovielist == null)// 判断缓存
			{
				AjaxParams params = new AjaxParams();
				params.put("baseid", baseid);
				params.put("order", "1");
				params.put("ver", Tag.VerNum);
				params.put("online_time", mList.get(mList.size() - 1).getOnline_time());
				fh.post(AppConfig.MOVIE_URL, params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The raw response is cached before it is parsed, so a reply that fails to
						// parse is still cached.
						ConfigCache.setUrlCache((String) t, AppConfig.MOVIE_URL
								+ baseid);
						// false appends to the list rather than replacing it.
						excuteJson(t.toString(), false);
						onLoadOver();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						onLoadOver();
					}
				});
			} else {
				excuteJson(cacheMovielist, false);
				onLoadOver();
			}

		}else{
			onLoadOver();
		}
	}

	

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(uiupdateReceiver);
		super.onDestroy();
	}

	/**
	 * The first page is always requested with baseid -1 and order 0 and cached under MOVIE_URL
	 * plus "-1". A cache hit skips the loading view and leaves the saved date unchanged.
	 */
	public void getMovieList() {
		String cacheMovielist = ConfigCache.getUrlCache(AppConfig.MOVIE_URL
				+ "-1");// 获得缓存
		if (cacheMovielist == null)// 判断缓存
		{
			AjaxParams params = new AjaxParams();
			params.put("baseid", "-1");
			params.put("order", "0");
			params.put("ver", Tag.VerNum);
			fh.post(AppConfig.MOVIE_URL, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					showLoadingEmptyView();
				}

				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(Object t) {
					// Only a network success updates the "last updated" date that onLoadOver
					// shows.
					UtilsTools.setTagString(getActivity(), Tag.DATE,
							UtilsTools.getDate());
					ConfigCache.setUrlCache((String) t, AppConfig.MOVIE_URL
							+ "-1");
					// true clears mList first, so a refresh replaces every loaded page.
					excuteJson(t.toString(), true);
					onLoadOver();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// On failure the retry view replaces the loading view, and the list stays as
					// it was.
					showFailEmptyView();
					onLoadOver();
				}
			});
		} else {
			excuteJson(cacheMovielist, true);
			onLoadOver();
		}

	}
	
	/**
	 * The view is removed before it is added because ViewGroup.addView throws when the child
	 * already has a parent. This lets the method run again safely on repeated refreshes.
	 */
	protected void showLoadingEmptyView() {
		if (mEmptyLoadingView == null) {
			mEmptyLoadingView = EmptyViewUtils.createLoadingView(getActivity());
		}
		((ViewGroup) listView.getParent()).removeView(mEmptyFailView);
		((ViewGroup) listView.getParent()).removeView(mEmptyLoadingView);
		((ViewGroup) listView.getParent()).addView(mEmptyLoadingView);
		listView.setEmptyView(mEmptyLoadingView);
	}

	/**
	 * Tapping the failure view retries both the movie request and the ad request.
	 */
	protected void showFailEmptyView() {
		if (mEmptyFailView == null) {
			mEmptyFailView = EmptyViewUtils.createFailView(getActivity());
		}
		((ViewGroup) listView.getParent()).removeView(mEmptyLoadingView);
		((ViewGroup) listView.getParent()).addView(mEmptyFailView);
		listView.setEmptyView(mEmptyFailView);
		mEmptyFailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMovieList();
				getAdList();
			}
		});
	}
	
	
	
	

	/**
	 * Only status 1 is acted on; other statuses leave the list as it is and do not notify the
	 * adapter. Every listed key is required. A missing one throws JSONException, which stops the
	 * loop with the earlier items already added, and the catch still notifies the adapter.
	 */
	public void excuteJson(String json, boolean isclear) {
		Logger.error(json);
		try {
			JSONObject result = new JSONObject(json);
			int status = result.getInt("status");
			if (status == 1) {
				if (isclear) {
					mList.clear();
				}
				JSONArray list = result.getJSONArray("movies");
				// An empty array with status 1 shows a toast.
				if (list.length() != 0) {
					for (int i = 0; i < list.length(); i++) {
						MovieInfo mi = new MovieInfo();
						JSONObject obj = list.getJSONObject(i);
						mi.setId(obj.getString("id"));
						mi.setName(obj.getString("name"));

						mi.setAuthor(obj.getString("author"));

						mi.setActor(obj.getString("actor"));

						mi.setIntro(obj.getString("intro"));

						mi.setBpic(obj.getString("bpic"));

						mi.setSpic(obj.getString("spic"));

						mi.setTag(obj.getString("tags"));

						mi.setZoneid(obj.getString("zoneid"));

						mi.setScore(obj.getString("score"));

						mi.setShowtime(obj.getString("showtime"));
						
						mi.setComing(obj.getString("coming"));
						mi.setComing_time(obj.getString("coming_time"));
						mi.setSub_title(obj.getString("sub_title"));
						mi.setJian(obj.getString("jian"));
						mi.setDing(obj.getString("ding"));
						mi.setCai(obj.getString("cai"));
						mi.setPlayed(obj.getString("played"));
						mi.setSize(obj.getString("size"));
						mi.setOr_key(obj.getString("or_key"));
						// y_read is read as an int. The other fields are kept as strings even when
						// numeric.
						mi.setY_read(obj.getInt("y_read"));
						
						mi.setOnline_time(obj.getString("online_time"));
						mi.setHot(obj.getString("hot"));
						mList.add(mi);
					}
					// One notify after the whole batch, not one per item.
					pAdapter.notifyDataSetChanged();
					Logger.info("电影数据请求完毕："+mList.size());
				}else{
					// An empty "movies" array still notifies the adapter, so a refresh that
					// cleared the list shows it empty.
					pAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "别刷了,没有数据了哦", Toast.LENGTH_SHORT).show();
				}
			}

		} catch (JSONException e) {
			Logger.error(e.getMessage());
			pAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Renders the fragment's shared movie list. It holds its own FinalBitmap with the same cache
	 * path and placeholder images.
	 */
	public class Page1Adapter extends BaseAdapter {

		private ArrayList<MovieInfo> mList = null;
		private Context mContext = null;
		private FinalBitmap fb = null;
		private int mLcdWidth = 0;
		private float mDensity = 0;
		private LayoutInflater mInflater;

		Page1Adapter(Context context, ArrayList<MovieInfo> list) {
			mContext = context;
			mList = list;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			fb = FinalBitmap.create(mContext,
					Environment.getExternalStorageDirectory().getPath()
							+ AppConfig.IMGCACHE);
			fb.configLoadingImage(R.drawable.spic);
			fb.configLoadfailImage(R.drawable.spic);
			getSystemInfo();
		}

		/**
		 * Screen width and density feed the measure of the intro panel in getView.
		 */
		private void getSystemInfo() {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			mLcdWidth = dm.widthPixels;
			mDensity = dm.density;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * View-holder pattern: a new row inflates and looks up every child once and stores them in
		 * the tag, and a recycled row reads them back. Every field is then rebound, because
		 * recycled rows carry the state of an earlier movie.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = convertView;
			if (view == null) {

				view = mInflater.inflate(R.layout.cell_movie_item, parent,
						false);
				viewHolder = new ViewHolder();

				viewHolder.movie_pic = (ImageView) view
						.findViewById(R.id.movie_pic);
				viewHolder.movie_name = (TextView) view
						.findViewById(R.id.movie_name);

				viewHolder.movie_type = (TextView) view
						.findViewById(R.id.movie_type);
				viewHolder.mLayout = (LinearLayout) view
						.findViewById(R.id.introlayout);
				viewHolder.movie_intro = (TextView) view
						.findViewById(R.id.movie_tvintro);
				viewHolder.btn_down = (LinearLayout) view
						.findViewById(R.id.lly_down);
				viewHolder.btn_read = (LinearLayout) view
						.findViewById(R.id.lly_read);
				viewHolder.btn_info = (LinearLayout) view
						.findViewById(R.id.lly_info);

				viewHolder.movie_author = (TextView) view
						.findViewById(R.id.movie_author);
				viewHolder.movie_time = (TextView) view
						.findViewById(R.id.movie_addtime);
				viewHolder.movie_ratebar = (RatingBar) view
						.findViewById(R.id.ratingBar);
				viewHolder.movie_tvrate = (TextView) view
						.findViewById(R.id.movie_rate);
				viewHolder.tv_cellread = (TextView) view
						.findViewById(R.id.tv_cellread);
				viewHolder.tv_downbtn = (TextView) view
						.findViewById(R.id.tv_downbtn);
				viewHolder.tv_played = (TextView) view
						.findViewById(R.id.tv_played);
				viewHolder.tv_ding = (TextView) view.findViewById(R.id.tv_ding);
				viewHolder.tv_cai = (TextView) view.findViewById(R.id.tv_cai);
				viewHolder.tv_subtitle = (TextView) view
						.findViewById(R.id.tv_subtitle);
				viewHolder.tag_left = (ImageView) view
						.findViewById(R.id.tag_left);
				viewHolder.tag_right = (ImageView) view
						.findViewById(R.id.tag_right);
				viewHolder.tv_comingtime = (TextView)view.findViewById(R.id.tv_comingtime);
				viewHolder.iv_iunlike = (ImageView)view.findViewById(R.id.iv_iunlike);
				viewHolder.movie_size = (TextView) view.findViewById(R.id.movie_size);
				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			final MovieInfo mi = mList.get(position);

			viewHolder.movie_name.setText(mi.getName());

			viewHolder.movie_intro.setText(mi.getIntro());
			viewHolder.movie_author.setText(mi.getAuthor());
			viewHolder.movie_time.setText(mi.getShowtime());
			// The score must be a numeric string, since the same value drives both the rating bar
			// and the text.
			viewHolder.movie_ratebar.setRating(Float.parseFloat(mi.getScore()));
			viewHolder.movie_tvrate.setText(mi.getScore());
			viewHolder.movie_type.setText(mi.getTag());
			viewHolder.tv_played.setText(mi.getPlayed());
			viewHolder.tv_cai.setText(mi.getCai());
			viewHolder.movie_size.setText(mi.getSize() + "M");
			
			// The like count TextView and icon are handed to initAcitonBar, which may fill them
			// later from a callback.
			TextViewPair tvPair = new TextViewPair(viewHolder.tv_ding);
			tvPair.likeIv = viewHolder.iv_iunlike;
			UMSocialService controller = initAcitonBar(mContext, tvPair, mi);
			// Sets the icon from the entity's current like status, even when initialization is
			// still pending.
			if (controller.getEntity().getLikeStatus() == LIKESTATUS.LIKE) {
			    viewHolder.iv_iunlike.setImageResource(R.drawable.ilike);
			} else {
			    viewHolder.iv_iunlike.setImageResource(R.drawable.iunlike);
			}
			
			// With org.json, getString turns a JSON null into the text "null", so that value and
			// the empty string both leave the subtitle blank.
			if (!mi.getSub_title().equals("null") && mi.getSub_title().length()>0) {
				viewHolder.tv_subtitle.setText(mi.getSub_title());
			}else{
				viewHolder.tv_subtitle.setText("");
			}
			
			
			
			RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) viewHolder.movie_pic
					.getLayoutParams();
			// The poster is full width at a 640:230 ratio. At 720 px that gives 720 * 230 / 640 =
			// 258 px. The loader is asked for 640x230.
			laParams.height = screen_width * 230 / 640;
			laParams.width = screen_width;
			viewHolder.movie_pic.setLayoutParams(laParams);
			fb.display(viewHolder.movie_pic, mi.getSpic(), 640, 230);

			viewHolder.btn_read.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A movie with coming equal to "1" is not released yet, so the read button
					// only shows its release time.
					if (mi.getComing().equals("1")) {
						Toast.makeText(mContext, mi.getComing_time() + "上线,敬请期待哦", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(mContext,
								ViewPagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("movieinfo", mi);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			});

			viewHolder.btn_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						Intent introintent = new Intent(mContext,
								MovieIntroActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("movieinfo",
								mi);
						// position is the adapter position, which does not count the ad header.
						bundle.putInt("pos", position);
						introintent.putExtras(bundle);
						mContext.startActivity(introintent);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});

			// The download button checks the downinfo table by movie id to avoid duplicates. A new
			// entry is inserted, put in the in-memory download map, announced with Tag.UPDATEUI,
			// and handed to the download service only when the network state is non-zero.
			viewHolder.btn_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mi.getComing().equals("1")) {
						Toast.makeText(mContext, mi.getComing_time() + "上线,敬请期待哦", Toast.LENGTH_SHORT).show();
					}else{
						((MainActivity) mContext).showleft();
						DownInfo di = new DownInfo();
						di.setMovieid(mi.getId());
						di.setMoviename(mi.getName());
						di.setCurpage(0);
						di.setSize(0);
						Cursor cursor = DBHelper.getInstance(mContext).querySql(
								"select * from downinfo where movieid = ?",
								new String[] {mi.getId()});
						// A row already in the table only shows a toast, and nothing is inserted
						// or started.
						if (cursor != null && cursor.getCount() > 0) {
							Toast.makeText(mContext, "已在下载队列中,可边下边看哦^_^", Toast.LENGTH_SHORT).show();
						}else{
							DBHelper.getInstance(mContext).insertDownInfo(di);
							Toast.makeText(mContext, "已加入下载队列", Toast.LENGTH_SHORT).show();
							AppApplication.getInstance().getDMap().put(di.getMovieid(), di);
							Intent intent = new Intent(Tag.UPDATEUI);
							mContext.sendBroadcast(intent);
							if (AppApplication.mNetWorkState != 0) {
								Intent service = new Intent(Tag.START);
								service.putExtra("action", Tag.DownPicList);
								service.putExtra("movieid", mi.getId());
								mContext.startService(service);
							}else{
								Toast.makeText(mContext, "网络检测失败，请检查网络", Toast.LENGTH_SHORT).show();
							}
						}
						// The cursor is closed on both branches.
						if (null != cursor) {
							cursor.close();
						}
					}
				}
			});
			
			// An entry in fMap wins over the download map: a finished movie shows the done badge
			// and offline-read text even if it is also in the download map.
			if (AppApplication.getInstance().getfMap().containsKey(mi.getId())) {
				viewHolder.tag_right.setVisibility(View.VISIBLE);
				viewHolder.tag_right.setImageResource(R.drawable.moviecell_download);
				viewHolder.tv_cellread.setText("离线阅读");
				viewHolder.tv_downbtn.setText("下载完成");
			}else{
				viewHolder.tv_downbtn.setText("离线下载");
				if ( AppApplication.getInstance().getDMap().containsKey(mi.getId())) {
					viewHolder.tag_right.setVisibility(View.VISIBLE);
					viewHolder.tag_right.setImageResource(R.drawable.moviecell_downloading);
				}else{
					viewHolder.tag_right.setVisibility(View.INVISIBLE);
				}
				viewHolder.tv_cellread.setText("在线阅读");
			}

			// Priority of the left badge: not yet released, then new within the past week, then
			// jian, then hot. Otherwise the badge is gone.
			if (mi.getComing().equals("1")) {
				viewHolder.tag_left.setVisibility(View.VISIBLE);
				viewHolder.tag_left.setBackgroundResource(R.drawable.moviecell_await);
				viewHolder.tv_comingtime.setText(mi.getComing_time());
				viewHolder.tv_comingtime.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_comingtime.setVisibility(View.GONE);
				
				// The code takes getNow() as milliseconds and online_time as seconds. Example: a
				// movie online for 3 days gives 259200, which is less than 604800, so it is marked
				// new.
				if (UtilsTools.getNow() / 1000 - Long.valueOf(mi.getOnline_time()) < 7 * 24 * 3600) {
					viewHolder.tag_left.setVisibility(View.VISIBLE);
					viewHolder.tag_left.setBackgroundResource(R.drawable.moviecell_new);
				}else if(mi.getJian().equals("1")){
					viewHolder.tag_left.setVisibility(View.VISIBLE);
					viewHolder.tag_left.setBackgroundResource(R.drawable.moviecell_jian);
				}else if (mi.getHot().equals("1")) {
					viewHolder.tag_left.setVisibility(View.VISIBLE);
					viewHolder.tag_left.setBackgroundResource(R.drawable.moviecell_hot);
				}else {
					viewHolder.tag_left.setVisibility(View.GONE);
				}
			}
			
			final LinearLayout footer = viewHolder.mLayout;
			// Measure the intro footer at the screen width minus 10dp (720 px at density 2 gives
			// 700 px). The height spec is UNSPECIFIED, so the measured height is the content's
			// natural height.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(
					(int) (mLcdWidth - 10 * mDensity),
					View.MeasureSpec.EXACTLY);
			footer.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) footer
					.getLayoutParams();
			// A negative bottom margin the size of the panel's measured height, together with
			// GONE, collapses the panel. ViewExpandAnimation can then grow it back. Because this
			// runs on every bind, recycled rows always start collapsed.
			params.bottomMargin = -footer.getMeasuredHeight();
			footer.setVisibility(View.GONE);

			return view;
		}
	}

	private class ViewHolder {
		public LinearLayout mLayout;

		public ImageView movie_pic;
		public TextView movie_name;

		public TextView movie_author;
		public TextView movie_intro;
		public TextView movie_type;
		public TextView movie_time;
		public RatingBar movie_ratebar;
		public TextView movie_tvrate;
		public LinearLayout btn_read;
		public LinearLayout btn_down;
		public LinearLayout btn_info;
		public TextView tv_cellread, tv_downbtn;
		public TextView tv_ding, tv_cai;
		public TextView tv_subtitle;
		public ImageView tag_left;
		public ImageView tag_right;
		public TextView tv_played;
		public TextView tv_comingtime;
		public ImageView iv_iunlike;
		public TextView movie_size;
		public LinearLayout lly_ad;
	}

	/**
	 * Refreshes the rows when Tag.UPDATELIST arrives, so the download badges track changes made
	 * elsewhere.
	 */
	private BroadcastReceiver uiupdateReceiver = new BroadcastReceiver()  
	{  

		@Override  
		public void onReceive(Context context, Intent intent) {  
			if (intent.getAction().equals(Tag.UPDATELIST)){
				pAdapter.notifyDataSetChanged();
				Logger.error("更新列表...........");
			}
		}  


	};

	/**
	 * Rebinding on resume picks up download state that changed while another screen was in front.
	 */
	@Override
	public void onResume() {
		if (pAdapter != null) {
			pAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	/**
	 * A new executor is made on each start. It first fires after 3 seconds and then every 5
	 * seconds, and onStop shuts it down, so each start/stop pair gets its own executor.
	 */
	@Override
	public void onStart() {
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
    public void onStop() {
        scheduledExecutorService.shutdown();
        super.onStop();
   
}

	/**
	 * Runs on the executor thread. It touches no views and only posts a message to the main-thread
	 * handler. It does nothing while there are fewer than two ads.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (adList) {
				if (adList.size()>1) {
					handler.obtainMessage().sendToTarget(); 
				}
			}
		}

	}

	// 切换到下一张图片
	public void setAd() {
		if (adList.isEmpty()) {
			return;
		}
		// Wraps to the first page. Example: with 3 ads and currentItem 2, the next value is (2 +
		// 1) % 3 = 0.
		currentItem = (currentItem + 1) % adList.size();
		adHeaderPager.setCurrentItem(currentItem);
	}
	
	/**
	 * Created with the fragment on the main thread, so handleMessage, and the pager change in
	 * setAd, run on that thread's looper.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			setAd();
		};

	};
	
	/**
	 * The ad list is cached under AppConfig.ADURL. A cache hit is parsed at once. A failed request
	 * leaves the pager as it was.
	 */
	public void getAdList() {
		String adCacheList = ConfigCache.getUrlCache(AppConfig.ADURL);
		if (adCacheList == null) {
			AjaxParams params = new AjaxParams();
			params.put("platform", "Android");
			fh.post(AppConfig.ADURL, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String json = t.toString();
					ConfigCache.setUrlCache(json, AppConfig.ADURL);
					excuteAdJson(json);
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
				}
			});
		}else{
			excuteAdJson(adCacheList);
		}
	}
	
	/**
	 * Only status 1 is acted on. The "top" array replaces adList for the pager. The "read" array
	 * is parsed only when "top" has at least one item, and is stored in AppApplication. Any
	 * missing key throws, leaving adList partly filled, and the adapter is notified from the
	 * catch.
	 */
	public void excuteAdJson(String json){
		try {
			JSONObject obj = new JSONObject(json);
			int status = obj.getInt("status");
			if (status == 1) {
				adList.clear();
				JSONArray alist = obj.getJSONArray("top");
				if (alist.length() >= 1) {
					for (int i = 0; i < alist.length(); i++) {
						JSONObject item = alist.getJSONObject(i);
						AdInfo adinfo = new AdInfo();
						adinfo.setId(item.getString("id"));
						adinfo.setImage(item.getString("image"));
						adinfo.setApp_type(item.getString("app_type"));
						adinfo.setName(item.getString("name"));
						adinfo.setCompany(item.getString("company"));
						adinfo.setIcon(item.getString("icon"));
						adinfo.setScore(item.getString("score"));
						adinfo.setIntro(item.getString("intro"));	
						adinfo.setTop_img(item.getString("top_img"));
						adinfo.setCell_img(item.getString("cell_img"));
						List<String> mlist = new ArrayList<String>();
						JSONArray slist = item.getJSONArray("screenshots");
						for (int ii = 0; ii < slist.length(); ii++) {
							String sitem = slist.getString(ii);
							mlist.add(sitem);
						}
						adinfo.setMlist(mlist);
						adinfo.setOpen_url(item.getString("open_url"));
						adinfo.setOpen_url_title(item.getString("open_url_title"));
						adinfo.setWebsite(item.getString("website"));
						adinfo.setEmail(item.getString("email"));
						adinfo.setShow_details(item.getString("show_details"));
						
						
						ArrayList<PicInfo> advpics = new ArrayList<>();
						JSONArray advlist = item.getJSONArray("adv_pics");
						for (int j = 0; j < advlist.length(); j++) {
							final JSONObject picinfoitem = advlist.getJSONObject(j);
							PicInfo pi = new PicInfo();
							pi.setId(picinfoitem.getString("id"));
							pi.setpIndex(picinfoitem.getString("index"));
							pi.setImage(picinfoitem.getString("image"));
							pi.setIntro(picinfoitem.getString("intro"));
							pi.setScript(picinfoitem.getString("script"));
							advpics.add(pi);
						}
						advpics.add(null);
						adinfo.setAdvpic(advpics);
						
						adList.add(adinfo);
					}
					Logger.info("广告请求完毕："+adList.size());
					adAdapter.notifyDataSetChanged();
					// The "read" entries share the same fields as "top" ones but are not shown
					// here.
					ArrayList<AdInfo> adbList = new ArrayList<>();
					JSONArray blist = obj.getJSONArray("read");
					for (int i = 0; i < blist.length(); i++) {
						JSONObject item = blist.getJSONObject(i);
						AdInfo adinfo = new AdInfo();
						adinfo.setId(item.getString("id"));
						adinfo.setImage(item.getString("image"));
						adinfo.setApp_type(item.getString("app_type"));
						adinfo.setName(item.getString("name"));
						adinfo.setCompany(item.getString("company"));
						adinfo.setIcon(item.getString("icon"));
						adinfo.setScore(item.getString("score"));
						adinfo.setIntro(item.getString("intro"));	
						adinfo.setTop_img(item.getString("top_img"));
						adinfo.setCell_img(item.getString("cell_img"));
						List<String> mlist = new ArrayList<String>();
						JSONArray slist = item.getJSONArray("screenshots");
						for (int ii = 0; ii < slist.length(); ii++) {
							String sitem = slist.getString(ii);
							mlist.add(sitem);
						}
						adinfo.setMlist(mlist);
						adinfo.setOpen_url(item.getString("open_url"));
						adinfo.setOpen_url_title(item.getString("open_url_title"));
						adinfo.setWebsite(item.getString("website"));
						adinfo.setEmail(item.getString("email"));
						adinfo.setShow_details(item.getString("show_details"));
						
						
						ArrayList<PicInfo> advpics = new ArrayList<>();
						JSONArray advlist = item.getJSONArray("adv_pics");
						for (int j = 0; j < advlist.length(); j++) {
							final JSONObject picinfoitem = advlist.getJSONObject(j);
							PicInfo pi = new PicInfo();
							pi.setId(picinfoitem.getString("id"));
							pi.setpIndex(picinfoitem.getString("index"));
							pi.setImage(picinfoitem.getString("image"));
							pi.setIntro(picinfoitem.getString("intro"));
							pi.setScript(picinfoitem.getString("script"));
							advpics.add(pi);
						}
						adinfo.setAdvpic(advpics);
						
						adbList.add(adinfo);
					}
					AppApplication.getInstance().setAdbList(adbList);
				}else{
					adAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			Logger.error("adjsonerror:" + e.getMessage());
			adAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Page count equals adList.size(), and each page is inflated when the pager asks for it.
	 */
	private class AdAdapter extends PagerAdapter {
		/**
		 * The inflater is taken from mContext when the adapter is built, so it depends on
		 * onCreateView having set mContext before addHead.
		 */
		private LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

		AdAdapter() {
		}

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			// A position past the end of the list yields no view.
			if (position > adList.size() - 1) {
				view = null;
			}else{
				final AdInfo adinfo = adList.get(position);
				view = mInflater.inflate(R.layout.ad_item, container, false);
				((ViewPager) container).addView(view);
				ImageView adImage = (ImageView) view.findViewById(R.id.ad_img);
				adImage.setScaleType(ImageView.ScaleType.FIT_XY);
				adImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// show_details "0" opens open_url in an external viewer, and "1" opens
						// AdIntroActivity with the ad. Any other value makes the tap do nothing.
						String showDetail = adinfo.getShow_details();
						if (showDetail.equals("0")) {
							Uri uri = Uri.parse(adinfo.getOpen_url());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else if (showDetail.equals("1")) {
							Intent intent = new Intent(mContext,AdIntroActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("adinfo", adinfo);
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});
				// The banner loads top_img at the same 640x460 ratio used to size the pager.
				fb.display(adImage, adinfo.getTop_img(), 640, 460);
				TextView tv_title = (TextView) view.findViewById(R.id.ad_title);
				tv_title.setText(adinfo.getName());
			}
			return view;
		}

		/**
		 * Removes the page view that instantiateItem added, which is the same object
		 * isViewFromObject compares by identity.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	
	/**
	 * Holds the like count text and the like icon of one row, so the social callback can update
	 * both.
	 */
	private static class TextViewPair {
	    TextView likeTv;
	    ImageView likeIv;
	    
	    public TextViewPair(TextView likeTv) {
	        this.likeTv = likeTv;
	    }
	}
	
	/**
	 * Gets one social service per movie id. The like count is filled in right away if the entity
	 * is already initialized, otherwise when initEntity completes, if the row still shows that movie.
	 */
	protected static UMSocialService initAcitonBar(Context context, final TextViewPair tvPair, MovieInfo mi) {
	    final TextViewPair mPair = tvPair;
	    final String movieId = mi.getId();
	    // The movie id is stored in the TextView's tag, and onComplete compares against it. A row
	    // recycled for another movie before initialization ends keeps its own count.
	    tvPair.likeTv.setTag(movieId);
	    // The service is fetched by movie id, so rows for the same movie share one entity.
	    UMSocialService controller = UMServiceFactory.getUMSocialService(mi.getId(),
	            RequestType.SOCIAL);
	    if (!controller.getEntity().mInitialized) {
	        controller.initEntity(context, new SocializeListeners.SocializeClientListener() {

	            @Override
	            public void onStart() {
	            }

	            @Override
	            public void onComplete(int status, SocializeEntity entity) {
	                if (movieId.equals(mPair.likeTv.getTag())) {
	                    MainFragment.matchEntity(mPair, entity);
	                }
	            }
	        });
	    } else {
	        MainFragment.matchEntity(mPair, controller.getEntity());
	    }
	    return controller;
	}
	
	/**
	 * Synchronized on the class, so updates from the callbacks run one at a time. The count is
	 * written as text, and the icon is updated only when the pair has one. A null entity changes
	 * nothing.
	 */
	private static synchronized void matchEntity(TextViewPair mPair, SocializeEntity entity) {
	    if (entity != null) {
	        mPair.likeTv.setText(entity.getLikeCount() + "");
	        if (mPair.likeIv != null) {
	            mPair.likeIv.setImageResource(entity.getLikeStatus() == LIKESTATUS.LIKE
	                    ? R.drawable.ilike : R.drawable.iunlike);
	        }
	    }
	}
}

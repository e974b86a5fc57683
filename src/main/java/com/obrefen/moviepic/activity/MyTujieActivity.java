/*
 * Shows a user's movies in a grid that pages with pull-to-refresh and checks the network before
 * loading. loadMovies reads a cache key built from USER_MOVIES_URL, the viewed user's id, baseTime
 * and the signed-in user id. On a miss it posts a request, and MoviesCallback passes the reply to
 * parseUserMovies. parseUserMovies copies the returned profile into graphMaker, adds the page of
 * movies to the list the adapter shares, caches the raw reply and moves baseTime to the last
 * movie's cursor. Pull down resets baseTime to "0", and pull up fetches the next page.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.cache.CacheUtil;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.config.ApiConfig;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieAdapter2;
import com.obrefen.moviepic.weight.RatingFilterMenu;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class MyTujieActivity extends SwipeActivity implements View.OnClickListener {

	Context context;
	private LayoutInflater inflater;
	/**
	 * Comes from the "graphmaker" extra; parseUserMovies overwrites its fields with the server's
	 * profile.
	 */
	private GraphMaker graphMaker = null;
	private MovieAdapter2 movieAdapter;
	private GridView movieGrid;

	private TextView filterText, titleView;
	private LinearLayout filterLayout;
	private ImageView backButton;
	PullToRefreshScrollView refreshScrollView;
	private LinearLayout footerView, emptyView;
	LinearLayout headerLayout = null;
	private Animation fadeAnimation = null;

	private RatingFilterMenu ratingFilter;
	private Button publishButton = null;
	private ArrayList pendingMovies = new ArrayList();

	/**
	 * Shared with MovieAdapter2, so changes show after notifyDataSetChanged. It holds V3MovieInfo
	 * entries.
	 */
	ArrayList movies = new ArrayList();
	/**
	 * Static, so it outlives this activity; this class only clears it, on Back.
	 */
	public static ArrayList cachedMovies = new ArrayList();

	/**
	 * Paging cursor: "0" means the first page; after a load it holds the last movie's baseTime.
	 */
	String baseTime = "0";
	/**
	 * Always sent as "needmsg"; nothing in this class changes it.
	 */
	private String needMsg = "1";

	/**
	 * Each call runs either on a cache hit inside loadMovies or from MoviesCallback after a
	 * network reply.
	 */
	final void parseUserMovies(String json) {
		try {
			JSONObject obj = new JSONObject(json);

			if (obj.getInt("status") == 1) {
				// The id is overwritten too, and the cache key further down is built after this,
				// so the key uses the id the server returned.
				JSONObject userObj = obj.getJSONObject("user");
				this.graphMaker.id = userObj.getString("id");
				this.graphMaker.name = userObj.getString("name");
				this.graphMaker.avatar = userObj.getString("avatar");
				this.graphMaker.sex = userObj.getString("sex");
				this.graphMaker.beLike = userObj.getString("belike");
				this.graphMaker.beCai = userObj.getString("becai");
				this.graphMaker.works = userObj.getString("works");
				this.graphMaker.bePlayed = userObj.getString("beplayed");
				this.graphMaker.beKeep = userObj.getString("bekeep");
				this.graphMaker.beShare = userObj.getString("beshare");
				this.graphMaker.commentAll = userObj.getString("comment_all");
				this.graphMaker.commentNew = userObj.getString("comment_new");
				this.graphMaker.feeling = userObj.getString("feeling");
				this.graphMaker.follow = userObj.getString("follow");
				this.graphMaker.beFollow = userObj.getString("befollow");
				this.graphMaker.like = userObj.getString("like");

				// "feeling" is read a second time here with the same key, so the value does not
				// change.
				graphMaker.level = userObj.getString("level");
				graphMaker.role = userObj.getString("role");
				graphMaker.feeling = userObj.getString("feeling");
				graphMaker.avatarBg = userObj.getString("avatar_bg");

				JSONArray movieArray = obj.getJSONArray("movies");
				Object[] movieArrayLog = { "rlist", movieArray };

				// An empty page shows the empty view and publish button on a first load; later it
				// only shows a toast, and baseTime stays put.
				if (movieArray.length() == 0) {
					if (movies.size() == 0) {
						headerLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						publishButton.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A "0" cursor marks a first-page reply, so the old movies are dropped first.
					if (baseTime.equals("0")) {
						movies.clear();
					}

					// JsonParser.parseMovieList turns the array into movie objects, which are
					// added after the existing ones.
					ArrayList pageMovies = JsonParser.parseMovieList(movieArray);
					Object[] pageMoviesLog = { "tempList", pageMovies };
					movies.addAll(pageMovies);

					if (movies.size() > 0) {
						headerLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
						publishButton.setVisibility(View.GONE);
					} else {
						headerLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						publishButton.setVisibility(View.VISIBLE);
					}

					// A network type of 0 counts as offline. This check also runs for replies read
					// from the cache: with movies shown it only warns, and otherwise the footer
					// appears so the user can retry.
					if (NetworkUtil.getNetworkType(context) == 0) {
						if (movies.size() > 0) {
							Toast.makeText(context, "亲,已经不在服务区了，没有网络啊",
									Toast.LENGTH_SHORT).show();

						} else {
							showFooter();
						}
					}

					// baseTime is still the requested cursor here, so the key matches the one
					// loadMovies read. For example, maker "42", cursor "0" and user "7" give
					// USER_MOVIES_URL + "4207".
					CacheUtil.put(json, ApiConfig.USER_MOVIES_URL + graphMaker.id  + baseTime + WzmApplication.getInstance().getUserInfo().mInfo.userid);

					if (this.movies.size() > 0) {
						V3MovieInfo lastMovie = (V3MovieInfo) this.movies.get(this.movies.size() - 1);
						// The cursor for the next page comes from the last movie's own baseTime
						// field.
						baseTime = lastMovie.baseTime;
					}

					movieAdapter.notifyDataSetChanged();
				}

			} else {
				// A status other than 1 changes no view; the finally block still ends the refresh.
				Object[] stateLog = { "state:" + obj.getString("error") };
			}

		} catch (JSONException e) {
			Object[] ex = { "JSONException:" + e.getMessage() };
			// A parse failure shows the footer, whose tap calls loadMovies again.
			showFooter();
		} finally {
			if (refreshScrollView != null) {
				refreshScrollView.onRefreshComplete();
			}
		}
	}

	// -----------------------------------------------------------

	private void exit() {
		finish();
		overridePendingTransition(0, R.anim.umeng_fb_slide_out_from_right);
	}

	final void loadMovies() {
		// When offline, the cache is not consulted at all: the global network state is set to 0,
		// and the empty view is shown only if nothing has loaded yet.
		if (NetworkUtil.getNetworkType(context) == 0) {
			WzmApplication.networkState = 0;
			Toast.makeText(context, "亲,已经不在服务区了，没有网络啊", Toast.LENGTH_SHORT).show();
			headerLayout.setVisibility(View.GONE);
			if (movies.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				publishButton.setVisibility(View.VISIBLE);
			}
			if (refreshScrollView != null) {
				refreshScrollView.onRefreshComplete();
			}

		} else if (graphMaker == null) {
			// Without a maker there is nobody to ask about, so only the refresh indicator is
			// reset.
			refreshScrollView.onRefreshComplete();
		} else {
			String cacheJson = CacheUtil.get(ApiConfig.USER_MOVIES_URL + graphMaker.id + baseTime + WzmApplication.getInstance().getUserInfo().mInfo.userid);
			if (cacheJson == null) {
				// The viewed user's id is sent as "ck_userid", with 20 movies per page and the
				// current cursor.
				RequestParams params = new RequestParams();
				params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
				params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
				params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
				params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
				params.put("ck_userid", graphMaker.id);
				params.put("limit", "20");
				params.put("base_time", baseTime);
				params.put("needmsg", needMsg);

				// The reply arrives later through MoviesCallback.
				HttpUtil.post(context, ApiConfig.USER_MOVIES_URL, params,
						new MoviesCallback(this));
			} else {
				parseUserMovies(cacheJson);
			}
		}
	}

	public final void showFooter() {
		// The footer is the loading_view found in onCreate; the check covers calls made before
		// that.
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loading_view:
			loadMovies();
			break;
		case R.id.back_button:
			exit();
			break;
		case R.id.filter_layout:
			// The rating menu is anchored to the tapped filter area before it is shown.
			ratingFilter.setAnchor(view);
			ratingFilter.show();
			break;
		case R.id.submit_button:
			// Hides the header before opening the web page built from the base URL plus
			// JsonParser.getUrlParams.
			headerLayout.setVisibility(View.GONE);
			String czt = "http://ser3.movieapp.example/appweb/czt.php";
			String url = czt + JsonParser.getUrlParams(czt);
			HttpUtil.openWebPage(context, url, "创作团");

			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_grid);

		context = this;

		titleView = (TextView) findViewById(R.id.title_text);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);

		publishButton = (Button) findViewById(R.id.submit_button);
		publishButton.setOnClickListener(this);

		headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		movieGrid = (GridView) findViewById(R.id.movie_grid);
		// The adapter is bound to the empty list before any load.
		movieAdapter = new MovieAdapter2(context, movies);
		movieGrid.setAdapter(movieAdapter);

		// footerView holds loading_view. Tapping the footer hits the R.id.loading_view case and
		// reloads.
		footerView = (LinearLayout) findViewById(R.id.loading_view);
		footerView.setOnClickListener(this);

		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		filterLayout.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		filterText = (TextView) findViewById(R.id.rating_text);

		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		filterLayout.setOnClickListener(this);
		// The filter area starts hidden, so its menu is reachable only if something shows it
		// again.
		filterLayout.setVisibility(View.GONE);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ratingFilter = new RatingFilterMenu(this);
		// The menu gets four rating labels.
		ratingFilter.setItems(new String[] { "全部评级", "神作", "震精", "略屌" });

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollview);
		refreshScrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_btn_circle5));
		refreshScrollView.setOnRefreshListener(new MoviesRefreshListener(this));

		graphMaker = (GraphMaker) getIntent().getParcelableExtra("graphmaker");
		if (graphMaker == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
		} else {
			// When the viewed user is the signed-in user, the title changes and the publish button
			// appears.
			if (graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
				titleView.setText("我的图解");
				publishButton.setVisibility(View.VISIBLE);
			} else {
				titleView.setText("Ta的图解");
			}
			movieGrid.setOnItemClickListener(new MoviesItemClickListener(this));
			// The header is hidden, and the first page loads with baseTime "0".
			headerLayout.setVisibility(View.GONE);
			loadMovies();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The static list is emptied before leaving; every key returns false.
			cachedMovies.clear();
			exit();
			break;
		}
		return false;
	}


	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class MoviesRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final MyTujieActivity activity;

		MoviesRefreshListener(MyTujieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting the cursor makes parseUserMovies clear the list. A reply already cached
			// under the "0" key is reused.
			activity.baseTime = "0";
			activity.loadMovies();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Keeps the cursor, so the movies after the last one loaded are fetched.
			activity.loadMovies();
		}
	}

	/** Opens the tapped movie. */
	static final class MoviesItemClickListener implements AdapterView.OnItemClickListener {
		private final MyTujieActivity activity;

		MoviesItemClickListener(MyTujieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes movies directly; the movie is opened with type "1" and its id.
			AppUtils.fetchBaseInfoAndOpen(activity, "1", ((V3MovieInfo) activity.movies.get(position)).id, true);
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class MoviesCallback extends TextHttpResponseHandler {
		private final MyTujieActivity activity;

		MoviesCallback(MyTujieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.parseUserMovies(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// Only the refresh indicator is reset; no message appears.
			activity.refreshScrollView.onRefreshComplete();
		}
	}
}

/*
 * Shows one user's works in two grids: a pinned section of up to two items and a paged list of all
 * works. The owner can pin, replace or unpin items and change the sort order. Every load goes
 * through one GrapherWorksRequest that loadData builds. Its results come back through
 * CommonDataComing, which sends the JSON to the pinned list, the full list or the pin-picker
 * catalogue depending on listMode, reloadFlag and topChanged. Pin changes are posted by
 * submitTopMovies and, on success, trigger a reload. The chosen sort is saved under the key
 * graphsortinfo.
 */
package com.obrefen.moviepic.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.AllListInfo;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.GrapherWorksRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.ui.widgets.dialog.ActionSheetDialog;
import com.obrefen.moviepic.ui.widgets.dialog.OnSortSelectListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGraphMovieActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener, ViewImpl, OnSortSelectListener {

	/**
	 * Backing lists for the adapters. They are cleared and refilled in place, so the adapters
	 * created in initViewsAndEvents keep pointing at the same objects.
	 */
	private ArrayList<MovieInfo> topMovies = new ArrayList<>();
	private ArrayList<MovieInfo> allMovies = new ArrayList<>();
	private ArrayList<AllListInfo> allGraphList = new ArrayList<>();
	private CommonAdapter<MovieInfo> topGraphAdapter;
	private CommonAdapter<MovieInfo> allGraphAdapter;
	private CommonAdapter<AllListInfo> graphListAdapter;
	private ActionSheetDialog sortSheet;
	private ActionSheetDialog topActionSheet;
	private SimpleDraweeView closeView;
	private ListView graphListView;
	@Bind(R.id.gv_mytopgraph)
	NoScrollGridView mMyTopGraph;

	@Bind(R.id.tv_title)
	TextView mTvTitle;
	@Bind(R.id.gv_myallgraph)
	NoScrollGridView mMyAllGraph;
	@Bind(R.id.rl_myTopGraph)
	RelativeLayout mRlMyTopGraph;
	@Bind(R.id.pull_refreshscrollview)
	PullToRefreshScrollView mRefreshScrollView;
	@Bind(R.id.iv_nav_back)
	ImageView mBack;
	@Bind(R.id.iv_firsttop)
	ImageView mFirstTop;
	@Bind(R.id.iv_secondtop)
	ImageView mSecondTop;
	@Bind(R.id.iv_mygraph_more)
	ImageView mMore;
	@Bind(R.id.lly_qiupian)
	LinearLayout mNoGraphDisplay;
	private Dialog dialog;
	private String userId;
	private ResponeInfo response;
	/**
	 * When false, handleAllMoviesResponse ends the pull-to-refresh animation after the response.
	 * Sort changes set it back to true, so no completion call is made for those loads.
	 */
	private boolean refreshReset = true;
	/**
	 * Starts true and is cleared by pulls, sort changes and the long-press sheet. While true, a
	 * list-mode response fills both the full list and the pinned list; afterwards topChanged picks
	 * one of them.
	 */
	private boolean reloadFlag = true;
	/**
	 * Set when a pin change is submitted, so the following response updates only the pinned list.
	 * Pulls and sort changes reset it.
	 */
	private boolean topChanged = false;
	private GrapherWorksRequest presenter = null;
	/**
	 * Paging cursors, kept as strings. lastOnlineTime is used when sortType is "0" and pageOffset,
	 * in steps of 20, for every other sort. A value of "0" in either means the first page.
	 */
	private String lastOnlineTime = "0";
	private String pageSize = "20";
	private String pageOffset = "0";
	/**
	 * Server sort code. Menu indexes map to it out of order in onItemSelect.
	 */
	private String sortType = "0"; // 排序类型
	/**
	 * Tells CommonDataComing what the next response holds: "1" for the works lists, "4" for the
	 * catalogue shown in the pin dialog.
	 */
	private String listMode = "1"; // 列表类型
	/**
	 * Ids of the two pin slots sent by submitTopMovies. A value of "0" leaves that slot empty.
	 */
	private String topId1 = "0";
	private String topId2 = "0";

	@Override
	protected View getLoadingTargetView() {
		return mRefreshScrollView;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// userId must be present, because updateTitle, updateTopButtons and the click handlers
		// call equals on it.
		userId = extras.getString("userid");
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {

		// Restores the last chosen sort before the first load, so loadData sends it.
		sortType = AppUtils.loadStringWithDefault(mContext, "graphsortinfo",
				"0");
		mRefreshScrollView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.mipmap.ic_arrow_down_black));
		mRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 下拉刷新
						resetPaging();
						// Reloads only the first page of the full list. With reloadFlag and
						// topChanged false, CommonDataComing passes the response to
						// handleAllMoviesResponse, and refreshReset false lets that method end the
						// refresh animation.
						refreshReset = false;
						topChanged = false;
						reloadFlag = false;
						presenter.start(266);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 上拉刷新
						if (!sortType.equals("0")) {
							// Non-time sorts page by offset: "0" becomes "20", then "40", matching
							// the page size of 20.
							pageOffset = String.valueOf(Integer.parseInt(pageOffset) + 20);
							presenter.setSkip(pageOffset);
						} else {
							if (allMovies.size() > 0) {
								// The time sort pages by cursor: the onlinetime of the last loaded
								// work becomes the base time. The presenter gets "0" when the list
								// is empty.
								lastOnlineTime = allMovies
										.get(allMovies.size() - 1).onlinetime;
								presenter.setBasetime(lastOnlineTime);
							} else {
								presenter.setBasetime("0");
							}
						}

						// Uses the same flags as a pull-down, so handleAllMoviesResponse appends
						// the new page. It clears the list first only while the cursor is still
						// "0".
						refreshReset = false;
						topChanged = false;
						reloadFlag = false;
						presenter.start(276);
					}
				});

		// 图解目录
		graphListAdapter = new CommonAdapter<AllListInfo>(mContext,
				allGraphList, R.layout.cell_dialog_graphlist) {

			@Override
			public void convert(ViewHolder holder, AllListInfo t, int position) {
				// Catalogue rows decode the cover at 50 by 36 pixels through Fresco, reusing the
				// view's previous controller.
				SimpleDraweeView iv_GraphPic = holder
						.getView(R.id.iv_graphpic);
				ImageRequest request = ImageRequestBuilder
						.newBuilderWithSource(Uri.parse(t.bpic))
						.setResizeOptions(new ResizeOptions(50, 36))
						.build();
				PipelineDraweeController controller = (PipelineDraweeController) Fresco
						.newDraweeControllerBuilder()
						.setOldController(iv_GraphPic.getController())
						.setImageRequest(request).build();
				iv_GraphPic.setController(controller);

				holder.setText(R.id.tv_graphtitle, t.name);
			}

		};

		// 置顶
		topGraphAdapter = new CommonAdapter<MovieInfo>(mContext, topMovies,
				R.layout.cell_usermovie_item) {

			@Override
			public void convert(ViewHolder holder, MovieInfo t, int position) {
				SimpleDraweeView iv_moviePic = holder.getView(R.id.movie_pic);
				// Cover width is half of (screen width minus 18dp), with height at 460/640 of
				// that. For example, 1080 px with 54 px for 18dp gives (1080-54)/2 = 513 wide and
				// 513*460/640 = 368 high. The image is then requested at half size, 256 by 184.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_moviePic
						.getLayoutParams();
				params.height = ((mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2)
						* 460 / 640;
				params.width = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
				iv_moviePic.setLayoutParams(params);
				UiUtils.loadFadeImage(iv_moviePic, t.bpic, R.mipmap.bpic,
						params.width / 2, params.height / 2);
				bindTagIcon(holder, t);

				// Every pinned cell shows the pin marker.
				ImageView iv_isTop = holder.getView(R.id.iv_istop);
				iv_isTop.setVisibility(View.VISIBLE);
				holder.setText(R.id.movie_name, t.name);
				holder.setText(R.id.movie_type, t.tagstr);
				holder.setText(R.id.movie_score, "评分" + t.gmscore + "分");
				// The date row is hidden when formattime is null and shown again otherwise, since
				// cells are reused.
				if (t.formattime == null) {
					holder.getView(R.id.movie_maker).setVisibility(View.GONE);
				} else {
					holder.getView(R.id.movie_maker).setVisibility(View.VISIBLE);
					holder.setText(R.id.movie_maker, t.formattime);
				}
				holder.setText(R.id.movie_played, t.readdata.played);
				holder.setText(R.id.movie_ding, t.readdata.ding);
			}

		};
		mMyTopGraph.setAdapter(topGraphAdapter);
		// The position indexes topMovies directly, which works because this adapter renders that
		// same list.
		mMyTopGraph.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("movieinfo", topMovies.get(position));
				AppUtils.startActivityWithAnim(mContext,
						MovieDetailActivity.class, bundle,
						R.anim.push_left_in, 0, false);
			}
		});

		// 所有图解
		allGraphAdapter = new CommonAdapter<MovieInfo>(mContext, allMovies,
				R.layout.cell_usermovie_item) {

			@Override
			public void convert(ViewHolder holder, MovieInfo t, int position) {
				// Same sizing and tag logic as the pinned cells, but without the pin marker or the
				// null check on formattime.
				SimpleDraweeView iv_moviePic = holder.getView(R.id.movie_pic);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_moviePic
						.getLayoutParams();
				params.height = ((mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2)
						* 460 / 640;
				params.width = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
				iv_moviePic.setLayoutParams(params);
				UiUtils.loadFadeImage(iv_moviePic, t.bpic, R.mipmap.bpic,
						params.width / 2, params.height / 2);
				bindTagIcon(holder, t);
				holder.setText(R.id.movie_name, t.name);
				holder.setText(R.id.movie_type, t.tagstr);
				holder.setText(R.id.movie_score, "评分" + t.gmscore + "分");
				holder.setText(R.id.movie_maker, t.formattime);
				holder.setText(R.id.movie_played, t.readdata.played);
				holder.setText(R.id.movie_ding, t.readdata.ding);
			}

		};
		mMyAllGraph.setAdapter(allGraphAdapter);
		mMyAllGraph.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("movieinfo", allMovies.get(position));
				AppUtils.startActivityWithAnim(mContext,
						MovieDetailActivity.class, bundle,
						R.anim.push_left_in, 0, false);
			}
		});

		// loadData creates the presenter that the refresh, sort and error handlers call, so it
		// runs here before any of them can fire.
		bindClicks();
		loadData();
		updateTitle();
	}

	/**
	 * Chooses the own-works title when userId matches the signed-in user's id, then sizes the pin
	 * buttons.
	 */
	private void updateTitle() {
		if (userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			mTvTitle.setText("我的图解");
		} else {
			mTvTitle.setText("TA的图解");
		}
		adjustTopHeights();
	}

	private void updateNoGraphVisibility() {
		// The placeholder is shown only when the full list is empty. The null check covers calls
		// made after unbind.
		if (allMovies.size() == 0 && mNoGraphDisplay != null) {
			mNoGraphDisplay.setVisibility(View.VISIBLE);
		} else if (allMovies.size() > 0 && mNoGraphDisplay != null) {
			mNoGraphDisplay.setVisibility(View.GONE);
		}
	}

	private void adjustTopHeights() {
		// Each pin button is (screen width minus 18dp) * 230/640 high. With the 1080 px example
		// that is 1026*230/640 = 368 px.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFirstTop
				.getLayoutParams();
		params.height = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) * 230 / 640;
		mFirstTop.setLayoutParams(params);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mSecondTop
				.getLayoutParams();
		params2.height = (mScreenWidth - DisplayUtils.dpToPx(18.0F)) * 230 / 640;
		mSecondTop.setLayoutParams(params2);
	}

	private void bindTagIcon(ViewHolder holder, MovieInfo movieInfo) {

		ImageView iv_movieTag;

		iv_movieTag = holder.getView(R.id.movie_tag);
		// A jian value of "1" to "3" shows a rank badge and "0" hides it. Any other value leaves
		// the reused view's badge unchanged.
		String jian = movieInfo.jian;
		if (jian.equals("0")) {
			iv_movieTag.setVisibility(View.GONE);
		} else if (jian.equals("1")) {
			iv_movieTag.setVisibility(View.VISIBLE);
			iv_movieTag.setImageResource(R.mipmap.hcmv_rank_1);
		} else if (jian.equals("2")) {
			iv_movieTag.setVisibility(View.VISIBLE);
			iv_movieTag.setImageResource(R.mipmap.hcmv_rank_2);
		} else if (jian.equals("3")) {
			iv_movieTag.setVisibility(View.VISIBLE);
			iv_movieTag.setImageResource(R.mipmap.hcmv_rank_3);
		}
	}

	// 加载图解
	private void loadData() {
		// The presenter is created once and reused. Each call re-applies every query parameter
		// from the fields, so the load sends whatever paging, sort and listMode values are current
		// at that moment.
		if (null == presenter) {
			presenter = new GrapherWorksRequest(mContext, this, true);
		}
		presenter.setAuthorId(userId);
		presenter.setBasetime(lastOnlineTime);
		presenter.setLimit(pageSize);
		presenter.setSkip(pageOffset);
		presenter.setType(listMode);
		presenter.setSort(sortType);
		// Initial and reload requests here use code 256; pulls use 266 for reloads and 276 for
		// next pages.
		presenter.start(256);
	}

	/**
	 * Rewinds both cursors on the fields and on the presenter, so the next response clears
	 * allMovies in handleAllMoviesResponse.
	 */
	private void resetPaging() {
		lastOnlineTime = "0";
		pageOffset = "0";
		presenter.setBasetime(lastOnlineTime);
		presenter.setSkip(pageOffset);
	}

	// 处理图解
	private void handleTopMoviesResponse(JSONObject json, int code) {
		try {
			// Replaces the pinned list with the top_works array. A JSON error is passed to the
			// presenter with code 601.
			ArrayList<MovieInfo> top_movies = ApiUtils.parseMovieInfos(json
					.getJSONArray("top_works"));
			if (topMovies.size() != 0) {
				topMovies.clear();
			}
			topMovies.addAll(top_movies);
			top_movies.clear();

			// 隐藏加号按钮
			updateTopButtons();

			topGraphAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			presenter.onError(601, code);
		}
	}

	private void handleAllMoviesResponse(JSONObject json, int code) {
		try {
			ArrayList<MovieInfo> list = ApiUtils.parseMovieInfos(json
					.getJSONArray("list"));
			// Whether to clear depends on which cursor the current sort uses. A first page ("0")
			// replaces the list; any later page is appended.
			if (sortType.equals("0")) {
				if (lastOnlineTime.equals("0")) {
					allMovies.clear();
				}
			} else {
				if (pageOffset.equals("0")) {
					allMovies.clear();
				}
			}
			allMovies.addAll(list);
			list.clear();
			allGraphAdapter.notifyDataSetChanged();
			// 判断多存在无图解
			updateNoGraphVisibility();
		} catch (JSONException e) {
			presenter.onError(601, code);
		} finally {
			// Runs even when parsing fails, so the pull indicator stops, but only for loads that
			// set refreshReset to false.
			if (!refreshReset) {
				if (mRefreshScrollView != null) {
					mRefreshScrollView.onRefreshComplete();
				}
			}
		}
	}

	private void bindClicks() {
		mBack.setOnClickListener(MyGraphMovieActivity.this);
		mMore.setOnClickListener(MyGraphMovieActivity.this);
		mFirstTop.setOnClickListener(MyGraphMovieActivity.this);
		mSecondTop.setOnClickListener(MyGraphMovieActivity.this);
		mMyTopGraph.setOnItemLongClickListener(MyGraphMovieActivity.this);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_mygraphmovie;
	}


	// 提交置顶
	private void submitTopMovies() {
		try {
			// The gmc payload is JSON with top_movies set to "id1,id2"; for example, "12,0" pins a
			// single work. It is URL-encoded as UTF-8 inside the outer request JSON.
			JSONObject reqJson = ApiUtils.buildGmParams();
			reqJson.put("gmcmd", "u_movie_top");
			JSONObject gmc = new JSONObject();
			gmc.put("top_movies", topId1 + "," + topId2);
			reqJson.put("gmc", URLEncoder.encode(gmc.toString(),
					"utf-8"));

			// Only onResult reacts; the other callbacks are empty.
			ServerApi.postJsonWithCoin(mContext, 256,
					reqJson.toString(), new RequestCallback3() {

						@Override
						public void onAfter() {

						}

						@Override
						public void onResult(ResponeInfo response, boolean islocal,
											 int requestcode) {
							handleSubmitResult(response);
						}

						@Override
						public void onBefore(Request request) {

						}

						@Override
						public void onError(int errorcode, int requestCode) {

						}
					}, false);
		} catch (JSONException | UnsupportedEncodingException e) {
			// Building the payload failed, so nothing was sent.
			Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 处理提交结果
	private void handleSubmitResult(ResponeInfo response) {
		// On status 1 the data is reloaded with topChanged true. CommonDataComing then updates
		// only the pinned list, unless reloadFlag is still true from the first load, in which case
		// both lists are refilled.
		if (response.getStatus() == 1) {
			// 重新加载数据
			refreshReset = false;
			topChanged = true;
			loadData();
			Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
		}
	}

	private void updateTopButtons() {
		// Pin buttons by count. With one pinned work, the owner sees only the second slot; with
		// two, both are hidden. Any other count shows both buttons to the owner and hides the
		// whole pinned section for other viewers.
		if (topMovies.size() == 1) {
			if (userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
				mFirstTop.setVisibility(View.INVISIBLE);
				mSecondTop.setVisibility(View.VISIBLE);
			} else {
				mFirstTop.setVisibility(View.INVISIBLE);
				mSecondTop.setVisibility(View.INVISIBLE);
			}
		} else if (topMovies.size() == 2) {
			mFirstTop.setVisibility(View.GONE);
			mSecondTop.setVisibility(View.GONE);
		} else {
			if (userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
				mFirstTop.setVisibility(View.VISIBLE);
				mSecondTop.setVisibility(View.VISIBLE);
			} else {
				mRlMyTopGraph.setVisibility(View.GONE);
			}
		}
	}


	// 置顶对话框
	private void showTopSelectDialog(final int topIndex) {
		// The catalogue is fetched only while it is empty. listMode "4" sends the next response
		// into allGraphList, and the dialog's adapter refreshes when the response arrives.
		if (allGraphList.size() == 0) {
			listMode = "4";
			loadData();
		}
		dialog = new Dialog(mContext, R.style.dialog_coin);
		dialog.setContentView(R.layout.dialog_settopgraph);
		graphListView = (ListView) dialog.findViewById(R.id.lv_AllGraph);
		graphListView.setAdapter(graphListAdapter);
		graphListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// 判断是否之前是否已经置顶
				if (topMovies.size() == 0) {
					// topIndex is 1 or 2 from the pin buttons, or 0 or 1 from a long-press
					// replace. With no pins, the picked work takes the first slot.
					topId1 = allGraphList.get(position).id;
					topId2 = "0";
				} else if (topMovies.size() == 1) {
					// With one pin, picking that same work again is refused. topIndex 2 keeps it
					// first and adds the pick second; topIndex 1 replaces it.
					if (allGraphList.get(position).id.equals(topMovies.get(0).id)) {
						Toast.makeText(mContext, "您已经置顶了该作品",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						if (topIndex == 2) {
							topId1 = topMovies.get(0).id;
							topId2 = allGraphList.get(position).id;
						} else if (topIndex == 1) {
							topId1 = allGraphList.get(position).id;
							topId2 = "0";
						}
					}
				} else if (topMovies.size() == 2) {
					// With two pins, topIndex is the long-pressed slot. Picking the work already
					// in that slot is refused; otherwise only that slot changes and the other id
					// is kept.
					if (allGraphList.get(position).id
							.equals(topMovies.get(topIndex).id)) {
						Toast.makeText(mContext, "您已经置顶了该作品哦!",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						if (topIndex == 0) {
							topId1 = allGraphList.get(position).id;
							topId2 = topMovies.get(1).id;
						} else if (topIndex == 1) {
							topId1 = topMovies.get(0).id;
							topId2 = allGraphList.get(position).id;
						}
					}
				}

				// 提交置顶
				topChanged = true;
				// topChanged is set before the post, so the reload triggered on success updates
				// the pinned list.
				submitTopMovies();
				dialog.cancel();
			}
		});

		// Closing the dialog without a pick sends nothing.
		closeView = (SimpleDraweeView) dialog.findViewById(R.id.iv_closedialog);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav_back:
			this.finish();
			break;
		case R.id.iv_mygraph_more:
			// Menu order is online time, plays, likes, on-screen comments, favourites.
			// onItemSelect maps these indexes to sort codes.
			sortSheet = new ActionSheetDialog(null, null, "取消", null,
					new String[] { "按上线时间排序", "按播放量排序", "按点赞数排序", "按弹幕数排序",
							"按收藏量排序" }, mContext, ActionSheetDialog.Style.ActionSheet,
					this);
			sortSheet.show();
			break;
		case R.id.iv_firsttop:
			// Only the owner can open the pin picker. The first button passes slot 1 and the
			// second passes slot 2.
			if (userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
				showTopSelectDialog(1);
			}
			break;
		case R.id.iv_secondtop:
			if (userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
				showTopSelectDialog(2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelect(Object obj, int index) {
		// Indexes 0 to 4 map to sort codes 0, 1, 4, 2, 3. Each case rewinds paging, clears the
		// flags so only the full list is replaced, reloads with a loading view, and saves the code
		// for the next visit.
		if (obj == sortSheet) {
			switch (index) {
			case 0:
				sortType = "0";
				resetPaging();
				refreshReset = true;
				topChanged = false;
				reloadFlag = false;
				presenter.setSort(sortType);
				presenter.loadWithLoading(266, true);
				AppUtils.saveString(mContext, "graphsortinfo", sortType);
				break;
			case 1:
				sortType = "1";
				resetPaging();
				refreshReset = true;
				topChanged = false;
				reloadFlag = false;
				presenter.setSort(sortType);
				presenter.loadWithLoading(266, true);
				AppUtils.saveString(mContext, "graphsortinfo", sortType);
				break;
			case 2:
				sortType = "4";
				resetPaging();
				refreshReset = true;
				topChanged = false;
				reloadFlag = false;
				presenter.setSort(sortType);
				presenter.loadWithLoading(266, true);
				AppUtils.saveString(mContext, "graphsortinfo", sortType);
				break;
			case 3:
				sortType = "2";
				resetPaging();
				refreshReset = true;
				topChanged = false;
				reloadFlag = false;
				presenter.setSort(sortType);
				presenter.loadWithLoading(266, true);
				AppUtils.saveString(mContext, "graphsortinfo", sortType);
				break;
			case 4:
				sortType = "3";
				resetPaging();
				refreshReset = true;
				topChanged = false;
				reloadFlag = false;
				presenter.setSort(sortType);
				presenter.loadWithLoading(266, true);
				AppUtils.saveString(mContext, "graphsortinfo", sortType);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                   long id) {
		// Long-press on a pinned cell acts only for the owner; the event is always consumed.
		if (userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			topActionSheet = new ActionSheetDialog(null, null, "取消",
					new String[] { "取消置顶" },
					new String[] { "更换置顶" }, mContext,
					ActionSheetDialog.Style.ActionSheet,
					new OnSortSelectListener() {

						@Override
						public void onItemSelect(Object obj, int index) {
							// Index 0 unpins. With fewer than two pins both slots are cleared;
							// with two, the pressed position is cleared and the other id stays in
							// its slot. Index 1 opens the picker for the pressed slot.
							reloadFlag = false;
							if (obj == topActionSheet && index == 0) {
								if (topMovies.size() < 2) {
									topId1 = "0";
									topId2 = "0";
									topChanged = true;
									submitTopMovies();
								} else if (topMovies.size() == 2) {
									if (position == 0) {
										topId1 = "0";
										topId2 = topMovies.get(1).id;
										topChanged = true;
										submitTopMovies();
									} else {
										topId1 = topMovies.get(0).id;
										topId2 = "0";
										topChanged = true;
										submitTopMovies();
									}
								}
							} else if (obj == topActionSheet && index == 1) {
								if (topMovies.size() == 1) {
									showTopSelectDialog(1);
								} else if (topMovies.size() == 2) {
									if (position == 0) {
										showTopSelectDialog(0);
									} else {
										showTopSelectDialog(1);
									}
								}
							}
						}
					});
			topActionSheet.show();
		}
		return true;
	}

	@Override
	public void CommonDataComing(int requestCode, Object result) {
		// Responses that arrive after the activity is destroyed are dropped.
		if (isDestory) {
			return;
		}
		response = (ResponeInfo) result;
		// Only status 1 is handled. The content is URL-decoded as UTF-8 before JSON parsing, and
		// decode or parse failures are reported through the presenter with 602 or 601.
		if (response.getStatus() == 1) {
			try {
				String jsonstring = URLDecoder.decode(response.getContent(),
						"utf-8");
				JSONObject json = new JSONObject(jsonstring);
				// In works mode, reloadFlag fills both lists. Otherwise topChanged chooses either
				// the pinned list alone or the full list alone.
				if (listMode.equals("1")) {
					if (reloadFlag) {
						handleAllMoviesResponse(json, requestCode);
						handleTopMoviesResponse(json, requestCode);
					} else {
						if (topChanged) {
							handleTopMoviesResponse(json, requestCode);
						} else {
							handleAllMoviesResponse(json, requestCode);
						}
					}
				} else if (listMode.equals("4")) {
					// Catalogue responses are appended, and listMode returns to "1" so later
					// responses are treated as works lists again.
					ArrayList<AllListInfo> list = ApiUtils.parseAllListInfos(json
							.getJSONArray("list"));
					allGraphList.addAll(list);
					list.clear();
					graphListAdapter.notifyDataSetChanged();
					listMode = "1";
				}
			} catch (UnsupportedEncodingException e) {
				presenter.onError(602, requestCode);
			} catch (JSONException e) {
				presenter.onError(601, requestCode);
			}
		}
	}

	@Override
	public void showError(int errorCode, int requestCode) {

		// The pull indicator is stopped for every error, whatever the request.
		if (mRefreshScrollView != null) {
			mRefreshScrollView.onRefreshComplete();
		}
		switch (errorCode) {
		// Code 605 shows the empty state with a click that does nothing. Any other code shows the
		// error view, whose click reloads with request code 266 and the presenter's current
		// parameters.
		case 605:
			toggleShowEmpty(true, "", R.mipmap.atxt_no_result,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			break;
		default:
			toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							presenter.start(266);
						}
					});
			break;
		}
	}
}

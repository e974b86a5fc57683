/*
 * Shows a pull-to-refresh list of movies for one menu id. The id arrives through the fragment
 * arguments, a MovieTimelineRequest fetches the first 40 entries, and CommonDataComing decodes the
 * reply into the shared movies list that the adapter renders. The first fetch runs with code 256
 * when the fragment first becomes visible. A swipe refresh sets refreshing and fetches with code
 * 266, which makes the reply replace the list instead of being appended. The reply handler relies
 * on the adapter and views set up in initViewsAndEvents, and failures go to showError, whose retry
 * button restarts the already configured requester.
 */
package com.obrefen.moviepic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.MovieTimelineRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryDayUpdateFragment extends BaseFragment implements ViewImpl {

	@Bind(R.id.swiperefreshlayout)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@Bind(R.id.recyclerview)
	RecyclerView mRecyclerView;
	@Bind(R.id.iv_noresult)
	ImageView mNoResult;
	/**
	 * Menu id read from the arguments in onFirstUserVisible and sent with every request; it is
	 * null until then.
	 */
	private String contentId;

	private CommonAdapter<MovieInfo> adapter;

	/**
	 * The id is stored under the key "id", which onFirstUserVisible reads back.
	 */
	public static Fragment newInstance(String id) {
		EveryDayUpdateFragment f = new EveryDayUpdateFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		f.setArguments(args);
		return f;
	}

	@Override
	protected View getLoadingTargetView() {
		return mSwipeRefreshLayout;
	}

	@Override
	protected void initViewsAndEvents() {
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Set before the request so the reply handler knows to stop the spinner;
						// once set it stays true, so every later reply also calls
						// setRefreshing(false).
						refreshing = true;
						requestData(266);
					}
				});
		// The adapter is given the same movies list object that CommonDataComing fills, so
		// notifyDataSetChanged is enough to show new data.
		adapter = new CommonAdapter<MovieInfo>(mContext,
				R.layout.item_everyupdate, movies) {
			@Override
			protected void convert(ViewHolder holder, MovieInfo item, int position) {
				bindMovieItem(holder, item, position);
			}

			protected void bindMovieItem(ViewHolder holder, MovieInfo info,
					int position) {
				TextView movieTag = holder.getView(R.id.movie_tagname);
				ImageView ivModePic = holder.getView(R.id.iv_mode);
				ImageView iv_movie_poster = (ImageView) holder
						.getView(R.id.iv_moviepic);
				// A seasonid of "0" hides the tag label; any other value shows it.
				if (info.seasonid.equals("0")) {
					movieTag.setVisibility(View.GONE);
				} else {
					movieTag.setVisibility(View.VISIBLE);
				}
				ViewGroup.LayoutParams params = ivModePic.getLayoutParams();
				// The mode icon is 10% of the screen width with an 80:115 width-to-height ratio,
				// e.g. a 1080 px screen gives 108 x 155 (108*115/80 = 155.25, truncated).
				params.width = mScreenWidth * 10 / 100;
				params.height = (params.width * 115) / 80;
				// The icon is loaded only when pic is filled; otherwise it is hidden so a reused
				// holder doesn't keep showing an earlier item's icon.
				if (ApiUtils.isFilledValue(info.pic)) {
					ivModePic.setVisibility(View.VISIBLE);
					Glide
							.with(mContext)
							.load(info.pic)
							.override(params.width, params.height)
							.into(ivModePic);
				} else {
					ivModePic.setVisibility(View.GONE);
				}
				
				holder.setText(R.id.tv_moviename, info.name);
				holder.setText(R.id.tv_movieauthor, "作者: " + info.author);
				holder.setText(R.id.tv_movieintro, info.subtitle);
				holder.setText(R.id.tv_movietag, info.tagstr);
				holder.setText(R.id.tv_playcount, info.readdata.played);
				holder.setText(R.id.tv_doubanscore, info.score);
				
				ViewGroup.LayoutParams posterParams = iv_movie_poster
						.getLayoutParams();
				posterParams.width = mScreenWidth;
				// The poster spans the full width at a 640:230 ratio, e.g. 1080 px wide gives
				// 1080*230/640 = 388 px high.
				posterParams.height = mScreenWidth * 230 / 640;

				Glide.with(mContext).load(info.spic)
						.override(posterParams.width, posterParams.height)
						.into(iv_movie_poster);
			}
		};
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view,
					RecyclerView.ViewHolder holder, int position) {
				// position indexes the same movies list the adapter renders.
				AppUtils.openMovieDetail(mContext, movies.get(position));
			}

			@Override
			public boolean onItemLongClick(View view,
					RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_everydayupdate;
	}

	@Override
	protected void onFirstUserVisible() {
		// Arguments are read here, so contentId is set just before the first request.
		contentId = getArguments().getString("id");
		requestData(256);
	}

	private MovieTimelineRequest movieRequester = null;
	private ArrayList<MovieInfo> movies = new ArrayList<MovieInfo>();
	private boolean refreshing = false;

	/**
	 * The requester is created once and reused; each call resets menu id, limit 40 and skip 0
	 * before starting, so every request asks for the first page only.
	 */
	private void requestData(int requestCode) {
		if (movieRequester == null) {
			movieRequester = new MovieTimelineRequest(mContext, this, true);
		}
		movieRequester.setMenuId(contentId);
		movieRequester.setLimit("40");
		movieRequester.setSkip("0");
		movieRequester.start(requestCode);

	}

	@Override
	public void CommonDataComing(int requestCode, Object obj) {
		// Replies that arrive after the fragment is marked destroyed are dropped, since its views
		// may no longer be usable.
		if (isDestory)
			return;
		ResponeInfo info = (ResponeInfo) obj;
		if (info.getStatus() == 1) {
			String s = info.getContent();
			try {
				// The content is URL-encoded JSON whose "movies" array is parsed into MovieInfo
				// objects.
				s = URLDecoder.decode(s, "utf-8");
				JSONObject jsonfromContent = new JSONObject(s);
				JSONArray moviearray = jsonfromContent.getJSONArray("movies");
				ArrayList<MovieInfo> infos = JsonUtils.getInstance()
						.parseListFromArray(moviearray.toString(),
								MovieInfo.class);
				// a pull-to-refresh replaces the current list
				if (requestCode == 266) {
					movies.clear();
				}
				movies.addAll(infos);
				// The no-result image follows the whole list after merging, not just this reply.
				if (movies.size() == 0) {
					mNoResult.setVisibility(View.VISIBLE);
				} else {
					mNoResult.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			} catch (UnsupportedEncodingException e) {
			} catch (JSONException e) {
			} finally {
				// finally stops the refresh spinner even when decoding or parsing throws, in which
				// case the list is left unchanged.
				if (refreshing) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		} else if (refreshing) {
			// A non-success status also stops the spinner, without touching the list.
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void showError(int errorCode, int requestCode) {
		// The retry listener reuses movieRequester, which already holds the menu id and paging set
		// by requestData.
		toggleShowError(
				true,
				"加载失败，请重试",
				R.mipmap.ic_exception,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Retries only when the network is available; otherwise a message asks the
						// user to check the network.
						if (NetworkTools.isNetworkAvailable(mContext)) {
							// The retry asks again for the same first 40 items with code 266,
							// so the result replaces the list instead of being appended.
							movieRequester.start(266);
						} else {
							AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
						}
					}
				});
	}

}

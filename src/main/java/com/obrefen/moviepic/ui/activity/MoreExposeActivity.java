/*
 * Shows a pull-to-refresh, paged list of movies whose kind comes from the "type" extra. "expose"
 * and "latest" each pick a title, an API command key and a row adapter built over the shared
 * movieList. loadData configures one reused PagedRequest with command, limit and skip, then starts
 * it. The first load, a refresh and a load-more differ only in offset and in the
 * isRefreshing/isLoadingMore flags. CommonDataComing decodes and parses each response, then
 * replaces or extends movieList according to those flags; showError shows an empty view or a retry
 * view.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.TagItem;
import com.obrefen.request.PagedRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrClassicFrameLayout;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrHandler;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.PtrFrame;
import com.obrefen.moviepic.ui.widgets.SingleTagLinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreExposeActivity extends BaseActivity implements ViewImpl {
	@Bind(R.id.refreshlayout)
	PtrClassicFrameLayout mRefreshLayout;
	@Bind(R.id.rv_myattention)
	RecyclerView mRvMyAttention;
	@Bind(R.id.iv_noresult)
	ImageView mNoResult;
	@Bind(R.id.tv_title)TextView tv_title;

	/**
	 * Set from the "type" extra; initViewsAndEvents dereferences it, so the extra must be present.
	 */
	private String listType;
	/**
	 * Command key sent with every request, chosen from listType.
	 */
	private String listApiKey;
	/**
	 * These two flags record what the current request is for. CommonDataComing reads them to
	 * choose between replacing the list, appending to it and toggling the no-result image. They
	 * keep their values until the next pull.
	 */
	private boolean isLoadingMore = false;
	private boolean isRefreshing = false;

	/**
	 * Backing list shared by the adapter and the item click handler, so an adapter position
	 * indexes straight into it.
	 */
	private ArrayList<MovieInfo> movieList = new ArrayList<MovieInfo>();
	/**
	 * Created on the first loadData call and reused for every later request.
	 */
	private PagedRequest movieListLoader = null;

	private CommonAdapter<MovieInfo> adapter = null;
	/**
	 * Skip and limit are kept as strings and handed to the loader as they are; offset is reset to
	 * 0 on refresh and set to the list size on load-more.
	 */
	private String offset = "0";
	private String pageSize = "20";

	@OnClick(R.id.iv_back)
	public void goBack() {
		finish();
	}

	@Override
	protected View getLoadingTargetView() {
		// The refresh layout is the view handed to the base class as the loading target.
		return  mRefreshLayout;
	}

	@Override
	protected void getBundleExtras(Bundle extras)
	{
		// Only the "type" extra is read here.
		listType =  extras.getString("type");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_moreexpose;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		mRvMyAttention.setLayoutManager(new LinearLayoutManager(mContext));

		// Only "expose" and "latest" set up an adapter and a command key.
		if(listType.equals("expose")) {
			tv_title.setText("更多曝光");
			listApiKey = "home_exposure_list";
			// Raw CommonAdapter: convert receives an Object and casts it to MovieInfo before
			// binding.
			adapter = new CommonAdapter(mContext, R.layout.expose_movie, movieList) {

				@Override
				protected void convert(ViewHolder holder, Object item, int position) {
					bindExposeItem(holder, (MovieInfo) item, position);
				}

				protected void bindExposeItem(ViewHolder holder, final MovieInfo mInfo, int position) {
					holder.setText(R.id.movie_name, mInfo.name);
					holder.setText(R.id.movie_ding, mInfo.readdata.ding);
					holder.setText(R.id.movie_played, mInfo.readdata.played);

					ImageView iv_type = (ImageView) holder.getView(R.id.iv_type);
					// A filled badge_text shows the badge image, red when badge_color is "red" and
					// blue for any other color. Otherwise the image is hidden and the text
					// blanked, so a reused row keeps no old badge.
					if (ApiUtils.isFilledValue(mInfo.badge_text)) {
						iv_type.setVisibility(View.VISIBLE);
						if (mInfo.badge_color.equals("red")) {
							iv_type.setImageResource(R.mipmap.expose_redbg);
						} else {
							iv_type.setImageResource(R.mipmap.expose_bluebg);
						}
						holder.setText(R.id.tv_type, mInfo.badge_text);
					} else {
						iv_type.setVisibility(View.GONE);
						holder.setText(R.id.tv_type, "");
					}

					try {
						// Shows comments plus poptxts as one count, e.g. "12" and "3" give "15".
						// If either fails to parse as an integer, the raw comments string is shown
						// instead.
						holder.setText(R.id.movie_comments, String.valueOf(Integer.valueOf(mInfo.comments) + Integer.valueOf(mInfo.poptxts)));
					} catch (Exception e) {
						holder.setText(R.id.movie_comments, mInfo.comments);
					}

					holder.setText(R.id.movie_subtitle, mInfo.subtitle);

					ImageView movie_tag = (ImageView) holder.getView(R.id.movie_tag);
					// jian values "0" to "3" either hide the rank image or show the matching rank
					// icon.
					if (mInfo.jian.equals("0")) {
						movie_tag.setVisibility(View.GONE);
					} else if (mInfo.jian.equals("1")) {
						movie_tag.setVisibility(View.VISIBLE);
						movie_tag.setImageResource(R.mipmap.hc_rank_1);
					} else if (mInfo.jian.equals("2")) {
						movie_tag.setVisibility(View.VISIBLE);
						movie_tag.setImageResource(R.mipmap.hc_rank_2);
					} else if (mInfo.jian.equals("3")) {
						movie_tag.setVisibility(View.VISIBLE);
						movie_tag.setImageResource(R.mipmap.hc_rank_3);
					}

					TextView tagName = (TextView) holder.getView(R.id.movie_tagname);
					if (mInfo.nametag.length() > 0) {
						tagName.setVisibility(View.VISIBLE);
						tagName.setText(mInfo.nametag);
					} else {
						tagName.setVisibility(View.GONE);
					}

					ImageView down_tag = (ImageView) holder.getView(R.id.down_tag);
					// Rows whose id is in the application's downloading map get the download
					// marker.
					if (WzmApplication.getInstance().getDownloadingMap().containsKey(mInfo.id)) {
						down_tag.setVisibility(View.VISIBLE);
					} else {
						down_tag.setVisibility(View.GONE);
					}

					ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
					// For a movie in the history map, the progress bar runs from 0 to the history
					// size, with the mark as the current progress.
					if (WzmApplication.getInstance().getHistoryMap().containsKey(mInfo.id)) {
						HistoryBean mHistoryBean = WzmApplication.getInstance().getHistoryMap().get(mInfo.id);
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setMax(mHistoryBean.getSize());
						progressBar.setProgress(mHistoryBean.getMark());
					} else {
						progressBar.setVisibility(View.GONE);
					}

					// /////////标签部分内容//////
					LinearLayout mllTags = (LinearLayout) holder.getView(R.id.lly_tags);
					final SingleTagLinearLayout mSingleTagLinearLayout = (SingleTagLinearLayout) holder.getView(R.id.lly_contain);
					// Tags are rebuilt on every bind, and removeAllViews comes first so a reused
					// row does not pile up tags from earlier items.
					if (mInfo.tagmap != null && mInfo.tagmap.size() > 0) {
						mllTags.setVisibility(View.VISIBLE);
						mSingleTagLinearLayout.removeAllViews();
						// At most 7 tags are shown: 10 tags show the first 7, and 3 tags show all
						// 3.
						int showCount = mInfo.tagmap.size() > 7 ? 7 : mInfo.tagmap.size();
						for (int i = 0; i < showCount; i++) {
							final TagItem tagItem = mInfo.tagmap.get(i);
							TextView tv_Tag = new TextView(mContext);
							tv_Tag.setTextSize(12f);
							tv_Tag.setText(tagItem.name);
							tv_Tag.setGravity(Gravity.CENTER);
							tv_Tag.setTextColor(Color.parseColor("#aaaaae"));
							// Padding and margins are raw pixel values, not dp.
							tv_Tag.setPadding(26, 3, 24, 3);

							LinearLayout.LayoutParams gp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							gp.setMargins(8, 5, 8, 5);
							tv_Tag.setLayoutParams(gp);

							if (tagItem.type.equals("1")) {
							}

							// Tapping a tag opens MovieTagActivity with that TagItem in the
							// "tagitem" extra.
							tv_Tag.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(mContext, MovieTagActivity.class);
									i.putExtra("tagitem", tagItem);
									mContext.startActivity(i);
								}
							});
							mSingleTagLinearLayout.addView(tv_Tag);
						}
					} else {
						mllTags.setVisibility(View.GONE);
					}
					SimpleDraweeView iv_Movie = (SimpleDraweeView) holder.getView(R.id.movie_pic);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_Movie.getLayoutParams();
					// The poster spans the screen width less 20dp at a 640:230 ratio. With
					// mScreenWidth 1080 and 20dp as 60px, the width is 1020 and the height is
					// 1020*230/640 = 366 after integer division.
					lp.height = (mScreenWidth - DisplayUtils.dpToPx(20f)) * 230 / 640;
					lp.width = mScreenWidth - DisplayUtils.dpToPx(20f);
					iv_Movie.setLayoutParams(lp);
					UiUtils.loadImageWithPlaceholder(mContext, iv_Movie, mInfo.spic, R.mipmap.spic, false, false);

					SimpleDraweeView iv_graph = (SimpleDraweeView) holder.getView(R.id.iv_graph);
					// The first user supplies the avatar and the photographer name; with no users
					// the name is blanked.
					if (mInfo.users != null && mInfo.users.size() > 0) {
						UiUtils.loadImageWithPlaceholder(mContext, iv_graph, mInfo.users.get(0).avatar, R.mipmap.avatar_default, true, true);
						holder.setText(R.id.movie_grapher, mInfo.users.get(0).name);
					} else {
						holder.setText(R.id.movie_grapher, "");
					}
				}
			};
		}else if(listType.equals("latest")){
			tv_title.setText("更多剧集");
			listApiKey="home_teleplay_list";
			// Series rows use their own layout and load the poster with Glide, center-cropped
			// behind the spic placeholder.
			adapter = new CommonAdapter(mContext,R.layout.item_moreeditorrec, movieList) {
				@Override
				protected void convert(ViewHolder holder, Object item, int position) {
					bindSeriesItem(holder, (MovieInfo)item, position);
				}

				protected void bindSeriesItem(ViewHolder holder,MovieInfo movieInfo ,int position) {

					ImageView iv_moviepic = (ImageView) holder.getView(R.id.iv_moviepic);
					Glide.with(mContext).load(movieInfo.spic).placeholder(R.mipmap.spic).centerCrop().into(iv_moviepic);

					holder.setText(R.id.tv_moviename, movieInfo.name);

					ImageView iv_type = (ImageView) holder.getView(R.id.iv_type);

					// An empty or missing users list leaves the author name blank.
					if (movieInfo.users != null && movieInfo.users.size() > 0) {
						holder.setText(R.id.tv_authorname, movieInfo.users.get(0).name);
					} else {
						holder.setText(R.id.tv_authorname, "");
					}

					holder.setText(R.id.tv_playcount, movieInfo.readdata.played);

					holder.setText(R.id.tv_likecount, movieInfo.readdata.ding);


					// Same badge rule as the exposure rows: red only for "red", blue otherwise,
					// and hidden with blank text when there is no badge_text.
					if (com.obrefen.util.ApiUtils.isFilledValue(movieInfo.badge_text)) {

						iv_type.setVisibility(View.VISIBLE);
						if(movieInfo.badge_color.equals("red")) {
							iv_type.setImageResource(R.mipmap.expose_redbg);
						} else {
							iv_type.setImageResource(R.mipmap.expose_bluebg);
						}

						holder.setText(R.id.tv_type, movieInfo.badge_text);
					} else {
						iv_type.setVisibility(View.GONE);
						holder.setText(R.id.tv_type, "");
					}

					TextView tv_subtitle = (TextView) holder.getView(R.id.tv_movie_subtitle);
					// The subtitle row is hidden when subtitle has no value.
					if (com.obrefen.util.ApiUtils.isFilledValue(movieInfo.subtitle)) {
						tv_subtitle.setVisibility(View.VISIBLE);
						tv_subtitle.setText(movieInfo.subtitle);
					} else {
						tv_subtitle.setVisibility(View.GONE);
					}

					holder.setText(R.id.tv_movietag, movieInfo.tagstr);
				}
			};
		}
		// The adapter is attached before the first load, so the list starts empty and fills from
		// movieList.
		mRvMyAttention.setAdapter(adapter);

		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// The position indexes movieList because the same list backs the adapter; a tap
				// opens the movie's detail page.
				MovieInfo movieInfo = movieList.get(position);
				AppUtils.openMovieDetail(mContext, movieInfo);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Returning false leaves long presses unhandled.
				return false;
			}
		});

		mRefreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefresh(PtrFrame frame) {
				// onRefresh restarts from offset 0. CommonDataComing replaces the list because
				// isRefreshing is set.
				isLoadingMore = false;
				isRefreshing = true;
				offset = "0";
				// Each path passes a different mode to start: 276 here, 266 on load-more and 256
				// for the first load. CommonDataComing does not read its requestCode and relies on
				// the flags instead.
				loadData(276);
			}

			@Override
			public void onLoadMore(PtrFrame frame) {
				// onLoadMore asks for the page after the items already held (offset = current
				// size). With no items it only ends the pull.
				isLoadingMore = true;
				isRefreshing = false;
				if (movieList.size() <= 0) {
					mRefreshLayout.refreshComplete();
				} else {
					// With 40 items held, the next request skips 40 and asks for pageSize (20)
					// more.
					offset = String.valueOf(movieList.size());
					loadData(266);
				}
			}
		});

		// First load: both flags are false, so the response only appends and toggles the no-result
		// image.
		loadData(256);
	}

	private void loadData(int mode)
	{
		// The loader is built once with this activity as its ViewImpl. Each call then resets
		// command, limit and skip before starting, so one instance serves all three load paths.
		if (movieListLoader == null) {
			movieListLoader = new PagedRequest(mContext, this, true);
		}
		movieListLoader.setCommand(listApiKey);
		movieListLoader.setLimit(pageSize);
		movieListLoader.setSkip(offset);
		movieListLoader.start(mode);
	}

	@Override
	public void CommonDataComing(int requestCode, Object object) {

		// Responses that arrive after the activity is marked destroyed are dropped without
		// touching any views.
		if (!isDestory) {

			ResponeInfo msg = (ResponeInfo) object;
			// Only status 1 is parsed; any other status just ends a pending pull.
			if (msg.getStatus() == 1) {

				String content = msg.getContent();
				try {
					// The content is URL-decoded as UTF-8 before parsing, and its "list" array
					// becomes the new page of MovieInfo.
					content = URLDecoder.decode(content, "utf-8");

					JSONObject jsonObject = new JSONObject(content);
					JSONArray mInfoDatas = jsonObject.getJSONArray("list");

					ArrayList<MovieInfo> tempMList = JsonUtils.getInstance().parseListFromArray(mInfoDatas.toString(),
							MovieInfo.class);

					// Emptied only after a page parses, so a refresh response replaces the list
					// instead of appending to it.
					if (isRefreshing) movieList.clear();
					movieList.addAll(tempMList);

					// Pulls notify the adapter, and an empty load-more page shows a no-more-data
					// message. The first load only shows or hides the no-result image, based on
					// the total list size.
					if (isRefreshing || isLoadingMore) {
						if (isLoadingMore && tempMList.size() == 0) {
							AppUtils.showMessage(mContext, "没有更多数据了!");
						}
						adapter.notifyDataSetChanged();
					} else {
						if(movieList.size()==0){
							mNoResult.setVisibility(View.VISIBLE);
						}else{
							mNoResult.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {
					// A parse or decoding failure drops the page, but the finally block still ends
					// a pending pull.
					return;
				} catch (UnsupportedEncodingException e) {
					return;
				} finally {
					// Runs on success and on both early returns, so the pull indicator stops after
					// a parsed or a failed response.
					if (isLoadingMore || isRefreshing) mRefreshLayout.refreshComplete();
				}
			} else if (isLoadingMore || isRefreshing) {
				mRefreshLayout.refreshComplete();
			}
		}
	}

	@Override
	public void showError(int errorCode, int requestCode) {
		// Error code 605 shows the empty view with a click that does nothing; any other code shows
		// a retry view.
		switch (errorCode) {
		case 605:
			toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			break;
		default:
			toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry restarts the existing loader with mode 256 and the command, limit and
					// skip it last received; the flags are left as they were.
					movieListLoader.start(256);
				}
			});
			break;
		}
	}
}

/*
 * Shows keyword search results for one of four search kinds in a RecyclerView whose layout, item
 * type and row binding are chosen once from the "type" argument. Arguments are read and the
 * adapter is built when views are set up. Listeners are bound and the first request is sent only
 * when the fragment first becomes visible, which also creates the shared SearchRequest reused for
 * pull-to-refresh and paging. Responses come back through CommonDataComing keyed by request code
 * 256 (first search), 266 (refresh) or 276 (next page), and handleResponse either replaces or
 * appends adapter data and toggles the empty-state views.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.SearchRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.widgets.GridItemDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 搜索结果页面
 *
 */
public class SearchResultFragment extends BaseFragment implements ViewImpl, RecyclerAdapter.OnLoadMoreListener {
	@Bind(R.id.refreshlayout)
	SwipeRefreshLayout mRefreshLayout;
	@Bind(R.id.btn_qiupian)
	Button mGetMyWant;
	@Bind(R.id.lly_empty)
	LinearLayout lly_empty;
	@Bind(R.id.lly_mempty)
	LinearLayout lly_mempty;
	@Bind(R.id.recyclerview)
	RecyclerView mRecyclerView;
	/**
	 * Used both as the SharedPreferences file name and as the key inside it that holds the
	 * comma-separated history string.
	 */
	public String searchHistoryKey = "search_history";
	private RecyclerView.LayoutManager layoutManager = null;
	private RecyclerAdapter adapter = null;
	private String searchType;
	private String keyword;
	/**
	 * Created lazily by the first search call and reused afterwards, so the refresh and load-more
	 * handlers depend on search having run first.
	 */
	private SearchRequest requester = null;
	/**
	 * Set only by pull-to-refresh and cleared by onLoadMore; handleResponse stops the refresh
	 * spinner only while it is true.
	 */
	private boolean refreshing = false;
	/**
	 * Offset sent with the first search; nothing in this class changes it from "0".
	 */
	private String lastId = "0";

	/**
	 * Packs type and keyword into the arguments Bundle, where initViewsAndEvents reads them back.
	 * The type is compared against "1" to "4" and parsed with Integer.valueOf on item clicks, so
	 * it must be a numeric string.
	 */
	public static SearchResultFragment newInstance(final String type,
			final String keyword) {
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("keyword", keyword);
		SearchResultFragment fragment = new SearchResultFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View getLoadingTargetView() {
		return this.mRefreshLayout;
	}

	@Override
	protected void initViewsAndEvents() {
		// Must run before setupAdapter, which branches on searchType with equals and would throw
		// on a null value.
		searchType = getArguments().getString("type");
		keyword = getArguments().getString("keyword");
		setupAdapter();
	}

	/**
	 * Runs from onFirstUserVisible after setupAdapter has created the adapter, and just before
	 * search creates the requester that the refresh listener uses.
	 */
	private void bindListeners() {
		mGetMyWant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestWant(keyword);
			}
		});

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks the refresh so handleResponse stops the spinner; skip "0" reloads from the
				// top, and code 266 makes the response replace the list instead of appending.
				refreshing = true;
				requester.setSkip("0");
				requester.start(266);
			}
		});
		adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Each case casts to the item type the adapter was built with for the same
				// searchType in setupAdapter. For type 2, only items with showtype "1" open a
				// detail page.
				switch (Integer.valueOf(searchType)) {
					case 1:
						MovieInfo m = (MovieInfo) adapter.getData().get(position);
						AppUtils.openMovieDetail(mContext, m);
						break;
					case 2:
						HomeMovieItem item = (HomeMovieItem) adapter.getData().get(position);
						if (item.showtype.equals("1")) {
							WMovieInfo info = ((HomeMovieItem) adapter.getData().get(position)).wei;
							AppUtils.openWeiDetail(mContext, info);
						} else if (item.showtype.equals("2")) {
						}
						break;
					case 3:
						MovieInfo album = (MovieInfo) adapter.getData().get(position);
						AppUtils.openMovieAlbum(mContext, album);
						break;
					case 4:
						GraphMaker maker = (GraphMaker) adapter.getData().get(position);
						AppUtils.openUserCenter(mContext, maker.id);
						break;
				}
			}
		});
	}

	/**
	 * Chooses layout manager, row layout and binding from searchType: "1" is a two-column movie
	 * grid, "2" a list mixing two row kinds by showtype, "3" an album list, and any other value a
	 * user list. Each adapter starts empty and is filled later by handleResponse.
	 */
	@SuppressWarnings("unchecked")
	private void setupAdapter() {
		if (searchType.equals("1")) {
			layoutManager = new GridLayoutManager(mContext, 2);
			adapter = new RecyclerAdapter<MovieInfo>(R.layout.cell_smovie_item,
					new ArrayList<MovieInfo>()) {
				@Override
				protected void convert(ViewHolder2 holder, MovieInfo data) {
					holder.setText(R.id.movie_name, data.name);
					holder.setText(R.id.movie_ding, data.readdata.ding);
					holder.setText(R.id.movie_played, data.readdata.played);
					holder.setText(R.id.movie_subtitle, data.subtitle);
					holder.setText(R.id.movie_type, data.tagstr);
					TextView tagname = (TextView) holder.getView(R.id.movie_tagname);
					// The season tag is shown only for items whose seasonid is not "0".
					if (data.seasonid.equals("0")) {
						tagname.setVisibility(View.GONE);
					} else {
						tagname.setVisibility(View.VISIBLE);
					}
					ImageView rank = (ImageView) holder.getView(R.id.movie_tag);
					// jian "0" hides the rank badge; "1" to "3" show it with the matching rank
					// image.
					if (data.jian.equals("0")) {
						rank.setVisibility(View.GONE);
					} else if (data.jian.equals("1")) {
						rank.setVisibility(View.VISIBLE);
						rank.setImageResource(R.mipmap.hcmv_rank_1);
					} else if (data.jian.equals("2")) {
						rank.setVisibility(View.VISIBLE);
						rank.setImageResource(R.mipmap.hcmv_rank_2);
					} else if (data.jian.equals("3")) {
						rank.setVisibility(View.VISIBLE);
						rank.setImageResource(R.mipmap.hcmv_rank_3);
					}
					ImageView down = (ImageView) holder.getView(R.id.down_tag);
					// The download mark appears only when the item's id is a key in the
					// application's finished-downloads map.
					if (WzmApplication.getInstance().getFinishedDownloads()
							.containsKey(data.id)) {
						down.setVisibility(View.VISIBLE);
					} else {
						down.setVisibility(View.GONE);
					}
					SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.movie_pic);
					UiUtils.loadImageWithPlaceholder(context, draweeView, data.bpic, R.mipmap.bpic, false, false);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) draweeView
							.getLayoutParams();
					// Two columns share the screen width minus 10dp, and the height keeps a
					// 640:460 ratio. On a 1080px screen at 3x density, the width is (1080-30)/2 =
					// 525 and the height is 525*460/640 = 377 after integer division.
					params.height = ((mScreenWidth - DisplayUtils.dpToPx(10.0F)) / 2) * 460
							/ 640;
					params.width = (mScreenWidth - DisplayUtils.dpToPx(10.0F)) / 2;
					draweeView.setLayoutParams(params);
					// Shows the first listed user as the photographer. Writing an empty string
					// when there is none keeps a recycled row from showing a stale name.
					if (data.users != null && data.users.size() > 0) {
						((TextView) holder.getView(R.id.tv_grapher)).setText(data.users.get(0).name);
					} else {
						((TextView) holder.getView(R.id.tv_grapher)).setText("");
					}
				}
			};
		} else if (searchType.equals("2")) {
			layoutManager = new LinearLayoutManager(mContext);
			adapter = new RecyclerAdapter<HomeMovieItem>(R.layout.cell_spianchang_item,
					new ArrayList<HomeMovieItem>()) {

				@Override
				protected void convert(ViewHolder2 holder, HomeMovieItem data) {
					LinearLayout lly_wei = (LinearLayout) holder.getView(R.id.lly_wei);
					LinearLayout lly_huabao = (LinearLayout) holder.getView(R.id.lly_huabao);
					TextView wei_title = (TextView) holder.getView(R.id.wei_title);
					TextView wei_subtitle = (TextView) holder.getView(R.id.wei_subtitle);
					TextView wei_dateanduser = (TextView) holder.getView(R.id.wei_dateanduser);
					SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.iv_graph);
					TextView wei_grapher = (TextView) holder.getView(R.id.wei_grapher);
					TextView wei_ding = (TextView) holder.getView(R.id.wei_ding);
					SimpleDraweeView wei_image = (SimpleDraweeView) holder.getView(R.id.iv_pic);
					TextView tv_hbtitle = (TextView) holder.getView(R.id.tv_hbtitle);
					TextView tv_hbsubtitle = (TextView) holder.getView(R.id.tv_hbsubtitle);
					TextView tv_hbgrapher = (TextView) holder.getView(R.id.tv_hbgrapher);
					TextView tv_hbplayed = (TextView) holder.getView(R.id.tv_hbplayed);
					TextView tv_hbloved = (TextView) holder.getView(R.id.tv_hbloved);

					// showtype "1" shows the wei block and hides the huabao block; any other
					// showtype does the reverse, so each row shows exactly one block.
					if (data.showtype.equals("1")) {
						lly_wei.setVisibility(View.VISIBLE);
						lly_huabao.setVisibility(View.GONE);
						wei_title.setText(data.wei.title);
						wei_subtitle.setText(data.wei.intro);
						wei_dateanduser.setText(data.wei.showtime + " / "
								+ data.wei.channel);
						// The avatar is loaded only when the item has a user; otherwise only the
						// name is cleared.
						if (data.wei.user != null) {
							UiUtils.loadImageWithPlaceholder(context, draweeView, data.wei.user.avatar, R.mipmap.face_default, true, true);
							wei_grapher.setText(data.wei.user.name);
						} else {
							wei_grapher.setText("");
						}
						wei_ding.setText(data.wei.readdata.ding);
						UiUtils.loadImageWithPlaceholder(context, wei_image, data.wei.pic, R.mipmap.bpic, false, false);

					} else {
						lly_wei.setVisibility(View.GONE);
						lly_huabao.setVisibility(View.VISIBLE);
						tv_hbtitle.setText(data.paper.name);
						tv_hbsubtitle.setText(data.paper.subtitle);
						if (data.paper.users != null && data.paper.users.size() > 0) {
							tv_hbgrapher.setText(data.paper.users.get(0).name);
						} else {
							tv_hbgrapher.setText("");
						}
						tv_hbplayed.setText(data.paper.readdata.played);
						tv_hbloved.setText(data.paper.readdata.ding);
						// The paper poster goes into the same iv_pic view that the wei branch
						// fills, loaded directly from its URI.
						wei_image.setImageURI(Uri.parse(data.paper.bpic));
					}
				}
			};
		} else {
			if (searchType.equals("3")) {
				layoutManager = new LinearLayoutManager(mContext);
				adapter = new RecyclerAdapter<MovieInfo>(R.layout.cell_salbum_item,
						new ArrayList<MovieInfo>()) {

					@Override
					protected void convert(ViewHolder2 holder, MovieInfo data) {
						holder.setText(R.id.album_name, data.name);
						holder.setText(R.id.album_subtitle, data.subtitle);
						holder.setText(R.id.album_ding, data.readdata.ding);
						holder.setText(R.id.album_sum, "收录: " + data.sum + "部电影");
						SimpleDraweeView poster = (SimpleDraweeView) holder.getView(R.id.album_pic);
						UiUtils.loadImageWithPlaceholder(context, poster, data.bpic, R.mipmap.bpic, false, false);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) poster
								.getLayoutParams();
						// Full-width banner with a 640:230 ratio; a 1080px screen gives a height
						// of 1080*230/640 = 388.
						params.height = mScreenWidth * 230 / 640;
						params.width = mScreenWidth;
						poster.setLayoutParams(params);
					}


				};
			} else {
				layoutManager = new LinearLayoutManager(mContext);
				adapter = new RecyclerAdapter<GraphMaker>(R.layout.cell_suser_item,
						new ArrayList<GraphMaker>()) {

					@Override
					protected void convert(ViewHolder2 holder, final GraphMaker data) {
						final RelativeLayout guanzhu = (RelativeLayout) holder.getView(R.id.rl_follow);
						holder.setText(R.id.tv_username, data.name);
						holder.setText(R.id.tv_info, data.level + " / 粉丝:" + data.follow);
						SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.iv_face);
						UiUtils.loadBorderedImage(context, draweeView, data.avatar, R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2.0F);
						// Already-followed users get no follow button. Otherwise a click calls
						// toggleFollow, whose success sets isfollow to "1" and notifies the
						// adapter, so this row rebinds with the button hidden.
						if (data.isfollow.equals("1")) {
							guanzhu.setVisibility(View.GONE);
						} else {
							guanzhu.setVisibility(View.VISIBLE);
							guanzhu.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									toggleFollow(data, true);
								}
							});
						}
					}
				};
			}
		}
		// Only the movie grid gets the GridItemDecoration spacing.
		if (searchType.equals("1")) {
			mRecyclerView.addItemDecoration(new GridItemDecoration(mContext));
		}
		mRecyclerView.setLayoutManager(layoutManager);
		this.mRecyclerView.setAdapter(adapter);
	}

	/**
	 * Stores the keyword and sends request 256 starting at offset lastId. The SearchRequest is
	 * built once with this fragment as its callback, so results arrive in CommonDataComing.
	 */
	public void search(String keyword, String type) {
		this.keyword = keyword;
		if (requester == null) {
			requester = new SearchRequest(mContext, this, true);
		}
		requester.setType(type);
		requester.setKeyword(keyword);
		requester.setSkip(lastId);
		requester.start(256);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_search;
	}

	/**
	 * Runs on first visibility, so listeners are bound and the first search is sent only when the
	 * page is actually shown.
	 */
	@Override
	protected void onFirstUserVisible() {
		bindListeners();
		search(keyword, searchType);

	}

	@Override
	public void CommonDataComing(int requestType, Object data) {
		// Responses that arrive after the fragment is destroyed are dropped before they touch any
		// view.
		if (isDestory) {
			return;
		}
		switch (requestType) {
			case 256:
				// No break: a first search records the keyword, then falls through to the same
				// response handling used for refresh and paging.
				saveSearchHistory(keyword);
			case 266:
			case 276:
				handleResponse(requestType, data);
				break;
			default:
				break;
		}
	}

	public void handleResponse(int requestType, Object data) {
		// Only status 1 is parsed; any other status just stops a running refresh.
		ResponeInfo info = (ResponeInfo) data;
		if (info.getStatus() == 1) {
			String json = info.getContent();
			try {
				// The content is URL-decoded before JSON parsing, and every search kind reads its
				// items from the "list" member.
				json = URLDecoder.decode(json, "utf-8");
				JSONObject obj = new JSONObject(json);
				if (searchType.equals("1") || searchType.equals("3")) {
					ArrayList<MovieInfo> list = JsonUtils.getInstance().parseListFromObject(obj, "list", MovieInfo.class);
					// Codes 256 and 266 replace the data. A full page of 20 sets the page size and
					// enables load-more, so a first page with fewer items never triggers
					// onLoadMore.
					if (requestType == 256
							|| requestType == 266) {
						adapter.setData(list);
						if (list.size() == 20) {
							adapter.setPageSize(list.size());
							adapter.setOnLoadMoreListener(this);
						}
						if (list.size() > 0) {
							if (lly_empty.getVisibility() == View.VISIBLE) {
								lly_empty.setVisibility(View.GONE);
							}
						} else {
							// An empty movie search offers the want-to-see button, while an empty
							// album search hides it; both show the empty views.
							if (searchType.equals("3")) {
								mGetMyWant.setVisibility(View.GONE);
							} else {
								mGetMyWant.setVisibility(View.VISIBLE);
							}
							if (lly_empty.getVisibility() == View.GONE) {
								lly_empty.setVisibility(View.VISIBLE);
							}
							if (lly_mempty.getVisibility() == View.GONE) {
								lly_mempty.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// A next page shorter than 20 marks the end before its items are appended;
						// for example, 7 items on page two tell the adapter there is no more data.
						if (list.size() < 20) {
							adapter.noMoreData();
						}
						adapter.addData(list);
					}
				} else if (searchType.equals("2")) {
					// Mixed items are parsed by ApiUtils from the raw array and follow the same
					// replace and append rules, but leave the want-to-see button unchanged.
					ArrayList<HomeMovieItem> list;
					try {
						list = ApiUtils.parseHomeItems(obj
								.getJSONArray("list"));
						if (requestType == 256
								|| requestType == 266) {
							adapter.setData(list);
							if (list.size() == 20) {
								adapter.setPageSize(list.size());
								adapter.setOnLoadMoreListener(this);
							}
							if (list.size() > 0) {
								if (lly_empty.getVisibility() == View.VISIBLE) {
									lly_empty.setVisibility(View.GONE);
								}
							} else {
								if (lly_empty.getVisibility() == View.GONE) {
									lly_empty.setVisibility(View.VISIBLE);
								}
								if (lly_mempty.getVisibility() == View.GONE) {
									lly_mempty.setVisibility(View.VISIBLE);
								}
							}
						} else {
							if (list.size() < 20) {
								adapter.noMoreData();
							}
							adapter.addData(list);
						}
					} catch (JSONException e) {
					}
				} else if (searchType.equals("4")) {
					ArrayList<GraphMaker> list = JsonUtils.getInstance().parseListFromObject(obj, "list", GraphMaker.class);
					if (requestType == 256
							|| requestType == 266) {
						adapter.setData(list);
						if (list.size() == 20) {
							adapter.setPageSize(list.size());
							adapter.setOnLoadMoreListener(this);
						}
						if (list.size() > 0) {
							if (lly_empty.getVisibility() == View.VISIBLE) {
								lly_empty.setVisibility(View.GONE);
							}
						} else {
							if (lly_empty.getVisibility() == View.GONE) {
								lly_empty.setVisibility(View.VISIBLE);
							}
							// For user search, an empty result shows lly_empty but hides
							// lly_mempty, unlike the other kinds.
							if (lly_mempty.getVisibility() == View.VISIBLE) {
								lly_mempty.setVisibility(View.GONE);
							}
						}
					} else {
						if (list.size() < 20) {
							adapter.noMoreData();
						}
						adapter.addData(list);
					}
				}
			} catch (UnsupportedEncodingException e) {
			} catch (JSONException e) {
			} finally {
				// Placed in finally so the spinner stops even when decoding or parsing throws.
				if (refreshing) {
					mRefreshLayout.setRefreshing(false);
				}
			}
		} else if (refreshing) {
			mRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Statuses 1 and 2 both count as success. Only follow=true updates the model. Any other status
	 * shows the server message. onBefore casts mContext to Activity, so the context must be one.
	 */
	public void toggleFollow(final GraphMaker data, final boolean follow) {
		ServerApi.followMaker(mContext, data, follow, new RequestCallback3() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ResponeInfo info, boolean toCache,
								 int requestType) {
				switch (info.getStatus()) {
					case 1:
					case 2:
						if (follow) {
							data.isfollow = "1";
							// Rebinding all rows picks up the new isfollow value and hides this
							// user's follow button.
							adapter.notifyDataSetChanged();
							Toast.makeText(mContext, "关注成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "取消关注成功",
									Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						Toast.makeText(mContext, info.getMessage(),
								Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(int errType, int requestType) {
			}

			@Override
			public void onAfter() {
				LoadingDialogManager.dismissLoading();
			}

			@Override
			public void onBefore(com.squareup.okhttp.Request request) {
				LoadingDialogManager.showLoading((Activity) mContext, "发送数据中");
			}
		});
	}

	/**
	 * Each entry is stored with a trailing comma. For example, stored "a,b," splits to [a, b]
	 * because split drops trailing empty strings; saving "b" removes it from index 1 and puts it
	 * first, writing "b,a,".
	 */
	private void saveSearchHistory(String keyword) {
		// Null or empty keywords are never recorded.
		if (!TextUtils.isEmpty(keyword)) {
			SharedPreferences settings = mContext.getSharedPreferences(
					searchHistoryKey, 0);
			String jsonKey = settings.getString(searchHistoryKey, "");
			String[] keys = jsonKey.split(",");
			final ArrayList<String> list = new ArrayList<String>();
			list.addAll(Arrays.asList(keys));
			if (list.size() > 0) {
				// move an existing entry to the front instead of duplicating it
				for (int i = 0; i < list.size(); i++) {
					if (keyword.equals(list.get(i))) {
						list.remove(i);
						break;
					}
				}
				list.add(0, keyword);
			}
			if (list.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < list.size(); i++) {
					sb.append(list.get(i) + ",");
				}
				// commit writes synchronously before the method returns.
				settings.edit().putString(searchHistoryKey, sb.toString())
						.commit();
			} else {
				settings.edit()
						.putString(searchHistoryKey, keyword + ",")
						.commit();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Clears refreshing so a paging response does not touch the refresh spinner. The skip is
		// the number of items already loaded: with 20 shown, the next request asks from 20 under
		// code 276.
		refreshing = false;
		requester.setSkip(String.valueOf(adapter.getData().size()));
		requester.start(276);
	}

	/**
	 * Sends the keyword as a want-to-see request: {"say": say} is serialized, URL-encoded and put
	 * under "gmc" next to the m_send_want_see command. The reply goes to this callback, not to
	 * CommonDataComing, even though the request also uses code 256.
	 */
	private void requestWant(String say) {
		try {
			JSONObject obj = ApiUtils.buildGmParams();
			obj.put("gmcmd", "m_send_want_see");
			JSONObject params = new JSONObject();
			params.put("say", say);
			obj.put("gmc", URLEncoder.encode(params.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(mContext, 256,
					obj.toString(), new RequestCallback3() {

						@Override
						public void onResult(ResponeInfo info,
											 boolean isFromCache, int requestType) {
							// Status 1 confirms the request; any other status shows the server's
							// message.
							if (info.getStatus() == 1) {
								Toast.makeText(mContext, "求片成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, info.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onBefore(com.squareup.okhttp.Request request) {
							// The loading dialog opened here is closed in onAfter.
							LoadingDialogManager.showLoading(getActivity(), "正在发送求片...");
						}

						@Override
						public void onError(int code, int requestType) {

						}

						@Override
						public void onAfter() {
							LoadingDialogManager.dismissLoading();
						}
					}, false);
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}

	}
}

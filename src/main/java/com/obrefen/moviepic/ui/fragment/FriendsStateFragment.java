/*
 * Shows a paged feed of MyStateBeanInfo entries for one user, with an endless-scroll listener and
 * a load-more footer. The user id comes from the arguments. Comparing it with the logged-in user's
 * id picks the relation value sent to the server, the boolean the adapter is built with, and
 * whether year headers are drawn. onFirstUserVisible asks for the first page with code 256, and
 * scrolling asks for later pages with code 276. CommonDataComing appends every page to the states
 * list shared with the adapter and the header decoration.
 */
package com.obrefen.moviepic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.obrefen.WzmApplication;
import com.obrefen.bean.MyStateBeanInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.UserDynamicRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.MyStateListAdapter;
import com.obrefen.moviepic.ui.widgets.EndlessScrollListener;
import com.obrefen.moviepic.ui.widgets.YearHeaderDecoration;
import com.obrefen.moviepic.ui.widgets.CommonPullToRefresh.adapter.FooterAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsStateFragment extends BaseFragment implements ViewImpl {

	@Bind(R.id.recyclerview)
	RecyclerView mRvList;
	@Bind(R.id.iv_noresult)
	ImageView mNoReslut;

	private MyStateListAdapter adapter = null;
	/**
	 * The same manager is given to the RecyclerView and to the scroll listener, so the listener
	 * reads the list's actual scroll positions.
	 */
	private LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
	private FooterAdapter footerAdapter = null;
	private View footerView;
	private UserDynamicRequest stateRequester = null;

	@Override
	protected View getLoadingTargetView() {
		return mRvList;
	}

	private String relation = "";
	/**
	 * lastOnlineTime and offset start at "0" for the first page and are moved forward by
	 * onLoadMore; pageSize is sent as the limit.
	 */
	private String lastOnlineTime = "0";
	private String pageSize = "20";
	private String offset = "0";
	private String userId;

	public static FriendsStateFragment newInstance(String userid) {
		Bundle args = new Bundle();
		args.putString("userid", userid);
		FriendsStateFragment fragment = new FriendsStateFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initViewsAndEvents() {
		userId = getArguments().getString("userid");
		// Relation is "1" when viewing the logged-in user's own feed and "2" for anyone else.
		if (userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			relation = "1";
		} else {
			relation = "2";
		}
		setupAdapter();
		mRvList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int currentPage) {
				// Later pages are requested only once at least 20 entries are loaded, so a short
				// first page never triggers a follow-up. With 40 loaded entries, the next request
				// skips 40 and uses the 40th entry's online time as base time.
				if (states.size() >= 20) {
					offset = String.valueOf(states.size());
					lastOnlineTime = states.get(states.size() - 1)
							.getOnline_time();
					requestData(276);
				}
			}
		});

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_friendstate;
	}

	@Override
	protected void onFirstUserVisible() {
		requestData(256);
	}

	/**
	 * Every call sends the current relation, user, base time, page size and offset, so a load-more
	 * request picks up the values onLoadMore just set.
	 */
	private void requestData(int requestType) {
		if (stateRequester == null) {
			stateRequester = new UserDynamicRequest(mContext, this, true);
		}
		stateRequester.setFrom(relation);
		stateRequester.setFromUserId(userId);
		stateRequester.setBaseTime(lastOnlineTime);
		stateRequester.setFilter("0");
		stateRequester.setLimit(pageSize);
		stateRequester.setSkip(offset);
		stateRequester.start(requestType);
	}

	private ArrayList<MyStateBeanInfo> states = new ArrayList<MyStateBeanInfo>();

	@Override
	public void CommonDataComing(int requestCode, Object obj) {
		if (isDestory)
			return;
		ResponeInfo info = (ResponeInfo) obj;
		if (info.getStatus() == 1) {
			String s = info.getContent();
			JSONObject jsonContent;
			try {
				s = URLDecoder.decode(s, "utf-8");
				jsonContent = new JSONObject(s);
				JSONArray array = jsonContent.getJSONArray("list");
				ArrayList<MyStateBeanInfo> infos = JsonUtils.getInstance()
						.parseListFromArray(array.toString(),
								MyStateBeanInfo.class);
				// Pages are appended for both codes; nothing here clears the list.
				states.addAll(infos);
				if (requestCode == 256) {
					if (states.size() == 0) {
						mNoReslut.setVisibility(View.VISIBLE);
					} else {
						mNoReslut.setVisibility(View.GONE);
					}
					// A first page shorter than 20 entries is taken as the end, so the load-more
					// footer is dropped.
					if (infos.size() < 20) {
						footerAdapter.removeFooterView(footerView);
					}
					adapter.notifyDataSetChanged();
				}
				if (requestCode == 276) {
					// For a later page, an empty reply removes the footer and tells the user there
					// is no more data; a partial page keeps the footer.
					if (infos.size() == 0) {
						footerAdapter.removeFooterView(footerView);
						AppUtils.showMessage(mContext, "没有更多数据了!");
					}
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				// A parse failure goes through showError with code 601, which falls to the default
				// error view with a retry.
				showError(601, requestCode);
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	private void setupAdapter() {
		mRvList.setLayoutManager(layoutManager);
		if (relation.equals("1")) {
			adapter = new MyStateListAdapter(mContext, states, true);
		} else {
			adapter = new MyStateListAdapter(mContext, states, false);
		}
		footerAdapter = new FooterAdapter(adapter);
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.footer_loadmore, mRvList, false);
		footerAdapter.addFooterView(footerView);
		mRvList.setAdapter(footerAdapter);
		// Year headers are drawn only on another user's feed; the decoration reads the same states
		// list as the adapter.
		if (!userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			mRvList.addItemDecoration(new YearHeaderDecoration(mContext, states));
		}

	}

	@Override
	public void showError(int errorCode, int requestCode) {
		switch (errorCode) {
		// Code 605 shows the empty view, whose click does nothing; every other code shows the
		// error view with a retry.
		case 605:
			toggleShowEmpty(true, "", R.mipmap.atxt_no_result,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			break;
		default:
			toggleShowError(true, "加载失败，请重试",
					R.mipmap.ic_exception, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Retry restarts the configured requester with code 256, so its reply
							// is handled as a first page and appended to states.
							stateRequester
									.start(256);
						}
					});
			break;
		}

	}

}

/*
 * Shows an open-ended feed of random movie picks from RandomSeeRequest, each with an intro, tags,
 * release time and zone, and a wide image, and opens the movie's detail page on tap. A pull-down
 * reloads from offset "0", and a pull-up asks for the rows after the ones already held, using the
 * list's size as the skip value. Results flow through CommonDataComing into handleData, which
 * replaces the list for request 266 and appends for 276. showError stops the pull and offers a
 * retry.
 */
package com.obrefen.moviepic.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.RandomSeeInfo;
import com.obrefen.request.RandomSeeRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

public class RandomSeeActivity extends BaseActivity implements ViewImpl  {
	/**
	 * Assigned at the end of initViewsAndEvents, after the pull handlers that call it are
	 * registered.
	 */
	private RandomSeeRequest dataLoader=null;
	/**
	 * Shared with the adapter and changed in place; its size also serves as the skip offset for
	 * the next page.
	 */
	private ArrayList<RandomSeeInfo> seeInfos=new ArrayList<RandomSeeInfo>();
	@Bind(R.id.pull_refresh_list)
	PullToRefreshListView mPullToRefreshListView;
	@Bind(R.id.tv_title)
	TextView title;
	private CommonAdapter<RandomSeeInfo> adapter = null;
	ListView listView;

	@OnClick(R.id.iv_nav_back)
	public void goBack(){
		finish();
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_randomsee;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		title.setText("随便看看");
		mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Skip "0" together with request 266 means start over and replace the rows.
				dataLoader.setSkip("0");
				dataLoader.start(266);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a network, a toast appears, the pull ends and no request starts.
				if (NetworkTools.isNetworkAvailable(mContext)) {
					// Skip equals the number of rows already loaded; with 20 rows held, the
					// request skips 20 and asks for what follows.
					dataLoader.setSkip(String.valueOf(seeInfos.size()));
					dataLoader.start(276);
				} else {
					Toast.makeText(mContext,"没有网络无法加载更多",Toast.LENGTH_SHORT).show();
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		});
		adapter = new CommonAdapter<RandomSeeInfo>(mContext,seeInfos,R.layout.cell_randomsee) {
			@Override
			public void convert(ViewHolder holder, RandomSeeInfo randomSeeInfo,int position) {
				bindItem(holder,randomSeeInfo,position);
			}

			public void bindItem(ViewHolder holder, RandomSeeInfo randomSeeInfo, int position) {
				TextView tv_intro = (TextView) holder.getView(R.id.tv_intro);
				tv_intro.setText(randomSeeInfo.intro);
				TextView tv_tagstr = (TextView) holder.getView(R.id.tv_tagstr);
				// Each item is read as carrying a movie, whose tagstr, showtime and zone fill the
				// row.
				tv_tagstr.setText(randomSeeInfo.movie.tagstr);
				TextView tv_showtime_zone = (TextView) holder.getView(R.id.tv_showtime_zone);
				tv_showtime_zone.setText( randomSeeInfo.movie.showtime+"("+randomSeeInfo.movie.zone+")");

				SimpleDraweeView iv_image = (SimpleDraweeView) holder.getView(R.id.iv_image);
				iv_image.setImageURI(Uri.parse(randomSeeInfo.image));
				// The cast expects the image to sit inside a LinearLayout in cell_randomsee.
				LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) iv_image.getLayoutParams();
				// The image spans the screen width with a 960:540 shape. Multiplying before
				// dividing keeps the integer math from collapsing: a 1080-pixel width gives
				// 1080*540/960 = 607 pixels high, while 540/960 on its own would be 0.
				params.height=mScreenWidth*540/960;
				params.width=mScreenWidth;
				iv_image.setLayoutParams(params);
			}
		};
		listView = mPullToRefreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one past the index in seeInfos, so position 1 opens the
				// first item's movie.
				RandomSeeInfo seeInfo = seeInfos.get(position - 1);
				AppUtils.openMovieDetail(mContext,seeInfo.movie);
			}
		});
		dataLoader = new RandomSeeRequest(mContext, this,true);
		dataLoader.start(266);
	}

	@Override
	protected View getLoadingTargetView() {
		return mPullToRefreshListView;
	}

	@Override
	public void CommonDataComing(int requestId, Object data) {
		// Late results after destruction are ignored; only ids 266 and 276 reach handleData.
		if (isDestory) return;
		switch (requestId) {
			case 276:
			case 266:
				handleData(requestId, data.toString());
				break;
		}
	}

	public void handleData(int requestId, String data) {
		if (266 == requestId) {
			seeInfos.clear();
		}
		ArrayList list = JsonUtils.getInstance().parseListFromKey(data,"list", RandomSeeInfo.class);
		seeInfos.addAll(list);
		// An empty page from a load-more tells the user the feed has ended; an empty 266 result
		// shows no message.
		if(266!=requestId && list.size()==0){
			Toast.makeText(mContext,"没有更多数据",Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void showError(int errorCode, int requestId) {
		// The pull animation ends before any error handling runs.
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.onRefreshComplete();
		}
		switch (errorCode) {
			case 0:
			case 1:
			case 2:
				// Codes 0 to 2 show the error view with a tap-to-retry that restarts request 266.
				// Code 3 only shows a toast, and any other code is logged.
				toggleShowError(true, "网络不可用,请检查", 0,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dataLoader.start(266);
					}
				});
				break;
			case 3:
				Toast.makeText(mContext,"没有网络",Toast.LENGTH_SHORT).show();
				break;
			default:
				Logger.info("errcode----:" + errorCode);
				break;
		}
	}

}

/*
 * Shows a pull-to-refresh list of galleries loaded by a GalleryRequest, and opens a tapped gallery
 * in WeiUrlPhotoActivity. Request code 266 reloads from the start. Code 276 pages on, using the
 * current list size as the skip and the last item's basetime. Both replies reach loadGalleries
 * through CommonDataComing. That method clears the shared galleries list on 266 and appends on
 * 276, so the adapter, the click handler and the loader all see one list. When the child screen
 * returns, onActivityResult passes its item, file path or position back to this screen's caller,
 * using actionId as the result code, and finishes.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.GalleryBean;
import com.obrefen.bean.ImageItem;
import com.obrefen.request.GalleryRequest;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

/**
 * 图库列表界面
 */
public class WeiPhotoLibActivity extends BaseActivity implements View.OnClickListener, ViewImpl {
	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.pull_refresh_listview)
	PullToRefreshListView mPullRefreshListView;

	private ListView listView;

	private ArrayList<GalleryBean> galleries = new ArrayList<>();
	private CommonAdapter<GalleryBean> adapter = null;
	/**
	 * Defaults to -1 when the caller gives no "pos" extra. It is sent to the gallery screen and
	 * copied into every result returned to the caller.
	 */
	private int position = -1;
	/**
	 * Serves both as the request code for the gallery screen and as the result code sent back.
	 * getBundleExtras replaces the 889 default with 0 when the "actionid" extra is missing.
	 */
	private int actionId = 889;
	private boolean isMulti = true;
	private GalleryRequest loader = null;

	@Override
	protected View getLoadingTargetView() {
		return mPullRefreshListView;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Reads from getIntent() rather than the extras argument, so the defaults apply whenever a
		// key is absent.
		isMulti = getIntent().getBooleanExtra("isMulti", true);
		position = getIntent().getIntExtra("pos", -1);
		actionId = getIntent().getIntExtra("actionid", 0);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_template;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		iv_back.setOnClickListener(this);
		mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down resets paging to skip "0" and base time "0", and uses code 266, so
				// loadGalleries replaces the list instead of appending. The loader is created at
				// the end of initViewsAndEvents, before any gesture can arrive.
				loader.setSkip("0");
				loader.setBaseTime("0");
				loader.start(266);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (NetworkTools.isNetworkAvailable(mContext)) {
					// With 20 galleries loaded, this asks for skip "20" and the 20th item's
					// basetime. An empty list falls back to "0" so get(-1) is never reached.
					loader.setSkip(String.valueOf(galleries.size()));
					loader.setBaseTime(galleries.isEmpty() ? "0" : galleries.get(galleries.size() - 1).basetime);
					loader.start(276);
				} else {
					Toast.makeText(mContext, "没有网络无法加载更多", Toast.LENGTH_SHORT).show();
					// No request is started on this branch, so nothing else would stop the refresh
					// indicator.
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		listView = mPullRefreshListView.getRefreshableView();
		adapter = new CommonAdapter<GalleryBean>(mContext, galleries, R.layout.cell_gfalbum_item) {
			@Override
			public void convert(ViewHolder helper, GalleryBean item, int position) {
				bindItem(helper, item, position);
			}

			public void bindItem(ViewHolder helper, GalleryBean item, int position) {
				SimpleDraweeView iv_pic = helper.getView(R.id.iv_pic);
				iv_pic.setImageURI(Uri.parse(item.imgurl));

				TextView tv_name = helper.getView(R.id.tv_name);
				tv_name.setText(item.name);
				TextView tv_num = helper.getView(R.id.tv_picnum);
				tv_num.setText("共" + item.imgnum + "张");

			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refreshable list counts its header as position 0, so tapped row 1 maps to
				// galleries index 0.
				GalleryBean gb = galleries.get(position - 1);
				Intent it = new Intent(mContext, WeiUrlPhotoActivity.class);
				it.putExtra("isMulti", isMulti);
				it.putExtra("pos", WeiPhotoLibActivity.this.position);
				it.putExtra("gb", gb);
				// onActivityResult acts only when this request code is 887, 888 or 889.
				startActivityForResult(it, actionId);
			}
		});

		loader = new GalleryRequest(mContext, this, true);
		// The first load uses 266, so it behaves like a pull-down refresh.
		loader.start(266);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
		}
	}

	@Override
	public void CommonDataComing(int actionCode, Object obj) {
		// Replies that arrive after the activity is destroyed are dropped before they touch the
		// list or the views.
		if (isDestory) return;
		switch (actionCode) {
			case 266:
			case 276:
				// The reply object is turned into its string form, which loadGalleries parses as
				// JSON.
				loadGalleries(actionCode, obj.toString());
				break;
		}
	}

	public void loadGalleries(int actionCode, String result) {
		Logger.info(result);
		if (266 == actionCode) { //下拉刷新时清除原来的数据
			galleries.clear();
		}
		// The page's items are read from the "gallerys" array of the reply.
		ArrayList<GalleryBean> _gallerys = JsonUtils.getInstance().parseListFromKey(result, "gallerys", GalleryBean.class);
		galleries.addAll(_gallerys);
		if ((266 != actionCode) && (_gallerys.size() == 0)) { //加载更多时返回条数为0说明没有更多
			Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
		// The empty state appears only when the merged list is empty. A 276 page that returns
		// nothing while earlier items exist only shows the toast.
		if (galleries.size() == 0) {
			showError(605, actionCode);
		}
		finishRefresh();
	}

	@Override
	public void showError(int errorType, int actionCode) {
		finishRefresh();
		switch (errorType) {
			case 605:
				// Shows the no-result image with a click listener that does nothing.
				toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				break;
		}
	}

	public void finishRefresh() {
		// The field can be null once the view binder has unbound it.
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked. resultCode is ignored, and a null data intent leaves
		// this screen open.
		switch (requestCode) {
			// Passes the chosen ImageItem and this screen's position to the caller.
			case 887:
				if (data != null) {
					ImageItem ii = data.getParcelableExtra("item");
					Intent it = new Intent(mContext, WeiMakerActivity.class);
					it.putExtra("item", ii);
					it.putExtra("pos", position);
					setResult(actionId, it);
					finish();
				}
				break;
			case 888://本地图片
				if (data != null) {
					String img = data.getStringExtra("filepath");
					if (img != null) {
						Intent it = new Intent(this, WeiMakerActivity.class);
						it.putExtra("filepath", img);
						setResult(actionId, it);
						finish();
					}
				}
				break;
			// Only the position is returned; nothing from the child's data is copied.
			case 889:
				if (data != null) {
					Intent it = new Intent(this, WeiMakerActivity.class);
					it.putExtra("pos", position);
					setResult(actionId, it);
					finish();
				}
				break;
		}
		// Runs after the cases above, so it also runs when one of them has already called finish.
		super.onActivityResult(requestCode, resultCode, data);
	}
}

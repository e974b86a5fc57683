/*
 * Lists the user's collected albums (keep type "2") in a paged, pull-to-refresh grid, and the edit
 * button toggles a delete mode. loadAlbums always requests from the network. handleAlbumResponse
 * rebuilds or extends items, caches the reply, moves baseTime to the last keepTime and sets the
 * empty view and edit button to match. In delete mode a tap opens a confirmation dialog;
 * confirming sends u_del_keep for that album, and DeleteResponseCallback removes it from items
 * once the server answers status 1. Pull-down resets paging to the first page.
 */
package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.cache.CacheUtil;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.CollectionTuJieAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AppUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class LeftMyCollectionAlbumActivity extends SwipeActivity implements View.OnClickListener {

	Context context = null;
	private ImageView backButton = null;

	ArrayList<V3MovieInfo> items = new ArrayList<V3MovieInfo>();
	private NoScrollGridView albumGrid;
	CollectionTuJieAdapter albumAdapter;

	private String getCommand = "u_keep_get";
	private String pageLimit = "20";
	/**
	 * "0" asks for the first page; afterwards it holds the last listed keepTime until pull-down
	 * resets it.
	 */
	String baseTime = "0";
	/**
	 * Selects collected albums; the same value is sent as ktype when deleting.
	 */
	private String keepType = "2";
	PullToRefreshScrollView refreshLayout;
	LinearLayout emptyView = null;
	private TextView titleView = null;
	Button editButton = null;

	// Sends the request that removes the collected album at the given position
	static void deleteCollection(LeftMyCollectionAlbumActivity activity, int index) {
		if (activity.items.size() > index) {
			V3MovieInfo info = activity.items.get(index);
			try {
				JSONObject requestObj = JsonParser.createRequest();
				requestObj.put("gmcmd", "u_del_keep");

				JSONObject jsonObj = new JSONObject();
				jsonObj.put("ktype", "2");
				jsonObj.put("kid", info.id);

				requestObj.put("gmc", URLEncoder.encode(jsonObj.toString(), "utf-8"));
				// The callback takes the album from the list now, so the later removal targets
				// this album even if items changes before the reply.
				HttpUtil.post(activity.context, requestObj.toString(), new DeleteResponseCallback(activity, index));

			} catch (JSONException e) {

			} catch (UnsupportedEncodingException e) {

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_my_collection_album_activity);

		context = this;

		backButton = (ImageView) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll);
		refreshLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_pull_refresh));
		refreshLayout.setOnRefreshListener(new AlbumRefreshListener2(this));

		titleView = (TextView) findViewById(R.id.text_view_title);
		titleView.setText("我收藏的专辑");

		editButton = (Button) findViewById(R.id.btn_nav_edit);
		editButton.setOnClickListener(this);

		albumGrid = (NoScrollGridView) this.findViewById(R.id.grid_view);
		albumGrid.setOnItemClickListener(new AlbumItemClickHandler(this));

		albumAdapter = new CollectionTuJieAdapter(context, items);
		albumGrid.setAdapter(albumAdapter);

		emptyView = (LinearLayout) this.findViewById(R.id.linear_layout_empty);

		loadAlbums();
	}

	public final void loadAlbums() {
		// There is no cache lookup here, so every load goes to the network. With no network, the
		// refresh is completed and the empty view is shown only when no items are listed.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "亲，未检测到网络哦...", Toast.LENGTH_SHORT).show();
			if (items.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			}
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete();
			}
			return;
		}
		try {
			JSONObject requestObj = JsonParser.createRequest();
			requestObj.put("gmcmd", getCommand);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("limit", pageLimit);
			jsonObj.put("basetime", baseTime);
			jsonObj.put("type", keepType);

			Object[] args = { jsonObj.toString() };
			requestObj.put("gmc", URLEncoder.encode(jsonObj.toString(), "utf-8"));
			HttpUtil.post(context, requestObj.toString(), new AlbumResponseCallback(this));

		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {

		}
	}

	/**
	 * index is the grid position tapped in delete mode; confirming passes it on to
	 * deleteCollection, and cancelling only dismisses the dialog.
	 */
	public final void showDeleteConfirm(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除收藏?")
				.setPositiveButton("确定", new DeleteConfirmListener(this, index))
				.setNegativeButton("取消", new DeleteCancelListener(this));

		builder.create().show();
	}

	public final void handleAlbumResponse(String responseText) {
		// A reply that arrives after the network has gone is dropped, leaving only a toast and the
		// refresh ended.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "没有网络哦，亲", Toast.LENGTH_SHORT).show();
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete();
			}
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(responseText);

			if (jsonObj.getInt("status") == 1) {
				String strContent = jsonObj.getString("content");
				strContent = URLDecoder.decode(strContent, "utf-8");

				JSONObject contentObj = new JSONObject(strContent);

				// A first-page reply replaces the list; a later page is appended.
				if (baseTime.equals("0")) {
					items.clear();
				}

				JSONArray array = contentObj.getJSONArray("list");
				ArrayList<V3MovieInfo> list = JsonParser.parseMovies(array);
				items.addAll(list);

				// Saved under the key built from the request's baseTime, for example u_keep_get20
				// for the first page, before baseTime advances.
				CacheUtil.saveCache(responseText, getCommand + keepType + baseTime);

				// The edit button shows only while albums are listed. An empty first page resets
				// paging; an empty later page leaves baseTime at the last keepTime, so the next
				// pull-up repeats that request.
				if (items.size() > 0) {
					baseTime = items.get(items.size() - 1).keepTime;
					emptyView.setVisibility(View.GONE);
					editButton.setVisibility(View.VISIBLE);
				} else {
					baseTime = "0";
					emptyView.setVisibility(View.VISIBLE);
					editButton.setVisibility(View.GONE);
				}

				albumAdapter.notifyDataSetChanged();

			} else {
				// A status other than 1 keeps the current list and paging.
				Toast.makeText(LeftMyCollectionAlbumActivity.this,
						jsonObj.getString("message"), Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			Object[] args = { "JSONExceptionxx:" + e.getMessage() };
		} catch (UnsupportedEncodingException e) {
			Object[] args = { "UnsupportedEncodingException:" + e.getMessage() };
		} finally {
			// Ends the refresh on every path that got past the network check.
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			closeActivity();
			break;
		case R.id.btn_nav_edit:
			// The label is set from albumAdapter.isEditMode() after toggleEditMode() runs: true
			// gives "取消", false gives "删除".
			if (albumAdapter != null) {
				albumAdapter.toggleEditMode();
				if (albumAdapter.isEditMode()) {
					editButton.setText("取消");
				} else {
					editButton.setText("删除");
				}
			}
			break;
		default:
			break;
		}
	}

	private void closeActivity() {

		this.finish();
		this.overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class AlbumRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final LeftMyCollectionAlbumActivity activity;

		AlbumRefreshListener2(LeftMyCollectionAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Resetting first makes the reply replace the list instead of appending to it.
			activity.baseTime = "0";
			activity.loadAlbums();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			activity.loadAlbums();
		}
	}

	/** In delete mode a tap asks to remove the album, otherwise it opens it. */
	static final class AlbumItemClickHandler implements AdapterView.OnItemClickListener {
		private final LeftMyCollectionAlbumActivity activity;

		AlbumItemClickHandler(LeftMyCollectionAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's edit mode, toggled by the edit button, decides whether a tap deletes
			// or opens.
			if (activity.albumAdapter.isEditMode()) {
				activity.showDeleteConfirm(position);
			} else {
				// position indexes items directly, and "2" matches this screen's keep type.
				AppUtils.fetchBaseInfoAndOpen(activity, "2", activity.items.get(position).id, true);
			}
		}
	}

	/** Removes the album chosen for deletion. */
	static final class DeleteConfirmListener implements DialogInterface.OnClickListener {
		private final LeftMyCollectionAlbumActivity activity;
		private final int index;

		DeleteConfirmListener(LeftMyCollectionAlbumActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// deleteCollection checks index against the list size at the moment of confirming.
			deleteCollection(activity, index);
		}
	}

	/** Keeps the album. */
	static final class DeleteCancelListener implements DialogInterface.OnClickListener {
		DeleteCancelListener(LeftMyCollectionAlbumActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class AlbumResponseCallback extends TextHttpResponseHandler {
		private final LeftMyCollectionAlbumActivity activity;

		AlbumResponseCallback(LeftMyCollectionAlbumActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleAlbumResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// Paging state is untouched, so the next pull-up retries the same page.
			activity.refreshLayout.onRefreshComplete();
		}
	}

	/** Takes the removed item out of the grid once the server agrees. */
	static final class DeleteResponseCallback extends TextHttpResponseHandler {
		private final LeftMyCollectionAlbumActivity activity;
		private final int index;
		private final V3MovieInfo info;

		DeleteResponseCallback(LeftMyCollectionAlbumActivity activity, int index) {
			this.activity = activity;
			this.index = index;
			// Read when the request is sent; deleteCollection has already checked that index is in
			// range.
			this.info = activity.items.get(index);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				if (result.getInt("status") == 1) {
					// Removal is by the captured element rather than by index, so albums shifted
					// or loaded since the request cannot be removed in its place.
					activity.items.remove(info);
					activity.albumAdapter.notifyDataSetChanged();
					if (activity.items.isEmpty()) {
						// The empty view appears once the last album is removed.
						activity.emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(activity.context, result.optString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A reply that is not JSON or has no integer status is reported as a failed
				// deletion.
				Toast.makeText(activity.context, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			Toast.makeText(activity.context, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}
}

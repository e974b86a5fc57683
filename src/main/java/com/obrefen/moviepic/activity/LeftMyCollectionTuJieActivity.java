/*
 * Shows the user's collected movies in a pull-to-refresh grid, loads them one page at a time, and
 * lets the user delete them. onCreate wires the views and calls loadData, which posts a
 * "u_keep_get" request. CollectionTuJieLoadCallback passes the reply to handleResponse, which
 * fills the shared items list, moves baseTime to the last item's time and refreshes the adapter.
 * The action button toggles the adapter's edit mode. In that mode a grid tap runs confirmDelete,
 * then CollectionDeleteConfirmListener, then deleteCollection and finally
 * CollectionDeleteCallback, which drops the item once the server answers with status 1. A baseTime
 * of "0" means the first page, and pulling down resets it so the next reply replaces the list.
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
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.CollectionTuJieAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.AppUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import cz.msebera.android.httpclient.Header;

public class LeftMyCollectionTuJieActivity extends SwipeActivity implements View.OnClickListener {
	/**
	 * Set to this in onCreate. Toasts, network checks and posts use it, including those made from
	 * the static nested classes.
	 */
	Context context = null;
	private ImageView backImage = null;
	private TextView titleView = null;

	private NoScrollGridView gridView;
	/**
	 * The adapter holds this same list instance, so every change must be followed by
	 * notifyDataSetChanged. Entries are V3MovieInfo and are cast on read.
	 */
	ArrayList items = new ArrayList();
	CollectionTuJieAdapter adapter;
	LinearLayout emptyLayout = null;

	private String command = "u_keep_get";
	private String type = "1";
	private String limit = "20";
	/**
	 * Paging cursor: "0" asks for the first page and makes handleResponse clear the list. Any
	 * other value is the time of the last listed item. It is package-visible so the refresh
	 * listener can reset it.
	 */
	String baseTime = "0";

	PullToRefreshScrollView scrollView;
	/**
	 * Toggles delete mode. handleResponse shows it only while the list has items.
	 */
	Button actionButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_mycollection_activity);
		// Assigned before the adapter is built and before loadData runs, because both use context.
		context = this;

		backImage = (ImageView) findViewById(R.id.title_image);
		backImage.setOnClickListener(this);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.detail_scroll_view);
		scrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_bg));
		scrollView.setOnRefreshListener(new CollectionTuJieRefreshListener(this));
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("我收藏的图解");

		actionButton = (Button) findViewById(R.id.all_action);
		actionButton.setOnClickListener(this);

		gridView = (NoScrollGridView) findViewById(R.id.mygridview);
		gridView.setOnItemClickListener(new CollectionTuJieItemClickListener(this));

		// The adapter is built over the items list itself, so handleResponse and the delete
		// callback update the grid by changing that list.
		adapter = new CollectionTuJieAdapter(context, items);
		gridView.setAdapter(adapter);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_view);

		// The first load runs with baseTime "0", so the reply fills an empty list.
		loadData();
	}

	/**
	 * With no network it shows a toast, ends the pull refresh, shows the empty view only when no
	 * items are listed, and sends nothing.
	 */
	public final void loadData() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "亲，未检测到网络哦...", Toast.LENGTH_SHORT).show();
			if (items.isEmpty())
				emptyLayout.setVisibility(View.VISIBLE);
			if (scrollView != null)
				scrollView.onRefreshComplete();
		} else {
			try {

				// The request is a base object plus "gmcmd" naming the command. Its "gmc" field
				// holds the UTF-8 URL-encoded JSON of limit, basetime and type, for example limit
				// "20", basetime "0" and type "1" on the first page.
				JSONObject object = JsonParser.createBaseRequest();
				object.put("gmcmd", command);

				JSONObject content = new JSONObject();
				content.put("limit", limit);
				content.put("basetime", baseTime);
				content.put("type", type);

				object.put("gmc",
						URLEncoder.encode(content.toString(), "utf-8"));

				// The callback calls handleResponse on success and only ends the refresh on
				// failure.
				HttpUtil.post(context, object.toString(),
						new CollectionTuJieLoadCallback(this));
			} catch (JSONException e) {

			} catch (UnsupportedEncodingException e) {

			}
		}
	}

	/**
	 * The offline check here only shows a toast and the reply is still parsed. Status 1 means
	 * "content" is a URL-encoded JSON string holding a "list" array. Any other status shows the
	 * server's "message". A JSON error shows a load-failed toast. In every case the finally block
	 * ends the pull refresh.
	 */
	public final void handleResponse(String response) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "没有网络哦，亲", Toast.LENGTH_SHORT).show();
		}
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.getInt("status") == 1) {
					String content = URLDecoder.decode(
							jsonObject.getString("content"), "utf-8");
					JSONObject contentObject = new JSONObject(content);

					// The list is cleared only on the first page, so pulling up appends. Example:
					// the first page gives 20 items and baseTime becomes the 20th item's time. A
					// pull-up sends that time, the next 20 are appended, and baseTime becomes the
					// 40th item's time.
					if (baseTime.equals("0")) {
						items.clear();
					}

					ArrayList movies = JsonParser
							.parseMovieList(contentObject.getJSONArray("list"));
					items.addAll(movies);
					// The list is empty only when the first page returned nothing. Then baseTime
					// goes back to "0", the empty view shows and the action button hides. An empty
					// later page leaves baseTime at the last item's time.
					if (items.size() > 0) {
						V3MovieInfo last = (V3MovieInfo) items.get(items.size() - 1);
						baseTime = last.time;
						emptyLayout.setVisibility(View.GONE);
						actionButton.setVisibility(View.VISIBLE);
					} else {
						baseTime = "0";
						emptyLayout.setVisibility(View.VISIBLE);
						actionButton.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();

				} else {
					Toast.makeText(context,
							jsonObject.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			} catch (UnsupportedEncodingException e) {
			} finally {
				if (scrollView != null)
					scrollView.onRefreshComplete();
			}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.all_action:
				if (adapter != null) {
					// After toggling, the label shows what the next tap does: cancel while edit
					// mode is on, delete while it is off.
					adapter.toggleEditMode();
					if (adapter.isEditMode()) {
						actionButton.setText("取消");
					} else {
						actionButton.setText("删除");
					}
				}
				break;
			case R.id.title_image:
				exitPage();
				break;
		}
	}

	/**
	 * The listener captures the position when the dialog opens, and that index is what
	 * deleteCollection later reads.
	 */
	public final void confirmDelete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除收藏?")
				.setPositiveButton("确定", new CollectionDeleteConfirmListener(this, position))
				.setNegativeButton("取消", new CollectionDeleteCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// Sends the request that removes the collected item at the given position.
	static void deleteCollection(LeftMyCollectionTuJieActivity activity, int position) {
		// A position at or past the end of the list sends nothing. The server identifies the item
		// by its id, with ktype "1".
		if (activity.items.size() > position) {
			V3MovieInfo info = (V3MovieInfo) activity.items.get(position);
			try {
				JSONObject object = JsonParser.createBaseRequest();
				object.put("gmcmd", "u_del_keep");

				JSONObject content = new JSONObject();
				content.put("ktype", "1");
				content.put("kid", info.id);

				object.put("gmc",
						URLEncoder.encode(content.toString(), "utf-8"));

				// The callback reads and keeps the item at this position when it is constructed,
				// before the reply arrives.
				HttpUtil.post(activity.context, object.toString(),
						new CollectionDeleteCallback(activity, position));
			} catch (JSONException e) {

			} catch (UnsupportedEncodingException e) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same exit as the title image, and the event still goes on to
		// super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes the activity and replaces the closing transition with the left-to-right slide.
	 */
	private void exitPage() {
		finish();
		overridePendingTransition(0, R.anim.lefttoright);
	}

	/** Pulling down reloads the first page, pulling up loads the next. */
	static final class CollectionTuJieRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
		private final LeftMyCollectionTuJieActivity activity;

		CollectionTuJieRefreshListener(LeftMyCollectionTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// baseTime is reset before loading so that handleResponse clears the list and shows
			// the first page again.
			activity.baseTime = "0";
			activity.loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// baseTime keeps the last item's time, so this request fetches the page after it.
			activity.loadData();
		}
	}

	/** In delete mode a tap asks to remove the movie, otherwise it opens it. */
	static final class CollectionTuJieItemClickListener implements AdapterView.OnItemClickListener {
		private final LeftMyCollectionTuJieActivity activity;

		CollectionTuJieItemClickListener(LeftMyCollectionTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's edit-mode flag, toggled by the action button, decides whether a tap
			// deletes or opens.
			if (activity.adapter.isEditMode()) {
				activity.confirmDelete(position);
			} else {
				// Opens the movie's detail by passing type "1" and the tapped item's id.
				AppUtils.fetchBaseInfoAndOpen(activity, "1", ((V3MovieInfo) activity.items.get(position)).id, true);
			}
		}
	}

	/** Removes the movie chosen for deletion. */
	static final class CollectionDeleteConfirmListener implements DialogInterface.OnClickListener {
		private final LeftMyCollectionTuJieActivity activity;
		private final int position;

		CollectionDeleteConfirmListener(LeftMyCollectionTuJieActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			deleteCollection(activity, position);
		}
	}

	/** Keeps the movie. */
	static final class CollectionDeleteCancelListener implements DialogInterface.OnClickListener {
		/**
		 * The activity argument is accepted but not stored. Cancelling only dismisses the dialog.
		 */
		CollectionDeleteCancelListener(LeftMyCollectionTuJieActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Hands the answer on; a failed request only ends the refresh. */
	static final class CollectionTuJieLoadCallback extends TextHttpResponseHandler {
		private final LeftMyCollectionTuJieActivity activity;

		CollectionTuJieLoadCallback(LeftMyCollectionTuJieActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			activity.handleResponse(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// No toast is shown, and the list and baseTime stay as they were.
			activity.scrollView.onRefreshComplete();
		}
	}

	/** Takes the removed item out of the grid once the server agrees. */
	static final class CollectionDeleteCallback extends TextHttpResponseHandler {
		private final LeftMyCollectionTuJieActivity activity;
		private final int position;
		private final V3MovieInfo info;

		CollectionDeleteCallback(LeftMyCollectionTuJieActivity activity, int position) {
			this.activity = activity;
			this.position = position;
			// Removal later uses this stored object rather than the index, so a shift in the list
			// between request and reply does not change which entry is targeted.
			this.info = (V3MovieInfo) activity.items.get(position);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				// The grid changes only when the server returns status 1. Otherwise the server's
				// message is shown, or an empty text if "message" is missing, because optString is
				// used.
				if (result.getInt("status") == 1) {
					activity.items.remove(info);
					activity.adapter.notifyDataSetChanged();
					// After the last item is removed, the empty view is shown again.
					if (activity.items.isEmpty()) {
						activity.emptyLayout.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(activity.context, result.optString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(activity.context, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// A transport failure leaves the list unchanged and only shows the delete-failed
			// toast.
			Toast.makeText(activity.context, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows upcoming release plans grouped by day in a list whose day headers stay pinned, and lets
 * the user set reminders. On start it loads stored reminder ids into dingIds, attaches an empty
 * adapter and starts request 266. CommonDataComing parses the "awaits" array into plans, keyed by
 * day, and appends matching header and item rows to the adapter. Each adapter row holds only a day
 * and an index string, and getView looks these up in plans at draw time, so plans and the adapter
 * rows must stay in step. Pull-down sends request 276 from lastOnlineTime, and checkbox clicks go
 * through setRemind.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.okhttp.Request;
import com.obrefen.bean.PlanBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.TagInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.SchedulingRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: PlanActivity.java
 * @Package com.obrefen.moviepic.ui.activity
 * @Description:上线计划
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener,
		ViewImpl, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * refreshList replaces this adapter whenever plans is empty.
	 */
	private PlanAdapter adapter;

	@Bind(R.id.pull_refresh_view)
	PullToRefreshView mPullToRefreshView = null;

	@Bind(R.id.plan_list)
	PinnedSectionListView psListView = null;

	@Bind(R.id.iv_back)
	ImageView iv_back = null;

	/**
	 * Created in initViewsAndEvents; header refresh and the error retry use it and need it set
	 * first.
	 */
	private SchedulingRequest loader = null;

	/** 计划集合 */
	private Map<String, PlanBean> plans = new LinkedHashMap<String, PlanBean>();
	/**
	 * Ids of movies with a reminder set, with the id as both key and value; only the keys are
	 * checked.
	 */
	private Map<String, String> dingIds = new LinkedHashMap<String, String>();

	/**
	 * Onlinetime of the first plan of the last day in the latest response; "0" until data arrives.
	 * Header refresh sends it as the base time.
	 */
	private String lastOnlineTime = "0";// 最后一个上线时间

	@Override
	protected View getLoadingTargetView() {
		return psListView;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_plan;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		iv_back.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// The adapter must exist before any response, because CommonDataComing calls
		// adapter.addSection without a null check.
		refreshList();

		// Loaded before rows are drawn so the reminder checkboxes show the stored state.
		loadDingFromDb();

		// 加载数据
		loader = new SchedulingRequest(mContext, this, true);
		// Request code 266 is the first load; the retry in showError reloads the same code.
		loader.start(266);
	}

	/** 刷新列表 */
	public void refreshList() {
		// While plans is empty a new adapter is built and attached, filled from plans. Otherwise
		// rows were already appended by addSection and addItem, so only a redraw is needed.
		if (adapter == null || plans.size() == 0) {
			adapter = new PlanAdapter(mContext);
			psListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void loadDingFromDb() {
		final String sql = "select * from mding";

		final Cursor cursor = MovieDatabase.getInstance(mContext).query(sql,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// Column 1 supplies both key and value; a repeated id just overwrites its
					// entry.
					dingIds.put(cursor.getString(1), cursor.getString(1));
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void CommonDataComing(int what, Object data) {
		// Drops a response that arrives after the activity is destroyed.
		if (isDestory) {
			return;
		}

		try {
			JSONObject jData = new JSONObject(data.toString());

			Logger.info("data:" + jData.toString());

			JSONArray postArray = jData.getJSONArray("awaits");

			// An empty array leaves plans and lastOnlineTime unchanged; the finally block still
			// ends the refresh.
			if (postArray.length() == 0) {
				AppUtils.showMessage(mContext, "Sorry,没有上线计划哦");
				return;
			}

			int size = 0;

			String lastDate = "";

			for (int i = 0; i < postArray.length(); i++) {
				PlanBean pb = new PlanBean();
				JSONObject jo = postArray.getJSONObject(i);
				pb.day = jo.getString("day");
				pb.week = jo.getString("week");

				if (i == postArray.length() - 1) {
					// After the loop, lastDate holds the day of the last array element.
					lastDate = pb.day;
				}

				ArrayList<TagInfo> itemList = null;
				// A day already in plans gets its new plans added to its existing list, with no
				// second header. A new day gets a header row appended at the end of the adapter.
				// Example: "05-01" already has 2 items and one more plan arrives for it, so that
				// plan gets index 2 and its row is appended after every existing row.
				if (plans.containsKey(pb.day)) {
					itemList = plans.get(pb.day).mList;
				} else {
					adapter.addSection(pb.day);
					itemList = new ArrayList<TagInfo>();
				}

				// plans
				JSONArray planArray = jo.getJSONArray("plans");

				for (int j = 0; j < planArray.length(); j++) {
					TagInfo info = new TagInfo();
					JSONObject jplan = planArray.getJSONObject(j);
					info.tagid = jplan.getString("id");
					info.type = jplan.getString("type");
					info.name = jplan.getString("name");

					info.onlinetime = jplan.getString("onlinetime");
					info.showtime = jplan.getString("showtime");

					itemList.add(info);
					if (adapter != null) {
						// The row stores the new item's position in its day's list, as found by
						// indexOf; getView later resolves it against plans.
						adapter.addItem(pb.day, itemList.indexOf(info));
					}
				}

				size = size + itemList.size();
				pb.mList = itemList;

				plans.put(pb.day, pb);
			}

			if (plans.size() > 0) {
				// Example: days "05-01" then "05-02" give the onlinetime of the first item in the
				// "05-02" list. For a merged day that list starts with the older items.
				lastOnlineTime = plans.get(lastDate).mList.get(0).onlinetime;
			} else {
				lastOnlineTime = "0";
			}

			refreshList();
		} catch (JSONException e) {
			// plans receives a day only after its whole inner loop finishes, so clearing and
			// rebuilding drops the rows of a day that failed partway.
			adapter.clear();
			adapter.rebuildItems();
			AppUtils.showMessage(mContext, "加载失败，请重试");
		} finally {
			finishRefresh();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The result arrives in CommonDataComing and is merged into plans as described there.
		loader.setBaseTime(lastOnlineTime);
		loader.start(276);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// Footer refresh makes no request: after one second it shows a toast and ends the refresh.
		// The Handler posts to the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				AppUtils.showToast(mContext, "没有更多了，请明天再来...");
				finishRefresh();
			}
		}, 1000);
	}

	/** 结束刷新并显示最后更新时间 */
	public void finishRefresh() {
		if (mPullToRefreshView != null) {
			mPullToRefreshView.onRefreshComplete();
			// The text comes from the stored KEY_NOW_DATE string, not from the time of this
			// refresh.
			mPullToRefreshView.setLastUpdated("最后更新:"
					+ AppUtils.loadString(this, AppConstants.KEY_NOW_DATE));
		}
	}

	/**
	 * 
	 * @Title: setRemind
	 * @Description: 设置提醒
	 */
	public void setRemind(final String movieId, View view) {
		try {
			JSONObject jObject = ApiUtils.buildGmParams();
			jObject.put("gmcmd", "m_online_remind_me");

			JSONObject gmc = new JSONObject();
			gmc.put("movieid", movieId);

			// The inner gmc object is sent as a UTF-8 URL-encoded string nested inside the outer
			// JSON.
			jObject.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

			// 异步请求
			ServerApi.postJsonWithCoin(mContext, 256,
					jObject.toString(), new RequestCallback3() {
						@Override
						public void onAfter() {

						}

						@Override
						public void onResult(ResponeInfo result, boolean isCache,
								int requestCode) {
							// Status 1 records the reminder and status 2 removes it; any other
							// status changes nothing. The server message is shown in every case.
							if (result.getStatus() == 1) {
								addDing(movieId);
							} else if (result.getStatus() == 2) {
								removeDing(movieId);
							}

							String message = result.getMessage();
							AppUtils.showMessage(mContext, message);
						}

						@Override
						public void onBefore(Request request) {
						}

						@Override
						public void onError(int errorNo, int requestCode) {
							// The checkbox has already toggled itself on click. Redrawing resets
							// it from dingIds.
							remindFailed();
						}

					}, false);
		} catch (JSONException e) {
			remindFailed();
		} catch (UnsupportedEncodingException e) {
			remindFailed();
		}

	}

	private void remindFailed() {
		adapter.notifyDataSetChanged();
		AppUtils.showMessage(mContext, "设置提醒失败，请重试");
	}

	public void addDing(final String movieId) {
		dingIds.put(movieId, movieId);
		// The in-memory map and the database are updated together, so loadDingFromDb restores the
		// same set on the next start.
		MovieDatabase.getInstance(mContext).addMding(movieId);
	}

	public void removeDing(final String movieId) {
		dingIds.remove(movieId);
		MovieDatabase.getInstance(mContext).removeMding(movieId);
	}

	@Override
	public void showError(int errorNo, int what) {
		finishRefresh();

		switch (errorNo) {
		// Code 605 shows the empty state with a click that does nothing. Every other code shows an
		// error whose click reloads request 266 only when the network is available.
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
							if (NetworkTools.isNetworkAvailable(mContext)) {
								loader.loadDataSilently(266, true);
							} else {
								AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
							}
						}
					});

			break;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 适配器

	class ListItem {
		/**
		 * 1 marks a day header and 0 a plan item. getItemViewType and isItemViewTypePinned rely on
		 * these values.
		 */
		public final int viewType;
		public String day;
		/**
		 * Index, as a string, into that day's mList; header rows use "0".
		 */
		public String position;

		public ListItem(int viewType, String day, String position) {
			this.viewType = viewType;
			this.day = day;
			this.position = position;
		}
	}

	public class PlanAdapter extends ArrayAdapter<ListItem> implements
			PinnedSectionListView.PinnedSectionAdapter {
		private LayoutInflater inflater = null;// 布局装载器对象

		public PlanAdapter(Context context) {
			// The -1 resource ids are never used, because getView inflates its own layouts.
			super(context, -1, -1);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// rebuildItems adds, for each day in insertion order, one header row followed by one
			// item row per plan in that day.
			rebuildItems();
		}

		public void rebuildItems() {
			reserveCapacity(plans.size());

			Set<Map.Entry<String, PlanBean>> movieSet = plans.entrySet();
			for (Map.Entry<String, PlanBean> entry : movieSet) {
				ListItem si = new ListItem(1, entry.getKey(), "0");
				onSectionAdded(si, entry.getKey());
				add(si);

				PlanBean pb = plans.get(entry.getKey());

				for (int i = 0; i < pb.mList.size(); i++) {
					ListItem li = new ListItem(0, entry.getKey(),
							String.valueOf(i));
					add(li);
				}
			}
		}

		public void addSection(String date) {
			reserveCapacity(plans.size());

			final ListItem si = new ListItem(1, date, "0");
			onSectionAdded(si, date);
			add(si);
		}

		public void addItem(String date, int pos) {
			ListItem li = new ListItem(0, date, String.valueOf(pos));
			add(li);
		}

		protected void reserveCapacity(final int capacity) {
		}

		protected void onSectionAdded(final ListItem section,
				final String sectionPosition) {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder2 holder;

			// For header rows the holder is never used. A recycled header view has no tag, so the
			// holder is null there, and a fresh header layout is inflated below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell_plan_item, parent,
						false);
				holder = new ViewHolder2();

				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_mname);
				holder.onlineView = (TextView) convertView
						.findViewById(R.id.tv_online);
				holder.typeView = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.dingCheckBox = (CheckBox) convertView
						.findViewById(R.id.btn_ding);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			final ListItem li = (ListItem) getItem(position);

			// Section
			if (li.viewType == 1) {
				convertView = inflater.inflate(R.layout.cell_plan_section,
						parent, false);

				PlanBean itemBean = plans.get(li.day);
				if (itemBean == null) {
					return convertView;
				}
				TextView tv = (TextView) convertView.findViewById(R.id.tv_day);
				tv.setText(itemBean.day);
				tv = (TextView) convertView.findViewById(R.id.tv_week);
				tv.setText(itemBean.week);
			}
			// 内容
			else {
				// The stored string index is parsed back to select the plan within its day.
				int pos = Integer.valueOf(li.position);

				final PlanBean itemBean = plans.get(li.day);
				if (itemBean == null) {
					return convertView;
				}

				if (itemBean.mList == null || itemBean.mList.size() == 0)
					return convertView;

				final TagInfo info = itemBean.mList.get(pos);

				holder.nameView.setText(info.name);
				// type 为 1 时是电影，否则是新番
				if (info.type.equals("1")) {
					holder.typeView.setText("电影");
					holder.typeView.setTextColor(Color.parseColor("#09c016"));
					holder.typeView.setBackgroundResource(R.drawable.plan_pic_movie);
				} else {
					holder.typeView.setText("新番");
					holder.typeView.setTextColor(Color.parseColor("#f2a650"));
					holder.typeView.setBackgroundResource(R.drawable.plan_pic_series);
				}

				// 显示是onlinetime或showtime
				if (!TextUtils.isEmpty(info.showtime)) {
					holder.dingCheckBox.setVisibility(View.GONE);
					holder.onlineView.setVisibility(View.VISIBLE);

					// Views are recycled, so a row must drop any listener left from the item it
					// showed before.
					convertView.setOnClickListener(null);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetworkTools.isNetworkAvailable(mContext)) {
								AppUtils.fetchBaseInfoAndOpen(mContext, "1",
										info.tagid, true);
							} else {
								AppUtils.showMessage(mContext, "亲，你不在服务区了，没有网络");
							}
						}
					});

				} else {
					holder.dingCheckBox.setVisibility(View.VISIBLE);
					holder.onlineView.setVisibility(View.GONE);

					// 是否已设置提醒
					if (dingIds.containsKey(info.tagid)) {
						holder.dingCheckBox.setChecked(true);
					} else {
						holder.dingCheckBox.setChecked(false);
					}

					// The checkbox reacts to clicks, not to checked changes, so the setChecked
					// calls above never start a request.
					convertView.setOnClickListener(null);
					holder.dingCheckBox.setOnCheckedChangeListener(null);
					holder.dingCheckBox
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// setRemind decides the real state from the server response
									// and updates dingIds.
									setRemind(info.tagid, v);
								}
							});
				}
			}

			return convertView;
		}

		private class ViewHolder2 {
			public TextView typeView;
			public TextView nameView;
			public CheckBox dingCheckBox;
			public TextView onlineView;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover both values of viewType, 0 and 1.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((ListItem) getItem(position)).viewType;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only day header rows stay pinned at the top while scrolling.
			return viewType == 1;
		}
	}

}

/*
 * Lists tags, each with a count and a sample movie, narrowed by showtime, zone and jing radio
 * rows, and opens TagMovieActivity for a tapped tag. loadFilterData either reads a cached response
 * keyed by the three filter ids or posts a request. parseFilterData fills the lists, builds the
 * radio rows and the adapter through buildFilterRadios, and caches the text. loadType stays "1"
 * until a radio option is picked, and a "1" load also asks for and parses the option lists; a pick
 * sets it to "0", clears the tags and reloads. requestSeq is bumped on every load so
 * FilterResponseCallback ignores replies to older ones.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obrefen.bean.TypeItem;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.TabListAdapter;
import com.obrefen.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

/**
 * @ClassName: MovieTypeSel_Activity
 * @Description: 分类切换页
 */
public class MovieTypeSel_Activity extends UMBaseActivity {

	// 筛选框
	private RadioGroup showtimeRadioGroup = null;
	private RadioGroup zoneRadioGroup = null;
	private RadioGroup jingRadioGroup = null;
	HorizontalScrollView showtimeScrollView = null;
	HorizontalScrollView zoneScrollView = null;
	HorizontalScrollView jingScrollView = null;
	/**
	 * List index and left edge of the checked button, recorded by the checked listeners; the left
	 * edge is the scroll target for the row.
	 */
	int showtimeIndex = 0;
	int zoneIndex = 0;
	int jingIndex = 0;
	int showtimeScrollPos = 0;
	int zoneScrollPos = 0;
	int jingScrollPos = 0;

	private ImageView backButton = null;

	// 筛选参数
	String zoneId = "0";
	String zoneName = "全部";
	String showtimeId = "0";
	String showtimeName = "全部";
	/**
	 * Sent as loadsz; "1" also reads the all_showtime, all_zone and all_jingall option lists from
	 * the reply, "0" reads only the tags.
	 */
	String loadType = "1";
	String jingId = "0";
	String jingName = "全部";

	// Context
	Context context = null;

	// 三个筛选项和标签结果的列表
	private ArrayList showtimeList = new ArrayList();
	private ArrayList zoneList = new ArrayList();
	/**
	 * Backs tagAdapter and is indexed by position in FilterListItemClickListener; parseFilterData
	 * appends to it, and only loadFilterData clears it, for loadType "0".
	 */
	ArrayList tagResults = new ArrayList();
	private ArrayList jingList = new ArrayList();

	// 页面标签列表及其adapter
	private ListView tagListView = null;
	private TabListAdapter tagAdapter = null;

	// 空白页和提示页
	private LinearLayout emptyView = null;
	LinearLayout retryView = null;

	// 当前请求序号，过期的响应将被忽略
	int requestSeq = 0;

	/**
	 * @函数名称 : parseFilterData
	 * @函数功能 : 初始化分类的各个字典，创建首页标签列表的Adapter对象
	 * @函数调用 : 这个函数中调用了buildFilterRadios函数。
	 */
	final void parseFilterData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			int state = jsonObject.getInt("status");
			if (state == 1) {
				// Option lists are appended to, never cleared, and are parsed only while loadType
				// is "1".
				if (loadType.equals("1")) {
					JSONArray array = jsonObject.getJSONArray("all_showtime");
					for (int i = 0; i < array.length(); i++) {
						TypeItem typeBean = new TypeItem();
						JSONObject info = array.getJSONObject(i);
						typeBean.id = info.getString("id");
						typeBean.name = info.getString("name");
						showtimeList.add(typeBean);
					}
					array = jsonObject.getJSONArray("all_zone");
					for (int i = 0; i < array.length(); i++) {
						TypeItem typeBean = new TypeItem();
						JSONObject info = array.getJSONObject(i);
						typeBean.id = info.getString("id");
						typeBean.name = info.getString("name");
						zoneList.add(typeBean);
					}
					array = jsonObject.getJSONArray("all_jingall");
					for (int i = 0; i < array.length(); i++) {
						TypeItem typeBean = new TypeItem();
						JSONObject info = array.getJSONObject(i);
						typeBean.id = info.getString("id");
						typeBean.name = info.getString("name");
						jingList.add(typeBean);
					}
				}
				JSONArray array = jsonObject.getJSONArray("tag_stat");
				for (int i = 0; i < array.length(); i++) {
					// Each tag_stat entry needs tag_id, name, count and a movie object with id,
					// name and bpic. A missing field aborts parsing, and the retry view is shown.
					TypeItem tagBean = new TypeItem();
					JSONObject info = array.getJSONObject(i);
					tagBean.id = info.getString("tag_id");

					tagBean.name = info.getString("name");

					tagBean.count = info.getString("count");
					V3MovieInfo movie = new V3MovieInfo();
					JSONObject movieInfo = info.getJSONObject("movie");
					movie.id = movieInfo.getString("id");
					movie.name = movieInfo.getString("name");
					movie.bigPic = movieInfo.getString("bpic");
					tagBean.movie = movie;
					tagResults.add(tagBean);
				}

				// emptyView is shown here when no tags came back.
				if (tagResults.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}

				buildFilterRadios();
				if (retryView.getVisibility() == View.VISIBLE) {
					retryView.setVisibility(View.GONE);
				}

				// 缓存数据
				CacheUtil.save(data, ApiConfig.TAG_STAT_URL + zoneId + showtimeId + jingId);
			} else {
				// 缺少error字段时按解析失败处理
				jsonObject.getString("error");
				retryView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			retryView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @函数名称 : buildFilterRadios
	 * @函数功能 : 构造三个RadioGroup的按钮，第一个按钮被默认选中
	 */
	private void buildFilterRadios() {

		if (loadType.equals("1")) {
			for (int i = 0; i < showtimeList.size(); i++) {
				TypeItem typeBean = (TypeItem) showtimeList.get(i);
				RadioButton radioButton = (RadioButton) LayoutInflater.from(
						this).inflate(R.layout.radio_button, zoneRadioGroup, false);
				radioButton.setText(typeBean.name);
				// The first option is checked before any listener is attached, so this default
				// check does not trigger a reload.
				if (i == 0) {
					radioButton.setChecked(true);
				}
				// The button id is the option's numeric id, so the checked listeners receive that
				// id as checkedId; the tag keeps the list index.
				radioButton.setId(Integer.valueOf(typeBean.id));
				radioButton.setTag(Integer.valueOf(i));
				showtimeRadioGroup.addView(radioButton);
			}
			for (int i = 0; i < zoneList.size(); i++) {
				TypeItem typeBean = (TypeItem) zoneList.get(i);
				RadioButton radioButton = (RadioButton) LayoutInflater.from(
						this).inflate(R.layout.radio_button, zoneRadioGroup, false);
				radioButton.setText(typeBean.name);
				if (i == 0) {
					radioButton.setChecked(true);
				}
				radioButton.setId(Integer.valueOf(typeBean.id));
				radioButton.setTag(Integer.valueOf(i));
				zoneRadioGroup.addView(radioButton);
			}
			for (int i = 0; i < jingList.size(); i++) {
				TypeItem typeBean = (TypeItem) jingList.get(i);
				RadioButton radioButton = (RadioButton) LayoutInflater.from(
						this).inflate(R.layout.radio_button, jingRadioGroup, false);
				radioButton.setText(typeBean.name);
				if (i == 0) {
					radioButton.setChecked(true);
				}
				radioButton.setId(Integer.valueOf(typeBean.id));
				radioButton.setTag(Integer.valueOf(i));
				jingRadioGroup.addView(radioButton);
			}
			// query radio button click event
			showtimeRadioGroup.setOnCheckedChangeListener(new ShowtimeCheckedListener(this));
			zoneRadioGroup.setOnCheckedChangeListener(new ZoneCheckedListener(this));
			jingRadioGroup.setOnCheckedChangeListener(new JingCheckedListener(this));
		}

		// The adapter is created on the first parse; later parses only notify it of the changed
		// tagResults.
		if (tagAdapter == null) {
			tagAdapter = new TabListAdapter(context, tagResults);
			tagListView.setAdapter(tagAdapter);
		} else {
			tagAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @函数名称 : loadFilterData
	 * @函数功能 : 优先读取CacheUtil中的缓存，没有缓存时使用HttpUtil请求网络服务器数据
	 */
	public final void loadFilterData() {
		// Bumped first so any reply still in flight from an earlier load no longer matches.
		requestSeq++;
		// For a filter change the old tags leave the list at once, before the new ones load.
		if (loadType.endsWith("0")) {
			tagResults.clear();
			if (tagAdapter != null) {
				tagAdapter.notifyDataSetChanged();
			}
		}

		// A cache hit is parsed synchronously on the main thread and no request is made.
		String result = CacheUtil.load(ApiConfig.TAG_STAT_URL + zoneId + showtimeId + jingId);
		if (result == null) {
			RequestParams params = new RequestParams();
			// The request carries version, platform, channel and user id from the application's
			// user info along with the three filter ids.
			params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
			params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
			params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
			params.put("zone", zoneId);
			params.put("showtime", showtimeId);
			params.put("jingall", jingId);
			params.put("loadsz", loadType);
			HttpUtil.post(context, ApiConfig.TAG_STAT_URL, params, new FilterResponseCallback(this));//网络请求数据
		} else {
			parseFilterData(result);//数据处理显示
		}
	}

	/**
	 * @函数名称 : closeWithAnimation
	 * @函数功能 : 关闭当前窗口
	 */
	public final void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.alpha_anim_out, R.anim.close);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.movietype_select_activity);

		showtimeScrollView = (HorizontalScrollView) findViewById(R.id.showtime_scroll_view);
		zoneScrollView = (HorizontalScrollView) findViewById(R.id.zone_scroll_view);
		jingScrollView = (HorizontalScrollView) findViewById(R.id.jing_scroll_view);
		// 页面标签
		tagListView = (ListView) findViewById(R.id.movie_listview);
		showtimeRadioGroup = (RadioGroup) findViewById(R.id.showtime_radio_group);
		zoneRadioGroup = (RadioGroup) findViewById(R.id.zone_radio_group);
		jingRadioGroup = (RadioGroup) findViewById(R.id.jing_radio_group);
		retryView = (LinearLayout) findViewById(R.id.loading_view);
		// retryView
		retryView.setOnClickListener(new RetryViewClickListener(this));
		backButton = (ImageView) findViewById(R.id.back_image);
		// back listener
		backButton.setOnClickListener(new BackClickListener(this));
		// 无数据提示
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		// 用listview绑定标签数组
		tagListView.setOnItemClickListener(new FilterListItemClickListener(this));

		// The first load runs with loadType "1" and every filter at "0".
		loadFilterData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}



	/** Picking a year reloads the tags for it. */
	static final class ShowtimeCheckedListener implements RadioGroup.OnCheckedChangeListener {
		private final MovieTypeSel_Activity activity;

		ShowtimeCheckedListener(MovieTypeSel_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is the option id set in buildFilterRadios, so it becomes the new
			// showtimeId directly.
			RadioButton button = (RadioButton) group.findViewById(checkedId);
			activity.showtimeId = String.valueOf(checkedId);
			activity.showtimeName = button.getText().toString();
			activity.showtimeIndex = (Integer) button.getTag();
			// Scrolls the row so the chosen button's left edge sits at the start of the visible
			// area.
			activity.showtimeScrollPos = button.getLeft();
			activity.showtimeScrollView.smoothScrollTo(activity.showtimeScrollPos, 0);
			// loadType "0" makes the next load clear the tags and leave the option lists alone.
			activity.loadType = "0";
			activity.loadFilterData();
		}
	}

	/** Picking a region reloads the tags for it. */
	static final class ZoneCheckedListener implements RadioGroup.OnCheckedChangeListener {
		private final MovieTypeSel_Activity activity;

		ZoneCheckedListener(MovieTypeSel_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Same steps as for showtime, writing the zone fields and scrolling the zone row.
			RadioButton button = (RadioButton) group.findViewById(checkedId);
			activity.zoneId = String.valueOf(checkedId);
			activity.zoneName = button.getText().toString();
			activity.zoneIndex = (Integer) button.getTag();
			activity.zoneScrollPos = button.getLeft();
			activity.zoneScrollView.smoothScrollTo(activity.zoneScrollPos, 0);
			activity.loadType = "0";
			activity.loadFilterData();
		}
	}

	/** Picking a rating reloads the tags for it. */
	static final class JingCheckedListener implements RadioGroup.OnCheckedChangeListener {
		private final MovieTypeSel_Activity activity;

		JingCheckedListener(MovieTypeSel_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Same steps as for showtime, writing the jing fields and scrolling the jing row.
			RadioButton button = (RadioButton) group.findViewById(checkedId);
			activity.jingId = String.valueOf(checkedId);
			activity.jingName = button.getText().toString();
			activity.jingIndex = (Integer) button.getTag();
			activity.jingScrollPos = button.getLeft();
			activity.jingScrollView.smoothScrollTo(activity.jingScrollPos, 0);
			activity.loadType = "0";
			activity.loadFilterData();
		}
	}

	/** Shows the tags that arrived; a failed request shows the retry view. */
	static final class FilterResponseCallback extends TextHttpResponseHandler {
		private final MovieTypeSel_Activity activity;
		private final int requestSeq;

		FilterResponseCallback(MovieTypeSel_Activity activity) {
			this.activity = activity;
			// Taken after loadFilterData has bumped requestSeq, so it identifies this load.
			this.requestSeq = activity.requestSeq;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (requestSeq != activity.requestSeq) {
				return;
			}
			activity.parseFilterData(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			activity.retryView.setVisibility(View.VISIBLE);
		}
	}

	/** A tap on the retry view loads again. */
	static final class RetryViewClickListener implements View.OnClickListener {
		private final MovieTypeSel_Activity activity;

		RetryViewClickListener(MovieTypeSel_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// loadType is left as it was, so a retry repeats the same kind of load.
			activity.retryView.setVisibility(View.GONE);
			activity.loadFilterData();
		}
	}

	/** Leaves the screen. */
	static final class BackClickListener implements View.OnClickListener {
		private final MovieTypeSel_Activity activity;

		BackClickListener(MovieTypeSel_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.closeWithAnimation();
		}
	}

	/** Opens the movies of the tapped tag. */
	static final class FilterListItemClickListener implements AdapterView.OnItemClickListener {
		private final MovieTypeSel_Activity activity;

		FilterListItemClickListener(MovieTypeSel_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes tagResults, the list the adapter was built on.
			TypeItem tag = (TypeItem) activity.tagResults.get(position);
			Intent intent = new Intent(activity.context, TagMovieActivity.class);
			intent.putExtra("tagid", tag.id);
			intent.putExtra("tagname", tag.name);
			activity.startActivity(intent);
		}
	}
}

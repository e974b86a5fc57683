package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrefen.bean.TagItem;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.cache.CacheUtil;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.PaperGridAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class V4TagWeiActivity extends SwipeActivity implements
		View.OnClickListener {

	// 请求列表的指令
	String listCmd = "w_tag_list_get";
	// 上下文
	Context context = null;
	// 话题详情
	TagItem tagItem = null;
	private ImageView backButton = null;
	private TextView titleView = null;
	// 列表视图
	private NoScrollGridView gridView = null;
	private PaperGridAdapter adapter = null;
	ArrayList items = new ArrayList();
	String skip = "0";
	private String limit = "20";
	private PullToRefreshScrollView pullRefreshView;
	private LinearLayout emptyView = null;
	ArrayList tagList = new ArrayList();
	String firstPageKey = "0";
	String noKey = "";

	Handler handler = new TagWeiHandler(this);

	// 请求话题列表
	public final void requestTagList() {
		try {
			JSONObject paramsJo = JsonParser.createParams();
			paramsJo.put("gmcmd", listCmd);
			JSONObject gmcJo = new JSONObject();
			gmcJo.put("tagid", tagItem.tagId);
			gmcJo.put("toptype", tagItem.topType);
			gmcJo.put("skip", skip);
			gmcJo.put("limit", limit);
			paramsJo.put("gmc", URLEncoder.encode(gmcJo.toString(), "utf-8"));
			Object[] itemObjects = new Object[1];
			itemObjects[0] = gmcJo.toString();
			HttpUtil.post(context, paramsJo.toString(),
					new TagListCallback(this));
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}

	// 处理话题请求结果
	public final void onTagListResponse(String json, boolean isCache) {
		Object[] itemObjects = new Object[1];
		itemObjects[0] = "json:" + json;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getInt("status") == 1) {
				String jsonPaser = jsonObject.getString("content");
				jsonPaser = URLDecoder.decode(jsonPaser, "utf-8");
				JSONObject objectJson = new JSONObject(jsonPaser);
				if (firstPageKey.equals(noKey)) {
					items.clear();
				}
				ArrayList arrayList = JsonParser.parseArray(objectJson
						.getJSONArray("list"));
				items.addAll(arrayList);
				if (!isCache) {
					if (firstPageKey.equals(noKey)) {
						Object[] logObjects = new Object[1];
						logObjects[0] = "缓存第一页" + firstPageKey;
						CacheUtil.saveCache(json, firstPageKey);
					}
				}
				if (items.size() > 0) {
					emptyView.setVisibility(View.GONE);
					skip = String.valueOf(items.size());
				} else {
					skip = "0";
					emptyView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, jsonObject.getString("message"), 1)
						.show();
			}
		} catch (JSONException e) {
			itemObjects[0] = e.getMessage();
			CacheUtil.deleteCache(firstPageKey);
		} catch (UnsupportedEncodingException e) {
			itemObjects[0] = e.getMessage();
			CacheUtil.deleteCache(firstPageKey);
		} finally {
			if (null != pullRefreshView) {
				pullRefreshView.onRefreshComplete();
			}
		}
	}

	public final void startLoading() {
		new Thread(new LoadTagsRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			exitActivity();
			break;
		default:
			break;
		}
	}
	


	// 退出详情
	private void exitActivity() {
		finish();
		overridePendingTransition(0, R.anim.activity_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topictagwei);
		context = (Context) this;
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		tagItem = (TagItem) bundle.get("tagitem");
		if (tagItem != null) {
			backButton = (ImageView) findViewById(R.id.action_back);
			backButton.setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(tagItem.name);
			pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_root);
			pullRefreshView.setLoadingDrawable(getResources().getDrawable(
					R.drawable.bg_pulltorefresh_header));
			pullRefreshView.setOnRefreshListener(new RefreshListener(this));
			gridView = (NoScrollGridView) findViewById(R.id.grid_view);
			gridView.setOnItemClickListener(new TagItemClickListener(this));
			adapter = new PaperGridAdapter(context, items);
			gridView.setAdapter(adapter);
			emptyView = (LinearLayout) findViewById(R.id.empty_layout);
			startLoading();
		} else {
			Toast.makeText(context, "参数传递错误", 0).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitActivity();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

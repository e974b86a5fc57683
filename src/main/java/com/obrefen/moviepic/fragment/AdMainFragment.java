/*
 * Shows a self-advancing carousel of ads at the top of the main screen. onCreateView builds the
 * pager, image loader and adapter, then calls getAdList, which uses a cached response for
 * AppConfig.ADURL when there is one and otherwise posts a request; either way the JSON reaches
 * excuteAdJson, which refills adList and notifies MyAdapter. Between onStart and onStop a
 * single-thread scheduler runs ScrollTask, which advances currentItem off the main thread and
 * posts to handler, which moves the pager on the thread that owns it. adList and currentItem are
 * the state shared by the parser, the adapter, the task and the handler.
 */
package com.obrefen.moviepic.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.bean.AdInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.AppManager;
import com.obrefen.moviepic.R;
import com.obrefen.library.tools.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面：顶部广告轮播
 */
public class AdMainFragment extends Fragment {

	/**
	 * 上部广告滚动条
	 */
	private ViewPager adpager = null;
	private MyAdapter adAdapter = null;
	/**
	 * Index the carousel should show next; ScrollTask writes it on the scheduler thread and
	 * handler reads it when the message is handled.
	 */
	private int currentItem = 0;
	/**
	 * Backing list for MyAdapter, so the pager's page count is always its size; only excuteAdJson
	 * clears and refills it.
	 */
	private ArrayList<AdInfo> adList = new ArrayList<AdInfo>();
	private FinalBitmap fb = null;
	/**
	 * Shared HTTP client from AppManager, used only when no cached ad response exists.
	 */
	private FinalHttp fh = null;

	private Context mContext = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before MyAdapter is constructed, because its constructor gets the inflater
		// from mContext.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_main_ad, null);
		adpager = (ViewPager) view.findViewById(R.id.adpager);

		fh = AppManager.getInstance(getActivity()).getFh();
		// Images are cached under the external storage path plus AppConfig.IMGCACHE, and the spic
		// drawable stands in both while loading and on failure.
		fb = FinalBitmap
				.create(getActivity(), Environment.getExternalStorageDirectory().getPath() + AppConfig.IMGCACHE);
		fb.configLoadingImage(R.drawable.spic);
		fb.configLoadfailImage(R.drawable.spic);

		// The adapter must be attached before getAdList: on a cache hit excuteAdJson runs at once
		// and calls adAdapter.notifyDataSetChanged, which would fail on a null adapter.
		adAdapter = new MyAdapter();
		adpager.setAdapter(adAdapter);
		getAdList();
		return view;
	}

	/**
	 * Recreated in every onStart, because onStop shuts it down and a shut-down executor accepts no
	 * new tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	public void onStart() {
		// First tick after one second, then every four: at 1 s, 5 s, 9 s and so on while the
		// fragment is started.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每四秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	public void getAdList() {
		Logger.info("getAdList");

		// 通过本地缓存获取广告数据，有数据则显示，没有则请求数据
		String adCacheList = ConfigCache
				.getUrlCache(AppConfig.ADURL, 0, 0);
		if (adCacheList == null) {
			AjaxParams params = new AjaxParams();
			params.put("platform", "Android");
			// The raw response is cached before parsing, so later calls read it from the cache
			// even if this parse fails; on failure only a log line is written and adList keeps
			// whatever it held.
			fh.post(AppConfig.ADURL, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);

					String json = t.toString();
					Logger.info("ad:" + json);
					// 本地缓存+解析处理
					ConfigCache.setUrlCache(json, AppConfig.ADURL);
					excuteAdJson(json);
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					Logger.error("aderror:" + strMsg);
				}
			});
		} else {
			excuteAdJson(adCacheList);
		}
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 */
	public void excuteAdJson(String json) {
		// Only status 1 replaces the list; any other status leaves the current ads untouched.
		// Every key read below is required: a missing one throws JSONException, which stops
		// parsing; it is logged and the adapter is still notified.
		try {
			JSONObject obj = new JSONObject(json);
			int status = obj.getInt("status");
			if (status == 1) {
				// Clearing happens before the entries are read, so a JSONException partway through
				// leaves only the entries already added: if the third item lacks "email", adList
				// holds just the first two.
				adList.clear();

				// 顶部广告列表
				JSONArray alist = obj.getJSONArray("top");
				for (int i = 0; i < alist.length(); i++) {
					JSONObject item = alist.getJSONObject(i);

					AdInfo adinfo = new AdInfo();
					adinfo.setId(item.getString("id"));
					adinfo.setImage(item.getString("image"));
					adinfo.setApp_type(item.getString("app_type"));
					adinfo.setName(item.getString("name"));
					adinfo.setCompany(item.getString("company"));
					adinfo.setIcon(item.getString("icon"));
					adinfo.setScore(item.getString("score"));
					adinfo.setIntro(item.getString("intro"));
					adinfo.setTop_img(item.getString("top_img"));
					adinfo.setCell_img(item.getString("cell_img"));
					// 图片列表
					List<String> mlist = new ArrayList<String>();
					// Screenshots are kept as plain strings in their JSON order.
					JSONArray slist = item.getJSONArray("screenshots");
					for (int ii = 0; ii < slist.length(); ii++) {
						String sitem = slist.getString(ii);
						mlist.add(sitem);
					}
					adinfo.setMlist(mlist);

					adinfo.setOpen_url(item.getString("open_url"));
					adinfo.setOpen_url_title(item.getString("open_url_title"));
					adinfo.setWebsite(item.getString("website"));
					adinfo.setEmail(item.getString("email"));
					adinfo.setShow_details(item.getString("show_details"));

					// 广告内大图内容列表
					ArrayList<PicInfo> advpics = new ArrayList<PicInfo>();
					JSONArray advlist = item.getJSONArray("adv_pics");
					for (int j = 0; j < advlist.length(); j++) {
						JSONObject picinfoitem = advlist.getJSONObject(j);
						PicInfo pi = new PicInfo();
						pi.setId(picinfoitem.getString("id"));
						// The JSON key "index" is stored as pIndex.
						pi.setpIndex(picinfoitem.getString("index"));
						pi.setImage(picinfoitem.getString("image"));
						pi.setIntro(picinfoitem.getString("intro"));
						pi.setScript(picinfoitem.getString("script"));

						advpics.add(pi);
					}
					adinfo.setAdvpic(advpics);

					adList.add(adinfo);
				}
				Logger.info("广告请求完毕：" + adList.size());

				adAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			Logger.error(e.getMessage());
			// The list may already have been cleared or partly refilled when parsing stops, so the
			// pager is told to recount either way.
			adAdapter.notifyDataSetChanged();
		}
	}

	// 广告adapter
	private class MyAdapter extends PagerAdapter {
		private LayoutInflater mInflater = null;

		MyAdapter() {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final AdInfo adinfo = adList.get(position);
			// item布局
			View view = mInflater.inflate(R.layout.ad_item, container, false);
			// 点击图片打开链接
			ImageView adImage = (ImageView) view.findViewById(R.id.ad_img);
			adImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String showDetail = adinfo.getShow_details();
					// The values "0" and "1" both open open_url through an ACTION_VIEW intent; any
					// other value makes the click do nothing.
					if (showDetail.equals("0")) {
						// 浏览器打开
						Uri uri = Uri.parse(adinfo.getOpen_url());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} else if (showDetail.equals("1")) {
						Uri uri = Uri.parse(adinfo.getOpen_url());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			});
			fb.display(adImage, adinfo.getCell_img());

			TextView tv_title = (TextView) view.findViewById(R.id.ad_title);
			tv_title.setText(adinfo.getName());

			// The inflated view itself is returned as the page key, which is what lets
			// isViewFromObject compare by identity and destroyItem remove it directly.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 换行切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// The size check keeps the modulo from dividing by zero before any ads arrive; with 3
			// ads, currentItem goes 1, 2, 0, 1 and so wraps round.
			synchronized (adpager) {
				if (adList.size() != 0) {
					currentItem = (currentItem + 1) % adList.size();
					// The pager is not touched here; the empty message only tells handler to apply
					// the new index.
					handler.obtainMessage().sendToTarget();
				}
			}
		}

	}

	/**
	 * 切换当前显示的图片
	 */
	private Handler handler = new Handler() {
		// Message contents are ignored; the pager jumps to whatever currentItem holds when the
		// message is handled.
		public void handleMessage(Message msg) {
			adpager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};
}

/*
 * Pages through a film's PicInfo list, showing a zoomable picture for every position except the
 * last, which becomes an end page. Each picture comes from a local file under external storage for
 * movieid when it exists and decodes; otherwise FinalBitmap fetches the picture's URL. Locally
 * decoded bitmaps are kept in bmap by position and recycled when the page is destroyed. The end
 * page shows a random ad when any exist, plus delete, back-to-menu and related-film entries. The
 * related films come from getTjMovie and excuteJson, which fill mList for AboutListAdapter. The
 * context must be a ViewPagerActivity, because the tap and several buttons cast it to one.
 */
package com.obrefen.moviepic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.AdInfo;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.cache.ConfigCache;
import com.obrefen.db.DBHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.manager.AppManager;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.photoview.PhotoView;
import com.obrefen.moviepic.weight.photoview.PhotoViewAttacher;
import com.obrefen.util.FileUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.NetworkUtil;
import com.obrefen.utils.UtilsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SamplePagerAdapter extends PagerAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private FinalBitmap fb = null;
	private ArrayList<PicInfo> pList = null;
	private FinalHttp fh = null;
	/**
	 * Holds only bitmaps decoded from local files, keyed by pager position; images loaded through
	 * fb are never put here.
	 */
	private Map<Integer, Bitmap> bmap = new HashMap<Integer, Bitmap>();

	/**
	 * Created only when the end page is instantiated, and excuteJson calls notifyDataSetChanged on
	 * it, so parsing depends on that page existing.
	 */
	private AboutListAdapter alAdapter = null;
	private ListView mListview = null;
	private String movieid = null;

	/**
	 * Shared by AboutListAdapter and the related-film click handler; excuteJson replaces its
	 * contents.
	 */
	ArrayList<MovieInfo> mList = new ArrayList<MovieInfo>();

	SamplePagerAdapter(Context context, ArrayList<PicInfo> plist, String mid) {
		mContext = context;
		bmap.clear();
		pList = plist;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		fb = AppManager.getInstance(mContext).getFb();
		fh = AppManager.getInstance(mContext).getFh();

		movieid = mid;
	}

	@Override
	public int getCount() {
		// The last entry is drawn as the end page rather than a picture. For example, with 5
		// entries positions 0 to 3 show pictures and 4 shows the end page.
		return pList.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (position == pList.size() - 1) {
			view = mInflater.inflate(R.layout.last_item, container, false);
			// 初始化广告
			ArrayList<AdInfo> adbList = AppApplication.getInstance().getAdbList();
			// With no ads the ad views keep their layout defaults, but the delete, back and
			// related-film controls below are still wired.
			if (adbList.size() > 0) {
				final AdInfo adinfo = adbList.get(UtilsTools.getRandomInt(adbList.size()));
				// icon
				ImageView ad_icon = (ImageView) view.findViewById(R.id.ad_icon);
				fb.display(ad_icon, adinfo.getIcon());
				// name
				TextView tv_name = (TextView) view.findViewById(R.id.ad_name);
				tv_name.setText(adinfo.getName());
				// company
				TextView tv_author = (TextView) view.findViewById(R.id.ad_author);
				tv_author.setText(adinfo.getCompany());
				// remark
				TextView tv_intro = (TextView) view.findViewById(R.id.ad_intro);
				tv_intro.setText(adinfo.getIntro());

				// btn
				TextView ad_btn1 = (TextView) view.findViewById(R.id.tv_adbtn1);
				ad_btn1.setText(adinfo.getOpen_url_title());
				LinearLayout lly_addown = (LinearLayout) view.findViewById(R.id.lly_addown);
				lly_addown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(adinfo.getOpen_url());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}
				});
				// btn
				LinearLayout lly_adinfo = (LinearLayout) view.findViewById(R.id.lly_adinfo);
				lly_adinfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AdIntroActivity.class);
						Bundle bundle = new Bundle();
						// The ad is passed as a Serializable under "adinfo"; finishing the pager
						// afterwards removes it from the back stack.
						bundle.putSerializable("adinfo", adinfo);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						((ViewPagerActivity) mContext).finish();
					}
				});
			}
			// del
			LinearLayout lly_del = (LinearLayout) view.findViewById(R.id.lly_addel);
			lly_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result of deleting the directory picks the branch; the download record
					// is deleted only after the directory was removed, and in that branch the
					// activity finishes only when delDownInfo returns 1.
					boolean dirDeleted = FileUtils.DeleteMovieDir(movieid);
					if (dirDeleted == true) {
						long ret = DBHelper.getInstance(mContext).delDownInfo(movieid);
						if (ret == 1) {
							((Activity) mContext).finish();
							Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT).show();
						((Activity) mContext).finish();
					}
				}
			});
			// backtomenu
			LinearLayout lly_backmenu = (LinearLayout) view.findViewById(R.id.lly_backtomenu);
			lly_backmenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ViewPagerActivity) mContext).finish();
				}
			});
			// alsomovie
			mListview = (ListView) view.findViewById(R.id.amovie_list);
			alAdapter = new AboutListAdapter();
			mListview.setAdapter(alAdapter);
			// Must run after alAdapter is assigned, because a cached result is parsed at once and
			// excuteJson notifies alAdapter.
			getTjMovie();
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The position maps straight onto mList, since AboutListAdapter lists mList in
					// order.
					MovieInfo mi = mList.get(position);
					Intent intent = new Intent(mContext, MovieIntroActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("movieinfo", mi);
					bundle.putString("tuijian", "tuijian");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((ViewPagerActivity) mContext).finish();
				}
			});

			container.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		} else {

			view = mInflater.inflate(R.layout.movie_item, container, false);
			PhotoView movie_img = (PhotoView) view.findViewById(R.id.movie_img);
			movie_img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					((ViewPagerActivity) mContext).touchview();
				}
			});
			PicInfo pi = pList.get(position);
			String fileDirPath = Environment.getExternalStorageDirectory().toString() + AppConfig.MOVIESDIR + movieid + "/";
			// The file name is the text after the last "/", so ".../pics/p01.jpg" gives "p01.jpg".
			// A URL with no "/" gives lastIndexOf -1, and the whole string is used.
			String filename = pi.getImage().substring(pi.getImage().lastIndexOf("/") + 1);
			Bitmap bitmap = null;
			// A local file that exists but fails to decode falls through to the same network load
			// as a missing file.
			if (FileUtils.isExists(fileDirPath + filename)) {
				bitmap = FileUtils.getLoacalBitmap(fileDirPath + filename);
				if (bitmap != null) {
					movie_img.setImageBitmap(bitmap);
					bmap.put(position, bitmap);
				} else {
					// The toast is only a notice; fb.display still runs without a network.
					if (NetworkUtil.getNetworkState(mContext) == 0) {
						Toast.makeText(mContext, "Sorry,未检测到网络，请检查", Toast.LENGTH_SHORT).show();
					}
					fb.display(movie_img, pi.getImage(), movie_img.getWidth(), movie_img.getHeight());
				}
			} else {
				if (NetworkUtil.getNetworkState(mContext) == 0) {
					Toast.makeText(mContext, "Sorry,未检测到网络，请检查", Toast.LENGTH_SHORT).show();
				}
				fb.display(movie_img, pi.getImage(), movie_img.getWidth(), movie_img.getHeight());
			}
			container.addView(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Recycling is keyed by position, and the entry is removed from bmap, so returning to this
		// page decodes the file again.
		container.removeView((View) object);
		Bitmap bitmap = bmap.get(position);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bmap.remove(position);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return (view == object);
	}

	// about movie
	public class AboutListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads mList live, so the count changes as soon as excuteJson refills it and
			// notifies.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated only when none is offered, and its TextView
			// is cached in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.moviename_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_movie_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mName.setText(mList.get(position).getName());
			return convertView;
		}
	}

	class ViewHolder {
		TextView mName;
	}

	public void getTjMovie() {
		// A non-null cached string for GETABOUT plus movieid is parsed directly; only a null
		// result triggers the POST with movieid.
		String cacheMovielist = ConfigCache.getUrlCache(AppConfig.GETABOUT+movieid, 3600000, 3600000);
		if (cacheMovielist == null) {
			AjaxParams params = new AjaxParams();
			params.put("movieid", movieid);
			fh.post(AppConfig.GETABOUT, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object response) {
					super.onSuccess(response);
					// No failure callback is overridden, so a failed request leaves mList as it
					// was.
					excuteJson(response.toString(), true);
				}
			});
		} else {
			excuteJson(cacheMovielist, true);
		}
	}

	/**
	 * Expects an object with an int "status" and a "movies" array, and only status 1 replaces the
	 * list. A missing key throws JSONException, which is only logged; entries parsed before that
	 * point stay in mList and the adapter is not notified.
	 */
	public void excuteJson(String json, boolean isclear) {
		try {
			JSONObject result = new JSONObject(json);
			int status = result.getInt("status");
			if (status == 1) {
				// Cleared first so that a repeated call replaces the list rather than appending to
				// it.
				mList.clear();
				JSONArray list = result.getJSONArray("movies");
				for (int i = 0; i < list.length(); i++) {
					MovieInfo mi = new MovieInfo();
					JSONObject obj = list.getJSONObject(i);
					mi.setId(obj.getString("id"));
					mi.setName(obj.getString("name"));
					mi.setAuthor(obj.getString("author"));
					mi.setActor(obj.getString("actor"));
					mi.setIntro(obj.getString("intro"));
					mi.setBpic(obj.getString("bpic"));
					mi.setSpic(obj.getString("spic"));
					// The JSON key here is "tags", plural, while the setter is setTag.
					mi.setTag(obj.getString("tags"));
					mi.setZoneid(obj.getString("zoneid"));
					mi.setScore(obj.getString("score"));
					mi.setShowtime(obj.getString("showtime"));
					mList.add(mi);
				}
				alAdapter.notifyDataSetChanged();
				Logger.info("相关电影请求完毕：" + mList.size());
			}
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		}
	}
}

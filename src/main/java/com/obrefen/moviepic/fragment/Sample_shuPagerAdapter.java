/*
 * Pages through a movie's pictures in a ViewPager, one zoomable image per page, and turns the page
 * at the last index of pList into an end page instead of a picture. For picture pages,
 * instantiateItem looks for the file in the movie's folder on external storage and decodes it,
 * falling back to FinalBitmap loading the image URL. Bitmaps decoded from files are kept in bmap
 * by position so destroyItem can recycle them when the page is removed. The end page shows a
 * random ad, buttons that clear the downloaded movie or go back, and a related-movies list;
 * getTjMovie fills that list through excuteJson into mList, which AboutListAdapter reads.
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

/**
 * 滚动浏览照片使用适配器
 */
public class Sample_shuPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<PicInfo> pList;
	private LayoutInflater mInflater;
	private FinalHttp fh = null;
	private FinalBitmap fb = null;
	/**
	 * Holds only bitmaps decoded from local files, keyed by page position; images loaded through
	 * FinalBitmap are never recorded here, so destroyItem does not recycle them.
	 */
	private Map<Integer, Bitmap> bmap = new HashMap<Integer, Bitmap>();
	/**
	 * Reassigned each time the end page is instantiated, and excuteJson notifies it, so it must be
	 * set before any parse runs.
	 */
	private AboutListAdapter alAdapter = null;
	private ListView mListview = null;
	private String movieid;
	/**
	 * Related movies for the end page, shared by excuteJson, AboutListAdapter and the row click
	 * handler, which indexes it by row position.
	 */
	ArrayList<MovieInfo> mList = new ArrayList<MovieInfo>();

	/**
	 * mid names the movie's folder under AppConfig.MOVIESDIR and is also the key for deleting its
	 * download record and for the related-movies request; the HTTP and bitmap loaders are taken
	 * from AppManager rather than created here.
	 */
	Sample_shuPagerAdapter(Context context, ArrayList<PicInfo> list, String mid) {
		this.mContext = context;
		bmap.clear();
		pList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = AppManager.getInstance(mContext).getFb();
		fh = AppManager.getInstance(mContext).getFh();
		this.movieid = mid;
	}

	@Override
	public int getCount() {
		// The count includes the end page, which takes the last index.
		return pList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated layout itself as the page key, so identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {

		View imageLayout = null;
		// Only the last position builds the end page; with a one-element list the only page shown
		// is the end page.
		if (position == pList.size() - 1) {
			imageLayout = mInflater.inflate(R.layout.last_item_shu, container,
					false);
			ArrayList<AdInfo> adbList = AppApplication.getInstance()
					.getAdbList();
			// With no ads loaded, the ad views keep their layout defaults and get no click
			// handlers, while delete, back and the related list are still wired.
			if (adbList.size() > 0) {
				final AdInfo adinfo = adbList.get(UtilsTools
						.getRandomInt(adbList.size()));
				ImageView ad_icon = (ImageView) imageLayout
						.findViewById(R.id.ad_icon);
				fb.display(ad_icon, adinfo.getIcon());
				TextView tv_name = (TextView) imageLayout
						.findViewById(R.id.ad_name);
				tv_name.setText(adinfo.getName());
				TextView tv_author = (TextView) imageLayout
						.findViewById(R.id.ad_author);
				tv_author.setText(adinfo.getCompany());
				TextView tv_intro = (TextView) imageLayout
						.findViewById(R.id.ad_intro);
				tv_intro.setText(adinfo.getIntro());

				TextView ad_btn1 = (TextView) imageLayout
						.findViewById(R.id.tv_adbtn1);
				ad_btn1.setText(adinfo.getOpen_url_title());

				LinearLayout lly_addown = (LinearLayout) imageLayout
						.findViewById(R.id.lly_addown);
				lly_addown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(adinfo.getOpen_url());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}
				});

				LinearLayout lly_adinfo = (LinearLayout) imageLayout
						.findViewById(R.id.lly_adinfo);
				lly_adinfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opening the ad detail also finishes the host activity, so going back
						// from it does not return to the pager.
						Intent intent = new Intent(mContext, AdIntroActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("adinfo", adinfo);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						((Activity) mContext).finish();
					}
				});
			}

			LinearLayout lly_del = (LinearLayout) imageLayout
					.findViewById(R.id.lly_addel);
			lly_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download record is deleted only after the folder deletion reports
					// success, and the activity closes in that branch only when exactly one row
					// was deleted.
					if (FileUtils.DeleteMovieDir(movieid)) {
						long res = DBHelper.getInstance(mContext).delDownInfo(
								movieid);
						if (res == 1L) {
							((Activity) mContext).finish();
							Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT)
								.show();
						((Activity) mContext).finish();
					}
				}
			});

			LinearLayout lly_backmenu = (LinearLayout) imageLayout
					.findViewById(R.id.lly_backtomenu);
			lly_backmenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) mContext).finish();
				}
			});

			// Both fields are overwritten on every end-page instantiation, so they always refer to
			// the most recently built end page.
			mListview = (ListView) imageLayout.findViewById(R.id.amovie_list);
			alAdapter = new AboutListAdapter();
			mListview.setAdapter(alAdapter);
			// Runs after alAdapter is assigned above, because excuteJson calls
			// notifyDataSetChanged on it.
			getTjMovie();// 获取相关推荐

			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This position is the row in the related list, shadowing the page position.
					MovieInfo mi = mList.get(position);
					Intent intent = new Intent(mContext, MovieIntroActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("movieinfo", mi);
					bundle.putString("tuijian", "tuijian");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			});
			container.addView(imageLayout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		} else {
			imageLayout = mInflater.inflate(R.layout.movie_item, container,
					false);
			PhotoView movie_img = (PhotoView) imageLayout
					.findViewById(R.id.movie_img);

			movie_img
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

						@Override
						public void onViewTap(View view, float x, float y) {
							((ViewPager_shuActivity) mContext).touchview();
						}
					});

			PicInfo pi = pList.get(position);
			// Local path is storage root + MOVIESDIR + movie id + "/" + the last URL segment; an
			// image ending in "/b/123.jpg" is looked up as that folder plus "123.jpg".
			String fileDirPath = Environment.getExternalStorageDirectory()
					.getPath() + AppConfig.MOVIESDIR + movieid + "/";
			String filename = pi.getImage().substring(
					pi.getImage().lastIndexOf("/") + 1);
			if (FileUtils.isExists(fileDirPath + filename)) {
				Bitmap bitmap = FileUtils.getLoacalBitmap(fileDirPath
						+ filename);
				if (bitmap != null) {
					movie_img.setImageBitmap(bitmap);
					bmap.put(position, bitmap); // 记录使用的bitmap
				} else {
					// A file that exists but fails to decode is handled like a missing one: warn
					// when offline, then load from the URL.
					if (NetworkUtil.getNetworkState(mContext) == 0) {
						Toast.makeText(mContext, "Sorry,未检测到网络，请检查",
								Toast.LENGTH_SHORT).show();
					}
					fb.display(movie_img, pi.getImage(), movie_img.getWidth(),
							movie_img.getHeight());
				}
			} else {
				if (NetworkUtil.getNetworkState(mContext) == 0) {
					Toast.makeText(mContext, "Sorry,未检测到网络，请检查",
							Toast.LENGTH_SHORT).show();
				}
				fb.display(movie_img, pi.getImage(), movie_img.getWidth(),
						movie_img.getHeight());
			}
			container.addView(imageLayout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		return imageLayout;
	}

	/**
	 * 释放内存
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The view is removed before its bitmap is recycled, and only positions recorded in bmap
		// are touched.
		Bitmap bitmap = bmap.get(position);
		if (bitmap != null && !bitmap.isRecycled()) {
			// 回收并移除记录
			bitmap.recycle();
			bmap.remove(position);
		}
	}

	// 获取相关电影
	public void getTjMovie() {
		// The cache key joins the related-movies URL and the movie id; both limits are 3,600,000
		// ms, and a hit skips the network entirely.
		String cacheMovielist = ConfigCache.getUrlCache(AppConfig.GETABOUT
				+ movieid, 3600 * 1000, 3600 * 1000);// 缓存一小时
		if (cacheMovielist == null) {
			AjaxParams params = new AjaxParams();
			params.put("movieid", movieid);
			// Only success is handled, and the reply is not stored in the cache here; a failed
			// request leaves mList as it was.
			fh.post(AppConfig.GETABOUT, params, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					excuteJson(t.toString(), true);
				}
			});
		} else {
			excuteJson(cacheMovielist, true);
		}
	}

	/**
	 * When status is 1, mList is always cleared and rebuilt; any other status leaves it unchanged.
	 * A missing field throws JSONException mid-loop after the clear, leaving the movies parsed so
	 * far without a notify.
	 */
	public void excuteJson(String json, boolean isclear) {
		try {
			JSONObject result = new JSONObject(json);
			int status = result.getInt("status");
			if (status == 1) {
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

	/**
	 * Row views show only the movie name; getItemId is just the row index.
	 */
	public class AboutListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			View view = convertView;
			ViewHolder viewHolder = null;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only on first
			// inflation.
			if (view == null) {
				view = mInflater.inflate(R.layout.moviename_item, parent, false);
				viewHolder = new ViewHolder();

				viewHolder.mName = (TextView) view
						.findViewById(R.id.tv_movie_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.mName.setText(mList.get(position).getName());
			return view;
		}
	}

	class ViewHolder {
		TextView mName;
	}

}

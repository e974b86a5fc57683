/*
 * Pages through an ad's full-screen pictures, showing every position but the last as a zoomable
 * PhotoView and the last as a summary card of the AdInfo. The card's controls open the ad's URL,
 * open AdIntroActivity with the ad attached, or close the screen; taps on a picture go to the
 * host's touchview. Click handlers cast the context to AdViewPagerActivity, so that must be what
 * is passed in.
 */
package com.obrefen.moviepic.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrefen.bean.AdInfo;
import com.obrefen.bean.PicInfo;
import com.obrefen.manager.AppManager;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.weight.photoview.PhotoView;
import com.obrefen.moviepic.weight.photoview.PhotoViewAttacher;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/** 看大图过程中显示 
 * 
 */
public class AdSamplePagerAdapter extends PagerAdapter {

	// 数据 看图的
	private ArrayList<PicInfo> pList;
	private FinalBitmap fb = null;

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Bitmaps keyed by page position; destroyItem recycles the entry for a position and removes
	 * it.
	 */
	private Map<Integer, Bitmap> bmap = new HashMap<Integer, Bitmap>();
	private AdInfo mAdInfo = null;

	/**
	 * Package-private, so only classes in this package build it; the PicInfo list is kept as
	 * passed and its size sets the page count.
	 */
	AdSamplePagerAdapter(Context context, ArrayList<PicInfo> list, AdInfo adinfo) {
		mContext = context;
		bmap.clear();
		pList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = AppManager.getInstance(mContext).getFb();

		mAdInfo = adinfo;
	}

	@Override
	public int getCount() {
		return pList.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View view = null;// return的view
		Logger.error("position:" + position);
		// 如果是最后一张图，显示应用推荐的图片
		if (position == pList.size() - 1) {
			// The last position always gets the card, so the PicInfo at the last index is never
			// shown: with 4 entries, positions 0 to 2 show pictures and 3 shows the card.
			view = mInflater.inflate(R.layout.last_item, container, false);
			
			final AdInfo adinfo = mAdInfo;
			
			// 图标啊
			ImageView ad_icon = (ImageView) view.findViewById(R.id.ad_icon);
			fb.display(ad_icon, adinfo.getIcon());
			// 名称
			TextView tv_name = (TextView) view.findViewById(R.id.ad_name);
			tv_name.setText(adinfo.getName());
			// 作者
			TextView tv_author = (TextView) view.findViewById(R.id.ad_author);
			tv_author.setText(adinfo.getCompany());
			// 简介
			TextView tv_intro = (TextView) view.findViewById(R.id.ad_intro);
			tv_intro.setText(adinfo.getIntro());

			// 头部删除
			LinearLayout lly_del = (LinearLayout) view
					.findViewById(R.id.lly_addel);
			// The delete header is hidden and its click listener does nothing.
			lly_del.setVisibility(View.GONE);
			lly_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// btn
			TextView ad_btn1 = (TextView) view.findViewById(R.id.tv_adbtn1);
			// The button text comes from open_url_title, and lly_addown opens open_url in an
			// ACTION_VIEW intent.
			ad_btn1.setText(adinfo.getOpen_url_title());

			LinearLayout lly_addown = (LinearLayout) view
					.findViewById(R.id.lly_addown);
			lly_addown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(adinfo.getOpen_url());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				}
			});
			LinearLayout lly_adinfo = (LinearLayout) view
					.findViewById(R.id.lly_adinfo);
			lly_adinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The ad goes along as a Serializable extra under "adinfo", and the pager
					// activity is then finished so that Back does not return to it.
					Intent intent = new Intent(mContext, AdIntroActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("adinfo", adinfo);
					intent.putExtras(bundle);
					mContext.startActivity(intent);

					((AdViewPagerActivity) mContext).finish();
				}
			});

			// 返回首页
			LinearLayout lly_backmenu = (LinearLayout) view
					.findViewById(R.id.lly_backtomenu);
			lly_backmenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((AdViewPagerActivity) mContext).finish();
				}
			});

			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

		} else {
			view = mInflater.inflate(R.layout.movie_item, container, false);
			PhotoView movie_img = (PhotoView) view.findViewById(R.id.movie_img);
			movie_img
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {
							// 点击空白地方
							((AdViewPagerActivity) mContext).touchview();
						}
					});
			PicInfo pi = pList.get(position);
			// A state of 0 means no connection; the toast then shows each time a picture page is
			// built, but loading the image is still tried.
			int netState = NetworkUtil.getNetworkState(mContext);
			if (netState == 0) {
				// 网络无连接
				Toast.makeText(mContext, "Sorry,未检测到网络，请检查", Toast.LENGTH_SHORT)
						.show();
			}
			fb.display(movie_img, pi.getImage(), movie_img.getWidth(),
					movie_img.getHeight());
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is removed first; a stored bitmap is recycled only if it has not been already,
		// and its entry is dropped so it is never recycled twice.
		container.removeView((View) object);
		// 回收该位置的位图
		Bitmap bitmap = bmap.get(position);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bmap.remove(position);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Only checks whether a file exists at the path; nothing is read.
	 */
	public boolean isExists(String filePath) {
		File imgFile = new File(filePath);
		return imgFile.exists();
	}
}

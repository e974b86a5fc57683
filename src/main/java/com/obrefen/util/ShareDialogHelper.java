/*
 * Shows a share sheet at the bottom of the screen and hands the chosen target to the Umeng social
 * share API. show and showWithIcon each build a fresh dialog and set its title from an optional
 * HTML string. Each then fills the dialog's grid with seven platform icons through setupIconGrid
 * and attaches a click handler; a tap on cell i shares to platforms[i] and closes the dialog.
 * shareMovie and shareVideo turn a movie or video bean into text, image, link and title, then call
 * show.
 */
package com.obrefen.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.OfficialVideoBean;
import com.obrefen.bean.ShareIconInfo;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

public class ShareDialogHelper {
	private TextView titleView;
	private GridView gridView;
	/**
	 * The single instance keeps the latest dialog's title view and grid in fields, so the bind
	 * methods act on whichever dialog was set up last.
	 */
	private static ShareDialogHelper instance;
	private ArrayList iconList;
	private CommonAdapter<ShareIconInfo> adapter;
	private ShareIconInfo iconInfo;
	/**
	 * platforms, iconResIds and iconNames are parallel. The grid is built from iconResIds, so
	 * index i must name the same target in all three, and the arrays must keep equal lengths or
	 * platforms[position] goes out of range.
	 */
	final SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL };
	final int[] iconResIds = { R.mipmap.share_wechat,
			R.mipmap.share_pengyouquan, R.mipmap.share_weibo, R.mipmap.share_qq,
			R.mipmap.share_qqzone, R.mipmap.share_douban, R.mipmap.share_mail };
	final String[] iconNames = { "", "", "", "qq", "", "", "" };

	private ShareDialogHelper() {

	}

	public static ShareDialogHelper getInstance() {
		if (instance == null)
			instance = new ShareDialogHelper();
		return instance;
	}

	public void show(final Activity activity, final String text,
					 final String imageUrl, final String url, final String title,
					 String diyTitle, final UMShareListener shareListener) {
		// The dialog is a local set to null, so the check below always passes and each call
		// creates and shows a separate dialog.
		Dialog shareDialog = null;
		if (null == shareDialog) {
			// Pass Android Context and theme
			shareDialog = new Dialog(activity, R.style.dialog_coin);
			shareDialog.setContentView(R.layout.diyshareview);
		}
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		titleView = (TextView) shareDialog.findViewById(R.id.tv_sharetitle);
		// diyTitle is rendered as HTML; when ApiUtils.isFilledValue rejects it, the header text is
		// cleared.
		if (ApiUtils.isFilledValue(diyTitle))
			this.titleView.setText(Html.fromHtml(diyTitle));
		else
			titleView.setText("");
		gridView = (GridView) shareDialog.findViewById(R.id.gv_normalshare);
		// The grid field has to be looked up before these two calls, since both work on gridView.
		setupIconGrid(activity);
		bindShareClicks(shareDialog, activity, text, imageUrl, url, title,
				shareListener);

		if (!shareDialog.isShowing())
			shareDialog.show();
	}

	public void showWithIcon(final Activity activity, final String text,
							 final int iconid, final String url, final String title,
							 String diyTitle, final UMShareListener shareListener) {
		Dialog shareDialog = null;
		if (null == shareDialog) {
			// Pass Android Context and theme
			shareDialog = new Dialog(activity, R.style.dialog_coin);
			shareDialog.setContentView(R.layout.diyshareview);
		}
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		titleView = (TextView) shareDialog.findViewById(R.id.tv_sharetitle);
		if (ApiUtils.isFilledValue(diyTitle))
			this.titleView.setText(Html.fromHtml(diyTitle));
		else
			titleView.setText("");
		gridView = (GridView) shareDialog.findViewById(R.id.gv_normalshare);
		setupIconGrid(activity);
		bindShareClicksWithIcon(shareDialog, activity, text, iconid, url, title,
				shareListener);

		if (!shareDialog.isShowing())
			shareDialog.show();
	}

	public void bindShareClicks(final Dialog shareDialog,
								final Activity activity, final String text, final String imageUrl,
								final String url, final String title, final UMShareListener shareListener) {
		// 网格事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The same title, text, link and image go to every platform; only the platform
				// changes with the tapped position, and the listener receives the share result.
				UMShareAPI.get(activity).doShare(
						activity,
						new ShareAction(activity)
								.withTitle(title)
								.withText(text)
								.setPlatform(platforms[position])
								.withTargetUrl(url)
								.withMedia(new UMImage(activity, imageUrl))
								.setListenerList(shareListener), shareListener);
				// Closes the sheet once the share has been handed to the SDK.
				if (shareDialog.isShowing())
					shareDialog.cancel();

			}
		});
	}

	public void bindShareClicksWithIcon(final Dialog shareDialog,
								final Activity activity, final String text, final int iconid,
								final String url, final String title, final UMShareListener shareListener) {
		// 网格事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Matches bindShareClicks except that the UMImage is built from a resource id
				// instead of an image URL.
				UMShareAPI.get(activity).doShare(
						activity,
						new ShareAction(activity)
								.withTitle(title)
								.withText(text)
								.setPlatform(platforms[position])
								.withTargetUrl(url)
								.withMedia(new UMImage(activity, iconid))
								.setListenerList(shareListener), shareListener);
				if (shareDialog.isShowing())
					shareDialog.cancel();

			}
		});
	}

	/**
	 * 分享电影
	 * 
	 * @param activity
	 * @param movieInfo
	 */
	public void shareMovie(final Activity activity, final MovieInfo movieInfo,
						   String shareType, String diytitle, final UMShareListener umShareListener) {

		String text = movieInfo.subtitle;
		String url = AppConstants.EMPTY_AR;
		// shareType is only read when orkey is non-empty, and must then be non-null. For example,
		// orkey "abc" with type "movie" gives URL_MOVIE_SHARE_PREFIX + "abc"; any other type
		// prefixes EMPTY_AG_2, and an empty orkey leaves EMPTY_AR.
		if (!TextUtils.isEmpty(movieInfo.orkey)) {
			if (shareType.equals("movie"))
				url = AppConstants.URL_MOVIE_SHARE_PREFIX + movieInfo.orkey;
			else
				url = AppConstants.EMPTY_AG_2 + movieInfo.orkey;
		}

		show(activity, text, movieInfo.bpic, url, movieInfo.name, diytitle, umShareListener);
	}

	/**
	 * 分享短视频
	 * 
	 * @param activity
	 * @param video
	 */
	public void shareVideo(final Activity activity,
						   final OfficialVideoBean video, String shareType, String diytitle, final UMShareListener umShareListener) {

		String text = video.subtitle;
		String url = video.share_url;
		// The subtitle must be non-null; a 45-character subtitle is cut to characters 0 through
		// 29, while one of 30 or fewer is kept whole.
		if (text.length() > 30)
			text = text.substring(0, 30);
		

		// diytitle is passed as the share title and the dialog header gets "", so the sheet for a
		// video shows a blank header.
		show(activity, text, video.spic, url, diytitle, "",
				umShareListener);
	}

	/**
	 * 初始化分享图标
	 * 
	 * @param activity
	 */
	private void setupIconGrid(final Activity activity) {
		// A new list and adapter are built on every call, so icons never pile up across dialogs;
		// the shared iconInfo field ends up pointing at the last entry.
		iconList = new ArrayList();
		for (int i = 0; i < iconResIds.length; i++) {
			iconInfo = new ShareIconInfo();
			iconInfo.icon = iconResIds[i];
			iconInfo.name = iconNames[i];

			iconList.add(iconInfo);
		}
		// 实例化CommonAdapter
		adapter = new CommonAdapter<ShareIconInfo>(activity, iconList,
				R.layout.share_item) {

			@Override
			public void convert(ViewHolder holder, ShareIconInfo item,
								final int position) {
				// convert hands each cell to bindItem, which sets that cell's icon image and name
				// from the ShareIconInfo at its position.
				bindItem(holder, item, position);
			}

			public void bindItem(final ViewHolder holder,
								 ShareIconInfo iconInfo, final int position) {
				holder.setImageResource(R.id.iv_type, iconInfo.icon);
				holder.setText(R.id.tv_typename, iconInfo.name);
			}

		};
		// 绑定适配器
		gridView.setAdapter(adapter);
	}
}

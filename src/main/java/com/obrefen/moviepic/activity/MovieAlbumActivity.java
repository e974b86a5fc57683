/*
 * Shows one album from the V3MovieInfo passed as "movieinfo": its header, poster, maker, badge and
 * collected state, followed by a grid of its movies loaded in pages. loadMovies builds a cache key
 * from topicCommand, baseTime and the album id. On a cache hit it parses the stored response at
 * once; on a miss it posts an encoded request. handleMovieResponse appends each page to movieList,
 * caches only the first page, moves baseTime to the last movie's baseTime, and shows "load more"
 * when the total is a multiple of 20. Clicks collect or uncollect, open comments, share through
 * the social SDK, queue every loaded movie for download, or load the next page. Without
 * "movieinfo", only the back layout gets a listener.
 */
package com.obrefen.moviepic.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.obrefen.bean.DownloadItem;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.util.AppUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.bumptech.glide.RequestManager;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.ui.widgets.ObservableScrollView;
import com.obrefen.moviepic.ui.widgets.StickyScrollCallbacks;
import com.obrefen.moviepic.ui.widgets.StickyLayoutListener;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.service.DownService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑详情
 */
public class MovieAlbumActivity extends SwipeActivity implements
		View.OnClickListener {
	/**
	 * Sent as "gmcmd" and also used as the prefix of the page cache key.
	 */
	private String topicCommand = "m_topic_detail";
	private ObservableScrollView scrollView;// 滚动控件
	private LinearLayout topLayout;// 顶部布局
	private LinearLayout bottomLayout;// 底部布局
	private StickyScrollCallbacks scrollController;// 滚动控制器

	Context context = null;
	private LinearLayout backLayout;// 返回按钮
	private LinearLayout collectLayout;// 收藏区域
	private LinearLayout commentsLayout;// 评论区域
	private LinearLayout graphLayout;// 制作者区域
	private LinearLayout shareLayout;// 分享区域

	private TextView movieNameText; // 电影名

	private TextView tagLineText; // 口号
	private ImageView posterImage;// 电影海报
	private TextView firstInfoText;// 电影信息1
	private TextView secondInfoText;// 电影信息2
	TextView thirdInfoText;// 电影信息3
	private TextView subtitleText;// 副标题
	private TextView descriptionText;// 简介
	private TextView releaseText;// 上映
	private LinearLayout downloadAllLayout;// 全部下载布局
	private TextView downloadAllText;// 全部下载文字

	private LinearLayout loadMoreLayout;

	private TextView hintText;

	private ImageView graphImage;// 制作者头像
	private TextView graphNameText;// 制作者名称
	private ImageView badgeImage;// 制作者标识
	private ImageView tagImage;// 标签

	private NoScrollGridView gridView = null;// 显示专辑列表的gridview
	private MovieAdapter adapter = null;// 专辑列表的适配器

	/**
	 * Holds V3MovieInfo items across all loaded pages; the adapter is built on this same list, so
	 * notifyDataSetChanged shows appended pages.
	 */
	ArrayList movieList = new ArrayList();// 专辑列表的数据

	V3MovieInfo movieInfo = null;// 上一个界面传递的movieinfo实例
	// 图片加载器
	private RequestManager imageLoader = null;

	/**
	 * "0" marks the first page; after each page it holds the last movie's baseTime, which is sent
	 * as "basetime" and forms part of the cache key.
	 */
	private String baseTime = "0";
	/**
	 * Sent as "limit"; handleMovieResponse's check for a multiple of 20 assumes full pages of this
	 * size.
	 */
	private String pageLimit = "20";

	private UMImage shareImage = null;// 微信和QQ上面的分享图标
	/**
	 * Built on the first share tap and reused for later taps; its listener is unregistered in
	 * onDestroy.
	 */
	private UMSocialService shareService = null;
	private ShareListener shareListener = null;
	ImageView collectIcon;

	private QQShareContent qqShareContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903077);

		context = this;

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		// When this is null, only the back layout is wired; every other view field stays null and
		// loadMovies is never called.
		movieInfo = (V3MovieInfo) getIntent().getParcelableExtra("movieinfo");

		if (movieInfo == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
		} else {
			scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);// 滚动控件
			topLayout = (LinearLayout) findViewById(R.id.top_layout);// 顶部布局
			bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);// 底部布局
			scrollController = new StickyScrollCallbacks(topLayout, bottomLayout,
					scrollView);// 滚动控制器
			scrollView.setCallbacks(scrollController);
			scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
					new StickyLayoutListener(topLayout, bottomLayout,
							scrollView, scrollController));

			movieNameText = (TextView) findViewById(R.id.movie_name_text);
			movieNameText.setText(movieInfo.name);

			tagLineText = (TextView) findViewById(R.id.tag_line_text);
			tagLineText.setText(movieInfo.tagLine);

			imageLoader = CacheManager.getInstance(context).getImageLoader();
			posterImage = (ImageView) findViewById(R.id.poster_image);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) posterImage
					.getLayoutParams();
			// Keeps the poster at a 640:460 ratio of the screen width; for a width of 1080 px the
			// height is 1080*460/640 = 776 after integer division.
			layoutParams.height = width * 460 / 640;
			layoutParams.width = width;
			posterImage.setLayoutParams(layoutParams);
			imageLoader.load(movieInfo.poster).placeholder(2130837555).into(posterImage);

			firstInfoText = (TextView) findViewById(R.id.first_info_text);
			firstInfoText.setText(movieInfo.info.firstLine);

			secondInfoText = (TextView) findViewById(R.id.second_info_text);
			secondInfoText.setText(movieInfo.info.secondLine);

			thirdInfoText = (TextView) findViewById(R.id.third_info_text);
			thirdInfoText.setText(movieInfo.info.thirdLine);

			descriptionText = (TextView) findViewById(R.id.description_text);
			descriptionText.setText(movieInfo.description);

			releaseText = (TextView) findViewById(R.id.release_text);
			releaseText.setText(movieInfo.releaseInfo);

			downloadAllText = (TextView) findViewById(R.id.download_all_text);

			subtitleText = (TextView) findViewById(R.id.subtitle_text);
			subtitleText.setText(movieInfo.subTitle);

			hintText = (TextView) findViewById(R.id.hint_text);

			loadMoreLayout = (LinearLayout) findViewById(R.id.load_more_layout);
			loadMoreLayout.setOnClickListener(this);

			commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
			commentsLayout.setOnClickListener(this);

			collectLayout = (LinearLayout) findViewById(R.id.collect_layout);
			collectLayout.setOnClickListener(this);

			shareLayout = (LinearLayout) findViewById(R.id.share_layout);
			shareLayout.setOnClickListener(this);

			downloadAllLayout = (LinearLayout) findViewById(R.id.download_all_layout);
			downloadAllLayout.setOnClickListener(this);

			graphNameText = (TextView) findViewById(R.id.graph_name_text);
			// graphMakers may be empty; the name is set only when it holds at least one entry.
			if (movieInfo.graphMakers != null && movieInfo.graphMakers.size() > 0) {
				graphNameText.setText(((GraphMaker) movieInfo.graphMakers.get(0)).name);
			}

			graphLayout = (LinearLayout) findViewById(R.id.graph_layout);
			graphLayout.setOnClickListener(this);
			graphImage = (ImageView) findViewById(R.id.graph_image);
			if (movieInfo.graphMakers != null && movieInfo.graphMakers.size() > 0) {
				imageLoader.load(((GraphMaker) movieInfo.graphMakers.get(0)).avatar).placeholder(2130837943).into(graphImage);
			}
			badgeImage = (ImageView) findViewById(R.id.badge_image);

			collectIcon = (ImageView) findViewById(R.id.collect_icon);
			// The collected state comes from the local database and decides which way the collect
			// tap asks to switch.
			if (DatabaseHelper.getInstance(context).isCollected(movieInfo.id)) {
				movieInfo.collected = true;
				collectIcon.setImageResource(2130837978);
			} else {
				movieInfo.collected = false;
			}

			// Only levels "1" and "2" show a badge; any other value, or no maker, hides it.
			if (movieInfo.graphMakers == null || movieInfo.graphMakers.size() == 0) {
				badgeImage.setVisibility(View.GONE);
			} else if (((GraphMaker) movieInfo.graphMakers.get(0)).level.equals("1")) {
				badgeImage.setImageResource(2130838701);
				badgeImage.setVisibility(View.VISIBLE);
			} else if (((GraphMaker) movieInfo.graphMakers.get(0)).level.equals("2")) {
				badgeImage.setImageResource(2130838702);
				badgeImage.setVisibility(View.VISIBLE);
			} else {
				badgeImage.setVisibility(View.GONE);
			}

			tagImage = (ImageView) findViewById(R.id.tag_image);
			// An empty tagFlag leaves tagImage as the layout defines it; "0" hides it and any
			// other value shows it.
			if (!TextUtils.isEmpty(movieInfo.tagFlag)) {
				if (movieInfo.tagFlag.equals("0")) {
					tagImage.setVisibility(View.GONE);
				} else {
					tagImage.setVisibility(View.VISIBLE);
				}
			}

			gridView = (NoScrollGridView) findViewById(R.id.movie_grid_view);

			// The adapter is created on the still-empty movieList before the first load, so later
			// pages only need notifyDataSetChanged.
			adapter = new MovieAdapter(context, movieList);

			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new MovieItemClickListener(this));

			loadMovies();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finishWithAnimation();
			break;
		case R.id.graph_layout:
			if (movieInfo.graphMakers != null && movieInfo.graphMakers.size() > 0) {
				HttpUtil.showGraphMaker(context, (GraphMaker) movieInfo.graphMakers.get(0));
			}
			break;
		case R.id.collect_layout:
			// 收藏
			HttpUtil.collect(context, AppUtils.ContentType.ALBUM.getCode(), movieInfo.id,
					!movieInfo.collected, new CollectCallback(this));
			break;
		case R.id.comments_layout:
			// 查看专辑评论
			Intent intent = new Intent(context, TopicCommentsActivity.class);
			Bundle bundle = new Bundle();
			// TopicCommentsActivity receives the album under "mi" along with "isShu" set to 1.
			bundle.putParcelable("mi", movieInfo);
			bundle.putInt("isShu", 1);
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		case R.id.share_layout:
			// 分享
			if (shareService == null) {
				shareService = UMServiceFactory.getUMSocialService(movieInfo.id);
				shareListener = new ShareListener(this);
				shareService.registerListener(shareListener);
				// replace copies the name and subtitle literally.
				String shareContent = AppConfig.SHARE_C.replace("#电影名#",
						movieInfo.name);
				// With a linkId, the subtitle fills "#sub_title#"; without one, the placeholder is
				// removed. replaceAll reads its first argument as a regex, and these placeholders
				// contain no special characters.
				if (!TextUtils.isEmpty(movieInfo.linkId)) {
					shareContent = shareContent.replace("#sub_title#",
							movieInfo.subTitle);
				} else {
					shareContent = shareContent.replaceAll("#sub_title#", "");
				}

				if (!TextUtils.isEmpty(movieInfo.linkId)) {
					shareContent = shareContent.replaceAll("#电影链接#",
							new StringBuilder().append(AppConfig.RKEY_URL)
									.append(movieInfo.linkId).toString());
				} else {
					// Without a link, the whole "观看：#电影链接#" fragment is removed, label included,
					// not just the placeholder.
					shareContent = shareContent.replaceAll("观看：#电影链接#", "");
				}

				shareService.setShareContent(shareContent);

				shareImage = new UMImage(context, movieInfo.poster);

				shareService.setShareImage(shareImage);

				// The target URL defaults to SHARE_URL and becomes RKEY_URL + linkId when a linkId
				// exists, matching the link put in the text.
				String url = AppConfig.SHARE_URL;
				if (!TextUtils.isEmpty(movieInfo.linkId)) {
					url = new StringBuilder().append(AppConfig.RKEY_URL)
							.append(movieInfo.linkId).toString();
				}

				String title = movieInfo.subTitle;

				// SMS and email use the general share content; the targets below each register a
				// handler and then their own media with title, image and URL.
				SmsHandler sms = new SmsHandler();
				sms.addToSocialSDK();

				EmailHandler email = new EmailHandler();
				email.addToSocialSDK();

				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
						MovieAlbumActivity.this, AppConstants.QQ_APP_ID,
						AppConstants.QQ_APP_KEY);
				qqSsoHandler.addToSocialSDK();

				QQShareContent qqContent = new QQShareContent();
				qqContent.setShareContent(shareContent);
				qqContent.setTitle(title);
				qqContent.setShareImage(shareImage);

				qqContent.setTargetUrl(url);
				shareService.setShareMedia(qqContent);

				QZoneSsoHandler qQZoneSsoHandler = new QZoneSsoHandler(
						MovieAlbumActivity.this, AppConstants.QQ_APP_ID,
						AppConstants.QQ_APP_KEY);
				qQZoneSsoHandler.addToSocialSDK();

				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(shareContent);
				qzone.setTargetUrl(url);
				qzone.setTitle(title);
				qzone.setShareImage(shareImage);
				shareService.setShareMedia(qzone);

				UMWXHandler wxHandler = new UMWXHandler(
						MovieAlbumActivity.this, AppConstants.WEIXIN_APP_ID,
						AppConstants.WEIXIN_APP_SECRET);
				wxHandler.addToSocialSDK();

				wxHandler.setTitle(title);
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(shareContent);

				weixinContent.setTargetUrl(url);
				weixinContent.setShareImage(shareImage);
				shareService.setShareMedia(weixinContent);

				// ---------朋友圈----------
				UMWXHandler circleHandler = new UMWXHandler(
						MovieAlbumActivity.this, AppConstants.WEIXIN_APP_ID,
						AppConstants.WEIXIN_APP_SECRET);
				// This second WeChat handler is switched to Moments, so Moments gets its own
				// CircleShareContent.
				circleHandler.setToCircle(true);
				circleHandler.addToSocialSDK();

				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(shareContent);
				circleMedia.setTitle(title);
				circleMedia.setShareImage(shareImage);
				circleMedia.setTargetUrl(url);
				shareService.setShareMedia(circleMedia);

			}

			// Opens the share panel on every tap, including the first.
			shareService.openShare(this, false);

			break;
		case R.id.download_all_layout:

			// Only movies already loaded into movieList are queued, not later pages.
			for (int m = 0; m < movieList.size(); m++) {

				V3MovieInfo mi = (V3MovieInfo) movieList.get(m);

				// Movies with onlineState 1 get a Toast with their onlineTime and are skipped.
				if (mi.onlineState == 1) {
					Toast.makeText(context,
							new StringBuilder().append(mi.onlineTime).append("上线,敬请期待哦")
									.toString(), Toast.LENGTH_SHORT).show();

					continue;

				}

				DownloadItem item = new DownloadItem();
				item.setMovieId(mi.id);
				item.setMovieName(mi.name);
				item.setDownloadType(0);
				item.setProgress(0);
				try {
					// If serialising fails, the item is still queued, but without its movie JSON.
					item.setMovieJson(HttpUtil.toJson(mi));
				} catch (JSONException e) {
					// 序列化失败时不保存电影数据
				}

				Cursor cursor = DatabaseHelper.getInstance(context).query(
						"select * from downtable where movieid = ?",
						new String[] { mi.id });

				// A movie already in downtable is never inserted again; a Toast appears only while
				// its download is unfinished, and finished ones are passed over silently.
				if (cursor != null && cursor.getCount() > 0) {
					// 已存在

					if (!DatabaseHelper.getInstance(context).isDownloadFinished(mi.id)) {
						Toast.makeText(context,
								"电影:<" + mi.name + ">已在下载队列中",
								Toast.LENGTH_SHORT).show();

					}

				} else {
					// A new download goes into the database, the app-wide map (keyed by movie id)
					// and the list, then DownService is started for that movie id; setPackage
					// limits the intent to this app.
					DatabaseHelper.getInstance(context).insertDownload(item);
					AppApplication.getInstance().getDownloadMap()
							.put(item.getMovieId(), item);

					AppApplication.getInstance().getDownloadList().add(item);

					Intent serviceIntent = new Intent(this, DownService.class);
					serviceIntent.setAction(PrefKeys.serviceAction);
					serviceIntent.putExtra("action", PrefKeys.actionStart);
					serviceIntent.putExtra("movieid", mi.id);
					serviceIntent.setPackage(getPackageName());
					context.startService(serviceIntent);

				}
				
				// The cursor is closed for every movie, including those skipped as already
				// present.
				if(cursor!=null){
					cursor.close();
				}

			}

			// Shown after the loop even when every movie was skipped.
			Toast.makeText(context, "专辑已加入下载列表",
					Toast.LENGTH_SHORT).show();

			break;
		case R.id.load_more_layout:
			loadMovies();

			break;
		}

	}

	private void loadMovies() {
		// Example: for album id "123" on the first page, the key is "m_topic_detail" + "0" + "123"
		// = "m_topic_detail0123".
		String cacheKey = new StringBuilder().append(topicCommand).append(baseTime)
				.append(movieInfo.id).toString();

		String json = CacheUtil.read(cacheKey);

		// On a cache hit, the stored response is handled at once, and the same paging path runs as
		// for a network response.
		if (json == null) {
			// 无缓存
			try {
				JSONObject request = JsonParser.createRequest();
				request.put("gmcmd", topicCommand);
				JSONObject params = new JSONObject();
				params.put("topicid", movieInfo.id);
				params.put("basetime", baseTime);
				params.put("limit", pageLimit);

				// The page parameters are serialised, URL-encoded as UTF-8 and sent as the "gmc"
				// string inside the base request.
				request.put("gmc", URLEncoder.encode(params.toString(), "utf-8"));

				// Any exception while building or posting is swallowed, so nothing loads and no
				// message is shown.
				HttpUtil.post(context, request.toString(), new MovieListCallback(
						MovieAlbumActivity.this));

			} catch (Exception e) {
				// 请求构造失败时不加载
			}
		} else {
			// 有缓存
			handleMovieResponse(json);
		}

	}

	/**
	 * 专辑列表返回
	 */
	public final void handleMovieResponse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			int status = object.getInt("status");

			if (status == 1) {
				// "content" is itself URL-encoded JSON, decoded as UTF-8 and then parsed for its
				// "movies" array.
				String content = URLDecoder.decode(object.getString("content"),
						"utf-8");
				JSONObject contentObj = new JSONObject(content);
				JSONArray movies = contentObj.getJSONArray("movies");

				// An empty page leaves movieList, baseTime and the load-more row unchanged.
				if (movies.length() == 0) {
					Toast.makeText(context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();

				} else {
					ArrayList list = JsonParser.parseMovies(movies);
					movieList.addAll(list);
					// baseTime is still the requested value here, so the first page is saved under
					// the same key loadMovies reads; later pages are always fetched again.
					if (baseTime.equals("0")) {
						CacheUtil.save(json, new StringBuilder().append(topicCommand)
								.append(baseTime).append(movieInfo.id)
								.toString());
					}

					if (movieList.size() > 0) {
						downloadAllText.setText("批量下载("
								+ movieList.size() + "部)");

						// Advancing baseTime after caching means the next loadMovies asks for
						// movies after the last one shown.
						baseTime = ((V3MovieInfo) movieList
								.get(movieList.size() - 1)).baseTime;
					}

					// Example: 20 or 40 movies show the row and 37 hide it; with exactly 40 in
					// total, the next tap returns an empty page and its Toast.
					if (movieList.size() % 20 == 0) {
						loadMoreLayout.setVisibility(View.VISIBLE);
					} else {
						loadMoreLayout.setVisibility(View.GONE);
					}

					// Coming from onCreate the adapter already exists, so this path only refreshes
					// the grid.
					if (adapter == null) {
						adapter = new MovieAdapter(context, movieList);
						gridView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}

			} else {
				// A status other than 1 shows the server's "message" as a long Toast; a missing
				// "message" throws JSONException and nothing is shown.
				String message = object.getString("message");
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// 数据格式错误时忽略
		} catch (UnsupportedEncodingException e) {
			// 编码不支持时忽略
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回上一个界面
	 */
	private void finishWithAnimation() {
		// 退出Activity
		finish();
		// No enter animation is used, and the exit uses this activity's own animation.
		overridePendingTransition(0, 2130968606);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the start and end of each session to the analytics agent, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Only set after the first share tap, so both are null when sharing was never opened.
		if (shareService != null && shareListener != null) {
			shareService.unregisterListener(shareListener);
		}
		super.onDestroy();
	}
}

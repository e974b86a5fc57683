/*
 * Shows the detail page for one picture story, whose id comes from the "weiid" intent extra, and
 * handles the reader's actions on it. onCreate wires the views and calls loadDetail, which uses a
 * cached detail response if there is one and otherwise posts a request. parseDetailJson fills
 * movieInfo and storyList and binds the views, then loads the poptxt lists and the comments. Each
 * of those also reads the cache before going to the network. movieInfo, storyList, baseTime,
 * commentsByPage and poptxtsByPage are shared by the parse methods and the click handlers. Most
 * actions check movieInfo and do nothing useful until a detail parse has succeeded.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import com.obrefen.bean.CommentInfo;
import com.obrefen.bean.FloorInfo;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.PopTextItem;
import com.obrefen.bean.ReadData;
import com.obrefen.bean.TagItem;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.common.CacheManager;
import com.obrefen.manager.AppConfig;
import com.obrefen.util.AppConstants;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.WzmApplication;
import com.obrefen.config.ApiConfig;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.WeiStoryAdapter;
import com.obrefen.moviepic.listener.OnPoptxtListener;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;
import com.obrefen.moviepic.ui.widgets.PinnedSectionNoScrollListView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;
import com.obrefen.util.ActivityUtil;
import com.obrefen.util.BlurUtil;
import com.obrefen.util.CommonUtil;
import com.obrefen.util.NetworkUtil;
import com.obrefen.util.ProgressUtil;
import com.obrefen.util.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微电影详情页
 * 
 */
public class WeiDetailActivity extends SwipeActivity
		implements
			lib.common.core.bitmap.callback.SwipeListener,
			View.OnClickListener,
			OnPoptxtListener {

	static int defaultIndex = -1;

	/**
	 * 打赏数量
	 */
	TextView rewardCountView;

	private TextView pageCountView, readCountView;

	private TextView popHintView;

	/**
	 * 喜欢图标
	 */
	ImageView favoriteIcon;

	/**
	 * 下拉刷新
	 */
	private PullToRefreshScrollView refreshLayout;

	/**
	 * 弹幕输入框的取消按钮
	 */
	private Button cancelButton;

	/**
	 * 打赏对话框
	 */
	private TextView goldPayView, coinPayView, coinBalanceView;

	/**
	 * 海报图、作者头像
	 */
	private ImageView posterView, avatarView;

	/**
	 * 用户名
	 */
	private TextView userNameView;

	/**
	 * 简介
	 */
	private TextView introView;

	/**
	 * 返回按钮
	 */
	private ImageView backButton;

	/**
	 * 作者布局
	 */
	private LinearLayout userLayout;

	/**
	 * 加载中布局
	 */
	LinearLayout loadingLayout;

	/**
	 * 加载失败后的重新加载布局
	 */
	private LinearLayout reloadLayout;

	/**
	 * 举报布局
	 */
	private LinearLayout reportLayout;

	/**
	 * 喜欢布局
	 */
	private LinearLayout likeLayout;

	/**
	 * 评论布局
	 */
	private LinearLayout commentLayout;

	/**
	 * 分享布局
	 */
	private LinearLayout shareLayout;

	/**
	 * 打赏布局
	 */
	private LinearLayout giftLayout;

	/**
	 * 喜欢量
	 */
	TextView likeCountView;

	/**
	 * 评论量
	 */
	private TextView commentCountView;

	/**
	 * Sent as "gmcmd" in the detail request and used with weiId as the detail cache key, so
	 * "w_graph_detail" plus "28" gives "w_graph_detail28".
	 */
	private String detailCmd = "w_graph_detail";

	Context context = null;

	/**
	 * 微电影ID
	 */
	private String weiId = "28";

	/**
	 * Stays null until parseDetailJson gets a status 1 response. The share, comment, like, reward
	 * and report handlers check it before use.
	 */
	WMovieInfo movieInfo = null;

	/**
	 * 故事信息数组
	 */
	private ArrayList storyList = null;

	/**
	 * 故事listView
	 */
	private NoScrollListView storyListView = null;

	/**
	 * 故事adapter
	 */
	WeiStoryAdapter storyAdapter = null;

	/**
	 * 图片加载器
	 */
	private com.bumptech.glide.RequestManager imageLoader = null;

	/**
	 * 标题
	 */
	private TextView titleView = null;

	private Button listButton = null;

	/**
	 * 加载布局隐藏动画
	 */
	private Animation hideAnimation = null;

	/**
	 * The shared client from CacheManager, set in onCreate. sendPoptxt, submitRating and the like
	 * request post through it; the other requests go through HttpUtil.
	 */
	com.loopj.android.http.AsyncHttpClient requestClient = null;

	private CheckBox danmakuCheckBox = null;

	/**
	 * 标签容器
	 */
	private TagLinearLayout tagLayout = null;

	/**
	 * 标签LinearLayout容器
	 */
	private LinearLayout tagContainer = null;

	RelativeLayout tipLayout = null;

	private PinnedSectionNoScrollListView commentListView = null;

	private WeiCommentAdapter commentAdapter = null;

	private Button commentButton = null;

	private ImageView ratingIcon = null, danmakuIcon = null;

	/**
	 * A LinkedHashMap, so pages come back in the order they were put. parseCommentJson stores each
	 * parsed comment list here under pageKey.
	 */
	Map commentsByPage = new LinkedHashMap();

	/**
	 * Nothing shown reassigns this, so every comment parse stores its list under "0" and replaces
	 * the previous one.
	 */
	String pageKey = "0";

	private String defaultType = "1";

	/**
	 * Set from the local database in bindMovieInfo. A tap on the like layout sends a removal when
	 * this is true and a like request when it is false.
	 */
	boolean isFavorite = false;

	/**
	 * The report dialog lists these reasons in this order. submitRating sends its argument plus
	 * one, so index 0 would be sent as type "1" and index 3 as "4".
	 */
	private String[] reportReasons = {"广告", "欺诈", "色情", "其它(反动，暴力...)"};

	AlertDialog reportDialog = null;

	private AlertDialog.Builder reportDialogBuilder = null;

	Dialog danmakuDialog = null;

	EditText danmakuInput = null;

	TextView danmakuCountView = null;

	private Button sendDanmakuButton = null;

	private AlertDialog loginDialog = null;

	private UMImage shareImage = null;

	private UMSocialService socialService = null;

	/**
	 * pageIndexParam, minPage, maxPage, baseTime and limitCount are sent with the poptxt request.
	 * They are also joined, in that order after the movie id, into its cache key.
	 */
	private String pageIndexParam = "0";

	private String minPage = "0";

	private String maxPage = "0";

	/**
	 * "0" marks a first-page load: both parse methods clear their maps first and
	 * refreshCommentList builds a new adapter. It is also part of the comment and poptxt cache
	 * keys.
	 */
	String baseTime = "0";

	private String limitCount = "5";

	/**
	 * Page key from the poptxt response mapped to that page's PopTextItem list. It is handed to
	 * storyAdapter whole.
	 */
	Map poptxtsByPage = new LinkedHashMap();

	EditText goldInput = null;

	Dialog goldDialog = null;

	/**
	 * 发送弹幕
	 */
	static void sendPoptxt(WeiDetailActivity activity, PicInfo picInfo, String content, float px, float py) {
		// Static, taking the activity as a parameter. It needs movieInfo and requestClient already
		// set. The point is sent as two strings, so a px of 0.25f is sent as "0.25".
		// PoptxtSendHandler gets both the activity and the picture so the reply can be tied to
		// that page.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
		params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
		params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
		params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
		params.put("weiid", activity.movieInfo.id);
		params.put("pageindex", picInfo.id);
		params.put("content", content);
		params.put("px", String.valueOf(px));
		params.put("py", String.valueOf(py));
		activity.requestClient.post(ApiConfig.ADD_POPTXT, params, new PoptxtSendHandler(activity, picInfo));
	}

	/**
	 * Called once from onCreate, before any data, to create the adapter. Later it runs after each
	 * comment parse. A first-page parse (baseTime "0") swaps in a fresh adapter; any other page
	 * only notifies the existing one of new rows.
	 */
	private void refreshCommentList() {
		if (commentAdapter == null) {
			commentAdapter = new WeiCommentAdapter(this, context);
			commentListView.setAdapter(commentAdapter);
		} else {
			if (baseTime.equals("0")) {
				commentAdapter = new WeiCommentAdapter(this, context);
				commentListView.setAdapter(commentAdapter);
			} else {
				commentAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Parses a comment list response, whether from the network or the cache. Status 1 rebuilds
	 * commentsByPage, updates the comment button, saves the raw text and refreshes the list.
	 * Status 2 shows the server's "error" text, and any other status changes nothing. A
	 * JSONException is swallowed, so a half-read response leaves whatever was stored before the
	 * failing field.
	 */
	final void parseCommentJson(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int state = jsonObject.getInt("status");

			if (state == 1) {
				// A first-page load drops every earlier page before adding the new one.
				if (baseTime.equals("0")) {
					commentsByPage.clear();
				}

				// When the key is absent nothing is added, so after the clear above the map can
				// stay empty.
				if (jsonObject.has("comments_oo")) {

					ArrayList commentMap = new ArrayList();
					JSONArray jsonArray = jsonObject.getJSONArray("comments_oo");

					for (int indexJ = 0; indexJ < jsonArray.length(); indexJ++) {

						CommentInfo commentBean = new CommentInfo();
						JSONObject commentItemJson = jsonArray.getJSONObject(indexJ);
						commentBean.id = commentItemJson.getString("id");
						commentBean.pageIndex = commentItemJson.getString("page_index");
						commentBean.content = commentItemJson.getString("content");

						commentBean.oo = commentItemJson.getString("oo");
						commentBean.xx = commentItemJson.getString("xx");
						commentBean.alert = commentItemJson.getString("alert");

						commentBean.addTime = commentItemJson.getString("add_time");
						commentBean.showTime = commentItemJson.getString("show_time");

						JSONObject userCommentJson = commentItemJson.getJSONObject("user");
						GraphMaker commentUserBean = new GraphMaker();
						commentUserBean.id = userCommentJson.getString("id");
						commentUserBean.name = userCommentJson.getString("name");
						commentUserBean.avatar = userCommentJson.getString("avatar");
						commentUserBean.sex = userCommentJson.getString("sex");
						commentUserBean.works = userCommentJson.getString("works");
						commentUserBean.belike = userCommentJson.getString("belike");

						commentBean.user = commentUserBean;

						// Floors are read only when the array exists and has at least one entry.
						// Otherwise commentBean.floors keeps whatever CommentInfo starts with.
						if (commentItemJson.has("floors")) {
							JSONArray floorJSONArray = commentItemJson.getJSONArray("floors");
							if (floorJSONArray.length() > 0) {
								ArrayList qlist = new ArrayList();
								for (int indexK = 0; indexK < floorJSONArray.length(); indexK++) {
									FloorInfo questionBean = new FloorInfo();
									JSONObject hotCommentJson = floorJSONArray
											.getJSONObject(indexK);
									questionBean.floorId = hotCommentJson.getString("floor_id");
									questionBean.floorUserId = hotCommentJson.getString("floor_userid");
									questionBean.floorNum = hotCommentJson.getInt("floor_num");
									questionBean.floorUserName = hotCommentJson.getString("floor_user_name");
									questionBean.floorUserSay = hotCommentJson.getString("floor_user_say");
									qlist.add(questionBean);
								}
								commentBean.floors = qlist;
							}
						}
						commentMap.add(commentBean);
					}
					// put replaces any list already stored under the same key rather than
					// appending to it.
					commentsByPage.put(pageKey, commentMap);
				}
				// This counts stored pages, not comments. An empty "comments_oo" array still
				// stores one empty list, so the button is shown.
				if (commentsByPage.size() == 0) {
					commentButton.setVisibility(Button.GONE);
				} else {
					commentButton.setVisibility(Button.VISIBLE);
				}

				// 缓存评论数据
				CacheManager.save(result, ApiConfig.COMMENT_LIST + movieInfo.id
						+ baseTime);
				// Runs last, so a new adapter created for baseTime "0" sees the map as filled
				// above.
				refreshCommentList();
			} else if (state == 2) {
				// Only status 2 is reported to the user; other non-success statuses fall through
				// silently.
				Toast.makeText(context, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * Copies movieInfo into the header views. It also reads the favourite state from the local
	 * database and rebuilds the tag chips. With movieInfo null it does nothing.
	 */
	private void bindMovieInfo() {
		if (movieInfo != null) {
			// A Glide target subclass is used so onImageLoaded runs only after the poster drawable
			// has been set on the view, which the blur step needs.
			imageLoader.load(movieInfo.pic).placeholder(R.drawable.photo_default).into(new GlideDrawableImageViewTarget(this.posterView) {
				@Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) { super.onResourceReady(resource, animation); onImageLoaded(view); }
			});
			imageLoader.load(movieInfo.maker.avatar).placeholder(R.drawable.ic_default_avatar_round).into(avatarView);
			if (movieInfo.maker != null) {
				// maker.sex chooses the rating icon: "1" and "2" each show their own drawable, and
				// any other value hides it.
				if (movieInfo.maker.sex.equals("1")) {
					ratingIcon.setImageResource(R.drawable.ic_rating_sex);
					ratingIcon.setVisibility(ImageView.VISIBLE);
				} else if (movieInfo.maker.sex.equals("2")) {
					ratingIcon.setImageResource(R.drawable.ic_rating_lj);
					ratingIcon.setVisibility(ImageView.VISIBLE);
				} else {
					ratingIcon.setVisibility(ImageView.GONE);
				}
			}

			userNameView.setText(movieInfo.maker.name);// 作者

			titleView.setText(movieInfo.title);// 标题

			// The intro gets a tab and two spaces in front as a first-line indent.
			introView.setText("" + "\t  " + movieInfo.intro);

			// With showTime "12" and totalPage "30" this reads "12 / 30P".
			pageCountView.setText(movieInfo.showTime + " / " + movieInfo.totalPage + "P");
			readCountView.setText("阅读:" + movieInfo.readData.played);
			likeCountView.setText("喜欢" + movieInfo.readData.ding);
			commentCountView.setText("评论" + movieInfo.commentCount);
			rewardCountView.setText("打赏" + movieInfo.readData.gold);

			// The lookup is keyed by weiId from the intent, not by movieInfo.id from the response.
			if (DatabaseHelper.getInstance(this.context).isFavorite(weiId)) {
				isFavorite = true;
				favoriteIcon.setImageResource(R.drawable.ic_star_orange);
			} else {
				isFavorite = false;
				favoriteIcon.setImageResource(R.drawable.ic_star_white);
			}

			if (movieInfo.tags != null && movieInfo.tags.size() > 0) {
				tagContainer.setVisibility(View.VISIBLE);
				// Old chips are removed first so a refresh does not add the same tags twice.
				tagLayout.removeAllViews();
				TagItem tagItem;
				for (int index = 0; index < movieInfo.tags.size(); index++) {
					tagItem = (TagItem) movieInfo.tags.get(index);
					TextView tagView = new TextView(context);
					tagView.setText(tagItem.name);

					// Only tags of type "1" get the yellow rounded background; the others have
					// none.
					if (tagItem.type.equals("1")) {
						tagView.setBackgroundResource(R.drawable.corner_style_common_yellow);
					}
					// setPadding takes raw pixels, so the chip size changes with screen density.
					tagView.setPadding(8, 5, 8, 5);
					tagView.setTextColor(Color.parseColor("#aaaaae"));
					tagView.setTag(tagItem.id);
					// Each chip gets its own listener holding its TagItem; the tag id is also
					// stored as the view tag.
					tagView.setOnClickListener(new TagClickListener(this, tagItem));
					tagLayout.addView(tagView);
				}
			} else {
				tagContainer.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Shared by the back button and the back key. overridePendingTransition follows finish() so
	 * the slide animation applies to this exit.
	 */
	private void exitActivity() {
		ActivityUtil.onExit(context);
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * A cached response makes this parse straight away, with no request. Otherwise the request
	 * body holds "gmcmd" plus "gmc": the weiid object, URL-encoded as UTF-8. Any exception while
	 * building or posting shows the reload view.
	 */
	public final void loadDetail() {
		String key = CacheManager.get((detailCmd + weiId));
		if (key == null) {
			try {

				JSONObject popjs = CommonUtil.createRequestJson();
				popjs.put("gmcmd", detailCmd);
				JSONObject gmc = new JSONObject();
				gmc.put("weiid", weiId);
				// gmc is sent as an encoded string inside the outer JSON. parseDetailJson likewise
				// URL-decodes the response's "content" before parsing it.
				popjs.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

				HttpUtil.postCommand(this.context, popjs.toString(), new DetailResponseHandler(this));

			} catch (Exception e) {
				showReloadView();
			}
		} else {
			parseDetailJson(key);
		}
	}

	/**
	 * Posts a report for the current movie; movieInfo must be set. The type sent is ratingType +
	 * 1, so 0 becomes "1".
	 */
	public final void submitRating(int ratingType) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
		params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
		params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
		params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
		params.put("weiid", movieInfo.id);
		params.put("type", String.valueOf(ratingType + 1));

		requestClient.post(ApiConfig.WEI_REPORT, params, new RatingResponseHandler(
				this));
	}

	/**
	 * 海报加载完成后做模糊处理
	 */
	@Override
	public final void onImageLoaded(View button) {

		// Blurs the poster once its image is in place. It copies the poster's drawing cache into a
		// bitmap the size of the view, shifted by the view's left and top offsets. BlurUtil blurs
		// it and the result replaces the poster drawable. With no drawing cache available, the
		// unblurred image stays.
		if (button != null) {

			posterView.setDrawingCacheEnabled(true);

			Bitmap image = posterView.getDrawingCache();
			if (image != null) {
				// The cache contents are copied into a separate Bitmap before anything is drawn
				// with them.
				final Bitmap bmp = Bitmap.createBitmap(image);

				posterView.setDrawingCacheEnabled(true);

				ImageView view = this.posterView;
				Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(returnedBitmap);
				canvas.translate(-view.getLeft(), -view.getTop());
				canvas.drawBitmap(bmp, 0f, 0f, null);

				Bitmap output = returnedBitmap;

				// The blurred bitmap, not the Glide drawable, is what the poster shows afterwards.
				output = BlurUtil.blur(output);
				view.setImageDrawable(new BitmapDrawable(getResources(), output));

			} else {
				posterView.setDrawingCacheEnabled(true);
			}

		}
	}

	/**
	 * Empty, so a failed image keeps its placeholder.
	 */
	@Override
	public final void onImageFailed(View targetImgView, String blockId) {
	}

	/**
	 * Opens the poptxt input for one picture at the given point. With no network it only shows a
	 * toast. With no login token it shows a login prompt instead; that dialog is built once and
	 * reused.
	 */
	@Override
	public final void showDanmakuInput(final PicInfo picInfo, final float x, final float y) {
		if (!NetworkUtil.isConnected(context)) {

			Toast.makeText(context, "Sorry,你没有网络哦,不能发弹幕", Toast.LENGTH_SHORT).show();

			return;
		} else {
			if (TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.token)) {

				if (loginDialog == null) {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setMessage("需要注册才能发布弹幕")
							.setPositiveButton("去登录", new LoginDialogListener(this))
							.setNegativeButton("再看看", new LoginDialogCancelListener(this));
					loginDialog = alert.create();
				}

				// Both dialogs are reused, so the isShowing checks keep a second tap from showing
				// one again.
				if (!loginDialog.isShowing()) {
					loginDialog.show();
				}
			} else {
				// The dialog and its text watcher are created once. Its views and click listeners
				// are fetched again on every call so the send button uses the current picInfo, x and y.
				if (danmakuDialog == null) {
					danmakuDialog = new Dialog(context, R.style.friendsDialogStyle);

					danmakuDialog.setContentView(R.layout.layout_danmaku_input_dialog);
					danmakuDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					// 添加输入监听
					((EditText) danmakuDialog.findViewById(R.id.edittext_add_talk_add))
							.addTextChangedListener(new PoptxtInputWatcher(this));
				}
				danmakuCountView = (TextView) danmakuDialog
						.findViewById(R.id.textview_dialog_popupnumber);

				danmakuInput = (EditText) danmakuDialog.findViewById(R.id.edittext_add_talk_add);
				danmakuInput.setFocusable(true);
				danmakuInput.setFocusableInTouchMode(true);
				danmakuInput.requestFocus();

				sendDanmakuButton = (Button) danmakuDialog
						.findViewById(R.id.button_add_talk_dialog_save);
				// A new listener is set each time, so sending uses the picture and point from this
				// call and not an earlier one.
				sendDanmakuButton.setOnClickListener(new PoptxtSendClickListener(this, picInfo, x, y));

				cancelButton = (Button) danmakuDialog
						.findViewById(R.id.button_add_talk_dialog_cancel);
				// The cancel listener is also replaced on every call, along with the views it
				// works with.
				cancelButton.setOnClickListener(new PoptxtCancelClickListener(this));

				if (!danmakuDialog.isShowing()) {
					danmakuDialog.show();
				}
			}
		}
	}

	/**
	 * Handles the detail response, from the network or the cache. On status 1 it URL-decodes
	 * "content", parses "detail" into movieInfo, the maker, read counts, tags and stories, and
	 * binds the views. It then requests poptxts and comments. Any other status, or a parse or
	 * decode error, shows the reload view. The finally block stops the pull-to-refresh indicator
	 * on every path.
	 */
	public final void parseDetailJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int state = jsonObject.getInt("status");
			if (state == 1) {
				// Cleared first so a refresh replaces the stories instead of appending to them.
				storyList.clear();
				String content = URLDecoder.decode(jsonObject.getString("content"), "utf-8");
				JSONObject json2 = new JSONObject(content);
				// Saved under the same key loadDetail reads, so later loads of this id skip the
				// network.
				CacheManager.save(json, detailCmd + weiId);

				movieInfo = new WMovieInfo();

				JSONObject jsonDetail = json2.getJSONObject("detail");

				movieInfo.id = jsonDetail.getString("id");
				movieInfo.title = jsonDetail.getString("title");
				movieInfo.intro = jsonDetail.getString("intro");
				movieInfo.pic = jsonDetail.getString("pic");
				movieInfo.totalPage = jsonDetail.getString("totalpage");
				movieInfo.commentCount = jsonDetail.getString("commentcount");
				movieInfo.poptxtCount = jsonDetail.getString("poptxtcount");
				movieInfo.onlineTime = jsonDetail.getString("onlinetime");
				movieInfo.showTime = jsonDetail.getString("showtime");

				movieInfo.orKey = jsonDetail.getString("orkey");
				movieInfo.shareTitle = jsonDetail.getString("sharetitle");
				movieInfo.shareContent = jsonDetail.getString("sharecontent");

				JSONObject json_user = jsonDetail.getJSONObject("user");
				GraphMaker userBean = new GraphMaker();
				userBean.id = json_user.getString("id");
				userBean.name = json_user.getString("name");
				userBean.avatar = json_user.getString("avatar");
				userBean.sex = json_user.getString("sex");
				userBean.belike = json_user.getString("belike");
				userBean.works = json_user.getString("works");

				movieInfo.maker = userBean;

				JSONObject json_count = jsonDetail.getJSONObject("readdata");
				ReadData data = new ReadData();
				data.cai = json_count.getString("cai");
				data.ding = json_count.getString("ding");
				data.keep = json_count.getString("keep");
				data.played = json_count.getString("played");
				data.share = json_count.getString("share");
				data.gold = json_count.getString("gold");
				movieInfo.readData = data;

				JSONArray json_tags = jsonDetail.getJSONArray("tagmap");

				ArrayList tagList = new ArrayList();
				for (int index = 0; index < json_tags.length(); index++) {
					JSONObject json_tag = json_tags.getJSONObject(index);
					TagItem tagBean = new TagItem();
					tagBean.id = json_tag.getString("id");
					tagBean.name = json_tag.getString("name");
					tagBean.type = json_tag.getString("type");
					tagBean.topType = json_tag.getString("toptype");
					tagBean.gw2c = json_tag.getString("gw2c");
					tagList.add(tagBean);
				}
				movieInfo.tags = tagList;

				JSONArray json_storys = jsonDetail.getJSONArray("storys");

				for (int index = 0; index < json_storys.length(); index++) {
					JSONObject json_story = json_storys.getJSONObject(index);
					PicInfo storyBean = new PicInfo();
					storyBean.id = json_story.getString("id");
					storyBean.image = json_story.getString("image");
					// Story intros pass through CommonUtil.formatText; the other story fields are
					// stored as received.
					storyBean.intro = CommonUtil.formatText(json_story.getString("intro"));
					storyBean.script = json_story.getString("script");
					storyBean.popCount = json_story.getString("popcount");
					storyList.add(storyBean);
				}

				// The adapter is notified before the height reset and bindMovieInfo, so both see
				// the new story rows.
				storyAdapter.notifyDataSetChanged();
				WebUtil.resetListViewHeight(storyListView);
				CacheManager.save(json, detailCmd + weiId);
				bindMovieInfo();
				// 数据加载成功后隐藏加载提示
				if (reloadLayout != null) {
					if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
						loadingLayout.startAnimation(hideAnimation);
						loadingLayout.setVisibility(View.GONE);
						reloadLayout.setVisibility(View.GONE);
					}
				}

				// 加载弹幕，优先读取缓存
				if (storyList.size() > 0) {
					// The poptxt range runs from the first story's id to the last one's. With
					// stories "101" to "130" and the defaults, the cache key is POPTXT_LIST plus
					// the movie id, "101", "130", "0", "0" and "5".
					minPage = ((PicInfo) storyList.get(0)).id;
					maxPage = ((PicInfo) storyList.get(storyList.size() - 1)).id;

					String key = CacheManager.get((ApiConfig.POPTXT_LIST + movieInfo.id + minPage
							+ maxPage + baseTime + pageIndexParam + limitCount));

					// No cached poptxts: the same range and paging values are posted, and
					// PoptxtListHandler handles the reply.
					if (key == null) {
						com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
						params.put("ver",
								WzmApplication.getInstance().getUserInfo().pInfo.version_code);

						params.put("pub_platform",
								WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
						params.put("pub_channel",
								WzmApplication.getInstance().getUserInfo().pInfo.channel);
						params.put("userid",
								WzmApplication.getInstance().getUserInfo().mInfo.userid);
						params.put("weiid", movieInfo.id);
						params.put("page_min", minPage);
						params.put("page_max", maxPage);
						params.put("base_time", baseTime);
						params.put("page_index", pageIndexParam);
						params.put("limit", limitCount);
						HttpUtil.post(this.context,
								ApiConfig.POPTXT_LIST, params,
								new PoptxtListHandler(this));
					} else {
						// true marks the text as coming from the cache, so parsePoptxtJson does
						// not save it again.
						parsePoptxtJson(key, true);
					}
				}

				// Refreshes the shared network type that the like handler also reads.
				WzmApplication.networkState = NetworkUtil
						.getNetworkType(this.context);

				// 加载评论，优先读取缓存
				String key = CacheManager.get((ApiConfig.COMMENT_LIST + movieInfo.id + baseTime));
				// Comments use a shorter key, id plus baseTime, and a limit of 20 rather than
				// limitCount.
				if (key == null) {
					com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
					params.put("weiid", movieInfo.id);
					params.put("ver",
							WzmApplication.getInstance().getUserInfo().pInfo.version_code);
					params.put("pub_platform",
							WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
					params.put("pub_channel",
							WzmApplication.getInstance().getUserInfo().pInfo.channel);
					params.put("userid",
							WzmApplication.getInstance().getUserInfo().mInfo.userid);
					params.put("base_time", baseTime);
					params.put("limit", "20");
					HttpUtil.post(
							this.context, ApiConfig.COMMENT_LIST, params,
							new CommentListHandler(this));
				} else {
					parseCommentJson(key);
					// On this cache path the progress indicator is dismissed here, straight after
					// the synchronous parse.
					ProgressUtil.dismiss();

				}

			} else {
				// Shows the server's "message" text and offers a reload; movieInfo and the views
				// keep their earlier values.
				Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				showReloadView();
			}

		} catch (JSONException e) {
			showReloadView();
		} catch (UnsupportedEncodingException e) {
			showReloadView();
		} finally {
			// refreshLayout is null when onCreate found no extras, so the null check guards that
			// path.
			if (refreshLayout != null) {
				refreshLayout.onRefreshComplete();
			}
		}
	}

	/**
	 * Parses a poptxt response whose "poptxts" object maps a page key to an array of entries. Each
	 * array becomes a list of PopTextItem with its author stored under that key. isCache false
	 * saves the raw text under the same key parseDetailJson reads. Non-1 statuses and JSON errors
	 * leave the map as it was at the point reached.
	 */
	public final void parsePoptxtJson(String json, boolean isCache) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			int state = jsonObject.getInt("status");

			if (state == 1) {
				JSONObject content = jsonObject.getJSONObject("poptxts");
				// A first-page load empties the map so pages from an earlier response do not
				// linger.
				if (baseTime.equals("0")) {
					poptxtsByPage.clear();
				}

				// Keys come in the order the JSONObject gives them; the LinkedHashMap keeps that
				// insertion order.
				Iterator<String> pkeys = content.keys();
				while (pkeys.hasNext()) {
					String pkey = (String) pkeys.next();
					JSONArray json_poptxts = content.getJSONArray(pkey);

					ArrayList poptxtsByDetail = new ArrayList();

					for (int index = 0; index < json_poptxts.length(); index++) {
						PopTextItem poptxt = new PopTextItem();
						JSONObject poptxtJson = json_poptxts.getJSONObject(index);
						poptxt.id = poptxtJson.getString("id");
						poptxt.pageIndex = poptxtJson.getString("page_index");
						poptxt.content = poptxtJson.getString("content");
						poptxt.addTime = poptxtJson.getString("add_time");
						poptxt.showTime = poptxtJson.getString("show_time");
						poptxt.px = poptxtJson.getString("px");
						poptxt.py = poptxtJson.getString("py");
						GraphMaker poptxtUser = new GraphMaker();
						JSONObject poptxtUserJson = poptxtJson.getJSONObject("user");
						poptxtUser.id = poptxtUserJson.getString("id");
						poptxtUser.name = poptxtUserJson.getString("name");
						poptxtUser.avatar = poptxtUserJson.getString("avatar");
						poptxtUser.sex = poptxtUserJson.getString("sex");
						poptxt.user = poptxtUser;
						poptxtsByDetail.add(poptxt);
					}

					// A page key that repeats across responses has its list replaced, not merged.
					poptxtsByPage.put(pkey, poptxtsByDetail);
				}

				if (!isCache) {
					// 缓存弹幕
					CacheManager.save(
							json,
							ApiConfig.POPTXT_LIST + movieInfo.id + minPage + maxPage
							+ baseTime + pageIndexParam + limitCount);
				}

				// 把弹幕数据交给故事adapter
				if (poptxtsByPage.size() > 0) {
					// An empty map is not passed on, so the adapter keeps whatever poptxts it
					// already had.
					storyAdapter.setPoptxts(poptxtsByPage);
				}

			}

		} catch (JSONException e) {
		}
	}

	/**
	 * Swaps the loading layout for the retry layout. It does nothing until onCreate has found both
	 * views.
	 */
	public final void showReloadView() {
		if (reloadLayout != null && loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
			reloadLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发送打赏
	 * 
	 * @param goldCount
	 */
	public final void sendReward(final String goldCount) {
		if (!TextUtils.isEmpty(goldCount)) {

			int rewardGold = 0;
			try {
				rewardGold = Integer.parseInt(goldCount);
			} catch (NumberFormatException e) {
				Toast.makeText(context, "你输的数字不合法", 0).show();
				return;
			}

			if (rewardGold > 0) {

				com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
				params.put("ver",
						WzmApplication.getInstance().getUserInfo().pInfo.version_code);
				params.put("pub_platform",
						WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
				params.put("pub_channel",
						WzmApplication.getInstance().getUserInfo().pInfo.channel);
				params.put("userid",
						WzmApplication.getInstance().getUserInfo().mInfo.userid);
				params.put("datakey", "wei");
				params.put("dataid", movieInfo.id);
				// paygold is the text as typed, not the parsed integer.
				params.put("paygold", goldCount);

				HttpUtil
						.post(context,
								ApiConfig.PAY_GOLD, params,
								new RewardResponseHandler(this));

			} else {
				Toast.makeText(context, "你还没填打赏金额<0", 0).show();
			}

		}
	}

	/**
	 * Dispatches every click registered with this activity by view id. Actions that need the
	 * loaded movie show a toast while movieInfo is null.
	 */
	@Override
	public void onClick(View targetView) {
		switch (targetView.getId()) {

			// 返回
			case R.id.wei_main_back :

			{
				exitActivity();
				break;
			}

			// Retries the detail load; loadDetail checks the cache before it posts a new request.
			case 2131361962 : {
				loadDetail();
				break;
			}

			// 分享
			case 2131362017 : {

				// Share setup runs only while socialService is null and details have loaded; the
				// service is kept afterwards and the panel opens on every tap.
				if (socialService == null && movieInfo != null) {
					// The service is keyed by movieInfo.id. Its content and image are the
					// defaults, and the per-platform media below add title and target page.
					socialService = UMServiceFactory.getUMSocialService(movieInfo.id);

					String shareContent = movieInfo.shareContent;

					String shareTitle = movieInfo.shareTitle;

					socialService.setShareContent(shareContent);

					shareImage = new UMImage(context, movieInfo.pic);
					socialService.setShareImage(shareImage);

					// Every platform content below points at the same page, built from
					// movieInfo.orKey.
					String targetUrl = "http://web.picfilm.example/home/app/loadwei_see.php?k="
							+ movieInfo.orKey;

					// The SMS and email handlers are only registered; they get no media of their
					// own, so they use the service-wide content and image set above.
					SmsHandler smsHandler = new SmsHandler();
					smsHandler.addToSocialSDK();

					EmailHandler emailHandler = new EmailHandler();

					emailHandler.addToSocialSDK();

					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(WeiDetailActivity.this,
							AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);

					qqSsoHandler.addToSocialSDK();

					QQShareContent qqShareContent = new QQShareContent();

					qqShareContent.setShareContent(shareContent);

					qqShareContent.setTitle(shareTitle);

					qqShareContent.setShareImage(shareImage);

					qqShareContent.setTargetUrl(targetUrl);

					socialService.setShareMedia(qqShareContent);

					QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
							WeiDetailActivity.this,
							AppConstants.QQ_APP_ID,
							AppConstants.QQ_APP_KEY);

					qZoneSsoHandler.addToSocialSDK();

					QZoneShareContent qzone = new QZoneShareContent();

					qzone.setShareContent(shareContent);

					qzone.setTargetUrl(targetUrl);

					qzone.setTitle(shareTitle);

					qzone.setShareImage(shareImage);

					socialService.setShareMedia(qzone);

					UMWXHandler weixinHandler = new UMWXHandler(WeiDetailActivity.this,
							AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);

					weixinHandler.addToSocialSDK();

					weixinHandler.setTitle(shareTitle);

					WeiXinShareContent weixinContent = new WeiXinShareContent();

					weixinContent.setShareContent(shareContent);

					weixinContent.setTargetUrl(targetUrl);

					weixinContent.setShareImage(shareImage);

					socialService.setShareMedia(weixinContent);

					// A second WeChat handler with setToCircle(true) registers the circle target.
					// It gets its own CircleShareContent with the same text, title, image and
					// page.
					UMWXHandler circleHandler = new UMWXHandler(WeiDetailActivity.this,
							AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);

					circleHandler.setToCircle(true);

					circleHandler.addToSocialSDK();

					CircleShareContent circleMedia = new CircleShareContent();

					circleMedia.setShareContent(shareContent);

					circleMedia.setTitle(shareTitle);

					circleMedia.setShareImage(shareImage);

					circleMedia.setTargetUrl(targetUrl);

					socialService.setShareMedia(circleMedia);
				}

				// If movieInfo was still null on the first tap, the service stays null and the tap
				// does nothing.
				if (socialService != null) {
					socialService.openShare(WeiDetailActivity.this, new ShareListener(
							this));
				}

				break;
			}

			// 评论
			case R.id.button_down_comments_pic :
			// The comment button and the add-comment layout both open the comments screen for the
			// loaded movie.
			case R.id.weidetail_addcomment_layout :

			{
				if (movieInfo != null) {
					WebUtil.openComments(context, movieInfo);
				} else {
					Toast.makeText(context, "未获取到ID，请检查网络", 0).show();
				}
				break;
			}

			case R.id.weidetail_popswitch :

			{
				if (movieInfo != null) {
					// Opens the poptxt list screen with the whole movieInfo and a fixed "pIndex"
					// of "1".
					Intent intent = new Intent(this, WeiPopsListActivity.class);
					intent.putExtra("mi", movieInfo);
					intent.putExtra("pIndex", "1");
					startActivity(intent);

				} else {
					Toast.makeText(context, "未获取到ID，请检查网络", 0).show();
				}
				break;
			}

			// 作者信息
			case R.id.wei_reward_layout : {
				if (movieInfo != null) {
					Intent intent = new Intent(context, AboutUserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("graphmaker", movieInfo.maker);
					intent.putExtras(bundle);
					context.startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				break;
			}

			// 喜欢
			case R.id.weidetail_like_layout : {
				// The network type is read again on each tap; 0 takes the no-network branch.
				WzmApplication.networkState = NetworkUtil
						.getNetworkType(this.context);
				if (WzmApplication.networkState == 0) {
					Toast.makeText(context, "Sorry.你没有网络哦 ", 0).show();
				} else {
					if (movieInfo != null) {

						// An existing favourite is removed through HttpUtil.removeFavorite with a
						// fixed type argument. Otherwise a like request with user and device
						// details is posted. Both replies go to their handlers, which are expected
						// to update isFavorite and the icon.
						if (isFavorite) {
							HttpUtil.removeFavorite(context, "3", movieInfo.id,
									new UnfavoriteHandler(this));
						} else {
							com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
							params.put("userid",
									WzmApplication.getInstance().getUserInfo().mInfo.userid);
							params.put("imei",
									WzmApplication.getInstance().getUserInfo().pInfo.imei);
							params.put("phone_type",
									WzmApplication.getInstance().getUserInfo().pInfo.phone_type);
							params.put("pub_platform",
									WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
							params.put("pub_channel",
									WzmApplication.getInstance().getUserInfo().pInfo.channel);

							params.put("ver",
									WzmApplication.getInstance().getUserInfo().pInfo.version_code);

							params.put("weiid", movieInfo.id);
							requestClient.post(ApiConfig.WEI_LIKE, params, new LikeResponseHandler(this));
						}
					} else {
						Toast.makeText(context, "未获取到ID，请检查网络", 0).show();
					}

				}

				break;
			}

			// 打赏
			case R.id.weidetail_gift_layout : {
				if (movieInfo != null) {
					// A non-empty token counts as logged in; otherwise a login tip is shown
					// instead of the dialog.
					if (WzmApplication.getInstance().getUserInfo().mInfo.token.length() > 0) {

						// The reward dialog is built once. Its views and listeners are fetched
						// again on every tap, so the balance text is current each time it opens.
						if (goldDialog == null) {
							goldDialog = new Dialog(context, R.style.friendsDialogStyle);

							goldDialog.setContentView(R.layout.layout_gold_tip);
							goldDialog.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						}
						goldInput = (EditText) goldDialog
								.findViewById(R.id.edittext_layout_gold_prompt_input);

						// Puts the cursor after any amount left from the last time the dialog was
						// open.
						goldInput.setSelection(goldInput.getText().toString().length());

						goldPayView = (TextView) goldDialog
								.findViewById(R.id.textview_add_gold_prompt_dialog_cancel);
						coinPayView = (TextView) goldDialog
								.findViewById(R.id.textview_add_coin_prompt_dialog_cancel);
						coinBalanceView = (TextView) goldDialog
								.findViewById(R.id.textview_layout_gold_coin);

						coinBalanceView.setText("您还有" + WzmApplication.getInstance().getUserInfo().mInfo.gold
								+ "金币");

						// The hint view is hidden each time the dialog opens.
						popHintView = (TextView) goldDialog.findViewById(R.id.beyond_view);
						popHintView.setVisibility(View.GONE);

						goldPayView.setOnClickListener(new GoldPayClickListener(this));

						coinPayView.setOnClickListener(new CoinPayClickListener(this));

						if (goldDialog != null && !goldDialog.isShowing()) {
							goldDialog.show();

						}

					} else {
						WebUtil.showLoginTip((Activity) context, "登录用户才能打赏");

					}
				} else {
					Toast.makeText(context, "未获取到ID，请检查网络", 0).show();
				}
				break;
			}

			// 举报
			case R.id.weidetail_report_layout : {

				// 弹出框选择举报类型
				if (movieInfo != null) {

					// The builder is reused, but show() creates a new dialog each time.
					// reportDialog always refers to the latest one.
					if (reportDialogBuilder == null) {
						reportDialogBuilder = new AlertDialog.Builder(context);
					}

					reportDialogBuilder.setTitle("举报原因:");
					reportDialogBuilder.setItems(reportReasons,
							new ReportItemClickListener(this));

					reportDialogBuilder.setNegativeButton("取消",
							new ReportCancelListener(this));

					reportDialog = reportDialogBuilder.show();

					reportDialog.setCanceledOnTouchOutside(true);

				} else {
					Toast.makeText(context, "未获取到ID，请检查网络", 0).show();
				}

				break;
			}
			default : {
				break;
			}
		}
	}

	/**
	 * Order matters. Every view used by the parse and bind methods is found before loadDetail
	 * runs, because a cached detail is parsed and bound synchronously inside that call.
	 * refreshCommentList runs first so a comment adapter exists before any cached comments arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_weidetail_new);

		context = this;

		backButton = (ImageView) this.findViewById(R.id.wei_main_back);
		backButton.setOnClickListener(this);

		requestClient = CacheManager.getInstance(context).getHttpClient();

		Bundle extras = this.getIntent().getExtras();

		// Without extras only the back button and requestClient are set; nothing loads and the
		// other views stay unwired.
		if (extras == null) {
			Toast.makeText(context, "参数传递错误", 0).show();
		} else {
			// A Bundle without "weiid" sets weiId to null, which then goes into the cache key and
			// the request.
			weiId = extras.getString("weiid");

			storyList = new ArrayList();
			// 下拉刷新控制
			refreshLayout = (PullToRefreshScrollView) findViewById(R.id.scrollview);
			refreshLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.ic_default_card));

			refreshLayout.setOnRefreshListener(new DetailRefreshListener(this));

			storyListView = (NoScrollListView) findViewById(R.id.story_listview);
			storyAdapter = new WeiStoryAdapter(context, storyList, this);
			storyListView.setAdapter(storyAdapter);
			WebUtil.resetListViewHeight(storyListView);

			userLayout = (LinearLayout) this.findViewById(R.id.wei_reward_layout);
			userLayout.setOnClickListener(this);

			ratingIcon = (ImageView) findViewById(R.id.weidetail_rating_icon);

			tipLayout = (RelativeLayout) findViewById(R.id.weidetail_addtip_layout);

			// The tip overlay is shown while the stored preference value is 0; TipClickListener
			// receives the activity to handle taps on it.
			if (WebUtil.readInt(WeiDetailActivity.this,
					AppConstants.WEI_DETAIL_TIP) == 0) {
				tipLayout.setVisibility(RelativeLayout.VISIBLE);
				tipLayout.setOnClickListener(new TipClickListener(this));
			} else {
				tipLayout.setVisibility(RelativeLayout.GONE);
			}

			tagLayout = (TagLinearLayout) findViewById(R.id.content_layout0);
			tagContainer = (LinearLayout) findViewById(R.id.tag_container);

			loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
			reloadLayout = (LinearLayout) findViewById(R.id.retry_layout);// 重新加载

			reloadLayout.setOnClickListener(this);

			hideAnimation = AnimationUtils.loadAnimation(WeiDetailActivity.this,
					R.anim.slide_out_left);
			// 设置举报
			reportLayout = (LinearLayout) this.findViewById(R.id.weidetail_report_layout);
			reportLayout.setOnClickListener(this);

			likeLayout = (LinearLayout) this.findViewById(R.id.weidetail_like_layout);
			likeLayout.setOnClickListener(this);
			favoriteIcon = (ImageView) findViewById(R.id.weidetail_favorite_icon);

			commentLayout = (LinearLayout) this.findViewById(R.id.weidetail_addcomment_layout);

			commentLayout.setOnClickListener(this);

			shareLayout = (LinearLayout) this.findViewById(R.id.weidetail_addshare_layout);

			shareLayout.setOnClickListener(this);

			giftLayout = (LinearLayout) this.findViewById(R.id.weidetail_gift_layout);

			giftLayout.setOnClickListener(this);

			danmakuCheckBox = (CheckBox) this.findViewById(R.id.weidetail_poptxt_switch_button);

			// Poptxts start switched on; PoptxtSwitchListener handles later changes.
			danmakuCheckBox.setChecked(true);

			danmakuCheckBox.setOnCheckedChangeListener(new PoptxtSwitchListener(this));

			likeCountView = (TextView) this.findViewById(R.id.weidetail_like_countview);
			commentCountView = (TextView) this.findViewById(R.id.weidetail_comment_countview);
			rewardCountView = (TextView) this.findViewById(R.id.weidetail_reward_countview);

			pageCountView = (TextView) this.findViewById(R.id.counter);
			readCountView = (TextView) this.findViewById(R.id.bookdesc);

			danmakuIcon = (ImageView) this.findViewById(R.id.weidetail_popswitch);
			danmakuIcon.setOnClickListener(this);

			// 作品信息
			posterView = (ImageView) findViewById(R.id.head_img_back);
			avatarView = (ImageView) findViewById(R.id.authoravatar);

			userNameView = (TextView) findViewById(R.id.authorname);
			titleView = (TextView) findViewById(R.id.title);
			introView = (TextView) findViewById(R.id.storybook_desc);

			imageLoader = CacheManager.getInstance(context).getImageLoader();

			listButton = (Button) this.findViewById(R.id.button_down_story_pic);

			listButton.setOnClickListener(this);

			commentButton = (Button) this.findViewById(R.id.button_down_comments_pic);

			commentButton.setOnClickListener(this);

			commentListView = (PinnedSectionNoScrollListView) this
					.findViewById(R.id.comment_listview);

			refreshCommentList();

			loadDetail();

			// 海报高度按屏幕宽度 640:460 缩放
			RelativeLayout.LayoutParams posterLayoutParams = (RelativeLayout.LayoutParams) posterView
					.getLayoutParams();
			// The multiply runs before the integer divide to keep precision: a width of 1080 gives
			// 1080 * 460 = 496800, divided by 640 = 776. Dividing first would give 1080 / 640 = 1
			// and a height of 460.
			posterLayoutParams.height = AppConstants.SCREEN_WIDTH * 460
					/ 640;
			posterView.setLayoutParams(posterLayoutParams);
		}
	}

	@Override
	protected void onDestroy() {

		// Lets the story adapter release what it holds before the activity goes; it is null when
		// onCreate found no extras.
		if (storyAdapter != null) {
			storyAdapter.release();
		}

		super.onDestroy();

	}

	/**
	 * Back runs the same exit as the back button. super is never called and false is returned for
	 * every key, so the default key handling does not run here.
	 */
	@Override
	public boolean onKeyDown(int keyId, android.view.KeyEvent keyEvent) {

		switch (keyId) {
			case KeyEvent.KEYCODE_BACK :

			{
				exitActivity();
				break;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (storyAdapter != null) {
			// The story adapter is marked inactive while the page is paused and active again in
			// onResume; the analytics pause and resume calls pair the same way.
			storyAdapter.setActive(false);
		}

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (storyAdapter != null) {
			storyAdapter.setActive(true);
		}

		MobclickAgent.onResume(this);
	}

}

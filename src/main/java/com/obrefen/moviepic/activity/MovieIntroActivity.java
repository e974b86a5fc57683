/*
 * Drives the detail screen for one illustrated movie, which arrives as the intent extra
 * "movieinfo". onCreate finds the views and starts background loads for like users, hot comments,
 * season entries, related movies and the user's own score; bindMovieInfo then fills the static
 * views from the parcel. Each request wraps a URL-encoded JSON "gmc" body inside a command
 * envelope from JsonParser. Each parse method reverses this by URL-decoding the "content" string
 * and updating shared lists, adapters and header text, and it caches the raw response only when it
 * came from the network. onClick routes every tap by view id to the favorite, download, reading,
 * like/coin, share or comment flow. The comment, score, coin and confirm dialogs are built once
 * and rewired each time they are shown, and onActivityResult refreshes comments or scores returned
 * from child screens.
 */
package com.obrefen.moviepic.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshQReturnScrollView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.obrefen.bean.CommentFloor;
import com.obrefen.bean.CommentInfo;
import com.obrefen.bean.DingUser;
import com.obrefen.bean.DownloadItem;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.TagItem;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.config.UserPrefer;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.adapter.MovieLikeUserAdapter;
import com.obrefen.moviepic.adapter.MovieRelateAdapter;
import com.obrefen.moviepic.adapter.MovieSeasonAdapter;
import com.obrefen.moviepic.ui.widgets.BadgeView;
import com.obrefen.moviepic.ui.widgets.PinnedSectionNoScrollListView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;
import com.obrefen.service.DownService;
import com.obrefen.util.ActivityUtil;
import com.obrefen.util.AppUtils;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.qreturn.library.view.listener.QuickReturnListener;
import com.qreturn.library.view.type.QuickReturnViewType;
import com.qreturn.library.view.widget.QReturnScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields without a modifier can be reached by the listener, runnable and response-handler classes
 * built with this activity, since they share its package. The static request and parse methods
 * take the activity as an argument and work only through these fields, so a field's meaning must
 * stay the same across every pair.
 */
public class MovieIntroActivity extends SwipeActivity implements View.OnClickListener {

	TextView commentTitleText;
	private TextView commentButton;
	private ImageView userAvatar;
	private ImageView backIcon;
	private ImageView shareButton;
	private ImageView commentIcon;
	TextView scoreText;
	TextView myScoreText;
	TextView scoreLabel;
	TextView scoreHint;
	private TextView likeUsersText;
	RatingBar ratingBar;
	RatingBar userRatingBar;
	private ImageView coinDialogClose;
	private ImageView coinIcon1;
	private ImageView coinIcon2;
	private ImageView coinIcon3;
	private ImageView coinIcon4;
	ImageView coinPayIcon;
	private TextView coinMovieTitleText;
	private TextView coinBalanceText;
	TextView userScoreCountText;
	TextView likeUsersTitleText;
	RelativeLayout downloadHintLayout;
	private Button downloadButton;
	private LinearLayout seasonLayout;
	private LinearLayout readLayout;
	private TagLinearLayout tagLayout;
	private MovieSeasonAdapter seasonAdapter;
	MovieRelateAdapter relateAdapter;
	private ListView seasonListView;
	ListView relateListView;
	private TextView seasonTitleText;
	RatingBar dialogRatingBar;
	TextView dialogRatingLabel;
	TextView dialogRatingValueText;
	private LinearLayout dialogRatingLayout;
	public BadgeView commentBadge;
	private LinearLayout seasonContainer;
	private TextView titleText;
	private TextView subtitleText;
	private TextView genreText;
	private TextView yearText;
	private TextView ratingCountText;
	private TextView areaText;
	private TextView updateText;
	TextView authorText;
	private TextView levelText;
	TextView viewGraphText;
	private TextView tagText;
	private TextView descText;
	private TextView totalScoreText;
	private TextView authorDescText;
	TextView fansText;
	private TextView graphAuthorNameText;
	private TextView graphAuthorStatsText;
	private TextView downloadText;
	private TextView pagesText;
	TextView favoriteText;

	Context context = null;

	V3MovieInfo movieInfo = null;

	private RequestManager imageLoader = null;

	private ImageView posterImage = null;
	private ImageView graphAuthorAvatar = null;

	ImageView likeIcon = null;

	private GridView userGridView = null;
	/**
	 * The same list instance is handed to likeUserAdapter in onCreate. parseLikeUsers clears and
	 * refills it in place, so the adapter sees new rows once it is notified. The list may end with
	 * a null padding entry.
	 */
	ArrayList likeUsers = new ArrayList();
	MovieLikeUserAdapter likeUserAdapter = null;

	private PinnedSectionNoScrollListView commentListView = null;

	private MovieCommentAdapter commentAdapter = null;
	Button moreCommentsButton = null;

	private CheckBox descCheckBox = null;

	LinearLayout extraLayout = null;

	LinearLayout likeUsersLayout = null;

	PullToRefreshQReturnScrollView refreshScrollView = null;

	/**
	 * Passed to startActivityForResult when a reader screen is opened. onActivityResult shadows
	 * this field with its own parameter and switches on the result code instead.
	 */
	public final int requestCode = 777;

	public LinearLayout footerLayout = null;

	/**
	 * Related-movie request state: requestRelates sends the command and page size, parseRelates
	 * saves fresh responses under relateCacheKey, and relates is the list wrapped by
	 * relateAdapter.
	 */
	String relateCommand = "m_relate_to";
	String relateLimit = "5";
	String relateCacheKey = "0";
	String relateExtra = "";
	ArrayList relates = new ArrayList();

	/**
	 * Season request state: requestSeasonList sends the command and limit, parseSeasonList saves
	 * fresh responses under seasonCacheKey, and seasonMovies backs seasonAdapter.
	 */
	String seasonCommand = "m_season_get";
	String seasonLimit = "5";
	String seasonCacheKey = "0";
	String seasonExtra = "";
	ArrayList seasonMovies = new ArrayList();
	/**
	 * The season total as text, shown in the season header. It defaults to "0" when the response
	 * omits season_total.
	 */
	private String seasonTotal = "0";

	/**
	 * Like-user paging values sent by loadLikeUsers. The limit of 5 is the page size that
	 * parseLikeUsers' size check assumes, so change the two together.
	 */
	String likeUsersCommand = "m_ding_users_get";
	String likeUsersSkip = "0";
	String likeUsersLimit = "5";
	String likeUsersCacheKey = "0";
	String replyTo = "";
	/**
	 * Seeded from movieInfo.extra.dingCount in onCreate and later replaced by the server's
	 * usercount. A value of "0" at start-up skips the initial like-user load.
	 */
	String likeUsersCount = "0";

	/**
	 * A Handler subclass given this activity. postDelayed on it schedules the comment reload after
	 * a child screen returns and the download hint runnables.
	 */
	Handler handler = new IntroHandler(this);

	/**
	 * Comment paging state. A commentBaseTime of "0" marks a first page: parseComments then clears
	 * commentsByKey, and refreshCommentList rebuilds the adapter. load and basetime go out with
	 * every loadComments request and also form part of the cache key.
	 */
	String commentBaseTime = "0";
	String commentLoad = "2";
	String commentsCommand = "m_comments_get";
	String commentsCacheKey = "0";
	String commentsExtra = "";
	/**
	 * Comment lists keyed by section; LinkedHashMap keeps the keys in insertion order.
	 * parseComments stores each hot-comment list under currentCommentKey, replacing any earlier
	 * list for that key.
	 */
	Map commentsByKey = new LinkedHashMap();
	String currentCommentKey = "0";

	private UMImage shareImage = null;

	private UMSocialService socialService = null;

	private QQShareContent qqShareContent = null;

	EditText coinInput = null;

	private LinearLayout coinSubmitLayout = null;

	Dialog coinDialog = null;

	Dialog confirmDialog = null;

	private Button confirmButton = null;

	private ImageView dialogCloseIcon = null;
	ImageView dialogSendIcon = null;
	EditText dialogInput = null;

	TextView dialogCountText = null;

	private TextView replyQuoteText = null;

	private TextView dialogTitleText = null;

	Dialog commentDialog = null;

	/**
	 * Reply targets sent with every comment and score request. "0" is what both send paths
	 * transmit for text that is not a reply.
	 */
	private String replyUserId = "0";
	private String replyCommentId = "0";

	/**
	 * Created on the first showCommentDialog call and attached only then. The reused dialog
	 * returns the same EditText every time, so adding the watcher again would register a second
	 * callback on the same field.
	 */
	private CommentInputWatcher inputWatcher = null;

	/**
	 * Kept in a field so onActivityResult can detach it while it sets the user rating in code,
	 * then reattach the same instance.
	 */
	RatingBar.OnRatingBarChangeListener ratingChangeListener = new UserRatingChangeListener(this);

	/**
	 * Maps a score to one of four labels using strict greater-than bands: above 9, above 7, above
	 * 5, otherwise the last. For example, 9.0 lands in the second band and 5.0 in the last.
	 * showCommentDialog uses it for the score it opens with.
	 */
	public static String ratingLabel(float score) {
		return score > 9 ? "力荐" : score > 7 ? "推荐" : score > 5 ? "还行" : "凑合";
	}

	/**
	 * Parses a like-user response, from the network or from the local cache, into likeUsers.
	 * Status 1 decodes the content, takes usercount (default "0") and rebuilds the list; each
	 * entry's utype defaults to "2" and coin to "0". Any other status shows the server message as
	 * a toast. A JSON or decoding error deletes the entry stored under likeUsersCacheKey. An error
	 * inside the loop leaves the list partly refilled without notifying the adapter.
	 */
	static void parseLikeUsers(MovieIntroActivity activity, String response, boolean isFromLocalCache) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getInt("status") == 1) {
				String contentString = URLDecoder.decode(jsonObj.getString("content"), "utf-8");
				JSONObject content = new JSONObject(contentString);
				activity.likeUsersCount = content.optString("usercount", "0");
				JSONArray usersArray = content.getJSONArray("users");
				// Cleared only after the users array was found, so a response without it leaves
				// the previous list intact.
				activity.likeUsers.clear();
				for (int i = 0; i < usersArray.length(); i++) {
					JSONObject userObject = usersArray.getJSONObject(i);
					DingUser dingUser = new DingUser();
					dingUser.type = userObject.optString("utype", "2");
					dingUser.coin = userObject.optString("coin", "0");
					// JsonParser.parseUser builds the user from the nested "user" object. That
					// object is required, and a missing one throws into the JSON catch.
					dingUser.user = JsonParser.parseUser(userObject.getJSONObject("user"));
					activity.likeUsers.add(dingUser);
				}
				// a full first page gets one extra empty cell
				if (activity.likeUsers.size() == 5) {
					activity.likeUsers.add(null);
				}
				activity.likeUserAdapter.notifyDataSetChanged();
				if (activity.likeUsers.size() > 0) {
					activity.likeUsersLayout.setVisibility(View.VISIBLE);
				} else {
					activity.likeUsersLayout.setVisibility(View.GONE);
				}
				// A cached response is never written back; only a fresh network response replaces
				// the stored copy. The other parsers follow the same rule.
				if (!isFromLocalCache) {
					CacheUtil.saveCache(response, activity.likeUsersCacheKey);
				}
				activity.likeUsersTitleText.setText("Ta们觉得很赞  (" + activity.likeUsersCount + ") :");
				return;
			}
			Toast.makeText(activity.context, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			CacheUtil.deleteCache(activity.likeUsersCacheKey);
		} catch (UnsupportedEncodingException e) {
			CacheUtil.deleteCache(activity.likeUsersCacheKey);
		}
	}

	/**
	 * Shows the dialog for writing a comment or, when isSend is true, a score.
	 *
	 * @param content
	 *            quoted text of the comment being replied to
	 */
	final void showCommentDialog(String content, boolean isSend, float score) {

		// The dialog and its text watcher are built once and reused. Its views and the other
		// listeners are looked up and reset on every call, so each call reflects the current
		// isSend mode.
		if (commentDialog == null) {
			// The theme and layout are set only on this first build. SOFT_INPUT_ADJUST_RESIZE lets
			// the window resize for the keyboard instead of being covered by it.
			commentDialog = new Dialog(context, 2131296289);
			commentDialog.setContentView(2130903277);

			commentDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		// Score mode shows the rating row; comment mode hides it. Because the dialog is reused,
		// the row must be set on every call.
		dialogRatingLayout = (LinearLayout) commentDialog.findViewById(2131427803);

		if (isSend) {
			dialogRatingLayout.setVisibility(View.VISIBLE);
		} else {
			dialogRatingLayout.setVisibility(View.GONE);
		}

		dialogInput = (EditText) commentDialog.findViewById(2131428177);
		dialogCloseIcon = (ImageView) commentDialog.findViewById(2131428175);

		dialogCloseIcon.setOnClickListener(new CommentDialogCloseListener(this));

		dialogTitleText = (TextView) commentDialog.findViewById(2131427451);

		dialogSendIcon = (ImageView) commentDialog.findViewById(2131428176);

		if (isSend) {
			dialogSendIcon.setClickable(true);
			dialogTitleText.setText("发表评分");
		} else {
			dialogTitleText.setText("发表评论");
		}

		// A new send listener is set on each call so it carries the current isSend flag.
		dialogSendIcon.setOnClickListener(new CommentSendClickListener(this, isSend));

		dialogRatingLabel = (TextView) commentDialog.findViewById(2131427542);

		if (isSend) {

			dialogRatingLabel.setText(ratingLabel(score));

			dialogRatingValueText = (TextView) commentDialog.findViewById(2131428367);

			dialogRatingBar = (RatingBar) commentDialog.findViewById(2131428004);

			// The bar shows half the score. For example, a score of 7 becomes 3.5 stars and the
			// value text reads "7.0".
			dialogRatingBar.setRating(score / 2);
			dialogRatingValueText.setText(String.valueOf(score));

			dialogRatingBar.setOnRatingBarChangeListener(new DialogRatingChangeListener(this));
		}

		if (isSend) {
			// Score mode keeps whatever is already in the field and pre-fills the user's earlier
			// comment when there is one. Comment mode always starts empty.
			if (!TextUtils.isEmpty(movieInfo.userComment)) {
				dialogInput.setText(movieInfo.userComment);
			}

			dialogInput.setHint("写点您对这部图解的看法吧…");
		} else {
			dialogInput.setText("");
			dialogInput.setHint("期待你的神评论…");
		}
		dialogInput.setFocusable(true);
		dialogInput.setFocusableInTouchMode(true);
		dialogInput.requestFocus();

		if (inputWatcher == null) {
			inputWatcher = new CommentInputWatcher(this);
			dialogInput.addTextChangedListener(inputWatcher);
		}

		// Score mode can always be sent, while comment mode needs non-blank text. Since the field
		// was just cleared in comment mode, the dialog opens with send disabled.
		if (!isSend) {
			if (dialogInput.getText().toString().trim().length() == 0) {
				dialogSendIcon.setEnabled(false);
			} else {
				dialogSendIcon.setEnabled(true);
			}
		} else {
			dialogSendIcon.setEnabled(true);
		}

		dialogCountText = (TextView) commentDialog.findViewById(2131428181);

		replyQuoteText = (TextView) commentDialog.findViewById(2131428182);
		// content must not be null. Non-blank text shows a reply quote parsed from HTML and
		// prefixed with the reply label; blank text clears and hides the quote, so a plain comment
		// never shows a stale one.
		if (content.trim().length() > 0) {
			replyQuoteText.setVisibility(View.VISIBLE);
			replyQuoteText.setText(("回复:" + Html.fromHtml(content)));
		} else {
			replyQuoteText.setText("");
			replyQuoteText.setVisibility(View.GONE);
		}

		if (commentDialog != null && !commentDialog.isShowing()) {
			commentDialog.show();
		}
	}

	/**
	 * Requests the first page of season entries: basetime is always "0" here, and the limit comes
	 * from seasonLimit. movieInfo must be set. A build or encoding error ends the call without
	 * sending anything; otherwise the reply goes to a SeasonResponseHandler.
	 */
	static void requestSeasonList(MovieIntroActivity activity) {
		try {
			JSONObject requestJsonObject = JsonParser.createRequest();
			requestJsonObject.put("gmcmd", activity.seasonCommand);

			JSONObject gmcJsonObject = new JSONObject();
			gmcJsonObject.put("seasonid", activity.movieInfo.seasonId);
			gmcJsonObject.put("basetime", "0");
			gmcJsonObject.put("limit", activity.seasonLimit);

			requestJsonObject.put("gmc", URLEncoder.encode(gmcJsonObject.toString(), "utf-8"));

			HttpUtil.postCommand(activity.context, requestJsonObject.toString(),
					new SeasonResponseHandler(activity));
		} catch (JSONException e) {
			(new Object[1])[0] = e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = e.getMessage();
		}
	}

	/**
	 * Parses a hot-comment response into commentsByKey and updates the badge, the title and the
	 * more button. Status 1 applies the data, status 2 toasts the server message or a default, and
	 * other statuses or parse errors change nothing on screen. Every comment field read with
	 * getString is required, so one missing field aborts the whole parse before the list is
	 * stored; only userscore defaults, to "0".
	 */
	static void parseComments(MovieIntroActivity activity, String response, boolean isFromLocalCache) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			int status = jsonObj.getInt("status");
			if (status == 1) {
				// A basetime of "0" marks a first page, so earlier sections are dropped before the
				// new list is stored.
				if (activity.commentBaseTime.equals("0")) {
					activity.commentsByKey.clear();
				}
				String contentString = URLDecoder.decode(jsonObj.getString("content"), "utf-8");
				JSONObject content = new JSONObject(contentString);
				// Falls back to the current total when the server omits it. A total of "0" hides
				// the badge instead of showing a zero.
				activity.movieInfo.commentTotal = content.optString("comments_total",
						activity.movieInfo.commentTotal);
				if (activity.movieInfo.commentTotal.equals("0")) {
					activity.commentBadge.hide();
				} else {
					activity.commentBadge.setText(activity.movieInfo.commentTotal);
					activity.commentBadge.show();
				}
				if (content.has("hot_comments")) {
					ArrayList comments = new ArrayList();
					JSONArray commentArray = content.getJSONArray("hot_comments");
					for (int i = 0; i < commentArray.length(); i++) {
						CommentInfo comment = new CommentInfo();
						JSONObject commentObject = commentArray.getJSONObject(i);
						comment.id = commentObject.getString("id");
						comment.pageIndex = commentObject.getString("pageindex");
						comment.content = commentObject.getString("content");
						comment.oo = commentObject.getString("oo");
						comment.xx = commentObject.getString("xx");
						comment.alert = commentObject.getString("alert");
						comment.addTime = commentObject.getString("addtime");
						comment.showTime = commentObject.getString("showtime");
						comment.userScore = commentObject.optString("userscore", "0");
						JSONObject userObject = commentObject.getJSONObject("user");
						GraphMaker maker = new GraphMaker();
						maker.id = userObject.getString("id");
						maker.name = userObject.getString("name");
						maker.avatar = userObject.getString("avatar");
						maker.sex = userObject.getString("sex");
						maker.works = userObject.getString("works");
						maker.belike = userObject.getString("belike");
						comment.user = maker;
						// Floors are optional. An absent or empty array leaves comment.floors as
						// the bean set it.
						if (commentObject.has("floors")) {
							JSONArray floorArray = commentObject.getJSONArray("floors");
							if (floorArray.length() > 0) {
								ArrayList floors = new ArrayList();
								for (int j = 0; j < floorArray.length(); j++) {
									CommentFloor floor = new CommentFloor();
									JSONObject floorObject = floorArray.getJSONObject(j);
									floor.floorId = floorObject.getString("floor_id");
									floor.floorUserId = floorObject.getString("floor_userid");
									floor.floorNum = floorObject.getInt("floor_num");
									floor.floorUserName = floorObject.getString("floor_user_name");
									floor.floorUserSay = floorObject.getString("floor_user_say");
									floors.add(floor);
								}
								comment.floors = floors;
							}
						}
						comments.add(comment);
					}
					// Stored only when hot_comments was present; otherwise the map keeps its
					// previous content.
					activity.commentsByKey.put(activity.currentCommentKey, comments);
				}
				activity.commentTitleText.setText("评论 (" + activity.movieInfo.commentTotal + ") :");
				// An empty map, or an empty list under the current key, gets the sofa text and no
				// click action. Otherwise the button shows the total and sends taps to this
				// activity's onClick, whose case for this button's id opens the comment screen.
				if (activity.commentsByKey.size() == 0) {
					activity.moreCommentsButton.setText("不要因为我是沙发而怜惜我");
					activity.moreCommentsButton.setOnClickListener(null);
				} else {
					(new Object[1])[0] = "size:"
							+ ((ArrayList) activity.commentsByKey.get(activity.currentCommentKey)).size();
					if (((ArrayList) activity.commentsByKey.get(activity.currentCommentKey)).size() == 0) {
						activity.moreCommentsButton.setText("不要因为我是沙发而怜惜我 (○'◡'○)丿");
						activity.moreCommentsButton.setOnClickListener(null);
					} else {
						activity.moreCommentsButton.setText("点击查看全部" + activity.movieInfo.commentTotal + "条评论");
						activity.moreCommentsButton.setOnClickListener(activity);
					}
				}
				// The cache key is command + load + basetime + movie id. For example,
				// "m_comments_get" + "2" + "0" + "123" gives "m_comments_get20123", so each page
				// of each movie has its own entry.
				if (!isFromLocalCache) {
					CacheUtil.saveCache(response, activity.commentsCommand + activity.commentLoad
							+ activity.commentBaseTime + activity.movieInfo.movieId);
				}
				// Runs after the map has been updated, so a rebuilt or notified adapter works from
				// the new lists.
				activity.refreshCommentList();
			} else if (status == 2) {
				Toast.makeText(activity.context, jsonObj.optString("message", "内部错误"), Toast.LENGTH_SHORT).show();
			} else {
				(new Object[1])[0] = "state:" + jsonObj.getString("message");
			}
		} catch (JSONException e) {
			(new Object[1])[0] = "JSONException:" + e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = "UnsupportedEncodingException:" + e.getMessage();
		}
	}

	/**
	 * Requests up to relateLimit related movies for the current movie id, with the reply going to
	 * a RelateResponseHandler. A build or encoding error ends the call quietly.
	 */
	static void requestRelates(MovieIntroActivity activity) {
		try {
			JSONObject requestJsonObject = JsonParser.createRequest();
			requestJsonObject.put("gmcmd", activity.relateCommand);

			JSONObject gmcJsonObject = new JSONObject();
			gmcJsonObject.put("movieid", activity.movieInfo.movieId);
			gmcJsonObject.put("limit", activity.relateLimit);

			requestJsonObject.put("gmc", URLEncoder.encode(gmcJsonObject.toString(), "utf-8"));

			HttpUtil.postCommand(activity.context, requestJsonObject.toString(),
					new RelateResponseHandler(activity));
		} catch (JSONException e) {
			(new Object[1])[0] = e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = e.getMessage();
		}
	}

	/**
	 * Replaces relates with the parsed "rts" array. Only a non-empty result is cached and pushed
	 * to the list view, creating relateAdapter on first use and notifying it after that. A non-1
	 * status or a parse error leaves the screen as it was.
	 */
	static void parseRelates(MovieIntroActivity activity, String response, boolean isFromLocalCache) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getInt("status") == 1) {
				String contentString = URLDecoder.decode(jsonObj.getString("content"), "utf-8");
				JSONArray relateArray = new JSONObject(contentString).getJSONArray("rts");
				activity.relates.clear();
				activity.relates.addAll(JsonParser.parseRelateMovies(relateArray));
				if (activity.relates.size() > 0) {
					if (!isFromLocalCache) {
						CacheUtil.saveCache(response, activity.relateCacheKey);
					}
					if (activity.relateAdapter == null) {
						activity.relateAdapter = new MovieRelateAdapter(activity.context, activity.relates);
						activity.relateListView.setAdapter(activity.relateAdapter);
					} else {
						activity.relateAdapter.notifyDataSetChanged();
					}
				}
			} else {
				(new Object[1])[0] = "state:" + jsonObj.getString("message");
			}
		} catch (JSONException e) {
			(new Object[1])[0] = e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = e.getMessage();
		}
	}

	/**
	 * Copies movieInfo into the views found in onCreate, wires their listeners and reads the local
	 * database for download, favorite and like state. It must run after all those views are
	 * assigned. movieInfo.score must parse as a float, or parseFloat throws.
	 */
	private void bindMovieInfo() {

		pagesText.setText(movieInfo.pageCount + "P");

		// Only levels "0" to "3" are handled; any other value leaves levelText as the layout set
		// it.
		if (movieInfo.level.equals("0")) {

			levelText.setVisibility(View.GONE);
		} else if (movieInfo.level.equals("1")) {

			levelText.setVisibility(View.VISIBLE);
			levelText.setText("略屌");
		} else if (movieInfo.level.equals("2")) {

			levelText.setVisibility(View.VISIBLE);
			levelText.setText("震惊");
		} else if (movieInfo.level.equals("3")) {

			levelText.setVisibility(View.VISIBLE);
			levelText.setText("神作");
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) posterImage.getLayoutParams();

		// A stored width of 320 is replaced by a measured width before sizing. The poster keeps a
		// 640:460 ratio: for example, a width of 1080 gives a height of 1080 * 460 / 640 = 776
		// after integer division.
		if (UserPrefer.screenWidth == 320) {
			UserPrefer.screenWidth = HttpUtil.getScreenWidth(this);
		}

		params.height = UserPrefer.screenWidth * 460 / 640;
		params.width = UserPrefer.screenWidth;

		posterImage.setLayoutParams(params);

		imageLoader.load(movieInfo.cover).placeholder(2130837555).into(posterImage);

		descCheckBox.setOnCheckedChangeListener(new DescCheckedChangeListener(this));

		Resources resources = getResources();

		// Download state comes from the local database. setCompoundDrawables draws nothing unless
		// bounds are set, which is why setBounds uses the drawable's minimum size.
		if (DatabaseHelper.getInstance(context).isDownloaded(movieInfo.movieId)) {
			downloadText.setText("已下载");

			downloadText.setTextColor(Color.parseColor("#00aaff"));

			Drawable tmpDrawable = resources.getDrawable(2130838353);
			tmpDrawable.setBounds(0, 0, tmpDrawable.getMinimumWidth(),
					tmpDrawable.getMinimumHeight());

			downloadText.setCompoundDrawables(tmpDrawable, null, null, null);
		} else {
			downloadText.setTextColor(Color.parseColor("#6e6e78"));
			downloadText.setText("下载(" + movieInfo.downCount + ")");
		}

		// isFavorite is reset from the database here. The favorite click sends its negation, so
		// this value decides whether a tap adds or removes the favorite.
		if (DatabaseHelper.getInstance(context).isFavorite(movieInfo.movieId)) {
			movieInfo.isFavorite = true;

			favoriteText.setTextColor(Color.parseColor("#ffe400"));
			favoriteText.setCompoundDrawables(
					HttpUtil.getBoundedDrawable(context, 2130838359),
					null, null, null);
			favoriteText.setText("已收藏");
		} else {
			movieInfo.isFavorite = false;
			favoriteText.setTextColor(Color.parseColor("#6e6e78"));
			favoriteText.setText("收藏");
		}

		authorText.setText(movieInfo.extra.authorName);

		descText.setText(movieInfo.desc);

		titleText.setText(movieInfo.name);
		subtitleText.setText(movieInfo.subtitle);

		areaText.setText(movieInfo.area);

		tagText.setText(movieInfo.tagsText);
		genreText.setText(movieInfo.genre);
		yearText.setText(movieInfo.year);
		ratingCountText.setText(movieInfo.ratingText + " (" + movieInfo.ratingCount + ")");
		totalScoreText.setText(movieInfo.totalScore + "分");
		updateText.setText(movieInfo.updateTime);

		downloadText.setOnClickListener(this);

		authorDescText.setText(movieInfo.extra.intro);
		fansText.setText(movieInfo.extra.dingCount);

		commentBadge.setText(movieInfo.commentTotal);

		// Author details use only the first maker. With no makers, the author views and the
		// current user's avatar stay as the layout set them.
		if (movieInfo.makers != null && movieInfo.makers.size() > 0) {

			GraphMaker author = (GraphMaker) movieInfo.makers.get(0);

			imageLoader.load(author.avatar).placeholder(2130837531).into(graphAuthorAvatar);
			graphAuthorAvatar.setOnClickListener(new MakerAvatarClickListener(this, author));

			imageLoader.load(WzmApplication.getInstance().getUserInfo().mInfo.avatar).placeholder(2130837531).into(userAvatar);

			graphAuthorNameText.setText(author.name);
			graphAuthorStatsText.setText(author.works + " 部作品       " + author.fans
					+ " 粉丝");
		}

		likeIcon.setOnClickListener(this);

		// isDing is synced from the database, and the like icon's click uses it to choose between
		// sending a like and opening the coin dialog. When the movie is not liked, the icon is
		// left unchanged.
		if (DatabaseHelper.getInstance(context).isDinged(movieInfo.movieId)) {
			movieInfo.isDing = true;
			likeIcon.setImageResource(2130838342);
			fansText.setCompoundDrawables(
					HttpUtil.getBoundedDrawable(context, 2130838053), null,
					null, null);
		} else {
			movieInfo.isDing = false;
		}

		// Half the score as stars: for example, "8.6" becomes 4.3.
		ratingBar.setRating(Float.parseFloat(movieInfo.score) / 2);
		scoreText.setText(movieInfo.score);

		userScoreCountText.setText(movieInfo.scoreCount + "人评分");

		// Attached only after the views are filled. onActivityResult detaches and reattaches this
		// same listener when it sets the user rating in code.
		userRatingBar.setOnRatingBarChangeListener(ratingChangeListener);

		// Tag chips are rebuilt from scratch on each call. Their padding and margins are raw
		// pixels, and a tag whose hot flag is "1" gets a background.
		if (movieInfo.tags != null && movieInfo.tags.size() > 0) {

			tagLayout.setVisibility(View.VISIBLE);

			tagLayout.removeAllViews();

			for (int i = 0; i < movieInfo.tags.size(); i++) {

				TagItem item = (TagItem) movieInfo.tags.get(i);
				TextView tagView = new TextView(context);
				tagView.setTextSize(12f);
				tagView.setText(item.name);
				tagView.setGravity(Gravity.CENTER);
				tagView.setTextColor(Color.parseColor("#aaaaae"));
				tagView.setPadding(8, 3, 8, 3);

				LinearLayout.LayoutParams tagLparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				tagLparams.setMargins(5, 0, 5, 0);

				tagView.setLayoutParams(tagLparams);

				if (item.hot.equals("1")) {
					tagView.setBackgroundResource(2130838795);
				}

				tagView.setOnClickListener(new TagClickListener(this, item));

				tagLayout.addView(tagView);
			}

		} else {
			tagLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new adapter when none exists or when commentBaseTime is "0" (a first page), which
	 * resets the list view. For later pages the existing adapter is only notified. onCreate calls
	 * this once before any data arrives, so an adapter is in place from the start.
	 */
	final void refreshCommentList() {

		if (commentAdapter == null) {
			commentAdapter = new MovieCommentAdapter(this, context);
			commentListView.setAdapter(commentAdapter);
		} else if (commentBaseTime.equals("0")) {
			commentAdapter = new MovieCommentAdapter(this, context);
			commentListView.setAdapter(commentAdapter);
		} else {
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs ActivityUtil.beforeExit before finishing. overridePendingTransition is called right
	 * after finish so this exit uses these animations. Both the back icon and the back key come
	 * here.
	 */
	private void exitWithAnimation() {

		ActivityUtil.beforeExit(context);

		this.finish();
		this.overridePendingTransition(2130968605, 2130968606);
	}

	/**
	 * Builds the coin dialog once, centered at four fifths of the screen width (1080 px gives 1080
	 * - 216 = 864). Each call looks its views up again, shows the movie title and the user's
	 * current gold balance, and attaches fresh listeners for close, pay, the four preset amounts
	 * and submit. It then shows the dialog if it is not already visible.
	 */
	final void showCoinDialog() {

		if (coinDialog == null) {
			coinDialog = new Dialog(context, 2131296283);
			coinDialog.setContentView(2130903275);

			Window window = coinDialog.getWindow();
			WindowManager.LayoutParams pams = window.getAttributes();

			window.setGravity(Gravity.CENTER);

			pams.width = UserPrefer.screenWidth - UserPrefer.screenWidth / 5;

			window.setAttributes(pams);
		}

		coinMovieTitleText = (TextView) coinDialog.findViewById(2131428022);

		coinMovieTitleText.setText(movieInfo.name);

		coinBalanceText = (TextView) coinDialog.findViewById(2131428169);

		coinBalanceText.setText("剩余" + WzmApplication.getInstance().getUserInfo().mInfo.gold + "金币");

		coinDialogClose = (ImageView) coinDialog.findViewById(2131427759);
		coinDialogClose.setOnClickListener(new CoinDialogCloseListener(this));

		coinPayIcon = (ImageView) coinDialog.findViewById(2131428166);
		coinPayIcon.setOnClickListener(new CoinPayClickListener(this));

		coinInput = (EditText) coinDialog.findViewById(2131428168);

		coinIcon1 = (ImageView) coinDialog.findViewById(2131428170);
		coinIcon1.setOnClickListener(new FirstCoinOptionListener(this));

		coinIcon2 = (ImageView) coinDialog.findViewById(2131428171);
		coinIcon2.setOnClickListener(new SecondCoinOptionListener(this));

		coinIcon3 = (ImageView) coinDialog.findViewById(2131428172);
		coinIcon3.setOnClickListener(new ThirdCoinOptionListener(this));

		coinIcon4 = (ImageView) coinDialog.findViewById(2131428173);
		coinIcon4.setOnClickListener(new FourthCoinOptionListener(this));

		coinSubmitLayout = (LinearLayout) coinDialog.findViewById(2131428174);
		coinSubmitLayout.setOnClickListener(new CoinSubmitClickListener(this));

		if (coinDialog != null && !coinDialog.isShowing()) {
			coinDialog.show();
		}
	}

	/**
	 * Requests a page of like users for the current movie using the skip and limit fields; a
	 * LikeUsersResponseHandler receives the reply. A build or encoding error ends the call without
	 * a request.
	 */
	public final void loadLikeUsers() {
		try {

			JSONObject requestJsonObject = JsonParser.createRequest();

			requestJsonObject.put("gmcmd", likeUsersCommand);

			JSONObject gmcJsonObject = new JSONObject();

			gmcJsonObject.put("movieid", movieInfo.movieId);
			gmcJsonObject.put("skip", likeUsersSkip);
			gmcJsonObject.put("limit", likeUsersLimit);

			requestJsonObject.put("gmc", URLEncoder.encode(
					gmcJsonObject.toString(), "utf-8"));

			HttpUtil.postCommand(context, requestJsonObject.toString(),
					new LikeUsersResponseHandler(this));
		} catch (JSONException e) {
			(new Object[1])[0] = e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = e.getMessage();
		}
	}

	/**
	 * Sends a gold payment for this movie. Null or empty input does nothing. Text that is not an
	 * int, including values beyond int range such as "99999999999", shows an error toast, and zero
	 * or negative amounts show a prompt toast. Only a positive amount is posted to PAY_GOLD_URL,
	 * and the original string is sent, so "010" passes as 10 but goes out as "010".
	 */
	public final void payCoins(String coinStr) {
		if (!TextUtils.isEmpty(coinStr)) {

			int payCoin;
			try {
				payCoin = Integer.parseInt(coinStr);
			} catch (NumberFormatException e) {
				Toast.makeText(context, "你输的数字不合法", Toast.LENGTH_SHORT).show();
				return;
			}

			if (payCoin > 0) {

				RequestParams params = new RequestParams();

				// The version, platform, channel and user id come from the app-wide user info,
				// which must be filled before a payment is made.
				params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
				params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
				params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
				params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
				params.put("datakey", "movie");
				params.put("dataid", movieInfo.movieId);
				params.put("paygold", coinStr);

				HttpUtil.post(context, ApiConfig.PAY_GOLD_URL, params, new PayCoinResponseHandler(this));

			} else {

				Toast.makeText(context, "你还没填打赏金额<0", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts the score and its accompanying text together with the current reply targets. The
	 * SendScoreResponseHandler is given both the score and the text.
	 */
	public final void sendScore(String content, String score) {
		try {

			JSONObject requestJsonObject = JsonParser.createRequest();

			requestJsonObject.put("gmcmd", "m_send_score");

			JSONObject gmcJsonObject = new JSONObject();

			gmcJsonObject.put("movieid", movieInfo.movieId);
			gmcJsonObject.put("score", score);
			gmcJsonObject.put("comment", content);

			gmcJsonObject.put("reply_user_id", replyUserId);
			gmcJsonObject.put("reply_comment_id", replyCommentId);

			Object[] obj = new Object[1];

			obj[0] = gmcJsonObject.toString();

			requestJsonObject.put("gmc", URLEncoder.encode(
					gmcJsonObject.toString(), "utf-8"));

			HttpUtil.postCommand(context, requestJsonObject.toString(),
					new SendScoreResponseHandler(this, score, content));
		} catch (JSONException e) {
			(new Object[1])[0] = e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = e.getMessage();
		}
	}

	/**
	 * Instance counterpart of the static parsers, for season entries. Status 1 replaces
	 * seasonMovies. A non-empty result shows the season block, caches a fresh response, creates or
	 * notifies seasonAdapter and writes season_total into the header; an empty result hides the
	 * block. Parse and decoding errors also hide it, while any other status leaves it as it is.
	 */
	protected final void parseSeasonList(String response,
			boolean isFromLocalCache) {

		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getInt("status") == 1) {

				String contentString = jsonObj.getString("content");

				contentString = URLDecoder.decode(contentString, "utf-8");

				JSONObject content = new JSONObject(contentString);

				seasonTotal = content.optString("season_total", "0");
				JSONArray seasonArray = content.getJSONArray("movies");

				seasonMovies.clear();
				seasonMovies.addAll(JsonParser.parseMovies(seasonArray));

				if (seasonMovies.size() > 0) {
					seasonContainer.setVisibility(View.VISIBLE);

					if (!isFromLocalCache) {
						CacheUtil.saveCache(response, seasonCacheKey);
					}

					if (seasonAdapter == null) {
						seasonAdapter = new MovieSeasonAdapter(context,
								seasonMovies, movieInfo);
						seasonListView.setAdapter(seasonAdapter);
					} else {
						seasonAdapter.notifyDataSetChanged();
					}

					seasonTitleText.setText("剧情  (" + seasonTotal + ") :");
				} else {
					seasonContainer.setVisibility(View.GONE);
				}
			} else {
				(new Object[1])[0] = "state:" + jsonObj.getString("message");
			}
		} catch (JSONException e) {
			(new Object[1])[0] = e.getMessage();
			seasonContainer.setVisibility(View.GONE);
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = e.getMessage();
			seasonContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends a like for the current movie with content type "1" and passes isLiked to the
	 * DingResponseHandler. onClick calls this with false when the movie is not yet liked.
	 */
	public final void toggleLike(boolean isLiked) {
		HttpUtil.sendDing(context, "1", movieInfo.movieId, new DingResponseHandler(this, isLiked));
	}

	/**
	 * Requests 10 hot comments with the current load and basetime values, so setting
	 * commentBaseTime to "0" first fetches a fresh first page. A build error is dropped with no
	 * feedback.
	 */
	public final void loadComments() {

		try {

			JSONObject requestJsonObject = JsonParser.createRequest();

			requestJsonObject.put("gmcmd", commentsCommand);

			JSONObject gmcJsonObject = new JSONObject();

			gmcJsonObject.put("movieid", movieInfo.movieId);

			gmcJsonObject.put("limit", "10");

			gmcJsonObject.put("load", commentLoad);
			gmcJsonObject.put("basetime", commentBaseTime);

			requestJsonObject.put("gmc", URLEncoder.encode(
					gmcJsonObject.toString(), "utf-8"));

			HttpUtil.postCommand(context, requestJsonObject.toString(),
					new CommentsResponseHandler(this));
		} catch (JSONException | UnsupportedEncodingException e) {
		}
	}

	/**
	 * Posts a plain comment with the current reply targets; the body sets is_get_comments to "0".
	 * A build or encoding error ends the call without sending.
	 */
	public final void sendComment(String content) {

		try {

			JSONObject requestJsonObject = JsonParser.createRequest();

			requestJsonObject.put("gmcmd", "m_send_comment");

			JSONObject gmcJsonObject = new JSONObject();

			gmcJsonObject.put("movieid", movieInfo.movieId);

			gmcJsonObject.put("comment", content);

			gmcJsonObject.put("reply_user_id", replyUserId);
			gmcJsonObject.put("reply_comment_id", replyCommentId);

			gmcJsonObject.put("is_get_comments", "0");

			Object[] obj = new Object[1];

			obj[0] = gmcJsonObject.toString();

			requestJsonObject.put("gmc", URLEncoder.encode(
					gmcJsonObject.toString(), "utf-8"));

			HttpUtil.postCommand(context, requestJsonObject.toString(),
					new SendCommentResponseHandler(this));
		} catch (JSONException e) {
			(new Object[1])[0] = e.getMessage();
		} catch (UnsupportedEncodingException e) {
			(new Object[1])[0] = e.getMessage();
		}
	}

	/**
	 * Built the same way as the coin dialog: created once at four fifths of the screen width. The
	 * confirm button's listener is replaced on every show.
	 */
	public final void showConfirmDialog() {

		if (confirmDialog == null) {
			confirmDialog = new Dialog(context, 2131296283);
			confirmDialog.setContentView(2130903276);

			Window window = confirmDialog.getWindow();
			WindowManager.LayoutParams pams = window.getAttributes();

			window.setGravity(Gravity.CENTER);

			pams.width = UserPrefer.screenWidth - UserPrefer.screenWidth / 5;

			window.setAttributes(pams);
		}

		confirmButton = (Button) confirmDialog.findViewById(2131427447);

		confirmButton.setOnClickListener(new ConfirmDialogClickListener(this));

		if (confirmDialog != null && !confirmDialog.isShowing()) {
			confirmDialog.show();
		}
	}

	/**
	 * Dispatches on resultCode, not requestCode. Result 8 schedules ReloadCommentsRunnable 500 ms
	 * later through handler. Result 9 replaces movieInfo with the parcel under "mi" and refreshes
	 * the score views. Anything else goes to the share SDK, which looks up its SSO handler by
	 * request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {

		case 8:

			handler.postDelayed(new ReloadCommentsRunnable(this), 500L);

			break;
		case 9:

			// A result of 9 without data is ignored. The returned score and userScore must both
			// parse as floats.
			if (data != null) {
				movieInfo = (V3MovieInfo) data.getParcelableExtra("mi");

				ratingBar.setRating(Float.parseFloat(movieInfo.score) / 2);
				scoreText.setText(movieInfo.score);

				userScoreCountText.setText(movieInfo.scoreCount + "人评分");

				// Compared as text: only exactly "0.0" keeps the unrated labels, so a userScore of
				// "0" would switch them.
				if (!movieInfo.userScore.equals("0.0")) {
					scoreLabel.setText("图解得分");
					scoreHint.setText("点击星星修改你对图解的评分");
				}

				// detach the listener so setting the rating does not open the score dialog
				userRatingBar.setOnRatingBarChangeListener(null);
				userRatingBar.setRating(Float.parseFloat(movieInfo.userScore) / 2);
				myScoreText.setText(movieInfo.userScore);
				userRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
			}

			break;
		default:
			UMSsoHandler ssoHandler = socialService.getConfig()
					.getSsoHandler(requestCode);
			// A null handler means no SSO handler is registered for this request code, so the
			// result is dropped.
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			break;
		}
	}

	/**
	 * Routes every tap by the clicked view's id. Most cases first check movie state (online
	 * status, makers, like state), then start a request, a screen or a dialog.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case 2131427418:
		case 2131427584:

			// Sends the opposite of the current state. isFavorite was set from the database in
			// bindMovieInfo.
			HttpUtil.setFavorite(context, AppUtils.ContentType.MOVIE.getCode(), movieInfo.movieId,
					!movieInfo.isFavorite, new FavoriteResponseHandler(this));

			break;
		case 2131427450:

			exitWithAnimation();

			break;
		case 2131427572:
		case 2131427599:

			// Flipping the checkbox fires its change listener, so both rows act as the description
			// toggle.
			descCheckBox.setChecked(!descCheckBox.isChecked());

			break;
		case 2131427575:

			// Needs at least one maker; only the first maker's page is opened.
			if (movieInfo.makers == null || movieInfo.makers.size() == 0) {
				break;
			}

			HttpUtil.openMakerPage(context, (GraphMaker) movieInfo.makers.get(0));

			break;
		case 2131427595:
		case 2131427813: {

			// An onlineState of 1 only shows the upcoming online time and opens nothing.
			if (movieInfo.onlineState == 1) {

				Toast.makeText(context, movieInfo.onlineTime + "上线,敬请期待哦",
						Toast.LENGTH_SHORT).show();

				break;
			}

			Intent intent;

			// READ_MODE defaults to 1, which opens the paged reader; any other value opens the
			// vertical reader. requestCode here is the field 777.
			if (HttpUtil.getIntPref(context, UserPrefer.READ_MODE, 1) == 1) {

				intent = new Intent(context, ViewPagerActivity.class);
			} else {

				intent = new Intent(context, MovieReadVerticalActivity.class);
			}

			Bundle mBundle = new Bundle();

			mBundle.putParcelable("movieinfo", movieInfo);

			intent.putExtras(mBundle);

			startActivityForResult(intent, requestCode);

			break;
		}
		case 2131427608: {

			if (movieInfo.onlineState == 1) {

				Toast.makeText(context, movieInfo.onlineTime + "上线,敬请期待哦",
						Toast.LENGTH_SHORT).show();

				break;
			}

			DownloadItem item = new DownloadItem();
			Object[] objects = new Object[1];
			objects[0] = "movieid:" + movieInfo.movieId;
			item.setMovieId(movieInfo.movieId);
			item.setMovieName(movieInfo.name);

			// Status 0 and progress 0 describe a new item. If movieToJson throws, the item goes on
			// without its JSON.
			item.setStatus(0);
			item.setProgress(0);

			try {
				item.setMovieJson(HttpUtil.movieToJson(movieInfo));
			} catch (JSONException e1) {
			}

			// A row in downtable means the movie is already known. If it is unfinished, the hint
			// is shown again; if it is finished, the user is asked whether to download it again.
			// No row, or a null cursor, inserts the item, registers it in the app-wide download
			// map and list, and starts DownService with ADD_DOWN_TASK for this movie id.
			Cursor cursor = DatabaseHelper.getInstance(context)
					.rawQuery("select * from downtable where movieid = ?",
							new String[] { movieInfo.movieId });

			if (cursor != null && cursor.getCount() > 0) {
				if (!DatabaseHelper.getInstance(context).isDownloaded(movieInfo.movieId)) {

					downloadHintLayout.setVisibility(View.VISIBLE);

					// The runnable is posted 10 seconds after the hint appears.
					handler.postDelayed(new QueuedDownloadHintRunnable(this), 10000L);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setTitle("提示")
							.setMessage("已在完成列表,是否重新下载")
							.setPositiveButton("重新下载", new RedownloadClickListener(this, item))
							.setNegativeButton("我知道了", new RedownloadCancelListener(this));

					builder.create().show();
				}

			} else {

				DatabaseHelper.getInstance(context).insertDownload(item);

				downloadHintLayout.setVisibility(View.VISIBLE);
				handler.postDelayed(new NewDownloadHintRunnable(this), 10000L);

				AppApplication.getInstance().getDownloadMap().put(item.getMovieId(), item);

				AppApplication.getInstance().getDownloadList().add(item);

				Intent doIntent = new Intent(this, DownService.class);
				doIntent.setAction(UserPrefer.SERVICE_START_DOWN);
				doIntent.putExtra("action", UserPrefer.ADD_DOWN_TASK);
				doIntent.putExtra("movieid", movieInfo.movieId);
				// setPackage limits the intent to this app's own package.
				doIntent.setPackage(getPackageName());

				context.startService(doIntent);
			}

			// Closed after either branch has run.
			if (cursor != null) {
				cursor.close();
			}

			break;
		}
		case 2131427612:

			// Needs at least one maker; the first maker is passed to requestAuthorAction with
			// true.
			if (movieInfo.makers == null || movieInfo.makers.size() == 0) {
				break;
			}

			HttpUtil.requestAuthorAction(context, (GraphMaker) movieInfo.makers.get(0), true,
					new FollowMakerResponseHandler(this));

			break;
		case 2131427616: {

			Bundle mMBundle = new Bundle();

			mMBundle.putParcelable("mi", movieInfo);

			// The source screen receives the movie under "mi", the same key onActivityResult
			// reads.
			HttpUtil.startActivityWithAnim(context, SourceActivity.class, mMBundle,
					2130968603, 2130968604);

			break;
		}
		case 2131427622: {

			Intent likeUserIntent = new Intent(context, LikeUserActivity.class);

			likeUserIntent.putExtra("movieinfo", movieInfo);

			context.startActivity(likeUserIntent);

			overridePendingTransition(2130968603, 2130968604);

			break;
		}
		case 2131427624:
		case 2131427627:
		case 2131427640:

			// Three views (the read row, the more-comments button and the comment icon) open the
			// comment screen with mode 1.
			HttpUtil.openComments(context, movieInfo, 1);

			overridePendingTransition(2130968603, 2130968604);

			break;
		case 2131427629: {

			Intent seasonIntent = new Intent(this, MovieSeasonActivity.class);

			seasonIntent.putExtra("sid", movieInfo.seasonId);

			startActivity(seasonIntent);
			overridePendingTransition(2130968603, 2130968604);

			break;
		}
		case 2131427637:

			startActivity(new Intent(context, DowningActivity.class));

			overridePendingTransition(2130968603, 2130968580);

			break;
		case 2131427639:

			// The assignment also updates the app-wide WzmApplication.networkState as a side
			// effect. A type of 0 is treated as offline.
			if ((WzmApplication.networkState = NetworkUtil.getNetworkType(context)) == 0) {

				Toast.makeText(context, "Sorry,你不在服务区哦 ", Toast.LENGTH_SHORT).show();
				break;
			}

			// A movie not yet liked sends the like. Once it is liked, a tap reapplies the liked
			// icons and opens the coin dialog to pay gold.
			if (!movieInfo.isDing) {
				toggleLike(false);
				break;
			}

			likeIcon.setImageResource(2130838342);
			fansText.setCompoundDrawables(HttpUtil.getBoundedDrawable(context, 2130838053),
					null, null, null);

			showCoinDialog();

			break;
		case 2131427641:

			// Opens the share panel configured in onCreate.
			socialService.openShare(this, new MovieShareListener(this));

			break;
		case 2131428366:

			// Opens the comment dialog with no quote, in comment mode, with score 0.
			showCommentDialog("", false, 0);

			break;
		default:
			break;
		}
	}

	/**
	 * Looks up views, starts the background loads and configures sharing for the movie in the
	 * "movieinfo" extra. Without that extra, only the back icon is wired before a toast and
	 * finish.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(2130903080);

		context = this;

		backIcon = (ImageView) findViewById(2131427450);
		backIcon.setOnClickListener(this);

		movieInfo = (V3MovieInfo) this.getIntent().getParcelableExtra("movieinfo");
		if (movieInfo == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
			finish();
		} else {

			pagesText = (TextView) findViewById(2131427595);
			pagesText.setOnClickListener(this);

			shareButton = (ImageView) findViewById(2131427641);
			shareButton.setOnClickListener(this);

			commentIcon = (ImageView) findViewById(2131427640);
			commentIcon.setOnClickListener(this);

			// The badge sits on the comment icon. Its count is set in bindMovieInfo and later by
			// parseComments.
			commentBadge = new BadgeView(context, commentIcon);
			commentBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			commentBadge.setBadgeMargin(5, 5);
			commentBadge.setBadgeBackgroundColor(Color.parseColor("#00b9ff"));
			commentBadge.setTextSize(10);

			commentBadge.show();

			pagesText = (TextView) findViewById(2131427595);

			extraLayout = (LinearLayout) findViewById(2131427600);

			descCheckBox = (CheckBox) findViewById(2131427606);

			imageLoader = CacheManager.getInstance(context).getBitmapLoader();

			posterImage = (ImageView) findViewById(2131427594);

			authorText = (TextView) findViewById(2131427598);
			descText = (TextView) findViewById(2131427596);

			levelText = (TextView) findViewById(2131427607);

			titleText = (TextView) findViewById(2131427451);
			subtitleText = (TextView) findViewById(2131427570);

			areaText = (TextView) findViewById(2131427599);
			areaText.setOnClickListener(this);

			tagText = (TextView) findViewById(2131427603);
			genreText = (TextView) findViewById(2131427601);
			yearText = (TextView) findViewById(2131427602);
			ratingCountText = (TextView) findViewById(2131427604);
			totalScoreText = (TextView) findViewById(2131427605);

			updateText = (TextView) findViewById(2131427572);
			updateText.setOnClickListener(this);

			authorDescText = (TextView) findViewById(2131427569);

			fansText = (TextView) findViewById(2131427597);

			viewGraphText = (TextView) findViewById(2131427612);
			viewGraphText.setOnClickListener(this);

			favoriteText = (TextView) findViewById(2131427418);
			favoriteText.setOnClickListener(this);

			scoreLabel = (TextView) findViewById(2131427613);
			scoreHint = (TextView) findViewById(2131427619);

			likeUsersText = (TextView) findViewById(2131427622);
			likeUsersText.setOnClickListener(this);

			downloadText = (TextView) findViewById(2131427608);

			graphAuthorAvatar = (ImageView) findViewById(2131427609);
			graphAuthorNameText = (TextView) findViewById(2131427610);

			userAvatar = (ImageView) findViewById(2131428365);

			graphAuthorStatsText = (TextView) findViewById(2131427611);
			likeIcon = (ImageView) findViewById(2131427639);

			ratingBar = (RatingBar) findViewById(2131427614);
			userRatingBar = (RatingBar) findViewById(2131427617);

			scoreText = (TextView) findViewById(2131427615);
			myScoreText = (TextView) findViewById(2131427618);
			userScoreCountText = (TextView) findViewById(2131427616);
			userScoreCountText.setOnClickListener(this);

			downloadHintLayout = (RelativeLayout) findViewById(2131427635);
			downloadButton = (Button) findViewById(2131427637);

			downloadButton.setOnClickListener(this);

			likeUsersLayout = (LinearLayout) findViewById(2131427620);
			readLayout = (LinearLayout) findViewById(2131427624);

			readLayout.setOnClickListener(this);

			userGridView = (GridView) findViewById(2131427623);
			likeUserAdapter = new MovieLikeUserAdapter(context, likeUsers);
			userGridView.setAdapter(likeUserAdapter);

			likeUsersTitleText = (TextView) findViewById(2131427621);

			likeUsersCount = movieInfo.extra.dingCount;

			// A count of "0" skips the like-user request and leaves the title as the layout set
			// it. Each initial load runs its runnable on a new thread.
			if (!likeUsersCount.equals("0")) {

				likeUsersTitleText.setText("Ta们觉得很赞   :");

				new Thread(new LoadLikeUsersRunnable(this)).start();
			}

			userGridView.setOnItemClickListener(new LikeUserItemClickListener(this));

			commentTitleText = (TextView) findViewById(2131427625);

			// The pull-to-refresh gesture is relabelled for entering vertical reading and handled
			// by PullToReadListener.
			refreshScrollView = (PullToRefreshQReturnScrollView) findViewById(2131427524);

			refreshScrollView.setLoadingDrawable(getResources().getDrawable(2130838123));
			refreshScrollView.getLoadingLayoutProxy().setPullLabel("上拉进入竖屏阅读");
			refreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("上拉进入竖屏阅读");
			refreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开进入竖屏阅读");

			refreshScrollView.setOnRefreshListener(new PullToReadListener(this));

			footerLayout = (LinearLayout) findViewById(2131427638);

			// the footer bar hides and returns while scrolling
			QReturnScrollView scrollView = refreshScrollView.getRefreshableView();

			scrollView.setOnScrollChangedListener(new QuickReturnListener.Builder(QuickReturnViewType.FOOTER)
					.targetView(footerLayout)
					.build());
			scrollView.init();

			moreCommentsButton = (Button) findViewById(2131427627);
			commentButton = (TextView) findViewById(2131428366);
			commentButton.setOnClickListener(this);

			commentListView = (PinnedSectionNoScrollListView) findViewById(2131427626);

			// An empty adapter is attached before the comment load starts.
			refreshCommentList();

			new Thread(new LoadCommentsRunnable(this)).start();

			seasonContainer = (LinearLayout) findViewById(2131427628);

			seasonLayout = (LinearLayout) findViewById(2131427629);
			seasonLayout.setOnClickListener(this);

			seasonTitleText = (TextView) findViewById(2131427630);

			seasonListView = (ListView) findViewById(2131427631);

			// Season entries are requested only for a non-empty seasonId other than "0"; otherwise
			// the block is hidden.
			if (!TextUtils.isEmpty(movieInfo.seasonId)
					&& !movieInfo.seasonId.equals("0")) {
				new Thread(new LoadSeasonRunnable(this)).start();
			} else {
				seasonContainer.setVisibility(View.GONE);
			}

			seasonListView.setOnItemClickListener(new SeasonItemClickListener(this));

			relateListView = (ListView) findViewById(2131427634);

			relateListView.setOnItemClickListener(new RelateItemClickListener(this));

			tagLayout = (TagLinearLayout) findViewById(2131427633);

			// load the current user's score for this movie
			try {

				JSONObject requestJsonObject = JsonParser.createRequest();

				requestJsonObject.put("gmcmd", "m_user_score_get");

				JSONObject gmcJsonObject = new JSONObject();

				gmcJsonObject.put("movieid", movieInfo.movieId);

				requestJsonObject.put("gmc", URLEncoder.encode(
						gmcJsonObject.toString(), "utf-8"));

				// The reply goes to UserScoreResponseHandler. A build or encoding error skips the
				// request.
				HttpUtil.postCommand(context, requestJsonObject.toString(),
						new UserScoreResponseHandler(this));
			} catch (JSONException e) {
				(new Object[1])[0] = e.getMessage();
			} catch (UnsupportedEncodingException e) {
				(new Object[1])[0] = e.getMessage();
			}

			// Runs only after every view that bindMovieInfo uses has been assigned above.
			bindMovieInfo();

			// Sharing is configured once per activity instance, with the service obtained by movie
			// id. The target URL defaults to SHARE_URL and becomes RKEY_URL plus sharePath when a
			// path exists. The same text, title, image and URL go to the QQ, QZone, WeChat and
			// moments contents, and SMS and email handlers are registered too.
			if (socialService == null) {

				socialService = UMServiceFactory.getUMSocialService(movieInfo.movieId);

				String shareContent = JsonParser.buildShareText(movieInfo);

				socialService.setShareContent(shareContent);

				shareImage = new UMImage(context, movieInfo.cover);

				socialService.setShareImage(shareImage);

				String moviePptNavUrl = AppConfig.SHARE_URL;

				if (!TextUtils.isEmpty(movieInfo.sharePath)) {
					moviePptNavUrl = AppConfig.RKEY_URL + movieInfo.sharePath;
				}

				new SmsHandler().addToSocialSDK();

				new EmailHandler().addToSocialSDK();

				new UMQQSsoHandler(this, AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY).addToSocialSDK();

				QQShareContent qqContent = new QQShareContent();
				qqContent.setShareContent(shareContent);
				qqContent.setTitle(movieInfo.name);
				qqContent.setShareImage(shareImage);
				qqContent.setTargetUrl(moviePptNavUrl);

				socialService.setShareMedia(qqContent);

				new QZoneSsoHandler(this, AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY).addToSocialSDK();

				QZoneShareContent qZoneShareContent = new QZoneShareContent();
				qZoneShareContent.setShareContent(shareContent);
				qZoneShareContent.setTargetUrl(moviePptNavUrl);
				qZoneShareContent.setTitle(movieInfo.name);
				qZoneShareContent.setShareImage(shareImage);
				socialService.setShareMedia(qZoneShareContent);

				UMWXHandler wxHandler = new UMWXHandler(this, AppConstants.WEIXIN_APP_ID,
						AppConstants.WEIXIN_APP_SECRET);
				wxHandler.addToSocialSDK();
				wxHandler.setTitle(movieInfo.name);

				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(shareContent);
				weixinContent.setTargetUrl(moviePptNavUrl);
				weixinContent.setShareImage(shareImage);
				socialService.setShareMedia(weixinContent);

				UMWXHandler wxCircleHandler = new UMWXHandler(this,
						AppConstants.WEIXIN_APP_ID, AppConstants.WEIXIN_APP_SECRET);
				// setToCircle sends this second WeChat handler's shares to moments instead of a
				// chat.
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				CircleShareContent wxCircleShareContent = new CircleShareContent();
				wxCircleShareContent.setShareContent(shareContent);
				wxCircleShareContent.setTitle(movieInfo.name);
				wxCircleShareContent.setShareImage(shareImage);
				wxCircleShareContent.setTargetUrl(moviePptNavUrl);
				socialService.setShareMedia(wxCircleShareContent);
			}

			// Related movies load last, after sharing is set up.
			new Thread(new LoadRelatesRunnable(this)).start();
		}
	}

	/**
	 * The back key runs exitWithAnimation. Every key event, back included, is still passed on to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			exitWithAnimation();

			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

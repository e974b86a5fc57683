/*
 * Shows one movie's detail screen from the MovieInfo passed in under "movieinfo": it fills the
 * header, counters, tags and ratings from that object, then loads liked users, hot comments,
 * seasons, related items, goods, wallet settings and the viewer's own score from the server. Liked
 * users, comments, seasons and related items go through ResponseCache first: a background thread
 * reads the cache and posts a code to handler, which either parses the cached JSON on the main
 * thread or starts the network request, and fresh responses are saved back. User actions (like,
 * collect, follow, reward, coins, rating, commenting, sharing, downloading, reading) are routed
 * through onClick and a set of dialogs that are built lazily and reused. Most response handlers
 * check isDestory before touching views.
 */
package com.obrefen.moviepic.ui.activity;

import com.obrefen.util.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshQReturnScrollView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.okhttp.Request;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qreturn.library.view.listener.QuickReturnListener;
import com.qreturn.library.view.type.QuickReturnViewType;
import com.qreturn.library.view.widget.QReturnScrollView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrefen.WzmApplication;
import com.obrefen.bean.DialogInfoBean;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MarketGoodsBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.RelateItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.SeasonBean;
import com.obrefen.bean.TagItem;
import com.obrefen.bean.V3Comment;
import com.obrefen.bean.V3Floor;
import com.obrefen.bean.ZansUserItem;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.callback.ApiCallback;
import com.obrefen.callback.ActionCallback;
import com.obrefen.callback.CacheCallback;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AuthDialogUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.Navigator;
import com.obrefen.utils.ResponseCache;
import com.obrefen.utils.UrlSigner;
import com.obrefen.util.ApiClient;
import com.obrefen.utils.ToastHelper;
import com.obrefen.utils.DimenUtils;
import com.obrefen.core.emoticon.EmoticonMap;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.BadgeView;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PinnedSectionNoScrollListView;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;
import com.obrefen.service.DownService;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ShareDialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.widget.EmoticonsEditText;

public class OldMovieDetailActivity extends BaseActivity implements View.OnClickListener,NativeAD.NativeAdListener{

	@Bind(R.id.movieinfo)
	LinearLayout mMovieInfo;
	@Bind(R.id.rl_topbar)
	RelativeLayout rl_topbar;
	@Bind(R.id.movie_bpic)
	SimpleDraweeView bPic;
	@Bind(R.id.ck_openorclose)
	CheckBox ck_openorclose;
	@Bind(R.id.tv_sc)
	TextView tv_sc;
	@Bind(R.id.tv_down)
	TextView tv_down;
	@Bind(R.id.tv_coin)
	TextView tv_coin;
	@Bind(R.id.tv_dan)
	TextView tv_dan;
	@Bind(R.id.tv_ding)
	TextView tv_ding;
	@Bind(R.id.tv_title)
	TextView tv_title;
	@Bind(R.id.tv_subtitle)
	TextView tv_subtitle;
	@Bind(R.id.tv_editornote)
	TextView tv_editornote;
	@Bind(R.id.tv_type)
	TextView tv_type;
	@Bind(R.id.tv_author)
	TextView tv_author;
	@Bind(R.id.tv_actor)
	TextView tv_actor;
	@Bind(R.id.tv_showtime)
	TextView tv_showtime;
	@Bind(R.id.tv_mrate)
	TextView tv_mRate;
	@Bind(R.id.tv_mtag)
	TextView tv_mtag;
	@Bind(R.id.tv_pagesize)
	TextView tv_pagesize;
	@Bind(R.id.iv_like)
	ImageView iv_like;
	@Bind(R.id.iv_comment)
	ImageView iv_comment;
	@Bind(R.id.tv_intro)
	TextView tv_intro;
	@Bind(R.id.tv_commentcount)
	TextView tv_commentcount;
	@Bind(R.id.tv_played)
	TextView tv_played;
	/**
	 * Starts with the maker's name plus a prompt set in bindMovieInfo, and is overwritten with
	 * reward_text from the wallet configuration when that text is non-empty.
	 */
	@Bind(R.id.tv_zanusers)
	TextView tv_zanusers;
	/**
	 * Header of the liked-users grid; onRewardLoaded rewrites it with the server's usercount in
	 * parentheses.
	 */
	@Bind(R.id.tv_zanssuers)
	TextView tv_zanssuers;
	@Bind(R.id.tv_info)
	TextView tv_info;
	/**
	 * Shows the first maker's avatar; bound to the iv_face id and opens that maker's user page
	 * when tapped.
	 */
	@Bind(R.id.iv_face)
	SimpleDraweeView iv_graph;
	@Bind(R.id.me_face)
	SimpleDraweeView me_face;
	/**
	 * Holds the hot comments; its adapter is rebuilt by refreshCommentList whenever the first
	 * comment page is loaded.
	 */
	@Bind(R.id.topcomments)
	PinnedSectionNoScrollListView topCommListView;
	@Bind(R.id.lly_zans)
	LinearLayout lly_zans;
	@Bind(R.id.lly_comment)
	LinearLayout lly_comment;
	@Bind(R.id.lly_more)
	LinearLayout lly_more;
	@Bind(R.id.btn_more)
	Button btn_more;
	/**
	 * GridView of users who liked or rewarded the movie, backed by zansAdapter over zansUsers;
	 * hidden when the like count is "0" or the loaded list is empty.
	 */
	@Bind(R.id.gv_zans)
	GridView mListView;
	@Bind(R.id.tv_username)
	TextView tv_username;
	@Bind(R.id.btn_downmanager)
	Button btn_downmanager;
	@Bind(R.id.gv_aboutmarket)
	NoScrollGridView mGvMarket;
	@Bind(R.id.pop_box)
	TagLinearLayout pop_box;
	@Bind(R.id.pull_refresh_scrollview)
	PullToRefreshQReturnScrollView mPullRefreshScrollView;
	@Bind(R.id.lly_footer)
	LinearLayout lly_footer;
	@Bind(R.id.status_view)
	View mStatusView;
	/**
	 * Reward button; it becomes enabled only in onWalletConfigLoaded after the whole configuration
	 * parsed, or in enableRewardIfOffline when there is no network at the delayed check.
	 */
	@Bind(R.id.tv_reward)
	TextView mReward;
	@Bind(R.id.img_poster)
	SimpleDraweeView img_poster;
	@Bind(R.id.ll_season)
	LinearLayout mSeason;
	@Bind(R.id.ll_marketabout)
	LinearLayout mMarketAbout;
	@Bind(R.id.rv_seasonlist)
	RecyclerView mRvSeason;
	@Bind(R.id.lv_about)
	ListView lv_about;
	@Bind(R.id.tv_isfollow)
	TextView tv_isfollow;
	@Bind(R.id.tv_sendcomment)
	TextView tv_sendcomment;
	/**
	 * Overall score bar: the server's 10-point gmscore is halved to fit the 5-star bar, so "8.6"
	 * shows as 4.3 stars.
	 */
	@Bind(R.id.rb_1)
	RatingBar rb_1;
	/**
	 * The viewer's own score bar; ratingChangeListener turns a change into the rating dialog, so
	 * every programmatic setRating on it is wrapped by detaching and reattaching that listener.
	 */
	@Bind(R.id.rb_2)
	RatingBar rb_2;
	@Bind(R.id.tv_gmsorceusers)
	TextView tv_gmsorceusers;
	@Bind(R.id.tv_score_title)
	TextView tv_score_title;
	@Bind(R.id.tv_score_info)
	TextView tv_score_info;
	@Bind(R.id.tv_rb_1)
	TextView tv_rb_1;
	@Bind(R.id.tv_rb_2)
	TextView tv_rb_2;

	/**
	 * Static, so it outlives this activity and is shared by every instance; this class replaces
	 * its contents on each score load.
	 */
	public static List<String> scoreContents = new ArrayList<String>();
	/**
	 * Views inside the coin, wallet, rating, read-mode and comment dialogs are looked up again on
	 * every show. loveButton is shared by the coin and wallet dialogs and points at whichever of
	 * them was shown last, which is the one toggleLike and handleLike update.
	 */
	private ImageView loveButton,
			coinButton10, coinButton50, coinButton100, coinButton500, readWayCloseButton;
	private TextView coinDialogTitle,
			myCoinText, coinRandomText, coinOkText, reward1Text, reward2Text,
			reward5Text, reward10Text, ratingTitleText,
			noRatingText, walletMovieName,
			starScoreText, scoreHintText, rewardHintText, rewardRandomText,
			commentDialogTitle, commentLengthText, readGunText, readHengText, readShuText, replyText;
	private Button ratingButton, collectionOkButton = null;
	private EditText rewardMoneyEdit, coinEdit = null;
	private RelativeLayout reward1Layout, reward2Layout, reward5Layout, reward10Layout;
	private ImageView rewardOkButton, commentBackButton = null, commentSendButton = null;
	private RatingBar starRatingBar;
	private LinearLayout starLayout;
	/**
	 * Each dialog is created on its first show and then kept and reused for the life of the
	 * activity; only its text and listeners are refreshed on later shows.
	 */
	private Dialog ratingDialog = null, walletDialog = null, coinDialog = null, readWayDialog = null, commentDialog = null, collectionDialog = null;
	/**
	 * Set from open_dialog in the user-score response; only the value "1" lets the rating prompt
	 * dialog be considered.
	 */
	private String openDialogFlag;
	private EmoticonsEditText commentEdit = null;
	private TextWatcher commentEditWatcher = null;
	private RecyclerView emojiRecycler;
	private ArrayList<sj.keyboard.data.EmoticonEntity> emojiList = new ArrayList<sj.keyboard.data.EmoticonEntity>();
	private CommonAdapter<sj.keyboard.data.EmoticonEntity> emojiAdapter = null;
	/**
	 * Both come from the user-score response; shareTitle is handed to ShareDialogHelper.shareMovie
	 * when the share icon is tapped.
	 */
	private String shareActivityOpen;
	private String shareTitle;

	/**
	 * Replaced with a new horizontal manager on every season load, so the scroll offset chosen in
	 * onSeasonLoaded applies to the list just bound.
	 */
	private LinearLayoutManager layoutManager;
	CommonAdapter<SeasonBean> seasonAdapter;

	/**
	 * Returns null, so the base class is given no view over which to show its loading state.
	 */
	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	/**
	 * Reads the Parcelable movie passed under "movieinfo"; a missing extra leaves movie null,
	 * which initViewsAndEvents turns into a toast and finish().
	 */
	@Override
	protected void getBundleExtras(Bundle extras) {
		movie = extras.getParcelable("movieinfo");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_movieintro;
	}

	/**
	 * Wires every view and starts all loads for the movie. Adapters, drawables and the badge are
	 * created before any loader runs because the loaders' result handlers call
	 * notifyDataSetChanged and setText on them; bindMovieInfo then fills the static fields, and
	 * the related, wallet and offline checks follow one second later.
	 */
	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {

		// Without a movie nothing can be shown or loaded, so the whole setup lives in the else
		// branch; finish() does not return from this method, so code placed after the if/else must
		// not use movie.
		if (null == movie) {
			Toast.makeText(OldMovieDetailActivity.this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			applyStatusBarPadding(OldMovieDetailActivity.this);
			// Badge on the comment icon; its number is set from movie.comments in bindMovieInfo
			// and later from comments plus poptxts in onCommentsLoaded.
			commentBadge = new BadgeView(mContext, iv_comment);
			commentBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			commentBadge.setBadgeMargin(0, 0);
			commentBadge.setTextSize(10);
			commentBadge.setBadgeBackgroundColor(Color.parseColor("#06b7fa"));
			commentBadge.show();

			// Bounds are set once here because setCompoundDrawables draws a drawable only at its
			// bounds; these three are reused by every liked-user cell to mark coin, like and
			// wallet entries.
			coinDrawable = getResources().getDrawable(R.mipmap.md_coin);
			coinDrawable.setBounds(0, 0, coinDrawable.getMinimumWidth(), coinDrawable.getMinimumHeight());

			likeDrawable = getResources().getDrawable(R.mipmap.hc_botbar_liked);
			likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());

			walletDrawable = getResources().getDrawable(R.mipmap.wallet24);
			walletDrawable.setBounds(0, 0, walletDrawable.getMinimumWidth(), walletDrawable.getMinimumHeight());

			// Binds one liked-user cell. A null entry is the trailing "more" cell appended by
			// onRewardLoaded and gets the default avatar and empty name; a real entry gets an icon
			// chosen by utype, the user's avatar at 36dp, and a sex icon.
			zansAdapter = new com.obrefen.library.adapter.abslistview.CommonAdapter<ZansUserItem>(mContext, zansUsers, R.layout.cell_zans_item) {
				@Override
				public void convert(ViewHolder helper, final ZansUserItem item, final int position) {
					bindZanItem(helper, item, position);
				}
				public void bindZanItem(ViewHolder helper, final ZansUserItem item, final int position) {
					if(position < 0 || position > zansUsers.size()) {
						return;
					}
					TextView tv_name = helper.getView(R.id.tv_name);
					SimpleDraweeView iv_face = helper.getView(R.id.iv_face);
					final ImageView iv_sex = helper.getView(R.id.iv_sex);
					if (item == null) {
						AuthDialogUtils.loadAvatar(mContext, iv_face, "res:///2130903599", R.mipmap.face_default, true, true, DimenUtils.dp2px(34), DimenUtils.dp2px(34));
						tv_name.setText("");
					} else {
						// utype selects the marker: "1" shows the coin amount beside the coin
						// icon, "2" the like icon and "3" the wallet icon, the last two with empty
						// text; any other value sets neither.
						if (item.utype.equals("1")) {
							tv_name.setText(item.coin);
							tv_name.setCompoundDrawables(coinDrawable, null, null, null);
						} else if (item.utype.equals("2")) {
							tv_name.setText("");
							tv_name.setCompoundDrawables(likeDrawable, null, null, null);
						} else if (item.utype.equals("3")) {
							tv_name.setText("");
							tv_name.setCompoundDrawables(walletDrawable, null, null, null);
						}
						AuthDialogUtils.loadAvatar(mContext, iv_face, item.user.avatar, R.mipmap.face_default, true, true,
								DimenUtils.dp2px(36), DimenUtils.dp2px(36));
						// sex "1" and "2" pick the two sex icons and show them; any other value
						// hides the icon.
						if(item.user.sex.equals("1")) {
							iv_sex.setImageResource(R.mipmap.sex_boy);
							iv_sex.setVisibility(View.VISIBLE);
						} else if(item.user.sex.equals("2")) {
							iv_sex.setImageResource(R.mipmap.sex_gril);
							iv_sex.setVisibility(View.VISIBLE);
						} else {
							iv_sex.setVisibility(View.GONE);
						}
					}
				}
			};
			mListView.setAdapter(zansAdapter);
			// Goods cells show only a name and an image; the grid section stays hidden until
			// onGoodsLoaded has at least one item.
			marketAdapter = new com.obrefen.library.adapter.abslistview.CommonAdapter<MarketGoodsBean>(mContext, marketGoods, R.layout.cell_aboutmarket) {
				@Override
				protected void convert(ViewHolder helper, final MarketGoodsBean item, final int position) {
					bindMarketItem(helper, item, position);
				}

				protected void bindMarketItem(ViewHolder helper, final MarketGoodsBean item, final int position) {
					helper.setText(R.id.giftname, item.name);
					SimpleDraweeView giftpic = helper.getView(R.id.giftpic);
					AuthDialogUtils.loadImage(giftpic, item.image, false);
				}
			};
			mGvMarket.setAdapter(marketAdapter);
			// A tapped goods cell hands its script string to Navigator.runScript with no result
			// callback; an UnsupportedEncodingException is swallowed.
			mGvMarket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						URLDecoder.decode(marketGoods.get(position).script, "utf-8");
						Navigator.runScript(mContext, marketGoods.get(position).script, null);
					} catch (UnsupportedEncodingException e) {

					}
				}
			});

			// The like count from the passed movie decides whether liked users are loaded at all:
			// "0" hides the grid without a request, while for example "12" sets the header and
			// starts loadRewardAsync.
			zanCount = movie.readdata.ding;
			if (!zanCount.equals("0")) {
				tv_zanssuers.setText("Ta们觉得很赞:");
				loadRewardAsync();
			} else {
				mListView.setVisibility(View.GONE);
			}
			// Position 5 is the sixth cell, which is the null "more" placeholder added when the
			// server returns exactly five users; it opens LikeUserActivity with the movie. Any
			// other position opens that user's page.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					if (position == 5) {
						Intent intent = new Intent(mContext,
								LikeUserActivity.class);
						intent.putExtra("movieinfo", (android.os.Parcelable) movie);
						mContext.startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						ZansUserItem item = zansUsers.get(position);
						Navigator.openUserPage(mContext, item.user);
					}
				}
			});
			// The pull-to-refresh view is used as a pull-up gesture: its labels describe entering
			// vertical reading rather than refreshing.
			mPullRefreshScrollView.setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
			mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("上拉进入竖屏阅读");
			mPullRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("上拉进入竖屏阅读");
			mPullRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开进入竖屏阅读");
			// 上拉进入竖屏阅读
			mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<QReturnScrollView>() {
				@Override
				public void onRefresh(
						PullToRefreshBase<QReturnScrollView> refreshView) {
					// Starts MovieReadVerticalActivity for a result with requestCode 777, then
					// completes the refresh at once so the view springs back and can be pulled
					// again after returning.
					Intent intent = new Intent(mContext, MovieReadVerticalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("movieinfo", movie);
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCode);
					overridePendingTransition(R.anim.push_left_in, 0);
					if (mPullRefreshScrollView != null) {
						mPullRefreshScrollView.onRefreshComplete();
					}

				}
			});
			// The footer bar uses the quick-return pattern: it slides with scroll direction after
			// a 150 offset; overscroll is turned off on the inner scroll view.
			QReturnScrollView mScrollView = mPullRefreshScrollView.getRefreshableView();

			mScrollView.setOnScrollChangedListener(new QuickReturnListener.Builder(QuickReturnViewType.FOOTER)
					.targetView(lly_footer)
					.offset(150)
					.build());
			mScrollView.setOverScrollEnabled(false);
			// An empty comment adapter is attached before the comments load, so the list has an
			// adapter from the start; onCommentsLoaded later rebuilds it with data.
			refreshCommentList();
			loadCommentsAsync();
			loadGoods();
			// A movie with no season id, or "0", hides the season row and sends no season request.
			if (TextUtils.isEmpty(movie.seasonid) || movie.seasonid.equals("0")) {
				mSeason.setVisibility(View.GONE);
			} else {
				loadSeasonAsync();
			}
			// rttype is parsed as an integer: 1 opens rtid as a link, 2 opens rtid as another
			// movie, and any other value does nothing.
			lv_about.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RelateItem item = relateItems.get(position);
					switch (Integer.valueOf(item.rttype)) {
						case 1:
							Navigator.openLink(mContext, item.rtid, true);
							break;
						case 2:
							Navigator.openMovie(mContext, item.rtid);
							break;
						default:
							break;
					}
				}
			});
			// Runs after both grid adapters exist; it fills the header, counters, tags and both
			// score bars from the passed movie.
			bindMovieInfo();
			// These three run on the main thread one second after setup; onDestroy's
			// removeCallbacksAndMessages drops them if the activity is destroyed first.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadRelateAsync();
					loadWalletConfig();
					enableRewardIfOffline();
				}
			}, 1000L);
			// Registered only when a movie is present; onDestroy unregisters it.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(networkReceiver, intentFilter);
		}
	}

	/**
	 * Each connectivity broadcast reloads the wallet configuration when
	 * WzmApplication.networkState is non-zero, so the reward button can become enabled once the
	 * device is back online.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(WzmApplication.networkState != 0) {
				loadWalletConfig();
			}
		}
	};

	/**
	 * Main-thread dispatcher for the cache loaders and delayed actions. The pairs 0/1, 3/4, 5/6
	 * and 7/8 are network-load versus cached-result codes for liked users, comments, seasons and
	 * related items; 2 hides the download top bar; 9 opens the comment dialog; 10 opens it in
	 * rating mode with the score from the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					loadReward();
					break;
				case 1: {
					// The cached string is a ResponeInfo serialized by ResponseCache.save; it is
					// rebuilt here and passed with cached set to true so the handler does not save
					// it again.
					String cache = msg.getData().getString("cache");
					onRewardLoaded(JsonUtils.getInstance().fromJson(cache, ResponeInfo.class), true);
					break;
				}
				// Sent ten seconds after a download is queued or found unfinished, hiding the top
				// bar that startDownload showed.
				case 2:
					if (rl_topbar.getVisibility() == View.VISIBLE) {
						rl_topbar.setVisibility(View.GONE);
					}
					break;
				case 3:
					loadComments();
					break;
				case 4: {
					String cache = msg.getData().getString("cache");
					onCommentsLoaded(JsonUtils.getInstance().fromJson(cache, ResponeInfo.class), true);
					break;
				}
				case 5:
					loadSeason();
					break;
				case 6: {
					String cache = msg.getData().getString("cache");
					onSeasonLoaded(JsonUtils.getInstance().fromJson(cache, ResponeInfo.class), true);
					break;
				}
				case 7:
					loadRelate();
					break;
				case 8: {
					String cache = msg.getData().getString("cache");
					onRelateLoaded(JsonUtils.getInstance().fromJson(cache, ResponeInfo.class), true);
					break;
				}
				case 9:
					showCommentDialog(null, "", false, 0.0F);
					break;
				case 10: {
					float score = msg.getData().getFloat("score");
					showCommentDialog(null, "", true, score);
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Requests goods tied to this movie. Like every request here, it starts from
	 * ApiUtils.buildGmParams, names the server command in gmcmd and puts the URL-encoded JSON
	 * arguments in gmc; this one is not cached and its errors are ignored.
	 */
	private void loadGoods() {
		try {
			JSONObject jobj = ApiUtils.buildGmParams();
			jobj.put("gmcmd", "m_goods");
			JSONObject gmc = new JSONObject();
			gmc.put("movie_id", movie.id);
			jobj.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			ApiClient.post(mContext, 256, jobj.toString(), new ApiCallback() {
				@Override
				public void onResponse(ResponeInfo data, boolean cached, int statCode) {
					onGoodsLoaded(data, statCode);
				}

				@Override
				public void onError(int code, int errorCode) {

				}

				@Override
				public void onStart(Request request) {

				}

				@Override
				public void onFinish() {

				}
			}, false);
		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {

		} catch (Exception e) {

		}
	}

	/**
	 * Appends the "goods" list from a status-1 response and shows the goods section only when the
	 * list is non-empty; decoding or JSON errors are logged and leave the section as it was.
	 */
	private void onGoodsLoaded(ResponeInfo data, int statusCode) {
		if(!isDestory) {
			if(data.getStatus() == 1) {
				String response = data.getContent();
				try {
					response = URLDecoder.decode(response, "utf-8");
					JSONObject jobj = new JSONObject(response);
					marketGoods.addAll(JsonUtils.getInstance().parseListFromObject(jobj, "goods", MarketGoodsBean.class));
					if(marketGoods.size() > 0) {
						mMarketAbout.setVisibility(View.VISIBLE);
					}
					marketAdapter.notifyDataSetChanged();
				} catch (UnsupportedEncodingException e) {
					Logger.error(e.getMessage());
				} catch (JSONException e) {
					Logger.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * When there is no network at the delayed check, the reward button is enabled anyway, so a tap
	 * reaches onClick, which shows the offline toast for this case.
	 */
	private void enableRewardIfOffline() {
		if(!NetworkTools.isNetworkAvailable(mContext)) {
			mReward.setEnabled(true);
		}
	}
	/**
	 * Loads the reward settings for the movie's first maker. The gmc arguments are URL-encoded and
	 * then encrypted with WALLET_KEY, and gmsign is computed after gmc is put because it signs the
	 * parameter object as it stands; the request goes through postEncrypted.
	 */
	private void loadWalletConfig() {
		try {
			JSONObject gmc = new JSONObject();
			// When movie.users is empty, get(0) throws; the final catch-all swallows it and no
			// request is sent, so the reward button stays disabled while online.
			gmc.put("ck_userid", movie.users.get(0).id);
			JSONObject jobj = ApiUtils.buildGmParams();
			jobj.put("gmcmd", "pmt_get_wallet_config");
			jobj.put("gmc", UrlSigner.encrypt(AppConstants.WALLET_KEY,
					URLEncoder.encode(gmc.toString(), "utf-8")));
			jobj.put("gmsign", ApiUtils.signGmParams(jobj));
			ApiClient.postEncrypted(mContext, 256, jobj.toString(),
					new ApiCallback() {
						@Override
						public void onResponse(ResponeInfo data, boolean cached, int statCode) {
							onWalletConfigLoaded(data, statCode);
						}

						@Override
						public void onError(int code, int errorCode) {

						}

						@Override
						public void onStart(Request request) {

						}

						@Override
						public void onFinish() {

						}
					}, false);
		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {

		} catch (Exception e) {

		}
	}

	/**
	 * Reads reward_open, reward_text, is_bonus_fun and the cashs array without checking the
	 * response status. The button is enabled only after all of these parsed; any decode or JSON
	 * error before that leaves it disabled.
	 */
	private void onWalletConfigLoaded(ResponeInfo data, int statusCode) {
		if (!isDestory) {
			try {
				String response = data.getContent();
				response = java.net.URLDecoder.decode(response, "utf-8");
				JSONObject jObject = new JSONObject(response);
				rewardOpen = jObject.getString("reward_open");
				rewardText = jObject.getString("reward_text");
				if(!TextUtils.isEmpty(rewardText)) {
					tv_zanusers.setText(rewardText);
				}
				isBonusFun = jObject.getString("is_bonus_fun");
				// Each cash entry fills one preset amount used by showRewardDialog; for example
				// cashs ["1","2","5","10"] gives the four preset buttons those values in order.
				JSONArray jsonArray = jObject.getJSONArray("cashs");
				for (int i = 0; i < jsonArray.length(); i++) {
					cashAmounts[i] = (String) jsonArray.get(i);
				}
				mReward.setEnabled(true);
			} catch (UnsupportedEncodingException e) {

			} catch (JSONException e) {

			}
		}
	}

	/**
	 * Both steps run on every resume so that a collection change or a score submitted in another
	 * screen shows up on return; loadUserScore also triggers the native ad load when it finishes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshCollectState();
		loadUserScore();
	}

	/**
	 * The local database is the source of the collected state here; the movie's isSc flag is set
	 * to match it, and that flag decides whether the next tap on tv_sc collects or uncollects.
	 */
	private void refreshCollectState() {
		if (DatabaseHelper.getInstance(mContext).isCollected(movie.id)) {
			movie.isSc = true;
			tv_sc.setTextColor(Color.parseColor("#ffe400"));
			tv_sc.setCompoundDrawables(Navigator.getBoundDrawable(mContext, R.mipmap.md_btn_keeped), null, null, null);
			tv_sc.setText("已收藏");
		} else {
			movie.isSc = false;
			tv_sc.setCompoundDrawables(Navigator.getBoundDrawable(mContext, R.mipmap.md_btn_keep_n), null, null, null);
			tv_sc.setTextColor(Color.parseColor("#6e6e78"));
			tv_sc.setText("收藏");
		}
	}

	@Override
	protected void onDestroy() {
		if(networkReceiver != null) {
			try {
				unregisterReceiver(networkReceiver);
			} catch (IllegalArgumentException e) {
				// the receiver is not registered when the activity finished without a movie
			}
		}
		// Drops pending loader results, the ten-second top-bar hide and the delayed comment-dialog
		// open so none of them run on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Reads related items from ResponseCache on a background thread and hands the outcome to
	 * handler, since views must be touched on the main thread.
	 */
	private void loadRelateAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The key joins command, movie id and limit; for movie id "123" it is
				// "m_relate_to1235".
				relateCacheKey = relateCmd + movie.id + relateLimit;
				String json = ResponseCache.read(relateCacheKey, new CacheCallback() {
					@Override
					public void onExpired() {
						loadRelate();
					}
				}, relateCache);
				// After the first read, the key is kept in relateCache and passed as the third
				// argument of later reads.
				if(TextUtils.isEmpty(relateCache)) {
					relateCache = relateCacheKey;
				}
				// A null read posts 7 so the handler fetches from the network; otherwise 8 carries
				// the cached JSON under "cache". onExpired separately calls loadRelate when the
				// cache reports expiry.
				Message msg = new Message();
				if(json == null) {
					msg.what = 7;
				} else {
					msg.what = 8;
					Bundle bundle = new Bundle();
					bundle.putString("cache", json);
					msg.setData(bundle);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fetches up to relateLimit related items; the request is tagged with requestTag, the activity
	 * itself, like the other tagged loads here.
	 */
	private void loadRelate() {
		try {
			JSONObject jobj = ApiUtils.buildGmParams();
			jobj.put("gmcmd", relateCmd);
			JSONObject gmc = new JSONObject();
			gmc.put("movieid", movie.id);
			gmc.put("limit", relateLimit);
			jobj.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			ApiClient.postWithTag(mContext, 256, jobj.toString(), new ApiCallback() {
				@Override
				public void onResponse(ResponeInfo data, boolean cached, int statCode) {
					onRelateLoaded(data, cached);
				}

				@Override
				public void onError(int code, int errorCode) {

				}

				@Override
				public void onStart(Request request) {

				}

				@Override
				public void onFinish() {

				}
			}, false, requestTag);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Replaces relateItems with the "rts" list of a status-1 response. A decode error is only
	 * logged, and parsing continues on the text as received.
	 */
	private void onRelateLoaded(ResponeInfo data, boolean cached) {
		if (!isDestory) {
			if (data.getStatus() == 1) {
				String response = data.getContent();
				try {
					response = java.net.URLDecoder.decode(response, "utf-8");
				} catch (UnsupportedEncodingException e) {
					Logger.error(e.getMessage());
				}
				relateItems.clear();
				relateItems.addAll(JsonUtils.getInstance().parseListFromKey(response, "rts", RelateItem.class));
				if(relateItems.size() > 0) {
					// Only fresh, non-empty results are cached, so an empty list is fetched again
					// next time.
					if(!cached) {
						ResponseCache.save(JsonUtils.getInstance().toJson(data), relateCacheKey);
					}
					// The adapter is created on the first non-empty result and only notified
					// afterwards, because it holds relateItems itself and sees the replaced
					// contents.
					if(relateAdapter == null) {
						relateAdapter = new com.obrefen.library.adapter.abslistview.CommonAdapter<RelateItem>(mContext, relateItems, R.layout.cell_about_item) {
							@Override
							public void convert(ViewHolder helper, final RelateItem item, final int position) {
								bindRelateItem(helper, item, position);
							}

							public void bindRelateItem(ViewHolder helper, final RelateItem item, final int position) {
								TextView nameTV = helper.getView(R.id.tv_name);
								nameTV.setText(item.title);
								SimpleDraweeView imgView = helper.getView(R.id.iv_image);
								AuthDialogUtils.loadResizedImage(imgView, item.image, R.mipmap.bpic, DimenUtils.dp2px(64), DimenUtils.dp2px(46));
							}
						};
						if(lv_about != null) {
							lv_about.setAdapter(relateAdapter);
						}
					} else {
						relateAdapter.notifyDataSetChanged();
					}
				}
			} else {
				Logger.error("state:" + data.getMessage());
			}
		}
	}


	private void loadSeasonAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The key joins command, season id and movie id, so each movie in a season has its
				// own cache entry.
				seasonCacheKey = seasonCmd + movie.seasonid + movie.id;
				String json = ResponseCache.read(seasonCacheKey, new CacheCallback() {
					@Override
					public void onExpired() {
						loadSeason();
					}
				}, seasonCache);
				if(TextUtils.isEmpty(seasonCache)) {
					seasonCache = seasonCacheKey;
				}
				Message msg = new Message();
				if(json == null) {
					msg.what = 5;
				} else {
					msg.what = 6;
					Bundle bundle = new Bundle();
					bundle.putString("cache", json);
					msg.setData(bundle);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Sends both the season id and the current movie id; the response marks the current entry
	 * through each item's selected field.
	 */
	private void loadSeason() {
		try {
			JSONObject jobj = ApiUtils.buildGmParams();
			jobj.put("gmcmd", seasonCmd);
			JSONObject gmc = new JSONObject();
			gmc.put("season_id", movie.seasonid);
			gmc.put("movie_id", movie.id);
			jobj.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			ApiClient.postWithTag(mContext, 256, jobj.toString(), new ApiCallback() {
				@Override
				public void onResponse(ResponeInfo data, boolean cached, int statCode) {
					onSeasonLoaded(data, cached);
				}

				@Override
				public void onError(int code, int errorCode) {

				}

				@Override
				public void onStart(Request request) {

				}

				@Override
				public void onFinish() {

				}
			}, false, requestTag);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Rebuilds the season strip from a status-1 response: it shows the row, caches fresh results,
	 * finds the current movie's position, and binds a new horizontal layout manager and the
	 * adapter. An empty list or a parse error hides the row.
	 */
	private void onSeasonLoaded(ResponeInfo data, boolean cached) {
		if (!isDestory) {
			if (data.getStatus() == 1) {
				try {
					String response = data.getContent();
					response = URLDecoder.decode(response, "utf-8");
					JSONObject jobj = new JSONObject(response);
					seasons.clear();
					seasons.addAll(JsonUtils.getInstance().parseListFromObject(jobj, "seasons", SeasonBean.class));
					if(seasons.size() > 0) {
						mSeason.setVisibility(View.VISIBLE);
						if(!cached) {
							ResponseCache.save(JsonUtils.getInstance().toJson(data), seasonCacheKey);
						}
						// seasonIndex becomes the first position whose movie_id equals this movie;
						// with no match it keeps its earlier value, which starts at 0.
						for(int i = 0; i < seasons.size(); i++) {
							if(seasons.get(i).movie_id.equals(movie.id)) {
								seasonIndex = i;
								break;
							}
						}
						// Items with selected "1" are drawn in the highlight color and all others
						// in the normal text color.
						if(seasonAdapter == null) {
							seasonAdapter = new CommonAdapter<SeasonBean>(mContext, R.layout.item_season, seasons) {
								@Override
								protected void convert(com.obrefen.library.adapter.recyleview.ViewHolder holder, final SeasonBean item, final int position) {
									bindSeasonItem(holder, item, position);
								}
								protected void bindSeasonItem(com.obrefen.library.adapter.recyleview.ViewHolder holder, final SeasonBean item, final int position) {
									TextView seasonname = holder.getView(R.id.seasonname);
									holder.setText(R.id.seasonname, item.title);
									if(item.selected.equals("1")) {
										seasonname.setTextColor(Color.parseColor("#00b9ff"));
									} else {
										seasonname.setTextColor(Color.parseColor("#282832"));
									}
								}
							};
						} else {
							seasonAdapter.notifyDataSetChanged();
						}
						layoutManager = new LinearLayoutManager(mContext);
						layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
						// Only a current season beyond the fifth is scrolled to; for example at
						// index 6 of 8 the strip scrolls there and stacks from the end so the
						// current title is on screen, while indexes 0 to 4 start at the left.
						if(seasonIndex > 4) {
							layoutManager.scrollToPositionWithOffset(seasonIndex, 0);
							layoutManager.setStackFromEnd(true);
						}
						mRvSeason.setLayoutManager(layoutManager);
						mRvSeason.setAdapter(seasonAdapter);
						// Tapping a season opens that season's movie through Navigator.openDetail
						// with type "1"; long taps are not consumed.
						seasonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
								Navigator.openDetail(mContext, "1", seasons.get(position).movie_id, false);
							}
							@Override
							public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
								return false;
							}
						});
					} else {
						mSeason.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					Logger.error(e.getMessage());
					mSeason.setVisibility(View.GONE);
				} catch (UnsupportedEncodingException e) {
					Logger.error(e.getMessage());
					mSeason.setVisibility(View.GONE);
				}
			} else {
				Logger.error("state:" + data.getMessage());
			}
		}
	}

	/**
	 * Loads liked or rewarding users through the cache on a background thread, following the same
	 * read-then-post pattern as the related loader with codes 0 and 1.
	 */
	public void loadRewardAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The key joins command, movie id, skip, limit and function, e.g.
				// "pub_reward_users" + "123" + "0" + "5" + "1".
				rewardCacheKey = rewardCmd + movie.id + commentSkip + commentLimit + commentFunction;
				String json = ResponseCache.read(rewardCacheKey, new CacheCallback() {
					@Override
					public void onExpired() {
						loadReward();
					}
				}, rewardCache);
				if(TextUtils.isEmpty(rewardCache)) {
					rewardCache = rewardCacheKey;
				}
				Message msg = new Message();
				if(json == null) {
					msg.what = 0;
				} else {
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("cache", json);
					msg.setData(bundle);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Asks for the first five reward users of function "1" with the movie id as function_id; skip
	 * and limit come from commentSkip and commentLimit.
	 */
	public void loadReward() {
		try {
			JSONObject jobj = ApiUtils.buildGmParams();
			jobj.put("gmcmd", rewardCmd);
			JSONObject gmc = new JSONObject();
			gmc.put("function", commentFunction);
			gmc.put("function_id", movie.id);
			gmc.put("skip", commentSkip);
			gmc.put("limit", commentLimit);
			jobj.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			ApiClient.postWithTag(mContext, 256, jobj.toString(), new ApiCallback() {
				@Override
				public void onResponse(ResponeInfo data, boolean cached, int statCode) {
					onRewardLoaded(data, cached);
				}

				@Override
				public void onError(int code, int errorCode) {

				}

				@Override
				public void onStart(Request request) {

				}

				@Override
				public void onFinish() {

				}
			}, false, requestTag);
		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {

		}
	}

	/**
	 * Replaces zansUsers from a status-1 response, updates zanCount from usercount, caches fresh
	 * data and rewrites the header with the count. A decode or JSON error removes the cache entry
	 * so the next load goes to the network; any other status is shown as a toast.
	 */
	private void onRewardLoaded(ResponeInfo data, boolean cached) {
		if (!isDestory) {
			if (data.getStatus() == 1) {

				try {
					String response = data.getContent();
					response = URLDecoder.decode(response, "utf-8");
					JSONObject jObject = new JSONObject(response);
					zanCount = jObject.optString("usercount", "0");
					zansUsers.clear();
					ArrayList<ZansUserItem> dataList = JsonUtils.getInstance().parseListFromKey(response, "users", ZansUserItem.class);
					zansUsers.addAll(dataList);
					// Exactly five users means there may be more, so a null entry is appended as
					// the sixth cell; zansAdapter draws it as a placeholder and the grid click
					// opens the full list for position 5.
					if (zansUsers.size() == 5) {
						zansUsers.add(null);
					}
					zansAdapter.notifyDataSetChanged();
					if(zansUsers.size() <= 0) {
						mListView.setVisibility(View.GONE);
					}
					if(!cached) {
						ResponseCache.save(JsonUtils.getInstance().toJson(data), rewardCacheKey);
					}
					tv_zanssuers.setText("Ta们觉得很赞 (" + zanCount + ") :");
				} catch (JSONException e) {
					ResponseCache.remove(rewardCacheKey);
				} catch (UnsupportedEncodingException e) {
					ResponseCache.remove(rewardCacheKey);
				}
			} else {
				Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * zanCount starts from the movie's like count and is replaced by usercount; zansUsers can end
	 * with one null placeholder entry.
	 */
	private String zanCount = "0";
	private ArrayList<ZansUserItem> zansUsers = new ArrayList<ZansUserItem>();
	private com.obrefen.library.adapter.abslistview.CommonAdapter<ZansUserItem> zansAdapter = null;

	/**
	 * Request parameters and cache bookkeeping for the four cached loaders; each cache key field
	 * starts as "0" and is overwritten by its async loader before any save uses it.
	 */
	private String commentCmd = "m_comments_get";
	private MovieInfo movie = null;
	private String commentsCacheKey = "0";
	private String commentsCache = "";
	/**
	 * Hot comments grouped by section key; LinkedHashMap keeps insertion order, which is the order
	 * sections appear in the list.
	 */
	private Map<String, ArrayList<V3Comment>> commentsByKey = new LinkedHashMap<String, ArrayList<V3Comment>>();
	private CommentListAdapter commentAdapter = null;

	/**
	 * The only section key used; buildItems parses keys with Integer.valueOf, so keys must stay
	 * numeric.
	 */
	private String commentKey = "0";
	/**
	 * "0" means the first page: onCommentsLoaded clears commentsByKey and refreshCommentList
	 * builds a fresh adapter instead of notifying the old one.
	 */
	private String commentBaseTime = "0";
	private String commentLoad = "2";
	private String rewardCacheKey = "0";
	private String rewardCache = "";
	private String commentFunction = "1";
	private String commentLimit = "5";
	private String commentSkip = "0";
	private String rewardCmd = "pub_reward_users";
	private String relateCmd = "m_relate_to";
	private String relateLimit = "5";
	private String relateCacheKey = "0";
	private String relateCache = "";
	private String seasonCmd = "m_season_v2_get";
	private String seasonCacheKey = "0";
	private String seasonCache = "";
	private String seasonOffset = "0";
	private int seasonIndex = 0;
	private ArrayList<RelateItem> relateItems = new ArrayList<RelateItem>();
	private ArrayList<SeasonBean> seasons = new ArrayList<SeasonBean>();
	private com.obrefen.library.adapter.abslistview.CommonAdapter<RelateItem> relateAdapter;
	private ArrayList<MarketGoodsBean> marketGoods = new ArrayList<MarketGoodsBean>();
	private com.obrefen.library.adapter.abslistview.CommonAdapter<MarketGoodsBean> marketAdapter;
	public BadgeView commentBadge;

	private Drawable coinDrawable, likeDrawable, walletDrawable;

	/**
	 * Reads hot comments through the cache on a background thread; codes 3 and 4 are the network
	 * and cached paths in handler.
	 */
	public void loadCommentsAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The key joins command, load mode, base time and movie id, e.g. "m_comments_get"
				// + "2" + "0" + "123".
				commentsCacheKey = commentCmd + commentLoad + commentBaseTime
						+ movie.id;
				String json = ResponseCache.read(commentsCacheKey,
						new CacheCallback() {
							@Override
							public void onExpired() {
								loadComments();
							}
						}, commentsCache);
				if (TextUtils.isEmpty(commentsCache)) {
					commentsCache = commentsCacheKey;
				}
				Message msg = new Message();
				if (json == null) {
					msg.what = 3;
				} else {
					msg.what = 4;
					Bundle bundle = new Bundle();
					bundle.putString("cache", json);
					msg.setData(bundle);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Asks for ten comments using the literal limit "10", not commentLimit, together with load
	 * mode and base time.
	 */
	public void loadComments() {
		try {
			JSONObject jobj = ApiUtils.buildGmParams();
			jobj.put("gmcmd", commentCmd);
			JSONObject gmc = new JSONObject();
			gmc.put("movieid", movie.id);
			gmc.put("limit", "10");
			gmc.put("load", commentLoad);
			gmc.put("basetime", commentBaseTime);
			jobj.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
			ApiClient.postWithTag(mContext, 256, jobj.toString(), new ApiCallback() {
				@Override
				public void onResponse(ResponeInfo data, boolean cached, int statCode) {
					onCommentsLoaded(data, cached);
				}

				@Override
				public void onError(int code, int errorCode) {

				}

				@Override
				public void onStart(Request request) {

				}

				@Override
				public void onFinish() {

				}
			}, false, requestTag);
		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {

		}
	}

	/**
	 * Parses one comment page. For status 1 it updates the comment total and badge, rebuilds
	 * hot_comments into V3Comment objects under commentKey, sets up the "more" button, caches
	 * fresh data and refreshes the list; a decode or JSON error removes the cache entry. Status 2
	 * shows the server message or a fallback text; other statuses are logged.
	 */
	private void onCommentsLoaded(ResponeInfo data, boolean cached) {
		if (!isDestory) {
			if (data == null) {
				return;
			}
			if (data.getStatus() == 1) {
				try {
					if (commentBaseTime.equals("0")) {
						commentsByKey.clear();
					}
					String response = data.getContent();
					response = java.net.URLDecoder.decode(response, "utf-8");
					JSONObject jobj = new JSONObject(response);
					// comments_total replaces the stored total only when present; otherwise the
					// previous value is kept.
					movie.comments = jobj.optString("comments_total",
							movie.comments);
					// The badge shows comments plus pop texts as integers, e.g. "12" and "30" give
					// 42; both fields must hold integers.
					commentBadge.setText(String.valueOf(Integer
							.valueOf(movie.comments)
							+ Integer.valueOf(movie.poptxts)));
					// Every listed field except userscore is read with getString, so one missing
					// field in any comment aborts the page through the JSONException path.
					if (jobj.has("hot_comments")) {
						ArrayList<V3Comment> commentlist = new ArrayList<V3Comment>();
						JSONArray cmts = jobj.getJSONArray("hot_comments");
						for (int i = 0; i < cmts.length(); i++) {
							V3Comment comment = new V3Comment();
							JSONObject cjobj = cmts.getJSONObject(i);
							comment.id = cjobj.getString("id");
							comment.page_index = cjobj.getString("pageindex");
							comment.comment = cjobj.getString("txtcontent");
							comment.txtcolor = cjobj.getString("txtcolor");
							comment.oo = cjobj.getString("oo");
							comment.xx = cjobj.getString("xx");
							comment.alert = cjobj.getString("alert");
							comment.add_time = cjobj.getString("addtime");
							comment.show_time = cjobj.getString("showtime");
							// userscore defaults to "0", which getView takes as "no score" and
							// hides the star bar for that comment.
							comment.usersorce = cjobj.optString("userscore", "0");
							JSONObject userObj = cjobj.getJSONObject("user");
							GraphMaker user = new GraphMaker();
							user.id = userObj.getString("id");
							user.name = userObj.getString("name");
							user.avatar = userObj.getString("avatar");
							user.sex = userObj.getString("sex");
							user.works = userObj.getString("works");
							user.belike = userObj.getString("belike");
							comment.user = user;
							// floors is optional; an absent or empty array leaves fArray null, and
							// getView then shows no floors.
							if (cjobj.has("floors")) {
								JSONArray floors = cjobj.getJSONArray("floors");
								if (floors.length() > 0) {
									ArrayList<V3Floor> floorlist = new ArrayList<V3Floor>();
									for (int j = 0; j < floors.length(); j++) {
										V3Floor floor = new V3Floor();
										JSONObject floorObj = floors.getJSONObject(j);
										floor.fid = floorObj.getString("floor_id");
										floor.fuid = floorObj.getString("floor_userid");
										floor.fnum = floorObj.getInt("floor_num");
										floor.funame = floorObj.getString("floor_user_name");
										floor.fusay = floorObj.getString("floor_user_say");
										floorlist.add(floor);
									}
									comment.fArray = floorlist;
								}
							}
							commentlist.add(comment);
						}
						// Without hot_comments nothing is put, so the map stays empty after a
						// first-page clear and the "more" button gets the empty text.
						commentsByKey.put(commentKey, commentlist);
					}
					if (movie != null) {
						tv_commentcount.setText("评论 (" + movie.comments + ") :");
					}

					// An empty map or an empty list under commentKey gets the empty-state text
					// with no click handler; otherwise the button shows the total and opens the
					// full comments.
					if (commentsByKey.size() == 0) {
						btn_more.setText("不要因为我是沙发而怜惜我");
						btn_more.setOnClickListener(null);
					} else {
						Logger.info("size:"
								+ commentsByKey.get(commentKey).size());
						if (commentsByKey.get(commentKey).size() == 0) {
							btn_more.setText("不要因为我是沙发而怜惜我 (○'◡'○)丿");
							btn_more.setOnClickListener(null);
						} else {
							btn_more.setText("点击查看全部" + movie.comments
									+ "条评论");
							// btn_more is not in the @OnClick list, so this call is what routes
							// its taps to onClick's btn_more case.
							btn_more.setOnClickListener(this);
						}
					}
					// The save key is built from the same parts as commentsCacheKey, so
					// loadCommentsAsync finds this entry on its next read.
					if (!cached) {
						ResponseCache
								.save(
										JsonUtils.getInstance().toJson(data),
										commentCmd + commentLoad
												+ commentBaseTime + movie.id);
					}
					refreshCommentList();
				} catch (JSONException e) {
					ResponseCache.remove(commentsCacheKey);
				} catch (UnsupportedEncodingException e) {
					ResponseCache.remove(commentsCacheKey);
				}

			} else if (data.getStatus() == 2) {
				Toast.makeText(mContext,
						data.getMessage() != null ? data.getMessage() : "内部错误",
						Toast.LENGTH_LONG).show();
			} else {
				Logger.error("state:" + data.getMessage());
			}
		}
	}

	/**
	 * Shows the one-time notice after the first cloud collection; the dialog is built once,
	 * centered, with its width set to four fifths of the screen, e.g. 1080 px gives 864 px.
	 */
	public void showCollectionDialog() {
		if (collectionDialog == null) {
			collectionDialog = new Dialog(mContext, R.style.dialog_coin);
			collectionDialog.setContentView(R.layout.dialog_collection);
			Window window = collectionDialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			layoutParams.width = mScreenWidth - mScreenWidth / 5;

			window.setAttributes(layoutParams);
		}
		// The OK listener is reattached on every show and only dismisses the dialog.
		collectionOkButton = (Button) collectionDialog.findViewById(R.id.btn_ok);
		collectionOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (collectionDialog != null && collectionDialog.isShowing()) {
					collectionDialog.dismiss();
				}
			}
		});

		if (collectionDialog != null && !collectionDialog.isShowing()) {
			collectionDialog.show();
		}
	}

	/**
	 * Fills every static part of the screen from movie. It also attaches the intro expand toggle,
	 * the maker's avatar click, the tag views and rb_2's listener; scores are read as floats, so
	 * gmscore must parse.
	 */
	public void bindMovieInfo() {
		tv_pagesize.setText(movie.totalpage + "P");
		// jian "0" hides the tag, "1" to "3" show one of three labels, and any other value leaves
		// the tag as the layout defines it.
		if (movie.jian.equals("0")) {
			tv_mtag.setVisibility(View.GONE);
		} else if (movie.jian.equals("1")) {
			tv_mtag.setVisibility(View.VISIBLE);
			tv_mtag.setText("略屌");
		} else if (movie.jian.equals("2")) {
			tv_mtag.setVisibility(View.VISIBLE);
			tv_mtag.setText("震惊");
		} else if (movie.jian.equals("3")) {
			tv_mtag.setVisibility(View.VISIBLE);
			tv_mtag.setText("神作");
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bPic
				.getLayoutParams();
		// The banner keeps a 640:460 ratio to the screen width; on a 1080 px screen it is 1080 ×
		// 776, and the image is requested at half that, 540 × 388, to save memory.
		layoutParams.height = mScreenWidth * 460 / 640;
		layoutParams.width = mScreenWidth;
		AuthDialogUtils.loadResizedImage(bPic, movie.bpic, R.mipmap.bpic, layoutParams.width / 2,
				layoutParams.height / 2);

		// The checkbox expands or collapses lly_more; onClick also flips it when the intro, the
		// info block or the editor note is tapped.
		ck_openorclose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean check) {
				if (check) {
					lly_more.setVisibility(View.VISIBLE);
				} else {
					lly_more.setVisibility(View.GONE);
				}
			}

		});

		Drawable drawable;
		Resources resources = getResources();
		// A finished download shows the downloaded state and icon; otherwise the label shows the
		// size in megabytes, e.g. "下载(35M)".
		if (DatabaseHelper.getInstance(mContext).isDownloaded(movie.id)) {
			tv_down.setText("已下载");
			tv_down.setTextColor(Color.parseColor("#00aaff"));
			drawable = resources.getDrawable(R.mipmap.md_btn_down_c);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_down.setCompoundDrawables(drawable, null, null, null);
		} else {
			tv_down.setTextColor(Color.parseColor("#6e6e78"));
			tv_down.setText("下载" + "(" + movie.totalsize + "M" + ")");
		}

		// Same database check as refreshCollectState, which repeats it on every resume.
		if (DatabaseHelper.getInstance(mContext).isCollected(movie.id)) { // 已收藏
			movie.isSc = true;
			tv_sc.setTextColor(Color.parseColor("#ffe400"));
			tv_sc.setCompoundDrawables(Navigator.getBoundDrawable(mContext, R.mipmap.md_btn_keeped), null, null, null);
			tv_sc.setText("已收藏");
		} else {
			movie.isSc = false;
			tv_sc.setTextColor(Color.parseColor("#6e6e78"));
			tv_sc.setText("收藏");
		}
		tv_coin.setText(movie.readdata.gold);
		tv_dan.setText(movie.poptxts);
		tv_title.setText(movie.name);
		tv_subtitle.setText(movie.subtitle);
		tv_editornote.setText(movie.editornote);
		tv_type.setText(movie.tagstr);
		tv_author.setText(movie.author);
		tv_actor.setText(movie.actor);
		tv_showtime.setText(movie.showtime + " (" + movie.zone + ")");
		tv_mRate.setText(movie.score + "分");
		tv_intro.setText(movie.intro);
		tv_played.setText(movie.readdata.played);
		tv_ding.setText(movie.readdata.ding);
		commentBadge.setText(movie.comments);
		// Halving maps the 10-point score to 5 stars, e.g. "7.0" shows as 3.5 stars.
		rb_1.setRating(Float.parseFloat(movie.gmscore) / 2);
		tv_rb_1.setText(movie.gmscore);
		tv_gmsorceusers.setText(movie.gmsorceusers + "人评分");
		// Maker details are filled only when the movie lists at least one maker; the viewer's own
		// avatar is loaded in the same branch from the application's current user info.
		if (movie.users != null && movie.users.size() > 0) {
			final GraphMaker graphmaker = movie.users.get(0);
			AuthDialogUtils.loadAvatar(mContext, iv_graph, graphmaker.avatar,
					R.mipmap.avatar_default, true, true,
					DimenUtils.dp2px(34), DimenUtils.dp2px(34));
			iv_graph.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Navigator.openUserPage(mContext, graphmaker);
				}
			});
			AuthDialogUtils.loadAvatar(mContext, me_face,
					WzmApplication.getInstance().getUserInfo().mInfo.avatar,
					R.mipmap.avatar_default, true, true,
					DimenUtils.dp2px(34), DimenUtils.dp2px(34));
			tv_username.setText(graphmaker.name);
			tv_zanusers.setText(graphmaker.name + "需要您的充能，喵");
			tv_info.setText(graphmaker.works + " 部作品       "
					+ graphmaker.follow + " 粉丝");
		}
		// A local praise record of type "1" marks the movie as liked, which decides whether the
		// like icon opens the coin dialog directly or likes first.
		if (DatabaseHelper.getInstance(mContext).isPraised(movie.id,
				"1")) {
			movie.isLove = true;
			iv_like.setImageResource(R.mipmap.mb_4btn_liked);
			tv_ding.setCompoundDrawables(
					Navigator.getBoundDrawable(mContext, R.mipmap.hc_botbar_liked), null, null,
					null);
		} else {
			movie.isLove = false;
		}
		rb_1.setRating(Float.parseFloat(movie.gmscore) / 2);
		tv_rb_1.setText(movie.gmscore);
		tv_gmsorceusers.setText(movie.gmsorceusers + "人评分");

		// Attached here and later detached and reattached around each programmatic setRating, so
		// only user changes open the rating dialog.
		rb_2.setOnRatingBarChangeListener(ratingChangeListener);
		// Each tag becomes a small TextView in pop_box; tags of type "1" get the rounded
		// background, and a tap opens MovieTagActivity with the tag. The box is cleared first so
		// rebinding does not duplicate tags.
		if (movie.tagmap != null && movie.tagmap.size() > 0) {
			pop_box.setVisibility(View.VISIBLE);
			pop_box.removeAllViews();
			for (int i = 0; i < movie.tagmap.size(); i++) {
				final TagItem tag = movie.tagmap.get(i);
				TextView tv = new TextView(mContext);
				tv.setTextSize(12);
				tv.setText(tag.name);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.parseColor("#aaaaae"));
				tv.setPadding(8, 3, 8, 3);
				final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparams.setMargins(5, 0, 5, 0);
				tv.setLayoutParams(layoutparams);
				if (tag.type.equals("1")) {
					tv.setBackgroundResource(R.drawable.tv_tags_corners);
				}
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, MovieTagActivity.class);

						intent.putExtra("tagitem", tag);
						mContext.startActivity(intent);
					}
				});
				pop_box.addView(tv);
			}
		} else {
			pop_box.setVisibility(View.GONE);
		}
	}

	/**
	 * CommentListAdapter builds its rows only in its constructor, so a first-page load needs a new
	 * adapter to show new sections; later pages only notify the existing one.
	 */
	public void refreshCommentList() {
		if (commentAdapter == null) {
			commentAdapter = new CommentListAdapter(mContext);
			topCommListView.setAdapter(commentAdapter);
		} else {
			if (commentBaseTime.equals("0")) {
				commentAdapter = new CommentListAdapter(mContext);
				topCommListView.setAdapter(commentAdapter);
			} else {
				commentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * One list row: type 1 is a section header and 0 a comment; key selects the list in
	 * commentsByKey and index is the comment's position in it, stored as a string.
	 */
	class CommentRow {
		public final int type;
		public String key;
		public String index;

		public CommentRow(int type, String k, String i) {
			this.type = type;
			this.key = k;
			this.index = i;
		}
	}

	/**
	 * Flattens commentsByKey into section and comment rows and draws each comment with its user,
	 * score, like count and nested floors.
	 */
	public class CommentListAdapter extends ArrayAdapter<CommentRow> implements
			PinnedSectionListView.PinnedSectionAdapter {

		private LayoutInflater inflater = null;

		public CommentListAdapter(Context context) {
			// The zero resource ids are unused because getView inflates its own layouts; rows are
			// added by buildItems at construction.
			super(context, 0, 0);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			buildItems();
		}

		/**
		 * Adds one section row per key followed by one row per comment; a key "0" with three
		 * comments gives a section row and rows with indexes "0", "1" and "2".
		 */
		public void buildItems() {
			onItemCountKnown(commentsByKey.size());
			for (Map.Entry<String, ArrayList<V3Comment>> entry : commentsByKey
					.entrySet()) {
				Logger.info(entry.getKey());

				// type 1 is a section row, type 0 a comment row
				CommentRow section = new CommentRow(1,
						entry.getKey(), "0");
				onSectionAdded(section, Integer.valueOf(entry.getKey()));
				add(section);
				ArrayList<V3Comment> data = commentsByKey.get(entry.getKey());
				Logger.info("datasize:" + data.size());
				for (int i = 0; i < data.size(); i++) {
					add(new CommentRow(0, entry.getKey(), String
							.valueOf(i)));

				}

			}
		}

		/**
		 * Both hooks are empty here; buildItems calls them with the section count and each new
		 * section so a subclass can react.
		 */
		protected void onItemCountKnown(int count) {
			// extension point
		}

		protected void onSectionAdded(CommentRow newSection,
									  int sectionKey) {
			// extension point
		}

		/**
		 * Built for each floor view: the constructor copies the floor's id, text and user name
		 * into floorComment and keeps the parent index and row holder; a tap opens the movie's
		 * full comments page.
		 */
		class FloorClickListener implements View.OnClickListener {

			private int floorIndex;
			private V3Comment floorComment;
			private View clickArea;
			private CommentViewHolder parentRow;

			FloorClickListener(View fview, V3Floor floor, int parentIndex, CommentViewHolder prow) {
				clickArea = fview.findViewById(R.id.lly_floor_click);
				floorIndex = parentIndex;
				parentRow = prow;
				floorComment = new V3Comment();
				floorComment.id = floor.fid;
				floorComment.comment = floor.fusay;
				GraphMaker graph = new GraphMaker();
				graph.name = floor.funame;
				floorComment.user = graph;
			}

			@Override
			public void onClick(View v) {
				Navigator.openComments(mContext, movie, 1, 0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}

		class CommentViewHolder {
			public SimpleDraweeView avatar;
			public ImageView sexIcon;
			public TextView userName;
			public TextView pubTime;
			public TextView commentText;
			public TextView dingCount;
			public Button replyButton;
			public LinearLayout allLayout;
			public LinearLayout dingLayout;
			public LinearLayout floorLayout;
			public LinearLayout userNameLayout;
			public RatingBar scoreBar;
			public TextView scoreText;
		}

		/**
		 * Uses a view holder per inflated row. Section rows inflate section_empty every time and
		 * return it; comment rows first check that their key and index still match commentsByKey,
		 * and otherwise return the row untouched.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final CommentViewHolder holder;
			View row = view;
			if (row == null) {
				row = inflater.inflate(R.layout.cell_comment_item, parent, false);
				holder = new CommentViewHolder();
				holder.avatar = (SimpleDraweeView) row.findViewById(R.id.user_img);
				holder.sexIcon = (ImageView) row.findViewById(R.id.iv_sex);
				holder.userName = (TextView) row.findViewById(R.id.tv_username);
				holder.pubTime = (TextView) row.findViewById(R.id.tv_pubtime);
				holder.commentText = (TextView) row.findViewById(R.id.tv_comment);
				holder.replyButton = (Button) row.findViewById(R.id.btn_hf);
				holder.allLayout = (LinearLayout) row.findViewById(R.id.lly_all);
				holder.dingLayout = (LinearLayout) row.findViewById(R.id.lly_ding);
				holder.dingCount = (TextView) row.findViewById(R.id.tv_ding);
				holder.floorLayout = (LinearLayout) row.findViewById(R.id.lly_floor);
				holder.userNameLayout = (LinearLayout) row.findViewById(R.id.lly_username);
				holder.scoreBar = (RatingBar) row.findViewById(R.id.rb_star);
				holder.scoreText = (TextView) row.findViewById(R.id.tv_csorce);
				row.setTag(holder);
			} else {
				holder = (CommentViewHolder) row.getTag();
			}

			CommentRow item = getItem(position);
			if (item.type == 1) {
				row = inflater.inflate(R.layout.section_empty, parent, false);
			} else {
				final int index = Integer.valueOf(item.index);
				ArrayList<V3Comment> data = commentsByKey.get(item.key);
				if (data == null || index >= data.size() || index == -1) {
					return row;
				}
				final V3Comment comment = data.get(index);
				holder.userName.setText(comment.user.name);
				holder.pubTime.setText(comment.show_time);
				// txtcolor is stored without the hash, so "ff6600" becomes "#ff6600"; an
				// unparsable value leaves the text color as it was.
				if (!TextUtils.isEmpty(comment.txtcolor)) {
					try {
						holder.commentText.setTextColor(Color.parseColor("#" + comment.txtcolor));
					} catch (IllegalArgumentException e) {

					}
				} else {
					holder.commentText.setTextColor(Color.parseColor("#5a5a64"));
				}
				// setEmojiText renders emoji codes in the comment text; tapping the text opens the
				// full comments page.
				AuthDialogUtils.setEmojiText(holder.commentText, comment.comment);
				holder.dingCount.setText(comment.oo);
				holder.commentText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Navigator.openComments(mContext, movie, 1, 0);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				// The floor container is cleared on every bind before floors are added, so a
				// reused row does not keep another comment's floors.
				if (comment.fArray != null) {
					if (comment.fArray.size() > 0) {
						holder.floorLayout.removeAllViews();
						addFloorViews(comment, 0, holder.floorLayout, parent, index, holder);
					} else {
						holder.floorLayout.removeAllViews();
					}
				} else {
					holder.floorLayout.removeAllViews();
				}

				// The holder is captured so the like response updates the count in the row that
				// was tapped.
				final CommentViewHolder rowHolder = holder;
				holder.dingLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A comment id of "0" blocks liking with a toast; other ids send the like
						// and add one to oo on status 1, with a non-numeric oo left unchanged but
						// still shown.
						if (comment.id.equals("0")) {
							Toast.makeText(mContext, "该评论善未审核，不能操作",
									Toast.LENGTH_SHORT).show();
						} else {
							ApiClient.dingComment(mContext, comment.id, "1",
									movie.id, new ApiCallback() {
								@Override
								public void onResponse(ResponeInfo data, boolean cached, int statCode) {
									if (data.getStatus() == 1) {
										try {
											comment.oo = String
													.valueOf(Integer
															.valueOf(comment.oo) + 1);
										} catch (NumberFormatException e) {

										} finally {
											rowHolder.dingCount
													.setText(comment.oo);
										}
									} else {
										Toast.makeText(mContext,
												data.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onError(int code, int errorCode) {

								}

								@Override
								public void onStart(Request request) {
									LoadingDialogManager.show(
											(Activity) mContext,
											"请稍候");
								}

								@Override
								public void onFinish() {
									LoadingDialogManager.dismiss();
								}
							});
						}
					}
				});
				// 性别
				if (comment.user.sex.equals("1")) {
					holder.sexIcon.setImageResource(R.mipmap.sex_boy);
					holder.sexIcon.setVisibility(View.VISIBLE);
				} else if (comment.user.sex.equals("2")) {
					holder.sexIcon.setImageResource(R.mipmap.sex_gril);
					holder.sexIcon.setVisibility(View.VISIBLE);
				} else {
					holder.sexIcon.setVisibility(View.GONE);
				}
				AuthDialogUtils.loadAvatar(mContext, holder.avatar,
						comment.user.avatar, R.mipmap.face_default, true,
						true, DimenUtils.dp2px(34), DimenUtils.dp2px(34));
				// A user score other than "0" is drawn as half as many stars, e.g. "7.0" as 3.5; a
				// non-numeric score hides the bar and text.
				if (!comment.usersorce.equals("0")) {
					try {
						holder.scoreBar.setVisibility(View.VISIBLE);
						holder.scoreBar.setRating(Float.parseFloat(comment.usersorce) / 2);
						holder.scoreText.setVisibility(View.VISIBLE);
						holder.scoreText.setText(comment.usersorce);
					} catch (NumberFormatException e) {
						holder.scoreBar.setVisibility(View.GONE);
						holder.scoreText.setVisibility(View.GONE);
					}
				} else {
					holder.scoreBar.setVisibility(View.GONE);
					holder.scoreText.setVisibility(View.GONE);
				}
				// The reply button only reacts to comment id "0" with a toast; other ids do
				// nothing in this listener.
				holder.replyButton.setFocusable(true);
				holder.replyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (comment.id.equals("0")) {
							Toast.makeText(mContext, "该评论善未审核，不能回复",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Both the avatar and the name area open the commenter's user page.
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Navigator.openUserPage(mContext, comment.user);
					}
				});
				holder.userNameLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Navigator.openUserPage(mContext, comment.user);
					}
				});

			}
			return row;
		}

		/**
		 * Two view types, matching the type values 0 and 1 that getItemViewType returns directly
		 * from each row.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).type;
		}

		@Override
		public boolean isItemViewTypePinned(int position) {
			return position == 1;
		}

		/**
		 * Builds a comment's floors. Floors 0 to 4 are nested, each added inside the previous
		 * floor's lly_floor. From index 5, fewer than three remaining floors are added flat, last
		 * first; otherwise a comment whose isFold is false shows the last floor, a fold bar and
		 * the floor at index, and one whose isFold is true shows all remaining floors, last first.
		 * For 9 floors that is 8, bar, 5 before the tap and 8, 7, 6, 5 after.
		 */
		public void addFloorViews(final V3Comment comment, int index,
				LinearLayout containner, ViewGroup parent, int parentIndex,
				CommentViewHolder prow) {
			if (index < comment.fArray.size()) {
				if (index < 5) { // 小于5
					final V3Floor floori = comment.fArray.get(index);
					View floorView = inflater.inflate(
							R.layout.cell_comment_floor_item, parent, false);
					TextView funametv = (TextView) floorView
							.findViewById(R.id.floor_username);
					funametv.setText(floori.funame);
					TextView fnummtv = (TextView) floorView
							.findViewById(R.id.floor_num);
					fnummtv.setText(String.valueOf(floori.fnum) + "楼");
					TextView fsaytv = (TextView) floorView
							.findViewById(R.id.floor_comment);
					fsaytv.setText(String.valueOf(floori.fusay));
					containner.addView(floorView);
					floorView.setOnClickListener(new FloorClickListener(floorView,
							floori, parentIndex, prow));
					addFloorViews(comment, index + 1, (LinearLayout) floorView
							.findViewById(R.id.lly_floor), parent, parentIndex,
							prow);
				} else {
					if (comment.fArray.size() - index < 3) { // 大于5,剩余小于3
						for (int i = comment.fArray.size() - 1; i >= index; i--) {
							final V3Floor floori = comment.fArray.get(i);
							View floorView = inflater.inflate(
									R.layout.cell_comment_floor_item, parent, false);
							TextView funametv = (TextView) floorView
									.findViewById(R.id.floor_username);
							funametv.setText(floori.funame);
							TextView fnummtv = (TextView) floorView
									.findViewById(R.id.floor_num);
							fnummtv.setText(String.valueOf(floori.fnum) + "楼");
							TextView fsaytv = (TextView) floorView
									.findViewById(R.id.floor_comment);
							fsaytv.setText(String.valueOf(floori.fusay));
							containner.addView(floorView);
							floorView.setOnClickListener(new FloorClickListener(
									floorView, floori, parentIndex, prow));
						}
					} else { // 大于5,剩余不少于3
						if (!comment.isFold) { // 折叠状态
							final V3Floor floori = comment.fArray.get(comment.fArray.size() - 1);
							View floorView = inflater.inflate(
									R.layout.cell_comment_floor_item, parent, false);
							TextView funametv = (TextView) floorView
									.findViewById(R.id.floor_username);
							funametv.setText(floori.funame);
							TextView fnummtv = (TextView) floorView
									.findViewById(R.id.floor_num);
							fnummtv.setText(String.valueOf(floori.fnum) + "楼");
							TextView fsaytv = (TextView) floorView
									.findViewById(R.id.floor_comment);
							fsaytv.setText(String.valueOf(floori.fusay));
							containner.addView(floorView);
							floorView.setOnClickListener(new FloorClickListener(
									floorView, floori, parentIndex, prow));
							View flodView = inflater.inflate(R.layout.movie_v3comment_cell_flod, parent, false);
							LinearLayout foldll = (LinearLayout) flodView.findViewById(R.id.lly_fold);
							// Tapping the fold bar sets isFold and redraws the list; the flag
							// lives on the comment, so the choice persists across rebinds until
							// the comments are parsed again.
							foldll.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									comment.isFold = true;
									notifyDataSetChanged();
								}
							});
							containner.addView(flodView);
							final V3Floor floorj = comment.fArray
									.get(index);
							View floorjView = inflater.inflate(
									R.layout.cell_comment_floor_item, parent, false);
							TextView funametvj = (TextView) floorjView
									.findViewById(R.id.floor_username);
							funametvj.setText(floorj.funame);
							TextView fnummtvj = (TextView) floorjView
									.findViewById(R.id.floor_num);
							fnummtvj.setText(String.valueOf(floorj.fnum));

							TextView fsaytvj = (TextView) floorjView
									.findViewById(R.id.floor_comment);
							fsaytvj.setText(String.valueOf(floorj.fusay));
							containner.addView(floorjView);
							floorjView.setOnClickListener(new FloorClickListener(
									floorjView, floorj, parentIndex, prow));
						} else { // 展开状态
							for (int i = comment.fArray.size() - 1; i >= index; i--) {
								final V3Floor floori = comment.fArray.get(i);
								View floorView = inflater.inflate(
										R.layout.cell_comment_floor_item, parent, false);
								TextView funametv = (TextView) floorView
										.findViewById(R.id.floor_username);
								funametv.setText(floori.funame);
								TextView fnummtv = (TextView) floorView
										.findViewById(R.id.floor_num);
								fnummtv.setText(String.valueOf(floori.fnum) + "楼");
								TextView fsaytv = (TextView) floorView.findViewById(R.id.floor_comment);
								fsaytv.setText(String.valueOf(floori.fusay));
								containner.addView(floorView);
								floorView.setOnClickListener(new FloorClickListener(floorView,
										floori, parentIndex, prow));
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Submits the viewer's score and optional text. On status 1 it updates the overall score,
	 * rater count, the viewer's score and text, and refreshes rb_1; the loading dialog is shown at
	 * start and dismissed on response or error. The comment dialog is dismissed in finally, right
	 * after the request is queued.
	 */
	public void sendScore(final String comment, final String socres) {
		try {
			JSONObject jobj = ApiUtils.buildGmParams();
			jobj.put("gmcmd", "m_send_score");
			JSONObject jObject = new JSONObject();
			jObject.put("movieid", movie.id);
			jObject.put("score", socres);
			jObject.put("comment", comment);
			// Both reply ids stay "0" in this class, so scores are sent as top-level entries.
			jObject.put("reply_user_id", replyUserId);
			jObject.put("reply_comment_id", replyCommentId);
			Logger.debug(jObject.toString());
			jobj.put("gmc", URLEncoder.encode(jObject.toString(), "utf-8"));
			ApiClient.postWithTag(mContext, 256, jobj.toString(), new ApiCallback() {
				@Override
				public void onResponse(ResponeInfo data, boolean cached, int statCode) {
					LoadingDialogManager.dismiss();
					if (data.getStatus() == 1) {
						try {
							String response = data.getContent();
							response = java.net.URLDecoder.decode(response, "utf-8");
							JSONObject jobj = new JSONObject(response);
							movie.gmscore = jobj.optString("gmscore", movie.gmscore);
							movie.gmsorceusers = jobj.optString("gmscoreusers", movie.gmsorceusers);
							movie.usersorce = socres;
							movie.gmsorceusers_txt = jobj.optString("gmcomment", comment);
							commentEdit.setText("");
							rb_1.setRating(Float.parseFloat(movie.gmscore) / 2);
							tv_rb_1.setText(movie.gmscore);
							tv_gmsorceusers.setText(movie.gmsorceusers + "人评分");
							// Scores are strings from String.valueOf of a float, so a zero-star
							// submission is "0.0"; any other value switches the title and hint to
							// the "you have rated" text.
							if (!movie.usersorce.equals("0.0")) {
								tv_score_title.setText("图解得分");
								tv_score_info.setText("点击星星修改你对图解的评分");
							}
							Toast.makeText(mContext, "评分成功,谢谢您的参与", Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							Logger.error(e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error(e.getMessage());
						}
					} else {
						Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(int code, int errorCode) {
					LoadingDialogManager.dismiss();
				}

				@Override
				public void onStart(Request request) {
					LoadingDialogManager.show(OldMovieDetailActivity.this, "点评发送中,稍候...");
				}

				@Override
				public void onFinish() {

				}
			}, true, requestTag);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		} finally {
			if (commentDialog != null && commentDialog.isShowing()) {
				commentDialog.dismiss();
			}
		}
	}

	/**
	 * Runs on each resume when the network is up. The response sets the follow button, the rating
	 * prompt, the share settings, the viewer's score, the overall score and, when present, the
	 * score text choices; onFinish then loads the native ad.
	 */
	public void loadUserScore() {
		if (NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			try {
				JSONObject jobj = ApiUtils.buildGmParams();
				jobj.put("gmcmd", "m_user_score_get");
				JSONObject jObject = new JSONObject();
				jObject.put("movieid", movie.id);
				jobj.put("gmc", URLEncoder.encode(jObject.toString(), "utf-8"));
				ApiClient.postWithTag(mContext, 256, jobj.toString(), new ApiCallback() {
					@Override
					public void onResponse(ResponeInfo data, boolean cached, int statCode) {
						if (!isDestory) {
							if (data.getStatus() == 1) {
								try {
									String response = data.getContent();
									response = java.net.URLDecoder.decode(response, "utf-8");
									JSONObject jobj = new JSONObject(response);
									// isfollow "0" shows the follow button; any other value hides
									// it while keeping its space. The value is also stored on the
									// first maker.
									String isfollow = jobj.optString("isfollow", "0");
									if (tv_isfollow != null) {
										if (isfollow.equals("0")) {
											tv_isfollow.setVisibility(View.VISIBLE);
										} else {
											tv_isfollow.setVisibility(View.INVISIBLE);
										}
									}
									if(movie.users != null && movie.users.size() > 0) {
										movie.users.get(0).isfollow = isfollow;
									}
									openDialogFlag = jobj.optString("open_dialog", "0");
									// dialog_config is read with getJSONObject, so a response
									// without it throws and the share, score and rating updates
									// below are skipped for that response.
									DialogInfoBean dialogInfo = JsonUtils.getInstance().fromJson(jobj.getJSONObject("dialog_config").toString(), DialogInfoBean.class);
									// Prompt rules: an unknown dialog id is shown and recorded
									// with type "1"; a known type "1" dialog is shown until its
									// closed flag is "1"; any other known type is shown at most
									// once per day, its stored date updated when shown.
									if (openDialogFlag.equals("1")) {
										if (DatabaseHelper.getInstance(mContext).hasDialog(dialogInfo.id)) {
											if (DatabaseHelper.getInstance(mContext).getDialogType(dialogInfo.id).equals("1")) {
												if (!DatabaseHelper.getInstance(mContext).getDialogClosed(dialogInfo.id).equals("1")) {
													showRatingDialog(dialogInfo);
												}
											} else if (!DatabaseHelper.getInstance(mContext).getDialogDate(dialogInfo.id).equals(Navigator.getToday())) {
												showRatingDialog(dialogInfo);
												DatabaseHelper.getInstance(mContext).updateDialogDate(dialogInfo.id);
											}
										} else {
											showRatingDialog(dialogInfo);
											DatabaseHelper.getInstance(mContext).addDialog(dialogInfo, "1");
										}
									}
									// open_share_activ is stored but not read elsewhere in this
									// class; share_activ_title becomes the share title.
									shareActivityOpen = jobj.optString("open_share_activ", "0");
									shareTitle = jobj.optString("share_activ_title");
									String usersorce = jobj.optString("userscore",
											"0");
									movie.usersorce = usersorce;
									// The listener is detached so setting the viewer's stored
									// score does not open the rating dialog; a non-numeric score
									// shows zero stars.
									rb_2.setOnRatingBarChangeListener(null);
									try {
										rb_2.setRating(Float.parseFloat(usersorce) / 2);
										tv_rb_2.setText(usersorce);
									} catch (NumberFormatException e) {
										rb_2.setRating(0);
										tv_rb_2.setText("0.0");
									}
									rb_2.setOnRatingBarChangeListener(ratingChangeListener);
									String gmsorceusers_txt = jobj.optString("gmcomment",
											"");
									movie.gmsorceusers_txt = gmsorceusers_txt;
									movie.gmscore = jobj.optString("gmscore",
											movie.gmscore);
									movie.gmsorceusers = jobj.optString(
											"gmscoreusers", movie.gmsorceusers);

									rb_1.setRating(Float
											.parseFloat(movie.gmscore) / 2);
									tv_rb_1.setText(movie.gmscore);
									tv_gmsorceusers.setText(movie.gmsorceusers
											+ "人评分");
									if (!movie.usersorce.equals("0.0")) {
										tv_score_title.setText("图解得分");
										tv_score_info.setText("点击星星修改你对图解的评分");
									}
									// score_contents is taken only when it has at least five
									// entries, and then replaces the shared static list.
									if (jobj.has("score_contents")) {
										JSONArray jsonArr = jobj.getJSONArray("score_contents");
										// score_contents is taken only when it has at least five
										// entries. It replaces the contents of the static list, so
										// repeated resumes do not add to what is already there.
										if (jsonArr.length() >= 5) {
											scoreContents.clear();
											for (int k = 0; k < jsonArr.length(); k++) {
												scoreContents.add(jsonArr.get(k).toString());
											}
										}
									}
								} catch (JSONException e) {
									Logger.error(e.getMessage());
								} catch (UnsupportedEncodingException e) {
									Logger.error(e.getMessage());
								}
							} else {
								Logger.error("state:" + data.getMessage());
							}
						}
					}

					@Override
					public void onError(int code, int errorCode) {

					}

					@Override
					public void onStart(Request request) {

					}

					@Override
					public void onFinish() {
						// The ad load happens whether the request succeeded or failed, once per
						// user-score request.
						loadNativeAd();
					}
				}, false, requestTag);
			} catch (JSONException e) {
				Logger.error(e.getMessage());
			} catch (UnsupportedEncodingException e) {
				Logger.error(e.getMessage());
			}
		}
	}

	private String replyUserId = "0";
	private String replyCommentId = "0";
	/**
	 * "false" from the wallet configuration disables red-packet rewards in onClick; stays null
	 * until that configuration loads.
	 */
	private String isBonusFun;
	/**
	 * Converts a star change on rb_2 into a 10-point score, e.g. 3.5 stars to 7.0, shows it and
	 * opens the comment dialog in rating mode. Without an SNS binding it shows the login dialog
	 * instead; fromUser is not checked, which is why callers detach this listener before
	 * programmatic changes.
	 */
	private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if (ApiUtils.hasSnsBinding()) {
				float newScore = rating * 2;
				tv_rb_2.setText(String.valueOf(newScore));
				showCommentDialog(ratingBar, "", true, newScore);
			} else {
				AuthDialogUtils.showLoginDialog((Activity)mContext, "需要登录才能点评图解");
			}
		}
	};
	@Override
	@OnClick({R.id.iv_back, R.id.lly_comment, R.id.btn_downmanager, R.id.tv_sc, R.id.tv_down,
			R.id.iv_like, R.id.tv_reward, R.id.iv_comment, R.id.tv_gmsorceusers, R.id.tv_intro,
			R.id.movieinfo, R.id.tv_editornote, R.id.iv_share, R.id.tv_sendcomment,
			R.id.tv_pagesize, R.id.tv_isfollow})
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.btn_more:
			case R.id.iv_comment:
			case R.id.lly_comment:
				Navigator.openComments(mContext, movie, 1, 0);
				break;
			// Shares the movie with shareTitle; a successful share shows a tip and reports the
			// platform for this movie, a failure shows an error tip, and cancellation does
			// nothing.
			case R.id.iv_share:
				ShareDialogHelper.getInstance().shareMovie(OldMovieDetailActivity.this, movie, "movie",
						shareTitle, new UMShareListener() {
							@Override
							public void onResult(
                                    SHARE_MEDIA platform) {
								Navigator.showTip(mContext, "分享成功");
								ApiClient.reportShare(mContext, 1,
										movie.id, platform.toString(), "");
							}

							@Override
							public void onError(
                                    SHARE_MEDIA platform,
									Throwable t) {
								Navigator.showErrorTip(mContext, "分享失败，请稍后重试");
							}

							@Override
							public void onCancel(
                                    SHARE_MEDIA platform) {

							}
						});
				break;
			case R.id.tv_sendcomment:
				showCommentDialog(view, "", false, 0);
				break;
			// Follows the first maker; status 1 or 2 hides the follow button and shows a success
			// toast, other statuses show the server message.
			case R.id.tv_isfollow:
				ApiClient.follow(mContext, movie.users.get(0), true,
						new ApiCallback() {
							@Override
							public void onResponse(ResponeInfo data, boolean cached, int statCode) {
								if (data.getStatus() == 1
										|| data.getStatus() == 2) {
									tv_isfollow.setVisibility(View.INVISIBLE);
									Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(int code, int errorCode) {
								LoadingDialogManager.dismiss();
							}

							@Override
							public void onStart(Request request) {
								LoadingDialogManager.show((Activity) mContext, "请求数据中...");
							}

							@Override
							public void onFinish() {
								LoadingDialogManager.dismiss();
							}
						});
				break;
			// Offline taps get a toast. With rewards open, a movie not yet liked is liked first
			// through toggleLike(false, "wallet"), whose response opens the reward dialog; an
			// already liked movie refreshes the liked icons and opens the dialog directly.
			case R.id.tv_reward:
				if (!NetworkTools.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext,
							"Sorry,你不在服务区哦 ", Toast.LENGTH_SHORT).show();
				} else {
					// isBonusFun is set by onWalletConfigLoaded, the same method that enables this
					// button when online.
					if (isBonusFun.equals("false")) {
						Navigator.showTip(mContext, "该作者暂未开通红包打赏");
					} else {
						if (!movie.isLove) {
							toggleLike(false, "wallet");
						} else {
							iv_like.setImageResource(R.mipmap.mb_4btn_liked);
							tv_ding.setCompoundDrawables(
									Navigator.getBoundDrawable(mContext,
											R.mipmap.hc_botbar_liked), null,
									null, null);
							showRewardDialog();
						}
					}
				}
				break;
			case R.id.tv_gmsorceusers:
				Bundle bundle = new Bundle();
				bundle.putParcelable("mi", movie);
				Navigator.launch(mContext, SorceActivity.class, bundle,
						R.anim.push_left_in, R.anim.push_left_out,
						false);
				break;
			case R.id.iv_back:
				finish();
				break;
			// Sends the opposite of the current isSc. Status 1 or 2 flips the local state, adjusts
			// the keep count, updates tv_sc and the local database; other statuses show the server
			// message.
			case R.id.tv_sc:// 收藏
				ApiClient.collect(mContext, AppUtils.ContentType.MOVIE.getCode(),
						movie.id, !movie.isSc,
						new ApiCallback() {
							@Override
							public void onResponse(ResponeInfo data, boolean cached, int statCode) {
								LoadingDialogManager.dismiss();
								if (data.getStatus() == 1
										|| data.getStatus() == 2) {
									if (movie.isSc) { // 已收藏
										try {
											// The keep count is decremented only from 1 or more,
											// so it does not go below zero; a non-numeric count is
											// left as is.
											if (Integer.valueOf(movie.readdata.keep) >= 1) {
												movie.readdata.keep = String
														.valueOf(Integer
																.valueOf(movie.readdata.keep) - 1);
											}
										} catch (NumberFormatException e) {
										}
										tv_sc.setCompoundDrawables(
												Navigator.getBoundDrawable(mContext,
														R.mipmap.md_btn_keep_n), null,
												null, null);
										tv_sc.setTextColor(Color
												.parseColor("#aaaaae"));
										tv_sc.setText("收藏");
										movie.isSc = false;
										DatabaseHelper.getInstance(mContext).deleteCollect(movie.id);
										Toast.makeText(mContext, "已取消收藏",
												Toast.LENGTH_SHORT).show();
									} else {
										try {
											movie.readdata.keep = String
													.valueOf(Integer
															.valueOf(movie.readdata.keep) + 1);
										} catch (NumberFormatException e) {

										}
										tv_sc.setCompoundDrawables(
												Navigator.getBoundDrawable(mContext,
														R.mipmap.md_btn_keeped), null,
												null, null);
										tv_sc.setTextColor(Color
												.parseColor("#ffe400"));
										tv_sc.setText("已收藏");
										// The first collection after each app version shows the
										// collection dialog and records a preference keyed by
										// COLLECT_TIP_PREFIX plus the version code; later
										// collections show a toast.
										if (Navigator.getPrefString(mContext,
												AppConstants.COLLECT_TIP_PREFIX
														+ WzmApplication.getInstance().getUserInfo().pInfo.version_code, "0").equals("0")) {
											Navigator.putPrefString(mContext,
													AppConstants.COLLECT_TIP_PREFIX
														+ WzmApplication.getInstance().getUserInfo().pInfo.version_code, "1");
											showCollectionDialog();
										} else {
											Toast.makeText(mContext, "云收藏成功",
													Toast.LENGTH_SHORT).show();
										}
										DatabaseHelper.getInstance(mContext).addCollect(movie.id, "");
										movie.isSc = true;

									}
								} else {
									Toast.makeText(mContext, data.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(int code, int errorCode) {

							}

							@Override
							public void onStart(Request request) {
								LoadingDialogManager.show((Activity) mContext, "数据发送中...");
							}

							@Override
							public void onFinish() {
								LoadingDialogManager.dismiss();
							}
						});
				break;
			// Tapping the intro, info block or editor note flips the expand checkbox, whose
			// listener shows or hides lly_more.
			case R.id.tv_intro:
			case R.id.movieinfo:
			case R.id.tv_editornote:
				ck_openorclose.setChecked(!ck_openorclose.isChecked());
				break;
			case R.id.tv_pagesize:
				openReader();
				break;
			case R.id.btn_downmanager:
				Navigator.launch(mContext, DowningActivity.class, null,
						R.anim.push_left_in, R.anim.alpha_out, false);
				break;
			// Downloading needs external storage write permission, requested through Dexter only
			// when no other request is running. Granted calls startDownload; denied shows a dialog
			// whose positive button opens this app's system settings page; a rationale request
			// simply continues the request.
			case R.id.tv_down: // 下载
				// 动态获取权限
				if (!Dexter.isRequestOngoing()) {
					Dexter.checkPermission(new PermissionListener() {
						@Override
						public void onPermissionGranted(PermissionGrantedResponse response) {
							startDownload();
						}

						@Override
						public void onPermissionDenied(PermissionDeniedResponse deniedPermissionResponse) {
							new AlertDialog.Builder(mContext)
							.setTitle("权限申请").setMessage("在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
											Uri.parse("package:" + mContext.getPackageName()));
									settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
									settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(settingsIntent);
								}
							}).show();
						}

						@Override
						public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
							token.continuePermissionRequest();
						}
					}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				break;
			// Offline taps get a toast. A movie not yet liked is liked first through
			// toggleLike(false, "coin"), whose response opens the coin dialog; an already liked
			// movie refreshes the icons and opens the coin dialog directly.
			case R.id.iv_like:
				if (NetworkTools.isNetworkAvailable(mContext)) {
					if (!movie.isLove) {// 未点赞
						toggleLike(false, "coin");
					} else {
						iv_like.setImageResource(R.mipmap.mb_4btn_liked);
						tv_ding.setCompoundDrawables(Navigator.getBoundDrawable(mContext,
								R.mipmap.hc_botbar_liked), null, null, null);
						showCoinDialog();
					}
				} else {
					Toast.makeText(mContext,
							"Sorry,你不在服务区哦 ", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the server-configured prompt at the top of the screen. Title, button and dismiss texts
	 * come from the DialogInfoBean; the main button runs its script and closes the dialog, the
	 * other only closes it.
	 */
	private void showRatingDialog(DialogInfoBean dialogInfo) {
		if (ratingDialog == null) {
			ratingDialog = new Dialog(mContext, R.style.dialog_coin);

			ratingDialog.setContentView(R.layout.dialog_rating);

			Window dialogWindow = ratingDialog.getWindow();
			dialogWindow.setGravity(Gravity.TOP);
		}

		ratingTitleText = (TextView) ratingDialog.findViewById(R.id.tv_poptitle);
		ratingButton = (Button) ratingDialog.findViewById(R.id.btn_rating);
		noRatingText = (TextView) ratingDialog.findViewById(R.id.tv_norating);

		// html_text is rendered with Html.fromHtml so the server can style the prompt text.
		ratingTitleText.setText(Html.fromHtml(dialogInfo.html_text));
		ratingButton.setText(dialogInfo.btn1_text);
		noRatingText.setText(dialogInfo.btn2_text);
		final DialogInfoBean info = dialogInfo;
		ratingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.runScript(mContext, info.script, new ActionCallback() {
					@Override
					public void onResult(JSONObject result) {

					}
				});
				ratingDialog.cancel();
			}
		});
		noRatingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ratingDialog.cancel();
			}
		});

		ratingDialog.show();
	}

	/**
	 * rewardOpen must equal "true" for the reward dialog to proceed to payment; rewardText is also
	 * shown as the dialog's hint.
	 */
	private String rewardOpen;
	private String rewardText;
	/**
	 * Four preset red-packet amounts from the cashs array, in order, shown on the four preset
	 * buttons.
	 */
	private String[] cashAmounts = new String[4];

	/**
	 * Shows the red-packet dialog for this movie. The love button toggles the like, the four
	 * presets add their amount to the entered value through Navigator.addMoney, the random text
	 * fills in a number, and OK validates the amount and opens payment.
	 */
	private void showRewardDialog() {
		if (walletDialog == null) {
			walletDialog = new Dialog(mContext, R.style.dialog_coin);
			walletDialog.setContentView(R.layout.dialog_wallet_whatchover_shu);
		}
		walletMovieName = (TextView) walletDialog.findViewById(R.id.tv_mname);
		walletMovieName.setText(movie.name);

		loveButton = (ImageView) walletDialog.findViewById(R.id.iv_love);

		loveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleLike("wallet");
			}
		});
		rewardMoneyEdit = (EditText) walletDialog.findViewById(R.id.et_money);
		rewardHintText = (TextView) walletDialog.findViewById(R.id.textView2);
		rewardHintText.setText(rewardText);

		rewardRandomText = (TextView) walletDialog.findViewById(R.id.tv_random);
		reward1Text = (TextView) walletDialog.findViewById(R.id.tv_1);
		reward2Text = (TextView) walletDialog.findViewById(R.id.tv_2);
		reward5Text = (TextView) walletDialog.findViewById(R.id.tv_5);
		reward10Text = (TextView) walletDialog.findViewById(R.id.tv_10);
		reward1Text.setText(cashAmounts[0]);
		reward2Text.setText(cashAmounts[1]);
		reward5Text.setText(cashAmounts[2]);
		reward10Text.setText(cashAmounts[3]);
		reward1Layout = (RelativeLayout) walletDialog.findViewById(R.id.rl_1);
		reward2Layout = (RelativeLayout) walletDialog.findViewById(R.id.rl_2);
		reward5Layout = (RelativeLayout) walletDialog.findViewById(R.id.rl_5);
		reward10Layout = (RelativeLayout) walletDialog.findViewById(R.id.rl_10);
		reward1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.addMoney(rewardMoneyEdit, rewardMoneyEdit.getText().toString(), Integer.valueOf(cashAmounts[0]));
			}
		});
		reward2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.addMoney(rewardMoneyEdit, rewardMoneyEdit.getText().toString(), Integer.valueOf(cashAmounts[1]));
			}
		});
		reward5Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.addMoney(rewardMoneyEdit, rewardMoneyEdit.getText().toString(), Integer.valueOf(cashAmounts[2]));
			}
		});
		reward10Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.addMoney(rewardMoneyEdit, rewardMoneyEdit.getText().toString(), Integer.valueOf(cashAmounts[3]));
			}
		});

		rewardOkButton = (ImageView) walletDialog.findViewById(R.id.iv_ok);
		rewardRandomText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextInt(200) gives 0 to 199, so the filled amount is 1 to 200.
				int rand = new Random().nextInt(200) + 1;
				rewardMoneyEdit.setText("" + rand);
			}
		});

		rewardOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(rewardMoneyEdit.getText().toString())) {
					Navigator.showTip(mContext, "您还没有输入红包金额啦！");
				} else {
					try {
						// The amount is parsed only to reject non-numeric input; the text itself,
						// not the parsed value, is passed on as mnum.
						float f = Float.valueOf(rewardMoneyEdit.getText()
								.toString());
						if (ApiUtils.hasSnsBinding()) {
							// Payment needs both a logged-in SNS binding and rewardOpen "true";
							// PayActivity gets type MPAY, the movie id and name, and the amount,
							// and the reward dialog closes.
							if (rewardOpen.equals("true")) {
								Bundle bundle = new Bundle();
								bundle.putString("type", "MPAY");
								bundle.putString("typeid", movie.id);
								bundle.putString("mname", movie.name);
								bundle.putString("mnum", rewardMoneyEdit.getText().toString());
								Navigator.launch(mContext, PayActivity.class, bundle,
										R.anim.push_left_in, 0, false);
								walletDialog.cancel();
							} else {
								Navigator.showTip(mContext, "当前用户关闭了红包打赏哦");
							}
						} else {
							AuthDialogUtils.showLoginDialog((Activity)mContext, "登录用户才能打赏");
						}
					} catch (NumberFormatException e) {
						Navigator.showTip(mContext, "您要打赏的红包不合法哦！");
					}
				}
			}
		});
		walletDialog.show();
	}

	/**
	 * Maps a 10-point score to one of four labels with strict thresholds: above 9, above 7, above
	 * 5, otherwise the lowest; so 9.0 gets the second label and 5.0 the lowest.
	 */
	public String scoreHint(float score) {
		String hint = "";
		if (score > 9) {
			hint = "力荐";
		} else if (score > 7) {
			hint = "推荐";
		} else if (score > 5) {
			hint = "还行";
		} else {
			hint = "凑合";
		}
		return hint;
	}

	/**
	 * Every tagged request carries this activity as its tag.
	 */
	private Object requestTag = OldMovieDetailActivity.this;
	/**
	 * Request code for the reader screens started from openReader, startReader and the pull-up
	 * gesture.
	 */
	public final int requestCode = 777;
	/**
	 * Branches on resultCode only. 8 opens the plain comment dialog after 500 ms through handler
	 * code 9; 9 replaces movie with the "mi" extra and redraws both score bars with rb_2's
	 * listener detached; any other code goes to UMShareAPI for share results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case 8:
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(9);
					}
				}, 500);
				break;
			case 9:
				if (data != null) {
					movie = data.getParcelableExtra("mi");

					rb_1.setRating(Float.parseFloat(movie.gmscore) / 2);
					tv_rb_1.setText(movie.gmscore);
					tv_gmsorceusers.setText(movie.gmsorceusers + "人评分");
					if (!movie.usersorce.equals("0.0")) {
						tv_score_title.setText("图解得分");
						tv_score_info.setText("点击星星修改你对图解的评分");
					}

					rb_2.setOnRatingBarChangeListener(null);
					rb_2.setRating(Float.parseFloat(movie.usersorce) / 2);
					tv_rb_2.setText(movie.usersorce);
					rb_2.setOnRatingBarChangeListener(ratingChangeListener);
				}
				break;
			default:
				UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Blocks reading while the movie is marked as coming, showing its release time. The first read
	 * shows the mode picker; later reads use READ_MODE_KEY, default 1: 1 horizontal pager, 0 the
	 * other pager screen, 2 vertical scroll.
	 */
	public void openReader() {
		if (movie.coming == 1) {
			Toast.makeText(mContext,
					movie.comingtime + "上线,敬请期待哦", Toast.LENGTH_SHORT).show();
		} else {
			if (Navigator.getPrefInt(mContext, "isfirstplay", 0) == 0) {
				showReadWayDialog();
			} else {
				readWayType = Navigator.getPrefInt(mContext, AppConstants.READ_MODE_KEY, 1);
				Intent intent = null;
				if(readWayType == 1) {
					intent = new Intent(mContext, ViewPagerActivity.class);
				} else if (readWayType == 0) {
					intent = new Intent(mContext, ViewPager_shuActivity.class);
				} else if (readWayType == 2) {
					intent = new Intent(mContext, MovieReadVerticalActivity.class);
				}
				startReader(intent);
			}
		}
	}

	private int readWayType;
	/**
	 * Every reader gets the movie under "movieinfo" and is started for a result with requestCode.
	 */
	private void startReader(final Intent intent) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("movieinfo", movie);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, 0);
	}

	/**
	 * Lets the viewer pick a reading mode and stores it as 2, 1 or 0 under READ_MODE_KEY, matching
	 * openReader's mapping. The first-play flag is set as soon as the dialog is shown, so closing
	 * it without choosing makes later reads use the stored or default mode.
	 */
	private void showReadWayDialog() {
		if (readWayDialog == null) {
			readWayDialog = new Dialog(mContext, R.style.dialog_coin);
			readWayDialog.setContentView(R.layout.dialog_readway);
			readWayDialog.setCanceledOnTouchOutside(false);
			readGunText = (TextView) readWayDialog.findViewById(R.id.tv_readgun);
			readHengText = (TextView) readWayDialog.findViewById(R.id.tv_readheng);
			readShuText = (TextView) readWayDialog.findViewById(R.id.tv_readshu);
			readWayCloseButton = (ImageView) readWayDialog.findViewById(R.id.iv_close);
		}
		readWayCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (readWayDialog != null) {
					readWayDialog.dismiss();
				}
			}
		});

		readGunText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MovieReadVerticalActivity.class);
				startReader(intent);
				Navigator.putPrefInt(mContext, AppConstants.READ_MODE_KEY, 2);
				readWayDialog.dismiss();
			}
		});

		readHengText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ViewPagerActivity.class);
				startReader(intent);
				Navigator.putPrefInt(mContext, AppConstants.READ_MODE_KEY, 1);
				readWayDialog.dismiss();
			}
		});

		readShuText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ViewPager_shuActivity.class);
				startReader(intent);
				Navigator.putPrefInt(mContext, AppConstants.READ_MODE_KEY, 0);
				readWayDialog.dismiss();
			}
		});
		Navigator.putPrefInt(mContext, "isfirstplay", 1);
		readWayDialog.show();
	}

	/**
	 * Queues a download unless the movie is marked as coming. No row for the movie in downtable
	 * means a new download: it is saved, added to the application's downloading map and list, and
	 * DownService is started with the start action. An unfinished row only shows the top bar
	 * again; a finished one offers a redownload.
	 */
	public void startDownload() {
		if (movie.coming == 1) {
			Toast.makeText(mContext,
					movie.comingtime + "上线,敬请期待哦", Toast.LENGTH_SHORT).show();
		} else {
			// The record starts at page 0 and size 0 and carries the whole movie as JSON for the
			// download service.
			final DownInfo info = new DownInfo();
			Logger.info("movieid:" + movie.id);
			info.setMovieid(movie.id);
			info.setMoviename(movie.name);
			info.setCurpage(0);
			info.setSize(0);
			info.setJson(JsonUtils.getInstance().toJson(movie));
			Cursor c = DatabaseHelper
					.getInstance(mContext)
					.rawQuery("select * from downtable where movieid = ?",
							new String[] { movie.id });
			if (c == null || c.getCount() <= 0) {
				DatabaseHelper.getInstance(mContext).addDownInfo(info);
				// The top bar is shown for ten seconds; handler code 2 hides it.
				rl_topbar.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(2);
					}
				}, 10000);
				WzmApplication.getInstance().getDownloadingMap()
						.put(info.getMovieid(), info);
				WzmApplication.getInstance().getDownloadList().add(info);
				Intent intent = new Intent(this, DownService.class);
				intent.setAction(AppConstants.ACTION_DOWNLOAD);
				intent.putExtra("action", AppConstants.DOWN_ACTION_START);
				intent.putExtra("movieid", movie.id);
				intent.setPackage(getPackageName());
				mContext.startService(intent);
			} else {
				if (!DatabaseHelper.getInstance(mContext).isDownloaded(movie.id)) { // 未下载完成
					rl_topbar.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(2);
						}
					}, 10000);
				} else {
					showRedownloadDialog(info);
				}
			}
			// The cursor is closed after all three branches have used it.
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Confirming deletes the finished record and its map entry, saves the fresh record and starts
	 * DownService again, the same way a first download is queued.
	 */
	public void showRedownloadDialog(final DownInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示").setMessage("已在完成列表,是否重新下载")
				.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatabaseHelper.getInstance(mContext).deleteDownInfo(movie.id);
						WzmApplication.getInstance().getDownloadingMap()
								.remove(movie.id);
						DatabaseHelper.getInstance(mContext).addDownInfo(info);
						Toast.makeText(mContext, "已加入下载队列", Toast.LENGTH_SHORT).show();
						WzmApplication.getInstance().getDownloadingMap()
								.put(info.getMovieid(), info);
						WzmApplication.getInstance().getDownloadList().add(info);
						Intent intent = new Intent(mContext,
								DownService.class);
						intent.setAction(AppConstants.ACTION_DOWNLOAD);
						intent.putExtra("action", AppConstants.DOWN_ACTION_START);
						intent.putExtra("movieid", movie.id);
						intent.setPackage(getPackageName());
						mContext.startService(intent);
					}
				}).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.create().show();
	}

	/**
	 * Shows the comment dialog, or the rating dialog when isRating is set. The dialog and its
	 * horizontal emoji strip are built once; each call resets star visibility, the title, the
	 * prefilled text, the send logic and the reply label. In rating mode sorce is the 10-point
	 * score shown on the dialog's own star bar.
	 */
	private void showCommentDialog(View view, String preText, final boolean isRating, float sorce) {
		if (commentDialog == null) {
			commentDialog = new Dialog(mContext, R.style.CommentsDialog);
			commentDialog.setContentView(R.layout.dialog_comment);
			commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			commentEdit = (EmoticonsEditText) commentDialog.findViewById(R.id.dialog_et_content);
			EmoticonEditorSetup.setupEditor(commentEdit);
			emojiRecycler = (RecyclerView) commentDialog.findViewById(R.id.ry_emoji);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			emojiRecycler.setLayoutManager(layoutManager);
			emojiList.clear();
			// The emoji list is built from EmoticonMap entries served from assets; tapping one
			// inserts it into the edit text.
			emojiList = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
			emojiRecycler.setAdapter(emojiAdapter = new CommonAdapter<sj.keyboard.data.EmoticonEntity>(mContext, R.layout.item_emoji, emojiList) {
				@Override
				protected void convert(com.obrefen.library.adapter.recyleview.ViewHolder holder, final sj.keyboard.data.EmoticonEntity item, int position) {
					bindEmojiItem(holder, item, position);
				}
				protected void bindEmojiItem(com.obrefen.library.adapter.recyleview.ViewHolder holder, final sj.keyboard.data.EmoticonEntity item, int position) {
					SimpleDraweeView emoji = holder.getView(R.id.iv_emoji);
					emoji.setImageURI(Uri.parse(item.getIconUri().replace("assets://", "asset:///")));
				}
			});
			emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
					AuthDialogUtils.insertEmoji(emojiList.get(position), commentEdit);
				}
				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
					return false;
				}
			});
		}
		starLayout = (LinearLayout) commentDialog.findViewById(R.id.lly_star);

		if (isRating) {
			starLayout.setVisibility(View.VISIBLE);
		} else {
			starLayout.setVisibility(View.GONE);
		}

		commentBackButton = (ImageView) commentDialog.findViewById(R.id.dialog_iv_back);
		// Backing out restores rb_2 to the viewer's stored score with the listener detached,
		// undoing the preview that the dialog's star bar applied to rb_2.
		commentBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				rb_2.setOnRatingBarChangeListener(null);
				rb_2.setRating(Float.parseFloat(movie.usersorce) / 2);
				tv_rb_2.setText(movie.usersorce);
				if (commentDialog != null && commentDialog.isShowing()) {
					commentDialog.dismiss();
				}
				rb_2.setOnRatingBarChangeListener(ratingChangeListener);
			}
		});

		commentDialogTitle = (TextView) commentDialog
				.findViewById(R.id.tv_title);
		commentSendButton = (ImageView) commentDialog
				.findViewById(R.id.dialog_iv_send);
		if (isRating) {
			commentSendButton.setClickable(true);
			commentDialogTitle.setText("发表评分");
		} else {
			commentDialogTitle.setText("发表评论");
		}


		// Offline sends get a toast and keep the dialog open. Otherwise the dialog is dismissed
		// first; a rating sends stars times two with any text, even empty, and a comment must be
		// non-empty and within COMMENT_MAX_LENGTH characters after trimming.
		commentSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkTools.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext,
							"Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
				} else {
					if (commentDialog != null && commentDialog.isShowing()) {
						commentDialog.dismiss();
					}
					String comment = (commentEdit.getText().toString()).trim();

					if (isRating) {
						float nowRating = starRatingBar.getRating();

						float newScore = nowRating * 2;

						String score = String.valueOf(newScore);

						sendScore(comment, score);
					} else {
						if (!TextUtils.isEmpty(comment)) {
							int commentLen = comment.length();
							if (commentLen <= AppConstants.COMMENT_MAX_LENGTH) {
								if (commentLen != 0) {
									sendComment(comment);
								} else {
									Toast.makeText(mContext, "你还没写评论呢",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mContext,
										"你的评论太多了,超过了" + AppConstants.COMMENT_MAX_LENGTH
												+ "字限制", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(mContext, "你还没写评论呢",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		scoreHintText = (TextView) commentDialog.findViewById(R.id.tv_hint);
		if (isRating) {
			scoreHintText.setText(scoreHint(sorce));
			starScoreText = (TextView) commentDialog.findViewById(R.id.tv_star_score);
			starRatingBar = (RatingBar) commentDialog.findViewById(R.id.rb_star);

			starRatingBar.setRating(sorce / 2);
			starScoreText.setText(String.valueOf(sorce));
			// Moving the dialog's stars mirrors the value onto rb_2 with its listener detached and
			// updates the score and hint; 4 stars show 8.0 and the second label.
			starRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

					rb_2.setOnRatingBarChangeListener(null);
					rb_2.setRating(rating);
					tv_rb_2.setText(String.valueOf(rating * 2));
					float newScore = rating * 2;

					starScoreText.setText(String.valueOf(newScore));
					scoreHintText.setText(scoreHint(newScore));
					rb_2.setOnRatingBarChangeListener(ratingChangeListener);
				}
			});
		}

		// Rating mode prefills the viewer's earlier score text; comment mode starts empty.
		if (isRating) { // 点评
			if (TextUtils.isEmpty(movie.gmsorceusers_txt)) {
				commentEdit.setText("");
			} else {
				commentEdit.setText(movie.gmsorceusers_txt);
			}
			commentEdit.setHint("我想说…");
		} else { // 评论
			commentEdit.setText("");
			commentEdit.setHint("期待你的神评论…");
		}
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		// The previous watcher is removed before a new one is added, so repeated shows of the
		// reused dialog keep only one watcher on the edit text.
		commentEdit.removeTextChangedListener(commentEditWatcher);
		commentEdit.addTextChangedListener(commentEditWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button follows the trimmed length, and the counter shows
				// COMMENT_MAX_LENGTH minus that length, turning red once it goes negative.
				int len = commentEdit.getText().toString().trim().length();
				if (len != 0) {
					commentSendButton.setEnabled(true);
				} else {
					commentSendButton.setEnabled(false);
				}
				int remain = AppConstants.COMMENT_MAX_LENGTH - len;
				if (remain < 0) {
					commentLengthText.setTextColor(Color.RED);
				} else {
					commentLengthText
							.setTextColor(Color.parseColor("#90000000"));
				}
				commentLengthText.setText(String.valueOf(remain) + " 字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Comment mode starts with send disabled for empty text; rating mode keeps send enabled
		// because a score may be sent without text.
		if (!isRating) {
			if (commentEdit.getText().toString().trim().length() == 0) {
				commentSendButton.setEnabled(false);
			} else {
				commentSendButton.setEnabled(true);
			}
		} else {
			commentSendButton.setEnabled(true);
		}
		commentLengthText = (TextView) commentDialog.findViewById(R.id.dialog_tv_strlen);
		replyText = (TextView) commentDialog.findViewById(R.id.dialog_tv_huifu);

		// A non-empty preText shows a reply line with the HTML-rendered text; otherwise the line
		// is hidden.
		if (preText.trim().length() > 0) {
			replyText.setVisibility(View.VISIBLE);
			replyText.setText("回复:" + Html.fromHtml(preText));
		} else {
			replyText.setText("");
			replyText.setVisibility(View.GONE);
		}

		if (commentDialog != null && !commentDialog.isShowing()) {
			commentDialog.show();
		}
	}

	/**
	 * Posts a new comment without asking for comments back; status 1 clears the edit text and
	 * tells the user it awaits review, other statuses show the server message, and any response
	 * closes the dialog. The comment list is not reloaded here.
	 */
	public void sendComment(final String comment) {
		try {
			JSONObject jobj = ApiUtils.buildGmParams();
			jobj.put("gmcmd", "m_send_comment");
			JSONObject jObject = new JSONObject();
			jObject.put("movieid", movie.id);
			jObject.put("comment", comment);
			jObject.put("reply_user_id", replyUserId);
			jObject.put("reply_comment_id", replyCommentId);
			jObject.put("is_get_comments", "0");
			Logger.debug(jObject.toString());
			jobj.put("gmc", URLEncoder.encode(jObject.toString(), "utf-8"));
			ApiClient.postWithTag(mContext, 256, jobj.toString(), new ApiCallback() {
				@Override
				public void onResponse(ResponeInfo data, boolean cached, int statCode) {
					LoadingDialogManager.dismiss();
					if (data.getStatus() == 1) {
						commentEdit.setText("");
						Toast.makeText(mContext, "评论成功,正在审核中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_SHORT).show();
					}
					if (commentDialog != null && commentDialog.isShowing()) {
						commentDialog.dismiss();
					}
				}

				@Override
				public void onError(int code, int errorCode) {

				}

				@Override
				public void onStart(Request request) {

				}

				@Override
				public void onFinish() {

				}
			}, true, requestTag);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Likes the movie. Status 1 adds one to the like count, status 2 means the like already
	 * existed and only syncs the state; both record the praise locally and switch the icons. Any
	 * response then opens the coin or reward dialog according to type; show_dialog only controls
	 * the loading dialog.
	 */
	public void toggleLike(final boolean show_dialog, final String type) {

		ApiClient.praise(mContext, "1",
				movie.id, new ApiCallback() {
					@Override
					public void onResponse(ResponeInfo data, boolean cached, int statCode) {
						if (!isDestory) {
							LoadingDialogManager.dismiss();
							if (data.getStatus() == 1) { // 成功
								try {
									movie.readdata.ding = String
											.valueOf(Integer
													.valueOf(movie.readdata.ding) + 1);
								} catch (NumberFormatException e) {

								} finally {
									tv_ding.setText(movie.readdata.ding);
									DatabaseHelper.getInstance(mContext).addPraise(movie.id,
											"1");
									iv_like.setImageResource(R.mipmap.mb_4btn_liked);
									tv_ding.setCompoundDrawables(Navigator
													.getBoundDrawable(mContext,
															R.mipmap.hc_botbar_liked),
											null, null, null);
									if (loveButton != null) {
										loveButton.setImageResource(R.drawable.btn_md_love);
									}
									movie.isLove = true;
								}
							} else if (data.getStatus() == 2) { // 已点过赞
								DatabaseHelper.getInstance(mContext).addPraise(movie.id,
										"1");
								iv_like.setImageResource(R.mipmap.mb_4btn_liked);
								tv_ding.setCompoundDrawables(Navigator.getBoundDrawable(mContext,
										R.mipmap.hc_botbar_liked), null, null, null);
								if (loveButton != null) {
									loveButton.setImageResource(R.drawable.btn_md_love);
								}
								movie.isLove = true;
							} else {
								Toast.makeText(mContext, data.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
							if (type.equals("coin")) {
								showCoinDialog();
							} else {
								showRewardDialog();
							}
						}
					}

					@Override
					public void onError(int code, int errorCode) {
						LoadingDialogManager.dismiss();
					}

					@Override
					public void onStart(Request request) {
						if (show_dialog) {
							LoadingDialogManager.show(
									OldMovieDetailActivity.this,
									"数据发送中...");
						}
					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * App indexing uses apiClient, built in onCreate: it connects and starts the view action here,
	 * and onStop ends the action before disconnecting.
	 */
	@Override
	public void onStart() {
		super.onStart();
		apiClient.connect();
		AppIndex.AppIndexApi.start(apiClient, getAppIndexAction());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(apiClient, getAppIndexAction());
		apiClient.disconnect();
	}

	private GoogleApiClient apiClient;
	/**
	 * Creating apiClient here, which runs before onStart, guarantees it exists when onStart
	 * connects it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	/**
	 * Describes this screen to App Indexing as a completed view action on a Thing named
	 * "MovieDetail Page".
	 */
	public Action getAppIndexAction() {
		Thing object = new Thing.Builder()
				.setName("MovieDetail Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();

		return new Action.Builder("http://schema.org/ViewAction")
				.setObject(object)
				.setActionStatus("http://schema.org/CompletedActionStatus")
				.build();
	}

	/**
	 * Shows the coin tip dialog with the viewer's remaining gold. The love button toggles the
	 * like, the random text fills 1 to 1000, the four presets add 10, 50, 100 or 500 through
	 * Navigator.addCoin, and OK sends the coins.
	 */
	private void showCoinDialog() {
		if (coinDialog == null) {
			coinDialog = new Dialog(mContext, R.style.dialog_coin);

			coinDialog.setContentView(R.layout.dialog_coin_whatchover_shu);
		}

		coinDialogTitle = (TextView) coinDialog.findViewById(R.id.tv_mname);
		coinDialogTitle.setText(movie.name);

		myCoinText = (TextView) coinDialog.findViewById(R.id.tv_mycoin);
		myCoinText.setText("剩余" + WzmApplication.getInstance().getUserInfo().mInfo.gold + "金币");

		loveButton = (ImageView) coinDialog.findViewById(R.id.iv_love);
		loveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleLike("coin");
			}
		});

		coinEdit = (EditText) coinDialog.findViewById(R.id.et_coin);
		// Puts the cursor after any text left from the previous show of this reused dialog.
		coinEdit.setSelection(coinEdit.getText().length());

		coinRandomText = (TextView) coinDialog.findViewById(R.id.tv_random);
		coinRandomText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int rand = new Random().nextInt(1000) + 1;
				coinEdit.setText(String.valueOf(rand));
			}
		});

		coinButton10 = (ImageView) coinDialog.findViewById(R.id.iv_10);
		coinButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.addCoin(coinEdit, coinEdit.getText().toString(), 10);
			}
		});
		coinButton50 = (ImageView) coinDialog.findViewById(R.id.iv_50);
		coinButton50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.addCoin(coinEdit, coinEdit.getText().toString(), 50);
			}
		});
		coinButton100 = (ImageView) coinDialog.findViewById(R.id.iv_100);
		coinButton100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.addCoin(coinEdit, coinEdit.getText().toString(), 100);
			}
		});
		coinButton500 = (ImageView) coinDialog.findViewById(R.id.iv_500);
		coinButton500.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.addCoin(coinEdit, coinEdit.getText().toString(), 500);
			}
		});

		coinOkText = (TextView) coinDialog.findViewById(R.id.tv_ok);
		coinOkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String coinString = coinEdit.getText().toString().trim();
				// An empty amount is treated as closing: the keyboard is hidden and the dialog
				// dismissed. A non-empty amount needs an SNS binding before giveCoinReward runs.
				if (TextUtils.isEmpty(coinString)) {
					if (coinDialog != null) {
						ToastHelper.hideInput(mContext);
						coinDialog.dismiss();
					}
				} else {
					if (ApiUtils.hasSnsBinding()) {
						giveCoinReward(coinString);
					} else {
						AuthDialogUtils.showLoginDialog((Activity)mContext, "登录用户才能打赏");
					}
				}
			}
		});

		if (coinDialog != null && !coinDialog.isShowing()) {
			coinDialog.show();
		}
	}

	/**
	 * A liked movie is unliked: status 1 subtracts one from the like count, status 2 only syncs
	 * the state, and both remove the local praise and switch the icons and loveButton. A movie not
	 * yet liked goes through toggleLike with the loading dialog, which opens the dialog of the
	 * given type again after the response.
	 */
	private void handleLike(String type) {
		if (movie.isLove) {
			// 取消赞
			ApiClient.cancelPraise(mContext, "1", movie.id,
					new ApiCallback() {
						@Override
						public void onResponse(ResponeInfo data, boolean cached, int statCode) {
							LoadingDialogManager.dismiss();
							if (data.getStatus() == 1) {
								try {
									movie.readdata.ding = String
											.valueOf(Integer
													.valueOf(movie.readdata.ding) - 1);
								} catch (NumberFormatException e) {
								} finally {
									tv_ding.setText(movie.readdata.ding);
									DatabaseHelper.getInstance(mContext).deletePraise(movie.id, "1");
									iv_like.setImageResource(R.drawable.btn_mintro_like);
									tv_ding.setCompoundDrawables(Navigator
													.getBoundDrawable(mContext,
													R.mipmap.hc_botbar_like),
											null,
											null, null);
									loveButton.setImageResource(R.drawable.btn_md_unlove);
									movie.isLove = false;
									Toast.makeText(mContext, "已取消赞",
											Toast.LENGTH_SHORT).show();
								}
							} else if (data.getStatus() == 2) {
								DatabaseHelper.getInstance(mContext).deletePraise(movie.id, "1");
								iv_like.setImageResource(R.drawable.btn_mintro_like);
								tv_ding.setCompoundDrawables(Navigator.getBoundDrawable(mContext,
										R.mipmap.hc_botbar_like), null, null, null);
								loveButton.setImageResource(R.drawable.btn_md_unlove);
								movie.isLove = false;
								Toast.makeText(mContext, "已取消赞",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, data.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(int code, int errorCode) {
							LoadingDialogManager.dismiss();
						}

						@Override
						public void onStart(Request request) {
							LoadingDialogManager.show(
									OldMovieDetailActivity.this,
									"数据发送中...");
						}

						@Override
						public void onFinish() {

						}
					});
		} else {
			toggleLike(true, type);
		}
	}

	/**
	 * Validates and sends a coin tip. The amount must be a positive integer no larger than the
	 * cached gold; for gold "120", "150" and "0" are refused and "50" is sent. On status 1 the
	 * cached gold is replaced by rest_gold and the dialog closes.
	 */
	public void giveCoinReward(String money) {
		if (!TextUtils.isEmpty(money)) {
			int newCoin = 0;
			try {
				// A non-integer amount shows a toast and stops before any request.
				newCoin = Integer.parseInt(money);
			} catch (NumberFormatException e) {
				Toast.makeText(mContext, "你输的数字不合法", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both an amount above the viewer's gold and a non-positive amount get the same toast.
			if (newCoin > Integer.parseInt(WzmApplication.getInstance().getUserInfo().mInfo.gold) || newCoin <= 0) {
				Toast.makeText(mContext, "你还没填打赏金额<0", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jobj = ApiUtils.buildGmParams();
					jobj.put("gmcmd", "pmt_gold_pay");
					JSONObject gmc = new JSONObject();
					gmc.put("pay_fun_type", "movie");
					gmc.put("pay_fun_id", movie.id);
					gmc.put("pay_gold", money);
					jobj.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
					ApiClient.post(mContext, 256, jobj.toString(), new ApiCallback() {
						@Override
						public void onResponse(final ResponeInfo data, boolean cached, int statCode) {
							if (data.getStatus() == 1) {
								Toast.makeText(mContext, "打赏成功...", Toast.LENGTH_SHORT).show();
								try {
									String response = data.getContent();
									response = java.net.URLDecoder.decode(response, "utf-8");
									JSONObject j = new JSONObject(response);
									WzmApplication.getInstance().getUserInfo().mInfo.gold = j.getString("rest_gold");
								} catch (JSONException e) {
									Logger.error("JSONException:" + e.getMessage());
								} catch (UnsupportedEncodingException e) {
									Logger.error("JSONException:" + e.getMessage());
								} finally {
									if (coinDialog != null) {
										ToastHelper.hideInput(mContext);
										coinDialog.dismiss();
									}
								}
							} else {
								Toast.makeText(mContext, data.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(int code, int errorCode) {
							Toast.makeText(mContext, "打赏失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart(Request request) {

						}

						@Override
						public void onFinish() {

						}
					}, false);
				} catch (JSONException e) {
					Logger.error(e.getMessage());
				} catch (UnsupportedEncodingException e) {
					Logger.error(e.getMessage());
				}
			}
		}
	}


	/**
	 * On KitKat and later, the status bar is made translucent and the root content view stops
	 * fitting system windows; mStatusView is shown when Navigator.needStatusView reports it is
	 * needed.
	 */
	private void applyStatusBarPadding(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup parent =
					(ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			parent.setFitsSystemWindows(false);
			parent.setClipToPadding(true);
		}
		if(Navigator.needStatusView()) {
			mStatusView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created on the first ad load and reused on later ones.
	 */
	private NativeAD nativeAd;
	/**
	 * Each call requests one native ad; it runs after every user-score request finishes.
	 */
	public void loadNativeAd() {
		if(nativeAd == null) {
			nativeAd = new NativeAD(this, AppConstants.GDT_APP_ID, AppConstants.GDT_NATIVE_POS_ID, this);
		}
		nativeAd.loadAD(1);
	}

	private NativeADDataRef nativeAdData;
	/**
	 * Shows the first ad in img_poster, reports its exposure on that view, and forwards clicks to
	 * the ad; an empty list leaves the poster as it was.
	 */
	@Override
	public void onADLoaded(List<NativeADDataRef> list) {
		if (list.size() > 0) {
			nativeAdData = list.get(0);
			if(img_poster != null) {
				img_poster.setVisibility(View.VISIBLE);
				AuthDialogUtils.loadImage(img_poster, nativeAdData.getImgUrl(), true);
				nativeAdData.onExposured(img_poster);
				img_poster.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						nativeAdData.onClicked(view);
					}
				});
			}
		}
	}

	/**
	 * A missing ad leaves img_poster unchanged.
	 */
	@Override
	public void onNoAD(int i) {

	}

	/**
	 * Status changes and ad errors are not handled here.
	 */
	@Override
	public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

	}

	@Override
	public void onADError(NativeADDataRef nativeADDataRef, int i) {

	}
}

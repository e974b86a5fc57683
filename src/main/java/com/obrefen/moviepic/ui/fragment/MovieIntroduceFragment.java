/*
 * Shows the introduction tab for one movie passed in as a Parcelable argument: play and coin
 * counts, author and actor tags, the overall and personal scores, the users who sent rewards, the
 * season list, related items with one native ad slotted in, and related market goods. Each section
 * is fetched by posting a JSON body whose "gmcmd" names a server command and whose "gmc" carries
 * the URL-encoded content object. Replies are URL-decoded before JSON parsing. Reward users,
 * seasons and related items first pass through a worker thread that reads a file cache and posts a
 * message to the shared handler, which either renders the cached JSON or starts the network
 * request. The user's own score is re-requested on every resume. Rating changes open one shared
 * comment dialog, which sends either a score with text or a plain comment.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.socialize.UMShareAPI;
import com.obrefen.WzmApplication;
import com.obrefen.bean.DialogInfoBean;
import com.obrefen.bean.DownListBean;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MarketGoodsBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.RelateItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.SeasonBean;
import com.obrefen.bean.TagItem;
import com.obrefen.bean.ZansUserItem;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.DowningActivity;
import com.obrefen.moviepic.ui.activity.HomeTypeActivity;
import com.obrefen.moviepic.ui.activity.LikeUserActivity;
import com.obrefen.moviepic.ui.activity.MovieTagActivity;
import com.obrefen.moviepic.ui.activity.SearchActivity;
import com.obrefen.moviepic.ui.activity.SorceActivity;
import com.obrefen.moviepic.ui.activity.WebActivity;
import com.obrefen.moviepic.ui.widgets.BottomDialog;
import com.obrefen.moviepic.ui.widgets.CircleImageView;
import com.obrefen.moviepic.ui.widgets.CommentNotiDialog;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;
import com.obrefen.moviepic.ui.widgets.RewardDialog;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;
import com.obrefen.request.JsonCallback;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.SimpleCallback;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DesCipher;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.core.emoticon.EmoticonMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.widget.EmoticonsEditText;

/**
 * Acts as the click listener for the header views wired in bindClickListeners and as the listener
 * for the native ad request started in loadNativeAd.
 */
public class MovieIntroduceFragment extends BaseFragment implements OnClickListener, NativeAD.NativeAdListener {
	public final int requestCode = 777;
	private TextView lengthView;
	private TextView replyView;
	private ImageView commentBackView;
	private ImageView sendView;
	private EmoticonsEditText commentEdit;
	/**
	 * Kept so showCommentDialog can remove the previous watcher before adding a new one, which
	 * leaves at most one watcher on the reused edit field.
	 */
	private TextWatcher commentEditWatcher = null;
	private TextView titleView;
	/**
	 * Static, so every instance of this fragment shares it; requestUserScore appends the
	 * "score_contents" strings to it when the server sends at least five of them.
	 */
	public static List<String> scoreOptions = new ArrayList<String>();
	@Bind(R.id.pop_box)
	TagLinearLayout pop_box;
	private TextView popTitle;

	private Button ratingButton;
	private TextView noRatingButton;
	private String zanCount;
	private String rewardText;
	private TextView starScoreText;
	private TextView scoreHint;
	private RatingBar starRatingBar;
	private LinearLayout starLayout;
	private RecyclerView emojiRecycler;
	/**
	 * Replaced by the parsed emoticon list when the comment dialog is first built; the emoji click
	 * handler reads from it by adapter position, so it must stay the same list the adapter was
	 * given.
	 */
	private ArrayList<sj.keyboard.data.EmoticonEntity> emoticons = new ArrayList<sj.keyboard.data.EmoticonEntity>();
	private CommonAdapter<sj.keyboard.data.EmoticonEntity> emojiAdapter = null;

	/**
	 * Built lazily on the first showCommentDialog call and reused afterwards; sendScore,
	 * sendComment and the back button all check it for null before dismissing.
	 */
	private Dialog commentDialog = null;
	/**
	 * Sent as reply_user_id and reply_comment_id by both sendScore and sendComment, alongside
	 * replyCommentId below.
	 */
	private String replyUserId = "0";
	private String replyCommentId = "0";
	private ArrayList<DownListBean> downList = new ArrayList<DownListBean>();
	private BottomDialog popupDialog = null;

	@Bind(R.id.ll_movieintro)
	LinearLayout mLLMovieIntro;// 电影简介
	@Bind(R.id.tv_reward)
	TextView mReward;// 打赏按钮
	@Bind(R.id.iv_useravatar)
	CircleImageView mUserImg;// 用户的头像
	@Bind(R.id.tv_commentcontent)
	TextView mCommentContent;// 用户的评论内容
	@Bind(R.id.tv_commenttime)
	TextView mCommentTime;// 用户评论时间
	@Bind(R.id.rl_ranking)
	RelativeLayout mGoToAllZan;// 查看全部排行
	@Bind(R.id.lv_about)
	NoScrollListView lv_about;// 相关推荐
	@Bind(R.id.iv_more)
	ImageView mMoreAbout;// 查看全部
	@Bind(R.id.gv_zans)
	GridView mGvRecentZan;// 最近打赏的人的集合
	@Bind(R.id.gv_aboutmarket)
	NoScrollGridView mGvMarket;// 商城
	@Bind(R.id.rl_sendscore)
	RelativeLayout mSendScore;// 发表评分
	@Bind(R.id.ll_myscore)
	LinearLayout mLlMyScore;// 我的评分
	@Bind(R.id.rb_myscore)
	RatingBar mMyScore;// 自己的评分
	@Bind(R.id.tv_expanmore)
	TextView mExpanMore;// 展开电影简介
	@Bind(R.id.tv_expanmovieintro)
	TextView mExpanMovieIntro;// 展开电影简介
	@Bind(R.id.tv_playcount)
	TextView mPlayCount;// 播放次数
	@Bind(R.id.tv_coincount)
	TextView mCoinCount;// 梦币次数
	@Bind(R.id.tv_dancount)
	TextView mDanCount;// 弹幕次数
	@Bind(R.id.btn_isfollow)
	Button mIsFollow;// 是否关注按钮
	/**
	 * Bounds are set in initViewsAndEvents because setCompoundDrawables draws nothing for a
	 * drawable without bounds; the coin icon marks reward rows with utype "1" and the wallet icon
	 * rows with utype "3".
	 */
	private Drawable coinDrawable;
	private Drawable walletDrawable;
	@Bind(R.id.rv_seasonlist)
	RecyclerView mRvSeason;// 选集
	@Bind(R.id.tag_actor)
	TagLinearLayout mTagActor;// 电影人物
	@Bind(R.id.iv_ranking)
	SimpleDraweeView mRanking;// 赞的用户头像
	@Bind(R.id.iv_face)
	SimpleDraweeView mIvGraph;// 用户头像
	@Bind(R.id.tv_username)
	TextView mUserName;// 用户名
	@Bind(R.id.tv_info)
	TextView mUserInfo;// 用户信息
	@Bind(R.id.rb_1)
	RatingBar mOverallRating;// 电影综合评分
	@Bind(R.id.rb_2)
	RatingBar mUserRating;// 个人评分
	@Bind(R.id.tv_rb_1)
	TextView mTvOverallScore;// 综合评分
	@Bind(R.id.tv_gmsorceusers)
	TextView mTvGMSorceUsers;// 评分人数
	@Bind(R.id.tv_limitmoney)
	TextView mTvLimitMoney;// 打赏信息
	@Bind(R.id.tv_author)
	TextView mAuthor;// 作者
	@Bind(R.id.ll_season)
	LinearLayout mSeason;// 选集
	@Bind(R.id.tv_actor)
	TextView mActor;// 演员
	@Bind(R.id.tv_showtime)
	TextView mShowTime;// 时间
	@Bind(R.id.tv_movieintro)
	TextView mMovieIntro;// 简介
	@Bind(R.id.tv_zanusers)
	TextView tv_zanusers;
	@Bind(R.id.tv_zanssuers)
	TextView mZanUsers;// 赞的人
	@Bind(R.id.ll_marketabout)
	LinearLayout mMarketAbout;// 相关商城
	@Bind(R.id.tv_authornote)
	TextView mAuthorNote;// 作者留言
	@Bind(R.id.nested)
	NestedScrollView mScrollView;// ScrollView的根布局
	/**
	 * rewardOpen, rewardTip and isBonusFun are filled by onWalletConfigLoaded and handed to
	 * RewardDialog; they stay null until that reply has been parsed.
	 */
	private String rewardOpen;
	private String rewardTip;
	private String isBonusFun;
	/**
	 * Holds true when the server reports isfollow "0" (the user does not follow the maker) and
	 * false when it reports following; followMaker receives this value unchanged, and a successful
	 * reply flips it.
	 */
	private boolean isFollowed = true;

	/**
	 * Passed as the tag argument of every postJsonWithCoinTag call made by this fragment.
	 */
	private Object requestTag = this;

	/**
	 * The only path that sets the "movieinfo" argument, which initViewsAndEvents reads back as its
	 * first step; building the fragment any other way leaves getArguments null there.
	 */
	public static MovieIntroduceFragment newInstance(MovieInfo movieInfo) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("movieinfo", movieInfo);

		MovieIntroduceFragment fragment = new MovieIntroduceFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_reward:
			// rewardTip, isBonusFun, rewardOpen, goldRandoms and bonusRandoms come from
			// onWalletConfigLoaded; if the wallet reply has not arrived yet, the dialog receives
			// nulls for them.
			new RewardDialog(mContext,false, movieInfo, rewardTip, isBonusFun, rewardOpen, goldRandoms, bonusRandoms).show();
			break;
		case R.id.tv_gmsorceusers:
			Bundle bundle = new Bundle();
			bundle.putParcelable("mi", movieInfo);
			AppUtils.startActivityWithAnim(this.mContext, SorceActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out, false);
			break;
		case R.id.btn_downmanager: // 进入下载管理
			AppUtils.startActivityWithAnim(mContext, DowningActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
			break;
		case R.id.iv_more:
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The shop address gets the user query from ApiUtils.buildUserQuery appended before it
			// is passed to WebActivity with a fixed title and an "s" extra of "1".
			String url = "http://shop.example/appweb/shop_test/";
			intent.putExtra("url", url + ApiUtils.buildUserQuery(url));
			intent.putExtra("title", "电影集市");
			intent.putExtra("s", "1");
			mContext.startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
			break;
		case R.id.tv_expanmore:
		case R.id.tv_expanmovieintro:
			// Either label toggles the intro, and both labels always receive the same text so they
			// agree on whether the intro is shown.
			if (mLLMovieIntro.getVisibility() == View.VISIBLE) {
				mLLMovieIntro.setVisibility(View.GONE);
				mExpanMore.setText("展开简介");
				mExpanMovieIntro.setText("展开简介");
			} else {
				mLLMovieIntro.setVisibility(View.VISIBLE);
				mExpanMore.setText("收起");
				mExpanMovieIntro.setText("收起");
			}
			break;
		case R.id.btn_isfollow:
			// Reads the first maker without a size check, so this case needs movieInfo.users to
			// hold at least one entry; isFollowed tells followMaker which way to switch.
			ServerApi.followMaker(mContext, movieInfo.users.get(0), isFollowed, new RequestCallback3() {

				@Override
				public void onBefore(Request request) {
					// The cast needs the hosting context to be an Activity, as the loading dialog
					// is attached to it.
					LoadingDialogManager.showLoading((Activity) mContext, "请求数据中...");
				}

				@Override
				public void onError(int code, int delay) {
					LoadingDialogManager.dismissLoading();
				}

				@Override
				public void onAfter() {
					LoadingDialogManager.dismissLoading();
				}

				@Override
				public void onResult(ResponeInfo r, boolean isCache, int method) {
					// Status 1 and 2 both count as success and flip the button: when isFollowed is
					// false (already following) it returns to "加关注" with isFollowed true,
					// otherwise it shows "已关注", sets isFollowed false and toasts. Any other status
					// only shows the server message.
					switch (r.getStatus()) {
					case 1:
					case 2:
						if (!isFollowed) {
							mIsFollow.setText("加关注");
							mIsFollow.setTextColor(Color.parseColor("#40caff"));
							mIsFollow.setBackgroundResource(R.drawable.btn_blue_corners);
							isFollowed = true;
						} else {
							mIsFollow.setText("已关注");
							mIsFollow.setTextColor(Color.parseColor("#aaaaaa"));
							mIsFollow.setBackgroundResource(R.drawable.btn_gray_corners);
							isFollowed = false;
							Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						Toast.makeText(mContext, r.getMessage(), Toast.LENGTH_SHORT).show();
						break;
					}

				}
			});
			break;
		case R.id.rl_ranking: // 查看全部
			Intent likeUsersIntent = new Intent(mContext, LikeUserActivity.class);
			likeUsersIntent.putExtra("id", movieInfo.id);
			likeUsersIntent.putExtra("type", "1");
			mContext.startActivity(likeUsersIntent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_movieintroduce;
	}

	@Override
	protected void initViewsAndEvents() {
		// Must run first, since every later step in this method reads movieInfo.
		movieInfo = getArguments().getParcelable("movieinfo");
		// Started before the related list loads; whichever of onADLoaded and onRelateLoaded runs
		// second is the one that puts the ad into relateItems.
		loadNativeAd();

		lv_about.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are refused while offline, so neither the ad nor a related item opens
				// without a network.
				if (!NetworkTools.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
					return;
				}
				// relateItems mixes RelateItem objects with at most one NativeADDataRef, which
				// onRelateLoaded or onADLoaded puts at index 2; the ad gets its own click report
				// instead of opening a detail screen.
				if (relateItems.get(position) instanceof NativeADDataRef) {
					((NativeADDataRef) relateItems.get(position)).onClicked(view);
				} else {

					RelateItem item = (RelateItem) relateItems.get(position);
					// rttype "1" opens a movie detail and "2" opens the other detail type by id;
					// any other number does nothing, and a non-numeric rttype makes
					// Integer.valueOf throw.
					switch (Integer.valueOf(item.rttype)) {
					case 1:
						AppUtils.fetchMovieDetail(mContext, item.rtid, true);
						break;
					case 2:
						AppUtils.openWeiDetailById(mContext, item.rtid);
						break;
					}
				}
			}
		});
		coinDrawable = getResources().getDrawable(R.mipmap.md_coin);
		coinDrawable.setBounds(0, 0, coinDrawable.getMinimumWidth(), coinDrawable.getMinimumHeight());
		walletDrawable = getResources().getDrawable(R.mipmap.wallet24);
		walletDrawable.setBounds(0, 0, walletDrawable.getMinimumWidth(), walletDrawable.getMinimumHeight());

		// Binds the recent reward users grid; getCount returns the live size of zansUsers,
		// including the null placeholder onRewardUsersLoaded appends after exactly five users.
		zansAdapter = new com.obrefen.library.adapter.abslistview.CommonAdapter<ZansUserItem>(mContext, zansUsers, R.layout.cell_zans_item) {

			@Override
			public void convert(ViewHolder holder, ZansUserItem item, int position) {
				bindZanItem(holder, item, position);
			}

			@Override
			public int getCount() {
				return zansUsers.size();
			}
			// A null item is the placeholder cell: it clears the name and icon, shows the default
			// face and hides the sex icon, and the grid click handler ignores it.
			public void bindZanItem(ViewHolder holder, final ZansUserItem item, int position) {
				TextView nameView = holder.getView(R.id.tv_name);
				SimpleDraweeView img = holder.getView(R.id.iv_face);
				ImageView sexView = holder.getView(R.id.iv_sex);
				if (item == null) {
					nameView.setText("");
					nameView.setCompoundDrawables(null, null, null, null);
					img.setImageResource(R.mipmap.face_default);
					sexView.setVisibility(View.GONE);
					return;
				}
				// utype "1" shows the coin amount with the coin icon and "3" shows it with the
				// wallet icon; any other utype leaves the name text and icon unset by this method.
				if (item.utype.equals("1")) {
					nameView.setText(item.coin);
					nameView.setCompoundDrawables(coinDrawable, null, null, null);
				} else if (item.utype.equals("3")) {

					nameView.setText(item.coin);
					nameView.setCompoundDrawables(walletDrawable, null, null, null);
				}

				UiUtils.loadCircleImageResized(mContext, img, item.user.avatar, R.mipmap.face_default, true, true, DisplayUtils.dpToPx(30), DisplayUtils.dpToPx(30));
				// Sex "1" shows the boy icon, "2" the girl icon, and anything else hides the icon;
				// item.user and its sex must be non-null here.
				if (item.user.sex.equals("1")) {
					sexView.setImageResource(R.mipmap.sex_boy);
					sexView.setVisibility(View.VISIBLE);
				} else if (item.user.sex.equals("2")) {
					sexView.setImageResource(R.mipmap.sex_gril);
					sexView.setVisibility(View.VISIBLE);
				} else
					sexView.setVisibility(View.GONE);
			}

		};
		mGvRecentZan.setAdapter(zansAdapter);
		mGvRecentZan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The null placeholder at the end of the grid opens nothing.
				ZansUserItem item = zansUsers.get(position);
				if (item == null)
					return;
				AppUtils.openUserCenter(mContext, item.user.id);
			}
		});

		// zanCount stays unset when ding is null; the check below then hides the grid.
		if (movieInfo.readdata != null) {
			if (movieInfo.readdata.ding != null)
				zanCount = movieInfo.readdata.ding + "";
		}
		// The reward users are loaded only when the ding count is known and non-zero; otherwise
		// the grid is hidden and no cache read or request is made.
		if (zanCount != null && !zanCount.equals("0")) {
			loadRewardUsersCache();
		} else {
			mGvRecentZan.setVisibility(View.GONE);
		}

		// Binds the market goods grid from marketGoods by name and image; the list starts empty
		// and onGoodsLoaded fills it.
		marketAdapter = new com.obrefen.library.adapter.abslistview.CommonAdapter<MarketGoodsBean>(mContext, marketGoods, R.layout.cell_aboutmarket) {

			@Override
			protected void convert(ViewHolder holder, MarketGoodsBean item, int position) {
				bindMarketGoods(holder, item, position);
			}

			protected void bindMarketGoods(ViewHolder holder, MarketGoodsBean item, int position) {
				holder.setText(R.id.giftname, item.name);
				UiUtils.loadImage((SimpleDraweeView) holder.getView(R.id.giftpic), item.image, false);

			}
		};
		mGvMarket.setAdapter(marketAdapter);
		mGvMarket.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The decoded string is not kept; handleScript receives the raw script with no
				// callback.
				try {
					URLDecoder.decode(marketGoods.get(position).script, "utf-8");
					AppUtils.handleScript(mContext, marketGoods.get(position).script, (JsonCallback) null);
				} catch (UnsupportedEncodingException e) {
				}

			}
		});

		// Goods are requested at once, while fillMovieInfo must run before bindClickListeners
		// since the follow button's visibility and the rating listener are set inside it.
		requestGoods();
		fillMovieInfo();
		bindClickListeners();
		// The related list, wallet config and offline check run one second after setup; onDestroy
		// clears the handler, so this block does not run if the fragment is destroyed first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadRelateCache();
				requestWalletConfig();
				disableRewardWhenOffline();
			}
		}, 1000);
		// The season section is used only when seasonid is set and not "0"; otherwise it is hidden
		// and no season cache or request is touched.
		if (!TextUtils.isEmpty(movieInfo.seasonid) && !movieInfo.seasonid.equals("0")) {
			loadSeasonCache();
		} else {
			mSeason.setVisibility(View.GONE);
		}
		// The receiver is registered on the host activity and removed in onDestroy; each
		// connectivity broadcast can re-request the wallet config.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		getActivity().registerReceiver(networkReceiver, filter);
	}

	/**
	 * Re-requests the wallet config whenever a connectivity broadcast arrives while
	 * WzmApplication.networkState is non-zero, which is how the reward button is enabled again
	 * after coming back online.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WzmApplication.networkState != 0) {
				requestWalletConfig();
			}
		}
	};
	/**
	 * Fixed at four slots; onWalletConfigLoaded copies at most the first four "cashs" values and
	 * leaves extra server values out.
	 */
	private String[] cashValues = new String[4];
	/**
	 * Both stay null until a wallet reply carries "glod_randoms" or "bouns_randoms"; a reply
	 * without them sets them back to null.
	 */
	private String[] goldRandoms = null;
	private String[] bonusRandoms = null;
	/**
	 * Routes the work the cache threads post back: 0, 5 and 7 start the reward user, season and
	 * related requests when no cache exists, while 1, 6 and 8 render the cached JSON from the
	 * "cache" bundle entry with isCache true so it is not written back. 9 opens a plain comment
	 * dialog and 10 opens a score dialog with the bundled "score".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				requestRewardUsers();
				break;
			case 1:
				Bundle bundle = msg.getData();
				String cacheJson = bundle.getString("cache");
				onRewardUsersLoaded(JsonUtils.getInstance().fromJson2(cacheJson, ResponeInfo.class), true);
				break;
			case 5:
				requestSeasons();
				break;
			case 6:
				bundle = msg.getData();
				cacheJson = bundle.getString("cache");
				onSeasonsLoaded(JsonUtils.getInstance().fromJson2(cacheJson, ResponeInfo.class), true);
				break;
			case 7:
				requestRelate();
				break;
			case 8:
				bundle = msg.getData();
				cacheJson = bundle.getString("cache");
				onRelateLoaded(JsonUtils.getInstance().fromJson2(cacheJson, ResponeInfo.class), true);
				break;
			case 9:
				showCommentDialog(null, "", false, 0);
				break;
			case 10:
				bundle = msg.getData();
				float score = bundle.getFloat("score");
				showCommentDialog(null, "", true, score);
				break;
			}
		}
	};

	/**
	 * Does nothing while offline. Otherwise it asks for the user's score on this movie, the follow
	 * state of the maker, the popup config and the current overall score, and applies them to the
	 * header.
	 */
	public void requestUserScore() {
		if (!NetworkTools.isNetworkAvailable(WzmApplication.getInstance()))
			return;
		try {

			// The content object is URL-encoded into "gmc", which is the format every request in
			// this class uses.
			JSONObject paramsObject = ApiUtils.buildGmParams();
			paramsObject.put("gmcmd", "m_user_score_get");

			JSONObject contentObject = new JSONObject();
			contentObject.put("movieid", movieInfo.id);

			paramsObject.put("gmc", URLEncoder.encode(contentObject.toString(), "utf-8"));

			ServerApi.postJsonWithCoinTag(mContext, 0x100, paramsObject.toString(), new RequestCallback3() {

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int code, int delay) {

				}

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo r, boolean isCache, int method) {
					// Replies that arrive after the fragment is destroyed are dropped, since the
					// code below touches views.
					if (!isDestory) {
						switch (r.getStatus()) {
						case 1:
							try {
								// 如果解码了,解析数据
								String jsonDataResult = URLDecoder.decode(r.getContent(), "utf-8");

								JSONObject dataObject = new JSONObject(jsonDataResult);
								// A missing isfollow counts as "0", so the button falls back to
								// "加关注".
								String isFollow = dataObject.optString("isfollow", "0");
								if (mIsFollow != null) {
									if (isFollow.equals("0")) {
										mIsFollow.setText("加关注");
										mIsFollow.setTextColor(Color.parseColor("#40caff"));
										mIsFollow.setBackgroundResource(R.drawable.btn_blue_corners);
										isFollowed = true;
									} else {
										mIsFollow.setText("已关注");
										mIsFollow.setTextColor(Color.parseColor("#aaaaaa"));
										mIsFollow.setBackgroundResource(R.drawable.btn_gray_corners);
										isFollowed = false;
									}

								}
								if (movieInfo.users != null && movieInfo.users.size() > 0) {
									movieInfo.users.get(0).isfollow = isFollow;
								}
								// A userscore of "0" or "0.0" means no rating yet: the send-score
								// row is shown and the my-score row and collapse label are hidden;
								// any other value shows the saved score, its date and the comment
								// (only when one is filled in).
								openDialog = dataObject.optString("open_dialog", "0");
								userScore = dataObject.optString("userscore");
								addTime = dataObject.optString("add_time");
								gmComment = dataObject.optString("gmcomment");
								if (!userScore.equals("0") && !userScore.equals("0.0")) {
									if (ApiUtils.isFilledValue(gmComment)) {
										mCommentContent.setVisibility(View.VISIBLE);
									} else {
										mCommentContent.setVisibility(View.GONE);
									}
									mSendScore.setVisibility(View.GONE);// 发表评分
									mLlMyScore.setVisibility(View.VISIBLE);// 我的评分
									mExpanMovieIntro.setVisibility(View.VISIBLE);
									Glide.with(mContext).load((WzmApplication.getInstance().getUserInfo().mInfo.avatar)).into(mUserImg);
									// Scores are on a 10-point scale and the bars show 5 stars, so
									// the value is halved: "7.0" becomes 3.5 stars.
									mMyScore.setRating(Float.parseFloat(userScore) / 2);
									Date myDate = AppUtils.parseDate(addTime, "yyyy-MM-dd");
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
									mCommentTime.setText(dateFormat.format(myDate));
									UiUtils.setSpannableText(mCommentContent, gmComment);
								} else {
									mSendScore.setVisibility(View.VISIBLE);// 发表评分
									mLlMyScore.setVisibility(View.GONE);// 我的评分
									mExpanMovieIntro.setVisibility(View.GONE);
								}
								// getJSONObject throws when dialog_config is absent. The catch
								// below then ends the block, so the share flags, mUserRating and the
								// overall score below are not refreshed for that response.
								JSONObject dialogObject = dataObject.getJSONObject("dialog_config");
								DialogInfoBean dialogInfoBean = JsonUtils.getInstance().fromJson2(dialogObject.toString(), DialogInfoBean.class);
								// The popup shows only when open_dialog is "1". A dialog id not
								// yet stored is shown and saved with "1". A stored id whose pop
								// times value is "1" shows only while its isPop value is not "1";
								// any other stored id shows at most once per calendar day,
								// comparing the stored date with AppUtils.currentDate and then
								// updating it.
								if (openDialog.equals("1")) {
									if (MovieDatabase.getInstance(mContext).isPopDialogExists(dialogInfoBean.id)) {
										String popTimes = MovieDatabase.getInstance(mContext).getPopTimes(dialogInfoBean.id);
										if (popTimes.equals("1")) {
											String isPop = MovieDatabase.getInstance(mContext).getPopIsPop(dialogInfoBean.id);
											if (!isPop.equals("1")) {
												showRatingDialog(dialogInfoBean);
											}
										} else {
											String popDate = MovieDatabase.getInstance(mContext).getPopDate(dialogInfoBean.id);
											if (!popDate.equals(AppUtils.currentDate())) {
												showRatingDialog(dialogInfoBean);
												MovieDatabase.getInstance(mContext).updatePopDate(dialogInfoBean.id);
											}
										}
									} else {
										showRatingDialog(dialogInfoBean);
										MovieDatabase.getInstance(mContext).savePopDialog(dialogInfoBean, "1");
									}
								}
								// Stored for use elsewhere in the class.
								openShareActiv =dataObject.optString("open_share_activ", "0");
								shareActivTitle = dataObject.optString("share_activ_title");
								String userScore = dataObject.optString("userscore", "0");
								movieInfo.usersorce = userScore;
								// Detaching ratingListener keeps this programmatic setRating from
								// opening the comment dialog; the listener is attached again right
								// after.
								mUserRating.setOnRatingBarChangeListener(null);
								try {
									mUserRating.setRating(Float.parseFloat(userScore) / 2);
								} catch (NumberFormatException ex) {
									mUserRating.setRating(0);
								}
								mUserRating.setOnRatingBarChangeListener(ratingListener);
								String gmcomment = dataObject.optString("gmcomment", "");
								movieInfo.gmsorceusers_txt = gmcomment;

								// Server values replace the stored overall score and voter count,
								// keeping the current ones when the keys are missing; gmscore
								// "8.6" gives 4.3 stars and one-decimal text.
								movieInfo.gmscore = dataObject.optString("gmscore", movieInfo.gmscore);
								movieInfo.gmsorceusers = dataObject.optString("gmscoreusers", movieInfo.gmsorceusers);
								mOverallRating.setRating(Float.parseFloat(movieInfo.gmscore) / 2);
								mTvOverallScore.setText(AppUtils.formatOneDecimal(Float.valueOf(movieInfo.gmscore).floatValue()));
								mTvGMSorceUsers.setText(movieInfo.gmsorceusers + "人评分");
								if (!movieInfo.usersorce.equals("0.0")) {
								}
								// Score option texts are kept only when the array holds five or
								// more entries; shorter arrays are ignored.
								if (dataObject.has("score_contents")) {
									JSONArray contentArr = dataObject.getJSONArray("score_contents");
									if (contentArr.length() >= 5) {
										for (int i = 0; i < contentArr.length(); i++) {
											scoreOptions.add(contentArr.get(i).toString());
										}
									}
								}
							} catch (JSONException e) {
								Logger.error(e.getMessage());
							} catch (UnsupportedEncodingException e) {
								Logger.error(e.getMessage());
							}
							break;
						default:
							Logger.error("state:" + r.getMessage());
							break;
						}
					}
				}
			}, false, requestTag);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Every view wired here is handled by this fragment's onClick.
	 */
	private void bindClickListeners() {
		mIsFollow.setOnClickListener(this);
		mGoToAllZan.setOnClickListener(this);
		mTvGMSorceUsers.setOnClickListener(this);
		mReward.setOnClickListener(this);
		mMoreAbout.setOnClickListener(this);
		mExpanMore.setOnClickListener(this);
		mExpanMovieIntro.setOnClickListener(this);
	}

	/**
	 * Fills the header from the movieInfo argument. readdata and the first maker are read without
	 * null checks, so both must be present in the argument.
	 */
	private void fillMovieInfo() {
		mPlayCount.setText(movieInfo.readdata.played);
		mCoinCount.setText(movieInfo.readdata.gold);
		mDanCount.setText(movieInfo.poptxts);
		// The follow button is hidden when the maker is the logged-in user.
		if (movieInfo.users.get(0).id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			mIsFollow.setVisibility(View.GONE);
		}
		UiUtils.loadBorderedResizedImage(mContext, mRanking, "res:///2130903686", R.mipmap.face_default, true, true, "#ffffff", "#ffffff", 0,
				DisplayUtils.dpToPx(30), DisplayUtils.dpToPx(30));
		mAuthorNote.setText(movieInfo.editornote);
		mAuthor.setText(movieInfo.author);
		// Author and actors are joined by "/" and split again, so the author becomes the first
		// tag: author "A" with actor "B/C" gives tags A, B and C, each trimmed.
		String actor = movieInfo.author + "/" + movieInfo.actor;
		String[] tags = actor.split("/");
		mTagActor.setVisibility(View.VISIBLE);
		mTagActor.removeAllViews();
		for (int i = 0; i < tags.length; i++) {
			TextView v = new TextView(mContext);
			final String tag = tags[i].trim();
			v.setText(tag);
			v.setTextSize(12);
			v.setGravity(Gravity.CENTER);
			v.setEllipsize(TextUtils.TruncateAt.END);
			v.setSingleLine();
			// Tags containing Chinese get a 4-character length filter and all others an
			// 8-character one, and each is a single line ending in an ellipsis.
			if (AppUtils.containsChinese(tag)) {
				v.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			} else {
				v.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			}

			v.setTextColor(Color.parseColor("#aaaaae"));
			v.setPadding(26, 3, 24, 3);

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 12, 8, 5);
			v.setLayoutParams(lp);
			v.setBackgroundResource(R.drawable.tv_tags_corners);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tag click opens the search screen with the tag text as "keyword".
					Bundle bundle = new Bundle();
					bundle.putString("keyword", tag);
					AppUtils.startActivityWithAnim(mContext, SearchActivity.class, bundle, R.anim.push_left_in, 0, false);

				}
			});
			mTagActor.addView(v);
		}
		mActor.setText(movieInfo.actor);
		mShowTime.setText(movieInfo.tagstr + "|" + movieInfo.showtime + " (" + movieInfo.zone + ")");
		mMovieIntro.setText(movieInfo.intro);
		// The argument's gmscore must parse as a float; the bar shows it halved and the text shows
		// it with one decimal.
		mOverallRating.setRating(Float.parseFloat(movieInfo.gmscore) / 2);
		mTvOverallScore.setText(AppUtils.formatOneDecimal(Float.valueOf(movieInfo.gmscore).floatValue()));
		mTvGMSorceUsers.setText(movieInfo.gmsorceusers + "人评分");

		// Attached only after the views are filled, so later programmatic changes to mUserRating
		// must detach it first, as the other callers do.
		mUserRating.setOnRatingBarChangeListener(ratingListener);
		if (movieInfo.users != null && movieInfo.users.size() > 0) {
			final GraphMaker maker = movieInfo.users.get(0);
			UiUtils.loadCircleImageResized(mContext, mIvGraph, maker.avatar, R.mipmap.avatar_default, true, true, DisplayUtils.dpToPx(34), DisplayUtils.dpToPx(34));
			mIvGraph.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openUserCenter(mContext, maker.id);
				}
			});
			mUserName.setText(maker.name);
			mUserInfo.setText(maker.works + " 部作品       " + maker.follow + " 粉丝");
		}

		if (movieInfo.tagmap != null && movieInfo.tagmap.size() > 0) {
			pop_box.setVisibility(View.VISIBLE);
			pop_box.removeAllViews();
			// At most four tags are shown: six entries give 4, three give 3.
			int size = movieInfo.tagmap.size() > 3 ? 4 : movieInfo.tagmap.size();
			for (int i = 0; i < size; i++) {
				final TagItem tagItem = movieInfo.tagmap.get(i);
				TextView v = new TextView(mContext);
				v.setTextSize(12);
				v.setText(tagItem.name);
				v.setGravity(Gravity.CENTER);
				v.setTextColor(Color.parseColor("#aaaaae"));
				v.setPadding(26, 3, 24, 3);

				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				lp.setMargins(8, 5, 8, 5);
				v.setLayoutParams(lp);
				// Type "1" tags open the tag screen with the whole item; every other type opens
				// the home type screen with the tag id as package_id and package_type "1", and
				// gets a different background.
				if (tagItem.type.equals("1")) {
					v.setBackgroundResource(R.drawable.tv_tags_corners);
				} else {
					v.setBackgroundResource(R.drawable.tv_tags_type_corners);
				}
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tagItem.type.equals("1")) {
							Intent intent = new Intent(mContext, MovieTagActivity.class);
							intent.putExtra("tagitem", tagItem);
							mContext.startActivity(intent);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("package_id", tagItem.id);
							bundle.putString("package_type", "1");
							AppUtils.startActivityWithAnim(mContext, HomeTypeActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out, false);
						}
					}
				});
				pop_box.addView(v);
			}
		} else {
			pop_box.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for the goods tied to this movie; any exception while building the request only
	 * returns, so the market section simply stays as it is.
	 */
	private void requestGoods() {
		try {

			JSONObject paramsObject = ApiUtils.buildGmParams();
			paramsObject.put("gmcmd", "m_goods");

			JSONObject contentObject = new JSONObject();
			contentObject.put("movie_id", movieInfo.id);

			paramsObject.put("gmc", URLEncoder.encode(contentObject.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(mContext, 0x100, paramsObject.toString(), new RequestCallback3() {

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int code, int delay) {
				}

				@Override
				public void onAfter() {
				}

				@Override
				public void onResult(ResponeInfo r, boolean isCache, int method) {
					onGoodsLoaded(r, method);
				}
			}, false);

		} catch (JSONException e) {
			return;
		} catch (UnsupportedEncodingException e) {
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Ignores replies after destroy and non-1 statuses. The parsed goods are appended to
	 * marketGoods rather than replacing it, and the section is only ever made visible here, when
	 * the list holds at least one good.
	 */
	private void onGoodsLoaded(ResponeInfo r, int method) {
		if (!isDestory)
			if (r.getStatus() == 1) {
				String content = r.getContent();
				try {
					String decodedContent = URLDecoder.decode(content, "utf-8");
					JSONObject json = new JSONObject(decodedContent);
					marketGoods.addAll(JsonUtils.getInstance().parseListFromObject(json, "goods", MarketGoodsBean.class));
					if (marketGoods.size() > 0) {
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

	private String gmComment;
	private String addTime;
	private String userScore;
	private String openDialog;
	private String openShareActiv;

	/**
	 * One dialog is built on first use and reused; each call rebinds the title, both button texts
	 * and their listeners from the bean. The first button runs the bean's script and then cancels
	 * the dialog, while the second only cancels it.
	 */
	private void showRatingDialog(final DialogInfoBean bean) {
		if (rewardDialog == null) {
			rewardDialog = new Dialog(mContext, R.style.dialog_coin);
			rewardDialog.setContentView(R.layout.dialog_rating);
			rewardDialog.getWindow().setGravity(Gravity.TOP);
		}
		popTitle = (TextView) rewardDialog.findViewById(R.id.tv_poptitle);
		ratingButton = (Button) rewardDialog.findViewById(R.id.btn_rating);
		noRatingButton = (TextView) rewardDialog.findViewById(R.id.tv_norating);
		popTitle.setText(Html.fromHtml(bean.html_text));
		ratingButton.setText(bean.btn1_text);
		noRatingButton.setText(bean.btn2_text);
		ratingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.handleScript(mContext, bean.script, new JsonCallback() {
					@Override
					public void onJsonReceived(JSONObject jo) {
					}
				});
				rewardDialog.cancel();

			}
		});
		noRatingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rewardDialog.cancel();
			}
		});
		rewardDialog.show();

	}

	/**
	 * Fires for every rating change, user or programmatic, since fromUser is not checked; that is
	 * why code that sets mUserRating detaches it first. The star value is doubled into the
	 * 10-point score, so 3.5 stars opens the dialog with 7.0.
	 */
	private OnRatingBarChangeListener ratingListener = new OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(final RatingBar bar, final float rating, boolean fromUser) {
			// Without a social account binding the login screen opens instead and no dialog is
			// shown.
			if (ApiUtils.hasSnsBinding()) {
				// The notice dialog is shown only while "isfirstcomments" is "0", and the flag is
				// saved as "1" as soon as it is shown, so it appears once even if the user never
				// submits.
				if (AppUtils.loadStringWithDefault(mContext, "isfirstcomments", "0").equals("0")) {
					CommentNotiDialog dialog = new CommentNotiDialog(mContext, new CommentNotiDialog.OnSubmitListener() {

						@Override
						public void onSubmit() {
							showCommentDialog(bar, "", true, 2 * rating);
						}
					});
					dialog.show();
					AppUtils.saveString(mContext, "isfirstcomments", "1");
				} else {
					showCommentDialog(bar, "", true, 2 * rating);
				}
			} else {
				UiUtils.openLogin((Activity) mContext, "需要登录才能点评图解");
			}

		}
	};

	/**
	 * Posts the score and text for this movie. A loading dialog shows while sending, is dismissed
	 * on error or result, and the success path refreshes the overall score views from the reply.
	 */
	public void sendScore(final String commentContent, final String score) {
		try {

			JSONObject paramsObject = ApiUtils.buildGmParams();
			paramsObject.put("gmcmd", "m_send_score");

			JSONObject contentObject = new JSONObject();
			contentObject.put("movieid", movieInfo.id);
			contentObject.put("score", score);
			contentObject.put("comment", commentContent);
			contentObject.put("reply_user_id", replyUserId);
			contentObject.put("reply_comment_id", replyCommentId);

			Logger.debug(contentObject.toString());

			paramsObject.put("gmc", URLEncoder.encode(contentObject.toString(), "utf-8"));

			// The finally block below closes the comment dialog as soon as the request is handed
			// off or fails to build, without waiting for the reply.
			ServerApi.postJsonWithCoinTag(mContext, 0x100, paramsObject.toString(), new RequestCallback3() {

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.showLoading(getActivity(), "点评发送中,稍候...");
				}

				@Override
				public void onError(int code, int delay) {
					LoadingDialogManager.dismissLoading();
				}

				@Override
				public void onAfter() {
				}

				@Override
				public void onResult(ResponeInfo r, boolean isCache, int method) {
					LoadingDialogManager.dismissLoading();
					switch (r.getStatus()) {
					case 1:
						try {
							// 如果解码了,解析数据
							String jsonDataResult = URLDecoder.decode(r.getContent(), "utf-8");
							JSONObject dataObject = new JSONObject(jsonDataResult);
							movieInfo.gmscore = dataObject.optString("gmscore", movieInfo.gmscore);
							movieInfo.gmsorceusers = dataObject.optString("gmscoreusers", movieInfo.gmsorceusers);
							// The sent score becomes the saved user score. The back button in the
							// comment dialog restores mUserRating to this value.
							movieInfo.usersorce = score;
							// If the reply has no gmcomment, the sent text is kept, so the next
							// score dialog is pre-filled with what the user wrote.
							movieInfo.gmsorceusers_txt = dataObject.optString("gmcomment", commentContent);
							// commentEdit is assigned only by showCommentDialog, so this method
							// needs that dialog to have been built at least once.
							commentEdit.setText("");
							mOverallRating.setRating(Float.parseFloat(movieInfo.gmscore) / 2);
							mTvOverallScore.setText(AppUtils.formatOneDecimal(Float.valueOf(movieInfo.gmscore).floatValue()));
							mTvGMSorceUsers.setText(movieInfo.gmsorceusers + "人评分");
							if (!movieInfo.usersorce.equals("0.0")) {
							}
							Toast.makeText(mContext, "评分成功,谢谢您的参与", Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							Logger.error(e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error(e.getMessage());
						}
						break;
					default:
						Toast.makeText(mContext, r.getMessage(), Toast.LENGTH_SHORT).show();
						break;
					}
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
	 * Posts a plain comment with is_get_comments "0"; no loading dialog is shown here, but the
	 * result path still calls dismissLoading.
	 */
	public void sendComment(final String commentContent) {
		try {
			JSONObject paramsObject = ApiUtils.buildGmParams();
			paramsObject.put("gmcmd", "m_send_comment");
			JSONObject contentObject = new JSONObject();
			contentObject.put("movieid", movieInfo.id);
			contentObject.put("comment", commentContent);
			contentObject.put("reply_user_id", replyUserId);
			contentObject.put("reply_comment_id", replyCommentId);
			contentObject.put("is_get_comments", "0");
			Logger.debug(contentObject.toString());
			paramsObject.put("gmc", URLEncoder.encode(contentObject.toString(), "utf-8"));

			ServerApi.postJsonWithCoinTag(mContext, 0x100, paramsObject.toString(), new RequestCallback3() {

				@Override
				public void onBefore(Request request) {
				}

				@Override
				public void onError(int code, int delay) {
				}

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo r, boolean isCache, int method) {
					// Any status closes the comment dialog; only status 1 clears the text, so a
					// rejected comment is still there when the dialog is reopened.
					LoadingDialogManager.dismissLoading();
					switch (r.getStatus()) {
					case 1:
						commentEdit.setText("");
						Toast.makeText(mContext, "评论成功,正在审核中", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(mContext, r.getMessage(), Toast.LENGTH_SHORT).show();
						break;
					}

					if (commentDialog != null && commentDialog.isShowing()) {
						commentDialog.dismiss();
					}
				}
			}, true, requestTag);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Takes a 10-point score and uses strict bounds: 10 gives 力荐, 9 gives 推荐, 6 gives 还行, and 5 or
	 * less gives 凑合.
	 */
	public String scoreLabel(float sorce) {
		if (sorce > 9)
			return "力荐";
		if (sorce > 7)
			return "推荐";
		if (sorce > 5)
			return "还行";
		return "凑合";
	}

	/**
	 * Opens the shared dialog in score mode (stars, label and prefilled text) or comment mode
	 * (empty text). The emoji row is built once, while the title, send handler, text, watcher and
	 * reply line are reset on every call because the mode can change between calls.
	 */
	private void showCommentDialog(final View button, String huifu, final boolean isScore, final float score) {
		if (commentDialog == null) {
			commentDialog = new Dialog(mContext, R.style.CommentsDialog);
			commentDialog.setContentView(R.layout.dialog_comment);
			commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			commentEdit = (EmoticonsEditText) commentDialog.findViewById(R.id.dialog_et_content);
			EmoticonEditorSetup.setupEditor(commentEdit);
			emojiRecycler = (RecyclerView) commentDialog.findViewById(R.id.ry_emoji);
			LinearLayoutManager manager = new LinearLayoutManager(mContext);
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			emojiRecycler.setLayoutManager(manager);
			// The list is replaced by the parsed asset emoticons before the adapter is built, so
			// the adapter and the click handler below share this one list.
			emoticons.clear();
			emoticons = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
			emojiRecycler.setAdapter(emojiAdapter = new CommonAdapter<sj.keyboard.data.EmoticonEntity>(mContext, R.layout.item_emoji, emoticons) {
				@Override
				protected void convert(com.obrefen.library.adapter.recyleview.ViewHolder holder, sj.keyboard.data.EmoticonEntity emoji, int position) {
					bindEmoji(holder, emoji, position);
				}

				protected void bindEmoji(com.obrefen.library.adapter.recyleview.ViewHolder holder, sj.keyboard.data.EmoticonEntity emoji, int position) {
					SimpleDraweeView emojiView = holder.getView(R.id.iv_emoji);
					emojiView.setImageURI(Uri.parse(emoji.getIconUri().replace("assets://", "asset:///")));
				}
			});
			emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
					// Inserts the emoticon at the clicked position into the comment field.
					UiUtils.insertEmoticon(emoticons.get(position), commentEdit);
				}

				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
					return false;
				}
			});

		}
		// Looked up on every call because the star row's visibility depends on the current mode.
		starLayout = (LinearLayout) commentDialog.findViewById(R.id.lly_star);
		if (isScore) {
			starLayout.setVisibility(View.VISIBLE);
		} else {
			starLayout.setVisibility(View.GONE);
		}
		commentBackView = (ImageView) commentDialog.findViewById(R.id.dialog_iv_back);
		// Back restores mUserRating to the last saved user score, so usersorce must hold a
		// parsable number when this is clicked.
		commentBackView.setOnClickListener(new OnClickListener() {

			// Back restores mUserRating to the last saved user score, so a cancelled rating does not stay
			// on the bar. The listener is detached during the reset so it does not reopen this
			// dialog.
			@Override
			public void onClick(View v) {
				mUserRating.setOnRatingBarChangeListener(null);
				mUserRating.setRating(Float.parseFloat(movieInfo.usersorce) / 2);
				if (commentDialog != null && commentDialog.isShowing()) {
					commentDialog.dismiss();
				}
				mUserRating.setOnRatingBarChangeListener(ratingListener);
			}
		});
		titleView = (TextView) commentDialog.findViewById(R.id.tv_title);
		sendView = (ImageView) commentDialog.findViewById(R.id.dialog_iv_send);
		// Only score mode sets the send button clickable here.
		if (isScore) {
			sendView.setClickable(true);
			titleView.setText("发表评分");
		} else {
			titleView.setText("发表评论");
		}
		// While offline the dialog stays open with a toast. Otherwise the dialog closes before the
		// text is checked, and the text stays in the field for the next open.
		sendView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkTools.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
				} else {
					if (commentDialog != null && commentDialog.isShowing()) {
						commentDialog.dismiss();
					}
					String content = commentEdit.getText().toString().trim();
					if (isScore) {
						// Score mode doubles the dialog's stars, so 4.5 stars sends "9.0"; the
						// text must be longer than three characters after trimming, so "abc" is
						// rejected and "abcd" is sent.
						float score = 2 * starRatingBar.getRating();
						if (content.length() > 3)
							sendScore(content, String.valueOf(score));
						else
							Toast.makeText(mContext, "必须输入三个以上的字符哦!", Toast.LENGTH_SHORT).show();
					} else {
						// Comment mode rejects empty text and text longer than COMMENT_MAX_LENGTH
						// characters, and sends anything else.
						if (!TextUtils.isEmpty(content)) {
							int sLen = content.length();
							if (sLen > AppConstants.COMMENT_MAX_LENGTH) {
								Toast.makeText(mContext, "你的评论太多了,超过了" + AppConstants.COMMENT_MAX_LENGTH + "字限制", Toast.LENGTH_SHORT).show();
							} else if (sLen == 0) {
								Toast.makeText(mContext, "你还没写评论呢", Toast.LENGTH_SHORT).show();
							} else {
								sendComment(content);
							}

						} else {
							Toast.makeText(mContext, "你还没写评论呢", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});
		scoreHint = (TextView) commentDialog.findViewById(R.id.tv_hint);
		if (isScore) {
			// The incoming score is already on the 10-point scale: the label and number show it as
			// is and the stars show half of it.
			scoreHint.setText(scoreLabel(score));
			starScoreText = (TextView) commentDialog.findViewById(R.id.tv_star_score);
			starRatingBar = (RatingBar) commentDialog.findViewById(R.id.rb_star);
			starRatingBar.setRating(score / 2);
			starScoreText.setText(String.valueOf(score));
			starRatingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(final RatingBar bar, final float rating, boolean fromUser) {
					// The dialog's stars are mirrored onto mUserRating without triggering ratingListener.
					// The shown score and label use the doubled value, e.g. 4 stars gives "8.0"
					// and 还行.
					mUserRating.setOnRatingBarChangeListener(null);
					// Receives the star value as it is, since both bars use the same 5-star scale.
					mUserRating.setRating(rating);
					starScoreText.setText(String.valueOf(2 * rating));
					scoreHint.setText(scoreLabel(2 * rating));
					mUserRating.setOnRatingBarChangeListener(ratingListener);
				}
			});
		}
		// Score mode pre-fills the last saved score comment when there is one; comment mode always
		// starts empty.
		if (isScore) {
			if (TextUtils.isEmpty(movieInfo.gmsorceusers_txt)) {
				commentEdit.setText("");
			} else {
				commentEdit.setText(movieInfo.gmsorceusers_txt);
			}
			commentEdit.setHint("我想说…");
		} else {
			commentEdit.setText("");
			commentEdit.setHint("期待你的神评论…");
		}

		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		// The previous watcher is removed first, otherwise each call would stack one more watcher
		// on the reused field.
		commentEdit.removeTextChangedListener(commentEditWatcher);
		commentEdit.addTextChangedListener(commentEditWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The trimmed length drives both the send button and the remaining count; with a
				// limit of 140, 150 characters shows "-10 字" in red.
				int tempLen = commentEdit.getText().toString().trim().length();
				if (tempLen != 0) {
					sendView.setEnabled(true);
				} else {
					sendView.setEnabled(false);
				}
				int leftLen = AppConstants.COMMENT_MAX_LENGTH - tempLen;
				if (leftLen < 0) {
					lengthView.setTextColor(Color.RED);
				} else {
					lengthView.setTextColor(Color.parseColor("#90000000"));
				}
				lengthView.setText(String.valueOf(leftLen) + " 字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Comment mode enables send only when the field already has non-blank text; score mode
		// always enables it.
		if (!isScore) {
			if (commentEdit.getText().toString().trim().length() == 0) {
				sendView.setEnabled(false);
			} else {
				sendView.setEnabled(true);
			}
		} else {
			sendView.setEnabled(true);
		}
		// lengthView is assigned after the watcher is added; the watcher reads it only on later
		// text changes.
		lengthView = (TextView) commentDialog.findViewById(R.id.dialog_tv_strlen);
		replyView = (TextView) commentDialog.findViewById(R.id.dialog_tv_huifu);
		// The reply line shows only when huifu has non-blank text, rendered from HTML after the
		// "回复:" prefix.
		if (huifu.trim().length() > 0) {
			replyView.setVisibility(View.VISIBLE);
			replyView.setText("回复:" + Html.fromHtml(huifu));
		} else {
			replyView.setText("");
			replyView.setVisibility(View.GONE);
		}
		// Shown only when not already visible, so calling this while open just rebinds the
		// contents.
		if (commentDialog != null && !commentDialog.isShowing()) {
			commentDialog.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the score, follow state and popup check are refreshed whenever
		// the user comes back to this tab.
		requestUserScore();
	}

	@Override
	protected void onFirstUserVisible() {
	}

	/**
	 * Unregisters the receiver added in initViewsAndEvents and drops every pending handler message
	 * and runnable, including the delayed setup block and delayed dialog opens.
	 */
	@Override
	public void onDestroy() {
		if (networkReceiver != null) {
			getActivity().unregisterReceiver(networkReceiver);
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		super.onDestroy();
	}

	/**
	 * Requests up to relateLimit items related to this movie; onRelateLoaded handles both this
	 * reply and the cached copy.
	 */
	private void requestRelate() {
		try {
			JSONObject paramsObject = ApiUtils.buildGmParams();
			paramsObject.put("gmcmd", relateCmd);
			JSONObject contentObject = new JSONObject();
			contentObject.put("movieid", movieInfo.id);
			contentObject.put("limit", relateLimit);

			paramsObject.put("gmc", URLEncoder.encode(contentObject.toString(), "utf-8"));
			ServerApi.postJsonWithCoinTag(mContext, 0x100, paramsObject.toString(), new RequestCallback3() {

				@Override
				public void onBefore(Request request) {
				}

				@Override
				public void onError(int code, int delay) {
				}

				@Override
				public void onAfter() {
				}

				@Override
				public void onResult(ResponeInfo r, boolean isCache, int method) {
					onRelateLoaded(r, isCache);
				}
			}, false, requestTag);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Ignores replies after destroy. A status-1 reply replaces relateItems, reinserts the ad,
	 * saves network replies to the cache and then creates or refreshes the list adapter; an empty
	 * list leaves the adapter untouched.
	 */
	private void onRelateLoaded(ResponeInfo r, boolean isCache) {
		if (!isDestory)
			if (r.getStatus() == 1) {
				String content = r.getContent();
				try {
					content = URLDecoder.decode(content, "utf-8");
				} catch (UnsupportedEncodingException e) {
					Logger.error(e.getMessage());
				}
				// Clearing drops any ad inserted earlier, so the check below puts it back.
				relateItems.clear();
				relateItems.addAll(JsonUtils.getInstance().parseListFromKey(content, "rts", RelateItem.class));
				// The ad goes in only when it has loaded and more than two items exist: five items
				// make the ad the third row out of six.
				if (nativeAdRef != null && relateItems.size() > 2) {
					relateItems.add(2, nativeAdRef);
				}
				if (relateItems.size() > 0) {
					// Only network replies are written to the cache; cached replies arrive with
					// isCache true.
					if (!isCache) {
						FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(r), relateCacheKey);
					}
					// The adapter is built once over relateItems itself, so later refreshes only
					// need notifyDataSetChanged.
					if (relateAdapter == null) {
						relateAdapter = new com.obrefen.library.adapter.abslistview.CommonAdapter<Object>(mContext, relateItems, R.layout.cell_pianchang_hotlist) {
							@Override
							public void convert(ViewHolder holder, Object data, int position) {
								// Ad rows use the ad's image, title and description, report
								// exposure each time they are bound, and label app ads 广告 | 点击下载
								// and others 广告 | 查看详情.
								if (data instanceof NativeADDataRef) {
									SimpleDraweeView img = holder.getView(R.id.iv_pic);
									UiUtils.loadFadeImage(img, ((NativeADDataRef) data).getImgUrl(), R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
									((NativeADDataRef) data).onExposured(img);
									holder.setText(R.id.tv_title, ((NativeADDataRef) data).getTitle());
									holder.setText(R.id.tv_subtitle, (((NativeADDataRef) data).getDesc()));
									TextView infoView = holder.getView(R.id.tv_info);
									if (((NativeADDataRef) data).isAPP()) {
										infoView.setText("广告 | 点击下载");
									} else {
										infoView.setText("广告 | 查看详情");
									}
									holder.getView(R.id.iv_tag).setVisibility(View.GONE);
									ImageView tagView = holder.getView(R.id.iv_tag);
									tagView.setVisibility(View.VISIBLE);
									tagView.setImageResource(R.mipmap.ad_tag);
								} else {
									RelateItem item = (RelateItem) data;
									holder.getView(R.id.iv_tag).setVisibility(View.GONE);
									holder.setText(R.id.tv_title, item.title);
									holder.setText(R.id.tv_subtitle, item.subtitle);
									holder.setText(R.id.tv_info, (item.tags));
									UiUtils.loadFadeImage((SimpleDraweeView) holder.getView(R.id.iv_pic), item.image, R.mipmap.bpic, DisplayUtils.dpToPx(120),
											DisplayUtils.dpToPx(86));
								}
							}
						};
						if (lv_about != null)
							lv_about.setAdapter(relateAdapter);
					} else {
						relateAdapter.notifyDataSetChanged();
					}
				}
			} else {
				Logger.error("state:" + r.getMessage());
			}
	}

	/**
	 * Reads the related list cache on a worker thread and hands the outcome to the handler, since
	 * only the main thread may touch the list views.
	 */
	private void loadRelateCache() {
		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				// The key joins command, movie id and limit, so a different limit uses a separate
				// cache entry.
				relateCacheKey = relateCmd + movieInfo.id + relateLimit;
				String cache = FileCache.loadCache(relateCacheKey, new SimpleCallback() {
					@Override
					public void onComplete() {
						requestRelate();
					}
				}, relateCache);

				// After the first load relateCache holds the key and is passed back to loadCache
				// on later loads.
				if (TextUtils.isEmpty(relateCache))
					relateCache = relateCacheKey;
				// Message 7 starts a network request when nothing is cached; message 8 carries the
				// cached JSON to onRelateLoaded.
				Message m = new Message();
				if (cache == null) {
					m.what = 7;
				} else {
					m.what = 8;
					Bundle bundle = new Bundle();
					bundle.putString("cache", cache);
					m.setData(bundle);
				}
				handler.sendMessage(m);
			}
		});
		thr.start();
	}

	/**
	 * Only disables: onWalletConfigLoaded enables the button again once a wallet reply parses.
	 */
	private void disableRewardWhenOffline() {
		if (!NetworkTools.isNetworkAvailable(mContext)) {
			mReward.setEnabled(false);
		}
	}

	/**
	 * Asks for the maker's wallet config. Any exception while building the request is swallowed,
	 * leaving the reward fields unchanged.
	 */
	private void requestWalletConfig() {
		try {
			JSONObject contentObject = new JSONObject();
			contentObject.put("ck_userid", movieInfo.users.get(0).id);
			JSONObject paramsObject = ApiUtils.buildGmParams();
			paramsObject.put("gmcmd", "pmt_get_wallet_config");
			// The URL-encoded content is encrypted with WALLET_CIPHER_KEY before it goes in "gmc".
			paramsObject.put("gmc", DesCipher.encryptString(AppConstants.WALLET_CIPHER_KEY, URLEncoder.encode(contentObject.toString(), "utf-8")));
			// The signature is computed over the params object, so it must be added after "gmc"
			// and every other field are set.
			paramsObject.put("gmsign", ApiUtils.signGmParams(paramsObject));

			ServerApi.postJsonWithCoinAlt(mContext, 0x100, paramsObject.toString(), new RequestCallback3() {
				@Override
				public void onBefore(Request request) {
				}

				@Override
				public void onError(int code, int delay) {
				}

				@Override
				public void onAfter() {
				}

				@Override
				public void onResult(ResponeInfo r, boolean isCache, int method) {
					onWalletConfigLoaded(r, method);
				}
			}, false);
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Reads the reply without a status check. reward_open, reward_text, is_bonus_fun and cashs are
	 * required, and a JSONException from any of them skips the rest, leaving the button disabled
	 * if it was.
	 */
	private void onWalletConfigLoaded(ResponeInfo r, int method) {
		if (!isDestory) {
			try {
				String content = r.getContent();
				String decodedContent = URLDecoder.decode(content, "utf-8");
				JSONObject json = new JSONObject(decodedContent);
				rewardOpen = json.getString("reward_open");
				rewardTip = json.getString("reward_text");
				// An empty reward_text is replaced by the maker's name followed by a default line.
				if(TextUtils.isEmpty(rewardTip)){
					rewardTip = movieInfo.users.get(0).name + "需要您的充能,喵!";
				}
				tv_zanusers.setText(rewardTip);
				isBonusFun = json.getString("is_bonus_fun");
				JSONArray cashValuesArray = json.getJSONArray("cashs");
				JSONArray goldRandomsArray = json.optJSONArray("glod_randoms");
				JSONArray bonusRandomsArray = json.optJSONArray("bouns_randoms");
				// The random arrays are optional: a missing key sets the field to null, otherwise
				// an array of the same length is filled below.
				goldRandoms = goldRandomsArray == null ? null : new String[goldRandomsArray.length()];
				bonusRandoms = bonusRandomsArray == null ? null : new String[bonusRandomsArray.length()];
				// Copies at most four cash values: with six in the reply only the first four are
				// kept, and with two the last two slots keep their old values.
				for (int i = 0; i < cashValuesArray.length() && i < cashValues.length; ++i) {
					cashValues[i] = (String) cashValuesArray.get(i);
				}
				for (int i = 0; goldRandomsArray != null && i < goldRandomsArray.length(); ++i) {
					goldRandoms[i] = (String) goldRandomsArray.get(i);
				}
				for (int i = 0; bonusRandomsArray != null && i < bonusRandomsArray.length(); ++i) {
					bonusRandoms[i] = (String) bonusRandomsArray.get(i);
				}
				// Reached only when every field parsed, so the reward button comes back on only
				// after a full config.
				mReward.setEnabled(true);
			} catch (UnsupportedEncodingException e) {
			} catch (JSONException e) {
			}

		}
	}

	// //////////////////////////////////////////
	// 大家都在赏
	private ArrayList<ZansUserItem> zansUsers = new ArrayList<ZansUserItem>();
	/**
	 * Request parameters for the reward users list: skip "0", limit "5" and function "1", all of
	 * which also go into the cache key.
	 */
	private com.obrefen.library.adapter.abslistview.CommonAdapter<ZansUserItem> zansAdapter = null;
	private String zanCache = "";
	private String zanCacheKey = "0";
	/**
	 * zanCache works like relateCache: empty on the first load and holding the key after it.
	 */
	private String rewardUsersCmd = "pub_reward_users";
	private String rewardSkip = "0";
	private String rewardLimit = "5";
	private String rewardFunction = "1";

	/**
	 * Same cache-then-request pattern as loadRelateCache, using messages 0 and 1.
	 */
	public void loadRewardUsersCache() {
		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				zanCacheKey = rewardUsersCmd + movieInfo.id + rewardSkip + rewardLimit + rewardFunction;
				String cache = FileCache.loadCache(zanCacheKey, new SimpleCallback() {
					@Override
					public void onComplete() {
						requestRewardUsers();
					}
				}, zanCache);
				if (TextUtils.isEmpty(zanCache))
					zanCache = zanCacheKey;
				Message m = new Message();
				if (cache == null) {
					m.what = 0;
				} else {
					m.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("cache", cache);
					m.setData(bundle);
				}
				handler.sendMessage(m);
			}
		});
		thr.start();
	}

	/**
	 * Requests reward users for this movie with show_mode "1"; onRewardUsersLoaded handles the
	 * reply.
	 */
	public void requestRewardUsers() {
		try {
			JSONObject paramsObject = ApiUtils.buildGmParams();
			paramsObject.put("gmcmd", rewardUsersCmd);
			JSONObject contentObject = new JSONObject();
			contentObject.put("function", rewardFunction);
			contentObject.put("function_id", movieInfo.id);
			contentObject.put("show_mode", "1");
			contentObject.put("skip", rewardSkip);
			contentObject.put("limit", rewardLimit);

			paramsObject.put("gmc", URLEncoder.encode(contentObject.toString(), "utf-8"));
			ServerApi.postJsonWithCoinTag(mContext, 0x100, paramsObject.toString(), new RequestCallback3() {

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int code, int delay) {

				}

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo r, boolean isCache, int method) {
					onRewardUsersLoaded(r, isCache);
				}
			}, false, requestTag);
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Ignores replies after destroy. A status-1 reply replaces the grid data and updates the count
	 * and reward text; any other status toasts the server message, including for cached replies.
	 */
	private void onRewardUsersLoaded(ResponeInfo r, boolean isCache) {
		if (!isDestory)
			if (r.getStatus() == 1) {
				try {
					String jsonDataResult = URLDecoder.decode(r.getContent(), "utf-8");

					JSONObject dataObject = new JSONObject(jsonDataResult);
					// usercount defaults to "0", and reward_text falls back to the fixed line
					// below when absent.
					zanCount = dataObject.optString("usercount", "0");
					rewardText = dataObject.optString("reward_text", "打赏>=666金币 or 6.66红包,曝光作品到首页!");
					mTvLimitMoney.setText(rewardText);

					zansUsers.clear();
					ArrayList<ZansUserItem> list = JsonUtils.getInstance().parseListFromKey(jsonDataResult, "users", ZansUserItem.class);
					zansUsers.addAll(list);
					// When exactly five users come back (the limit), a null placeholder is added
					// as a sixth cell; four users get no placeholder.
					if (zansUsers.size() == 5) {
						zansUsers.add(null);
					}
					zansAdapter.notifyDataSetChanged();
					if (zansUsers.size() > 0) {
					} else {
						mGvRecentZan.setVisibility(View.GONE);
					}
					// Only network replies are cached; a JSON or decode error deletes the cache
					// entry instead, so a bad cached copy is not rendered again.
					if (!isCache) {
						FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(r), zanCacheKey);
					}
					mZanUsers.setText(zanCount + "人打赏");
				} catch (JSONException e) {
					FileCache.deleteCache(zanCacheKey);
				} catch (UnsupportedEncodingException e) {
					FileCache.deleteCache(zanCacheKey);
				}

			} else {
				Toast.makeText(mContext, r.getMessage(), Toast.LENGTH_LONG).show();
			}
	}

	// //////////////////////////////////////////
	// 获取专辑
	private String seasonCache = "";
	private String seasonCacheKey = "0";
	private String seasonCmd = "m_season_v2_get";

	CommonAdapter<SeasonBean> seasonAdapter;

	private LinearLayoutManager seasonLayoutManager;
	private ArrayList<SeasonBean> seasons = new ArrayList<SeasonBean>();
	/**
	 * selectedSeason is the index of the current movie in seasons, found in onSeasonsLoaded; it
	 * keeps its old value if the movie is not in the list.
	 */
	private String seasonFlag = "0";
	private int selectedSeason = 0;

	/**
	 * Same cache-then-request pattern as loadRelateCache, using messages 5 and 6 and a key built
	 * from the command, season id and movie id.
	 */
	private void loadSeasonCache() {
		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				seasonCacheKey = seasonCmd + movieInfo.seasonid + movieInfo.id;
				String cache = FileCache.loadCache(seasonCacheKey, new SimpleCallback() {
					@Override
					public void onComplete() {
						requestSeasons();
					}
				}, seasonCache);
				if (TextUtils.isEmpty(seasonCache))
					seasonCache = seasonCacheKey;
				Message m = new Message();
				if (cache == null) {
					m.what = 5;
				} else {
					m.what = 6;
					Bundle bundle = new Bundle();
					bundle.putString("cache", cache);
					m.setData(bundle);
				}
				handler.sendMessage(m);
			}
		});
		thr.start();
	}

	/**
	 * Requests the season list by season id and movie id; onSeasonsLoaded handles both this reply
	 * and the cached copy.
	 */
	private void requestSeasons() {
		try {
			JSONObject paramsObject = ApiUtils.buildGmParams();
			paramsObject.put("gmcmd", seasonCmd);
			JSONObject contentObject = new JSONObject();
			contentObject.put("season_id", movieInfo.seasonid);
			contentObject.put("movie_id", movieInfo.id);

			paramsObject.put("gmc", URLEncoder.encode(contentObject.toString(), "utf-8"));
			ServerApi.postJsonWithCoinTag(mContext, 0x100, paramsObject.toString(), new RequestCallback3() {

				@Override
				public void onBefore(Request request) {
				}

				@Override
				public void onError(int code, int delay) {
				}

				@Override
				public void onAfter() {
				}

				@Override
				public void onResult(ResponeInfo r, boolean isCache, int method) {
					onSeasonsLoaded(r, isCache);
				}
			}, false, requestTag);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Replaces seasons, shows the section only when there is at least one, and hides it on an
	 * empty list or a parse error; a non-1 status is only logged.
	 */
	private void onSeasonsLoaded(ResponeInfo r, boolean isCache) {
		if (!isDestory) {
			if (r.getStatus() == 1) {
				try {
					String content = r.getContent();
					String decodedContent = URLDecoder.decode(content, "utf-8");
					JSONObject json = new JSONObject(decodedContent);
					seasons.clear();
					seasons.addAll(JsonUtils.getInstance().parseListFromObject(json, "seasons", SeasonBean.class));
					if (seasons.size() > 0) {
						mSeason.setVisibility(View.VISIBLE);
						if (!isCache) {
							FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(r), seasonCacheKey);
						}
						// Stops at the first season whose movie_id matches this movie, so a
						// duplicate id keeps the earliest index.
						for (int i = 0; i < seasons.size(); i++) {
							SeasonBean season = seasons.get(i);
							if (season.movie_id.equals(movieInfo.id)) {
								selectedSeason = i;
								break;
							}
						}
						if (seasonAdapter == null) {
							seasonAdapter = new CommonAdapter<SeasonBean>(mContext, R.layout.item_season, seasons) {
								@Override
								protected void convert(com.obrefen.library.adapter.recyleview.ViewHolder holder, SeasonBean item, int position) {
									bindSeason(holder, item, position);
								}

								protected void bindSeason(com.obrefen.library.adapter.recyleview.ViewHolder holder, SeasonBean seasonBean, int position) {
									TextView textView = holder.getView(R.id.seasonname);
									holder.setText(R.id.seasonname, seasonBean.title);	
									
									// The highlight comes from the season's own selected flag, not
									// from selectedSeason.
									if(seasonBean.selected.equals("1")){
										textView.setTextColor(Color.parseColor("#00b9ff"));
									}else{
										textView.setTextColor(Color.parseColor("#282832"));
									}
								}

							};
						} else {
							seasonAdapter.notifyDataSetChanged();
						}

						// A new layout manager is attached on each load; an index above 4 scrolls
						// that item into view and stacks from the end, so index 7 is shown without
						// scrolling by hand.
						seasonLayoutManager = new LinearLayoutManager(mContext);
						seasonLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
						
						if (selectedSeason > 4) {
							seasonLayoutManager.scrollToPositionWithOffset(selectedSeason,0);
							seasonLayoutManager.setStackFromEnd(true);
						}
						mRvSeason.setLayoutManager(seasonLayoutManager);
						mRvSeason.setAdapter(seasonAdapter);
						// A season click opens that season's movie with type "1".
						seasonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
								AppUtils.fetchBaseInfoAndOpen(mContext, "1", seasons.get(position).movie_id, false);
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
				Logger.error("state:" + r.getMessage());
			}
		}
	}

	private MovieInfo movieInfo;
	private ArrayList<MarketGoodsBean> marketGoods = new ArrayList<MarketGoodsBean>();
	private com.obrefen.library.adapter.abslistview.CommonAdapter<MarketGoodsBean> marketAdapter;
	private Dialog rewardDialog = null;

	/**
	 * Switches on the result code, not the request code: 8 opens a plain comment dialog half a
	 * second later and 9 takes an updated movie from the "mi" extra; every other code goes to the
	 * share library.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
		// The returned movie replaces movieInfo, and its overall and user scores are shown with
		// ratingListener detached so the update opens no dialog; both scores must parse as floats.
		case 9:
			if (data != null) {
				movieInfo = data.getParcelableExtra("mi");

				mOverallRating.setRating(Float.parseFloat(movieInfo.gmscore) / 2);
				mTvOverallScore.setText(AppUtils.formatOneDecimal(Float.valueOf(movieInfo.gmscore).floatValue()));
				mTvGMSorceUsers.setText(movieInfo.gmsorceusers + "人评分");
				if (!movieInfo.usersorce.equals("0.0")) {
				}
				mUserRating.setOnRatingBarChangeListener(null);
				mUserRating.setRating(Float.parseFloat(movieInfo.usersorce) / 2);
				mUserRating.setOnRatingBarChangeListener(ratingListener);
			}
			break;
		default:
			UMShareAPI.get(this.mContext).onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Keeps only the first ad. It is inserted at index 2 only when the related list already holds
	 * more than two items, and relateAdapter then exists because only onRelateLoaded fills
	 * relateItems and it builds the adapter; otherwise onRelateLoaded inserts it later.
	 */
	@Override
	public void onADLoaded(List<NativeADDataRef> list) {
		if (list.size() > 0) {
			nativeAdRef = list.get(0);
			if (relateItems.size() > 2) {
				relateItems.add(2, nativeAdRef);
				relateAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * No-ad, status and error callbacks do nothing; the related list then shows without an ad.
	 */
	@Override
	public void onNoAD(int status) {

	}

	@Override
	public void onADStatusChanged(NativeADDataRef adRef) {

	}

	@Override
	public void onADError(NativeADDataRef adRef, int errorCode) {

	}

	/**
	 * Null until onADLoaded runs; onRelateLoaded checks it before inserting.
	 */
	private NativeADDataRef nativeAdRef;
	private com.obrefen.library.adapter.abslistview.CommonAdapter<Object> relateAdapter;
	private String shareActivTitle;
	private ArrayList<Object> relateItems = new ArrayList<Object>();
	private String relateCmd = "m_relate_to";
	private String relateLimit = "5";
	private String relateCacheKey = "0";
	private String relateCache = "";
	private NativeAD nativeAd;

	/**
	 * The ad object is created once with the app and placement ids, and each call asks for a
	 * single ad.
	 */
	public void loadNativeAd() {
		if (nativeAd == null) {
			nativeAd = new NativeAD(mContext, AppConstants.GDT_APP_ID, AppConstants.GDT_NATIVE_POS_ID, this);
		}
		nativeAd.loadAD(1);
	}

}

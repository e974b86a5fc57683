/*
 * Shows one illustrated post ("wei") by id. GraphDetailRequest fetches the detail, and
 * CommonDataComing passes it to handleDetailResponse, which fills movieInfo and picList. It then
 * starts separate requests for pop texts, follow state, series, reward users, comments, related
 * items and wallet config. lv_wei renders picList through picAdapter, with a header (cover, title)
 * and a footer (author, tags, reward wall, series, hot comments, related items) that are inflated
 * by hand; each footer section is shown or hidden as its response arrives. Handlers read movieInfo
 * and the shared maps poptxtsByPage and commentsByType, and several responses are cached through
 * FileCache under keys built from a command name and ids.
 */
package com.obrefen.moviepic.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.RelateItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.TagItem;
import com.obrefen.bean.V3Comment;
import com.obrefen.bean.V3Floor;
import com.obrefen.bean.V3PopTxt;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.bean.ZansUserItem;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.GraphDetailRequest;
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
import com.obrefen.util.ShareDialogHelper;
import com.obrefen.util.UiUtils;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.core.emoticon.EmoticonMap;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CircleImageView;
import com.obrefen.moviepic.ui.widgets.CenterDialog;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PinnedSectionNoScrollListView;
import com.obrefen.moviepic.ui.widgets.PopTxtContain;
import com.obrefen.moviepic.ui.widgets.TagLinearLayout;
import com.obrefen.weight.quickreturnscrollview.NotifyingListView;
import com.obrefen.weight.quickreturnscrollview.QuickReturnListViewOnScrollListener;
import com.obrefen.weight.quickreturnscrollview.QuickReturnType;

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

import sj.keyboard.widget.EmoticonsEditText;

/**
 * Implements ViewImpl so the GraphDetailRequest made in startDataLoader can send results to
 * CommonDataComing and failures to showError. It is also the shared click listener for the bound
 * toolbar views and for several footer views wired in initViewsAndEvents.
 */
public class WeiDetailActivity extends BaseActivity implements OnClickListener,
		ViewImpl {
	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.iv_comment)
	ImageView iv_comment;
	@Bind(R.id.iv_like)
	ImageView iv_like;
	@Bind(R.id.iv_share)
	ImageView iv_share;
	@Bind(R.id.lly_first)
	LinearLayout lly_first;
	@Bind(R.id.lly_footer)
	LinearLayout lly_footer;
	@Bind(R.id.lv_wei)
	NotifyingListView lv_wei;
	@Bind(R.id.tv_commentnum)
	TextView mCommentNum;
	@Bind(R.id.tv_zannum)
	TextView mZanNum;
	@Bind(R.id.rl_contain)
	RelativeLayout rl_contain;

	/**
	 * These views live in the header and footer layouts that initViewsAndEvents inflates by hand
	 * and adds to lv_wei, so they are found with findViewById there instead of being bound by
	 * annotation.
	 */
	PinnedSectionNoScrollListView topCommentsList;
	SimpleDraweeView topImage;
	SimpleDraweeView faceImage;
	RelativeLayout rankingLayout;
	SimpleDraweeView rankingImage;
	SimpleDraweeView myFace;
	TextView usernameText;
	TextView userInfoText;
	LinearLayout tagsLayout;
	TagLinearLayout tagBox;
	GridView zansGrid;
	NoScrollListView seasonListView;
	Button followButton;
	TextView zanUsersText;
	TextView rewardCountText;
	LinearLayout commentLayout;
	TextView titleText;
	TextView subtitleText;
	TextView pubTimeText;
	TextView playedText;
	LinearLayout seasonLayout;
	LinearLayout seasonMoreLayout;
	TextView seasonTotalText;
	LinearLayout aboutLayout;
	NoScrollListView aboutListView;
	TextView alertText;
	TextView commentCountText;
	TextView sendCommentText;
	Button moreCommentsButton;
	TextView rewardButton;
	private View headerView;
	private View footerView;
	private String shareTag;

	private Drawable coinDrawable;
	private Drawable walletDrawable;

	private View rewardDialogView;
	private CircleImageView rewardUserAvatar;
	private ImageView rewardMovieImage;
	private ImageView rewardChangeButton;
	private ImageView rewardOkButton;
	private TextView rewardRandomButton;
	private EditText rewardMoneyInput;
	private TextView rewardMovieName;
	private TextView rewardAuthorName;
	private TextView rewardNotice;
	private TextView rewardCoinText;
	private ImageView rewardTypeIcon;
	private ImageView rewardCharge1;
	private ImageView rewardCharge2;
	private ImageView rewardCharge3;
	private String rewardOpen;
	private String rewardText;
	private String isBonusFun;

	private Button dialogNoButton;

	// 本地临时弹幕ID,递减为负数
	static int tempPopId = 0;

	/**
	 * Created by startDataLoader and reused by the retry action in showError, which requests the
	 * same id again with request code 256.
	 */
	private GraphDetailRequest dataLoader = null;
	/**
	 * Replaced by the "weiid" extra in getBundleExtras; a missing or empty extra makes
	 * initViewsAndEvents finish the screen before anything loads.
	 */
	private String weiId = "28";
	private String detailCommand = "w_graph_detail";

	/**
	 * Stays null until handleDetailResponse parses the detail; the load methods, click handlers
	 * and row binders dereference it, so they depend on the detail having arrived first.
	 */
	private WMovieInfo movieInfo = null;

	private ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
	private CommonAdapter<PicInfo> picAdapter = null;
	/**
	 * Set in sendComment before postComment runs and cleared when the request ends, so a second
	 * tap while a comment is in flight only shows a toast.
	 */
	private boolean isCommentSending = false;

	private ArrayList<ZansUserItem> zanUsers = new ArrayList<ZansUserItem>();
	private CommonAdapter<ZansUserItem> zanAdapter = null;
	private CommentAdapter commentAdapter = null;

	/**
	 * Loaded from preferences under KEY_POP_SHOW in initViewsAndEvents; bindPic draws a page's pop
	 * texts only when it equals 1 and otherwise clears and hides the overlay.
	 */
	private int popShowState = 1; // 1-显示弹幕

	private ArrayList<WMovieInfo> seasonList = new ArrayList<WMovieInfo>();
	private CommonAdapter<WMovieInfo> seasonAdapter = null;

	private CommonAdapter<RelateItem> relateAdapter = null;
	private ArrayList<RelateItem> relateList = new ArrayList<RelateItem>();

	/**
	 * True while the follow button reads as "add follow"; it is passed to followMaker to choose
	 * the action and flipped after a successful response.
	 */
	private boolean canFollow = false;
	/**
	 * Reloads the wallet config on each connectivity broadcast while WzmApplication.networkState
	 * is non-zero. loadWalletConfig reads movieInfo, and its broad catch absorbs the failure if a
	 * broadcast arrives before the detail has loaded.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WzmApplication.networkState != 0) {
				loadWalletConfig();
			}
		}
	};
	/**
	 * Holds at most four preset cash amounts; handleWalletConfig copies no more than this length,
	 * so extra server values are dropped.
	 */
	private String[] cashValues = new String[4];
	/**
	 * Both random tables stay null until handleWalletConfig sizes them from the server arrays; the
	 * random button in the reward dialog indexes into them.
	 */
	private String[] goldRandomValues = null;
	private String[] bonusRandomValues = null;
	private String relateCommand = "w_relate_to";

	/**
	 * Tells the base class which view to cover with its loading, error and empty states; the
	 * toggle calls in showError act on it.
	 */
	@Override
	protected View getLoadingTargetView() {
		return lv_wei;
	}

	/**
	 * A missing extra yields null, which initViewsAndEvents treats the same as an empty id.
	 */
	@Override
	protected void getBundleExtras(Bundle extras) {
		weiId = extras.getString("weiid");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_wnewdetail;
	}

	/**
	 * The order matters. Header and footer views are inflated and looked up, and the adapters are
	 * attached. The header and footer are added to lv_wei before setAdapter. Only then are the
	 * detail request started and the connectivity receiver registered.
	 */
	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		// With no id the screen closes at once and the receiver is never registered, which is why
		// onDestroy tolerates a failed unregister.
		if (TextUtils.isEmpty(weiId)) {
			Toast.makeText(mContext, "参数传递错误", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			popShowState = AppUtils.loadIntWithDefault(WeiDetailActivity.this,
					AppConstants.KEY_POP_SHOW, 1);

			// Inflated with a null parent because they become list header and footer views rather
			// than children of a layout here.
			headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.wdetail_header, null, false);
			footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.wdetail_footer, null, false);

			topImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_top);

			titleText = (TextView) headerView.findViewById(R.id.tv_title);
			subtitleText = (TextView) headerView.findViewById(R.id.tv_subtitle);
			pubTimeText = (TextView) headerView.findViewById(R.id.tv_pubtime);
			// footerView
			usernameText = (TextView) footerView.findViewById(R.id.tv_username);
			userInfoText = (TextView) footerView.findViewById(R.id.tv_info);
			followButton = (Button) footerView.findViewById(R.id.btn_isfollow);
			followButton.setOnClickListener(this);
			zanUsersText = (TextView) footerView.findViewById(R.id.tv_zanusers);
			rewardCountText = (TextView) footerView
					.findViewById(R.id.tv_zanssuers);
			rankingLayout = (RelativeLayout) footerView
					.findViewById(R.id.rl_ranking);
			rankingLayout.setOnClickListener(this);
			rankingImage = (SimpleDraweeView) footerView
					.findViewById(R.id.iv_ranking);
			faceImage = (SimpleDraweeView) footerView.findViewById(R.id.iv_face);
			faceImage.setOnClickListener(this);
			// 播放次数
			playedText = (TextView) footerView.findViewById(R.id.tv_played);
			
			tagsLayout = (LinearLayout) footerView.findViewById(R.id.lly_tags);
			tagBox = (TagLinearLayout) footerView.findViewById(R.id.pop_box);
			
			alertText = (TextView) footerView.findViewById(R.id.tv_alert);
			alertText.setOnClickListener(this);

			commentCountText = (TextView) footerView
					.findViewById(R.id.tv_commentcount);
			commentLayout = (LinearLayout) footerView
					.findViewById(R.id.lly_comment);
			commentLayout.setOnClickListener(this);
			sendCommentText = (TextView) footerView
					.findViewById(R.id.tv_sendcomment);
			sendCommentText.setOnClickListener(this);
			myFace = (SimpleDraweeView) footerView.findViewById(R.id.me_face);
			
			zansLayout = (LinearLayout) footerView.findViewById(R.id.lly_zans);
			rewardButton = (TextView) footerView.findViewById(R.id.tv_reward);
			rewardButton.setOnClickListener(this);
			
			zansGrid = (GridView) footerView.findViewById(R.id.gv_zans);
			// setCompoundDrawables draws a drawable only within its bounds, so both icons get
			// bounds equal to their minimum size once here and are shared by every reward-wall
			// cell.
			coinDrawable = getResources().getDrawable(R.mipmap.md_coin);
			coinDrawable.setBounds(0, 0, coinDrawable.getMinimumWidth(),
					coinDrawable.getMinimumHeight());
			walletDrawable = getResources().getDrawable(R.mipmap.wallet24);
			walletDrawable.setBounds(0, 0, walletDrawable.getMinimumWidth(),
					walletDrawable.getMinimumHeight());
			// Renders the reward wall from zanUsers, which handleRewardUsersResponse fills and may
			// pad with a trailing null.
			zanAdapter = new CommonAdapter<ZansUserItem>(mContext, zanUsers,
					R.layout.cell_zans_item) {
				@Override
				public void convert(ViewHolder helper, ZansUserItem item, int position) {
					bindZanUser(helper, item, position);
				}

				public void bindZanUser(ViewHolder helper, ZansUserItem item,
						int position) {
					TextView textNum = (TextView) helper.getView(R.id.tv_name);
					SimpleDraweeView avatarImage = (SimpleDraweeView) helper
							.getView(R.id.iv_face);
					ImageView sexImage = (ImageView) helper.getView(R.id.iv_sex);
					// A null item is the padding cell added when the server returns exactly five
					// users; it shows the default avatar with no count or sex icon.
					if (item == null) {
						textNum.setText("");
						textNum.setCompoundDrawables(null, null, null, null);
						avatarImage.setImageResource(R.mipmap.face_default);
						sexImage.setVisibility(View.GONE);
						return;
					}

					// utype "1" marks a gold-coin reward and "3" a wallet reward, each showing the
					// amount beside its matching icon; other values set neither the text nor the
					// icon.
					if (item.utype.equals("1")) { //金币打赏
						textNum.setText(item.coin);
						textNum.setCompoundDrawables(coinDrawable, null, null,
								null);
					} else if (item.utype.equals("3")) { //钱包打赏
						textNum.setText(item.coin);
						textNum.setCompoundDrawables(walletDrawable, null,
								null, null);
					}

					UiUtils.loadCircleImageResized(mContext, avatarImage,
							item.user.avatar, R.mipmap.face_default, true,true,
							DisplayUtils.dpToPx(30), DisplayUtils.dpToPx(30));

					// The sex codes "1" and "2" select the boy and girl icons; anything else hides
					// the icon.
					if (item.user.sex.equals("1")) {
						sexImage.setImageResource(R.mipmap.sex_boy);
						sexImage.setVisibility(View.VISIBLE);
					} else if (item.user.sex.equals("2")) {
						sexImage.setImageResource(R.mipmap.sex_gril);
						sexImage.setVisibility(View.VISIBLE);
					} else {
						sexImage.setVisibility(View.GONE);
					}
				}
			};
			zansGrid.setAdapter(zanAdapter);
			zansGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid has no header, so the click position indexes zanUsers directly; the
					// null padding cell is ignored.
					ZansUserItem currentUser = zanUsers.get(position);
					if (currentUser == null)
						return;
					AppUtils.openUserCenter(mContext, currentUser.user.id);
				}
			});

			// 系列
			seasonLayout = (LinearLayout) footerView
					.findViewById(R.id.lly_season);
			seasonMoreLayout = (LinearLayout) footerView
					.findViewById(R.id.lly_season_more);
			seasonMoreLayout.setOnClickListener(this);
			seasonTotalText = (TextView) footerView
					.findViewById(R.id.tv_stotal);
			seasonListView = (NoScrollListView) footerView
					.findViewById(R.id.lv_season);
			// Lists posts of the same series; the row whose id equals movieInfo.id is drawn in the
			// highlight color to mark the current post.
			seasonAdapter = new CommonAdapter<WMovieInfo>(mContext, seasonList,
					R.layout.cell_weiseason_item) {
				@Override
				public void convert(ViewHolder helper,
						WMovieInfo item, int position) {
					bindSeason(helper, item, position);
				}

				public void bindSeason(ViewHolder helper,
						WMovieInfo item, int position) {
					TextView infoText = (TextView) helper
							.getView(R.id.tv_name);
					if (item.id.equals(movieInfo.id)) {
						infoText.setTextColor(Color.parseColor("#00b9ff"));
					} else {
						infoText.setTextColor(Color.parseColor("#5a5a64"));
					}
					infoText.setText(item.title);
				}
			};
			seasonListView.setAdapter(seasonAdapter);
			seasonListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					WMovieInfo currentItem = seasonList.get(position);
					// Tapping the current post does nothing; any other entry opens a new detail
					// screen for it.
					if (!currentItem.id.equals(movieInfo.id)) {
						AppUtils.openWeiDetail(mContext, currentItem);
					}
				}
			});

			// 热门评论
			topCommentsList = (PinnedSectionNoScrollListView) footerView
					.findViewById(R.id.topcomments);
			moreCommentsButton = (Button) footerView.findViewById(R.id.btn_more);

			// Called before any comments are loaded, so topCommentsList gets an adapter built from
			// the still-empty commentsByType and can be refreshed later.
			refreshCommentList();

			// 相关系列
			aboutLayout = (LinearLayout) footerView
					.findViewById(R.id.lly_about);
			aboutListView = (NoScrollListView) footerView
					.findViewById(R.id.lv_about);
			// Rows show the type name, author, title and a thumbnail scaled to 64 by 46 dp.
			relateAdapter = new CommonAdapter<RelateItem>(mContext, relateList,
					R.layout.cell_weidetail_relation_item) {
				@Override
				public void convert(ViewHolder helper,
						RelateItem item, int position) {
					bindRelate(helper, item, position);
				}

				public void bindRelate(ViewHolder helper,
						RelateItem item, int position) {
					SimpleDraweeView iconImage = (SimpleDraweeView) helper
							.getView(R.id.wei_pic);
					TextView dateText = (TextView) helper
							.getView(R.id.wei_dateanduser);
					TextView userText = (TextView) helper
							.getView(R.id.wei_grapher);
					TextView titleText = (TextView) helper
							.getView(R.id.wei_title);
					TextView subTitleText = (TextView) helper
							.getView(R.id.wei_subtitle);
					TextView viceText = (TextView) helper
							.getView(R.id.wei_played);

					TextView typeText = (TextView) helper
							.getView(R.id.wei_type);
					typeText.setText(item.typename);
					userText.setText(item.author);
					titleText.setText(item.title);

					UiUtils.loadFadeImage(iconImage, item.image,
							R.mipmap.bpic, DisplayUtils.dpToPx(64),
							DisplayUtils.dpToPx(46));
				}
			};
			aboutListView.setAdapter(relateAdapter);
			aboutListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RelateItem item = relateList.get(position);
					// rttype must be a numeric string: 1 opens a movie detail, 2 opens another
					// post by id, and other values do nothing.
					switch (Integer.valueOf(item.rttype)) {
					case 1:
						AppUtils.fetchMovieDetail(mContext,
								item.rtid, true);
						break;
					case 2:
						AppUtils.openWeiDetailById(mContext,
								item.rtid);
						break;
					default:
						break;
					}
				}
			});

			// Each row is one page of the post: an image with the pop-text overlay on top,
			// followed by optional intro text.
			picAdapter = new CommonAdapter<PicInfo>(mContext,
					picList, R.layout.cell_weinewdetail_item) {
				@Override
				public void convert(ViewHolder helper,
						PicInfo item, int position) {
					bindPic(helper, item, position);
				}

				public void bindPic(ViewHolder helper, PicInfo item,
						int position) {
					final SimpleDraweeView picView = (SimpleDraweeView) helper
							.getView(R.id.iv_wpic);
					TextView introText = (TextView) helper
							.getView(R.id.tv_intro);
					final PopTxtContain popView = (PopTxtContain) helper
							.getView(R.id.rl_pop);

					// A page without an image hides both the picture and the overlay, leaving only
					// the intro text if there is one.
					if (!TextUtils.isEmpty(item.image)) {
						picView.setVisibility(View.VISIBLE);
						popView.setVisibility(View.VISIBLE);
						// The row position is stored on the overlay so the image callback, which
						// runs later, can read which page it belongs to.
						popView.setTag(position);
						final String picId = item.id;
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picView
								.getLayoutParams();
						// Until the real image size is known, the picture gets a 960 by 540 aspect
						// box; on a 1080 px wide screen that is 1080 * 540 / 960 = 607 px high.
						lp.height = mScreenWidth * 540 / 960;
						lp.width = mScreenWidth;
						picView.setLayoutParams(lp);

						BaseControllerListener listener = new BaseControllerListener() {
							@Override
							public void onFinalImageSet(String id,
                                                        Object imageInfo, Animatable animatable) {
								handleFinalImage(id, (ImageInfo)imageInfo, animatable);
							}

							@Override
							public void onIntermediateImageSet(String id, Object imageInfo){
								handleIntermediateImage(id, (ImageInfo)imageInfo);
							}

							@Override
							public void onFailure(String id, Throwable throwable) {
							}

							public void handleIntermediateImage(String id,
                                                                ImageInfo imageInfo){
							}

							// Runs once the image library has the decoded image. It resizes the
							// view to the image's aspect, wires the first-use hint and the long
							// press, and draws the page's pop texts.
							public void handleFinalImage(String id,
                                                         ImageInfo imageInfo, Animatable animatable){
								// 修改尺寸
								if (imageInfo != null) {
									int imageWidth = imageInfo.getWidth();
									int imageHeight = imageInfo.getHeight();
									if (imageWidth != 0 && imageHeight != 0) {
										// Keeps the image's aspect at full screen width: an 800 by
										// 1200 image on a 1080 px screen gets 1200 * 1080 / 800 =
										// 1620 px.
										int height = imageHeight * mScreenWidth / imageWidth;
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
										picView.setLayoutParams(params);
									}
									// While KEY_IS_WEI_FIRST is 0, tapping a picture shows the
									// lly_first hint overlay. Tapping the overlay hides it, stores
									// 1 and removes the picture's tap listener, so later binds
									// take the else branch.
									if (AppUtils.loadInt(WeiDetailActivity.this, AppConstants.KEY_IS_WEI_FIRST) == 0) {
										picView.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												lly_first.setVisibility(View.VISIBLE);
												lly_first.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View v) {
														lly_first.setVisibility(View.GONE);
														AppUtils.saveInt(mContext,
																AppConstants.KEY_IS_WEI_FIRST, 1);
														picView.setOnClickListener(null);
													}
												});
											}
										});
									}else{
										lly_first.setVisibility(View.GONE);
										picView.setOnClickListener(null);
									}
									final int tempPosition = (Integer) popView.getTag();
									// A long press opens the pop-text dialog for this page with
									// coordinates 0,0; returning false leaves the event
									// unconsumed.
									picView.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											showPopTxtDialog(tempPosition, 0, 0);
											return false;
										}
									});

									// 加载弹幕
									if (popShowState == 1) {
										popView.setVisibility(View.VISIBLE);
										// Pop texts are looked up by the page's id, the same key
										// the server response uses in handlePopTxtResponse and
										// sendPopTxt uses when it inserts a local copy.
										ArrayList<V3PopTxt> targetList = poptxtsByPage
												.get(picId);
										if (targetList != null
												&& targetList.size() > 0) {
											popView.showTexts(targetList, tempPosition);
										} else {
											// 这一页没有弹幕,清空
											popView.clearViews();
										}
									} else {
										popView.clearViews();
										popView.setVisibility(View.GONE);
									}
								}
							}
						};
						UiUtils.loadImageWithListener(picView, item.image, listener);
					} else {
						picView.setVisibility(View.GONE);
						popView.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(item.intro)) {
						// Intro text is converted to half-width characters and then rendered as
						// HTML.
						introText.setText(Html.fromHtml(ApiUtils.toHalfWidth(item.intro)));
						introText.setVisibility(View.VISIBLE);
					} else {
						introText.setVisibility(View.GONE);
					}

				}
			};
			// Header and footer are added before setAdapter so the list wraps picAdapter with
			// them; older Android versions reject addHeaderView after setAdapter.
			lv_wei.addHeaderView(headerView);
			lv_wei.addFooterView(footerView);
			lv_wei.setAdapter(picAdapter);
			// Makes the bar lly_footer a quick-return view: it moves by up to 150 px as the list
			// scrolls and snaps into place.
			lv_wei.setOnScrollListener(new QuickReturnListViewOnScrollListener.Builder(QuickReturnType.HEADER)
							.header(lly_footer).minHeaderTranslation(-150).isSnappable(true).build());
			// 设置topImage的大小
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topImage
					.getLayoutParams();
			// The cover image is sized to a 640 by 460 aspect of the screen width: 1080 * 460 /
			// 640 = 776 px high.
			lp.height = mScreenWidth * 460 / 640;
			topImage.setLayoutParams(lp);

			// 请求数据
			startDataLoader();

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Registered only on the successful path and unregistered in onDestroy.
			registerReceiver(connectivityReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// which happens when the screen finished early because the id was missing.
		if (connectivityReceiver != null) {
			try {
				unregisterReceiver(connectivityReceiver);
			} catch (IllegalArgumentException exception) {
				// 参数错误时未注册
			}
		}
		super.onDestroy();
	}

	/**
	 * Requests the author's wallet config. The gmc payload holding ck_userid is URL-encoded and
	 * then encrypted with DesCipher and AppConstants.DES_KEY. gmsign is computed from params after
	 * gmcmd and gmc are set, so it stays the last field added. Every failure, including a null
	 * movieInfo, is swallowed and leaves the reward state unchanged.
	 */
	private void loadWalletConfig() {
		try {
			JSONObject gmcParams = new JSONObject();
			gmcParams.put("ck_userid", movieInfo.user.id);

			JSONObject params = ApiUtils.buildGmParams();
			params.put("gmcmd", "pmt_get_wallet_config");
			params.put(
					"gmc",
					DesCipher.encryptString(AppConstants.DES_KEY,
							URLEncoder.encode(gmcParams.toString(), "utf-8")));
			params.put("gmsign", ApiUtils.signGmParams(params));
			ServerApi.postJsonWithCoinAlt(mContext, 256, params.toString(),
					new RequestCallback3() {
						@Override
						public void onAfter() {
						}

						@Override
						public void onError(int error_type, int finalstate) {
						}

						@Override
						public void onResult(ResponeInfo info,
								boolean fromcache, final int finalstate) {
							handleWalletConfig(info, finalstate);
						}

						@Override
						public void onBefore(com.squareup.okhttp.Request request) {
						}
					}, false);
		} catch (JSONException exception) {
		} catch (UnsupportedEncodingException exeption) {
		} catch (Exception exeption) {
		}
	}

	/**
	 * Returns early if the activity was destroyed before the response arrived. It stores the open
	 * flag, the notice text (built from the author's name when empty), the bonus flag and the
	 * three amount tables. The reward button is enabled last, so a JSON error part-way through
	 * leaves the button untouched.
	 */
	private void handleWalletConfig(ResponeInfo info, int finalstate) {
		if (isDestory) {
			return;
		}

		try {
			String content = URLDecoder.decode(info.getContent(), "utf-8");

			JSONObject obj = new JSONObject(content);
			rewardOpen = obj.getString("reward_open");
			rewardText = obj.getString("reward_text");
			// 修改奖励提示文字
			if(TextUtils.isEmpty(rewardText)) {
				rewardText = movieInfo.user.name + "需要您的充能,喵!";
			}
			zanUsersText.setText(rewardText);
			isBonusFun = obj.optString("is_bonus_fun", "false");
			JSONArray cashs = obj.getJSONArray("cashs");
			JSONArray glodRandoms = obj.getJSONArray("glod_randoms");
			JSONArray bounsRandoms = obj.getJSONArray("bouns_randoms");
			goldRandomValues = new String[glodRandoms.length()];
			bonusRandomValues = new String[bounsRandoms.length()];

			// Each array element is cast to String, so the server must send the amounts as JSON
			// strings.
			for (int i = 0; i < cashs.length() && i < cashValues.length; i++) {
				cashValues[i] = (String) cashs.get(i);
			}
			for (int i = 0; i < glodRandoms.length(); i++) {
				goldRandomValues[i] = (String) glodRandoms.get(i);
			}
			for (int i = 0; i < bounsRandoms.length(); i++) {
				bonusRandomValues[i] = (String) bounsRandoms.get(i);
			}
			rewardButton.setEnabled(true);
		} catch (UnsupportedEncodingException exception) {
		} catch (JSONException exception) {
		}
	}

	/**
	 * Cache first: a hit under relateCommand plus the post id is parsed and shown without a
	 * network call; on a miss it asks the server for up to five related items.
	 */
	private void loadRelateItems() {
		// 判断本地是否有缓存
		String content = FileCache.readCache(relateCommand + movieInfo.id);

		if (content != null) {
			ResponeInfo responeInfo = JsonUtils.getInstance().fromJson2(
					content, ResponeInfo.class);
			handleRelateResponse(responeInfo, true);
		} else {
			try {
				JSONObject params = ApiUtils.buildGmParams();
				params.put("gmcmd", relateCommand);
				JSONObject gmc = new JSONObject();
				gmc.put("weiid", movieInfo.id);
				gmc.put("limit", "5");
				params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

				ServerApi.postJsonWithCoin(mContext, 256, params.toString(),
						new RequestCallback3() {
							@Override
							public void onAfter() {
							}

							@Override
							public void onError(int error_type, int finalstate) {
							}

							@Override
							public void onResult(ResponeInfo info,
									boolean fromcache, final int finalstate) {
								handleRelateResponse(info, false);
							}

							@Override
							public void onBefore(com.squareup.okhttp.Request request) {
							}
						}, false);
			} catch (JSONException exception) {
				Logger.error(exception.getMessage());
			} catch (UnsupportedEncodingException exception) {
				Logger.error(exception.getMessage());
			}
		}
	}

	/**
	 * Status 1 means success: the content is URL-decoded and its "rts" array replaces relateList.
	 * The section is shown only when there is at least one item. Only fresh, non-empty responses
	 * are cached, so an empty result is fetched again next time.
	 */
	private void handleRelateResponse(ResponeInfo info, boolean fromCache) {
		if (isDestory) {
			return;
		}

		if (info.getStatus() == 1) {
			String content = info.getContent();
			try {
				content = URLDecoder.decode(content, "utf-8");
			} catch (UnsupportedEncodingException exeption) {
				Logger.error(exeption.getMessage());
			}

			relateList.clear();
			ArrayList<RelateItem> relateItems = JsonUtils.getInstance()
					.parseListFromKey(content, "rts", RelateItem.class);
			relateList.addAll(relateItems);
			if (relateList.size() > 0) {
				aboutLayout.setVisibility(View.VISIBLE);
				if (!fromCache) {
					FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(info),
							relateCommand + movieInfo.id);
				}
				relateAdapter.notifyDataSetChanged();
			} else {
				aboutLayout.setVisibility(View.GONE);
			}
		} else {
			Logger.error("state:" + info.getMessage());
		}
	}

	/**
	 * 吐槽弹幕对话框
	 */
	private Dialog poptxtDialog = null;
	private EditText poptxtInput = null;
	private TextWatcher poptxtInputWatcher = null;
	private TextView poptxtCount = null;
	private Button poptxtOkButton = null;

	/**
	 * Without a network it only toasts, and without an SNS binding it shows a login prompt that is
	 * built once and reused. Otherwise the dialog is built once and sized to the screen width
	 * minus 50 px. Its input, counter and buttons are rebound on each call with this call's page
	 * position and coordinates.
	 */
	public void showPopTxtDialog(final int position, final float px,
			final float py) {

		if (!NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
			Toast.makeText(mContext, "Sorry,你没有网络哦,不能发弹幕", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!ApiUtils.hasSnsBinding()) {
			if (loginDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("需要注册才能发布弹幕")
						.setPositiveButton("去登录",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										Intent i = new Intent(mContext,
                                                LoginActivity.class);
										startActivity(i);
										overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_left_out);
										dialog.cancel();
									}
								}).setNegativeButton("再看看", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				loginDialog = builder.create();
			}
			if (!loginDialog.isShowing()) {
				loginDialog.show();
			}
		} else {
			if (poptxtDialog == null) {
				poptxtDialog = new Dialog(mContext, R.style.dialog_huo);
				poptxtDialog.setContentView(R.layout.dialog_poptxt);
				poptxtDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				Window dialogWindow = poptxtDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = mScreenWidth - 50;
				dialogWindow.setAttributes(lp);
			}
			poptxtCount = (TextView) poptxtDialog.findViewById(R.id.tv_count);
			poptxtInput = (EditText) poptxtDialog.findViewById(R.id.et_intro);
			poptxtInput.setFocusable(true);
			poptxtInput.setFocusableInTouchMode(true);
			poptxtInput.requestFocus();
			// The previous watcher is removed before a new one is added, so repeated opens keep a
			// single counter watcher on the reused input.
			poptxtInput.removeTextChangedListener(poptxtInputWatcher);
			poptxtInput.addTextChangedListener(poptxtInputWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String content = poptxtInput.getText().toString().trim();
					int currentLen = content.length();

					// Shows how many of the 30 characters remain after trimming; 35 characters
					// display "-5" in red.
					int dLength = 30 - currentLen;
					if (dLength < 0) {
						poptxtCount.setTextColor(Color.RED);
					} else {
						poptxtCount.setTextColor(Color.parseColor("#808080"));
					}
					poptxtCount.setText(String.valueOf(dLength));
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			poptxtOkButton = (Button) poptxtDialog.findViewById(R.id.btn_ok);
			poptxtOkButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty input, or input longer than 30 characters after trimming, is rejected
					// with a toast. A valid entry is sent and the dialog closes without waiting
					// for the server.
					String input = poptxtInput.getText().toString().trim();
					if (!TextUtils.isEmpty(input)) {
						if (input.length() > 30) {
							Toast.makeText(mContext, "你的解说太长了", Toast.LENGTH_SHORT)
									.show();
						} else {
							sendPopTxt(input, px, py, position);

							if (poptxtDialog != null && poptxtDialog.isShowing()) {
								poptxtDialog.dismiss();
							}
						}
					} else {
						Toast.makeText(mContext, "你还没写弹幕啊", Toast.LENGTH_SHORT)
								.show();
					}
				}

			});

			dialogNoButton = (Button) poptxtDialog.findViewById(R.id.btn_no);
			dialogNoButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (poptxtDialog != null && poptxtDialog.isShowing()) {
						poptxtDialog.dismiss();
					}
				}
			});
			if (!poptxtDialog.isShowing()) {
				poptxtDialog.show();
			}
		}
	}

	/**
	 * position is the picAdapter index captured when the page was bound, so it indexes picList.
	 * The page id, text and coordinates are sent as strings in the URL-encoded gmc payload.
	 */
	private void sendPopTxt(final String content, final float px, final float py,
			int position) {
		try {
			final PicInfo pic = picList.get(position);
			JSONObject params = ApiUtils.buildGmParams();
			params.put("gmcmd", "w_send_poptxt");
			JSONObject gmc = new JSONObject();
			gmc.put("weiid", movieInfo.id);
			gmc.put("volid", "0");
			gmc.put("pageindex", pic.id);
			gmc.put("content", content);
			gmc.put("px", String.valueOf(px));
			gmc.put("py", String.valueOf(py));
			params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(mContext, 256, params.toString(),
					new RequestCallback3() {
						@Override
						public void onAfter() {
							LoadingDialogManager.dismissLoading();
						}

						@Override
						public void onError(int error_type, int finalstate) {
						}

						@Override
						public void onResult(ResponeInfo info,
								boolean fromcache, final int finalstate) {
							// On status 1 the server returns the new pop text, which is pending
							// review. It is filled with the current user's profile and appended to
							// poptxtsByPage under the page id, so the rebind draws it at once. A
							// later handlePopTxtResponse clears the map and replaces this local
							// entry with server data.
							if (info.getStatus() == 1) {
								Toast.makeText(mContext, "发布成功,等待审核...",
										Toast.LENGTH_SHORT).show();

								V3PopTxt txt = null;
								try {
									txt = JsonUtils.getInstance().fromJson2(
											URLDecoder.decode(info.getContent(),
													"utf-8"), V3PopTxt.class);
								} catch (UnsupportedEncodingException exeption) {
									exeption.printStackTrace();
								}
								if (txt != null) {
									// Post-decrement hands out local ids "0", "-1", "-2" and so
									// on; the counter is static, so it keeps running across
									// instances of this screen in one process.
									txt.id = String.valueOf(tempPopId--);
									txt.pid = pic.id;

									GraphMaker user = new GraphMaker();
									user.id = WzmApplication.getInstance()
											.getUserInfo().mInfo.userid;
									user.name = WzmApplication.getInstance()
											.getUserInfo().mInfo.name;
									user.avatar = WzmApplication.getInstance()
											.getUserInfo().mInfo.avatar;
									user.sex = WzmApplication.getInstance()
											.getUserInfo().mInfo.sex;
									user.avatar_bg = WzmApplication
											.getInstance().getUserInfo().mInfo.avatarbg;

									txt.user = user;

									// 直接添加到poptxtsByPage中
									if (poptxtsByPage.containsKey(pic.id)) {
										ArrayList<V3PopTxt> targetList = poptxtsByPage
												.get(pic.id);
										targetList.add(txt);
										poptxtsByPage.put(pic.id, targetList);
									} else {
										ArrayList<V3PopTxt> targetList = new ArrayList<V3PopTxt>();
										targetList.add(txt);
										poptxtsByPage.put(pic.id, targetList);
									}
									picAdapter.notifyDataSetChanged();

									poptxtInput.setText("");
								}
							} else {
								Toast.makeText(mContext, info.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onBefore(com.squareup.okhttp.Request request) {
							// The loading dialog opens here and closes in onAfter.
							LoadingDialogManager.showLoading(
									WeiDetailActivity.this, "正在发送吐槽...");
						}
					}, true);
		} catch (JSONException exception) {
			Logger.error(exception.getMessage());
		} catch (UnsupportedEncodingException exeption) {
			Logger.error(exeption.getMessage());
		}
	}

	/**
	 * 评论列表项
	 */
	class CommentRow {
		/**
		 * A flattened row. itemType 1 is a section header and 0 is a comment. commentKey picks the
		 * list in commentsByType, and position is the comment's index in that list as a string
		 * ("0" for headers).
		 */
		public final int itemType;
		public String commentKey;
		public String position;

		public CommentRow(int itemType, String commentKey, String position) {
			this.itemType = itemType;
			this.commentKey = commentKey;
			this.position = position;
		}
	}

	/**
	 * Flattens commentsByType into rows once, in the constructor, so later data changes need a new
	 * adapter, which refreshCommentList creates. For {"0": [a, b, c]} the rows are a header
	 * followed by comments "0", "1" and "2", four rows in all.
	 */
	public class CommentAdapter extends ArrayAdapter<CommentRow>
			implements PinnedSectionListView.PinnedSectionAdapter {
		private LayoutInflater inflater = null;

		public CommentAdapter(Context context) {
			// The resource ids passed to ArrayAdapter are 0 because getView inflates its own
			// layouts.
			super(context, 0, 0);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			buildItems();
		}

		public void buildItems() {
			onSectionCount(commentsByType.size());
			for (Map.Entry<String, ArrayList<V3Comment>> entry : commentsByType
					.entrySet()) {
				CommentRow section = new CommentRow(1, entry.getKey(), "0");
				// The map key is parsed as an int for onSectionAdded, so keys must be numeric
				// strings; hotCommentsKey is "0".
				onSectionAdded(section, Integer.valueOf(entry.getKey()).intValue());
				add(section);

				ArrayList<V3Comment> commentList = commentsByType.get(entry
						.getKey());
				for (int j = 0; j < commentList.size(); j++) {
					add(new CommentRow(0, entry.getKey(), String.valueOf(j)));
				}
			}
		}

		/**
		 * Empty hooks called while the rows are built; a subclass can override them to record
		 * section counts and positions.
		 */
		protected void onSectionCount(int count) {

		}

		protected void onSectionAdded(CommentRow section, int sectionPosition) {

		}

		/**
		 * A comment cell is inflated once per recycled view and keeps its child views in a
		 * CommentHolder tag. getViewTypeCount returns 2 and getItemViewType returns itemType, so
		 * the list hands comment rows only views that were comment cells, and the tag cast holds.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentHolder commentHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.movie_comment_cell,
						parent, false);

				commentHolder = new CommentHolder();
				commentHolder.avatarImage = (SimpleDraweeView) convertView
						.findViewById(R.id.user_img);
				commentHolder.sexIcon = (ImageView) convertView
						.findViewById(R.id.iv_sex);
				commentHolder.nameText = (TextView) convertView
						.findViewById(R.id.tv_username);
				commentHolder.timeText = (TextView) convertView
						.findViewById(R.id.tv_pubtime);
				commentHolder.contentText = (TextView) convertView
						.findViewById(R.id.tv_comment);
				commentHolder.replyButton = (Button) convertView
						.findViewById(R.id.btn_hf);
				commentHolder.allLayout = (LinearLayout) convertView
						.findViewById(R.id.lly_all);
				commentHolder.dingLayout = (LinearLayout) convertView
						.findViewById(R.id.lly_ding);
				commentHolder.dingText = (TextView) convertView
						.findViewById(R.id.tv_ding);
				commentHolder.floorLayout = (LinearLayout) convertView
						.findViewById(R.id.lly_floor);
				commentHolder.usernameLayout = (LinearLayout) convertView
						.findViewById(R.id.lly_username);

				convertView.setTag(commentHolder);
			} else {
				commentHolder = (CommentHolder) convertView.getTag();
			}

			final CommentRow row = getItem(position);
			if (row.itemType == 1) {
				// A header row gets a fresh section layout each time, with its title hidden, so
				// the header takes up a row without showing text.
				convertView = inflater.inflate(R.layout.section_item, parent,
						false);

				TextView sectionText = (TextView) convertView
						.findViewById(R.id.tv_sname);
				if (row.commentKey.equals(hotCommentsKey)) {
					sectionText.setText("热门评论");
				} else {
					sectionText.setText("最新评论");
				}
				sectionText.setVisibility(View.GONE);
			} else {
				// The stored index is checked against the current list, so a row built from older
				// data binds nothing instead of reading past the end.
				int index = Integer.valueOf(row.position);

				final ArrayList<V3Comment> targetList = commentsByType
						.get(row.commentKey);
				if (targetList != null) {
					if (index < targetList.size() && index != -1) {
						final V3Comment item = targetList.get(index);
						commentHolder.nameText.setText(item.user.name);
						commentHolder.timeText.setText(item.show_time);
						// handleCommentsResponse fills txtcolor with "#808080" or a "#"-prefixed
						// value, so parseColor receives a color string for parsed comments.
						if (!TextUtils.isEmpty(item.txtcolor)) {
							commentHolder.contentText.setTextColor(Color
									.parseColor(item.txtcolor));
						}
						UiUtils.setSpannableText(commentHolder.contentText,
								item.comment);
						commentHolder.dingText.setText(item.oo);
						commentHolder.contentText
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										AppUtils.openWeiComments(mContext, movieInfo);
									}
								});
						// floorLayout belongs to a recycled cell, so it is emptied before floors
						// are rebuilt; a comment with no floors ends up with an empty container.
						if (item.fArray != null) {
							if (item.fArray.size() > 0) {
								commentHolder.floorLayout.removeAllViews();
								addFloors(item, 0, commentHolder.floorLayout,
										parent, index, commentHolder);
							} else {
								commentHolder.floorLayout.removeAllViews();
							}
						} else {
							commentHolder.floorLayout.removeAllViews();
						}

						final CommentHolder holderRef = commentHolder;
						commentHolder.dingLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// An id of "0" marks a comment still under review; voting
										// or replying on it only shows a toast.
										if (item.id.equals("0")) {
											Toast.makeText(mContext, "该评论善未审核，不能操作",
													Toast.LENGTH_SHORT).show();
										} else {
											// Sends a vote with type "3" for this post. On status
											// 1 the count oo goes up by one when it is numeric.
											// The finally block shows the value either way,
											// through the holder captured at bind time.
											ServerApi.submitCommentVote(mContext,
												item.id, "3", weiId,
												new RequestCallback3() {
													@Override
													public void onAfter() {
														LoadingDialogManager
																.dismissLoading();
													}

													@Override
													public void onError(
															int error_type,
															int finalstate) {
													}

													@Override
													public void onResult(
															ResponeInfo info,
															boolean fromcache,
															final int finalstate) {
														if (info.getStatus() == 1) {
															try {
																item.oo = String
																		.valueOf(Integer
																				.valueOf(item.oo)
																				.intValue() + 1);
															} catch (NumberFormatException exception) {

															} finally {
																holderRef.dingText
																		.setText(item.oo);
															}
														} else {
															Toast.makeText(
																	mContext,
																	info.getMessage(),
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}

													@Override
													public void onBefore(
															com.squareup.okhttp.Request request) {
														LoadingDialogManager
																.showLoading(
																		(Activity) mContext,
																		"请稍候");
													}
												});
										}
									}
								});
						if (item.user.sex.equals("1")) {
							commentHolder.sexIcon
									.setImageResource(R.mipmap.sex_boy);
							commentHolder.sexIcon.setVisibility(View.VISIBLE);
						} else if (item.user.sex.equals("2")) {
							commentHolder.sexIcon
									.setImageResource(R.mipmap.sex_gril);
							commentHolder.sexIcon.setVisibility(View.VISIBLE);
						} else {
							commentHolder.sexIcon.setVisibility(View.GONE);
						}

						UiUtils.loadImageWithPlaceholder(mContext,
								commentHolder.avatarImage, item.user.avatar,
								R.mipmap.face_default, true, true);

						// The reply button reacts only to comments under review; for reviewed
						// comments the click does nothing here.
						commentHolder.replyButton.setFocusable(true);
						commentHolder.replyButton
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (item.id.equals("0")) {
											Toast.makeText(mContext,
													"该评论善未审核，不能回复",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
						commentHolder.avatarImage
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										AppUtils.openUserCenter(mContext,
												item.user.id);
									}
								});
						commentHolder.usernameLayout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										AppUtils.openUserCenter(mContext,
												item.user.id);
									}
								});
					}
				}
			}

			return convertView;
		}

		/**
		 * Two view types, matching the itemType values 0 (comment) and 1 (section header).
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).itemType;
		}

		/**
		 * True only when the argument is 1, the itemType that buildItems gives to section rows.
		 */
		@Override
		public boolean isItemViewTypePinned(int position) {
			return position == 1;
		}

		/**
		 * Builds a comment's floors recursively. Floors 0 to 4 are nested, each inside the
		 * previous floor's lly_floor container. From index 5, if fewer than three remain they are
		 * added flat in reverse order. If three or more remain and isFold is false, it shows the
		 * last floor, an expand bar and floor 5; tapping the bar sets isFold and redraws, and then
		 * all remaining floors appear in reverse. With 10 floors: 0 to 4 nested, then floor 9, the
		 * bar, floor 5.
		 */
		public void addFloors(final V3Comment comment, int index,
				LinearLayout lly, ViewGroup parent,
				final int thisCommentIndex, final CommentHolder holderRef) {
			if (index < comment.fArray.size()) {
				// 这里使用递归的方法,建立动态楼层view
				if (index < 5) { // 0,1,2,3,4 小于5,按顺序添加
					V3Floor topFloor = comment.fArray.get(index);
					View floorView = inflater.inflate(
							R.layout.cell_comment_floor_item, parent, false);

					TextView floorUsername = (TextView) floorView
							.findViewById(R.id.floor_username);
					floorUsername.setText(topFloor.funame);

					TextView floorNum = (TextView) floorView
							.findViewById(R.id.floor_num);
					floorNum.setText(String.valueOf(topFloor.fnum) + "楼");

					TextView floorComment = (TextView) floorView
							.findViewById(R.id.floor_comment);
					floorComment.setText(String.valueOf(topFloor.fusay));

					lly.addView(floorView);

					FloorClickListener listener = new FloorClickListener(
							floorView, topFloor, thisCommentIndex, holderRef);
					floorView.setOnClickListener(listener);
					LinearLayout floor1 = (LinearLayout) floorView
							.findViewById(R.id.lly_floor);
					// Recurses into this floor's own container, so each of the first five floors
					// sits inside the one before it.
					addFloors(comment, index + 1, floor1, parent,
							thisCommentIndex, holderRef);
				} else {
					// 因为>=5
					int leftSub = comment.fArray.size() - index;
					// leftSub counts the floors from index to the end; with 7 floors at index 5 it
					// is 2, so floors 6 and 5 are added in that order.
					if (leftSub < 3) {
                        int i = comment.fArray.size()-1;
						while(i >= index){
							V3Floor bottomFloor = comment.fArray.get(i);
							View floorView = inflater.inflate(
									R.layout.cell_comment_floor_item, parent,
									false);

							TextView floorUsername = (TextView) floorView
									.findViewById(R.id.floor_username);
							floorUsername.setText(bottomFloor.funame);

							TextView floorNum = (TextView) floorView
									.findViewById(R.id.floor_num);
							floorNum.setText(String.valueOf(bottomFloor.fnum)
                                    + "楼");

							TextView floorComment = (TextView) floorView
									.findViewById(R.id.floor_comment);
							floorComment.setText(String
									.valueOf(bottomFloor.fusay));

							lly.addView(floorView);
							FloorClickListener listener = new FloorClickListener(
									floorView, bottomFloor, thisCommentIndex,
									holderRef);
							floorView.setOnClickListener(listener);
							i--;
						}
					} else {
						if (comment.isFold) {
							int i = comment.fArray.size()-1;
							while(i >= index){
								V3Floor bottomFloor = comment.fArray.get(i);
								View floorView = inflater.inflate(
										R.layout.cell_comment_floor_item, parent,
										false);

								TextView floorUsername = (TextView) floorView
										.findViewById(R.id.floor_username);
								floorUsername.setText(bottomFloor.funame);

								TextView floorNum = (TextView) floorView
										.findViewById(R.id.floor_num);
								floorNum.setText(String.valueOf(bottomFloor.fnum)
                                        + "楼");

								TextView floorComment = (TextView) floorView
										.findViewById(R.id.floor_comment);
								floorComment.setText(String
										.valueOf(bottomFloor.fusay));

								lly.addView(floorView);
								FloorClickListener listener = new FloorClickListener(
										floorView, bottomFloor, thisCommentIndex,
										holderRef);
								floorView.setOnClickListener(listener);
								i--;
							}
						} else {
							V3Floor bottomFloor = comment.fArray
									.get(comment.fArray.size() - 1);
							View floorView1 = inflater.inflate(
									R.layout.cell_comment_floor_item, parent,
									false);

							TextView floorUsername = (TextView) floorView1
									.findViewById(R.id.floor_username);
							floorUsername.setText(bottomFloor.funame);

							TextView floorNum = (TextView) floorView1
									.findViewById(R.id.floor_num);
							floorNum.setText(String.valueOf(bottomFloor.fnum)
                                    + "楼");

							TextView floorComment = (TextView) floorView1
									.findViewById(R.id.floor_comment);
							floorComment.setText(String
									.valueOf(bottomFloor.fusay));

							lly.addView(floorView1);
							FloorClickListener listener = new FloorClickListener(
									floorView1, bottomFloor, thisCommentIndex,
									holderRef);
							floorView1.setOnClickListener(listener);

							// 展开全部楼层的view
							View settleUpView = inflater.inflate(
									R.layout.movie_v3comment_cell_flod, parent,
									false);
							LinearLayout settleUpLayout = (LinearLayout) settleUpView
									.findViewById(R.id.lly_fold);
							settleUpLayout
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// notifyDataSetChanged re-runs getView, which
											// re-enters addFloors and now takes the branch that
											// lists every remaining floor.
											comment.isFold = true;
											CommentAdapter.this.notifyDataSetChanged();
										}
									});
							lly.addView(settleUpView);

							V3Floor topFloor1 = comment.fArray.get(index);
							View floorView2 = inflater.inflate(
									R.layout.cell_comment_floor_item, parent,
									false);

							TextView floorUsername2 = (TextView) floorView2
									.findViewById(R.id.floor_username);
							floorUsername2.setText(topFloor1.funame);

							TextView floorNum2 = (TextView) floorView2
									.findViewById(R.id.floor_num);
							floorNum2.setText(String.valueOf(topFloor1.fnum) + "楼");

							TextView floorComment2 = (TextView) floorView2
									.findViewById(R.id.floor_comment);
							floorComment2
									.setText(String.valueOf(topFloor1.fusay));

							lly.addView(floorView2);
							FloorClickListener listener1 = new FloorClickListener(
									floorView2, topFloor1, thisCommentIndex,
									holderRef);
							floorView2.setOnClickListener(listener1);
						}
					}
				}
			}
		}

		class CommentHolder {
			public LinearLayout allLayout;
			public SimpleDraweeView avatarImage;
			public LinearLayout dingLayout;
			public LinearLayout floorLayout;
			public LinearLayout usernameLayout;
			public Button replyButton;
			public TextView dingText;
			public TextView nameText;
			public TextView timeText;
			public TextView contentText;
			public ImageView sexIcon;
		}

		/**
		 * Click handler for a floor row. It builds a V3Comment holding the floor's id, text and
		 * author name, and a click opens the full comments screen for this post.
		 */
		class FloorClickListener implements OnClickListener {
			private View floorView; // 楼层View
			private V3Comment floorComment; // 楼层评论
			private int floorIndex; // 所属评论的索引
			private CommentHolder parentHolder; // viewholder

			FloorClickListener(View view, V3Floor floor, int index,
					CommentHolder holder) {
				this.floorView = view.findViewById(R.id.lly_floor_click);
				this.floorIndex = index;
				this.parentHolder = holder;

				floorComment = new V3Comment();
				floorComment.id = floor.fid;
				floorComment.comment = floor.fusay;
				GraphMaker user = new GraphMaker();
				user.name = floor.funame;
				floorComment.user = user;
			}

			@Override
			public void onClick(View v) {
				AppUtils.openWeiComments(mContext, movieInfo);
			}
		}
	}

	/**
	 * Request code 256 is the value CommonDataComing switches on.
	 */
	public void startDataLoader() {
		dataLoader = new GraphDetailRequest(mContext, this, true, weiId);
		dataLoader.start(256);
	}

	/**
	 * Ignores results that arrive after the activity is destroyed; only code 256, the detail
	 * request, is handled.
	 */
	@Override
	public void CommonDataComing(int state, Object data) {
		if (isDestory)
			return;

		switch (state) {
		case 256:
			handleDetailResponse(data.toString());
			break;
		default:
			break;
		}
	}

	/**
	 * picList is cleared before parsing. If the JSON has no "detail" object, the exception is
	 * swallowed and movieInfo keeps its earlier value. The follow-up loads run only when movieInfo
	 * exists and has at least one page.
	 */
	public void handleDetailResponse(String result) {
		// 清空之前的数据
		picList.clear();

		try {
			JSONObject root = new JSONObject(result);
			JSONObject content = root.getJSONObject("detail");
			movieInfo = JsonUtils.getInstance().fromJson2(content.toString(),
					WMovieInfo.class);
		} catch (JSONException exception) {
		}

		if (movieInfo != null) {
			picList.addAll(movieInfo.storys);
			picAdapter.notifyDataSetChanged();
			// The list is resized to fit all its rows after the pages are set.
			UiUtils.fitListViewHeight(lv_wei);

			bindMovieInfo();

			if (picList.size() > 0) {
				// The first and last page ids bound the pop-text request. If either is not
				// numeric, the neighbouring page is used: ids "cover", "1", "2", "end" give
				// pageMin "1" and pageMax "2". Only one step is taken, and a single-page post
				// keeps its non-numeric id.
				pageMin = picList.get(0).id;
				pageMax = picList.get(picList.size() - 1).id;

				// 首尾页ID不是数字时改用相邻页
				try {
					int i = Integer.valueOf(pageMin).intValue();
				} catch (NumberFormatException exception) {
					// 换成第二个
					if (picList.size() > 1) {
						pageMin = picList.get(1).id;
					}
				}
				try {
					int i = Integer.valueOf(pageMax).intValue();
				} catch (NumberFormatException exception) {
					// 换成倒数第二个
					if (picList.size() > 1) {
						pageMax = picList.get(picList.size() - 2).id;
					}
				}

				// These requests update separate footer sections and may finish in any order.
				// loadPopTxts runs after pageMin and pageMax are settled, because its request and
				// cache key use them.
				loadPopTxts(); // 读取吐槽
				loadFollowStatus(); // 是否关注了用户
				loadSeriesList(); // 系列作品
				loadRewardUsers();
				loadCommentsFromCache(); // 评论
				loadRelateItems();
				loadWalletConfig();
			}

		}
	}

	/**
	 * Fetches up to five posts of the same series from the start (skip "0", basetime "0"); this
	 * list is not cached.
	 */
	private void loadSeriesList() {
		try {
			JSONObject params = ApiUtils.buildGmParams();
			params.put("gmcmd", "w_serialize_list");
			JSONObject gmc = new JSONObject();
			gmc.put("weiid", movieInfo.id);
			gmc.put("skip", "0");
			gmc.put("basetime", "0");
			gmc.put("limit", "5");
			params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(mContext, 256, params.toString(),
					new RequestCallback3() {
						@Override
						public void onAfter() {
						}

						@Override
						public void onError(int error_type, int finalstate) {
						}

						@Override
						public void onResult(ResponeInfo info,
								boolean fromcache, final int finalstate) {
							handleSeriesResponse(info);
						}

						@Override
						public void onBefore(com.squareup.okhttp.Request request) {
						}
					}, false);
		} catch (JSONException exception) {
			Logger.error(exception.getMessage());
		} catch (UnsupportedEncodingException exception) {
			Logger.error(exception.getMessage());
		}
	}

	/**
	 * Defaults to "0" and is replaced by the response's "total" field.
	 */
	private String totalSeasonCount = "0";

	/**
	 * Status 1 replaces seasonList with the "weis" array and shows the section with the total; a
	 * total of "12" gives "连载  (12) :". A decoding or JSON error hides the section.
	 */
	protected void handleSeriesResponse(ResponeInfo info) {
		try {
			if (info.getStatus() == 1) {
				String content = URLDecoder.decode(info.getContent(), "utf-8");
				JSONObject obj = new JSONObject(content);
				totalSeasonCount = obj.optString("total", "0");

				seasonList.clear();
				seasonList.addAll(JsonUtils.getInstance().parseListFromObject(
						obj, "weis", WMovieInfo.class));
				if (seasonList.size() > 0) {
					seasonLayout.setVisibility(View.VISIBLE);
					seasonAdapter.notifyDataSetChanged();
					seasonTotalText.setText("连载  (" + totalSeasonCount + ") :");
				} else {
					seasonLayout.setVisibility(View.GONE);
				}
			} else {
				Logger.error("state:" + info.getMessage());
			}
		} catch (JSONException exception) {
			Logger.error(exception.getMessage());
			seasonLayout.setVisibility(View.GONE);
		} catch (UnsupportedEncodingException exception) {
			Logger.error(exception.getMessage());
			seasonLayout.setVisibility(View.GONE);
		}
	}

	// 打赏人头像墙
	LinearLayout zansLayout;
	private String zanUserCount = "0";
	/**
	 * Sent as page_index in the pop-text request and included in its cache key.
	 */
	private String pageIndex = "0";
	private String pageMin = "0";
	private String pageMax = "0";
	/**
	 * Maps a page id to the pop texts shown on that page. handlePopTxtResponse rebuilds it from
	 * the server, sendPopTxt extends it locally, and bindPic reads it.
	 */
	private Map<String, ArrayList<V3PopTxt>> poptxtsByPage = new LinkedHashMap<String, ArrayList<V3PopTxt>>();
	private String limitPerPage = "5";
	private String rewardUsersKey = "pub_reward_users";
	/**
	 * Set in loadRewardUsers from rewardUsersKey, the post id, limitPerPage and
	 * rewardFunctionType; for post "28" that gives "pub_reward_users2852".
	 */
	private String rewardCacheKey = "";	// 与limitperpage挂钩
	private String rewardFunctionType = "2";

	/**
	 * Checks the cache entry named rewardUsersKey. On a miss it asks for the first five reward
	 * users of this post with function type "2". handleRewardUsersResponse saves a fresh response
	 * under rewardCacheKey.
	 */
	public void loadRewardUsers() {
		rewardCacheKey = rewardUsersKey + movieInfo.id + limitPerPage
				+ rewardFunctionType;
		String content = FileCache.readCache(rewardUsersKey);

		if (content == null) {
			try {
				JSONObject params = ApiUtils.buildGmParams();
				params.put("gmcmd", "pub_reward_users");
				JSONObject gmc = new JSONObject();
				gmc.put("function_id", movieInfo.id);
				gmc.put("function", rewardFunctionType);
				gmc.put("skip", "0");
				gmc.put("limit", "5");
				params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
				ServerApi.postJsonWithCoin(mContext, 256, params.toString(),
						new RequestCallback3() {
							@Override
							public void onAfter() {
							}

							@Override
							public void onError(int error_type, int finalstate) {
							}

							@Override
							public void onResult(ResponeInfo info,
									boolean fromcache, final int finalstate) {
								handleRewardUsersResponse(info, false);
							}

							@Override
							public void onBefore(com.squareup.okhttp.Request request) {
							}
						}, false);
			} catch (JSONException exception) {
			} catch (UnsupportedEncodingException exception) {
			}
		} else {
			ResponeInfo responeInfo = JsonUtils.getInstance().fromJson2(
					content, ResponeInfo.class);
			handleRewardUsersResponse(responeInfo, true);
		}
	}

	/**
	 * On status 1 the "users" array replaces zanUsers and the adapter is refreshed. A fresh
	 * response is cached, and a parse or decoding error deletes the cache entry. Any other status
	 * shows the server message as a long toast.
	 */
	private void handleRewardUsersResponse(ResponeInfo info,
			boolean fromCache) {
		if (info.getStatus() == 1) {
			try {
				String content = URLDecoder.decode(info.getContent(),
						"utf-8");
				JSONObject obj = new JSONObject(content);
				zanUserCount = obj.optString("usercount", "0");
				zanUsers.clear();
				Logger.error("zan"+content);
				ArrayList<ZansUserItem> zanUserItems = JsonUtils
						.getInstance().parseListFromKey(content, "users",
								ZansUserItem.class);
				zanUsers.addAll(zanUserItems);

				// 满5个时追加一个空项
				if (zanUsers.size() == 5) {
					// A full page of five users becomes six cells, the sixth drawn as the
					// default-avatar placeholder.
					zanUsers.add(null);
				}
				zanAdapter.notifyDataSetChanged();

				if (zanUsers.size() > 0) {
					zansLayout.setVisibility(View.VISIBLE);
				} else {
					zansGrid.setVisibility(View.GONE);
				}

				if (!fromCache) {
					FileCache.saveCacheAsync(
							JsonUtils.getInstance().toJson(info), rewardCacheKey);
				}
			} catch (JSONException exception) {
				FileCache.deleteCache(rewardCacheKey); // 防止脏数据污染cache
			} catch (UnsupportedEncodingException exeption) {
				FileCache.deleteCache(rewardCacheKey); // 防止脏数据污染cache
			}
		} else {
			Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The cache key joins the command name, post id, page range, baseTime, pageIndex and
	 * limitPerPage; post "28" with pages 1 to 9 gives "w_wol_poptxt2819005". On a miss it requests
	 * up to 20 pop texts for the range. Only status 1 responses are decoded and passed on.
	 */
	void loadPopTxts() {
		String key = "w_wol_poptxt" + movieInfo.id + pageMin + pageMax
				+ baseTime + pageIndex + limitPerPage;
		String content = FileCache.readCache(key);
		if (content == null) {
			try {
				JSONObject params = ApiUtils.buildGmParams();
				params.put("gmcmd", "w_vol_poptxt");
				JSONObject gmc = new JSONObject();
				gmc.put("weiid", movieInfo.id);
				gmc.put("page_min", pageMin);
				gmc.put("page_max", pageMax);
				gmc.put("page_index", pageIndex);
				gmc.put("basetime", baseTime);
				gmc.put("aid", "2");
				gmc.put("limit", "20");
				Logger.info(gmc.toString());

				params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

				ServerApi.postJsonWithCoin(mContext, 256, params.toString(),
						new RequestCallback3() {
							@Override
							public void onAfter() {
							}

							@Override
							public void onError(int error_type, int finalstate) {
							}

							@Override
							public void onResult(ResponeInfo info,
									boolean fromcache, final int finalstate) {

								try {
									if (info.getStatus() == 1) {
										String content = URLDecoder.decode(
												info.getContent(), "utf-8");
										handlePopTxtResponse(content, false);
									}
								} catch (UnsupportedEncodingException exeption) {
									AppUtils.showMessage(mContext,
											exeption.getMessage());
								}
							}

							@Override
							public void onBefore(com.squareup.okhttp.Request request) {
							}
						}, false);
			} catch (JSONException exception) {
			} catch (UnsupportedEncodingException exception) {
			}
		} else {
			handlePopTxtResponse(content, true);
		}
	}

	/**
	 * Expects a "poptxts" object that maps page ids to arrays. The map is cleared before parsing,
	 * so a missing field stops at the JSONException, keeping the pages read so far and caching
	 * nothing. Fresh results are saved under the same key loadPopTxts reads, and the page rows are
	 * rebound.
	 */
	public void handlePopTxtResponse(String result,
			boolean fromCache) {
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject dict = obj.getJSONObject("poptxts");
			poptxtsByPage.clear();
			Iterator<?> it = dict.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				JSONArray targetArray = dict.getJSONArray(key);
				ArrayList<V3PopTxt> list = new ArrayList<V3PopTxt>();
				for (int i = 0; i < targetArray.length(); i++) {
					V3PopTxt txt = new V3PopTxt();
					JSONObject subDict = targetArray.getJSONObject(i);
					txt.id = subDict.getString("id");
					txt.pid = subDict.getString("page_index");
					txt.content = subDict.getString("content");
					txt.add_time = subDict.getString("add_time");
					txt.show_time = subDict.getString("show_time");
					txt.px = subDict.getString("px");
					txt.py = subDict.getString("py");
					GraphMaker user = new GraphMaker();
					JSONObject userDict = subDict.getJSONObject("user");
					user.id = userDict.getString("id");
					user.name = userDict.getString("name");
					user.avatar = userDict.getString("avatar");
					user.sex = userDict.getString("sex");
					txt.user = user;

					list.add(txt);
				}
				poptxtsByPage.put(key, list);
			}
			if (!fromCache) {
				FileCache.saveCacheAsync(result, "w_wol_poptxt" + movieInfo.id + pageMin + pageMax + baseTime + pageIndex + limitPerPage);
			}
			picAdapter.notifyDataSetChanged();
		} catch (JSONException exception) {
			Logger.error("JSONException:" + exception.getMessage());
		}
	}

	/**
	 * On status 1 the "follow" field updates movieInfo.user.isfollow. The button is then styled
	 * from that value in either case; "0" means not followed and sets canFollow to true.
	 */
	public void loadFollowStatus() {
		ServerApi.checkFollowUser(mContext, movieInfo.user.id,
				new RequestCallback3() {
					@Override
					public void onAfter() {
					}

					@Override
					public void onError(int error_type, int finalstate) {
					}

					@Override
					public void onResult(ResponeInfo info,
							boolean fromcache, final int finalstate) {
						if (info.getStatus() == 1) {
							try {
								String content = URLDecoder.decode(
										info.getContent(), "utf-8");
								JSONObject obj = new JSONObject(content);
								movieInfo.user.isfollow = obj.getString("follow");
							} catch (UnsupportedEncodingException exception) {
							} catch (JSONException exception) {
							}
						}
						if (movieInfo.user.isfollow.equals("0")) {
							followButton.setText("加关注");
							followButton.setTextColor(Color
									.parseColor("#40caff"));
							followButton
									.setBackgroundResource(R.drawable.btn_blue_corners);
							canFollow = true;
						} else {
							followButton.setText("已关注");
							followButton.setTextColor(Color
									.parseColor("#aaaaaa"));
							followButton
									.setBackgroundResource(R.drawable.btn_gray_corners);
							canFollow = false;
						}
					}

					@Override
					public void onBefore(com.squareup.okhttp.Request request) {
					}
				});
	}

	private String commentsCommand = "w_comments_get";
	private String loadType = "2";
	/**
	 * "0" means the first page: handleCommentsResponse then clears commentsByType, and
	 * refreshCommentList builds a new adapter.
	 */
	private String baseTime = "0";
	/**
	 * Set in loadCommentsFromCache from the command, loadType, baseTime and post id, such as
	 * "w_comments_get2028" for post "28"; fresh responses are saved under it.
	 */
	private String commentsCacheKey = "0";
	/**
	 * Passed to FileCache.loadCache, and set once, to the first key computed, while it is still
	 * empty.
	 */
	private String lastCommentsCacheKey = "";

	private Map<String, ArrayList<V3Comment>> commentsByType = new LinkedHashMap<String, ArrayList<V3Comment>>();
	/**
	 * Also compared in CommentAdapter.getView to choose the hot-comments section title.
	 */
	private String hotCommentsKey = "0";	// 热门评论的key

	/**
	 * Flipped by the change button's animation and read by the random, preset and confirm buttons;
	 * it is not reset when the dialog reopens.
	 */
	private boolean isCoinMode = false; // false-红包 true-金币

	@Override
	@OnClick({2131755280, 2131755490, 2131755488, 2131755489, 2131755565})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_face:
			AppUtils.openUserCenter(mContext, movieInfo.user.id);
			break;
		case R.id.tv_reward:
			showRewardDialog();
			break;
		// 查看评论
		case R.id.btn_more:
		// The "more comments" button, the comment icon and the comment area all open the comments
		// screen once the detail has loaded.
		case R.id.iv_comment:
		case R.id.lly_comment:
			if (movieInfo != null) {
				AppUtils.openWeiComments(mContext, movieInfo);
			} else {
				Toast.makeText(mContext, "未获取到ID，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.lly_season_more:
			Intent season = new Intent(WeiDetailActivity.this,
                    WeiSeasonActivity.class);
			season.putExtra("sid", movieInfo.id);
			startActivity(season);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// 点击爱心
		case R.id.iv_like:
			// Needs the detail and a network. A post not yet liked goes straight to
			// likeMovie(false), which skips the loading dialog. A liked post goes to toggleLike,
			// which then takes its unlike branch.
			if (movieInfo == null) {
				AppUtils.showMessage(mContext, "该微图解还在审核中...");
				return;
			}

			if (!NetworkTools.isNetworkAvailable(mContext)) {
				AppUtils.showMessage(mContext, "Sorry,你不在服务区哦 ");
				return;
			}

			if (movieInfo != null && !movieInfo.isLove) {
				likeMovie(false);
			} else {
				toggleLike();
			}
			break;
		// 分享
		case R.id.iv_share:
			if (movieInfo == null) {
				AppUtils.showMessage(mContext, "该微图解还在审核中...");
				return;
			}
			shareMovie();
			break;
		// 点击评论
		case R.id.tv_comment:
		case R.id.tv_sendcomment:
			showCommentDialog(v, "");
			break;
		// The builder is reused across taps, and the reasons list is set again each time. The
		// server receives which + 1, so the four reasons map to "1" through "4"; picking the third
		// sends "3".
		case R.id.tv_alert:
			if (movieInfo != null) {
				if (reportDialogBuilder == null) {
					reportDialogBuilder = new AlertDialog.Builder(mContext);
				}
				reportDialogBuilder.setTitle("举报原因:");
				reportDialogBuilder.setItems(reportReasons,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ServerApi.reportAlert(mContext, "3",
										movieInfo.id, "INFO", movieInfo.id,
										String.valueOf(which + 1),
										new RequestCallback3() {
											@Override
											public void onAfter() {
												LoadingDialogManager
														.dismissLoading();
											}

											@Override
											public void onError(int error_type,
													int finalstate) {
												Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onResult(
													ResponeInfo info,
													boolean fromcache,
													final int finalstate) {
												if (info.getStatus() == 1) {
													Toast.makeText(
															mContext,
															"代表月亮举报你(你完了)...",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															mContext,
															info.getMessage(),
															Toast.LENGTH_SHORT)
															.show();
												}
											}

											@Override
											public void onBefore(
													com.squareup.okhttp.Request request) {
												LoadingDialogManager
														.showLoading(
																WeiDetailActivity.this,
																"正在举报给ZF...");
											}
										});
							}
						});

				reportDialogBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (reportDialog.isShowing()) {
									reportDialog.dismiss();
								}
							}
						});
				// show() returns the dialog that the negative button dismisses.
				reportDialog = reportDialogBuilder.show();
				reportDialog.setCanceledOnTouchOutside(true);
			} else {
				Toast.makeText(mContext, "未获取到ID，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// canFollow tells followMaker whether to follow or unfollow. Status 1 and 2 both count as
		// success and flip the button; only a new follow shows the success toast.
		case R.id.btn_isfollow:
			ServerApi.followMaker(mContext, movieInfo.user, canFollow,
					new RequestCallback3() {
						@Override
						public void onAfter() {
							LoadingDialogManager.dismissLoading();
						}

						@Override
						public void onError(int error_type, int finalstate) {
							LoadingDialogManager.dismissLoading();
						}

						@Override
						public void onResult(ResponeInfo info,
								boolean fromcache, final int finalstate) {
							LoadingDialogManager.dismissLoading();
							if (info.getStatus() == 1 || info.getStatus() == 2) {
								if (!canFollow) {
									followButton.setText("加关注");
									followButton.setTextColor(Color
											.parseColor("#40caff"));
									followButton
											.setBackgroundResource(R.drawable.btn_blue_corners);
									canFollow = true;
								} else {
									followButton.setText("已关注");
									followButton.setTextColor(Color
											.parseColor("#aaaaaa"));
									followButton
											.setBackgroundResource(R.drawable.btn_gray_corners);
									canFollow = false;
									Toast.makeText(mContext, "关注成功",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mContext, info.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onBefore(com.squareup.okhttp.Request request) {
							LoadingDialogManager.showLoading(
									(Activity) mContext, "请求数据中...");
						}
					});
			break;
		case R.id.rl_ranking:
			Intent intent = new Intent(mContext, WeiLikeUserActivity.class);
			intent.putExtra("wmi", movieInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog's views are looked up once; texts, images and listeners are reset on each open
	 * from the current movieInfo and rewardText.
	 */
	private void showRewardDialog() {
		if (rewardDialog == null) {
			rewardDialog = new CenterDialog(mContext);
			rewardDialogView =  LayoutInflater.from(mContext).inflate(R.layout.dialog_newreward, null);
			rewardDialog.setContentView(rewardDialogView);
			rewardChangeButton = (ImageView) rewardDialogView.findViewById(R.id.iv_chargechange);
			rewardMovieImage = (ImageView) rewardDialogView.findViewById(R.id.iv_moviepic);
			rewardTypeIcon = (ImageView) rewardDialogView.findViewById(R.id.iv_type);
			rewardCharge1 = (ImageView) rewardDialogView.findViewById(R.id.iv_charge_one);
			rewardCharge2 = (ImageView) rewardDialogView.findViewById(R.id.iv_charge_two);
			rewardCharge3 = (ImageView) rewardDialogView.findViewById(R.id.iv_charge_three);
			rewardOkButton = (ImageView) rewardDialogView.findViewById(R.id.iv_ok);
			rewardMovieName = (TextView) rewardDialogView.findViewById(R.id.tv_moviename);
			rewardAuthorName = (TextView) rewardDialogView.findViewById(R.id.tv_authorname);
			rewardNotice = (TextView) rewardDialogView.findViewById(R.id.tv_usernotice);
			rewardRandomButton = (TextView) rewardDialogView.findViewById(R.id.tv_random);
			rewardMoneyInput = (EditText) rewardDialogView.findViewById(R.id.et_money);
			rewardUserAvatar = (CircleImageView) rewardDialogView.findViewById(R.id.user_img);
			rewardCoinText = (TextView) rewardDialogView.findViewById(R.id.tv_mycoin); //余额,只有在金币打赏有效
		}
		Glide.with(mContext).load(movieInfo.pic).into(rewardMovieImage);
		Glide.with(mContext).load(movieInfo.user.avatar).into(rewardUserAvatar);
		rewardMovieName.setText("【"+movieInfo.title+"】");
		rewardAuthorName.setText(movieInfo.user.name);
		rewardNotice.setText(rewardText);

		rewardRandomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// randomOneTo's result is used as a 1-based index, hence the -1; the table must
				// already be filled by handleWalletConfig.
				if(isCoinMode) {
					int position = AppUtils.randomOneTo(goldRandomValues.length);
					rewardMoneyInput.setText(goldRandomValues[position-1]);
				}else {
					int position = AppUtils.randomOneTo(bonusRandomValues.length);
					rewardMoneyInput.setText(bonusRandomValues[position-1]);
				}
			}
		});
		// The presets are gold 66, 233 and 666, and cash 1.80, 5.20 and 6.66, matching the icons
		// updateRewardMode sets.
		rewardCharge1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCoinMode) {
					rewardMoneyInput.setText("66");
				}else {
					rewardMoneyInput.setText("1.80");
				}
			}
		});
		rewardCharge2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCoinMode) {
					rewardMoneyInput.setText("233");
				}else {
					rewardMoneyInput.setText("5.20");
				}
			}
		});
		rewardCharge3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCoinMode) {
					rewardMoneyInput.setText("666");
				}else {
					rewardMoneyInput.setText("6.66");
				}
			}
		});
		// The checks run in order: empty input, network, number format, then login. Gold mode pays
		// directly through rewardWithGold. Cash mode needs isBonusFun and rewardOpen both "true"
		// before it opens PayActivity with the amount. Once the number check passes, the dialog
		// closes whichever branch runs; "abc" fails that check and leaves the dialog open.
		rewardOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(rewardMoneyInput.getText().toString())) {
					AppUtils.showMessage(mContext, "您还没有输入金额啦！");
				}else if(!NetworkTools.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
				}else {
					try {
						Float.valueOf(rewardMoneyInput.getText().toString()).floatValue();
					} catch (NumberFormatException exception) {
						AppUtils.showMessage(mContext, "您要打赏的红包不合法哦！");
						return;
					}
					if(ApiUtils.hasSnsBinding()) {
						if(isCoinMode) {
							rewardWithGold(rewardMoneyInput.getText().toString().trim());
						}else {
							if (isBonusFun.equals("true")) {
								if (rewardOpen.equals("true")) {
									Bundle bundle = new Bundle();
									bundle.putString("type", "WPAY");
									bundle.putString("typeid", movieInfo.id);
									bundle.putString("mname", movieInfo.title);
									bundle.putString("mnum", rewardMoneyInput.getText().toString());
									AppUtils.startActivityWithAnim(mContext, PayActivity.class,
											bundle, R.anim.push_left_in, 0, false);
								} else {
									AppUtils.showMessage(mContext, "作者关闭了红包打赏");
								}
							} else {
								AppUtils.showMessage(mContext, "作者暂未开通红包打赏");
							}
						}
					}else {
						UiUtils.openLogin((Activity) mContext, "登录用户才能打赏");
					}
					if (rewardDialog != null && rewardDialog.isShowing()) {
						rewardDialog.dismiss();
					}
				}
			}
		});
		rewardChangeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slides the dialog 800 px left and back while fading to 40% over 600 ms. The mode
				// flips when the animation starts; the input is cleared and the icons are swapped
				// 300 ms later, about when the dialog is furthest out.
				float cur = rewardDialogView.getTranslationX();

				AnimatorSet set = new AnimatorSet();
				ObjectAnimator animator = ObjectAnimator.ofFloat(rewardDialogView, "translationX",
						cur,-800,cur);
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(rewardDialogView, "alpha",
                        1,0.4f,1);
				set.play(animator).with(animator1);
				set.setDuration(600);
				set.setInterpolator(new AccelerateDecelerateInterpolator());
				set.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if(isCoinMode) {
							isCoinMode = false;
						}else {
							isCoinMode = true;
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								rewardMoneyInput.setText("");
								updateRewardMode();
							}
						},300);
					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				set.start();
			}
		});
		rewardDialog.show();
		rewardDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Gold mode shows the user's remaining gold; cash mode keeps that text's space but hides it.
	 */
	private void updateRewardMode() {
		if(isCoinMode) {
			rewardTypeIcon.setImageResource(R.mipmap.coin_icon);
			rewardCharge1.setImageResource(R.mipmap.coin_66);
			rewardCharge2.setImageResource(R.mipmap.coin_233);
			rewardCharge3.setImageResource(R.mipmap.coin_666);
			rewardChangeButton.setImageResource(R.mipmap.coin_change);
			rewardCoinText.setVisibility(View.VISIBLE);
			rewardCoinText.setText("剩余"+WzmApplication.getInstance().getUserInfo().mInfo.gold + "金币");
			rewardOkButton.setImageResource(R.mipmap.blue_charge);
		}else {
			rewardTypeIcon.setImageResource(R.mipmap.money_icon);
			rewardCharge1.setImageResource(R.mipmap.money_18);
			rewardCharge2.setImageResource(R.mipmap.money_52);
			rewardCharge3.setImageResource(R.mipmap.money_66);
			rewardChangeButton.setImageResource(R.mipmap.money_change);
			rewardCoinText.setVisibility(View.INVISIBLE);
			rewardOkButton.setImageResource(R.mipmap.red_charge);
		}
	}

	/**
	 * An empty amount returns silently. Otherwise it must parse as an int between 1 and the user's
	 * gold balance: with 100 gold, "66" is sent, "233" is out of range, and "1.5" passes the
	 * dialog's float check but fails here. On success the balance is replaced by the server's
	 * rest_gold.
	 */
	public void rewardWithGold(String moneyOfCount) {
		if (!TextUtils.isEmpty(moneyOfCount)) {
			int variable;
			try {
				variable = Integer.parseInt(moneyOfCount);
			} catch (NumberFormatException exeption) {
				Toast.makeText(mContext, "你输的数字不合法", Toast.LENGTH_SHORT).show();
				return;
			}

			if (variable <= Integer.parseInt(WzmApplication.getInstance().getUserInfo().mInfo.gold) && variable > 0) {
				try {
					JSONObject params = ApiUtils.buildGmParams();
					params.put("gmcmd", "pmt_gold_pay");
					JSONObject gmc = new JSONObject();
					gmc.put("pay_fun_type", "wei");
					gmc.put("pay_fun_id", movieInfo.id);
					gmc.put("pay_gold", moneyOfCount);
					params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

					ServerApi.postJsonWithCoin(mContext, 256, params.toString(),
							new RequestCallback3() {
								@Override
								public void onAfter() {
								}

								@Override
								public void onError(int error_type,
										int finalstate) {
									Toast.makeText(mContext, "打赏失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onResult(ResponeInfo info,
										boolean fromcache, final int finalstate) {
									if (info.getStatus() == 1) {
										Toast.makeText(mContext,
												"打赏成功...", Toast.LENGTH_SHORT).show();

										try {
											String content = URLDecoder.decode(
													info.getContent(), "utf-8");
											JSONObject payresponse = new JSONObject(content);
											// 修改金币
											WzmApplication
													.getInstance()
													.getUserInfo().mInfo.gold =
													payresponse.getString("rest_gold");
										} catch (JSONException exception) {
											Logger.error("JSONException:"
													+ exception.getMessage());
										} catch (UnsupportedEncodingException exeption) {
											Logger.error("JSONException:"
													+ exeption.getMessage());
										}
									} else {
										Toast.makeText(mContext,
												info.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onBefore(com.squareup.okhttp.Request request) {
								}
							}, false);
				} catch (JSONException exception) {
					Logger.error(exception.getMessage());
				} catch (UnsupportedEncodingException exception) {
					Logger.error(exception.getMessage());
				}
			} else {
				Toast.makeText(mContext, "金额超出范围啦!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * For a liked post it cancels the like. Status 1 lowers the count by one, removes the local
	 * love record and resets the icon; status 2 does the same without touching the count. A post
	 * that is not liked is liked instead, with the loading dialog shown.
	 */
	private void toggleLike() {
		if (movieInfo.isLove) {
			// 用户喜欢了,点击代表取消喜欢
			ServerApi.cancelDingItem(mContext, "3", movieInfo.id,
					new RequestCallback3() {
						@Override
						public void onAfter() {
						}

						@Override
						public void onError(int error_type, int finalstate) {
							LoadingDialogManager.dismissLoading();
						}

						@Override
						public void onResult(ResponeInfo info,
								boolean fromcache, final int finalstate) {
							LoadingDialogManager.dismissLoading();
							int status = info.getStatus();
							if (status == 1) {
								try {
									movieInfo.readdata.ding = String
											.valueOf(Integer.valueOf(
													movieInfo.readdata.ding)
													.intValue() - 1);
								} catch (NumberFormatException exception) {
								}
								MovieDatabase.getInstance(mContext)
										.removeLove(movieInfo.id, "3");
								iv_like.setImageResource(R.mipmap.comment_zan);
								mZanNum.setText("" + Integer.valueOf(movieInfo.readdata.ding));
								movieInfo.isLove = false;
								Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT)
										.show();
							} else if (status == 2) {
								MovieDatabase.getInstance(mContext)
										.removeLove(movieInfo.id, "3");
								iv_like.setImageResource(R.mipmap.comment_zan);
								movieInfo.isLove = false;
								Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(mContext, info.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onBefore(com.squareup.okhttp.Request request) {
							LoadingDialogManager.showLoading(
									WeiDetailActivity.this,
									"数据发送中...");
						}
					});
		} else {
			likeMovie(true);
		}
	}

	private AlertDialog loginDialog = null;
	private String[] reportReasons = { "广告", "欺诈", "色情", "其它(反动，暴力...)" };
	private AlertDialog reportDialog = null;
	private AlertDialog.Builder reportDialogBuilder = null;
	private CenterDialog rewardDialog = null;

	/**
	 * Status 1 raises the count by one, and the finally block records the like locally and updates
	 * the icon even when the count is not numeric. Status 2 marks the post liked without changing
	 * the count. hasLoading decides whether the loading dialog is shown.
	 */
	public void likeMovie(final boolean hasLoading) {
		// 用户点赞
		ServerApi.dingItem(mContext, "3", movieInfo.id,
				new RequestCallback3() {
					@Override
					public void onAfter() {
					}

					@Override
					public void onError(int error_type, int finalstate) {
						LoadingDialogManager.dismissLoading();
					}

					@Override
					public void onResult(ResponeInfo info,
							boolean fromcache, final int finalstate) {
						LoadingDialogManager.dismissLoading();
						int status = info.getStatus();
						if (status == 1) {
							try {
								movieInfo.readdata.ding = String.valueOf(Integer
										.valueOf(movieInfo.readdata.ding)
										.intValue() + 1);
							} catch (NumberFormatException exception) {
							} finally {
								MovieDatabase.getInstance(mContext)
										.addLove(movieInfo.id, "3");
								iv_like.setImageResource(R.mipmap.comment_zaned);
								mZanNum.setText("" + Integer.valueOf(movieInfo.readdata.ding));
								movieInfo.isLove = true;
							}
						} else if (status == 2) {
							MovieDatabase.getInstance(mContext)
									.addLove(movieInfo.id, "3");
							iv_like.setImageResource(R.mipmap.comment_zaned);
							movieInfo.isLove = true;
						} else {
							Toast.makeText(mContext, info.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onBefore(com.squareup.okhttp.Request request) {
						if (hasLoading) {
							LoadingDialogManager.showLoading(
									WeiDetailActivity.this,
									"数据发送中...");
						}
					}
				});
	}

	/**
	 * Shares the intro, the cover and a web link built from movieInfo.orkey; after a successful
	 * share, the platform name is reported to the server with type 5.
	 */
	private void shareMovie() {
		if (movieInfo == null) {
			AppUtils.showMessage(mContext, "暂时不能分享");
		} else {
			String sdesc = movieInfo.intro;
			String swebUrl = "http://web.share.example/home/app/loadwei_see.php?k=" + movieInfo.orkey;
			String stitle = movieInfo.title;
			ShareDialogHelper.getInstance().show(this,sdesc,movieInfo.pic,swebUrl,stitle, shareTag, new UMShareListener() {
				@Override
				public void onResult(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
					ServerApi.reportShareSuccess(mContext, 5, movieInfo.id,
							shareMedia.toString(), "");
				}

				@Override
				public void onError(com.umeng.socialize.bean.SHARE_MEDIA shareMedia, Throwable throwable) {

				}

				@Override
				public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {

				}
			});
		}
	}

	/**
	 * 评论对话框
	 */
	private Dialog commentDialog = null;

	private String replyUserId = "0";
	private ImageView commentSendButton = null;
	private TextView commentHintText = null;
	private String replyCommentId = "0";

	private ArrayList<sj.keyboard.data.EmoticonEntity> emojiList = new ArrayList<sj.keyboard.data.EmoticonEntity>();
	private RecyclerView emojiRecycler;
	private com.obrefen.library.adapter.recyleview.CommonAdapter<sj.keyboard.data.EmoticonEntity> emojiAdapter = null;

	private TextView commentLengthText = null;
	private EmoticonsEditText commentEditText = null;
	private TextWatcher commentEditTextWatcher = null;
	private ImageView commentBackButton = null;
	private TextView replyToText = null; // 回复对象

	/**
	 * The dialog and its emoji strip are built once; the back and send listeners, the text watcher
	 * and the reply label are reset on each open. moreInfo, when not blank, is shown as the reply
	 * target.
	 */
	private void showCommentDialog(View v, final String moreInfo) {
		if (commentDialog == null) {
			commentDialog = new Dialog(mContext, R.style.CommentsDialog);
			commentDialog.setContentView(R.layout.dialog_comment);
			commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			commentEditText = (EmoticonsEditText) commentDialog.findViewById(R.id.dialog_et_content);
			EmoticonEditorSetup.setupEditor(commentEditText);
			emojiRecycler = (RecyclerView) commentDialog.findViewById(R.id.ry_emoji);
			LinearLayoutManager llm = new LinearLayoutManager(mContext);
			llm.setOrientation(LinearLayoutManager.HORIZONTAL); // 横向表情列表
			emojiRecycler.setLayoutManager(llm);
			emojiList.clear();
			// The field is reassigned to the parsed list, and the adapter and click handler built
			// after it both use the new list.
			emojiList = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
			emojiRecycler.setAdapter(emojiAdapter = new com.obrefen.library.adapter.recyleview.CommonAdapter<sj.keyboard.data.EmoticonEntity>(mContext, R.layout.item_emoji, emojiList) {
				@Override
				protected void convert(com.obrefen.library.adapter.recyleview.ViewHolder viewHolder, sj.keyboard.data.EmoticonEntity item, int position) {
					bindEmoji(viewHolder, item, position);
				}

				protected void bindEmoji(com.obrefen.library.adapter.recyleview.ViewHolder viewHolder, sj.keyboard.data.EmoticonEntity item, int position) {
					SimpleDraweeView faceImg = (SimpleDraweeView) viewHolder.getView(R.id.iv_emoji);
					faceImg.setImageURI(Uri.parse(item.getIconUri().replace("assets://", "asset:///")));
				}
			});

			emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
					UiUtils.insertEmoticon(emojiList.get(position), commentEditText);
				}

				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
					return false;
				}
			});
		}

		commentBackButton = (ImageView) commentDialog.findViewById(R.id.dialog_iv_back);
		commentBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentDialog != null && commentDialog.isShowing()) {
					commentDialog.dismiss();
				}
			}
		});
		commentSendButton = (ImageView) commentDialog.findViewById(R.id.dialog_iv_send);
		commentSendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});

		commentEditText.setFocusable(true);
		commentEditText.setFocusableInTouchMode(true);
		commentEditText.requestFocus();
		commentEditText.removeTextChangedListener(commentEditTextWatcher);
		// The watcher reads commentLengthText when the text changes, by which time the lookup
		// below has assigned it. It enables send only for non-blank text and shows the remaining
		// count, in red once it is negative.
		commentEditText.addTextChangedListener(commentEditTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String string = commentEditText.getText().toString().trim();
				int sLength = string.length();

				if (sLength != 0) {
					commentSendButton.setEnabled(true);
				} else {
					commentSendButton.setEnabled(false);
				}

				int dLength = AppConstants.COMMENT_MAX_LENGTH - sLength;
				if (dLength < 0) {
					commentLengthText.setTextColor(Color.RED);
				} else {
					commentLengthText.setTextColor(Color.parseColor("#90000000"));
				}
				commentLengthText.setText(String.valueOf(dLength));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Sets the send button's state from any text left over from an earlier open.
		if (commentEditText.getText().toString().trim().length() == 0) {
			commentSendButton.setEnabled(false);
		} else {
			commentSendButton.setEnabled(true);
		}

		commentLengthText = (TextView) commentDialog.findViewById(R.id.dialog_tv_strlen);
		replyToText = (TextView) commentDialog.findViewById(R.id.dialog_tv_huifu);
		if (moreInfo.trim().length() > 0) {
			replyToText.setVisibility(View.VISIBLE);
			replyToText.setText("回复:"+ Html.fromHtml(moreInfo));
		} else {
			replyToText.setText("");
			replyToText.setVisibility(View.GONE);
		}

		if (commentDialog != null && !commentDialog.isShowing()) {
			commentDialog.show();
		}
	}

	/**
	 * Posts the comment with the current reply ids ("0" by default) and is_get_comments "0".
	 * isCommentSending is cleared when the request ends. On status 1 the input is cleared, and the
	 * dialog closes whatever the status.
	 */
	public void postComment(String comment) {
		try {
			JSONObject params = ApiUtils.buildGmParams();
			params.put("gmcmd", "w_send_comment");
			JSONObject gmc = new JSONObject();
			gmc.put("weiid", movieInfo.id);
			gmc.put("comment", comment);
			gmc.put("reply_user_id", replyUserId);
			gmc.put("reply_comment_id", replyCommentId);
			gmc.put("is_get_comments", "0");
			params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(mContext, 256, params.toString(),
					new RequestCallback3() {
						@Override
						public void onAfter() {
							isCommentSending = false;
						}

						@Override
						public void onError(int error_type, int finalstate) {
						}

						@Override
						public void onResult(ResponeInfo info,
								boolean fromcache, final int finalstate) {
							if (info.getStatus() == 1) {
								isCommentSending = false;
								commentEditText.setText("");
								Toast.makeText(mContext, "评论成功,正在审核中", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, info.getMessage(),
										Toast.LENGTH_SHORT).show();
							}

							if (commentDialog != null
									&& commentDialog.isShowing()) {
								commentDialog.dismiss();
							}
						}

						@Override
						public void onBefore(com.squareup.okhttp.Request request) {
						}
					}, true);
		} catch (JSONException exception) {
			Logger.error(exception.getMessage());
		} catch (UnsupportedEncodingException exception) {
			Logger.error(exception.getMessage());
		}
	}

	/**
	 * Reads the comment cache off the main thread and posts the result to messageHandler: what 3
	 * means no cache and triggers a network request, and what 4 carries the cached text.
	 * FileCache.loadCache may also call requestComments through its onComplete callback.
	 */
	public void loadCommentsFromCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();

				commentsCacheKey = commentsCommand + loadType + baseTime + movieInfo.id;
				String content = FileCache.loadCache(commentsCacheKey,
						new SimpleCallback() {
							@Override
							public void onComplete() {
								requestComments();
							}
						}, lastCommentsCacheKey);

				if (TextUtils.isEmpty(lastCommentsCacheKey)) {
					lastCommentsCacheKey = commentsCacheKey;
				}
				// 没有缓存,直接拉取
				if (content == null) {
					message.what = 3;
				} else {
					message.what = 4;
					Bundle bundle = new Bundle();
					bundle.putString("cache", content);
					message.setData(bundle);
				}

				messageHandler.sendMessage(message);
			}

		}).start();
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage and the UI updates it
	 * makes run there.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch(message.what) {
				case 3:
					requestComments();
					break;
				case 4:
					Bundle bundle = message.getData();
					String content = bundle.getString("cache");
					ResponeInfo responeInfo = JsonUtils.getInstance().fromJson2(content, ResponeInfo.class);
					handleCommentsResponse(responeInfo, true);
					break;
				default:
					break;
			}
			super.handleMessage(message);
		}
	};

	/**
	 * Requests up to ten comments for the current loadType and baseTime, and passes the callback's
	 * fromcache flag to the handler.
	 */
	public void requestComments() {
		try {
			JSONObject params = ApiUtils.buildGmParams();
			params.put("gmcmd", commentsCommand);
			JSONObject gmc = new JSONObject();
			gmc.put("weiid", movieInfo.id);
			gmc.put("limit", "10");
			gmc.put("load", loadType);
			gmc.put("basetime", baseTime);
			params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

			ServerApi.postJsonWithCoin(mContext, 256, params.toString(),
					new RequestCallback3() {
						@Override
						public void onAfter() {
						}

						@Override
						public void onError(int error_type, int finalstate) {
						}

						@Override
						public void onResult(ResponeInfo info,
								boolean fromcache, final int finalstate) {
							handleCommentsResponse(info, fromcache);
						}

						@Override
						public void onBefore(com.squareup.okhttp.Request request) {
						}
					}, false);
		} catch (JSONException exception) {
		} catch (UnsupportedEncodingException exception) {
		}
	}

	/**
	 * On status 1 a first page clears commentsByType, comments_total updates
	 * movieInfo.commentcount, and "hot_comments" is parsed into V3Comment objects under
	 * hotCommentsKey. Then the count label and the "more" button are set, a fresh response is
	 * cached, and the list is rebuilt. Status 2 shows the server message.
	 */
	private void handleCommentsResponse(ResponeInfo info,
			boolean fromCache) {
		try {
			if (info.getStatus() == 1) {

				if (baseTime.equals("0")) {
					commentsByType.clear();
				}

				String content = URLDecoder.decode(info.getContent(), "utf-8");

				Logger.info(content);
				
				JSONObject rObject = new JSONObject(content);
				movieInfo.commentcount = rObject.optString("comments_total",
						movieInfo.commentcount);
				if (rObject.has("hot_comments")) { // 热门评论

					ArrayList<V3Comment> hotDataList = new ArrayList<V3Comment>();
					JSONArray hotCommentArray = rObject.getJSONArray("hot_comments");
					for (int i = 0; i < hotCommentArray.length(); i++) {
						V3Comment comment = new V3Comment();
						JSONObject viewObject = hotCommentArray.getJSONObject(i);
						comment.id = viewObject.getString("id");
						comment.comment = viewObject.getString("txtcontent");
						comment.txtcolor = viewObject.getString("txtcolor");
						// txtcolor is normalised for parseColor: "" becomes "#808080" and "ff0000"
						// becomes "#ff0000".
						if(TextUtils.isEmpty(comment.txtcolor)) {
							comment.txtcolor = "#808080";
						}else {
							comment.txtcolor = "#"+comment.txtcolor;
							Logger.info("----"+comment.txtcolor);
						}
						comment.oo = viewObject.getString("oo");
						comment.xx = viewObject.getString("xx");
						comment.alert = viewObject.getString("alert");
						comment.add_time = viewObject.getString("addtime");
						comment.show_time = viewObject.getString("showtime");
						comment.usersorce = viewObject.optString("userscore","0");
						JSONObject userObject = viewObject.getJSONObject("user");
						GraphMaker user = new GraphMaker();
						user.id = userObject.getString("id");
						user.name = userObject.getString("name");
						user.avatar = userObject.getString("avatar");
						user.sex = userObject.getString("sex");
						user.works = userObject.getString("works");
						user.belike = userObject.getString("belike");
						comment.user = user;

						// Floors are attached only when the array is non-empty, and fArray is left
						// as it was otherwise; CommentAdapter treats null and empty alike.
						if (viewObject.has("floors")) {
							JSONArray floorArray = viewObject.getJSONArray("floors");
							if (floorArray.length() > 0) {
								ArrayList<V3Floor> floors = new ArrayList<V3Floor>();
								for (int j = 0; j < floorArray.length(); j++) {
									V3Floor floor = new V3Floor();
									JSONObject floorObject = floorArray.getJSONObject(j);
									floor.fid = floorObject.getString("floor_id");
									floor.fuid = floorObject.getString("floor_userid");
									floor.fnum = floorObject.getInt("floor_num");
									floor.funame = floorObject.getString("floor_user_name");
									floor.fusay = floorObject.getString("floor_user_say");
									floors.add(floor);
								}
								comment.fArray = floors;
							}
						}
						hotDataList.add(comment);
					}
					commentsByType.put(hotCommentsKey, hotDataList);
				}
				
				commentCountText.setText("评论 (" + movieInfo.commentcount + ") :");

				// With no comments, or an empty hot list, the button shows a sofa line and has no
				// listener. Otherwise it names the total and opens the comments screen through the
				// btn_more case in onClick.
				if (commentsByType.size() == 0) {
					moreCommentsButton.setText("不要因为我是沙发而怜惜我");
					moreCommentsButton.setOnClickListener(null);
				} else {
					if (commentsByType.get(hotCommentsKey).size() == 0) {
						moreCommentsButton.setText("不要因为我是沙发而怜惜我 (○'◡'○)丿");
						moreCommentsButton.setOnClickListener(null);
					} else {
						moreCommentsButton.setText("点击查看全部"
								+ movieInfo.commentcount + "条评论");
						moreCommentsButton.setOnClickListener(this);
					}
				}

				// 保存缓存
				if (!fromCache) {
					FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(info), commentsCacheKey);
				}
				refreshCommentList();
			} else if (info.getStatus() == 2) {
				Toast.makeText(mContext, info.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Logger.error("state:" + info.getMessage());
			}
		} catch (JSONException exception) {
			Logger.error("JSONException:" + exception.getMessage());
		} catch (UnsupportedEncodingException exeption) {
			Logger.error("UnsupportedEncodingException:" + exeption.getMessage());
		}
	}

	/**
	 * A first page needs a new adapter because CommentAdapter builds its rows only in its
	 * constructor; otherwise the existing adapter is notified.
	 */
	public void refreshCommentList() {
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(mContext);
			topCommentsList.setAdapter(commentAdapter);
		} else {
			if (baseTime.equals("0")) {
				commentAdapter = new CommentAdapter(mContext);
				topCommentsList.setAdapter(commentAdapter);
			} else {
				commentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 发送评论
	 */
	public void sendComment() {
		// Rejects empty text and text over COMMENT_MAX_LENGTH after trimming, and refuses a second
		// send while isCommentSending is set.
		final String comment = commentEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(comment)) {
			final int len = comment.length();
			if (len <= AppConstants.COMMENT_MAX_LENGTH) {
				if (len != 0) {
					if (!isCommentSending) {
						isCommentSending = true;
						postComment(comment);
					} else {
						Toast.makeText(mContext, "你发的太快了，请稍等",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "你还没写评论呢", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(
                        mContext,
                        "你的评论太多了,超过了"
                                + AppConstants.COMMENT_MAX_LENGTH + "字限制",
                        Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "你还没写评论呢", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the header and footer from movieInfo; the like state comes from the local
	 * MovieDatabase rather than the server.
	 */
	public void bindMovieInfo() {
		if (movieInfo != null) {
			titleText.setText(movieInfo.title);
			subtitleText.setText(movieInfo.intro);
			pubTimeText.setText(movieInfo.showtime);
			usernameText.setText(movieInfo.user.name);
			userInfoText.setText(movieInfo.user.works + " 部作品       "
					+ movieInfo.user.follow + " 粉丝");
			UiUtils.loadBorderedResizedImage(mContext, rankingImage,
					"res:///2130903686",
					R.mipmap.face_default, true, true,
					"#ffffff", "#ffffff", 0,
					DisplayUtils.dpToPx(30), DisplayUtils.dpToPx(30));
			UiUtils.loadImageWithPlaceholder(mContext, faceImage,
					movieInfo.user.avatar, R.mipmap.avatar_default, true, true);
			rewardCountText.setText(movieInfo.readdata.gold + "人打赏");
			topImage.setImageURI(Uri.parse(movieInfo.pic));
			mZanNum.setText(movieInfo.readdata.ding);
			mCommentNum.setText(movieInfo.commentcount);
			// A match with the logged-in user's id hides the follow button on the author's own
			// post.
			if (movieInfo.user.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
				followButton.setVisibility(View.GONE);
			}
			UiUtils.loadImageWithPlaceholder(mContext, myFace,
					WzmApplication.getInstance().getUserInfo().mInfo.avatar,
					R.mipmap.avatar_default, true, true);
			playedText.setText(movieInfo.readdata.played);
			// 是否喜欢
			if (MovieDatabase.getInstance(mContext).isLoved(movieInfo.id, "3")) {
				movieInfo.isLove = true;
				iv_like.setImageResource(R.mipmap.comment_zaned);
			} else {
				movieInfo.isLove = false;
			}

			// Tags of type "1" are drawn blue and others grey. A tag with toptype "2" opens
			// StudioWorkActivity with its id, and other tags open WeiTagActivity with the whole
			// tag. Padding and margins are in raw pixels.
			if (movieInfo.tagmap != null && movieInfo.tagmap.size() > 0) {
				tagsLayout.setVisibility(View.VISIBLE);
				tagBox.removeAllViews();
				tagBox.setMarginRight(30);
				tagBox.setMarginBottom(20);
				for (int i=0; i< movieInfo.tagmap.size(); i++) {
					final TagItem tag = movieInfo.tagmap.get(i);
					TextView tagTitle = new TextView(mContext);
					tagTitle.setSingleLine(true);
					tagTitle.setText(tag.name);
					if (tag.type.equals("1")) {
						tagTitle.setBackgroundResource(R.drawable.microgm_tag_blue);
						tagTitle.setTextColor(Color.parseColor("#00b9ff"));
					} else {
						tagTitle.setBackgroundResource(R.drawable.microgm_tag_black);
						tagTitle.setTextColor(Color.parseColor("#aaaaae"));
					}
					tagTitle.setPadding(32, 5, 32, 5);
					tagTitle.setTag(tag.id);
					tagTitle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tag.toptype.equals("2")) {
								Bundle bundle = new Bundle();
								bundle.putString("id", tag.id);
								bundle.putString("header_type", "2");
								AppUtils.startActivityWithAnim(mContext, StudioWorkActivity.class, bundle,
										R.anim.push_left_in, 0, false);
							} else {
								Intent intent = new Intent(mContext, WeiTagActivity.class);
								intent.putExtra("tagitem", tag);
								mContext.startActivity(intent);
							}
						}
					});
					tagBox.addView(tagTitle);
				}
			} else {
				tagsLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 603 shows the under-review state and 605 the empty state, neither with a retry. Any other
	 * error offers a retry that repeats request 256 with a loading indicator when a network is
	 * available.
	 */
	@Override
	public void showError(int error_type, int finalstate) {
		switch (error_type) {
		case 603:
			toggleShowError(true, "正在审核中", R.mipmap.ic_exception,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			break;
		case 605:
			toggleShowEmpty(true, "", R.mipmap.atxt_no_result,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			break;
		default:
			toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetworkTools.isNetworkAvailable(mContext)) {
								dataLoader.requestWithLoading(256, true);
							} else {
								AppUtils.showMessage(mContext,"您已不在服务区,请检查网络");
							}
						}
					});
			break;
		}
	}

	/**
	 * Forwards activity results to UMShareAPI so share callbacks reach the listener set in
	 * shareMovie.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}

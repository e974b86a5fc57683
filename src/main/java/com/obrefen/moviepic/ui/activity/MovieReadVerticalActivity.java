/*
 * Shows one illustrated story as a vertical list of page images, with a footer for author, stats,
 * rating, likes, saves, sharing and related items. VolScriptRequest fetches the page data and
 * returns it through CommonDataComing. parseStoryPages appends it to picList, and
 * restoreReadPosition then picks the starting row and loads pop texts for that row's 30-page
 * group. Pop texts are kept in popTxtMap by page id, cached per range in FileCache, and drawn only
 * when a row's image listener fires. onPause writes reading history, and the wake lock is held
 * only between onResume and onPause.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.squareup.okhttp.Request;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.MovieStatistics;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.RelateItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.V3PopTxt;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.RelateAdapter;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;
import com.obrefen.moviepic.ui.widgets.CommentDialog;
import com.obrefen.moviepic.ui.widgets.CommentNotiDialog;
import com.obrefen.moviepic.ui.widgets.PayDialog;
import com.obrefen.moviepic.ui.widgets.PopTxtContain;
import com.obrefen.moviepic.ui.widgets.RewardDialog;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.VolScriptRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DesCipher;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.FileUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.ShareDialogHelper;
import com.obrefen.util.UiUtils;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.core.emoticon.EmoticonMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.widget.EmoticonsEditText;

public class MovieReadVerticalActivity extends BaseActivity implements View.OnClickListener, NativeAD.NativeAdListener,
		ViewImpl {
	@Bind(R.id.mListView)
	ListView mListView;

	@Bind(R.id.iv_collection)
	ImageView iv_collection;

	@Bind(R.id.iv_status)
	ImageView iv_status;

	@Bind(R.id.m_seekbar)
	SeekBar mSeekbar;
	@Bind(R.id.m_rate)
	TextView mRate;
	@Bind(R.id.lly_bottom)
	LinearLayout lly_bottom;
	@Bind(R.id.lly_top)
	LinearLayout lly_top;
	@Bind(R.id.lly_help)
	LinearLayout lly_help;

	@Bind(R.id.iv_mode)
	ImageView iv_mode;

	@Bind(R.id.rl_contain)
	RelativeLayout rl_contain;

	@Bind(R.id.help_vp)
	ViewPager help_vp;

	@Bind(R.id.help_indicator)
	CirclePageIndicator help_indicator;

	/**
	 * Created in startCommentLoader. Its result comes back through CommonDataComing with request
	 * type 256.
	 */
	private VolScriptRequest dataLoader = null;
	/**
	 * Filled only by parseStoryPages, which appends. Rows with type "2" are ad pages, and
	 * loadVolAdv rewrites their fields in place. Indices here match list rows, and the footer sits
	 * at index picList.size().
	 */
	private ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
	private CommonAdapter<PicInfo> picAdapter = null;
	private MovieInfo movieInfo = null;
	/**
	 * Index of the first visible list row. It is set on scroll idle, by the seek bar, and by
	 * restoreReadPosition. It can equal picList.size() when the footer is the first visible row,
	 * which onPause handles.
	 */
	private int currentPosition = 0;
	/**
	 * 1 shows pop texts and 0 hides them, saved under KEY_POP_SHOW. The image listener reads it
	 * each time a row's image is set.
	 */
	private int popEnabled = 1;
	/**
	 * 2 is only the default passed to loadIntWithDefault. applyReadMode treats 1 as dark and any
	 * other value as light, and the mode button toggles 1 to 0 and any other value to 1.
	 */
	private int readMode = 2;
	/**
	 * Page id taken from the "pid" extra when the activity is opened at a given page.
	 */
	private String pageId = "0";

	private PowerManager powerManager = null;
	/**
	 * A full wake lock created in initViewsAndEvents. onResume acquires it and onPause releases
	 * it, so the screen is held on only while the reader is in front.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Receives connectivity broadcasts and reloads the wallet config whenever the app-wide network
	 * state is non-zero. This means a config that failed while offline is fetched again once a
	 * connection returns.
	 */
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (WzmApplication.networkState != 0) {
				loadWalletConfig();
			}
		}
	};

	/**
	 * rewardOpen, rewardText and isBonusFun come from parseWalletConfig and are passed to
	 * RewardDialog. They stay null until a config response has been parsed.
	 */
	private String rewardOpen;
	private String rewardText;
	private String isBonusFun;

	private PayDialog payDialog = null;

	/**
	 * Holds at most four cash values. parseWalletConfig copies only the first four entries of
	 * "cashs".
	 */
	private String[] cashArray = new String[4];
	/**
	 * Both random arrays are null when the config response has no matching array, and are sized to
	 * the response array otherwise.
	 */
	private String[] glodRandoms = null;
	private String[] bonusRandoms = null;

	/**
	 * movieInfo stays null when the "movieinfo" extra is missing. initViewsAndEvents checks for
	 * that and closes the activity.
	 */
	@Override
	protected void getBundleExtras(Bundle extras) {
		movieInfo = (MovieInfo) extras.getParcelable("movieinfo");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_vertical;

	}

	/**
	 * The list is the view that the base activity's loading state targets.
	 */
	@Override
	protected View getLoadingTargetView() {
		return mListView;
	}

	/**
	 * Order matters here. addLastPageFooter assigns tvGrapher, which applyReadMode needs, and the
	 * platform wants footers added before setAdapter on older versions. The popEnabled value is
	 * read before any row is bound.
	 */
	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		// Returning before the receiver is registered is why onDestroy only unregisters it when
		// movieInfo is non-null.
		if (movieInfo == null) {
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		loadNativeAd();

		popEnabled = AppUtils.loadIntWithDefault(this, AppConstants.KEY_POP_SHOW, 1);
		if (popEnabled == 1) {
			iv_status.setBackgroundResource(R.drawable.img_read_poptxt_off);
		} else {
			iv_status.setBackgroundResource(R.drawable.img_read_poptxt_on);
		}

		// Each row image is the screen width minus 10dp. For example, 1080px at density 1 gives
		// 1070px.
		final int picWidth = (mScreenWidth - DisplayUtils.dpToPx(10));
		// Rows are built from picList. Each bind sets placeholder sizes, picks the image source by
		// page type, and attaches a listener that resizes the image and shows pop texts once it is
		// loaded.
		picAdapter = new CommonAdapter<PicInfo>(mContext, picList, R.layout.cell_vertical_item) {

			@Override
			public void convert(ViewHolder helper, PicInfo item, int position) {
				bindPicItem(helper, item, position);
			}

			public void bindPicItem(ViewHolder helper, final PicInfo item, final int position) {
				final PopTxtContain popTxt = (PopTxtContain) helper.getView(R.id.rl_pop);
				// The row position is stored on the pop container and read back in the image
				// listener as the index passed to showTexts.
				popTxt.setTag(position);

				final SimpleDraweeView iv = (SimpleDraweeView) helper.getView(R.id.iv_pic);

				final String picId = item.id;
				// The page id is stored on the image view so loadVolAdv can tell whether a
				// recycled view still shows the same row.
				iv.setTag(picId);
				RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
				// Placeholder height before the real size is known: 1070 * 540 / 960 = 601 in
				// integer math.
				imgParams.height = picWidth * 540 / 960;
				imgParams.width = picWidth;
				iv.setLayoutParams(imgParams);

				// Only the final image resizes the view and sets up pop texts, because the
				// intermediate adjustSize is empty. Pop text visibility is therefore only
				// refreshed when a final image is set.
				BaseControllerListener mControllerListener = new BaseControllerListener() {

					@Override
					public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
						adjustSize(id, (ImageInfo) imageInfo, anim);
					}

					@Override
					public void onIntermediateImageSet(String id, Object imageInfo) {
						adjustSize(id, (ImageInfo) imageInfo);
					}

					@Override
					public void onFailure(String id, Throwable throwable) {
					}

					public void adjustSize(String id, ImageInfo imageInfo) {
					}

					public void adjustSize(String id, ImageInfo imageInfo, Animatable anim) {
						if (imageInfo != null) {
							int w = imageInfo.getWidth();
							int h = imageInfo.getHeight();
							// A zero width or height would divide by zero, so the placeholder size
							// is kept. For example, a 1070px row with an 800x1200 image gets a
							// height of 1070 * 1200 / 800 = 1605.
							if (w != 0 && h != 0) {
								int adH = (picWidth) * h / w;
								// The new params use MATCH_PARENT width, replacing the explicit
								// picWidth set at bind time.
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										adH);
								iv.setLayoutParams(lp);
							}
							try {
								// ad pages have a non-numeric id
								Integer.valueOf(item.id);
								// Reached only for numeric page ids. Texts are looked up by the
								// same page id string that parsePopTxts and sendPopTxt use as map
								// keys.
								if (popEnabled == 1) {
									popTxt.setVisibility(View.VISIBLE);
									int currentIndex = (Integer) popTxt.getTag();
									ArrayList<V3PopTxt> items = popTxtMap.get(picId);
									if (items != null && items.size() > 0) {
										popTxt.showTexts(items, currentIndex);
									} else {
										// Clearing keeps a recycled row from still showing texts
										// that belong to another page.
										popTxt.clearViews();
										Logger.info("没有弹幕.....");
									}

								} else {
									popTxt.setVisibility(View.GONE);
								}

							} catch (NumberFormatException e) {
								popTxt.setVisibility(View.GONE);
							}

						}
					}
				};

				TextView introText = (TextView) helper.getView(R.id.tv_intro);

				// Ad rows load their image differently when online: loadVolAdv asks the server for
				// the current ad and loads the image in its own callback, so no image is started
				// here on that path.
				if (item.type.equals("2")) {
					// 广告
					if (NetworkTools.isNetworkAvailable(mContext)) {
						loadVolAdv(iv, item, introText);
					} else {
						// A non-null result is a locally cached copy of the image, which is
						// preferred. Otherwise the remote item.image address is loaded.
						String uri = FileUtils.getCachedImageUrl(movieInfo.id, item.image);
						if (uri != null) {
							UiUtils.loadImageWithListener(iv, uri, mControllerListener);
						} else {
							UiUtils.loadImageWithListener(iv, item.image, mControllerListener);
						}

					}

				} else {
					// 普通图片
					String uri = FileUtils.getCachedImageUrl(movieInfo.id, item.image);

					if (uri != null) {
						UiUtils.loadImageWithListener(iv, uri, mControllerListener);
					} else {
						UiUtils.loadImageWithListener(iv, item.image, mControllerListener);
					}

				}

				// The intro is set on every bind. For ad rows, loadVolAdv may overwrite it later
				// with the ad's own intro.
				helper.setText(R.id.tv_intro, item.intro);

			}
		};

		// 根据本地数据库确定收藏状态
		if (MovieDatabase.getInstance(mContext).isCollected(movieInfo.id) || movieInfo.isSc) {
			// A movie counts as saved if either the local database or the movieInfo flag says so.
			// The footer icon in addLastPageFooter uses the same test.
			iv_collection.setImageResource(R.mipmap.watchover_btn_collection_c);
		} else {
			iv_collection.setImageResource(R.mipmap.mark);
		}
		iv_collection.setOnClickListener(this);

		addLastPageFooter();

		mListView.setAdapter(picAdapter);
		// The stored mode replaces the default of 2 before applyReadMode colors the screen.
		readMode = AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_READ_MODE, readMode);
		applyReadMode();

		// The four animations are loaded after the footer is built. They are used only on later
		// clicks and scrolls, so they exist by then.
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);

		headerInAnim = AnimationUtils.loadAnimation(this, R.anim.headerin);
		headerOutAnim = AnimationUtils.loadAnimation(this, R.anim.headerout);

		// Progress and pop-text groups are recalculated only when scrolling settles, not on every
		// onScroll call.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					currentPosition = view.getFirstVisiblePosition();
					// The size check avoids dividing by zero. For example, with 120 pages and
					// first visible row 44, progress is 45 and the rate is 45 * 100 / 120 = 37%.
					if (mSeekbar != null && picList != null && picList.size() > 0) {
						mSeekbar.setMax(picList.size());
						mSeekbar.setProgress(currentPosition + 1);
						mRate.setText((currentPosition + 1) * 100 / picList.size() + "%");
					}

					if (popEnabled == 1) {
						// Integer division puts rows 0 to 29 in group 0, 30 to 59 in group 1, and
						// so on. A new request is made only when the group changes.
						int pageGroup = (int) Math.floor(currentPosition / 30);
						if (pageGroup != currentPageGroup) {
							currentPageGroup = pageGroup;
							loadPopTxtForRange();
						}
					}

					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					// Starting a drag hides both bars, but only when both are visible, so their
					// show and hide animations stay paired.
					if (lly_top.getVisibility() == View.VISIBLE && lly_bottom.getVisibility() == View.VISIBLE) {
						lly_top.startAnimation(headerOutAnim);
						lly_top.setVisibility(View.GONE);
						lly_bottom.startAnimation(fadeOutAnim);
						lly_bottom.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final PicInfo item = picList.get(position);
				// Clicking an ad page runs its script. item.script is URL-encoded JSON whose
				// "gw2c" value goes to handleScript, and the hit is then reported. Any decode or
				// parse failure is swallowed, so a bad script does nothing.
				if (item.type.equals("2")) {
					// 广告页
					try {
						String tempString = URLDecoder.decode(item.script, "utf-8");
						JSONObject temp = new JSONObject(tempString);
						String gw2cString = temp.getString("gw2c");
						AppUtils.handleScript(mContext, gw2cString, null);
						AppUtils.reportMovieVolAdHit(mContext, movieInfo.id, item.id);
					} catch (Exception e) {
					}

				} else {
					// Clicking a normal page toggles the top and bottom bars together, based on
					// whether both are currently hidden.
					if (lly_top.getVisibility() == View.GONE && lly_bottom.getVisibility() == View.GONE) {
						lly_top.startAnimation(headerInAnim);
						lly_top.setVisibility(View.VISIBLE);
						lly_bottom.startAnimation(fadeInAnim);
						lly_bottom.setVisibility(View.VISIBLE);
					} else {
						lly_top.startAnimation(headerOutAnim);
						lly_top.setVisibility(View.GONE);
						lly_bottom.startAnimation(fadeOutAnim);
						lly_bottom.setVisibility(View.GONE);
					}
				}

			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press opens the pop-text dialog for that row with position 0,0.
				showSendPopTxtDialog(position, 0, 0);
				return false;
			}
		});

		// loadWalletConfig fills the reward fields, and startCommentLoader begins loading the
		// pages that fill picList.
		loadWalletConfig();
		startCommentLoader();

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

		// Connectivity changes trigger netReceiver, which reloads the wallet config.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering only when movieInfo is set matches initViewsAndEvents, which returns early
		// without registering when movieInfo is null.
		if (netReceiver != null && movieInfo != null) {
			unregisterReceiver(netReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Sends the wallet-config request for the movie's first user. The inner parameters are
	 * URL-encoded, DES-encrypted with GMC_DES_KEY, and the message is signed. If movieInfo.users
	 * is empty, get(0) throws and the last catch absorbs it, so no request is sent.
	 */
	private void loadWalletConfig() {
		try {
			JSONObject param = new JSONObject();
			param.put("ck_userid", movieInfo.users.get(0).id);
			JSONObject jsonObject = ApiUtils.buildGmParams();
			jsonObject.put("gmcmd", "pmt_get_wallet_config");
			jsonObject.put("gmc", DesCipher.encryptString(AppConstants.GMC_DES_KEY, URLEncoder.encode(param.toString(), "utf-8")));
			// The signature is computed from the object after gmcmd and gmc are already in it, so
			// it is added last.
			jsonObject.put("gmsign", ApiUtils.signGmParams(jsonObject));
			ServerApi.postJsonWithCoinAlt(mContext, 256, jsonObject.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {
				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
					parseWalletConfig(result, requestCode);

				}

				@Override
				public void onBefore(Request request) {
				}

				@Override
				public void onError(int errorCode, int suberrorCode) {
				}
			}, false);

		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {

		} catch (Exception e) {
		}
	}

	/**
	 * The 30-page group whose pop texts were last requested. loadPopTxtForRange is only re-run
	 * from scrolling or the toggle when the group differs from this value.
	 */
	private int currentPageGroup = 0;

	/**
	 * Results that arrive after the activity is destroyed are ignored. getString throws on a
	 * missing key, which ends parsing there, so fields already assigned keep their new values and
	 * later ones keep their old values.
	 */
	private void parseWalletConfig(ResponeInfo result, int requestType) {
		if (!isDestory) {

			try {
				String tempString = URLDecoder.decode(result.getContent(), "utf-8");
				JSONObject temp = new JSONObject(tempString);
				rewardOpen = temp.getString("reward_open");
				rewardText = temp.getString("reward_text");
				isBonusFun = temp.getString("is_bonus_fun");
				JSONArray cashArrays = temp.getJSONArray("cashs");
				JSONArray glodRadom = temp.optJSONArray("glod_randoms");
				JSONArray bonusRandom = temp.optJSONArray("bouns_randoms");

				glodRandoms = glodRadom == null ? null : new String[glodRadom.length()];
				bonusRandoms = bonusRandom == null ? null : new String[bonusRandom.length()];

				// The copy is bounded by both lengths. Six "cashs" entries copy only four, and two
				// entries leave slots 2 and 3 with their earlier values.
				for (int i = 0; i < cashArrays.length() && i < cashArray.length; i++) {
					cashArray[i] = (String) cashArrays.get(i);
				}

				// The null check sits inside the loop condition, so an absent "glod_randoms" array
				// skips the loop and leaves glodRandoms null.
				for (int i = 0; glodRadom != null && i < glodRadom.length(); i++) {
					glodRandoms[i] = (String) glodRadom.get(i);
				}

				for (int i = 0; bonusRandom != null && i < bonusRandom.length(); i++) {
					bonusRandoms[i] = (String) bonusRandom.get(i);
				}

			} catch (UnsupportedEncodingException e) {

			} catch (JSONException e) {

			}
		}
	}

	/**
	 * Runs after parseStoryPages has appended pages. It picks the starting row either from the
	 * "pid" extra or from saved history, then syncs the seek bar, scrolls to the row and loads
	 * that group's pop texts.
	 */
	public void restoreReadPosition() {
		// Nothing is done until at least one page exists and the current position is inside the
		// list.
		if (picList.size() > 0 && currentPosition < picList.size()) {
			Bundle extras = getIntent().getExtras();

			// The presence of a "page" extra selects the jump-to-page path. The position comes
			// from looking up the "pid" page id with indexOfPic.
			if (extras.containsKey("page")) {
				Integer.valueOf((String) getIntent().getExtras().get("page"));
				pageId = getIntent().getExtras().getString("pid");
				currentPosition = AppUtils.indexOfPic(pageId, picList);
			} else {
				// 历史记录跳转
				readHistoryMark();
			}

			if (mSeekbar != null && picList != null) {
				mSeekbar.setMax(picList.size());
				mSeekbar.setProgress(currentPosition + 1);
				mRate.setText((currentPosition + 1) * 100 / picList.size() + "%");
			}

			// While the thumb is dragged, the position and percent update but the list does not
			// move. The list jumps only when the drag ends.
			mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Progress is one-based, so it is shifted back to a row index and kept at 0 or
					// above.
					mListView.setSelection(Math.max(seekBar.getProgress() - 1, 0));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// The position is clamped to 0 through size - 1. With 120 pages, progress 0
					// maps to 0 and progress 120 maps to 119.
					currentPosition = progress - 1;
					if (currentPosition < 0) {
						currentPosition = 0;
					}
					if (currentPosition > picList.size() - 1) {
						currentPosition = picList.size() - 1;
					}

					mRate.setText((currentPosition + 1) * 100 / picList.size() + "%");
				}
			});

			mListView.setSelection(currentPosition);
			// Sets the group directly and always loads, since this is the first load for the
			// opened position. For example, position 95 is group 3.
			currentPageGroup = (int) Math.floor(currentPosition / 30);
			loadPopTxtForRange();
			mRate.setText((currentPosition + 1) * 100 / picList.size() + "%");
		}
	}

	/**
	 * Saves where the reader stopped. A footer-first position equal to picList.size() is stored as
	 * the last page. The record also gets the page image and intro, a size of picList.size() + 1,
	 * and the movie as JSON.
	 */
	@Override
	public void onPause() {

		Logger.info("onPause-----" + currentPosition + "--" + picList.size());

		if (picList.size() != 0) {
			HistoryBean historyBean = new HistoryBean();
			historyBean.setMovieid(movieInfo.id);
			historyBean.setMoviename(movieInfo.name);
			// For example, with 50 pages and the footer first visible, currentPosition is 50, so
			// mark 49 and page 49's image are saved.
			if (currentPosition == picList.size()) {
				historyBean.setMark(currentPosition - 1);
				historyBean.setImgurl(picList.get(currentPosition - 1).image);
				historyBean.setImgintro(picList.get(currentPosition - 1).intro);
			} else {
				historyBean.setMark(currentPosition);
				historyBean.setImgurl(picList.get(currentPosition).image);
				historyBean.setImgintro(picList.get(currentPosition).intro);
			}
			historyBean.setSize(picList.size() + 1);
			historyBean.setAddtime(AppUtils.currentDateTime());
			historyBean.setJson(JsonUtils.getInstance().toJson(movieInfo));

			MovieDatabase.getInstance(mContext).saveHistory(historyBean);

			// The in-memory history map gets the same record, so other screens can use it without
			// reading the database.
			WzmApplication.getInstance().getHistoryMap().put(movieInfo.id, historyBean);
		}
		if (wakeLock != null) {
			wakeLock.release();
		}
		super.onPause();
	}

	@Override
	public void onResume() {

		// Acquired here and released in onPause, keeping each acquire matched by one release.
		if (wakeLock != null) {
			wakeLock.acquire();
		}

		super.onResume();
	}

	private RelateAdapter relateAdapter;

	/**
	 * relateCommand and relateLimit are sent in the related-items request and also make up its
	 * cache key. For example, movie "12" gives "m_relate_to126".
	 */
	private String relateCommand = "m_relate_to";
	private String relateLimit = "6";
	private String relateCacheKey = "0";
	private ArrayList<Object> relateItems = new ArrayList<Object>();

	/**
	 * These footer views are assigned in addLastPageFooter and stay null until it runs.
	 */
	private ImageView userAvatarView = null;
	private TextView tvGrapher;
	private TextView tvSeeCount;
	private TextView tvLikeCount;
	private TextView tvShareCount;
	private TextView tvCoinReward;
	private TextView tvCommentCount;
	private TextView tvMarkCount;
	private LinearLayout llShare;
	private LinearLayout llCoinReward;
	private LinearLayout llComment;
	private LinearLayout llMark;
	private ImageView ivFollow;
	private ImageView ivSendMoney;
	private ImageView ivCoinReward;
	private ImageView ivMark;
	private TextView tvScore;
	private TextView tvSend;
	private RatingBar rbScore;
	private RecyclerView rvAlsoSee;
	private RecyclerView rvEmoji;

	/**
	 * Command name sent by loadMovieStats.
	 */
	private String statsCommand = "m_statistics_get";
	private MovieStatistics movieStatistics;

	private Button btnOk;

	/**
	 * These rating views in the comment panel are assigned in showCommentDialog, and rbStar only
	 * in score mode.
	 */
	private RatingBar rbStar;
	private TextView tvHint;
	private TextView tvStarScore;
	private LinearLayout llStar;

	private Animation fadeOutAnim;
	private Animation fadeInAnim;
	private Animation headerOutAnim;
	private Animation headerInAnim;

	/**
	 * Handles the help overlay buttons. Previous and next select pager pages 0 and 1. End hides
	 * the overlay and saves KEY_IS_VERTICAL_FIRST = 1, so parseStoryPages does not show it again.
	 */
	public void ViewOnClick(View view) {
		if (help_vp != null) {
			switch (view.getId()) {
			case R.id.view_pre:
				help_vp.setCurrentItem(0);
				break;
			case R.id.view_next:
				help_vp.setCurrentItem(1);
				break;
			case R.id.view_end:
				lly_help.setVisibility(View.GONE);
				AppUtils.saveInt(mContext, AppConstants.KEY_IS_VERTICAL_FIRST, 1);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Builds the two-page help pager. The inflated views are their own page keys, so
	 * isViewFromObject compares by identity. The close button on page 2 does the same as view_end.
	 */
	void showHelpOverlay() {
		help_indicator.setFillColor(Color.parseColor("#dcdcda"));
		help_indicator.setStrokeColor(Color.parseColor("#80f0f0ee"));
		final List<View> pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View help_1 = inflater.inflate(R.layout.help_verread_1, null);
		View help_2 = inflater.inflate(R.layout.help_verread_2, null);
		pages.add(help_1);
		pages.add(help_2);
		((ImageView) help_2.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lly_help.setVisibility(View.GONE);
				AppUtils.saveInt(mContext, AppConstants.KEY_IS_VERTICAL_FIRST, 1);
			}
		});
		PagerAdapter pageradapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pages.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages.get(position));
				return pages.get(position);
			}
		};
		help_vp.setAdapter(pageradapter);
		help_indicator.setViewPager(help_vp);
	}

	@Override
	@OnClick({ R.id.iv_back, R.id.tv_moviename, R.id.lly_mode, R.id.lly_pop, R.id.lly_hs })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_follow:
			// Follows the movie's first user. The loading dialog opens in onBefore and closes in
			// onAfter or onError. Status 1 or 2 counts as success and hides the follow button.
			ServerApi.followMaker(mContext, movieInfo.users.get(0), true, new RequestCallback3() {

				@Override
				public void onAfter() {
					LoadingDialogManager.dismiss();
				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
					int status = result.getStatus();
					if (status == 1 || status == 2) {
						ivFollow.setVisibility(View.GONE);
						Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.show((Activity) mContext, "请求数据中...");
				}

				@Override
				public void onError(int errorCode, int suberrorCode) {
					LoadingDialogManager.dismiss();
				}
			});
			// The click is reported as soon as the request is sent, not when it finishes. The key
			// is "app.a." plus the app's version code plus ".movie.s.0".
			ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.s.0");
			break;
		case R.id.tv_moviename:
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_collection:
		case R.id.ll_mark:
			// 云收藏状态
			ServerApi.setKeep(mContext, AppUtils.ContentType.MOVIE.getCode(), movieInfo.id, !movieInfo.isSc, new RequestCallback3() {

				@Override
				public void onAfter() {
					LoadingDialogManager.dismiss();
					ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.s.3");
				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
					int status = result.getStatus();
					if (status == 1 || status == 2) {
						if (movieInfo.isSc) {

							try {
								// The count goes down only from 1 or more, so "5" becomes "4" and
								// "0" stays "0". A non-numeric count is left as it is.
								if (Integer.valueOf(movieInfo.readdata.keep) >= 1) {
									int record = Integer.valueOf(movieInfo.readdata.keep);
									record--;
									movieInfo.readdata.keep = String.valueOf(record);
								}
							} catch (NumberFormatException e) {
							}
							tvMarkCount.setText(movieInfo.readdata.keep);

							ivMark.setImageResource(R.mipmap.mark_black);
							iv_collection.setImageResource(R.mipmap.mark);
							movieInfo.isSc = false;
							// 移除收藏
							MovieDatabase.getInstance(mContext).removeCollection(movieInfo.id);
							Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
						} else {

							try {
								// When adding a save, "5" becomes "6". A non-numeric count is left
								// unchanged and shown as it is.
								int record = Integer.valueOf(movieInfo.readdata.keep);
								record++;
								movieInfo.readdata.keep = String.valueOf(record);
							} catch (NumberFormatException e) {
							}
							tvMarkCount.setText(movieInfo.readdata.keep);

							ivMark.setImageResource(R.mipmap.watchover_btn_collection_c);
							iv_collection.setImageResource(R.mipmap.watchover_btn_collection_c);
							Toast.makeText(mContext, "云收藏成功", Toast.LENGTH_SHORT).show();
							// 写入收藏
							MovieDatabase.getInstance(mContext).addCollection(movieInfo.id, "");
							movieInfo.isSc = true;
						}

					} else {
						Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.show((Activity) mContext, "数据发送中...");
				}

				@Override
				public void onError(int errorCode, int suberrorCode) {
				}
			});

			break;

		case R.id.lly_mode:
			// Toggles between 1 and 0, saves the choice and applies the colors right away.
			if (readMode == 1) {
				readMode = 0;
			} else {
				readMode = 1;
			}
			AppUtils.saveInt(mContext, AppConstants.KEY_READ_MODE, readMode);
			applyReadMode();
			break;

		case R.id.lly_pop:
			// Turning texts on loads a new range only if the group changed. Otherwise the texts
			// already in popTxtMap are reused. Turning them off keeps the map.
			if (popEnabled == 0) {
				Toast.makeText(mContext, "打开弹幕", Toast.LENGTH_SHORT).show();
				popEnabled = 1;
				AppUtils.saveInt(mContext, AppConstants.KEY_POP_SHOW, 1);
				iv_status.setBackgroundResource(R.drawable.img_read_poptxt_off);
				int pageGroup = (int) Math.floor(currentPosition / 30);
				if (pageGroup != currentPageGroup) {
					currentPageGroup = pageGroup;
					loadPopTxtForRange();
				}
			} else {
				Toast.makeText(mContext, "关闭弹幕", Toast.LENGTH_SHORT).show();
				popEnabled = 0;
				iv_status.setBackgroundResource(R.drawable.img_read_poptxt_on);
				AppUtils.saveInt(mContext, AppConstants.KEY_POP_SHOW, 0);
			}
			// Rebinding makes rows reload their images. Each row's image listener then shows or
			// hides its pop container based on popEnabled.
			picAdapter.notifyDataSetChanged();
			break;

		case R.id.lly_hs:
			initSwitchPopView(v);
			break;

		case R.id.ll_comment:
			new CommentDialog(mContext, R.style.CommentsDialog, movieInfo.id, "", "0", "0", null).show();
			break;
		// Offline or logged-out users are stopped here. Otherwise the comment panel opens in score
		// mode with a starting score of 0.
		case R.id.tv_send:
			if (!NetworkTools.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, "Sorry,你不在服务区哦 ", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!ApiUtils.hasSnsBinding()) {
				UiUtils.openLogin((Activity) mContext, "需要登录才能点评图解");
				return;
			}
			showCommentDialog(v, "", true, 0);
			ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.s.1");
			break;

		case R.id.user_img:
			if (movieInfo.users != null && movieInfo.users.size() > 0) {
				AppUtils.openUserCenter(mContext, movieInfo.users.get(0).id);

				ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.s.5");
			}
			break;

		case R.id.iv_sendmoney:
			if (!NetworkTools.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, "Sorry,你不在服务区哦 ", Toast.LENGTH_SHORT).show();
				return;
			}
			// Passes the wallet-config values as they are now. If no config has been parsed yet,
			// they are still null.
			new RewardDialog(mContext, false, movieInfo, rewardText, isBonusFun, rewardOpen, glodRandoms, bonusRandoms).show();
			break;

		case R.id.ll_coinreward:
			if (!NetworkTools.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, "Sorry,你不在服务区哦 ", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks movieInfo.isLove to decide whether this press removes or adds the like.
			if (!movieInfo.isLove) {
				toggleLike(true);
			} else {
				toggleLike(false);
			}
			ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.s.2");

			break;

		case R.id.lly_share:
		case R.id.ll_share:
			if (!NetworkTools.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, "Sorry,您不在服务区...", Toast.LENGTH_SHORT).show();
				return;
			}
			ShareDialogHelper.getInstance().shareMovie(MovieReadVerticalActivity.this, this.movieInfo, "movie", "分享", new UMShareListener() {

				@Override
				public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
					// After a successful share, the displayed count goes up by one, for example
					// "7" to "8", and the platform is reported.
					tvShareCount.setText("" + (Integer.valueOf(tvShareCount.getText().toString()).intValue() + 1));
					ServerApi.reportShareSuccess(mContext, 1, movieInfo.id, platform.toString(), "");
				}

				@Override
				public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
					AppUtils.showToast(mContext, "分享失败，请稍后重试");
				}

				@Override
				public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {

				}
			});

			ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.s.4");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 7 carries a "paystate" extra, where "0" means payment failed. Any other
		// request code goes to the share SDK so its flows can finish.
		if (requestCode == 7) {

			if (data != null) {
				String payState = data.getStringExtra("paystate");
				if (payState.equals("0")) {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				} else {
					mSeekbar.setMax(picList.size());
					if (payDialog != null) {
						payDialog.dismiss();
					}
				}
			}
		} else {
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Switches the background, mode icon and author name color. It needs tvGrapher, so it can only
	 * run after addLastPageFooter.
	 */
	public void applyReadMode() {

		if (readMode == 1) {
			rl_contain.setBackgroundColor(Color.parseColor("#18181f"));
			iv_mode.setImageResource(R.mipmap.mode_day);
			tvGrapher.setTextColor(Color.parseColor("#cccccd"));
		} else {
			rl_contain.setBackgroundColor(Color.parseColor("#ffffff"));
			iv_mode.setImageResource(R.mipmap.mode_night);
			tvGrapher.setTextColor(Color.parseColor("#282832"));
		}
	}

	/**
	 * pageMin and pageMax are the page ids at the ends of the last requested range. baseTime and
	 * volId are sent with each request and are also part of the cache key.
	 */
	private String pageMin = "0";
	private String pageMax = "0";
	private String baseTime = "0";
	private String volId = "0";
	/**
	 * Page id to its pop texts. Keys come from the response's "poptxts" keys and from picList ids
	 * in sendPopTxt, and row binding looks them up by PicInfo.id, so these ids must match.
	 */
	private Map<String, ArrayList<V3PopTxt>> popTxtMap = new HashMap<String, ArrayList<V3PopTxt>>();

	/**
	 * Works out the range for currentPosition's 30-page group and shifts an end off an ad page. It
	 * stops if either end is still not numeric, then reads the range from cache or the server. For
	 * example, with 100 pages and position 95, min is 90 and max is 120, clamped to 99.
	 */
	private void loadPopTxtForRange() {
		int min = (int) Math.floor(currentPosition / 30) * 30;
		int max = (int) (Math.floor(currentPosition / 30) + 1) * 30;

		if (max > picList.size() - 1) {
			max = picList.size() - 1;
		}
		if (min > picList.size() - 1) {
			return;
		}

		// If the start row is an ad, min moves up one, or down one when max is already the last
		// row. For example, if row 90 is an ad and max is 99 of 100 rows, min becomes 89.
		if (picList.get(min).type.equals("2")) {
			if (max < picList.size() - 1) {
				min++;
			} else {
				min--;
			}
		}
		// If the end row is an ad, max moves up one when possible. For example, with position 10
		// and 100 rows, max 30 becomes 31 if row 30 is an ad.
		if (picList.get(max).type.equals("2")) {
			if (max < picList.size() - 1) {
				max++;
			} else {
				max--;
			}
		}
		try {
			pageMin = picList.get(min).id;
			pageMax = picList.get(max).id;

		} catch (ArrayIndexOutOfBoundsException e) {
			return;
		}
		// Ad pages have non-numeric ids, so an end that is still an ad after the shifts stops the
		// load.
		try {
			Integer.valueOf(pageMin);
			Integer.valueOf(pageMax);
		} catch (NumberFormatException e) {
			return;
		}

		// This key must be built exactly like the one in parsePopTxts, which saves the response
		// under it. Both read the pageMin and pageMax fields, which the response callback sets
		// back to its own range before parsing. Example: movie "12", pages "60" to "90" and
		// baseTime "0" give "m_vol_poptxt1260900".
		String cacheKey = "m_vol_poptxt" + movieInfo.id + pageMin + pageMax + baseTime;
		String cacheString = FileCache.readCache(cacheKey);
		// The range is copied into finals because pageMin and pageMax may be overwritten by a
		// later call before this response arrives.
		final String rangeMin = pageMin;
		final String rangeMax = pageMax;

		if (cacheString == null) {
			try {
				JSONObject jsonObject = ApiUtils.buildGmParams();
				jsonObject.put("gmcmd", "m_vol_poptxt");
				JSONObject temp = new JSONObject();
				temp.put("movieid", movieInfo.id);
				temp.put("volid", volId);
				temp.put("page_min", pageMin);
				temp.put("page_max", pageMax);
				temp.put("base_time", baseTime);
				temp.put("limit", "10");
				jsonObject.put("gmc", URLEncoder.encode(temp.toString(), "utf-8"));
				ServerApi.postJsonWithCoin(mContext, 256, jsonObject.toString(), new RequestCallback3() {

					@Override
					public void onAfter() {
					}

					@Override
					public void onResult(ResponeInfo result, boolean isCache, int requestCode) {

						// Only status 1 is parsed. Any other status shows the server message, and
						// nothing is cached.
						if (result.getStatus() == 1) {
							String resultString = result.getContent();
							pageMin = rangeMin;
							pageMax = rangeMax;
							parsePopTxts(resultString, false);
						} else {
							AppUtils.showMessage(mContext, result.getMessage());
						}

					}

					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onError(int errorCode, int suberrorCode) {
					}
				}, false);
			} catch (JSONException e) {
				Logger.error(e.getMessage());
			} catch (UnsupportedEncodingException e) {
				Logger.error(e.getMessage());
			}
		} else {
			Logger.info("缓存获取");
			// Cached data is parsed with isCache true, so parsePopTxts does not save it again.
			parsePopTxts(cacheString, true);
		}

	}

	/**
	 * For fresh data it first saves the raw, still-encoded string under the range key, then
	 * decodes it. Each key in "poptxts" is a page id whose array becomes that page's list. A
	 * missing field throws and ends parsing, but pages already stored stay in the map.
	 */
	public void parsePopTxts(String resultString, boolean isCache) {
		try {
			if (!isCache) {
				String cacheKey = "m_vol_poptxt" + movieInfo.id + pageMin + pageMax + baseTime;
				FileCache.saveCacheAsync(resultString, cacheKey);
			}

			String str = URLDecoder.decode(resultString, "utf-8");
			JSONObject temp = new JSONObject(str);
			JSONObject poptxtsString = temp.getJSONObject("poptxts");
			Logger.info("000000");
			Iterator<String> keysIterator = poptxtsString.keys();
			while (keysIterator.hasNext()) {
				String pageIndexString = keysIterator.next();
				Logger.info("xxxxxxxxx:" + pageIndexString);
				JSONArray jsonArray = poptxtsString.getJSONArray(pageIndexString);
				ArrayList<V3PopTxt> items = new ArrayList<V3PopTxt>();
				for (int i = 0; i < jsonArray.length(); i++) {
					V3PopTxt item = new V3PopTxt();
					JSONObject one = jsonArray.getJSONObject(i);
					item.id = one.getString("id");
					Logger.info("1111");
					item.pid = one.getString("page_index");
					Logger.info("2222");
					item.content = one.getString("content");
					Logger.info("33333");
					item.add_time = one.getString("add_time");
					Logger.info("44444");
					item.show_time = one.getString("show_time");
					item.px = one.getString("px");
					item.py = one.getString("py");

					GraphMaker imgMaker = new GraphMaker();
					JSONObject userJsonObject = one.getJSONObject("user");
					imgMaker.id = userJsonObject.getString("id");
					imgMaker.name = userJsonObject.getString("name");
					Logger.info("55555");
					imgMaker.avatar = userJsonObject.getString("avatar");
					imgMaker.sex = userJsonObject.getString("sex");
					item.user = imgMaker;
					items.add(item);
				}
				// put replaces the page's whole list. Texts added locally by sendPopTxt for that
				// page are dropped when the range is parsed again.
				popTxtMap.put(pageIndexString, items);
			}

			Logger.error("size:" + popTxtMap.size());

			// Rebinding lets each row's image listener pick up the new texts.
			picAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Logger.error("JSONException:" + e.getMessage());
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Shows a popup for switching the reading layout, with one of its options hidden. The two
	 * other options each save KEY_READ_ORIENTATION, open the matching pager activity with the same
	 * movie, and finish this one.
	 */
	public void initSwitchPopView(View parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popViewwindowView = mLayoutInflater.inflate(R.layout.popwindow_play_mode, null);
		final PopupWindow popupWindow = new PopupWindow(popViewwindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set because on older platform versions a PopupWindow only
		// closes on an outside touch when it has one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.dialog_animations);
		popupWindow.update();

		LinearLayout lly_gunscreen = (LinearLayout) popViewwindowView.findViewById(R.id.lly_gunscreen);
		lly_gunscreen.setVisibility(View.GONE);

		LinearLayout lly_shuscreen = (LinearLayout) popViewwindowView.findViewById(R.id.lly_shuscreen);
		lly_shuscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.s.p");
				AppUtils.saveInt(mContext, AppConstants.KEY_READ_ORIENTATION, 0);
				Intent intent = new Intent(mContext, ViewPager_shuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("movieinfo", movieInfo);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				finish();
			}
		});

		LinearLayout lly_hengscreen = (LinearLayout) popViewwindowView.findViewById(R.id.lly_hengscreen);
		lly_hengscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.s.h");
				AppUtils.saveInt(mContext, AppConstants.KEY_READ_ORIENTATION, 1);
				Intent intent = new Intent(mContext, ViewPagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("movieinfo", movieInfo);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				finish();

			}
		});
		// measure(0, 0) measures with unspecified specs, giving the popup's natural size before it
		// is shown.
		popViewwindowView.measure(0, 0);
		int height = popViewwindowView.getMeasuredHeight();
		int width = popViewwindowView.getMeasuredWidth();

		// The window was created in this call, so it is not showing yet and the else branch runs.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			int[] location = new int[2];
			parent.getLocationOnScreen(location);
			// Centers the popup above the anchor, with a 5dp gap. For example, an anchor at x=100
			// and width 200 with a 160x80 popup gives x=120. An anchor at y=1800 with a 5px gap
			// gives y=1715.
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, (location[0] + parent.getWidth() / 2) - width / 2, location[1] - height
					- DisplayUtils.dpToPx(5));
		}
	}

	/**
	 * Reads the saved mark for this movie from the newhistory table. The position is mark - 1,
	 * clamped at 0, or 0 when there is no row. The cursor is closed in every case where it was
	 * returned.
	 */
	public void readHistoryMark() {
		Cursor cur = MovieDatabase.getInstance(mContext).query("select * from newhistory where movieid=?", new String[] { movieInfo.id });
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				// onPause saves the index itself, and this reads it back minus one. A saved 10
				// opens at 9, and a saved 0 gives -1, clamped to 0.
				currentPosition = cur.getInt(cur.getColumnIndex("mark")) - 1;
				if (currentPosition < 0) {
					currentPosition = 0;
				}
			}
		} else {
			currentPosition = 0;
		}
		Logger.info(movieInfo.id + "mark:" + currentPosition);
		if (cur != null) {
			cur.close();
		}

	}

	/**
	 * Asks the server which ad belongs in this ad row. If a different ad comes back, picInfo is
	 * rewritten in place and either loaded into the view or the list is rebound. After a rebind,
	 * the row carries the new id, so the next request returns the same id and takes the
	 * direct-load branch.
	 */
	public void loadVolAdv(final SimpleDraweeView picView, final PicInfo picInfo, final TextView introView) {
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", "m_vol_adv_get");
			JSONObject temp = new JSONObject();
			temp.put("movieid", movieInfo.id);
			temp.put("volid", picInfo.id);
			json.put("gmc", URLEncoder.encode(temp.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(mContext, 256, json.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
					if (result.getStatus() == 1) {
						try {
							String content = URLDecoder.decode(result.getContent(), "utf-8");

							Logger.info(content);

							JSONObject json = new JSONObject(content);
							String prestr = json.getString("prestr");
							JSONObject vol_adv = json.getJSONObject("vol_adv");
							Logger.info(picInfo.id + "xx" + vol_adv.getString("id"));
							// A returned ad with the same id needs no field changes, so only its
							// image and intro are loaded.
							if (!picInfo.id.equals(vol_adv.getString("id"))) {
								String boundId = picInfo.id;
								picInfo.id = vol_adv.getString("id");
								picInfo.type = vol_adv.getString("type");
								picInfo.image = prestr + vol_adv.getString("image");
								Logger.info("new adimg:" + picInfo.image);
								picInfo.intro = ApiUtils.toHalfWidth(vol_adv.getString("intro"));
								picInfo.script = vol_adv.getString("script");
								picInfo.popCount = vol_adv.getString("popcount");
								// type is assigned twice, and this optString value is what
								// remains, "2" when the key is absent.
								picInfo.type = vol_adv.optString("type", "2");

								picInfo.imgwidth = vol_adv.optString("imgwidth", "0");
								picInfo.imgHeight = vol_adv.optString("imgheight", "0");
								picInfo.imgtype = vol_adv.optString("imgtype", "0");
								picInfo.imgsize = vol_adv.optString("imgsize", "0");
								// If the view's tag still equals the id this row was bound with,
								// the ad is loaded directly. Otherwise the list is rebound so the
								// updated PicInfo reaches whatever view now shows it.
								if (picView.getTag().toString().equals(boundId)) {
									BaseControllerListener mControllerListener = new BaseControllerListener() {

										@Override
										public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
											adjustSize(id, (ImageInfo) imageInfo, anim);
										}

										@Override
										public void onIntermediateImageSet(String id, Object imageInfo) {
											adjustSize(id, (ImageInfo) imageInfo);
										}

										@Override
										public void onFailure(String id, Throwable throwable) {
										}

										public void adjustSize(String id, ImageInfo imageInfo) {
										}

										public void adjustSize(String id, ImageInfo imageInfo, Animatable anim) {
											if (imageInfo != null) {
												int w = imageInfo.getWidth();
												int h = imageInfo.getHeight();
												// Uses the same width formula as the row
												// placeholder, so ad height scales like page height.
												int adWidth = mScreenWidth - DisplayUtils.dpToPx(10);
												if (w != 0 && h != 0) {
													int adH = (adWidth) * h / w;
													RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
															ViewGroup.LayoutParams.MATCH_PARENT, adH);
													picView.setLayoutParams(lp);
												}
											}
										}
									};

									UiUtils.loadImageWithListener(picView, picInfo.image, mControllerListener);
									introView.setText(picInfo.intro);
								} else {
									// The view was rebound to a different row. Notifying the
									// adapter lets the updated PicInfo be bound wherever that row
									// is now shown.
									picAdapter.notifyDataSetChanged();
								}
							} else {

								BaseControllerListener mControllerListener = new BaseControllerListener() {

									@Override
									public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
										adjustSize(id, (ImageInfo) imageInfo, anim);
									}

									@Override
									public void onIntermediateImageSet(String id, Object imageInfo) {
										adjustSize(id, (ImageInfo) imageInfo);
									}

									@Override
									public void onFailure(String id, Throwable throwable) {
									}

									public void adjustSize(String id, ImageInfo imageInfo) {
									}

									public void adjustSize(String id, ImageInfo imageInfo, Animatable anim) {
										if (imageInfo != null) {
											int w = imageInfo.getWidth();
											int h = imageInfo.getHeight();
											int adWidth = mScreenWidth - DisplayUtils.dpToPx(10);
											if (w != 0 && h != 0) {
												int adH = (adWidth) * h / w;
												RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
														adH);
												picView.setLayoutParams(lp);
											}
										}
									}
								};

								UiUtils.loadImageWithListener(picView, picInfo.image, mControllerListener);
								introView.setText(picInfo.intro);
							}

						} catch (JSONException e) {
							Logger.error(e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error(e.getMessage());
						}

					}
				}

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int code, int suberrorCode) {

				}
			}, false);

		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * The ad object is created once and reused. One ad is requested, and the result arrives in
	 * onADLoaded.
	 */
	public void loadNativeAd() {
		if (nativeAd == null) {
			nativeAd = new NativeAD(mContext, AppConstants.GDT_APP_ID, AppConstants.GDT_POS_ID, this);
		}
		nativeAd.loadAD(1);
	}

	private NativeADDataRef adRef;
	private NativeAD nativeAd;

	/**
	 * Builds the list footer and keeps references to its views in fields that other methods use.
	 * It sets the save, like and score states, then starts the follow, stats and related-items
	 * requests. The footer is added to the list before the adapter is set.
	 */
	public void addLastPageFooter() {
		View footerView = getLayoutInflater().inflate(R.layout.lastpage_scroll, null);
		userAvatarView = (ImageView) footerView.findViewById(R.id.user_img);
		userAvatarView.setOnClickListener(this);
		tvGrapher = (TextView) footerView.findViewById(R.id.tv_grapher);
		tvSeeCount = (TextView) footerView.findViewById(R.id.tv_seecount);
		tvLikeCount = (TextView) footerView.findViewById(R.id.tv_likecount);
		ivFollow = (ImageView) footerView.findViewById(R.id.iv_follow);
		ivFollow.setOnClickListener(this);
		ivSendMoney = (ImageView) footerView.findViewById(R.id.iv_sendmoney);
		ivSendMoney.setOnClickListener(this);
		llShare = (LinearLayout) footerView.findViewById(R.id.ll_share);
		llShare.setOnClickListener(this);
		tvShareCount = (TextView) footerView.findViewById(R.id.tv_sharecount);
		llCoinReward = (LinearLayout) footerView.findViewById(R.id.ll_coinreward);
		llCoinReward.setOnClickListener(this);
		tvCoinReward = (TextView) footerView.findViewById(R.id.tv_coinreward);
		ivCoinReward = (ImageView) footerView.findViewById(R.id.iv_coinreward);
		llComment = (LinearLayout) footerView.findViewById(R.id.ll_comment);
		llComment.setOnClickListener(this);
		tvCommentCount = (TextView) footerView.findViewById(R.id.tv_commentcount);
		tvSend = (TextView) footerView.findViewById(R.id.tv_send);
		tvSend.setOnClickListener(this);
		llMark = (LinearLayout) footerView.findViewById(R.id.ll_mark);
		llMark.setOnClickListener(this);
		tvMarkCount = (TextView) footerView.findViewById(R.id.tv_markcount);
		ivMark = (ImageView) footerView.findViewById(R.id.iv_mark);

		rbScore = (RatingBar) footerView.findViewById(R.id.rb_score);
		tvScore = (TextView) footerView.findViewById(R.id.tv_score);

		// The same listener object is detached around code that sets the rating, so only user
		// changes open the comment panel.
		rbScore.setOnRatingBarChangeListener(ratingChangeListener);

		rvAlsoSee = (RecyclerView) footerView.findViewById(R.id.rv_alsosee);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvAlsoSee.setLayoutManager(mLayoutManager);

		// The follow button is checked only for a first user who is not the logged-in user. For
		// your own story, or a story with no users, it is hidden.
		if (movieInfo.users != null && movieInfo.users.size() > 0
				&& !movieInfo.users.get(0).id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			checkFollowState();
		} else {
			ivFollow.setVisibility(View.GONE);
		}

		if (MovieDatabase.getInstance(mContext).isCollected(movieInfo.id) || movieInfo.isSc) {
			ivMark.setImageResource(R.mipmap.watchover_btn_collection_c);
		} else {
			ivMark.setImageResource(R.mipmap.mark_black);
		}

		// The heart is filled if the local database or movieInfo marks it liked, using the same
		// either-source test as the save icon.
		if (MovieDatabase.getInstance(mContext).isLoved(movieInfo.id, "1") || movieInfo.isLove) {
			ivCoinReward.setImageResource(R.mipmap.like_h);
		} else {
			ivCoinReward.setImageResource(R.mipmap.love_black);
		}

		tvScore.setText(movieInfo.usersorce);
		bindAuthorInfo();

		mListView.addFooterView(footerView);

		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (lly_top.getVisibility() == View.GONE && lly_bottom.getVisibility() == View.GONE) {
					lly_top.startAnimation(headerInAnim);
					lly_top.setVisibility(View.VISIBLE);
					lly_bottom.startAnimation(fadeInAnim);
					lly_bottom.setVisibility(View.VISIBLE);
				} else {
					lly_top.startAnimation(headerOutAnim);
					lly_top.setVisibility(View.GONE);
					lly_bottom.startAnimation(fadeOutAnim);
					lly_bottom.setVisibility(View.GONE);
				}

			}
		});
		loadMovieStats();

		loadRelateItems();
	}

	/**
	 * A "follow" value of "0" shows the follow button, and any other value hides it. A non-1
	 * status shows the server message.
	 */
	public void checkFollowState() {
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", "u_check_follow_user");
			JSONObject temp = new JSONObject();
			temp.put("followid", movieInfo.users.get(0).id);
			json.put("gmc", URLEncoder.encode(temp.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(mContext, 256, json.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
					if (result.getStatus() == 1) {
						try {
							String itemString = URLDecoder.decode(result.getContent(), "utf-8");
							JSONObject json = new JSONObject(itemString);
							String follow = json.getString("follow");
							if (follow.equals("0")) {
								ivFollow.setVisibility(View.VISIBLE);
							} else {
								ivFollow.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							Logger.error("JSONException:" + e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error("JSONException:" + e.getMessage());
						}

					} else {
						Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int errorCode, int suberrorCode) {

				}
			}, false);

		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}

	}

	/**
	 * Reads related items from FileCache first. A cached entry is a serialized ResponeInfo, which
	 * is turned back into one and shown with isCache true.
	 */
	private void loadRelateItems() {
		relateCacheKey = relateCommand + movieInfo.id + relateLimit;
		String cacheString = FileCache.readCache(relateCacheKey);
		if (cacheString == null) {
			try {
				JSONObject json = ApiUtils.buildGmParams();
				json.put("gmcmd", relateCommand);
				JSONObject temp = new JSONObject();
				temp.put("movieid", movieInfo.id);
				temp.put("limit", relateLimit);
				json.put("gmc", URLEncoder.encode(temp.toString(), "utf-8"));
				ServerApi.postJsonWithCoin(mContext, 256, json.toString(), new RequestCallback3() {

					@Override
					public void onAfter() {

					}

					@Override
					public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
						showRelateItems(result, isCache);
					}

					@Override
					public void onBefore(Request request) {

					}

					@Override
					public void onError(int errorCode, int suberrorCode) {

					}
				}, false);
			} catch (JSONException e) {
				Logger.error(e.getMessage());
			} catch (UnsupportedEncodingException e) {
				Logger.error(e.getMessage());
			}
		} else {
			ResponeInfo cache = JsonUtils.getInstance().fromJson2(cacheString, ResponeInfo.class);
			showRelateItems(cache, true);
		}
	}

	/**
	 * Replaces the related list with the "rts" items and shows them in a new adapter. The whole
	 * ResponeInfo is cached only when it is fresh and non-empty, which matches how loadRelateItems
	 * reads it.
	 */
	private void showRelateItems(ResponeInfo result, boolean isCache) {
		if (!isDestory) {
			if (result.getStatus() == 1) {
				String itemStr = result.getContent();
				try {
					itemStr = URLDecoder.decode(itemStr, "utf-8");
				} catch (UnsupportedEncodingException e) {
					Logger.error(e.getMessage());
				}
				relateItems.clear();
				relateItems.addAll(JsonUtils.getInstance().parseListFromKey(itemStr, "rts", RelateItem.class));
				if (adRef != null) {
					// If the ad is already loaded, it goes into slot 2 only when there are more
					// than two items. Six items become seven, and two items get no ad. onADLoaded
					// covers the case where the ad arrives later.
					if (relateItems.size() > 2) {
						relateItems.add(2, adRef);
					}
				}
				if (relateItems.size() > 0) {
					if (!isCache) {
						FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(result), relateCacheKey);
					}
					relateAdapter = new RelateAdapter(mContext, relateItems, false);
					relateAdapter.setItemClickListener(new RelateAdapter.RelateItemClickListener() {

						@Override
						public void onItemClick(View view, int position) {
							RelateItem item = (RelateItem) relateItems.get(position);
							// rttype 1 opens a movie and 2 opens a wei item. The click is reported
							// with its one-based rank, and this activity then finishes.
							switch (Integer.valueOf(item.rttype)) {
							case 1:
								AppUtils.fetchMovieDetail(mContext, item.rtid, true);
								break;
							case 2:
								AppUtils.openWeiDetailById(mContext, item.rtid);
								break;
							default:
								break;
							}

							int rank = position + 1;
							ServerApi.reportActiveClick("app.a." + WzmApplication.getInstance().getUserInfo().pInfo.version_code + ".movie.s.r." + rank);
							finish();

						}
					});
					rvAlsoSee.setAdapter(relateAdapter);
				}

			} else {
				Logger.error("state:" + result.getMessage());
			}
		}
	}

	private void loadMovieStats() {
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", statsCommand);
			JSONObject temp = new JSONObject();
			temp.put("movieid", movieInfo.id);
			json.put("gmc", URLEncoder.encode(temp.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(mContext, 256, json.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
					showMovieStats(result, isCache);
				}

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int errorCode, int suberrorCode) {

				}
			}, false);

		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Shows the user's own score when uscore is not "0", otherwise the movie score. Scores are out
	 * of 10 and halved for the five-star bar, so "7.6" shows 3.8 stars.
	 */
	private void showMovieStats(ResponeInfo result, boolean isCache) {
		if (result.getStatus() == 1) {
			String itemString = result.getContent();
			try {
				String parseString = URLDecoder.decode(itemString, "utf-8");
				movieStatistics = JsonUtils.getInstance().fromJson2(parseString, MovieStatistics.class);
				// Detaching the listener keeps this programmatic setRating from opening the
				// comment panel.
				rbScore.setOnRatingBarChangeListener(null);
				if (movieStatistics.uscore.equals("0")) {
					rbScore.setRating((Float.parseFloat(movieStatistics.mscore)) / 2);
					tvScore.setText(movieStatistics.mscore);
				} else {
					rbScore.setRating((Float.parseFloat(movieStatistics.uscore)) / 2);
					tvScore.setText(movieStatistics.uscore);
				}

				rbScore.setOnRatingBarChangeListener(ratingChangeListener);
				// The comment count comes from movieInfo, while likes, saves and shares come from
				// the stats response.
				tvCommentCount.setText(movieInfo.comments);
				tvCoinReward.setText(movieStatistics.ding);
				tvMarkCount.setText(movieStatistics.keep);
				tvShareCount.setText(movieStatistics.share);
			} catch (UnsupportedEncodingException e) {
				Logger.error(e.getMessage());
			}
		} else {
			Logger.error("state:" + result.getMessage());
		}
	}

	/**
	 * Fills the avatar, name and counts from the first user only.
	 */
	public void bindAuthorInfo() {
		if (movieInfo.users != null && movieInfo.users.size() > 0) {
			GraphMaker user = movieInfo.users.get(0);

			if (user != null) {
				Glide.with(mContext).load(user.avatar).into(userAvatarView);
				tvGrapher.setText(user.name);
				tvLikeCount.setText(movieInfo.users.get(0).belike);
				tvSeeCount.setText(movieInfo.users.get(0).beplayed);
			}
		}
	}

	/**
	 * Passing this activity lets the loader return its result through CommonDataComing.
	 */
	public void startCommentLoader() {
		dataLoader = new VolScriptRequest(mContext, this, true, movieInfo.id);
		dataLoader.start(256);
	}

	/**
	 * Only request type 256 is handled, and nothing is done once the activity is destroyed.
	 */
	@Override
	public void CommonDataComing(int requestType, Object result) {
		if (!isDestory) {
			if (requestType == 256) {
				parseStoryPages(result.toString());
			}
		}

	}

	/**
	 * Appends the "story" pages, using "prestr" as the image address prefix, and refreshes the
	 * list. The help overlay is shown only on a first vertical read with pages.
	 * restoreReadPosition must run last, after picList holds the pages.
	 */
	public void parseStoryPages(String itemString) {
		try {
			JSONObject json = new JSONObject(itemString);
			JSONArray storyString = json.getJSONArray("story");

			String prestr = json.getString("prestr");

			picList.addAll(ApiUtils.parsePicInfos(storyString, prestr));

			picAdapter.notifyDataSetChanged();

			if (picList.size() > 0) {
				if (AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_IS_VERTICAL_FIRST, 0) == 0) {
					if (lly_help != null) {
						lly_help.setVisibility(View.VISIBLE);
						showHelpOverlay();
					}
				} else {
					if (lly_help != null) {
						lly_help.setVisibility(View.GONE);
					}
				}
			}
			restoreReadPosition();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a 0 to 10 score to a label with strict bounds. 9.5 gets the first label, 9 and 8 the
	 * second, 6 the third, and 5 or less the last.
	 */
	public String ratingLabel(float score) {
		if (score > 9) {
			return "力荐";
		} else if (score > 7) {
			return "推荐";
		} else if (score > 5) {
			return "还行";
		} else {
			return "凑合";
		}
	}

	/**
	 * Runs for user rating changes, and for any programmatic change made while it is attached. It
	 * requires login, shows a one-time notice before the first review, and opens the panel with
	 * the rating doubled. For example, 3.5 stars shows and sends 7.0.
	 */
	private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(final RatingBar ratingBar, final float rating, boolean fromUser) {
			if (!ApiUtils.hasSnsBinding()) {
				UiUtils.openLogin((Activity) mContext, "需要登录才能点评图解");
				return;
			}

			if (AppUtils.loadStringWithDefault(mContext, "isfirstcomments", "0").equals("0")) {
				// 第一次点评
				new CommentNotiDialog(mContext, new CommentNotiDialog.OnSubmitListener() {
					@Override
					public void onSubmit() {
						showCommentDialog(ratingBar, "", true, rating * 2);
					}
				}).show();

				// The first-review flag is saved when the notice is shown, not when it is
				// submitted.
				AppUtils.saveString(mContext, "isfirstcomments", "1");
			} else {
				showCommentDialog(ratingBar, "", true, rating * 2);
			}

			tvScore.setText(String.valueOf(rating * 2));
		}
	};

	/**
	 * false cancels the like and true calls sendLike without the loading dialog. Status 1 lowers
	 * the count by one, while status 2 clears the liked state without changing the count.
	 */
	private void toggleLike(boolean add) {
		if (!add) {
			ServerApi.cancelDingItem(mContext, "1", movieInfo.id, new RequestCallback3() {

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
					LoadingDialogManager.dismiss();
					int status = result.getStatus();
					if (status == 1) {
						int coinreward = 0;
						try {
							coinreward = Integer.valueOf(movieInfo.readdata.ding);
							coinreward--;
							movieInfo.readdata.ding = String.valueOf(coinreward);
						} catch (NumberFormatException e) {

						}
						MovieDatabase.getInstance(mContext).removeLove(movieInfo.id, "1");
						tvCoinReward.setText(movieInfo.readdata.ding);
						ivCoinReward.setImageResource(R.mipmap.love_black);
						movieInfo.isLove = false;
						Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
					} else if (status == 2) {
						tvCoinReward.setText(movieInfo.readdata.ding);
						Logger.info("delid:" + MovieDatabase.getInstance(mContext).removeLove(movieInfo.id, "1"));
						ivCoinReward.setImageResource(R.mipmap.love_black);
						movieInfo.isLove = false;
						Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.show(MovieReadVerticalActivity.this, "数据发送中...");
				}

				@Override
				public void onError(int errorCode, int suberrorCode) {
					LoadingDialogManager.dismiss();
				}
			});
		} else {
			sendLike(false);
		}

	}

	/**
	 * Status 1 raises the like count, for example "3" to "4". Status 2 marks the item liked
	 * without changing the count. Both statuses record the like in the local database.
	 */
	public void sendLike(final boolean isReward) {
		ServerApi.dingItem(mContext, "1", movieInfo.id, new RequestCallback3() {

			@Override
			public void onAfter() {
			}

			@Override
			public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
				LoadingDialogManager.dismiss();
				int status = result.getStatus();
				if (status == 1) {
					int coinreward = 0;
					try {
						coinreward = Integer.valueOf(movieInfo.readdata.ding);
						coinreward++;
						movieInfo.readdata.ding = String.valueOf(coinreward);
					} catch (NumberFormatException e) {

					}
					tvCoinReward.setText(movieInfo.readdata.ding);
					MovieDatabase.getInstance(mContext).addLove(movieInfo.id, "1");
					ivCoinReward.setImageResource(R.mipmap.like_h);
					movieInfo.isLove = true;

				} else if (status == 2) {
					MovieDatabase.getInstance(mContext).addLove(movieInfo.id, "1");
					tvCoinReward.setText(movieInfo.readdata.ding);
					ivCoinReward.setImageResource(R.mipmap.like_h);
					movieInfo.isLove = true;
				} else {
					Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onBefore(Request request) {
				if (isReward) {
					LoadingDialogManager.show(MovieReadVerticalActivity.this, "数据发送中...");
				}
			}

			@Override
			public void onError(int errorCode, int suberrorCode) {
				LoadingDialogManager.dismiss();
			}
		});

	}

	private AlertDialog alertDialog = null;
	private Dialog popTxtDialog = null;
	private EditText commentEdit = null;
	private TextWatcher commentEditWatcher = null;
	private TextView countText = null;
	private Button btnNo = null;

	/**
	 * Sent with every score request as the reply target.
	 */
	private String replyUserId = "0";
	private String replyCommentId = "0";
	private ImageView dialogBack = null;
	private ImageView dialogSend = null;
	private EmoticonsEditText commentInput = null;
	private TextWatcher commentInputWatcher = null;
	private TextView lenText = null;
	private TextView replyText = null;

	private TextView dialogTitle = null;

	/**
	 * The panel and its emoji row are built on the first call and reused afterwards. Every call
	 * re-binds the send, back, rating and text listeners and resets the title, hint and text for
	 * score or comment mode.
	 */
	private void showCommentDialog(final View view, String replyText, final boolean isScore, final float initScore) {

		if (commentPanel == null) {
			commentPanel = new Dialog(mContext, R.style.CommentsDialog);
			commentPanel.setContentView(R.layout.dialog_comment);
			commentPanel.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			commentInput = (EmoticonsEditText) commentPanel.findViewById(R.id.dialog_et_content);
			EmoticonEditorSetup.setupEditor(commentInput);

			rvEmoji = (RecyclerView) commentPanel.findViewById(R.id.ry_emoji);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			rvEmoji.setLayoutManager(mLayoutManager);

			// The emoji list is built only once, inside the first-call block, so it is not rebuilt
			// when the panel is reused.
			emojiList.clear();

			emojiList = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);

			rvEmoji.setAdapter(emojiAdapter = new com.obrefen.library.adapter.recyleview.CommonAdapter<EmoticonEntity>(mContext,
					R.layout.item_emoji, emojiList) {

				@Override
				protected void convert(com.obrefen.library.adapter.recyleview.ViewHolder holder, EmoticonEntity item, int position) {
					bindEmoji(holder, item, position);
				}

				protected void bindEmoji(com.obrefen.library.adapter.recyleview.ViewHolder holder, EmoticonEntity item, int position) {
					SimpleDraweeView iv_emoji = (SimpleDraweeView) holder.getView(R.id.iv_emoji);
					iv_emoji.setImageURI(Uri.parse(item.getIconUri().replace("assets://", "asset:///")));
				}
			});
			emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

					UiUtils.insertEmoticon(emojiList.get(position), commentInput);

				}

				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
					return false;
				}
			});
		}

		// 如果是点评就显示评分栏，不是就隐藏
		llStar = (LinearLayout) commentPanel.findViewById(R.id.lly_star);
		if (isScore) {
			llStar.setVisibility(View.VISIBLE);
		} else {
			llStar.setVisibility(View.GONE);
		}
		dialogBack = (ImageView) commentPanel.findViewById(R.id.dialog_iv_back);
		dialogBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentPanel != null && commentPanel.isShowing()) {
					commentPanel.dismiss();
				}

			}
		});

		dialogTitle = (TextView) commentPanel.findViewById(R.id.tv_title);

		dialogSend = (ImageView) commentPanel.findViewById(R.id.dialog_iv_send);
		if (isScore) {
			dialogSend.setClickable(true);
			dialogTitle.setText("发表评分");
		} else {
			dialogTitle.setText("发表评论");
		}

		dialogSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkTools.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
				} else {
					// The panel is closed before the length check, so a rejected text also closes
					// it.
					if (commentPanel != null && commentPanel.isShowing()) {
						commentPanel.dismiss();
					}
					String commentStringPreString = commentInput.getText().toString().trim();
					if (isScore) {
						// 代表是评分
						float score = rbStar.getRating() * 2;
						if (score == 0) {
							score = initScore;
						}
						// The trimmed text must be longer than 3 characters. "good" is sent and
						// "bad" is rejected.
						if (commentStringPreString.length() > 3) {
							sendScore(commentStringPreString, String.valueOf(score));
						} else {
							Toast.makeText(mContext, "必须输入三个以上的字符哦!", Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});

		tvHint = (TextView) commentPanel.findViewById(R.id.tv_hint);
		if (isScore) {

			tvHint.setText(ratingLabel(initScore));
			tvStarScore = (TextView) commentPanel.findViewById(R.id.tv_star_score);
			rbStar = (RatingBar) commentPanel.findViewById(R.id.rb_star);
			rbStar.setRating(initScore / 2);
			tvStarScore.setText(String.valueOf(initScore));
			rbStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					float score = rating * 2f;
					tvStarScore.setText(String.valueOf(score));
					tvHint.setText(ratingLabel(score));

				}
			});

		}

		if (isScore) {
			// In score mode, the box is prefilled with the user's last review, which sendScore
			// stores.
			if (TextUtils.isEmpty(movieInfo.gmsorceusers_txt)) {
				commentInput.setText("");
			} else {
				commentInput.setText(movieInfo.gmsorceusers_txt);
			}
			commentInput.setHint("我想说…");
		} else {
			commentInput.setText("");
			commentInput.setHint("期待你的神评论…");
		}
		commentInput.setFocusable(true);
		commentInput.setFocusableInTouchMode(true);
		commentInput.requestFocus();

		// The previous watcher is removed first so watchers do not stack on the reused panel. Text
		// set earlier in this call still passes through the previous watcher.
		commentInput.removeTextChangedListener(commentInputWatcher);
		commentInput.addTextChangedListener(commentInputWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				int strLen = commentInput.getText().toString().trim().length();

				if (strLen != 0) {
					dialogSend.setEnabled(true);
				} else {
					dialogSend.setEnabled(false);
				}

				// Shows the remaining characters. With a limit of 140 and 150 typed, it shows -10
				// in red.
				int currentLen = AppConstants.COMMENT_MAX_LENGTH - strLen;
				if (currentLen < 0) {
					lenText.setTextColor(Color.RED);
				} else {
					lenText.setTextColor(Color.parseColor("#90000000"));
				}
				lenText.setText(String.valueOf(currentLen) + " 字");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Score mode always enables send. Comment mode enables it only when the text is not blank.
		if (!isScore) {
			if (commentInput.getText().toString().trim().length() == 0) {
				dialogSend.setEnabled(false);
			} else {
				dialogSend.setEnabled(true);
			}
		} else {
			dialogSend.setEnabled(true);
		}

		lenText = (TextView) commentPanel.findViewById(R.id.dialog_tv_strlen);
		this.replyText = (TextView) commentPanel.findViewById(R.id.dialog_tv_huifu);

		// A non-blank reply shows as a "回复:" label with the HTML rendered. A blank one hides the
		// label.
		if (replyText.trim().length() > 0) {
			this.replyText.setVisibility(View.VISIBLE);
			this.replyText.setText("回复:" + Html.fromHtml(replyText));
		} else {
			this.replyText.setText("");
			this.replyText.setVisibility(View.GONE);
		}

		if (commentPanel != null && !commentPanel.isShowing()) {
			commentPanel.show();
		}
	}

	private ArrayList<EmoticonEntity> emojiList = new ArrayList<EmoticonEntity>();

	private com.obrefen.library.adapter.recyleview.CommonAdapter<EmoticonEntity> emojiAdapter = null;
	private Dialog commentPanel = null;

	/**
	 * Login and network are checked before the dialog. Both dialogs are built once and reused, and
	 * each call re-binds the watcher and buttons to this call's row index and position.
	 */
	public void showSendPopTxtDialog(final int index, final float px, final float py) {
		if (!NetworkTools.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "Sorry,你没有网络哦,不能发弹幕", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!ApiUtils.hasSnsBinding()) {
			// 需要登录
			if (alertDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("需要注册才能发布弹幕").setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(mContext, LoginActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						dialog.cancel();
					}
				}).setNegativeButton("再看看", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				alertDialog = builder.create();
			}
			if (!alertDialog.isShowing()) {
				alertDialog.show();
			}
			return;
		}

		if (popTxtDialog == null) {
			popTxtDialog = new Dialog(mContext, R.style.dialog_huo);
			popTxtDialog.setContentView(R.layout.dialog_poptxt);
			popTxtDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			Window dialogWindow = popTxtDialog.getWindow();
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			// The dialog is the screen width minus 50 pixels.
			p.width = AppUtils.getScreenWidth(this) - 50;
			dialogWindow.setAttributes(p);

		}
		countText = (TextView) popTxtDialog.findViewById(R.id.tv_count);
		commentEdit = (EditText) popTxtDialog.findViewById(R.id.et_intro);
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		commentEdit.removeTextChangedListener(commentEditWatcher);
		commentEdit.addTextChangedListener(commentEditWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts down from 30 characters. 12 typed shows 18, and 35 shows -5 in red.
				int len = 30 - commentEdit.getText().toString().trim().length();
				if (len < 0) {
					countText.setTextColor(Color.RED);
				} else {
					countText.setTextColor(Color.parseColor("#808080"));
				}
				countText.setText(String.valueOf(len));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnOk = (Button) popTxtDialog.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String commentString = commentEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(commentString)) {
					// Only trimmed text of 1 to 30 characters is sent, and the dialog closes after
					// sending.
					if (commentString.length() > 30) {
						Toast.makeText(mContext, "你的解说太长了", Toast.LENGTH_SHORT).show();
					} else {
						sendPopTxt(commentString, px, py, index);
						if (popTxtDialog != null && popTxtDialog.isShowing()) {
							popTxtDialog.dismiss();
						}
					}
				} else {
					Toast.makeText(mContext, "你还没写弹幕啊", Toast.LENGTH_SHORT).show();
				}

			}
		});
		btnNo = (Button) popTxtDialog.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popTxtDialog != null && popTxtDialog.isShowing()) {
					popTxtDialog.dismiss();
				}
			}
		});
		if (popTxtDialog != null && !popTxtDialog.isShowing()) {
			popTxtDialog.show();
		}
	}

	// local ids for sent pop texts the server returned no id for
	static int tempCommentId = 0;

	/**
	 * Posts a pop text for the page at the given row index. On success, it builds the entry with
	 * the current user and appends it to that page's list in popTxtMap, so it shows without
	 * reloading the range.
	 */
	private void sendPopTxt(final String commentString, final float px, final float py, final int pageIndex) {
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", "m_send_poptxt");
			JSONObject temp = new JSONObject();
			temp.put("movieid", movieInfo.id);
			temp.put("volid", "0");
			// The page id, not the row index, is sent. That is the key parsePopTxts later uses for
			// this page.
			temp.put("pageindex", picList.get(pageIndex).id);
			temp.put("content", commentString);
			temp.put("add_time", "0");
			temp.put("px", String.valueOf(px));
			temp.put("py", String.valueOf(py));
			json.put("gmc", URLEncoder.encode(temp.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(mContext, 256, json.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {
					LoadingDialogManager.dismiss();
				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
					LoadingDialogManager.dismiss();
					if (result.getStatus() == 1) {
						try {
							String picIndex = picList.get(pageIndex).id;
							String tempString = URLDecoder.decode(result.getContent(), "utf-8");
							JSONObject temp = new JSONObject(tempString);
							V3PopTxt newPop = new V3PopTxt();
							newPop.content = temp.optString("content");
							newPop.add_time = temp.optString("add_time");
							newPop.pid = picIndex;
							if (temp.has("id")) {
								newPop.id = temp.optString("id");
							} else {
								// The counter is static and goes down, so ids without a server id
								// are "0", "-1", "-2" and so on, never reused in the same process.
								newPop.id = String.valueOf(tempCommentId--);
							}
							newPop.px = temp.optString("px");
							newPop.py = temp.optString("py");

							GraphMaker maker = new GraphMaker();
							maker.id = WzmApplication.getInstance().getUserInfo().mInfo.userid;
							maker.name = WzmApplication.getInstance().getUserInfo().mInfo.name;
							maker.avatar = WzmApplication.getInstance().getUserInfo().mInfo.avatar;
							maker.sex = WzmApplication.getInstance().getUserInfo().mInfo.sex;
							maker.avatar_bg = WzmApplication.getInstance().getUserInfo().mInfo.avatarbg;
							newPop.user = maker;
							Logger.info("pindex:" + picIndex);
							// Adds to the page's existing list or starts a new one. The put is
							// needed only in the new-list case.
							if (popTxtMap.containsKey(picIndex)) {
								ArrayList<V3PopTxt> items = popTxtMap.get(picIndex);
								items.add(newPop);
								popTxtMap.put(picIndex, items);
							} else {
								ArrayList<V3PopTxt> items = new ArrayList<V3PopTxt>();
								items.add(newPop);
								popTxtMap.put(picIndex, items);
							}

							// Rebinding lets the row's image listener show the new text.
							picAdapter.notifyDataSetChanged();

							if (commentEdit != null) {
								commentEdit.setText("");
							}

						} catch (JSONException e) {
							Logger.error("JSONException:" + e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error("UnsupportedEncodingException:" + e.getMessage());
						}
					} else {
						Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.show(MovieReadVerticalActivity.this, "正在发送吐槽...");
				}

				@Override
				public void onError(int errorCode, int suberrorCode) {
				}
			}, true);
		} catch (JSONException e) {

		} catch (UnsupportedEncodingException e) {

		}
	}

	/**
	 * Sends the score with the review and reply target. On success, it copies the server's score
	 * fields into movieInfo, keeping old values when missing, and stores the review for prefilling
	 * the next panel.
	 */
	public void sendScore(final String comment, final String score) {
		try {
			JSONObject json = ApiUtils.buildGmParams();
			json.put("gmcmd", "m_send_score");
			JSONObject temp = new JSONObject();
			temp.put("movieid", movieInfo.id);
			temp.put("score", score);
			temp.put("comment", comment);
			temp.put("reply_user_id", replyUserId);
			temp.put("reply_comment_id", replyCommentId);
			Logger.debug(temp.toString());
			json.put("gmc", URLEncoder.encode(temp.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(mContext, 256, json.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {
					LoadingDialogManager.dismiss();
				}

				@Override
				public void onResult(ResponeInfo result, boolean isCache, int requestCode) {
					LoadingDialogManager.dismiss();
					if (result.getStatus() == 1) {
						try {
							String tempString = URLDecoder.decode(result.getContent(), "utf-8");
							JSONObject temp = new JSONObject(tempString);

							movieInfo.gmscore = temp.optString("gmscore", movieInfo.gmscore);
							movieInfo.gmsorceusers = temp.optString("gmscoreusers", movieInfo.gmsorceusers);
							movieInfo.usersorce = score;
							movieInfo.gmsorceusers_txt = temp.optString("gmcomment", comment);
							tvScore.setText(score);
							rbScore.setOnRatingBarChangeListener(null);
							// The listener is detached while setting the rating. A score of "8.0"
							// shows 4.0 stars.
							rbScore.setRating((Float.parseFloat(score)) / 2);
							rbScore.setOnRatingBarChangeListener(ratingChangeListener);

							Toast.makeText(mContext, "评分成功,谢谢您的参与", Toast.LENGTH_SHORT).show();

						} catch (JSONException e) {
							Logger.error("JSONException:" + e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error("UnsupportedEncodingException:" + e.getMessage());
						}
					} else {
						Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.show(MovieReadVerticalActivity.this, "点评发送中,稍候...");
				}

				@Override
				public void onError(int errorCode, int suberrorCode) {
				}
			}, true);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Keeps the ad for showRelateItems. If the related list already has more than two items, the
	 * ad is inserted at slot 2 now. Between the two methods, the ad is placed whichever response
	 * arrives first.
	 */
	@Override
	public void onADLoaded(List<NativeADDataRef> adList) {
		if (adList.size() > 0) {
			adRef = adList.get(0);

			if (relateItems.size() > 2) {
				relateItems.add(2, adRef);
				if (relateAdapter != null) {
					relateAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onNoAD(int arg0) {
	}

	@Override
	public void onADStatusChanged(final NativeADDataRef arg0) {
	}

	@Override
	public void onADError(NativeADDataRef arg0, int arg1) {
	}
}

/*
 * Shows a movie's pictures as pages in a ViewPager, with one extra kind of page at the last
 * position: a summary page with the author, counts, a rating bar, follow, like, collect, share and
 * reward actions, and a list of related items. instantiatePage binds the summary page's views into
 * fields, and then starts several requests whose callbacks write into those same fields. Picture
 * pages load through Fresco; ad-type pictures can be swapped for a server-supplied ad with a
 * tappable button placed over part of the image. Requests put a command name in "gmcmd" and
 * URL-encoded JSON in "gmc". The constructor registers with EventBus, so the owner must call
 * unregisterEvents when the pager is done.
 */
package com.obrefen.moviepic.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.squareup.okhttp.Request;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.socialize.UMShareListener;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.MovieStatistics;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.RelateItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CommentDialog;
import com.obrefen.moviepic.ui.widgets.CommentNotiDialog;
import com.obrefen.moviepic.ui.widgets.RewardDialog;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.SimpleCallback;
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
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.moviepic.ui.activity.ViewPagerActivity;
import com.obrefen.moviepic.ui.activity.ViewPager_shuActivity;
import com.obrefen.moviepic.ui.widgets.photoview.PhotoDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.widget.EmoticonsEditText;

/**
 * Acts as the click listener for the summary page's views, dispatched by view id in onClick, and
 * as the listener for the native ad SDK, whose loaded ad is mixed into the related list.
 */
public class MovieDetailPagerAdapter extends PagerAdapter implements OnClickListener, NativeAD.NativeAdListener{
	/**
	 * The element at the last index is not drawn as a picture; that position becomes the summary
	 * page, so a list of 5 gives 4 picture pages and 1 summary page.
	 */
	private ArrayList<PicInfo> picList;
	private Context context;
	private LayoutInflater inflater;
	private MovieInfo movie;
	/**
	 * These view fields are assigned only when the last page is instantiated and stay null before
	 * that; network callbacks and onEvent write through them.
	 */
	private ImageView userImg;
	private TextView graperNameText;
	private TextView seeCountText;
	private TextView likeCountText;
	private ImageView followImg;
	private ImageView likeImg;
	private ImageView sendMoneyImg;
	private LinearLayout shareLayout;
	private TextView shareCountText;
	private LinearLayout coinRewardLayout;
	private TextView coinRewardText;
	private LinearLayout commentLayout;
	private TextView commentCountText;
	private TextView sendText;
	private LinearLayout markLayout;
	private TextView markCountText;
	private ImageView collectImg;
	private RatingBar scoreBar;
	private TextView scoreText;
	private TextView movieNameText;
	private TextView replayText;
	private RecyclerView alsoSeeRecycler;
	/**
	 * Picks the summary layout, the related list's orientation, the ".h" or ".p" tag in click
	 * reports, and which activity class the context is cast to (ViewPagerActivity when true,
	 * ViewPager_shuActivity otherwise).
	 */
	private boolean isHorizontal = true;
	private View currentPageView = null; 
	private int pageIndex = 0;
	private int pageOffset = 0;
	private MovieStatistics statistics;
	private RelateAdapter relateAdapter;
	private String rewardText;
	private String bonusFunc;
	private String rewardOpen;
	/**
	 * Has four slots, and parseRewardConfig copies at most four cash values into it.
	 */
	private String[] rewardCashes = new String[4];
	/**
	 * Stays null until the wallet config response is parsed; RewardDialog receives whatever these
	 * hold at click time, null included.
	 */
	private String[] gloddRandoms = null;
	private String[] bonusRandoms = null;

	/**
	 * Sent as reply_user_id and reply_comment_id by sendScore; clicking the comment layout sets
	 * both to "".
	 */
	private String replyUserId = "0";
	private String replyCommentId = "0";
	
	/**
	 * Command names and the limit are used both in the request body and in building the cache key
	 * for the related list.
	 */
	private String statisticsCmd = "m_statistics_get";
	private String statisticsState = "0";
	private String relateCmd = "m_relate_to";
	private String relateLimit = "6";
	/**
	 * Built as relateCmd + movie.id + relateLimit, so movie id "123" gives "m_relate_to1236".
	 */
	private String cacheKey = "0";
	/**
	 * Passed to FileCache.loadCache; loadRelateCache replaces it only when it is empty, and it
	 * starts as "0".
	 */
	private String lastCacheKey = "0";
	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the adapter;
	 * the cache thread posts here so that loadRelateList and applyRelateList run on that thread
	 * and not on the worker.
	 */
	Handler messageHandler = new Handler()
	{
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			// Code 7 means no cached JSON was found, so the list is fetched from the server.
			case 7:
				loadRelateList();
				break;
			// Code 8 carries the cached JSON under "cache"; it is applied with fromCache true so
			// it is not written back to the cache.
			case 8:
				String str = message.getData().getString("cache");
				ResponeInfo cachedInfo = JsonUtils.getInstance().fromJson2(str, ResponeInfo.class);
				applyRelateList(cachedInfo, true);
				break;
			}
			super.handleMessage(message);
		}
	};
	/**
	 * Typed as Object because it mixes RelateItem entries with at most one ad object at index 2;
	 * both applyRelateList and onADLoaded remove or clear the old ad before inserting one.
	 */
	private ArrayList<Object> relateItems = new ArrayList<Object>();
	private NativeADDataRef adData;
	private NativeAD nativeAd;
	private ImageView dialogBackImg = null;
	private ImageView dialogSendImg = null;
	private RecyclerView emojiRecycler;
	private EmoticonsEditText commentEdit = null;
	private TextWatcher commentEditWatcher = null;
	private TextView lengthText = null;
	private LinearLayout starLayout;
	private TextView replyQuoteText = null;
	private TextView dialogTitleText = null;
	/**
	 * Built lazily on the first showCommentDialog call and reused after that, together with the
	 * views found inside it.
	 */
	private Dialog commentDialog = null;
	private TextView hintText;
	private TextView starScoreText;
	private RatingBar starBar;
	private ArrayList<sj.keyboard.data.EmoticonEntity> emojiList = new ArrayList<sj.keyboard.data.EmoticonEntity>();
	private CommonAdapter<sj.keyboard.data.EmoticonEntity> emojiAdapter = null;
	/**
	 * The context must be an Activity, and for ViewPagerActivity or ViewPager_shuActivity it must
	 * match isHorizontal, because click handlers cast it. Registering here pairs with
	 * unregisterEvents.
	 */
	public MovieDetailPagerAdapter(Context context, ArrayList<PicInfo> picList, MovieInfo mTempInfo, boolean isHorizontal)
	{
		this.context = context;
		this.picList = picList;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		movie = mTempInfo;
		this.isHorizontal = isHorizontal;
		EventBus.getDefault().register(this);
	}
	@Override
	public int getCount()
	{
		// The count includes the summary page, because it occupies the last picture slot.
		return this.picList.size();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The returned View is itself the key, which is why isViewFromObject compares by identity.
		return instantiatePage(container, position);
	}
	public View instantiatePage(ViewGroup container, int position)
	{
		// Only the last position builds the summary page; every other position builds a picture
		// page.
		if (position == picList.size() - 1)
		{
				// The ad is requested before the related list loads, and either callback may
				// finish first: onADLoaded inserts into a list that is already filled, and
				// applyRelateList inserts an adData that is already loaded.
				loadNativeAd();
			if (isHorizontal)
				currentPageView = inflater.inflate(R.layout.layout_movielastpage, container, false);
			else
				currentPageView = inflater.inflate(R.layout.layout_movielastpage_shu, container, false);
			// Every time the summary page is instantiated the fields are rebound, so they always
			// point at the newest summary view.
			userImg = (ImageView)currentPageView.findViewById(R.id.user_img);
			graperNameText = (TextView)currentPageView.findViewById(R.id.tv_grapher);
			seeCountText = (TextView)currentPageView.findViewById(R.id.tv_seecount);
			likeCountText = (TextView)currentPageView.findViewById(R.id.tv_likecount);
			followImg = (ImageView)currentPageView.findViewById(R.id.iv_follow);
			sendMoneyImg = (ImageView)currentPageView.findViewById(R.id.iv_sendmoney);
			sendMoneyImg.setOnClickListener(this);
			shareLayout = (LinearLayout)currentPageView.findViewById(R.id.ll_share);
			shareLayout.setOnClickListener(this);
			shareCountText = (TextView)currentPageView.findViewById(R.id.tv_sharecount);
			coinRewardLayout = (LinearLayout)currentPageView.findViewById(R.id.ll_coinreward);
			coinRewardLayout.setOnClickListener(this);
			coinRewardText = (TextView)currentPageView.findViewById(R.id.tv_coinreward);
			likeImg = (ImageView)currentPageView.findViewById(R.id.iv_coinreward);
			commentLayout = (LinearLayout)currentPageView.findViewById(R.id.ll_comment);
			commentLayout.setOnClickListener(this);
			commentCountText = (TextView)currentPageView.findViewById(R.id.tv_commentcount);
			sendText = (TextView)currentPageView.findViewById(R.id.tv_send);
			sendText.setOnClickListener(this);
			markLayout = (LinearLayout)currentPageView.findViewById(R.id.ll_mark);
			markLayout.setOnClickListener(this);
			markCountText = (TextView)currentPageView.findViewById(R.id.tv_markcount);
			collectImg = (ImageView)currentPageView.findViewById(R.id.iv_mark);
			scoreBar = (RatingBar)currentPageView.findViewById(R.id.rb_score);
			scoreText = (TextView)currentPageView.findViewById(R.id.tv_score);
			scoreBar.setOnRatingBarChangeListener(ratingListener);
			movieNameText = (TextView)currentPageView.findViewById(R.id.tv_moviename);
			movieNameText.setOnClickListener(this);
			replayText = (TextView)currentPageView.findViewById(R.id.tv_replay);
			// Jumps back to the first picture through the host activity, so the context's class
			// must match isHorizontal.
			replayText.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(isHorizontal)
						((ViewPagerActivity) context).goToFirstPage();
					else
						((ViewPager_shuActivity) context).goToFirstPage();
				}
			});
			// The related list is vertical in horizontal mode and horizontal otherwise.
			alsoSeeRecycler = (RecyclerView)currentPageView.findViewById(R.id.rv_alsosee);
			if (isHorizontal)
				alsoSeeRecycler.setLayoutManager(new LinearLayoutManager(context));
			else
			{
				LinearLayoutManager linaer = new LinearLayoutManager(context);
				linaer.setOrientation(LinearLayoutManager.HORIZONTAL);
				alsoSeeRecycler.setLayoutManager(linaer);
			}
			//查询数据库是否已收藏
			if (MovieDatabase.getInstance(context).isCollected(movie.id) || movie.isSc)
				collectImg.setImageResource(R.mipmap.watchover_btn_collection_c);
			else
				collectImg.setImageResource(R.mipmap.watchover_btn_collection_n);
			// Shows the liked icon when either the local database or the movie's own flag says
			// liked.
			if (MovieDatabase.getInstance(context).isLoved(movie.id, "1")|| movie.isLove)
				likeImg.setImageResource(R.mipmap.like_h);
			else
				likeImg.setImageResource(R.mipmap.like_n);
			// Shows the follow button only when the first author is not the logged-in user, and
			// the server reply in checkFollowState then decides whether it stays visible; with no
			// authors it is hidden.
			if (movie.users != null && movie.users.size()>0&&!movie.users.get(0).id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){
				checkFollowState();
			}else
				followImg.setVisibility(View.GONE);
			// Always follows, never unfollows, and reports a click tag ending in ".0" with ".h" or
			// ".p" for the orientation.
			followImg.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					followUser(movie.users.get(0), true);
					if(isHorizontal)
					{
						ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.h.0");
					}
					else 
					{
						ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.p.0");
					}
				}
			});
			// Author fields are filled only when there is a non-null first author; otherwise the
			// layout's own text stays.
			if (movie.users != null && movie.users.size()>0){
				GraphMaker user = movie.users.get(0);
				if (user != null)
				{
					Glide.with(context).load(user.avatar).into(userImg);
					graperNameText.setText(user.name);
					likeCountText.setText(movie.users.get(0).belike);
					seeCountText.setText(movie.users.get(0).beplayed);
					movieNameText.setText(movie.name);
					userImg.setOnClickListener(this);
				}
			}
			// The three requests run independently; applyStatistics and applyRelateList fill the
			// views bound above, and the wallet config fills the reward fields that the reward
			// dialog uses.
			loadStatistics();
			loadRelateCache();
			loadWalletConfig();
			// The PagerAdapter contract needs the page added to the container here, before it is
			// returned.
			container.addView(currentPageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return currentPageView;
		}
		else
		{
			PicInfo currentPicInfo = picList.get(position);
			View pageView =inflater.inflate(R.layout.movie_item, container, false);
			PhotoDraweeView imgMovie = (PhotoDraweeView)pageView.findViewById(R.id.movie_img);
			final View btnDetail = pageView.findViewById(R.id.btn_detail);
			// Only a picture with a non-empty image gets tap listeners and is added to the
			// container; otherwise the inflated view is returned without being added.
			if(!TextUtils.isEmpty(currentPicInfo.image)){
				// Single and double taps both hand the tap coordinates to the host activity;
				// onDoubleTapEvent returns false, so only onDoubleTap acts on double taps.
				imgMovie.setOnDoubleTapListener(new OnDoubleTapListener() {
					
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if(isHorizontal)
							((ViewPagerActivity) context).onScreenTapped(e.getX(),e.getY());
						else 
							((ViewPager_shuActivity) context).handleTouch(e.getX(),e.getY());
						return true;
					}
					
					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
					
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if(isHorizontal)
							((ViewPagerActivity) context).onScreenTapped(e.getX(),e.getY());
						else 
							((ViewPager_shuActivity) context).handleTouch(e.getX(),e.getY());
						return true;
					}
				}); 
				// Type "2" marks an ad-backed picture: when online the server is asked for a
				// replacement ad, and when offline the locally cached file is preferred. hide is
				// true, so a successful load leaves the detail button's visibility as it is.
				if(currentPicInfo.type.equals("2")){
					if(NetworkTools.isNetworkAvailable(context)){
						loadAdPage(imgMovie, currentPicInfo, pageView);
					}else{
						String url = FileUtils.getCachedImageUrl(movie.id, currentPicInfo.image);
						if(url != null){
							loadImage(imgMovie, url, btnDetail, true);
						}else{
							loadImage(imgMovie, currentPicInfo.image, btnDetail, true);
						}
					}
				}else{
					// Ordinary pictures never show the detail button.
					btnDetail.setVisibility(View.GONE);
					// A null result means no local copy exists, so the remote image URL is used.
					String url = FileUtils.getCachedImageUrl(movie.id, currentPicInfo.image);
					if(url != null){
						loadImage(imgMovie, url, btnDetail, false);
					}else{
						loadImage(imgMovie, currentPicInfo.image, btnDetail, false);
					}
				}
				container.addView(pageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			return pageView;
		}
	}

	/**
	 * Fetches the reward settings for the first author. Unlike the other requests, the JSON
	 * payload is encrypted with DesCipher and signed. Any exception while building the request is
	 * swallowed, and then the reward fields stay null.
	 */
	private void loadWalletConfig()
	{
		try
		{
			JSONObject vJson = new JSONObject();
			vJson.put("ck_userid", movie.users.get(0).id);
			
			JSONObject vParams = ApiUtils.buildGmParams();
			vParams.put("gmcmd", "pmt_get_wallet_config");
			// The payload is serialized, then URL-encoded, then encrypted; the signature is added
			// last, after gmcmd and gmc are already in vParams.
			vParams.put("gmc", DesCipher.encryptString(AppConstants.WALLET_CIPHER_KEY,URLEncoder.encode(vJson.toString(), "utf-8")));
			vParams.put("gmsign", ApiUtils.signGmParams(vParams));

			ServerApi.postJsonWithCoinAlt(context, 256, vParams.toString(), new RequestCallback3()
			{
				@Override
				public void onAfter()
				{
				}
				@Override
				public void onResult(ResponeInfo result, boolean http_hit_cache, int errorcode)
				{
					parseRewardConfig(result, errorcode);
				}
				@Override
				public void onBefore(Request request)
				{
				}
				@Override
				public void onError(int status, int errorcode)
				{
				}
			}, false);
		}
		catch (JSONException e){}
		catch(UnsupportedEncodingException e){}
		catch(Exception e){}
	}
	/**
	 * The response status is not checked; the content is URL-decoded and parsed directly.
	 * reward_open, reward_text, is_bonus_fun and cashs are required, and a missing one throws
	 * JSONException. Fields assigned before the throw keep their new values.
	 */
	private void parseRewardConfig(ResponeInfo result, int errorcode){
		try 
		{
			String decode = URLDecoder.decode(result.getContent(), "utf-8");
			JSONObject jsonObject = new JSONObject(decode);
			rewardOpen = jsonObject.getString("reward_open");
			rewardText = jsonObject.getString("reward_text");
			bonusFunc = jsonObject.getString("is_bonus_fun");
			JSONArray array = jsonObject.getJSONArray("cashs");
			// These two arrays are optional; when a key is absent, optJSONArray gives null and the
			// matching field becomes null.
			JSONArray jsonArray3 = jsonObject.optJSONArray("glod_randoms");
			JSONArray jsonArray4 = jsonObject.optJSONArray("bouns_randoms");
			gloddRandoms = jsonArray3 == null ? null : new String[jsonArray3.length()];
			bonusRandoms = jsonArray4 == null ? null : new String[jsonArray4.length()];
			// Copies at most four entries: six cash values fill slots 0–3 and drop the rest, and
			// two values fill slots 0–1 while slots 2–3 keep their earlier contents.
			for (int j = 0; j < array.length() && j < rewardCashes.length; j++) {
				rewardCashes[j] = (String) array.get(j);
			}
			for (int j = 0; jsonArray3 != null && j < jsonArray3.length(); j++) {
				gloddRandoms[j] = (String) jsonArray3.get(j);
			}
			for (int j = 0; jsonArray4 != null && j < jsonArray4.length(); j++) {
				bonusRandoms[j] = (String) jsonArray4.get(j);
			}
		} catch (UnsupportedEncodingException e) {

		} catch (JSONException e) {
		}
	}
	/**
	 * Asks the server for the ad that belongs to this movie and picture id. It overwrites the
	 * shared PicInfo with the ad's data, loads the ad image and puts btnDetail over the region
	 * given in the ad's script. Each failure path loads whatever image currentPicInfo holds at
	 * that point.
	 */
	public void loadAdPage(final PhotoDraweeView imgMovie, final PicInfo currentPicInfo, final View parentView)
	{
		try
		{
			JSONObject vParams = ApiUtils.buildGmParams();
			vParams.put("gmcmd", "m_vol_adv_get");
			JSONObject vJson = new JSONObject();
			vJson.put("movieid", this.movie.id);
			vJson.put("volid", currentPicInfo.id);
			// gmc is only URL-encoded here and is not encrypted.
			vParams.put("gmc", URLEncoder.encode(vJson.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, 256, vParams.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo result, boolean http_hit_cache, int errorcode) {
					if(result.getStatus()==1){
						final View btnDetail = parentView.findViewById(R.id.btn_detail);
						try {
							String decode = URLDecoder.decode(result.getContent(),"utf-8");
							JSONObject jsonObject = new JSONObject(decode);
							String prestr = jsonObject.getString("prestr");
							JSONObject vol_adv = jsonObject.getJSONObject("vol_adv");
							// Changes the PicInfo object held in picList itself, so the host
							// activity and later page rebuilds see the ad's id, image and intro.
							currentPicInfo.id = vol_adv.getString("id");
							currentPicInfo.type = vol_adv.getString("type");
							// The ad image URL is the server's prestr prefix joined to the ad's
							// relative image path.
							currentPicInfo.image = prestr+vol_adv.getString("image");
							Logger.info("new adimg:"+ vol_adv.toString());
							currentPicInfo.intro = ApiUtils.toHalfWidth(vol_adv.getString("intro"));
							currentPicInfo.script = vol_adv.getString("script");
							currentPicInfo.popCount = vol_adv.getString("popcount");
							currentPicInfo.type = vol_adv.optString("type", "2");
							currentPicInfo.imgwidth = vol_adv.optString("imgwidth", "0");
							currentPicInfo.imgHeight = vol_adv.optString("imgheight", "0");
							currentPicInfo.imgtype = vol_adv.optString("imgtype", "0");
							currentPicInfo.imgsize = vol_adv.optString("imgsize", "0");
							String intro_txt = vol_adv.getString("intro");
							// Tells the host activity about the new intro text so it can refresh
							// the caption for this picture.
							if(isHorizontal)
								((ViewPagerActivity)context).updateIntroText(intro_txt,currentPicInfo);
							else 
								((ViewPager_shuActivity)context).refreshIntroIfCurrent(intro_txt,currentPicInfo);
							// The script is URL-encoded JSON: "gw2c" is the action run on tap, and
							// "position" is a second URL-encoded JSON object holding w, h, t and l
							// as percentages.
							String script = vol_adv.getString("script");
							String decodedScript = URLDecoder.decode(script, "utf-8");
							JSONObject scriptJson = new JSONObject(decodedScript);
							final String gw2c = scriptJson.getString("gw2c");
							loadImage(imgMovie, currentPicInfo.image, btnDetail, true);
							// Tapping needs a network connection, reports the ad hit, and then
							// hands gw2c to AppUtils.handleScript.
							btnDetail.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View vw) {
									if(!NetworkTools.isNetworkAvailable(context))
									{
										AppUtils.showMessage(context, "亲,您已不在服务器");
										return;
									}

									//report click
									AppUtils.reportMovieVolAdHit(context, movie.id, currentPicInfo.id);
									AppUtils.handleScript(context, gw2c, null);
								}
							});
							// The button is made visible before the position is parsed, so a later
							// parse failure leaves it visible with its old layout.
							btnDetail.setVisibility(View.VISIBLE);
							String encodedPosition = scriptJson.getString("position");
							String decodedPosition = URLDecoder.decode(encodedPosition,"utf-8");

							WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
							int width = wm.getDefaultDisplay().getWidth();
							int height = wm.getDefaultDisplay().getHeight();
							Logger.info(width + "VS" +height);

							JSONObject positionJson = new JSONObject(decodedPosition);

							String w = positionJson.getString("w");
							String h = positionJson.getString("h");
							String t = positionJson.getString("t");
							String l = positionJson.getString("l");

							int ry = height - DisplayUtils.dpToPx(44.0F);
							Logger.info(width +"****"+ry);
							float shownHeight = 0;
							float shownWidth = 0;
							// This works out how FIT_CENTER places the image. screenRatio is the usable
							// screen height over its width, and imageRatio is the image height over its
							// width. An image that is relatively wider fills the width; otherwise
							// it fills the usable height. shownWidth ends
							// up as the displayed image width and shownHeight as the displayed image
							// height.
							float screenRatio = ry*1.0f/width*1.0f;
							float imageRatio = Float.valueOf(currentPicInfo.imgHeight)/Float.valueOf(currentPicInfo.imgwidth);
							//比较图片和屏幕的高宽
							if(screenRatio>imageRatio){
								// Example: a 1080x1920 screen at 3 px per dp gives ry = 1920 - 132
								// = 1788 and screenRatio ≈ 1.66. An 800x600 image has imageRatio = 0.75, so shownWidth
								// = 1080 and shownHeight = 1080 * 0.75 = 810.
								shownWidth = width;
								shownHeight = width*Float.valueOf(currentPicInfo.imgHeight)/Float.valueOf(currentPicInfo.imgwidth);
							}else{
								// Example: a 600x1200 image has imageRatio = 2, which is more than 1.66,
								// so shownHeight = 1788 and shownWidth = 1788 * 600 / 1200 = 894.
								shownWidth = ry*Float.valueOf(currentPicInfo.imgwidth)/Float.valueOf(currentPicInfo.imgHeight);
								shownHeight = ry;
							}
							Logger.info(shownWidth + "----"+ shownHeight);
							// These are the offsets into the displayed image, in pixels: l = 20 on
							// a 1080 px shown width gives 216.
							float l_sl = Float.valueOf(l) * shownWidth/100*1.0f;
							float t_st = Float.valueOf(t) * shownHeight/100*1.0f;
							setViewMargins(btnDetail, AppUtils.roundToInt(t_st),
									               AppUtils.roundToInt(l_sl));

							// This reads the RelativeLayout.LayoutParams that setViewMargins just
							// installed, so the size and margins assigned below replace the
							// margins it set.
							LayoutParams layoutParams = (LayoutParams) btnDetail.getLayoutParams();
							// w and h are also percentages of the displayed image. With shownWidth =
							// 1080 and w = 50 the button is 540 px wide; with shownHeight = 810 and h = 10
							// it is 81 px high.
							layoutParams.width = AppUtils.roundToInt(shownWidth*Float.valueOf(w)/100);
							layoutParams.height = AppUtils.roundToInt(shownHeight*Float.valueOf(h)/100);

							// Recomputes the same image-relative offsets; the centring gap is
							// added only in the margins below.
							t_st = Float.valueOf(t) * shownHeight/100;
							l_sl = Float.valueOf(l) * shownWidth/100;
							Logger.info(AppUtils.roundToInt(t_st+(ry-shownHeight)/2)+"==="+AppUtils.roundToInt(l_sl+(width - shownWidth)/2));
							// Adding half the unused space measures the offset from the image's
							// corner rather than the screen's. For shownHeight = 810 and ry = 1788 the gap
							// is (1788 - 810) / 2 = 489, so t = 10 gives 81 + 489 = 570 px. With l
							// = 20 and shownWidth = 1080 the left margin is 216 + 0 = 216 px.
							layoutParams.topMargin = AppUtils.roundToInt(t_st+(ry-shownHeight)/2);
							layoutParams.leftMargin = AppUtils.roundToInt(l_sl+(width - shownWidth)/2);
							Logger.info("width:"+ layoutParams.width+"---height:"+ layoutParams.height +
									"---topMargin:" + layoutParams.topMargin + "---leftMargin:" + layoutParams.leftMargin);
							// Reassigning the params makes the layout pass use the new size and
							// margins.
							btnDetail.setLayoutParams(layoutParams);
						} catch (JSONException e) {
							Logger.error(e.getMessage());
							loadImage(imgMovie, currentPicInfo.image, btnDetail, true);
						} catch (UnsupportedEncodingException e) {
							loadImage(imgMovie, currentPicInfo.image, btnDetail, true);
						}
					} else {
						loadImage(imgMovie, currentPicInfo.image, parentView.findViewById(R.id.btn_detail), true);
					}
				}

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int status, int errorcode) {
					loadImage(imgMovie, currentPicInfo.image, parentView.findViewById(R.id.btn_detail), true);
				}
			},false);
		}
		catch (JSONException e)
		{
			Logger.error(e.getMessage());
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.error(e.getMessage());
		}
	}
	/**
	 * Copies the view's current params into MarginLayoutParams, sets the margins, and wraps the
	 * result in RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout. The
	 * right and bottom margins are set to the left or top margin plus the params' width or height.
	 */
	public void setViewMargins(View v, int leftMargin, int topMargin) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
		params.setMargins(leftMargin, topMargin, leftMargin + params.width, topMargin + params.height);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(params);
		v.setLayoutParams(layoutParam);
	}

	/**
	 * Asks whether the user already follows the first author: a "follow" value of "0" shows the
	 * follow button, and any other value hides it. A failed status shows the server's message, and
	 * network errors are ignored.
	 */
	public void checkFollowState()
	{
		try
		{
			JSONObject vParams = ApiUtils.buildGmParams();
			vParams.put("gmcmd", "u_check_follow_user");
			JSONObject vJson = new JSONObject();
			vJson.put("followid", movie.users.get(0).id);
			vParams.put("gmc", URLEncoder.encode(vJson.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, 256, vParams.toString(), new RequestCallback3() {

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo result, boolean http_hit_cache, int errorcode) {
					if(result.getStatus()==1){
						try {
							String decode = URLDecoder.decode(result.getContent(),"utf-8");
							JSONObject jsonObject = new JSONObject(decode);
							String string = jsonObject.getString("follow");
							if(string.equals("0"))
								followImg.setVisibility(View.VISIBLE);
							else
								followImg.setVisibility(View.GONE);
						} catch (JSONException e) {
							Logger.error("JSONException:"+e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error("JSONException:"+e.getMessage());
						}
					}else
						Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onError(int status, int errorcode) {

				}
			}, false);
		}
		catch (JSONException e)
		{
			Logger.error(e.getMessage());
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.error(e.getMessage());
		}
	}
	/**
	 * Follows or unfollows through ServerApi.followMaker; the loading dialog shows in onBefore and
	 * closes in onAfter or onError, so the context must be an Activity. Statuses 1 and 2 both
	 * count as success, and only a successful follow hides the button.
	 */
	public void followUser(final GraphMaker user, final boolean follow)
	{
		ServerApi.followMaker(context, user, follow, new RequestCallback3(){
			@Override
			public void onAfter()
			{
				LoadingDialogManager.dismissLoading();
			}
			@Override
			public void onResult(final ResponeInfo result, boolean http_hit_cache, int errorcode)
			{
				int vstatus = result.getStatus();
				if (vstatus == 1 || vstatus == 2)
				{
					if (follow)
					{
						followImg.setVisibility(View.GONE);
						Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(context, result.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(int status, int errorcode)
			{
				LoadingDialogManager.dismissLoading();
			}
			@Override
			public void onBefore(Request request)
			{
				LoadingDialogManager.showLoading((Activity)context, "请求数据中...");
			}
		});

	}
	@Override
	public void onClick(View v) {
		// Each case matches a view from the summary page that registered this adapter as its
		// listener.
		switch (v.getId()) {
			case R.id.user_img:
				AppUtils.openUserCenter(context,movie.users.get(0).id);
				if(isHorizontal)
				{
					ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.h.5");
				}
				else
				{
					ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.p.5");
				}
				break;
			case R.id.ll_comment:
				// Clears the reply target and opens the separate CommentDialog; the local dialog
				// for scoring is not used here.
				replyUserId = "";
				replyCommentId = "";
				new CommentDialog(context,R.style.CommentsDialog,movie.id,"","0","0",null).show();
				break;
			case R.id.tv_send:
				// Opens the local dialog in star mode with an initial score of 0, so the star bar
				// starts empty.
				showCommentDialog(v, "", true, 0);
				break;
			case R.id.tv_moviename:
				((Activity)context).finish();
				break;
			// Needs a network connection; the dialog receives whatever reward config has been
			// parsed so far, null included if the response has not arrived.
			case R.id.iv_sendmoney://赏金
				if(!NetworkTools.isNetworkAvailable(context)){
						Toast.makeText(context,"Sorry,你不在服务区哦 ",Toast.LENGTH_SHORT).show();
						return;
				}
		 		new RewardDialog(context, isHorizontal, movie, rewardText, bonusFunc, rewardOpen, gloddRandoms, bonusRandoms).show();
				if(isHorizontal)
				{
					ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.h.2");
				}
				else
				{
					ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.p.2");
				}
				break;
			case R.id.ll_share:
				if(!NetworkTools.isNetworkAvailable(context)){
					Toast.makeText(context,"Sorry,你不在服务区哦 ",Toast.LENGTH_SHORT).show();
					return;
				}
				ShareDialogHelper.getInstance().shareMovie((Activity) context, movie,"movie","分享", new UMShareListener() {
					@Override
					public void onResult(com.umeng.socialize.bean.SHARE_MEDIA media) {
						AppUtils.showMessage(context,"分享成功");
						// The shown count is raised by one locally from its current text;
						// applyStatistics supplies the first value.
						shareCountText.setText("" + (Integer.valueOf(shareCountText.getText().toString())+1));
						ServerApi.reportShareSuccess(context, 1, movie.id, media.toString(), "");
					}
					@Override
					public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, Throwable throwable) {
						AppUtils.showToast(context,"分享失败，请稍后重试");
					}
					@Override
					public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
					}
				});
				if(isHorizontal)
				{
					ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.h.4");
				}
				else
				{
					ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.p.4");
				}
				break;
			case R.id.ll_coinreward:
				if(!NetworkTools.isNetworkAvailable(context)){
					Toast.makeText(context,"Sorry,你不在服务区哦 ",Toast.LENGTH_SHORT).show();
					return;
				}
				// Unlikes only when both the database and the movie flag say liked; in every other
				// case a like is sent.
				if (MovieDatabase.getInstance(context)
						.isLoved(movie.id, "1") && movie.isLove){
					toggleLike(false);
				}else {
					toggleLike(true);
				}
				if(isHorizontal)
				{
					ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.h.2");
				}
				else
				{
					ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.p.2");
				}
				break;
			case R.id.ll_mark:
				// Toggles collection according to movie.isSc; onAfter closes the loading dialog
				// and reports the ".3" click whatever the result.
				ServerApi.setKeep(context, AppUtils.ContentType.MOVIE.getCode(), movie.id, movie.isSc ? false
						: true, new RequestCallback3() {

					@Override
					public void onAfter() {
						LoadingDialogManager.dismissLoading();
						if(isHorizontal)
						{
							ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.h.3");
						}
						else
						{
							ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.p.3");
						}
					}

					@Override
					public void onResult(final ResponeInfo result, boolean http_hit_cache, int errorcode) {
						int vstatus = result.getStatus();
								if (vstatus == 1 || vstatus == 2) {
									if (movie.isSc)
									{
										try{
											// The keep count is decremented only from 1 or more,
											// so "0" stays "0"; a non-numeric value is left as it
											// is and is still shown.
											if(Integer.valueOf(movie.readdata.keep)>=1)
											movie.readdata.keep=String.valueOf(Integer.valueOf(movie.readdata.keep)-1);
										}catch (NumberFormatException e){

										}
										markCountText.setText(movie.readdata.keep);
										collectImg.setImageResource(R.mipmap.watchover_btn_collection_n);
										movie.isSc = false;
										MovieDatabase.getInstance(context).removeCollection(movie.id);
										Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT)
												.show();
										// Event code 266 is posted after both an add and a remove,
										// so other screens can refresh their collection state.
										EventBus.getDefault().post(new EventCenter(266));
									} else{
										try{
											movie.readdata.keep=String.valueOf(Integer.valueOf(movie.readdata.keep)+1);
										}catch (NumberFormatException e){

										}
										collectImg.setImageResource(R.mipmap.watchover_btn_collection_c);
										markCountText.setText(movie.readdata.keep);
										Toast.makeText(context, "云收藏成功", Toast.LENGTH_SHORT)
												.show();
										MovieDatabase.getInstance(context).addCollection(movie.id,
												"");
										movie.isSc = true;
										EventBus.getDefault().post(new EventCenter(266));
									}

								} else
									Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT)
											.show();
					}

					@Override
					public void onBefore(Request request) {
						LoadingDialogManager.showLoading((Activity) context,"数据发送中...");
					}

					@Override
					public void onError(int status, int errorcode) {

					}
				});
				break;
		}
	}

	/**
	 * false sends an unlike through cancelDingItem; true goes to setLikeState(false), which likes
	 * without showing the loading dialog.
	 */
	private void toggleLike(boolean isAdd)
	{
		if (!isAdd)// 如果已经喜欢
		{
			ServerApi.cancelDingItem(context, "1", movie.id, new RequestCallback3() {

				@Override
				public void onAfter() {

				}

				@Override
				public void onResult(ResponeInfo result, boolean http_hit_cache, int errorcode) {
					LoadingDialogManager.dismissLoading();
					int vstatus = result.getStatus();
					// Status 1 also lowers the like count, while status 2 clears the liked state
					// without changing the count.
					if (vstatus == 1) {
						try{
							// There is no floor here, unlike the keep count, so "0" becomes "-1".
							movie.readdata.ding = String.valueOf(Integer.valueOf(movie.readdata.ding) - 1);
						}catch(NumberFormatException e){

						}
						MovieDatabase.getInstance(context).removeLove(movie.id, "1");
						coinRewardText.setText(movie.readdata.ding);
						likeImg.setImageResource(R.mipmap.like_n);
						movie.isLove = false;
						Toast.makeText(context, "已取消赞", Toast.LENGTH_SHORT)
								.show();
					} else if (vstatus == 2) {
						long delid = MovieDatabase.getInstance(context).removeLove(movie.id, "1");
						Logger.info("delid:"+delid);
						likeImg.setImageResource(R.mipmap.like_n);
						movie.isLove = false;
						Toast.makeText(context, "已取消赞", Toast.LENGTH_SHORT)
								.show();
					} else
						Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT)
								.show();
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.showLoading((Activity) context, "数据发送中...");
				}

				@Override
				public void onError(int status, int errorcode) {
					LoadingDialogManager.dismissLoading();
				}

			});
		}
		else
		{
			setLikeState(false);
		}
	}
	/**
	 * msscore is a score on the 0–10 scale, sent with the comment text and the current reply ids.
	 * On success it updates the movie's aggregate score fields when the server returns them, and
	 * shows the user's score on the summary bar.
	 */
	public void sendScore(String usertxt,final String msscore){
		try{
			JSONObject vParams = ApiUtils.buildGmParams();
			vParams.put("gmcmd", "m_send_score");
			JSONObject vJson = new JSONObject();
			vJson.put("movieid", movie.id);
			vJson.put("score", msscore);
			vJson.put("comment", usertxt);
			vJson.put("reply_user_id", replyUserId);
			vJson.put("reply_comment_id", replyCommentId);
			Logger.debug(vJson.toString());
			vParams.put("gmc", URLEncoder.encode(vJson.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, 256, vParams.toString(),new RequestCallback3(){
	
				@Override
				public void onAfter() {
					LoadingDialogManager.dismissLoading();
				}
	
				@Override
				public void onResult(ResponeInfo result, boolean http_hit_cache, int errorcode) {
					LoadingDialogManager.dismissLoading();
					if (result.getStatus() == 1) {
						try {
							String decode = URLDecoder.decode(result.getContent(),"utf-8");
							JSONObject jsonObject = new JSONObject(decode);
							// optString falls back to the current value, so a missing key leaves
							// the movie's field unchanged.
							movie.gmscore=jsonObject.optString("gmscore", movie.gmscore);
							movie.gmsorceusers=jsonObject.optString("gmscoreusers", movie.gmsorceusers);
							scoreText.setText(msscore);
							// The listener is detached while the rating is set in code, so this
							// does not trigger ratingListener and reopen the dialog; "7.0" sets
							// 3.5 stars.
							scoreBar.setOnRatingBarChangeListener(null);
							scoreBar.setRating(Float.parseFloat(msscore)/2);
							scoreBar.setOnRatingBarChangeListener(ratingListener);
							Toast.makeText(context, "评分成功,谢谢您的参与", Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							Logger.error("JSONException:"+e.getMessage());
						} catch (UnsupportedEncodingException e) {
							Logger.error("UnsupportedEncodingException:"+e.getMessage());
						}
					} else
						Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onBefore(Request request) {
					LoadingDialogManager.showLoading((Activity) context, "点评发送中,稍候...");
				}
	
				@Override
				public void onError(int status, int errorcode) {
				}
			}, true);
		}
		catch (JSONException e)
		{
			Logger.error(e.getMessage());
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.error(e.getMessage());
		}
	}
	/**
	 * isShow controls only the loading dialog. Status 1 raises both the author's like count and
	 * the movie's like count; status 2 marks the movie liked without changing either count.
	 */
	public void setLikeState(final boolean isShow) {
		ServerApi.dingItem(context, "1", movie.id, new RequestCallback3()
		{
			@Override
			public void onAfter() {}
			@Override
			public void onResult(ResponeInfo result, boolean http_hit_cache, int errorcode)
			{
				LoadingDialogManager.dismissLoading();
				int vstatus = result.getStatus();
				if (vstatus == 1) {
					try{
						if (movie.users != null && movie.users.size() > 0)
							movie.users.get(0).belike = String.valueOf(Integer.valueOf(movie.users.get(0).belike) + 1);
						movie.readdata.ding = String.valueOf(Integer.valueOf(movie.readdata.ding) + 1);
					}catch (NumberFormatException e){

					}
					coinRewardText.setText(movie.readdata.ding);
					MovieDatabase.getInstance(context).addLove(movie.id, "1");
					likeImg.setImageResource(R.mipmap.like_h);
					movie.isLove = true;
				} else if (vstatus == 2)
				{
					MovieDatabase.getInstance(context).addLove(movie.id, "1");
					likeImg.setImageResource(R.mipmap.like_h);
					movie.isLove = true;
				} else
					Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onBefore(Request request)
			{
				if (isShow)
				{
					LoadingDialogManager.showLoading((Activity) context, "数据发送中...");
				}
			}

			@Override
			public void onError(int status, int errorcode)
			{
				LoadingDialogManager.dismissLoading();
			}

		});
	}
	/**
	 * Requests the movie's rating, like, keep and share counts; errors and non-success statuses
	 * only reach the log.
	 */
	private void loadStatistics()
	{
		try
{
	JSONObject vParams = ApiUtils.buildGmParams();
	vParams.put("gmcmd", statisticsCmd);

	JSONObject vJson = new JSONObject();
	vJson.put("movieid", movie.id);
	vParams.put("gmc", URLEncoder.encode(vJson.toString(), "utf-8"));

	ServerApi.postJsonWithCoin(context, 256, vParams.toString(), new RequestCallback3()
			{
				@Override
				public void onAfter()
				{
				}
				@Override
				public void onResult(ResponeInfo result, boolean http_hit_cache, int errorcode)
				{
					applyStatistics(result, http_hit_cache);
				}
				@Override
				public void onBefore(Request request)
				{
				}
				@Override
				public void onError(int status, int errorcode)
				{
				}
			}, false);
}
catch (JSONException e)
{
	Logger.error(e.getMessage());
}
catch (UnsupportedEncodingException e)
{
	Logger.error(e.getMessage());
}
	}
	private void applyStatistics(final ResponeInfo result, boolean http_hit_cache)
	{
		// Only status 1 updates the views; other statuses are logged.
		if (result.getStatus() == 1)
		{
			String vdecode = result.getContent();
			try
			{
				String json = URLDecoder.decode(vdecode, "utf-8");
				statistics = JsonUtils.getInstance().fromJson2(json, MovieStatistics.class);
				scoreBar.setOnRatingBarChangeListener(null);
				// A user score of "0" means the user has not scored, so the movie's own score is
				// shown; either value is halved for the five-star bar, so "8" shows 4 stars.
				if (statistics.uscore.equals("0")) {
					scoreBar.setRating(Float.parseFloat(statistics.mscore) / 2);
					scoreText.setText(statistics.mscore);
				} else {
					scoreBar.setRating(Float.parseFloat(statistics.uscore) / 2);
					scoreText.setText(statistics.uscore);
				}
				scoreBar.setOnRatingBarChangeListener(ratingListener);
				// The comment count comes from the movie object and not from the statistics
				// response.
				commentCountText.setText(movie.comments);
				coinRewardText.setText(statistics.ding);
				markCountText.setText(statistics.keep);
				shareCountText.setText(statistics.share);
			} catch (UnsupportedEncodingException e) {
				Logger.error(e.getMessage());
			}
		}
		else
		{
			Logger.error("state:" + result.getMessage());
		}
	}
	/**
	 * Reads the cached related list on a worker thread and posts the result to messageHandler.
	 * FileCache.loadCache also receives a callback that starts loadRelateList when it completes. A
	 * null result makes the handler start the network fetch instead.
	 */
	private void loadRelateCache()
	{
		final Thread getCache = new Thread(new Runnable()
		{
			public void run()
			{
				// cacheKey is assigned on the worker thread and later read by applyRelateList when
				// it saves a fresh response.
				cacheKey = relateCmd + movie.id + relateLimit;
				String cachejson = FileCache.loadCache(cacheKey, new SimpleCallback()
				{
					@Override
					public void onComplete()
					{
						loadRelateList();
					}
				}, lastCacheKey);
				if (TextUtils.isEmpty(lastCacheKey))
					lastCacheKey = cacheKey;
				Message message = new Message();
				if (cachejson == null) {
					message.what = 7;
				} else {
					message.what = 8;
					Bundle data = new Bundle();
					data.putString("cache", cachejson);
					message.setData(data);
				}
				messageHandler.sendMessage(message);
			}
		});
		getCache.start();
	}
	/**
	 * Fetches up to relateLimit related items. The http_hit_cache flag is passed through as
	 * fromCache, so an HTTP-cache hit is also not saved again.
	 */
	private void loadRelateList()
	{
		try {
			JSONObject vParams = ApiUtils.buildGmParams();
			vParams.put("gmcmd", relateCmd);
			JSONObject vJson = new JSONObject();
			vJson.put("movieid", movie.id);
			vJson.put("limit", relateLimit);
			vParams.put("gmc", URLEncoder.encode(vJson.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context, 256, vParams.toString(), new RequestCallback3(){

				@Override
				public void onError(int status, int errorcode) {

				}

				@Override
				public void onBefore(Request request) {

				}

				@Override
				public void onResult(ResponeInfo result, boolean http_hit_cache, int errorcode) {
					applyRelateList(result, http_hit_cache);
				}

				@Override
				public void onAfter() {
				}

			}, false);
		} catch (JSONException e) {
			Logger.error(e.getMessage());
		}
		 catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}
	/**
	 * Rebuilds the list from the "rts" key, inserts the ad at index 2 only when there are more
	 * than two items, and installs a new RelateAdapter each time. With six items the ad becomes
	 * the third of seven. An empty result leaves the previous adapter in place.
	 */
	private void applyRelateList(final ResponeInfo result, boolean fromCache)
	{
		try {
			if (result.getStatus() == 1)
			{
				String decode = URLDecoder.decode(result.getContent(), "utf-8");
				relateItems.clear();
				relateItems.addAll(JsonUtils.getInstance().parseListFromKey(decode, "rts", RelateItem.class));
				if(adData!=null&&relateItems.size()>2)
					relateItems.add(2,adData);
				if (relateItems.size() > 0)
				{
					if (!fromCache)
						FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(result), cacheKey);
					relateAdapter = new RelateAdapter(context, relateItems, isHorizontal);
					relateAdapter.setItemClickListener(new RelateAdapter.RelateItemClickListener(){

						@Override
						public void onItemClick(View v, int position) {
							RelateItem relateItem  = (RelateItem) relateItems.get(position);
							// rttype 1 opens a movie, 2 opens a detail page by id, and other types
							// only report and close. The reported index is 1-based, so the first
							// row sends ".r.1".
							switch (Integer.valueOf(relateItem.rttype)){
							case 1:
								AppUtils.fetchMovieDetail(context, relateItem.rtid, true);
							break;
							case 2:
								AppUtils.openWeiDetailById(context, relateItem.rtid);
							break;
							default:
							break;
							}
							if(isHorizontal)
							{
								ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.h.r."+(position+1));
							}
							else
							{
								ServerApi.reportActiveClick("app.a."+WzmApplication.getInstance().getUserInfo().pInfo.version_code+".movie.p.r."+(position+1));
							}
							((Activity)context).finish();
						}

					});
					alsoSeeRecycler.setAdapter(relateAdapter);
				}
			}
			else
			{
				Logger.error("state:" + result.getMessage());
			}
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.getMessage());
		}
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Every page was added in instantiatePage (or, for an empty image, never added), so it is
		// removed here.
		container.removeView((View)object);
		// Position 0 returns early because 0 % 10 is 0; after that, positions 10, 20 and so on
		// clear Fresco's memory cache.
		if(position==0)
			return;
		if(position%10==0)
			Fresco.getImagePipeline().clearMemoryCaches();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Loads url into the zoomable view with FIT_CENTER scaling, which the ad-button placement in
	 * loadAdPage assumes. view is the page's detail button: with hide false a successful load
	 * hides it, and any failure turns it into a retry button that calls this method again with the
	 * same arguments.
	 */
	private void loadImage(final PhotoDraweeView photo, final String url, final View view, final boolean hide){
		GenericDraweeHierarchy hierarchy = photo.getHierarchy();
		hierarchy.setPlaceholderImage(R.mipmap.read_loading);
		hierarchy.setFadeDuration(0);
		hierarchy.setRetryImage(WzmApplication.getInstance().getResources().getDrawable(R.mipmap.read_failure), ScalingUtils.ScaleType.FIT_CENTER);
		hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		photo.setHierarchy(hierarchy);

		ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
				if(!hide)
					view.setVisibility(View.GONE);
				// Passing the decoded size lets PhotoDraweeView compute its zoom bounds for this
				// image.
				if (imageInfo != null && photo != null) {
					int imagewidth = imageInfo.getWidth();
					int imageheight = imageInfo.getHeight();
					photo.setImageSize(imagewidth, imageheight);
				}
			}

			// 加载失败时点击重试
			@Override
			public void onFailure(String id, Throwable throwable) {
				super.onFailure(id, throwable);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadImage(photo, url, view, hide);
					}
				});
				if(!hide) {
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					// Places a 100 by 40 dp retry button near the middle: on a 1080 by 1920 screen
					// at 3 px per dp, the left margin is (1080 − 300) / 2 = 390 and the top margin
					// is (1920 − 252) / 2 = 834.
					int width = wm.getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(100.0F);
					int height = wm.getDefaultDisplay().getHeight() - DisplayUtils.dpToPx(84.0F);
					LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
					layoutParams.width = DisplayUtils.dpToPx(100.0F);
					layoutParams.height = DisplayUtils.dpToPx(40.0F);
					layoutParams.topMargin = height / 2;
					layoutParams.leftMargin = width / 2;
					view.setVisibility(View.VISIBLE);
				}
			}
		};

		PipelineDraweeControllerBuilder controller =
				(PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
						.setUri(Uri.parse(url))
						.setTapToRetryEnabled(true)
						.setOldController(photo.getController());
		controller.setControllerListener(controllerListener);
		controller.setAutoPlayAnimations(true);
		PipelineDraweeController mController = (PipelineDraweeController) controller.build();
		photo.setController(mController);

	}

	@Subscribe
	public void onEvent(EventCenter eventCenter)
	{
		// Reacts only to event code 256, and only after the summary page has bound collectImg.
		if (eventCenter.getEventCode() == 256 && collectImg != null)
		{
			if (MovieDatabase.getInstance(context).isCollected(movie.id) || movie.isSc)
				collectImg.setImageResource(R.mipmap.watchover_btn_collection_c);
			else
				collectImg.setImageResource(R.mipmap.watchover_btn_collection_n);
		}
	}

	/** 取消注册事件监听 */
	public void unregisterEvents()
	{
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The SDK object is created once and reused; each call asks for one ad.
	 */
	public void loadNativeAd()
	{
		if(nativeAd==null)
			nativeAd = new NativeAD(context, AppConstants.AD_APP_ID, AppConstants.AD_NATIVE_POS_ID, this);
		nativeAd.loadAD(1);
	}
	@Override
	public void onADLoaded(List<NativeADDataRef> list)
	{
		// An empty list keeps the previous ad. A new ad replaces the old one in relateItems, and
		// it is inserted only when more than two items are present; otherwise applyRelateList
		// inserts it later.
		if(list.size()>0)
		{
			relateItems.remove(adData);
			adData = list.get(0);
			if(relateItems.size()>2)
			{
				relateItems.add(2,adData);
				if(relateAdapter != null)
					relateAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onNoAD(int errorCode)
	{
	}
	@Override
	public void onADStatusChanged(NativeADDataRef ref)
	{

	}
	@Override
	public void onADError(NativeADDataRef ref, int errorCode)
	{
	}
	private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener()
	{
		@Override
		public void onRatingChanged(final RatingBar ratingBar, final float rating, boolean fromUser)
		{
			// Scoring needs a linked social account; without one the login screen opens.
			if(ApiUtils.hasSnsBinding()){
				// The flag reads true once the stored value is anything but "0", so the notice
				// dialog appears only while it is still "0", and it is set to "1" right after.
				boolean isFirstComment = AppUtils.loadStringWithDefault(context, "isfirstcomments", "0").equals("0")?false:true;
				if(!isFirstComment)
				{
					new CommentNotiDialog(context, new CommentNotiDialog.OnSubmitListener()
					{
						@Override
						public void onSubmit()
						{
							// The bar's 0–5 stars become a 0–10 score: 3.5 stars give 7.0.
							showCommentDialog(ratingBar, "", true, rating*2);
						}
					}).show();
					AppUtils.saveString(context, "isfirstcomments", "1");
				}
				else
					showCommentDialog(ratingBar, "", true, rating*2);
				// The summary's score text changes at once, before anything is sent.
				scoreText.setText(String.valueOf(rating*2));
			}
			else
			{
				UiUtils.openLogin((Activity)context, "需要登录才能点评图解");
			}
		}
	};
	/**
	 * The dialog, its emoji list and its adapter are built on the first call only and then reused.
	 * Every call rebinds the send, back and star listeners for the current isStar and initialScore, where initialScore
	 * is a score on the 0–10 scale.
	 */
	private void showCommentDialog(View view, String quoteTxt, final boolean isStar, final float initialScore) {
		// Only the first call inflates the dialog, sets up the emoticon editor and builds the
		// emoji strip.
		if (commentDialog == null) {
			commentDialog = new Dialog(context, R.style.CommentsDialog);
			commentDialog.setContentView(R.layout.dialog_comment);
			commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			commentEdit = (EmoticonsEditText) commentDialog.findViewById(R.id.dialog_et_content);
			EmoticonEditorSetup.setupEditor(commentEdit);
			emojiRecycler = (RecyclerView) commentDialog.findViewById(R.id.ry_emoji);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			emojiRecycler.setLayoutManager(linearLayoutManager);
			emojiList.clear();
			// The list object is replaced, and the adapter below is built on the new list, so
			// clicks index into the same list the adapter shows.
			emojiList = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
			emojiRecycler.setAdapter(emojiAdapter = new CommonAdapter<sj.keyboard.data.EmoticonEntity>(context, R.layout.item_emoji, emojiList) {
				@Override
				protected void convert(ViewHolder viewHolder, sj.keyboard.data.EmoticonEntity emojiBean, int position) {
					SimpleDraweeView imageView = (SimpleDraweeView) viewHolder.getView(R.id.iv_emoji);
					imageView.setImageURI(Uri.parse(emojiBean.getIconUri().replace("assets://", "asset:///")));
				}
			});
			emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
					UiUtils.insertEmoticon(emojiList.get(position), commentEdit);
				}

				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
					return false;
				}
			});
		}
		// Each call finds the views again and replaces their listeners, so the handlers capture
		// this call's isStar and initialScore.
		starLayout = (LinearLayout) commentDialog.findViewById(R.id.lly_star);
        if(isStar){
            starLayout.setVisibility(View.VISIBLE);
        }else{
            starLayout.setVisibility(View.GONE);
        }
		dialogBackImg = (ImageView) commentDialog.findViewById(R.id.dialog_iv_back);
		dialogBackImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentDialog != null && commentDialog.isShowing()) {
					commentDialog.dismiss();
				}
			}
		});
		dialogTitleText = (TextView) commentDialog.findViewById(R.id.tv_title);
		dialogSendImg = (ImageView) commentDialog.findViewById(R.id.dialog_iv_send);
		if(isStar){
			dialogSendImg.setClickable(true);
			dialogTitleText.setText("发表评分");}
        else{
			dialogTitleText.setText("发表评论");
        }
        dialogSendImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkTools.isNetworkAvailable(context)){
					Toast.makeText(context, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
					return;
				}

				// The dialog closes before the length check, so short text closes it and only
				// shows a toast.
				if (commentDialog != null && commentDialog.isShowing()) {
					commentDialog.dismiss();
				}
				String content = commentEdit.getText().toString().trim();
                if(isStar){
                    // A star bar left at zero falls back to initialScore, the score the dialog was opened
                    // with. The text must be longer than 3 characters after trimming, so 4 is the
                    // minimum.
                    float rat = starBar.getRating() * 2;
                    if(rat==0.0){
                        rat= initialScore;
                    }
                    if(content.length()>3){
                    	sendScore(content, String.valueOf(rat));
                    }else {
						Toast.makeText(context,"必须输入三个以上的字符哦!",Toast.LENGTH_SHORT).show();
					}
                }
			}
		});
		hintText = (TextView) commentDialog.findViewById(R.id.tv_hint);
		if (isStar) {
			// The hint shows the label for the opening score; 0 gives the lowest label.
			hintText.setText(scoreLabel(initialScore));
			starScoreText = (TextView) commentDialog.findViewById(R.id.tv_star_score);
			starBar = (RatingBar) commentDialog.findViewById(R.id.rb_star);
			// The 0–10 score is halved for the five-star bar, so 7 shows 3.5 stars.
			starBar.setRating(initialScore / 2);
			starScoreText.setText(String.valueOf(initialScore));
			starBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// Dragging the stars updates the score text and label: 4.5 stars give 9.0,
					// which scoreLabel puts in the second band.
					float rat = rating * 2;
					starScoreText.setText(String.valueOf(rat));
					hintText.setText(scoreLabel(rat));
				}
			});
		}
		// In star mode the editor is prefilled with the movie's stored user text when there is
		// any; otherwise it is cleared.
		if (isStar) {
			if (TextUtils.isEmpty(movie.gmsorceusers_txt)) {
				commentEdit.setText("");
			}
			else
			{
				commentEdit.setText(movie.gmsorceusers_txt);
			}
			commentEdit.setHint("我想说…");
		}
		else{
			commentEdit.setText("");
			commentEdit.setHint("期待你的神评论…");
		}
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		// The old watcher is removed first, so repeated opens leave only one watcher on the
		// editor.
		commentEdit.removeTextChangedListener(commentEditWatcher);
		commentEdit.addTextChangedListener(commentEditWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Send is enabled only for non-blank text. leftLen is the limit minus the trimmed
				// length, so text five characters over the limit shows "-5" in red.
				int len = commentEdit.getText().toString().trim().length();
				if(len != 0){
					dialogSendImg.setEnabled(true);
				}else{
					dialogSendImg.setEnabled(false);
				}
				int leftLen = AppConstants.COMMENT_MAX_LENGTH - len;
				if(leftLen < 0){
					lengthText.setTextColor(Color.RED);
				}else{
					lengthText.setTextColor(Color.parseColor("#90000000"));
				}
				lengthText.setText(String.valueOf(leftLen) + " 字");
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// In star mode send is always enabled, and the length rule is checked on tap; otherwise it
		// follows whether the text is blank.
		if(!isStar)
		{
			if (commentEdit.getText().toString().trim().length() == 0) {
				dialogSendImg.setEnabled(false);
			} else {
				dialogSendImg.setEnabled(true);
			}
        }else{
            dialogSendImg.setEnabled(true);
        }
		// The watcher reads lengthText when it fires, so it uses the view assigned here.
		lengthText = (TextView)commentDialog.findViewById(R.id.dialog_tv_strlen);
		replyQuoteText = (TextView) commentDialog.findViewById(R.id.dialog_tv_huifu);
		if (quoteTxt.trim().length() > 0) {
			replyQuoteText.setVisibility(View.VISIBLE);
			// Html.fromHtml renders the tags, and joining it with + keeps only its plain text.
			replyQuoteText.setText("回复:"+ Html.fromHtml(quoteTxt));
		} else {
			replyQuoteText.setText("");
			replyQuoteText.setVisibility(View.GONE);
		}
		// show is called only when the dialog is not already visible, so reopening it only
		// refreshes its contents.
		if (commentDialog != null && !commentDialog.isShowing()) {
			commentDialog.show();
		}
	}
	/**
	 * Each threshold is strict: 9.5 and 10 get the first label, 9.0 the second, 7.0 the third, and
	 * 5.0 or less the last.
	 */
	public String scoreLabel(float score)
	{
		if (score > 9) return "力荐";
		if (score > 7) return "推荐";
		if (score > 5) return "还行";
		return "凑合";
	}

}

/*
 * Shows a movie's pages as a vertical list and overlays each page with user pop texts, loaded in
 * 30-page batches. onCreate wires the toolbar, footer profile and share channels, then loadStory
 * fetches the page list from cache or the server. handleStoryResponse fills pageInfos, restores
 * the reading position, syncs the seek bar and calls loadPopBatch. handlePopsResponse then fills
 * popsByKey, which showPopsFor reads for each page view. The dialogs for scoring, tipping coins
 * and sending pop texts are built once, then reused. On pause and on exit the current page is
 * saved as history and as a mark.
 */
package com.obrefen.moviepic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.obrefen.bean.Danmaku;
import com.obrefen.bean.DownloadStatus;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.PicInfo;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.config.ApiConfig;
import com.obrefen.manager.AppConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DensityUtil;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.AppApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.BaseUserAdapter;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;
import com.obrefen.moviepic.ui.widgets.PopTxtContain;
import com.obrefen.moviepic.weight.SwipeActivity;

import com.bumptech.glide.RequestManager;
import lib.android.core.image.callback.SwipeListener;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieReadVerticalActivity extends SwipeActivity implements SwipeListener,View.OnClickListener{
	static int sReadState = 0;
	ListView mListView = null;
	BaseUserAdapter adapter = null;
	V3MovieInfo mMovieInfo = null;
	Context context = null;
	SeekBar seekBar = null;
	TextView tvProgress = null;
	private ImageView backIcon = null;
	RequestManager imageLoader = null;
	int currentPage = 0;
	/**
	 * 1 shows pop texts over pages and 0 hides them; onCreate loads it from preferences with 1 as
	 * the default.
	 */
	int danmuEnabled = 1;
	/**
	 * 1 selects the dark theme and any other value the light one; 2 is only the fallback default
	 * when no preference is stored.
	 */
	private int nightMode = 2;
	private RelativeLayout rootLayout;
	private ImageView danmuIcon,themeIcon;
	ImageView castIcon;
	private ImageView popsListIcon;
	LinearLayout toolbarLayout,bottomLayout;
	private LinearLayout moreLayout;
	LinearLayout progressLayout,emptyLayout,viewPagerLayout;
	private LinearLayout shareLayout,danmuLayout,payLayout,nightModeLayout;
	Animation slideInAnim,fadeAnim,fadeInAnim,fadeOutAnim;
	private PowerManager pm = null;
	private PowerManager.WakeLock wakeLock = null;
	private UMSocialService mController = null;
	private ShareResultListener shareListener = null;
	private UMImage shareImage = null;
	/**
	 * Index of the 30-page batch whose pop texts were last requested, kept so that re-enabling pop
	 * texts can skip a reload when the reader is still in the same batch.
	 */
	int currentPageGroup = 0;
	private ImageView avatarIcon = null;
	RatingBar mRatingBar = null;
	private TextView authorName,statsText,readerStatsText,fansText;
	TextView score,purchase;
	private String volumeId="0";
	/**
	 * Set by loadStory from the database and decides which of the two cache lookups is tried
	 * first.
	 */
	boolean cacheHit = false;
	ArrayList<PicInfo> pageInfos = new ArrayList<PicInfo>();
	private ViewPager viewPager = null;
	/**
	 * pageMin and pageMax hold the page indexes bounding the current pop batch; with baseTime they
	 * form the cache key that loadPopBatch reads and handlePopsResponse writes, so both must see
	 * the same values.
	 */
	private String pageMin="0",pageMax="0",baseTime = "0";
	/**
	 * Pop texts grouped by the key of the server's poptxts object; showPopsFor looks a page's list
	 * up by the first part of the view's tag.
	 */
	Map<String,ArrayList<Danmaku>> popsByKey = new HashMap<String,ArrayList<Danmaku>>();
	EditText point = null;
	private LinearLayout submit = null;
	Dialog payDialog = null,sendDialog = null,scoreDialog = null;
	EditText sendInput = null;
	TextView remainCount = null;
	private Button btnCancel;
	private Button btnSend = null;
	private AlertDialog mAlertDialog = null;
	ImageView close = null,send = null;
	EditText commentView = null;
	TextView replyTitle = null,replyContent = null;
	TextView dialogTitle = null;
	private ImageView payCloseIcon,coin1,coin2,coin3,coin4;
	ImageView payActionIcon;
	RatingBar dialogRatingBar;
	TextView ratingIntroView,ratingView;
	LinearLayout layoutComment;
	/**
	 * Listener for the footer rating bar, created with the field so it exists before onCreate
	 * attaches it.
	 */
	RatingBar.OnRatingBarChangeListener listener = new FooterRatingListener(this);
	
	
	/**
	 * Maps a score out of ten to a label using strict comparisons, so 9.0 gives the second label,
	 * not the first; anything at or below 5 falls to the last label.
	 */
	public static String ratingLabel(float score){
		String ratingIntro = "";
		if(score>9)
			ratingIntro = "力荐";
		else if(score>7)
			ratingIntro = "推荐";
		else if(score>5)
			ratingIntro = "还行";
		else 
			ratingIntro = "凑合";
		return ratingIntro;
	}
	/**
	 * Sent with every score; both stay "0" in the code shown, so scores go out as top-level
	 * comments.
	 */
	private String replyUserId = "0";
	private String replyCommentId = "0";
	/**
	 * When the database reports a cache, the two-argument legacy lookup is tried first, then the
	 * single-string key storyUrl+id, whose data is copied under the two-argument key. Without a
	 * database entry only the two-argument cache is read. An empty result from either path falls
	 * through to a network request.
	 */
	private void loadStory(){
		String data = null;
		cacheHit = DatabaseHelper.getInstance(context).hasCache(mMovieInfo.id);
		if(!cacheHit){
			data = CacheUtil.getCache(ApiConfig.storyUrl,mMovieInfo.id);
		}else{
			data = CacheUtil.getLegacyCache(ApiConfig.storyUrl,mMovieInfo.id);
			if(TextUtils.isEmpty(data)){
				// move the old cache entry to the new cache layout
				data = CacheUtil.getCache(ApiConfig.storyUrl+mMovieInfo.id);
				if(!TextUtils.isEmpty(data)){
					CacheUtil.putCache(data, ApiConfig.storyUrl, mMovieInfo.id);
				}
			}
		}
		
		
		if(TextUtils.isEmpty(data)){
			// The movie id must parse as an integer here or Integer.valueOf throws.
			String content  = JsonParser.buildStoryQuery(Integer.valueOf(mMovieInfo.id), volumeId);
			RequestParams params = new RequestParams();
			params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
			params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
			params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
			params.put("movieid", mMovieInfo.id);
			params.put("volid", volumeId);
			// The response handler is expected to pass the body back into handleStoryResponse, the
			// same method the cached path calls directly.
			HttpUtil.post(ApiConfig.storyUrl, params, new StoryResponseHandler(this), content);
		}else{
			handleStoryResponse(data);
		}
	}
	
	/**
	 * Static helper taking the activity explicitly. The dialog is created only on the first call,
	 * but its views are looked up and its listeners set again on each call, so later calls reuse
	 * the dialog with fresh state. The reply must not be null, since it is trimmed.
	 */
	static void showScoreDialog(MovieReadVerticalActivity activity, String reply, float rating){
		if(activity.scoreDialog==null){
			activity.scoreDialog = new Dialog(activity.context,R.style.scoreDialog);
			activity.scoreDialog.setContentView(R.layout.dialog_score);
			activity.scoreDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		activity.layoutComment = (LinearLayout) activity.scoreDialog.findViewById(R.id.layout_comment);
		activity.layoutComment.setVisibility(View.VISIBLE);
		activity.commentView = (EditText) activity.scoreDialog.findViewById(R.id.et_comment);
		activity.close = (ImageView) activity.scoreDialog.findViewById(R.id.iv_score_close);
		activity.close.setOnClickListener(new ScoreDialogCloseListener(activity));
		activity.dialogTitle = (TextView) activity.scoreDialog.findViewById(R.id.dialog_title);
		activity.send = (ImageView) activity.scoreDialog.findViewById(R.id.iv_score_send);
		activity.send.setClickable(true);
		activity.dialogTitle.setText("发表评分");
		activity.send.setOnClickListener(new ScoreDialogSendListener(activity));
		activity.ratingIntroView = (TextView) activity.scoreDialog.findViewById(R.id.tv_rating_intro);
		// The label comes from the score out of ten, before it is halved for the star bar.
		activity.ratingIntroView.setText(ratingLabel(rating));
		activity.ratingView = (TextView) activity.scoreDialog.findViewById(R.id.tv_rating);
		activity.dialogRatingBar = (RatingBar) activity.scoreDialog.findViewById(R.id.ratingbar);
		// the bar has five stars for a score out of ten
		activity.dialogRatingBar.setRating(rating/2.0F);
		activity.ratingView.setText(String.valueOf(rating));
		activity.dialogRatingBar.setOnRatingBarChangeListener(new ScoreDialogRatingListener(activity));
		// Prefills the user's earlier comment only when one exists; otherwise the field keeps
		// whatever text the reused dialog already holds.
		if(!TextUtils.isEmpty(activity.mMovieInfo.myComment)){
			activity.commentView.setText(activity.mMovieInfo.myComment);
		}
		activity.commentView.setHint("我想说…");
		activity.commentView.setFocusable(true);
		activity.commentView.setFocusableInTouchMode(true);
		activity.commentView.requestFocus();
		activity.commentView.addTextChangedListener(new ScoreCommentWatcher(activity));
		activity.send.setEnabled(true);
		activity.replyTitle = (TextView) activity.scoreDialog.findViewById(R.id.tv_reply_title);
		activity.replyContent = (TextView) activity.scoreDialog.findViewById(R.id.tv_reply_content);
		// A blank reply hides the quote line entirely instead of showing an empty prefix.
		if(reply.trim().length()>0){
			activity.replyContent.setVisibility(View.VISIBLE);
			// The reply is parsed as HTML so markup in it renders, and is shown after a fixed
			// reply prefix.
			activity.replyContent.setText("回复:"+Html.fromHtml(reply));
		}else{
			activity.replyContent.setText("");
			activity.replyContent.setVisibility(View.GONE);
		}
		if(activity.scoreDialog!=null && !activity.scoreDialog.isShowing()){
			activity.scoreDialog.show();
		}
	}
	
	/**
	 * Builds a command request whose payload is a JSON object, URL-encoded as UTF-8 and stored
	 * under "gmc". The page index is taken from pageInfos at the given list position, so position
	 * must be a valid index. If building the JSON or encoding fails, nothing is sent and no
	 * message is shown.
	 */
	static void sendPop(MovieReadVerticalActivity activity, String content, float px, float py, int position){
		try {
			JSONObject requestObject = JsonParser.newBaseRequest();
			requestObject.put("gmcmd", "m_send_poptxt");
			JSONObject data = new JSONObject();
			data.put("movieid", activity.mMovieInfo.id);
			// The volume id is always sent as "0" here, unlike the story and pop requests, which
			// send volumeId.
			data.put("volid", "0");
			data.put("pageindex", activity.pageInfos.get(position).pageIndex);
			data.put("content", content);
			// Coordinates are sent as strings, matching the string px and py fields parsed back in
			// handlePopsResponse.
			data.put("add_time", "0");
			data.put("px", String.valueOf(px));
			data.put("py", String.valueOf(py));
			requestObject.put("gmc", URLEncoder.encode(data.toString(), "utf-8"));
			HttpUtil.post(activity.context, requestObject.toString(), new PopSendResponseHandler(activity, position));
		} catch (JSONException | UnsupportedEncodingException e) {
		}
	}
	
	/**
	 * Recolors only the root background, the theme icon and the author name; list items pick up
	 * the mode through the adapter.
	 */
	private void applyTheme(){
		if(nightMode == 1){
			rootLayout.setBackgroundColor(Color.parseColor("#18181f"));
			themeIcon.setImageResource(R.drawable.i_down);
			authorName.setTextColor(Color.parseColor("#cccccd"));
		}else{
			rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			themeIcon.setImageResource(R.drawable.i_top);
			authorName.setTextColor(Color.parseColor("#282832"));
		}
	}
	
	// pop texts are loaded in batches of 30 pages around the current page
	final void loadPopBatch(){
		// currentPage/30 is integer division, so the batch number is the quotient; for currentPage
		// 45 the batch is 1, giving left 30 and right 60.
		int left =(int) Math.floor(currentPage/30)*30;
		int right =(int) (Math.floor(currentPage/30)+1)*30;
		// right is capped at two below the list size and left at one below. With 50 pages and
		// currentPage 45, right drops from 60 to 48 and left stays 30, so pageMin and pageMax come
		// from pages 30 and 48.
		right = right>pageInfos.size()-2?pageInfos.size()-2:right;
		left = left>pageInfos.size()-1?pageInfos.size()-1:left;
		// Keeps the range non-inverted when the clamps push right below left, as happens near the
		// end of a short list.
		right = right<left?left:right;
		pageMin = pageInfos.get(left).pageIndex;
		pageMax = pageInfos.get(right).pageIndex;
				
		// The cache key joins URL, movie id, both bounds and baseTime with no separator, the same
		// key handlePopsResponse saves under.
		String data = CacheUtil.getCache(ApiConfig.popsUrl+mMovieInfo.id+pageMin+pageMax+baseTime);
		if(data==null){
			RequestParams params = new RequestParams();
			params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
			params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
			params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
			params.put("movieid", mMovieInfo.id);
			params.put("volid", volumeId);
			params.put("page_min", pageMin);
			params.put("page_max", pageMax);
			params.put("base_time", baseTime);
			// The server is asked for at most 20 pop texts per request.
			params.put("limit", "20");
			HttpUtil.post(context, ApiConfig.popsUrl, params, new PopsResponseHandler(this));
		}else{
			handlePopsResponse(data);
		}
	}
	/**
	 * The page mark is saved before finishing so the next open can restore it. The caller receives
	 * result code 9 with the movie under "mi", and the exit animation is set after finish so it
	 * applies to this close.
	 */
	private void exitWithResult(){
		if(mMovieInfo!=null){
			HttpUtil.saveMark(mMovieInfo.id, currentPage);
		}
		Intent intent = new Intent();
		intent.putExtra("mi", mMovieInfo);
		setResult(9, intent);
		finish();
		overridePendingTransition(0,R.anim.zoom_exit);
	}
	/**
	 * The dialog and its window size are set only on first use; its width is four fifths of the
	 * screen, e.g. 1080 minus 216 gives 864. Views and listeners are bound again on each call, so
	 * the title and balance text reflect the current state.
	 */
	final void showCoinDialog(){
		if(payDialog==null){
			payDialog = new Dialog(context,R.style.payDialog);
			payDialog.setContentView(R.layout.dialog_pay_coins);
			Window window = payDialog.getWindow();
		    WindowManager.LayoutParams wl = window.getAttributes();
		    window.setGravity(Gravity.CENTER);
		    wl.width = PrefKeys.screenWidth-(PrefKeys.screenWidth/5);  
		    window.setAttributes(wl);  
		}
		movieTitle = (TextView) payDialog.findViewById(R.id.tv_movie_title);
		movieTitle.setText(mMovieInfo.title);
		balance = (TextView) payDialog.findViewById(R.id.tv_balance);
		// Balance text is read from the user info at the moment the dialog opens and is not
		// refreshed while it stays open.
		balance.setText("剩余"+WzmApplication.getInstance().getUserInfo().mInfo.gold+"金币");
		payCloseIcon = (ImageView) payDialog.findViewById(R.id.iv_close);
		payCloseIcon.setOnClickListener(new PayDialogCloseListener(this));
		payActionIcon = (ImageView) payDialog.findViewById(R.id.iv_send);
		payActionIcon.setOnClickListener(new PayDialogActionListener(this));
		point = (EditText) payDialog.findViewById(R.id.et_point);
		coin1 = (ImageView) payDialog.findViewById(R.id.iv_coin_ten);
		coin1.setOnClickListener(new FirstCoinListener(this));
		coin2 = (ImageView) payDialog.findViewById(R.id.iv_coin_hundred);
		coin2.setOnClickListener(new SecondCoinListener(this));
		coin3 = (ImageView) payDialog.findViewById(R.id.iv_coin_thousand);
		coin3.setOnClickListener(new ThirdCoinListener(this));
		coin4 = (ImageView) payDialog.findViewById(R.id.iv_coin_ten_thousand);
		coin4.setOnClickListener(new FourthCoinListener(this));
		submit = (LinearLayout) payDialog.findViewById(R.id.layout_submit);
		submit.setOnClickListener(new PaySubmitListener(this));
		if(payDialog!= null && !payDialog.isShowing()){
			payDialog.show();
			
		}
	}
	private TextView balance,movieTitle;
	

	/**
	 * Handles the guide's buttons and only acts once handleStoryResponse has created the guide
	 * pager. Closing the guide stores 1 under the guide key, so it is not shown again.
	 */
	public void ViewOnClick(View v){
		if(viewPager!=null){
			switch (v.getId()) {
			case R.id.tv_abandon:
				viewPager.setCurrentItem(0);
				break;
			case R.id.tv_open:
				viewPager.setCurrentItem(1);
				break;
			case R.id.user_guide:
				viewPagerLayout.setVisibility(View.GONE);
				HttpUtil.savePrefInt(context, PrefKeys.guideShownKey, 1);
				break;
			}
		}
		
	}
	/**
	 * Checks run in order: no network shows a toast, no login shows the login prompt, otherwise
	 * the send dialog opens. The page passed in goes to the send button's listener, which decides
	 * where the text is posted.
	 */
	public final void showSendDialog(int page){
		if(!NetworkUtil.isConnected(context)){
			Toast.makeText(context, "Sorry,你没有网络哦,不能发弹幕", 0).show();
		}else{
			if(!JsonParser.isLoggedIn()){
				// The login prompt is built once and reused; the isShowing check keeps repeated
				// taps from stacking it.
				if(mAlertDialog==null){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("需要注册才能发布弹幕")
				           .setPositiveButton("去登录", new LoginConfirmListener(this))
				           .setNegativeButton("再看看", new LoginCancelListener(this));
					mAlertDialog = builder.create();
				}
				if(!mAlertDialog.isShowing()){
					mAlertDialog.show();
				}
			}else{
				if(sendDialog==null){
					sendDialog = new Dialog(context,R.style.sendDialog);
					sendDialog.setContentView(R.layout.dialog_send_content);
					sendDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					Window window = sendDialog.getWindow();
				    WindowManager.LayoutParams wl = window.getAttributes();
				    // Width is the screen width minus 50 pixels, not density-independent units.
				    wl.width = HttpUtil.getScreenWidth(this)-50;
				    window.setAttributes(wl);  
				}
				remainCount = (TextView) sendDialog.findViewById(R.id.remain);
				sendInput = (EditText) sendDialog.findViewById(R.id.msg_input);
				sendInput.setFocusable(true);
		        sendInput.setFocusableInTouchMode(true);
		        sendInput.requestFocus();
		        sendInput.addTextChangedListener(new PopInputWatcher(this));
		        btnSend = (Button) sendDialog.findViewById(R.id.send_btn);
		        btnSend.setOnClickListener(new PopSendClickListener(this, page));
		        btnCancel = (Button) sendDialog.findViewById(R.id.cancel_btn);
		        btnCancel.setOnClickListener(new PopCancelClickListener(this));
		        if(!sendDialog.isShowing()){
					sendDialog.show();
				}
			}
		}
		
		
	}
	@Override
	public final void showPopsFor(View popContent){
		if(popContent==null)
			return;
		((ImageView)popContent).setDrawingCacheEnabled(true);
		Drawable drawable = ((ImageView)popContent).getDrawable();
		((ImageView)popContent).setDrawingCacheEnabled(false); 
		// Minimum sizes of the drawable give its aspect ratio; a zero width skips resizing and
		// leaves the view's layout as it is.
		int w = drawable.getMinimumWidth(); 
	    int h = drawable.getMinimumHeight(); 
	    if(w!=0){
	    	// scale the page image to the screen width
	    	int height = (int)(h*PrefKeys.screenWidth/w);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
            ((ImageView) popContent).setLayoutParams(params);
	    }
	    // The pop container is found through the image's parent, so the image must sit directly
	    // inside a RelativeLayout that holds the pops view.
	    RelativeLayout pageLayout = (RelativeLayout)popContent.getParent();
        PopTxtContain popContain = (PopTxtContain)pageLayout.findViewById(R.id.pops); 
		if(popContain !=null){
			if(danmuEnabled==1){
				popContain.setVisibility(View.VISIBLE);
				String tag = popContent.getTag().toString();
				String[] splits = tag.split("_");
				if(splits.length > 1){
					String pkey = splits[0];
					int currPage = Integer.valueOf(splits[1]);
					// An empty or missing list clears any views left from an earlier page, since
					// list rows are reused.
					ArrayList<Danmaku> popTexts = popsByKey.get(pkey);
					if(popTexts!=null && popTexts.size()>0){
						popContain.showTexts(popTexts,currPage);
					}else{
						popContain.clearViews();
					}
				}
			}else{
				popContain.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public final void onPopTextChanged(View currentView,String prevText){
		
	}
	
	/**
	 * pageInfos is cleared before parsing, so a failed or empty response leaves the list empty. A
	 * status of 1 also rewrites the cache, even when data came from the cache. Page image URLs are
	 * built from the "prestr" prefix and the "story" array. The progress layout is hidden in
	 * finally on every path, and errors show the empty layout, whose click calls loadStory again.
	 */
	public final void handleStoryResponse(String data){
		
		pageInfos.clear();
		try {
			JSONObject mObject = new JSONObject(data);
			if(mObject.getInt("status") == 1){
				if(emptyLayout.getVisibility() == View.VISIBLE){
					emptyLayout.setVisibility(View.GONE);
				}
				CacheUtil.putCache(data, ApiConfig.storyUrl, mMovieInfo.id);
				JSONArray stories = mObject.getJSONArray("story");
				String absoluteUrl = mObject.getString("prestr");
				pageInfos.addAll(JsonParser.parseStory(stories, absoluteUrl));
				adapter.notifyDataSetChanged();
				progressLayout.setVisibility(View.GONE);
				if(pageInfos.size()>0){
					emptyLayout.setVisibility(View.GONE);
					
					// The guide pager is built only while the stored guide flag is 0, with two
					// inflated pages; its last page carries the close button.
					int guideShown = HttpUtil.getPrefInt(context, PrefKeys.guideShownKey, 0);
					if(guideShown==0){
						viewPagerLayout.setVisibility(View.VISIBLE);
						viewPager = (ViewPager) findViewById(R.id.guide_pager);
						CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.viewpagerindicator);
						mIndicator.setPageColor(Color.parseColor("#dcdcda"));
						mIndicator.setFillColor(Color.parseColor("#80f0f0ee"));
						LayoutInflater inflater = LayoutInflater.from(this);
						View firstGuideView = inflater.inflate(R.layout.first_guide_pager,null);
						View lastGuideView = inflater.inflate(R.layout.last_guide_pager,null);
						ArrayList<View> views = new ArrayList<View>();
						views.add(firstGuideView);
						views.add(lastGuideView);
						((ImageView) lastGuideView.findViewById(R.id.iv_close)).setOnClickListener(new GuideCloseListener(this));
						GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(this, views);
						viewPager.setAdapter(adapter);
						mIndicator.setViewPager(viewPager);
					}else{
						viewPagerLayout.setVisibility(View.GONE);
					}
				}else{
					emptyLayout.setVisibility(View.VISIBLE);
				}
				if(pageInfos.size()>0 && currentPage < pageInfos.size()){
					// A "page" extra is a 1-based number in string form: "5" gives currentPage 4,
					// while "0" or negatives give 0. Otherwise the saved mark from the history
					// table is used, and 0 when no row exists.
					if(getIntent().getExtras().containsKey("page")){
						String page = (String) getIntent().getExtras().get("page");
						int temp =Integer.valueOf(page);
						if(temp-1>=0){
							currentPage =temp-1;
						}else{
							currentPage =0;
						}
					}else{
						Cursor cursor = DatabaseHelper.getInstance(context).query("select * from newhistory where movieid=?", new String[]{mMovieInfo.id});
						if(cursor!=null && cursor.getCount()>0){
							if (cursor.moveToFirst()) {
								currentPage = cursor.getInt(cursor.getColumnIndex("mark"));
							}
						}else{
							currentPage =0;
						}
						if(cursor!=null)
							cursor.close();
					}
					if(seekBar != null && pageInfos!=null){
						// The seek bar runs from 1 to the page count; with 50 pages and
						// currentPage 4, progress is 5 and the text is 5*100/50 = 10%.
						seekBar.setMax(pageInfos.size());
						seekBar.setProgress(currentPage+1);
						tvProgress.setText((currentPage+1)*100/pageInfos.size()+"%");
					}
					seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
					mListView.setSelection(currentPage);
					// Records the batch before loadPopBatch so the pop toggle in onClick can
					// compare against it.
					currentPageGroup = (int) Math.floor(currentPage/30);
					loadPopBatch();
					tvProgress.setText((currentPage+1)*100/pageInfos.size()+"%");
				}
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			emptyLayout.setVisibility(View.VISIBLE);
		}finally{
			progressLayout.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Uses the same JSON-in-"gmc" request format as sendPop; score and content are also passed to
	 * the response handler. If building or encoding fails, nothing is sent.
	 */
	public final void sendScore(String content,String score){
		try {
			JSONObject requestObject = JsonParser.newBaseRequest();
			requestObject.put("gmcmd", "m_send_score");
			JSONObject data = new JSONObject();
			data.put("movieid", mMovieInfo.id);
			data.put("score", score);
			data.put("comment", content);
			data.put("reply_user_id", replyUserId);
			data.put("reply_comment_id", replyCommentId);
			requestObject.put("gmc", URLEncoder.encode(data.toString(), "utf-8"));
			HttpUtil.post(context, requestObject.toString(), new ScoreResponseHandler(this, score, content));
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		}
	}
	public final void loadRatings(boolean delay){
		// The "1" argument and the delay flag are passed through unchanged; the handler receives
		// the delay flag.
		HttpUtil.fetchRatings(context, "1", mMovieInfo.id, new RatingsResponseHandler(this, delay));
	}
	
	/**
	 * Only a status of 1 is cached and parsed. Each key of "poptxts" replaces its list in
	 * popsByKey, while keys absent from this response keep their earlier lists. Any missing field
	 * throws and ends parsing with no message, keeping the lists already stored. The adapter
	 * refresh lets visible rows redraw with the new texts.
	 */
	public final void handlePopsResponse(String data){
		try {
			JSONObject mObject = new JSONObject(data);
			if(mObject.getInt("status")==1){
				// Saved under the key built from the current pageMin, pageMax and baseTime,
				// matching the lookup in loadPopBatch.
				CacheUtil.saveCache(data,ApiConfig.popsUrl+mMovieInfo.id+pageMin+pageMax+baseTime);
				JSONObject mPopsObject = mObject.getJSONObject("poptxts");
				Iterator<String> keys = mPopsObject.keys();
				while(keys.hasNext()){
					String key = keys.next();
					JSONArray mPopTxtArray = mPopsObject.getJSONArray(key);
					ArrayList<Danmaku> pops = new ArrayList<Danmaku>();
					for(int i=0;i<mPopTxtArray.length();i++){
						Danmaku info = new Danmaku();
						JSONObject mPopTxtObject = mPopTxtArray.getJSONObject(i);
						info.id = mPopTxtObject.getString("id");
						info.pageIndex = mPopTxtObject.getString("page_index");
						info.content = mPopTxtObject.getString("content");
						info.addTime = mPopTxtObject.getString("add_time");
						info.showTime = mPopTxtObject.getString("show_time");
						info.px = mPopTxtObject.getString("px");
						info.py = mPopTxtObject.getString("py");
						GraphMaker pi  = new GraphMaker();
						JSONObject mUserObject = mPopTxtObject.getJSONObject("user");
						pi.id = mUserObject.getString("id");
						pi.name = mUserObject.getString("name");
						pi.avatar = mUserObject.getString("avatar");
						pi.sex = mUserObject.getString("sex");
						info.user = pi;
						pops.add(info);
					}
					popsByKey.put(key, pops);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
		}
	}
	/**
	 * An empty amount returns without any message, a non-numeric one shows an error toast, and
	 * zero or negative shows a reminder. Only positive amounts are sent. The raw text is sent, not
	 * the parsed number, so "010" passes the check as 10 but goes out as "010".
	 */
	public final void payCoins(String gold){
		if(!TextUtils.isEmpty(gold)){
			int cost;
			try{
				cost = Integer.parseInt(gold);
			}catch(NumberFormatException e){
				Toast.makeText(context, "你输的数字不合法", 0).show();
				return;
			}
			if(cost>0){
				RequestParams params = new RequestParams();
				params.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
				params.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
				params.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
				params.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
				params.put("datakey", "movie");
				params.put("dataid",mMovieInfo.id);
				params.put("paygold", gold);
				HttpUtil.post(context, ApiConfig.payUrl, params, new PayResponseHandler(this));
			}else{
				Toast.makeText(context, "你还没填打赏金额<0", 0).show();
			}
		}
	}
	@Override
	public void onClick(View v) {
		 switch(v.getId()){
		 case R.id.iv_back:
			 exitWithResult();
			 break;
		 case R.id.layout_share:
			 mController.openShare(this, false);
			 break;
		 case R.id.iv_head:
			 // Opens the first author's profile only when at least one author exists.
			 if(mMovieInfo.authors!=null && mMovieInfo.authors.size()>0){
				 HttpUtil.openProfile(context, mMovieInfo.authors.get(0));
			 }
			 break;
		 case R.id.layout_empty:
			 loadStory();
			 break;
		 case R.id.iv_cast:
			 HttpUtil.toggleFavorite(context, AppUtils.ContentType.MOVIE.getCode(), mMovieInfo.id, !mMovieInfo.favorited, new FavoriteResponseHandler(this));
			 break;
		 case R.id.iv_pops:
			 Intent newIntent = new Intent(this,PopsListActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putParcelable("mi", mMovieInfo);
			 // The 0-based index is sent as a 1-based page number.
			 bundle.putString("pIndex", String.valueOf(currentPage+1));
			 bundle.putInt("isShu", 1);
			 newIntent.putExtras(bundle);
			 startActivity(newIntent);
			 overridePendingTransition(R.anim.fragment_slide_in_bottom, R.anim.just_stay);
			 break;
		 case R.id.layout_preference:
			 // Switches between 1 and 0; the initial default 2 counts as light and becomes 1 on
			 // the first tap.
			 if(nightMode==1){
				 nightMode = 0;
			 }else{
				 nightMode = 1;
			 }
			 HttpUtil.savePrefInt(context, PrefKeys.nightModeKey, nightMode);
			 applyTheme();
			 break;
		 case R.id.layout_danmu:
			 if(danmuEnabled==0){
				 Toast.makeText(context, "打开弹幕", 0).show();
				 danmuEnabled = 1;
				 HttpUtil.savePrefInt(context, PrefKeys.danmuEnabledKey, 1);
				 danmuIcon.setBackgroundResource(R.drawable.triangle);
				 // Pop texts are reloaded only if the reader moved to another batch while they
				 // were off. For example, moving from page 20 to 65 changes the batch from 0 to 2
				 // and triggers a load, while staying within pages 0 to 29 does not.
				 int temp = (int) Math.floor(currentPage/30);
				 if(temp!=currentPageGroup){
					 currentPageGroup = temp;
					 loadPopBatch();
				 }
			 }else{
				 Toast.makeText(context, "关闭弹幕", 0).show();
				 danmuEnabled = 0;
				 danmuIcon.setBackgroundResource(R.drawable.triangle_grey);
				 HttpUtil.savePrefInt(context, PrefKeys.danmuEnabledKey, 0);
			 }
			 // Refreshing the adapter makes visible rows call showPopsFor again, which reads the
			 // new danmuEnabled value.
			 adapter.notifyDataSetChanged();
			 break;
		 case R.id.layout_pay:
			 // The network type is stored on the application before the connectivity check.
			 WzmApplication.networkState = NetworkUtil.getNetworkType(context);
			 if(!NetworkUtil.isConnected(context)){
					Toast.makeText(context, "Sorry,你不在服务区哦 ", 0).show();
			 }else{
				 // Content that is not paid triggers a ratings load instead of the coin dialog.
				 if(!mMovieInfo.paidContent){
					 loadRatings(false);
				 }else{
					 showCoinDialog();
				 }
			 }
			 break;
		 case R.id.layout_more:
			 // A new popup is built on each tap; the like entry is hidden but keeps its listener.
			 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View view = inflater.inflate(R.layout.popup_menu_options, null);
			 PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			 popupWindow.setBackgroundDrawable(new BitmapDrawable());
			 popupWindow.setOutsideTouchable(true);
			 popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
			 popupWindow.update();
			 LinearLayout likeLayout =  (LinearLayout) view.findViewById(R.id.layout_like);
			 likeLayout.setVisibility(View.GONE);
			 likeLayout.setOnClickListener(new MoreMenuLikeListener(this, popupWindow));
			 ((LinearLayout)view.findViewById(R.id.layout_popup_share)).setOnClickListener(new MoreMenuShareListener(this, popupWindow));
			 ((LinearLayout)view.findViewById(R.id.layout_sneak)).setOnClickListener(new MoreMenuSneakListener(this, popupWindow));
			// The menu is measured before showing so its size is known when positioning it; for a
			// 100-wide view at x 500 and a 200-wide menu, x becomes 500+50-100 = 450.
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);    
			int width = view.getMeasuredWidth();    
			int height = view.getMeasuredHeight();     
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				// show the menu centered above the clicked view
				int[] location = new int[2]; 
				v.getLocationOnScreen(location);
				// y places the menu's bottom five density-independent pixels above the clicked
				// view's top.
				popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (location[0]+v.getWidth()/2)-(width/2), location[1]-height-DensityUtil.dpToPx(5.0F));
			}
			break;
		 case R.id.iv_purchase:
			 // Uses the first author, so the footer's purchase view needs at least one author.
			 HttpUtil.requestAuthorAction(context, mMovieInfo.authors.get(0), true, new AuthorActionResponseHandler(this));
			 break;
		  default:
			  break;
		 }
		 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_vertical);
		context = this;
		mMovieInfo = (V3MovieInfo) this.getIntent().getParcelableExtra("movieinfo");
		if(mMovieInfo==null){
			Toast.makeText(context, "movieinfo is null...", 1).show();
		}else{
			imageLoader = CacheManager.getInstance(context).getImageLoader();
			backIcon = (ImageView) findViewById(R.id.iv_back);
			backIcon.setOnClickListener(this);
			toolbarLayout = (LinearLayout) findViewById(R.id.layout_toolbar);
			bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
			moreLayout = (LinearLayout) findViewById(R.id.layout_more);
			shareLayout = (LinearLayout) findViewById(R.id.layout_share);
			danmuLayout = (LinearLayout) findViewById(R.id.layout_danmu);
			payLayout = (LinearLayout) findViewById(R.id.layout_pay);
			nightModeLayout = (LinearLayout) findViewById(R.id.layout_preference);
			moreLayout.setOnClickListener(this);
			shareLayout.setOnClickListener(this);
			danmuLayout.setOnClickListener(this);
			payLayout.setOnClickListener(this);
			nightModeLayout.setOnClickListener(this);
			rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
			viewPagerLayout = (LinearLayout) findViewById(R.id.viewpager_layout);
			danmuIcon = (ImageView) findViewById(R.id.layout_danmu_icon);
			themeIcon = (ImageView) findViewById(R.id.iv_night_mode_btn);
			castIcon = (ImageView) findViewById(R.id.iv_cast);
			popsListIcon = (ImageView) findViewById(R.id.iv_pops);
			castIcon.setOnClickListener(this);
			popsListIcon.setOnClickListener(this);
			danmuEnabled = HttpUtil.getPrefInt(this, PrefKeys.danmuEnabledKey, 1);
			mListView = (ListView) findViewById(R.id.mListView);
			// The adapter holds the same pageInfos list that handleStoryResponse fills, so
			// notifyDataSetChanged shows new pages without passing a new list.
			adapter = new MovieReadVerticalAdapter(this,context,pageInfos); 
			View footerView = this.getLayoutInflater().inflate(R.layout.layout_story_profile, null); 
			avatarIcon = (ImageView) footerView.findViewById(R.id.iv_head);
			avatarIcon.setOnClickListener(this);
			authorName = (TextView) footerView.findViewById(R.id.tv_name);
			statsText = (TextView) footerView.findViewById(R.id.tv_purchase);
			readerStatsText = (TextView) footerView.findViewById(R.id.tv_chapters);
			fansText = (TextView) footerView.findViewById(R.id.tv_bean_stats);
			purchase = (TextView) footerView.findViewById(R.id.iv_purchase);
			purchase.setOnClickListener(this);
			if(mMovieInfo.authors!=null && mMovieInfo.authors.size()>0){
				// A purchase flag of "1" hides the footer's purchase view; the flag must not be
				// null.
				if(mMovieInfo.authors.get(0).purchaseFlag.equals("1")){
					purchase.setVisibility(View.GONE);
				}else{
					purchase.setVisibility(View.VISIBLE);
				}
			}
			mRatingBar = (RatingBar) footerView.findViewById(R.id.ratingbar);
			// Converts the score out of ten to five stars, e.g. "8.0" gives 4; the score must
			// parse as a float.
			mRatingBar.setRating(Float.parseFloat(mMovieInfo.score)/2);
			mRatingBar.setOnRatingBarChangeListener(listener);
			score = (TextView) footerView.findViewById(R.id.tv_score);
			score.setText(mMovieInfo.score);
			if(mMovieInfo.authors!=null && mMovieInfo.authors.size()>0){
				GraphMaker mSupportInfo = mMovieInfo.authors.get(0);
				if(mSupportInfo!=null){
					imageLoader.load(mSupportInfo.avatar).placeholder(R.drawable.headimg_placeholder).into(avatarIcon);
					authorName.setText(mSupportInfo.name);
					statsText.setText(mSupportInfo.currentChapter+" / "+mSupportInfo.totalChapters);
					readerStatsText.setText(mSupportInfo.movieCount+"部作品 "+mSupportInfo.readCount+"次阅读");
					fansText.setText("粉丝:"+mSupportInfo.fanCount+" / 获赞:"+mSupportInfo.likeCount);
				}
			}
			// The footer is added before setAdapter, which older ListView versions require for
			// footers to show.
			mListView.addFooterView(footerView);
			footerView.setOnClickListener(new FooterClickListener(this));
			mListView.setAdapter(adapter);
			// The field's default is used as the preference fallback, so the light theme applies
			// until a value is stored.
			nightMode = HttpUtil.getPrefInt(context, PrefKeys.nightModeKey, nightMode);
			applyTheme();
			progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
			emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
			emptyLayout.setOnClickListener(this);
			slideInAnim = AnimationUtils.loadAnimation(this, R.anim.top2_exit);
			fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.actionsheet_fade_in);
			fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.actionsheet_fade_out);
			seekBar = (SeekBar) findViewById(R.id.seekBar);
			tvProgress = (TextView) findViewById(R.id.tv_progress);
			mListView.setOnScrollListener(new StoryScrollListener(this));
			mListView.setOnItemClickListener(new StoryItemClickListener(this));
			mListView.setOnItemLongClickListener(new StoryItemLongClickListener(this));
			// Share setup runs only when no controller exists yet. The result listener below is
			// registered on every onCreate and unregistered at onDestroy.
			if(mController==null){
				mController = UMServiceFactory.getUMSocialService(mMovieInfo.id);
				String shareContent = JsonParser.buildShareContent(mMovieInfo);
				mController.setShareContent(shareContent);
				shareImage = new UMImage(context, mMovieInfo.coverUrl);
				mController.setShareImage(shareImage);
				// The share link uses the slug-based URL when the movie has a share slug, and the
				// general share URL otherwise.
				String targetUrl = AppConfig.SHARE_URL;
				if(!TextUtils.isEmpty(mMovieInfo.shareSlug)){
					targetUrl = AppConfig.RKEY_URL+mMovieInfo.shareSlug;
				}
				String shareTitle = mMovieInfo.shareTitle;
				// Each channel handler is registered with the share SDK, and each channel gets its
				// own content object with the same text, title, image and link.
				SmsHandler smsHandler = new SmsHandler();
				smsHandler.addToSocialSDK();
				
				EmailHandler emailHandler = new EmailHandler();
				emailHandler.addToSocialSDK();
				String mAppId = AppConstants.QQ_APP_ID;
				String mAppKey = AppConstants.QQ_APP_KEY;
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,mAppId,mAppKey);
				qqSsoHandler.addToSocialSDK();
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTitle(shareTitle);
				qqShareContent.setShareImage(shareImage);
				qqShareContent.setTargetUrl(targetUrl);
				mController.setShareMedia(qqShareContent);
				QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,mAppId,mAppKey);
				qZoneSsoHandler.addToSocialSDK();
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(shareContent);
				qzone.setTargetUrl(targetUrl);
				qzone.setTitle(shareTitle);
				qzone.setShareImage(shareImage);
				mController.setShareMedia(qzone);
				String appId = AppConstants.WEIXIN_APP_ID;
				String appSecret = AppConstants.WEIXIN_APP_SECRET;
				
				UMWXHandler wxHandler = new UMWXHandler(this,appId,appSecret);
				wxHandler.addToSocialSDK();
				wxHandler.setTitle(shareTitle);
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(shareContent);
				weixinContent.setTargetUrl(targetUrl);
				weixinContent.setShareImage(shareImage);
				mController.setShareMedia(weixinContent);
				UMWXHandler wxCircleHandler = new UMWXHandler(this,appId,appSecret);
				// A second handler with the circle flag set posts to the group feed instead of a
				// single chat.
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(shareContent);
				circleMedia.setTitle(shareTitle);
				circleMedia.setShareImage(shareImage);
				circleMedia.setTargetUrl(targetUrl);
				mController.setShareMedia(circleMedia);
			}
			shareListener = new ShareResultListener(this);
			// Registered after the controller check so it is always paired with the unregister in
			// onDestroy.
			mController.registerListener(shareListener);
			loadStory();
			pm = (PowerManager) getSystemService (Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(26, "My Lock");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			exitWithResult();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		if(pageInfos.size()!=0 && currentPage<pageInfos.size()){
			DownloadStatus status = new DownloadStatus();
			status.setMovieId( mMovieInfo.id);
			status.setTitle( mMovieInfo.title);
			if(currentPage==pageInfos.size()-1 && currentPage>0){
				status.setCurrentPage(currentPage-1);
				status.setImageUrl(pageInfos.get(currentPage-1).imageUrl);
				status.setPageText(pageInfos.get(currentPage-1).pageText);
			}else{
				status.setCurrentPage(currentPage);
				status.setImageUrl(pageInfos.get(currentPage).imageUrl);
				status.setPageText(pageInfos.get(currentPage).pageText);
			}
			// The stored total is one more than the number of pages.
			status.setTotalPages(pageInfos.size()+1);
	        status.setUpdateTime(HttpUtil.currentTime());
	        try {
				// If the movie cannot be converted to JSON, an empty string is stored so the
				// history entry is still saved.
				status.setMovieJson(HttpUtil.toJson(mMovieInfo));
			} catch (JSONException e) {
				status.setMovieJson("");
			}
			DatabaseHelper.getInstance(context).saveHistory(status);
			AppApplication.getInstance().getHistoryMap().put(mMovieInfo.id, status);
		}
		
        if(wakeLock!=null){
        	wakeLock.release();
        }
		super.onPause();
	}
	
	@Override
	public void onPreFinish() {
		Intent intent = new Intent();
		intent.putExtra("mi", mMovieInfo);
        setResult(9, intent);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if(wakeLock!=null){
        	wakeLock.acquire();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mController != null && shareListener != null) {
			mController.unregisterListener(shareListener);
		}
		super.onDestroy();
	}
	
	
}

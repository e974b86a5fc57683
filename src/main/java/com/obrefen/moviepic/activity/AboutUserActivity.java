/*
 * Shows one user's profile, passed in as a parcelable "graphmaker" extra: header stats and avatar,
 * a follow or unfollow control when the viewer is someone else, a spider-web chart of viewing
 * preferences, and a paged grid of that user's movies. Each of the three loads (follow status,
 * preferences, movies) first looks in CacheUtil under a key made from the endpoint URL, the
 * profile id and the viewer's id. On a hit it parses the cached JSON at once; on a miss it posts
 * to the endpoint with a handler that is given this activity. The movie list pages by baseTime,
 * which parseUserInfo advances. A refresh broadcast receiver is registered in onCreate and
 * released in onDestroy.
 */
package com.obrefen.moviepic.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.PreferTag;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.cache.CacheUtil;
import com.obrefen.config.ApiConfig;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.WzmApplication;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.adapter.MovieGridAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.weight.SwipeActivity;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonParser;
import com.obrefen.util.NetworkUtil;
import com.obrefen.weight.spiderweb.ChartItem;
import com.obrefen.weight.spiderweb.SpiderWebChart;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUserActivity extends SwipeActivity implements OnClickListener {
	
	/*关注用户*/
	LinearLayout followButtonLayout;
	/*取消关注用户*/
	LinearLayout unfollowLayout;
	/**
	 * Profile being shown. It is read from the intent in onCreate and overwritten field by field
	 * by parseUserInfo. Almost everything below dereferences it, so a null extra makes onCreate
	 * stop early.
	 */
	GraphMaker graphMaker=null;
	Context context=null;
	private TextView playedText;
	private TextView beFollowText;
	private TextView followText;
	private TextView beLikeText;
	private TextView keepText;
	private TextView commentAllText;
	private ImageView avatarImage;
	private LinearLayout likeListLayout;
	private TextView likeText;
	private NoScrollGridView movieGrid;
	private MovieGridAdapter movieAdapter;
	ArrayList<V3MovieInfo> movies=new ArrayList<V3MovieInfo>();
	private RequestManager imageLoader;
	private LinearLayout emptyLayout;
	private TextView worksText;
	private TextView nameText;
	private ImageView unfollowButton;
	private Button editButton;
	private ImageView editIcon;
	private LinearLayout messageLayout;
	private LinearLayout rentLikeLayout;
	private LinearLayout fansLayout;
	private LinearLayout followLayout;
	private RelativeLayout bgLayout;
	private ImageView sexImage;
	private TextView levelText;
	private TextView preferTipText;
	private TextView feelingText;
	private SpiderWebChart spiderChart=null;
	private LinearLayout chartLayout;
	private TextView sameText=null;
	
	/**
	 * Set to "0" when the profile is the viewer's own and "1" otherwise; sent as ck_same in the
	 * preference request.
	 */
	private String sameFlag="1";
	private Button huaBaoButton;
	/**
	 * Taste overlap read from the preference response's "same" field. It is shown as a percentage
	 * only on other users' profiles.
	 */
	double similarity=0;
	/**
	 * Built with this activity and registered for PrefKeys.refreshAction in onCreate.
	 */
	private BroadcastReceiver refreshReceiver=new AboutUserRefreshReceiver(this);
	/**
	 * Paging cursor for the movie list. "0" means the first page; after each page it holds the
	 * baseTime of the last movie loaded. It is both a request parameter and part of the cache key.
	 */
	String baseTime="0";
	private LinearLayout editInfoLayout;
	private LinearLayout otherUserLayout;
	private Button weiTuJieButton;
	/**是否获取留言信息*/
	private String needMsg="1";
	/*是否正在发送私信*/
	boolean isSending=false;
	private ImageView closeImage=null;
	private ImageView sendImage=null;
	EditText mailContentEdit=null;
	Dialog mailDialog=null;
	private ImageView backButton;
	private TextView titleText=null;
	private ImageView mailButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_about_user);
		// Screen size is stored globally before bindUserInfo runs, because that method sizes the
		// header from PrefKeys.screenWidth.
		PrefKeys.screenWidth=HttpUtil.getScreenWidth(this);
		PrefKeys.screenHeight=HttpUtil.getScreenHeight(this);
		this.backButton=(ImageView) this.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		graphMaker=(GraphMaker) this.getIntent().getParcelableExtra("graphmaker");
		// Without the profile nothing can be bound. Returning here also skips registering
		// refreshReceiver, which is why onDestroy checks graphMaker before unregistering.
		if(graphMaker==null){
			Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		bgLayout=(RelativeLayout) this.findViewById(R.id.about_user_top);
		nameText=(TextView) this.findViewById(R.id.user_name_text);
		worksText=(TextView) this.findViewById(R.id.works_text);
		
		likeText=(TextView) this.findViewById(R.id.my_like_text);
		emptyLayout=(LinearLayout) this.findViewById(R.id.empty_data_layout);
		playedText=(TextView) this.findViewById(R.id.bebeplay_text);
		editButton=(Button) this.findViewById(R.id.logout_button);
		this.editIcon=(ImageView) this.findViewById(R.id.logout_btn_image);
		this.sexImage=(ImageView) this.findViewById(R.id.sex_image);
		followButtonLayout=(LinearLayout) this.findViewById(R.id.follow_button_layout);
		followButtonLayout.setOnClickListener(this);
		/*修改个人资料*/
		editInfoLayout=(LinearLayout) this.findViewById(R.id.edit_info_layout);
		editInfoLayout.setOnClickListener(this);
		unfollowLayout=(LinearLayout) this.findViewById(R.id.cancel_follow_layout);
		unfollowButton=(ImageView) this.findViewById(R.id.unfollow_button);
		unfollowButton.setOnClickListener(this);
		/*查看别人资料时需要显示的控件*/
		otherUserLayout=(LinearLayout) this.findViewById(R.id.for_other_layout);
		otherUserLayout.setOnClickListener(this);
		weiTuJieButton=(Button) this.findViewById(R.id.for_other_gfk);
		weiTuJieButton.setOnClickListener(this);
		this.huaBaoButton=(Button) this.findViewById(R.id.for_other_bb);
		huaBaoButton.setOnClickListener(this);
		mailButton=(ImageView) this.findViewById(R.id.mail_button);
		mailButton.setOnClickListener(this);
		spiderChart=(SpiderWebChart) this.findViewById(R.id.spider_web_chart);
		sameText=(TextView) this.findViewById(R.id.same_value_text);
		this.preferTipText=(TextView) this.findViewById(R.id.my_prefer_tip_text);
		levelText=(TextView) this.findViewById(R.id.movie_age);
		chartLayout=(LinearLayout) this.findViewById(R.id.chart_layout);
		likeListLayout=(LinearLayout) this.findViewById(R.id.movie_list_layout);
		// loadMoreLayout and emptyImage are found here, before loadMovies, because a cache hit
		// parses the first page synchronously and toggles them.
		loadMoreLayout=(LinearLayout) this.findViewById(R.id.load_more_movies_layout);
		loadMoreLayout.setOnClickListener(this);
		emptyImage=(ImageView) this.findViewById(R.id.empty_data_image);
		/*判断是否为用户自己*/
		if(graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){
			sameFlag="0";
			this.editButton.setVisibility(View.VISIBLE);
			editIcon.setVisibility(View.VISIBLE);
			editButton.setOnClickListener(new AboutUserEditListener(this));
			editInfoLayout.setVisibility(View.VISIBLE);
			otherUserLayout.setVisibility(View.GONE);
		}else{
			editInfoLayout.setVisibility(View.GONE);
			otherUserLayout.setVisibility(View.VISIBLE);
			// Follow status is cached per profile-and-viewer pair. On a miss the request carries
			// both ids, and AboutUserFollowStatusHandler receives the reply.
			String json=CacheUtil.getCache(ApiConfig.followStatusUrl+graphMaker.id+WzmApplication.getInstance().getUserInfo().mInfo.userid);
			if(json==null){
				RequestParams timeParams=new RequestParams();
				timeParams.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
				timeParams.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
				timeParams.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
				timeParams.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
				timeParams.put("followid", graphMaker.id);
				
				HttpUtil.post(context, ApiConfig.followStatusUrl, timeParams, new AboutUserFollowStatusHandler(this));
			}
			else{
				parseFollowStatus(json);
			}
		}
		
		IntentFilter filter=new IntentFilter(PrefKeys.refreshAction);
		registerReceiver(refreshReceiver, filter);
		avatarImage=(ImageView) this.findViewById(R.id.avatar_image);
		imageLoader=CacheManager.getInstance(context).getImageLoader();
		beLikeText=(TextView) this.findViewById(R.id.bebelike_text);
		keepText=(TextView) this.findViewById(R.id.bebekeep_text);
		commentAllText=(TextView) this.findViewById(R.id.comment_all_text);
		followText=(TextView) this.findViewById(R.id.my_follow_text);
		beFollowText=(TextView) this.findViewById(R.id.my_be_follow_text);
		this.feelingText=(TextView) this.findViewById(R.id.feeling_text);
		// Must run after the text views, avatarImage and imageLoader above are found, since it
		// writes into all of them.
		bindUserInfo();
		messageLayout=(LinearLayout) this.findViewById(R.id.message_layout);
		messageLayout.setOnClickListener(this);
		rentLikeLayout=(LinearLayout) this.findViewById(R.id.rent_like_layout);
		rentLikeLayout.setOnClickListener(this);
		fansLayout=(LinearLayout) this.findViewById(R.id.fans_layout);
		fansLayout.setOnClickListener(this);
		followLayout=(LinearLayout) this.findViewById(R.id.follow_layout);
		followLayout.setOnClickListener(this);
		movieGrid=(NoScrollGridView) this.findViewById(R.id.like_movie_grid);
		// The adapter wraps the movies list itself, so parseUserInfo only changes that list and
		// calls notifyDataSetChanged. It is set before loadMovies because a cache hit parses at
		// once.
		movieAdapter=new MovieGridAdapter(context,movies);
		movieGrid.setAdapter(movieAdapter);
		loadMovies();
		movieGrid.setOnItemClickListener(new AboutUserItemClickListener(this));
		loadPreferences();
	}
	/**
	 * Reads "status" and "follow". With status 1, follow "0" reveals the follow button and any
	 * other value reveals the unfollow layout. Any other status, or malformed JSON, leaves both
	 * layouts as they were.
	 */
	final void parseFollowStatus(String json) {
		JSONObject rootJson;
		try {
			rootJson = new JSONObject(json);
			if(rootJson.getInt("status")==1){
				String follow=rootJson.getString("follow");
				if(follow.equals("0")){
					followButtonLayout.setVisibility(View.VISIBLE);
				}
				else{
					unfollowLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			// 返回数据格式不对时不做处理
		}
		
		
	}
	private void finishWithAnimation() {
		this.finish();
		overridePendingTransition(R.anim.zoomin_back, R.anim.slide_down);
	}
	@Override
	public void onDestroy(){
		// 只有在拿到用户信息后才注册了广播
		if(refreshReceiver!=null&&graphMaker!=null){
			context.unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}
	/**
	 * 加载观影偏好,用以显示蜘蛛网
	 */
	public final void loadPreferences(){
		// The key joins the preference URL, the profile id and the viewer id, so each viewer keeps
		// a separate copy. On a miss, AboutUserPreferHandler receives the response.
		String json=CacheUtil.getCache(ApiConfig.userPreferUrl+graphMaker.id+WzmApplication.getInstance().getUserInfo().mInfo.userid);
		if(json==null){
			RequestParams timeParams=new RequestParams();
			timeParams.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
			timeParams.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
			timeParams.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			timeParams.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
			timeParams.put("ck_userid", graphMaker.id);
			timeParams.put("ck_same", sameFlag);
			HttpUtil.post(context, ApiConfig.userPreferUrl, timeParams, new AboutUserPreferHandler(this));
		}
		else{
			parsePreferences(json);
		}
	}
	/**
	 * 解析结果
	 * @param json
	 */
	public final void parsePreferences(String json){
		JSONObject rootJson;
		try {
			rootJson = new JSONObject(json);
			if(rootJson.getInt("status")==1){
				// A status of 1 is required before any part of the chart is touched.
				this.similarity=rootJson.getDouble("same");
				List<ChartItem> entries = new ArrayList<ChartItem>();
				JSONArray jsonArray=rootJson.getJSONArray("prefer");
				if(jsonArray.length()!=0){
					ArrayList<PreferTag> scripts=new ArrayList<PreferTag>();
					PreferTag cls=null;
					// Largest pValue across all tags, parsed from its string form. It is used to
					// scale every axis.
					float max=0;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object=jsonArray.getJSONObject(i);
						cls=new PreferTag();
						cls.tagId=object.getString("tag_id");
						cls.tagName=object.getString("tag_name");
						cls.readTimes=object.getString("read_times");
						cls.likeTimes=object.getString("like_times");
						cls.pValue=object.getString("pvalue");
						cls.tagCount=object.getInt("tag_count");
						cls.showValue=object.getDouble("show_value");
						scripts.add(cls);
						if(max<Float.valueOf(cls.pValue)){
							max=Float.valueOf(cls.pValue);
						}
					}
					// Scales values so the largest lands near 10, with base = floor(10 / max). For
					// max 3, base is 3, so values 3 and 1 plot as 9 and 3. For max 0.4, base is
					// 25, so 0.4 plots as 10. If max stays 0, base is 0 and every point plots at
					// 0.
					float base=max>0?(float) Math.floor(10.0/max):0;
					for (int i = 0; i < scripts.size(); i++) {
						cls=scripts.get(i);
						entries.add(new ChartItem(cls.tagName, Float.valueOf(cls.pValue)*base));
					}
					// The chart takes a list of data sets; only one set, this profile's, is drawn.
					List<List<ChartItem>> tempSpiders=new ArrayList<List<ChartItem>>();
					tempSpiders.add(entries);
					// Levels are reset and the data set is given before refresh. The axis count
					// equals the number of tags returned.
					spiderChart.resetLevels();
					spiderChart.setDataSets(tempSpiders);
					spiderChart.refresh();
					spiderChart.setAxisCount(jsonArray.length());
					spiderChart.postInvalidate();
					if(!graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){
						// For example, a "same" of 0.8567 is shown as "85.67%".
						sameText.setText(String.format("%.2f", similarity*100)+"%");
					}else{
						sameText.setVisibility(View.GONE);
					}
					scripts.clear();
					this.chartLayout.setVisibility(View.VISIBLE);
				}else{
					preferTipText.setVisibility(View.GONE);
					sameText.setVisibility(View.GONE);
					spiderChart.setVisibility(View.GONE);
				}
				
			}
		} catch (JSONException e) {
			// 返回数据格式不对时不做处理
		}
		
	}
	/**
	 * Copies graphMaker into the header views. It runs from onCreate with the intent's data and
	 * again from parseUserInfo with server data.
	 */
	public final void bindUserInfo() {
		if(graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){
			preferTipText.setText("我的观影雷达");
		}
		// Sex "1" and "2" each choose an icon; any other value hides the icon.
		if(graphMaker.sex.equals("1")){
			sexImage.setImageResource(R.drawable.guy);
			sexImage.setVisibility(View.VISIBLE);
		}
		else if(graphMaker.sex.equals("2")){
			sexImage.setImageResource(R.drawable.girl);
			sexImage.setVisibility(View.VISIBLE);
		}
		else{
			sexImage.setVisibility(View.GONE);
		}
		beLikeText.setText(graphMaker.beLike);
		keepText.setText(graphMaker.beKeep);
		commentAllText.setText(graphMaker.commentAll);
		followText.setText(graphMaker.follow);
		beFollowText.setText(graphMaker.beFollow);
		levelText.setText(graphMaker.role+"  "+graphMaker.level);
		// An empty signature shows a fixed placeholder inside the same quotes.
		if(graphMaker.feeling.length()>0){
			feelingText.setText("“"+graphMaker.feeling+"”");
		}else{
			feelingText.setText("“因为太个性，所以没签名”");
		}
		nameText.setText(graphMaker.name);
		worksText.setText("(共"+graphMaker.works+"部)");
		likeText.setText(graphMaker.like);
		// A missing or empty play count shows "0".
		if(TextUtils.isEmpty(graphMaker.bePlayed)){
			playedText.setText("0");
		}else{
			playedText.setText(graphMaker.bePlayed);
		}
		imageLoader.load(graphMaker.avatar).placeholder(R.drawable.avatar_big_bg).into(avatarImage);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgLayout.getLayoutParams();
		
		// The header keeps a 640:460 aspect ratio at full screen width. With integer math, a 1080
		// px width gives 1080*460/640 = 776 px height.
		layoutParams.height=PrefKeys.screenWidth*460/640;
		layoutParams.width=PrefKeys.screenWidth;
		bgLayout.setLayoutParams(layoutParams);
		imageLoader.a(bgLayout, graphMaker.avatarBg,R.drawable.about_user_bg);
	}
	/**
	 * Handles one page of the movies endpoint, whether fetched or cached. It refreshes every
	 * graphMaker field from "user", rebinds the header, then merges "movies" into the grid.
	 * Nothing changes unless status is 1.
	 */
	public final void parseUserInfo(String json) {
		JSONObject rootJson;
		try {
			rootJson = new JSONObject(json);
			if(rootJson.getInt("status")==1){
				JSONObject userJson = rootJson.getJSONObject("user");
				graphMaker.id=userJson.getString("id");
				graphMaker.name=userJson.getString("name");
				graphMaker.avatar=userJson.getString("avatar");
				graphMaker.sex=userJson.getString("sex");
				graphMaker.beLike=userJson.getString("belike");
				graphMaker.beCai=userJson.getString("becai");
				graphMaker.works=userJson.getString("works");
				graphMaker.bePlayed=userJson.getString("beplayed");
				graphMaker.beKeep=userJson.getString("bekeep");
				graphMaker.beShare=userJson.getString("beshare");
				graphMaker.commentAll=userJson.getString("comment_all");
				graphMaker.commentNew=userJson.getString("comment_new");
				graphMaker.feeling=userJson.getString("feeling");
				graphMaker.follow=userJson.getString("follow");
				graphMaker.beFollow=userJson.getString("befollow");
				graphMaker.like=userJson.getString("like");
				graphMaker.level=userJson.getString("level");
				graphMaker.role=userJson.getString("role");
				graphMaker.feeling=userJson.getString("feeling");
				graphMaker.avatarBg=userJson.getString("avatar_bg");
				bindUserInfo();
				JSONArray jsonArray=rootJson.getJSONArray("movies");
				// Empty page: if nothing was loaded before, the empty layout is shown, without its
				// image on the viewer's own profile. Otherwise a toast says there is no more data.
				if(jsonArray.length()==0){
					if(movies.size()==0){
						if(graphMaker.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){
							emptyImage.setVisibility(View.GONE);
						}
						this.emptyLayout.setVisibility(View.VISIBLE);
					}
					else{
						Toast.makeText(context, "亲，没数据了哦", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					// The first page replaces the list instead of appending to it.
					if(baseTime.equals("0")){
						movies.clear();
					}
					ArrayList<V3MovieInfo> tempScript=JsonParser.parseMovies(jsonArray);
					movies.addAll(tempScript);
					// Saved under the current baseTime, before it is advanced below, so the key
					// matches the one loadMovies looked up for this page.
					CacheUtil.saveCache(json, ApiConfig.userMoviesUrl+graphMaker.id+baseTime+WzmApplication.getInstance().getUserInfo().mInfo.userid);
					if(movies.size()>0){
						// The next request continues from the last movie's baseTime.
						baseTime=movies.get(movies.size()-1).baseTime;
						likeListLayout.setVisibility(View.VISIBLE);
					}
					else{
						emptyLayout.setVisibility(View.VISIBLE);
					}
					// A total that is a nonzero multiple of the page size 20 means more pages may
					// exist. A total of 40 shows the load-more row; 37 hides it.
					if(movies.size()%20==0&&movies.size()!=0){
						loadMoreLayout.setVisibility(View.VISIBLE);
					}
					else{
						loadMoreLayout.setVisibility(View.GONE);
					}
					movieAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			// 返回数据格式不对时不做处理
		}
		
	}
	/**
	 * Loads the next page of this user's movies, from cache when present. With no network (type 0)
	 * it marks the app offline, shows a toast and returns without checking the cache.
	 */
	final void loadMovies() {
		if(NetworkUtil.getNetworkType(context)==0){
			WzmApplication.networkState=0;
			Toast.makeText(context, "亲,已经不在服务区了，没有网络啊", Toast.LENGTH_SHORT).show();
			return;
		}
		String json=CacheUtil.getCache(ApiConfig.userMoviesUrl+graphMaker.id+baseTime+WzmApplication.getInstance().getUserInfo().mInfo.userid);
		if(json==null){
			RequestParams timeParams=new RequestParams();
			timeParams.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
			timeParams.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
			timeParams.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
			timeParams.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
			timeParams.put("ck_userid", graphMaker.id);
			// Page size; the load-more check in parseUserInfo uses the same 20.
			timeParams.put("limit", "20");
			timeParams.put("base_time", baseTime);
			timeParams.put("needmsg", needMsg);
			HttpUtil.post(context, ApiConfig.userMoviesUrl, timeParams, new AboutUserMoviesHandler(this));
		}
		else{
			parseUserInfo(json);
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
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
	@Override
	public void onClick(View v) {
		Intent intent=null;
		Bundle bundle=null;
		switch (v.getId()) {
		case R.id.follow_button_layout:
			toggleFollow(graphMaker,true);
			break;
		// Both the unfollow layout and its button send an unfollow request.
		case R.id.cancel_follow_layout:
		case R.id.unfollow_button:
			toggleFollow(graphMaker,false);
			break;
		case R.id.message_layout:
			intent=new Intent(this, LiuYanActivity.class);
			intent.putExtra("gmaker", graphMaker);
			intent.putExtra("isShu", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_up, 0);
			break;
		case R.id.rent_like_layout:
			intent=new Intent(this, RentLikeActivity.class);
			intent.putExtra("gmaker", graphMaker);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_up, 0);
			break;
		case R.id.follow_layout:
			intent=new Intent(this, FollowActivity.class);
			intent.putExtra("gmaker", graphMaker);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_up, 0);
			break;
		case R.id.fans_layout:
			intent=new Intent(this, FansActivity.class);
			intent.putExtra("gmaker", graphMaker);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_up, 0);
			break;
		// The profile goes inside a Bundle under "gmaker", the same key the other screens here
		// receive directly.
		case R.id.mail_button:
			bundle=new Bundle();
			intent=new Intent(context,UserMailActivity.class);
			bundle.putParcelable("gmaker", graphMaker);
			intent.putExtras(bundle);
			context.startActivity(intent);
			overridePendingTransition(R.anim.new_dialog_enter, 0);
			break;
		case R.id.edit_info_layout:
			// Editing requires a registered account; otherwise a login prompt is shown.
			if(JsonParser.isRegistered()){
				intent=new Intent(context,EditInfoActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.slide_up, 0);
			}
			else{
				HttpUtil.showLoginTip(AboutUserActivity.this, "需要注册才能修改资料");
			}
			break;
		// Both for-other buttons pass the profile under "graphmaker", the same key this activity
		// reads in onCreate.
		case R.id.for_other_gfk:
			intent=new Intent(context,MyWeiTuJieActivity.class);
			bundle=new Bundle();
			bundle.putParcelable("graphmaker", graphMaker);
			intent.putExtras(bundle);
			context.startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.for_other_bb:
			intent=new Intent(context,MyHuaBaoActivity.class);
			bundle=new Bundle();
			bundle.putParcelable("graphmaker", graphMaker);
			intent.putExtras(bundle);
			context.startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.back_button:
			finishWithAnimation();
			break;
		// Load more reuses loadMovies, which requests from the current baseTime.
		case R.id.load_more_movies_layout:
			loadMovies();
			break;
		// Trimmed content must be non-empty and no longer than ApiConfig.mailMaxLength characters.
		// While isSending is true, a further tap is refused.
		case R.id.mail_send_button:
			String content=mailContentEdit.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				Toast.makeText(context, "你还没写私信内容呢", Toast.LENGTH_SHORT).show();
			}
			else if(content.length()>ApiConfig.mailMaxLength){
				Toast.makeText(context, "你的私信字数太多了,超过"+ApiConfig.mailMaxLength+"字限制", Toast.LENGTH_SHORT).show();
			}
			else if(content.length()==0){
				Toast.makeText(context, "你还没写私信内容呢", Toast.LENGTH_SHORT).show();
			}
			else if(isSending){
				Toast.makeText(context, "你发的太快了，请稍等", Toast.LENGTH_SHORT).show();
			}
			else{
				// Set before posting, so taps during the request only show a toast.
				// AboutUserMailHandler receives the reply.
				isSending=true;
				RequestParams mailParams=new RequestParams();
				mailParams.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
				mailParams.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
				mailParams.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
				mailParams.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
				mailParams.put("to_userid", graphMaker.id);
				mailParams.put("content", content);
				mailParams.put("add_time", "0");
				HttpUtil.post(context, ApiConfig.sendMailUrl, mailParams, new AboutUserMailHandler(this));
			}
			break;
		default:
			break;
		}
		
	}
	/*关注或取消关注*/
	private void toggleFollow(GraphMaker maker, boolean isFollow) {
		// Follow and unfollow go through one HttpUtil call, and the handler is told which action
		// was requested.
		HttpUtil.requestAuthorAction(context, maker, isFollow,new AboutUserFollowHandler(this,isFollow));
		
	}
	private LinearLayout loadMoreLayout;
	private ImageView emptyImage;
	
}

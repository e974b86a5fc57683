/*
 * Shows one user's profile: a header with background image and counts, a pager of user-info pages
 * and a tabbed pager of that user's posts. Startup reads the user id from the intent, stores this
 * visit's time and requests profile data; its response (code 256) builds the info pager and
 * header, then starts a check for new posts since the previous visit (code 5), whose response
 * builds the post tabs. The more button opens an action sheet whose picks reach onItemSelect,
 * which sends unfollow, blacklist or report requests. Blacklist and report results come back
 * through CommonDataComing under the FLAG codes and update the shared isBlacklisted and
 * isAttentionOn flags. The header and taps that read userCenterBean, and the more button that
 * reads userFragments, depend on the profile response having arrived.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.IsAttention;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.UserCenterBean;
import com.obrefen.bean.UserData;
import com.obrefen.request.AppBarStateListener;
import com.obrefen.request.PubAlertRequest;
import com.obrefen.request.SendNoticeRequest;
import com.obrefen.request.PersonalCenterRequest;
import com.obrefen.request.UserCommandRequest;
import com.obrefen.request.UserDongtaiCheckRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;
import com.obrefen.moviepic.ui.adapter.FragmentArrayAdapter;
import com.obrefen.moviepic.ui.fragment.FriendsStateFragment;
import com.obrefen.moviepic.ui.fragment.MainUserCenterFragment;
import com.obrefen.moviepic.ui.fragment.MyAllGraphMovieFragment;
import com.obrefen.moviepic.ui.fragment.MyStateFragment;
import com.obrefen.moviepic.ui.fragment.MyWeiMovieFragment;
import com.obrefen.moviepic.ui.fragment.UserCenterFeelFragment;
import com.obrefen.moviepic.ui.fragment.UserCenterRadarFragment;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;
import com.obrefen.moviepic.ui.widgets.dialog.ActionSheetDialog;
import com.obrefen.moviepic.ui.widgets.dialog.OnDataLoadedListener;
import com.obrefen.moviepic.ui.widgets.dialog.OnSortSelectListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request results arrive in CommonDataComing through ViewImpl, and action sheet picks arrive in
 * onItemSelect through OnSortSelectListener.
 */
public class NewUserCenterActivity extends BaseActivity implements
		View.OnClickListener, ViewImpl,OnDataLoadedListener,OnSortSelectListener {

	/**
	 * Also returned as the target view for the base class's loading display.
	 */
	@Bind(R.id.root) CoordinatorLayout mRoot;
	// 状态栏栏头
	@Bind(R.id.tv_mypage) TextView mPageType;
	// 状态栏选项卡
	@Bind(R.id.tablayout) TabLayout mTabLayout;
	@Bind(R.id.viewpager) ViewPager mStateViewpager;
	// 顶部
	@Bind(R.id.toolbar) Toolbar mToolBar;
	@Bind(R.id.ctl_layout) CollapsingToolbarLayout mCol;
	// 用户信息
	@Bind(R.id.viewpager_userinfo) ViewPager mUserViewPager;
	@Bind(R.id.page_indicator) CirclePageIndicator mIndicator;
	@Bind(R.id.iv_userpic) ImageView mUserImg;
	@Bind(R.id.iv_more) ImageView mMore;
	@Bind(R.id.tv_attentioncount) TextView mAttentionCount;
	@Bind(R.id.tv_fanscount) TextView mFanCount;
	@Bind(R.id.tv_messagecount) TextView mMessageCount;
	@Bind(R.id.tv_attention) TextView mTvAttention;
	@Bind(R.id.tv_fans) TextView mTvFans;
	@Bind(R.id.ll_userassets) LinearLayout mMoneyWall;
	@Bind(R.id.rl_userinfo) RelativeLayout mUserInfo;
	@Bind(R.id.appbarlayout) AppBarLayout mAppBar;
	/**
	 * Read from the "graphmaker" extra and compared with the signed-in user's id to choose between
	 * own-profile and other-profile mode.
	 */
	private String userId;
	/**
	 * Stays null until a code-256 response with status 1 is parsed; setupStateTabs, bindHeader and
	 * the onClick branches dereference it.
	 */
	private UserCenterBean userCenterBean;
    /**
     * Rebuilt on each tap or pick; onItemSelect tells them apart by reference identity, so each
     * must be the instance that was just shown.
     */
    private ActionSheetDialog attentionSheet,reportSheet,blacklistSheet;
	// 状态栏选项卡标题
	private String[] tabTitles = null;
	// 状态栏的fragment
	private Fragment[] stateFragments = null;
	// 用户信息的fragment
	private Fragment[] userFragments = null;
	// 请求个人信息
	private PersonalCenterRequest userCenterRequest = null;
	private SendNoticeRequest friendRequest = null;
	private boolean isFlagSet = false;
	/**
	 * Refreshed from the first user page on each more-button tap and cleared after an unfollow or
	 * a successful blacklist add.
	 */
	private boolean isAttentionOn = false;
	/**
	 * Set by the blacklist check at startup and by blacklist add/remove responses; it picks both
	 * the sheet label and which blacklist command a pick sends.
	 */
	private boolean isBlacklisted = false;
	//举报
	private PubAlertRequest reportRequest = null;
	private Dialog reportDialog;
	private TextView reportCountView;
	private UserCommandRequest blacklistRequest=null;//请求加入黑名单取消黑名单
	private UserDongtaiCheckRequest stateRequest = null;
	/**
	 * Time of the previous visit, sent with the new-posts check; "0" when nothing has been stored
	 * yet.
	 */
	private String stateTime = "";
	/**
	 * Set from the code-5 response; only the first post tab's dot depends on it.
	 */
	private boolean hasNewState = false;//是否有新动态
	@Override
	protected View getLoadingTargetView() {
		return mRoot;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_usercenternew;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		// The intent must carry this extra: a null userId would throw at the equals comparison
		// below.
		userId = getIntent().getStringExtra("graphmaker");//用户id
		//获取状态动态的请求参数
		if(AppUtils.loadStringWithDefault(mContext, "usercenterstatetime", "0").equals("0")){
			stateTime = "0";
		}else{
		stateTime = AppUtils.loadStringWithDefault(mContext, "usercenterstatetime", "0");
		}
		//每次进来的时候先存一下最后进入的时间
		AppUtils.saveString(mContext, "usercenterstatetime", AppUtils.currentDateTime());
		// 沉浸式状态栏
		AppUtils.applyTranslucentStatusBar(this);
		// 请求个人信息
		loadUserCenter();
		// 监听标题栏渐入渐出动画
		bindAppBarListener();
		//判断用户是否在我的黑名单内
		checkBlacklistState();
		// The own profile gets a fourth tab; the fragment array length must match the title count,
		// because setupStateTabs fills indexes by the same own-profile test.
		if (userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			tabTitles = new String[] { "动态", "图解", "文章", "我的" };
			stateFragments = new Fragment[4];
		} else {
			tabTitles = new String[] { "动态", "图解", "文章"};
			stateFragments = new Fragment[3];
		}
		setupToolbar();
		//举报
		reportRequest = new PubAlertRequest(mContext, this, false);
		blacklistRequest = new UserCommandRequest(mContext,this,false);
	}
	/** 查询自上次进入以来是否有新动态 */
	private void loadStateData(){
		// Created lazily and reused; its response comes back under request code 5.
		if(null==stateRequest){
			stateRequest = new UserDongtaiCheckRequest(mContext, this, false);
		}
		stateRequest.setCheckFrom("1");
		stateRequest.setCheckTime(stateTime);
		stateRequest.start(5);
	}
	/** 监听渐变栏移动动画 */
	private void bindAppBarListener() {
		// The name text in the toolbar shows only when the app bar is fully collapsed and is
		// hidden when expanded or in between. The null checks cover events arriving after unbind
		// has cleared the views.
		mAppBar.addOnOffsetChangedListener(new AppBarStateListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout,
					ScrollState state) {
				if (state == ScrollState.EXPANDED) {
					ScrollState currentState = ScrollState.EXPANDED;
					if (mPageType != null) {
						mPageType.setVisibility(View.GONE);
					}
				} else if (state == ScrollState.COLLAPSED) {
					ScrollState currentState = ScrollState.COLLAPSED;
					if (mPageType != null) {
						mPageType.setVisibility(View.VISIBLE);
					}
				} else {
					if (mPageType != null) {
						mPageType.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/** 加载个人信息Fragment */
	private void loadUserCenter() {
		// Created on first use and reused. The response is routed to CommonDataComing under code
		// 256, which matches the number passed to start.
		if (null == userCenterRequest)
			userCenterRequest = new PersonalCenterRequest(mContext, this, true);
		userCenterRequest.setUserId(userId);
		userCenterRequest.start(256);
	}

	/** 设置状态栏的fragment */
	private void setupStateTabs() {
		// Indexes 0 to 2 are always filled; index 3 is filled only on the own profile, matching
		// the length-4 array made in initViewsAndEvents. The counts come from userCenterBean, so
		// this must run after the profile response.
		stateFragments[0] = FriendsStateFragment.newInstance(userId);
		stateFragments[1] = MyAllGraphMovieFragment.newInstance(userId,userCenterBean.data.works_num,userCenterBean.data.play_num,userCenterBean.data.ding_num);
		stateFragments[2] = MyWeiMovieFragment.newInstance(userId,userCenterBean.article.wei_works,userCenterBean.article.wei_played,userCenterBean.article.wei_ding);
		if(userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){
			stateFragments[3] = MyStateFragment.newInstance(userId,userCenterBean);
		}
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(
				getSupportFragmentManager(), stateFragments, tabTitles);
		mStateViewpager.setAdapter(tabAdapter);
		// Keeps every tab's fragment alive, for example all 4 on the own profile, so switching
		// tabs never reloads a page.
		mStateViewpager.setOffscreenPageLimit(stateFragments.length);// 这个必须写的数量为fragment的数量
		mTabLayout.setupWithViewPager(mStateViewpager);
		// Only the first tab gets the custom layout with a text and a dot icon; the color toggle
		// below relies on that text view.
		mTabLayout.getTabAt(0).setCustomView(R.layout.statefragment_redcircle);
		final TextView firstTabText = (TextView)mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_state);
		final ImageView firstTabIcon = (ImageView)mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.iv_state);
		// The new-posts dot shows only on the viewer's own profile and only when the check
		// reported new posts.
		if(hasNewState&&userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){
			firstTabIcon.setVisibility(View.VISIBLE);
		}else{
			firstTabIcon.setVisibility(View.GONE);
		}
		// Only the first tab's text is recolored by hand: blue when it is selected, grey
		// otherwise. setCurrentItem moves the pager to the chosen tab.
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if(tab.getPosition()==0){
					firstTabText.setTextColor(Color.parseColor("#40caff"));
				}else{
					firstTabText.setTextColor(Color.parseColor("#777777"));
				}
				mStateViewpager.setCurrentItem(tab.getPosition());
			}
		});
	}

	/** 设置用户信息Page */
	private void setupUserPager(GraphMaker gm, UserData ud) {
		// Three pages, built from the parsed profile: the main info page, the feeling page and the
		// radar page. The offscreen limit of 3 keeps all of them loaded.
		userFragments = new Fragment[3];
		userFragments[0] = MainUserCenterFragment.newInstance(userCenterBean,ud);
		userFragments[1] = UserCenterFeelFragment.newInstance(gm.feeling);
		userFragments[2] = UserCenterRadarFragment.newInstance(userId);

		mUserViewPager.setOffscreenPageLimit(3);
		mUserViewPager.setAdapter(new FragmentArrayAdapter(
				getSupportFragmentManager(), userFragments));
		// The dot indicator follows this pager's page changes, with filled and outline colors set
		// after attaching.
		mIndicator.setViewPager(mUserViewPager);
		mIndicator.setFillColor(Color.parseColor("#f1556b"));
		mIndicator.setStrokeColor(Color.parseColor("#cccccc"));
	}

	/** 初始化顶部信息 */
	private void setupToolbar() {
		// Both title colors have alpha 00, so the collapsing layout never draws a title; mPageType
		// shows the name instead.
		mCol.setTitle("");
		mCol.setExpandedTitleColor(Color.parseColor("#00ffffff"));
		// 设置展开折叠条透明
		mCol.setCollapsedTitleTextColor(Color.parseColor("#00ffffff"));
		setSupportActionBar(mToolBar);
		mToolBar.setTitle("");
		// The back arrow finishes the activity instead of going through an up-navigation parent.
		mToolBar.setNavigationIcon(R.mipmap.tv_back_n);
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@OnClick({ R.id.ll_messageboard, R.id.ll_attention, R.id.ll_fans,
			R.id.ll_userassets, R.id.iv_more })
	@Override
	public void onClick(View v) {
		// Each branch uses the id of the tapped view to pick a screen or the action sheet. Every
		// branch except the wallet one reads userCenterBean or userFragments, so a tap before the
		// profile response is parsed has nothing to read.
		switch (v.getId()) {
		// 留言板
		case R.id.ll_messageboard:
			Intent messageIntent = new Intent(this, LiuYanActivity.class);
			messageIntent.putExtra("gmaker", userCenterBean.user_info);
			messageIntent.putExtra("isShu", 1);
			startActivity(messageIntent);
			overridePendingTransition(
					R.anim.umeng_socialize_slide_in_from_bottom, 0);
			break;
		case R.id.ll_attention:
			// 进入关注列表
			Intent attentionIntent = new Intent(this, FansAndFollowActivity.class);
			attentionIntent.putExtra("gmaker", userCenterBean.user_info);
			// The same list screen serves both lists: type 1 is following and type 2 is fans.
			attentionIntent.putExtra("type", 1);
			startActivity(attentionIntent);
			overridePendingTransition(
					R.anim.umeng_socialize_slide_in_from_bottom, 0);
			break;
		case R.id.ll_fans:
			// 进入粉丝列表
			Intent fansIntent = new Intent(this, FansAndFollowActivity.class);
			fansIntent.putExtra("gmaker", userCenterBean.user_info);
			fansIntent.putExtra("type", 2);
			startActivity(fansIntent);
			overridePendingTransition(
					R.anim.umeng_socialize_slide_in_from_bottom, 0);
			break;
		case R.id.ll_userassets:
			// 资产钱袋
			AppUtils.startActivityWithAnim(mContext, MyWalletActivity.class,
					null, R.anim.push_left_in, 0, false);
			break;
		case R.id.iv_more:
			// The follow state is read from the user fragment's flag on each tap, so the sheet
			// reflects its latest value.
			isAttentionOn = ((MainUserCenterFragment) userFragments[0]).isFollowed;
			// Sheet positions are relied on by onItemSelect. With a follow the order is
			// unfollow=0, blacklist toggle=1, report=2. Without a follow it is blacklist toggle=0,
			// report=1.
			if(isAttentionOn){
				// The middle label follows isBlacklisted. onItemSelect tests the same flag to
				// choose remove or add, so the label and the action agree while the flag is
				// unchanged between showing the sheet and the pick.
				if(isBlacklisted){
					attentionSheet = new ActionSheetDialog(null, null, "取消", null,
							new String[] { "取消关注","解除黑名单","举报"},
							this, ActionSheetDialog.Style.ActionSheet,this).setCancelable(true).setOnDataLoadedListener(this);
				}else{
				attentionSheet = new ActionSheetDialog(null, null, "取消", null,
						new String[] { "取消关注","加入黑名单","举报"},
						this, ActionSheetDialog.Style.ActionSheet,this).setCancelable(true).setOnDataLoadedListener(this);
				}
				attentionSheet.show();
			}
			// A second if rather than else is harmless here: the block above never changes
			// isAttentionOn, so exactly one sheet opens.
			if (!isAttentionOn){
				if(isBlacklisted){
					blacklistSheet = new ActionSheetDialog(null, null, "取消", null,
							new String[] {"解除黑名单","举报"},
							this, ActionSheetDialog.Style.ActionSheet,this).setCancelable(true).setOnDataLoadedListener(this);
				}else{
					blacklistSheet = new ActionSheetDialog(null, null, "取消", null,
						new String[] {"加入黑名单","举报"},
						this, ActionSheetDialog.Style.ActionSheet,this).setCancelable(true).setOnDataLoadedListener(this);
				}
				blacklistSheet .show();
			}
			break;
		}
	}

	/** 设置头部信息 */
	private void bindHeader(String bigPic) {
		ViewGroup.LayoutParams params = mUserInfo.getLayoutParams();
		// Header height keeps a 740:460 ratio to screen width, using integer division; for example
		// a width of 1080 gives 1080*460/740 = 671.
		params.height = (mScreenWidth * 460) / 740;
		params.width = mScreenWidth;
		mUserInfo.setLayoutParams(params);
		// 用户图片尺寸
		ViewGroup.LayoutParams userImgParams = mUserImg.getLayoutParams();
		userImgParams.height = (mScreenWidth * 460) / 740;
		userImgParams.width = mScreenWidth;
		mUserImg.setLayoutParams(userImgParams);
		// 背景大图
		Glide.with(this).load(bigPic).centerCrop().into(mUserImg);
		// The more button appears only on other users' profiles. INVISIBLE, not GONE, keeps its
		// space in the layout.
		if (!userId.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
			mMore.setVisibility(View.VISIBLE);
			mTvAttention.setText("TA的关注");
			mTvFans.setText("TA的粉丝");
		} else {
			mMore.setVisibility(View.INVISIBLE);
			mTvAttention.setText("我的关注");
			mTvFans.setText("我的粉丝");
		}
		mPageType.setText(""+userCenterBean.user_info.name);
		mMessageCount.setText(userCenterBean.data.comment_num);
		mAttentionCount.setText(userCenterBean.data.follow_num);
		mFanCount.setText(userCenterBean.data.fans_num);
	}

	@Override
	public void CommonDataComing(int requestCode, Object obj) {
		// Responses that arrive after the activity is destroyed are dropped before any view is
		// touched.
		if (isDestory)
			return;
		ResponeInfo repinfo = (ResponeInfo) obj;
		int status = repinfo.getStatus();
		// Profile data arrives URL-encoded: it is decoded as UTF-8, mapped to UserCenterBean, and
		// parsed again as JSON only to read user_info.avatarbg.
		if (requestCode == 256) {// 用户中心数据
			try {
				if (status == 1) {
					String result = URLDecoder.decode(repinfo.getContent(), "utf-8");
					userCenterBean = JsonUtils.getInstance().fromJson2(result, UserCenterBean.class);
					// 获取头部背景
					JSONObject jo = new JSONObject(result);
					JSONObject userjo = jo.getJSONObject("user_info");
					// getString throws when avatarbg is missing; the JSONException branch then
					// shows a toast, and none of the pager, header or new-posts check is set up.
					String bgPicName = userjo.getString("avatarbg");
					if (!ApiUtils.isFilledValue(bgPicName)) {
						bgPicName = "";
					}
					// The order matters: the info pager and header need the parsed bean, and the
					// post tabs are built only after the new-posts check started last has
					// responded.
					setupUserPager(userCenterBean.user_info, userCenterBean.data);
					bindHeader(bgPicName);
					loadStateData();
				} else {
					showToast(repinfo.getMessage());
				}
			} catch (UnsupportedEncodingException e) {
				// An encoding failure goes through the profile request's own error handling
				// instead of a toast.
				userCenterRequest.onError(602, requestCode);
			} catch (JSONException e) {
				showToast("获取数据失败");
			}
		}else if(requestCode==5){
			String rn = repinfo.getContent();
			try {
				String result;
				try {
					result = URLDecoder.decode(rn, "utf-8");
					JSONObject jo = new JSONObject(result);
					String check_state = jo.optString("check_state");
					if(check_state.equals("1")){
						hasNewState = true;
					}else{
						hasNewState = false;
					}
					// The state tabs are built here, or without the marker when this response
					// cannot be decoded or parsed.
					setupStateTabs();
				} catch (UnsupportedEncodingException e) {
					setupStateTabs();
				}	
			} catch (JSONException e1) {
				setupStateTabs();
			}
		}else if (requestCode == AppConstants.FLAG_1) {
			if (status == 1) {
				showToast(repinfo.getMessage());
			} else if (status == 2) {
				showToast(repinfo.getMessage());
			} else {
				showToast("操作失败");
			}
		}else if(requestCode == AppConstants.FLAG_2){
				if(status == 1){
					isBlacklisted = true;
					isAttentionOn = false;
					IsAttention isAtt = new IsAttention();
					isAtt.setAttention("2");//通知user fragment 取消关注关注
					EventBus.getDefault().post(isAtt);
					showToast(repinfo.getMessage());//成功
				}else if(status == 2){
					isBlacklisted = true;
					showToast(repinfo.getMessage());//已经是黑名单
				}else{
					showToast("操作失败");
				}
		}else if(requestCode == AppConstants.FLAG_4){
			if(status == 1){
				isBlacklisted = false;
				showToast(repinfo.getMessage());//成功
			}else if(status == 2){
				isBlacklisted = false;
				showToast(repinfo.getMessage());//不是黑名单
			}else{
				showToast("操作失败");
			}
	}
}
	/**
	 * Toast显示结果
	 * @param content
	 */
	private void showToast(String content) {
        AppUtils.showMessage(mContext,content);
    }
	/**
	 * Sheets register this as their data listener, but nothing here reacts to it.
	 */
	@Override
	public void onDataLoaded(Object obj) {

	}

	@Override
	public void onItemSelect(Object obj, int position) {
		// Opens the report reasons when "举报" is picked on either first-level sheet. That item is
		// at position 2 when followed and at 1 otherwise, read live from the first user page's
		// isFollowed. For example, if followed, a pick of 2 on attentionSheet opens the reasons.
		// Picks from reportSheet itself are excluded here, so they reach the next branch.
		if ((((MainUserCenterFragment) userFragments[0]).isFollowed && position == 2&& obj != reportSheet)|| (obj != reportSheet && !((MainUserCenterFragment) userFragments[0]).isFollowed && position == 1)) {
			reportSheet = new ActionSheetDialog(null, null, "取消", null,
					new String[] { "色情", "欺诈","诋毁","广告","政治","侵权","其他理由" }, this,
					ActionSheetDialog.Style.ActionSheet, this);
			reportSheet.show();
		} else if ((obj == reportSheet)&&(position != -1)){
			// Both alert ids are the reported user's id.
			reportRequest.setAlertTypeId(userId);// 被举报用户的ID
			reportRequest.setAlertFunId(userId);
			// Positions 0 to 5 map directly to a cause code. Position 6 ("其他理由") collects a typed
			// reason in a dialog instead.
			if (position == 0) {
				reportRequest.setAlertCause("5");// 色情
			} else if (position == 1) {
				reportRequest.setAlertCause("6");// 欺诈
			}else if (position == 2) {
				reportRequest.setAlertCause("3");// 诋毁
			} else if (position == 3) {
				reportRequest.setAlertCause("1");// 广告
			} else if (position == 4) {
				reportRequest.setAlertCause("7");// 政治
			} else if (position == 5) {
				reportRequest.setAlertCause("8");// 侵权
			} else if (position == 6) {
				// The return below skips the immediate send, so for this reason the request goes
				// out only when the dialog's submit is tapped, with cause "4" and the typed text.
				reportDialog = new Dialog(mContext,R.style.dialog_coin);
				reportDialog.setContentView(R.layout.dialog_report);
				final TextView submitView = (TextView) reportDialog.findViewById(R.id.tv_submit);
				final EditText reasonEdit = (EditText) reportDialog.findViewById(R.id.et_report);
				reportCountView= (TextView) reportDialog.findViewById(R.id.tv_reportcount);
				submitView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reportRequest.setAlertCause("4");
						reportRequest.setAlertReason(reasonEdit.getText().toString());
						reportRequest.start(AppConstants.FLAG_1);
						reportDialog.cancel();
					}
				});
				
				reasonEdit.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Shows the current length of the reason, for example "abc" shows 3.
						reportCountView.setText(""+s.toString().length()); 
					}
				});
				reportDialog.show();
				return;
			}
			reportRequest.start(AppConstants.FLAG_1);
		}else if((obj==attentionSheet)&&(position==0)){
			toggleAttention(userCenterBean.user_info,false);
			isAttentionOn = false;
		}else if((obj==attentionSheet)&&(isBlacklisted)&&(position==1) || (obj==blacklistSheet)&&(isBlacklisted)&&(position==0)){
			blacklistRequest.setCommand("u_remove_user_blacklist");
			blacklistRequest.setUserId(userId);
			blacklistRequest.start(AppConstants.FLAG_4);
		}else if((obj==attentionSheet&&!isBlacklisted&&position==1) || (obj==blacklistSheet)&&!isBlacklisted&&(position==0)){
			blacklistRequest.setCommand("u_add_user_blacklist");
			blacklistRequest.setUserId(userId);
			blacklistRequest.start(AppConstants.FLAG_2);
		}
	}
	
	// 关注或取消关注用户
	public void toggleAttention(final GraphMaker gm, final boolean follow) {
		// A loading dialog covers the call and is dismissed on error or completion. Status 1 or 2
		// counts as success, and only an unfollow then shows a toast and posts IsAttention "2" on
		// EventBus. Any other status shows the server's message.
		ServerApi.followMaker(mContext, gm, follow,
				new RequestCallback3() {
					@Override
					public void onBefore(Request request) {
						// The cast requires mContext to be an Activity.
						LoadingDialogManager.showLoading((Activity)mContext, "请求数据中...");
					}
					@Override
					public void onError(int statusCode, int requestCode) {
						LoadingDialogManager.dismissLoading();
					}
					@Override
					public void onAfter() {
						LoadingDialogManager.dismissLoading();
					}
					@Override
					public void onResult(ResponeInfo response, boolean isCache, int requestCode) {
						int status = response.getStatus();
						if (status == 1 || status == 2) {
							if (!follow) {
								Toast.makeText(mContext,"取消关注成功", Toast.LENGTH_SHORT).show();
								IsAttention isAtt = new IsAttention();
								isAtt.setAttention("2");//通知user fragment 取消关注关注
								EventBus.getDefault().post(isAtt);
							}
						} else {
							Toast.makeText(mContext, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/**
	 * 获取该用户的黑名单状态
	 */
	private void checkBlacklistState() {
		try {
			// The payload carries the command name plus "gmc", a URL-encoded JSON object holding
			// the checked user's id. The result is handled by the inline callback below.
			JSONObject params=ApiUtils.buildGmParams();
			params.put("gmcmd", "u_check_user_blacklist");
			JSONObject json = new JSONObject();
			json.put("ck_userid", userId);
			params.put("gmc", URLEncoder.encode(json.toString(),"utf-8"));
			ServerApi.postJsonWithCoin(mContext, 256, params.toString(),
					new RequestCallback3() {
						@Override
						public void onResult(ResponeInfo res,boolean isCache,int flag) {
							// Status 1 means not blacklisted and 2 means blacklisted; any other
							// status, or an error, leaves isBlacklisted at its current value,
							// false until set.
							int status=res.getStatus();
							if(status==1){//不是黑名单
								isBlacklisted=false;
							}else if(status==2){
								isBlacklisted=true;
							}
						}
						@Override
						public void onError(int code,int from) {
						}
						@Override
						public void onBefore(Request request) {
						}
						@Override
						public void onAfter() {
						}
					}, false);
		} catch (JSONException | UnsupportedEncodingException e) {
			// A failure to build the payload sends no check and leaves isBlacklisted false.
			showToast("获取数据失败");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Hides any open keyboard, such as one opened for the report reason, when the screen loses
		// focus.
		KeyboardUtils.hideKeyboard(mContext);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy while mContext is still in use by this activity.
		KeyboardUtils.hideKeyboard(mContext);
		super.onDestroy();
	}
}

package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.IsShowRedCircle;
import com.obrefen.bean.NotiBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.UserNewsRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.LiuYanActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.moviepic.ui.activity.MsgCenterRewardActivity;
import com.obrefen.moviepic.ui.activity.MsgCenterZanActivity;
import com.obrefen.moviepic.ui.activity.UserMessageActivity;
import com.obrefen.moviepic.ui.activity.WebActivity;
import com.obrefen.moviepic.ui.widgets.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NotiFragment extends BaseFragment implements View.OnClickListener,ViewImpl {

    private boolean refreshing = false;
    private String unreadCount = "0";// 未读总数
    private UserNewsRequest request = null;
    private ArrayList<NotiBean.HListBean> hList;
    private ArrayList<NotiBean.VListBean> vList;
    private GraphMaker graphMaker = null;
    private static NotiFragment instance = null;


    public static NotiFragment getInstance() {
        if(instance == null){
            instance = new NotiFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Bind(R.id.ll_bereward)
    LinearLayout mBeReward;
    @Bind(R.id.ll_like)
    LinearLayout mLike;
    @Bind(R.id.ll_friends)
    LinearLayout mFriends;
    @Bind(R.id.ll_board)
    LinearLayout mBoard;
    @Bind(R.id.ll_todaytask)
    LinearLayout mTodayTask;
    @Bind(R.id.refreshlayout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.iv_rewardredcircle)
    ImageView mRewardCiecle;
    @Bind(R.id.iv_likeredcircle)
    ImageView mLikeCiecle;
    @Bind(R.id.iv_friendsredcircle)
    ImageView mFriendsCiecle;
    @Bind(R.id.iv_commentsredcircle)
    ImageView mCommentsCiecle;

    @Bind(R.id.ll_service)
    LinearLayout mService;
    @Bind(R.id.user_img)
    CircleImageView mServiceImg;
    @Bind(R.id.tv_username)
    TextView mServiceName;
    @Bind(R.id.tv_showtime)
    TextView mServiceShowTime;
    @Bind(R.id.tv_maincomment)
    TextView mServiceContent;
    @Bind(R.id.iv_redcircle)
    ImageView mServiceCircle;

    @Bind(R.id.ll_latestmess)
    LinearLayout mMoreMess;
    @Bind(R.id.iv_messicon)
    CircleImageView mMessIcon;
    @Bind(R.id.tv_messname)
    TextView mMessName;
    @Bind(R.id.tv_messtime)
    TextView mMessTime;
    @Bind(R.id.tv_messcontent)
    TextView mMessContent;
    @Bind(R.id.iv_messcircle)
    ImageView mMessCircle;

    @Bind(R.id.iv_login)
    ImageView mLogin;


    @Override
    protected View getLoadingTargetView() {
        return mRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        setupListeners();

    }

    private void setupListeners() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                requestData();
            }
        });
        updateLoginState();
        mLogin.setOnClickListener(this);
        mService.setOnClickListener(this);
        mBeReward.setOnClickListener(this);
        mLike.setOnClickListener(this);
        mFriends.setOnClickListener(this);
        mBoard.setOnClickListener(this);
        mTodayTask.setOnClickListener(this);
        mMoreMess.setOnClickListener(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.header_noti;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    private void requestData() {
        if (NetworkTools.isNetworkAvailable(mContext)) {
            if (request == null) {
                request = new UserNewsRequest(mContext, this, true);
            }
            request.start(256);
        } else {
            mMoreMess.setVisibility(View.GONE);
            if (refreshing) {
                mRefreshLayout.setRefreshing(false);
            }
            Toast.makeText(mContext,"网络不可用",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void CommonDataComing(int identify, Object reslut) {
        if (isDestory) {
            return;
        }

        ResponeInfo info = (ResponeInfo) reslut;
        int status = info.getStatus();

        if (identify == 256) {
            try {
                if (status == 1) {
                    String str = URLDecoder.decode(info.getContent(),"utf-8");
                    JSONObject jsonObject = new JSONObject(str);
                    hList = JsonUtils.getInstance().parseListFromKey(jsonObject.toString(),"h_list", NotiBean.HListBean.class);
                    vList = JsonUtils.getInstance().parseListFromKey(jsonObject.toString(),"v_list", NotiBean.VListBean.class);
                    unreadCount = jsonObject.optString("unread");
                    updateViews();
                } else {
                    Toast.makeText(mContext,info.getMessage(),Toast.LENGTH_SHORT).show();
                }
            } catch (UnsupportedEncodingException e) {
                this.request.onError(602,identify);
            } catch (JSONException e) {
                // malformed response is ignored
            }finally {
                if (refreshing) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        } else if (refreshing) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void updateViews() {
        IsShowRedCircle isShowRedCircle = new IsShowRedCircle();
        if (unreadCount.equals("0")) {
            isShowRedCircle.setShow(false);
        }else {
            isShowRedCircle.setShow(true);
        }
        EventBus.getDefault().post(isShowRedCircle);

        //刷新h_list
        if (hList.size() == 4) {
            if (hList.get(0).getUnread().equals("0")) {
                mRewardCiecle.setVisibility(View.GONE);
            }else{
                mRewardCiecle.setVisibility(View.VISIBLE);
            }
            if (hList.get(1).getUnread().equals("0")) {
                mLikeCiecle.setVisibility(View.GONE);
            }else{
                mLikeCiecle.setVisibility(View.VISIBLE);
            }
            if (hList.get(2).getUnread().equals("0")) {
                mFriendsCiecle.setVisibility(View.GONE);
            }else{
                mFriendsCiecle.setVisibility(View.VISIBLE);
            }
            if (hList.get(3).getUnread().equals("0")) {
                mCommentsCiecle.setVisibility(View.GONE);
            }else{
                mCommentsCiecle.setVisibility(View.VISIBLE);
            }
        }

        //刷新v_list
        if(vList == null || vList.size() == 0){
            mService.setVisibility(View.GONE);
            mMoreMess.setVisibility(View.GONE);
        }else{
            if(vList.size() >= 1){
                if (vList.get(0).getType().equals("official")) {
                    mService.setVisibility(View.VISIBLE);
                    mMoreMess.setVisibility(View.GONE);
                    Glide.with(mContext).load(vList.get(0).getIcon()).placeholder(R.mipmap.icon).dontAnimate().into(mServiceImg);
                    mServiceName.setText(vList.get(0).getName());
                    mServiceContent.setText(vList.get(0).getContent());
                    mServiceShowTime.setText(vList.get(0).getTime());
                    if (vList.get(0).getUnread().equals("0")) {
                        mServiceCircle.setVisibility(View.GONE);
                    }else{
                        mServiceCircle.setVisibility(View.VISIBLE);
                    }
                }else{
                    mService.setVisibility(View.GONE);
                    mMoreMess.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(vList.get(0).getIcon()).placeholder(R.mipmap.face_default).dontAnimate().into(mMessIcon);
                    mMessName.setText(vList.get(0).getName());
                    UiUtils.setSpannableText(mMessContent,vList.get(0).getContent());
                    mMessTime.setText(vList.get(0).getTime());
                    if (vList.get(0).getUnread().equals("0")) {
                        mMessCircle.setVisibility(View.GONE);
                    }else{
                        mMessCircle.setVisibility(View.VISIBLE);
                    }
                }
            }
            if(vList.size() >= 2){
                mMoreMess.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(vList.get(1).getIcon()).placeholder(R.mipmap.face_default).dontAnimate().into(mMessIcon);
                mMessName.setText(vList.get(1).getName());
                UiUtils.setSpannableText(mMessContent,vList.get(1).getContent());

                mMessTime.setText(vList.get(1).getTime());
                if (vList.get(1).getUnread().equals("0")) {
                    mMessCircle.setVisibility(View.GONE);
                }else{
                    mMessCircle.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    public void onClick(View v) {

        Bundle bundle;
        switch (v.getId()) {
            case R.id.ll_like:
                AppUtils.startActivityWithAnim(mContext, MsgCenterZanActivity.class, null, R.anim.push_left_in, 0, false);
                break;
            case R.id.ll_bereward:
                AppUtils.startActivityWithAnim(mContext, MsgCenterRewardActivity.class, null, R.anim.push_left_in, 0, false);
                break;
            case R.id.ll_service:
                Intent intent = new Intent(mContext,UserMessageActivity.class);
                Bundle serviceBundle = new Bundle();
                serviceBundle.putString("title","系统通知");
                serviceBundle.putString("news_type","0");
                intent.putExtras(serviceBundle);
                mContext.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                break;
            case R.id.ll_friends:
                Intent friendsIntent = new Intent(mContext,UserMessageActivity.class);
                Bundle friendsBundle = new Bundle();
                friendsBundle.putString("title","新的朋友");
                friendsBundle.putString("news_type","3");
                friendsIntent.putExtras(friendsBundle);
                mContext.startActivity(friendsIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                break;
            case R.id.ll_latestmess:
                Intent commentsIntent = new Intent(mContext,UserMessageActivity.class);
                Bundle commentsBundle = new Bundle();
                commentsBundle.putString("title","评论");
                commentsBundle.putString("news_type","1");
                commentsIntent.putExtras(commentsBundle);
                mContext.startActivity(commentsIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                break;
            case R.id.ll_board:
                if(graphMaker == null){
                    initGraphMaker();
                }
                Intent boardIntent = new Intent(mContext, LiuYanActivity.class);
                boardIntent.putExtra("gmaker",graphMaker);
                boardIntent.putExtra("isShu", 1);
                startActivity(boardIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.alpha_out);
                break;
            case R.id.ll_todaytask:
                if(ApiUtils.hasSnsBinding()){
                    bundle = new Bundle();
                    bundle.putString("url", "http://ser3.app.example/appweb/uc/goldList.php"
                            + ApiUtils.buildUserQuery("http://ser3.app.example/appweb/uc/goldList.php"));
                    bundle.putString("title", "每日任务");
                    bundle.putString("s", "1");
                    AppUtils.startActivityWithAnim(mContext, WebActivity.class, bundle, R.anim.push_left_in, 0, false);
                }else{
                    AppUtils.startActivityWithAnim(mContext, LoginActivity.class, null, R.anim.push_left_in, 0, false);
                }
                break;
            case R.id.iv_login:
                AppUtils.startActivityWithAnim(mContext, LoginActivity.class, null, R.anim.push_left_in, 0, false);
                break;
            default:
                break;
        }
    }

    public void initGraphMaker(){
        graphMaker = new GraphMaker();
        graphMaker.id = WzmApplication.getInstance().getUserInfo().mInfo.userid;
        graphMaker.avatar = WzmApplication.getInstance().getUserInfo().mInfo.avatar;
        graphMaker.avatar_bg = WzmApplication.getInstance().getUserInfo().mInfo.avatarbg;
        graphMaker.name = WzmApplication.getInstance().getUserInfo().mInfo.name;
        graphMaker.works = WzmApplication.getInstance().getUserInfo().mInfo.works;
        graphMaker.belike = WzmApplication.getInstance().getUserInfo().mInfo.belike;
        graphMaker.feeling = WzmApplication.getInstance().getUserInfo().mInfo.feeling;
    }

    @Override
    public void showError(int errorCode, int requestCode) {
        toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (NetworkTools.isNetworkAvailable(mContext)) {
                            request.start(256);
                        } else {
                            AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
                        }
                    }
                });
    }

    private void updateLoginState() {
        if (ApiUtils.hasSnsBinding()) {
            mLogin.setVisibility(View.GONE);
        }else{
            mLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == 296) {
            updateLoginState();
            requestData();
        }
    }

}

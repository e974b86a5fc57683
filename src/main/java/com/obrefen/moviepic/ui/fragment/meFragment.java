/*
 * Shows the signed-in user's profile page: counters, avatar, background, a notice board and
 * entries to other screens. A user-info request with code 256 is sent on first visibility, on a
 * pull-to-refresh or on an event with code 296. CommonDataComing parses the reply into mInfo and
 * then fills the counters with bindUserInfo and the header with refreshUserViews, which reads the
 * application's stored user record and the local history table. When offline, or in showError,
 * only refreshUserViews runs. Notices go from showEditBoardDialog through publishNotice to
 * CommonDataComing, with mPendingNotice carrying the text between them.
 */
package com.obrefen.moviepic.ui.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obrefen.WzmApplication;
import com.obrefen.bean.MyInfoBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.SendNoticeRequest;
import com.obrefen.request.UserInfoRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.DownManageActivity;
import com.obrefen.moviepic.ui.activity.EditInfoActivity;
import com.obrefen.moviepic.ui.activity.HistoryActivity;
import com.obrefen.moviepic.ui.activity.LoginActivity;
import com.obrefen.moviepic.ui.activity.MyCollectActivity;
import com.obrefen.moviepic.ui.activity.MyLikeGraphActivity;
import com.obrefen.moviepic.ui.activity.MyLikeWeiGraphActivity;
import com.obrefen.moviepic.ui.activity.MyWalletActivity;
import com.obrefen.moviepic.ui.activity.SettingActivity;
import com.obrefen.moviepic.ui.widgets.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every entry view and as the callback target passed to both
 * requests. One onClick switch dispatches on view id, and one CommonDataComing method dispatches
 * on request code.
 */
public class meFragment extends BaseFragment implements View.OnClickListener, ViewImpl
{
    /**
     * Handed out by getInstance. onDestroy clears it only when the object being destroyed is this
     * same reference, so destroying any other meFragment object leaves it untouched.
     */
    private static meFragment instance = null;

    /**
     * Every call returns the same fragment once it has been created, until it is destroyed.
     */
    public static Fragment getInstance()
    {
        if (instance == null)
        {
            instance = new meFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (instance == this)
        {
            instance = null;
        }
    }

    @Bind(R.id.root)
    LinearLayout mRoot;
    @Bind(R.id.iv_userpic)
    ImageView mUserImg; // 背景图片

    @Bind(R.id.rl_userinfo)
    RelativeLayout mUserInfo; //  用户信息布局

    @Bind(R.id.ll_userassets)
    LinearLayout mMoney; // 用户资产
    @Bind(R.id.rl_mymark)
    RelativeLayout mMyMark;
    @Bind(R.id.rl_down)
    RelativeLayout mDown;
    @Bind(R.id.rl_history)
    RelativeLayout mHistory;

    @Bind(R.id.rl_likemovie)
    RelativeLayout mLikeMovie; // 喜欢的影片
    @Bind(R.id.rl_likeweimovie)
    RelativeLayout mLikeWeiMovie;
    @Bind(R.id.rl_gamecenter)
    RelativeLayout mGameCenter;//游戏中心
    @Bind(R.id.iv_setting)
    ImageView mSetting;//设置入口

    @Bind(R.id.iv_likemovie)
    ImageView mIvLikeMovie;//我喜欢的影片
    @Bind(R.id.iv_likeweimovie)
    ImageView mIvLikeWeiMovie;
    @Bind(R.id.tv_likemoviecount)
    TextView mLikeMovieCount;// 我喜欢的影片的数量
    @Bind(R.id.tv_likeweimoviecount)
    TextView mLikeWeiMovieCount;
    @Bind(R.id.tv_downNum)
    TextView mDownNum;
    @Bind(R.id.tv_historynum)
    TextView mHistoryNum;

    @Bind(R.id.graph_img)
    CircleImageView graph_img; //  圆形用户头像
    @Bind(R.id.tv_graph)
    TextView mUserName; // 用户名称
    @Bind(R.id.iv_sex)
    ImageView mSex; //用户性别
    @Bind(R.id.tv_role)
    TextView mRole; // 用户等级
    @Bind(R.id.tv_watchedcount)
    TextView mWatchCount;// 播放数量
    @Bind(R.id.tv_graphmoviecount)
    TextView mGraphmovieCount;// 作品数量
    @Bind(R.id.tv_goodcount)
    TextView mGoodCount;// 获赞数量

    @Bind(R.id.more_opera)
    ImageView mEditInfo; // 修改资料入口
    @Bind(R.id.tv_board)
    TextView mTvBoard; // 公告
    @Bind(R.id.rl_board)
    RelativeLayout mRlBoard; // 公告
    @Bind(R.id.iv_editboard)
    ImageView mIvEditBoard; // 编辑公告
    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.tv_moneycount)
    TextView mMoneyCount;// 用户资产数量
    @Bind(R.id.tv_todayget)
    TextView mTodayGet;// 今日获取的金额
    @Bind(R.id.tv_mymarkcount)
    TextView mMyMarkCount;//我的收藏数量

    @Bind(R.id.iv_usercenter)
    ImageView mUserCenter; // 个人中心入口
    /**
     * Set to true only when a swipe starts a request. CommonDataComing and showError read it to
     * decide whether to stop the refresh spinner.
     */
    private boolean mRefreshing = false;
    /**
     * Null until the first successful user-info reply. bindUserInfo is only called after it has
     * been assigned, while onClick and showEditBoardDialog have fallbacks for null.
     */
    private MyInfoBean mInfo;
    /**
     * Both requests are created lazily on first use and then reused, each given this fragment as
     * its callback.
     */
    private UserInfoRequest mUserInfoRequest = null;
    private SendNoticeRequest mNoticeRequest = null;

    @Override
    protected View getLoadingTargetView()
    {
        return mRoot;
    }

    @Override
    protected void initViewsAndEvents()
    {
        initListeners();
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.fragmentme;
    }

    @Override
    protected void onFirstUserVisible()
    {
        // Offline, the header is drawn only from the locally stored user record and the counters
        // keep their layout text. Online, the reply later triggers both bindUserInfo and
        // refreshUserViews.
        if (!NetworkTools.isNetworkAvailable(mContext))
        {
            refreshUserViews();
        }
        else
        {
            requestUserInfo();
        }
    }

    private void initListeners()
    {
        // The user-center icon and the background image share a single case in onClick.
        mUserCenter.setOnClickListener(this);
        mUserImg.setOnClickListener(this);
        mMoney.setOnClickListener(this);
        mMyMark.setOnClickListener(this);
        mDown.setOnClickListener(this);
        mHistory.setOnClickListener(this);
        mLikeMovie.setOnClickListener(this);
        mLikeWeiMovie.setOnClickListener(this);
        mGameCenter.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mEditInfo.setOnClickListener(this);
        mIvEditBoard.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Checking the network first matters because no request will finish offline. In
                // that case the spinner must be stopped here, or it would keep running.
                if (NetworkTools.isNetworkAvailable(mContext))
                {
                    mRefreshing = true;
                    requestUserInfo();
                }
                else
                {
                    Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
        mSetting.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Returning true consumes the long press, so the ordinary click that opens
                // settings does not also fire.
                startRotateAnimation(v);
                return true;
            }
        });
    }

    private void startRotateAnimation(View view)
    {
        // Rotates a full turn, 0 to 360 degrees, in 500 ms. setRepeatCount(3) adds three repeats
        // to the first run, so the icon spins four times over about 2 seconds.
        ObjectAnimator valueAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        valueAnim.setDuration(500);
        valueAnim.setRepeatCount(3);
        valueAnim.start();
    }

    private void requestUserInfo()
    {
        if (mUserInfoRequest == null)
        {
            mUserInfoRequest = new UserInfoRequest(mContext, this, false);
        }
        // Request code 256 is the value CommonDataComing checks to route the reply. Changing it
        // here alone would leave the reply unhandled.
        mUserInfoRequest.start(256);
    }

    @Override
    public void CommonDataComing(int percept, Object result)
    {
        // Replies that arrive after the fragment is destroyed are dropped before any view is
        // touched.
        if (isDestory)
        {
            return;
        }
        ResponeInfo mResponeInfo = (ResponeInfo) result;
        // In both branches, status 1 is the only value treated as success.
        int status = mResponeInfo.getStatus();
        JSONObject info;
        try
        {
            if (percept == 256)
            {
                if (status == 1)
                {
                    // The content arrives URL-encoded. It is decoded as UTF-8, parsed, and its
                    // "info" object is mapped onto MyInfoBean. mInfo must be assigned before
                    // bindUserInfo runs, because that method dereferences it.
                    String responseResult = URLDecoder.decode(mResponeInfo.getContent(), "utf-8");
                    JSONObject data = new JSONObject(responseResult);
                    info = data.getJSONObject("info");
                    mInfo = JsonUtils.getInstance().fromJson2(info.toString(), MyInfoBean.class);
                    bindUserInfo();
                    refreshUserViews();
                }
                else
                {
                    // On any other status the server's message is shown and every view keeps its
                    // previous content.
                    Toast.makeText(mContext, mResponeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else if (percept == AppConstants.REQUEST_SEND_NOTICE)
            {
                if (status == 1)
                {
                    // The board takes the text that was sent, and only after the server answers
                    // with status 1; any other status keeps the board as shown, or the empty-board
                    // text if it is blank.
                    mTvBoard.setText(mPendingNotice);
                    Toast.makeText(mContext, "公告发布成功", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (TextUtils.isEmpty(mTvBoard.getText()))
                    {
                        mTvBoard.setText("没有公告");
                    }
                    Toast.makeText(mContext, "公告发布失败", Toast.LENGTH_SHORT).show();
                }
                // The keyboard is hidden after both outcomes, since the dialog that raised it has
                // already been dismissed.
                KeyboardUtils.hideKeyboard(mContext);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // An encoding failure is reported through the user-info request's onError with code
            // 602 and the request code of this reply.
            mUserInfoRequest.onError(602, percept);
        }
        catch (JSONException e)
        {

        }
        finally
        {
            // The finally block runs on every path, including failed statuses and parse failures,
            // so a load started by a swipe always stops its spinner here.
            if (mRefreshing)
            {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void bindUserInfo()
    {
        // Counts get the "部" suffix: a stats_mlike of 12 shows "12部". Both like images show bpic
        // while they load or when no image is given.
        mLikeMovieCount.setText(mInfo.getStats_mlike() + "部");
        mLikeWeiMovieCount.setText(mInfo.getStats_wlike() + "部");
        Glide.with(mContext).load(mInfo.getMpic()).placeholder(R.mipmap.bpic).into(mIvLikeMovie);
        Glide.with(mContext).load(mInfo.getVpic()).placeholder(R.mipmap.bpic).into(mIvLikeWeiMovie);
        mMoneyCount.setText(mInfo.getStats_bonus() + "");
        // A today bonus of 5 shows "今日获取5红包".
        mTodayGet.setText("今日获取" + mInfo.getStats_today_bonus() + "红包");
        mMyMarkCount.setText(mInfo.getStats_keep() + "");
        mGraphmovieCount.setText(mInfo.getStats_works() + "");
        // Any value that ApiUtils.isFilledValue rejects shows "没有公告". The failed-publish branch in
        // CommonDataComing uses the same text for an empty board.
        if (ApiUtils.isFilledValue(mInfo.getNotice()))
        {
            mTvBoard.setText(mInfo.getNotice());
        }
        else
        {
            mTvBoard.setText("没有公告");
        }
    }

    /**
     * Reads everything from WzmApplication's stored user record rather than from mInfo, which is
     * why it can run offline and before any reply arrives.
     */
    private void refreshUserViews()
    {
        ViewGroup.LayoutParams para;
        para = mUserImg.getLayoutParams();
        // The background spans the full screen width at a height ratio of 460/800. For a
        // mScreenWidth of 1080, integer division gives 1080*460/800 = 621. The same size is passed
        // to Glide's override.
        para.height = mScreenWidth * 460 / 800;
        para.width = mScreenWidth;
        mUserImg.setLayoutParams(para);
        Glide.with(this).load(WzmApplication.getInstance().getUserInfo().mInfo.avatarbg)
                .override(para.width, para.height)
                .error(R.mipmap.avatarbg_default)
                .into(mUserImg);

        // The avatar shows face_default while loading, and dontAnimate turns off Glide's
        // transition for it.
        Glide.with(mContext)
                .load(WzmApplication.getInstance().getUserInfo().mInfo.avatar)
                .placeholder(R.mipmap.face_default)
                .dontAnimate()
                .into(graph_img);


        // A sex of "1" shows the sex_boy icon, "2" shows sex_gril, and any other value hides the
        // icon. equals is called on the stored value, so that value must not be null.
        if (WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("1"))
        {
            mSex.setImageResource(R.mipmap.sex_boy);
            mSex.setVisibility(View.VISIBLE);
        }
        else if (WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("2"))
        {
            mSex.setImageResource(R.mipmap.sex_gril);
            mSex.setVisibility(View.VISIBLE);
        }
        else
        {
            mSex.setVisibility(View.GONE);
        }

        mUserName.setText(WzmApplication.getInstance().getUserInfo().mInfo.name);
        // Role and level are joined by two spaces: a role "A" with level 3 shows "A  3".
        mRole.setText(WzmApplication.getInstance().getUserInfo().mInfo.role + "  " + WzmApplication.getInstance().getUserInfo().mInfo.level + "");
        // An empty or null beplayed shows "0". belike has no such fallback and is set as stored.
        if (TextUtils.isEmpty(WzmApplication.getInstance().getUserInfo().mInfo.beplayed))
        {
            mWatchCount.setText("0");
        }
        else
        {
            mWatchCount.setText(WzmApplication.getInstance().getUserInfo().mInfo.beplayed);
        }
        mGoodCount.setText(WzmApplication.getInstance().getUserInfo().mInfo.belike);


        // The download count is the size of the application's finished-downloads list. The history
        // count is the number of rows from a query limited to 40, so it shows at most "40部" even
        // when the table holds more. The cursor is closed as soon as it has been counted.
        mDownNum.setText(WzmApplication.getInstance().getFinishedDownloads().size() + "部");
        Cursor cursor = MovieDatabase.getInstance(mContext).query(
                "select * from newhistory order by addtime desc limit 40",
                null);
        mHistoryNum.setText(cursor.getCount() + "部");
        cursor.close();
    }

    @Override
    public void onClick(View v)
    {
        // Several entries check ApiUtils.hasSnsBinding() and open LoginActivity instead when it is
        // false.
        switch (v.getId())
        {
            case R.id.rl_likemovie:
                AppUtils.startActivityWithAnim(mContext, MyLikeGraphActivity.class, null,
                        R.anim.push_left_in, 0, false);
                break;
            case R.id.ll_userassets:
                if (ApiUtils.hasSnsBinding())
                {
                    AppUtils.startActivityWithAnim(mContext, MyWalletActivity.class, null,
                            R.anim.push_left_in, 0, false);
                }
                else
                {
                    AppUtils.startActivityWithAnim(mContext, LoginActivity.class,
                            null,
                            R.anim.push_left_in, 0, false);
                }
                break;
            // Both ids share one case.
            case R.id.iv_usercenter:
            case R.id.iv_userpic:
                if (ApiUtils.hasSnsBinding())
                {
                    if (NetworkTools.isNetworkAvailable(mContext))
                    {
                        // mInfo is only set after a successful user-info response; until then the
                        // logged-in user's own id is used.
                        AppUtils.openUserCenter(mContext, mInfo != null ? mInfo.getUser_id()
                                : WzmApplication.getInstance().getUserInfo().mInfo.userid);
                    }
                    else
                    {
                        Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    AppUtils.startActivityWithAnim(mContext, LoginActivity.class,
                            null,
                            R.anim.push_left_in, 0, false);
                }

                break;
            // Settings, collection, downloads and history pass alpha_out as the exit animation.
            // The other screens pass 0.
            case R.id.iv_setting:
                AppUtils.startActivityWithAnim(mContext, SettingActivity.class, null,
                        R.anim.push_left_in, R.anim.alpha_out, false);
                break;
            case R.id.more_opera:
                if (ApiUtils.hasSnsBinding())
                {
                    // Starts EditInfoActivity with a plain Intent, so unlike the other entries no
                    // push-in animation is requested.
                    Intent intent = new Intent(mContext, EditInfoActivity.class);
                    mContext.startActivity(intent);
                }
                else
                {
                    AppUtils.startActivityWithAnim(mContext, LoginActivity.class,
                            null,
                            R.anim.push_left_in, 0, false);
                }
                break;
            case R.id.iv_editboard:
                if (ApiUtils.hasSnsBinding())
                {
                    // The dialog also needs a network, because submitting it sends a request at
                    // once.
                    if (NetworkTools.isNetworkAvailable(mContext))
                    {
                        showEditBoardDialog();
                    }
                    else
                    {
                        Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    AppUtils.startActivityWithAnim(mContext, LoginActivity.class,
                            null,
                            R.anim.push_left_in, 0, false);
                }
                break;
            case R.id.rl_mymark:
                if (ApiUtils.hasSnsBinding())
                {
                    AppUtils.startActivityWithAnim(mContext, MyCollectActivity.class,
                            null,
                            R.anim.push_left_in, R.anim.alpha_out, false);
                }
                else
                {
                    AppUtils.startActivityWithAnim(mContext, LoginActivity.class,
                            null,
                            R.anim.push_left_in, 0, false);
                }
                break;
            case R.id.rl_down:
                // A tap that arrives while a Dexter permission request is still in progress is
                // ignored. Otherwise storage write permission is checked before DownManageActivity
                // is opened.
                if (!Dexter.isRequestOngoing())
                {
                    Dexter.checkPermission(new PermissionListener()
                    {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response)
                        {
                            // 权限允许了，去跳转下载页面
                            AppUtils.startActivityWithAnim(mContext, DownManageActivity.class,
                                    null,
                                    R.anim.push_left_in, R.anim.alpha_out, false);

                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response)
                        {
                            // 权限被拒绝了 提示去设置里面手动开启
                            new AlertDialog.Builder(mContext).setTitle("权限申请").setMessage("" +
                                    "在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("去设置", new DialogInterface
                                            .OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            // Opens this app's details page in system settings,
                                            // addressed by a "package:" URI built from the package
                                            // name.
                                            Intent intent = new Intent(Settings
                                                    .ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                                    .parse("package:" + mContext.getPackageName
                                                            ()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }).show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
                        {
                            // Continuing the request right away goes straight to the system prompt
                            // without first showing an explanation.
                            token.continuePermissionRequest();
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.rl_history:
                AppUtils.startActivityWithAnim(mContext, HistoryActivity.class, null,
                        R.anim.push_left_in, R.anim.alpha_out, false);
                break;
            case R.id.rl_likeweimovie:
                AppUtils.startActivityWithAnim(mContext, MyLikeWeiGraphActivity.class, null,
                        R.anim.push_left_in, 0, false);
                break;
            case R.id.rl_gamecenter:
                // The fixed page address is passed to ApiUtils.buildUserQuery, and the returned
                // string is appended to that same address. The empty-string concatenation changes
                // nothing.
                AppUtils.openWebPage(mContext, "https://h5.app.example/appweb/uc/game.php" + "" +
                        ApiUtils.buildUserQuery("https://h5.app.example/appweb/uc/game.php"), "游戏中心");
                break;
            default:
                break;
        }
    }

    /**
     * The dialog and its child views are created on the first show and reused on every later show.
     */
    private Dialog mEditBoardDialog = null;
    private TextView mSubmitView;
    private TextView mCancelView;
    private EditText mNoticeEdit;
    private TextWatcher mNoticeWatcher = null;
    private TextView mReportCountView;//公告字数

    private void showEditBoardDialog()
    {
        if (mEditBoardDialog == null)
        {
            mEditBoardDialog = new Dialog(mContext, R.style.dialog_coin);
            mEditBoardDialog.setContentView(R.layout.dialog_editnotice);
            mSubmitView = (TextView) mEditBoardDialog.findViewById(R.id.tv_submit);
            mCancelView = (TextView) mEditBoardDialog.findViewById(R.id.tv_cancel);
            mNoticeEdit = (EditText) mEditBoardDialog.findViewById(R.id.et_report);
            mReportCountView = (TextView) mEditBoardDialog.findViewById(R.id.tv_reportcount);
        }
        // The click listeners are set again on each show. setOnClickListener replaces the previous
        // listener, so they do not stack.
        mSubmitView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The text is passed as typed, and publishNotice validates it. The dialog closes
                // at once, before any reply arrives.
                publishNotice(mNoticeEdit.getText().toString());
                mEditBoardDialog.dismiss();
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mEditBoardDialog.dismiss();
            }
        });
        // Opens with the current notice from the last user-info response, or empty before one.
        mNoticeEdit.setText(mInfo != null ? mInfo.getNotice() : "");
        // The watcher from the previous show is removed before the new one is added, so watchers
        // do not pile up over repeated shows.
        mNoticeEdit.removeTextChangedListener(mNoticeWatcher);
        mNoticeEdit.addTextChangedListener(mNoticeWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Shows the character count of the current text: "hello" shows "5".
                mReportCountView.setText(s.toString().length() + "");
            }
        });
        // Touching outside the dialog closes it without sending, just like cancel.
        mEditBoardDialog.setCanceledOnTouchOutside(true);
        mEditBoardDialog.show();
    }

    /**
     * Holds the last text handed to the notice request, so the success branch of CommonDataComing
     * can show it on the board.
     */
    private String mPendingNotice = "";

    private void publishNotice(String trim)
    {
        // Text that ApiUtils.isFilledValue rejects shows a toast and sends nothing, and
        // mPendingNotice keeps its previous value.
        if (ApiUtils.isFilledValue(trim))
        {
            mPendingNotice = trim;
            if (mNoticeRequest == null)
            {
                mNoticeRequest = new SendNoticeRequest(mContext, this, false);
            }
            mNoticeRequest.setContent(trim);
            mNoticeRequest.start(AppConstants.REQUEST_SEND_NOTICE);
        }
        else
        {
            Toast.makeText(mContext, "公告内容不能为空哦", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected boolean isBindEventBusHere()
    {
        return true;
    }

    @Override
    public void onEventMainThread(EventCenter eventCenter)
    {
        // An event with code 296 triggers a fresh user-info request and broadcasts
        // ACTION_UPDATE_MENU to other receivers.
        if (eventCenter.getEventCode() == 296)
        {
            // 重取一次用户数据
            requestUserInfo();
            Intent intent = new Intent(AppConstants.ACTION_UPDATE_MENU);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void showError(int errorCode, int requestCode)
    {
        if (mRefreshing)
        {
            mRefreshLayout.setRefreshing(false);
        }
        refreshUserViews();
    }
}

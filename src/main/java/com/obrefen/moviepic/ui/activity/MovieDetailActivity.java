/*
 * Shows one movie's details from a parcelable MovieInfo and lets the user read, share, comment on,
 * like, collect and download it. initViewsAndEvents needs movie to have been set by
 * getBundleExtras: it finishes the activity when movie is null. Otherwise it sizes the header
 * image, sets the tag, count and icon states, and wires the toolbar, tab pager and listeners. Like
 * and collect go through ServerApi callbacks, which update movie's counts and flags, the icons and
 * MovieDatabase together. Download checks storage permission, builds downList from the movie alone
 * or from a server episode list, and shows a bottom dialog whose items call startDownload.
 * startDownload records each new task in the database and in the application's maps, then starts
 * DownService.
 */
package com.obrefen.moviepic.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrefen.WzmApplication;
import com.obrefen.bean.DownInfo;
import com.obrefen.bean.DownListBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.AppBarStateListener;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.ShareDialogHelper;
import com.obrefen.util.StorageUtils;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;
import com.obrefen.moviepic.ui.fragment.MovieCommentFragment;
import com.obrefen.moviepic.ui.fragment.MovieIntroduceFragment;
import com.obrefen.moviepic.ui.widgets.BottomDialog;
import com.obrefen.moviepic.ui.widgets.CommentDialog;
import com.obrefen.service.DownService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views below are filled by MovieDetailActivity$$ViewBinder, using the ids in their Bind
 * annotations.
 */
public class MovieDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ctl_layout)
    CollapsingToolbarLayout mCtlLayout;
    @Bind(R.id.iv_moviepic)
    ImageView mPic;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.tv_readingtime)
    TextView mReadingTime;
    @Bind(R.id.iv_playmovie)
    ImageView mPlayMovie;
    @Bind(R.id.iv_movietype)
    ImageView mMovieType;
    @Bind(R.id.tv_movietitle)
    TextView mMovieTitle;
    @Bind(R.id.appbarlayout)
    AppBarLayout mAppBar;
    @Bind(R.id.playButton)
    ButtonBarLayout mPlayButton;
    @Bind(R.id.iv_bblplay)
    ImageView mBPlay;
    @Bind(R.id.tv_moviesubtitle)
    TextView mSubTitle;
    @Bind(R.id.rl_movieinfo)
    RelativeLayout mRlMovieInfo;
    @Bind(R.id.tv_score)
    TextView mScore;
    @Bind(R.id.iv_mtag)
    ImageView mTag;
    @Bind(R.id.tv_comment)
    TextView mComment;
    @Bind(R.id.iv_down)
    ImageView mDown;
    @Bind(R.id.iv_like)
    ImageView mLike;
    @Bind(R.id.iv_mark)
    ImageView mMark;
    @Bind(R.id.tv_likecount)
    TextView mLikeCount;
    @Bind(R.id.tv_markcount)
    TextView mMarkCount;
    @Bind(R.id.ll_downmovie)
    LinearLayout mDownMovie;
    @Bind(R.id.rl_likemovie)
    RelativeLayout mLikeMovie;
    @Bind(R.id.rl_markmovie)
    RelativeLayout mMarkMovie;

    /**
     * Holds the two tab titles for the pager. The second title includes the comment count at the
     * time the pager is built.
     */
    private String[] tabTitles;
    /**
     * Reading mode from preferences: 1 opens ViewPagerActivity, 0 opens ViewPager_shuActivity and
     * 2 opens MovieReadVerticalActivity. The read-way dialog saves the same codes, so both paths
     * agree.
     */
    private int readWay;
    private TextView readGunText;
    private TextView readHengText;
    private TextView readShuText;
    private ImageView closeIcon;
    /**
     * Passed to startActivityForResult when a reader is opened. onActivityResult does not check it
     * and forwards every result to UMShareAPI.
     */
    public final int readRequestCode = 777;
    /**
     * Shared state for the whole screen. The like and collect handlers change its counts and its
     * isSc and isLove flags in place.
     */
    private MovieInfo movie = null;
    /**
     * Created on first use and then reused. Its child views are looked up only once, in the
     * creating branch.
     */
    private Dialog readWayDialog = null;
    /**
     * Handles the menu inflated in onCreateOptionsMenu: share opens the share dialog for movie,
     * and more opens the pop-up list.
     */
    private Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.iv_share:
                    ShareDialogHelper.getInstance().shareMovie(MovieDetailActivity.this,
                            movie,
                            "movie",
                            "分享",
                            new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA shareMedia) {
                                    AppUtils.showMessage(mContext, "分享成功");
                                    // Only a successful share is reported, with the platform name
                                    // taken from shareMedia. A failed share shows a toast, and a
                                    // cancelled one does nothing.
                                    ServerApi.reportShareSuccess(mContext, 1, movie.id, shareMedia.toString(), "");
                                }

                                @Override
                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                    AppUtils.showToast(mContext, "分享失败，请稍后重试");
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA shareMedia) {

                                }
                            });
                    break;
                case R.id.more:
                    AppUtils.openPopList(mContext, movie, 1, 0);
                    break;
            }
            // True is returned for every item, including ids that no case matches.
            return true;
        }
    };
    /**
     * Created on first use by showCollectionDialog and kept for later calls.
     */
    private Dialog collectionDialog = null;
    private Button collectionOkButton = null;
    private RecyclerView downRecycler;
    private CommonAdapter<DownListBean> downAdapter;
    private TextView freeSizeText;
    private TextView downAllText;
    private TextView managerDownText;
    private TextView downingNumText;
    /**
     * The item list for the download dialog. prepareDownload clears and refills it. The adapter
     * and startDownload read it by position, so its order must not change while the dialog is
     * open.
     */
    private ArrayList<DownListBean> downList = new ArrayList<>();
    /**
     * Created on the first showDownDialog call. Its text views and recycler are looked up only at
     * that point and reused afterwards.
     */
    private BottomDialog downDialog = null;

    @Override
    protected View getLoadingTargetView() {
        // No view is given to the base class as a loading target.
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The same "movieinfo" key is used by startReader to pass movie on to the reader
        // activities.
        movie = (MovieInfo) extras.getParcelable("movieinfo");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_newmoviedetail;
    }

    @Override
    protected void initViewsAndEvents(Bundle saveInstanceState) {

        // Every later step reads movie, so the activity closes with a toast before it touches any
        // view.
        if (movie == null) {
            Toast.makeText(this, "参数传递错误，请下载最新版本", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The status bar is made translucent first, so the header image can draw beneath it.
        setTransparentStatusBar(this);
        ViewGroup.LayoutParams params = mPic.getLayoutParams();
        params.width = mScreenWidth;
        // The height keeps a 640:460 ratio to the screen width. For example, a width of 1080 gives
        // 1080 * 460 / 640 = 776.
        params.height = mScreenWidth * 460 / 640;
        mPic.setLayoutParams(params);
        // Glide loads the image at exactly the computed size and center-crops it, so the image
        // fills the header without distortion.
        Glide.with(this).load(movie.bpic).override(params.width, params.height).centerCrop().into(mPic);
        Glide.with(this).load(movie.tag_icon).into(mMovieType);
        // jian must be non-null, because equals is called on it. "0" hides the tag, and "1" to "3"
        // choose one of three images. Any other value leaves the tag visible with the layout's own
        // image.
        if (movie.jian.equals("0")) {
            mTag.setVisibility(View.GONE);
        } else if (movie.jian.equals("1")) {
            mTag.setImageResource(R.mipmap.b_good);
        } else if (movie.jian.equals("2")) {
            mTag.setImageResource(R.mipmap.a_suprise);
        } else if (movie.jian.equals("3")) {
            mTag.setImageResource(R.mipmap.s_godlike);
        }
        // The counts are strings and are shown as they are. The like and collect handlers later
        // parse them for arithmetic.
        mMarkCount.setText(movie.readdata.keep);
        mLikeCount.setText(movie.readdata.ding);

        boolean isLocalCollect = MovieDatabase.getInstance(mContext).isCollected(movie.id);
        // The screen counts as collected if either the local database or the server flag says so.
        // The result is written back to movie.isSc, so toggleMark asks the server for the opposite
        // state.
        if (isLocalCollect || movie.isSc) {
            movie.isSc = true;
            mMark.setImageResource(R.mipmap.info_marked);
        } else {
            movie.isSc = false;
            mMark.setImageResource(R.mipmap.info_mark);
        }

        boolean isLocalLove = MovieDatabase.getInstance(mContext).isLoved(movie.id, "1");
        // Unlike the collect state, movie.isLove is not rewritten here. The like click handler
        // therefore reads both the database and the flag again.
        if (isLocalLove || movie.isLove) {
            mLike.setImageResource(R.mipmap.info_likeed);
        } else {
            mLike.setImageResource(R.mipmap.info_like);
        }

        // These steps read movie, so they run only after the null check above.
        initToolbar();
        initViewPager();
        initListeners();
    }

    private void initListeners() {
        mDownMovie.setOnClickListener(this);
        mLikeMovie.setOnClickListener(this);
        mMarkMovie.setOnClickListener(this);
        mComment.setOnClickListener(this);
        mAppBar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, ScrollState state) {
                // The null checks cover callbacks that arrive while the bound fields are null. The
                // expanded state does not touch mPlayButton, so the button keeps whatever
                // visibility it had. The collapsed state shows it and hides the info panel. Any
                // other state hides it and shows the panel. The title is cleared in every branch.
                if (state == ScrollState.EXPANDED && null != mRlMovieInfo && null != mCtlLayout) {
                    mRlMovieInfo.setVisibility(View.VISIBLE);
                    mCtlLayout.setTitle("");
                } else if (state == ScrollState.COLLAPSED && null != mPlayButton && null != mRlMovieInfo && null != mCtlLayout) {
                    mPlayButton.setVisibility(View.VISIBLE);
                    mRlMovieInfo.setVisibility(View.GONE);
                    mCtlLayout.setTitle("");
                } else if (null != mPlayButton && null != mRlMovieInfo && null != mCtlLayout) {
                    mPlayButton.setVisibility(View.GONE);
                    mRlMovieInfo.setVisibility(View.VISIBLE);
                    mCtlLayout.setTitle("");
                }
            }
        });

        // The collapsed-bar play icon and the header play icon both call playMovie, so the same
        // checks apply to both.
        mBPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playMovie();
            }
        });
    }

    private void initToolbar() {
        mCtlLayout.setTitle("");
        // Both title colors have zero alpha, so the collapsing title stays invisible whether it is
        // expanded or collapsed.
        mCtlLayout.setExpandedTitleColor(Color.parseColor("#00ffffff"));
        mCtlLayout.setCollapsedTitleTextColor(Color.parseColor("#00ffffff"));

        // The toolbar becomes the action bar here, so onCreateOptionsMenu inflates into it, and
        // its item clicks reach menuItemListener.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mToolbar.setNavigationIcon(R.mipmap.paper_back);
        mToolbar.setOnMenuItemClickListener(menuItemListener);
        mToolbar.setTitle("");

        // These texts are copied from movie once. They do not change later, unlike the like and
        // collect counts.
        mReadingTime.setText(movie.reading_time);
        mScore.setText(movie.score);
        mMovieTitle.setText(movie.name);
        mSubTitle.setText("--" + movie.subtitle);
        mPlayMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playMovie();
            }
        });

    }

    private void initViewPager() {
        // For example, a comments value of "12" gives the second tab the title "评论 12".
        tabTitles = new String[]{"简介", "评论 " + movie.comments};
        Fragment[] fragments = new Fragment[]{
                MovieIntroduceFragment.newInstance(movie), MovieCommentFragment.newInstance(movie)
        };
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(adapter);
        // With a limit of 1 and only two pages, both fragments stay alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(1);
        // The tab labels come from the adapter, which was given tabTitles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Back is routed to onBackPressed and consumed here. All other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A movie with coming equal to 1 only shows its release time. Before the first play, saved as
     * "isfirstplay" 0, the read-way dialog chooses the reader. Later plays use the saved reading
     * mode, which defaults to 1 (ViewPagerActivity).
     */
    public void playMovie() {
        Intent intent = null;
        if (movie.coming == 1) {
            Toast.makeText(mContext, movie.comingtime + "上线,敬请期待哦", Toast.LENGTH_SHORT).show();
        } else {
            // showReadWayDialog sets this key to 1, so the dialog appears only on the first play.
            int isFirstPlay = AppUtils.loadIntWithDefault(mContext, "isfirstplay", 0);
            if (isFirstPlay == 0) {
                showReadWayDialog();
            } else {
                readWay = AppUtils.loadIntWithDefault(mContext, AppConstants.KEY_READ_WAY, 1);
                if (readWay == 1) {
                    intent = new Intent(mContext, ViewPagerActivity.class);
                } else if (readWay == 0) {
                    intent = new Intent(mContext, ViewPager_shuActivity.class);
                } else if (readWay == 2) {
                    intent = new Intent(mContext, MovieReadVerticalActivity.class);
                }
                startReader(intent);
            }
        }

    }

    /**
     * The intent must be non-null, because extras are put on it. The reader receives movie under
     * "movieinfo" and slides in with push_left_in, with no exit animation for this screen.
     */
    private void startReader(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("movieinfo", movie);
        intent.putExtras(bundle);
        startActivityForResult(intent, readRequestCode);
        overridePendingTransition(R.anim.push_left_in, 0);
    }

    /**
     * The click listeners are set again on every call and replace the previous ones. Each reader
     * choice opens that reader and saves its code to KEY_READ_WAY, matching the mapping in
     * playMovie, then closes the dialog. "isfirstplay" is saved before the dialog shows, so
     * closing it with the close icon still ends the first-play prompt, and later plays fall back
     * to the default mode.
     */
    private void showReadWayDialog() {
        if (readWayDialog == null) {
            readWayDialog = new Dialog(mContext, R.style.dialog_coin);
            readWayDialog.setContentView(R.layout.dialog_readway);
            // Touching outside does not dismiss the dialog. The user must pick a mode or press the
            // close icon.
            readWayDialog.setCanceledOnTouchOutside(false);

            readGunText = (TextView) readWayDialog.findViewById(R.id.tv_readgun);
            readHengText = (TextView) readWayDialog.findViewById(R.id.tv_readheng);
            readShuText = (TextView) readWayDialog.findViewById(R.id.tv_readshu);
            closeIcon = (ImageView) readWayDialog.findViewById(R.id.iv_close);
        }
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                AppUtils.saveInt(mContext, AppConstants.KEY_READ_WAY, 2);
                readWayDialog.dismiss();
            }
        });

        readHengText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewPagerActivity.class);
                startReader(intent);
                AppUtils.saveInt(mContext, AppConstants.KEY_READ_WAY, 1);
                readWayDialog.dismiss();
            }
        });
        readShuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewPager_shuActivity.class);
                startReader(intent);
                AppUtils.saveInt(mContext, AppConstants.KEY_READ_WAY, 0);
                readWayDialog.dismiss();
            }
        });

        AppUtils.saveInt(mContext, "isfirstplay", 1);
        readWayDialog.show();
    }

    private void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This runs only on KitKat or later. Older versions keep the default status bar and
            // layout.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 让view不根据系统窗口来调整自己的布局
            ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            // The first child of the content frame is cast to ViewGroup, so the layout's root must
            // be a ViewGroup.
            ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
            mChildView.setFitsSystemWindows(false);
            // With clipToPadding on, children are clipped to the root's padding area.
            mChildView.setClipToPadding(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.moviedetail_menu, menu);
        // Returning true makes the share and more items appear in the toolbar.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including one from a reader started with readRequestCode, is forwarded so
        // that the share SDK can finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Four views route here: the comment text, the download, like and collect containers.
        // Other ids do nothing.
        switch (v.getId()) {
            case R.id.tv_comment:
                new CommentDialog(mContext, R.style.CommentsDialog, movie.id, "", "0", "0", null).show();
                break;
            case R.id.ll_downmovie:
                // A click is ignored while a Dexter permission request is still pending, so
                // overlapping requests never start.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            prepareDownload();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                            // When storage is denied, this dialog explains where to enable it and
                            // offers a shortcut to the settings page.
                            new android.support.v7.app.AlertDialog.Builder(mContext)
                                    .setTitle("权限申请")
                                    .setMessage("在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The intent opens this app's own details page in
                                            // system settings. NEW_TASK is set because it is
                                            // started from a dialog callback.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken token) {
                            // The request continues straight to the system prompt, without showing
                            // a separate rationale first.
                            token.continuePermissionRequest();
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.rl_likemovie:
                // Offline, a toast is shown and no request is sent.
                boolean available = NetworkTools.isNetworkAvailable(mContext);
                if (!available) {
                    Toast.makeText(mContext, "Sorry,你不在服务区哦 ", Toast.LENGTH_SHORT).show();
                    break;
                }
                boolean isLocalLove = MovieDatabase.getInstance(mContext).isLoved(movie.id, "1");
                // Cancel is chosen only when both the database and movie.isLove say liked. For
                // example, liked locally but isLove false calls likeMovie instead. On the cancel
                // path the icon is reset at once, before the server replies.
                if (isLocalLove && movie.isLove) {
                    cancelLike();
                    mLike.setImageResource(R.mipmap.info_like);
                    return;
                } else {
                    // Passing false means no loading dialog is shown for this request.
                    likeMovie(false);
                }
                break;
            case R.id.rl_markmovie:
                toggleMark();
                break;
        }
    }

    /**
     * Asks the server for the opposite of movie.isSc. On status 1 or 2, the direction comes from
     * local state. If neither isSc nor the database says collected, keep goes up by one (for
     * example "5" becomes "6"), the icon turns on and the database adds the id. Otherwise keep
     * goes down by one only when it is at least 1, so "0" stays "0", and the collection is
     * removed. A keep that is not a number is left unchanged but still shown.
     */
    private void toggleMark() {
        ServerApi.setKeep(mContext, AppUtils.ContentType.MOVIE.getCode(), movie.id, !movie.isSc, new RequestCallback3() {
            @Override
            public void onAfter() {
                LoadingDialogManager.dismissLoading();
            }

            @Override
            public void onResult(ResponeInfo responeInfo, boolean isFromCache, int requestCode) {
                LoadingDialogManager.dismissLoading();
                int status = responeInfo.getStatus();
                switch (status) {
                    case 1:
                    case 2:
                        if (!movie.isSc && !MovieDatabase.getInstance(mContext).isCollected(movie.id)) {
                            try {
                                int keep = Integer.valueOf(movie.readdata.keep) + 1;
                                movie.readdata.keep = String.valueOf(keep);
                            } catch (NumberFormatException e) {

                            }
                            mMarkCount.setText(movie.readdata.keep);
                            mMark.setImageResource(R.mipmap.info_marked);
                            // The key includes the app's version_code, so the first collect after
                            // each version change shows the collection dialog instead of the
                            // toast.
                            String isfirst = AppUtils.loadStringWithDefault(mContext,
                                    AppConstants.KEY_FIRST_SCAN + WzmApplication.getInstance().getUserInfo().pInfo.version_code, "0");
                            if (isfirst.equals("0")) {
                                AppUtils.saveString(mContext,
                                        AppConstants.KEY_FIRST_SCAN + WzmApplication.getInstance().getUserInfo().pInfo.version_code, "1");
                                showCollectionDialog();
                            } else {
                                Toast.makeText(mContext, "云收藏成功", Toast.LENGTH_SHORT).show();
                            }
                            // The local table is updated together with movie.isSc, so both sources
                            // agree for the next toggle and the next time the screen opens.
                            MovieDatabase.getInstance(mContext).addCollection(movie.id, "");
                            movie.isSc=true;
                        } else {
                            try {
                                if (Integer.valueOf(movie.readdata.keep) >= 1) {
                                    int keep = Integer.valueOf(movie.readdata.keep) - 1;
                                    movie.readdata.keep = String.valueOf(keep);
                                }
                            } catch (NumberFormatException e) {

                            }
                            mMarkCount.setText(movie.readdata.keep);
                            mMark.setImageResource(R.mipmap.info_mark);
                            movie.isSc = false;
                            MovieDatabase.getInstance(mContext).removeCollection(movie.id);
                            Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        // For any other status, only the server's message is shown. No count, icon
                        // or flag changes.
                        Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int statusCode, int response_id) {

            }

            @Override
            public void onBefore(Request request) {
                // mContext is cast to Activity here, so this callback relies on it being the
                // activity itself.
                LoadingDialogManager.showLoading((Activity) mContext, "数据发送中...");
            }
        });

    }

    /**
     * The dialog is built once, at four fifths of the screen width (1080 gives 1080 - 216 = 864)
     * and centered. The OK listener is attached again on each call. show is skipped if the dialog
     * is already visible.
     */
    public void showCollectionDialog() {
        if (collectionDialog == null) {
            collectionDialog = new Dialog(mContext, R.style.dialog_coin);
            collectionDialog.setContentView(R.layout.dialog_collection);
            Window dialogWindow = collectionDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = mScreenWidth - mScreenWidth / 5;
            dialogWindow.setAttributes(lp);
        }
        collectionOkButton = (Button) collectionDialog.findViewById(R.id.btn_ok);
        collectionOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Status 1 lowers ding by one (for example "8" becomes "7") and clears the local like. Status
     * 2 clears the local like without changing the count. Both reset the icon and movie.isLove.
     * Any other status only shows the server's message.
     */
    private void cancelLike() {
        ServerApi.cancelDingItem(mContext, "1", movie.id, new RequestCallback3() {
            @Override
            public void onAfter() {
            }

            @Override
            public void onBefore(Request request) {
                // The loading dialog opened here is dismissed in onError or onResult. onAfter does
                // nothing.
                LoadingDialogManager.showLoading(MovieDetailActivity.this, "数据发送中...");
            }

            @Override
            public void onError(int statusCode, int reason_code) {
                LoadingDialogManager.dismissLoading();
            }

            @Override
            public void onResult(ResponeInfo responeInfo, boolean isFromCache, int requestCode) {
                LoadingDialogManager.dismissLoading();
                int status = responeInfo.getStatus();
                if (status == 1) {
                    try {
                        int ding = Integer.valueOf(movie.readdata.ding) - 1;
                        movie.readdata.ding = String.valueOf(ding);
                    } catch (NumberFormatException e) {

                    }
                    mLikeCount.setText(movie.readdata.ding);
                    MovieDatabase.getInstance(mContext).removeLove(movie.id, "1");
                    mLike.setImageResource(R.mipmap.info_like);
                    movie.isLove = false;
                    Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
                } else if (status == 2) {
                    MovieDatabase.getInstance(mContext).removeLove(movie.id, "1");
                    mLike.setImageResource(R.mipmap.info_like);
                    movie.isLove = false;
                    Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * isToast controls only whether the loading dialog appears. The result is ignored once the
     * activity is destroyed. Status 1 raises ding by one and records the like. Status 2 records
     * the like without changing the count. Any other status shows the message and returns before
     * the icon is set.
     */
    public void likeMovie(final boolean isToast) {
        ServerApi.dingItem(mContext, "1", movie.id, new RequestCallback3() {
            @Override
            public void onAfter() {
            }

            @Override
            public void onBefore(Request request) {
                if (isToast) {
                    LoadingDialogManager.showLoading(MovieDetailActivity.this, "数据发送中...");
                }
            }

            @Override
            public void onError(int statusCode, int reason_code) {
                LoadingDialogManager.dismissLoading();
            }

            @Override
            public void onResult(ResponeInfo responeInfo, boolean isFromCache, int requestCode) {
                if (!isDestory) {
                    LoadingDialogManager.dismissLoading();
                    int status = responeInfo.getStatus();
                    switch (status) {
                        case 1:
                            if (movie.isLove || MovieDatabase.getInstance(mContext).isLoved(movie.id, "1")) {
                            }
                            try {
                                // For example, ding "7" becomes "8". A value that is not a number
                                // is left unchanged but still shown.
                                String ding = String.valueOf(Integer.valueOf(movie.readdata.ding) + 1);
                                movie.readdata.ding = ding;
                            } catch (NumberFormatException e) {

                            }
                            mLikeCount.setText(movie.readdata.ding);
                            MovieDatabase.getInstance(mContext).addLove(movie.id, "1");
                            mLike.setImageResource(R.mipmap.info_likeed);
                            movie.isLove = true;
                            break;
                        case 2:
                            MovieDatabase.getInstance(mContext).addLove(movie.id, "1");
                            mLike.setImageResource(R.mipmap.info_likeed);
                            movie.isLove = true;
                            break;
                        default:
                            Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                    }
                    mLike.setImageResource(R.mipmap.info_likeed);
                }
            }
        });
    }

    public void prepareDownload() {
        // The list is cleared before each build, so items from an earlier dialog never carry over.
        downList.clear();
        // A seasonid that is empty or "0" means a single movie, so the list is built locally. Any
        // other value fetches the episode list from the server, and the dialog opens when that
        // reply arrives.
        if (!TextUtils.isEmpty(movie.seasonid) && !movie.seasonid.equals("0")) {
            requestDownList();
        } else {
            DownListBean bean = new DownListBean();
            // movie.id must be numeric, because Integer.valueOf throws on any other text.
            bean.setId(Integer.valueOf(movie.id));
            bean.setBpic(movie.bpic);
            bean.setName(movie.name);
            bean.setTotal_page(movie.totalpage);
            bean.setTotal_size(movie.totalsize);
            // The movie is stored as JSON on the bean. startDownload serializes the whole bean
            // again into the DownInfo.
            bean.setJson(JsonUtils.getInstance().toJson(movie));
            downList.add(bean);
            showDownDialog();
        }
    }

    private void requestDownList() {
        try {
            // The request body is the base params plus gmcmd "m_tv_list" and a gmc field. gmc is
            // the URL-encoded JSON of movie_id and tv_id.
            JSONObject object = ApiUtils.buildGmParams();
            object.put("gmcmd", "m_tv_list");
            JSONObject gmcObject = new JSONObject();
            gmcObject.put("movie_id", movie.id);
            gmcObject.put("tv_id", movie.seasonid);
            Logger.debug(gmcObject.toString());
            object.put("gmc", URLEncoder.encode(gmcObject.toString(), "utf-8"));

            // Only onResult acts on the reply. Network errors leave no dialog and no message.
            ServerApi.postJsonWithCoin(mContext, 256, object.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo response, boolean isFromCache, int requestCode) {
                    handleDownListResponse(response);
                }

                @Override
                public void onError(int statusCode, int response_id) {

                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }

    private void handleDownListResponse(ResponeInfo response) {
        // The content arrives URL-encoded. It is decoded to JSON text before parsing.
        String asciiStr = response.getContent();
        try {
            String contentStr = URLDecoder.decode(asciiStr, "utf-8");
            JSONObject object = new JSONObject(contentStr);
            // Items are appended to downList, which prepareDownload has already cleared.
            // showDownDialog runs only after a successful parse.
            downList.addAll(JsonUtils.getInstance().parseListFromObject(object, "list", DownListBean.class));
            showDownDialog();

        } catch (UnsupportedEncodingException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * The dialog and its views are created once. The adapter is rebuilt on every call over the
     * same downList, and all click listeners are set again, so each opening reflects the current
     * list and download state.
     */
    private void showDownDialog() {
        if (downDialog == null) {
            downDialog = new BottomDialog(mContext);
            View downView = LayoutInflater.from(mContext).inflate(R.layout.downdialog, null, false);
            downDialog.setContentView(downView);
            downDialog.setCanceledOnTouchOutside(true);

            freeSizeText = (TextView) downView.findViewById(R.id.tv_freesize);
            downAllText = (TextView) downView.findViewById(R.id.tv_downall);
            managerDownText = (TextView) downView.findViewById(R.id.tv_managerdown);
            downingNumText = (TextView) downView.findViewById(R.id.tv_downingnum);
            downRecycler = (RecyclerView) downView.findViewById(R.id.rv_downlist);

        }
        // Free space and the task count are refreshed on each opening, not only when the dialog is
        // first built.
        showFreeSpace(freeSizeText);
        updateDownCount();
        downAdapter = new CommonAdapter<DownListBean>(mContext, R.layout.item_downlist, downList) {
            @Override
            protected void convert(ViewHolder holder, DownListBean downListBean, int position) {
                bindHolder(holder, downListBean, position);
            }

            // Reads the item through downList by position, the same item that convert received.
            // Size gets an "M" suffix, so total_size "35" shows as "35M". The downloading icon
            // shows when either the database or the application reports that id as downloading.
            protected void bindHolder(ViewHolder holder, DownListBean downListBean, final int position) {
                holder.setText(R.id.tv_downname, downList.get(position).getName());
                holder.setText(R.id.tv_downsize, downList.get(position).getTotal_size() + "M");
                if (MovieDatabase.getInstance(mContext).isDownloading(String.valueOf(downList.get(position).getId())) ||
                        WzmApplication.getInstance().isDownloading(String.valueOf(downList.get(position).getId()))) {
                    holder.getView(R.id.iv_dowing).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_dowing).setVisibility(View.GONE);
                }
            }
        };
        downAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // This runs on the UI thread. The icon is shown at once, and the count is
                // recomputed after startDownload has added the task to the application's map.
                startDownload(position);
                view.findViewById(R.id.iv_dowing).setVisibility(View.VISIBLE);
                updateDownCount();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        managerDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the download manager uses the same single-request guard and denial
                // dialog as the download button.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            AppUtils.startActivityWithAnim(mContext, DownManageActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);

                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("权限申请")
                                    .setMessage("在设置-应用-图解电影-权限中开启存储权限，以正常使用下载功能")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        downAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item gets its own thread that calls startDownload. Because of this,
                // startDownload posts its toasts and adapter updates through runOnUiThread. Each
                // loop index is copied into a final local for its Runnable.
                for (int index = 0; index < downList.size(); ++index) {
                    final int position = index;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startDownload(position);
                        }
                    }).start();
                }
            }
        });
        downRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        downRecycler.setAdapter(downAdapter);
        downDialog.show();
    }

    private void updateDownCount() {
        // Counts downloading and finished tasks together. For example, 2 in progress and 3
        // finished shows "5".
        int downcount = WzmApplication.getInstance().getDownloadingMap().size() + WzmApplication.getInstance().getFinishedDownloads().size();
        if (downcount > 0) {
            downingNumText.setVisibility(View.VISIBLE);
            downingNumText.setText(downcount + "");
        } else {
            // INVISIBLE keeps the badge's space in the layout when the count is zero.
            downingNumText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This can run on a background thread (download all), which is why every toast and the adapter
     * update go through runOnUiThread. Offline, only a toast is shown. Otherwise the downtable
     * query picks the path. With no row, the item
     * is inserted into the database, added to the in-memory map and list, and DownService is
     * started for this movie id. With an existing row, only a toast is shown. The cursor is closed
     * on every path.
     */
    private void startDownload(final int position) {
        boolean available = NetworkTools.isNetworkAvailable(mContext);
        if (!available) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        DownInfo info = new DownInfo();
        Logger.info("movieid:" + downList.get(position).getId());
        // The DownInfo starts at page 0 with size 0, and its total page count comes from the list
        // item.
        info.setMovieid(String.valueOf(downList.get(position).getId()));
        info.setMoviename(downList.get(position).getName());
        info.setCurpage(0);
        info.setSize(0);
        // total_page must be numeric, because Integer.valueOf throws on any other text.
        info.setTotalpage(Integer.valueOf(downList.get(position).getTotal_page()));
        info.setJson(JsonUtils.getInstance().toJson(downList.get(position)));
        Cursor cursor = MovieDatabase.getInstance(mContext).query("select * from downtable where movieid = ?", new String[]{String.valueOf(downList.get(position).getId())});
        // A null cursor is treated like an empty one, so the task is added as new.
        if (null == cursor || !(cursor.getCount() > 0)) {
            MovieDatabase.getInstance(mContext).addDownInfo(info);
            // The map is keyed by movie id, which is the same key that updateDownCount and the
            // adapter's downloading check read.
            WzmApplication.getInstance().getDownloadingMap().put(info.getMovieid(), info);
            WzmApplication.getInstance().getDownloadList().add(info);
            // The service is told which movie to fetch through the "movieid" extra. setPackage
            // limits the intent to this app.
            Intent fileIntent = new Intent(this, DownService.class);
            fileIntent.setAction(AppConstants.ACTION_START);
            fileIntent.putExtra("action", AppConstants.ACTION_DOWN_PIC_LIST);
            fileIntent.putExtra("movieid", String.valueOf(downList.get(position).getId()));
            fileIntent.setPackage(getPackageName());
            mContext.startService(fileIntent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "添加到下载任务", Toast.LENGTH_SHORT).show();
                }
            });

        } else if (!MovieDatabase.getInstance(mContext).isDownloading(String.valueOf(downList.get(position).getId()))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "当前任务正在下载中...", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "已完成!", Toast.LENGTH_SHORT).show();
                }
            });

        }
        // The row is refreshed on every online path, so its downloading icon follows the database
        // and application state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downAdapter.notifyItemChanged(position);
            }
        });
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * A size of -1 shows a missing-storage message and leaves the color unchanged. Up to 100 *
     * 1024 * 1024 = 104857600 bytes is shown in red, and more in black. For example, 50 MiB is red
     * and 200 MiB is black.
     */
    private void showFreeSpace(TextView freeSizeText) {
        long availableStorageSize = StorageUtils.getAvailableStorageSize();
        if (availableStorageSize == -1) {
            freeSizeText.setText("亲，你有SDCARD不?请检查");
            return;
        } else if (availableStorageSize <= 100 * 1024 * 1024) {

            freeSizeText.setTextColor(Color.RED);
        } else {
            freeSizeText.setTextColor(Color.BLACK);
        }
        freeSizeText.setText("可用:" + StorageUtils.formatSize(availableStorageSize));
    }

}

/*
 * Shows one official video with a toolbar, a two-tab pager for comments and intro, a local HTML
 * player page in a WebView, and like, share and comment controls. The video arrives as a
 * Parcelable under the "videoinfo" key. initViewsAndEvents builds the screen from it and stops
 * right after the toolbar if it is missing. Once the asset page finishes loading, the WebView
 * calls the page's loadVideo and changeTitle scripts with the escaped url and title.
 * onActivityResult passes results on to the share SDK.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrefen.bean.OfficialVideoBean;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;
import com.obrefen.moviepic.ui.fragment.VideoCommentFragment;
import com.obrefen.moviepic.ui.fragment.VideoIntroFragment;
import com.obrefen.moviepic.ui.widgets.CommentDialog2;
import com.obrefen.request.LoadCallback;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.ShareDialogHelper;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.tablayout)
    TabLayout mTabLayout;

    @Bind(R.id.viewpager)
    ViewPager mViewPager;

    @Bind(R.id.webview)
    WebView mWebView;

    @Bind(R.id.tv_comment)
    TextView mComment;
    @Bind(R.id.iv_share)
    ImageView mShare;
    @Bind(R.id.iv_like)
    ImageView mLike;
    @Bind(R.id.tv_likecount)
    TextView mLikeCount;

    /**
     * Labels the tabs in the same order as the fragments array built in initViewPager: index 0 is
     * comments and index 1 is intro.
     */
    private String[] tabTitles = new String[]{"评论", "简介"};
    /**
     * Holds null when the extras lack "videoinfo", and then initViewsAndEvents sets up no tabs,
     * listeners or player.
     */
    private OfficialVideoBean videoBean;

    @Override
    protected View getLoadingTargetView() {
        // No view is given to the base class as a loading target on this screen.
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        videoBean = extras.getParcelable("videoinfo");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_videodetail;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The toolbar is set up before the null check, so the back button still works when the
        // video is missing.
        initToolbar();
        if (videoBean == null) {
            Toast.makeText(mContext, "参数传递错误!", Toast.LENGTH_SHORT).show();
            return;
        }
        initViewPager();
        setClickListeners();
        mLikeCount.setText(videoBean.ding);

        // The like icon reflects whether this id was already recorded in the local database by the
        // like handler in onClick, not the server's count.
        boolean vzanExists = MovieDatabase.getInstance(mContext).isVzanExists(videoBean.id);
        if (vzanExists) {
            mLike.setImageResource(R.mipmap.info_likeed);
        } else {
            mLike.setImageResource(R.mipmap.info_like);
        }
        mWebView.setDrawingCacheEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/video.html");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true consumes the page's console messages.
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Skips about:blank so the scripts only run on a real page; the asset page is
                // expected to define loadVideo and changeTitle.
                if (!url.equals("about:blank")) {
                    // Escaping keeps a quote in the url or title from ending the JS string early;
                    // for example, a title It's is passed as It\'s.
                    webView.loadUrl("javascript:loadVideo('" + escapeJs(videoBean.url) + "')");
                    webView.loadUrl("javascript:changeTitle('" + escapeJs(videoBean.title) + "')");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every navigation inside this same WebView instead of handing it to another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    // Escapes a value so it stays inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // String.valueOf turns a null into the text "null". Backslashes are doubled first so that
        // the backslashes added for quotes and line breaks are not doubled again. For example, a\b
        // becomes a\\b, and a'b becomes a\'b.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void setClickListeners() {
        mLike.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mComment.setOnClickListener(this);
    }

    private void initViewPager() {
        // The fragment order must match tabTitles, because both arrays go to the adapter side by
        // side.
        Fragment[] fragments = new Fragment[2];
        fragments[0] = VideoCommentFragment.newInstance(videoBean.id);
        fragments[1] = VideoIntroFragment.newInstance(videoBean);
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(fragmentTabAdapter);
        // Keeps one page on each side alive, so with two tabs both fragments stay created while
        // the user swipes.
        mViewPager.setOffscreenPageLimit(1);
        // Builds the tabs from the pager's adapter and keeps the tab selection and the page in
        // sync.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.paper_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_like:
                // The icon, the count and the local record are all updated in onStart, when the
                // request begins; onFinish does nothing.
                ServerApi.dingVideo(mContext, videoBean.id, new LoadCallback() {
                    @Override
                    public void onStart() {
                        mLike.setImageResource(R.mipmap.info_likeed);
                        Integer integer = Integer.valueOf(videoBean.ding);
                        // Shows the stored count plus one, so a ding of "12" displays 13;
                        // videoBean.ding itself is left unchanged.
                        mLikeCount.setText(String.valueOf(integer + 1));
                        // This record is what isVzanExists reads the next time this video's page
                        // opens.
                        MovieDatabase.getInstance(mContext).addVzan(videoBean.id);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            case R.id.iv_share:
                ShareDialogHelper.getInstance().shareVideo(this, videoBean, "video", videoBean.title, new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA shareMedia) {
                        AppUtils.showMessage(mContext, "分享成功");
                        // Reports the share to the server with the video id and the platform name
                        // from shareMedia.
                        ServerApi.reportShareSuccess(mContext, 1, videoBean.id, shareMedia.toString(), "");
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
            case R.id.tv_comment:
                // Opens the comment dialog for this video's id.
                CommentDialog2 dialog2 = new CommentDialog2(mContext, R.style.CommentsDialog, videoBean.id, "", "0", "0");
                dialog2.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish a share that went through another
        // activity and call the listener set in onClick.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

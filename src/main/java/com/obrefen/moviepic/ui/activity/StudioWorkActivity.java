/*
 * Shows a header of a blurred cover, an icon, a title and a summary, and below it two tabs that
 * swap a works-list fragment and a users-list fragment in one container. Extras supply an id and a
 * header type ("1" by default, "2" from the past-activities list); both are passed to the header
 * request. The header type also decides whether the link text shows and which activity id a new
 * movie carries. initViewsAndEvents sends request 256, and its JSON "info" object fills header.
 * Only then does bindHeader add the first fragment and attach the summary, link, add and sort
 * listeners. A single onClick serves views in the activity, the summary dialog and the sort popup,
 * switching on the view id.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.db.MovieDatabase;
import com.obrefen.bean.StudioWorkHeader;
import com.obrefen.request.StudioWorkHeaderRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.BlurPostprocessor;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.WeiBeanCache;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.fragment.StudioUserListFragment;
import com.obrefen.moviepic.ui.fragment.StudioWorkListFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作室作品列表
 */

public class StudioWorkActivity extends BaseActivity implements View.OnClickListener,ViewImpl {

    @Bind(R.id.root_view)
    View root_view;
    @Bind(R.id.pic)
    SimpleDraweeView pic;
    @Bind(R.id.icon)
    SimpleDraweeView icon;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_subtitle)
    TextView tv_subtitle;
    @Bind(R.id.tv_zgxz)
    TextView tv_zgxz;
    @Bind(R.id.tv_tab1)
    TextView tv_tab1;
    @Bind(R.id.tv_sort)
    TextView tv_sort;
    @Bind(R.id.tv_tab2)
    TextView tv_tab2;
    @Bind(R.id.tab_1)
    View tab_1;
    @Bind(R.id.tab_2)
    View tab_2;
    @Bind(R.id.tab_1_underview)
    View tab_1_underview;
    @Bind(R.id.tab_2_underview)
    View tab_2_underview;
    @Bind(R.id.iv_add)
    ImageView iv_add;
    @Bind(R.id.toolbar)
    Toolbar mToolBar;

    /**
     * The fragments are kept once created and switched with hide/show instead of replace, so each
     * keeps its list state. The works list is first added in bindHeader, and the users list on the
     * first tap of tab 2.
     */
    StudioWorkListFragment workListFragment;
    StudioUserListFragment userListFragment;

    private StudioWorkHeaderRequest presenter = null;
    /**
     * The dialog is built on the first tap of the summary and reused for later taps.
     */
    private Dialog detailDialog = null;

    //排序弹出菜单
    private PopupWindow sortPopup = null;
    /**
     * The popup and its three option views are inflated on the first tap of the sort label and
     * kept for reuse.
     */
    private View sortPopupView = null;
    private TextView sortLatestView;
    private TextView sortHotView;
    private TextView sortReviewView;

    /**
     * header stays null until request 256 parses. Every onClick branch that reads it is reachable
     * only through listeners that bindHeader attaches after assigning it.
     */
    StudioWorkHeader header;
    private String headerType;
    private String activityId;
    private String channelType;

    @Override
    protected View getLoadingTargetView() {
        return root_view;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // id has no default and may be null. header_type falls back to "1" and chn_type to "0".
        activityId = extras.getString("id");
        headerType = extras.getString("header_type","1");
        channelType = extras.getString("chn_type","0");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_studiowork;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        // From KitKat on, the translucent status bar lets the layout draw beneath the status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        initToolbar();
        presenter = new StudioWorkHeaderRequest(mContext,this,true,activityId,headerType,channelType);
        // 256 tags the header request. CommonDataComing and the retry in showError match on the
        // same code.
        presenter.start(256);

    }

    private void initToolbar() {
        // The title is blanked so only the back arrow shows in the toolbar, and tapping it
        // finishes the screen.
        setSupportActionBar(mToolBar);
        mToolBar.setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolBar.setNavigationIcon(R.mipmap.paper_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void CommonDataComing(int request_what_num, Object data) {
        // Results that arrive after destruction are ignored, since bindHeader would touch views
        // that unbind has cleared.
        if (isDestory) {
            return ;
        }
        switch (request_what_num){
            case 256:
                try {
                    // Missing "info" or malformed JSON is caught and printed. bindHeader is then
                    // skipped, and the header stays empty with no fragment added.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String info = jsonObject.getString("info");
                    header = JsonUtils.getInstance().fromJson2(info, StudioWorkHeader.class);
                    bindHeader();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
    private void bindHeader(){
        UiUtils.loadPostprocessedImage(pic,header.pic,R.mipmap.bpic,new BlurPostprocessor(mContext, 30));
        UiUtils.loadImageWithPlaceholder(mContext,icon,header.icon,R.mipmap.mpic,false,false);

        tv_title.setText(header.title);

        tv_subtitle.setText(header.subtitle);
        // The line count and ellipsis are known only after layout, so the check runs just before
        // the first draw. The listener removes itself first, so the setText below cannot trigger
        // it again. Returning true lets that frame draw.
        tv_subtitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tv_subtitle.getViewTreeObserver().removeOnPreDrawListener(this);
                Layout layout = tv_subtitle.getLayout();
                if (layout != null){
                    int lines = layout.getLineCount();
                    if(lines > 0){
                        // 简介被截断时，截短文字并在末尾追加可点击的“显示更多”
                        if(layout.getEllipsisCount(lines-1)>0)
                        {
                            // The text is trimmed to fit 2.5 view widths of the current paint. A
                            // 400 px wide view keeps about 1000 px of text, ending in an ellipsis.
                            // "显示更多" is then appended and colored from the old end to the new end,
                            // and the tap opens the full summary dialog.
                            String text = TextUtils.ellipsize(tv_subtitle.getText(), tv_subtitle.getPaint(), tv_subtitle.getWidth()*5.0F/2.0F, TextUtils.TruncateAt.END).toString();
                            SpannableString spannableString = new SpannableString(text + "显示更多");

                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                                    ContextCompat.getColor(mContext,R.color.myradarcolor));
                            spannableString.setSpan(foregroundColorSpan,text.length(),(text + "显示更多").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_subtitle.setText(spannableString);
                            tv_subtitle.postInvalidate();
                            tv_subtitle.setOnClickListener(StudioWorkActivity.this);
                        }
                    }
                }
                return true;
            }
        });
        // The two tab labels show the header's art_num and user_num counts.
        tv_tab1.setText(header.art_num);
        tv_tab2.setText(header.user_num);
        // The link text appears only for header type "2", and only then does it get a click
        // listener.
        if (headerType.equals("2")){
            tv_zgxz.setVisibility(View.VISIBLE);
            tv_zgxz.setOnClickListener(this);
        }
        // The add button is shown and made clickable only when show_btn is "1".
        if (header.show_btn.equals("1")){
            iv_add.setVisibility(View.VISIBLE);
            iv_add.setOnClickListener(this);
        }

        tv_sort.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        workListFragment = new StudioWorkListFragment();
        // The works list receives the same extras as this activity (id, header_type, chn_type), so
        // it loads the same item's works.
        workListFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.add(R.id.fragment_comments,workListFragment);
        fragmentTransaction.show(workListFragment);
        fragmentTransaction.commit();
        updateTabs(1);
    }

    @Override
    public void onClick(View view) {
        // Clicks from the activity, the summary dialog and the sort popup all arrive here and are
        // told apart only by view id. The ids in these three layouts must therefore not clash.
        switch (view.getId()){
            case R.id.tv_subtitle:
                showDetailDialog();
                break;
            case R.id.tv_zgxz:
                // The header's gw2c value is passed to AppUtils.handleScript, which decides what
                // the link does.
                AppUtils.handleScript(mContext,header.gw2c,null);
                break;
            // The works fragment is created if it is still missing, the users fragment is hidden,
            // and the works fragment is shown. Hiding instead of removing keeps the users list
            // loaded for a later switch.
            case R.id.tab_1:
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (workListFragment == null) {
                    workListFragment = new StudioWorkListFragment();
                    workListFragment.setArguments(getIntent().getExtras());
                    transaction.add(R.id.fragment_comments,workListFragment);
                }
                if (userListFragment != null) {
                    transaction.hide(userListFragment);
                }
                transaction.show(workListFragment);
                transaction.commit();
                updateTabs(1);
                break;
            case R.id.tab_2:
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                if (userListFragment == null) {
                    userListFragment = new StudioUserListFragment();
                    userListFragment.setArguments(getIntent().getExtras());
                    transaction.add(R.id.fragment_comments,userListFragment);
                }
                if (workListFragment != null) {
                    transaction.hide(workListFragment);
                }
                transaction.show(userListFragment);
                transaction.commit();
                updateTabs(2);
                break;
            case R.id.iv_close:
                if (detailDialog != null && detailDialog.isShowing())
                    detailDialog.dismiss();
                break;
            case R.id.tv_sort:
                showSortPopup();
                break;
            // A sort choice relabels the sort button, closes the popup and switches to the works
            // tab. performClick on tab 1 ensures workListFragment exists before reloadData, which
            // then gets sort code "0", "1" or "2".
            case R.id.tv_1:
                tv_sort.setText("最新");
                if (sortPopup != null && sortPopup.isShowing())
                    sortPopup.dismiss();
                tab_1.performClick();
                workListFragment.reloadData("0");
                break;
            case R.id.tv_2:
                tv_sort.setText("最热门");
                if (sortPopup != null && sortPopup.isShowing())
                    sortPopup.dismiss();
                tab_1.performClick();
                workListFragment.reloadData("1");
                break;
            case R.id.tv_3:
                tv_sort.setText("最热评");
                if (sortPopup != null && sortPopup.isShowing())
                    sortPopup.dismiss();
                tab_1.performClick();
                workListFragment.reloadData("2");
                break;
            case R.id.iv_add:
                //发起微电影
                // 先判断是否登录
                if (ApiUtils.hasSnsBinding()){
                    //查询出是否有未完成的微电影

                    Cursor c = MovieDatabase.getInstance(mContext).query("select * from weicache order by id desc",(String[]) null);
                    Intent intent = null;
                    // Any row in weicache means an unfinished movie exists, so the
                    // unfinished-movie screen opens with this screen's extras. With no rows, the
                    // cached bean is cleared with setWeiBean(null), and activeid is written
                    // through getWeiBean() before the maker opens.
                    if (c != null && c.getCount() > 0) {
                        // 如果有未完成的微电影，则直接去编辑界面
                         intent = new Intent(mContext, UnFiniWeiActivity.class);
                         intent.putExtras(getIntent().getExtras());
                    } else {
                        // 如果没有，直接进行新建
                        WeiBeanCache.getInstance(mContext).setWeiBean(null);
                        if (headerType.equals("2")){
                            // The new movie is tied to this activity's id only for header type
                            // "2"; other types store "0".
                            WeiBeanCache.getInstance(mContext).getWeiBean().activeid = activityId;
                        } else {
                            WeiBeanCache.getInstance(mContext).getWeiBean().activeid = "0";
                        }
                        intent = new Intent(mContext, WeiMakerActivity.class);
                    }
                    // The cursor is closed in both branches before the next screen starts.
                    if (c != null)
                        c.close();
                    mContext.startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                } else {
                    AppUtils.openLogin(this,"请先登录");
                }
                break;
        }
    }
    public void showDetailDialog() {
        if (detailDialog == null){
            detailDialog = new Dialog(mContext,R.style.dialog_coin);
            detailDialog.setContentView(R.layout.dialog_studio_work);
            Window window = detailDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // The dialog takes three quarters of the screen width: 1080 - 1080/4 = 810 px. Gravity
            // and width are set only when the dialog is first built.
            lp.width = mScreenWidth - mScreenWidth/4;
            window.setAttributes(lp);
        }
        // The close listener and both texts are reset on every show, so the dialog always reflects
        // the current header. The summary starts with four tab characters as an indent.
        detailDialog.findViewById(R.id.iv_close).setOnClickListener(this);
        ((TextView)detailDialog.findViewById(R.id.tv_title)).setText(header.title);
        ((TextView)detailDialog.findViewById(R.id.tv_subtitle)).setText("\t\t\t\t" + header.subtitle);

        if (detailDialog != null && !detailDialog.isShowing())
            detailDialog.show();
    }
    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopupView = LayoutInflater.from(this)
                    .inflate(R.layout.popwindow_studiowork_sort, null);
            // The popup sizes to its content. Passing true makes it focusable, and with a
            // background set, outside taps and back dismiss it.
            sortPopup = new PopupWindow(sortPopupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            sortPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Elevation exists only from API 21, so older devices get the popup without a shadow.
            if (Build.VERSION.SDK_INT >= 21)
                sortPopup.setElevation(DisplayUtils.dpToPx(8.0F));
            // measure(0, 0) uses unspecified specs, which measures the content at its natural size
            // before first display.
            sortPopupView.measure(0, 0);
            sortLatestView = (TextView) sortPopupView.findViewById(R.id.tv_1);
            sortHotView = (TextView) sortPopupView.findViewById(R.id.tv_2);
            sortReviewView = (TextView) sortPopupView.findViewById(R.id.tv_3);
            sortLatestView.setOnClickListener(this);
            sortHotView.setOnClickListener(this);
            sortReviewView.setOnClickListener(this);
        }
        // The popup drops down under the sort label each time, reusing the views built above.
        sortPopup.showAsDropDown(tv_sort);
    }

    /**
     * 1 underlines tab 1, and any other value underlines tab 2. Only the underline changes; the
     * fragment swap happens in onClick.
     */
    private void updateTabs(int num) {
        if (num == 1) {
            tab_1_underview.setVisibility(View.VISIBLE);
            tab_2_underview.setVisibility(View.GONE);
        } else {
            tab_1_underview.setVisibility(View.GONE);
            tab_2_underview.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void showError(int errorType, int request_what_num) {
        // Any failure shows the full error view, whatever the request code. Its retry resends the
        // header request 256 only when the network is reachable, and otherwise shows a toast.
        toggleShowError(true, "", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkTools.isNetworkAvailable(mContext))
                    presenter.start(256);
                else
                    AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
            }
        });
    }
}

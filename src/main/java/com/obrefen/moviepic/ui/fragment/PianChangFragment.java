/*
 * Shows a pull-to-refresh list that mixes single videos and page-flip albums, with two radio
 * groups that filter the list by sort or by tv type. ForumRequest loads data and hands JSON back
 * through CommonDataComing. That method rebuilds the filter buttons from the "category" block,
 * fills the shared movies list that the adapter shows, and stores skip and base-time paging values
 * on the loader. Failures come back through showError as an empty or error screen with a retry.
 * The header views and the radio listeners all feed back into dataLoader.start(266), which is the
 * full-reload request code.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.PapersBean;
import com.obrefen.bean.TypeInfo;
import com.obrefen.bean.WeiBean;
import com.obrefen.request.ForumRequest;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MovieDetailActivity;
import com.obrefen.moviepic.ui.activity.UnFiniWeiActivity;
import com.obrefen.moviepic.ui.activity.WeiMakerActivity;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.moviepic.ui.widgets.tip.TipPopup;
import com.obrefen.moviepic.ui.widgets.tip.TipPopupBuilder;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.utils.DisplayInfoUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.WeiBeanCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PianChangFragment extends BaseFragment implements View.OnClickListener, ViewImpl {

    @Bind(R.id.pull_refresh_grid) PullToRefreshListView mPullRefreshListView;
    @Bind(R.id.lly_root) LinearLayout lly_root;
    @Bind(R.id.lly_menu) LinearLayout lly_menu;
    @Bind(R.id.lly_header) LinearLayout lly_header;
    @Bind(R.id.radioGroup1) RadioGroup rg_1;
    @Bind(R.id.radioGroup2) RadioGroup rg_2;
    @Bind(R.id.tv_info) TextView tv_info;
    @Bind(R.id.iv_add) ImageView iv_add;

    /**
     * The two labels joined by "·" in tv_info. Each radio group's listener overwrites one of them,
     * and the other keeps its last value.
     */
    String defaultSortName = "推荐";
    String allSortName = "全部";
    /**
     * Stays null until onFirstUserVisible runs, and the radio listeners and error retry all call
     * into it. A pull-to-refresh swaps in a new instance.
     */
    ForumRequest dataLoader = null;

    private CommonAdapter<HomeMovieItem> adapter = null;
    private int currentPage = 0;
    /**
     * Each list is rebuilt from the response; a button's tag holds its index into these lists.
     */
    private ArrayList<TypeInfo> sortTypes = new ArrayList<TypeInfo>();
    private ArrayList<TypeInfo> tvTypes = new ArrayList<TypeInfo>();
    private TipPopup tipPopup;
    /**
     * Stays true while populateRadioGroups adds buttons, so the checked-change listeners ignore
     * the checks made during that rebuild.
     */
    private boolean populatingGroups = false;

    ListView listView;

    @Override
    protected View getLoadingTargetView() {
        return lly_root;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_pianchang;
    }

    @Override
    protected void initViewsAndEvents() {

        lly_header.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        // Uses a down-arrow icon as the pull indicator of the refresh header.
        final Drawable arrowDown = getResources().getDrawable(R.mipmap.ic_arrow_down_black);
        mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(arrowDown);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds a new ForumRequest and starts request 266, so a pull replaces the whole
                // list. Any sort or tv filter set on the old loader does not carry over.
                onFirstUserVisible();// 首次下载数据
            }
        });

        listView = mPullRefreshListView.getRefreshableView();

        // The adapter is bound to movies itself, so changes made in CommonDataComing show up after
        // notifyDataSetChanged.
        adapter = new CommonAdapter<HomeMovieItem>(mContext, movies, R.layout.cell_pianchang_new) {
            @Override
            public void convert(final ViewHolder helper, HomeMovieItem item, final int position) {
                if (item == null) return;
                // Showtype "1" is drawn as a single video card with the play overlay, taken from
                // item.wei. Any other value is drawn as an album card from item.paper.
                if(item.showtype.equals("1")){
                    ImageView picView = helper.getView(R.id.iv_pic);
                    // resizeDimen takes dimension resource ids rather than pixels, so the image
                    // gets the cell size set in resources.
                    Picasso.with(mContext).load(item.wei.url_view)
                            .placeholder(R.mipmap.icon_nopic)
                            .error(R.mipmap.icon_nopic)
                            .resizeDimen(R.dimen.movie_cell_width,R.dimen.movie_cell_height)
                            .into(picView);
                    helper.setVisibility(R.id.lly_img,View.VISIBLE);
                    helper.setVisibility(R.id.lly_txt,View.GONE);
                    helper.setVisibility(R.id.lly_album,View.GONE);
                    helper.setVisibility(R.id.flayout_play,View.VISIBLE);
                    helper.setText(R.id.tv_title, item.wei.title)
                            .setText(R.id.tv_view_info, "浏览:"+item.wei.viewcount+"次" + "\n" + "关注:"+item.wei.followcount+"次" + "\n" + "时间:"+item.wei.time)
                            .setText(R.id.tv_type,item.wei.typenames)
                            .setText(R.id.tv_title2,item.wei.title+item.wei.username)
                            .setText(R.id.tv_desc1,item.wei.content);
                }else{
                    //翻页影集
                    ImageView picView = helper.getView(R.id.iv_album);
                    Picasso.with(mContext).load(item.paper.url_view)
                            .placeholder(R.mipmap.icon_nopic)
                            .error(R.mipmap.icon_nopic)
                            .resizeDimen(R.dimen.movie_cell_width, R.dimen.movie_cell_height)
                            .into(picView);

                    // Up to three album pages are stacked as tilted thumbnails. The first and
                    // third are 50x50dp turned -6 and 4 degrees, and the middle one is 90x110dp
                    // turned -4. With a list of 2 pages, iv_album_3 is hidden and tv_page_num
                    // reads "共2张".
                    if (item.paper.list != null) {

                        ArrayList<PapersBean> bitmapList = item.paper.list;
                        if (bitmapList.size() > 0) {

                            ImageView iv_album_1 = helper.getView(R.id.iv_album_1);
                            ImageView iv_album_2 = helper.getView(R.id.iv_album_2);
                            ImageView iv_album_3 = helper.getView(R.id.iv_album_3);

                            Picasso.with(mContext).load(bitmapList.get(0).url_view)
                                    .placeholder(R.mipmap.icon_picture) // 加载未完成前显示的图片
                                    .error(R.mipmap.icon_nopic) // 加载失败时显示的图片
                                    .resize(DisplayInfoUtils.dipToPx(mContext, 50), DisplayInfoUtils.dipToPx(mContext, 50))
                                    .rotate(-6)
                                    .into(iv_album_1);
                            // Views are recycled, so the second and third thumbnails are set
                            // visible or gone every time. Otherwise a cell reused from a larger
                            // album would keep its old images.
                            if(bitmapList.size()>1){
                                iv_album_2.setVisibility(View.VISIBLE);
                                Picasso.with(mContext).load(bitmapList.get(1).url_view)
                                        .placeholder(R.mipmap.icon_picture) // 加载未完成前显示的图片
                                        .error(R.mipmap.icon_nopic) // 加载失败时显示的图片
                                        .resize(DisplayInfoUtils.dipToPx(mContext, 90), DisplayInfoUtils.dipToPx(mContext, 110))
                                        .rotate(-4)
                                        .into(iv_album_2);
                            } else {
                                iv_album_2.setVisibility(View.GONE);
                            }
                            if(bitmapList.size()>2) {
                                iv_album_3.setVisibility(View.VISIBLE);
                                Picasso.with(mContext).load(bitmapList.get(2).url_view)
                                        .placeholder(R.mipmap.icon_picture) // 加载未完成前显示的图片
                                        .error(R.mipmap.icon_nopic) // 加载失败时显示的图片
                                        .resize(DisplayInfoUtils.dipToPx(mContext, 50), DisplayInfoUtils.dipToPx(mContext, 50))
                                        .rotate(4)
                                        .into(iv_album_3);
                            } else {
                                iv_album_3.setVisibility(View.GONE);
                            }
                            helper.setText(R.id.tv_page_num,"共"+bitmapList.size()+"张");
                        }
                    }
                    // Switches the cell layout to the album section, which is the reverse of the
                    // video branch.
                    helper.setVisibility(R.id.lly_img,View.GONE);
                    helper.setVisibility(R.id.lly_txt,View.GONE);
                    helper.setVisibility(R.id.lly_album,View.VISIBLE);
                    helper.setText(R.id.tv_title, item.paper.title)
                            .setText(R.id.tv_view_info, item.paper.viewcount+"" + "\n" + item.paper.followcount +"" + "\n" + item.paper.time2)
                            .setText(R.id.tv_type,item.paper.typenames);
                }
            }
        };

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The full filter menu is shown only while the first row is at the top. After
                // scrolling away, the compact header replaces it, and a tap on that header in
                // onClick opens the menu again.
                if (firstVisibleItem == 0) {
                    lly_menu.setVisibility(View.VISIBLE);
                    lly_header.setVisibility(View.GONE);
                } else {
                    lly_menu.setVisibility(View.GONE);
                    lly_header.setVisibility(View.VISIBLE);
                }
            }
        });

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts the list's header views, so they are subtracted before
                // indexing into movies.
                HomeMovieItem item = movies.get(position - listView.getHeaderViewsCount());
                if(item.showtype.equals("1")){
                    Intent intent = new Intent(mContext, MovieDetailActivity.class);
                    intent.putExtra("mid", item.wei.id);
                    mContext.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }else{
                    // The album detail opens by its id through the base_info lookup (type "2"),
                    // which shows it in MovieAlbumActivity.
                    com.obrefen.util.AppUtils.fetchBaseInfoAndOpen(mContext, "2", item.paper.id, false);
                }
            }
        });

        // The tip hangs from the add button. It is shown and dismissed in setUserVisibleHint as
        // the page becomes visible or hidden.
        tipPopup = new TipPopupBuilder(getActivity())
                .setAnchor(iv_add).setTip(AppConstants.ADD_TIP)
                .setWidth(200).setBackgroundColor(Color.parseColor("#EFEFEF"))
                .setTextColor(Color.WHITE)
                .setButtonText("我知道了").build();

        rg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() 时不再处理，避免两个分组互相清除
                if (checkedId == -1 || populatingGroups) {
                    return;
                }
                // Finds the checked button's text for the info label. This walks the children
                // instead of using checkedId, since ids are type ids set in populateRadioGroups.
                int buttonCount = rg_1.getChildCount();// 得到RadioGroup下面有多少个RadioButton
                for (int i = 0; i < buttonCount; i++) {

                    RadioButton rb = (RadioButton) rg_1.getChildAt(i);// 得到每个RadioButton
                    if (rb.isChecked()) {// 判断是否选中
                        defaultSortName = rb.getText().toString();
                        updateInfoText();
                        break;
                    }
                }
                // Sort and tv filters rule each other out. Choosing a sort clears the tv group,
                // and below the tv filter is set to "" before a full reload.
                rg_2.clearCheck();

                // tag 中保存的是在列表中的位置，id 是类型 id
                TypeInfo typeInfo = sortTypes.get((Integer) group.findViewById(checkedId).getTag());
                dataLoader.setSort(typeInfo.id);
                dataLoader.setTv("");

                dataLoader.start(266);
            }
        });

        // Mirrors the rg_1 listener with the roles swapped. It sets the tv filter, clears the sort
        // group and the sort filter, and reloads with request 266.
        rg_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() 时不再处理，避免两个分组互相清除
                if (checkedId == -1 || populatingGroups) {
                    return;
                }
                int buttonCount = rg_2.getChildCount();// 得到RadioGroup下面有多少个RadioButton
                for (int i = 0; i < buttonCount; i++) {

                    RadioButton rb = (RadioButton) rg_2.getChildAt(i);// 得到每个RadioButton
                    if (rb.isChecked()) {// 判断是否选中
                        allSortName = rb.getText().toString();
                        updateInfoText();
                        break;
                    }
                }
                rg_1.clearCheck();

                // tag 中保存的是在列表中的位置，id 是类型 id
                TypeInfo typeInfo = tvTypes.get((Integer) group.findViewById(checkedId).getTag());
                dataLoader.setTv(typeInfo.id);
                dataLoader.setSort("");
                dataLoader.start(266);
            }
        });
    }

    /**
     * 更新分类提示文本
     */
    public void updateInfoText() {
        // Example: choosing sort "最新" while allSortName is still "全部" shows "最新·全部".
        tv_info.setText(defaultSortName + "·" + allSortName);
    }

    @Override
    protected void onFirstUserVisible() {

        // A fresh loader is made on each call, and this method also serves pull-to-refresh and the
        // empty-state retry.
        dataLoader = new ForumRequest(mContext, this, true);
        dataLoader.start(266);
    }


    ArrayList<HomeMovieItem> movies = new ArrayList<HomeMovieItem>();

    @Override
    public void CommonDataComing(int withWhat, Object data) {

        // Results may arrive after the fragment is torn down; isDestory comes from BaseFragment
        // and stops work on views that may be gone.
        if (isDestory) {
            return;
        }
        // Request 266 is a full reload, so the old rows are dropped and the list scrolls to the
        // top before the new page is added. A response with any other code is appended to what is
        // already shown.
        if (266 == withWhat) {

            movies.clear();
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(0);
        }
        // 读取到数据后处理读取到的数据
        try {
            JSONObject res = (JSONObject) data;
            // Becomes false when either "sorts" or "tvs" is present, and then both radio groups
            // are rebuilt from sortTypes and tvTypes. A block with neither leaves the buttons as
            // they are.
            boolean notGetSorts = true;
            if(res.has("category")){
                JSONObject category = res.getJSONObject("category");
                if(category.has("sorts")){
                    JSONArray sorts = category.getJSONArray("sorts");
                    Logger.error(sorts.toString());
                    sortTypes.clear();
                    for (int i = 0;i< sorts.length(); i++){
                        JSONObject temType = sorts.getJSONObject(i);
                        TypeInfo item = new TypeInfo();
                        item.id = temType.getString("id");
                        item.name = temType.getString("name");
                        sortTypes.add(item);
                    }
                    notGetSorts = false;
                }
                if(category.has("tvs")){
                    JSONArray sorts = category.getJSONArray("tvs");
                    Logger.error(sorts.toString());
                    tvTypes.clear();
                    for (int i = 0;i< sorts.length(); i++){
                        JSONObject temType = sorts.getJSONObject(i);
                        TypeInfo item = new TypeInfo();
                        item.id = temType.getString("id");
                        item.name = temType.getString("name");
                        tvTypes.add(item);
                    }
                    notGetSorts = false;
                }
                if(!notGetSorts){
                    populateRadioGroups();
                }
            }

            // A missing "list" throws JSONException, which leads to error 601 in the catch below.
            JSONArray mList = res.getJSONArray("list");

            ArrayList<HomeMovieItem> movieData = ApiUtils.parseHomeItems(mList);
            if(movieData.size() == 0){
                Toast.makeText(mContext, "亲，没有数据了哦",Toast.LENGTH_SHORT).show();
            }
            // New items are appended; movies.size() after this is the paging offset sent with the
            // next request.
            movies.addAll(movieData);

            if(movies.size() > 0) {
                if (266 == withWhat) {
                    lly_menu.setVisibility(View.VISIBLE);
                    lly_header.setVisibility(View.GONE);
                }
                // Example: after 20 items are loaded, skip becomes "20" and the base time becomes
                // the onlinetime of item 20. That time is read from wei or paper, depending on its
                // showtype.
                dataLoader.setSkip(String.valueOf(movies.size()));
                HomeMovieItem item = movies.get(movies.size()-1);
                if(item.showtype.equals("1")){
                    dataLoader.setBaseTime(item.wei.onlinetime);
                }else {
                    dataLoader.setBaseTime(item.paper.onlinetime);
                }
            }else{
                // With nothing loaded, paging resets to the start, and 605 is passed on, the code
                // showError treats as the empty state.
                dataLoader.setSkip("0");
                dataLoader.setBaseTime("0");
                dataLoader.onError(605, withWhat);
            }
            Logger.error("iiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii");
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Logger.error("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            // A malformed response reports 601, which showError handles in its default branch as a
            // load error with retry.
            dataLoader.onError(601, withWhat);
        } finally {
            // Runs on both success and failure, so the pull-to-refresh spinner never stays stuck.
            if(null != mPullRefreshListView){
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        Logger.info("pianchang--setUserVisibleHint" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
            // tipPopup is null until initViewsAndEvents has run, and this hint can arrive before
            // that, so both branches check it.
            if (isVisibleToUser) {
                if (tipPopup != null) {
                    tipPopup.show(getActivity(), new TipPopup.DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    }, 0);
                }
            } else {
                if (tipPopup != null) {
                    tipPopup.dismiss(getActivity());
                }
            }
    }

    @Override
    public void showError(int errorState, final int withWhat) {

        // Ends any refresh still in progress before the empty or error screen takes over.
        if(null != mPullRefreshListView){
            mPullRefreshListView.onRefreshComplete();
        }
        switch (errorState) {
            case 605:
                // On the empty state, a retry starts over with a new loader, as onFirstUserVisible
                // does.
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleShowLoading(true, "");
                        onFirstUserVisible();
                    }
                });
                break;

            default: // 系统原因或未知错误获取数据失败
                toggleShowError(true, UiUtils.getString(mContext, R.string.get_data_err),
                        R.mipmap.ic_exception, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleShowLoading(true, "");
                                // On other errors, a retry repeats the same request code on the
                                // existing loader, along with its filters and paging values.
                                dataLoader.start(withWhat);
                            }
                        });
                break;
        }
    }


    /**
     * 异步加载好的type列表加载到界面
     */
    public void populateRadioGroups() {


        populatingGroups = true;
        // Buttons are rebuilt from scratch, and each group's first entry starts checked. That
        // check only reaches the listeners after populatingGroups is reset, so it starts no load.
        rg_1.removeAllViews();
        RadioButton rb;
        for(int i=0;i<sortTypes.size();i++){
            TypeInfo type = sortTypes.get(i);
            rb = (RadioButton) LayoutInflater.from(mContext).inflate(
                    R.layout.radiobutton_type, rg_1, false);
            rb.setText(type.name);
            if(i==0){
                rb.setChecked(true);
            }
            // The button id is the type id, so each type id must parse as an integer. The tag
            // keeps the list index the listeners use to find the TypeInfo.
            rb.setId(Integer.valueOf(type.id));
            rb.setTag(i);
            rg_1.addView(rb);
        }

        rg_2.removeAllViews();

        for(int i=0;i<tvTypes.size();i++){
            TypeInfo type = tvTypes.get(i);
            rb = (RadioButton) LayoutInflater.from(mContext).inflate(
                    R.layout.radiobutton_type, rg_2, false);
            rb.setText(type.name);
            if(i==0){
                rb.setChecked(true);
            }
            rb.setId(Integer.valueOf(type.id));
            rb.setTag(i);
            rg_2.addView(rb);
        }
        // Cleared at the end so that later taps by the user go through the listeners again.
        populatingGroups = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lly_header:
                // Tapping the compact header opens the full filter menu again without scrolling.
                lly_menu.setVisibility(View.VISIBLE);
                lly_header.setVisibility(View.GONE);
                break;
            case R.id.iv_add:
                // Adding content requires a social-account binding; without it, only a login
                // prompt appears.
                if(ApiUtils.hasSnsBinding()){
                    Cursor cursor = MovieDatabase.getInstance(mContext).query("select * from weicache order by id desc",null);
                    Intent intent;
                    // Any row in weicache means an unfinished draft exists, so the user goes to
                    // UnFiniWeiActivity to pick it up. Otherwise the shared draft cache is reset
                    // with activeid "0" before WeiMakerActivity opens.
                    if (cursor != null && cursor.getCount() > 0) {
                        intent = new Intent(mContext, UnFiniWeiActivity.class);
                    } else {
                        WeiBeanCache.getInstance(mContext).setWeiBean((WeiBean) null);
                        WeiBeanCache.getInstance(mContext).getWeiBean().activeid = "0";
                        intent = new Intent(mContext, WeiMakerActivity.class);
                    }
                    // The cursor is only used for the row count and is closed before the activity
                    // starts.
                    if(cursor!=null) cursor.close();
                    mContext.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }else{

                    UiUtils.showToast(getActivity(),"请先登录");
                }
                break;
        }
    }


}

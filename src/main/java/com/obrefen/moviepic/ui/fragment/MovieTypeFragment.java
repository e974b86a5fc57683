/*
 * Shows a filterable, paged grid of movies with native ads mixed in, plus its filter menu. A
 * CategoryRequest loader fetches pages, and each response arrives in CommonDataComing. That method
 * rebuilds the six filter radio groups when the response carries a category block, appends the
 * movies to items, splices two ads from adList in at computed positions, and sets the loader's
 * basetime and skip for the next page. Pull-down and every filter change reset pageIndex, basetime
 * and skip to zero before requesting, while pull-up increments pageIndex and reuses the cursor.
 * loadAd asks for ads before each request and onADLoaded fills adList asynchronously, so a page
 * uses whatever ads have arrived by then.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.obrefen.WzmApplication;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.TypeInfo;
import com.obrefen.request.CategoryRequest;
import com.obrefen.util.AppConstants;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.NewSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ad listener and as the ViewImpl passed to CategoryRequest, so both ad results
 * and page data come back into this object.
 */
public class MovieTypeFragment extends BaseFragment implements NativeAD.NativeAdListener ,ViewImpl {

    /**
     * Single shared instance handed out by getInstance and released by onDestroy.
     */
    private static MovieTypeFragment instance = null;

    private GridView gridView = null;
    /**
     * Grid contents in display order, mixing MovieInfo and NativeADDataRef entries; the click
     * handler and the adapter branch on the runtime type of each entry.
     */
    private ArrayList<Object> items = new ArrayList<>();

    //筛选标题
    private String typeLabel = "新上线";
    /**
     * These labels hold the last chosen option text per filter. updateFilterText rewrites them in
     * place, so they may already carry a leading · or be empty.
     */
    private String tagLabel = "全部";
    private String zoneLabel = "全部";
    private String showtimeLabel = "全部";
    private String tvLabel = "全部";

    @Bind(R.id.lly_root)
    LinearLayout lly_root;
    @Bind(R.id.lly_header)
    LinearLayout lly_header;
    @Bind(R.id.lly_menu)
    LinearLayout lly_menu;
    @Bind(R.id.radioGroup1)
    RadioGroup rg_sort;
    @Bind(R.id.radioGroup2)
    RadioGroup rg_tag;
    @Bind(R.id.radioGroup3)
    RadioGroup rg_zone;
    @Bind(R.id.radioGroup4)
    RadioGroup rg_showtime;
    @Bind(R.id.radioGroup5)
    RadioGroup rg_tv;
    @Bind(R.id.radioGroup6)
    RadioGroup rg_level;


    @Bind(R.id.pull_refresh_grid)
    PullToRefreshGridView mPullRefreshGridView;

    @Bind(R.id.iv_search)
    ImageView mSearch;

    @Bind(R.id.tv_info)
    TextView tv_info;

    /**
     * Created lazily by loadAd and reused for every later ad request.
     */
    private NativeAD nativeAd;
    private String adNumber;
    /**
     * Latest ads from onADLoaded. CommonDataComing inserts its first two entries, or empties the
     * list when it cannot place them.
     */
    private List<NativeADDataRef> adList = new ArrayList<>();
    private CommonAdapter<Object> adapter;

    /**
     * Option lists per filter group, refilled from the response's category block and turned into
     * radio buttons by showFilters.
     */
    private ArrayList<TypeInfo> sortTypes = new ArrayList<>();
    private ArrayList<TypeInfo> tagTypes = new ArrayList<>();
    private ArrayList<TypeInfo> zoneTypes = new ArrayList<>();
    private ArrayList<TypeInfo> showtimeTypes = new ArrayList<>();
    private ArrayList<TypeInfo> tvTypes = new ArrayList<>();
    private ArrayList<TypeInfo> levelTypes = new ArrayList<>();
    /**
     * Created in onFirstUserVisible. The listeners set up in initViewsAndEvents call it without a
     * null check, so they depend on that having run first.
     */
    private CategoryRequest loader = null;

    /**
     * 0 for the first page. Used for the ad offsets.
     */
    private int pageIndex = 0;
    /**
     * Each flag is true while its group's checked option has id 0. Only when all six hold does
     * CommonDataComing offset later-page ads from a base of 26.
     */
    private boolean isTypeAll = true;
    private boolean isTagAll = true;
    private boolean isZoneAll = true;
    private boolean isShowtimeAll = true;
    private boolean isTvAll = true;
    private boolean isLevelAll = true;

    private AlertDialog dialog = null;

    /**
     * Always returns the same fragment object once one has been created, until it is destroyed.
     */
    public static MovieTypeFragment getInstance() {
        if(instance == null){
            instance = new MovieTypeFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance, destroyed late, from clearing a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        // lly_root is the view BaseFragment targets for its loading state.
        return lly_root;
    }

    @Override
    protected void initViewsAndEvents() {
        // Starts an ad request early so ads may already be present when the first page arrives.
        loadAd();
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivityWithAnim(mContext, NewSearchActivity.class, null, R.anim.push_left_in, 0, false);
            }
        });
        mPullRefreshGridView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts from the first page: ad offsets go back to page 0, and the
                // zero basetime makes CommonDataComing treat the response as a fresh list.
                loadAd();
                pageIndex = 0;
                loader.setBasetime("0");
                loader.setSkip("0");
                //刷新须清空
                items.clear();
                loader.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up keeps the basetime and skip left by the last response, so the request
                // continues after the last shown movie; the incremented pageIndex moves the ad
                // insert positions forward.
                loadAd();
                pageIndex++;
                loader.start(276);
            }
        });
        //GridView初始化
        gridView = mPullRefreshGridView.getRefreshableView();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll-state change folds an open filter menu back into the one-line header.
                if(lly_menu.getVisibility() == View.VISIBLE){
                    lly_menu.setVisibility(View.GONE);
                    lly_header.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry's type decides whether the ad SDK handles the click or the movie
                // detail screen opens.
                if(items.get(position) instanceof NativeADDataRef){
                    ((NativeADDataRef)items.get(position)).onClicked(view);
                }else{
                    MovieInfo movieInfo = (MovieInfo) items.get(position);
                    AppUtils.openMovieDetail(mContext, movieInfo);
                }
            }
        });
        // All six groups follow one pattern: reset paging and ads, store the chosen id on loader,
        // clear items and reload the first page.
        rg_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the group is cleared, and findViewById then returns null,
                // so no reload happens.
                RadioButton radio = (RadioButton)group.findViewById(checkedId);
                if (radio != null){
                    loadAd();
                    pageIndex = 0;
                    loader.setBasetime("0");
                    loader.setSkip("0");
                    // Radio ids come from the option ids in showFilters, so option id 0 sets
                    // isTypeAll.
                    if(String.valueOf(radio.getId()).equals("0")){
                        isTypeAll = true;
                    }else{
                        isTypeAll = false;
                    }
                    // Only the sort value is changed here; values that other groups set on loader
                    // earlier are left untouched by this handler.
                    loader.setSort(String.valueOf(radio.getId()));
                    items.clear();
                    loader.loadWithLoading(266, true);
                    // The label is recorded after the request starts, and updateFilterText then
                    // rebuilds the header text from all labels.
                    typeLabel = radio.getText().toString();
                    updateFilterText();

                }
            }
        });
        // Same reset and reload as the sort group, applied to the tag filter and isTagAll.
        rg_tag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radio = (RadioButton)group.findViewById(checkedId);
                if (radio != null){
                    loadAd();
                    pageIndex = 0;
                    loader.setBasetime("0");
                    loader.setSkip("0");
                    if(String.valueOf(radio.getId()).equals("0")){
                        isTagAll = true;
                    }else{
                        isTagAll = false;
                    }
                    loader.setTag(String.valueOf(radio.getId()));
                    items.clear();
                    loader.loadWithLoading(266, true);
                    tagLabel = radio.getText().toString();
                    updateFilterText();

                }
            }
        });
        // Same reset and reload, applied to the zone filter and isZoneAll.
        rg_zone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radio = (RadioButton)group.findViewById(checkedId);
                if (radio != null){
                    loadAd();
                    pageIndex = 0;
                    loader.setBasetime("0");
                    loader.setSkip("0");
                    if(String.valueOf(radio.getId()).equals("0")){
                        isZoneAll = true;
                    }else{
                        isZoneAll = false;
                    }
                    loader.setZone(String.valueOf(radio.getId()));
                    items.clear();
                    loader.loadWithLoading(266, true);
                    zoneLabel = radio.getText().toString();
                    updateFilterText();

                }
            }
        });
        // Same reset and reload, applied to the showtime filter and isShowtimeAll.
        rg_showtime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radio = (RadioButton)group.findViewById(checkedId);
                if (radio != null){
                    loadAd();
                    pageIndex = 0;
                    loader.setBasetime("0");
                    loader.setSkip("0");
                    if(String.valueOf(radio.getId()).equals("0")){
                        isShowtimeAll = true;
                    }else{
                        isShowtimeAll = false;
                    }
                    loader.setShowtime(String.valueOf(radio.getId()));
                    items.clear();
                    loader.loadWithLoading(266, true);
                    showtimeLabel = radio.getText().toString();
                    updateFilterText();

                }
            }
        });
        // Same reset and reload, applied to the tv filter and isTvAll.
        rg_tv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radio = (RadioButton)group.findViewById(checkedId);
                if (radio != null){
                    loadAd();
                    pageIndex = 0;
                    loader.setBasetime("0");
                    loader.setSkip("0");
                    if(String.valueOf(radio.getId()).equals("0")){
                        isTvAll = true;
                    }else{
                        isTvAll = false;
                    }
                    loader.setTv(String.valueOf(radio.getId()));
                    items.clear();
                    loader.loadWithLoading(266, true);
                    tvLabel = radio.getText().toString();
                    updateFilterText();

                }
            }
        });
        // Same reset and reload for the level filter. This group sets no label, so the header text
        // stays as it was.
        rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radio = (RadioButton)group.findViewById(checkedId);
                if (radio != null){
                    loadAd();
                    pageIndex = 0;
                    loader.setBasetime("0");
                    loader.setSkip("0");
                    if(String.valueOf(radio.getId()).equals("0")){
                        isLevelAll = true;
                    }else{
                        isLevelAll = false;
                    }
                    loader.setLevel(String.valueOf(radio.getId()));
                    items.clear();
                    loader.loadWithLoading(266, true);

                }
            }
        });

        // Tapping the header expands the menu; scrolling the grid collapses it again.
        lly_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lly_menu.setVisibility(View.VISIBLE);
                lly_header.setVisibility(View.GONE);
            }
        });



    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_type;
    }

    @Override
    protected void onFirstUserVisible() {
        // The loader is created only when the fragment first becomes visible, so no page request
        // runs before that.
        loader = new CategoryRequest(mContext, this, true);
        loader.start(266);
    }

    @Override
    public void CommonDataComing(int requestID, Object data) {
        // Responses arriving after the fragment is marked destroyed are dropped without touching
        // views or items.
        if(!isDestory){
            JSONObject json = (JSONObject)data;
            try {
                if(json.has("category")){
                    //任一筛选项存在即刷新筛选栏
                    boolean noFilterLists = true;
                    // Each list is replaced only when its key is present, so a partial category
                    // block keeps the other groups' earlier options.
                    JSONObject object = json.getJSONObject("category");
                    adNumber = object.optString("adnumber");
                    if(object.has("sorts")){
                        JSONArray array = object.getJSONArray("sorts");
                        sortTypes.clear();
                        for(int i = 0 ; i < array.length() ;i++){
                            JSONObject info = array.getJSONObject(i);
                            TypeInfo typeInfo = new TypeInfo();
                            // getString throws JSONException when id or name is missing, which
                            // sends the whole response to the catch block.
                            typeInfo.id = info.getString("id");
                            typeInfo.name = info.getString("name");
                            sortTypes.add(typeInfo);
                        }
                        noFilterLists = false;
                    }
                    if(object.has("tags")){
                        JSONArray array = object.getJSONArray("tags");
                        tagTypes.clear();
                        for(int i = 0 ; i < array.length() ;i++){
                            JSONObject info = array.getJSONObject(i);
                            TypeInfo typeInfo = new TypeInfo();
                            typeInfo.id = info.getString("id");
                            typeInfo.name = info.getString("name");
                            tagTypes.add(typeInfo);
                        }
                        noFilterLists = false;
                    }
                    if(object.has("zones")){
                        JSONArray array = object.getJSONArray("zones");
                        zoneTypes.clear();
                        for(int i = 0 ; i < array.length() ;i++){
                            JSONObject info = array.getJSONObject(i);
                            TypeInfo typeInfo = new TypeInfo();
                            typeInfo.id = info.getString("id");
                            typeInfo.name = info.getString("name");
                            zoneTypes.add(typeInfo);
                        }
                        noFilterLists = false;
                    }
                    if(object.has("showtimes")){
                        JSONArray array = object.getJSONArray("showtimes");
                        showtimeTypes.clear();
                        for(int i = 0 ; i < array.length() ;i++){
                            JSONObject info = array.getJSONObject(i);
                            TypeInfo typeInfo = new TypeInfo();
                            typeInfo.id = info.getString("id");
                            typeInfo.name = info.getString("name");
                            showtimeTypes.add(typeInfo);
                        }
                        noFilterLists = false;
                    }
                    if(object.has("tvs")){
                        JSONArray array = object.getJSONArray("tvs");
                        tvTypes.clear();
                        for(int i = 0 ; i < array.length() ;i++){
                            JSONObject info = array.getJSONObject(i);
                            TypeInfo typeInfo = new TypeInfo();
                            typeInfo.id = info.getString("id");
                            typeInfo.name = info.getString("name");
                            tvTypes.add(typeInfo);
                        }
                        noFilterLists = false;
                    }
                    if(object.has("levels")){
                        JSONArray array = object.getJSONArray("levels");
                        levelTypes.clear();
                        for(int i = 0 ; i < array.length() ;i++){
                            JSONObject info = array.getJSONObject(i);
                            TypeInfo typeInfo = new TypeInfo();
                            typeInfo.id = info.getString("id");
                            typeInfo.name = info.getString("name");
                            levelTypes.add(typeInfo);
                        }
                        noFilterLists = false;
                    }

                    // showFilters rebuilds all six groups from the lists, including ones this
                    // response did not refresh.
                    if(!noFilterLists){
                        showFilters();
                    }

                }
                // For any first-page request basetime is still 0 at this point, because it only
                // moves forward further down; page 0 therefore replaces the grid and scrolls to
                // its top.
                if(loader.getBasetime().equals("0")){
                    items.clear();
                    gridView.smoothScrollToPosition(0);
                }
                // Movies come from the list array. An empty page shows a toast but still passes
                // through the ad and cursor steps.
                ArrayList<MovieInfo> movies = JsonUtils.getInstance().<MovieInfo>parseListFromObject(json,"list", MovieInfo.class);
                if(movies.size() == 0){
                    Toast.makeText(mContext, "亲，没有数据了哦", Toast.LENGTH_SHORT).show();
                }

                //更新列表
                items.addAll(movies);

                //添加广告
                if (adList.size() >= 2&&items.size()>=20) {

                    // Ads are placed only when at least two are held and items has 20 or more
                    // entries. On page 0 the first ad goes to index 5 and the second to index 11,
                    // counted after the first insert, so 20 movies become 22 items with ads at 5
                    // and 11.
                    if (pageIndex == 0) {
                        items.add(5, adList.get(0));
                        items.add(11, adList.get(1));
                    } else {
                        //判断是否是最后一页
                        if(movies.size()==20){
                            // A full page of 20 movies gets two more ads. With every filter at id
                            // 0, offsets start from 26, so page 1 gives indexes 26 + 0 + 5 = 31
                            // and 37. With any filter set, page 1 gives 1 * 22 + 5 = 27 and 33.
                            if (isTypeAll & isTagAll & isZoneAll & isShowtimeAll & isTvAll & isLevelAll) {
                                items.add(26 + (pageIndex - 1) * 22 + 5, adList.get(0));
                                // An exception from the second insert is ignored, so the page can
                                // end up with only the first ad.
                                try {
                                    items.add(26 + (pageIndex - 1) * 22 + 11, adList.get(1));
                                } catch (Exception ignored) {
                                }
                            } else {
                                // Each earlier filtered page counts as 22 entries: 20 movies plus
                                // 2 ads.
                                items.add(pageIndex * 22 + 5, adList.get(0));
                                items.add(pageIndex * 22 + 11, adList.get(1));
                            }

                        }else{
                            // A short page counts as the last one, and adList is cleared.
                            adList.clear();
                        }

                    }
                } else {
                    // With fewer than 2 ads or fewer than 20 items, nothing is inserted. adList is
                    // emptied.
                    adList.clear();
                }

                Logger.info("size:"+movies.size());

                // The next page starts after the last shown movie. Skip counts movies only, so
                // the ads held in items are subtracted. Example: pageIndex
                // 0 with 20 movies and 2 ads gives 22 items and skip 22 - 2 = 20. The cast below
                // requires the last entry to be a MovieInfo.
                if(items.size()>0){
                    loader.setBasetime(((MovieInfo) items.get(items.size() - 1)).onlinetime);
                    //skip 计数需减掉广告位
                    int adCount = 0;
                    // Counting ads across all of items, not just this page, keeps skip equal to
                    // the number of movies shown so far.
                    for (Object entry : items) {
                        if (entry instanceof NativeADDataRef) {
                            adCount++;
                        }
                    }
                    loader.setSkip(String.valueOf(items.size()-adCount));
                }else{
                    // With an empty grid the cursor falls back to the first-page values, so the
                    // next pull-up starts over.
                    loader.setBasetime("0");
                    loader.setSkip("0");
                }

                // The adapter is built on the first successful response; later responses only tell
                // it to refresh.
                if(adapter==null){
                    adapter = new CommonAdapter<Object>(mContext, items
                            , R.layout.cell_smovie_item){
                        @Override
                        public void convert(ViewHolder holder, Object item, int position) {

                            // Cells are recycled between ads and movies, so each branch sets the
                            // visibility of the shared tag, download and progress views itself.
                            if(item instanceof NativeADDataRef){

                                SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.movie_pic);
                                ViewGroup.LayoutParams lp = img.getLayoutParams();
                                // Two columns share the screen width minus 18dp, and height keeps
                                // a 460:640 ratio. Example: a 1080px screen where 18dp is 54px
                                // gives (1080 - 54) / 2 = 513 wide and 513 * 460 / 640 = 368 high
                                // after integer division.
                                lp.height = (mScreenWidth- DisplayUtils.dpToPx(18.0F)) / 2 * 460 / 640;
                                lp.width = (mScreenWidth- DisplayUtils.dpToPx(18.0F))/2;
                                img.setLayoutParams(lp);
                                // The image is requested at half the cell size, 256 by 184 in that
                                // example.
                                UiUtils.loadFadeImage(img, ((NativeADDataRef) item).getImgUrl(), R.mipmap.bpic, lp.width / 2, lp.height / 2);
                                TextView actionBtn = (TextView) holder.getView(R.id.movie_type);
                                // App ads and other ads get different action text.
                                if(((NativeADDataRef) item).isAPP()){
                                    actionBtn.setText("点我下载");
                                }else{
                                    actionBtn.setText("查看详情");
                                }

                                //上报曝光
                                ((NativeADDataRef) item).onExposured(img);

                                //广告标题描述
                                holder.setText(R.id.movie_name, ((NativeADDataRef) item).getTitle());
                                holder.setText(R.id.movie_subtitle, ((NativeADDataRef) item).getDesc());
                                holder.setText(R.id.tv_grapher, "广告君");
                                // Play and like counts for ads come from AppUtils.randomDelay, not
                                // from the ad data.
                                holder.setText(R.id.movie_played, AppUtils.randomDelay(0)+"万");
                                holder.setText(R.id.movie_ding, AppUtils.randomDelay(1)+"万");

                                // The ad badge reuses the rank tag view, which movie cells later
                                // reset from jian.
                                ImageView tag = (ImageView) holder.getView(R.id.movie_tag);
                                tag.setVisibility(View.VISIBLE);
                                tag.setImageResource(R.mipmap.ad_tag);
                                TextView movie_tagname = (TextView) holder.getView(R.id.movie_tagname);
                                movie_tagname.setVisibility(View.GONE);
                                ImageView down = (ImageView) holder.getView(R.id.down_tag);
                                down.setVisibility(View.GONE);
                                ProgressBar progress = (ProgressBar) holder.getView(R.id.progress);
                                progress.setVisibility(View.GONE);


                            }else{
                                MovieInfo info = (MovieInfo) item;
                                ((TextView) holder.getView(R.id.movie_name)).setText(info.name);
                                ((TextView) holder.getView(R.id.movie_ding)).setText(info.readdata.ding);
                                ((TextView) holder.getView(R.id.movie_played)).setText(info.readdata.played);
                                ((TextView) holder.getView(R.id.movie_subtitle)).setText(info.subtitle);

                                ((TextView) holder.getView(R.id.movie_type)).setText(info.tagstr);
                                TextView tag = (TextView) holder.getView(R.id.movie_tagname);
                                // seasonid "0" hides the season label; any other value shows it.
                                if (info.seasonid.equals("0")){
                                    tag.setVisibility(View.GONE);
                                }else{
                                    tag.setVisibility(View.VISIBLE);
                                }

                                ImageView down = (ImageView) holder.getView(R.id.down_tag);
                                // The download mark follows WzmApplication's finished downloads,
                                // keyed by movie id.
                                if(WzmApplication.getInstance().getFinishedDownloads().containsKey(info.id)){
                                    down.setVisibility(View.VISIBLE);
                                }else{
                                    down.setVisibility(View.GONE);
                                }

                                ProgressBar progress = (ProgressBar) holder.getView(R.id.progress);
                                // A history entry shows watch progress as mark out of size. A key
                                // that maps to null leaves the bar as the recycled cell had it.
                                if(WzmApplication.getInstance().getHistoryMap().containsKey(info.id)){
                                    HistoryBean historyBean = WzmApplication.getInstance().getHistoryMap().get(info.id);
                                    if(historyBean!=null){
                                        progress.setVisibility(View.VISIBLE);
                                        progress.setMax(historyBean.getSize());
                                        progress.setProgress(historyBean.getMark());
                                    }
                                }else{
                                    progress.setVisibility(View.GONE);
                                }

                                ImageView rankTag = (ImageView) holder.getView(R.id.movie_tag);
                                // jian "0" hides the rank tag and "1" to "3" pick a rank image.
                                // Any other value leaves the tag as the recycled cell had it.
                                if(info.jian.equals("0")){
                                    rankTag.setVisibility(View.GONE);
                                }else if(info.jian.equals("1")){
                                    rankTag.setVisibility(View.VISIBLE);
                                    rankTag.setImageResource(R.mipmap.hcmv_rank_1);
                                }else if(info.jian.equals("2")) {
                                    rankTag.setVisibility(View.VISIBLE);
                                    rankTag.setImageResource(R.mipmap.hcmv_rank_2);
                                }else if(info.jian.equals("3")) {
                                    rankTag.setVisibility(View.VISIBLE);
                                    rankTag.setImageResource(R.mipmap.hcmv_rank_3);
                                }
                                SimpleDraweeView img = (SimpleDraweeView)holder.getView(R.id.movie_pic);
                                // This cast requires the image's parent in cell_smovie_item to be
                                // a RelativeLayout, while the ad branch uses plain LayoutParams.
                                RelativeLayout.LayoutParams lp =  (RelativeLayout.LayoutParams)img.getLayoutParams();
                                lp.height = (mScreenWidth-DisplayUtils.dpToPx(18.0F))/2 * 460 / 640;
                                lp.width = (mScreenWidth-DisplayUtils.dpToPx(18.0F))/2;
                                img.setLayoutParams(lp);
                                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                UiUtils.loadFadeImage(img, info.bpic, R.mipmap.bpic, lp.width / 2, lp.height / 2);

                                // Only the first user's name is shown; with no users the text is
                                // blanked.
                                if( info.users!=null && info.users.size()>0){
                                    TextView tv_grapher = (TextView) holder.getView(R.id.tv_grapher);
                                    tv_grapher.setVisibility(View.VISIBLE);
                                    tv_grapher.setText(info.users.get(0).name);
                                }else{
                                    ((TextView) holder.getView(R.id.tv_grapher)).setText("");
                                }
                            }

                        }

                    };
                    gridView.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                // A filter change or pull-down may have cleared items before this load.
                if (adapter != null) adapter.notifyDataSetChanged();
                loader.onError(601, requestID);
            }finally {
                // Runs whether parsing succeeds or throws, so the pull indicator stops either way.
                finishRefresh();
            }
        }
    }

    /**
     * Replaces every group's buttons with one per option and then shows the header.
     * Integer.valueOf needs each option id to be numeric text, and the button id doubles as the
     * filter value the change listeners send to loader.
     */
    public void showFilters(){
        rg_sort.removeAllViews();
        for(int i = 0; i< sortTypes.size();i++){
            TypeInfo info = sortTypes.get(i);
            RadioButton radio = (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.radiobutton_type, rg_sort, false);
            radio.setText(info.name);
            // The first option in each group starts checked.
            if(i == 0){
                radio.setChecked(true);
            }
            // The id is set before addView so the group sees the final id of the checked button.
            radio.setId(Integer.valueOf(info.id));
            radio.setTag(i);
            rg_sort.addView(radio);
        }
        rg_tag.removeAllViews();
        for(int i = 0; i< tagTypes.size();i++){
            TypeInfo info = tagTypes.get(i);
            RadioButton radio = (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.radiobutton_type, rg_tag, false);
            radio.setText(info.name);
            if(i == 0){
                radio.setChecked(true);
            }
            radio.setId(Integer.valueOf(info.id));
            radio.setTag(i);
            rg_tag.addView(radio);
        }
        rg_zone.removeAllViews();
        for(int i = 0; i< zoneTypes.size();i++){
            TypeInfo info = zoneTypes.get(i);
            RadioButton radio = (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.radiobutton_type, rg_zone, false);
            radio.setText(info.name);
            if(i == 0){
                radio.setChecked(true);
            }
            radio.setId(Integer.valueOf(info.id));
            radio.setTag(i);
            rg_zone.addView(radio);
        }
        rg_showtime.removeAllViews();
        for(int i = 0; i< showtimeTypes.size();i++){
            TypeInfo info = showtimeTypes.get(i);
            RadioButton radio = (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.radiobutton_type, rg_showtime, false);
            radio.setText(info.name);
            if(i == 0){
                radio.setChecked(true);
            }
            radio.setId(Integer.valueOf(info.id));
            radio.setTag(i);
            rg_showtime.addView(radio);
        }
        rg_tv.removeAllViews();
        for(int i = 0; i< tvTypes.size();i++){
            TypeInfo info = tvTypes.get(i);
            RadioButton radio = (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.radiobutton_type, rg_tv, false);
            radio.setText(info.name);
            if(i == 0){
                radio.setChecked(true);
            }
            radio.setId(Integer.valueOf(info.id));
            radio.setTag(i);
            rg_tv.addView(radio);
        }
        rg_level.removeAllViews();
        for(int i = 0; i< levelTypes.size();i++){
            TypeInfo info = levelTypes.get(i);
            RadioButton radio = (RadioButton)LayoutInflater.from(mContext).inflate(R.layout.radiobutton_type, rg_level, false);
            radio.setText(info.name);
            if(i == 0){
                radio.setChecked(true);
            }
            radio.setId(Integer.valueOf(info.id));
            radio.setTag(i);
            rg_level.addView(radio);
        }
        lly_header.setVisibility(View.VISIBLE);

    }

    /**
     * Skips the call when the grid field is null, as it is after unbind.
     */
    public void finishRefresh(){
        if (mPullRefreshGridView!=null) {
            mPullRefreshGridView.onRefreshComplete();
        }
    }

    @Override
    public void showError(int errorType, int requestID) {
        // Stops the pull indicator first so it is not left spinning behind the error view.
        finishRefresh();
        switch (errorType){
            // 605 shows the empty view, whose click does nothing; every other code shows the error
            // view with a retry.
            case 605:
                toggleShowEmpty(true,"",R.mipmap.atxt_no_result,new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                toggleShowError(true,"加载失败，请重试",R.mipmap.ic_exception,new View
                        .OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry re-requests only when a network is available; otherwise it shows a
                        // message.
                        if(NetworkTools.isNetworkAvailable(mContext)){
                            loader.loadWithLoading(266,false,true);
                        }else{
                            AppUtils.showMessage(mContext,"您已不在服务区,请检查网络");
                        }
                    }
                });
                break;
        }

    }

    /**
     * Builds the header text from the five labels. 全部 becomes empty, and labels after the first
     * gain one leading ·. Stripping · first keeps repeated calls from stacking it: X turns into ·X
     * and stays ·X. Because labels are rewritten in place, an emptied label stays empty until its
     * group changes again.
     */
    public void updateFilterText(){

        // typeLabel gets no separator because it always comes first in the text.
        if(typeLabel.equals("全部")){
            typeLabel = "";
        }

        if(tagLabel.equals("全部")){
            tagLabel = "";
        }else if(tagLabel.length()>0){
            tagLabel = tagLabel.replaceAll("·", "");
            tagLabel = "·" + tagLabel;
        }

        if(zoneLabel.equals("全部")){
            zoneLabel = "";
        }else if(zoneLabel.length()>0){
            zoneLabel = zoneLabel.replaceAll("·", "");
            zoneLabel = "·" + zoneLabel;
        }
        if(showtimeLabel.equals("全部")){
            showtimeLabel = "";
        }else if(showtimeLabel.length()>0){
            showtimeLabel = showtimeLabel.replaceAll("·", "");
            showtimeLabel ="·"+showtimeLabel;
        }

        if(tvLabel.equals("全部")){
            tvLabel = "";
        }else if(tvLabel.length()>0){
            tvLabel = tvLabel.replaceAll("·", "");
            tvLabel = "·" + tvLabel;
        }
        tv_info.setText(typeLabel + tagLabel + zoneLabel + showtimeLabel + tvLabel);
        // The new-release icon appears only when the combined text is exactly 新上线, that is, the
        // initial sort label with every other label empty.
        if (tv_info.getText().equals("新上线")) {
            tv_info.setCompoundDrawables(AppUtils.getScaledDrawable(mContext, R.mipmap.hcmv_new), null, null, null);
        } else {
            tv_info.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * 广告加载
     */
    public void loadAd(){
        // The NativeAD is made once and then reused for every request of 3 ads.
        if (nativeAd == null) {
            nativeAd = new NativeAD(mContext, AppConstants.AD_APP_ID
                    , AppConstants.AD_NATIVE_POS_ID, this);
        }
        // Results come back through onADLoaded or onNoAD.
        nativeAd.loadAD(3);
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // An empty result keeps the previous ads; otherwise they are replaced and the grid is
        // redrawn. Ads already inserted in items stay where they are, and only later pages use the
        // new list.
        if(list.size()>0){
            adList.clear();
            adList.addAll(list);
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * No ads or an ad error leaves adList as it was, so the next page uses whatever it still
     * holds.
     */
    @Override
    public void onNoAD(int i) {

    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, int i) {

    }
}

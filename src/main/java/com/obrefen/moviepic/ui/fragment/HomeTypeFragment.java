/*
 * Shows one category's movies in a pull-to-refresh grid. The same tags of that category appear in
 * two places: a horizontal row of radio buttons and a hideable flow panel. A grid header holds the
 * current tag name and a sort choice. The row, the panel and the header title are kept in step, so
 * picking a tag in either place checks the matching button, highlights the panel tag, sets the
 * title and reloads from page one. One MovieMoreListRequest, created on first visibility, does all
 * loading, and its basetime and skip values drive paging. CommonDataComing appends results and
 * advances those values, and showError shows the empty or the error view.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.MovieTypeAtags;
import com.obrefen.bean.TagItem;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.flowlayout.TagAdapter;
import com.obrefen.moviepic.ui.widgets.flowlayout.TagFlowLayout;
import com.obrefen.moviepic.ui.widgets.flowlayout.TagFlowParent;
import com.obrefen.request.MovieMoreListRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.UiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTypeFragment extends BaseFragment implements View.OnClickListener, ViewImpl {
    /**
     * newInstance replaces both defaults: typeId with the category's id and pageId with the given
     * value. onFirstUserVisible passes them to the request.
     */
    private String typeId = "1";
    private String pageId = "1";
    @Bind(R.id.pull_refresh_grid)
    PullToRefreshHeaderGridView mPullRefreshGridView;
    private HeaderGridView gridView = null;
    //当前类型下的数据
    private ArrayList<MovieInfo> movies = new ArrayList<>();
    private CommonAdapter<MovieInfo> movieAdapter = null;
    private MovieMoreListRequest movieListPresenter = null;
    private RadioGroup sortGroup;
    private TextView tagTitle;
    @Bind(R.id.hs_1)
    HorizontalScrollView mHs_1;
    @Bind(R.id.rg_1)
    RadioGroup mRg_1;
    //当前页面共用一个更多板块
    @Bind(R.id.id_flowlayout)
    TagFlowLayout mFlowLayout;
    @Bind(R.id.lly_category)
    LinearLayout lly_category;
    @Bind(R.id.lly_close)
    LinearLayout lly_close;
    @Bind(R.id.iv_more)
    ImageView iv_more;
    @Bind(R.id.iv_empty)
    View iv_empty;
    private LayoutInflater inflater;
    private TagAdapter<TagItem> tagAdapter;
    /**
     * This category feeds both the radio row and the flow panel. It must be non-null and have tags
     * before initViewsAndEvents, because the panel adapter and both tag listeners read
     * movieType.tags directly.
     */
    private MovieTypeAtags movieType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_close:
            case R.id.iv_empty:
                // The close control and the empty area both just toggle the panel between shown
                // and gone.
                if(lly_category.getVisibility()== View.GONE){
                    lly_category.setVisibility(View.VISIBLE);
                }else{
                    lly_category.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_more:
            if(lly_category.getVisibility()== View.GONE){
                lly_category.setVisibility(View.VISIBLE);
                // When the more icon opens the panel, the highlight moves to the tag whose pk
                // equals the checked radio id. The panel then shows any choice made in the row.
                int pos= findTagPosition(mRg_1.getCheckedRadioButtonId());
                tagAdapter.setSelectedPosition(pos);
            }else{
                lly_category.setVisibility(View.GONE);
            }
                break;
        }
    }
    /**
     * 初始化fragment  start
     */

    public static HomeTypeFragment newInstance(Context context, MovieTypeAtags type, String pid, String pageId) {
        HomeTypeFragment fragment = new HomeTypeFragment();
        // The context, the category and its id are set directly on the new instance. type must be
        // non-null, since type.id is read here.
        fragment.mContext = context;
        fragment.movieType=type;
        fragment.typeId = type.id;
        fragment.pageId =pageId;
        return fragment;
    }

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshGridView;
    }

    @Override
    protected void initViewsAndEvents() {
        lly_close.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_empty.setOnClickListener(this);
        inflater=LayoutInflater.from(mContext);
        mPullRefreshGridView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                // Pulling down starts again from the first page by resetting basetime and skip to
                // "0". CommonDataComing then clears the list.
                movieListPresenter.setBasetime("0");
                movieListPresenter.setSkip("0");
                movieListPresenter.start(266);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                // Pulling up keeps the basetime and skip left by the last response, so it fetches
                // the next page.
                movieListPresenter.start(266);
            }
        });

        gridView = mPullRefreshGridView.getRefreshableView();
        // The header, with its tag title and sort group, is built before the tag listeners exist,
        // so tagTitle is set before any of them calls setTagTitle.
        initSortGroup();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MovieInfo movieInfo = movies.get(i);
                AppUtils.openMovieDetail(mContext, movieInfo);
            }
        });
        //初始化快捷分类
        //初始化多功能分类
        initTypeButtons();
        // Each panel tag is a TextView inflated from category_tag, using the parent for layout
        // params without attaching it. Its view tag holds the TagItem id.
        mFlowLayout.setAdapter(tagAdapter=new TagAdapter<TagItem>(movieType.tags) {
            @Override
            public View getView(TagFlowParent parent, int position, TagItem item) {
                TextView tv = (TextView) inflater.inflate(
                        R.layout.category_tag,parent, false);
                tv.setText(item.name);
                tv.setTag(item.id);
                return tv;
            }
        });
        Logger.info("=====================================================:" + typeId);
        // The first panel tag is highlighted to match the first radio button, which
        // initTypeButtons checks.
        tagAdapter.setSelectedPosition(0);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, final int position, TagFlowParent parent) {
                final TagItem tagItem = movieType.tags.get(position);
                setTagTitle(tagItem.name);
                Logger.info("click:" + tagItem.name);
                // The radio check and the scroll run 5 ms later. The panel, paging and request
                // updates below run right away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is detached around check, so typeCheckListener does not
                        // fire a second request for the same tag. check takes the radio id that
                        // initTypeButtons set from the tag's pk.
                        mRg_1.setOnCheckedChangeListener(null);
                        mRg_1.check(Integer.valueOf(tagItem.pk));
                        mRg_1.setOnCheckedChangeListener(typeCheckListener);
                        // Scrolls the row so the chosen button sits 100 px right of the left edge.
                        // For example, a button whose left is 340 gives scrollTo(240, 0).
                        mHs_1.scrollTo(((RadioButton) mRg_1.getChildAt(position)).getLeft() - 100, 0);
                    }
                }, 5);
                tagAdapter.setSelectedPosition(position);
                lly_category.setVisibility(View.GONE);
                movieListPresenter.setTagId(tagItem.id);
                movieListPresenter.setTagType(tagItem.type);
                movieListPresenter.setBasetime("0");
                movieListPresenter.setSkip("0");
                // basetime and skip were just reset to "0", so the response replaces the list
                // instead of adding to it.
                movieListPresenter.requestWithLoading(266, true);
                return true;
            }
        });
    }

    private void initSortGroup() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated against gridView for layout params without attaching, then added
        // as a header that cannot be selected.
        View headerView = mInflater.inflate(R.layout.type_header, gridView, false);
        gridView.addHeaderView(headerView, null, false);
        tagTitle = (TextView) headerView.findViewById(R.id.tv_tag);
        sortGroup = (RadioGroup) headerView.findViewById(R.id.rg_sort);
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // rb_1, rb_2 and rb_3 set the sort values "0", "1" and "2". Any other id leaves
                // the sort as it was but still reloads page one.
                switch (i) {
                    case R.id.rb_1:
                        movieListPresenter.setSort("0");
                        break;
                    case R.id.rb_2:
                        movieListPresenter.setSort("1");
                        break;
                    case R.id.rb_3:
                        movieListPresenter.setSort("2");
                        break;
                }
                movieListPresenter.setBasetime("0");
                movieListPresenter.setSkip("0");
                movieListPresenter.requestWithLoading(266, true);
            }

        });

    }
    private void initTypeButtons(){
        RadioButton rb;
        // The old buttons are removed and the listener detached first, so checking the first
        // button and adding views do not start a load.
        mRg_1.removeAllViews();
        mRg_1.setOnCheckedChangeListener(null);
        if(movieType!=null&&movieType.tags!=null) {
            for (int i = 0; i < movieType.tags.size(); i++) {
                TagItem tagItem = movieType.tags.get(i);
                rb = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.category_type,mRg_1,false);
                rb.setText(tagItem.name);
                rb.setTextSize(11);
                    if (i == 0) {
                        rb.setChecked(true);
                    }

                // Each button's id is its tag's pk parsed as an int, so every pk must be numeric
                // and unique within the group. findTagPosition and the panel's check call both
                // depend on this mapping.
                rb.setId(Integer.valueOf(tagItem.pk));
                rb.setTag(tagItem.id);
                mRg_1.addView(rb);
            }
        }
        mRg_1.setOnCheckedChangeListener(typeCheckListener);
    }
    /**
     * This one listener serves the radio row. It is detached and reattached around checks made in
     * code, so only picks the user makes there reach it.
     */
    RadioGroup.OnCheckedChangeListener typeCheckListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked id back to a tag index. For example, pk "12" stored at index 3
            // gives pos 3.
            final int pos=findTagPosition(checkedId);
            Logger.info("pos:" + pos);
            final TagItem tagItem = movieType.tags.get(pos);
            setTagTitle(tagItem.name);
            // The scroll and the panel highlight are posted 5 ms later, while the request below
            // starts right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHs_1.scrollTo(((RadioButton) mRg_1.getChildAt(pos)).getLeft() - 100, 0);
                    tagAdapter.setSelectedPosition(pos);
                }
            }, 5);
            movieListPresenter.setTagId(tagItem.id);
            movieListPresenter.setTagType(tagItem.type);
            movieListPresenter.setBasetime("0");
            movieListPresenter.setSkip("0");
            movieListPresenter.requestWithLoading(266, true);
        }
    };
    /**
     * Searches the tags in order and compares each pk with the id turned into a string. If none
     * matches, the loop runs out and the tag count is returned.
     */
    public int findTagPosition(int checkId){
        int i=0;
        for(;i<movieType.tags.size();i++){
            if(movieType.tags.get(i).pk.equals(String.valueOf(checkId))){
                break;
            }
        }
        return i;
    }
    /**
     * 设置标题
     *
     * @param name 标题
     */
    public void setTagTitle(String name) {
        tagTitle.setText(name);
    }
    /**
     * 初始化fragment  end
     */


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_hometype;
    }

    @Override
    protected void onFirstUserVisible() {
        Logger.info("pid==" + typeId);
        // The request is created only once, the first time the page becomes visible. The pull and
        // tag listeners set up earlier use it, so they work only after this has run.
        if (movieListPresenter == null) {
            movieListPresenter = new MovieMoreListRequest(mContext, this, true);

            movieListPresenter.setPackageType(pageId);

            movieListPresenter.setPackageId(typeId);

        }
        // Every first visit loads page one and hides the panel. lly_category is checked for null
        // before it is hidden.
        movieListPresenter.setSkip("0");
        movieListPresenter.setBasetime("0");
        movieListPresenter.start(266);
        if (lly_category != null) {
            lly_category.setVisibility(View.GONE);
        }
    }

    @Override
    public void CommonDataComing(int requestType, Object data) {
        // Responses that arrive after the fragment is destroyed are ignored.
        if (isDestory) return;
        try {

            JSONObject root = (JSONObject) data;
            // A basetime of "0" marks a first-page load, so the old list is cleared before new
            // items are added.
            if (movieListPresenter.getBasetime().equals("0")) {
                movies.clear();
            }
            JSONArray IDs = root.getJSONArray("list");
            Logger.info(IDs.toString());
            ArrayList<MovieInfo> movieInfos = ApiUtils.parseMovieInfos(IDs);
            // An empty page shows a toast. If nothing has loaded at all, error 605 is raised and
            // the method returns, and finally still ends the refresh.
            if (IDs.length() == 0) {
                AppUtils.showToast(mContext, "亲，没有数据了哦");
                if (movies.size() == 0) {
                    movieListPresenter.onError(605, requestType);
                    return;
                }
            }
            movies.addAll(movieInfos);
            Logger.error("size:" + movies.size());
            if (movies.size() > 0) {
                // The next page starts after the last movie: basetime becomes its onlinetime and
                // skip becomes the total count. For example, 20 loaded movies give skip "20".
                movieListPresenter.setBasetime(movies.get(movies.size() - 1).onlinetime);//获取时间
                movieListPresenter.setSkip(String.valueOf(movies.size()));
            } else {
                // This branch is reached only when the page had entries but none of them parsed
                // into a movie while the list was empty. Paging goes back to the start.
                movieListPresenter.onError(605, requestType);
                movieListPresenter.setBasetime("0");
                movieListPresenter.setSkip("0");
            }
            // The adapter is built on the first response and holds this same movies list. Later
            // responses only need notifyDataSetChanged.
            if (movieAdapter == null) {
                movieAdapter = new CommonAdapter<MovieInfo>(mContext, movies, R.layout.cell_htmovie_item) {
                    @Override
                    public void convert(ViewHolder helper, MovieInfo item, int position) {
                        bindMovieItem(helper, item, position);
                    }

                    public void bindMovieItem(ViewHolder helper, MovieInfo item, int position) {
                        helper.setText(R.id.movie_name, item.name);
                        helper.setText(R.id.movie_subtitle, item.subtitle);
                        helper.setText(R.id.movie_ding, item.readdata.ding);
                        helper.setText(R.id.movie_played, item.readdata.played);
                        helper.setText(R.id.movie_type, item.tagstr);
                        helper.setText(R.id.movie_score, "评分  " + item.gmscore);
                        //电影制片人
                        if (item.users != null && item.users.size() > 0) {
                            helper.setText(R.id.movie_maker, item.users.get(0).name);
                        } else {
                            helper.setText(R.id.movie_maker, "");
                        }
                        TextView season = helper.getView(R.id.movie_tagname);
                        // A seasonid of "0" hides the season label, and any other value shows it.
                        if (item.seasonid.equals("0")) {
                            season.setVisibility(View.GONE);
                        } else {
                            season.setVisibility(View.VISIBLE);
                        }
                        //下载标签
                        ImageView downTag = helper.getView(R.id.down_tag);
                        // The download badge shows when the movie id is among the finished
                        // downloads held by the application object.
                        if (WzmApplication.getInstance().getFinishedDownloads().containsKey(item.id)) {
                            downTag.setVisibility(View.VISIBLE);
                        } else {
                            downTag.setVisibility(View.GONE);
                        }
                        //观看进度
                        final ProgressBar progress = helper.getView(R.id.progress);
                        // Watch progress comes from the stored history entry: its size is the
                        // bar's maximum and its mark is the progress.
                        if (WzmApplication.getInstance().getHistoryMap().containsKey(item.id)) {
                            HistoryBean historyBean = WzmApplication.getInstance().getHistoryMap().get(item.id);
                            if (historyBean != null) {
                                progress.setVisibility(View.VISIBLE);
                                progress.setMax(historyBean.getSize());
                                progress.setProgress(historyBean.getMark());
                            }
                        } else {
                            progress.setVisibility(View.GONE);
                        }
                        //标签图片
                        ImageView tagImage = helper.getView(R.id.movie_tag);
                        // A jian of "0" hides the badge, and "1" to "3" each pick one of three
                        // rank images.
                        if (item.jian.equals("0")) {
                            tagImage.setVisibility(View.GONE);
                        } else if (item.jian.equals("1")) {
                            tagImage.setVisibility(View.VISIBLE);
                            tagImage.setImageResource(R.mipmap.hcmv_rank_1);
                        } else if (item.jian.equals("2")) {
                            tagImage.setVisibility(View.VISIBLE);
                            tagImage.setImageResource(R.mipmap.hcmv_rank_2);

                        } else if (item.jian.equals("3")) {
                            tagImage.setVisibility(View.VISIBLE);
                            tagImage.setImageResource(R.mipmap.hcmv_rank_3);
                        }
                        SimpleDraweeView movieImg = helper.getView(R.id.movie_pic);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) movieImg.getLayoutParams();
                        // The poster spans the screen width at a 640:230 ratio. For example, a
                        // width of 1080 gives a height of 1080 * 230 / 640 = 388 after integer
                        // division.
                        lp.height = mScreenWidth * 230 / 640;
                        lp.width = mScreenWidth;
                        movieImg.setLayoutParams(lp);
                        UiUtils.loadImageWithPlaceholder(mContext, movieImg, item.bpic, R.mipmap.bpic,false, false);
                    }
                };
                gridView.setAdapter(movieAdapter);
            } else {
                movieAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A malformed response is reported as error 601, which showError handles in its
            // default branch: the error view with a retry.
            movieListPresenter.onError(601, requestType);
        } finally {
            // This runs on every path, including the early return, so the pull indicator is
            // released after each response.
            if (mPullRefreshGridView != null) {
                mPullRefreshGridView.onRefreshComplete();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showError(int err, int requestType) {
        // The pull indicator is stopped before either view is shown.
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onRefreshComplete();
        }
        switch (err) {
            case 605:
                // Code 605 shows the empty view, with a click handler that does nothing.
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            default:
                // Any other code shows the error view. Its retry calls start with whatever
                // basetime and skip are set at that moment.
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        movieListPresenter.start(266);
                    }
                });
        }

    }

    @Override
    public void onDestroy() {
        Logger.info("pid==" + typeId);
        super.onDestroy();
    }
}

/*
 * Shows one author's graphic movie works in a two-column grid under a header with counts, and
 * pages through them using the online time of the last loaded item. newInstance packs the user id
 * and three counts into the arguments, initViewsAndEvents reads them back and builds the header
 * and adapter, and onFirstUserVisible sends the first request with tag 256. CommonDataComing
 * parses each response: tag 256 sets up the whole list with pinned works in front, and tag 276,
 * sent from onLoadMore, appends a further page. One request object and one cursor are shared by
 * the first-page, load-more and retry paths.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.GrapherWorksRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MovieDetailActivity;
import com.obrefen.moviepic.ui.activity.MyGraphMovieActivity;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAllGraphMovieFragment extends BaseFragment implements ViewImpl,
        RecyclerAdapter.OnLoadMoreListener {

    /**
     * Shown when a first-page response has no regular works, hidden otherwise.
     */
    @Bind(R.id.iv_noresult)
    ImageView mNoResult;
    @Bind(R.id.recyclerview)
    RecyclerView mRvMyGraphMovie;

    /**
     * Built in initViewsAndEvents but attached to the RecyclerView only after the first successful
     * tag-256 response.
     */
    private RecyclerAdapter<MovieInfo> adapter = null;
    /**
     * Created once by requestData and then reused, so the parameters set there remain in place for
     * load-more and retry, which change only the base time.
     */
    private GrapherWorksRequest dataPresenter = null;

    private View headerView = null;

    /**
     * Counts are kept as strings and shown verbatim in the header; userId is also passed on to
     * MyGraphMovieActivity.
     */
    private String userId;
    private String totalCount;
    private String seeCount;
    private String likeCount;

    private ImageView typeIcon;
    private TextView typeText;
    private TextView moreText;

    private TextView countText;
    private TextView seeCountText;
    private TextView likeCountText;

    /**
     * Paging cursor: "0" for the first page, then the onlinetime of the last loaded item.
     */
    private String onlineTimeCursor = "0";
    /**
     * The literal 20 used as the full-page threshold in CommonDataComing must agree with this page
     * size, or load-more opens or closes at the wrong point.
     */
    private String pageSize = "20";
    private String categoryId = "0";
    private String orderType = "0";
    private String pageNo = "1";

    /**
     * These bundle keys must match the ones read in initViewsAndEvents.
     */
    public static MyAllGraphMovieFragment newInstance(String userId, String num
            , String seecount, String likecount) {
        Bundle args = new Bundle();
        args.putString("userid", userId);
        args.putString("num", num);
        args.putString("seecount", seecount);
        args.putString("likecount", likecount);
        MyAllGraphMovieFragment fragment = new MyAllGraphMovieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRvMyGraphMovie;
    }

    @Override
    protected void initViewsAndEvents() {
        // getArguments() is dereferenced without a check, so the fragment has to be created
        // through newInstance.
        userId = getArguments().getString("userid");
        totalCount = getArguments().getString("num");
        seeCount = getArguments().getString("seecount");
        likeCount = getArguments().getString("likecount");
        mRvMyGraphMovie.setLayoutManager(new GridLayoutManager(mContext, 2));
        // initHeader reads the count fields assigned just above, so it has to run after them.
        initHeader();
        adapter = new RecyclerAdapter<MovieInfo>(R.layout.item_myallgraph, new ArrayList<MovieInfo>()) {
            @Override
            protected void convert(ViewHolder2 helper, final MovieInfo item) {
                SimpleDraweeView movieImage = helper.getView(R.id.movie_pic);
                // context is the adapter's own field
                UiUtils.loadImage(context, movieImage , item.bpic, R.mipmap.bpic,false,false);
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) movieImage.getLayoutParams();
                // The picture fills half the screen width at a 640:460 ratio; with a 1080 px
                // screen that is 540 wide and 540*460/640 = 388 high after integer division.
                imageLayoutParams.height = mScreenWidth / 2 * 460 / 640;
                imageLayoutParams.width = mScreenWidth / 2;
                movieImage.setLayoutParams(imageLayoutParams);

                // Only layout positions 0 to 2 can show the pinned icon, and then only when top is
                // "1"; every other row hides it, so a recycled row doesn't keep the icon.
                if (helper.getLayoutPosition() <= 2) {
                    if (item.top.equals("1")) {
                        helper.getView(R.id.iv_istop).setVisibility(View.VISIBLE);
                    } else
                        helper.getView(R.id.iv_istop).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.iv_istop).setVisibility(View.GONE);
                }

                bindRankTag(helper,item);

                helper.setText(R.id.movie_name, item.name);
                helper.setText(R.id.movie_type, item.tagstr);
                helper.setText(R.id.movie_score, "评分" + item.gmscore + "分");
                helper.setText(R.id.movie_maker,item.formattime);
                helper.setText(R.id.movie_played,item.readdata.played);
                helper.setText(R.id.movie_ding,item.readdata.ding);
            }
        };
        // Opens the detail screen with the tapped MovieInfo passed as a Parcelable under
        // "movieinfo".
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, MovieDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("movieinfo", adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps jian "0" to a hidden tag and "1" to "3" to the matching rank image; any other value
     * leaves the view's visibility and image as the previous binding left them.
     */
    private void bindRankTag(ViewHolder2 helper, MovieInfo movieInfo){
        ImageView tagImageView = helper.getView(R.id.movie_tag);
        String jian = movieInfo.jian;
        if (jian.equals("0")) {
            tagImageView.setVisibility(View.GONE);
        } else if (jian.equals("1")) {
            tagImageView.setVisibility(View.VISIBLE);
            tagImageView.setImageResource(R.mipmap.hcmv_rank_1);
        } else if (jian.equals("2")) {
            tagImageView.setVisibility(View.VISIBLE);
            tagImageView.setImageResource(R.mipmap.hcmv_rank_2);
        } else if (jian.equals("3")) {
            tagImageView.setVisibility(View.VISIBLE);
            tagImageView.setImageResource(R.mipmap.hcmv_rank_3);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_myallgraph;
    }

    @Override
    protected void onFirstUserVisible() {
        // The first request waits until the fragment is first shown to the user, not until its
        // views are built.
        requestData();
    }


    private void initHeader() {
        // Inflated once, with the RecyclerView supplying layout params but without attaching;
        // later calls reuse it and rewire its child views.
        if (headerView == null) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.header_state_movie,
                    mRvMyGraphMovie, false);
        }
        typeIcon = (ImageView) headerView.findViewById(R.id.iv_type);
        typeText = (TextView) headerView.findViewById(R.id.tv_type);
        moreText = (TextView) headerView.findViewById(R.id.tv_moreopear);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", userId);
                AppUtils.startActivityWithAnim(mContext, MyGraphMovieActivity.class, bundle, R.anim.push_left_in, 0, false);
            }
        });

        typeIcon.setImageResource(R.mipmap.usercenter_icon_gm_normal);
        typeText.setText("我的图解");
        countText = (TextView) headerView.findViewById(R.id.tv_count);
        seeCountText = (TextView) headerView.findViewById(R.id.tv_seecount);
        likeCountText = (TextView) headerView.findViewById(R.id.tv_likecount);
        // A totalCount of "12" displays 共(12)部,; a missing argument displays as "null" through
        // string concatenation.
        countText.setText("共(" + totalCount + ")部,");
        seeCountText.setText(seeCount + "次观看,");
        likeCountText.setText(likeCount + "个赞");

    }

    /**
     * Sets the full parameter set and starts with tag 256, which CommonDataComing handles as the
     * first page.
     */
    private void requestData() {
        if (dataPresenter == null) {
            dataPresenter = new GrapherWorksRequest(mContext, this, true);
        }

        dataPresenter.setAuthorId(userId);
        dataPresenter.setBasetime(onlineTimeCursor);
        dataPresenter.setLimit(pageSize);
        dataPresenter.setSkip(categoryId);
        dataPresenter.setType(pageNo);
        dataPresenter.setSort(orderType);
        dataPresenter.start(256);
    }

    @Override
    public void CommonDataComing(int tag, Object resultObj) {
        // Results that arrive after the fragment is destroyed are dropped, and a status other than
        // 1 is ignored without any change to the view.
        if (isDestory) return;
        ResponeInfo info = (ResponeInfo) resultObj;
        if (info.getStatus() == 1) {
            try {
                // The content is URL-decoded as UTF-8 before parsing; both "list" and "top_works"
                // must be present, or the JSONException path reports 601.
                String netstring = URLDecoder.decode(info.getContent(), "utf-8");
                JSONObject jobj = new JSONObject(netstring);
                JSONArray array = jobj.getJSONArray("list");
                ArrayList<MovieInfo> topMovies = ApiUtils.parseMovieInfos(jobj.getJSONArray("top_works"));
                ArrayList<MovieInfo> moviedatas = ApiUtils.parseMovieInfos(array);

                // The empty image is chosen from the regular list before the pinned works are
                // merged, so pinned works alone don't hide it.
                if (tag == 256) {
                    if (moviedatas.size() == 0) {
                        mNoResult.setVisibility(View.VISIBLE);
                    } else
                        mNoResult.setVisibility(View.GONE);

                    // pinned works go in front of the regular list
                    moviedatas.addAll(0, topMovies);
                    adapter.setData(moviedatas);

                    // paging only once a full page has arrived
                    if (moviedatas.size() >= 20) {
                        // The size is checked after the merge, so 15 regular plus 5 pinned works
                        // reaches 20 and opens load-more.
                        adapter.openLoadMore(moviedatas.size());
                        adapter.setOnLoadMoreListener(this);
                    }

                    // The header is added before the adapter is attached to the RecyclerView.
                    adapter.addHeaderView(headerView);

                    mRvMyGraphMovie.setAdapter(adapter);
                } else {
                    // A short page ends paging but is still appended; with 7 items, loadComplete
                    // runs and then addData adds all 7.
                    if (moviedatas.size() < 20) {
                        adapter.loadComplete();
                    }
                    adapter.addData(moviedatas);
                }

            } catch (UnsupportedEncodingException e) {
                // Decoding and parsing failures go to the request's onError as 602 and 601, along
                // with the original tag.
                dataPresenter.onError(602, tag);
            } catch (JSONException e) {
                dataPresenter.onError(601, tag);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Needs at least one loaded item, which holds because load-more opens only after 20
        // arrive; all other request parameters stay as requestData set them.
        onlineTimeCursor = adapter.getData().get(adapter.getData().size() - 1).onlinetime;
        dataPresenter.setBasetime(onlineTimeCursor);
        dataPresenter.start(276);
    }

    @Override
    public void showError(int errorCode, int requestCode) {
        // Code 605 shows the empty state with a click that does nothing. Any other code offers a
        // retry: a failed load-more again with the cursor onLoadMore set, anything else as the
        // first-page request.
        final int failedTag = requestCode;
        switch (errorCode) {
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataPresenter.start(failedTag == 276 ? 276 : 256);
                    }
                });
                break;
        }
    }
}

/*
 * Shows one author's type "2" works in a RecyclerView below a header with totals and a link to the
 * full article list. newInstance packs the user id and three counts into arguments;
 * initViewsAndEvents reads them and builds the adapter and header. The first load only starts in
 * onFirstUserVisible. A response with code 256 installs the header, layout manager and adapter,
 * while code 276 appends a page. Paging uses only the base time, taken from the last item's
 * onlinetime; offset and sortType keep their initial values.
 */
package com.obrefen.moviepic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.GrapherWorksRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MyArticleActivity;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWeiMovieFragment extends BaseFragment implements ViewImpl, RecyclerAdapter.OnLoadMoreListener {
    @Bind(R.id.recyclerview)
    RecyclerView mRvMyGraphMovie;
    @Bind(R.id.iv_noresult)
    ImageView mNoResult;
    private String userId;
    private RecyclerAdapter<WMovieInfo> adapter = null;
    private GrapherWorksRequest request = null;
    private View headerView = null;
    private String lastOnlineTime = "0";
    /**
     * Sent as the request limit and also parsed to compare page sizes. A full page of 20 suggests
     * more items exist.
     */
    private String pageSize = "20";
    private String offset = "0";
    private String sortType = "0";
    private String totalCount;
    private String seeCount;
    private String likeCount;
    private TextView countView;
    private TextView seeCountView;
    private TextView likeCountView;
    private ImageView typeIcon;
    private TextView typeTitleView;
    private TextView moreView;
    /**
     * Sent as the request's type filter.
     */
    private String type = "2";


    @Override
    protected View getLoadingTargetView() {
        return mRvMyGraphMovie;
    }

    /**
     * The argument keys here must match those read back in initViewsAndEvents.
     */
    public static MyWeiMovieFragment newInstance(String userId, String count, String seeCount, String likeCount) {
        Bundle args = new Bundle();
        args.putString("userid", userId);
        args.putString("num", count);
        args.putString("seecount", seeCount);
        args.putString("likecount", likeCount);
        MyWeiMovieFragment fragment = new MyWeiMovieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViewsAndEvents() {
        userId = getArguments().getString("userid");
        totalCount = getArguments().getString("num");
        seeCount = getArguments().getString("seecount");
        likeCount = getArguments().getString("likecount");

        // The adapter starts with an empty list and only gets data in CommonDataComing.
        adapter = new RecyclerAdapter<WMovieInfo>(R.layout.item_myallweimovie, new ArrayList<WMovieInfo>()) {
            @Override
            protected void convert(ViewHolder2 helper, WMovieInfo item) {
                SimpleDraweeView headImg = (SimpleDraweeView) helper.getView(R.id.iv_pic);
                UiUtils.loadImageWithPlaceholder(context, headImg, item.pic, R.mipmap.default_wei, false, false);
                helper.setText(R.id.tv_type, item.title);
                helper.setText(R.id.tv_title, item.intro);
            }
        };
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent i = new Intent(mContext, WeiDetailActivity.class);
                i.putExtra("weiid", adapter.getItem(position).id);
                startActivity(i);
            }
        });

        initHeader();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_weistate;
    }

    @Override
    protected void onFirstUserVisible() {
        initRequest();
    }

    private void initHeader() {
        // The header is inflated only once. Later calls reuse the same view and only look up and
        // refill its children.
        if (headerView == null) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.header_state_weimovie, null);
        }
        typeIcon = (ImageView) headerView.findViewById(R.id.iv_type);
        moreView = (TextView) headerView.findViewById(R.id.tv_moreopear);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyArticleActivity.class);
                intent.putExtra("userid", userId);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);

            }
        });
        typeTitleView = (TextView) headerView.findViewById(R.id.tv_type);
        typeIcon.setImageResource(R.mipmap.usercenter_icon_blog_normal);
        typeTitleView.setText("我的文章");
        countView = (TextView) headerView.findViewById(R.id.tv_count);
        seeCountView = (TextView) headerView.findViewById(R.id.tv_seecount);
        likeCountView = (TextView) headerView.findViewById(R.id.tv_likecount);
        // The counts are shown as the strings they were passed as, e.g. totalCount "12" gives
        // "共(12)部,".
        countView.setText("共(" + totalCount + ")部,");
        seeCountView.setText(seeCount + "次观看,");
        likeCountView.setText(likeCount + "个赞");
    }

    private void initRequest() {
        // An existing request is reused, and only its parameters are refreshed before starting.
        if (request == null) {
            request = new GrapherWorksRequest(mContext, this, true);
        }
        request.setAuthorId(userId);
        request.setBasetime(lastOnlineTime);
        request.setLimit(pageSize);
        request.setSkip(offset);
        request.setType(type);
        request.setSort(sortType);
        // Code 256 tells the response handler to set up the list instead of appending.
        request.start(256);
    }

    @Override
    public void CommonDataComing(int requestCode, Object data) {
        // Drops responses that arrive after the fragment is destroyed; a status other than 1 is
        // also ignored.
        if (isDestory) {
            return;
        }

        ResponeInfo info = (ResponeInfo) data;

        if (info.getStatus() == 1) {
            try {
                String json = URLDecoder.decode(info.getContent(), "utf-8");
                JSONArray jsonArray = new JSONObject(json).getJSONArray("list");
                ArrayList<WMovieInfo> wMovieInfos = ApiUtils.parseWMovieInfos(jsonArray);
                // First page: the placeholder shows only for an empty result. Load-more is enabled
                // only for a full page, e.g. 20 of 20; a page of 15 leaves it off. The list is not
                // attached until this first success.
                if (requestCode == 256) {
                    if (wMovieInfos.size() == 0) {
                        mNoResult.setVisibility(View.VISIBLE);
                    } else {
                        mNoResult.setVisibility(View.GONE);
                    }
                    adapter.setData(wMovieInfos);
                    if (wMovieInfos.size() == Integer.parseInt(pageSize)) {
                        adapter.setPreLoadNumber(wMovieInfos.size());
                        adapter.setOnLoadMoreListener(MyWeiMovieFragment.this);
                    }
                    adapter.addHeaderView(headerView);
                    mRvMyGraphMovie.setLayoutManager(new LinearLayoutManager(mContext));
                    mRvMyGraphMovie.setAdapter(adapter);
                } else {
                    // A page shorter than pageSize means the end was reached, e.g. 7 of 20 calls
                    // loadMoreEnd. Those 7 items are still appended.
                    if (wMovieInfos.size() < Integer.parseInt(pageSize)) {
                        adapter.loadMoreEnd();
                    }
                    adapter.addData(wMovieInfos);
                }
            } catch (UnsupportedEncodingException e) {
                request.onError(602, requestCode);
            } catch (JSONException e) {
                request.onError(601, requestCode);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // This listener is registered only after a full first page, so the data list has items
        // here. The oldest item's onlinetime becomes the base for the next page.
        lastOnlineTime = adapter.getData().get(adapter.getData().size() - 1).onlinetime;
        request.setBasetime(lastOnlineTime);
        // Code 276 makes the response handler append instead of rebuilding the list.
        request.start(276);
    }

    @Override
    public void showError(int errorCode, final int requestCode) {
        // Code 605 shows an empty state whose click does nothing; every other code shows an error
        // state with a retry.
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
                        // Retry reuses a failed load-more's code, so its page is appended; any
                        // other failure loads the first page again.
                        request.start(requestCode == 276 ? 276 : 256);
                    }
                });
                break;
        }
    }

}

/*
 * Shows works fetched for the id in the fragment's arguments, in one of two layouts chosen by the
 * list_style field of each response. Style "1" is a two-column grid of movie cells, and style "2"
 * is a vertical list whose rows show either a wei or a paper item. initViewsAndEvents starts
 * request 256 and builds both adapters, but the layout manager, adapter and decoration are
 * attached only when CommonDataComing handles 256. After that, 276 appends a page and 266 replaces
 * the rows. listStyle is rewritten by every parsed response and drives item clicks, onLoadMore and
 * showError. reloadData restarts from the top with a new sort id.
 */
package com.obrefen.moviepic.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.StudioWorkListRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.DividerItemDecoration;
import com.obrefen.moviepic.ui.adapter.GridSpacingItemDecoration;
import com.obrefen.moviepic.ui.adapter.base.RecyclerAdapter;
import com.obrefen.moviepic.ui.adapter.base.ViewHolder2;
import com.obrefen.moviepic.ui.adapter.animator.AnimationAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudioWorkListFragment extends BaseFragment implements ViewImpl,RecyclerAdapter.OnLoadMoreListener {


    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;


    private String studioId;
    /**
     * Built once and reused for every request; paging and reloadData only change its skip,
     * basetime and sort id before restarting it.
     */
    private StudioWorkListRequest loader;
    /**
     * Holds "1" or "2" from the latest parsed response; clicks, paging and error handling all
     * branch on it.
     */
    String listStyle;

    /**
     * Both adapters exist from the start, but only the one matching list_style is attached to the
     * RecyclerView.
     */
    RecyclerAdapter<MovieInfo> movieAdapter;
    RecyclerAdapter<HomeMovieItem> homeItemAdapter;

    private String headerType,channelType;

    @Override
    protected View getLoadingTargetView() {
        return recyclerview;
    }

    @Override
    protected void initViewsAndEvents() {

        // Arguments must be set; header_type defaults to "1" and chn_type to "0".
        studioId = getArguments().getString("id");
        headerType=getArguments().getString("header_type","1");
        channelType=getArguments().getString("chn_type","0");

        // 256: first page, 266: reload, 276: next page
        loader = new StudioWorkListRequest(mContext, this,true,headerType,studioId,channelType);
        loader.start(256);


        movieAdapter=new RecyclerAdapter<MovieInfo>(R.layout.cell_pianchangmovie_item,new ArrayList<MovieInfo>()) {

            @Override
            protected void convert(ViewHolder2 holder, MovieInfo item) {
                // A top value of "1" shows the pin icon; both branches set visibility because row
                // views are reused.
                if(item.top.equals("1")){
                    holder.getView(R.id.iv_istop).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.iv_istop).setVisibility(View.GONE);
                }
                // 级别
                ImageView img=(ImageView) holder.getView(R.id.movie_tag);
                String jian = item.jian;
                // jian "0" hides the rank icon and "1" to "3" pick its image; any other value
                // leaves the icon as the reused row had it.
                if (jian.equals("0")) {
                    img.setVisibility(View.GONE);
                } else if (jian.equals("1")) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.mipmap.hcmv_rank_1);
                } else if (jian.equals("2")) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.mipmap.hcmv_rank_2);
                } else if (jian.equals("3")) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.mipmap.hcmv_rank_3);
                }
                SimpleDraweeView sdiv_icon=(SimpleDraweeView) holder.getView(R.id.movie_pic);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sdiv_icon
                        .getLayoutParams();
                // The picture spans half the screen at a 640:460 ratio, computed in integer steps:
                // a 1080-pixel screen gives width 540 and height 540*460/640 = 388, and the image
                // is decoded at half that size, 270 by 194.
                lp.height = mScreenWidth / 2 * 460 / 640;
                lp.width = mScreenWidth / 2;
                sdiv_icon.setLayoutParams(lp);
                UiUtils.loadFadeImage(sdiv_icon,item.bpic,R.mipmap.bpic,lp.width/2, lp.height/2);

                holder.setText(R.id.movie_name,item.name);
                holder.setText(R.id.movie_type,item.tagstr);
                holder.setText(R.id.movie_score,"评分  "+item.gmscore);

                // The first listed user is shown as the maker. An empty or missing list empties the
                // field.
                if(item.users!=null&&item.users.size() > 0){
                    holder.setText(R.id.movie_maker,item.users.get(0).name);
                } else {
                    holder.setText(R.id.movie_maker,"");
                }

                // readdata must be non-null for every item.
                holder.setText(R.id.movie_played,item.readdata.played);
                holder.setText(R.id.movie_ding,item.readdata.ding);

            }

        };


        homeItemAdapter=new RecyclerAdapter<HomeMovieItem>
                (R.layout.cell_pianchang_new,new ArrayList<HomeMovieItem>()) {

            @Override
            protected void convert(ViewHolder2 holder, HomeMovieItem item) {

                SimpleDraweeView picView=(SimpleDraweeView) holder.getView(R.id.iv_pic);


                TextView tvTitle=(TextView) holder.getView(R.id.tv_title);
                TextView tvSubtitle=(TextView) holder.getView(R.id.tv_subtitle);
                TextView tvInfo=(TextView) holder.getView(R.id.tv_info);
                ImageView ivTag=(ImageView) holder.getView(R.id.iv_tag);


                SimpleDraweeView ivgraph=(SimpleDraweeView) holder.getView(R.id.iv_graph);

                // showtype "1" fills the row from item.wei; every other value uses item.paper and
                // shows the tag icon.
                if(item.showtype.equals("1")) {
                    UiUtils.loadFadeImage(picView,item.wei.pic , R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
                    ivTag.setVisibility(View.GONE);

                    tvTitle.setText(item.wei.title);
                    tvSubtitle.setText(item.wei.intro);

                    // A wei row lists its channel, followed by " / " and the user name when a user
                    // is attached.
                    if(item.wei.user!=null){
                        tvInfo.setText(item.wei.channel+" / "+item.wei.user.name);
                    }else{
                        tvInfo.setText(item.wei.channel);
                    }


                }else {
                    UiUtils.loadFadeImage(picView, item.paper.bpic, R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
                    ivTag.setVisibility(View.VISIBLE);
                    tvTitle.setText(item.paper.name);
                    tvSubtitle.setText(item.paper.subtitle);


                    // Only the first listed user is named; an empty or null list leaves just the
                    // channel.
                    if(item.paper.users!=null&&item.paper.users.size()>0){
                        tvInfo.setText(item.paper.channel+" / "+item.paper.users.get(0).name);
                    }else{
                        tvInfo.setText(item.paper.channel);
                    }

                }
            }
        };


        // One touch listener serves both adapters; listStyle decides which adapter the position
        // indexes.
        recyclerview.addOnItemTouchListener(new AnimationAdapter() {
            @Override
            public void animateItem(RecyclerAdapter adapter, View view, int position) {
                if(listStyle.equals("1")){
                    AppUtils.openMovieDetail(mContext,movieAdapter.getItem(position));
                }else{
                    HomeMovieItem item = homeItemAdapter.getItem(position);

                    // Only showtype "1" and "2" open a detail page; other values do nothing on
                    // click.
                    if(item.showtype.equals("1")) {

                        WMovieInfo wmi = item.wei;

                        AppUtils.openWeiDetail(mContext,wmi);

                    }else if(item.showtype.equals("2")) {

                        // Paper items are wrapped in a NewItem of type "new" before the detail
                        // page is opened.
                        NewItem ne = new NewItem();
                        ne.type = "new";
                        ne.vNew = item.paper;

                        AppUtils.openPaperDetail(mContext,ne);
                    }


                }
            }
        });

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_list;

    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    public void CommonDataComing(int nRequestType, Object data) {
        // Drops responses that arrive after the fragment is marked destroyed.
        if(isDestory)
            return;

        // The first response also sets up the view: the layout manager, adapter and spacing
        // decoration all depend on its list_style, so nothing is shown before it is handled.
        if(nRequestType==256) {


            try {
                // Each response is a JSON object whose list_title, list_style and list keys must
                // all be present.
                JSONObject jsonObj=new JSONObject(data.toString());
                // The title value is discarded, but getString throws when list_title is missing,
                // which skips the whole response through the catch below.
                jsonObj.getString("list_title");
                listStyle=jsonObj.getString("list_style");
                JSONArray array=jsonObj.getJSONArray("list");

                if(listStyle.equals("1")){

                    recyclerview.setLayoutManager(new GridLayoutManager(mContext,2));
                    recyclerview.setAdapter(movieAdapter);
                    recyclerview.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(8)));


                    ArrayList<MovieInfo> list  = JsonUtils.getInstance().parseListFromArray(array.toString(),MovieInfo.class);


                    movieAdapter.setNewData(list);

                    // Paging opens only when exactly 20 rows came back; 13 rows means there is
                    // nothing more to fetch.
                    if(list.size()==20){
                        movieAdapter.openLoadMore(list.size());
                        movieAdapter.setOnLoadMoreListener(this);
                    }

                }else if(listStyle.equals("2")){

                    recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerview.setAdapter(homeItemAdapter);
                    recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), 1,
                            DisplayUtils.dpToPx(8), getResources().getColor(R.color.transparent)));

                    ArrayList<HomeMovieItem> list = ApiUtils.parseHomeItems(array);

                    homeItemAdapter.setNewData(list);

                    if(list.size()==20){
                        homeItemAdapter.openLoadMore(list.size());
                        homeItemAdapter.setOnLoadMoreListener(this);
                    }

                }


            } catch (JSONException e) {
                // A JSON error is only printed; the adapters keep whatever they held before.
                e.printStackTrace();
            }





        }
        else if(nRequestType==276){

            try {
                JSONObject jsonObj=new JSONObject(data.toString());
                jsonObj.getString("list_title");
                // list_style is re-read here too, so listStyle follows the latest page.
                listStyle=jsonObj.getString("list_style");
                JSONArray array=jsonObj.getJSONArray("list");

                if(listStyle.equals("1")){

                    ArrayList<MovieInfo> list = JsonUtils.getInstance().parseListFromArray(array.toString(),MovieInfo.class);

                    // A page shorter than 20 ends paging before its rows are appended; for
                    // example, 40 rows shown plus 7 returned stops at 47.
                    if(list.size()<20){
                        movieAdapter.loadMoreEnd();
                    }

                    movieAdapter.addData(list);

                }else if(listStyle.equals("2")){

                    ArrayList<HomeMovieItem> list = ApiUtils.parseHomeItems(array);

                    if(list.size()<20){
                        homeItemAdapter.loadMoreEnd();
                    }
                    homeItemAdapter.addData(list);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if(nRequestType==266){

            // A 266 response replaces the rows in the adapter matching list_style; the layout
            // manager and attached adapter set by the 256 response stay as they are.
            try {
                JSONObject jsonObj=new JSONObject(data.toString());
                jsonObj.getString("list_title");
                listStyle=jsonObj.getString("list_style");
                JSONArray array=jsonObj.getJSONArray("list");

                if(listStyle.equals("1")){

                    ArrayList<MovieInfo> list = JsonUtils.getInstance().parseListFromArray(array.toString(),MovieInfo.class);


                    movieAdapter.setNewData(list);

                    // As on the first load, exactly 20 rows reopen paging.
                    if(list.size()==20){
                        movieAdapter.openLoadMore(list.size());
                        movieAdapter.setOnLoadMoreListener(this);
                    }

                }else if(listStyle.equals("2")){

                    ArrayList<HomeMovieItem> list = ApiUtils.parseHomeItems(array);

                    homeItemAdapter.setNewData(list);

                    if(list.size()==20){
                        homeItemAdapter.openLoadMore(list.size());
                        homeItemAdapter.setOnLoadMoreListener(this);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public void onLoadMore() {

        if(listStyle.equals("1")){
            // Style "1" sends the row count as skip and the last row's onlinetime as basetime:
            // with 40 rows, skip is "40" and basetime comes from row 39.
            loader.setSkip(String.valueOf(movieAdapter.getData().size()));
            loader.setBasetime(movieAdapter.getItem(movieAdapter.getData().size() - 1).onlinetime);
        }else if(listStyle.equals("2")){
            // Style "2" sends only skip; basetime keeps whatever value was last set.
            loader.setSkip(String.valueOf(homeItemAdapter.getData().size()));
        }
        loader.start(276);
    }


    /**
     * Restarts from the top for a new sort id: skip and basetime go back to "0", and the result
     * arrives as 266, replacing the rows.
     */
    public void reloadData(String chnId) {

        loader.setSortId(chnId);
        loader.setSkip(String.valueOf(0));
        loader.setBasetime(String.valueOf(0));
        loader.start(266);

    }

    @Override
    public void showError(int errorCode, int requestCode) {

        // A failed next page marks load-more as failed. A failed first load shows the error view,
        // retried as 256 only while the network is available. A failed reload shows a toast and
        // keeps the rows.
        if(requestCode==276){
            // The failing page belongs to the adapter matching listStyle, so only that adapter's
            // footer is flagged.
            if(listStyle.equals("1")){
                movieAdapter.loadMoreFail();
            }else if(listStyle.equals("2")){
                homeItemAdapter.loadMoreFail();
            }
        }else if(requestCode==256){
            toggleShowError(true, "", 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkTools.isNetworkAvailable(mContext)) {
                        loader.start(256);
                    } else {
                        AppUtils.showMessage(mContext,"您已不在服务区,请检查网络");
                    }
                }
            });
        }else if (requestCode==266){
            AppUtils.showMessage(mContext,"数据获取失败");
        }
    }
}

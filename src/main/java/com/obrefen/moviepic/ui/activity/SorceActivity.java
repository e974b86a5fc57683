/*
 * Shows the scored comments for one movie in a pull-to-refresh list, with nested reply floors
 * under each comment. The movie comes from the launching bundle. initViewsAndEvents builds the
 * adapter and the header toggle, then starts a ScoreListRequest that takes this activity as its
 * ViewImpl; results come back through CommonDataComing and showError. Comments build up in the
 * comments list, and the add_time of the last one becomes the base time for the next page. Pulling
 * down or switching the header toggle resets the base time to "0", clears the list and reloads.
 * Each row draws its floors through addFloors, which nests them and folds long threads.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.V3Comment;
import com.obrefen.bean.V3Floor;
import com.obrefen.bean.V3VolInfo;
import com.obrefen.request.ScoreListRequest;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SorceActivity extends BaseActivity implements View.OnClickListener,ViewImpl{

    @Bind(R.id.iv_back)
    ImageView iv_back;

    @Bind(R.id.pull_refresh_grid)
    PullToRefreshListView mPullRefreshListView;
    private ListView listView =null;

    /**
     * Backing list shared with commentAdapter. It is cleared on each reload and appended to page
     * by page, and every change is followed by notifyDataSetChanged.
     */
    private ArrayList<V3Comment> comments=new ArrayList<>();
    private CommonAdapter<V3Comment>commentAdapter;

    /**
     * Set in initViewsAndEvents and reused by addFloors to inflate floor rows.
     */
    private LayoutInflater inflater=null;
    /**
     * Holds the movie id, comment type and base time that drive each page request; it is created
     * after the listeners that use it are registered.
     */
    private ScoreListRequest commentPresenter=null;
    private ToggleButton typeToggle;

    private MovieInfo movieInfo;

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing movie shows a message and finishes the activity.
        movieInfo=extras.getParcelable("mi");
        if(movieInfo==null){
            AppUtils.showMessage(mContext,"参数传递错误，请下载最新版本");
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sorce;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_back.setOnClickListener(this);

        inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pulling down restarts from base time "0" with an empty list, so the new first
                // page replaces the old rows.
                commentPresenter.setBasetime("0");
                comments.clear();
                commentAdapter.notifyDataSetChanged();
                commentPresenter.start(0x10A);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pulling up keeps the base time taken from the last loaded comment, so the
                // request continues after it.
                commentPresenter.start(0x114);
            }
        });
        listView=mPullRefreshListView.getRefreshableView();
        // The header carries the type toggle and is added to the list before setAdapter is called.
        View headerView=inflater.inflate(R.layout.sorce_header,null);
        typeToggle = (ToggleButton) headerView.findViewById(R.id.tb_type);
        listView.addHeaderView(headerView);
        commentAdapter = new CommonAdapter<V3Comment>(mContext, comments, R.layout.cell_sorce_item) {
            @Override
            public void convert(ViewHolder helper, final V3Comment item, int position) {
                bindComment(helper, item, position);
            }

            public void bindComment(ViewHolder holder, final V3Comment item,final int position) {

                // 头像
                final SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.user_img);
                UiUtils.loadBorderedImage(mContext, avatar, item.user.avatar, R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2.0f);

                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openUserCenter(mContext,item.user.id);

                    }
                });

                // 性别
                ImageView sex = (ImageView) holder.getView(R.id.iv_sex);
                // "1" and "2" pick the two icons; any other value hides the icon, so a recycled
                // row does not keep the icon of an earlier comment.
                if (item.user.sex.equals("1")) {
                    sex.setImageResource(R.mipmap.sex_boy);
                    sex.setVisibility(View.VISIBLE);
                } else if (item.user.sex.equals("2")) {
                    sex.setImageResource(R.mipmap.sex_gril);
                    sex.setVisibility(View.VISIBLE);
                } else {
                    sex.setVisibility(View.GONE);
                }

                // 用户名
                holder.setText(R.id.tv_username, item.user.name);
                //评论时间
                holder.setText(R.id.tv_pubtime, item.show_time);
                // 评论
                TextView commentView = (TextView) holder.getView(R.id.tv_comment);
                // Empty comments hide the text view; other comments are rendered as HTML.
                if (TextUtils.isEmpty(item.comment)) {
                    commentView.setVisibility(View.GONE);
                } else {
                    commentView.setVisibility(View.VISIBLE);
                    commentView.setText(Html.fromHtml(item.comment));
                }
                //评论星级
                RatingBar rb_star=(RatingBar)holder.getView(R.id.rb_star);
                TextView tv_cSorce=(TextView)holder.getView(R.id.tv_csorce);
                // A non-zero score is halved for the star bar while the text shows it as given:
                // "7" gives 3.5 stars. An unparsable value hides both views.
                if(!item.usersorce.equals("0")){
                    try{
                        rb_star.setVisibility(View.VISIBLE);
                        rb_star.setRating(Float.parseFloat(item.usersorce)/2.0f);
                        tv_cSorce.setVisibility(View.VISIBLE);
                        tv_cSorce.setText(item.usersorce);
                    } catch (NumberFormatException e) {
                        rb_star.setVisibility(View.GONE);
                        tv_cSorce.setVisibility(View.GONE);
                    }
                }else{
                    rb_star.setVisibility(View.GONE);
                    tv_cSorce.setVisibility(View.GONE);
                }


                LinearLayout llFloor=(LinearLayout)holder.getView(R.id.lly_floor);
                // Rows are recycled, so the floor container is emptied on every path and rebuilt
                // only when the comment has at least one floor.
                if(item.fArray!=null){
                    if(item.fArray.size()>0){

                        llFloor.removeAllViews();
                        addFloors(item,0,llFloor);
                    }else{
                        llFloor.removeAllViews();
                    }
                }else{
                    llFloor.removeAllViews();
                }


            }


        };
        listView.setAdapter(commentAdapter);

        typeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked asks for type "1" and unchecked for type "0"; either way the list
                // restarts from base time "0" with tag 0x10A.
                if(isChecked){
                    commentPresenter.setType("1");
                }else{
                    commentPresenter.setType("0");
                }
                commentPresenter.setBasetime("0");
                comments.clear();
                commentAdapter.notifyDataSetChanged();
                commentPresenter.start(0x10A);
            }
        });

        commentPresenter=new ScoreListRequest(mContext,this,true);
        commentPresenter.setMovieId(movieInfo.id);

        // The first page is loaded with tag 0x10A, the same tag used by pull-down and the toggle.
        commentPresenter.start(0x10A);


    }

    /**
     * Renders one comment's floors as nested boxes, each new floor placed inside the lly_floor
     * container of the one before. Layers 0 to 4 nest one floor per call. From layer 5, if fewer
     * than three floors remain, they all go into the current box from last to first. Otherwise an
     * unfolded comment shows the last floor, a fold bar and the floor at this layer, and a folded
     * comment shows every remaining floor from last to first. Example: with 9 floors unfolded,
     * floors 0 to 4 are nested, then floor 8, the fold bar and floor 5 follow.
     */
    public void addFloors(final V3Comment item,int layer,LinearLayout layout){

        if(layer<item.fArray.size()){

            if(layer<5) {

                V3Floor floor = item.fArray.get(layer);
                View floorChild = inflater.inflate(R.layout.cell_comment_floor_item, null, false);

                ((TextView) floorChild.findViewById(R.id.floor_username)).setText(floor.funame);
                ((TextView) floorChild.findViewById(R.id.floor_num)).setText(floor.fnum + "楼");
                ((TextView) floorChild.findViewById(R.id.floor_comment)).setText(floor.fusay + "");

                layout.addView(floorChild);

                addFloors(item, layer + 1, (LinearLayout) floorChild.findViewById(R.id.lly_floor));
            }else{
                // Example: with 7 floors, 7 - 5 = 2, so floors 6 and 5 are added without a fold
                // bar.
                if(item.fArray.size()-layer<3){

                    for(int i=item.fArray.size()-1;i>=layer;i--){
                        V3Floor floor2 = item.fArray.get(i);
                        View floorChild2 = inflater.inflate(R.layout.cell_comment_floor_item, null, false);

                        ((TextView) floorChild2.findViewById(R.id.floor_username)).setText(floor2.funame);
                        ((TextView) floorChild2.findViewById(R.id.floor_num)).setText(floor2.fnum + "楼");
                        ((TextView) floorChild2.findViewById(R.id.floor_comment)).setText(floor2.fusay + "");

                        layout.addView(floorChild2);

                    }
                }else{

                    if(!item.isFold){
                        V3Floor floorMax = item.fArray.get(item.fArray.size()-1);
                        View floorMaxChild = inflater.inflate(R.layout.cell_comment_floor_item, null, false);

                        ((TextView) floorMaxChild.findViewById(R.id.floor_username)).setText(floorMax.funame);
                        ((TextView) floorMaxChild.findViewById(R.id.floor_num)).setText(floorMax.fnum + "楼");
                        ((TextView) floorMaxChild.findViewById(R.id.floor_comment)).setText(floorMax.fusay + "");

                        layout.addView(floorMaxChild);

                        View foldView=inflater.inflate(R.layout.movie_v3comment_cell_flod,null,false);
                        View flodLayout=foldView.findViewById(R.id.lly_fold);

                        flodLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Marks the comment folded and redraws the list; the next bind
                                // takes the folded branch and shows every remaining floor.
                                item.isFold=true;
                                commentAdapter.notifyDataSetChanged();


                            }
                        });

                        layout.addView(foldView);

                        V3Floor floor = item.fArray.get(layer);
                        View floorChild = inflater.inflate(R.layout.cell_comment_floor_item, null, false);

                        ((TextView) floorChild.findViewById(R.id.floor_username)).setText(floor.funame);
                        ((TextView) floorChild.findViewById(R.id.floor_num)).setText(floor.fnum + "楼");
                        ((TextView) floorChild.findViewById(R.id.floor_comment)).setText(floor.fusay + "");

                        layout.addView(floorChild);
                    }else{

                        for(int i=item.fArray.size()-1;i>=layer;i--){
                            V3Floor floor2 = item.fArray.get(i);
                            View floorChild2 = inflater.inflate(R.layout.cell_comment_floor_item, null, false);

                            ((TextView) floorChild2.findViewById(R.id.floor_username)).setText(floor2.funame);
                            ((TextView) floorChild2.findViewById(R.id.floor_num)).setText(floor2.fnum + "楼");
                            ((TextView) floorChild2.findViewById(R.id.floor_comment)).setText(floor2.fusay + "");

                            layout.addView(floorChild2);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void CommonDataComing(int tag, Object resp) {

        // Results that arrive after the activity is destroyed are dropped.
        if (isDestory) {
            return;
        }

        try {
            JSONObject jsonObject = (JSONObject) resp;
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            // An empty page only shows a hint, which differs by whether anything is already
            // loaded, and leaves the base time unchanged; the finally block still ends the
            // refresh.
            if (jsonArray.length() == 0) {
                if(comments.size()==0){
                    AppUtils.showMessage(mContext,"亲...暂时还没有数据哦");
                }else{
                    AppUtils.showMessage(mContext,"亲...没有了哦");
                }
                commentAdapter.notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                V3Comment comment = new V3Comment();
                JSONObject obj = jsonArray.getJSONObject(i);
                comment.id = obj.getString("id");
                comment.page_index = obj.getString("pageindex");
                comment.comment = obj.getString("content");
                comment.oo = obj.getString("oo");
                comment.xx = obj.getString("xx");
                comment.alert = obj.getString("alert");
                comment.add_time = obj.getString("addtime");
                comment.show_time = obj.getString("showtime");
                // userscore is optional and falls back to "0", which bindComment treats as no
                // score.
                comment.usersorce=obj.optString("userscore", "0");

                V3VolInfo vol = new V3VolInfo();
                // vol is optional; without it the comment gets an empty V3VolInfo instead of a
                // parsed one.
                if (obj.has("vol")) {
                    JSONObject volObj = obj.getJSONObject("vol");
                    vol.id = volObj.getString("id");
                    vol.movieid = volObj.getString("movie_id");
                    vol.name = volObj.getString("name");
                    vol.intro = volObj.getString("intro");
                }
                comment.vol=vol;

                JSONObject userObj = obj.getJSONObject("user");
                GraphMaker user = new GraphMaker();
                user.id = userObj.getString("id");
                user.name = userObj.getString("name");
                user.avatar = userObj.getString("avatar");
                user.sex = userObj.getString("sex");
                user.works = userObj.getString("works");
                user.belike = userObj.getString("belike");
                comment.user = user;

                // fArray is only assigned when floors is present and has entries.
                if (obj.has("floors")) {
                    JSONArray floorArray = obj.getJSONArray("floors");
                    if (floorArray.length() > 0) {
                        ArrayList<V3Floor> floors = new ArrayList<V3Floor>();
                        for (int j = 0; j < floorArray.length(); j++) {
                            V3Floor floor = new V3Floor();
                            JSONObject floorObj = floorArray.getJSONObject(j);
                            floor.fid = floorObj.getString("floor_id");
                            floor.fuid = floorObj.getString("floor_userid");
                            floor.fnum = floorObj.getInt("floor_num");
                            floor.funame = floorObj.getString("floor_user_name");
                            floor.fusay = floorObj.getString("floor_user_say");
                            floors.add(floor);
                        }
                        comment.fArray = floors;
                    }
                }
                // A parse error partway through leaves the comments already added in the list.
                comments.add(comment);
            }

            if (comments.size() > 0) {
                // The add_time of the last comment becomes the base time for the next pull-up
                // request.
                commentPresenter.setBasetime(comments.get(comments.size()-1).add_time);
            } else {
                commentPresenter.onError(0x25d,tag);
            }
            commentAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            commentPresenter.onError(0x259,tag);
        }finally{
            // Runs on every path, including the early return for an empty page, so the refresh
            // indicator always stops.
            if(mPullRefreshListView!=null){
                mPullRefreshListView.onRefreshComplete();
            }

        }


    }

    @Override
    public void showError(int errno, final int tag) {
        if(mPullRefreshListView!=null){
            mPullRefreshListView.onRefreshComplete();
        }

        switch (errno){
            case 0x25d:

                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                break;
            default:
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkTools.isNetworkAvailable(mContext)) {
                            commentPresenter.executeWithFlag(0x10A, true);
                        } else {
                            AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
                            return;
                        }
                    }
                });

                break;
        }
    }

}

/*
 * Shows a pull-to-refresh list of recommended movies loaded through a GuessLikeRequest, and opens
 * a movie's detail screen when a row is tapped. initViewsAndEvents wires the list, adapter and
 * listeners and then starts the first load. Data handed to CommonDataComing replaces the shared
 * movies list and refreshes the adapter. Failures reach showError, which stops the refresh
 * indicator and shows either an empty-result view or a retry view. The header title comes from the
 * "t" bundle extra.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.MovieInfo;
import com.obrefen.request.GuessLikeRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The guess like activity
 *
 */
public class GuessLikeActivity extends BaseActivity implements View.OnClickListener, ViewImpl{

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    private CommonAdapter<MovieInfo> adapter=null;
    /**
     * Backing list shared with the adapter. CommonDataComing only clears and refills it in place,
     * so the adapter's reference stays valid.
     */
    private ArrayList<MovieInfo> movies=new ArrayList<MovieInfo>();
    private ListView listView;
    private GuessLikeRequest loader=null;

    /**
     * Default header text; getBundleExtras replaces it with the "t" extra.
     */
    private String title="私人推荐";
    /**
     * Posts the delayed pull-up completion on the thread that created the activity.
     */
    private Handler handler=new Handler();

    @Override
    protected View getLoadingTargetView() {
        return mPullRefreshListView;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        title=bundle.getString("t");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guesslike;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_back.setOnClickListener(this);
        tv_title.setText(title);
        loader=new GuessLikeRequest(mContext, this, true);
        mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down reloads with the same request code as the first load. The
                        // spinner is stopped later by CommonDataComing or showError, not here.
                        loader.start(266);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        //Pull-up only ends the refresh after a short delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The null check lets the delayed task run safely if the bound
                                // field has been cleared during the one-second wait.
                                if(mPullRefreshListView!=null){
                                    mPullRefreshListView
                                            .onRefreshComplete();
                                }
                            }
                        }, 1000);
                    }
                });
        // Adapter and click listener go on the inner ListView hosted by the pull-to-refresh
        // wrapper, not on the wrapper itself.
        listView = mPullRefreshListView.getRefreshableView();
        adapter = new CommonAdapter<MovieInfo>(mContext,movies,R.layout.cell_movietype) {
            @Override
            public void convert(ViewHolder holder, MovieInfo movieInfo, int position) {
                bindMovie(holder,movieInfo,position);
            }

            /**
             * bind data to view
             * @param holder
             * @param item
             * @param position
             */
            public void bindMovie(ViewHolder holder,MovieInfo item,int position){
                TextView tv=(TextView)holder.getView(R.id.movie_name);
                tv.setText(item.name);
                tv=(TextView)holder.getView(R.id.movie_subtitle);
                tv.setText(item.subtitle);
                ((TextView) holder.getView(R.id.movie_type)).setText(item.tagstr);
                tv=(TextView)holder.getView(R.id.movie_grapher);
                // With no users, the grapher text is cleared.
                if (item.users!=null && item.users.size()>0){
                    tv.setText(item.users.get(0).name);
                }else{
                    tv.setText("");
                }
                tv=(TextView)holder.getView(R.id.movie_played);
                tv.setText(item.readdata.played);
                ((TextView)holder.getView(R.id.movie_ding)).setText(item.readdata.ding);
                ImageView tag=(ImageView)holder.getView(R.id.movie_tag);
                // The codes "0" to "3" choose whether the corner tag shows and which of three
                // images it uses. Any other value leaves the tag as the recycled row last set it.
                if(item.jian.equals("0")){
                    tag.setVisibility(View.GONE);
                }else if(item.jian.equals("1")){
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(R.mipmap.celltag_1);
                }else if(item.jian.equals("2")){
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(R.mipmap.celltag_2);
                }else if(item.jian.equals("3")){
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(R.mipmap.celltag_3);
                }
                SimpleDraweeView movie_pic=(SimpleDraweeView)holder.getView(R.id.movie_pic);
                UiUtils.loadImage(movie_pic, item.spic, true);
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)movie_pic.getLayoutParams();
                // Keeps a 640:230 banner ratio at full screen width. For example, a width of 1080
                // gives 230*1080/640 = 388 after integer division.
                layoutParams.height=((230*mScreenWidth)/640);
                layoutParams.width=mScreenWidth;
                movie_pic.setLayoutParams(layoutParams);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the refreshable ListView are one ahead of the movies list, so
                // tapping position 1 opens movies.get(0).
                int pos=position-1;
                MovieInfo item=movies.get(pos);
                AppUtils.openMovieDetail(mContext,item);
            }
        });
        loader=new GuessLikeRequest(mContext,this,true);
        loader.start(266);
    }
    @Override
    public void CommonDataComing(int requestCode, Object obj){
        // Results that arrive after the activity is flagged as destroyed are ignored, so a late
        // response does not touch released views.
        if(!isDestory){
            // Clearing first makes each response replace the list instead of appending to it.
            movies.clear();
            JsonUtils jsonUtils=JsonUtils.getInstance();
            JSONObject jsonObject=(JSONObject)obj;
            ArrayList<MovieInfo> tempMovies=jsonUtils.parseListFromObject(jsonObject,"list",MovieInfo.class);
            // An empty "list" is reported back through the loader as code 605, which showError
            // renders as the no-result view. A non-empty list stops the refresh spinner directly.
            if (tempMovies.size()==0){
                loader.onError(605,requestCode);
            }else{
                movies.addAll(tempMovies);
                if(mPullRefreshListView!=null){
                    mPullRefreshListView.onRefreshComplete();
                }

            }
            // Runs in both branches, so an empty response also clears the rows already on screen.
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void showError(int errId, int requestCode) {
        // The base handling runs first, then the pull-to-refresh spinner is stopped so it does not
        // keep spinning after a failure.
        super.showError(errId, requestCode);
        if(mPullRefreshListView!=null){
            mPullRefreshListView
                    .onRefreshComplete();
        }
        switch (errId){
            case 605:
                // Code 605 means nothing was found. The empty view's click handler is left without
                // an action, so tapping it does not retry.
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                // Any other error shows a retry view. Its click repeats the load with the same
                // request code used at start-up.
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loader.start(266);
                    }
                });
                break;
        }
    }
}

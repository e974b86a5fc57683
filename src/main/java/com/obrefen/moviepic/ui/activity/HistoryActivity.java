/*
 * Lists up to 40 recent viewing-history rows from the local newhistory table in a grid, and lets
 * the user reopen, delete or clear them. loadHistory runs on every resume and after each deletion.
 * It refills two parallel lists: histories for display and movies parsed from each row's stored
 * JSON. A tap opens the cached movie when its data is usable. Otherwise it fetches the movie
 * detail from the server, then writes the returned JSON back to the history row. An edit mode
 * switches taps to deletion and reveals the delete-all button.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.db.MovieDatabase;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The history activity
 * view the history list.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.btn_edit)
    Button btn_edit;
    @Bind(R.id.btn_delall)
    Button btn_delall;
    @Bind(R.id.lly_empty)
    LinearLayout lly_empty;
    private CommonAdapter<HistoryBean> adapter;
    /**
     * histories and movies are filled in parallel by loadHistory, so the same index means the same
     * row in both.
     */
    private ArrayList<HistoryBean> histories=new ArrayList<HistoryBean>();
    private ArrayList<MovieInfo> movies=new ArrayList<MovieInfo>();
    @Bind(R.id.history_gd)
    GridView history_gd=null;
    /**
     * Read by bindItem to show each row's delete overlay and by the grid click handler to turn
     * taps into deletions. Toggled only by btn_edit.
     */
    private boolean editMode=false;
    @Override
    protected View getLoadingTargetView() {
        return null;
    }
    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_history;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_back.setOnClickListener(this);
        btn_delall.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        /**
         * history data adapter
         */
        adapter = new CommonAdapter<HistoryBean>(mContext,histories,R.layout.cell_history_item) {
            @Override
            public void convert(ViewHolder holder, HistoryBean historyBean, int position) {
                bindItem(holder,historyBean,position);
            }

            public void bindItem(ViewHolder holder,HistoryBean item,int position){
                LinearLayout lly_del=(LinearLayout)holder.getView(R.id.lly_del);
                // Runs on every bind, so a notifyDataSetChanged after toggling editMode is enough
                // to show or hide the overlay on every visible row.
                if(!editMode){
                    lly_del.setVisibility(View.GONE);
                }else{
                    lly_del.setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.tv_name,item.getMoviename());
                holder.setText(R.id.tv_intro,item.getImgintro());
                holder.setText(R.id.tv_addtime,item.getAddtime());
                // The mark is stored zero-based and shown one-based. For example, mark 0 with size
                // 12 displays "(1/12)".
                holder.setText(R.id.tv_mark_size, "(" + (item.getMark() + 1) + "/" + item.getSize() + ")");

                holder.setText(R.id.tv_name, item.getMoviename());

                SimpleDraweeView imageView=(SimpleDraweeView)holder.getView(R.id.movie_pic);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                // The image spans the screen minus an 18dp margin at a 640:230 ratio. For example,
                // if the screen is 1080 px and dpToPx(18) returns 54, the width is 1026 and the
                // height is 1026*230/640 = 368.
                lp.height = ((mScreenWidth - DisplayUtils.dpToPx(18)) * 230) / 640;
                lp.width = mScreenWidth - DisplayUtils.dpToPx(18);
                imageView.setLayoutParams(lp);

                UiUtils.loadImageWithPlaceholder(mContext, imageView, item.getImgurl(), R.mipmap.bpic, true, false);
            }
        };
        history_gd.setAdapter(adapter);
        history_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(adapter==null){
                    return;
                }
                // In edit mode every tap deletes the tapped row instead of opening it.
                if(editMode){
                    deleteItem(position);
                    return;
                }
                // A position with no matching entry in movies is treated as a stale row and
                // removed.
                if(movies.size()-1<position){
                    deleteItem(position);
                    return;
                }
                MovieInfo item=movies.get(position);
                // Cached JSON is used only when it parsed into a movie that has users. A null
                // result or a missing users list falls through to the server fetch below.
                if(item!=null && item.users!=null){
                    // coming == 1 marks a movie that is not released yet. Only a notice with its
                    // comingtime is shown, and no detail screen is opened.
                    if (item.coming==1){
                        AppUtils.showMessage(mContext,item.comingtime+"上线,敬请期待哦");
                    }else {
                        AppUtils.openMovieDetail(mContext,item);
                    }
                }else{
                    // Refetching needs the network. Without it the row cannot be opened and a
                    // toast asks the user to reconnect.
                    if(NetworkTools.isNetworkAvailable(WzmApplication.getInstance())){
                        try {
                            // Final so the asynchronous callback can update this same history row
                            // once the detail arrives.
                            final HistoryBean historyBean=histories.get(position);
                            JSONObject obj= ApiUtils.buildGmParams();
                            obj.put("gmcmd", "m_movie_detail");
                            JSONObject json=new JSONObject();
                            json.put("movieid", historyBean.getMovieid());
                            Logger.info(json.toString());
                            // The movie id is wrapped in a JSON object and URL-encoded as UTF-8
                            // into the "gmc" field, next to the command name in "gmcmd".
                            obj.put("gmc", URLEncoder.encode(json.toString(),"utf-8"));
                            ServerApi.postJsonWithCoin(mContext,266, obj.toString(),new RequestCallback3() {

                                @Override
                                public void onAfter() {
                                    // Dismisses the loading dialog that onBefore showed.
                                    LoadingDialogManager.dismissLoading();
                                }

                                @Override
                                public void onResult(ResponeInfo resp, boolean cache, int requestCode) {
                                    String result=resp.getContent();
                                    try {
                                        // Status 1 marks success. The content is URL-decoded
                                        // before parsing, the inverse of the encoding applied to
                                        // the request.
                                        if(resp.getStatus()==1){
                                            result=URLDecoder.decode(result,"utf-8");

                                            try {
                                                JSONObject jsonObject=new JSONObject(result);
                                                String movie=jsonObject.getJSONObject("movie").toString();
                                                MovieInfo movieinfo= JsonUtils.getInstance().fromJson2(movie,MovieInfo.class);
                                                Bundle bundle=new Bundle();
                                                bundle.putParcelable("movieinfo", movieinfo);
                                                // The detail screen is started before the history
                                                // row is updated, so a failure while saving does not
                                                // stop navigation.
                                                AppUtils.startActivityWithAnim(mContext, MovieDetailActivity.class, bundle, R.anim.push_left_in, 0, false);
                                                // Storing the fresh "movie" JSON in the row lets the
                                                // next loadHistory parse a usable MovieInfo, so
                                                // later taps skip the network.
                                                historyBean.setJson(movie);
                                                MovieDatabase.getInstance(mContext).saveHistory(historyBean);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            // Any non-success status shows the server's own
                                            // message.
                                            Toast.makeText(mContext,resp.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                }

                                @Override
                                public void onError(int errCode, int requestCode) {

                                }

                                @Override
                                public void onBefore(Request request) {
                                    // The cast assumes mContext is the hosting Activity, which the
                                    // loading dialog needs.
                                    LoadingDialogManager.showLoading((Activity) mContext,"读取中...");
                                }
                            },false);
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }else{
                        Toast.makeText(mContext,"数据已失效，请联网重试",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }
    private void deleteItem(int position){
        // Positions outside histories are ignored, so a tap on a row that no longer exists does
        // nothing.
        if(histories.size()>position){
            HistoryBean historyBean=histories.get(position);
            // sqlEscapeString quotes and escapes the id, so the id is used as a literal value
            // inside the raw statement.
            MovieDatabase.getInstance(mContext).execRawSql("delete from newhistory where movieid="+DatabaseUtils.sqlEscapeString(historyBean.getMovieid()));
            // Reloading rebuilds both lists from the table, so indices stay aligned after the
            // removal.
            loadHistory();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_edit:
                if(adapter==null){
                    return;
                }
                // Each press flips the mode, shows or hides delete-all and switches the button
                // text between cancel and edit. The adapter refresh then shows or hides the row
                // overlays.
                if(!editMode){
                    editMode=true;
                    btn_delall.setVisibility(View.VISIBLE);
                    btn_edit.setText("取消");
                    adapter.notifyDataSetChanged();
                }else{
                    editMode=false;
                    btn_delall.setVisibility(View.GONE);
                    btn_edit.setText("编辑");
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delall:
                showClearAllDialog(mContext);
                break;
        }
    }
    /**
     * Asks for confirmation before deleting every history row. The context argument is not used;
     * the dialog is built on mContext.
     */
    public void showClearAllDialog(Context context) {
        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        b.setMessage("是否删除全部记录?").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empties the whole table, then reloads, which takes the empty branch of
                        // loadHistory and shows lly_empty.
                        MovieDatabase.getInstance(mContext).execRawSql("delete from newhistory");
                        loadHistory();
                    }
                }
                ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog=b.create();
        dialog.show();

    }
    @Override
    public void onResume() {
        // Reloading on every resume picks up rows that were added or updated while another screen
        // was in front.
        super.onResume();
        //加载历史记录到GridView
        loadHistory();

    }
    public void loadHistory(){
        // Rows come newest first by addtime and are capped at 40.
        Cursor cursor=MovieDatabase.getInstance(mContext).query("select * from newhistory order by addtime desc limit 40",null);
        // A null cursor or one with no rows both lead to the empty-state branch.
        if(cursor!=null && cursor.getCount()>0){
            // Both lists are cleared together and then filled in the same loop iteration, which
            // keeps index i pointing at the same row in each.
            histories.clear();
            movies.clear();
            HistoryBean historyBean;
            MovieInfo movieinfo;
            if(cursor.moveToFirst()){
                do {
                    historyBean=new HistoryBean();
                    historyBean.setMovieid(cursor.getString(cursor.getColumnIndex("movieid")));
                    historyBean.setMoviename(cursor.getString(cursor.getColumnIndex("moviename")));
                    historyBean.setMark(cursor.getInt(cursor.getColumnIndex("mark")));
                    historyBean.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                    historyBean.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
                    historyBean.setImgurl(cursor.getString(cursor.getColumnIndex("imgurl")));
                    historyBean.setImgintro(cursor.getString(cursor.getColumnIndex("imgintro")));
                    // The stored JSON is parsed per row. A null result is still added so that
                    // movies keeps the same length as histories.
                    movieinfo= ApiUtils.parseMovieInfoText(cursor.getString(cursor.getColumnIndex("json")));
                    movies.add(movieinfo);
                    histories.add(historyBean);
                }while (cursor.moveToNext());
                adapter.notifyDataSetChanged();
                lly_empty.setVisibility(View.GONE);
            }
        }else{
            // Clears the visible history and shows the empty-state layout.
            histories.clear();
            adapter.notifyDataSetChanged();
            lly_empty.setVisibility(View.VISIBLE);
        }
        // The cursor is closed after either branch, once all rows have been read.
        if(cursor!=null){
            cursor.close();
        }
    }
}

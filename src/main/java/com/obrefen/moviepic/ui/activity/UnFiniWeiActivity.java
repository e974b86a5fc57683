/*
 * Lists saved drafts from the weicache table in a grid, newest first, and lets the user open,
 * delete or start one. loadCachedWeis runs on every onResume, turns each row's JSON into a WeiBean
 * in weiList and refreshes the adapter. Opening or creating a draft stores the bean in
 * WeiBeanCache and starts WeiMakerActivity. The toggle button flips deleteMode, and the cell
 * binder reads it to show or hide each cell's delete overlay.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.WeiBean;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.util.ActivityCollector;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.WeiBeanCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnFiniWeiActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.gv_unfinish)
    GridView gv_unfinish;
    @Bind(R.id.iv_back)
    ImageView    iv_back;
    @Bind(R.id.btn_del)
    TextView     btn_del;
    @Bind(R.id.lly_new)
    LinearLayout lly_new;
    /**
     * When true every cell shows its delete overlay; only the btn_del toggle flips it.
     */
    private boolean deleteMode = false;
    private CommonAdapter<WeiBean> adapter = null;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<WeiBean> weiList = new ArrayList<>();
    /**
     * "2" makes a new draft carry activeId; any other value gives it activeid "0".
     */
    private String headerType = "1";
    private String activeId;

    @Override
    protected View getLoadingTargetView() {
        return gv_unfinish;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        activeId = extras.getString("id");
        // header_type falls back to "1" when absent, so new drafts then get activeid "0".
        headerType = extras.getString("header_type","1");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_unfinish;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        iv_back.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        lly_new.setOnClickListener(this);
        // The adapter reads weiList and deleteMode directly, so both must be changed before
        // notifyDataSetChanged for a rebind to show them.
        adapter = new CommonAdapter<WeiBean>(mContext,weiList,R.layout.cell_unfinish_item) {
            @Override
            public void convert(ViewHolder helper, WeiBean item, int position) {
                bindItem(helper, item, position);
            }

            public void bindItem(ViewHolder helper, WeiBean item, final int position) {
                SimpleDraweeView sd = (SimpleDraweeView) helper.getView(R.id.iv_pic);
                TextView tv_info = (TextView) helper.getView(R.id.tv_info);
                TextView tv_title = (TextView) helper.getView(R.id.tv_title);
                LinearLayout lly_del = (LinearLayout) helper.getView(R.id.lly_del);
                if(item!=null){
                    // An empty or null title shows a fixed placeholder text instead.
                    if (!TextUtils.isEmpty(item.title))
                        tv_title.setText(item.title);
                    else
                        tv_title.setText("未命名");
                    if(deleteMode){
                        lly_del.setVisibility(View.VISIBLE);
                        // The listener captures this bind's position; after a removal the grid is
                        // rebound, so each overlay gets its new position.
                        lly_del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDelete(position);
                            }
                        });
                    }else{
                        lly_del.setVisibility(View.GONE);
                    }
                    String picUrl = item.topImage;
                    if(picUrl!=null){
                        if(picUrl.contains("http")){
                            UiUtils.loadImageWithPlaceholder(mContext,sd,picUrl, R.mipmap.bpic,true,false);
                        }else{
                            UiUtils.loadImageWithPlaceholder(mContext, sd,"file://"+picUrl,R.mipmap.bpic,true,false);
                        }
                    }else{
                        UiUtils.loadImageWithPlaceholder(mContext, sd,"res:///2130903073",R.mipmap.bpic,true,false);
                    }
                    ArrayList datas = item.dataList;
                    if(datas!=null){
                        // Shows the image count and age, e.g. 5 items give "5P / " followed by
                        // formatTimeAgo of cachetime, which must parse as a long or Long.parseLong
                        // throws. With a null dataList the info text is not set.
                        tv_info.setText(datas.size()+"P / "+ AppUtils.formatTimeAgo(Long.parseLong(item.cachetime)));
                    }
                }
            }
        };
        gv_unfinish.setAdapter(adapter);
        gv_unfinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the editor opens, this screen is registered with ActivityCollector and
                // the chosen bean goes into WeiBeanCache as well as the "wb" extra.
                WeiBean weiBean = weiList.get(position);
                ActivityCollector.getInstance().addActivity(UnFiniWeiActivity.this);
                WeiBeanCache.getInstance(mContext).setWeiBean(weiBean);
                Intent intent = new Intent(mContext,WeiMakerActivity.class);
                intent.putExtra("wb", weiBean);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
    }

    /**
     * Asks for confirmation, then removes the draft whose cachetime matches from the database. The
     * list row is dropped only when removeWeiCache returns 1; any other result leaves the list and
     * screen unchanged. Deleting the last draft hides the delete toggle and shows the empty state
     * through showError(605).
     */
    public void confirmDelete(final int position){
       AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setMessage("是否删除存档?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the one captured when the cell was bound, so it indexes
                        // weiList as last rendered.
                        WeiBean weiBean = weiList.get(position);
                        long id = MovieDatabase.getInstance(mContext).removeWeiCache(weiBean.cachetime);
                        if(id==1){
                            weiList.remove(position);
                            adapter.notifyDataSetChanged();
                            AppUtils.showMessage(mContext,"删除成功");
                            if(weiList.size()==0){
                                btn_del.setVisibility(View.GONE);
                                showError(605,0);
                            }
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = build.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:finish();break;
            case R.id.btn_del:
                if(adapter!=null) {
                    // Flipping the flag and rebinding all cells shows or hides every delete
                    // overlay at once, and the label switches between its two fixed texts.
                    deleteMode = !deleteMode;
                    adapter.notifyDataSetChanged();
                    if(deleteMode){
                        btn_del.setText("取消");
                    }else{
                        btn_del.setText("删除");
                    }
                }
                break;
            case R.id.lly_new:
                // The cached bean is reset before the editor starts, then its activeid is set from
                // headerType: activeId for "2" and "0" otherwise, so the default "1" gives "0".
                WeiBeanCache.getInstance(mContext).setWeiBean(null);
                if(headerType.equals("2")){
                    WeiBeanCache.getInstance(mContext).getWeiBean().activeid = activeId;
                }else{
                    WeiBeanCache.getInstance(mContext).getWeiBean().activeid = "0";
                }
                startActivity(new Intent(mContext,WeiMakerActivity.class));
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                break;
        }
    }

    @Override
    public void onResume(){
        // Reloading on each resume makes the grid match the database every time the screen returns
        // to the front.
        loadCachedWeis();
        super.onResume();
    }

    /**
     * Rebuilds weiList from the weicache rows in descending id order. Column 0 gives the id and
     * column 2 the JSON text; a null or empty cursor shows the empty state instead. The delete
     * toggle is shown only when at least one row parsed, and the cursor is closed before the
     * adapter is notified.
     */
    public void loadCachedWeis(){
       weiList.clear();
       Cursor cursor = MovieDatabase.getInstance(mContext).query("select * from weicache order by id desc",null);
       if(cursor!=null&&cursor.getCount()>0){
           Logger.info("------------------>0");
           if(cursor.moveToFirst()){
               weiList.clear();
               do{
                   WeiBean dbWei = new WeiBean();
                   dbWei.id = cursor.getString(0);
                   String cacheStr = cursor.getString(2);
                   JSONObject object ;
                   // A JSON error skips that row only. The rows before and after it are still
                   // read.
                   try{
                       object = new JSONObject(cacheStr);
                       dbWei.cachetime = object.getString("cachetime");
                       String dataStr = object.getString("story");
                       Logger.info(dataStr);
                       dbWei.dataList = ApiUtils.parseImageItems(new JSONArray(dataStr));
                       if(object.has("relation")){
                           // A relation value ending in "null", such as a JSON null read as text,
                           // becomes "[]", so parsing yields an empty list; an empty string skips
                           // parsing.
                           String movieStr = object.optString("relation","[]");
                           if(movieStr.endsWith("null"))
                               movieStr = "[]";
                           Logger.error(movieStr);
                           if(!TextUtils.isEmpty(movieStr))
                                dbWei.relationList = ApiUtils.parseMovieBeans(new JSONArray(movieStr));
                       }
                       // Every getX field here is required, and a missing one skips the row as
                       // above. topImage, channelname and channelid are optional and keep their
                       // defaults when absent.
                       dbWei.isGf = object.getBoolean("isGf");
                       dbWei.isAddTop = object.getBoolean("isAddTop");
                       if(object.has("topImage")){
                           dbWei.topImage = object.getString("topImage");
                       }
                       if(object.has("channelname")){
                           dbWei.channelname = object.getString("channelname");
                       }
                       if(object.has("channelid")){
                           dbWei.channelid = object.getString("channelid");
                       }

                       dbWei.intro = object.getString("intro");
                       dbWei.title = object.getString("title");
                       dbWei.pos = object.getInt("pos");
                       dbWei.linkname = object.getString("linkname");
                       dbWei.linkid = object.getString("linkid");
                       dbWei.lastname = object.getString("lastname");
                       dbWei.lastid = object.getString("lastid");
                       dbWei.tags = object.getString("tags");
                       dbWei.activeid = object.getString("activeid");
                   }catch (JSONException e){
                       Logger.error(e.getMessage());
                       continue;
                   }
                   weiList.add(dbWei);
               }while(cursor.moveToNext());
           }
       }else{
           showError(605,0);
       }
        if(cursor!=null) {
            cursor.close();
        }
        Logger.info("size--------------------"+weiList.size());
        // The empty view is switched on earlier, through showError, only when the cursor had no
        // rows; here an empty list just hides the delete toggle.
        if(weiList.size()==0){
            btn_del.setVisibility(View.GONE);
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        }else{
            btn_del.setVisibility(View.VISIBLE);
            // With at least one draft, the empty view is hidden in case an earlier load showed it.
            toggleShowEmpty(false, "", 0, null);
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only code 605 is handled, showing the no-result image with a click listener that does
     * nothing; other codes are ignored.
     */
    @Override
    public void showError(int errcode,int type) {
        switch (errcode){
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
        }
    }
}

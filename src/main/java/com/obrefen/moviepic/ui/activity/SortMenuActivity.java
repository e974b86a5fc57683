/*
 * Shows the signed-in user's menu columns in three groups read from the local menus table: a fixed
 * top group in the list header, a draggable middle group as the list rows, and a hidden group in
 * the list footer. Drag-and-drop reorders the middle group in place. When the middle group's
 * adapter reports a position through its callback, that item moves to the hidden group. Tapping a
 * hidden row moves it back to the end of the middle group. On start the local rows are shown, then
 * a server sync writes into the same table and reloads them. Confirming writes each group's
 * checked code and position back to the database, then broadcasts a menu update before closing.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.db.MovieDatabase;
import com.obrefen.bean.MenuItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.IntCallback;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.MenuItemAdapter;
import com.obrefen.moviepic.ui.widgets.NoScrollListView;
import com.mobeta.android.dslv.DragSortListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页菜单栏目排序
 * 1.同步最新的菜单栏目信息数据
 * 2.用户拖动调整排序，完成后保存到本地并广播通知菜单已更新
 */
public class SortMenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The draggable list. Its own rows are the middle group, with the top group added as a header
     * and the hidden group as a footer.
     */
    @Bind(R.id.lv_menus)
    DragSortListView lv_menus;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.btn_ok)
    TextView btn_ok;
    /**
     * Nested lists inside the header and footer views. Each is found by the same id lv_mn within
     * its own inflated layout.
     */
    private NoScrollListView headerListView, footerListView = null;
    private MenuItemAdapter sortAdapter = null;
    private CommonAdapter<MenuItem> topAdapter = null;
    private CommonAdapter<MenuItem> bottomAdapter = null;
    /**
     * Rows with checked = 1, shown in the header; this screen never moves or saves them.
     */
    private ArrayList<MenuItem> topItems = new ArrayList<MenuItem>();
    /**
     * Rows with checked = 2; on save, each row's list index becomes its sortid.
     */
    private ArrayList<MenuItem> sortedItems = new ArrayList<MenuItem>();
    /**
     * Rows with checked = 3; items moved in from the middle group are inserted at index 0.
     */
    private ArrayList<MenuItem> bottomItems = new ArrayList<MenuItem>();
    /**
     * Footer info area, made visible when an item moves into bottomItems and hidden when the last
     * one moves out.
     */
    private LinearLayout footerInfoLayout = null;

    /**
     * Takes the dragged item out at its old position and inserts it at the drop position; a drop
     * onto the same position leaves the list untouched.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                MenuItem item = (MenuItem) sortAdapter.getItem(from);
                sortAdapter.removeItem(from);
                sortAdapter.insertItem(item, to);
            }
        }
    };


    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            sortAdapter.removeItem(which);
        }
    };

    /**
     * Command name sent as the gmcmd parameter of the sync request.
     */
    private String gmcmdValue = "home_custom_column";

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sortmenu;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Header and footer are added before setAdapter below, which older ListView versions
        // require. The sort adapter's callback uses bottomAdapter and footerInfoLayout, which are
        // only set later in initFooterView.
        lv_menus.setDropListener(dropListener);
        iv_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        sortAdapter = new MenuItemAdapter(mContext, sortedItems, new IntCallback() {
            @Override
            public void onCode(int position) {
                // Moves the item from the middle group to the front of the hidden group. For
                // example, middle [A,B,C] with position 1 leaves middle [A,C], and hidden starts
                // with B.
                MenuItem item = sortedItems.get(position);
                bottomItems.add(0, item);
                sortedItems.remove(position);
                // After the add the size test always passes, so this only reveals the footer info
                // when it was hidden.
                if (bottomItems.size() > 0 && footerInfoLayout.getVisibility() == View.GONE) {
                    footerInfoLayout.setVisibility(View.VISIBLE);
                }
                sortAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
            }
        });
        initHeaderView();
        initFooterView();
        lv_menus.setAdapter(sortAdapter);
        // Local rows are shown first so the screen fills without waiting for the network;
        // syncMenus then refreshes them.
        loadMenus();
        if (NetworkTools.isNetworkAvailable(mContext)) {
            syncMenus();
        } else {
            Toast.makeText(mContext, "亲，您不在服务区", Toast.LENGTH_SHORT).show();
        }
    }

    public void initHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.menusort_header, null);
        // Passing false as isSelectable keeps the header out of selection and clicks in the outer
        // list.
        lv_menus.addHeaderView(headerView, null, false);
        headerListView = (NoScrollListView) headerView.findViewById(R.id.lv_mn);
        View head = getLayoutInflater().inflate(R.layout.menu_topheader, null);
        // The inner list gets its own header view, so its positions are offset by one from
        // topItems indexes.
        headerListView.addHeaderView(head);
        topAdapter = new CommonAdapter<MenuItem>(mContext, topItems, R.layout.cell_menu_top) {
            @Override
            public void convert(ViewHolder holder, MenuItem item, int position) {
                bindItem(holder, item, position);
            }

            public void bindItem(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.tv_title, item.title);
                holder.setText(R.id.tv_subtitle, item.subtitle);
            }
        };
        headerListView.setAdapter(topAdapter);
    }

    public void initFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.menusort_footer, null);
        lv_menus.addFooterView(footerView, null, false);

        footerInfoLayout = (LinearLayout) footerView.findViewById(R.id.lly_footinfo);
        footerListView = (NoScrollListView) footerView.findViewById(R.id.lv_mn);
        bottomAdapter = new CommonAdapter<MenuItem>(mContext, bottomItems, R.layout.cell_menu_bottom) {
            @Override
            public void convert(ViewHolder holder, MenuItem item, int position) {
                bindItem(holder, item, position);
            }

            public void bindItem(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.tv_title, item.title);
                holder.setText(R.id.tv_subtitle, item.subtitle);
            }
        };
        // The footer list has no header, so the clicked position indexes bottomItems directly. The
        // item goes to the tail of the middle group: hidden [X,Y] with position 0 leaves hidden
        // [Y] and appends X to the middle group.
        footerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem item = bottomItems.get(position);
                sortedItems.add(item);
                bottomItems.remove(position);
                // Hides the footer info once the hidden group is empty; the sort adapter's
                // callback shows it again.
                if (bottomItems.size() == 0) {
                    footerInfoLayout.setVisibility(View.GONE);
                }
                sortAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
            }
        });
        footerListView.setAdapter(bottomAdapter);
    }

    /**
     * 加载本地数据库的菜单栏目{MenuItem}
     */
    public void loadMenus() {
        // Each of the three queries is limited to the signed-in user's id. Rows with checked 1 or
        // 3 are ordered by addtime, and rows with checked 2 by their saved sortid.
        String sql = "select * from menus where checked = 1 and uid = ? order by addtime asc";
        Cursor cursor = MovieDatabase.getInstance(mContext).query(sql,
                new String[]{String.valueOf(WzmApplication.getInstance().getUserInfo().mInfo.userid)});
        // A list is cleared and refilled only when its query returns rows, so an empty result
        // leaves the earlier contents and the adapter as they were.
        if (cursor != null && cursor.getCount() > 0) {
            topItems.clear();
            if (cursor.moveToFirst()) {
                do {
                    MenuItem item = new MenuItem();
                    item.id = cursor.getString(cursor.getColumnIndex("mid"));
                    item.title = cursor.getString(cursor.getColumnIndex("name"));
                    item.subtitle = cursor.getString(cursor.getColumnIndex("intro"));
                    item.checked = cursor.getString(cursor.getColumnIndex("checked"));
                    item.isdeleted = cursor.getString(cursor.getColumnIndex("isdeleted"));
                    topItems.add(item);
                } while (cursor.moveToNext());
                topAdapter.notifyDataSetChanged();
            }
        }
        if (cursor != null) cursor.close();

        // Ordering by sortid restores the middle-group order last written by onClick.
        String sql2 = "select * from menus where checked = 2 and uid = ? order by sortid asc";
        Cursor cursor2 = MovieDatabase.getInstance(mContext).query(sql2,
                new String[]{String.valueOf(WzmApplication.getInstance().getUserInfo().mInfo.userid)});
        Logger.info("size2:" + cursor2.getCount());
        if (cursor2 != null && cursor2.getCount() > 0) {
            sortedItems.clear();
            if (cursor2.moveToFirst()) {
                do {
                    MenuItem item = new MenuItem();
                    item.id = cursor2.getString(cursor2.getColumnIndex("mid"));
                    item.title = cursor2.getString(cursor2.getColumnIndex("name"));
                    Logger.info("title--" + item.title);
                    item.subtitle = cursor2.getString(cursor2.getColumnIndex("intro"));
                    item.checked = cursor2.getString(cursor2.getColumnIndex("checked"));
                    item.isdeleted = cursor2.getString(cursor2.getColumnIndex("isdeleted"));
                    Logger.info(item.title + "--" + cursor2.getInt(cursor2.getColumnIndex("sortid")));
                    sortedItems.add(item);
                } while (cursor2.moveToNext());
                sortAdapter.notifyDataSetChanged();
            }
        }
        if (cursor2 != null) cursor2.close();

        String sql3 = "select * from menus where checked = 3 and uid = ? order by addtime asc";
        Cursor cursor3 = MovieDatabase.getInstance(mContext).query(sql3,
                new String[]{String.valueOf(WzmApplication.getInstance().getUserInfo().mInfo.userid)});
        Logger.info("size3:" + cursor3.getCount());
        if (cursor3 != null && cursor3.getCount() > 0) {
            bottomItems.clear();
            if (cursor3.moveToFirst()) {
                do {
                    MenuItem item = new MenuItem();
                    item.id = cursor3.getString(cursor3.getColumnIndex("mid"));
                    item.title = cursor3.getString(cursor3.getColumnIndex("name"));
                    item.subtitle = cursor3.getString(cursor3.getColumnIndex("intro"));
                    item.checked = cursor3.getString(cursor3.getColumnIndex("checked"));
                    item.isdeleted = cursor3.getString(cursor3.getColumnIndex("isdeleted"));
                    bottomItems.add(item);
                } while (cursor3.moveToNext());
                bottomAdapter.notifyDataSetChanged();
            }
        }
        if (cursor3 != null) cursor3.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            // Saves the hidden group first with code 3, then the middle group with code 2 and
            // sortid set to each item's index. For example, middle [A,B,C] gets sortids 0, 1 and
            // 2, which loadMenus reads back in that order.
            case R.id.btn_ok:
                if (NetworkTools.isNetworkAvailable(mContext)) {
                    for (int i = 0; i < bottomItems.size(); i++) {
                        MenuItem item = bottomItems.get(i);
                        item.checked = "3";
                        MovieDatabase.getInstance(mContext).updateMenuChecked(item);
                    }
                    for (int i = 0; i < sortedItems.size(); i++) {
                        MenuItem item = sortedItems.get(i);
                        item.checked = "2";
                        item.sortid = i;
                        Logger.info("yyyid:" + MovieDatabase.getInstance(mContext).updateMenuChecked(item));
                    }

                    // The broadcast is sent only after every row is written. Any receiver of
                    // ACTION_UPDATE_MENU therefore sees the saved order.
                    sendBroadcast(new Intent(AppConstants.ACTION_UPDATE_MENU));
                    finish();
                    AppUtils.saveInt(mContext, AppConstants.KEY_FIRST_SELECT_LIKE, 1);
                } else {
                    Toast.makeText(mContext, "Sorry,您不在服务区...", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 同步最新的菜单栏目数据
     */
    public void syncMenus() {
        // Without a network, only a message is shown and no request is sent.
        if (NetworkTools.isNetworkAvailable(mContext)) {
            try {
                // The request body holds the common parameters from buildGmParams plus gmcmd and
                // gmc. The gmc value is the URL-encoded text of the JSON object {"ver":"2"}.
                JSONObject params = ApiUtils.buildGmParams();
                params.put("gmcmd", gmcmdValue);
                JSONObject gmcJson = new JSONObject();
                gmcJson.put("ver","2");
                params.put("gmc", URLEncoder.encode(gmcJson.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(mContext, 0, params.toString(), new RequestCallback3() {
                    @Override
                    public void onResult(ResponeInfo rinfo, boolean isCache, int cmd) {
                        try {
                            // Only status 1 counts as success, and its content is URL-decoded
                            // before JSON parsing. A different status goes to onError as 600, a
                            // JSON failure as 601 and a decoding failure as 602.
                            if (rinfo.getStatus() == 1) {
                                String data = URLDecoder.decode(rinfo.getContent(), "utf-8");
                                JSONObject responseJson = new JSONObject(data);
                                handleItems(responseJson, cmd);
                            } else {
                                onError(600, cmd);
                            }
                        } catch (JSONException e) {
                            onError(601, cmd);
                        } catch (UnsupportedEncodingException e) {
                            onError(602, cmd);
                        }
                    }

                    public void handleItems(JSONObject responseJson, int cmd) throws JSONException {

                        try {
                            // Each element needs item_id, item_title, item_subtitle, isdeleted and
                            // checked, and saveMenu stores the mapped item together with the
                            // element's raw JSON. A missing key ends the loop with a logged error:
                            // rows already saved stay, and loadMenus is skipped.
                            JSONArray items = responseJson.getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject json = items.getJSONObject(i);
                                MenuItem item = new MenuItem();
                                item.id = json.getString("item_id");
                                item.title = json.getString("item_title");
                                item.subtitle = json.getString("item_subtitle");
                                item.isdeleted = json.getString("isdeleted");
                                item.checked = json.getString("checked");
                                MovieDatabase.getInstance(mContext).saveMenu(item, json.toString());
                            }
                            // Reloads from the database, so the screen shows the stored state
                            // rather than the response itself.
                            loadMenus();
                        } catch (JSONException e) {
                            Logger.error("JSONExceptionxx:" + e.getMessage());
                        }

                    }

                    @Override
                    public void onError(int code, int cmd) {

                    }

                    @Override
                    public void onBefore(Request request) {
                        // The loading dialog appears only when no middle-group rows were loaded
                        // locally, so a screen already showing saved rows stays usable during the
                        // sync.
                        if (sortedItems.size() == 0)
                            LoadingDialogManager.showLoading(SortMenuActivity.this, "稍后...");
                    }

                    @Override
                    public void onAfter() {
                        // Dismissed unconditionally, whether or not onBefore showed the dialog.
                        LoadingDialogManager.dismissLoading();
                    }
                }, false);
            } catch (JSONException e) {
            } catch (UnsupportedEncodingException e) {
            }

        } else {
            AppUtils.showMessage(mContext, "您不在服务区啊...");
        }
    }

}

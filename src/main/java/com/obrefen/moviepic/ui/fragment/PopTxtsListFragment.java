/*
 * Shows a movie's comment stream (弹幕) grouped by page under pinned page headers, with
 * pull-to-refresh paging and a per-comment menu to jump to the page, copy the text or report it.
 * loadPopTxts either parses a cached response after a short delay or posts an m_vol_poptxt
 * request, and both paths end in handleResponse. handleResponse fills popTxtsByPage, a map from
 * page_sort to that page's comments, and adds matching header and item rows to the adapter. The
 * adapter's rows hold only a page key and an index, so getView, the popup menu and reportPop all
 * read comments back from that shared map. Paging lives in pageIndex and baseTime: a parsed batch
 * advances them to its last page and last comment, a header pull continues from there, and a
 * footer pull resets them to start over.
 */
package com.obrefen.moviepic.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.V3PopTxt;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MovieReadVerticalActivity;
import com.obrefen.moviepic.ui.activity.ViewPagerActivity;
import com.obrefen.moviepic.ui.activity.ViewPager_shuActivity;
import com.obrefen.moviepic.ui.widgets.PinnedSectionListView;
import com.obrefen.moviepic.ui.widgets.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹幕列表
 *
 */
public class PopTxtsListFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @Bind(R.id.poptxtlist)
    PinnedSectionListView listView;
    @Bind(R.id.main_pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    @Bind(R.id.lly_empty)
    LinearLayout lly_empty;
    @Bind(R.id.lly_top)
    LinearLayout lly_top;

    /**
     * Movie whose comments are listed; its id keys the request, the cache and reports, and the
     * object is handed to the reading screen on jump.
     */
    private MovieInfo movieInfo = null;
    private PopTxtAdapter adapter;
    /**
     * Chooses the reading screen on jump: 0 opens ViewPagerActivity, 1 the vertical reader, and
     * any other value ViewPager_shuActivity.
     */
    private int movieType;
    /**
     * Page sent as page_index; after each non-empty parsed batch it becomes the last page_sort
     * received.
     */
    private String pageIndex = "1";
    /**
     * Sent unchanged as volid in every request.
     */
    private String volId = "0";
    /**
     * startPageIndex and entryPageIndex both take the start page from the arguments and are only
     * used in the cache key.
     */
    private String startPageIndex = "0";
    private String entryPageIndex = "0";
    /**
     * "0" marks a load from the start, whose batch replaces the map and is cached; otherwise it
     * holds the add_time of the last comment loaded and is sent as basetime to continue from
     * there.
     */
    private String baseTime = "0";
    /**
     * page_sort of the last page in the latest batch; it is reset to "0" before each non-empty
     * parse.
     */
    private String lastPageSort;
    /**
     * Insertion order keeps page sections in load order when populateItems rebuilds rows, and
     * every adapter row refers back into this map by page key and index.
     */
    private Map<String, ArrayList<V3PopTxt>> popTxtsByPage = new LinkedHashMap<String, ArrayList<V3PopTxt>>();
    private boolean isSeeMode = false;  //是否是看漫模式

    /**
     * Action rows of the popup menu, looked up once when the popup is first created.
     */
    private LinearLayout alertLayout, replyLayout, jumpLayout;
    /**
     * Report reason labels; the chosen position plus one is sent as the reason code.
     */
    private String[] reportReasons = new String[]{"广告", "透剧", "辱骂", "其它"};
    private AlertDialog reportDialog = null;
    private AlertDialog.Builder dialogBuilder = null;
    /**
     * A single popup menu, created lazily by showPopupMenu and reused for every row.
     */
    private PopupWindow popupWindow = null;
    private View popupView = null;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_popslist;
    }

    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshView;
    }

    @Override
    protected void initViewsAndEvents() {
        // Arguments: "mi" is the movie, "isshu" the reader type, "isSee" an optional mode flag and
        // "pindex" the start page, which seeds pageIndex and both cache-key indices.
        movieInfo = getArguments().getParcelable("mi");
        movieType = getArguments().getInt("isshu"); //决定跳转到哪个阅读界面
        if (getArguments().containsKey("isSee")){
            isSeeMode = getArguments().getBoolean("isSee");
        }
        pageIndex = getArguments().getString("pindex") ;  //起始页
        startPageIndex = pageIndex;
        entryPageIndex = pageIndex;
        lly_top.setVisibility(View.GONE);
            // With no adapter yet, this creates one from the still-empty map and attaches it, so
            // later parses have an adapter to add rows to.
            refreshAdapter();
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // In see mode data loads at once; otherwise loading waits for onFirstUserVisible.
        if(isSeeMode){  //直接开始加载数据
            loadPopTxts();
        }
    }

    // 第一次可见的时候去执行初始化数据操作，在这个函数中去写相关的数据初始化操作
    @Override
    protected void onFirstUserVisible() {
        // Loads only while nothing has been parsed, so a see-mode load that already filled the map
        // is not repeated.
        if (popTxtsByPage.size() == 0){
            loadPopTxts();
        }
    }

    /**
     * 返回按钮
     */
    @OnClick(R.id.btn_nav_back)
    public void goBack(){
        getActivity().finish();
    }

    /**
     * page and popIndex must still address a comment in popTxtsByPage; reason is the dialog
     * position, so positions 0..3 are sent as "1".."4".
     */
    public void reportPop(final String page, final int popIndex, int reason){
        ServerApi.reportAlert(mContext, "1", movieInfo.id, "POPTXT",
                popTxtsByPage.get(page).get(popIndex).id, String.valueOf(reason + 1), new RequestCallback3() {
                    @Override
                    public void onAfter() {
                        // The popup menu is closed both before the request starts and after it
                        // ends.
                        if (popupWindow != null && popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                    }

                    @Override
                    public void onResult(ResponeInfo result, boolean isSuccess, int detailed) {
                        // Status 1 is success; any other status shows the server's own message.
                        if (result.getStatus() == 1) { //举报成功
                            Toast.makeText(mContext, "举报成功，我要代表月亮消灭你...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int errorType, int detailed) {
                        Toast.makeText(mContext, "举报失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onBefore(Request request) {
                        if (popupWindow != null && popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull keeps pageIndex and baseTime, so it continues from the last loaded
        // comment.
        loadPopTxts();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull resets paging to page 1 with base time "0", so the parse replaces the map
        // and refreshAdapter swaps in a fresh adapter.
        baseTime = "0";
        pageIndex = "1";
        loadPopTxts();
    }

    public void refreshFinished(){
        mPullToRefreshView.onRefreshComplete();
        // The last-update label shows the string stored under KEY_NOW_DATE.
        mPullToRefreshView.setLastUpdated("最后更新:" + AppUtils.loadString(getActivity(), AppConstants.KEY_NOW_DATE));
    }

    void loadPopTxts(){
        // The cache key joins movie id, both start indices, baseTime and pageIndex without
        // separators; e.g. id "42", start "3", entry "3", baseTime "0" and page "3" give
        // "m_vol_poptxt423303". handleResponse saves responses only while baseTime is "0".
        final String cache = FileCache.readCache("m_vol_poptxt" + movieInfo.id + startPageIndex + entryPageIndex + baseTime + pageIndex);
        if (cache == null) {
            try {
                JSONObject outer = ApiUtils.buildGmParams();
                outer.put("gmcmd", "m_vol_poptxt");
                JSONObject inner = new JSONObject();
                inner.put("movieid", movieInfo.id);
                inner.put("volid", volId);
                // Each request asks for page range 1..1 with limit 40, starting at pageIndex and
                // basetime.
                inner.put("page_min", "1");
                inner.put("page_max", "1");
                inner.put("basetime", baseTime);
                inner.put("page_index", pageIndex);
                inner.put("limit", "40");
                Logger.info(inner.toString());
                // The inner parameters travel as one UTF-8 URL-encoded string under gmc, next to
                // gmcmd in the outer object.
                outer.put("gmc", URLEncoder.encode(inner.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(mContext, 256, outer.toString(),
                        new RequestCallback3() {
                            @Override
                            public void onAfter() {
                            }

                            @Override
                            public void onResult(ResponeInfo result, boolean isSuccess, int detailed) {
                                // On status 1 the body goes to handleResponse, which ends the
                                // refresh itself in its finally block.
                                if (result.getStatus() == 1) {
                                    final String str = result.getContent();
                                    handleResponse(str, false);
                                } else {
                                    // Any other status shows the server message and ends the
                                    // refresh without touching the list.
                                    AppUtils.showMessage(mContext, result.getMessage());
                                    refreshFinished();
                                }
                            }

                            @Override
                            public void onError(int errorType, int detailed) {
                                refreshFinished();
                            }

                            @Override
                            public void onBefore(Request request) {
                            }
                        },false);
            } catch (JSONException jsonException) {
                Logger.error(jsonException.getMessage());
            } catch (UnsupportedEncodingException e) {
                Logger.error(e.getMessage());
            } finally {
                // Runs whether building the request succeeded or threw, so the pull indicator is
                // completed here as well as from the callbacks.
                refreshFinished();
            }
        }else{
            Logger.info("缓存获取");
            // A cache hit is parsed after 800 ms through a Handler on the calling thread's looper,
            // with isCache set so the map is cleared first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        handleResponse(cache, true);
                }
            },800);
        }
    }

    /* 解析弹幕列表数据 */
    public void handleResponse(String str,boolean isCache) {
        // Returns before the try, so a destroyed fragment parses nothing and refreshFinished is
        // not called either.
        if (isDestory) {
            return;
        }
        try {
            if(isCache){
                // A cached body is only ever saved from a load that started at base time "0", so
                // the pages held are dropped before it is added.
                popTxtsByPage.clear();
            }
            // A body from the network is URL-decoded before parsing, mirroring how the request
            // parameters are encoded; the cache holds it decoded.
            if (!isCache) {
                str = URLDecoder.decode(str, "utf-8");
            }
            Logger.info(str);
            JSONObject outer = new JSONObject(str);
            JSONArray popTxtArray = outer.getJSONArray("poptxts");
            // A load from the start replaces all pages; a continuation keeps them and merges new
            // comments into them.
            if (baseTime.equals("0")) {  //刷新首页才清空
                popTxtsByPage.clear();
            }
            // For an empty batch, the empty view shows only when no pages are held; otherwise the
            // user is told there is nothing more.
            if (popTxtArray.length() == 0){
                if (popTxtsByPage.size() == 0){
                    lly_empty.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(mContext, "亲...没有了哦", Toast.LENGTH_SHORT).show();
                }
            }else {
                lly_empty.setVisibility(View.GONE);
                lastPageSort = "0";
                for (int i = 0; i < popTxtArray.length(); ++i) {
                    JSONObject popTxtsByOnePage = popTxtArray.getJSONObject(i);  //每一页的弹幕
                    String pageSort = popTxtsByOnePage.getString("page_sort"); //页数
                    JSONArray pops = popTxtsByOnePage.getJSONArray("pops");
                    ArrayList<V3PopTxt> pps;
                    // A page already held is extended in place; a new page first gets its pinned
                    // header row in the adapter.
                    if (popTxtsByPage.containsKey(pageSort)) {
                        pps = popTxtsByPage.get(pageSort);
                    } else {
                        adapter.addSection(pageSort);
                        pps = new ArrayList<V3PopTxt>();
                    }
                    for (int j = 0; j < pops.length(); ++j) {
                        JSONObject popTxt = pops.getJSONObject(j);
                        V3PopTxt newPopTxt = new V3PopTxt();
                        newPopTxt.id = popTxt.getString("id");
                        // page_index is kept as pid and passed to the reading screen when jumping.
                        newPopTxt.pid = popTxt.getString("page_index");
                        newPopTxt.content = popTxt.getString("content");
                        newPopTxt.add_time = popTxt.getString("add_time");
                        newPopTxt.show_time = popTxt.getString("show_time");
                        newPopTxt.oo = popTxt.getString("oo");
                        newPopTxt.xx = popTxt.getString("xx");
                        newPopTxt.alert = popTxt.getString("alert");
                        newPopTxt.sort_id = popTxt.getString("sort_id");
                        GraphMaker gmInfo = new GraphMaker();
                        JSONObject user = popTxt.getJSONObject("user");
                        gmInfo.id = user.getString("id");
                        gmInfo.name = user.getString("name");
                        gmInfo.avatar = user.getString("avatar");
                        gmInfo.sex = user.getString("sex");
                        gmInfo.role = user.getString("role");
                        gmInfo.level = user.getString("level");
                        newPopTxt.user = gmInfo;
                        pps.add(newPopTxt);
                        // Each comment gets an item row holding its page key and its position in
                        // that page's list, found with indexOf; rows never hold the comment
                        // itself.
                        adapter.addItem(pageSort, pps.indexOf(newPopTxt));
                    }
                    // Putting an existing key again keeps its original position in the
                    // LinkedHashMap, so section order does not change.
                    popTxtsByPage.put(pageSort, pps);
                    lastPageSort = pageSort;  //记录本次加载到哪一页,方便下次
                }
                // The rows added above are either shown via notifyDataSetChanged or, for a load
                // from the start of page 1, discarded for a new adapter rebuilt from the map.
                refreshAdapter();
                if (baseTime.equals("0")){  //刷新缓存
                    // Saved under the same key loadPopTxts read, because baseTime and pageIndex
                    // are only advanced below.
                    FileCache.saveCacheAsync(str, "m_vol_poptxt"  + movieInfo.id + startPageIndex + entryPageIndex + baseTime + pageIndex);
                }
                if (popTxtsByPage.size() > 0) {
                    // Advances paging for the next header pull: e.g. a batch ending with page "5"
                    // whose last comment has add_time T sets pageIndex to "5" and baseTime to T.
                    pageIndex = lastPageSort;
                    ArrayList<V3PopTxt> lastPop = popTxtsByPage.get(lastPageSort);
                    baseTime = lastPop.get(lastPop.size() - 1).add_time;    //下次从最后一条的时间继续加载
                    Logger.info("base_time:" + baseTime);
                } else {
                    baseTime = "0";
                }
            }
        } catch (JSONException e) {
            // A malformed body is only logged; the map keeps whatever state the parse had reached,
            // including any clearing done above.
            Logger.error("JSONException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
        } finally {
            // Runs for every parse that entered the try, errors included, so the pull indicator is
            // stopped.
            refreshFinished();
        }
    }

    public void refreshAdapter(){
        // The first call creates and attaches the adapter; its constructor fills rows from the
        // current map.
        if (adapter == null){
            adapter = new PopTxtAdapter(mContext, android.R.layout.simple_list_item_1, android.R.id.text1);
            listView.setAdapter(adapter);
        }else{
            // A load from the start of page 1 swaps in a new adapter rebuilt from the map; any
            // other load only notifies the existing adapter of the rows added to it.
            if (baseTime.equals("0") && pageIndex.equals("1")){  //刷新首页或跳页
                adapter = new PopTxtAdapter(mContext, android.R.layout.simple_list_item_1, android.R.id.text1);
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One list row: type 1 is a page header and type 0 a comment; page is the map key and index
     * the comment's position in that page's list as text, "0" for headers.
     */
    class ListItem {
        public ListItem(final int type, final String page, final String index){
            this.type = type;
            this.page = page;
            this.index = index;
        }
        public final int type;
        public String page;
        public String index;
    }

    /**
     * Rows are ListItems, and the comments they point to are read from popTxtsByPage when drawn,
     * so the map and the rows must stay in step.
     */
    public class PopTxtAdapter extends ArrayAdapter<ListItem> implements PinnedSectionListView.PinnedSectionAdapter {
        private LayoutInflater inflater = null;

        /* 初始化适配器 */
        public PopTxtAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Fills rows from the map right away, so a new adapter mirrors every page held at that
            // moment.
            populateItems();
        }

        /* 添加所有的数据到列表中 */
        public void populateItems() {
            // Each page adds a header row, then one row per comment in list order; page keys must
            // parse as integers or Integer.valueOf throws.
            onSectionCountChanged(popTxtsByPage.size());
            for (Map.Entry<String, ArrayList<V3PopTxt>> entry : popTxtsByPage.entrySet()) {
                ListItem section = new ListItem(1,entry.getKey(), "0");
                onSectionAdded(section, Integer.valueOf(entry.getKey()));
                add(section);
                ArrayList<V3PopTxt> popTxts = popTxtsByPage.get(entry.getKey());
                for (int i = 0; i < popTxts.size(); ++i) {
                    ListItem listItem = new ListItem(0,entry.getKey(), String.valueOf(i));
                    add(listItem);
                }
            }
        }

        /* 添加部分 */
        public void addSection(String sort_id) {
            // Appends only the header row, passing the section count from before the new page is
            // put into the map; its comment rows come from addItem.
            onSectionCountChanged(popTxtsByPage.size());
            ListItem section = new ListItem(1,sort_id, "0");
            onSectionAdded(section, Integer.valueOf(sort_id));
            add(section);
        }

        /* 添加数据元素 */
        public void addItem(String sort_id, int index) {
            ListItem listItem = new ListItem(0,sort_id, String.valueOf(index));
            add(listItem);
        }

        /**
         * Both section hooks are called as headers are added but have empty bodies in this class.
         */
        protected void onSectionCountChanged(int totalSections) {
        }

        protected void onSectionAdded(ListItem listItem, int section) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created only for a newly inflated item layout and is reused afterwards
            // through the view tag.
            ItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.poptxt_listview_item, parent,false);
                holder = new ItemHolder();
                holder.userNameView = (TextView) convertView.findViewById(R.id.tv_pubuser);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_pubtime);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_poptxt);
                holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
                holder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);
                holder.selfNameView = (TextView) convertView.findViewById(R.id.self_pubuser);
                holder.otherLayout = (LinearLayout)convertView.findViewById(R.id.lly_other);
                holder.selfTimeView = (TextView) convertView.findViewById(R.id.self_pubtime);
                holder.selfContentView = (TextView) convertView.findViewById(R.id.self_poptxt);
                holder.selfAvatarView = (SimpleDraweeView) convertView.findViewById(R.id.self_user_img);
                holder.selfLayout = (LinearLayout)convertView.findViewById(R.id.lly_self);
                holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.lly_popitem);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // 获取每条数据的信息
            final ListItem item = this.getItem(position);
            // Headers are drawn as a new TextView that replaces the given or inflated view.
            if (item.type == 1) {
                TextView headerView = new TextView(this.getContext());
                convertView = headerView;
                headerView.setText("第" + item.page + "页");
                headerView.setTextColor(Color.WHITE);
                headerView.setBackgroundColor(Color.parseColor("#808080"));
            } else {
                final int index = Integer.valueOf(item.index);
                ArrayList<V3PopTxt> itemsIns = popTxtsByPage.get(item.page);
                // A row whose page or index no longer matches the map is returned without binding
                // any data.
                if(itemsIns ==null || index>=itemsIns.size()){  //数组越界
                    return convertView;
                }
                final V3PopTxt popTxt = popTxtsByPage.get(item.page).get(index);
                // A comment counts as the user's own when its author id equals the logged-in
                // user's id.
                if (popTxt.user.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {  //自己弹幕
                    holder.selfLayout.setVisibility(View.VISIBLE);
                    holder.otherLayout.setVisibility(View.GONE);
                    holder.selfContentView.setText(popTxt.content);
                    holder.selfNameView.setText(popTxt.user.name);
                    UiUtils.loadBorderedImage(mContext, holder.selfAvatarView, popTxt.user.avatar,
                            R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2.0F);
                    holder.selfAvatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 自己的头像不响应点击
                        }
                    });
                    holder.selfTimeView.setText(popTxt.show_time);
                } else {  //别人弹幕
                    holder.otherLayout.setVisibility(View.VISIBLE);
                    holder.selfLayout.setVisibility(View.GONE);
                    holder.contentView.setText(popTxt.content);
                    holder.userNameView.setText(popTxt.user.name);
                    UiUtils.loadBorderedImage(mContext, holder.avatarView, popTxt.user.avatar,
                            R.mipmap.face_default, true, true, "#ffffffff", "#efefef", 2.0F);
                    if(popTxt.user.sex.equals("1")){  //男
                        holder.sexView.setImageResource(R.mipmap.sex_boy);
                        holder.sexView.setVisibility(View.VISIBLE);
                    }else if(popTxt.user.sex.equals("2")){  //女
                        holder.sexView.setImageResource(R.mipmap.sex_gril);
                        holder.sexView.setVisibility(View.VISIBLE);
                    }else{  //未知
                        holder.sexView.setVisibility(View.GONE);
                    }
                    holder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtils.openUserCenter(mContext, popTxt.user.id);
                        }
                    });
                    holder.timeView.setText(popTxt.show_time);
                }
                // The row's page and index are captured so the popup acts on this comment.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupMenu(view, item.page , index);
                    }
                });
            }
            return convertView;
        }

        private class ItemHolder {
            public TextView userNameView;
            public TextView timeView;
            public TextView contentView;
            public SimpleDraweeView avatarView;
            public ImageView sexView;
            public LinearLayout itemLayout;
            public LinearLayout otherLayout;
            public TextView selfNameView;
            public TextView selfTimeView;
            public TextView selfContentView;
            public SimpleDraweeView selfAvatarView;
            public LinearLayout selfLayout;
        }


        @Override
        public int getViewTypeCount() {
            // The two view types match ListItem.type 0 and 1, which getItemViewType returns
            // directly.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return this.getItem(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows (type 1) are pinned at the top of the list.
            return viewType == 1;
        }
    }

    /**
     * Toggles the shared popup for the comment at page and index; the listeners are rebound on
     * every call so they capture the latest page and index.
     */
    private void showPopupMenu(final View view, final String page, final int index){
        // The popup and its action rows are built on first use and reused afterwards.
        if (popupWindow == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.poptxt_list_menu, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ColorDrawable dw = new ColorDrawable(0x00000000);
            popupWindow.setBackgroundDrawable(dw); // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setAnimationStyle(R.style.dialog_menu);
            popupWindow.update();
            replyLayout = (LinearLayout) popupView.findViewById(R.id.lly_huifu);
            alertLayout = (LinearLayout) popupView.findViewById(R.id.lly_alert);
            jumpLayout = (LinearLayout) popupView.findViewById(R.id.lly_tiaozhuan);
        }
        // Jump opens the reader chosen by movieType with the movie, the page key and the comment's
        // pid.
        jumpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("跳转到:" + page + "页");
                Intent intent;
                if (movieType ==0){
                    intent = new Intent(mContext, ViewPagerActivity.class);
                }else if (movieType ==1){
                    intent = new Intent(mContext, MovieReadVerticalActivity.class);
                }else{
                    intent = new Intent(mContext, ViewPager_shuActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("movieinfo", movieInfo);

                bundle.putString("page", page);
                bundle.putString("pid", popTxtsByPage.get(page).get(index).pid);

                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                // In see mode the hosting activity is finished after the reader is launched.
                if (isSeeMode){
                    ((Activity)mContext).finish();
                }
            }
        });
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Copy closes the popup and puts the comment's text on the clipboard.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(popTxtsByPage.get(page).get(index).content);
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The builder is created once; title, items and cancel button are set again on
                // each report tap.
                if (dialogBuilder == null) {
                    dialogBuilder = new AlertDialog.Builder(mContext);
                }
                dialogBuilder.setTitle("举报原因:");
                dialogBuilder.setItems(reportReasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in reportReasons; e.g. tapping "辱骂" at position 2
                        // sends reason "3".
                        reportPop(page, index, which);
                    }
                });
                dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                reportDialog = dialogBuilder.show();
                // Tapping outside the dialog closes it without sending a report.
                reportDialog.setCanceledOnTouchOutside(true);
            }
        });
        // A tap while the popup is showing closes it instead of reopening it.
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        }else{
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The popup is measured first so its width is known: with an anchor 600 px wide and
            // 200 px tall and a popup 300 px wide, the x offset is 300, aligning the right edges,
            // and the y offset is -200.
            popupWindow.showAsDropDown(view, view.getWidth() - popupView.getMeasuredWidth(), -view.getHeight());  //在控件上方显示
            popupWindow.setFocusable(true);
        }
    }
}

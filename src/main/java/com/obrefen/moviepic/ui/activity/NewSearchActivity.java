/*
 * Runs the search screen. A banner pager and a ranked hot-search list fill the resting panel,
 * while a keyword history, stored as one comma-separated preferences string, appears as the user
 * types. Two requests started in initViewsAndEvents answer through CommonDataComing: flag 11
 * routes to showBanners, and any other flag refills the tag list. Typing, focus and cancel
 * handlers swap visibility between the history list and the resting panel, and filterHistory
 * narrows the shown history to entries whose text, or any word of it, begins with the input.
 * Submitting saves the keyword to the front of the history and opens the results screen with it.
 */
package com.obrefen.moviepic.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.zxing.client.android.CaptureActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obrefen.bean.RankingListBean;
import com.obrefen.bean.SearchAutoData;
import com.obrefen.bean.TagInfo;
import com.obrefen.request.TopSearchRequest;
import com.obrefen.request.AdsBannerRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.BannerPagerAdapter;
import com.obrefen.moviepic.ui.widgets.AutoScrollViewPager;
import com.obrefen.moviepic.ui.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索主界面
*/
public class NewSearchActivity extends BaseActivity implements ViewImpl {

    /**
     * These view fields are filled from the layout by the view binder's bind and set back to null
     * by its unbind.
     */
    @Bind(R.id.mRvList)
    RecyclerView mRvList;
    @Bind(R.id.rl_ad)
    RelativeLayout mRlAd;
    @Bind(R.id.ad_pager)
    AutoScrollViewPager mViewPager;
    @Bind(R.id.indicator)
    CirclePageIndicator mIndicator;
    @Bind(R.id.rv_searchhistory)
    RecyclerView mSearchHistory;
    @Bind(R.id.cl_searchabout)
    CoordinatorLayout mSearchAbout;
    @Bind(R.id.iv_search)
    ImageView mSearch;
    @Bind(R.id.et_searchinput)
    EditText mEtSearchInput;
    @Bind(R.id.tv_cancelsearch)
    TextView mCancelSearch;
    @Bind(R.id.iv_sao)
    ImageView mSao;

    private CommonAdapter<TagInfo> tagAdapter = null; //标签适配器
    private CommonAdapter<SearchAutoData> historyAdapter = null;// 搜索历史
    /**
     * Holds every saved keyword in stored order. filterHistory reads it, and removeSearchHistory
     * rewrites preferences from it, so it must hold the full history rather than the filtered
     * view.
     */
    private ArrayList<SearchAutoData> historyList = new ArrayList<>();
    /**
     * Backing list of historyAdapter, holding either a copy of historyList or the filtered
     * matches. The adapter reads it directly, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<SearchAutoData> displayList = new ArrayList<>(); //搜索历史集
    /**
     * Taken only in filterHistory's empty-input branch while it refills displayList.
     */
    private final Object lock = new Object();       // History的同步锁
    /**
     * filterHistory caps its matches only when this is positive; at -1 every match is shown.
     */
    private int maxSuggestions = -1;
    /**
     * showBanners appends to this list and nothing clears it; each banner adapter is built over
     * it.
     */
    private ArrayList<RankingListBean.BannerAdsBean> bannerList = new ArrayList<>();
    private BannerPagerAdapter bannerAdapter = null;
    private AdsBannerRequest bannerRequest = null; //banners request
    private TopSearchRequest tagRequest = null;    //标签request
    private ArrayList<TagInfo> tagList = new ArrayList<>();      //标签列表

    /**
     * saveSearchKeyword uses this value as both the preferences file name and the key, while
     * loadSearchHistory and removeSearchHistory use the literal "search_history". The two must
     * stay equal, or saved keywords will not show up.
     */
    public String searchHistoryKey = "search_history";

    @Override
    protected View getLoadingTargetView() {
        return mSearchAbout;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_newsearch;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Starts the banner request first; its reply is handled in CommonDataComing under flag 11.
        loadBanners();

        tagAdapter = new CommonAdapter<TagInfo>(mContext, R.layout.cell_hottag_item, tagList) {
            @Override
            protected void convert(ViewHolder holder, TagInfo item, int pos) {
                bindTag(holder, item, pos);
            }

            //绑定热搜标签
            protected void bindTag(ViewHolder holder, TagInfo item, int pos) {
                TextView tvTag = (TextView) holder.getView(R.id.tag_name);
                tvTag.setText(item.name);
                TextView tvNum = (TextView) holder.getView(R.id.tag_num);
                // pos is zero-based, so the first row shows rank 1.
                tvNum.setText(String.valueOf(pos + 1));
                // The tag_num background must be a GradientDrawable for this cast to work. Each of
                // the first three positions gets its own fill with white text, and every later row
                // shares one light fill with grey text.
                GradientDrawable gd = (GradientDrawable) tvNum.getBackground();
                if (pos == 0) {
                    gd.setColor(Color.parseColor("#e42b18"));
                    tvNum.setTextColor(Color.parseColor("#ffffff"));
                }
                else if (pos == 1) {
                    gd.setColor(Color.parseColor("#ff7100"));
                    tvNum.setTextColor(Color.parseColor("#ffffff"));
                }
                else if (pos == 2) {
                    gd.setColor(Color.parseColor("#ffb900"));
                    tvNum.setTextColor(Color.parseColor("#ffffff"));
                }
                else {
                    gd.setColor(Color.parseColor("#e6e7e7"));
                    tvNum.setTextColor(Color.parseColor("#808080"));
                }
                ImageView ivRank = (ImageView) holder.getView(R.id.tag_rank);
                // tagid holds the topnum value as text, and its sign picks the arrow: "3" shows
                // up, "-2" shows down and "0" shows level. Integer.valueOf throws
                // NumberFormatException for non-numeric text, and nothing here catches it.
                int change = Integer.valueOf(item.tagid);
                if (change > 0) {
                    ivRank.setImageResource(R.mipmap.hr_hotrank_up);
                }
                else if (change < 0) {
                    ivRank.setImageResource(R.mipmap.hr_hotrank_down);
                }
                else {
                    ivRank.setImageResource(R.mipmap.hr_hotrank_fair);
                }
            }
        };
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes tagList directly, the list this adapter was built over. The
                // tag name goes under the same "keyword" extra that the search button uses.
                TagInfo info = tagList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("keyword", info.name);
                AppUtils.startActivityWithAnim(mContext, SearchActivity.class, bundle, R.anim.push_left_in, 0, false);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Built over displayList rather than historyList, so the rows show the current filter
        // result.
        historyAdapter = new CommonAdapter<SearchAutoData>(mContext, R.layout.auto_seach_list_item, displayList) {
            @Override
            protected void convert(ViewHolder holder, final SearchAutoData item, int pos) {
                bindSearchItem(holder, item, pos);
            }

            protected void bindSearchItem(ViewHolder holder, final SearchAutoData item, int pos) {
                TextView tv = (TextView) holder.getView(R.id.auto_content);
                tv.setText(item.getContent());
                TextView tvDel = (TextView) holder.getView(R.id.del_keyword);
                tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            removeSearchHistory(item);
                        }
                    }
                });
            }
        };

        // Must run after historyAdapter is assigned above, because loadSearchHistory calls its
        // notifyDataSetChanged.
        loadSearchHistory();
        historyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads the adapter's data, which is displayList, so tapping a filtered row picks
                // the row actually shown.
                SearchAutoData data = historyAdapter.getDatas().get(position);
                // setText fires the TextWatcher, which refilters the history before the search
                // runs.
                mEtSearchInput.setText(data.getContent());
                Editable ea = mEtSearchInput.getText();
                Selection.setSelection(ea, ea.length());
                // Reuses the search button path, which saves the keyword, clears the box and opens
                // the results.
                mSearch.performClick();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mSearchHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mSearchHistory.setAdapter(historyAdapter);


        //为输入框添加监听器
        setupListeners();
        // Started with 266 rather than 11, the banner flag that CommonDataComing checks for.
        tagRequest = new TopSearchRequest(mContext, this, true);
        tagRequest.start(266);
    }

    private void loadBanners(){
        // The banner request is created once and reused on later calls.
        if(bannerRequest==null){
            bannerRequest = new AdsBannerRequest(mContext, this, false);
        }
        bannerRequest.start(11);
    }


    //监听
    private void setupListeners() {
        //输入文本监听
        mEtSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the text after the edit, so the filter uses the current contents.
                mSearchHistory.setVisibility(View.VISIBLE);
                mSearchAbout.setVisibility(View.GONE);
                filterHistory(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by the user or by the search button's setText(""), restores
                // the resting panel. clearFocus also fires the focus listener's lost-focus branch,
                // which repeats these visibility changes and swaps the cancel and scan icons back.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchHistory.setVisibility(View.GONE);
                    mSearchAbout.setVisibility(View.VISIBLE);
                    mEtSearchInput.clearFocus();
                    KeyboardUtils.hideKeyboard(mContext);
                }
            }
        });

        //搜索栏监听 (与软键盘)
        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box only raises a toast here. performClick still runs, and
                    // onClick's own trimmed check then stops the search with a second toast.
                    if (TextUtils.isEmpty(mEtSearchInput.getText().toString())) {
                        Toast.makeText(mContext, "你还没写搜索词呢", Toast.LENGTH_SHORT).show();
                    }
                    mSearch.performClick();
                    // Returning true consumes the search action, so the keyboard's default
                    // handling does not also run.
                    return true;
                }
                return false;
            }
        });

        //搜索监听焦点输入框
        mEtSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Reloading on focus picks up keywords saved or removed since the last load
                    // and resets any filter to the full history.
                    loadSearchHistory();
                    mCancelSearch.setVisibility(View.VISIBLE);
                    mSao.setVisibility(View.GONE);
                    mSearchHistory.setVisibility(View.VISIBLE);
                    mSearchAbout.setVisibility(View.GONE);
                }
                else {
                    mCancelSearch.setVisibility(View.GONE);
                    mSao.setVisibility(View.VISIBLE);
                    mSearchHistory.setVisibility(View.GONE);
                    mSearchAbout.setVisibility(View.VISIBLE);
                }
            }
        });

        //取消搜索
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the empty-text path, this leaves the typed text in the box; only
                // visibility, focus and the keyboard change.
                mSearchHistory.setVisibility(View.GONE);
                mSearchAbout.setVisibility(View.VISIBLE);
                mEtSearchInput.clearFocus();
                KeyboardUtils.hideKeyboard(mContext);
                mCancelSearch.setVisibility(View.GONE);
                mSao.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each id listed here is also wired by the view binder, which forwards its debounced clicks to
     * this method; the switch dispatches on the clicked view's id.
     */
    @OnClick({R.id.iv_nav_back, R.id.iv_search, R.id.et_searchinput, R.id.iv_sao, R.id.tv_requestmovie, R.id.tv_hotablum, R.id.tv_lineplan, R.id.tv_guesslike})
    public void onClick(View view) {
        Bundle bundle  = null;
        switch (view.getId()) {
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.iv_search:
                // The empty check and the saved and sent keyword all use the trimmed text.
                if (mEtSearchInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mContext, "您还没输入关键词哦!", Toast.LENGTH_SHORT).show();
                    break;
                }
                saveSearchKeyword(mEtSearchInput.getText().toString().trim());
                bundle = new Bundle();
                bundle.putString("keyword", mEtSearchInput.getText().toString().trim());
                // The keyword is already in the bundle. Clearing the text fires afterTextChanged
                // with an empty value, which hides the history, drops focus and closes the
                // keyboard before the results screen opens.
                mEtSearchInput.setText("");
                AppUtils.startActivityWithAnim(mContext, SearchActivity.class, bundle, R.anim.push_left_in, 0, false);
                break;
            case R.id.iv_sao:
                // A tap while Dexter already has a permission request pending does nothing.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(
                            new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                    AppUtils.startActivityWithAnim(mContext, CaptureActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("权限申请")
                                            .setMessage("在设置-应用-图解电影-权限中开启相机权限，以正常使用扫一扫功能")
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Builds a package URI from this app's name so the
                                            // system opens its own details page, where the camera
                                            // permission can be granted.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.parse("package:" + mContext.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }).show();
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                    // Continues straight to the system prompt without showing a
                                    // custom rationale.
                                    token.continuePermissionRequest();
                                }
                            }, Manifest.permission.CAMERA);
                }
                break;
            case R.id.tv_requestmovie:
                AppUtils.startActivityWithAnim(mContext, QiupianActivity.class, null, R.anim.push_left_in, 0, false);
                break;
            case R.id.tv_hotablum:
                AppUtils.startActivityWithAnim(mContext, HotTopicActivity.class, null, R.anim.push_left_in, 0, false);
                break;
            case R.id.tv_lineplan:
                AppUtils.startActivityWithAnim(mContext, PlanActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
                break;
            case R.id.tv_guesslike:
                bundle = new Bundle();
                bundle.putString("t", "猜你喜欢");
                AppUtils.startActivityWithAnim(mContext, GuessLikeActivity.class, bundle, R.anim.push_left_in, R.anim.alpha_out, false);
                break;
        }
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchKeyword(String keyword) {
        // The stored form is "a,b," with a trailing comma, and split drops trailing empty strings,
        // so that value yields [a, b]. Saving "b" removes its old copy and puts it first, writing
        // "b,a,". With nothing stored, split gives one empty string, so the first save of "k"
        // writes "k,," and the empty element drops out on the next split.
        if (!TextUtils.isEmpty(keyword)) {
            SharedPreferences sharedPreferences = getSharedPreferences(searchHistoryKey, MODE_PRIVATE);
            String history = sharedPreferences.getString(searchHistoryKey, "");
            // Entries are separated by commas, so a keyword containing a comma comes back from
            // later loads as several entries.
            String[] histories = history.split(",");
            ArrayList<String> all_history = new ArrayList<String>(Arrays.asList(histories));
            if (all_history.size() > 0) {
                // Only the first equal entry is removed, and the history has no length limit.
                for (int j = 0; j < all_history.size(); j++) {
                    if (keyword.equals(all_history.get(j))) {
                        all_history.remove(j);
                        break;
                    }
                }
                all_history.add(0, keyword);
            }
            if (all_history.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < all_history.size(); j++) {
                    sb.append(all_history.get(j) + ",");
                }
                sharedPreferences.edit().putString(searchHistoryKey, sb.toString()).commit();
            }
            else {
                sharedPreferences.edit().putString(searchHistoryKey, keyword + ",").commit();
            }
            // Reloads so that historyList and displayList show the new order at once.
            loadSearchHistory();
        }
    }

    /**
     * 加载SharedPreferences搜索历史记录
     */
    public void loadSearchHistory() {
        // Uses the literal file name and key, not searchHistoryKey.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("search_history", MODE_PRIVATE);
        String history = sharedPreferences.getString("search_history", "");
        // historyList is rebuilt from scratch on each call. An empty stored value leaves both
        // lists empty and still refreshes the adapter.
        historyList.clear();
        if (!TextUtils.isEmpty(history)) {
            String[] histories = history.split(",");
            // A value made only of commas splits to an empty array. The method then returns with
            // historyList and displayList empty.
            if (histories.length == 0) {
                displayList.clear();
                historyAdapter.notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < histories.length; i++) {
                // Entries keep their stored order, which puts the newest first because saving
                // inserts at the front.
                historyList.add(new SearchAutoData().setContent(histories[i]));
            }
        }
        displayList.clear();
        displayList.addAll(historyList);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 删除SharedPreferences搜索历史中的某个关键字
     */
    public void removeSearchHistory(SearchAutoData data) {
        // ArrayList.remove(Object) matches by equals. Rows shown from a filter are fresh objects
        // made by filterHistory, so whether historyList loses the entry then depends on how
        // SearchAutoData defines equals.
        if (displayList != null) {
            historyList.remove(data);
            displayList.remove(data);
            SharedPreferences sharedPreferences = getSharedPreferences("search_history", MODE_PRIVATE);
            // Preferences are rewritten from historyList in its current order. Removing the last
            // entry stores an empty string, which loadSearchHistory reads as no history.
            if (historyList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < historyList.size(); j++) {
                    sb.append(historyList.get(j).getContent() + ",");
                }
                sharedPreferences.edit().putString("search_history", sb.toString()).commit();
            }
            else {
                sharedPreferences.edit().putString("search_history", "").commit();
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索补全
     */
    public void filterHistory(CharSequence input) {
        if (input == null || input.length() == 0) {
            synchronized (lock) {
                displayList.clear();
                displayList.addAll(historyList);
            }
        }
        else {
            // Matching ignores case. An entry matches when its whole lowercased text starts with
            // the input, or when any of its space-separated words does. For example, "The Dark
            // Knight" matches "the" and "da" but not "ark".
            String prefixString = input.toString().toLowerCase();
            final int historyCount = historyList.size();
            final ArrayList<SearchAutoData> newValues = new ArrayList<>(historyCount);
            for (int i = 0; i < historyCount; i++) {
                String content = historyList.get(i).getContent();
                final String valueText = content.toLowerCase();
                if (valueText.contains(prefixString)) {

                }
                if (valueText.startsWith(prefixString)) {
                    // Adds a new object with the entry's original casing, so in this branch
                    // displayList shares no objects with historyList.
                    newValues.add(new SearchAutoData().setContent(content));
                }
                else {
                    final String[] words = valueText.split(" ");
                    for (String word : words) {
                        if (word.startsWith(prefixString)) {
                            newValues.add(new SearchAutoData().setContent(content));
                            break;
                        }
                    }
                }
                // With maxSuggestions at 5 the loop stops once five matches are collected; at -1
                // it never stops early.
                if (maxSuggestions > 0 && newValues.size() > maxSuggestions - 1) {
                    break;
                }
            }
            displayList.clear();
            displayList.addAll(newValues);
        }
        historyAdapter.notifyDataSetChanged();
    }


    @Override
    public void CommonDataComing(int flag, Object o) {
        // Replies that arrive after the activity is destroyed are dropped before any view is
        // touched.
        if (isDestory) return;
        try {
            JSONObject allObj = new JSONObject(o.toString());
            // Flag 11 is the value loadBanners passes to its request. Every other flag is parsed
            // as the hot-tag array under "list", with each item giving topnum and keyword.
            if (flag == 11) {
                showBanners(allObj);
            } else {
                JSONArray array = allObj.getJSONArray("list");
                int arrayLen = array.length();
                // Items are parsed into a new list first. If an item throws midway, tagList and
                // the adapter keep what they showed before.
                ArrayList<TagInfo> newTags = new ArrayList<>();
                for (int i = 0; i < arrayLen; i++) {
                    JSONObject item = array.getJSONObject(i);
                    TagInfo info = new TagInfo();
                    info.tagid = item.getString("topnum");
                    info.name = item.getString("keyword");
                    newTags.add(info);
                }
                tagList.clear();
                tagList.addAll(newTags);
                tagAdapter.notifyDataSetChanged();
            }
        }
        catch (JSONException e) {
            // A reply that is not valid JSON, or that lacks an expected key, is only logged and
            // changes nothing on screen.
            Logger.error(e.getMessage());
        }
    }

    private void showBanners(JSONObject allObj) {
        mViewPager.setCycle(true);
        ArrayList<RankingListBean.BannerAdsBean> banners = JsonUtils.getInstance().parseListFromKey(allObj.toString(), "banners", RankingListBean.BannerAdsBean.class);
        // With no banners the whole ad area is hidden.
        if (banners.size() == 0) {
            mRlAd.setVisibility(View.GONE);
        } else {
            mRlAd.setVisibility(View.VISIBLE);
            // Banners are appended, not replaced, so a second reply would add to the banners
            // already held.
            bannerList.addAll(banners);

            // banner按640x160的比例铺满屏宽
            RelativeLayout.LayoutParams mViewPagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            // Integer arithmetic keeps the 4:1 shape: a screen 1080 pixels wide gives 1080 * 160 /
            // 640 = 270 pixels of height.
            mViewPagerParams.height = mScreenWidth * 160 / 640;
            mViewPagerParams.width = mScreenWidth;
            mViewPager.setLayoutParams(mViewPagerParams);


            //设置pageradapter
            bannerAdapter = new BannerPagerAdapter(mContext, bannerList);
            mViewPager.setAdapter(bannerAdapter);
            mIndicator.setViewPager(mViewPager);

            mIndicator.setFillColor(Color.parseColor("#f1556b"));
            mIndicator.setStrokeColor(Color.parseColor("#cccccc"));

            // Guarded so that a repeat call does not restart scrolling that is already running.
            if (!mViewPager.isAutoScrolling()) {
                mViewPager.startAutoScroll();
            }
        }
    }
}

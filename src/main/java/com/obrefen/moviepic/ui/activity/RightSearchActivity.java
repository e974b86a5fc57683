/*
 * Search landing screen that shows a ranked hot-keyword list fetched through TopSearchRequest and
 * a local search history kept in SharedPreferences as one comma-joined string. initViewsAndEvents
 * builds both adapters, loads the history, wires the input listeners and starts request 266, whose
 * response arrives in CommonDataComing and is parsed into tagList by parseTags. Focus and text
 * changes on the input swap visibility between the history RecyclerView and the mSearchAbout
 * panel, while filterHistory narrows autoList from historyList as the user types. A search from
 * the search icon, the keyboard action or a history tap runs through onClick for iv_search, which
 * saves the keyword and opens SearchActivity; failures come back through showError with a retry
 * that reissues the request.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obrefen.bean.SearchAutoData;
import com.obrefen.bean.TagInfo;
import com.obrefen.request.TopSearchRequest;
import com.obrefen.util.AppUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewImpl so that the TopSearchRequest built with this activity can hand results to
 * CommonDataComing and failures to showError.
 */
public class RightSearchActivity extends BaseActivity implements ViewImpl {

    @Bind(R.id.lv_tags)
    ListView mDataLv;
    @Bind(R.id.lly_contain)
    LinearLayout lly_contain;
    @Bind(R.id.root_view)
    ViewGroup root_view;
    @Bind(R.id.iv_search)
    ImageView mSearch;
    @Bind(R.id.et_searchinput)
    EditText mEtSearchInput;
    @Bind(R.id.rv_searchhistory)
    RecyclerView mSearchHistory;
    @Bind(R.id.ll_searchabout)
    LinearLayout mSearchAbout;
    @Bind(R.id.tv_cancelsearch)
    TextView mCancelSearch;
    @Bind(R.id.iv_sao)
    ImageView mSao;

    /**
     * Replaced with a fresh instance on each retry from showError; 266 is the only message id
     * CommonDataComing acts on.
     */
    private TopSearchRequest presenter = null;
    /**
     * Rows of the hot-keyword list; parseTags clears and refills it, and the list's item click
     * reads it by position.
     */
    private ArrayList<TagInfo> tagList = new ArrayList<>();
    private CommonAdapter<TagInfo> tagAdapter = null;

    /**
     * Shows autoList in the history RecyclerView; each row's delete button calls removeHistory and
     * a row tap reruns that keyword as a search.
     */
    private com.obrefen.library.adapter.recyleview.CommonAdapter<SearchAutoData> autoAdapter;
    /**
     * Holds the full history as last loaded from preferences, newest first; filterHistory reads it
     * and never changes it.
     */
    private ArrayList<SearchAutoData> historyList = new ArrayList<>();//搜索历史
    /**
     * What the history list displays: either a copy of historyList or the subset of it matching
     * the typed text.
     */
    private ArrayList<SearchAutoData> autoList = new ArrayList<>();
    private final Object lock = new Object();
    /**
     * -1 disables the cap in filterHistory; a positive value stops collecting matches once that
     * many are found.
     */
    private int resultLimit = -1;
    /**
     * saveHistory uses this as both preferences file name and key, while loadHistory and
     * removeHistory use the literal "search_history", so the two must stay equal.
     */
    public String historyKey = "search_history";

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_rightsearch;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Adapter for the hot-keyword ListView, rendering each TagInfo with its rank badge and
        // movement icon.
        tagAdapter = new CommonAdapter<TagInfo>(this.mContext, tagList, R.layout.cell_hottag_item) {
            @Override
            public void convert(ViewHolder holder, TagInfo tagInfo, int index) {
                bindTagItem(holder, tagInfo, index);
            }

            // The row index drives the badge: rows 0, 1 and 2 get their own fill colors with white
            // digits, and every later row gets a grey badge with grey digits; the text is index +
            // 1, so row 0 shows 1.
            public void bindTagItem(ViewHolder holder, TagInfo tagInfo, int index) {
                TextView title = holder.getView(R.id.tag_name);
                title.setText(tagInfo.name);

                TextView indexTv = holder.getView(R.id.tag_num);
                indexTv.setText(String.valueOf(index + 1));
                // mutate gives this row its own drawable state, so setting the fill color does not
                // recolor the badges of other rows that share the same background resource.
                GradientDrawable drawable = (GradientDrawable) indexTv.getBackground().mutate();
                if (index == 0) {
                    drawable.setColor(Color.parseColor("#e42b18"));
                    indexTv.setTextColor(Color.parseColor("#ffffff"));
                } else if (index == 1) {
                    drawable.setColor(Color.parseColor("#ff7100"));
                    indexTv.setTextColor(Color.parseColor("#ffffff"));
                } else if (index == 2) {
                    drawable.setColor(Color.parseColor("#ffb900"));
                    indexTv.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    drawable.setColor(Color.parseColor("#e6e7e7"));
                    indexTv.setTextColor(Color.parseColor("#808080"));
                }

                ImageView iv = holder.getView(R.id.tag_rank);
                // tagid holds the topnum string from parseTags, read as a signed movement: 3 shows
                // the up arrow, -2 the down arrow and 0 the flat mark. A non-numeric value throws
                // NumberFormatException here.
                int num = Integer.valueOf(tagInfo.tagid);
                if (num > 0) {
                    iv.setImageResource(R.mipmap.hr_hotrank_up);
                } else if (num < 0) {
                    iv.setImageResource(R.mipmap.hr_hotrank_down);
                } else {
                    iv.setImageResource(R.mipmap.hr_hotrank_fair);
                }

            }
        };
        mDataLv.setAdapter(tagAdapter);
        mDataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hot-keyword taps open SearchActivity directly with the keyword and bypass
                // onClick, so these keywords are not written to history.
                TagInfo info = tagList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("keyword", info.name);
                AppUtils.startActivityWithAnim(mContext, SearchActivity.class, bundle, R.anim.push_left_in, 0, false);
            }
        });


        //搜索历史
        autoAdapter = new com.obrefen.library.adapter.recyleview.CommonAdapter<SearchAutoData>(mContext, R.layout.auto_seach_list_item, autoList) {
            @Override
            protected void convert(com.obrefen.library.adapter.recyleview.ViewHolder holder, final SearchAutoData searchAutoData, int position) {
                bindHistoryItem(holder, searchAutoData, position);
            }

            protected void bindHistoryItem(com.obrefen.library.adapter.recyleview.ViewHolder holder, final SearchAutoData searchAutoData, int position) {
                TextView content = holder.getView(R.id.auto_content);
                content.setText(searchAutoData.getContent());

                TextView delBtn = holder.getView(R.id.del_keyword);
                // The delete button removes only that entry; its click is handled on the button
                // and does not reach the row's item-click listener.
                delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (searchAutoData != null)
                            removeHistory(searchAutoData);
                    }
                });
            }

        };
        // Must run after autoAdapter exists, because loadHistory ends by notifying it.
        loadHistory();

        autoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads the tapped entry from the adapter's data, so it follows the filtered list.
                // Setting the text fires the TextWatcher and so filterHistory; the cursor then
                // goes to the end and the search-icon click saves the keyword and opens
                // SearchActivity.
                SearchAutoData searchAutoData = autoAdapter.getDatas().get(position);
                mEtSearchInput.setText(searchAutoData.getContent());
                Editable etable = mEtSearchInput.getText();
                Selection.setSelection(etable, etable.length());
                mSearch.performClick();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                return false;
            }
        });
        mSearchHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mSearchHistory.setAdapter(autoAdapter);

        setupListeners();
        // Started last, once both adapters are in place, so the response can fill tagList and
        // notify tagAdapter.
        presenter = new TopSearchRequest(mContext, this, true);
        presenter.start(266);
    }

    /**
     * 搜索框逻辑处理
     */
    private void setupListeners() {
        mEtSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit, including one that empties the field, first switches to the history
                // list; afterTextChanged switches back when the result is empty.
                mSearchHistory.setVisibility(View.VISIBLE);
                mSearchAbout.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here s is the text after the edit.
                filterHistory(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field returns to the about panel, drops focus and hides the
                // keyboard. This also runs when a search clears the input after saving.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchHistory.setVisibility(View.GONE);
                    mSearchAbout.setVisibility(View.VISIBLE);
                    mEtSearchInput.clearFocus();
                    KeyboardUtils.hideKeyboard(mContext);
                }
            }
        });
        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's search key is routed to the search icon, so validation, saving
                // and navigation stay in one place; any other action is reported as not handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(mEtSearchInput.getText().toString())) {
                        Toast.makeText(mContext, "你还没写搜索词呢", Toast.LENGTH_SHORT).show();
                    }
                    mSearch.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        mEtSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus reloads history from preferences, so the list reflects entries
                // saved or removed since it was last shown.
                if (hasFocus) {//获得焦点
                    loadHistory();
                    mCancelSearch.setVisibility(View.VISIBLE);
                    mSao.setVisibility(View.GONE);
                    mSearchHistory.setVisibility(View.VISIBLE);
                    mSearchAbout.setVisibility(View.GONE);
                } else {//丢掉焦点
                    mCancelSearch.setVisibility(View.GONE);
                    mSao.setVisibility(View.VISIBLE);
                    mSearchHistory.setVisibility(View.GONE);
                    mSearchAbout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Cancel restores the same state as losing focus and also hides the keyboard.
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchHistory.setVisibility(View.GONE);
                mSearchAbout.setVisibility(View.VISIBLE);
                mEtSearchInput.clearFocus();
                KeyboardUtils.hideKeyboard(mContext);
                mCancelSearch.setVisibility(View.GONE);
                mSao.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected View getLoadingTargetView() {
        // lly_contain is the view handed to the base class as the loading target.
        return lly_contain;
    }

    @Override
    public void CommonDataComing(int msgId, Object data) {
        // Nothing is done once isDestory is set, so a response arriving late does not touch the
        // adapters; only msgId 266 is parsed.
        if (!isDestory) {
            switch (msgId) {
                case 266:
                    parseTags(msgId, data.toString());
                    break;


            }

        }

    }

    /**
     * Expects a body like {"list":[{"topnum":"2","keyword":"abc"}]}; each entry becomes a TagInfo
     * with tagid "2" and name "abc", kept in server order.
     */
    public void parseTags(int msgId, String msgBody) {
        if (266 == msgId) {
            tagList.clear();
        }

        try {
            JSONObject object = new JSONObject(msgBody);
            JSONArray array = object.getJSONArray("list");
            int num = array.length();

            tagList.clear();
            for (int i = 0; i < num; i++) {
                object = array.getJSONObject(i);
                TagInfo itemInfo = new TagInfo();
                itemInfo.tagid = object.getString("topnum");
                itemInfo.name = object.getString("keyword");
                tagList.add(itemInfo);
            }

            tagAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            Logger.error(e.getMessage());
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One handler serves all eight bound ids and branches on the clicked view's id.
     */
    @OnClick({R.id.iv_nav_back, R.id.lly_topic, R.id.lly_qiupian, R.id.iv_search, R.id.et_searchinput, R.id.iv_sao, R.id.lly_randomsee, R.id.lly_recommended,})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.lly_topic://热门话题
                AppUtils.startActivityWithAnim(mContext, HotTopicActivity.class, null, R.anim.push_left_in, 0, false);
                break;
            case R.id.lly_randomsee://随便看看
                AppUtils.startActivityWithAnim(mContext, RandomSeeActivity.class, null, R.anim.push_left_in, 0, false);
                break;
            case R.id.lly_qiupian:
                AppUtils.startActivityWithAnim(mContext, QiupianActivity.class, null, R.anim.push_left_in, 0, false);
                break;
            case R.id.iv_search:
                // The check uses trimmed text, so whitespace-only input is rejected.
                if (mEtSearchInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(mContext, "您还没输入关键词哦!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The keyword is saved and put in the bundle before the field is cleared, since
                // clearing also fires the TextWatcher that hides history.
                saveHistory(mEtSearchInput.getText().toString().trim());
                Bundle bundle = new Bundle();
                bundle.putString("keyword", mEtSearchInput.getText().toString().trim());
                mEtSearchInput.setText("");
                AppUtils.startActivityWithAnim(mContext, SearchActivity.class, bundle, R.anim.push_left_in, 0, false);
                break;
            case R.id.iv_sao:
                // The tap is skipped while a Dexter permission request is already in progress.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            AppUtils.startActivityWithAnim(mContext, CaptureActivity.class, null, R.anim.push_left_in, R.anim.alpha_out, false);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                            // On denial a dialog offers to open this app's system settings page so
                            // the user can grant the camera permission there.
                            new AlertDialog.Builder(mContext).setTitle("权限申请").setMessage("在设置-应用-图解电影-权限中开启相机权限，以正常使用扫一扫功能").
                                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).
                                    setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The package: URI points the settings screen at this
                                            // app. NEW_TASK lets the settings screen start as its
                                            // own task.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }).
                                    show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                            // Continues the request straight away without showing any explanation
                            // first.
                            permissionToken.continuePermissionRequest();
                        }
                    }, Manifest.permission.CAMERA);
                }
                break;
            case R.id.lly_recommended:
                AppUtils.startActivityWithAnim(mContext, RecommendedActivity.class, null, R.anim.push_left_in, 0, false);
                break;

            default:
                break;
        }
    }

    @Override
    public void showError(int errno, int monitor) {
        Logger.error("code:" + errno);
        switch (errno) {
            case 0:
            case 1:
            case 2:
                toggleShowError(true, "网络不可用,请检查", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter = new TopSearchRequest(mContext, RightSearchActivity.this, true);
                        presenter.start(266);
                    }
                });
                break;
            case 3:
                Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
                break;
            default:
                Logger.info("errcode----:" + errno);
                break;

        }
    }

    /**
     * Keeps the keyword unique and newest first. Example: stored "a,b," splits to [a, b]; saving
     * "b" removes it and inserts it at the front, writing "b,a,". Empty keywords are ignored.
     */
    private void saveHistory(String keyString) {
        if (!TextUtils.isEmpty(keyString)) {
            SharedPreferences shared = getSharedPreferences(historyKey, MODE_PRIVATE);
            String history = shared.getString(historyKey, "");
            // String.split drops trailing empty strings, so the trailing comma written on each
            // save adds no empty element.
            String[] source = history.split(",");
            List<String> list = new ArrayList<>(Arrays.asList(source));
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (keyString.equals(list.get(i))) {
                        list.remove(i);
                        break;
                    }
                }
                // The match loop stops at the first equal entry, so at most one old copy is
                // removed before the keyword goes to the front.
                list.add(0, keyString);
            }

            if (list.size() > 0) {
                StringBuilder strBuilder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    strBuilder.append(list.get(i) + ",");
                }

                // commit writes synchronously, so the loadHistory call below reads the new value.
                shared.edit().putString(historyKey, strBuilder.toString()).commit();
            } else {
                shared.edit().putString(historyKey, keyString + ",").commit();
            }
            loadHistory();
        }
    }

    public void loadHistory() {
        // Rebuilds historyList from the stored comma-joined string and then resets autoList to a
        // full copy. Example: "b,a," gives two entries, b then a.
        String string = mContext.getSharedPreferences("search_history", MODE_PRIVATE).getString("search_history", "");
        historyList.clear();
        if (!TextUtils.isEmpty(string)) {
            String[] source = string.split(",");
            if (source.length == 0) {
                return;
            }
            for (int i = 0; i < source.length; ++i) {
                historyList.add(new SearchAutoData().setContent(source[i]));
            }
        }
        autoList.clear();
        autoList.addAll(historyList);
        autoAdapter.notifyDataSetChanged();

    }

    /**
     * Drops the entry from both lists, matched by SearchAutoData's equality, and rewrites the
     * preference from what remains in historyList. Removing the last entry stores an empty string.
     */
    public void removeHistory(SearchAutoData searchAutoData) {
        if (autoList != null) {
            historyList.remove(searchAutoData);
            autoList.remove(searchAutoData);
            SharedPreferences sp = getSharedPreferences("search_history", MODE_PRIVATE);
            if (historyList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < historyList.size(); ++i) {
                    sb.append(historyList.get(i).getContent() + ",");
                }
                sp.edit().putString("search_history", sb.toString()).commit();
            } else {
                sp.edit().putString("search_history", "").commit();
            }
            autoAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Matching is case-insensitive: an entry is kept when it starts with the typed text or when
     * any of its space-separated words does. Example: with history "Star Wars", typing "wa" skips
     * the whole-entry test, splits it into star and wars, and keeps it because "wars" starts with
     * "wa". Empty input shows all of historyList.
     */
    public void filterHistory(CharSequence s) {
        if (s != null && s.length() != 0) {
            String prefix = s.toString().toLowerCase();
            int count = historyList.size();

            ArrayList newValues = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                String content = historyList.get(i).getContent();
                String valueText = content.toLowerCase();
                if (valueText.contains(prefix)) {
                }
                if (valueText.startsWith(prefix)) {
                    newValues.add(new SearchAutoData().setContent(content));
                } else {
                    final String[] words = valueText.split(" ");
                    for (String word : words) {
                        if (word.startsWith(prefix)) {
                            newValues.add(new SearchAutoData().setContent(content));
                            break;
                        }
                    }
                }
                //这是限定了返回的结果数
                if (resultLimit > 0 && newValues.size() > (resultLimit - 1)) {
                    // newValues.size() > resultLimit - 1 means the cap is reached; with
                    // resultLimit 5 the loop stops right after the fifth match.
                    break;
                }
            }

            autoList.clear();
            autoList.addAll(newValues);

        } else {
            // Empty input restores the unfiltered history.
            synchronized (lock) {
                autoList.clear();
                autoList.addAll(historyList);
            }
        }
        autoAdapter.notifyDataSetChanged();
    }
}

/*
 * Lets the user pick favourite menu items from a server-supplied grid, then moves on to
 * MainActivity. loadMenuItems posts the "home_selector_column" command, URL-decodes the reply and
 * refills menuItems, which the grid adapter renders. Tapping a cell toggles its checked flag.
 * Tapping the main area or pressing back sets the first-selection flag and opens MainActivity, but
 * only the main-area tap first rewrites each flag and saves each item to MovieDatabase. Request or
 * parse failures hide the loading view and reveal the error view, whose reload button repeats the
 * request.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.bean.MenuItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLikeActivity extends BaseActivity {

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * menuItems is shared: parseMenuItems refills it, the adapter displays it, and the cell and
     * main-area click handlers change each item's checked field in place.
     */
    private CommonAdapter<MenuItem> menuAdapter;
    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    @Bind(R.id.gv_menu)
    GridView gv_menu;

    @Bind(R.id.lly_err)
    LinearLayout lly_err;
    @Bind(R.id.lly_loading)
    LinearLayout lly_loading;
    @Bind(R.id.lly_main)
    LinearLayout lly_main;

    @Bind(R.id.btn_reload)
    Button btn_reload;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_selectlike;
    }

    @Override
    protected void initViewsAndEvents(Bundle saveInstanceState) {

        setSwipeEnabled(false);

        menuAdapter = new CommonAdapter<MenuItem>(mContext, menuItems, R.layout.cell_menuselect_item) {
            @Override
            public void convert(ViewHolder helper, MenuItem item, int position) {
                bindMenuItem(helper, item, position);
            }

            public void bindMenuItem(ViewHolder helper, final MenuItem item, int position) {
                helper.setText(R.id.tv_title, item.title);
                SimpleDraweeView img_thumb = (SimpleDraweeView) helper.getView(R.id.item_img);
                final SimpleDraweeView item_checked = (SimpleDraweeView) helper.getView(R.id.item_checked);

                // Cells are reused across positions, so the checkmark's visibility is set in both
                // branches for every bind rather than only when checked.
                UiUtils.loadBorderedResizedImage(mContext, item_checked, "res:///2130903413", R.mipmap.launchint_icon_choose, true, true, "#ffffffff", "#efefef", 0, DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));
                if( item.checked.equals("1")) {
                    item_checked.setVisibility(View.VISIBLE);
                } else {
                    item_checked.setVisibility(View.GONE);
                }
                UiUtils.loadBorderedResizedImage(mContext, img_thumb, item.icon, R.mipmap.launchint_img_default, true, true, "#ffffffff", "#efefef", 0, DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));

                LinearLayout lly_item = (LinearLayout) helper.getView(R.id.lly_item);
                // The listener captures this item and its checkmark, so a tap updates the model
                // and the mark together without refreshing the adapter. For example, checked "1"
                // becomes "0" and the mark is hidden.
                lly_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( item.checked.endsWith("1")) {
                            item.checked = "0";
                        } else {
                            item.checked = "1";
                        }

                        if (item.checked.equals("1")) {
                            item_checked.setVisibility(View.VISIBLE);
                        } else {
                            item_checked.setVisibility(View.GONE);
                        }
                    }
                });

            }

        };

        gv_menu.setAdapter(menuAdapter);

        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMenuItems();
            }
        });

        lly_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each item is rewritten before saving: "1" becomes "2" and any other value
                // becomes "3". A grid of three with only the first checked saves "2", "3", "3".
                for(int i=0; i<menuItems.size(); i++) {
                    MenuItem item = menuItems.get(i);
                    if(item.checked.equals("1")) {
                        item.checked = "2";
                    } else {
                        item.checked = "3";
                    }

                    MovieDatabase.getInstance(mContext).saveMenu(item, item.toString());
                }

                returnToMain();

            }
        });

        loadMenuItems();

    }

    public void returnToMain() {
        // Both exits go through here, so this flag is stored whether or not the choices were
        // saved.
        AppUtils.saveInt(mContext, AppConstants.KEY_FIRST_SELECT_LIKE, 1);
        AppUtils.startActivityWithAnim(mContext, MainActivity.class, null, R.anim.push_left_in, R.anim.push_left_out, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves through returnToMain without saving the current choices, and the key still
        // reaches the default handling afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnToMain();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showError () {
        // The null checks let this run even when the views are not bound. The error view is
        // switched on only from GONE, so an INVISIBLE one is left as it is.
        if (lly_loading != null) lly_loading.setVisibility(View.GONE);
        if (lly_err != null && lly_err.getVisibility() == View.GONE) lly_err.setVisibility(View.VISIBLE);
    }

    private void loadMenuItems() {

        try {
            // 初始化请求参数
            JSONObject params = ApiUtils.buildGmParams();
            // The outer params carry the command name and a gmc string that is the URL-encoded
            // JSON {"ver":"2"}.
            params.put("gmcmd", "home_selector_column");

            JSONObject gmc = new JSONObject();
            gmc.put("ver", "2");
            params.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

            // 发起请求
            final int reqCode = 0;
            ServerApi.postJsonWithCoin(mContext, reqCode, params.toString(), new RequestCallback3() {
                @Override
                public void onBefore(Request request) {
                }

                @Override
                public void onAfter() {
                }

                @Override
                public void onError(int errorCode, int what) {
                    showError();
                }

                @Override
                public void onResult(ResponeInfo responeInfo, boolean isCache, int what) {
                    // A reply that arrives after the activity is destroyed is dropped before it
                    // touches views or the list.
                    if(isDestory) return;

                    try {
                        // A status other than 1 becomes code 600, bad JSON 601 and an unsupported
                        // charset 602. All three end in showError, which ignores the codes.
                        if (responeInfo.getStatus() == 1) {
                            // 解码UTF-8编码
                            String str = URLDecoder.decode(responeInfo.getContent(), "utf-8");
                            // The decoded text must be a JSON object whose "items" array holds
                            // objects with the six string fields read below.
                            parseMenuItems(new JSONObject(str), what);
                        } else {
                            onError(600, what);
                        }
                    } catch (JSONException e) {
                        onError(601, what);
                    } catch (UnsupportedEncodingException e) {
                        onError(602, what);
                    }
                }

                public void parseMenuItems(JSONObject obj, int what) throws JSONException {
                    // menuItems is cleared, then items are appended to it. If a field is missing,
                    // getString throws and the call is reported as 601, but items parsed before it
                    // stay in the list.
                    JSONArray arrayWants = obj.getJSONArray("items");
                    menuItems.clear();
                    for(int i=0; i<arrayWants.length(); i++) {
                        JSONObject itemObj = arrayWants.getJSONObject(i);
                        MenuItem item = new MenuItem();
                        item.title = itemObj.getString("item_title");
                        item.subtitle = itemObj.getString("item_subtitle");
                        item.id = itemObj.getString("item_id");
                        item.icon = itemObj.getString("item_icon");
                        item.checked = itemObj.getString("checked");
                        item.isdeleted = itemObj.getString("isdeleted");
                        menuItems.add(item);
                    }
                    // After a complete parse the grid is refreshed and both the loading and error
                    // views are hidden, so a successful reload also clears an earlier error.
                    menuAdapter.notifyDataSetChanged();
                    lly_loading.setVisibility(View.GONE);
                    lly_err.setVisibility(View.GONE);
                }
            }, false);
        } catch (Exception e) {
            // Any exception while building or sending the request shows the error view instead of
            // leaving the loading view up.
            showError();
        }
    }

}

/*
 * Drives a home-screen list in which each row is one section (a HomeMenuItem) drawn with one of
 * four layouts chosen from its numeric package_type: up to four full movie cards, up to four
 * compact movie cards, up to four article cards, or a single ad banner. getView first obtains a
 * cached holder for the folded view type, then binds by the raw type, handing per-card work to
 * bindMovieRow, bindMovieCompact and bindRecommendCard and attaching click listeners that report
 * each card click through ServerApi before navigating. The adapter keeps the caller's section list
 * by reference and shares it with refreshRecommend, which posts a request and, on success,
 * rewrites the matching section in place via findMenuItem before calling notifyDataSetChanged.
 * Card and banner sizes are derived from the screen width read once in the constructor.
 */
package com.obrefen.moviepic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.HomeMenuItem;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.RecommendedItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.HomeTypeActivity;
import com.obrefen.moviepic.ui.activity.HotTopicActivity;
import com.obrefen.moviepic.ui.activity.WebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are cached per view type with one holder class per layout: Type1Holder serves package types
 * 1 and 5, and Type2Holder, Type3Holder and AdHolder serve types 2, 3 and 4. The holder stored in
 * a row's tag must match the layout inflated for it, which holds because getItemViewType folds 5
 * into 1 and the list hands recycled views back only to rows of the same view type.
 */
public class HomeMenuAdapter extends BaseAdapter {
    /**
     * Held as an Activity rather than a plain Context because click handlers call
     * overridePendingTransition on it and pass it to the AppUtils navigation helpers.
     */
    private Activity context = null;
    /**
     * The caller's list, kept by reference rather than copied here: refreshRecommend edits its
     * entries in place, and any change the caller makes must be followed by notifyDataSetChanged
     * so that getCount and getView see the same list.
     */
    private ArrayList<HomeMenuItem> menuItems = null;
    private LayoutInflater inflater;
    /**
     * Width in pixels, read once in the constructor; card and banner sizes are recomputed from it
     * on every bind, but a later change of display width is not picked up by this adapter.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * These values equal the integers parsed from package_type; 1 and 5 share a layout, and the
     * binding switch in getView lists both under one branch.
     */
    private static final int TYPE1 = 1;
    private static final int TYPE2 = 2;
    private static final int TYPE3 = 3;
    private static final int TYPE4 = 4;//广告模块
    private static final int TYPE5 = 5;

    public HomeMenuAdapter(Activity context, ArrayList<HomeMenuItem> menuItems) {
        this.context = context;
        // The inflater is taken from the Activity, so inflated rows resolve attributes against
        // that Activity's theme.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.menuItems = menuItems;

        // getDefaultDisplay().getWidth() and getHeight() report the display size in pixels at the
        // moment the adapter is built.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    public int getCount() {
        // Each section is one list row, so the count is the number of sections, not the number of
        // cards inside them.
        return this.menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.menuItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Parsed with Integer.valueOf, so package_type must be a decimal string; a non-numeric
        // value throws NumberFormatException here and again in getView.
        int type = Integer.valueOf(this.menuItems.get(position).package_type);
        // Type 5 is folded into type 1 so both reuse the homelist_item1 layout and its holder; for
        // example package_type "5" yields view type 1, and a recycled type 1 row can host it.
        if (type == TYPE5) {
            type = TYPE1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // The returned view types are 1 to 4, all inside the range 0 to 4 that a count of 5
        // permits; index 0 is never produced by getItemViewType.
        return 5;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is not stable once refreshRecommend or the caller
        // reorders or replaces sections.
        return position;
    }

    /**
     * Works in two phases: it first inflates or recovers the holder for the folded view type, then
     * binds data by the raw package_type. Only the holder local matching the view type is set, and
     * the binding branch must read that same holder, which is why types 1 and 5 both bind through
     * holder1.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The raw type keeps 5 distinct from 1 for the binding switch, while viewType below uses
        // the folded value for inflation and recycling.
        int type = Integer.valueOf(this.menuItems.get(position).package_type);
        Type1Holder holder1 = null;
        Type2Holder holder2 = null;
        Type3Holder holder3 = null;
        AdHolder adHolder = null;
        int viewType = getItemViewType(position);
        // A null convertView means no recycled row is available, so the layout is inflated and
        // every child lookup is done once and cached in a new holder stored as the view's tag;
        // later binds skip findViewById entirely.
        if (convertView == null) {
            switch (viewType) {
                case TYPE1:
                    // Passing parent with attachToRoot false lets the inflated root receive layout
                    // params built for the list without being added to it; the ListView attaches
                    // the returned row itself.
                    convertView = inflater.inflate(R.layout.homelist_item1, parent, false);
                    holder1 = new Type1Holder();
                    holder1.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
                    holder1.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder1.btnTitle = (TextView) convertView.findViewById(R.id.tv_btn_title);
                    holder1.btnIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_btn_icon);

                    // The four card containers reuse the same child ids, so each lookup is scoped
                    // to its own container; a plain convertView.findViewById(R.id.movie_pic) would
                    // return the first card's view for every slot.
                    holder1.item1Container = convertView.findViewById(R.id.lly_item1);
                    holder1.item1Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_pic);
                    holder1.item1Tag = (ImageView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_tag);
                    holder1.item1DownTag = (ImageView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.down_tag);
                    holder1.item1Name = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_name);
                    holder1.item1Played = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_played);
                    holder1.item1Ding = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_ding);
                    holder1.item1Progress = (ProgressBar) convertView.findViewById(R.id.lly_item1).findViewById(R.id.progress);
                    holder1.item1TagName = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_tagname);
                    holder1.item1Type = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_type);
                    holder1.item1Score = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_score);
                    holder1.item1Maker = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_maker);

                    // Slots 2 to 4 repeat the slot 1 lookups against their own container ids,
                    // lly_item2 to lly_item4.
                    holder1.item2Container = convertView.findViewById(R.id.lly_item2);
                    holder1.item2Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_pic);
                    holder1.item2Tag = (ImageView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_tag);
                    holder1.item2DownTag = (ImageView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.down_tag);
                    holder1.item2Name = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_name);
                    holder1.item2Played = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_played);
                    holder1.item2Ding = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_ding);
                    holder1.item2Progress = (ProgressBar) convertView.findViewById(R.id.lly_item2).findViewById(R.id.progress);
                    holder1.item2TagName = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_tagname);
                    holder1.item2Type = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_type);
                    holder1.item2Score = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_score);
                    holder1.item2Maker = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_maker);
                    holder1.item3Container = convertView.findViewById(R.id.lly_item3);
                    holder1.item3Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_pic);
                    holder1.item3Tag = (ImageView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_tag);
                    holder1.item3DownTag = (ImageView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.down_tag);
                    holder1.item3Name = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_name);
                    holder1.item3Played = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_played);
                    holder1.item3Ding = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_ding);
                    holder1.item3Progress = (ProgressBar) convertView.findViewById(R.id.lly_item3).findViewById(R.id.progress);
                    holder1.item3TagName = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_tagname);
                    holder1.item3Type = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_type);
                    holder1.item3Score = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_score);
                    holder1.item3Maker = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_maker);
                    holder1.item4Container = convertView.findViewById(R.id.lly_item4);
                    holder1.item4Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_pic);
                    holder1.item4Tag = (ImageView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_tag);
                    holder1.item4DownTag = (ImageView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.down_tag);
                    holder1.item4Name = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_name);
                    holder1.item4Played = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_played);
                    holder1.item4Ding = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_ding);
                    holder1.item4Progress = (ProgressBar) convertView.findViewById(R.id.lly_item4).findViewById(R.id.progress);
                    holder1.item4TagName = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_tagname);
                    holder1.item4Type = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_type);
                    holder1.item4Score = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_score);
                    holder1.item4Maker = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_maker);
                    holder1.moreLayout = (LinearLayout) convertView.findViewById(R.id.lly_more);
                    // Binding checks bangLayout for null before touching it, so the holder
                    // tolerates a layout without R.id.lly_bang.
                    holder1.bangLayout = (LinearLayout) convertView.findViewById(R.id.lly_bang);
                    // The tag ties this holder to the row view so the recycling branch below can
                    // recover it without new lookups.
                    convertView.setTag(holder1);
                    break;
                case TYPE2:
                    convertView = inflater.inflate(R.layout.homelist_item2, parent, false);
                    holder2 = new Type2Holder();
                    holder2.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
                    holder2.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder2.btnTitle = (TextView) convertView.findViewById(R.id.tv_btn_title);
                    holder2.btnIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_btn_icon);

                    // Type 2 cards are looked up with the same ids as type 1 cards minus type,
                    // score and tag name, matching the fields that bindMovieCompact fills.
                    holder2.item1Container = convertView.findViewById(R.id.lly_item1);
                    holder2.item1Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_pic);
                    holder2.item1Tag = (ImageView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_tag);
                    holder2.item1DownTag = (ImageView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.down_tag);
                    holder2.item1Name = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_name);
                    holder2.item1Played = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_played);
                    holder2.item1Ding = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_ding);
                    holder2.item1Progress = (ProgressBar) convertView.findViewById(R.id.lly_item1).findViewById(R.id.progress);
                    holder2.item1Maker = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.movie_maker);

                    holder2.item2Container = convertView.findViewById(R.id.lly_item2);
                    holder2.item2Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_pic);
                    holder2.item2Tag = (ImageView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_tag);
                    holder2.item2DownTag = (ImageView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.down_tag);
                    holder2.item2Name = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_name);
                    holder2.item2Played = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_played);
                    holder2.item2Ding = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_ding);
                    holder2.item2Progress = (ProgressBar) convertView.findViewById(R.id.lly_item2).findViewById(R.id.progress);
                    holder2.item2Maker = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.movie_maker);

                    holder2.item3Container = convertView.findViewById(R.id.lly_item3);
                    holder2.item3Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_pic);
                    holder2.item3Tag = (ImageView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_tag);
                    holder2.item3DownTag = (ImageView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.down_tag);
                    holder2.item3Name = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_name);
                    holder2.item3Played = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_played);
                    holder2.item3Ding = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_ding);
                    holder2.item3Progress = (ProgressBar) convertView.findViewById(R.id.lly_item3).findViewById(R.id.progress);
                    holder2.item3Maker = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.movie_maker);

                    holder2.item4Container = convertView.findViewById(R.id.lly_item4);
                    holder2.item4Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_pic);
                    holder2.item4Tag = (ImageView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_tag);
                    holder2.item4DownTag = (ImageView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.down_tag);
                    holder2.item4Name = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_name);
                    holder2.item4Played = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_played);
                    holder2.item4Ding = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_ding);
                    holder2.item4Progress = (ProgressBar) convertView.findViewById(R.id.lly_item4).findViewById(R.id.progress);
                    holder2.item4Maker = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.movie_maker);

                    holder2.moreLayout = (LinearLayout) convertView.findViewById(R.id.lly_more);
                    convertView.setTag(holder2);
                    break;
                case TYPE3:
                    convertView = inflater.inflate(R.layout.homelist_item3, parent, false);
                    holder3 = new Type3Holder();
                    holder3.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);

                    holder3.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder3.btnTitle = (TextView) convertView.findViewById(R.id.tv_btn_title);
                    holder3.btnIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_btn_icon);

                    holder3.item1Container = convertView.findViewById(R.id.lly_item1);
                    // Article cards use the wei_* ids rather than the movie ids, and only picture,
                    // title, type and grapher are cached for each of them.
                    holder3.item1Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.wei_pic);
                    holder3.item1Title = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.wei_title);
                    holder3.item1Type = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.wei_type);
                    holder3.item1Grapher = (TextView) convertView.findViewById(R.id.lly_item1).findViewById(R.id.wei_grapher);

                    holder3.item2Container = convertView.findViewById(R.id.lly_item2);
                    holder3.item2Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.wei_pic);
                    holder3.item2Title = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.wei_title);
                    holder3.item2Type = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.wei_type);
                    holder3.item2Grapher = (TextView) convertView.findViewById(R.id.lly_item2).findViewById(R.id.wei_grapher);

                    holder3.item3Container = convertView.findViewById(R.id.lly_item3);
                    holder3.item3Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.wei_pic);
                    holder3.item3Title = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.wei_title);
                    holder3.item3Type = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.wei_type);
                    holder3.item3Grapher = (TextView) convertView.findViewById(R.id.lly_item3).findViewById(R.id.wei_grapher);

                    holder3.item4Container = convertView.findViewById(R.id.lly_item4);
                    holder3.item4Pic = (SimpleDraweeView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.wei_pic);
                    holder3.item4Title = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.wei_title);
                    holder3.item4Type = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.wei_type);
                    holder3.item4Grapher = (TextView) convertView.findViewById(R.id.lly_item4).findViewById(R.id.wei_grapher);

                    holder3.moreLayout = (LinearLayout) convertView.findViewById(R.id.lly_more);
                    convertView.setTag(holder3);
                    break;

                case TYPE4:
                    // The ad row has no card slots: only the section icon, banner image, title and
                    // subtitle text view are cached.
                    convertView = inflater.inflate(R.layout.custom_ad, parent, false);
                    adHolder = new AdHolder();
                    adHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);

                    adHolder.adImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_ad);
                    adHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    adHolder.btnTitle = (TextView) convertView.findViewById(R.id.tv_btn_title);
                    convertView.setTag(adHolder);
                    break;
            }
        } else {
            // A recycled row already carries the holder created when it was inflated; the cast is
            // valid because recycled views return only to rows of the same view type.
            switch (viewType) {
                case TYPE1:
                    holder1 = (Type1Holder) convertView.getTag();
                    break;
                case TYPE2:
                    holder2 = (Type2Holder) convertView.getTag();
                    break;
                case TYPE3:
                    holder3 = (Type3Holder) convertView.getTag();
                    break;
                case TYPE4:
                    adHolder = (AdHolder) convertView.getTag();
                    break;
            }
        }
        // Final so the anonymous click listeners below can capture the section; each listener
        // reads package_id from this object at click time, so in-place edits made by
        // refreshRecommend are seen by listeners already attached.
        final  HomeMenuItem menuItem = menuItems.get(position);
        // The switch uses the raw type, so type 5 shares the type 1 branch, and holder1 is set in
        // both cases because viewType was folded to 1.
        switch (type) {
            case TYPE1:
            case TYPE5:
                // The section icon is decoded at 20 dp square with a default placeholder; an empty
                // URL hides it with GONE so the title moves into its place.
                if (!TextUtils.isEmpty(menuItem.package_icon)) {
                    UiUtils.loadFadeImage(holder1.icon, menuItem.package_icon, R.mipmap.index_icon_type_top, DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(20.0F));
                    holder1.icon.setVisibility(View.VISIBLE);
                } else {
                    holder1.icon.setVisibility(View.GONE);
                }
                holder1.title.setText(menuItem.package_title);
                holder1.btnTitle.setText(menuItem.package_btn_title);
                // The header button icon is shown only when a URL is present; both branches set
                // visibility because a recycled row may still carry the previous section's state.
                if (!TextUtils.isEmpty(menuItem.package_btn_icon)) {
                    holder1.btnIcon.setVisibility(View.VISIBLE);
                    UiUtils.loadImageWithPlaceholder(context, holder1.btnIcon, menuItem.package_btn_icon, R.mipmap.index_icon_more, true, false);
                } else {
                    holder1.btnIcon.setVisibility(View.GONE);
                }

                // Each of the four slots is filled only if the list reaches that index and the
                // entry is not null; otherwise the card turns INVISIBLE, keeping its space so the
                // grid does not shift. For example a list of two entries shows cards 1 and 2 and
                // leaves 3 and 4 as blank gaps.
                if (menuItem.list.size() > 0) {
                    if (menuItem.list.get(0) == null) {
                        holder1.item1Container.setVisibility(View.INVISIBLE);
                    } else {
                        holder1.item1Container.setVisibility(View.VISIBLE);
                        // The card's movie is reached through RecommendedItem.movie, a
                        // HomeMovieItem, and then its movie field; a non-null entry whose payload
                        // is null at either level throws a NullPointerException here.
                        final MovieInfo movieInfo = menuItem.list.get(0).movie.movie;
                        // The section id is passed along because bindMovieRow shows the tag name
                        // only for package "1".
                        bindMovieRow(movieInfo, holder1.item1Pic, holder1.item1Name, holder1.item1Maker, holder1.item1Played, holder1.item1Ding, holder1.item1Type, holder1.item1Score, holder1.item1Tag, holder1.item1TagName, holder1.item1DownTag, holder1.item1Progress, menuItem.package_id);
                        // A new listener replaces the one left from the row's previous use, so the
                        // captured movieInfo always matches the card just bound.
                        holder1.item1Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The report key joins the app version code, the section id and
                                // the 1-based slot; for version code 12 and package_id "7" the
                                // first card sends "app.a.12.home.7.1". reportActiveClick is
                                // called before the detail screen is opened.
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".1";
                                ServerApi.reportActiveClick(url);
                                AppUtils.openMovieDetail(context, movieInfo);
                            }
                        });
                    }

                }else{
                    holder1.item1Container.setVisibility(View.INVISIBLE);
                }

                if (menuItem.list.size() > 1) {
                    if (menuItem.list.get(1) == null) {
                        holder1.item2Container.setVisibility(View.INVISIBLE);
                    } else {
                        holder1.item2Container.setVisibility(View.VISIBLE);
                        final MovieInfo movieInfo = menuItem.list.get(1).movie.movie;
                        bindMovieRow(movieInfo, holder1.item2Pic, holder1.item2Name, holder1.item2Maker, holder1.item2Played, holder1.item2Ding, holder1.item2Type, holder1.item2Score, holder1.item2Tag, holder1.item2TagName, holder1.item2DownTag, holder1.item2Progress, menuItem.package_id);
                        holder1.item2Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same key scheme with slot suffix 2; each suffix must stay equal
                                // to the list index plus one so reports line up with the card
                                // clicked.
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".2";
                                ServerApi.reportActiveClick(url);
                                AppUtils.openMovieDetail(context, movieInfo);
                            }
                        });
                    }
                }else{
                    holder1.item2Container.setVisibility(View.INVISIBLE);
                }

                if (menuItem.list.size() > 2) {
                    if (menuItem.list.get(2) == null) {
                        holder1.item3Container.setVisibility(View.INVISIBLE);
                    } else {
                        holder1.item3Container.setVisibility(View.VISIBLE);
                        final MovieInfo movieInfo = menuItem.list.get(2).movie.movie;
                        bindMovieRow(movieInfo, holder1.item3Pic, holder1.item3Name, holder1.item3Maker, holder1.item3Played, holder1.item3Ding, holder1.item3Type, holder1.item3Score, holder1.item3Tag, holder1.item3TagName, holder1.item3DownTag, holder1.item3Progress, menuItem.package_id);
                        holder1.item3Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".3";
                                ServerApi.reportActiveClick(url);
                                AppUtils.openMovieDetail(context, movieInfo);
                            }
                        });
                    }
                }else{
                    holder1.item3Container.setVisibility(View.INVISIBLE);
                }

                if (menuItem.list.size() > 3) {
                    if (menuItem.list.get(3) == null) {
                        holder1.item4Container.setVisibility(View.INVISIBLE);
                    } else {
                        holder1.item4Container.setVisibility(View.VISIBLE);
                        final MovieInfo movieInfo = menuItem.list.get(3).movie.movie;
                        bindMovieRow(movieInfo, holder1.item4Pic, holder1.item4Name, holder1.item4Maker, holder1.item4Played, holder1.item4Ding, holder1.item4Type, holder1.item4Score, holder1.item4Tag, holder1.item4TagName, holder1.item4DownTag, holder1.item4Progress, menuItem.package_id);
                        holder1.item4Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".4";
                                ServerApi.reportActiveClick(url);
                                AppUtils.openMovieDetail(context, movieInfo);
                            }
                        });
                    }
                }else{
                    holder1.item4Container.setVisibility(View.INVISIBLE);
                }

                // The ranking link appears only on package "1"; other sections set it to GONE so a
                // recycled row that last showed package "1" does not keep it visible.
                if (holder1.bangLayout != null) {
                    if (menuItem.package_id.equals("1")) {
                        holder1.bangLayout.setVisibility(View.VISIBLE);
                        holder1.bangLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The web screen receives the page address with
                                // ApiUtils.buildUserQuery appended, a fixed title and an "s" extra
                                // of "1".
                                Intent webIntent = new Intent(context, WebActivity.class);
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                String url = "http://ser3.service.example/appweb/app/topten.php";
                                webIntent.putExtra("url",url+ ApiUtils.buildUserQuery(url));
                                webIntent.putExtra("title", "排行榜");
                                webIntent.putExtra("s", "1");
                                context.startActivity(webIntent);
                                // The transition override comes straight after startActivity, as
                                // Android requires for it to apply to that launch.
                                context.overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                            }
                        });
                    } else {
                        holder1.bangLayout.setVisibility(View.GONE);
                    }
                }

                // For package "1" the more button reloads the section in place through
                // refreshRecommend; any other section opens HomeTypeActivity with its id and raw
                // package_type, so a type 5 section is passed on as "5", not "1".
                holder1.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItem.package_id.equals("1")) {
                            refreshRecommend();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("package_id", menuItem.package_id);
                            bundle.putString("package_type", menuItem.package_type);
                            AppUtils.startActivityWithAnim(context, HomeTypeActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out, false);
                        }
                    }
                });
                break;
            // Type 2 uses the same header and slot logic as type 1 but with compact cards, and its
            // card clicks open the movie album instead of the movie detail.
            case TYPE2:
                if (!TextUtils.isEmpty(menuItem.package_icon)) {
                    UiUtils.loadFadeImage(holder2.icon, menuItem.package_icon, R.mipmap.index_icon_type_top, DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(20.0F));
                    holder2.icon.setVisibility(View.VISIBLE);
                } else {
                    holder2.icon.setVisibility(View.GONE);
                }
                holder2.title.setText(menuItem.package_title);
                holder2.btnTitle.setText(menuItem.package_btn_title);
                if (!TextUtils.isEmpty(menuItem.package_btn_icon)) {
                    holder2.btnIcon.setVisibility(View.VISIBLE);
                    UiUtils.loadImageWithPlaceholder(context, holder2.btnIcon, menuItem.package_btn_icon, R.mipmap.index_icon_more, true, false);
                } else {
                    holder2.btnIcon.setVisibility(View.GONE);
                }


                if (menuItem.list.size() > 0) {
                    if (menuItem.list.get(0) == null) {
                        holder2.item1Container.setVisibility(View.INVISIBLE);
                    } else {
                        holder2.item1Container.setVisibility(View.VISIBLE);
                        final MovieInfo movieInfo = menuItem.list.get(0).movie.movie;
                        // bindMovieCompact skips type, score and tag name, which the type 2 holder
                        // does not have.
                        bindMovieCompact(movieInfo, holder2.item1Pic, holder2.item1Name, holder2.item1Maker, holder2.item1Played, holder2.item1Ding, holder2.item1Tag, holder2.item1DownTag, holder2.item1Progress);
                        holder2.item1Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same report key scheme as type 1; only the screen opened
                                // afterward differs.
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".1";
                                ServerApi.reportActiveClick(url);
                                AppUtils.openMovieAlbum(context, movieInfo);
                            }
                        });
                    }
                }else{
                    holder2.item1Container.setVisibility(View.INVISIBLE);
                }

                if (menuItem.list.size() > 1) {
                    if (menuItem.list.get(1) == null) {
                        holder2.item2Container.setVisibility(View.INVISIBLE);
                    } else {
                        holder2.item2Container.setVisibility(View.VISIBLE);
                        final MovieInfo movieInfo = menuItem.list.get(1).movie.movie;
                        bindMovieCompact(movieInfo, holder2.item2Pic, holder2.item2Name, holder2.item2Maker, holder2.item2Played, holder2.item2Ding, holder2.item2Tag, holder2.item2DownTag, holder2.item2Progress);
                        holder2.item2Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".2";
                                ServerApi.reportActiveClick(url);
                                AppUtils.openMovieAlbum(context, movieInfo);
                            }
                        });
                    }
                }else {
                    holder2.item2Container.setVisibility(View.INVISIBLE);
                }

                if (menuItem.list.size() > 2) {
                    if (menuItem.list.get(2) == null) {
                        holder2.item3Container.setVisibility(View.INVISIBLE);
                    } else {
                        holder2.item3Container.setVisibility(View.VISIBLE);
                        final MovieInfo movieInfo = menuItem.list.get(2).movie.movie;
                        bindMovieCompact(movieInfo, holder2.item3Pic, holder2.item3Name, holder2.item3Maker, holder2.item3Played, holder2.item3Ding, holder2.item3Tag, holder2.item3DownTag, holder2.item3Progress);
                        holder2.item3Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".3";
                                ServerApi.reportActiveClick(url);
                                AppUtils.openMovieAlbum(context, movieInfo);
                            }
                        });
                    }
                }else{
                    holder2.item3Container.setVisibility(View.INVISIBLE);
                }

                if (menuItem.list.size() > 3) {
                    if (menuItem.list.get(3) == null) {
                        holder2.item4Container.setVisibility(View.INVISIBLE);
                    } else {
                        holder2.item4Container.setVisibility(View.VISIBLE);
                        final MovieInfo movieInfo = menuItem.list.get(3).movie.movie;
                        bindMovieCompact(movieInfo, holder2.item4Pic, holder2.item4Name, holder2.item4Maker, holder2.item4Played, holder2.item4Ding, holder2.item4Tag, holder2.item4DownTag, holder2.item4Progress);
                        holder2.item4Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".4";
                                ServerApi.reportActiveClick(url);
                                AppUtils.openMovieAlbum(context, movieInfo);
                            }
                        });
                    }
                }else {
                    holder2.item4Container.setVisibility(View.INVISIBLE);
                }

                // The more button in this layout ignores the section and always opens
                // HotTopicActivity without extras.
                holder2.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.startActivityWithAnim(context, HotTopicActivity.class, null, R.anim.push_left_in, R.anim.push_left_out, false);
                    }
                });
                break;
            case TYPE3:
                if (!TextUtils.isEmpty(menuItem.package_icon)) {
                    UiUtils.loadFadeImage(holder3.icon, menuItem.package_icon, R.mipmap.index_icon_type_top, DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(20.0F));
                    holder3.icon.setVisibility(View.VISIBLE);
                } else {
                    holder3.icon.setVisibility(View.GONE);
                }
                holder3.title.setText(menuItem.package_title);
                holder3.btnTitle.setText(menuItem.package_btn_title);
                if (!TextUtils.isEmpty(menuItem.package_btn_icon)) {
                    holder3.btnIcon.setVisibility(View.VISIBLE);
                    UiUtils.loadImageWithPlaceholder(context, holder3.btnIcon, menuItem.package_btn_icon, R.mipmap.index_icon_more, true, false);
                } else {
                    holder3.btnIcon.setVisibility(View.GONE);
                }

                // Article slots use GONE rather than INVISIBLE when missing, so absent cards
                // collapse and leave no gap, unlike the movie layouts.
                if (menuItem.list.size() > 0) {
                    // Captured as final because the click listener needs the entry's type and
                    // payload when the card is tapped.
                    final RecommendedItem recommended = menuItem.list.get(0);
                    if (recommended == null) {
                        holder3.item1Container.setVisibility(View.GONE);
                    } else {
                        holder3.item1Container.setVisibility(View.VISIBLE);
                        bindRecommendCard(recommended, holder3.item1Title, holder3.item1Type, holder3.item1Grapher, holder3.item1Pic);
                        holder3.item1Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".1";
                                ServerApi.reportActiveClick(url);
                                HomeMovieItem item = recommended.movie;
                                // Routing depends on the entry's type string: "2" opens the wei
                                // detail from item.wei, "3" wraps item.paper in a NewItem of type
                                // "new" for the paper detail, and any other type only sends the
                                // click report.
                                if (recommended.type.equals("2")) {
                                    WMovieInfo info = item.wei;
                                    AppUtils.openWeiDetail(context, info);
                                } else if (recommended.type.equals("3")) {
                                    NewItem newitem = new NewItem();
                                    newitem.type = "new";
                                    newitem.vNew = item.paper;
                                    AppUtils.openPaperDetail(context, newitem);
                                }
                            }
                        });
                    }
                }else {
                    holder3.item1Container.setVisibility(View.GONE);
                }

                if (menuItem.list.size() > 1) {
                    final RecommendedItem recommended = menuItem.list.get(1);
                    if (recommended == null) {
                        holder3.item2Container.setVisibility(View.GONE);
                    } else {
                        holder3.item2Container.setVisibility(View.VISIBLE);
                        bindRecommendCard(recommended, holder3.item2Title, holder3.item2Type, holder3.item2Grapher, holder3.item2Pic);
                        holder3.item2Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".2";
                                ServerApi.reportActiveClick(url);
                                HomeMovieItem item = recommended.movie;
                                if (recommended.type.equals("2")) {
                                    WMovieInfo info = item.wei;
                                    AppUtils.openWeiDetail(context, info);
                                } else if (recommended.type.equals("3")) {
                                    NewItem newitem = new NewItem();
                                    newitem.type = "new";
                                    newitem.vNew = item.paper;
                                    AppUtils.openPaperDetail(context, newitem);
                                }
                            }
                        });
                    }
                }else {

                    holder3.item2Container.setVisibility(View.GONE);
                }

                if (menuItem.list.size() > 2) {
                    final RecommendedItem recommended = menuItem.list.get(2);
                    if (recommended == null) {
                        holder3.item3Container.setVisibility(View.GONE);
                    } else {
                        holder3.item3Container.setVisibility(View.VISIBLE);
                        bindRecommendCard(recommended, holder3.item3Title, holder3.item3Type, holder3.item3Grapher, holder3.item3Pic);
                        holder3.item3Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".3";
                                ServerApi.reportActiveClick(url);
                                HomeMovieItem item = recommended.movie;

                                if (recommended.type.equals("2")) {
                                    WMovieInfo info = item.wei;
                                    AppUtils.openWeiDetail(context, info);
                                } else if (recommended.type.equals("3")) {
                                    NewItem newitem = new NewItem();
                                    newitem.type = "new";
                                    newitem.vNew = item.paper;
                                    AppUtils.openPaperDetail(context, newitem);
                                }
                            }
                        });
                    }
                }else {

                    holder3.item3Container.setVisibility(View.GONE);
                }

                if (menuItem.list.size() > 3) {
                    final RecommendedItem recommended = menuItem.list.get(3);
                    if (recommended == null) {
                        holder3.item4Container.setVisibility(View.GONE);
                    } else {
                        holder3.item4Container.setVisibility(View.VISIBLE);
                        bindRecommendCard(recommended, holder3.item4Title, holder3.item4Type, holder3.item4Grapher, holder3.item4Pic);
                        holder3.item4Container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "app.a."+ WzmApplication.getInstance().getUserInfo().pInfo.version_code+".home."+menuItem.package_id+".4";
                                ServerApi.reportActiveClick(url);
                                HomeMovieItem item = recommended.movie;
                                if (recommended.type.equals("2")) {
                                    WMovieInfo info = item.wei;
                                    AppUtils.openWeiDetail(context, info);
                                } else if (recommended.type.equals("3")) {
                                    NewItem newitem = new NewItem();
                                    newitem.type = "new";
                                    newitem.vNew = item.paper;
                                    AppUtils.openPaperDetail(context, newitem);
                                }
                            }
                        });
                    }
                }else {
                    holder3.item4Container.setVisibility(View.GONE);
                }


                holder3.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts an EventCenter carrying code 306 on the default EventBus, leaving
                        // the response to whichever subscriber handles that code.
                        EventBus.getDefault().post(new EventCenter<>(306));
                    }
                });
                break;

            // The ad row reads list.get(0) with no size check, so an ad section needs at least one
            // entry whose movie.adv is set; the header text slot shows the ad subtitle in place of
            // package_btn_title.
            case TYPE4:
                if (!TextUtils.isEmpty(menuItem.package_icon)) {
                    UiUtils.loadFadeImage(adHolder.icon, menuItem.package_icon, R.mipmap.index_icon_type_top, DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(20.0F));
                    adHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    adHolder.icon.setVisibility(View.GONE);
                }

                // Banner width is the screen width less 16 dp, and height keeps a 640 by 230
                // ratio. With a 1080 px screen and dpToPx(16) giving 48 px, width is 1032 and
                // height is 1032*230/640 = 370 after integer truncation.
                int width =screenWidth-DisplayUtils.dpToPx(16.0F);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adHolder.adImage.getLayoutParams();
                // Multiplying before dividing keeps integer precision; dividing 1032 by 640 first
                // would give 1 and a height of only 230.
                layoutParams.height = width*230/640;
                layoutParams.width = width;
                adHolder.adImage.setLayoutParams(layoutParams);

                // The banner is decoded at half its displayed size, 516 by 185 in the example
                // above, with a placeholder until the image arrives.
                UiUtils.loadFadeImage(adHolder.adImage, menuItem.list.get(0).movie.adv.pic, R.mipmap.spic, layoutParams.width/2, layoutParams.height/2);

                adHolder.title.setText(menuItem.package_title);
                // An empty subtitle hides the text view; a non-empty one sets it back to VISIBLE
                // because the recycled row may have hidden it earlier.
                if (TextUtils.isEmpty(menuItem.list.get(0).movie.adv.subtitle)) {
                    adHolder.btnTitle.setVisibility(View.GONE);
                } else {
                    adHolder.btnTitle.setVisibility(View.VISIBLE);
                    adHolder.btnTitle.setText(menuItem.list.get(0).movie.adv.subtitle);
                }

                break;
        }

        return convertView;
    }

    /**
     * Requests fresh content for the section whose package_id is "1" and rewrites that section
     * when the answer arrives. It returns early with a short toast when NetworkTools reports no
     * network, so nothing is sent offline.
     */
    public void refreshRecommend() {
        if (!NetworkTools.isNetworkAvailable(context)) {
            Toast.makeText(context, "您不在服务区，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // The payload starts from the shared parameters of ApiUtils.buildGmParams, adds the
        // command name, and nests the per-command arguments as a separate JSON object.
        try {
                JSONObject contentJson = ApiUtils.buildGmParams();
                contentJson.put("gmcmd", "m_recommend_refresh");
                JSONObject gmcJson = new JSONObject();
                gmcJson.put("package_id", "1");

            // The nested arguments travel URL-encoded inside a string field: {"package_id":"1"}
            // becomes %7B%22package_id%22%3A%221%22%7D before being placed in gmc.
            contentJson.put("gmc", URLEncoder.encode(gmcJson.toString(), "utf-8"));
            // 256 goes out as the request code and comes back as requestCode in the callback,
            // which hands it unchanged to updateMenuItem and onError.
            ServerApi.postJsonWithCoin(context, 256, contentJson.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo responseObj, boolean isModify, int requestCode) {
                    try {
                        if (responseObj.getStatus() == 1) {
                            // The content field is URL-decoded as UTF-8 before parsing, mirroring
                            // how the request's gmc field was encoded.
                            String dest = URLDecoder.decode(responseObj.getContent(), "utf-8");
                            updateMenuItem(new JSONObject(dest), requestCode);
                        } else {
                            Toast.makeText(context, responseObj.getMessage(), Toast.LENGTH_LONG).show();
                            onError(600, requestCode);
                        }
                    } catch (JSONException e) {
                        onError(601, requestCode);
                    } catch (UnsupportedEncodingException e) {
                        onError(602, requestCode);
                    }
                }

                // Finds the section named by info.package_id and overwrites every header field,
                // including package_type, so a refresh can switch the section to another layout on
                // its next getView. If no section has that id, nothing changes and no redraw is
                // requested.
                public void updateMenuItem(JSONObject jsonObject, int requestCode) throws JSONException {
                    JSONObject subObject = jsonObject.getJSONObject("info");
                    // HomeMenuAdapter.this is needed because this method lives inside the
                    // anonymous callback, whose own this is the callback.
                    HomeMenuItem menuItem = HomeMenuAdapter.this.findMenuItem(subObject.getString("package_id"));
                    if (menuItem != null) {
                        menuItem.package_id = subObject.getString("package_id");
                        menuItem.package_icon = subObject.getString("package_icon");
                        menuItem.package_title = subObject.getString("package_title");
                        menuItem.package_type = subObject.getString("package_type");
                        menuItem.package_btn_title = subObject.getString("package_btn_title");
                        menuItem.package_btn_icon = subObject.getString("package_btn_icon");
                        JSONArray jsonArray = subObject.getJSONArray("list");
                        // Old entries are cleared before parsing; getString throws JSONException
                        // on any missing key, which leaves the list holding only the entries
                        // parsed so far and sends the callback to onError with 601.
                        menuItem.list.clear();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject homeItem = jsonArray.getJSONObject(j);
                            RecommendedItem item = new RecommendedItem();
                            item.type = homeItem.getString("type");
                            item.title = homeItem.getString("title");
                            item.icon = homeItem.getString("icon");
                            item.image = homeItem.getString("image");
                            item.content = homeItem.getString("content");
                            item.grapher = homeItem.getString("grapher");
                            item.subtitle = homeItem.getString("subtitle");
                            item.editornote = homeItem.getString("editornote");
                            item.showtype = homeItem.getString("showtype");
                            // Types 1 to 5 each pass their own number to ApiUtils.parseHomeItem to
                            // read the data object; any other type leaves item.movie as
                            // constructed, and the entry is still added.
                            switch (Integer.valueOf(item.type)) {
                                case 1:
                                    item.movie = ApiUtils.parseHomeItem(homeItem.getJSONObject("data"), 1);
                                    break;
                                case 2:
                                    item.movie = ApiUtils.parseHomeItem(homeItem.getJSONObject("data"), 2);
                                    break;
                                case 3:
                                    item.movie = ApiUtils.parseHomeItem(homeItem.getJSONObject("data"), 3);
                                    break;
                                case 4:
                                    item.movie = ApiUtils.parseHomeItem(homeItem.getJSONObject("data"), 4);
                                    break;
                                case 5:
                                    item.movie = ApiUtils.parseHomeItem(homeItem.getJSONObject("data"), 5);
                                    break;
                            }
                            menuItem.list.add(item);
                        }
                        // The list is redrawn only when at least one entry was parsed; an empty
                        // answer leaves the section cleared without a notifyDataSetChanged call
                        // from here.
                        if (menuItem.list.size() > 0) {
                            HomeMenuAdapter.this.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(int ResultCode, int requestCode) {

                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (JSONException e) {
            // Failures while building the request end the refresh here with a log line; the "2--"
            // and "3--" prefixes tell the two exception kinds apart, and no request is sent.
            Logger.error("2--" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error("3--" + e.getMessage());
        }
    }

    /**
     * Linear scan over the caller's list; the first section with an equal package_id wins if ids
     * repeat, and null is returned when none match. Every section's package_id must be non-null
     * because equals is called on it.
     */
    HomeMenuItem findMenuItem(String packageId) {
        HomeMenuItem menuItem = null;
        for (int i = 0; i < menuItems.size(); i++) {
            menuItem = menuItems.get(i);
            if (menuItem.package_id.equals(packageId)) {
                return menuItem;
            }
        }
        return null;
    }

    /**
     * Fills one full movie card from movieInfo and resizes its picture. The tag name appears only
     * when packageId is "1" and seasonid is not "0"; the download badge and watch progress come
     * from the application's finished-download and history maps, both keyed by movie id.
     */
    void bindMovieRow(final MovieInfo movieInfo, SimpleDraweeView pic, TextView name,
                      TextView maker, TextView played, TextView ding, TextView type, TextView score, ImageView tag,
                      TextView tagname, ImageView downTag, ProgressBar progress, String packageId) {
        name.setText(movieInfo.name);
        ding.setText(movieInfo.readdata.ding);
        played.setText(movieInfo.readdata.played);
        type.setText(movieInfo.tagstr);
        // The score is shown behind a fixed label and two spaces, so a score of 8.5 displays as
        // that label followed by 8.5.
        score.setText("豆瓣  " + movieInfo.score);
        // Only the first user's name is shown; a null or empty users list clears the field so a
        // recycled card does not keep an old name.
        if (movieInfo.users != null && movieInfo.users.size() > 0) {
            maker.setText(movieInfo.users.get(0).name);
        } else {
            maker.setText("");
        }

        if (packageId.equals("1")) {
            if (movieInfo.seasonid.equals("0")) {
                tagname.setVisibility(View.GONE);
            } else {
                tagname.setVisibility(View.VISIBLE);
            }
        } else {
            tagname.setVisibility(View.GONE);
        }

        // Finished downloads are looked up on every bind, so a download completed later shows its
        // badge once the list next redraws.
        if (WzmApplication.getInstance().getFinishedDownloads().containsKey(movieInfo.id)) {
            downTag.setVisibility(View.VISIBLE);
        } else {
            downTag.setVisibility(View.GONE);
        }

        // Progress uses the history entry's size as the maximum and its mark as the position; a
        // key mapped to null leaves the bar's visibility and values as they were on the recycled
        // card.
        if (WzmApplication.getInstance().getHistoryMap().containsKey(movieInfo.id)) {
            HistoryBean historyBean = WzmApplication.getInstance().getHistoryMap().get(movieInfo.id);
            if (historyBean != null) {
                progress.setVisibility(View.VISIBLE);
                progress.setMax(historyBean.getSize());
                progress.setProgress(historyBean.getMark());
            }
        } else {
            progress.setVisibility(View.GONE);
        }

        // jian "0" hides the rank badge and "1" to "3" show the matching rank image; any other
        // value leaves the badge in whatever state the recycled card had.
        if (movieInfo.jian.equals("0")) {
            tag.setVisibility(View.GONE);
        } else if (movieInfo.jian.equals("1")) {
            tag.setVisibility(View.VISIBLE);
            tag.setImageResource(R.mipmap.hcmv_rank_1);
        } else if (movieInfo.jian.equals("2")) {
            tag.setVisibility(View.VISIBLE);
            tag.setImageResource(R.mipmap.hcmv_rank_2);
        } else if (movieInfo.jian.equals("3")) {
            tag.setVisibility(View.VISIBLE);
            tag.setImageResource(R.mipmap.hcmv_rank_3);
        }

        // The picture is half of the screen width less 18 dp, at a 640 by 460 ratio. With a 1080
        // px screen and 18 dp as 54 px, width is 1026/2 = 513 and height is 513*460/640 = 368; the
        // image decodes at 256 by 184.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pic.getLayoutParams();
        layoutParams.height = (screenWidth - DisplayUtils.dpToPx(18.0F)) / 2 * 460 / 640;
        layoutParams.width = (screenWidth - DisplayUtils.dpToPx(18.0F)) / 2;

        UiUtils.loadFadeImage(pic, movieInfo.bpic, R.mipmap.bpic, layoutParams.width/2, layoutParams.height/2);
    }

    /**
     * Binds a compact movie card: name, counters, first user, download badge, watch progress, rank
     * badge and picture follow the same rules and sizes as bindMovieRow, while type, score and tag
     * name are not shown.
     */
    void bindMovieCompact(final MovieInfo movieInfo, SimpleDraweeView pic, TextView name,
                          TextView maker, TextView played, TextView ding, ImageView tag, ImageView downTag, ProgressBar progress) {
        name.setText(movieInfo.name);
        ding.setText(movieInfo.readdata.ding);
        played.setText(movieInfo.readdata.played);
        if (movieInfo.users != null && movieInfo.users.size() > 0) {
            maker.setText(movieInfo.users.get(0).name);
        } else {
            maker.setText("");
        }

        if (WzmApplication.getInstance().getFinishedDownloads().containsKey(movieInfo.id)) {
            downTag.setVisibility(View.VISIBLE);
        } else {
            downTag.setVisibility(View.GONE);
        }

        if (WzmApplication.getInstance().getHistoryMap().containsKey(movieInfo.id)) {
            HistoryBean historyBean = WzmApplication.getInstance().getHistoryMap().get(movieInfo.id);

            if (historyBean != null) {
                progress.setVisibility(View.VISIBLE);
                progress.setMax(historyBean.getSize());
                progress.setProgress(historyBean.getMark());
            }
        } else {
            progress.setVisibility(View.GONE);
        }

        if (movieInfo.jian.equals("0")) {
            tag.setVisibility(View.GONE);
        } else if (movieInfo.jian.equals("1")) {
            tag.setVisibility(View.VISIBLE);
            tag.setImageResource(R.mipmap.hcmv_rank_1);
        } else if (movieInfo.jian.equals("2")) {
            tag.setVisibility(View.VISIBLE);
            tag.setImageResource(R.mipmap.hcmv_rank_2);
        } else if (movieInfo.jian.equals("3")) {
            tag.setVisibility(View.VISIBLE);
            tag.setImageResource(R.mipmap.hcmv_rank_3);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pic.getLayoutParams();
        layoutParams.height = (screenWidth - DisplayUtils.dpToPx(18.0F)) / 2 * 460 / 640;
        layoutParams.width = (screenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
        // setLayoutParams hands the resized params back to the picture view so the new size takes
        // effect on the next layout pass.
        pic.setLayoutParams(layoutParams);

        UiUtils.loadFadeImage(pic, movieInfo.bpic, R.mipmap.bpic, layoutParams.width/2, layoutParams.height/2);
    }

    /**
     * Fills an article card from either payload: type "3" reads movie.paper and type "2" reads
     * movie.wei, each decoding the picture at 120 by 86 dp. Any other type sets nothing, so the
     * card keeps the text and image from its previous bind.
     */
    void bindRecommendCard(RecommendedItem recommendedItem, TextView title, TextView type, TextView grapher, SimpleDraweeView pic) {
        Logger.info();
        if (recommendedItem.type.equals("3")) {
            title.setText(recommendedItem.movie.paper.name);
            type.setText(recommendedItem.movie.paper.channel);
            // Paper credits come from a users list and wei credits from a single user; both clear
            // the grapher text when the credit is absent.
            if (recommendedItem.movie.paper.users != null && recommendedItem.movie.paper.users.size() > 0) {
                grapher.setText(recommendedItem.movie.paper.users.get(0).name);
            } else {
                grapher.setText("");
            }
            UiUtils.loadFadeImage(pic, recommendedItem.movie.paper.bpic, R.mipmap.bpic,  DisplayUtils.dpToPx(120.0F), DisplayUtils.dpToPx(86.0F));
        } else if (recommendedItem.type.equals("2")) {
            title.setText(recommendedItem.movie.wei.title);
            type.setText(recommendedItem.movie.wei.channel);
            if (recommendedItem.movie.wei.user != null) {
                grapher.setText(recommendedItem.movie.wei.user.name);
            } else {
                grapher.setText("");
            }
            UiUtils.loadFadeImage(pic, recommendedItem.movie.wei.pic, R.mipmap.bpic,  DisplayUtils.dpToPx(120.0F), DisplayUtils.dpToPx(86.0F));
        }
    }

    /**
     * View cache for the full movie layout: header views, four cards of twelve views each, and the
     * more and ranking actions; bangLayout stays null when the layout has no R.id.lly_bang.
     */
    class Type1Holder{
        public LinearLayout bangLayout;
        public SimpleDraweeView icon;
        public TextView title;
        public TextView btnTitle;
        public SimpleDraweeView btnIcon;

        public View item1Container;
        public SimpleDraweeView item1Pic;
        public TextView item1Name;
        public TextView item1Maker;
        public TextView item1Played;
        public TextView item1Ding;
        public TextView item1Type;
        public TextView item1Score;
        public ImageView item1Tag;
        public TextView item1TagName;
        public ImageView item1DownTag;
        public ProgressBar item1Progress;

        public View item2Container;
        public SimpleDraweeView item2Pic;
        public TextView item2Name;
        public TextView item2Maker;
        public TextView item2Played;
        public TextView item2Ding;
        public TextView item2Type;
        public TextView item2Score;
        public ImageView item2Tag;
        public TextView item2TagName;
        public ImageView item2DownTag;
        public ProgressBar item2Progress;

        public View item3Container;
        public SimpleDraweeView item3Pic;
        public TextView item3Name;
        public TextView item3Maker;
        public TextView item3Played;
        public TextView item3Ding;
        public TextView item3Type;
        public TextView item3Score;
        public ImageView item3Tag;
        public TextView item3TagName;
        public ImageView item3DownTag;
        public ProgressBar item3Progress;

        public View item4Container;
        public SimpleDraweeView item4Pic;
        public TextView item4Name;
        public TextView item4Maker;
        public TextView item4Played;
        public TextView item4Ding;
        public TextView item4Type;
        public TextView item4Score;
        public ImageView item4Tag;
        public TextView item4TagName;
        public ImageView item4DownTag;
        public ProgressBar item4Progress;

        public LinearLayout moreLayout;
    }

    /**
     * Same structure as Type1Holder with nine views per card, lacking type, score and tag name,
     * and with no ranking action.
     */
    class Type2Holder {
        public SimpleDraweeView icon;
        public TextView title;
        public TextView btnTitle;
        public SimpleDraweeView btnIcon;

        public View item1Container;
        public SimpleDraweeView item1Pic;
        public TextView item1Name;
        public TextView item1Maker;
        public TextView item1Played;
        public TextView item1Ding;
        public ImageView item1Tag;
        public ImageView item1DownTag;
        public ProgressBar item1Progress;

        public View item2Container;
        public SimpleDraweeView item2Pic;
        public TextView item2Name;
        public TextView item2Maker;
        public TextView item2Played;
        public TextView item2Ding;
        public ImageView item2Tag;
        public ImageView item2DownTag;
        public ProgressBar item2Progress;

        public View item3Container;
        public SimpleDraweeView item3Pic;
        public TextView item3Name;
        public TextView item3Maker;
        public TextView item3Played;
        public TextView item3Ding;
        public ImageView item3Tag;
        public ImageView item3DownTag;
        public ProgressBar item3Progress;

        public View item4Container;
        public SimpleDraweeView item4Pic;
        public TextView item4Name;
        public TextView item4Maker;
        public TextView item4Played;
        public TextView item4Ding;
        public ImageView item4Tag;
        public ImageView item4DownTag;
        public ProgressBar item4Progress;

        public LinearLayout moreLayout;
    }

    /**
     * Article layout cache: header views plus four cards, each holding a container, picture,
     * title, type and grapher.
     */
    class Type3Holder {
        public SimpleDraweeView icon;
        public TextView title;
        public TextView btnTitle;
        public SimpleDraweeView btnIcon;

        public View item1Container;
        public SimpleDraweeView item1Pic;
        public TextView item1Title;
        public TextView item1Type;
        public TextView item1Grapher;

        public View item2Container;
        public SimpleDraweeView item2Pic;
        public TextView item2Title;
        public TextView item2Type;
        public TextView item2Grapher;

        public View item3Container;
        public SimpleDraweeView item3Pic;
        public TextView item3Title;
        public TextView item3Type;
        public TextView item3Grapher;

        public View item4Container;
        public SimpleDraweeView item4Pic;
        public TextView item4Title;
        public TextView item4Type;
        public TextView item4Grapher;

        public LinearLayout moreLayout;
    }

    /**
     * Ad layout cache; btnTitle carries the ad's subtitle rather than a button title, and there is
     * no button icon.
     */
    class AdHolder {
        public SimpleDraweeView icon;
        public SimpleDraweeView adImage;
        public TextView title;
        public TextView btnTitle;
    }
}

/*
 * Builds the home recommendation feed as a RecyclerView adapter over a list of RecommendDataBean
 * cards, each drawn by a holder type chosen from its card_type string. getItemViewType turns
 * card_type into a view-type code, onCreateViewHolder inflates the layout for that code, and
 * onBindViewHolder fills the holder through an instanceof chain. Per-entry tiles are filled by the
 * bind…/fill… helpers. Those helpers read the shared items list, the screen width measured in the
 * constructor, and the application's download and history maps. Click listeners read items at
 * their captured position when tapped, then open an activity, post an event or run an ad script.
 */
package com.obrefen.moviepic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.HistoryBean;
import com.obrefen.bean.RecommendDataBean;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.ui.EventCenter.EventCenter;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.HomeTypeActivity;
import com.obrefen.moviepic.ui.activity.HotTopicActivity;
import com.obrefen.moviepic.ui.activity.MoreExposeActivity;
import com.obrefen.moviepic.ui.activity.RecommendedActivity;
import com.obrefen.moviepic.ui.activity.SortMenuActivity;
import com.obrefen.moviepic.ui.activity.TodayActivity;
import com.obrefen.moviepic.ui.widgets.DiyTextView;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.UiUtils;

import java.util.List;

/**
 * The context must be an Activity for the login, ad-click and transition paths, because they cast
 * it to Activity. Every holder is a non-static inner class so it can hand this adapter's context
 * to the library ViewHolder.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Held by reference and not copied, so callers that change this list must notify the adapter.
     * Otherwise positions, view types and the positions captured by click listeners no longer
     * match the data.
     */
    private List<RecommendDataBean> items;
    /**
     * Pixel width of the default display, read once in the constructor. The ad banner and the
     * movie posters derive their sizes from it on every bind.
     */
    private int screenWidth;

    private int screenHeight;
    /**
     * Handed to each holder constructor in onCreateViewHolder. Holders receive whatever value the
     * field has when they are created.
     */
    private OnItemClickListener itemClickListener;

    public RecommendAdapter(Context context, List<RecommendDataBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);


        // Screen size comes from the WindowManager returned by this context, so construction needs
        // a context that supplies WINDOW_SERVICE.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The codes 11–18 here must match the codes returned by getItemViewType, and the two
        // methods have to change together. Each branch pairs one holder class with one layout, and
        // onBindViewHolder relies on that holder class to pick the binding code.
        if (viewType == 11) {
            //rank
            return new RankHolder(inflater.inflate(R.layout.homelist_item1, parent, false), itemClickListener);
        } else if (viewType == 12) {
            //weibo
            return new WeiboHolder(inflater.inflate(R.layout.homelist_item3, parent, false), itemClickListener);
        } else if (viewType == 13) {
            //ad
            return new AdHolder(inflater.inflate(R.layout.custom_ad, parent, false), itemClickListener);
        } else if (viewType == 14) {
            //hot
            return new HotTopicHolder(inflater.inflate(R.layout.homelist_item2, parent, false), itemClickListener);
        } else if (viewType == 15) {
            //expose
            return new ExposeHolder(inflater.inflate(R.layout.item_expose, parent, false), itemClickListener);
        } else if (viewType == 16) {
            //editorrec
            return new EditorRecHolder(inflater.inflate(R.layout.item_editorrec, parent, false), itemClickListener);
        } else if (viewType == 17) {
            //authorlist
            return new AuthorListHolder(inflater.inflate(R.layout.item_recauthor, parent, false), itemClickListener);
        } else if (viewType == 18) {
            //latestseason
            return new LatestSeasonHolder(inflater.inflate(R.layout.item_latestseason, parent, false), itemClickListener);
        }
        // Any other code, including the 0 returned for an unknown card_type, gets an empty
        // placeholder holder. onBindViewHolder's instanceof chain matches none of the holder
        // classes for it, so that row stays blank.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Maps card_type to a view-type code: "1"→11 rank, "2"→14 hot topic, "3"→12 weibo, "4"→13
        // ad, "5"→18 latest season, "6"→15 expose, "7"→16 editor picks, "8"→17 author list. For
        // example, "9" falls through to 0. card_type must be non-null, because equals is called on
        // it.
        if (items.get(position).getCard_type().equals("1")) {
            return 11;
        } else if (items.get(position).getCard_type().equals("2")) {
            return 14;
        } else if (items.get(position).getCard_type().equals("3")) {
            return 12;
        } else if (items.get(position).getCard_type().equals("4")) {
            return 13;
        } else if (items.get(position).getCard_type().equals("6")) {
            return 15;
        } else if (items.get(position).getCard_type().equals("7")) {
            return 16;
        } else if (items.get(position).getCard_type().equals("8")) {
            return 17;
        } else if (items.get(position).getCard_type().equals("5")) {
            return 18;
        }
        // Fallback for unrecognised card types. It pairs with the placeholder branch at the end of
        // onCreateViewHolder.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatches on the runtime holder class rather than on the view type. Each anonymous
        // listener captures position and calls items.get(position) only when tapped, so a tap
        // reads the list as it is at that moment.
        if (viewHolder instanceof RankHolder) {
            // Rank card header: the icon is loaded with Glide, then the title is set, then the
            // button label, which depends on btn_action.
            com.bumptech.glide.Glide.with(context).load(items.get(position).getIcon()).into((ImageView) ((RankHolder) viewHolder).getView(R.id.iv_icon));
            ((RankHolder) viewHolder).setText(R.id.tv_title, items.get(position).getTitle());
            // btn_action "1" marks the customisable card. Its button shows a fixed label instead
            // of btn_title, and the click below opens the sort menu instead of the card's list.
            // btn_action must be non-null.
            if (items.get(position).getBtn_action().equals("1")) {
                ((RankHolder) viewHolder).setText(R.id.tv_more, "定制我的首页");
            } else {
                ((RankHolder) viewHolder).setText(R.id.tv_more, items.get(position).getBtn_title());
            }
            ((RankHolder) viewHolder).getView(R.id.lly_bang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).getBtn_action().equals("1")) {
                        // Customising needs an SNS binding. Without one, the context is cast to
                        // Activity to open the login screen with a fixed message, so this path
                        // needs an Activity context.
                        if (ApiUtils.hasSnsBinding()) {
                            AppUtils.startActivityWithAnim(context, SortMenuActivity.class, null, R.anim.umeng_socialize_slide_in_from_bottom, 0, false);
                        } else {
                            AppUtils.openLogin((Activity) context, "需要登录才能定制");
                        }
                    } else {
                        // Opens the card's full list. The card is identified by card_id and
                        // card_type, passed under the keys package_id and package_type.
                        Bundle bundle = new Bundle();
                        bundle.putString("package_id", items.get(position).getCard_id());
                        bundle.putString("package_type", items.get(position).getCard_type());
                        AppUtils.startActivityWithAnim(context, HomeTypeActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out, false);
                    }
                }
            });
            // The four slot containers of the rank card. Their visibility and data are reset on
            // every bind, because a recycled holder may still show tiles from a card with more
            // entries.
            View lyItem1 = (View) ((RankHolder) viewHolder).getView(R.id.lly_item1);
            View lyItem2 = (View) ((RankHolder) viewHolder).getView(R.id.lly_item2);
            View lyItem3 = (View) ((RankHolder) viewHolder).getView(R.id.lly_item3);
            View lyItem4 = (View) ((RankHolder) viewHolder).getView(R.id.lly_item4);
            // The four size checks run in sequence, and each later block overwrites the visibility
            // set by the earlier ones. The last passing block wins: with 2 entries, slots 1–2 are
            // visible and 3–4 are GONE. Entries past the fourth are never shown. When the list is
            // empty, none of these blocks run and all four slots stay GONE.
            lyItem1.setVisibility(View.GONE);
            lyItem2.setVisibility(View.GONE);
            lyItem3.setVisibility(View.GONE);
            lyItem4.setVisibility(View.GONE);
            if (items.get(position).getData().size() > 0) {
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.GONE);
                lyItem3.setVisibility(View.GONE);
                lyItem4.setVisibility(View.GONE);
                // Slot i always binds data entry i with the detailed tile. Its listener opens that
                // entry by its own data_type and data_id.
                bindDetailedMovieItem((RankHolder) viewHolder, R.id.lly_item1, position, 0);
                lyItem1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(0).getData_type(), items.get(position).getData().get(0).getData_id(), true);
                    }
                });
            }
            // The index passed to bindDetailedMovieItem is 1, which is only valid because size > 1
            // was checked just above.
            if (items.get(position).getData().size() > 1) {
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.VISIBLE);
                lyItem3.setVisibility(View.GONE);
                lyItem4.setVisibility(View.GONE);
                bindDetailedMovieItem((RankHolder) viewHolder, R.id.lly_item2, position, 1);
                lyItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(1).getData_type(), items.get(position).getData().get(1).getData_id(), true);

                    }
                });
            }
            if (items.get(position).getData().size() > 2) {
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.VISIBLE);
                lyItem3.setVisibility(View.VISIBLE);
                lyItem4.setVisibility(View.GONE);
                bindDetailedMovieItem((RankHolder) viewHolder, R.id.lly_item3, position, 2);
                lyItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(2).getData_type(), items.get(position).getData().get(2).getData_id(), true);

                    }
                });
            }
            if (items.get(position).getData().size() > 3) {
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.VISIBLE);
                lyItem3.setVisibility(View.VISIBLE);
                lyItem4.setVisibility(View.VISIBLE);
                bindDetailedMovieItem((RankHolder) viewHolder, R.id.lly_item4, position, 3);
                lyItem4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(3).getData_type(), items.get(position).getData().get(3).getData_id(), true);
                    }
                });
            }
        } else if (viewHolder instanceof HotTopicHolder) {
            // The hot-topic card uses the same four-slot reveal as the rank card, but fills the
            // slots with the shorter tile from bindMovieItem.
            com.bumptech.glide.Glide.with(context).load(items.get(position).getIcon()).into((ImageView) ((HotTopicHolder) viewHolder).getView(R.id.iv_icon));
            ((HotTopicHolder) viewHolder).setText(R.id.tv_title, items.get(position).getTitle());
            ((HotTopicHolder) viewHolder).setText(R.id.tv_more, items.get(position).getBtn_title());
            ((HotTopicHolder) viewHolder).getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the "2" test from getItemViewType against the list at tap time. The
                    // hot-topic page opens only while this position still holds a type-2 card.
                    if (items.get(position).getCard_type().equals("2")) {
                        AppUtils.startActivityWithAnim(context, HotTopicActivity.class, null, R.anim.push_left_in, R.anim.push_left_out, false);

                    }
                }
            });

            View lyItem0 = (View) ((HotTopicHolder) viewHolder).getView(R.id.lly_item1);
            View lyItem1 = (View) ((HotTopicHolder) viewHolder).getView(R.id.lly_item2);
            View lyItem2 = (View) ((HotTopicHolder) viewHolder).getView(R.id.lly_item3);
            View lyItem3 = (View) ((HotTopicHolder) viewHolder).getView(R.id.lly_item4);
            // All slots start hidden, and each size check reveals one more. A 3-entry card ends
            // with slots 1–3 visible and slot 4 hidden, and entries past the fourth are not shown.
            lyItem0.setVisibility(View.GONE);
            lyItem1.setVisibility(View.GONE);
            lyItem2.setVisibility(View.GONE);
            lyItem3.setVisibility(View.GONE);
            if (items.get(position).getData().size() > 0) {
                lyItem0.setVisibility(View.VISIBLE);
                lyItem1.setVisibility(View.GONE);
                lyItem2.setVisibility(View.GONE);
                lyItem3.setVisibility(View.GONE);
                // Entry 0 goes into the first slot. Its listener opens the entry by its own
                // data_type, the same way the rank card does.
                bindMovieItem((HotTopicHolder) viewHolder, R.id.lly_item1, position, 0);
                ((HotTopicHolder) viewHolder).getView(R.id.lly_item1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(0).getData_type(), items.get(position).getData().get(0).getData_id(), true);
                    }
                });
            }
            if (items.get(position).getData().size() > 1) {
                lyItem0.setVisibility(View.VISIBLE);
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.GONE);
                lyItem3.setVisibility(View.GONE);
                bindMovieItem((HotTopicHolder) viewHolder, R.id.lly_item2, position, 1);
                ((HotTopicHolder) viewHolder).getView(R.id.lly_item2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(1).getData_type(), items.get(position).getData().get(1).getData_id(), true);
                    }
                });
            }
            if (items.get(position).getData().size() > 2) {
                lyItem0.setVisibility(View.VISIBLE);
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.VISIBLE);
                lyItem3.setVisibility(View.GONE);
                bindMovieItem((HotTopicHolder) viewHolder, R.id.lly_item3, position, 2);
                ((HotTopicHolder) viewHolder).getView(R.id.lly_item3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(2).getData_type(), items.get(position).getData().get(2).getData_id(), true);
                    }
                });
            }
            if (items.get(position).getData().size() > 3) {
                lyItem0.setVisibility(View.VISIBLE);
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.VISIBLE);
                lyItem3.setVisibility(View.VISIBLE);
                bindMovieItem((HotTopicHolder) viewHolder, R.id.lly_item4, position, 3);
                ((HotTopicHolder) viewHolder).getView(R.id.lly_item4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(3).getData_type(), items.get(position).getData().get(3).getData_id(), true);
                    }
                });
            }
        } else if (viewHolder instanceof WeiboHolder) {
            // Weibo card header: icon, title and button label, set the same way as for the rank
            // and hot-topic cards.
            com.bumptech.glide.Glide.with(context).load(items.get(position).getIcon()).into((ImageView) ((WeiboHolder) viewHolder).getView(R.id.iv_icon));
            ((WeiboHolder) viewHolder).setText(R.id.tv_title, items.get(position).getTitle());
            ((WeiboHolder) viewHolder).setText(R.id.tv_more, items.get(position).getBtn_title());
            ((WeiboHolder) viewHolder).getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more button posts an EventCenter with code 306 on the default EventBus
                    // instead of starting an activity. Whichever subscriber handles that code
                    // decides what happens.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventCenter<>(306));
                }
            });
            View lyItem0 = (View) ((WeiboHolder) viewHolder).getView(R.id.lly_item1);
            View lyItem1 = (View) ((WeiboHolder) viewHolder).getView(R.id.lly_item2);
            View lyItem2 = (View) ((WeiboHolder) viewHolder).getView(R.id.lly_item3);
            View lyItem3 = (View) ((WeiboHolder) viewHolder).getView(R.id.lly_item4);
            // The four weibo slots are reset to hidden, then revealed one per entry, up to four,
            // so recycled holders lose extra tiles.
            lyItem0.setVisibility(View.GONE);
            lyItem1.setVisibility(View.GONE);
            lyItem2.setVisibility(View.GONE);
            lyItem3.setVisibility(View.GONE);
            if (items.get(position).getData().size() > 0) {
                lyItem0.setVisibility(View.VISIBLE);
                lyItem1.setVisibility(View.GONE);
                lyItem2.setVisibility(View.GONE);
                lyItem3.setVisibility(View.GONE);
                // Weibo slots pass false as the last argument to fetchBaseInfoAndOpen, where the
                // rank and hot-topic slots pass true.
                bindWeiboItem((WeiboHolder) viewHolder, R.id.lly_item1, position, 0);
                ((WeiboHolder) viewHolder).getView(R.id.lly_item1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(0).getData_type(), items.get(position).getData().get(0).getData_id(), false);
                    }
                });
            }
            if (items.get(position).getData().size() > 1) {
                lyItem0.setVisibility(View.VISIBLE);
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.GONE);
                lyItem3.setVisibility(View.GONE);
                bindWeiboItem((WeiboHolder) viewHolder, R.id.lly_item2, position, 1);
                ((WeiboHolder) viewHolder).getView(R.id.lly_item2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(1).getData_type(), items.get(position).getData().get(1).getData_id(), false);
                    }
                });
            }
            if (items.get(position).getData().size() > 2) {
                lyItem0.setVisibility(View.VISIBLE);
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.VISIBLE);
                lyItem3.setVisibility(View.GONE);
                bindWeiboItem((WeiboHolder) viewHolder, R.id.lly_item3, position, 2);
                ((WeiboHolder) viewHolder).getView(R.id.lly_item3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(2).getData_type(), items.get(position).getData().get(2).getData_id(), false);
                    }
                });
            }
            if (items.get(position).getData().size() > 3) {
                lyItem0.setVisibility(View.VISIBLE);
                lyItem1.setVisibility(View.VISIBLE);
                lyItem2.setVisibility(View.VISIBLE);
                lyItem3.setVisibility(View.VISIBLE);
                bindWeiboItem((WeiboHolder) viewHolder, R.id.lly_item4, position, 3);
                ((WeiboHolder) viewHolder).getView(R.id.lly_item4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, items.get(position).getData().get(3).getData_type(), items.get(position).getData().get(3).getData_id(), false);
                    }
                });
            }
        } else if (viewHolder instanceof AdHolder) {
            // Ad card header. The banner below reads only data entry 0, so an ad card needs at
            // least one entry, or get(0) throws during bind.
            com.bumptech.glide.Glide.with(context).load(items.get(position).getIcon()).into((ImageView) ((AdHolder) viewHolder).getView(R.id.iv_icon));
            ((AdHolder) viewHolder).setText(R.id.tv_title, items.get(position).getTitle());
            ((AdHolder) viewHolder).setText(R.id.tv_btn_title, items.get(position).getBtn_title());
            //图片加载
            int adWidth;
            // The banner is the screen width less 16dp, with a 640:230 ratio. Example: at 1080px
            // wide, with dpToPx(16) = 48, the banner is 1032 wide and 1032 × 230 / 640 = 370 tall
            // after integer division.
            adWidth = screenWidth - DisplayUtils.dpToPx(16.0F);
            // The cast requires iv_ad's parent in custom_ad to be a LinearLayout. Otherwise a
            // ClassCastException is thrown here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((AdHolder) viewHolder).getView(R.id.iv_ad).getLayoutParams();
            lp.height = adWidth * 230 / 640;
            lp.width = adWidth;
            ((AdHolder) viewHolder).getView(R.id.iv_ad).setLayoutParams(lp);
            // The image is decoded at half the view size, for example 516 × 185 in the case above,
            // with spic as the placeholder.
            UiUtils.loadFadeImage((SimpleDraweeView) ((AdHolder) viewHolder).getView(R.id.iv_ad),
                    items.get(position).getData().get(0).getPic(), R.mipmap.spic, lp.width / 2, lp.height / 2);
            ((AdHolder) viewHolder).getView(R.id.iv_ad).setOnClickListener(new View.OnClickListener() {
                // On tap, the ad view is reported with data_id and ad_area, then the entry's
                // script runs, then the pending transition is overridden on the Activity context.
                // Android applies overridePendingTransition to the startActivity or finish call
                // just before it, so this call must come after handleScript.
                @Override
                public void onClick(View v) {
                    //广告监测
                    AppUtils.reportAdView(context
                            , items.get(position).getData().get(0).getData_id()
                            , items.get(position).getData().get(0).getAd_area());

                    //执行广告的script
                    AppUtils.handleScript(context
                            , items.get(position).getData().get(0).getScript(), null);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                }
            });

        } else if (viewHolder instanceof AuthorListHolder) {

            // Author-list, expose, editor-pick and latest-season headers hide the icon when it is
            // not filled, and show it again when it is. A recycled holder can carry either state.
            ImageView ivIcon = ((AuthorListHolder) viewHolder).getView(R.id.iv_icon);
            if (ApiUtils.isFilledValue(items.get(position).getIcon())) {
                ivIcon.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(context).load(items.get(position).getIcon()).into(ivIcon);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            ((AuthorListHolder) viewHolder).setText(R.id.tv_title, items.get(position).getTitle());
            ((AuthorListHolder) viewHolder).setText(R.id.tv_btn_title, items.get(position).getBtn_title());
            ((AuthorListHolder) viewHolder).getView(R.id.tv_btn_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button opens RecommendedActivity with no extras. Only the button's text
                    // view is clickable here, not a whole header row.
                    AppUtils.startActivityWithAnim(context, RecommendedActivity.class, null, R.anim.push_left_in, 0, false);
                }
            });

            // The nested horizontal list gets a new LinearLayoutManager and a new
            // RecommendAuthorAdapter over this card's data on every bind. They replace whatever a
            // recycled holder had, so its scroll position starts over.
            RecyclerView rvUserlist = ((AuthorListHolder) viewHolder).getView(R.id.rv_authorlist);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvUserlist.setLayoutManager(mLinearLayoutManager);


            RecommendAuthorAdapter authorAdapter = new RecommendAuthorAdapter(context, items.get(position).getData());
            rvUserlist.setAdapter(authorAdapter);
        } else if (viewHolder instanceof ExposeHolder) {

            // The expose card reads data entries 0, 1 and 2 with no size check. It needs at least
            // three entries, or get throws IndexOutOfBoundsException during bind.
            ImageView ivIcon = ((ExposeHolder) viewHolder).getView(R.id.iv_icon);
            if (ApiUtils.isFilledValue(items.get(position).getIcon())) {
                ivIcon.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(context).load(items.get(position).getIcon()).into(ivIcon);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            ((ExposeHolder) viewHolder).setText(R.id.tv_title, items.get(position).getTitle());
            ((ExposeHolder) viewHolder).setText(R.id.tv_btn_title, items.get(position).getBtn_title());
            ((ExposeHolder) viewHolder).getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the shared more page with type=expose. The latest-season card opens
                    // the same activity with type=latest.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "expose");
                    AppUtils.startActivityWithAnim(context, MoreExposeActivity.class, bundle, R.anim.push_left_in, 0, false);
                }
            });


            ImageView iv1 = (ImageView) ((ExposeHolder) viewHolder).getView(R.id.iv_expose_one);
            ImageView ivinfo1 = (ImageView) ((ExposeHolder) viewHolder).getView(R.id.iv_typeone);

            ImageView ivinfo2 = (ImageView) ((ExposeHolder) viewHolder).getView(R.id.iv_typetwo);
            ImageView ivinfo3 = (ImageView) ((ExposeHolder) viewHolder).getView(R.id.iv_typethree);

            TextView infotype1 = (TextView) ((ExposeHolder) viewHolder).getView(R.id.tv_typeone);
            TextView infotype2 = (TextView) ((ExposeHolder) viewHolder).getView(R.id.tv_typetwo);
            TextView infotype3 = (TextView) ((ExposeHolder) viewHolder).getView(R.id.tv_typethree);
            ((ExposeHolder) viewHolder).getView(R.id.rl_expose_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expose tiles always open with data type "1", whatever the entry's own
                    // data_type is.
                    AppUtils.fetchBaseInfoAndOpen(context, "1", items.get(position).getData().get(0).getData_id(), true);
                }
            });
            TextView tvname1 = (TextView) ((ExposeHolder) viewHolder).getView(R.id.tv_moviename_one);
            TextView tvtag = (TextView) ((ExposeHolder) viewHolder).getView(R.id.tv_movietag);


            ImageView iv2 = (ImageView) ((ExposeHolder) viewHolder).getView(R.id.iv_expose_two);
            ((ExposeHolder) viewHolder).getView(R.id.rl_expose_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.fetchBaseInfoAndOpen(context, "1", items.get(position).getData().get(1).getData_id(), true);
                }
            });
            TextView tvname2 = (TextView) ((ExposeHolder) viewHolder).getView(R.id.tv_moviename_two);

            ImageView iv3 = (ImageView) ((ExposeHolder) viewHolder).getView(R.id.iv_expose_three);
            ((ExposeHolder) viewHolder).getView(R.id.rl_expose_three).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.fetchBaseInfoAndOpen(context, "1", items.get(position).getData().get(2).getData_id(), true);

                }
            });
            TextView tvname3 = (TextView) ((ExposeHolder) viewHolder).getView(R.id.tv_moviename_three);

            // The first tile is the large one: it uses the spic placeholder and shows a tag line.
            // Tiles two and three use the expose_small placeholder and show no tag.
            RecommendDataBean.DataBean item1 = items.get(position).getData().get(0);
            com.bumptech.glide.Glide.with(context).load(item1.getPic()).placeholder(R.mipmap.spic).placeholder(R.mipmap.spic).into(iv1);
            tvname1.setText(item1.getName());
            tvtag.setText(item1.getTag());

            // A badge colour of "red" picks the red background, and any other value picks the blue
            // one, so badge_color must be non-null when badge text is present. With no badge text,
            // both the text and the image are cleared, so a recycled holder shows no stale badge.
            if (ApiUtils.isFilledValue(item1.getBadge_text())) {
                infotype1.setText(item1.getBadge_text());
                if (item1.getBadge_color().equals("red")) {
                    ivinfo1.setImageResource(R.mipmap.expose_redbg);
                } else {
                    ivinfo1.setImageResource(R.mipmap.expose_bluebg);
                }
            } else {
                infotype1.setText("");
                ivinfo1.setImageDrawable(null);
            }

            RecommendDataBean.DataBean item2 = items.get(position).getData().get(1);
            com.bumptech.glide.Glide.with(context).load(item2.getPic()).placeholder(R.mipmap.expose_small).into(iv2);
            tvname2.setText(item2.getName());
            // Same badge rule as the first tile, applied to entry 1.
            if (ApiUtils.isFilledValue(item2.getBadge_text())) {
                infotype2.setText(item2.getBadge_text());
                if (item2.getBadge_color().equals("red")) {
                    ivinfo2.setImageResource(R.mipmap.expose_redbg);
                } else {
                    ivinfo2.setImageResource(R.mipmap.expose_bluebg);
                }
            } else {
                infotype2.setText("");
                ivinfo2.setImageDrawable(null);
            }

            RecommendDataBean.DataBean item3 = items.get(position).getData().get(2);
            com.bumptech.glide.Glide.with(context).load(item3.getPic()).placeholder(R.mipmap.expose_small).into(iv3);
            tvname3.setText(item3.getName());
            // Same badge rule again, applied to entry 2.
            if (ApiUtils.isFilledValue(item3.getBadge_text())) {
                infotype3.setText(item3.getBadge_text());
                if (item3.getBadge_color().equals("red")) {
                    ivinfo3.setImageResource(R.mipmap.expose_redbg);
                } else {
                    ivinfo3.setImageResource(R.mipmap.expose_bluebg);
                }
            } else {
                infotype3.setText("");
                ivinfo3.setImageDrawable(null);
            }


        } else if (viewHolder instanceof EditorRecHolder) {
            // The editor-pick card has three slots, so entries past the third are never shown.
            ImageView ivIcon = ((EditorRecHolder) viewHolder).getView(R.id.iv_icon);
            if (ApiUtils.isFilledValue(items.get(position).getIcon())) {
                ivIcon.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(context).load(items.get(position).getIcon()).into(ivIcon);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            ((EditorRecHolder) viewHolder).setText(R.id.tv_title, items.get(position).getTitle());
            ((EditorRecHolder) viewHolder).setText(R.id.tv_btn_title, items.get(position).getBtn_title());
            ((EditorRecHolder) viewHolder).getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens TodayActivity with a fixed title string under the key t.
                    Bundle bundle = new Bundle();
                    bundle.putString("t", "今日茶点");
                    AppUtils.startActivityWithAnim(context, TodayActivity.class, bundle, R.anim.push_left_in, R.anim.alpha_out, false);
                }
            });
            View lyOne = ((EditorRecHolder) viewHolder).getView(R.id.lly_item_one);
            View lyTwo = ((EditorRecHolder) viewHolder).getView(R.id.lly_item_two);
            View lyThree = ((EditorRecHolder) viewHolder).getView(R.id.lly_item_three);


            // The three slots are reset to hidden and revealed one per entry. With 1 entry, only
            // the first slot is visible.
            lyOne.setVisibility(View.GONE);
            lyTwo.setVisibility(View.GONE);
            lyThree.setVisibility(View.GONE);
            if (items.get(position).getData().size() > 0) {
                lyOne.setVisibility(View.VISIBLE);
                lyTwo.setVisibility(View.GONE);
                lyThree.setVisibility(View.GONE);
                // The listener is set before the slot is bound. Both use entry 0 of the same card,
                // and the tap opens it with the fixed data type "1".
                lyOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, "1", items.get(position).getData().get(0).getData_id(), true);

                    }
                });

                bindEditorRecItem((EditorRecHolder) viewHolder, R.id.lly_item_one, position, 0);
            }
            if (items.get(position).getData().size() > 1) {
                lyOne.setVisibility(View.VISIBLE);
                lyTwo.setVisibility(View.VISIBLE);
                lyThree.setVisibility(View.GONE);
                lyTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, "1", items.get(position).getData().get(1).getData_id(), true);
                    }
                });
                bindEditorRecItem((EditorRecHolder) viewHolder, R.id.lly_item_two, position, 1);
            }
            if (items.get(position).getData().size() > 2) {
                lyOne.setVisibility(View.VISIBLE);
                lyTwo.setVisibility(View.VISIBLE);
                lyThree.setVisibility(View.VISIBLE);
                lyThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, "1", items.get(position).getData().get(2).getData_id(), true);
                    }
                });
                bindEditorRecItem((EditorRecHolder) viewHolder, R.id.lly_item_three, position, 2);
            }

        } else if (viewHolder instanceof LatestSeasonHolder) {
            // The latest-season header follows the same icon rule as the other newer cards.
            ImageView ivIcon = ((LatestSeasonHolder) viewHolder).getView(R.id.iv_icon);
            if (ApiUtils.isFilledValue(items.get(position).getIcon())) {
                ivIcon.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(context).load(items.get(position).getIcon()).into(ivIcon);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            ((LatestSeasonHolder) viewHolder).setText(R.id.tv_title, items.get(position).getTitle());
            ((LatestSeasonHolder) viewHolder).setText(R.id.tv_btn_title, items.get(position).getBtn_title());
            ((LatestSeasonHolder) viewHolder).getView(R.id.tv_btn_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "latest");
                    AppUtils.startActivityWithAnim(context, MoreExposeActivity.class, bundle, R.anim.push_left_in, 0, false);
                }
            });
            View lyOne = ((LatestSeasonHolder) viewHolder).getView(R.id.lly_item_one);
            View lyTwo = ((LatestSeasonHolder) viewHolder).getView(R.id.lly_item_two);
            View lyThree = ((LatestSeasonHolder) viewHolder).getView(R.id.lly_item_three);


            // Three slots are revealed one per entry. Entries past the third are ignored, and with
            // no entries all three stay hidden.
            lyOne.setVisibility(View.GONE);
            lyTwo.setVisibility(View.GONE);
            lyThree.setVisibility(View.GONE);
            if (items.get(position).getData().size() > 0) {
                lyOne.setVisibility(View.VISIBLE);
                lyTwo.setVisibility(View.GONE);
                lyThree.setVisibility(View.GONE);
                lyOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, "1", items.get(position).getData().get(0).getData_id(), true);

                    }
                });
                // Binds entry 0 into the first slot. Its listener opens the entry with the fixed
                // data type "1".
                bindLatestSeasonItem((LatestSeasonHolder) viewHolder, R.id.lly_item_one, position, 0);
            }
            if (items.get(position).getData().size() > 1) {
                lyOne.setVisibility(View.VISIBLE);
                lyTwo.setVisibility(View.VISIBLE);
                lyThree.setVisibility(View.GONE);
                lyTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, "1", items.get(position).getData().get(1).getData_id(), true);
                    }
                });
                bindLatestSeasonItem((LatestSeasonHolder) viewHolder, R.id.lly_item_two, position, 1);
            }
            if (items.get(position).getData().size() > 2) {
                lyOne.setVisibility(View.VISIBLE);
                lyTwo.setVisibility(View.VISIBLE);
                lyThree.setVisibility(View.VISIBLE);
                lyThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.fetchBaseInfoAndOpen(context, "1", items.get(position).getData().get(2).getData_id(), true);
                    }
                });
                bindLatestSeasonItem((LatestSeasonHolder) viewHolder, R.id.lly_item_three, position, 2);
            }
        }

    }

    /**
     * Fills one latest-season tile inside the slot viewID with data entry dataIndex of the card at
     * position. dataIndex must be below that card's data size.
     */
    private void bindLatestSeasonItem(LatestSeasonHolder viewHolder, int viewID, int position, int dataIndex) {
        // Each field is fetched again through items.get(position).getData().get(dataIndex), so it
        // always reflects the adapter's current list. The slot view must contain every id looked
        // up below.
        View item = viewHolder.getView(viewID);
        ImageView piv_latesitem, ivmovie_tag;
        DiyTextView tvtype;
        TextView tvmoviename, authorname, tvmovietagname, movie_subtitles, tvplayedcount, tvlikecount;

        piv_latesitem = (ImageView) item.findViewById(R.id.iv_moviepic);//图
        ivmovie_tag = (ImageView) item.findViewById(R.id.iv_movietag);
        tvtype = (DiyTextView) item.findViewById(R.id.tv_typeone);// 电影
        authorname = (TextView) item.findViewById(R.id.tv_authorname);//作者名称
        tvmovietagname = (TextView) item.findViewById(R.id.tv_movietag);//标签名称
        tvmoviename = (TextView) item.findViewById(R.id.tv_moviename);// 电影名称
        movie_subtitles = (TextView) item.findViewById(R.id.tv_moviesubtitle);//副标题
        tvplayedcount = (TextView) item.findViewById(R.id.tv_playcount);//播放次数
        tvlikecount = (TextView) item.findViewById(R.id.tv_likecount);//喜欢

        // The poster is loaded with Glide, center-cropped, with spic shown until the load
        // finishes.
        com.bumptech.glide.Glide.with(context).load(items.get(position).getData().get(dataIndex).getPic()).placeholder(R.mipmap.spic).centerCrop().into(piv_latesitem);
        tvmoviename.setText(items.get(position).getData().get(dataIndex).getName());

        // Badge text set: "red" picks the red background and any other colour picks the blue one.
        // Badge text empty: text and image are cleared, so a reused tile drops its old badge.
        if (ApiUtils.isFilledValue(items.get(position).getData().get(dataIndex).getBadge_text())) {
            tvtype.setText(items.get(position).getData().get(dataIndex).getBadge_text());
            if (items.get(position).getData().get(dataIndex).getBadge_color().equals("red")) {
                ivmovie_tag.setImageResource(R.mipmap.expose_redbg);
            } else {
                ivmovie_tag.setImageResource(R.mipmap.expose_bluebg);
            }
        } else {
            tvtype.setText("");
            ivmovie_tag.setImageDrawable(null);
        }
        // The subtitle row is shown only when filled. Otherwise it is hidden, so a reused tile
        // loses a previous subtitle.
        if (ApiUtils.isFilledValue(items.get(position).getData().get(dataIndex).getSubtitle())) {
            movie_subtitles.setVisibility(View.VISIBLE);
            movie_subtitles.setText(items.get(position).getData().get(dataIndex).getSubtitle());
        } else {
            movie_subtitles.setVisibility(View.GONE);
        }
        tvmovietagname.setText(items.get(position).getData().get(dataIndex).getTag());
        authorname.setText(items.get(position).getData().get(dataIndex).getUser_name());
        // played and ding are shown as the strings given, with no number formatting.
        tvplayedcount.setText(items.get(position).getData().get(dataIndex).getPlayed());
        tvlikecount.setText(items.get(position).getData().get(dataIndex).getDing());
    }

    /**
     * Fills one editor-pick tile in slot viewID from entry dataIndex. It sets the same fields as
     * the latest-season tile except the badge, and reads the subtitle from tv_movie_subtitle
     * rather than tv_moviesubtitle.
     */
    private void bindEditorRecItem(EditorRecHolder viewHolder, int viewID, int position, int dataIndex) {
        View item = viewHolder.getView(viewID);
        ImageView piv_latesitem;
        TextView tvmoviename, authorname, tvmovietagname, movie_subtitles, tvplayedcount, tvlikecount;

        piv_latesitem = (ImageView) item.findViewById(R.id.iv_moviepic);//图
        tvmoviename = (TextView) item.findViewById(R.id.tv_moviename);// 电影名称
        movie_subtitles = (TextView) item.findViewById(R.id.tv_movie_subtitle);//副标题
        tvmovietagname = (TextView) item.findViewById(R.id.tv_movietag);//标签名称
        authorname = (TextView) item.findViewById(R.id.tv_authorname);//作者名称
        tvplayedcount = (TextView) item.findViewById(R.id.tv_playcount);//播放次数
        tvlikecount = (TextView) item.findViewById(R.id.tv_likecount);//喜欢

        // Same center-cropped Glide load with the spic placeholder as the latest-season tile.
        com.bumptech.glide.Glide.with(context).load(items.get(position).getData().get(dataIndex).getPic()).placeholder(R.mipmap.spic).centerCrop().into(piv_latesitem);
        tvmoviename.setText(items.get(position).getData().get(dataIndex).getName());
        // The subtitle is hidden when empty, so the tile collapses that row instead of showing a
        // blank line.
        if (ApiUtils.isFilledValue(items.get(position).getData().get(dataIndex).getSubtitle())) {
            movie_subtitles.setVisibility(View.VISIBLE);
            movie_subtitles.setText(items.get(position).getData().get(dataIndex).getSubtitle());
        } else {
            movie_subtitles.setVisibility(View.GONE);
        }
        authorname.setText(items.get(position).getData().get(dataIndex).getUser_name());
        tvplayedcount.setText(items.get(position).getData().get(dataIndex).getPlayed());
        tvlikecount.setText(items.get(position).getData().get(dataIndex).getDing());
        tvmovietagname.setText(items.get(position).getData().get(dataIndex).getTag());
    }

    @Override
    public int getItemCount() {
        // The count is the size of the shared list, which must be non-null.
        return items.size();
    }


    /**
     * Callback that receives the clicked view and the holder's layout position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Holder for card_type "1" rank cards, built on homelist_item1.
     */
    public class RankHolder extends ViewHolder implements View.OnClickListener {

        OnItemClickListener clickListener;

        public RankHolder(View itemView, OnItemClickListener listener) {
            super(context, itemView);
        }


        /**
         * Forwards the tap to clickListener with getLayoutPosition(), the position in the current
         * layout, but only when a listener is set.
         */
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Holder for card_type "3" weibo cards, built on homelist_item3.
     */
    public class WeiboHolder extends ViewHolder implements View.OnClickListener {
        OnItemClickListener clickListener;

        public WeiboHolder(View itemView, OnItemClickListener listener) {
            super(context, itemView);
        }


        /**
         * Forwards the tap with the layout position when clickListener is non-null, and does
         * nothing otherwise.
         */
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Holder for card_type "4" ad cards, built on custom_ad.
     */
    public class AdHolder extends ViewHolder implements View.OnClickListener {
        OnItemClickListener clickListener;

        public AdHolder(View itemView, OnItemClickListener listener) {
            super(context, itemView);
        }


        /**
         * Same forwarding rule as the other holders: nothing happens while clickListener is null.
         */
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Holder for card_type "2" hot-topic cards, built on homelist_item2.
     */
    public class HotTopicHolder extends ViewHolder implements View.OnClickListener {

        OnItemClickListener clickListener;

        public HotTopicHolder(View itemView, OnItemClickListener listener) {
            super(context, itemView);
        }

        /**
         * Passes the view and its current layout position to clickListener when one is set.
         */
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Holder for card_type "6" expose cards, built on item_expose.
     */
    public class ExposeHolder extends ViewHolder implements View.OnClickListener {
        OnItemClickListener clickListener;

        public ExposeHolder(View itemView, OnItemClickListener listener) {
            super(context, itemView);
        }

        /**
         * Passes the view and its current layout position to clickListener when one is set.
         */
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Holder for card_type "7" editor-pick cards, built on item_editorrec.
     */
    public class EditorRecHolder extends ViewHolder implements View.OnClickListener {

        OnItemClickListener clickListener;

        public EditorRecHolder(View itemView, OnItemClickListener listener) {
            super(context, itemView);

        }


        /**
         * Passes the view and its current layout position to clickListener when one is set.
         */
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }


    /**
     * Holder for card_type "8" (view type 17). It wraps its own freshly inflated layout.
     */
    public class AuthorListHolder extends ViewHolder implements View.OnClickListener {
        OnItemClickListener clickListener;

        public AuthorListHolder(View itemView, OnItemClickListener listener) {
            super(context, itemView);
        }

        /**
         * Passes the view and its current layout position to clickListener when one is set.
         */
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Holder for card_type "5" latest-season cards, built on item_latestseason.
     */
    public class LatestSeasonHolder extends ViewHolder implements View.OnClickListener {
        OnItemClickListener clickListener;

        public LatestSeasonHolder(View itemView, OnItemClickListener listener) {
            super(context, itemView);
        }

        /**
         * Passes the view and its current layout position to clickListener when one is set.
         */
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Finds the detailed tile's views inside the slot viewID and fills them from entry dataIndex. The
     * slot layout must contain every id looked up here, including movie_type, movie_score and
     * movie_tagname.
     */
    void bindDetailedMovieItem(ViewHolder viewHolder, int viewID, int position, int dataIndex) {
        // Each view is found inside the slot with findViewById, and its cast type must match the
        // view in the slot layout.
        TextView movie_name = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_name));
        TextView movie_ding = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_ding));
        TextView movie_played = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_played));
        TextView movie_type = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_type));
        TextView movie_score = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_score));
        TextView movie_maker = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_maker));
        TextView movie_tagname = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_tagname));
        ImageView down_tag = ((ImageView) viewHolder.getView(viewID).findViewById(R.id.down_tag));
        ProgressBar progress = (ProgressBar) viewHolder.getView(viewID).findViewById(R.id.progress);
        ImageView movie_tag = ((ImageView) viewHolder.getView(viewID).findViewById(R.id.movie_tag));
        SimpleDraweeView movie_pic = ((SimpleDraweeView) viewHolder.getView(viewID).findViewById(R.id.movie_pic));
        // Entry dataIndex must exist. The callers in onBindViewHolder guard this with their size
        // checks.
        RecommendDataBean.DataBean movie = items.get(position).getData().get(dataIndex);
        fillDetailedMovieCard(movie, movie_name, movie_ding, movie_played, movie_type, movie_score, movie_maker, movie_tagname, down_tag, progress, movie_tag, movie_pic);
    }

    /**
     * Shorter variant used by the hot-topic slots. It has no type, score or tag-name views, so the
     * slot layout needs only the ids looked up here.
     */
    void bindMovieItem(ViewHolder viewHolder, int viewID, int position, int dataIndex) {
        TextView movie_name = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_name));
        TextView movie_ding = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_ding));
        TextView movie_played = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_played));
        TextView movie_maker = ((TextView) viewHolder.getView(viewID).findViewById(R.id.movie_maker));
        ImageView down_tag = ((ImageView) viewHolder.getView(viewID).findViewById(R.id.down_tag));
        ProgressBar progress = (ProgressBar) viewHolder.getView(viewID).findViewById(R.id.progress);
        ImageView movie_tag = ((ImageView) viewHolder.getView(viewID).findViewById(R.id.movie_tag));
        SimpleDraweeView movie_pic = ((SimpleDraweeView) viewHolder.getView(viewID).findViewById(R.id.movie_pic));
        // Takes the entry and hands it, together with the found views, to fillMovieItem.
        RecommendDataBean.DataBean movie = items.get(position).getData().get(dataIndex);
        fillMovieItem(movie, movie_name, movie_ding, movie_played, movie_maker, down_tag, progress, movie_tag, movie_pic);
    }

    /**
     * Fills a movie tile from one entry. It marks downloaded and partly watched items from the
     * application's maps, sets the rank badge, and sizes the poster for two columns.
     */
    void fillMovieItem(RecommendDataBean.DataBean item, TextView movie_name, TextView movie_ding,
                       TextView movie_played, TextView movie_maker, ImageView down_tag, ProgressBar progress
            , ImageView movie_tag, SimpleDraweeView movie_pic) {
        movie_name.setText(item.getName());
        movie_ding.setText(item.getDing());
        movie_played.setText(item.getPlayed());
        // movie_maker shows user_name, and ding and played are shown as given.
        movie_maker.setText(item.getUser_name());
        //下载标签
        if (WzmApplication.getInstance().getFinishedDownloads().containsKey(item.getData_id())) {
            down_tag.setVisibility(View.VISIBLE);
        } else {
            down_tag.setVisibility(View.GONE);
        }
        //历史进度
        if (WzmApplication.getInstance().getHistoryMap().containsKey(item.getData_id())) {
            // The history entry supplies size as the bar's maximum and mark as its progress; for
            // example, size 100 and mark 40 fills 40%. If the key maps to null, the bar's
            // visibility is left as it was.
            HistoryBean historyBean = WzmApplication.getInstance().getHistoryMap().get(item.getData_id());
            if (historyBean != null) {
                progress.setVisibility(View.VISIBLE);
                progress.setMax(historyBean.getSize());
                progress.setProgress(historyBean.getMark());
            }
        } else {
            progress.setVisibility(View.GONE);
        }
        // level "0" hides the rank badge, and "1" to "3" choose the matching rank image. Any other
        // value leaves the badge as an earlier bind set it. level must be non-null.
        if (item.getLevel().equals("0")) {
            movie_tag.setVisibility(View.GONE);
        } else if (item.getLevel().equals("1")) {
            movie_tag.setVisibility(View.VISIBLE);
            movie_tag.setImageResource(R.mipmap.hcmv_rank_1);
        } else if (item.getLevel().equals("2")) {
            movie_tag.setVisibility(View.VISIBLE);
            movie_tag.setImageResource(R.mipmap.hcmv_rank_2);
        } else if (item.getLevel().equals("3")) {
            movie_tag.setVisibility(View.VISIBLE);
            movie_tag.setImageResource(R.mipmap.hcmv_rank_3);
        }
        //大图
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) movie_pic.getLayoutParams();
        // The poster is half of (screen width − 18dp) wide, with a 640:460 ratio, and the halving
        // happens before the multiply. Example: 1080px with 18dp = 54 gives 1026 / 2 = 513 wide
        // and 513 × 460 / 640 = 368 tall. The cast needs movie_pic inside a RelativeLayout.
        lp.height = (screenWidth - DisplayUtils.dpToPx(18.0F)) / 2 * 460 / 640;
        lp.width = (screenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
        // The image is decoded at half the view size, 256 × 184 in that example, with bpic as the
        // placeholder.
        UiUtils.loadFadeImage(movie_pic, item.getPic(), R.mipmap.bpic, lp.width / 2, lp.height / 2);
    }

    /**
     * Finds the weibo slot's views inside viewID and fills them from entry dataIndex.
     */
    void bindWeiboItem(ViewHolder viewHolder, int viewID, int position, int dataIndex) {
        TextView wei_grapher = ((TextView) viewHolder.getView(viewID).findViewById(R.id.wei_grapher));
        TextView wei_title = ((TextView) viewHolder.getView(viewID).findViewById(R.id.wei_title));
        TextView wei_type = (TextView) viewHolder.getView(viewID).findViewById(R.id.wei_type);
        SimpleDraweeView wei_pic = ((SimpleDraweeView) viewHolder.getView(viewID).findViewById(R.id.wei_pic));
        // Entry dataIndex must exist, which the weibo branch's size checks ensure before calling.
        RecommendDataBean.DataBean item = items.get(position).getData().get(dataIndex);
        fillWeiboItem(item, wei_grapher, wei_title, wei_type, wei_pic);
    }

    /**
     * A weibo tile shows user_name as the author, name as the title and channel as the type. The
     * image is requested at a fixed 120 × 86 dp, whatever the view's size.
     */
    void fillWeiboItem(RecommendDataBean.DataBean item, TextView wei_grapher, TextView wei_title, TextView wei_type, SimpleDraweeView wei_pic) {
        wei_grapher.setText(item.getUser_name());
        wei_title.setText(item.getName());
        wei_type.setText(item.getChannel());
        UiUtils.loadFadeImage(wei_pic, item.getPic(), R.mipmap.bpic, DisplayUtils.dpToPx(120.0F), DisplayUtils.dpToPx(86.0F));
    }

    /**
     * Detailed variant of fillMovieItem for the rank slots. It also shows subtitle in the type
     * view, db_score behind a fixed label, and a tag name toggled by vol_count.
     */
    void fillDetailedMovieCard(RecommendDataBean.DataBean item
            , TextView movie_name, TextView movie_ding, TextView movie_played, TextView movie_type
            , TextView movie_score, TextView movie_maker, TextView movie_tagname, ImageView down_tag
            , ProgressBar progress, ImageView movie_tag, SimpleDraweeView movie_pic) {
        movie_name.setText(item.getName());
        // movie_ding gets the same labelled score as movie_score here, not the ding count that
        // fillMovieItem shows.
        movie_ding.setText("豆瓣  " + item.getDb_score());
        movie_played.setText(item.getPlayed());
        movie_type.setText(item.getSubtitle());
        movie_score.setText("豆瓣  " + item.getDb_score());
        movie_maker.setText(item.getUser_name());
        // vol_count "1" hides the tag name and "2" shows it. Any other value leaves its visibility
        // unchanged, and vol_count must be non-null.
        if (item.getVol_count().equals("1")) {
            movie_tagname.setVisibility(View.GONE);
        } else if (item.getVol_count().equals("2")) {
            movie_tagname.setVisibility(View.VISIBLE);
        }

        //下载标签
        if (WzmApplication.getInstance().getFinishedDownloads().containsKey(item.getData_id())) {
            down_tag.setVisibility(View.VISIBLE);
        } else {
            down_tag.setVisibility(View.GONE);
        }
        //历史进度
        if (WzmApplication.getInstance().getHistoryMap().containsKey(item.getData_id())) {
            // As in fillMovieItem, the bar's maximum is size and its progress is mark. A null
            // history value leaves the bar untouched.
            HistoryBean historyBean = WzmApplication.getInstance().getHistoryMap().get(item.getData_id());
            if (historyBean != null) {
                progress.setVisibility(View.VISIBLE);
                progress.setMax(historyBean.getSize());
                progress.setProgress(historyBean.getMark());
            }
        } else {
            progress.setVisibility(View.GONE);
        }


        // The same level-to-badge mapping as fillMovieItem; values outside "0" to "3" keep
        // whatever badge the tile had.
        if (item.getLevel().equals("0")) {
            movie_tag.setVisibility(View.GONE);
        } else if (item.getLevel().equals("1")) {
            movie_tag.setVisibility(View.VISIBLE);
            movie_tag.setImageResource(R.mipmap.hcmv_rank_1);
        } else if (item.getLevel().equals("2")) {
            movie_tag.setVisibility(View.VISIBLE);
            movie_tag.setImageResource(R.mipmap.hcmv_rank_2);
        } else if (item.getLevel().equals("3")) {
            movie_tag.setVisibility(View.VISIBLE);
            movie_tag.setImageResource(R.mipmap.hcmv_rank_3);
        }
        //大图
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) movie_pic.getLayoutParams();
        // Same two-column sizing as fillMovieItem: with a 1080px screen and 54px for 18dp, the
        // poster is 513 × 368, requested at 256 × 184.
        lp.height = (screenWidth - DisplayUtils.dpToPx(18.0F)) / 2 * 460 / 640;
        lp.width = (screenWidth - DisplayUtils.dpToPx(18.0F)) / 2;
        UiUtils.loadFadeImage(movie_pic, item.getPic(), R.mipmap.bpic, lp.width / 2, lp.height / 2);
    }
}

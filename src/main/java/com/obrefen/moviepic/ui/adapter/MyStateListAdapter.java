/*
 * Shows a list of MyStateBeanInfo records in a RecyclerView as three card kinds: movie, wei and
 * user comment. getItemViewType maps each record's data_type, and for types "10" and "11" its
 * reward_type, to a view-type constant. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it and wires taps that open details through AppUtils. isProfileMode,
 * fixed at construction, chooses on each card between the user block and a right-hand time plus
 * card title. All these methods read the same dataList, so changes to it must be reported to
 * RecyclerView before rows rebind.
 */
package com.obrefen.moviepic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.bean.MyStateBeanInfo;
import com.obrefen.bean.TagItem;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.MovieTagActivity;
import com.obrefen.moviepic.ui.widgets.SingleTagLinearLayout;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DisplayUtils;
import com.obrefen.util.UiUtils;

import java.util.List;

public class MyStateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. Only their
     * being distinct matters.
     */
    private static final int ITEMVIEW_MOVIE = 11;
    private static final  int ITEMVIEW_WEI = 12;
    private static final int ITEMVIEW_USER_COMMENT = 13;

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's own list object, held by reference. It must not be null, since getItemCount and
     * each bind read it directly.
     */
    private List<MyStateBeanInfo> dataList;
    private MyStateListAdapter.OnItemClickListener itemClickListener;
    /**
     * True shows the ll_userinfo block and hides the right-hand time; false does the reverse.
     */
    private boolean isProfileMode;

    /**
     * context must be an Activity: the movie and comment binds cast it to Activity to read the
     * screen width, so any other Context makes those binds throw ClassCastException.
     */
    public MyStateListAdapter(Context context, List<MyStateBeanInfo> dataList,boolean isProfileMode) {
        this.context = context;
        this.dataList = dataList;
        this.isProfileMode = isProfileMode;
        inflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * Each layout is inflated with attachToRoot false so that RecyclerView attaches it itself. A
     * viewType outside the three constants would return null, but getItemViewType only yields
     * these three.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEMVIEW_MOVIE) {
            holder = new movieViewHolder(inflater.inflate(R.layout.cell_followusermovie, parent, false),itemClickListener);
        } else if (viewType == ITEMVIEW_WEI){
            holder = new weiViewHolder(inflater.inflate(R.layout.cell_followuserwei, parent, false),itemClickListener);
        } else if(viewType == ITEMVIEW_USER_COMMENT){
            holder = new userCommentViewHolder(inflater.inflate(R.layout.cell_followusercomment, parent, false),itemClickListener);
        }
        return holder;
    }

    /**
     * Chooses by string comparison on the record's fields. data_type "1" or "2" gives a movie
     * card, and "3" or "4" gives a wei card. "10" or "11" also gives a wei card when reward_type
     * is "2" or "3". Anything else, e.g. "20", or "11" with reward_type "1", becomes a comment
     * card. Short-circuiting means reward_type is read only for "10" and "11", but data_type must
     * never be null.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (dataList.get(position).getData_type().equals("1") || dataList.get(position).getData_type().equals("2")) {
            viewType =ITEMVIEW_MOVIE;
        } else if (dataList.get(position).getData_type().equals("3") || dataList.get(position).getData_type().equals("4") ||
                ((dataList.get(position).getData_type().equals("10") || dataList.get(position).getData_type().equals("11"))
                        && (dataList.get(position).getReward_type().equals("2") || dataList.get(position).getReward_type().equals("3"))
                )) {
            viewType = ITEMVIEW_WEI;
        }else {
            viewType = ITEMVIEW_USER_COMMENT;
        }
        return viewType;
    }

    /**
     * Dispatches on the holder's class, which onCreateViewHolder picked from getItemViewType, so
     * the three branches match the three view types. Click listeners capture the bind-time
     * position and read dataList only when tapped. Visibilities are mostly set in both directions
     * rather than only when needed, because a recycled holder keeps whatever state its previous
     * row left.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof movieViewHolder) {
            // A tap anywhere on the movie card opens the record's details as kind "1" with its
            // data_id.
            movieViewHolder viewHolder = (movieViewHolder) holder;
            //跳转到影片详情
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.fetchBaseInfoAndOpen(context, "1", dataList.get(position).getData_id(), true);
                }
            });
            // tv_operatype and tv_dianping both show card_title. tv_dianping is filled even in
            // profile mode, where its rl_dianping container is hidden.
            viewHolder.setText(R.id.tv_operatype,dataList.get(position).getCard_title());
            // Profile mode shows ll_userinfo and hides the rl_dianping strip and the right-hand
            // time. Otherwise it does the reverse and copies show_time into tv_pubtimeright.
            if (isProfileMode) {
                viewHolder.getView(R.id.rl_dianping).setVisibility(View.GONE);
                viewHolder.getView(R.id.ll_userinfo).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.tv_pubtimeright).setVisibility(View.GONE);
            }else{
                viewHolder.getView(R.id.rl_dianping).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.ll_userinfo).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_pubtimeright).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_pubtimeright,dataList.get(position).getShow_time());
            }
            viewHolder.setText(R.id.tv_dianping,dataList.get(position).getCard_title());
            // The avatar has its own listener, so a tap on it opens the user via fetchGraphMaker
            // with the user id instead of the card's details.
            final SimpleDraweeView iv_graph = (SimpleDraweeView) viewHolder.getView(R.id.iv_graph);
            UiUtils.loadImageWithPlaceholder(context, iv_graph, dataList.get(position).getUser().avatar, R.mipmap.avatar_default, true, true);
            iv_graph.setOnClickListener(new View.OnClickListener() {
                //  跳转到影人
                @Override
                public void onClick(View v) {
                    AppUtils.fetchGraphMaker(context,dataList.get(position).getUser().id,true);
                }
            });
            viewHolder.setText(R.id.tv_grapher, dataList.get(position).getUser().name);
            viewHolder.setText(R.id.tv_pubtime, dataList.get(position).getShow_time());
            // The tag layout is cleared on every bind, also for a row with no tags, because a
            // recycled holder still holds the previous row's tags.
            SingleTagLinearLayout mTagLayout = (SingleTagLinearLayout)viewHolder.getView(R.id.lly_contain);
            mTagLayout.removeAllViews();
            // Only the first three tags are shown: a tagmap of 5 entries adds 3 views, and one of
            // 2 adds 2. A null or empty map leaves the cleared layout empty.
            if (dataList.get(position).getTagmap()!=null&&dataList.get(position).getTagmap().size()>0) {
                int tagCount = dataList.get(position).getTagmap().size()>3?3:dataList.get(position).getTagmap().size();
                for(int i=0;i<tagCount;i++) {
                    final TagItem item = dataList.get(position).getTagmap().get(i);
                    TextView tv = new TextView(context);
                    // setTextSize(12) is in sp, while the padding and margins below are raw
                    // pixels, so the chip spacing does not scale with screen density.
                    tv.setTextSize(12);
                    tv.setText(item.name);
                    tv.setGravity(Gravity.CENTER);

                    tv.setTextColor(Color.parseColor("#aaaaae"));  //设置字体颜色
                    tv.setPadding(26, 3, 24, 3);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 5, 8, 5);//4个参数按顺序分别是左上右下
                    tv.setLayoutParams(params);
                    if (item.type.equals("1")) {
                    }
                    // Each chip captures its own TagItem, because item is a new final variable on
                    // each loop pass. A tap opens MovieTagActivity with it under the "tagitem"
                    // extra. Passing it through putExtra requires TagItem to be Serializable or
                    // Parcelable.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MovieTagActivity.class);
                            intent.putExtra("tagitem", item);
                            context.startActivity(intent);
                        }
                    });
                    mTagLayout.addView(tv);
                }
            }
            final  SimpleDraweeView mMoviePic = (SimpleDraweeView)viewHolder.getView(R.id.movie_pic);
            // The cast requires movie_pic to sit in a RelativeLayout in cell_followusermovie. The
            // height multiplies before dividing so integer division keeps precision: on a 1080 px
            // screen, 1080*230 = 248400, and 248400/640 = 388 px (388.125 truncated). Dividing
            // 230/640 first would give 0.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mMoviePic.getLayoutParams();
            // full screen width, height at a 230:640 ratio
            param.height = AppUtils.getScreenWidth((Activity) context)*230 / 640;
            param.width = AppUtils.getScreenWidth((Activity) context);
            mMoviePic.setLayoutParams(param);
            UiUtils.loadImageWithPlaceholder(context, mMoviePic, dataList.get(position).getSpic(), R.mipmap.spic, false, false);
            // The played, ding and comment counts are shown as text exactly as the record supplies
            // them.
            viewHolder.setText(R.id.movie_played,dataList.get(position).getPlayed());
            viewHolder.setText(R.id.movie_ding,dataList.get(position).getDing());
            viewHolder.setText(R.id.movie_comments,dataList.get(position).getComment());
            viewHolder.setText(R.id.movie_name,dataList.get(position).getTitle());
            viewHolder.setText(R.id.movie_subtitle,dataList.get(position).getSubtitle());
        } else if (holder instanceof weiViewHolder) {
            weiViewHolder viewHolder = (weiViewHolder) holder;
            // Opens kind "3" when data_type is "3" or reward_type is "2", and kind "4" otherwise.
            // For records that reach this card: "3" gives "3", and "4" gives "4" unless
            // reward_type is "2". "10" or "11" with reward_type "2" gives "3", and with "3" gives
            // "4". reward_type is read for every type except "3", so it must be non-null for the
            // rest.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           if (dataList.get(position).getData_type().equals("3")|| dataList.get(position).getReward_type().equals("2")) {
                                                               AppUtils.fetchBaseInfoAndOpen(context, "3", dataList.get(position).getData_id(), true);
                                                           } else {
                                                               AppUtils.fetchBaseInfoAndOpen(context, "4", dataList.get(position).getData_id(), true);
                                                           }
                                                       }
                                                   }
            );
            final SimpleDraweeView iv_graph = (SimpleDraweeView) viewHolder.getView(R.id.iv_graph);
            UiUtils.loadImageWithPlaceholder(context, iv_graph, dataList.get(position).getUser().avatar, R.mipmap.avatar_default, true, true);
            iv_graph.setOnClickListener(new View.OnClickListener() {
                //  跳转到影人
                @Override
                public void onClick(View v) {
                    AppUtils.fetchGraphMaker(context,dataList.get(position).getUser().id,true);
                }
            });
            // Types "3" and "4" get no background, while reward cards ("10", "11") get
            // bg_statemovie. Both branches run so that a recycled holder drops the other kind's
            // background.
            if (dataList.get(position).getData_type().equals("3")||dataList.get(position).getData_type().equals("4")) {
                viewHolder.getView(R.id.ll_pubwei).setBackgroundDrawable(null);
            } else {
                viewHolder.getView(R.id.ll_pubwei).setBackgroundResource(R.drawable.bg_statemovie);
            }

            // Same profile toggle as the movie card, except tv_dianping is filled only when it is
            // shown.
            if (isProfileMode) {
                viewHolder.getView(R.id.rl_dianping).setVisibility(View.GONE);
                viewHolder.getView(R.id.ll_userinfo).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.tv_pubtimeright).setVisibility(View.GONE);
            } else {
                viewHolder.getView(R.id.rl_dianping).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.ll_userinfo).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_pubtimeright).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_pubtimeright, dataList.get(position).getShow_time());
                viewHolder.setText(R.id.tv_dianping,dataList.get(position).getCard_title());
            }
            viewHolder.setText(R.id.tv_operatype,dataList.get(position).getCard_title());
            viewHolder.setText(R.id.tv_grapher, dataList.get(position).getUser().name);
            viewHolder.setText(R.id.tv_pubtime, dataList.get(position).getShow_time());
            TextView tv_rewardcontent = (TextView)viewHolder.getView(R.id.tv_rewardcontent);
            // Reward text appears only for reward cards ("10", "11") and is hidden for types "3"
            // and "4".
            if (dataList.get(position).getData_type().equals("10")||dataList.get(position).getData_type().equals("11")){
                tv_rewardcontent.setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_rewardcontent,dataList.get(position).getCard_text());
            }else {
                tv_rewardcontent.setVisibility(View.GONE);
            }
            // Loads spic with R.mipmap.bpic as placeholder, passing 120 by 86 dp converted to
            // pixels as the size.
            UiUtils.loadFadeImage((SimpleDraweeView)viewHolder.getView(R.id.iv_pic),dataList.get(position).getSpic(), R.mipmap.bpic, DisplayUtils.dpToPx(120), DisplayUtils.dpToPx(86));
            viewHolder.setText(R.id.tv_title,dataList.get(position).getTitle());
            viewHolder.setText(R.id.tv_subtitle,dataList.get(position).getSubtitle());
        }else{
            // Every holder that is neither a movie nor a wei holder lands here. That covers
            // data_type "20", "10" or "11" with a reward_type other than "2" and "3", and any
            // unlisted type.
            userCommentViewHolder viewHolder = (userCommentViewHolder)holder;
            // A tap opens details as kind "1", the same kind the movie card uses.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                /**
                 * 跳转到电影详情
                 * @param v
                 */
                @Override
                public void onClick(View v) {
                    AppUtils.fetchBaseInfoAndOpen(context,"1",dataList.get(position).getData_id(),true);
                }
            });
            final SimpleDraweeView iv_graph = (SimpleDraweeView) viewHolder.getView(R.id.iv_graph);
            UiUtils.loadImageWithPlaceholder(context, iv_graph, dataList.get(position).getUser().avatar, R.mipmap.avatar_default, true, true);
            iv_graph.setOnClickListener(new View.OnClickListener() {
                //  跳转到影人
                @Override
                public void onClick(View v) {
                    AppUtils.fetchGraphMaker(context,dataList.get(position).getUser().id,true);
                }
            });
            // Unlike the other cards, this toggle hides tv_dianping itself rather than
            // rl_dianping. rl_dianping is decided just below.
            if (isProfileMode) {
                viewHolder.getView(R.id.tv_dianping).setVisibility(View.GONE);
                viewHolder.getView(R.id.ll_userinfo).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.tv_pubtimeright).setVisibility(View.GONE);
            } else {
                viewHolder.getView(R.id.tv_dianping).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.ll_userinfo).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_pubtimeright).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_pubtimeright, dataList.get(position).getShow_time());
                viewHolder.setText(R.id.tv_dianping, dataList.get(position).getCard_title());
            }
            // rl_dianping is hidden only in profile mode for a reward card with reward_type "1".
            // In every other case it is shown, including that same record outside profile mode.
            if(isProfileMode&&(dataList.get(position).getData_type().equals("10")||dataList.get(position).getData_type().equals("11")) && dataList.get(position).getReward_type().equals("1")) {
                viewHolder.getView(R.id.rl_dianping).setVisibility(View.GONE);
            } else {
                viewHolder.getView(R.id.rl_dianping).setVisibility(View.VISIBLE);
            }
            viewHolder.setText(R.id.tv_operatype,dataList.get(position).getCard_title());
            viewHolder.setText(R.id.tv_grapher, dataList.get(position).getUser().name);
            viewHolder.setText(R.id.tv_pubtime, dataList.get(position).getShow_time());
            final  SimpleDraweeView mMoviePic = (SimpleDraweeView)viewHolder.getView(R.id.movie_pic);
            // Here movie_pic's parent must be a LinearLayout, hence a different cast from the
            // movie card. The size math is the same: 388 px high on a 1080 px wide screen.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mMoviePic.getLayoutParams();
            // full screen width, height at a 230:640 ratio
            param.height = AppUtils.getScreenWidth((Activity) context)*230 / 640;
            param.width = AppUtils.getScreenWidth((Activity) context);
            mMoviePic.setLayoutParams(param);
            UiUtils.loadImageWithPlaceholder(context, mMoviePic, dataList.get(position).getSpic(), R.mipmap.spic, false, false);
            viewHolder.setText(R.id.tv_moviename,dataList.get(position).getTitle());
            viewHolder.setText(R.id.tv_movieintro,dataList.get(position).getSubtitle());
            // Reset to visible on each bind, because the reward case below hides it and holders
            // are recycled.
            viewHolder.getView(R.id.rb_score).setVisibility(View.VISIBLE);
            // For data_type "20", gmscore must be a numeric string. It is parsed and halved for
            // the bar, e.g. "8.6" gives 4.3 stars, while tv_score shows the raw "8.6". A null or
            // non-numeric gmscore makes parseFloat throw.
            if (dataList.get(position).getData_type().equals("20")) {
                viewHolder.getView(R.id.rl_dianping).setVisibility(View.VISIBLE);
                ((RatingBar)viewHolder.getView(R.id.rb_score)).setRating(Float.parseFloat(dataList.get(position).getGmscore()) / 2);
                // The comment body appears only when ApiUtils.isFilledValue accepts card_text.
                // Otherwise it is hidden, so a recycled holder does not show an old comment.
                if (ApiUtils.isFilledValue(dataList.get(position).getCard_text())) {
                    viewHolder.getView(R.id.tv_comment_content).setVisibility(View.VISIBLE);
                    UiUtils.setSpannableText((TextView) viewHolder.getView(R.id.tv_comment_content), dataList.get(position).getCard_text());
                } else {
                    viewHolder.getView(R.id.tv_comment_content).setVisibility(View.GONE);
                }
                viewHolder.getView(R.id.tv_score).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.tv_score,dataList.get(position).getGmscore());
            }
            // For a reward card with reward_type "1", the score bar and score text are hidden and
            // card_text fills the comment body. Types "10" and "11" never match "20" above, so the
            // two blocks never both run for one record.
            if ((dataList.get(position).getData_type().equals("10") || dataList.get(position).getData_type().equals("11")) && dataList.get(position).getReward_type().equals("1")) {
                viewHolder.getView(R.id.rb_score).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_score).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_comment_content).setVisibility(View.VISIBLE);
                UiUtils.setSpannableText((TextView)viewHolder.getView(R.id.tv_comment_content), dataList.get(position).getCard_text());
            }
        }
    }

    /**
     * One row per record, with no header or footer rows.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    /**
     * Holds the movie card's views. MyStateListAdapter$movieViewHolder$$ViewBinder assigns these
     * fields by name using the same ids, so a renamed field or id must change there too. It is an
     * inner class because its constructor passes the adapter's context to the base ViewHolder.
     */
    public class movieViewHolder extends ViewHolder implements View.OnClickListener{
        MyStateListAdapter.OnItemClickListener listener;
        @Bind(R.id.iv_graph)
        SimpleDraweeView mUserAvatar;
        @Bind(R.id.tv_grapher)
        TextView mUserName;
        @Bind(R.id.tv_pubtime)
        TextView mPubTime;
        @Bind(R.id.movie_pic)
        SimpleDraweeView mMoviePic;
        @Bind(R.id.movie_tagname)
        TextView mTagName;
        @Bind(R.id.movie_name)
        TextView mMovieName;
        @Bind(R.id.movie_subtitle)
        TextView mMovieIntro;
        @Bind(R.id.lly_contain)
        SingleTagLinearLayout mTagLayout;
        @Bind(R.id.movie_played)
        TextView mMoviePlay;
        @Bind(R.id.movie_ding)
        TextView mMovieDing;
        @Bind(R.id.movie_comments)
        TextView mMovieComments;

        public movieViewHolder(View itemView, MyStateListAdapter.OnItemClickListener listener) {
            super(context, itemView);

        }

        @Override
        public void onClick(View v) {
            if (listener!=null){
                listener.onItemClick(v,getLayoutPosition());
            }
        }
    }
    /**
     * Holds the cell_followuserwei views. MyStateListAdapter$weiViewHolder$$ViewBinder fills and
     * clears these fields by name, so both must change together.
     */
    public class weiViewHolder extends ViewHolder implements View.OnClickListener{
        MyStateListAdapter.OnItemClickListener listener;
        @Bind(R.id.iv_graph)
        SimpleDraweeView mUserAvatar;
        @Bind(R.id.tv_grapher)
        TextView mUserName;
        @Bind(R.id.tv_pubtime)
        TextView mPubTime;
        @Bind(R.id.tv_rewardcontent)
        TextView mRewardContent;
        @Bind(R.id.iv_pic)
        SimpleDraweeView mPic;
        @Bind(R.id.iv_tag)
        ImageView mTag;
        @Bind(R.id.tv_title)
        TextView mTitle;
        @Bind(R.id.tv_subtitle)
        TextView mSubTitle;
        public weiViewHolder(View itemView, MyStateListAdapter.OnItemClickListener listener) {
            super(context, itemView);

        }

        @Override
        public void onClick(View v) {
            if (listener!=null){
                listener.onItemClick(v,getLayoutPosition());
            }
        }
    }
    /**
     * Holds the cell_followusercomment views, filled and cleared by name in
     * MyStateListAdapter$userCommentViewHolder$$ViewBinder. onBindViewHolder reaches these views
     * through getView(id), not through these fields.
     */
    public class userCommentViewHolder extends ViewHolder implements View.OnClickListener{
        MyStateListAdapter.OnItemClickListener listener;
        @Bind(R.id.iv_graph)
        SimpleDraweeView mUserAvatar;
        @Bind(R.id.tv_grapher)
        TextView mUserName;
        @Bind(R.id.tv_pubtime)
        TextView mPubTime;
        @Bind(R.id.rl_dianping)
        RelativeLayout mRlDianPing;
        @Bind(R.id.rb_score)
        RatingBar mRbScore;
        @Bind(R.id.tv_comment_content)
        TextView mContent;
        @Bind(R.id.movie_pic)
        SimpleDraweeView mMoviePic;
        @Bind(R.id.tv_moviename)
        TextView mMovieName;
        @Bind(R.id.tv_movieintro)
        TextView mMovieIntro;
        @Bind(R.id.tv_score)
        TextView mScore;
        public userCommentViewHolder(View itemView, MyStateListAdapter.OnItemClickListener listener) {
            super(context, itemView);

        }

        @Override
        public void onClick(View v) {
            if (listener!=null){
                listener.onItemClick(v,getLayoutPosition());
            }
        }
    }

}

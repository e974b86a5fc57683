/*
 * Shows a fixed seven-row message center and opens the matching screen when a row is tapped. The
 * rows summarize system notices, private mail, rewards, comments, likes, new followers and a
 * message board. A UserNewsTypeRequest fetches the summaries with action code 256 on every resume
 * and on a pull in either direction. CommonDataComing hands the response to parseSummaries, which
 * rebuilds summaryMap and asks the adapter to redraw. MsgListAdapter reads summaryMap by key for
 * each row, so the row order in getView and the tap order in onItemClick must stay aligned, with
 * tap positions one higher than adapter rows.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.request.UserNewsTypeRequest;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewImpl so the request object can deliver its result to CommonDataComing. Layout,
 * loading view and extras handling come from overrides of BaseActivity hooks.
 */
public class MsgCenterActivity extends BaseActivity implements ViewImpl {

    /**
     * Filled by the generated binder, which also wires the back button; it is both the loading
     * target and the source of listView.
     */
    @Bind(R.id.pull_refresh_view)
    PullToRefreshListView mPullToRefreshView;        //拉动刷新

    /**
     * The inner ListView wrapped by mPullToRefreshView, assigned in initViewsAndEvents; it carries
     * the adapter and the tap listener.
     */
    ListView listView;
    /**
     * Created as the last step of initViewsAndEvents; onResume and both refresh callbacks call
     * start on it, so they depend on that assignment having run.
     */
    private UserNewsTypeRequest dataLoader = null;
    private MsgListAdapter adapter = null;
    /**
     * Built on the first tap of the message-board row and reused for later taps during this
     * activity's life.
     */
    private GraphMaker gmaker = null;
    /**
     * Keyed by the seven JSON section names sys, follow, pmail, reward, comment, like and lvmsg;
     * refilled by parseSummaries and read row by row by the adapter.
     */
    Map<String, MessageSummary> summaryMap = new HashMap<String, MessageSummary>();

    /**
     * Gives BaseActivity the pull-to-refresh list as the view to use for its loading state.
     */
    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshView;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_msgcenter;
    }

    /**
     * No extras are read; the screen needs no input from its caller.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Reached through the generated binder's debounced listener on the back button; finishing
     * returns to the previous screen.
     */
    @OnClick(R.id.btn_nav_back)
    public void goBack() {
        finish();
    }


    /**
     * Sets the pull arrow drawable, registers refresh callbacks, attaches the adapter and tap
     * handler, and only then creates the request object that those callbacks use.
     */
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mPullToRefreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        //设置刷新监听器
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pulling down and pulling up both rerun the same summary request; there is no paging,
            // so the list always stays at seven rows.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dataLoader.start(256);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                dataLoader.start(256);
            }
        });

        adapter = new MsgListAdapter();
        // getRefreshableView returns the wrapped ListView, so the adapter and click listener go on
        // the real list rather than the wrapper.
        listView = mPullToRefreshView.getRefreshableView();
        listView.setAdapter(adapter);
        // Each case opens one screen. Cases 1, 2, 4 and 6 pass a title and a news_type string
        // ("0", "2", "1" and "3" respectively) in a Bundle to UserMessageActivity or
        // PMailActivity. Cases 3 and 5 go through AppUtils.startActivityWithAnim, and case 7
        // passes a GraphMaker.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions start at 1 because the list carries a header row
                switch (position) {
                    // Tap position 1 is adapter row 0, the sys summary. For example, a tap at
                    // position 4 lands on adapter row 3, the comment summary, and opens
                    // UserMessageActivity with news_type "1".
                    case 1:
                        Intent news_sys_intent = new Intent(mContext, UserMessageActivity.class);
                        Bundle bundle_sys = new Bundle();
                        bundle_sys.putString("title", "系统通知");
                        bundle_sys.putString("news_type", "0");
                        news_sys_intent.putExtras(bundle_sys);
                        MsgCenterActivity.this.mContext.startActivity(news_sys_intent);
                        // overridePendingTransition has to come right after startActivity so the
                        // slide animation applies to this transition.
                        MsgCenterActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 打开新activity动画
                        break;
                    case 2:
                        Intent pMail_intent = new Intent(mContext, PMailActivity.class);
                        Bundle bundle_pmail = new Bundle();
                        bundle_pmail.putString("title", "私信列表");
                        bundle_pmail.putString("news_type", "2");
                        pMail_intent.putExtras(bundle_pmail);
                        MsgCenterActivity.this.mContext.startActivity(pMail_intent);
                        MsgCenterActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 打开新activity动画
                        break;
                    case 3:
                        // Position 3 matches adapter row 2, the reward summary.
                        AppUtils.startActivityWithAnim(mContext, MsgCenterRewardActivity.class,
                                null, R.anim.push_left_in, 0, false);
                        break;
                    case 4:
                        Intent news_com_intent = new Intent(mContext,
                                UserMessageActivity.class);
                        Bundle bundle_com = new Bundle();
                        bundle_com.putString("title", "评论");
                        bundle_com.putString("news_type", "1");
                        news_com_intent.putExtras(bundle_com);
                        MsgCenterActivity.this.mContext.startActivity(news_com_intent);
                        MsgCenterActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 打开新activity动画
                        break;
                    // Position 5 matches adapter row 4, the like summary.
                    case 5:
                        AppUtils.startActivityWithAnim(mContext, MsgCenterZanActivity.class,
                                null, R.anim.push_left_in, 0, false);
                        break;
                    // Position 6 matches adapter row 5, the follow summary.
                    case 6:
                        Intent news_fellow_intent = new Intent(mContext, UserMessageActivity.class);
                        Bundle bundle_fellow = new Bundle();
                        bundle_fellow.putString("title", "新的朋友");
                        bundle_fellow.putString("news_type", "3");
                        news_fellow_intent.putExtras(bundle_fellow);
                        MsgCenterActivity.this.mContext.startActivity(news_fellow_intent);
                        MsgCenterActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 打开新activity动画
                        break;
                    // Position 7 matches adapter row 6, the lvmsg summary. It sends the current
                    // user's profile as a GraphMaker extra instead of a Bundle; putExtra with that
                    // object needs GraphMaker to be Serializable or Parcelable.
                    case 7:
                        if (gmaker == null)
                            buildGraphMaker();
                        Intent lvmsg_intent = new Intent(mContext, LiuYanActivity.class);
                        lvmsg_intent.putExtra("gmaker", gmaker);
                        lvmsg_intent.putExtra("isShu", 1);
                        MsgCenterActivity.this.startActivity(lvmsg_intent);
                        // Unlike the other cases, the leaving screen fades out instead of sliding
                        // left.
                        MsgCenterActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                        break;

                    // Position 0 falls here, as does any position above 7, so taps on them do
                    // nothing.
                    default:
                        break;
                }

            }
        });
        // Registers this activity as the ViewImpl callback, so responses arrive in
        // CommonDataComing.
        dataLoader = new UserNewsTypeRequest(mContext, this, true);
    }

    /**
     * Copies id, avatar, avatar background, name, works, belike and feeling from the user info
     * held by WzmApplication. If that user info or its mInfo is not loaded, the chained reads
     * throw NullPointerException.
     */
    public void buildGraphMaker() {
        gmaker = new GraphMaker();
        gmaker.id = WzmApplication.getInstance().getUserInfo().mInfo.userid;
        gmaker.avatar = WzmApplication.getInstance().getUserInfo().mInfo.avatar;
        gmaker.avatar_bg = WzmApplication.getInstance().getUserInfo().mInfo.avatarbg;
        gmaker.name = WzmApplication.getInstance().getUserInfo().mInfo.name;
        gmaker.works = WzmApplication.getInstance().getUserInfo().mInfo.works;
        gmaker.belike = WzmApplication.getInstance().getUserInfo().mInfo.belike;
        gmaker.feeling = WzmApplication.getInstance().getUserInfo().mInfo.feeling;
    }

    /**
     * Reloads the summaries every time the screen comes to the foreground, so unread markers
     * update after the user returns from a detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        dataLoader.start(256);
    }

    /**
     * Drops responses that arrive once isDestory is set, then sends action 256 (the code passed to
     * start) to the parser; any other action is ignored.
     */
    @Override
    public void CommonDataComing(int action, Object content) {
        if (isDestory) {
            return;
        }
        if (action == 256) {
            // content.toString() needs a non-null payload; a null content throws here before any
            // parsing.
            parseSummaries(content.toString());
        }
    }

    /**
     * Expects an outer object with an integer status. On status 1, its content string is
     * URL-decoded as UTF-8 and parsed as a second JSON object holding the seven sections. Each
     * section has title, subtitle, last_time, last_time_show and unread strings.
     */
    public void parseSummaries(String json) {
        try {
            JSONObject json_data = new JSONObject(json);
            int status = json_data.getInt("status");
            if (status == 1) {
                // URLDecoder also turns every plus sign into a space, so a literal plus in the
                // content must arrive percent-encoded.
                String value = URLDecoder.decode(json_data.getString("content"), "utf-8");
                JSONObject json_content = new JSONObject(value);
                // The map is emptied before refilling. A missing section then throws JSONException
                // partway, which leaves only the sections read before it and skips
                // notifyDataSetChanged.
                summaryMap.clear();
                JSONObject sys_json = json_content.getJSONObject("sys");
                MessageSummary sysSummary = new MessageSummary();
                sysSummary.title = sys_json.getString("title");
                sysSummary.subtitle = sys_json.getString("subtitle");
                sysSummary.lastTime = sys_json.getString("last_time");
                sysSummary.lastTimeShow = sys_json.getString("last_time_show");
                // unread is kept as a string; the adapter only compares it with "0".
                sysSummary.unread = sys_json.getString("unread");
                summaryMap.put("sys", sysSummary);
                JSONObject follow_json = json_content.getJSONObject("follow");
                MessageSummary followSummary = new MessageSummary();
                followSummary.title = follow_json.getString("title");
                followSummary.subtitle = follow_json.getString("subtitle");
                followSummary.lastTime = follow_json.getString("last_time");
                followSummary.lastTimeShow = follow_json.getString("last_time_show");
                followSummary.unread = follow_json.getString("unread");
                summaryMap.put("follow", followSummary);
                JSONObject pmail_json = json_content.getJSONObject("pmail");
                MessageSummary pmailSummary = new MessageSummary();
                pmailSummary.title = pmail_json.getString("title");
                pmailSummary.subtitle = pmail_json.getString("subtitle");
                pmailSummary.lastTime = pmail_json.getString("last_time");
                pmailSummary.lastTimeShow = pmail_json.getString("last_time_show");
                pmailSummary.unread = pmail_json.getString("unread");
                summaryMap.put("pmail", pmailSummary);
                JSONObject reward_json = json_content.getJSONObject("reward");
                MessageSummary rewardSummary = new MessageSummary();
                rewardSummary.title = reward_json.getString("title");
                rewardSummary.subtitle = reward_json.getString("subtitle");
                rewardSummary.lastTime = reward_json.getString("last_time");
                rewardSummary.lastTimeShow = reward_json.getString("last_time_show");
                rewardSummary.unread = reward_json.getString("unread");
                summaryMap.put("reward", rewardSummary);
                JSONObject comment_json = json_content.getJSONObject("comment");
                MessageSummary commentSummary = new MessageSummary();
                commentSummary.title = comment_json.getString("title");
                commentSummary.subtitle = comment_json.getString("subtitle");
                commentSummary.lastTime = comment_json.getString("last_time");
                commentSummary.lastTimeShow = comment_json.getString("last_time_show");
                commentSummary.unread = comment_json.getString("unread");
                summaryMap.put("comment", commentSummary);
                JSONObject like_json = json_content.getJSONObject("like");
                MessageSummary likeSummary = new MessageSummary();
                likeSummary.title = like_json.getString("title");
                likeSummary.subtitle = like_json.getString("subtitle");
                likeSummary.lastTime = like_json.getString("last_time");
                likeSummary.lastTimeShow = like_json.getString("last_time_show");
                likeSummary.unread = like_json.getString("unread");
                summaryMap.put("like", likeSummary);
                JSONObject lvmsg_json = json_content.getJSONObject("lvmsg");
                MessageSummary lvmsgSummary = new MessageSummary();
                lvmsgSummary.title = lvmsg_json.getString("title");
                lvmsgSummary.subtitle = lvmsg_json.getString("subtitle");
                lvmsgSummary.lastTime = lvmsg_json.getString("last_time");
                lvmsgSummary.lastTimeShow = lvmsg_json.getString("last_time_show");
                lvmsgSummary.unread = lvmsg_json.getString("unread");
                summaryMap.put("lvmsg", lvmsgSummary);
                // The redraw runs only after all seven sections have parsed without error.
                adapter.notifyDataSetChanged();
            } else
                Logger.error("state:" + json_data.getString("error"));
        } catch (JSONException e) {
            // Both failure paths only log and do not redraw the list.
            Logger.error("JSONException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error("JSONException:" + e.getMessage());
        }finally {
            // Runs after success and after every failure, so the pull-to-refresh indicator stops
            // even when the response is bad.
            mPullToRefreshView.onRefreshComplete();
        }
    }

    /**
     * Holds one section's fields as the strings received. lastTime is stored but never shown; rows
     * display lastTimeShow.
     */
    class MessageSummary {
        String title;
        String subtitle;
        String lastTime;
        String lastTimeShow;
        String unread;
    }

    /**
     * Draws the seven rows in a fixed order, whatever summaryMap holds: sys, pmail, reward,
     * comment, like, follow, lvmsg.
     */
    class MsgListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MsgListAdapter() {
            // Uses the activity's inflater service, so the adapter is built inside
            // initViewsAndEvents, after the activity has a context.
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Fixed at seven rows, one per section key. A new section needs a case in getView and
            // a matching case, one higher, in onItemClick.
            return 7;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, since rows carry no model object of their own.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder2 holder;
            // New rows cache their child views in a ViewHolder2 tag; recycled rows read that tag
            // back instead of calling findViewById again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_msgcenter_item, viewGroup, false);
                holder = new ViewHolder2();
                holder.icon = (ImageView) convertView.findViewById(R.id.menuicon);
                holder.tagIcon = (ImageView) convertView.findViewById(R.id.iv_tag);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.timeTag = (TextView) convertView.findViewById(R.id.time_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            switch (position) {
                // The icon and fallback title are set first, so the row shows them before any
                // summary arrives; once a summary is loaded, its title replaces the fallback.
                case 0:
                    holder.icon.setImageResource(R.mipmap.messagecenter_system_icon);
                    holder.title.setText("系统通知");
                    MessageSummary su_sys = summaryMap.get("sys");
                    if (su_sys != null) {
                        holder.title.setText(su_sys.title);
                        // subtitle is read as HTML, so markup in it renders as styled text.
                        holder.subtitle.setText(Html.fromHtml(su_sys.subtitle));
                        holder.timeTag.setText(su_sys.lastTimeShow);
                        // Any unread value other than exactly "0" shows the tag icon, including
                        // "00" or an empty string.
                        if (su_sys.unread.equals("0"))
                            holder.tagIcon.setVisibility(View.GONE);
                        else
                            holder.tagIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                // Row 1 reads pmail even though pmail is the third section parsed; rows look up by
                // key, so parse order does not matter.
                case 1:
                    holder.icon.setImageResource(R.mipmap.messagecenter_list_icon);
                    holder.title.setText("私信列表");
                    MessageSummary su_pmail = summaryMap.get("pmail");
                    if (su_pmail != null) {
                        holder.title.setText(su_pmail.title);
                        holder.subtitle.setText(Html.fromHtml(su_pmail.subtitle));
                        holder.timeTag.setText(su_pmail.lastTimeShow);
                        if (su_pmail.unread.equals("0"))
                            holder.tagIcon.setVisibility(View.GONE);
                        else
                            holder.tagIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    holder.icon.setImageResource(R.mipmap.messagecenter_wallet_icon);
                    holder.title.setText("打赏");
                    MessageSummary su_reward = summaryMap.get("reward");
                    if (su_reward != null) {
                        holder.title.setText(su_reward.title);
                        holder.subtitle.setText(Html.fromHtml(su_reward.subtitle));
                        holder.timeTag.setText(su_reward.lastTimeShow);
                        if (su_reward.unread.equals("0"))
                            holder.tagIcon.setVisibility(View.GONE);
                        else
                            holder.tagIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    holder.icon.setImageResource(R.mipmap.messagecenter_new_icon);
                    holder.title.setText("评论");
                    MessageSummary su_com = summaryMap.get("comment");
                    if (su_com != null) {
                        holder.title.setText(su_com.title);
                        holder.subtitle.setText(Html.fromHtml(su_com.subtitle));
                        holder.timeTag.setText(su_com.lastTimeShow);
                        if (su_com.unread.equals("0"))
                            holder.tagIcon.setVisibility(View.GONE);
                        else
                            holder.tagIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    holder.icon.setImageResource(R.mipmap.messagecenter_zan_icon);
                    holder.title.setText("赞");
                    MessageSummary su_like = summaryMap.get("like");
                    if (su_like != null) {
                        holder.title.setText(su_like.title);
                        holder.subtitle.setText(Html.fromHtml(su_like.subtitle));
                        holder.timeTag.setText(su_like.lastTimeShow);
                        if (su_like.unread.equals("0"))
                            holder.tagIcon.setVisibility(View.GONE);
                        else
                            holder.tagIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                // Row 5 reads follow; its tap counterpart is position 6.
                case 5:
                    holder.icon.setImageResource(R.mipmap.messagecenter_friend_icon);
                    holder.title.setText("新的好友");
                    MessageSummary su_follow = summaryMap.get("follow");
                    if (su_follow != null) {
                        holder.title.setText(su_follow.title);
                        holder.subtitle.setText(Html.fromHtml(su_follow.subtitle));
                        holder.timeTag.setText(su_follow.lastTimeShow);
                        if (su_follow.unread.equals("0"))
                            holder.tagIcon.setVisibility(View.GONE);
                        else
                            holder.tagIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    holder.icon.setImageResource(R.mipmap.leavemessage_list_icon);
                    holder.title.setText("留言板");
                    MessageSummary su_lvmsg = summaryMap.get("lvmsg");
                    if (su_lvmsg != null) {
                        holder.title.setText(su_lvmsg.title);
                        // Unlike the other rows, the HTML is turned into a plain string with
                        // toString, which drops its styling, and is then handed to
                        // UiUtils.setSpannableText to set the subtitle.
                        UiUtils.setSpannableText(holder.subtitle, Html.fromHtml(su_lvmsg.subtitle).toString());
                        holder.timeTag.setText(su_lvmsg.lastTimeShow);
                        if (su_lvmsg.unread.equals("0"))
                            holder.tagIcon.setVisibility(View.GONE);
                        else
                            holder.tagIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                // getCount limits positions to 0 through 6, so the list itself never reaches this
                // branch.
                default:
                    break;
            }

            return convertView;
        }

        /**
         * Holds the five child views of one cell_msgcenter_item row; it is stored as that row's
         * tag.
         */
        private class ViewHolder2 {
            public ImageView icon;
            public ImageView tagIcon;
            public TextView title;
            public TextView subtitle;
            public TextView timeTag;
        }

    }
}

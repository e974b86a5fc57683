/*
 * Shows a pull-to-refresh list of notification entries loaded through NotificationListRequest,
 * with an optional bottom filter menu and a dialog for replying to an entry. A load started with
 * action 266 replaces the list and one started with 276 appends to it; results come back through
 * CommonDataComing into parseComments, which fills comments and moves the lastAddTime paging
 * cursor. CommentAdapter draws each entry with its nested floors. Tapping an entry or floor opens
 * showCommentMenu, whose reply item runs startReply, then showReplyDialog, sendComment and
 * postReply. The reply fields are set by startReply and read by postReply, and the sending flag
 * stops a second post while one is in flight.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.V3Comment;
import com.obrefen.bean.V3Floor;
import com.obrefen.request.NotificationListRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewImpl so the presenter can hand loaded data back through CommonDataComing.
 */
public class UserMessageActivity extends BaseActivity implements OnClickListener, ViewImpl {

    @Bind(R.id.pull_refresh_view)
    PullToRefreshListView mPullToRefreshView;
    /**
     * The inner ListView taken from mPullToRefreshView in initViewsAndEvents; the adapter is
     * attached to it there.
     */
    ListView listView;

    @Bind(R.id.lly_empty)
    LinearLayout lly_empty;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.btn_nav_back)
    ImageView iv_back;
    @Bind(R.id.iv_action)
    ImageView iv_action;
    @Bind(R.id.lly_input)
    LinearLayout lly_input;


    /**
     * Filter items of the popup menu; showFilterMenu looks them up again and reattaches their
     * listeners on every call.
     */
    private TextView tvAllOption, movieOption, guestOption, albumOption,
            adOption, myOption, weiMovieOption;
    /**
     * Created once at the end of initViewsAndEvents. Every list load goes through it, with
     * basetime and, for filters, subtype set before start is called.
     */
    private NotificationListRequest presenter = null;
    private CommentAdapter adapter = null;
    /**
     * Backing data for CommentAdapter. It is cleared only when a 266 result arrives with status 1,
     * and appended to by both 266 and 276 results.
     */
    private ArrayList<V3Comment> comments = new ArrayList<V3Comment>();
    /**
     * Paging cursor sent as basetime. "0" requests from the newest entry; after each non-empty
     * page it becomes the add_time of the last entry in comments. For example, if the last entry
     * has add_time "1500", the next pull-up sends "1500".
     */
    private String lastAddTime = "0";
    /**
     * User id of the entry being replied to. startReply sets it and a successful postReply resets
     * it to "0".
     */
    private String replyUserId = "0";
    /**
     * Read from the "news_type" intent extra. Only "1" shows the filter button, and the value is
     * also passed to the presenter.
     */
    private String newsType = "0";
    /**
     * Subtype sent to the presenter. The filter options set it to "0" for all, "1" movie, "2"
     * guest, "3" album, "4" ad, "5" my and "6" weimovie.
     */
    private String filterType = "0";
    private PopupWindow popupWindow = null;
    private View popupView = null;
    private TextView cancelOption = null;
    /**
     * True from the moment sendComment hands a reply to postReply until the request's onAfter
     * callback runs.
     */
    private boolean sending = false;
    /**
     * Reply target passed into the u_comment_reply request. startReply copies these values from
     * the selected entry.
     */
    public String replyType = "0";
    public String replyData = "0";
    /**
     * Sent as the "secret" parameter; no code in this class changes it from "0".
     */
    public String secret = "0";
    public String replyId = "0";
    public String quoteText = "";
    /**
     * Recorded by startReply from the menu's isFloor and position arguments.
     */
    boolean floorReply = false;
    int floorIndex = 0;
    private ImageView dialogBackView = null;
    private ImageView dialogSendView = null;
    private EditText contentEdit = null;
    /**
     * Kept so the watcher from the previous dialog opening can be removed before a new one is
     * added. Without that, each opening would stack another watcher on the reused EditText.
     */
    private TextWatcher contentEditWatcher = null;
    private TextView lengthView = null;
    private TextView replyHintView = null;
    /**
     * Created on the first showReplyDialog call and reused afterwards.
     */
    private Dialog replyDialog = null;


    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_usermessage;
    }


    /**
     * Order matters here. The adapter is attached before the presenter starts its first 266 load,
     * because parseComments calls adapter.notifyDataSetChanged when the data arrives.
     */
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        // With no extras, newsType keeps its "0" default and the filter button stays hidden.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tv_title.setText(bundle.getString("title"));
            newsType = bundle.getString("news_type");
        }
        if (newsType.equals("1")) {
            iv_action.setVisibility(View.VISIBLE);
            iv_action.setOnClickListener(this);
        } else {
            iv_action.setVisibility(View.GONE);
        }
        iv_back.setOnClickListener(this);

        /**设置下拉时的菊花*/
        mPullToRefreshView.getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullToRefreshView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    // Resets the cursor to "0" and loads with 266, so the result replaces the
                    // whole list.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        lastAddTime = "0";
                        presenter.setBasetime(lastAddTime);
                        presenter.start(266);
                    }

                    // Continues from the current cursor with 276, so results are appended. Without
                    // a network it shows a toast and ends the refresh, because no callback would
                    // otherwise stop the footer spinner.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (NetworkTools.isNetworkAvailable(mContext)) {
                            presenter.setBasetime(lastAddTime);
                            presenter.start(276);
                        } else {
                            Toast.makeText(mContext, "没有网络无法加载更多", Toast.LENGTH_SHORT)
                                    .show();
                            mPullToRefreshView.onRefreshComplete();
                        }
                    }

                });

        adapter = new CommentAdapter();
        listView = mPullToRefreshView.getRefreshableView();
        listView.setAdapter(adapter);
        // 隐藏底部输入框
        lly_input.setVisibility(View.GONE);
        // The true argument and newsType/filterType are fixed at construction. Filter changes go
        // through setSubtype later.
        presenter = new NotificationListRequest(mContext, this, true, newsType, filterType);
        presenter.start(266);
    }


    @Override
    public void onClick(View v) {

        // Dismisses a showing reply dialog before finish, so the dialog's window is not left
        // attached to a finishing activity.
        switch (v.getId()) {
            case R.id.btn_nav_back:
                if (replyDialog != null && replyDialog.isShowing()) {
                    replyDialog.dismiss();
                }
                finish();
                break;
            case R.id.iv_action:
                // 过滤条件
                showFilterMenu(v);
                break;
        }
    }

    /**
     * Drops results that arrive after the activity is destroyed. Both actions go to parseComments,
     * which uses the action code to decide between replacing and appending.
     */
    @Override
    public void CommonDataComing(int action, Object data) {
        if (!isDestory) {
            switch (action) {
                case 276:
                    parseComments(action, data.toString());
                    break;
                case 266:
                    parseComments(action, data.toString());
                    break;
            }
        }
    }

    /**
     * Expects {"status":1,"content":<URL-encoded JSON text>}, where the decoded content holds
     * {"list":[...]}. Any status other than 1 changes nothing except ending the refresh. Each item
     * needs every key read with getString or getInt. A missing key throws JSONException, which is
     * logged and stops the loop; items added before it stay in comments.
     */
    public void parseComments(int action, String data) {
        try {
            JSONObject js = new JSONObject(data);
            if (1 == js.getInt("status")) {
                // Clearing happens only after the status check passes, so a failed refresh keeps
                // the entries already shown.
                if (266 == action) {
                    comments.clear();
                }
                String result = null;
                // The content value is itself URL-encoded JSON, so it is decoded as UTF-8 before a
                // second parse.
                result = URLDecoder.decode(js.getString("content"), "utf-8");

                JSONObject json = new JSONObject(result);
                JSONArray array = json.getJSONArray("list");
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        V3Comment comment = new V3Comment();
                        JSONObject temp = array.getJSONObject(i);
                        comment.id = temp.getString("id");
                        comment.comment = temp.getString("content");
                        comment.add_time = temp.getString("add_time");
                        comment.show_time = temp.getString("show_time");
                        comment.ry_data = (temp.getString("ry_data"));
                        comment.ry_type = temp.getString("ry_type");
                        comment.secopt = temp.getString("secopt");
                        comment.secret = temp.getString("secret");
                        comment.pre_len = temp.getString("pre_len");
                        JSONObject userInfo = temp.getJSONObject("user");
                        GraphMaker user = new GraphMaker();
                        user.id = userInfo.getString("id");
                        user.name = userInfo.getString("name");
                        user.avatar = userInfo.getString("avatar");
                        user.sex = userInfo.getString("sex");
                        user.works = userInfo.getString("works");
                        user.belike = userInfo.getString("belike");
                        // beplayed is optional on the user object; the other user keys are
                        // required.
                        if (userInfo.has("beplayed")) {
                            user.beplayed = userInfo.getString("beplayed");
                        }
                        // floors is optional. comment.fArray is assigned only for a non-empty
                        // array; otherwise it is left as is, and the adapter treats a null or
                        // empty list as having no floors.
                        if (temp.has("floors")) {
                            JSONArray floorArray = temp.getJSONArray("floors");
                            if (floorArray.length() > 0) {
                                ArrayList<V3Floor> fArray = new ArrayList<V3Floor>();
                                for (int j = 0; j < floorArray.length(); j++) {
                                    V3Floor floor = new V3Floor();
                                    JSONObject floorJs = floorArray.getJSONObject(j);
                                    floor.fid = floorJs.getString("floor_id");
                                    floor.fuid = floorJs.getString("floor_userid");
                                    floor.fnum = floorJs.getInt("floor_num");
                                    floor.funame = floorJs.getString("floor_user_name");
                                    floor.fusay = floorJs.getString("floor_user_say");
                                    // news_from and news_from_data are optional.
                                    // FloorClickListener later uses them as the floor's ry_type
                                    // and ry_data.
                                    if (floorJs.has("news_from")) {
                                        floor.news_from = floorJs.getString("news_from");
                                        Logger.info(floor.news_from);
                                    }
                                    if (floorJs.has("news_from_data")) {
                                        floor.news_from_data = floorJs.getString("news_from_data");
                                        Logger.info(floor.news_from_data);
                                    }

                                    fArray.add(floor);
                                }
                                comment.fArray = fArray;
                            }
                        }
                        comment.user = user;
                        comments.add(comment);
                    }
                    // After a non-empty page comments cannot be empty, so this branch hides the
                    // empty view and moves the cursor to the last entry's add_time.
                    if (comments.size() > 0) {
                        if (lly_empty != null) {
                            lly_empty.setVisibility(View.GONE);
                        }
                        lastAddTime = comments.get(comments.size() - 1).add_time;
                    } else {
                        if (lly_empty != null) {
                            lly_empty.setVisibility(View.VISIBLE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    if (comments.size() == 0) {
                        lly_empty.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(mContext, "没有动态了哦", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error("JSONException:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error("UnsupportedEncodingException:" + e.getMessage());
        } finally {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    // 过滤菜单
    private void showFilterMenu(View v) {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.popwindow_comment_action, null);
            popupWindow = new PopupWindow(popupView,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The translucent background drawable is also what lets PopupWindow close on outside
            // touches on older platform versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setAnimationStyle(R.style.dialog_animations);
            popupWindow.update();
        }
        tvAllOption = (TextView) popupView.findViewById(R.id.tv_all);
        tvAllOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAddTime = "0";
                filterType = "0";
                presenter.setBasetime(lastAddTime);
                presenter.setSubtype(filterType);
                presenter.start(266);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
            }
        });

        movieOption = (TextView) popupView.findViewById(R.id.tv_movie);
        movieOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAddTime = "0";
                filterType = "1";
                presenter.setBasetime(lastAddTime);
                presenter.setSubtype(filterType);
                presenter.start(266);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
            }
        });
        weiMovieOption = (TextView) popupView.findViewById(R.id.tv_weimovie);
        weiMovieOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAddTime = "0";
                filterType = "6";
                presenter.setBasetime(lastAddTime);
                presenter.setSubtype(filterType);
                presenter.start(266);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
            }
        });
        albumOption = (TextView) popupView.findViewById(R.id.tv_zhuanji);
        albumOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAddTime = "0";
                filterType = "3";
                presenter.setBasetime(lastAddTime);
                presenter.setSubtype(filterType);
                presenter.start(266);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
            }
        });

        adOption = (TextView) popupView.findViewById(R.id.tv_ad);
        adOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAddTime = "0";
                filterType = "4";
                presenter.setBasetime(lastAddTime);
                presenter.setSubtype(filterType);
                presenter.start(266);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
            }
        });
        guestOption = (TextView) popupView.findViewById(R.id.tv_guest);
        guestOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAddTime = "0";
                filterType = "2";
                presenter.setBasetime(lastAddTime);
                presenter.setSubtype(filterType);
                presenter.start(266);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
            }
        });
        myOption = (TextView) popupView.findViewById(R.id.tv_my);
        myOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAddTime = "0";
                filterType = "5";
                presenter.setBasetime(lastAddTime);
                presenter.setSubtype(filterType);
                presenter.start(266);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
            }
        });

        cancelOption = (TextView) popupView.findViewById(R.id.tv_cancel);
        cancelOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                }
            }
        });
        // A second tap on the filter button while the popup is showing closes it. Otherwise the
        // popup opens at the bottom of the window with a y offset of -50.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.setFocusable(false);
        } else {
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, -50);
            popupWindow.setFocusable(true);
        }
    }

    /**
     * 隐藏输入框
     */
    private void hideInput() {
        if (contentEdit != null) {
            InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            lly_input.setVisibility(View.GONE);
        }
    }


    /**
     * 发表评论
     */
    public void sendComment() {
        String content = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(quoteText)) {
            content = content.replace(quoteText, "");
        }
        if (!TextUtils.isEmpty(content)) {
            int len = content.length();
            if (len <= AppConstants.LIMIT_300) {
                if (len != 0) {
                    // sending blocks a second post until the request's onAfter callback clears it.
                    if (!sending) {
                        sending = true;
                        postReply(content);
                    } else {
                        Toast.makeText(mContext, "你发的太快了，请稍等", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "你还没写留言呢", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "你的留言太多了,超过了" + AppConstants.LIMIT_30 + "字限制", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "你还没写留言呢", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the base parameters, sets gmcmd to u_comment_reply and places the reply fields in a
     * nested object. That object is sent as URL-encoded JSON text under "gmc". The request id is
     * 256, and the trailing false is passed through to ServerApi.postJsonWithCoin. A JSON or
     * encoding failure is only logged.
     */
    private void postReply(String content) {
        try {
            JSONObject js = ApiUtils.buildGmParams();
            js.put("gmcmd", "u_comment_reply");
            JSONObject gmc = new JSONObject();
            gmc.put("content", content);
            gmc.put("reply_userid", replyUserId);
            gmc.put("reply_id", replyId);
            gmc.put("reply_type", replyType);
            gmc.put("reply_data", replyData);
            gmc.put("secret", secret);
            Logger.debug(gmc.toString());
            js.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));

            ServerApi.postJsonWithCoin(mContext, 256, js.toString(), new RequestCallback3() {

                @Override
                public void onAfter() {
                    // Clears the double-post guard and the loading dialog that onBefore showed.
                    sending = false;
                    LoadingDialogManager.dismissLoading();
                }

                @Override
                public void onResult(ResponeInfo responeInfo, boolean isCacheData, int callBackId) {

                    // The dialog is closed for any result, success or not, after the keyboard and
                    // input bar are hidden.
                    if (replyDialog != null && replyDialog.isShowing()) {
                        hideInput();
                        replyDialog.dismiss();
                    }

                    if (responeInfo.getStatus() == 1) {

                        Toast.makeText(mContext, "亲,回复成功了", Toast.LENGTH_SHORT).show();
                        if (lly_empty.getVisibility() == View.VISIBLE) {
                            lly_empty.setVisibility(View.GONE);
                        }

                        // On success the editor is emptied and the reply id, user id and quote are
                        // reset. replyType and replyData keep their last values until the next
                        // startReply.
                        contentEdit.setText("");
                        replyId = "0";
                        replyUserId = "0";
                        quoteText = "";
                    } else {
                        Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(int errorType, int cmd) {
                }

                @Override
                public void onBefore(Request request) {
                    LoadingDialogManager.showLoading(UserMessageActivity.this, "正在回复评论...");//提交评论
                }
            }, false);

        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
    }


    /**
     * 回复评论
     */
    public void startReply(String quo, int position, V3Comment comment, boolean isFloor) {
        floorIndex = position;
        floorReply = isFloor;
        replyId = comment.id;
        quoteText = quo;
        replyUserId = comment.user.id;
        replyType = comment.ry_type;
        replyData = comment.ry_data;
        Logger.info("ry_type:" + replyData);
        showReplyDialog(lly_input, quo);
    }


    /**
     * The views inside the dialog are looked up again and their listeners rebound on each call, so
     * they always point at the current reply. SOFT_INPUT_ADJUST_RESIZE makes the dialog shrink
     * when the keyboard opens instead of being covered by it.
     */
    private void showReplyDialog(View parent, String quo) {
        // 需要评论
        if (replyDialog == null) {
            replyDialog = new Dialog(this, R.style.CommentsDialog);
            replyDialog.setContentView(R.layout.dialog_sendcomments);
            replyDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialogBackView = (ImageView) replyDialog.findViewById(R.id.dialog_iv_back);
        dialogBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyDialog != null && replyDialog.isShowing()) {
                    KeyboardUtils.hideKeyboardIfActive(mContext, contentEdit);
                    replyDialog.dismiss();
                }
            }
        });

        dialogSendView = (ImageView) replyDialog.findViewById(R.id.dialog_iv_send);
        dialogSendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        contentEdit = (EditText) replyDialog.findViewById(R.id.dialog_et_content);
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        // removeTextChangedListener is given the watcher from the previous opening, or null on the
        // first, so exactly one watcher stays attached.
        contentEdit.removeTextChangedListener(contentEditWatcher);
        contentEdit.addTextChangedListener(contentEditWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The send button is enabled only when the trimmed text is non-empty. The counter
                // shows 150 minus the trimmed length and turns red below zero; for example, 160
                // characters show "-10" in red.
                int len = contentEdit.getText().toString().trim().length();
                if (len != 0) {
                    dialogSendView.setEnabled(true);
                } else {
                    dialogSendView.setEnabled(false);
                }
                int allow = 150 - len;
                if (allow < 0) {
                    lengthView.setTextColor(Color.RED);
                } else {
                    lengthView.setTextColor(Color.parseColor("#90000000"));

                }
                lengthView.setText(String.valueOf(allow));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A watcher only runs on later edits, so the send button's initial state is set here from
        // any text already in the field.
        if (contentEdit.getText().toString().trim().length() == 0) {
            dialogSendView.setEnabled(false);
        } else {
            dialogSendView.setEnabled(true);
        }
        // lengthView is assigned after the watcher is attached; this works because the watcher
        // reads it only when the text changes.
        lengthView = (TextView) replyDialog.findViewById(R.id.dialog_tv_strlen);
        replyHintView = (TextView) replyDialog.findViewById(R.id.dialog_tv_huifu);
        // Html.fromHtml strips markup from the quote, and joining it to the label turns it back
        // into plain text. A blank quote hides the hint row.
        if (quo.trim().length() > 0) {
            replyHintView.setVisibility(View.VISIBLE);
            replyHintView.setText("回复:" + Html.fromHtml(quo));
        } else {
            replyHintView.setText("");
            replyHintView.setVisibility(View.GONE);
        }

        if (replyDialog != null && !replyDialog.isShowing()) {
            replyDialog.show();
        }
    }


    /**
     * 评论列表适配器
     */
    class CommentAdapter extends BaseAdapter {
        private PopupWindow menuPopup = null;
        private View menuView = null;
        private LayoutInflater inflater = null;
        private LinearLayout mainFloorLayout, floorLayout, userLayout;
        private View lineView, lineView2;


        public CommentAdapter() {
            inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        /**
         * Uses the position itself as the id.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Uses a ViewHolder2 stored as the row's tag, so reused rows skip the layout lookups.
         * Every call rebinds the texts and listeners and clears floorContainer before any floors
         * are added. Without that, a recycled row would keep the floors of the entry it showed
         * before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder2 holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_usermessage, parent,
                        false);
                holder = new ViewHolder2();
                holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_pubtime);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.floorContainer = (LinearLayout) convertView.findViewById(R.id.lly_floor);
                holder.mainContainer = (LinearLayout) convertView.findViewById(R.id.lly_main);
                holder.userContainer = (LinearLayout) convertView.findViewById(R.id.lly_user);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            final V3Comment comment = comments.get(position);
            holder.nameView.setText(comment.user.name);
            holder.timeView.setText(comment.show_time);
            UiUtils.setSpannableText(holder.contentView, comment.comment);

            holder.userContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.openUserCenter(mContext, comment.user.id);
                }
            });

            final ViewHolder2 finalHolder = holder;
            holder.contentView
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.info("xxxxry_type:" + comment.ry_type);
                            showCommentMenu(v, comment, position, finalHolder, false);
                        }
                    });
            // 默认图片
            UiUtils.loadBorderedImage(mContext, holder.avatar, comment.user.avatar,
                    R.mipmap.face_default, true, true, "#ffffffff", "#ffffff", 2.0f);

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUserCenter(mContext, comment.user.id);
                }
            });

            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUserCenter(mContext, comment.user.id);
                }
            });

            if (comment.fArray != null) {
                if (comment.fArray.size() > 0) {
                    holder.floorContainer.removeAllViews();
                    // Starts at floor 0 inside the row's own floor container; each further floor
                    // nests inside the one before it.
                    addFloors(comment, 0, holder.floorContainer, parent, position, holder);
                } else {
                    holder.floorContainer.removeAllViews();
                }
            } else {
                holder.floorContainer.removeAllViews();
            }


            return convertView;
        }

        /**
         * Lays out floors recursively. Indices 0 to 4 each go inside the previous floor's
         * lly_floor container, so they nest like stacked quotes. At index 5, if fewer than 3
         * floors remain (6 or 7 in total), they go flat into floor 4's container from last to
         * index 5. With 8 or more, while isFold is false, the container gets the last floor, a
         * fold bar and then floor 5. For example, with 9 floors it shows 8, the bar, then 5;
         * tapping the bar sets isFold and redraws, showing 8, 7, 6 and 5.
         */
        public void addFloors(final V3Comment comment, int i, LinearLayout floorContainer, ViewGroup parent, final int position, ViewHolder2 holder) {
            if (i < comment.fArray.size()) {
                if (i < 5) {
                    final V3Floor floor = comment.fArray.get(i);
                    final View v = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                    TextView floorUser = (TextView) v.findViewById(R.id.floor_username);
                    floorUser.setText(floor.funame);
                    TextView floorNum = (TextView) v.findViewById(R.id.floor_num);
                    floorNum.setText(String.valueOf(floor.fnum) + "楼");
                    TextView floorComment = (TextView) v.findViewById(R.id.floor_comment);
                    UiUtils.setSpannableText(floorComment, String.valueOf(floor.fusay));
                    floorContainer.addView(v);

                    // Each floor view gets its own listener, which carries that floor's data and
                    // the row position.
                    v.setOnClickListener(new FloorClickListener(v, floor, position, holder));

                    addFloors(comment, i + 1, (LinearLayout) v.findViewById(R.id.lly_floor), parent, position, holder);
                } else {
                    if ((comment.fArray.size() - i) < 3) {
                        for (int j = comment.fArray.size() - 1; j >= i; j--) {
                            final V3Floor floor = comment.fArray.get(j);
                            final View v = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                            TextView floorUser = (TextView) v.findViewById(R.id.floor_username);
                            floorUser.setText(floor.funame);
                            TextView floorNum = (TextView) v.findViewById(R.id.floor_num);
                            floorNum.setText(String.valueOf(floor.fnum) + "楼");
                            TextView floorComment = (TextView) v.findViewById(R.id.floor_comment);
                            UiUtils.setSpannableText(floorComment, String.valueOf(floor.fusay));
                            floorContainer.addView(v);

                            v.setOnClickListener(new FloorClickListener(v, floor, position, holder));
                        }
                    } else {

                        if (!comment.isFold) {

                            final V3Floor floor = comment.fArray.get(comment.fArray.size() - 1);
                            final View v = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                            TextView floorUser = (TextView) v.findViewById(R.id.floor_username);
                            floorUser.setText(floor.funame);
                            TextView floorNum = (TextView) v.findViewById(R.id.floor_num);
                            floorNum.setText(String.valueOf(floor.fnum) + "楼");
                            TextView floorComment = (TextView) v.findViewById(R.id.floor_comment);
                            UiUtils.setSpannableText(floorComment, String.valueOf(floor.fusay));
                            floorContainer.addView(v);
                            v.setOnClickListener(new FloorClickListener(v, floor, position, holder));


                            View fold = inflater.inflate(R.layout.movie_v3comment_cell_flod, parent, false);
                            LinearLayout lly = (LinearLayout) fold.findViewById(R.id.lly_fold);

                            lly.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Changing isFold and calling notifyDataSetChanged makes
                                    // getView rebuild this row through the branch that shows every
                                    // remaining floor.
                                    comment.isFold = true;
                                    notifyDataSetChanged();
                                }
                            });

                            floorContainer.addView(fold);


                            final V3Floor floor2 = comment.fArray.get(i);
                            final View v2 = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                            TextView floorUser2 = (TextView) v2.findViewById(R.id.floor_username);
                            floorUser2.setText(floor2.funame);
                            TextView floorNum2 = (TextView) v2.findViewById(R.id.floor_num);
                            floorNum2.setText(String.valueOf(floor2.fnum) + "楼");
                            TextView floorComment2 = (TextView) v2.findViewById(R.id.floor_comment);
                            UiUtils.setSpannableText(floorComment2, String.valueOf(floor2.fusay));
                            floorContainer.addView(v2);
                            v2.setOnClickListener(new FloorClickListener(v2, floor2, position, holder));
                        } else {
                            for (int j = comment.fArray.size() - 1; j >= i; j--) {
                                final V3Floor floor = comment.fArray.get(j);
                                final View v = inflater.inflate(R.layout.cell_comment_floor_item, parent, false);
                                TextView floorUser = (TextView) v.findViewById(R.id.floor_username);
                                floorUser.setText(floor.funame);
                                TextView floorNum = (TextView) v.findViewById(R.id.floor_num);
                                floorNum.setText(String.valueOf(floor.fnum) + "楼");
                                TextView floorComment = (TextView) v.findViewById(R.id.floor_comment);
                                floorComment.setText(String.valueOf(floor.fusay));
                                floorContainer.addView(v);
                                v.setOnClickListener(new FloorClickListener(v, floor, position, holder));
                            }
                        }
                    }
                }
            }
        }


        /**
         * Wraps a floor in a V3Comment so the menu and startReply can treat it like a top-level
         * entry. The id is the floor id, ry_type and ry_data come from news_from and
         * news_from_data, and the user carries only name and id. The menu anchors on the floor's
         * lly_floor_click view rather than on the view that was tapped.
         */
        class FloorClickListener implements OnClickListener {
            private View floorClickView;
            private V3Comment floorComment;
            private int position;
            private ViewHolder2 holder;

            FloorClickListener(View view, V3Floor floor, int position, ViewHolder2 holder) {
                floorClickView = view.findViewById(R.id.lly_floor_click);
                this.position = position;
                this.holder = holder;
                floorComment = new V3Comment();
                floorComment.id = floor.fid;
                floorComment.comment = floor.fusay;
                floorComment.ry_type = floor.news_from;
                floorComment.ry_data = floor.news_from_data;
                GraphMaker user = new GraphMaker();
                user.name = floor.funame;
                user.id = floor.fuid;
                floorComment.user = user;
            }

            @Override
            public void onClick(View view) {
                showCommentMenu(floorClickView, floorComment, position, holder, true);
            }
        }


        /**
         * Toggles the action menu for an entry or floor. All items are made visible first and then
         * hidden by ry_type, because the popup and its views are shared across calls. The
         * listeners are rebound each time to the current arguments.
         */
        private void showCommentMenu(final View v, final V3Comment comment,
                                     final int position, final ViewHolder2 holder, final boolean isFloor) {
            Logger.info("点击评论：" + comment.comment + "---" + comment.ry_data);
            if (menuPopup == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                menuView = inflater.inflate(R.layout.pop_message_menu, null);
                menuPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // 0x000000 has zero alpha, so the background is fully transparent while still
                // letting outside touches close the popup.
                ColorDrawable cd = new ColorDrawable(0x000000);
                menuPopup.setBackgroundDrawable(cd);
                menuPopup.setOutsideTouchable(true);
                menuPopup.setTouchable(true);
                menuPopup.setAnimationStyle(R.style.dialog_menu);
                menuPopup.update();
                mainFloorLayout = (LinearLayout) menuView.findViewById(R.id.lly_huifu);
                floorLayout = (LinearLayout) menuView.findViewById(R.id.lly_about);
                userLayout = (LinearLayout) menuView.findViewById(R.id.lly_fuzhi);
                lineView = menuView.findViewById(R.id.v_1);
                lineView2 = menuView.findViewById(R.id.v_2);
            }

            mainFloorLayout.setVisibility(View.VISIBLE);
            floorLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            lineView2.setVisibility(View.VISIBLE);

            // Judging by their click handlers, mainFloorLayout replies, floorLayout opens details
            // and userLayout copies the text. A null ry_type, or any type not listed, leaves only
            // copy. The to-movie, to-adv and to-topic types leave only details. The other listed
            // types keep all three items.
            if (comment.ry_type == null) {
                mainFloorLayout.setVisibility(View.GONE);
                floorLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            } else if (comment.ry_type.equals("movie") || comment.ry_type.equals("adv")
                    || comment.ry_type.equals("user")||comment.ry_type.equals("topic")) {
                // 全部菜单项保持可见
            } else if (comment.ry_type.equals("wei")||comment.ry_type.equals("paper")) {
                // 全部菜单项保持可见
            } else if (comment.ry_type.equals("to-movie")) {
                mainFloorLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            } else if (comment.ry_type.equals("to-adv")) {
                mainFloorLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);

            } else if (comment.ry_type.equals("to-topic")) {
                mainFloorLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            } else  {
                mainFloorLayout.setVisibility(View.GONE);
                floorLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            }

            // 回复评论
            mainFloorLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replying is allowed only for the six listed types and an id other than "0".
                    // The quote is built as "//@" + name + ":" + text.
                    if (comment != null) {
                        if (comment.ry_type != null) {
                            if (!comment.ry_type.equals("movie")
                                    && !comment.ry_type.equals("paper")
                                    && !comment.ry_type.equals("adv")
                                    && !comment.ry_type.equals("user")
                                    && !comment.ry_type.equals("topic")
                                    && !comment.ry_type.equals("wei")) {
                                Toast.makeText(mContext, "该动态暂不支持回复", Toast.LENGTH_SHORT).show();
                            } else {
                                if (!comment.id.equals("0")) {
                                    startReply("//@" + comment.user.name + ":" + comment.comment, position, comment, isFloor);
                                } else {
                                    Toast.makeText(mContext, "该动态暂不支持回复", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });

            // 复制评论内容
            userLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the text of the entry or floor the menu was opened for, but only when
                    // its ry_type is set.
                    if (comment != null) {
                        if (comment.ry_type != null) {
                            AppUtils.copyToClipboard(comment.comment, mContext);
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // 进入详情
            floorLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row's top-level entry from comments at position. So, for a floor,
                    // navigation follows the parent row's ry_type and ry_data. movie and to-movie
                    // open movie details; topic, to-topic and paper use fetchBaseInfoAndOpen with
                    // "2", "2" and "4". like and follow-user open the entry author's user center.
                    // Types without a handled target show a toast.
                    V3Comment comment = comments.get(position);
                    if (comment.ry_type.equals("movie")) {
                        AppUtils.fetchMovieDetail(mContext, comment.ry_data, true);
                    } else if (comment.ry_type.equals("wei")) {
                        AppUtils.openWeiDetailById(mContext, comment.ry_data);
                    } else if (comment.ry_type.equals("topic")){
                        AppUtils.fetchBaseInfoAndOpen(mContext, "2", comment.ry_data, false);
                    }
                     else if (comment.ry_type.equals("adv")) {
                        Toast.makeText(mContext, "暂不支持此跳转", Toast.LENGTH_SHORT).show();
                    } else if (comment.ry_type.equals("user")) {
                        // For a "user" entry, ry_data is used as the id of the GraphMaker passed
                        // to LiuYanActivity.
                        Intent intent = new Intent(mContext, LiuYanActivity.class);
                        GraphMaker maker = new GraphMaker();
                        maker.id = comment.ry_data;
                        intent.putExtra("gmaker", maker);
                        intent.putExtra("isShu", 1);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, 0);

                    } else if (comment.ry_type.equals("notice") || comment.ry_type.equals("tinyblackroom")) {
                        Toast.makeText(mContext, "暂不支持此跳转", Toast.LENGTH_SHORT).show();
                    } else if (comment.ry_type.equals("like") || comment.ry_type.equals("follow-user")) {
                        AppUtils.openUserCenter(mContext, comment.user.id);
                    } else if (comment.ry_type.equals("to-movie")) {
                        AppUtils.fetchMovieDetail(mContext, comment.ry_data, true);
                    } else if (comment.ry_type.equals("to-topic")) {
                        AppUtils.fetchBaseInfoAndOpen(mContext, "2", comment.ry_data, true);
                    } else if (comment.ry_type.equals("paper")) {
                        AppUtils.fetchBaseInfoAndOpen(mContext, "4", comment.ry_data, false);
                    } else {
                        Toast.makeText(mContext, "暂不支持此跳转", Toast.LENGTH_SHORT).show();

                    }
                }
            });

            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            } else {
                // The menu is measured unconstrained so its width is known before showing. The x
                // offset then lines its right edge up with the anchor's; for example, an anchor
                // 600 wide and a menu 240 wide give an offset of 360. The y offset of -height
                // places it over the anchor instead of below it.
                menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                menuPopup.showAsDropDown(v, v.getWidth() - menuView.getMeasuredWidth(), -v.getHeight());
            }
        }

        /**
         * 评论项视图复用
         */
        class ViewHolder2 {
            public SimpleDraweeView avatar;
            public TextView nameView;
            public TextView timeView;
            public TextView contentView;
            public LinearLayout mainContainer;
            public LinearLayout floorContainer;
            public LinearLayout userContainer;
        }
    }
}

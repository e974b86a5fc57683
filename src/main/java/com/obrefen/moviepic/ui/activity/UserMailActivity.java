/*
 * Shows a private-message conversation with one user, sends new messages to that user, and blocks
 * or unblocks them. initViewsAndEvents reads the target user from the intent, sets up a
 * pull-to-refresh list backed by mailList and starts the list request. Replies come back through
 * CommonDataComing into onMailListResponse, which inserts each page above the loaded messages and
 * updates lastAddTime for the next pull-down. The popup menu and the compose dialog are built once
 * and reused, with their listeners rebound on each opening. Blocking state lives in isShielded,
 * and while it is set the compose dialog does not open.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MailBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.PmailCommentListRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.UiUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.Logger;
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

public class UserMailActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

    @Bind(R.id.pull_refresh_view)
    PullToRefreshListView mPullToRefreshView;
    @Bind(R.id.lly_empty)
    LinearLayout lly_empty;
    @Bind(R.id.lly_input)
    LinearLayout lly_input;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.btn_nav_back)
    ImageView iv_back;
    @Bind(R.id.iv_action)
    ImageView iv_action;

    /**
     * Returns the message list as the loading target view that BaseActivity asks for.
     */
    @Override
    protected View getLoadingTargetView() {
        return mPullToRefreshView;
    }

    /**
     * Issues the message-list request, whose replies arrive in CommonDataComing with id 256. It is
     * created at the end of initViewsAndEvents, and the refresh listeners use it on every pull.
     */
    private PmailCommentListRequest mailPresenter = null;
    private CommonAdapter<MailBean> mailAdapter = null;
    /**
     * Backing list of the adapter, kept top to bottom: each loaded page is inserted at index 0 and
     * sent messages are appended at the end.
     */
    private ArrayList<MailBean> mailList = new ArrayList<MailBean>();
    /**
     * Base time sent with each list request; onMailListResponse sets it to the add_time of the
     * first item of each non-empty page, which ends up at the top of mailList.
     */
    private String lastAddTime = "0";
    ListView   listView;


    /**
     * User whose conversation is shown, read from the "gmaker" extra; its id, name and avatar feed
     * the requests, the title and the other side's bubbles.
     */
    private GraphMaker targetUser = null;
    /**
     * True while the target user is blocked; it picks the menu label and keeps the compose dialog
     * from opening.
     */
    private boolean    isShielded = false;
    /**
     * Direction of the current list request: "0" for pull-down and the first load, "1" for
     * pull-up, which also makes onMailListResponse clear mailList before adding the reply.
     */
    private String     refreshType= "0";

    /**
     * The popup menu and its views are created by showPopupMenu on first use and kept afterwards;
     * tvShield stays null until the menu has been shown once.
     */
    private PopupWindow popupWindow = null;
    private View        popupView   = null;
    private TextView tvBackApp = null;
    private TextView tvShield = null;
    private TextView tvCancel = null;

    /**
     * Views of the compose dialog, looked up again each time showCommentDialog runs.
     */
    private ImageView   ivDialogBack = null;
    private ImageView   ivDialogSend = null;
    private EditText    etContent    = null;
    /**
     * Last watcher attached to etContent, kept so the next opening can remove it before adding a
     * new one.
     */
    private TextWatcher etContentWatcher = null;
    private TextView    tvCharCount  = null;
    private Dialog dialog = null;
    /**
     * Set by sendMail before a send request and cleared in that request's onAfter, so another tap
     * while one is in flight only shows a toast.
     */
    private boolean isSending = false;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_usermail;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Without extras the activity shows an error toast and finishes, and the return skips all
        // setup that depends on targetUser.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            targetUser = extras.getParcelable("gmaker");
            // When the caller passes "isPb" the blocking state is taken from it; otherwise
            // checkShieldStatus asks the server, and its answer may arrive after the views are set
            // up.
            if (extras.containsKey("isPb")){
                isShielded = extras.getBoolean("isPb");
            }else{
                checkShieldStatus();
            }
        }else{
            Toast.makeText(mContext, "参数传递错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        iv_back.setOnClickListener(this);
        iv_action.setOnClickListener(this);
        // All three clicks go to onClick, which dispatches on the view id.
        lly_input.setOnClickListener(this);

        tv_title.setText(targetUser.name);

        mPullToRefreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.mipmap.ic_arrow_down_black));
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down keeps lastAddTime, so the request carries the current base time and
                // the reply is inserted above the loaded messages.
                refreshType = "0";
                mailPresenter.setBaseTime(lastAddTime);
                mailPresenter.setDirection(refreshType);
                mailPresenter.start(256);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up resets the base time to "0" and sets direction "1", so
                // onMailListResponse clears mailList before adding the reply.
                refreshType= "1";
                lastAddTime = "0";
                mailPresenter.setBaseTime(lastAddTime);
                mailPresenter.setDirection(refreshType);
                mailPresenter.start(256);
            }
        });

        // Each row holds both an incoming and an outgoing bubble; bindMailItem shows one and hides
        // the other.
        mailAdapter = new CommonAdapter<MailBean>(mContext, mailList, R.layout.cell_usermail) {


            @Override
            public void convert(ViewHolder helper, MailBean item, int position) {
                bindMailItem(helper,item,position);
            }

            public void bindMailItem(ViewHolder holder, final MailBean item, int position){
                TextView tv_pubtime = (TextView) holder.getView(R.id.tv_pubtime);
                TextView tv_poptxt  = (TextView) holder.getView(R.id.tv_poptxt);
                SimpleDraweeView user_img = (SimpleDraweeView)holder.getView(R.id.user_img);
                ImageView iv_sex = (ImageView) holder.getView(R.id.iv_sex);
                LinearLayout lly_other = (LinearLayout)holder.getView(R.id.lly_other);

                TextView self_pubtime = (TextView) holder.getView(R.id.self_pubtime);
                TextView self_poptxt  = (TextView) holder.getView(R.id.self_poptxt);
                final SimpleDraweeView self_user_img = (SimpleDraweeView)holder.getView(R.id.self_user_img);
                LinearLayout lly_self = (LinearLayout)holder.getView(R.id.lly_self);

                // A message counts as incoming when its sender id differs from the logged-in
                // user's id. Both branches set the visibility of both layouts because rows are
                // recycled and may still show the other side's layout.
                if (!item.send_userid.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)){//对方发的
                    // Incoming bubbles take the avatar from targetUser, not from the message, and
                    // tapping it opens the target's user center.
                    UiUtils.loadBorderedImage(mContext, user_img, targetUser.avatar,
                            R.mipmap.face_default, true, true, "#ffffffff", "#efefef",
                            2f);

                    tv_poptxt.setText(item.content);
                    tv_pubtime.setText(item.add_time_show);

                    lly_self.setVisibility(View.GONE);
                    lly_other.setVisibility(View.VISIBLE);
                    user_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openUserCenter(mContext,targetUser.id);
                        }
                    });
                }else{//自己发的
                    UiUtils.loadBorderedImage(mContext, self_user_img, WzmApplication.getInstance().getUserInfo().mInfo.avatar,
                            R.mipmap.face_default, true, true, "#ffffffff", "#efefef",
                            2f);

                    self_poptxt.setText(item.content);
                    self_pubtime.setText(item.add_time_show);


                    lly_self.setVisibility(View.VISIBLE);
                    lly_other.setVisibility(View.GONE);
                    self_user_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a GraphMaker from the logged-in user's info and opens the
                            // user center with its id.
                            GraphMaker self = new GraphMaker();
                            self.id = WzmApplication.getInstance().getUserInfo().mInfo.userid;
                            self.avatar = WzmApplication.getInstance().getUserInfo().mInfo.avatar;
                            self.avatar_bg = WzmApplication.getInstance().getUserInfo().mInfo.avatarbg;
                            self.name = WzmApplication.getInstance().getUserInfo().mInfo.name;
                            self.works = WzmApplication.getInstance().getUserInfo().mInfo.works;
                            self.belike = WzmApplication.getInstance().getUserInfo().mInfo.belike;
                            self.feeling = WzmApplication.getInstance().getUserInfo().mInfo.feeling;
                            AppUtils.openUserCenter(mContext,self.id);
                        }
                    });
                }
            }
        };

        // The adapter goes on the inner ListView, which the pull-to-refresh wrapper exposes
        // through getRefreshableView.
        listView      = mPullToRefreshView.getRefreshableView();
        listView.setAdapter(mailAdapter);

        // No base time or direction is set on the presenter before this first start; later pulls
        // set both. The reply arrives in CommonDataComing with id 256.
        mailPresenter = new PmailCommentListRequest(mContext,this,true,targetUser.id);
        mailPresenter.start(256);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_nav_back:
                finish();
                break;
            case R.id.iv_action:
                showPopupMenu(view);
                break;
            // When isShielded is set a toast is shown instead of the compose dialog.
            case R.id.lly_input:
                if (isShielded){
                    Toast.makeText(mContext, "请先取消屏蔽", Toast.LENGTH_SHORT).show();
                } else {
                    showCommentDialog(view);
                }
                break;
        }
    }

    @Override
    public void CommonDataComing(int id, Object response) {
        // Replies that arrive after the activity is destroyed are dropped, so no views are
        // touched. Only id 256, the list request code, is handled.
        if (isDestory) return;

        if (id == 256)
            onMailListResponse(response.toString());
    }

    /**
     * 加载到消息
     */
    public void onMailListResponse(String response) {
        try {
            // Expected reply: a "status" int and, when it is 1, a "content" string holding
            // URL-encoded JSON with a "list" array; any other status only logs "error".
            JSONObject result = new JSONObject(response);

            int params_state = result.getInt("status");

            if (params_state == 1) {
                // A pull-up reply replaces the list: mailList is cleared and the adapter notified
                // before the new page is parsed.
                if (refreshType.equals("1")) {
                    mailList.clear();
                    mailAdapter.notifyDataSetChanged();
                }

                String content = result.getString("content");

                content = URLDecoder.decode(content, "utf-8");

                JSONObject contentObj = new JSONObject(content);

                JSONArray list = contentObj.getJSONArray("list");

                // An empty page shows the empty view when nothing is loaded yet, and otherwise
                // shows a toast.
                if (list.length() == 0) {
                    if (mailList.size() == 0) {
                        lly_empty.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(mContext, "没有消息了哦", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Items are parsed into MailBeans in array order; a missing key throws
                    // JSONException, so the whole page is dropped and only logged.
                    ArrayList<MailBean> tmp = new ArrayList<MailBean>();
                    for (int i = 0; i < list.length(); i++) {
                        MailBean mail = new MailBean();

                        JSONObject item = list.getJSONObject(i);
                        mail.send_userid = item.getString("send_userid");
                        mail.to_uerid = item.getString("to_userid");
                        mail.content = item.getString("content");
                        mail.add_time = item.getString("add_time");
                        mail.add_time_show = item.getString("add_time_show");
                        mail.readed = item.getString("readed");
                        tmp.add(mail);
                    }

                    // The page goes above the loaded messages in its own order, and lastAddTime
                    // becomes the add_time of its first item, now at index 0. Example: with [m3,
                    // m4] loaded and a page [m1, m2], mailList becomes [m1, m2, m3, m4] and
                    // lastAddTime is m1's add_time.
                    mailList.addAll(0,tmp);
                    if (mailList.size() > 0)
                        lastAddTime = list.getJSONObject(0).getString("add_time");
                    else
                        lly_empty.setVisibility(View.VISIBLE);

                    listView.setSelection(listView.getBottom());
                    mailAdapter.notifyDataSetChanged();
                    // After the adapter is notified, the list scrolls to the last item, index
                    // mailList.size() - 1.
                    listView.setSelection(mailList.size() - 1);
                }
            } else {
                String error = result.getString("error");
                Logger.error("state:" + error);
            }
        } catch (JSONException je) {
            Logger.error("JSONException:" + je.getMessage());
        } catch (UnsupportedEncodingException ue) {
            Logger.error("JSONException:" + ue.getMessage());
        } finally {
            // Runs after success, an error status and a parse failure alike, so the pull indicator
            // always stops.
            mPullToRefreshView.onRefreshComplete();
        }
    }

    /**
     * 检查是否屏蔽用户
     */
    public void checkShieldStatus(){
        try {
            // Request body: the common params from buildGmParams, plus "gmcmd" naming the command
            // and "gmc" holding the URL-encoded JSON argument, here {"shieldid": target id}.
            // shieldUser, unshieldUser and sendMailRequest build their bodies the same way.
            JSONObject pmail_shield_check = ApiUtils.buildGmParams();
            pmail_shield_check.put("gmcmd", "u_pmail_shield_user_check");

            JSONObject pmail_shield_userid = new JSONObject();
            pmail_shield_userid.put("shieldid", targetUser.id);

            pmail_shield_check.put("gmc", URLEncoder.encode(pmail_shield_userid.toString(), "utf-8"));

            ServerApi.postJsonWithCoin(mContext,256, pmail_shield_check.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo result, boolean isFromCache, int requestCode) {
                    // The content is URL-decoded and parsed; "shielded" 0 means not blocked and
                    // any other value means blocked. Without the key, or on a decode or parse
                    // error, isShielded keeps its value.
                    if (result.getStatus() == 1){
                        String resultStr = result.getContent();
                        try {
                            resultStr = URLDecoder.decode(resultStr,"utf-8");
                            JSONObject jsonObject = new JSONObject(resultStr);
                            if (jsonObject.has("shielded")){
                                int shieldResult = jsonObject.getInt("shielded");
                                if (shieldResult == 0){
                                    isShielded = false;
                                    // tvShield is null until the popup menu has been shown once;
                                    // showPopupMenu sets the label from isShielded when it opens.
                                    if (tvShield != null)
                                        tvShield.setText("屏蔽此人");
                                }else{
                                    isShielded = true;
                                    if (tvShield != null)
                                        tvShield.setText("取消屏蔽");
                                }
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBefore(Request request) {

                }

                @Override
                public void onError(int code, int requestCode) {

                }
            },false);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 可选菜单
     */
    private void showPopupMenu(View anchor) {
        // The window is built once with a semi-transparent background, outside touches and the
        // dialog animation style; later calls reuse it.
        if (popupWindow == null) {
            popupView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_pb,null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setAnimationStyle(R.style.dialog_animations);
            popupWindow.update();
        }

        // Listeners are attached again on every call and read targetUser and isShielded only when
        // tapped, so they act on the current state.
        tvBackApp = (TextView) popupView.findViewById(R.id.backApp);
        tvBackApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUserCenter(mContext,targetUser.id);

                if (popupWindow != null){
                    if (popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow.setFocusable(false);
                    }
                }
            }
        });

        // The label shows the action that fits isShielded at the moment the menu opens.
        tvShield = (TextView) popupView.findViewById(R.id.appexit);
        if (isShielded)
            tvShield.setText("取消屏蔽");
        else
            tvShield.setText("屏蔽此人");
        tvShield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShielded)
                    unshieldUser();
                else
                    shieldUser();
            }
        });

        tvCancel = (TextView) popupView.findViewById(R.id.appcancle);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null){
                    if (popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popupWindow.setFocusable(false);
                    }
                }
            }
        });

        // Works as a toggle: tapping the action icon while the menu is showing dismisses it. Focus
        // is switched on only while the window is showing.
        if (popupWindow != null){
            if (popupWindow.isShowing()){
                popupWindow.dismiss();
                popupWindow.setFocusable(false);
            }else{
                // Shown at the bottom of the window holding anchor, with a y offset of -50 pixels.
                popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, -50);
                popupWindow.setFocusable(true);
            }
        }
    }




    /**
     * 屏蔽用户
     */
    public void shieldUser(){
        try {
            JSONObject pmail_shield = ApiUtils.buildGmParams();
            pmail_shield.put("gmcmd", "u_pmail_shield_user");

            JSONObject pmail_shield_userid = new JSONObject();
            pmail_shield_userid.put("shieldid", targetUser.id);

            pmail_shield.put("gmc", URLEncoder.encode(pmail_shield_userid.toString(), "utf-8"));

            // onBefore shows a loading dialog and onAfter hides it. On status 1 isShielded and the
            // label flip to the blocked state; otherwise the server message is shown in a toast.
            // The menu is dismissed in both cases.
            ServerApi.postJsonWithCoin(mContext,256, pmail_shield.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                    LoadingDialogManager.dismissLoading();
                }

                @Override
                public void onResult(ResponeInfo result, boolean isFromCache, int requestCode) {
                    if (result.getStatus() == 1){
                        Toast.makeText(mContext, "屏蔽成功", Toast.LENGTH_SHORT).show();
                        isShielded = true;
                        tvShield.setText("取消屏蔽");
                    }else{
                        Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                    if (popupWindow != null){
                        if (popupWindow.isShowing()){
                            popupWindow.dismiss();
                            popupWindow.setFocusable(false);
                        }
                    }
                }

                @Override
                public void onBefore(Request request) {
                    LoadingDialogManager.showLoading((Activity) mContext, "数据发送中");
                }

                @Override
                public void onError(int code, int requestCode) {

                }
            },false);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 取消屏蔽
     */
    public void unshieldUser(){
        try {
            JSONObject pmail_shield = ApiUtils.buildGmParams();
            pmail_shield.put("gmcmd", "u_pmail_shield_user_del");

            JSONObject pmail_shield_userid = new JSONObject();
            pmail_shield_userid.put("shieldid", targetUser.id);

            pmail_shield.put("gmc", URLEncoder.encode(pmail_shield_userid.toString(), "utf-8"));

            // Same flow as shieldUser with the delete command: on success isShielded is cleared
            // and the label goes back to the block text.
            ServerApi.postJsonWithCoin(mContext,256, pmail_shield.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                    LoadingDialogManager.dismissLoading();
                }

                @Override
                public void onResult(ResponeInfo result, boolean isFromCache, int requestCode) {
                    if (result.getStatus() == 1){
                        Toast.makeText(mContext, "取消屏蔽成功", Toast.LENGTH_SHORT).show();
                        isShielded = false;
                        tvShield.setText("屏蔽此人");
                    }else
                        Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();

                    if (popupWindow != null){
                        if (popupWindow.isShowing()){
                            popupWindow.dismiss();
                            popupWindow.setFocusable(false);
                        }
                    }
                }

                @Override
                public void onBefore(Request request) {
                    LoadingDialogManager.showLoading((Activity) mContext,"数据发送中");
                }

                @Override
                public void onError(int code, int requestCode) {

                }
            },false);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 显示发表评论
     */
    private void showCommentDialog(View view){
        // The dialog is created once with adjust-resize, so the keyboard resizes it instead of
        // covering the input; later calls reuse it, and unsent text stays in etContent.
        if (dialog == null){
            dialog = new Dialog(mContext, R.style.CommentsDialog);
            dialog.setContentView(R.layout.dialog_pmail);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        ivDialogBack = (ImageView) dialog.findViewById(R.id.dialog_iv_back);
        ivDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null){
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        });

        ivDialogSend = (ImageView) dialog.findViewById(R.id.dialog_iv_send);
        ivDialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMail();
            }
        });

        etContent = (EditText) dialog.findViewById(R.id.dialog_et_content);
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        // Removing the previous watcher first keeps a single watcher on the reused EditText
        // instead of one more per opening.
        etContent.removeTextChangedListener(etContentWatcher);
        etContent.addTextChangedListener(etContentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed characters: the send icon is enabled only for non-blank text, and
                // the counter shows 150 minus that length, in red when negative. Example: 160
                // characters show -10 in red, and 20 show 130 in the normal color.
                int strLen = etContent.getText().toString().trim().length();
                if (strLen != 0){
                    ivDialogSend.setEnabled(true);
                }else{
                    ivDialogSend.setEnabled(false);
                }

                int count2 = 150 - strLen;
                if (count2 < 0){
                    tvCharCount.setTextColor(Color.RED);
                }else{
                    tvCharCount.setTextColor(Color.parseColor("#90000000"));
                }
                tvCharCount.setText(String.valueOf(count2));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sets the send icon for text kept from an earlier opening, because the watcher fires only
        // on later changes.
        if (etContent.getText().toString().trim().length() == 0){
            ivDialogSend.setEnabled(false);
        }else{
            ivDialogSend.setEnabled(true);
        }

        // tvCharCount is assigned after the watcher is registered; the watcher reads the field
        // only when the text changes.
        tvCharCount = (TextView) dialog.findViewById(R.id.dialog_tv_strlen);

        if (dialog != null){
            if (!dialog.isShowing())
                dialog.show();
        }
    }


    /**
     * 发送私信
     */
    public void sendMail(){
        // Checks in order for blank text, a length above AppConstants.MAIL_TEXT_LIMIT, and the
        // isSending flag. Only when all pass is the request sent, with isSending set first.
        String mailText = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(mailText)){
            Toast.makeText(mContext, "你还没写私信内容呢", Toast.LENGTH_SHORT).show();
        }else{
            int mailTextLen = mailText.length();
            if (mailTextLen > AppConstants.MAIL_TEXT_LIMIT){
                Toast.makeText(mContext, "你的私信字数太多了,超过"+AppConstants.MAIL_TEXT_LIMIT+"字限制", Toast.LENGTH_SHORT).show();
            }else{
                if (mailTextLen == 0){
                    Toast.makeText(mContext, "你还没写私信内容呢", Toast.LENGTH_SHORT).show();
                }else{
                    if (!isSending){
                        isSending = true;
                        sendMailRequest(mailText);
                    }else{
                        Toast.makeText(mContext, "你发的太快了，请稍等", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Sends {"to_userid", "content"} as the URL-encoded gmc argument. On status 1 the reply
     * content holds the stored message; a MailBean built from it is appended to the end of
     * mailList, the empty view is hidden, and the list scrolls to it.
     */
    private void sendMailRequest(final String content){
        try {
            JSONObject pmail_send = ApiUtils.buildGmParams();
            pmail_send.put("gmcmd", "u_pmail_comment_send");

            JSONObject content_mail = new JSONObject();
            content_mail.put("to_userid",targetUser.id);
            content_mail.put("content",content);
            pmail_send.put("gmc", URLEncoder.encode(content_mail.toString(), "utf-8"));

            ServerApi.postJsonWithCoin(mContext,256, pmail_send.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                    LoadingDialogManager.dismissLoading();
                    // Cleared after every request, so the next send is allowed again.
                    isSending = false;
                }

                @Override
                public void onResult(ResponeInfo result, boolean isFromCache, int requestCode) {
                    // The sender id is filled only when user info is present. If the reply cannot
                    // be decoded or parsed nothing is added, but the input is still cleared and
                    // the dialog closed.
                    if (result.getStatus() == 1){
                        Toast.makeText(mContext, "私信发送成功...", Toast.LENGTH_SHORT).show();
                        MailBean mailBean = new MailBean();
                        if (WzmApplication.getInstance().getUserInfo() != null && WzmApplication.getInstance().getUserInfo().mInfo != null)
                            mailBean.send_userid = WzmApplication.getInstance().getUserInfo().mInfo.userid;
                        try {
                            String resultStr = result.getContent();
                            resultStr = URLDecoder.decode(resultStr,"utf-8");
                            JSONObject jsonObject = new JSONObject(resultStr);
                            mailBean.to_uerid = targetUser.id;
                            mailBean.content = jsonObject.getString("content");
                            Logger.error(mailBean.content);
                            mailBean.add_time = jsonObject.getString("add_time");
                            // With nothing loaded yet, the sent mail's time becomes the base time
                            // for the next pull-down.
                            if (mailList.isEmpty())
                                lastAddTime = mailBean.add_time;
                            mailBean.add_time_show = jsonObject.getString("add_time_show");
                            // A message just sent is stored with readed set to "0".
                            mailBean.readed = "0";
                            mailList.add(mailBean);

                            if (lly_empty.getVisibility() == View.VISIBLE)
                                lly_empty.setVisibility(View.GONE);

                            mailAdapter.notifyDataSetChanged();
                            listView.setSelection(mailList.size() - 1);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (etContent != null)
                            etContent.setText("");

                        if (dialog != null){
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }

                    }else {
                        // On failure the dialog stays open with its text, so the user can send it
                        // again.
                        AppUtils.showToast(mContext,result.getMessage());
                    }
                }

                @Override
                public void onBefore(Request request) {
                    LoadingDialogManager.showLoading(UserMailActivity.this,"正在发送私信...");
                }

                @Override
                public void onError(int code, int requestCode) {

                }
            },false);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
    }
}

/*
 * Shows one user's profile page: avatar, name, sex, role and level, three counts, a notice board,
 * and a single button that either follows the user or opens mail. The profile and its data come in
 * through the arguments from newInstance. The first time the page becomes visible, bindUserInfo
 * fills the views, then either checks the follow state of another user or enables notice editing
 * for the signed-in user. Notice edits go through one reused dialog and one reused
 * SendNoticeRequest, whose result is delivered to CommonDataComing.
 */
package com.obrefen.moviepic.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.IsAttention;
import com.obrefen.bean.IsReLoad;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.UserCenterBean;
import com.obrefen.bean.UserData;
import com.obrefen.request.SendNoticeRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.EditInfoActivity;
import com.obrefen.moviepic.ui.activity.UserMailActivity;
import com.obrefen.moviepic.ui.widgets.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainUserCenterFragment extends BaseFragment implements View.OnClickListener, ViewImpl {

    @Bind(R.id.tv_goodcount)
    TextView mGoodCount;
    @Bind(R.id.tv_graphmoviecount)
    TextView mGraphmovieCount;
    @Bind(R.id.tv_watchedcount)
    TextView mWatchCount;
    @Bind(R.id.tv_graph)
    TextView mUserName;
    @Bind(R.id.iv_sex)
    ImageView mSex;
    @Bind(R.id.tv_role)
    TextView mRole;
    @Bind(R.id.graph_img)
    CircleImageView graph_img;
    @Bind(R.id.more_opera)
    ImageView mOpera;
    @Bind(R.id.tv_board)
    TextView mTvBoard;
    @Bind(R.id.iv_editboard)
    ImageView mIvEditBoard;
    @Bind(R.id.rl_board)
    RelativeLayout mRlBoard;
    /**
     * Whether this profile's user is followed. Its follow check, follow request or an IsAttention
     * event sets it, and onClick reads it to choose between mail and follow.
     */
    public boolean isFollowed = false;
    private TextView submitView, cancelView,reportCountView;
    /**
     * The profile being shown, read in setArguments. The signed-in check compares user_info.id
     * with the account's userid.
     */
    private UserCenterBean userCenter;
    /**
     * Supplies the works, play and like counts. bindUserInfo reads it without a null check, so
     * callers must pass it together with the user.
     */
    private UserData userData;
    /**
     * Created on the first publish and reused afterwards, with only its content replaced each
     * time.
     */
    private SendNoticeRequest noticePublisher = null;

    private EditText noticeEdit;
    /**
     * Holds the current counter watcher so that the next showEditNoticeDialog can remove it before
     * adding a new one.
     */
    private TextWatcher noticeEditWatcher = null;
    /**
     * Built once on the first edit and then reshown, so its child views are looked up only once.
     */
    private Dialog editNoticeDialog = null;

    public static MainUserCenterFragment newInstance(UserCenterBean user, UserData userdata) {
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putParcelable("userdata", userdata);

        MainUserCenterFragment fragment = new MainUserCenterFragment();
        // setArguments is overridden below, so both beans are already read into fields before the
        // fragment is returned.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getLoadingTargetView() {
        // Hands the notice board layout to the base class as its loading target view.
        return mRlBoard;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads both parcelables as soon as the arguments are attached, not in a lifecycle
        // callback.
        userCenter = args.getParcelable("user");
        userData = args.getParcelable("userdata");
        if (userCenter == null) {
            AppUtils.showMessage(mContext, "参数错误");
            getActivity().finish();
        }
    }

    @Override
    protected void initViewsAndEvents() {
    }

    /**
     * Both buttons share onClick, which dispatches on the view id.
     */
    private void bindClickListeners() {
        mOpera.setOnClickListener(this);
        mIvEditBoard.setOnClickListener(this);
    }

    private void publishNotice(String notice) {
        if (ApiUtils.isFilledValue(notice)) {
            // The board shows the new text before the request is sent and is not reverted,
            // whatever the server answers.
            mTvBoard.setText(notice);
            if (noticePublisher == null) {
                // Passes this fragment as the ViewImpl, which is how the result reaches
                // CommonDataComing.
                noticePublisher = new SendNoticeRequest(mContext, this, false);
            }
            noticePublisher.setContent(notice);
            noticePublisher.start(AppConstants.PUBLISH_NOTICE);
        } else {
            // Reached when ApiUtils.isFilledValue rejects the text. No request is sent and the
            // board is unchanged.
            Toast.makeText(mContext, "公告内容不能为空哦", Toast.LENGTH_SHORT).show();
        }
    }


    public void checkFollowStatus() {

        try {
            JSONObject tempObj = ApiUtils.buildGmParams();
            tempObj.put("gmcmd", "u_check_follow_user");
            JSONObject tempGmcObj = new JSONObject();
            tempGmcObj.put("followid", userCenter.user_info.id);
            // The inner parameters travel as URL-encoded JSON text under the gmc key. For example,
            // {"followid":"42"} becomes %7B%22followid%22%3A%2242%22%7D.
            tempObj.put("gmc", URLEncoder.encode(tempGmcObj.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 256, tempObj.toString(), new RequestCallback3() {

                @Override
                public void onAfter() {
                }

                @Override
                public void onResult(ResponeInfo result, boolean isValidate, int afterCoins) {
                    // The reply can arrive after the fragment is destroyed. Returning here keeps
                    // it away from the views.
                    if (isDestory) {
                        return;
                    }
                    if (result.getStatus() == 1) {
                        try {
                            // The reply content is URL-encoded JSON, so it is decoded before
                            // parsing. A missing follow key throws JSONException and leaves
                            // isFollowed unchanged.
                            JSONObject jsonObject = new JSONObject(URLDecoder.decode(result.getContent(), "utf-8"));
                            String status = jsonObject.getString("follow");
                            if (status.equals("0")) { // 0=没有关注，其他=已关注
                                mOpera.setImageResource(R.mipmap.follow_icon);
                                isFollowed = false;
                            } else {
                                mOpera.setImageResource(R.mipmap.comment_icon);
                                isFollowed = true;
                            }
                        } catch (JSONException e) {
                            Logger.error("JSONException:" + e.getMessage());
                        } catch (UnsupportedEncodingException e) {
                            Logger.error("JSONException:" + e.getMessage());
                        }
                    } else {
                        // Any status other than 1 only shows the server's message. The icon and
                        // isFollowed keep their current values.
                        Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(int resultCode, int action) {
                }

                @Override
                public void onBefore(Request request) {
                }
            }, false);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
           Logger.error(e.getMessage());
        }
    }


    /**
     * Calls ServerApi.followMaker with the follow flag. A loading dialog is shown before the
     * request and dismissed in onAfter and onError. mContext must be an Activity because of the
     * cast in onBefore.
     */
    public void followUser(final GraphMaker gmaker, final boolean follow) {
        ServerApi.followMaker(mContext, gmaker, follow, new RequestCallback3() {
            @Override
            public void onAfter() {
                LoadingDialogManager.dismissLoading();
            }

            @Override
            public void onResult(ResponeInfo resultData, boolean isChanged,
                                 int cleanFollowStatus) {
                if (isDestory) {
                    return;
                }
                int status = resultData.getStatus();
                // Statuses 1 and 2 both count as success.
                if (status == 1 || status == 2) {
                    // Only a successful follow changes the UI. A successful request with follow
                    // false leaves the icon and isFollowed as they were.
                    if (follow) {
                        mOpera.setImageResource(R.mipmap.comment_icon);
                        isFollowed = true;
                        Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, resultData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBefore(Request request) {
                LoadingDialogManager.showLoading((Activity) mContext, "请求数据中...");
            }

            @Override
            public void onError(int resultCode, int action) {
                LoadingDialogManager.dismissLoading();
            }
        });
    }

    /**
     * Fills every profile view from userCenter and userData. It runs once, from
     * onFirstUserVisible.
     */
    private void bindUserInfo() {
        if (userCenter != null) {
            Glide.with(mContext)
                    .load(userCenter.user_info.avatar)
                    .placeholder(R.mipmap.face_default)
                    .dontAnimate()
                    .into(graph_img);

            // Compares the profile id with the signed-in account's userid. For another user, it
            // looks up the follow state and hides notice editing. For the user's own page, it
            // shows the edit icon and hides the follow/mail button.
            if (!userCenter.user_info.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
                checkFollowStatus();
                mIvEditBoard.setVisibility(View.GONE);
            } else {
                mIvEditBoard.setVisibility(View.VISIBLE);
                mOpera.setVisibility(View.GONE);
            }

            // Only is_author "0" hides the board. Any other value, including an empty string,
            // keeps it visible.
            if (userCenter.is_author.equals("0")) {
                mRlBoard.setVisibility(View.GONE);
            }

            if (ApiUtils.isFilledValue(userCenter.notice)) {
                mTvBoard.setText(userCenter.notice);
            } else {
                mTvBoard.setText("没有公告");
            }

            // "1" shows the boy icon and "2" the girl icon. Any other value hides the sex icon.
            if (userCenter.user_info.sex.equals("1")) {
                mSex.setImageResource(R.mipmap.sex_boy);
                mSex.setVisibility(View.VISIBLE);
            } else if (userCenter.user_info.sex.equals("2")) {
                mSex.setImageResource(R.mipmap.sex_gril);
                mSex.setVisibility(View.VISIBLE);
            } else {
                mSex.setVisibility(View.GONE);
            }
            mUserName.setText(userCenter.user_info.name);
            // Joins role and level with two spaces. For example, role "Editor" and level "3"
            // display as "Editor  3".
            mRole.setText(userCenter.user_info.role + "  " + userCenter.user_info.level);
            mGraphmovieCount.setText(userData.works_num);
            // Only the play count falls back to "0" when empty. The works and like counts are set
            // exactly as received.
            if (TextUtils.isEmpty(userData.play_num)) {
                mWatchCount.setText("0");
            } else {
                mWatchCount.setText(userData.play_num);
            }

            mGoodCount.setText(userData.ding_num);

            // On the user's own page, this replaces the name, sex and avatar just set from
            // userCenter with the account's local copy.
            if (userCenter.user_info.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
                refreshCurrentUserInfo();
            }

        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_userinfo;
    }

    @Override
    protected void onFirstUserVisible() {
        // Views are filled before the listeners are attached.
        bindUserInfo();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_opera:
                // On another user's page, the choice depends on isFollowed: if followed, open mail
                // with user_info passed as "gmaker"; otherwise send a follow request.
                if (!userCenter.user_info.id.equals(WzmApplication.getInstance().getUserInfo().mInfo.userid)) {
                    if (isFollowed) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(mContext, UserMailActivity.class);
                        bundle.putParcelable("gmaker", userCenter.user_info);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        followUser(userCenter.user_info, true);
                    }

                } else {
                    // On the user's own page, profile editing opens only with an SNS binding.
                    // Without one, the login screen opens with a prompt.
                    if (ApiUtils.hasSnsBinding()) {
                        Intent intent = new Intent(mContext, EditInfoActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        AppUtils.openLogin((Activity) mContext, "需要注册才能修改资料");
                    }

                }
                break;
            case R.id.iv_editboard:
                showEditNoticeDialog();
                break;
        }
    }

    /**
     * Builds the dialog on the first call only. The click listeners and the text watcher are
     * replaced on every call, so they always use this fragment's current state.
     */
    private void showEditNoticeDialog() {
        if (editNoticeDialog == null) {
            editNoticeDialog = new Dialog(mContext, R.style.dialog_coin);
            editNoticeDialog.setContentView(R.layout.dialog_editnotice);
            submitView = (TextView) editNoticeDialog.findViewById(R.id.tv_submit);
            cancelView = (TextView) editNoticeDialog.findViewById(R.id.tv_cancel);
            noticeEdit = (EditText) editNoticeDialog.findViewById(R.id.et_report);
            reportCountView=(TextView)editNoticeDialog.findViewById(R.id.tv_reportcount);
        }
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishes the edited text, then closes the dialog. The board update and the
                // request happen in publishNotice.
                publishNotice(noticeEdit.getText().toString());
                editNoticeDialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNoticeDialog.dismiss();
            }
        });
        // Prefills the field from userCenter.notice. publishNotice never updates that value.
        noticeEdit.setText(userCenter.notice);
        // Removes the previous watcher first, so only one counter watcher stays attached even
        // though the dialog is reused.
        noticeEdit.removeTextChangedListener(noticeEditWatcher);
        noticeEdit.addTextChangedListener(noticeEditWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the text length after every change. For example, typing "hello" displays
                // "5".
                reportCountView.setText(""+s.toString().length());
            }
        });
        editNoticeDialog.setCanceledOnTouchOutside(true);
        editNoticeDialog.show();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }


    @Subscribe
    public void onEvent(IsAttention isattention) {
        // Only an attention value of "2" is handled. It resets the icon and marks the user as not
        // followed; other values are ignored.
        if (isattention.getAttention().equals("2")) {
            mOpera.setImageResource(R.mipmap.follow_icon);
            isFollowed = false;
        }
    }

    @Subscribe
    public void onEvent(IsReLoad isReLoad) {
        // Only load type 1 triggers a refresh, which rewrites the name, sex and avatar from the
        // signed-in account.
        if (isReLoad.getLoadtype() == 1) {
            refreshCurrentUserInfo();
        }
    }

    /**
     * Reads the signed-in account, not userCenter, so it belongs only on the user's own page. The
     * sex values map to icons the same way as in bindUserInfo.
     */
    private void refreshCurrentUserInfo() {
        mUserName.setText(WzmApplication.getInstance().getUserInfo().mInfo.name);
        if (WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("1")) {
            mSex.setImageResource(R.mipmap.sex_boy);
            mSex.setVisibility(View.VISIBLE);
        } else if (WzmApplication.getInstance().getUserInfo().mInfo.sex.equals("2")) {
            mSex.setImageResource(R.mipmap.sex_gril);
            mSex.setVisibility(View.VISIBLE);
        } else {
            mSex.setVisibility(View.GONE);
        }

        Glide.with(mContext)
                .load(WzmApplication.getInstance().getUserInfo().mInfo.avatar)
                .placeholder(R.mipmap.face_default)
                .into(graph_img);
    }


    @Override
    public void CommonDataComing(int requestFlag, Object data) {
        if (!isDestory) {
            ResponeInfo result = (ResponeInfo) data;
            // Status 1 shows success and any other status shows failure. The board text set in
            // publishNotice is kept in both cases.
            if (result.getStatus() == 1) {
                Toast.makeText(mContext, "公告发布成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "公告发布失败", Toast.LENGTH_SHORT).show();
            }
            KeyboardUtils.hideKeyboard(mContext);
        }
    }
}

/*
 * Manages the user's cash-out WeChat account. On start it queries the server for bound accounts;
 * the user can then authorize WeChat through UMShareAPI to bind one, or unbind it. Each operation
 * writes opType, opSubType and requestCode into shared fields and sends them through one reused
 * BindCashAccountRequest. The reply reaches CommonDataComing with the request code as actionType,
 * which selects how the views are updated. When the screen is opened from the withdrawal screen, a
 * successful bind returns the account name and id to that screen and closes.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrefen.bean.AccountsListInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.BindCashAccountRequest;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class GetMoneySetting extends BaseActivity implements
        View.OnClickListener, ViewImpl {
    private UMShareAPI shareApi;
    private String weixinName;
    private AccountsListInfo accountsInfo;

    @Bind(R.id.rl_weixinopera)
    RelativeLayout mWeiXinInfo;
    @Bind(R.id.tv_addweixincount)
    TextView mAddWeiXin;
    @Bind(R.id.tv_weixinusername)
    TextView mUserName;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.tv_delete)
    TextView mDelete;
    @Bind(R.id.tv_bindweixin)
    TextView mBindWeixin;

    private String fromPage;


    String opType;   // 0:查询账号 1:绑定 3:解绑
    String opSubType;  //类型 1 微信
    /**
     * Passed to start and echoed back as actionType in CommonDataComing: FLAG_101 for the query,
     * 256 for bind and FLAG_8 for unbind.
     */
    int requestCode;

    private BindCashAccountRequest bindRequest;

    @Override
    protected View getLoadingTargetView() {
        return mBindWeixin;
    }

    @OnClick(R.id.iv_normal_back)
    public void goBack() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A value of "getmoney" means the bind result is to be returned to the caller.
        fromPage = extras.getString("from");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_getmoneysetting;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mAddWeiXin.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        shareApi = UMShareAPI.get(this);
        mTitle.setText("提现设置");

        loadBindStatus();
    }

    private void loadBindStatus() {
        opType = "0"; //0:查询账号
        opSubType = "1";  //类型 1 微信
        requestCode = AppConstants.FLAG_101;
        sendBindRequest("", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addweixincount:
                // accountsInfo is filled only by a successful server reply, so this branch relies
                // on an earlier reply having arrived. A non-empty list blocks a second bind.
                if (accountsInfo.accounts.size() != 0) {
                    AppUtils.showMessage(mContext, "您已经绑定了账号哦");
                } else {
                    authorizeWeiXin(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.tv_delete:
                unbindWeiXin();
                break;
        }
    }

    private void unbindWeiXin() {
        opType = "3";        //3:解绑
        opSubType = "1";
        requestCode = AppConstants.FLAG_8;
        sendBindRequest("", "");
    }


    /**
     * Query and unbind send an empty account and empty data. Only bind supplies the openid and the
     * JSON form of the authorization data.
     */
    private void sendBindRequest(String account, String data) {
        if (bindRequest == null) {
            bindRequest = new BindCashAccountRequest(mContext, this, true);
        }
        bindRequest.setAction(opType);
        bindRequest.setType(opSubType);
        bindRequest.setAccount(account);
        bindRequest.setData(data);
        bindRequest.start(requestCode);
    }

    private void authorizeWeiXin(SHARE_MEDIA share) {
        shareApi.getPlatformInfo(GetMoneySetting.this, share, new UMAuthListener() {
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The info row is shown before the server confirms the bind; CommonDataComing
                // later sets the final visibility.
                mWeiXinInfo.setVisibility(View.VISIBLE);
                // weixinName is kept in a field because the bind reply's handler uses it for the
                // label and the result extra.
                weixinName = data.get("screen_name").toString();

                opType = "1";     //1:绑定
                opSubType = "1";
                requestCode = 256;
                // The whole platform-info map is serialized with JSONObject and sent as data, with
                // the openid sent as the account.
                sendBindRequest(data.get("openid").toString(), new JSONObject(data).toString());
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Cancel is ignored; only errors are reported, using the throwable's message.
                Toast.makeText(mContext, "失败：" + t.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void CommonDataComing(int actionType, Object data) {
        if (isDestory)
            return;
        ResponeInfo responsed = (ResponeInfo) data;
        // Every successful reply is decoded from URL encoding, parsed as AccountsListInfo and
        // stored in accountsInfo, whatever the action. A decode failure keeps the previous value.
        if (responsed.getStatus() == 1) {
            String content = responsed.getContent();
            try{
               String decode = URLDecoder.decode(content,"utf-8");
                accountsInfo = JsonUtils.getInstance()
                        .fromJson2(decode , AccountsListInfo.class);
            }catch (UnsupportedEncodingException e){

            }
            // After a bind, the reply lists the accounts. If there are any, the row shows the
            // authorized name, and when the screen was opened from the withdrawal screen, result
            // code 1 carries the name and the first account id back to onActivityResult there
            // before finishing.
            if(actionType == 256){
                if (accountsInfo.accounts.size() != 0) {
                    AppUtils.showMessage(mContext, responsed.getMessage());


                    mAddWeiXin.setVisibility(View.GONE);
                    mWeiXinInfo.setVisibility(View.VISIBLE);
                    mUserName.setText("微信(" + weixinName + ")");
                    if(fromPage.equals("getmoney")){
                        Intent intent = new Intent();
                        intent.putExtra("weixinname",weixinName);
                        intent.putExtra("id",accountsInfo.accounts.get(0).id);
                        setResult(1, intent);
                        finish();
                    }

                }else{
                    mAddWeiXin.setVisibility(View.VISIBLE);
                    mWeiXinInfo.setVisibility(View.GONE);
                    AppUtils.showMessage(mContext, responsed.getMessage());
                }
            }else if(actionType == AppConstants.FLAG_8){
                if(responsed.getStatus() == 1){
                    AppUtils.showMessage(mContext, responsed.getMessage());
                    mAddWeiXin.setVisibility(View.VISIBLE);
                    mWeiXinInfo.setVisibility(View.GONE);
                }else{
                    AppUtils.showMessage(mContext, responsed.getMessage());
                }
            }else if(actionType == AppConstants.FLAG_101){
                if (accountsInfo.accounts.size() != 0){
                    mWeiXinInfo.setVisibility(View.VISIBLE);
                    mUserName.setText("微信(" + accountsInfo.accounts.get(0).account_name+ ")");
                }else{
                    mAddWeiXin.setVisibility(View.VISIBLE);
                }
            }

        }else{
            // Any status other than 1 just shows the server message, for every action type.
            AppUtils.showMessage(mContext,responsed.getMessage());
        }

    }
}

/*
 * Withdrawal screen. It reads the bound cash account list and the income from the launching
 * intent, shows them, and then asks the server for the withdrawable balance and a fee multiplier.
 * The user types an amount or fills in the full balance, and the input is validated before a
 * dialog collects a six-digit numeric password that sends a WithdrawRequest. Results come back
 * through CommonDataComing, which closes the screen on success. If no account is bound, tapping
 * the account name opens GetMoneySetting for a result, and the returned name and id are written
 * into accountId and the label.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.bean.AccountInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.WithdrawRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.util.ServerApi;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.passwordview.GridPasswordView;
import com.obrefen.moviepic.ui.widgets.passwordview.PasswordType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyActivity extends BaseActivity implements
        View.OnClickListener, ViewImpl {

    /**
     * Withdrawable balance as text from the server. It starts at "0" until handleBalance replaces
     * it.
     */
    String canGetMoney = "0";
    private ArrayList<AccountInfo> accountInfos;
    private String income;

    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.btn_getmoney)
    Button mGetMoney;
    @Bind(R.id.tv_moneyincome)
    TextView mIncome;
    @Bind(R.id.tv_weixinname)
    TextView mWeiXinName;
    @Bind(R.id.tv_cangetmoney)
    TextView mCanGetMoney;
    @Bind(R.id.tv_getallmoney)
    TextView mGetAll;
    @Bind(R.id.et_moneynum)
    EditText mMoneyNum;

    @Bind(R.id.ll_root)
    LinearLayout mRoot;

    private String accountId;
    private WithdrawRequest withdrawRequest;
    private Dialog dialog;
    private TextView dialogTypeView;
    private TextView dialogCoinNumView;
    private ImageView closeDialogView;
    private GridPasswordView passwordView;
    private TextView getMoneyNotiView;
    private TextView costMoneyView;

    /**
     * Multiplier applied to the entered amount to show the cost in the password dialog. The
     * default "1" makes the cost equal the amount until the balance response supplies a value.
     */
    String percent = "1";

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
    }

    @OnClick(R.id.iv_normal_back)
    public void goBack() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both extras may be absent. A null account list is what initViewsAndEvents uses to treat
        // the user as having no bound account.
        accountInfos = extras.getParcelableArrayList("accountinfo");
        income = extras.getString("moneyincome");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_getmoney;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mTitle.setText("提现");
        mIncome.setText("红包收益 ￥ " + income);

        // The enabled state of mWeiXinName doubles as the bound flag: enabled and clickable means
        // no account, disabled means an account is bound. onClick checks isEnabled before allowing
        // a withdrawal. From a non-null list, only index 0 is read.
        if (accountInfos == null) {
            mWeiXinName.setText("请绑定微信账号");
            mWeiXinName.setClickable(true);
        } else {
            mWeiXinName.setText(accountInfos.get(0).account_name);
            accountId = accountInfos.get(0).id;
            mWeiXinName.setEnabled(false);
        }

        bindClickListeners();

        requestBalance();
    }

    private void requestBalance() {
        try {
            JSONObject postJson = ApiUtils.buildGmParams();
            postJson.put("gmcmd", "pmt_check_balance");
            // 256 is passed as the request code, and only onResult is handled, so network errors
            // silently leave the balance at its default. A JSONException while building the params
            // also skips the request.
            ServerApi.postJsonWithCoin(mContext, 256,
                    postJson.toString(), new RequestCallback3() {
                        @Override
                        public void onAfter() {

                        }

                        @Override
                        public void onError(int httpHttpCode, int appHttpCode) {

                        }

                        @Override
                        public void onResult(ResponeInfo data, boolean fromCache,
                                             int responseHeaderStatus) {
                            handleBalance(data, responseHeaderStatus);
                        }

                        @Override
                        public void onBefore(Request request) {

                        }
                    },false);
        } catch (JSONException e) {
        }
    }

    private void handleBalance(ResponeInfo data, int responseHeaderStatus) {
        // The response can arrive after the activity is destroyed; returning early avoids touching
        // its views then.
        if (isDestory)
            return;
        if(data.getStatus() == 1){
            try {
                // The content is URL-encoded JSON and is decoded as UTF-8 before parsing.
                String decode = URLDecoder.decode(data.getContent(),"utf-8");
                JSONObject jsonObject = new JSONObject(decode);
                // take_cash is shown before percent is read. A response without percent therefore
                // still updates the balance, while percent keeps its old value and the failure
                // message is shown.
                canGetMoney = jsonObject.getString("take_cash");
                mCanGetMoney.setText(canGetMoney);
                percent = jsonObject.getString("percent");
            } catch (UnsupportedEncodingException e) {
            } catch (JSONException e) {
                AppUtils.showMessage(mContext,"获取数据失败");
            }
        }else{
            AppUtils.showMessage(mContext,"获取数据失败");
        }

    }

    private void bindClickListeners() {
        mGetMoney.setOnClickListener(this);
        mGetAll.setOnClickListener(this);
        mWeiXinName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_weixinname:
                Intent intent = new Intent(this, GetMoneySetting.class);
                intent.putExtra("from", "getmoney");
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_left_in, 0);
                break;
            case R.id.tv_getallmoney:
                // The check is on the income extra, but the value filled in is the balance text
                // currently shown in mCanGetMoney.
                if (!TextUtils.isEmpty(income)) {
                    fillAllMoney();
                } else {
                    AppUtils.showMessage(mContext, "金额不够");
                }
                break;
            case R.id.btn_getmoney:
                // Checks run in this order: empty input, unbound account, unparsable number, then
                // a non-positive amount. Each failure shows its message and returns without
                // opening the dialog. For example, "0.5" passes, while "abc" and "-1" are
                // rejected.
                if (TextUtils.isEmpty(mMoneyNum.getText().toString())) {
                    AppUtils.showMessage(mContext, "请输入提现金额");
                    return;
                }
                if (mWeiXinName.isEnabled()) {
                    AppUtils.showMessage(mContext, "您还没有绑定账号哦");
                    return;
                }
                double amount;
                try {
                    amount = Double.valueOf(mMoneyNum.getText().toString());
                } catch (NumberFormatException e) {
                    AppUtils.showMessage(mContext, "请输入提现金额");
                    return;
                }
                if (amount <= 0) {
                    AppUtils.showMessage(mContext, "提现金额必须大于0");
                    return;
                }
                showPasswordDialog();
                break;
        }
    }

    private void fillAllMoney() {
        mMoneyNum.setText(mCanGetMoney.getText().toString());
    }

    private void showPasswordDialog() {
        // The Dialog is created once and reused. Its content view is set again and all inner views
        // are looked up again on every call, so each showing starts with a fresh password grid.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.dialog_coin);
        }
        dialog.setContentView(R.layout.dialog_converorget);
        dialogTypeView = (TextView) dialog.findViewById(R.id.tv_dialogtype);
        dialogTypeView.setText("提现");
        getMoneyNotiView = (TextView) dialog.findViewById(R.id.tv_getmoneynoti);
        getMoneyNotiView.setVisibility(View.VISIBLE);
        dialogCoinNumView = (TextView) dialog
                .findViewById(R.id.tv_dialogconvercoinnum);
        dialogCoinNumView.setVisibility(View.GONE);
        costMoneyView = (TextView) dialog.findViewById(R.id.tv_costmoney);
        // Cost is the amount times percent. For example, an entry of 10 with percent 0.98 gives
        // about 9.8, which is passed to formatTwoDecimals for display.
        float cost = (Float.valueOf(mMoneyNum.getText().toString()) * Float
                .valueOf(percent));
        costMoneyView.setText(AppUtils.formatTwoDecimals(cost));
        closeDialogView = (ImageView) dialog.findViewById(R.id.iv_closedialog);
        passwordView = (GridPasswordView) dialog
                .findViewById(R.id.gpv_inputpassword);
        passwordView.setPasswordType(PasswordType.NUMBER);
        passwordView.getFocus();
        passwordView
                .setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onTextChanged(String psw) {
                        // Submission happens as soon as the sixth digit is entered, not in
                        // onInputFinish.
                        if (psw.length() == 6) {
                            submitWithdraw(psw);
                        }
                    }

                    @Override
                    public void onInputFinish(String psw) {

                    }
                });
        closeDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void submitWithdraw(String psw) {
        // The request object is kept and reused across attempts; its type, amount, password and
        // account are set again each time.
        if (withdrawRequest == null) {
            withdrawRequest = new WithdrawRequest(mContext, this, false);
        }
        withdrawRequest.setWithdrawType("1");
        withdrawRequest.setAmount(mMoneyNum.getText().toString());
        // Only the encoded form of the password is handed to the request.
        withdrawRequest.setPassword(PasswordEncoder
                .encode(psw));
        // With no accountId the request is not started, and nothing is shown to the user.
        if (!TextUtils.isEmpty(accountId)) {
            withdrawRequest.setAccount(accountId);
            withdrawRequest.start(256);
        }
    }

    @Override
    public void CommonDataComing(int actionType, Object data) {
        if (isDestory)
            return;
        ResponeInfo responsed = (ResponeInfo) data;
        // Status 0 shows the server message and leaves the dialog open. Status 1 shows it, closes
        // the dialog and finishes the screen. Any other status is ignored.
        if (responsed.getStatus() == 0) {
            AppUtils.showMessage(mContext, responsed.getMessage());
        } else if (responsed.getStatus() == 1) {
            AppUtils.showMessage(mContext, responsed.getMessage());
            if (dialog != null) {
                dialog.dismiss();
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the launch in onClick. The result code is not checked, so any
        // returned intent updates the account, and disabling the label marks the account as bound.
        if (requestCode == 1) {
            if (data != null) {
                String username = data.getExtras().getString("weixinname");
                accountId = data.getExtras().getString("id");
                mWeiXinName.setText(username);
                mWeiXinName.setEnabled(false);
            }
        }

    }
}

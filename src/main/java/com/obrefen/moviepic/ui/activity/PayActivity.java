/*
 * Runs a reward payment for a movie: it shows the name and amount from the intent, then sends an
 * order request for the chosen channel (wx or alipay). The server's order response is passed to
 * Ping++ to start payment, and the order number and id are kept in fields. Ping++ returns its
 * outcome to onActivityResult. Success or fail is then reported back to the server, and the
 * activity closes after the server answers.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.pingplusplus.android.Pingpp;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DesCipher;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_moneynum)
    TextView mTvMoneyNum;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @OnClick(R.id.iv_normal_back)
    public void goBack(){
        finish();
    }
    @Bind(R.id.tv_paymovie)
    TextView mMovieName;
    @Bind(R.id.rl_weipay)
    RelativeLayout mWeiXinPay;
    @Bind(R.id.rl_alipay)
    RelativeLayout mAliPay;
    @Bind(R.id.mRoot) LinearLayout mRoot;
    //支付参数
    private String payType;
    /**
     * These four values come only from the intent extras read in getBundleExtras.
     */
    private String typeId; //对应 function_id
    private String amount; // 打赏金额
    private String movieName;//电影名，用于显示界面

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        payType = extras.getString("type");
        typeId = extras.getString("typeid");
        amount = extras.getString("mnum");
        movieName = extras.getString("mname");

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        bindListeners();
        mMovieName.setText("打赏《"+movieName+"》");
        // Float.valueOf gives the amount for display with two decimals, e.g. "5" shows through
        // formatTwoDecimals.
        mTvMoneyNum.setText(AppUtils.formatTwoDecimals(Float.valueOf(amount)));
        mTitle.setText("支付");
    }

    private void bindListeners() {
        mWeiXinPay.setOnClickListener(this);
        mAliPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_weipay:
                // The loading dialog is shown for the wx channel only; the order callback
                // dismisses it when the server answers.
                LoadingDialogManager.showLoading(this,"正在加载中...");
                startPay("wx");
                break;
            case R.id.rl_alipay:
                startPay("alipay");
                break;
        }
    }

    private void startPay(String type) {

            float money;

            try {
                // An amount that does not parse as a float stops the payment with a toast, before
                // any request is sent.
                money = Float.valueOf(amount);
            } catch (NumberFormatException e) {

                AppUtils.showMessage(mContext, "您要打赏的红包不合法哦！");

                return;
            }


            if (type.equals("wx")) {

                requestPayment("wx",money);



            } else {



                requestPayment("alipay",money);

            }


    }

    private void requestPayment(String channel,float money) {

        try {
            // The inner payload is URL-encoded as UTF-8 and then encrypted with
            // AppConstants.GMC_KEY before it goes into the outer envelope.
            JSONObject gmcJson = new JSONObject();

            gmcJson.put("channel", channel);
            gmcJson.put("function", payType);
            gmcJson.put("function_id", typeId);
            gmcJson.put("amount", String.valueOf(money));

            JSONObject gmJson = ApiUtils.buildGmParams();
            gmJson.put("gmcmd", "pmt_red_envelope_pay");
            gmJson.put("gmc", DesCipher.encryptString(AppConstants.GMC_KEY, URLEncoder.encode(gmcJson.toString(), "utf-8")));
            // The signature is computed after gmcmd and gmc are added, so it covers them.
            gmJson.put("gmsign", ApiUtils.signGmParams(gmJson));

            ServerApi.postJsonWithCoinAlt(mContext, 256, gmJson.toString(), new RequestCallback3() {
                @Override
                public void onBefore(Request request) {
                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onError(int errorCode, int requestType) {
                }

                @Override
                public void onResult(ResponeInfo info, boolean isCachedData, int type) {


                    if (null != info) {


                        if (info.getStatus() == 1) {

                            try {
                                // The decoded content is both parsed for the order fields and
                                // passed whole to Pingpp.createPayment.
                                String content = URLDecoder.decode(info.getContent(), "utf-8");

                                JSONObject datajson = new JSONObject(content);


                                // Kept in fields so submitPayResult can send them after the
                                // payment screen returns.
                                orderNo = datajson.getString("order_no");

                                payOrderId = datajson.getString("id");

                                LoadingDialogManager.dismissLoading();

                                // Ping++ reports its outcome to onActivityResult with
                                // REQUEST_CODE_PAYMENT.
                                Pingpp.createPayment(PayActivity.this, content.toString());

                            } catch (UnsupportedEncodingException e) {
                            } catch (JSONException e) {


                            }
                        } else {


                            // A status other than 1 shows the server's message and closes the
                            // dialog; no payment starts.
                            AppUtils.showMessage(mContext, info.getMessage());
                            LoadingDialogManager.dismissLoading();
                        }
                    }
                }


            },false);

        } catch (JSONException e1) {
        } catch (UnsupportedEncodingException e2) {
        } catch (Exception e3) {

        }
    }

    /**
     * Both stay null until an order response with status 1 is parsed.
     */
    private String orderNo;
    private String payOrderId;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");

                // Only "success" and "fail" are reported to the server; any other pay_result value
                // is not sent.
                if (result.equals("success") || result.equals("fail")) {
                    submitPayResult(result);
                }

                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
            }
        }
    }

    private void submitPayResult(String result) {

        // Maps the outcome to a status code: "success" gives "1", "fail" gives "2", anything else
        // keeps "0".
        String status = "0";
        if (result.equals("success")) {
            status = "1";
        } else if (result.equals("fail")) {
            status = "2";
        }

        try {
            JSONObject gmcJson = new JSONObject();

            gmcJson.put("p_order_id", payOrderId);
            gmcJson.put("order_no", orderNo);
            gmcJson.put("status", status);

            // Uses the same encrypt-then-sign envelope as requestPayment, with the
            // pmt_pay_succeeded command.
            JSONObject gmJson = ApiUtils.buildGmParams();
            gmJson.put("gmcmd", "pmt_pay_succeeded");
            gmJson.put("gmc", DesCipher.encryptString(AppConstants.GMC_KEY, URLEncoder.encode(gmcJson.toString(), "utf-8")));
            gmJson.put("gmsign", ApiUtils.signGmParams(gmJson));

            ServerApi.postJsonWithCoinAlt(mContext, 256, gmJson.toString(), new RequestCallback3() {
                @Override
                public void onBefore(Request request) {

                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onError(int errorCode, int requestType) {

                }

                @Override
                public void onResult(ResponeInfo info, boolean isCachedData, int type) {


                    // Whatever the server's message, the activity closes once the report is
                    // answered.
                    AppUtils.showMessage(mContext, info.getMessage());
                    finish();

                }


            },false);

        } catch (JSONException e1) {
        } catch (UnsupportedEncodingException e2) {
        } catch (Exception e3) {

        }
    }
}

/*
 * Lets the user turn wallet cash into gold coins. Setup fills a grid from a server list of
 * exchange templates (requestTemplet, answered in CommonDataComing) and separately fetches the
 * current cash and coin balance (requestBalance, answered in handleBalance). Tapping a cell
 * records the chosen template's coins, cash and index. The convert button or the custom-amount
 * dialog then opens a confirmation dialog that collects a six-digit numeric password and sends the
 * exchange through requestExchange. A successful exchange closes the screen, while a status of 0
 * closes only the dialog.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ConverCoinModeBean;
import com.obrefen.bean.ConverCoinModeItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.ExchangeGoldCoinRequest;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.WalletRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.util.ServerApi;
import com.obrefen.library.adapter.abslistview.CommonAdapter;
import com.obrefen.library.adapter.abslistview.ViewHolder;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.NoScrollGridView;
import com.obrefen.moviepic.ui.widgets.passwordview.GridPasswordView;
import com.obrefen.moviepic.ui.widgets.passwordview.PasswordType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConverCoinActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

    @Bind(R.id.gv_convercoin)
    NoScrollGridView mConverGv;
    @Bind(R.id.ll_root)
    LinearLayout mRoot;
    @Bind(R.id.tv_walletincome)
    TextView mWalletIncome;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.btn_conver)
    Button mConverCoin;
    @Bind(R.id.tv_diyconvernum)
    TextView mDiyConverNum;
    @Bind(R.id.tv_mycoinnum)
    TextView mCoinNum;
    @Bind(R.id.tv_mymoneynum)
    TextView mMoneyNum;
    /**
     * A single Dialog is shared by showDiyDialog and showConvertDialog: whichever runs first
     * creates it, and each later call swaps in its own layout and re-finds its views.
     */
    private Dialog dialog;
    private TextView dialogTypeText;
    private TextView dialogCoinNum;
    private GridPasswordView passwordView;
    private TextView costMoneyText;
    private ImageView closeButton;
    private EditText diyMoneyInput;
    private ImageView submitButton;
    private ImageView diyCloseButton;
    private TextView dialogCoinText;
    /**
     * Backing list handed to the adapter by reference; template responses are appended here, so a
     * repeated template response adds its items after the existing ones.
     */
    private ArrayList<ConverCoinModeItem> coinItems = new ArrayList<ConverCoinModeItem>();
    String cash;
    private CommonAdapter<ConverCoinModeItem> adapter;
    private ConverCoinModeBean modeBean;
    /**
     * Stays null until a grid cell is tapped, which is what onClick checks before opening the
     * confirmation dialog.
     */
    private String selectedGoldCoin;
    /**
     * Zero-based grid position, sent as position plus one for the template id; set to -1 when a
     * custom amount is submitted.
     */
    private int selectedIndex;
    private String selectedCash;
    private ExchangeGoldCoinRequest exchangeRequest;
    private WalletRequest templetRequest;
    private String goldCoin;
    /**
     * Coins per unit of cash, read from the template response and used for the custom-amount
     * preview; null until that response is handled.
     */
    private String goldNum;
    /**
     * Filled from the launching intent's extras in getBundleExtras and shown in the income label.
     */
    private String walletIncome;

    @OnClick(R.id.iv_normal_back)
    public void goBack() {
        finish();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_convercoin;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mConverCoin.setOnClickListener(this);
        mDiyConverNum.setOnClickListener(this);
        mTitle.setText("兑金币");
        // If walletIncome was never stored, string concatenation shows "null" after the label
        // text.
        mWalletIncome.setText("红包收益 " + walletIncome);
        // Each cell shows a template's coin count and cash amount; because the adapter reads
        // coinItems directly, growing that list only needs notifyDataSetChanged.
        adapter = new CommonAdapter<ConverCoinModeItem>(mContext, R.layout.cell_convercoin_item, coinItems) {
            @Override
            protected void convert(ViewHolder holder, ConverCoinModeItem item, int position) {
                bindItem(holder, item, position);
            }

            protected void bindItem(ViewHolder holder, ConverCoinModeItem item, int position) {
                holder.setText(R.id.tv_coinnum, item.gold_coin + "");
                holder.setText(R.id.tv_moneynum, item.cash + "");

            }
        };

        mConverGv.setAdapter(adapter);
        // Both requests are fired here, and the grid stays empty until the template response
        // reaches CommonDataComing.
        requestTemplet();
        requestBalance();
        final Drawable selectedBackground = getResources().getDrawable(R.drawable.btn_getmmscode);
        final Drawable normalBackground = getResources().getDrawable(R.drawable.moneywall_dialog_corners);
        mConverGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped cell and resets every other child, so only one cell looks
                // selected; tapping position 2 of 4 gives view the selected drawable and children
                // 0, 1 and 3 the normal one.
                for (int i = 0; i < parent.getCount(); i++) {
                    if (position == i) {
                        view.setBackgroundDrawable(selectedBackground);
                    } else {
                        parent.getChildAt(i).setBackgroundDrawable(normalBackground);
                    }
                }
                // Reads coinItems at the same position the adapter used for the tapped cell, so
                // the stored coins and cash match what it displays.
                selectedGoldCoin = coinItems.get(position).gold_coin;
                selectedCash = coinItems.get(position).cash;
                selectedIndex = position;
            }
        });
    }

    private void requestTemplet() {
        if (templetRequest == null) {
            templetRequest = new WalletRequest(mContext, this, true);
        }
        // The command names the server operation, and the EXCHANGE_TEMPLET request id routes its
        // answer to the template branch of CommonDataComing.
        templetRequest.setCommand("pmt_exchange_gold_coin_templet");
        templetRequest.start(AppConstants.EXCHANGE_TEMPLET);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_diyconvernum:
                showDiyDialog();
                break;
            case R.id.btn_conver:
                if (TextUtils.isEmpty(selectedGoldCoin)) {
                    AppUtils.showMessage(mContext, "请选择兑换金额");
                } else {
                    showConvertDialog(selectedGoldCoin, selectedCash);
                }
                break;
            default:
                break;
        }
    }

    // Opens the soft keyboard for the custom amount input once the dialog is shown
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            KeyboardUtils.showKeyboard(mContext, diyMoneyInput);
        }
    };

    private void showDiyDialog() {
        if (dialog == null) {
            dialog = new Dialog(mContext);
        }
        dialog.setContentView(R.layout.dialog_diyconvernum);
        dialogCoinText = (TextView) dialog.findViewById(R.id.tv_dialogconvercoinnum);
        diyMoneyInput = (EditText) dialog.findViewById(R.id.et_diymoneynum);
        // Turning off long-click and text selection keeps the copy and paste menu from appearing
        // on the amount field.
        diyMoneyInput.setLongClickable(false);
        diyMoneyInput.setTextIsSelectable(false);
        submitButton = (ImageView) dialog.findViewById(R.id.iv_submit);
        diyCloseButton = (ImageView) dialog.findViewById(R.id.iv_closedialog);

        // The keyboard call arrives half a second later, after the dialog.show() at the end of
        // this method has displayed the input field.
        messageHandler.sendEmptyMessageDelayed(0, 500);
        diyCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(diyMoneyInput.getText().toString())) {
                    AppUtils.showMessage(mContext, "请输入金钱!");
                } else {
                    // The coin figure passed on is the preview text, including its "G" suffix, and
                    // the cash is the raw typed amount.
                    showConvertDialog(dialogCoinText.getText().toString(), diyMoneyInput.getText().toString());
                    // With -1, requestExchange sends template id "0" (-1 + 1), which marks the
                    // exchange as a custom amount rather than a grid template.
                    selectedIndex = -1;
                }
            }
        });

        diyMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ApiUtils.isFilledValue(s.toString())) {
                    try {
                        // Preview example: input "5" with goldNum "100" shows "500G". Non-numeric
                        // input, a value beyond int range or a null goldNum throws
                        // NumberFormatException, which is swallowed and leaves the previous
                        // preview.
                        dialogCoinText.setText((Integer.valueOf(s.toString()) * Integer.valueOf(goldNum)) + "G");
                    } catch (NumberFormatException e) {
                    }
                }

            }
        });

        dialog.show();
    }

    /**
     * Shows the chosen coin and cash figures and waits for a full password. Once one is entered,
     * it forwards the password together with money to requestExchange.
     */
    private void showConvertDialog(String coinNum, final String money) {
        if (dialog == null) {
            // The dialog_coin style applies only if this call creates the dialog; one made earlier
            // by showDiyDialog is reused without it.
            dialog = new Dialog(mContext, R.style.dialog_coin);
        }

        dialog.setContentView(R.layout.dialog_converorget);
        dialogTypeText = (TextView) dialog.findViewById(R.id.tv_dialogtype);
        dialogCoinNum = (TextView) dialog.findViewById(R.id.tv_dialogconvercoinnum);
        costMoneyText = (TextView) dialog.findViewById(R.id.tv_costmoney);
        closeButton = (ImageView) dialog.findViewById(R.id.iv_closedialog);
        dialogCoinNum.setText(coinNum);
        costMoneyText.setText(money);
        passwordView = (GridPasswordView) dialog.findViewById(R.id.gpv_inputpassword);
        passwordView.setPasswordType(PasswordType.NUMBER);
        passwordView.getFocus();
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String password) {

            }

            @Override
            public void onInputFinish(String password) {
                // Only a full six-digit password triggers a request, and the network check comes
                // first so nothing is sent while offline.
                if (password.length() == 6) {
                    if (!NetworkTools.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestExchange(password, money);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void requestExchange(String password, String cash) {
        if (exchangeRequest == null) {
            exchangeRequest = new ExchangeGoldCoinRequest(mContext, this, true);
        }
        exchangeRequest.setCash(cash);
        // Example: the second cell (index 1) sends template id "2".
        exchangeRequest.setTempletId(String.valueOf(selectedIndex + 1));
        // The request receives the encoded form of the password, not the typed digits.
        exchangeRequest.setPassword(PasswordEncoder.encode(password));
        exchangeRequest.start(256);
    }


    @Override
    public void CommonDataComing(int requestId, Object data) {
        // Responses arriving after the activity is destroyed are ignored, so no view or dialog is
        // touched.
        if (!isDestory) {
            ResponeInfo result = (ResponeInfo) data;
            if (requestId == AppConstants.EXCHANGE_TEMPLET) {
                String content = result.getContent();
                try {
                    // The content arrives URL-encoded. It is decoded once and then parsed twice:
                    // into ConverCoinModeBean for the template list, and as a JSONObject for
                    // gold_num, where optString gives an empty string if the key is absent.
                    String content1 = URLDecoder.decode(content, "utf-8");
                    JSONObject json = new JSONObject(content1);
                    modeBean = JsonUtils.getInstance().fromJson2(content1, ConverCoinModeBean.class);
                    goldNum=json.optString("gold_num");
                    coinItems.addAll(modeBean.templet);
                    adapter.notifyDataSetChanged();
                } catch (UnsupportedEncodingException e) {
                    AppUtils.showMessage(mContext, "获取数据失败");
                } catch (JSONException e) {
                    AppUtils.showMessage(mContext, "获取数据失败");
                }
            } else {
                // Every request id other than EXCHANGE_TEMPLET is treated as the exchange result.
                // Status 1 shows the message and closes the activity, status 0 shows it and closes
                // only the dialog, and any other status does nothing.
                if (result.getStatus() == 1) {
                    AppUtils.showMessage(mContext, result.getMessage());
                    finish();
                } else if (result.getStatus() == 0) {
                    AppUtils.showMessage(mContext, result.getMessage());
                    dialog.cancel();
                }
            }
        }
    }

    private void requestBalance() {
        try {
            // The balance query is a JSON body built by ApiUtils with the gmcmd command added.
            // Results go to handleBalance, while the error, before and after hooks do nothing, and
            // a JSONException while building the body skips the request.
            JSONObject param = ApiUtils.buildGmParams();
            param.put("gmcmd", "pmt_check_balance");
            ServerApi.postJsonWithCoin(mContext, 256, param.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo info, boolean success, int requestId) {
                    handleBalance(info, requestId);
                }

                @Override
                public void onError(int code, int requestId) {

                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (JSONException e) {
        }
    }

    private void handleBalance(ResponeInfo result, int requestId) {
        if (!isDestory) {
            // Status 1 means the decoded content carries cash and gold_coin. getString throws if
            // either key is missing, and the exception is swallowed, so the labels keep their
            // earlier text; any other status shows a failure message.
            if (result.getStatus() == 1) {
                JSONObject json;
                String content = result.getContent();
                String content1;
                try {
                    content1 = URLDecoder.decode(content, "utf-8");
                    json = new JSONObject(content1);
                    cash = json.getString("cash");
                    goldCoin = json.getString("gold_coin");
                    mCoinNum.setText(goldCoin + "");
                    mMoneyNum.setText(cash.toString());

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                }
            } else {
                AppUtils.showMessage(mContext, "获取数据失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending keyboard message so it cannot fire after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Stored for initViewsAndEvents, which puts it in the income label.
        walletIncome = extras.getString("walletincome");
    }
}

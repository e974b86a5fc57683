/*
 * Sends a cash-withdrawal call. The setters store the account, type, amount and password, and
 * start(flag) reads them at that moment. It packs them into a JSON object, URL-encodes that text
 * as UTF-8, DES-encrypts it with a key from AppConstants, and adds it with the operation code to
 * the common parameters from ApiUtils.buildGmParams. It then signs the set and posts it through
 * ServerApi with this object as the callback, and onResult hands the reply to the view under the
 * same flag.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.DesCipher;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawRequest extends BaseRequest {
    private String account;
    private String withdrawType;
    private String amount;
    private String password;
    private String withdrawCode = "pmt_withdraw_cash"; //提现

    public WithdrawRequest(Context context, ViewImpl viewImpl, boolean flag) {
        super(context, viewImpl, flag);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setWithdrawType(String withdrawType) {
        this.withdrawType = withdrawType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void onResult(ResponeInfo result, boolean e, int flag) {
        // The flag given to start comes back here, so a view running several requests can tell
        // which one answered; the boolean argument is not read.
        view.CommonDataComing(flag, result);
    }
    /* request */

    @Override
    public void start(int flag) {
        super.start(flag);
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", withdrawType);
            jsonParams.put("", account);
            jsonParams.put("amount", amount);
            jsonParams.put("password", password);
            JSONObject jsb = ApiUtils.buildGmParams();


            jsb.put("", withdrawCode);
            jsb.put("", DesCipher.encryptString(AppConstants.EMPTY_AX_2, URLEncoder.encode(jsonParams.toString(), "utf-8")));

            // The signature is computed over jsb as filled so far, so it has to be the last value
            // added before the post.
            jsb.put("gmsign", ApiUtils.signGmParams(jsb));
            ServerApi.postJsonWithCoinAlt(context, flag, jsb.toString(), this, false);

        } catch (JSONException e) {
            // Only JSON errors reach onError, as code 601 with the same flag; the other two
            // catches end start without any callback to the view.
            onError(601, flag);
        }catch (UnsupportedEncodingException e){}
        catch (Exception e) {

        }
    }

    @Override
    public void onError(int result, int flag) {
        super.onError(result, flag);
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
    }

    @Override
    public void onAfter() {
        super.onAfter();
    }
}

/*
 * Loads a page of reward records filtered by type, skip, base time and limit. The gmc payload is
 * URL-encoded, then encrypted by DesCipher with GMC_ENCRYPT_KEY, and a gmsign is added before
 * posting through postJsonWithCoinAlt. Every failure while building the request is reported as
 * 601. The result reaches the view as the raw ResponeInfo.
 */
package com.obrefen.request;

import android.content.Context;

import com.squareup.okhttp.Request;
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

/**
 * 打赏记录列表
 */
public class RewardRecordListRequest extends BaseRequest {

    private String command = "pmt_reward_record_list";
    private String basetime = "0";
    private String skip = "0";
    /**
     * type and limit have no default. If left null, org.json's put removes the key, so neither
     * field is sent.
     */
    private String type;
    private String limit;

    public RewardRecordListRequest(Context context, ViewImpl viewImpl, boolean loadMore) {
        super(context, viewImpl, loadMore);

    }

    public void setSkip(String skip) {
        this.skip = skip;
    }
    public void setType(String type) {
        this.type = type;
    }

    public void setBaseTime(String basetime) {
        this.basetime = basetime;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }


    @Override
    public void onResult(ResponeInfo resultInfo, boolean isCacheData, int requestCode) {

        // super.onResult is not called; the view receives the ResponeInfo object.
        view.CommonDataComing(requestCode, resultInfo);
    }


    @Override
    public void start(int requestCode) {
        super.start(requestCode);

        try {

            JSONObject gmc = new JSONObject();
            gmc.put("type", type);
            gmc.put("skip", skip);
            gmc.put("basetime", basetime);
            gmc.put("limit", limit);

            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", command);
            // Order matters: the JSON is URL-encoded first, and the encoded text is what gets
            // encrypted.
            gmParams.put("gmc", DesCipher.encryptString(AppConstants.GMC_ENCRYPT_KEY, URLEncoder.encode(gmc.toString(), "utf-8")));
            // Computed from gmParams as they stand at this point, which already hold gmcmd and the
            // encrypted gmc.
            gmParams.put("gmsign", ApiUtils.signGmParams(gmParams));

            ServerApi.postJsonWithCoinAlt(context, requestCode, gmParams.toString(), this, false);

        } catch (JSONException je) {

            onError(601, requestCode);
        } catch (UnsupportedEncodingException ue) {

            onError(601, requestCode);
        } catch (Exception e) {

            // The catch-all also covers failures from encryption or signing, so all three handlers
            // report the same 601.
            onError(601, requestCode);
        }
    }

    @Override
    public void onError(int errorCode, int requestCode) {
        super.onError(errorCode, requestCode);
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
    }

    @Override
    public void onAfter() {
        super.onAfter();
    }
}

/*
 * Lists studio activities with the "studio_activ_list" command, sending limit and skip in the
 * URL-encoded gmc object. Only start is overridden, so response handling is left entirely to
 * BaseRequest.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StudioActivityListRequest extends BaseRequest {

    private String gmCmd = "studio_activ_list";
    /**
     * Page size is fixed at "20", with no setter.
     */
    private String limit = "20";
    private String skip = "0";

    public StudioActivityListRequest(Context context, ViewImpl mView, boolean flag) {
        super(context, mView, flag);
    }

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        JSONObject apiParams = null;
        try {
            apiParams = ApiUtils.buildGmParams();
            apiParams.put("gmcmd", gmCmd);
            JSONObject gmcParams = new JSONObject();
            gmcParams.put("limit", limit);
            gmcParams.put("skip", skip);
            apiParams.put("gmc", URLEncoder.encode(gmcParams.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, requestCode, apiParams.toString(), this, false);
        } catch (JSONException e) {
            onError(601, requestCode);
        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * Takes effect at the next start, since the body is built as a string only when start runs.
     */
    public void setSkip(String skip) {
        this.skip = skip;
    }

}

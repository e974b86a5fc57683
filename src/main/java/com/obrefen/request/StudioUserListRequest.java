/*
 * Lists studio users with the "studio_user_list" command. function, id and chnType are fixed at
 * construction and sent as function, id and chn_type. Only skip can change between calls, and
 * limit stays at 20. Results are handled by BaseRequest, since no result callback is overridden.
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

public class StudioUserListRequest extends BaseRequest {

    private String gmCmd = "studio_user_list";
    /**
     * If the constructor receives null, JSONObject.put removes the mapping for a null value, so
     * this key is then absent from gmc.
     */
    private String function;
    private String id;
    private String chnType;
    private String limit = "20";
    private String skip = "0";

    public StudioUserListRequest(Context context, ViewImpl mView, boolean flag,String function,String id,String chnType) {
        super(context, mView, flag);
        this.function = function;
        this.id = id;
        this.chnType = chnType;
    }

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        JSONObject apiParams = null;
        try {
            apiParams = ApiUtils.buildGmParams();
            apiParams.put("gmcmd", gmCmd);
            JSONObject gmcParams = new JSONObject();
            gmcParams.put("function", function);
            gmcParams.put("id", id);
            gmcParams.put("chn_type", chnType);
            gmcParams.put("limit", limit);
            gmcParams.put("skip", skip);
            apiParams.put("gmc", URLEncoder.encode(gmcParams.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, requestCode, apiParams.toString(), this, false);
        } catch (JSONException e) {
            // A JSON error while building the body becomes error 601, with no post.
            onError(601, requestCode);
        } catch (UnsupportedEncodingException e) {

        }
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }
}

/*
 * Fetches header data for a studio work with the "studio_work_header" command. The id, header type
 * and channel type given to the constructor are sent as id, header_type and chn_type. There are no
 * setters, so other values need a new object, and results are left to BaseRequest.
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

public class StudioWorkHeaderRequest extends BaseRequest {

    private String gmCmd = "studio_work_header";
    private String id;
    private String headerType;
    private String chnType;

    public StudioWorkHeaderRequest(Context context, ViewImpl mView, boolean flag,String id,String headerType,String chnType) {
        super(context, mView, flag);
        this.id = id;
        this.headerType = headerType;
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
            gmcParams.put("id", id);
            gmcParams.put("header_type", headerType);
            // A null chnType, like a null id or headerType, drops its key from gmc, because
            // JSONObject.put removes the mapping for a null value.
            gmcParams.put("chn_type",chnType);
            apiParams.put("gmc", URLEncoder.encode(gmcParams.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, requestCode, apiParams.toString(), this, false);
        } catch (JSONException e) {
            // Only JSON errors reach onError, as code 601.
            onError(601, requestCode);
        } catch (UnsupportedEncodingException e) {

        }
    }

}

/*
 * Runs a search with the "s_search" command, sending type, skip, limit and keyword in the
 * URL-encoded gmc object. Callers set these with the setters before each start. Results go
 * straight to the view, with no caching.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseRequest {

	private String gmCmd = "s_search";
	/**
	 * Sent as an empty string unless setType is called.
	 */
	private String type = "";
	/**
	 * Page size is fixed at "20", and there is no setter.
	 */
	private String limit = "20";
	/**
	 * Sent as skip, and stays "0" until setSkip changes it.
	 */
	private String skip = "0";
	/**
	 * Defaults to "0" rather than an empty string until setKeyword is called.
	 */
	private String keyword = "0";


    public SearchRequest(Context context, ViewImpl mView, boolean flag) {
        super(context, mView, flag);
    }
    
    
    public void setType(String type) {
		this.type = type;
	}
    
    public void setSkip(String skip) {
		this.skip = skip;
	}
    
    public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
    
    
    @Override
    public void onResult(ResponeInfo info,boolean isCache,int requestCode) {
        // Skips super.onResult, so only the view receives the data.
        view.CommonDataComing(requestCode, info);
    }
    
    
  

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        JSONObject apiParams = null;
        try {
        	apiParams = ApiUtils.buildGmParams();
        	apiParams.put("gmcmd", gmCmd);
        	JSONObject gmcParams = new JSONObject();
        	gmcParams.put("type", type);
        	gmcParams.put("skip", skip);
        	gmcParams.put("limit", limit);
        	gmcParams.put("keyword", keyword);
			apiParams.put("gmc", URLEncoder.encode(gmcParams.toString(), "utf-8"));
			ServerApi.postJsonWithCoin(context,requestCode,apiParams.toString(), this,false);
		} catch (JSONException e) {
			onError(601,requestCode);
		}catch (UnsupportedEncodingException e) {
		}
    }

    @Override
    public void onError(int errorCode,int requestCode) {
        super.onError(errorCode,requestCode);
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

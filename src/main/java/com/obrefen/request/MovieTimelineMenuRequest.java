/*
 * Fetches the movie timeline menu by posting the "movie_timeline_menu" command with only the
 * common parameters from ApiUtils.buildGmParams and no gmc field. The response goes straight to
 * the view, with no file cache.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieTimelineMenuRequest extends BaseRequest {
	
	private String gmCmd = "movie_timeline_menu";
    
    public MovieTimelineMenuRequest(Context context, ViewImpl mView, boolean flag) {
        super(context, mView, flag);
    }
    
    /**
     * Calls view.CommonDataComing directly and does not call super.onResult, so the base class's
     * result handling is not run for this request.
     */
    @Override
    public void onResult(ResponeInfo info, boolean isCache,int requestCode) {
        view.CommonDataComing(requestCode, info);
    }
    
    
  

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        JSONObject apiParams = null;
        try {
        	apiParams = ApiUtils.buildGmParams();
        	apiParams.put("gmcmd", gmCmd);
			ServerApi.postJsonWithCoin(context,requestCode,apiParams.toString(), this,false);
		} catch (JSONException e) {
			onError(601,requestCode);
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

/*
 * Fetches a ranking page for the menu, period, skip and limit the caller sets. The raw ResponeInfo
 * goes to the view. loadDataWithLoading can wrap one request in a loading dialog, which onBefore
 * shows and onAfter dismisses and resets.
 */
package com.obrefen.request;

import android.app.Activity;
import android.content.Context;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TopRankingListRequest extends BaseRequest {

    private String command = "top_ranking_list";
    /**
     * periodId defaults to "1"; menuId, skip and limit default to empty strings and are sent as
     * such if never set.
     */
    private String periodId = "1";
    private String menuId="";
    private String skip = "";
    private String limit = "";

    /**
     * Applies to one request only, because onAfter clears it.
     */
    private boolean showLoading = false;

    public TopRankingListRequest(Context context, ViewImpl viewImpl, boolean loadMore) {
        super(context, viewImpl, loadMore);
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }
    public void setSkip(String skip) {
        this.skip = skip;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    public void onResult(ResponeInfo resultInfo, boolean isCacheData, int requestCode) {

        view.CommonDataComing(requestCode, resultInfo);
    }

    /**
     * Despite its name, isLoadMore here only decides whether the dialog is shown; paging comes
     * from the setters.
     */
    public void loadDataWithLoading(int requestCode, boolean isLoadMore) {

        this.showLoading = isLoadMore;
        start(requestCode);
    }

    @Override
    public void start(int requestCode) {
        super.start(requestCode);

        try {
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", command);

            JSONObject gmc = new JSONObject();
            gmc.put("menu_id", menuId);

            gmc.put("period_id", periodId);
            gmc.put("skip", skip);
            gmc.put("limit", limit);
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, requestCode, gmParams.toString(), this, false);

        } catch (JSONException je) {

            // A JSON building failure is reported as 601.
            onError(601, requestCode);
        } catch (UnsupportedEncodingException ue) {
        }
    }

    @Override
    public void onError(int errorCode, int requestCode) {
        super.onError(errorCode, requestCode);
    }


    @Override
    public void onBefore(Request request) {
        super.onBefore(request);

        if (showLoading) {
            // The dialog needs an Activity context; otherwise no dialog is shown.
            if (context instanceof Activity) {
                LoadingDialogManager.showLoading((Activity) context, "载入中");
            }
        }
    }

    @Override
    public void onAfter() {

        super.onAfter();

        if (showLoading) {
            // Cleared before dismissing so later plain start calls run without a dialog.
            this.showLoading = false;
            LoadingDialogManager.dismissLoading();
        }
    }
}

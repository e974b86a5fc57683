/*
 * Fetches a stat list page for the jian id given at construction, paged by skip with a fixed limit
 * of 20. There is no cache. For request codes 266 and 256 with no network, it shows a toast and
 * reports error 0 without posting.
 */
package com.obrefen.request;

import android.content.Context;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StatJianListRequest extends BaseRequest {
    private String command = "s_stat_jian_list";
    private String skip = "0";
    private String limit = "20";
    /**
     * Set from the constructor and sent as "jianid".
     */
    private String jianId = "";

    public StatJianListRequest(Context context, ViewImpl viewImpl, boolean loadMore, String jianId) {
        super(context, viewImpl, loadMore);
        this.jianId = jianId;
    }

    @Override
    public void start(int requestCode) {
        super.start(requestCode);
        // Any other request code is posted even when offline and is left to the network layer.
        if ((requestCode == 266||requestCode == 256) && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            onError(0,requestCode);
        } else {
            try {
                JSONObject gmParams = ApiUtils.buildGmParams();
                gmParams.put("gmcmd", command);
                JSONObject gmc = new JSONObject();
                gmc.put("skip", skip);
                gmc.put("limit", limit);
                gmc.put("jianid",jianId);
                gmParams.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(context, requestCode, gmParams.toString(), this, false);
            } catch (JSONException je) {
                // A JSON building failure is reported as 1 and an encoding failure as 2.
                onError(1, requestCode);
            } catch (UnsupportedEncodingException ue) {
                onError(2, requestCode);
            }
        }
    }

    /**
     * Only skip is adjustable; limit stays "20".
     */
    public void setSkip(String skip) {
        this.skip = skip;
    }
}

/*
 * Shows a movie-preference radar chart for the user whose ID arrives in the fragment arguments.
 * When that ID is the signed-in user's own, only that user's chart is drawn and the comparison
 * panel is hidden. Otherwise the viewer's chart and the viewed user's chart go into two
 * RadarViews, with a similarity percentage. initViewsAndEvents sizes the views and sends a request
 * through ServerApi, and the callback parses the reply into the value and title arrays that the
 * draw methods pass to the views. sameFlag is set before the request, and it decides both what is
 * asked for and how the reply is read.
 */
package com.obrefen.moviepic.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.ui.fragment.BaseFragment;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.RadarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterRadarFragment extends BaseFragment {

    /**
     * This is set only in setArguments, which newInstance calls, so creating the fragment without
     * arguments leaves it unset.
     */
    private String userId;

    @Bind(R.id.tv_sames)
    TextView mSameInfo;
    @Bind(R.id.ll_spideInfo)
    LinearLayout mSpideInfo;
    @Bind(R.id.mMySpideView)
    RadarView mMySpideView;
    @Bind(R.id.mOtherSpideView)
    RadarView mOtherSpideView;
    /**
     * 自己的数据
     */
    private double[] myValues;
    /**
     * 其他人的数据
     */
    private double[] otherValues;

    /**
     * Labels that match myValues index for index, filled from the same JSON entries in the same
     * loop.
     */
    private String[] myTitles;

    private String[] otherTitles;

    /**
     * Sent to the server as ck_same and tested in handleRadarResponse. It starts as "true" and
     * becomes "false" only when userId is the signed-in user's own ID.
     */
    private String sameFlag = "true";

    private static final String USER_ID = "userid";

    public static UserCenterRadarFragment newInstance(String customerId) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, customerId);
        UserCenterRadarFragment fragment = new UserCenterRadarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Caching the ID here, when the arguments are attached and before any view exists, lets
        // requestRadarData read it directly.
        userId = args.getString(USER_ID);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // This must run before requestRadarData, because it sets the sameFlag that the request
        // carries.
        if (WzmApplication.getInstance().getUserInfo().mInfo.userid.equals(userId)) {
            // 自己雷达图
            sameFlag = "false";
            mSpideInfo.setVisibility(View.GONE);
        } else {
            mSpideInfo.setVisibility(View.VISIBLE);
        }
        adjustRadarSize();

        requestRadarData();
        // If arrays from an earlier response are still held, they are drawn at once; otherwise
        // drawing is left to handleRadarResponse.
        if (otherValues != null) {
            drawDualRadar();
        } else {
            if (myValues != null) {
                drawSingleRadar(myValues, myTitles);
            }
        }
    }

    private void adjustRadarSize() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMySpideView.getLayoutParams();
        params.width = mScreenWidth;
        // The height keeps a 300:640 ratio to the screen width with integer division, for example
        // 1080 * 300 / 640 = 506 pixels.
        params.height = mScreenWidth * 300 / 640;
        mMySpideView.setLayoutParams(params);
        RelativeLayout.LayoutParams otherParams = (RelativeLayout.LayoutParams) mOtherSpideView.getLayoutParams();
        otherParams.width = mScreenWidth;
        otherParams.height = mScreenWidth * 300 / 640;
        mOtherSpideView.setLayoutParams(otherParams);
    }

    private void requestRadarData() {
        try {
            // Builds the shared parameter object, names the command, and nests the user ID and
            // sameFlag under "gmc" as a URL-encoded JSON string.
            JSONObject jo = ApiUtils.buildGmParams();
            jo.put("gmcmd", "u_movie_prefer");
            JSONObject joGMC = new JSONObject();
            joGMC.put("ck_userid", userId);
            joGMC.put("ck_same", sameFlag);

            String gmc = joGMC.toString();
            gmc = URLEncoder.encode(gmc, "utf-8");
            jo.put("gmc", gmc);


            // Errors and the before/after hooks are ignored, so only onResult has any effect. A
            // JSON or encoding failure while building the parameters means no request is sent.
            ServerApi.postJsonWithCoin(mContext, 256, jo.toString(), new RequestCallback3() {
                @Override
                public void onError(int code, int detail) {
                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo info, boolean flag, int code) {
                    // 解析
                    handleRadarResponse(info);
                }

                @Override
                public void onBefore(Request request) {
                }
            }, false);
        } catch (JSONException ignored) {
        } catch (UnsupportedEncodingException ignored) {
        }
    }


    private void handleRadarResponse(ResponeInfo info) {
        // Nothing is parsed after the fragment is flagged destroyed or when the response status is
        // not 1.
        if (isDestory || info.getStatus() != 1) return;
        try {
            // The content is URL-encoded JSON, the mirror of how the request parameter was built.
            String s = URLDecoder.decode(info.getContent(), "utf-8");

            JSONObject object = new JSONObject(s);
            // Own-chart mode: only ck_radar_chart is read, and it is drawn in mMySpideView.
            if (sameFlag.equals("false")) {
                mOtherSpideView.setVisibility(View.GONE);
                //自己的
                JSONArray array = object.getJSONArray("ck_radar_chart");
                myValues = new double[array.length()];
                myTitles = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    myValues[i] = obj.getDouble("pvalue");
                    obj = array.getJSONObject(i);
                    myTitles[i] = obj.getString("tag_name");
                }
                drawSingleRadar(myValues, myTitles);

            } else {
                //别人的
                JSONArray array = object.getJSONArray("my_radar_chart");
                // When the viewer has no chart data, a null myValues later selects a single radar
                // of the other user's data.
                if(array.length() == 0){
                    myValues = null;
                }else {
                    myValues = new double[array.length()];
                    myTitles = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        myValues[i] = obj.getDouble("pvalue");
                        obj = array.getJSONObject(i);
                        myTitles[i] = obj.getString("tag_name");
                    }
                }

                // ck_radar_chart holds the viewed user's data in this branch.
                array = object.getJSONArray("ck_radar_chart");
                otherValues = new double[array.length()];
                otherTitles = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    otherValues[i] = obj.getDouble("pvalue");
                    obj = array.getJSONObject(i);
                    otherTitles[i] = obj.getString("tag_name");
                }
                double sames = object.getDouble("same");
                // The ratio is shown as a percentage with two decimals, for example a "same" of
                // 0.4567 becomes "45.67%".
                mSameInfo.setText(String.format("%.2f", sames * 100.0) + "%");
                if (myValues == null) {
                    drawSingleRadar(otherValues, otherTitles);
                } else {
                    drawDualRadar();
                }
            }

        } catch (UnsupportedEncodingException ignored) {
        } catch (JSONException ignored) {
        }
    }

    private void drawDualRadar() {
        Log.e("print333", "开始初始化蜘蛛网图");
        // This guards against views cleared by unbind and against an empty otherValues.
        if (mMySpideView != null && mOtherSpideView != null && otherValues.length > 0) {
            mMySpideView.setCount(9);
            mMySpideView.setData(myValues);
            // Each view is scaled to its own maximum, so the two charts do not share a scale.
            mMySpideView.setMaxValue(findMaxValue(myValues));
            mMySpideView.setValuePaintColor(Color.parseColor("#7000b9ff"));
            mMySpideView.setMainPaintColor(Color.WHITE);
            mMySpideView.setTextPaintColor(Color.WHITE);

            mOtherSpideView.setCount(9);
            mOtherSpideView.setData(otherValues);
            mOtherSpideView.setMaxValue(findMaxValue(otherValues));
            mOtherSpideView.setTitles(otherTitles);
            mOtherSpideView.setValuePaintColor(Color.parseColor("#70f1556b"));
            mOtherSpideView.setMainPaintColor(Color.WHITE);
            mOtherSpideView.setTextPaintColor(Color.WHITE);
        }
    }

    /**
     * Draws one data set in mMySpideView. It is used for the signed-in user's own chart, and for
     * the other user's chart when the viewer has no data.
     */
    private void drawSingleRadar(double[] values, String[] titles) {
        // The length check keeps findMaxValue from reading index 0 of an empty array.
        if (mMySpideView != null && values.length > 0) {
            mMySpideView.setCount(9);
            mMySpideView.setData(values);
            mMySpideView.setTitles(titles);
            mMySpideView.setMaxValue(findMaxValue(values));
            mMySpideView.setValuePaintColor(Color.parseColor("#7000b9ff"));
            mMySpideView.setMainPaintColor(Color.WHITE);
            mMySpideView.setTextPaintColor(Color.WHITE);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_userradar;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    /**
     * Requires at least one element. It returns the largest value narrowed to float, for example
     * {0.2, 0.7, 0.5} gives 0.7f.
     */
    private float findMaxValue(double[] values) {
        float max = (float) values[0];
        for (int i = 1; i < values.length; i++) {
            if (max < values[i]) {
                max = (float) values[i];
            }
        }
        return max;
    }

}

/*
 * Shows a web page named in the launch extras inside a Tencent smtt WebView, with identifying
 * request headers that are sent only to the launch URL's host. Navigation is sorted by scheme:
 * gw2c links go to AppUtils.handleScript with this activity as the JsonCallback, web links load in
 * place, and payment or other links open external apps. onJsonReceived acts on page requests to
 * share, pay, report login state or log in. It stores the callback name, the request data and the
 * callback data in fields. The share listener, onActivityResult and notifyLoginState later read
 * those fields. They return a result by loading a javascript: URL that calls the page's function
 * with the callback data. A newer request overwrites the stored fields before an earlier one is
 * answered.
 */
package com.obrefen.moviepic.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.pingplusplus.android.Pingpp;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrefen.WzmApplication;
import com.obrefen.request.JsonCallback;
import com.obrefen.util.ShareDialogHelper;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.base.BasePhotoCropActivity;
import com.obrefen.moviepic.ui.widgets.ProgressWebView;
import com.obrefen.service.DownloadService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BasePhotoCropActivity implements JsonCallback
{

    @Bind(R.id.tv_closewebview)
    TextView mCloseWebView;
    @Bind(R.id.iv_nav_back)
    ImageView iv_nav_back;
    @Bind(R.id.iv_web_back)
    ImageView iv_web_back;
    @Bind(R.id.iv_web_next)
    ImageView iv_web_next;
    @Bind(R.id.iv_web_brower)
    ImageView iv_web_brower;
    @Bind(R.id.iv_web_refresh)
    ImageView iv_web_refresh;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.wv)
    ProgressWebView webview;
    @Bind(R.id.lly_top)
    LinearLayout lly_top;
    @Bind(R.id.lly_bottom)
    LinearLayout lly_bottom;

    /**
     * Holds the extras given to getBundleExtras, and initViewsAndEvents reads title, url, isneed
     * and s from them. isSameHost reads url from them again.
     */
    private Bundle bundleExtras;
    /**
     * Starts as the launch URL. The sign query is appended to it once when isneed is not "0". It
     * is also the fallback for refresh and the address opened by the browser button.
     */
    private String currentUrl;
    private String needSign = "0";
    private String closeFlag = "0";
    private DownloadManager downloadManager = null;


    /**
     * Request code for LoginActivity, matched in onActivityResult to trigger notifyLoginState.
     */
    private int loginRequestCode = 11;
    /**
     * Identity headers filled in initViewsAndEvents and sent only with loads whose host matches
     * the launch URL's host.
     */
    private Map<String, String> extraHeaders = new HashMap<>();
    /**
     * Name of the page's JavaScript function that receives results. onJsonReceived only accepts an
     * empty value or one that passes isCallbackName.
     */
    private String jsCallbackName = "";
    /**
     * Result object sent back to the page. Each request type fills it in onJsonReceived, and the
     * share listener, onActivityResult and notifyLoginState add fields to it.
     */
    private JSONObject callbackData = null;


    private int maxCropSize = 2048;
    private int aspectX = 16;
    private int aspectY = 9;
    private int cropWidth = 960;
    private int cropHeight = 720;

    String title;

    private JSONObject requestData = null;
    private String pendingUrl = null;
    private String gateFlag;

    @OnClick(R.id.tv_closewebview)
    void closeWebView()
    {
        finish();
    }

    /**
     * Steps back through the page history first and closes the screen only when there is nothing
     * left to go back to.
     */
    @OnClick(R.id.iv_nav_back)
    void goBack()
    {
        if (webview.canGoBack())
            webview.goBack();
        else finish();
    }

    /**
     * Behaves the same as the top back button, so on the first page it also closes the activity.
     */
    @OnClick(R.id.iv_web_back)
    void goWebBack()
    {
        goBack();
    }

    @OnClick(R.id.iv_web_next)
    void goWebNext()
    {
        if (webview.canGoForward())
            webview.goForward();
    }

    /**
     * Opens currentUrl, not the page shown now, so the external browser gets the launch address
     * including any appended sign query.
     */
    @OnClick(R.id.iv_web_brower)
    void goWebBrower()
    {
        Uri uri = Uri.parse(currentUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @OnClick(R.id.iv_web_refresh)
    void goWebRefresh()
    {
        if (NetworkTools.isNetworkAvailable(mContext))
        {
            // Passing true also clears the disk cache, so the reload fetches from the network.
            webview.clearCache(true);
            String url = webview.getUrl();
            // An empty URL means nothing has loaded yet, for example after starting offline. In
            // that case the launch URL is loaded instead.
            if (TextUtils.isEmpty(url))
                url = currentUrl;
            // Only pages on the launch host get the identity headers, as in
            // shouldOverrideUrlLoading.
            if (isSameHost(url))
                webview.loadUrl(url, extraHeaders);
            else
                webview.loadUrl(url);
        }
        else
        {
            showError(0, 0x0100);
            Toast.makeText(mContext, "没有网络哦，点了也没用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected View getLoadingTargetView()
    {
        return webview;
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {
        bundleExtras = extras;
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_web;
    }

    /**
     * The back key closes the screen even when the web view has history, unlike the on-screen back
     * button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves the web view off the current page to a fixed address before the activity closes. The
     * null check covers finish running when the view was never bound.
     */
    @Override
    public void finish()
    {
        if (webview != null)
            webview.loadUrl("http://www.vendor.example");
        super.finish();
    }

    /**
     * Loads the same fixed address and then destroys the web view before the base class tears
     * down.
     */
    @Override
    protected void onDestroy()
    {
        if (webview != null)
        {
            webview.loadUrl("http://www.vendor.example");
            webview.destroy();
        }
        super.onDestroy();
    }

    /**
     * Relies on bundleExtras having already been set by getBundleExtras. It sets orientation,
     * toolbar visibility and headers, loads the first page, and then installs the page clients and
     * the download handler.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState)
    {
        // Extra isShu defaults to 1, giving portrait. Only the value 0 selects landscape.
        int isShu = getIntent().getIntExtra("isShu", 1);
        gateFlag = getIntent().getStringExtra("g");
        if (isShu == 0)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // A missing close extra is treated as "0". Only "1" shows the close button.
        closeFlag = getIntent().getStringExtra("close");
        if (closeFlag == null)
        {
            closeFlag = "0";
        }
        if (closeFlag.equals("1"))
        {
            mCloseWebView.setVisibility(View.VISIBLE);
        }
        // An empty or missing title leaves room for the page title, which onReceivedTitle fills
        // in.
        title = bundleExtras.getString("title");
        tv_title.setText(title);
        String userid = WzmApplication.getInstance().getUserInfo().mInfo.userid;
        extraHeaders.put("GW2CUID", userid);
        extraHeaders.put("GW2CDEID", deviceId);
        extraHeaders.put("GW2CVER", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
        // The key is built by encoding userid, joining two copies of that result, and encoding the
        // joined string again.
        extraHeaders.put("GW2CKEY", PasswordEncoder.encode(PasswordEncoder.encode(userid) + PasswordEncoder.encode(userid)));


        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDomStorageEnabled(true);

        currentUrl = bundleExtras.getString("url");

        if (bundleExtras.containsKey("isneed"))
            needSign = bundleExtras.getString("isneed");

        // Layout code s: "0" hides both bars, "1" shows only the top bar, "2" shows only the
        // bottom bar, and any other value shows both. Without the key the layout's own visibility
        // stays.
        if (bundleExtras.containsKey("s"))
        {
            String s = bundleExtras.getString("s");
            if (s.equals("0"))
            {
                lly_top.setVisibility(View.GONE);
                lly_bottom.setVisibility(View.GONE);
            }
            else if (s.equals("1"))
            {
                lly_top.setVisibility(View.VISIBLE);
                lly_bottom.setVisibility(View.GONE);
            }
            else if (s.equals("2"))
            {
                lly_top.setVisibility(View.GONE);
                lly_bottom.setVisibility(View.VISIBLE);
            }
            else
            {
                lly_top.setVisibility(View.VISIBLE);
                lly_bottom.setVisibility(View.VISIBLE);
            }
        }


        if (NetworkTools.isNetworkAvailable(mContext))
        {
            if (needSign.equals("0"))
                webview.loadUrl(currentUrl, extraHeaders);
            else
            {
                // The query is built from the URL and appended to it, and currentUrl keeps the
                // signed form for later refreshes and the browser button.
                currentUrl += ApiUtils.buildUserQuery(currentUrl);
                webview.loadUrl(currentUrl, extraHeaders);
            }
        }
        else
        {
            showError(0, 0x0100);
        }


        WebChromeClient wvcc = new WebChromeClient()
        {

            @Override
            public void onReceivedTitle(WebView view, String s)
            {
                super.onReceivedTitle(view, s);
                // isDestory keeps a late title callback from touching the view after teardown.
                if (TextUtils.isEmpty(title) && !isDestory)
                    tv_title.setText(s);
            }

        };
        webview.setWebChromeClient(wvcc);
        // Pages reach JsBridge under the global name graphmovieapp.
        webview.addJavascriptInterface(new JsBridge(this), "graphmovieapp");

        webview.setWebViewClient(new WebViewClient()
        {

        });
        webview.setWebViewClient(new WebViewClient()
        {


            // Returning true for every URL means the view never navigates by itself, and each URL
            // is handled by one of the branches below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Logger.error("---" + url);
                if (url.startsWith("gw2c://"))
                {
                    // Links are handled when no g extra was given or it is anything but "0".
                    if (gateFlag == null || !gateFlag.equals("0"))
                    {
                        String query = url.replace("gw2c://", "");
                        Logger.error("----" + query);
                        AppUtils.handleScript(mContext, query, WebActivity.this);
                    }

                }
                else
                {
                    if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("HTTP://") || url.startsWith("HTTPS://"))
                    {
                        if (isSameHost(url))
                            view.loadUrl(url, extraHeaders);
                        else
                            view.loadUrl(url);
                    }
                    else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("szwzpay://"))
                    {
                        // After the szwzpay prefix is removed, the rest must itself be a full URI
                        // for the intent to resolve. String.replace removes every occurrence of
                        // the prefix, not just the leading one.
                        if (url.startsWith("szwzpay://"))
                            url = url.replace("szwzpay://", "");
                        Intent actionIntent = new Intent();
                        actionIntent.setAction(Intent.ACTION_VIEW);
                        actionIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        actionIntent.setData(Uri.parse(url));
                        startActivity(actionIntent);
                    }
                    else if (url.startsWith("szwzaction://"))
                    {
                        url = url.replace("szwzaction://", "");
                        int action = 3;
                        try
                        {
                            action = Integer.valueOf(url);
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(mContext, "不支持该操作", Toast.LENGTH_SHORT).show();
                        }
                        switch (action)
                        {
                            case 0:
                                finish();
                                break;
                            case 1:
                                // Action 1 enters fullscreen: it sets FLAG_FULLSCREEN, lets the
                                // layout extend past the screen limits and hides the top bar.
                                // Action 2 reverses all three steps.
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                getWindow().setAttributes(params);
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                                lly_top.setVisibility(View.GONE);
                                break;
                            case 2:
                                WindowManager.LayoutParams param = getWindow().getAttributes();
                                param.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                getWindow().setAttributes(param);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                                lly_top.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                break;
                            default:
                                break;
                        }
                    }
                    else
                    {
                        // Any other scheme is handed to the system. When no app can handle it, the
                        // error is only logged and the page stays as it is.
                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Logger.error(e.toString());
                        }
                    }
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // A certificate error shows the error overlay, just like a load error.
                showError(0, 0x0100);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                showError(0, 0x0100);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // The loading indicator is hidden as soon as a page starts, and the page's own
                // progress display takes over.
                WebActivity.this.hideLoading();

                super.onPageStarted(view, url, favicon);
            }
        });

        webview.setDownloadListener(new DownloadListener()
        {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength)
            {
                // The .apk check is case-sensitive. Such URLs go to DownloadService with
                // ACTION_START and the URL in downloadUrl, and everything else asks before handing
                // the URL to an external app.
                if (url.endsWith(".apk"))
                {
                    Intent intent = new Intent(mContext, DownloadService.class);
                    intent.setAction(AppConstants.ACTION_START);
                    intent.putExtra("downloadUrl", url);
                    startService(intent);
                }
                else
                {
                    new AlertDialog.Builder(mContext)
                            .setTitle("")
                            .setMessage("发现下载链接，是否在外部打开")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which)
                                        {
                                            dialog.dismiss();
                                            Uri uri = Uri.parse(url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    }
                            )
                            .show();
                }
            }
        });

    }

    /**
     * Both parameters are ignored. Every error shows the same overlay, and tapping it runs
     * goWebRefresh, which shows the overlay again when still offline.
     */
    @Override
    public void showError(int errorCode, int what)
    {
        toggleShowError(true, "你已不在服务区", 0, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goWebRefresh();
            }
        });
    }

    /**
     * Handles native requests from the page. A missing cb, type or data key throws JSONException,
     * which is only logged, and nothing else happens. Type 2 shares, 3 pays, 4 returns login state
     * at once, and 5 logs in when needed. Other types only update the stored callback name and
     * request data.
     */
    @Override
    public void onJsonReceived(JSONObject json)
    {
        Logger.info(json.toString());
        try
        {
            String cb = json.getString("cb");
            // An empty name passes so requests can run without a reply. A non-empty name must
            // match isCallbackName before it is spliced into script, otherwise the request is
            // dropped.
            if (!TextUtils.isEmpty(cb) && !isCallbackName(cb))
            {
                Logger.error("invalid callback name: " + cb);
                return;
            }
            jsCallbackName = cb;
            int type = json.getInt("type");
            requestData = json.getJSONObject("data");
            JSONObject payload;
            switch (type)
            {
                case 2:
                    String schema = requestData.getString("t");
                    String content = requestData.getString("c");
                    String targetUrl = requestData.getString("url");
                    String imgUrl = requestData.getString("i");
                    // For sharing, cbdata is read from the top-level message, while types 3 and 4
                    // and notifyLoginState read it from inside data.
                    callbackData = json.getJSONObject("cbdata");
                    final String dataKey = requestData.optString("dk");
                    final String didValue = requestData.optString("did");
                    final String dataValue = requestData.optString("dv");
                    ShareDialogHelper.getInstance().show(this, content, imgUrl, targetUrl, schema, "分享",
                            new UMShareListener()
                            {
                                @Override
                                public void onCancel(SHARE_MEDIA media)
                                {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA media)
                                {
                                    String msg = media.name();

                                    // The server report happens whether or not the page asked for
                                    // a callback.
                                    ServerApi.reportShareSuccess(mContext, -1, didValue, dataKey, dataValue);

                                    if (!TextUtils.isEmpty(jsCallbackName))
                                    {
                                        try
                                        {
                                            callbackData.put("nati_ch", msg);
                                            callbackData.put("nati_rst", "1");
                                            // The script is loaded on the main looper because the
                                            // share result may arrive on another thread. The page
                                            // receives nati_ch with the platform's enum name and
                                            // nati_rst "1".
                                            new Handler(Looper.getMainLooper()).post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    String url = "javascript:" + jsCallbackName + "(" + callbackData.toString() + ")";
                                                    webview.loadUrl(url);
                                                }
                                            });
                                        }
                                        catch (JSONException e)
                                        {
                                        }
                                    }
                                }

                                @Override
                                public void onError(SHARE_MEDIA media, Throwable error)
                                {
                                    // Same reply as onResult but with nati_rst "0", and no server
                                    // report. Cancelling sends nothing.
                                    String msg = media.name();
                                    if (!TextUtils.isEmpty(jsCallbackName))
                                    {
                                        try
                                        {
                                            callbackData.put("nati_ch", msg);
                                            callbackData.put("nati_rst", "0");
                                            new Handler(Looper.getMainLooper()).post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    String url = "javascript:" + jsCallbackName + "(" + callbackData.toString() + ")";
                                                    webview.loadUrl(url);
                                                }
                                            });
                                        }
                                        catch (JSONException e)
                                        {
                                        }
                                    }
                                }
                            });
                    break;
                case 3:
                    callbackData = requestData.getJSONObject("cbdata");
                    payload = requestData.getJSONObject("charge");
                    // The charge object is passed to the Pingpp SDK as a string. Its result comes
                    // back in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(this, payload.toString());
                    break;
                case 4:
                    callbackData = requestData.getJSONObject("cbdata");
                    callbackData = ApiUtils.addNativeParams(callbackData);
                    // nati_login is "1" when ApiUtils.hasSnsBinding is true and "0" otherwise.
                    String isLogin = ApiUtils.hasSnsBinding() ? "1" : "0";
                    callbackData.put("nati_login", isLogin);
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String url = "javascript:" + jsCallbackName + "(" + callbackData.toString() + ")";
                            if (webview != null)
                                webview.loadUrl(url);
                        }
                    });
                    break;
                case 5:
                    if (!ApiUtils.hasSnsBinding())
                    {
                        // Without a binding, LoginActivity is started and notifyLoginState runs in
                        // onActivityResult whatever the login result was. With a binding, the
                        // reply goes out at once.
                        startActivityForResult(new Intent(this, LoginActivity.class), loginRequestCode);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    else
                    {
                        notifyLoginState();
                    }
                    break;
                default:
                    break;
            }
        }
        catch (JSONException e)
        {
            Logger.error("JSONException:" + e.getMessage());
        }
    }

    /**
     * Object exposed to page scripts as graphmovieapp. Only the annotated method can be called
     * from JavaScript.
     */
    public class JsBridge
    {
        Context context;

        JsBridge(Context context)
        {
            this.context = context;
        }

        /**
         * Bridge calls run off the UI thread, so the visibility change is posted with
         * runOnUiThread. State 1 hides the top bar, 0 shows it, 2 shows the bottom bar and 3 hides
         * it. Other values do nothing.
         */
        @JavascriptInterface
        public void fullscreen(final int state)
        {
            WebActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (state == 1)
                    {
                        lly_top.setVisibility(View.GONE);
                    }
                    else if (state == 0)
                    {
                        lly_top.setVisibility(View.VISIBLE);
                    }
                    else if (state == 2)
                    {
                        lly_bottom.setVisibility(View.VISIBLE);
                    }
                    else if (state == 3)
                    {
                        lly_bottom.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Needs callbackData from an earlier type 3 request. Payment results are only sent when the
     * result is OK and a callback name is stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        int result = -1;
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                String ret = data.getExtras().getString("pay_result");
                if (!TextUtils.isEmpty(jsCallbackName))
                {
                    String rst = "";
                    String info = "";
                    // Maps the SDK result to codes, for example "cancel" gives 2 and then nati_rst
                    // "2" with nati_info "cancel". An unrecognised result keeps -1, so both fields
                    // are sent as empty strings.
                    switch (ret)
                    {
                        case "success":
                            result = 0;
                            break;
                        case "fail":
                            result = 1;
                            break;
                        case "cancel":
                            result = 2;
                            break;
                        case "invalid":
                            result = 3;
                            break;
                    }
                    switch (result)
                    {
                        case 0:
                            rst = "1";
                            info = "success";
                            break;
                        case 1:
                            rst = "0";
                            info = "fail";
                            break;
                        case 2:
                            rst = "2";
                            info = "cancel";
                            break;
                        case 3:
                            rst = "3";
                            info = "invalid";
                            break;
                    }
                    try
                    {
                        callbackData.put("nati_rst", rst);
                        callbackData.put("nati_info", info);
                    }
                    catch (JSONException e)
                    {
                        Logger.error("JSONException:" + e.getMessage());
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String url = "javascript:" + jsCallbackName + "(" + callbackData.toString() + ")";
                            webview.loadUrl(url);
                        }
                    });
                }
            }
        }
        else if (requestCode == loginRequestCode)
        {
            notifyLoginState();
        }
    }

    private boolean isSameHost(String url)
    {
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(bundleExtras.getString("url")).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Accepts dotted identifier paths such as app.cb_1 or $.done. Anything with brackets, spaces
     * or quotes, such as alert(1), is rejected.
     */
    private static boolean isCallbackName(String name)
    {
        return name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * Reads cbdata from the stored requestData again, so it answers the most recent request.
     * nati_rst and nati_login both carry the same "1" or "0", and nati_type comes from the saved
     * logintype value, or "none" when none is saved. JSON errors send nothing.
     */
    private void notifyLoginState()
    {
        String isLogin = "0";
        if (ApiUtils.hasSnsBinding())
            isLogin = "1";
        try
        {
            callbackData = requestData.getJSONObject("cbdata");
            callbackData = ApiUtils.addNativeParams(callbackData);
            callbackData.put("nati_rst", isLogin);
            callbackData.put("nati_type", AppUtils.loadStringWithDefault(mContext, "logintype", "none"));
            callbackData.put("nati_login", isLogin);
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    String url = "javascript:" + jsCallbackName + "(" + callbackData.toString() + ")";
                    webview.loadUrl(url);
                }
            });
        }
        catch (JSONException e)
        {
        }
    }
}

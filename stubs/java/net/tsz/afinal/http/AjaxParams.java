package net.tsz.afinal.http;

import com.loopj.android.http.RequestParams;

/** Small replacement for afinal's request parameters: hands on to android-async-http's. */
public class AjaxParams {
    private final RequestParams params = new RequestParams();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public RequestParams getRequestParams() {
        return params;
    }
}

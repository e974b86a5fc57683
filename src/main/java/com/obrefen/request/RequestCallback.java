/*
 * Declares callbacks for parsed data and failures, plus hooks that run before and after an HTTP
 * request.
 */
package com.obrefen.request;

public interface RequestCallback {
    void CommonParseData(Object object, boolean isCache, int api);
    void onBefore(com.squareup.okhttp.Request request);
    void onAfter();
    void FailData(int errorcode,int api);

}

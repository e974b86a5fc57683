/*
 * Callback set for one network request: hooks before and after it, a result with a cache flag, and
 * an error code, each tied to a request code.
 */
package com.obrefen.request;

import com.obrefen.bean.ResponeInfo;

public interface RequestCallback3 {

	void onAfter();

	void onResult(ResponeInfo responeInfo, boolean isCache, int requestCode);

	void onBefore(com.squareup.okhttp.Request request);

	void onError(int errorCode, int requestCode);
}

package com.obrefen.request;

import com.obrefen.bean.ResponeInfo;

public interface RequestCallback3 {

	void onStart();

	void onResult(ResponeInfo responeInfo, boolean isCache, int callBackCode);

	void onException(com.squareup.okhttp.Request requestError);

	void onError(int errorId, int commitCode);
}

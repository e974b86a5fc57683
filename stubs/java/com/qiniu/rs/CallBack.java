package com.qiniu.rs;

/** Small replacement for Qiniu's upload SDK (6.x): hears an upload's progress and end. */
public abstract class CallBack {
    public abstract void onProcess(long current, long total);

    public abstract void onSuccess(UploadCallRet ret);

    public abstract void onFailure(CallRet ret);
}

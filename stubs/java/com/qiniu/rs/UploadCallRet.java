package com.qiniu.rs;

/** Small replacement for Qiniu's upload SDK (6.x): a successful upload's answer and key. */
public class UploadCallRet extends CallRet {
    private final String key;

    public UploadCallRet(String response, String key) {
        super(response);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

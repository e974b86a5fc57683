package com.qiniu.rs;

/** Small replacement for Qiniu's upload SDK (6.x): an upload's answer. */
public class CallRet {
    private final String response;

    public CallRet(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
